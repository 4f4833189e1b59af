/*
 * Shows the content blocks of the first ContentModel in the list, one row per block, and lets each
 * block be removed. getView reads each block's contentType: 1 gives a text row, and anything else
 * gives an image row whose content is a path on the fixed host, with desc as its caption. Both
 * delete buttons share one listener that removes the block at its position from that inner list
 * and refreshes.
 */
package com.ralneno.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.ralneno.canshiguanapp.R;
import com.ralneno.model.ContentModel;

import java.util.ArrayList;

public class TieZiAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this, so the initial empty list never holds data.
	 */
	ArrayList<ContentModel> list=new ArrayList<ContentModel>();
	Context context;
	
	public TieZiAdapter(ArrayList<ContentModel> list, Context context) {
		this.list = list;
		this.context = context;
	}
	@Override
	public int getCount() {
		// Count and items come from element 0's inner list, so the list must hold at least one
		// ContentModel, and later elements are never shown.
		return list.get(0).getContentModel().size();
	}
	@Override
	public Object getItem(int position) {
		return list.get(0).getContentModel().get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is ignored, so the holder lives
		// only for this call.
		View mView = null;
		// parseInt throws on non-numeric text; for example "1" picks the text layout and "2" the
		// image layout.
		int type = Integer.parseInt(list.get(0).getContentModel().get(position).getContentType());
	  youhua holder=new youhua();
	  View.OnClickListener shanchu = new View.OnClickListener() {
			public void onClick(View v) {
      	// Uses the position captured at bind time; notifyDataSetChanged then rebinds, so the
      	// remaining blocks get fresh positions and listeners.
      	list.get(0).getContentModel().remove(position);
      	notifyDataSetChanged();
      	}
      };
		if(type==1){
		mView = LayoutInflater.from(context).inflate(R.layout.listset1, null);
		 holder.delete1 = (ImageView) mView.findViewById(R.id.delete1);
    holder.wenben = (TextView) mView.findViewById(R.id.wenben);
    holder.wenben.setText(list.get(0).getContentModel().get(position).getContent());
    holder.delete1.setOnClickListener(shanchu);
		}else{
		mView = LayoutInflater.from(context).inflate(R.layout.listset, null);
		holder.delete = (ImageView) mView.findViewById(R.id.delete);
		holder.delete.setOnClickListener(shanchu);
	  AQuery aq=new AQuery(mView);
	  aq.id(R.id.wenbenimg).image("http://203.0.113.10"+list.get(0).getContentModel().get(position).getContent(), true, true);
    holder.zhushi= (TextView) mView.findViewById(R.id.zhushi);
    holder.zhushi.setText(list.get(0).getContentModel().get(position).getDesc());
				}
    return mView;
	}
	
	public class youhua{
		TextView wenben;
		TextView zhushi;
		ImageView delete1;
		ImageView delete;
	}

}
