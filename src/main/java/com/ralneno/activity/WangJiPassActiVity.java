/*
 * Lets a user reset a password using a phone number and a verification code. Tapping the code
 * button checks the number, starts a sixty-second countdown that blocks the button, and sends the
 * code request on a worker thread. Tapping submit checks all fields and posts the account, new
 * password and code on another worker thread. That reply goes through a Handler to the main
 * thread, which shows a toast and closes the screen on Code 100. The phone, password and yanzheng
 * fields carry the typed values from the click handlers to the worker threads.
 */
package com.ralneno.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralneno.canshiguanapp.R;
import com.ralneno.utils.HttpConnection;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class WangJiPassActiVity extends Activity implements View.OnClickListener {
	private EditText phonenum;
	private EditText yanzhengedt;
	private EditText passwordedt;
	private RelativeLayout zucherela;
	private RelativeLayout getyzm;
	private ImageView comeback;
	private String times = "1000";
	private TextView huoqutext;
	private String phone,password,yanzheng;
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wangjimima);
		init();
		// Sixty seconds counting down in one-second steps; its callbacks use getyzm and huoqutext,
		// which init has already looked up.
		time = new TimeCount(60000, 1000);
	}

	public void init() {
		phonenum = (EditText) findViewById(R.id.aedit);
		yanzhengedt = (EditText) findViewById(R.id.bedit);
		passwordedt = (EditText) findViewById(R.id.cedit);
		zucherela = (RelativeLayout) findViewById(R.id.post);
		zucherela.setOnClickListener(this);
		getyzm = (RelativeLayout) findViewById(R.id.getyzm);
		getyzm.setOnClickListener(this);
		comeback = (ImageView) findViewById(R.id.comeback);
		comeback.setOnClickListener(this);
		huoqutext = (TextView)findViewById(R.id.huoqutext);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.post:
			login();
			break;
		case R.id.getyzm:
			getyanzheng();
			break;
		case R.id.comeback:
			this.finish();
			break;
		}
	}

	/**
	 * Validates in order and shows only the first failing check: empty phone, phone shorter than
	 * eleven characters, empty code, then empty password; longer numbers pass. The values are
	 * stored in fields first so wangjipasspost can read them off the UI thread.
	 */
	public void login() {
		phone = phonenum.getText().toString();
		yanzheng = yanzhengedt.getText().toString();
		password = passwordedt.getText().toString();
		if (phone.equals("")) {
			Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
		} else if (phone.length() < 11) {
			Toast.makeText(this, "请填写完整手机号", Toast.LENGTH_SHORT).show();
		}else if (yanzheng.equals("")) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
		}else if (password.equals("")) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
		}else{
		new Thread(wangjipasspost).start();
		}
	}
	
	public void getyanzheng(){
		phone = phonenum.getText().toString();
		if (phone.equals("")) {
			Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
		} else if (phone.length() < 11) {
			Toast.makeText(this, "请填写完整手机号", Toast.LENGTH_SHORT).show();
		}else{
			// The countdown starts before the request is sent, so the button is disabled whatever
			// the request's outcome.
			time.start();
			new Thread(post).start();
		}
	}
	
	public Runnable post = new Runnable() {
		@Override
		public void run() {
			try {
				List<NameValuePair> postParams = new ArrayList<NameValuePair>();
				postParams
						.add(new BasicNameValuePair("vaildField", phone));
				postParams.add(new BasicNameValuePair("fieldType", "1"));
				String result = HttpConnection.httpClientPost("http://203.0.113.10/User/SendVaildCode",
						postParams);
				JSONObject success_Object = new JSONObject(result);
				String getstr = success_Object.getString("Code");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Runs off the UI thread because the HTTP post blocks; the raw reply text is handed to
	 * wangjipasshandler rather than parsed here.
	 */
	public Runnable wangjipasspost = new Runnable() {
		@Override
		public void run() {
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			postParams.add(new BasicNameValuePair("account", phone));
			postParams.add(new BasicNameValuePair("password", password));
			postParams.add(new BasicNameValuePair("vcode", yanzheng));
			String result = HttpConnection.httpClientPost("http://203.0.113.10/User/ForgetPassword",
					postParams);
			Message message = new Message();
			message.obj = result;
			wangjipasshandler.sendMessage(message);
		}
	};
	
	/**
	 * Created while the activity is built, so it handles messages on the main thread, where toasts
	 * and finish may be called. The reply must be JSON with Code and Msg. Msg is shown either way,
	 * and only Code 100 closes the screen. A reply that is not such JSON is only logged.
	 */
	public Handler wangjipasshandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				JSONObject success_Object;
				success_Object = new JSONObject(msg.obj.toString());
				String getstr = success_Object.getString("Code");
				String msgs = success_Object.getString("Msg");
				
				if (getstr.equals("100")) {
					Toast toast = Toast.makeText(WangJiPassActiVity.this, msgs, Toast.LENGTH_SHORT);
					toast.show();
					finish();
				} else {
					Toast toast = Toast.makeText(WangJiPassActiVity.this, msgs, Toast.LENGTH_SHORT);
					toast.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};
	
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the button text and re-enables the button once the sixty seconds have
			// passed.
			huoqutext.setText(R.string.getyanzhengma);
			getyzm.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			getyzm.setClickable(false);
			// Shows whole seconds left by integer division, e.g. 59400 ms gives 59秒.
			huoqutext.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
