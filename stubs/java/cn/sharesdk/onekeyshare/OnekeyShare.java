/*
 * Stand-in for ShareSDK's one-key share: show hands the title, text and links to Android's own
 * share chooser.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

public class OnekeyShare {
	private String text, imageUrl, titleUrl, title;

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	/**
	 * Site name and link are dropped in this stub; ShareSDK's class passes them on for QQ Zone
	 * shares.
	 */
	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void show(Context context) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, text + " " + titleUrl + " " + imageUrl);
		Intent chooser = Intent.createChooser(send, title);
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
