/*
 * A clickable text span that starts PublicActivity when tapped. It passes a url extra for the user
 * agreement page under AppConstants.law, and the page title in the isPrivy extra.
 */
package com.nortevia.client.util;

import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.nortevia.client.teacherPro.PublicActivity;

/**
 * 《用户协议》链接：点击后在 PublicActivity 中打开用户协议页面，与关于页相同
 */
public class UserAgreementSpan extends ClickableSpan {

    private Context context;

    public UserAgreementSpan(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(context, PublicActivity.class);
        intent.putExtra("url", AppConstants.law + "law/law1.html");
        intent.putExtra("isPrivy", "用户协议");
        // No FLAG_ACTIVITY_NEW_TASK is added, so the context given to the constructor needs to be
        // an activity for this start to work.
        context.startActivity(intent);
    }
}
