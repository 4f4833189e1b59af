/*
 * Robolectric tests for the post detail screen (XiangQingActiVity) and the all-comments screen
 * (AllMsgActiVity), driven through clicks. setUp logs in and, on first use, registers a second
 * user whose posts the logged-in user views; static fields keep that user for the following tests.
 * Each test publishes a post and comments over HTTP, opens the screen through open(), which waits
 * for the post and its comment rows, then checks toasts, texts, background drawables and the
 * server's Store. row finds a comment row by its exact text and hasText searches a view tree. bg
 * turns a view's background into the drawable resource id it came from.
 */
package com.ralneno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import com.ralneno.activity.AllMsgActiVity;
import com.ralneno.activity.CententActiVity;
import com.ralneno.activity.CheckImageActiVity;
import com.ralneno.activity.XiangQingActiVity;
import com.ralneno.canshiguanapp.R;
import com.ralneno.utils.Util;
import com.umeng.socialize.ShareAction;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import stubserver.Store;

/** The post detail screen and all its comments, driven as a user would. */
@RunWith(RobolectricTestRunner.class)
public class PostDetailTest {
	/**
	 * Shared across tests: the second user's token and id, plus the nickname the detail screen is
	 * expected to show for that user.
	 */
	static String other, otherId, otherNick = "铲屎官0602";
	/**
	 * The controller of the last screen opened by open(), kept so a test can drive the screen's
	 * lifecycle.
	 */
	static ActivityController<XiangQingActiVity> ctl;

	@Before
	public void setUp() throws Exception {
		TestSupport.login();
		// Registration happens only while other is still null; after that, tests reuse the same
		// token and id.
		if (other == null) {
			other = TestSupport.register("13960000602", "secret2");
			// The user id is read from the user's own profile reply, found with the new token.
			otherId = TestSupport.post("/User/GetSelfInfo", "token", other).getJSONObject("Data").getJSONObject("User").getString("UserID");
		}
	}

	@After
	public void tearDown() {
		TestSupport.settle();
	}

	/** A post by the given user: a text block, an image block with a caption, two user labels. */
	static String publish(String token, String title) throws Exception {
		// Builds a post with labels "萌|可爱", a text block reading "正文" plus the title, and an image
		// block captioned "图注". openShowsPostAndViewerState and shareHandsPostToShareSdk assert on
		// exactly these values.
		JSONObject r = TestSupport.post("/Card/ADPublishCard", "token", token, "Title", title, "TypeID", "11", "UserLabels", "萌|可爱",
				"ContentModels", "[{\"ContentType\":\"1\",\"Content\":\"正文" + title + "\",\"Desc\":\"\"},"
						+ "{\"ContentType\":\"2\",\"Content\":\"/Upload/seed.png\",\"Desc\":\"图注\"}]");
		return r.getJSONObject("Data").getString("CardID");
	}

	static void comment(String token, String card, String text) {
		TestSupport.post("/Card/PublishCardComment", "token", token, "CardID", card, "Content", text, "BrreplyUserID", "0");
	}

	static XiangQingActiVity open(String card) {
		// The viewer id is the logged-in user, which is how the screen can tell whether the post
		// is the viewer's own.
		Intent it = new Intent().putExtra("CardID", card).putExtra("id", Util.USERID).putExtra("url", "100");
		ctl = Robolectric.buildActivity(XiangQingActiVity.class, it).setup();
		final XiangQingActiVity a = ctl.get();
		// The wait needs a title and more than two list rows, so every caller posts at least one
		// comment before opening.
		TestSupport.waitFor("post and comments", () -> text(a, R.id.tiezititle).length() > 0 && list(a).getAdapter() != null
				&& list(a).getAdapter().getCount() > 2);
		return a;
	}

	static ListView list(Activity a) {
		// The list id depends on the screen, so row() and the helpers built on it work on both
		// screens.
		return (ListView) a.findViewById(a instanceof AllMsgActiVity ? R.id.xuantilist : R.id.xqlist);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The comment row whose text is exactly s, or null. */
	static View row(Activity a, String s) {
		ListView l = list(a);
		for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
			Object item = l.getAdapter().getItem(i);
			// Null, View and Integer items are not comments, so they are skipped before their rows
			// are built.
			if (item == null || item instanceof View || item instanceof Integer) {
				continue;
			}
			View v = l.getAdapter().getView(i, null, l);
			// Matching uses the whole comment text, so a reply is found by its rendered
			// "回复@nick:text" form.
			if (s.equals(((TextView) v.findViewById(R.id.plneirong)).getText().toString())) {
				return v;
			}
		}
		return null;
	}

