/*
 * Robolectric tests drive the followed, category and events tabs of the main screen against the
 * stub server. Before a screen opens, each test seeds the server over HTTP with follows and posts.
 * It then waits for asynchronous replies by polling until a list or grid holds a different adapter
 * object than before. Results are checked against the rows the adapters build, the extras of the
 * intents the screen starts, and the server's in-memory store. The small helpers and the shared
 * login, wait and teardown come from MainScreenTest and TestSupport.
 */
package com.ralneno;

import static com.ralneno.MainScreenTest.HOST;
import static com.ralneno.MainScreenTest.next;
import static com.ralneno.MainScreenTest.post;
import static com.ralneno.MainScreenTest.started;
import static com.ralneno.MainScreenTest.text;
import static com.ralneno.MainScreenTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.ralneno.activity.CententActiVity;
import com.ralneno.activity.HuoDongXiangQingActiVity;
import com.ralneno.activity.XiangQingActiVity;
import com.ralneno.base.HomeGuanZhuAdapter;
import com.ralneno.canshiguanapp.MainActivity;
import com.ralneno.canshiguanapp.R;
import com.ralneno.model.HomeGuanZhuModel;
import com.ralneno.views.XListView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.Store;
import stubserver.StubServer;

/** The followed, category and events tabs of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {
	/**
	 * Token of the logged-in viewer; posts made with it count as the viewer's own, which is what
	 * makes the delete button appear in the category grid.
	 */
	String token;
	/**
	 * The stub server's in-memory data, read directly to find user ids and to check which cards
	 * survive a delete.
	 */
	Store store;

	@Before
	public void setUp() {
		token = TestSupport.login();
		store = TestSupport.server().store();
	}

	@After
	public void tearDown() {
		TestSupport.settle();
	}

	/**
	 * Opens the main screen, taps the tab whose icon has this id, and returns with the tab's
	 * fragment shown.
	 */
	static MainActivity tab(int icon) {
		MainActivity a = MainScreenTest.open();
		((View) a.findViewById(icon).getParent()).performClick();
		// Runs the queued main-thread work so the tab switch is done before the caller looks up
		// the tab's list views.
		shadowOf(a.getMainLooper()).idle();
		return a;
	}

	/**
	 * Builds a fresh row view for every adapter position and reads the TextView with that id; it
	 * returns an empty list while no adapter is set.
	 */
	static List<String> titles(AdapterView<ListAdapter> l, int id) {
		List<String> out = new ArrayList<String>();
		ListAdapter ad = l.getAdapter();
		for (int i = 0; ad != null && i < ad.getCount(); i++) {
			out.add(text(ad.getView(i, null, l), id));
		}
		return out;
	}

	/** Waits for the grid's next adapter (every reply sets a new one). */
	static ListAdapter grid(final GridView g, final ListAdapter old) {
		// The test is by identity: passing null waits for the first adapter, and passing the last
		// one waits for the reply that follows it.
		TestSupport.waitFor("grid", () -> g.getAdapter() != null && g.getAdapter() != old);
		return g.getAdapter();
	}

	/** Clicks the row of a popup list whose text is name. */
	static void pick(ListView l, String name) {
		// Every row is inflated anew from the adapter, so hidden rows are checked too; a missing
		// name fails the test instead of clicking nothing.
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			View r = l.getAdapter().getView(i, null, l);
			// A row only matches if it is VISIBLE, so a hidden row with the same text is passed
			// over.
			if (name.equals(text(r, R.id.cityname)) && r.getVisibility() == View.VISIBLE) {
				// The click goes to the row's R.id.title child, not to the row itself.
				r.findViewById(R.id.title).performClick();
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}

	/**
	 * The content view of the most recently shown PopupWindow, taken from the application's
	 * shadow.
	 */
	static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	@Test
	public void followedTabShowsFollowedUsersPosts() {
		// b is the second user's token and bId that user's store id; the viewer follows b next, so
		// only b's posts should show.
		String b = user("13900000501"), bId = store.userWithPhone("13900000501").id;
		TestSupport.post("/User/OptionFollow", "token", token, "concernedID", bId, "optionType", "1");
		// Posts with 1 and 3 images and a post by an unfollowed user, so the test can check both
		// row order and image slots.
		post(b, "关注的帖一", "12", 1);
		String newer = post(b, "关注的帖二", "12", 3);
		post(user("13900000502"), "没关注的帖", "12", 0);
		MainActivity a = tab(R.id.guanzhuimg);
		XListView l = (XListView) a.findViewById(R.id.homeguanzhulist);
		ListAdapter ad = next(l, null);
		// Newest first: the post with three images, made second, is expected at row 0.
		View r0 = ad.getView(0, null, l), r1 = ad.getView(1, null, l);
		assertEquals("关注的帖二", text(r0, R.id.msg));
		assertEquals("关注的帖一", text(r1, R.id.msg));
		// With three images the third slot is shown, while a one-image post hides its second slot.
		assertEquals(View.VISIBLE, r0.findViewById(R.id.img3).getVisibility());
		assertEquals(View.GONE, r1.findViewById(R.id.img2).getVisibility());
		for (int i = 0; i < ad.getCount(); i++) {
			assertFalse("没关注的帖".equals(text(ad.getView(i, null, l), R.id.msg)));
		}
		// Tapping the row body opens the post detail with its CardID and its first image as HOST
		// plus the seeded upload path.
		r0.findViewById(R.id.fff).performClick();
		Intent i = started(a);
		assertEquals(XiangQingActiVity.class.getName(), i.getComponent().getClassName());
		assertEquals(newer, i.getStringExtra("CardID"));
		assertEquals(HOST + "/Upload/seed.png", i.getStringExtra("url"));
		r0.findViewById(R.id.img).performClick();
		i = started(a);
		assertEquals(CententActiVity.class.getName(), i.getComponent().getClassName());
		assertEquals(bId, i.getStringExtra("cid"));
		// Refresh and load-more each install a new adapter, and the newest post stays on top
		// afterwards.
		MainScreenTest.pullToRefresh(l);
		ad = next(l, ad);
		MainScreenTest.loadMore(l);
		ad = next(l, ad);
		assertEquals("关注的帖二", text(ad.getView(0, null, l), R.id.msg));
	}

	@Test
	public void categoryTabFiltersByTypeAndEssence() {
		String p = user("13900000503");
		// Two posts of different type ids (11 and 21), so a type filter can keep one and drop the
		// other.
		post(p, "分类金毛", "11", 1);
		post(p, "分类英短", "21", 0);
		MainActivity a = tab(R.id.fenleiimg);
		@SuppressWarnings("unchecked")
		AdapterView<ListAdapter> g = (AdapterView<ListAdapter>) a.findViewById(R.id.tiezigrid);
		ListAdapter ad = grid((GridView) g, null);
		assertTrue(titles(g, R.id.gridtitle).containsAll(java.util.Arrays.asList("分类金毛", "分类英短")));
		// first-level type, then second-level type
		a.findViewById(R.id.fenlei).performClick();
		final View pv = popup();
		// The first-level type list is filled by a reply, so the test waits for its adapter before
		// picking.
		TestSupport.waitFor("types", () -> ((ListView) pv.findViewById(R.id.city)).getAdapter() != null);
		pick((ListView) pv.findViewById(R.id.city), "狗狗");
		pick((ListView) pv.findViewById(R.id.fcity), "金毛");
		ad = grid((GridView) g, ad);
		assertEquals("金毛", text(a, R.id.onetxt));
		assertTrue(titles(g, R.id.gridtitle).contains("分类金毛"));
		assertFalse(titles(g, R.id.gridtitle).contains("分类英短"));
		// 查看全部
		a.findViewById(R.id.fenlei).performClick();
		final View pv2 = popup();
		TestSupport.waitFor("types", () -> ((ListView) pv2.findViewById(R.id.city)).getAdapter() != null);
		pick((ListView) pv2.findViewById(R.id.city), "狗狗");
		// The "查看全部" row sits in a separate list, fcity1, not in the second-level list fcity.
		pick((ListView) pv2.findViewById(R.id.fcity1), "查看全部");
		ad = grid((GridView) g, ad);
		assertTrue(titles(g, R.id.gridtitle).contains("分类英短"));
		// essence only
		a.findViewById(R.id.timefenlei).performClick();
		pick((ListView) popup().findViewById(R.id.city), "只看精华");
		ad = grid((GridView) g, ad);
		assertEquals("只看精华", text(a, R.id.twotxt));
		assertTrue(ad.getCount() > 0);
		// Every title left in the grid may only belong to cards marked choiceness "true"; any card
		// sharing the title with a non-essence card fails the check.
		for (int k = 0; k < ad.getCount(); k++) {
			String title = text(ad.getView(k, null, g), R.id.gridtitle);
			for (Store.Card c : store.cards()) {
				assertTrue(!c.title.equals(title) || "true".equals(c.choiceness));
			}
		}
		// a tap opens the post
		g.performItemClick(ad.getView(0, null, g), 0, 0);
		Intent i = started(a);
		assertEquals(XiangQingActiVity.class.getName(), i.getComponent().getClassName());
		// The grid item is a FenLeiModel.list, and its CardID must be the one passed to the detail
		// screen.
		assertEquals(((com.ralneno.model.FenLeiModel.list) ad.getItem(0)).getCardID(), i.getStringExtra("CardID"));
	}

	@Test
	public void deleteOwnPostFromCategoryGrid() {
		// Another user's post first, then the viewer's own, so newest first puts the own post at
		// index 0.
		post(user("13900000504"), "别人的帖", "32", 0);
		final String mine = post(token, "我要删的帖", "32", 0);
		MainActivity a = tab(R.id.fenleiimg);
		GridView g = (GridView) a.findViewById(R.id.tiezigrid);
		final ListAdapter ad = grid(g, null);
		View own = ad.getView(0, null, g), other = ad.getView(1, null, g);
		assertEquals("我要删的帖", text(own, R.id.gridtitle));
		assertEquals("别人的帖", text(other, R.id.gridtitle));
		// Only the viewer's own post shows the delete button.
		assertEquals(View.VISIBLE, own.findViewById(R.id.griddelete).getVisibility());
		assertEquals(View.GONE, other.findViewById(R.id.griddelete).getVisibility());
		final int before = ad.getCount();
		own.findViewById(R.id.griddelete).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("删除", shadowOf(d).getTitle().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The same adapter is mutated in place after the delete, so the test polls its count
		// instead of waiting for a new adapter.
		TestSupport.waitFor("deleted", () -> ad.getCount() == before - 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals("别人的帖", text(ad.getView(0, null, g), R.id.gridtitle));
		// The card must also be gone from the server store, not only from the grid.
		for (Store.Card c : store.cards()) {
			assertFalse(c.id.equals(mine));
		}
	}

	@Test
	public void followedAndEventListsEndLoadingOnFailure() {
		MainActivity a = tab(R.id.guanzhuimg);
		XListView l = (XListView) a.findViewById(R.id.homeguanzhulist);
		next(l, null);
		MainScreenTest.failuresEndLoading(l, "/Card/GetHomePageFollow");
		((View) a.findViewById(R.id.huodongimg).getParent()).performClick();
		shadowOf(a.getMainLooper()).idle();
		l = (XListView) a.findViewById(R.id.homehuodonglist);
		next(l, null);
		MainScreenTest.failuresEndLoading(l, "/Activity/GetActivitys");
	}

	@Test
	public void followedPostWithEmptyImageList() {
		// A bare Activity is enough here: the adapter is built directly from one parsed row, with
		// no server involved.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		ArrayList<HomeGuanZhuModel.list> rows = new ArrayList<HomeGuanZhuModel.list>();
		// The single-quoted JSON parses because Gson reads leniently; Imgs is an empty array.
		rows.add(new Gson().fromJson("{'CardID':'7','CreateTimeStamp':'0','Imgs':[]}", HomeGuanZhuModel.list.class));
		View r = new HomeGuanZhuAdapter(rows, a).getView(0, null, null);
		assertEquals(View.GONE, r.findViewById(R.id.imglist).getVisibility());
		r.findViewById(R.id.fff).performClick();
		// With no images the url extra is an empty string.
		assertEquals("", shadowOf(a).getNextStartedActivity().getStringExtra("url"));
	}

	@Test
	public void categoryTabOfflineEndsLoading() {
		// With the backend unreachable, the spinner must stop, and the type popup dims the window
		// to 0.4 alpha until its load fails; finally brings the backend back for later tests.
		TestSupport.backendDown(true);
		try {
			final MainActivity a = tab(R.id.fenleiimg);
			TestSupport.waitFor("spinner stopped", () -> a.findViewById(R.id.prog3).getVisibility() == View.GONE);
			a.findViewById(R.id.fenlei).performClick();
			assertEquals(0.4f, a.getWindow().getAttributes().alpha, 0.01f);
			TestSupport.waitFor("loading popup closed", () -> a.getWindow().getAttributes().alpha == 1f);
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		} finally {
			TestSupport.backendDown(false);
		}
	}

	@Test
	public void categoryRowsKeepTheirOwnCoverAndDelete() throws Exception {
		post(token, "先删的帖", "31", 0);
		post(token, "后点的帖", "31", 1);
		MainActivity a = tab(R.id.fenleiimg);
		GridView g = (GridView) a.findViewById(R.id.tiezigrid);
		final ListAdapter ad = grid(g, null);
		View row = ad.getView(0, null, g);
		ad.getView(1, row, g);
		assertNull(((ImageView) row.findViewById(R.id.gridtiemimg)).getDrawable());
		final StubServer.Handler own = TestSupport.server().handler("/User/DeleteCard");
		final CountDownLatch asked = new CountDownLatch(1), gate = new CountDownLatch(1);
		// This wrapper reports the delete request, holds it for up to 10 s, then hands it to the
		// original handler, so the test can act while the reply is pending.
		TestSupport.server().on("/User/DeleteCard", r -> {
			asked.countDown();
			gate.await(10, TimeUnit.SECONDS);
			return own.handle(r);
		});
		try {
			final int before = ad.getCount();
			// Deletes "先删的帖" at position 1; while that request is held, the delete button of row 0
			// is tapped, and only then is the reply released.
			ad.getView(1, null, g).findViewById(R.id.griddelete).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(a.getMainLooper()).idle();
			assertTrue(asked.await(10, TimeUnit.SECONDS));
			ad.getView(0, null, g).findViewById(R.id.griddelete).performClick();
			gate.countDown();
			TestSupport.waitFor("deleted", () -> ad.getCount() == before - 1);
			// The second dialog is closed without confirming, so only the first delete should take
			// effect.
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
		} finally {
			// Counting down again releases a server thread still waiting if an assertion failed;
			// the original handler is then put back.
			gate.countDown();
			TestSupport.server().on("/User/DeleteCard", own);
		}
		// The row that was left is the one tapped second, so the pending delete removed the post
		// it was asked for.
		assertEquals("后点的帖", text(ad.getView(0, null, g), R.id.gridtitle));
		assertFalse(titles(g, R.id.gridtitle).contains("先删的帖"));
	}

	@Test
	public void eventsTabListsEventsAndOpensThem() throws Exception {
		// Asks the server for the first page of events directly, to compare the tab's rows with it
		// in order.
		JSONArray events = TestSupport.post("/Activity/GetActivitys", "pageIndex", "1", "pageSize", "10")
				.getJSONObject("Data").getJSONArray("List");
		MainActivity a = tab(R.id.huodongimg);
		XListView l = (XListView) a.findViewById(R.id.homehuodonglist);
		ListAdapter ad = next(l, null);
		assertEquals(events.length(), ad.getCount());
		for (int k = 0; k < ad.getCount(); k++) {
			ad.getView(k, null, l).findViewById(R.id.fff).performClick();
			Intent i = started(a);
			assertEquals(HuoDongXiangQingActiVity.class.getName(), i.getComponent().getClassName());
			assertEquals(events.getJSONObject(k).getString("ActivityID"), i.getStringExtra("ActivityID"));
		}
		// Load-more gives a new adapter with the same count, so the second page adds no events.
		MainScreenTest.loadMore(l);
		assertEquals(events.length(), next(l, ad).getCount());
	}
}
