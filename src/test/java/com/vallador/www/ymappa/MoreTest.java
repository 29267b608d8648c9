/*
 * Drives the More tab of HomeActivity and the screens it opens under Robolectric, and checks each
 * result on screen and in stored preferences or on the backend. Most tests start from moreTab,
 * then use the inherited helpers to click, to wait and to read the next started Intent; waitFor is
 * used wherever the app answers off the main thread. Two spots reach private state by reflection:
 * the backend's list of received applications, and AsyncImageLoader's static memory cache, which
 * clearMemoryCache empties so the first QR check sees the layout's placeholder. The image loader
 * test goes through load, which records what the listener receives.
 */
package com.vallador.www.ymappa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.LruCache;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import backend.BackendServer;

import com.vallador.www.ymappa.background.Ymappa_application;
import com.vallador.www.ymappa.ui.HomeActivity;
import com.vallador.www.ymappa.ui.More_about;
import com.vallador.www.ymappa.ui.More_zhaopin;
import com.vallador.www.ymappa.util.AsyncImageLoader;
import com.vallador.www.ymappa.util.FileUtils;
import com.vallador.www.ymappa.util.HttpUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** The More tab, the recruitment form, the update check and the image loader. */
public class MoreTest extends AppTest {
	/**
	 * Address of the banner's first picture; the QR test waits until FileUtils holds a bitmap
	 * under this key before it opens the More tab again.
	 */
	private static final String QR = "http://mobile.example/upload/images/splashscreen/01.png";

	/**
	 * Opens a new HomeActivity and switches to its More tab with the bottom bar button, so callers
	 * can find the tab's views through home.findViewById.
	 */
	private static HomeActivity moreTab() {
		HomeActivity home = open(HomeActivity.class);
		click(home, R.id.bottom_more_bt);
		return home;
	}

