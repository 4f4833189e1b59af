/*
 * Robolectric tests for the main screen, covering the side menu, bottom tabs, badges, update
 * dialog, back key, the home feed and its banners. The class also holds static helpers the other
 * screen tests import: text lookups, adapter waits through next, list gestures, and seeding posts
 * and users on the stub server. Each test logs in through TestSupport, opens MainActivity, and
 * polls with TestSupport.waitFor until a reply has changed the views, because server replies
 * arrive off the main thread. Several tests swap stub-server handlers or Util statics, and each
 * puts them back in a finally block so later tests start clean.
 */
package com.ralneno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralneno.activity.CaoGaoXiangActiVity;
import com.ralneno.activity.CententActiVity;
import com.ralneno.activity.CheckActiVity;
import com.ralneno.activity.CreateTieZiActiVity;
import com.ralneno.activity.HuoDongXiangQingActiVity;
import com.ralneno.activity.PhoneLoginActiVity;
import com.ralneno.activity.ShouCangActiVity;
import com.ralneno.activity.TongZhiActiVity;
import com.ralneno.activity.UserSetActiVity;
import com.ralneno.activity.XiangQingActiVity;
import com.ralneno.base.XuanTiAdapter;
import com.ralneno.canshiguanapp.MainActivity;
import com.ralneno.canshiguanapp.R;
import com.ralneno.utils.Util;
import com.ralneno.views.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.Store;
import stubserver.StubServer;

