/*
 * Keeps downloaded image bytes as files under the app cache's images directory, one file per URL.
 */
package com.vallador.www.ymappa.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片的文件缓存：每张图片按它的地址存成缓存目录里的一个文件
 */
public class FileUtils {
	private File dir;

	public FileUtils(Context context) {
		dir = new File(context.getCacheDir(), "images");
	}

	private File fileOf(String url) {
		return new File(dir, url.replaceAll("[^A-Za-z0-9._-]", "_"));
	}

	/**
	 * 取出缓存的图片，没有缓存时返回 null
	 */
	public Bitmap getBitmap(String url) {
		File file = fileOf(url);
		if (!file.exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	/**
	 * 把下载到的图片原样存下来
	 */
	public void saveBitmap(String url, byte[] data) {
		try {
			// Creates the directory on first save; getBitmap needs none.
			dir.mkdirs();
			FileOutputStream out = new FileOutputStream(fileOf(url));
			out.write(data);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
