package com.ralneno;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralneno.canshiguanapp.MainActivity;

import com.ralneno.utils.HttpConnection;
import com.ralneno.utils.Url;
import com.ralneno.utils.Util;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Shared test helpers: the backend stand-in in-process, a looper wait, and one logged-in test user. */
public final class TestSupport {
	public static final String PHONE = "13900000001";
	public static final String PASSWORD = "secret1";
	private static StubServer server;
	private static String token, userId;
	/**
	 * Every main screen opened, so closeMain() can stop them all.
	 */
	private static final List<ActivityController<MainActivity>> mains = new ArrayList<ActivityController<MainActivity>>();

	private TestSupport() {
	}

	/** Starts the stand-in once per JVM and points the JVM's plain sockets at its SOCKS5 front. */
	public static synchronized StubServer server() {
		if (server == null) {
			try {
				server = StubServer.start(0, 0);
			} catch (java.io.IOException e) {
				throw new AssertionError(e);
			}
			System.setProperty("socksProxyHost", "127.0.0.1");
			System.setProperty("socksProxyPort", String.valueOf(server.socksPort()));
		}
		return server;
	}

	/** Puts the backend out of reach, or back: new plain sockets then meet a closed port, as with no network. */
	public static void backendDown(boolean down) {
		int port = server().socksPort();
		if (down) {
			// Binds a free port and closes it at once, so connections to it are refused, as with
			// no network.
			try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
				port = closed.getLocalPort();
			} catch (java.io.IOException e) {
				throw new AssertionError(e);
			}
		}
		System.setProperty("socksProxyPort", String.valueOf(port));
	}

	/** Makes the stand-in answer path with this Code; run the returned step to put its own handler back. */
	public static Runnable answer(final String path, final String code) {
		final StubServer s = server();
		// Kept so it can be restored later; two answer() calls on one path must be undone in
		// reverse order.
		final StubServer.Handler own = s.handler(path);
		// Every request to path gets this code, that message and no data, whatever its parameters.
		s.on(path, r -> new StubServer.Reply(code, "拉取失败", null));
		return () -> s.on(path, own);
	}

	/** Starts the main screen; closeMain() stops it, so that its banner timer ends with the test. */
	public static ActivityController<MainActivity> openMain() {
		mains.add(Robolectric.buildActivity(MainActivity.class).setup());
		return mains.get(mains.size() - 1);
	}

	public static void closeMain() {
		for (ActivityController<MainActivity> main : mains) {
			try {
				main.pause().stop();
			} catch (RuntimeException alreadyStopped) {
				// a test that stopped it itself
			}
		}
		// Cleared so the next closeMain() does not stop these again.
		mains.clear();
		settle();
	}

	/**
	 * Waits for the app's request threads (plain new Thread(...), named "Thread-n") to end and handles
	 * what they hand to the main looper, so that no late reply or redraw reaches the next test.
	 */
	public static void settle() {
		waitFor("request threads", () -> {
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				// Only default-named threads count. A thread with its own name is not waited for,
				// and one still alive after 15 s fails the test.
				if (t.isAlive() && t.getName().startsWith("Thread-")) {
					return false;
				}
			}
			return true;
		});
	}

	/** Idles the main looper until cond holds, for at most 15 seconds. */
	public static void waitFor(String what, BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// idle() runs only what is due now and does not move the clock, so delayed posts stay
			// queued.
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Form POST to the stand-in through the app's own HttpConnection; answers the parsed reply. */
	public static JSONObject post(String path, String... keyValues) {
		server();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Arguments come in key and value pairs; an odd count throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < keyValues.length; i += 2) {
			params.add(new BasicNameValuePair(keyValues[i], keyValues[i + 1]));
		}
		try {
			return new JSONObject(HttpConnection.httpClientPost(Url.URL + path, params));
		} catch (Exception e) {
			throw new AssertionError(path + ": " + e);
		}
	}

	/** Registers a phone user through the stand-in (code from its SMS log) and answers its token. */
	public static String register(String phone, String password) {
		// Replies here are not checked. A phone that is already registered fails only at loginAs,
		// and only if its password differs.
		post("/User/SendVaildCode", "vaildField", phone, "fieldType", "1");
		post("/User/UserRegister", "Account", phone, "Password", password, "vaildCode", server().codeFor(phone));
		return loginAs(phone, password);
	}

	public static String loginAs(String phone, String password) {
		try {
			return post("/User/GetToken", "account", phone, "password", password, "times", "604800").getJSONObject("Data").getString("Token");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Logs the test user in, as the app's login does, and fixes Url's token-bearing constants with its token
	 * (they are fixed when Url first loads, the code's own behaviour). Every test class calls it first.
	 */
	public static synchronized String login() {
		if (token == null) {
			token = register(PHONE, PASSWORD);
			Util.TOKEN = token;
			try {
				userId = post("/User/GetSelfInfo", "token", token).getJSONObject("Data").getJSONObject("User")
						.getString("UserID");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
		// Set on every call, so values a test changed do not reach the next test class.
		Util.TOKEN = token;
		Util.USERID = userId;
		// Reading a static field loads Url now, with the token already set. A Url.URL that is not
		// a compile-time constant would already have loaded Url in post(), with no token.
		Url.GUANZHU.length();
		return token;
	}
}
