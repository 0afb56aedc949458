/*
 * Routes taps on the registration screen: the left top-bar icon closes it, the deal text opens the
 * bundled asset HTML page, next asks for a code, and the country row opens the country picker.
 */
package com.dalralio.playingshangzhi.activity;

import android.view.View;

import com.dalralio.playingshangzhi.ActivityLauncher;
import com.dalralio.playingshangzhi.R;

class RegisterClickListener implements View.OnClickListener {
    final RegisterActivity activity;

    RegisterClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == activity.topBar.getIv_left().getId()) {
            activity.finish();
        } else {
            switch (v.getId()) {
                case R.id.tv_deal:
                    ActivityLauncher.openUserDeal(activity, "file:///android_asset/explain/shuoming.html");
                    break;
                case R.id.next:
                    // The trimmed phone is stored on the activity before sendCode, so later steps
                    // can read the same value.
                    activity.phone = activity.phoneEdit.getText().toString().trim();
                    activity.sendCode(activity.phone);
                    break;
                case R.id.countrylayout:
                    activity.showCountryPicker();
                    break;

                default:
                    break;
            }
        }

    }
}
