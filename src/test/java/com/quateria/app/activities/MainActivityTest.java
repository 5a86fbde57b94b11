/*
 * Drives MainActivity, launched from the manifest's launch intent under the app's runner, with the
 * main looper advanced by hand. Helpers share the home field set by start: click, type and
 * openedList act on that screen. openedList builds the TrailListActivity from the intent home last
 * started and reads its rows' ids. waitFor polls a condition while sleeping and idling, so results
 * from other threads can land. shows matches an ImageView's bitmap against the image loader's
 * memory cache for a URL. Tests read and set the app's global state in DataManager and Constants
 * directly.
 */
package com.quateria.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.quateria.app.AppTestRunner;
import com.quateria.app.R;
import com.quateria.app.database.Sql;
import com.quateria.app.datacontrollers.Constants;
import com.quateria.app.datacontrollers.DataManager;
import com.quateria.app.wrapper.TrailsWrapper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home screen's jobs, from the manifest's launch against the server stand-in. */
@RunWith(AppTestRunner.class)
public class MainActivityTest {
	/**
	 * Base of the image URLs that the screens and banners load; the tests append file names to it
	 * when calling shows.
	 */
	private static final String FILES = "http://api.hikingapp.example/~appuser/files/";
	/**
	 * Set by start and used by every helper that finds views, so start must run first in each test
	 * that uses them.
	 */
	private MainActivity home;

	private MainActivity start(boolean gps) {
		Application app = RuntimeEnvironment.getApplication();
		// The GPS provider is set on or off before the activity is created. With it off, the first
		// trail type choice shows the GPS prompt, which the GPS tests rely on.
		shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return home = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 300 rounds of a 50 ms real sleep and 50 ms of looper time, about 15 s at most. The
		// final assert fails the test without a message if the condition never held.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertTrue(done.getAsBoolean());
	}

