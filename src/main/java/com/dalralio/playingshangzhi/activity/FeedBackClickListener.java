/*
 * Handles clicks on the feedback screen: the top bar's left icon closes it and the post button
 * submits feedback.
 */
package com.dalralio.playingshangzhi.activity;

import android.view.View;

import com.dalralio.playingshangzhi.MyApplication;
import com.dalralio.playingshangzhi.R;
import com.dalralio.playingshangzhi.parser.CommonUtils;

class FeedBackClickListener implements View.OnClickListener {

    final FeedBackActivity feedBackActivity;

    FeedBackClickListener( FeedBackActivity a ) {
        this.feedBackActivity = a;
    }

    @Override
    public void onClick( View v ) {
        // The back icon is compared against the id the top bar's left icon actually has, so it is
        // checked before the switch on resource ids.
        if (v.getId() == this.feedBackActivity.topBar.getIv_left().getId()) {
            this.feedBackActivity.finish();
        } else {
            switch (v.getId()) {
                case R.id.post:
                    // If checkInput fails, nothing happens. On valid input the keyboard is hidden;
                    // a logged-in user then submits directly, and a logged-out user gets the popup
                    // instead.
                    if (this.feedBackActivity.checkInput()) {
                        CommonUtils.hideKeyboard( this.feedBackActivity, this.feedBackActivity.editText );
                        if (MyApplication.getInstance().isLoggedIn()) {
                            this.feedBackActivity.submit();
                        } else {
                            this.feedBackActivity.showPopup();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
