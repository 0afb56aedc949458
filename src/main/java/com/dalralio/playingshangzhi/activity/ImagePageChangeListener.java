/*
 * Keeps the image browser's current-image state in step with the pager. When a page is selected,
 * the old image's zoom is reset, the new page's view becomes current, and the indicator dots move
 * to match.
 */
package com.dalralio.playingshangzhi.activity;

import android.support.v4.view.ViewPager;

import com.dalralio.playingshangzhi.parser.CommonUtils;
import com.dalralio.playingshangzhi.widget.ZoomImageView;

class ImagePageChangeListener implements ViewPager.OnPageChangeListener {
    final BigImgBrowse imageBrowse;

    ImagePageChangeListener( BigImgBrowse activity ) {
        this.imageBrowse = activity;
    }

    @Override
    public void onPageScrollStateChanged( int state ) {}

    @Override
    public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels ) {}

    @Override
    public void onPageSelected( int position ) {
        this.imageBrowse.currentImage.resetMatrix();
        // Views are cached under the page index written as a string; for example, page 2 is looked
        // up with the key "2".
        this.imageBrowse.currentImage = (ZoomImageView) this.imageBrowse.imageCache.get( "" + position );// 更新currentImage
        this.imageBrowse.currentIndex = position;
        CommonUtils.setPointSelected( position, this.imageBrowse.pointImages );
    }

}
