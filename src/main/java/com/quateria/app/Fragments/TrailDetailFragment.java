/*
 * Shows one trail, taken from the hosting TrailDetailActivity's trailWrapper, either as a text
 * panel or as a map, with favourite, share, camera and driving actions. Setup runs in two places:
 * onCreateView adds a Google map fragment and configures its map half a second later, and
 * onActivityCreated fills the texts and then deals with the GPX file. That file is decoded at once
 * when a copy is already in the Trail Guide folder on external storage; otherwise it is queued
 * with DownloadManager and decoded when the completion broadcast arrives. decodeGPX turns
 * waypoints into pointOfInterestList and track points into gpxLatLongList, and setUpMap and
 * setUpOSMMap both read those fields to draw the same route on the Google and osmdroid maps.
 * zoomLevel is shared too: the Google camera listener writes it, and the map buttons and the
 * osmdroid view read it.
 */
package com.quateria.app.Fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Base64;
import android.util.Base64OutputStream;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnCameraChangeListener;
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.quateria.app.R;
import com.quateria.app.activities.TrailDetailActivity;
import com.quateria.app.activities.TrailListActivity;
import com.quateria.app.database.Sql;
import com.quateria.app.datacontrollers.Constants;
import com.quateria.app.datacontrollers.DataManager;
import com.quateria.app.datacontrollers.XMLParser;
import com.quateria.app.facebook.FacebookLogin;
import com.quateria.app.justifytext.TextViewEx;
import com.quateria.app.myapplicaton.MyApplication;
import com.quateria.app.wrapper.GpxLatLongWrapper;
import com.quateria.app.wrapper.GpxWrapper;
import com.quateria.app.wrapper.TrailsWrapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.ResourceProxy;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.overlay.PathOverlay;
import org.osmdroid.views.overlay.ScaleBarOverlay;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import org.osmdroid.bonuspack.overlays.MarkerInfoWindow;

/**
 * The fragment is its own click listener. Every view registered in setOnClickListener goes to the
 * single onClick, which tells the views apart by comparing references with the stored fields.
 */
@SuppressLint({
        "NewApi", "SdCardPath"
})
public class TrailDetailFragment extends Fragment implements OnClickListener {
    private ActionBarFragment actionBarFragment;
    private FacebookLogin facebooklogin;
    public LinearLayout listScrollContainer;
    public FrameLayout mapContainerLayout;
    // Favourites store, created in getUiComponents. onClick and setType both need it, so it must
    // exist before the first click or resume.
    private Sql sql;
    private RelativeLayout nameDetailLayout_map, weatherLayout, driveImgBtnLayout, favouriteImgBtnLayout, shareImgBtnLayout,
            searchLayout, mapImgLayout, cameraLayout, nameDetailLayout, descriptionTextBg,
            headingLayout, gMapImgBtnLayout, osmImgBtnLayout, satelliteImgBtnLayout, equipmentLayout, listMapLayout, localInfoLayout;
    private LinearLayout bottomBar;
    private MapView osmMap;
    // Google marker for the device position. Its title "title" is the tag that both the marker
    // click listener and the map click listener test for, so the custom info window switch depends
    // on that exact string.
    public Marker locationMarker;
    // Null until the delayed runnable in loadMap reads it from mMapFragment. setMyLocation,
    // setUpMap and the map-type branches of onClick all dereference it, so they need that runnable
    // to have run first.
    private GoogleMap googleMap;
    // Name of the picture file that shareIntent attaches, resolved inside Trail Guide/Share
    // Picture under the sd card path.
    private String filename;
    private String shareString = "Check out this great Sample Health App! and a link back to the app on the google play store https://play.google.com/store/apps/details?id=com.example.samplehealth&hl=en";
    private Dialog dialog;
    private View dividerLayoutOne, dividerLayoutTwo, dividerLayoutThree, dividerLayoutFour, dividerLayoutFive;
    private TextView nametextView_map, nametextView;
    private TextView descriptionText, essentialInfoText, distanceText_map, distanceText, overViewInfoText;
    private TextView descriptionLayoutBtn, overViewLayoutBtn, essentailLayoutBtn;

    // Waypoints (wpt) of the decoded GPX, null until decodeGPX runs. setUpOSMMap builds markerList
    // in the same order, and MyInfoWindow relies on index i meaning the same point in both lists.
    private ArrayList<GpxLatLongWrapper> pointOfInterestList;
    // Added in onCreateView. Its getMap result becomes googleMap, and the map-type buttons toggle
    // the visibility of its view.
    private SupportMapFragment mMapFragment = null;
    // Track points (trkpt) in file order. It stays null until a decode succeeds, and
    // showMapContainer uses that null as the sign to start the GPX step again.
    private ArrayList<GpxLatLongWrapper> gpxLatLongList;
    // Holds at most one item, the current location, because setOverlayLoc clears the list before
    // adding. MyItemizedIconOverlay.draw reads its first entry.
    private ArrayList<OverlayItem> anotherOverlayItemArray;
    private LinearLayout shareBgLayout;
    private ImageView detailImgViw;
    // Queried by checkdownloadimage together with id.
    private DownloadManager mgr;
    private String shareImageUrl;
    private String uRl;
    private String trailId;
    // Bonuspack markers for the waypoints, in the same order as pointOfInterestList. setUpOSMMap
    // rebuilds it on each run.
    private ArrayList<org.osmdroid.bonuspack.overlays.Marker> markerList;
    // DownloadManager entry that checkdownloadimage polls.
    private long id;
    // Shown by downloadFile while a GPX download is queued, and dismissed by onComplete.
    private ProgressDialog downloadDialog;
    // Starts at 12 and then follows the Google camera. The OSM map uses (int) zoomLevel + 1, so
    // the default gives 13 and a camera zoom of 14.7 gives 15.
    private float zoomLevel = 12f;
    private ViewPager adsPager;

