/*
 * When the load view asks for another try, reloads the favourite-shop list from the start: it sets
 * the refresh flag, resets the page index to 0 and then loads.
 */
package com.dalralio.playingshangzhi.activity;

import com.dalralio.playingshangzhi.callback.LoadViewCallback;

class CollectionRefreshListener implements LoadViewCallback {

    final CollectionActivity collectionActivity;

    CollectionRefreshListener( CollectionActivity a ) {
        this.collectionActivity = a;
    }

    @Override
    public void onLoadAgain() {
        this.collectionActivity.isRefresh = true;
        this.collectionActivity.pageIndex = 0;
        this.collectionActivity.loadFavouriteShops();
    }

}
