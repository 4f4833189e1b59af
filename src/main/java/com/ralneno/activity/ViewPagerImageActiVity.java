/*
 * Shows one, two or three image fragments in a swipeable pager, with the count taken from
 * Util.INDEX when the activity is created. onCreate sets the layout and reads the count. init
 * wires the back button and calls check to build the fragment list. Only then is the adapter
 * attached, and it serves its pages straight from that list.
 */
package com.ralneno.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralneno.canshiguanapp.R;
import com.ralneno.imageview.fargment.Image1FragMent;
import com.ralneno.imageview.fargment.Image2FragMent;
import com.ralneno.imageview.fargment.ImageFragMent;
import com.ralneno.utils.Util;

import java.util.ArrayList;

public class ViewPagerImageActiVity extends FragmentActivity  implements View.OnClickListener{
	private ViewPager viewPager;
	private ArrayList<View> pageview;
	private ImageView comeback1;
	FragmentManager manager;
	private ImageFragMent img;
	private Image1FragMent img1;
	private Image2FragMent img2;
	private ArrayList<Fragment> list;
	private ImageView viewimg;
	int currenttab = 0;
	private int index = 0;
	private ArrayList<String> array = new ArrayList<String>();
	FragmentTransaction transaction ; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagelook);
		// Must be read before init, because check inside init uses it to size the fragment list.
		index = Util.INDEX;
		init();
	}

	public void init() {
		comeback1 = (ImageView)findViewById(R.id.comeback);
			comeback1.setOnClickListener(this);	
		viewPager = (ViewPager) findViewById(R.id.pager);
		// Builds list before setAdapter, since the adapter's getItem and getCount read list.
		check(index);
		viewPager.setAdapter(new MyFrageStatePagerAdapter(getSupportFragmentManager()));
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.comeback:
			finish();
			break;
		}
	}

	class MyFrageStatePagerAdapter extends FragmentStatePagerAdapter {
		
		public MyFrageStatePagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
			int currentItem = viewPager.getCurrentItem();
			if(currentItem != currenttab){
				currenttab = viewPager.getCurrentItem();
				}
		}
	}
	
	/**
	 * Only 1, 2 and 3 build a list. Each builds a new list with that many fragments in the fixed
	 * order ImageFragMent, Image1FragMent, Image2FragMent. Any other value leaves list as it was.
	 */
	public void check(int i){
		if(i == 1){
			// 创建FragMent
			img = new ImageFragMent();
			// 填充列表
			list = new ArrayList<Fragment>();
			list.add(img);
		}
		if(i == 2){
			img = new ImageFragMent();
			img1 = new Image1FragMent();
			list = new ArrayList<Fragment>();
			list.add(img);
			list.add(img1);
		}
		if(i == 3){
			img = new ImageFragMent();
			img1 = new Image1FragMent();
			img2 = new Image2FragMent();
			list = new ArrayList<Fragment>();
			list.add(img);
			list.add(img1);
			list.add(img2);
		}
	}
}
