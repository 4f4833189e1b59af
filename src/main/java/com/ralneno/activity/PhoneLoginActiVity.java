/*
 * Login screen that offers phone-and-password login, a popup for registering with an SMS code, and
 * third-party login through the social share SDK. Each server call runs as a Runnable on a new
 * Thread and sends the raw response string to a paired Handler. That Handler reads "Code" and
 * "Msg" on the UI thread, and a Code of "100" means success. A successful login writes its details
 * to the "login" SharedPreferences through Util.setting and sets Util.TOKEN, then starts cidpost
 * to report the push client id, finishes this activity and opens MainActivity. Input fields are
 * copied into member fields on the UI thread before each worker thread starts, and the Runnables
 * read those copies.
 */
package com.ralneno.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralneno.canshiguanapp.MainActivity;
import com.ralneno.canshiguanapp.R;
import com.ralneno.model.LoginModel;
import com.ralneno.model.SanFangModel;
import com.ralneno.utils.AppManager;
import com.ralneno.utils.HttpConnection;
import com.ralneno.utils.Util;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.tencent.tauth.Tencent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clicks on the main layout come through this class's onClick; the popup's buttons get their own
 * anonymous listeners in window().
 */
public class PhoneLoginActiVity extends Activity implements View.OnClickListener{
	   /**
	    * zucherela and getyzm belong to the registration popup and are bound by init1, while
	    * zhucerela is the main-layout button that opens that popup.
	    */
	   private RelativeLayout wechat, qq, weibo,zucherela,getyzm,login,zhucerela; 

