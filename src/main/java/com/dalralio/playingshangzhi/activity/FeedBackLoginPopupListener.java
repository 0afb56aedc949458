/*
 * Handles taps in the login popup shown by FeedBackActivity. Every recognised button first closes
 * the popup through dismissPopup. tv_photograph then opens login and tv_gallery opens
 * registration, both launched with the activity itself as context, while tv_cancel only closes it.
 */
package com.dalralio.playingshangzhi.activity;

import android.view.View;

import com.dalralio.playingshangzhi.ActivityLauncher;
import com.dalralio.playingshangzhi.R;

class FeedBackLoginPopupListener implements View.OnClickListener {

    final FeedBackActivity feedBackActivity;

    FeedBackLoginPopupListener( FeedBackActivity a ) {
        this.feedBackActivity = a;
    }

    @Override
    public void onClick( View v ) {
        // Any other view id falls to default and leaves the popup open.
        switch (v.getId()) {
            case R.id.tv_cancel:
                this.feedBackActivity.dismissPopup();
                break;
            case R.id.tv_photograph:
                this.feedBackActivity.dismissPopup();
                ActivityLauncher.openLogin( this.feedBackActivity );
                break;
            case R.id.tv_gallery:
                this.feedBackActivity.dismissPopup();
                ActivityLauncher.openRegister( this.feedBackActivity );
                break;
            default:
                break;
        }
    }
}
