/*
 * Shows one trail's detail screen. onCreate finds the trail named in the launching intent among
 * the cached hike or mountain lists, loads the detail fragment into a shared container, and shows
 * ads either from the cache or from a network fetch. Bottom-bar buttons swap that container
 * between the detail/map, weather, local info and equipment fragments, and the shared Constants
 * flags isMapSelected and TRAIL_TYPE choose the icons and colours. A location client connected in
 * onResume and dropped in onPause writes current coordinates to global constants and to the detail
 * fragment's marker. Camera and gallery requests return through onActivityResult, which sends a
 * picked gallery image to a share intent.
 */
package com.quateria.app.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.quateria.app.Fragments.ActionBarFragment;
import com.quateria.app.Fragments.EquipmentFragment;
import com.quateria.app.Fragments.LocalInformationFragment;
import com.quateria.app.Fragments.TrailDetailFragment;
import com.quateria.app.Fragments.WeatherFragment;
import com.quateria.app.R;
import com.quateria.app.datacontrollers.Constants;
import com.quateria.app.datacontrollers.DataManager;
import com.quateria.app.facebook.FacebookLogin;
import com.quateria.app.justifytext.TextViewEx;
import com.quateria.app.myapplicaton.MyApplication;
import com.quateria.app.task.CompleteListener;
import com.quateria.app.task.GetAdsTask;
import com.quateria.app.wrapper.TrailsWrapper;

import com.facebook.Session;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.osmdroid.util.GeoPoint;

/**
 * This Class display Google MAP and the detail of Famous trails
 *
 */

@SuppressLint("NewApi")
@TargetApi(9)
public class TrailDetailActivity extends FragmentActivity implements View.OnClickListener,LocationListener,GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener,GoogleMap.OnMyLocationButtonClickListener {