/** The main screen (side menu, tabs, badges, update check, back) and the home feed with its banners. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * Host prefix the app puts before upload paths; the url extras of opened posts are compared
	 * with it.
	 */
	static final String HOST = "http://203.0.113.10";
	String token;
	/**
	 * The store record of the logged-in user, used for expected nick, id and follow counts.
	 */
	Store.User me;

	@Before
	public void setUp() {
		token = TestSupport.login();
		me = TestSupport.server().store().userWithPhone(TestSupport.PHONE);
	}

	@After
	public void tearDown() {
		// Closes the main screen opened by the test.
		TestSupport.closeMain();
	}

	/**
	 * The dialog record is reset first, so getLatestAlertDialog only sees dialogs from this
	 * screen; the update test relies on it being null.
	 */
	static MainActivity open() {
		ShadowAlertDialog.reset();
		return TestSupport.openMain().get();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(MainActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Null-safe, and isShown also requires every ancestor to be visible, unlike visible(), which
	 * reads only the view's own flag.
	 */
	static boolean shown(MainActivity a, int id) {
		View v = a.findViewById(id);
		return v != null && v.isShown();
	}

	static boolean visible(MainActivity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The adapter an XListView wraps (null until one is set). */
	static ListAdapter inner(XListView l) {
		ListAdapter ad = l.getAdapter();
		return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
	}

	/** Waits until the list holds an adapter other than old, and answers it. */
	static ListAdapter next(final XListView l, final ListAdapter old) {
		// Polls because replies arrive on other threads; passing null waits for the first adapter.
		TestSupport.waitFor("a new list", () -> inner(l) != null && inner(l) != old);
		return inner(l);
	}

	static boolean busy(XListView l) {
		try {
			// Reads the list's private loading flag by reflection; a renamed field fails the test
			// with an AssertionError.
			Field f = XListView.class.getDeclaredField("loading");
			f.setAccessible(true);
			return f.getBoolean(l);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Load-more on a refusal Code, then with no network: each ends with the list at rest and a toast. */
	static void failuresEndLoading(final XListView l, String path) {
		// Two rounds: k = 0 makes the path answer Code "101" (answer returns a Runnable that
		// undoes it), and k = 1 makes the backend unreachable.
		for (int k = 0; k < 2; k++) {
			Runnable restore = k == 0 ? TestSupport.answer(path, "101") : null;
			TestSupport.backendDown(k == 1);
			try {
				// Cleared so the previous round's toast cannot satisfy this round's wait.
				ShadowToast.reset();
				loadMore(l);
				// The loading flag must be set at once by the footer tap, before any reply.
				assertTrue(busy(l));
				TestSupport.waitFor("list at rest " + k, () -> !busy(l) && "拉取数据失败".equals(ShadowToast.getTextOfLatestToast()));
			} finally {
				TestSupport.backendDown(false);
				if (restore != null) {
					restore.run();
				}
			}
		}
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so successive calls see successive
	 * screens, and a null means nothing opened.
	 */
	static Intent started(MainActivity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull("no screen opened", i);
		return i;
	}

	static void pullToRefresh(XListView l) {
		// A synthetic drag from y 10 down to y 800 (790 px) over 20 ms, ending in ACTION_UP, which
		// is what triggers the pull-down refresh.
		l.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		l.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 800, 0));
		l.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 800, 0));
	}

	static void loadMore(XListView l) {
		// The last position of the wrapping adapter is the footer view, so tapping it starts
		// load-more.
		HeaderViewListAdapter ad = (HeaderViewListAdapter) l.getAdapter();
		ad.getView(ad.getCount() - 1, null, l).performClick();
	}

	static String post(String tok, String title, String typeId, int images) {
		// ContentModels holds one text item (type 1) followed by one image item (type 2) per
		// requested image; for example, images = 2 gives three entries.
		StringBuilder b = new StringBuilder("[{\"ContentType\":\"1\",\"Content\":\"正文\"}");
		for (int i = 0; i < images; i++) {
			b.append(",{\"ContentType\":\"2\",\"Content\":\"/Upload/seed.png\"}");
		}
		try {
			// Returns the new CardID taken from the reply's Data.
			return TestSupport.post("/Card/ADPublishCard", "token", tok, "Title", title, "TypeID", typeId,
					"ContentModels", b.append("]").toString()).getJSONObject("Data").getString("CardID");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static String user(String phone) {
		Store.User u = TestSupport.server().store().userWithPhone(phone);
		// Registers the phone on first use and logs in afterwards, always with the same password,
		// and returns the token either way.
		return u == null ? TestSupport.register(phone, "pw1234") : TestSupport.loginAs(phone, "pw1234");
	}

	static int fans(String userId, boolean fans) {
		int n = 0;
		for (Store.Follow f : TestSupport.server().store().follows()) {
			// fans = true counts follows pointing to the user; false counts follows the user made.
			n += userId.equals(fans ? f.to : f.from) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void menuShowsProfileAndVipOnlyForSystemUser() {
		final MainActivity a = open();
		TestSupport.waitFor("profile", () -> me.nick.equals(text(a, R.id.leftusername)));
		assertEquals("粉丝:" + fans(me.id, true), text(a, R.id.fensitext));
		assertEquals("关注:" + fans(me.id, false), text(a, R.id.guanzhutext));
		assertEquals(View.GONE, a.findViewById(R.id.Vip_system).getVisibility());
		// Switches to the system account's token for a second screen; finally restores the test
		// user's token.
		Util.TOKEN = TestSupport.loginAs("10000000000", "ralneno-admin");
		try {
			final MainActivity b = open();
			TestSupport.waitFor("system user", () -> "铲屎官小助手".equals(text(b, R.id.leftusername)));
			assertTrue(visible(b, R.id.Vip_system));
		} finally {
			Util.TOKEN = token;
		}
	}

	@Test
	public void unknownTokenGoesBackToLogin() {
		// An unknown token must send the user back to the login screen with an expiry toast and
		// finish the main screen.
		Util.TOKEN = "not-a-token";
		try {
			final MainActivity a = open();
			TestSupport.waitFor("login screen", () -> shadowOf(a).peekNextStartedActivity() != null);
			assertEquals(PhoneLoginActiVity.class.getName(), started(a).getComponent().getClassName());
			assertEquals("登录已过期,请重新登录", ShadowToast.getTextOfLatestToast());
			assertTrue(a.isFinishing());
		} finally {
			Util.TOKEN = token;
		}
	}

	@Test
	public void menuEntriesAndButtonsOpenTheirScreens() {
		final MainActivity a = open();
		TestSupport.waitFor("profile", () -> me.id.equals(Util.USERID) && me.nick.equals(text(a, R.id.leftusername)));
		// Each row holds the view to tap, the screen it must open, and the expected "type" extra
		// (null when none is set).
		Object[][] cases = { { R.id.homehead, CententActiVity.class, null }, { R.id.grzxrela, CententActiVity.class, null },
				{ R.id.homeguanzhu, CententActiVity.class, "guanzhu" }, { R.id.homefensi, CententActiVity.class, "fensi" },
				{ R.id.xxzxrela, TongZhiActiVity.class, null }, { R.id.scglrela, ShouCangActiVity.class, null },
				{ R.id.zhglrela, UserSetActiVity.class, "0" }, { R.id.cgxrela, CaoGaoXiangActiVity.class, null },
				{ R.id.fadajin, CheckActiVity.class, null }, { R.id.zhongimg, CreateTieZiActiVity.class, "0" } };
		for (int k = 0; k < cases.length; k++) {
			Object[] c = cases[k];
			// The side menu is opened before every tap, so menu items are reachable and shown.
			a.findViewById(R.id.cehua).performClick();
			assertTrue(a.findViewById(R.id.xxzxrela).isShown());
			a.findViewById((Integer) c[0]).performClick();
			Intent i = started(a);
			assertEquals(((Class<?>) c[1]).getName(), i.getComponent().getClassName());
			assertEquals(c[2], i.getStringExtra("type"));
			// The first seven entries close the menu when tapped; the last three leave it open.
			assertEquals(k < 7, !a.findViewById(R.id.xxzxrela).isShown());
			if (c[1] == CententActiVity.class) {
				// Profile screens get the user's own id both as cid and as viewerid.
				assertEquals(me.id, i.getStringExtra("cid"));
				assertEquals(me.id, i.getStringExtra("viewerid"));
			}
		}
	}

	@Test
	public void bottomTabsSwitchFragmentsAndIcons() {
		MainActivity a = open();
		int[] tabs = { R.id.guanzhuimg, R.id.fenleiimg, R.id.huodongimg, R.id.xuantiimg };
		int[] lists = { R.id.homeguanzhulist, R.id.tiezigrid, R.id.homehuodonglist, R.id.xuantilist };
		// Row t is the icon set expected after tapping tab t; columns are home, followed,
		// category, events, and the selected tab shows its alternate drawable.
		int[][] icons = { { R.drawable.home, R.drawable.guanzhu1, R.drawable.fenlei, R.drawable.huati },
				{ R.drawable.home, R.drawable.guanzhu, R.drawable.fenlei1, R.drawable.huati },
				{ R.drawable.home, R.drawable.guanzhu, R.drawable.fenlei, R.drawable.huati1 },
				{ R.drawable.home2, R.drawable.guanzhu, R.drawable.fenlei, R.drawable.huati } };
		for (int t = 0; t < tabs.length; t++) {
			((View) a.findViewById(tabs[t]).getParent()).performClick();
			shadowOf(a.getMainLooper()).idle();
			for (int l = 0; l < lists.length; l++) {
				assertEquals("tab " + t + " list " + l, l == t, shown(a, lists[l]));
				// Column l is read from tabs[(l + 3) % 4]: l = 0 reads xuantiimg (home), and l = 1
				// reads guanzhuimg.
				assertEquals(icons[t][l], shadowOf(a.findViewById(tabs[(l + 3) % 4]).getBackground()).getCreatedFromResId());
			}
		}
	}

	@Test
	public void badgesFollowNewMessages() {
		// Marks notice types 1, 3, 4 and 5 read, so the first screen should show no badge.
		for (String type : new String[] { "1", "3", "4", "5" }) {
			TestSupport.post("/Notice/UpdateAllNoticeByNoticeType", "token", token, "noticeType", type);
		}
		final MainActivity a = open();
		TestSupport.waitFor("no badges", () -> !visible(a, R.id.jiaobiao) && !visible(a, R.id.jiaobiao1) && !visible(a, R.id.jiaobiao2));
		// A new user follows me; on reopening, jiaobiao2 hides while jiaobiao and jiaobiao1 show.
		TestSupport.post("/User/OptionFollow", "token", user("13900000401"), "concernedID", me.id, "optionType", "1");
		final MainActivity b = open();
		TestSupport.waitFor("new message badge", () -> !visible(b, R.id.jiaobiao2));
		assertTrue(visible(b, R.id.jiaobiao) && visible(b, R.id.jiaobiao1));
	}

	@Test
	public void updateDialogOnlyForAnotherVersion() throws Exception {
		// Reaches the store's private appVersion by reflection and sets MaxVersion to 1.11.000, so
		// the server reports a version different from the app's.
		Field f = Store.class.getDeclaredField("appVersion");
		f.setAccessible(true);
		JsonObject v = (JsonObject) f.get(TestSupport.server().store());
		v.addProperty("MaxVersion", "1.11.000");
		final MainActivity a;
		try {
			a = open();
			TestSupport.waitFor("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		} finally {
			// Sets MaxVersion to 1.10.000 once the dialog is up; the second open later expects no
			// dialog with that value.
			v.addProperty("MaxVersion", "1.10.000");
		}
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本,是否前往下载", shadowOf(d).getTitle().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(a.getMainLooper()).idle();
		Intent i = started(a);
		// The positive button opens the DownloadAddress with an ACTION_VIEW intent.
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(v.get("DownloadAddress").getAsString(), i.getDataString());
		final MainActivity b = open();
		TestSupport.waitFor("profile and badges", () -> me.nick.equals(text(b, R.id.leftusername)));
		// Keeps idling the main looper for one second so a late version reply could still show a
		// dialog before asserting there is none.
		long end = System.currentTimeMillis() + 1000;
		while (System.currentTimeMillis() < end) {
			shadowOf(b.getMainLooper()).idle();
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void homeFeedShowsPostsAndEventsByLabel() {
		String poster = user("13900000402");
		// Posts of types 11 and 21, so the dog filter tab can be checked to keep one and drop the
		// other.
		String dog = post(poster, "金毛日常", "11", 2);
		post(poster, "英短日常", "21", 0);
		MainActivity a = open();
		XListView l = (XListView) a.findViewById(R.id.xuantilist);
		XuanTiAdapter ad = (XuanTiAdapter) next(l, null);
		// Row 0 is expected to be an event row: its post area is hidden and it has an event name.
		View ev = ad.getView(0, null, l), first = null, second = null;
		for (int i = 0; i < ad.getCount(); i++) {
			View r = ad.getView(i, null, l);
			String t = text(r, R.id.name);
			// The scan keeps the last row with each title.
			first = t.equals("英短日常") ? r : first;
			second = t.equals("金毛日常") ? r : second;
		}
		assertNotNull(first);
		assertNotNull(second);
		assertEquals(View.GONE, ev.findViewById(R.id.one).getVisibility());
		assertTrue(text(ev, R.id.hdname).length() > 0);
		ev.findViewById(R.id.two).performClick();
		assertEquals(HuoDongXiangQingActiVity.class.getName(), started(a).getComponent().getClassName());
		// The post area opens the detail with its CardID and first image URL; the head opens the
		// poster's profile.
		second.findViewById(R.id.one).performClick();
		Intent i = started(a);
		assertEquals(XiangQingActiVity.class.getName(), i.getComponent().getClassName());
		assertEquals(dog, i.getStringExtra("CardID"));
		assertEquals(HOST + "/Upload/seed.png", i.getStringExtra("url"));
		second.findViewById(R.id.head).performClick();
		assertEquals(TestSupport.server().store().userWithPhone("13900000402").id, started(a).getStringExtra("cid"));
		// 萌狗 tab: only dog posts
		a.findViewById(R.id.todayupdata1).performClick();
		ad = (XuanTiAdapter) next(l, ad);
		boolean sawDog = false;
		for (int k = 0; k < ad.getCount(); k++) {
			String t = text(ad.getView(k, null, l), R.id.name);
			assertTrue(!t.equals("英短日常"));
			sawDog |= t.equals("金毛日常");
		}
		assertTrue(sawDog);
	}

	@Test
	public void homeFeedRefreshesAndLoadsMore() {
		String poster = user("13900000403");
		// Tops the store up to at least 27 cards, whatever earlier tests already seeded.
		for (int n = TestSupport.server().store().cards().size(); n < 27; n++) {
			post(poster, "凑数帖" + n, "31", 0);
		}
		MainActivity a = open();
		XListView l = (XListView) a.findViewById(R.id.xuantilist);
		ListAdapter ad = next(l, null);
		// The first page holds 20 posts, so the rest of the count is taken to be event rows.
		int events = ad.getCount() - 20;
		loadMore(l);
		ad = next(l, ad);
		// Load-more brings the posts to 25, and a refresh goes back to the first 20.
		assertEquals(events + 25, ad.getCount());
		pullToRefresh(l);
		ad = next(l, ad);
		assertEquals(events + 20, ad.getCount());
	}

	@Test
	public void homeFeedEndsLoadingOnFailure() {
		final MainActivity a = open();
		XListView l = (XListView) a.findViewById(R.id.xuantilist);
		next(l, null);
		failuresEndLoading(l, "/Card/GetHomePageCards");
		TestSupport.backendDown(true);
		try {
			// With the backend down, the filter tab dims the window to 0.4 alpha and restores it
			// to 1 once the load fails.
			a.findViewById(R.id.todayupdata1).performClick();
			assertEquals(0.4f, a.getWindow().getAttributes().alpha, 0.01f);
			TestSupport.waitFor("loading popup closed", () -> a.getWindow().getAttributes().alpha == 1f);
		} finally {
			TestSupport.backendDown(false);
		}
	}

	@Test
	public void imTokenForNicknameWithSpace() {
		String nick = me.nick;
		// A nickname with a space and an ampersand must still yield an IM token; finally puts the
		// old nick back.
		me.nick = "铲屎 官&1";
		Util.IMTOKEN = null;
		try {
			open();
			TestSupport.waitFor("IM token", () -> Util.IMTOKEN != null);
		} finally {
			me.nick = nick;
		}
	}

	@Test
	public void repliesAfterLeavingAreDropped() throws Exception {
		final CountDownLatch gate = new CountDownLatch(1);
		final AtomicInteger served = new AtomicInteger();
		// Every list the screen and its three other tabs load; the test expects one reply per
		// path.
		String[] paths = { "/Card/GetHomePageCards", "/Activity/GetBanners", "/Card/GetHomePageFollow", "/Activity/GetActivitys",
				"/Card/GetClassifyCards" };
		List<Runnable> restore = new ArrayList<Runnable>();
		try {
			for (String p : paths) {
				// answer makes the path refuse; the handler read next is that refusing one, and
				// the wrapper holds each request until the gate opens.
				restore.add(TestSupport.answer(p, "101"));
				final StubServer.Handler refuse = TestSupport.server().handler(p);
				TestSupport.server().on(p, r -> {
					gate.await(10, TimeUnit.SECONDS);
					served.incrementAndGet();
					return refuse.handle(r);
				});
			}
			ActivityController<MainActivity> c = TestSupport.openMain();
			for (int icon : new int[] { R.id.guanzhuimg, R.id.huodongimg, R.id.fenleiimg }) {
				((View) c.get().findViewById(icon).getParent()).performClick();
				shadowOf(c.get().getMainLooper()).idle();
			}
			// The activity is destroyed before any reply is released, so every reply arrives after
			// leaving.
			c.pause().stop().destroy();
			gate.countDown();
			TestSupport.waitFor("replies", () -> served.get() >= paths.length);
			// Processes the late replies on the main looper for one second; the test passes if
			// handling them throws nothing.
			for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end;) {
				shadowOf(Looper.getMainLooper()).idle();
			}
		} finally {
			// Releases held requests and undoes every refusal even when the test fails midway.
			gate.countDown();
			for (Runnable r : restore) {
				r.run();
			}
		}
	}

	@Test
	public void bannersShowRotateAndOpen() {
		MainActivity a = open();
		final ViewPager vp = (ViewPager) a.findViewById(R.id.vp);
		// Two banners are expected, and a change to item 1 shows that they rotate on their own.
		TestSupport.waitFor("banners", () -> vp.getAdapter() != null && vp.getAdapter().getCount() == 2);
		TestSupport.waitFor("rotation", () -> vp.getCurrentItem() == 1);
		String[] seen = new String[2];
		for (int c = 0; c < vp.getChildCount(); c++) {
			vp.getChildAt(c).performClick();
			Intent i = started(a);
			boolean event = HuoDongXiangQingActiVity.class.getName().equals(i.getComponent().getClassName());
			// Event banners fill slot 0 with an ActivityID and post banners fill slot 1 with a
			// CardID; both slots must end up filled.
			seen[event ? 0 : 1] = event ? i.getStringExtra("ActivityID") : i.getStringExtra("CardID");
		}
		assertNotNull(seen[0]);
		assertNotNull(seen[1]);
	}

	@Test
	public void bannersArrivingAfterLayoutShow() throws Exception {
		final CountDownLatch gate = new CountDownLatch(1);
		final StubServer.Handler own = TestSupport.server().handler("/Activity/GetBanners");
		// Holds the banner reply until the pager has been measured and laid out at 480×200, then
		// checks that the late pages still get child views.
		TestSupport.server().on("/Activity/GetBanners", r -> {
			gate.await(10, TimeUnit.SECONDS);
			return own.handle(r);
		});
		try {
			final ViewPager vp = (ViewPager) open().findViewById(R.id.vp);
			vp.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
			vp.layout(0, 0, 480, 200);
			gate.countDown();
			TestSupport.waitFor("banners", () -> vp.getAdapter() != null && vp.getChildCount() > 0);
		} finally {
			gate.countDown();
			TestSupport.server().on("/Activity/GetBanners", own);
		}
	}

	@Test
	public void backTwiceExits() {
		MainActivity a = open();
		// The first back press is consumed and shows the press-again toast.
		assertTrue(a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// Starts at -1, so the assertion fails if exit was never attempted.
		final int[] status = { -1 };
		SecurityManager old = System.getSecurityManager();
		// A SecurityManager records the exit status and throws instead of letting System.exit end
		// the test JVM; checkPermission allows everything so the old manager can be put back.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission p) {
			}

			@Override
			public void checkExit(int s) {
				status[0] = s;
				throw new SecurityException("exit");
			}
		});
		try {
			a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		} catch (SecurityException expected) {
		} finally {
			System.setSecurityManager(old);
		}
		assertEquals(0, status[0]);
	}
}
