/*
 * Dispatches taps on the publish screen: the right top-bar icon starts uploading, the left one
 * calls submitAndFinish, and the add, gallery, camera and cancel ids open or close the photo
 * popup.
 */
package com.dalralio.playingshangzhi.activity;

import android.view.View;

import com.dalralio.playingshangzhi.R;

class PublishActivityClickListener implements View.OnClickListener {
    final PublishActivity activity;

    PublishActivityClickListener(PublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The top-bar ids come from views, not constants, so they are compared before the switch
        // on resource ids.
        if (v.getId() == activity.topBar.getIv_right().getId()) {
            // Nothing is uploaded when checkContent fails; otherwise uploadNext starts a chain
            // that PublishRequestListener continues after each image upload succeeds.
            if (activity.checkContent()) {
                activity.uploadNext();
            }
        } else if (v.getId() == activity.topBar.getIv_left().getId()) {
            activity.submitAndFinish();
        } else {
            switch (v.getId()) {
                case R.id.iv_add:// 添加图片
                    activity.showPhotoPopup();
                    break;
                case R.id.tv_gallery:// 相册
                    activity.pickFromGallery();
                    activity.dismissPhotoPopup();
                    break;
                case R.id.tv_photograph:// 拍照
                    activity.takePhoto(activity.imageUri);
                    activity.dismissPhotoPopup();
                    break;
                case R.id.tv_cancel:// 取消
                    activity.dismissPhotoPopup();
                    break;

                default:
                    break;
            }
        }
    }
}