	/**
	 * Resource id that Robolectric's shadow recorded for the view's current drawable; comparing it
	 * with R.drawable ids tells which switch picture is shown.
	 */
	private static int shownRes(ImageView v) {
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void pushSwitchFollowsTheStoredFlagAndATapFlipsAndStoresIt() {
		assertTrue("unset reads as on", Ymappa_application.isJSTZ);
		// Storing false and running the application's onCreate again must make the static flag
		// follow the stored preference, so the tab opens with the off picture.
		app().getSharedPreferences("vallador", 0).edit().putBoolean("isJSTZ", false).commit();
		((Ymappa_application) app()).onCreate();
		assertFalse(Ymappa_application.isJSTZ);

		HomeActivity home = moreTab();
		ImageView push = (ImageView) home.findViewById(R.id.more_fragment_jstz);
		assertEquals(R.drawable.button_off, shownRes(push));
		// Each tap flips the static flag, writes it to the same preference key and swaps the
		// picture; the two reads below use opposite defaults, so a missing key cannot pass either
		// check.
		click(home, R.id.more_fragment_jstz);
		assertTrue(Ymappa_application.isJSTZ);
		assertTrue(app().getSharedPreferences("vallador", 0).getBoolean("isJSTZ", false));
		assertEquals(R.drawable.button_on, shownRes(push));
		click(home, R.id.more_fragment_jstz);
		assertFalse(Ymappa_application.isJSTZ);
		assertFalse(app().getSharedPreferences("vallador", 0).getBoolean("isJSTZ", true));
		assertEquals(R.drawable.button_off, shownRes(push));
	}

	@Test
	public void aboutShowsItsTextAndBackGoesHome() {
		HomeActivity home = moreTab();
		click(home, R.id.more_about_rl);
		// The tap must start More_about, and that Intent is used to build the activity, so it gets
		// the same extras.
		Intent started = nextStarted();
		assertEquals(More_about.class.getName(), started.getComponent().getClassName());
		More_about about = open(More_about.class, started);
		assertTrue(text(about, R.id.more_about_tv).startsWith("关于约摩"));
		// Back from the about screen starts HomeActivity, so the next started Intent names it.
		click(about, R.id.more_about_back);
		assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void qrImageShowsTheBannerPictureOnceTheLoaderCachedIt() throws Exception {
		// The cache is static and shared, so it is emptied first; no bitmap kept from an earlier
		// test can then answer for the banner.
		clearMemoryCache();
		// a start that kept other banner addresses: the home tab loads those, not the server's
		app().getSharedPreferences("home_fragment", 0).edit()
				.putString("0", "http://mobile.example/upload/images/other.png").commit();
		HomeActivity home = moreTab();
		Bitmap own = ((BitmapDrawable) app().getDrawable(R.drawable.zhanwei)).getBitmap();
		assertTrue("the layout's own picture first", shows(home, own));

		// With the stored banner addresses gone, the home tab loads the server's banners; once the
		// loader has put QR's picture on disk, the More tab shows that same bitmap.
		app().getSharedPreferences("home_fragment", 0).edit().clear().commit();
		final FileUtils files = new FileUtils(app());
		home = open(HomeActivity.class);
		waitFor("the banner's first picture on disk", () -> files.getBitmap(QR) != null);
		click(home, R.id.bottom_more_bt);
		assertTrue(shows(home, files.getBitmap(QR)));
	}

	/**
	 * Compares pixels with sameAs rather than identity, so a bitmap decoded from the same file
	 * counts as shown.
	 */
	private static boolean shows(HomeActivity home, Bitmap picture) {
		ImageView qr = (ImageView) home.findViewById(R.id.erweicode);
		return ((BitmapDrawable) qr.getDrawable()).getBitmap().sameAs(picture);
	}

	@Test
	public void zhaopinPostsAllEightFieldsAndSaysSubmitted() throws Exception {
		HomeActivity home = moreTab();
		click(home, R.id.more_zhaopin_rl);
		More_zhaopin form = open(More_zhaopin.class, nextStarted());
		// A time-based tail makes this test's application findable among those the backend already
		// holds; for example, nanoTime 123456789012 gives 139 followed by 56789012.
		String mobile = "139" + System.nanoTime() % 100000000L;
		// ids and values are parallel: field i gets value i, and the server keys below are checked
		// in the same order.
		int[] ids = {R.id.zhaopin_name_et, R.id.zhaopin_city_et, R.id.zhaopin_phone_et, R.id.zhaopin_guhua_et,
				R.id.zhaopin_gongzuojingli_et, R.id.zhaopin_worktime_et, R.id.zhaopin_shouru_et, R.id.zhaopin_qidai_et};
		String[] values = {"王芳", "北京", mobile, "010-1234567", "五年足疗", "5", "8000", "白班"};
		for (int i = 0; i < ids.length; i++) {
			((EditText) form.findViewById(ids[i])).setText(values[i]);
		}
		click(form, R.id.zhaoping_commit);
		waitFor("the toast", () -> "提交成功".equals(toast()));

		// Reads the backend's private applications list by reflection; the last entry whose mobile
		// matches wins, and if none matches, kept stays null and getString below fails with a
		// NullPointerException.
		Field f = BackendServer.class.getDeclaredField("applications");
		f.setAccessible(true);
		JSONObject kept = null;
		for (JSONObject a : (List<JSONObject>) f.get(backend)) {
			kept = mobile.equals(a.optString("mobile")) ? a : kept;
		}
		String[] keys = {"name", "city", "mobile", "telphone", "experience", "workyear", "salary", "best"};
		for (int i = 0; i < keys.length; i++) {
			assertEquals(keys[i], values[i], kept.getString(keys[i]));
		}
	}

	@Test
	public void newerServerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
		// Opening home is enough to start the version check; the offer dialog appears later, so
		// its arrival is polled.
		open(HomeActivity.class);
		waitFor("the update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本", shadowOf(offer).getTitle().toString());
		// Fetches the same version JSON the app reads, so the dialog message is compared with the
		// server's descs and not with fixed text.
		JSONObject version = new JSONObject(HttpUtil.doGet("http://203.0.113.1/rest/services/app/lxdversion/getversionjson"));
		assertEquals(version.getString("descs"), shadowOf(offer).getMessage().toString());

		// Accepting opens a second dialog with the progress bar; idling the main looper lets that
		// dialog be built before it is read.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog download = ShadowDialog.getLatestDialog();
		assertNotSame(offer, download);
		ProgressBar progress = (ProgressBar) download.findViewById(R.id.progress);
		final Intent[] install = new Intent[1];
		// The installer Intent comes only after the download ends, so each polled Intent is stored
		// in install[0] for the checks below.
		waitFor("the installer", () -> (install[0] = nextStarted()) != null);

		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertEquals(100, progress.getProgress());
		assertFalse(download.isShowing());
		// The file the Intent points at must match, byte for byte, what the server serves at the
		// version's url.
		byte[] served = HttpUtil.readBytes(HttpUtil.open(version.getString("url")));
		assertTrue(Arrays.equals(served, Files.readAllBytes(new File(install[0].getData().getPath()).toPath())));
	}

	@Test
	public void laterClosesTheUpdateOffer() {
		open(HomeActivity.class);
		waitFor("the update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button only dismisses: no new dialog replaces the offer and no activity is
		// started.
		offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(offer.isShowing());
		assertSame(offer, ShadowDialog.getLatestDialog());
		assertNull(nextStarted());
	}

	@Test
	public void imageLoaderFetchesOnceKeepsInMemoryAndOnDiskAndHandsNullOnFailure() throws Exception {
		// A url unique to each run keeps earlier disk or memory entries from answering the first
		// load.
		String url = "http://mobile.example/upload/images/loader" + System.nanoTime() + ".png";
		Object[] first = load(url);
		assertNotNull(first[0]);
		assertTrue("handed on the main thread", (Boolean) first[2]);
		assertTrue(((Bitmap) first[0]).sameAs(new FileUtils(app()).getBitmap(url)));
		// assertSame needs the very same Bitmap object, not just equal pixels.
		assertSame("the second time from memory", first[0], load(url)[0]);

		// The server holds no file at this path; the listener must still fire, with null and on
		// the main thread.
		Object[] failed = load("http://mobile.example/missing/" + System.nanoTime() + ".png");
		assertNull("a failed fetch", failed[0]);
		assertTrue((Boolean) failed[2]);
	}

	/** Loads the url through a view; answers {bitmap, the view handed back was that view, on main thread}. */
	private static Object[] load(String url) {
		final ImageView view = new ImageView(app());
		view.setTag(url);
		// got[1] doubles as the done flag: only the listener sets it, so waitFor ends once the
		// callback has run.
		final Object[] got = new Object[3];
		new AsyncImageLoader(app()).downLoader(view, new AsyncImageLoader.ImageLoaderlistener() {
			@Override
			public void onImageLoader(Bitmap bitmap, ImageView img) {
				got[0] = bitmap;
				got[1] = img == view;
				got[2] = Looper.myLooper() == Looper.getMainLooper();
			}
		});
		waitFor("the loader's answer", () -> got[1] != null);
		assertTrue((Boolean) got[1]);
		return got;
	}

	/** A new process: the loader's memory cache starts empty, as its disk cache does in each test. */
	private static void clearMemoryCache() throws Exception {
		// memoryCache is read from a static field (f.get(null)), so one cache serves every
		// AsyncImageLoader in the process.
		Field f = AsyncImageLoader.class.getDeclaredField("memoryCache");
		f.setAccessible(true);
		((LruCache<?, ?>) f.get(null)).evictAll();
	}
}
