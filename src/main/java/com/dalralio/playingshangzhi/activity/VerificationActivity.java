/*
 * Verifies the phone passed in the intent extra "phone". It shows the number, starts a 60-second
 * resend countdown, and sends resends (request 8, "sendcode") and code checks (request 9,
 * "codeverify") through ApiClient, with itself as the callback. A failed send cancels the
 * countdown and re-enables the resend button. A reply to request 9 that contains SUCCESS opens the
 * account step and closes this screen, and the timer is cancelled in onDestroy.
 */
package com.dalralio.playingshangzhi.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dalralio.playingshangzhi.ActivityLauncher;
import com.dalralio.playingshangzhi.R;
import com.dalralio.playingshangzhi.model.ApiResult;
import com.dalralio.playingshangzhi.net.ApiClient;
import com.dalralio.playingshangzhi.net.ResultCallback;
import com.dalralio.playingshangzhi.parser.CommonUtils;
import com.dalralio.playingshangzhi.parser.LoadingDialog;
import com.dalralio.playingshangzhi.parser.ResponseParser;
import com.dalralio.playingshangzhi.parser.StringUtils;
import com.dalralio.playingshangzhi.widget.TopBarView;

public class VerificationActivity extends KeyboardHideActivity implements ResultCallback {
	/**
	 * The field initializer runs before onCreate, so the listener already exists when initViews
	 * attaches it.
	 */
	View.OnClickListener clickListener=new VerificationClickListener(this);
	TopBarView topBar;
	private TextView verificationTips;
	/**
	 * 下一步
	 */
	private TextView nextButton;
	/**
	 * 重新发送
	 */
	TextView sendAgainButton;
	EditText codeInput;
	private EditText pwdInput;
	private EditText pwdAgainInput;
	/**
	 * Only the most recently started timer is kept, and that is the one cancelled on failure or
	 * destroy.
	 */
	private CountDownTimer countDownTimer;
	String phone;
	private void initViews() {
		topBar=(TopBarView) findViewById(R.id.top_bar);
		verificationTips = (TextView) findViewById(R.id.verification_tips);
		nextButton = (TextView) findViewById(R.id.next);
		sendAgainButton = (TextView) findViewById(R.id.send_again);
		codeInput=(EditText) findViewById(R.id.ed_verification_code);
		pwdInput=(EditText) findViewById(R.id.ed_pwd);
		pwdAgainInput=(EditText) findViewById(R.id.ed_pwd_agin);
		topBar.setTitle(getString(R.string.msg_verification));
		nextButton.setOnClickListener(clickListener);
		sendAgainButton.setOnClickListener(clickListener);
		topBar.getIv_left().setOnClickListener(clickListener);
	}
	private void setTipsPhone(String phone){
		verificationTips.setText(getString(R.string.verification_tips)+phone);
	}
	void verifyCode(String code,String phone){
		// An empty code stops here with a toast, before any dialog or request.
		if(StringUtils.isEmpty(code)){
			CommonUtils.showToast(this,getString(R.string.input_verification_code));
			return;
		}
		LoadingDialog.show(this, getResources().getString(R.string.wait));//提示框
		RequestParams params = new RequestParams();
		params.put("contact", phone);//手机号
		params.put("code", code);//手机收到的验证码
		ApiClient.sendRequest(ApiClient.getApiUrl("codeverify"), 9, params, this);
	}
	private void initPhone(){
		phone=getIntent().getStringExtra("phone");
		if(StringUtils.isEmpty(phone)){
			// Without a phone the screen closes at once and no countdown starts.
			finish();
		}else{
			setTipsPhone(phone);
			startCountDown();
		}
	}
	/*
	 * 发送验证码
	 */
	final void sendCode(String phone) {
		if(StringUtils.isEmpty(phone)){
			CommonUtils.showToast(this,getString(R.string.empty_phone));
			return;
		}
		// The countdown starts before the request goes out, so resend is disabled at once;
		// handleSendCodeResult or onFailure re-enable it if the send fails.
		startCountDown();
		
		LoadingDialog.show(this, getResources().getString(R.string.wait));//提示框
		RequestParams params = new RequestParams();
		params.put("contact", phone);//手机号
		params.put("type", 0);//发送模式
		ApiClient.sendRequest(ApiClient.getApiUrl("sendcode"), 8, params, this);

	}
	private void startCountDown(){
		sendAgainButton.setEnabled(false);
		// A 60,000 ms countdown that ticks every 1,000 ms.
		countDownTimer = new VerificationCountDownTimer(this, 1000 * 60, 1000);
		countDownTimer.start();
	}
	private void handleSendCodeResult(String content){
		ApiResult result=ResponseParser.parseResult(content);
		if(!result.isSuccess()){
			if (null != countDownTimer) {//取消当前倒计时
				countDownTimer.cancel();
				sendAgainButton.setEnabled(true);
				sendAgainButton.setText("重新发送");
				sendAgainButton.setOnClickListener(clickListener);
			}
			CommonUtils.showToast(this,getString(R.string.sendcode_error));
		}
	}
	@Override
	public void onFailure(Exception error, int requestCode) {
		LoadingDialog.dismiss();
		// Only a failed send (8) resets the countdown; a failed check (9) leaves it running.
		switch (requestCode) {
		case 8:
			if (null != countDownTimer) {//取消当前倒计时
				countDownTimer.cancel();
				sendAgainButton.setEnabled(true);
				sendAgainButton.setText("重新发送");
				sendAgainButton.setOnClickListener(clickListener);
			}
			CommonUtils.showToast(this,getString(R.string.link_fall));
			break;
		case 9:
			CommonUtils.showToast(this,getString(R.string.link_fall));
			break;

		default:
			break;
		}
	}

	@Override
	public void onSuccess(String data, int requestCode) {
		switch (requestCode) {
		case 8:
			LoadingDialog.dismiss();
			handleSendCodeResult(data);
			break;
		case 9:
			LoadingDialog.dismiss();
			// Success here is judged by the raw text containing SUCCESS, not by
			// ResponseParser.parseResult as it is for request 8.
			if(data.contains("SUCCESS")){
				ActivityLauncher.openRegisteredAccount(this,phone);
				finish();
			}else{
				CommonUtils.showToast(this,getString(R.string.verification_error));
			}
			break;

		default:
			break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verification);
		initViews();
		// initPhone needs the views from initViews, because it writes verificationTips and
		// disables sendAgainButton.
		initPhone();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != countDownTimer) {
			countDownTimer.cancel();
		}
	}

}
