/*
 * Two-level city picker: on creation it asks the server for the province list, shows the province
 * names in the left list, and fills the right list with a province's child city names when that
 * province is tapped. The tap handler indexes the same parsed list it built the left adapter from,
 * so the rows and the data stay in the same order.
 */
package com.ralneno.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.ralneno.canshiguanapp.R;
import com.ralneno.model.CityModel;
import com.ralneno.utils.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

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
	 * Requests the city list and fills city with the provinces; a tap on a province fills fcity
	 * with its cities.
	 */
	public void post(){	
		okhttp.asynJsonObjUrl("http://203.0.113.10/Common/GetCitys",
				new OkHttpUtils.OutPutJsonObj() {
					@Override
					public void onResponse(JSONObject result) {
						// getstr stays null if Code is missing, and "100".equals(null) is false,
						// so nothing is shown in that case.
						String getstr = null;
						try {
							getstr = result.getString("Code");
						} catch (JSONException e) {
							e.printStackTrace();
						}	
						if ("100".equals(getstr)) {
							// provinces is final so the click listener below can index it. Row
							// position n of the left list is provinces[n], since the names were
							// added in list order.
							final List<CityModel.data> provinces = new Gson().fromJson(result.toString(), CityModel.class).getData();
							List<String> names = new ArrayList<String>();
							for (CityModel.data p : provinces) {
								names.add(p.getCityName());
							}
							city.setAdapter(new ArrayAdapter<String>(CityActiVity.this, R.layout.list_city, R.id.cityname, names));
							city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									List<String> childs = new ArrayList<String>();
									for (CityModel.ChildCitys c : provinces.get(position).getChildCitys()) {
										childs.add(c.getCityName());
									}
									// Each tap replaces the right list's adapter, so only the last
									// tapped province's cities show.
									fcity.setAdapter(new ArrayAdapter<String>(CityActiVity.this, R.layout.list_city1, R.id.cityname, childs));
								}
							});
						}
					}
				});
	}
	public void init(){
		city=(ListView)findViewById(R.id.city);
		fcity=(ListView)findViewById(R.id.fcity);
		// okhttp is assigned before post() is called, because post() uses it at once.
		okhttp=OkHttpUtils.getInstance();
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
