/*
 * Binds a list of followed users to rows that show an avatar, a nickname, an optional badge and a
 * follow-state button. Tapping the button starts a thread that posts the row's concernedID to the
 * follow endpoint. guanzhuhandler then parses the JSON reply on the main thread and toasts its
 * Msg; when Code is "100" it also drops that row and refreshes the list. Tapping the avatar opens
 * CententActiVity for that user. The adapter keeps the caller's own list object, so removals made
 * here also change the caller's list.
 */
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
import com.ralneno.model.GetGuanZhuModel1;
import com.ralneno.utils.HttpConnection;
import com.ralneno.utils.Url;
import com.ralneno.utils.Util;
import com.ralneno.views.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GetGuanZhuAdapter1 extends BaseAdapter {
	/** 去或者取消关注 */
	/**
	 * The blocking POST runs off the main thread; its result is posted to guanzhuhandler so list
	 * edits happen on the main thread. Each tap's request carries its own row, and its reply
	 * removes that row.
	 */
	public Runnable guanzhupost(final GetGuanZhuModel1.list row) { return new Runnable() {
		@Override
		public void run() {
			// Form fields for the POST; the request URL is the fixed host followed by Url.GUANZHU.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("concernedID", row
					.getConcernedID()));
			params.add(new BasicNameValuePair("optionType", "2"));
			String result = HttpConnection.httpClientPost("http://203.0.113.10" + Url.GUANZHU,
					params);
			Message message = new Message();
			message.obj = Pair.create(result, row);
			guanzhuhandler.sendMessage(message);
		}
	};}
	public Handler guanzhuhandler = new Handler() {
		// Messages come from guanzhupost, whose obj is a Pair of the reply text and the row that
		// was tapped.
		public void handleMessage(Message msg) {
			try {

				Pair<String, GetGuanZhuModel1.list> reply = (Pair<String, GetGuanZhuModel1.list>) msg.obj;
				JSONObject success_Object = new JSONObject(reply.first);
				// A reply that lacks Code or Msg throws JSONException, which the catch below logs
				// without showing any toast.
				String getstr = success_Object.getString("Code");
				String msgs = success_Object.getString("Msg");
				// Any Code other than "100" keeps the row and only shows the server's message.
				if (getstr.equals("100")) {
					Toast.makeText(context, msgs, 1000).show();
					// The row is removed as itself, so earlier removals shifting the rows do not matter.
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
	/**
	 * Holds the reference passed to the constructor, not a copy.
	 */
	ArrayList<GetGuanZhuModel1.list> list;
	Context context;
	int is;

	public GetGuanZhuAdapter1(ArrayList<GetGuanZhuModel1.list> list, Context context,
			int is) {
		this.list = list;
		this.context = context;
		this.is = is;
	}

	@Override
	public int getCount() {

		// A null list yields zero rows, so the list view asks getView for no positions.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// With a null list this returns the boxed Integer 0 instead of a row.
		return list != null ? list.get(position) : 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final init holder;
		// Only a freshly inflated row gets a new holder; reused rows recover theirs from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.getguanzhuzidingyi, null);
			holder = new init();
			holder.Vip_system = (ImageView) convertView
					.findViewById(R.id.Vip_system1);
			holder.checklist = (ImageView) convertView
					.findViewById(R.id.checklist);
			holder.gridtiemimg = (RoundImageView) convertView
					.findViewById(R.id.rdimg);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (init) convertView.getTag();
		}
		// User type "3" shows the badge; its visibility is set on every bind
		// because holders are reused.
		if (list.get(position).getUserType().equals("3")) {
			holder.Vip_system.setVisibility(View.VISIBLE);
		} else {
			holder.Vip_system.setVisibility(View.GONE);
		}
		holder.name.setText(list.get(position).getNickName());
		AQuery mAQuery = new AQuery(convertView);
		mAQuery.id(R.id.rdimg).image(
				"http://203.0.113.10" + list.get(position).getHeadImg(), true, true);
		
		// Compares against the exact text "true", so any other value, including "TRUE", gets the
		// yiguanzhus background.
		if (list.get(position).getIsMutualConcern().equals("true")) {
			holder.checklist
					.setBackgroundResource(R.drawable.centen_hexiangguanzhu);
			
		} else {
			holder.checklist.setBackgroundResource(R.drawable.yiguanzhus);
			
		}
		// Listeners are set on every bind and replace the ones from the row this view showed
		// before, so position always matches the current row.
		holder.checklist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The row is read here and kept with its own request, so overlapping clicks each
				// act on the row that was clicked.
				new Thread(guanzhupost(list.get(position))).start();

			}
		});
		// Passes the row's userID as cid and the id held in Util.USERID as viewerid.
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
		ImageView Vip_system;
		ImageView checklist;
		TextView name;
		RoundImageView gridtiemimg;

	}
}
