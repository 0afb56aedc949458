/*
 * Handles taps in ShopDetailsActivity's login popup: every known button closes the popup via
 * dismissPopup, then tv_photograph opens login and tv_gallery opens registration, both launched
 * with the activity's context field, while tv_cancel stops after closing.
 */
package com.dalralio.playingshangzhi.activity;

import android.view.View;

import com.dalralio.playingshangzhi.ActivityLauncher;
import com.dalralio.playingshangzhi.R;

class ShopDetailsLoginPopupListener implements View.OnClickListener {

    final ShopDetailsActivity activity;

    ShopDetailsLoginPopupListener(ShopDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Unrecognised ids are ignored and the popup stays up.
        switch (v.getId()) {
            case R.id.tv_photograph:
                activity.dismissPopup();
                ActivityLauncher.openLogin(activity.context);
                break;
            case R.id.tv_gallery:
                activity.dismissPopup();
                ActivityLauncher.openRegister(activity.context);
                break;
            case R.id.tv_cancel:
                activity.dismissPopup();
                break;
            default:
                break;
        }
    }
}
