/*
 * Edits the user's profile (nickname, signature, birthday, sex, city and head image) and submits
 * it to a remote service. init fills the form from the static values held in Util, and onClick
 * sends each tapped row to its editor: a date dialog, a sex popup, a two-level city popup, or a
 * camera/album picker. A picked image comes back through onActivityResult, which scales, shows and
 * stores it, then uploadMultiFile uploads it asynchronously and keeps the returned address in
 * urlString. Saving runs updatepost on a worker thread; its result reaches updatehandler on the
 * main thread, which copies the saved values back into Util and closes the screen. Loading popups
 * share the popupWindow field, and the network handlers dismiss whichever popup was created last.
 */
package com.ralneno.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.ralneno.canshiguanapp.R;
import com.ralneno.model.CityModel;
import com.ralneno.model.HeadModel;
import com.ralneno.utils.DateTimePickDialogUtil;
import com.ralneno.utils.HttpConnection;
import com.ralneno.utils.ImageTools;
import com.ralneno.utils.OkHttpUtils;
import com.ralneno.utils.Util;
import com.ralneno.views.RoundImageView;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

//设置页面
public class UpdateActiVity extends Activity implements OnClickListener {
	/**
	 * Shows the sex label. Only init and the sex popup's click listeners set it.
	 */
	private TextView sextext;
	private ImageView comeback;
	private RelativeLayout man, woman, notitle, uphead, baocunbtn,
			xzsex, setpassword, newmsg, qkhc, yhxy;
	/**
	 * Shows the head image. AQuery fills it at start, and a picked photo replaces it.
	 */
	private RoundImageView touxiangimg;// 头像
	private EditText nicheng, gxqm;// 昵称，更新签名
	private TextView settime, citytext, fcitytext, cityText;// 生日，功能，省份
	private PopupWindow sexpopupWindow, popupWindow, citypopupWindow;// 性别
	private ListView listView, listView2;// 城市
	private ImageView mProgressBar1, Vip_system;
	private MyAdapter myAdapter;
	private MyAdapter1 myAdapter1;
	/**
	 * Province rows backing MyAdapter. gethttphandler clears and refills this list in place on
	 * each load.
	 */
	private ArrayList<CityModel.data> arylist = new ArrayList<CityModel.data>();// 城市ListView
	/**
	 * Child cities of the tapped province, backing MyAdapter1. A province tap clears and refills
	 * it.
	 */
	private ArrayList<CityModel.ChildCitys> arylist1 = new ArrayList<CityModel.ChildCitys>();// 城市ListView
	private TextView city;// 城市
	private AnimationDrawable anim;
	private CityModel cityModel;
	private HeadModel headModel;
	private File uploadDir;
	/**
	 * formString is the path, relative to uploadDir, of the file to upload. formString1 is the
	 * file name sent in the multipart "image" part.
	 */
	private String formString, formString1;
	private static final String TAG = "uploadFile";
	private static final int TIME_OUT = 10 * 1000; // 超时时间
	private static final String CHARSET = "utf-8"; // 设置编码
	/** 拍照 */
	private static final int TAKE_PICTURE = 0;
	/** 相册 */
	private static final int CHOOSE_PICTURE = 1;
	/** 裁剪结果回传 */
	private static final int CROP = 2;
	private static final int CROP_PICTURE = 3;
	/**
	 * Divisor used to shrink camera and album bitmaps on each side, so a 4000x3000 photo becomes
	 * 800x600.
	 */
	private static final int SCALE = 5;
	private Bitmap tximg;
	private OkHttpUtils okhttp;
	/**
	 * Address returned by the last successful upload. It stays null until one succeeds, and
	 * updatepost then falls back to Util.USERHEAD.
	 */
	private String urlString;
	private String name, qianming;
	private RelativeLayout gy;
	private int selectedCityIndex;
	private String cityid = "0";
	private final OkHttpClient client = new OkHttpClient();
	/**
	 * Sex code sent to the server: 1, 2 or 3. init and the sex popup use the same labels for 2 and
	 * 3.
	 */
	private int sexid = 1;
	private String settimetextString;


