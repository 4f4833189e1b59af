/*
 * Shows a paged, pull-to-refresh list of fans for the user in Util.CID, using one of two endpoints
 * depending on whether that user is the viewer. Worker threads run the GET and hand the raw JSON
 * to a Handler; the handler parses it with Gson, appends it to the matching list and sets a fresh
 * adapter on the XListView. Each row's follow button posts a follow or unfollow request on another
 * thread, and on success reloads page 1. The fragment fields pageindex, dibu and pos link the
 * requests, the handlers and the adapters, so every fetch reads whatever values they hold when its
 * thread runs.
 */
package com.ralneno.centent.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.ralneno.activity.CententActiVity;
import com.ralneno.canshiguanapp.R;
import com.ralneno.model.FenSiModel;
import com.ralneno.model.FenSiModel1;
import com.ralneno.utils.HttpConnection;
import com.ralneno.utils.Url;
import com.ralneno.utils.Util;
import com.ralneno.views.RoundImageView;
import com.ralneno.views.XListView;
import com.google.gson.Gson;

import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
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

public class Cntent_fensi_frag extends Fragment implements View.OnClickListener, XListView.IXListViewListener {

	private View v;
	AnimationDrawable anim;
	/**
	 * Set to 1 by onLoadMore; a successful fetch scrolls toward the list end and resets it to 0.
	 */
	int dibu = 0;
	private FenSiModel cModel;
	private FenSiModel1 c1Model;
	/**
	 * Fan rows for the other-user view (gethttp); the own-fans view fills list1 instead. Page 1
	 * clears a list, later pages append to it.
	 */
	private ArrayList<FenSiModel.list> list = new ArrayList<FenSiModel.list>();
	private ArrayList<FenSiModel1.list> list1 = new ArrayList<FenSiModel1.list>();
	private String cid;
	/**
	 * 1-based page sent with every fetch: refresh and a successful follow change set it to 1, and
	 * onLoadMore adds 1.
	 */
	private int pageindex = 1;
	private XListView xlist;
	private ImageView Vip_system;
	ImageView mProg;
	RoundImageView gridtiemimg;
	ImageView checklist;
	TextView name;
	/**
	 * Row index of the last tapped follow button; after a reload, gethttphandler scrolls back to
	 * it if it is non-zero.
	 */
	int pos;
	/**
	 * The string "true" selects the own-fans endpoint (gethttp1 with list1); "false" selects
	 * gethttp with list.
	 */
	private String type = "false";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.activity_fensilist, null);
		// The user whose fans are listed is read once here, so gethttp keeps using this value.
		cid = Util.CID;
		// viewing one's own fans list
		if (Util.CID.equals(Util.USERID)) {
			type = "true";
		}
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initPagerItem();
	}

	private void initPagerItem() {
		// Views are looked up through the activity, which works because the fragment's view is
		// attached by the time onActivityCreated runs.
		xlist = (XListView) getActivity().findViewById(R.id.fensilist);
		xlist.setXListViewListener(this);
		xlist.setPullLoadEnable(true);
		mProg = (ImageView) getActivity().findViewById(R.id.prog8);
		anim = (AnimationDrawable) mProg.getBackground();
		anim.setOneShot(false);
		anim.start();
		// With no network, no fetch starts and the spinner keeps animating until a later refresh
		// gets a response.
		if (Util.isNetworkAvailable(getActivity())) {
			if (type.equals("false")) {
				new Thread(gethttp).start();
			} else {
				new Thread(gethttp1).start();
			}
		} else {
			Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	public Runnable gethttp = new Runnable() {
		@Override
		public void run() {
			// The page index is read when the thread runs, so a change made before then affects
			// this request.
			String uriAPI = "http://203.0.113.10/User/GetFansByUserID?userID=" + cid + "&viewerID=" + Util.USERID
					+ "&pageIndex=" + pageindex;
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
				// A network or protocol failure is turned into a JSON body with Code "-1", so the
				// handler shows the failure toast and stops the loading indicators.
				gethttphandler.obtainMessage(0, "{\"Code\":\"-1\",\"Msg\":\"\"}").sendToTarget();
			} catch (IOException e) {
				e.printStackTrace();
				gethttphandler.obtainMessage(0, "{\"Code\":\"-1\",\"Msg\":\"\"}").sendToTarget();
			}
		}
	};

	/**
	 * A Handler made with the no-arg constructor binds to the looper of the thread that creates
	 * the fragment, so parsing and view changes happen there rather than on the worker thread.
	 */
	public Handler gethttphandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A response can arrive after the fragment is detached; it is then dropped before any
			// view is touched.
			if (getActivity() == null) {
				return;
			}
			JSONObject success_Object;
			try {
				success_Object = new JSONObject(msg.obj.toString());
				String getstr = success_Object.getString("Code");
				success_Object.getString("Msg");
				// Only Code "100" counts as success. Any other value, including the "-1" made on
				// network errors, stops the spinner and the pull indicators and shows a toast. A
				// body that is not JSON ends in the JSONException branch, which leaves both as
				// they are.
				if (!getstr.equals("100")) {
					mProg.setVisibility(View.GONE);
					anim.stop();
					onLoad();
					Toast.makeText(getActivity(), "拉取数据失败", Toast.LENGTH_SHORT).show();
				} else {
					mProg.setVisibility(View.GONE);
					anim.stop();
					String json = msg.obj.toString();
					Gson gson = new Gson();
					// Page 1 replaces the rows; later pages append. For example, after onLoadMore
					// moves pageindex from 1 to 2, page 2's rows follow page 1's.
					if (pageindex == 1) {
						list.clear();
					}
					cModel = gson.fromJson(json, FenSiModel.class);
					list.addAll(cModel.getData().getList());
					// Each response builds a new adapter over the shared list and sets it, so the
					// list scrolls back to the top; the pos and dibu checks below move it again.
					GetGuanZhuAdapter myAdapter = new GetGuanZhuAdapter(list,
							getActivity(), 0);
					myAdapter.notifyDataSetChanged();
					xlist.setAdapter(myAdapter);
					onLoad();
					if (pos != 0) {
						xlist.setSelection(pos);
					}
					// getBottom() is the view's bottom edge in pixels, used here as the item
					// position to select.
					if (dibu != 0) {
						xlist.setSelection((xlist.getBottom()));
						dibu = 0;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	public Runnable gethttp1 = new Runnable() {
		@Override
		public void run() {
			// The page index is joined straight onto Url.MEFENSI, so that constant must end where
			// the page number begins.
			String uriAPI = "http://203.0.113.10" + Url.MEFENSI + pageindex;
			HttpGet httpRequest = new HttpGet(uriAPI);
			try {
				HttpResponse httpResponse = new DefaultHttpClient()
						.execute(httpRequest);
				String strResult = EntityUtils.toString(httpResponse
						.getEntity());
				Message message = new Message();
				message.obj = strResult;
				gethttphandler1.sendMessage(message);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				gethttphandler1.obtainMessage(0, "{\"Code\":\"-1\",\"Msg\":\"\"}").sendToTarget();
			} catch (IOException e) {
				e.printStackTrace();
				gethttphandler1.obtainMessage(0, "{\"Code\":\"-1\",\"Msg\":\"\"}").sendToTarget();
			}
		}
	};

	/**
	 * Same flow as gethttphandler but for the own-fans list1. After a follow change it does not
	 * restore pos.
	 */
	public Handler gethttphandler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			JSONObject success_Object;
			try {
				success_Object = new JSONObject(msg.obj.toString());
				String getstr = success_Object.getString("Code");
				success_Object.getString("Msg");
				if (!getstr.equals("100")) {
					mProg.setVisibility(View.GONE);
					anim.stop();
					onLoad();
					Toast.makeText(getActivity(), "拉取数据失败", Toast.LENGTH_SHORT).show();
				} else {
					mProg.setVisibility(View.GONE);
					anim.stop();
					String json = msg.obj.toString();
					Gson gson = new Gson();
					if (pageindex == 1) {
						list1.clear();
					}
					c1Model = gson.fromJson(json, FenSiModel1.class);
					list1.addAll(c1Model.getData().getList());
					GetGuanZhuAdapter1 myAdapter = new GetGuanZhuAdapter1(
							list1, getActivity(), 1);
					myAdapter.notifyDataSetChanged();
					xlist.setAdapter(myAdapter);
					onLoad();
					if (dibu != 0) {
						xlist.setSelection((xlist.getBottom()));
						dibu = 0;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Row adapter for one's own fans, where the button shows whether the follow is mutual. Its is
	 * field and IsFollow are never read.
	 */
	class GetGuanZhuAdapter1 extends BaseAdapter {
		int is;
		int opentype = 1;
		Context context;
		String IsFollow;
		ArrayList<FenSiModel1.list> list;

		public GetGuanZhuAdapter1(ArrayList<FenSiModel1.list> list,
				Context context, int is) {
			this.list = list;
			this.context = context;
			this.is = is;
		}

		@Override
		public int getCount() {
			if (list != null) {
				return list.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			if (list != null) {
				return list.get(position);
			} else {
				return 0;
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Every call inflates a new row and ignores convertView, so no state carries over from
			// recycled rows.
			View view = LayoutInflater.from(context).inflate(R.layout.getguanzhuzidingyi, null);

			// These fragment fields are overwritten on every getView call, so after layout they
			// point at the last row built.
			Vip_system = (ImageView) view.findViewById(R.id.Vip_system1);
			checklist = (ImageView) view.findViewById(R.id.checklist);
			gridtiemimg = (RoundImageView) view.findViewById(R.id.rdimg);
			name = (TextView) view.findViewById(R.id.name);
			// The viewer's own row gets no follow button.
			if (list.get(position).getUserID().equals(Util.USERID)) {
				checklist.setVisibility(View.GONE);
			}
			System.out.println("type:" + list.get(position).getUserType());
			// Vip_system is only made visible here and never hidden, so rows of other types keep
			// the layout's default visibility.
			if (list.get(position).getUserType().equals("3")) {
				Vip_system.setVisibility(View.VISIBLE);
			} 
			name.setText(list.get(position).getNickName());

			AQuery mAQuery = new AQuery(view);
			mAQuery.id(R.id.rdimg).image("http://203.0.113.10" + list.get(position).getHeadImg(), true, true);
			// On this list a mutual follow gives opentype 2 on tap and anything else gives 1.
			if (list.get(position).getIsMutualConcern().equals("true")) {
				checklist.setBackgroundResource(R.drawable.centen_hexiangguanzhu);
			} else {
				checklist.setBackgroundResource(R.drawable.centent_guanzhu);
			}
			checklist.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The result is unused, but a FollowID that is not an integer still throws
					// NumberFormatException here, before pos or opentype change.
					Integer.parseInt(list.get(position).getFollowID());
					pos = position;
					if (list.get(position).getIsMutualConcern().equals("true")) {
						opentype = 2;
					} else {
						opentype = 1;
					}
					// guanzhupost reads pos and opentype when its thread runs, not when the tap
					// happens.
					new Thread(guanzhupost).start();
				}
			});

			// Tapping the avatar opens that user's profile, passing the row's user as cid and the
			// current user as viewerid.
			gridtiemimg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent headcentent = new Intent(context,CententActiVity.class);
					headcentent.putExtra("cid",list.get(position).getUserID());
					headcentent.putExtra("viewerid", Util.USERID);
					context.startActivity(headcentent);
				}
			});  
			return view;  
		}

		/**
		 * Posts concernedID and optionType (1 or 2) to Url.GUANZHU. The result goes to
		 * guanzhuhandler as it is, with no catch here.
		 */
		public Runnable guanzhupost = new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> postParams = new ArrayList<NameValuePair>();
				postParams.add(new BasicNameValuePair("concernedID", list
						.get(pos).getUserID()));
				postParams.add(new BasicNameValuePair("optionType", opentype
						+ ""));
				String result = HttpConnection
						.httpClientPost(
								"http://203.0.113.10"
										+ Url.GUANZHU,
								postParams);
				Message m = new Message();
				m.obj = result;
				guanzhuhandler.sendMessage(m);
			}
		};

		/**
		 * A non-JSON result lands in the catch and is only logged.
		 */
		public Handler guanzhuhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				JSONObject success_Object;
				try {
					success_Object = new JSONObject(msg.obj.toString());
					String getstr = success_Object.getString("Code");
					String msgs = success_Object.getString("Msg");
					// On success the list reloads from page 1 through the endpoint that fits type.
					// On failure the server's Msg is shown.
					if (getstr.equals("100")) {
						pageindex = 1;
						if (type.equals("false")) {
							new Thread(gethttp).start();
						} else {
							new Thread(gethttp1).start();
						}

					} else {
						Toast toast = Toast.makeText(context, msgs,Toast.LENGTH_SHORT);
						toast.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Row adapter for another user's fans, where FollowID tells whether the viewer already follows
	 * that fan.
	 */
	class GetGuanZhuAdapter extends BaseAdapter {
		int is;
		int opentype = 1;
		Context context;
		String IsFollow;
		ArrayList<FenSiModel.list> list;

		public GetGuanZhuAdapter(ArrayList<FenSiModel.list> list,
				Context context, int is) {
			this.list = list;
			this.context = context;
			this.is = is;
		}

		@Override
		public int getCount() {
			if (list != null) {
				return list.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			if (list != null) {
				return list.get(position);
			} else {
				return 0;
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(R.layout.getguanzhuzidingyi, null);
			Vip_system = (ImageView) view.findViewById(R.id.Vip_system1);
			checklist = (ImageView) view.findViewById(R.id.checklist);
			gridtiemimg = (RoundImageView) view.findViewById(R.id.rdimg);
			name = (TextView) view.findViewById(R.id.name);
			if (list.get(position).getUserID().equals(Util.USERID)) {
				checklist.setVisibility(View.GONE);
			}

			// Unlike GetGuanZhuAdapter1, this sets the badge both ways.
			if (list.get(position).getUserType().equals("3")) {
				Vip_system.setVisibility(View.VISIBLE);
			} else {
				Vip_system.setVisibility(View.GONE);
			}
			name.setText(list.get(position).getNickName());
			AQuery mAQuery = new AQuery(view);
			mAQuery.id(R.id.rdimg).image("http://203.0.113.10" + list.get(position).getHeadImg(), true, true);
			// A positive FollowID means already followed; a mutual follow then overrides the
			// drawable. Zero or a negative value shows the plain follow drawable.
			int fid = Integer.parseInt(list.get(position).getFollowID());
			if (fid > 0) {
				checklist.setBackgroundResource(R.drawable.yiguanzhubtn);
				if (list.get(position).getIsMutualConcern().equals("true")) {
					checklist.setBackgroundResource(R.drawable.centen_hexiangguanzhu);
				}
			} else {
				checklist.setBackgroundResource(R.drawable.centent_guanzhu);

			}
			checklist.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// FollowID "0" gives opentype 1 and any other integer gives 2; for example
					// "57" gives 2.
					int fid = Integer.parseInt(list.get(position).getFollowID());
					pos = position;
					if (fid == 0) {
						opentype = 1;
					} else {
						opentype = 2;
					}
					new Thread(guanzhupost).start();
				}
			});

			gridtiemimg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent headcentent = new Intent(context,
							CententActiVity.class);
					headcentent.putExtra("cid", list.get(position).getUserID());
					headcentent.putExtra("viewerid", Util.USERID);
					context.startActivity(headcentent);
				}
			});

			return view;
		}

		public Runnable guanzhupost = new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> postParams = new ArrayList<NameValuePair>();
				postParams.add(new BasicNameValuePair("concernedID", list
						.get(pos).getUserID()));
				postParams.add(new BasicNameValuePair("optionType", opentype
						+ ""));
				String result = HttpConnection
						.httpClientPost(
								"http://203.0.113.10"
										+ Url.GUANZHU,
								postParams);
				Message m = new Message();
				m.obj = result;
				guanzhuhandler.sendMessage(m);
			}
		};

		public Handler guanzhuhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				JSONObject success_Object;
				try {
					success_Object = new JSONObject(msg.obj.toString());
					String getstr = success_Object.getString("Code");
					String msgs = success_Object.getString("Msg");
					if (getstr.equals("100")) {
						pageindex = 1;
						// This adapter only runs in the other-user view, so it always reloads
						// through gethttp.
						new Thread(gethttp).start();
					} else {
						Toast toast = Toast.makeText(context, msgs,Toast.LENGTH_SHORT);
						toast.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onRefresh() {
		// Resetting to 1 makes the handler clear the list before adding the new rows.
		pageindex = 1;
		if (Util.isNetworkAvailable(getActivity())) {
			if (type.equals("false")) {
				new Thread(gethttp).start();
			} else {
				new Thread(gethttp1).start();
			}
		} else {
			onLoad();
			Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onLoadMore() {
		// For example, pageindex 3 becomes 4 and dibu marks the reply to scroll toward the end. If
		// the network is down the index stays raised, so the next load-more skips that page.
		pageindex++;
		dibu = 1;
		if (Util.isNetworkAvailable(getActivity())) {
			if (type.equals("false")) {
				new Thread(gethttp).start();
			} else {
				new Thread(gethttp1).start();
			}
		} else {
			onLoad();
			Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Ends both pull animations and stamps the refresh time; every handler path that stops loading
	 * calls this.
	 */
	private void onLoad() {
		xlist.stopRefresh();
		xlist.stopLoadMore();
		xlist.setRefreshTime(gettime());
	}

	public String gettime() {
		// Example: 14:07:09 on 5 March gives "03月05日  14:07:09" followed by five spaces. The
		// java.sql.Date works here because it extends java.util.Date.
		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss     ");
		Date curDate = new Date(System.currentTimeMillis());
		return formatter.format(curDate);
	}

}
