/*
 * Caches a category cell's name and icon views between binds.
 */
package com.dalralio.playingshangzhi.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ClassifyViewHolder {
    TextView nameView;
    ImageView image;
}
