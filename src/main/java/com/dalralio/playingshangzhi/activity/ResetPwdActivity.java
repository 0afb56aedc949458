/*
 * Completes password recovery for the phone number taken from the intent. The user enters the code
 * sent to that number and a new password twice; the code is checked with the server, and only a
 * passed check triggers the reset request. Three requests share one callback pair and are told
 * apart by request code: 8 resends the code, 9 verifies it and 16 sets the new password. A
 * 60-second countdown keeps the resend control disabled. It starts on entry and on every resend,
 * is cancelled with the control re-enabled when a resend fails, and is cancelled again in
 * onDestroy.
 */
package com.dalralio.playingshangzhi.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dalralio.playingshangzhi.R;
import com.dalralio.playingshangzhi.net.ApiClient;
import com.dalralio.playingshangzhi.net.ResultCallback;
import com.dalralio.playingshangzhi.model.ApiResult;
import com.dalralio.playingshangzhi.parser.CommonUtils;
import com.dalralio.playingshangzhi.parser.LoadingDialog;
import com.dalralio.playingshangzhi.parser.ResponseParser;
import com.dalralio.playingshangzhi.parser.StringUtils;
import com.dalralio.playingshangzhi.widget.TopBarView;

public class ResetPwdActivity extends KeyboardHideActivity implements ResultCallback {
	TopBarView topBar;
	private TextView verificationTips;
	private EditText verificationCodeEdit;
	private EditText pwdEdit;
	private EditText pwdAgainEdit;
	private TextView nextView;
	TextView sendAgainView;
	
	String phone;
	private String password;
	private String verificationCode;
	private CountDownTimer countDownTimer;

	View.OnClickListener clickListener = new ResetPwdClickListener(this);
	
	private void initViews() {
		topBar = (TopBarView) findViewById(R.id.top_bar);
		verificationTips = (TextView)findViewById(R.id.verification_tips);
		verificationCodeEdit = (EditText)findViewById(R.id.ed_verification_code);
		pwdEdit = (EditText)findViewById(R.id.ed_pwd);
		pwdAgainEdit = (EditText)findViewById(R.id.ed_pwd_agin);
		nextView = (TextView)findViewById(R.id.next);
		sendAgainView = (TextView)findViewById(R.id.send_again);
		
		topBar.setTitle(getString(R.string.reset_pwd));
		topBar.getIv_left().setOnClickListener(clickListener);
		nextView.setOnClickListener(clickListener);
		sendAgainView.setOnClickListener(clickListener);
	}
	
	private void showPhoneTips(String phone){
		String tips = getString(R.string.verification_tips);
		tips += phone;
		verificationTips.setText(tips);
	}
	
	/**
	 * Without a phone number there is nothing to verify against, so the screen closes at once;
	 * otherwise the countdown starts immediately on entry.
	 */
	private void initPhone(){
		phone = getIntent().getStringExtra("phone");
		if(StringUtils.isEmpty(phone)){
			finish();
		}else{
			showPhoneTips(phone);
			startCountDown();
		}
	}
	
	/**
	 * 发送验证码
	 */
	final void sendVerificationCode(String contact) {
		if (StringUtils.isEmpty(contact)) {
			CommonUtils.showToast(this, getString(R.string.empty_phone));
			return;
		}

		// The countdown starts before the request is sent, so the resend control is disabled while
		// the request is pending; a failed send undoes this in handleSendCodeResult or onFailure.
		startCountDown();
		LoadingDialog.show(this, getResources().getString(R.string.wait));
		RequestParams params = new RequestParams();
		params.put("contact", contact);
		params.put("type", 0);
		
		ApiClient.sendRequest(ApiClient.getApiUrl("sendcode"),
				8, params, this);
	}
	
	private void handleSendCodeResult(String response) {
		ApiResult result = ResponseParser.parseResult(response);
		if (!result.isSuccess()) {
			// Cancelling stops the ticks, and the control is re-enabled with its listener
			// re-attached so the user can ask for a new code at once.
			if (countDownTimer != null) {
				countDownTimer.cancel();
				
				sendAgainView.setEnabled(true);
				sendAgainView.setText("重新发送");
				sendAgainView.setOnClickListener(clickListener);
			}
			
			CommonUtils.showToast(this, getString(R.string.sendcode_error));
		}
	}
	
