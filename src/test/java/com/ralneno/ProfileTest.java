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
	private static int users;
	private String me;

	@Before
	public void setUp() {
		TestSupport.login();
		me = Util.USERID;
	}

	/** Registers a user with a nickname; answers {id, token}. */
	static String[] user(String nick) {
		String token = TestSupport.register("1370" + System.nanoTime() % 10000000L + users++, "pw1234");
		TestSupport.post("/User/UpdateInfo?token=" + token, "NickName", nick, "Signature", nick + "的签名");
		try {
			return new String[]{TestSupport.post("/User/GetSelfInfo", "token", token).getJSONObject("Data")
					.getJSONObject("User").getString("UserID"), token};
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static void follow(String token, String id, String type) {
		assertEquals("100", TestSupport.post("/User/OptionFollow?token=" + token, "concernedID", id, "optionType", type)
				.optString("Code"));
	}

	static boolean follows(String from, String to) {
		for (Store.Follow f : TestSupport.server().store().follows()) {
			if (f.from.equals(from) && f.to.equals(to)) {
				return true;
			}
		}
		return false;
	}

	/** Opens a profile as the user would reach it and waits for its summary. */
	static CententActiVity open(String cid, String type) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CententActiVity.class).putExtra("cid", cid)
				.putExtra("viewerid", Util.USERID).putExtra("type", type);
		final CententActiVity a = Robolectric.buildActivity(CententActiVity.class, i).setup().get();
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
		return list.getChildAt(pos + (list.getAdapter().getCount() > rows(list) ? 1 : 0) - list.getFirstVisiblePosition());
	}

	static int rows(AdapterView<?> list) {
		int c = list.getAdapter().getCount();
		return list instanceof com.ralneno.views.XListView ? c - 2 : c;
	}

	static int bg(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	static Intent started(Activity a, Class<?> c) {
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void ownProfileShowsSummaryAndEdit() {
		TestSupport.post("/User/UpdateInfo?token=" + Util.TOKEN, "NickName", "主人", "Signature", "爱猫");
		CententActiVity a = open(me, null);
		assertEquals("主人", text(a, R.id.myname));
		assertEquals("爱猫", text(a, R.id.myshuoming));
		for (int id : new int[]{R.id.tznum, R.id.cwnum, R.id.gznum, R.id.fsnum}) {
			assertTrue(text(a, id).matches("\\d+"));
		}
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
		assertEquals("0", text(a, R.id.fsnum));
		a.findViewById(R.id.meguanzhu).performClick();
		assertEquals(R.drawable.centent_yiguanzhu, bg(a.findViewById(R.id.meguanzhu)));
		TestSupport.waitFor("follow", () -> follows(me, b[0]));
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
		View cell = row(a, R.id.tiezigrid, n, 0);
		assertEquals("我的帖子", ((TextView) cell.findViewById(R.id.gridtitle)).getText().toString());
		AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.tiezigrid);
		grid.performItemClick(cell, 0, 0);
		assertEquals(cardId, started(a, XiangQingActiVity.class).getStringExtra("CardID"));
		cell.findViewById(R.id.griddelete).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否删除该帖子?", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor("deleted", () -> grid.getAdapter().getCount() == n - 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		for (Store.Card c : TestSupport.server().store().cards()) {
			assertTrue(!c.id.equals(cardId));
		}
	}

	@Test
	public void ownFollowingTabUnfollowRemovesRow() {
		String[] c = user("小黑");
		follow(Util.TOKEN, c[0], "1");
		CententActiVity a = open(me, "guanzhu");
		int n = Integer.parseInt(text(a, R.id.gznum));
		View row = row(a, R.id.guanzhulist, n, 0);
		assertEquals("小黑", ((TextView) row.findViewById(R.id.name)).getText().toString());
		row.findViewById(R.id.checklist).performClick();
		AdapterView<?> list = (AdapterView<?>) a.findViewById(R.id.guanzhulist);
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
		assertEquals(R.drawable.centent_guanzhu, bg(row.findViewById(R.id.checklist)));
		row.findViewById(R.id.checklist).performClick();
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
		Intent i = started(a, CententActiVity.class);
		assertEquals(f[0], i.getStringExtra("cid"));
		assertEquals("阿狗", text(open(f[0], null), R.id.myname));
	}
}
