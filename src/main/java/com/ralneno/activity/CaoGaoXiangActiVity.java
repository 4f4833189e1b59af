/*
 * Shows the user's drafts in a pull-to-refresh list, with a dialog on each row to edit or delete
 * that draft. gethttp runs on a worker thread and posts the raw response body to gethttphandler,
 * which parses it on the main thread, stores it in the static cgModel, rebuilds the adapter and
 * stops the list's pull indicators. Paging never advances the page index: a refresh sets PageSize
 * to 10, each load-more adds 5, and page 1 is always requested. Deleting stores the chosen id in
 * cardDraftID, then getdelete sends the delete request and starts gethttp again from its own
 * thread to reload the list.
 */
package com.ralneno.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralneno.base.CaoGaoAdapter;
import com.ralneno.canshiguanapp.R;
import com.ralneno.model.CaoGaoModel;
import com.ralneno.utils.Url;
import com.ralneno.utils.Util;
import com.ralneno.views.XListView;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class CaoGaoXiangActiVity extends Activity implements View.OnClickListener, XListView.IXListViewListener {
	private XListView checklist;
	private CaoGaoAdapter myAdapter;
	private ImageView comeback1;
	private static final int TAKE_PICTURE = 0;
	private static final int CHOOSE_PICTURE = 1;
	/**
	 * Number of drafts asked for in one request; for example, a refresh followed by two load-mores
	 * gives 10 + 5 + 5 = 20, all fetched as page 1.
	 */
	private int PageSize = 10;
	/** 是否为底部刷新 */
	private int dibu = 0;
	/**
	 * Static, so the last parsed response outlives this instance and other classes can read it;
	 * the delete branch looks up draft ids in it by list position.
	 */
	public static CaoGaoModel cgModel;
	/**
	 * Backing list handed to the adapter; cleared and refilled from cgModel on every successful
	 * load.
	 */
	private ArrayList<CaoGaoModel.list> arylist = new ArrayList<CaoGaoModel.list>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_caogaoxiang);
		init();
	}

	public void init() {
		comeback1 = (ImageView) findViewById(R.id.comeback);
		comeback1.setOnClickListener(this);
		checklist = (XListView) findViewById(R.id.checklist);
		checklist.setXListViewListener(this);
		checklist.setPullLoadEnable(true);

		checklist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				AlertDialog.Builder builder = new AlertDialog.Builder(CaoGaoXiangActiVity.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
				builder.setTitle("草稿箱操作");
				builder.setNegativeButton("取消", null);
				builder.setItems(new String[] { "编辑", "删除" }, new DialogInterface.OnClickListener() {
					int REQUEST_CODE;

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:

							Intent bianji = new Intent(CaoGaoXiangActiVity.this, CreateTieZiActiVity.class);
							bianji.putExtra("type", "1");
							// Subtracting 1 maps the clicked row to a data index, so the first
							// data row at position 1 becomes index 0; the delete branch below uses
							// the same mapping.
							bianji.putExtra("pos", position - 1);
							startActivity(bianji);
							break;
						case 1:
							// Kept in a field because getdelete reads it on its own thread.
							cardDraftID = cgModel.getData().getList().get(position - 1).getCardDraftID();
							new Thread(getdelete).start();
							break;
						}
					}
				});
				builder.create().show();

			}
		});
		if (Util.isNetworkAvailable(this))
			new Thread(gethttp).start();
		else
			Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comeback:
			finish();
			break;
		}
	}

	/**
	 * Ends both the header and the footer indicator and stamps the refresh time; each path that
	 * finishes a load calls it so the indicator stops spinning.
	 */
	private void onLoad() {
		checklist.stopRefresh();
		checklist.stopLoadMore();
		checklist.setRefreshTime(Util.gettime());
	}

	@Override
	public void onRefresh() {
		dibu = 0;
		PageSize = 10;
		if (Util.isNetworkAvailable(this))
			new Thread(gethttp).start();
		else {
			// No request runs here, so the indicator must be stopped at once or it keeps spinning.
			onLoad();
			Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onLoadMore() {
		dibu = 1;
		PageSize += 5;
		if (Util.isNetworkAvailable(this))
			new Thread(gethttp).start();
		else {
			onLoad();
			Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 拉取草稿列表
	 */
	public Runnable gethttp = new Runnable() {
		@Override
		public void run() {
			// PageIndex stays at 1; a larger PageSize is what brings in more rows.
			String uriAPI = "http://203.0.113.10" + Url.GETCAOGAOXIANG + "&PageIndex=1&PageSize=" + PageSize;
			HttpGet httpRequest = new HttpGet(uriAPI);
			try {
				HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
				String strResult = EntityUtils.toString(httpResponse.getEntity());
				Message message = new Message();
				message.obj = strResult;
				gethttphandler.sendMessage(message);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				// An empty body makes the handler's JSONObject constructor throw JSONException,
				// whose catch calls onLoad, so a failed request still stops the indicators.
				gethttphandler.obtainMessage(0, "").sendToTarget();
			} catch (IOException e) {
				e.printStackTrace();
				gethttphandler.obtainMessage(0, "").sendToTarget();
			}
		}
	};
	/** 草稿列表的处理 */
	public Handler gethttphandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			try {
				JSONObject success_Object = new JSONObject(msg.obj.toString());
				String getstr = success_Object.getString("Code");
				String msgs = success_Object.getString("Msg");
				// Any Code other than "100" shows the server's Msg and leaves the current list as
				// it is.
				if (!getstr.equals("100")) {
					onLoad();
					Toast.makeText(CaoGaoXiangActiVity.this, msgs, Toast.LENGTH_SHORT).show();
				} else {
					Gson gson = new Gson();
					cgModel = gson.fromJson(msg.obj.toString(), CaoGaoModel.class);
					arylist.clear();
					arylist.addAll(cgModel.getData().getList());
					// A new adapter is built on each load instead of notifying the old one, which
					// also moves the list back to its top.
					myAdapter = new CaoGaoAdapter(arylist, CaoGaoXiangActiVity.this);
					checklist.setAdapter(myAdapter);
					onLoad();
					// After a load-more, jumps to the last row so the user stays at the bottom,
					// then clears the flag.
					if (dibu == 1) {
						checklist.setSelection(checklist.getCount() - 1);
						dibu = 0;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				onLoad();
			}
		}
	};
	private String cardDraftID = "0";
	public Runnable getdelete = new Runnable() {
		@Override
		public void run() {
			String uriAPI = "http://203.0.113.10" + Url.DELETECAOGAO + "&cardDraftID=" + cardDraftID;
			HttpGet httpRequest = new HttpGet(uriAPI);
			try {
				HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
				// The body is read but not inspected; the reload below starts whatever the server
				// answered.
				EntityUtils.toString(httpResponse.getEntity());
				new Thread(gethttp).start();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

}
