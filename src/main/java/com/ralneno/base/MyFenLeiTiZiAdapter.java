/*
 * Feeds a list of posts (FenLeiModel.list rows) into list_tiezi rows that show title, date,
 * nickname, an optional label, an avatar and a cover. getView binds each row and sets up its
 * delete control. Confirming the dialog starts a worker thread from deletepost, which posts the
 * row's cardID to the delete URL and sends the raw reply, paired with the row, to deletehandler.
 * deletehandler runs on the thread that created the adapter; on code "100" it removes that row
 * from the shared list and refreshes the view.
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
import com.ralneno.model.FenLeiModel;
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

public class MyFenLeiTiZiAdapter extends BaseAdapter {
	
	/**
	 * Backing rows, held by reference from the constructor, so when deletehandler removes a row
	 * the caller's list shrinks too.
	 */
	ArrayList<FenLeiModel.list> list;
	Context context;
	
	/**
	 * View holder stored in each row's tag, so findViewById runs once per inflated row rather than
	 * on every bind.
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
	public MyFenLeiTiZiAdapter(ArrayList<FenLeiModel.list> list,  Context context) {
		this.list = list;
		this.context = context;
	}
	@Override
	public int getCount() {
		// A null list counts as empty instead of failing.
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
			// New rows only; they are inflated with no parent, and recycled rows skip this whole
			// block.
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
  	// A recycled row keeps its holder from the tag, so every view below must be set again for this
  	// position or it would show the previous post's data.
  	holder=(init) convertView.getTag();
  }
		// Only posts whose user ID matches Util.USERID show the delete control. It is GONE, so
		// the hidden control takes no space.
		if(!list.get(position).getUserID().equals(Util.USERID)){
			holder.delete.setVisibility(View.GONE);
		}else{
			holder.delete.setVisibility(View.VISIBLE);
		}
		// The listener is replaced on each bind, so the captured position matches the post the row
		// shows now.
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				// The clicked row is kept with its own delete request and reply, so a second
				// delete before the first reply acts on its own row.
				final FenLeiModel.list item=list.get(position);
				new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_DARK).setTitle("删除").setMessage("是否删除该帖子?")     
				.setPositiveButton("确定", new DialogInterface.OnClickListener(){     
				public void onClick(DialogInterface dialog, int which){   
      	// The network call runs off the UI thread, and its result comes back through
      	// deletehandler.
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
		holder.username.setText(list.get(position).getNickName());
		// Both branches set visibility because a recycled row may have had the label hidden or
		// shown for another post.
		if(list.get(position).getLabel()==null){
			holder.bqbk.setVisibility(View.GONE);
		}else{
		holder.bqbk.setVisibility(View.VISIBLE);
		holder.biaoqian.setText(list.get(position).getLabel());
		}
		AQuery aq = new AQuery(convertView);
		// The avatar path is appended to the fixed host; the two true flags turn on AQuery's
		// memory and file caches.
		aq.id(R.id.gridhead).image("http://203.0.113.10"+list.get(position).getHeadImg(), true, true);
		// With no cover, a recycled row's Glide load and image are cleared and the default drawable
		// is set as the background. Otherwise Glide loads the cover and shows the logo while loading
		// and on error.
		if(list.get(position).getCoverImgs()==null){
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
		// Takes a timestamp in seconds and formats it as year, month and day in the default time
		// zone: "86400" becomes 86,400,000 ms, one day after the epoch. A null or non-numeric
		// string makes Long.valueOf throw NumberFormatException.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy年MM月dd日");
		Long s = Long.valueOf(time);
		return simpleDateFormat.format(new Date(s * 1000l));

	}
	//************************************************************************删除帖子*****************************************************************
	public Runnable deletepost(final FenLeiModel.list item){ return new Runnable(){
		// Runs on the worker thread and passes the result to deletehandler without inspecting it,
		// so all parsing happens on the handler's thread.
		public void run() {	
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();  		
			// The post is sent by the cardID of the row that was clicked; the row goes with the
			// reply, so a later click on another row changes neither.
			postParams.add(new BasicNameValuePair("cardID", item.getCardID()));
			String result = HttpConnection.httpClientPost("http://203.0.113.10" + Url.DELETETIEZI,
					postParams);
			Message message = new Message();
			message.obj = Pair.create(result, item);
			deletehandler.sendMessage(message);
		}
	};}
	/**
	 * Built with the no-argument constructor in a field initializer, so it is bound to the looper
	 * of the thread that constructs the adapter, and handleMessage runs there. That is where the
	 * list is changed and notifyDataSetChanged is called.
	 */
	public Handler deletehandler=new Handler(){
	  public void handleMessage(Message msg){
	    try {
				Pair<String, FenLeiModel.list> reply = (Pair<String, FenLeiModel.list>) msg.obj;
				// A result that is not JSON with string Code and Msg, including a null one, throws
				// and is only printed; no toast appears and the row stays.
				JSONObject success_Object = new JSONObject(reply.first);
				String getstr = success_Object.getString("Code");
				String msgs = success_Object.getString("Msg");
				// Only Code "100" removes the row; any other code just shows Msg as a toast.
				if (getstr.equals("100")) {
					Toast.makeText(context, msgs, Toast.LENGTH_SHORT).show();
					// ArrayList.remove(Object) drops the first element equal to the clicked row;
					// if the list no longer holds it, nothing changes, but the view is still
					// refreshed.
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
