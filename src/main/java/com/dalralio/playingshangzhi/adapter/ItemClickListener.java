/*
 * Receives the clicked view and its row's position from an adapter.
 */
package com.dalralio.playingshangzhi.adapter;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View v, int position);
}