	/**
	 * The layout must be set before init, because init looks up every view with findViewById.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updateziliao);
		init();
	}

	/**
	 * Binds the three sex rows from an inflated popup view instead of the activity layout. Both
	 * popup builders call it right after inflating.
	 */
	public void login(View v) {
		man = (RelativeLayout) v.findViewById(R.id.man);
		woman = (RelativeLayout) v.findViewById(R.id.woman);
		notitle = (RelativeLayout) v.findViewById(R.id.notitle);
	}

	/**
	 * Loads the saved profile into the form and registers this activity as click listener for
	 * every editable row, so all taps go through onClick.
	 */
	public void init() {
		okhttp = OkHttpUtils.getInstance();
		AQuery mAQuery;
		mAQuery = new AQuery(this);
		// Util.USERHEAD is appended to a fixed host, so it holds a server path. The two true flags
		// turn on AQuery's memory and file caching.
		mAQuery.id(R.id.usersetimg).image("http://203.0.113.10" + Util.USERHEAD, true,
				true);
		Vip_system = (ImageView) findViewById(R.id.Vip_system);
		// The VIP badge shows only when Util.ISSYSTEM is exactly "3".
		if (Util.ISSYSTEM.equals("3")) {
			Vip_system.setVisibility(View.VISIBLE);
		} else {
			Vip_system.setVisibility(View.GONE);
		}
		sextext = (TextView) findViewById(R.id.sextext);
		touxiangimg = (RoundImageView) findViewById(R.id.usersetimg);
		comeback = (ImageView) findViewById(R.id.comeback);
		comeback.setOnClickListener(this);
		uphead = (RelativeLayout) findViewById(R.id.uphead);
		uphead.setOnClickListener(this);
		baocunbtn = (RelativeLayout) findViewById(R.id.baocunbtn);
		baocunbtn.setOnClickListener(this);
		xzsex = (RelativeLayout) findViewById(R.id.xzsex);// 性别
		xzsex.setOnClickListener(this);
		setpassword = (RelativeLayout) findViewById(R.id.setpassword);// 昵称
		setpassword.setOnClickListener(this);
		nicheng = (EditText) findViewById(R.id.nicheng);
		nicheng.setOnClickListener(this);
		newmsg = (RelativeLayout) findViewById(R.id.newmsg);// 签名
		newmsg.setOnClickListener(this);
		gxqm = (EditText) findViewById(R.id.gxqm);
		gxqm.setOnClickListener(this);
		settime = (TextView) findViewById(R.id.settime);
		qkhc = (RelativeLayout) findViewById(R.id.qkhc);// 生日
		qkhc.setOnClickListener(this);
		yhxy = (RelativeLayout) findViewById(R.id.yhxy);// 城市
		yhxy.setOnClickListener(this);
		cityText = (TextView) findViewById(R.id.citytext);
		nicheng.setText(Util.USERNAME);
		gxqm.setText(Util.SIGNATURE);
		// gettime turns the stored seconds value into a formatted date. A non-numeric value throws
		// here, while the activity is starting.
		settime.setText(gettime(Util.USERSHENGRI));
		// Integer.parseInt throws on a non-numeric Util.USERSEX. Code 2 shows male, 1 shows
		// secret, and any other number shows female.
		int usersex = Integer.parseInt(Util.USERSEX);
		sexid = usersex;
		if (usersex == 1) {
			sextext.setText("保密");
		} else if (usersex == 2) {
			sextext.setText("男");
		} else {
			sextext.setText("女");
		}
		cityText.setText(Util.CITY);
	}

