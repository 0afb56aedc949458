/*
 * Shows the user agreement in a WebView. The URL comes from the "htmlurl" extra, and the first
 * zoom is fitted to the screen width.
 */
package com.dalralio.playingshangzhi.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dalralio.playingshangzhi.R;
import com.dalralio.playingshangzhi.widget.TopBarView;

/**
 * 
 * 用户协议
 */
public class UserDealActivity extends Activity {
	
	TopBarView topBar;

	private WebView webView;
	private String htmlUrl ="";
	
	
	/**
	 * 基本监听事件
	 */
	private View.OnClickListener backListener = new UserDealClickListener(this);
	
	
	/**
	 * 初始化界面
	 */
	private void initViews(){
		topBar = (TopBarView) findViewById(R.id.top_bar);
		topBar.setTitle("用户协议");
		//绑定返回点击事件
		topBar.getIv_left().setOnClickListener(backListener);
		webView = (WebView) this.findViewById(R.id.web);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);//支持js  
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		// The scale is set before loadUrl so the page first appears at the fitted zoom.
		webView.setInitialScale(calcInitialScale());
		loadUrl();
	};
	/**
	 * 装载webView
	 * 
	 */
	private void loadUrl(){
		htmlUrl = getIntent().getStringExtra("htmlurl");
		// Only a URL containing ".html" is loaded, and anything else leaves the WebView blank.
		if (htmlUrl.contains(".html")) {
			 webView.loadUrl(htmlUrl);  
		}
		
	}
	
	/**
	 * 计算默认大小
	 * @return
	 */
	private int calcInitialScale(){
		int winWidth  = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		// The scale is a percentage of a 720-pixel-wide page. A 1080-pixel screen gives
		// 1080/720*100 = 150, and a 480-pixel screen gives 66 after the cast truncates.
		int srcWidth = 720;
		return (int) (winWidth / (float)srcWidth * 100);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_deal);
		initViews();
	}
}
