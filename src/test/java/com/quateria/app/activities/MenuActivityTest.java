/*
 * Exercises the action bar buttons on the home, list and detail screens, and the menu screen they
 * open. Each test starts from a MainActivity built in the field initialiser. next follows the
 * intent a screen last started and builds that activity with it, so each step runs the screen the
 * app opened, in the order a user would reach it. icon and shown read back the drawable resource
 * and the web content a screen set. Some tests change the http.proxyPort property or the package
 * manager's resolvable apps to force each branch.
 */
package com.quateria.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quateria.app.AppTestRunner;
import com.quateria.app.OneReply;
import com.quateria.app.R;
import com.quateria.app.datacontrollers.Constants;
import com.quateria.app.datacontrollers.DataManager;
import com.quateria.app.myapplicaton.MyApplication;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The action bar on each screen, and the menu its menu button opens. */
@RunWith(AppTestRunner.class)
public class MenuActivityTest {
    /**
     * JUnit creates a new test instance for each test method, so every test gets a fresh home
     * screen.
     */
    private MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the screen the last click opened, with the intent its caller sent. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    private MenuActivity openMenu() {
        click(main, R.id.menuImgBtn);
        return next(main, MenuActivity.class);
    }

    /**
     * Both clicks happen on the home screen before the list is built from the intent they caused.
     */
    private TrailListActivity openList() {
        click(main, R.id.hikeImgBtn);
        click(main, R.id.nearestTrailLayout);
        return next(main, TrailListActivity.class);
    }

    private static TrailDetailActivity openDetail(TrailListActivity list) {
        // Opens the first hike trail directly, with the extras the detail screen reads, instead of
        // tapping a list row.
        String id = DataManager.getInstance().getTrailListMap().get(Constants.HIKE).get(0).getId();
        return Robolectric.buildActivity(TrailDetailActivity.class, new Intent(list, TrailDetailActivity.class)
                .putExtra("trailId", id).putExtra("trail_position", 0)).setup().get();
    }

