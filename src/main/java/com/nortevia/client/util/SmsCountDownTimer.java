/*
 * Count-down for a button that sends a verification code. Each tick disables the button and shows
 * the seconds left. When it finishes, the button is enabled again with the text it had when the
 * timer was built.
 */
package com.nortevia.client.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码按钮的倒计时：计时中按钮不可点并显示剩余秒数，结束后恢复原文字
 */
public class SmsCountDownTimer extends CountDownTimer {

    private TextView button;
    private CharSequence buttonText;

    public SmsCountDownTimer(Context context, long millisInFuture, long countDownInterval, TextView button) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        this.buttonText = button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        // Rounds up, so 59001 ms shows 60s, and 1 ms still shows 1s rather than 0s.
        button.setText((millisUntilFinished + 999) / 1000 + "s");
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText(buttonText);
    }
}
