/*
 * Turns pulls on the comment list into loads: pulling down reloads from offset 0 with refreshing
 * set, and pulling up asks for the next page starting at the number of comments already held.
 */
package com.dalralio.playingshangzhi.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;

class PublishCommendPullListener implements OnRefreshListener2<ListView> {
    final PublishCommendActivity activity;

    PublishCommendPullListener(PublishCommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.setUpdateTime(activity.listView, true);
        activity.refreshing = true;
        activity.start = 0;
        activity.loadComments();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.refreshing = false;
        // For example, with 20 comments loaded, start becomes 20, the offset for the next page.
        activity.start = activity.comments.size();
        activity.loadComments();
    }
}
