/*
 * Reloads the comment list from offset 0 when the reload tip is tapped: commendLoadFirst and
 * commendStart are reset before loadCommendData reads them, with no update-time stamp.
 */
package com.dalralio.playingshangzhi.activity;

import com.dalralio.playingshangzhi.callback.LoadViewCallback;

class MyParticipationCommendRefreshCallback implements LoadViewCallback {
    final MyParticipation activity;

    MyParticipationCommendRefreshCallback(MyParticipation activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadAgain() {
        activity.commendLoadFirst = true;
        activity.commendStart = 0;
        activity.loadCommendData();
    }
}
