/*
 * Runs the app's main screen: a bottom bar switches four tab fragments inside R.id.frag, a left
 * sliding menu opens other screens, and background requests load the profile, the message badge
 * state and the latest app version. Each request is a Runnable started on a new Thread that posts
 * the raw response text to its matching Handler. Those Handlers are created with the activity on
 * the main thread, so parsing and view updates happen there. The profile Handler writes the user's
 * data into static fields of Util and only then starts the IM token request, which reads those
 * fields.
 */
package com.ralneno.canshiguanapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.YWIMKit;
import com.androidquery.AQuery;
import com.ralneno.activity.CaoGaoXiangActiVity;
import com.ralneno.activity.CententActiVity;
import com.ralneno.activity.CheckActiVity;
import com.ralneno.activity.CreateTieZiActiVity;
import com.ralneno.activity.PhoneLoginActiVity;
import com.ralneno.activity.ShouCangActiVity;
import com.ralneno.activity.TongZhiActiVity;
import com.ralneno.activity.UserSetActiVity;
import com.ralneno.fargment.FenLeiFragMent;
import com.ralneno.fargment.GuanZhuFragMent;
import com.ralneno.fargment.HuoDongFragMent;
import com.ralneno.fargment.XuanTiFragMent;
import com.ralneno.model.UpdateModel;
import com.ralneno.model.UserModel;
import com.ralneno.utils.AppManager;
import com.ralneno.utils.Url;
import com.ralneno.utils.Util;
import com.ralneno.views.RoundImageView;
import com.google.gson.Gson;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements
		View.OnClickListener {
	/**
	 * Counts successful message-index responses since the last visit to the message screen; the
	 * xxzxrela click hides the badges and resets it to 0 only when it is above 0.
	 */
	int jiaobiaoid = 0;
	private ImageView cehua;
	private ImageView fadajin;
	private ImageView jiaobiao;
	private ImageView Vip_system;
	private ImageView jiaobiao1;
	private ImageView jiaobiao2;
	RelativeLayout homeguanzhu;
	RelativeLayout homefensi;
	private RelativeLayout xuanti;
	private RelativeLayout guanzhu;
	private RelativeLayout fenlei;
	private RelativeLayout huodong;
	private ImageView zhongimg;
	private TextView guanzhutext;
	private TextView fensitext;
	private SlidingMenu menu;
	private RelativeLayout xxzxrela;
	private RelativeLayout grzxrela;
	private RelativeLayout scglrela;
	private RelativeLayout zhglrela;
	private RelativeLayout cgxrela;
	private ImageView xuantiimg;
	private ImageView guanzhuimg;
	private ImageView fenleiimg;
	private ImageView huodongimg;
	private TextView leftusername;
	private RoundImageView homehead;
	private UserModel loginModel;
	private UpdateModel upModel;
	private FragmentManager manager;
	private XuanTiFragMent xtfrg;
	private GuanZhuFragMent gzfrg;
	private FenLeiFragMent flfrg;
	private HuoDongFragMent hdfrg;
	private FragmentTransaction transaction;
	public static YWIMKit mIMKit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// cehua runs before init so the menu layout is attached to the window before init looks
		// views up by id.
		AppManager.getAppManager().addActivity(this);
		cehua();
		init();
		// The first tab is added here directly, matching imgselect(1) in init; because xtfrg is
		// then non-null, selectFragment(1) later shows it instead of creating another.
		xtfrg=new XuanTiFragMent();
		manager = getSupportFragmentManager();
		transaction = manager.beginTransaction();
		transaction.add(R.id.frag, xtfrg);
		transaction.commit();
	}

	@Override
	protected void onRestart() {
		// On return to this screen, only the profile and message requests are repeated, not the
		// version check. The avatar reload uses the current Util.USERHEAD, and the profile Handler
		// reloads it again once fresh data arrives.
		super.onRestart();
		if (Util.isNetworkAvailable(MainActivity.this)) {
			new Thread(gethttp).start();
			new Thread(getmsg).start();
			AQuery iconAq = new AQuery(MainActivity.this);
			// With AQuery's image(url, memCache, fileCache), both caches are enabled.
			iconAq.id(R.id.homehead).image("http://203.0.113.10" + Util.USERHEAD, true,
					true);
		} else {
			Toast.makeText(MainActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	public void init() {
		// The threads start before the views below are assigned, but their Handlers only run on
		// the main thread after onCreate returns, so the fields are set by then.
		if (Util.isNetworkAvailable(MainActivity.this)) {
			new Thread(gethttp).start();
			new Thread(getmsg).start();
			new Thread(getupdate).start();

		} else {
			Toast.makeText(MainActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
		fadajin = (ImageView) findViewById(R.id.fadajin);
		fadajin.setOnClickListener(this);
		jiaobiao = (ImageView) findViewById(R.id.jiaobiao);
		jiaobiao1 = (ImageView) findViewById(R.id.jiaobiao1);
		jiaobiao2 = (ImageView) findViewById(R.id.jiaobiao2);
		homeguanzhu = (RelativeLayout) findViewById(R.id.homeguanzhu);
		homefensi = (RelativeLayout) findViewById(R.id.homefensi);
		homeguanzhu.setOnClickListener(this);
		homefensi.setOnClickListener(this);
		xuanti = (RelativeLayout) findViewById(R.id.xuanti);
		guanzhu = (RelativeLayout) findViewById(R.id.guanzhu);
		zhongimg = (ImageView) findViewById(R.id.zhongimg);
		fenlei = (RelativeLayout) findViewById(R.id.fenlei);
		huodong = (RelativeLayout) findViewById(R.id.huodong);
		zhongimg.setOnClickListener(this);
		xuanti.setOnClickListener(this);
		guanzhu.setOnClickListener(this);
		fenlei.setOnClickListener(this);
		huodong.setOnClickListener(this);
		guanzhutext = (TextView) findViewById(R.id.guanzhutext);
		fensitext = (TextView) findViewById(R.id.fensitext);
		leftusername = (TextView) findViewById(R.id.leftusername);
		cehua = (ImageView) findViewById(R.id.cehua);
		cehua.setOnClickListener(this);
		xxzxrela = (RelativeLayout) findViewById(R.id.xxzxrela);
		xxzxrela.setOnClickListener(this);
		grzxrela = (RelativeLayout) findViewById(R.id.grzxrela);
		grzxrela.setOnClickListener(this);
		homehead = (RoundImageView) findViewById(R.id.homehead);
		homehead.setOnClickListener(this);
		scglrela = (RelativeLayout) findViewById(R.id.scglrela);
		scglrela.setOnClickListener(this);
		zhglrela = (RelativeLayout) findViewById(R.id.zhglrela);
		zhglrela.setOnClickListener(this);
		cgxrela = (RelativeLayout) findViewById(R.id.cgxrela);
		cgxrela.setOnClickListener(this);
		xuantiimg = (ImageView) findViewById(R.id.xuantiimg);
		Vip_system = (ImageView) findViewById(R.id.Vip_system);
		guanzhuimg = (ImageView) findViewById(R.id.guanzhuimg);
		fenleiimg = (ImageView) findViewById(R.id.fenleiimg);
		huodongimg = (ImageView) findViewById(R.id.huodongimg);
		// Highlights the first tab icon to match the fragment onCreate adds.
		imgselect(1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fadajin:
			Intent check = new Intent(MainActivity.this, CheckActiVity.class);
			startActivity(check);
			break;
		case R.id.cehua:
			menu.showMenu();
			break;
		case R.id.xuanti:
			selectFragment(1);
			imgselect(1);
			break;
		case R.id.guanzhu:
			selectFragment(2);
			imgselect(2);
			break;
		case R.id.fenlei:
			selectFragment(3);
			imgselect(3);
			break;
		case R.id.huodong:
			selectFragment(4);
			imgselect(4);
			break;
		case R.id.zhongimg:
			Intent create = new Intent(MainActivity.this,
					CreateTieZiActiVity.class);
			create.putExtra("type", "0");
			startActivity(create);
			break;
		case R.id.homehead:
			Intent headcentent = new Intent(MainActivity.this,
					CententActiVity.class);
			headcentent.putExtra("cid", Util.USERID);
			headcentent.putExtra("viewerid", Util.USERID);
			startActivity(headcentent);
			menu.toggle(false);
			break;
		case R.id.grzxrela:
			Intent centent = new Intent(MainActivity.this,
					CententActiVity.class);
			centent.putExtra("cid", Util.USERID);
			centent.putExtra("viewerid", Util.USERID);
			startActivity(centent);
			menu.toggle(false);
			break;
		case R.id.homeguanzhu:
			Intent headcententguanzhu = new Intent(MainActivity.this,
					CententActiVity.class);
			headcententguanzhu.putExtra("cid", Util.USERID);
			headcententguanzhu.putExtra("viewerid", Util.USERID);
			headcententguanzhu.putExtra("type", "guanzhu");
			startActivity(headcententguanzhu);
			menu.toggle(false);
			break;
		case R.id.homefensi:
			Intent headcententfensi = new Intent(MainActivity.this,
					CententActiVity.class);
			headcententfensi.putExtra("cid", Util.USERID);
			headcententfensi.putExtra("viewerid", Util.USERID);
			headcententfensi.putExtra("type", "fensi");
			startActivity(headcententfensi);
			menu.toggle(false);
			break;
		case R.id.cgxrela:
			Intent cgx = new Intent(MainActivity.this,
					CaoGaoXiangActiVity.class);
			startActivity(cgx);
			break;
		case R.id.xxzxrela:
			// The badges are hidden before leaving for the message screen, but only after at least
			// one successful message response has been counted.
			if (jiaobiaoid > 0) {
				jiaobiao.setVisibility(View.GONE);
				jiaobiao1.setVisibility(View.GONE);
				jiaobiaoid = 0;
			}
			Intent xxzx = new Intent(MainActivity.this, TongZhiActiVity.class);
			startActivity(xxzx);
			menu.toggle(false);
			break;
		case R.id.scglrela:
			Intent scjm = new Intent(MainActivity.this, ShouCangActiVity.class);
			startActivity(scjm);
			menu.toggle(false);
			break;
		case R.id.zhglrela:
			Intent zhgl = new Intent(MainActivity.this, UserSetActiVity.class);
			zhgl.putExtra("type", "0");
			startActivity(zhgl);
			menu.toggle(false);
			break;
		default:
			break;
		}
	}

	/**
	 * Index 1 to 3 highlight that tab's icon, and any other value, including 4 or out-of-range
	 * numbers, highlights the fourth.
	 */
	public void imgselect(int index) {
		if (index == 1) {
			xuantiimg.setBackgroundResource(R.drawable.home2);
			guanzhuimg.setBackgroundResource(R.drawable.guanzhu);
			fenleiimg.setBackgroundResource(R.drawable.fenlei);
			huodongimg.setBackgroundResource(R.drawable.huati);
		} else if (index == 2) {
			xuantiimg.setBackgroundResource(R.drawable.home);
			guanzhuimg.setBackgroundResource(R.drawable.guanzhu1);
			fenleiimg.setBackgroundResource(R.drawable.fenlei);
			huodongimg.setBackgroundResource(R.drawable.huati);
		} else if (index == 3) {
			xuantiimg.setBackgroundResource(R.drawable.home);
			guanzhuimg.setBackgroundResource(R.drawable.guanzhu);
			fenleiimg.setBackgroundResource(R.drawable.fenlei1);
			huodongimg.setBackgroundResource(R.drawable.huati);
		} else {
			xuantiimg.setBackgroundResource(R.drawable.home);
			guanzhuimg.setBackgroundResource(R.drawable.guanzhu);
			fenleiimg.setBackgroundResource(R.drawable.fenlei);
			huodongimg.setBackgroundResource(R.drawable.huati1);
		}
	}

	/**
	 * Every fragment that exists is hidden first, then the chosen one is shown or, on first use,
	 * created and added, so each tab keeps its state across switches. A num outside 1 to 4 leaves
	 * all fragments hidden. A new local transaction is used, separate from the field one used in
	 * onCreate.
	 */
	public void selectFragment(int num) {
		FragmentTransaction transaction = manager.beginTransaction();
		if (xtfrg != null) {
			transaction.hide(xtfrg);
		}
		if (gzfrg != null) {
			transaction.hide(gzfrg);
		}
		if (flfrg != null) {
			transaction.hide(flfrg);
		}
		if (hdfrg != null) {
			transaction.hide(hdfrg);
		}
		if (num == 1) {
			if (xtfrg != null) {
				transaction.show(xtfrg);
			} else {
				xtfrg = new XuanTiFragMent();
				transaction.add(R.id.frag, xtfrg);
			}
		} else if (num == 2) {
			if (gzfrg != null) {
				transaction.show(gzfrg);
			} else {
				gzfrg = new GuanZhuFragMent();
				transaction.add(R.id.frag, gzfrg);
			}
		} else if (num == 3) {
			if (flfrg != null) {
				transaction.show(flfrg);
			} else {
				flfrg = new FenLeiFragMent();
				transaction.add(R.id.frag, flfrg);
			}
		} else if (num == 4) {
			if (hdfrg != null) {
				transaction.show(hdfrg);
			} else {
				hdfrg = new HuoDongFragMent();
				transaction.add(R.id.frag, hdfrg);
			}
		}

		transaction.commit();
	}

	/**
	 * Time of the last back press that showed the exit hint, in milliseconds since the epoch.
	 */
	private long firstTime = 0;

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			long secondTime = System.currentTimeMillis();
			// Example: a press at 10000 ms with firstTime 0 differs by 10000, above 2000, so the
			// hint shows and firstTime becomes 10000. A second press at 11500 differs by 1500, so
			// the process exits. A press at 13000 would differ by 3000 and show the hint again.
			if (secondTime - firstTime > 2000) {
				Toast.makeText(MainActivity.this, "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				firstTime = secondTime;
				// Returning true consumes the key, so the activity is not finished by the default
				// back handling.
				return true;
			} else {
				System.exit(0);
			}
			break;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * TOUCHMODE_NONE stops swipes on the content from opening the menu, so the cehua button's
	 * showMenu call is the way in.
	 */
	public void cehua() {
		// configure the SlidingMenu
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.leftmenu);
	}

	/**
	 * Requests the IM token with the nickname URL-encoded as UTF-8 and the avatar path appended as
	 * it stands. It is started only from gethttphandler after Util.USERNAME and Util.USERHEAD are
	 * set. On an exception nothing is posted, so Util.IMTOKEN keeps its previous value.
	 */
	public Runnable gettoken = new Runnable() {

		@Override
		public void run() {
			try {
				String uriAPI = "http://203.0.113.10" + Url.GETIMTOKEN + "&nickName="
						+ URLEncoder.encode(Util.USERNAME, "UTF-8") + "&headImg=http://203.0.113.10" + Util.USERHEAD;
				HttpGet httpRequest = new HttpGet(uriAPI);
				HttpResponse httpResponse = new DefaultHttpClient()
						.execute(httpRequest);
				String strResult = EntityUtils.toString(httpResponse
						.getEntity());
				Message message = new Message();
				message.obj = strResult;
				gettokenhandler.sendMessage(message);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	public Handler gettokenhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// Data is itself a JSON string and is parsed a second time; Data and token are
				// read before Code is checked, so every field must be present for either branch to
				// run.
				JSONObject success_Object = new JSONObject(msg.obj.toString());
				String getstr = success_Object.getString("Code");
				String msgs = success_Object.getString("Msg");
				String data = success_Object.getString("Data");
				JSONObject op_Object = new JSONObject(data);
				String token = op_Object.getString("token");
				// "100" is the success code in every response handled here.
				if (!getstr.equals("100")) {
					Toast.makeText(MainActivity.this, msgs, Toast.LENGTH_SHORT)
							.show();
				} else {
					Util.IMTOKEN = token;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	};

	public Runnable gethttp = new Runnable() {

		@Override
		public void run() {
			// The session token from Util.TOKEN is sent as a query parameter.
			String uriAPI = "http://203.0.113.10/User/GetSelfInfo?token="
					+ Util.TOKEN;
			HttpGet httpRequest = new HttpGet(uriAPI);
			try {
				HttpResponse httpResponse = new DefaultHttpClient()
						.execute(httpRequest);
				String strResult = EntityUtils.toString(httpResponse
						.getEntity());
				Message message = new Message();
				message.obj = strResult;
				gethttphandler.sendMessage(message);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	public Handler gethttphandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Code "-3" sends the user to phone login and closes this screen; other non-"100"
			// codes only show the server message; on "100" the whole response is mapped by Gson
			// into UserModel and copied into Util's static fields.
			try {
				JSONObject success_Object = new JSONObject(msg.obj.toString());
				String getstr = success_Object.getString("Code");
				String msgs = success_Object.getString("Msg");
				if (getstr.equals("-3")) {
					Toast.makeText(MainActivity.this, msgs, Toast.LENGTH_SHORT)
							.show();
					Intent intent = new Intent(MainActivity.this,
							PhoneLoginActiVity.class);
					startActivity(intent);
					AppManager.getAppManager().finishActivity(MainActivity.this);
				} else if (!getstr.equals("100")) {
					Toast.makeText(MainActivity.this, msgs, Toast.LENGTH_SHORT)
							.show();
				} else {
					Gson gson = new Gson();
					loginModel = gson.fromJson(msg.obj.toString(),
							UserModel.class);
					Util.USERID = loginModel.getData().getUser().getUserID();
					Util.USERHEAD = loginModel.getData().getUser().getHeadImg();
					Util.CITY = loginModel.getData().getUser().getCityName();
					Util.FENSISHU = loginModel.getData().getUser()
							.getFansCount();
					fensitext.setText("粉丝:" + Util.FENSISHU);
					Util.GUANZHU = loginModel.getData().getUser()
							.getFollowCount();
					guanzhutext.setText("关注:" + Util.GUANZHU);
					Util.SIGNATURE = loginModel.getData().getUser()
							.getSignature();
					Util.USERSHENGRI = loginModel.getData().getUser()
							.getBirthdayStamp();
					Util.USERNAME = loginModel.getData().getUser().getNickName();
					Util.USERSEX = loginModel.getData().getUser().getSex();
					Util.TIEZISHU = loginModel.getData().getUser()
							.getCardCount();
					Util.CHONGWUSHU = loginModel.getData().getUser()
							.getPetCount();
					Util.CITYID = loginModel.getData().getUser().getCityID();
					Util.ISSYSTEM = loginModel.getData().getUser()
							.getIsSysUser();
					// The Vip_system icon is shown only when IsSysUser equals "3" and hidden for
					// any other value.
					if (Util.ISSYSTEM.equals("3")) {
						Vip_system.setVisibility(View.VISIBLE);
					} else {
						Vip_system.setVisibility(View.GONE);
					}
					leftusername.setText(Util.USERNAME);
					AQuery iconAq = new AQuery(MainActivity.this);
					iconAq.id(R.id.homehead).image("http://203.0.113.10" + Util.USERHEAD,
							true, true);
					// Started here, not in init, because the token URL is built from the nickname
					// and avatar just stored.
					new Thread(gettoken).start();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	};

	public Runnable getupdate = new Runnable() {

		@Override
		public void run() {
			// Asks for the version of app type 1; any exception is printed and no message is
			// posted.
			String uriAPI = "http://203.0.113.10/Common/GetAppVersion?appType=1";
			HttpGet httpRequest = new HttpGet(uriAPI);
			try {
				HttpResponse httpResponse = new DefaultHttpClient()
						.execute(httpRequest);
				String strResult = EntityUtils.toString(httpResponse
						.getEntity());
				Message message = new Message();
				message.obj = strResult;
				getupdatehandler.sendMessage(message);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public Handler getupdatehandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				JSONObject success_Object = new JSONObject(msg.obj.toString());
				String getstr = success_Object.getString("Code");
				String msgs = success_Object.getString("Msg");
				if (!getstr.equals("100")) {
					Toast.makeText(MainActivity.this, msgs, Toast.LENGTH_SHORT)
							.show();
				} else {
					Gson gson = new Gson();
					upModel = gson.fromJson(msg.obj.toString(),
							UpdateModel.class);
					// Any MaxVersion that differs from this string, older or newer, shows the
					// dialog.
					if (!"1.10.000".equals(upModel.getData().getMaxVersion())) {

						new AlertDialog.Builder(MainActivity.this,
								AlertDialog.THEME_DEVICE_DEFAULT_DARK)
								.setTitle("发现新版本,是否前往下载")
								.setIcon(android.R.drawable.ic_dialog_info)
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Opens the download address with ACTION_VIEW and
												// also stores it in Util.GETURL; the cancel button's
												// null listener just dismisses the dialog.
												Uri uri = Uri
														.parse(upModel
																.getData()
																.getDownloadAddress());
												Util.GETURL = upModel.getData()
														.getDownloadAddress();
												Intent it = new Intent(
														Intent.ACTION_VIEW, uri);
												startActivity(it);

											}
										}).setNegativeButton("取消", null).show();
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	public Runnable getmsg = new Runnable() {

		@Override
		public void run() {
			// Fetches the message-index endpoint from Url.GETMSGINDEX on the same host.
			String uriAPI = "http://203.0.113.10" + Url.GETMSGINDEX;
			HttpGet httpRequest = new HttpGet(uriAPI);
			try {
				HttpResponse httpResponse = new DefaultHttpClient()
						.execute(httpRequest);
				String strResult = EntityUtils.toString(httpResponse
						.getEntity());
				Message message = new Message();
				message.obj = strResult;
				getmsghandler.sendMessage(message);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public Handler getmsghandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// Codes are handled as in gethttphandler.
				JSONObject success_Object = new JSONObject(msg.obj.toString());
				String getstr = success_Object.getString("Code");
				String msgs = success_Object.getString("Msg");
				String da = success_Object.getString("Data");
				if (getstr.equals("-3")) {
					Toast.makeText(MainActivity.this, msgs, Toast.LENGTH_SHORT)
							.show();
					Intent intent = new Intent(MainActivity.this,
							PhoneLoginActiVity.class);
					startActivity(intent);
					AppManager.getAppManager().finishActivity(MainActivity.this);
				} else if (!getstr.equals("100")) {
					Toast.makeText(MainActivity.this, msgs, Toast.LENGTH_SHORT)
							.show();
				} else {
					// Counted on every successful response, whatever Data holds.
					jiaobiaoid++;
					// Data "0" hides all three badges, "1" hides only jiaobiao2, "2" hides only
					// jiaobiao1, and any other value leaves their visibility unchanged.
					if (da.equals("0")) {
						jiaobiao.setVisibility(View.GONE);
						jiaobiao1.setVisibility(View.GONE);
						jiaobiao2.setVisibility(View.GONE);
					} else if (da.equals("1")) {
						jiaobiao2.setVisibility(View.GONE);
					} else if (da.equals("2")) {
						jiaobiao1.setVisibility(View.GONE);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	};

}
