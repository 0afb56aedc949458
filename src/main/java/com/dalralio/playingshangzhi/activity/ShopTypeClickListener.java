/*
 * Closes the shop type screen when the top bar's left icon is clicked. Clicks on any other view
 * are ignored.
 */
package com.dalralio.playingshangzhi.activity;

import android.view.View;

class ShopTypeClickListener implements View.OnClickListener {

    final ShopTypeActivity activity;

    ShopTypeClickListener(ShopTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == activity.topBar.getIv_left().getId()) {
            activity.finish();
        }
    }
}
