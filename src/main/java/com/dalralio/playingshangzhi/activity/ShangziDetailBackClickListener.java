/*
 * Closes the detail screen when its back control is clicked, with no other checks.
 */
package com.dalralio.playingshangzhi.activity;

import android.view.View;

class ShangziDetailBackClickListener implements View.OnClickListener {

    final ShangziDetailActivity activity;

    ShangziDetailBackClickListener(ShangziDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
