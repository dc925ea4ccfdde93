/*
 * Resets a forgotten password in two steps. First the user enters a phone number and requests an
 * SMS code. Then the user enters that code and the new password twice, and submits. The click
 * listeners check the input and pass valid data as a parameter map to the FormPresenter created in
 * initData. The presenter answers through the ProfileContract.View callbacks further down. Each of
 * those callbacks dismisses the loading dialog before it shows its result. Apart from the views,
 * the only state shared between listeners and lifecycle methods is the presenter and the resend
 * countdown timer.
 */
package com.nortevia.client.teacherPro;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.iflytek.sunflower.FlowerCollector;
import com.nortevia.client.contract.ProfileContract;
import com.nortevia.client.presenter.FormPresenter;
import com.nortevia.client.util.SmsCountDownTimer;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码重置,根据手机验证码
 */
public class PwdResetActivity extends BaseActivity implements ProfileContract.View {

    @BindView(R.id.main_back)
    public RelativeLayout public_head_left;
    @BindView(R.id.main_title)
    public TextView public_head_center;
    /**
     * The phone input is checked only for being empty and for its length (exactly 11 characters),
     * not for what the characters are.
     */
    @BindView(R.id.activity_change_pwd_phone)
    public EditText phone;
    @BindView(R.id.activity_change_auto_code)
    public EditText auto_code;
    /**
     * The new password and its confirmation must both be non-empty and equal before a reset
     * request is built.
     */
    @BindView(R.id.activity_change_pwd_set_pwd)
    public EditText set_pwd;
    @BindView(R.id.activity_change_pwd_sury_pwd)
    public EditText sury_pwd;

    @BindView(R.id.activity_change_pwd_send)
    public Button btn_send;
    @BindView(R.id.activity_change_pwd_btn_change)
    public Button btn_change;

    /**
     * This stays null until initData runs, and both button listeners call it.
     */
    private FormPresenter presenter;

    /**
     * A valid tap on the send button replaces this with a new timer, and onDestroy cancels
     * whichever timer the field holds at that point.
     */
    private CountDownTimer countDownTimer = null;//倒计时 start:开始计时  cancel:取消计时

    @Override
    public void restoreState(Bundle savedInstanceState) {
        // The bound view fields all refer to views inside this layout.
        setContentView(R.layout.activity_reset_pwd);
    }

