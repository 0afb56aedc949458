/*
 * Handles both replies AvatarPicker can get: code 12 for the image upload and code 11 for storing
 * the avatar path. Each handled reply ends with the loading dialog dismissed; a failure adds a
 * toast and onUploadFailed, and any other code is ignored.
 */
package com.dalralio.playingshangzhi.parser;

import android.widget.Toast;

import com.dalralio.playingshangzhi.R;
import com.dalralio.playingshangzhi.net.NoNetworkException;
import com.dalralio.playingshangzhi.net.ResultCallback;
import com.dalralio.playingshangzhi.model.ApiResult;

class UploadCallback implements ResultCallback{
	
	final AvatarPicker picker;
	
	UploadCallback(AvatarPicker picker){
		this.picker = picker;
	}

	/**
	 * Chooses the toast by error type, no network or any other failure; callback is not told about
	 * either.
	 */
	@Override
	public void onFailure(Exception error, int requestCode) {
		LoadingDialog.dismiss();
		if (error instanceof NoNetworkException) {
			CommonUtils.showToast(picker.context, picker.context.getString(R.string.not_network));
		} else {
			CommonUtils.showToast(picker.context, picker.context.getString(R.string.link_fall));
		}
	}

	@Override
	public void onSuccess(String text, int requestCode) {
		
		// On upload success the body text is the remote image path. With autoUpload the code 11
		// response dismisses the dialog; without it, it is dismissed here.
		if(requestCode == 12){
			// The check ignores case, so fail or Fail also counts as a failed upload.
			if(!text.equalsIgnoreCase("FAIL")){
				
				//显示所选择的图片并回调
				picker.callback.onImageUploaded(picker.avatarBitmap, text);
				
				if(picker.autoUpload){
					picker.updateAvatar(text, picker.userId);
				}else{
					LoadingDialog.dismiss();
				}
				
			}else{
				
				LoadingDialog.dismiss();
				
				Toast.makeText(picker.context, R.string.upload_img_fall, Toast.LENGTH_SHORT).show();
				
				picker.callback.onUploadFailed();
			}
		}else if(requestCode == 11){
			LoadingDialog.dismiss();
			ApiResult ar = ResponseParser.parseResult(text);
			
			if(ar.isSuccess()){
				
				//显示所选择的图片
				String remoteUrl = picker.avatarUrl.replaceAll("\\s+", "");
				picker.callback.onAvatarUpdated(picker.avatarBitmap, remoteUrl);
				
			}else{
				String errMsg = ar.getMessage();
				
				// An empty server message falls back to the generic upload-failed text.
				if(StringUtils.isEmpty(errMsg)){
					
					Toast.makeText(picker.context, R.string.upload_img_fall, Toast.LENGTH_SHORT).show();
					
				}else{
					
					Toast.makeText(picker.context, errMsg, Toast.LENGTH_SHORT).show();
				}
				picker.callback.onUploadFailed();
			}
		}
		
	}

}
