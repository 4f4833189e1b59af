/*
 * Shows the label names from the first BiaoQianModel's data as simple text rows, one per label,
 * for the HorizontalListView it is given.
 */
package com.ralneno.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralneno.canshiguanapp.R;
import com.ralneno.model.BiaoQianModel;
import com.ralneno.views.HorizontalListView;

import java.util.ArrayList;

public class HomeAdapter extends BaseAdapter {
	ArrayList<BiaoQianModel> list = new ArrayList<BiaoQianModel>();
	Context context;
	HorizontalListView grid;

	public HomeAdapter(ArrayList<BiaoQianModel> list, Context context,HorizontalListView grid) {
		this.list = list;
		this.context = context;
		this.grid = grid;
	}

	@Override
	public int getCount() {
		// Needs a non-empty list: the count comes only from element 0, and an empty list throws
		// IndexOutOfBoundsException.
		return list.get(0).getData().size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(0).getData().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		youhua holder;
		// A new row is inflated on every call and convertView is not reused; the youhua holder
		// lives only for this call.
		view = LayoutInflater.from(context).inflate(
				R.layout.biaoqian, null);
		holder = new youhua();
		holder.text1 = (TextView) view.findViewById(R.id.text);
		holder.text1.setText(list.get(0).getData().get(position).getLabelName());
		return view;
	}

	public class youhua {
		TextView text1; 
	}
}
