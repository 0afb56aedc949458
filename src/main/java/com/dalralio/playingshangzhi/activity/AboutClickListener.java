/*
 * Routes taps on the about screen: the top bar's left icon closes the activity, R.id.layout_deal
 * opens a bundled asset HTML page through ActivityLauncher.openUserDeal, and
 * R.id.layout_vertion_check asks the activity to run its update check.
 */
package com.dalralio.playingshangzhi.activity;

import android.view.View;

import com.dalralio.playingshangzhi.ActivityLauncher;
import com.dalralio.playingshangzhi.R;

class AboutClickListener implements View.OnClickListener {
    final AboutActivity activity;

    AboutClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The left icon's id is read from the view, not a case constant, so it is tested before
        // the switch.
        if (v.getId() == activity.topBar.getIv_left().getId()) {
            activity.finish();
        } else {
            switch (v.getId()) {
                case R.id.layout_deal:
                    //协议
                    ActivityLauncher.openUserDeal(activity, "file:///android_asset/explain/shuoming.html");
                    break;
                case R.id.layout_vertion_check:
                    //检测更新
                    activity.checkUpdate();
                    break;

                default:
                    break;
            }
        }
    }
}
