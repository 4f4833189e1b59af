/*
 * Shows one card's detail page with its first page of comments, and lets the user post comments or
 * replies, like the card or a comment, collect the card, follow its author and share it. Each
 * network action is a Runnable started on a new Thread that does a blocking HTTP call and passes
 * the raw response string as Message.obj to a matching Handler. The Handler parses the JSON "Code"
 * field, treats "100" as success and updates views on the main thread. Most click actions wait for
 * the loaded flag, which only the card-detail handler sets, because they read xqmodel and the
 * state fields filled from it. Util.ADD and Util.imgs are static state shared with other screens:
 * the follow state and this card's image URLs.
 */
package com.ralneno.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.bumptech.glide.Glide;
import com.ralneno.canshiguanapp.R;
import com.ralneno.model.XiangQingModel;
import com.ralneno.model.XiangQingPingLunModel;
import com.ralneno.utils.HttpConnection;
import com.ralneno.utils.Url;
import com.ralneno.utils.Util;
import com.ralneno.views.RoundImageView;
import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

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

public class XiangQingActiVity extends Activity implements View.OnClickListener{
	private ImageView comeback,dianzanshuliangimg,shoucangicon,IsChoicenessimg;
	private EditText pinglunedit;
	private ListView listView;
	/**
	 * pageindex is set to "1" in inits and never changed here, so only the first comment page is
	 * ever requested. IsCollect and isaddlike hold the "true"/"false" strings from the detail
	 * response and are first read in onClick.
	 */
	private String pageindex,IsChoiceness,IsCollect,isaddlike;
	private TextView username,tiezititle,kantext,pingtext,zantext,time,dianzanshuliangtext,dianzantext;
	private RelativeLayout footview;
	private Button tijiaobtn;
	private LinearLayout line,biaoqianlyt;
	private View headView;
	private MyAdapter myAdapter;
	private RelativeLayout xiangguan,waibu,ryjl,dianzan,shoucang,appdianzan,appguanzhu,fenxiang;
	private XiangQingModel xqmodel;
	/**
	 * These strings are filled by different paths before a worker thread reads them. CommentID,
	 * NoticeUserID, CommentContent and UserID are written by a comment row's like click just
	 * before dianzanpost starts. pingluntext is written by the submit button before pinglunpost.
	 * title and IsFollow come from the detail response, and guanzhuhandler flips IsFollow.
	 */
	private String id,pingluntext,CardID,UserID,CommentID,NoticeUserID,CommentContent,title,islike,msg,IsFollow;
	/**
	 * Every getView call reassigns these fields, so they point at the views of the row built most
	 * recently, not at any particular row.
	 */
	private TextView plusername,pltime,plneirong;
	TextView huifutext;
	private ImageView dianzanbiaoti,Vip_system,Vip_system1;
	private RoundImageView userimg,userimg1,pluserimg;
	/**
	 * Sent as optionType by guanzhupost. The value is 1 or 2: onStart derives it from Util.ADD,
	 * and the follow click derives it from IsFollow.
	 */
	private int opentypeid;
	/**
	 * Set to true only when the detail response returns Code "100". Until then the submit, like,
	 * collect, share, more and follow clicks show a loading toast.
	 */
	boolean loaded = false;
	/**
	 * Counts the content items of type "2" (images) added by gethttphandler. It only picks a
	 * branch in the share click.
	 */
	int imgcount = 0;
	int dzint;
	/**
	 * BrreplyUserID is 0 for a plain comment, or the user id of the commenter being replied to. It
	 * is reset to 0 after every post. falsedianzan and falseshoucang become 1 on the worker thread
	 * once their POST returns, whatever the result, and from then on they block repeat taps.
	 * dianzanshuliang is the card's like count parsed from the detail response.
	 */
	private int BrreplyUserID = 0 ,falsedianzan = 0,falseshoucang = 0,dianzanshuliang = 0;
	/**
	 * Position of the comment row last liked. When it is nonzero, every later comment reload
	 * scrolls back to that row.
	 */
	int posint = 0;
	private XiangQingPingLunModel xqplmodel;
	/**
	 * The list object the adapter reads from. Each successful comment reload clears it and refills
	 * it.
	 */
	private ArrayList<XiangQingPingLunModel.list> arylist = new ArrayList<XiangQingPingLunModel.list>();
	/**
	 * Raised by the submit button so that the next successful comment reload scrolls toward the
	 * end and then lowers it.
	 */
	private boolean bott = false;
	/**
	 * Image used when sharing. It starts as the "url" extra or "", and gethttphandler replaces it
	 * with the first content image's URL when the extra equals "100".
	 */
	private String imgurl = "";
	/**
	 * mProg and anim form the loading animation. inits starts it, and gethttphandler stops it on
	 * either outcome.
	 */
	ImageView mProg;
	AnimationDrawable anim;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiangqing);
		Intent intent = getIntent();
		CardID = intent.getStringExtra("CardID");
		id = intent.getStringExtra("id");
		// The "url" extra is optional, so a missing value is turned into "" and the later
		// imgurl.equals calls cannot hit null.
		imgurl = intent.getStringExtra("url");
		if (imgurl == null){
			imgurl = "";
		}
		// The shared image list is cleared before gethttphandler appends this card's images, so
		// the index each image captures starts at 0 for this card.
		Util.imgs.clear();
		inits();
	}
	@Override
	protected void onStart() {
		super.onStart();
		// This runs after onCreate and again every time the activity returns to the foreground.
		// The follow button therefore mirrors Util.ADD, which guanzhuhandler and gethttphandler
		// set to 10 when following and to 0 otherwise.
		if (Util.ADD == 10){
			opentypeid = 2;
			appguanzhu.setBackgroundResource(R.drawable.yiguanzhubtn);
		} else {
			opentypeid = 1;
			appguanzhu.setBackgroundResource(R.drawable.guanzhubtn);
		}
	}

	/**
	 * 控件与事件初始化
	 */
	public void inits(){
		waibu = (RelativeLayout) findViewById(R.id.waibu);
		waibu.setOnClickListener(this);
		fenxiang = (RelativeLayout) findViewById(R.id.fenxiang);
		fenxiang.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.xqlist);
		comeback = (ImageView) findViewById(R.id.comeback);
		comeback.setOnClickListener(this);
		// Inflating against listView with attachToRoot false gives the header list-compatible
		// layout params without attaching it. addHeaderView then attaches it.
		headView = getLayoutInflater().inflate(R.layout.list_x, listView, false);
		View footerview = getLayoutInflater().inflate(R.layout.footview, listView, false);
		// The header and footer are added here, before getpinglunhandler first calls setAdapter.
		listView.addHeaderView(headView);
		listView.addFooterView(footerview);
		footview = (RelativeLayout) footerview.findViewById(R.id.check_gengduo);
		footview.setOnClickListener(this);
		appguanzhu = (RelativeLayout) headView.findViewById(R.id.appguanzhu);
		appguanzhu.setOnClickListener(this);
		biaoqianlyt = (LinearLayout) headView.findViewById(R.id.biaoqianlyt);
		userimg = (RoundImageView) headView.findViewById(R.id.userimg);
		username = (TextView) headView.findViewById(R.id.username);
		tiezititle = (TextView) headView.findViewById(R.id.tiezititle);
		kantext = (TextView) headView.findViewById(R.id.kantext);
		pingtext = (TextView) headView.findViewById(R.id.pingtext);
		zantext = (TextView) headView.findViewById(R.id.zantext);
		time = (TextView) headView.findViewById(R.id.time);
		Vip_system = (ImageView) headView.findViewById(R.id.Vip_system);
		line = (LinearLayout) headView.findViewById(R.id.line);
		ryjl = (RelativeLayout) headView.findViewById(R.id.ryjl);
		IsChoicenessimg = (ImageView) headView.findViewById(R.id.IsChoiceness);
		xiangguan = (RelativeLayout) headView.findViewById(R.id.xiangguan);
		// The submit button, comment input, like bar and collect bar come from the activity
		// layout, not from the list header.
		tijiaobtn = (Button) findViewById(R.id.tijiaobtn);
		tijiaobtn.setOnClickListener(this);
		pinglunedit = (EditText) findViewById(R.id.pinglunedit);
		dianzanshuliangtext = (TextView) findViewById(R.id.dianzanshuliangtext);
		dianzanshuliangimg = (ImageView) findViewById(R.id.dianzanshuliangimg);
		dianzan = (RelativeLayout) findViewById(R.id.dianzan);
		dianzan.setOnClickListener(this);
		shoucangicon = (ImageView) findViewById(R.id.shoucangicon);
		shoucang = (RelativeLayout) findViewById(R.id.shoucang);
		shoucang.setOnClickListener(this);
		pageindex = "1";
		mProg = (ImageView)findViewById(R.id.prog4);  
		// The prog4 background must be an AnimationDrawable, otherwise this cast throws.
		// setOneShot(false) makes the animation loop until gethttphandler stops it.
		anim=(AnimationDrawable)mProg.getBackground();  
        anim.setOneShot(false);  
        anim.start();  
		// The detail request and the comment request run in parallel, and their responses can
		// arrive in either order. When offline, neither starts, so loaded stays false and the
		// animation keeps running.
		if (Util.isNetworkAvailable(XiangQingActiVity.this)){
			new Thread(gethttp).start();
			new Thread(getpinglun).start();
		}else{
			Toast.makeText(XiangQingActiVity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comeback:
			finish();
			break;
		case R.id.tijiaobtn:
			// pinglunpost reads xqmodel, so a comment can only be sent after the detail has
			// loaded.
			if (loaded == true){
				pingluntext = pinglunedit.getText().toString();
				// Only an exactly empty string is rejected. Text made only of spaces is still
				// posted.
				if (pingluntext.equals("")){
					Toast.makeText(XiangQingActiVity.this, "请填写需要发布的评论内容", Toast.LENGTH_SHORT).show();
				}else{
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					// The keyboard is hidden only when some view has focus, because
					// getCurrentFocus can return null.
					if (XiangQingActiVity.this.getCurrentFocus() != null){
						imm.hideSoftInputFromWindow(XiangQingActiVity.this.getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
					bott = true;
					new Thread(pinglunpost).start();
				}
			}else{
				Toast.makeText(XiangQingActiVity.this, "加载中,请稍后", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.dianzan:
			if (loaded == true){
				// If the detail reported that the card is already liked, or a like was already
				// posted from this screen, nothing is sent.
				if (isaddlike.equals("true") || falsedianzan == 1){
					Toast.makeText(XiangQingActiVity.this, "该帖子已经赞过了", Toast.LENGTH_SHORT).show();
				}else{
					if (isaddlike.equals("")){
						Toast.makeText(XiangQingActiVity.this, "加载中,请稍后", Toast.LENGTH_SHORT).show();
					}else{
						new Thread(tiezidianzanpost).start();
						// The UI is updated before the server answers. The count is computed left
						// to right as int then string, so a dianzanshuliang of 12 gives 12 + 1 =
						// 13 and displays "13". The field itself stays 12.
						dianzanshuliangimg.setBackgroundResource(R.drawable.like);
						dianzanshuliangtext.setText(dianzanshuliang + 1 + "");
					}
				}
			}else{
				Toast.makeText(XiangQingActiVity.this, "加载中,请稍后", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.fenxiang:
			if (loaded == true){
				// title is set by gethttphandler, so a null value means the detail has not been
				// applied yet.
				if (title == null){
					Toast.makeText(XiangQingActiVity.this, "未能加载完成, 请稍后", Toast.LENGTH_LONG).show();
				}else{
					// Both imgcount branches build the same share action. The media depends only
					// on imgurl: a remote image when it is non-empty, otherwise the app logo. The
					// share text is the first content item, so at least one content model must
					// exist. The target URL carries CardID.
					if (imgcount != 0){
						if (!imgurl.equals("")){
							new ShareAction(XiangQingActiVity.this).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE).
							withTitle(title).
							withText(xqmodel.getData().getContentModels().get(0).getContent()).
							withMedia(new UMImage(XiangQingActiVity.this, imgurl)).
							withTargetUrl("http://203.0.113.10/html/GethtmlCardDetail?cardId=" + CardID).
							setCallback(umShareListener).open();
						}else{
							new ShareAction(XiangQingActiVity.this).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE).
							withTitle(title).
							withText(xqmodel.getData().getContentModels().get(0).getContent()).
							withMedia(new UMImage(XiangQingActiVity.this, R.drawable.logo)).
							withTargetUrl("http://203.0.113.10/html/GethtmlCardDetail?cardId=" + CardID).
							setCallback(umShareListener).open();
						}
					}else{
						if (!imgurl.equals("")){
							new ShareAction(XiangQingActiVity.this).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE).
							withTitle(title).
							withText(xqmodel.getData().getContentModels().get(0).getContent()).
							withMedia(new UMImage(XiangQingActiVity.this, imgurl)).
							withTargetUrl("http://203.0.113.10/html/GethtmlCardDetail?cardId=" + CardID).
							setCallback(umShareListener).open();
						}else{
							new ShareAction(XiangQingActiVity.this).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE).
							withTitle(title).
							withText(xqmodel.getData().getContentModels().get(0).getContent()).
							withMedia(new UMImage(XiangQingActiVity.this, R.drawable.logo)).
							withTargetUrl("http://203.0.113.10/html/GethtmlCardDetail?cardId=" + CardID).
							setCallback(umShareListener).open();
						}
					}
				}
			}else{
				Toast.makeText(XiangQingActiVity.this, "加载中,请稍后", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.shoucang:
			if (loaded == true){
				// Collecting is refused when the detail says the card is already collected, or
				// after a collect POST from this screen.
				if (IsCollect.equals("true") || falseshoucang == 1){
					Toast.makeText(XiangQingActiVity.this, "该帖子已被收藏", Toast.LENGTH_SHORT).show();
				}else{
					if (isaddlike == null){
						Toast.makeText(XiangQingActiVity.this, "加载中,请稍后", Toast.LENGTH_SHORT).show();
					}else{
						new Thread(shoucangpost).start();
						// The collected icon is shown at once. shoucanghandler only reacts to a
						// failure, by showing the server's Msg.
						shoucangicon.setBackgroundResource(R.drawable.shoucang_true);
					}
				}
			}else{
				Toast.makeText(XiangQingActiVity.this, "加载中,请稍后", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.check_gengduo:
			if (loaded == false){
				Toast.makeText(XiangQingActiVity.this, "加载中,请稍后", Toast.LENGTH_SHORT).show();
				break;
			}
			// Opens the full comment screen. It passes the like-count text as currently displayed,
			// including any local +1 from a like tap.
			Intent all = new Intent(XiangQingActiVity.this, AllMsgActiVity.class);
			all.putExtra("CardID", CardID);
			all.putExtra("falsedianzan", falsedianzan);
			all.putExtra("id", id);
			all.putExtra("NoticeUserID", xqmodel.getData().getUserID());
			all.putExtra("isaddlike", xqmodel.getData().getIsAddLike());
			all.putExtra("CommentContent", xqmodel.getData().getTitle());
			all.putExtra("dianzanshuliangtext", dianzanshuliangtext.getText().toString());
			startActivity(all);
			break;
		case R.id.userimg:
			// This case is reachable only after gethttphandler registers the activity as the
			// header avatar's click listener.
			Intent headcentent = new Intent(this, CententActiVity.class);
			headcentent.putExtra("cid", xqmodel.getData().getUserID());
			headcentent.putExtra("viewerid",Util.USERID);
			startActivity(headcentent);
			break;
		case R.id.appguanzhu:
			if (loaded == false){
				Toast.makeText(XiangQingActiVity.this, "加载中,请稍后", Toast.LENGTH_SHORT).show();
				break;
			}
			// A current IsFollow of "false" sends optionType 1, and any other value sends 2.
			// guanzhuhandler flips IsFollow only when the server returns "100".
			if (IsFollow.equals("false")){
				opentypeid = 1;
			} else {
				opentypeid = 2;
			}
			new Thread(guanzhupost).start();
			break;
		}
	}

	public Runnable getpinglun = new Runnable(){
		@Override
		public void run() {
			// Always asks for page pageindex with ishot=true, authenticated by the Token query
			// parameter.
			String uriAPI = "http://203.0.113.10/Card/GetCardComments?CardID="+CardID+"&pageIndex="+pageindex+"&Token="+Util.TOKEN+"&ishot=true";
			HttpGet httpRequest = new HttpGet(uriAPI);  
			HttpResponse httpResponse = null;
			try {
				// A blocking call, which is why it runs on its own Thread and passes the body to
				// the handler rather than touching views.
				httpResponse = new DefaultHttpClient().execute(httpRequest);
				String strResult = EntityUtils.toString(httpResponse.getEntity());
				Message message = new Message();
				message.obj = strResult;
				getpinglunhandler.sendMessage(message);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	public Handler getpinglunhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread because the Handler was created on it, so it may touch views
			// directly.
			String getstr = msg.obj.toString();
			try {
				JSONObject object = new JSONObject(getstr);
				String getcodeString = object.getString("Code");
				if(getcodeString.equals("100")){ 
					Gson gson = new Gson();
					xqplmodel = gson.fromJson(msg.obj.toString(), XiangQingPingLunModel.class);
					arylist.clear();
					arylist.addAll(xqplmodel.getData().getList());
					// A new adapter is created and set on every reload. setAdapter rebinds the
					// list and resets the scroll position, which is why the setSelection calls
					// come after it.
					myAdapter = new MyAdapter(arylist);
					myAdapter.notifyDataSetChanged();
					if (arylist.size() == 0){
						// The related-comments header section is hidden when the page has no
						// comments.
						xiangguan.setVisibility(View.GONE);
					}else{
						xiangguan.setVisibility(View.VISIBLE);
					}
					listView.setAdapter(myAdapter);
					if (bott){
						bott = false;
						listView.setSelection(listView.getBottom());
					}
					// Keeps the list on the row whose like just triggered this reload. posint is
					// never reset, so later reloads also return there.
					if (posint != 0){
						listView.setSelection(posint);
					}
				}else{
					Toast.makeText(XiangQingActiVity.this, "数据加载出错,请检查网络!", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};

	/**
	 * Reads directly from the list it was given, which is arylist, not a copy. getItem returns a
	 * boxed 0 when that list is null.
	 */
	class MyAdapter extends BaseAdapter{
		ArrayList<XiangQingPingLunModel.list> lists;
		public MyAdapter(ArrayList<XiangQingPingLunModel.list> list) {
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row and ignores convertView. As a result, each row's
			// listeners capture their own final position.
			View view = LayoutInflater.from(XiangQingActiVity.this).inflate(R.layout.list_xqitem, null);
			RelativeLayout leftrela = (RelativeLayout) view.findViewById(R.id.leftrela);
			appdianzan = (RelativeLayout) view.findViewById(R.id.appdianzan);
			Vip_system1 = (ImageView) view.findViewById(R.id.Vip_system);
			dianzantext = (TextView) view.findViewById(R.id.dianzantext);
			plusername = (TextView) view.findViewById(R.id.plusername);
			pltime = (TextView) view.findViewById(R.id.pltime);
			plneirong = (TextView) view.findViewById(R.id.plneirong);
			userimg1 = (RoundImageView) view.findViewById(R.id.userimg);
			pluserimg = (RoundImageView) view.findViewById(R.id.userimg);
			huifutext = (TextView) view.findViewById(R.id.huifu);
			leftrela.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Users cannot reply to themselves. Otherwise BrreplyUserID takes the
					// commenter's id, parsed as an int, so a non-numeric id throws. The hint names
					// the commenter and the keyboard is toggled open.
					if (lists.get(position).getUserID().equals(Util.USERID)){
						Toast.makeText(XiangQingActiVity.this, "不能回复自己", Toast.LENGTH_SHORT).show();
					}else{
						pinglunedit.requestFocus();
						BrreplyUserID = Integer.parseInt(lists.get(position).getUserID());
						pinglunedit.setHint("回复@"+lists.get(position).getNickName());
						((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
			});
			pluserimg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent headcentent = new Intent(XiangQingActiVity.this, CententActiVity.class);
					headcentent.putExtra("cid", lists.get(position).getUserID());
					headcentent.putExtra("viewerid",Util.USERID);
					startActivity(headcentent);
				}
			});
			dianzanbiaoti = (ImageView) view.findViewById(R.id.dianzanbiaoti);
			// User type "3" shows the badge image beside the name.
			if (lists.get(position).getUserType().equals("3")){
				Vip_system1.setVisibility(View.VISIBLE);
			}else{
				Vip_system1.setVisibility(View.GONE);
			}
			AQuery mAQuery = new AQuery(view);
			// AQuery loads the avatar from the server path, with both memory and file caching
			// turned on.
			mAQuery.id(R.id.userimg).image("http://203.0.113.10"+lists.get(position).getHeadImg(), true, true);
			islike = lists.get(position).getIsLike();
			// Only the liked style is applied here. Because every row is freshly inflated, a row
			// that isn't liked keeps the layout's default look.
			if (islike.equals("true")){
				dianzanbiaoti.setBackgroundResource(R.drawable.like);
				appdianzan.setBackgroundDrawable(getResources().getDrawable(R.drawable.guanzhu_biankaung));
				dianzantext.setTextColor(getResources().getColor(R.color.haha));
			}
			dianzantext.setText(lists.get(position).getLikeCount());
			plusername.setText(lists.get(position).getNickName());
			// Both the current time and the comment's timestamp are formatted to whole minutes and
			// parsed back, so the difference ignores seconds.
			SimpleDateFormat   formatter   =   new   SimpleDateFormat("yyyy年MM月dd日HH:mm");
			Date   curDate   =   new   Date(System.currentTimeMillis());
			String strtime = formatter.format(curDate);
			String gettime = gettime(lists.get(position).getCreateTimeStamp());
			try {
				DateFormat df = new SimpleDateFormat("yyyy年MM月dd日HH:mm");
				Date d1 = df.parse(gettime);
				Date d2 = df.parse(strtime);
				// comment minus now, so a past comment gives a negative value and the branches
				// below use absolute values. Example: a comment at 10:00 seen at 12:30 the same
				// day gives diff = -9,000,000 ms, so days = 0, hours = -2 and minutes = -30, and
				// the row shows 2 hours. Integer division truncates, so 47 hours shows as 1 day.
				// Under one minute no branch matches and pltime keeps its layout text.
				long diff = d1.getTime() - d2.getTime();//差值为毫秒
				long days = diff / (1000 * 60 * 60 * 24);
				long hours = (diff-days*(1000 * 60 * 60 * 24))/(1000* 60 * 60);
				long minutes = (diff-days*(1000 * 60 * 60 * 24)-hours*(1000* 60 * 60))/(1000* 60);
				if(Math.abs(days) != 0){
					pltime.setText(Math.abs(days)+"天前");
				} else if (Math.abs(days) == 0 && Math.abs(hours) != 0){
					pltime.setText(Math.abs(hours)+"小时前");
				} else if (Math.abs(days) == 0 && Math.abs(hours) == 0 && Math.abs(minutes) > 0) {
					pltime.setText(Math.abs(minutes)+"分钟前");
				}
			} catch (ParseException e) {
				Toast.makeText(XiangQingActiVity.this, "e:"+e, Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
			// A BrreplyUserID of "0" marks a top-level comment. Any other value prefixes the text
			// with the nickname of the user replied to.
			if(Integer.parseInt(lists.get(position).getBrreplyUserID()) == 0){
				String str = lists.get(position).getContent();
				String utf_8jie;
				try {
					// pinglunpost sends comment content URL-encoded as UTF-8, so it is decoded
					// here before display.
					utf_8jie = URLDecoder.decode(str,"utf-8");
					plneirong.setText(utf_8jie);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				String str = lists.get(position).getContent();
				String utf_8jie;
				try {
					utf_8jie = URLDecoder.decode(str,"utf-8");
					plneirong.setText("回复@"+lists.get(position).getBrreplyNickName()+":"+utf_8jie);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			appdianzan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only rows the server reports as not liked can be liked. The row's values are
					// copied into the activity fields that dianzanpost reads on its worker thread,
					// and posint records the row so the reload returns to it. The server's new
					// isLike value only appears after dianzanhandler reloads the comments.
					if (lists.get(position).getIsLike().equals("false")){
						posint = position;
						NoticeUserID = lists.get(posint).getUserID();
						CommentID = lists.get(posint).getCommentID();
						CommentContent = lists.get(posint).getContent();
						UserID = lists.get(posint).getUserID();
						appdianzan.setBackgroundDrawable(getResources().getDrawable(R.drawable.guanzhu_biankaung));
						new Thread(dianzanpost).start();
					} else {
						Toast.makeText(XiangQingActiVity.this, "该评论已经赞过了", Toast.LENGTH_SHORT).show();
					}
				}
			});
			return view;
		}
	}
	/**
	 * The input is seconds since the epoch as a decimal string. It is multiplied by 1000 for Date
	 * and formatted in the default time zone, so "60" means 60,000 ms after the epoch. A
	 * non-numeric string throws NumberFormatException.
	 */
	public static String gettime(String time) {
		SimpleDateFormat   sdf   =   new   SimpleDateFormat("yyyy年MM月dd日HH:mm");
		Long s = Long.valueOf(time);
		return sdf.format(new Date(s * 1000L));
	}
	/**
	 * The same conversion as gettime, but the pattern drops the year.
	 */
	public static String gettime1(String time) {
		SimpleDateFormat   sdf   =   new   SimpleDateFormat("MM月dd日HH:mm");
		Long s = Long.valueOf(time);
		return sdf.format(new Date(s * 1000L));
	}
	
	public Runnable gethttp = new Runnable(){
		@Override
		public void run() {
			String uriAPI = "http://203.0.113.10/Card/GetHomeCardDetail?Token="+Util.TOKEN+"&CardID="+CardID;
			HttpGet httpRequest = new HttpGet(uriAPI);  
			HttpResponse httpResponse = null;
			try {
				httpResponse = new DefaultHttpClient().execute(httpRequest);
				String strResult = EntityUtils.toString(httpResponse.getEntity());
				Message message = new Message();
				message.obj = strResult;
				gethttphandler.sendMessage(message);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				// On failure, a synthetic response with Code "-1" is sent so that gethttphandler
				// takes its error branch, which stops the loading animation and shows the error
				// toast.
				gethttphandler.obtainMessage(0, "{\"Code\":\"-1\",\"Msg\":\"\"}").sendToTarget();
			} catch (IOException e) {
				e.printStackTrace();
				gethttphandler.obtainMessage(0, "{\"Code\":\"-1\",\"Msg\":\"\"}").sendToTarget();
			}
		}
	};
	public Handler gethttphandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String getstr = msg.obj.toString();
			try {
				JSONObject object = new JSONObject(getstr);
				String getcodeString = object.getString("Code");
				if(getcodeString.equals("100")){
					// This success branch is the only place loaded becomes true. It is set before
					// the model is applied.
					loaded = true;
					mProg.setVisibility(View.GONE);  
					anim.stop();
					Gson gson = new Gson();
					xqmodel = gson.fromJson(msg.obj.toString(), XiangQingModel.class);
					username.setText(xqmodel.getData().getNickName());
					// title is kept in a field because the share click checks it for null.
					title = xqmodel.getData().getTitle();
					tiezititle.setText(xqmodel.getData().getTitle());
					kantext.setText(xqmodel.getData().getWatchCount());
					pingtext.setText(xqmodel.getData().getCommentCount());
					zantext.setText(xqmodel.getData().getLikeCount());
					IsChoiceness = xqmodel.getData().getIsChoiceness();
					final String userid = xqmodel.getData().getUserID();
					// The avatar click is enabled only now, because that onClick case reads
					// xqmodel.
					userimg.setOnClickListener(XiangQingActiVity.this);
					if (xqmodel.getData().getUserType().equals("3")){
						Vip_system.setVisibility(View.VISIBLE);
					} else {
						Vip_system.setVisibility(View.GONE);
					}
					// The follow button is hidden when the card's author is the current user.
					if (userid != null && userid.equals(Util.USERID)){
						appguanzhu.setVisibility(View.GONE);
					}
					// String.valueOf turns a null label list into "null". That string is how an
					// absent list is detected below.
					String systembiaoqian = String.valueOf(xqmodel.getData().getLabelList());
					String userbiaoqian = xqmodel.getData().getUserLabels();
					// The follow state goes into the shared Util.ADD, so onStart shows the same
					// button state when the activity comes back.
					IsFollow = xqmodel.getData().getIsFollow();
					if (IsFollow.equals("true")){
						Util.ADD = 10;
						appguanzhu.setBackgroundResource(R.drawable.yiguanzhubtn);
					}else{
						Util.ADD = 0;
						appguanzhu.setBackgroundResource(R.drawable.guanzhubtn);
					}
					if (systembiaoqian.equals("null") && userbiaoqian == null){
					}else{
						if (systembiaoqian.equals("null")){
						}else{
							// When system labels exist, a prefix text view, one bordered view per
							// label and a suffix text view are added to biaoqianlyt, and the ryjl
							// row is shown.
							if(xqmodel.getData().getLabelList().size() > 0){
								ryjl.setVisibility(View.VISIBLE);
								TextView ruxuan = new TextView(XiangQingActiVity.this);
								LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
								p.setMargins(10, 0, 0, 0);
								ruxuan.setLayoutParams(p);
								ruxuan.setTextColor(getResources().getColor(R.color.haha));
								ruxuan.setTextSize(13);
								ruxuan.setText("此贴入选");
								ruxuan.setGravity(Gravity.CENTER_VERTICAL);
								biaoqianlyt.addView(ruxuan);
								for(int i = 0;i < xqmodel.getData().getLabelList().size();i++){
									TextView textView = new TextView(XiangQingActiVity.this);
									LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
									params.setMargins(10, 0, 0, 0);
									textView.setLayoutParams(params);
									textView.setTextColor(getResources().getColor(R.color.top));
									textView.setTextSize(13);
									textView.setText(xqmodel.getData().getLabelList().get(i).getLabelName());
									textView.setBackgroundResource(R.drawable.biaoqian_biankaung_yuanjiao);
									textView.setGravity(Gravity.CENTER_VERTICAL);
									biaoqianlyt.addView(textView);
								}
								TextView xuantie = new TextView(XiangQingActiVity.this);
								LinearLayout.LayoutParams ps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
								ps.setMargins(10, 0, 0, 0);
								xuantie.setLayoutParams(ps);
								xuantie.setTextColor(getResources().getColor(R.color.haha));
								xuantie.setTextSize(13);
								xuantie.setText("选帖");
								xuantie.setGravity(Gravity.CENTER_VERTICAL);
								biaoqianlyt.addView(xuantie);
							}else{
								ryjl.setVisibility(View.GONE);
							}
						}
						if (userbiaoqian == null){
						}else{
							// User labels are one string separated by the literal "|", escaped
							// because split takes a regex. "a|b" gives two label views.
							String[] strs = userbiaoqian.split("\\|");
							for(int s3 = 0;s3 < strs.length;s3++){
								TextView textView = new TextView(XiangQingActiVity.this);
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
								params.setMargins(10, 0, 0, 0);
								textView.setLayoutParams(params);
								textView.setTextColor(getResources().getColor(R.color.black));
								textView.setTextSize(13);
								textView.setText(strs[s3]);
								textView.setBackgroundResource(R.drawable.item_biankaung);
								textView.setGravity(Gravity.CENTER_VERTICAL);
								biaoqianlyt.addView(textView);
							}
						}
					}
					if (IsChoiceness.equals("true")){
						IsChoicenessimg.setBackgroundResource(R.drawable.post_icon_digest);
					}
					isaddlike = xqmodel.getData().getIsAddLike();
					IsCollect = xqmodel.getData().getIsCollect();
					if (IsCollect.equals("true")){
						shoucangicon.setBackgroundResource(R.drawable.shoucang_true);
					}
					// Throws NumberFormatException if the like count is not an integer string. The
					// count is kept so a like tap can show count + 1.
					dianzanshuliang = Integer.parseInt(xqmodel.getData().getLikeCount());
					if (isaddlike.equals("true")){
						dianzanshuliangimg.setBackgroundResource(R.drawable.like);
					}
					dianzanshuliangtext.setText(xqmodel.getData().getLikeCount());
					// Each content model becomes a view in order: type "1" adds a text view and
					// type "2" adds an image. Other types add nothing.
					for(int i = 0;i < xqmodel.getData().getContentModels().size();i++){
						if(xqmodel.getData().getContentModels().get(i).getContentType().equals("1")){
							TextView textView = new TextView(XiangQingActiVity.this);
							// Content views use the display width minus 70 pixels.
							int widths = getWindowManager().getDefaultDisplay().getWidth() - 70;
							LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(widths,LinearLayout.LayoutParams.WRAP_CONTENT);
							param.gravity = Gravity.CENTER;
							param.setMargins(0, 10, 0, 0);
							textView.setLayoutParams(param);
							textView.setTextColor(getResources().getColor(R.color.haha));
							textView.setTextSize(14);
							textView.setText(xqmodel.getData().getContentModels().get(i).getContent());
							line.addView(textView);
						}
						if(xqmodel.getData().getContentModels().get(i).getContentType().equals("2")){
							imgcount++;
							// Only the first image replaces the "100" value, because after that
							// imgurl no longer equals "100".
							if (imgurl.equals("100")){
								imgurl = "http://203.0.113.10"+xqmodel.getData().getContentModels().get(i).getContent();
							}
							ImageView img = new ImageView(XiangQingActiVity.this);
							int widths = getWindowManager().getDefaultDisplay().getWidth() - 70;
							Glide.with(XiangQingActiVity.this).load("http://203.0.113.10"+xqmodel.getData().getContentModels().get(i).getContent())
							.placeholder(R.drawable.logo)
							.error(R.drawable.logo)
							.into(img);
							LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(widths,LinearLayout.LayoutParams.WRAP_CONTENT);
							param.gravity = Gravity.CENTER;
							param.setMargins(0, 10, 0, 0);
							img.setScaleType(ImageView.ScaleType.FIT_XY);
							img.setLayoutParams(param);
							line.addView(img);
							// The index is taken before this image's URL is added, so it equals
							// the image's position in Util.imgs: 0 for the first image, 1 for the
							// second. CheckImageActiVity receives that index.
							final int index = Util.imgs.size();
							img.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent check = new Intent(XiangQingActiVity.this, CheckImageActiVity.class);
									check.putExtra("index", index);
									startActivity(check);
								}
							});
							Util.imgs.add("http://203.0.113.10"+xqmodel.getData().getContentModels().get(i).getContent());
							// A non-empty description adds a captioned block under the image.
							if ((xqmodel.getData().getContentModels().get(i).getDesc() != null) && (!xqmodel.getData().getContentModels().get(i).getDesc().equals(""))){
								RelativeLayout rela = new RelativeLayout(XiangQingActiVity.this);
								LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(widths,LinearLayout.LayoutParams.WRAP_CONTENT);
								param1.gravity = Gravity.CENTER;
								rela.setLayoutParams(param1);
								rela.setBackgroundColor(getResources().getColor(R.color.top));
								line.addView(rela);
								LinearLayout.LayoutParams text = new LinearLayout.LayoutParams(widths,LinearLayout.LayoutParams.WRAP_CONTENT);
								text.setMargins(0, 10, 0, 0);
								TextView textView = new TextView(XiangQingActiVity.this);
								textView.setTextColor(getResources().getColor(R.color.black));
								textView.setTextSize(14);
								textView.setText("  "+xqmodel.getData().getContentModels().get(i).getDesc());
								textView.setLayoutParams(param);
								rela.addView(textView);
							}
						}
					}
					// The header shows the card's creation time as month, day and time, without
					// the year.
					String newtimes = gettime1(xqmodel.getData().getCreateTimeStamp());
					time.setText(newtimes);
					AQuery mAQuery = new AQuery(headView);
					// If there is no head image, the header avatar falls back to the logo
					// background.
					if (xqmodel.getData().getHeadImg() != null){
						mAQuery.id(R.id.userimg).image("http://203.0.113.10"+xqmodel.getData().getHeadImg(), true, true);
					} else {
						RoundImageView userimg = (RoundImageView) headView.findViewById(R.id.userimg);
						userimg.setBackgroundResource(R.drawable.logo);
					}
				}else{
					mProg.setVisibility(View.GONE);  
					anim.stop();
					Toast.makeText(XiangQingActiVity.this, "数据加载出错,请检查网络!", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	public Runnable tiezidianzanpost = new Runnable(){
		@Override
		public void run() {
			// Likes the card itself. NoticeUserID is the card's author and CommentContent is the
			// card's title, both from xqmodel.
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			postParams.add(new BasicNameValuePair("Token", Util.TOKEN));
			postParams.add(new BasicNameValuePair("CardID", CardID));
			postParams.add(new BasicNameValuePair("NoticeUserID", xqmodel.getData().getUserID()));
			postParams.add(new BasicNameValuePair("CommentContent", xqmodel.getData().getTitle()));
			String result = HttpConnection.httpClientPost("http://203.0.113.10/Card/AddCardLike", postParams);
			// Set after the POST returns, whatever the server answered, so repeat taps are refused
			// from then on.
			falsedianzan = 1;
			Message message = new Message();  
			message.obj = result;  
			tiezidianzanhandler.sendMessage(message);
		}
	};
	public Handler tiezidianzanhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {  
			// If the response is not valid JSON, getstr stays null and the toast branch runs.
			String getstr = null;
			String msgs = null;
			try {
				JSONObject success_Object = new JSONObject(msg.obj.toString());
				getstr = success_Object.getString("Code");
				msgs = success_Object.getString("Msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// On success nothing more is needed, because onClick already showed the liked icon and
			// the count.
			if ("100".equals(getstr)){
			}else{
				Toast toast = Toast.makeText(XiangQingActiVity.this, msgs, Toast.LENGTH_SHORT);
				toast.show();
			}
		}
	}; 

	public Runnable shoucangpost = new Runnable(){
		@Override
		public void run() {
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			postParams.add(new BasicNameValuePair("Token", Util.TOKEN));
			postParams.add(new BasicNameValuePair("CardID", CardID));
			String result = HttpConnection.httpClientPost("http://203.0.113.10/Card/CollectCard", postParams);
			// Marks the card as collected locally once the request has completed, whatever the
			// server's answer.
			falseshoucang = 1;
			Message message = new Message();  
			message.obj = result;  
			shoucanghandler.sendMessage(message);
		}
	};
	public Handler shoucanghandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {  
			String getstr = null;
			String msgs = null;
			try {
				JSONObject success_Object = new JSONObject(msg.obj.toString());
				getstr = success_Object.getString("Code");
				msgs = success_Object.getString("Msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// On success nothing changes, because the icon was set when the user tapped.
			if ("100".equals(getstr)){}
			else{
				Toast toast = Toast.makeText(XiangQingActiVity.this,msgs, Toast.LENGTH_SHORT);
				toast.show();
			}
		}
	}; 

	public Runnable dianzanpost = new Runnable(){
		@Override
		public void run() {
			// Every comment-like value here comes from the fields the tapped row wrote just before
			// starting this thread.
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			postParams.add(new BasicNameValuePair("Token", Util.TOKEN));
			postParams.add(new BasicNameValuePair("CardID", CardID));
			postParams.add(new BasicNameValuePair("CommentID", CommentID));
			postParams.add(new BasicNameValuePair("NoticeUserID", NoticeUserID));
			postParams.add(new BasicNameValuePair("CommentContent", CommentContent));
			String result = HttpConnection.httpClientPost("http://203.0.113.10/Card/AddCardCommentLike", postParams);
			Message message = new Message();  
			message.obj = result;  
			dianzanhandler.sendMessage(message);
		}
	};
	public Handler dianzanhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {  
			String getstr = null;
			String msgs = null;
			try {
				JSONObject success_Object = new JSONObject(msg.obj.toString());
				getstr = success_Object.getString("Code");
				msgs = success_Object.getString("Msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A success reloads the comment page, so the liked row's isLike and count come from
			// the server. posint then scrolls back to that row.
			if ("100".equals(getstr)){
				new Thread(getpinglun).start();
			}else{
				Toast toast = Toast.makeText(XiangQingActiVity.this,msgs, Toast.LENGTH_LONG);
				toast.show();
			}
		}
	}; 
	public Runnable pinglunpost = new Runnable(){
		@Override
		public void run() {
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			// The card's author id and title are sent as NoticeUserID and CommentContent. The
			// comment text is URL-encoded as UTF-8, and getView decodes it on display.
			postParams.add(new BasicNameValuePair("NoticeUserID", xqmodel.getData().getUserID()));
			postParams.add(new BasicNameValuePair("CommentContent", xqmodel.getData().getTitle()));
			postParams.add(new BasicNameValuePair("CardID", CardID));
			try {
				String utf_8jia = URLEncoder.encode(pingluntext, "utf-8");
				postParams.add(new BasicNameValuePair("Content", utf_8jia));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// UserID is the "id" extra from the intent. BrreplyUserID is 0 for a plain comment or
			// the reply target's id.
			postParams.add(new BasicNameValuePair("UserID", id));
			postParams.add(new BasicNameValuePair("BrreplyUserID", BrreplyUserID+""));
			String result = HttpConnection.httpClientPost("http://203.0.113.10/Card/PublishCardComment?token="+Util.TOKEN, postParams);
			Message message = new Message();  
			message.obj = result;  
			pinglunhandler.sendMessage(message);
		}
	};
	public Handler pinglunhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {  
			try {
				JSONObject success_Object = new JSONObject(msg.obj.toString());
				String getstr = success_Object.getString("Code");
				String msgs = success_Object.getString("Msg");
				// Both outcomes clear the input, restore the default hint and reset BrreplyUserID
				// to 0, so the next comment is not a reply. Only success reloads the list, and the
				// reload scrolls toward the end because bott was set.
				if (getstr.equals("100")){
					new Thread(getpinglun).start();
					pinglunedit.setText("");
					pinglunedit.setHint("输入内容发布评论吧");
					BrreplyUserID = 0;
				}else{
					Toast toast = Toast.makeText(XiangQingActiVity.this,msgs, Toast.LENGTH_SHORT);
					toast.show();
					pinglunedit.setText("");
					pinglunedit.setHint("输入内容发布评论吧");
					BrreplyUserID = 0;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}; 

	/**
	 * The share outcome callbacks are empty, so the result of a share is not reported to the user.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
		}
	};

	/**
	 * 关注/取消关注用户
	 */
	public Runnable guanzhupost = new Runnable() {
		@Override
		public void run() {
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			// concernedID is the card's author. optionType is 1 or 2, chosen by onStart or by the
			// follow click.
			postParams.add(new BasicNameValuePair("concernedID", xqmodel.getData().getUserID()));
			postParams.add(new BasicNameValuePair("optionType", opentypeid + ""));
			String result = HttpConnection.httpClientPost("http://203.0.113.10" + Url.GUANZHU,postParams);
			Message message = new Message();  
			message.obj = result;  
			guanzhuhandler.sendMessage(message);
		}
	};
	
	public Handler guanzhuhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try {
				JSONObject success_Object = new JSONObject(msg.obj.toString());
				String getstr = success_Object.getString("Code");
				String msgs = success_Object.getString("Msg");
				// On success the button flips based on the previous IsFollow, matching the
				// opentypeid the click chose. Util.ADD is updated as well, so onStart stays
				// consistent. Catching Exception also covers a null response reaching toString.
				if (getstr.equals("100")){
					if (IsFollow.equals("false")){
						IsFollow = "true";
						Util.ADD = 10;
						appguanzhu.setBackgroundResource(R.drawable.yiguanzhubtn);
					}else{
						IsFollow = "false";
						Util.ADD = 0;
						appguanzhu.setBackgroundResource(R.drawable.guanzhubtn);
					}
				}else{
					Toast toast = Toast.makeText(XiangQingActiVity.this,msgs, Toast.LENGTH_SHORT);
					toast.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results from activities opened by the share SDK are forwarded to UMShareAPI so it can
		// finish the share flow.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);	
	}
}
