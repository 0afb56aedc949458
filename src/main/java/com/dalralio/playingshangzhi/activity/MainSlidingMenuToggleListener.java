/*
 * Calls toggleMenu on MainActivity's menuPanel for any click, without checking which view was
 * tapped.
 */
package com.dalralio.playingshangzhi.activity;

import android.view.View;

class MainSlidingMenuToggleListener implements View.OnClickListener {

    final MainActivity mainActivity;

    MainSlidingMenuToggleListener( MainActivity a ) {
        this.mainActivity = a;
    }

    @Override
    public void onClick( View v ) {
        this.mainActivity.menuPanel.toggleMenu();
    }
}
