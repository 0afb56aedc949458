/*
 * Long-pressing a view opens the publish screen's delete popup for that view.
 */
package com.dalralio.playingshangzhi.activity;

import android.view.View;

class PublishActivityLongClickListener implements View.OnLongClickListener {
    final PublishActivity activity;

    PublishActivityLongClickListener(PublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        activity.showDeletePopup(v);
        // Returning false leaves the long press unconsumed, so it counts as not handled.
        return false;
    }
}
