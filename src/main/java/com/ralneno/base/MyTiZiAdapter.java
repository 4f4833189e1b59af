/*
 * Shows the current user's own posts (MyTieZiModel.list rows) in list_tiezi rows, with title,
 * date, label and cover taken from each post. The name and avatar come from Util for every row.
 * getView binds a row and sets up a delete control that asks for confirmation, then starts a
 * worker thread from deletepost. That thread posts the cardID and sends the raw reply, with its
 * row, to deletehandler. The handler runs on the adapter's creating thread and removes the row
 * when the code is "100".
 */
package com.ralneno.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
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
import com.ralneno.canshiguanapp.R;
import com.ralneno.model.MyTieZiModel;
import com.ralneno.utils.HttpConnection;
import com.ralneno.utils.Url;
import com.ralneno.utils.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MyTiZiAdapter extends BaseAdapter {
	
	/**
	 * Held by reference from the constructor; a successful delete removes from this same list the
	 * caller passed in.
	 */
	ArrayList<MyTieZiModel.list> list;
	Context context;
	
	/**
	 * Holder cached in the row tag, so each inflated row looks up its views only once.
	 */
	public static class init{
		RelativeLayout griditemrela;
		ImageView gridtiemimg;
		TextView name;
		TextView time;
		TextView username;
		TextView biaoqian;
		RelativeLayout bqbk;
		RelativeLayout delete;
	}
	public MyTiZiAdapter(ArrayList<MyTieZiModel.list> list,  Context context) {
		this.list = list;
		this.context = context;
	}
	@Override
	public int getCount() {
		// A null list is treated as empty.
		return (list != null) ? list.size() : 0;
	}
	@Override
	public Object getItem(int position) {
		return (list != null) ? list.get(position) : 0;
	}
	@Override
	public long getItemId(final int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		init holder;
		if (convertView == null) {			
			// Reached only for a new row; a recycled row reuses its views and holder.
			convertView = LayoutInflater.from(context).inflate(R.layout.list_tiezi, null);
	    holder=new init();
			holder.griditemrela=(RelativeLayout) convertView.findViewById(R.id.griditemrela);
			holder.gridtiemimg=(ImageView) convertView.findViewById(R.id.gridtiemimg);
			holder.name=(TextView) convertView.findViewById(R.id.gridtitle);
			holder.time=(TextView) convertView.findViewById(R.id.gridtime);
			holder.username=(TextView) convertView.findViewById(R.id.gridusername);
			holder.biaoqian=(TextView) convertView.findViewById(R.id.gridbiaoqian);
			holder.bqbk=(RelativeLayout) convertView.findViewById(R.id.bqbk);
			holder.delete=(RelativeLayout) convertView.findViewById(R.id.griddelete);
			convertView.setTag(holder);				
  }else{
  	// A recycled row keeps the previous post's content until every field below is set again.
  	holder=(init) convertView.getTag();
  }
		// The delete control shows only when the post's user ID equals Util.USERID.
		if(!list.get(position).getUserID().equals(Util.USERID)){
			holder.delete.setVisibility(View.GONE);
		}else{
			holder.delete.setVisibility(View.VISIBLE);
		}
		// Replacing the listener on each bind ties it to the position this row shows now.
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				// The clicked row is kept with its own delete request and reply, so a second
				// delete before the first reply acts on its own row.
				final MyTieZiModel.list item=list.get(position);
				new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_DARK).setTitle("删除").setMessage("是否删除该帖子?")     
				.setPositiveButton("确定", new DialogInterface.OnClickListener(){     
				public void onClick(DialogInterface dialog, int which){   
      	// The request runs on a new thread so the UI thread does not wait on the network.
      	new Thread(deletepost(item)).start();
       }     
       }).setNegativeButton("取消",  new DialogInterface.OnClickListener(){    
       public void onClick(DialogInterface dialog, int which){    
        }     
        }).show();
				}
		});
		holder.name.setText(list.get(position).getTitle());
		holder.time.setText(gettime(list.get(position).getCreateTimeStamp()));
		// Every row shows the same name from Util rather than a per-post nickname.
		holder.username.setText(Util.USERNAMES);
		// Visibility is set in both branches because recycled rows carry the previous post's
		// setting.
		if(list.get(position).getLabel()==null){
			holder.bqbk.setVisibility(View.GONE);
		}else{
		holder.bqbk.setVisibility(View.VISIBLE);
		holder.biaoqian.setText(list.get(position).getLabel());
		}
		AQuery aq = new AQuery(convertView);
		// The avatar is the same for all rows: Util.USERHEADS appended to the host, cached in
		// memory and on file by AQuery.
		aq.id(R.id.gridhead).image("http://203.0.113.10"+Util.USERHEADS, true, true);
		if(list.get(position).getCoverImgs()==null){
			// A recycled row may still hold (or still be loading) another post's cover.
			Glide.clear(holder.gridtiemimg);
			holder.gridtiemimg.setImageDrawable(null);
			holder.gridtiemimg.setBackgroundResource(R.drawable.img_default);
		}else{
		Glide.with(context).load("http://203.0.113.10"+list.get(position).getCoverImgs()).placeholder(R.drawable.logo).error(R.drawable.logo).into(holder.gridtiemimg);
		}
		return convertView;
	}
	/**
	 * 时间戳转日期
	 */
	public static String gettime(String time) {
		// Reads seconds since the epoch and multiplies by 1000 for Date's milliseconds; "86400"
		// gives 86,400,000 ms, one day later, formatted in the default time zone. Non-numeric or
		// null text throws NumberFormatException.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy年MM月dd日");
		Long s = Long.valueOf(time);
		return simpleDateFormat.format(new Date(s * 1000l));

	}
	//************************************************************************删除帖子*****************************************************************
	public Runnable deletepost(final MyTieZiModel.list item){ return new Runnable(){
		// Worker-thread body: one POST, then the unparsed result goes to deletehandler.
		public void run() {	
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();  		
			// The post is chosen by the cardID of the row that was clicked.
			postParams.add(new BasicNameValuePair("cardID", item.getCardID()));
			String result = HttpConnection.httpClientPost("http://203.0.113.10" + Url.DELETETIEZI,
					postParams);
			Message message = new Message();
			message.obj = Pair.create(result, item);
			deletehandler.sendMessage(message);
		}
	};}
	/**
	 * The no-argument Handler binds to the looper of the thread constructing the adapter, so list
	 * edits and notifyDataSetChanged happen on that thread, not the worker.
	 */
	public Handler deletehandler=new Handler(){
	  public void handleMessage(Message msg){
	    try {
				Pair<String, MyTieZiModel.list> reply = (Pair<String, MyTieZiModel.list>) msg.obj;
				// Non-JSON or null results, or missing Code or Msg, throw and are only printed,
				// leaving the list unchanged.
				JSONObject success_Object = new JSONObject(reply.first);
				String getstr = success_Object.getString("Code");
				String msgs = success_Object.getString("Msg");
				// The string code "100" is the only one that removes a row; others only show Msg.
				if (getstr.equals("100")) {
					Toast.makeText(context, msgs, Toast.LENGTH_SHORT).show();
					// Removes by equality with the clicked row object; if it is already gone, the
					// list is unchanged, but the view is still refreshed.
					list.remove(reply.second);
					notifyDataSetChanged();
				} else {
					Toast toast = Toast.makeText(context, msgs,
							Toast.LENGTH_SHORT);
					toast.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	  }
 };
}
