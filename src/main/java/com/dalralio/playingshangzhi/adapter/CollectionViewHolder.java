/*
 * Caches one collection row's views so recycled rows skip view lookups. The two layouts receive
 * the adapter's shared params on each bind.
 */
package com.dalralio.playingshangzhi.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class CollectionViewHolder {
    ImageView           headImage;
    TextView            nameView;
    TextView            commentView;
    RelativeLayout      rightLayout;
    LinearLayout        leftLayout;
}
