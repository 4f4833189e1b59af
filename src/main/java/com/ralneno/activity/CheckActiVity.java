/*
 * Runs the search screen: the typed keyword is sent as a GET request on a worker thread, and the
 * reply comes back through a main-thread Handler that parses it with Gson and swaps in a new list
 * adapter. Posts go through gethttp1, gethttphandler1 and MyAdapter. Users go through gethttp,
 * gethttphandler and GetGuanZhuAdapter. Requests and handlers share the keyword, pageindex,
 * pagesize and dibu fields, so these must be set before a thread is started. A follow button in a
 * user row posts through guanzhupost, and a success re-runs the user search so the rows show the
 * new follow state.
 */
package com.ralneno.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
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

import com.androidquery.AQuery;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralneno.canshiguanapp.R;
import com.ralneno.model.CheckModel;
import com.ralneno.model.ShouCangModel1;
import com.ralneno.utils.HttpConnection;
import com.ralneno.utils.Url;
import com.ralneno.utils.Util;
import com.ralneno.views.RoundImageView;
import com.ralneno.views.XListView;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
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

/**
 * Search screen with two tabs: tabindex 0 searches posts (gethttp1, MyAdapter) and tabindex 1
 * searches users (gethttp, GetGuanZhuAdapter). Each tab keeps its last parsed response so
 * switching tabs can redraw without a new request.
 */
