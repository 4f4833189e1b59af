package com.ralneno.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ralneno.canshiguanapp.R;
import com.ralneno.utils.OkHttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CityActiVity extends Activity implements View.OnClickListener  {
	private ListView city,fcity;
    private OkHttpUtils okhttp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_citylist);
		init();
	}
	/**
	 * Requests the city list. Only the success code is checked and nothing is filled into the
	 * lists yet.
	 */
	public void post(){	
		okhttp.asynJsonObjUrl("http://203.0.113.10/Common/GetCitys",
				new OkHttpUtils.OutPutJsonObj() {
					@Override
					public void onResponse(JSONObject result) {
						// getstr stays null if "Code" is missing. "100".equals(getstr) then
						// returns false instead of throwing.
						String getstr = null;
						try {
							getstr = result.getString("Code");
						} catch (JSONException e) {
							e.printStackTrace();
						}	
						if ("100".equals(getstr)) {
			                
						}
					}
				});
	}
	public void init(){
		city=(ListView)findViewById(R.id.city);
		fcity=(ListView)findViewById(R.id.fcity);
		post();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
		
	}

	
}
