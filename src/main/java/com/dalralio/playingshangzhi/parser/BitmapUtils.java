/*
 * Decodes image files at reduced size, saves bitmaps as JPEG files and crops bitmaps to round
 * avatars; the static methods share no state.
 */
package com.dalralio.playingshangzhi.parser;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片：按大小解码、保存为文件、圆形头像
 */
public final class BitmapUtils {

	private BitmapUtils() {
	}

	/**
	 * 按2的倍数缩小解码，短边不小于reqSize(px)；文件不存在或无法解码时返回null
	 */
	public static Bitmap decodeBitmap(String path, float reqSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// The bounds-only pass fills outWidth and outHeight without loading pixels; an unreadable
		// file leaves them -1, so the loop below is skipped when reqSize is positive.
		int shortSide = Math.min(options.outWidth, options.outHeight);
		int sampleSize = 1;
		// Doubles while half the current sampled side still meets reqSize: a 1000 px short side
		// with reqSize 200 goes 1, 2, 4 and stops as 1000 / 8 = 125, leaving 250 px.
		while (shortSide / (sampleSize * 2) >= reqSize) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 以JPEG保存到dir/fileName，目录不存在时创建；bitmap为null或保存失败时返回null
	 */
	public static File saveBitmap(Bitmap bitmap, String dir, String fileName) {
		if (bitmap == null)
			return null;
		File folder = new File(dir);
		folder.mkdirs();
		File file = new File(folder, fileName);
		try (FileOutputStream out = new FileOutputStream(file)) {
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out) ? file : null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 取中间的正方形裁成圆形头像
	 */
	public static Bitmap createHeadBitmap(Bitmap bitmap) {
		if (bitmap == null)
			return null;
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// SRC_IN keeps bitmap pixels only inside the circle drawn first; a 400x300 source gives
		// size 300 and is drawn at (-50, 0), so the middle square is kept.
		canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f, paint);
		return output;
	}
}
