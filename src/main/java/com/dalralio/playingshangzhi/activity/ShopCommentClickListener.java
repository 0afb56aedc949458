/*
 * Routes clicks on the shop comment screen. Back closes it, and send posts the checked comment as
 * the logged-in user, or shows the activity's popup when no one is logged in.
 */
package com.dalralio.playingshangzhi.activity;

import android.view.View;

import com.dalralio.playingshangzhi.MyApplication;
import com.dalralio.playingshangzhi.R;

class ShopCommentClickListener implements View.OnClickListener {

    final ShopCommentActivity activity;

    ShopCommentClickListener(ShopCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == activity.topBar.getIv_left().getId()) {
            activity.finish();
        } else {
            switch (v.getId()) {
                case R.id.send:
                    // Invalid input stops here, before the login check, so the popup only appears
                    // for a comment that passed the checks.
                    if (activity.checkCommentInput()) {
                        if (MyApplication.getInstance().isLoggedIn()) {
                            activity.sendComment(MyApplication.getInstance().getUserInfo().getUserId());
                        } else {
                            activity.showPopup();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
