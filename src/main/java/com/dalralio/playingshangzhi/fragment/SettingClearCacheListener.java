/*
 * Click handler that deletes the cached images in AppConfig.universalCacheDir, closes the
 * clear-cache popup and toasts success.
 */
package com.dalralio.playingshangzhi.fragment;

import android.view.View;

import com.dalralio.playingshangzhi.AppConfig;
import com.dalralio.playingshangzhi.parser.CommonUtils;
import com.dalralio.playingshangzhi.parser.ImageUtil;

/**
 * 清除缓存
 * 
 */
class SettingClearCacheListener implements View.OnClickListener
{
	final SettingFragment owner ;

    SettingClearCacheListener( SettingFragment fragment ) {
        owner = fragment ;
    }

	@Override
	public void onClick( View v )
	{
		ImageUtil.clearCache( AppConfig.universalCacheDir );
		owner.dismissClearCachePopup();
		// The success toast does not depend on anything clearCache reports.
		CommonUtils.showToast( owner.context, "清除成功" );
	}
	
}
