/*
 * Shows a static screen from the guanyu layout; its only action is the back image, which finishes
 * the activity.
 */
package com.ralneno.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.ralneno.canshiguanapp.R;

public class GuanyuActiVity extends FragmentActivity implements View.OnClickListener{
	private ImageView comeback1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guanyu);
		init();
	}
	public void init(){
		comeback1=(ImageView)findViewById(R.id.comeback);
		comeback1.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.comeback:
			finish();
			break;
		}
	}

}
