/*
 * Opens the details for a tapped shop, tagged with the category currently shown.
 */
package com.dalralio.playingshangzhi.activity;

import android.view.View;
import android.widget.AdapterView;

import com.dalralio.playingshangzhi.ActivityLauncher;
import com.dalralio.playingshangzhi.model.Shop;

class ShopTypeItemClickListener implements AdapterView.OnItemClickListener {

    final ShopTypeActivity activity;

    ShopTypeItemClickListener(ShopTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The shop is looked up by row id rather than position, so the ids must be indices into
        // shops.
        Shop shop = (Shop) activity.shops.get((int) id);
        // The category is set on the same object that stays in the list, before that object is
        // passed on.
        shop.setCategoryId(activity.classifyModel.getCategoryId());
        ActivityLauncher.openShopDetails(activity, shop, true);
    }
}
