/*
 * Hosts one WebView and drives it through a ViewClient and a ChromeClient set up in initWebView,
 * which must run after the views are bound. Error callbacks and 404/500 page titles set
 * loadFailed; onPageFinished reads and clears it to choose between the error view and the page,
 * and tapping the error view reloads failedUrl. Downloads go through a confirm dialog, and
 * FileInfoTask looks up file details when the link gives no name. Web file inputs offer camera or
 * gallery after a permission check; the static pending callbacks are answered in onActivityResult,
 * or with null on cancel. Fullscreen video moves into a container over the decor view.
 */
package com.nortevia.client.teacherPro;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.nortevia.client.ui.dialog.FileDownloadDialog;
import com.nortevia.client.ui.dialog.LoadingDialogManager;
import com.nortevia.client.util.AppInfoUtil;
import com.nortevia.client.util.FileUtils;
import com.nortevia.client.util.ResourceUtils;
import com.nortevia.client.util.UrlParamUtil;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

import me.weyye.hipermission.PermissionCallback;

public abstract class BaseWebActivity extends BaseActivity {

	@BindView(R.id.wv_webview)
	public WebView wv_web_view;
	public @BindView(R.id.load_error) TextView loadError;
	private WebChromeClient.CustomViewCallback customViewCallback;
	private View customView;
	private FullscreenContainer fullscreenContainer;
	private ChromeClient chromeClient;

	private WebCallback webCallback;
	private String downloadFileName = "";
	/**
	 * Static, so the pending chooser callbacks and the camera file URI are shared by every
	 * instance of this class; each callback is cleared once it is answered.
	 */
	private static Uri cameraImageUri;
	private static ValueCallback<Uri> uploadMessage;
	private static ValueCallback<Uri[]> filePathCallback;
	//全屏容器的布局参数
	private ViewGroup.LayoutParams coverLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	/**
	 * Set by the error callbacks and by a title containing 404 or 500; onPageFinished reads it
	 * once and resets it to false.
	 */
	private boolean loadFailed = false;
	/**
	 * The page whose load failed last; the retry view loads it again.
	 */
	private String failedUrl;

	/**
	 * 网页不同加载状态接口回调
	 */
	public interface WebCallback{
	}

	/**
	 * 初始化WebView
	 *
	 * @param url url
	 * @return WebView
	 */
	protected WebView initWebView(String url) {
		return initWebView(url, null, null);
	}

	/**
	 * 初始化WebView
	 *
	 * @param url      url
	 * @param jsObject jsObject
	 * @return WebView
	 */
	@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
	protected WebView initWebView(String url, Object jsObject,WebCallback webCallback){
		//配置WebView
		this.webCallback = webCallback;
		// Needs wv_web_view and loadError bound, since settings, the retry listener and the
		// clients are attached to them before the first load.
		configureWebSettings(wv_web_view.getSettings());
		// 添加失败页面
		setupErrorRetry();
		// 设置WebViewClient
		wv_web_view.setWebViewClient(new ViewClient());
		// 设置WebChromeClient回调
		chromeClient = new ChromeClient();
		wv_web_view.setWebChromeClient(chromeClient);
		// 设置WebView下载文件监听
		wv_web_view.setDownloadListener(new DownloadStartListener());
		// 向浏览器添加JavaScript接口
		if (jsObject != null) {
			// Pages reach the object under the name JsInteface, spelled exactly as here.
			wv_web_view.addJavascriptInterface(jsObject, "JsInteface");
		}
		// An empty url leaves the WebView blank until something loads it later.
		if (!UrlParamUtil.isEmpty(url)) {
			loadContent(wv_web_view, url);
		}
		return wv_web_view;
	}

	/**
	 * 配置WebSettings
	 */
	public void configureWebSettings(WebSettings settings) {
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setDisplayZoomControls(false);

		// 1.设置支持javascript
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		// JavaScript is on and may open windows without a user gesture.
		settings.setJavaScriptEnabled(true);
		// 2.设置支持缩放
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
		// Wide viewport with overview mode lays the page out at its own width and scales it to fit
		// the screen, with zoom turned off.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// 3.设置webview缓存模式
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// LOAD_NO_CACHE above sends each load to the network, while the app cache and DOM storage
		// stay available to pages.
		settings.setAppCacheEnabled(true);
		settings.setDomStorageEnabled(true);
	}

