/*
 * Lists the users who followed the current user, page by page, in a pull-to-refresh XListView.
 * gethttp fetches page pageIndex with a GET request, and gethttphandler parses the reply with Gson
 * into arylist, rebuilds the adapter, and then starts getpost, which posts noticeType to a
 * notice-update endpoint. Each row's follow button writes optionType and concernedID into fields
 * on the UI thread and starts guanzhupost. A successful follow reply resets to page 1 and reloads
 * the list. Refresh sets pageIndex back to 1, and load-more increments it before refetching.
 */
package com.ralneno.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.ralneno.canshiguanapp.R;
import com.ralneno.model.NewFenSiModel;
import com.ralneno.utils.HttpConnection;
import com.ralneno.utils.Url;
import com.ralneno.utils.Util;
import com.ralneno.views.RoundImageView;
import com.ralneno.views.XListView;
import com.google.gson.Gson;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class NewFenSiActiVity extends Activity implements View.OnClickListener,XListView.IXListViewListener{
	private ImageView comeback;
	private XListView xuantilist;
	AnimationDrawable anim;
	ImageView mProg;
	int pageIndex=1;
	private TextView  name,tt,to,msg,time,pinglun,newzan;
	private RelativeLayout  keyc;
	private String noticeType;
	String type;
	private ArrayList<NewFenSiModel.list> arylist = new ArrayList<NewFenSiModel.list>();
	private NewFenSiModel nz;
	private GetGuanZhuAdapter1 myAdapter;
	private RoundImageView userimg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newlike);
		// This comes from the launching intent and is sent unchanged by getpost after each
		// successful page load.
		noticeType=this.getIntent().getStringExtra("noticeType");
		inits();
	}
	public void inits() {
		tt=(TextView)findViewById(R.id.tt);
		to=(TextView)findViewById(R.id.to);
		newzan=(TextView)findViewById(R.id.newzan);
		newzan.setText("新粉丝");
		comeback=(ImageView)findViewById(R.id.comeback);
		comeback.setOnClickListener(this);
		
		keyc=(RelativeLayout)findViewById(R.id.keyc);
		xuantilist = (XListView) findViewById(R.id.xuantilist);
		xuantilist.setXListViewListener(this);
		xuantilist.setPullLoadEnable(true);
		mProg=(ImageView)findViewById(R.id.prognewzan);
		// The looping spinner runs until a reply reaches gethttphandler, which hides and stops it
		// in both the success and the error branch.
		anim = (AnimationDrawable) mProg.getBackground();
		anim.setOneShot(false);
		anim.start();
		if (Util.isNetworkAvailable(this)) {
			new Thread(gethttp).start();
		} else {
			Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}	
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comeback:
			finish();
			break;
		}
	}
	public Runnable gethttp = new Runnable() {
		@Override
		public void run() {
			// The page number is concatenated directly onto the path; for example, after two
			// load-mores pageIndex is 3 and the URL ends in Url.ISFANSI followed by "3".
			String uriAPI = "http://203.0.113.10"+Url.ISFANSI+ pageIndex;
			HttpGet httpRequest = new HttpGet(uriAPI);
			try {
				HttpResponse httpResponse = new DefaultHttpClient()
						.execute(httpRequest);

				String strResult = EntityUtils.toString(httpResponse
						.getEntity());
				System.out.println("strResult:" + strResult);
				Message msg = new Message();
				msg.obj = strResult;
				gethttphandler.sendMessage(msg);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				// On a network or protocol failure, a JSON string with Code "-1" is posted
				// instead, so the handler takes its error branch, stops the spinner and ends the
				// pull indicators.
				gethttphandler.obtainMessage(0, "{\"Code\":\"-1\",\"Msg\":\"\"}").sendToTarget();
			} catch (IOException e) {
				e.printStackTrace();
				gethttphandler.obtainMessage(0, "{\"Code\":\"-1\",\"Msg\":\"\"}").sendToTarget();
			}
		}
	};
	public Handler gethttphandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String getstr = msg.obj.toString();
		    try {
	        JSONObject success_Object = new JSONObject(getstr);
	        String Code = success_Object.getString("Code");
	        if (Code.equals("100")) {
	        	mProg.setVisibility(View.GONE);
				anim.stop();
	            Gson gson=new Gson();
	            nz=gson.fromJson(msg.obj.toString(),NewFenSiModel.class);
				// Page 1 replaces the list and later pages append to it; for example, two pages of
				// 10 entries give 20 rows, and a refresh brings it back to the first 10.
				if (pageIndex == 1) { arylist.clear(); }
				arylist.addAll(nz.getData().getList());
				// When the accumulated list is empty, the list view is replaced by the keyc panel
				// with a no-followers message.
				if(arylist.size()>0){
					keyc.setVisibility(View.GONE);
				    xuantilist.setVisibility(View.VISIBLE);
				}else{
					keyc.setVisibility(View.VISIBLE);
					xuantilist.setVisibility(View.GONE);
					tt.setText("您还没有粉丝哦");
					to.setText("");
				}
				// The adapter holds a reference to arylist itself, and a new adapter is set on
				// every reply, which also redraws all rows.
				myAdapter = new GetGuanZhuAdapter1(
						arylist,NewFenSiActiVity.this,TIME);
				myAdapter.notifyDataSetChanged();
				xuantilist.setAdapter(myAdapter);
				onLoad();
				// The notice update is sent only after a page loads with Code "100".
				new Thread(getpost).start();
	        }else {
	        	mProg.setVisibility(View.GONE);
				anim.stop();
				onLoad();
		        Toast.makeText(NewFenSiActiVity.this, "数据加载出错,请检查网络!",Toast.LENGTH_SHORT).show();
		     }
	    } catch (JSONException e) {
	      e.printStackTrace();
	      }
		}
	};
    public Runnable getpost = new Runnable() {
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("noticeType",noticeType)); 
			String url ="http://203.0.113.10"+Url.UPDATETONGZHI;
			String result = HttpConnection.httpClientPost(url, params);
			Message msg = new Message();
			msg.obj = result;
			tongzhihandler.sendMessage(msg);
		}
	};
	public Handler tongzhihandler = new Handler() {
		public void handleMessage(Message msg){
	   	     try {
	   	  	      JSONObject success_Object =new JSONObject(msg.obj.toString());
	   		      String getstr=success_Object.getString("Code");
	   		      String msgs=success_Object.getString("Msg");
	   		      // The reply is parsed, but neither outcome changes anything on screen.
	   		      if(getstr.equals("100")){
	   		    	
	   		      }
			     
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	};
	/**
	 * TIME is the value passed as the adapter's is argument.
	 */
	public static final int TIME = 0;
	public static final int CHOICENESS = 1;
	public static final int CHOICENESS1 = 2;
	
	// time is a Unix timestamp in seconds
	public static String gettime(String time){
		SimpleDateFormat sdr = new SimpleDateFormat("MM月dd日HH时mm分");
		Long s = Long.valueOf(time);
		return sdr.format(new Date(s*1000L));
	}
	private void onLoad() {
		// Ends both the pull-to-refresh and the load-more indicators, then stamps the header with
		// the current refresh time.
		xuantilist.stopRefresh();
		xuantilist.stopLoadMore();
		xuantilist.setRefreshTime(Util.gettime());
	}
	@Override
	public void onRefresh() {
		// Resetting to 1 makes gethttphandler clear arylist before adding the fetched page.
		pageIndex = 1;
		if (Util.isNetworkAvailable(this)) {
			new Thread(gethttp).start();
		} else {
			Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onLoadMore() {
		pageIndex++;
		if (Util.isNetworkAvailable(this)) {
			new Thread(gethttp).start();
		} else {
			Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * These are written by a row's click listener just before guanzhupost starts and are read by
	 * that background thread, so they always describe the most recently clicked row.
	 */
	int optionType;
	String  concernedID;
	
    /**
     * Binds each NewFenSiModel.list entry to a row with avatar, nickname, VIP badge and follow
     * button, inflating a new row view on each getView call.
     */
    class GetGuanZhuAdapter1 extends BaseAdapter{
    	ArrayList<NewFenSiModel.list> list;
    	String IsFollow;Context context;
    	int opentype = 1;int is;
		public GetGuanZhuAdapter1(ArrayList<NewFenSiModel.list> list,Context context,int is){
			this.list=list;
			this.context=context;
			this.is=is;
		}
		public int getCount() {
			
			// A null list counts as zero rows.
			return list!=null?list.size():0;
		}

		public Object getItem(int position) {
			
			return list!=null?list.get(position):0;
		}

		public long getItemId(int position) {
			
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			View view=LayoutInflater.from(context).inflate(R.layout.getguanzhuzidingyi, null);
			ImageView Vip_system=(ImageView)view.findViewById(R.id.Vip_system1);
			ImageView checklist=(ImageView)view.findViewById(R.id.checklist);
			RoundImageView gridtiemimg=(RoundImageView)view.findViewById(R.id.rdimg);
			name=(TextView)view.findViewById(R.id.name);
			// The follow button is hidden on a row whose user is the current user (Util.USERID).
			if (list.get(position).getActionUserID().equals(Util.USERID)) {
				checklist.setVisibility(View.GONE);
			}
			// Only UserType "3" shows the VIP badge.
			if(list.get(position).getUserType().equals("3")){
				Vip_system.setVisibility(View.VISIBLE);
			}
		 	name.setText(list.get(position).getNickName());
		 	AQuery mAQuery = new AQuery(view);
			// AQuery loads the avatar from the host prefix plus HeadImg; the two true flags enable
			// its memory and file caches.
			mAQuery.id(R.id.rdimg).image("http://203.0.113.10" + list.get(position).getHeadImg(), true, true);
			if (list.get(position).getIsMutualConcern().equals("true")) {
				checklist.setBackgroundResource(R.drawable.centen_hexiangguanzhu);
			} else {
			    checklist.setBackgroundResource(R.drawable.centent_guanzhu);
			}
			checklist.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View view) {
					// Rows already marked mutual send optionType 2 and other rows send 1, sent as
					// the string "2" or "1".
					if (list.get(position).getIsMutualConcern().equals("true")) {
						opentype = 2;
					} else {
						opentype = 1;
					}
					optionType = opentype;
					concernedID = list.get(position).getActionUserID();
					new Thread(guanzhupost).start();
				            }
			        });
		// Tapping the avatar opens CententActiVity with that user's ID as cid and the current user
		// as viewerid.
		gridtiemimg.setOnClickListener(new android.view.View.OnClickListener() {
						public void onClick(View v) {
							Intent headcentent=new Intent(context,CententActiVity.class);
							headcentent.putExtra("cid",list.get(position).getActionUserID());
							headcentent.putExtra("viewerid", Util.USERID);
							context.startActivity(headcentent);
						}
		    });
			return view;
		}
    }
    String CardID, CommentContent, NoticeUserID, BrreplyUserID,msgtext;
    EditText editTextbeizu;
    public Runnable guanzhupost = new Runnable() {
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("concernedID",concernedID));
			// Appending "" turns the int into its decimal string, for example 2 becomes "2".
			params.add(new BasicNameValuePair("optionType", optionType+""));
			String url ="http://203.0.113.10"+Url.GUANZHU;
			String result = HttpConnection.httpClientPost(url, params);
			Message msg = new Message();
			msg.obj = result;
			guanzhuhandler.sendMessage(msg);
		}
	};
	public Handler guanzhuhandler = new Handler() {
		/** Gets called on every message that is received */
		@Override
		public void handleMessage(Message msg) {
			  try {
					JSONObject success_Object =new JSONObject(msg.obj.toString());
					String getstr=success_Object.getString("Code");
					String msgs=success_Object.getString("Msg");
					// On success the list is reloaded from page 1, so the row's button takes its
					// icon from the server's new IsMutualConcern value; otherwise the server's Msg
					// is shown.
					if(getstr.equals("100")){
						pageIndex = 1;
						new Thread(gethttp).start();
					}else{
						Toast toast =  Toast.makeText(NewFenSiActiVity.this, msgs, Toast.LENGTH_SHORT);	
					    toast.show();	
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	};
}
