/*
 * Adapter over a list of Integers for list_xshoucang rows. Count and items come straight from the
 * list, with a null list counting as empty. getView inflates a row once, stores a holder of its
 * six views in the tag, and returns the row, new or recycled, without setting any of its views.
 * Each adapter method also prints its name to standard output.
 */
package com.ralneno.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralneno.canshiguanapp.R;

import java.util.ArrayList;

public class ShouCangAdapter extends BaseAdapter {
	
	ArrayList<Integer> list ;
	Context context;
	/**
	 * Holder for the row's views, kept as the row's tag so a recycled row need not look them up
	 * again.
	 */
	public static class init{
		TextView delete;
		TextView name;
		TextView msg;
		TextView pingluncontent;
		ImageView zhanshiimg;
		ImageView touxiangimg;
	}
	public ShouCangAdapter(ArrayList<Integer> list, Context context) {
		this.list = list;
		this.context = context;
	}
	@Override
	public int getCount() {
		System.out.println("getCount");
		return (list != null) ? list.size() : 0;
	}
	@Override
	public Object getItem(int position) {
		System.out.println("getItem");
		// With a null list this returns the boxed Integer 0, not an element.
		return (list != null) ? list.get(position) : 0;
	}
	@Override
	public long getItemId(int position) {
		System.out.println("getItemId");
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		System.out.println("getview");
		if (convertView == null) {	
			init holder=new init();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_xshoucang, null);		
			holder.delete=(TextView) convertView.findViewById(R.id.delete);
			holder.name=(TextView) convertView.findViewById(R.id.username);
			holder.msg=(TextView) convertView.findViewById(R.id.msgs);
			holder.pingluncontent=(TextView) convertView.findViewById(R.id.pinglunshu);
			holder.zhanshiimg=(ImageView) convertView.findViewById(R.id.zhanshiimg);
			holder.touxiangimg=(ImageView) convertView.findViewById(R.id.touxiangimg);
			convertView.setTag(holder);
  }else{
  	init holder=(init) convertView.getTag();
  }
		return convertView;
	}

}
