package com.dalralio.playingshangzhi.activity;

import com.dalralio.playingshangzhi.listener.LoadViewCallback;

class ShopCommentReloadCallback implements LoadViewCallback {

    final ShopCommentActivity activity;

    ShopCommentReloadCallback(ShopCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReload() {
        activity.refreshing = true;
        activity.offset = 0;
        activity.loadComments();
    }
}
