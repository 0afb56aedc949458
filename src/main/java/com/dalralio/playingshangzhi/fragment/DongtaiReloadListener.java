package com.dalralio.playingshangzhi.fragment;

import com.dalralio.playingshangzhi.callback.LoadViewCallback;

class DongtaiReloadListener implements LoadViewCallback {

    final ShangZiDongtaiFragment fragment;

    DongtaiReloadListener(ShangZiDongtaiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadAgain() {
        // Reload starts again from offset 0, and refreshing true makes the result replace the list
        // instead of appending to it.
        fragment.refreshing = true;
        fragment.start = 0;
        fragment.requestPublishData();
    }
}
