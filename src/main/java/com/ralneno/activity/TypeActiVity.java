/*
 * Shows a two-level picker of card types fetched from the server. A worker thread downloads the
 * list, and a main-thread handler parses it with Gson into one flat list. The left list shows the
 * level-one entries. Tapping one builds the right list from the same flat list, keeping entries
 * whose parent id matches. Tapping a child stores its id and name in static Util fields and closes
 * the screen, so the caller reads the choice there rather than from a result intent.
 */
package com.ralneno.activity;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralneno.canshiguanapp.R;
import com.ralneno.model.TypeModel;
import com.ralneno.model.TypeModel.data;
import com.ralneno.utils.OkHttpUtils;
import com.ralneno.utils.Util;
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

public class TypeActiVity extends Activity implements OnClickListener {
	private ImageView comeback1;
	private MyAdapter myAdapter;
	private MyAdapter1 myAdapter1;
	private TextView city;
	private ListView zhulist;
	private ListView fulist;
	private TypeModel model;
	/**
	 * Flat list holding every type of every level. Both adapters read it, and each hides rows that
	 * don't belong to it instead of removing them.
	 */
	private ArrayList<data> arylist;
	private OkHttpUtils okhttp;
	AnimationDrawable anim;
	ImageView mProg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_typelits);
		init();
	}

	public void init() {
		mProg = (ImageView) findViewById(R.id.prog10);
		anim = (AnimationDrawable) mProg.getBackground();
		anim.setOneShot(false);
		anim.start();
		zhulist = (ListView) findViewById(R.id.zhulist);
		fulist = (ListView) findViewById(R.id.fulist);
		comeback1 = (ImageView) findViewById(R.id.comeback);
		comeback1.setOnClickListener(this);
		// Without a network the request is never sent, so the loading animation keeps running and
		// both lists stay empty.
		if (Util.isNetworkAvailable(this)) {
			new Thread(gethttp).start();
		} else {
			Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Runs off the main thread because the HTTP call blocks. It only passes the raw body string to
	 * the handler.
	 */
	public Runnable gethttp = new Runnable() {

		@Override
		public void run() {
			String uriAPI = "http://203.0.113.1/Card/GetCardTypes";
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
				// A failed request sends an empty string, which the JSON parse rejects, so it
				// reaches the same error branch as a malformed reply.
				gethttphandler.obtainMessage(0, "").sendToTarget();
			} catch (IOException e) {
				e.printStackTrace();
				gethttphandler.obtainMessage(0, "").sendToTarget();
			}
		}
	};
	/**
	 * Created as a field while the activity is built on the main thread, so messages are handled
	 * on the UI thread, where views may be touched.
	 */
	public Handler gethttphandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				JSONObject success_Object = new JSONObject(msg.obj.toString());
				String getstr = success_Object.getString("Code");
				String msgs = success_Object.getString("Msg");
				// Code is compared as a string; only "100" counts as success, and any other code
				// shows the server's Msg text.
				if (getstr.equals("100")) {
					mProg.setVisibility(View.GONE);
					anim.stop();
					Gson gson = new Gson();
					// The body is parsed twice: once as a JSONObject for Code and Msg, then by
					// Gson into the model whose data list feeds both adapters.
					model = gson.fromJson(msg.obj.toString(), TypeModel.class);
					arylist = new ArrayList<>();
					arylist.clear();
					arylist.addAll(model.getData());
					myAdapter = new MyAdapter(arylist);
					myAdapter.notifyDataSetChanged();
					zhulist.setAdapter(myAdapter);
				} else {
					mProg.setVisibility(View.GONE);
					anim.stop();
					Toast.makeText(TypeActiVity.this, msgs, Toast.LENGTH_SHORT)
							.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mProg.setVisibility(View.GONE);
				anim.stop();
				Toast.makeText(TypeActiVity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comeback:
			finish();
			break;

		default:
			break;
		}
	}

	class MyAdapter extends BaseAdapter {
		ArrayList<data> lists;

		public MyAdapter(ArrayList<data> lists) {
			this.lists = lists;
		}

		@Override
		public int getCount() {
			// getCount covers the whole flat list, so positions that aren't level one still get a
			// row, just a hidden one.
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
			if (convertView == null) {
				convertView = View.inflate(TypeActiVity.this, R.layout.list_city, null);

			}

			convertView = LayoutInflater.from(TypeActiVity.this).inflate(
					R.layout.list_city, null);
			TextView city = (TextView) convertView.findViewById(R.id.cityname);
			RelativeLayout title = (RelativeLayout) convertView
					.findViewById(R.id.title);
			// For example, an entry with Level "2" produces a row whose title is hidden, leaving
			// an empty slot in the list.
			if (lists.get(position).getLevel().equals("1")) {

				city.setText(lists.get(position).getTypeName());
				title.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Each tap makes a new child adapter over the full list, filtered by this
						// row's TypeID. A TypeID that isn't a decimal integer makes parseInt throw
						// NumberFormatException.
						myAdapter1 = new MyAdapter1(
								arylist,
								Integer.parseInt((lists.get(position).getTypeID())));
						myAdapter1.notifyDataSetChanged();
						fulist.setAdapter(myAdapter1);
					}
				});
			} else {
				title.setVisibility(View.GONE);
			}
			return convertView;
		}

	}

	class MyAdapter1 extends BaseAdapter {
		ArrayList<data> lists;
		int typeid;

		public MyAdapter1(ArrayList<data> lists, int typeid) {
			this.lists = lists;
			this.typeid = typeid;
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
			if (convertView == null) {
				convertView = View.inflate(TypeActiVity.this, R.layout.list_city1,
						null);
			}

			convertView = LayoutInflater.from(TypeActiVity.this).inflate(
					R.layout.list_city1, null);
			city = (TextView) convertView.findViewById(R.id.cityname);
			RelativeLayout title = (RelativeLayout) convertView
					.findViewById(R.id.title);

			// With typeid 5, an entry whose ParentTypeID is "5" is shown and one with "7" is
			// hidden. Every ParentTypeID must parse as an integer, including those of level-one
			// entries.
			if (typeid == Integer.parseInt(lists.get(position).getParentTypeID())) {
				city.setText(lists.get(position).getTypeName());
				title.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The chosen id and name are written before finish(), so whichever screen
						// resumes next can read them from Util.
						Util.TYPEID = Integer.parseInt(lists.get(position)
								.getTypeID());
						Util.TYPENAME = lists.get(position).getTypeName();
						finish();
					}
				});
			} else {
				title.setVisibility(View.GONE);
			}
			return convertView;
		}

	}
}
