/*
 * Binds events to rows that each show only a cover image; tapping a row opens
 * HuoDongXiangQingActiVity with that event's ActivityID. Rows are recycled through the init holder
 * stored as the view tag.
 */
package com.ralneno.base;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.ralneno.activity.HuoDongXiangQingActiVity;
import com.ralneno.canshiguanapp.R;
import com.ralneno.model.HuoDongModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HuoDongAdapter extends BaseAdapter {
	ArrayList<HuoDongModel.list> list;
	Context context;

	public HuoDongAdapter(ArrayList<HuoDongModel.list> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// With a null list this returns the boxed Integer 0 rather than an event.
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
					R.layout.huodongzidingyi, null);
			holder = new init();
			holder.fff = (RelativeLayout) convertView
					.findViewById(R.id.fff);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(holder);
		} else {
			holder = (init) convertView.getTag();
		}
		// The cover loads on every bind, reused rows included, so a recycled view switches to the
		// current event's image.
		AQuery aQuery = new AQuery(convertView);
		aQuery.id(R.id.img).image(
				"http://203.0.113.10" + list.get(position).getCoverImgs(), true, true);
		// Set again on every bind, so a reused view's click follows its current position.
		holder.fff.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,HuoDongXiangQingActiVity.class);
				intent.putExtra("ActivityID", list.get(position).getActivityID());
				context.startActivity(intent);
				
			}
		});
		return convertView;
	}

	/**
	 * Reads time as seconds since the epoch: "3600" becomes 3,600,000 ms, one hour after the
	 * epoch, formatted as a year-month-day date in the default time zone. Null or non-numeric text
	 * throws NumberFormatException.
	 */
	public static String gettime(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		Long s = Long.valueOf(time);
		return sdf.format(new Date(s * 1000L));
	}

	public static class init {
		RelativeLayout fff;
		ImageView img;
	}
}
