/*
 * Shows the static user agreement layout, with a back arrow that finishes the activity.
 */
package com.ralneno.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.ralneno.canshiguanapp.R;

public class UserXieYiActiVity extends Activity implements OnClickListener {
	private ImageView comeback1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yonghuxieyi);
		init();
	}

	/**
	 * Only the back arrow is wired; the rest of the page is static layout content.
	 */
	public void init() {
		comeback1 = (ImageView) findViewById(R.id.comeback);
		comeback1.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comeback:
			finish();
			break;

		default:
			break;
		}
	}
}
