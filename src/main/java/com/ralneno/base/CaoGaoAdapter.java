/*
 * Adapter that turns a list of draft entries into rows showing the title, creation time and up to
 * three pictures. getView builds a fresh row on each call, hides the author, type, like, view and
 * comment parts, and fills in the rest from the entry at that position. gettime turns the entry's
 * timestamp from seconds into a formatted string.
 */
package com.ralneno.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.ralneno.canshiguanapp.R;
import com.ralneno.model.CaoGaoModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CaoGaoAdapter extends BaseAdapter {
	ArrayList<CaoGaoModel.list> list;
	Context context;
	private int xiabiao = 1;
	
	public CaoGaoAdapter(ArrayList<CaoGaoModel.list> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position) : 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on each call and convertView is not reused, so no earlier row's
		// state has to be reset.
		View v = LayoutInflater.from(context)
				.inflate(R.layout.list_xuanti, null);
		init holder = new init();
		holder.name = (TextView) v.findViewById(R.id.name);
		holder.time = (TextView) v.findViewById(R.id.time);
		holder.username = (TextView) v.findViewById(R.id.username);
		holder.dianzan = (TextView) v.findViewById(R.id.dianzantext);
		holder.guankan = (TextView) v.findViewById(R.id.guankantext);
		holder.pinglun = (TextView) v.findViewById(R.id.pingluntext);
		holder.leixing = (TextView) v.findViewById(R.id.leixing);
		holder.imgs = (ImageView) v.findViewById(R.id.imgs);
		holder.one = (RelativeLayout)v.findViewById(R.id.one);
		holder.two = (RelativeLayout)v.findViewById(R.id.two);
		holder.relaimg1 = (RelativeLayout)v.findViewById(R.id.relaimg1);
		holder.relaimg2 = (RelativeLayout)v.findViewById(R.id.relaimg2);
		holder.relaimg3 = (RelativeLayout)v.findViewById(R.id.relaimg3);
		holder.imglist = (LinearLayout)v.findViewById(R.id.imglist);
		holder.guankanimg = (ImageView)v.findViewById(R.id.guankanimg);
		holder.pinglunimg = (ImageView)v.findViewById(R.id.pinglunimg);
		holder.dianzanimg =  (ImageView)v.findViewById(R.id.dianzanimg);
		v.setTag(holder);
		holder.guankanimg.setVisibility(View.GONE);
		holder.pinglunimg.setVisibility(View.GONE);
		holder.dianzanimg.setVisibility(View.GONE);
		holder.two.setVisibility(View.GONE);
		// A missing title shows 无标题 in its place.
		if(list.get(position).getTitle() == null){
			holder.name.setText("无标题");
		}else{
		holder.name.setText(list.get(position).getTitle());
		}
		
		String gettime = gettime(list.get(position).getCreateTimeStamp());
		holder.time.setText(gettime);
		holder.leixing.setVisibility(View.GONE);
		holder.username.setVisibility(View.GONE);
		holder.dianzan.setVisibility(View.GONE);
		holder.guankan.setVisibility(View.GONE);
		holder.pinglun.setVisibility(View.GONE);
		
		// Picks image slots by count: one image fills img1, two fill img1 and img2, and three or
		// more fill all three slots and ignore the rest. A null or empty image list hides the
		// whole picture strip. Each path is prefixed with the server host, and the two true flags
		// ask AQuery to cache in memory and on disk.
		if(list.get(position).getImgs() != null && !list.get(position).getImgs().isEmpty()){
			if(list.get(position).getImgs().size() == 1){
				AQuery aq = new AQuery(v);
				aq.id(R.id.img1).image("http://203.0.113.10"+list.get(position).getImgs().get(0),true,true);
			}else if(list.get(position).getImgs().size() == 2){
				AQuery aq = new AQuery(v);
				aq.id(R.id.img1).image("http://203.0.113.10"+list.get(position).getImgs().get(0),true,true);
				AQuery aq2 = new AQuery(v);
				aq2.id(R.id.img2).image("http://203.0.113.10"+list.get(position).getImgs().get(1),true,true);
			}else{
				AQuery aq = new AQuery(v);
				aq.id(R.id.img1).image("http://203.0.113.10"+list.get(position).getImgs().get(0),true,true);
				AQuery aq2 = new AQuery(v);
				aq2.id(R.id.img2).image("http://203.0.113.10"+list.get(position).getImgs().get(1),true,true);
				AQuery aq3 = new AQuery(v);
				aq3.id(R.id.img3).image("http://203.0.113.10"+list.get(position).getImgs().get(2),true,true);
			}
		}else{
			holder.imglist.setVisibility(View.GONE);
		}
		
		return v;
	}

	/**
	 * Holder for the looked-up row views, stored as the row's tag.
	 */
	public static class init {
		TextView name, time, username;
		TextView dianzan,pinglun,guankan,leixing;
		ImageView dianzanimg,pinglunimg,guankanimg,imgs;
		RelativeLayout one,two;
		ImageView img1,img2,img3;
		GridView gridView;
		LinearLayout imglist;
		RelativeLayout relaimg1,relaimg2,relaimg3;
	}
	
	/**
	 * 获取时间
	 * 
	 * @param time
	 * @return
	 */
	public static String gettime(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH:mm"); // 设置日期格式
		// The timestamp is in seconds and is multiplied by 1000 for Date, e.g. "90" becomes 90000
		// ms; a null or non-numeric value makes Long.valueOf throw.
		Long s = Long.valueOf(time);
		return sdf.format(new Date(s * 1000));
	}
}
