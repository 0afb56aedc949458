/*
 * Static helpers for image files: a recursive wipe of a cache directory, a buffered copy of one
 * file, and a request for the media scanner to index a directory's files. None of them throws;
 * missing directories and I/O errors end the call quietly.
 */
package com.dalralio.playingshangzhi.parser;

import android.media.MediaScannerConnection;

import com.dalralio.playingshangzhi.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片文件：清除缓存、复制、通知图库
 */
public final class ImageUtil {

	private ImageUtil() {
	}

	/**
	 * 删除缓存目录下的所有文件
	 */
	public static void clearCache(String dir) {
		deleteFiles(new File(dir));
	}

	/**
	 * Recurses into each subdirectory before deleting it, because File.delete fails on a directory
	 * that still has entries. The directory passed in is emptied but kept.
	 */
	private static void deleteFiles(File dir) {
		File[] files = dir.listFiles();
		// listFiles gives null when the path is missing or is not a directory, so there is nothing
		// to delete.
		if (files == null)
			return;
		for (File file : files) {
			if (file.isDirectory())
				deleteFiles(file);
			file.delete();
		}
	}

	/**
	 * 复制文件，目标目录不存在时创建
	 */
	public static void copyFile(String src, String dst) {
		File target = new File(dst);
		// Creates any missing parent directories first; otherwise FileOutputStream fails for a new
		// destination folder.
		target.getParentFile().mkdirs();
		// Try-with-resources closes both streams. Errors are only printed, so the caller cannot
		// tell that a copy failed or was left partial.
		try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(target)) {
			byte[] buffer = new byte[8192];
			int len;
			// read returns -1 at end of file. Only len bytes are written because the last read may
			// fill just part of the buffer.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 让图库扫描目录下的图片
	 */
	public static void refreshGallery(String dir) {
		File[] files = new File(dir).listFiles();
		if (files == null)
			return;
		String[] paths = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			paths[i] = files[i].getAbsolutePath();
		}
		// Scans every entry of the directory asynchronously, with no MIME types and no completion
		// callback.
		MediaScannerConnection.scanFile(MyApplication.getInstance(), paths, null, null);
	}
}
