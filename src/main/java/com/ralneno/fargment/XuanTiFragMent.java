/*
 * Shows a home list of topic cards under a header that holds an auto-scrolling banner pager and
 * six label tabs. onActivityCreated wires the views, starts the topic and banner downloads on
 * background threads, and configures the image loader. Each download posts its raw JSON to a
 * main-thread Handler, which parses it with Gson and installs a new adapter. Tab clicks,
 * pull-to-refresh and load-more all rerun the same topic Runnable, which reads the shared labelID
 * and pageSize fields, while dibu tells its handler whether to jump down afterwards. The banner
 * pager is built only once banner data arrives, and a single-thread scheduler advances it every
 * two seconds between onStart and onStop.
 */
package com.ralneno.fargment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralneno.activity.HuoDongXiangQingActiVity;
import com.ralneno.activity.XiangQingActiVity;
import com.ralneno.base.XuanTiAdapter;
import com.ralneno.canshiguanapp.R;
import com.ralneno.model.BannerModel;
import com.ralneno.model.BannerModel.data;
import com.ralneno.model.BiaoQianModel;
import com.ralneno.model.XuanTiModel;
import com.ralneno.model.XuanTiModel.activitylist;
import com.ralneno.model.XuanTiModel.cardlist;
import com.ralneno.utils.HttpConnection;
import com.ralneno.utils.OkHttpUtils;
import com.ralneno.utils.Util;
import com.ralneno.views.HorizontalListView;
import com.ralneno.views.XListView;
import com.ralneno.views.XListView.IXListViewListener;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class XuanTiFragMent extends Fragment implements View.OnClickListener,
		IXListViewListener {
	/* 网络动画 */
	AnimationDrawable anim;
	ImageView mProg;
	// 初始化imageLoad
	private ImageLoader mImageLoader;
	/**
	 * Display options for banner images, built in onActivityCreated; addDynamicView reads them, so
	 * banner views must not be built before that method has run.
	 */
	private DisplayImageOptions options;
	/**
	 * Relative folder name that StorageUtils.getOwnCacheDirectory resolves into the disk cache
	 * directory for the image loader.
	 */
	public static String IMAGE_CACHE_PATH = "imageloader/Cache";

	private View dot0, dot1, dot2, dot3, dot4, dot5;// 声明小圈
	private List<ImageView> imageViews;// 滑动的图片集合

	private List<data> adList;// 广告数据集合
	private ViewPager adViewPager;// 图片轮播

	private HorizontalListView grid;

	private View v;

	// 定义一个布局
	private View headView;
	private View headView1;
	/* 最上面的标签 */
	private RelativeLayout todayupdata;
	private RelativeLayout todayupdata1;
	private RelativeLayout todayupdata2;
	private RelativeLayout todayupdata3;
	private RelativeLayout todayupdata4;
	private RelativeLayout todayupdata5;
	private TextView textday;
	private TextView textday1;
	private TextView textday2;
	private TextView textday3;
	private TextView textday4;
	private TextView textday5;

	private OkHttpUtils okhttp;// Okhttp请求

	/**
	 * Pull-to-refresh list whose listener is this fragment, so its pull gestures arrive at
	 * onRefresh and onLoadMore.
	 */
	private XListView xuantilist;
	/* 进度条 */
	private ImageView mProgressBar1;
	private AnimationDrawable anim1;
	/**
	 * Holds only the most recent popup from windows(); each call replaces it, and the topic
	 * handler dismisses whichever popup this field holds when a reply arrives.
	 */
	private PopupWindow popupWindow1;

	/* 标签 */
	private ArrayList<BiaoQianModel> arylist = new ArrayList<BiaoQianModel>();

	/**
	 * Both lists are cleared and refilled on each successful topic reply, then handed to a new
	 * XuanTiAdapter.
	 */
	ArrayList<activitylist> img1 = new ArrayList<XuanTiModel.activitylist>();//图片1

	ArrayList<cardlist> img = new ArrayList<XuanTiModel.cardlist>();//图片
	ArrayList<String> img123 = new ArrayList<String>();
	private Handler mHandler;
	private XuanTiModel xtModel;
	/**
	 * Tab clicks set it to "0", "5", "6", "7", "10" or "11"; gethttp reads it when its thread
	 * runs, and refresh and load-more keep the last value.
	 */
	private String labelID = "0";// 哪一个标签下的数据
	private BiaoQianModel bqModel = new BiaoQianModel();

	/**
	 * Written by ScrollTask on the scheduler thread and by MyPageChangeListener on the main
	 * thread; the banner handler reads it to pick the page.
	 */
	private int currentItem = 0;// 记录Viewpager当前的位置
	/**
	 * The topic handler resets it to 0 after using it.
	 */
	private int dibu = 0;// 0说明是刚进来的单机和刷新，1说明是上拉加载
	/**
	 * Grows by 5 per load-more, e.g. 20, then 25, then 30; onRefresh puts it back to 20, while tab
	 * clicks leave it unchanged.
	 */
	private int pageSize = 20;// 每页数据的总条数

	/* Banner */
	private BannerModel bannerModel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the root becomes the fragment view, and later lookups use
		// getActivity().findViewById, which only finds views once this root is attached.
		v = inflater.inflate(R.layout.frag_xuanti, null);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initPagerItem may start network threads, but their replies are handled on this main
		// thread only after this method returns, so mImageLoader and options are set before the
		// banner handler calls addDynamicView.
		initPagerItem();
		initImageLoader();
		mImageLoader = ImageLoader.getInstance();
		// The logo stands in while loading, for an empty URI and on failure; RGB_565 stores two
		// bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.logo)
				.showImageForEmptyUri(R.drawable.logo)
				.showImageOnFail(R.drawable.logo).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();

		// Starts the banner timer now; ticks before banner views exist return early in ScrollTask.
		startAd();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onStart() {
		super.onStart();
		// Shuts down the executor made by onActivityCreated or an earlier start and makes a new
		// one; by default a scheduled executor drops periodic tasks on shutdown, so the old
		// ScrollTask stops ticking.
		scheduledExecutorService.shutdown();
		startAd();
	}

	/**
	 * 
	 * 初始化imageloader
	 */
	private void initImageLoader() {
		File cacheDir = StorageUtils.getOwnCacheDirectory(getActivity()
				.getApplicationContext(), IMAGE_CACHE_PATH);
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true).build();
		// LIFO order loads the most recently requested images first, and the loader threads run at
		// priority 3, two below normal.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getActivity()).defaultDisplayImageOptions(defaultOptions)
				.memoryCache(new LruMemoryCache(12 * 1024 * 1024))
				.memoryCacheSize(12 * 1024 * 1024).discCacheSize(32 * 1024 * 1024)
				.discCacheFileCount(100).discCache(new UnlimitedDiscCache((cacheDir)))
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		// Initialises the process-wide ImageLoader singleton, which getInstance in
		// onActivityCreated then returns.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 初始化相关Data
	 */
	private void initAdData() {
		// 准备ViewPager数据
		imageViews = new ArrayList<ImageView>();
		// Each banner reply gets a fresh list; addDynamicView fills it in adList order, so index i
		// of both lists refers to the same ad.
		imageViews.clear();
		addDynamicView();
		// Looked up through the activity's view hierarchy rather than through headView.
		adViewPager = (ViewPager) getActivity().findViewById(R.id.vp);
		// adList and the views built from it must already be there, because the adapter reads them
		// as soon as it is attached.
		adViewPager.setAdapter(new MyAdapter());// 设置填充ViewPager页面的适配器
		// 设置一个监听器，当ViewPager中的页面改变时调用
		adViewPager.setOnPageChangeListener(new MyPageChangeListener());
	}

	/**
	 * 
	 * 初始化条目的内容
	 */
	private void initPagerItem() {
		mHandler = new Handler();

		/* 控件出来就进行拉取数据 */
		/* 动画 */
		mProg = (ImageView) getActivity().findViewById(R.id.prog);
		// The cast needs prog's background to be an AnimationDrawable; setOneShot(false) makes it
		// loop until the topic handler stops it.
		anim = (AnimationDrawable) mProg.getBackground();
		anim.setOneShot(false);
		anim.start();

		xuantilist = (XListView) getActivity().findViewById(R.id.xuantilist);
		xuantilist.setXListViewListener(this);
		xuantilist.setPullLoadEnable(true);
		// Inflated with the list as parent only for layout params, then added as a list header so
		// it scrolls with the cards.
		headView = getActivity().getLayoutInflater().inflate(
				R.layout.activity_bannertop, xuantilist, false);
		xuantilist.addHeaderView(headView);
		/* 6个标签 */
		todayupdata = (RelativeLayout) headView.findViewById(R.id.todayupdata);
		todayupdata1 = (RelativeLayout) headView
				.findViewById(R.id.todayupdata1);
		todayupdata2 = (RelativeLayout) headView
				.findViewById(R.id.todayupdata2);
		todayupdata3 = (RelativeLayout) headView
				.findViewById(R.id.todayupdata3);
		todayupdata4 = (RelativeLayout) headView
				.findViewById(R.id.todayupdata4);
		todayupdata5 = (RelativeLayout) headView
				.findViewById(R.id.todayupdata5);

		textday = (TextView) headView.findViewById(R.id.text);
		textday1 = (TextView) headView.findViewById(R.id.text1);
		textday2 = (TextView) headView.findViewById(R.id.text2);
		textday3 = (TextView) headView.findViewById(R.id.text3);
		textday4 = (TextView) headView.findViewById(R.id.text4);
		textday5 = (TextView) headView.findViewById(R.id.text5);
		/* 条目跟随 */
		textday.setTextColor(getActivity().getResources()
				.getColor(R.color.top));
		// The first tab starts highlighted, matching labelID's initial "0".
		textday1.setTextColor(getActivity().getResources().getColor(
				R.color.haha));
		textday2.setTextColor(getActivity().getResources().getColor(
				R.color.haha));
		textday3.setTextColor(getActivity().getResources().getColor(
				R.color.haha));
		textday4.setTextColor(getActivity().getResources().getColor(
				R.color.haha));
		textday5.setTextColor(getActivity().getResources().getColor(
				R.color.haha));

		// Each of the six tab listeners does the same: toast and stop when offline, otherwise
		// recolour so only its own text uses R.color.top, set labelID, show the loading popup and
		// start gethttp on a new thread; they differ only in the highlighted text and the labelID
		// value.
		todayupdata.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Util.isNetworkAvailable(getActivity())) {
					// 字体跟随
					textday.setTextColor(getActivity().getResources().getColor(
							R.color.top));
					textday1.setTextColor(getActivity().getResources()
							.getColor(R.color.haha));
					textday2.setTextColor(getActivity().getResources()
							.getColor(R.color.haha));
					textday3.setTextColor(getActivity().getResources()
							.getColor(R.color.haha));
					textday4.setTextColor(getActivity().getResources()
							.getColor(R.color.haha));
					textday5.setTextColor(getActivity().getResources()
							.getColor(R.color.haha));
					// 点击切换根据labelid拉取数据
					labelID = "0";
					// The popup is closed by gethttphandler on a "100" Code and on any other Code,
					// including the exception fallback.
					windows("加载中...");
					new Thread(gethttp).start();
				} else {
					Toast.makeText(getActivity(), "当前网络不可用",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		todayupdata1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Util.isNetworkAvailable(getActivity())) {
					// 字体跟随
					textday.setTextColor(getActivity().getResources().getColor(
							R.color.haha));
					textday1.setTextColor(getActivity().getResources()
							.getColor(R.color.top));
					textday2.setTextColor(getActivity().getResources()
							.getColor(R.color.haha));
					textday3.setTextColor(getActivity().getResources()
							.getColor(R.color.haha));
					textday4.setTextColor(getActivity().getResources()
							.getColor(R.color.haha));
					textday5.setTextColor(getActivity().getResources()
							.getColor(R.color.haha));
					// 点击切换根据labelid拉取数据
					labelID = "5";
					windows("加载中...");
					new Thread(gethttp).start();
				} else {
					Toast.makeText(getActivity(), "当前网络不可用",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		todayupdata2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Util.isNetworkAvailable(getActivity())) {
					// 字体跟随
					textday.setTextColor(getActivity().getResources().getColor(
							R.color.haha));
					textday1.setTextColor(getActivity().getResources()
							.getColor(R.color.haha));
					textday2.setTextColor(getActivity().getResources()
							.getColor(R.color.top));
					textday3.setTextColor(getActivity().getResources()
							.getColor(R.color.haha));
					textday4.setTextColor(getActivity().getResources()
							.getColor(R.color.haha));
					textday5.setTextColor(getActivity().getResources()
							.getColor(R.color.haha));
					// 点击切换根据labelid拉取数据
					labelID = "6";
					windows("加载中...");
					new Thread(gethttp).start();
				} else {
					Toast.makeText(getActivity(), "当前网络不可用",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		todayupdata3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Util.isNetworkAvailable(getActivity())) {
					// 字体跟随
					textday.setTextColor(getActivity().getResources().getColor(
							R.color.haha));
					textday1.setTextColor(getActivity().getResources()
							.getColor(R.color.haha));
					textday2.setTextColor(getActivity().getResources()
							.getColor(R.color.haha));
					textday3.setTextColor(getActivity().getResources()
							.getColor(R.color.top));
					textday4.setTextColor(getActivity().getResources()
							.getColor(R.color.haha));
					textday5.setTextColor(getActivity().getResources()
							.getColor(R.color.haha));
					// 点击切换根据labelid拉取数据
					labelID = "7";
					windows("加载中...");
					new Thread(gethttp).start();
				} else {
					Toast.makeText(getActivity(), "当前网络不可用",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		todayupdata4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Util.isNetworkAvailable(getActivity())) {
					// 字体跟随
					textday.setTextColor(getActivity().getResources().getColor(
							R.color.haha));
					textday1.setTextColor(getActivity().getResources()
							.getColor(R.color.haha));
					textday2.setTextColor(getActivity().getResources()
							.getColor(R.color.haha));
					textday3.setTextColor(getActivity().getResources()
							.getColor(R.color.haha));
					textday4.setTextColor(getActivity().getResources()
							.getColor(R.color.top));
					textday5.setTextColor(getActivity().getResources()
							.getColor(R.color.haha));
					// 点击切换根据labelid拉取数据
					labelID = "10";
					windows("加载中...");
					new Thread(gethttp).start();
				} else {
					Toast.makeText(getActivity(), "当前网络不可用",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		todayupdata5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Util.isNetworkAvailable(getActivity())) {
					// 字体跟随
					textday.setTextColor(getActivity().getResources().getColor(
							R.color.haha));
					textday1.setTextColor(getActivity().getResources()
							.getColor(R.color.haha));
					textday2.setTextColor(getActivity().getResources()
							.getColor(R.color.haha));
					textday3.setTextColor(getActivity().getResources()
							.getColor(R.color.haha));
					textday4.setTextColor(getActivity().getResources()
							.getColor(R.color.haha));
					textday5.setTextColor(getActivity().getResources()
							.getColor(R.color.top));
					// 点击切换根据labelid拉取数据
					labelID = "11";
					windows("加载中...");
					new Thread(gethttp).start();
				} else {
					Toast.makeText(getActivity(), "当前网络不可用",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// The first load uses labelID "0" and pageSize 20 with no popup, only the prog animation;
		// topic and banner requests run in parallel, so their replies can arrive in either order.
		if (Util.isNetworkAvailable(getActivity())) {
			/* 拉取选题数据 */
			new Thread(gethttp).start();

			new Thread(getbanner).start();
		} else {
			Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * 图片轮播
	 */
	private void addDynamicView() {
		// One ImageView per ad, with the cover path appended to the server host; loading is
		// asynchronous, so the stub logo shows until each download finishes.
		for (int i = 0; i < adList.size(); i++) {
			ImageView imageView = new ImageView(getActivity());
			mImageLoader.displayImage("http://203.0.113.10" + adList.get(i).getCoverImg(),
					imageView, options);
			// FIT_XY stretches each image to the page size without keeping its aspect ratio.
			imageView.setScaleType(ScaleType.FIT_XY);
			imageViews.add(imageView);
		}
	}

	// 图片轮播消息处理
	private Handler handler = new Handler() {
		// Runs on the main thread, where the ViewPager may be changed; ScrollTask only computes
		// the index on the scheduler thread and posts an empty message here.
		public void handleMessage(android.os.Message msg) {
			adViewPager.setCurrentItem(currentItem);// 切换当前显示的图片
		};
	};

	/**
	 * 
	 * 切换图片
	 */
	private class ScrollTask implements Runnable {
		/**
		 * Skips the tick until initAdData has built the pager and its views, since the modulo
		 * below needs a non-zero size.
		 */
		public void run() {
			// Banner尚未加载完成时跳过本次切换
			if (adViewPager == null || imageViews == null || imageViews.isEmpty()) {
				return;
			}
			synchronized (adViewPager) {
				// With 3 banners, currentItem goes 0, 1, 2, then back to 0; the modulo keeps it
				// within the page count.
				currentItem = (currentItem + 1) % imageViews.size();
				handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}
		}
	}

	/**
	 * Replaced by every startAd; onStart and onStop shut down whichever instance it holds at that
	 * moment.
	 */
	private ScheduledExecutorService scheduledExecutorService;

	// 当Activity显示出来后，每两秒钟切换一次图片显示
	private void startAd() {
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// First tick after 1 second, then one every 2 seconds at a fixed rate.
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 2,
				TimeUnit.SECONDS);
	}

	/**
	 * 当Activity不可见的时候停止切换
	 */
	@Override
	public void onStop() {
		super.onStop();
		// Stops future ticks while the fragment is not visible; onStart makes a new executor.
		scheduledExecutorService.shutdown();
	}

	/**
	 * 图片轮播填充ViewPager页面的适配器
	 * 
	 */
	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The adapter is attached only after adList is filled in the banner handler, so it is
			// not null here.
			return adList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is its ImageView itself, so identity comparison is enough.
			return view == object;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Reuses the ImageView built for this position instead of creating one; destroyItem
			// removes it from the pager so it can be added again later.
			ImageView iv = imageViews.get(position);
			((ViewPager) container).addView(iv);
			final data data = adList.get(position);
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// getIsActivity "1" opens the activity detail screen with its service ID; any
					// other value opens the card detail screen.
					int id = position;
					/* 判断是什么类型 */
					if (adList.get(id).getIsActivity().equals("1")) {
						// 活动
						Intent intent = new Intent(getActivity(),
								HuoDongXiangQingActiVity.class);
						intent.putExtra("ActivityID", adList.get(id)
								.getServiceID());
						getActivity().startActivity(intent);
					} else {
						// The card screen gets the card ID, the current user ID and the full cover
						// URL built the same way as in addDynamicView.
						String CardID = adList.get(id).getServiceID();
						//卡片
						Intent xiangqing = new Intent(getActivity(),
								XiangQingActiVity.class);
						xiangqing.putExtra("CardID", CardID);
						xiangqing.putExtra("id", Util.USERID);
						xiangqing.putExtra("url", "http://203.0.113.10"
								+ adList.get(id).getCoverImg());
						getActivity().startActivity(xiangqing);
					}
				}
			});
			return iv;
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		/**
		 * Removing the view is required, because instantiateItem adds the same view again when
		 * this position comes back.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
	}

	/**
	 * 当ViewPager中页面的状态发生改变时调用
	 */
	private class MyPageChangeListener implements OnPageChangeListener {
		private int oldPosition = 0;

		public void onPageSelected(int position) {
			// Keeps the timer in step with swipes, e.g. after a swipe to page 2 of 4 the next tick
			// shows page 3.
			currentItem = position;
			data data = adList.get(position);
			oldPosition = position;
		}

		public void onPageScrollStateChanged(int state) {
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
	}

	/* 上拉加载 */
	private void onLoad() {
		// Ends both the refresh and the load-more indicators whichever one started, and stamps the
		// header with Util.gettime().
		xuantilist.stopRefresh();
		xuantilist.stopLoadMore();
		xuantilist.setRefreshTime(Util.gettime());
	}

	@Override
	public void onRefresh() {
		// Refresh reloads the current label with the base page size and shows no popup.
		dibu = 0;
		pageSize = 20;// 每页的总条数
		if (Util.isNetworkAvailable(getActivity())) {
			new Thread(gethttp).start();
		} else {
			Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onLoadMore() {
		dibu = 1;
		// Load-more fetches the whole list again with five more rows instead of requesting only
		// the next rows.
		pageSize = pageSize + 5;
		if (Util.isNetworkAvailable(getActivity())) {
			// 获取数据
			new Thread(gethttp).start();
		} else {
			Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 拉取选题数据
	 */
	public Runnable gethttp = new Runnable() {
		// Runs off the main thread. The URL is built from labelID and pageSize as they are at run
		// time. On an exception the handler gets a failure Code, which closes the loading popup and
		// ends the list indicators there.
		public void run() {

			/* 使用HttpGet方式 */
			// 定义请求的API
			String uriAPI = "http://203.0.113.10/Card/GetHomePageCards?labelID=" + labelID
					+ "&pageSize=" + pageSize;
			// 创建HttpGet对象
			HttpGet httpRequest = new HttpGet(uriAPI);
			try {
				// 发送请求并等待响应
				HttpResponse httpResponse = new DefaultHttpClient()
						.execute(httpRequest);

				String strResult = EntityUtils.toString(httpResponse
						.getEntity());

				// The status code is not checked: any response body, whatever its status, goes to
				// the handler as a String in obj.
				Message message = new Message();
				message.obj = strResult;
				gethttphandler.sendMessage(message);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				// The same literal is sent for both exception types; it parses as JSON with Code
				// "-1", so the handler takes its non-100 branch rather than the JSONException
				// catch.
				gethttphandler.obtainMessage(0, "{\"Code\":\"-1\",\"Msg\":\"\"}").sendToTarget();
			} catch (IOException e) {
				e.printStackTrace();
				gethttphandler.obtainMessage(0, "{\"Code\":\"-1\",\"Msg\":\"\"}").sendToTarget();
			}
		}
	};
	/**
	 * 拉取选题数据
	 */
	public android.os.Handler gethttphandler = new android.os.Handler() {
		public void handleMessage(android.os.Message msg) {
			// Replies can arrive after the fragment is detached; returning early avoids using a
			// null activity for resources, toasts or the adapter.
			if (getActivity() == null) {
				return;
			}
			try {
				JSONObject success_Object = new JSONObject(msg.obj.toString());
				String getstr = success_Object.getString("Code");
				// The value is discarded, but getString throws JSONException when Msg is missing,
				// so such a reply ends in the catch below.
				success_Object.getString("Msg");
				if (getstr.equals("100")) {
					// The popup is null on the first load and holds a stale, already dismissed
					// popup after refresh or load-more, since only tab clicks call windows.
					if (popupWindow1 != null) {
						popupWindow1.dismiss();
					}

					/* 完成之后关闭 */
					mProg.setVisibility(View.GONE);
					// Stopping the inline animation here covers the first load; on later replies
					// the progress view is already gone.
					anim.stop();
					// 将json解析
					String json = msg.obj.toString();
					Gson gson = new Gson();
					xtModel = gson.fromJson(json, XuanTiModel.class);
					// 对集合进行操作
					img1.clear();
					// Each success replaces the contents instead of appending, so load-more shows
					// the whole larger page; each list then holds the one object the model
					// returned.
					img.clear();
					img1.add(xtModel.getData().getActivityList());
					img.add(xtModel.getData().getCardList());
					// 初始化适配器
					XuanTiAdapter myAdapter = new XuanTiAdapter(img, img1,
							getActivity());
					// A new adapter on each reply resets the list to the top, which is why the
					// load-more case below moves the selection.
					xuantilist.setAdapter(myAdapter);
					// After load-more, moves the selection toward the end of the list so the user
					// stays near where the new rows are; dibu goes back to 0 so a later refresh
					// does not jump.
					if (dibu == 1) {
						xuantilist.setSelection(xuantilist.getBottom());
						dibu = 0;
					}
					onLoad();
				} else {
					// Reached for any Code other than "100", including the "-1" fallback, and
					// applies the same cleanup as success, minus the new adapter.
					if (popupWindow1 != null) {
						popupWindow1.dismiss();
					}
					Toast.makeText(getActivity(), "拉取数据失败", Toast.LENGTH_SHORT).show();
					mProg.setVisibility(View.GONE);
					anim.stop();
					onLoad();
				}
			} catch (JSONException e) {
				// A reply that is not JSON or lacks Code or Msg is only printed here; none of the
				// cleanup above runs.
				e.printStackTrace();
			}
		}
	};
	/**
	 * 拉取Banner数据
	 */
	public Runnable getbanner = new Runnable() {
		public void run() {
			/* 使用HttpPost方式 */
			// 定义请求的API
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			// Posts an empty parameter list and passes the result along unchanged to
			// getbannerhandler.
			String result = HttpConnection.httpClientPost(
					"http://203.0.113.10/Activity/GetBanners", postParams);
			android.os.Message message = new android.os.Message();
			message.obj = result;
			getbannerhandler.sendMessage(message);
		}
	};

	public android.os.Handler getbannerhandler = new android.os.Handler() {
		public void handleMessage(android.os.Message msg) {
			if (getActivity() == null) {
				return;
			}
			try {
				JSONObject success_Object = new JSONObject(msg.obj.toString());
				String getstr = success_Object.getString("Code");
				success_Object.getString("Msg");
				// The banner only builds on Code "100"; otherwise adList stays as it was, so
				// ScrollTask keeps skipping if no banner was built before.
				if (getstr.equals("100")) {
					// 将json解析
					String json = msg.obj.toString();
					Gson gson = new Gson();
					bannerModel = gson.fromJson(json, BannerModel.class);
					// 添加数据集合
					adList = new ArrayList<data>();
					adList.clear();
					adList.addAll(bannerModel.getData());
					// 初始化
					initAdData();
				} else {
					Toast.makeText(getActivity(), "拉取活动失败", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 拉取标签数据
	 */
	public Runnable gethttp1 = new Runnable() {
		// Fetches labels by GET and forwards the body to gethttphandler1; on either exception it
		// only prints the trace and sends no message.
		public void run() {
			/* 使用HttpGet方式 */
			// 定义请求的API
			String uriAPI = "http://203.0.113.10/Card/GetLabels";
			// 创建HttpGet对象
			HttpGet httpRequest = new HttpGet(uriAPI);
			try {
				// 发送请求并等待响应
				HttpResponse httpResponse = new DefaultHttpClient()
						.execute(httpRequest);

				String strResult = EntityUtils.toString(httpResponse
						.getEntity());

				Message message = new Message();
				message.obj = strResult;
				gethttphandler1.sendMessage(message);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * 处理标签数据
	 */
	public android.os.Handler gethttphandler1 = new android.os.Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				JSONObject success_Object = new JSONObject(msg.obj.toString());
				// Shows the raw response body as a long toast before the Code check.
				Toast.makeText(getActivity(), msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				String getstr = success_Object.getString("Code");
				success_Object.getString("Msg");
				if (getstr.equals("100")) {

				} else {
					Toast.makeText(getActivity(), "拉取标签失败",
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Shows a modal loading popup centred in the window that holds todayupdata and dims the
	 * activity window to 40% alpha; the dismiss listener restores full alpha.
	 */
	public void windows(String title) {
		View popupView = LayoutInflater.from(getActivity()).inflate(
				R.layout.poplogin, null);
		TextView t = (TextView) popupView.findViewById(R.id.title);
		t.setText(title);
		/* 动画 */
		mProgressBar1 = (ImageView) popupView.findViewById(R.id.progressbar1);
		anim1 = (AnimationDrawable) mProgressBar1.getBackground();
		anim1.setOneShot(false);
		anim1.start();
		// The last argument makes the popup focusable, so it takes touch and key input while
		// shown.
		popupWindow1 = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		// 设置触摸消失
		popupWindow1.setTouchable(true);
		popupWindow1.setOnDismissListener(new OnDismissListener() {
			// 在dismiss中恢复透明度
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getActivity().getWindow()
						.getAttributes();
				lp.alpha = 1f;
				getActivity().getWindow().setAttributes(lp);

			}

		});
		// 设置此参数获得焦点，否则无法点击
		popupWindow1.setFocusable(true);
		// With outside touch enabled, tapping outside dismisses the popup, and the dismiss
		// listener restores the window alpha.
		popupWindow1.setOutsideTouchable(true);
		// 设置透明度
		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		// The whole activity window is dimmed behind the popup until onDismiss sets alpha back to
		// 1.
		lp.alpha = 0.4f;
		getActivity().getWindow().setAttributes(lp);
		popupWindow1.showAtLocation(todayupdata,
				Gravity.CENTER, 0, 0);
	}
}
