/*
 * Shows a pull-to-refresh list of HuoDongModel activity entries fetched as JSON over HTTP. After
 * the activity is created, initPagerItem finds the list and the prog1 spinner, starts the
 * animation and, when the network is up, runs gethttp on a new thread. gethttp always asks for
 * pageIndex 1 with the current pageSize and posts the body to gethttphandler. The handler parses
 * the body with Gson into hdModel, replaces the contents of list and installs a new
 * HuoDongAdapter. Refresh and load-more change pageSize and dibu before re-running gethttp, and
 * each checks network availability first.
 */
package com.ralneno.fargment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralneno.base.HuoDongAdapter;
import com.ralneno.canshiguanapp.R;
import com.ralneno.model.HuoDongModel;
import com.ralneno.utils.Util;
import com.ralneno.views.XListView;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 内容Fragment
 */
public class HuoDongFragMent extends Fragment implements View.OnClickListener,
		XListView.IXListViewListener {
	private View v;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the list and spinner are found later through
		// getActivity().findViewById rather than through v.
		v = inflater.inflate(R.layout.frag_huodong, null);
		return v;
	}

	private XListView homehuodonglist;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Runs once the activity's view hierarchy holds this fragment's views, which the
		// activity-level lookups in initPagerItem need.
		initPagerItem();
	}

	@Override
	public void onClick(View v) {
	}

	AnimationDrawable anim;
	ImageView mProg;

	private void initPagerItem() {
		homehuodonglist = (XListView) getActivity().findViewById(
				R.id.homehuodonglist);
		homehuodonglist.setXListViewListener(this);
		homehuodonglist.setPullLoadEnable(true);
		mProg = (ImageView) getActivity().findViewById(R.id.prog1);
		// The cast requires prog1's background to be an AnimationDrawable, otherwise
		// ClassCastException is thrown here.
		anim = (AnimationDrawable) mProg.getBackground();
		// Set to loop so the spinner keeps turning until the handler stops it.
		anim.setOneShot(false);
		anim.start();
		if (Util.isNetworkAvailable(getActivity())) {
			new Thread(gethttp).start();
		} else {
			Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	private HuoDongModel hdModel;
	/**
	 * Request size, 10 at first; load-more adds 5 and refresh resets it to 10.
	 */
	private int pageSize = 10;
	/**
	 * 1 marks the last request as a load-more, 0 as the first load or a refresh.
	 */
	private int dibu = 0;

	/**
	 * Backing list handed to each new adapter; it is cleared and refilled on every successful
	 * reply.
	 */
	private ArrayList<HuoDongModel.list> list = new ArrayList<HuoDongModel.list>();

	/**
	 * The request runs off the main thread; on any exception it hands the handler a failure Code,
	 * which ends the spinner and pull state there.
	 */
	public Runnable gethttp = new Runnable() {
		public void run() {
			// Only pageSize varies between requests; the page index stays 1, so a load-more
			// re-fetches every row at the larger size.
			String uriAPI = "http://203.0.113.10/Activity/GetActivitys?pageIndex=1"
					+ "&pageSize=" + pageSize;
			HttpGet httpRequest = new HttpGet(uriAPI);
			try {
				HttpResponse httpResponse = new DefaultHttpClient()
						.execute(httpRequest);
				String strResult = EntityUtils.toString(httpResponse
						.getEntity());
				Message message = new Message();
				message.obj = strResult;
				gethttphandler.sendMessage(message);
			} catch (Exception e) {
				e.printStackTrace();
				gethttphandler.obtainMessage(0, "{\"Code\":\"-1\",\"Msg\":\"\"}").sendToTarget();
			}
		}
	};

	public Handler gethttphandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply can arrive after the fragment has left its activity; getActivity() is then
			// null, so the message is ignored.
			if (getActivity() == null) {
				return;
			}
			try {
				JSONObject success_Object = new JSONObject(msg.obj.toString());
				String getstr = success_Object.getString("Code");
				success_Object.getString("Msg");
				// Any Code other than "100" hides the spinner, ends the pull state and shows a
				// failure toast; a missing Code or Msg throws JSONException, which is only logged.
				if (!getstr.equals("100")) {
					mProg.setVisibility(View.GONE);
					anim.stop();
					onLoad();
					Toast.makeText(getActivity(), "拉取数据失败", Toast.LENGTH_SHORT)
							.show();
				} else {
					mProg.setVisibility(View.GONE);
					anim.stop();
					String json = msg.obj.toString();
					Gson gson = new Gson();
					hdModel = gson.fromJson(json, HuoDongModel.class);
					// Clearing before addAll leaves only the latest reply's rows, e.g. up to 15
					// after one load-more, since that reply already holds the first 10.
					list.clear();
					list.addAll(hdModel.getData().getList());
					HuoDongAdapter myAdapter = new HuoDongAdapter(list,
							getActivity());
					// A new adapter on each reply rebinds the list to the updated rows.
					homehuodonglist.setAdapter(myAdapter);
					onLoad();
					// After a load-more the selection moves to the position given by the list's
					// getBottom() value; a refresh leaves the new adapter's default position.
					if (dibu == 1) {
						homehuodonglist.setSelection(homehuodonglist
								.getBottom());
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * 加载完成.
	 */
	private void onLoad() {
		// Ends both the refresh and the load-more states regardless of which one started, then
		// stamps the header with Util.gettime().
		homehuodonglist.stopRefresh();
		homehuodonglist.stopLoadMore();
		homehuodonglist.setRefreshTime(Util.gettime());
	}

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		dibu = 0;
		// A refresh goes back to 10 rows, discarding the extra rows from any load-mores.
		pageSize = 10;
		if (Util.isNetworkAvailable(getActivity())) {
			new Thread(gethttp).start();
		} else {
			Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		dibu = 1;
		// pageSize grows before the network check, so even an offline attempt moves the next
		// request from 10 to 15.
		pageSize = pageSize + 5;
		if (Util.isNetworkAvailable(getActivity())) {
			new Thread(gethttp).start();
		} else {
			Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}
}
