/*
 * Shows one user's profile: post, pet, following and fan counts, name, signature, avatar and a
 * follow button, above a four-tab pager of fragments. The viewed user and the viewer come from the
 * intent extras "cid" and "viewerid"; gethttp fetches the profile on a worker thread and
 * gethttphandler fills the views on the main thread, sets isLoaded and records isfowll. Tabs
 * change either by tapping the header blocks or by swiping, and selectcolor lights the underline
 * of the chosen tab. The follow button flips isfowll and opentypeid before guanzhupost sends the
 * change, and guanzhuhandler shows a message only when the Code is not "100". onStart fetches
 * again once at least one load has succeeded, which centent counts.
 */
package com.ralneno.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.ralneno.canshiguanapp.R;
import com.ralneno.centent.fragment.Cntent_chongwu_frag;
import com.ralneno.centent.fragment.Cntent_fensi_frag;
import com.ralneno.centent.fragment.Cntent_guanzhu_frag;
import com.ralneno.centent.fragment.Cntent_tiezi_frag;
import com.ralneno.model.CententModel;
import com.ralneno.utils.AppManager;
import com.ralneno.utils.HttpConnection;
import com.ralneno.utils.Url;
import com.ralneno.utils.Util;
import com.ralneno.views.RoundImageView;
import com.google.gson.Gson;

import java.io.IOException;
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

