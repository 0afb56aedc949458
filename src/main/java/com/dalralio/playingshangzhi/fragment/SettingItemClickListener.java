/*
 * Routes clicks on the settings rows by view id. Avatar picking and logout need a logged-in user,
 * while cache clearing, about us and contact open their popup or screen directly. Ids not listed
 * do nothing.
 */
package com.dalralio.playingshangzhi.fragment;

import android.view.View;

import com.dalralio.playingshangzhi.ActivityLauncher;
import com.dalralio.playingshangzhi.MyApplication;
import com.dalralio.playingshangzhi.R;
import com.dalralio.playingshangzhi.parser.CommonUtils;

/**
 * 点击事件监听器
 * 
 */
class SettingItemClickListener implements View.OnClickListener {
    final SettingFragment                     owner ;

    SettingItemClickListener( SettingFragment fragment ) {
        owner = fragment ;
    }

    @Override
    public void onClick( View v ) {
        int id = v.getId();
        switch ( id ) {
            case R.id.setting_head://开始选择头像
            	// Without login the picker is not shown and a log-in-first toast appears instead;
            	// the same check guards logout below.
            	if(MyApplication.getInstance().isLoggedIn()) {
            		owner.avatarPicker.showPopup(owner.headImage);
            	} else {
            		CommonUtils.showToast( owner.context, "请先进行登录");
            	}
                break;
            case R.id.layout_qlhc://清理缓存
            	owner.showClearCachePopup();
                break;
            case R.id.layout_about://关于我们
            	ActivityLauncher.openAboutUs(owner.context);
                break;
            case R.id.layout_lianxi://联系我们
                // Contact uses openAbout, not openAboutUs; the two targets differ.
                ActivityLauncher.openAbout(owner.context);
                break;
            case R.id.layout_zx://注销登录
            	if(MyApplication.getInstance().isLoggedIn()) {
            		owner.showOutLoginPopup();
            	} else {
            		CommonUtils.showToast( owner.context, "请先进行登录");
            	}
                
                break;
        }
    }

}
