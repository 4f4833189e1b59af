/*
 * Drives the real login, register and password screens under Robolectric against a stub server,
 * checking each validation toast in order, what the server stores, which screen opens next, and
 * that a later start logs in again and resends the push client id.
 */
package com.ralneno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.ralneno.activity.PhoneLoginActiVity;
import com.ralneno.activity.PhoneZhuCeActiVity;
import com.ralneno.activity.WangJiPassActiVity;
import com.ralneno.canshiguanapp.MainActivity;
import com.ralneno.canshiguanapp.R;
import com.ralneno.canshiguanapp.splashScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.Store;

/** Register, phone login, forgotten password, third-party login, auto-login, push client id. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Shared by all tests in the run, so every newPhone call yields a number no earlier call used.
	 */
	private static int n;

	@Before
	public void setUp() {
		TestSupport.login(); // fixes Url's token-bearing constants before any screen loads Url
	}

	@After
	public void tearDown() {
		TestSupport.settle();
	}

	static String newPhone() {
		// Eleven digits: the 12th call gives "13800000012"; counts past 9999 would make the number
		// longer.
		return "1380000" + String.format("%04d", ++n);
	}

	static Store.User user(String phone) {
		return TestSupport.server().store().userWithPhone(phone);
	}

	static void type(View root, int id, String s) {
		((EditText) root.findViewById(id)).setText(s);
	}

	/** Clicks and answers the toast the click (or the reply it waits for) shows. */
	static String click(View root, int id) {
		// Reset first so a toast left from an earlier step cannot satisfy the wait; the text
		// returned is whichever toast is latest once one exists.
		ShadowToast.reset();
		root.findViewById(id).performClick();
		TestSupport.waitFor("toast", () -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	static String code(View root, String phone) {
		type(root, R.id.phonenum, phone);
		// Only types the number; the returned code is whatever the stub server holds for it,
		// possibly null if none was sent.
		return TestSupport.server().codeFor(phone);
	}

	/** Waits until the activity starts the given screen. */
	static Intent started(Activity a, Class<?> c) {
		// peek waits without consuming until an intent exists, then get removes it, so a later
		// call waits for the next start.
		TestSupport.waitFor(c.getSimpleName(), () -> shadowOf(a).peekNextStartedActivity() != null);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	static SharedPreferences login() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("login", 0);
	}

	/** The next start: the splash logs in with the saved login and opens the main screen. */
	static void autoLogin() {
		// Sets FIRST to false in the "wen" preferences before the splash is built.
		RuntimeEnvironment.getApplication().getSharedPreferences("wen", 0).edit().putBoolean("FIRST", false).commit();
		Activity s = Robolectric.buildActivity(splashScreen.class).setup().get();
		// Advances the main looper by 2.9 s of virtual time so work the splash posted within that
		// span runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		started(s, MainActivity.class);
	}

	@Test
	public void registerFromPopupThenLoginAndAutoLogin() {
		PhoneLoginActiVity a = Robolectric.setupActivity(PhoneLoginActiVity.class);
		View root = a.getWindow().getDecorView();
		a.findViewById(R.id.zhucerela).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View p = pop.getContentView();
		// The checks run in order: empty phone, then a too-short one, then a valid one that gets
		// the code sent.
		assertEquals("请输入手机号", click(p, R.id.getyzm));
		type(p, R.id.phonenum, "138000");
		assertEquals("请填写完整手机号", click(p, R.id.getyzm));
		String phone = newPhone();
		type(p, R.id.phonenum, phone);
		assertEquals("短信已发送,请注意查收", click(p, R.id.getyzm));
		// The code button's text turns into a countdown ending in 秒.
		assertTrue(((TextView) p.findViewById(R.id.huoqutext)).getText().toString().endsWith("秒"));
		assertEquals("请输入验证码", click(p, R.id.zucherela));
		// Types a code sure to differ from the server's: "111111" if the server's is "000000",
		// else "000000".
		type(p, R.id.yanzhengedt, "000000".equals(TestSupport.server().codeFor(phone)) ? "111111" : "000000");
		assertEquals("请输入注册密码", click(p, R.id.zucherela));
		type(p, R.id.passwordedt, "pw1");
		// The code itself is checked only once code and password are both present.
		assertEquals("验证码错误", click(p, R.id.zucherela));
		type(p, R.id.yanzhengedt, TestSupport.server().codeFor(phone));
		assertEquals("注册成功", click(p, R.id.zucherela));
		assertFalse(pop.isShowing());
		assertEquals("pw1", user(phone).password);

		assertEquals("请输入手机号", click(root, R.id.login));
		type(root, R.id.phonenum, "1380");
		assertEquals("请填写完整手机号", click(root, R.id.login));
		type(root, R.id.phonenum, "13899999999");
		assertEquals("请输入登录密码", click(root, R.id.login));
		type(root, R.id.passwordedt, "pw1");
		assertEquals("该账号不存在", click(root, R.id.login));
		type(root, R.id.phonenum, phone);
		type(root, R.id.passwordedt, "wrong");
		assertEquals("密码错误", click(root, R.id.login));
		// After a refusal the button text is back to 登录.
		assertEquals("登录", ((TextView) a.findViewById(R.id.denglubtn)).getText().toString());
		type(root, R.id.passwordedt, "pw1");
		a.findViewById(R.id.login).performClick();
		assertEquals("登录中...", ((TextView) a.findViewById(R.id.denglubtn)).getText().toString());
		started(a, MainActivity.class);
		assertTrue(a.isFinishing());
		// Phone login saves the number and LOGINTYPE "1"; the third-party test expects "2" to "4".
		assertEquals(phone, login().getString("PHONE", null));
		assertEquals("1", login().getString("LOGINTYPE", null));
		String cid = PushManager.getInstance().getClientid(a);
		// The push client id the app sees must reach the server's user record.
		TestSupport.waitFor("client id", () -> cid.equals(user(phone).gtClientId));

		// Cleared so the wait below proves the automatic login sent it again.
		user(phone).gtClientId = null;
		autoLogin();
		TestSupport.waitFor("client id again", () -> cid.equals(user(phone).gtClientId));
	}

	@Test
	public void standaloneRegisterOpensLogin() {
		PhoneZhuCeActiVity a = Robolectric.setupActivity(PhoneZhuCeActiVity.class);
		View root = a.getWindow().getDecorView();
		assertEquals("请输入手机号", click(root, R.id.zucherela));
		String phone = newPhone();
		type(root, R.id.phonenum, phone);
		root.findViewById(R.id.getyzm).performClick();
		TestSupport.waitFor("code", () -> TestSupport.server().codeFor(phone) != null);
		type(root, R.id.yanzhengedt, TestSupport.server().codeFor(phone));
		type(root, R.id.passwordedt, "pw2");
		a.findViewById(R.id.zucherela).performClick();
		// Registering here opens the login screen and closes this one.
		started(a, PhoneLoginActiVity.class);
		assertTrue(a.isFinishing());
		assertEquals("pw2", user(phone).password);

		PhoneZhuCeActiVity again = Robolectric.setupActivity(PhoneZhuCeActiVity.class);
		View r2 = again.getWindow().getDecorView();
		type(r2, R.id.phonenum, phone);
		// A second attempt with the same phone and an arbitrary code.
		type(r2, R.id.yanzhengedt, "1234");
		type(r2, R.id.passwordedt, "pw3");
		ShadowToast.reset();
		r2.findViewById(R.id.zucherela).performClick();
		// Waits for two toasts since the reset; only the latest, the refusal, is checked.
		TestSupport.waitFor("refusal", () -> ShadowToast.shownToastCount() == 2);
		assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void forgottenPasswordReplacesTheOldOne() throws Exception {
		String phone = newPhone();
		// Registered through TestSupport rather than the screens, with password old1.
		TestSupport.register(phone, "old1");
		WangJiPassActiVity a = Robolectric.setupActivity(WangJiPassActiVity.class);
		View root = a.getWindow().getDecorView();
		assertEquals("请输入手机号", click(root, R.id.getyzm));
		type(root, R.id.aedit, phone);
		root.findViewById(R.id.getyzm).performClick();
		TestSupport.waitFor("code", () -> TestSupport.server().codeFor(phone) != null);
		assertEquals("请输入验证码", click(root, R.id.post));
		type(root, R.id.bedit, TestSupport.server().codeFor(phone));
		assertEquals("请输入密码", click(root, R.id.post));
		type(root, R.id.cedit, "new1");
		// Swaps in an unregistered number after code and password are filled, so only the account
		// check can fail.
		type(root, R.id.aedit, "13899999998");
		assertEquals("该账号不存在", click(root, R.id.post));
		type(root, R.id.aedit, phone);
		assertEquals("密码已重置", click(root, R.id.post));
		assertTrue(a.isFinishing());
		// Posts straight to /User/GetToken: the old password is refused and the new one returns
		// Code "100".
		assertEquals("密码错误", TestSupport.post("/User/GetToken", "account", phone, "password", "old1").getString("Msg"));
		assertEquals("100", TestSupport.post("/User/GetToken", "account", phone, "password", "new1").getString("Code"));
	}

	@Test
	public void thirdPartyLoginsMakeOneUserEachAndAutoLogin() {
		// buttons and titles are parallel: index i pairs a provider's button with the popup title
		// it shows.
		int[] buttons = {R.id.qq, R.id.wechat, R.id.weibo};
		String[] titles = {"qq登录中..", "微信登录中..", "新浪微博登录中.."};
		for (int i = 0; i < 3; i++) {
			// Each provider logs in twice: the first login adds one server user and the second
			// reuses it.
			for (int k = 0; k < 2; k++) {
				int before = TestSupport.server().store().users().size();
				PhoneLoginActiVity a = Robolectric.setupActivity(PhoneLoginActiVity.class);
				a.findViewById(buttons[i]).performClick();
				PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				assertEquals(titles[i], ((TextView) pop.getContentView().findViewById(R.id.title)).getText().toString());
				started(a, MainActivity.class);
				assertEquals(before + (k == 0 ? 1 : 0), TestSupport.server().store().users().size());
				// LOGINTYPE is i + 2: "2" for qq, "3" for wechat, "4" for weibo.
				assertEquals(String.valueOf(i + 2), login().getString("LOGINTYPE", null));
			}
			autoLogin();
		}
		int made = 0;
		for (Store.User u : TestSupport.server().store().users()) {
			// Counts users whose openId has the given prefix; three means one per provider.
			made += u.openId != null && u.openId.startsWith("standin-") ? 1 : 0;
		}
		assertEquals(3, made);
	}

	/** A refused or unreadable login reply ends the wait: the popup closes, the button comes back. */
	@Test
	public void failedLoginsLeaveTheScreenUsable() {
		PhoneLoginActiVity a = Robolectric.setupActivity(PhoneLoginActiVity.class);
		View root = a.getWindow().getDecorView();
		// Makes /User/OAuthLogin reply "-1"; the returned Runnable puts the normal reply back.
		Runnable back = TestSupport.answer("/User/OAuthLogin", "-1");
		try {
			assertEquals("拉取失败", click(root, R.id.qq));
			assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
			// The window's alpha is back to fully opaque 1.
			assertEquals(1f, a.getWindow().getAttributes().alpha, 0);
			back.run();
			// With the backend down, the wechat popup must still close on its own.
			TestSupport.backendDown(true);
			a.findViewById(R.id.wechat).performClick();
			PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			TestSupport.waitFor("popup closed", () -> !pop.isShowing());
			type(root, R.id.phonenum, TestSupport.PHONE);
			type(root, R.id.passwordedt, TestSupport.PASSWORD);
			a.findViewById(R.id.login).performClick();
			// The phone login also has to give the button back, with the progress bar hidden and
			// the screen still open.
			TestSupport.waitFor("login button", () -> "登录".equals(((TextView) a.findViewById(R.id.denglubtn)).getText().toString()));
			assertEquals(View.GONE, a.findViewById(R.id.progressbar).getVisibility());
			assertFalse(a.isFinishing());
		} finally {
			// Runs even when an assertion fails, so later tests see a working backend and the
			// normal reply.
			TestSupport.backendDown(false);
			back.run();
		}
	}
}
