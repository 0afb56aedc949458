/*
 * Reloads the publish list from offset 0 when the reload tip is tapped: publishLoadFirst and
 * publishStart are reset before loadPublishData reads them, and no update time is stamped.
 */
package com.dalralio.playingshangzhi.activity;

import com.dalralio.playingshangzhi.callback.LoadViewCallback;

class MyParticipationPublishRefreshCallback implements LoadViewCallback {
    final MyParticipation activity;

    MyParticipationPublishRefreshCallback(MyParticipation activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadAgain() {
        activity.publishLoadFirst = true;
        activity.publishStart = 0;
        activity.loadPublishData();
    }
}
