/*
 * Handles a click on one ad page. When the page's shop id is non-empty, it opens that shop's
 * details through ActivityLauncher, using the adapter's context.
 */
package com.dalralio.playingshangzhi.adapter;

import android.view.View;

import com.dalralio.playingshangzhi.ActivityLauncher;
import com.dalralio.playingshangzhi.model.Shop;
import com.dalralio.playingshangzhi.parser.StringUtils;

class AdItemClickListener implements View.OnClickListener{
    final AdPagerAdapter adapter;
    private final String link;

    /**
     * Holds the adapter only to reach its context when the click happens.
     */
    AdItemClickListener(AdPagerAdapter adapter, String link) {
        super();
        this.adapter = adapter;
        this.link = link;
    }

    public void onClick(View v) {
        if (!StringUtils.isEmpty(link)) {
            // The Shop passed on carries only the ad's shop id.
            Shop shop = new Shop();
            shop.setShopId(link);
            ActivityLauncher.openShopDetails(adapter.context, shop, false);
        }
    }
}
