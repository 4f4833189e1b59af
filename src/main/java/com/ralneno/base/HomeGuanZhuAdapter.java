/*
 * Binds posts from followed users to rows that show the poster's avatar, name, title, date, like
 * and comment counts and up to three images. Every row is inflated fresh, so each bind starts from
 * the layout's default visibilities. Tapping the row body opens XiangQingActiVity with the CardID,
 * Util.USERID and the first image's URL. Tapping the avatar opens CententActiVity for the poster.
 * gettime turns the post's timestamp in seconds into a year-month-day string.
 */
package com.ralneno.base;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.ralneno.activity.CententActiVity;
import com.ralneno.activity.XiangQingActiVity;
import com.ralneno.canshiguanapp.R;
import com.ralneno.model.HomeGuanZhuModel;
import com.ralneno.utils.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HomeGuanZhuAdapter extends BaseAdapter {
	ArrayList<HomeGuanZhuModel.list> list;
	private int xiabiao = 0;
	Context context;

	public HomeGuanZhuAdapter(ArrayList<HomeGuanZhuModel.list> list,
			Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed Integer 0 when the list is null.
		return list != null ? list.get(position) : 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// The row is inflated with a null parent on each call and convertView is ignored, so the
		// holder set as the tag is not read back in this adapter.
		View view = LayoutInflater.from(context).inflate(
				R.layout.homeguanzhuzidingyi, null);
		final init holder = new init();
		holder.img = (ImageView) view.findViewById(R.id.img);// 发布人头像
		holder.one = (RelativeLayout) view.findViewById(R.id.fff);// 详情
		holder.name = (TextView) view.findViewById(R.id.msg);// 标题
		holder.username = (TextView) view.findViewById(R.id.username);// 发布人
		holder.time = (TextView) view.findViewById(R.id.time);// 时间
		holder.dianzan = (TextView) view.findViewById(R.id.dianzantext);// 点赞数
		holder.pinglun = (TextView) view.findViewById(R.id.pingluntext);// 评论数
		holder.img1 = (ImageView) view.findViewById(R.id.img1);// 一号图片
		holder.img2 = (ImageView) view.findViewById(R.id.img2);// 二号图片
		holder.img3 = (ImageView) view.findViewById(R.id.img3);// 三号图片
		holder.relaimg1 = (RelativeLayout) view.findViewById(R.id.relaimg1);// 一号图片视图
		holder.relaimg2 = (RelativeLayout) view.findViewById(R.id.relaimg2);// 二号图片视图
		holder.relaimg3 = (RelativeLayout) view.findViewById(R.id.relaimg3);// 三号图片视图
		holder.imglist = (LinearLayout) view.findViewById(R.id.imglist);// 图片视图
		view.setTag(holder);
		AQuery mAQuery = new AQuery(view);
		// Each image URL is the fixed host plus the path the model holds.
		mAQuery.id(R.id.img).image("http://203.0.113.10" + list.get(position).getHeadImg(),
				true, true);
		// Appending "" makes each argument a String, so the CharSequence overload of setText is
		// used; if a getter returned an int, setText(int) would treat it as a resource id.
		holder.name.setText(list.get(position).getTitle() + "");
		// Throws NumberFormatException, ending this bind, if the timestamp is null or not a whole
		// decimal number.
		holder.time.setText(gettime(list.get(position).getCreateTimeStamp())
				+ "");
		holder.username.setText(list.get(position).getNickName() + "");
		holder.dianzan.setText(list.get(position).getLikeCount() + "");
		holder.pinglun.setText(list.get(position).getCommentCount() + "");

		// One or two images hide the unused slots; the final branch shows the first three of three
		// or more.
		if (list.get(position).getImgs() != null && !list.get(position).getImgs().isEmpty()) {
			// Example: two images show slots one and two, load images 0 and 1, and hide slot
			// three; five images fall to the final branch, where only indexes 0 to 2 load.
			if (list.get(position).getImgs().size() == 1) {
				holder.img1.setVisibility(View.VISIBLE);
				holder.img2.setVisibility(View.GONE);
				holder.img3.setVisibility(View.GONE);
				AQuery mAQuery1 = new AQuery(view);
				mAQuery1.id(R.id.img1).image(
						"http://203.0.113.10" + list.get(position).getImgs().get(0), true,
						true);
			} else if (list.get(position).getImgs().size() == 2) {
				holder.img1.setVisibility(View.VISIBLE);
				holder.img2.setVisibility(View.VISIBLE);
				holder.img3.setVisibility(View.GONE);
				AQuery mAQuery2 = new AQuery(view);
				mAQuery2.id(R.id.img1).image(
						"http://203.0.113.10" + list.get(position).getImgs().get(0), true,
						true);
				AQuery mAQuery3 = new AQuery(view);
				mAQuery3.id(R.id.img2).image(
						"http://203.0.113.10" + list.get(position).getImgs().get(1), true,
						true);
			} else {
				// Reaching here means the size is neither 0, 1 nor 2, so index 2 exists.
				holder.img1.setVisibility(View.VISIBLE);
				AQuery mAQuery4 = new AQuery(view);
				mAQuery4.id(R.id.img1).image(
						"http://203.0.113.10" + list.get(position).getImgs().get(0), true,
						true);
				holder.img2.setVisibility(View.VISIBLE);
				AQuery mAQuery5 = new AQuery(view);
				mAQuery5.id(R.id.img2).image(
						"http://203.0.113.10" + list.get(position).getImgs().get(1), true,
						true);
				holder.img3.setVisibility(View.VISIBLE);
				AQuery mAQuery6 = new AQuery(view);
				mAQuery6.id(R.id.img3).image(
						"http://203.0.113.10" + list.get(position).getImgs().get(2), true,
						true);

			}

		} else {
			// A null or empty image list hides the whole strip.
			holder.imglist.setVisibility(View.GONE);
		}

		// The row and avatar listeners read list.get(position) when clicked, so they see the list
		// as it is at that moment.
		holder.one.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String CardID = list.get(position).getCardID();
				Intent xiangqing = new Intent(context,
						XiangQingActiVity.class);
				xiangqing.putExtra("CardID", CardID);
				xiangqing.putExtra("id", Util.USERID);
				// A null or empty image list passes an empty url; otherwise the first image is
				// passed as the cover.
				if (list.get(position).getImgs() == null || list.get(position).getImgs().isEmpty()) {
					xiangqing.putExtra("url", "");
				} else {
					xiangqing.putExtra("url", "http://203.0.113.10"
							+ list.get(position).getImgs().get(0));
				}
				context.startActivity(xiangqing);
			}
		});

		holder.img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent headcentent = new Intent(context, CententActiVity.class);
				headcentent.putExtra("cid", list.get(position).getUserID());
				headcentent.putExtra("viewerid", Util.USERID);
				context.startActivity(headcentent);
			}
		});
		return view;
	}

	/**
	 * Parses time as seconds since the epoch and multiplies by 1000 to get the milliseconds Date
	 * expects; for example, "86400" becomes 86,400,000 ms, one day after the epoch, printed in the
	 * default time zone. Null or non-numeric text throws NumberFormatException.
	 */
	public static String gettime(String time) {
		// A new formatter is made on each call, so calls never share SimpleDateFormat state.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		Long s = Long.valueOf(time);
		return sdf.format(new Date(s * 1000L));
	}

	public static class init {
		TextView guankan;
		TextView leixing;
		ImageView imgs;
		LinearLayout imglist;
		ImageView img, img1, img2, img3;
		TextView name, username, time, dianzan, pinglun;
		RelativeLayout one, two, relaimg1, relaimg2, relaimg3;
		GridView gridView;

	}
}
