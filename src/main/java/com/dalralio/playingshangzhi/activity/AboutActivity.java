/*
 * Shows the about screen: app name with the installed version, a row for the user agreement and a
 * row for checking updates. Clicks and the update-check response go to listener and callback
 * objects built with this activity. Those objects reach back into checkUpdate and showTipDialog,
 * which are final and package-visible. The new-version mark depends only on the latest version
 * already stored in MyApplication.
 */
package com.dalralio.playingshangzhi.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dalralio.playingshangzhi.MyApplication;
import com.dalralio.playingshangzhi.R;
import com.dalralio.playingshangzhi.net.ApiClient;
import com.dalralio.playingshangzhi.net.ResultCallback;
import com.dalralio.playingshangzhi.parser.CommonUtils;
import com.dalralio.playingshangzhi.parser.LoadingDialog;
import com.dalralio.playingshangzhi.widget.TopBarView;

public class AboutActivity extends Activity {

	TopBarView topBar;
	private ImageView newVertion;		//新版本提示
	private RelativeLayout deal;
	private RelativeLayout verCheck;
	private TextView versionText;
	Dialog dialog;
	
	private View.OnClickListener clickListener = new AboutClickListener(this);
	 
	/**
	 * 版本检查回调
	 */
	private ResultCallback updateCallback = new AboutUpdateCallback(this);

	private void initViews()
	{
		topBar = (TopBarView )findViewById(R.id.top_bar);
		topBar.setTitle("关于");
		topBar.getIv_left().setOnClickListener(clickListener);
		versionText = (TextView) findViewById(R.id.tv_version);
		deal = (RelativeLayout)findViewById(R.id.layout_deal) ;
		verCheck = (RelativeLayout)findViewById(R.id.layout_vertion_check) ;
		newVertion = (ImageView )findViewById(R.id.iv_new_vertion);
		deal.setOnClickListener(clickListener);
		verCheck.setOnClickListener(clickListener);
		String versionTextStr = getString(R.string.app_name)+"  "
				+"v"+CommonUtils.getVersionName(this);
		versionText.setText(versionTextStr);
		// Compares the stored double with the int version code; for example, latest 12 against
		// code 11 shows the mark, while 11 against 11 leaves it hidden.
		if (MyApplication.getInstance().getLatestVersion() > CommonUtils.getVersionCode(this))
			newVertion.setVisibility(View.VISIBLE);
	}
	
	final void showTipDialog(String tishi,final  String url)
	{
		
		// A null or empty download URL ends the method early, so no dialog is created and any
		// earlier dialog stays in the field.
		if (url==null||url.equals(""))
		{//没有下载地址，不弹出提示
			return;
		}
		
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_tv, null);
		TextView tv = (TextView)view.findViewById(R.id.tv_tishi);
		tv.setText(tishi);
		
		// The new dialog replaces whatever dialog the field held before; its confirm listener is
		// given the URL to act on.
		dialog = LoadingDialog.createDialog(view, this, true, "提示", false, new AboutDownloadClickListener(this,url));
		dialog.show();
	}
	
	final void checkUpdate()
	{
		LoadingDialog.show(this, getString(R.string.wait));
		String url = ApiClient.getApiUrl("update");
		RequestParams params = new RequestParams();
		params.put("appid","YOUR_APP_ID");
		params.put("devicetype","android");
		// Request code 21 comes back with the response to updateCallback, so that callback can
		// identify this request.
		ApiClient.sendRequest(url, 21, params, updateCallback);
	} 

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);
		initViews();
	}


}
