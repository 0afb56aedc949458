/*
 * Routes the three buttons of AvatarPicker's popup: each one closes the popup first, then the
 * photo button starts the camera onto picker.imageUri and the gallery button opens the image
 * picker.
 */
package com.dalralio.playingshangzhi.parser;

import android.view.View;

import com.dalralio.playingshangzhi.R;

class PickerClickListener implements View.OnClickListener{
	
	final AvatarPicker picker;
	
	PickerClickListener(AvatarPicker picker){
		this.picker = picker;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_photograph:
			picker.dismissPopup();
			//启动拍照,并保存到临时文件
			picker.takePhoto(picker.imageUri);
			break;
        case R.id.tv_gallery:
        	picker.dismissPopup();
			//启动相册
        	picker.pickFromGallery();
			break;
        case R.id.tv_cancel:
        	picker.dismissPopup();
			break;
		}
	}

}
