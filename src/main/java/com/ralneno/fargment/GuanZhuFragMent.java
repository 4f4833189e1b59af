/*
 * Shows a pull-to-refresh list of HomeGuanZhuModel entries fetched as JSON over HTTP. Once the
 * activity's views exist, initPagerItem finds the list and spinner, starts the spinner and runs
 * gethttp on a new thread. gethttp sends the response body to gethttphandler, which checks Code,
 * parses the body with Gson, refills img and sets a fresh adapter. Pull-down and pull-up both
 * re-run gethttp: onRefresh resets pageSize to 10 and onLoadMore widens it by 5, so more rows come
 * from one larger first page rather than from appended pages. dibu tells the handler which gesture
 * it is answering.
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

import com.ralneno.base.HomeGuanZhuAdapter;
import com.ralneno.canshiguanapp.R;
import com.ralneno.model.HomeGuanZhuModel;
import com.ralneno.utils.Url;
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
public class GuanZhuFragMent extends Fragment implements View.OnClickListener,
		XListView.IXListViewListener {
	private View v;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's XML layout params get no container to apply
		// to; the views are later looked up through the activity rather than through v.
		v = inflater.inflate(R.layout.frag_guanzhu, null);
		return v;
	}

	private XListView hguanzhutilist;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Lookups use getActivity().findViewById, which only finds these views once the fragment's
		// view is attached, so the setup waits for this callback instead of running in
		// onCreateView.
		initPagerItem();
	}

	@Override
	public void onClick(View v) {
	}

	AnimationDrawable anim;
	ImageView mProg;

	private void initPagerItem() {
		hguanzhutilist = (XListView) getActivity().findViewById(
				R.id.homeguanzhulist);
		hguanzhutilist.setXListViewListener(this);
		hguanzhutilist.setPullLoadEnable(true);
		mProg = (ImageView) getActivity().findViewById(R.id.prog2);
		// The cast requires prog2's background to be an AnimationDrawable; any other drawable
		// throws ClassCastException here.
		anim = (AnimationDrawable) mProg.getBackground();
		// Looping keeps the spinner going until the handler stops it on either a success or a
		// failure reply.
		anim.setOneShot(false);
		anim.start();
		if (Util.isNetworkAvailable(getActivity())) {
			new Thread(gethttp).start();
		} else {
			Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	private HomeGuanZhuModel hgzModel;
	/**
	 * pageSize starts at 10 and only the pull callbacks change it, for example 10, then 15 and 20
	 * after two load-mores.
	 */
	private int page = 1;
	private int pageSize = 10;
	/**
	 * 1 after a load-more and 0 after the first load or a refresh; the handler reads it to decide
	 * whether to move the selection.
	 */
	private int dibu = 0;
	/**
	 * The adapter's backing list; each successful reply clears it and refills it in place.
	 */
	ArrayList<HomeGuanZhuModel.list> img = new ArrayList<HomeGuanZhuModel.list>();

	/**
	 * Runs on a worker thread and reads page and pageSize at the moment it builds the URL; page
	 * is never changed, so every request asks for page 1.
	 */
	public Runnable gethttp = new Runnable() {
		public void run() {
			String uriAPI = "http://203.0.113.10" + Url.HOMEGUANZHU + "&pageIndex="
					+ page + "&pageSize=" + pageSize;
			HttpGet httpRequest = new HttpGet(uriAPI);
			try {
				HttpResponse httpResponse = new DefaultHttpClient()
						.execute(httpRequest);
				String strResult = EntityUtils.toString(httpResponse
						.getEntity());
				Message message = new Message();
				message.obj = strResult;
				// Hands the raw body to the handler so parsing and view updates happen on the
				// thread that created the handler; a network failure hands it a failure Code,
				// which ends the spinner and pull state there.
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
			// Replies can arrive after the fragment is detached, when getActivity() is null and
			// the view work below cannot run, so the message is dropped.
			if (getActivity() == null) {
				return;
			}
			try {
				JSONObject success_Object = new JSONObject(msg.obj.toString());
				String getstr = success_Object.getString("Code");
				// The value is unused, but getString throws when Msg is absent, so such replies go
				// to the catch and are only logged.
				success_Object.getString("Msg");
				// Code is compared as the string "100"; the "-1" payload that gethttp builds on an
				// exception takes this branch.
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
					hgzModel = gson.fromJson(json, HomeGuanZhuModel.class);
					// Clearing first makes the list hold exactly the latest reply: with pageSize
					// 20 it holds at most the 20 rows that reply returned, not 20 added to the
					// earlier 15.
					img.clear();
					img.addAll(hgzModel.getData().getList());
					HomeGuanZhuAdapter myAdapter = new HomeGuanZhuAdapter(img,
							getActivity());
					// A fresh adapter is set on every reply, so the list redraws from the new
					// rows.
					hguanzhutilist.setAdapter(myAdapter);
					onLoad();
					// Only a load-more moves the selection, passing the list's bottom edge from
					// getBottom() as the position.
					if (dibu == 1) {
						hguanzhutilist.setSelection(hguanzhutilist.getBottom());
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
		// Both pull states are ended whichever gesture started the request, and the header's time
		// text comes from Util.gettime().
		hguanzhutilist.stopRefresh();
		hguanzhutilist.stopLoadMore();
		hguanzhutilist.setRefreshTime(Util.gettime());
	}

	@Override
	public void onRefresh() {
		dibu = 0;
		// A refresh shrinks the request back to 10 rows, undoing any load-mores.
		pageSize = 10;
		new Thread(gethttp).start();
	}

	@Override
	public void onLoadMore() {
		dibu = 1;
		// Each load-more asks for 5 more rows from page 1, so 10 becomes 15.
		pageSize = pageSize + 5;
		new Thread(gethttp).start();
	}
}
