/*
 * Pages the shop list for the current category. Pull-down sets refreshing and reloads from offset
 * 0, and pull-up starts after the shops already loaded, for example at offset 30 when 30 are
 * shown.
 */
package com.dalralio.playingshangzhi.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class ShopTypeRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

    final ShopTypeActivity activity;

    ShopTypeRefreshListener(ShopTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        activity.refreshing = true;
        activity.loadShops(activity.classifyModel, 0);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        activity.refreshing = false;
        activity.loadShops(activity.classifyModel, activity.shops.size());
    }
}
