/*
 * Closes the AboutUs screen only when the clicked view's id matches the top bar's left icon;
 * clicks on any other view are ignored.
 */
package com.dalralio.playingshangzhi.activity;

import android.view.View;

class AboutUsClickListener implements View.OnClickListener {

    final AboutUs aboutUs;

    AboutUsClickListener( AboutUs aboutUs ) {
        this.aboutUs = aboutUs;
    }

    @Override
    public void onClick( View v ) {
        if (v.getId() == this.aboutUs.topBar.getIv_left().getId()) {
            this.aboutUs.finish();
        }
    }
}