	private RelativeLayout headingLayout, listMapLayout;
	private ImageButton headingTextView;
	private ImageButton logoImgBtn;
	private ImageButton gpsImgBtn;
	private ImageButton weatherImgBtn;
	private ImageButton mapImgBtn;
	public ImageButton mapImgLayout;
	private ImageButton equipmentLayout;
	private ImageButton weatherLayout, localInfoLayout ,searchLayout;
	private FrameLayout fragmentContainer;
	private TrailDetailFragment trailDetailFragment;
	private LinearLayout bottomBar;
	/**
	 * Id from the launching intent's "trailId" extra; setType matches it case-insensitively
	 * against the cached trail ids.
	 */
	public String trailId;
	/**
	 * Set only by setType when a cached trail's id matches trailId, and null otherwise; loadAds
	 * and captureImageInitialization both read it.
	 */
	public TrailsWrapper trailWrapper;
	public AlertDialog galleryDialog;
	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them and passes any
	 * other code to the Facebook session.
	 */
	public static final int PICK_FROM_GALLERY=1, PICK_FROM_CAMERA=2;
	private RelativeLayout cameraLayout;
	private ActionBarFragment actionBarFragment;
	/**
	 * Target file for the camera's EXTRA_OUTPUT; captureImageInitialization sets it before
	 * takePicture reads it.
	 */
	public File commentFile;
	private Dialog dialog;
	/**
	 * File path of the last gallery pick, read from the MediaStore DATA column; shareFacebook
	 * wraps it in a file URI.
	 */
	public String fbShareImagePath="";
	private FacebookLogin facebooklogin;
	private double latitude;
	private double longitude;
	private ViewPager adsPager;
	/**
	 * Created once in onResume and reused after that; it is connected in onResume and disconnected
	 * in onPause, so updates arrive only between the two.
	 */
	private LocationClient mLocationClient;
	public int trail_position;
	/**
	 * True after a weather tap and cleared by the other buttons; the map toggle checks it to
	 * reload the detail fragment instead of switching views.
	 */
	boolean IsweatherFragment=false;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which getUiComponents calls next.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Order matters: getUiComponents binds the views that setOnClickListener and setType use,
		// and setType must fill trailWrapper before loadAds looks up ads by its id.
		getUiComponents();
		setOnClickListener();
		setType();
		loadAds();
	
	
		
	}
	@Override
    public void onResume() {
        super.onResume();
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(getApplicationContext(), this, this); // here above implemented 2 listeners are passed
        }
        // connect is asynchronous; location updates are requested only later, in onConnected.
        mLocationClient.connect();
        // The banner rotation that onPause stopped starts again over the ads already shown.
        if (adsPager.getAdapter() != null) {
            MyApplication.getApplication().showads(this, ((AwesomePagerAdapter) adsPager.getAdapter()).adsList, adsPager);
        }
    }
	@Override
	public void onStart() {
		super.onStart();
		// Paired with activityStop in onStop, so analytics records this screen's start and end.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	/**
	 * inflates views from xml objects
	 *
	 */
	private void getUiComponents() {
		try {
			setContentView(R.layout.activity_trail_detail);
			// A launch with no extras bundle throws here, and the catch at the end skips all the
			// view binding below.
			trailId = getIntent().getExtras().getString("trailId");
			trail_position=getIntent().getExtras().getInt("trail_position");
			// Keeps only the last decimal digit, e.g. a position of 23 becomes 3.
			trail_position=trail_position%10;
			actionBarFragment = (ActionBarFragment) getSupportFragmentManager().findFragmentById(R.id.actionBarFragment);
			headingLayout = (RelativeLayout) actionBarFragment.getView().findViewById(R.id.headingLayout);
			headingLayout.setVisibility(View.VISIBLE);
			headingTextView = (ImageButton) actionBarFragment.getView().findViewById(R.id.headingTextView);
			gpsImgBtn = (ImageButton) actionBarFragment.getView().findViewById(R.id.gpsImgBtn);
			facebooklogin=new FacebookLogin(TrailDetailActivity.this, false);

			adsPager = (ViewPager)findViewById(R.id.adsPager);
			
			// ads are not swipeable by the user
			adsPager.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			adsPager.setPageTransformer(true, new ViewPager.PageTransformer() {
				@Override
				public void transformPage(View page, float position) {

					// transformPage runs for every visible page on each scroll step, so a freshly
					// loaded fade-in is attached each time.
					Animation fadeInAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
					page.setAnimation(fadeInAnim);
				}
			});

			gpsImgBtn.setVisibility(View.VISIBLE);
			listMapLayout = (RelativeLayout) actionBarFragment.getView().findViewById(R.id.listMapLayout);
			// The list/map switch in the shared action bar is hidden on this screen.
			listMapLayout.setVisibility(View.GONE);
			bottomBar = (LinearLayout) findViewById(R.id.bottomBar);
			logoImgBtn = (ImageButton) actionBarFragment.getView().findViewById(R.id.logoImgBtn);
			logoImgBtn.setVisibility(View.VISIBLE);
			// Raises the action bar above its sibling views, so it draws over the content.
			actionBarFragment.getView().bringToFront();
			mapImgLayout = (ImageButton) findViewById(R.id.mapImgLayout);
			weatherLayout = (ImageButton) findViewById(R.id.weatherLayout);
			localInfoLayout = (ImageButton) findViewById(R.id.localInfoLayout);
			equipmentLayout = (ImageButton) findViewById(R.id.equipmentLayout);
			searchLayout = (ImageButton) findViewById(R.id.searchLayout);
			loadDetailFragment();
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void loadAds() {

		try {

			// An empty cached list for this trail triggers a network fetch. If there is no entry,
			// or trailWrapper is null, this line throws and the outer catch leaves the ads
			// unshown.
			if (DataManager.getInstance().getAdsMap().get(trailWrapper.getId()).isEmpty()) {
			
				
				getAds();

			} else {
		
				try {
					if (DataManager.getInstance().getAdsMap().get(trailWrapper.getId()) != null && !DataManager.getInstance().getAdsMap().get(trailWrapper.getId()).isEmpty()) {

						// Fills the pager at once and makes it visible 1500 ms later through a
						// Handler on the main thread.
						Handler handler = new Handler();
						MyApplication.getApplication().showads(TrailDetailActivity.this, DataManager.getInstance().getAdsMap().get(trailWrapper.getId()), adsPager);
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								adsPager.setVisibility(View.VISIBLE);
							}
						}, 1500);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getAds() {
		try {
			// Without a network connection nothing is fetched, so only cached ads can ever show.
			if (MyApplication.isConnectingToInternet(TrailDetailActivity.this)) {
			
				// The token from MyApplication.getMd5() goes in as the outh_token query parameter.
				String parameters = "advertisement/get_advertisements?outh_token=" + MyApplication.getMd5();
				new GetAdsTask(TrailDetailActivity.this, parameters, new CompleteListener() {

					// Errors are dropped, with no message and no retry.
					@Override
					public void onRemoteErrorOccur(Object error) {
					}

					@Override
					public void onRemoteCallComplete(Object result) {

						try {
							// The result object is not read; the ads come from DataManager's map
							// under this trail's id, as in loadAds.
							if (!DataManager.getInstance().getAdsMap().get(trailWrapper.getId()).isEmpty()) {

								MyApplication.getApplication().showads(TrailDetailActivity.this,
										DataManager.getInstance().getAdsMap().get(trailWrapper.getId()), adsPager);

								Handler handler = new Handler();
								handler.postDelayed(new Runnable() {

									@Override
									public void run() {
										adsPager.setVisibility(View.VISIBLE);
									}
								}, 1500);

							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).execute();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	private void setType()
	{
		try{
			// Reads the same "trailId" value that getUiComponents took from the extras bundle.
			trailId = getIntent().getStringExtra("trailId");
			ArrayList<TrailsWrapper> trailList=new ArrayList<TrailsWrapper>();
			// Four branches pick the list: the favourite map or the full map, then the HIKE key
			// or, for any other TRAIL_TYPE, the MOUNTAIN key. Each branch does a case-insensitive
			// linear search and keeps the first match.
			if(!Constants.isFavoriteSelected)
			{
			if(Constants.TRAIL_TYPE.equalsIgnoreCase(Constants.HIKE))
			{
			trailList = DataManager.getInstance().getTrailListMap().get(Constants.HIKE);
			// A missing list leaves trailWrapper null.
			if(trailList!=null){
			for (int i = 0; i < trailList.size(); i++) {
				if (trailId.equalsIgnoreCase(trailList.get(i).getId())) {
					this.trailWrapper = trailList.get(i);
					break;
				}
			}
			}
			}
			else
			{
				trailList = DataManager.getInstance().getTrailListMap().get(Constants.MOUNTAIN);
				if(trailList!=null){
				for (int i = 0; i < trailList.size(); i++) {
					if (trailId.equalsIgnoreCase(trailList.get(i).getId())) {
						this.trailWrapper = trailList.get(i);
						break;
					}
				}
				}
			}
			}
			else
			{
				if(Constants.TRAIL_TYPE.equalsIgnoreCase(Constants.HIKE))
				{
				trailList = DataManager.getInstance().getFavoriteTrailListMap().get(Constants.HIKE);
				if(trailList!=null){
				for (int i = 0; i < trailList.size(); i++) {
					if (trailId.equalsIgnoreCase(trailList.get(i).getId())) {
						this.trailWrapper = trailList.get(i);
						break;
					}
				}
				}
				}
				else
				{
					trailList = DataManager.getInstance().getFavoriteTrailListMap().get(Constants.MOUNTAIN);
					if(trailList!=null){
					for (int i = 0; i < trailList.size(); i++) {
						if (trailId.equalsIgnoreCase(trailList.get(i).getId())) {
							this.trailWrapper = trailList.get(i);
							break;
						}
					}
					}
				}
				
			}
		// Every entry to this screen starts in detail mode rather than map mode.
		Constants.isMapSelected=false;
		
		// A TRAIL_TYPE matching neither constant keeps the layout's default bar background and
		// equipment icon.
		if(Constants.TRAIL_TYPE.equalsIgnoreCase(Constants.HIKE))
		{
			bottomBar.setBackgroundResource(R.drawable.tab_bar_blue_);	
			equipmentLayout.setImageResource(R.drawable.equipment_iconn);
		}
		else if (Constants.TRAIL_TYPE.equalsIgnoreCase(Constants.MOUNTAIN))
		{
			bottomBar.setBackgroundResource(R.drawable.tab_bar_green);	
			equipmentLayout.setImageResource(R.drawable.equipment_icon);
		}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Override device home key event
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On Home key down this calls the base onPause and consumes the event; every other key
		// gets the default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_HOME:
				System.out.println("onpause");
				super.onPause();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * load trail detail fragmnet
	 */
	public void loadDetailFragment() {
		try {
			fragmentContainer = (FrameLayout) findViewById(R.id.fragmentContainer);
			FragmentManager fm = getSupportFragmentManager();
			// Clears any view still in the container before the replace. That includes the view
			// added through the platform fragment manager in loadWeatherFragment, which a
			// support-manager replace does not track or remove.
			fragmentContainer.removeAllViews();
			FragmentTransaction transaction = fm.beginTransaction();
			 // A new instance each time, so the field always points at the latest detail fragment
			 // and any view state in the old one is dropped.
			 trailDetailFragment = new TrailDetailFragment();
			transaction.replace(R.id.fragmentContainer, trailDetailFragment);
			// The commit runs asynchronously, so isVisible on the new fragment stays false until
			// the transaction has run.
			transaction.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * load weather fragment
	 */
	private void loadWeatherFragment() {
		// Uses the platform fragment manager rather than the support one, and unlike the other
		// loaders it does not clear the container first.
		android.app.FragmentManager fm = getFragmentManager();
		android.app.FragmentTransaction transaction = fm.beginTransaction();
		WeatherFragment weatherFragment = new WeatherFragment();
		transaction.replace(R.id.fragmentContainer, weatherFragment);
		transaction.commit();
	}
	private void loadLocalInfoFragment() {
		FragmentManager fm = getSupportFragmentManager();
		// As in loadDetailFragment: the platform weather fragment's view goes first.
		fragmentContainer.removeAllViews();
		FragmentTransaction transaction = fm.beginTransaction();
		LocalInformationFragment localInfoFragment = new LocalInformationFragment();
		transaction.replace(R.id.fragmentContainer, localInfoFragment);
		
		transaction.commit();
	}
	private void loadEquipment() {
		FragmentManager fm = getSupportFragmentManager();
		// As in loadDetailFragment: the platform weather fragment's view goes first.
		fragmentContainer.removeAllViews();
		FragmentTransaction transaction = fm.beginTransaction();
		EquipmentFragment equipmentFragment = new EquipmentFragment();
		transaction.replace(R.id.fragmentContainer, equipmentFragment);
		transaction.commit();
	}
	/**
	 * sets on click listeners
	 */
	private void setOnClickListener() {
		try {
			headingLayout.setOnClickListener(this);

			searchLayout.setOnClickListener(this);
			mapImgLayout.setOnClickListener(this);
			weatherLayout.setOnClickListener(this);
			localInfoLayout.setOnClickListener(this);
			equipmentLayout.setOnClickListener(this);
			headingTextView.setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * prepare the output file and open camera
	 */
	public void captureImageInitialization() {
		// Photos go under the first SECONDARY_STORAGE path (the variable may list several,
		// colon-separated) when that variable is set, otherwise under /sdcard. Each trail has its
		// own folder named after the trail, and files are named <current millis>.jpg.
		try {
			String state = Environment.getExternalStorageState();
			String extStore = System.getenv("SECONDARY_STORAGE");
			if (!TextUtils.isEmpty(extStore)) {
				// Keeps the first colon-separated entry, e.g. "/storage/a:/storage/b" becomes
				// "/storage/a".
				extStore = extStore.split(":")[0];
				File direct = new File(extStore+ "/Trail Guide/" +trailWrapper.getName());

				if (!direct.exists()) {
					// mkdirs also creates the missing "Trail Guide" parent.
					direct.mkdirs();
				}
				
				commentFile = new File(extStore+ "/Trail Guide/" +trailWrapper.getName(),System.currentTimeMillis()+ ".jpg");
				
			} else {
				File direct = new File("/sdcard/Trail Guide/" + trailWrapper.getName());
				if (!direct.exists()) {
				    direct.mkdirs();
				}
				commentFile = new File("/sdcard/Trail Guide/" + trailWrapper.getName(),System.currentTimeMillis()+ ".jpg");
			}
			// Both branches have set commentFile by this point, and takePicture needs it.
			takePicture();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/*
	 * open camera
	 */
	private void takePicture() {
		try {
			Uri mImageCaptureUri;
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the full image to commentFile, and the result returns to
			// onActivityResult under PICK_FROM_CAMERA. If no camera app can take the intent, the
			// request is dropped without a message.
			try {
				String state = Environment.getExternalStorageState();
				
				mImageCaptureUri = Uri.fromFile(commentFile);
				intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
				intent.putExtra("return-data", true);
				startActivityForResult(intent, PICK_FROM_CAMERA);
			} catch (ActivityNotFoundException e) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * Open Gallery to choose picture
	 */
	public void openGallery() {
		try {
			// ACTION_PICK with an image MIME type lets a gallery app return a content URI under
			// PICK_FROM_GALLERY.
			Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
			photoPickerIntent.setType("image/*");
			startActivityForResult(photoPickerIntent, PICK_FROM_GALLERY);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies in 1 KB chunks until read returns -1. Neither stream is closed here; the caller owns
	 * both. A read or write failure is printed and thrown on to the caller.
	 */
	public static void copyStream(InputStream input, OutputStream output)throws IOException {
		try {
			byte[] buffer = new byte[1024];
			int bytesRead;
			// For example, a 2500-byte stream is written as chunks of 1024, 1024 and 452 bytes.
			while ((bytesRead = input.read(buffer)) != -1) {
				output.write(buffer, 0, bytesRead);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
		
			System.out.println("token>>activity result");
			// Both pick cases branch only on requestCode; the gallery case also needs a non-null
			// data intent.
			switch (requestCode) {
			case PICK_FROM_GALLERY:
				if (data != null) {
					try {

						Uri selectedImage = data.getData();
						String[] filePathColumn = { MediaStore.Images.Media.DATA };
						// Resolves the returned content URI to a file path through the MediaStore
						// DATA column; the finally block closes the cursor even if the read fails.
						Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
						try {
							cursor.moveToFirst();
							int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
							fbShareImagePath = cursor.getString(columnIndex);
						} finally {
							cursor.close();
						}

						System.out.println("fbShareImagePath>>" + fbShareImagePath);
						
						// Without a connection the user sees a message, and this returns before
						// super.onActivityResult is reached.
						if (!MyApplication.isConnectingToInternet(TrailDetailActivity.this)) {
							MyApplication.ShowMassage(this, "Please connect to working Internet connection!");
							return;
						}
						shareFacebook();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				break;

			case PICK_FROM_CAMERA:
				// Makes the new photo known to the media index: before KitKat with a media-mounted
				// broadcast over external storage, and from KitKat on through
				// MyApplication.RestartMediaStore.
				if(Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT){
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,Uri.parse("file://"+ Environment.getExternalStorageDirectory())));
				}
				else{
					MyApplication.RestartMediaStore(TrailDetailActivity.this);
				}
				
				break;
			default:
				// Any other code is handed to the active Facebook session. With no active session
				// the call throws into the outer catch, and super is skipped.
				Session.getActiveSession().onActivityResult(this, requestCode, resultCode,data);
				break;
			}
			// Passing the result on lets fragments that started a request receive their results
			// too.
			super.onActivityResult(requestCode, resultCode, data);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void shareFacebook() {

		PackageManager pm = getPackageManager();
		ArrayList<Uri> uris = new ArrayList<Uri>();
		// One file URI goes into a send-multiple intent, typed image/png whatever format the
		// picked file has.
		uris.add(Uri.fromFile(new File(fbShareImagePath)));
		Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE);
		share.setType("image/png");
		share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		boolean isfaceBookInstalled = false;
		// Lists the activities that accept this share and looks for a package name containing the
		// Facebook app id.
		List<ResolveInfo> resInfo = pm.queryIntentActivities(share, 0);
		for (int i = 0; i < resInfo.size(); i++) {
			ResolveInfo ri = resInfo.get(i);
			String packageName = ri.activityInfo.packageName;
			if (packageName.contains("com.facebook.katana")) {
				share.setPackage(packageName);
				// One chooser is started, for the first matching activity.
				startActivity(Intent.createChooser(share, "Share Image"));
				isfaceBookInstalled = true;
				break;
			}
		}

		// With no match, opens the store listing for that package, and falls back to the web
		// listing when no app handles market URIs.
		if (!isfaceBookInstalled) {
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.facebook.katana")));
			} catch (android.content.ActivityNotFoundException anfe) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.facebook.katana")));
			}

		}
	}
	
	public void offlineDetailDialog() {
		try {
			try {
				// A full-screen Theme dialog with a transparent window background, so only the
				// layout's own backgrounds show.
				dialog = new Dialog(TrailDetailActivity.this, android.R.style.Theme);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.pop_up_offline_detail);
				getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				final RelativeLayout mainContainer = (RelativeLayout) dialog.findViewById(R.id.mainContainer);
				
				final ImageButton closeImgBtn = (ImageButton) dialog.findViewById(R.id.closeImgBtn);
				closeImgBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						
					}
				});

				RelativeLayout backgroundLayout  = (RelativeLayout) dialog.findViewById(R.id.backgroundLayout);
				// Hike trails get one background and every other trail type gets the other.
				if(Constants.TRAIL_TYPE.equalsIgnoreCase(Constants.HIKE))
				{
					backgroundLayout.setBackgroundResource(R.drawable.papa);
				}else
				{
					backgroundLayout.setBackgroundResource(R.drawable.green);
				}
				backgroundLayout.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.margin_average));
				
				final Animation fadeInAnim = AnimationUtils.loadAnimation(this, R.anim.fadein);
				final Button okImgBtn = (Button) dialog.findViewById(R.id.okImgBtn);
				Button dntShowMsgAgainImgBtn = (Button) dialog.findViewById(R.id.dntShowMsgAgainImgBtn);
				dntShowMsgAgainImgBtn.setOnClickListener(new View.OnClickListener() {
					

					@Override
					public void onClick(View arg0) {
						// Calls MyApplication.saveOfflineDetailDialog before dismissing; the map
						// toggle shows this dialog only while getIsOfflineDetailDialogShown
						// returns false.
						MyApplication.saveOfflineDetailDialog();
						dialog.dismiss();
						
					}
				});
				TextViewEx detailText = (TextViewEx) dialog.findViewById(R.id.noTrailsText);
				// Lets text longer than the view scroll inside it.
				detailText.setMovementMethod(new ScrollingMovementMethod());
				detailText.setText("To create an offline map of this trail\n\n1. Zoom to your preferred level & scroll along the entire trail on either or both map or satellite mode.\n\n2. Add the trail to favourites.");
				detailText.setGravity(Gravity.CENTER_VERTICAL);
				// The content container fades in when the dialog opens.
				mainContainer.startAnimation(fadeInAnim);
				okImgBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// OK fades the content out and dismisses only in onAnimationEnd, so the
						// fade plays in full; the close button dismisses at once.
						Animation fadeOutAnim = AnimationUtils.loadAnimation(TrailDetailActivity.this, R.anim.fadeout);
						mainContainer.startAnimation(fadeOutAnim);
						fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {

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
	
	
	@Override
	public void onClick(View v) {
		
		try {
			// Weather, equipment and local info first set the map button icon from isMapSelected
			// (trail_icon when true, details_icon when false) and then replace the container. Only
			// weather sets IsweatherFragment.
			if (v == weatherLayout) {
				
				
				if(Constants.isMapSelected)
					mapImgLayout.setImageResource(R.drawable.trail_icon);
				else
					mapImgLayout.setImageResource(R.drawable.details_icon);
				IsweatherFragment=true;
				loadWeatherFragment();
			} else if (v == searchLayout) {
				IsweatherFragment=false;
					// Search just closes this screen and returns to the activity below it.
					this.finish();
			}else if(v == equipmentLayout){
				IsweatherFragment=false;
				
				if(Constants.isMapSelected)
					mapImgLayout.setImageResource(R.drawable.trail_icon);
				else
					mapImgLayout.setImageResource(R.drawable.details_icon);

				loadEquipment();
			}else if(v == localInfoLayout){
				IsweatherFragment=false;
				
				if(Constants.isMapSelected)
					mapImgLayout.setImageResource(R.drawable.trail_icon);
				else
					mapImgLayout.setImageResource(R.drawable.details_icon);
				
				loadLocalInfoFragment();
			}else if (v == mapImgLayout) {

				
				
				// Sets a provisional icon from the old flag value; the branches below may
				// overwrite it.
				if(Constants.isMapSelected)
					mapImgLayout.setImageResource(R.drawable.details_icon);
				else
					mapImgLayout.setImageResource(R.drawable.trail_icon);
			
				// When equipment or local info has replaced the detail fragment, it is no longer
				// visible. The tap then only reloads it and leaves isMapSelected unchanged.
				if(trailDetailFragment.isVisible())
				{
				// Trace: in detail view with isMapSelected false, a tap flips the flag to true and
				// takes the last branch, which shows the map. A second tap flips it back to false
				// and shows the details again.
				Constants.isMapSelected = !Constants.isMapSelected;
				if (!Constants.isMapSelected && !IsweatherFragment) {
					mapImgLayout.setImageResource(R.drawable.trail_icon);
					trailDetailFragment.showDetailContainer();
					
					 
				}
				else if(IsweatherFragment)
				{
					// After a weather tap the flag was just flipped, so it is forced back to false
					// and a fresh detail fragment loads in detail mode.
					mapImgLayout.setImageResource(R.drawable.trail_icon);
					Constants.isMapSelected=false;
					loadDetailFragment();
					mapImgLayout.setImageResource(R.drawable.trail_icon);
					IsweatherFragment=false;
				}
				
				else {
					// Posts the offline-map tip 1000 ms later; the saved choice is checked when
					// the post runs, not when it is posted.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							if (!MyApplication.getIsOfflineDetailDialogShown()) {
								offlineDetailDialog();
							}
						}
					}, 1000);
					mapImgLayout.setImageResource(R.drawable.details_icon);
					trailDetailFragment.showMapContainer();
				
				}
				}
				else
				{
					loadDetailFragment();
				}
			}
			// Checked separately after the chain above. If TrailListActivity.activity is null, the
			// call throws into the catch below, so neither the cache reset nor the MainActivity
			// start happens.
			if(v == headingTextView){
				IsweatherFragment=false;
				// Finishes the list activity through its static reference and starts MainActivity,
				// so the user lands on the main screen with no list left behind, and drops the
				// cached trail list as the action bar's logo does.
				TrailListActivity.activity.finish();
				DataManager.getInstance().setTrailListMap(new HashMap<>());
				startActivity(new Intent(this, MainActivity.class));
				 overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				 finish();
			}
		}
			 catch (Exception e) {
			e.printStackTrace();
		}

	}
	@Override
	public void onLocationChanged(Location location) {
			
try{
		System.out.println("location>>>>"+location.getLatitude()+"---"+location.getLongitude());
		// The global coordinates change on every fix, even before the detail fragment has a
		// marker.
		Constants.CURRENT_LATITUDE=location.getLatitude();
		Constants.CURRENT_LONGITUDE=location.getLongitude();
		// The map parts update only after the fragment has created locationMarker, and then on the
		// UI thread. Both the GeoPoint view, through updateLoc, and the marker's LatLng position
		// are moved.
		if(trailDetailFragment.locationMarker!=null)
		{
			this.runOnUiThread(new Runnable() {
			public void run() {
				trailDetailFragment.updateLoc(new GeoPoint(Constants.CURRENT_LATITUDE, Constants.CURRENT_LONGITUDE));
				System.err.println("update detail>>>"+Constants.CURRENT_LATITUDE+">>"+Constants.CURRENT_LONGITUDE);
				trailDetailFragment.locationMarker.setPosition(new LatLng(Constants.CURRENT_LATITUDE, Constants.CURRENT_LONGITUDE));
			}
			});

		}
		
}catch(Exception e)
{
	e.printStackTrace();
}
			
	}
	
	@Override
	public boolean onMyLocationButtonClick() {
		// Returning false lets the map run its default my-location handling.
		return false;
	}
	
	/**
	 * A failed connection is ignored, so no location fixes arrive on this visit.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult arg0) {
		
	}
	@Override
	protected void onPause() {
		
		super.onPause();
		// Stops the ad rotation that onResume restarts.
		MyApplication.getApplication().stopads();
		if (mLocationClient != null) {
			// Disconnecting ends the updates requested in onConnected.
			mLocationClient.disconnect();
		}
	}
	@Override
	public void onConnected(Bundle arg0) {
		// Runs once connect from onResume succeeds. MyApplication.REQUEST supplies the request
		// settings, and the fixes arrive in onLocationChanged.
		mLocationClient.requestLocationUpdates(MyApplication.REQUEST, this);
		
	}
	@Override
	public void onDisconnected() {
		
	}
	
}
