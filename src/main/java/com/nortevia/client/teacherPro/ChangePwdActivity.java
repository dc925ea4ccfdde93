/*
 * Lets the signed-in user change their password. validateAndSubmit checks three text fields and
 * passes uid, old and new password to PasswordPresenter. The presenter answers through the
 * PageContract.View callbacks here: showLoading/hideLoading, onPasswordChanged on success and
 * showError on failure. initData creates the presenter and reads uid, so a submit needs it to have
 * run first. onResume and onPause also time the page in FlowerCollector.
 */
package com.nortevia.client.teacherPro;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.iflytek.sunflower.FlowerCollector;
import com.nortevia.client.contract.PageContract;
import com.nortevia.client.presenter.PasswordPresenter;
import com.nortevia.client.util.PreferenceUtils;

import java.util.HashMap;

public class ChangePwdActivity extends BaseActivity implements PageContract.View{
	@BindView(R.id.activity_change_pwd_btn_change)
	public Button btn_suery;
	@BindView(R.id.main_title)
	public TextView main_title;
	@BindView(R.id.activity_change_pwd_new)
	public EditText new_pwd;
	@BindView(R.id.activity_change_pwd_old)
	public EditText old_pwd;
	@BindView(R.id.main_back)
	public RelativeLayout public_head_left;
	@BindView(R.id.activity_change_pwd_sury)
	public EditText sury_pwd;
	/**
	 * Built fresh on each submit that passes validation; null until then.
	 */
	private HashMap<String, String> params = null;
	/**
	 * Read from the "UserInfo" preferences in initData; stays empty until that runs.
	 */
	public String uid = "";
	private PasswordPresenter presenter = null;

	@Override
	public void restoreState(Bundle savedInstanceState) {
		// Sets the layout that holds every id the @BindView fields above refer to.
		setContentView(R.layout.activity_change_pwd);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		FlowerCollector.onResume(this);
		// onPause ends a page under the same string resource, so both calls must use matching
		// names.
		FlowerCollector.onPageStart(getResources().getString(R.string.activity_change_pwd));
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		FlowerCollector.onPause(this);
		FlowerCollector.onPageEnd(getResources().getString(R.string.activity_change_pwd));
	}

	@Override
	public void onPasswordChanged() {
		dismissLoadingDialog();
		showToast(R.string.change_pwd_success);
		startActivityAndFinish(LoginActivity.class);
	}

	@Override
	public void showError(String msg, int code) {
		dismissLoadingDialog();
		showToast(this, msg);
	}

	@Override
	public void hideLoading() {
		dismissLoadingDialog();
	}

	@Override
	public void showLoading() {					
		showLoadingDialog();
	}
	

	@Override
	public void initData() {
		presenter = new PasswordPresenter(context, this);
		uid = PreferenceUtils.getString(this, "UserInfo", "uid");
		main_title.setText(R.string.change_pwd_btn);
		public_head_left.setVisibility(View.VISIBLE);
	}

	@Override
	public void initListeners() {
		// The header back button and the hardware back key both leave through closePage.
		public_head_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closePage();
			}
		});
		
		btn_suery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a network the fields are not validated at all; only the network toast
				// appears.
				if(isNetworkConnected(ChangePwdActivity.this)){
					validateAndSubmit();
				}else{
					showToast(R.string.net_error);
				}
			}
		});
	}
	
	/**
	 * Marks every empty field, then compares values, and calls the presenter only if all checks
	 * pass. Example: old "a", new "b", confirm "c" gives the mismatch toast, and old "a", new "b",
	 * confirm "b" submits.
	 */
	private void validateAndSubmit(){
		String oldPwd = old_pwd.getText().toString();
		String newPwd = new_pwd.getText().toString();
		String surePwd = sury_pwd.getText().toString();
		
		 // Clears errors left from an earlier attempt, so only the current problems are shown.
		 old_pwd.setError(null);
		 new_pwd.setError(null);
		 sury_pwd.setError(null);
		// The last focus request wins, so the confirm field keeps focus unless a check below moves
		// it.
		old_pwd.requestFocus();
		new_pwd.requestFocus();
		sury_pwd.requestFocus();
		
		// These three ifs are independent, so every empty field gets its own error in one pass,
		// and the last empty one in order old, new, confirm ends up focused.
		if(TextUtils.isEmpty(oldPwd)){
		 old_pwd.setError(getResources().getString(R.string.change_pwd_old_warning));
		 old_pwd.requestFocus();
		}if(TextUtils.isEmpty(newPwd)){
			new_pwd.setError(getResources().getString(R.string.change_pwd_new_warning));
			new_pwd.requestFocus();
		}if(TextUtils.isEmpty(surePwd)){
			sury_pwd.setError(getResources().getString(R.string.change_pwd_sure_warning));
			sury_pwd.requestFocus();
		}
		// After the markers are set, any empty field stops the submit.
		if(TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(surePwd)){
			return;
		}
		// The old password is also compared with the confirmation. So old "a", new "b", confirm
		// "a" shows the same-as-old toast rather than the mismatch one.
		if((oldPwd.equals(newPwd)) || (oldPwd.equals(surePwd))){
			showToast(context, getResources().getString(R.string.change_pwd_new_old_warning));
		}else if(!newPwd.equals(surePwd)){
			showToast(context, getResources().getString(R.string.change_pwd_sure_new_warning));
		}else{
			// Only uid, oldPwd and newPwd are sent; the confirmation is checked locally and never
			// leaves the page.
			params = new HashMap<String, String>();
			params.put("uid", uid);
			params.put("oldPwd", old_pwd.getText().toString());
			params.put("newPwd", new_pwd.getText().toString());
			presenter.changePassword(params);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down of Back is taken over; it leaves through closePage and returns true so
		// the default handling is skipped.
		if((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)){
			closePage();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Drops the view references and then finishes the activity.
	 */
	public void closePage() {
		public_head_left = null;
		old_pwd = null;
		new_pwd = null;
		sury_pwd = null;
		btn_suery = null;
		finish();
	}

	/**
	 * No extras are read; title and header are set up in initData.
	 */
	@Override
	public void handleExtras(Bundle extras) {
	}

	@Override
	public void initViews() {
	}
	
}
