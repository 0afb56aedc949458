/*
 * Moves the ad banner to the next page on message 1 and wraps after the last ad.
 * DongtaiPageChangeListener and DongtaiDataCallback post that message after 3000 ms, which keeps
 * the banner cycling.
 */
package com.dalralio.playingshangzhi.fragment;

import android.os.Handler;
import android.os.Message;

class DongtaiBannerHandler extends Handler {

    final ShangZiDongtaiFragment fragment;

    DongtaiBannerHandler(ShangZiDongtaiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // 当前界面被切换
                fragment.handler.removeMessages(1);
                // With 3 ads, position 2 wraps to 0. With no ads the test is also true, so the
                // position stays 0.
                if (fragment.currentPosition + 1 >= fragment.adList.size()) {
                    fragment.currentPosition = 0;
                } else {
                    fragment.currentPosition++;
                }
                fragment.headPager.setCurrentItem(fragment.currentPosition);
                break;
        }
    }
}
