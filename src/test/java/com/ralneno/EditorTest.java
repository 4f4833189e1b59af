/*
 * Helpers and tests that drive the post editor and its type picker by tapping their views, then
 * check what reached the stub server. The helpers are static because other test classes reuse
 * them. editor() opens the editor, type() and addText() fill it, addImage() runs the album pick
 * and waits for the upload, pickType() walks the picker from parent to child and back, and
 * publish() submits. card() then finds the published post in the server store. Tests cover
 * publishing and reading the post back on the detail screen, removing blocks, validation toasts,
 * and the picker offline.
 */
package com.ralneno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralneno.activity.CreateTieZiActiVity;
import com.ralneno.activity.TypeActiVity;
import com.ralneno.activity.XiangQingActiVity;
import com.ralneno.canshiguanapp.R;
import com.ralneno.model.SModel;
import com.ralneno.utils.Util;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** The post editor and its type picker, driven as a user would. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

	@Before
	public void setUp() {
		TestSupport.login();
	}

	@After
	public void tearDown() {
		TestSupport.settle();
	}

	static ActivityController<CreateTieZiActiVity> editor(Intent it) {
		// setup() drives the editor through create, start and resume, so its views are ready on
		// return.
		return Robolectric.buildActivity(CreateTieZiActiVity.class, it).setup();
	}

	static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static ListAdapter blocks(Activity a) {
		return ((ListView) a.findViewById(R.id.tiezilist)).getAdapter();
	}

	static void addText(Activity a, String s) {
		// Text must be in the box before the add button is tapped; an empty box only raises a
		// toast and adds no block.
		type(a, R.id.wenbenedit, s);
		a.findViewById(R.id.addwenben).performClick();
	}

	/** Picks a PNG from the album with a caption; waits for its upload to become a block. */
	static void addImage(final Activity a, String caption) throws Exception {
		type(a, R.id.zhushiedit, caption);
		a.findViewById(R.id.addtupian).performClick();
		// Item 1 of the add-image dialog is the album choice.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// The album pick is started for a result, so it is read from the activities started for a
		// result.
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File png = File.createTempFile("pick", ".png");
		// A real 60x40 PNG is written to disk so the upload has a decodable image.
		ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", png);
		// The block count is taken before the result is delivered, so the wait below detects
		// exactly one new block.
		final int n = blocks(a).getCount();
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		TestSupport.waitFor("image block", () -> blocks(a).getCount() == n + 1);
	}

	/** The row of a list whose cityname reads name, or null; rows of other parents are hidden. */
	static View typeRow(ListView l, String name) {
		// The adapter null check lets this return null while the list has not loaded yet.
		for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
			View v = l.getAdapter().getView(i, null, l);
			if (v.getVisibility() == View.VISIBLE && name.equals(((TextView) v.findViewById(R.id.cityname)).getText().toString())) {
				return v;
			}
		}
		return null;
	}

	/** Opens the type picker from the editor, taps parent then child, and comes back; answers the picker. */
	static TypeActiVity pickType(ActivityController<CreateTieZiActiVity> c, String parent, String child) {
		c.get().findViewById(R.id.leixing).performClick();
		Intent it = shadowOf(c.get()).getNextStartedActivity();
		final TypeActiVity t = Robolectric.buildActivity(TypeActiVity.class, it).setup().get();
		final ListView zhu = (ListView) t.findViewById(R.id.zhulist), fu = (ListView) t.findViewById(R.id.fulist);
		TestSupport.waitFor("types", () -> zhu.getAdapter() != null);
		// Before a parent is tapped, the child's name appears nowhere in the parent list.
		assertNull(typeRow(zhu, child));
		typeRow(zhu, parent).performClick();
		typeRow(fu, child).performClick();
		// Tapping a child finishes the picker at once.
		assertTrue(t.isFinishing());
		// Pausing and resuming the editor stands in for returning from the picker, so the editor
		// shows the chosen type.
		c.pause().resume();
		return t;
	}

	static Store.Card card(String title) {
		for (Store.Card c : TestSupport.server().store().cards()) {
			if (c.title.equals(title)) {
				return c;
			}
		}
		return null;
	}

	static void publish(final Activity a) {
		a.findViewById(R.id.fabu).performClick();
		// The editor finishes only when publishing succeeds; the success toast is checked after
		// that.
		TestSupport.waitFor("published", a::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void typePickerShowsLevelsAndChildName() {
		ActivityController<CreateTieZiActiVity> c = editor(new Intent().putExtra("type", "0"));
		// With no type chosen yet, the type field shows its prompt.
		assertEquals("选择类型", text(c.get(), R.id.leixing));
		TypeActiVity t = pickType(c, "猫咪", "英短");
		assertNotNull(typeRow((ListView) t.findViewById(R.id.zhulist), "狗狗"));
		ListView fu = (ListView) t.findViewById(R.id.fulist);
		assertNotNull(typeRow(fu, "橘猫"));
		assertNull(typeRow(fu, "金毛"));
		assertEquals("英短", text(c.get(), R.id.leixing));
		// The picker stores the chosen child's id in the static Util.TYPEID, which the editor
		// sends on publish.
		assertEquals(21, Util.TYPEID);
	}

	@Test
	public void publishNewPostWithTextAndImage() throws Exception {
		ActivityController<CreateTieZiActiVity> c = editor(new Intent().putExtra("type", "0"));
		final CreateTieZiActiVity a = c.get();
		type(a, R.id.titleedit, "金毛日记");
		pickType(c, "狗狗", "金毛");
		addText(a, "第一段");
		addImage(a, "散步");
		addText(a, "第二段");
		assertEquals("散步", ((TextView) blocks(a).getView(1, null, null).findViewById(R.id.zhushi)).getText().toString());
		publish(a);
		Store.Card card = card("金毛日记");
		// The card is stored under the child type's id and the logged-in user's id.
		assertEquals("11", card.typeId);
		assertEquals(Util.USERID, card.userId);
		// in the home feed, under its type (and its parent) in the category tab, on the author's profile
		assertTrue(TestSupport.post("/Card/GetHomePageCards", "labelID", "0", "pageIndex", "1", "pageSize", "50").toString().contains("金毛日记"));
		assertTrue(TestSupport.post("/Card/GetClassifyCards", "token", Util.TOKEN, "TypeID", "1", "pageIndex", "1").toString().contains("金毛日记"));
		assertTrue(TestSupport.post("/User/GetUserCard", "userID", Util.USERID, "pageIndex", "1").toString().contains("金毛日记"));
		// the detail screen shows the blocks in order and loads the image
		Intent it = new Intent().putExtra("CardID", card.id).putExtra("id", Util.USERID).putExtra("url", "100");
		final XiangQingActiVity x = Robolectric.buildActivity(XiangQingActiVity.class, it).setup().get();
		TestSupport.waitFor("detail", () -> text(x, R.id.tiezititle).equals("金毛日记"));
		ViewGroup line = (ViewGroup) x.findViewById(R.id.line);
		StringBuilder seen = new StringBuilder();
		for (int i = 0; i < line.getChildCount(); i++) {
			View v = line.getChildAt(i);
			// A block view may wrap its content in a ViewGroup; its first child is read, and
			// anything that is not a TextView counts as an image.
			v = v instanceof ViewGroup ? ((ViewGroup) v).getChildAt(0) : v;
			seen.append(v instanceof TextView ? ((TextView) v).getText().toString().trim() : "[img]").append(';');
		}
		// The caption appears as its own text right after the image, between the two paragraphs.
		assertEquals("第一段;[img];散步;第二段;", seen.toString());
		// The detail screen collects image URLs into Util.imgs; the first one is a host prefix
		// joined to the path stored in the image block.
		String img = Util.imgs.get(0);
		assertEquals("http://203.0.113.10" + card.blocks.get(1).content, img);
		// The image is fetched over HTTP to show the server actually serves the uploaded file.
		HttpURLConnection con = (HttpURLConnection) new URL(img).openConnection();
		assertEquals(200, con.getResponseCode());
		assertTrue(con.getInputStream().read() >= 0);
	}

	@Test
	public void removedBlocksAreLeftOut() throws Exception {
		ActivityController<CreateTieZiActiVity> c = editor(new Intent().putExtra("type", "0"));
		CreateTieZiActiVity a = c.get();
		type(a, R.id.titleedit, "删块帖");
		// The type is set straight into the static field, skipping the picker.
		Util.TYPEID = 12;
		addText(a, "留下");
		addText(a, "删掉");
		addImage(a, "删图");
		// Row 1 is first the text "删掉", removed with its delete1 button; the image then moves up
		// to row 1 and is removed with delete. The row is re-fetched after each removal.
		blocks(a).getView(1, null, null).findViewById(R.id.delete1).performClick();
		blocks(a).getView(1, null, null).findViewById(R.id.delete).performClick();
		assertEquals(1, blocks(a).getCount());
		assertEquals("留下", ((SModel) blocks(a).getItem(0)).getContent());
		publish(a);
		Store.Card card = card("删块帖");
		assertEquals(1, card.blocks.size());
		assertEquals("留下", card.blocks.get(0).content);
	}

	@Test
	public void emptyPartsToastAndSendNothing() {
		CreateTieZiActiVity a = editor(new Intent().putExtra("type", "0")).get();
		// The card count is taken first, so the test can show at the end that nothing was
		// published.
		int before = TestSupport.server().store().cards().size();
		a.findViewById(R.id.fabu).performClick();
		// Checks run in order: title, then type, then content; each step fixes one and reveals the
		// next toast.
		assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());
		type(a, R.id.titleedit, "空帖");
		a.findViewById(R.id.fabu).performClick();
		assertEquals("请选择帖子类型", ShadowToast.getTextOfLatestToast());
		Util.TYPEID = 13;
		a.findViewById(R.id.fabu).performClick();
		assertEquals("请添加帖子内容", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.addwenben).performClick();
		assertEquals("请输入文字内容", ShadowToast.getTextOfLatestToast());
		// Tapping add with an empty text box adds no block.
		assertEquals(0, blocks(a).getCount());
		assertFalse(a.isFinishing());
		assertEquals(before, TestSupport.server().store().cards().size());
	}

	@Test
	public void typePickerOfflineStopsSpinner() {
		// The backend goes down before the picker opens, so its initial type load fails; finally
		// brings it back up.
		TestSupport.backendDown(true);
		try {
			final TypeActiVity t = Robolectric.buildActivity(TypeActiVity.class).setup().get();
			TestSupport.waitFor("spinner stopped", () -> t.findViewById(R.id.prog10).getVisibility() == View.GONE);
			assertEquals("当前网络不可用", ShadowToast.getTextOfLatestToast());
		} finally {
			TestSupport.backendDown(false);
		}
	}
}
