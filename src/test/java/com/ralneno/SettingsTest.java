/*
 * Drives the settings screen and the screens it opens (change password, feedback, agreement,
 * about, edit profile, city list) in Robolectric against the stub server. setUp logs in and writes
 * the saved phone login into the "login" preferences, which the logout check expects to be
 * cleared. The helpers read the current user from the store by Util.TOKEN, click a view and return
 * the toast it produces, and build the activity that another activity started from its intent.
 * main() keeps the main screen's controller in the main field for tearDown and for the restart in
 * editProfile.
 */
package com.ralneno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralneno.activity.CententActiVity;
import com.ralneno.activity.CityActiVity;
import com.ralneno.activity.FanKuiActiVity;
import com.ralneno.activity.GuanyuActiVity;
import com.ralneno.activity.PhoneLoginActiVity;
import com.ralneno.activity.UpdateActiVity;
import com.ralneno.activity.UpdatePassActiVity;
import com.ralneno.activity.UserSetActiVity;
import com.ralneno.activity.UserXieYiActiVity;
import com.ralneno.canshiguanapp.MainActivity;
import com.ralneno.canshiguanapp.R;
import com.ralneno.utils.Util;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

import stubserver.Store;

/** Settings, change password, feedback, agreement and about, edit profile, city list. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set by main(). editProfile uses it to restart the main screen.
	 */
	ActivityController<MainActivity> main;

	@After
	public void tearDown() {
		TestSupport.closeMain();
	}

	@Before
	public void setUp() {
		TestSupport.login();
		// the saved phone login, as the login screen leaves it and the splash reads it
		Util.setting = app.getSharedPreferences("login", 0);
		Util.setting.edit().putBoolean("ISFIRST", true).putString("PHONE", TestSupport.PHONE)
				.putString("PASSWORD", TestSupport.PASSWORD).putString("LOGINTYPE", "1").commit();
	}

	static Store.User me() {
		// The store user is matched by the current Util.TOKEN, so tests that swap the token look
		// up the new user. get() throws if no user matches.
		return TestSupport.server().store().users().stream().filter(u -> Util.TOKEN.equals(u.token)).findFirst().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static boolean shows(View v, String s) {
		// Searches a view tree depth first for any TextView whose text contains s.
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString().contains(s);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (shows(((ViewGroup) v).getChildAt(i), s)) {
				return true;
			}
		}
		return false;
	}

	static String click(Activity a, int id) {
		// The reset keeps a toast from an earlier step from satisfying the wait. The returned text
		// is from this click.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		TestSupport.waitFor("toast", () -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Activity from, Class<T> c) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		// Building the activity from the started intent keeps any extras the caller put on it.
		return (T) Robolectric.buildActivity((Class<Activity>) c, i).setup().get();
	}

	/** The main screen, once it shows the user's name in its menu. */
	MainActivity main() {
		main = TestSupport.openMain();
		final String nick = me().nick;
		// The menu name is read from the store before waiting, so the wait ends once the screen
		// shows the server's current nickname.
		TestSupport.waitFor("menu", () -> nick.equals(text(main.get(), R.id.leftusername)));
		return main.get();
	}

	/** Settings, opened from the main screen's menu. */
	UserSetActiVity settings() {
		MainActivity m = main();
		m.findViewById(R.id.zhglrela).performClick();
		return open(m, UserSetActiVity.class);
	}

	@Test
	public void settingsHub() throws Exception {
		File junk = new File(app.getExternalCacheDir(), "img/junk.jpg");
		junk.getParentFile().mkdirs();
		// A 3000-byte file in the image cache is expected to show as "2KB" in the cache size
		// label.
		java.nio.file.Files.write(junk.toPath(), new byte[3000]);
		UserSetActiVity s = settings();
		assertEquals("2KB", text(s, R.id.lajisize));
		// A database created before clearing must still exist afterwards, so clearing the cache
		// removes cached files but keeps local.db.
		app.openOrCreateDatabase("local.db", 0, null).close();
		// The toast must report a whole number of megabytes of at least 1.
		assertTrue(click(s, R.id.qkhc).matches("已为您清理了[1-9]\\d*M的垃圾"));
		assertFalse(junk.exists());
		assertTrue(java.util.Arrays.asList(app.databaseList()).contains("local.db"));
		s.findViewById(R.id.fenxiang).performClick();
		assertEquals("铲屎官", ShareAction.last().getTitle());
		assertEquals(SHARE_MEDIA.SINA, ShareAction.last().getPlatform());
		int[] rows = {R.id.yjfk, R.id.gy, R.id.setziliao, R.id.setpassword};
		Class<?>[] screens = {FanKuiActiVity.class, GuanyuActiVity.class, UpdateActiVity.class, UpdatePassActiVity.class};
		for (int i = 0; i < rows.length; i++) {
			s.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		}
		// LOGINTYPE "2" makes the password row refuse with a toast and start nothing, while the
		// phone login type "1" from setUp opens the change-password screen.
		Util.setting.edit().putString("LOGINTYPE", "2").commit();
		assertEquals("第三方登录无法修改密码", click(s, R.id.setpassword));
		assertEquals(null, shadowOf(s).getNextStartedActivity());

		s.findViewById(R.id.esc).performClick();
		assertEquals(PhoneLoginActiVity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		// Logging out finishes both settings and the main screen, empties the "login" preferences
		// and clears Util.TOKEN.
		assertTrue(s.isFinishing() && main.get().isFinishing());
		assertTrue(app.getSharedPreferences("login", 0).getAll().isEmpty());
		assertEquals("", Util.TOKEN);
	}

	@Test
	public void changePassword() throws Exception {
		UpdatePassActiVity a = Robolectric.setupActivity(UpdatePassActiVity.class);
		String[] toasts = {"请填写旧密码", "请填写新密码", "请再次确认您的新密码", "两次密码输入不一致"};
		// Each case fills one more field than the last, so each click hits the next validation
		// rule in order. The last case has mismatched new passwords.
		String[][] fields = {{"", "", ""}, {"x", "", ""}, {"x", "new9", ""}, {"x", "new9", "new8"}};
		for (int i = 0; i < toasts.length; i++) {
			((TextView) a.findViewById(R.id.aedit)).setText(fields[i][0]);
			((TextView) a.findViewById(R.id.bedit)).setText(fields[i][1]);
			((TextView) a.findViewById(R.id.cedit)).setText(fields[i][2]);
			assertEquals(toasts[i], click(a, R.id.post));
		}
		((TextView) a.findViewById(R.id.cedit)).setText("new9");
		assertEquals("旧密码错误", click(a, R.id.post));
		assertFalse(a.isFinishing());
		((TextView) a.findViewById(R.id.aedit)).setText(TestSupport.PASSWORD);
		try {
			assertEquals("密码修改成功", click(a, R.id.post));
			assertTrue(a.isFinishing());
			// The server now rejects the old password and accepts "new9", which shows the change
			// was stored.
			assertEquals("密码错误", TestSupport.post("/User/GetToken", "account", TestSupport.PHONE, "password", TestSupport.PASSWORD).getString("Msg"));
			assertEquals("100", TestSupport.post("/User/GetToken", "account", TestSupport.PHONE, "password", "new9").getString("Code"));
		} finally {
			// Restores the store password so later logins with TestSupport.PASSWORD still work.
			me().password = TestSupport.PASSWORD;
		}
	}

	@Test
	public void feedbackIsStored() {
		FanKuiActiVity a = Robolectric.setupActivity(FanKuiActiVity.class);
		assertEquals("请输入反馈信息", click(a, R.id.postbtn));
		((TextView) a.findViewById(R.id.fankuiedit)).setText("希望加个夜间模式");
		assertEquals("请输入联系方式", click(a, R.id.postbtn));
		((TextView) a.findViewById(R.id.lxedit)).setText("qq 10001");
		// The feedback list size is taken before submitting, so the entry at index n is the one
		// this test adds.
		int n = TestSupport.server().store().feedback().size();
		assertEquals("感谢您的反馈", click(a, R.id.postbtn));
		assertTrue(a.isFinishing());
		Store.Feedback f = TestSupport.server().store().feedback().get(n);
		assertEquals("希望加个夜间模式", f.content);
		assertEquals("qq 10001", f.contact);
		assertEquals(me().id, f.userId);
	}

	@Test
	public void agreementAfterProgressAndAbout() {
		final UserSetActiVity s = settings();
		s.findViewById(R.id.yhxy).performClick();
		ProgressDialog d = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("预加载中,请耐心等待.......", shadowOf(d).getMessage().toString());
		// Only peeks at the queue, leaving the intent there for open() to take.
		TestSupport.waitFor("agreement", () -> shadowOf(s).peekNextStartedActivity() != null);
		UserXieYiActiVity x = open(s, UserXieYiActiVity.class);
		// The progress dialog must have reached at least 99 by the time the agreement screen
		// opens.
		assertTrue(d.getProgress() >= 99 && shows(x.getWindow().getDecorView(), "注册或登录即表示您同意本协议"));
		x.findViewById(R.id.comeback).performClick();
		assertTrue(x.isFinishing());
		s.findViewById(R.id.gy).performClick();
		GuanyuActiVity g = open(s, GuanyuActiVity.class);
		assertTrue(shows(g.getWindow().getDecorView(), "铲屎官是一个属于宠物主人的社区"));
		g.findViewById(R.id.comeback).performClick();
		assertTrue(g.isFinishing());
	}

	@Test
	public void editProfile() throws Exception {
		// A freshly registered user gives known defaults. The expected nickname ends with the
		// phone's last four digits, and sex starts as "保密".
		Util.TOKEN = TestSupport.register("13800009001", "pw1");
		UserSetActiVity s = settings();
		s.findViewById(R.id.setziliao).performClick();
		UpdateActiVity a = open(s, UpdateActiVity.class);
		assertEquals("铲屎官9001", text(a, R.id.nicheng));
		assertEquals("保密", text(a, R.id.sextext));
		assertEquals("请填写签名", click(a, R.id.baocunbtn));
		((TextView) a.findViewById(R.id.gxqm)).setText("爱猫");
		((TextView) a.findViewById(R.id.nicheng)).setText("");
		assertEquals("请填写昵称", click(a, R.id.baocunbtn));
		((TextView) a.findViewById(R.id.nicheng)).setText("小白");

		a.findViewById(R.id.xzsex).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.woman).performClick();
		assertEquals("女", text(a, R.id.sextext));

		a.findViewById(R.id.qkhc).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) shadowOf(d).getView()).updateDate(2015, 4, 20);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor("birthday", () -> "2015年05月20日".equals(text(a, R.id.settime)));

		// The loading popup is private, so its field is read by reflection to check that it
		// closes.
		final Field loading = UpdateActiVity.class.getDeclaredField("popupWindow");
		loading.setAccessible(true);
		TestSupport.backendDown(true);
		try {
			// With the backend down, both the city load and the save fail. The loading popup must
			// close each time instead of staying up.
			a.findViewById(R.id.yhxy).performClick();
			shadowOf(app).getLatestPopupWindow().dismiss();
			TestSupport.waitFor("cities loading closed", () -> !((PopupWindow) get(loading, a)).isShowing());
			a.findViewById(R.id.baocunbtn).performClick();
			TestSupport.waitFor("saving closed", () -> !((PopupWindow) get(loading, a)).isShowing());
		} finally {
			TestSupport.backendDown(false);
		}
		a.findViewById(R.id.yhxy).performClick();
		PopupWindow cities = shadowOf(app).getLatestPopupWindow();
		final ListView province = (ListView) cities.getContentView().findViewById(R.id.city);
		final ListView city = (ListView) cities.getContentView().findViewById(R.id.fcity);
		TestSupport.waitFor("provinces", () -> province.getAdapter() != null);
		// Province row 2 fills the city label with "广东省". City row 1 of that province then sets
		// "深圳市" and closes the popup. The saved city id is "302".
		province.getAdapter().getView(2, null, province).findViewById(R.id.title).performClick();
		assertEquals("广东省", text(a, R.id.citytext));
		city.getAdapter().getView(1, null, city).findViewById(R.id.title).performClick();
		assertEquals("深圳市", text(a, R.id.citytext));
		assertFalse(cities.isShowing());

		File png = File.createTempFile("head", ".png");
		// A real 60×60 PNG file stands for the chosen picture. Its URI is passed back as the
		// result of the picker the avatar dialog starts.
		ImageIO.write(new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB), "png", png);
		a.findViewById(R.id.uphead).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		final Field url = UpdateActiVity.class.getDeclaredField("urlString");
		url.setAccessible(true);
		// urlString stays null until the upload returns, so the wait ends once the avatar has an
		// address to save.
		TestSupport.waitFor("upload", () -> get(url, a) != null);

		assertEquals("保存成功", click(a, R.id.baocunbtn));
		assertTrue(a.isFinishing());
		Store.User u = me();
		assertEquals("小白", u.nick);
		assertEquals("爱猫", u.signature);
		// Choosing "女" is stored as sex "3".
		assertEquals("3", u.sex);
		assertEquals("2015年05月20日", UpdateActiVity.gettime(u.birthday));
		assertEquals("302", u.cityId);
		assertEquals(url.get(a), u.head);

		// Restarting the main screen makes it reload the menu, which must now show the new
		// nickname.
		main.pause().stop().restart();
		TestSupport.waitFor("menu", () -> "小白".equals(text(main.get(), R.id.leftusername)));
		main.get().findViewById(R.id.grzxrela).performClick();
		final CententActiVity p = open(main.get(), CententActiVity.class);
		TestSupport.waitFor("profile", () -> "小白".equals(text(p, R.id.myname)));
		assertEquals("爱猫", text(p, R.id.myshuoming));

		// A new edit screen loads the saved sex. Saving again without changes must keep "3"
		// instead of resetting it.
		UpdateActiVity again = Robolectric.setupActivity(UpdateActiVity.class);
		assertEquals("女", text(again, R.id.sextext));
		assertEquals("保存成功", click(again, R.id.baocunbtn));
		assertEquals("3", me().sex);
	}

	/**
	 * Wraps the checked exception so the reflective read can run inside a waitFor lambda.
	 */
	static Object get(Field f, Object o) {
		try {
			return f.get(o);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void cityListShowsProvincesAndCities() {
		CityActiVity a = Robolectric.setupActivity(CityActiVity.class);
		final ListView province = (ListView) a.findViewById(R.id.city);
		ListView city = (ListView) a.findViewById(R.id.fcity);
		TestSupport.waitFor("provinces", () -> province.getAdapter() != null);
		assertEquals("北京市", province.getAdapter().getItem(0));
		// Clicking province 2 must fill the city list with that province's 3 cities, with "深圳市" at
		// position 1.
		province.performItemClick(province.getAdapter().getView(2, null, province), 2, 2);
		assertEquals(3, city.getAdapter().getCount());
		assertEquals("深圳市", city.getAdapter().getItem(1));
	}
}
