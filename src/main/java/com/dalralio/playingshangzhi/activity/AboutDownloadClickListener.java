/*
 * Starts the download service for the given link when clicked, tells the user the download has
 * begun and closes the activity's dialog.
 */
package com.dalralio.playingshangzhi.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.dalralio.playingshangzhi.service.MyDownloadServive;

class AboutDownloadClickListener implements View.OnClickListener {

    final AboutActivity activity;
    private final String url;

    AboutDownloadClickListener(AboutActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(activity, MyDownloadServive.class);  //下载服务类
        // The link travels under the "loadUrlStr" extra key, and the service has to read that same
        // key.
        intent.putExtra("loadUrlStr", url);
        activity.startService(intent);  //开启服务
        Toast.makeText(activity, "正在下载...", Toast.LENGTH_SHORT).show();
        // The activity's dialog must already exist when this runs, because it is dismissed without
        // a null check.
        activity.dialog.dismiss();
    }
}
