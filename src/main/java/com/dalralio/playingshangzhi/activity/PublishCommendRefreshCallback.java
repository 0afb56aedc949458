/*
 * A retry from the load view repeats a full reload, with refreshing on, offset 0 and then
 * loadComments, the same as a pull-down except that no update time is set.
 */
package com.dalralio.playingshangzhi.activity;

import com.dalralio.playingshangzhi.callback.LoadViewCallback;

class PublishCommendRefreshCallback implements LoadViewCallback {
    final PublishCommendActivity activity;

    PublishCommendRefreshCallback(PublishCommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadAgain() {
        activity.refreshing = true;
        activity.start = 0;
        activity.loadComments();
    }
}
