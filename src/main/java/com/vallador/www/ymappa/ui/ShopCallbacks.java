/*
 * Loads the shop detail. ShopDataCallback parses the reply into the activity and posts an empty
 * message. ShopDataHandler then binds the data, shows the projects and starts the image loads,
 * whose results come back through the two image listeners.
 */
package com.vallador.www.ymappa.ui;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.vallador.www.ymappa.util.AsyncImageLoader;
import com.vallador.www.ymappa.util.HttpUtil;

/**
 * 主题店详情（Theme_detail_Activity）的回调：店铺数据解析后在主线程显示，再加载店铺图片
 */
class ShopDataHandler extends Handler {
	private Theme_detail_Activity activity;

	ShopDataHandler(Theme_detail_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Binding and showing projects come before the image loads, so text appears without
		// waiting for any picture.
		activity.bindShopData();
		activity.showProjects();
		activity.loadShopImages();
	}
}

class ShopDataCallback implements HttpUtil.CallBack {
	private Theme_detail_Activity activity;

	ShopDataCallback(Theme_detail_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onRequestComplete(String result) {
		// Parse first, then post, because the handler reads the parsed data as soon as it runs.
		activity.parseShopJson(result);
		activity.handler.sendEmptyMessage(0);
	}
}

// 店铺相册的一张图片加载完，加到相册里
class ShopImageCallback implements AsyncImageLoader.ImageLoaderlistener {
	private Theme_detail_Activity activity;

	ShopImageCallback(Theme_detail_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onImageLoader(Bitmap bitmap, ImageView img) {
		// A failed load, with a null bitmap, adds nothing, so the gallery holds only images that
		// loaded.
		if (bitmap != null) {
			img.setImageBitmap(bitmap);
			activity.cameraLayout.addView(img);
		}
	}
}

// 店铺大图
class ShopBannerCallback implements AsyncImageLoader.ImageLoaderlistener {
	private Theme_detail_Activity activity;

	ShopBannerCallback(Theme_detail_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onImageLoader(Bitmap bitmap, ImageView img) {
		// With a null bitmap the view keeps whatever it showed before.
		if (bitmap != null) {
			img.setImageBitmap(bitmap);
		}
	}
}