	static boolean hasText(ViewGroup g, String s) {
		for (int i = 0; i < g.getChildCount(); i++) {
			View v = g.getChildAt(i);
			// A depth-first search that matches when a TextView contains s, not only when its text
			// equals it.
			if (v instanceof TextView && ((TextView) v).getText().toString().contains(s) || v instanceof ViewGroup && hasText((ViewGroup) v, s)) {
				return true;
			}
		}
		return false;
	}

	/** Types into the comment field (Robolectric's getCurrentFocus is the field the test sets). */
	static void type(Activity a, String s) {
		TextView e = (TextView) a.findViewById(R.id.pinglunedit);
		// Focus is set before the text, so the screen reads its input from the focused field.
		shadowOf(a).setCurrentFocus(e);
		e.setText(s);
	}

	static int bg(View v) {
		// 0 means no background, which is how tests check that a like icon is unset.
		return v.getBackground() == null ? 0 : shadowOf(v.getBackground()).getCreatedFromResId();
	}

	static Store store() {
		return TestSupport.server().store();
	}

	static Store.Card card(String id) {
		for (Store.Card c : store().cards()) {
			if (c.id.equals(id)) {
				return c;
			}
		}
		return null;
	}

	@Test
	public void openShowsPostAndViewerState() throws Exception {
		String card = publish(other, "看帖");
		comment(other, card, "first");
		XiangQingActiVity a = open(card);
		assertEquals(otherNick, text(a, R.id.username));
		// Asserts one view, one comment and no likes for a freshly published post.
		assertEquals("1", text(a, R.id.kantext));
		assertEquals("1", text(a, R.id.pingtext));
		assertEquals("0", text(a, R.id.zantext));
		ViewGroup line = (ViewGroup) a.findViewById(R.id.line);
		assertTrue(hasText(line, "正文看帖"));
		assertTrue(hasText(line, "图注"));
		assertTrue(hasText((ViewGroup) a.findViewById(R.id.biaoqianlyt), "可爱"));
		// Util.imgs holds the image block's path as a full URL on the server.
		assertEquals("http://203.0.113.10/Upload/seed.png", Util.imgs.get(0));
		assertEquals(View.VISIBLE, a.findViewById(R.id.appguanzhu).getVisibility());
		// A post by someone else shows the follow button in its not-followed state.
		assertEquals(R.drawable.guanzhubtn, bg(a.findViewById(R.id.appguanzhu)));
		assertEquals(0, bg(a.findViewById(R.id.dianzanshuliangimg)));
		// the viewer's like and collect state, and the author's own view without a follow button
		TestSupport.post("/Card/AddCardLike", "token", Util.TOKEN, "CardID", card);
		TestSupport.post("/Card/CollectCard", "token", Util.TOKEN, "CardID", card);
		a = open(card);
		assertEquals(R.drawable.like, bg(a.findViewById(R.id.dianzanshuliangimg)));
		assertEquals(R.drawable.shoucang_true, bg(a.findViewById(R.id.shoucangicon)));
		String mine = publish(Util.TOKEN, "我的帖");
		// The own post also needs a comment to satisfy open()'s wait; it is used to show that the
		// follow button is hidden.
		comment(other, mine, "x");
		assertEquals(View.GONE, open(mine).findViewById(R.id.appguanzhu).getVisibility());
	}

