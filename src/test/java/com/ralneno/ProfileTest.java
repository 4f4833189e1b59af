/*
 * Drives the profile screen (CententActiVity) in Robolectric against the stub server and checks
 * its summary, follow button, posts grid, following and fans lists, avatar links, network
 * failures, load-more, late replies and quick repeated actions. The static helpers create extra
 * users, follow through the HTTP API, read follow records from the server store, open a profile
 * and wait for it to load, and locate rows in its lists. setUp logs in and records the viewer's id
 * in me. Each test then changes server state, drives the screen, and compares what the screen
 * shows with the store.
 */
package com.ralneno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralneno.activity.CententActiVity;
import com.ralneno.activity.UserSetActiVity;
import com.ralneno.activity.XiangQingActiVity;
import com.ralneno.canshiguanapp.R;
import com.ralneno.utils.Util;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Profile screen: summary, follow, posts tab, following and fans tabs, avatar links. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	/**
	 * Counter appended to each generated phone number, so two users registered within the same
	 * clock reading still get different phones.
	 */
	private static int users;
	private String me;

	@Before
	public void setUp() {
		// Must run before me is read, since Util.USERID is only the logged-in user's id after
		// login.
		TestSupport.login();
		me = Util.USERID;
	}

	@After
	public void tearDown() {
		TestSupport.settle();
	}

	/** Registers a user with a nickname; answers {id, token}. */
	static String[] user(String nick) {
		// The phone is "1370", then the nanosecond clock mod 10,000,000, then the counter. For
		// example, a clock remainder of 1234567 and counter 0 give "137012345670".
		String token = TestSupport.register("1370" + System.nanoTime() % 10000000L + users++, "pw1234");
		TestSupport.post("/User/UpdateInfo?token=" + token, "NickName", nick, "Signature", nick + "的签名");
		try {
			// Reads the new user's id back from GetSelfInfo. A missing field fails the test as an
			// AssertionError instead of a checked JSON exception.
			return new String[]{TestSupport.post("/User/GetSelfInfo", "token", token).getJSONObject("Data")
					.getJSONObject("User").getString("UserID"), token};
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static void follow(String token, String id, String type) {
		// A reply Code other than "100" fails the test at once, so later steps never run against a
		// follow that did not happen.
		assertEquals("100", TestSupport.post("/User/OptionFollow?token=" + token, "concernedID", id, "optionType", type)
				.optString("Code"));
	}

	static boolean follows(String from, String to) {
		// Checks the server's store directly, so the result does not depend on what the screen
		// shows. It returns true if any record runs from from to to.
		for (Store.Follow f : TestSupport.server().store().follows()) {
			if (f.from.equals(from) && f.to.equals(to)) {
				return true;
			}
		}
		return false;
	}

	/** Opens a profile as the user would reach it and waits for its summary. */
	static CententActiVity open(String cid, String type) {
		// A null type leaves the default tab. The tests show that "guanzhu" selects pager page 2
		// and "fensi" selects page 3.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CententActiVity.class).putExtra("cid", cid)
				.putExtra("viewerid", Util.USERID).putExtra("type", type);
		final CententActiVity a = Robolectric.buildActivity(CententActiVity.class, i).setup().get();
		// The name field reads "昵称" until the summary reply is bound, so any other text means the
		// profile has loaded.
		TestSupport.waitFor("profile", () -> !"昵称".contentEquals(text(a, R.id.myname)));
		return a;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The list's row view of adapter position pos, once it holds n rows. */
	static View row(final Activity a, int listId, final int n, int pos) {
		final AdapterView<?> list = (AdapterView<?>) a.findViewById(listId);
		TestSupport.waitFor("rows", () -> list.getAdapter() != null && rows(list) == n && list.getChildCount() > 0);
		// An XListView adapter holds one extra entry before the rows, so a row's child index is
		// shifted by one. For example, with 5 adapter entries and 3 rows, pos 0 maps to child 1
		// minus the first visible position. For the grid, count equals rows and there is no shift.
		return list.getChildAt(pos + (list.getAdapter().getCount() > rows(list) ? 1 : 0) - list.getFirstVisiblePosition());
	}

	static int rows(AdapterView<?> list) {
		int c = list.getAdapter().getCount();
		// An XListView adapter counts two entries that are not data rows: one at position 0 and
		// the load-more footer at the last position. For example, 5 entries hold 3 rows.
		return list instanceof com.ralneno.views.XListView ? c - 2 : c;
	}

	static int bg(View v) {
		// Compares resource ids rather than drawables. The shadow records which drawable resource
		// the background was created from.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	static Intent started(Activity a, Class<?> c) {
		// Takes the intent off the shadow's queue, so each started activity can be checked only
		// once. A null result fails with a NullPointerException.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void ownProfileShowsSummaryAndEdit() {
		// The name and signature are set on the server before opening, so the summary must come
		// from the server and not from cached values.
		TestSupport.post("/User/UpdateInfo?token=" + Util.TOKEN, "NickName", "主人", "Signature", "爱猫");
		CententActiVity a = open(me, null);
		assertEquals("主人", text(a, R.id.myname));
		assertEquals("爱猫", text(a, R.id.myshuoming));
		for (int id : new int[]{R.id.tznum, R.id.cwnum, R.id.gznum, R.id.fsnum}) {
			assertTrue(text(a, id).matches("\\d+"));
		}
		// On one's own profile the sixinrela view is hidden and the edit button xiugaiziliao is
		// shown. The next test checks the reverse on another user's profile.
		assertEquals(View.GONE, a.findViewById(R.id.sixinrela).getVisibility());
		a.findViewById(R.id.xiugaiziliao).performClick();
		assertEquals("1", started(a, UserSetActiVity.class).getStringExtra("type"));
	}

	@Test
	public void followFromOthersProfileRaisesFans() {
		String[] b = user("小白");
		CententActiVity a = open(b[0], null);
		assertEquals("小白", text(a, R.id.myname));
		assertEquals(View.GONE, a.findViewById(R.id.xiugaiziliao).getVisibility());
		// A newly registered user starts with no fans, so the count check after following is
		// exact.
		assertEquals("0", text(a, R.id.fsnum));
		a.findViewById(R.id.meguanzhu).performClick();
		// The button's background changes straight after the click. The store is then checked
		// separately to confirm the follow reached the server.
		assertEquals(R.drawable.centent_yiguanzhu, bg(a.findViewById(R.id.meguanzhu)));
		TestSupport.waitFor("follow", () -> follows(me, b[0]));
		// A fresh profile screen reloads the counts from the server, so "1" proves the server
		// counted the follow.
		assertEquals("1", text(open(b[0], null), R.id.fsnum));
	}

	@Test
	public void typeExtraOpensTab() {
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) open(me, "guanzhu").findViewById(R.id.pager);
		assertEquals(2, pager.getCurrentItem());
		assertEquals(3, ((android.support.v4.view.ViewPager) open(me, "fensi").findViewById(R.id.pager)).getCurrentItem());
	}

	@Test
	public void postsTabListsOpensAndDeletesOwnPost() throws Exception {
		JSONObject r = TestSupport.post("/Card/ADPublishCard?token=" + Util.TOKEN, "Title", "我的帖子", "TypeID", "1",
				"ContentModels", "[{\"ContentType\":\"1\",\"Content\":\"正文\",\"Desc\":\"\"}]");
		String cardId = r.getJSONObject("Data").getString("CardID");
		CententActiVity a = open(me, null);
		int n = Integer.parseInt(text(a, R.id.tznum));
		// The newest post is expected at position 0, which is why the title of row 0 is checked
		// against the post just published.
		View cell = row(a, R.id.tiezigrid, n, 0);
		assertEquals("我的帖子", ((TextView) cell.findViewById(R.id.gridtitle)).getText().toString());
		AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.tiezigrid);
		// Item clicks start the post detail screen, carrying the card's id in the CardID extra.
		grid.performItemClick(cell, 0, 0);
		assertEquals(cardId, started(a, XiangQingActiVity.class).getStringExtra("CardID"));
		cell.findViewById(R.id.griddelete).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否删除该帖子?", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Waits for the adapter to shrink by exactly one row before reading the toast, so the
		// toast checked is the delete reply's.
		TestSupport.waitFor("deleted", () -> grid.getAdapter().getCount() == n - 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		for (Store.Card c : TestSupport.server().store().cards()) {
			assertTrue(!c.id.equals(cardId));
		}
	}

	@Test
	public void ownFollowingTabUnfollowRemovesRow() {
		String[] c = user("小黑");
		// A new follow is expected to head the following list, since row 0 is checked for 小黑.
		follow(Util.TOKEN, c[0], "1");
		CententActiVity a = open(me, "guanzhu");
		int n = Integer.parseInt(text(a, R.id.gznum));
		View row = row(a, R.id.guanzhulist, n, 0);
		assertEquals("小黑", ((TextView) row.findViewById(R.id.name)).getText().toString());
		row.findViewById(R.id.checklist).performClick();
		AdapterView<?> list = (AdapterView<?>) a.findViewById(R.id.guanzhulist);
		// rows() excludes the two non-data entries, so n - 1 means exactly one row went.
		TestSupport.waitFor("removed", () -> rows(list) == n - 1);
		assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
		assertTrue(!follows(me, c[0]));
	}

	@Test
	public void othersFollowingTabFollowAndUnfollow() {
		String[] b = user("阿花"), c = user("阿草");
		follow(b[1], c[0], "1");
		CententActiVity a = open(b[0], "guanzhu");
		View row = row(a, R.id.guanzhulist, 1, 0);
		// The viewer does not yet follow c, so the button shows centent_guanzhu even though b
		// follows c.
		assertEquals(R.drawable.centent_guanzhu, bg(row.findViewById(R.id.checklist)));
		row.findViewById(R.id.checklist).performClick();
		// The row is looked up again inside the condition, because the list may rebuild its views
		// after the reply and the old row view would keep stale state.
		TestSupport.waitFor("followed", () -> follows(me, c[0])
				&& bg(row(a, R.id.guanzhulist, 1, 0).findViewById(R.id.checklist)) == R.drawable.yiguanzhus);
		row(a, R.id.guanzhulist, 1, 0).findViewById(R.id.checklist).performClick();
		TestSupport.waitFor("unfollowed", () -> !follows(me, c[0])
				&& bg(row(a, R.id.guanzhulist, 1, 0).findViewById(R.id.checklist)) == R.drawable.centent_guanzhu);
	}

	@Test
	public void ownFansTabFollowBackMakesMutual() {
		String[] d = user("粉丝甲");
		follow(d[1], me, "1");
		CententActiVity a = open(me, "fensi");
		int n = Integer.parseInt(text(a, R.id.fsnum));
		View row = row(a, R.id.fensilist, n, 0);
		assertEquals("粉丝甲", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals(R.drawable.centent_guanzhu, bg(row.findViewById(R.id.checklist)));
		row.findViewById(R.id.checklist).performClick();
		TestSupport.waitFor("mutual", () -> follows(me, d[0])
				&& bg(row(a, R.id.fensilist, n, 0).findViewById(R.id.checklist)) == R.drawable.centen_hexiangguanzhu);
	}

	@Test
	public void othersFansTabFollowAndUnfollow() {
		String[] b = user("阿狸"), e = user("阿狸的粉");
		follow(e[1], b[0], "1");
		CententActiVity a = open(b[0], "fensi");
		row(a, R.id.fensilist, 1, 0).findViewById(R.id.checklist).performClick();
		TestSupport.waitFor("followed", () -> follows(me, e[0])
				&& bg(row(a, R.id.fensilist, 1, 0).findViewById(R.id.checklist)) == R.drawable.yiguanzhubtn);
		row(a, R.id.fensilist, 1, 0).findViewById(R.id.checklist).performClick();
		TestSupport.waitFor("unfollowed", () -> !follows(me, e[0])
				&& bg(row(a, R.id.fensilist, 1, 0).findViewById(R.id.checklist)) == R.drawable.centent_guanzhu);
	}

	@Test
	public void avatarOpensThatUsersProfile() {
		String[] b = user("阿猫"), f = user("阿狗");
		follow(f[1], b[0], "1");
		CententActiVity a = open(b[0], "fensi");
		row(a, R.id.fensilist, 1, 0).findViewById(R.id.rdimg).performClick();
		// The avatar opens a profile whose cid is the fan's id. The last line opens that profile
		// to check it loads the fan's name.
		Intent i = started(a, CententActiVity.class);
		assertEquals(f[0], i.getStringExtra("cid"));
		assertEquals("阿狗", text(open(f[0], null), R.id.myname));
	}

	/** Tab loads that fail on the network stop their spinners and say so, on others' profiles and one's own. */
	@Test
	public void tabSpinnersStopWhenBackendDown() {
		String[] b = user("断网");
		// Runs the same failure checks on another user's profile and then on one's own.
		for (String cid : new String[]{b[0], me}) {
			// The backend is taken down before the activity is built, so every tab's first load
			// fails. The finally block brings it back even when an assertion fails, so later tests
			// see a working server.
			TestSupport.backendDown(true);
			try {
				Intent i = new Intent(RuntimeEnvironment.getApplication(), CententActiVity.class).putExtra("cid", cid)
						.putExtra("viewerid", me);
				CententActiVity a = Robolectric.buildActivity(CententActiVity.class, i).setup().get();
				// prog6 and prog9 are the spinners of the first tab load. After the fensi tab is
				// clicked, prog7 and prog8 must also stop.
				stopped(a, R.id.prog6, R.id.prog9);
				a.findViewById(R.id.fensi).performClick();
				stopped(a, R.id.prog7, R.id.prog8);
			} finally {
				TestSupport.backendDown(false);
			}
		}
	}

	static void stopped(Activity a, int... spinners) {
		for (int id : spinners) {
			// Waits for each spinner to become GONE, using its resource name as the label. A null
			// view keeps waiting instead of throwing.
			TestSupport.waitFor(a.getResources().getResourceEntryName(id), () -> a.findViewById(id) != null && a.findViewById(id).getVisibility() == View.GONE);
		}
		// Only the latest toast is checked, so at least one failing load must have shown the
		// failure text.
		assertEquals("拉取数据失败", ShadowToast.getTextOfLatestToast());
	}

	/** Load-more on one's fans and following asks for page 2 and keeps the rows; a failed one stops. */
	@Test
	public void loadMoreAsksNextPage() {
		String[] d = user("翻页");
		// The two follows give both of my lists at least one row, so each has a row and a
		// load-more footer.
		follow(d[1], me, "1");
		follow(Util.TOKEN, d[0], "1");
		java.util.List<String> asked = new java.util.ArrayList<String>();
		stubserver.StubServer s = TestSupport.server();
		String[] paths = {"/User/GetFans", "/User/GetFollows"};
		stubserver.StubServer.Handler[] own = {s.handler(paths[0]), s.handler(paths[1])};
		for (int k = 0; k < 2; k++) {
			final int j = k;
			// Wraps each original handler, recording the path plus the pageIndex parameter and
			// then delegating, so replies stay real while requests are logged.
			s.on(paths[k], r -> {
				asked.add(paths[j] + r.param("pageIndex"));
				return own[j].handle(r);
			});
		}
		try {
			CententActiVity a = open(me, "fensi");
			int[][] lists = {{R.id.fensilist, Integer.parseInt(text(a, R.id.fsnum))}, {R.id.guanzhulist, Integer.parseInt(text(a, R.id.gznum))}};
			for (int k = 0; k < 2; k++) {
				row(a, lists[k][0], lists[k][1], 0);
				AdapterView<?> list = (AdapterView<?>) a.findViewById(lists[k][0]);
				// The last adapter entry of an XListView is the load-more footer, so clicking it
				// asks for the next page.
				TextView more = (TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, null);
				more.performClick();
				String p2 = paths[k] + "2";
				// The footer text returns to "点击加载更多" once the request ends, so the wait needs
				// both the page-2 request and the reset text.
				TestSupport.waitFor(p2, () -> asked.contains(p2) && "点击加载更多".contentEquals(more.getText()));
				// Page 2 adds nothing here, and the existing rows must not be cleared.
				assertEquals(lists[k][1], rows(list));
				TestSupport.backendDown(true);
				try {
					// With the backend down the load-more fails. The footer must still return to
					// its idle text rather than stay loading.
					more.performClick();
					TestSupport.waitFor("load-more stops", () -> "点击加载更多".contentEquals(more.getText()));
				} finally {
					TestSupport.backendDown(false);
				}
			}
		} finally {
			// Puts back the original handlers even if the test fails, so other tests see unwrapped
			// endpoints.
			s.on(paths[0], own[0]);
			s.on(paths[1], own[1]);
		}
	}

	/** Replies that come after the profile was left do nothing (the tabs are gone with it). */
	@Test
	public void lateRepliesAfterLeaving() {
		String[] paths = {"/User/GetUserCard", "/Pet/GetAllPetByUserID", "/User/GetFans", "/User/GetFollows"};
		stubserver.StubServer s = TestSupport.server();
		stubserver.StubServer.Handler[] own = new stubserver.StubServer.Handler[paths.length];
		java.util.concurrent.atomic.AtomicInteger answered = new java.util.concurrent.atomic.AtomicInteger();
		java.util.concurrent.CountDownLatch left = new java.util.concurrent.CountDownLatch(1);
		for (int k = 0; k < paths.length; k++) {
			own[k] = s.handler(paths[k]);
			// Every reply for these paths is held until the activities are destroyed, and is then
			// a failure reply with Code "0" and null data.
			s.on(paths[k], r -> {
				// The 20-second limit keeps the server thread from hanging if the latch is never
				// counted down.
				left.await(20, java.util.concurrent.TimeUnit.SECONDS);
				answered.incrementAndGet();
				return new stubserver.StubServer.Reply("0", "拉取失败", null);
			});
		}
		try {
			for (String type : new String[]{null, "fensi"}) {
				Intent i = new Intent(RuntimeEnvironment.getApplication(), CententActiVity.class).putExtra("cid", me)
						.putExtra("viewerid", me).putExtra("type", type);
				// Opens both the default tab and the fans tab, then tears each down at once, so
				// their requests are still waiting on the latch.
				Robolectric.buildActivity(CententActiVity.class, i).setup().pause().stop().destroy();
			}
			left.countDown();
			// Waits for at least four replies, then a further 1.5 seconds so the late replies
			// reach the destroyed screens. The test passes if none of this throws.
			TestSupport.waitFor("requests", () -> answered.get() >= paths.length);
			long end = System.currentTimeMillis() + 1500;
			TestSupport.waitFor("replies", () -> System.currentTimeMillis() > end);
		} finally {
			// Counting down again releases any held handler when the try block failed before
			// reaching the first countDown.
			left.countDown();
			for (int k = 0; k < paths.length; k++) {
				s.on(paths[k], own[k]);
			}
		}
	}

	/** Unfollowing two rows of one's following list before the first reply removes those two rows. */
	@Test
	public void twoQuickUnfollowsRemoveTheirRows() {
		// Two fresh follows give the following list at least two rows.
		follow(Util.TOKEN, user("快甲")[0], "1");
		follow(Util.TOKEN, user("快乙")[0], "1");
		CententActiVity a = open(me, "guanzhu");
		int n = Integer.parseInt(text(a, R.id.gznum));
		View r0 = row(a, R.id.guanzhulist, n, 0), r1 = row(a, R.id.guanzhulist, n, 1);
		String[] gone = {name(r0), name(r1)};
		// Both clicks happen before any reply arrives, so the second click runs while the first
		// row is still in the list.
		r0.findViewById(R.id.checklist).performClick();
		r1.findViewById(R.id.checklist).performClick();
		AdapterView<?> list = (AdapterView<?>) a.findViewById(R.id.guanzhulist);
		TestSupport.waitFor("removed", () -> rows(list) == n - 2);
		// Starts at 1 because adapter position 0 of the XListView is not a data row, and ends at n
		// - 2, the last remaining row.
		for (int k = 1; k <= n - 2; k++) {
			String left = name(list.getAdapter().getView(k, null, null));
			assertTrue(!left.equals(gone[0]) && !left.equals(gone[1]));
		}
	}

	static String name(View row) {
		return ((TextView) row.findViewById(R.id.name)).getText().toString();
	}

	/** Two posts deleted one after the other before the first reply both go; a coverless cell shows no old cover. */
	@Test
	public void postsTabTwoDeletesAndCoverlessCell() throws Exception {
		// One post is published with a cover through PostDetailTest.publish and one with text
		// only, so the grid holds both kinds of cell.
		String withCover = PostDetailTest.publish(Util.TOKEN, "有图的帖"), plain = TestSupport.post("/Card/ADPublishCard?token="
				+ Util.TOKEN, "Title", "无图的帖", "TypeID", "1", "ContentModels", "[{\"ContentType\":\"1\",\"Content\":\"字\",\"Desc\":\"\"}]")
				.getJSONObject("Data").getString("CardID");
		CententActiVity a = open(me, null);
		int n = Integer.parseInt(text(a, R.id.tznum));
		row(a, R.id.tiezigrid, n, 0);
		AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.tiezigrid);
		int[] at = new int[2];
		// Finds the adapter positions of the two posts by title. A title that is not found leaves
		// its position at 0.
		for (int k = 0; k < n; k++) {
			String t = ((com.ralneno.model.MyTieZiModel.list) grid.getAdapter().getItem(k)).getTitle();
			at[0] = "有图的帖".equals(t) ? k : at[0];
			at[1] = "无图的帖".equals(t) ? k : at[1];
		}
		// Passes the cover post's cell as convertView for the coverless post. The image view must
		// then be empty, which means a recycled cell drops the earlier cover.
		View cell = grid.getAdapter().getView(at[1], grid.getAdapter().getView(at[0], null, grid), grid);
		org.junit.Assert.assertNull(((android.widget.ImageView) cell.findViewById(R.id.gridtiemimg)).getDrawable());
		// Sorted so the lower position is deleted first. Both delete confirmations are clicked
		// before any reply is waited on.
		java.util.Arrays.sort(at);
		for (int k : at) {
			grid.getAdapter().getView(k, null, grid).findViewById(R.id.griddelete).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}
		// Waits for both removals. The store check and the remaining titles then show that each of
		// the two posts is gone from the server and from the grid.
		TestSupport.waitFor("both deleted", () -> grid.getAdapter().getCount() == n - 2);
		for (Store.Card c : TestSupport.server().store().cards()) {
			assertTrue(!c.id.equals(withCover) && !c.id.equals(plain));
		}
		for (int k = 0; k < n - 2; k++) {
			String t = ((com.ralneno.model.MyTieZiModel.list) grid.getAdapter().getItem(k)).getTitle();
			assertTrue(!t.equals("有图的帖") && !t.equals("无图的帖"));
		}
	}
}
