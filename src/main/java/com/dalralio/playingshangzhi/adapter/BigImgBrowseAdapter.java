/*
 * Pages a list of image URLs full-screen for the BigImgBrowse activity. Each page requests its
 * image at the screen size in AppConfig, caching in memory and on disk. A BigImgLoadListener then
 * replaces the page's progress bar with the image or a tip. Each ZoomImageView is recorded in the
 * shared map, and the one at the activity's current index becomes its current image.
 */
package com.dalralio.playingshangzhi.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalralio.playingshangzhi.AppConfig;
import com.dalralio.playingshangzhi.R;
import com.dalralio.playingshangzhi.activity.BigImgBrowse;
import com.dalralio.playingshangzhi.parser.ImageUtils;
import com.dalralio.playingshangzhi.widget.ZoomImageView;

import java.util.ArrayList;
import java.util.Map;

public class BigImgBrowseAdapter extends PagerAdapter {

    Activity               activity;
    private ArrayList      imageUrls;
    /**
     * Shared with the caller; the keys are positions written as strings and the values are the
     * ZoomImageView pages.
     */
    public Map         views;
    private DisplayImageOptions            options;

    /**
     * The activity must be a BigImgBrowse, because instantiateItem casts it to read and set the
     * current page.
     */
    public BigImgBrowseAdapter(Activity ctx, ArrayList urls, Map images) {
        activity = ctx;
        imageUrls = urls;
        views = images;
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    /**
     * Delegates to the default, which reports every page as unchanged, so existing pages are kept
     * when the data set changes.
     */
    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(activity).inflate(R.layout.bigimgbrowse_item, null);
        ZoomImageView image = (ZoomImageView) view.findViewById(R.id.zoomImageView);
        ProgressBar loading = (ProgressBar) view.findViewById(R.id.iv_loading);
        TextView tip = (TextView) view.findViewById(R.id.tv_tip);

        String imgUrl = ImageUtils.getSizedImageUrl((String) imageUrls.get(position), AppConfig.screenWidth, AppConfig.screenHeight, 0);
        ImageLoader.getInstance().displayImage(imgUrl, image, options, new BigImgLoadListener(this, loading, tip, image));

        // key = position (String); value = ImageView view
        views.put("" + position, image);

        // This is set only while no current image exists, so the first build of the page at
        // currentIndex makes it current and later rebuilds leave it alone.
        if (((BigImgBrowse) activity).currentImage == null
                && position == ((BigImgBrowse) activity).currentIndex) {
            ((BigImgBrowse) activity).currentImage = image;
        }
        ((ViewPager) container).addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view.equals(obj);
    }
}
