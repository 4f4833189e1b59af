/*
 * Feeds one ListView with two kinds of rows. Positions below the event count show an event row;
 * every later position shows the post at that position minus the event count. Both kinds inflate
 * the same layout and hide the half they do not use, and AQuery loads their images. Tapping a row
 * or an avatar opens the event detail, post detail or user page, passing IDs from the row's item
 * and the current user from Util.USERID.
 */
package com.ralneno.base;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.ralneno.activity.CententActiVity;
import com.ralneno.activity.HuoDongXiangQingActiVity;
import com.ralneno.activity.XiangQingActiVity;
import com.ralneno.canshiguanapp.R;
import com.ralneno.model.XuanTiModel;
import com.ralneno.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Home feed: the events of the reply first, then its posts. Each list passed in holds the one
 * block of the reply (or null when the reply has none).
 */
public class XuanTiAdapter extends BaseAdapter {
	/**
	 * Both start as empty lists, so counts and lookups still work when the reply had no block of
	 * that kind.
	 */
	List<XuanTiModel.card> cards = new ArrayList<XuanTiModel.card>();
	List<XuanTiModel.activity> acts = new ArrayList<XuanTiModel.activity>();
	Context context;

	public XuanTiAdapter(ArrayList<XuanTiModel.cardlist> img,
			ArrayList<XuanTiModel.activitylist> img1, Context context) {
		// Only the first element is read. An empty outer list, a null first element or a null
		// inner list keeps the empty default.
		if (!img.isEmpty() && img.get(0) != null && img.get(0).getList() != null) {
			cards = img.get(0).getList();
		}
		if (!img1.isEmpty() && img1.get(0) != null && img1.get(0).getList() != null) {
			acts = img1.get(0).getList();
		}
		this.context = context;
	}

	@Override
	public int getCount() {
		// For example, 2 events and 5 posts give 7 rows: positions 0 to 1 are events and 2 to 6
		// are posts.
		return acts.size() + cards.size();
	}

	@Override
	public Object getItem(int position) {
		// Uses the same split as getView, so with 2 events, position 3 returns cards.get(1).
		return position < acts.size() ? acts.get(position) : cards.get(position - acts.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated every time and convertView is not reused, so each row starts with
		// both halves visible.
		View v = LayoutInflater.from(context).inflate(R.layout.list_xuanti, null);
		AQuery aq = new AQuery(v);
		RelativeLayout one = (RelativeLayout) v.findViewById(R.id.one);
		RelativeLayout two = (RelativeLayout) v.findViewById(R.id.two);
		if (position < acts.size()) {
			// 活动
			final XuanTiModel.activity a = acts.get(position);
			one.setVisibility(View.GONE);
			((TextView) v.findViewById(R.id.hdname)).setText(a.getTitle());
			// Relative image paths get the server root prepended; the two true flags ask AQuery to
			// cache in memory and in files.
			aq.id(R.id.imgs).image("http://203.0.113.10" + a.getCoverImgs(), true, true);
			two.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context, HuoDongXiangQingActiVity.class);
					intent.putExtra("ActivityID", a.getActivityID());
					context.startActivity(intent);
				}
			});
			// Returning here keeps the post binding below from running on event rows.
			return v;
		}
		// 帖子
		final XuanTiModel.card c = cards.get(position - acts.size());
		two.setVisibility(View.GONE);
		((TextView) v.findViewById(R.id.name)).setText(c.getTitle());
		((TextView) v.findViewById(R.id.time)).setText(HomeGuanZhuAdapter.gettime(c.getCreateTimeStamp()));
		((TextView) v.findViewById(R.id.username)).setText(c.getNickName());
		((TextView) v.findViewById(R.id.dianzantext)).setText(c.getLikeCount());
		((TextView) v.findViewById(R.id.pingluntext)).setText(c.getCommentCount());
		((TextView) v.findViewById(R.id.leixing)).setText(c.getLabel());
		// Post rows never show the watch icon or count.
		v.findViewById(R.id.guankanimg).setVisibility(View.GONE);
		v.findViewById(R.id.guankantext).setVisibility(View.GONE);
		aq.id(R.id.head).image("http://203.0.113.10" + c.getHeadImg(), true, true);
		final List<String> imgs = c.getImgs();
		// Fills up to three slots. With two paths, img1 and img2 load and img3 is hidden; any
		// paths past the third are ignored.
		int[] ids = { R.id.img1, R.id.img2, R.id.img3 };
		for (int i = 0; i < ids.length; i++) {
			if (imgs != null && i < imgs.size()) {
				aq.id(ids[i]).image("http://203.0.113.10" + imgs.get(i), true, true);
			} else {
				v.findViewById(ids[i]).setVisibility(View.GONE);
			}
		}
		// With no images the whole strip is hidden, not just the three slots.
		if (imgs == null || imgs.isEmpty()) {
			v.findViewById(R.id.imglist).setVisibility(View.GONE);
		}
		one.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent xiangqing = new Intent(context, XiangQingActiVity.class);
				xiangqing.putExtra("CardID", c.getCardID());
				xiangqing.putExtra("id", Util.USERID);
				// The detail screen gets the first image's full URL, or an empty string when the
				// post has none.
				xiangqing.putExtra("url", imgs == null || imgs.isEmpty() ? ""
						: "http://203.0.113.10" + imgs.get(0));
				context.startActivity(xiangqing);
			}
		});
		// An avatar tap opens that author's page and passes the current user as viewerid.
		v.findViewById(R.id.head).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent headcentent = new Intent(context, CententActiVity.class);
				headcentent.putExtra("cid", c.getUserID());
				headcentent.putExtra("viewerid", Util.USERID);
				context.startActivity(headcentent);
			}
		});
		return v;
	}
}
