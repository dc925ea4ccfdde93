/*
 * Shows a web page in BaseWebActivity's web view, with the URL and an optional title resource
 * taken from the start extras. handleExtras stores both, initViews sets the header, and initData
 * loads the URL, so it relies on handleExtras having run first. The Back key goes through
 * goBackOrClose, while the header button and onDestroy call closeWebView. onResume and onPause
 * time the page in FlowerCollector.
 */
package com.nortevia.client.teacherPro;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.iflytek.sunflower.FlowerCollector;


public class DataAnalyActivity extends BaseWebActivity {
	
	
	@BindView(R.id.main_back)
	public RelativeLayout back;
	@BindView(R.id.main_title)
	public TextView header;
	
    /**
     * Log tag passed to logByLevel.
     */
    private String tag = "DataAnalyActivity.class";
	private String url = "";
	/**
	 * -1 selects the default data analysis title in initViews.
	 */
	private int titleRes = -1;

	@Override
	public void restoreState(Bundle savedInstanceState) {
		setContentView(R.layout.activity_data_analy);
	}

	@Override
	public void handleExtras(Bundle extras) {
		// Null when the extra is absent; it is loaded as given in initData.
		url = extras.getString("url");
		titleRes = extras.getInt("title", -1);
		// Logs the received URL at level 1.
		logByLevel(1, tag, "url = "+url);
	}
	
	@Override
	public void initViews() {
		// With no "title" extra, titleRes stays -1 and the default data analysis name is shown;
		// otherwise the passed resource id is used.
		header.setText(-1 == titleRes ? R.string.activity_name_data_analy : titleRes);
		back.setVisibility(View.VISIBLE);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through goBackOrClose instead of closing the activity directly.
		if (isBackKeyDown(keyCode, event)) {
			goBackOrClose();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void initData() {
		
		initWebView(url);
	}
	
	@Override
	public void initListeners() {
		// The header back button closes the page through closeWebView, not through web
		// history.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeWebView();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		FlowerCollector.onResume(this);
		FlowerCollector.onPageStart(getResources().getString(R.string.activity_data_analyze));
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		FlowerCollector.onPause(this);
		FlowerCollector.onPageEnd(getResources().getString(R.string.activity_data_analyze));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Also closes the web view when the activity is destroyed by other routes than the header
		// button.
		closeWebView();
	}
}
