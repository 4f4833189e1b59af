/*
 * A lazily made singleton shares one OkHttpClient and one main-thread Handler across every
 * request; failures never reach the callback.
 */
package com.ralneno.utils;

import java.io.IOException;

import org.json.JSONObject;

import android.os.Handler;
import android.os.Looper;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {
	private static OkHttpUtils instance;
	private final OkHttpClient client = new OkHttpClient();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public interface OutPutJsonObj {
		void onResponse(JSONObject result);
	}

	/**
	 * synchronized, so two first callers cannot create two instances.
	 */
	public static synchronized OkHttpUtils getInstance() {
		if (instance == null)
			instance = new OkHttpUtils();
		return instance;
	}

	// 异步GET，结果（JSONObject）在主线程回调
	public void asynJsonObjUrl(String url, final OutPutJsonObj callback) {
		client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// Network failures are only printed; the callback is never called, so callers get
				// no signal.
				e.printStackTrace();
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				try {
					// The body is read here on OkHttp's thread; a body that is not a JSON object
					// throws, is printed, and again no callback runs.
					final JSONObject result = new JSONObject(response.body().string());
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (callback != null)
								callback.onResponse(result);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
