/*
 * Shows a web page whose address comes from the "url" extra, under a header title taken from the
 * "isPrivy" extra or from a default string. The header back button calls goBackOrClose, while the
 * hardware back key calls closeWebView. Page starts and ends are reported to FlowerCollector, and
 * the loading dialog is dismissed when the screen is destroyed.
 */
package com.nortevia.client.teacherPro;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.iflytek.sunflower.FlowerCollector;

public class PublicActivity extends BaseWebActivity {
    private final String publicTag = "PublicActivity.class";
    @BindView(R.id.main_back)
    public RelativeLayout public_head_left;
    @BindView(R.id.main_title)
    public TextView public_head_center;
    /**
     * Null means no title was passed, and the default title is used instead.
     */
    private String headTitle = null;
    private String pageUrl;

    @Override
    public void initData() {
        public_head_left.setVisibility(View.VISIBLE);
        if (headTitle != null) {
            public_head_center.setText(headTitle);
        } else {
            public_head_center.setText(R.string.activity_public);
        }

        // Logs the address under publicTag before loading it.
        logMessage(publicTag, "_url = " + pageUrl);
        initWebView(pageUrl);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        setContentView(R.layout.activity_public);
    }

    @Override
    public void handleExtras(Bundle extras) {
        pageUrl = extras.getString("url");
        // The "isPrivy" extra carries the header title text itself.
        headTitle = extras.getString("isPrivy");
    }

    @Override
    protected void onResume() {
        super.onResume();
        FlowerCollector.onResume(this);
        FlowerCollector.onPageStart(getResources().getString(R.string.activity_public));
    }

    @Override
    protected void onPause() {
        super.onPause();
        FlowerCollector.onPause(this);
        FlowerCollector.onPageEnd(getResources().getString(R.string.activity_public));
    }

    @Override
    public void initListeners() {
        public_head_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackOrClose();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here, so default finishing does not run and closeWebView
        // decides what happens.
        if (isBackKeyDown(keyCode, event)) {
            closeWebView();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
    }


}
