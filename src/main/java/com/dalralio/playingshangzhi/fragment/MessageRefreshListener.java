/*
 * Pull-down reloads from offset 0 with a page of 100 and replaces the list. Pull-up asks for 50
 * more after the rows already held. MessageDataCallback compares the rows returned with this
 * pageSize to decide whether pull-up stays on.
 */
package com.dalralio.playingshangzhi.fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class MessageRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

    final ShangZiMessageFragment fragment;

    MessageRefreshListener(ShangZiMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        fragment.updateLastUpdatedLabel(fragment.listView, true);
        fragment.refreshing = true;
        fragment.start = 0;
        fragment.pageSize = 100;
        fragment.requestMessages();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        fragment.refreshing = false;
        fragment.start = fragment.dataList.size();
        fragment.pageSize = 50;
        fragment.requestMessages();
    }
}
