/*
 * Any tap it receives just dismisses the publish screen's delete popup, without deleting anything.
 */
package com.dalralio.playingshangzhi.activity;

import android.view.View;

class PublishActionClickListener implements View.OnClickListener {
    final PublishActivity activity;

    PublishActionClickListener(PublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissDeletePopup();
    }
}
