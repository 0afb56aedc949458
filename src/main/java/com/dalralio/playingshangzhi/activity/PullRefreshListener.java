/*
 * Pages the favourite-shop list for the pull-to-refresh view. Pulling down stamps the update time
 * and reloads from page index 0 with the refresh flag set. Pulling up clears the flag and uses the
 * current list size as the next start.
 */
package com.dalralio.playingshangzhi.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

    final CollectionActivity collectionActivity;

    PullRefreshListener( CollectionActivity a ) {
        this.collectionActivity = a;
    }

    @Override
    public void onPullDownToRefresh( PullToRefreshBase<ListView> refreshView ) {
        this.collectionActivity.setUpdateTime( this.collectionActivity.pullToRefreshList, true );
        this.collectionActivity.isRefresh = true;
        this.collectionActivity.pageIndex = 0;
        this.collectionActivity.loadFavouriteShops();
    }

    @Override
    public void onPullUpToRefresh( PullToRefreshBase<ListView> refreshView ) {
        this.collectionActivity.isRefresh = false;
        // The offset is an item count: with 20 shops loaded, the next request starts at 20.
        this.collectionActivity.pageIndex = this.collectionActivity.shops.size();
        this.collectionActivity.loadFavouriteShops();
    }
}
