/*
 * Drives TrailListActivity under Robolectric in hike mode and checks its list rows, detail
 * dialogs, filter dialogs, map panel, paging, search and favourites. Each test calls open, which
 * writes the shared static location and trail type into Constants before the activity is built,
 * then idles the main looper so posted work finishes before any assertion. Helpers read results
 * back from views: ids walks the adapter, row renders one item, and titles joins the map's marker
 * titles. Constants, DataManager and the saved length unit are global, so each test sets what it
 * relies on before opening, and the order of steps inside a test matters.
 */
package com.quateria.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.text.Layout;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quateria.app.AppTestRunner;
import com.quateria.app.R;
import com.quateria.app.database.Sql;
import com.quateria.app.datacontrollers.Constants;
import com.quateria.app.datacontrollers.DataManager;
import com.quateria.app.myapplicaton.MyApplication;
import com.quateria.app.wrapper.TrailsWrapper;

import java.lang.reflect.Field;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The trail list screen, opened for hikes as the home screen opens it, against the server stand-in. */
@RunWith(AppTestRunner.class)
public class TrailListActivityTest {
    /** The first page of hikes from (-33.9, 18.4), nearest first. */
    private static final String NEAREST = "111 101 102 103 108 104 105 110 113 109";

    /**
     * Kept so a test can pause and resume the same activity, which is how the reload-on-resume
     * cases are triggered.
     */
    private ActivityController<TrailListActivity> controller;
    private TrailListActivity activity;

