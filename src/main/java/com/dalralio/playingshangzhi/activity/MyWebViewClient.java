/*
 * Keeps link navigation inside the activity's WebView: each requested URL is stored in
 * activity.url, loaded in the same view, and the progress is shown; a load error hides the
 * progress.
 */
package com.dalralio.playingshangzhi.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class MyWebViewClient extends WebViewClient {
    final MyWebActivity activity;

    MyWebViewClient(MyWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        activity.url = url;
        view.loadUrl(activity.url);//新页面打开
        activity.showProgress();
        // Returning true tells WebView that the host has handled the URL, so it does not start a
        // load of its own.
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        activity.hideProgress();
    }
}