public class CheckActiVity extends Activity implements View.OnClickListener, XListView.IXListViewListener {
	/**
	 * Sent as optionType by guanzhupost: 1 when the tapped user's FollowState is 1 or 2, otherwise
	 * 2.
	 */
	int opentype = 1;
	private RelativeLayout neirong, yonghu, comeback1;
	private TextView neirongtext, yonghutext, baocun;
	private EditText checkedit;
	RoundImageView gridtiemimg;
	TextView name;
	ImageView checklist;
	private ImageView Vip_system;
	private View neirongxiahuaxian, yonghuxiahuaxian;
	private XListView listView;
	private String type = "false";
	private CheckModel Cmodel;
	private ShouCangModel1 shouCangModel;
	private ArrayList<CheckModel.list> arylist = new ArrayList<CheckModel.list>();
	private ArrayList<ShouCangModel1.list> arylist1 = new ArrayList<ShouCangModel1.list>();
	/**
	 * 0 while the search box is empty, so the button finishes the screen; 1 once it has text, so
	 * the button searches. Only the TextWatcher sets it.
	 */
	private int check = 0;
	/**
	 * Never changed in this class, so every request asks for page 1.
	 */
	private int pageindex = 1;// 第几页
	/**
	 * Grows by 5 on each load-more and goes back to 10 on refresh, so page 1 is fetched again with
	 * more rows (10, 15, 20, ...) and the whole list is replaced.
	 */
	private int pagesize = 10;// 10条
	/**
	 * Set to 1 by onLoadMore so the user-result handler scrolls to the last row and then resets it
	 * to 0; onRefresh sets it back to 0.
	 */
	private int dibu = 0;
	/**
	 * Read by gethttp and gethttp1 on their worker threads; refresh and load-more reuse the last
	 * searched keyword.
	 */
	private String keyword;
	/**
	 * Target user of the next follow or unfollow request, set by the row's follow button before
	 * guanzhupost starts.
	 */
	private String UserId;
	private MyAdapter myAdapter;
	/**
	 * 0 for the post tab, 1 for the user tab. It picks which request the search button, refresh
	 * and load-more start.
	 */
	private int tabindex=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkuser);
		init();
	}

	public void init() {
		listView = (XListView) findViewById(R.id.checklist);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		neirong = (RelativeLayout) findViewById(R.id.neirong);
		neirong.setOnClickListener(this);
		yonghu = (RelativeLayout) findViewById(R.id.yonghu);
		yonghu.setOnClickListener(this);
		neirongtext = (TextView) findViewById(R.id.neirongtext);
		yonghutext = (TextView) findViewById(R.id.yonghutext);
		neirongxiahuaxian = findViewById(R.id.neirongxiahuaxian);
		yonghuxiahuaxian = findViewById(R.id.yonghuxiahuaxian);
		baocun = (TextView) findViewById(R.id.baocun);
		checkedit = (EditText) findViewById(R.id.checkedit);
		// Keeps the button label and the check flag in step with the box: any text gives "搜索" and
		// check = 1, and an empty box gives "取消" and check = 0.
		checkedit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!checkedit.getText().toString().equals("")) {
					check = 1;
					baocun.setText("搜索");
				} else {
					check = 0;
					baocun.setText("取消");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		comeback1 = (RelativeLayout) findViewById(R.id.baocunbtn);
		comeback1.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// keyword is read before the box is cleared, so the request thread still sees the typed
		// keyword after setText("") resets check to 0.
		case R.id.baocunbtn:
			if (check == 0) {
				finish();
			} else {
				if (Util.isNetworkAvailable(this)) {
					keyword = checkedit.getText().toString();
					// Only tab 1 runs the user search; any other value runs the post search.
					if(tabindex==1){
						new Thread(gethttp).start();
					}else{
						new Thread(gethttp1).start();
					}
					checkedit.setText("");
				} else {
					onLoad();
					Toast.makeText(CheckActiVity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.neirong:
			tabindex = 0;
			neirongtext.setTextColor(getResources().getColor(R.color.top));
			yonghutext.setTextColor(getResources().getColor(R.color.haha));
			neirongxiahuaxian.setBackgroundColor(getResources().getColor(R.color.top));
			yonghuxiahuaxian.setBackgroundColor(getResources().getColor(R.color.white));
			// If this tab has no stored response yet, the adapter is left as it was, so the other
			// tab's results stay on screen until a search is run here.
			if(shouCangModel!=null){
				arylist1.clear();
				arylist.clear();
				arylist1.addAll(shouCangModel.getData().getList());
				// The adapter wraps arylist1 itself, so a later clear and addAll in
				// gethttphandler1 changes the same list this adapter shows.
				myAdapter = new MyAdapter(arylist1);
				myAdapter.notifyDataSetChanged();
				listView.setAdapter(myAdapter);
			}
			break;
		case R.id.yonghu:
			tabindex = 1;
			neirongtext.setTextColor(getResources().getColor(R.color.haha));
			yonghutext.setTextColor(getResources().getColor(R.color.top));
			neirongxiahuaxian.setBackgroundColor(getResources().getColor(R.color.white));
			yonghuxiahuaxian.setBackgroundColor(getResources().getColor(R.color.top));
			if(Cmodel!=null){
				arylist1.clear();
				arylist.clear();
				arylist.addAll(Cmodel.getData().getList());
				// The local variable shadows the myAdapter field, so the field still points at the
				// last post adapter.
				GetGuanZhuAdapter myAdapter = new GetGuanZhuAdapter(arylist, CheckActiVity.this, 0);
				myAdapter.notifyDataSetChanged();
				listView.setAdapter(myAdapter);
			}
			break;
		}
	}

	/**
	 * 界面刷新
	 */
	private void onLoad() {
		// Ends both the pull-to-refresh and the load-more indicators whichever one started the
		// request. Each handler branch that runs after a parsed reply calls it.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(Util.gettime());
	}

	@Override
	public void onRefresh() {
		if (Util.isNetworkAvailable(this)) {
			// Refresh starts over at 10 rows and clears the load-more flag, so the reply is not
			// scrolled to the bottom.
			dibu = 0;
			pagesize = 10;
			if(tabindex==1){
				new Thread(gethttp).start();
			}else{
				new Thread(gethttp1).start();
			}
		} else {
			onLoad();
			Toast.makeText(CheckActiVity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onLoadMore() {
		if (Util.isNetworkAvailable(this)) {
			dibu = 1;
			// Load-more re-requests page 1 with 5 more rows. For example, 10 becomes 15, so the
			// reply holds the first 15 results and replaces the list.
			pagesize = pagesize + 5;
			if(tabindex==1){
				new Thread(gethttp).start();
			}else{
				new Thread(gethttp1).start();
			}
		} else {
			onLoad();
			Toast.makeText(CheckActiVity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * URL 编码查询参数，null 仍按 "null" 发送
	 */
	private static String encode(String value) {
		try {
			// String.valueOf turns a null keyword into "null" before encoding. The fallback branch
			// returns the text unencoded.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	/**
	 * Runs on a worker thread and passes the raw response body to gethttphandler on the main
	 * thread. On a network error the handler gets a failure Code with the no-network text, so the
	 * list is left unchanged and its refresh or load-more ends.
	 */
	public Runnable gethttp = new Runnable() {

		@Override
		public void run() {
			// The keyword goes out as keywords, and pageIndex and pageSize come from the shared
			// fields as they are when the thread runs.
			String uriAPI = "http://203.0.113.10" + Url.GETCHECK + "&keywords=" + encode(keyword)+"&pageIndex="+pageindex+"&pageSize="+pagesize;
			HttpGet httpRequest = new HttpGet(uriAPI);
			try {
				HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
				String strResult = EntityUtils.toString(httpResponse.getEntity());
				Message message = new Message();
				message.obj = strResult;
				gethttphandler.sendMessage(message);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				// This fake reply is valid JSON with a Code other than "100", so the handler goes
				// to its else branch, shows the Msg text and calls onLoad.
				gethttphandler.obtainMessage(0, "{\"Code\":\"-1\",\"Msg\":\"当前网络不可用\"}").sendToTarget();
			} catch (IOException e) {
				e.printStackTrace();
				gethttphandler.obtainMessage(0, "{\"Code\":\"-1\",\"Msg\":\"当前网络不可用\"}").sendToTarget();
			}
		}
	};
	@SuppressLint("HandlerLeak")
	public Handler gethttphandler = new Handler() {
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public void handleMessage(Message msg) {
		
			try {
				// Handlers created in field initializers are bound to the main looper, so touching
				// views and Toast here is on the UI thread. The what value is ignored, so the fake
				// failure reply and a real reply take the same path.
				JSONObject success_Object = new JSONObject(msg.obj.toString());
				String getstr = success_Object.getString("Code");
				String msgs = success_Object.getString("Msg");
				if (getstr.equals("100")) {
					Gson gson = new Gson();
					// The stored Cmodel lets the user tab redraw from it when the tab is selected
					// again.
					Cmodel = gson.fromJson(msg.obj.toString(), CheckModel.class);
					arylist.clear();
					arylist.addAll(Cmodel.getData().getList());
					// An empty result list still replaces the old rows with an empty adapter, and
					// the toast tells the user there are no matching users.
					if(arylist.size()==0){
						Toast.makeText(CheckActiVity.this, "没有相关的用户哦", Toast.LENGTH_SHORT).show();
					}
					GetGuanZhuAdapter myAdapter = new GetGuanZhuAdapter(arylist, CheckActiVity.this, 0);
					myAdapter.notifyDataSetChanged();
					listView.setAdapter(myAdapter);
					onLoad();
					// Moving to the last row after a load-more shows the newly added rows, since
					// the whole list was replaced from the top.
					if(dibu !=0){
						listView.setSelection(listView.getCount() - 1);// 刷新完毕后，显示新加载的内容
						dibu = 0;
					}
				} else {
					onLoad();
					Toast.makeText(CheckActiVity.this, msgs, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 網絡查詢帖子
	 */
	public Runnable gethttp1 = new Runnable() {

		@Override
		public void run() {
			// The post search sends the keyword as title, and otherwise uses the same paging
			// fields as the user search.
			String uriAPI = "http://203.0.113.10" + Url.GETTIEZI +"&title="+encode(keyword)+"&pageIndex="+pageindex+"&pageSize="+pagesize;
			HttpGet httpRequest = new HttpGet(uriAPI);
			try {
				HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
				String strResult = EntityUtils.toString(httpResponse.getEntity());
				Message message = new Message();
				message.obj = strResult;
				gethttphandler1.sendMessage(message);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				gethttphandler1.obtainMessage(0, "{\"Code\":\"-1\",\"Msg\":\"当前网络不可用\"}").sendToTarget();
			} catch (IOException e) {
				e.printStackTrace();
				gethttphandler1.obtainMessage(0, "{\"Code\":\"-1\",\"Msg\":\"当前网络不可用\"}").sendToTarget();
			}
		}
	};

	@SuppressLint("HandlerLeak")
	public Handler gethttphandler1 = new Handler() {
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public void handleMessage(Message msg) {
			
			try {
				JSONObject success_Object = new JSONObject(msg.obj.toString());
				String getstr = success_Object.getString("Code");
				String msgs = success_Object.getString("Msg");
				if (getstr.equals("100")) {
					Gson gson = new Gson();
					// The parsed model is kept in shouCangModel so tapping the post tab can
					// rebuild the list without a new request. Unlike the user handler, this one
					// never checks dibu, so load-more here does not scroll.
					shouCangModel = gson.fromJson(msg.obj.toString(), ShouCangModel1.class);
					arylist1.clear();
					arylist1.addAll(shouCangModel.getData().getList());
					if(arylist1.size()==0){
						Toast.makeText(CheckActiVity.this, "没有相关的帖子哦", Toast.LENGTH_SHORT).show();
					}
					myAdapter = new MyAdapter(arylist1);
					myAdapter.notifyDataSetChanged();
					listView.setAdapter(myAdapter);
					onLoad();
				} else {
					onLoad();
					Toast.makeText(CheckActiVity.this, msgs, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 用户搜索结果列表
	 *
	 */
	class GetGuanZhuAdapter extends BaseAdapter {
		Context context;
		ArrayList<CheckModel.list> list;
		String IsFollow;
		int is;

		public GetGuanZhuAdapter(ArrayList<CheckModel.list> list, Context context, int is) {
			super();
			this.list = list;
			this.context = context;
			this.is = is;
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			// With a null list this returns a boxed 0 rather than a row object.
			return list == null ? 0 : list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on each call instead of reusing convertView, so the GONE
			// visibility set for one row cannot carry over to another. The row views are kept in
			// the activity fields Vip_system, checklist, gridtiemimg and name, which each call
			// overwrites.
			convertView = LayoutInflater.from(context).inflate(R.layout.getguanzhuzidingyi, null);
			Vip_system = (ImageView) convertView.findViewById(R.id.Vip_system1);
			checklist = (ImageView) convertView.findViewById(R.id.checklist);
			gridtiemimg = (RoundImageView) convertView.findViewById(R.id.rdimg);
			name = (TextView) convertView.findViewById(R.id.name);
			// The follow button is hidden on the row of the signed-in user, Util.USERID.
			if(list.get(position).getUserID().equals(Util.USERID)){
				checklist.setVisibility(View.GONE);
			}

			// The VIP badge shows only for UserType "3".
			if (list.get(position).getUserType().equals("3")) {
				Vip_system.setVisibility(View.VISIBLE);
			} else {
				Vip_system.setVisibility(View.GONE);
			}
			name.setText(list.get(position).getNickName());
			AQuery mAQuery = new AQuery(convertView);
			mAQuery.id(R.id.rdimg).image("http://203.0.113.10" + list.get(position).getHeadImg(), true, true);
			// FollowState 4 and 3 each pick their own button image, and 1 or 2 show the add-follow
			// image. Any other number keeps the layout's default background. A non-numeric value
			// makes parseInt throw NumberFormatException.
			int fid=Integer.parseInt(list.get(position).getFollowState());
			if(fid==4){
				checklist.setBackgroundResource(R.drawable.yiguanzhubtn);
			}
			if(fid==3){
				checklist.setBackgroundResource(R.drawable.centen_hexiangguanzhu);
			}
			if(fid==1||fid==2){
				checklist.setBackgroundResource(R.drawable.centent_guanzhu);//加关注
			}
			checklist.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The follow state is read again at tap time from the list, and UserId and
					// opentype are set before the thread starts, because guanzhupost reads them
					// from the shared fields.
					int fid=Integer.parseInt(list.get(position).getFollowState());
					UserId=list.get(position).getUserID();
					if(fid==1||fid==2){
						opentype=1;
					}else{
						opentype=2;
					}
					new Thread(guanzhupost).start();
				}
			});
			gridtiemimg.setOnClickListener(new View.OnClickListener() {

				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					// Tapping the avatar opens that user's page, passing the row user's ID as cid
					// and the signed-in user as viewerid.
					Intent headcentent = new Intent(context, CententActiVity.class);
					headcentent.putExtra("cid", list.get(position).getUserID());
					headcentent.putExtra("viewerid",Util.USERID);
					context.startActivity(headcentent);
				}
			});
			return convertView;
		}
	}

	// 关注：concernedID 是被关注用户ID，optionType 是操作类型(1关注 2取消关注)
	public Runnable guanzhupost = new Runnable() {

		@Override
		public void run() {
			// The request is a form POST of the target user ID and the operation type, built from
			// UserId and opentype as they are when the thread runs.
			List<NameValuePair> list = new ArrayList<>();
			list.add(new BasicNameValuePair("concernedID", UserId));
			list.add(new BasicNameValuePair("optionType", opentype + ""));
			String result = HttpConnection.httpClientPost("http://203.0.113.10" + Url.GUANZHU, list);
			Message msg = new Message();
			msg.obj = result;
			guanzhuhandler.sendMessage(msg);
		};
	};

	public Handler guanzhuhandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			try {
				JSONObject success_Object = new JSONObject(msg.obj.toString());
				String getstr = success_Object.getString("Code");
				String msgs = success_Object.getString("Msg");
				if (getstr.equals("100")) {
					// On success the user search runs again with the same keyword and page size,
					// so the rows come back with the updated FollowState. A failure only shows the
					// server's Msg.
					new Thread(gethttp).start();
				} else {
					Toast toast = Toast.makeText(CheckActiVity.this, msgs, Toast.LENGTH_SHORT);
					toast.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};
	
	
	/**
	 * 帖子搜索结果列表
	 */
	class MyAdapter extends BaseAdapter {
		ArrayList<ShouCangModel1.list> lists;

		public MyAdapter(ArrayList<ShouCangModel1.list> lists) {
			this.lists = lists;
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

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(CheckActiVity.this, R.layout.list_xshoucang, null);
			}
			TextView delete = (TextView) convertView.findViewById(R.id.delete);
			convertView = LayoutInflater.from(CheckActiVity.this).inflate(R.layout.list_xshoucang, null);
			delete = (TextView) convertView.findViewById(R.id.delete);
			TextView name = (TextView) convertView.findViewById(R.id.username);
			TextView msg = (TextView) convertView.findViewById(R.id.msgs);
			TextView pingluncontent = (TextView) convertView.findViewById(R.id.pinglunshu);
			ImageView zhanshiimg = (ImageView) convertView.findViewById(R.id.zhanshiimg);
			ImageView touxiangimg=(ImageView) convertView.findViewById(R.id.touxiangimg);
			// Each getView call sets the list's item-click listener again. The listener acts only
			// on the post tab and reads from this adapter's lists.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if(tabindex==0){
						// One is subtracted from the clicked position before indexing lists, so
						// list position 1 maps to lists[0].
						String CardID = lists.get(position - 1).getCardID();
						Intent xiangqing = new Intent(CheckActiVity.this, XiangQingActiVity.class);
						xiangqing.putExtra("CardID", CardID);
						xiangqing.putExtra("id", Util.USERID);
						// The detail screen gets the first image's full URL, or an empty string
						// when the post has no images.
						if (lists.get(position - 1).getImgs() != null && !lists.get(position - 1).getImgs().isEmpty()) {
							xiangqing.putExtra("url", "http://203.0.113.10" + lists.get(position - 1).getImgs().get(0));
						} else {
							xiangqing.putExtra("url", "");
						}
						startActivity(xiangqing);
					}
				}
			});
			msg.setText(lists.get(position).getTitle());// 标题
			name.setText(lists.get(position).getNickName());// 名字
			pingluncontent.setText(lists.get(position).getCommentCount());
			// Only the first image of a post is shown as its thumbnail, and it is cached on disk
			// in all forms.
			if (lists.get(position).getImgs() != null && !lists.get(position).getImgs().isEmpty()) {
				Glide.with(CheckActiVity.this).load("http://203.0.113.10" + lists.get(position).getImgs().get(0))
						.placeholder(R.drawable.logo).error(R.drawable.logo).diskCacheStrategy(DiskCacheStrategy.ALL)
						.into(zhanshiimg);
			} else {
				// A post with no images still sends a request, to the bare host, and shows the
				// logo drawable as its placeholder and error image.
				Glide.with(CheckActiVity.this).load("http://203.0.113.10").placeholder(R.drawable.logo).error(R.drawable.logo)
						.diskCacheStrategy(DiskCacheStrategy.ALL).into(zhanshiimg);
			}
			
			// The avatar URL is the host prefix joined to the relative HeadImg path from the
			// reply.
			new AQuery(convertView).id(R.id.touxiangimg).image("http://203.0.113.10" + lists.get(position).getHeadImg(), true, true);
			return convertView;
		}
	}
}
