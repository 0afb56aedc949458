package com.dalralio.playingshangzhi.fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class DongtaiRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

    final ShangZiDongtaiFragment fragment;

    DongtaiRefreshListener(ShangZiDongtaiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        fragment.updateLastUpdatedLabel(fragment.listView, true);
        // Pull-down refetches from offset 0, and refreshing true makes the callback replace dataList.
        fragment.refreshing = true;
        fragment.start = 0;
        fragment.requestPublishData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up asks for rows after those already held, and refreshing false keeps them in the
        // list.
        fragment.refreshing = false;
        fragment.start = fragment.dataList.size();
        fragment.requestPublishData();
    }
}
