/*
 * Base activity that hides the title bar, then calls initCon and then initView from onCreate; both
 * are empty hooks for subclasses.
 */
package com.ralneno.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;

public class BaseActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initCon();
		initView();
	}
	
	public void initCon(){
	}
	
	public void initView(){
	}
	
	/** 是否有存储卡 */
	public boolean hasSdcard() {
		return Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	}
	
	
}
