/*
 * Handles taps in MainActivity's login popup: each known button closes the popup via dismissPopup
 * before anything else, then tv_photograph opens login and tv_gallery opens registration, both
 * using the activity's context field rather than the activity itself.
 */
package com.dalralio.playingshangzhi.activity;

import android.view.View;

import com.dalralio.playingshangzhi.ActivityLauncher;
import com.dalralio.playingshangzhi.R;

class MainLoginPopupListener implements View.OnClickListener {

    final MainActivity mainActivity;

    MainLoginPopupListener( MainActivity a ) {
        this.mainActivity = a;
    }

    @Override
    public void onClick( View v ) {
        // Unknown view ids do nothing, so the popup stays shown.
        switch (v.getId()) {
            case R.id.tv_cancel:
                this.mainActivity.dismissPopup();
                break;
            case R.id.tv_photograph:
                this.mainActivity.dismissPopup();
                ActivityLauncher.openLogin( this.mainActivity.context );
                break;
            case R.id.tv_gallery:
                this.mainActivity.dismissPopup();
                ActivityLauncher.openRegister( this.mainActivity.context );
                break;
            default:
                break;
        }
    }
}
