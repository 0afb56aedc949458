/*
 * Opens the detail screen when a row of MyParticipation's comment list is tapped, looking the row
 * up in commendData and passing on the PublishInfo that the Comment belongs to.
 */
package com.dalralio.playingshangzhi.activity;

import android.view.View;
import android.widget.AdapterView;

import com.dalralio.playingshangzhi.ActivityLauncher;
import com.dalralio.playingshangzhi.model.Comment;

class MyParticipationCommendItemClickListener implements AdapterView.OnItemClickListener {
    final MyParticipation activity;

    MyParticipationCommendItemClickListener(MyParticipation activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Indexes commendData by the adapter's row id, not by position. The id must therefore
        // equal the item's index in commendData.
        Comment data = (Comment) activity.commendData.get((int) id);
        // The false flag sets this apart from the publish list, which passes true for the same
        // screen.
        ActivityLauncher.openShangziDetail(activity.context, data.getPublishInfo(), false);
    }
}
