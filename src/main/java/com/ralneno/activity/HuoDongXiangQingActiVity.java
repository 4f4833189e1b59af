/*
 * Shows one activity's detail page, picked by the "ActivityID" intent extra. The list header holds
 * the cover image, counts, content and up to three hot comments, and the ListView rows below it
 * list the regular comments. init starts three worker threads that fetch the detail, the regular
 * comments and the hot comments. Each thread hands the raw JSON string to its own Handler, which
 * runs on the main thread, checks that "Code" is "100", parses the body with Gson and fills the
 * views. Liking or posting a comment works through activity fields: a click handler sets them on
 * the main thread, then starts the worker thread that reads them. On success, the comment lists
 * are fetched again. Sharing needs title and imgurl, which only the detail handler sets.
 */
package com.ralneno.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.ralneno.canshiguanapp.R;
import com.ralneno.model.HuoDongXiangQingModel;
import com.ralneno.model.HuoDongXiangQingPingLunModel;
import com.ralneno.model.HuoDongXiangQingReMenPingLunModel;
import com.ralneno.utils.HttpConnection;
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

public class HuoDongXiangQingActiVity extends Activity implements OnClickListener{
	/**
	 * Looping frame animation shown while the detail request is pending; gethttphandler hides it
	 * and stops it.
	 */
	ImageView mProg;
	private ImageView Vip_system,comeback;
	private RelativeLayout dianzan,keyc,fenxiang,xiangguan1,xiangguan,leftrela,onetitle,twotitle,thrtitle,waibu;
	private RelativeLayout oneleftrela,oneappdianzan,thrleftrela,thrappdianzan,twoleftrela,twoappdianzan;
	private LinearLayout hdxqlist,headrela;
	private View headView;
	/**
	 * ActivityID comes from the intent and goes into every request. imgurl and title start empty,
	 * and the share button treats empty as "not loaded yet". ActivityCommentID, NoticeUserID and
	 * CommentContent are inputs for the like request.
	 */
	private String isaddlike,islike,ActivityID,ActivityCommentID,NoticeUserID,CommentContent,imgurl="",title="";
	private RoundImageView oneuserimg,twouserimg,thruserimg,userimg1,pluserimg;
	/**
	 * checkid is set to 1 when a reply target is picked and back to 0 after a successful post.
	 */
	AnimationDrawable anim; private int checkid=0;
	private TextView dianzantext,kantext,pingluntext,onedianzantext,twodianzantext,thrdianzantext;
	private TextView oneplusername,twoplusername,thrplusername,onepltime,twopltime,thrpltime,huifutext;
	private TextView oneplneirong,twoplneirong,thrplneirong,plusername,pltime,plneirong,headtext,onehuifu1,twohuifu1,thrhuifu1;
	private ImageView dianzanbiaoti,onedianzanbiaoti,twodianzanbiaoti,thrdianzanbiaoti,oneVip_system,twoVip_system,thrVip_system;
	/**
	 * pingluntext1 holds the text read at submit time. CommentContent1 holds the reply target's
	 * nickname, empty for a top-level comment. BrreplyUserID holds the reply target's user id,
	 * where 0 means a top-level comment.
	 */
	private EditText pinglunedit; private String pingluntext1,CommentContent1="";private int BrreplyUserID=0;
	/**
	 * bott is set true on submit so that the next regular-comment refresh runs the scroll step in
	 * getpinglunhandler, which then clears it.
	 */
	private Button tijiaobtn; private int falsedianzan=0,falseshoucang=0,dianzanshuliang=0; private boolean bott=false;
	private RelativeLayout appdianzan; private ListView listView; private MyAdapter myAdapter;
	private HuoDongXiangQingModel model;
	private HuoDongXiangQingPingLunModel pinglunmodel;private HuoDongXiangQingReMenPingLunModel remenpinglunmodel;
	/**
	 * arylist backs the ListView adapter. getpinglunhandler fills it in place with clear and
	 * addAll, so row click handlers read the current contents.
	 */
	private ArrayList<HuoDongXiangQingPingLunModel.list> arylist=new ArrayList<HuoDongXiangQingPingLunModel.list>();
	/**
	 * arylist1 holds the hot comments. Only its first three entries are drawn, into the fixed
	 * header rows.
	 */
	private ArrayList<HuoDongXiangQingReMenPingLunModel.list> arylist1=new ArrayList<HuoDongXiangQingReMenPingLunModel.list>();
	/**
	 * posint remembers the adapter position of the last regular comment liked, so the refresh
	 * after the like can select that row again.
	 */
	private int posint; private TextView dianzanshuliangtext; private ImageView dianzanshuliangimg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huodongxiangqing);
		// ActivityID must be read before init, because init starts the threads that read it.
		ActivityID=getIntent().getStringExtra("ActivityID");
		init();
	}
	public void post(){
		
	}
	/**
	 * Binds the views, starts the loading animation and starts the three initial requests. Most
	 * widgets live in the list header, not the activity layout.
	 */
	public void init(){
		dianzan=(RelativeLayout) findViewById(R.id.dianzan);
		dianzan.setVisibility(View.GONE);
		waibu=(RelativeLayout) findViewById(R.id.waibu);
		waibu.setOnClickListener(this);
		tijiaobtn=(Button) findViewById(R.id.tijiaobtn);
		tijiaobtn.setOnClickListener(this);
		pinglunedit=(EditText) findViewById(R.id.pinglunedit);
		fenxiang=(RelativeLayout) findViewById(R.id.fenxiang);
		fenxiang.setOnClickListener(this);
		comeback=(ImageView) findViewById(R.id.comeback);
		comeback.setOnClickListener(this);
		listView=(ListView) findViewById(R.id.xqlist);
		// The header is inflated against the ListView without attaching, so it gets list layout
		// params. It is added here, before getpinglunhandler first calls setAdapter.
		headView=getLayoutInflater().inflate(R.layout.huodonghead, listView, false);
		listView.addHeaderView(headView);
		onehuifu1=(TextView) headView.findViewById(R.id.onehuifu);
		twohuifu1=(TextView) headView.findViewById(R.id.twohuifu);
		thrhuifu1=(TextView) headView.findViewById(R.id.thrhuifu);
		keyc=(RelativeLayout) headView.findViewById(R.id.keyc);
		kantext=(TextView) headView.findViewById(R.id.kantext);
		pingluntext=(TextView) headView.findViewById(R.id.pingluntext);
		hdxqlist=(LinearLayout) headView.findViewById(R.id.hdxqlist);
		onetitle=(RelativeLayout) headView.findViewById(R.id.onetitle);
		twotitle=(RelativeLayout) headView.findViewById(R.id.twotitle);
		thrtitle=(RelativeLayout) headView.findViewById(R.id.thrtitle);
		oneleftrela=(RelativeLayout) headView.findViewById(R.id.oneleftrela);
		twoleftrela=(RelativeLayout) headView.findViewById(R.id.twoleftrela);
		thrleftrela=(RelativeLayout) headView.findViewById(R.id.thrleftrela);
		oneappdianzan=(RelativeLayout) headView.findViewById(R.id.oneappdianzan);
		twoappdianzan=(RelativeLayout) headView.findViewById(R.id.twoappdianzan);
		thrappdianzan=(RelativeLayout) headView.findViewById(R.id.thrappdianzan);
		onedianzanbiaoti=(ImageView) headView.findViewById(R.id.onedianzanbiaoti);
		twodianzanbiaoti=(ImageView) headView.findViewById(R.id.twodianzanbiaoti);
		thrdianzanbiaoti=(ImageView) headView.findViewById(R.id.thrdianzanbiaoti);
		oneVip_system=(ImageView) headView.findViewById(R.id.oneVip_system);
		twoVip_system=(ImageView) headView.findViewById(R.id.twoVip_system);
		thrVip_system=(ImageView) headView.findViewById(R.id.thrVip_system);
		oneuserimg=(RoundImageView) headView.findViewById(R.id.oneuserimg);
		twouserimg=(RoundImageView) headView.findViewById(R.id.twouserimg);
		thruserimg=(RoundImageView) headView.findViewById(R.id.thruserimg);
		xiangguan=(RelativeLayout) headView.findViewById(R.id.xiangguan);
		xiangguan1=(RelativeLayout) headView.findViewById(R.id.xiangguan1);
		onedianzantext=(TextView) headView.findViewById(R.id.onedianzantext);
		twodianzantext=(TextView) headView.findViewById(R.id.twodianzantext);
		thrdianzantext=(TextView) headView.findViewById(R.id.thrdianzantext);
		oneplusername=(TextView) headView.findViewById(R.id.oneplusername);
		twoplusername=(TextView) headView.findViewById(R.id.twoplusername);
		thrplusername=(TextView) headView.findViewById(R.id.thrplusername);
		onepltime=(TextView) headView.findViewById(R.id.onepltime);
		twopltime=(TextView) headView.findViewById(R.id.twopltime);
		thrpltime=(TextView) headView.findViewById(R.id.thrpltime);
		oneplneirong=(TextView) headView.findViewById(R.id.oneplneirong);
		twoplneirong=(TextView) headView.findViewById(R.id.twoplneirong);
		thrplneirong=(TextView) headView.findViewById(R.id.thrplneirong);
		headtext=(TextView) headView.findViewById(R.id.headtext);
		headrela=(LinearLayout) headView.findViewById(R.id.fff);
		mProg = (ImageView) findViewById(R.id.prog11);
		// The progress view's background must be an AnimationDrawable, or this cast fails.
		// setOneShot(false) makes it loop until stopped.
		anim = (AnimationDrawable) mProg.getBackground();
		anim.setOneShot(false);
		anim.start();
		headrela.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
								
			}
		});
		// The three requests run in parallel and their replies may arrive in any order. Each
		// handler writes only its own part of the screen. When offline, nothing is fetched and
		// there is no retry, only a toast.
		if (Util.isNetworkAvailable(this)) {
			new Thread(gethttp).start();
			new Thread(getpinglun).start();
			new Thread(getremenpinglun).start();
		}
		else{
			Toast.makeText(HuoDongXiangQingActiVity.this,"当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onClick(View v) {
		// Dispatches the four registered click targets: back, submit, the outer area and share.
		switch (v.getId()) {
		case R.id.comeback:
			finish();
			break;
		// Submit. Empty text is rejected with a toast. Otherwise the keyboard is hidden and
		// pinglunpost sends pingluntext1 along with any reply target chosen earlier.
		case R.id.tijiaobtn:
			pingluntext1=pinglunedit.getText().toString();
			if(pingluntext1.equals("")){
				Toast.makeText(HuoDongXiangQingActiVity.this, "请填写需要发布的评论内容", Toast.LENGTH_SHORT).show();
			}else {
				InputMethodManager imm=(InputMethodManager) HuoDongXiangQingActiVity.this.getSystemService(
						Context.INPUT_METHOD_SERVICE);
				// hideSoftInputFromWindow needs a window token, so the keyboard is only hidden
				// when some view has focus.
				if(HuoDongXiangQingActiVity.this.getCurrentFocus()!=null){
					imm.hideSoftInputFromWindow(HuoDongXiangQingActiVity.this.getCurrentFocus().getWindowToken(), 
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				
					// Set before the thread starts, so the refresh that pinglunhandler triggers
					// after a successful post sees it.
					bott=true;
					new Thread(pinglunpost).start();
				
				
			}
			break;
		// Tapping the outer area leaves reply mode: it hides the keyboard, clears the reply target
		// (empty nickname, user id 0) and restores the default hint.
		case R.id.waibu:
			InputMethodManager imm=(InputMethodManager) HuoDongXiangQingActiVity.this.getSystemService(
					Context.INPUT_METHOD_SERVICE);
			if(HuoDongXiangQingActiVity.this.getCurrentFocus()!=null){
				imm.hideSoftInputFromWindow(HuoDongXiangQingActiVity.this.getCurrentFocus().getWindowToken(), 
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			CommentContent1="";
			BrreplyUserID=0;
			pinglunedit.clearFocus();
			pinglunedit.setHint("输入内容发布评论吧");
			break;
		case R.id.fenxiang:
			// title and imgurl are filled only by a successful detail load, so sharing before then
			// just shows a toast.
			if(title.equals("")||imgurl.equals("")){
				Toast.makeText(HuoDongXiangQingActiVity.this,"未加载完成,请稍后", Toast.LENGTH_SHORT).show();
				return;
			}
			// Opens the share panel with five platforms, using the loaded title, the cover image
			// and a page link built from ActivityID. Results go to umShareListener.
			new ShareAction(HuoDongXiangQingActiVity.this).setDisplayList(
					SHARE_MEDIA.SINA,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE,SHARE_MEDIA.WEIXIN, 
					SHARE_MEDIA.WEIXIN_CIRCLE)
			.withTitle(title)
			.withText("我发现了一个超有意思的宠物社区：铲屎官APP，分享萌宠故事寻找志同道合的铲屎官！")
			.withMedia(new UMImage(HuoDongXiangQingActiVity.this,imgurl))
			.withTargetUrl("http://203.0.113.1/Html/GetActivityDetail?activityid="+ActivityID)
			.setCallback(umShareListener)
			.open();
			break;
		default:
			break;
		}
	}
	/**
	 * Adapter for the regular comment rows. Each row gets click handlers for the avatar (open
	 * profile), the like button and the left area (reply to this commenter).
	 */
	class MyAdapter extends BaseAdapter{
		ArrayList<HuoDongXiangQingPingLunModel.list> lists;
		public MyAdapter(ArrayList<HuoDongXiangQingPingLunModel.list> list) {
			this.lists=list;
			
		}

		@Override
		public int getCount() {
			// A null list yields zero rows instead of an exception.
			return lists!=null?lists.size():0;
		}

		@Override
		public Object getItem(int position) {
			return lists!=null?lists.get(position):0;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused. The row widgets
			// are stored in activity fields, so those fields point at the most recently bound row.
			convertView=LayoutInflater.from(HuoDongXiangQingActiVity.this).inflate(R.layout.list_xqitem, null);
			Vip_system=(ImageView) convertView.findViewById(R.id.Vip_system);
			leftrela=(RelativeLayout) convertView.findViewById(R.id.leftrela);
			appdianzan=(RelativeLayout) convertView.findViewById(R.id.appdianzan);
			dianzantext=(TextView) convertView.findViewById(R.id.dianzantext);
			plusername=(TextView) convertView.findViewById(R.id.plusername);
			pltime=(TextView) convertView.findViewById(R.id.pltime);
			plneirong=(TextView) convertView.findViewById(R.id.plneirong);
			userimg1=(RoundImageView) convertView.findViewById(R.id.userimg);
			huifutext=(TextView) convertView.findViewById(R.id.huifu);
			// pluserimg and userimg1 both point to the same view, R.id.userimg.
			pluserimg=(RoundImageView) convertView.findViewById(R.id.userimg);
			// The avatar opens CententActiVity with the commenter's id as "cid" and the current
			// user's id as "viewerid".
			pluserimg.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent headcentent=new Intent(HuoDongXiangQingActiVity.this, CententActiVity.class);
					headcentent.putExtra("cid", lists.get(position).getUserID());
					headcentent.putExtra("viewerid", Util.USERID);
					startActivity(headcentent);
				}
			});
			dianzanbiaoti=(ImageView) convertView.findViewById(R.id.dianzanbiaoti);
			AQuery mAQuery = new AQuery(convertView);
			// The head image path is appended to the server base. The two true flags turn on
			// AQuery's memory and file caches for the image.
			mAQuery.id(R.id.userimg).image("http://203.0.113.1"+lists.get(position).getHeadImg(), true, true);
			islike=lists.get(position).getIsLike();
			// IsLike is the string "true" or "false". Only "true" changes the style: the liked
			// border, the like icon and the highlight text colour. Otherwise the freshly inflated
			// row keeps its layout defaults.
			if(islike.equals("true")){
				appdianzan.setBackgroundResource(R.drawable.guanzhu_biankaung);
				dianzanbiaoti.setBackgroundResource(R.drawable.like);
				
					dianzantext.setTextColor(getResources().getColor(R.color.haha));
			}
			// User type "3" shows the badge image. Any other type hides it.
			if(lists.get(position).getUserType().equals("3")){
				Vip_system.setVisibility(View.VISIBLE);
			}
			else{
				Vip_system.setVisibility(View.GONE);
			}
			dianzantext.setText(lists.get(position).getLikeCount());
			plusername.setText(lists.get(position).getNickName());
			gettime(lists.get(position).getCreateTimeStamp());
			// Both the creation time and now are formatted to minute precision and parsed back, so
			// seconds play no part. diff is created minus now, which is negative for past
			// comments. Math.abs turns the truncated parts into counts.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日HH:mm");     
	           Date curDate = new Date(System.currentTimeMillis());
	           String strtime = formatter.format(curDate);
	           String gettime=gettime(lists.get(position).getCreateTimeStamp());
			try {
				   DateFormat df = new SimpleDateFormat("yyyy年MM月dd日HH:mm");
				   Date d1 = df.parse(gettime);
				   Date d2 = df.parse(strtime);
				   long diff = d1.getTime() - d2.getTime();
				   // Worked example: a comment made 3 h 25 min ago gives diff = -12,300,000 ms.
				   // days = 0; hours = -12,300,000 / 3,600,000 = -3 (truncated toward zero);
				   // minutes = (-12,300,000 + 10,800,000) / 60,000 = -25. The label reads 3 hours
				   // ago.
				   long days = diff / (1000 * 60 * 60 * 24);
				   long hours = (diff-days*(1000 * 60 * 60 * 24))/(1000* 60 * 60);
				   long minutes = (diff-days*(1000 * 60 * 60 * 24)-hours*(1000*60*60))/(1000* 60);
				   // Only the largest non-zero unit is shown. If all three parts are 0 (under a
				   // minute), no branch sets text and the layout's text stays.
				   if(Math.abs(days)!=0)
				   {pltime.setText(Math.abs(days)+"天前");}
				   else if(Math.abs(days)==0&&Math.abs(hours)!=0)
				   {pltime.setText(Math.abs(hours)+"小时前");}
					else if(Math.abs(days)==0&&Math.abs(hours)==0&&Math.abs(minutes)>0){pltime.setText(Math.abs(minutes)+"分钟前");}
				  } catch (ParseException e){
				   Toast.makeText(HuoDongXiangQingActiVity.this,"e:"+e , Toast.LENGTH_LONG).show();
				   e.printStackTrace();
				  }
			// BrreplyUserID comes as a numeric string. Any non-zero value marks a reply, and the
			// content is prefixed with "reply @" and the target's nickname. A non-numeric value
			// throws NumberFormatException here.
			int pluserid=Integer.parseInt(lists.get(position).getBrreplyUserID());
			if(pluserid!=0){
				String str=lists.get(position).getContent();
				try {
					// Content is stored URL-encoded, because pinglunpost encodes it with
					// URLEncoder, so it is decoded back here; a plus sign becomes a space. UTF-8
					// is a required charset, so the catch is not reached in practice.
					String utf_8jie = URLDecoder.decode(str, "utf-8");
					plneirong.setText("回复@"+lists.get(position).getBrreplyNickName()+":"+utf_8jie);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}else{
				String str=lists.get(position).getContent();
				try {
					String utf_8jie = URLDecoder.decode(str, "utf-8");
					plneirong.setText(utf_8jie);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			// Liking is allowed only when IsLike is "false". The ids are taken from pinglunmodel
			// at the same position, which matches because arylist was filled from that very list.
			// The fields must be set before the thread starts, since dianzanpost reads them.
			appdianzan.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(lists.get(position).getIsLike().equals("false")){
					 posint=position;
					ActivityCommentID=pinglunmodel.getData().getList().get(position).getActivityCommentID();
					NoticeUserID=pinglunmodel.getData().getList().get(position).getUserID();
					CommentContent=pinglunmodel.getData().getList().get(position).getContent();
					new Thread(dianzanpost).start();
					}else{
						Toast.makeText(HuoDongXiangQingActiVity.this, "该评论已经赞过了", Toast.LENGTH_SHORT).show();
					}
				}
			});
			// Tapping the left area of a row makes its author the reply target, unless it is the
			// current user. The nickname and numeric id are stored for pinglunpost, the edit box
			// takes focus with a matching hint, and the keyboard is toggled open.
			leftrela.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					checkid=1;
					if(!lists.get(position).getUserID().equals(Util.USERID)){
					CommentContent1=lists.get(position).getNickName();
					// parseInt requires a numeric user id string. BrreplyUserID keeps it as an
					// int, and pinglunpost sends it back as a string.
					BrreplyUserID=Integer.parseInt(lists.get(position).getUserID());
					pinglunedit.requestFocus();
					pinglunedit.setHint("回复@"+lists.get(position).getNickName());
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					    imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
					}else{
						Toast.makeText(HuoDongXiangQingActiVity.this, "不能回复自己哦! :(", Toast.LENGTH_LONG).show();
					}
				}
			});
			return convertView;
		}
		
	}
	//获取热门评论的线程
	public Runnable getremenpinglun = new Runnable() {
		
		@Override
		public void run() {
			// Asks for page 1 of the hot comments: IsHot is "true", and the token goes in the
			// query string. The result string is passed on unchanged.
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			postParams.add(new BasicNameValuePair("IsHot", "true"));
			postParams.add(new BasicNameValuePair("ActivityID", ActivityID));
			postParams.add(new BasicNameValuePair("pageIndex", "1"));
			String result = HttpConnection.httpClientPost("http://203.0.113.1/Activity/GetActivityComments"
			+ "?Token="+Util.TOKEN,postParams);
			// The worker thread cannot touch views, so the reply goes through the Handler, which
			// runs on the main thread where the activity was created.
			Message message = new Message(); message.obj = result; 
			getremenpinglunhandler.sendMessage(message);
		}
	};
	//获取热门评论的线程的handler
	public Handler getremenpinglunhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String getstr=msg.obj.toString();
			try {
				JSONObject jsonObject = new JSONObject(getstr);
				String getcodeString=jsonObject.getString("Code");
				// "100" is the only code treated as success. Any other code just shows a toast and
				// leaves the hot section as it was.
				if (!getcodeString.equals("100")) {
					Toast.makeText(HuoDongXiangQingActiVity.this, "数据加载出错,请检查网络!", Toast.LENGTH_SHORT).show();
				}else{
					Gson gson=new Gson();
					remenpinglunmodel=gson.fromJson(msg.obj.toString(), HuoDongXiangQingReMenPingLunModel.class);
					// The list is cleared and refilled in place, so click handlers registered
					// earlier read the new entries by index.
					arylist1.clear();
					arylist1.addAll(remenpinglunmodel.getData().getList());
					// An empty list hides the whole hot section. A non-empty one shows it and
					// turns rows two and three back on, so that a smaller later result can hide
					// them again in its own branch.
					if(arylist1.size()==0){
						xiangguan.setVisibility(View.GONE);
						hdxqlist.setVisibility(View.GONE);
						
					}else{
						xiangguan.setVisibility(View.VISIBLE);
						hdxqlist.setVisibility(View.VISIBLE);
						twotitle.setVisibility(View.VISIBLE);
						thrtitle.setVisibility(View.VISIBLE);
					}
					// Three or more items: rows one to three are filled from indexes 0 to 2, and
					// any further items are ignored.
					if(arylist1.size()>=3){
						AQuery mAQuery = new AQuery(headView);
						mAQuery.id(R.id.oneuserimg).image("http://203.0.113.1"+arylist1.get(0).getHeadImg(), true, true);
						mAQuery.id(R.id.twouserimg).image("http://203.0.113.1"+arylist1.get(1).getHeadImg(), true, true);
						mAQuery.id(R.id.thruserimg).image("http://203.0.113.1"+arylist1.get(2).getHeadImg(), true, true);
						oneuserimg.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent headcentent=new Intent(HuoDongXiangQingActiVity.this, CententActiVity.class);
								headcentent.putExtra("cid", arylist1.get(0).getUserID());
								headcentent.putExtra("viewerid", Util.USERID);
								startActivity(headcentent);
							}
						});
						twouserimg.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent headcentent=new Intent(HuoDongXiangQingActiVity.this, CententActiVity.class);
								headcentent.putExtra("cid", arylist1.get(1).getUserID());
								headcentent.putExtra("viewerid", Util.USERID);
								startActivity(headcentent);
							}
						});
						thruserimg.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent headcentent=new Intent(HuoDongXiangQingActiVity.this, CententActiVity.class);
								headcentent.putExtra("cid", arylist1.get(2).getUserID());
								headcentent.putExtra("viewerid", Util.USERID);
								startActivity(headcentent);
							}
						});
						// Each row gets the liked style only when its IsLike is "true".
						String oneislike=arylist1.get(0).getIsLike();
						String twoislike=arylist1.get(1).getIsLike();
						String thrislike=arylist1.get(2).getIsLike();
						if(oneislike.equals("true")){
							onedianzanbiaoti.setBackgroundResource(R.drawable.like);
							oneappdianzan.setBackgroundDrawable(getResources().getDrawable(R.drawable.guanzhu_biankaung));
							
								onedianzantext.setTextColor(getResources().getColor(R.color.haha));
						}
						if(twoislike.equals("true")){
							twodianzanbiaoti.setBackgroundResource(R.drawable.like);
							twoappdianzan.setBackgroundDrawable(getResources().getDrawable(R.drawable.guanzhu_biankaung));
							
								twodianzantext.setTextColor(getResources().getColor(R.color.haha));
						}
						if(thrislike.equals("true")){
							thrdianzanbiaoti.setBackgroundResource(R.drawable.like);
							thrappdianzan.setBackgroundDrawable(getResources().getDrawable(R.drawable.guanzhu_biankaung));
							
								thrdianzantext.setTextColor(getResources().getColor(R.color.haha));
						}
						if(arylist1.get(0).getUserType().equals("3")){
							oneVip_system.setVisibility(View.VISIBLE);
						}
						else{
							oneVip_system.setVisibility(View.GONE);
						}
						if(arylist1.get(1).getUserType().equals("3")){
							twoVip_system.setVisibility(View.VISIBLE);
						}
						else{
							twoVip_system.setVisibility(View.GONE);
						}
						if(arylist1.get(2).getUserType().equals("3")){
							thrVip_system.setVisibility(View.VISIBLE);
						}
						else{
							thrVip_system.setVisibility(View.GONE);
						}
						onedianzantext.setText(arylist1.get(0).getLikeCount());
						twodianzantext.setText(arylist1.get(1).getLikeCount());
						thrdianzantext.setText(arylist1.get(2).getLikeCount());
						oneplusername.setText(arylist1.get(0).getNickName());
						twoplusername.setText(arylist1.get(1).getNickName());
						thrplusername.setText(arylist1.get(2).getNickName());
						// Same relative-time calculation as the adapter rows, done for each of the
						// three items against one shared "now".
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日HH:mm");     
				           Date curDate = new Date(System.currentTimeMillis());
				           String strtime = formatter.format(curDate);
				           String onenewtimes=gettime(arylist1.get(0).getCreateTimeStamp());
				           String twonewtimes=gettime(arylist1.get(1).getCreateTimeStamp());
				           String thrnewtimes=gettime(arylist1.get(2).getCreateTimeStamp());
							try {
								   DateFormat df = new SimpleDateFormat("yyyy年MM月dd日HH:mm");
								   Date d1 = df.parse(onenewtimes);
								   Date d2 = df.parse(strtime);
								   Date d3 = df.parse(twonewtimes);
								   Date d4 = df.parse(thrnewtimes);
								   // Row one. The days, hours and minutes are truncated parts of
								   // created minus now, and the largest non-zero unit is shown.
								   long diff = d1.getTime() - d2.getTime();
								   long days = diff / (1000 * 60 * 60 * 24);
								   long hours = (diff-days*(1000 * 60 * 60 * 24))/(1000* 60 * 60);
								   long minutes = (diff-days*(1000 * 60 * 60 * 24)-hours*(1000*60*60))/(1000* 60);
								   if(Math.abs(days)!=0)
								   {onepltime.setText(Math.abs(days)+"天前");}
								   else if(Math.abs(days)==0&&Math.abs(hours)!=0)
								   {onepltime.setText(Math.abs(hours)+"小时前");}
									else if(Math.abs(days)==0&&Math.abs(hours)==0&&Math.abs(minutes)>0)
									{onepltime.setText(Math.abs(minutes)+"分钟前");}
									// Row two, the same calculation with d3.
									long diff1 = d3.getTime() - d2.getTime();
								   long days1 = diff1 / (1000 * 60 * 60 * 24);
								   long hours1 = (diff1-days1*(1000 * 60 * 60 * 24))/(1000* 60 * 60);
								   long minutes1 = (diff1-days1*(1000 * 60 * 60 * 24)-hours1*(1000*60*60))/(1000* 60);
								   if(Math.abs(days1)!=0)
								   {twopltime.setText(Math.abs(days1)+"天前");}
								   else if(Math.abs(days1)==0&&Math.abs(hours1)!=0)
								   {twopltime.setText(Math.abs(hours1)+"小时前");}
									else if(Math.abs(days1)==0&&Math.abs(hours1)==0&&Math.abs(minutes1)>0){twopltime.setText(Math.abs(minutes1)+"分钟前");}
									// Row three, the same calculation with d4.
									long diff11 = d4.getTime() - d2.getTime();
								   long days11 = diff11 / (1000 * 60 * 60 * 24);
								   long hours11 = (diff11-days11*(1000 * 60 * 60 * 24))/(1000* 60 * 60);
								   long minutes11 = (diff11-days11*(1000 * 60 * 60 * 24)-hours11*(1000*60*60))/(1000* 60);
								   if(Math.abs(days11)!=0)
								   {thrpltime.setText(Math.abs(days11)+"天前");}
								   else if(Math.abs(days11)==0&&Math.abs(hours11)!=0)
								   {thrpltime.setText(Math.abs(hours11)+"小时前");}
									else if(Math.abs(days11)==0&&Math.abs(hours11)==0&&Math.abs(minutes11)>0){thrpltime.setText(Math.abs(minutes11)+"分钟前");}
								  } catch (ParseException e){
								   Toast.makeText(HuoDongXiangQingActiVity.this,"e:"+e , Toast.LENGTH_LONG).show();
								   e.printStackTrace();
								  }
							// Non-zero reply ids add the "reply @" prefix. Each content string is
							// URL-decoded as in the adapter.
							int onehuifu=Integer.parseInt(arylist1.get(0).getBrreplyUserID());
							int twohuifu=Integer.parseInt(arylist1.get(1).getBrreplyUserID());
							int thrhuifu=Integer.parseInt(arylist1.get(2).getBrreplyUserID());
							String str;
							if(onehuifu!=0){
								 str=arylist1.get(0).getContent();
								try {
									String utf_8jie = URLDecoder.decode(str, "utf-8");
									oneplneirong.setText("回复@"+arylist1.get(0).getBrreplyNickName()+":"+utf_8jie);
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}else{
								 str=arylist1.get(0).getContent();
								try {
									String utf_8jie = URLDecoder.decode(str, "utf-8");
									oneplneirong.setText(utf_8jie);
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}
							if(twohuifu!=0){
								 str=arylist1.get(1).getContent();
								try {
									String utf_8jie = URLDecoder.decode(str, "utf-8");
									twoplneirong.setText("回复@"+arylist1.get(1).getBrreplyNickName()+":"+utf_8jie);
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}else{
								 str=arylist1.get(1).getContent();
								try {
									String utf_8jie = URLDecoder.decode(str, "utf-8");
									twoplneirong.setText(utf_8jie);
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}
							if(thrhuifu!=0){
								 str=arylist1.get(2).getContent();
								try {
									String utf_8jie = URLDecoder.decode(str, "utf-8");
									thrplneirong.setText("回复@"+arylist1.get(2).getBrreplyNickName()+":"+utf_8jie);
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}else{
								 str=arylist1.get(2).getContent();
								try {
									String utf_8jie = URLDecoder.decode(str, "utf-8");
									thrplneirong.setText(utf_8jie);
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}
							// Hot-row likes give the liked border right away, before the request,
							// then rely on the refresh that dianzanhandler triggers. posint is not
							// touched, so the regular list's selection is unaffected.
							oneappdianzan.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									if(arylist1.get(0).getIsLike().equals("false")){
										ActivityCommentID=remenpinglunmodel.getData().getList().get(0).getActivityCommentID();
										NoticeUserID=remenpinglunmodel.getData().getList().get(0).getUserID();
										CommentContent=remenpinglunmodel.getData().getList().get(0).getContent();
										oneappdianzan.setBackgroundDrawable(getResources().getDrawable(R.drawable.guanzhu_biankaung));
										new Thread(dianzanpost).start();
									}else{
										Toast.makeText(HuoDongXiangQingActiVity.this, "该评论已经赞过了", Toast.LENGTH_SHORT).show();
									}
								}
							});
							twoappdianzan.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									if(arylist1.get(1).getIsLike().equals("false")){
										ActivityCommentID=remenpinglunmodel.getData().getList().get(1).getActivityCommentID();
										NoticeUserID=remenpinglunmodel.getData().getList().get(1).getUserID();
										CommentContent=remenpinglunmodel.getData().getList().get(1).getContent();
										twoappdianzan.setBackgroundDrawable(getResources().getDrawable(R.drawable.guanzhu_biankaung));
										new Thread(dianzanpost).start();
									}else{
										Toast.makeText(HuoDongXiangQingActiVity.this, "该评论已经赞过了", Toast.LENGTH_SHORT).show();
									}
								}
							});
							thrappdianzan.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									if(arylist1.get(2).getIsLike().equals("false")){
										ActivityCommentID=remenpinglunmodel.getData().getList().get(2).getActivityCommentID();
										NoticeUserID=remenpinglunmodel.getData().getList().get(2).getUserID();
										CommentContent=remenpinglunmodel.getData().getList().get(2).getContent();
										thrappdianzan.setBackgroundDrawable(getResources().getDrawable(R.drawable.guanzhu_biankaung));
										new Thread(dianzanpost).start();
									}else{
										Toast.makeText(HuoDongXiangQingActiVity.this, "该评论已经赞过了", Toast.LENGTH_SHORT).show();
									}
								}
							});
		
							// Same reply-target selection as the adapter rows: the current user
							// cannot reply to themselves.
							oneleftrela.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									checkid=1;
									if(!arylist1.get(0).getUserID().equals(Util.USERID)){
										CommentContent1=arylist1.get(0).getNickName();
										BrreplyUserID=Integer.parseInt(arylist1.get(0).getUserID());
										pinglunedit.requestFocus();
										pinglunedit.setHint("回复@"+arylist1.get(0).getNickName());
										InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
									    imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
									}else{
										Toast.makeText(HuoDongXiangQingActiVity.this, "不能回复自己哦! :(", Toast.LENGTH_LONG).show();
									}
								}
							});
							twoleftrela.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									checkid=1;
									if(!arylist1.get(1).getUserID().equals(Util.USERID)){
									CommentContent1=arylist1.get(1).getNickName();
									BrreplyUserID=Integer.parseInt(arylist1.get(1).getUserID());
									pinglunedit.requestFocus();
									pinglunedit.setHint("回复@"+arylist1.get(1).getNickName());
									InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
								    imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
									}else{
										Toast.makeText(HuoDongXiangQingActiVity.this, "不能回复自己哦! :(", Toast.LENGTH_LONG).show();
									}
								}
							});	
							thrleftrela.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									checkid=1;
									if(!arylist1.get(2).getUserID().equals(Util.USERID)){
									CommentContent1=arylist1.get(2).getNickName();
									BrreplyUserID=Integer.parseInt(arylist1.get(2).getUserID());
									pinglunedit.requestFocus();
									pinglunedit.setHint("回复@"+arylist1.get(2).getNickName());
										InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
									    imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
									}else{
										Toast.makeText(HuoDongXiangQingActiVity.this, "不能回复自己哦! :(", Toast.LENGTH_LONG).show();
									}
								}
							});
					}else if(arylist1.size()==2){
						thrtitle.setVisibility(View.GONE);
						AQuery mAQuery = new AQuery(headView);
						mAQuery.id(R.id.oneuserimg).image("http://203.0.113.1"+arylist1.get(0).getHeadImg(), true, true);
						mAQuery.id(R.id.twouserimg).image("http://203.0.113.1"+arylist1.get(1).getHeadImg(), true, true);
						oneuserimg.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent headcentent=new Intent(HuoDongXiangQingActiVity.this, CententActiVity.class);
								headcentent.putExtra("cid", arylist1.get(0).getUserID());
								headcentent.putExtra("viewerid", Util.USERID);
								startActivity(headcentent);
							}
						});
						twouserimg.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent headcentent=new Intent(HuoDongXiangQingActiVity.this, CententActiVity.class);
								headcentent.putExtra("cid", arylist1.get(1).getUserID());
								headcentent.putExtra("viewerid", Util.USERID);
								startActivity(headcentent);
							}
						});
				
						String oneislike=arylist1.get(0).getIsLike();
						String twoislike=arylist1.get(1).getIsLike();
						if(oneislike.equals("true")){
							onedianzanbiaoti.setBackgroundResource(R.drawable.like);
							oneappdianzan.setBackgroundDrawable(getResources().getDrawable(R.drawable.guanzhu_biankaung));
							
								onedianzantext.setTextColor(getResources().getColor(R.color.haha));
						}
						if(twoislike.equals("true")){
							twodianzanbiaoti.setBackgroundResource(R.drawable.like);
							twoappdianzan.setBackgroundDrawable(getResources().getDrawable(R.drawable.guanzhu_biankaung));
							
								twodianzantext.setTextColor(getResources().getColor(R.color.haha));
						}
						if(arylist1.get(0).getUserType().equals("3")){
							oneVip_system.setVisibility(View.VISIBLE);
						}
						else{
							oneVip_system.setVisibility(View.GONE);
						}
						if(arylist1.get(1).getUserType().equals("3")){
							twoVip_system.setVisibility(View.VISIBLE);
						}
						else{
							twoVip_system.setVisibility(View.GONE);
						}
						onedianzantext.setText(arylist1.get(0).getLikeCount());
						twodianzantext.setText(arylist1.get(1).getLikeCount());
						oneplusername.setText(arylist1.get(0).getNickName());
						twoplusername.setText(arylist1.get(1).getNickName());
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日HH:mm");     
				           Date curDate = new Date(System.currentTimeMillis());
				           String strtime = formatter.format(curDate);
				           String onenewtimes=gettime(arylist1.get(0).getCreateTimeStamp());
				           String twonewtimes=gettime(arylist1.get(1).getCreateTimeStamp());
							try {
								   DateFormat df = new SimpleDateFormat("yyyy年MM月dd日HH:mm");
								   Date d1 = df.parse(onenewtimes);
								   Date d2 = df.parse(strtime);
								   Date d3 = df.parse(twonewtimes);
								   long diff = d1.getTime() - d2.getTime();
								   long days = diff / (1000 * 60 * 60 * 24);
								   long hours = (diff-days*(1000 * 60 * 60 * 24))/(1000* 60 * 60);
								   long minutes = (diff-days*(1000 * 60 * 60 * 24)-hours*(1000*60*60))/(1000* 60);
								   if(Math.abs(days)!=0)
								   {onepltime.setText(Math.abs(days)+"天前");}
								   else if(Math.abs(days)==0&&Math.abs(hours)!=0)
								   {onepltime.setText(Math.abs(hours)+"小时前");}
									else if(Math.abs(days)==0&&Math.abs(hours)==0&&Math.abs(minutes)>0)
									{onepltime.setText(Math.abs(minutes)+"分钟前");}
									long diff1 = d3.getTime() - d2.getTime();
								   long days1 = diff1 / (1000 * 60 * 60 * 24);
								   long hours1 = (diff1-days1*(1000 * 60 * 60 * 24))/(1000* 60 * 60);
								   long minutes1 = (diff1-days1*(1000 * 60 * 60 * 24)-hours1*(1000*60*60))/(1000* 60);
								   if(Math.abs(days1)!=0)
								   {twopltime.setText(Math.abs(days1)+"天前");}
								   else if(Math.abs(days1)==0&&Math.abs(hours1)!=0)
								   {twopltime.setText(Math.abs(hours1)+"小时前");}
									else if(Math.abs(days1)==0&&Math.abs(hours1)==0&&Math.abs(minutes1)>0){twopltime.setText(Math.abs(minutes1)+"分钟前");}
								  } catch (ParseException e){
								   Toast.makeText(HuoDongXiangQingActiVity.this,"e:"+e , Toast.LENGTH_LONG).show();
								   e.printStackTrace();
								  }
							
							int onehuifu=Integer.parseInt(arylist1.get(0).getBrreplyUserID());
							int twohuifu=Integer.parseInt(arylist1.get(1).getBrreplyUserID());
							String str;
							if(onehuifu!=0){
								 str=arylist1.get(0).getContent();
								try {
									String utf_8jie = URLDecoder.decode(str, "utf-8");
									oneplneirong.setText("回复@"+arylist1.get(0).getBrreplyNickName()+":"+utf_8jie);
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}else{
								 str=arylist1.get(0).getContent();
								try {
									String utf_8jie = URLDecoder.decode(str, "utf-8");
									oneplneirong.setText(utf_8jie);
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}
							if(twohuifu!=0){
								 str=arylist1.get(1).getContent();
								try {
									String utf_8jie = URLDecoder.decode(str, "utf-8");
									twoplneirong.setText("回复@"+arylist1.get(1).getBrreplyNickName()+":"+utf_8jie);
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}else{
								 str=arylist1.get(1).getContent();
								try {
									String utf_8jie = URLDecoder.decode(str, "utf-8");
									twoplneirong.setText(utf_8jie);
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}
							oneappdianzan.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									if(arylist1.get(0).getIsLike().equals("false")){
										ActivityCommentID=remenpinglunmodel.getData().getList().get(0).getActivityCommentID();
										NoticeUserID=remenpinglunmodel.getData().getList().get(0).getUserID();
										CommentContent=remenpinglunmodel.getData().getList().get(0).getContent();
										oneappdianzan.setBackgroundDrawable(getResources().getDrawable(R.drawable.guanzhu_biankaung));
										new Thread(dianzanpost).start();
									}else{
										Toast.makeText(HuoDongXiangQingActiVity.this, "该评论已经赞过了", Toast.LENGTH_SHORT).show();
									}
								}
							});
							twoappdianzan.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									if(arylist1.get(1).getIsLike().equals("false")){
										ActivityCommentID=remenpinglunmodel.getData().getList().get(1).getActivityCommentID();
										NoticeUserID=remenpinglunmodel.getData().getList().get(1).getUserID();
										CommentContent=remenpinglunmodel.getData().getList().get(1).getContent();
										twoappdianzan.setBackgroundDrawable(getResources().getDrawable(R.drawable.guanzhu_biankaung));
										new Thread(dianzanpost).start();
									}else{
										Toast.makeText(HuoDongXiangQingActiVity.this, "该评论已经赞过了", Toast.LENGTH_SHORT).show();
									}
								}
							});
							
		
							oneleftrela.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									checkid=1;
									if(!arylist1.get(0).getUserID().equals(Util.USERID)){
										CommentContent1=arylist1.get(0).getNickName();
										BrreplyUserID=Integer.parseInt(arylist1.get(0).getUserID());
										pinglunedit.requestFocus();
										pinglunedit.setHint("回复@"+arylist1.get(0).getNickName());
										InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
									    imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
									}else{
										Toast.makeText(HuoDongXiangQingActiVity.this, "不能回复自己哦! :(", Toast.LENGTH_LONG).show();
									}
									
								}
							});
							twoleftrela.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									checkid=1;
									if(!arylist1.get(1).getUserID().equals(Util.USERID)){
									CommentContent1=arylist1.get(1).getNickName();
									BrreplyUserID=Integer.parseInt(arylist1.get(1).getUserID());
									pinglunedit.requestFocus();
									pinglunedit.setHint("回复@"+arylist1.get(1).getNickName());
										InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
									    imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
									}else{
										Toast.makeText(HuoDongXiangQingActiVity.this, "不能回复自己哦! :(", Toast.LENGTH_LONG).show();
									}
									
								}
							});
					}else if(arylist1.size()==1){
						twotitle.setVisibility(View.GONE);
						thrtitle.setVisibility(View.GONE);
						AQuery mAQuery = new AQuery(headView);
						mAQuery.id(R.id.oneuserimg).image("http://203.0.113.1"+arylist1.get(0).getHeadImg(), true, true);
						oneuserimg.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent headcentent=new Intent(HuoDongXiangQingActiVity.this, CententActiVity.class);
								headcentent.putExtra("cid", arylist1.get(0).getUserID());
								headcentent.putExtra("viewerid", Util.USERID);
								startActivity(headcentent);
							}
						});
				
						String oneislike=arylist1.get(0).getIsLike();
						if(oneislike.equals("true")){
							onedianzanbiaoti.setBackgroundResource(R.drawable.like);
							oneappdianzan.setBackgroundDrawable(getResources().getDrawable(R.drawable.guanzhu_biankaung));
							
								onedianzantext.setTextColor(getResources().getColor(R.color.haha));
						}
						if(arylist1.get(0).getUserType().equals("3")){
							oneVip_system.setVisibility(View.VISIBLE);
						}
						else{
							oneVip_system.setVisibility(View.GONE);
						}
						onedianzantext.setText(arylist1.get(0).getLikeCount());
						oneplusername.setText(arylist1.get(0).getNickName());
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日HH:mm");     
				           Date curDate = new Date(System.currentTimeMillis());
				           String strtime = formatter.format(curDate);
				           String onenewtimes=gettime(arylist1.get(0).getCreateTimeStamp());
							try {
								   DateFormat df = new SimpleDateFormat("yyyy年MM月dd日HH:mm");
								   Date d1 = df.parse(onenewtimes);
								   Date d2 = df.parse(strtime);
								   long diff = d1.getTime() - d2.getTime();
								   long days = diff / (1000 * 60 * 60 * 24);
								   long hours = (diff-days*(1000 * 60 * 60 * 24))/(1000* 60 * 60);
								   long minutes = (diff-days*(1000 * 60 * 60 * 24)-hours*(1000*60*60))/(1000* 60);
								   if(Math.abs(days)!=0)
								   {onepltime.setText(Math.abs(days)+"天前");}
								   else if(Math.abs(days)==0&&Math.abs(hours)!=0)
								   {onepltime.setText(Math.abs(hours)+"小时前");}
									else if(Math.abs(days)==0&&Math.abs(hours)==0&&Math.abs(minutes)>0){onepltime.setText(Math.abs(minutes)+"分钟前");}
								  } catch (ParseException e){
								   Toast.makeText(HuoDongXiangQingActiVity.this,"e:"+e , Toast.LENGTH_LONG).show();
								   e.printStackTrace();
								  }
							int onehuifu=Integer.parseInt(arylist1.get(0).getBrreplyUserID());
							String str;
							if(onehuifu!=0){
								 str=arylist1.get(0).getContent();
								try {
									String utf_8jie = URLDecoder.decode(str, "utf-8");
									oneplneirong.setText("回复@"+arylist1.get(0).getBrreplyNickName()+":"+utf_8jie);
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}else{
								 str=arylist1.get(0).getContent();
								try {
									String utf_8jie = URLDecoder.decode(str, "utf-8");
									oneplneirong.setText(utf_8jie);
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}
							
							oneappdianzan.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									if(arylist1.get(0).getIsLike().equals("false")){
										ActivityCommentID=remenpinglunmodel.getData().getList().get(0).getActivityCommentID();
										NoticeUserID=remenpinglunmodel.getData().getList().get(0).getUserID();
										CommentContent=remenpinglunmodel.getData().getList().get(0).getContent();
										oneappdianzan.setBackgroundDrawable(getResources().getDrawable(R.drawable.guanzhu_biankaung));
										new Thread(dianzanpost).start();
									}else{
										Toast.makeText(HuoDongXiangQingActiVity.this, "该评论已经赞过了", Toast.LENGTH_SHORT).show();
									}
								}
							});		
							oneleftrela.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									checkid=1;
									if(!arylist1.get(0).getUserID().equals(Util.USERID)){
										CommentContent1=arylist1.get(0).getNickName();
										BrreplyUserID=Integer.parseInt(arylist1.get(0).getUserID());
										pinglunedit.requestFocus();
										pinglunedit.setHint("回复@"+arylist1.get(0).getNickName());
											InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
										    imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
									}else{
										Toast.makeText(HuoDongXiangQingActiVity.this, "不能回复自己哦! :(", Toast.LENGTH_LONG).show();
									}
								}
							});
					}
					}
				} catch (JSONException e) {
					// This catches only JSONException, from reading "Code".
					e.printStackTrace();
				}
		}
	};
	//获取评论的线程
	public Runnable getpinglun = new Runnable() {
		@Override
		public void run() {
			// Same endpoint as the hot comments, but with IsHot "false". Only page 1 is requested.
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			postParams.add(new BasicNameValuePair("IsHot", "false"));
			postParams.add(new BasicNameValuePair("ActivityID", ActivityID));
			postParams.add(new BasicNameValuePair("pageIndex", "1"));
			String result = HttpConnection.httpClientPost("http://203.0.113.1/Activity/GetActivityComments"
			+ "?Token="+Util.TOKEN,postParams);
			Message message = new Message(); message.obj = result;
			getpinglunhandler.sendMessage(message);
		}
	};
	//获取评论的线程的handler
		public Handler getpinglunhandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				String getstr=msg.obj.toString();
				
				try{
					JSONObject jsonObject = new JSONObject(getstr);
					String getcodeString=jsonObject.getString("Code");
					if (!getcodeString.equals("100")) {
						Toast.makeText(HuoDongXiangQingActiVity.this, "数据加载出错,请检查网络!", Toast.LENGTH_SHORT).show();
						}else{
							
							Gson gson=new Gson();
							pinglunmodel=gson.fromJson(msg.obj.toString(), HuoDongXiangQingPingLunModel.class);
							arylist.clear();
							arylist.addAll(pinglunmodel.getData().getList());
							// A new adapter is built over the same arylist on every refresh and
							// set on the list, so all rows are bound again.
							myAdapter = new MyAdapter(arylist);
							myAdapter.notifyDataSetChanged();
							listView.setAdapter(myAdapter);
							// With no comments, keyc is shown and xiangguan1 hidden. With at least
							// one, the reverse.
							if(arylist.size()>0){keyc.setVisibility(View.GONE);}else{keyc.setVisibility(View.VISIBLE);}
							if(arylist.size()==0){xiangguan1.setVisibility(View.GONE);} else{xiangguan1.setVisibility(View.VISIBLE);}
							// bott is cleared here, so only the first refresh after a submit runs
							// this scroll.
							if(bott==true){bott=false;listView.setSelection(listView.getBottom());}
							// After a like, the liked row is selected again. Position 0 is also
							// the initial value, so liking the first row causes no selection.
							if(posint!=0){
								listView.setSelection(posint);
							}
						}
						} catch (JSONException e) {
							e.printStackTrace();
						}
				
			}
		};
	//获取详情的线程
	public Runnable gethttp = new Runnable() {
		@Override
		public void run() {
			// The detail is fetched with a GET that carries the token and ActivityId as query
			// parameters.
			String uriAPI ="http://203.0.113.1/Activity/GetActivityDetail?Token="+Util.TOKEN+"&ActivityId="+ActivityID;
			HttpGet httpRequest = new HttpGet(uriAPI);
			try {
				HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
				String strResult = EntityUtils.toString(httpResponse.getEntity());
				Message message = new Message();
				message.obj = strResult;
				gethttphandler.sendMessage(message);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				// On a protocol or I/O failure, a small JSON with Code "-1" is posted. The handler
				// then still stops the spinner and shows the load-error toast.
				gethttphandler.obtainMessage(0, "{\"Code\":\"-1\",\"Data\":null}").sendToTarget();
			} catch (IOException e) {
				e.printStackTrace();
				gethttphandler.obtainMessage(0, "{\"Code\":\"-1\",\"Data\":null}").sendToTarget();
			}
		}
	};
	//获取详情的线程的handler
	public Handler gethttphandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
				String getstr=msg.obj.toString();
				try {
					// The spinner stops before parsing, so it stops even when the body is bad.
					mProg.setVisibility(View.GONE);
					anim.stop();
					JSONObject jsonObject;
					jsonObject = new JSONObject(getstr);
					String getcodeString=jsonObject.getString("Code");
					// org.json returns a JSON null as the string "null". So a "100" response whose
					// Data is null is treated as a deleted activity: a toast, then the page
					// closes.
					String data1=jsonObject.getString("Data");
					if (!getcodeString.equals("100")) {
						Toast.makeText(HuoDongXiangQingActiVity.this, "数据加载出错,请检查网络!", Toast.LENGTH_SHORT).show();
					}else if(data1.equals("null")){
						Toast.makeText(HuoDongXiangQingActiVity.this, "该活动已被删除", Toast.LENGTH_SHORT).show();
						finish();
					}
					else{
						mProg.setVisibility(View.GONE);
						anim.stop();
						Gson gson=new Gson();
						model=gson.fromJson(msg.obj.toString(), HuoDongXiangQingModel.class);
						AQuery mAQuery = new AQuery(headView);
						// The cover image goes into the header's "back" view. The same full URL is
						// kept in imgurl as the share image.
						mAQuery.id(R.id.back).image("http://203.0.113.1"+model.getData().getCoverImgs(), true, true);
						title=model.getData().getTitle();
						imgurl="http://203.0.113.1"+model.getData().getCoverImgs();
						kantext.setText(model.getData().getWatchCount());
						kantext.setTextColor(getResources().getColor(R.color.white));
						pingluntext.setText(model.getData().getCommentCount());
						pingluntext.setTextColor(getResources().getColor(R.color.white));
						headtext.setText(model.getData().getContent());
						// LinkMovementMethod makes links in the content text respond to taps.
						headtext.setMovementMethod(LinkMovementMethod.getInstance());
						}
						} catch (Exception e) {
							e.printStackTrace();
						}
					
		}
	};
	//录入点赞记录的线程
	public Runnable dianzanpost = new Runnable() {
		@Override
		public void run() {
			// Sends the liked comment's id, its author as NoticeUserID, its content, the activity
			// id and the current user's id. All of them are read from fields the click handler set
			// just before starting this thread.
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			postParams.add(new BasicNameValuePair("ActivityCommentID", ActivityCommentID));
			postParams.add(new BasicNameValuePair("ActivityID", ActivityID));
			postParams.add(new BasicNameValuePair("NoticeUserID", NoticeUserID));
			postParams.add(new BasicNameValuePair("CommentContent", CommentContent));
			postParams.add(new BasicNameValuePair("UserID",Util.USERID));
			String result = HttpConnection.httpClientPost("http://203.0.113.1/Activity/AddActivityCommentLike"
				+ "?Token="+Util.TOKEN,postParams);
			Message message = new Message(); message.obj = result;
			dianzanhandler.sendMessage(message);
		}
	};
	//录入点赞记录的线程的handler
	public Handler dianzanhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The defaults stay null when parsing fails. "100".equals(getstr) then takes the error
			// branch without a NullPointerException.
			String getstr = null;
			String msgs = null;
			try {
				JSONObject success_Object=new JSONObject(msg.obj.toString());
				getstr=success_Object.getString("Code");
				msgs=success_Object.getString("Msg");
			} catch (JSONException e) {	e.printStackTrace(); }
			// After a successful like, both lists are fetched again, so like counts and liked
			// styles come from the server, not from local edits.
			if("100".equals(getstr)){
				new Thread(getpinglun).start();
				new Thread(getremenpinglun).start();
			}
			else{
				Toast toast=Toast.makeText( HuoDongXiangQingActiVity.this,msgs, Toast.LENGTH_LONG);
				toast.show();
			}
		}
	};
	//  分享监听
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
		public void onResult(SHARE_MEDIA platform) {
    	}
        @Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
    	}
        @Override
		public void onCancel(SHARE_MEDIA platform) {
    	} };
	//录入回复评论记录的线程
	public Runnable pinglunpost = new Runnable() {
	
	@Override
	public void run() {
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		// CommentContent carries the reply target's nickname, empty for a top-level comment.
		// BrreplyUserID is 0 for a top-level comment.
		postParams.add(new BasicNameValuePair("CommentContent", CommentContent1));
		postParams.add(new BasicNameValuePair("ActivityID", ActivityID));
		try {
			// Content is URL-encoded as UTF-8 before sending. That is why every display path runs
			// URLDecoder.decode on comment content.
			String utf_8jia = URLEncoder.encode(pingluntext1, "utf-8");
			postParams.add(new BasicNameValuePair("Content", utf_8jia));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		postParams.add(new BasicNameValuePair("BrreplyUserID", BrreplyUserID+""));
			
		// The token is sent in the query string here as well.
		String result = HttpConnection.httpClientPost("http://203.0.113.1/Activity/PublishActivityComment?token="+Util.TOKEN, postParams);
		Message message = new Message(); message.obj = result;
		pinglunhandler.sendMessage(message);
	}
};
//录入回复评论记录的线程的handler
public Handler pinglunhandler = new Handler(){
	
	@Override
	public void handleMessage(Message msg) {
		String getstr = null;
		String msgs = null;
		try {
			JSONObject success_Object=new JSONObject(msg.obj.toString());
			getstr=success_Object.getString("Code");
			msgs=success_Object.getString("Msg");
			// On success, only the regular comments are fetched again. The edit box is emptied,
			// its default hint restored, and the reply id reset to 0.
			if(getstr.equals("100")){
				new Thread(getpinglun).start();
				pinglunedit.setHint("输入内容发布评论吧");
				pinglunedit.setText("");
				checkid=0;
				BrreplyUserID=0;
		}
			else{
				Toast toast=Toast.makeText( HuoDongXiangQingActiVity.this,msgs, Toast.LENGTH_LONG);
				toast.show();
			}
		} catch (JSONException e) {	e.printStackTrace(); }
	}
};
	//时间戳转日期格式
	public static String gettime(String time){
		SimpleDateFormat format=new SimpleDateFormat("yyyy年MM月dd日HH:mm");
		Long seconds=Long.valueOf(time);
		// The seconds are multiplied by 1000 because Date takes milliseconds.
		return format.format(new Date(seconds.longValue()*1000l));
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// Every activity result is forwarded to the share library.
	UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
}
