/*
 * Splash activity that waits 2.9 seconds and then routes the user from saved preferences. A first
 * run goes to StartActiVity. No network also goes to StartActiVity. No saved login goes to
 * PhoneLoginActiVity. A saved login is replayed in the background. The login Runnables post on
 * worker threads and pass the raw response to Handlers, which parse the Code field. On "100" they
 * set Util.TOKEN, start the push SDK, upload its client id and open MainActivity. The fields that
 * hold credentials are filled just before the matching thread starts, and that thread then reads
 * them.
 */
package com.ralneno.canshiguanapp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.ralneno.activity.PhoneLoginActiVity;
import com.ralneno.activity.StartActiVity;
import com.ralneno.model.LoginModel;
import com.ralneno.utils.AppManager;
import com.ralneno.utils.HttpConnection;
import com.ralneno.utils.Util;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class splashScreen extends Activity{

	private LoginModel loginModel;
	private String phone, password;
	private String cid;//个推ClientID
	/**
	 * Third-party profile values copied from the "login" preferences and posted by
	 * sanfangloginpost.
	 */
	private String sex,Birthday,NickName,HeadImg,OpenID,OpenType;
	private UMShareAPI mShareAPI = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering with AppManager lets the later finishActivity calls close this screen.
		AppManager.getAppManager().addActivity(this);
		mShareAPI = UMShareAPI.get(this);

		// Asks for a 32-bit window format with dithering for drawing the splash layout.
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		setContentView(R.layout.activity_splashscreen);

		// The routing runs once, 2900 ms after onCreate, on the looper of the thread that called
		// onCreate.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				// FIRST defaults to true, so a fresh install sees StartActiVity once. The flag is
				// committed as false before the navigation.
				SharedPreferences setting = getSharedPreferences("wen", MODE_PRIVATE);
				Boolean user_first = setting.getBoolean("FIRST", true);
				if (user_first)// 第一次
				{
					setting.edit().putBoolean("FIRST", false).commit();
					Intent viewlook = new Intent(splashScreen.this,
							StartActiVity.class);
					startActivity(viewlook);
					AppManager.getAppManager().finishActivity(splashScreen.this);
				} else {
					// Util.setting is a static shared field, assigned here before it is read.
					Util.setting = getSharedPreferences("login", MODE_PRIVATE);
					if (!Util.isNetworkAvailable(splashScreen.this)) {
						Toast.makeText(splashScreen.this, "\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528",
								Toast.LENGTH_SHORT).show();
						Intent viewlook = new Intent(splashScreen.this,
								StartActiVity.class);
						startActivity(viewlook);
						AppManager.getAppManager().finishActivity(splashScreen.this);
					} else {
						// ISFIRST defaults to false, so with no stored flag the user goes to
						// PhoneLoginActiVity. LOGINTYPE defaults to "5", which falls into the last
						// branch and replays the third-party login.
						if (Util.setting.getBoolean("ISFIRST", false)) {
							String type = Util.setting.getString("LOGINTYPE", "5");
							// Type "1" replays an account and password login. Types "2" and "3",
							// and any other value, read the same six keys with "0" as each default
							// and run sanfangloginpost.
							if (type.equals("1")) {
								phone = Util.setting.getString("PHONE", "0");
								password = Util.setting.getString("PASSWORD", "0");
								new Thread(loginpost).start();
							} else if (type.equals("2")) {
								sex = Util.setting.getString("Sex", "0");
								Birthday = Util.setting.getString("Birthday", "0");
								NickName = Util.setting.getString("NickName", "0");
								HeadImg = Util.setting.getString("HeadImg", "0");
								OpenID = Util.setting.getString("OpenID", "0");
								OpenType = Util.setting.getString("OpenType", "0");
								new Thread(sanfangloginpost).start();
							} else if (type.equals("3")) {
								sex = Util.setting.getString("Sex", "0");
								Birthday = Util.setting.getString("Birthday", "0");
								NickName = Util.setting.getString("NickName", "0");
								HeadImg = Util.setting.getString("HeadImg", "0");
								OpenID = Util.setting.getString("OpenID", "0");
								OpenType = Util.setting.getString("OpenType", "0");
								new Thread(sanfangloginpost).start();
							} else {
								sex = Util.setting.getString("Sex", "0");
								Birthday = Util.setting.getString("Birthday", "0");
								NickName = Util.setting.getString("NickName", "0");
								HeadImg = Util.setting.getString("HeadImg", "0");
								OpenID = Util.setting.getString("OpenID", "0");
								OpenType = Util.setting.getString("OpenType", "0");
								new Thread(sanfangloginpost).start();
							}

						} else {
							Intent mainIntent = new Intent(splashScreen.this,
									PhoneLoginActiVity.class);
							splashScreen.this.startActivity(mainIntent);
							AppManager.getAppManager().finishActivity(splashScreen.this);
						}

					}
				}
			}
		}, 2900);
	}

	/**
	 * Returning true consumes these keys, so BACK and the volume keys do nothing while the delay
	 * runs. Any other key falls through to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_HOME:
			case KeyEvent.KEYCODE_BACK://返回键
			case KeyEvent.KEYCODE_CALL: // 电话键
			case KeyEvent.KEYCODE_STAR:
			case KeyEvent.KEYCODE_VOLUME_UP://音量增加
			case KeyEvent.KEYCODE_VOLUME_DOWN://音量减小
			case KeyEvent.KEYCODE_SYM:
				return true;
		}
		return super.onKeyDown(keyCode, event);


	}
	//账号登陆的Runnable loginpost以及显示登陆返回结果的Handler loginrunhandler
	public Runnable loginpost = new Runnable() {
		@Override
		public void run() {
			// Runs off the main thread. phone and password must already have been set by the
			// delayed routing before this thread starts.
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			postParams.add(new BasicNameValuePair("account",phone));
			postParams.add(new BasicNameValuePair("password",password));
			String result = HttpConnection.httpClientPost("http://203.0.113.10/User/GetToken", postParams);

			Message message = new Message();
			message.obj=result;
			// loginrunhandler was created together with the activity, so parsing and navigation
			// run on that thread's looper, not on this worker.
			loginrunhandler.sendMessage(message);//发送消息
		}
	};

	public Handler loginrunhandler = new Handler() {
		//重写handleMessage方法处理
		@Override
		public void handleMessage(Message msg) {
			// If the body is not JSON or lacks Code or Msg, these stay null. The "100".equals
			// check is then false and the else branch runs.
			String getstr = null;
			String msgs = null;
			try {
				JSONObject success_Object = new JSONObject(msg.obj.toString());
				getstr = success_Object.getString("Code");
				msgs = success_Object.getString("Msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Only Code "100" counts as success. The whole body is then parsed again with Gson
			// into LoginModel to read the token.
			if ("100".equals(getstr)) {
				Gson gson=new Gson();
				loginModel = gson.fromJson(msg.obj.toString(), LoginModel.class);
				finish();
				// Util.TOKEN must be set before cidpost starts, because that thread appends it to
				// the request URL.
				Util.TOKEN = loginModel.getData().getToken();
				// The push SDK is initialized only after a successful login. The client id read
				// right after it is what cidpost uploads.
				PushManager.getInstance().initialize(splashScreen.this);
				cid = PushManager.getInstance().getClientid(splashScreen.this);
				new Thread(cidpost).start();
				Intent mainIntent = new Intent(splashScreen.this,
						MainActivity.class);
				splashScreen.this.startActivity(mainIntent);
				AppManager.getAppManager().finishActivity(splashScreen.this);
			} else {
				// On failure, the server's Msg is shown and the user is sent to PhoneLoginActiVity
				// to sign in by hand.
				Toast toast=Toast.makeText(splashScreen.this, msgs, Toast.LENGTH_SHORT);
				toast.show();
				Intent mainIntent = new Intent(splashScreen.this,
						PhoneLoginActiVity.class);
				splashScreen.this.startActivity(mainIntent);
				AppManager.getAppManager().finishActivity(splashScreen.this);

			}
		}
	};
	//个推ClientID
	public Runnable cidpost = new Runnable() {
		@Override
		public void run() {
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			postParams.add(new BasicNameValuePair("clientID",cid));
			// The token goes in the query string and the client id goes in the form body. The
			// response is ignored.
			HttpConnection.httpClientPost("http://203.0.113.10/User/UpdateUserGTClientID?token="+Util.TOKEN, postParams);
		}
	};

	public Runnable sanfangloginpost = new Runnable() {
		@Override
		public void run() {
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			postParams.add(new BasicNameValuePair("Sex",sex));
			postParams.add(new BasicNameValuePair("Birthday", Birthday));
			postParams.add(new BasicNameValuePair("NickName", NickName));
			// Signature and CityID are always sent as empty strings.
			postParams.add(new BasicNameValuePair("Signature", ""));
			postParams.add(new BasicNameValuePair("CityID", ""));
			postParams.add(new BasicNameValuePair("HeadImg", HeadImg));
			postParams.add(new BasicNameValuePair("OpenID", OpenID));
			postParams.add(new BasicNameValuePair("OpenType", OpenType));
			String result = HttpConnection.httpClientPost("http://203.0.113.10/User/OAuthLogin", postParams);
			Message message = new Message();
			message.obj=result;
			sanfangloginrunhandler.sendMessage(message);//发送消息
		}
	};
	public Handler sanfangloginrunhandler = new Handler() {
		//重写handleMessage方法处理
		@Override
		public void handleMessage(Message msg) {
			String getstr = null;
			String msgs = null;
			try {
				JSONObject success_Object = new JSONObject(msg.obj.toString());
				getstr = success_Object.getString("Code");
				msgs = success_Object.getString("Msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Same success rule as loginrunhandler. Code "100" stores the token, uploads the push
			// client id and opens MainActivity. Any other result shows Msg and returns to
			// PhoneLoginActiVity.
			if ("100".equals(getstr)) {
				Gson gson=new Gson();
				loginModel = gson.fromJson(msg.obj.toString(), LoginModel.class);
				finish();
				Util.TOKEN = loginModel.getData().getToken();
				PushManager.getInstance().initialize(splashScreen.this);
				cid = PushManager.getInstance().getClientid(splashScreen.this);
				new Thread(cidpost).start();
				Intent mainIntent = new Intent(splashScreen.this,
						MainActivity.class);
				splashScreen.this.startActivity(mainIntent);
			} else {
				Toast toast=Toast.makeText(splashScreen.this, msgs, Toast.LENGTH_SHORT);
				toast.show();
				Intent mainIntent = new Intent(splashScreen.this,
						PhoneLoginActiVity.class);
				splashScreen.this.startActivity(mainIntent);
				AppManager.getAppManager().finishActivity(splashScreen.this);
			}
		}
	};


}