	/** The view shows the image loaded from url (or a scaled copy of it). */
	private static boolean shows(ImageView view, String url) {
		if (!(view.getDrawable() instanceof BitmapDrawable))
			return false;
		Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
		List<Bitmap> loaded = MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache());
		// The loader may give the view a scaled copy instead of the cached bitmap. Robolectric's
		// shadow records which bitmap a copy was made from, so either match counts.
		return loaded.contains(shown) || loaded.contains(shadowOf(shown).getCreatedFromBitmap());
	}

	private void click(int id) {
		home.findViewById(id).performClick();
		// Click handlers may post work; idling the main looper runs it before the test inspects
		// the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void type(String text) {
		((EditText) home.findViewById(R.id.trailSearchEdt)).setText(text);
	}

	/** Builds the list screen from the intent the home screen started; returns its rows' ids. */
	private List<String> openedList() {
		// Takes the next started intent off the queue, so each call sees only what the latest
		// action started.
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(TrailListActivity.class.getName(), intent.getComponent().getClassName());
		TrailListActivity list = Robolectric.buildActivity(TrailListActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListAdapter adapter = ((PullToRefreshListView) list.findViewById(R.id.trailListView))
				.getRefreshableView().getAdapter();
		List<String> ids = new ArrayList<>();
		// A missing adapter gives an empty list, and only TrailsWrapper items are taken, so other
		// rows are skipped.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			if (adapter.getItem(i) instanceof TrailsWrapper)
				ids.add(((TrailsWrapper) adapter.getItem(i)).getId());
		return ids;
	}

	private static int resId(View view) {
		// The resource id the background drawable was created from, which tells which style a
		// button or layout was given.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void showsMainImageAndBannersWhichTurnAndOpenTheirDialogs() throws Exception {
		// the screens the app's start fetches (on a phone they come within the 1 s MainActivity waits)
		waitFor(() -> !DataManager.getInstance().getScreenWrapper().getMain_screen().isEmpty());
		start(true);
		ImageView main = (ImageView) home.findViewById(R.id.mainImgViw);
		ViewPager pager = (ViewPager) home.findViewById(R.id.adsPager);
		waitFor(() -> shows(main, FILES + "screen_main.png") && pager.getVisibility() == View.VISIBLE);
		// Three banners. waitFor below then waits until the pager has moved on its own to page 1.
		assertEquals(3, pager.getAdapter().getCount());
		waitFor(() -> pager.getCurrentItem() == 1);
		// page 0 has view type 1: the simple dialog with the banner's name, website and full image
		pager.findViewWithTag(0).performClick();
		// getLatestDialog returns the dialog that the click just showed.
		Dialog two = ShadowDialog.getLatestDialog();
		assertEquals("Kloofberg Outdoor Expo", ((TextView) two.findViewById(R.id.txtvwTrailName)).getText().toString());
		assertEquals("http://expo.example.org", ((TextView) two.findViewById(R.id.txtvwTrailWebSite)).getText().toString());
		waitFor(() -> shows((ImageView) two.findViewById(R.id.mainImgView), FILES + "banner_expo_full.png"));
		// page 2 has view type 3: the dialog with two sides
		pager.findViewWithTag(2).performClick();
		Dialog three = ShadowDialog.getLatestDialog();
		assertEquals("Fynbos Lodge", ((TextView) three.findViewById(R.id.topNameText)).getText().toString());
		assertEquals("Rooms", ((TextView) three.findViewById(R.id.nameLeft)).getText().toString());
		assertEquals("Breakfast and dinner for hikers.", ((TextView) three.findViewById(R.id.descriptionRight)).getText().toString());
		waitFor(() -> shows((ImageView) three.findViewById(R.id.leftImgView), FILES + "banner_lodge_rooms.png")
				&& shows((ImageView) three.findViewById(R.id.rightImgView), FILES + "banner_lodge_food.png"));
	}

	@Test
	public void bannerLinkHintsWithoutASchemeAreIgnoredWhenNoAppOpensThem() throws Exception {
		start(true);
		ViewPager pager = (ViewPager) home.findViewById(R.id.adsPager);
		waitFor(() -> pager.findViewWithTag(0) != null);
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		// With checkActivities on, startActivity throws when no activity resolves the intent, as
		// on a phone without a matching app. The loop then expects the app to start nothing.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		for (int page : new int[] {0, 2}) { // the type-two and the type-three dialog
			// A website without a scheme is set on the shared banner for that page before its
			// dialog opens, so the dialog's tap text uses it.
			DataManager.getInstance().getAdsMainList().get(page).setWebsite("expo.example.org");
			pager.findViewWithTag(page).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.tapTextView).performClick();
			assertNull(shadowOf(home).getNextStartedActivity());
		}
	}

	@Test
	public void typeButtonsSetTypeAndStyleAndFirstChoiceAsksForGps() {
		start(false);
		click(R.id.mountainImgBtn);
		// TRAIL_TYPE is a static field in Constants; the type button writes it directly.
		assertEquals(Constants.MOUNTAIN, Constants.TRAIL_TYPE);
		assertEquals(R.drawable.bikergreen_icon, resId(home.findViewById(R.id.mountainImgBtn)));
		assertEquals(R.drawable.btn_nearest_green, resId(home.findViewById(R.id.nearestTrailLayout)));
		// GPS was turned off in start(false), so the first type choice shows the GPS dialog.
		Dialog gps = ShadowDialog.getLatestDialog();
		assertTrue(gps.isShowing());
		gps.findViewById(R.id.nobtn).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertFalse(gps.isShowing());
		click(R.id.hikeImgBtn);
		assertEquals(Constants.HIKE, Constants.TRAIL_TYPE);
		assertEquals(R.drawable.hikerblue_icon, resId(home.findViewById(R.id.hikeImgBtn)));
		assertEquals(R.drawable.bikergray_icon, resId(home.findViewById(R.id.mountainImgBtn)));
		assertEquals(R.drawable.nearestblue_trail, resId(home.findViewById(R.id.searchLayout)));
		// Still the same dialog object: the second type choice does not show the GPS prompt again.
		assertSame(gps, ShadowDialog.getLatestDialog());
	}

	@Test
	public void gpsDialogYesOpensLocationSettings() {
		start(false);
		click(R.id.hikeImgBtn);
		Dialog gps = ShadowDialog.getLatestDialog();
		gps.findViewById(R.id.yesbtn).performClick();
		assertFalse(gps.isShowing());
		// Yes closes the dialog and sends the user to the system location settings screen.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
	}

	@Test
	public void searchOpensTheListWithTheServersMatchingTrailsOfTheType() {
		start(true);
		click(R.id.hikeImgBtn);
		click(R.id.searchImgBtn);
		// Searching with an empty field sets an error on the field and starts no screen.
		assertEquals("Empty", ((EditText) home.findViewById(R.id.trailSearchEdt)).getError().toString());
		assertNull(shadowOf(home).getNextStartedActivity());
		type("kloofberg");
		click(R.id.searchImgBtn);
		// These ids are the trails the server matches for this text and the hike type; the
		// mountain search below returns a different set for the same text.
		assertEquals(List.of("101", "102", "103"), openedList());
		click(R.id.mountainImgBtn);
		type("kloofberg");
		// The keyboard's search action runs the same search as the button.
		home.<EditText>findViewById(R.id.trailSearchEdt).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(List.of("213"), openedList());
	}

	@Test
	public void withoutATypeSearchNearestAndFavouritesOnlyAskForIt() {
		start(true);
		type("kloofberg");
		// Every action that needs a trail type shows the same toast. reset clears toasts before
		// each click, so each assertion sees only its own toast.
		for (int id : new int[] {R.id.searchImgBtn, R.id.nearestTrailLayout, R.id.favouriteTrailsLayout}) {
			ShadowToast.reset();
			click(id);
			assertEquals("Please select the trail type", ShadowToast.getTextOfLatestToast());
		}
		ShadowToast.reset();
		home.<EditText>findViewById(R.id.trailSearchEdt).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("Please select the trail type", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void nearestOpensTheTypesTrailsNearestFirstWithDistances() {
		start(true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(-33.9);
		here.setLongitude(18.4);
		// Delivers a GPS fix to the location manager and idles, so its listeners have it before
		// nearest is asked for.
		shadowOf((LocationManager) home.getSystemService(Application.LOCATION_SERVICE)).simulateLocation(here);
		shadowOf(Looper.getMainLooper()).idle();
		click(R.id.hikeImgBtn);
		click(R.id.nearestTrailLayout);
		List<String> ids = openedList();
		assertEquals("111", ids.get(0));
		// Ten hike trails, and 111 is the nearest to the fix at -33.9, 18.4.
		assertEquals(10, ids.size());
		ArrayList<TrailsWrapper> rows = DataManager.getInstance().getTrailListMap().get(Constants.HIKE);
		// The stored hike list must be in non-decreasing distance order, and the first distance
		// must be above zero, which shows distances were computed from the fix.
		for (int i = 1; i < rows.size(); i++)
			assertTrue(rows.get(i - 1).getDistance() <= rows.get(i).getDistance());
		assertTrue(rows.get(0).getDistance() > 0);
	}

	@Test
	public void favouritesOpenTheStoredTrailsOfTheTypeOrSayThereAreNone() {
		start(true);
		click(R.id.hikeImgBtn);
		click(R.id.favouriteTrailsLayout);
		// No favourites are stored yet, so the list is empty and a dialog says so.
		assertEquals(List.of(), openedList());
		assertEquals("No trails assigned to favourites",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.noTrailsText)).getText().toString());
		Sql sql = new Sql(home);
		// checkFavorite stores a trail's JSON under its id. One H and one M trail are stored, so
		// the hike favourites show only 105.
		sql.checkFavorite("105", "{\"id\":\"105\",\"name\":\"A\",\"trail_type\":\"H\"}");
		sql.checkFavorite("205", "{\"id\":\"205\",\"name\":\"B\",\"trail_type\":\"M\"}");
		click(R.id.favouriteTrailsLayout);
		assertEquals(List.of("105"), openedList());
	}
}
