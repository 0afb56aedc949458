/*
 * Handles the reply to the version check. It closes the loading dialog, parses the returned app
 * info and compares the server's version number with the installed one. When the server's number
 * is higher it shows an update dialog with the description and download link, and otherwise it
 * shows a toast.
 */
package com.dalralio.playingshangzhi.activity;

import com.dalralio.playingshangzhi.net.ResultCallback;
import com.dalralio.playingshangzhi.model.AppInfo;
import com.dalralio.playingshangzhi.parser.CommonUtils;
import com.dalralio.playingshangzhi.parser.LoadingDialog;
import com.dalralio.playingshangzhi.parser.ResponseParser;

class AboutUpdateCallback implements ResultCallback {

    final AboutActivity activity;

    AboutUpdateCallback(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String response, int requestId) {
        // Only request id 21 is handled here, and replies for any other id are ignored.
        if (requestId == 21) {
            LoadingDialog.dismiss();
            AppInfo appInfo = ResponseParser.parseAppInfo(response);
            if (appInfo != null) {
                double oldVersion = 0;
                double newVersion;
                // If either parse throws, both numbers end up as 0, so no update is offered. For
                // example, a version of "abc" gives 0 > 0, which is false, and the "already
                // latest" toast appears.
                try {
                    newVersion = Double.parseDouble(appInfo.getVersion());
                    oldVersion = CommonUtils.getVersionCode(activity);
                } catch (Exception e) {
                    newVersion = 0;
                }
                if (newVersion > oldVersion) {
                    activity.showTipDialog(appInfo.getDescription(), appInfo.getDownloadUrl());
                } else {
                    CommonUtils.showToast(activity, "当前已经是最新版本");
                }
            }
        }
    }

    @Override
    public void onFailure(Exception e, int requestId) {
        // A failure for any request id only hides the loading dialog and shows no message.
        LoadingDialog.dismiss();
    }
}