    // Registered by downloadFile with the download-complete filter. It closes the progress dialog
    // and unregisters itself, so only one completion reaches it per registration. It then hands
    // the trail to checkAndDecodeGpx, which decodes only when the expected file is now on disk.
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override
        @SuppressLint("SdCardPath")
        public void onReceive(Context ctxt, Intent intent) {
            try {
                downloadDialog.dismiss();
                getActivity().unregisterReceiver(onComplete);
                checkAndDecodeGpx(((TrailDetailActivity) getActivity()).trailWrapper.getName(), ((TrailDetailActivity) getActivity()).trailWrapper);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // Runs after onCreateView, when getView() is available. getUiComponents has to come first
    // because setDetails, setOnClickListener and setType all use the views it looks up. One try
    // wraps all four steps, so an exception in one step skips the steps after it.
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);
            getUiComponents();
            setDetails();
            setOnClickListener();
            setType();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The map fragment is added with a commit, which is carried out asynchronously, so its map is
    // not ready when this method returns. For that reason loadMap only schedules its work for
    // later instead of touching the map here.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.trail_detail_fragment, null);
        mMapFragment = SupportMapFragment.newInstance();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.dinning_map_container, mMapFragment);
        fragmentTransaction.commit();
        loadMap();
        return view;
    }

    // Looks up every view once and keeps each in a field for the rest of the class.
    // gMapImgBtnLayout starts in its pressed look, which matches the normal map type that loadMap
    // sets. setListMap then chooses list or map.
    private void getUiComponents() {
        try {
            sql = new Sql(getActivity());
            favouriteImgBtnLayout = (RelativeLayout) getView().findViewById(R.id.favouriteImgBtnLayout);
            shareImgBtnLayout = (RelativeLayout) getView().findViewById(R.id.shareImgBtnLayout);
            overViewInfoText = (TextView) getView().findViewById(R.id.overViewInfoText);
            driveImgBtnLayout = (RelativeLayout) getView().findViewById(R.id.driveImgBtnLayout);
            essentialInfoText = (TextView) getView().findViewById(R.id.essentialInfoText);
            distanceText = (TextView) getView().findViewById(R.id.distanceText);
            descriptionText = (TextView) getView().findViewById(R.id.descriptionText);
            descriptionTextBg = (RelativeLayout) getView().findViewById(R.id.descriptionTextBg);
            facebooklogin = new FacebookLogin(getActivity(), false);
            dividerLayoutOne = (View) getView().findViewById(R.id.dividerLayoutOne);
            dividerLayoutTwo = (View) getView().findViewById(R.id.dividerLayoutTwo);
            dividerLayoutThree = (View) getView().findViewById(R.id.dividerLayoutThree);
            dividerLayoutFour = (View) getView().findViewById(R.id.dividerLayoutFour);
            dividerLayoutFive = (View) getView().findViewById(R.id.dividerLayoutFive);
            searchLayout = (RelativeLayout) getView().findViewById(R.id.searchLayout);
            nameDetailLayout_map = (RelativeLayout) getView().findViewById(R.id.nameDetailLayout_map);
            nameDetailLayout = (RelativeLayout) getView().findViewById(R.id.nameDetailLayout);
            bottomBar = (LinearLayout) getView().findViewById(R.id.bottomBar);
            detailImgViw = (ImageView) getView().findViewById(R.id.detailImgViw);
            mapContainerLayout = (FrameLayout) getView().findViewById(R.id.mapContainerLayout);
            listScrollContainer = (LinearLayout) getView().findViewById(R.id.listScrollContainer);
            nametextView_map = (TextView) getView().findViewById(R.id.nametextView_map);
            descriptionLayoutBtn = (TextView) getView().findViewById(R.id.descriptionLayoutBtn);
            overViewLayoutBtn = (TextView) getView().findViewById(R.id.overViewLayoutBtn);
            essentailLayoutBtn = (TextView) getView().findViewById(R.id.essentailLayoutBtn);
            distanceText_map = (TextView) getView().findViewById(R.id.distanceText_map);
            nametextView = (TextView) getView().findViewById(R.id.nametextView);
            shareBgLayout = (LinearLayout) getView().findViewById(R.id.shareBgLayout);
            // Raises the share bar to the top of its parent's z-order, so sibling views that
            // overlap it are drawn underneath.
            shareBgLayout.bringToFront();
            osmMap = (MapView) getView().findViewById(R.id.osmMapView);
            cameraLayout = (RelativeLayout) getView().findViewById(R.id.cameraLayout);
            gMapImgBtnLayout = (RelativeLayout) getView().findViewById(R.id.gMapImgBtnLayout);
            osmImgBtnLayout = (RelativeLayout) getView().findViewById(R.id.osmImgBtnLayout);
            satelliteImgBtnLayout = (RelativeLayout) getView().findViewById(R.id.satelliteImgBtnLayout);
            gMapImgBtnLayout.setBackgroundResource(R.drawable.map_icon_pressed);
            setListMap();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Reads the global flag Constants.isMapSelected. When it is false, the text list is shown and
    // the activity's toggle shows the trail icon. When it is true, the map is shown and the toggle
    // shows the details icon.
    private void setListMap() {
        try {
            if (!Constants.isMapSelected) {
                ((TrailDetailActivity) getActivity()).mapImgLayout.setImageResource(R.drawable.trail_icon);
                mapContainerLayout.setVisibility(View.GONE);
                listScrollContainer.setVisibility(View.VISIBLE);
            } else {
                ((TrailDetailActivity) getActivity()).mapImgLayout.setImageResource(R.drawable.details_icon);
                mapContainerLayout.setVisibility(View.VISIBLE);
                listScrollContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Only these ten views deliver clicks to onClick. A view compared in onClick but not
    // registered here never reaches its branch.
    private void setOnClickListener() {
        try {
            favouriteImgBtnLayout.setOnClickListener(this);
            shareImgBtnLayout.setOnClickListener(this);
            driveImgBtnLayout.setOnClickListener(this);
            gMapImgBtnLayout.setOnClickListener(this);
            satelliteImgBtnLayout.setOnClickListener(this);
            osmImgBtnLayout.setOnClickListener(this);
            descriptionLayoutBtn.setOnClickListener(this);
            overViewLayoutBtn.setOnClickListener(this);
            essentailLayoutBtn.setOnClickListener(this);
            cameraLayout.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Runs setType again, so the favourite icons are re-read from the database each time the
    // fragment comes back to the front. On first display this follows the call made in
    // onActivityCreated.
    @Override
    public void onResume() {
        super.onResume();
        setType();
    }

    // A GPX download still running when the screen goes leaves no receiver registered.
    @Override
    public void onDestroy() {
        try {
            getActivity().unregisterReceiver(onComplete);
        } catch (IllegalArgumentException e) {
            // not registered: no download was waiting
        }
        super.onDestroy();
    }

    // Fills both name rows, the description and the two HTML panels from trailWrapper, then starts
    // the GPX step. For the photo, getFileName strips the path and any query. When that name has
    // no dot, ".jpg" is appended: photo "img/trail12" loads "img/trail12.jpg", while
    // "img/trail12.png?v=2" loads unchanged.
    private void setDetails() {
        try {

            if (getActivity() != null && ((TrailDetailActivity) getActivity()).trailWrapper != null) {
                if (getFileName(((TrailDetailActivity) getActivity()).trailWrapper.getPhoto()).contains(".")) {
                    MyApplication.getApplication().loader.displayImage(((TrailDetailActivity) getActivity()).trailWrapper.getPhoto(), detailImgViw,
                            MyApplication.trail_detail_option);
                    System.out.println("image>>" + (((TrailDetailActivity) getActivity()).trailWrapper.getPhoto()));

                } else {
                    MyApplication.getApplication().loader.displayImage(((TrailDetailActivity) getActivity()).trailWrapper.getPhoto() + ".jpg", detailImgViw,
                            MyApplication.trail_detail_option);

                    System.out.println("image>>" + (((TrailDetailActivity) getActivity()).trailWrapper.getPhoto() + ".jpg"));

                }

                System.out.println("hash size>>" + (DataManager.getInstance().getGpxHashMap().size()));

                descriptionText.setText(((TrailDetailActivity) getActivity()).trailWrapper.getTrail_description());
                // The light font is loaded from assets on each call and applied only to the
                // description. The other text views keep the font from the layout.
                Typeface mTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/proximanovalight.ttf");
                descriptionText.setTypeface(mTypeface);
                distanceText.setVisibility(View.GONE);
                distanceText_map.setVisibility(View.GONE);

                // Built as HTML, with labels in <b> and entries joined by <br/>, and then rendered
                // by Html.fromHtml. Field values are inserted as they are, so any markup inside a
                // value is rendered too. The contact and emergency numbers are trimmed; the other
                // values are not.
                String essentialInfo = "<b>Contact number: </b>" + (((TrailDetailActivity) getActivity()).trailWrapper.getContact_number().trim())
                        + "<br/><b>Emergency number: </b>" + (((TrailDetailActivity) getActivity()).trailWrapper.getEmergency_number().trim())
                        + "<br/><b>Access hours: </b>" + (((TrailDetailActivity) getActivity()).trailWrapper.getAccess_hours()) + "<br/><b>Fees: </b>"
                        + (((TrailDetailActivity) getActivity()).trailWrapper.getFees()) + "<br/><b>Trail markers: </b>"
                        + (((TrailDetailActivity) getActivity()).trailWrapper.getTrail_marker()) + "<br/><b>Facilities: </b>"
                        + (((TrailDetailActivity) getActivity()).trailWrapper.getFacilities()) + "<br/><b>Extra trail info: </b>"
                        + (((TrailDetailActivity) getActivity()).trailWrapper.getExtra_trail_info());
                essentialInfoText.setText(Html.fromHtml(essentialInfo));
                // Same HTML pattern as the essential info, for the overview fields.
                String overView = "<b>Scenery: </b>" + (((TrailDetailActivity) getActivity()).trailWrapper.getOverview_scenery())
                        + "<br/><b>Difficulty: </b>" + (((TrailDetailActivity) getActivity()).trailWrapper.getOverview_difficulty())
                        + "<br/><b>Trail length: </b>" + (((TrailDetailActivity) getActivity()).trailWrapper.getOverview_trail_length())
                        + "<br/><b>Route: </b>" + (((TrailDetailActivity) getActivity()).trailWrapper.getOverview_route()) + "<br/><b>Start end: </b>"
                        + (((TrailDetailActivity) getActivity()).trailWrapper.getOvervie_start_end()) + "<br/><b>Closest town: </b>"
                        + (((TrailDetailActivity) getActivity()).trailWrapper.getOverview_closest_town());
                overViewInfoText.setText(Html.fromHtml(overView));

                // Name and reserve name, both upper-cased and joined by a comma as "NAME,
                // RESERVE". The same text goes to the list header and to the map header.
                nametextView_map.setText(((TrailDetailActivity) getActivity()).trailWrapper.getName().toUpperCase() + ", "
                        + (((TrailDetailActivity) getActivity()).trailWrapper.getReserve_name().toUpperCase()));
                nametextView.setText(((TrailDetailActivity) getActivity()).trailWrapper.getName().toUpperCase() + ", "
                        + (((TrailDetailActivity) getActivity()).trailWrapper.getReserve_name().toUpperCase()));
                // Selecting a TextView is what lets a marquee run, if the layout sets one.
                nametextView.setSelected(true);
                nameDetailLayout_map.setSelected(true);
                // The trail photo URL, kept for sharing.
                shareImageUrl = ((TrailDetailActivity) getActivity()).trailWrapper.getPhoto();

                // The URL gets its spaces encoded as %20, and the file name is the text between
                // the last '/' and the last '.'. For example, ".../My Trail.gpx" gives the URL
                // ".../My%20Trail.gpx" and the name "My Trail". downloadFile decodes the cached
                // copy at once when that file exists, or queues a download otherwise.
                if (!TextUtils.isEmpty(((TrailDetailActivity) getActivity()).trailWrapper.getGpx_file()))
                    downloadFile(
                            ((TrailDetailActivity) getActivity()).trailWrapper.getGpx_file().replaceAll(" ", "%20"),
                            ((TrailDetailActivity) getActivity()).trailWrapper.getGpx_file().substring(
                                    ((TrailDetailActivity) getActivity()).trailWrapper.getGpx_file().lastIndexOf('/') + 1,
                                    ((TrailDetailActivity) getActivity()).trailWrapper.getGpx_file().lastIndexOf('.')));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Marks the stored device position on both maps. It needs googleMap, so it runs only from
    // loadMap's delayed runnable. On the OSM side it adds an overlay that draws the locater bitmap
    // itself. On the Google side it adds a marker titled "title" and opens its info window
    // straight away.
    private void setMyLocation() {
        try {
            LatLng latLng = new LatLng(Constants.CURRENT_LATITUDE, Constants.CURRENT_LONGITUDE);
            anotherOverlayItemArray = new ArrayList<OverlayItem>();
            ResourceProxy defaultResourceProxyImpl = new DefaultResourceProxyImpl(getActivity());
            MyItemizedIconOverlay myItemizedIconOverlay = new MyItemizedIconOverlay(anotherOverlayItemArray, null, defaultResourceProxyImpl);
            osmMap.getOverlays().add(myItemizedIconOverlay);
            updateLoc(new GeoPoint(Constants.CURRENT_LATITUDE, Constants.CURRENT_LONGITUDE));
            locationMarker = googleMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.locater)));
            locationMarker.setTitle("title");
            // The adapter is set before showInfoWindow, so the window that opens is built from the
            // custom layout and not from the default one.
            googleMap.setInfoWindowAdapter(new MapWindowAdapter(getActivity()));
            locationMarker.showInfoWindow();

            // Only the own-location marker keeps the custom info window
            googleMap.setOnMarkerClickListener(new OnMarkerClickListener() {

                // Returning false keeps the map's default click handling, which centres on the
                // marker and opens its window. For any other marker the adapter is cleared first,
                // so the default window with that marker's title appears instead.
                @Override
                public boolean onMarkerClick(Marker marker) {

                    if (marker.getTitle().equals("title")) {
                        googleMap.setInfoWindowAdapter(new MapWindowAdapter(getActivity()));
                        locationMarker.showInfoWindow();
                    } else
                        googleMap.setInfoWindowAdapter(null);

                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Replaces the single OSM location item with loc, then calls invalidate so that
    // MyItemizedIconOverlay.draw paints the icon at the new spot.
    public void updateLoc(GeoPoint loc) {
        try {
            GeoPoint mapCenter = new GeoPoint(loc.getLatitude(), loc.getLongitude());
            setOverlayLoc(loc);
            osmMap.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Does nothing before setMyLocation has created the list. After that, each call leaves exactly
    // one item in the list.
    private void setOverlayLoc(GeoPoint overlayloc) {
        try {
            if (anotherOverlayItemArray != null) {
                anotherOverlayItemArray.clear();
                OverlayItem newMyLocationItem = new OverlayItem("My Location", "My Location", overlayloc);
                anotherOverlayItemArray.add(newMyLocationItem);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Draws the own-location icon itself rather than relying on the item markers, and reports taps
    // and long presses as handled.
    private class MyItemizedIconOverlay extends ItemizedIconOverlay<OverlayItem> {
        public MyItemizedIconOverlay(List<OverlayItem> pList, org.osmdroid.views.overlay.ItemizedIconOverlay.OnItemGestureListener<OverlayItem> pOnItemGestureListener,
                                     ResourceProxy pResourceProxy) {
            super(pList, pOnItemGestureListener, pResourceProxy);
        }

        /**
         * After the base drawing, converts the first item's GeoPoint to screen pixels with the map
         * projection and draws the bitmap centred there. For a 48×48 bitmap at pixel (200, 300),
         * the top-left corner lands at (176, 276).
         */
        public void draw(Canvas canvas, MapView mapview, boolean shadow) {
            super.draw(canvas, mapview, shadow);
            if (!anotherOverlayItemArray.isEmpty()) {
                try {
                    GeoPoint in = anotherOverlayItemArray.get(0).getPoint();

                    // draw the location icon centred on the current position
                    Point out = new Point();
                    mapview.getProjection().toPixels(in, out);

                    Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.locater);
                    canvas.drawBitmap(bm, out.x - bm.getWidth() / 2, out.y - bm.getHeight() / 2, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Each of the three gesture handlers returns true, so this overlay reports the event as
         * handled.
         */
        public boolean onSingleTapUp(MotionEvent event, MapView mapView) {
            boolean isImplemented = true;
            return isImplemented;

        }

        public boolean onLongPress(MotionEvent event, MapView mapView) {
            boolean isImplemented = true;
            return isImplemented;

        }

        public boolean onSingleTapConfirmed(MotionEvent event, MapView mapView) {
            boolean isImplemented = true;
            return isImplemented;

        }
    }

    private void shareIntent() {
        try {
            Uri bmpUri = Uri.parse("file:///sdcard/Trail Guide/Share Picture/" + filename);
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Body text of the new status");
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
            startActivity(Intent.createChooser(shareIntent, "Share image using"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Draws the decoded GPX on the Google map: one marker per waypoint, one polyline through the
    // track, and a camera move to the trail start. Colours follow Constants.TRAIL_TYPE, with a
    // blue line and the mountain icon for HIKE and a green line and the hiking icon otherwise. The
    // top padding of margin_150 shifts the map's controls and its camera centre down by that
    // height.
    private void setUpMap() {
        try {
            PolylineOptions rectLine = null;
            if (Constants.TRAIL_TYPE.equalsIgnoreCase(Constants.HIKE)) {
                rectLine = new PolylineOptions().width(5).color(Color.BLUE);
            } else {
                rectLine = new PolylineOptions().width(5).color(Color.GREEN);
            }

            googleMap.setPadding(0, (int) getResources().getDimension(R.dimen.margin_150), 0, 0);

            if (pointOfInterestList != null)
                for (int j = 0; j < pointOfInterestList.size(); j++) {
                    LatLng marker_latlon = new LatLng(pointOfInterestList.get(j).getLatitude(), pointOfInterestList.get(j).getLongitude());
                    if (Constants.TRAIL_TYPE.equalsIgnoreCase(Constants.HIKE)) {
                        Marker locationMarker = googleMap.addMarker(new MarkerOptions().position(marker_latlon).title(pointOfInterestList.get(j).getName())
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.blue_locater_mountains)));

                    } else {
                        Marker locationMarker = googleMap.addMarker(new MarkerOptions().position(marker_latlon).title(pointOfInterestList.get(j).getName())
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.green_locater_hiking)));
                    }

                }
            if (gpxLatLongList != null) {
                // Each pass adds the two ends of one segment, so interior points go in twice. For
                // example, 3 track points p0, p1, p2 give p0, p1, p1, p2. With 0 or 1 points the
                // loop does not run, and an empty polyline is added.
                for (int l = 0; l < gpxLatLongList.size() - 1; l++) {
                    rectLine.add(new LatLng(gpxLatLongList.get(l).getLatitude(), gpxLatLongList.get(l).getLongitude()),
                                 new LatLng(gpxLatLongList.get(l + 1).getLatitude(), gpxLatLongList.get(l + 1).getLongitude()));
                }

                googleMap.addPolyline(rectLine);

                // The camera moves when either start field is non-empty. Both strings are then
                // parsed with Double.parseDouble. If that throws, the outer catch ends the method
                // after the line and markers are already on the map.
                if (!TextUtils.isEmpty(((TrailDetailActivity) getActivity()).trailWrapper.getStart_latitude())
                        || !TextUtils.isEmpty(((TrailDetailActivity) getActivity()).trailWrapper.getStart_longitude())) {
                    LatLng marker_latlon = new LatLng(Double.parseDouble((((TrailDetailActivity) getActivity()).trailWrapper.getStart_latitude())),
                            Double.parseDouble((((TrailDetailActivity) getActivity()).trailWrapper.getStart_longitude())));
                    // Uses the current zoomLevel, which is 12 on first load.
                    CameraPosition cameraPosition = new CameraPosition.Builder().target(marker_latlon).zoom(zoomLevel).build();
                    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                }

                // Keeps zoomLevel equal to the Google camera zoom, so the map-type buttons and the
                // OSM view reuse the zoom the user last chose.
                googleMap.setOnCameraChangeListener(new OnCameraChangeListener() {

                    private float currentZoom = -1;

                    @Override
                    public void onCameraChange(CameraPosition pos) {
                        zoomLevel = pos.zoom;
                    }
                });
            } else {
                // Reached when no track list exists, which means decodeGPX has not filled it.
                MyApplication.popErrorMsg("Trail Guide", "No GPX track available\ufffd", getActivity());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Runs from onCreateView. On API levels above Gingerbread the thread policy is set to permit
    // everything, so later disk and network calls on the main thread pass StrictMode's checks.
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private void loadMap() {

        try {

            MapsInitializer.initialize(getActivity());
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            // The Handler is bound to the calling main thread, so after 500 ms run executes there.
            // runOnUiThread then executes its runnable at once on that same thread, which is why
            // googleMap is already set when setMyLocation runs next.
            Handler h = new Handler();
            h.postDelayed(new Runnable() {

                @Override
                public void run() {

                    if (getActivity() != null)
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    // Reads the map from the fragment added in onCreateView. Any
                                    // exception while configuring it is printed and leaves
                                    // googleMap as it was.
                                    googleMap = mMapFragment.getMap();

                                    googleMap.getUiSettings().setZoomControlsEnabled(true);
                                    googleMap.getUiSettings().setCompassEnabled(true);
                                    googleMap.getUiSettings().setAllGesturesEnabled(true);
                                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                                    googleMap.setInfoWindowAdapter(new MapWindowAdapter(getActivity()));

                                    // Any tap on the map reopens the own-location window with the
                                    // custom adapter. Because one info window is open at a time, a
                                    // waypoint window opened with the default adapter closes.
                                    googleMap.setOnMapClickListener(new OnMapClickListener() {
                                        @Override
                                        public void onMapClick(LatLng point) {

                                            googleMap.setInfoWindowAdapter(new MapWindowAdapter(getActivity()));
                                            locationMarker.showInfoWindow();
                                            locationMarker.setTitle("title");
                                        }
                                    });

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                    setMyLocation();

                }
            }, 500);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    // Because getInfoWindow returns a view, the map uses it as the whole window and does not call
    // getInfoContents. The marker argument is ignored, so every marker shown through this adapter
    // gets the same no_info_window layout.
    public class MapWindowAdapter implements GoogleMap.InfoWindowAdapter {

        private Context context = null;

        public MapWindowAdapter(Context context) {
            this.context = context;
        }

        // Supplies the whole info window from the no_info_window layout
        @Override
        public View getInfoWindow(Marker marker) {

            View v = ((Activity) context).getLayoutInflater().inflate(R.layout.no_info_window, null);

            return v;

        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }

    }

    // Takes the text after the last '/' and, when a '?' comes after that slash, stops before it.
    // So "a/b/pic.jpg?w=1" gives "pic.jpg" and "a/b/pic" gives "pic". A '?' before the last slash
    // is ignored. With no '/', the result is the whole string up to any '?' that follows.
    private String getFileName(String URL) {
        int strt = URL.lastIndexOf("/");
        int endQues = URL.lastIndexOf("?");
        String filename;
        if (endQues > strt) {
            filename = URL.substring(strt + 1, endQues);

        } else {
            filename = URL.substring(strt + 1);
        }
        return filename;
    }

    // Mirrors setUpMap on the osmdroid view. It draws a path overlay through every track point,
    // one bonuspack marker with its own info window per waypoint, and a scale bar. Colours and
    // icons follow Constants.TRAIL_TYPE in the same way as on the Google map.
    public void setUpOSMMap() {
        try {
            osmMap.setTileSource(TileSourceFactory.DEFAULT_TILE_SOURCE);
            osmMap.setBuiltInZoomControls(true);

            osmMap.setBuiltInZoomControls(true);
            osmMap.setMultiTouchControls(true);
            PathOverlay myPath = null;
            if (Constants.TRAIL_TYPE.equalsIgnoreCase(Constants.HIKE)) {
                myPath = new PathOverlay(Color.BLUE, getActivity());
            } else {
                myPath = new PathOverlay(Color.GREEN, getActivity());
            }

            Paint pPaint = myPath.getPaint();

            // Stroke width 5 matches the width of the Google polyline, so both maps draw the route
            // with the same thickness.
            pPaint.setStrokeWidth(5);
            myPath.setPaint(pPaint);

            // The old markers' windows are closed before markerList is replaced, because after the
            // reassignment there is no reference left to close them through.
            if (markerList != null)
                for (int i = 0; i < markerList.size(); i++) {
                    markerList.get(i).hideInfoWindow();
                }
            markerList = new ArrayList<org.osmdroid.bonuspack.overlays.Marker>();
            if (pointOfInterestList != null && pointOfInterestList.size() > 0)
                for (int i = 0; i < pointOfInterestList.size(); i++) {
                    org.osmdroid.bonuspack.overlays.Marker trailMarker = new org.osmdroid.bonuspack.overlays.Marker(osmMap);
                    if (Constants.TRAIL_TYPE.equalsIgnoreCase(Constants.HIKE)) {
                        trailMarker.setIcon(getResources().getDrawable(R.drawable.blue_locater2_hiking_osm));
                    } else {
                        trailMarker.setIcon(getResources().getDrawable(R.drawable.green_locater2_hiking_osm));
                    }

                    trailMarker.setTitle(pointOfInterestList.get(i).getName());
                    trailMarker.setPosition(new GeoPoint(pointOfInterestList.get(i).getLatitude(), pointOfInterestList.get(i).getLongitude()));
                    trailMarker.hideInfoWindow();
                    // Each marker gets its own MyInfoWindow carrying the waypoint name.
                    // markerList.add keeps the same index as pointOfInterestList, which
                    // MyInfoWindow.onOpen depends on.
                    MyInfoWindow infoWindow = new MyInfoWindow(R.layout.bonuspack_bubble, osmMap, pointOfInterestList.get(i).getName());
                    trailMarker.setInfoWindow(infoWindow);
                    markerList.add(trailMarker);
                    osmMap.getOverlays().add(trailMarker);
                }

            // Unlike the Google polyline, each track point is added once, in file order.
            if (gpxLatLongList != null) {
                for (int l = 0; l < gpxLatLongList.size(); l++) {
                    GeoPoint gPt0;
                    gPt0 = new GeoPoint(gpxLatLongList.get(l).getLatitude(), gpxLatLongList.get(l).getLongitude());
                    myPath.addPoint(gPt0);
                }

                System.out.println("size>>" + gpxLatLongList.size());
                osmMap.getOverlays().add(myPath);

                if (!TextUtils.isEmpty(((TrailDetailActivity) getActivity()).trailWrapper.getStart_latitude())
                        || !TextUtils.isEmpty(((TrailDetailActivity) getActivity()).trailWrapper.getStart_longitude())) {

                    // Uses the shared zoomLevel plus one. With the default of 12 this sets zoom
                    // 13.
                    osmMap.getController().setZoom((int) zoomLevel + 1);
                    Handler h = new Handler();
                    // After 500 ms the view is animated to the first track point. The start fields
                    // checked above only decide whether this happens, and the size check skips an
                    // empty track.
                    h.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                if (gpxLatLongList.size() != 0)
                                    osmMap.getController().animateTo(new GeoPoint(gpxLatLongList.get(0).getLatitude(), gpxLatLongList.get(0).getLongitude()));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 500);

                }
            }

            // The scale bar is added last, so it is drawn after the path and the markers.
            ScaleBarOverlay myScaleBarOverlay = new ScaleBarOverlay(getActivity());
            osmMap.getOverlays().add(myScaleBarOverlay);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // filename has no extension and may contain %20. On disk it is the decoded name under
    // Trail Guide/ on external storage. When the file already exists, it is decoded straight away
    // and nothing is downloaded. An empty uRl shows the "No GPX track" message instead.
    @SuppressLint("SdCardPath")
    public void downloadFile(String uRl, String filename) {
        if (!TextUtils.isEmpty(uRl)) {
            try {
                // The folder is created on first use, and mkdirs creates any missing parents.
                File direct = new File(Environment.getExternalStorageDirectory(), "Trail Guide/");

                if (!direct.exists()) {
                    direct.mkdirs();
                }
                System.out.println("filename>>" + filename);
                File imagefile = new File(direct, filename.replaceAll("%20", " "));
                // An existing file with this name counts as already downloaded, and its content is
                // not checked here. If parsing later fails, decodeGPX deletes the file so that the
                // next call downloads it again.
                if (!imagefile.exists()) {
                    // The dialog stays up until onComplete dismisses it.
                    downloadDialog = ProgressDialog.show(getActivity(), "", "Downloading...");

                    DownloadManager mgr = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                    // Callers already pass a URL with spaces encoded, so normally this replacement
                    // finds none. A raw "My Trail.gpx" would still become "My%20Trail.gpx".
                    Uri downloadUri = Uri.parse(uRl.replaceAll(" ", "%20"));
                    DownloadManager.Request request = new DownloadManager.Request(downloadUri);
                    // Wi-Fi or mobile data, but never while roaming. The destination is the file
                    // that the exists() check above and checkAndDecodeGpx look at.
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE).setAllowedOverRoaming(false)
                            .setTitle("Trail Guide").setDescription("Downloading Trails...").setDestinationUri(Uri.fromFile(imagefile));
                    mgr.enqueue(request);

                    // Registered after enqueue. The receiver removes itself on its first
                    // broadcast, or onDestroy removes it, so each download that is started adds
                    // one registration.
                    getActivity().registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                    System.out.println("id:" + id);
                } else {
                    // The file is already on disk, so it goes straight to decoding without a
                    // broadcast.
                    checkAndDecodeGpx(((TrailDetailActivity) getActivity()).trailWrapper.getName(), ((TrailDetailActivity) getActivity()).trailWrapper);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            MyApplication.popErrorMsg("Trail Guide", "No GPX track available\ufffd", getActivity());
        }
    }

    // Runs checkAndDecodeGpx off the main thread behind a "Fetching data..." dialog.
    private class FetchingDataTask extends AsyncTask<Integer, Integer, Integer> {

        ProgressDialog pd;

        @Override
        protected Integer doInBackground(Integer... arg0) {

            checkAndDecodeGpx(((TrailDetailActivity) getActivity()).trailWrapper.getName(), ((TrailDetailActivity) getActivity()).trailWrapper);

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = ProgressDialog.show(getActivity(), "", "Fetching data...");
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
        }
    }

    // Rebuilds the same file path that downloadFile uses: the name between the last '/' and the
    // last '.', with %20 turned into spaces, under Trail Guide on external storage. It decodes
    // only when that file exists, so a download that left no file produces nothing. An empty GPX
    // field shows the no-track message instead.
    private void checkAndDecodeGpx(String trailName, TrailsWrapper trailWraper) {
        try {
            if (!TextUtils.isEmpty(trailWraper.getGpx_file())) {
                String activeDownload = trailWraper.getGpx_file().substring(trailWraper.getGpx_file().lastIndexOf('/') + 1, trailWraper.getGpx_file().lastIndexOf('.'));
                File fCheck = new File(Environment.getExternalStorageDirectory() + "/Trail Guide/", activeDownload.replaceAll("%20", " "));
                if (fCheck.exists()) {
                    decodeGPX(trailName, fCheck, trailWraper.getGpx_file());
                }
            } else {
                MyApplication.popErrorMsg("Trail Guide", "No GPX track available\ufffd", getActivity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Calls downloadFile on a worker thread, then calls checkAndDecodeGpx on the main thread once
    // that returns. downloadFile only queues a request, so onPostExecute can run before the file
    // exists. In that case checkAndDecodeGpx does nothing, and onComplete does the decode later.
    private class DownLoadGpxFilesTask extends AsyncTask<Integer, Integer, Integer> {

        ProgressDialog pd;

        @Override
        protected Integer doInBackground(Integer... arg0) {
            System.out.println("gpx>>>" + ((TrailDetailActivity) getActivity()).trailWrapper.getGpx_file());
            if (!TextUtils.isEmpty(((TrailDetailActivity) getActivity()).trailWrapper.getGpx_file())) {
                downloadFile(((TrailDetailActivity) getActivity()).trailWrapper.getGpx_file().replaceAll(" ", "%20"),
                        ((TrailDetailActivity) getActivity()).trailWrapper.getGpx_file().substring(((TrailDetailActivity) getActivity()).trailWrapper.getGpx_file().lastIndexOf('/') + 1,
                                ((TrailDetailActivity) getActivity()).trailWrapper.getGpx_file().lastIndexOf('.')));
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {

                pd = ProgressDialog.show(getActivity(), "", "Downloading files...");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            pd.dismiss();
            checkAndDecodeGpx(((TrailDetailActivity) getActivity()).trailWrapper.getName(), ((TrailDetailActivity) getActivity()).trailWrapper);

        }
    }

    // Parses the GPX into a DOM. Every wpt anywhere under the root becomes a named point in
    // pointOfInterestList, and every trkpt becomes a point in gpxLatLongList, each read from its
    // lat and lon attributes in document order. Both lists are replaced with new ones rather than
    // appended to. Drawing is posted 500 ms later on a Handler for the calling thread.
    private void decodeGPX(String locName, File xmlFile, String gpxUrl) {

        try {

            XMLParser parser = new XMLParser();

            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            // Refuse DOCTYPE declarations where the parser supports it
            try {
                documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException pce) {
                // A parser that does not know this feature ends up here, and parsing then goes
                // ahead without it.
                pce.printStackTrace();
            }
            FileInputStream fileInputStream = null;
            try {
                DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
                fileInputStream = new FileInputStream(xmlFile);
                Document document = documentBuilder.parse(fileInputStream);
                Element elementRoot = document.getDocumentElement();
                // getElementsByTagName searches all descendants, so track points nested as
                // trk/trkseg/trkpt are found at any depth.
                NodeList nodelist_trkpt = elementRoot.getElementsByTagName("trkpt");
                NodeList nodelist_wpt = elementRoot.getElementsByTagName("wpt");
                NodeList nodelist_trk = document.getElementsByTagName("trk");
                NodeList nodelist_wpts = document.getElementsByTagName("wpt");

                GpxWrapper gpxWrapperValue = new GpxWrapper();
                gpxWrapperValue.setName(locName);
                gpxLatLongList = new ArrayList<GpxLatLongWrapper>();
                pointOfInterestList = new ArrayList<GpxLatLongWrapper>();

                for (int i = 0; i < nodelist_wpt.getLength(); i++) {
                    Element e = (Element) nodelist_wpt.item(i);
                    GpxLatLongWrapper latLongWrapper = new GpxLatLongWrapper();
                    // The waypoint's label comes from XMLParser.getValue with the tag "name", and
                    // it becomes the marker title on both maps.
                    latLongWrapper.setName(parser.getValue(e, "name"));

                    Node node = nodelist_wpt.item(i);
                    NamedNodeMap attributes = node.getAttributes();
                    // getNamedItem returns null when lat is missing. The resulting exception, like
                    // a non-numeric value, goes to the inner catch, which deletes the file and
                    // downloads it again.
                    String newLatitude = attributes.getNamedItem("lat").getTextContent();
                    Double newLatitude_double = Double.parseDouble(newLatitude);

                    String newLongitude = attributes.getNamedItem("lon").getTextContent();
                    Double newLongitude_double = Double.parseDouble(newLongitude);

                    String newLocationName = newLatitude + ":" + newLongitude;

                    Location newLocation = new Location(newLocationName);
                    newLocation.setLatitude(newLatitude_double);
                    newLocation.setLongitude(newLongitude_double);

                    latLongWrapper.setLatitude(newLatitude_double);
                    latLongWrapper.setLongitude(newLongitude_double);
                    pointOfInterestList.add(latLongWrapper);
                }
                // All trkpt from every trk and trkseg go into one list, so separate segments are
                // joined end to end when drawn.
                for (int i = 0; i < nodelist_trkpt.getLength(); i++) {
                    GpxLatLongWrapper latLongWrapper = new GpxLatLongWrapper();
                    Node node = nodelist_trkpt.item(i);
                    NamedNodeMap attributes = node.getAttributes();
                    String newLatitude = attributes.getNamedItem("lat").getTextContent();
                    Double newLatitude_double = Double.parseDouble(newLatitude);

                    String newLongitude = attributes.getNamedItem("lon").getTextContent();
                    Double newLongitude_double = Double.parseDouble(newLongitude);

                    String newLocationName = newLatitude + ":" + newLongitude;

                    Location newLocation = new Location(newLocationName);
                    newLocation.setLatitude(newLatitude_double);
                    newLocation.setLongitude(newLongitude_double);

                    latLongWrapper.setLatitude(newLatitude_double);
                    latLongWrapper.setLongitude(newLongitude_double);
                    gpxLatLongList.add(latLongWrapper);

                }
                // On failure the catch below closes the stream.
                fileInputStream.close();

                // Both map builders run after 500 ms on this thread's Handler. setUpMap needs
                // googleMap, which loadMap also fills in after a 500 ms delay.
                Handler h = new Handler();
                h.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        setUpMap();
                        setUpOSMMap();
                    }
                }, 500);

            } catch (Exception e) {
                // The stream is closed before the delete, so the file is no longer held open when
                // it is removed.
                if (fileInputStream != null)
                    fileInputStream.close();
                // The unreadable file is removed, so downloadFile fetches it again instead of
                // decoding it once more.
                xmlFile.delete();
                // Uses the same URL and name derivation as setDetails, taken from trailWrapper.
                downloadFile(
                        ((TrailDetailActivity) getActivity()).trailWrapper.getGpx_file().replaceAll(" ", "%20"),
                        ((TrailDetailActivity) getActivity()).trailWrapper.getGpx_file().substring(
                                ((TrailDetailActivity) getActivity()).trailWrapper.getGpx_file().lastIndexOf('/') + 1,
                                ((TrailDetailActivity) getActivity()).trailWrapper.getGpx_file().lastIndexOf('.')));
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Waits in the background for the DownloadManager entry with the stored id to reach
    // STATUS_SUCCESSFUL. Then, on the main thread, it closes its dialog and calls shareIntent.
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public class checkdownloadimage extends AsyncTask<Void, Void, Void> {

        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(getActivity(), "", "Please wait...", true);
        }

        @SuppressLint("NewApi")
        @TargetApi(Build.VERSION_CODES.GINGERBREAD)
        @Override
        protected Void doInBackground(Void... params) {

            int status = 0;
            // Queries the row again on every pass. When no row is found, status keeps its last
            // value and the loop goes on.
            while (status != DownloadManager.STATUS_SUCCESSFUL) {
                Cursor c = mgr.query(new DownloadManager.Query().setFilterById(id));
                if (c.moveToFirst()) {
                    c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    System.out.println("status:" + status);

                }
                // Each pass closes its cursor before the next query opens another.
                c.close();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog != null)
                dialog.dismiss();
            shareIntent();
        }
    }

    // Switches to the text view. The maps keep whatever they have drawn.
    public void showDetailContainer() {
        mapContainerLayout.setVisibility(View.GONE);
        listScrollContainer.setVisibility(View.VISIBLE);
    }

    // Switches to the map and, when no track has been decoded yet, starts the same GPX step as
    // setDetails. That step decodes a cached file or queues a download.
    public void showMapContainer() {
        try {
            if (gpxLatLongList == null)
                System.out.println("nulll");
            mapContainerLayout.setVisibility(View.VISIBLE);
            listScrollContainer.setVisibility(View.GONE);
            if (gpxLatLongList == null) {
                // An empty GPX file name gives an empty name here (not a substring error), so
                // downloadFile can say that there is no GPX track.
                downloadFile(((TrailDetailActivity) getActivity()).trailWrapper.getGpx_file().replaceAll(" ", "%20"),
                        ((TrailDetailActivity) getActivity()).trailWrapper.getGpx_file().substring(
                                ((TrailDetailActivity) getActivity()).trailWrapper.getGpx_file().lastIndexOf('/') + 1,
                                Math.max(0, ((TrailDetailActivity) getActivity()).trailWrapper.getGpx_file().lastIndexOf('.'))));
            }
            if (gpxLatLongList == null)
                System.out.println("nulll");
            mapContainerLayout.setVisibility(View.VISIBLE);
            listScrollContainer.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Bonuspack info window that carries the waypoint name it was built with.
    private class MyInfoWindow extends MarkerInfoWindow {

        String title;

        public MyInfoWindow(int layoutResId, MapView mapView, String title) {
            super(layoutResId, mapView);
            this.title = title;
        }

        public void onClose() {
        }

        /**
         * Closes the window of every other marker whose waypoint name differs, ignoring case, so
         * normally only one bubble is open; markers sharing this name stay open. Index i addresses
         * both pointOfInterestList and markerList, so the two lists must be built together, as
         * setUpOSMMap does.
         */
        public void onOpen(Object arg0) {

            osmMap.invalidate();
            RelativeLayout layout = (RelativeLayout) mView.findViewById(R.id.infobar);
            TextView bubble_title = (TextView) mView.findViewById(R.id.bubble_title);
            for (int i = 0; i < pointOfInterestList.size(); i++) {
                if (!title.equalsIgnoreCase(pointOfInterestList.get(i).getName())) {
                    markerList.get(i).hideInfoWindow();
                }
            }

            bubble_title.setText(title);

        }

    }

    // A click goes through two if-chains. The first handles navigation, favourites, sharing and
    // the three collapsible panels; the second handles the map-type buttons and osmImgBtnLayout.
    // Each view appears in only one chain, so at most one branch runs per click.
    @SuppressLint("SdCardPath")
    @Override
    public void onClick(View v) {
        try {

            if (v == searchLayout) {
                // Closes the hosting activity, which returns to whatever screen started it.
                getActivity().finish();

            } else if (v == driveImgBtnLayout) {
                // Driving needs both start fields non-empty and a current position. A value of 0.0
                // in either current coordinate counts as no position and gives the error message.
                if (!TextUtils.isEmpty(((TrailDetailActivity) getActivity()).trailWrapper.getStart_latitude())
                        && !TextUtils.isEmpty(((TrailDetailActivity) getActivity()).trailWrapper.getStart_longitude())) {
                    if (Constants.CURRENT_LATITUDE != 0.0 && Constants.CURRENT_LONGITUDE != 0.0) {
                        try {
                            // && binds tighter than ||. When both end fields are empty, or both
                            // are "0", there is only a start point, so navigation opens straight
                            // away; otherwise driveDialog lets the user pick the start or the end.
                            // For example, an end of "0"/"0" goes direct, while an end of
                            // "-33.9"/"18.4" opens the dialog.
                            if (TextUtils.isEmpty(((TrailDetailActivity) getActivity()).trailWrapper.getEnd_latitude())
                                    && TextUtils.isEmpty(((TrailDetailActivity) getActivity()).trailWrapper.getEnd_longitude())
                                    || ((TrailDetailActivity) getActivity()).trailWrapper.getEnd_latitude().equalsIgnoreCase("0")
                                    && ((TrailDetailActivity) getActivity()).trailWrapper.getEnd_longitude().equalsIgnoreCase("0")) {
                                // The saddr/daddr query carries the current position and the trail
                                // start. setClassName sends it directly to the Maps app's
                                // activity. If that activity is absent, startActivity throws and
                                // the inner catch prints the error.
                                String uriString = "http://maps.google.com/maps" + "?saddr=" + Constants.CURRENT_LATITUDE + "," + Constants.CURRENT_LONGITUDE + "&daddr="
                                        + ((TrailDetailActivity) getActivity()).trailWrapper.getStart_latitude() + ","
                                        + ((TrailDetailActivity) getActivity()).trailWrapper.getStart_longitude() + "&mode=transit";

                                Intent navigation = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
                                navigation.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                                startActivity(navigation);
                            } else {
                                driveDialog();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        MyApplication.popErrorMsg(getString(R.string.dialog_app_name), "Unable to get trail location", getActivity());
                    }
                } else {
                    MyApplication.popErrorMsg(getString(R.string.dialog_app_name), "Unable to get trail location", getActivity());
                }

            } else if (v == cameraLayout) {
                ((TrailDetailActivity) getActivity()).captureImageInitialization();
            } else if (v == weatherLayout) {
                startActivity(new Intent(getActivity(), WeatherFragment.class).putExtra("name", nametextView.getText().toString()));
            } else if (v == favouriteImgBtnLayout) {
                // Sets the static flag on TrailListActivity whether the trail ends up added or
                // removed.
                TrailListActivity.isStatusChanged = true;
                // A true result is handled as "removed from favourites", and the icons switch to
                // the unpressed state. The second argument is this trail's JSON.
                if (sql.checkFavorite(((TrailDetailActivity) getActivity()).trailWrapper.getId(),
                        ((TrailDetailActivity) getActivity()).trailWrapper.getJson())) {
                    Toast.makeText(getActivity(), "Trail removed from favorites", Toast.LENGTH_SHORT).show();

                    osmImgBtnLayout.setBackgroundResource(R.drawable.favourite);
                    favouriteImgBtnLayout.setBackgroundResource(R.drawable.favourite);

                } else {
                    // On a false result the explanatory popup is shown, and both favourite icons
                    // switch to pressed.
                    favoriteDialog(((TrailDetailActivity) getActivity()).trailWrapper.getName());

                    osmImgBtnLayout.setBackgroundResource(R.drawable.favourite_pressed);
                    favouriteImgBtnLayout.setBackgroundResource(R.drawable.favourite_pressed);
                }

            }

            else if (v == shareImgBtnLayout) {
                shareOptionsDialog();

            } else if (v == descriptionLayoutBtn) {
                // The description's background hides and shows together with its text. The other
                // two panels toggle only their text view.
                if (descriptionText.getVisibility() == View.VISIBLE) {
                    descriptionTextBg.setVisibility(View.GONE);
                    descriptionText.setVisibility(View.GONE);
                } else {
                    descriptionTextBg.setVisibility(View.VISIBLE);
                    descriptionText.setVisibility(View.VISIBLE);
                }
            } else if (v == overViewLayoutBtn) {

                if (overViewInfoText.getVisibility() == View.VISIBLE) {
                    overViewInfoText.setVisibility(View.GONE);
                } else {
                    overViewInfoText.setVisibility(View.VISIBLE);
                }
            } else if (v == essentailLayoutBtn) {

                if (essentialInfoText.getVisibility() == View.VISIBLE) {
                    essentialInfoText.setVisibility(View.GONE);
                } else {
                    essentialInfoText.setVisibility(View.VISIBLE);
                }
            }

            // Restores the normal map type with the Google fragment visible and OSM hidden, and
            // re-applies zoomLevel over 100 ms.
            if (v == gMapImgBtnLayout) {
                satelliteImgBtnLayout.setBackgroundResource(R.drawable.satellite_icon);
                gMapImgBtnLayout.setBackgroundResource(R.drawable.map_icon_pressed);
                googleMap.animateCamera(CameraUpdateFactory.zoomTo(zoomLevel), 100, null);
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                osmMap.setVisibility(View.GONE);
                mMapFragment.getView().setVisibility(View.VISIBLE);

            } else if (v == osmImgBtnLayout) {
                // Runs the same favourite toggle as favouriteImgBtnLayout and updates both icons,
                // so the two stay in step.
                TrailListActivity.isStatusChanged = true;
                if (sql.checkFavorite(((TrailDetailActivity) getActivity()).trailWrapper.getId(),
                        ((TrailDetailActivity) getActivity()).trailWrapper.getJson())) {
                    Toast.makeText(getActivity(), "Trail removed from favorites", Toast.LENGTH_SHORT).show();
                    favouriteImgBtnLayout.setBackgroundResource(R.drawable.favourite);
                    osmImgBtnLayout.setBackgroundResource(R.drawable.favourite);
                } else {
                    favoriteDialog(((TrailDetailActivity) getActivity()).trailWrapper.getName());

                    favouriteImgBtnLayout.setBackgroundResource(R.drawable.favourite_pressed);
                    osmImgBtnLayout.setBackgroundResource(R.drawable.favourite_pressed);
                }

            } else if (v == satelliteImgBtnLayout) {
                // Same as the map button but switches to satellite imagery, swapping which of the
                // two icons looks pressed.
                googleMap.animateCamera(CameraUpdateFactory.zoomTo(zoomLevel), 100, null);
                satelliteImgBtnLayout.setBackgroundResource(R.drawable.satellite_icon_pressed);
                gMapImgBtnLayout.setBackgroundResource(R.drawable.map_icon);
                osmMap.setVisibility(View.GONE);
                mMapFragment.getView().setVisibility(View.VISIBLE);
                googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);

            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    // Sets the favourite icons from sql.isfavorite and picks backgrounds by trail type: HIKE gets
    // the blue name bars and MOUNTAIN gets the pointcircuit ones. Both types give the three text
    // panels the gray nine-patch and margin_average padding. Any other type leaves the layout's
    // backgrounds as they are.
    private void setType() {
        try {
            if (getActivity() != null && ((TrailDetailActivity) getActivity()).trailWrapper != null) {
                if (sql.isfavorite(((TrailDetailActivity) getActivity()).trailWrapper.getId())) {
                    favouriteImgBtnLayout.setBackgroundResource(R.drawable.favourite_pressed);
                    osmImgBtnLayout.setBackgroundResource(R.drawable.favourite_pressed);
                } else {
                    favouriteImgBtnLayout.setBackgroundResource(R.drawable.favourite);
                    osmImgBtnLayout.setBackgroundResource(R.drawable.favourite);
                }
                if (Constants.TRAIL_TYPE.equalsIgnoreCase(Constants.HIKE)) {
                    overViewInfoText.setBackgroundResource(R.drawable.nearestgray_trail_updated_9patch);
                    // Padding is set after the background, because setting a nine-patch background
                    // replaces the view's padding with the nine-patch's own.
                    overViewInfoText.setPadding((int) getResources().getDimension(R.dimen.margin_average), (int) getResources().getDimension(R.dimen.margin_average),
                            (int) getResources().getDimension(R.dimen.margin_average), (int) getResources().getDimension(R.dimen.margin_average));

                    essentialInfoText.setBackgroundResource(R.drawable.nearestgray_trail_updated_9patch);
                    essentialInfoText.setPadding((int) getResources().getDimension(R.dimen.margin_average), (int) getResources().getDimension(R.dimen.margin_average),
                            (int) getResources().getDimension(R.dimen.margin_average), (int) getResources().getDimension(R.dimen.margin_average));

                    descriptionTextBg.setBackgroundResource(R.drawable.nearestgray_trail_updated_9patch);

                    nameDetailLayout_map.setBackgroundResource(R.drawable.point_circuit_bg_blue);
                    nameDetailLayout.setBackgroundResource(R.drawable.point_circuit_bg_blue);

                } else if (Constants.TRAIL_TYPE.equalsIgnoreCase(Constants.MOUNTAIN)) {
                    overViewInfoText.setBackgroundResource(R.drawable.nearestgray_trail_updated_9patch);
                    overViewInfoText.setPadding((int) getResources().getDimension(R.dimen.margin_average), (int) getResources().getDimension(R.dimen.margin_average),
                            (int) getResources().getDimension(R.dimen.margin_average), (int) getResources().getDimension(R.dimen.margin_average));

                    essentialInfoText.setBackgroundResource(R.drawable.nearestgray_trail_updated_9patch);
                    essentialInfoText.setPadding((int) getResources().getDimension(R.dimen.margin_average), (int) getResources().getDimension(R.dimen.margin_average),
                            (int) getResources().getDimension(R.dimen.margin_average), (int) getResources().getDimension(R.dimen.margin_average));

                    descriptionTextBg.setBackgroundResource(R.drawable.nearestgray_trail_updated_9patch);

                    nameDetailLayout.setBackgroundResource(R.drawable.pointcircuit_bg);
                    nameDetailLayout_map.setBackgroundResource(R.drawable.pointcircuit_bg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Full-screen dialog with a JavaScript-enabled WebView loading url. The plain WebViewClient
    // keeps link navigation inside the WebView rather than handing it to a browser.
    @SuppressLint("SetJavaScriptEnabled")
    public void directionDialog(final String url) {
        try {
            dialog = new Dialog(getActivity(), android.R.style.Theme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.drive_webview_dialog);
            getActivity().getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            final RelativeLayout mainContainer = (RelativeLayout) dialog.findViewById(R.id.mainContainer);
            RelativeLayout backgroundLayout = (RelativeLayout) dialog.findViewById(R.id.backgroundLayout);
            if (Constants.TRAIL_TYPE.equalsIgnoreCase(Constants.HIKE)) {
                backgroundLayout.setBackgroundResource(R.drawable.papa);
            } else {
                backgroundLayout.setBackgroundResource(R.drawable.green);
            }
            backgroundLayout.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.margin_average));

            final Animation fadeInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.fadein);
            final ImageButton closeImgBtn = (ImageButton) dialog.findViewById(R.id.closeImgBtn);
            WebView webview = (WebView) dialog.findViewById(R.id.webview);
            webview.getSettings().setJavaScriptEnabled(true);
            webview.setWebChromeClient(new WebChromeClient() {
                public void onProgressChanged(WebView view, int progress) {

                    // The first progress callback hides the spinner. Activity.setProgress expects
                    // values from 0 to 10000, so progress 45 becomes 4500 and 100 becomes 10000,
                    // which is also when the title changes.
                    dialog.findViewById(R.id.progress_).setVisibility(View.GONE);
                    getActivity().setTitle("Loading...");
                    getActivity().setProgress(progress * 100);
                    if (progress == 100) {
                        getActivity().setTitle("Directions..");
                    }
                }
            });
            webview.setWebViewClient(new WebViewClient());
            webview.loadUrl(url);
            mainContainer.startAnimation(fadeInAnim);
            // The close button starts the fade-out and dismisses only when the animation ends, so
            // the fade plays before the window goes.
            closeImgBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    final Animation fadeOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.fadeout);
                    mainContainer.startAnimation(fadeOutAnim);

                    fadeOutAnim.setAnimationListener(new AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation arg0) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {

                        }

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            dialog.dismiss();
                        }
                    });
                }
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Offers driving directions to either end of the trail. Both buttons dismiss first and then
    // build the same maps URL, differing only in the destination fields.
    public void driveDialog() {
        try {
            dialog = new Dialog(getActivity(), android.R.style.Theme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.pop_up_drive);
            getActivity().getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            final RelativeLayout mainContainer = (RelativeLayout) dialog.findViewById(R.id.mainContainer);
            RelativeLayout backgroundLayout = (RelativeLayout) dialog.findViewById(R.id.backgroundLayout);

            if (Constants.TRAIL_TYPE.equalsIgnoreCase(Constants.HIKE)) {
                backgroundLayout.setBackgroundResource(R.drawable.papa);
            } else {
                backgroundLayout.setBackgroundResource(R.drawable.green);
            }
            backgroundLayout.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.margin_average));

            final Animation fadeInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.fadein);
            final ImageButton closeImgBtn = (ImageButton) dialog.findViewById(R.id.closeImgBtn);

            Button driveTrailStartImgBtn = (Button) dialog.findViewById(R.id.driveTrailStartImgBtn);
            Button driveTrailEndImgBtn = (Button) dialog.findViewById(R.id.driveTrailEndImgBtn);
            driveTrailEndImgBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    // The destination is the trail end, which onClick has already checked is not
                    // empty or "0"/"0".
                    String uriString = "http://maps.google.com/maps" + "?saddr=" + Constants.CURRENT_LATITUDE + "," + Constants.CURRENT_LONGITUDE + "&daddr="
                            + ((TrailDetailActivity) getActivity()).trailWrapper.getEnd_latitude() + ","
                            + ((TrailDetailActivity) getActivity()).trailWrapper.getEnd_longitude() + "&mode=transit";

                    Intent navigation = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
                    navigation.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                    startActivity(navigation);
                }
            });

            driveTrailStartImgBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    // The destination is the trail start.
                    String uriString = "http://maps.google.com/maps" + "?saddr=" + Constants.CURRENT_LATITUDE + "," + Constants.CURRENT_LONGITUDE + "&daddr="
                            + ((TrailDetailActivity) getActivity()).trailWrapper.getStart_latitude() + ","
                            + ((TrailDetailActivity) getActivity()).trailWrapper.getStart_longitude() + "&mode=transit";

                    Intent navigation = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
                    navigation.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                    startActivity(navigation);
                }
            });

            mainContainer.startAnimation(fadeInAnim);
            closeImgBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    final Animation fadeOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.fadeout);
                    mainContainer.startAnimation(fadeOutAnim);

                    fadeOutAnim.setAnimationListener(new AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation arg0) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {

                        }

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            dialog.dismiss();
                        }
                    });
                }
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Offers three share routes: a message through shareFacebook with empty text, a photo through
    // the activity's gallery picker, and the app's store link through shareFacebook. Each button
    // dismisses the dialog first.
    public void shareOptionsDialog() {
        try {
            dialog = new Dialog(getActivity(), android.R.style.Theme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.pop_up_share_options);
            getActivity().getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            final RelativeLayout mainContainer = (RelativeLayout) dialog.findViewById(R.id.mainContainer);
            RelativeLayout backgroundLayout = (RelativeLayout) dialog.findViewById(R.id.backgroundLayout);

            if (Constants.TRAIL_TYPE.equalsIgnoreCase(Constants.HIKE)) {
                backgroundLayout.setBackgroundResource(R.drawable.papa);
            } else {
                backgroundLayout.setBackgroundResource(R.drawable.green);
            }
            backgroundLayout.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.margin_average));

            final Animation fadeInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.fadein);
            final ImageButton closeImgBtn = (ImageButton) dialog.findViewById(R.id.closeImgBtn);

            Button shareAPhotoImgBtn = (Button) dialog.findViewById(R.id.shareAPhotoImgBtn);
            Button shareAMessageImgBtn = (Button) dialog.findViewById(R.id.shareAMessageImgBtn);
            Button shareQuateRiaLinkImgBtn = (Button) dialog.findViewById(R.id.shareQuateRiaLinkImgBtn);

            shareAMessageImgBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // An empty string means the share opens with no preset text.
                    shareFacebook("");
                }
            });

            shareAPhotoImgBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    ((TrailDetailActivity) getActivity()).openGallery();
                }
            });

            shareQuateRiaLinkImgBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    shareFacebook("https://play.google.com/store/apps/details?id=com.quateria.app");
                }
            });

            mainContainer.startAnimation(fadeInAnim);
            closeImgBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    final Animation fadeOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.fadeout);
                    mainContainer.startAnimation(fadeOutAnim);

                    fadeOutAnim.setAnimationListener(new AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation arg0) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {

                        }

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            dialog.dismiss();
                        }
                    });
                }
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Asks for a text and passes it to shareFacebook on OK, while the close button dismisses
    // without sharing. showSoftInput requests the keyboard for postEdt with SHOW_IMPLICIT.
    public void shareFBTextPopUp() {
        try {
            try {
                dialog = new Dialog(getActivity(), android.R.style.Theme);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.pop_up_facebook);
                getActivity().getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                RelativeLayout layout1 = (RelativeLayout) dialog.findViewById(R.id.mainContainer);
                RelativeLayout backgroundLayout = (RelativeLayout) dialog.findViewById(R.id.backgroundLayout);

                final EditText postEdt = (EditText) dialog.findViewById(R.id.postEdt);
                if (Constants.TRAIL_TYPE.equalsIgnoreCase(Constants.HIKE)) {
                    backgroundLayout.setBackgroundResource(R.drawable.papa);
                } else {
                    backgroundLayout.setBackgroundResource(R.drawable.green);
                }
                backgroundLayout.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.margin_average));

                Button okImgBtn = (Button) dialog.findViewById(R.id.okImgBtn);
                ImageButton closeImgBtn = (ImageButton) dialog.findViewById(R.id.closeImgBtn);
                closeImgBtn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(postEdt, InputMethodManager.SHOW_IMPLICIT);

                okImgBtn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        shareFacebook(postEdt.getText().toString());

                    }
                });

                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Finds the activities that accept a text/plain ACTION_SEND. For each one whose package name
    // contains the tested name, it limits the intent to that package and opens a chooser. When
    // none matched, it opens that package's store page through the market: scheme, and falls back
    // to the web store page when no app handles market links.
    private void shareFacebook(String msg) {
        PackageManager pm = getActivity().getPackageManager();
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TITLE, "Trail Guide");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, msg);
        boolean isfaceBookInstalled = false;

        List<ResolveInfo> shareTargets = pm.queryIntentActivities(sharingIntent, 0);

        for (int i = 0; i < shareTargets.size(); i++) {
            ResolveInfo ri = shareTargets.get(i);
            String packageName = ri.activityInfo.packageName;
            if (packageName.contains("com.facebook.katana")) {
                sharingIntent.setPackage(packageName);

                startActivity(Intent.createChooser(sharingIntent, "Share Image"));
                isfaceBookInstalled = true;
            }
        }

        if (!isfaceBookInstalled) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.facebook.katana")));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.facebook.katana")));
            }
        }
    }

    // Popup explaining offline favourites. The second button is hidden, but it keeps a listener
    // that calls MyApplication.saveOfflineDetailDialog and dismisses. OK fades the content out and
    // then dismisses.
    public void favoriteDialog(String heading) {
        try {

            try {
                dialog = new Dialog(getActivity(), android.R.style.Theme);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.pop_up_favorite_ok);
                getActivity().getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                final RelativeLayout mainContainer = (RelativeLayout) dialog.findViewById(R.id.mainContainer);
                RelativeLayout backgroundLayout = (RelativeLayout) dialog.findViewById(R.id.backgroundLayout);

                if (Constants.TRAIL_TYPE.equalsIgnoreCase(Constants.HIKE)) {
                    backgroundLayout.setBackgroundResource(R.drawable.papa);
                } else {
                    backgroundLayout.setBackgroundResource(R.drawable.green);
                }
                backgroundLayout.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.margin_average));
                final Animation fadeInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.fadein);
                Button okImgBtn = (Button) dialog.findViewById(R.id.okImgBtn);
                Button dntShowMsgAgainImgBtn = (Button) dialog.findViewById(R.id.dntShowMsgAgainImgBtn);
                dntShowMsgAgainImgBtn.setVisibility(View.GONE);
                dntShowMsgAgainImgBtn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MyApplication.saveOfflineDetailDialog();
                        dialog.dismiss();
                    }
                });

                TextViewEx detailText = (TextViewEx) dialog.findViewById(R.id.noTrailsText);
                // The scrolling movement method lets the long text scroll inside its own view
                // instead of being cut off.
                detailText.setMovementMethod(new ScrollingMovementMethod());
                detailText.setText("This trail has been added to favourites. It's accessible offline from the start screen by selecting favourites. To create an offline map of this trail:\n\n1. Zoom to your preferred level & scroll along the entire trail on either or both map or satellite mode.\n\n2. Add the trail to favourites.\n\nThe maps will be available until you remove the trail from favourites or if you upgrade your Trail Guide South Africa App. Switching off the app will not affect the stored maps.");
                detailText.setGravity(Gravity.CENTER_VERTICAL);

                mainContainer.startAnimation(fadeInAnim);
                okImgBtn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        final Animation fadeOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.fadeout);
                        mainContainer.startAnimation(fadeOutAnim);

                        fadeOutAnim.setAnimationListener(new AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation arg0) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation arg0) {

                            }

                            @Override
                            public void onAnimationEnd(Animation arg0) {
                                dialog.dismiss();
                            }
                        });
                    }
                });

                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Serializes the object with Java serialization and encodes the bytes as Base64 text. close()
    // has to come before toString, because it flushes the object stream and lets
    // Base64OutputStream write the last partial group. NO_PADDING drops the trailing '=' and
    // NO_WRAP drops line breaks, so a 20-byte stream becomes 27 characters instead of 28. A
    // non-serializable object throws an IOException and gives null.
    public String objectToString(Object p_Object) {

        ObjectOutputStream v_ObjectOutPutStream;
        String v_ObjectAsString;

        try {
            ByteArrayOutputStream v_BAOS = new ByteArrayOutputStream();
            v_ObjectOutPutStream = new ObjectOutputStream(new Base64OutputStream(v_BAOS, Base64.NO_PADDING
                    | Base64.NO_WRAP));
            v_ObjectOutPutStream.writeObject(p_Object);
            v_ObjectOutPutStream.close();
            v_ObjectAsString = v_BAOS.toString("UTF-8");

            return v_ObjectAsString;
        } catch (IOException v_IE) {
            v_IE.printStackTrace();
        }
        return null;

    }

    // Returns "" when the JSON lacks status or data, when data is empty, or when parsing fails.
    // Only the presence of status is checked, not its value. Otherwise it returns the chosen
    // element as text: id 2 of a 5-element array gives the third object. An out-of-range id throws
    // JSONException inside the try, which also gives "".
    public String getTrailString(String trailsJsonString, int id) {
        String trailString = "";
        try {
            JSONObject jsonObject = new JSONObject(trailsJsonString);
            if (!jsonObject.has("status") || !jsonObject.has("data")) {
                return trailString;
            }
            JSONArray array = jsonObject.getJSONArray("data");
            if (array.length() != 0) {
                // id is a position in the array, not a trail id.
                JSONObject object = array.getJSONObject(id);
                return object.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return trailString;
    }

}
