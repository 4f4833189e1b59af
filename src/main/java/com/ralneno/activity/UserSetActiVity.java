/*
 * Settings screen for the signed-in user. It shows the avatar, a VIP mark and the external cache
 * size. Each row's click routes to feedback, the agreement, about, profile editing, password
 * change, cache clearing, sharing or logout. Logout clears the stored login preferences and the
 * static token and closes the main screen through AppManager. The agreement row first shows a
 * timed progress dialog driven by a background thread, which opens the agreement screen when it
 * reaches 100.
 */
package com.ralneno.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.ralneno.canshiguanapp.MainActivity;
import com.ralneno.canshiguanapp.R;
import com.ralneno.utils.AppManager;
import com.ralneno.utils.DataCleanManager;
import com.ralneno.utils.Util;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;

public class UserSetActiVity extends Activity implements OnClickListener {
	private ImageView comeback, Vip_system;
	private RelativeLayout gy, esc, yjfk, yhxy, qkhc, setpassword, setziliao,
			fenxiang;
	private IWXAPI api;
	private TextView lajisize;
	private ProgressDialog dialog;
	private Thread t;
	private long size;
	private String type;
	private UMImage image;
	int i = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userset);
		AppManager.getAppManager().addActivity(this);
		// The "type" extra decides whether the logout row shows. It must be present, since init()
		// calls equals on it.
		type = getIntent().getStringExtra("type");
		init();
	}

	/**
	 * Reloads the avatar whenever the activity comes back to the front, so a changed Util.USERHEAD
	 * is picked up.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		AQuery aq = new AQuery(this);
		aq.id(R.id.usersetimg).image("http://203.0.113.1" + Util.USERHEAD, true, true);
	}

	public void init() {
		AQuery aq = new AQuery(this);
		aq.id(R.id.usersetimg).image("http://203.0.113.1" + Util.USERHEAD, true, true);
		Vip_system = (ImageView) findViewById(R.id.Vip_system);
		// ISSYSTEM "3" shows the VIP mark; any other value hides it.
		if (Util.ISSYSTEM.equals("3")) {
			Vip_system.setVisibility(View.VISIBLE);
		} else {
			Vip_system.setVisibility(View.GONE);
		}
		yjfk = (RelativeLayout) findViewById(R.id.yjfk);
		yjfk.setOnClickListener(this);
		yhxy = (RelativeLayout) findViewById(R.id.yhxy);
		yhxy.setOnClickListener(this);
		esc = (RelativeLayout) findViewById(R.id.esc);
		esc.setOnClickListener(this);
		if (type.equals("1")) {
			esc.setVisibility(View.GONE);
		}
		gy = (RelativeLayout) findViewById(R.id.gy);
		gy.setOnClickListener(this);
		comeback = (ImageView) findViewById(R.id.comeback);
		comeback.setOnClickListener(this);
		setziliao = (RelativeLayout) findViewById(R.id.setziliao);
		setziliao.setOnClickListener(this);
		lajisize = (TextView) findViewById(R.id.lajisize);
		qkhc = (RelativeLayout) findViewById(R.id.qkhc);
		qkhc.setOnClickListener(this);
		fenxiang = (RelativeLayout) findViewById(R.id.fenxiang);
		fenxiang.setOnClickListener(this);
		setpassword = (RelativeLayout) findViewById(R.id.setpassword);
		setpassword.setOnClickListener(this);
		try {
			File file = getExternalCacheDir();
			size = DataCleanManager.getFolderSize(file);
			// At 1024 or more, the last three decimal digits are cut from the number and MB is
			// appended. For example, 2048 shows as "2MB", while 512 shows as "512KB".
			if (size >= 1024) {
				String longsize = size + "";
				lajisize.setText(longsize.substring(0, longsize.length() - 3)
						+ "MB");
			} else {
				lajisize.setText(size + "KB");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comeback:
			finish();
			break;
		case R.id.yjfk:
			Intent yjfk1 = new Intent(this, FanKuiActiVity.class);
			startActivity(yjfk1);
			break;
		case R.id.yhxy:
			// i is reset before the thread starts, so a second tap runs the progress from zero
			// again.
			t = new Thread(xieyiprogress);
			i = 0;
			dialog = new ProgressDialog(UserSetActiVity.this,
					ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setTitle("提示");
			dialog.setCancelable(false);// 设置是否可以通过点击Back键取消
			dialog.setMessage("预加载中,请耐心等待.......");
			dialog.setIcon(R.drawable.logo);
			dialog.setIndeterminate(false);// 设置进度条是否为不明确
			dialog.setMax(100);
			dialog.setProgress(0);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			t.start();
			break;
		case R.id.gy:
			Intent gyintent = new Intent(this, GuanyuActiVity.class);
			startActivity(gyintent);
			break;
		case R.id.esc:
			// Starts the login screen first, then closes MainActivity and this screen so back does
			// not return to a signed-in page. The saved "login" preferences and the token are
			// wiped afterwards.
			Intent intent = new Intent(this, PhoneLoginActiVity.class);
			startActivity(intent);
			AppManager.getAppManager().finishActivity(MainActivity.class);
			AppManager.getAppManager().finishActivity(this);
			Util.setting.edit().clear().commit();
			Util.TOKEN = "";
			break;
		case R.id.qkhc:

			DataCleanManager.cleanExternalCache(this);
			Toast.makeText(this, "已为您清理了" + size + "M的垃圾", Toast.LENGTH_SHORT)
					.show();
			break;
		case R.id.setziliao:
			Intent update = new Intent(this, UpdateActiVity.class);
			startActivity(update);
			break;
		case R.id.fenxiang:
			new ShareAction(UserSetActiVity.this)
					.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,
							SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,
							SHARE_MEDIA.WEIXIN_CIRCLE)
					.withTitle("铲屎官")
					.withText(
							"我发现了一个超有意思的宠物社区：铲屎官APP，分享萌宠故事寻找志同道合的铲屎官!")
					.withMedia(new UMImage(this, R.drawable.logo))
					.withTargetUrl(
							"http://sj.qq.com/myapp/detail.htm?apkName=com.ralneno.canshiguanapp")
					.setCallback(umShareListener).open();
			break;
		case R.id.setpassword:
			// LOGINTYPE defaults to "1" when absent. Only that value allows a password change; any
			// other value gets the third-party-login toast.
			Util.setting = getSharedPreferences("login", MODE_PRIVATE);
			if (Util.setting.getString("LOGINTYPE", "1").equals("1")) {
				Intent updatepass = new Intent(this, UpdatePassActiVity.class);
				startActivity(updatepass);
			} else {
				Toast.makeText(UserSetActiVity.this, "第三方登录无法修改密码",
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
		}
	};

	/**
	 * Forwards activity results to the share SDK so it can finish a share flow started from the
	 * share panel.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Steps progress from 0 to 99 with 100 ms sleeps, about ten seconds in all. Once i reaches
	 * 100, it opens the agreement screen and dismisses the dialog.
	 */
	public Runnable xieyiprogress = new Runnable() {

		@Override
		public void run() {
			if (i == -1) {
				return;
			}
			while (i < 100) {
				dialog.setProgress(i++);
				if (i == 100) {
					Intent yh = new Intent(UserSetActiVity.this,
							UserXieYiActiVity.class);
					startActivity(yh);
					dialog.dismiss();
					return;
				}
				try {
					Thread.sleep(100);
				} catch (Exception e) {
					Log.i("msg", "线程异常..");
				}

			}
		}
	};
}
