/*
 * Tests of the event detail screen: the event header, its hot comments and its comment list, all
 * against the stub server. The static fields other and event are set in setUp only while other is
 * null. They hold a second registered user's token and the id of the event whose title is TITLE,
 * found on the first page of events. comment() posts as any token so each test can seed comments;
 * open() returns the screen only once the header, the list and the hot section have loaded. The
 * row, text and type helpers are borrowed from PostDetailTest.
 */
package com.ralneno;

import static com.ralneno.PostDetailTest.row;
import static com.ralneno.PostDetailTest.text;
import static com.ralneno.PostDetailTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralneno.activity.HuoDongXiangQingActiVity;
import com.ralneno.canshiguanapp.R;
import com.umeng.socialize.ShareAction;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The event detail screen, its hot comments and comments, driven as a user would. */
@RunWith(RobolectricTestRunner.class)
public class EventDetailTest {
	static final String TITLE = "领养代替购买";
	/**
	 * otherNick is the nickname the reply hint and reply text are expected to show for the second
	 * user.
	 */
	static String other, otherNick = "铲屎官0603", event;

	@Before
	public void setUp() throws Exception {
		TestSupport.login();
		if (other == null) {
			other = TestSupport.register("13960000603", "secret3");
			// Only the first page of events is scanned; if no title matches, event stays null.
			JSONArray l = TestSupport.post("/Activity/GetActivitys", "pageIndex", "1").getJSONObject("Data").getJSONArray("List");
			for (int i = 0; i < l.length(); i++) {
				if (TITLE.equals(l.getJSONObject(i).getString("Title"))) {
					event = l.getJSONObject(i).getString("ActivityID");
				}
			}
		}
	}

	@After
	public void tearDown() {
		TestSupport.settle();
	}

	static String comment(String token, String text) throws Exception {
		JSONObject r = TestSupport.post("/Activity/PublishActivityComment", "token", token, "ActivityID", event, "Content", text, "BrreplyUserID", "0");
		// The new comment's id is read from the Data object of the reply.
		return r.getJSONObject("Data").getString("ActivityCommentID");
	}

	static HuoDongXiangQingActiVity open(String id) {
		final HuoDongXiangQingActiVity a = Robolectric.buildActivity(HuoDongXiangQingActiVity.class,
				new Intent().putExtra("ActivityID", id)).setup().get();
		final ListView l = (ListView) a.findViewById(R.id.xqlist);
		// Loading finishes in stages, so all of these are waited for: non-empty header text, more
		// than one list row, and a visible hot-comment section.
		TestSupport.waitFor("event, hot and all comments", () -> text(a, R.id.headtext).length() > 0 && l.getAdapter() != null
				&& l.getAdapter().getCount() > 1 && a.findViewById(R.id.hdxqlist).getVisibility() == View.VISIBLE);
		return a;
	}

	static String hint(HuoDongXiangQingActiVity a) {
		return ((TextView) a.findViewById(R.id.pinglunedit)).getHint().toString();
	}

	@Test
	public void openShowsEventAndGoneEventCloses() throws Exception {
		comment(other, "看活动");
		HuoDongXiangQingActiVity a = open(event);
		assertTrue(text(a, R.id.headtext).startsWith("和救助站一起"));
		// The view and comment counts are at least 1 because a comment was posted just before
		// opening.
		assertTrue(Integer.parseInt(text(a, R.id.kantext)) >= 1);
		assertTrue(Integer.parseInt(text(a, R.id.pingluntext)) >= 1);
		// An id with no event behind it makes the screen close itself with a toast.
		final HuoDongXiangQingActiVity gone = Robolectric.buildActivity(HuoDongXiangQingActiVity.class,
				new Intent().putExtra("ActivityID", "999999")).setup().get();
		TestSupport.waitFor("gone event closes", gone::isFinishing);
		assertTrue(ShadowToast.showedToast("该活动已被删除"));
	}

	@Test
	public void commentReplyAndLeaveReplyMode() throws Exception {
		comment(other, "活动评论B");
		final HuoDongXiangQingActiVity a = open(event);
		a.findViewById(R.id.tijiaobtn).performClick();
		// Submitting with an empty box only toasts.
		assertEquals("请填写需要发布的评论内容", ShadowToast.getTextOfLatestToast());
		type(a, "我的活动评论");
		a.findViewById(R.id.tijiaobtn).performClick();
		TestSupport.waitFor("my comment", () -> row(a, "我的活动评论") != null);
		row(a, "我的活动评论").findViewById(R.id.leftrela).performClick();
		// Tapping your own comment refuses to enter reply mode.
		assertEquals("不能回复自己哦! :(", ShadowToast.getTextOfLatestToast());
		row(a, "活动评论B").findViewById(R.id.leftrela).performClick();
		// Tapping another user's comment enters reply mode, and the hint names that user.
		assertEquals("回复@" + otherNick, hint(a));
		type(a, "");
		// With the box empty, tapping outside it leaves reply mode and restores the default hint.
		a.findViewById(R.id.waibu).performClick();
		assertEquals("输入内容发布评论吧", hint(a));
		row(a, "活动评论B").findViewById(R.id.leftrela).performClick();
		type(a, "去哪领养");
		a.findViewById(R.id.tijiaobtn).performClick();
		// A reply is listed as "回复@nick:" followed by the text.
		TestSupport.waitFor("reply", () -> row(a, "回复@" + otherNick + ":去哪领养") != null);
		// Sending the reply also ends reply mode.
		assertEquals("输入内容发布评论吧", hint(a));
	}

