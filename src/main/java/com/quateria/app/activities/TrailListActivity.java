/*
 * Shows the trails of the current type (Constants.TRAIL_TYPE, hike or mountain) as a
 * pull-to-refresh list and as markers on a Google map, with an osmdroid map that draws only the
 * user's position. getUiComponents resets the paging and filter state held in DataManager and
 * MyApplication. It then loads trails either from the local Sql favourites or through
 * getTrailList, which runs a GetTrailsTask; on success setTrailData reads DataManager's trail map,
 * rebuilds the TrailAdapter and, 200 ms later, the map markers via setUpMap. Filter rows in
 * FilterAdapter clone the full list into copyList, store the choice in MyApplication statics, and
 * run four narrowing passes before redrawing list and map. A LocationClient connected in onResume
 * and disconnected in onPause writes each fix into Constants.CURRENT_LATITUDE/LONGITUDE and moves
 * the location marker.
 */
package com.quateria.app.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.res.Resources.NotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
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
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient.ConnectionCallbacks;
import com.google.android.gms.common.GooglePlayServicesClient.OnConnectionFailedListener;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.GoogleMap.OnMapLoadedCallback;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.GoogleMap.OnMyLocationButtonClickListener;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quateria.app.Fragments.ActionBarFragment;
import com.quateria.app.R;
import com.quateria.app.database.Sql;
import com.quateria.app.datacontrollers.Constants;
import com.quateria.app.datacontrollers.DataManager;
import com.quateria.app.justifytext.TextViewEx;
import com.quateria.app.myapplicaton.MyApplication;
import com.quateria.app.task.CompleteListener;
import com.quateria.app.task.ErrorObj;
import com.quateria.app.task.GetTrailsTask;
import com.quateria.app.view.ProximaTextView;
import com.quateria.app.wrapper.GpxWrapper;
import com.quateria.app.wrapper.TrailsWrapper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.ResourceProxy;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.overlay.ScaleBarOverlay;

import org.osmdroid.bonuspack.overlays.MarkerInfoWindow;

