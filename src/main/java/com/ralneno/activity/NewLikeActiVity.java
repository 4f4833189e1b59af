/*
 * Loads a paged list of entries from a server and shows each one with an avatar, nickname,
 * formatted time, decoded content and title. Tapping a row opens one of two detail screens, and
 * tapping an avatar opens a user screen. onCreate reads the noticeType extra, and inits wires the
 * views, starts the spinner and runs gethttp on a new thread. gethttp hands the raw reply to
 * gethttphandler, which parses it on the main thread, fills arylist and rebinds the list. After
 * each successful page, getpost posts noticeType and tongzhihandler reads the reply.
 */
package com.ralneno.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.ralneno.canshiguanapp.R;
import com.ralneno.model.NewZanModel;
import com.ralneno.utils.HttpConnection;
import com.ralneno.utils.Url;
import com.ralneno.utils.Util;
import com.ralneno.views.RoundImageView;
import com.ralneno.views.XListView;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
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

/*新的赞*/
public class NewLikeActiVity extends Activity implements View.OnClickListener, XListView.IXListViewListener 
{
	/**
	 * Page number appended to the list URL. onRefresh resets it to 1 and onLoadMore increments it;
	 * gethttphandler reads it to choose between replacing and appending rows.
	 */
	int pageIndex = 1;
	private ImageView comeback;
	public static final int TIME = 0;
	public static final int CHOICENESS = 1;
	/**
	 * getView reassigns these row widgets for every row it inflates, so they point at the most
	 * recently built row, not at any fixed one.
	 */
	private TextView time,name,msg,pinglun,to,tt;
	private RoundImageView userimg;
	private NewZanModel nz;
	ImageView  mProg ;
	AnimationDrawable anim;

