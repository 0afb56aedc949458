/*
 * Handles taps in ShopCommentActivity's login popup: each known button closes it through
 * dismissPopup first, then tv_photograph opens login and tv_gallery opens registration with the
 * activity as context, while tv_cancel only closes it.
 */
package com.dalralio.playingshangzhi.activity;

import android.view.View;

import com.dalralio.playingshangzhi.ActivityLauncher;
import com.dalralio.playingshangzhi.R;

class ShopCommentLoginPopupListener implements View.OnClickListener {

    final ShopCommentActivity activity;

    ShopCommentLoginPopupListener(ShopCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Other ids fall through to default and leave the popup open.
        switch (v.getId()) {
            case R.id.tv_photograph:
                activity.dismissPopup();
                ActivityLauncher.openLogin(activity);
                break;
            case R.id.tv_gallery:
                activity.dismissPopup();
                ActivityLauncher.openRegister(activity);
                break;
            case R.id.tv_cancel:
                activity.dismissPopup();
                break;
            default:
                break;
        }
    }
}
