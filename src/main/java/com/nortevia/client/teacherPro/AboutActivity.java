/*
 * Shows the app version and two buttons that open the user agreement and the privacy policy in
 * PublicActivity. restoreState sets the layout, initData fills the header and version text, and
 * initListeners makes the header back area close the page. onResume and onPause report the page to
 * FlowerCollector under the same R.string.activity_about name, so each start has a matching end.
 * The header fields are set by AboutActivity_ViewBinding, and closePage clears them.
 */
package com.nortevia.client.teacherPro;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.iflytek.sunflower.FlowerCollector;
import com.nortevia.client.util.AppConstants;
import com.nortevia.client.util.AppInfoUtil;

public class AboutActivity extends BaseActivity {
    @BindView(R.id.main_back)
    public RelativeLayout public_head_left;
    @BindView(R.id.main_title)
    public TextView public_head_center;

    @Override
    public void restoreState(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FlowerCollector.onResume(this);
        // The page name here must match the one passed to onPageEnd in onPause, so both read the
        // same string resource.
        FlowerCollector.onPageStart(getResources().getString(R.string.activity_about));
    }

    @Override
    protected void onPause() {
        super.onPause();
        FlowerCollector.onPause(this);
        FlowerCollector.onPageEnd(getResources().getString(R.string.activity_about));
    }

    @Override
    public void handleExtras(Bundle bundle) {

    }

    @Override
    public void initViews() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key's ACTION_DOWN is handled here. Returning true consumes it, so the
        // default back handling does not also run after closePage.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            //处理事件 如果不需要回退到主菜单 则return true
            closePage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initData() {
        public_head_left.setVisibility(View.VISIBLE);
        public_head_center.setText(R.string.about_name);
        // 获取当前版本
        String version = AppInfoUtil.getVersionName(this);
        TextView textView = (TextView) findViewById(R.id.activity_about_version);
        // The version name gets a "v" in front, so a version name of 2.3.1 shows as v2.3.1.
        textView.setText("v" + version);
    }

    @Override
    public void initListeners() {
        public_head_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });
    }

    /**
     * Drops the header view references and finishes the activity.
     */
    public void closePage() {
        // After this, public_head_left and public_head_center are null, so nothing may touch them
        // once closePage has run.
        if (public_head_left != null)
            public_head_left = null;
        if (public_head_center != null)
            public_head_center = null;
        finish();
    }

    public void goProcol(View v) {
        Bundle bundle = new Bundle();
        // The bundle passes PublicActivity the page URL under "url", built from AppConstants.law
        // plus a relative path, and a display title under "isPrivy".
        bundle.putString("url", AppConstants.law + "law/law1.html");
        bundle.putString("isPrivy", "用户协议");
        this.openActivity(PublicActivity.class, bundle);
    }

    public void goPrivy(View v) {
        Bundle bundle = new Bundle();
        // Same bundle layout as goProcol, but with the privacy policy page and title.
        bundle.putString("url", AppConstants.law + "law/lps_js_yszc.html");
        bundle.putString("isPrivy", "隐私政策");
        this.openActivity(PublicActivity.class, bundle);
    }
}
