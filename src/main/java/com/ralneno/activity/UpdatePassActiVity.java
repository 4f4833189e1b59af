/*
 * Changes the signed-in user's password. The form checks that the old, new and confirmation fields
 * are filled and that new matches confirmation. A worker thread then posts the old and new
 * password, and a main-thread handler shows the server's message. Between the post and the reply,
 * a popup with a looping animation covers a dimmed window. The handler dismisses it on either
 * outcome and closes the screen only on Code "100".
 */
package com.ralneno.activity;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralneno.canshiguanapp.R;
import com.ralneno.utils.HttpConnection;
import com.ralneno.utils.Url;
import com.ralneno.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePassActiVity extends Activity implements OnClickListener {
	private EditText newpasswordedt, oldpasswordedt, passwordedt;
	private ImageView comeback;
	private RelativeLayout zucherela;
	private ImageView mProgressBar1;
	private PopupWindow popupWindow;
	private String oldpassword, newpassword, password;
	private TextView huoqutext;
	private RelativeLayout getyzm;
	private String times = "1000";
	private AnimationDrawable anim;
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updatemima);
		init();
	}

	/**
	 * Binds the three password fields and routes both the submit area and the back arrow to
	 * onClick.
	 */
	public void init() {
		oldpasswordedt = (EditText) findViewById(R.id.aedit);
		newpasswordedt = (EditText) findViewById(R.id.bedit);
		passwordedt = (EditText) findViewById(R.id.cedit);
		zucherela = (RelativeLayout) findViewById(R.id.post);
		zucherela.setOnClickListener(this);
		comeback = (ImageView) findViewById(R.id.comeback);
		comeback.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.comeback:
			finish();
			break;
		case R.id.post:
			login();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in order and stop at the first failure, so only one toast shows. For example, an
	 * empty old password is reported even when the other fields are also empty.
	 */
	public void login() {
		oldpassword = oldpasswordedt.getText().toString();
		newpassword = newpasswordedt.getText().toString();
		password = passwordedt.getText().toString();
		if (oldpassword.equals("")) {
			Toast.makeText(this, "请填写旧密码", Toast.LENGTH_SHORT).show();
		} else if (newpassword.equals("")) {
			Toast.makeText(this, "请填写新密码", Toast.LENGTH_SHORT).show();
		} else if (password.equals("")) {
			Toast.makeText(this, "请再次确认您的新密码", Toast.LENGTH_SHORT).show();
		} else if (!newpassword.equals(password)) {
			Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
		} else if (!Util.isNetworkAvailable(this)) {
			Toast.makeText(this, "网络出错,请检查", Toast.LENGTH_SHORT).show();
		} else {
			// The reply message is queued on the main thread, which is busy with this click until
			// window() returns. So popupWindow is always assigned before the handler dismisses it.
			new Thread(updatepasspost).start();
			window("提交中");
		}
	}

	public Runnable post = new Runnable() {

		@Override
		public void run() {
			try {
				List<NameValuePair> postParams = new ArrayList<NameValuePair>();
				postParams.add(new BasicNameValuePair("vaildField", oldpassword));
				postParams.add(new BasicNameValuePair("fieldType", "1"));
				String result = HttpConnection.httpClientPost(
						"http://203.0.113.1/User/SendVaildCode", postParams);
				JSONObject success_Object = new JSONObject(result);
				success_Object.getString("Code");

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public Runnable updatepasspost = new Runnable() {

		@Override
		public void run() {
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			postParams.add(new BasicNameValuePair("oldPassword", oldpassword));
			// Sends the confirmation field as the new password; login() has already required it to
			// equal newpassword.
			postParams.add(new BasicNameValuePair("newPassword", password));
			// The path comes from Url.UPDATEPASSWORD appended to the host. The call blocks, which
			// is why it runs on its own thread.
			String result = HttpConnection.httpClientPost("http://203.0.113.1"
					+ Url.UPDATEPASSWORD, postParams);
			Message message = new Message();
			message.obj = result;
			updatepasshandler.sendMessage(message);
		}
	};

	public Handler updatepasshandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				JSONObject success_Object = new JSONObject(msg.obj.toString());
				String getstr = success_Object.getString("Code");
				String msgs = success_Object.getString("Msg");
				// Both branches dismiss the popup, and its dismiss listener restores full window
				// brightness. The toast is shown before finish() and stays visible after the
				// activity closes.
				if (getstr.equals("100")) {
					popupWindow.dismiss();
					Toast toast = Toast.makeText(UpdatePassActiVity.this, msgs,
							Toast.LENGTH_SHORT);
					toast.show();
					finish();
				} else {
					popupWindow.dismiss();
					Toast toast = Toast.makeText(UpdatePassActiVity.this, msgs,
							Toast.LENGTH_SHORT);
					toast.show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Builds a focusable popup centred over the submit area and dims the activity to alpha 0.4.
	 * The dismiss listener sets alpha back to 1.0 however the popup closes, including by an
	 * outside touch, since outside touches are enabled.
	 */
	public void window(String title) {

		View popupView = LayoutInflater.from(UpdatePassActiVity.this).inflate(
				R.layout.poplogin, null);
		TextView t = (TextView) popupView.findViewById(R.id.title);
		t.setText(title);
		mProgressBar1 = (ImageView) popupView.findViewById(R.id.progressbar1);
		anim = (AnimationDrawable) mProgressBar1.getBackground();
		anim.setOneShot(false);
		anim.start();
		popupWindow = new PopupWindow(popupView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
			}
		});

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.alpha = 0.4f;
		getWindow().setAttributes(lp);
		popupWindow.showAtLocation(zucherela, Gravity.CENTER, 0, 0);
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			huoqutext.setText(R.string.getyanzhengma);
			getyzm.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			getyzm.setClickable(false);
			huoqutext.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
