/*
 * Opens the large-image browser at the tapped picture's index, passing the whole URL list along
 * with it.
 */
package com.dalralio.playingshangzhi.activity;

import android.view.View;

import com.dalralio.playingshangzhi.ActivityLauncher;

import java.util.ArrayList;

class ShangziDetailImageClickListener implements View.OnClickListener {

    final ShangziDetailActivity activity;
    private int position;
    private ArrayList imageUrls;

    public ShangziDetailImageClickListener(ShangziDetailActivity activity, int position, ArrayList imageUrls) {
        this.activity = activity;
        this.position = position;
        this.imageUrls = imageUrls;
    }

    @Override
    public void onClick(View v) {
        // Each listener is bound to one index when it is created. The list entry must be a String,
        // or the cast fails.
        String url = (String) imageUrls.get(position);
        // An empty string, null and the literal text "null" all mean there is no picture, so
        // tapping it does nothing.
        if (url != null && !url.equals("null") && url.length() != 0) {
            ActivityLauncher.openBigImgBrowse(activity, position, imageUrls);
        }
    }
}
