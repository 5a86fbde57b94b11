/*
 * Drives the weather, local-information and equipment tabs of the trail detail screen end to end.
 * Each test walks the app from MainActivity through the trail list to a TrailDetailActivity with
 * open, switches tabs with tab, then checks what the tab's rows, dialogs and started Intents show.
 * The helpers share the list, screen and detail fields that open sets. Results appear only after
 * idle runs the main looper. Dialogs are read through ShadowDialog's latest dialog, so each one
 * must be checked before the next tap opens another.
 */
package com.quateria.app.Fragments;

import static org.hamcrest.CoreMatchers.startsWith;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quateria.app.AppTestRunner;
import com.quateria.app.OneReply;
import com.quateria.app.R;
import com.quateria.app.activities.MainActivity;
import com.quateria.app.activities.TrailDetailActivity;
import com.quateria.app.activities.TrailListActivity;
import com.quateria.app.datacontrollers.DataManager;
import com.quateria.app.myapplicaton.MyApplication;
import com.quateria.app.wrapper.WeatherWrapper;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The weather, local information and equipment tabs of a trail opened from the list, against the server stand-in. */
@RunWith(AppTestRunner.class)
public class TrailTabsTest {
    /**
     * Base of the image URLs the tab check expects; tab appends the screen's file name and
     * compares only the start.
     */
    private static final String FILES = "http://api.hikingapp.example/~appuser/files/";
    /**
     * Kept so a test can pause and resume the list screen, which is what empties the cached
     * forecast.
     */
    private ActivityController<TrailListActivity> list;
    /**
     * Kept so a test can destroy the detail screen while replies are still queued.
     */
    private ActivityController<TrailDetailActivity> screen;
    /**
     * The running detail activity whose views, fragments and started Intents the helpers inspect.
     */
    private TrailDetailActivity detail;

    @Test
    public void weatherTabShowsThreeDaysAtTheTrailStartInEitherUnit() throws Exception {
        open(-33.93, 18.42); // nearest hike: Harbour Lights, forecast of Kloofberg
        View tab = tab(R.id.weatherLayout, "screen_weather.png");
        assertEquals("HARBOUR LIGHTS NIGHT WALK, KAAPSE HERITAGE ROUTES", text(tab, R.id.nametextView));
        // The current temperature is text such as "22.7" and the cast truncates it, so it shows as
        // "22°C".
        String now = (int) Float.parseFloat(DataManager.getInstance().getCurrentWeather()) + "°C";
        day(tab, 0, "Today", "24/15", now, R.drawable.sunny, "5%", "18km");
        day(tab, 1, "Tomorrow", "21/14", "21°C", R.drawable.cloudy, "20%", "25km");
        day(tab, 2, "Next day", "17/12", "17°C", R.drawable.rainy, "80%", "32km");
        // Tapping any row's temperature switches every row to Fahrenheit, and values are
        // truncated: 21 °C is 69.8 °F and shows 69, while 14 °C is 57.2 and shows 57.
        row(tab, 2).findViewById(R.id.tempBgLayout).performClick();
        day(tab, 1, "Tomorrow", "69/57", "69°F", R.drawable.cloudy, "20%", "25km");
        // Row 2 in Fahrenheit: 17 becomes 62.6 and shows 62, and 12 becomes 53.6 and shows 53.
        assertEquals("62/53", text(row(tab, 2), R.id.minMaxTemptext));
        // A second tap, on a different row, switches all rows back to Celsius.
        row(tab, 0).findViewById(R.id.tempBgLayout).performClick();
        assertEquals("17°C", text(row(tab, 2), R.id.temperatureTextView));
        // Tapping the trail name replaces the weather tab with the trail's detail fragment, so the
        // old tab view is detached.
        tab.findViewById(R.id.nameDetailsLayout).performClick();
        idle();
        assertNull(tab.getParent());
        assertTrue(detail.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof TrailDetailFragment);
    }

    @Test
    public void weatherIconsAndFahrenheitFollowEachDay() throws Exception {
        open(-33.9, 19.1); // Helderstroom: snow, cloud, fair; today at -1 °C all day
        View tab = tab(R.id.weatherLayout, "screen_weather.png");
        // Switching to Fahrenheit first: -1 °C is 30.2 °F, which shows as 30 for both high and
        // low.
        row(tab, 0).findViewById(R.id.tempBgLayout).performClick();
        day(tab, 0, "Today", "30/30", "30°F", R.drawable.snowy, "70%", "35km");
        day(tab, 1, "Tomorrow", "53/35", "53°F", R.drawable.cloudy, "40%", "28km");
        day(tab, 2, "Next day", "59/39", "59°F", R.drawable.fair, "10%", "14km");
    }

