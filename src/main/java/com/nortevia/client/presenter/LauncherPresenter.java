/*
 * Drives the launch screen: after a one-time privacy consent it downloads a JSON address
 * configuration on a background task, saves its list of base URLs and sets the three AppConstants
 * endpoints, then either restores a saved profile or logs in with the phone and code given through
 * setCredentials. The server address comes from getServerUrl, which falls back through resolveUrl,
 * pickUrl and getUrl to the base list saved by an earlier run. Navigation goes through the
 * handler, which opens the main or login screen one second after a message is posted.
 * setCredentials should be called before start, because checkUserInfo reads those fields when the
 * address response arrives.
 */
package com.nortevia.client.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.almeto.base.BaseObserver;
import com.almeto.client.RetrofitClient;
import com.almeto.client.Retrofit1Client;
import com.almeto.exception.ExceptionHandle;
import com.google.gson.Gson;
import com.nortevia.client.contract.ActionContract;
import com.nortevia.client.contract.ApiService;
import com.nortevia.client.mod.ModAddress;
import com.nortevia.client.mod.ModAddressChild;
import com.nortevia.client.mod.ModLogin;
import com.nortevia.client.mod.ModLoginResponse;
import com.nortevia.client.teacherPro.LauncherActivity;
import com.nortevia.client.teacherPro.R;
import com.nortevia.client.util.AppConstants;
import com.nortevia.client.util.LogUtils;
import com.nortevia.client.util.PreferenceUtils;
import com.nortevia.client.util.UrlChecker;
import com.nortevia.client.util.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.ResponseBody;

/**
 * Holds the view and context used by the handler, the task's onPostExecute and the login observer.
 */
public class LauncherPresenter implements ActionContract.Presenter {

    /**
     * Message codes: 1 opens the main screen and 2 opens the login screen; the no-argument Handler
     * uses the constructing thread's looper, so these view calls run there.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    view.openMain();
                    break;
                case 2:
                    view.openLogin();
                    break;
            }
        }
    };

    private final String tag = "LauncherPresenter.class";

    private Context context;
    private ActionContract.View view;
    /**
     * Supplied by setCredentials; when either is null or empty, checkUserInfo skips login and only
     * restores a backed-up profile.
     */
    private String phone;
    private String authCode;

    /**
     * Parses the address response; login parses with its own Gson instance.
     */
    private Gson gson = new Gson();

    /**
     * 构造方法
     */
    public LauncherPresenter(Context context, ActionContract.View view) {
        this.context = context;
        this.view = view;
    }

    /**
     * 接收数据
     */
    @Override
    public void setCredentials(String phone, String authCode) {
        this.phone = phone;
        this.authCode = authCode;
    }

