package com.dalralio.playingshangzhi.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.dalralio.playingshangzhi.ActivityLauncher;
import com.dalralio.playingshangzhi.model.PublishInfo;

class DongtaiItemClickListener implements AdapterView.OnItemClickListener {

    final ShangZiDongtaiFragment fragment;

    DongtaiItemClickListener(ShangZiDongtaiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Indexes dataList by the row id, not by the view position, so the adapter's item id
        // must equal the dataList index.
        int index = (int) id;
        if (index < 0) {
            return;
        }
        PublishInfo item = (PublishInfo) fragment.dataList.get(index);
        ActivityLauncher.openShangziDetail(fragment.context, item, true);
    }
}
