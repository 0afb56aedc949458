/*
 * Starts password recovery: the user picks a country prefix and enters a phone number, and a
 * verification code is requested for it. A successful reply opens the reset-password screen with
 * that number and closes this one. The click listener drives requestCode and showCountryPicker,
 * and both network outcomes arrive under request code 8. The register layout is reused, with the
 * recovery hint made visible.
 */
package com.dalralio.playingshangzhi.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dalralio.playingshangzhi.ActivityLauncher;
import com.dalralio.playingshangzhi.R;
import com.dalralio.playingshangzhi.net.ApiClient;
import com.dalralio.playingshangzhi.net.ResultCallback;
import com.dalralio.playingshangzhi.model.ApiResult;
import com.dalralio.playingshangzhi.parser.CommonUtils;
import com.dalralio.playingshangzhi.parser.LoadingDialog;
import com.dalralio.playingshangzhi.parser.PhonePrefixPicker;
import com.dalralio.playingshangzhi.parser.ResponseParser;
import com.dalralio.playingshangzhi.parser.StringUtils;
import com.dalralio.playingshangzhi.widget.TopBarView;

public class SeekPasswordActivity extends Activity implements ResultCallback {
	TopBarView topBar;
	private LinearLayout countryLayout;
	TextView countryNumView;
	EditText phoneEdit;
	private TextView nextView;
	private TextView seekTipsView;
	
	PhonePrefixPicker prefixPicker;
	String phone;
	/**
	 * Defaults to 86, which initViews writes into the country label.
	 */
	String countryCode = "86";

	private View.OnClickListener clickListener = new SeekPasswordClickListener(
			this);


	private void initViews() {
		topBar = (TopBarView) findViewById(R.id.top_bar);
		seekTipsView = (TextView)findViewById(R.id.seek_tipstv);
		seekTipsView.setVisibility(View.VISIBLE);
		
		countryLayout = (LinearLayout) findViewById(R.id.countrylayout);
		countryNumView = (TextView) findViewById(R.id.country_num);
		phoneEdit = (EditText) findViewById(R.id.ed_phone);
		nextView = (TextView) findViewById(R.id.next);
		
		topBar.setTitle(getString(R.string.seekpassword));
		countryNumView.setText("China  中国" + "(+"
				+ countryCode + ")");
		topBar.getIv_left().setOnClickListener(clickListener);
		countryLayout.setOnClickListener(clickListener);
		nextView.setOnClickListener(clickListener);
	}
	
	final void requestCode(String contact) {
		if (StringUtils.isEmpty(contact)) {
			CommonUtils.showToast(this, getString(R.string.empty_phone));
			return;
		}

		LoadingDialog.show(this, getResources().getString(R.string.wait));
		RequestParams params = new RequestParams();
		params.put("contact", contact);
		// Same endpoint, parameters and request code 8 as the resend in ResetPwdActivity.
		params.put("type", 0);

		ApiClient.sendRequest(ApiClient.getApiUrl("sendcode"),
				8, params, this);
	}
	
	final void showCountryPicker() {
		// The picker is created on first use and reused afterwards, while a fresh item listener is
		// passed on every call.
		if (prefixPicker == null) {
			prefixPicker = new PhonePrefixPicker();
		}

		SeekPasswordCountryItemClickListener listener = new SeekPasswordCountryItemClickListener(
				this);
		prefixPicker.showDialog(listener, this);
	}
	
	private void handleVerifyResult(String response) {
		CommonUtils.logDebug("", "验证码是---" + response);
		
		ApiResult result = ResponseParser.parseResult(response);
		if (result.isSuccess()) {
			// The phone field, not the contact sent in requestCode, is what gets passed on, so it
			// must already hold the number when this reply arrives.
			ActivityLauncher.openResetPassword(this, phone);
			finish();
		} else {
			CommonUtils.showToast(this, getString(R.string.sendcode_error));
		}
	}

	@Override
	public void onFailure(Exception e, int requestCode) {
		switch (requestCode) {
		case 8:
			// Only request code 8 is issued here, so other codes fall through without action.
			LoadingDialog.dismiss();
			CommonUtils.showToast(this, getString(R.string.link_fall));
			break;
		}

	}

	@Override
	public void onSuccess(String response, int requestCode) {
		switch (requestCode) {
		case 8:
			LoadingDialog.dismiss();
			handleVerifyResult(response);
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
