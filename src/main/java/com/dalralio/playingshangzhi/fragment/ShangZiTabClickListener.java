/*
 * Switches the ShangZiFragment pager when a top tab is tapped: view_dongtai selects page 0 and
 * view_message selects page 1. The page is set only when currentTab differs, so tapping the active
 * tab changes nothing but the debug log. Taps on any other view id are ignored.
 */
package com.dalralio.playingshangzhi.fragment;

import android.view.View;

import com.dalralio.playingshangzhi.R;
import com.dalralio.playingshangzhi.parser.CommonUtils;

class ShangZiTabClickListener implements View.OnClickListener {

    final ShangZiFragment fragment;

    ShangZiTabClickListener(ShangZiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_dongtai:
                CommonUtils.logDebug("topBtnClick", "view_dongtai  currentIndex="
                        + fragment.currentTab);
                if (fragment.currentTab != 0) {
                    fragment.viewPager.setCurrentItem(0);
                }
                break;
            case R.id.view_message:
                CommonUtils.logDebug("topBtnClick", "view_message  currentIndex="
                        + fragment.currentTab);
                if (fragment.currentTab != 1) {
                    fragment.viewPager.setCurrentItem(1);
                }
                break;
        }
    }
}
