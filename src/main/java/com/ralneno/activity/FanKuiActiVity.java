/*
 * Lets the user submit feedback text plus a contact entry, and refuses to send while either box is
 * empty. onClick copies both fields into Content and ContactWay, starts fankuipost on a background
 * thread, then opens a modal progress popup over a dimmed window. fankuipost posts the two values
 * and passes the raw reply to fankuihandler. fankuihandler parses the reply as JSON on the main
 * thread, closes the popup and shows the server's Msg. The screen finishes only when the reply's
 * Code is "100".
 */
package com.ralneno.activity;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralneno.canshiguanapp.R;
import com.ralneno.utils.HttpConnection;
import com.ralneno.utils.Url;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FanKuiActiVity extends Activity implements View.OnClickListener{
	private ImageView comeback1,mProgressBar1;
	private PopupWindow popupWindow;
	private RelativeLayout postbtn;
	private EditText fankuiedit,lxedit;
	private String Content,ContactWay;
	private AnimationDrawable anim;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_postfankui);
		init();
	}
	public void init(){
		comeback1=(ImageView)findViewById(R.id.comeback);
		comeback1.setOnClickListener(this);
		
		fankuiedit=(EditText)findViewById(R.id.fankuiedit);
		lxedit=(EditText)findViewById(R.id.lxedit);
		postbtn=(RelativeLayout)findViewById(R.id.postbtn);
		postbtn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.comeback:
			finish();
			break;
		case R.id.postbtn:
			Content =fankuiedit.getText().toString();
	    	ContactWay =lxedit.getText().toString();
			// Only an exactly empty string is rejected, so input made only of spaces is still
			// sent.
			if(Content.equals("")){
				Toast.makeText(FanKuiActiVity.this, "请输入反馈信息", Toast.LENGTH_SHORT).show();
			}else if(ContactWay.equals("")){
				Toast.makeText(FanKuiActiVity.this, "请输入联系方式", Toast.LENGTH_SHORT).show();
			}else{
			    // The thread is started before window() runs, but the reply is delivered through
			    // the main-thread handler, so it cannot be handled until this onClick returns; by
			    // then popupWindow has been assigned, and the handler's dismiss() calls rely on
			    // that.
			    new Thread(fankuipost).start();
			    window("提交中");	
			}
			break;
		}
	}
	public Runnable fankuipost = new Runnable() {
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("Content",Content));
			params.add(new BasicNameValuePair("ContactWay", ContactWay)); 
			// The endpoint is the fixed host prefix followed by the path held in Url.FANKUI.
			String url ="http://203.0.113.10"+Url.FANKUI;
			String result = HttpConnection.httpClientPost(url, params);
			System.out.println("result:" + result);
			Message msg = new Message();
			msg.obj = result;
			// fankuihandler was created with the activity on the main thread, so the Toasts and
			// the popup dismissal in handleMessage run on the UI thread.
			fankuihandler.sendMessage(msg);
		}
	};
	public Handler fankuihandler = new Handler() {
		/** Gets called on every message that is received */
		@Override
		public void handleMessage(Message msg) {
			  try {
					JSONObject success_Object =new JSONObject(msg.obj.toString());
					String getstr=success_Object.getString("Code");
					String msgs=success_Object.getString("Msg");
					// A non-"100" Code keeps the activity open with the typed text intact, so the
					// user can send again.
					if(getstr.equals("100")){
		      			Toast.makeText(FanKuiActiVity.this, msgs, Toast.LENGTH_SHORT).show();
		      			popupWindow.dismiss();
		      			finish();
		      		 }else{
		      			popupWindow.dismiss();
		      		    Toast toast =  Toast.makeText(FanKuiActiVity.this, msgs, Toast.LENGTH_SHORT);  
		      		    toast.show();
		      		 }
			     
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Shows a focusable popup with a looping frame animation and the given title, centred on the
	 * submit button, after dimming the activity window to 40% alpha.
	 */
	public void window(String title){
		View popupView = LayoutInflater.from(this).inflate(R.layout.poplogin, null);
		TextView t=(TextView)popupView.findViewById(R.id.title);
		t.setText(title);
		mProgressBar1 =(ImageView) popupView.findViewById(R.id.progressbar1);
		anim = (AnimationDrawable) mProgressBar1
				.getBackground();
		anim.setOneShot(false);
		anim.start();
		popupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,true);
		//使其聚集 
		popupWindow.setFocusable(true);
		//设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		// The window goes back to full alpha on every dismissal, whether from the handler or from
		// a touch outside the popup.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				  WindowManager.LayoutParams lp=getWindow().getAttributes();
				  lp.alpha=1f;
				  getWindow().setAttributes(lp);	  
			}
		});
		// 设置好参数之后再show
		WindowManager.LayoutParams lp=getWindow().getAttributes();
		lp.alpha=0.4f;
		getWindow().setAttributes(lp);
		popupWindow.showAtLocation(postbtn, Gravity.CENTER, 0, 0);
	} 

}