	/**
	 * Backing list for the adapter; it is changed only inside gethttphandler, on the main thread.
	 */
	private ArrayList<NewZanModel.list> arylist = new ArrayList<NewZanModel.list>();;
	private XListView xuantilist;
	private MyAdapter myAdapter;
	/**
	 * Null if the launching Intent carried no "noticeType" extra; it is only used as the form
	 * value in getpost.
	 */
	private String noticeType;
	private RelativeLayout keyc;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newlike);
		Intent i = getIntent();
		noticeType = i.getStringExtra("noticeType");
		inits();

	}
	public void inits()
	{
		tt = (TextView) findViewById(R.id.tt);
		to = (TextView) findViewById(R.id.to);
		comeback=(ImageView) findViewById(R.id.comeback);
		keyc = (RelativeLayout) findViewById(R.id.keyc);
		comeback.setOnClickListener(this);

		xuantilist = (XListView) findViewById(R.id.xuantilist);
		xuantilist.setXListViewListener(this);
		// Enables the list footer whose pull triggers onLoadMore.
		xuantilist.setPullLoadEnable(true);
		// A serviceType of "1" opens XiangQingActiVity with the item's service id as CardID; any
		// other value opens HuoDongXiangQingActiVity with it as ActivityID.
		xuantilist.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position counts the list header, hence the -1
				if(arylist.get(position-1).getServiceType().equals("1")){
					String CardID = arylist.get(position - 1).getServiceID();
					Intent xiangqing = new Intent(NewLikeActiVity.this,
							XiangQingActiVity.class);
					xiangqing.putExtra("CardID", CardID);
					xiangqing.putExtra("id", Util.USERID);
					xiangqing.putExtra("url", "100");
					startActivity(xiangqing);
				}else{
					//点击进入活动详情
					Intent intent = new Intent(NewLikeActiVity.this,HuoDongXiangQingActiVity.class);
					intent.putExtra("ActivityID", arylist.get(position-1).getServiceID());
					startActivity(intent);
				}

			}

		});

		mProg = (ImageView) findViewById(R.id.prognewzan);
		// The cast needs the view's background to be an animation-list drawable, or it throws
		// ClassCastException.
		anim = (AnimationDrawable) mProg.getBackground();
		// Loops the animation until gethttphandler calls anim.stop().
		anim.setOneShot(false);

		anim.start();
		// With no network no request starts, so the spinner keeps running and the handler never
		// hides it.
		if(Util.isNetworkAvailable(this)){
			new Thread(gethttp).start();
		}else{
			Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comeback:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Treats time as whole seconds since the epoch and multiplies by 1000 for Date, e.g. "86400"
	 * becomes 86,400,000 ms, formatted in the device's time zone. A null or non-numeric string
	 * throws NumberFormatException.
	 */
	public static String gettime(String time) {
		SimpleDateFormat mformat;
		mformat = new SimpleDateFormat("MM月dd日HH时mm分");

		Long s = Long.valueOf(time);
		return mformat.format(new Date(s * 1000L));

	}

	/**
	 * Ends both the pull-to-refresh and load-more indicators; it is called after both success and
	 * failure codes.
	 */
	private void onLoad() 
	{
		xuantilist.stopRefresh();
		xuantilist.stopLoadMore();
		xuantilist.setRefreshTime(Util.gettime());
	}

	@Override
	public void onRefresh() {
		// A refresh goes back to page 1; onLoadMore asks for the next page.
		pageIndex=1;
		if(Util.isNetworkAvailable(this)){
			new Thread(gethttp).start();
		}else{
			Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onLoadMore() {	
		pageIndex++;
		if(Util.isNetworkAvailable(this)){
			new Thread(gethttp).start();
		}else{
			Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Holds the list reference it is given, so later changes to arylist show after
	 * notifyDataSetChanged or a new setAdapter.
	 */
	class MyAdapter extends BaseAdapter {
		ArrayList<NewZanModel.list> lists;

		public MyAdapter(ArrayList<NewZanModel.list> list) {
			lists = list;
		}

		@Override
		public int getCount() {
			return lists != null ? lists.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return lists != null ? lists.get(position) : 0;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Inflates a new row on every call; convertView is not reused.
			View view = LayoutInflater.from(NewLikeActiVity.this).inflate(
					R.layout.new_zan, null);
			userimg = (RoundImageView) view.findViewById(R.id.userimg);
			name = (TextView) view.findViewById(R.id.plusername);
			time = (TextView) view.findViewById(R.id.pltime);
			msg = (TextView) view.findViewById(R.id.plneirong);
			pinglun = (TextView) view.findViewById(R.id.pinglun);

			AQuery mAQuery = new AQuery(view);
			// The two true flags ask AQuery to keep the avatar in its memory cache and its file
			// cache.
			mAQuery.id(R.id.userimg).image(
					"http://203.0.113.1"
							+ lists.get(position).getHeadImg(), true,
					true);
            String newtimes = gettime(lists.get(position).getCreateTimeStamp());
            time.setText(newtimes);	
    		name.setText(lists.get(position).getNickName());
    		String content = lists.get(position).getContent();

    		try {
				// Content arrives URL-encoded, e.g. "a+b%21" decodes to "a b!". If decoding
				// throws, msg keeps the layout's text.
				String utf_8jie = URLDecoder.decode(content,"utf-8");
				msg.setText(utf_8jie);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
    		pinglun.setText(lists.get(position).getTitle());
			// The click reads the row's actionUserID when tapped, via the final position.
			userimg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent headcentent = new Intent(NewLikeActiVity.this,
							CententActiVity.class);
					
					headcentent.putExtra("cid", lists.get(position).getActionUserID());
					headcentent.putExtra("viewerid", Util.USERID);

					startActivity(headcentent);

				}

			});

			return view;

		}

	}
	/**
	 * This runs off the UI thread, so the reply goes to gethttphandler and is not touched here. On
	 * an IO error a failure Code is sent, which the handler treats as a failed load.
	 */
	public Runnable gethttp = new Runnable() {

		@Override
		public void run() {
			// pageIndex is read when the thread runs, so page 3 appends "3" to Url.ISLIKE.
			String uriAPI = "http://203.0.113.1" + Url.ISLIKE+pageIndex;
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
				// This JSON has Code "-1", so it takes the handler's failure branch.
				gethttphandler.obtainMessage(0, "{\"Code\":\"-1\",\"Msg\":\"\"}").sendToTarget();
			} catch (IOException e) {
				e.printStackTrace();
				gethttphandler.obtainMessage(0, "{\"Code\":\"-1\",\"Msg\":\"\"}").sendToTarget();
			}
		}
	};
	/**
	 * Code "100" means success. Any other code hides the spinner, stops the list's refresh/load-more
	 * and shows a load-error toast.
	 */
	public Handler gethttphandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			// obj is always a String here, either the server reply or the failure JSON.
			String getstr = message.obj.toString();
			JSONObject json;
			try {
				json = new JSONObject(getstr);
				String Code = json.getString("Code");
				if (Code.equals("100")) {
					mProg.setVisibility(View.GONE);
					anim.stop();
					Gson gson = new Gson();
					// The same string is parsed twice: by JSONObject for the Code check and by
					// Gson for the full model.
					nz = gson.fromJson(message.obj.toString(), NewZanModel.class);
					// Page 1 replaces the shown rows; a load-more page is added to them.
					if (pageIndex == 1) { arylist.clear(); }
					arylist.addAll(nz.getData().getList());
					if(arylist.size()>0){
						keyc.setVisibility(View.GONE);
						xuantilist.setVisibility(View.VISIBLE);
					}else{
						keyc.setVisibility(View.VISIBLE);
						xuantilist.setVisibility(View.GONE);
						tt.setText("还没有任何人赞你哦");
						to.setText("");
					}
					// A new adapter over the same arylist is set after every successful page.
					myAdapter = new MyAdapter(arylist);
					myAdapter.notifyDataSetChanged();
					xuantilist.setAdapter(myAdapter);
					onLoad();		
					// Runs after every successful page, including load-more pages.
					new Thread(getpost).start();	
				}else{
					mProg.setVisibility(View.GONE);
					anim.stop();
					onLoad();
					Toast.makeText(NewLikeActiVity.this,
							"数据加载出错,请检查网络!", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {

				// On malformed JSON neither branch runs, so the spinner and refresh indicators are
				// left as they are.
				e.printStackTrace();
			}

		}
	};
	
	/**
	 * This runs on a worker thread. Its result goes to tongzhihandler whatever the outcome.
	 */
	public Runnable getpost = new Runnable() 
	{
		@Override
		public void run() 
		{
			List<NameValuePair> params = new ArrayList<NameValuePair>();  
			params.add(new BasicNameValuePair("noticeType", noticeType));
			String result = HttpConnection.httpClientPost("http://203.0.113.1"
					+Url.UPDATETONGZHI, params);		
			Message message = new Message();
			message.obj = result;
			tongzhihandler.sendMessage(message);
		}
	};
	/**
	 * Reads Code and Msg from the update reply; getstr stays null on parse failure, and
	 * "100".equals tolerates that. The success branch takes no action.
	 */
	public Handler tongzhihandler = new Handler() 
	{
		@Override
		public void handleMessage(Message message) 
		{
			JSONObject success_Object;
			String getstr = null;

			try 
			{
				success_Object = new JSONObject(message.obj.toString());
				getstr = success_Object.getString("Code");
				// Throws JSONException when Msg is absent, but getstr was already set by then.
				success_Object.getString("Msg");
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}
			if ("100".equals(getstr))
			{				

			}
		}
	};
}
