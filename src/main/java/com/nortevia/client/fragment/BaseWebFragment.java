/*
 * Answers pending WebView file-chooser callbacks for web fragments. Either the single-Uri
 * valueCallback or the Uri[] filePathCallback is answered in onActivityResult: request code 1
 * returns pendingCameraUri, and code 2 returns the picked content. The callbacks and the camera
 * Uri are static, so all instances share them, and each callback is cleared once it has been
 * answered.
 */
package com.nortevia.client.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.nortevia.client.teacherPro.R;

public abstract class BaseWebFragment extends BaseFragment {

    @BindView(R.id.wv_webview)
    public WebView wv_web_view;

    @BindView(R.id.progressBar)
    public ProgressBar progressBar;

    /**
     * Static, so a pending callback outlives the fragment instance that received it.
     */
    private static ValueCallback<Uri> valueCallback;
    private static ValueCallback<Uri[]> filePathCallback;
    private static Uri pendingCameraUri;

    private ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);

    private String url = "";


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If both callbacks are pending, both are answered, the Uri[] one first.
        if (filePathCallback != null) {
            handleFilePathResult(requestCode, resultCode, data);
        }
        if (valueCallback == null) {
            return;
        }
        Uri result = null;
        // A result other than RESULT_OK, or any other request code, answers with null, which the
        // WebView treats as a cancelled choice.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            result = pendingCameraUri;
        }
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            result = parseImageUri(data);
        }
        valueCallback.onReceiveValue(result);
        // Cleared so that a later result does not answer the same callback twice.
        valueCallback = null;
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void handleFilePathResult(int requestCode, int resultCode, Intent intent) {
        Uri[] results = null;
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            results = new Uri[]{pendingCameraUri};
        }
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                // The gallery pick is taken from the raw data string, without the extension check
                // that parseImageUri applies on the single-Uri path.
                String dataString = intent.getDataString();
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        filePathCallback.onReceiveValue(results);
        filePathCallback = null;
    }

    /**
     * Accepts the picked Uri only if its path ends in .png or .jpg, all lowercase or all
     * uppercase. A path ending in .Jpg or .jpeg, for example, gets a warning toast and null.
     */
    public Uri parseImageUri(Intent data) {
        if (data != null && data.getData() != null) {
            String imagePath = data.getData().getPath();
            boolean isPNG = imagePath != null && (imagePath.endsWith(".png") || imagePath.endsWith(".PNG"));
            boolean isJPG = imagePath != null && (imagePath.endsWith(".jpg") || imagePath.endsWith(".JPG"));
            if (isPNG || isJPG) {
                return data.getData();
            } else {
                showToast(R.string.dialog_warning);
                return null;
            }
        } else {
            return null;
        }
    }
}
