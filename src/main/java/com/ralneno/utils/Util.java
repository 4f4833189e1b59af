/*
 * Process-wide static state for the signed-in user and the screens, plus network and date-string
 * helpers.
 */
package com.ralneno.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Util {
	// 登录信息（"login"）
	public static SharedPreferences setting;

	/**
	 * TOKEN starts as an empty string; the other Strings start null and the ints start at 0.
	 */
	public static String TOKEN = "";
	public static String USERID, CID, USERHEAD, USERHEADS, USERNAME, USERNAMES, USERSEX, USERSHENGRI, SIGNATURE;
	public static String CITY, CITYID, ISSYSTEM, FENSISHU, GUANZHU, TIEZISHU, CHONGWUSHU, IMTOKEN, GETURL;
	public static String CHONGWULEIXING, TYPENAME;
	public static int TYPEID, ADD, INDEX;
	// 宠物图片
	public static String IMAGES, IMAGES1, IMAGES2;
	// 帖子详情图片
	public static List<String> imgs = new ArrayList<String>();

	// 网络是否可用
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null)
			return false;
		NetworkInfo info = cm.getActiveNetworkInfo();
		// False when the service is missing, when no network is active, or when the active one is
		// not connected.
		return info != null && info.isConnected();
	}

	// 刷新时间
	public static String gettime() {
		return new SimpleDateFormat("MM-dd HH:mm").format(new Date());
	}

	// 默认生日
	public static String gettime1() {
		// Uses the same pattern as DateTimePickDialogUtil, so this default can seed that dialog.
		return new SimpleDateFormat("yyyy年MM月dd日").format(new Date());
	}
}