	private void setupErrorRetry() {
		loadError.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 if (wv_web_view != null){
				 	// Reloads the page that the last failed onPageFinished recorded.
				 	loadContent(wv_web_view, failedUrl);
				 }
			}
		});
	}

	/**
	 * 显示下载对话框
	 */
	private void showDownloadDialog(final String url,final String fileName, final String fileType,final String fileSize) {
		//创建下载dialog
		final FileDownloadDialog dialog = new FileDownloadDialog(BaseWebActivity.this);
		// Only the confirm action starts DownLoadActivity, with the trimmed URL under fileUrl plus
		// fileName and fileType; both buttons dismiss the dialog.
		dialog.setFileSize(fileSize);
		dialog.setFileName(fileName);
		dialog.setSureAction("下载", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 启动下载
				Bundle bundle = new Bundle();
				bundle.putString("fileUrl",url.trim());
				bundle.putString("fileName", fileName);
				bundle.putString("fileType", fileType);
				openActivity(DownLoadActivity.class, bundle);
				dialog.dismiss();
			}
		});
		dialog.setCancelAction("取消", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
	}

	private void showWebContent() {
		hideErrorView();
	}

	private void showErrorPage() {
		showErrorView();
	}

	@SuppressLint("ResourceType")
	private void showErrorView() {
		// Blanking the WebView hides the failed page behind the error text. When this runs from
		// onPageFinished, the flag set below is reset to false right after, so the blank page's
		// own finish neither flags a failure nor hides the error view.
		wv_web_view.loadDataWithBaseURL(null, "" , "text/html" ,"utf-8", null);
		loadError.setVisibility(View.VISIBLE);
		loadFailed = true;
	}

	private void hideErrorView() {
		loadError.setVisibility(View.GONE);
	}

	/**
	 * Dismisses any loading dialog first, then steps back in the WebView history; only when there
	 * is no history left does it close the screen.
	 */
	public void goBackOrClose() {
		//是否显示进度
		if (LoadingDialogManager.isShowing()) {
			LoadingDialogManager.dismiss();
		}
		//返回到上一个页面
		if (wv_web_view.canGoBack()){
			wv_web_view.goBack();
			return;
		}
		closeWebView();
	}

	public boolean closeWebView() {
		if (LoadingDialogManager.isShowing()) {
			LoadingDialogManager.dismiss();
		}
		if (wv_web_view != null) {
			// The WebView is paused, stopped and detached from its parent before destroy, and
			// finish runs last; the result is always true.
			wv_web_view.onPause();
			wv_web_view.stopLoading();
			ViewGroup parent = (ViewGroup) wv_web_view.getParent();
			if (parent != null) {
				parent.removeView(wv_web_view);
			}
			wv_web_view.destroy(); //释放资源
		}
		finish();
		return true;
	}

	/**
	 * 全屏播放视频
	 *
	 * @param view     view
	 * @param callback mCallback
	 */
	public void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
		view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		AppInfoUtil.enterFullScreen(this);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// if a view already exists then immediately terminate the new one
		if (customView != null) {
			// Only one custom view is shown at a time; a second request is turned down at once
			// through its own callback.
			callback.onCustomViewHidden();
			return;
		}

		// Add the custom view to the view hierarchy
		fullscreenContainer = new FullscreenContainer(BaseWebActivity.this);
		// The container fills the decor view, so the video covers the whole window, WebView
		// included.
		FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
		fullscreenContainer.addView(view, coverLayoutParams);
		decorView.addView(fullscreenContainer, coverLayoutParams);

		customView = view;
		customViewCallback = callback;
	}

	public void hideCustomView() {
		// FLAG_FULLSCREEN is cleared even when no custom view is shown; the rest runs only for an
		// active one.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (customView == null) {
			return;
		}
		// 1. 恢复竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// 2. Hide the custom view.
		FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
		decorView.removeView(fullscreenContainer);
		customView.setVisibility(View.GONE);
		// 3. Remove the custom view from its container.
		fullscreenContainer = null;
		customView = null;
		// The callback is told last, after the view has left the hierarchy and both fields are
		// cleared, so a later showCustomView call is accepted again.
		customViewCallback.onCustomViewHidden();
	}

	static class FullscreenContainer extends FrameLayout {
		public FullscreenContainer(Context context) {
			super(context);
			setBackgroundColor(ResourceUtils.getColor(context,R.color.color_dft_txt));
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Consuming every touch keeps taps on the fullscreen backdrop from reaching the views
			// under it.
			return true;
		}
	}


	private class ChromeClient extends WebChromeClient {

		@Override
		public boolean onShowFileChooser(WebView webView,
		                                 ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
			// If a chooser is already pending, the old callback gets null and the new request
			// takes its place.
			if (BaseWebActivity.filePathCallback != null) {
				BaseWebActivity.filePathCallback.onReceiveValue(null);
			}
			BaseWebActivity.filePathCallback = filePathCallback;
			showImageChooser();
			// Returning true tells the WebView that this screen will answer the callback, through
			// handleFileChooserResult or FileChooserCancelListener.
			return true;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (100 == newProgress) {
				// Only full progress closes the dialog; onPageFinished closes it as well.
				dismissLoadingDialog();
			}
		}

		//加载中显示的内容
		@Override
		public View getVideoLoadingProgressView() {
			// An empty full-size frame is shown while a video loads.
			FrameLayout frameLayout = new FrameLayout(BaseWebActivity.this);
			frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			return frameLayout;
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			showCustomView(view, callback);
		}

		@Override
		public void onHideCustomView() {
			hideCustomView();
		}

		/**
		 * onJsAlert
		 */
		@Override
		public boolean onJsAlert(WebView view, String url,
		                         String message, JsResult result) {
			AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
			builder.setTitle("提示")
					.setMessage(message)
					.setPositiveButton("确定", null);
			builder.setCancelable(false);
			builder.setIcon(R.drawable.ic_launcher);
			builder.create().show();
			// The alert is confirmed at once, so the page script carries on without waiting for
			// the OK button.
			result.confirm();
			return true;
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// A title such as Error 500 marks the load failed, which onPageFinished turns into the
			// error view.
			if (title.contains("404") || title.contains("500")) {
				loadFailed = true;
			}
		}
	}

	//--------------------------------------------------------------------------
	private class ViewClient extends WebViewClient {
		public ViewClient() {
		}

		/**
		 * onPageStarted
		 */
		@Override
		public void onPageStarted(WebView view, String url,
		                          Bitmap favicon) {
			// Each page start shows the loading dialog; onProgressChanged at 100 or onPageFinished
			// hides it.
			showLoadingDialog();
			logByLevel(1, "BaseWebActivity", "url=" + url);
			super.onPageStarted(view, url, favicon);
		}

		/**
		 * onPageFinished
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			dismissLoadingDialog();
			// Error callbacks fire before onPageFinished, so the flag decides which view is shown
			// for this load. The blank page that showErrorView loads keeps the error view.
			if(loadFailed){
				failedUrl = url;
				showErrorPage();
			}else if (!"about:blank".equals(url)){
				showWebContent();
			}
			loadFailed = false;
		}

		@Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			logByLevel(1, "BaseWebActivity", "url=" + request.getUrl());
			showLoadingDialog();
			// False lets the WebView load the link itself; this method only adds the log line and
			// the dialog.
			return false;
		}

		@Override
		public void onReceivedSslError(WebView webView,SslErrorHandler sslErrorHandler,SslError sslError) {
			// 证书无效时不继续加载，显示失败页面
			sslErrorHandler.cancel();
			loadFailed = true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
			// Older API path: any error marks the load failed.
			loadFailed = true;
		}

		@Override
		public void onReceivedError(WebView view,	WebResourceRequest request, WebResourceError error) {
			// Only the page itself failing counts; a failed image or other sub-resource does not.
			if (request.isForMainFrame()) {
				loadFailed = true;
			}
		}
	}

	// A task that queries the filename/filesize details
	public class FileInfoTask extends AsyncTask<String, Void, String> {
		/**
		 * The download URL passed on to the dialog; the request itself uses the argument given to
		 * execute, which DownloadStartListener sets to the same URL.
		 */
		private String url;

		public FileInfoTask(String url) {
			this.url = url;
		}

		@Override
		protected String doInBackground(String... params) {
			return fetchFileInfo(params);
		}

		/**
		 * 获取下载文件的名称、大小和类型
		 * @param params url
		 * @return String
		 */
		protected String fetchFileInfo(String... params) {
			String fileInfo = null;
			HttpURLConnection con = null;
			try {
				// Opens a plain GET, the connection default, and only a 200 reply yields info.
				// Other codes and any exception, such as one thrown by a missing header, return
				// null. finally closes the connection.
				con = (HttpURLConnection) new URL(params[0]).openConnection();
				if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
					//得到命名字段-值组
					Map<String, List<String>> map = con.getHeaderFields();
					for (String key : map.keySet()) {
						List<String> list = map.get(key);
						for (String value : list) {
							// Each header value is re-read from its ISO-8859-1 bytes as GBK and
							// printed.
							System.out.println(key + ":" + new String(value.getBytes("ISO-8859-1"), "GBK"));
						}
					}
					//得到下载文件信息
					//URLDecoder.decode将处理含有类似：a/t.mp3 %3F%3F.%3F;(type=music is removed)
					String contentDisposition = new String(con.getHeaderField("Content-Disposition").getBytes("ISO-8859-1"), "GBK");
					// The name is the text between the first and last double quote, URL-decoded;
					// for example filename="a%20b.pdf" gives a b.pdf.
					String filename = URLDecoder.decode(contentDisposition.substring(contentDisposition.indexOf('"') + 1, contentDisposition.lastIndexOf("\"")), "utf-8");
					String filetype = new String(con.getHeaderField("Content-Type").getBytes("ISO-8859-1"), "GBK");
					String filesize = new String(con.getHeaderField("Content-Length").getBytes("ISO-8859-1"), "GBK");
					// Name, formatted size and type are packed into one string joined by double
					// quotes, for example a b.pdf"size"application/pdf, which onFileInfoReady
					// splits again.
					fileInfo = filename + "\"" + FileUtils.formatFileSize(Long.valueOf(filesize)) + "\"" + filetype;
				}else {
					con.disconnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (con != null) {
					con.disconnect();
				}
			}
			return fileInfo;
		}

		@Override
		protected void onPostExecute(String result) {
			// onPostExecute runs on the main thread, so the dialog can be built from here.
			onFileInfoReady(result);
		}

		protected void onFileInfoReady(String result) {
			super.onPostExecute(result);
			if (result != null){
				// The limit -1 keeps an empty type as the third part, so split[2] is always there.
				String[] split = result.split("\"", -1);
				if (split.length  > 1){
					// The parts come back as name, size, type and are passed as name, type, size
					// to match the dialog's parameter order; a null result shows nothing.
					showDownloadDialog(url,split[0],split[2],split[1]);
				}
			}
		}
	}

	/**
	 * onDownloadStart
	 */
	private class DownloadStartListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
		                            String contentDisposition, String mimetype, long contentLength) {
			logByLevel(1, "BaseWebActivity", "onDownloadStart------> url=" + url + ";userAgent=" + ";contentDisposition=" + contentDisposition + ";mimetype= " + mimetype + ";contentLength=" + contentLength);
			// The name of an earlier download is cleared, so without header or mimetype the file
			// info is looked up.
			downloadFileName = "";
			// A name from the header wins; otherwise the MIME subtype names the file, for example
			// application/pdf gives download.pdf.
			if (contentDisposition != null && !contentDisposition.equals("")) {
				downloadFileName = UrlParamUtil.getFileName(contentDisposition);
			} else {
				if (mimetype != null && mimetype.contains("/")) {
					String[] mimes = mimetype.split("/");
					if(mimes.length > 1){
						downloadFileName = "download." + mimes[1];
					}
				}
			}
			// With no name from either source, the details are fetched off the main thread and the
			// dialog opens later; otherwise it opens now, with contentLength formatted as the
			// size.
			if(TextUtils.isEmpty(downloadFileName)){
				// 启动异步任务
				new FileInfoTask(url).execute(url);
			}else {
				String filesize = FileUtils.formatFileSize(contentLength);
				showDownloadDialog(url,downloadFileName,mimetype,filesize);
			}
		}
	}


	//打开文件选择器
	private void showImageChooser() {
		// With no mounted storage the pending callbacks are answered with null at once, so the
		// page is not left waiting.
		if (!FileUtils.isSdCardMounted()) {
			new FileChooserCancelListener().onCancel(null);
			return;
		}
		//调用相机或者文件件选择器选择文件
		String[] items = {getResources().getString(R.string.dialog_picture), getResources().getString(R.string.dialog_camera)};
		// Per ImageChooserClickListener, the first item (dialog_picture) leads to the camera
		// permission and the second (dialog_camera) to storage and the gallery; dismissing the
		// dialog cancels.
		new AlertDialog.Builder(BaseWebActivity.this)
				.setOnCancelListener(new FileChooserCancelListener())
				.setItems(items, new ImageChooserClickListener())
				.show();
	}



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		//filePathCallback回调
		if (filePathCallback != null) {
			// Request code 1 is the camera started by openCamera and 2 the gallery started by
			// openGallery. The file-chooser callback is answered first, then the single-Uri
			// uploadMessage is handled the same way.
			handleFileChooserResult(requestCode, resultCode, intent);
		}


		if (uploadMessage == null) {
			return;
		}
		Uri result = null;
		if (requestCode == 1 && resultCode == RESULT_OK) {//相机拍照返回
			result = cameraImageUri;
		}
		if (requestCode == 2 && resultCode == RESULT_OK) {//文件选择返回
			result = getImageUri(intent);
		}
		// Null is passed for a cancel, an unknown code or a rejected file, and the callback is
		// cleared so it is answered only once.
		uploadMessage.onReceiveValue(result);
		uploadMessage = null;
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * 选择拍照或相册
	 */
	private class ImageChooserClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
				case 0:
					requestCameraPermission();
					break;
				case 1:
					requestStoragePermission();
					break;
			}
		}
	}

	private class FileChooserCancelListener implements DialogInterface.OnCancelListener {
		@Override
		public void onCancel(DialogInterface dialog) {
			// Both callbacks get null and are cleared, which ends the page's pending request so a
			// later chooser starts fresh.
			if (uploadMessage != null) {
				uploadMessage.onReceiveValue(null);
				uploadMessage = null;
			}
			if (filePathCallback != null) {
				filePathCallback.onReceiveValue(null);
				filePathCallback = null;
			}
		}
	}

	private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
		Uri[] results = null;
		if (requestCode == 1 && resultCode == RESULT_OK) {//相机拍照返回
			// cameraImageUri is the output file chosen in openCamera before the capture started.
			results = new Uri[]{cameraImageUri};
		}
		if (requestCode == 2 && resultCode == RESULT_OK) {//文件选择返回
			if (intent != null) {
				String dataString = intent.getDataString();
				if (dataString != null) {
					results = new Uri[]{Uri.parse(dataString)};
				}
			}
		}
		// Any case not matched above, such as RESULT_CANCELED, passes null.
		filePathCallback.onReceiveValue(results);
		filePathCallback = null;
	}

	//打开文件选择器
	private void openGallery() {
		Intent intent = new Intent(
				Intent.ACTION_GET_CONTENT,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		// onActivityResult maps request code 2 to the gallery result.
		startActivityForResult(Intent.createChooser(intent, null), 2);
	}

	public Uri getImageUri(Intent intent) {
		if (intent != null) {
			String path = intent.getData().getPath();
			// Only .png, .PNG, .jpg and .JPG paths pass; for example photo.jpeg gets the warning
			// toast and null.
			if (path != null && (path.endsWith(".png") || path.endsWith(".PNG") || path.endsWith(".jpg") || path.endsWith(".JPG"))) {
				return intent.getData();
			} else {
				showToast(R.string.dialog_warning);
			}
		}
		return null;
	}



	//打开相机
	private void openCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Each capture gets a new file under the external storage root, named with the current
		// time in milliseconds; its content URI is kept in the static field for the result.
		String cameraFilePath = Environment.getExternalStorageDirectory().getPath() + "/lps.client.teacherPro/webview" + System.currentTimeMillis() + ".jpg";
		cameraImageUri = FileUtils.getUriForFile(this, new File(cameraFilePath));
		intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
		startActivityForResult(intent, 1);
	}

	private void loadContent(WebView webView, String url) {
		// A string that UrlParamUtil.isUrl accepts is loaded as a URL; anything else is treated as
		// HTML markup, so <p>Hi</p> is rendered directly.
		if (UrlParamUtil.isUrl(url)) {
			webView.loadUrl(url);
		} else {
			webView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
		}
	}


	private void requestStoragePermission() {
		// The gallery opens only once permission is granted. On deny or close, the pending file
		// callback is answered with null.
		requestPermission(BaseWebActivity.this,Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
			@Override
			public void onClose() {
				new FileChooserCancelListener().onCancel(null);
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onDeny(String permission, int position) {
				new FileChooserCancelListener().onCancel(null);
			}

			@Override
			public void onGuarantee(String permission, int position) {
				openGallery();
			}
		});
	}




	/**
	 * Same shape as requestStoragePermission, except that a grant opens the camera.
	 */
	private void requestCameraPermission() {
		requestPermission(BaseWebActivity.this,Manifest.permission.CAMERA, new PermissionCallback() {
			@Override
			public void onClose() {
				new FileChooserCancelListener().onCancel(null);
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onDeny(String permission, int position) {
				new FileChooserCancelListener().onCancel(null);
			}

			@Override
			public void onGuarantee(String permission, int position) {
				openCamera();
			}
		});
	}
}
