/*
 * Lets the user write a post made of text plus images and send it to the server. Images come from
 * the camera or the gallery through a bottom popup; each chosen file is decoded into a thumbnail
 * in imagesLayout and its path is stored in imagePaths. Sending goes through uploadNext: each call
 * rescales and re-saves one image under imageDir, uploads it and advances imageCount. Once every
 * image has been handled, it calls publish, which sends the text with a JSON list built from
 * uploadedPaths. Both kinds of request report to one callback object, with request id 12 for an
 * image and 20 for the post.
 */
package com.dalralio.playingshangzhi.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalralio.playingshangzhi.AppConfig;
import com.dalralio.playingshangzhi.MyApplication;
import com.dalralio.playingshangzhi.R;
import com.dalralio.playingshangzhi.net.ApiClient;
import com.dalralio.playingshangzhi.net.ResultCallback;
import com.dalralio.playingshangzhi.parser.BitmapUtils;
import com.dalralio.playingshangzhi.parser.CommonUtils;
import com.dalralio.playingshangzhi.parser.DateUtils;
import com.dalralio.playingshangzhi.parser.LoadingDialog;
import com.dalralio.playingshangzhi.parser.StringUtils;
import com.dalralio.playingshangzhi.widget.BottomPopupWindow;
import com.dalralio.playingshangzhi.widget.TopBarView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PublishActivity extends Activity {

	TopBarView topBar;
	LinearLayout imagesLayout;
	ImageView addButton;

	private EditText contentEdit;
	private BottomPopupWindow deletePopup;
	private String content = "", uid;
	/**
	 * imagePaths holds the local files the user picked, in the order added; buildImagesJson reads
	 * uploadedPaths to list the paths it sends with the post.
	 */
	List imagePaths = new ArrayList(), uploadedPaths = new ArrayList();

	Uri imageUri;
	/**
	 * Camera shots and the rescaled upload copies are both written under this directory.
	 */
	final String imageDir = AppConfig.externalStorageDir + "/"
			+ "PlayingShangZhi" + "/" + "publishimg";

	private String photoName = "";

	private BottomPopupWindow photoPopup;
	private View.OnClickListener clickListener = new PublishActivityClickListener(
			this);
	private View.OnLongClickListener longClickListener = new PublishActivityLongClickListener(
			this);
	/**
	 * Index into imagePaths of the next image to upload; uploadNext advances it after saving each
	 * copy.
	 */
	private int imageCount = 0;
	private ResultCallback uploadCallback = new PublishRequestListener(this);

	private void initViews() {

		topBar = (TopBarView) findViewById(R.id.top_bar);
		topBar.setTitle("");
		topBar.getIv_right().setImageResource(R.drawable.bar_fs);
		topBar.getIv_right().setVisibility(View.VISIBLE);
		topBar.setLeftImgVListener(clickListener);
		topBar.setRightImgVListener(clickListener);
		imagesLayout = (LinearLayout) findViewById(R.id.imgs_layout);
		addButton = (ImageView) findViewById(R.id.iv_add);
		contentEdit = (EditText) findViewById(R.id.et_contentStr);

		addButton.setOnClickListener(clickListener);

		File file = new File(imageDir);
		if (!file.exists()) {
			file.mkdir();
		}
	}

	/**
	 * The popup is built once and anchored to the top bar's right image; later calls reuse it and
	 * only show it again.
	 */
	void showDeletePopup(View imageView) {
		if (deletePopup == null) {
			LinearLayout view = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.popup_outlogin, null);
			TextView deleteText = (TextView) view
					.findViewById(R.id.tv_outlogin);
			deleteText.setText("删除此图片");
			TextView cancelText = (TextView) view.findViewById(R.id.tv_cancel);

			deleteText.setOnClickListener(new PublishImageDeleteListener(this,
					imageView));
			cancelText.setOnClickListener(new PublishActionClickListener(this));
			deletePopup = new BottomPopupWindow(this, topBar.getIv_right(), view);
		}
		// 每次长按都重新绑定，删除的是这次长按的图片
		deletePopup.getContentView().findViewById(R.id.tv_outlogin).setOnClickListener(new PublishImageDeleteListener(this, imageView));
		deletePopup.show();
	}

	/**
	 * Sends the file as "userfile" with request id 12. If attaching the file throws, the request
	 * still goes out without it.
	 */
	private void uploadImage(File f) {
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("uid", uid);
		try {
			params.put("userfile", f);
		} catch (IOException e) {
			e.printStackTrace();
		}
		params.put("type", "thumbs");
		ApiClient.sendRequest(ApiClient.getApiUrl("userimageadd"),
				12, params, uploadCallback);
	}

	private void addImage(String path) {
		// Width and height both come from one dimension resource, so thumbnails are square and
		// center-cropped.
		int imageSize = getResources().getDimensionPixelOffset(
				R.dimen.topublish_img_wh);
		Bitmap bm = BitmapUtils.decodeBitmap(path, imageSize);
		if (bm != null) {
			ImageView imageView = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					imageSize, imageSize);
			params.setMargins(0, 0, CommonUtils.dipToPx(this, 7f), 0);
			imageView.setLayoutParams(params);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setImageBitmap(bm);
			imageView.setTag(path);
			imageView.setOnLongClickListener(longClickListener);
			// The path is recorded only when the bitmap decoded, so a file that cannot be decoded
			// is neither shown nor uploaded.
			imagePaths.add(path);
			// Inserting at index childCount - 1 places each new thumbnail before the layout's last
			// child, which keeps that child at the end.
			imagesLayout.addView(imageView, imagesLayout.getChildCount() - 1);
		}
		// This check runs even when decoding failed; once the layout holds 10 children, the add
		// button is hidden.
		if (imagesLayout.getChildCount() >= 10) {
			addButton.setVisibility(View.GONE);
		}
	}

	final boolean checkContent() {
		// The trimmed text is kept in content, which publish sends later, so this check must pass
		// before uploading starts.
		content = contentEdit.getText().toString().trim();

		if (StringUtils.isEmpty(content)) {
			CommonUtils.showToast(this, "请输入发布内容");
			return false;
		}
		return true;
	}

	final void dismissDeletePopup() {
		if (deletePopup != null) {
			deletePopup.dismiss();
		}
	}

	final void showPhotoPopup() {
		// A new file name is built on every show from the current month, day and time to the
		// second, so each camera shot gets its own file. onActivityResult reads imageUri back for
		// request code 2.
		photoName = "publish_select" + DateUtils.formatNow("MMddHHmmss") + ".jpg";
		imageUri = Uri.parse("file://" + imageDir + "/" + photoName);
		if (photoPopup == null) {
			LinearLayout view = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.popup_photo, null);
			TextView photographText = (TextView) view
					.findViewById(R.id.tv_photograph);
			TextView galleryText = (TextView) view.findViewById(R.id.tv_gallery);
			TextView cancelText = (TextView) view.findViewById(R.id.tv_cancel);

			photographText.setOnClickListener(clickListener);
			galleryText.setOnClickListener(clickListener);
			cancelText.setOnClickListener(clickListener);
			photoPopup = new BottomPopupWindow(this, topBar.getIv_right(), view);
		}
		photoPopup.show();
	}

	final void dismissPhotoPopup() {
		if (photoPopup != null) {
			photoPopup.dismiss();
		}
	}

	final void pickFromGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Request code 1 marks a gallery result in onActivityResult.
		startActivityForResult(intent, 1);
	}

	// uploads the images one by one, then publishes
	final void uploadNext() {
		LoadingDialog.show(this, getString(R.string.wait));
		// With no images, or once the last one is done, the post itself is sent. For example, with
		// two paths, the calls with imageCount 0 and 1 upload images and the third call publishes.
		if (imageCount >= imagePaths.size()) {
			publish();
		} else {
			String path = (String) imagePaths.get(imageCount);
			if (!StringUtils.isEmpty(path)) {
				// Each image is decoded at a target size of 720 and saved as a new JPEG under
				// imageDir; that copy is uploaded instead of the original file.
				Bitmap b = BitmapUtils.decodeBitmap(path, 720f);
				String photoName = "publish_file" + DateUtils.formatNow("MMddHHmmss")
						+ ".jpg";
				File f = BitmapUtils.saveBitmap(b, imageDir, photoName);
				imageCount++;
				uploadImage(f);
			}
		}
	}

	/**
	 * Returns "" when nothing was uploaded. Otherwise, paths a.jpg and b.jpg give
	 * {"uploads":["a.jpg","b.jpg"]}, with commas only between entries.
	 */
	private String buildImagesJson() {
		if (uploadedPaths == null || uploadedPaths.size() == 0)
			return "";
		StringBuffer json = new StringBuffer();
		json.append("{\"uploads\":[");
		for (int i = 0; i < uploadedPaths.size(); i++) {
			json.append("\"");
			String path = (String) uploadedPaths.get(i);
			json.append(path);
			json.append("\"");
			if (i != uploadedPaths.size() - 1)
				json.append(",");
		}
		json.append("]}");
		return json.toString();
	}

	private void publish() {
		String imagesStr = buildImagesJson();
		CommonUtils.logDebug("AA", "imagesStr=" + imagesStr);

		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("uid", uid);
		// The post is sent with type "28", while image uploads use "thumbs".
		params.put("type", "28");

		params.put("description", content);

		params.put("images", imagesStr);

		ApiClient.sendRequest(ApiClient.getApiUrl("addPublish"), 20, params,
				uploadCallback);

	}

	final void submitAndFinish() {

		// The runnable runs on its own thread, and finish is called right away without waiting for
		// it.
		Runnable runnable = new PublishGalleryRefreshRunnable(PublishActivity.this);
		new Thread(runnable).start();
		finish();
	}

	public void takePhoto(Uri imageUri) {
		// 调用相机拍照
		Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		// Request code 2 marks a camera result. The photo is written to the Uri passed in, not
		// returned in the result intent.
		startActivityForResult(takePhotoIntent, 2);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		CommonUtils.logDebug("myFragment", "resultCode=" + resultCode);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1) {
				CommonUtils.logDebug("myFragment", "resultCode=" + resultCode);
				if (resultCode == Activity.RESULT_OK) {
					// The gallery returns a content Uri, so the MediaStore DATA column is queried
					// to turn it into a file path that addImage can decode.
					String[] proj = { MediaStore.Images.Media.DATA };
					Uri contentUri = data.getData();
					CursorLoader loader = new CursorLoader(this, contentUri,
							proj, null, null, null);
					Cursor cursor = loader.loadInBackground();
					cursor.moveToFirst();
					String path = cursor.getString(cursor
							.getColumnIndex(proj[0]));
					cursor.close();

					if (path != null && path.length() > 0) {
						addImage(path);
					}
				}
			} else if (requestCode == 2) {

				CommonUtils.logDebug("Recommend", "拍照imageUri:" + imageUri);
				if (imageUri != null) {
					// For a camera shot, the path comes from the Uri made in showPhotoPopup,
					// because the camera wrote the file there.
					String photopath = imageUri.getPath();
					if (!StringUtils.isEmpty(photopath)) {
						addImage(photopath);
					}
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_layout);
		// uid is read once at creation and sent with every image upload and with the post.
		uid = MyApplication.getInstance().getUserInfo().getUserId();
		initViews();
	}

}
