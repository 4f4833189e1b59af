/*
 * Robolectric tests for the drafts box and for editing a draft in the post editor, run against the
 * stub server's store. Drafts are created either through the editor's save button or by posting
 * straight to the draft-save endpoint. They are then read back in two ways: through the box's
 * list, using box(), list(), row() and choose(), and through the server store, using draft(). Each
 * test logs in first, and tests that change how the server answers restore it in a finally block
 * so later tests get normal replies.
 */
package com.ralneno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralneno.activity.CaoGaoXiangActiVity;
import com.ralneno.activity.CreateTieZiActiVity;
import com.ralneno.base.CaoGaoAdapter;
import com.ralneno.canshiguanapp.R;
import com.ralneno.model.CaoGaoModel;
import com.ralneno.utils.Util;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import stubserver.Store;

/** The drafts box and editing a draft in the post editor. */
@RunWith(RobolectricTestRunner.class)
public class DraftsTest {

	@Before
	public void setUp() {
		TestSupport.login();
	}

	@After
	public void tearDown() {
		TestSupport.settle();
	}

	/** The drafts box once loaded, and the list position of the draft titled title (-1 if absent). */
	static int row(ListView l, String title) {
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			Object o = l.getAdapter().getItem(i);
			// Adapter entries that are not drafts fail the instanceof check and are skipped, so
			// the loop never casts something it cannot.
			if (o instanceof CaoGaoModel.list && title.equals(((CaoGaoModel.list) o).getTitle())) {
				return i;
			}
		}
		return -1;
	}

	/** Taps the draft's row and picks the dialog item (0 编辑, 1 删除). */
	static void choose(ListView l, int pos, int item) {
		// performItemClick needs a row view, so one is built from the adapter; the position
		// doubles as the id.
		l.performItemClick(l.getAdapter().getView(pos, null, l), pos, pos);
		// The dialog title is checked before an item is clicked, so a tap that opened no drafts
		// dialog fails here rather than clicking into some other dialog.
		assertEquals("草稿箱操作", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	static Store.Draft draft(String title) {
		for (Store.Draft d : TestSupport.server().store().drafts()) {
			if (d.title.equals(title)) {
				return d;
			}
		}
		return null;
	}

	static CaoGaoXiangActiVity box() {
		CaoGaoXiangActiVity b = Robolectric.buildActivity(CaoGaoXiangActiVity.class).setup().get();
		final ListView l = list(b);
		// The adapter is only set once the draft list has arrived, so the box is not handed back
		// before rows exist to search.
		TestSupport.waitFor("drafts", () -> l.getAdapter() != null);
		return b;
	}

	static ListView list(CaoGaoXiangActiVity b) {
		return (ListView) b.findViewById(R.id.checklist);
	}

	@Test
	public void saveShowEditAndPublishDraft() throws Exception {
		ActivityController<CreateTieZiActiVity> c = Robolectric.buildActivity(CreateTieZiActiVity.class, new Intent().putExtra("type", "0")).setup();
		final CreateTieZiActiVity a = c.get();
		EditorTest.type(a, R.id.titleedit, "布偶草稿");
		EditorTest.pickType(c, "猫咪", "布偶");
		EditorTest.addText(a, "开头");
		EditorTest.addImage(a, "睡觉");
		a.findViewById(R.id.baocun).performClick();
		// A successful save finishes the editor; waiting for that ensures the save request
		// completed before the toast and the box are checked.
		TestSupport.waitFor("saved", a::isFinishing);
		assertEquals("已保存到草稿箱", ShadowToast.getTextOfLatestToast());
		CaoGaoXiangActiVity b = box();
		ListView l = list(b);
		int pos = row(l, "布偶草稿");
		View v = l.getAdapter().getView(pos, null, l);
		// The time shows a four-digit year, two-digit month and day, then HH:mm with no space
		// between date and time.
		assertTrue(((TextView) v.findViewById(R.id.time)).getText().toString().matches("\\d{4}年\\d\\d月\\d\\d日\\d\\d:\\d\\d"));
		assertEquals(View.VISIBLE, v.findViewById(R.id.imglist).getVisibility());
		assertEquals(1, ((CaoGaoModel.list) l.getAdapter().getItem(pos)).getImgs().size());
		choose(l, pos, 0);
		Intent it = shadowOf(b).getNextStartedActivity();
		// The editor intent carries a pos one below the adapter row tapped: if the draft sits at
		// row 2, the extra is 1.
		assertEquals(pos - 1, it.getIntExtra("pos", -1));
		final CreateTieZiActiVity e = Robolectric.buildActivity(CreateTieZiActiVity.class, it).setup().get();
		assertEquals("布偶草稿", EditorTest.text(e, R.id.titleedit));
		assertEquals("布偶", EditorTest.text(e, R.id.leixing));
		// Two blocks come back: the opening text and the image saved earlier.
		assertEquals(2, EditorTest.blocks(e).getCount());
		EditorTest.addText(e, "结尾");
		EditorTest.publish(e);
		// Publishing a reopened draft removes it from the server's drafts.
		assertNull(draft("布偶草稿"));
		Store.Card card = EditorTest.card("布偶草稿");
		// The card carries the id of the child type picked in the editor, not the id of its
		// parent.
		assertEquals("22", card.typeId);
		// Three blocks: the two restored from the draft plus the text added after reopening.
		assertEquals(3, card.blocks.size());
		assertEquals(-1, row(list(box()), "布偶草稿"));
	}

	@Test
	public void deleteDraft() throws Exception {
		// The draft is created directly on the server, bypassing the editor, with a single content
		// block.
		TestSupport.post("/Card/ADSaveCardDraft", "token", Util.TOKEN, "Title", "要删的草稿", "TypeID", "0", "ContentModels",
				"[{\"ContentType\":\"1\",\"Content\":\"x\",\"Desc\":\"\"}]");
		final ListView l = list(box());
		choose(l, row(l, "要删的草稿"), 1);
		// Deletion is asynchronous, so the test waits until both the server store and the list
		// have dropped the draft.
		TestSupport.waitFor("draft gone", () -> draft("要删的草稿") == null && row(l, "要删的草稿") == -1);
	}

	/** Taps the list's footer and waits until it offers more again, as onLoad leaves it. */
	static void loadMore(ListView l) {
		// The adapter's last view is the load-more footer.
		final TextView f = (TextView) l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l);
		f.performClick();
		// The footer switches to its loading text at once, before any reply arrives.
		assertEquals("正在加载...", f.getText().toString());
		TestSupport.waitFor("load-more stopped", () -> "点击加载更多".equals(f.getText().toString()));
	}

	@Test
	public void imagelessDraftShows() {
		// Gson builds a draft whose Imgs array is empty; it is rendered through a fresh adapter,
		// with the box only as context and no parent.
		CaoGaoModel.list d = new Gson().fromJson("{\"Title\":\"无图\",\"CreateTimeStamp\":\"1700000000\",\"Imgs\":[]}", CaoGaoModel.list.class);
		CaoGaoXiangActiVity b = box();
		View v = new CaoGaoAdapter(new ArrayList<CaoGaoModel.list>(Arrays.asList(d)), b).getView(0, null, null);
		assertEquals(View.GONE, v.findViewById(R.id.imglist).getVisibility());
	}

	@Test
	public void failedDraftLoadsStopSpinner() {
		CaoGaoXiangActiVity b = box();
		// The draft-list endpoint is made to answer with a failure code; undo restores it even if
		// an assertion fails.
		Runnable undo = TestSupport.answer("/Card/GetCardDraftList", "101");
		try {
			loadMore(list(b));
			assertTrue(ShadowToast.showedToast("拉取失败"));
		} finally {
			undo.run();
		}
		// With the backend down, load-more must still return the footer to its idle text.
		TestSupport.backendDown(true);
		try {
			loadMore(list(b));
		} finally {
			TestSupport.backendDown(false);
		}
		// Clearing the active network makes the box refuse before any request, so the footer is
		// checked right after the click without waiting.
		shadowOf((ConnectivityManager) b.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ListView l = list(b);
		TextView f = (TextView) l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l);
		f.performClick();
		assertEquals("当前网络不可用", ShadowToast.getTextOfLatestToast());
		assertEquals("点击加载更多", f.getText().toString());
	}
}
