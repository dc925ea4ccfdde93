/*
 * Signs a user in with an 11-character account and a password of at least two characters, once the
 * privacy checkbox is ticked. The login button and the keyboard Done action run the same checks
 * and call login. login starts the LoginPresenter and, when a network is available, sends it the
 * credentials as a map. The presenter answers through showLoading, hideLoading, showMessage and
 * onLoginResult, which opens MainActivity on success and otherwise builds an update dialog
 * carrying the server message. initData also colours the warning text and attaches the user
 * agreement and privacy policy spans to the privacy text.
 */
package com.nortevia.client.teacherPro;

import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.iflytek.sunflower.FlowerCollector;
import com.nortevia.client.contract.LoadContract;
import com.nortevia.client.presenter.LoginPresenter;
import com.nortevia.client.ui.dialog.ConfirmDialog;
import com.nortevia.client.util.AppInfoUtil;
import com.nortevia.client.util.PrivacyPolicySpan;
import com.nortevia.client.util.ResourceUtils;
import com.nortevia.client.util.UserAgreementSpan;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements TextView.OnEditorActionListener, LoadContract.View {

    private final String TAG = "LoginActivity.class";
    @BindView(R.id.activity_login_accounts)
    public EditText et_accounts;
    @BindView(R.id.activity_login_password)
    public EditText et_password;
    @BindView(R.id.activity_login_register)
    public TextView btn_register;
    @BindView(R.id.activity_login_login)
    public TextView btn_login;
    @BindView(R.id.activity_login_activate)
    public TextView btn_activate;
    @BindView(R.id.activity_login_text)
    public TextView login_text_warning;
    @BindView(R.id.tvPrivy)
    public TextView tvPrivy;
    @BindView(R.id.checkbox)
    public CheckBox checkBox;

    public long lastBackTime = 0;// 记录上次发生双击事件的时间
    /**
     * Held in a field so that the negative button's listener can close the same dialog.
     */
    private ConfirmDialog updateDialog = null;

    private LoadContract.Presenter presenter;

    @Override
    public void restoreState(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
    }

    @Override
    public void handleExtras(Bundle bundle) {
    }

    @Override
    public void initViews() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Same two-press exit as the launcher: a press more than 2000 ms after the last one
            // only shows a hint and records the time.
            if (System.currentTimeMillis() - lastBackTime > 2000) {
                showToast(R.string.apk_exit);
                lastBackTime = System.currentTimeMillis();
            } else {
                waitBeforeExit();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initData() {
        // Created here, before any click handler can call login.
        presenter = new LoginPresenter(this, this);
        SpannableString spannableString = new SpannableString(getResources().getString(R.string.activity_login_account_warning));
        // Colours characters 0 and 1 of the warning string; the end index 2 is exclusive.
        spannableString.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(this, R.color.color_tag_background)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        login_text_warning.setText(spannableString);
        SpannableString privyString = new SpannableString(getResources().getString(R.string.login_privy));
        UserAgreementSpan userAgreementSpan = new UserAgreementSpan(this);
        // The indices are fixed to the string's text: characters 8 to 11 get the user agreement
        // span and 15 to 18 the privacy policy span, so editing the string means moving these
        // numbers.
        privyString.setSpan(userAgreementSpan, 8, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        privyString.setSpan(new PrivacyPolicySpan(this), 15, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPrivy.setText(privyString);
        // LinkMovementMethod forwards taps on the text to the clickable spans inside it.
        tvPrivy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onResume() {
        super.onResume();
        FlowerCollector.onResume(this);
        FlowerCollector.onPageStart(getResources().getString(R.string.activity_login));
    }

    @Override
    protected void onPause() {
        super.onPause();
        FlowerCollector.onPause(this);
        FlowerCollector.onPageEnd(getResources().getString(R.string.activity_login));
    }

    @Override
    public void initListeners() {
        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(PwdResetActivity.class);
            }
        });
        et_accounts.addTextChangedListener(new InputWatcher());
        et_password.addTextChangedListener(new InputWatcher());
        et_accounts.setOnEditorActionListener(this);
        et_password.setOnEditorActionListener(this);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox is tested before the input, so an unticked box shows its tip even
                // when the input is valid.
                if (!checkBox.isChecked()) {
                    showToast(R.string.privy_tip);
                    return;
                }
                String name = et_accounts.getText().toString();
                String pwd = et_password.getText().toString();
                // Example: "13800000000" with "ab" logs in, while a 10-character account or a
                // one-character password only shows the warning.
                if (name.length() == 11 && pwd.length() > 1) {
                    login(name, pwd);
                } else {
                    showToast(R.string.activity_login_warning);
                }
            }
        });
        btn_activate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(ActivateActivity.class);
            }
        });
    }

    public void login(final String name, String pwd) {
        // presenter.start runs on every attempt, offline ones included, before the network check.
        presenter.start();
        Map<String, String> map = new HashMap<String, String>();
        // The presenter receives the credentials under the keys "phone" and "pwd".
        map.put("phone", name);
        map.put("pwd", pwd);
        if (isNetworkConnected(this)) {
            presenter.login(map);
        } else {
            showToast(R.string.net_error);
        }
    }

    @Override
    public void showLoading() {
        showDialogMessage(R.string.login_waring);
    }

    @Override
    public void hideLoading() {
        dismissLoadingDialog();
    }

    /**
     * -1:操作成功
     */
    @Override
    public void onLoginResult(int appVersion, String message) {
        // Any value other than -1 is treated as needing an update, and the message becomes the
        // dialog content.
        dismissLoadingDialog();
        if (-1 == appVersion) {
            startActivityAndFinish(MainActivity.class);
        } else {
            showUpdateDialog(AppInfoUtil.isAppInstalled(this, "com.nortevia_client_teacher"), message);
        }
    }

    @Override
    public void showMessage(String msg) {
        dismissLoadingDialog();
        showToast(this, msg);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (checkBox.isChecked()) {
                String name = et_accounts.getText().toString();
                String pwd = et_password.getText().toString();
                if (name.length() == 11 && pwd.length() > 1) {
                    login(name, pwd);
                } else {
                    showToast(R.string.activity_login_warning);
                }
            } else {
                showToast(R.string.privy_tip);
            }
        }
        // Returning false leaves the event unconsumed, so the keyboard's default Done handling
        // still runs.
        return false;
    }

    private void showUpdateDialog(boolean appInstalled, String message) {
        // Each call builds a new dialog and replaces the field; its extra button is hidden and the
        // negative button closes it.
        updateDialog = new ConfirmDialog(this);
        updateDialog.setTitleText(R.string.activity_login_down_warning_title);
        updateDialog.setContentText(message);
        updateDialog.setButtonVisibility(View.GONE);
        updateDialog.setNegativeButton(R.string.activity_login_down_warning_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.close();
            }
        });
    }

    //TextWatcher  文本框编辑监听：
    private class InputWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable edit) {
            // edit is whichever field changed, but the password part always reads et_password; the
            // toast needs both fields non-empty and both the 11-character test and the
            // non-empty-password test to fail.
            if (!(TextUtils.isEmpty(edit) || TextUtils.isEmpty(et_password.getText())) &&
                    !(edit.length() == 11 || et_password.getText().length() >= 1)) {
                showToast(R.string.activity_login_reset);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
