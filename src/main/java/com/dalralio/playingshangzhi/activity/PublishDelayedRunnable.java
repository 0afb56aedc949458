package com.dalralio.playingshangzhi.activity;

import com.dalralio.playingshangzhi.parser.ImageUtil;

class PublishDelayedRunnable implements Runnable {
    final PublishActivity activity;

    PublishDelayedRunnable(PublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Refreshes the gallery for activity.imageDir each time it runs.
        ImageUtil.refreshGallery(activity.imageDir);
    }
}
