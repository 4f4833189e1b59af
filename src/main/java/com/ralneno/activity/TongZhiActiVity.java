/*
 * Shows a notification hub whose rows carry unread-count badges, with each row opening a screen
 * for one notice type. The counts come from a GET with Util.TOKEN on a worker thread. That fetch
 * runs on create and again in onRestart, so the badges are refreshed when the user comes back from
 * a detail screen. gethttphandler parses the reply on the main thread and sets the badges. Each
 * row click passes the same noticeType code that the handler uses to pick that row's badge.
 */
package com.ralneno.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralneno.canshiguanapp.R;
import com.ralneno.model.TongZhiModel;
import com.ralneno.utils.Util;
import com.google.gson.Gson;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class TongZhiActiVity extends Activity implements View.OnClickListener{
	private TongZhiModel tzModel;
	/**
	 * Badge backgrounds and their count texts are used in pairs: tzlyt with tongzhiid for type
	 * "1", zanlyt with zanid for "3", pllyt with pinglunid for "4", and fslyt with fensiid for
	 * "5".
	 */
	private RelativeLayout sxlyt,pllyt,zanlyt,fslyt,tzlyt;
	private TextView sixinid,pinglunid,zanid,fensiid,tongzhiid;
	private ImageView comeback;
	private RelativeLayout newsixin,newpinglun,newzan,newfensi,tongzhi;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tongzhi);
		init();
	}
	
	public void init(){
		// The fetch starts before the views below are looked up, but its reply is handled on the
		// main thread, which is still busy in init, so the handler only runs once these fields are
		// set.
		if (Util.isNetworkAvailable(this)) {
			new Thread(gettongzhi).start();
		}else {
			Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
		sxlyt=(RelativeLayout) findViewById(R.id.sxlyt);
		pllyt=(RelativeLayout) findViewById(R.id.pllyt);
		zanlyt=(RelativeLayout) findViewById(R.id.zanlyt);
		fslyt=(RelativeLayout) findViewById(R.id.fslyt);
		tzlyt=(RelativeLayout) findViewById(R.id.tzlyt);
		
		sixinid=(TextView) findViewById(R.id.sixinid);
		pinglunid=(TextView) findViewById(R.id.pinglunid);
		zanid=(TextView) findViewById(R.id.zanid);
		fensiid=(TextView) findViewById(R.id.fensiid);
		tongzhiid=(TextView) findViewById(R.id.tongzhiid);
		
		
		comeback=(ImageView) findViewById(R.id.comeback);
		comeback.setOnClickListener(this);
		newsixin=(RelativeLayout) findViewById(R.id.newsixin);
		newsixin.setOnClickListener(this);
		newpinglun=(RelativeLayout) findViewById(R.id.newpinglun);
		newpinglun.setOnClickListener(this);;
		newzan=(RelativeLayout) findViewById(R.id.newzan);
		newzan.setOnClickListener(this);
		newfensi=(RelativeLayout) findViewById(R.id.newfensi);
		newfensi.setOnClickListener(this);
		tongzhi=(RelativeLayout) findViewById(R.id.newtongzhi);
		tongzhi.setOnClickListener(this);
	} 
	
	
	 @Override  
	    protected void onRestart() { 
	     super.onRestart();  
	     // Runs each time the activity returns to the foreground after being stopped, so the
	     // badges show the latest server counts.
	     if (Util.isNetworkAvailable(this)) {
				new Thread(gettongzhi).start();
			}else {
				Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
			}
	 
	    }  
	 
	@Override
	public void onClick(View v) {
		switch(v.getId())  
	    {  
	    case R.id.comeback:  
	    	finish();
	        break;  
	    case R.id.newzan:  
	    	Intent nz=new Intent(this,NewLikeActiVity.class);
	    	// The noticeType extra matches the type code that gethttphandler uses for this row's
	    	// badge.
	    	nz.putExtra("noticeType", "3");
	    	startActivity(nz);
	        break;  
	    case R.id.newpinglun:  
	    	Intent nm=new Intent(this,NewMsgActiVity.class);
	    	nm.putExtra("noticeType", "4");
	    	startActivity(nm);
	        break;  
	    case R.id.newfensi:  
	    	Intent nf=new Intent(this,NewFenSiActiVity.class);
	    	nf.putExtra("noticeType", "5");
	    	startActivity(nf);
	        break;  
	    case R.id.newtongzhi:  
	    	Intent nt=new Intent(this,NewTongZhiActiVity.class);
	    	nt.putExtra("noticeType", "1");
	    	startActivity(nt);
	        break;  
	    default:  
	        break;  
	    }  
	}
	
	public Runnable gettongzhi =new Runnable() {
		
		@Override
		public void run() {
			String uriAPI = "http://203.0.113.1/Notice/GetNoticeList?token="+Util.TOKEN;
			HttpGet httpRequest = new HttpGet(uriAPI);
			try {
				HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
				String strResult = EntityUtils.toString(httpResponse.getEntity());
				Message msg = new Message();
				msg.obj = strResult;
				gethttphandler.sendMessage(msg);
			} catch (ClientProtocolException e) {
				// Network failures are only printed; no message is sent, so the badges keep
				// whatever they showed before.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
	};
	
	public Handler gethttphandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			try {
				JSONObject success_Object = new JSONObject(msg.obj.toString());
				String getstr = success_Object.getString("Code");
				// The value is discarded, but getString throws when Msg is missing, which sends
				// the reply to the catch block without updating any badge.
				success_Object.getString("Msg");

				// Any Code other than "100" shows the string resource get and leaves the badges
				// unchanged.
				if (!getstr.equals("100")) {
					Toast.makeText(TongZhiActiVity.this, R.string.get, Toast.LENGTH_SHORT).show();
				}else {
					String json=msg.obj.toString();
					Gson gson=new Gson();
					tzModel=gson.fromJson(json, TongZhiModel.class);
					
					// clear the old highlights, then highlight each notice type that has unread entries
					tzlyt.setBackgroundResource(0);
					tongzhiid.setText("");
					zanlyt.setBackgroundResource(0);
					zanid.setText("");
					pllyt.setBackgroundResource(0);
					pinglunid.setText("");
					fslyt.setBackgroundResource(0);
					fensiid.setText("");
					for (int i = 0; i < tzModel.getData().size(); i++) {
						// Example: an entry with NoticeType "4" and Ncount "2" gives pllyt the
						// tongzhiback background and sets pinglunid to "2"; an Ncount of "0"
						// leaves that row cleared. Entries of other types are ignored, and a later
						// entry of the same type overwrites an earlier one.
						if (tzModel.getData().get(i).getNoticeType().equals("1")&&!tzModel.getData().get(i).getNcount().equals("0")) {
							tzlyt.setBackgroundResource(R.drawable.tongzhiback);
							tongzhiid.setText(tzModel.getData().get(i).getNcount());
						}if (tzModel.getData().get(i).getNoticeType().equals("3")&&!tzModel.getData().get(i).getNcount().equals("0")) {
							zanlyt.setBackgroundResource(R.drawable.tongzhiback);
							zanid.setText(tzModel.getData().get(i).getNcount());
						}if (tzModel.getData().get(i).getNoticeType().equals("4")&&!tzModel.getData().get(i).getNcount().equals("0")) {
							pllyt.setBackgroundResource(R.drawable.tongzhiback);
							pinglunid.setText(tzModel.getData().get(i).getNcount());
						}if (tzModel.getData().get(i).getNoticeType().equals("5")&&!tzModel.getData().get(i).getNcount().equals("0")) {
							fslyt.setBackgroundResource(R.drawable.tongzhiback);
							fensiid.setText(tzModel.getData().get(i).getNcount());
						}
					}
					
				}
			}catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};
}
