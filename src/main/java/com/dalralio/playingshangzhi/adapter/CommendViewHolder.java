/*
 * Caches a comment row's text and avatar views between binds.
 */
package com.dalralio.playingshangzhi.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class CommendViewHolder {
    TextView commendView;
    TextView titleView;
    TextView levelView;
    TextView descriptionView;
    ImageView headImage;
}
