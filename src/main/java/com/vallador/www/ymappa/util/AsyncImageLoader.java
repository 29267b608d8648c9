/*
 * Loads an image for an ImageView from memory, then the file cache, then the network, decoding and
 * caching it on a background thread, and always hands the result back on the main thread.
 */
package com.vallador.www.ymappa.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

/**
 * 异步加载图片：地址取自 ImageView 的 tag，先找内存，再找文件，最后下载；
 * 结果连同 ImageView 在主线程交给监听器，下载失败时 bitmap 为 null
 */
public class AsyncImageLoader {
	/**
	 * Static, so all loaders share it; capped at one eighth of the heap in bytes, which sizeOf
	 * matches by counting each bitmap's bytes.
	 */
	private static LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private FileUtils fileUtils;
	private Handler handler = new Handler(Looper.getMainLooper());

	public interface ImageLoaderlistener {
		void onImageLoader(Bitmap bitmap, ImageView img);
	}

	public AsyncImageLoader(Context context) {
		fileUtils = new FileUtils(context);
	}

	public void downLoader(final ImageView img, final ImageLoaderlistener listener) {
		// The tag must hold the URL before the call; LruCache rejects a null key.
		final String url = (String) img.getTag();
		final Bitmap cached = memoryCache.get(url);
		if (cached != null) {
			handler.post(new Runnable() {
				public void run() {
					listener.onImageLoader(cached, img);
				}
			});
			return;
		}
		new Thread() {
			public void run() {
				Bitmap bitmap = fileUtils.getBitmap(url);
				if (bitmap == null) {
					try {
						byte[] data = HttpUtil.readBytes(HttpUtil.open(url));
						bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
						if (bitmap != null) {
							// Only bytes that decode are written, so the file cache never holds an
							// undecodable download.
							fileUtils.saveBitmap(url, data);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (bitmap != null) {
					memoryCache.put(url, bitmap);
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					public void run() {
						listener.onImageLoader(result, img);
					}
				});
			}
		}.start();
	}
}