	@Test
	public void tapImageOpensViewerOnIt() throws Exception {
		String card = TestSupport.post("/Card/ADPublishCard", "token", other, "Title", "两图帖", "TypeID", "11", "ContentModels",
				"[{\"ContentType\":\"2\",\"Content\":\"/Upload/seed.png\"},{\"ContentType\":\"2\",\"Content\":\"/Upload/seed.png\"}]")
				.getJSONObject("Data").getString("CardID");
		comment(other, card, "img");
		XiangQingActiVity a = open(card);
		ViewGroup line = (ViewGroup) a.findViewById(R.id.line);
		View second = null;
		// k counts the ImageViews, so k++ == 1 holds at the second image.
		for (int i = 0, k = 0; i < line.getChildCount(); i++) {
			if (line.getChildAt(i) instanceof ImageView && k++ == 1) {
				second = line.getChildAt(i);
			}
		}
		second.performClick();
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(CheckImageActiVity.class.getName(), it.getComponent().getClassName());
		CheckImageActiVity viewer = Robolectric.buildActivity(CheckImageActiVity.class, it).setup().get();
		ViewPager vp = (ViewPager) viewer.findViewById(R.id.vp);
		assertEquals(2, vp.getAdapter().getCount());
		// The viewer gets both images and starts at index 1, the image that was tapped.
		assertEquals(1, vp.getCurrentItem());
		viewer.findViewById(R.id.comeback).performClick();
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void commentAndReply() throws Exception {
		String card = publish(other, "评论帖");
		comment(other, card, "hello");
		final XiangQingActiVity a = open(card);
		a.findViewById(R.id.tijiaobtn).performClick();
		// Submitting an empty field is refused with a toast and sends nothing.
		assertEquals("请填写需要发布的评论内容", ShadowToast.getTextOfLatestToast());
		type(a, "好可爱");
		a.findViewById(R.id.tijiaobtn).performClick();
		TestSupport.waitFor("my comment", () -> row(a, "好可爱") != null);
		// Tapping someone else's comment turns the next submission into a reply, shown through the
		// field's hint.
		row(a, "hello").findViewById(R.id.leftrela).performClick();
		assertEquals("回复@" + otherNick, ((TextView) a.findViewById(R.id.pinglunedit)).getHint().toString());
		type(a, "谢谢");
		a.findViewById(R.id.tijiaobtn).performClick();
		TestSupport.waitFor("reply", () -> row(a, "回复@" + otherNick + ":谢谢") != null);
		// After the reply is sent, the hint goes back to the default prompt.
		assertEquals("输入内容发布评论吧", ((TextView) a.findViewById(R.id.pinglunedit)).getHint().toString());
		row(a, "好可爱").findViewById(R.id.leftrela).performClick();
		// A tap on the viewer's own comment is refused.
		assertEquals("不能回复自己", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void likePostOnceAndLikeComment() throws Exception {
		final String card = publish(other, "点赞帖");
		comment(other, card, "likeme");
		final XiangQingActiVity a = open(card);
		a.findViewById(R.id.dianzan).performClick();
		// The count updates on the tap itself, before the server has stored the like.
		assertEquals("1", text(a, R.id.dianzanshuliangtext));
		TestSupport.waitFor("like stored", () -> card(card).likes.contains(Util.USERID));
		a.findViewById(R.id.dianzan).performClick();
		TestSupport.waitFor("second like refused", () -> "该帖子已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
		// The refused second tap leaves exactly one like stored and the displayed count at 1.
		assertEquals(1, card(card).likes.size());
		assertEquals("1", text(a, R.id.dianzanshuliangtext));
		row(a, "likeme").findViewById(R.id.appdianzan).performClick();
		// A comment like is checked through a freshly built row, because row() rebuilds the view
		// from the adapter each time.
		TestSupport.waitFor("comment like", () -> "1".equals(((TextView) row(a, "likeme").findViewById(R.id.dianzantext)).getText().toString()));
		row(a, "likeme").findViewById(R.id.appdianzan).performClick();
		assertEquals("该评论已经赞过了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void collectOnce() throws Exception {
		final String card = publish(other, "收藏帖");
		comment(other, card, "c");
		XiangQingActiVity a = open(card);
		a.findViewById(R.id.shoucang).performClick();
		java.lang.reflect.Field answered = XiangQingActiVity.class.getDeclaredField("falseshoucang");
		answered.setAccessible(true);
		// The store showing the collect is not enough; the test also waits for the screen's
		// private falseshoucang field to reach 1 before the second tap.
		TestSupport.waitFor("collect answered", () -> card(card).collects.contains(Util.USERID) && SettingsTest.get(answered, a).equals(1));
		assertTrue(TestSupport.post("/User/GetMyCollect", "token", Util.TOKEN, "pageIndex", "1", "pageSize", "50").toString().contains("收藏帖"));
		a.findViewById(R.id.shoucang).performClick();
		assertEquals("该帖子已被收藏", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void followAndUnfollowAuthor() throws Exception {
		String card = publish(other, "关注帖");
		comment(other, card, "f");
		XiangQingActiVity a = open(card);
		final View btn = a.findViewById(R.id.appguanzhu);
		// A full stop/restart/resume before following must not flip the button.
		ctl.pause().stop().restart().start().resume(); // back before following: still not followed
		assertEquals(R.drawable.guanzhubtn, bg(btn));
		btn.performClick();
		// The button changes only after the server answers, so its background is polled.
		TestSupport.waitFor("followed", () -> bg(btn) == R.drawable.yiguanzhubtn);
		assertTrue(follows());
		// After following, the same lifecycle round trip must keep the followed state.
		ctl.pause().stop().restart().start().resume(); // back from another screen
		assertEquals(R.drawable.yiguanzhubtn, bg(btn));
		btn.performClick();
		TestSupport.waitFor("unfollowed", () -> bg(btn) == R.drawable.guanzhubtn);
		assertTrue(!follows());
		a.findViewById(R.id.userimg).performClick();
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(CententActiVity.class.getName(), it.getComponent().getClassName());
		// Tapping the avatar opens the author's profile, passing the author id as extra cid.
		assertEquals(otherId, it.getStringExtra("cid"));
	}

	static boolean follows() {
		// True when the store has a follow record from the logged-in user to the second user.
		for (Store.Follow f : store().follows()) {
			if (f.from.equals(Util.USERID) && f.to.equals(otherId)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void shareHandsPostToShareSdk() throws Exception {
		String card = publish(other, "分享帖");
		comment(other, card, "s");
		XiangQingActiVity a = open(card);
		a.findViewById(R.id.fenxiang).performClick();
		// ShareAction.last() is the most recent share the screen built; the text comes from the
		// post's text block and the image from its image block.
		ShareAction s = ShareAction.last();
		assertEquals("分享帖", s.getTitle());
		assertEquals("正文分享帖", s.getText());
		assertEquals("http://203.0.113.10/Upload/seed.png", s.getImage().getUrl());
		// The share link is the card detail page for this post's id.
		assertEquals("http://203.0.113.10/html/GethtmlCardDetail?cardId=" + card, s.getUrl());
	}

	@Test
	public void allCommentsScreen() throws Exception {
		String card = publish(other, "全部评论帖");
		// Twelve comments, c1 to c12, so the first page can hold the ten newest (c12 to c3) and
		// leave c1 and c2 for the next page.
		for (int i = 1; i <= 12; i++) {
			comment(other, card, "c" + i);
		}
		// The second user likes the post first, so the viewer's like later brings the count to 2.
		TestSupport.post("/Card/AddCardLike", "token", other, "CardID", card);
		XiangQingActiVity x = open(card);
		x.findViewById(R.id.check_gengduo).performClick();
		Intent it = shadowOf(x).getNextStartedActivity();
		assertEquals(AllMsgActiVity.class.getName(), it.getComponent().getClassName());
		final AllMsgActiVity a = Robolectric.buildActivity(AllMsgActiVity.class, it).setup().get();
		TestSupport.waitFor("ten newest", () -> row(a, "c3") != null);
		assertEquals(0, bg(a.findViewById(R.id.dianzanshuliangimg)));
		assertTrue(row(a, "c2") == null);
		// load more: tap the list's "点击加载更多" footer
		ListView l = list(a);
		// The load-more footer is the adapter's last position.
		View more = l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l);
		more.performClick();
		TestSupport.waitFor("more", () -> row(a, "c1") != null);
		row(a, "c12").findViewById(R.id.leftrela).performClick();
		assertEquals("回复@" + otherNick, ((TextView) a.findViewById(R.id.pinglunedit)).getHint().toString());
		type(a, "全部里回复");
		a.findViewById(R.id.tijiaobtn).performClick();
		TestSupport.waitFor("reply", () -> row(a, "回复@" + otherNick + ":全部里回复") != null);
		row(a, "c5").findViewById(R.id.appdianzan).performClick();
		TestSupport.waitFor("comment like", () -> "1".equals(((TextView) row(a, "c5").findViewById(R.id.dianzantext)).getText().toString()));
		a.findViewById(R.id.dianzan).performClick();
		assertEquals("2", text(a, R.id.dianzanshuliangtext));
		TestSupport.waitFor("post like", () -> card(card).likes.contains(Util.USERID));
	}

	/** Offline loads stop the spinner and say so; taps before the post is loaded, or with nothing focused, don't crash. */
	@Test
	public void offlineNeitherCrashesNorHangs() throws Exception {
		String card = publish(other, "断网帖");
		comment(other, card, "d");
		TestSupport.backendDown(true);
		// The finally block restores the backend even if an assertion fails.
		try {
			final XiangQingActiVity a = Robolectric.buildActivity(XiangQingActiVity.class,
					new Intent().putExtra("CardID", card).putExtra("id", Util.USERID)).setup().get();
			// Once the load fails, the spinner is hidden instead of being left spinning.
			TestSupport.waitFor("load error", () -> a.findViewById(R.id.prog4).getVisibility() == View.GONE);
			assertEquals("数据加载出错,请检查网络!", ShadowToast.getTextOfLatestToast());
			// Taps on follow and on more comments before anything has loaded must not crash; the
			// second one answers with a loading toast.
			a.findViewById(R.id.appguanzhu).performClick();
			a.findViewById(R.id.check_gengduo).performClick();
			assertEquals("加载中,请稍后", ShadowToast.getTextOfLatestToast());
		} finally {
			TestSupport.backendDown(false);
		}
		final XiangQingActiVity b = open(card);
		((TextView) b.findViewById(R.id.pinglunedit)).setText("无焦点"); // nothing focused
		b.findViewById(R.id.tijiaobtn).performClick();
		TestSupport.waitFor("comment sent", () -> row(b, "无焦点") != null);
		// The all-comments screen is opened with hand-built extras instead of a tap on more
		// comments.
		final Intent it = new Intent().putExtra("CardID", card).putExtra("id", Util.USERID).putExtra("NoticeUserID", otherId)
				.putExtra("isaddlike", "false").putExtra("CommentContent", "断网帖").putExtra("dianzanshuliangtext", "0");
		TestSupport.backendDown(true);
		try {
			final AllMsgActiVity a = Robolectric.buildActivity(AllMsgActiVity.class, it).setup().get();
			TestSupport.waitFor("load error", () -> a.findViewById(R.id.prog4).getVisibility() == View.GONE);
			assertEquals("数据加载出错,请检查网络!", ShadowToast.getTextOfLatestToast());
			// Recovery is checked with the backend back up, through a pull-to-refresh call.
			TestSupport.backendDown(false);
			a.onRefresh();
			TestSupport.waitFor("comments", () -> row(a, "d") != null);
			((TextView) a.findViewById(R.id.pinglunedit)).setText("无焦点2");
			a.findViewById(R.id.tijiaobtn).performClick();
			TestSupport.waitFor("comment sent", () -> row(a, "无焦点2") != null);
		} finally {
			TestSupport.backendDown(false);
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void postWithoutLabelListShowsUserLabels() throws Exception {
		String card = publish(other, "无系统标签");
		comment(other, card, "l");
		final String path = "/Card/GetHomeCardDetail";
		// The server's own handler is wrapped and the LabelList key removed from its reply, so the
		// screen must fall back on the post's user labels.
		final StubServer.Handler own = TestSupport.server().handler(path);
		TestSupport.server().on(path, r -> {
			Map<String, Object> m = (Map<String, Object>) own.handle(r);
			m.remove("LabelList");
			return m;
		});
		try {
			assertTrue(hasText((ViewGroup) open(card).findViewById(R.id.biaoqianlyt), "可爱"));
		} finally {
			// Restores the original handler so later tests get the full reply.
			TestSupport.server().on(path, own);
		}
	}

	@Test
	public void deletedPostShowsLoadError() {
		// No post has this id, so the detail load ends in the error toast.
		Intent it = new Intent().putExtra("CardID", "999999").putExtra("id", Util.USERID);
		Robolectric.buildActivity(XiangQingActiVity.class, it).setup();
		TestSupport.waitFor("error toast", () -> "数据加载出错,请检查网络!".equals(ShadowToast.getTextOfLatestToast()));
	}
}
