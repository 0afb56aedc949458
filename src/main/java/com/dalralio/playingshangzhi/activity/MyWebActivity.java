/*
 * Shows a web page inside the activity. onCreate inflates the layout and calls initViews, which
 * wires the top bar, the progress bar, the back, refresh and forward buttons, and the WebView
 * clients. Only after that does loadPage read the "link" and "title" extras and load the URL. The
 * web client, chrome client and click listeners are each built with this activity, so they can
 * reach its package-level members such as updateProgress, showProgress and hideProgress. The
 * hardware back key steps back through the WebView history before it leaves the activity.
 */
package com.dalralio.playingshangzhi.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dalralio.playingshangzhi.R;
import com.dalralio.playingshangzhi.widget.TopBarView;

public class MyWebActivity extends Activity {
	WebView webView;
	private ProgressBar progressBar;

	private TopBarView topBar;

	private ImageView goBackView;
	private ImageView refreshView;
	private ImageView goForwardView;
	String url;
	private String title = "";

	private WebViewClient webViewClient = new MyWebViewClient(this);
	private WebChromeClient webChromeClient = new MyWebChromeClient(this);
	private View.OnClickListener clickListener = new MyWebNavigationClickListener(
			this);
	private View.OnClickListener leftClickListener = new MyWebCloseClickListener(
			this);

	/**
	 * Reads the extras only after initViews has run, so when "title" is absent the top bar keeps
	 * the empty title that initViews gave it.
	 */
	private void loadPage() {
		url = getIntent().getStringExtra("link");
		title = getIntent().getStringExtra("title");
		// the top bar was set up before the title was read
		if (title != null) {
			topBar.setTitle(title);
		}
		webView.loadUrl(url);
	}

	/**
	 * Values 0 to 99 show the bar at that value, 100 or above hides it, and negative values are
	 * ignored. For example, 42 shows the bar at 42 and 100 hides it.
	 */
	final void updateProgress(int progress) {
		if ((progress >= 0) && (progress < 100)) {
			progressBar.setProgress(progress);
			progressBar.setVisibility(View.VISIBLE);
		} else if (progress >= 100) {
			hideProgress();
		}
	}

	private void initViews() {

		topBar = (TopBarView) findViewById(R.id.top_view);
		topBar.setLeftImgVListener(leftClickListener);
		topBar.setTitle(title);
		progressBar = (ProgressBar) findViewById(R.id.load_progress);

		progressBar.setMax(100);
		progressBar.setProgress(0);

		goBackView = (ImageView) findViewById(R.id.goback);
		refreshView = (ImageView) findViewById(R.id.refresh);
		goForwardView = (ImageView) findViewById(R.id.goforward);

		webView = (WebView) findViewById(R.id.mywebview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(webChromeClient);

		goBackView.setOnClickListener(clickListener);
		refreshView.setOnClickListener(clickListener);
		goForwardView.setOnClickListener(clickListener);
	}

	final void showProgress() {
		progressBar.setProgress(0);
		progressBar.setVisibility(View.VISIBLE);
	}

	final void hideProgress() {
		progressBar.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myweb);
		initViews();
		loadPage();
	}

	@Override
	protected void onDestroy() {
		// Clears the WebView cache, including files on disk, when the activity is destroyed.
		webView.clearCache(true);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back only moves within the page history; when there is no history left, the default
		// handling closes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
