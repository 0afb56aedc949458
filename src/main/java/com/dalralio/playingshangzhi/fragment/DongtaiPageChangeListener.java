/*
 * Keeps currentPosition and the selected dot in step with the banner page, whether the page came
 * from a swipe or an auto-advance.
 */
package com.dalralio.playingshangzhi.fragment;

import android.support.v4.view.ViewPager;

import com.dalralio.playingshangzhi.parser.CommonUtils;

class DongtaiPageChangeListener implements ViewPager.OnPageChangeListener {

    final ShangZiDongtaiFragment fragment;

    DongtaiPageChangeListener(ShangZiDongtaiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        fragment.currentPosition = position;
        CommonUtils.setPointSelected(position, fragment.pointViews);
        // 重新设置延时
        fragment.handler.removeMessages(1);
        // Restarting the 3000 ms timer gives each page, even one reached by a swipe, a full delay
        // before DongtaiBannerHandler moves on.
        fragment.handler.sendEmptyMessageDelayed(1, 3000);
    }
}
