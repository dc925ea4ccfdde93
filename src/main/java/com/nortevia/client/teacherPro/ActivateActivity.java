/*
 * Account activation screen: the user enters a phone number, an SMS code and a password twice, and
 * must tick the agreement checkbox. "Get code" checks the network and the phone length, starts a
 * 60-second countdown on the button and asks ActivatePresenter for a code. "Activate" checks every
 * field and that the two passwords match, then passes them to the presenter. Results come back
 * through showMessage, onCodeSent and onActivated, and a successful activation moves to
 * LoginActivity. onDestroy cancels the countdown.
 */
package com.nortevia.client.teacherPro;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.nortevia.client.contract.UserContract;
import com.nortevia.client.presenter.ActivatePresenter;
import com.nortevia.client.util.PrivacyPolicySpan;
import com.nortevia.client.util.SmsCountDownTimer;
import com.nortevia.client.util.UserAgreementSpan;

import java.util.HashMap;
import java.util.Map;

public class ActivateActivity extends BaseActivity implements UserContract.View {

    @BindView(R.id.main_back)
    public RelativeLayout back;
    @BindView(R.id.main_title)
    public TextView title;
    @BindView(R.id.activity_activate_phone)
    public EditText phoneNumber;
    @BindView(R.id.activity_activate_code)
    public EditText code;
    @BindView(R.id.activity_btn_get_code)
    public Button btnCode;
    // 设置密码
    @BindView(R.id.activity_activate_set_pwd)
    public EditText setPwd;
    @BindView(R.id.activity_activate_sure_pwd)
    public EditText surePwd;
    @BindView(R.id.activity_btn_activate)
    public Button btnActivate;

    @BindView(R.id.checkbox)
    public CheckBox checkBox;
    @BindView(R.id.tvPrivy)
    public AppCompatTextView tvPrivy;

    // 业务逻辑层
    private UserContract.Presenter presenter = null;
    /**
     * Holds the trimmed number last read by requestSmsCode or submitActivate.
     */
    private String phone = "";
    /**
     * The number must be exactly this long: 10 characters shows the "short" error and 12 shows the
     * "long" error.
     */
    private final int phoneLength = 11;
    /**
     * Replaced on every code request. It is kept so onDestroy can cancel the running countdown.
     */
    private CountDownTimer countDownTimer = null;

    @Override
    public void restoreState(Bundle savedInstanceState) {
        setContentView(R.layout.activity_activate);
    }

