/*
 * Runs a form for adding a new pet or editing an existing one; the "i" intent extra picks the
 * mode, and the edit path first loads the pet's fields and photo paths from the server. Each form
 * row opens a dialog or popup that sets both a label and a field such as NickName, Sex or
 * PetTypeID. A photo taken or picked for one of three image slots is shown in that slot and
 * uploaded with OkHttp, and the returned URL is stored in strlist at that slot on the main thread.
 * Saving posts the fields plus the non-empty URLs joined with '|' from a background thread. Every
 * background Runnable hands its raw JSON reply to a main-thread Handler through Message.obj.
 */
package com.ralneno.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.ralneno.canshiguanapp.R;
import com.ralneno.model.ChongWuListModel;
import com.ralneno.model.HeadModel;
import com.ralneno.model.UpdateCWModel;
import com.ralneno.utils.DateTimePickDialogUtil;
import com.ralneno.utils.HttpConnection;
import com.ralneno.utils.ImageTools;
import com.ralneno.utils.Url;
import com.ralneno.utils.Util;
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

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

//添加宠物
public class AddChongWuActiVity extends FragmentActivity implements View.OnClickListener{
	/**
	 * addcheck, addcheck1 and addcheck2 are photo slots 0, 1 and 2, chosen through type;
	 * mProgressBar1 holds the animated image inside the save popup.
	 */
	private ImageView esc,addcheck,addcheck1,addcheck2,mProgressBar1;
	/**
	 * popupWindow is the save progress popup created by window() and closed by baocunhandler;
	 * cwtypepopupWindow is the pet type list, closed when a row is tapped.
	 */
	private PopupWindow popupWindow,cwtypepopupWindow;
	private RelativeLayout cwtype,cwsex,baocunbtn,cwname,cwage;
	private AnimationDrawable anim;
	/**
	 * Uploaded photo paths indexed by slot, with "" placeholders for empty earlier slots. It is
	 * changed on the main thread (upload replies go through mHandler, and handler fills it on the
	 * edit path) and read by baocunpost on a background thread.
	 */
	private ArrayList<String> strlist=new ArrayList<String>();
	/**
	 * Refilled by gethttphandler each time the type popup is opened, and shared by reference with
	 * the MyAdapter1 built from it.
	 */
	private ArrayList<ChongWuListModel.data> arylist=new ArrayList<ChongWuListModel.data>();//宠物列表接口集合
	private ListView listView;
	private MyAdapter1 myAdapter;
	private Thread thre;
	/**
	 * Created during field initialisation on the main thread, so it is bound to the main looper;
	 * the OkHttp callback posts strlist updates through it.
	 */
	private Handler mHandler=new Handler();
	private ChongWuListModel cwlModel;//宠物列表接口
	private HeadModel headModel;//上传头像接口
	private ImageView comeback1;
	
