/*
 * Lets the user pick a new avatar by camera or gallery, crops it square and uploads it. showPopup
 * fixes imageUri to head.jpg in saveDir and shows a three-button menu; PickerClickListener then
 * starts the camera (code 2) or the gallery (code 1), and their results, passed in through
 * onPickerResult, lead to the crop (code 3). After the crop the image is decoded, saved and posted
 * as request 12. UploadCallback then reports to callback and, when autoUpload is set, sends
 * request 11 to store the new avatar path.
 */
package com.dalralio.playingshangzhi.parser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dalralio.playingshangzhi.AppConfig;
import com.dalralio.playingshangzhi.R;
import com.dalralio.playingshangzhi.net.ApiClient;
import com.dalralio.playingshangzhi.net.ResultCallback;
import com.dalralio.playingshangzhi.callback.ImageLoadCallback;
import com.dalralio.playingshangzhi.widget.BottomPopupWindow;

import java.io.File;
import java.io.IOException;

public class AvatarPicker {
	
	private BottomPopupWindow popupMenu;
	
	/**
	 * Decides whether a finished upload is followed by updateAvatar; the constructor always
	 * overwrites this default.
	 */
	boolean autoUpload = true;
	
	//选择的图片显示给用户
	Bitmap avatarBitmap = null;
	
	//图片保存地址
	private String saveDir = AppConfig.externalStorageDir+"/"+"PlayingShangZhi";;
	
	//图片保存文件名
	private String headFileName = "head.jpg"; 
	
	/**
	 * Set only in showPopup, so showPopup must run before any camera, gallery or crop result is
	 * handled.
	 */
	Uri imageUri;
	
	String userId;
	
	Context context;
	
	String avatarUrl = "";
	
	ImageLoadCallback callback;
	
	private View.OnClickListener clickListener = new PickerClickListener(this);
	
	private ResultCallback uploadCallback = new UploadCallback(this);
	
	public AvatarPicker(Context activity, String userId, ImageLoadCallback callback, boolean autoUpload){
		this.context = activity;
		this.userId = userId;
		this.callback = callback;
		this.autoUpload = autoUpload;
	}
	
	/**
	 * The loading dialog opened here is dismissed by UploadCallback; if attaching the file throws,
	 * the request is still sent, only without the userfile part.
	 */
	private void uploadFile(File imgFile){
		
		//显示加载中... 
		LoadingDialog.show(context, context.getString(R.string.wait));
		
		RequestParams p = new RequestParams();
		
		p.put("uid", userId);
		
		try {
			p.put("userfile", imgFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		p.put("type", "avatar");
		
		ApiClient.sendRequest(ApiClient.getApiUrl("userimageadd"), 
				12, p, uploadCallback);
	}
		
	/**
	 * Keeps avatarUrl so UploadCallback can report it after the code 11 reply; the userId
	 * parameter, not the field, goes into the request.
	 */
	final void updateAvatar(String avatarUrl, String userId){
		this.avatarUrl = avatarUrl;
		RequestParams p = new RequestParams();
		
		p.put("uid", userId);
		p.put("avatar", avatarUrl);
		
		ApiClient.sendRequest(ApiClient.getApiUrl("updateinfo"), 
				11, p, uploadCallback);
	}
	
	final void dismissPopup() {
		if(popupMenu != null) {
			popupMenu.dismiss();
		}
	}
	
	// 启动裁剪
    private void cropImage(Uri uri) {
        // 裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        // The crop reads from and writes to the same uri, so the cropped image replaces that file
        // in place.
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // 裁剪框的比例，1：1
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        
        intent.putExtra("scale", false);
        
        // 设置文件输出路径，不需要setResult获得数据
        intent.putExtra("output", uri);
        // 直接输出文件，设置该参数后不会返回数据
         intent.putExtra("return-data", false);
        
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        
        ((Activity)context).startActivityForResult(intent, 3);
        
    }
	
	/**
	 * The result comes back as code 1, with the picked image's content uri as the intent data.
	 */
	public void pickFromGallery(){
		
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		
		((Activity)context).startActivityForResult(intent, 1);
	}
	
	public void onPickerResult(int requestCode, int resultCode, Intent data){
		CommonUtils.logDebug("myFragment", "resultCode=" + resultCode);
		
		if(resultCode != Activity.RESULT_OK) {
			
			CommonUtils.logDebug("myFragment", "resultCode != android.app.Activity.RESULT_OK");
			
			return;
		}
		
		// The picked content uri is resolved to a file path through the DATA column, copied over
		// imageUri's file and cropped there, so the crop never writes to the gallery file.
		if(requestCode == 1) {
			
			CommonUtils.logDebug("myFragment", "相册选择");
			
			String[] filePathColumn = { MediaStore.Images.Media.DATA };  
           
            Uri uri = data.getData();  
            
            CursorLoader loader = new CursorLoader(context, uri, filePathColumn, null, null, null);
            
            Cursor cursor = loader.loadInBackground();
            
            cursor.moveToFirst();  
            
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);  
            
            String picturePath = cursor.getString(columnIndex); 
            cursor.close();
            
            // A null or empty path skips the copy and the crop, and nothing more happens for that
            // pick.
            if(picturePath != null && picturePath.length() > 0) {
            	
                ImageUtil.copyFile(picturePath, imageUri.getPath());
                
                cropImage(imageUri);
            }
			
		}
		
		// The camera has already written to imageUri through EXTRA_OUTPUT, so the crop can start
		// from that file.
		if(requestCode == 2) {
			CommonUtils.logDebug("myFragment", "拍照imageUri:" + imageUri.toString());
			
			cropImage(imageUri);
			
		} else if(requestCode == 3) {
			
			CommonUtils.logDebug("myFragment", "剪裁");
			
			// The cropped file is decoded and kept in avatarBitmap for the callbacks, then saved
			// under saveDir and headFileName, the names imageUri was built from, before the
			// upload.
			Bitmap bitmap = BitmapUtils.decodeBitmap(imageUri.getPath(), 200.0F);
			
			if(bitmap != null) {
				
				avatarBitmap = bitmap;
				
				File f = BitmapUtils.saveBitmap(bitmap, saveDir, headFileName);
				
				if(f != null && f.exists()){
					this.uploadFile(f);
				}
			}
			
		}
	}
	
	/**
	 * Code 2 comes back with the photo written to uri rather than returned in the intent.
	 */
	public void takePhoto(Uri uri){
		
		Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
      
      ((Activity)context).startActivityForResult(intentFromCapture, 2);
	}
	
	public void showPopup(View mainView){
		
		// imageUri is set again on every call, while the menu is created once and stays anchored
		// to the first mainView passed in.
		imageUri = Uri.parse("file://" + saveDir+"/" + headFileName);
		
		if(popupMenu == null){
			// 一个自定义的布局，作为显示的内容
			LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.popup_photo, null);
			TextView photographView = (TextView) layout
					.findViewById(R.id.tv_photograph);
			TextView galleryView = (TextView) layout
					.findViewById(R.id.tv_gallery);
			TextView cancelView = (TextView) layout
					.findViewById(R.id.tv_cancel);

			photographView.setOnClickListener(clickListener);
			galleryView.setOnClickListener(clickListener);
			cancelView.setOnClickListener(clickListener);
			
			popupMenu = new BottomPopupWindow(context, mainView, layout);
		}
		popupMenu.show();
	}


}