    @Override
    public void handleExtras(Bundle bundle) {
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initData() {
        presenter = new ActivatePresenter(this, this);
        back.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        title.setText(R.string.activate_title);

        // 用户协议
        SpannableString spanStr = new SpannableString(getResources().getString(R.string.login_privy));
        UserAgreementSpan agreementSpan = new UserAgreementSpan(this);
        PrivacyPolicySpan policySpan = new PrivacyPolicySpan(this);
        // Spans cover characters 8–11 and 15–18 of login_privy, since the end index is exclusive.
        // If the string's wording changes these offsets must change too, and a string shorter than
        // 19 characters makes setSpan throw IndexOutOfBoundsException.
        spanStr.setSpan(agreementSpan, 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(policySpan, 15, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPrivy.setText(spanStr);
        // Without LinkMovementMethod the TextView does not pass taps to clickable spans.
        tvPrivy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void initListeners() {
        initClickListeners();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(isBackKeyDown(keyCode,event)){
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initClickListeners() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The network is checked before any input validation, so with no connection an
                // empty phone field still only shows net_error.
                if (isNetworkConnected(ActivateActivity.this))
                    requestSmsCode();
                else
                    showToast(R.string.net_error);
            }
        });

        btnActivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox is checked first: if it is unticked, only privy_tip is shown, and
                // neither the network nor the fields are checked.
                if (!checkBox.isChecked()) {
                    showToast(R.string.privy_tip);
                } else {
                    if (isNetworkConnected(ActivateActivity.this))
                        submitActivate();
                    else
                        showToast(R.string.net_error);
                }
            }
        });
    }

    /**
     * 请求短信
     */
    private void requestSmsCode() {
        if (phoneNumber == null)
            return;
        // Input is trimmed before the length check, so " 13800000000 " counts as 11 characters and
        // passes.
        phone = phoneNumber.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            phoneNumber.setError(getResources().getString(R.string.activate_phone_number));
            phoneNumber.requestFocus();
            return;
        } else if (phone.length() < phoneLength) {
            phoneNumber.setError(getResources().getString(R.string.pwd_reset_phone_number_short));
            phoneNumber.requestFocus();
            return;
        } else if (phone.length() > phoneLength) {
            phoneNumber.setError(getResources().getString(R.string.pwd_reset_phone_number_long));
            phoneNumber.requestFocus();
            return;
        }
        // 倒计时
        countDownTimer = new SmsCountDownTimer(this, 60000L, 1000L, btnCode);
        if (countDownTimer != null)
            countDownTimer.start();
        //调用接口
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        // "type" is sent as the Integer 2, which is why this map uses Object values while
        // submitActivate uses String values.
        params.put("type", 2);
        showLoadingDialog();
        // The code request goes through sendSmsCode, and its result comes back through the
        // showMessage/onCodeSent callbacks.
        presenter.sendSmsCode(params);
    }

    /**
     * 提交数据
     */
    private void submitActivate() {
        // The fields are trimmed the same way as in requestSmsCode. The same trimming applies to
        // the passwords, so surrounding spaces never count.
        phone = phoneNumber.getText().toString().trim();
        String smsCode = code.getText().toString().trim();
        String pwd = setPwd.getText().toString().trim();
        String surePwdTxt = surePwd.getText().toString().trim();
        // Checks run in order: the four empty checks, then phone length, then password match. Only
        // the first failure is reported: with an empty code and a 10-digit phone, only the code
        // error appears.
        if (TextUtils.isEmpty(phone)) {
            phoneNumber.setError(getResources().getString(R.string.activate_phone_number));
            phoneNumber.requestFocus();
            return;
        } else if (TextUtils.isEmpty(smsCode)) {
            code.setError(getResources().getString(R.string.pwd_reset_code_null));
            code.requestFocus();
            return;
        } else if (TextUtils.isEmpty(pwd)) {
            setPwd.setError(getResources().getString(R.string.pwd_reset_pwd_null));
            setPwd.requestFocus();
            return;
        } else if (TextUtils.isEmpty(surePwdTxt)) {
            surePwd.setError(getResources().getString(R.string.pwd_reset_pwd_null));
            surePwd.requestFocus();
            return;
        } else if (phone.length() < phoneLength) {
            phoneNumber.setError(getResources().getString(R.string.pwd_reset_phone_number_short));
            phoneNumber.requestFocus();
            return;
        } else if (phone.length() > phoneLength) {
            phoneNumber.setError(getResources().getString(R.string.pwd_reset_phone_number_long));
            phoneNumber.requestFocus();
            return;
        }
        // 确认密码
        if (!pwd.equals(surePwdTxt)) {
            showToast(R.string.pwd_reset_set_sure);
            return;
        }
        // 提交数据
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("smsCode", smsCode);
        // surePwdTxt is sent, which equals pwd at this point because of the check above.
        params.put("pwd", surePwdTxt);
        showLoadingDialog();
        if (presenter != null)
            presenter.activate(params);
    }

    @Override
    public void showMessage(String msg) {
        // Also used for failure messages, so it has to close the loading dialog opened before
        // either request.
        dismissLoadingDialog();
        showToast(msg);
    }

    @Override
    public void onCodeSent(String msg) {
        dismissLoadingDialog();
        showToast(msg);
    }

    @Override
    public void onActivated(String msg) {
        dismissLoadingDialog();
        showToast(msg);
        // Only a successful activation leaves the screen: it opens LoginActivity and finishes this
        // one.
        startActivityAndFinish(LoginActivity.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a countdown that is still running so it does not keep ticking after the activity
        // is destroyed.
        if (countDownTimer != null)
            countDownTimer.cancel();
    }
}
