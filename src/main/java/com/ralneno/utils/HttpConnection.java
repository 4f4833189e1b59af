/*
 * Runs the whole exchange on the calling thread, which Android forbids for the main thread.
 */
package com.ralneno.utils;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpConnection {
	// 表单POST（UTF-8），返回响应内容，失败返回""
	public static String httpClientPost(String url, List<NameValuePair> params) {
		// A new client per call; the finally block shuts its connection manager down on success
		// and on failure alike.
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			// The status code is not checked, so an error reply's body comes back like any other.
			HttpResponse response = client.execute(post);
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			return body == null ? "" : body;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
