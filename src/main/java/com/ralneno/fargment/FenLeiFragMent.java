/*
 * Shows a grid of posts fetched from a server, filtered by a category and a sort mode that the
 * user picks from drop-down popups. Network calls run on background threads in the gettiezi and
 * gethttp runnables, and each one posts the raw response string to its Handler. The Handler parses
 * the JSON on the Handler's thread, checks for Code "100" and fills the views. The popup row
 * clicks write the shared fields IsChoiceness and TypeID and then rerun gettiezi, which reads
 * those fields when it runs. initPagerItem must run before any response arrives, because both
 * handlers use mProg and anim, and gettiezihandler also uses grid.
 */
package com.ralneno.fargment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralneno.activity.XiangQingActiVity;
import com.ralneno.base.MyFenLeiTiZiAdapter;
import com.ralneno.canshiguanapp.R;
import com.ralneno.model.FenLeiModel;
import com.ralneno.model.TypeModel;
import com.ralneno.utils.HttpConnection;
import com.ralneno.utils.Util;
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

public class FenLeiFragMent extends Fragment implements OnClickListener {
	private GridView grid;
	/**
	 * Holds the inflated root, but initPagerItem looks views up through getActivity() instead of
	 * through this view.
	 */
	private View v;
	private RelativeLayout fenlei, timefenlei, notitle;
	private TextView twotxt, onetxt, city;
	private RelativeLayout man, woman;
	/**
	 * popupWindow is the loading popup built by window(). citypopupWindow is whichever popup was
	 * opened last, category or sort, and the row clicks dismiss it.
	 */
	private PopupWindow popupWindow, citypopupWindow;
	private MyAdapter myAdapter;
	private MyAdapters myAdapters;
	/**
	 * Every type entry from GetCardTypes, at all levels. It is shared by MyAdapter, which shows
	 * level "1" rows, and MyAdapter1, which shows children of one parent.
	 */
	private ArrayList<TypeModel.data> arylist;
	private TypeModel model;
	private MyAdapter1 myAdapter1;
	private MyAdaptersp myAdaptersp;
	ImageView mProg;
	AnimationDrawable anim;
	private ListView listView, listView2, listView1;
	/**
	 * Counts the responses gettiezihandler has handled. onStart refetches only once this is above
	 * zero, so the first onStart does not repeat the fetch that initPagerItem already started.
	 */
	int loadCount = 0;
	private static final int TIME = 0;
	private static final int CHOICENESS = 1;
	/**
	 * Sent as the IsChoiceness request parameter. MyAdapters sets it to the chosen sort row
	 * position, 0 or 1, and the "查看全部" row resets it to 0.
	 */
	private int IsChoiceness = 0;
	/**
	 * Sent as TypeID. It is 0 after "查看全部", otherwise it holds the TypeID of the second-level
	 * category that was picked.
	 */
	private int TypeID = 0;
	private FenLeiModel flModel;
	/**
	 * Backs the grid. It is replaced on each successful fetch, and item clicks index it by grid
	 * position, so it must match the adapter currently set.
	 */
	private ArrayList<FenLeiModel.list> list = new ArrayList<FenLeiModel.list>();
	/**
	 * The order matters, because MyAdapters stores the clicked position as IsChoiceness.
	 */
	private String[] paixu = { "按时间排序", "只看精华" };
	private String[] all = { "查看全部" };
	private ArrayList<String> arystr = new ArrayList<String>();
	private ArrayList<String> aryall = new ArrayList<String>();
	private ImageView mProgressBar1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.frag_fenlei, null);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// View setup happens here rather than in onCreateView because initPagerItem finds views
		// through the activity, which needs this fragment's view already attached.
		super.onActivityCreated(savedInstanceState);
		// 初始化控件数据
		initPagerItem();
	}

	@Override
	public void onClick(View v) {
		// The category popup needs the network because it fetches the types list. The sort popup
		// is built locally, so it opens without a network check.
		switch (v.getId()) {
		case R.id.fenlei:
			if (Util.isNetworkAvailable(getActivity())) {
				citylistpopupwindows();
			} else {
				Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT)
						.show();
			}
			break;

		case R.id.timefenlei:
			depopupwindows();
			break;
		}
	}

	/**
	 * Always asks for page 1 with 10 items. It reads IsChoiceness and TypeID at run time, so
	 * whatever was set before the thread starts is what gets sent.
	 */
	public Runnable gettiezi = new Runnable() {

		@Override
		public void run() {
			// 首先创建请求对象，封装请求参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("pageIndex", "1"));
			params.add(new BasicNameValuePair("pageSize", "10"));
			params.add(new BasicNameValuePair("IsChoiceness", IsChoiceness + ""));
			params.add(new BasicNameValuePair("TypeID", TypeID + ""));
			String result = HttpConnection
					.httpClientPost("http://203.0.113.10"
							+ "/Card/GetClassifyCards?token=" + Util.TOKEN,
							params);

			// The result is passed to the Handler so that JSON parsing and view updates run on the
			// thread that created the fragment, not on this worker thread.
			Message message = new Message();
			message.obj = result;
			gettiezihandler.sendMessage(message);

		}
	};
	public Handler gettiezihandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// If the fragment has been detached by the time the response arrives, it returns
			// without touching any views.
			if (getActivity() == null) {
				return;
			}
			try {
				// Counted before parsing, so failed codes and malformed JSON also count as a load
				// for onStart.
				loadCount++;
				JSONObject success_Object = new JSONObject(msg.obj.toString());
				String getstr = success_Object.getString("Code");
				String msgs = success_Object.getString("Msg");

				// For a body like {"Code":"100","Msg":...,"Data":{"List":[...]}}, Gson maps the
				// whole text into FenLeiModel and its list becomes the grid's data. Any other code
				// only hides the spinner and toasts Msg.
				if (getstr.equals("100")) {
					mProg.setVisibility(View.GONE);
					anim.stop();
					String json = msg.obj.toString();
					Gson gson = new Gson();
					// Cleared before addAll so that a refetch replaces the old posts instead of
					// appending to them.
					list.clear();
					flModel = gson.fromJson(json, FenLeiModel.class);
					list.addAll(flModel.getData().getList());
					MyFenLeiTiZiAdapter myAdapter = new MyFenLeiTiZiAdapter(
							list, getActivity());
					myAdapter.notifyDataSetChanged();
					grid.setAdapter(myAdapter);

				} else {
					mProg.setVisibility(View.GONE);
					anim.stop();
					Toast toast = Toast.makeText(getActivity(), msgs,
							Toast.LENGTH_SHORT);
					toast.show();
				}

			} catch (JSONException e) {
				// On a parse error the spinner is hidden with no toast, and the grid keeps its
				// previous adapter and data.
				e.printStackTrace();
				mProg.setVisibility(View.GONE);
				anim.stop();
			}
		}
	};

	@Override
	public void onStart() {
		super.onStart();
		if (Util.isNetworkAvailable(getActivity())) {
			// Refetches when the fragment returns to the foreground, using the current filters.
			if (loadCount > 0) {
				new Thread(gettiezi).start();
			}
		} else {
			Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * @Description 初始化所有界面的数据和实现交互效果
	 */

	private void initPagerItem() {
		// Loops the prog3 animation until a post response hides it.
		mProg = (ImageView) getActivity().findViewById(R.id.prog3);
		anim = (AnimationDrawable) mProg.getBackground();
		anim.setOneShot(false);
		anim.start();
		twotxt = (TextView) getActivity().findViewById(R.id.twotxt);
		timefenlei = (RelativeLayout) getActivity().findViewById(
				R.id.timefenlei);
		onetxt = (TextView) getActivity().findViewById(R.id.onetxt);
		fenlei = (RelativeLayout) getActivity().findViewById(R.id.fenlei);
		fenlei.setOnClickListener(this);
		timefenlei.setOnClickListener(this);

		grid = (GridView) getActivity().findViewById(R.id.tiezigrid);
		grid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens the detail screen for the tapped post. The url extra is empty when there
				// is no cover, otherwise it is the server host followed by the cover path.
				String CardID;
				CardID = list.get(position).getCardID();
				Intent xiangqing = new Intent(getActivity(),
						XiangQingActiVity.class);
				xiangqing.putExtra("CardID", CardID);
				xiangqing.putExtra("id", Util.USERID);
				if (list.get(position).getCoverImgs() == null) {
					xiangqing.putExtra("url", "");
				} else {
					xiangqing.putExtra("url", "http://203.0.113.10"
							+ list.get(position).getCoverImgs());
				}
				getActivity().startActivity(xiangqing);

			}
		});

		// Starts the first post fetch with both filters at 0.
		if (Util.isNetworkAvailable(getActivity())) {
			new Thread(gettiezi).start();
		} else {
			Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Builds the category popup with three lists: listView holds top-level types, listView2 holds
	 * the children of the clicked type, and listView1 holds the single "查看全部" row. The loading
	 * popup is shown and gethttp is started before the popup is built, and gethttphandler fills
	 * listView later.
	 */
	public void citylistpopupwindows() {
		LayoutInflater mLayoutInflater = LayoutInflater.from(getActivity());
		View popupView = mLayoutInflater.inflate(R.layout.activity_citylist, null);
		login(popupView);
		listView = (ListView) popupView.findViewById(R.id.city);
		listView2 = (ListView) popupView.findViewById(R.id.fcity);
		listView1 = (ListView) popupView.findViewById(R.id.fcity1);

		// Refills aryall, which is only used when a top-level row is clicked.
		xunhuan1();

		window("加载中..");
		new Thread(gethttp).start();

		citypopupWindow = new PopupWindow(popupView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

		citypopupWindow.setTouchable(true);
		// Restores full window opacity when the popup closes, undoing the 0.4 dim applied below.
		citypopupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getActivity().getWindow()
						.getAttributes();
				lp.alpha = 1f;
				getActivity().getWindow().setAttributes(lp);
			}
		});

		citypopupWindow.setFocusable(true);
		citypopupWindow.setOutsideTouchable(true);

		// Sets a background drawable together with outside-touchable, so that touches outside the
		// popup can dismiss it.
		citypopupWindow.setBackgroundDrawable(new BitmapDrawable());
		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		// 当弹出Popupwindow时，背景变半透明
		lp.alpha = 0.4f;
		getActivity().getWindow().setAttributes(lp);

		citypopupWindow.showAsDropDown(fenlei);
	}

	/**
	 * Builds the sort popup from paixu. The same citypopupWindow field is reused, so a sort row
	 * click dismisses this popup.
	 */
	public void depopupwindows() {
		LayoutInflater mLayoutInflater = LayoutInflater.from(getActivity());
		View popupView = mLayoutInflater.inflate(R.layout.list_de, null);
		ListView listViews = (ListView) popupView.findViewById(R.id.city);

		// Rebuilt on each open; xunhuan clears arystr first, so the rows never duplicate.
		xunhuan();
		myAdapters = new MyAdapters(arystr);
		myAdapters.notifyDataSetChanged();
		listViews.setAdapter(myAdapters);

		citypopupWindow = new PopupWindow(popupView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

		citypopupWindow.setTouchable(true);
		citypopupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getActivity().getWindow()
						.getAttributes();
				lp.alpha = 1f;
				getActivity().getWindow().setAttributes(lp);
			}
		});

		citypopupWindow.setFocusable(true);
		citypopupWindow.setOutsideTouchable(true);

		citypopupWindow.setBackgroundDrawable(new BitmapDrawable());
		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		// 当弹出Popupwindow时，背景变半透明
		lp.alpha = 0.4f;
		getActivity().getWindow().setAttributes(lp);

		citypopupWindow.showAsDropDown(timefenlei);
	}

	/**
	 * Shows a centred popup with a looping spinner and the given title. gethttphandler dismisses
	 * it.
	 */
	public void window(String title) {
		LayoutInflater mLayoutInflater = LayoutInflater.from(getActivity());
		View popupView = mLayoutInflater.inflate(R.layout.poplogin, null);
		TextView t = (TextView) popupView.findViewById(R.id.title);
		t.setText(title);
		mProgressBar1 = (ImageView) popupView.findViewById(R.id.progressbar1);
		// Reassigns the shared anim field, so after this runs both handlers' anim.stop() stop this
		// popup's spinner rather than the prog3 one.
		anim = (AnimationDrawable) mProgressBar1.getBackground();
		anim.setOneShot(false);
		anim.start();

		popupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);

		popupWindow.setTouchable(true);
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getActivity().getWindow()
						.getAttributes();
				lp.alpha = 1f;
				getActivity().getWindow().setAttributes(lp);
			}
		});

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		// 当弹出Popupwindow时，背景变半透明
		lp.alpha = 0.4f;
		getActivity().getWindow().setAttributes(lp);

		popupWindow.showAtLocation(fenlei, Gravity.CENTER, 0, 0);
	}

	public void login(View v) {
		man = (RelativeLayout) v.findViewById(R.id.man);
		woman = (RelativeLayout) v.findViewById(R.id.woman);
		notitle = (RelativeLayout) v.findViewById(R.id.notitle);
	}

	/**
	 * Copies paixu into arystr after clearing it, so repeated calls always give exactly two rows.
	 */
	public void xunhuan() {
		arystr.clear();
		for (int i = 0; i < paixu.length; i++) {
			arystr.add(paixu[i]);
		}
	}

	/**
	 * Same as xunhuan, but copies all into aryall.
	 */
	public void xunhuan1() {
		aryall.clear();
		for (int i = 0; i < all.length; i++) {
			aryall.add(all[i]);
		}
	}

	/**
	 * Fetches all category types with a plain GET. On a network failure it sends "", which makes
	 * new JSONObject throw in the handler, whose catch then dismisses the loading popup.
	 */
	public Runnable gethttp = new Runnable() {

		@Override
		public void run() {
			String uriAPI = "http://203.0.113.10/Card/GetCardTypes";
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
				gethttphandler.obtainMessage(0, "").sendToTarget();
			} catch (IOException e) {
				e.printStackTrace();
				gethttphandler.obtainMessage(0, "").sendToTarget();
			}
		}
	};
	public Handler gethttphandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			try {
				JSONObject success_Object = new JSONObject(msg.obj.toString());
				String getstr = success_Object.getString("Code");
				String msgs = success_Object.getString("Msg");

				// Both branches dismiss the loading popup and stop the spinners. Only on Code
				// "100" is the type list parsed and shown.
				if (!getstr.equals("100")) {
					popupWindow.dismiss();
					mProg.setVisibility(View.GONE);
					anim.stop();
					Toast.makeText(getActivity(), msgs, Toast.LENGTH_SHORT)
							.show();
				} else {
					popupWindow.dismiss();
					mProg.setVisibility(View.GONE);
					anim.stop();
					Gson gson = new Gson();
					model = gson.fromJson(msg.obj.toString(),
							TypeModel.class);
					// A new list is built on each response, so older adapters keep the list they
					// were given.
					arylist = new ArrayList<TypeModel.data>();
					arylist.clear();
					arylist.addAll(model.getData());

					myAdapter = new MyAdapter(arylist);
					myAdapter.notifyDataSetChanged();
					listView.setAdapter(myAdapter);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				popupWindow.dismiss();
			}
		}
	};

	/**
	 * Lists top-level types. Rows whose Level is not "1" are hidden. Clicking a visible row shows
	 * its children in listView2 and the "查看全部" row in listView1.
	 */
	class MyAdapter extends BaseAdapter {
		ArrayList<TypeModel.data> lists;

		public MyAdapter(ArrayList<TypeModel.data> list) {
			this.lists = list;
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
			if (convertView == null) {
				View.inflate(getActivity(), R.layout.list_city, null);
			}
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.list_city, null);
			TextView city = (TextView) view.findViewById(R.id.cityname);

			RelativeLayout title = (RelativeLayout) view
					.findViewById(R.id.title);
			if (lists.get(position).getLevel().equals("1")) {
				city.setText(lists.get(position).getTypeName());
				title.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Example: clicking a row with TypeID "3" gives a MyAdapter1 that shows
						// only entries whose ParentTypeID parses to 3.
						myAdapter1 = new MyAdapter1(arylist, Integer
								.parseInt(lists.get(position).getTypeID()));
						myAdapter1.notifyDataSetChanged();
						listView2.setAdapter(myAdapter1);

						myAdaptersp = new MyAdaptersp(aryall);
						myAdaptersp.notifyDataSetChanged();
						listView1.setAdapter(myAdaptersp);
					}
				});
			} else {
				title.setVisibility(View.GONE);
			}
			return view;
		}

	}

	/**
	 * Holds the "查看全部" row. Clicking it clears both filters and reloads the unfiltered posts.
	 */
	class MyAdaptersp extends BaseAdapter {
		ArrayList<String> lists;

		public MyAdaptersp(ArrayList<String> list) {
			this.lists = list;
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
			if (convertView == null) {
				View.inflate(getActivity(), R.layout.list_city, null);
			}
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.list_city, null);
			TextView city = (TextView) view.findViewById(R.id.cityname);
			city.setText(lists.get(position));

			RelativeLayout title = (RelativeLayout) view
					.findViewById(R.id.title);
			title.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Sets the category label back to the row text and resets both filters to 0
					// before the refetch.
					onetxt.setText(lists.get(position));
					IsChoiceness = 0;
					TypeID = 0;
					new Thread(gettiezi).start();
					citypopupWindow.dismiss();
				}
			});
			return view;
		}

	}

	/**
	 * Lists the sort options from arystr. Clicking a row sets the sort label and IsChoiceness,
	 * then reloads the posts.
	 */
	class MyAdapters extends BaseAdapter {
		ArrayList<String> lists;

		public MyAdapters(ArrayList<String> list) {
			this.lists = list;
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
			if (convertView == null) {
				View.inflate(getActivity(), R.layout.list_city, null);
			}
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.list_city, null);
			TextView city = (TextView) view.findViewById(R.id.cityname);
			city.setText(lists.get(position));

			RelativeLayout title = (RelativeLayout) view
					.findViewById(R.id.title);
			title.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					twotxt.setText(lists.get(position));
					// 列表位置即排序方式：0 按时间，1 只看精华
					IsChoiceness = position;
					new Thread(gettiezi).start();
					citypopupWindow.dismiss();
				}
			});
			return view;
		}

	}

	/**
	 * Shows the children of one parent type out of the full arylist. Rows belonging to other
	 * parents are hidden, not removed, so positions still index arylist.
	 */
	class MyAdapter1 extends BaseAdapter {
		ArrayList<TypeModel.data> lists;
		int typeid;

		public MyAdapter1(ArrayList<TypeModel.data> list, int type) {
			this.lists = list;
			this.typeid = type;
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
			if (convertView == null) {
				View.inflate(getActivity(), R.layout.list_city1, null);
			}
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.list_city1, null);
			// Assigns the fragment field city, so each row's getView overwrites it with that row's
			// TextView.
			city = (TextView) view.findViewById(R.id.cityname);

			RelativeLayout title = (RelativeLayout) view
					.findViewById(R.id.title);
			// ParentTypeID must parse as an int; a non-numeric value makes parseInt throw a
			// NumberFormatException while the row is being built.
			if (typeid == Integer.parseInt(lists.get(position)
					.getParentTypeID())) {
				city.setText(lists.get(position).getTypeName());
				title.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The chosen type is stored in Util's static fields as well as in TypeID,
						// so code outside this fragment can read it. TypeID is what gettiezi
						// sends.
						Util.TYPEID = Integer.parseInt(lists.get(position)
								.getTypeID());
						TypeID = Integer.parseInt(lists.get(position)
								.getTypeID());
						Util.TYPENAME = lists.get(position).getTypeName();
						onetxt.setText(Util.TYPENAME);
						if (Util.isNetworkAvailable(getActivity())) {
							new Thread(gettiezi).start();
						} else {
							Toast.makeText(getActivity(), "当前网络不可用",
									Toast.LENGTH_SHORT).show();
						}
						// The popup is dismissed whether or not the fetch started.
						citypopupWindow.dismiss();
					}
				});
			} else {
				title.setVisibility(View.GONE);
			}
			return view;
		}

	}
}
