/*
 * Drives paging of MyParticipation's publish list from pull gestures: each callback sets
 * publishLoadFirst and publishStart on the activity, then calls loadPublishData, so the fields
 * have to be written before that call.
 */
package com.dalralio.playingshangzhi.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;

class MyParticipationPublishPullListener implements OnRefreshListener2<ListView> {
    final MyParticipation activity;

    MyParticipationPublishPullListener(MyParticipation activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down stamps the list's update time, then restarts from offset 0 with
        // publishLoadFirst true.
        activity.setUpdateTime(activity.publishList, true);
        activity.publishLoadFirst = true;
        activity.publishStart = 0;
        activity.loadPublishData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.publishLoadFirst = false;
        // The next page starts at the current count, e.g. 20 rows loaded gives publishStart = 20,
        // and the reply is appended.
        activity.publishStart = activity.publishData.size();
        activity.loadPublishData();
    }
}
