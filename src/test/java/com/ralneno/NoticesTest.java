/*
 * Robolectric tests for the notice centre, the four notice lists (likes, comments, fans, system)
 * and the push click-through, run as the logged-in user A. Each test gets a freshly registered
 * user B. Tests seed notices through B's real actions on the stub server, such as likes, comments
 * and follows, before opening a screen. They then read laid-out rows and started intents, and
 * check the store for read flags, comments and follows. Shared helpers wait on the list footer,
 * launch a list screen with a noticeType extra, and post with a token in the query while asserting
 * success Code "100".
 */
package com.ralneno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralneno.activity.CententActiVity;
import com.ralneno.activity.HuoDongXiangQingActiVity;
import com.ralneno.activity.NewFenSiActiVity;
import com.ralneno.activity.NewLikeActiVity;
import com.ralneno.activity.NewMsgActiVity;
import com.ralneno.activity.NewTongZhiActiVity;
import com.ralneno.activity.TongZhiActiVity;
import com.ralneno.activity.XiangQingActiVity;
import com.ralneno.canshiguanapp.MainActivity;
import com.ralneno.canshiguanapp.PushDemoReceiver;
import com.ralneno.canshiguanapp.R;
import com.ralneno.utils.Util;
import com.ralneno.views.XListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubserver.Store;
import stubserver.StubServer;

