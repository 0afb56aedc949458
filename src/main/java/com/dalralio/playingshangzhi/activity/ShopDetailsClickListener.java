/*
 * Routes clicks on the shop detail screen. The right top-bar icon toggles a "more" popup and the
 * left one closes the screen. The popup's entries collect the shop, open its comments or share it,
 * and each one closes the popup while it is handled. The phone view dials the shop's number.
 */
package com.dalralio.playingshangzhi.activity;

import android.view.View;

import com.dalralio.playingshangzhi.ActivityLauncher;
import com.dalralio.playingshangzhi.R;
import com.dalralio.playingshangzhi.parser.CommonUtils;

class ShopDetailsClickListener implements View.OnClickListener {

    final ShopDetailsActivity activity;

    ShopDetailsClickListener(ShopDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == activity.topBar.getIv_right().getId()) {
            if (activity.morePopup.isShowing()) {
                activity.morePopup.dismiss();
            } else {
                // The popup is shifted left by twice the icon's width. For example, a 48-pixel
                // icon places it 96 pixels left of the icon's left edge.
                int offset = activity.topBar.getIv_right().getWidth();
                activity.morePopup.showAsDropDown(activity.topBar.getIv_right(), -offset * 2, 0);
            }
        } else if (v.getId() == activity.topBar.getIv_left().getId()) {
            activity.finish();
        } else {
            switch (v.getId()) {
                case R.id.more_collect:
                    activity.morePopup.dismiss();
                    activity.collectShop();
                    break;
                case R.id.more_comment:
                    // This reads activity.shop directly, so shop has to be set by the time the
                    // popup entry is used.
                    ActivityLauncher.openShopComment(activity.context, activity.shop.getShopId());
                    activity.morePopup.dismiss();
                    break;
                case R.id.more_share:
                    activity.morePopup.dismiss();
                    // Sharing is skipped silently until the shop info has loaded.
                    if (activity.infoLoaded) {
                        activity.share("");
                    }
                    break;
                case R.id.view_toPhone:
                    // Without a loaded shop there is no number to call, so the click does nothing.
                    if (activity.shop != null) {
                        CommonUtils.callPhone(activity, activity.shop.getPhone());
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
