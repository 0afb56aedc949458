/*
 * Opens the detail screen when a row of MyParticipation's publish list is tapped, passing the
 * PublishInfo stored in publishData straight to openShangziDetail.
 */
package com.dalralio.playingshangzhi.activity;

import android.view.View;
import android.widget.AdapterView;

import com.dalralio.playingshangzhi.ActivityLauncher;
import com.dalralio.playingshangzhi.model.PublishInfo;

class MyParticipationPublishItemClickListener implements AdapterView.OnItemClickListener {
    final MyParticipation activity;

    MyParticipationPublishItemClickListener(MyParticipation activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Indexes publishData by the adapter's row id, not by position. The id must therefore
        // equal the item's index in publishData.
        PublishInfo info = (PublishInfo) activity.publishData.get((int) id);
        // True here, where the comment list passes false for the same screen.
        ActivityLauncher.openShangziDetail(activity.context, info, true);
    }
}
