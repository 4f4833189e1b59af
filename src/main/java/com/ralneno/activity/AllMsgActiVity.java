/*
 * Shows one post's comment thread and lets the user like the post, like single comments, and
 * publish a comment or a reply to another commenter. onCreate reads the post's ids and like state
 * from the launching Intent, then init starts getpinglun on a background thread; its response
 * reaches getpinglunhandler on the main thread, which rebuilds the list. Every network action is a
 * Runnable started on a new Thread that passes the raw response string to a matching Handler,
 * which reads Code and Msg and treats Code "100" as success. Click listeners write shared fields
 * such as CommentID, NoticeUserID, CommentContent, BrreplyUserID1 and posint before starting a
 * thread that reads them.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.ralneno.canshiguanapp.R;
import com.ralneno.model.XiangQingPingLunModel;
import com.ralneno.utils.HttpConnection;
import com.ralneno.utils.Util;
import com.ralneno.views.RoundImageView;
import com.ralneno.views.XListView;
import com.ralneno.views.XListView.IXListViewListener;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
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

public class AllMsgActiVity extends Activity implements OnClickListener,
		IXListViewListener {

	private String UserID, dianzanshuliangtext1;
	private String NoticeUserID, CommentContent, CommentID;
	private String CardID;
	private XListView listView;
	private MyAdapter myAdapter;
	AnimationDrawable anim;
	ImageView mProg;
	private ImageView dianzanbiaoti, comeback1, dianzanshuliangimg;
	private RelativeLayout dianzan, keyc;
	private Button tijiaobtn;
	private TextView dianzanshuliangtext, huifutext;
	private EditText pinglunedit;
	private String pingluntext, isaddlike, id;
	private XiangQingPingLunModel xqplmodel;
	/**
	 * User ID of the commenter being replied to, where 0 means a plain comment; a row tap sets it,
	 * pinglunpost sends it as BrreplyUserID, and pinglunhandler resets it to 0 after every publish
	 * response.
	 */
	private int BrreplyUserID1 = 0;
	private ArrayList<XiangQingPingLunModel.list> arylist = new ArrayList<XiangQingPingLunModel.list>();
	/**
	 * Sent as pageIndex. It starts at 10, each load-more adds 5 and refresh resets it to 10, so
	 * the values sent run 10, 15, 20; each response replaces the whole list rather than being
	 * appended.
	 */
	private int pageindex = 10;
	/**
	 * Set when a comment is submitted so that the next successful load scrolls to the bottom once;
	 * the handler then clears it.
	 */
	private boolean bott = false;;
	/**
	 * 1 after a load-more and 0 after a refresh; while it is 1, every successful load ends
	 * scrolled to the bottom.
	 */
	private int dibu = 0;
	/**
	 * 1 once a post like has been sent, or when the Intent passes 1; together with isaddlike
	 * "true" it blocks a second post like.
	 */
	private int falsedianzan = 0;
	private int dianzanshuliang = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_allmsg);
		Intent it = getIntent();
		CardID = it.getStringExtra("CardID");
		falsedianzan = it.getIntExtra("falsedianzan", 0);
		NoticeUserID = it.getStringExtra("NoticeUserID");
		CommentContent = it.getStringExtra("CommentContent");
		dianzanshuliangtext1 = it.getStringExtra("dianzanshuliangtext");
		// The Intent must carry dianzanshuliangtext as a decimal string; if it is missing or not
		// numeric, parseInt throws and onCreate fails.
		dianzanshuliang = Integer.parseInt(dianzanshuliangtext1);
		isaddlike = it.getStringExtra("isaddlike");
		id = it.getStringExtra("id");
		init();
	}

	public void init() {
		mProg = (ImageView) findViewById(R.id.prog4);
		// The prog4 background must be an AnimationDrawable for this cast to work; it loops until
		// the first load response stops it and hides the view.
		anim = (AnimationDrawable) mProg.getBackground();
		anim.setOneShot(false);
		anim.start();
		dianzan = (RelativeLayout) findViewById(R.id.dianzan);
		dianzan.setOnClickListener(this);
		tijiaobtn = (Button) findViewById(R.id.tijiaobtn);
		tijiaobtn.setOnClickListener(this);
		pinglunedit = (EditText) findViewById(R.id.pinglunedit);
		comeback1 = (ImageView) findViewById(R.id.comeback);
		comeback1.setOnClickListener(this);
		dianzanshuliangtext = (TextView) findViewById(R.id.dianzanshuliangtext);
		dianzanshuliangtext.setText(dianzanshuliangtext1);
		dianzanshuliangimg = (ImageView) findViewById(R.id.dianzanshuliangimg);
		keyc = (RelativeLayout) findViewById(R.id.keyc);
		// isaddlike must be non-null here because equals is called on it; a post that is already
		// liked starts with the filled like icon.
		if (isaddlike.equals("true") || falsedianzan == 1) {
			dianzanshuliangimg.setBackgroundResource(R.drawable.like);
		}
		listView = (XListView) findViewById(R.id.xuantilist);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);

		if (Util.isNetworkAvailable(this)) {
			new Thread(getpinglun).start();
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
		case R.id.tijiaobtn:
			pingluntext = pinglunedit.getText().toString();
			// Only an exactly empty string is rejected; text made only of spaces is still posted.
			if (pingluntext.equals("")) {
				Toast.makeText(this, "请填写需要发布的评论内容", Toast.LENGTH_SHORT).show();
			} else {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (getCurrentFocus() != null) {
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				// Set before the thread starts so that the reload after a successful publish
				// scrolls to the new comment at the end.
				bott = true;
				new Thread(pinglunpost).start();
			}
			break;
		case R.id.dianzan:
			if (isaddlike.equals("true") || falsedianzan == 1) {
				Toast.makeText(this, "该帖子已经赞过了", Toast.LENGTH_SHORT).show();
			} else {
				// An empty isaddlike is treated as "like state not known yet", and the tap is
				// refused with a toast.
				if (isaddlike.equals("")) {
					Toast.makeText(this, "加载中,请稍后", Toast.LENGTH_SHORT).show();
				} else {
					new Thread(tiezidianzanpost).start();
					dianzanshuliangimg.setBackgroundResource(R.drawable.like);
					// The UI is updated before any response arrives. The shown count is derived
					// from the stored count and that count is not incremented, so a post with 7
					// likes shows 8.
					dianzanshuliangtext.setText((dianzanshuliang + 1) + "");
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 发表帖子点赞
	 */
	public Runnable tiezidianzanpost = new Runnable() {

		@Override
		public void run() {
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			postParams.add(new BasicNameValuePair("Token", Util.TOKEN));
			postParams.add(new BasicNameValuePair("CardID", CardID));
			postParams.add(new BasicNameValuePair("NoticeUserID", NoticeUserID));
			postParams.add(new BasicNameValuePair("CommentContent",
					CommentContent));
			String result = HttpConnection
					.httpClientPost(
							"http://203.0.113.1/Card/AddCardLike",
							postParams);
			// Set once the POST returns, whatever the response says, so any later tap on the post
			// like shows the already-liked toast.
			falsedianzan = 1;
			Message message = new Message();
			message.obj = result;
			tiezidianzanhandler.sendMessage(message);
		}
	};

	public android.os.Handler tiezidianzanhandler = new android.os.Handler() {
		public void handleMessage(Message msg) {

			String getstr = null, msgs = null;

			try {
				// If parsing fails, getstr stays null, so the check below fails and a toast is
				// shown with msgs null.
				JSONObject success_Object = new JSONObject(msg.obj.toString());
				getstr = success_Object.getString("Code");
				msgs = success_Object.getString("Msg");

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Only a failure is reported; on success the optimistic icon and count set in onClick
			// stay as they are.
			if (!"100".equals(getstr)) {
				Toast toast = Toast.makeText(AllMsgActiVity.this, msgs, Toast.LENGTH_SHORT);
				toast.show();
			}
		}
	};

	/**
	 * 评论发送
	 */
	public Runnable pinglunpost = new Runnable() {

		@Override
		public void run() {
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			postParams.add(new BasicNameValuePair("NoticeUserID", NoticeUserID));
			postParams.add(new BasicNameValuePair("CommentContent",
					CommentContent));
			postParams.add(new BasicNameValuePair("CardID", CardID));
			try {
				// The comment text is URL-encoded before it is sent, and getView URL-decodes
				// Content for display; if encoding throws, Content is left out of the request.
				String utf_8jia = URLEncoder.encode(pingluntext, "utf-8");
				postParams.add(new BasicNameValuePair("Content", utf_8jia));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			postParams.add(new BasicNameValuePair("UserID", id));
			postParams
					.add(new BasicNameValuePair("BrreplyUserID", ""
							+ BrreplyUserID1));
			String result = HttpConnection
					.httpClientPost(
							"http://203.0.113.1/Card/PublishCardComment?token="
									+ Util.TOKEN, postParams);
			Message message = new Message();
			message.obj = result;
			pinglunhandler.sendMessage(message);
		}
	};
	
	public android.os.Handler pinglunhandler = new android.os.Handler() {
		public void handleMessage(Message msg) {
			try {
				JSONObject success_Object = new JSONObject(msg.obj.toString());
				String getstr = success_Object.getString("Code");
				String msgs = success_Object.getString("Msg");
				// Success reloads the list. Both branches clear the input, restore the hint and
				// drop the reply target, so a failed reply is not kept for the next post.
				if (getstr.equals("100")) {
					new Thread(getpinglun).start();
					pinglunedit.setText("");
					pinglunedit.setHint("输入内容发布评论吧");
					BrreplyUserID1 = 0;
				} else {
					Toast toast = Toast.makeText(AllMsgActiVity.this, msgs, Toast.LENGTH_SHORT);
					toast.show();
					pinglunedit.setText("");
					pinglunedit.setHint("输入内容发布评论吧");
					BrreplyUserID1 = 0;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	public Runnable getpinglun = new Runnable() {

		@Override
		public void run() {
			// Parameters are joined into the query string; for example, after one load-more the
			// request carries pageIndex=15.
			String uriAPI = "http://203.0.113.1/Card/GetCardComments?CardID=" + CardID
					+ "&pageIndex=" + pageindex + "&Token=" + Util.TOKEN;
			HttpGet httpRequest = new HttpGet(uriAPI);
			try {
				HttpResponse httpResponse = new DefaultHttpClient()
						.execute(httpRequest);
				String strResult = EntityUtils
						.toString(httpResponse.getEntity());
				Message message = new Message();
				message.obj = strResult;
				getpinglunhandler.sendMessage(message);

			} catch (ClientProtocolException e) {
				e.printStackTrace();
				// A network failure is turned into a JSON body with Code "-1". The handler then
				// takes its error branch, which stops the pull indicators and the spinner.
				getpinglunhandler.obtainMessage(0, "{\"Code\":\"-1\",\"Msg\":\"\"}").sendToTarget();
			} catch (IOException e) {
				e.printStackTrace();
				getpinglunhandler.obtainMessage(0, "{\"Code\":\"-1\",\"Msg\":\"\"}").sendToTarget();
			}
		}
	};

	public android.os.Handler getpinglunhandler = new android.os.Handler() {
		public void handleMessage(Message msg) {
			String getstr = msg.obj.toString();
			JSONObject object;
			try {
				object = new JSONObject(getstr);
				String code = object.getString("Code");

				// On any code other than "100", the refresh and load-more indicators end, the
				// spinner is hidden and an error toast is shown; the list is left as it was.
				if (!code.equals("100")) {
					onLoad();
					mProg.setVisibility(View.GONE);
					anim.stop();
					Toast.makeText(AllMsgActiVity.this, "数据加载出错,请检查网络!",
							Toast.LENGTH_SHORT).show();
				} else {
					onLoad();
					mProg.setVisibility(View.GONE);
					anim.stop();
					Gson gson = new Gson();
					xqplmodel = gson.fromJson(msg.obj.toString(),
							XiangQingPingLunModel.class);
					// arylist is cleared and refilled in place. The new adapter holds this same
					// list object, so the rows reflect only the latest response.
					arylist.clear();
					arylist.addAll(xqplmodel.getData().getList());
					// An empty result shows the keyc placeholder and hides the list; any rows
					// bring the list back.
					if(arylist.size()>0){
						keyc.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
					}else{
						keyc.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}
					myAdapter = new MyAdapter(arylist);
					myAdapter.notifyDataSetChanged();
					listView.setAdapter(myAdapter);
					// These selections run in order, so a later one overrides an earlier one:
					// while dibu is 1, the bottom wins even if posint points at a liked row.
					if (bott == true) {
						bott = false;
						listView.setSelection(listView.getBottom());
					}
					// posint is only ever assigned when a comment is liked and is not reset here,
					// so every later successful load returns to that row.
					if (posint != 0) {
						listView.setSelection(posint);
					}
					if (dibu == 1) {
						listView.setSelection(listView.getBottom());
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Ends both pull gestures of the XListView and stamps the header with the current refresh
	 * time; both the success and failure paths call it.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(Util.gettime());
	}

	@Override
	public void onRefresh() {
		if (Util.isNetworkAvailable(this)) {
			// A pull-down refresh returns to the first page size and stops forcing the list to the
			// bottom.
			dibu = 0;
			pageindex = 10;
			new Thread(getpinglun).start();
		} else {
			onLoad();
			Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onLoadMore() {
		if (Util.isNetworkAvailable(this)) {
			// A load-more asks for a larger page and keeps the list scrolled to the bottom after
			// each load.
			dibu = 1;
			pageindex += 5;
			new Thread(getpinglun).start();
		} else {
			onLoad();
			Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Wraps the list it is given without copying it. Each getView call inflates a new row and
	 * ignores convertView, so every per-row setting below starts from the layout defaults.
	 */
	class MyAdapter extends BaseAdapter {
		ArrayList<XiangQingPingLunModel.list> lists;

		public MyAdapter(ArrayList<XiangQingPingLunModel.list> list) {
			this.lists = list;
		}

		@Override
		public int getCount() {
			return lists != null ? lists.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// When no list is held, it returns the Integer 0 instead of a row.
			return lists != null ? lists.get(position) : 0;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = LayoutInflater.from(AllMsgActiVity.this).inflate(
					R.layout.list_xqitem, null);
			RelativeLayout leftrela = (RelativeLayout) view
					.findViewById(R.id.leftrela);
			final RelativeLayout appdianzan = (RelativeLayout) view
					.findViewById(R.id.appdianzan);
			ImageView Vip_system1 = (ImageView) view
					.findViewById(R.id.Vip_system);
			TextView dianzantext = (TextView) view
					.findViewById(R.id.dianzantext);
			TextView plusername = (TextView) view
					.findViewById(R.id.plusername);
			TextView pltime = (TextView) view.findViewById(R.id.pltime);
			TextView plneirong = (TextView) view.findViewById(R.id.plneirong);
			RoundImageView pluserimg = (RoundImageView) view
					.findViewById(R.id.userimg);
			// huifutext and dianzanbiaoti are activity fields that each row overwrites, so after a
			// layout pass they refer to the last row built.
			huifutext = (TextView) view.findViewById(R.id.huifu);
			leftrela.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A user cannot reply to their own comment; the row's UserID is compared with
					// the logged-in Util.USERID.
					if (lists.get(position).getUserID().equals(Util.USERID)) {
						Toast.makeText(AllMsgActiVity.this, "不能回复自己", Toast.LENGTH_SHORT).show();
					} else {
						pinglunedit.requestFocus();
						// The row's UserID must be numeric; it becomes the reply target that
						// pinglunpost sends, and the hint names the commenter being answered.
						BrreplyUserID1 = Integer.parseInt(lists.get(position)
								.getUserID());
						pinglunedit.setHint("回复@"
								+ lists.get(position).getNickName());
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
			});
			pluserimg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent headcentent = new Intent(AllMsgActiVity.this,
							CententActiVity.class);
					// Opens CententActiVity for the commenter's profile, passing the commenter as
					// cid and the current user as viewerid.
					headcentent.putExtra("cid", lists.get(position).getUserID());
					headcentent.putExtra("viewerid", Util.USERID);
					startActivity(headcentent);
				}
			});
			dianzanbiaoti = (ImageView) view.findViewById(R.id.dianzanbiaoti);
			// Rows whose UserType is "3" show the Vip_system badge, and all other rows hide it.
			if (lists.get(position).getUserType().equals("3")) {
				Vip_system1.setVisibility(View.VISIBLE);
			} else {
				Vip_system1.setVisibility(View.GONE);
			}
			AQuery mAQuery = new AQuery(view);
			// The head image path is appended to the server base, and AQuery loads it with both
			// its memory cache and its file cache enabled.
			mAQuery.id(R.id.userimg)
					.image("http://203.0.113.1" + lists.get(position).getHeadImg(),
							true, true);
			String islike = lists.get(position).getIsLike();
			// Only liked rows change the icon, background and text colour; the other rows keep the
			// inflated defaults.
			if (islike.equals("true")) {
				dianzanbiaoti.setBackgroundResource(R.drawable.like);
				appdianzan.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.guanzhu_biankaung));
				dianzantext.setTextColor(getResources().getColor(R.color.haha));
			}
			dianzantext.setText(lists.get(position).getLikeCount());
			plusername.setText(lists.get(position).getNickName());
			// 时间
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy年MM月dd日HH:mm");
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			String str = formatter.format(curDate);
			// The seconds timestamp is formatted to minute precision and parsed back, so both
			// times are compared without their seconds.
			String gettime = gettime(lists.get(position).getCreateTimeStamp());
			try {
				DateFormat df = new SimpleDateFormat("yyyy年MM月dd日HH:mm");
				Date d1 = df.parse(gettime);
				Date d2 = df.parse(str);
				// diff is comment time minus now, normally negative, so each part is shown through
				// Math.abs. For example, 90 minutes ago gives days 0, hours -1 and minutes -30,
				// which shows 1 hour. Under one minute, no branch runs and pltime keeps its layout
				// text.
				long diff = d1.getTime() - d2.getTime();
				long days = diff / (1000 * 60 * 60 * 24);
				long hours = (diff - days * (1000 * 60 * 60 * 24))
						/ (1000 * 60 * 60);
				long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours
						* (1000 * 60 * 60))
						/ (1000 * 60);
				if (Math.abs(days) != 0) {
					pltime.setText(Math.abs(days) + "天前");
				} else if (Math.abs(days) == 0 && Math.abs(hours) != 0) {
					pltime.setText(Math.abs(hours) + "小时前");
				} else if (Math.abs(days) == 0 && Math.abs(hours) == 0
						&& Math.abs(minutes) > 0) {
					pltime.setText(Math.abs(minutes) + "分钟前");
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// BrreplyUserID "0" marks a plain comment; any other value marks a reply, whose
			// decoded content is prefixed with the replied-to nickname.
			if (Integer.parseInt(lists.get(position).getBrreplyUserID()) == 0) {
				String strs = lists.get(position).getContent();
				String utf_8jie;
				try {
					utf_8jie = URLDecoder.decode(strs, "utf-8");
					plneirong.setText(utf_8jie);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				String str1 = lists.get(position).getContent();
				String utf_8jie;
				try {
					utf_8jie = URLDecoder.decode(str1, "utf-8");
					plneirong.setText("回复@"
							+ lists.get(position).getBrreplyNickName() + ":"
							+ utf_8jie);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			appdianzan.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only a row whose isLike is "false" sends a like. The row's ids are copied
					// into the shared fields that dianzanpost reads, and posint is set so that the
					// reload returns to this row.
					if (lists.get(position).getIsLike().equals("false")) {
						posint = position;
						NoticeUserID = lists.get(posint).getUserID();
						CommentID = lists.get(posint).getCommentID();
						CommentContent = lists.get(posint).getContent();
						UserID = lists.get(posint).getUserID();
						appdianzan
								.setBackgroundDrawable(getResources().getDrawable(
										R.drawable.guanzhu_biankaung));
						new Thread(dianzanpost).start();
					} else {
						Toast.makeText(AllMsgActiVity.this, "该评论已经赞过了", Toast.LENGTH_SHORT)
								.show();
					}
				}
			});

			return view;
		}
	}

	/**
	 * Position of the last comment liked; getpinglunhandler uses it to restore the scroll after
	 * reloads.
	 */
	int posint = 0;

	/**
	 * 评论点赞
	 */
	public Runnable dianzanpost = new Runnable() {

		@Override
		public void run() {
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			postParams.add(new BasicNameValuePair("Token", Util.TOKEN));
			postParams.add(new BasicNameValuePair("CardID", CardID));
			postParams.add(new BasicNameValuePair("CommentID", CommentID));
			postParams.add(new BasicNameValuePair("NoticeUserID", NoticeUserID));
			postParams.add(new BasicNameValuePair("CommentContent",
					CommentContent));
			String result = HttpConnection
					.httpClientPost(
							"http://203.0.113.1/Card/AddCardCommentLike",
							postParams);
			Message message = new Message();
			message.obj = result;
			dianzanhandler.sendMessage(message);
		}
	};

	public android.os.Handler dianzanhandler = new android.os.Handler() {
		public void handleMessage(Message msg) {

			String getstr = null, msgs = null;

			try {
				JSONObject success_Object = new JSONObject(msg.obj.toString());
				getstr = success_Object.getString("Code");
				msgs = success_Object.getString("Msg");

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// On success the whole list is reloaded, so the liked row's flag and count come from
			// the server response rather than being edited locally.
			if ("100".equals(getstr)) {
				new Thread(getpinglun).start();
			} else {
				Toast toast = Toast.makeText(AllMsgActiVity.this, msgs, Toast.LENGTH_LONG);
				toast.show();
			}
		}
	};

	/**
	 * 将秒级时间戳格式化为日期字符串
	 */
	public static String gettime(String time) {
		// Formats with the device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH:mm");
		Long nums = Long.valueOf(time);
		// The input is in seconds and Date takes milliseconds, so it is multiplied by 1000; for
		// example, "60" becomes 60000 ms. A non-numeric string makes Long.valueOf throw.
		return sdf.format(new Date(nums * 1000L));
	}
}
