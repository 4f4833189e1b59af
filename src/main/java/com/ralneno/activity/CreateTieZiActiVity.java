/*
 * Lets the user build a post as an ordered list of blocks held in one ContentModel, then send it
 * either as a published post or as a draft. Text blocks have type "1". Image blocks have type "2"
 * and hold an uploaded image path. onCreate seeds the model, copying in a draft chosen by position
 * from CaoGaoXiangActiVity.cgModel when the intent asks for it, and TieZiAdapter shows it. The
 * post type is kept in the static Util.TYPEID and Util.TYPENAME, which onCreate resets or fills
 * and onResume displays. Sending runs the post Runnable on a new thread and hands the server reply
 * to posthandler on the UI thread.
 */
package com.ralneno.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralneno.base.TieZiAdapter;
import com.ralneno.canshiguanapp.R;
import com.ralneno.model.CaoGaoModel;
import com.ralneno.model.ContentModel;
import com.ralneno.model.HeadModel;
import com.ralneno.model.SModel;
import com.ralneno.utils.HttpConnection;
import com.ralneno.utils.ImageTools;
import com.ralneno.utils.Url;
import com.ralneno.utils.Util;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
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

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

//发布帖子 / 编辑草稿
public class CreateTieZiActiVity extends Activity implements View.OnClickListener {
	private ImageView comeback1;
	private EditText titleedit, wenbenedit, zhushiedit;
	private TextView leixing;
	private ListView tiezilist;
	private TieZiAdapter adapter;
	/**
	 * The one content model that every block is appended to; post serializes it whole as the
	 * ContentModels form field.
	 */
	private ContentModel cm = new ContentModel();
	/**
	 * Holds only cm, so the adapter is given exactly one content model; new blocks go into cm,
	 * never into this list.
	 */
	private ArrayList<ContentModel> list = new ArrayList<ContentModel>();
	/**
	 * Built during field setup on the main thread, so Runnables that OkHttp callbacks post here
	 * run on the UI thread.
	 */
	private Handler mHandler = new Handler();
	/** 草稿ID，编辑草稿时才有 */
	private String cardDraftID;
	/**
	 * send sets both just before starting the worker thread, so post reads the target and the
	 * title as they were at the moment of the click.
	 */
	private String url, title;
	/** 手机拍照 */
	private static final int TAKE_PICTURE = 0;
	/** 从手机相册选择 */
	private static final int CHOOSE_PICTURE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_createtiezi);
		init();
		// The block list must exist before a draft's blocks or addBlock can append to it.
		cm.setContentModel(new ArrayList<SModel>());
		list.add(cm);
		Intent it = getIntent();
		if ("1".equals(it.getStringExtra("type"))) {// 从草稿箱编辑过来
			// The pos extra must be a valid index into the draft list kept by the draft-box
			// screen; if it is missing, the default of -1 makes get throw.
			CaoGaoModel.list cg = CaoGaoXiangActiVity.cgModel.getData().getList().get(it.getIntExtra("pos", -1));
			// Keeping the draft ID makes post send it as CardDraftID, so a later publish or save
			// refers to this draft.
			cardDraftID = cg.getCardDraftID();
			titleedit.setText(cg.getTitle());
			// TypeID comes as text and must parse as an int; it becomes the static type that the
			// publish check and post read.
			Util.TYPEID = Integer.parseInt(cg.getTypeID());
			Util.TYPENAME = cg.getTypeName();
			// A draft with null content leaves the list empty; otherwise the draft's blocks are
			// appended in their stored order.
			if (cg.getContentModels() != null)
				cm.getContentModel().addAll(cg.getContentModels());
		} else {
			// A fresh post clears any type left from earlier, so onResume shows nothing and
			// publishing is refused until a type is picked.
			Util.TYPEID = 0;
			Util.TYPENAME = null;
		}
		adapter = new TieZiAdapter(list, this);
		tiezilist.setAdapter(adapter);
	}

	/**
	 * Looks up the views and sends clicks from back, type, add text, add image, publish and save
	 * draft to onClick.
	 */
	public void init() {
		comeback1 = (ImageView) findViewById(R.id.comeback);
		comeback1.setOnClickListener(this);
		titleedit = (EditText) findViewById(R.id.titleedit);
		wenbenedit = (EditText) findViewById(R.id.wenbenedit);
		zhushiedit = (EditText) findViewById(R.id.zhushiedit);
		leixing = (TextView) findViewById(R.id.leixing);
		leixing.setOnClickListener(this);
		tiezilist = (ListView) findViewById(R.id.tiezilist);
		findViewById(R.id.addwenben).setOnClickListener(this);
		findViewById(R.id.addtupian).setOnClickListener(this);
		findViewById(R.id.fabu).setOnClickListener(this);
		findViewById(R.id.baocun).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Zero means no type is chosen yet, so the label keeps its current text.
		if (Util.TYPEID != 0)// 从类型选择回来
			leixing.setText(Util.TYPENAME);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comeback:
			finish();
			break;
		case R.id.leixing:
			startActivity(new Intent(this, TypeActiVity.class));
			break;
		case R.id.addwenben:
			String text = wenbenedit.getText().toString();
			// Only an exactly empty box is refused. Any other input, even spaces, becomes a type
			// "1" block with an empty description, and the box is then cleared.
			if (text.equals("")) {
				Toast.makeText(this, "请输入文字内容", Toast.LENGTH_SHORT).show();
			} else {
				addBlock("1", text, "");
				wenbenedit.setText("");
			}
			break;
		case R.id.addtupian:
			showPicturePicker();
			break;
		case R.id.fabu:
			// Publishing checks the title, then the type, then that at least one block exists, and
			// shows the first problem it finds.
			if (titleedit.getText().toString().equals("")) {
				Toast.makeText(this, "请填写标题", Toast.LENGTH_SHORT).show();
			} else if (Util.TYPEID == 0) {
				Toast.makeText(this, "请选择帖子类型", Toast.LENGTH_SHORT).show();
			} else if (cm.getContentModel().size() == 0) {
				Toast.makeText(this, "请添加帖子内容", Toast.LENGTH_SHORT).show();
			} else {
				send(Url.FABUTIEZI);
			}
			break;
		case R.id.baocun:// 存草稿
			// Drafts go out with no title, type or content checks, so TypeID can be sent as "0".
			send(Url.ADDCAOGAO);
			break;
		}
	}

	/**
	 * Appends a block to the end of cm and refreshes the list; it touches views, so it must run on
	 * the UI thread, as the upload callback does through mHandler.
	 */
	private void addBlock(String type, String content, String desc) {
		SModel m = new SModel();
		m.setContentType(type);
		m.setContent(content);
		m.setDesc(desc);
		cm.getContentModel().add(m);
		adapter.notifyDataSetChanged();
	}

	private void send(String path) {
		// The connectivity check runs on the UI thread, before any field is changed or a thread is
		// started.
		if (!Util.isNetworkAvailable(this)) {
			Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
			return;
		}
		url = "http://203.0.113.10" + path;
		title = titleedit.getText().toString();
		new Thread(post).start();
	}

	/** 发布帖子或保存草稿 */
	public Runnable post = new Runnable() {
		@Override
		public void run() {
			// The form carries Title, the static TypeID as text, and cm turned into JSON by Gson;
			// CardDraftID is added only when editing a draft.
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			postParams.add(new BasicNameValuePair("Title", title));
			postParams.add(new BasicNameValuePair("TypeID", String.valueOf(Util.TYPEID)));
			postParams.add(new BasicNameValuePair("ContentModels", new Gson().toJson(cm)));
			if (cardDraftID != null)
				postParams.add(new BasicNameValuePair("CardDraftID", cardDraftID));
			// The raw reply goes back as msg.obj, because the toast and finish in posthandler must
			// run on the UI thread.
			Message message = new Message();
			message.obj = HttpConnection.httpClientPost(url, postParams);
			posthandler.sendMessage(message);
		}
	};
	/**
	 * Shows the reply's Msg and closes the screen only when Code is the string "100", so any other
	 * code keeps the user here. A reply that is not JSON, or lacks Msg, is logged and no toast is
	 * shown.
	 */
	public Handler posthandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				JSONObject success_Object = new JSONObject(msg.obj.toString());
				Toast.makeText(CreateTieZiActiVity.this, success_Object.getString("Msg"), Toast.LENGTH_SHORT).show();
				if (success_Object.getString("Code").equals("100"))
					finish();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/** 选择图片来源，同添加宠物 */
	public void showPicturePicker() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
		builder.setTitle("图片来源");
		builder.setNegativeButton("取消", null);
		// Item 0 starts the camera, which writes to image.jpg at the external storage root for
		// onActivityResult to read back; the other item opens an image picker.
		builder.setItems(new String[] { "拍照", "相册" }, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {// 手机拍照
					Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "image.jpg"));
					openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					startActivityForResult(openCameraIntent, TAKE_PICTURE);
				} else {// 从相册中选取
					Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
					openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
				}
			}
		});
		builder.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed camera or picker adds nothing.
		if (resultCode != RESULT_OK)
			return;
		Bitmap photo = null;
		try {
			// A camera result is read from the fixed file given as EXTRA_OUTPUT, so data is not
			// used there; a picker result is loaded through the content resolver from the returned
			// URI.
			if (requestCode == TAKE_PICTURE)
				photo = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/image.jpg");
			else
				photo = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (photo != null) {
			// Scales each side to a fifth, for example 4000x3000 becomes 800x600, then recycles
			// the full-size bitmap to free its memory.
			Bitmap smallBitmap = ImageTools.zoomBitmap(photo, photo.getWidth() / 5, photo.getHeight() / 5);
			photo.recycle();
			String dir = Environment.getExternalStorageDirectory().getAbsolutePath();
			// A millisecond timestamp keeps each saved name distinct. The upload opens name plus
			// ".png" in dir, so that file name must match what savePhotoToSDCard writes.
			String name = String.valueOf(System.currentTimeMillis());
			ImageTools.savePhotoToSDCard(smallBitmap, dir, name);
			uploadMultiFile(new File(dir, name + ".png"));
		}
	}

	// 上传照片，Content为返回的Url
	private void uploadMultiFile(File file) {
		// Sends the file as a multipart form with an image part and ImgType "2", with the token in
		// the query string. Connect timeout is 10 seconds and write timeout is 15 seconds.
		RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
		RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
				.addFormDataPart("image", file.getName(), fileBody)
				.addFormDataPart("ImgType", "2")
				.build();
		Request request = new Request.Builder()
				.url("http://203.0.113.10" + Url.UPLOADIMG + "?token=" + Util.TOKEN)
				.post(requestBody).build();
		OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
				.writeTimeout(15, TimeUnit.SECONDS).build();
		// enqueue runs the callbacks off the UI thread, so both outcomes post their UI work
		// through mHandler.
		okHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				mHandler.post(new Runnable() {
					public void run() {
						Toast.makeText(CreateTieZiActiVity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// The body is read and parsed on the callback thread; only the view changes are
				// posted.
				final HeadModel headModel = new Gson().fromJson(response.body().string(), HeadModel.class);
				mHandler.post(new Runnable() {
					public void run() {
						// Only the first returned path is used, as a type "2" block captioned with
						// the caption box text, which is then cleared so the next image starts
						// blank.
						addBlock("2", headModel.getData().get(0).getUrl(), zhushiedit.getText().toString());
						zhushiedit.setText("");
					}
				});
			}
		});
	}
}
