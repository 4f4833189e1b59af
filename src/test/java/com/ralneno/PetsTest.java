/*
 * Robolectric tests that drive the pet screens the way a user would, then check what the server's
 * Store holds. Each test seeds pets through HTTP posts and reads them back from
 * TestSupport.server().store(). It then drives AddChongWuActiVity and the profile's pets tab by
 * clicking views and the latest dialog or popup. Helpers build list rows straight from adapters
 * and wrap confirming a dialog and saving. Photo uploads finish off the main thread with nothing
 * visible on screen, so the tests poll the activity's private strlist field through reflection
 * inside TestSupport.waitFor.
 */
package com.ralneno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralneno.activity.AddChongWuActiVity;
import com.ralneno.activity.CententActiVity;
import com.ralneno.activity.ViewPagerImageActiVity;
import com.ralneno.canshiguanapp.R;
import com.ralneno.utils.Util;
import com.ralneno.views.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

import stubserver.Store;

/** Pets tab and the add/edit pet screen. */
@RunWith(RobolectricTestRunner.class)
public class PetsTest {

	@Before
	public void setUp() {
		// Runs before every test, so each test starts logged in and the helpers can use Util.TOKEN
		// and Util.USERID.
		TestSupport.login();
	}

	@After
	public void tearDown() {
		// Runs after every test, pass or fail, so the next test starts after TestSupport.settle().
		TestSupport.settle();
	}

	/** A pet of the user with the token, made through the stand-in; answers its id. */
	static String pet(String token, String name, String photos) throws Exception {
		// Form fields go as alternating name/value pairs, with a fixed birthday, type "2" and sex
		// "2". The photos are one '|'-joined string: "/Upload/p1.jpg|/Upload/p2.jpg" is stored as
		// two photos, as editPetKeepsChange checks.
		return TestSupport.post("/Pet/AddPet?token=" + token, "NickName", name, "Birthday", "2020年01月01日",
				"PetTypeID", "2", "Sex", "2", "PetPhoto", photos).getJSONObject("Data").getString("PetID");
	}

	/**
	 * Linear search of the stored pets by id; null when none matches, which deletePetAfterDialog
	 * uses to prove the pet is gone.
	 */
	static Store.Pet stored(String id) {
		for (Store.Pet p : TestSupport.server().store().pets()) {
			if (p.id.equals(id)) {
				return p;
			}
		}
		return null;
	}

	/** The pets tab of a profile, once it lists the named pet; answers the list position of its row. */
	static int petRow(CententActiVity a, String name) {
		// The pets tab must be selected first, or chongwulist is never filled.
		a.findViewById(R.id.chongwu).performClick();
		final XListView list = (XListView) a.findViewById(R.id.chongwulist);
		// A one-slot array, because the lambda below cannot assign a local variable.
		final int[] pos = {-1};
		TestSupport.waitFor("pet " + name, () -> {
			// Positions 0 and the last one are skipped, so only inner rows are compared. If two
			// rows share the name, the later one wins.
			for (int i = 1; list.getAdapter() != null && i < list.getAdapter().getCount() - 1; i++) {
				if (name.equals(text(row(list, i), R.id.cwname))) {
					pos[0] = i;
				}
			}
			// A found row has a position of at least 1, so -1 keeps the wait going.
			return pos[0] > 0;
		});
		return pos[0];
	}

