/*
 * Collects a nickname and a password typed twice, checks them locally, and posts a registration
 * for the phone number passed in through the launching intent. The click listener calls register,
 * and the network layer answers through onSuccess or onFailure under request code 10. A successful
 * registration goes straight into the inherited login with the stored phone and password. The
 * loading dialog opened in register stays up through that login and is closed by onLoginSuccess,
 * showMessage or a failure branch.
 */
package com.dalralio.playingshangzhi.activity;

import android.os.Bundle;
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

public class RegisteredAccountActivity extends BaseLoginActivity implements ResultCallback {
	TopBarView topBar;
	EditText nicknameEdit;
	EditText pwdEdit;
	EditText pwdAgainEdit;
	TextView postView;
	String phone;

	private View.OnClickListener clickListener = new RegisteredAccountClickListener(
			this);

	/**
	 * Checks run in order and stop at the first failure with a single toast: empty nickname, empty
	 * password, empty repeat, fewer than 6 characters (a 5-character password is refused), then a
	 * mismatch between the two entries.
	 */
	final void register(String nickname, String password, String passwordAgain, String mobile) {
		if (StringUtils.isEmpty(nickname)) {
			CommonUtils.showToast(this, getString(R.string.empty_name));
			return;
		}
		if (StringUtils.isEmpty(password)) {
			CommonUtils.showToast(this, getString(R.string.empty_pwd));
			return;
		}
		if (StringUtils.isEmpty(passwordAgain)) {
			CommonUtils.showToast(this, getString(R.string.empty_pwd_again));
			return;
		}
		if (password.length() < 6) {
			CommonUtils.showToast(this,
					getString(R.string.pwd_length_little));
			return;
		}
		if (!password.equals(passwordAgain)) {
			CommonUtils.showToast(this,
					getString(R.string.input_pwd_different));
			return;
		}
		
		// Kept in a field because the server reply arrives later and handleRegisterResult needs it
		// to log in; that login uses the intent's phone field, not the mobile argument.
		pwd = password;
		LoadingDialog.show(this, getString(R.string.wait));
		RequestParams params=new RequestParams();
		params.put("nickname", nickname);
		params.put("password", password);
		params.put("type", 2);
		params.put("mobile", mobile);
		
		// Request code 10 is what onSuccess and onFailure switch on to route this reply.
		ApiClient.sendRequest(ApiClient.getApiUrl("userregister"),
				10, params, this);
	}

	private void initViews() {
		topBar = (TopBarView) findViewById(R.id.top_bar);
		topBar.setTitle(getString(R.string.registeredaccount));
		topBar.getIv_left().setOnClickListener(clickListener);
		nicknameEdit = (EditText) findViewById(R.id.nickname);
		pwdEdit = (EditText) findViewById(R.id.ed_pwd);
		pwdAgainEdit = (EditText) findViewById(R.id.ed_pwd_agin);
		postView = (TextView) findViewById(R.id.post);
		postView.setOnClickListener(clickListener);
	}
	
	private String pwd;
	private void handleRegisterResult(String response){
		ApiResult result = ResponseParser.parseResult(response);
		CommonUtils.logDebug("", "注册----"+response);
		if (result.isSuccess()) {
			
			// The loading dialog is not dismissed on this path; onLoginSuccess and showMessage
			// close it instead.
			setShowProgress(false);
			startLogin(phone, pwd);
			
		} else {
			LoadingDialog.dismiss();
			CommonUtils.showToast(this, result.getMessage());
		}
	}
	
	private void readIntentPhone(){
		phone = getIntent().getStringExtra("phone");
		if(StringUtils.isEmpty(phone)){
		}
	}

	@Override
	public void onLoginSuccess() {
		super.onLoginSuccess();
		LoadingDialog.dismiss();
		finish();
	}

	@Override
	public void onFailure(Exception e, int requestCode) {
		switch (requestCode) {
		case 10:
			LoadingDialog.dismiss();
			CommonUtils.showToast(this, getString(R.string.link_fall));
			break;
		}

	}

	@Override
	public void showMessage(String message) {
		super.showMessage(message);
		LoadingDialog.dismiss();
	}

	@Override
	public void onSuccess(String response, int requestCode) {
		switch (requestCode) {
		case 10:
			handleRegisterResult(response);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registered_account);
		initViews();
		
		readIntentPhone();
	}
}
