/*
 * Caches the views of one post row. The two layouts are emptied and refilled with thumbnails and
 * comments on every bind.
 */
package com.dalralio.playingshangzhi.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class PublishViewHolder {
    TextView            titleView;
    TextView            timeView;
    TextView            descriptionView;
    TextView            newestTitleView;
    ImageView           headImage;
    LinearLayout        imageLayout;
    LinearLayout        newestLayout;
}
