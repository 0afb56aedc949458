/*
 * Pages the shop's comment list. Pull-down stamps the refresh time and reloads from offset 0, and
 * pull-up loads more after the comments already held.
 */
package com.dalralio.playingshangzhi.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class ShopCommentRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

    final ShopCommentActivity activity;

    ShopCommentRefreshListener(ShopCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Only the pull-down path updates the last-updated label, and load-more leaves it alone.
        activity.updateLastUpdated(activity.commentListView, true);
        activity.refreshing = true;
        activity.offset = 0;
        activity.loadComments();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        activity.refreshing = false;
        // For example, with 10 comments loaded the next request starts at offset 10.
        activity.offset = activity.comments.size();
        activity.loadComments();
    }
}
