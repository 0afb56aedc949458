/*
 * Handles the web screen's back, forward and refresh buttons by driving the activity's WebView;
 * back is used only when canGoBack allows it.
 */
package com.dalralio.playingshangzhi.activity;

import android.view.View;

import com.dalralio.playingshangzhi.R;

class MyWebNavigationClickListener implements View.OnClickListener {
    final MyWebActivity activity;

    MyWebNavigationClickListener(MyWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goback:
                if (activity.webView.canGoBack()) {
                    activity.webView.goBack();
                }
                break;
            case R.id.goforward:
                activity.webView.goForward();
                break;
            case R.id.refresh:
                // The progress is shown first so the bar is visible before the reload starts
                // reporting through MyWebChromeClient.
                activity.showProgress();
                activity.webView.reload();
                break;
        }

    }
}