	@Override
	public void onClick(View v) {
		// Routes every registered row by view id. Ids not listed fall through and do nothing.
		switch (v.getId()) {
		case R.id.comeback:
			this.finish();
			break;
		case R.id.baocunbtn:
			name = nicheng.getText().toString();
			qianming = gxqm.getText().toString();
			settimetextString = settime.getText().toString();
			// Checks birthday, then signature, then nickname. Only the first empty field gets a
			// toast.
			if (settime.getText().toString().equals("")) {
				Toast.makeText(this, "请填写生日", Toast.LENGTH_SHORT).show();
			} else if (qianming.equals("")) {
				Toast.makeText(this, "请填写签名", Toast.LENGTH_SHORT).show();
			} else if (name.equals("")) {
				Toast.makeText(this, "请填写昵称", Toast.LENGTH_SHORT).show();
			} else {
				if (Util.isNetworkAvailable(this)) {
					// The worker thread only posts a message, and the handler runs on this main
					// thread after this call returns. So window(String) assigns popupWindow before
					// updatehandler can dismiss it.
					new Thread(updatepost).start();
					window("提交中");
				} else {
					Toast.makeText(this, "网络出错,请检查", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.uphead:
			// Passes false, so the picker goes straight to TAKE_PICTURE or CHOOSE_PICTURE without
			// the crop step.
			showPicturePicker(this, false);
			break;
		case R.id.setpassword:// 昵称
			nicheng.requestFocus();
			break;
		case R.id.newmsg:// 签名
			gxqm.requestFocus();
			break;
		case R.id.qkhc:// 生日
			DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
					UpdateActiVity.this, "");
			dateTimePicKDialog.dateTimePicKDialog(settime);
			break;
		case R.id.xzsex:
			window();
			break;
		case R.id.yhxy:
			citylistpopupwindows();
			break;
		}

	}

	/**
	 * Offers camera or album. The chosen source and the crop flag decide which request code
	 * onActivityResult gets.
	 */
	public void showPicturePicker(Context context, boolean isCrop) {
		final boolean crop = isCrop;
		// 图片来源
		new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_DARK).setTitle("图片来源")
				.setNegativeButton("取消", null)
				.setItems(new String[] { "拍照", "相册" }, new DialogInterface.OnClickListener() {
					// Request code chosen on each tap and passed to startActivityForResult.
					int REQUEST_CODE;

					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							// 拍照
							Intent openCameraIntent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							String fileName;
							// With cropping, each photo gets a fresh timestamped name and the
							// previous one is deleted first. The name is kept under "tempName" so
							// the CROP result can find the file again if no data comes back.
							if (crop) {
								REQUEST_CODE = CROP;
								// 删除上一张临时照片
								SharedPreferences sharedPreferences = getSharedPreferences(
										"temp", Context.MODE_WORLD_WRITEABLE);
								ImageTools.deletePhotoAtPathAndName(Environment
										.getExternalStorageDirectory()
										.getAbsolutePath(), sharedPreferences
										.getString("tempName", ""));
								// 保存本次照片
								fileName = String.valueOf(System
										.currentTimeMillis())
										+ ".jpg";
								Editor editor = sharedPreferences.edit();
								editor.putString("tempName", fileName);
								editor.commit();
							} else {
								REQUEST_CODE = TAKE_PICTURE;
								// Without cropping, the camera always writes image.jpg at the
								// external storage root, and the TAKE_PICTURE branch reads that
								// fixed path back.
								fileName = "image.jpg";
							}
							Uri imageUri = Uri.fromFile(new File(Environment
									.getExternalStorageDirectory(), fileName));
							openCameraIntent.putExtra(
									MediaStore.EXTRA_OUTPUT, imageUri);
							startActivityForResult(openCameraIntent,
									REQUEST_CODE);
							break;
						case 1:
							// 相册
							Intent openAlbumIntent = new Intent(
									Intent.ACTION_GET_CONTENT);
							if (crop) {
								REQUEST_CODE = CROP;
							} else {
								REQUEST_CODE = CHOOSE_PICTURE;
							}
							openAlbumIntent
									.setDataAndType(
											MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											"image/*");
							startActivityForResult(openAlbumIntent,
									REQUEST_CODE);
							break;
						}
					}
				}).create().show();
	}

	/**
	 * Handles only RESULT_OK. A cancelled camera, album or crop leaves the image and urlString
	 * unchanged.
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnIntent);
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case TAKE_PICTURE:
				Bitmap bitmap = BitmapFactory
						.decodeFile(Environment.getExternalStorageDirectory()
								+ "/image.jpg");
				// The original is recycled only after zoomBitmap has made the smaller copy, which
				// then goes to the view and to a timestamped file.
				Bitmap newBitmap = ImageTools.zoomBitmap(bitmap,
						bitmap.getWidth() / SCALE, bitmap.getHeight() / SCALE);
				bitmap.recycle();
				touxiangimg.setImageBitmap(newBitmap);
				ImageTools.savePhotoToSDCard(newBitmap, Environment
						.getExternalStorageDirectory().getAbsolutePath(), String
						.valueOf(System.currentTimeMillis()));
				// uploadDir is the storage root and formString is "/image.jpg", so the upload
				// sends the camera's own image.jpg file.
				uploadDir = new File(Environment.getExternalStorageDirectory()
						.getAbsolutePath());
				// 调用上传单个文件、处理文件的方法
				getFileName(Environment.getExternalStorageDirectory()
						+ "/image.jpg");
				formString = "/image.jpg";
				formString1 = "/image.jpg";
				uploadMultiFile();
				break;
			case CHOOSE_PICTURE:
				ContentResolver resolver = getContentResolver();
				// The album returns a content Uri that is read through the ContentResolver, not a
				// file path.
				Uri originalUri = imageReturnIntent.getData();
				try {
					Bitmap photo = MediaStore.Images.Media.getBitmap(resolver,
							originalUri);
					if (photo != null) {
						Bitmap smallBitmap = ImageTools.zoomBitmap(photo,
								photo.getWidth() / SCALE, photo.getHeight()
										/ SCALE);
						photo.recycle();
						touxiangimg.setImageBitmap(smallBitmap);
						ImageTools.savePhotoToSDCard(smallBitmap, Environment
								.getExternalStorageDirectory()
								.getAbsolutePath(), String.valueOf(System
								.currentTimeMillis()));
						// setPicToView writes head.jpg and returns its full path. uploadDir then
						// points at that file itself, and formString1 names the upload part
						// head.jpg.
						String path = setPicToView(smallBitmap);
						uploadDir = new File(path);
						// 调用上传单个文件、处理文件的方法
						getFileName(path);
						formString = "";
						formString1 = "/head.jpg";
						uploadMultiFile();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case CROP:
				Uri uri = null;
				// If the camera returned no intent, the photo is found again by the tempName saved
				// in showPicturePicker.
				if (imageReturnIntent != null) {
					uri = imageReturnIntent.getData();
				} else {
					SharedPreferences sharedPreferences = getSharedPreferences(
							"temp", Context.MODE_WORLD_WRITEABLE);
					String fileName = sharedPreferences.getString("tempName",
							"");
					uri = Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), fileName));
				}
				// Asks for a 500x500 square crop, whose result comes back as CROP_PICTURE.
				cropImage(uri, 500, 500, CROP_PICTURE);
				break;
			case CROP_PICTURE:
				Toast.makeText(UpdateActiVity.this, 2 + "", Toast.LENGTH_SHORT)
						.show();
				Bitmap photo = null;
				// First tries the returned Uri as a file path. If that fails, it uses the bitmap
				// the crop activity put in the "data" extra because return-data was requested.
				Uri photoUri = imageReturnIntent.getData();
				if (photoUri != null) {
					photo = BitmapFactory.decodeFile(photoUri.getPath());
				}
				if (photo == null) {
					Bundle extra = imageReturnIntent.getExtras();
					if (extra != null) {
						photo = (Bitmap) extra.get("data");
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
					}
				}
				touxiangimg.setImageBitmap(photo);

				ImageTools.savePhotoToSDCard(photo, Environment
						.getExternalStorageDirectory().getAbsolutePath(), String
						.valueOf(System.currentTimeMillis()));
				uploadDir = new File(Environment.getExternalStorageDirectory()
						.getAbsolutePath());
				// 调用上传单个文件、处理文件的方法
				formString = "/image.jpg";
				uploadMultiFile();
				break;
			}
		}
	}

	/**
	 * Starts the system crop action with a 1:1 aspect ratio and the given output size. return-data
	 * asks for the cropped bitmap in the result's "data" extra.
	 */
	public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Sex chooser popup. login must bind the rows from popupView before the listeners below are
	 * set.
	 */
	public void window() {
		View popupView = LayoutInflater.from(this).inflate(
				R.layout.activity_sex, null);
		login(popupView);
		sexpopupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		sexpopupWindow.setTouchable(true);
		// The window is dimmed to 0.4 when the popup opens, and every dismiss path restores it to
		// 1.
		sexpopupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		// Each choice sets sexid (2 male, 3 female, 1 otherwise) and closes the popup. Nothing is
		// sent until save.
		man.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sexid = 2;
				sextext.setText("男");
				sexpopupWindow.dismiss();
			}
		});
		woman.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sexid = 3;
				sextext.setText("女");
				sexpopupWindow.dismiss();
			}
		});
		notitle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sexid = 1;
				sextext.setText("神秘");
				sexpopupWindow.dismiss();
			}
		});
		sexpopupWindow.setFocusable(true);
		sexpopupWindow.setOutsideTouchable(true);
		// 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
		sexpopupWindow.setBackgroundDrawable(new BitmapDrawable());
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.alpha = 0.4f;
		this.getWindow().setAttributes(lp);
		// qkhc only supplies the window token. The popup is pinned to the bottom of that window.
		sexpopupWindow.showAtLocation(qkhc, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * City chooser popup. It shows the loading popup and starts the fetch before building itself,
	 * and gethttphandler later fills listView, which is assigned just above.
	 */
	public void citylistpopupwindows() {
		View popupView = LayoutInflater.from(this).inflate(
				R.layout.activity_citylist, null);
		login(popupView);
		listView = (ListView) popupView.findViewById(R.id.city);
		listView2 = (ListView) popupView.findViewById(R.id.fcity);
		window("加载中..");
		new Thread(gethttp).start();
		citypopupWindow = new PopupWindow(popupView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		citypopupWindow.setTouchable(true);
		citypopupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		citypopupWindow.setFocusable(true);
		citypopupWindow.setOutsideTouchable(true);
		// 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
		citypopupWindow.setBackgroundDrawable(new BitmapDrawable());
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.alpha = 0.4f;
		this.getWindow().setAttributes(lp);
		citypopupWindow.showAtLocation(qkhc, Gravity.BOTTOM, 0, 0);
	}

	// 更新资料post
	public Runnable updatepost = new Runnable() {
		public void run() {
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			postParams.add(new BasicNameValuePair("token", Util.TOKEN));
			postParams
					.add(new BasicNameValuePair("Sex", sexid + ""));
			postParams
					.add(new BasicNameValuePair("Birthday", settimetextString));
			postParams.add(new BasicNameValuePair("NickName", name));
			postParams.add(new BasicNameValuePair("Signature", qianming));
			postParams.add(new BasicNameValuePair("CityID",Util.CITYID));
			// If no upload has finished yet, the current head path is sent again. An upload still
			// in flight when save is pressed does not make it into this request.
			if (urlString == null) {
				postParams.add(new BasicNameValuePair("HeadImg", Util.USERHEAD));
			} else {
				postParams.add(new BasicNameValuePair("HeadImg", urlString));
			}
			String result = HttpConnection.httpClientPost("http://203.0.113.10/User/UpdateInfo",
					postParams);
			Message message = new Message();
			message.obj = result;
			// The raw response string is handed to updatehandler, because views can only be
			// touched on the main thread.
			updatehandler.sendMessage(message);
		}
	};
	/**
	 * Created with the no-argument Handler while the activity is being built, so it handles
	 * messages on the main thread's Looper.
	 */
	public Handler updatehandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				JSONObject success_Object = new JSONObject(msg.obj.toString());
				String getstr = success_Object.getString("Code");
				String msgs = success_Object.getString("Msg");
				// Code "100" means success. The saved values are then copied into Util so other
				// screens read them, and the activity closes.
				if (getstr.equals("100")) {
					popupWindow.dismiss();
					if (urlString != null) {
						Util.USERHEAD = urlString;
					}
					Util.USERSEX = "" + sexid;
					Util.USERNAME = name;
					Util.SIGNATURE = qianming;
					Toast.makeText(UpdateActiVity.this, msgs,
							Toast.LENGTH_SHORT).show();
					finish();
				} else {
					popupWindow.dismiss();
					Toast toast = Toast.makeText(UpdateActiVity.this, msgs,
							Toast.LENGTH_SHORT);
					toast.show();
				}
			} catch (JSONException e) {
				popupWindow.dismiss();
				e.printStackTrace();
			}

		};
	};

	// 城市列表http
	public Runnable gethttp = new Runnable() {
		// Fetches the city tree on a worker thread. On failure it posts an empty string instead,
		// which the handler cannot parse as a JSON object, so it falls into its JSONException
		// branch and only dismisses the loading popup.
		public void run() {
			String uriAPI = "http://203.0.113.10/Common/GetCitys";
			HttpGet httpRequest = new HttpGet(uriAPI);
			try {
				HttpResponse httpResponse = new DefaultHttpClient()
						.execute(httpRequest);
				HttpEntity httpEntity = httpResponse.getEntity();
				String strResult = EntityUtils.toString(httpEntity);
				Message message = new Message();
				message.obj = strResult;
				gethttphandler.sendMessage(message);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				gethttphandler.obtainMessage(0, "").sendToTarget();
			} catch (IOException e) {
				e.printStackTrace();
				gethttphandler.obtainMessage(0, "").sendToTarget();
			}
		}
	};
	public Handler gethttphandler = new Handler() {
		public void handleMessage(Message msg) {
			try {

				JSONObject success_Object = new JSONObject(msg.obj.toString());
				String getstr = success_Object.getString("Code");
				String msgs = success_Object.getString("Msg");
				// On success, Gson parses the whole body into CityModel, and its top-level entries
				// replace arylist and fill the first list.
				if (getstr.equals("100")) {
					popupWindow.dismiss();
					Gson gson = new Gson();
					cityModel = gson.fromJson(msg.obj.toString(), CityModel.class);
					arylist.clear();
					arylist.addAll(cityModel.getData());
					myAdapter = new MyAdapter(arylist);
					myAdapter.notifyDataSetChanged();
					listView.setAdapter(myAdapter);

				} else {
					popupWindow.dismiss();
					Toast.makeText(UpdateActiVity.this, msgs, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				popupWindow.dismiss();
				e.printStackTrace();
			}
		};
	};

	// 城市列表适配器

	class MyAdapter extends BaseAdapter {

		ArrayList<CityModel.data> lists;

		public MyAdapter(ArrayList<CityModel.data> lists) {
			super();
			this.lists = lists;
		}

		@Override
		public int getCount() {
			return lists != null ? lists.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// If the list is null, a boxed 0 is returned instead of an element.
			return lists != null ? lists.get(position) : 0;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null)
				convertView = View.inflate(UpdateActiVity.this,
						R.layout.list_city, null);
			convertView = LayoutInflater.from(UpdateActiVity.this).inflate(
					R.layout.list_city, null);
			TextView city = (TextView) convertView.findViewById(R.id.cityname);
			RelativeLayout title = (RelativeLayout) convertView
					.findViewById(R.id.title);
			city.setText(lists.get(position).getCityName());
			// The province is committed to Util.CITYID and the label here, so closing the popup
			// without picking a child city keeps the province.
			title.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Util.CITYID = lists.get(position).getCityID();
					cityText.setText(lists.get(position).getCityName());
					selectedCityIndex = position;
					arylist1.clear();
					arylist1.addAll(lists.get(selectedCityIndex)
							.getChildCitys());
					myAdapter1 = new MyAdapter1(arylist1);
					myAdapter1.notifyDataSetChanged();
					listView2.setAdapter(myAdapter1);
				}
			});
			return convertView;
		}
	}

	/**
	 * Child-city rows. Tapping one overrides the province choice and closes the city popup.
	 */
	class MyAdapter1 extends BaseAdapter {

		ArrayList<CityModel.ChildCitys> lists;

		public MyAdapter1(ArrayList<CityModel.ChildCitys> lists) {
			super();
			this.lists = lists;
		}

		@Override
		public int getCount() {
			return lists != null ? lists.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return lists != null ? lists.get(position) : 0;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = View.inflate(UpdateActiVity.this,
						R.layout.list_city1, null);
			convertView = LayoutInflater.from(UpdateActiVity.this).inflate(
					R.layout.list_city1, null);
			// Stores each row's TextView in the activity's city field, so that field ends up
			// holding whichever row was bound last.
			city = (TextView) convertView.findViewById(R.id.cityname);
			RelativeLayout title = (RelativeLayout) convertView
					.findViewById(R.id.title);
			city.setText(lists.get(position).getCityName());
			title.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Util.CITYID = lists.get(position)
							.getCityID();
					cityText.setText(lists.get(position)
							.getCityName());
					// Closing the popup runs its dismiss listener, which brings the window back to
					// full brightness.
					citypopupWindow.dismiss();
				}
			});
			return convertView;
		}
	}

	/**
	 * Treats time as seconds since the epoch and multiplies by 1000 for Date. For example, "86400"
	 * becomes 86400000 ms, which formats as 1970年01月02日 in a UTC zone. The result uses the
	 * device's default time zone, and null or non-numeric input throws NumberFormatException.
	 */
	public static String gettime(String time) {
		SimpleDateFormat ft = new SimpleDateFormat("yyyy年MM月dd日");
		System.out.println("time:" + time);
		Long s = Long.valueOf(time);
		Date dat = new Date(s * 1000L);
		return ft.format(dat);
	}

	// 上传头像
	private void uploadMultiFile() {
		final String url = "http://203.0.113.10/Picture/UpLoadImg?token=" + Util.TOKEN;
		// The file is resolved from uploadDir plus formString, so callers must set both before
		// calling.
		File file = new File(uploadDir, formString);
		MediaType fileType = MediaType.parse("application/octet-stream");
		RequestBody fileBody = RequestBody.create(fileType, file);
		RequestBody requestBody = new MultipartBody.Builder()
				.setType(MultipartBody.FORM)
				.addFormDataPart("image", formString1, fileBody)
				.addFormDataPart("ImgType", "1").build();
		Request request = new Request.Builder().url(url).post(requestBody)
				.build();
		OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
		OkHttpClient okHttpClient = httpBuilder
				.connectTimeout(10, TimeUnit.SECONDS)
				.writeTimeout(15, TimeUnit.SECONDS).build();
		Call call = okHttpClient.newCall(request);
		// enqueue returns at once, and the callbacks run on OkHttp's thread, not the main thread.
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// A failure is only logged, so urlString keeps its previous value and save sends
				// the old head path.
				Log.e(TAG, "uploadMultiFile() e=" + e);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String result;
				try {
					result = response.body().string();
					Gson gson = new Gson();
					headModel = gson.fromJson(result, HeadModel.class);
					// Takes the address of the first returned item. A missing or empty data list
					// throws and is caught below, leaving urlString unchanged.
					urlString = headModel.getData().get(0).getUrl();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Writes the bitmap as JPEG at quality 100 to head.jpg under the external storage root,
	 * replacing any earlier file. The path is returned even if opening the file failed.
	 */
	public static String setPicToView(Bitmap mBitmap) {
		String sdcardPath = Environment.getExternalStorageDirectory()
				.toString();
		FileOutputStream fos = null;
		File file = new File(sdcardPath + "/xpgimg");
		file.mkdirs();// 创建文件夹
		String fileName = sdcardPath + "/head.jpg";
		try {
			fos = new FileOutputStream(fileName);
			mBitmap.compress(CompressFormat.JPEG, 100, fos);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		return fileName;
	}

	/**
	 * Returns the text between the last '/' and the last '.', so "/sdcard/image.jpg" gives
	 * "image". It returns null if either character is missing, and throws if the last '.' comes
	 * before the last '/'.
	 */
	public String getFileName(String pathandname) {

		int start = pathandname.lastIndexOf("/");
		int end = pathandname.lastIndexOf(".");
		if (start != -1 && end != -1) {
			return pathandname.substring(start + 1, end);
		} else {
			return null;
		}

	}

	// ************弹窗**************

	public void window(String title) {
		View popupView = LayoutInflater.from(this).inflate(R.layout.poplogin,
				null);
		TextView titles = (TextView) popupView.findViewById(R.id.title);
		titles.setText(title);
		mProgressBar1 = (ImageView) popupView.findViewById(R.id.progressbar1);
		// The cast needs progressbar1's background to be an AnimationDrawable. setOneShot(false)
		// makes it loop until the popup is dismissed.
		anim = (AnimationDrawable) mProgressBar1.getBackground();
		anim.setOneShot(false);

		anim.start();
		popupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.alpha = 0.4f;
		this.getWindow().setAttributes(lp);
		// baocunbtn only supplies the window token, and the popup is centered on that window.
		popupWindow.showAtLocation(baocunbtn, Gravity.CENTER, 0, 0);
	}

}
