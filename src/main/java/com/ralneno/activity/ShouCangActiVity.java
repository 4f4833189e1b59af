/*
 * Shows the signed-in user's collected posts as a list, lets them open one, and lets them remove
 * items from the collection. On create, a worker thread fetches the collection with a GET carrying
 * Util.TOKEN and passes the raw body to gethttphandler on the main thread. The handler hides the
 * spinner, parses the body with Gson into arylist and installs MyAdapter. Tapping a row opens the
 * detail screen. Removing a row stores its card id in cardid, starts deleterun on a new thread and
 * drops the row locally at once; deletehandler only shows the server's Msg when Code is not "100".
 */
package com.ralneno.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralneno.canshiguanapp.R;
import com.ralneno.model.ShouCangModel;
import com.ralneno.utils.HttpConnection;
import com.ralneno.utils.OkHttpUtils;
import com.ralneno.utils.Util;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ShouCangActiVity extends Activity implements View.OnClickListener{
	
	private ImageView comeback;
	private ListView list;
	/**
	 * Holds the rows fetched from the server; MyAdapter keeps a reference to this same list, so
	 * removing from either side changes what the other sees and keeps click positions aligned.
	 */
	private ArrayList<ShouCangModel.list> arylist=new ArrayList<ShouCangModel.list>();
	AnimationDrawable anim;
	ImageView mProg;
	private MyAdapter myAdapter;
	private RelativeLayout keyc;
	private TextView name,msg,pingluncontent,delete,tt,to;
	private ShouCangModel shouModel;
	private ImageView zhanshiimg,touxiangimg;
	private OkHttpUtils okhttp;
	/**
	 * Card id of the item being removed; it is written on the main thread just before deleterun
	 * starts, and deleterun reads it on the worker thread.
	 */
	private String cardid;
	// 1 while the delete dialog is open, so item clicks are ignored
	int sd=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoucang);
		inits();
	}
	public void inits() {
		mProg=(ImageView) findViewById(R.id.prog5);
        // The spinner's background is a frame animation; it loops until gethttphandler stops it
        // and hides mProg, which it does on both the success and error paths.
        anim=(AnimationDrawable)mProg.getBackground();
        anim.setOneShot(false);
        anim.start();
        
        tt=(TextView) findViewById(R.id.tt);
        to=(TextView) findViewById(R.id.to);
		okhttp=OkHttpUtils.getInstance();
		// Without a network the fetch is never started, so the spinner keeps running and the list
		// stays empty.
		if (Util.isNetworkAvailable(this)) {
			new Thread(gethttp).start();
		}else {
			Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
		list=(ListView) findViewById(R.id.list);
		keyc=(RelativeLayout) findViewById(R.id.keyc);
		comeback=(ImageView) findViewById(R.id.comeback);
		comeback.setOnClickListener(this);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				if (sd == 0) {
					String CardID=arylist.get(position).getCardID();
					Intent xiangqing=new Intent(ShouCangActiVity.this,XiangQingActiVity.class);
					xiangqing.putExtra("CardID", CardID);
					xiangqing.putExtra("id", Util.USERID);
					// The detail screen gets the cover image as an absolute URL, built with the
					// same host prefix used for every image in this screen.
					xiangqing.putExtra("url", "http://203.0.113.1"+arylist.get(position).getCoverImgs());
					startActivity(xiangqing);
				}
				
			}

			
		});
		
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					 final int position, long id) {
				sd=1;
				
				AlertDialog.Builder builder = new AlertDialog.Builder(ShouCangActiVity.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
				builder.setTitle("删除");
		        builder.setMessage("是否删除:"+arylist.get(position).getTitle()+"?");
		        builder.setPositiveButton("确定",
		                new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int which) {

		                    	// position was captured when the dialog was built; the id is read
		                    	// before the remove below so it names the row that was confirmed.
		                    	cardid=arylist.get(position).getCardID();
		                    	new Thread(deleterun).start();
		                    	// The row is dropped locally right away rather than after the
		                    	// server replies.
		                    	arylist.remove(position);
		              			myAdapter.notifyDataSetChanged();
		              			sd=0;
		                    }

		                });

		        builder.setNegativeButton("取消",
		                new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int which) {
		                    	sd=0;
		                    }
		                });
		        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
		            public void onCancel(DialogInterface dialog) {
		            	sd=0;
		            }
		        });
		        builder.show();
				
				// Returning false leaves the long press unconsumed, so an item click may still
				// follow; sd, set above and reset by every dialog exit path, makes that click do
				// nothing.
				return false;
			}

			
		});
		
		
	}
	@Override
	public void onClick(View v) {
		 switch(v.getId())  
		    {  
		    case R.id.comeback:  
		    	finish();
		        break;  
		    default:  
		        break;  
		    }  
		
	}
	
	public Runnable gethttp =new Runnable() {
		
		@Override
		public void run() {
			// Only the first page is requested; this screen does no further paging.
			String uriAPI = "http://203.0.113.1/User/GetMyCollect?token="+Util.TOKEN+"&pageIndex=1";
			HttpGet httpRequest = new HttpGet(uriAPI);
			try {
				HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
				String strResult = EntityUtils.toString(httpResponse.getEntity());
				Message msg = new Message();
				msg.obj = strResult;
				gethttphandler.sendMessage(msg);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				// On failure an empty string is sent; gethttphandler then fails to parse it,
				// leaves getcodeString null and takes the error branch with a toast.
				gethttphandler.obtainMessage(0, "").sendToTarget();
			} catch (IOException e) {
				e.printStackTrace();
				gethttphandler.obtainMessage(0, "").sendToTarget();
			}
			
		}
	};
	
	public Handler gethttphandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			String getstr = msg.obj.toString();
			String getcodeString = null;
			try {
				JSONObject success_Object = new JSONObject(getstr);
				getcodeString = success_Object.getString("Code");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// Code "100" marks success; any other value, a missing Code or unparseable JSON lands
			// in the else branch.
			if(getcodeString != null && getcodeString.equals("100")){
				mProg.setVisibility(View.GONE);
				anim.stop();
				
				String json=msg.obj.toString();
				Gson gson=new Gson();
				
				// The same body is parsed a second time, this time by Gson into the typed model.
				shouModel=gson.fromJson(json, ShouCangModel.class);
				
				// Rows are appended, not replaced; inits runs once from onCreate, so arylist
				// starts empty for that single fetch.
				arylist.addAll(shouModel.getData().getList());
				
				// Example: a reply with an empty list gives size 0, so the empty-state panel keyc
				// shows with its two prompt texts and the ListView is hidden.
				if (arylist.size()>0) {
					keyc.setVisibility(View.GONE);
					list.setVisibility(View.VISIBLE);
				}else {
					keyc.setVisibility(View.VISIBLE);
					list.setVisibility(View.GONE);
					tt.setText("您还没有收藏任何帖子");
					to.setText("赶紧收藏一个吧!");
				}
				
				
				// The adapter wraps arylist itself rather than a copy, which is what lets the
				// click and long-press handlers index arylist by list position.
				myAdapter=new MyAdapter(arylist);
				myAdapter.notifyDataSetChanged();
				list.setAdapter(myAdapter);
				
			}else {
				mProg.setVisibility(View.GONE);
				anim.stop();
				Toast.makeText(ShouCangActiVity.this, "数据加载出错,请检查网络!", Toast.LENGTH_SHORT).show();
			}
		};
	};
	
	public Runnable deleterun =new Runnable() {
		
		@Override
		public void run() {

			try {

				 // 设置请求参数项
				List<NameValuePair> postParams = new ArrayList<NameValuePair>();

				postParams.add(new BasicNameValuePair("token",Util.TOKEN));
				postParams.add(new BasicNameValuePair("cardID",cardid));
				// Any failure, including one from the POST, is only printed, so deletehandler gets
				// no message and the row stays removed locally.
				String result = HttpConnection.httpClientPost("http://203.0.113.1/User/CancelCollect", postParams);

				Message message = new Message();
				message.obj = result;
				deletehandler.sendMessage(message);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	};
	
	public Handler deletehandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			try {

				JSONObject success_Object = new JSONObject(msg.obj.toString());

				String getstr = success_Object.getString("Code");
				String msgs = success_Object.getString("Msg");

				// Success is silent because the row was already removed from the list before the
				// request was sent.
				if (!getstr.equals("100")) {
					Toast.makeText(ShouCangActiVity.this, msgs, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}


		};
	};
	class MyAdapter extends BaseAdapter{
		
		ArrayList<ShouCangModel.list> lists;
		
		public MyAdapter(ArrayList<ShouCangModel.list> list){
			
			this.lists=list;
			
		}
		
		@Override
		public int getCount() {
			// A null list counts as empty.
			return lists!=null?lists.size():0;
		}

		@Override
		public Object getItem(int position) {
			// With no list, 0 is returned as a placeholder object.
			return lists!=null?lists.get(position):0;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			
			if (view == null) {
				view = View.inflate(ShouCangActiVity.this, R.layout.list_xshoucang, null);
			}
			TextView delete = (TextView) view.findViewById(R.id.delete);
			
			view = LayoutInflater.from(ShouCangActiVity.this).inflate(R.layout.list_xshoucang, null);
			delete = (TextView) view.findViewById(R.id.delete);
			
			// name, msg and the other view fields belong to the activity and serve as scratch for
			// whichever row is being built, so after binding they refer to the last row's views.
			name=(TextView) view.findViewById(R.id.username);
			msg=(TextView) view.findViewById(R.id.msgs);
			pingluncontent=(TextView) view.findViewById(R.id.pinglunshu);
			zhanshiimg=(ImageView) view.findViewById(R.id.zhanshiimg);
			touxiangimg=(ImageView) view.findViewById(R.id.touxiangimg);
			
			msg.setText(lists.get(position).getTitle());
			name.setText(lists.get(position).getNickName());
			pingluncontent.setText(lists.get(position).getCommentCount());
	        
			// Cover paths from the server are relative and get the host prefix; the logo shows
			// while loading and on failure, and DiskCacheStrategy.ALL keeps both the source and
			// the resized images on disk.
			Glide.with(ShouCangActiVity.this)
			.load("http://203.0.113.1"+lists.get(position).getCoverImgs())
			.placeholder(R.drawable.logo)
			.error(R.drawable.logo)
			.diskCacheStrategy(DiskCacheStrategy.ALL).into(zhanshiimg);
			
			
			AQuery mAQuery = new AQuery(view);
			// The two true flags turn on AQuery's memory and file caching for the avatar.
			mAQuery.id(R.id.touxiangimg).image("http://203.0.113.1"+lists.get(position).getHeadImg(), true, true);
			
			// This delete control removes the item immediately, without the confirmation dialog
			// used by the long press.
			delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					cardid=lists.get(position).getCardID();
					new Thread(deleterun).start();
					// lists is the same object as arylist, so this removal also updates the list
					// the activity's click handlers read.
					lists.remove(position);
					notifyDataSetChanged();
				}
			});
			return view;
		}
		
	}
}
