/*
 * Holds app-wide state and helpers that the screens share through static calls. onCreate stores
 * the running instance, opens the private preferences file behind the static sp field, sets up the
 * shared image loader and starts a screen-fetch task. The remaining static helpers read or write
 * sp (device id, auth token, favourites, dialog flag, length unit), so they work only after
 * onCreate has run. The instance methods handle banner rotation with a Timer, keyboard hiding and
 * image loader setup. pagerIndex and bannerTimer are shared between showads and stopads.
 */
package com.quateria.app.myapplicaton;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.location.LocationRequest;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.quateria.app.R;
import com.quateria.app.activities.AwesomePagerAdapter;
import com.quateria.app.datacontrollers.Constants;
import com.quateria.app.datacontrollers.DataManager;
import com.quateria.app.objectserializer.ObjectSerializer;
import com.quateria.app.task.GetSceensTask;
import com.quateria.app.wrapper.BannerWrapper;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Custom Application Class
 */
public class MyApplication extends Application {

    // base url of the server api
    public static final String API = "http://app-server.example/~siteuser/index.php/api/";
    /**
     * Public static filter values start empty or zero; nothing in this class reads or changes them
     * after they are set up, so their meaning comes from the code that assigns them.
     */
    public static String terranTyp = "";
    public static String difficultyType = "";
    public static String durationType = "";
    public static double trailLengthLowerLimit = 0;
    public static double trailLengthUpperLimit = 0;
    /**
     * An interval and fastest interval of 0 with high accuracy ask the location client for updates
     * as often as it can deliver them.
     */
    public static final LocationRequest REQUEST = LocationRequest.create()
            .setInterval(0)
            .setFastestInterval(0)
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);


    /**
     * Set in onCreate; getApplication returns null until the framework has created this instance.
     */
    private static MyApplication myApplication = null;
    /**
     * Static so the static helpers can reach the private "TRAIL_GUIDE" preferences file without a
     * Context; it is null before onCreate, and every helper that dereferences it would then throw.
     */
    private static SharedPreferences sp;
    private Context ctx;
    private Handler mHandler;
    //common image loading options
    public static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(0)
            .cacheInMemory(true)
            .showImageOnFail(new ColorDrawable(Color.parseColor("#333333")))
            .cacheOnDisc(true)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
    /**
     * Like the other option sets, this caches in memory and on disc, follows EXIF orientation, and
     * decodes to RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888), so a 1000x1700 bitmap
     * takes about 3.4 MB rather than 6.8 MB.
     */
    public static DisplayImageOptions trail_detail_option = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(0)
            .cacheInMemory(true)
            .showImageOnFail(R.drawable.trail_detail_bg)
            .cacheOnDisc(true)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565).postProcessor(new BitmapProcessor() {
                @Override
                public Bitmap process(Bitmap bmp) {
                    // Always rescales to exactly 1000x1700 whatever the source shape, so a 500x500
                    // image is stretched to 1000x1700; filter=false means nearest-pixel sampling,
                    // with no smoothing.
                    bmp = Bitmap.createScaledBitmap(bmp, 1000, 1700,false);
                    return bmp;
                }
            })
            .build();
    /**
     * Same settings as options except the failure image, which is a menu placeholder drawable.
     */
    public static DisplayImageOptions menu_screen_option = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(0)
            .cacheInMemory(true)
            .showImageOnFail(R.drawable.menu_dummy)
            .cacheOnDisc(true)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
    /**
     * Unlike the sets above, a missing URI also shows a drawable, the weather one, while a failed
     * load shows a separate placeholder.
     */
    public static DisplayImageOptions weather_option = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.weather)
            .cacheInMemory(true)
            .showImageOnFail(R.drawable.weather_dummy)
            .cacheOnDisc(true)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
    /**
     * A missing URI and a failed load each show their own drawable here.
     */
    public static DisplayImageOptions local_info_option = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.local_info_dummy)
            .cacheInMemory(true)
            .showImageOnFail(R.drawable.screen4_local_info)
            .cacheOnDisc(true)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
    /**
     * Same pattern as local_info_option, with equipment drawables for the missing and failed
     * cases.
     */
    public static DisplayImageOptions equipment_option = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.equipment_dummy)
            .cacheInMemory(true)
            .showImageOnFail(R.drawable.screen5_equipment)
            .cacheOnDisc(true)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
    public static DisplayImageOptions main_image_option = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.screen_1_blue)
            .cacheInMemory(true)
            .showImageOnFail(R.drawable.dummy)
            .cacheOnDisc(true)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
    /**
     * Shows nothing for an empty URI and a no_image drawable when loading fails.
     */
    public static DisplayImageOptions optionsLocalInfo = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(0)
            .cacheInMemory(true)
            .showImageOnFail(R.drawable.no_image)
            .cacheOnDisc(true)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
    public ImageLoaderConfiguration config;
    public ImageLoader loader;
    /**
     * Name of the preferences file opened in onCreate; every stored key lives in this one file.
     */
    private String TRAIL_GUIDE = "TRAIL_GUIDE";
    /**
     * Index of the next banner page to show; it is written by showads and by the timer's UI-thread
     * runnable, and it wraps to 0 at the list size.
     */
    private int pagerIndex;
    /**
     * Only one rotation timer is kept; showads cancels the old one before making a new one, so two
     * timers never advance the same pager.
     */
    private Timer bannerTimer;

    @Override
    public void onCreate() {

        super.onCreate();
        // Crash reporting is set up first, so failures in the setup steps that follow can be
        // reported.
        Fabric.with(this, new Crashlytics());
        // Must come before anything that calls getApplication or the static preference helpers.
        myApplication = this;
        ctx = getApplicationContext();
        sp = ctx.getSharedPreferences(TRAIL_GUIDE, Context.MODE_PRIVATE);
        // Sets up the singleton loader with the 20 MB LRU config before the init call that
        // follows.
        setImageLoaderConfig();
        loader = ImageLoader.getInstance();
        ImageLoaderConfiguration conf = ImageLoaderConfiguration.createDefault(this);
        loader.init(conf);
        new GetSceensTask(ctx, null).execute();

    }

    /**
     * Image loader config
     */
    public void setImageLoaderConfig() {
        // 20 * 1024 * 1024 = 20,971,520 bytes for both the cache size and the LRU cache; LIFO
        // makes the most recently requested images load first, which favours what is currently on
        // screen.
        config = new ImageLoaderConfiguration.Builder(
                getApplicationContext()).memoryCacheSize(20 * 1024 * 1024)
                .memoryCache(new LruMemoryCache(20 * 1024 * 1024)).defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Function used to send a broadcast carrying the given message
     */

    public static void displayMessage(Context context, String message) {
        // Any receiver registered for this action gets the text under the "message" extra.
        Intent intent = new Intent("pushnotifications.DISPLAY_MESSAGE");
        intent.putExtra("message", message);
        context.sendBroadcast(intent);
    }

    /**
     * Function used for getting the running application instance
     */

    public static MyApplication getApplication() {
        return myApplication;
    }

    /**
     * Function used refresh media store
     */

    public static void RestartMediaStore(Context ctx) {
        // Asks the media scanner to scan the root of external storage; the callback only logs the
        // scanned path and the resulting content URI.
        MediaScannerConnection.scanFile(ctx,
                new String[]{Environment.getExternalStorageDirectory()
                        .toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {

                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });
    }

    /**
     * Function used to show rotating banner ads in the given pager
     */

    public void showads(final Activity activity,
                        final ArrayList<BannerWrapper> adsList,
                        final ViewPager pager) {
        // Each call replaces the pager's adapter, so the pager always shows the list passed most
        // recently.
        final AwesomePagerAdapter adapter = new AwesomePagerAdapter(activity,
                activity, adsList);
        pager.setAdapter(adapter);
        // Resets to the first banner so that a new list never starts at an index left over from an
        // earlier, possibly longer list.
        pagerIndex = 0;
        System.out.println("adlist size>>>" + adsList.size());

        pager.setCurrentItem(pagerIndex);
        if (bannerTimer != null) {
            bannerTimer.cancel();
        }
        bannerTimer = new Timer();
        // First run has 0 delay and later runs come every Constants.ADS_DELAY ms. TimerTask runs
        // on a background thread, so the pager is only touched inside runOnUiThread.
        bannerTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Shows the current index and then advances it. With 3 ads the ticks show
                        // pages 0, 1 and 2; after page 2 the index reaches 3, equals the size and
                        // wraps to 0, so the fourth tick shows page 0 again.
                        pager.setCurrentItem(pagerIndex);
                        pagerIndex++;
                        System.out.println("pager>index" + pagerIndex
                                + "adsList.size()>>" + adsList.size());
                        if (pagerIndex == adsList.size()) {
                            pagerIndex = 0;
                        }
                    }
                });
            }
        }, 0, Constants.ADS_DELAY);

    }

    /**
     * Function used to stop the banner rotation when the screen showing it pauses; showads starts
     * it again
     */
    public void stopads() {
        // Cancelling stops all future ticks of this timer; showads builds a new Timer because a
        // cancelled one cannot be scheduled again.
        if (bannerTimer != null) {
            bannerTimer.cancel();
        }
    }

    /**
     * Function used to save device id in application
     */
    public static void saveDeviceId(final String device_id) {
        String deviceId = sp.getString("device_id", null);
        if (deviceId == null || !deviceId.equalsIgnoreCase("device_id")) {
            SharedPreferences.Editor ed = sp.edit();
            ed.putString("device_id", device_id);
            ed.commit();
        }
    }

    /**
     * Function used to get device id
     */
    public static String myDeviceId() {
        // Gives "" when no id has been stored yet, unlike saveDeviceId's null check.
        String deviceId = sp.getString("device_id", "");
        return deviceId;

    }


    /**
     * Function used to check if internet connectivity available or not
     */

    public static boolean isConnectingToInternet(Context context) {

        // Gives true as soon as any network reports CONNECTED; a missing service or network array,
        // or no connected entry, gives false.
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;

    }

    /**
     * Function used for creating and show alert dialog
     */

    public static void popErrorMsg(String title, String message, Context ctx) {
        // Any exception while building or showing the dialog is printed and swallowed, so callers
        // never see a failure; the Ok button only dismisses.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setTitle(title).setMessage(message)
                    .setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    dialog.dismiss();

                                }
                            });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Function used for getting distance between two points on Map
     */

    public static double getDistance(Double Lat_source, Double Long_Source,
                                     Double Lat_destination, Double Long_destination) {
        // Stays 0 when the catch block runs, so callers get 0 metres instead of an exception.
        double dist = 0;
        try {
            System.out.println(">>>" + Lat_source + ">>>" + Long_Source + ">>>"
                    + Lat_destination + ">>>" + Long_destination);
            Location locationA = new Location("point A");
            locationA.setLatitude(Lat_source);
            locationA.setLongitude(Long_Source);
            Location locationB = new Location("point B");
            locationB.setLatitude(Lat_destination);
            locationB.setLongitude(Long_destination);
            // Location.distanceTo gives the distance in metres as a float, widened here to double.
            dist = locationA.distanceTo(locationB);
            System.out.println("dist>>" + dist);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return dist;
    }

    /**
     * Function used to show application Toast Message
     */

    public static void ShowMassage(Context ctx, String msg) {
        // Short-duration toast; ctx must be able to show UI.
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Function used to hide soft keyboard
     */

    public void hideSoftKeyBoard(Activity ctx) {
        // Uses the application's input method service; only the focused view's window token ties
        // the request to the given activity.
        final InputMethodManager inputManager = (InputMethodManager) this
                .getSystemService(INPUT_METHOD_SERVICE);
        final View v = ctx.getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (v == null) {
            return;
        } else {
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Function used to get the stored auth token
     */

    public static String getAuthToken() {
        // Gives "" until a token has been saved; getMd5 treats "" as "not yet derived".
        String outhtoken = sp.getString("outh_token", "");
        return outhtoken;

    }

    /**
     * Function used to get list of favourite trails for which user choose to be as favourite
     */


    public static ArrayList<String> getFavoriteList() {
        // Stored under "favorite" as a serialized ArrayList; when nothing is stored yet, an empty
        // list is serialized as the default, so a first call decodes to an empty list. Any
        // exception is swallowed and null is returned.
        ArrayList<String> selectedStrings = null;
        try {
            selectedStrings = (ArrayList<String>) ObjectSerializer
                    .deserialize(sp.getString("favorite",
                            ObjectSerializer.serialize(new ArrayList<String>())));
        } catch (Exception e) {

        }
        return selectedStrings;
    }

    /**
     * Function used to save list of favourite trails for which user choose to be as favourite
     */
    public static boolean saveFavorite(String trail_id) throws IOException {
        // Toggle: an id not yet in the list is added and true is returned, an id already there is
        // removed and false is returned. With ["a"], saveFavorite("a") stores [] and gives false;
        // saveFavorite("b") instead stores ["a","b"] and gives true.
        boolean isAdded = true;
        SharedPreferences.Editor editor = sp.edit();
        ArrayList<String> selectedStrings = getFavoriteList();
        if (!selectedStrings.contains(trail_id)) {
            selectedStrings.add(trail_id);
            isAdded = true;
        } else {
            selectedStrings.remove(trail_id);
            isAdded = false;
        }
        editor.putString("favorite",
                ObjectSerializer.serialize(selectedStrings));
        // commit writes synchronously, so a following getFavoriteList call sees the new list.
        editor.commit();
        return isAdded;
    }

    /**
     * Returns the stored auth token, deriving it from a double MD5 hash and storing it on first use
     */
    public static String getMd5() {
        try {
            String message = "API_SECRET_PLACEHOLDER";
            // A stored non-empty token is returned at once, so the hashing below runs only until a
            // token has been saved.
            if (!TextUtils.isEmpty(getAuthToken())) {
                return getAuthToken();
            }
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(message.getBytes());
            byte messageDigest[] = digest.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++)
                hexString.append(Integer.toHexString(0xFF & messageDigest[i]));

            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] array = md.digest(hexString.toString().getBytes());
            StringBuffer result = new StringBuffer();
            for (int i = 0; i < array.length; ++i) {
                // OR-ing with 0x100 forces three hex digits, and substring(1, 3) keeps the last
                // two, so every byte becomes two characters: 0x0A becomes "10a" and then "0a",
                // giving a 32-character result for the 16-byte digest.
                result.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1, 3));
            }

            // The derived value is stored as the auth token, so later calls take the early return
            // above.
            saveOuthToken(result.toString());

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reads the token back from preferences; if MD5 was unavailable nothing was saved, and
        // this gives "".
        return getAuthToken();
    }

    /**
     * Function used to save auth token
     */
    public static void saveOuthToken(final String out_token) {
        final SharedPreferences.Editor editor = sp.edit();
        editor.putString("outh_token", out_token);
        editor.commit();

    }


    public static boolean getIsOfflineDetailDialogShown() {
        // The flag defaults to false and only saveOfflineDetailDialog sets it, so once it is true
        // no method here turns it back to false.
        return sp.getBoolean("SHOW_FAVORITE_POP_UP", false);
    }

    /**
     * Function used to save offline content dialog shown in application
     */
    public static void saveOfflineDetailDialog() {
        final SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("SHOW_FAVORITE_POP_UP", true);
        editor.commit();

    }

    /**
     * Function used to get length type in application
     */
    public static String getLengthType() {
        // "kilo_meters" is the unit until saveLengthType stores another value; the stored string
        // is returned unchecked.
        String length_type = sp.getString("length_type", "kilo_meters");
        return length_type;

    }

    /**
     * Function used to save length type in application
     */
    public static void saveLengthType(String lengthType) {
        final SharedPreferences.Editor editor = sp.edit();
        editor.putString("length_type", lengthType);
        editor.commit();

    }


}