	static View row(ListView list, int pos) {
		// A fresh view with no convertView, built from current adapter data; clicks on it still
		// reach the listeners the adapter attached.
		return list.getAdapter().getView(pos, null, list);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static AlertDialog dialog() {
		// Every helper acts on whichever AlertDialog was shown last, so a test must open the
		// dialog it means before calling ok().
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Taps the latest dialog's positive button (its click runs through the main looper). */
	static void ok() {
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Without idling the main looper, the dialog's click handler would not have run before the
		// next assertion.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static void save(AddChongWuActiVity a, String toast) {
		a.findViewById(R.id.baocunbtn).performClick();
		// The wait ends as soon as the latest toast equals the expected text, so the save counts
		// as answered when its toast appears.
		TestSupport.waitFor(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void addPetWithPhotoListsItWithAge() throws Exception {
		// With extra "i" set to "1", the screen opens empty and shows the add title asserted next.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), AddChongWuActiVity.class).putExtra("i", "1");
		final AddChongWuActiVity a = Robolectric.buildActivity(AddChongWuActiVity.class, i).setup().get();
		assertEquals("添加宠物", ((TextView) a.findViewById(R.id.titletext)).getText().toString());
		// Saving with nothing filled must be refused first.
		save(a, "请完善宠物信息");
		a.findViewById(R.id.cwname).performClick();
		((EditText) shadowOf(dialog()).getView()).setText("旺财");
		ok();
		// Going back 27 months and using day 1 gives an age of 27 / 12 = 2 years and 27 % 12 = 3
		// months, which the profile row shows later as 2年3月.
		Calendar born = Calendar.getInstance();
		born.add(Calendar.MONTH, -27);
		a.findViewById(R.id.cwage).performClick();
		((DatePicker) shadowOf(dialog()).getView()).updateDate(born.get(Calendar.YEAR), born.get(Calendar.MONTH), 1);
		ok();
		a.findViewById(R.id.cwtype).performClick();
		// The type picker is a popup window, not a dialog; its list, with id city, fills once the
		// types arrive, hence the wait.
		final ListView types = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.city);
		TestSupport.waitFor("pet types", () -> types.getAdapter() != null && types.getAdapter().getCount() > 0);
		// The first type is the one the profile row later shows as 狗狗.
		row(types, 0).findViewById(R.id.cwlist).performClick();
		a.findViewById(R.id.cwsex).performClick();
		shadowOf(dialog()).clickOnItem(0);
		assertEquals("哥哥", ((TextView) a.findViewById(R.id.cwsextext)).getText().toString());
		// With every field set but no photo, the save is refused for the missing photo.
		save(a, "请添加宠物照片");

		// A 60×60 JPEG in external storage serves as the gallery file to pick.
		BufferedImage img = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
		File photo = new File(Environment.getExternalStorageDirectory(), "dog.jpg");
		ImageIO.write(img, "jpg", photo);
		a.findViewById(R.id.addcheck).performClick();
		// Item 1 of the photo dialog asks for a gallery pick, seen as the ACTION_GET_CONTENT
		// request below.
		shadowOf(dialog()).clickOnItem(1);
		Intent album = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		// The file's Uri is returned as the picked result, which starts the upload.
		shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
		// the upload's reply lands off the main thread and the screen shows no sign of it: wait on its photo list
		final java.lang.reflect.Field strlist = AddChongWuActiVity.class.getDeclaredField("strlist");
		strlist.setAccessible(true);
		TestSupport.waitFor("upload", () -> {
			try {
				return ((List<?>) strlist.get(a)).size() == 1;
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
		save(a, "保存成功");
		assertTrue(a.isFinishing());
		// The newest pet is taken as the last one in the store's list.
		Store.Pet p = TestSupport.server().store().pets().get(TestSupport.server().store().pets().size() - 1);
		assertEquals("旺财", p.nick);
		assertEquals(1, p.photos.size());

		CententActiVity me = ProfileTest.open(Util.USERID, null);
		View row = row((ListView) me.findViewById(R.id.chongwulist), petRow(me, "旺财"));
		assertEquals("年 龄:2年3月", text(row, R.id.cwage));
		assertEquals("性 别:哥哥", text(row, R.id.cwsex));
		assertEquals("种 类:狗狗", text(row, R.id.cwzl));
		// The row's image view is visible because the pet has a photo.
		assertEquals(View.VISIBLE, row.findViewById(R.id.img).getVisibility());
	}

	@Test
	public void editPetKeepsChange() throws Exception {
		String id = pet(Util.TOKEN, "咪咪", "/Upload/p1.jpg|/Upload/p2.jpg");
		CententActiVity me = ProfileTest.open(Util.USERID, null);
		int pos = petRow(me, "咪咪");
		XListView list = (XListView) me.findViewById(R.id.chongwulist);
		// A tap on the owner's row opens an action dialog; item 0 starts the edit screen for that
		// pet's id.
		list.performItemClick(row(list, pos), pos, pos);
		assertEquals("操作", shadowOf(dialog()).getTitle().toString());
		shadowOf(dialog()).clickOnItem(0);
		Intent edit = ProfileTest.started(me, AddChongWuActiVity.class);
		assertEquals(id, edit.getStringExtra("petID"));
		final AddChongWuActiVity a = Robolectric.buildActivity(AddChongWuActiVity.class, edit).setup().get();
		// The pet's details load after setup, so the name field is polled before editing.
		TestSupport.waitFor("pet loaded", () -> "咪咪".contentEquals(((TextView) a.findViewById(R.id.cwnametext)).getText()));
		assertEquals("2020年01月01日", ((TextView) a.findViewById(R.id.cwagetext)).getText().toString());
		a.findViewById(R.id.cwname).performClick();
		((EditText) shadowOf(dialog()).getView()).setText("咪咪二号");
		ok();
		save(a, "保存成功");
		assertEquals("咪咪二号", stored(id).nick);
		// Renaming leaves the photos untouched, in the order the '|' string gave them.
		assertEquals("[/Upload/p1.jpg, /Upload/p2.jpg]", stored(id).photos.toString());
		// Reopening the profile proves the list shows the new name.
		petRow(ProfileTest.open(Util.USERID, null), "咪咪二号");
	}

	@Test
	public void ownerViewsPhotosInPager() throws Exception {
		pet(Util.TOKEN, "豆豆", "/Upload/seed.png|/Upload/p2.jpg");
		CententActiVity me = ProfileTest.open(Util.USERID, null);
		int pos = petRow(me, "豆豆");
		XListView list = (XListView) me.findViewById(R.id.chongwulist);
		list.performItemClick(row(list, pos), pos, pos);
		// Item 1 of the owner's action dialog opens the photo pager instead of the edit screen.
		shadowOf(dialog()).clickOnItem(1);
		Intent look = ProfileTest.started(me, ViewPagerImageActiVity.class);
		Activity v = Robolectric.buildActivity(ViewPagerImageActiVity.class, look).setup().get();
		// One page for each of the pet's two photos.
		assertEquals(2, ((ViewPager) v.findViewById(R.id.pager)).getAdapter().getCount());
		assertEquals("/Upload/seed.png", Util.IMAGES);
	}

	@Test
	public void deletePetAfterDialog() throws Exception {
		String id = pet(Util.TOKEN, "来福", "/Upload/seed.png");
		CententActiVity me = ProfileTest.open(Util.USERID, null);
		XListView list = (XListView) me.findViewById(R.id.chongwulist);
		// The row count is read before deleting, so the wait below can expect exactly one row
		// fewer.
		int pos = petRow(me, "来福"), n = list.getAdapter().getCount();
		// The delete control sits inside the row and asks for confirmation before anything is
		// sent.
		row(list, pos).findViewById(R.id.cwdelete).performClick();
		assertEquals("是否删除该宠物?", shadowOf(dialog()).getMessage().toString());
		ok();
		TestSupport.waitFor("deleted", () -> list.getAdapter().getCount() == n - 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(null, stored(id));
	}

	@Test
	public void othersPetOpensPhotosDirectly() throws Exception {
		// b[0] is used as the user id whose profile is opened and b[1] as the token that owns the
		// pet.
		String[] b = ProfileTest.user("宠物主");
		pet(b[1], "小花", "/Upload/seed.png");
		CententActiVity a = ProfileTest.open(b[0], null);
		int pos = petRow(a, "小花");
		XListView list = (XListView) a.findViewById(R.id.chongwulist);
		// Another user's pet row hides its delete control.
		assertEquals(View.GONE, row(list, pos).findViewById(R.id.cwdelete).getVisibility());
		// Here the row tap goes straight to the pager, with no action dialog.
		list.performItemClick(row(list, pos), pos, pos);
		ProfileTest.started(a, ViewPagerImageActiVity.class);
		assertEquals(1, Util.INDEX);
	}

	/** Picks a gallery photo for a photo slot and waits until its upload is in the pet's photo list. */
	static void pick(AddChongWuActiVity a, int slot, java.util.function.Predicate<List<?>> done) throws Exception {
		// Every call overwrites the same file, so each pick uploads a fresh copy.
		File photo = new File(Environment.getExternalStorageDirectory(), "cat.jpg");
		ImageIO.write(new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		a.findViewById(slot).performClick();
		shadowOf(dialog()).clickOnItem(1);
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(android.net.Uri.fromFile(photo)));
		final java.lang.reflect.Field f = AddChongWuActiVity.class.getDeclaredField("strlist");
		f.setAccessible(true);
		// The caller's predicate decides when the upload has landed; a replacement leaves the
		// list's size unchanged, so size alone cannot tell.
		TestSupport.waitFor("upload", () -> {
			try {
				return done.test((List<?>) f.get(a));
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
	}

	/** A photo put in the third slot first, and one replacing the first, are saved in their places; a failed save says so. */
	@Test
	public void editPetPhotoSlotsAndFailedSave() throws Exception {
		String id = pet(Util.TOKEN, "阿福", "/Upload/p1.jpg");
		// Extras i = "2" and a petID open the edit screen directly, without going through the
		// profile.
		Intent edit = new Intent(RuntimeEnvironment.getApplication(), AddChongWuActiVity.class).putExtra("i", "2").putExtra("petID", id);
		final AddChongWuActiVity a = Robolectric.buildActivity(AddChongWuActiVity.class, edit).setup().get();
		TestSupport.waitFor("pet loaded", () -> "阿福".contentEquals(((TextView) a.findViewById(R.id.cwnametext)).getText()));
		// With one stored photo, a pick in the third slot is awaited until strlist holds three
		// entries.
		pick(a, R.id.addcheck2, l -> l.size() == 3);
		// Replacing the first photo is awaited until entry 0 is no longer the original path.
		pick(a, R.id.addcheck, l -> !"/Upload/p1.jpg".equals(l.get(0)));
		// The finally block turns the backend back on even if the wait fails, so later steps and
		// tests are not left offline.
		TestSupport.backendDown(true);
		try {
			save(a, "网络出错,请检查");
		} finally {
			TestSupport.backendDown(false);
		}
		// After the failed save, no popup is left showing.
		assertTrue(!shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		save(a, "保存成功");
		// The successful save stores two photos, and the replaced /Upload/p1.jpg is not among
		// them.
		assertEquals(2, stored(id).photos.size());
		assertTrue(!stored(id).photos.contains("/Upload/p1.jpg"));
	}
}
