/*
 * Runs the home screen, where the user picks a trail type (hike or mountain) and then searches
 * trails by text or opens the nearest or favourite trail lists in TrailListActivity. onCreate
 * builds the views, registers for push messages when no device id is stored, loads banner ads over
 * the network, wires the click handlers and paints the type colours. The chosen type lives in the
 * static Constants.TRAIL_TYPE; every navigation path checks it first, and setType reads it to pick
 * backgrounds. A LocationClient is connected in onResume and disconnected in onPause, and it
 * writes each new fix into the static Constants coordinates.
 */
package com.quateria.app.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.PageTransformer;
import android.support.v4.view.ViewPager.SimpleOnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient.ConnectionCallbacks;
import com.google.android.gms.common.GooglePlayServicesClient.OnConnectionFailedListener;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.GoogleMap.OnMyLocationButtonClickListener;
import com.quateria.app.Fragments.ActionBarFragment;
import com.quateria.app.R;
import com.quateria.app.datacontrollers.Constants;
import com.quateria.app.datacontrollers.DataManager;
import com.quateria.app.myapplicaton.MyApplication;
import com.quateria.app.task.CompleteListener;
import com.quateria.app.task.GetAdsTask;

import java.util.ArrayList;

/**
 * The activity is its own click, location-update and Play services connection listener, so the
 * same instance is handed to the buttons and to the LocationClient.
 */
public class MainActivity extends FragmentActivity implements OnClickListener,LocationListener,ConnectionCallbacks, OnConnectionFailedListener,OnMyLocationButtonClickListener{

	private ImageButton hikeImgBtn,mountainImgBtn,searchImgBtn,menuImgBtn,logoImgBtn,gpsImgBtn;
	private EditText trailSearchEdt;
	private ViewPager adsPager;
	/**
	 * headingLayout and listMapLayout come from the action bar fragment's view; the other layouts
	 * come from this activity's layout.
	 */
	private RelativeLayout adsPagerLayout,favouriteTrailsLayout,nearestTrailLayout,searchLayout,headingLayout,listMapLayout;
	private ArrayList<String> adsList;

