package com.dalralio.playingshangzhi.fragment;

import com.dalralio.playingshangzhi.callback.LoadViewCallback;

class MessageReloadListener implements LoadViewCallback {

    final ShangZiMessageFragment fragment;

    MessageReloadListener(ShangZiMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadAgain() {
        // Reload fetches from offset 0, and refreshing true makes the result replace dataList.
        fragment.refreshing = true;
        fragment.start = 0;
        fragment.requestMessages();
    }
}
