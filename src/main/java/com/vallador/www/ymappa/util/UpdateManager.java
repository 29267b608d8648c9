/*
 * Offers and installs an app update. checkUpdateInfo fetches the server's version on a worker
 * thread. If its versioncode beats the installed versionCode, it keeps the download URL and posts
 * the description to mHandler. On confirm, the notice dialog opens a progress dialog and a
 * download thread that streams the package to external app storage, posting progress and then
 * DOWN_OVER, which dismisses the dialog and launches the installer. State crosses threads through
 * apkUrl, apkFile, mProgress and downloadDialog, each set before the step that reads it.
 */
package com.vallador.www.ymappa.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.vallador.www.ymappa.R;
import com.vallador.www.ymappa.interfaces.NetData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本更新：服务器的版本号比本应用（清单里的 versionCode）新时提示下载，下载完交给系统安装
 */
public class UpdateManager {
	private static final int NEW_VERSION = 1;
	private static final int DOWN_UPDATE = 2;
	private static final int DOWN_OVER = 3;

	private Activity mContext;
	private String apkUrl;
	private File apkFile;
	private Dialog downloadDialog;
	private ProgressBar mProgress;

	/**
	 * Bound to the looper of the thread that builds this object, so construct it on the main
	 * thread; all dialog work happens here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NEW_VERSION:
				showNoticeDialog((String) msg.obj);
				break;
			case DOWN_UPDATE:
				// arg1 is a percentage from 0 to 100.
				mProgress.setProgress(msg.arg1);
				break;
			case DOWN_OVER:
				downloadDialog.dismiss();
				installApk();
				break;
			default:
				break;
			}
		}
	};

	public UpdateManager(Activity context) {
		this.mContext = context;
	}

	/**
	 * 检查服务器上的版本
	 */
	public void checkUpdateInfo() {
		HttpUtil.doGetAsyn(NetData.updateversion, new HttpUtil.CallBack() {
			@Override
			public void onRequestComplete(String result) {
				try {
					JSONObject json = new JSONObject(result);
					int versionCode = mContext.getPackageManager().getPackageInfo(
							mContext.getPackageName(), 0).versionCode;
					// A reply without versioncode throws JSONException and no prompt appears; an
					// absent descs shows as an empty message.
					if (json.getInt("versioncode") > versionCode) {
						// Stored here on the worker thread and read later by the download thread.
						apkUrl = json.getString("url");
						Message msg = Message.obtain();
						msg.what = NEW_VERSION;
						msg.obj = json.optString("descs");
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void showNoticeDialog(String descs) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("发现新版本");
		builder.setMessage(descs);
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog();
			}
		});
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void showDownloadDialog() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.update_dealog, null);
		// mProgress and downloadDialog are assigned before downloadApk starts, so progress
		// messages always find them.
		mProgress = (ProgressBar) v.findViewById(R.id.progress);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("正在下载新版本");
		builder.setView(v);
		downloadDialog = builder.create();
		downloadDialog.show();
		downloadApk();
	}

	/**
	 * 子线程下载安装包，边下边报进度
	 */
	private void downloadApk() {
		new Thread() {
			public void run() {
				try {
					HttpURLConnection conn = HttpUtil.open(apkUrl);
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					apkFile = new File(mContext.getExternalFilesDir(null), "ymappa.apk");
					FileOutputStream fos = new FileOutputStream(apkFile);
					byte[] buf = new byte[4096];
					int count = 0;
					int len;
					while ((len = is.read(buf)) != -1) {
						fos.write(buf, 0, len);
						count += len;
						Message msg = Message.obtain();
						msg.what = DOWN_UPDATE;
						// 100L keeps the product in long, since count*100 would overflow int past
						// about 21 MB; e.g. 500,000 of 2,000,000 bytes gives 25. An unknown length
						// (-1) reports 0.
						msg.arg1 = length > 0 ? (int) (count * 100L / length) : 0;
						mHandler.sendMessage(msg);
					}
					fos.close();
					is.close();
					conn.disconnect();
					// Only a complete read reaches this; a failure is logged and nothing is
					// installed.
					mHandler.sendEmptyMessage(DOWN_OVER);
				} catch (Exception e) {
					Log.e("TAG", "下载新版本失败", e);
				}
			}
		}.start();
	}

	/**
	 * 交给系统安装
	 */
	private void installApk() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
}
