// Stand-in for the UMeng social SDK (com.umeng.socialize): third-party sign-in answers at once with
// a fixed stand-in account per platform (the same one every time), under the keys the app reads.
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
	private static final UMShareAPI INSTANCE = new UMShareAPI();

	public static UMShareAPI get(Context context) {
		return INSTANCE;
	}

	public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		listener.onComplete(platform, 0, account(platform));
	}

	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		listener.onComplete(platform, 2, account(platform));
	}

	/**
	 * Empty here; in the UMeng SDK this passes a platform's sign-in result on to the listener.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/** The stand-in account of a platform: QQ gender "男", WeChat "1", Weibo "m"; Weibo's key is "id". */
	public static Map<String, String> account(SHARE_MEDIA platform) {
		String name = platform.name().toLowerCase();
		Map<String, String> m = new HashMap<String, String>();
		m.put(platform == SHARE_MEDIA.SINA ? "id" : "openid", "standin-" + name + "-0001");
		m.put("screen_name", name + "用户");
		m.put("gender", platform == SHARE_MEDIA.QQ ? "男" : platform == SHARE_MEDIA.SINA ? "m" : "1");
		m.put("profile_image_url", "/Upload/" + name + "_head.png");
		return m;
	}
}
