/*
 * Registers an account with a phone number, a verification code and a password. getyanzheng checks
 * the number, starts a 60-second countdown and posts the number to the send-code endpoint on a
 * worker thread. login checks all three fields and starts zhucepost, whose reply zhucehandler
 * handles on the main thread. A reply with code "100" closes this screen and opens
 * PhoneLoginActiVity. Any other code shows the server's Msg.
 */
package com.ralneno.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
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

public class PhoneZhuCeActiVity extends Activity implements View.OnClickListener {
	private EditText phonenum;
	private EditText yanzhengedt;
	private EditText passwordedt;
	private String phone;
	private String yanzheng;
	private String password;
	private RelativeLayout zucherela;
	private TimeCount time;
	private String times="1000";
	private TextView huoqutext;
	private RelativeLayout getyzm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		init();
		// Creates a 60-second countdown that ticks every second. It is built after init because
		// its callbacks use huoqutext and getyzm.
		time = new TimeCount(60000, 1000);
	}
	public void init()
	{
		phonenum=(EditText) findViewById(R.id.phonenum);
		yanzhengedt=(EditText) findViewById(R.id.yanzhengedt);
		passwordedt=(EditText) findViewById(R.id.passwordedt);
		zucherela=(RelativeLayout) findViewById(R.id.zucherela);
		zucherela.setOnClickListener(this);
		getyzm=(RelativeLayout) findViewById(R.id.getyzm);
		getyzm.setOnClickListener(this);
		huoqutext=(TextView) findViewById(R.id.huoqutext);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getyzm:
			getyanzheng();
			break;
		case R.id.zucherela:
			login();
			break;
		default:
			break;
		}
	}
	
//提交注册，
	public void login()
	{
		
		phone=phonenum.getText().toString();
		yanzheng=yanzhengedt.getText().toString();
		password=passwordedt.getText().toString();
		// The checks run in order and only the first failure shows a toast. Only a minimum length
		// of 11 is enforced, so a 12-digit number passes.
		if(phone.equals(""))
		{
			Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
		}else if(phone.length()<11)
		{
			Toast.makeText(this, "请填写完整手机号", Toast.LENGTH_SHORT).show();
		}else if(yanzheng.equals(""))
		{
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
		}else if(password.equals(""))
		{
			Toast.makeText(this, "请输入注册密码", Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(this, "發送請求", Toast.LENGTH_SHORT).show();
//			注册请求服务器
			new Thread(zhucepost).start();
			
		}
	}
	//获取网络上的验证码发送请求
	public void getyanzheng()
	{
		
		phone=phonenum.getText().toString();
		if(phone.equals(""))
		{
			Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
		}
		else if(phone.length()<11)
		{
			Toast.makeText(this, "请填写完整手机号", Toast.LENGTH_SHORT).show();
		}else{
		// The countdown starts before the request is sent, whatever the outcome.
		time.start();
		new Thread(post).start();
		}
	}
	public Runnable post = new Runnable() {
		
		@Override
		public void run() {
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// Sends the number with fieldType "1". The reply's Code is read but not used, and
				// any exception is only printed.
				params.add(new BasicNameValuePair("vaildField",phone));
				params.add(new BasicNameValuePair("fieldType", "1"));
				String url="http://203.0.113.10/User/SendVaildCode";
				String result=HttpConnection.httpClientPost(url, params);
				JSONObject json = new JSONObject(result);
				json.getString("Code");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
		}
	};
	public Runnable zhucepost = new Runnable() {
		
		@Override
		public void run() {
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			// These fields were set by login on the main thread just before this thread started.
			postParams.add(new BasicNameValuePair("Account",phone));
			postParams.add(new BasicNameValuePair("Password",password));
			postParams.add(new BasicNameValuePair("vaildCode",yanzheng));
			String url="http://203.0.113.10/User/UserRegister";
			String result=HttpConnection.httpClientPost(url, postParams);
			Message message = new Message();
			message.obj = result;
			zhucehandler.sendMessage(message);
		}
	};
	
	public Handler zhucehandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			
			try {
				JSONObject success_Object = new JSONObject(msg.obj.toString());
				String getstr = success_Object.getString("Code");
				String msgs = success_Object.getString("Msg");
				// finish() does not end this method, so the login screen is still started after
				// it.
				if(getstr.equals("100"))
				{
//					注册成功，跳转到登录页面
					finish();
					Intent loginactivity=new Intent(PhoneZhuCeActiVity.this,PhoneLoginActiVity.class);
					startActivity(loginactivity);
				}else{
					Toast t=Toast.makeText(PhoneZhuCeActiVity.this, msgs, 1000);
					t.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * onTick disables the get-code button and shows the remaining seconds. onFinish restores the
	 * original label and makes the button clickable again.
	 */
	class TimeCount extends CountDownTimer {        
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔        
        }    
        @Override      
        public void onFinish() {//计时完毕时触发  
            huoqutext.setText(R.string.getyanzhengma);
            getyzm.setClickable(true);            
        }    
        @Override      
        public void onTick(long millisUntilFinished){//计时过程显示 
        	getyzm.setClickable(false);  
            // Integer division truncates, so 58700 ms remaining is shown as "58秒".
            huoqutext.setText(millisUntilFinished /1000 + "秒");
        }
    }
}