    /**
     * 程序入口
     */
    @Override
    public void start() {
        // The consent flag is read from key "isUse" in the "UserInfo" preferences, the same names
        // the click handler saves "true" under, so later launches go straight to requestAddress.
        String isUse = PreferenceUtils.getString(context, "UserInfo", "isUse");
        if (isUse.equals("true")) {
            requestAddress();
        } else {
            // Until the flag is saved, requestAddress runs only from this listener, after the user
            // accepts the dialog.
            view.showPrivacyDialog(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PreferenceUtils.saveString(context, "isUse", "UserInfo", "true");
                    requestAddress();
                }
            });
        }
    }

    /**
     * 加载配置文件
     */
    private void requestAddress() {
        // getServerUrl can return an empty string; new URL("") then throws MalformedURLException
        // in the task, which returns null and leads to the network error message.
        String url = getServerUrl();
        LogUtils.logInfo(tag, "address = " + url);
        // Without a network nothing is requested and only the error text is shown; no retry
        // happens here.
        if (NetworkUtils.isNetworkAvailable(context)) {
            new AddressTask().execute(url);
        } else {
            view.showMessage(context.getString(R.string.net_error));
        }
    }

    /**
     * Runs the HTTP GET off the main thread and hands the parsed ModAddress to onPostExecute on
     * the main thread; null stands for any failure.
     */
    private class AddressTask extends AsyncTask<String, Object, ModAddress> {

        @Override
        protected ModAddress doInBackground(String... url) {
            HttpURLConnection urlConn = null;
            InputStream is = null;
            ByteArrayOutputStream baos = null;
            ModAddress modAddress = null;
            try {
                URL addressUrl = new URL(url[0]);
                urlConn = (HttpURLConnection) addressUrl.openConnection(); //获取数据

                urlConn.setRequestMethod("GET");
                // Only the read timeout is set; the connect timeout keeps the HttpURLConnection
                // default.
                urlConn.setReadTimeout(30 * 1000);
                urlConn.connect();

                final int code = urlConn.getResponseCode(); //读取数据
                // Any status other than 200 leaves modAddress null and is reported the same way as
                // a network failure.
                if (HttpURLConnection.HTTP_OK == code) {
                    is = urlConn.getInputStream();
                    baos = new ByteArrayOutputStream();
                    int len = -1;
                    byte[] buf = new byte[1024];
                    // Copies the body in 1 KB chunks; toString later decodes the bytes with the
                    // platform default charset.
                    while ((len = is.read(buf)) != -1) {
                        baos.write(buf, 0, len);
                        baos.flush();
                    }
                    String response = baos.toString();
                    response = response.trim();
                    // trim turns a whitespace-only body into "", which skips parsing and returns
                    // null.
                    if (response != null && !response.equals("")) {
                        modAddress = gson.fromJson(response, ModAddress.class);
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closes whatever was opened; if one close throws, the remaining steps are skipped
                // and the exception is ignored without changing the result.
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (baos != null) {
                        baos.close();
                    }
                    if (urlConn != null) {
                        urlConn.disconnect();
                    }
                } catch (Exception e1) {
                }
            }
            return modAddress;
        }

        @Override
        protected void onPostExecute(ModAddress address) {
            super.onPostExecute(address);
            if (address != null) {
                // Saves the base URL list under "base" with the "key_" prefix, the same names
                // getServerUrl reads, so the next launch can fall back to these addresses.
                PreferenceUtils.saveStringList(context, "base", address.getBase(), "key_");
                // Without the getTapp_v10 section the endpoints stay unchanged and checkUserInfo
                // is not called, so no navigation follows.
                ModAddressChild child = address.getTapp_v10();
                if (child != null) {
                    AppConstants.primary = child.getBanner();
                    // secondary is the base URL that login and the other presenters pass to
                    // RetrofitClient.
                    AppConstants.secondary = child.getService();
                    AppConstants.tertiary = child.getAnalys();
                    checkUserInfo();
                }
            } else {
                LogUtils.logInfo(tag, "modAddress = null");
                view.showMessage(context.getString(R.string.net_error));
            }
        }
    }

    /**
     * 检测手机号码是否需要登录
     */
    private void checkUserInfo() {
        // No credentials given: restore a backed-up account if one exists, then navigate by
        // whatever uid is saved.
        if (phone == null || TextUtils.isEmpty(phone) || authCode == null || TextUtils.isEmpty(authCode)) {
            String phone_db = PreferenceUtils.getString(context, "UserInfo_Backup", "phone_backup");
            String analysisurl_db = PreferenceUtils.getString(context, "UserInfo_Backup", "analysisurl_backup");
            String uid_db = PreferenceUtils.getString(context, "UserInfo_Backup", "uid_backup");
            String use_name_db = PreferenceUtils.getString(context, "UserInfo_Backup", "use_name_backup");
            String unitName_db = PreferenceUtils.getString(context, "UserInfo_Backup", "unitName_backup");
            String unitCode_db = PreferenceUtils.getString(context, "UserInfo_Backup", "unitCode_backup");

            // A non-empty backup uid means an earlier login with another phone saved the previous
            // profile; copying it back into UserInfo and blanking the backup uid makes this
            // restore happen once.
            if (!TextUtils.isEmpty(uid_db)) {
                PreferenceUtils.saveString(context, "phone", "UserInfo", phone_db);
                PreferenceUtils.saveString(context, "analysisurl", "UserInfo", analysisurl_db);
                PreferenceUtils.saveString(context, "uid", "UserInfo", uid_db);
                PreferenceUtils.saveString(context, "use_name", "UserInfo", use_name_db);
                PreferenceUtils.saveString(context, "unitName", "UserInfo", unitName_db);
                PreferenceUtils.saveString(context, "unitCode", "UserInfo", unitCode_db);
                PreferenceUtils.saveString(context, "uid_backup", "UserInfo_Backup", "");
            }
            navigateNext();
        } else {
            // Credentials given: with no stored phone, log in directly.
            String phone_db = PreferenceUtils.getString(context, "UserInfo", "phone");
            if (phone_db == null || phone_db.equals("")) {
                login(phone, authCode);
            } else {
                // A different phone copies the current profile into UserInfo_Backup before login
                // overwrites UserInfo, so a later launch without credentials restores it; e.g.
                // stored phone A, supplied B: A's profile is backed up, then B logs in.
                if (!phone.equals(phone_db)) {
                    String analysisurl_db = PreferenceUtils.getString(context, "UserInfo", "analysisurl");
                    String uid_db = PreferenceUtils.getString(context, "UserInfo", "uid");
                    String use_name_db = PreferenceUtils.getString(context, "UserInfo", "use_name");
                    String unitName_db = PreferenceUtils.getString(context, "UserInfo", "unitName");
                    String unitCode_db = PreferenceUtils.getString(context, "UserInfo", "unitCode");

                    PreferenceUtils.saveString(context, "phone_backup", "UserInfo_Backup", phone_db);
                    PreferenceUtils.saveString(context, "analysisurl_backup", "UserInfo_Backup", analysisurl_db);
                    PreferenceUtils.saveString(context, "uid_backup", "UserInfo_Backup", uid_db);
                    PreferenceUtils.saveString(context, "use_name_backup", "UserInfo_Backup", use_name_db);
                    PreferenceUtils.saveString(context, "unitName_backup", "UserInfo_Backup", unitName_db);
                    PreferenceUtils.saveString(context, "unitCode_backup", "UserInfo_Backup", unitCode_db);
                }
                // The same phone also logs in again, which refreshes the stored profile.
                login(phone, authCode);
            }
        }
    }

    /**
     * 导航到下一页
     */
    private void navigateNext() {
        // The class name only has to be non-empty; the decision rests on the saved uid.
        boolean isLoginFlag = hasLoginUid(context, LauncherActivity.class.getName());
        if (isLoginFlag) {
            // The 1000 ms delay keeps the launch screen visible for about a second before openMain
            // (1) or openLogin (2).
            handler.sendEmptyMessageDelayed(1, 1000);
        } else {
            handler.sendEmptyMessageDelayed(2, 1000);
        }
    }

    /**
     * 是否已登录
     */
    private boolean hasLoginUid(Context context, String clsName) {
        boolean isLoginFlag = false;
        if (context != null && clsName != null && !"".equals(clsName)) {
            // Reads through the field context, not the parameter, which is only checked for null.
            String uid_db = PreferenceUtils.getString(this.context, "UserInfo", "uid");
            if (uid_db != null && !TextUtils.isEmpty(uid_db)) {
                isLoginFlag = true;
            }
        }
        return isLoginFlag;
    }

    /**
     * 获取Url地址
     */
    private String getServerUrl() {
        // Default configuration address, used whenever UrlChecker accepts it.
        String url = "https://www.server.example/address/";
        List<String> url_list = PreferenceUtils.getStringList(context, "base", "key_");
        if (UrlChecker.getInstance().checkUrl(url)) {
            return url;
        } else {
            return resolveUrl(url_list, url);
        }
    }

    /**
     * 解析URL地址
     */
    private String resolveUrl(List<String> url_list, String url) {
        // With no saved list, the default is returned even though it failed the check.
        if (url_list == null || url_list.size() == 0) {
            return url;
        } else {
            return pickUrl(url_list, url);
        }
    }

    /**
     * 获取Url
     */
    private String pickUrl(List<String> url_list, String url) {
        // The default is returned if it is among the saved entries; otherwise the first saved
        // entry that passes the check. E.g. default D fails, list [A, B], A fails, B passes: B; if
        // neither passes: "".
        if (!containsUrl(url, url_list)) {
            return getUrl(url_list);
        } else {
            return url;
        }
    }

    /**
     * 获取URL
     */
    private String getUrl(List<String> url_list) {
        for (String url : url_list) {
            if (UrlChecker.getInstance().checkUrl(url)) {
                LogUtils.logInfo(tag, "getUrl -------->  " + true);
                return url;
            }
        }
        // Empty string when every saved entry fails the check.
        return "";
    }

    /**
     * 是否包含url
     */
    private boolean containsUrl(String url, List<String> url_list) {
        // Exact equals comparison; an entry that differs only by a trailing slash does not match.
        for (String url_elem : url_list) {
            if (url.equals(url_elem)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 用户登录
     */
    private void login(String phone, String authCode) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("phone", phone);
        paramMap.put("authCode", authCode);

        // secondary is set in onPostExecute just before checkUserInfo leads here.
        LogUtils.logInfo(tag, "url=" + AppConstants.secondary);
        //请求服务
        ApiService service = RetrofitClient.create(context, AppConstants.secondary).createService(ApiService.class);
        //设置参数
        Observable<ResponseBody> call = service.partnerLogin(paramMap);
        //设置请求返回
        BaseObserver<ResponseBody> observer = new BaseObserver<ResponseBody>(context) {

            // Left empty, so no loading UI is shown for this request.
            @Override
            protected void showDialog() {
            }

            @Override
            protected void hideDialog() {
            }

            @Override
            public void onNext(ResponseBody body) {
                try {
                    // body.string() reads the whole body; an IOException there is shown as a
                    // message and no navigation follows.
                    String response = body.string();
                    LogUtils.logInfo(tag, "response = " + response);
                    ModLoginResponse loginResponse = new Gson().fromJson(response, ModLoginResponse.class);
                    // A rejected login shows the server message and stays on the launch screen.
                    if (!loginResponse.isOk()) {
                        view.showMessage(loginResponse.getMsg());
                        return;
                    }
                    ModLogin modLogin = loginResponse.getData();
                    // The profile is saved only when getAppVersion returns -1; otherwise UserInfo
                    // is left as it was, and in both cases the main screen opens a second later.
                    if (-1 == modLogin.getAppVersion()) {
                        PreferenceUtils.saveString(context, "analysisurl", "UserInfo", modLogin.getAnalysisUrl());
                        PreferenceUtils.saveString(context, "uid", "UserInfo", modLogin.getUid());
                        PreferenceUtils.saveString(context, "use_name", "UserInfo", modLogin.getUserName());
                        PreferenceUtils.saveString(context, "unitName", "UserInfo", modLogin.getUnitName());
                        PreferenceUtils.saveString(context, "unitCode", "UserInfo", modLogin.getUnitCode());
                        PreferenceUtils.saveString(context, "phone", "UserInfo", modLogin.getPhone());
                    }
                    handler.sendEmptyMessageDelayed(1, 1000);
                } catch (IOException e) {
                    view.showMessage(e.getMessage());
                }
            }

            // Request or response errors only show the message; no navigation follows.
            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {
                LogUtils.logInfo(tag, "e = " + e.getMessage());
                view.showMessage(e.getMessage());
            }
        };
        //启动请求
        Retrofit1Client.requestRaw(call, observer);
    }
}
