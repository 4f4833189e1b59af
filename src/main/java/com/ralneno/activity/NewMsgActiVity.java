/*
 * Shows a paged, pull-to-refresh list of new comment notifications and lets the user open the
 * commented post or activity, or reply to the comment. Loading runs on worker threads: gethttp
 * fetches the page for the current pageIndex, and gethttphandler parses it on the main thread,
 * rebuilds the adapter and then starts getpost, which posts noticeType back to the server. Tapping
 * a row opens showcaozuo, which copies fields of the tapped item into shared fields; the reply
 * runnables later read those fields together with msgtext. Service type "1" routes to post screens
 * and endpoints, and any other type routes to activity ones.
 */
package com.ralneno.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.ralneno.canshiguanapp.R;
import com.ralneno.model.NewMsgModel;
import com.ralneno.utils.HttpConnection;
import com.ralneno.utils.Url;
import com.ralneno.utils.Util;
import com.ralneno.views.RoundImageView;
import com.ralneno.views.XListView;
import com.ralneno.views.XListView.IXListViewListener;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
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

/**
 * Acts as the click listener for the back button and as the XListView listener that drives refresh
 * and load-more.
 */
public class NewMsgActiVity extends Activity implements OnClickListener, IXListViewListener {

	private XListView xuantilist;

	public static final int TIME = 0;
	public static final int CHOICENESS = 1;
	public static final int CHOICENESS1 = 2;
	/**
	 * Loading spinner whose looping animation runs until the first list response is handled.
	 */
	ImageView mProg;
	AnimationDrawable anim;
	private ImageView comeback;
	/**
	 * Taken from the launching intent and sent unchanged by getpost.
	 */
	private String noticeType;
	private TextView newzan,tt,to;

	private RoundImageView userimg;
	private TextView name, time, msg, pinglun;

	/**
	 * One-based page number: onRefresh resets it to 1, onLoadMore increments it, and gethttp
	 * appends it to the request URL.
	 */
	int pageIndex = 1;

	// 新评论列表
	private ArrayList<NewMsgModel.list> arylist = new ArrayList<NewMsgModel.list>();

