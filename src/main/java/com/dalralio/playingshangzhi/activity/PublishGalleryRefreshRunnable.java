/*
 * Wraps ImageUtil.refreshGallery for PublishActivity's imageDir in a Runnable; imageDir is read
 * when run executes, not at construction, so later changes to it are picked up.
 */
package com.dalralio.playingshangzhi.activity;

import com.dalralio.playingshangzhi.parser.ImageUtil;

class PublishGalleryRefreshRunnable implements Runnable {
    final PublishActivity activity;

    PublishGalleryRefreshRunnable(PublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Refreshes the gallery for activity.imageDir each time it runs.
        ImageUtil.refreshGallery(activity.imageDir);
    }
}
