/*
 * Walks TrailDetailActivity the way a user reaches it: home screen, trail type, nearest or
 * favourites list, then a row. Each screen is built by Robolectric from the intent the previous
 * one started, with the main looper advanced by idle. The home and list fields hold the screens of
 * the latest walk, so list and row depend on open having run. Other helpers read back views,
 * backgrounds, map markers and started intents. The tests cover the detail panels, banners, maps
 * and GPX handling, directions, sharing, the camera, navigation and the favourites database in
 * Sql.
 */
package com.quateria.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quateria.app.AppTestRunner;
import com.quateria.app.Fragments.TrailDetailFragment;
import com.quateria.app.R;
import com.quateria.app.database.Sql;
import com.quateria.app.datacontrollers.Constants;
import com.quateria.app.datacontrollers.DataManager;
import com.quateria.app.myapplicaton.MyApplication;
import com.quateria.app.wrapper.TrailsWrapper;

import com.facebook.Session;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowZoomButtonsController;

/**
 * The Config annotation installs ShadowZoomButtons for every test here, because opening a trail
 * builds an osmdroid MapView.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = TrailDetailActivityTest.ShadowZoomButtons.class)
public class TrailDetailActivityTest {

    /** Robolectric's ZoomButtonsController has no controls; osmdroid's MapView enables them. */
    @Implements(ZoomButtonsController.class)
    public static class ShadowZoomButtons extends ShadowZoomButtonsController {
        @Implementation
        protected void setZoomInEnabled(boolean enabled) {
        }

        @Implementation
        protected void setZoomOutEnabled(boolean enabled) {
        }
    }

    /**
     * The latest home screen and list, set by open and list; tests that go back to the list or
     * home screen read these fields.
     */
    private MainActivity home;
    private TrailListActivity list;

    /** From the home screen: optional location fix, trail type, nearest list, the row at position. */
    private TrailDetailActivity open(int type, double lat, double lon, int position) {
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
        // A latitude of 0 means no fix, so callers pass 0, 0 to leave location unset.
        if (lat != 0)
            fix(home, lat, lon);
        home.findViewById(type).performClick();
        // Always goes through the nearest list for the chosen type.
        return row(list(R.id.nearestTrailLayout), position);
    }

    private static void fix(Activity a, double lat, double lon) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        ShadowLocationManager locations = shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE));
        // Enables the GPS provider, then delivers the fix; idle runs the listeners it reaches.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations.simulateLocation(fix);
        idle(0);
    }

    private TrailListActivity list(int button) {
        home.findViewById(button).performClick();
        // Builds the list from the intent home just started and keeps it in the list field for
        // later tests.
        list = Robolectric.buildActivity(TrailListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        idle(0);
        return list;
    }

    private static View rowView(TrailListActivity list, int position) {
        ListView view = ((PullToRefreshListView) list.findViewById(R.id.trailListView)).getRefreshableView();
        // The pull-to-refresh list puts header rows before the data rows. position counts data
        // rows only, so the header count is added to get the adapter index.
        return view.getAdapter().getView(position + view.getHeaderViewsCount(), null, view);
    }

    private static TrailDetailActivity row(TrailListActivity list, int position) {
        rowView(list, position).findViewById(R.id.container).performClick();
        TrailDetailActivity a = Robolectric.buildActivity(TrailDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // Two seconds of looper time let the work the detail screen posted during setup run.
        idle(2000);
        return a;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(Object parent, int id) {
        // Accepts an Activity or a Dialog; any other object fails with a ClassCastException.
        View v = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((Dialog) parent).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static int background(Activity a, int id) {
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static GoogleMap map(TrailDetailActivity a) {
        return ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.dinning_map_container)).getMap();
    }

    private static List<String> titles(GoogleMap map) {
        List<String> titles = new ArrayList<>();
        for (Marker m : map.getMarkers())
            titles.add(m.getTitle());
        return titles;
    }

    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private static String alert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void tap(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** The intent inside the chooser that was started last. */
    private static Intent chosen(Activity a) {
        // A chooser intent carries the intent it offers in EXTRA_INTENT.
        return next(a).getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void detailsShowTheTrailFoldTheirSectionsAndShowItsAds() throws Exception {
        // Row 1 of the nearest hike list, with no location fix.
        TrailDetailActivity a = open(R.id.hikeImgBtn, 0, 0, 1);
        assertEquals("SILVERTREE RAVINE WALK, KLOOFBERG RESERVE", text(a, R.id.nametextView));
        assertEquals("SILVERTREE RAVINE WALK, KLOOFBERG RESERVE", text(a, R.id.nametextView_map));
        TextView description = a.findViewById(R.id.descriptionText);
        assertEquals(a.trailWrapper.getTrail_description(), description.getText().toString());
        // The description does not use the default typeface, so a custom font was applied.
        assertNotSame(Typeface.DEFAULT, description.getTypeface());
        Spanned essential = (Spanned) ((TextView) a.findViewById(R.id.essentialInfoText)).getText();
        assertTrue(essential.toString().startsWith("Contact number: 021 555 0101\nEmergency number: "));
        // The first five characters, the start of the label, are bold.
        assertEquals(Typeface.BOLD, essential.getSpans(0, 5, StyleSpan.class)[0].getStyle());
        Spanned overview = (Spanned) ((TextView) a.findViewById(R.id.overViewInfoText)).getText();
        assertTrue(overview.toString().startsWith("Scenery: "));
        assertEquals(Typeface.BOLD, overview.getSpans(0, 5, StyleSpan.class)[0].getStyle());
        // Pairs of a section button and the text it folds; each click toggles the text between
        // GONE and VISIBLE.
        int[][] folds = {{R.id.descriptionLayoutBtn, R.id.descriptionText}, {R.id.overViewLayoutBtn, R.id.overViewInfoText},
                {R.id.essentailLayoutBtn, R.id.essentialInfoText}};
        for (int[] fold : folds) {
            a.findViewById(fold[0]).performClick();
            assertEquals(View.GONE, a.findViewById(fold[1]).getVisibility());
            a.findViewById(fold[0]).performClick();
            assertEquals(View.VISIBLE, a.findViewById(fold[1]).getVisibility());
        }
        ViewPager ads = a.findViewById(R.id.adsPager);
        assertEquals(View.VISIBLE, ads.getVisibility());
        // The pager shows the ad list stored for this trail's id, and it is the very same list
        // object.
        assertSame(DataManager.getInstance().getAdsMap().get("102"), ((AwesomePagerAdapter) ads.getAdapter()).adsList);
        ImageView photo = a.findViewById(R.id.detailImgViw);
        // Waits up to about 5 s for the photo to load off the main thread, then checks its bitmap
        // width.
        for (int i = 0; i < 100 && !(photo.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(50);
            idle(50);
        }
        assertEquals(1000, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
    }

    /** The banner rotation's timer, which a cancel leaves refusing new tasks. */
    private static boolean bannersTurn() throws ReflectiveOperationException {
        // bannerTimer is private to MyApplication, so it is read by reflection. A Timer accepts a
        // no-op task while it is live and throws IllegalStateException once cancelled, so the
        // result shows whether banner rotation is running.
        Field field = MyApplication.class.getDeclaredField("bannerTimer");
        field.setAccessible(true);
        try {
            ((Timer) field.get(MyApplication.getApplication())).schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 0);
            return true;
        } catch (IllegalStateException cancelled) {
            return false;
        }
    }

    @Test
    public void closingATrailStopsItsBannerRotationAndTheHomeScreenStartsItsOwnAgain() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        home = main.get();
        idle(0);
        home.findViewById(R.id.hikeImgBtn).performClick();
        rowView(list(R.id.nearestTrailLayout), 1).findViewById(R.id.container).performClick();
        // Home is paused before the detail screen is built, as it would be when another screen
        // opens.
        main.pause();
        ActivityController<TrailDetailActivity> detail = Robolectric.buildActivity(TrailDetailActivity.class, next(list)).setup();
        idle(2000);
        assertNotNull(((ViewPager) detail.get().findViewById(R.id.adsPager)).getAdapter());
        assertTrue(bannersTurn());
        // Destroying the detail screen cancels the timer. A cancelled Timer never accepts tasks
        // again, so true after resume means home installed a new one.
        detail.pause().stop().destroy();
        assertFalse(bannersTurn());
        main.resume();
        assertTrue(bannersTurn());
    }

    @Test
    public void aTabOpenedAfterTheWeatherTabIsAloneInTheContainer() {
        TrailDetailActivity a = open(R.id.hikeImgBtn, 0, 0, 0);
        ViewGroup container = a.findViewById(R.id.fragmentContainer);
        for (int tab : new int[] {R.id.equipmentLayout, R.id.localInfoLayout}) {
            // The weather tab uses the platform fragment manager and the other tabs use the
            // support one, so pending transactions are run on each before the check.
            a.findViewById(R.id.weatherLayout).performClick();
            a.getFragmentManager().executePendingTransactions();
            a.findViewById(tab).performClick();
            a.getSupportFragmentManager().executePendingTransactions();
            // Exactly one child: the weather view must not stay in the container beside the new
            // tab.
            assertEquals(1, container.getChildCount());
            assertSame(a.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getView(), container.getChildAt(0));
        }
    }

    @Test
    public void favouriteTogglesTheOpenedTrailWhichThenShowsInTheFavourites() {
        TrailDetailActivity a = open(R.id.hikeImgBtn, 0, 0, 4);
        // Row 4 starts without a favourite. The tap adds it, and both the favourite button and the
        // map panel's button switch to the pressed background.
        a.findViewById(R.id.favouriteImgBtnLayout).performClick();
        assertTrue(text(ShadowDialog.getLatestDialog(), R.id.noTrailsText).startsWith("This trail has been added to favourites."));
        assertEquals(R.drawable.favourite_pressed, background(a, R.id.favouriteImgBtnLayout));
        assertEquals(R.drawable.favourite_pressed, background(a, R.id.osmImgBtnLayout));
        // From the home screen's favourites list: the trail is there, and a second tap removes it.
        a = row(list(R.id.favouriteTrailsLayout), 0);
        assertEquals("BAAIKUS CLIFF PATH, BAAIKUS COASTAL PARK", text(a, R.id.nametextView));
        a.findViewById(R.id.favouriteImgBtnLayout).performClick();
        assertEquals("Trail removed from favorites", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.favourite, background(a, R.id.favouriteImgBtnLayout));
        assertEquals(R.drawable.favourite, background(a, R.id.osmImgBtnLayout));
        a.findViewById(R.id.osmImgBtnLayout).performClick();
        // Stored again from this list, whose row 0 is not row 0 of the last page of trails.
        TrailListActivity favourites = list(R.id.favouriteTrailsLayout);
        // The stored name is in mixed case, while the detail header shows it in upper case.
        assertEquals("Baaikus Cliff Path, Baaikus Coastal Park", ((TextView) rowView(favourites, 0).findViewById(R.id.nametextView)).getText().toString());
        // Switches the favourites list, now in the list field, to its map, whose markers are
        // titled by trail name.
        list.findViewById(R.id.osmImgBtnLayout).performClick();
        GoogleMap map = ((SupportMapFragment) list.getSupportFragmentManager().findFragmentById(R.id.googleMap)).getMap();
        assertTrue(titles(map).contains("Baaikus Cliff Path"));
    }

    @Test
    public void mapPanelDecodesTheDownloadedGpxOntoBothMaps() throws Exception {
        TrailDetailActivity a = open(R.id.hikeImgBtn, 0, 0, 0);
        // The detail screen queued a download of the trail's GPX file. The test fetches the same
        // URL itself, writes it to the request's destination and then sends the completion
        // broadcast.
        DownloadManager.Request request = shadowOf((DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0);
        try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
            Files.copy(in, new File(shadowOf(request).getDestination().getPath()).toPath());
        }
        a.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        idle(0);
        a.findViewById(R.id.mapImgLayout).performClick();
        idle(1000);
        // The first time the map opens, it shows an offline-map hint, dismissed here with the
        // don't-show-again button.
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(text(hint, R.id.noTrailsText).startsWith("To create an offline map of this trail"));
        hint.findViewById(R.id.dntShowMsgAgainImgBtn).performClick();
        GoogleMap map = map(a);
        // One marker titled "title" comes before the GPX waypoints. The first track has 12 points,
        // and the camera centres on latitude -33.956.
        assertEquals(List.of("title", "Trailhead", "Summit cairn", "Finish"), titles(map));
        assertEquals(12, map.getPolylines().get(0).getPoints().size());
        assertEquals(-33.956, map.getCameraPosition().target.latitude, 1e-9);
        MapView osm = a.findViewById(R.id.osmMapView);
        List<org.osmdroid.bonuspack.overlays.Marker> points = new ArrayList<>();
        for (Object overlay : osm.getOverlays())
            if (overlay instanceof org.osmdroid.bonuspack.overlays.Marker)
                points.add((org.osmdroid.bonuspack.overlays.Marker) overlay);
        // Three osmdroid markers. Opening a second info window leaves only one bubble on the map
        // view, the one for the second marker.
        assertEquals(3, points.size());
        points.get(0).showInfoWindow();
        points.get(1).showInfoWindow();
        assertEquals(1, osm.getChildCount());
        assertEquals("Summit cairn", ((TextView) osm.getChildAt(0).findViewById(R.id.bubble_title)).getText().toString());
        // The satellite and map buttons switch the Google map's type.
        a.findViewById(R.id.satelliteImgBtnLayout).performClick();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        a.findViewById(R.id.gMapImgBtnLayout).performClick();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        // Closing and reopening the panel shows no new dialog, because the hint was dismissed with
        // don't-show-again.
        a.findViewById(R.id.mapImgLayout).performClick();
        a.findViewById(R.id.mapImgLayout).performClick();
        idle(1000);
        assertSame(hint, ShadowDialog.getLatestDialog());
    }

    @Test
    public void trailWithoutGpxFileSaysSoOnTheMap() {
        // A fix near trail 111 makes it row 0 of the nearest list. That trail has no GPX file, so
        // the map button shows an alert.
        TrailDetailActivity a = open(R.id.hikeImgBtn, -33.92, 18.423, 0);
        assertEquals("111", a.trailWrapper.getId());
        a.findViewById(R.id.mapImgLayout).performClick();
        assertEquals("No GPX track available\ufffd", alert());
    }

    @Test
    public void driveAsksTheMapsAppForDirectionsToTheStartOrTheEnd() {
        // A fix at trail 101's start makes it the nearest trail. The directions URL keeps the fix
        // as given (saddr=-33.956,18.403) and formats the target with four decimals
        // (-33.9560,18.4030 for the start, -33.9223,18.4734 for the end), in transit mode.
        TrailDetailActivity a = open(R.id.hikeImgBtn, -33.956, 18.403, 0);
        assertEquals("101", a.trailWrapper.getId());
        for (int button : new int[] {R.id.driveTrailStartImgBtn, R.id.driveTrailEndImgBtn}) {
            a.findViewById(R.id.driveImgBtnLayout).performClick();
            tap(button);
            Intent maps = next(a);
            assertEquals("com.google.android.maps.MapsActivity", maps.getComponent().getClassName());
            assertEquals("http://maps.google.com/maps?saddr=-33.956,18.403&daddr="
                    + (button == R.id.driveTrailStartImgBtn ? "-33.9560,18.4030" : "-33.9223,18.4734") + "&mode=transit", maps.getDataString());
        }
    }

    @Test
    public void driveNeedsAPositionAndGoesStraightToTheStartWhenTheEndIsZero() {
        // Row 9, trail 110, without a fix: the drive button shows an alert and starts nothing.
        // After a fix it goes straight to directions to the start (-33.9300,18.8700) with no
        // start-or-end dialog, because the trail's end is zero.
        TrailDetailActivity a = open(R.id.hikeImgBtn, 0, 0, 9);
        assertEquals("110", a.trailWrapper.getId());
        a.findViewById(R.id.driveImgBtnLayout).performClick();
        assertEquals("Unable to get trail location", alert());
        assertEquals(null, next(a));
        fix(a, -33.9, 18.8);
        a.findViewById(R.id.driveImgBtnLayout).performClick();
        assertEquals("http://maps.google.com/maps?saddr=-33.9,18.8&daddr=-33.9300,18.8700&mode=transit", next(a).getDataString());
    }

    @Test
    public void shareSendsMessageLinkAndPickedPhotoToFacebookElseOpensItsStorePage() {
        TrailDetailActivity a = open(R.id.hikeImgBtn, 0, 0, 0);
        a.findViewById(R.id.shareImgBtnLayout).performClick();
        tap(R.id.shareAMessageImgBtn);
        // No Facebook app resolves at first, so sharing a message opens its store page.
        assertEquals("market://details?id=com.facebook.katana", next(a).getDataString());
        ResolveInfo facebook = new ResolveInfo();
        facebook.activityInfo = new ActivityInfo();
        facebook.activityInfo.packageName = "com.facebook.katana";
        facebook.activityInfo.name = "com.facebook.composer.shareintent.ImplicitShareIntentHandler";
        // Registers Facebook for text sends and multiple-image sends, so link and photo sharing
        // target its package.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), facebook);
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/png"), facebook);
        a.findViewById(R.id.shareImgBtnLayout).performClick();
        tap(R.id.shareQuateRiaLinkImgBtn);
        Intent link = chosen(a);
        assertEquals("com.facebook.katana", link.getPackage());
        assertEquals("https://play.google.com/store/apps/details?id=com.quateria.app", link.getStringExtra(Intent.EXTRA_TEXT));
        a.findViewById(R.id.shareImgBtnLayout).performClick();
        tap(R.id.shareAPhotoImgBtn);
        Intent pick = next(a);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri picked = Uri.parse("content://gallery/images/7");
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(List.of(MediaStore.Images.Media.DATA));
        cursor.setResults(new Object[][] {{"/pictures/summit.png"}});
        shadowOf(a.getContentResolver()).setCursor(picked, cursor);
        // Delivers the gallery pick as if the user had chosen that image.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent photo = chosen(a);
        assertEquals("com.facebook.katana", photo.getPackage());
        assertEquals(List.of(Uri.parse("file:///pictures/summit.png")), photo.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void cameraWritesIntoTheTrailsFolderAndOtherResultsGoToTheFacebookSession() {
        TrailDetailActivity a = open(R.id.hikeImgBtn, 0, 0, 0);
        a.findViewById(R.id.cameraLayout).performClick();
        Intent capture = next(a);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture goes into a folder named after the trail under Trail Guide; the regex strips
        // whatever storage path comes before it.
        assertEquals("Trail Guide/Lion's Gate Contour Path", new File(output.getPath()).getParent().replaceAll(".*/(Trail Guide/)", "$1"));
        assertNotNull(Session.getActiveSession());
        int[] received = {0};
        Session.setActiveSession(new Session(a) {
            @Override
            public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                received[0] = requestCode;
                return true;
            }
        });
        // This request code is handed on unchanged to the active Session's onActivityResult, which
        // the override records.
        shadowOf(a).callOnActivityResult(64206, Activity.RESULT_OK, new Intent());
        assertEquals(64206, received[0]);
    }

    @Test
    public void headingGoesHomeClosingTheListAndTheSearchTabClosesTheScreen() {
        TrailDetailActivity a = open(R.id.hikeImgBtn, 0, 0, 0);
        // The search tab finishes the detail screen but leaves the list, so row can open a new
        // detail from it.
        a.findViewById(R.id.searchLayout).performClick();
        assertTrue(a.isFinishing());
        a = row(list, 0);
        // The heading finishes both the list and the detail screen and starts MainActivity. That
        // screen is then built from the intent for a fresh search that returns three trails.
        a.findViewById(R.id.headingTextView).performClick();
        assertTrue(list.isFinishing());
        Intent main = next(a);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(a.isFinishing());
        home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        ((EditText) home.findViewById(R.id.trailSearchEdt)).setText("kloofberg");
        ListView rows = ((PullToRefreshListView) list(R.id.searchImgBtn).findViewById(R.id.trailListView)).getRefreshableView();
        // Counts only the data rows, leaving out header and footer rows.
        assertEquals(3, rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
    }

    @Test
    public void gpxOnStorageIsDecodedIntoNamedPointsAndTrackSegments() throws Exception {
        // A GPX file already at Trail Guide/trail_101 is used as it is, so no download is queued.
        File gpx = new File(Environment.getExternalStorageDirectory(), "Trail Guide/trail_101");
        gpx.getParentFile().mkdirs();
        Files.writeString(gpx.toPath(), "<gpx><wpt lat=\"-33.5\" lon=\"18.5\"><desc>d</desc><name>Spring</name></wpt>"
                + "<wpt lat=\"-33.6\" lon=\"18.6\"/><trk><trkseg><trkpt lat=\"-34\" lon=\"18\"/>"
                + "<trkpt lat=\"-34.1\" lon=\"18.1\"/><trkpt lat=\"-34.2\" lon=\"18.2\"/></trkseg></trk></gpx>");
        TrailDetailActivity a = open(R.id.hikeImgBtn, 0, 0, 0);
        assertEquals(0, shadowOf((DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
        GoogleMap map = map(a);
        // The "title" marker comes first, then the waypoints by name; a waypoint with no name gets
        // an empty title. Each inner track point appears twice, so 3 points give 4 polyline
        // entries.
        assertEquals(List.of("title", "Spring", ""), titles(map));
        assertEquals(-33.6, map.getMarkers().get(2).getPosition().latitude, 0);
        assertEquals(18.6, map.getMarkers().get(2).getPosition().longitude, 0);
        StringBuilder track = new StringBuilder();
        for (LatLng point : map.getPolylines().get(0).getPoints())
            track.append(point.latitude).append(',').append(point.longitude).append(' ');
        assertEquals("-34.0,18.0 -34.1,18.1 -34.1,18.1 -34.2,18.2 ", track.toString());
    }

    @Test
    public void unreadableGpxOnStorageIsDownloadedAgain() throws Exception {
        File gpx = new File(Environment.getExternalStorageDirectory(), "Trail Guide/trail_101");
        gpx.getParentFile().mkdirs();
        // Truncated XML that cannot be parsed: the app deletes the file and queues a new download
        // to the same path.
        Files.writeString(gpx.toPath(), "<gpx><trk><trkseg><trkpt lat=\"-34\"");
        TrailDetailActivity a = open(R.id.hikeImgBtn, 0, 0, 0);
        DownloadManager.Request request = shadowOf((DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0);
        assertEquals(gpx.getPath(), shadowOf(request).getDestination().getPath());
        assertFalse(gpx.exists());
    }

    @Test
    public void favouriteToggleReturnsTheFormerStateAndTheListKeepsTheCurrentType() {
        Sql sql = new Sql(RuntimeEnvironment.getApplication());
        // checkFavorite returns the state before the toggle, so it returns false when a trail is
        // added, even for text that is not JSON.
        assertFalse(sql.checkFavorite("101", "{\"id\":\"101\",\"trail_type\":\"H\"}"));
        assertFalse(sql.checkFavorite("201", "{\"id\":\"201\",\"trail_type\":\"M\"}"));
        assertFalse(sql.checkFavorite("202", "not json"));
        Constants.TRAIL_TYPE = Constants.MOUNTAIN;
        // getFavoriteData groups stored trails by trail type, so the M trail 201 is the only one
        // under MOUNTAIN.
        List<TrailsWrapper> mountain = sql.getFavoriteData().get(Constants.MOUNTAIN);
        assertEquals(1, mountain.size());
        assertEquals("201", mountain.get(0).getId());
        // A second toggle returns true and removes the trail, even with an empty JSON argument.
        assertTrue(sql.checkFavorite("201", ""));
        assertTrue(sql.getFavoriteData().get(Constants.MOUNTAIN).isEmpty());
        assertTrue(sql.isfavorite("101"));
        // An update to a higher database version starts both tables afresh.
        sql.onUpgrade(sql.getWritableDatabase(), Sql.DATABASE_VERSION, Sql.DATABASE_VERSION + 1);
        assertFalse(sql.isfavorite("101"));
        assertFalse(sql.checkFavorite("101", "{\"id\":\"101\",\"trail_type\":\"H\"}"));
    }
}
