/*
 * Closes the hosting MyWebActivity on any tap, whatever view it is attached to.
 */
package com.dalralio.playingshangzhi.activity;

import android.view.View;

class MyWebCloseClickListener implements View.OnClickListener {
    final MyWebActivity activity;

    MyWebCloseClickListener(MyWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
