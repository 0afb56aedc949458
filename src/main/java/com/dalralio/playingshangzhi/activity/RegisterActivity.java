/*
 * First step of registration: the user picks a country prefix and enters a phone number, and the
 * activity asks the server to send a verification code. Clicks on the back arrow, country row,
 * agreement text and next button all go to one listener built with this activity, which reaches
 * sendCode and showCountryPicker. A reply to request id 8 closes the loading dialog. A successful
 * result opens the verification screen and finishes this one; any other result shows an error
 * toast.
 */
package com.dalralio.playingshangzhi.activity;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalralio.playingshangzhi.ActivityLauncher;
import com.dalralio.playingshangzhi.R;
import com.dalralio.playingshangzhi.net.ApiClient;
import com.dalralio.playingshangzhi.net.ResultCallback;
import com.dalralio.playingshangzhi.parser.CommonUtils;
import com.dalralio.playingshangzhi.parser.LoadingDialog;
import com.dalralio.playingshangzhi.parser.PhonePrefixPicker;
import com.dalralio.playingshangzhi.parser.ResponseParser;
import com.dalralio.playingshangzhi.parser.StringUtils;
import com.dalralio.playingshangzhi.widget.TopBarView;

/**
 * 注册第一个页面
 * 
 */
public class RegisterActivity extends Activity implements ResultCallback {
	TopBarView topBar;
	EditText phoneEdit;
	PhonePrefixPicker prefixPicker;
	/**
	 * countryCode defaults to 86 and is shown in the country row as "(+86)".
	 */
	String phone, countryCode = "86";
	TextView countryNumView;

	private LinearLayout countryLayout;
	private TextView nextView, dealView;

	private View.OnClickListener clickListener = new RegisterClickListener(this);

	private void initViews() {

		topBar = (TopBarView) findViewById(R.id.top_bar);
		countryLayout = (LinearLayout) findViewById(R.id.countrylayout);
		countryNumView = (TextView) findViewById(R.id.country_num);
		phoneEdit = (EditText) findViewById(R.id.ed_phone);
		nextView = (TextView) findViewById(R.id.next);
		dealView = (TextView) findViewById(R.id.tv_deal);

		// Sets the paint flags to underline only, which replaces any flags the paint already had.
		dealView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		dealView.setOnClickListener(clickListener);

		topBar.setTitle(getString(R.string.register));
		countryNumView.setText("China  " + "中国" + "(+" + countryCode + ")");

		topBar.getIv_left().setOnClickListener(clickListener);
		countryLayout.setOnClickListener(clickListener);
		nextView.setOnClickListener(clickListener);
	}

	final void sendCode(String number) {
		// An empty number only shows a toast; no dialog appears and no request is sent.
		if (StringUtils.isEmpty(number)) {
			CommonUtils.showToast(this, getString(R.string.empty_phone));
		} else {
			LoadingDialog.show(this, getResources().getString(R.string.wait));
			com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
			params.put("contact", number);
			params.put("type", 0);
			ApiClient.sendRequest(ApiClient.getApiUrl("sendcode"),
					8, params, this);
		}
	}

	final void showCountryPicker() {
		// The picker is created once and reused, but a fresh item listener is passed on each show.
		if (prefixPicker == null) {
			prefixPicker = new PhonePrefixPicker();
		}

		RegisterCountryItemClickListener listener = new RegisterCountryItemClickListener(
				RegisterActivity.this);
		prefixPicker.showDialog(listener, RegisterActivity.this);
	}

	private void verifyCode(String data) {
		CommonUtils.logDebug("", "验证码是---" + data);
		/**
		 * 验证码发送成功，跳到验证码输入页面
		 */
		if (ResponseParser.parseResult(data).isSuccess()) {
			// Passes the phone field on to the verification screen, not the number given to
			// sendCode.
			ActivityLauncher.openVerification(RegisterActivity.this, phone);
			finish();
		} else {
			CommonUtils.showToast(this, getString(R.string.sendcode_error));
		}
	}

	@Override
	public void onFailure(Exception cause, int requestId) {
		// Only request id 8 is handled; its loading dialog is dismissed before the toast is shown.
		switch (requestId) {
		case 8:
			LoadingDialog.dismiss();
			CommonUtils.showToast(this, getString(R.string.link_fall));
			break;
		}
	}

	@Override
	public void onSuccess(String result, int requestId) {
		switch (requestId) {
		case 8:
			LoadingDialog.dismiss();
			verifyCode(result);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		initViews();
	}
}
