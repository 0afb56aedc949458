/*
 * Pages a list of AdItem banners in a ViewPager. Each page is inflated on demand in
 * instantiateItem and loads its image through the shared ImageLoader, at a size fixed when the
 * adapter is built. Each page also gets an AdItemClickListener that carries the item's trimmed
 * shop id. The page view itself is the key object, so isViewFromObject compares by equality and
 * destroyItem removes that object as a view.
 */
package com.dalralio.playingshangzhi.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalralio.playingshangzhi.AppConfig;
import com.dalralio.playingshangzhi.R;
import com.dalralio.playingshangzhi.model.AdItem;
import com.dalralio.playingshangzhi.parser.ImageUtils;

import java.util.List;

public class AdPagerAdapter extends PagerAdapter {

    Context                context;
    /**
     * Raw list; every element must be an AdItem, or the cast in instantiateItem fails.
     */
    private List           ads;
    private DisplayImageOptions            options;
    private int            imageHeight = 0;

    public AdPagerAdapter(Context ctx, List list) {
        context = ctx;
        ads = list;
        imageHeight = ctx.getResources().getDimensionPixelOffset(R.dimen.ad_imgh);
        options = ImageUtils.getDisplayOptions(R.drawable.ad_default, R.drawable.ad_default_fail);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getCount() {
        return ads.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.ad_item, null);
        AdItem item = (AdItem) ads.get(position);
        ImageView image = (ImageView) view.findViewById(R.id.news_itemimg);

        // The URL is built from AppConfig.screenWidth and the ad_imgh pixel height, so every
        // page requests the same size.
        String imgUrl = ImageUtils.getSizedImageUrl(item.getImageUrl(), AppConfig.screenWidth, imageHeight, 2);
        // load image
        ImageLoader.getInstance().displayImage(imgUrl, image, options);

        // Trimmed so that surrounding whitespace never reaches the shop id passed on click.
        final String link = item.getShopId().trim();
        view.setOnClickListener(new AdItemClickListener(this, link));

        ((ViewPager) container).addView(view, 0);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view.equals(obj);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Nothing is saved, and restoreState ignores its input, so pages are rebuilt from the list
     * when the pager is recreated.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    /**
     * Empty override of the View-based callback; no work is needed before an update pass.
     */
    @Override
    public void startUpdate(View container) {
    }
}
