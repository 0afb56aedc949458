package com.dalralio.playingshangzhi.callback;

import android.graphics.Bitmap;

/**
 * 头像上传的回调(AvatarPicker / UploadCallback)
 */
public interface ImageLoadCallback {

	/** 图片上传成功，remotePath为服务器返回的路径 */
	void onImageUploaded(Bitmap bitmap, String remotePath);

	/** 上传或更新资料失败 */
	void onUploadFailed();

	/** 头像已更新到用户资料 */
	void onAvatarUpdated(Bitmap bitmap, String remoteUrl);
}
