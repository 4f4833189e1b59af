// Stand-in for the UMeng social SDK (com.umeng.socialize): open() shares to the first platform of the
// display list, logs it, keeps it (last()) and reports it to the callback's onResult.
package com.umeng.socialize;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
	private static ShareAction last;
	private SHARE_MEDIA[] list = new SHARE_MEDIA[0];
	private SHARE_MEDIA platform;
	private String title, text, url;
	private UMImage image;
	private UMShareListener callback;

	public ShareAction(Activity activity) {
	}

	public ShareAction setDisplayList(SHARE_MEDIA... list) {
		this.list = list;
		return this;
	}

	public ShareAction withTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withMedia(UMImage image) {
		this.image = image;
		return this;
	}

	public ShareAction withTargetUrl(String url) {
		this.url = url;
		return this;
	}

	public ShareAction setCallback(UMShareListener callback) {
		this.callback = callback;
		return this;
	}

	public void open() {
		platform = list.length > 0 ? list[0] : null;
		last = this;
		Log.i("ShareAction", "share to " + platform + ": " + title + " | " + text + " | " + url);
		if (callback != null)
			callback.onResult(platform);
	}

	/** The last share opened, or null. */
	public static ShareAction last() {
		return last;
	}

	public SHARE_MEDIA getPlatform() {
		return platform;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public UMImage getImage() {
		return image;
	}

	public String getUrl() {
		return url;
	}
}
