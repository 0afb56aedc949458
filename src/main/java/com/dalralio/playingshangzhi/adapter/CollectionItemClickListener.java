/*
 * Forwards a click on a collection row's right part to the adapter's listener, if one is set, with
 * the row position fixed at bind time.
 */
package com.dalralio.playingshangzhi.adapter;

import android.view.View;

class CollectionItemClickListener implements View.OnClickListener{
    final CollectionAdapter adapter;
    private final int position;

    CollectionItemClickListener(CollectionAdapter adapter, int position) {
        super();
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View v) {
        if (adapter.itemClickListener != null)
            adapter.itemClickListener.onItemClick(v, position);
    }
}