/**
 * The activity is itself the listener for clicks, location updates, Play services connection
 * events, marker and info-window clicks and animations, so `this` is passed wherever one of these
 * is registered.
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class TrailListActivity extends FragmentActivity implements LocationListener, OnConnectionFailedListener, ConnectionCallbacks, OnMyLocationButtonClickListener, OnClickListener,
		AnimationListener, OnInfoWindowClickListener, OnMarkerClickListener 
{
	private ImageButton searchImgBtn;
	private EditText trailSearchEdt;
	private PullToRefreshListView trailPullToRefreshListView;
	private ListView trailListView;
	private RelativeLayout showMapLayout;
	private RelativeLayout showListLayout;
	private RelativeLayout searchLayout;
	private ImageButton lengthLayout;
	private ImageButton resetLayout;
	private ImageButton terranLayout;
	private ImageButton difficultyLayout;
	private ImageButton durationLayout;
	private FrameLayout mapContainerLayout;
	/**
	 * Set to the newest instance in getUiComponents; the progress dialog's cancel handler finishes
	 * the activity through this reference.
	 */
	public static Activity activity;
	private Context context;
	private TrailAdapter trailAdapter;
	private ImageButton logoImgBtn;
	private SupportMapFragment mMapFragment = null;
	private RelativeLayout bottomBarLayout;
	private RelativeLayout listMapLayout;
	public static boolean isStatusChanged = false;
	private Dialog dialog;
	private MapView osmMap;
	private RelativeLayout gMapImgBtnLayout;
	private RelativeLayout osmImgBtnLayout;
	private RelativeLayout satelliteImgBtnLayout;
	/**
	 * Holds a fresh copy of the last list shown by setTrailData; its size sets the request limit
	 * on pull-down refresh and in onResume, and the map-type buttons redraw markers from it.
	 */
	private ArrayList<TrailsWrapper> trailListCopy;
	/**
	 * setTrailData replaces this default after each load: 8 for up to 20 trails, 7 for 21 to 40,
	 * and 5 for more.
	 */
	private float zoomLevel = 9;
	private GoogleMap googleMap;
	private ProgressDialog pd;
	private HashMap<String, GpxWrapper> gpxHashMap;
	private Sql sql;
	/**
	 * Keyword for the current search; when it is non-empty getTrailList calls the keyword
	 * endpoint, and scrolling and pull-up paging are driven by the search page instead of the
	 * offset.
	 */
	private String search_value = "";
	/**
	 * Backing list of the osmdroid location overlay; setOverlayLoc keeps it at a single item, the
	 * current position.
	 */
	private ArrayList<OverlayItem> anotherOverlayItemArray;
	/**
	 * Google marker for the user's position. Its title is set to "title", which is how
	 * onMarkerClick and the map click handler tell it apart from trail markers.
	 */
	private Marker locationMarker;
	/**
	 * The latest request; cancelling the progress dialog cancels it.
	 */
	private GetTrailsTask searchTask;
	private LocationClient mLocationClient;
	private RelativeLayout headingLayout;
	private ActionBarFragment actionBarFragment;
	private ImageButton gpsImgBtn;
	/**
	 * Copied from the launching intent; the value "true" puts the screen in favourites mode, where
	 * trails come from the local database and no pull-to-refresh listener is registered.
	 */
	private String favorite_selected = "";
	/**
	 * True while a pull-to-refresh load is running; getTrailList then skips the modal progress
	 * dialog because the list header already shows progress.
	 */
	private boolean isPullToRefresh;
	/**
	 * Working list narrowed by the four filter passes. FilterAdapter's constructor empties it and
	 * each filter row click reloads it from DataManager before filtering.
	 */
	ArrayList<TrailsWrapper> copyList = null;

	/**
	 * Builds the screen in three steps whose order matters: setType and setOnClickListener use the
	 * views that getUiComponents looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which getUiComponents calls.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getUiComponents();
		setType();
		setOnClickListener();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Paired with activityStop in onStop so the analytics library sees this screen's start and
		// end.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	/**
	 * Inflates the layout, resets shared paging and filter state, wires search and refresh, and
	 * starts the first load. The whole body sits in one try, so an exception part way through
	 * skips every later step and leaves the fields after it unset.
	 */
	private void getUiComponents()
	{
		try
		{
			setContentView(R.layout.activity_trail_list);
			searchImgBtn = (ImageButton) findViewById(R.id.searchImgBtn);
			context = this;
			activity = this;
			mapContainerLayout = (FrameLayout) findViewById(R.id.mapContainerLayout);
			osmMap = (MapView) findViewById(R.id.osmMapView);
			searchLayout = (RelativeLayout) findViewById(R.id.searchLayout);
			lengthLayout = (ImageButton) findViewById(R.id.lengthLayout);
			terranLayout = (ImageButton) findViewById(R.id.terranLayout);
			difficultyLayout = (ImageButton) findViewById(R.id.difficultyLayout);
			durationLayout = (ImageButton) findViewById(R.id.durationLayout);
			resetLayout = (ImageButton) findViewById(R.id.resetLayout);
			gMapImgBtnLayout = (RelativeLayout) findViewById(R.id.gMapImgBtnLayout);
			osmImgBtnLayout = (RelativeLayout) findViewById(R.id.osmImgBtnLayout);
			satelliteImgBtnLayout = (RelativeLayout) findViewById(R.id.satelliteImgBtnLayout);
			trailListCopy = new ArrayList<TrailsWrapper>();
			// Every new list screen starts paging from offset 0 and search page 1 with pages of
			// 10, with no filter chosen and with favourites mode off.
			DataManager.getInstance().setLimit(10);
			trailSearchEdt = (EditText) findViewById(R.id.trailSearchEdt);
			trailPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.trailListView);
			// The pull-to-refresh view wraps an ordinary ListView; adapters, dividers, selection
			// and visibility are applied to that inner list.
			trailListView = trailPullToRefreshListView.getRefreshableView();
			sql = new Sql(this);
			DataManager.getInstance().setOffset(0);
			DataManager.getInstance().setSearch_page(1);
			MyApplication.difficultyType = "";
			MyApplication.terranTyp = "";
			MyApplication.durationType = "";
			MyApplication.trailLengthLowerLimit = 0;
			MyApplication.trailLengthUpperLimit = 0;
			Constants.isFavoriteSelected = false;
			gpxHashMap = new HashMap<String, GpxWrapper>();
			// The action bar is a fragment declared in the layout, so its views exist once
			// setContentView has run and are looked up through the fragment's root view.
			actionBarFragment = (ActionBarFragment) getSupportFragmentManager().findFragmentById(R.id.actionBarFragment);
			gpsImgBtn = (ImageButton) actionBarFragment.getView().findViewById(R.id.gpsImgBtn);
			gpsImgBtn.setVisibility(View.VISIBLE);
			headingLayout = (RelativeLayout) actionBarFragment.getView().findViewById(R.id.headingLayout);
			headingLayout.setVisibility(View.GONE);
			listMapLayout = (RelativeLayout) actionBarFragment.getView().findViewById(R.id.listMapLayout);
			bottomBarLayout = (RelativeLayout) findViewById(R.id.bottomBarLayout);
			listMapLayout.setVisibility(View.VISIBLE);
			logoImgBtn = (ImageButton) actionBarFragment.getView().findViewById(R.id.logoImgBtn);
			logoImgBtn.setVisibility(View.VISIBLE);
			logoImgBtn.setImageResource(R.drawable.menuicon_square);
			showMapLayout = (RelativeLayout) actionBarFragment.getView().findViewById(R.id.mapLayout);
			showListLayout = (RelativeLayout) actionBarFragment.getView().findViewById(R.id.listLayout);
			MyApplication.getApplication().hideSoftKeyBoard(this);
			trailSearchEdt.setOnEditorActionListener(new OnEditorActionListener()
			{
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
				{
					// Every editor action is consumed, but only the search action starts a
					// request. It resets paging to offset 0 and page 1 and drops the cached list.
					if (actionId == EditorInfo.IME_ACTION_SEARCH)
					{
						DataManager.getInstance().setOffset(0);
						DataManager.getInstance().setSearch_page(1);
						DataManager.getInstance().setTrailListMap(new HashMap<String, ArrayList<TrailsWrapper>>());
						isPullToRefresh = false;
						search_value = trailSearchEdt.getText().toString();
						getTrailList();
					}
					return true;
				}
			});
			Handler h = new Handler();
			h.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
				}
			}, 200);
			// This adapter is not attached to the list; setTrailData builds the adapter that is
			// shown.
			if (Constants.TRAIL_TYPE.equalsIgnoreCase(Constants.HIKE))
			{
				trailAdapter = new TrailAdapter(context, DataManager.getInstance().getTrailListMap().get(Constants.HIKE));
			}
			else
			{
				trailAdapter = new TrailAdapter(context, DataManager.getInstance().getTrailListMap().get(Constants.MOUNTAIN));
			}
			// Requires the launching intent to carry extras; without them this call throws, the
			// catch below runs, and no load or refresh listener is set up.
			favorite_selected = getIntent().getExtras().getString("is_favorite_selected");
			if (favorite_selected != null && favorite_selected.equalsIgnoreCase("true"))
			{
				// Favourites mode replaces the shared trail map with the database copy and
				// displays it at once, with no network request.
				DataManager.getInstance().setTrailListMap(sql.getFavoriteData());
				setTrailData();
			}
			else
			{
				getTrailList();
				// Only the network-backed list can be refreshed by pulling.
				trailPullToRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>()
				{
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
					{
						DataManager.getInstance().setSearch_page(1);
						isPullToRefresh = true;
						// The cached map is cleared so the reload replaces rather than appends.
						if (trailListCopy.size() < 10)
						{
							DataManager.getInstance().setLimit(10);
						}
						else
						{
							DataManager.getInstance().setLimit(trailListCopy.size());
						}
						DataManager.getInstance().setOffset(0);
						DataManager.getInstance().setTrailListMap(new HashMap<String, ArrayList<TrailsWrapper>>());
						Constants.isGpsSelected = true;
						getTrailList();
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
					{
						isPullToRefresh = true;
						if (!TextUtils.isEmpty(search_value))
						{
							DataManager.getInstance().setSearch_page(DataManager.getInstance().getSearch_page() + 1);
						}
						getTrailList();
					}
				});
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed()
	{
		// After the activity finishes, the shared limit and trail map are reset so the next list
		// screen starts from a clean state.
		try
		{
			super.onBackPressed();
			DataManager.getInstance().setLimit(10);
			DataManager.getInstance().setTrailListMap(new HashMap<String, ArrayList<TrailsWrapper>>());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Colours the bars, buttons and list divider for the trail type; any type other than hike or
	 * mountain keeps the layout's defaults.
	 */
	private void setType()
	{
		try
		{
			if (Constants.TRAIL_TYPE.equalsIgnoreCase(Constants.HIKE))
			{
				bottomBarLayout.setBackgroundResource(R.drawable.tab_bar_blue_);
				searchLayout.setBackgroundResource(R.drawable.nearestblue_trail);
				showListLayout.setBackgroundResource(R.drawable.list_blue_btn);
				showMapLayout.setBackgroundResource(R.drawable.map_gray_btn);
				// These two calls override the pair just above, so a hike screen starts with the
				// grey list button and the blue map button.
				showListLayout.setBackgroundResource(R.drawable.listgrey_btn);
				showMapLayout.setBackgroundResource(R.drawable.mapblue_btn_);
				difficultyLayout.setImageResource(R.drawable.tab_difficulty_four);
				trailListView.setDivider(getResources().getDrawable(R.drawable.divider));
			}
			else
			{
				if (Constants.TRAIL_TYPE.equalsIgnoreCase(Constants.MOUNTAIN))
				{
					bottomBarLayout.setBackgroundResource(R.drawable.tab_bar_green);
					searchLayout.setBackgroundResource(R.drawable.nearestgreen_trail);
					showListLayout.setBackgroundResource(R.drawable.listgrey_btn);
					difficultyLayout.setImageResource(R.drawable.tab_extreme);
					showMapLayout.setBackgroundResource(R.drawable.mapgreen_btn_);
					trailListView.setDivider(getResources().getDrawable(R.drawable.divider_green));
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Runs on every return to the screen. Favourites are reloaded from the database first so
	 * changes made on the detail screen show up.
	 */
	@Override
	protected void onResume()
	{
		if (favorite_selected != null && favorite_selected.equalsIgnoreCase("true"))
		{
			DataManager.getInstance().setTrailListMap(sql.getFavoriteData());
			setTrailData();
		}
		try
		{
			super.onResume();
			// Clears detail-screen data held in DataManager so the next trail opened does not show
			// the previous trail's weather, essentials or equipment.
			DataManager.getInstance().setWeatherWrapperList(new ArrayList<>());
			DataManager.getInstance().setEssentialInfoList(new ArrayList<>());
			DataManager.getInstance().setEquipmentInfoList(new ArrayList<>());
			DataManager.getInstance().setEquipmentString("");
			// loadMap configures the Google map only the first time, when googleMap is still null.
			loadMap();
			isPullToRefresh = false;
			// The client is created once and reconnected on every resume; onPause disconnects it.
			if (mLocationClient == null)
			{
				mLocationClient = new LocationClient(getApplicationContext(), this, this);
			}
			mLocationClient.connect();
			// When a list is already shown, the GPS flag is set and a position is known (latitude
			// not 0), the same number of trails is fetched again from the start so distances
			// reflect the new position.
			if (trailListCopy != null && trailListCopy.size() != 0)
			{
				if (Constants.isGpsSelected)
				{
					if (Constants.CURRENT_LATITUDE != 0)
					{
						DataManager.getInstance().setOffset(0);
						DataManager.getInstance().setSearch_page(1);
						DataManager.getInstance().setLimit(trailListCopy.size());
						DataManager.getInstance().setTrailListMap(new HashMap<String, ArrayList<TrailsWrapper>>());
						getTrailList();
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Routes every button, the search field and the map-type buttons to onClick, which tells them
	 * apart by view identity.
	 */
	private void setOnClickListener()
	{
		try
		{
			showMapLayout.setOnClickListener(this);
			showListLayout.setOnClickListener(this);
			trailSearchEdt.setOnClickListener(this);
			gMapImgBtnLayout.setOnClickListener(this);
			satelliteImgBtnLayout.setOnClickListener(this);
			osmImgBtnLayout.setOnClickListener(this);
			searchImgBtn.setOnClickListener(this);
			lengthLayout.setOnClickListener(this);
			terranLayout.setOnClickListener(this);
			difficultyLayout.setOnClickListener(this);
			durationLayout.setOnClickListener(this);
			resetLayout.setOnClickListener(this);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Initialises Google Maps and, the first time only, takes the map from its fragment and sets
	 * up controls, listeners and the location marker.
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void loadMap()
	{
		try
		{
			// Initialising Maps makes the bitmap descriptor factory usable before any marker icon
			// is created.
			MapsInitializer.initialize(getApplicationContext());
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD)
			{
				// Replaces the main thread's StrictMode policy with one that permits all disk and
				// network access on it.
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				StrictMode.setThreadPolicy(policy);
			}
			if (googleMap == null)
			{
				mMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.googleMap);
				googleMap = mMapFragment.getMap();
				googleMap.getUiSettings().setZoomControlsEnabled(true);
				googleMap.getUiSettings().setCompassEnabled(true);
				googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				googleMap.getUiSettings().setAllGesturesEnabled(true);
				// The custom adapter gives every marker an info window built from the
				// no_info_window layout until setUpMap removes it.
				googleMap.setInfoWindowAdapter(new MapWindowAdapter(this));
				googleMap.setOnMarkerClickListener(this);
				// A tap on empty map area switches back to the custom window and reopens it over
				// the location marker.
				googleMap.setOnMapClickListener(new OnMapClickListener()
				{
					@Override
					public void onMapClick(LatLng arg0)
					{
						googleMap.setInfoWindowAdapter(new MapWindowAdapter(TrailListActivity.this));
						locationMarker.showInfoWindow();
						locationMarker.setTitle("title");
					}
				});
				setMyLocation();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Dispatches all registered clicks through an if/else chain keyed on the clicked view. The
	 * list button is checked after the chain ends. Only Resources.NotFoundException is caught
	 * here.
	 */
	@Override
	public void onClick(View v)
	{
		try
		{
			// Tapping the search field clears both its text and its hint and shows the cursor.
			if (v == trailSearchEdt)
			{
				trailSearchEdt.setHint("");
				trailSearchEdt.setText("");
				trailSearchEdt.setCursorVisible(true);
			}
			else
			{
				// Reset clears the search text and both maps, redraws the location and every trail
				// of the last load, and puts the full list back into the list view.
				if (v == resetLayout)
				{
					try
					{
						trailSearchEdt.setText("");
						osmMap.getOverlays().clear();
						googleMap.clear();
						setMyLocation();
						ArrayList<TrailsWrapper> trailListFilterList = new ArrayList<TrailsWrapper>();
						for (int j = 0; j < trailsList.size(); j++)
						{
							trailListFilterList.add(trailsList.get(j));
							// These statics are the active filter choices read by the four filter
							// passes; empty strings and 0/0 limits mean no filter.
							MyApplication.difficultyType = "";
							MyApplication.terranTyp = "";
							MyApplication.durationType = "";
							MyApplication.trailLengthLowerLimit = 0;
							MyApplication.trailLengthUpperLimit = 0;
						}
						setUpMap(trailsList);
						trailAdapter = new TrailAdapter(context, trailsList);
						trailListView.setAdapter(trailAdapter);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					// Each filter button opens filterDialog with a heading; FilterAdapter relies
					// on the exact heading text to decide which filter a row sets.
					if (v == durationLayout)
					{
						filterDialog("Select Duration", getResources().getStringArray(R.array.duration_array));
					}
					else
					{
						if (v == lengthLayout)
						{
							// The length ranges are listed in the unit chosen in the app's
							// settings; a length type other than "kilo_meters" or "miles" opens no
							// dialog.
							if (MyApplication.getLengthType().equalsIgnoreCase("kilo_meters"))
							{
								if (Constants.TRAIL_TYPE == Constants.HIKE)
								{
									filterDialog("Select Trail Length", getResources().getStringArray(R.array.length_array_km_hike));
								}
								else
								{
									filterDialog("Select Trail Length", getResources().getStringArray(R.array.length_array_km_mtb));
								}
							}
							else
							{
								if (MyApplication.getLengthType().equalsIgnoreCase("miles"))
								{
									if (Constants.TRAIL_TYPE == Constants.HIKE)
									{
										filterDialog("Select Trail Length", getResources().getStringArray(R.array.length_array_miles_hike));
									}
									else
									{
										filterDialog("Select Trail Length", getResources().getStringArray(R.array.length_array_miles_mtb));
									}
								}
							}
						}
						else
						{
							// Same reset as the keyboard search action: first page, no cached
							// list, and the keyword taken from the field.
							if (v == searchImgBtn)
							{
								DataManager.getInstance().setOffset(0);
								DataManager.getInstance().setSearch_page(1);
								DataManager.getInstance().setTrailListMap(new HashMap<String, ArrayList<TrailsWrapper>>());
								search_value = trailSearchEdt.getText().toString();
								getTrailList();
							}
							else
							{

								if (v == terranLayout)
								{
									filterDialog("Select Terrain", getResources().getStringArray(R.array.terran_array));
								}
								else
								{
									if (v == difficultyLayout)
									{
										if (Constants.TRAIL_TYPE.equalsIgnoreCase(Constants.HIKE))
										{
											filterDialog("Select Difficulty", getResources().getStringArray(R.array.difficulty_array_hike));
										}
										else
										{
											filterDialog("Select Difficulty", getResources().getStringArray(R.array.difficulty_array_mountain));
										}
									}
									else
									{
										// Switching to the map redraws the location marker and
										// hides the list.
										if (v == showMapLayout)
										{
											if (Constants.TRAIL_TYPE.equalsIgnoreCase(Constants.HIKE))
											{
												showListLayout.setBackgroundResource(R.drawable.list_blue_btn);
												showMapLayout.setBackgroundResource(R.drawable.map_gray_btn);
											}
											else
											{
												showListLayout.setBackgroundResource(R.drawable.list_grenn_btn);
												showMapLayout.setBackgroundResource(R.drawable.map_gray_btn);
											}
											setMyLocation();
											mapContainerLayout.setVisibility(View.VISIBLE);
											trailListView.setVisibility(View.GONE);
										}
										else
										{
											// Normal map of the last loaded trails; leaving
											// favourites mode makes info-window clicks look trails
											// up in trailsList again.
											if (v == gMapImgBtnLayout)
											{
												satelliteImgBtnLayout.setBackgroundResource(R.drawable.satellite_icon);
												osmImgBtnLayout.setBackgroundResource(R.drawable.favourite);
												gMapImgBtnLayout.setBackgroundResource(R.drawable.map_icon_pressed);
												googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
												osmMap.setVisibility(View.GONE);
												mMapFragment.getView().setVisibility(View.VISIBLE);
												setUpMap(trailListCopy);
												Constants.isFavoriteSelected = false;
											}
											else
											{
												if (v == osmImgBtnLayout)
												{
													// Favourites are re-read from the database on each
													// tap. With none for the current type, the dialog is
													// opened with isMap true so it closes without
													// finishing the activity.
													DataManager.getInstance().setFavoriteTrailListMap(sql.getFavoriteData());
													if (DataManager.getInstance().getFavoriteTrailListMap().get(Constants.TRAIL_TYPE).isEmpty())
													{
														noTrailsDialog("No trails assigned to favourites", true);
													}
													else
													{
														satelliteImgBtnLayout.setBackgroundResource(R.drawable.satellite_icon);
														osmImgBtnLayout.setBackgroundResource(R.drawable.favourite_pressed);
														gMapImgBtnLayout.setBackgroundResource(R.drawable.map_icon);
														googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
														osmMap.setVisibility(View.GONE);
														mMapFragment.getView().setVisibility(View.VISIBLE);
														setUpMap(DataManager.getInstance().getFavoriteTrailListMap().get(Constants.TRAIL_TYPE));
														// Marks that the map shows favourites, so
														// onInfoWindowClick searches the favourites list for
														// the tapped title.
														Constants.isFavoriteSelected = true;
													}
												}
												else
												{
													// Satellite imagery with the last loaded trails.
													if (v == satelliteImgBtnLayout)
													{
														satelliteImgBtnLayout.setBackgroundResource(R.drawable.satellite_icon_pressed);
														osmImgBtnLayout.setBackgroundResource(R.drawable.favourite);
														gMapImgBtnLayout.setBackgroundResource(R.drawable.map_icon);
														osmMap.setVisibility(View.GONE);
														mMapFragment.getView().setVisibility(View.VISIBLE);
														googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
														Constants.isFavoriteSelected = false;
														setUpMap(trailListCopy);
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
			// The list button is checked outside the chain above; it hides the map and leaves
			// favourites mode.
			if (v == showListLayout)
			{
				Constants.isFavoriteSelected = false;
				if (Constants.TRAIL_TYPE.equalsIgnoreCase(Constants.HIKE))
				{
					showListLayout.setBackgroundResource(R.drawable.listgrey_btn);
					showMapLayout.setBackgroundResource(R.drawable.mapblue_btn_);
				}
				else
				{
					showListLayout.setBackgroundResource(R.drawable.listgrey_btn);
					showMapLayout.setBackgroundResource(R.drawable.mapgreen_btn_);
				}
				mapContainerLayout.setVisibility(View.GONE);
				trailListView.setVisibility(View.VISIBLE);
			}
		}
		catch (NotFoundException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Starts a trail request for the current type, either a keyword search or the paged list. The
	 * result arrives in the CompleteListener, which dismisses progress, ends the refresh animation
	 * and calls setTrailData on success.
	 */
	public void getTrailList()
	{
		try
		{
			MyApplication.getApplication().hideSoftKeyBoard(this);
			System.out.println("called");
			if (!isPullToRefresh)
			{
				// A cancelable progress dialog is shown only for loads not started by pulling;
				// cancelling it cancels the task and finishes the activity.
				pd = ProgressDialog.show(this, "", "Please wait...");
				pd.setCancelable(true);
				pd.setOnCancelListener(new OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface dialogInterface)
					{
						if (searchTask != null)
						{
							searchTask.cancel(true);
							activity.finish();
						}
					}
				});
			}
			Bundle b = getIntent().getExtras();
			if (b != null)
			{
				// An empty keyword is refilled from the intent's "search_value" extra on every
				// call, so clearing the field and searching again brings back the keyword the
				// screen was opened with.
				if (TextUtils.isEmpty(search_value))
				{
					search_value = getIntent().getExtras().getString("search_value", "");
				}
			}
			if (MyApplication.isConnectingToInternet(context))
			{
				boolean isSearch;
				String parmaters;
				// Keyword searches always start at offset 0; their paging goes through the search
				// page instead.
				if (!TextUtils.isEmpty(search_value))
				{
					DataManager.getInstance().setOffset(0);
					isSearch = true;
					// URLEncoder turns spaces into '+', and the replace turns those into %20:
					// "table mountain" becomes "table%20mountain". A '+' typed by the user is
					// already encoded as %2B and is not touched.
					parmaters = "trail/search_trail_by_keyword_v1?outh_token=" + MyApplication.getMd5() + "&trail_type=" + Constants.TRAIL_TYPE + "&keyword="
							+ URLEncoder.encode(search_value, "UTF-8").replaceAll("\\+", "%20");
				}
				else
				{
					isSearch = false;
					parmaters = "trail/get-all-trails?outh_token=" + MyApplication.getMd5() + "&trail_type=" + Constants.TRAIL_TYPE;
				}
				searchTask = new GetTrailsTask(this, parmaters, isSearch, new CompleteListener()
				{
					// On failure the error message from the ErrorObj is shown and the refresh
					// animation stopped; the list keeps what it showed before.
					@Override
					public void onRemoteErrorOccur(Object error)
					{
						if (pd != null)
						{
							pd.dismiss();
						}
						ErrorObj err = (ErrorObj) error;
						String errorMsg = err.getMessage();
						MyApplication.popErrorMsg(getString(R.string.dialog_app_name), errorMsg, context);
						trailPullToRefreshListView.onRefreshComplete();
					}

					@Override
					public void onRemoteCallComplete(Object result)
					{
						if (pd != null)
						{
							pd.dismiss();
						}
						// The limit goes back to 10 after each response, so a larger limit set for
						// a refresh or in onResume applies to one request only.
						DataManager.getInstance().setLimit(10);
						trailPullToRefreshListView.onRefreshComplete();
						// Any result other than the text "success" is treated as an empty search
						// and reported as "No trails found".
						if(result.toString().equalsIgnoreCase("success"))
						{
							setTrailData();
						}
						else
						{
							MyApplication.popErrorMsg(getString(R.string.dialog_app_name), "No trails found", context);
						}
					}
				});
				searchTask.execute();
			}
			else
			{
				if (pd != null)
				{
					pd.dismiss();
				}
				trailPullToRefreshListView.onRefreshComplete();
				MyApplication.ShowMassage(this, "Please connect to working Internet connection!");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Reads the whole stream as text in the platform default charset and closes it. Each line is
	 * followed by "\n", so "a\nb" comes back as "a\nb\n". A read error returns whatever was read
	 * before it, and the stream is closed in either case.
	 */
	public String convertStreamToString(InputStream is)
	{
		String result = "";
		try
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			StringBuilder sb = new StringBuilder();
			String line = null;
			try
			{
				while ((line = reader.readLine()) != null)
				{
					sb.append(line + "\n");
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				try
				{
					is.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			result = sb.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * The list from the last setTrailData, taken directly from DataManager's map. Reset and
	 * info-window clicks look trails up here; it stays null until the first load is shown.
	 */
	ArrayList<TrailsWrapper> trailsList;

	/**
	 * Displays the trails stored for the current type in DataManager, scrolls to a position
	 * derived from the paging state, copies the list into trailListCopy and schedules the map
	 * update.
	 */
	private void setTrailData()
	{
		try
		{
			if (pd != null)
			{
				pd.dismiss();
			}
			trailsList = new ArrayList<TrailsWrapper>();
			// A type with no entry in the map leaves trailsList as the empty list created above,
			// so the adapter below never gets null.
			if (Constants.TRAIL_TYPE.equalsIgnoreCase(Constants.HIKE))
			{
				trailAdapter = new TrailAdapter(context, DataManager.getInstance().getTrailListMap().get(Constants.HIKE));
				if (DataManager.getInstance().getTrailListMap().get(Constants.HIKE) != null)
				{
					trailsList = DataManager.getInstance().getTrailListMap().get(Constants.HIKE);
				}
			}
			else
			{
				trailAdapter = new TrailAdapter(context, DataManager.getInstance().getTrailListMap().get(Constants.MOUNTAIN));
				if (DataManager.getInstance().getTrailListMap().get(Constants.MOUNTAIN) != null)
				{
					trailsList = DataManager.getInstance().getTrailListMap().get(Constants.MOUNTAIN);
				}
			}
			// An empty result opens the dialog with isMap false, so confirming it finishes the
			// activity.
			if (trailsList.isEmpty())
			{
				if (favorite_selected != null && favorite_selected.equalsIgnoreCase("true"))
				{
					noTrailsDialog("No trails assigned to favourites", false);
				}
				else
				{
					noTrailsDialog("No Trails Found", false);
				}
			}
			trailListCopy = new ArrayList<TrailsWrapper>();
			trailAdapter = new TrailAdapter(context, trailsList);
			trailListView.setAdapter(trailAdapter);
			// With paging, the list is scrolled back near the rows just added: an offset of 30
			// selects row 17. An offset of exactly 10 leaves the list where the new adapter puts
			// it.
			if (DataManager.getInstance().getOffset() != 10)
			{
				trailListView.setSelection(DataManager.getInstance().getOffset() - 13);
			}
			// A GPS-driven reload overrides the paging position and scrolls to the top.
			if (Constants.isGpsSelected)
			{
				trailListView.setSelection(0);
			}
			// A keyword search overrides both: page p above 1 selects row (p-1)*10-3, so page 3
			// selects row 17, and page 1 selects row 0.
			if (!TextUtils.isEmpty(search_value))
			{
				int page = DataManager.getInstance().getSearch_page();
				if (page > 1)
				{
					page = (page - 1) * 10;
					page -= 3;
				}
				else
				{
					page = 0;
				}
				trailListView.setSelection(page);
			}
			// The GPS flag is consumed here so only the next display scrolls to the top.
			Constants.isGpsSelected = false;
			for (int i = 0; i < trailsList.size(); i++)
			{
				trailListCopy.add(trailsList.get(i));
			}
			trailPullToRefreshListView.onRefreshComplete();
			// The map update is posted 200 ms later on this thread's looper. The zoom level picked
			// there depends on the list size: 15 trails give 8, 30 give 7, 60 give 5.
			Handler h = new Handler();
			h.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					if (trailListCopy.size() <= 20)
					{
						zoomLevel = 8;
					}
					else
					{
						if (trailListCopy.size() >= 20 && trailListCopy.size() <= 40)
						{
							zoomLevel = 7;
						}
						else
						{
							zoomLevel = 5;
						}
					}
					setUpMap(trailListCopy);
				}
			}, 200);
			if (pd != null)
			{
				pd.dismiss();
			}
		}
		catch (Exception e)
		{
			if (pd != null)
			{
				pd.dismiss();
			}
			e.printStackTrace();
		}
	}

	/**
	 * List adapter that binds one row per trail. Its list must not be null, since getCount reads
	 * its size.
	 */
	private class TrailAdapter extends BaseAdapter
	{
		Context context;
		ArrayList<TrailsWrapper> rowItems;

		public TrailAdapter(Context context, ArrayList<TrailsWrapper> rowItems)
		{
			this.context = context;
			this.rowItems = rowItems;
		}

		/**
		 * Reuses rows through a ViewHolder stored as the view's tag. Each detail button carries
		 * its row position as a tag, so the listener on a recycled button reads the row it is
		 * currently bound to.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			if (convertView == null)
			{
				try
				{
					convertView = mInflater.inflate(R.layout.custom_trail_item, null);
					holder = new ViewHolder();

					holder.addressLayout = (RelativeLayout) convertView.findViewById(R.id.addressLayout);
					holder.container = (RelativeLayout) convertView.findViewById(R.id.container);
					holder.nametextView = (TextView) convertView.findViewById(R.id.nametextView);
					holder.distanceTextView = (TextView) convertView.findViewById(R.id.distanceTextView);
					holder.terrainImgBtn = (ImageButton) convertView.findViewById(R.id.terrainImgBtn);
					holder.difficultyImgBtn = (ImageButton) convertView.findViewById(R.id.difficultyImgBtn);
					holder.trailLengthText = (TextView) convertView.findViewById(R.id.trailLengthText);
					holder.durationImgBtn = (ImageButton) convertView.findViewById(R.id.durationImgBtn);
					holder.infoImgBtn = (ImageButton) convertView.findViewById(R.id.infoImgBtn);
					convertView.setTag(holder);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			try
			{
				TrailsWrapper rowItem = (TrailsWrapper) getItem(position);

				holder.terrainImgBtn.setTag(position);
				holder.terrainImgBtn.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Integer pos = (Integer) v.getTag();
						detailDialog(rowItems.get(pos).getName(), rowItems.get(pos).getScenery_detail());
					}
				});
				holder.difficultyImgBtn.setTag(position);
				holder.difficultyImgBtn.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Integer pos = (Integer) v.getTag();
						detailDialog(rowItems.get(pos).getName(), rowItems.get(pos).getDifficulty_detail());
					}
				});
				holder.trailLengthText.setTag(position);
				holder.trailLengthText.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Integer pos = (Integer) v.getTag();
						detailDialog(rowItems.get(pos).getName(), rowItems.get(pos).getLength_detail());
					}
				});
				holder.infoImgBtn.setTag(position);
				holder.infoImgBtn.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Integer pos = (Integer) v.getTag();
						detailDialog(rowItems.get(pos).getName(), rowItems.get(pos).getHighlight_detail());
					}
				});
				holder.durationImgBtn.setTag(position);
				holder.durationImgBtn.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Integer pos = (Integer) v.getTag();
						System.out.println("position>>>" + position + "id>>>" + pos);
						detailDialog(rowItems.get(pos).getName(), rowItems.get(pos).getDuration_detail());
					}
				});
				// Opening a trail passes its id and its index in this adapter's list to the detail
				// screen.
				holder.container.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						startActivity(new Intent(TrailListActivity.this, TrailDetailActivity.class).putExtra("trailId", rowItems.get(position).getId()).putExtra("trail_position", position));
						overridePendingTransition(R.anim.fadein, R.anim.fadeout);
					}
				});
				holder.addressLayout.setVisibility(View.VISIBLE);
				holder.nametextView.setText(rowItem.getName() + ", " + rowItem.getReserve_name());
				holder.trailLengthText.setSelected(true);
				System.out.println("distance>>" + rowItem.getDistance());
				// A distance of exactly 0.0 shows "N/A". Other values are metres: 12345 shows
				// "12.3km to start", or "7.7mi to start" (12345 × 0.000621371 ≈ 7.67).
				// DecimalFormat follows the default locale, so the decimal mark can be a comma.
				if (rowItem.getDistance() == 0.0)
				{
					holder.distanceTextView.setText("N/A");
				}
				else
				{
					if (MyApplication.getLengthType().equalsIgnoreCase("kilo_meters"))
					{
						holder.distanceTextView.setText(new DecimalFormat("##.#").format((rowItem.getDistance() * (0.001))) + "km to start");
					}
					else
					{
						holder.distanceTextView.setText(new DecimalFormat("##.#").format((rowItem.getDistance() * (0.000621371))) + "mi to start");
					}
				}
				// Hike difficulty codes are 1–5 and mountain codes are 1–6, with the highest code
				// of each using the various-length icon. Any other code clears the icon.
				if (Constants.TRAIL_TYPE.equalsIgnoreCase(Constants.HIKE))
				{
					if (rowItem.getDifficulty().equalsIgnoreCase("1"))
					{

						holder.difficultyImgBtn.setBackgroundResource(R.drawable.difficulty_one);
					}
					else
					{
						if (rowItem.getDifficulty().equalsIgnoreCase("2"))
						{
							holder.difficultyImgBtn.setBackgroundResource(R.drawable.difficulty_two);
						}
						else
						{
							if (rowItem.getDifficulty().equalsIgnoreCase("3"))
							{
								holder.difficultyImgBtn.setBackgroundResource(R.drawable.difficulty_three);
							}
							else
							{
								if (rowItem.getDifficulty().equalsIgnoreCase("4"))
								{
									holder.difficultyImgBtn.setBackgroundResource(R.drawable.difficulty_four);
								}
								else
								{
									if (rowItem.getDifficulty().equalsIgnoreCase("5"))
									{
										holder.difficultyImgBtn.setBackgroundResource(R.drawable.various_trail_length);
									}
									else
									{
										holder.difficultyImgBtn.setBackgroundResource(0);
										holder.difficultyImgBtn.setImageResource(android.R.color.transparent);
									}
								}
							}
						}
					}
				}
				else
				{
					if (rowItem.getDifficulty().equalsIgnoreCase("1"))
					{
						holder.difficultyImgBtn.setBackgroundResource(R.drawable.btn_very_easy);
					}
					else
					{
						if (rowItem.getDifficulty().equalsIgnoreCase("2"))
						{
							holder.difficultyImgBtn.setBackgroundResource(R.drawable.btn_easy);
						}
						else
						{
							if (rowItem.getDifficulty().equalsIgnoreCase("3"))
							{
								holder.difficultyImgBtn.setBackgroundResource(R.drawable.btn_intermediate);
							}
							else
							{
								if (rowItem.getDifficulty().equalsIgnoreCase("4"))
								{
									holder.difficultyImgBtn.setBackgroundResource(R.drawable.btn_expert);
								}
								else
								{
									if (rowItem.getDifficulty().equalsIgnoreCase("5"))
									{
										holder.difficultyImgBtn.setBackgroundResource(R.drawable.btn_extreme);
									}
									else
									{
										if (rowItem.getDifficulty().equalsIgnoreCase("6"))
										{
											holder.difficultyImgBtn.setBackgroundResource(R.drawable.various_trail_length);
										}
										else
										{
											holder.difficultyImgBtn.setBackgroundResource(0);
											holder.difficultyImgBtn.setImageResource(android.R.color.transparent);
										}
									}
								}
							}
						}
					}
				}
				// Only "OT" gets the night icon; any other duration gets the day icon of the
				// current trail type.
				if (rowItem.getDuration().equalsIgnoreCase("OT"))
				{
					holder.durationImgBtn.setBackgroundResource(R.drawable.night_icon);
				}
				else
				{
					if (Constants.TRAIL_TYPE.equalsIgnoreCase(Constants.HIKE))
					{
						holder.durationImgBtn.setBackgroundResource(R.drawable.day_icon);
					}
					else
					{
						if (Constants.TRAIL_TYPE.equalsIgnoreCase(Constants.MOUNTAIN))
						{
							holder.durationImgBtn.setBackgroundResource(R.drawable.bike_day_night);
						}
						else
						{
							holder.durationImgBtn.setBackgroundResource(0);
							holder.durationImgBtn.setImageResource(android.R.color.transparent);
						}
					}
				}
				// Two-letter scenery codes select the terrain icon. These are the codes that
				// showSelectTerrainDialog stores, in the same order; an unknown code clears the
				// icon.
				if (rowItem.getSceneryicon().equalsIgnoreCase("BC"))
				{
					holder.terrainImgBtn.setBackgroundResource(R.drawable.btn_beach);
				}
				else
				{
					if (rowItem.getSceneryicon().equalsIgnoreCase("CT"))
					{
						holder.terrainImgBtn.setBackgroundResource(R.drawable.btn_costal);
					}
					else
					{
						if (rowItem.getSceneryicon().equalsIgnoreCase("DS"))
						{
							holder.terrainImgBtn.setBackgroundResource(R.drawable.btn_desert);
						}
						else
						{
							if (rowItem.getSceneryicon().equalsIgnoreCase("FR"))
							{
								holder.terrainImgBtn.setBackgroundResource(R.drawable.btn_forest);
							}
							else
							{
								if (rowItem.getSceneryicon().equalsIgnoreCase("FB"))
								{
									holder.terrainImgBtn.setBackgroundResource(R.drawable.btn_fynbos);
								}
								else
								{
									if (rowItem.getSceneryicon().equalsIgnoreCase("GM"))
									{
										holder.terrainImgBtn.setBackgroundResource(R.drawable.btn_game);
									}
									else
									{
										if (rowItem.getSceneryicon().equalsIgnoreCase("GR"))
										{
											holder.terrainImgBtn.setBackgroundResource(R.drawable.btn_gorge);
										}
										else
										{
											if (rowItem.getSceneryicon().equalsIgnoreCase("LK"))
											{
												holder.terrainImgBtn.setBackgroundResource(R.drawable.btn_lake);
											}
											else
											{
												if (rowItem.getSceneryicon().equalsIgnoreCase("MT"))
												{
													holder.terrainImgBtn.setBackgroundResource(R.drawable.btn_mountain);
												}
												else
												{
													if (rowItem.getSceneryicon().equalsIgnoreCase("PT"))
													{
														holder.terrainImgBtn.setBackgroundResource(R.drawable.btn_plantation);
													}
													else
													{
														if (rowItem.getSceneryicon().equalsIgnoreCase("WF"))
														{
															holder.terrainImgBtn.setBackgroundResource(R.drawable.btn_waterfall);
														}
														else
														{
															if (rowItem.getSceneryicon().equalsIgnoreCase("UB"))
															{
																holder.terrainImgBtn.setBackgroundResource(R.drawable.btn_urban);
															}
															else
															{
																holder.terrainImgBtn.setBackgroundResource(0);
																holder.terrainImgBtn.setImageResource(android.R.color.transparent);
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
				// Lengths are stored as text in kilometres. A comma is read as the decimal mark
				// and a trailing '+' marks a trail of various lengths: "12,5+" shows "12.5+km", or
				// "7.8+mi" (12.5 × 0.621371 ≈ 7.77). Text that still does not parse throws into
				// the catch below, leaving a recycled row's previous length text in place.
				if (!TextUtils.isEmpty(rowItem.getTrail_length()))
				{
					String length = rowItem.getTrail_length();
					boolean isVariousTrailLength = false;
					if (length.contains(","))
					{
						length = length.replaceAll(",", ".");
					}
					if (length.contains("+"))
					{
						isVariousTrailLength = true;
						length = length.replaceAll("\\+", "");
					}

					if (MyApplication.getLengthType().equalsIgnoreCase("kilo_meters"))
					{
						if (isVariousTrailLength)
						{
							holder.trailLengthText.setText(new DecimalFormat("##.#").format(Double.parseDouble(length)) + "+km");
						}
						else
						{
							holder.trailLengthText.setText(new DecimalFormat("##.#").format(Double.parseDouble(length)) + "km");
						}
					}
					else
					{
						if (isVariousTrailLength)
						{
							holder.trailLengthText.setText(new DecimalFormat("##.#").format(Double.parseDouble(length) * 0.621371) + "+mi");
						}
						else
						{
							holder.trailLengthText.setText(new DecimalFormat("##.#").format(Double.parseDouble(length) * 0.621371) + "mi");
						}
					}
				}
				else
				{
					holder.trailLengthText.setText("");
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return convertView;
		}

		/**
		 * The row count is the list size read on every call, so the list must stay non-null for
		 * the adapter's life.
		 */
		@Override
		public int getCount()
		{
			return rowItems.size();
		}

		@Override
		public Object getItem(int position)
		{
			return rowItems.get(position);
		}

		/**
		 * Returns the index of the first element equal to the item at this position, which is the
		 * position itself unless an earlier element is equal to it.
		 */
		@Override
		public long getItemId(int position)
		{
			return rowItems.indexOf(getItem(position));
		}

		/* private view holder class */
		private class ViewHolder
		{
			TextView distanceTextView;
			TextView nametextView;
			RelativeLayout addressLayout;
			RelativeLayout container;
			ImageButton terrainImgBtn;
			ImageButton difficultyImgBtn;
			ImageButton durationImgBtn;
			ImageButton infoImgBtn;
			TextView trailLengthText;
		}
	}

	/**
	 * Keeps trails whose length, in the user's unit and truncated to a whole number, falls within
	 * the selected inclusive limits. For example, with hike range 6 to 10, "10,9" km gives 10 and
	 * is kept. Both limits at 0 mean no length filter. copyList must already be set, and it is
	 * replaced only while a length filter is active.
	 */
	private void filterWithLength()
	{
		try
		{
			ArrayList<TrailsWrapper> trailListFilterList = new ArrayList<TrailsWrapper>();
			for (int i = 0; i < copyList.size(); i++)
			{
				double length;
				String len = copyList.get(i).getTrail_length();
				if (len.contains(","))
				{
					len = len.replaceAll(",", ".");
				}
				if (!len.contains("+"))
				{
					length = Double.parseDouble(len);
					if (MyApplication.getLengthType().equalsIgnoreCase("miles"))
					{
						length = length * 0.621371;
					}
					// Truncating closes the gaps between ranges: 5.9 becomes 5 and falls in 0 to
					// 5, 6.3 becomes 6 and falls in 6 to 10.
					length = (int) length;
					if (MyApplication.trailLengthLowerLimit == 0 && MyApplication.trailLengthUpperLimit == 0)
					{
					}
					else
					{
						if (length >= MyApplication.trailLengthLowerLimit && length <= MyApplication.trailLengthUpperLimit)
						{
							trailListFilterList.add(copyList.get(i));
						}
					}
				}
				else
				{
					// limits of 2000 select the trails with various lengths ("+")
					if (MyApplication.trailLengthLowerLimit == 2000 && MyApplication.trailLengthUpperLimit == 2000)
					{
						trailListFilterList.add(copyList.get(i));
					}
				}
			}
			// The map drawn here is a step between passes; the filter row click redraws both list
			// and map from copyList after all four passes.
			googleMap.clear();
			osmMap.getOverlays().clear();
			setMyLocation();
			setUpMap(trailListFilterList);
			if (MyApplication.trailLengthLowerLimit == 0 && MyApplication.trailLengthUpperLimit == 0)
			{

			}
			else
			{
				// A shallow copy: the trail objects are shared with DataManager's list, and only
				// the list holding them is new.
				copyList = (ArrayList<TrailsWrapper>) trailListFilterList.clone();
			}
			System.out.println("copy list " + Constants.MOUNTAIN + " size of list " + copyList.size());
		}
		catch (NumberFormatException e)
		{
			// A length that does not parse ends the pass here before copyList is narrowed, so the
			// length filter has no effect for that click.
			e.printStackTrace();
		}
	}

	/**
	 * Keeps trails whose scenery code equals the chosen terrain code, ignoring case; an empty
	 * choice keeps copyList as it is.
	 */
	private void filterWithTerrain()
	{
		try
		{
			ArrayList<TrailsWrapper> trailListFilterList = new ArrayList<TrailsWrapper>();
			for (int i = 0; i < copyList.size(); i++)
			{
				if (MyApplication.terranTyp.equalsIgnoreCase(""))
				{
				}
				else
				{
					if (copyList.get(i).getSceneryicon().equalsIgnoreCase(MyApplication.terranTyp))
					{
						trailListFilterList.add(copyList.get(i));
					}
				}
			}
			if (MyApplication.terranTyp.equalsIgnoreCase(""))
			{

			}
			else
			{
				copyList = (ArrayList<TrailsWrapper>) trailListFilterList.clone();
			}
			System.out.println("copy list " + Constants.MOUNTAIN + " size of list " + copyList.size());
			osmMap.getOverlays().clear();
			googleMap.clear();
			setMyLocation();
			setUpMap(trailListFilterList);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Keeps trails whose difficulty code equals the chosen code, ignoring case; an empty choice
	 * keeps copyList as it is.
	 */
	private void filterWithDifficulty()
	{
		try
		{
			ArrayList<TrailsWrapper> trailListFilterList = new ArrayList<TrailsWrapper>();
			for (int i = 0; i < copyList.size(); i++)
			{
				if (MyApplication.difficultyType.equalsIgnoreCase(""))
				{
				}
				else
				{
					if (copyList.get(i).getDifficulty().equalsIgnoreCase(MyApplication.difficultyType))
					{
						trailListFilterList.add(copyList.get(i));
					}
				}
			}
			if (MyApplication.difficultyType.equalsIgnoreCase(""))
			{

			}
			else
			{
				copyList = (ArrayList<TrailsWrapper>) trailListFilterList.clone();
				
			}
			System.out.println("copy list " + Constants.MOUNTAIN + " size of list " + copyList.size());
			googleMap.clear();
			osmMap.getOverlays().clear();
			setMyLocation();
			setUpMap(trailListFilterList);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Keeps trails whose duration code equals the chosen one ("DH", "DT" or "OT"); an empty choice
	 * keeps copyList as it is. Unlike the other passes this one has no try/catch, so an exception
	 * here reaches the row click handler.
	 */
	private void filterWithDuration()
	{
		ArrayList<TrailsWrapper> trailListFilterList = new ArrayList<TrailsWrapper>();

		for (int i = 0; i < copyList.size(); i++)
		{
			if (MyApplication.durationType.equalsIgnoreCase(""))
			{
			}
			else
			{
				if (copyList.get(i).getDuration().equalsIgnoreCase(MyApplication.durationType))
				{
					trailListFilterList.add(copyList.get(i));
				}
			}
		}
		if (MyApplication.durationType.equalsIgnoreCase(""))
		{

		}
		else
		{
			copyList = (ArrayList<TrailsWrapper>) trailListFilterList.clone();
		}
		System.out.println("copy list " + Constants.MOUNTAIN + " size of list " + copyList.size());
		googleMap.clear();
		osmMap.getOverlays().clear();
		setMyLocation();
		setUpMap(trailListFilterList);
	}

	/**
	 * Maps a dialog row index to a difficulty code and updates the tab icon; it shows no dialog
	 * itself. Hike rows 0 to 4 become "1" to "5" and mountain rows 0 to 5 become "1" to "6", and
	 * any other index keeps the previous choice.
	 */
	private void showSelectDifficultyDialog(int which)
	{
		try
		{
			if (Constants.TRAIL_TYPE.equalsIgnoreCase(Constants.HIKE))
			{
				if (which == 0)
				{
					MyApplication.difficultyType = "1";
					difficultyLayout.setImageResource(R.drawable.tab_difficulty_one);
				}
				if (which == 1)
				{
					difficultyLayout.setImageResource(R.drawable.tab_difficulty_two);
					MyApplication.difficultyType = "2";
				}
				if (which == 2)
				{
					difficultyLayout.setImageResource(R.drawable.tab_difficulty_three);
					MyApplication.difficultyType = "3";
				}
				if (which == 3)
				{
					difficultyLayout.setImageResource(R.drawable.tab_difficulty_four);
					MyApplication.difficultyType = "4";
				}
				if (which == 4)
				{
					difficultyLayout.setImageResource(R.drawable.tab_difficulty_various_trail_length);
					MyApplication.difficultyType = "5";
				}
			}
			else
			{
				if (which == 0)
				{
					MyApplication.difficultyType = "1";
					difficultyLayout.setImageResource(R.drawable.tab_very_easy);
				}
				if (which == 1)
				{
					difficultyLayout.setImageResource(R.drawable.tab_easy);
					MyApplication.difficultyType = "2";
				}
				if (which == 2)
				{
					difficultyLayout.setImageResource(R.drawable.tab_intermediate);
					MyApplication.difficultyType = "3";
				}
				if (which == 3)
				{
					difficultyLayout.setImageResource(R.drawable.tab_expert);
					MyApplication.difficultyType = "4";
				}
				if (which == 4)
				{
					difficultyLayout.setImageResource(R.drawable.tab_extreme);
					MyApplication.difficultyType = "5";
				}
				if (which == 5)
				{
					difficultyLayout.setImageResource(R.drawable.tab_difficulty_various_trail_length);
					MyApplication.difficultyType = "6";
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Row 0 is the day option, stored as "DH" for hikes and "DT" for mountain trails; row 1 is
	 * "OT" for both. Any other index keeps the previous choice.
	 */
	private void showSelectDurationDialog(int which)
	{
		try
		{
			if (which == 0)
			{
				if (Constants.TRAIL_TYPE.equalsIgnoreCase(Constants.HIKE))
				{
					MyApplication.durationType = "DH";
					durationLayout.setImageResource(R.drawable.tab_duration_day_hike);
				}
				else
				{
					MyApplication.durationType = "DT";
					durationLayout.setImageResource(R.drawable.tab_duration_day_mtb);
				}
			}
			if (which == 1)
			{
				durationLayout.setImageResource(R.drawable.tab_duration_night);
				MyApplication.durationType = "OT";
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Maps a dialog row to inclusive length limits, which filterWithLength compares with truncated
	 * lengths in the user's unit. Hike rows give 0–5, 6–10, 11–20 and 21–1000; mountain rows give
	 * 0–10, 11–20, 21–30 and 31–1000. Row 4 sets 2000/2000, and any other index keeps the previous
	 * limits.
	 */
	private void showSelectLengthDialog(int which)
	{
		try
		{
			if (Constants.TRAIL_TYPE == Constants.HIKE)
			{
				if (which == 0)
				{
					MyApplication.trailLengthLowerLimit = 0;
					MyApplication.trailLengthUpperLimit = 5;
				}
				else
				{
					if (which == 1)
					{
						MyApplication.trailLengthLowerLimit = 6;
						MyApplication.trailLengthUpperLimit = 10;
					}
					else
					{
						if (which == 2)
						{
							MyApplication.trailLengthLowerLimit = 11;
							MyApplication.trailLengthUpperLimit = 20;
						}
						else
						{
							if (which == 3)
							{
								MyApplication.trailLengthLowerLimit = 21;
								MyApplication.trailLengthUpperLimit = 1000;
							}
							else
							{
								if (which == 4)
								{
									MyApplication.trailLengthLowerLimit = 2000;
									MyApplication.trailLengthUpperLimit = 2000;
								}
							}
						}
					}
				}
			}
			else
			{
				if (which == 0)
				{
					MyApplication.trailLengthLowerLimit = 0;
					MyApplication.trailLengthUpperLimit = 10;
				}
				else
				{
					if (which == 1)
					{
						MyApplication.trailLengthLowerLimit = 11;
						MyApplication.trailLengthUpperLimit = 20;
					}
					else
					{
						if (which == 2)
						{
							MyApplication.trailLengthLowerLimit = 21;
							MyApplication.trailLengthUpperLimit = 30;
						}
						else
						{
							if (which == 3)
							{
								MyApplication.trailLengthLowerLimit = 31;
								MyApplication.trailLengthUpperLimit = 1000;
							}
							else
							{
								if (which == 4)
								{
									MyApplication.trailLengthLowerLimit = 2000;
									MyApplication.trailLengthUpperLimit = 2000;
								}
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Adds one tappable row per item to the given layout, coloured for the trail type. A tap
	 * stores the choice through the setter chosen by the heading and dismisses the dialog held in
	 * the shared field, without running the filter passes.
	 */
	private void fillFilterData(final String heading, final LinearLayout llayout, final String[] items)
	{
		try
		{
			System.out.println("size>>" + items.length);
			for (int i = 0; i < items.length; i++)
			{
				final View convertView = View.inflate(context, R.layout.custom_trail_filter_item, null);
				TextView nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
				nameTextView.setText(items[i]);
				RelativeLayout topLayout = (RelativeLayout) convertView.findViewById(R.id.topLayout);
				if (Constants.TRAIL_TYPE.equalsIgnoreCase(Constants.HIKE))
				{
					topLayout.setBackgroundResource(R.drawable.dark_nearestblue_trail);
				}
				else
				{
					topLayout.setBackgroundResource(R.drawable.darknearestgreen_trail);
				}

				llayout.addView(convertView);

				// The row's index is kept as its tag and read back on click to choose the option.
				convertView.setTag(i);
				convertView.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						int position = (Integer) convertView.getTag();
						if (heading.equalsIgnoreCase("Select Trail Length"))
						{
							showSelectLengthDialog(position);
						}
						else
						{
							if (heading.equalsIgnoreCase("Select Terrain"))
							{
								showSelectTerrainDialog(position);
							}
							else
							{
								if (heading.equalsIgnoreCase("Select Difficulty"))
								{
									showSelectDifficultyDialog(position);
								}
								else
								{
									if (heading.equalsIgnoreCase("Select Duration"))
									{
										showSelectDurationDialog(position);
									}
								}
							}
						}
						dialog.dismiss();
					}
				});
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Shows the choices as a plain list dialog and stores the picked one through the setter
	 * matching the title. A "Select Duration" title has no branch here, and no filter pass is run
	 * after a pick.
	 */
	private void showTypeDialog(final CharSequence[] array, final String title)
	{
		try
		{
			android.app.AlertDialog.Builder builders = new android.app.AlertDialog.Builder(this);
			builders.setTitle(title);
			builders.setItems(array, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					if (title.equalsIgnoreCase("Select Trail Length"))
					{
						showSelectLengthDialog(which);
					}
					else
					{
						if (title.equalsIgnoreCase("Select Terrain"))
						{
							showSelectTerrainDialog(which);
						}
						else
						{
							if (title.equalsIgnoreCase("Select Difficulty"))
							{
								showSelectDifficultyDialog(which);
							}
						}
					}
				}
			});
			AlertDialog alert12 = builders.create();
			alert12.show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Maps a terrain row index to its two-letter scenery code and tab icon: 0 BC, 1 CT, 2 DS, 3
	 * FR, 4 FB, 5 GM, 6 GR, 7 LK, 8 MT, 9 PT, 10 WF, 11 UB. Any other index keeps the previous
	 * choice.
	 */
	private void showSelectTerrainDialog(int which)
	{
		try
		{
			if (which == 0)
			{
				MyApplication.terranTyp = "BC";
				terranLayout.setImageResource(R.drawable.tab_beach);
			}
			else
			{
				if (which == 1)
				{
					terranLayout.setImageResource(R.drawable.tab_costal);
					MyApplication.terranTyp = "CT";
				}
				else
				{
					if (which == 2)
					{
						terranLayout.setImageResource(R.drawable.tab_desert);
						MyApplication.terranTyp = "DS";
					}
					else
					{
						if (which == 3)
						{
							terranLayout.setImageResource(R.drawable.tab_forest);
							MyApplication.terranTyp = "FR";
						}
						else
						{
							if (which == 4)
							{
								terranLayout.setImageResource(R.drawable.tab_fynbos);
								MyApplication.terranTyp = "FB";
							}
							else
							{
								if (which == 5)
								{
									terranLayout.setImageResource(R.drawable.tab_game);
									MyApplication.terranTyp = "GM";
								}
								else
								{
									if (which == 6)
									{
										terranLayout.setImageResource(R.drawable.tab_gorge);
										MyApplication.terranTyp = "GR";
									}
									else
									{
										if (which == 7)
										{
											terranLayout.setImageResource(R.drawable.tab_lake);
											MyApplication.terranTyp = "LK";
										}
										else
										{
											if (which == 8)
											{
												terranLayout.setImageResource(R.drawable.tab_mountain);
												MyApplication.terranTyp = "MT";
											}
											else
											{
												if (which == 9)
												{
													terranLayout.setImageResource(R.drawable.tab_plantation);
													MyApplication.terranTyp = "PT";
												}
												else
												{
													if (which == 10)
													{
														terranLayout.setImageResource(R.drawable.tab_waterfall);
														MyApplication.terranTyp = "WF";
													}
													else
													{
														if (which == 11)
														{
															terranLayout.setImageResource(R.drawable.tab_urban);
															MyApplication.terranTyp = "UB";
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Shows a full-screen message dialog coloured for the trail type and stores it in the shared
	 * dialog field. With isMap false the extra button is hidden and confirming finishes the
	 * activity; with isMap true confirming only closes the dialog.
	 */
	public void noTrailsDialog(String message, final boolean isMap)
	{

		try
		{

			try
			{
				dialog = new Dialog(this, android.R.style.Theme);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.pop_up_ok);
				// Sets this activity's own window, not the dialog's, to fill the screen.
				this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

				final RelativeLayout mainContainer = (RelativeLayout) dialog.findViewById(R.id.mainContainer);
				final RelativeLayout backgroundLayout = (RelativeLayout) dialog.findViewById(R.id.backgroundLayout);
				TextView noTrailsText = (TextView) dialog.findViewById(R.id.noTrailsText);
				noTrailsText.setText(message);
				if (Constants.TRAIL_TYPE.equalsIgnoreCase(Constants.HIKE))
				{
					backgroundLayout.setBackgroundResource(R.drawable.papa);
				}
				else
				{
					backgroundLayout.setBackgroundResource(R.drawable.green);
				}
				backgroundLayout.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.margin_average));
				Animation fadeInAnim = AnimationUtils.loadAnimation(this, R.anim.fadein);
				Button okImgBtn = (Button) dialog.findViewById(R.id.okImgBtn);
				mainContainer.startAnimation(fadeInAnim);
				Button selectTrailNowImgBtn = (Button) dialog.findViewById(R.id.selectTrailNowImgBtn);
				if (!isMap)
				{
					selectTrailNowImgBtn.setVisibility(View.GONE);
				}
				// The extra button switches the screen back to the list view and leaves favourites
				// mode before closing.
				selectTrailNowImgBtn.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View arg0)
					{
						Animation fadeOutAnim = AnimationUtils.loadAnimation(TrailListActivity.this, R.anim.fadeout);
						mainContainer.startAnimation(fadeOutAnim);
						Constants.isFavoriteSelected = false;
						if (Constants.TRAIL_TYPE.equalsIgnoreCase(Constants.HIKE))
						{
							showListLayout.setBackgroundResource(R.drawable.listgrey_btn);
							showMapLayout.setBackgroundResource(R.drawable.mapblue_btn_);
						}
						else
						{
							showListLayout.setBackgroundResource(R.drawable.listgrey_btn);
							showMapLayout.setBackgroundResource(R.drawable.mapgreen_btn_);
						}
						mapContainerLayout.setVisibility(View.GONE);
						trailListView.setVisibility(View.VISIBLE);
						if (!isMap)
						{
							TrailListActivity.this.finish();
						}
						dialog.dismiss();
					}
				});
				// The dialog is dismissed, and the activity possibly finished, only once the
				// fade-out animation ends.
				okImgBtn.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View arg0)
					{
						Animation fadeOutAnim = AnimationUtils.loadAnimation(TrailListActivity.this, R.anim.fadeout);
						mainContainer.startAnimation(fadeOutAnim);

						fadeOutAnim.setAnimationListener(new AnimationListener()
						{

							@Override
							public void onAnimationStart(Animation animation)
							{
							}

							@Override
							public void onAnimationRepeat(Animation animation)
							{
							}

							@Override
							public void onAnimationEnd(Animation animation)
							{
								if (!isMap)
								{
									TrailListActivity.this.finish();
								}
								dialog.dismiss();
							}
						});
					}
				});
				dialog.show();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}
	}

	/**
	 * Shows a trail's name and one of its detail texts in a full-screen dialog. An empty or null
	 * detail is shown as "none", and line breaks are removed before the text is set.
	 */
	public void detailDialog(String heading, String detail)
	{
		try
		{

			try
			{
				if(TextUtils.isEmpty(detail))
				{
					detail="none";
				}
				dialog = new Dialog(this, android.R.style.Theme);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.pop_up_detail);
				this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

				final RelativeLayout mainContainer = (RelativeLayout) dialog.findViewById(R.id.mainContainer);
				final RelativeLayout backgroundLayout = (RelativeLayout) dialog.findViewById(R.id.backgroundLayout);
				if (Constants.TRAIL_TYPE.equalsIgnoreCase(Constants.HIKE))
				{
					backgroundLayout.setBackgroundResource(R.drawable.papa);
				}
				else
				{
					backgroundLayout.setBackgroundResource(R.drawable.green);
				}
				backgroundLayout.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.margin_average));
				Animation fadeInAnim = AnimationUtils.loadAnimation(this, R.anim.fadein);
				final ImageButton closeImgBtn = (ImageButton) dialog.findViewById(R.id.closeImgBtn);
				final TextView headingText = (TextView) dialog.findViewById(R.id.headingText);
				final TextViewEx detailText = (TextViewEx) dialog.findViewById(R.id.detailText);
				detailText.setText(detail.replaceAll("\n", ""), true);
				headingText.setText(heading);
				detailText.setGravity(Gravity.CENTER_VERTICAL);
				mainContainer.startAnimation(fadeInAnim);
				// Closing waits for the fade-out to end before dismissing the dialog held in the
				// shared field.
				closeImgBtn.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View arg0)
					{
						Animation fadeOutAnim = AnimationUtils.loadAnimation(TrailListActivity.this, R.anim.fadeout);
						mainContainer.startAnimation(fadeOutAnim);

						fadeOutAnim.setAnimationListener(new AnimationListener()
						{

							@Override
							public void onAnimationStart(Animation animation)
							{
							}

							@Override
							public void onAnimationRepeat(Animation animation)
							{
							}

							@Override
							public void onAnimationEnd(Animation animation)
							{
								dialog.dismiss();
							}
						});
					}
				});
				dialog.show();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}

	}

	/**
	 * Adapter for the filter dialog. Each row shows an option with an icon chosen by heading and
	 * position, so the positions must follow the order of the string arrays passed in and the
	 * order used by the setter methods.
	 */
	private class FilterAdapter extends BaseAdapter
	{
		Context context;
		String[] rowItems;
		private String heading;

		public FilterAdapter(Context context, String[] rowItems, String heading)
		{
			this.context = context;
			this.rowItems = rowItems;
			this.heading = heading;
			// Creating the adapter empties copyList, so each opened filter dialog starts from
			// nothing until a row is tapped.
			copyList = new ArrayList<TrailsWrapper>();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			if (convertView == null)
			{
				try
				{
					convertView = mInflater.inflate(R.layout.custom_trail_filter_item, null);

					holder = new ViewHolder();
					holder.nametextView = (ProximaTextView) convertView.findViewById(R.id.nameTextView);
					holder.filterIcon = (ImageView) convertView.findViewById(R.id.filterIcon);
					holder.topLayout = (RelativeLayout) convertView.findViewById(R.id.topLayout);

					convertView.setTag(holder);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			try
			{

				if (Constants.TRAIL_TYPE.equalsIgnoreCase(Constants.HIKE))
				{
					holder.topLayout.setBackgroundResource(R.drawable.dark_nearestblue_trail);
				}
				else
				{
					holder.topLayout.setBackgroundResource(R.drawable.darknearestgreen_trail);
				}
				holder.nametextView.setText(rowItems[position]);

				// Length rows have no icon; the terrain, difficulty and duration icons follow the
				// same position order as their setter methods.
				if (heading.equalsIgnoreCase("Select Trail Length"))
				{
					holder.filterIcon.setVisibility(View.GONE);
				}
				else
				{
					if (heading.equalsIgnoreCase("Select Terrain"))
					{
						holder.filterIcon.setVisibility(View.VISIBLE);
						if (position == 0)
						{
							holder.filterIcon.setImageResource(R.drawable.beach_icon);
						}
						else
						{
							if (position == 1)
							{
								holder.filterIcon.setImageResource(R.drawable.coast_icon);
							}
							else
							{
								if (position == 2)
								{
									holder.filterIcon.setImageResource(R.drawable.desert_icon);
								}
								else
								{
									if (position == 3)
									{
										holder.filterIcon.setImageResource(R.drawable.forest_icon);
									}
									else
									{
										if (position == 4)
										{
											holder.filterIcon.setImageResource(R.drawable.fynbos_iocn);
										}
										else
										{
											if (position == 5)
											{
												holder.filterIcon.setImageResource(R.drawable.game_icon);
											}
											else
											{
												if (position == 6)
												{
													holder.filterIcon.setImageResource(R.drawable.gorge_iocn);
												}
												else
												{
													if (position == 7)
													{
														holder.filterIcon.setImageResource(R.drawable.lake_icon);
													}
													else
													{
														if (position == 8)
														{
															holder.filterIcon.setImageResource(R.drawable.mountain);
														}
														else
														{
															if (position == 9)
															{
																holder.filterIcon.setImageResource(R.drawable.plantation_icon);
															}
															else
															{
																if (position == 10)
																{
																	holder.filterIcon.setImageResource(R.drawable.waterfall_icon);
																}
																else
																{
																	if (position == 11)
																	{
																		holder.filterIcon.setImageResource(R.drawable.urban_icon);
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
					else
					{
						if (heading.equalsIgnoreCase("Select Difficulty"))
						{

							holder.filterIcon.setVisibility(View.VISIBLE);
							if (Constants.TRAIL_TYPE.equalsIgnoreCase(Constants.HIKE))
							{
								if (position == 0)
								{
									holder.filterIcon.setImageResource(R.drawable.difficulty_1_icon);
								}
								else
								{
									if (position == 1)
									{
										holder.filterIcon.setImageResource(R.drawable.difficulty_2_icon);
									}
									else
									{
										if (position == 2)
										{
											holder.filterIcon.setImageResource(R.drawable.difficulty_3_icon);
										}
										else
										{
											if (position == 3)
											{
												holder.filterIcon.setImageResource(R.drawable.difficulty_4_icon);
											}
											else
											{
												if (position == 4)
												{
													holder.filterIcon.setImageResource(R.drawable.various_trail_length);
												}
											}
										}
									}
								}
							}
							else
							{
								if (position == 0)
								{
									holder.filterIcon.setImageResource(R.drawable.veryeasy_icon);
								}
								else
								{
									if (position == 1)
									{
										holder.filterIcon.setImageResource(R.drawable.easy_icon);
									}
									else
									{
										if (position == 2)
										{
											holder.filterIcon.setImageResource(R.drawable.intermediate_icon);
										}
										else
										{
											if (position == 3)
											{
												holder.filterIcon.setImageResource(R.drawable.expert_icon);
											}
											else
											{
												if (position == 4)
												{
													holder.filterIcon.setImageResource(R.drawable.extreme_icon);
												}
												else
												{
													if (position == 5)
													{
														holder.filterIcon.setImageResource(R.drawable.various_trail_length);
													}
												}
											}
										}
									}
								}
							}
						}
						else
						{
							if (heading.equalsIgnoreCase("Select Duration"))
							{
								holder.filterIcon.setVisibility(View.VISIBLE);
								if (Constants.TRAIL_TYPE.equalsIgnoreCase(Constants.HIKE))
								{
									if (position == 0)
									{
										holder.filterIcon.setImageResource(R.drawable.day_icon);
									}
									else
									{
										if (position == 1)
										{
											holder.filterIcon.setImageResource(R.drawable.night_icon);
										}
									}
								}
								else
								{
									if (position == 0)
									{
										holder.filterIcon.setImageResource(R.drawable.bike_day_night);
									}
									else
									{
										if (position == 1)
										{
											holder.filterIcon.setImageResource(R.drawable.night_icon);
										}
									}
								}
							}
						}
					}
				}
				// A tap clones the full list for the current type from DataManager, stores the new
				// choice, then runs length, terrain, difficulty and duration passes in that order.
				// Choices persist in MyApplication until reset, so picking a terrain after a
				// difficulty applies both. The result replaces the list adapter and the map, and
				// favourites mode ends.
				convertView.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if (Constants.TRAIL_TYPE.equalsIgnoreCase(Constants.HIKE))
						{
							copyList = (ArrayList<TrailsWrapper>) DataManager.getInstance().getTrailListMap().get(Constants.HIKE).clone();
							System.out.println("copy list " + Constants.HIKE + " size of list " + copyList.size());
						}
						else
						{
							copyList = (ArrayList<TrailsWrapper>) DataManager.getInstance().getTrailListMap().get(Constants.MOUNTAIN).clone();
							System.out.println("copy list " + Constants.MOUNTAIN + " size of list " + copyList.size());
						}
						if (heading.equalsIgnoreCase("Select Trail Length"))
						{
							showSelectLengthDialog(position);
						}
						else
						{
							if (heading.equalsIgnoreCase("Select Terrain"))
							{
								showSelectTerrainDialog(position);
							}
							else
							{
								if (heading.equalsIgnoreCase("Select Difficulty"))
								{
									showSelectDifficultyDialog(position);
								}
								else
								{
									if (heading.equalsIgnoreCase("Select Duration"))
									{
										showSelectDurationDialog(position);
									}
								}
							}
						}
						filterWithLength();
						filterWithTerrain();
						filterWithDifficulty();
						filterWithDuration();
						trailAdapter = new TrailAdapter(context, copyList);
						trailListView.setAdapter(trailAdapter);
						Constants.isFavoriteSelected = false;
						setUpMap(copyList);
						dialog.dismiss();
					}
				});
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return convertView;
		}

		/**
		 * Row count comes from the option array passed in.
		 */
		@Override
		public int getCount()
		{
			return rowItems.length;
		}

		@Override
		public Object getItem(int position)
		{
			return rowItems[position];
		}

		/**
		 * Returns the index of the first option with equal text, which differs from the position
		 * only if the array holds duplicate strings.
		 */
		@Override
		public long getItemId(int position)
		{
			return Arrays.asList(rowItems).indexOf(getItem(position));
		}

		/* private view holder class */
		private class ViewHolder
		{
			ProximaTextView nametextView;
			RelativeLayout topLayout;
			ImageView filterIcon;
		}
	}

	/**
	 * Opens a full-screen filter dialog, stored in the shared dialog field, whose list is backed
	 * by FilterAdapter; tapping outside or the close button dismisses it. The heading text is
	 * passed to the adapter and decides which filter its rows set.
	 */
	public void filterDialog(String heading, String[] items)
	{
		try
		{

			dialog = new Dialog(this, android.R.style.Theme);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.filter_dialog);
			this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			TextView headingText = (TextView) dialog.findViewById(R.id.headingText);
			ImageButton closeImgBtn = (ImageButton) dialog.findViewById(R.id.closeImgBtn);
			closeImgBtn.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					dialog.dismiss();
				}
			});
			dialog.setCanceledOnTouchOutside(true);
			headingText.setText(heading);
			final RelativeLayout mainContainer = (RelativeLayout) dialog.findViewById(R.id.mainContainer);
			LinearLayout layout1 = (LinearLayout) dialog.findViewById(R.id.layout);
			ListView filterListView = (ListView) dialog.findViewById(R.id.filterListView);
			FilterAdapter adapter = new FilterAdapter(this, items, heading);
			filterListView.setAdapter(adapter);

			Animation fadeInAnim = AnimationUtils.loadAnimation(this, R.anim.fadein);
			mainContainer.startAnimation(fadeInAnim);

			dialog.show();
		}
		catch (Exception e)
		{
			try
			{
				e.printStackTrace();
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Enqueues a download of the URL into the public "Trail Guide" directory unless a file of that
	 * name already exists there. The request may use Wi-Fi or mobile data but not roaming, and its
	 * id is only printed.
	 */
	public void downloadFile(String uRl, String filename)
	{
		try
		{
			File direct = new File("/sdcard/Trail Guide/");
			if (!direct.exists())
			{
				direct.mkdirs();
			}

			File imagefile = new File("/sdcard/Trail Guide/" + filename);
			if (!imagefile.exists())
			{
				DownloadManager mgr = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

				Uri downloadUri = Uri.parse(uRl);
				Request request = new DownloadManager.Request(downloadUri);

				request.setAllowedNetworkTypes(Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE).setAllowedOverRoaming(false).setTitle("Trail Guide").setDescription("Downloading Trails...")
						.setDestinationInExternalPublicDir("/Trail Guide", filename);

				long id = mgr.enqueue(request);
				System.out.println("id:" + id);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Bounds of the trail markers, rebuilt on each setUpMap call and read when the map finishes
	 * loading.
	 */
	private LatLngBounds.Builder bc;

	/**
	 * Replaces all Google map markers with one per trail that has start coordinates, icon chosen
	 * by trail type, then restores the location marker. With trail markers present the default
	 * info window shows their title, since the custom adapter is removed here.
	 */
	private void setUpMap(final ArrayList<TrailsWrapper> list)
	{
		try
		{
			bc = new LatLngBounds.Builder();
			googleMap.clear();
			googleMap.setInfoWindowAdapter(null);
			if (list != null)
			{
				if (list.size() > 0)
				{
					for (int i = 0; i < list.size(); i++)
					{
						googleMap.setOnInfoWindowClickListener(this);
						// A marker is added when both coordinate strings are non-empty. Both are
						// then parsed, so the pair must be numeric.
						if (!TextUtils.isEmpty(list.get(i).getStart_latitude()) && !TextUtils.isEmpty(list.get(i).getStart_longitude()))
						{
							final double lati = Double.parseDouble(list.get(i).getStart_latitude());
							final double lngi = Double.parseDouble(list.get(i).getStart_longitude());
							final LatLng marker_latlon = new LatLng(lati, lngi);
							bc.include(marker_latlon);
							System.out.println("title gmap>>" + list.get(i).getName());
							if (Constants.TRAIL_TYPE.equalsIgnoreCase(Constants.HIKE))
							{
								googleMap.addMarker(new MarkerOptions().position(marker_latlon).title(list.get(i).getName()).icon(BitmapDescriptorFactory.fromResource((R.drawable.blue_locater_mountains))));
							}
							else
							{
								googleMap.addMarker(new MarkerOptions().position(marker_latlon).title(list.get(i).getName()).icon(BitmapDescriptorFactory.fromResource((R.drawable.green_locater_hiking))));
							}
						}
					}
				}
			}
			if (list != null)
			{
				if (list.size() > 0)
				{
					if (!TextUtils.isEmpty(list.get(0).getStart_latitude()) && !TextUtils.isEmpty(list.get(0).getStart_longitude()))
					{
						final double lati = Double.parseDouble(list.get(0).getStart_latitude());
						final double lngi = Double.parseDouble(list.get(0).getStart_longitude());
					}
				}
			}
			// After loading, the camera fits all included trails with 100 px padding. When no
			// trail had coordinates, building the bounds throws IllegalStateException, the catch
			// runs and the camera stays where it was.
			googleMap.setOnMapLoadedCallback(new OnMapLoadedCallback()
			{
				@Override
				public void onMapLoaded()
				{
					try
					{
						if (bc != null)
						{
							googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bc.build(), 100));
							googleMap.setOnCameraChangeListener(null);
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});
		}
		catch (Exception e)
		{
			try
			{
				e.printStackTrace();
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
			}
		}
		// googleMap.clear() has already removed the location marker from the map, so the field is
		// reset to make setMyLocation add a fresh one.
		if (locationMarker != null)
		{
			locationMarker.remove();
		}
		locationMarker = null;
		setMyLocation();
	}

	/**
	 * Draws the current position from Constants on both maps; before any fix those coordinates are
	 * 0,0. Each call adds another location overlay and scale bar to the osmdroid map, so callers
	 * that redraw fully clear its overlays first.
	 */
	private void setMyLocation()
	{
		try
		{

			LatLng latLng = new LatLng(Constants.CURRENT_LATITUDE, Constants.CURRENT_LONGITUDE);
			anotherOverlayItemArray = new ArrayList<OverlayItem>();
			DefaultResourceProxyImpl defaultResourceProxyImpl = new DefaultResourceProxyImpl(this);
			MyItemizedIconOverlay myItemizedIconOverlay = new MyItemizedIconOverlay(anotherOverlayItemArray, null, defaultResourceProxyImpl);
			osmMap.getOverlays().add(myItemizedIconOverlay);
			updateLoc(new GeoPoint(Constants.CURRENT_LATITUDE, Constants.CURRENT_LONGITUDE));

			ScaleBarOverlay myScaleBarOverlay = new ScaleBarOverlay(this);
			myScaleBarOverlay.setCentred(true);
			osmMap.getOverlays().add(myScaleBarOverlay);
			// The Google marker is created only when none exists; later fixes move it through
			// onLocationChanged.
			if (locationMarker == null)
			{
				locationMarker = googleMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource((R.drawable.locater))));
			}
			
				// The custom adapter makes the marker's info window the empty no_info_window
				// layout. The "title" title is what onMarkerClick checks to recognise this marker.
				googleMap.setInfoWindowAdapter(new MapWindowAdapter(this));
				locationMarker.showInfoWindow();
				locationMarker.setTitle("title");
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Moves the osmdroid location item to the given point and invalidates the map so it is
	 * redrawn.
	 */
	private void updateLoc(GeoPoint loc)
	{
		try
		{
			GeoPoint myLocationGeoPoint = new GeoPoint(loc.getLatitude(), loc.getLongitude());
			setOverlayLoc(loc);
			osmMap.invalidate();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Leaves the overlay list holding exactly one item at the given point, or does nothing while
	 * the list has not been created.
	 */
	private void setOverlayLoc(GeoPoint overlayloc)
	{
		try
		{
			if (anotherOverlayItemArray != null)
			{
				anotherOverlayItemArray.clear();
				OverlayItem newMyLocationItem = new OverlayItem("My Location", "My Location", overlayloc);
				anotherOverlayItemArray.add(newMyLocationItem);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * osmdroid overlay that draws the locater bitmap at the first item's position and swallows
	 * taps and long presses.
	 */
	private class MyItemizedIconOverlay extends ItemizedIconOverlay<OverlayItem>
	{
		public MyItemizedIconOverlay(List<OverlayItem> pList, org.osmdroid.views.overlay.ItemizedIconOverlay.OnItemGestureListener<OverlayItem> pOnItemGestureListener, ResourceProxy pResourceProxy)
		{
			super(pList, pOnItemGestureListener, pResourceProxy);
		}

		@Override
		public void draw(Canvas arg0, MapView mapview, boolean arg2)
		{
			super.draw(arg0, mapview, arg2);
			if (!anotherOverlayItemArray.isEmpty())
			{
				try
				{
					GeoPoint in = anotherOverlayItemArray.get(0).getPoint();
					Point out = new Point();
					mapview.getProjection().toPixels(in, out);
					// The bitmap is decoded on every draw. With a 48×48 image and the location at
					// pixel (200, 300), it is drawn from (176, 276).
					Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.locater);
					// draw the marker centred on the location
					arg0.drawBitmap(bm, out.x - bm.getWidth() / 2, out.y - bm.getHeight() / 2, null);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}

		/**
		 * Returning true consumes the gesture so the map does not react to it.
		 */
		@Override
		public boolean onLongPress(MotionEvent event, MapView mapView)
		{
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent event, MapView mapView)
		{
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent event, MapView mapView)
		{
			return true;
		}
	}

	/**
	 * A key-down of KEYCODE_HOME calls the superclass onPause directly, bypassing this class's
	 * onPause (so the location client is not disconnected), and is consumed; other keys get
	 * default handling.
	 */
	@Override
	@SuppressLint({ "InlinedApi", "NewApi" })
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
			switch (keyCode)
			{
				case KeyEvent.KEYCODE_HOME:
					System.out.println("onpause");
					super.onPause();
					return true;
				default:
					break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onAnimationStart(Animation animation)
	{
	}

	/**
	 * Dismisses whatever dialog the shared field currently holds.
	 */
	public void onAnimationEnd(Animation animation)
	{
		dialog.dismiss();
	}

	public void onAnimationRepeat(Animation animation)
	{
	}

	/**
	 * Info-window adapter used for the location marker. getInfoWindow returns an inflated
	 * no_info_window layout for every marker, so Google Maps never asks getInfoContents.
	 */
	public class MapWindowAdapter implements InfoWindowAdapter
	{
		private Context context = null;

		public MapWindowAdapter(Context context)
		{
			this.context = context;
		}

		@Override
		public View getInfoWindow(Marker marker)
		{
			View v = ((Activity) context).getLayoutInflater().inflate(R.layout.no_info_window, null);
			return (v);
		}

		@Override
		public View getInfoContents(Marker marker)
		{
			return (null);
		}
	}

	/**
	 * Opens the detail screen for every trail whose name matches the tapped marker's title,
	 * ignoring case. The list searched depends on favourites mode, and trail_position is the index
	 * in that list, not in any filtered list shown on the map.
	 */
	@Override
	public void onInfoWindowClick(Marker arg0)
	{
		String title = arg0.getTitle();
		if (!Constants.isFavoriteSelected)
		{
			for (int i = 0; i < trailsList.size(); i++)
			{
				System.out.println("title>>" + arg0.getTitle().toString());
				System.out.println("titleeeee>>" + trailsList.get(i).getName());
				if (title.equalsIgnoreCase(trailsList.get(i).getName()))
				{
					startActivity(new Intent(TrailListActivity.this, TrailDetailActivity.class).putExtra("trailId", trailsList.get(i).getId()).putExtra("trail_position", i));
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				}
			}
		}

		else
		{
			ArrayList<TrailsWrapper> favList = DataManager.getInstance().getFavoriteTrailListMap().get(Constants.TRAIL_TYPE);
			for (int i = 0; i < favList.size(); i++)
			{
				System.out.println("title>>" + arg0.getTitle().toString());
				System.out.println("titleeeee>>" + favList.get(i).getName());
				if (title.equalsIgnoreCase(favList.get(i).getName()))
				{
					startActivity(new Intent(TrailListActivity.this, TrailDetailActivity.class).putExtra("trailId", favList.get(i).getId()).putExtra("trail_position", i));
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				}
			}
		}
	}

	private ArrayList<org.osmdroid.bonuspack.overlays.Marker> markerList;

	/**
	 * Each fix is stored in the shared Constants coordinates, which distances and the location
	 * markers read. The markers are moved on the UI thread only once the Google location marker
	 * exists.
	 */
	@Override
	public void onLocationChanged(Location location)
	{
		try
		{
			System.out.println("location>>>>" + location.getLatitude() + "---" + location.getLongitude());
			Constants.CURRENT_LATITUDE = location.getLatitude();
			Constants.CURRENT_LONGITUDE = location.getLongitude();
			if (locationMarker != null)
			{
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						updateLoc(new GeoPoint(Constants.CURRENT_LATITUDE, Constants.CURRENT_LONGITUDE));
						System.err.println("update trail list>>>" + Constants.CURRENT_LATITUDE + ">>" + Constants.CURRENT_LONGITUDE);
						locationMarker.setPosition(new LatLng(Constants.CURRENT_LATITUDE, Constants.CURRENT_LONGITUDE));
					}
				});
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public boolean onMyLocationButtonClick()
	{
		// Returning false lets the map apply its default my-location behaviour.
		return false;
	}

	@Override
	public void onConnectionFailed(ConnectionResult arg0)
	{
	}

	@Override
	protected void onPause()
	{
		// Disconnecting here pairs with connect() in onResume, so updates stop while the screen is
		// not in front.
		super.onPause();
		if (mLocationClient != null)
		{
			mLocationClient.disconnect();
		}
	}

	@Override
	public void onConnected(Bundle arg0)
	{
		// Fixes requested with the app's shared request settings are delivered to
		// onLocationChanged.
		mLocationClient.requestLocationUpdates(MyApplication.REQUEST, this);
	}

	@Override
	public void onDisconnected()
	{
	}

	/**
	 * Only the location marker, titled "title", gets the custom empty info window; other markers
	 * get the default window. A trail whose name is exactly "title" would be treated the same way.
	 * Returning false keeps the map's default marker-click behaviour.
	 */
	@Override
	public boolean onMarkerClick(final Marker arg0)
	{
		if (arg0.getTitle().equals("title"))
		{
			googleMap.setInfoWindowAdapter(new MapWindowAdapter(this));
			locationMarker.showInfoWindow();
		}
		else
		{
			googleMap.setInfoWindowAdapter(null);
		}
		return false;
	}

	/**
	 * osmdroid info window for a trail marker, identified by the trail's name.
	 */
	private class MyInfoWindow extends MarkerInfoWindow
	{
		String title;

		public MyInfoWindow(int layoutResId, MapView mapView, String title)
		{
			super(layoutResId, mapView);
			this.title = title;
		}

		@Override
		public void onClose()
		{
		}

		/**
		 * Opening this window hides the windows of markers whose trail name differs, matching
		 * markers to trails by index, so markerList must be in the same order as trailsList.
		 * Tapping the info bar opens the detail screen for trails with the same name.
		 */
		@Override
		public void onOpen(Object arg0)
		{
			osmMap.invalidate();
			RelativeLayout layout = (RelativeLayout) mView.findViewById(R.id.infobar);
			TextView bubble_title = (TextView) mView.findViewById(R.id.bubble_title);
			for (int i = 0; i < trailsList.size(); i++)
			{
				if (!title.equalsIgnoreCase(trailsList.get(i).getName()))
				{
					markerList.get(i).hideInfoWindow();
				}
			}
			bubble_title.setText(title);
			layout.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					System.out.println("click");
					for (int i = 0; i < trailsList.size(); i++)
					{
						if (title.equalsIgnoreCase(trailsList.get(i).getName()))
						{
							startActivity(new Intent(TrailListActivity.this, TrailDetailActivity.class).putExtra("trailId", trailsList.get(i).getId()).putExtra("trail_position", i));
							overridePendingTransition(R.anim.fadein, R.anim.fadeout);
						}
					}
				}
			});
		}
	}
}