	private NewMsgModel nz;
	private RelativeLayout keyc;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newlike);
		noticeType = getIntent().getStringExtra("noticeType");

		inits();

	}

	public void inits() {
		tt=(TextView) findViewById(R.id.tt);
		to=(TextView) findViewById(R.id.to);
		keyc = (RelativeLayout) findViewById(R.id.keyc);
		newzan = (TextView) findViewById(R.id.newzan);
		newzan.setText("新评论");
		comeback = (ImageView) findViewById(R.id.comeback);
		comeback.setOnClickListener(this);

		xuantilist = (XListView) findViewById(R.id.xuantilist);

		xuantilist.setXListViewListener(this);
		xuantilist.setPullLoadEnable(true);
		// A tap on the first data row arrives as position 1 and maps to arylist index 0.
		xuantilist.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// 列表带有下拉头，位置需减一
				showcaozuo(NewMsgActiVity.this,position-1);

			}

		});
		mProg = (ImageView) findViewById(R.id.prognewzan);
		// The background of the progress view must be an AnimationDrawable or this cast throws;
		// setOneShot(false) keeps it looping until the handler stops it.
		anim = (AnimationDrawable) mProg.getBackground();
		anim.setOneShot(false);
		anim.start();
		if (Util.isNetworkAvailable(this)) {
			new Thread(gethttp).start();
		} else {
			Toast.makeText(NewMsgActiVity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shared reply state: showcaozuo and showhuifu fill these on the main thread before starting a
	 * reply runnable, which reads them on a worker thread.
	 */
	String NoticeUserID;
	String CommentContent;
	String CardID;
	String BrreplyUserID;
	String msgtext;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comeback:// 返回
			finish();
			break;

		}
	}

	// 获取新评论列表
	public Runnable gethttp = new Runnable() {
		@Override
		public void run() {

			// pageIndex is read on the worker thread when it runs, so page 2 requests the ISMSG
			// path followed by "2".
			String uriAPI = "http://203.0.113.10" + Url.ISMSG + pageIndex;

			HttpGet httpRequest = new HttpGet(uriAPI);

			try {
				// The HTTP status is not checked; whatever body comes back is handed to the
				// handler.
				HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
				String strResult = EntityUtils.toString(httpResponse.getEntity());
				Message message = new Message();
				message.obj = strResult;
				gethttphandler.sendMessage(message);

			} catch (ClientProtocolException e) {
				e.printStackTrace();
				// A synthetic reply with Code "-1" sends network failures into the handler's error
				// branch, which stops the spinner, ends the list indicators and shows a toast.
				gethttphandler.obtainMessage(0, "{\"Code\":\"-1\",\"Msg\":\"\"}").sendToTarget();
			} catch (IOException e) {
				e.printStackTrace();
				gethttphandler.obtainMessage(0, "{\"Code\":\"-1\",\"Msg\":\"\"}").sendToTarget();
			}
		}
	};

	// 处理新评论列表的返回结果
	public Handler gethttphandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			String getstr = msg.obj.toString();
			try {
				JSONObject success_Object = new JSONObject(getstr);
				 String code = success_Object.getString("Code");
				// "100" is the server's success code; any other code takes the error branch.
				if (code.equals("100")) {
					mProg.setVisibility(View.GONE);
					anim.stop();
					Gson gson = new Gson();

					nz = gson.fromJson(msg.obj.toString(), NewMsgModel.class);
					// Page 1 replaces the list and later pages append, so refreshing after three
					// loaded pages leaves only the new first page.
					if (pageIndex == 1) { arylist.clear(); }
					arylist.addAll(nz.getData().getList());
					
					
					// An empty result hides the list and shows the keyc placeholder with its
					// message.
					if (arylist.size() > 0) {
						keyc.setVisibility(View.GONE);
						xuantilist.setVisibility(View.VISIBLE);
					} else {
						keyc.setVisibility(View.VISIBLE);
						xuantilist.setVisibility(View.GONE);
						tt.setText("暂时还没有新的评论");
						to.setText("");
					}
					// A new adapter is built for every page, but it wraps the same arylist, so
					// earlier pages stay visible.
					myAdapter = new MyAdapter(arylist);
					myAdapter.notifyDataSetChanged();
					xuantilist.setAdapter(myAdapter);

					// Ends whichever of the refresh or load-more indicators is active.
					onLoad();
					
					// After every successful page load the notification status is reported to the
					// server.
					new Thread(getpost).start();
					
				} else {

					mProg.setVisibility(View.GONE);
					anim.stop();
					onLoad();
					Toast.makeText(NewMsgActiVity.this, "数据加载出错,请检查网络!", Toast.LENGTH_SHORT).show();

				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

		};
	};

	public Runnable getpost = new Runnable() {

		@Override
		public void run() {

			List<NameValuePair> postParams = new ArrayList<NameValuePair>();

			postParams.add(new BasicNameValuePair("noticeType", noticeType));

			// 更新通知状态的服务器地址
			String url = "http://203.0.113.10" + Url.UPDATETONGZHI;

			// 提交请求并获取反馈信息
			String result = HttpConnection.httpClientPost(url, postParams);

			// 把反馈信息的json字符串发送给handler
			Message message = new Message();
			message.obj = result;
			tongzhihandler.sendMessage(message);
		}
	};

	/**
	 * If the reply is not valid JSON, code stays null and the "100" test is false.
	 */
	public Handler tongzhihandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String code = null;
			JSONObject success_Object;
			try {
				success_Object = new JSONObject(msg.obj.toString());
				code = success_Object.getString("Code");
				success_Object.getString("Msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("100".equals(code)) {

			}

		}

	};

	/**
	 * time is a decimal count of seconds since the epoch, multiplied by 1000 for Date; for example
	 * "60" becomes 60000 ms and is formatted as month, day, hour and minute in the device time
	 * zone; non-numeric text makes Long.valueOf throw NumberFormatException.
	 */
	public static String gettime(String time) {
		SimpleDateFormat format = new SimpleDateFormat("MM月dd日HH时mm分");
		Long s = Long.valueOf(time);
		return format.format(new Date(s * 1000L));
	}

	/**
	 * Called after every response, success or error, so the pull header and load-more footer do
	 * not keep spinning.
	 */
	private void onLoad() {
		xuantilist.stopRefresh();
		xuantilist.stopLoadMore();

		xuantilist.setRefreshTime(Util.gettime());
	}

	@Override
	public void onRefresh() {
		// Resetting to 1 makes the handler clear arylist before adding the fresh page.
		pageIndex = 1;
		if (Util.isNetworkAvailable(this)) {
			new Thread(gethttp).start();
		} else {
			Toast.makeText(NewMsgActiVity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onLoadMore() {
		// The next page number is fixed before the request; gethttp reads it on its own thread.
		pageIndex++;
		if (Util.isNetworkAvailable(this)) {
			new Thread(gethttp).start();
		} else {
			Toast.makeText(NewMsgActiVity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * position is already an arylist index; item 0 opens the original post or activity and item 1
	 * starts a reply.
	 */
	public void showcaozuo(Context context,final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context,AlertDialog.THEME_DEVICE_DEFAULT_DARK);
		builder.setTitle("");
		builder.setNegativeButton("取消", null);
		builder.setItems(new String[] { "查看原帖", "回复评论" }, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				switch (which) {
				case 0:
					
					// Type "1" opens the post detail with the current user id and a "url" extra of
					// "100"; any other type opens the activity detail, passing ServiceID as
					// ActivityID.
					if (arylist.get(position).getServiceType().equals("1")) {
						CardID = arylist.get(position).getServiceID();
						NoticeUserID = arylist.get(position).getNoticeUserID();
						CommentContent = arylist.get(position).getTitle();
						BrreplyUserID = arylist.get(position).getActionUserID();
						
						
						Intent xiangqing = new Intent(NewMsgActiVity.this, XiangQingActiVity.class);
						xiangqing.putExtra("CardID", CardID);
						xiangqing.putExtra("id", Util.USERID);
						xiangqing.putExtra("url", "100");
						startActivity(xiangqing);
					}else {
						CardID = arylist.get(position).getServiceID();
						Intent intent = new Intent(NewMsgActiVity.this, HuoDongXiangQingActiVity.class);
						intent.putExtra("ActivityID", arylist.get(position).getServiceID());
						startActivity(intent);
					}
					
					
					break;

				case 1:

					
					// For a reply, NoticeUserID and BrreplyUserID both take the action user, the
					// one who wrote the comment, whereas case 0 takes NoticeUserID from
					// getNoticeUserID.
					CardID = arylist.get(position).getServiceID();
					NoticeUserID = arylist.get(position).getActionUserID();
					CommentContent = arylist.get(position).getTitle();
					BrreplyUserID = arylist.get(position).getActionUserID();
					
					String type=arylist.get(position).getServiceType();
					showhuifu(NewMsgActiVity.this,type);
					break;

				

				}
			}
		});
		builder.create().show();
	}
	/**
	 * The EditText is kept in a field so the positive button's listener can read it; type decides
	 * whether the reply goes to the post or the activity endpoint.
	 */
	public void showhuifu(Context context,String type) {
		editTextbeizu = new EditText(this);
		editTextbeizu.setHint("请输入评论内容");
		editTextbeizu.setHeight(200);
		editTextbeizu.setGravity(Gravity.TOP);

		new AlertDialog.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_DARK).setTitle("回复评论")
				.setIcon(android.R.drawable.ic_dialog_info).setView(editTextbeizu)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// msgtext is set before the worker thread starts, so the runnable sees
						// this reply's text.
						msgtext = editTextbeizu.getText().toString();
						
						if (type.equals("1")) {
							new Thread(pinglunpost).start();
						}else {
							new Thread(pinglunpost1).start();
						}
						
					}
				}).setNegativeButton("取消", null).show();
	}
	
	EditText editTextbeizu;
	
	public Runnable pinglunpost = new Runnable() {

		@Override
		public void run() {
			// 回复帖子评论的参数

			List<NameValuePair> postParams = new ArrayList<NameValuePair>();

			postParams.add(new BasicNameValuePair("NoticeUserID", NoticeUserID));
			postParams.add(new BasicNameValuePair("CommentContent", CommentContent));
			postParams.add(new BasicNameValuePair("CardID", CardID));
			

				try {
					// The reply text is URL-encoded as UTF-8 before posting, matching the URL
					// decoding that getView applies to stored text.
					String utf_8jia = URLEncoder.encode(msgtext, "utf-8");
					postParams.add(new BasicNameValuePair("Content", utf_8jia));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			
			postParams.add(new BasicNameValuePair("UserID", Util.USERID));
			// BrreplyUserID is sent from NoticeUserID, which case 1 of showcaozuo set to the
			// commenter's id.
			postParams.add(new BasicNameValuePair("BrreplyUserID", NoticeUserID));

			// 发表帖子评论的服务器地址
			String url = "http://203.0.113.10/Card/PublishCardComment?token=" + Util.TOKEN;

			// 提交请求并获取反馈信息
			String result = HttpConnection.httpClientPost(url, postParams);

			// 把反馈信息的json字符串发送给handler
			Message message = new Message();
			message.obj = result;
			pinglunhandler.sendMessage(message);
		}
	};

	/**
	 * Shows the server's Msg either way: a long toast on success and a short one on failure.
	 */
	public Handler pinglunhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject success_Object;
			try {
				success_Object = new JSONObject(msg.obj.toString());
				String code = success_Object.getString("Code");
				String msgs = success_Object.getString("Msg");
				if (code.equals("100")) {
					
					Toast toast = Toast.makeText(NewMsgActiVity.this, msgs, Toast.LENGTH_LONG);
					toast.show();
				

				} else {
					Toast toast = Toast.makeText(NewMsgActiVity.this, msgs, Toast.LENGTH_SHORT);
					toast.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	};
	public Runnable pinglunpost1 = new Runnable() {

		@Override
		public void run() {
			// 回复活动评论的参数

			List<NameValuePair> postParams = new ArrayList<NameValuePair>();

			postParams.add(new BasicNameValuePair("CommentContent", CommentContent));
			// The activity id travels in CardID, which showcaozuo set from the item's ServiceID.
			postParams.add(new BasicNameValuePair("ActivityID", CardID));
			

				try {
					String utf_8jia = URLEncoder.encode(msgtext, "utf-8");
					postParams.add(new BasicNameValuePair("Content", utf_8jia));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			
			// Concatenating with "" turns a null id into the text "null" rather than a null value.
			postParams.add(new BasicNameValuePair("BrreplyUserID", BrreplyUserID+""));

			// 发表活动评论的服务器地址
			String url = "http://203.0.113.10/Activity/PublishActivityComment?token=" + Util.TOKEN;

			// 提交请求并获取反馈信息
			String result = HttpConnection.httpClientPost(url, postParams);

			// 把反馈信息的json字符串发送给handler
			Message message = new Message();
			message.obj = result;
			pinglunhandler1.sendMessage(message);
		}
	};

	/**
	 * Both branches show the server's Msg as a long toast.
	 */
	public Handler pinglunhandler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject success_Object;
			try {
				success_Object = new JSONObject(msg.obj.toString());
				String code = success_Object.getString("Code");
				String msgs = success_Object.getString("Msg");
				if (code.equals("100")) {
					
					Toast toast = Toast.makeText(NewMsgActiVity.this, msgs, Toast.LENGTH_LONG);
					toast.show();
				

				} else {
					Toast toast = Toast.makeText(NewMsgActiVity.this, msgs, Toast.LENGTH_LONG);
					toast.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	};
	private MyAdapter myAdapter;

	/**
	 * Holds a reference to arylist itself, so items appended by the handler are seen by this
	 * adapter.
	 */
	class MyAdapter extends BaseAdapter {
		ArrayList<NewMsgModel.list> lists;

		public MyAdapter(ArrayList<NewMsgModel.list> list) {
			lists = list;
		}

		@Override
		public int getCount() {
			return lists != null ? lists.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// With no list, returns the boxed integer 0 instead of an item.
			return lists != null ? lists.get(position) : 0;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// Each row is inflated anew, and its views are stored in the activity fields for this
			// call only.
			View view = LayoutInflater.from(NewMsgActiVity.this).inflate(R.layout.new_zan, null);

			userimg = (RoundImageView) view.findViewById(R.id.userimg);
			name = (TextView) view.findViewById(R.id.plusername);
			time = (TextView) view.findViewById(R.id.pltime);
			msg = (TextView) view.findViewById(R.id.plneirong);
			pinglun = (TextView) view.findViewById(R.id.pinglun);

			AQuery mAQuery = new AQuery(view);

			// AQuery loads the avatar from the server's path, using both its memory and file
			// caches.
			mAQuery.id(R.id.userimg).image("http://203.0.113.10" + lists.get(position).getHeadImg(), true, true);

			// 时间
			String newtimes = gettime(lists.get(position).getCreateTimeStamp());
			time.setText(newtimes);
			name.setText(lists.get(position).getNickName());
			
			String title=lists.get(position).getTitle();
			String content=lists.get(position).getContent();
			
			// Title and content arrive URL-encoded; decoding turns, for example, "a+b" into "a b";
			// if decoding fails, both labels keep their layout text.
			try {
				String utf_8jie = URLDecoder.decode(title, "utf-8");
				String utf_8jie1 = URLDecoder.decode(content, "utf-8");
				pinglun.setText(utf_8jie);
				msg.setText(utf_8jie1);
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			
			

			// Tapping the avatar opens the commenter's profile, with the current user passed as
			// viewer.
			userimg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent headcentent = new Intent(NewMsgActiVity.this, CententActiVity.class);
					headcentent.putExtra("cid", lists.get(position).getActionUserID());
					headcentent.putExtra("viewerid", Util.USERID);
					startActivity(headcentent);
				}
			});

			return view;
		}
	}

}