	    private Tencent mTencent;
	    private PopupWindow popupWindow;
	    /**
	     * The fields ending in 1 are bound from the registration popup; phonenum and passwordedt
	     * come from the main layout.
	     */
	    private EditText phonenum1,yanzhengedt1,passwordedt1,phonenum,passwordedt,yanzhengedt;
	    private int width;
	    private TextView huoqutext1,wjpass,zhuceid,denglubtn,huoqutext;
	    private ProgressBar progressBar;
		private TimeCount time;
		private AnimationDrawable anim;
		private PopupWindow popupWindow1;
		private ImageView mProgressBar1;
		/**
		 * phone and password feed loginpost; phone1, yanzheng and password1 feed post and
		 * zhucepost.
		 */
		private String phone,phone1,yanzheng,password,password1;
		/**
		 * Login kind, stored as LOGINTYPE: 1 for phone, 2 for QQ, 3 for WeChat, 4 for Weibo;
		 * umAuthListener1 also uses it to pick the progress label.
		 */
		private int id = 1;
		private String cid ;
		/**
		 * Profile fields filled by umAuthListener1 and posted by sanfangloginpost; type is sent as
		 * OpenType, "1" for QQ, "2" for WeChat, "3" for Weibo.
		 */
		private String sex,NickName,HeadImg,OpenID,type;
		/**
		 * Busy flag: login() sets it to 1 and loginrunhandler resets it to 0, and while it is
		 * nonzero the social buttons only show a wait toast.
		 */
		private int i=0;
		private SanFangModel sfModel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_phonelogin);
		// Fetched before any click because onClick and onActivityResult both use it.
		mShareAPI = UMShareAPI.get( PhoneLoginActiVity.this );
		init();
		// Sixty-second countdown with one-second ticks; its callbacks touch popup views, so it is
		// started only from getyanzheng after window() has bound them.
		time = new TimeCount(60000, 1000);
	}
	 public void init() {
		 	 wechat = (RelativeLayout) findViewById(R.id.wechat);
		     wechat.setOnClickListener(this); 
		     qq = (RelativeLayout) findViewById(R.id.qq);
		     qq.setOnClickListener(this);
		     weibo=(RelativeLayout) findViewById(R.id.weibo);
		     weibo.setOnClickListener(this);
		     phonenum=(EditText) findViewById(R.id.phonenum);
		     passwordedt=(EditText) findViewById(R.id.passwordedt);
		     zhucerela=(RelativeLayout) findViewById(R.id.zhucerela);
		     zhucerela.setOnClickListener(this);
		     denglubtn=(TextView) findViewById(R.id.denglubtn);
		     login=(RelativeLayout) findViewById(R.id.login);
		     login.setOnClickListener(this);
		     progressBar=(ProgressBar) findViewById(R.id.progressbar);
		     progressBar.setVisibility(View.GONE);
		     wjpass=(TextView) findViewById(R.id.wjpass);
		     wjpass.setOnClickListener(this);
	 }
	@Override
	public void onClick(View v) {
		// Stays null unless a social button passes both checks, because each early break leaves it
		// unset, so the OAuth call below runs only for a real third-party attempt.
		com.umeng.socialize.bean.SHARE_MEDIA platform = null;
		  switch (v.getId()) {
		  	case R.id.wjpass:
		  		Intent wjmm=new Intent(PhoneLoginActiVity.this,WangJiPassActiVity.class);
		  		startActivity(wjmm);
		  		break;
		     case R.id.login:
		    	 login();
		    	 break;
		     case R.id.zhucerela:
		    	 // The width is taken here so the registration popup matches the button that
		    	 // opened it.
		    	 width=zhucerela.getWidth();
		         window();
		         break;  
		     case R.id.wechat:
		    	 if (!Util.isNetworkAvailable(PhoneLoginActiVity.this)) {
		    			Toast.makeText(PhoneLoginActiVity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		    			break;
		    		}
		    	 if(i!=0){
			    		Toast.makeText(PhoneLoginActiVity.this, "正在登录中,请等待...", Toast.LENGTH_SHORT).show();
			    		break;
			         }
		    	 id=3;
		    	 type="2";
		    		// Resetting the counter lets umAuthListener re-fetch the share API on the
		    		// first completion of this attempt.
		    		getqx=0;
		             platform = SHARE_MEDIA.WEIXIN;
		        break;
		     case R.id.qq:
		    	 if (!Util.isNetworkAvailable(PhoneLoginActiVity.this)) {
		    			Toast.makeText(PhoneLoginActiVity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		    			break;
		    		}
		    	 if(i!=0){
		    		Toast.makeText(PhoneLoginActiVity.this, "正在登录中,请等待...", Toast.LENGTH_SHORT).show();
		    		break;
		         }
		    	 id=2;
		    	  type="1";
		    	 	getqx=0;
		             platform = SHARE_MEDIA.QQ;
		        break;
		     case R.id.weibo:
		    	 if (!Util.isNetworkAvailable(PhoneLoginActiVity.this)) {
		    			Toast.makeText(PhoneLoginActiVity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		    			break;
		    		}
		    	 if(i!=0){
		    		Toast.makeText(PhoneLoginActiVity.this, "正在登录中,请等待...", Toast.LENGTH_SHORT).show();
		    		break;
		         }
		    	 id=4;
		    	  type="3";
		    	 	getqx=0;
		             platform = SHARE_MEDIA.SINA;
		        break;
		     default:
		         break;
		     }

		     if (platform != null) {
		         mShareAPI.doOauthVerify( PhoneLoginActiVity.this, platform, umAuthListener);
		     }
		  
	}
	/**
	 * Checks run in order: empty number, fewer than 11 characters, empty password, then network;
	 * "1380013" has length 7, so it gets the second toast. Longer numbers are accepted.
	 */
	public void login(){
		phone=phonenum.getText().toString();
	    password=passwordedt.getText().toString();
	    if(phone.equals("")){
	    	Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
	    }else if(phone.length()<11){
	    	Toast.makeText(this, "请填写完整手机号", Toast.LENGTH_SHORT).show();
	    }else if(password.equals("")){
	    	Toast.makeText(this, "请输入登录密码", Toast.LENGTH_SHORT).show();
	    }else{
	    	if (!Util.isNetworkAvailable(PhoneLoginActiVity.this)) {
				Toast.makeText(PhoneLoginActiVity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
			}else{
				id=1;
				// The button stays disabled and i stays 1 until loginrunhandler undoes both in
				// either branch.
				login.setClickable(false);
				denglubtn.setText("登录中...");
				i=1;
				progressBar.setVisibility(View.VISIBLE);
		        new Thread(loginpost).start(); 
			}
	        
	    }	
	}
	 /**
	  * Each call inflates a new popup view and rebinds the popup fields through init1, which must
	  * run before the listeners are attached below.
	  */
	 public void window(){
	    	 View popupView = LayoutInflater.from(this).inflate(R.layout.activity_login, null);
	         init1(popupView);
	         popupWindow = new PopupWindow(popupView, width,LayoutParams.WRAP_CONTENT,true);
	         //设置popupwindow触屏
	         popupWindow.setTouchable(true);
	         popupWindow.setFocusable(true);
	         popupWindow.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					// Restores the full window alpha that was dimmed to 0.4 before showing.
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					lp.alpha = 1f;
					getWindow().setAttributes(lp);	
				}
				});
	         zucherela.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 login1();
				}
			});
	         getyzm.setOnClickListener(new OnClickListener() {
	 			
	 			@Override
	 			public void onClick(View v) {
	 				getyanzheng();
	 			}
	 		});
	         // 设置好参数之后再show
	         popupWindow.setOutsideTouchable(true);
	         // Setting a background drawable lets touches outside the popup dismiss it.
	         popupWindow.setBackgroundDrawable(new BitmapDrawable());
	         WindowManager.LayoutParams lp = getWindow().getAttributes();
	         lp.alpha=0.4f;
	         getWindow().setAttributes(lp);	
	         // The login view only supplies the window token, and the popup is centred on screen.
	         popupWindow.showAtLocation(login, Gravity.CENTER,0,0);	
}
	 public void init1(View view){
		 phonenum1=(EditText) view.findViewById(R.id.phonenum);
		 yanzhengedt1=(EditText) view.findViewById(R.id.yanzhengedt);
		 passwordedt1=(EditText) view.findViewById(R.id.passwordedt);
		 zucherela=(RelativeLayout) view.findViewById(R.id.zucherela);
		 getyzm=(RelativeLayout) view.findViewById(R.id.getyzm);
		 huoqutext1=(TextView) view.findViewById(R.id.huoqutext);
		 zhuceid=(TextView) view.findViewById(R.id.zhuceid);
	 }
	 /**
	  * Unlike login(), this leaves the button enabled and only swaps the label text, and the code
	  * itself gets no length check.
	  */
	 public void login1(){
		 phone1=phonenum1.getText().toString();
		 yanzheng=yanzhengedt1.getText().toString();
		 password1=passwordedt1.getText().toString();
		 if(phone1.equals("")){
		    	Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
		    }else if(phone1.length()<11){
		    	Toast.makeText(this, "请填写完整手机号", Toast.LENGTH_SHORT).show();
		    }else if(yanzheng.equals("")){
		    	Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
		    }else if(password1.equals("")){
		    	Toast.makeText(this, "请输入注册密码", Toast.LENGTH_SHORT).show();
		    }else{
		    	if (!Util.isNetworkAvailable(PhoneLoginActiVity.this)) {
					Toast.makeText(PhoneLoginActiVity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
				}else{
					zhuceid.setText("注册中.....");
					new Thread(zhucepost).start();
				}
		    }
	 }
	 /**
	  * Locks the send-code button while it counts down and shows the remaining seconds in
	  * huoqutext1.
	  */
	 class TimeCount extends CountDownTimer {
			public TimeCount(long millisInFuture, long countDownInterval) {
				super(millisInFuture, countDownInterval);
			}

			@Override
			public void onFinish() {
				huoqutext1.setText(R.string.getyanzhengma);
				getyzm.setClickable(true);
			}

			@Override
			public void onTick(long millisUntilFinished) {
				getyzm.setClickable(false);
				// Integer division drops the fraction, so 59999 ms remaining shows as 59.
				huoqutext1.setText(millisUntilFinished / 1000 + "秒");
			}
		}  
	 /**
	  * The countdown starts before the request is sent and is not stopped on failure, so the
	  * button stays locked for the full minute either way.
	  */
	 public void getyanzheng(){
		 phone1=phonenum1.getText().toString();
		 if(phone1.equals("")){
		    	Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
		    }else if(phone1.length()<11){
		    	Toast.makeText(this, "请填写完整手机号", Toast.LENGTH_SHORT).show();
		    }else{
		    	   time.start();
				   new Thread(post).start();
		    }
	 }
	 /**
	  * Sends the profile collected by umAuthListener1; Birthday comes from Util.gettime1, and
	  * Signature and CityID are sent empty.
	  */
	 public Runnable sanfangloginpost = new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> postParams = new ArrayList<NameValuePair>();
				postParams.add(new BasicNameValuePair("Sex", sex));
				postParams.add(new BasicNameValuePair("Birthday", Util.gettime1()));
				postParams.add(new BasicNameValuePair("NickName", NickName));
				postParams.add(new BasicNameValuePair("Signature", ""));
				postParams.add(new BasicNameValuePair("CityID", ""));
				postParams.add(new BasicNameValuePair("HeadImg",HeadImg));
				postParams.add(new BasicNameValuePair("OpenID", OpenID));
				postParams.add(new BasicNameValuePair("OpenType", type));
				String result = HttpConnection.httpClientPost("http://203.0.113.10/User/OAuthLogin", postParams);
				Message message = new Message();
				message.obj = result;
				sanfangloginrunhandler.sendMessage(message);
		    	}
		};

		public Handler sanfangloginrunhandler = new Handler() {
			public void handleMessage(Message msg) {
				String getstr = null;
				String msgs = "";
				try {
					JSONObject success_Object = new JSONObject(msg.obj.toString());
					getstr = success_Object.getString("Code");
					msgs = success_Object.getString("Msg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Success depends only on Code: if parsing fails before Code is read, getstr stays
				// null and the else branch shows msgs, which is still empty.
				if("100".equals(getstr)){
					// Each value is written through its own editor and commit, so each one is
					// stored synchronously in turn.
					Util.setting=getSharedPreferences("login", MODE_PRIVATE);
					Util.setting.edit().putBoolean("ISFIRST", true).commit();
					Util.setting.edit().putString("Sex", sex).commit();
					Util.setting.edit().putString("Birthday",Util.gettime1()).commit();
					Util.setting.edit().putString("NickName",NickName).commit();
					Util.setting.edit().putString("HeadImg",HeadImg).commit();
					Util.setting.edit().putString("OpenID",OpenID).commit();
					Util.setting.edit().putString("OpenType",type).commit();
					Util.setting.edit().putString("LOGINTYPE",id+"").commit();
					Gson gson = new Gson();
					loginModel = gson.fromJson(msg.obj.toString(), LoginModel.class);
					// Finishing the activity here does not stop the rest of this method, which
					// still starts MainActivity.
					AppManager.getAppManager().finishActivity(PhoneLoginActiVity.this);
					// The token must be set before cidpost starts, because cidpost appends
					// Util.TOKEN to its URL.
					Util.TOKEN=loginModel.getData().getToken();
					PushManager.getInstance().initialize(PhoneLoginActiVity.this);
					cid=PushManager.getInstance().getClientid(PhoneLoginActiVity.this);
					new Thread(cidpost).start();
					Intent mainIntent = new Intent(PhoneLoginActiVity.this, MainActivity.class);
					startActivity(mainIntent);
				}else{
					// Closes the progress popup that post(String) opened before this request
					// began.
					popupWindow1.dismiss();
					Toast toast=Toast.makeText(PhoneLoginActiVity.this, msgs, Toast.LENGTH_SHORT);
					toast.show();
				}
			}
		};
	 public Runnable loginpost = new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> postParams = new ArrayList<NameValuePair>();
				postParams.add(new BasicNameValuePair("account", phone));
				postParams.add(new BasicNameValuePair("password", password));
				// A fixed value sent with every login request.
				postParams.add(new BasicNameValuePair("times", "604800"));
				String result = HttpConnection.httpClientPost("http://203.0.113.10/User/GetToken", postParams);
				Message message = new Message();
				message.obj = result;
				loginrunhandler.sendMessage(message);
		    	}
		};

		public Handler loginrunhandler = new Handler() {
			public void handleMessage(Message msg) {
				String getstr = null;
				String msgs = "";
				try {
					JSONObject success_Object = new JSONObject(msg.obj.toString());
					getstr = success_Object.getString("Code");
					msgs = success_Object.getString("Msg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if("100".equals(getstr)){
					// Cleared first so the social buttons work again once the result is handled.
					i=0;
					Util.setting=getSharedPreferences("login", MODE_PRIVATE);
					Util.setting.edit().putBoolean("ISFIRST", true).commit();
					Util.setting.edit().putString("PHONE",phone).commit();
					// The password is stored exactly as typed, next to the phone number.
					Util.setting.edit().putString("PASSWORD", password).commit();
					Util.setting.edit().putString("LOGINTYPE",id+"").commit();
					login.setClickable(true);
					denglubtn.setText("登录");
					progressBar.setVisibility(View.GONE);
					Gson gson = new Gson();
					loginModel = gson.fromJson(msg.obj.toString(), LoginModel.class);
					AppManager.getAppManager().finishActivity(PhoneLoginActiVity.this);
					Util.TOKEN=loginModel.getData().getToken();
					PushManager.getInstance().initialize(PhoneLoginActiVity.this);
					cid=PushManager.getInstance().getClientid(PhoneLoginActiVity.this);
					new Thread(cidpost).start();
				
					Intent mainIntent = new Intent(PhoneLoginActiVity.this, MainActivity.class);
					startActivity(mainIntent);
				}else{
					i=0;
					login.setClickable(true);
					denglubtn.setText("登录");
					progressBar.setVisibility(View.GONE);
					Toast toast=Toast.makeText(PhoneLoginActiVity.this, msgs, Toast.LENGTH_SHORT);
					toast.show();
				}
			}
		};
	/**
	 * Requests an SMS code for phone1; fieldType is always "1". Any exception is only printed, so
	 * no message reaches posthandler and the user gets no toast.
	 */
	public Runnable post = new Runnable() {
		@Override
		public void run() {
			try {
			    List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			    postParams.add(new BasicNameValuePair("vaildField", phone1));
			    postParams.add(new BasicNameValuePair("fieldType", "1"));
				String result = HttpConnection.httpClientPost("http://203.0.113.10/User/SendVaildCode", postParams);
				Message message = new Message();
				message.obj = result;
				posthandler.sendMessage(message);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * If the JSON cannot be parsed, neither toast is shown.
	 */
	public Handler posthandler = new Handler() {
		public void handleMessage(Message msg) {
	try {
        JSONObject success_Object = new JSONObject(msg.obj.toString());
			String getstr = success_Object.getString("Code");
			String msgs = success_Object.getString("Msg");
			
			if (getstr.equals("100")) {
				Toast toast=Toast.makeText(PhoneLoginActiVity.this, "短信已发送,请注意查收", Toast.LENGTH_SHORT);
				toast.show();
		    }else{
				Toast.makeText(PhoneLoginActiVity.this, msgs, Toast.LENGTH_SHORT).show();
			}
	        }catch (JSONException e) {
			e.printStackTrace();
		    }
	        }
	    };
	    /**
	     * Registers phone1 with password1 and the SMS code in yanzheng.
	     */
	    public Runnable zhucepost = new Runnable() {
    		@Override
    		public void run() {
    			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
    			postParams.add(new BasicNameValuePair("Account", phone1));
    			postParams.add(new BasicNameValuePair("Password", password1));
    			postParams.add(new BasicNameValuePair("vaildCode", yanzheng));
    			String result = HttpConnection.httpClientPost("http://203.0.113.10/User/UserRegister", postParams);
    			Message message = new Message();
    			message.obj = result;
    			zhucehandler.sendMessage(message);
    	    	}
    	};
    	/**
    	 * On success the popup is dismissed; on failure it stays open for a retry. If the JSON
    	 * cannot be parsed, the label keeps its in-progress text.
    	 */
    	public Handler zhucehandler = new Handler() {
			public void handleMessage(Message msg) {
				try {
				JSONObject success_Object = new JSONObject(msg.obj.toString());
				String getstr = success_Object.getString("Code");
				String msgs = success_Object.getString("Msg");
					if (getstr.equals("100")) {
						Toast toast=Toast.makeText(PhoneLoginActiVity.this, msgs, Toast.LENGTH_SHORT);
						toast.show();
						popupWindow.dismiss();
						zhuceid.setText("注册");
						
				    }else{
				    	Toast toast=Toast.makeText(PhoneLoginActiVity.this, msgs, Toast.LENGTH_SHORT);
						toast.show();
				    	zhuceid.setText("注册");
					}
			        }catch (JSONException e) {
					e.printStackTrace();
				    }
			        }
			    };
			    /**
			     * Reports the push client id for the logged-in token; the response is ignored.
			     */
			    public Runnable cidpost = new Runnable() {
		    		@Override
		    		public void run() {
		    			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		    			postParams.add(new BasicNameValuePair("clientID", cid));
		    			HttpConnection.httpClientPost("http://203.0.113.10/User/UpdateUserGTClientID?token="+Util.TOKEN, postParams);
		    	    	}
		    	};
	  private UMShareAPI mShareAPI = null;
	  /**
	   * Counts authorization completions since the last social-button click, which resets it to 0.
	   */
	  private int getqx=0;
	  private int checkid=0;
	    /**
	     * After a platform authorizes, asks for the user's profile with umAuthListener1 as the
	     * callback. Errors and cancels are ignored, so the user gets no feedback.
	     */
	    private UMAuthListener umAuthListener = new UMAuthListener() {

	    	@Override
	    	public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
	    		getqx++;
	    		if(getqx==1){
	    			mShareAPI = UMShareAPI.get( PhoneLoginActiVity.this );
	    		}
	            mShareAPI.getPlatformInfo( PhoneLoginActiVity.this, platform, umAuthListener1);

	    	}

	    	@Override
	    	public void onError(SHARE_MEDIA platform, int action, Throwable t) {
	    		
	    	}

	    	@Override
	    	public void onCancel(SHARE_MEDIA platform, int action) {
	    		
	    	}
	    };

	    private UMAuthListener umdelAuthListener = new UMAuthListener() {

	    	@Override
	    	public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

	    	}

	    	@Override
	    	public void onError(SHARE_MEDIA platform, int action, Throwable t) {
	    		
	    	}

	    	@Override
	    	public void onCancel(SHARE_MEDIA platform, int action) {
	    		
	    	}
	    };

	 
	    /**
	     * Maps the profile keys for each platform into the shared fields, then shows the progress
	     * popup and posts sanfangloginpost.
	     */
	    private UMAuthListener umAuthListener1 = new UMAuthListener() {

	    	@Override
	    	public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
	    		try{
	    	if(data!=null){
	    		// QQ gives gender as text and WeChat gives "1" for male. Either is mapped to "2"
	    		// for male or "3" for anything else.
	    		if(type.equals("1")){
	    			String sex1=data.get("gender");
	    			OpenID=data.get("openid");
	    			if(sex1.equals("男")){
	    				sex="2";
	    			}else{
	    				sex="3";
	    			}
	    		}else if(type.equals("2")){
	    			String sex1=data.get("gender");
	    			OpenID=data.get("openid");
	    			if(sex1.equals("1")){
	    				sex="2";
	    			}else{
	    				sex="3";
	    			}
	    		}else{
	    			// For Weibo only the id is read and sex is not set, so it keeps whatever an
	    			// earlier attempt left there.
	    			OpenID=data.get("id");
	    		}
	                      // The avatar and nickname are read with the same keys for every
	                      // platform.
	                      HeadImg=data.get("profile_image_url");
	    	          NickName=data.get("screen_name");
	    	          if(id==2){
	    	        	  post("qq");
	    	          }else if(id==3){
	    	        	  post("微信");
	    	          }else if(id==4){
	    	        	  post("新浪微博");
	    	          }
	    		}
	           }catch(Exception e){
	        	   Toast.makeText(PhoneLoginActiVity.this,"登录时发生意外", Toast.LENGTH_SHORT).show();
	           }
	    	}

	    	@Override
	    	public void onError(SHARE_MEDIA platform, int action, Throwable t) {
	    		
	    	}

	    	@Override
	    	public void onCancel(SHARE_MEDIA platform, int action) {
	    		
	    	}
	    };
	    /**
	     * The popup is shown before the thread starts, so popupWindow1 exists when the failure
	     * branch of sanfangloginrunhandler dismisses it.
	     */
	    public void post(String sanfang){
	    	windows(sanfang+"登录中..");
	    	new Thread(sanfangloginpost).start();
	    }
	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        // The share SDK needs this forwarded to receive the result returned by the platform's
	        // authorization screen.
	        mShareAPI.onActivityResult(requestCode, resultCode, data);
	    }
	    public void windows(String title){
			 View popupView = LayoutInflater.from(this).inflate(R.layout.poplogin, null);
		        TextView t=(TextView) popupView.findViewById(R.id.title);
		        t.setText(title);
		        mProgressBar1 = (ImageView) popupView.findViewById(R.id.progressbar1);
		        // The image's background must be an AnimationDrawable for this cast to work, and
		        // setOneShot(false) makes it loop.
		        anim = (AnimationDrawable) mProgressBar1.getBackground();
				anim.setOneShot(false);
				anim.start();
		        popupWindow1 = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,true);
		        //设置popupwindow触屏
		        popupWindow1.setTouchable(true);
		        popupWindow1.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss() {
						WindowManager.LayoutParams lp = getWindow().getAttributes();
						lp.alpha = 1f;
						getWindow().setAttributes(lp);	
					}
					});
		        popupWindow1.setFocusable(true);
		        popupWindow1.setOutsideTouchable(true);
		        // 设置好参数之后再show
		        WindowManager.LayoutParams lp = getWindow().getAttributes();
		        lp.alpha=0.4f;
		        getWindow().setAttributes(lp);	
			    // Anchored to the QQ view only for its window token, and centred like the
			    // registration popup.
			    popupWindow1.showAtLocation(qq, Gravity.CENTER,0,0);
		 }
	    /**
	     * Holds the parsed login response, which is used only to read the token.
	     */
	    private LoginModel loginModel;
}
