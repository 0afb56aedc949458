/*
 * Finishes the collection activity on any click, whichever view it was set on, without checking
 * the id.
 */
package com.dalralio.playingshangzhi.activity;

import android.view.View;

class CollectionBackListener implements View.OnClickListener {

    final CollectionActivity collectionActivity;

    CollectionBackListener( CollectionActivity a ) {
        this.collectionActivity = a;
    }

    @Override
    public void onClick( View v ) {
        this.collectionActivity.finish();
    }

}