	@Test
	public void likedCommentRisesAmongHotOnes() throws Exception {
		comment(other, "求赞");
		// Three fillers mean "求赞" ties with the other comments at zero likes and is not among the
		// hot slots before it is liked.
		for (int i = 1; i <= 3; i++) {
			comment(other, "填充" + i);
		}
		final HuoDongXiangQingActiVity a = open(event);
		assertEquals("0", ((TextView) row(a, "求赞").findViewById(R.id.dianzantext)).getText().toString());
		assertTrue(!hot(a).contains("|求赞|"));
		row(a, "求赞").findViewById(R.id.appdianzan).performClick();
		// One like both raises the count to 1 and lifts the comment into a hot slot.
		TestSupport.waitFor("liked and hot", () -> "1".equals(((TextView) row(a, "求赞").findViewById(R.id.dianzantext)).getText().toString())
				&& hot(a).contains("|求赞|"));
		row(a, "求赞").findViewById(R.id.appdianzan).performClick();
		// A second like on the same comment is refused.
		assertEquals("该评论已经赞过了", ShadowToast.getTextOfLatestToast());
		// The hot slot showing the same comment has its own like button, which must refuse too;
		// the toast is reset first so the assertion sees that button's toast.
		for (int[] slot : SLOTS) {
			if (text(a, slot[1]).equals("求赞")) {
				ShadowToast.reset();
				a.findViewById(slot[2]).performClick();
				assertEquals("该评论已经赞过了", ShadowToast.getTextOfLatestToast());
			}
		}
	}

	/** With nothing focused the taps don't crash; offline the spinner stops and says so. */
	@Test
	public void noFocusAndOfflineNeitherCrashNorHang() throws Exception {
		comment(other, "聚焦");
		final HuoDongXiangQingActiVity a = open(event);
		((TextView) a.findViewById(R.id.pinglunedit)).setText("不聚焦");
		a.findViewById(R.id.waibu).performClick();
		a.findViewById(R.id.tijiaobtn).performClick();
		TestSupport.waitFor("comment", () -> row(a, "不聚焦") != null);
		TestSupport.backendDown(true);
		try {
			final HuoDongXiangQingActiVity b = Robolectric.buildActivity(HuoDongXiangQingActiVity.class,
					new Intent().putExtra("ActivityID", event)).setup().get();
			// On a load error the prog11 spinner is hidden and a toast explains why.
			TestSupport.waitFor("load error", () -> b.findViewById(R.id.prog11).getVisibility() == View.GONE);
			assertEquals("数据加载出错,请检查网络!", ShadowToast.getTextOfLatestToast());
		} finally {
			TestSupport.backendDown(false);
		}
	}

	/**
	 * Each row of SLOTS is one hot-comment slot: its title view, its content text and its like
	 * button. hot() reads the first two columns, and likedCommentRisesAmongHotOnes reads the
	 * content and the like button.
	 */
	static final int[][] SLOTS = {{R.id.onetitle, R.id.oneplneirong, R.id.oneappdianzan},
			{R.id.twotitle, R.id.twoplneirong, R.id.twoappdianzan}, {R.id.thrtitle, R.id.thrplneirong, R.id.thrappdianzan}};

	/** The texts of the visible hot-comment slots, as "|a|b|c|". */
	static String hot(HuoDongXiangQingActiVity a) {
		StringBuilder sb = new StringBuilder("|");
		for (int[] s : SLOTS) {
			// Only visible slots are read, so hidden empty slots add nothing to the result.
			if (a.findViewById(s[0]).getVisibility() == View.VISIBLE) {
				sb.append(text(a, s[1])).append('|');
			}
		}
		return sb.toString();
	}

	@Test
	public void shareHandsEventToShareSdk() throws Exception {
		comment(other, "分享活动");
		HuoDongXiangQingActiVity a = open(event);
		a.findViewById(R.id.fenxiang).performClick();
		// The tap is expected to have built a ShareAction with the event's title, fixed promo
		// text, image and page link.
		ShareAction s = ShareAction.last();
		assertEquals(TITLE, s.getTitle());
		assertEquals("我发现了一个超有意思的宠物社区：铲屎官APP，分享萌宠故事寻找志同道合的铲屎官！", s.getText());
		assertEquals("http://203.0.113.1/Upload/seed.png", s.getImage().getUrl());
		// The shared page link ends with this event's id.
		assertEquals("http://203.0.113.1/Html/GetActivityDetail?activityid=" + event, s.getUrl());
	}
}