    private static int icon(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String shown(Dialog d) {
        // Joins the heading with the HTML last passed to the WebView's loadData, so one string
        // checks both.
        return ((TextView) d.findViewById(R.id.headingText)).getText() + ": "
                + shadowOf((WebView) d.findViewById(R.id.detailView)).getLastLoadData().data;
    }

    @Test
    public void logoOnListAndDetailClosesThemAndDropsTrails() {
        TrailListActivity list = openList();
        TrailDetailActivity detail = openDetail(list);
        click(detail, R.id.logoImgBtn);
        assertTrue(detail.isFinishing());
        assertTrue(list.isFinishing());
        // Leaving through the logo also empties the shared trail cache.
        assertTrue(DataManager.getInstance().getTrailListMap().isEmpty());
    }

    @Test
    public void gpsOpensLocationSettingsAndMarksReloadOnList() {
        TrailListActivity list = openList();
        TrailDetailActivity detail = openDetail(list);
        click(detail, R.id.gpsImgBtn);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(detail).getNextStartedActivity().getAction());
        // The detail screen's button leaves Constants.isGpsSelected false; only the list's button
        // sets it.
        assertFalse(Constants.isGpsSelected);
        click(list, R.id.gpsImgBtn);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(list).getNextStartedActivity().getAction());
        assertTrue(Constants.isGpsSelected);
    }

    @Test
    public void menuShowsServerScreenImage() throws Exception {
        // Waits up to about 5 s of real time for the startup fetch to fill in the menu screen. No
        // looper is idled here, so the loop relies on that fetch finishing off the main thread.
        for (int i = 0; i < 100 && DataManager.getInstance().getScreenWrapper().getMenu_screen() == null; i++)
            Thread.sleep(50);
        MenuActivity menu = openMenu();
        String uri = ImageLoader.getInstance().getLoadingUriForView((ImageView) menu.findViewById(R.id.mainImgViw));
        // The uri doubles as the assertion message, so a failure shows what the view actually
        // loaded.
        assertTrue(uri, uri.startsWith("http://api.hikingapp.example/~appuser/files/screen_menu.png"));
    }

    @Test
    public void unitChoiceIsStoredAndShownChecked() {
        // The miles choice is stored app-wide in MyApplication, and a newly opened menu reads it
        // back to set the check icons.
        click(openMenu(), R.id.milesImgBtn);
        assertEquals(Constants.MILES, MyApplication.getLengthType());
        MenuActivity menu = openMenu();
        assertEquals(R.drawable.check_icon, icon(menu, R.id.milesImgBtn));
        assertEquals(R.drawable.uncheck_icon, icon(menu, R.id.kmImgBtn));
        click(menu, R.id.kmImgBtn);
        assertEquals(Constants.KILO_METERS, MyApplication.getLengthType());
        assertEquals(R.drawable.check_icon, icon(menu, R.id.kmImgBtn));
        assertEquals(R.drawable.uncheck_icon, icon(menu, R.id.milesImgBtn));
    }

    @Test
    public void userTipsAndDisclaimersFetchedOnceThenReused() {
        MenuActivity menu = openMenu();
        click(menu, R.id.userTipsLayout);
        assertTrue(shown(ShadowDialog.getLatestDialog()).startsWith("User Tips: "));
        assertTrue(shown(ShadowDialog.getLatestDialog()).contains("Before you go"));
        click(menu, R.id.disclaimersLayout);
        assertTrue(shown(ShadowDialog.getLatestDialog()).startsWith("Disclaimers: "));
        assertTrue(shown(ShadowDialog.getLatestDialog()).contains("at your own risk"));
        // Both dialogs were shown, but only one ProgressDialog was: one fetch serves both items.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).count());
    }

    @Test
    public void appDetailsErrorIsShownInPopup() throws IOException {
        MenuActivity menu = openMenu();
        // Nothing listens on port 1, so the request cannot connect. The finally block restores the
        // previous port even if the click throws.
        String port = System.setProperty("http.proxyPort", "1");
        try {
            click(menu, R.id.disclaimersLayout);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        assertEquals("Could not connect to internet", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // A reply with status 0 carries a message, which the app shows as the error in the popup.
        try (OneReply reply = new OneReply("{\"status\":\"0\",\"message\":\"Tips are being updated\"}")) {
            click(menu, R.id.userTipsLayout);
        }
        assertEquals("Tips are being updated", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void rateOpensStorePageOnlyWhereStoreIsInstalled() {
        MenuActivity menu = openMenu();
        // With checkActivities on and no store app installed, the rate click finds nothing for the
        // market intent and starts nothing.
        shadowOf(menu.getApplication()).checkActivities(true);
        click(menu, R.id.rateLayout);
        assertNull(shadowOf(menu).getNextStartedActivity());
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.quateria.app"));
        // Registers a store app for the market URI, so the same click now starts that intent.
        shadowOf(menu.getPackageManager()).addResolveInfoForIntent(store, app("com.android.vending", "Store"));
        click(menu, R.id.rateLayout);
        assertEquals(store.getData(), shadowOf(menu).getNextStartedActivity().getData());
    }

    private static ResolveInfo app(String pkg, String name) {
        // A minimal ResolveInfo naming an activity in pkg, which is enough for the package manager
        // to report a match.
        ResolveInfo r = new ResolveInfo();
        r.activityInfo = new android.content.pm.ActivityInfo();
        r.activityInfo.packageName = pkg;
        r.activityInfo.name = pkg + "." + name;
        return r;
    }

    @Test
    public void contactSendsMailAimedAtGmail() {
        MenuActivity menu = openMenu();
        click(menu, R.id.contactLayout);
        Intent mail = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // No component yet: with no Gmail app resolving the intent, routing the send is left to
        // the system.
        assertNull(mail.getComponent());
        assertEquals("contact@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Trail Guide", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // Once Gmail resolves the intent, the app aims the intent at Gmail's package directly.
        shadowOf(menu.getPackageManager()).addResolveInfoForIntent(mail, app("com.google.android.gm", "ComposeActivityGmail"));
        click(menu, R.id.contactLayout);
        assertEquals("com.google.android.gm", shadowOf(menu).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void closeLeavesMenu() {
        MenuActivity menu = openMenu();
        click(menu, R.id.closeImgBtn);
        assertTrue(menu.isFinishing());
    }
}