    @Override
    public void handleExtras(Bundle extras) {

    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {
        public_head_center.setText(R.string.activity_pwd_reset);
        public_head_left.setVisibility(View.VISIBLE);
        // The activity is passed for both constructor arguments, and results come back through the
        // ProfileContract.View methods below.
        presenter = new FormPresenter(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name string is the same one used in onPause, so each page start has a matching
        // page end.
        FlowerCollector.onResume(this);
        FlowerCollector.onPageStart(getResources().getString(R.string.activity_pwd_reset));
    }

    @Override
    protected void onPause() {
        super.onPause();
        FlowerCollector.onPause(this);
        FlowerCollector.onPageEnd(getResources().getString(R.string.activity_pwd_reset));
    }

    @Override
    public void initListeners() {
        public_head_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });
        /**
         * 发送验证码
         */
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = phone.getText().toString();
                // Only a non-empty, exactly 11-character entry goes on; for example, a
                // 10-character entry falls to the else branch and shows the phone-number toast.
                if (!TextUtils.isEmpty(number) && number.length() == 11) {
                    // This runs a 60-second countdown (60 * 1000 ms) that ticks every 1000 ms and
                    // is given btn_send. It starts before the network check below, so it runs
                    // whether or not the request is sent.
                    countDownTimer = new SmsCountDownTimer(PwdResetActivity.this, 60 * 1000, 1000, btn_send);
                    if (countDownTimer != null)
                        countDownTimer.start();
                    auto_code.requestFocus();
                    // The map is Object-valued because type is an Integer, unlike the String-only
                    // map used for the reset request.
                    Map<String, Object> params = new HashMap<>();
                    params.put("phone", number);
                    params.put("type", 1);
                    // Without a connection only a toast is shown, and the presenter is not called.
                    if (isNetworkConnected(PwdResetActivity.this))
                        presenter.sendSmsCode(params);
                    else
                        showToast(R.string.net_error);
                } else {
                    showToast(R.string.pwd_reset_phone_number);
                }
            }
        });
        /**
         * 重置密码
         */
        btn_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Earlier error marks are cleared first, so only the field that fails this attempt
                // shows an error.
                clearErrors();
                // Checks run in a fixed order: SMS code, new password, confirmation, phone length,
                // then equality and code length. The first failure stops the rest, so each tap
                // gives at most one error or toast.
                if (TextUtils.isEmpty(auto_code.getText().toString())) {
                    auto_code.setError(getResources().getString(R.string.pwd_reset_code_null));
                    auto_code.requestFocus();
                } else {
                    String password = set_pwd.getText().toString();
                    String password2 = sury_pwd.getText().toString();
                    String smsCode = auto_code.getText().toString();
                    String number = phone.getText().toString();
                    if (TextUtils.isEmpty(password)) {
                        set_pwd.setError(getResources().getString(R.string.pwd_reset_pwd_null));
                        set_pwd.requestFocus();
                    } else if (TextUtils.isEmpty(password2)) {
                        sury_pwd.setError(getResources().getString(R.string.pwd_reset_pwd_null));
                        sury_pwd.requestFocus();
                    } else {
                        // Phone length is checked again here because sending a code is not
                        // required before tapping reset. For example, 12 characters shows the
                        // too-long toast and 10 shows the too-short toast.
                        if (number.length() == 11) {
                            // A password mismatch and a code of only one character both lead to
                            // the same toast; the code needs at least two characters.
                            if (password.equals(password2) && smsCode.length() > 1) {
                                Map<String, String> params = new HashMap<>();
                                params.put("phone", number);
                                params.put("smsCode", smsCode);
                                // password2 is sent, which equals password at this point.
                                params.put("newPwd", password2);
                                if (isNetworkConnected(PwdResetActivity.this))
                                    presenter.resetPassword(params);
                                else
                                    showToast(R.string.net_error);
                            } else {
                                showToast(R.string.pwd_reset_set_sure);
                            }
                        } else if (number.length() < 11) {
                            showToast(R.string.pwd_reset_phone_number_short);
                        } else if (number.length() > 11) {
                            showToast(R.string.pwd_reset_phone_number_long);
                        }
                    }
                }
            }
        });
    }

    /**
     * This clears the error marks on all four inputs, then requests focus on each in turn, so
     * focus ends on sury_pwd unless a later check moves it.
     */
    private void clearErrors() {
        phone.setError(null);
        auto_code.setError(null);
        set_pwd.setError(null);
        sury_pwd.setError(null);
        phone.requestFocus();
        auto_code.requestFocus();
        set_pwd.requestFocus();
        sury_pwd.requestFocus();
    }

    public void closePage() {
        finish();
    }

    @Override
    public void hideLoading() {
        dismissLoadingDialog();
    }

    @Override
    public void onCodeSent() {
        dismissLoadingDialog();
        showToast(R.string.pwd_reset_code_send);
    }

    @Override
    public void onPasswordReset() {
        dismissLoadingDialog();
        // On success the page hands off to LoginActivity through startActivityAndFinish.
        startActivityAndFinish(LoginActivity.class);
    }

    @Override
    public void showMessage(String message) {
        // Server or presenter messages arrive as plain text, so this uses the string overload of
        // showToast rather than a resource id.
        dismissLoadingDialog();
        showToast(this, message);
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }
    /**
     * 关闭页面，销毁变量
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the timer's remaining ticks once the activity is gone, since the timer
        // was given btn_send.
        if (countDownTimer != null)
            countDownTimer.cancel();
    }
}
