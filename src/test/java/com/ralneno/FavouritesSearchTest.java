/*
 * Tests for the favourites screen and for the search screen, covering both post and user searches.
 * setUp registers a new user c for each test and loads that user's store record into cUser. The
 * static counter n makes every registered phone number distinct. The favourites tests switch
 * Util.TOKEN to a second user who collected c's cards, and call login() again in finally so later
 * tests run as the usual user. item() reads rows as laid-out children after idling the main
 * looper, and the other helpers come from NoticesTest.
 */
package com.ralneno;

import static com.ralneno.NoticesTest.bg;
import static com.ralneno.NoticesTest.card;
import static com.ralneno.NoticesTest.follow;
import static com.ralneno.NoticesTest.list;
import static com.ralneno.NoticesTest.post;
import static com.ralneno.NoticesTest.row;
import static com.ralneno.NoticesTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ralneno.activity.CheckActiVity;
import com.ralneno.activity.ShouCangActiVity;
import com.ralneno.activity.XiangQingActiVity;
import com.ralneno.canshiguanapp.R;
import com.ralneno.utils.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stubserver.Store;

/** Favourites and the search screen (posts and users). */
@RunWith(RobolectricTestRunner.class)
public class FavouritesSearchTest {
	private static int n;
	private String c;
	private Store.User cUser;

	@Before
	public void setUp() {
		TestSupport.login();
		c = user();
		// user() has just post-incremented n, so 600000 + n - 1 is the number it registered: with
		// n at 0 it registers suffix 600000 and leaves n at 1.
		cUser = TestSupport.server().store().userWithPhone("13966" + (600000 + n - 1));
	}

	@After
	public void tearDown() {
		TestSupport.settle();
	}

	private static String user() {
		// n++ gives each registration a new phone number within this run.
		return TestSupport.register("13966" + (600000 + n++), TestSupport.PASSWORD);
	}

	@Test
	public void favouritesOpenRemoveAndEmpty() {
		String c1 = card(c, "收藏一"), c2 = card(c, "收藏二");
		String d = user();
		// The collecting user's id is read back the same way, through the phone just registered.
		String dId = TestSupport.server().store().userWithPhone("13966" + (600000 + n - 1)).id;
		post(d, "/Card/CollectCard", "CardID", c1);
		post(d, "/Card/CollectCard", "CardID", c2);
		// The screen loads favourites for Util.TOKEN, so it is switched to d; finally logs back
		// in.
		Util.TOKEN = d;
		try {
			Activity act = Robolectric.setupActivity(ShouCangActiVity.class);
			ListView list = (ListView) act.findViewById(R.id.list);
			TestSupport.waitFor("favourites", () -> list.getAdapter() != null);
			View r0 = item(list, 0);
			// The card collected last is listed first.
			assertEquals("收藏二", text(r0.findViewById(R.id.msgs)));
			// Tapping a row opens the detail screen with the card's id and a url extra.
			list.performItemClick(r0, 0, 0);
			Intent i = shadowOf(act).getNextStartedActivity();
			assertEquals(XiangQingActiVity.class.getName(), i.getComponent().getClassName());
			assertEquals(c2, i.getStringExtra("CardID"));
			assertEquals("http://203.0.113.1/Upload/seed.png", i.getStringExtra("url"));
			// The long-click listener is called directly; its dialog names the card to delete.
			list.getOnItemLongClickListener().onItemLongClick(list, r0, 0, 0);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("是否删除:收藏二?", shadowOf(dialog).getMessage().toString());
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// The row leaves the list at once, while the server's removal is waited on afterwards.
			assertEquals("收藏一", text(item(list, 0).findViewById(R.id.msgs)));
			TestSupport.waitFor("c2 removed", () -> !collected(c2, dId));
			// The row's delete button also removes the card, both from the list and on the server.
			item(list, 0).findViewById(R.id.delete).performClick();
			assertEquals(0, list.getAdapter().getCount());
			TestSupport.waitFor("c1 removed", () -> !collected(c1, dId));
			// A fresh screen with no favourites shows the empty text.
			Activity empty = Robolectric.setupActivity(ShouCangActiVity.class);
			TestSupport.waitFor("empty text", () -> empty.findViewById(R.id.keyc).getVisibility() == View.VISIBLE);
			assertEquals("您还没有收藏任何帖子", text(empty.findViewById(R.id.tt)));
		} finally {
			TestSupport.login();
		}
	}

	@Test
	public void searchPostsByTitleWord() {
		String card = card(c, "柯基冲浪记");
		Activity act = Robolectric.setupActivity(CheckActiVity.class);
		search(act, "冲浪");
		TestSupport.waitFor("posts", () -> list(act).getAdapter() != null);
		View r0 = row(act, 0);
		assertEquals("柯基冲浪记", text(r0.findViewById(R.id.msgs)));
		assertEquals(cUser.nick, text(r0.findViewById(R.id.username)));
		list(act).performItemClick(r0, 1, 0);
		Intent i = shadowOf(act).getNextStartedActivity();
		assertEquals(card, i.getStringExtra("CardID"));
		assertEquals("http://203.0.113.10/Upload/seed.png", i.getStringExtra("url"));
		// A word that matches nothing produces a toast instead of rows.
		search(act, "没有这个词");
		TestSupport.waitFor("none toast", () -> ShadowToast.showedToast("没有相关的帖子哦"));
	}

