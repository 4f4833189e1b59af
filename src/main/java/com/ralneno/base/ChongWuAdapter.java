/*
 * Adapter that shows pets as rows with name, sex, age, kind and photo, and lets the owner delete a
 * pet. getView reuses recycled rows through a holder tag and computes age in months from the birth
 * month to the current month. The delete button shows only on pets whose UserID equals
 * Util.USERID. Confirming a delete stores the row index in pos and posts the pet id on a worker
 * thread. deletehandler then removes that row on Code 100.
 */
package com.ralneno.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralneno.canshiguanapp.R;
import com.ralneno.model.ChongWuModel;
import com.ralneno.utils.HttpConnection;
import com.ralneno.utils.Url;
import com.ralneno.utils.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ChongWuAdapter extends BaseAdapter {
	ArrayList<ChongWuModel.data> list;
	Context context;
	/**
	 * Index of the row chosen for deletion, written by the confirm click and read by deletepost
	 * and deletehandler; it holds the latest row clicked.
	 */
	private int pos;
	
	public ChongWuAdapter(ArrayList<ChongWuModel.data> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position) : 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
 
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = null;
		init holder = null;
		// Rows are recycled: only a new row is inflated and looked up, otherwise the holder comes
		// from the tag, so each visibility below is set both ways on every call.
		if(convertView == null){
		v = LayoutInflater.from(context)
				.inflate(R.layout.chongwuzidingyi, null);
		holder = new init();
		holder.cwdelete =  (RelativeLayout)v.findViewById(R.id.cwdelete);
		holder.griditemrela = (RelativeLayout)v.findViewById(R.id.griditemrela);
		holder.gridtiemimg = (ImageView)v.findViewById(R.id.img);
		holder.name = (TextView)v.findViewById(R.id.cwname);
		holder.sex = (TextView)v.findViewById(R.id.cwsex);
		holder.age = (TextView)v.findViewById(R.id.cwage);
		holder.zl = (TextView)v.findViewById(R.id.cwzl);
		v.setTag(holder);
		}else{
			v = convertView;
			holder = (init) v.getTag();
		}
		if (!list.get(position).getUserID().equals(Util.USERID)) {
			holder.cwdelete.setVisibility(View.GONE);
		} else {
			holder.cwdelete.setVisibility(View.VISIBLE);
		}
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");  
		Date curDate =  new Date(System.currentTimeMillis());
		String dangqian = formatter.format(curDate);
		
		String time = gettime(list.get(position).getBirthdayStamp());
		// Both values are year-month strings; sjc returns a month count, which is split into years
		// and leftover months, e.g. 22 months shows 1年10月.
		int age = sjc(time, dangqian);
			holder.age.setText("年 龄:" + age/12 + "年" + (age)%12 + "月");
		
		holder.name.setText(list.get(position).getNickName());
		if(list.get(position).getSex().equals("1")){
			holder.sex.setText("性 别:" + "哥哥");
		}else if(list.get(position).getSex().equals("2")){
			holder.sex.setText("性 别:" + "妹妹");
		}else{
			holder.sex.setText("性 别:" + "未知");
		}
		holder.zl.setText("种 类:" + list.get(position).getTypeName());
		
		AQuery aq = new AQuery(v);
		aq.id(R.id.gridhead).image("http://203.0.113.10"+Util.USERHEADS,true,true);
		// A pet without an id hides its photo; otherwise Glide loads it with the logo shown while
		// loading and on error, caching all versions on disk.
		if(list.get(position).getPetID() == null){
			holder.gridtiemimg.setVisibility(View.GONE);
		}else{
			holder.gridtiemimg.setVisibility(View.VISIBLE);
			Glide.with(context).load("http://203.0.113.10" +  list.get(position).getPetPhoto())
				.placeholder(R.drawable.logo)
				.error(R.drawable.logo)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(holder.gridtiemimg);
		}
		
		// A new listener is set on each call, capturing this call's position, so a recycled row
		// deletes the pet it now shows.
		holder.cwdelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pos = position;
				 AlertDialog.Builder builder = new AlertDialog.Builder(context ,AlertDialog.THEME_DEVICE_DEFAULT_DARK);
				  builder.setTitle("删除");
				  builder.setMessage("是否删除该宠物?");
				  builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
				       public void onClick(DialogInterface dialog, int which) {
				    	   new Thread(deletepost).start();
				       }
				  });
				  builder.setNegativeButton("取消",new DialogInterface.OnClickListener(){
				       public void onClick(DialogInterface dialog,int which) {
				        
				       }
				       });
				  builder.show();
				  
			}
		});
		
		
		return v;
	}

	public static class init {
		TextView name,age,sex,zl;
		RelativeLayout delete,cwdelete;
		RelativeLayout griditemrela;
		ImageView gridtiemimg;
	}
	
	/**
	 * 获取时间
	 * 
	 * @param time
	 * @return
	 */
	public static String gettime(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM"); // 设置日期格式
		Long s = Long.valueOf(time);
		return sdf.format(new Date(s * 1000));
	}
	
	
	
	//计算两个时间差，返回的是的月数
	public int sjc(String yiqian,String dangqian) { 
		SimpleDateFormat   sdf   =   new SimpleDateFormat("yyyy-MM");//创建格式
        
	    Calendar bef = Calendar.getInstance(); //创建一个日期对象
	    Calendar aft = Calendar.getInstance();
	    
	    try {           //使用parse()方法将字符串转换为date
	    	bef.setTime(sdf.parse(yiqian)); //将字符串转换为日期对象
	    } catch (ParseException e) {
	    	e.printStackTrace();
	    }
	    try {
	    	aft.setTime(sdf.parse(dangqian));
	    } catch (ParseException e) {
	    	e.printStackTrace();
	    }
	    int result_y =  (aft .get(Calendar.MONTH)- bef .get(Calendar.MONTH));//月
	    int month = (aft.get(Calendar.YEAR) - bef.get(Calendar.YEAR)) * 12;//年
	    return Math.abs(month + result_y);
	  
	}  
	
	/**
	 * Runs off the UI thread because the HTTP post blocks, sending the id of the pet at pos and
	 * passing the raw reply to deletehandler.
	 */
	public Runnable deletepost = new Runnable() {
		public void run() {
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			postParams.add(new BasicNameValuePair("petID", list.get(pos).getPetID()));
			String result = HttpConnection.httpClientPost("http://203.0.113.10"+Url.DELETECHONGWU, postParams);
			Message message = new Message();
			message.obj = result;
			deletehandler.sendMessage(message);
		}
	};

	/**
	 * Bound to the thread that builds the adapter. The reply must be JSON with Code and Msg, and
	 * Msg is always toasted. Only Code 100 removes the row at pos and redraws the list; any
	 * exception is only logged.
	 */
	public Handler deletehandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				JSONObject success_Object;
				success_Object = new JSONObject(msg.obj.toString());
				String getstr = success_Object.getString("Code");
				String msgs = success_Object.getString("Msg");
				if (getstr.equals("100")) {
					Toast.makeText(context, msgs, 1000).show();
					list.remove(pos);
					notifyDataSetChanged();
				}else{
					Toast toast = Toast.makeText(context, msgs, 1000);
					toast.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

}