    /**
     * The statics are written before the activity is built, so anything it reads during setup sees
     * this location and hike mode.
     */
    private void open(String extra, String value, double latitude, double longitude) {
        Constants.TRAIL_TYPE = Constants.HIKE;
        Constants.CURRENT_LATITUDE = latitude;
        Constants.CURRENT_LONGITUDE = longitude;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrailListActivity.class).putExtra(extra, value);
        // setup() runs the activity through create, start and resume, so the first load is already
        // requested when it returns.
        controller = Robolectric.buildActivity(TrailListActivity.class, intent).setup();
        activity = controller.get();
        idle();
    }

    private void openNearest() {
        // These coordinates are the origin NEAREST is ordered from.
        open("is_favorite_selected", "false", -33.9, 18.4);
    }

    private static void idle() {
        // Advances the paused main looper's clock by one second, running everything posted with a
        // delay up to that; work delayed longer would still be pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private ListView list() {
        return ((PullToRefreshListView) activity.findViewById(R.id.trailListView)).getRefreshableView();
    }

    private String ids() {
        StringBuilder ids = new StringBuilder();
        ListAdapter adapter = list().getAdapter();
        // Items that are not TrailsWrapper are skipped, so only trail ids are joined; an empty
        // adapter yields "".
        for (int i = 0; i < adapter.getCount(); i++)
            if (adapter.getItem(i) instanceof TrailsWrapper)
                ids.append(' ').append(((TrailsWrapper) adapter.getItem(i)).getId());
        return ids.toString().trim();
    }

    /** Row i of the list, below the pull-to-refresh header. */
    private View row(int i) {
        // Position 0 is the pull-to-refresh header, hence i + 1; a null convertView makes the
        // adapter build a fresh row each call, so a unit change made earlier is reflected.
        return list().getAdapter().getView(i + 1, null, list());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int background(View row, int id) {
        // getCreatedFromResId gives the resource the drawable was loaded from, which can be
        // compared with R.drawable ids.
        return shadowOf(row.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private GoogleMap map() {
        return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.googleMap)).getMap();
    }

    private String titles() {
        StringBuilder titles = new StringBuilder();
        for (Marker marker : map().getMarkers())
            titles.append(titles.length() == 0 ? "" : ", ").append(marker.getTitle());
        return titles.toString();
    }

    @SuppressWarnings("unchecked")
    private void pull(boolean up) throws ReflectiveOperationException {
        PullToRefreshListView view = activity.findViewById(R.id.trailListView);
        // The listener is read from the library's private field so a refresh can be fired directly
        // instead of simulating a drag; renaming that field makes getDeclaredField throw.
        Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        field.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2<ListView> listener = (PullToRefreshBase.OnRefreshListener2<ListView>) field.get(view);
        if (up)
            listener.onPullUpToRefresh(view);
        else
            listener.onPullDownToRefresh(view);
        idle();
    }

    /** Opens a filter button's dialog and returns its row of choice. */
    private static View filterRow(TrailListActivity activity, int button, int choice) {
        activity.findViewById(button).performClick();
        // The latest dialog is the one the click just opened.
        ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.filterListView);
        // Unlike row, filter dialogs have no header, so choice is the adapter position itself.
        return rows.getAdapter().getView(choice, null, rows);
    }

    private void choose(int button, int choice) {
        filterRow(activity, button, choice).performClick();
        idle();
    }

    /** Stores the trail at index of the last page the server sent as a favourite. */
    private void favourite(int index) throws Exception {
        // The index is into the last page DataManager holds, not the list; after openNearest,
        // index 8 is trail 113 and index 1 is trail 101, following NEAREST.
        JSONObject trail = new JSONObject(DataManager.getInstance().getTrailsJsonString()).getJSONArray("data").getJSONObject(index);
        new Sql(activity).checkFavorite(trail.getString("id"), trail.toString());
    }

    @Test
    public void rowsShowTheTrailAndTheirTapsOpenItsDetails() {
        openNearest();
        assertEquals(NEAREST, ids());
        View row = row(0);
        assertEquals("Harbour Lights Night Walk, Kaapse Heritage Routes", text(row, R.id.nametextView));
        assertEquals("3.1km to start", text(row, R.id.distanceTextView));
        assertEquals("2.5km", text(row, R.id.trailLengthText));
        assertEquals(R.drawable.difficulty_two, background(row, R.id.difficultyImgBtn));
        assertEquals(R.drawable.btn_urban, background(row, R.id.terrainImgBtn));
        assertEquals(R.drawable.night_icon, background(row, R.id.durationImgBtn));
        // taps and details are parallel: each tap opens a dialog headed by the trail name and
        // showing the matching detail text.
        int[] taps = {R.id.terrainImgBtn, R.id.difficultyImgBtn, R.id.trailLengthText, R.id.infoImgBtn, R.id.durationImgBtn};
        String[] details = {"Historic streets and city lights", "Moderate: a few climbs", "2,5 km, circular",
                "The old lighthouse lit up at night", "Night hike, about 1 h"};
        for (int i = 0; i < taps.length; i++) {
            row.findViewById(taps[i]).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("Harbour Lights Night Walk", text(dialog.findViewById(R.id.mainContainer), R.id.headingText));
            TextView detail = dialog.findViewById(R.id.detailText);
            assertEquals(details[i], detail.getText().toString());
            assertEquals(Layout.JUSTIFICATION_MODE_INTER_WORD, detail.getJustificationMode());
        }
        // Row 8 is trail 113, whose difficulty shows the various drawable; row 1 is a day hike.
        assertEquals(R.drawable.various_trail_length, background(row(8), R.id.difficultyImgBtn));
        assertEquals(R.drawable.day_icon, background(row(1), R.id.durationImgBtn));
        // Tapping the row's container starts TrailDetailActivity with the row's id as trailId.
        row(8).findViewById(R.id.container).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrailDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("113", next.getStringExtra("trailId"));
    }

    @Test
    public void rowsFormatDistanceAndLengthInTheChosenUnit() {
        openNearest();
        assertEquals("12.5km", text(row(1), R.id.trailLengthText));
        assertEquals("8+km", text(row(4), R.id.trailLengthText));
        // The unit is global and rows are rebuilt on each row() call, so no reload is needed: 3.1
        // km shows as 1.9 mi, 2.5 km as 1.6 mi and "8+km" as "5+mi", at roughly 0.621 miles per
        // kilometre, one decimal.
        MyApplication.saveLengthType("miles");
        assertEquals("1.9mi to start", text(row(0), R.id.distanceTextView));
        assertEquals("1.6mi", text(row(0), R.id.trailLengthText));
        assertEquals("5+mi", text(row(4), R.id.trailLengthText));
        // An empty detail string is shown as "none".
        activity.detailDialog("Trail", "");
        assertEquals("none", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.detailText)).getText().toString());
    }

    @Test
    public void pullUpAppendsTheNextPageByOffsetAndPullDownReloadsFromTheStart() throws Exception {
        openNearest();
        pull(true);
        // The second page adds 106, 107 and 112, and the offset becomes 13, the number of trails
        // loaded so far.
        assertEquals(NEAREST + " 106 107 112", ids());
        assertEquals(13, DataManager.getInstance().getOffset());
        // After the location moves, pull-down replaces the list with all 13 trails reordered from
        // the new point instead of appending.
        Constants.CURRENT_LATITUDE = -33.95;
        Constants.CURRENT_LONGITUDE = 18.9;
        pull(false);
        assertEquals("113 110 106 107 108 111 102 101 103 109 104 105 112", ids());
    }

    @Test
    public void searchPagesByPageNumberAndTheSearchBoxStartsANewSearch() throws Exception {
        open("search_value", "e", -33.9, 18.4);
        // Search results page by page number; the second page appends 107 and 112.
        assertEquals("111 101 102 103 108 104 110 113 109 106", ids());
        pull(true);
        assertEquals("111 101 102 103 108 104 110 113 109 106 107 112", ids());
        EditText box = activity.findViewById(R.id.trailSearchEdt);
        box.setText("Dune");
        // The keyboard's search action starts a new search that replaces the paged list with the
        // single match 112.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals("112", ids());
        pull(true);
        box.setText("Lion");
        // After paging the Dune search, the search button must still start at page one, so only
        // 101 appears.
        activity.findViewById(R.id.searchImgBtn).performClick();
        idle();
        assertEquals("101", ids());
    }

    @Test
    public void aNewListStartsSearchPagingAtPageOne() throws Exception {
        open("search_value", "e", -33.9, 18.4);
        pull(true);
        // Back finishes the paged search; a new instance must not inherit its page, or the
        // kloofberg search would skip its first results.
        activity.onBackPressed();
        open("search_value", "kloofberg", -33.9, 18.4);
        assertEquals("101 102 103", ids());
    }

    @Test
    public void gpsReloadOfAPagedSearchStartsAtPageOne() throws Exception {
        open("search_value", "e", -33.9, 18.4);
        pull(true);
        // The GPS button, a moved location and a resume together trigger a reload, which must show
        // the first ten trails from the new point rather than the next search page.
        activity.findViewById(R.id.gpsImgBtn).performClick();
        Constants.CURRENT_LATITUDE = -33.95;
        Constants.CURRENT_LONGITUDE = 18.9;
        controller.pause().resume();
        idle();
        assertEquals("113 110 106 107 108 111 102 101 103 109", ids());
    }

    @Test
    public void anEmptySearchBoxReloadsTheNearestFromTheStart() {
        openNearest();
        EditText box = activity.findViewById(R.id.trailSearchEdt);
        box.setText("Dune");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Searching with an empty box returns to the nearest list from its first page, by keyboard
        // action and by button alike.
        box.setText("");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals(NEAREST, ids());
        box.setText("Dune");
        activity.findViewById(R.id.searchImgBtn).performClick();
        box.setText("");
        activity.findViewById(R.id.searchImgBtn).performClick();
        idle();
        assertEquals(NEAREST, ids());
    }

    @Test
    public void aNewListStartsWithNoFilterChosen() {
        openNearest();
        // The length filter chosen here must not carry into the next instance, so terrain choice 8
        // alone yields 101 and 113.
        choose(R.id.lengthLayout, 0);
        activity.onBackPressed();
        openNearest();
        choose(R.id.terranLayout, 8);
        assertEquals("101 113", ids());
    }

    @Test
    public void filtersNarrowListAndMapCombineAndResetBringsAllBack() {
        openNearest();
        choose(R.id.terranLayout, 8);
        assertEquals("101 113", ids());
        // Opens the difficulty dialog without choosing, to check its five rows and that the last
        // reads "Various" with the various icon.
        View various = filterRow(activity, R.id.difficultyLayout, 4);
        assertEquals(5, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.filterListView)).getAdapter().getCount());
        assertEquals("Various", text(various, R.id.nameTextView));
        ImageView icon = various.findViewById(R.id.filterIcon);
        assertEquals(R.drawable.various_trail_length, shadowOf(icon.getDrawable()).getCreatedFromResId());
        various.performClick();
        idle();
        // Terrain and difficulty filters combine, leaving only 113; the map keeps that trail plus
        // the own-location marker titled "title".
        assertEquals("113", ids());
        assertEquals("Wolwekop Full Moon Hike, title", titles());
        activity.findViewById(R.id.resetLayout).performClick();
        idle();
        assertEquals(NEAREST, ids());
        // Ten trail markers plus the own-location marker.
        assertEquals(11, map().getMarkers().size());
    }

    @Test
    public void lengthBucketsTruncateToWholeUnitsAndPlusLengthsAreVarious() throws Exception {
        openNearest();
        // Paging first puts 13 trails under the filters, including 107 and 112.
        pull(true);
        choose(R.id.lengthLayout, 0);
        assertEquals("111 103 104 110 107", ids());
        choose(R.id.lengthLayout, 4);
        assertEquals("108 112", ids());
        // Duration choice 1 combined with length bucket 1 leaves only 113.
        choose(R.id.durationLayout, 1);
        choose(R.id.lengthLayout, 1);
        assertEquals("113", ids());
        activity.findViewById(R.id.resetLayout).performClick();
        // With the unit in miles the same bucket covers different lengths, giving 101, 113 and
        // 109.
        MyApplication.saveLengthType("miles");
        choose(R.id.lengthLayout, 1);
        assertEquals("101 113 109", ids());
    }

    @Test
    public void mapPanelShowsTrailMarkersSatelliteAndFavourites() throws Exception {
        openNearest();
        activity.findViewById(R.id.mapLayout).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mapContainerLayout).getVisibility());
        assertEquals(View.GONE, list().getVisibility());
        GoogleMap map = map();
        // The own-location marker comes last, after the ten trails.
        assertEquals(11, map.getMarkers().size());
        assertEquals("Harbour Lights Night Walk", map.getMarkers().get(0).getTitle());
        assertEquals("title", map.getMarkers().get(10).getTitle());
        // The camera is centred on the midpoint of the extreme latitudes and longitudes the test
        // expects.
        assertEquals((-34.2450 - 33.5600) / 2, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals((18.3980 + 18.9000) / 2, map.getCameraPosition().target.longitude, 1e-9);
        activity.findViewById(R.id.satelliteImgBtnLayout).performClick();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        // This button shows favourites on the map; with none stored it opens the no-trails dialog
        // instead.
        activity.findViewById(R.id.osmImgBtnLayout).performClick();
        assertEquals("No trails assigned to favourites", text(ShadowDialog.getLatestDialog().findViewById(R.id.mainContainer), R.id.noTrailsText));
        favourite(8);
        activity.findViewById(R.id.osmImgBtnLayout).performClick();
        assertEquals("Wolwekop Full Moon Hike, title", titles());
        // With favourites shown, marker 0 is trail 113, so its info window opens that trail's
        // details.
        activity.onInfoWindowClick(map.getMarkers().get(0));
        assertEquals("113", shadowOf(activity).getNextStartedActivity().getStringExtra("trailId"));
        activity.findViewById(R.id.listLayout).performClick();
        assertEquals(View.VISIBLE, list().getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.mapContainerLayout).getVisibility());
    }

    @Test
    public void locationFixesMoveTheOwnMarkerAndComingBackReloadsForThem() {
        // At (0, 0) no distance is shown, only "N/A".
        open("is_favorite_selected", "false", 0, 0);
        assertEquals("N/A", text(row(0), R.id.distanceTextView));
        LocationManager locationManager = activity.getSystemService(LocationManager.class);
        // The provider must be enabled before a simulated fix reaches the activity's listener.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-33.9);
        fix.setLongitude(18.4);
        shadowOf(locationManager).simulateLocation(fix);
        idle();
        assertEquals(-33.9, Constants.CURRENT_LATITUDE, 0);
        assertEquals(18.4, Constants.CURRENT_LONGITUDE, 0);
        Marker own = map().getMarkers().get(map().getMarkers().size() - 1);
        assertEquals("title", own.getTitle());
        assertEquals(-33.9, own.getPosition().latitude, 0);
        assertEquals(18.4, own.getPosition().longitude, 0);
        // The fix updated Constants, so the reload on resume orders trails from (-33.9, 18.4) and
        // distances reappear.
        activity.findViewById(R.id.gpsImgBtn).performClick();
        controller.pause().resume();
        idle();
        assertEquals(NEAREST, ids());
        assertEquals("3.1km to start", text(row(0), R.id.distanceTextView));
    }

    @Test
    public void favouritesModeListsStoredTrailsAndRereadsThemOnResume() throws Exception {
        open("is_favorite_selected", "true", -33.9, 18.4);
        Dialog none = ShadowDialog.getLatestDialog();
        assertEquals("No trails assigned to favourites", text(none.findViewById(R.id.mainContainer), R.id.noTrailsText));
        // With no favourites, OK on the dialog finishes the activity.
        none.findViewById(R.id.okImgBtn).performClick();
        idle();
        assertTrue(activity.isFinishing());
        // Loads the nearest page so favourite(8) picks trail 113 from it.
        openNearest();
        favourite(8);
        open("is_favorite_selected", "true", -33.9, 18.4);
        assertEquals("113", ids());
        // A favourite stored while the list is open appears only after the resume makes the
        // activity reread stored trails.
        favourite(1);
        controller.pause().resume();
        idle();
        assertEquals("113 101", ids());
    }
}
