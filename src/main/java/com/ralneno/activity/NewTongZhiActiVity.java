/*
 * Shows a paged list of system notices and opens a detail screen for a tapped one. The gethttp
 * runnable fetches the page held in pageIndex on a worker thread and passes the raw response text
 * to gethttphandler on the main thread. On code "100" that handler parses the body with Gson,
 * replaces or extends arylist, rebuilds the adapter and then starts getpost, which posts
 * noticeType to a second endpoint whose reply tongzhihandler reads. Pull-to-refresh resets
 * pageIndex to 1 and load-more raises it, and both rerun the same fetch.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralneno.canshiguanapp.R;
import com.ralneno.model.NewTongZhiModel;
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

public class NewTongZhiActiVity extends Activity implements View.OnClickListener, XListView.IXListViewListener {
	String BrreplyUserID;
	String CommentContent;
	EditText editTextbeizu;
	String msgtext;
	private TextView pinglun;
	private ImageView comeback;
	ImageView mProg;
	private TextView newzan;
	private XListView xuantilist;
	private MyAdapter myAdapter;
	int pageIndex=1;
	private RoundImageView userimg;
	private TextView name;
	private TextView time;
	private TextView msg;
	String CardID;
	AnimationDrawable anim;
	private RelativeLayout keyc;
	private TextView tt;
	private TextView to;
	private String noticeType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newlike);
		// noticeType is read only by getpost, which sends it as its single POST parameter.
		noticeType = this.getIntent().getStringExtra("noticeType");
		inits();
		
	}
	public void inits()
	{
		tt = (TextView) findViewById(R.id.tt);
		to = (TextView) findViewById(R.id.to);
		keyc = (RelativeLayout) findViewById(R.id.keyc);
		newzan = (TextView) findViewById(R.id.newzan);
		newzan.setText("系统通知");
		comeback=(ImageView) findViewById(R.id.comeback);
		comeback.setOnClickListener(this);
		xuantilist=(XListView) findViewById(R.id.xuantilist);
		xuantilist.setXListViewListener(this);
		// Turns on pull-up loading so the list calls onLoadMore.
		xuantilist.setPullLoadEnable(true);
		xuantilist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions here run one ahead of arylist, so position 1 is the first notice.
				// ServiceType "1" opens XiangQingActiVity with the service ID as CardID, and any
				// other value opens HuoDongXiangQingActiVity with it as ActivityID.
				if(arylist.get(position-1).getServiceType().equals("1"))
				{
				CardID = arylist.get(position-1).getServiceID();
				Intent xiangqing=new Intent(NewTongZhiActiVity.this,XiangQingActiVity.class);
				xiangqing.putExtra("CardID", CardID);
				xiangqing.putExtra("id", Util.USERID);
				xiangqing.putExtra("url", "100");
				startActivity(xiangqing);
				}else{
					CardID = arylist.get(position-1).getServiceID();
					Intent intent = new Intent(NewTongZhiActiVity.this,HuoDongXiangQingActiVity.class);
					intent.putExtra("ActivityID", arylist.get(position-1).getServiceID());
					startActivity(intent);
				}
			}
		});
		mProg = (ImageView) findViewById(R.id.prognewzan);
        //启动页面动画
        anim = (AnimationDrawable) mProg.getBackground();
        anim.setOneShot(false);
        anim.start();
		// Without a network only a toast appears, and the spinner keeps running because only
		// gethttphandler stops it.
		if(Util.isNetworkAvailable(NewTongZhiActiVity.this))
		{
			new Thread(gethttp).start();
		}else{
			Toast.makeText(NewTongZhiActiVity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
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
	private NewTongZhiModel nz;
	String NoticeUserID;
	/**
	 * Renders arylist rows with a fixed notice icon, the title, a formatted time and the
	 * URL-decoded content.
	 */
	class MyAdapter extends BaseAdapter
    {
	  ArrayList<NewTongZhiModel.list> lists;

	    public MyAdapter(ArrayList<NewTongZhiModel.list> lists)
	    {
	      this.lists = lists;
	    }
	   
	    public int getCount()
	    {
	      return lists!=null ? lists.size() : 0;
	    }

	   
	    public Object getItem(int position)
	    {
	      return lists != null ? lists.get(position) : 0;
	    }
	   
	    public long getItemId(int position)
	    {
	      return position;
	    }

	    @Override
	    public View getView(final int position, View convertView, ViewGroup parent)
	    {
	      // A new row is inflated on every call without using convertView. The activity-level view
	      // fields are overwritten each time, so they hold the most recently built row's views.
	      View v=LayoutInflater.from(NewTongZhiActiVity.this).inflate(R.layout.new_tongzhi, null);
	      userimg =  (RoundImageView) v.findViewById(R.id.userimg);
	      name = (TextView) v.findViewById(R.id.plusername);
	      time= (TextView) v.findViewById(R.id.pltime);
	      msg=(TextView) v.findViewById(R.id.plneirong);
	     // getCreateTimeStamp must be a numeric string of seconds, because gettime parses it with
	     // Long.valueOf.
	     String newtimes = gettime(lists.get(position).getCreateTimeStamp());
	     userimg.setBackgroundResource(R.drawable.tongzhi);
	     time.setText(newtimes);
	     name.setText(lists.get(position).getTitle());
	     String content =  lists.get(position).getContent();
	     // Content arrives URL-encoded, so "a+b%20c" is shown as "a b c". If decoding throws, the
	     // row keeps the layout's default text.
	     try {
			String utf_8jie = URLDecoder.decode(content, "utf-8");
			msg.setText(utf_8jie);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	     // Tapping the icon opens CententActiVity for the notice's action user and passes the
	     // current user as viewer.
	     userimg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent headcentent=new Intent(NewTongZhiActiVity.this,CententActiVity.class);
				headcentent.putExtra("cid", lists.get(position).getActionUserID());
				headcentent.putExtra("viewerid", Util.USERID);
				startActivity(headcentent);
			}
		});
	     
	      return v;
	    }
    }
	public static final int TIME=0x00;
	public static final int CHOICENESS = 0x01;
	public static final int CHOICENESS1 = 0x02;
	/**
	 * Converts a seconds string to milliseconds before formatting in the device time zone. For
	 * example, "60" becomes 60000 ms, which is "01月01日08时01分" at UTC+8. A null or non-numeric
	 * value throws NumberFormatException.
	 */
	public static String gettime(String time)
	
	{
	    SimpleDateFormat format =  new SimpleDateFormat("MM月dd日HH时mm分");
	    Long s =Long.valueOf(time);
		return format.format(new Date(s*1000l)); 
	}
	//xlistview停止加载动画
			private void onLoad() {
				xuantilist.stopRefresh();
				xuantilist.stopLoadMore();
				xuantilist.setRefreshTime(Util.gettime());
			}
	
	/**
	 * Holds every loaded page in order. It is read by the item click listener and changed by
	 * gethttphandler, and both run on the main thread.
	 */
	private ArrayList<NewTongZhiModel.list> arylist=new ArrayList<NewTongZhiModel.list>();
	 public Runnable gethttp = new Runnable() {
			
			@Override
			public void run() {
				// The page number is appended to the end of the URL. pageIndex is read when the
				// worker runs, so the caller sets it before starting the thread.
				String uriAPI="http://203.0.113.10"+Url.ISTONGZHI+pageIndex;
				HttpGet httpRequest = new HttpGet(uriAPI);
				try{
					HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
					String strResult = EntityUtils.toString(httpResponse.getEntity());
					// A successful request forwards the raw body. Failures forward a built reply
					// with Code "-1", so the handler takes its error branch.
					Message message =  new Message();
					message.obj = strResult;
					gethttphandler.sendMessage(message);
					
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					gethttphandler.obtainMessage(0, "{\"Code\":\"-1\",\"Msg\":\"\"}").sendToTarget();
				} catch (IOException e) {
					e.printStackTrace();
					gethttphandler.obtainMessage(0, "{\"Code\":\"-1\",\"Msg\":\"\"}").sendToTarget();
				}
				
			}
		};
		public Handler gethttphandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) {
				String getstr = msg.obj.toString();
				try {
					JSONObject json = new JSONObject(getstr);
					// If Code is missing or the text is not JSON, the JSONException is only
					// printed, so the spinner and the list's loading state stay on.
					String getstrs = json.getString("Code");
					if(getstrs.equals("100"))
					{
						mProg.setVisibility(View.GONE);
						anim.stop();
						Gson gson = new Gson();
						nz = gson.fromJson(msg.obj.toString(), NewTongZhiModel.class);
						// Page 1 replaces the list and later pages append to it. After pages 1–3
						// are loaded, a refresh sets pageIndex to 1 and the list holds only the
						// new first page.
						if(pageIndex==1){arylist.clear();}
						arylist.addAll(nz.getData().getList());
						if(arylist.size()>0)
						{
							keyc.setVisibility(View.GONE);
							xuantilist.setVisibility(View.VISIBLE);
						}else{
							// An empty result hides the list and shows the keyc placeholder with a
							// no-notices message.
							keyc.setVisibility(View.VISIBLE);
							xuantilist.setVisibility(View.GONE);
							tt.setText("暂时没有新的通知消息");
							to.setText("");
						}
						myAdapter = new MyAdapter(arylist);
						myAdapter.notifyDataSetChanged();
				        xuantilist.setAdapter(myAdapter);
				        onLoad();
				        // getpost runs after every successful page load, including load-more
				        // pages.
				        new Thread(getpost).start();
					}else{
						mProg.setVisibility(View.GONE);
						anim.stop();
						onLoad();
						Toast.makeText(NewTongZhiActiVity.this, "数据加载出错,请检查网络!", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
			}
		};
		@Override
		public void onRefresh() {
			// Restarting from page 1 makes the handler clear arylist before adding the results.
			pageIndex=1;
			if(Util.isNetworkAvailable(NewTongZhiActiVity.this))
			{
				new Thread(gethttp).start();
			}else{
				Toast.makeText(NewTongZhiActiVity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
			}
		}
		@Override
		public void onLoadMore() {
			// Raises the page before fetching, so the handler appends the next page to arylist.
			pageIndex++;
			if(Util.isNetworkAvailable(NewTongZhiActiVity.this))
			{
				new Thread(gethttp).start();
			}else{
				Toast.makeText(NewTongZhiActiVity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
			}
		} 
	public Runnable getpost = new Runnable() {
		
		@Override
		public void run() {
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			postParams.add(new BasicNameValuePair("noticeType", noticeType));
			String url="http://203.0.113.10"+Url.UPDATETONGZHI;
			String result=HttpConnection.httpClientPost(url, postParams);
			Message message = new Message();
			message.obj = result;
			tongzhihandler.sendMessage(message);
		}
	};
	/**
	 * Parses Code and Msg from the getpost reply but takes no action on either outcome. Malformed
	 * JSON is only printed.
	 */
	public Handler tongzhihandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			String getstr=null;
			try {
				JSONObject success_Object = new JSONObject(msg.obj.toString());
				getstr = success_Object.getString("Code");
				success_Object.getString("Msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if("100".equals(getstr))
			{
			}
		}
	};
}