	private AwesomePagerAdapter pagerAdapter;
	private PageListener pageListener;
	private Dialog dialog;
	private int pagerIndex;
	private ImageView mainImgViw;
	/**
	 * Updated by PageListener whenever the ads pager settles on a page, and shown when the pager
	 * is clicked.
	 */
	private int currentpagerPosition=0;
	private ActionBarFragment actionBarFragment;
	private LocationManager locationManager;
	private static final int MY_PERMISSION_ACCESS_COURSE_LOCATION = 55;
	private static final int MY_PERMISSION_ACCESS_FINE_LOCATION = 56;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Created first, because getUiComponents registers it on the ads pager.
		pageListener = new PageListener();
		// Must run before getAds, setOnClickListener and setType, because they all use the view
		// fields assigned here.
		getUiComponents();
		// Push registration is attempted only while MyApplication reports no stored device id.
		if(TextUtils.isEmpty(MyApplication.myDeviceId())){
			GCMSetup();
		}
		getAds();
		setOnClickListener();
		// Constants.TRAIL_TYPE is static, so a type chosen earlier in the process colours the
		// buttons as soon as the screen is built.
		setType();
	}

	@Override
	protected void onResume() {
		// Clears the search box every time the screen comes back into view, for example on
		// returning from the trail list.
		trailSearchEdt.setText("");
		// The client is created once and reused; connect here is paired with disconnect in
		// onPause, and onConnected then starts location updates.
		if (mLocationClient == null) {
			mLocationClient = new LocationClient(getApplicationContext(), this, this);
		}
		mLocationClient.connect();
		// The banner rotation that onPause stopped starts again over the ads already shown.
		if (adsPager.getAdapter() != null) {
			// The cast expects the adapter installed on the pager to be an AwesomePagerAdapter.
			MyApplication.getApplication().showads(this, ((AwesomePagerAdapter) adsPager.getAdapter()).adsList, adsPager);
		}
		super.onResume(); 
	}

	@Override
	public void onStart() {
		super.onStart();
		// Analytics start and stop are paired with onStop, so a session covers the time the
		// activity is visible.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	

	/**
	 * Set the GCM registration for Push Notification
	 */
	private void GCMSetup(){
		final String SENDER_ID = "YOUR_GCM_SENDER_ID";
		// checkDevice and checkManifest throw if the device or manifest cannot support GCM, before
		// any registration is attempted.
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		String regId = GCMRegistrar.getRegistrationId(this);
		System.out.println("The register id is >>>>"+regId);	
		// An empty id means the device is not registered yet, so register is called with the
		// sender id; the resulting id is not returned to this method.
		if(regId.equalsIgnoreCase("")){
			GCMRegistrar.register(this, SENDER_ID);
		}
	}

	private void getUiComponents(){
		try{
			setContentView(R.layout.activity_main1);
			mainImgViw = (ImageView)findViewById(R.id.mainImgViw);
			Handler h = new Handler();
			// One second after setup, the main image URL is read from the DataManager screen
			// wrapper and passed to the app's image loader with its main-image display options.
			h.postDelayed(new Runnable() {
				@Override
				public void run() {
					MyApplication.getApplication().loader.displayImage(DataManager.getInstance().getScreenWrapper().getMain_screen(), mainImgViw, MyApplication.main_image_option);								
				}
			},1000);
			adsPagerLayout = (RelativeLayout)findViewById(R.id.adsPagerLayout);
			hikeImgBtn = (ImageButton)findViewById(R.id.hikeImgBtn);
			mountainImgBtn = (ImageButton)findViewById(R.id.mountainImgBtn);
			trailSearchEdt = (EditText)findViewById(R.id.trailSearchEdt);
			favouriteTrailsLayout = (RelativeLayout)findViewById(R.id.favouriteTrailsLayout);
			nearestTrailLayout = (RelativeLayout)findViewById(R.id.nearestTrailLayout);
			searchLayout = (RelativeLayout)findViewById(R.id.searchLayout);
			actionBarFragment = (ActionBarFragment)getSupportFragmentManager().findFragmentById(R.id.actionBarFragment);

			// These views are found inside the action bar fragment's own view; this screen shows
			// the heading and hides the list/map toggle.
			headingLayout = (RelativeLayout)actionBarFragment.getView().findViewById(R.id.headingLayout);
			headingLayout.setVisibility(View.VISIBLE);
			listMapLayout = (RelativeLayout)actionBarFragment.getView().findViewById(R.id.listMapLayout);
			listMapLayout.setVisibility(View.GONE);

			searchImgBtn = (ImageButton)findViewById(R.id.searchImgBtn);
			adsPager = (ViewPager)findViewById(R.id.adsPager);
			menuImgBtn = (ImageButton)actionBarFragment.getView().findViewById(R.id.menuImgBtn);
			logoImgBtn = (ImageButton)actionBarFragment.getView().findViewById(R.id.logoImgBtn);
			logoImgBtn.setImageResource(R.drawable.menuicon_square);
			menuImgBtn.setVisibility(View.VISIBLE);
			logoImgBtn.setVisibility(View.VISIBLE);
			// Swallow touches so the ads pager cannot be swiped by hand
			adsPager.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});

			logoImgBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					
				}
			});
			// transformPage runs for each page on every scroll step, and each call attaches a
			// freshly loaded fade-in animation to that page's view.
			adsPager.setPageTransformer(true,new PageTransformer() {

				@Override
				public void transformPage(View view, float position) {
					Animation fadeInAnim = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fadein);
					view.setAnimation(fadeInAnim);
				}
			});
			
			MyApplication.getApplication().hideSoftKeyBoard(this);
			locationManager = (LocationManager)getSystemService(LOCATION_SERVICE);
			trailSearchEdt.setOnEditorActionListener(new OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					// Only the keyboard's search action acts, and it needs a trail type first;
					// returning true consumes every editor action, including other ones.
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						if(TextUtils.isEmpty(Constants.TRAIL_TYPE)){
							Toast.makeText(MainActivity.this,"Please select the trail type", Toast.LENGTH_SHORT).show();
						}else{
							getTrails();
						}
					}
					return true;
				}
			});
			
			adsPager.setOnPageChangeListener(pageListener);
			adsPager.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					MyApplication.ShowMassage(MainActivity.this, "current pager position is "+currentpagerPosition);
				}
			});


		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	public void getAds(){
		try {
			// Without a connection the user gets a message and no request is made.
			if (!MyApplication.isConnectingToInternet(MainActivity.this))
				MyApplication.ShowMassage(MainActivity.this, "Please connect to working Internet connection!");
			else{
				// The token from MyApplication.getMd5 is sent as the query parameter spelled
				// outh_token.
				String parameters = "advertisement/get_advertisements?outh_token="+MyApplication.getMd5();
				GetAdsTask getAdsTask = new GetAdsTask(this,parameters,new CompleteListener() {

					@Override
					public void onRemoteErrorOccur(Object data) {

					}

					@Override
					public void onRemoteCallComplete(Object data) {
						// The ads are read from the DataManager singleton, not from data; when
						// that list is empty the pager is not filled or shown.
						if(!DataManager.getInstance().getAdsMainList().isEmpty()){
							MyApplication.getApplication().showads(MainActivity.this,DataManager.getInstance().getAdsMainList(), adsPager);
							final Handler h=new Handler();
							// The pager becomes visible 1.5 seconds after showads has been handed
							// the list.
							h.postDelayed(new Runnable() {
								@Override
								public void run() {
									adsPager.setVisibility(View.VISIBLE);
								}
							},1500);

						}
					}
				});
				getAdsTask.execute();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void gpsDialog(){
		try{
			// A full-screen themed dialog with a transparent window background, so only the
			// inflated layout shows.
			dialog = new Dialog(this,android.R.style.Theme);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.pop_up_gps);
			getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			final RelativeLayout mainContainer = (RelativeLayout)dialog.findViewById(R.id.mainContainer);
			RelativeLayout backgroundLayout = (RelativeLayout)dialog.findViewById(R.id.backgroundLayout);
			// The background follows the type just chosen in onClick: HIKE gives the papa
			// drawable, and MOUNTAIN (any other value) gives green.
			if(Constants.TRAIL_TYPE.equalsIgnoreCase(Constants.HIKE)){
				backgroundLayout.setBackgroundResource(R.drawable.papa);
			}else{
				backgroundLayout.setBackgroundResource(R.drawable.green);	
			}

			backgroundLayout.setPadding(0, 0, 0, (int) getResources().getDimension(
					R.dimen.margin_average));

			Animation  fadeInAnim = AnimationUtils.loadAnimation(this, R.anim.fadein);
			Button  yesBtn = (Button)dialog.findViewById(R.id.yesbtn);
			Button nobtn = (Button)dialog.findViewById(R.id.nobtn);

			mainContainer.startAnimation(fadeInAnim);
			// Yes closes the dialog at once and opens the system location settings so the user can
			// turn GPS on.
			yesBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Intent gpsOptionsIntent = new Intent( android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivity(gpsOptionsIntent);

				}
			});
			nobtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// No fades the container out and dismisses only in onAnimationEnd, so the
					// dialog stays up until the fade has finished.
					final Animation fadeOutAnim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.fadeout);
					mainContainer.startAnimation(fadeOutAnim);
					fadeOutAnim.setAnimationListener(new AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {

						}
						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							dialog.dismiss();
						}
					});
				}
			});
			dialog.show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * All of these views route to this activity's onClick, which tells them apart by identity.
	 */
	private void setOnClickListener(){
		try{
			hikeImgBtn.setOnClickListener(this);
			mountainImgBtn.setOnClickListener(this);
			trailSearchEdt.setOnClickListener(this);
			favouriteTrailsLayout.setOnClickListener(this);
			nearestTrailLayout.setOnClickListener(this);
			searchImgBtn.setOnClickListener(this);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Three cases: HIKE paints blue with the hiker icon highlighted, MOUNTAIN paints green with
	 * the biker icon highlighted, and any other value, including empty, leaves everything gray.
	 */
	private void setType(){
		try{
			if(Constants.TRAIL_TYPE.equalsIgnoreCase(Constants.HIKE)){
				nearestTrailLayout.setBackgroundResource(R.drawable.btn_nearest_blue);
				favouriteTrailsLayout.setBackgroundResource(R.drawable.btn_nearest_blue);
				searchLayout.setBackgroundResource(R.drawable.nearestblue_trail);
				hikeImgBtn.setBackgroundResource(R.drawable.hikerblue_icon);
				mountainImgBtn.setBackgroundResource(R.drawable.bikergray_icon);
			}else if(Constants.TRAIL_TYPE.equalsIgnoreCase(Constants.MOUNTAIN)){
				nearestTrailLayout.setBackgroundResource(R.drawable.btn_nearest_green);
				favouriteTrailsLayout.setBackgroundResource(R.drawable.btn_nearest_green);
				searchLayout.setBackgroundResource(R.drawable.nearestgreen_trail);
				hikeImgBtn.setBackgroundResource(R.drawable.hikergray_icon);
				mountainImgBtn.setBackgroundResource(R.drawable.bikergreen_icon);
			}else{
				nearestTrailLayout.setBackgroundResource(R.drawable.nearestgray_trail);
				favouriteTrailsLayout.setBackgroundResource(R.drawable.nearestgray_trail);
				searchLayout.setBackgroundResource(R.drawable.nearestgray_trail);
				hikeImgBtn.setBackgroundResource(R.drawable.hikergray_icon);
				mountainImgBtn.setBackgroundResource(R.drawable.bikergray_icon);

			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) {
		// Views are compared by reference against the stored fields, not by id.
		if(v == searchImgBtn){
			getTrails();
		}else if(v == hikeImgBtn){
			// The GPS prompt appears only on the first choice, while the type is still empty and
			// the GPS provider is off. For example, tapping hike with GPS off sets HIKE, paints
			// blue and shows the dialog; a later tap on mountain only paints green.
			if(TextUtils.isEmpty(Constants.TRAIL_TYPE)){
				if(!locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ){
					Constants.TRAIL_TYPE = Constants.HIKE;
					setType();
					gpsDialog();
				}else{
					Constants.TRAIL_TYPE = Constants.HIKE;
					setType();
				}
			}else{
				Constants.TRAIL_TYPE = Constants.HIKE;
				setType();
			}
		}else if(v == mountainImgBtn){
			if(TextUtils.isEmpty(Constants.TRAIL_TYPE)){

				if(!locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ){
					Constants.TRAIL_TYPE = Constants.MOUNTAIN;
					setType();
					gpsDialog();
				}else{
					Constants.TRAIL_TYPE = Constants.MOUNTAIN;
					setType();
				}
			}else{
				Constants.TRAIL_TYPE = Constants.MOUNTAIN;
				setType();
			}
		}else if(v == trailSearchEdt){
			// Tapping the box clears both the hint and any text and shows the cursor.
			trailSearchEdt.setHint("");
			trailSearchEdt.setText("");
			trailSearchEdt.setCursorVisible(true);
		}else if(v == favouriteTrailsLayout){
			Intent intent = new Intent(this,TrailListActivity.class);
			// The flag is passed as the string "true" or "false", not as a boolean extra.
			intent.putExtra("is_favorite_selected", "true");
			MyApplication.getApplication().hideSoftKeyBoard(this);
			// The intent is built first but started only when a type is set; otherwise a toast
			// asks for one.
			if(TextUtils.isEmpty(Constants.TRAIL_TYPE)){
				Toast.makeText(MainActivity.this,"Please select the trail type", Toast.LENGTH_SHORT).show();
			}else{
				startActivity(intent);
				overridePendingTransition(R.anim.fadein, R.anim.fadeout);
			}
		}else if(v == nearestTrailLayout){
			Intent intent = new Intent(this,TrailListActivity.class);
			intent.putExtra("is_favorite_selected", "false");
			MyApplication.getApplication().hideSoftKeyBoard(this);
			if(TextUtils.isEmpty(Constants.TRAIL_TYPE)){
				Toast.makeText(MainActivity.this,"Please select the trail type", Toast.LENGTH_SHORT).show();
			}else{
				startActivity(intent);
				overridePendingTransition(R.anim.fadein, R.anim.fadeout);
			}
		}
	}
	/**
	 * Needs a trail type and non-empty search text, in that order. Empty text sets an "Empty"
	 * error on the box; otherwise TrailListActivity starts with a search_value extra and no
	 * is_favorite_selected extra.
	 */
	private void getTrails(){
		MyApplication.getApplication().hideSoftKeyBoard(this);
		if(TextUtils.isEmpty(Constants.TRAIL_TYPE)){
			Toast.makeText(MainActivity.this,"Please select the trail type", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(trailSearchEdt.getText().toString())){
			trailSearchEdt.setError("Empty");
		}else{
			MyApplication.getApplication().hideSoftKeyBoard(this);
			Intent intent = new Intent(this,TrailListActivity.class);
			intent.putExtra("search_value", trailSearchEdt.getText().toString());
			startActivity(intent);
			overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		}

	}
	/**
	 * Created lazily in onResume and kept across pause and resume.
	 */
	private LocationClient mLocationClient;
	@Override
	public void onLocationChanged(Location location) { 
		try{
			// The latest fix overwrites the static Constants coordinates; an exception here, such
			// as from a null location, is printed and the previous values stay.
			System.out.println("location>>>>"+location.getLatitude()+"---"+location.getLongitude());
			Constants.CURRENT_LATITUDE = location.getLatitude();
			Constants.CURRENT_LONGITUDE = location.getLongitude();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public boolean onMyLocationButtonClick() {
		// Returning false leaves the map's default handling of the my-location button in place.
		return false;
	}

	@Override
	public void onConnectionFailed(ConnectionResult arg0) {

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the ad rotation while the screen is hidden; onResume restarts it over the current
		// adapter's list.
		MyApplication.getApplication().stopads();

		if (mLocationClient != null) {
			mLocationClient.disconnect();
		}
	}

	@Override
	public void onConnected(Bundle dataBundle) {
		// Uses the shared MyApplication.REQUEST settings, and passes this activity as listener, so
		// updates arrive in onLocationChanged.
		mLocationClient.requestLocationUpdates(MyApplication.REQUEST, this);
	}

	@Override
	public void onDisconnected() {

	}

	/**
	 * Records only the index of the selected ad page, for the pager's click message.
	 */
	private class PageListener extends SimpleOnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			Log.d("", "page selected " + position);
			currentpagerPosition = position;
		}
	}
}