	private String dateTime;
	private TextView cwnametext,cwagetext,cwtypetext,cwsextext,titletext;
	private DatePicker datePicker;
	private AlertDialog ad;
	private UpdateCWModel ucwModel;//修改宠物接口
	/**
	 * Set only on the edit path; it is used in the GET query and sent as PetID when saving.
	 */
	private String petID;
	/**
	 * Parsed from the "i" extra: 1 means add, and any other number means edit. It also picks which
	 * save URL baocunpost calls.
	 */
	private int soif;
	/**
	 * These are the values baocunpost sends. NickName and BirthdayStamp are re-read from their
	 * labels each time save is pressed. Sex is "1", "2" or "3". PetTypeID comes from a list tap or
	 * from the loaded pet, and both it and Sex stay null until then.
	 */
	private String NickName,BirthdayStamp,Sex,PetTypeID;//昵称、生日、性别、宠物类型ID
	/** 手机拍照 */
	private static final int TAKE_PICTURE = 0;
	/** 从手机相册选择 */
	private static final int CHOOSE_PICTURE = 1;
	/** 裁剪后的图片显示 */
	private static final int CROP_PICTURE = 3;
	/** 裁剪参数设置 */
	private static final int CROP = 2;
	private static final int SCALE = 5;
	private Activity activity;
	/**
	 * fl plus formString give the file that uploadMultiFile sends; formString1 is the filename put
	 * in the multipart part; urlString is the last URL returned by an upload.
	 */
	private File fl;
	private String formString;
	private String formString1;
	private String urlString;
	private int width;
	/**
	 * The slot that the next photo result fills. It is static, so it is shared by all instances
	 * and keeps its value while the process lives.
	 */
	private static int type=0;
	private static final int delete=2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addcongwu);
		Intent it=getIntent();
		// Throws NumberFormatException if the "i" extra is missing or not a number, so callers
		// must pass it as a numeric string.
		soif=Integer.parseInt(it.getStringExtra("i"));
		// init runs before the edit-path fetch starts, so the labels exist by the time handler
		// fills them.
		init();
		if(soif==1){//为1表示从添加宠物点击过来
			titletext=(TextView) findViewById(R.id.titletext);
			titletext.setText("添加宠物");
		}else{//表示从编辑宠物点击过来
			titletext=(TextView) findViewById(R.id.titletext);
			titletext.setText("编辑宠物");
			petID=it.getStringExtra("petID");
			// The GET runs off the main thread, and its reply reaches handler, which fills the
			// form.
			new Thread(get).start();
		}
	}
	public void init(){
		
		
		cwsextext=(TextView) findViewById(R.id.cwsextext);
		
		cwsex=(RelativeLayout) findViewById(R.id.cwsex);
		cwsex.setOnClickListener(this);
		
		
		cwtype=(RelativeLayout) findViewById(R.id.cwtype);
		cwtype.setOnClickListener(this);
		cwtypetext=(TextView) findViewById(R.id.cwtypetext);
		
		comeback1=(ImageView) findViewById(R.id.comeback);
		comeback1.setOnClickListener(this);
		
		addcheck=(ImageView) findViewById(R.id.addcheck);
		addcheck.setOnClickListener(this);
		
		addcheck1=(ImageView) findViewById(R.id.addcheck1);
		addcheck1.setOnClickListener(this);
		
		addcheck2=(ImageView) findViewById(R.id.addcheck2);
		addcheck2.setOnClickListener(this);
		
		baocunbtn=(RelativeLayout) findViewById(R.id.baocunbtn);
		baocunbtn.setOnClickListener(this);
		
		cwname=(RelativeLayout) findViewById(R.id.cwname);
		cwname.setOnClickListener(this);
		cwnametext=(TextView) findViewById(R.id.cwnametext);
		
		cwage=(RelativeLayout) findViewById(R.id.cwage);
		cwage.setOnClickListener(this);
		cwagetext=(TextView) findViewById(R.id.cwagetext);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.comeback:
				finish();
				break;
			case R.id.baocunbtn:
				NickName=cwnametext.getText().toString();
				BirthdayStamp=cwagetext.getText().toString();
				// Save needs a non-empty name label and a non-empty birthday label, plus a Sex and
				// a PetTypeID that have been chosen or loaded, because both fields start as null.
				if(NickName.equals("")||BirthdayStamp.equals("")||PetTypeID==null||PetTypeID.equals("")||Sex==null||Sex.equals("")){
					Toast.makeText(AddChongWuActiVity.this, "请完善宠物信息", Toast.LENGTH_SHORT).show();
				}else{
					// The size counts every entry, including "" placeholders left by uploads to
					// later slots.
					if(strlist.size()==0){
						Toast.makeText(AddChongWuActiVity.this, "请添加宠物照片", Toast.LENGTH_SHORT).show();
					}else{
						if(!Util.isNetworkAvailable(this)){
							Toast.makeText(AddChongWuActiVity.this, "网络出错,请检查", Toast.LENGTH_SHORT).show();
						}else{
							// The thread starts before window() runs, but baocunhandler's message
							// can only be handled after this onClick returns on the main thread,
							// so popupWindow is assigned by the time it is dismissed.
							thre = new Thread(baocunpost);
							thre.start();
							window("保存中，请稍后...");//显示弹层
						}
					}
				}
				break;
			case R.id.cwname://昵称修改
				// Kept in a field so the positive button's listener can read what was typed;
				// cancelling leaves cwnametext unchanged.
				editText=new EditText(this);
				editText.setText(cwnametext.getText().toString());
				AlertDialog.Builder buidler=new AlertDialog.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_DARK);
				buidler.setTitle("宠物名").setIcon(
						android.R.drawable.ic_dialog_info).setView(editText).setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								cwnametext.setText(editText.getText().toString());
							}
						}).setNegativeButton("取消", null);
						buidler.show();
				break;
			case R.id.cwtype://选择宠物类型
				cwtypelistpopupwindows();
				break;
			case R.id.cwsex://选择宠物性别
				checksex();
				break;
			case R.id.cwage://选择宠物年龄
				// The picker is given cwagetext, and save later reads that label's text as
				// BirthdayStamp.
				DateTimePickDialogUtil dateTimePicKDialog=new DateTimePickDialogUtil(AddChongWuActiVity.this,"");
				dateTimePicKDialog.dateTimePicKDialog(cwagetext);
				break;
			case R.id.addcheck://添加宠物头像
				// type must be set before the picker opens, because onActivityResult and
				// uploadMultiFile read it to choose the slot.
				type=0;
				showPicturePicker(this,false);
				break;
			case R.id.addcheck1:
				type=1;
				showPicturePicker(this,false);
				break;
			case R.id.addcheck2:
				type=2;
				showPicturePicker(this,false);
				break;
		}
	}
	/**
	 * 显示选择图片的提示框
	 * @param context
	 * @param isCrop
	 */
	public void showPicturePicker(Context context, boolean isCrop) {
		// Copied into a final local so the anonymous listener can read it. Every call in this
		// class passes false, so REQUEST_CODE becomes TAKE_PICTURE or CHOOSE_PICTURE.
		final boolean crop = isCrop;
		AlertDialog.Builder builder = new AlertDialog.Builder(context,AlertDialog.THEME_DEVICE_DEFAULT_DARK);
		builder.setTitle("图片来源");
		builder.setNegativeButton("取消", null);
		builder.setItems(new String[] { "拍照", "相册","清空" },
				new DialogInterface.OnClickListener() {
					// Set for each choice and passed to startActivityForResult, where
					// onActivityResult matches it against the same constants.
					int REQUEST_CODE;
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case 0:// 手机拍照
								// 跳转到调用系统相机
								Intent openCameraIntent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								String fileName;
								if (crop) {
									REQUEST_CODE = CROP;
									// 删除上一次截图的临时照片
									SharedPreferences sharedPreferences = getSharedPreferences(
											"temp", Context.MODE_WORLD_WRITEABLE);

									// Deletes the file named under "tempName" before a new
									// timestamp name is stored there; the CROP result reads the
									// same key to find the camera file.
									ImageTools.deletePhotoAtPathAndName(Environment.getExternalStorageDirectory().getAbsolutePath(), sharedPreferences.getString("tempName",""));
									
									fileName = String.valueOf(System.currentTimeMillis())
											+ ".jpg";
									SharedPreferences.Editor editor = sharedPreferences.edit();
									editor.putString("tempName", fileName);
									editor.commit();
									
								} else {
									REQUEST_CODE = TAKE_PICTURE;
									// The fixed name means each shot overwrites the last one, and
									// the TAKE_PICTURE result decodes this same path.
									fileName = "image.jpg";
								}
								// 指定调用相机拍照后照片的储存路径
								Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),fileName));
								openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
								startActivityForResult(openCameraIntent, REQUEST_CODE);
								break;

							case 1:// 从相册中选取
								Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
								if (crop) {
									REQUEST_CODE = CROP;
								} else {
									REQUEST_CODE = CHOOSE_PICTURE;
								}
								openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
								startActivityForResult(openAlbumIntent, REQUEST_CODE);
								break;
								
							case 2:
								// Clearing resets as many slots as strlist has entries, counted
								// from slot 0, then empties the list. For example, a size of 2
								// resets addcheck and addcheck1, and a size of 3 or more resets
								// all three.
								if(strlist.size()>0){
									if(strlist.size()==1){
										addcheck.setImageBitmap(null);
										addcheck.setImageBitmap(drawableToBitamp(getResources().getDrawable(R.drawable.add_check)));
										strlist.clear();
										break;
									}else if(strlist.size()==2){
										addcheck.setImageBitmap(null);
										addcheck.setImageBitmap(drawableToBitamp(getResources().getDrawable(R.drawable.add_check)));
										addcheck1.setImageBitmap(null);
										addcheck1.setImageBitmap(drawableToBitamp(getResources().getDrawable(R.drawable.add_check)));
										strlist.clear();
										break;
									}else{
										addcheck.setImageBitmap(null);
										addcheck.setImageBitmap(drawableToBitamp(getResources().getDrawable(R.drawable.add_check)));
										addcheck1.setImageBitmap(null);
										addcheck1.setImageBitmap(drawableToBitamp(getResources().getDrawable(R.drawable.add_check)));
										addcheck2.setImageBitmap(null);
										addcheck2.setImageBitmap(drawableToBitamp(getResources().getDrawable(R.drawable.add_check)));
										strlist.clear();
										break;
									}
								}else{
									Toast.makeText(AddChongWuActiVity.this, "没有照片可以清空哦", Toast.LENGTH_SHORT).show();
								}
								break;
							}
						}
					});
					builder.create().show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so the slot and strlist keep their old state.
		if (resultCode == RESULT_OK) {
			Bitmap bitmap;
			switch (requestCode) {
				case TAKE_PICTURE:// 如果是直接从相机获取
					bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/image.jpg");
					// Shrinks each side to a fifth, so 4000x3000 becomes 800x600; the original is
					// recycled right away to free its memory.
					Bitmap newBitmap = ImageTools.zoomBitmap(bitmap, bitmap.getWidth()/5, bitmap.getHeight()/5);
					bitmap.recycle();
					if(type==0){
						addcheck.setImageBitmap(newBitmap);
					}else if(type==1){
						addcheck1.setImageBitmap(newBitmap);
					}else{
						addcheck2.setImageBitmap(newBitmap);
					}
					// Stores a copy under a timestamp name; the upload below does not use this
					// copy.
					ImageTools.savePhotoToSDCard(newBitmap, Environment.getExternalStorageDirectory().getAbsolutePath(),
					String.valueOf(System.currentTimeMillis()));
					// fl is the storage root and formString is "/image.jpg", so the file sent is
					// the camera's own image.jpg under that root.
					fl=new File(Environment.getExternalStorageDirectory().getAbsolutePath());
					getFileName(Environment.getExternalStorageDirectory() + "/image.jpg");
					formString ="/image.jpg";
					formString1 ="/image.jpg";
					uploadMultiFile();
					break;
					
				case CHOOSE_PICTURE:// 从相册获取
					ContentResolver resolver = getContentResolver();
					// This path needs a non-null result intent; any exception from here on is only
					// printed.
					Uri originalUri = data.getData();// 获得图片的URL
					try {
						Bitmap photo = MediaStore.Images.Media.getBitmap(resolver, originalUri);
						if (photo != null) {
							//显示在部件上
							Bitmap smallBitmap = ImageTools.zoomBitmap(photo, photo.getWidth() / 5,photo.getHeight() / 5);
							photo.recycle();
							if(type==0){
								addcheck.setImageBitmap(smallBitmap);
							}else if(type==1){
								addcheck1.setImageBitmap(smallBitmap);
							}else{
								addcheck2.setImageBitmap(smallBitmap);
							}
							//存本地
							ImageTools.savePhotoToSDCard(smallBitmap, Environment.getExternalStorageDirectory().getAbsolutePath(),
									String.valueOf(System.currentTimeMillis()));
							//地址返回
							String path=setPicToView(smallBitmap);
							fl=new File(path);
							getFileName(path);
							formString ="";
							formString1 ="/head.jpg";
							uploadMultiFile();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
					
				case CROP:// 系统裁剪后的图片截取
					Uri uri = null;
					// An album crop returns its Uri in the intent. A camera crop returns no
					// intent, so the file is found by the name saved under "tempName".
					if (data != null) {//从相册用图像裁剪
						uri = data.getData();
					} else {//从相机用图像裁剪
						SharedPreferences sharedPreferences = getSharedPreferences("temp", Context.MODE_WORLD_WRITEABLE);
						String fileName = sharedPreferences.getString("tempName", "");
						uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), fileName));
						
					}
					// Asks for a square 500x500 crop, and the result comes back as CROP_PICTURE.
					cropImage(uri, 500, 500, CROP_PICTURE);
					break;
				case CROP_PICTURE:// 图像裁剪后结果返回
					Toast.makeText(AddChongWuActiVity.this, "2", Toast.LENGTH_SHORT).show();
					Bitmap photo = null;
					// The bitmap is first decoded from the returned Uri's file path; if that
					// yields nothing, the "data" extra is read instead, which cropImage requests
					// through return-data.
					Uri photoUri = data.getData();
					if (photoUri != null) {
						photo=BitmapFactory.decodeFile(photoUri.getPath());
					}
					if (photo == null ) {
						Bundle extra = data.getExtras(); 
						if (extra != null) 
	                    { 
							photo = (Bitmap)extra.get("data"); 
							ByteArrayOutputStream stream = new ByteArrayOutputStream(); 
							photo.compress(Bitmap.CompressFormat.JPEG, 100, stream); 
	                    } 
					}
					if(type==0){
						addcheck.setImageBitmap(photo);
					}else if(type==1){
						addcheck1.setImageBitmap(photo);
					}else{
						addcheck2.setImageBitmap(photo);
					}
					ImageTools.savePhotoToSDCard(photo, Environment.getExternalStorageDirectory().getAbsolutePath(),
					String.valueOf(System.currentTimeMillis()));
					fl=new File(Environment.getExternalStorageDirectory().getAbsolutePath());
					formString ="/image.jpg";
					uploadMultiFile();
					break;
			}
		}
	}
	
	//只取其名字
	public String getFileName(String pathandname){
		int start=pathandname.lastIndexOf("/");
		int end=pathandname.lastIndexOf(".");
		if(start!=-1 && end!=-1){
			return pathandname.substring(start+1,end); 
		}else{
			return null;
		}
	}
	/**
	 * 调用系统的裁剪
	 * @param uri
	 * @param outputX
	 * @param outputY
	 * @param requestCode
	 */
	public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
		// Asks the system crop activity for a 1:1 crop of outputX by outputY as JPEG. return-data
		// true sends the bitmap back in the "data" extra.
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
	
	//上传照片
	private static final String TAG = "uploadFile";
	/**
	 * Uploads the file at fl/formString as a multipart form and, once the reply arrives, records
	 * the returned URL in strlist at the slot that was active when the upload started.
	 */
	private void uploadMultiFile() {
		final int slot=type;//上传时的照片位置，回复时用户可能已点了别的位置
		// The session token from Util.TOKEN goes in the query string.
		String url = "http://203.0.113.10/Picture/UpLoadImg?token="+Util.TOKEN;
		File file = new File(fl, formString);  
		// An OkHttp file body reads the file only when the request is written, so the file must
		// still exist when the call runs.
		RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
		//创建RequestBody  
		RequestBody requestBody = new MultipartBody.Builder()
		    .setType(MultipartBody.FORM) //表单类型
		    .addFormDataPart("image", formString1,fileBody)  
		    .addFormDataPart("ImgType", "4")//imgType  类型  宠物添加头像 是 4   
		    .build();
		
		Request request = new Request.Builder()
			.url(url)
			.post(requestBody)
		    .build();
		
		OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
		// A new client is built for every upload, with a 10 second connect timeout and a 15 second
		// write timeout.
		OkHttpClient okHttpClient =  httpBuilder
				.connectTimeout(10, TimeUnit.SECONDS)
				.writeTimeout(15, TimeUnit.SECONDS)//设置写的超时时间
				.build();
		
		Callback callback = new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Log.e(TAG, "uploadMultiFile() e="+e);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String strResult;
				try {
					strResult = response.body().string();
					Gson gson=new Gson();
					headModel=gson.fromJson(strResult,HeadModel.class);
					// The reply must contain a data list with at least one item. A parse error or
					// missing data throws, the exception is caught below, and strlist is left
					// unchanged.
					urlString=headModel.getData().get(0).getUrl();
					final String slotUrl=urlString;
					mHandler.post(new Runnable(){//照片列表只在主线程改动
						@Override
						public void run() {
							// For example, slot 2 with an empty list adds three "" entries and
							// then sets index 2, so the list holds slots 0 to 2.
							while(strlist.size()<=slot){//前面还空着的位置先占位，保存时跳过
								strlist.add("");
							}
							if(slot==0){//第一张照片 显示，已有的照片被替换
								strlist.set(0, slotUrl);
							}
							if(slot==1){//第二张照片 显示
								strlist.set(1, slotUrl);
							}
							if(slot==2){//第三张照片 显示
								strlist.set(2, slotUrl);
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}  
			}
		};
		// enqueue runs the call and the callback on OkHttp threads, which is why the strlist
		// update is posted through mHandler.
		okHttpClient.newCall(request).enqueue(callback);
	}
	/**
	 * Writes the bitmap as quality-100 JPEG to head.jpg at the storage root, replacing it each
	 * time. The xpgimg folder is created but not written to. The path is returned even when the
	 * file could not be opened.
	 */
	public static String setPicToView(Bitmap mBitmap) {
	    String sdcardPath = Environment.getExternalStorageDirectory().toString();
	    FileOutputStream fos = null;
	    File file = new File(sdcardPath+"/xpgimg");
	    file.mkdirs();// 创建文件夹
	    String fileName = sdcardPath+"/head.jpg";
	    try {
	      fos = new FileOutputStream(fileName);
	      mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);// 把数据写入文件
	    } catch (FileNotFoundException e) {
	      e.printStackTrace();
	    } finally {
	          if (fos != null)
	      {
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
	 * Works only for BitmapDrawable instances, such as the add_check resource; any other drawable
	 * throws ClassCastException.
	 */
	private Bitmap drawableToBitamp(Drawable drawable) {  
	    BitmapDrawable bd = (BitmapDrawable) drawable;  
	    return bd.getBitmap();  
	   }
	
	
	/**
	 * Shows a modal, focusable popup centred over baocunbtn and dims the activity to alpha 0.4;
	 * the dismiss listener restores alpha 1.
	 */
	public void window(String title){//保存弹层
		View popupView=LayoutInflater.from(AddChongWuActiVity.this).inflate(R.layout.poplogin, null);
		TextView t=(TextView) popupView.findViewById(R.id.title);
		t.setText(title);
		mProgressBar1 = (ImageView) popupView.findViewById(R.id.progressbar1);
		// The background of progressbar1 in poplogin must be an AnimationDrawable, or this cast
		// throws. setOneShot(false) makes the animation loop until the popup closes.
		anim = (AnimationDrawable) mProgressBar1.getBackground();
		anim.setOneShot(false);
		anim.start();
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = AddChongWuActiVity.this.getWindow().getAttributes();
				lp.alpha = 1f; 
				AddChongWuActiVity.this.getWindow().setAttributes(lp);
			}
		});

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		WindowManager.LayoutParams lp = AddChongWuActiVity.this.getWindow().getAttributes();
		lp.alpha = 0.4f; 
		AddChongWuActiVity.this.getWindow().setAttributes(lp);
		popupWindow.showAtLocation(baocunbtn, Gravity.CENTER, 0, 0);
	}
	
	///////////////////////////////////////////////////////////////////////////
	
	public void cwtypelistpopupwindows(){//选择宠物类型弹层
		// The popup opens at once with an empty list, and gethttphandler attaches the adapter to
		// this listView when the type list arrives.
		View popupView=LayoutInflater.from(AddChongWuActiVity.this).inflate(R.layout.activity_cwlist, null);
		
		listView=(ListView) popupView.findViewById(R.id.city);
		new Thread(gethttp).start();
		cwtypepopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		cwtypepopupWindow.setTouchable(true);
		cwtypepopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = AddChongWuActiVity.this.getWindow().getAttributes();
				lp.alpha = 1f; 
				AddChongWuActiVity.this.getWindow().setAttributes(lp);
			}
		});

		cwtypepopupWindow.setFocusable(true);
		cwtypepopupWindow.setOutsideTouchable(true);
		// A background drawable lets outside touches and the back key dismiss the popup, and the
		// dismiss listener then restores the dim.
		cwtypepopupWindow.setBackgroundDrawable(new BitmapDrawable());
		WindowManager.LayoutParams lp = AddChongWuActiVity.this.getWindow().getAttributes();
		lp.alpha = 0.4f; 
		AddChongWuActiVity.this.getWindow().setAttributes(lp);
		cwtypepopupWindow.showAtLocation(baocunbtn, Gravity.BOTTOM, 0, 0);
	}
	
	////////////////////////////////////////////////////////////////////////////
	
	public void checksex(){//选择宠物性别
		// Maps the three choices to Sex codes "1", "2" and "3"; handler uses the same mapping in
		// reverse when loading a pet.
		AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_DARK);
		builder.setTitle("宠物性别选择");
		builder.setNegativeButton("取消", null);
		builder.setItems(new String[] { "哥哥", "妹妹","未知" },
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case 0:
								Sex="1";
								cwsextext.setText("哥哥");
								break;

							case 1:
								Sex="2";
								cwsextext.setText("妹妹");
								break;

							case 2:
								Sex="3";
								cwsextext.setText("未知");
								break;
						}
					}
				});

	    builder.create().show();
	}
	
	////////////////////////////////////////////////////////////////////////////
	
	public Runnable gethttp=new Runnable(){//拉取宠物列表

		@Override
		public void run() {
			// Runs on a worker thread; network errors are only printed and no message is sent, so
			// the list stays empty.
			String uriAPI = "http://203.0.113.10/Pet/GetAllPetType";
			HttpGet httpRequest = new HttpGet(uriAPI);
			//定义结果
			try{
				HttpResponse httpResponse=new DefaultHttpClient().execute(httpRequest);
				String strResult=EntityUtils.toString(httpResponse.getEntity());
				Message message = new Message();
				message.obj = strResult;
				gethttphandler.sendMessage(message);
			}catch(ClientProtocolException e){
				e.printStackTrace();
			}catch(IOException e){
				e.printStackTrace();
			}
			
		}
	};
	/**
	 * A Code of "100" means success: arylist is replaced and a new adapter is set on the current
	 * listView. Any other code shows a toast, and bad JSON is only printed.
	 */
	public Handler gethttphandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try {
				JSONObject success_Object = new JSONObject(msg.obj.toString());
				String getstr=success_Object.getString("Code");
				String msgs=success_Object.getString("Msg");
				if(getstr.equals("100")){//拉取数据成功获取的数据进行解析
					String json=msg.obj.toString();
					Gson gson=new Gson();
					cwlModel=gson.fromJson(json, ChongWuListModel.class);
					arylist.clear();
					arylist.addAll(cwlModel.getData());
					myAdapter=new MyAdapter1(arylist);
					listView.setAdapter(myAdapter);
				}else{
					Toast.makeText(AddChongWuActiVity.this, "拉取数据失败", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	class MyAdapter1 extends BaseAdapter{
		ArrayList<ChongWuListModel.data> lists;
		public MyAdapter1(ArrayList<ChongWuListModel.data> list) {
			this.lists = list;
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
			if (convertView == null) {
				View.inflate(AddChongWuActiVity.this, R.layout.chongwulist, null);
			}
			View view=LayoutInflater.from(AddChongWuActiVity.this).inflate(R.layout.chongwulist, null);
			TextView cwtext=(TextView) view.findViewById(R.id.cwtext);
			RelativeLayout cwlist=(RelativeLayout) view.findViewById(R.id.cwlist);
			cwtext.setText(lists.get(position).getTypeName());
			cwlist.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap stores the type ID both in the shared Util.CHONGWULEIXING and in
					// PetTypeID, updates the label and closes the popup.
					Util.CHONGWULEIXING=lists.get(position).getPetTypeID();
					PetTypeID=lists.get(position).getPetTypeID();
					cwtypetext.setText(lists.get(position).getTypeName());
					cwtypepopupWindow.dismiss();
				}
			});
			
			return view;
		}
	}
	
	////////////////////////////////////////////////////////////////////////////
	
	public Runnable baocunpost = new Runnable() {//按钮保存
		@Override
		public void run() {
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();// 将NameValuePair添加到集中 
			postParams.add(new BasicNameValuePair("NickName", NickName));//昵称
			postParams.add(new BasicNameValuePair("Birthday", BirthdayStamp));//生日
			postParams.add(new BasicNameValuePair("PetTypeID", PetTypeID));//宠物类型ID
			postParams.add(new BasicNameValuePair("Sex", Sex));//宠物性别
			String str="";
			String sbstr="";
			// Skips placeholders and trims the trailing '|'. For example, ["", "a", "b"] builds
			// "a|b|", which becomes "a|b"; an all-empty list sends "".
			for(int i=0;i<strlist.size();i++){
				if(!strlist.get(i).equals("")){//空着的照片位置不提交
					str += strlist.get(i) + "|";
					sbstr=str.substring(0,str.length()-1);
				}
			}
			postParams.add(new BasicNameValuePair("PetPhoto", sbstr));//宠物照片
			String result;
			// Add and edit post the same fields to different URLs, and edit also sends PetID.
			if(soif==1){//为1表示从添加宠物点击过来
				result = HttpConnection.httpClientPost("http://203.0.113.10"+Url.ADDCHONGWU,postParams);		
			}else{//非1即表示从编辑宠物点击过来
				postParams.add(new BasicNameValuePair("PetID", petID));//重新修改
				result = HttpConnection.httpClientPost("http://203.0.113.10"+Url.SETCHONGWU,postParams);		
			}
			Message message = new Message();
			message.obj = result;
			baocunhandler.sendMessage(message);
		}
	};
	public Handler baocunhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				JSONObject success_Object = new JSONObject(msg.obj.toString());
				String getstr=success_Object.getString("Code");
				final String msgs=success_Object.getString("Msg");
				// Only Code "100" closes the screen. Any other code keeps the form open and shows
				// the server's Msg.
				if(getstr.equals("100")){//保存宠物成功
					popupWindow.dismiss();
					finish();
					Toast.makeText(AddChongWuActiVity.this, "保存成功", Toast.LENGTH_SHORT).show();
				}else{//保存失败
					popupWindow.dismiss();
					Toast.makeText(AddChongWuActiVity.this, msgs, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {//请求失败（空回复）或回复不是JSON
				e.printStackTrace();
				popupWindow.dismiss();
				Toast.makeText(AddChongWuActiVity.this, "网络出错,请检查", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * The value is taken as seconds since the epoch and multiplied by 1000 for Date, then
	 * formatted in the default time zone; "0" gives 1970年01月01日 in UTC. A non-numeric value throws
	 * NumberFormatException.
	 */
	public static String gettime(String time){//时间转化
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
		Long s=Long.valueOf(time);
		return format.format(new Date(s*1000));
	}
	
	public Runnable get=new Runnable(){//宠物信息  接口和昵称
		@Override
		public void run() {
			// petID is appended to the query, so it must be set before this runs, as onCreate
			// does.
			String uriAPI ="http://203.0.113.10/Pet/GetPet?petID="+petID;
			HttpGet httpRequest = new HttpGet(uriAPI);
			//定义结果
			try{
				HttpResponse httpResponse=new DefaultHttpClient().execute(httpRequest);
				String strResult=EntityUtils.toString(httpResponse.getEntity());
				Message message = new Message();
				message.obj = strResult;
				handler.sendMessage(message);
			}catch(ClientProtocolException e){
				e.printStackTrace();
			}catch(IOException e){
				e.printStackTrace();
			}
		}
	};
	/**
	 * On Code "100", fills the fields and labels from the loaded pet and shows its photos; any
	 * other code shows a toast.
	 */
	public Handler handler=new Handler(){//handler拉取宠物信息
		@Override
		public void handleMessage(Message msg) {
			try {
				JSONObject success_Object = new JSONObject(msg.obj.toString());
				String getstr=success_Object.getString("Code");
				String msgs=success_Object.getString("Msg");
				if(getstr.equals("100")){//拉取数据成功获取的数据进行解析
					String json=msg.obj.toString();
					Gson gson=new Gson();
					ucwModel=gson.fromJson(json, UpdateCWModel.class);
					NickName=ucwModel.getData().getNickName();
					// The raw stamp is kept here, but save re-reads BirthdayStamp from cwagetext,
					// which shows the formatted date.
					BirthdayStamp=ucwModel.getData().getBirthdayStamp();
					PetTypeID=ucwModel.getData().getPetTypeID();
					
					cwnametext.setText(ucwModel.getData().getNickName());
					cwagetext.setText(gettime(ucwModel.getData().getBirthdayStamp()));
					cwtypetext.setText(ucwModel.getData().getTypeName());
					Sex=ucwModel.getData().getSex();
					// Any value other than "1" or "2" is labelled 未知, while Sex keeps the raw
					// value.
					if(Sex.equals("1")){
						cwsextext.setText("哥哥");
					}else if(Sex.equals("2")){
						cwsextext.setText("妹妹");
					}else{
						cwsextext.setText("未知");
					}
					
					// One to three photos fill the slots in order, and strlist gets the
					// server-relative paths that save sends back; with zero photos or more than
					// three, neither the slots nor strlist change.
					if(ucwModel.getData().getPhotos().size()==1){//一张宠物图片
						AQuery mAQuery1=new AQuery(AddChongWuActiVity.this);
						// The server path is prefixed with the host for display; the two true
						// flags turn on AQuery's memory and file caching.
						mAQuery1.id(R.id.addcheck).image("http://203.0.113.10"+ucwModel.getData().getPhotos().get(0),true,true);
						strlist.add(0,ucwModel.getData().getPhotos().get(0));
					}
					if(ucwModel.getData().getPhotos().size()==2){//二张宠物图片
						AQuery mAQuery1=new AQuery(AddChongWuActiVity.this);
						mAQuery1.id(R.id.addcheck).image("http://203.0.113.10"+ucwModel.getData().getPhotos().get(0),true,true);
						AQuery mAQuery2=new AQuery(AddChongWuActiVity.this);
						mAQuery2.id(R.id.addcheck1).image("http://203.0.113.10"+ucwModel.getData().getPhotos().get(1),true,true);
						strlist.add(0,ucwModel.getData().getPhotos().get(0));
						strlist.add(1,ucwModel.getData().getPhotos().get(1));
					}
					if(ucwModel.getData().getPhotos().size()==3){//三张宠物图片
						AQuery mAQuery1=new AQuery(AddChongWuActiVity.this);
						mAQuery1.id(R.id.addcheck).image("http://203.0.113.10"+ucwModel.getData().getPhotos().get(0),true,true);
						AQuery mAQuery2=new AQuery(AddChongWuActiVity.this);
						mAQuery2.id(R.id.addcheck1).image("http://203.0.113.10"+ucwModel.getData().getPhotos().get(1),true,true);
						AQuery mAQuery3=new AQuery(AddChongWuActiVity.this);
						mAQuery3.id(R.id.addcheck2).image("http://203.0.113.10"+ucwModel.getData().getPhotos().get(2),true,true);
						strlist.add(0,ucwModel.getData().getPhotos().get(0));
						strlist.add(1,ucwModel.getData().getPhotos().get(1));
						strlist.add(2,ucwModel.getData().getPhotos().get(2));
					}
				}else{
					Toast.makeText(AddChongWuActiVity.this, "拉取数据失败", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	////////////////////////////////////////////////////////////////////////////
	
	private String initDateTime;
	/**
	 * Replaced by a new EditText each time the name dialog opens.
	 */
	EditText editText;
	
}
