/*
 * Shows a pull-to-refresh list of pets fetched for the user id held in Util.CID. An animated
 * spinner runs until a reply is handled, and an add-pet panel replaces the list when it is empty.
 * Each load runs gethttp on a new thread, which posts either the raw reply or a Code -1 JSON to
 * gethttphandler. The handler parses it with Gson, rebuilds the adapter and ends the refresh
 * through onLoad. A row click copies the pet's photos into Util's static fields, then either
 * offers the owner the action dialog from showcaozuo or opens the image viewer directly.
 */
package com.ralneno.centent.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralneno.activity.AddChongWuActiVity;
import com.ralneno.activity.ViewPagerImageActiVity;
import com.ralneno.base.ChongWuAdapter;
import com.ralneno.canshiguanapp.R;
import com.ralneno.model.ChongWuModel;
import com.ralneno.utils.Util;
import com.ralneno.views.XListView;
import com.google.gson.Gson;

import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Cntent_chongwu_frag extends Fragment implements View.OnClickListener,
		XListView.IXListViewListener {
	/**
	 * Root view inflated in onCreateView; the child views are looked up through the activity in
	 * initPagerItem instead.
	 */
	private View v;
	private RelativeLayout cw;

	/**
	 * Pet id of the last clicked row, parsed from its string id and passed to the edit screen as
	 * the petID extra.
	 */
	int pos;
	ImageView mProg;
	AnimationDrawable anim;
	private XListView xlist;
	private ArrayList<String> array = new ArrayList<String>();
	private static final int one = 0;
	private static final int two = 1;
	private static final int three = 2;
	private String cid;
	/**
	 * Counts successful loads; onStart refetches only when this is above zero, because
	 * initPagerItem already starts the first fetch before onStart runs.
	 */
	int i = 0;
	int index = 0;
	/**
	 * Backing list for the adapter, cleared and refilled from cModel on every successful reply, so
	 * load-more replaces the list rather than appending to it.
	 */
	private ArrayList<ChongWuModel.data> list = new ArrayList<ChongWuModel.data>();
	/**
	 * Latest parsed reply; item clicks index into its data list, so it must be set before any row
	 * is tapped.
	 */
	private ChongWuModel cModel;

	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.activity_chongwulist, null);
		// The user id is captured once here, so gethttp keeps using this value even if Util.CID
		// changes later.
		cid = Util.CID;
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initPagerItem();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// The empty-state panel opens the add screen with extra i set to 1, the same value the
		// dialog's add option uses.
		case R.id.cw:
			Intent addcw = new Intent(getActivity(), AddChongWuActiVity.class);
			addcw.putExtra("i", "1");
			getActivity().startActivity(addcw);
			break;
		default:
			break;
		}
	}

	@Override
	public void onStart() {
		if (Util.isNetworkAvailable(getActivity())) {
			if (i > 0) {
				new Thread(gethttp).start();
			}

		} else {
			Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
		}

		super.onStart();
	}

	/**
	 * Runs from onActivityCreated because it finds views through getActivity(), which needs the
	 * fragment's layout already attached to the activity.
	 */
	private void initPagerItem() {
		mProg = (ImageView) getActivity().findViewById(R.id.prog9);
		// The prog9 background must be an AnimationDrawable; setOneShot(false) makes it loop until
		// the handler stops it.
		anim = (AnimationDrawable) mProg.getBackground();
		anim.setOneShot(false);
		anim.start();

		cw = (RelativeLayout) getActivity().findViewById(R.id.cw);
		cw.setOnClickListener(this);

		xlist = (XListView) getActivity().findViewById(R.id.chongwulist);
		xlist.setXListViewListener(this);
		xlist.setPullLoadEnable(true);
		xlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// position - 1 maps the clicked row to a data index, so row 1 reads item 0; the
				// owner check compares Util.USERID with the pet's user id.
				if (Util.USERID.equals(cModel.getData().get(position - 1)
						.getUserID())) {
					pos = Integer.parseInt(cModel.getData().get(position - 1)
							.getPetID());
					// Util.INDEX holds the photo count, and counts 1 to 3 copy that many paths
					// into IMAGES, IMAGES1 and IMAGES2; with two photos, IMAGES and IMAGES1 are
					// filled and IMAGES2 keeps its earlier value.
					Util.INDEX = cModel.getData().get(position - 1).getPhotos()
							.size();
					if (Util.INDEX == 1)
						Util.IMAGES = cModel.getData().get(position - 1)
								.getPhotos().get(0);
					if (Util.INDEX == 2) {
						Util.IMAGES = cModel.getData().get(position - 1)
								.getPhotos().get(0);
						Util.IMAGES1 = cModel.getData().get(position - 1)
								.getPhotos().get(1);
					}
					if (Util.INDEX == 3) {
						Util.IMAGES = cModel.getData().get(position - 1)
								.getPhotos().get(0);
						Util.IMAGES1 = cModel.getData().get(position - 1)
								.getPhotos().get(1);
						Util.IMAGES2 = cModel.getData().get(position - 1)
								.getPhotos().get(2);
					}

					// The owner gets a choice of edit, view or add instead of going straight to
					// the viewer.
					showcaozuo();
				} else {

					// Copies the photos the same way as the owner branch, then opens the viewer at
					// once.
					pos = Integer.parseInt(cModel.getData().get(position - 1)
							.getPetID());
					Util.INDEX = cModel.getData().get(position - 1).getPhotos()
							.size();
					if (Util.INDEX == 1)
						Util.IMAGES = cModel.getData().get(position - 1)
								.getPhotos().get(0);
					if (Util.INDEX == 2) {
						Util.IMAGES = cModel.getData().get(position - 1)
								.getPhotos().get(0);
						Util.IMAGES1 = cModel.getData().get(position - 1)
								.getPhotos().get(1);
					}
					if (Util.INDEX == 3) {
						Util.IMAGES = cModel.getData().get(position - 1)
								.getPhotos().get(0);
						Util.IMAGES1 = cModel.getData().get(position - 1)
								.getPhotos().get(1);
						Util.IMAGES2 = cModel.getData().get(position - 1)
								.getPhotos().get(2);
					}
					Intent viewlook = new Intent(getActivity(),
							ViewPagerImageActiVity.class);
					getActivity().startActivity(viewlook);

				}

			}
		});
		if (Util.isNetworkAvailable(getActivity())) {
			new Thread(gethttp).start();
		} else {
			Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 停止刷新
	 *
	 */
	private void onLoad() {
		// Ends both the pull-down and the load-more indicator, whichever one started the fetch,
		// and stamps the refresh time.
		xlist.stopRefresh();
		xlist.stopLoadMore();
		xlist.setRefreshTime(gettime());
	}

	/**
	 * Pull-down and load-more both refetch the whole list; without a network, onLoad is still
	 * called so the indicator does not keep spinning.
	 */
	public void onRefresh() {
		if (Util.isNetworkAvailable(getActivity())) {
			new Thread(gethttp).start();
		} else {
			onLoad();
			Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	public void onLoadMore() {

		if (Util.isNetworkAvailable(getActivity())) {
			new Thread(gethttp).start();
		} else {
			onLoad();
			Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	public String gettime() {
		// Gives month, day, hours, minutes and seconds with no year, and the spaces in the pattern
		// carry over into the result.
		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss     ");
		Date curDate = new Date(System.currentTimeMillis());
		return formatter.format(curDate);
	}

	public Runnable gethttp = new Runnable() {
		public void run() {

			// Runs on a worker thread and builds the request from the captured cid.
			String uriAPI = "http://203.0.113.10/Pet/GetAllPetByUserID?userID="
					+ cid;

			/**
			 * 第一步：建立HTTPGet对象
			 */
			HttpGet httpRequest = new HttpGet(uriAPI);

			try {
				/**
				 * 第二步：使用execute()方法发送HTTP GET请求，并返回HttpResponse对象
				 */
				HttpResponse httpResponse = new DefaultHttpClient()
						.execute(httpRequest);
				String strResult = EntityUtils.toString(httpResponse
						.getEntity());
				// 任务完成
				Message message = new Message();
				message.obj = strResult;
				gethttphandler.sendMessage(message);

			} catch (ClientProtocolException e) {
				e.printStackTrace();
				// Network failures post a JSON with Code -1, so the handler takes its failure
				// branch, stops the spinner and ends the refresh.
				gethttphandler.obtainMessage(0, "{\"Code\":\"-1\",\"Msg\":\"\"}").sendToTarget();
			} catch (IOException e) {
				e.printStackTrace();
				gethttphandler.obtainMessage(0, "{\"Code\":\"-1\",\"Msg\":\"\"}").sendToTarget();
			}
		}
	};

	/**
	 * Created with no Looper argument, so messages are handled on the thread that constructed the
	 * fragment, where views can be updated.
	 */
	public Handler gethttphandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Replies that arrive after the fragment is detached are dropped, because the toast
			// and the adapter need an activity.
			if (getActivity() == null) {
				return;
			}
			try {
				JSONObject success_Object = new JSONObject(msg.obj.toString());
				String getstr = success_Object.getString("Code");
				// Reading Msg means a reply without that key throws JSONException and skips every
				// update.
				success_Object.getString("Msg");
				// Only Code 100 counts as success.
				if (getstr.equals("100")) {
					mProg.setVisibility(View.GONE);
					anim.stop();
					String json = msg.obj.toString();
					Gson gson = new Gson();
					list.clear();

					cModel = gson.fromJson(json, ChongWuModel.class);
					list.addAll(cModel.getData());
					// A new adapter is created for each reply and set on the list below.
					ChongWuAdapter myAdapter = new ChongWuAdapter(list,
							getActivity());
					i++;
					// An empty result swaps the list for the add-pet panel.
					if (list.size() == 0) {
						xlist.setVisibility(View.GONE);
						cw.setVisibility(View.VISIBLE);
					} else {
						xlist.setVisibility(View.VISIBLE);
						cw.setVisibility(View.GONE);
					}

					myAdapter.notifyDataSetChanged();

					xlist.setAdapter(myAdapter);
					onLoad();
				} else {
					mProg.setVisibility(View.GONE);
					anim.stop();
					onLoad();
					Toast.makeText(getActivity(), "拉取数据失败", Toast.LENGTH_SHORT).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	};

	public void showcaozuo() {
		// The option index picks the action: 0 edits the pet in pos with extra i set to 2, 1 opens
		// the viewer with the photos already copied, and 2 adds a new pet with extra i set to 1;
		// cancel only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_DARK);
		builder.setTitle("操作");
		builder.setNegativeButton("取消", null);
		String[] caozuos = new String[] { "编辑宠物信息", "查看宠物信息", "添加一个新的宠物" };
		builder.setItems(caozuos, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					Intent updatacw = new Intent(getActivity(),
							AddChongWuActiVity.class);
					updatacw.putExtra("i", "2");
					updatacw.putExtra("petID", ""
							+ pos);
					getActivity().startActivity(updatacw);
					break;
				case 1:
					Intent viewlook = new Intent(getActivity(),
							ViewPagerImageActiVity.class);
					getActivity().startActivity(viewlook);
					break;
				case 2:
					Intent addcw = new Intent(getActivity(),
							AddChongWuActiVity.class);
					addcw.putExtra("i", "1");
					getActivity().startActivity(addcw);
					break;
				default:
					break;
				}

			}
		});
		builder.create().show();
	}
}