/** The notice centre, its four lists and the push click-through, as the logged-in user A. */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {
	/**
	 * Grows with each test so every setUp registers a new phone; n = 0 gives 13955500000.
	 */
	private static int n;
	/**
	 * a and b are tokens; bId and bNick are B's store id and nickname, which rows and profile
	 * links should show.
	 */
	private String a, b, bId, bNick;

	@After
	public void tearDown() {
		TestSupport.closeMain();
	}

	@Before
	public void setUp() {
		// The tests then use Util.USERID as A's id, for B's follows and replies.
		a = TestSupport.login();
		String phone = "13955" + (500000 + n++);
		b = TestSupport.register(phone, TestSupport.PASSWORD);
		Store.User u = TestSupport.server().store().userWithPhone(phone);
		bId = u.id;
		bNick = u.nick;
	}

	@Test
	public void centreShowsUnreadCountsAndOpensLists() {
		// Clears the like, comment and fan notices, so the centre shows exactly the one of each
		// that B makes next.
		for (String t : new String[]{"3", "4", "5"}) {
			post(a, "/Notice/UpdateAllNoticeByNoticeType", "noticeType", t);
		}
		String card = card(a, "我家狗狗");
		post(b, "/Card/AddCardLike", "CardID", card);
		// Comment content is sent URL-encoded.
		post(b, "/Card/PublishCardComment", "CardID", card, "Content", enc("好可爱"));
		post(b, "/User/OptionFollow", "concernedID", Util.USERID, "optionType", "1");
		Activity main = TestSupport.openMain().get();
		TestSupport.waitFor("badge", () -> main.findViewById(R.id.jiaobiao2).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, main.findViewById(R.id.jiaobiao).getVisibility());
		ActivityController<TongZhiActiVity> c = Robolectric.buildActivity(TongZhiActiVity.class).setup();
		Activity act = c.get();
		TestSupport.waitFor("counts", () -> "1".equals(text(act.findViewById(R.id.fensiid))));
		assertEquals("1", text(act.findViewById(R.id.zanid)));
		assertEquals("1", text(act.findViewById(R.id.pinglunid)));
		act.findViewById(R.id.newfensi).performClick();
		Intent i = shadowOf(act).getNextStartedActivity();
		assertEquals(NewFenSiActiVity.class.getName(), i.getComponent().getClassName());
		assertEquals("5", i.getStringExtra("noticeType"));
		// back from the fans list, all read: its badge is cleared, the others stay
		post(a, "/Notice/UpdateAllNoticeByNoticeType", "noticeType", "5");
		// Cycling the lifecycle back to resumed makes the centre reload its counts, as if
		// returning from the fans list.
		c.pause().stop().restart().start().resume();
		TestSupport.waitFor("fans badge cleared", () -> "".equals(text(act.findViewById(R.id.fensiid))));
		// With the fans count at zero, the badge background is removed too.
		assertNull(act.findViewById(R.id.fslyt).getBackground());
		assertEquals("1", text(act.findViewById(R.id.zanid)));
	}

	/** Each list: a failed load stops; load-more adds the next page; a refused or failed page stops the footer. */
	@Test
	public void listsLoadNextPagesAndStopOnFailure() {
		Object[][] screens = {{NewLikeActiVity.class, "/Notice/GetNewLilke"}, {NewMsgActiVity.class, "/Notice/GetNewComment"},
				{NewFenSiActiVity.class, "/Notice/GetNewFans"}, {NewTongZhiActiVity.class, "/Notice/GetSys"}};
		for (Object[] sc : screens) {
			String path = (String) sc[1];
			StubServer.Handler own = TestSupport.server().handler(path);
			// Each screen's path is replaced with a handler that serves one row on pages 1 and 2,
			// refuses page 3 with Code "101", and returns an empty list beyond that.
			TestSupport.server().on(path, r -> {
				// pageIndex falls back to 1 when the request omits it.
				int p = r.intParam("pageIndex", 1);
				if (p == 3) {
					return new StubServer.Reply("101", "拉取失败", null);
				}
				Map<String, Object> row = new HashMap<String, Object>(), data = new HashMap<String, Object>();
				for (String k : "ActionUserID UserType IsMutualConcern ServiceType ServiceID CreateTimeStamp NoticeUserID".split(" ")) {
					row.put(k, "1");
				}
				row.put("HeadImg", "");
				for (String k : "NickName Title Content".split(" ")) {
					row.put(k, "n" + p);
				}
				data.put("List", p <= 2 ? Collections.singletonList(row) : Collections.emptyList());
				return data;
			});
			try {
				TestSupport.backendDown(true);
				// Launched while the backend is down, so the first load must stop the spinner and
				// show the network toast.
				Activity act = Robolectric.buildActivity(((Class<?>) sc[0]).asSubclass(Activity.class),
						new Intent().putExtra("noticeType", "1")).setup().get();
				TestSupport.waitFor("spinner stops", () -> act.findViewById(R.id.prognewzan).getVisibility() == View.GONE);
				assertEquals("数据加载出错,请检查网络!", ShadowToast.getTextOfLatestToast());
				TestSupport.backendDown(false);
				((XListView.IXListViewListener) act).onRefresh();
				// Count 3 is the header, one row and the footer; later checks subtract 2 for the
				// same reason.
				TestSupport.waitFor("page 1", () -> list(act).getAdapter() != null && list(act).getAdapter().getCount() == 3);
				more(act, "page 2");
				assertEquals(2, list(act).getAdapter().getCount() - 2);
				// The refused page 3 and the unreachable load both end the footer's loading
				// without adding rows.
				more(act, "refused page 3");
				TestSupport.backendDown(true);
				more(act, "unreachable page");
				assertEquals(2, list(act).getAdapter().getCount() - 2);
			} finally {
				TestSupport.backendDown(false);
				// Puts the original handler back before the next screen.
				TestSupport.server().on(path, own);
			}
		}
	}

	@Test
	public void likesNewestFirstMarkReadAndOpenPostAndProfile() {
		String c1 = card(a, "第一帖"), c2 = card(a, "第二帖");
		post(b, "/Card/AddCardLike", "CardID", c1);
		post(b, "/Card/AddCardLike", "CardID", c2);
		// Newest first: B liked the second post last, so it is row 0.
		Activity act = launch(NewLikeActiVity.class, "3");
		View row = row(act, 0);
		assertEquals("第二帖", text(row.findViewById(R.id.pinglun)));
		assertEquals(bNick, text(row.findViewById(R.id.plusername)));
		assertEquals("赞了你的帖子", text(row.findViewById(R.id.plneirong)));
		assertEquals("第一帖", text(row(act, 1).findViewById(R.id.pinglun)));
		TestSupport.waitFor("marked read", () -> unread("3") == 0);
		// Position 1 because the list's header takes position 0.
		list(act).performItemClick(row, 1, 0);
		Intent i = shadowOf(act).getNextStartedActivity();
		assertEquals(XiangQingActiVity.class.getName(), i.getComponent().getClassName());
		assertEquals(c2, i.getStringExtra("CardID"));
		row.findViewById(R.id.userimg).performClick();
		i = shadowOf(act).getNextStartedActivity();
		assertEquals(CententActiVity.class.getName(), i.getComponent().getClassName());
		assertEquals(bId, i.getStringExtra("cid"));
	}

	@Test
	public void replyToCommentsOnPostAndEvent() {
		String card = card(a, "求助帖");
		post(b, "/Card/PublishCardComment", "CardID", card, "Content", enc("我来帮你"));
		// B comments on A's post; on the first event, A comments and B replies to A, so both a
		// post and an event notice exist.
		String event = activity();
		post(a, "/Activity/PublishActivityComment", "ActivityID", event, "Content", enc("报名"));
		post(b, "/Activity/PublishActivityComment", "ActivityID", event, "Content", enc("一起"), "BrreplyUserID", Util.USERID);
		Activity act = launch(NewMsgActiVity.class, "4");
		// The event reply is newer, so it is row 0 and the post comment is row 1.
		assertEquals("一起", text(row(act, 0).findViewById(R.id.plneirong)));
		assertEquals("求助帖", text(row(act, 1).findViewById(R.id.pinglun)));
		assertEquals("我来帮你", text(row(act, 1).findViewById(R.id.plneirong)));
		// An empty reply only shows a toast; the filled one is stored URL-encoded as a reply to B
		// on the post.
		reply(act, 1, "");
		TestSupport.waitFor("empty reply toast", () -> ShadowToast.showedToast("请填写评论内容"));
		reply(act, 1, "谢谢");
		TestSupport.waitFor("reply toast", () -> ShadowToast.showedToast("评论成功"));
		Store.Comment cm = lastComment();
		assertEquals(card, cm.cardId);
		assertEquals(bId, cm.replyUserId);
		assertEquals(enc("谢谢"), cm.content);
		// Replying to row 0 must land on the event, again addressed to B.
		reply(act, 0, "见");
		TestSupport.waitFor("event reply", () -> event.equals(lastComment().activityId));
		assertEquals(bId, lastComment().replyUserId);
	}

	@Test
	public void fansFollowBackAndUnfollow() {
		post(b, "/User/OptionFollow", "concernedID", Util.USERID, "optionType", "1");
		Activity act = launch(NewFenSiActiVity.class, "5");
		assertEquals("新粉丝", text(act.findViewById(R.id.newzan)));
		assertEquals(bNick, text(row(act, 0).findViewById(R.id.name)));
		// centent_guanzhu is the not-yet-following state; centen_hexiangguanzhu is the mutual one
		// after following back.
		assertEquals(R.drawable.centent_guanzhu, bg(row(act, 0)));
		more(act, "no second page"); // the follow's reload still shows page 1
		// Each tap toggles A's follow of B, which is checked both in the button drawable and in
		// the store.
		row(act, 0).findViewById(R.id.checklist).performClick();
		TestSupport.waitFor("mutual", () -> bg(row(act, 0)) == R.drawable.centen_hexiangguanzhu);
		assertNotNull(follow(Util.USERID, bId));
		row(act, 0).findViewById(R.id.checklist).performClick();
		TestSupport.waitFor("unfollowed", () -> bg(row(act, 0)) == R.drawable.centent_guanzhu);
		assertNull(follow(Util.USERID, bId));
	}

	@Test
	public void systemNoticesListTheSeededOnes() {
		Activity act = launch(NewTongZhiActiVity.class, "1");
		assertEquals("系统通知", text(act.findViewById(R.id.newzan)));
		// Two seeded system notices between the header and the footer.
		assertEquals(2, list(act).getAdapter().getCount() - 2);
		assertEquals("欢迎加入铲屎官", text(row(act, 0).findViewById(R.id.plusername)));
		assertEquals("欢迎来到铲屎官社区，快去发布你的第一篇帖子吧！", text(row(act, 0).findViewById(R.id.plneirong)));
		assertEquals("社区公约", text(row(act, 1).findViewById(R.id.plusername)));
		TestSupport.waitFor("marked read", () -> unread("1") == 0);
		// each opens what it names: the seeded post, then the seeded event
		Class<?>[] screens = {XiangQingActiVity.class, HuoDongXiangQingActiVity.class};
		int[] views = {R.id.tiezititle, R.id.headtext};
		String[] texts = {"欢迎来到铲屎官社区", "活动期间晒出你家萌宠"};
		for (int i = 0; i < 2; i++) {
			list(act).performItemClick(row(act, i), i + 1, 0);
			Intent it = shadowOf(act).getNextStartedActivity();
			assertEquals(screens[i].getName(), it.getComponent().getClassName());
			Activity opened = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), it).setup().get();
			final int k = i;
			TestSupport.waitFor(texts[i], () -> text(opened.findViewById(views[k])).startsWith(texts[k]));
		}
	}

	@Test
	public void pushOpensItsScreenOrAsksToLogIn() {
		// Each row holds the push's NoticeType, the screen it must start, and the extra key and
		// value; types 6 and 7 pass ServiceID "9" as a CardID or ActivityID.
		String[][] cases = {{"1", NewTongZhiActiVity.class.getName(), "noticeType", "1"},
				{"3", NewLikeActiVity.class.getName(), "noticeType", "3"}, {"4", NewMsgActiVity.class.getName(), "noticeType", "4"},
				{"5", NewFenSiActiVity.class.getName(), "noticeType", "5"}, {"6", XiangQingActiVity.class.getName(), "CardID", "9"},
				{"7", HuoDongXiangQingActiVity.class.getName(), "ActivityID", "9"}};
		for (String[] c : cases) {
			push(c[0]);
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(c[1], i.getComponent().getClassName());
			assertEquals(c[3], i.getStringExtra(c[2]));
		}
		// With no token, a push shows a toast and starts nothing; finally logs in again so
		// Util.TOKEN is valid for later tests.
		Util.TOKEN = "";
		try {
			push("3");
			assertEquals("\u8bf7\u5148\u767b\u5f55", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		} finally {
			TestSupport.login();
		}
	}

	// ---------------------------------------------------------------- helpers

	/** Taps the list's "点击加载更多" footer and waits until the load stops. */
	private static void more(Activity act, String what) {
		XListView l = list(act);
		// The footer is the last item of the list's adapter.
		TextView footer = (TextView) l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l);
		footer.performClick();
		// The footer text returns to "点击加载更多" whether the load succeeded, was refused or failed,
		// so this waits for any of them.
		TestSupport.waitFor(what, () -> "点击加载更多".equals(text(footer)));
	}

	private static void push(String type) {
		// Builds the extras the receiver reads, an int action and a JSON payload as bytes, and
		// calls onReceive directly.
		Bundle bundle = new Bundle();
		bundle.putInt("action", 10001);
		bundle.putByteArray("payload", ("{\"NoticeType\":\"" + type + "\",\"ServiceID\":\"9\"}").getBytes());
		new PushDemoReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent().putExtras(bundle));
	}

	/** A new post of the user with that token: a line of text and the seeded image. */
	static String card(String token, String title) {
		try {
			return post(token, "/Card/ADPublishCard", "Title", title, "TypeID", "1", "ContentModels",
					"[{\"ContentType\":\"1\",\"Content\":\"hi\"},{\"ContentType\":\"2\",\"Content\":\"/Upload/seed.png\"}]")
					.getJSONObject("Data").getString("CardID");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static String activity() {
		try {
			// Returns the ActivityID of the first event on the first page, asked for with an empty
			// token.
			return post("", "/Activity/GetActivitys").getJSONObject("Data").getJSONArray("List").getJSONObject(0).getString("ActivityID");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static JSONObject post(String token, String path, String... kv) {
		// The token goes in the query string; any Code but "100" fails with the whole reply as the
		// message.
		JSONObject r = TestSupport.post(path + "?token=" + token, kv);
		assertEquals(r.toString(), "100", r.optString("Code"));
		return r;
	}

	static String enc(String s) {
		try {
			return URLEncoder.encode(s, "utf-8");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	private static int unread(String type) {
		int k = 0;
		for (Store.Notice x : TestSupport.server().store().notices()) {
			// Counts A's notices of that type whose read flag is still false.
			k += Util.USERID.equals(x.toUser) && type.equals(x.type) && !x.read ? 1 : 0;
		}
		return k;
	}

	private static Store.Comment lastComment() {
		Store.Comment last = null;
		for (Store.Comment c : TestSupport.server().store().comments()) {
			// The newest comment is the one with the highest numeric id; ids are parsed as ints,
			// and null is returned when there are no comments.
			last = last == null || Integer.parseInt(c.id) > Integer.parseInt(last.id) ? c : last;
		}
		return last;
	}

	static Store.Follow follow(String from, String to) {
		for (Store.Follow f : TestSupport.server().store().follows()) {
			if (f.from.equals(from) && f.to.equals(to)) {
				return f;
			}
		}
		return null;
	}

	static int bg(View row) {
		// The drawable resource the follow button's background was created from, as recorded by
		// Robolectric.
		return shadowOf(row.findViewById(R.id.checklist).getBackground()).getCreatedFromResId();
	}

	private static Activity launch(Class<? extends Activity> c, String type) {
		Activity act = Robolectric.buildActivity(c, new Intent().putExtra("noticeType", type)).setup().get();
		TestSupport.waitFor("list", () -> list(act).getAdapter() != null);
		return act;
	}

	static XListView list(Activity act) {
		// The list screens use either the xuantilist or the checklist id for their XListView.
		return (XListView) act.findViewById(act.findViewById(R.id.xuantilist) != null ? R.id.xuantilist : R.id.checklist);
	}

	/** The laid-out row at index i (after the list's header). */
	static View row(Activity act, int i) {
		// Idles the main looper for 100 ms so the list lays out its rows; getChildAt only sees
		// rows that are laid out.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		View v = list(act).getChildAt(i + 1);
		assertNotNull("row " + i, v);
		return v;
	}

	/** Taps a comment row, picks "回复评论", types the text and confirms. */
	private static void reply(Activity act, int i, String text) {
		list(act).performItemClick(row(act, i), i + 1, 0);
		// Picks the second entry of the row's choice dialog; the latest dialog after that is the
		// input dialog, whose view is the EditText.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText(text);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}
}
