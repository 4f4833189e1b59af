/*
 * Shows five intro pages in a swipeable ViewPager and moves on to the phone login screen when the
 * user tries to swipe beyond the last page. check() builds the five fragments in display order,
 * and the adapter serves pages straight from that list. The scroll listener uses flag to track
 * whether the last drag ended in a settle. A drag that comes to rest on the last page without
 * settling starts PhoneLoginActiVity and finishes this activity, so back does not return here.
 */
package com.ralneno.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.ralneno.canshiguanapp.R;
import com.ralneno.startimageview.fargment.StartImage1FragMent;
import com.ralneno.startimageview.fargment.StartImage2FragMent;
import com.ralneno.startimageview.fargment.StartImage3FragMent;
import com.ralneno.startimageview.fargment.StartImage4FragMent;
import com.ralneno.startimageview.fargment.StartImageFragMent;
import com.ralneno.utils.Util;

import java.util.ArrayList;

public class StartActiVity extends FragmentActivity implements View.OnClickListener{
	private StartImageFragMent img;
	private StartImage1FragMent img1;
	private StartImage2FragMent img2;
	private StartImage3FragMent img3;
	private StartImage4FragMent img4;
	private ArrayList<Fragment> list;
	int currenttab=0;
	private ViewPager viewPager;
	FragmentManager manager;
	FragmentTransaction transaction;
	/**
	 * False only between the start of a drag and the next settling or idle state.
	 */
	boolean flag;
	private int index=0 ;
	private ArrayList<String> array=new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagestart);
		index=Util.INDEX;
		init();
	}
	
	public void init(){
		viewPager=(ViewPager)findViewById(R.id.pager);
		// Must run before setAdapter, because getCount and getItem read list.
		check();
		viewPager.setAdapter(new MyFrageStatePagerAdapter(getSupportFragmentManager()));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			@Override
			public void onPageScrollStateChanged(int i) {
				switch(i){
				case ViewPager.SCROLL_STATE_IDLE:
					// swiping past the last page opens the login screen
					if((viewPager.getCurrentItem()==viewPager.getAdapter().getCount()-1)&&!flag){
						Intent  mainIntent= new Intent(StartActiVity.this, PhoneLoginActiVity.class);
						StartActiVity.this.startActivity(mainIntent);
						StartActiVity.this.finish();
					}
					flag = true; 
					break;
				case ViewPager.SCROLL_STATE_DRAGGING:     
					 flag = false;        
					break; 
				case ViewPager.SCROLL_STATE_SETTLING:
					flag = true;
					break;
				}
			}
			@Override
			public void onPageSelected(int position) {
			}
		});
	}
		@Override
	public void onClick(View v) {
	}
		 public void check(){
			 img=new StartImageFragMent();
		     img1=new StartImage1FragMent();
		     img2=new StartImage2FragMent();
		     img3=new StartImage3FragMent();
		     img4=new StartImage4FragMent();
				 list = new ArrayList<Fragment>();
				       list.add(img);
				       list.add(img1);
				       list.add(img2);
				       list.add(img3);
				       list.add(img4);
	}
		 class MyFrageStatePagerAdapter extends FragmentStatePagerAdapter{

				public MyFrageStatePagerAdapter(FragmentManager fm) {
					super(fm);
				}

				@Override
				public Fragment getItem(int position) {
					// Returns the pre-built instances from list instead of creating new fragments.
					return list.get(position);
				}

				@Override
				public int getCount() {
					return list.size();
				}
				 
				@Override
				public void finishUpdate(ViewGroup container) {
					super.finishUpdate(container);
					// After each pager update, currenttab is brought in line with the visible
					// page.
					int currenttabt=viewPager.getCurrentItem();
					if(currenttabt!=currenttab){
						currenttab=viewPager.getCurrentItem();

					}
				}	 
			}
}
