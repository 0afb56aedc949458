/*
 * Drives the publish upload chain for PublishActivity. Code 12 is one image upload: any reply
 * other than FAIL, in any case, is taken as the uploaded path, stored in uploadedPaths, and
 * uploadNext is called for the next step. Code 20 is the publish itself, parsed by
 * ResponseParser.parseResult. A successful publish sets ShangZiDongtaiFragment.needRefresh and
 * finishes the activity. Every failure closes the loading dialog and shows a toast.
 */
package com.dalralio.playingshangzhi.activity;

import com.dalralio.playingshangzhi.R;
import com.dalralio.playingshangzhi.fragment.ShangZiDongtaiFragment;
import com.dalralio.playingshangzhi.model.ApiResult;
import com.dalralio.playingshangzhi.net.NoNetworkException;
import com.dalralio.playingshangzhi.net.ResultCallback;
import com.dalralio.playingshangzhi.parser.CommonUtils;
import com.dalralio.playingshangzhi.parser.LoadingDialog;
import com.dalralio.playingshangzhi.parser.ResponseParser;
import com.dalralio.playingshangzhi.parser.StringUtils;

class PublishRequestListener implements ResultCallback {
    final PublishActivity activity;

    PublishRequestListener(PublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception error, int requestCode) {
        LoadingDialog.dismiss();
        if (error instanceof NoNetworkException) {//无网络
            CommonUtils.showToast(activity, activity.getString(R.string.not_network));
        } else {
            CommonUtils.showToast(activity, activity.getString(R.string.link_fall));
        }
    }

    @Override
    public void onSuccess(String data, int requestCode) {
        if (requestCode == 12) {
            CommonUtils.logDebug("AA:UserImageAdd_num", "reponse:" + data);
            if (!data.equalsIgnoreCase("FAIL")) {
                activity.uploadedPaths.add(data);
                // The loading dialog stays open across uploads and closes on FAIL, on a request
                // failure, or when the code 20 reply arrives.
                activity.uploadNext();
            } else {
                CommonUtils.showToast(activity, "上传图片失败");
                LoadingDialog.dismiss();
            }
        } else if (requestCode == 20) {
            LoadingDialog.dismiss();
            CommonUtils.logDebug("AA:Applypublish_num", "reponse:" + data);
            ApiResult result = ResponseParser.parseResult(data);
            if (result.isSuccess()) {
                CommonUtils.showToast(activity, "发布成功");
                ShangZiDongtaiFragment.needRefresh = true;
                activity.finish();
            } else {
                String msg = result.getMessage();
                // The server's message is shown when there is one; otherwise the fixed failure
                // text is shown.
                if (StringUtils.isEmpty(msg)) {
                    CommonUtils.showToast(activity, "发布失败");
                } else {
                    CommonUtils.showToast(activity, msg);
                }
            }
        }

    }
}
