/*
 * Opens the big-image browser at one post image and passes the whole image list so the user can
 * page through it. A null, empty or literal "null" URL at that index makes the click do nothing.
 */
package com.dalralio.playingshangzhi.adapter;

import android.view.View;

import com.dalralio.playingshangzhi.ActivityLauncher;

import java.util.ArrayList;

class PublishImageClickListener implements View.OnClickListener{

    final PublishAdapter adapter;
    private int position;
    private ArrayList images;

    public PublishImageClickListener(PublishAdapter adapter, int position, ArrayList images) {
        super();
        this.adapter = adapter;
        this.position = position;
        this.images = images;
    }

    public void onClick(View v) {
        String url = (String) images.get(position);
        if (url == null || url.equals("null") || url.length() == 0)
            return;
        ActivityLauncher.openBigImgBrowse(adapter.context, position, images);
    }
}