	/**
	 * Must run before verifyCode, which sends the verificationCode field filled here. The code is
	 * taken as typed, while both passwords are trimmed, so " abc123 " counts as 6 characters and
	 * passes.
	 */
	final boolean validateInput() {
		verificationCode = verificationCodeEdit.getText().toString();
		password = pwdEdit.getText().toString().trim();
		String confirmPassword = pwdAgainEdit.getText().toString().trim();
		
		if (StringUtils.isEmpty(verificationCode)) {
			CommonUtils.showToast(this, getString(R.string.input_verification_code));
			return false;
		}
		if (StringUtils.isEmpty(password)) {
			CommonUtils.showToast(this, getString(R.string.et_input_paw));
			return false;
		}
		
		if (password.length() < 6) {
			CommonUtils.showToast(this, "新密码请确保6个字符");
			return false;
		}

		if (!password.equals(confirmPassword)) {
			CommonUtils.showToast(this, getString(R.string.et_paw_nomatch));
			return false;
		}
		
		return true;
	}
	
	private void startCountDown(){
		// 倒计时
		sendAgainView.setEnabled(false);
		// 60 * 1000 ms in total with a tick every 1000 ms, so 60 one-second ticks.
		countDownTimer = new ResetPwdCountDownTimer(
				this, 60 * 1000, 1000);
		countDownTimer.start();
	}	

	final void verifyCode() {
		// 验证验证码
		LoadingDialog.show(this, getResources().getString(R.string.wait));
		RequestParams params = new RequestParams();
		params.put("contact", phone);
		params.put("code", verificationCode);
		
		ApiClient.sendRequest(ApiClient.getApiUrl("codeverify"),
				9, params, this);
	}

	private void resetPassword() {
		LoadingDialog.show(this, getResources().getString(R.string.wait));
		RequestParams params = new RequestParams();
		// The intent's phone doubles as the mobile parameter, and password is the trimmed value
		// stored by validateInput.
		params.put("mobile", phone);
		params.put("password", password);
		ApiClient.sendRequest(ApiClient.getApiUrl("resetPaw"),
				16, params, this);
	}

	@Override
	public void onFailure(Exception e, int requestCode) {
		// Dismissed first for every request code, so a failed request never leaves the dialog
		// showing.
		LoadingDialog.dismiss();
		
		switch (requestCode) {
		case 8:
			if (countDownTimer != null) {
				countDownTimer.cancel();
				
				sendAgainView.setEnabled(true);
				sendAgainView.setText("重新发送");
				sendAgainView.setOnClickListener(clickListener);
			}
			
			CommonUtils.showToast(this, getString(R.string.link_fall));
			break;
		case 9:
			CommonUtils.showToast(this, getString(R.string.link_fall));
			break;
		}
	}

	@Override
	public void onSuccess(String response, int requestCode) {
		switch (requestCode) {
		case 8:
			LoadingDialog.dismiss();
			handleSendCodeResult(response);
			break;
		case 9:
			// Success is judged by the raw reply containing the text SUCCESS, not by
			// ResponseParser; on success the dialog is left up because resetPassword shows it
			// again for the next request.
			if (!response.contains("SUCCESS")) {
				LoadingDialog.dismiss();
				CommonUtils.showToast(this,
						getString(R.string.verification_error));
			} else {
				resetPassword();
			}
			break;
		case 16:
			LoadingDialog.dismiss();
			if (response.contains("SUCCESS")) {
				CommonUtils.showToast(this,
						getString(R.string.resetpaw_success));
				finish();
			} else {
				CommonUtils.showToast(this,
						getString(R.string.resetpaw_fail));
			}
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_pwd);
		initViews();
		initPhone();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further ticks from reaching the views of a destroyed activity.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}
}
