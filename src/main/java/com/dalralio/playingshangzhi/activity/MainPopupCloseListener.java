package com.dalralio.playingshangzhi.activity;

import android.view.View;

class MainPopupCloseListener implements View.OnClickListener {

    final MainActivity mainActivity;

    MainPopupCloseListener( MainActivity a ) {
        this.mainActivity = a;
    }

    @Override
    public void onClick( View v ) {
        this.mainActivity.menuPanel.toggleMenu();
    }
}
