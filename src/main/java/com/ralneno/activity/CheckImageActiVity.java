/*
 * Full-screen image pager that shows each URL in the shared list Util.imgs as one page. It starts
 * on the page given by the "index" extra, and the back button finishes the activity.
 */
package com.ralneno.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ralneno.canshiguanapp.R;
import com.ralneno.utils.Util;

import java.util.ArrayList;

/**
 * Image viewer screen. It pages through Util.imgs, opens on the image at the "index" extra and
 * closes on the back button.
 */
public class CheckImageActiVity extends Activity implements View.OnClickListener {
	private ImageView comeback;
	private ViewPager viewPager;
	private ArrayList<Fragment> list;
	boolean flag;
	FragmentTransaction transaction;
	FragmentManager manager;
	int currenttab = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkimage);
		init();
	}

	public void init() {
		comeback = (ImageView) findViewById(R.id.comeback);
		comeback.setOnClickListener(this);
		// The index defaults to 0 when the extra is missing. It must be within Util.imgs for the
		// pager to open on that page.
		currenttab = getIntent().getIntExtra("index", 0);
		viewPager = (ViewPager) findViewById(R.id.vp);
		viewPager.setAdapter(new ImageAdapter());
		// The adapter is set first so the pager knows the page count before the current item is
		// chosen.
		viewPager.setCurrentItem(currenttab);
	}

	/** One ImageView a page, loaded as the post detail screen loads its images. */
	private class ImageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The page count is read from Util.imgs on each call, so the list must already be
			// filled when this screen opens.
			return Util.imgs.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so an identity check
			// is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView img = new ImageView(CheckImageActiVity.this);
			Glide.with(CheckImageActiVity.this).load(Util.imgs.get(position))
			.placeholder(R.drawable.logo)
			.error(R.drawable.logo)
			.into(img);
			container.addView(img);
			return img;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// This removes the same view that instantiateItem added, which keeps the container
			// holding only live pages.
			container.removeView((View) object);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comeback:
			finish();
			break;
		}
	}

	public void check() {
	}
	
}
