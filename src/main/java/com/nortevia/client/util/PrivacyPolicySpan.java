/*
 * A clickable text span that starts PublicActivity when tapped. It passes a url extra made of
 * AppConstants.law plus the privacy page path, and the page title in the isPrivy extra.
 */
package com.nortevia.client.util;

import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.nortevia.client.teacherPro.PublicActivity;

/**
 * 《隐私政策》链接：点击后在 PublicActivity 中打开隐私政策页面，与关于页相同
 */
public class PrivacyPolicySpan extends ClickableSpan {

    private Context context;

    public PrivacyPolicySpan(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(context, PublicActivity.class);
        intent.putExtra("url", AppConstants.law + "law/lps_js_yszc.html");
        intent.putExtra("isPrivy", "隐私政策");
        // The context given to the constructor starts the activity, and no FLAG_ACTIVITY_NEW_TASK
        // is added. That context therefore needs to be an activity.
        context.startActivity(intent);
    }
}
