package com.dalralio.playingshangzhi.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.dalralio.playingshangzhi.ActivityLauncher;
import com.dalralio.playingshangzhi.model.PublishInfo;

class MessageItemClickListener implements AdapterView.OnItemClickListener{

    final ShangZiMessageFragment fragment;

    MessageItemClickListener(ShangZiMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Indexes dataList by the row id, not by position, so the adapter's item id must equal
        // the dataList index.
        PublishInfo info = (PublishInfo) fragment.dataList.get((int) id);
        ActivityLauncher.openShangziDetail(fragment.context, info, true);
    }
}
