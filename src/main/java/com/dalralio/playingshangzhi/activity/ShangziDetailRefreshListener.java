/*
 * Pages the detail screen's comments. Pulling down reloads from the start, and pulling up loads
 * more after the comments already shown.
 */
package com.dalralio.playingshangzhi.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class ShangziDetailRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

    final ShangziDetailActivity activity;

    ShangziDetailRefreshListener(ShangziDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // The refreshing flag tells the response handler to clear the old list before adding the
        // results.
        activity.refreshing = true;
        activity.startIndex = 0;
        activity.requestComments();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        activity.refreshing = false;
        // The offset equals the number of comments loaded so far, so with 20 shown the next page
        // starts at 20.
        activity.startIndex = activity.comments.size();
        activity.requestComments();
    }
}
