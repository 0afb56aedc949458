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
        // Pull-down refetches from offset 0, and enabled true makes the callback replace dataList.
        fragment.enabled = true;
        fragment.start = 0;
        fragment.requestPublishData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up asks for rows after those already held, and enabled false keeps them in the
        // list.
        fragment.enabled = false;
        fragment.start = fragment.dataList.size();
        fragment.requestPublishData();
    }
}
