/*
 * Opens the details screen for the tapped favourite shop. The shop is looked up by the row id cast
 * to int, not by position, so the adapter's ids must equal indexes into the activity's shops list.
 */
package com.dalralio.playingshangzhi.activity;

import android.view.View;
import android.widget.AdapterView;

import com.dalralio.playingshangzhi.ActivityLauncher;
import com.dalralio.playingshangzhi.model.Shop;

class CollectionItemClickListener implements AdapterView.OnItemClickListener {

    final CollectionActivity collectionActivity;

    CollectionItemClickListener( CollectionActivity a ) {
        this.collectionActivity = a;
    }

    @Override
    public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
        Shop shop = (Shop) this.collectionActivity.shops.get( (int) id );
        ActivityLauncher.openShopDetails( this.collectionActivity, shop, false );
    }
}
