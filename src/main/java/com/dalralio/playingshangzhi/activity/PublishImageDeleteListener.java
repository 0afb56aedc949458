/*
 * Removes one picked image from the publish screen: the view's tag holds its path, the first equal
 * entry in imagePaths is removed, the view leaves imagesLayout, and the add button reappears while
 * fewer than ten children remain.
 */
package com.dalralio.playingshangzhi.activity;

import android.view.View;

import com.dalralio.playingshangzhi.parser.CommonUtils;

class PublishImageDeleteListener implements View.OnClickListener {
    final PublishActivity activity;
    private final View imageView;

    PublishImageDeleteListener(PublishActivity activity, View imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View v) {
        activity.dismissDeletePopup();
        String deleteImg = ((String) imageView.getTag());
        CommonUtils.logDebug("AA", "deleteImg=" + deleteImg);
        // The loop stops at the first match, so a duplicate path keeps its other copies in
        // imagePaths.
        for (int i = 0; i < activity.imagePaths.size(); i++) {
            String path = (String) activity.imagePaths.get(i);
            if (path.equals(deleteImg)) {
                CommonUtils.logDebug("AA", "deleteIndex=" + i);
                activity.imagePaths.remove(i);
                break;
            }
        }
        activity.imagesLayout.removeView(imageView);
        if (activity.imagesLayout.getChildCount() < 10) {
            activity.addButton.setVisibility(View.VISIBLE);
        }
    }
}
