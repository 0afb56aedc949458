/*
 * Forwards WebView page-load progress, 0 to 100, to MyWebActivity.updateProgress; the title
 * callback only defers to the default behavior.
 */
package com.dalralio.playingshangzhi.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class MyWebChromeClient extends WebChromeClient {
    final MyWebActivity activity;

    MyWebChromeClient(MyWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        activity.updateProgress(newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }
}
