/*
 * Loads the first page of a user's posts into a GridView and opens a detail screen when a cell is
 * tapped. initPagerItem starts the spinner, runs gethttp on a background thread and sets the
 * grid's click listener. gethttp posts the response body, or a Code -1 JSON on a network
 * exception, to gethttphandler. On Code "100", gethttphandler replaces the shared list with the
 * parsed MyTieZiModel rows and binds a new MyTiZiAdapter. The click listener reads the same list
 * by position, so the rows it sees are those that were last bound.
 */
package com.ralneno.centent.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralneno.activity.XiangQingActiVity;
import com.ralneno.base.MyTiZiAdapter;
import com.ralneno.canshiguanapp.R;
import com.ralneno.model.MyTieZiModel;
import com.ralneno.utils.Util;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Cntent_tiezi_frag extends Fragment  implements View.OnClickListener{
	private View v;
	private GridView grid;
	private String cid ;
	private MyTieZiModel mtzModel;
	private ArrayList<MyTieZiModel.list> list=new ArrayList<MyTieZiModel.list>();
	ImageView mProg;
	AnimationDrawable anim;
	 @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
			v=inflater.inflate(R.layout.activity_tiezigrid, null);
			// The viewed user id is read once when the view is created and used by every request.
			cid = Util.CID;
	        return v;
	    }
	 @Override
	    public void onActivityCreated(Bundle savedInstanceState) {
	        super.onActivityCreated(savedInstanceState);
	        initPagerItem();
	    }
	 @Override
		public void onClick(View v) {
		}
	    private void initPagerItem() {
	    	// The prog6 background must be an animation-list drawable for this cast to succeed.
	    	mProg = (ImageView) getActivity().findViewById(R.id.prog6);
	    	anim = (AnimationDrawable) mProg.getBackground();
	    	anim.setOneShot(false);
	    	anim.start();
	    	if(Util.isNetworkAvailable(getActivity()))
	    	{
	    		new Thread(gethttp).start();	
	    	}else
	    	{
	    		Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
	    	}
	    		// The listener is set whether or not the network was available, and it reads rows
	    		// from the shared list.
	    		grid=(GridView) getActivity().findViewById(R.id.tiezigrid);
				grid.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Position indexes the same list that the handler bound to the adapter, so
						// the tapped cell and its card match.
						String CardID = list.get(position).getCardID();
						Intent xiangqing = new Intent(getActivity(),XiangQingActiVity.class);
						xiangqing.putExtra("CardID", CardID);
						xiangqing.putExtra("id",Util.USERID);
						// A null cover path sends an empty url extra, and any other path is
						// prefixed with the server host.
						if(list.get(position).getCoverImgs()==null)
						{
							xiangqing.putExtra("url","");
						}else
						{
							xiangqing.putExtra("url","http://203.0.113.10"+list.get(position).getCoverImgs());
						}
						
						getActivity().startActivity(xiangqing);
						
					}});
	    	
	    }
	    public Runnable gethttp = new Runnable() {

			@Override
			public void run() {
				// Always requests page 1, because this fragment has no paging.
				String uriAPI="http://203.0.113.10/User/GetUserCard?userID="+cid+"&pageIndex=1";
				HttpGet httpRequest = new HttpGet(uriAPI);
				try {
					HttpResponse httpResponse = new DefaultHttpClient()
							.execute(httpRequest);
					String strResult = EntityUtils.toString(httpResponse
							.getEntity());
					Message message = new Message();
					message.obj = strResult;
					gethttphandler.sendMessage(message);

				} catch (ClientProtocolException e) {
					e.printStackTrace();
					// A made-up failure JSON sends the handler into its else branch, so the
					// spinner stops.
					gethttphandler.obtainMessage(0, "{\"Code\":\"-1\",\"Msg\":\"\"}").sendToTarget();
				} catch (IOException e) {
					e.printStackTrace();
					gethttphandler.obtainMessage(0, "{\"Code\":\"-1\",\"Msg\":\"\"}").sendToTarget();
				}
				

			}
		};
		public Handler gethttphandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Skips responses that arrive after the fragment has been detached from its
				// activity.
				if (getActivity() == null) {
					return;
				}
				try {
					JSONObject success_Object = new JSONObject(msg.obj.toString());
					String getstr = success_Object.getString("Code");
					String Msg = success_Object.getString("Msg");
					if (getstr.equals("100")) 
					{
						mProg.setVisibility(View.GONE);
				    	anim.stop();
						String json = msg.obj.toString();// 获得json字符串
						Gson gson = new Gson();
						// Clearing before addAll makes each successful load replace the rows
						// instead of appending them.
						list.clear();
						mtzModel = gson.fromJson(json, MyTieZiModel.class);// json字符串转对象
						list.addAll(mtzModel.getData().getList());
						MyTiZiAdapter myAdapter = new MyTiZiAdapter(list,getActivity());
						myAdapter.notifyDataSetChanged();
						grid.setAdapter(myAdapter);
						
					}else
					{
						Toast.makeText(getActivity(), "拉取数据失败", Toast.LENGTH_SHORT).show();
						mProg.setVisibility(View.GONE);
				    	anim.stop();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
		};

}
