package com.dalralio.playingshangzhi.activity;

import com.dalralio.playingshangzhi.callback.LoadViewCallback;

class MyParticipationRefreshCallback implements LoadViewCallback {
    final MyParticipation activity;

    MyParticipationRefreshCallback(MyParticipation activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadAgain() {
        activity.commendLoadFirst = true;
        activity.commendStart = 0;
        activity.loadCommendData();
    }
}