    @Test
    public void weatherServerErrorIsShownInAPopup() throws Exception {
        open(0, 0);
        // A blank start latitude makes the weather request fail; the error text must reach an
        // alert, and no adapter is set on the list.
        detail.trailWrapper.setStart_latitude("");
        View tab = tab(R.id.weatherLayout, "screen_weather.png");
        assertEquals("latitude and longitude are required", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(((ListView) tab.findViewById(R.id.weatherListView)).getAdapter());
    }

    @Test
    public void forecastIsReusedUntilTheListScreenResumes() throws Exception {
        open(0, 0);
        tab(R.id.weatherLayout, "screen_weather.png");
        // Identity, not equality, is checked, because a second visit must reuse the same list
        // object rather than fetch again.
        ArrayList<WeatherWrapper> kept = DataManager.getInstance().getWeatherWrapperList();
        tab(R.id.weatherLayout, "screen_weather.png");
        assertSame(kept, DataManager.getInstance().getWeatherWrapperList());
        // Resuming the list screen clears the cached forecast, so the next trail fetches its own.
        list.pause().resume();
        assertTrue(DataManager.getInstance().getWeatherWrapperList().isEmpty());
    }

    @Test
    public void localInfoTabListsVenuesAndOpensTheDialogOfEachViewType() throws Exception {
        open(-33.93, 18.42);
        View tab = tab(R.id.localInfoLayout, "screen_local_info.png");
        // This is the distance from the simulated location to the trail start, in kilometres to
        // one decimal.
        assertEquals("1.1km away", text(tab, R.id.addressLayout));
        // Venues are grouped by category; group 0, child 0 is the first venue of the first
        // category, with its distance in brackets.
        assertEquals("Fynbos Lodge (2.6km)", venue(tab, 0, 0));
        assertEquals("Riverside Camp (5km)", venue(tab, 0, 1));
        assertEquals("Old Mill Museum (8.1km)", venue(tab, 2, 0));
        // Each view type opens a different dialog layout; this one has name, address, description
        // and website fields.
        Dialog one = tapVenue(tab, 0, 0);
        assertEquals("Fynbos Lodge|4 Protea Road|Guest lodge near the trailhead.|http://fynboslodge.example.org",
                text(one, R.id.nameTextView) + "|" + text(one, R.id.addressTextView) + "|" + text(one, R.id.descriptionTextView) + "|" + text(one, R.id.websiteTextView));
        // The phone, email and drive taps each start an Intent: a tel: URI, a mail Intent carrying
        // the address as EXTRA_EMAIL, and a maps route from the location to the venue's
        // coordinates.
        assertEquals("tel:021 555 0201", tap(one, R.id.telephoneTextView).getDataString());
        assertArrayEquals(new String[] {"stay@fynboslodge.example.org"}, tap(one, R.id.emailTextView).getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("http://maps.google.com/maps?saddr=-33.93,18.42&daddr=-33.9000,18.4380", tap(one, R.id.driveImgBtn).getDataString());
        // The website text carries a link span, and clicking it must start a view Intent for the
        // site.
        TextView site = one.findViewById(R.id.websiteTextView);
        ((Spanned) site.getText()).getSpans(0, site.length(), URLSpan.class)[0].onClick(site);
        assertEquals("http://fynboslodge.example.org", shadowOf(detail).getNextStartedActivity().getDataString());
        // The second view type shows a name and a website, and its image opens the site.
        Dialog two = tapVenue(tab, 0, 1);
        assertEquals("Riverside Camp http://riversidecamp.example.org", text(two, R.id.txtvwTrailName) + " " + text(two, R.id.txtvwTrailWebSite));
        assertEquals("http://riversidecamp.example.org", tap(two, R.id.mainImgView).getDataString());
        // The third view type shows left and right items; tapping one opens a zoomed view with
        // that item's description.
        Dialog three = tapVenue(tab, 2, 0);
        assertEquals("Old Mill Museum The wheel Bakery 021 555 0206",
                text(three, R.id.topNameText) + " " + text(three, R.id.nameLeft) + " " + text(three, R.id.nameRight) + " " + text(three, R.id.contactNoText));
        three.findViewById(R.id.rightImgView).performClick();
        assertEquals(View.VISIBLE, three.findViewById(R.id.relZoom).getVisibility());
        assertEquals("Bread baked from the mill's flour.", text(three, R.id.descriptionZoom));
        assertEquals("http://oldmill.example.org", tap(three, R.id.tapTextView).getDataString());
    }

    @Test
    public void venueWithEmptyFieldsShowsNoneAndNeedsALocationToDrive() throws Exception {
        open(0, 0);
        View tab = tab(R.id.localInfoLayout, "screen_local_info.png");
        // Editing the cached venue before the tap works because the dialog reads the same object
        // DataManager holds.
        DataManager.getInstance().getEssentialInfoList().get(1).getDetailList().get(0).setContact_number("");
        Dialog coffee = tapVenue(tab, 1, 0); // Summit Coffee Co.: no website
        assertEquals(View.GONE, coffee.findViewById(R.id.websiteLayout).getVisibility());
        // An empty number shows "none", and tapping it starts nothing.
        assertNull(tap(coffee, R.id.telephoneTextView));
        assertEquals("none", text(coffee, R.id.telephoneTextView));
        // With no location, because open was called with 0, 0, the drive button starts no route
        // and shows an alert instead.
        assertNull(tap(coffee, R.id.driveImgBtn));
        assertEquals("Unable to get your location", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void milesModeShowsMilesOnBothVenueTabs() throws Exception {
        open(-33.93, 18.42);
        // Set after open but before a tab is shown, so rows are drawn in miles: 1.1 km × 0.621 ≈
        // 0.68, which rounds to 0.7mi, and 5 km gives 3.1mi.
        MyApplication.saveLengthType("miles");
        View info = tab(R.id.localInfoLayout, "screen_local_info.png");
        assertEquals("0.7mi away", text(info, R.id.addressLayout));
        assertEquals("Riverside Camp (3.1mi)", venue(info, 0, 1));
        View gear = tab(R.id.equipmentLayout, "screen_equipment.png");
        assertEquals("0.7mi away", text(gear, R.id.addressLayout));
        assertEquals("Trailhead Outfitters (2.4mi)", venue(gear, 0, 0));
    }

    @Test
    public void equipmentTabShowsTheKitInTheAppFontAndTheGearStores() throws Exception {
        open(-33.93, 18.42);
        View tab = tab(R.id.equipmentLayout, "screen_equipment.png");
        TextView kit = tab.findViewById(R.id.equipMentTextView);
        assertThat(kit.getText().toString(), startsWith("Hiking boots, 2 litres of water"));
        // The kit text must use the asset font, which is checked through the typeface's recorded
        // family name.
        assertEquals("fonts/proximanovalight.ttf", shadowOf(kit.getTypeface()).getFontDescription().getFamilyName());
        // Tapping the header toggles the kit text's visibility, so two taps restore it.
        tab.findViewById(R.id.equipmentLayout).performClick();
        assertEquals(View.GONE, tab.findViewById(R.id.equipmentDataLayout).getVisibility());
        tab.findViewById(R.id.equipmentLayout).performClick();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.equipmentDataLayout).getVisibility());
        assertEquals("Peak Gear Store (7.8km)", venue(tab, 0, 1));
        // The gear stores open the same dialog kinds as the venues, chosen by each store's view
        // type.
        Dialog one = tapVenue(tab, 0, 0);
        assertEquals("Trailhead Outfitters 8 Market Square", text(one, R.id.nameTextView) + " " + text(one, R.id.addressTextView));
        assertEquals("tel:021 555 0301", tap(one, R.id.telephoneTextView).getDataString());
        Dialog three = tapVenue(tab, 0, 1);
        assertEquals("Rentals Repairs", text(three, R.id.nameLeft) + " " + text(three, R.id.nameRight));
        assertEquals("http://peakgear.example.org", tap(three, R.id.mainImgView).getDataString());
        Dialog two = tapVenue(tab, 1, 0); // Camping Supplies
        assertEquals("Basecamp Supplies http://basecamp.example.org", text(two, R.id.txtvwTrailName) + " " + text(two, R.id.txtvwTrailWebSite));
    }

    @Test
    public void forecastOfFewerThanThreeDaysShowsThatManyRows() throws Exception {
        open(0, 0);
        // Inside this block the tab gets this single-entry forecast, so the adapter must size
        // itself to the reply rather than assume three days.
        try (OneReply r = new OneReply("{\"status\":\"1\",\"weather\":{\"forecast\":[{\"high\":\"20\",\"low\":\"10\",\"text\":\"Rain\","
                + "\"precipProbability\":\"0.5\",\"windSpeed\":\"9\",\"sunriseTime\":\"0\",\"sunsetTime\":\"0\",\"time\":\"0\"}]}}")) {
            View tab = tab(R.id.weatherLayout, "screen_weather.png");
            assertEquals(1, ((ListView) tab.findViewById(R.id.weatherListView)).getAdapter().getCount());
            assertEquals("20/10", text(row(tab, 0), R.id.minMaxTemptext));
        }
    }

    @Test
    public void equipmentReplyWithoutStatusOrStoresClosesTheProgress() throws Exception {
        open(0, 0);
        // A reply with no status field must still dismiss the progress dialog.
        try (OneReply r = new OneReply("{}")) {
            tab(R.id.equipmentLayout, "screen_equipment.png");
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        // An empty store list gives zero groups, while the kit text still shows.
        try (OneReply r = new OneReply("{\"status\":\"1\",\"equipments\":\"Boots\",\"near_gear_store\":[]}")) {
            View tab = tab(R.id.equipmentLayout, "screen_equipment.png");
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals("Boots", text(tab, R.id.equipMentTextView));
            assertEquals(0, ((ExpandableListView) tab.findViewById(R.id.exp_list)).getExpandableListAdapter().getGroupCount());
        }
    }

    @Test
    public void tabRepliesArrivingAfterTheScreenIsGoneAreDropped() throws Exception {
        open(0, 0);
        try (OneReply r = new OneReply("not json")) {
            // All three tabs are opened without idling, so each request's reply is still queued.
            for (int button : new int[] {R.id.weatherLayout, R.id.localInfoLayout, R.id.equipmentLayout}) {
                detail.findViewById(button).performClick();
                detail.getFragmentManager().executePendingTransactions();
                detail.getSupportFragmentManager().executePendingTransactions();
            }
            // The screen is destroyed before the looper runs, so every reply arrives after the
            // activity is gone and must be dropped, leaving no progress dialog showing.
            screen.pause().stop().destroy();
            idle();
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void websiteTapWithNoAppToOpenItIsIgnored() throws Exception {
        open(-33.93, 18.42);
        // This makes startActivity throw ActivityNotFoundException for Intents nothing resolves,
        // so a null result below means the app caught it and started nothing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        View info = tab(R.id.localInfoLayout, "screen_local_info.png");
        assertNull(tap(tapVenue(info, 0, 1), R.id.tapTextView));
        assertNull(tap(tapVenue(info, 2, 0), R.id.tapTextView));
        View gear = tab(R.id.equipmentLayout, "screen_equipment.png");
        assertNull(tap(tapVenue(gear, 0, 1), R.id.tapTextView));
        assertNull(tap(tapVenue(gear, 1, 0), R.id.tapTextView));
    }

    @Test
    public void actionBarFragmentCanBeAddedToAContainer() {
        // Built without open, since this only checks that the fragment inflates a view and
        // attaches to the given container.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActionBarFragment bar = new ActionBarFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, bar).commit();
        main.getSupportFragmentManager().executePendingTransactions();
        assertSame(main.findViewById(android.R.id.content), bar.getView().getParent());
    }

    /** The app's start as a phone user goes: home screen (with a fix at lat/lon unless 0), hike, nearest trails, first row. */
    private void open(double lat, double lon) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // A latitude of 0 means no location is sent, so a test can't place the user on the
        // equator.
        if (lat != 0) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(lat);
            fix.setLongitude(lon);
            // Feeds the location to the app's location listeners; idling lets the callback run
            // before the hike buttons are used.
            shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
            idle();
        }
        main.findViewById(R.id.hikeImgBtn).performClick();
        main.findViewById(R.id.nearestTrailLayout).performClick();
        // Each screen is built from the Intent the previous one started, as the app would start
        // it.
        list = Robolectric.buildActivity(TrailListActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        idle();
        ListView rows = ((PullToRefreshListView) list.get().findViewById(R.id.trailListView)).getRefreshableView();
        // The row at adapter position 1 is inflated and the click is sent to its container view.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.container).performClick();
        screen = Robolectric.buildActivity(TrailDetailActivity.class, shadowOf(list.get()).getNextStartedActivity()).setup();
        detail = screen.get();
        idle();
    }

    /** Taps a bottom-bar button once the screens have come, checks the tab's image and returns the tab's view (the top one). */
    private View tab(int button, String screen) throws InterruptedException {
        // Polls for at most 100 × 50 ms = 5 s until DataManager's screen data holds an equipment
        // screen; if it never does, the image check below fails.
        for (int i = 0; i < 100 && TextUtils.isEmpty(DataManager.getInstance().getScreenWrapper().getEquipment_screen()); i++) {
            Thread.sleep(50);
        }
        detail.findViewById(button).performClick();
        // Both the platform and the support fragment manager are flushed, so the tab is attached
        // whichever one added it.
        detail.getFragmentManager().executePendingTransactions();
        detail.getSupportFragmentManager().executePendingTransactions();
        ViewGroup container = detail.findViewById(R.id.fragmentContainer);
        // The last child is the view added most recently, which is the tab just opened.
        View tab = container.getChildAt(container.getChildCount() - 1);
        // The header image must be loading from FILES followed by the given screen file, as the
        // image loader recorded for that view.
        assertThat(ImageLoader.getInstance().getLoadingUriForView((ImageView) tab.findViewById(R.id.mainImgViw)), startsWith(FILES + screen));
        // Idling afterwards lets the tab's request deliver its rows before the caller reads them.
        idle();
        return tab;
    }

    private void day(View tab, int i, String day, String maxMin, String temp, int icon, String rain, String wind) {
        View row = row(tab, i);
        // The date must read as the given label, a comma, a two-digit day, a three-letter month
        // and a four-digit year.
        assertTrue(text(row, R.id.dateTextView).matches(day + ", \\d\\d \\w{3}, \\d{4}"));
        assertEquals(maxMin, text(row, R.id.minMaxTemptext));
        if (temp != null) assertEquals(temp, text(row, R.id.temperatureTextView));
        // The icon is checked by the resource id the drawable was created from.
        assertEquals(icon, shadowOf(((ImageView) row.findViewById(R.id.cloudIconImgView)).getDrawable()).getCreatedFromResId());
        assertEquals(rain + " " + wind, text(row, R.id.rainingtext) + " " + text(row, R.id.windSpeedtext));
        // Sunrise and sunset together must be two 12-hour times, each like 06:45 AM.
        assertTrue((text(row, R.id.sunriseText) + text(row, R.id.sunsetText)).matches("(\\d\\d:\\d\\d [AP]M){2}"));
    }

    private static View row(View tab, int i) {
        ListView rows = tab.findViewById(R.id.weatherListView);
        // A fresh view is inflated for position i from the adapter instead of reading the list's
        // laid-out children, so rows can be checked even if the list never laid out.
        return rows.getAdapter().getView(i, null, rows);
    }

    private static String venue(View tab, int group, int child) {
        ExpandableListView venues = tab.findViewById(R.id.exp_list);
        // The child view is built straight from the adapter in the same way, and its name field
        // holds the distance in brackets.
        return text(venues.getExpandableListAdapter().getChildView(group, child, false, null, venues), R.id.nameTextView);
    }

    private static Dialog tapVenue(View tab, int group, int child) {
        ExpandableListView venues = tab.findViewById(R.id.exp_list);
        // The group must be expanded for the child to have a flat position; the packed position is
        // mapped to it and clicked with a null view, and the dialog that opens is returned.
        venues.expandGroup(group);
        venues.performItemClick(null, venues.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
        return ShadowDialog.getLatestDialog();
    }

    /** Taps a view of a dialog and returns the Intent it started, if any. */
    private Intent tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // getNextStartedActivity removes the Intent it returns, so each tap sees only what it
        // started, or null.
        return shadowOf(detail).getNextStartedActivity();
    }

    private static String text(Object in, int id) {
        // Dialog and View don't share findViewById, so the lookup is chosen by type; an id that
        // isn't found throws NullPointerException.
        TextView view = in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
        return view.getText().toString();
    }

    private static void idle() {
        // Runs every task queued on the main looper, including posted task results and location
        // callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