public class CententActiVity extends FragmentActivity implements View.OnClickListener {
	/** 用户名 */
	private TextView myname;
	/** 用户说明 */
	private TextView myshuoming;
	private ImageView comeback1;
	private RelativeLayout tiezi, chongwu, guanzhu, fensi;
	/** 帖子，宠物，关注数，粉丝文本 */
	private TextView tznum, cwnum, gznum, fsnum;
	private CententModel cModel;
	private Cntent_tiezi_frag tzfrag;
	private Cntent_chongwu_frag cwfrag;
	private Cntent_guanzhu_frag gzfrag;
	private Cntent_fensi_frag fsfrag;
	private ArrayList<Fragment> list;
	private ViewPager pager;
	private View xiabiao1, xiabiao2, xiabiao3, xiabiao4;
	/**
	 * Set true only after a successful profile parse; the follow and message buttons show a
	 * please-wait toast until then.
	 */
	boolean isLoaded = false;
	ArrayList<Integer> img = new ArrayList<Integer>();
	private ImageView meguanzhu, sixin;
	/**
	 * Sent as optionType: 1 when following, 2 when unfollowing.
	 */
	private int opentypeid = 1;
	/**
	 * Starts at -1 and is set to the pager's current item by the adapter's finishUpdate.
	 */
	int currenttab = -1;
	ArrayList<CententModel.data> arylist = new ArrayList<CententModel.data>();
	/**
	 * Count of successful profile loads. onStart runs straight after onCreate, before the first
	 * reply can reach the handler, so it is still 0 there and the first fetch is not repeated;
	 * later restarts see a positive value and reload.
	 */
	int centent = 0;
	/**
	 * Holds the string from getIsFollow; the click handler compares it with "true" to choose
	 * follow or unfollow.
	 */
	String isfowll;
	private String sixinname;
	private ImageView Vip_system;
	private TextView xiugaiziliao;
	private RelativeLayout sixinrela;
	/** 用户头像 */
	private static String USERHEAD;
	private String type;
	private String cid, viewerid;
	private String sexid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me);
		AppManager.getAppManager().addActivity(this);
		Intent gets = getIntent();
		cid = gets.getStringExtra("cid");
		viewerid = gets.getStringExtra("viewerid");
		type = gets.getStringExtra("type");
		// Copied into a static field of Util so code outside this activity can read the viewed
		// user's id.
		Util.CID = cid;
		init();
		if (Util.isNetworkAvailable(this))
			new Thread(gethttp).start();
		else
			Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onStart() {
		if (centent > 0)
			new Thread(gethttp).start();
		super.onStart();
	}

	public void init() {

		xiugaiziliao = (TextView) findViewById(R.id.xiugaiziliao);
		xiugaiziliao.setOnClickListener(this);
		Vip_system = (ImageView) findViewById(R.id.Vip_system);
		sixinrela = (RelativeLayout) findViewById(R.id.sixinrela);
		tznum = (TextView) findViewById(R.id.tznum);
		cwnum = (TextView) findViewById(R.id.cwnum);
		gznum = (TextView) findViewById(R.id.gznum);
		fsnum = (TextView) findViewById(R.id.fsnum);
		pager = (ViewPager) findViewById(R.id.pager);
		myname = (TextView) findViewById(R.id.myname);
		myshuoming = (TextView) findViewById(R.id.myshuoming);
		tiezi = (RelativeLayout) findViewById(R.id.tiezi);
		tiezi.setOnClickListener(this);
		chongwu = (RelativeLayout) findViewById(R.id.chongwu);
		chongwu.setOnClickListener(this);
		guanzhu = (RelativeLayout) findViewById(R.id.guanzhu);
		guanzhu.setOnClickListener(this);
		fensi = (RelativeLayout) findViewById(R.id.fensi);
		fensi.setOnClickListener(this);
		tzfrag = new Cntent_tiezi_frag();
		cwfrag = new Cntent_chongwu_frag();
		gzfrag = new Cntent_guanzhu_frag();
		fsfrag = new Cntent_fensi_frag();
		comeback1 = (ImageView) findViewById(R.id.comeback);
		comeback1.setOnClickListener(this);
		xiabiao1 = findViewById(R.id.xiabiao1);
		xiabiao2 = findViewById(R.id.xiabiao2);
		xiabiao3 = findViewById(R.id.xiabiao3);
		xiabiao4 = findViewById(R.id.xiabiao4);
		meguanzhu = (ImageView) findViewById(R.id.meguanzhu);
		meguanzhu.setOnClickListener(this);
		sixin = (ImageView) findViewById(R.id.sixin);
		sixin.setOnClickListener(this);
		// The order of this list fixes the tab indices used by onClick and selectcolor: 0 tzfrag,
		// 1 cwfrag, 2 gzfrag, 3 fsfrag.
		list = new ArrayList<Fragment>();
		list.add(tzfrag);
		list.add(cwfrag);
		list.add(gzfrag);
		list.add(fsfrag);
		pager.setAdapter(new MyFrageStatePagerAdapter(getSupportFragmentManager()));

		// The "type" extra picks the starting tab: "guanzhu" opens index 2 and "fensi" opens index
		// 3; a null or other value leaves tab 0 with no underline set here.
		if (type != null) {
			if (type.equals("guanzhu")) {
				selectcolor(2);
				pager.setCurrentItem(2);
			} else if (type.equals("fensi")) {
				selectcolor(3);
				pager.setCurrentItem(3);
			}
		}

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					selectcolor(position);
				} else if (position == 1) {
					selectcolor(position);
				} else if (position == 2) {
					selectcolor(position);
				} else {
					selectcolor(position);
				}
				// currenttab is the item recorded by the adapter's most recent finishUpdate.
				pager.setOffscreenPageLimit(currenttab);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comeback:
			finish();
			break;
		case R.id.chongwu:
			pager.setCurrentItem(1);
			selectcolor(1);
			break;
		case R.id.fensi:
			pager.setCurrentItem(3);
			selectcolor(3);
			break;
		case R.id.guanzhu:
			pager.setCurrentItem(2);
			selectcolor(2);
			break;
		case R.id.tiezi:
			pager.setCurrentItem(0);
			selectcolor(0);
			break;
		case R.id.xiugaiziliao:
			Intent zhgl = new Intent(this, UserSetActiVity.class);
			zhgl.putExtra("type", "1");
			startActivity(zhgl);
			break;
		case R.id.sixin:
			if (isLoaded) {

			} else
				Toast.makeText(CententActiVity.this, "加载中,请稍后", Toast.LENGTH_SHORT).show();
			break;
		case R.id.meguanzhu:
			// When the user is followed, this switches to unfollow: opentypeid 2, isfowll "false"
			// and the centent_guanzhu image. Otherwise it does the reverse with opentypeid 1. The
			// button and state change before the server answers.
			if (isLoaded) {
				if (isfowll.equals("true")) {
					Util.ADD = 0;
					opentypeid = 2;
					isfowll = "false";
					meguanzhu.setBackgroundResource(R.drawable.centent_guanzhu);
					new Thread(guanzhupost).start();
				} else {
					Util.ADD = 10;
					opentypeid = 1;
					isfowll = "true";
					meguanzhu.setBackgroundResource(R.drawable.centent_yiguanzhu);
					new Thread(guanzhupost).start();
				}
			} else
				Toast.makeText(CententActiVity.this, "加载中,请稍后", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	/**
	 * Lights exactly one of the four underlines white and sets the rest to top50; any value other
	 * than 0, 1 or 2 lights the fourth.
	 */
	public void selectcolor(int i) {
		if (i == 0) {
			xiabiao1.setBackgroundResource(R.color.white);
			xiabiao2.setBackgroundResource(R.color.top50);
			xiabiao3.setBackgroundResource(R.color.top50);
			xiabiao4.setBackgroundResource(R.color.top50);
		} else if (i == 1) {
			xiabiao1.setBackgroundResource(R.color.top50);
			xiabiao2.setBackgroundResource(R.color.white);
			xiabiao3.setBackgroundResource(R.color.top50);
			xiabiao4.setBackgroundResource(R.color.top50);
		} else if (i == 2) {
			xiabiao1.setBackgroundResource(R.color.top50);
			xiabiao2.setBackgroundResource(R.color.top50);
			xiabiao3.setBackgroundResource(R.color.white);
			xiabiao4.setBackgroundResource(R.color.top50);
		} else {
			xiabiao1.setBackgroundResource(R.color.top50);
			xiabiao2.setBackgroundResource(R.color.top50);
			xiabiao3.setBackgroundResource(R.color.top50);
			xiabiao4.setBackgroundResource(R.color.white);
		}
	}

	/**
	 * 获取用户信息
	 */
	public Runnable gethttp = new Runnable() {
		@Override
		public void run() {

			// userID is the profile being viewed and viewerID the user looking at it, both taken
			// from the intent extras.
			String uriAPI = "http://203.0.113.10/User/GetUserInfo?userID=" + cid + "&viewerID=" + viewerid;
			HttpGet httpRequest = new HttpGet(uriAPI);
			try {
				HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
				String strResult = EntityUtils.toString(httpResponse.getEntity());
				Message message = new Message();
				message.obj = strResult;
				gethttphandler.sendMessage(message);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	/** 用户信息的处理 */
	public Handler gethttphandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			try {
				JSONObject success_Object = new JSONObject(msg.obj.toString());
				String getstr = success_Object.getString("Code");
				@SuppressWarnings("unused")
				String msgs = success_Object.getString("Msg");
				if (!getstr.equals("100")) {
					Toast.makeText(CententActiVity.this, "拉取数据失败", Toast.LENGTH_SHORT).show();
				} else {
					isLoaded = true;
					String json = msg.obj.toString();
					Gson gson = new Gson();
					arylist.clear();
					// cModel is also read later by guanzhupost for the id to follow, which is why
					// follow waits for isLoaded.
					cModel = gson.fromJson(json, CententModel.class);
					arylist.add(cModel.getData());
					tznum.setText(cModel.getData().getCardCount());
					cwnum.setText(cModel.getData().getPetCount());
					gznum.setText(cModel.getData().getFollowCount());
					fsnum.setText(cModel.getData().getFansCount());
					sexid = (cModel.getData().getSex());
					myname.setText(cModel.getData().getNickName());
					sixinname = cModel.getData().getNickName();
					Util.USERNAMES = cModel.getData().getNickName();
					myshuoming.setText(cModel.getData().getSignature());
					Util.USERHEADS = cModel.getData().getHeadImg();
					// A UserType of "3" shows the Vip_system badge; any other value hides it.
					if (cModel.getData().getUserType().equals("3"))
						Vip_system.setVisibility(View.VISIBLE);
					else
						Vip_system.setVisibility(View.GONE);
					AQuery mAQuery = new AQuery(CententActiVity.this);
					// AQuery loads the avatar with memory and file caching enabled; with no image
					// path, the logo drawable is used instead.
					if (Util.USERHEADS != null)
						mAQuery.id(R.id.homehead).image("http://203.0.113.10" + Util.USERHEADS, true, true);
					else
						((RoundImageView) findViewById(R.id.homehead)).setBackgroundResource(R.drawable.logo);
					isfowll = cModel.getData().getIsFollow();
					centent++;
					// On the viewer's own profile the message area is hidden; on anyone else's the
					// edit-profile link is hidden and the button shows the followed image when
					// IsFollow is "true".
					if (cModel.getData().getUserID().equals(Util.USERID)) {
						sixinrela.setVisibility(View.GONE);

					} else {
						xiugaiziliao.setVisibility(View.GONE);
						if (cModel.getData().getIsFollow().equals("true"))
							meguanzhu.setBackgroundResource(R.drawable.centent_yiguanzhu);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 页卡适配器
	 */
	class MyFrageStatePagerAdapter extends FragmentStatePagerAdapter {
		public MyFrageStatePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the same four prebuilt fragment instances from init rather than creating new
			// ones.
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
			int currentItem = pager.getCurrentItem();
			if (currentItem != currenttab)
				currenttab = pager.getCurrentItem();
		}
	}

	public Runnable guanzhupost = new Runnable() {

		@Override
		public void run() {
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			// The id to follow or unfollow comes from the loaded profile; the click handler's
			// isLoaded check makes sure cModel is set first.
			postParams.add(new BasicNameValuePair("concernedID", cModel.getData().getUserID()));
			postParams.add(new BasicNameValuePair("optionType", opentypeid + ""));
			// HttpConnection posts the form on this worker thread, and the result goes to
			// guanzhuhandler for parsing on the main thread.
			String result = HttpConnection.httpClientPost("http://203.0.113.10" + Url.GUANZHU, postParams);
			Message message = new Message();
			message.obj = result;
			guanzhuhandler.sendMessage(message);
		}
	};
	/** 关注的处理 */
	public Handler guanzhuhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				JSONObject success_Object = new JSONObject(msg.obj.toString());
				String getstr = success_Object.getString("Code");
				String msgs = success_Object.getString("Msg");
				// Only a Code other than "100" is acted on, by showing the server's Msg; the
				// button state set before the request is left as it is.
				if (!getstr.equals("100")) {
					Toast toast = Toast.makeText(CententActiVity.this, msgs, Toast.LENGTH_SHORT);
					toast.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	};

}
