/*
 * When the load view's retry fires, reloads the shop comments from offset 0 with refreshing set.
 * It works like a pull-down but leaves the last-updated label unchanged.
 */
package com.dalralio.playingshangzhi.activity;

import com.dalralio.playingshangzhi.callback.LoadViewCallback;

class ShopCommentReloadCallback implements LoadViewCallback {

    final ShopCommentActivity activity;

    ShopCommentReloadCallback(ShopCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadAgain() {
        activity.refreshing = true;
        activity.offset = 0;
        activity.loadComments();
    }
}
