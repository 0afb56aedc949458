/*
 * Switches MainActivity's tab according to which of the three menu entries was clicked: life home,
 * shangzi or settings. Any other id is ignored, so the same listener can be set on all three
 * views.
 */
package com.dalralio.playingshangzhi.activity;

import android.view.View;

import com.dalralio.playingshangzhi.R;

class MainMenuClickListener implements View.OnClickListener {

    final MainActivity mainActivity;

    MainMenuClickListener( MainActivity a ) {
        this.mainActivity = a;
    }

    @Override
    public void onClick( View v ) {
        switch (v.getId()) {
            case R.id.menu_lifthome:
                this.mainActivity.showLifeTab();
                break;
            case R.id.menu_shangzi:
                this.mainActivity.showShangziTab();
                break;
            case R.id.menu_setting:
                this.mainActivity.showSettingTab();
                break;
            default:
                break;
        }
    }
}
