package com.ralneno.base;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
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
import com.ralneno.model.FenSiModel1;
import com.ralneno.utils.HttpConnection;
import com.ralneno.utils.Url;
import com.ralneno.utils.Util;
import com.ralneno.views.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * List adapter for follower rows; each row's button posts an unfollow-style request and drops the
 * row when the server answers with code 100.
 */
public class FenSiAdapter extends BaseAdapter {
	/** 去或者取消关注 */
	/**
	 * Runs on a worker thread because the POST blocks; the reply, with the tapped row, is handed
	 * back through guanzhuhandler so list and views change only on the main thread.
	 */
	public Runnable guanzhupost(final FenSiModel1.list row) { return new Runnable() {
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The row was taken when it was tapped, so a later tap or removal does not change it.
			params.add(new BasicNameValuePair("concernedID", row
					.getUserID()));
			params.add(new BasicNameValuePair("optionType", "2"));
			String result = HttpConnection.httpClientPost("http://203.0.113.10" + Url.GUANZHU,
					params);
			Message message = new Message();
			message.obj = Pair.create(result, row);
			guanzhuhandler.sendMessage(message);
		}
	}; }
	public Handler guanzhuhandler = new Handler() {
		public void handleMessage(Message msg) {
			try {

				// A null result makes JSONObject throw here; the catch below swallows it, so a
				// failed request shows nothing.
				Pair<String, FenSiModel1.list> reply = (Pair<String, FenSiModel1.list>) msg.obj;
				JSONObject success_Object = new JSONObject(reply.first);
				String getstr = success_Object.getString("Code");
				String msgs = success_Object.getString("Msg");
				// Only code "100" counts as success and removes the row; any other code just shows
				// the server's message.
				if (getstr.equals("100")) {
					Toast.makeText(context, msgs, 1000).show();
					// Removing the tapped row shifts every later row up by one, so
					// notifyDataSetChanged must follow to rebind positions.
					list.remove(reply.second);
					notifyDataSetChanged();
				} else {
					Toast toast = Toast.makeText(context, msgs, 1000);
					toast.show();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	ArrayList<FenSiModel1.list> list;
	Context context;
	int is;

	public FenSiAdapter(ArrayList<FenSiModel1.list> list, Context context,
			int is) {
		this.list = list;
		this.context = context;
		this.is = is;
	}

	@Override
	public int getCount() {

		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// With a null list this returns the boxed Integer 0 rather than a row, so callers must not
		// cast blindly.
		return list != null ? list.get(position) : 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final init holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.getguanzhuzidingyi, null);
			holder = new init();
			holder.checklist = (ImageView) convertView
					.findViewById(R.id.checklist);
			holder.gridtiemimg = (RoundImageView) convertView
					.findViewById(R.id.rdimg);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (init) convertView.getTag();
		}
		holder.name.setText(list.get(position).getNickName());
		AQuery mAQuery = new AQuery(convertView);
		mAQuery.id(R.id.rdimg).image(
				"http://203.0.113.10" + list.get(position).getHeadImg(), true, true);
		
		// Compares against the literal "true"; a null flag throws here, and anything else falls to
		// the plain followed icon.
		if (list.get(position).getIsMutualConcern().equals("true")) {
			holder.checklist
					.setBackgroundResource(R.drawable.centen_hexiangguanzhu);
			
		} else {
			holder.checklist.setBackgroundResource(R.drawable.centent_yiguanzhu);
			
		}
		holder.checklist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap sends its own row, and its reply removes that row.
				new Thread(guanzhupost(list.get(position))).start();

			}
		});
		holder.gridtiemimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent headcentent = new Intent(context, CententActiVity.class);
				headcentent.putExtra("cid", list.get(position).getUserID());
				headcentent.putExtra("viewerid", Util.USERID);
				context.startActivity(headcentent);
			}
		});
		return convertView;
	}


	public static class init {

		ImageView checklist;
		TextView name;
		RoundImageView gridtiemimg;

	}
}
