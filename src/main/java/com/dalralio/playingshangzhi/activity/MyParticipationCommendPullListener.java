/*
 * Drives paging of MyParticipation's comment list from pull gestures by setting commendLoadFirst
 * and commendStart on the activity and then calling loadCommendData, which reads them, so the
 * fields must be set before that call.
 */
package com.dalralio.playingshangzhi.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;

class MyParticipationCommendPullListener implements OnRefreshListener2<ListView> {
    final MyParticipation activity;

    MyParticipationCommendPullListener(MyParticipation activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down stamps the list's update time first, then restarts from offset 0 with
        // commendLoadFirst true.
        activity.setUpdateTime(activity.commendList, true);
        activity.commendLoadFirst = true;
        activity.commendStart = 0;
        activity.loadCommendData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.commendLoadFirst = false;
        // The next page starts at the current count, e.g. 20 rows loaded gives commendStart = 20,
        // and the reply is appended.
        activity.commendStart = activity.commendData.size();
        activity.loadCommendData();
    }
}
