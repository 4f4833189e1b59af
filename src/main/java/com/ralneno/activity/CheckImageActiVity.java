package com.ralneno.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralneno.canshiguanapp.R;
import com.ralneno.utils.Util;

import java.util.ArrayList;

/**
 * Image viewer screen. For now it shows one toast per entry in Util.imgs and closes on the back
 * button.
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
		getIntent();
		viewPager = (ViewPager) findViewById(R.id.vp);
		// Util.imgs must be non-null here or init throws.
		for (int i = 0; i < Util.imgs.size(); i++) {
			Toast.makeText(CheckImageActiVity.this, Util.imgs.get(i), Toast.LENGTH_SHORT).show();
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