	@Test
	public void searchUsersFollowAndUnfollow() {
		post(c, "/User/UpdateInfo", "NickName", "搜索测试员");
		Activity act = Robolectric.setupActivity(CheckActiVity.class);
		// This switches the search to users.
		act.findViewById(R.id.yonghu).performClick();
		search(act, "测试员");
		TestSupport.waitFor("users", () -> list(act).getAdapter() != null);
		assertEquals("搜索测试员", text(row(act, 0).findViewById(R.id.name)));
		// The follow state shows as the button's background, which flips after each tap once the
		// server has answered.
		assertEquals(R.drawable.centent_guanzhu, bg(row(act, 0)));
		row(act, 0).findViewById(R.id.checklist).performClick();
		TestSupport.waitFor("followed", () -> bg(row(act, 0)) == R.drawable.yiguanzhubtn);
		// The follow is checked on the server as well as on screen.
		assertNotNull(follow(Util.USERID, cUser.id));
		row(act, 0).findViewById(R.id.checklist).performClick();
		TestSupport.waitFor("unfollowed", () -> bg(row(act, 0)) == R.drawable.centent_guanzhu);
		assertNull(follow(Util.USERID, cUser.id));
		search(act, "没有这个人");
		TestSupport.waitFor("none toast", () -> ShadowToast.showedToast("没有相关的用户哦"));
	}

	@Test
	public void emptyBoxButtonCloses() {
		Activity act = Robolectric.setupActivity(CheckActiVity.class);
		EditText box = (EditText) act.findViewById(R.id.checkedit);
		box.setText("猫");
		// The button reads 搜索 while the box has text and 取消 when it is empty; tapping it with the
		// box empty closes the screen.
		assertEquals("搜索", text(act.findViewById(R.id.baocun)));
		box.setText("");
		assertEquals("取消", text(act.findViewById(R.id.baocun)));
		act.findViewById(R.id.baocunbtn).performClick();
		assertTrue(act.isFinishing());
	}

	@Test
	public void searchLoadMoreStops() {
		card(c, "柴犬滑板记");
		Activity act = Robolectric.setupActivity(CheckActiVity.class);
		search(act, "滑板");
		TestSupport.waitFor("posts", () -> list(act).getAdapter() != null);
		// The first load-more succeeds; the next two fail, first with an error code and then with
		// the backend down, and the footer must return to idle each time.
		DraftsTest.loadMore(list(act));
		Runnable undo = TestSupport.answer("/Card/SearchCard", "101");
		try {
			DraftsTest.loadMore(list(act));
			assertTrue(ShadowToast.showedToast("拉取失败"));
			TestSupport.backendDown(true);
			DraftsTest.loadMore(list(act));
			assertTrue(ShadowToast.showedToast("当前网络不可用"));
		} finally {
			// Both overrides are undone in finally, even if an assertion fails.
			TestSupport.backendDown(false);
			undo.run();
		}
	}

	@Test
	public void favouritesCancelledDeleteStillOpens() {
		String d = user();
		post(d, "/Card/CollectCard", "CardID", card(c, "收藏三"));
		Util.TOKEN = d;
		try {
			Activity act = Robolectric.setupActivity(ShouCangActiVity.class);
			ListView list = (ListView) act.findViewById(R.id.list);
			TestSupport.waitFor("favourites", () -> list.getAdapter() != null);
			list.getOnItemLongClickListener().onItemLongClick(list, item(list, 0), 0, 0);
			// Backing out of the delete dialog deletes nothing, and a tap still opens the detail
			// screen.
			ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
			list.performItemClick(item(list, 0), 0, 0);
			assertNotNull(shadowOf(act).getNextStartedActivity());
		} finally {
			TestSupport.login();
		}
	}

	@Test
	public void favouritesOfflineStopsSpinner() {
		TestSupport.backendDown(true);
		try {
			Activity off = Robolectric.setupActivity(ShouCangActiVity.class);
			// With the backend down, the prog5 spinner must be hidden instead of spinning forever.
			TestSupport.waitFor("spinner stopped", () -> off.findViewById(R.id.prog5).getVisibility() == View.GONE);
			assertTrue(ShadowToast.showedToast("数据加载出错,请检查网络!"));
		} finally {
			TestSupport.backendDown(false);
		}
	}

	private static void search(Activity act, String word) {
		((EditText) act.findViewById(R.id.checkedit)).setText(word);
		act.findViewById(R.id.baocunbtn).performClick();
	}

	/**
	 * Returns false if the card is missing too, so a deleted card also counts as not collected.
	 */
	private static boolean collected(String cardId, String uid) {
		for (Store.Card x : TestSupport.server().store().cards()) {
			if (x.id.equals(cardId)) {
				return x.collects.contains(uid);
			}
		}
		return false;
	}

	private static View item(ListView list, int i) {
		// Idling the main looper for 100 ms lets pending list updates lay out before reading;
		// getChildAt returns laid-out children, not adapter positions.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		View v = list.getChildAt(i);
		assertNotNull("row " + i, v);
		return v;
	}
}
