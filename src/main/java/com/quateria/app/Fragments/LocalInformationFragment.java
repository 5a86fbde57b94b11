/*
 * Shows the local-information page of a trail-detail screen: a header with the trail name, reserve
 * name and distance, and an expandable list of info groups whose children open pop-up detail
 * dialogs. The group list lives in the shared DataManager. It is fetched with GetLocalInfoTask
 * only when that list is empty; otherwise the cached copy is shown straight away. Tapping a child
 * reads its view_type and picks one of three dialog builders. Each builder indexes back into
 * DataManager with the group and child positions and wires call, email, website, map or zoom
 * actions onto the dialog's views. The fragment must be hosted by TrailDetailActivity, because the
 * header, the request and the detail-link click all cast getActivity() to it.
 */
package com.quateria.app.Fragments;

import static com.quateria.app.datacontrollers.Constants.CURRENT_LATITUDE;
import static com.quateria.app.datacontrollers.Constants.CURRENT_LONGITUDE;
import static com.quateria.app.datacontrollers.Constants.HIKE;
import static com.quateria.app.datacontrollers.Constants.MOUNTAIN;
import static com.quateria.app.datacontrollers.Constants.TRAIL_TYPE;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quateria.app.R;
import com.quateria.app.activities.TrailDetailActivity;
import com.quateria.app.datacontrollers.DataManager;
import com.quateria.app.myapplicaton.MyApplication;
import com.quateria.app.task.CompleteListener;
import com.quateria.app.task.ErrorObj;
import com.quateria.app.task.GetLocalInfoTask;
import com.quateria.app.view.SquareImageView;
import com.quateria.app.wrapper.LocalInfoDetailWrapper;
import com.quateria.app.wrapper.LocalInformationWrapper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks for its own header layout. Each detail dialog attaches anonymous listeners to its
 * own views instead.
 */
public class LocalInformationFragment extends Fragment implements OnClickListener{

	private ExpandableListView exp_list;
	private RelativeLayout attractionsLayout;
	private Context context;
	private LinearLayout containerLayout;
	/**
	 * Holds the most recent detail dialog. Each showDetailsDialog call replaces it, and the
	 * fade-out listeners dismiss whatever this field holds when their animation ends.
	 */
	private Dialog dialog;
	private RelativeLayout othersLayout;
	private RelativeLayout accomodationLayout;
	private RelativeLayout resturentLayout;
	private RelativeLayout servicesLayout;
	/**
	 * Found by the same id as nameDetailsLayout, so both fields point at one view. setType colours
	 * it through this field, and the click listener is attached through the other.
	 */
	private RelativeLayout nameDetailLayout;
	private RelativeLayout nameDetailsLayout;
	private TextView nametextView;
	private RelativeLayout headingLayout;
	/**
	 * The action-bar fragment sits in the same activity. Its heading, list/map toggle and logo
	 * views are shown or hidden here to suit this page.
	 */
	private ActionBarFragment actionBarFragment;
	private RelativeLayout listMapLayout;
	private ImageButton logoImgBtn;
	private ImageView mainImgViw;
	private TextView addressTextView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The order matters: getUiComponents fills the fields that setOnClickListener and setType
		// use, and getLocalData needs exp_list to already exist before it can set the adapter.
		context = getActivity();
		getUiComponents();
		setOnClickListener();
		setType();
		getLocalData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates with a null parent, so the layout's root layout parameters are not resolved
		// against the container.
		View view = inflater.inflate(R.layout.local_info_fragment, null);
		return view;
	}

	/**
	 * Binds views, fills the header from the host activity's trailWrapper, and routes child clicks
	 * to the dialogs. Everything runs inside one try, so a failure at any step leaves every later
	 * field unset and only prints the stack trace.
	 */
	private void getUiComponents(){
		try {
			nameDetailsLayout = (RelativeLayout) getView().findViewById(R.id.nameDetailsLayout);
			exp_list = (ExpandableListView)getView().findViewById(R.id.exp_list);
			mainImgViw = (ImageView)getView().findViewById(R.id.mainImgViw);
			// Loads the screen banner image whose address comes from DataManager's screen wrapper,
			// using the application's shared image loader.
			MyApplication.getApplication().loader.displayImage(DataManager.getInstance().getScreenWrapper().getLocal_info_screen(), mainImgViw, MyApplication.local_info_option);
			nametextView = (TextView)getView().findViewById(R.id.nametextView);
			addressTextView = (TextView)getView().findViewById(R.id.addressLayout);

			actionBarFragment = (ActionBarFragment) getFragmentManager().findFragmentById(R.id.actionBarFragment);
			nameDetailLayout = (RelativeLayout) getView().findViewById(R.id.nameDetailsLayout);

			headingLayout = (RelativeLayout)actionBarFragment.getView().findViewById(R.id.headingLayout);
			headingLayout.setVisibility(View.VISIBLE);

			listMapLayout = (RelativeLayout)actionBarFragment.getView().findViewById(R.id.listMapLayout);
			listMapLayout.setVisibility(View.GONE);

			logoImgBtn = (ImageButton)actionBarFragment.getView().findViewById(R.id.logoImgBtn);
			logoImgBtn.setVisibility(View.VISIBLE);

			// Trail distance is scaled by 0.001 for kilometres or 0.000621371 for miles, so it is
			// taken as metres. For example, 2500 becomes "2.5km away" or, in miles, 1.553 rounded
			// to "1.6mi away".
			if (MyApplication.getLengthType().equalsIgnoreCase("kilo_meters")){
				addressTextView.setText(new DecimalFormat("##.#").format(0.001*(((TrailDetailActivity)getActivity()).trailWrapper.getDistance()))+"km away");
			}
			else {
				addressTextView.setText(new DecimalFormat("##.#").format(0.000621371*(((TrailDetailActivity)getActivity()).trailWrapper.getDistance()))+"mi away");
			}

			// Both the trail name and the reserve name are upper-cased and joined with a comma.
			// Selecting the view lets it scroll the text when the layout gives it marquee
			// ellipsizing.
			nametextView.setText(((TrailDetailActivity)getActivity()).trailWrapper.getName().toUpperCase()+", "+((TrailDetailActivity)getActivity()).trailWrapper.getReserve_name().toUpperCase());
			nametextView.setSelected(true);

			exp_list.setOnChildClickListener(new OnChildClickListener() {

				@Override
				public boolean onChildClick(ExpandableListView parent, View v,
						int groupPosition, int childPosition, long id) {
					// Both positions index DataManager's list directly, not the adapter's copy, so
					// they line up only while the two lists hold the same items. A view_type other
					// than "1", "2" or "3" opens nothing.
					if (DataManager.getInstance().getEssentialInfoList().get(groupPosition).getDetailList().get(childPosition).getView_type().equalsIgnoreCase("1")){
						showDetailsDialogTypeOne(groupPosition, childPosition);
					}
					else if (DataManager.getInstance().getEssentialInfoList().get(groupPosition).getDetailList().get(childPosition).getView_type().equalsIgnoreCase("3")){
						showDetailsDialogTypeThree(groupPosition, childPosition);
					}
					else if (DataManager.getInstance().getEssentialInfoList().get(groupPosition).getDetailList().get(childPosition).getView_type().equalsIgnoreCase("2")){
						showDetailsDialogTypeTwo(groupPosition, childPosition);
					}
					// Returning false leaves the click unconsumed, so the list's own child-click
					// handling still runs.
					return false;
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Relies on getUiComponents having found nameDetailsLayout. The fragment's onClick then checks
	 * for that view.
	 */
	private void setOnClickListener(){
		nameDetailsLayout.setOnClickListener(this);
	}

	/**
	 * Builds the richest dialog: a main image, two captioned thumbnails with a full-size zoom
	 * panel, a name, a phone number and an email. type is the group index and pos the child index
	 * into DataManager's list. Every listener re-reads the item by these indices when it is
	 * clicked, so it sees the list as it is at tap time.
	 */
	public void showDetailsDialogTypeThree(int type,int pos){
		try {

			// The transparent window background lets the layout's own container shape show through
			// as the visible dialog.
			dialog = new Dialog(getActivity(), android.R.style.Theme_Light);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.pop_up_equipment_type_three);
			getActivity().getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

			// Builds a configured WebView but never adds it to the layout. The dialog's web panel
			// is only hidden again through closeWebView.
			WebView webView = new WebView(context);
			LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			webView.setLayoutParams(params1);

			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);	
			webSettings.setSupportZoom(true);
			webSettings.setDomStorageEnabled(true);
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setUseWideViewPort(true);

			final ImageView tapTextView = (ImageView) dialog.findViewById(R.id.tapTextView);

			// The website tap target is shown only when the item has a non-empty website. This
			// keeps a blank address from being handed to ACTION_VIEW from this view.
			if (TextUtils.isEmpty(DataManager.getInstance().getEssentialInfoList().get(type).getDetailList().get(pos).getWebsite())) {
				tapTextView.setVisibility(View.GONE);
			}
			else {
				tapTextView.setVisibility(View.VISIBLE);
			}

			tapTextView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// If no app can open the address, the ActivityNotFoundException is caught and
					// printed, and the dialog stays open.
					Uri uri = Uri.parse(DataManager.getInstance().getEssentialInfoList().get(type).getDetailList().get(pos).getWebsite());
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(uri);
					try {
						context.startActivity(intent);
					}
					catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
			});

			final ImageButton closeWebView = (ImageButton) dialog.findViewById(R.id.closeWebVwImgBtn);
			final RelativeLayout relativeWebLayout = (RelativeLayout) dialog.findViewById(R.id.relWebView);
			final RelativeLayout relativeinnerLayout = (RelativeLayout) dialog.findViewById(R.id.inneContainer);

			LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.lnrwebvw);

			final ProgressBar bar = (ProgressBar) dialog.findViewById(R.id.prgrsbar);
			final SquareImageView magnifyingImgRight = (SquareImageView) dialog.findViewById(R.id.magnifyingImgRight);
			final SquareImageView magnifyingImgLeft = (SquareImageView) dialog.findViewById(R.id.magnifyingImgLeft);

			// An is_white value of "0" picks the resize icon, and any other value picks
			// resize_black. The same icon goes on both thumbnails.
			if (DataManager.getInstance().getEssentialInfoList().get(type).getDetailList().get(pos).getIs_white().equalsIgnoreCase("0")){
				magnifyingImgLeft.setImageResource(R.drawable.resize);
				magnifyingImgRight.setImageResource(R.drawable.resize);
			}
			else {
				magnifyingImgLeft.setImageResource(R.drawable.resize_black);
				magnifyingImgRight.setImageResource(R.drawable.resize_black);
			}



			final RelativeLayout mainContainer = (RelativeLayout) dialog.findViewById(R.id.mainContainer);
			final RelativeLayout relZoom = (RelativeLayout) dialog.findViewById(R.id.relZoom);
			Animation fadeInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.fadein);

			ImageButton closeImgBtn = (ImageButton) dialog.findViewById(R.id.closeImgBtn);
			final ImageButton closeImageImgBtn = (ImageButton) dialog.findViewById(R.id.closeImageImgBtn);

			ImageView mainImgView = (ImageView) dialog.findViewById(R.id.mainImgView);
			SquareImageView leftImgView = (SquareImageView) dialog.findViewById(R.id.leftImgView);
			SquareImageView rightImgView = (SquareImageView) dialog.findViewById(R.id.rightImgView);
			final SquareImageView zoomImgView = (SquareImageView) dialog.findViewById(R.id.zoomImgView);
			final TextView topNameText = (TextView) dialog.findViewById(R.id.topNameText);
			final TextView emailText = (TextView) dialog.findViewById(R.id.emailText);
			final TextView contactNoText = (TextView) dialog.findViewById(R.id.contactNoText);
			TextView descriptionRight = (TextView) dialog.findViewById(R.id.descriptionRight);
			TextView nameRight = (TextView) dialog.findViewById(R.id.nameRight);
			TextView nameZoom = (TextView) dialog.findViewById(R.id.nameZoom);
			TextView descriptionZoom = (TextView) dialog.findViewById(R.id.descriptionZoom);
			TextView nameLeft = (TextView) dialog.findViewById(R.id.nameLeft);
			TextView descriptionLeft = (TextView) dialog.findViewById(R.id.descriptionLeft);

			// Left thumbnail fields use the "_2" title, description and image, and right ones use
			// "_3". The zoom handlers below keep the same pairing.
			descriptionLeft.setText(DataManager.getInstance().getEssentialInfoList().get(type).getDetailList().get(pos).getDescription_2());
			descriptionRight.setText(DataManager.getInstance().getEssentialInfoList().get(type).getDetailList().get(pos).getDescription_3());


			// Hides the web panel and brings back both the close button and the inner content
			// container.
			closeWebView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					relativeWebLayout.setVisibility(View.GONE);
					closeImgBtn.setVisibility(View.VISIBLE);
					relativeinnerLayout.setVisibility(View.VISIBLE);
				}
			});

			// The main image also opens the website. A missing or unparsable address fails inside
			// the broad catch, so the tap does nothing visible.
			mainImgView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {

					try {

						Uri uri = Uri.parse(DataManager.getInstance().getEssentialInfoList().get(type).getDetailList().get(pos).getWebsite());
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(uri);
						context.startActivity(intent);
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			nameLeft.setText(DataManager.getInstance().getEssentialInfoList().get(type).getDetailList().get(pos).getTitle_2());
			nameRight.setText(DataManager.getInstance().getEssentialInfoList().get(type).getDetailList().get(pos).getTitle_3());

			// The literal "none" is shown for a missing number, and the call listener below treats
			// that exact text as "nothing to dial".
			if (TextUtils.isEmpty(DataManager.getInstance().getEssentialInfoList().get(type).getDetailList().get(pos).getContact_number())){
				contactNoText.setText("none");
			}
			else {
				contactNoText.setText(DataManager.getInstance().getEssentialInfoList().get(type).getDetailList().get(pos).getContact_number());
			}

			topNameText.setText(DataManager.getInstance().getEssentialInfoList().get(type).getDetailList().get(pos).getName());

			// Without an email, the field is hidden so it cannot be tapped. Otherwise its
			// visibility is left as the layout declares it.
			if (TextUtils.isEmpty(DataManager.getInstance().getEssentialInfoList().get(type).getDetailList().get(pos).getEmail())) {
				emailText.setVisibility(View.GONE);
			}
			else {
				emailText.setText(DataManager.getInstance().getEssentialInfoList().get(type).getDetailList().get(pos).getEmail());
			}

			// Tapping the enlarged image closes the zoom panel, the same as closeImageImgBtn does.
			zoomImgView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					relZoom.setVisibility(View.GONE);
				}
			});

			contactNoText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Dials whatever text is shown, prefixed with "tel:". FLAG_ACTIVITY_NEW_TASK
					// starts the call as a separate task.
					if (! (contactNoText.getText().toString().equalsIgnoreCase("none"))){
						Intent callIntent = new Intent(Intent.ACTION_CALL);
						callIntent.setData(Uri.parse("tel:"+contactNoText.getText().toString()));
						callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(callIntent);
					}

				}
			});

			emailText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
					// Sends a plain-text message with the item's email as the only recipient, its
					// name as the subject and an empty body.
					emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{DataManager.getInstance().getEssentialInfoList().get(type).getDetailList().get(pos).getEmail()});
					String subject = DataManager.getInstance().getEssentialInfoList().get(type).getDetailList().get(pos).getName();
					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
					emailIntent.setType("text/plain");
					String emailBody = "";
					emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailBody);

					// prefer the Gmail app when it is installed
					PackageManager pm = getActivity().getPackageManager();
					// The loop keeps the last matching activity. When none matches, the intent
					// stays implicit and the system chooses the handler.
					List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent, 0);
					ResolveInfo best = null;
					for (ResolveInfo info : matches)
						if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail")) best = info;
					if (best != null) emailIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
					getActivity().startActivity(emailIntent);
				}
			});

			// The main image uses the trail-detail display options and the thumbnails use the
			// shared default options. All three load through the application's single loader.
			MyApplication.getApplication().loader.displayImage(DataManager.getInstance().getEssentialInfoList().get(type).getDetailList().get(pos).getImage(), mainImgView, MyApplication.trail_detail_option);
			MyApplication.getApplication().loader.displayImage(DataManager.getInstance().getEssentialInfoList().get(type).getDetailList().get(pos).getImage_2(), leftImgView, MyApplication.options);
			MyApplication.getApplication().loader.displayImage(DataManager.getInstance().getEssentialInfoList().get(type).getDetailList().get(pos).getImage_3(), rightImgView, MyApplication.options);

			// Raises the zoom close button above its siblings in the same parent, so the enlarged
			// image cannot cover it.
			closeImageImgBtn.bringToFront();
			// Shows the zoom panel with the left thumbnail's image, title and description. The
			// right thumbnail below does the same with the "_3" fields.
			leftImgView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					MyApplication.getApplication().loader.displayImage(DataManager.getInstance().getEssentialInfoList().get(type).getDetailList().get(pos).getImage_2(), zoomImgView, MyApplication.options);
					relZoom.setVisibility(View.VISIBLE);
					nameZoom.setText(DataManager.getInstance().getEssentialInfoList().get(type).getDetailList().get(pos).getTitle_2());
					descriptionZoom.setText(DataManager.getInstance().getEssentialInfoList().get(type).getDetailList().get(pos).getDescription_2());
				}
			});

			rightImgView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					MyApplication.getApplication().loader.displayImage(DataManager.getInstance().getEssentialInfoList().get(type).getDetailList().get(pos).getImage_3(), zoomImgView, MyApplication.options);
					relZoom.setVisibility(View.VISIBLE);
					nameZoom.setText(DataManager.getInstance().getEssentialInfoList().get(type).getDetailList().get(pos).getTitle_3());
					descriptionZoom.setText(DataManager.getInstance().getEssentialInfoList().get(type).getDetailList().get(pos).getDescription_3());
				}
			});


			closeImageImgBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					relZoom.setVisibility(View.GONE);
				}
			});


			// The fade-in starts before show(), so the container is already animating when the
			// dialog first draws.
			mainContainer.startAnimation(fadeInAnim);
			// Dismissal waits for the fade-out to end instead of closing at once. This lets the
			// animation play fully before the dialog disappears.
			closeImgBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {

					Animation fadeOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.fadeout);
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
							// Reads the shared dialog field when the fade ends, so it dismisses
							// the dialog most recently stored there.
							dialog.dismiss();
						}
					});

				}
			});
			dialog.show();
		} 
		catch (Exception e1) {
			// Any exception while building the dialog is only printed. If it happens before
			// show(), no dialog appears at all.
			e1.printStackTrace();
		}
	}

	/**
	 * Same indexing as the type three dialog, with a simpler layout: name, website, a main image
	 * that opens the website, and a close button.
	 */
	public void showDetailsDialogTypeTwo(int type,int pos){
		try {

			// Uses the context field saved in onActivityCreated, where the other two builders use
			// getActivity(). Both refer to the same host activity.
			dialog = new Dialog(context, android.R.style.Theme_Light);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.pop_up_equipment_type_two);
			getActivity().getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

			RelativeLayout mainContainer = (RelativeLayout) dialog.findViewById(R.id.mainContainer);
			Animation fadeInAnim = AnimationUtils.loadAnimation(context, R.anim.fadein);

			ImageButton closeImgBtn = (ImageButton) dialog.findViewById(R.id.closeImgBtn);
			final ImageView tapTextView = (ImageView) dialog.findViewById(R.id.tapTextView);

			// As in the type three dialog, the website tap target is shown only when a website
			// exists.
			if (TextUtils.isEmpty(DataManager.getInstance().getEssentialInfoList().get(type).getDetailList().get(pos).getWebsite())) {
				tapTextView.setVisibility(View.GONE);
			}
			else {
				tapTextView.setVisibility(View.VISIBLE);
			}

			tapTextView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					Uri uri = Uri.parse(DataManager.getInstance().getEssentialInfoList().get(type).getDetailList().get(pos).getWebsite());
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(uri);
					try {
						context.startActivity(intent);
					}
					catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
			});

			ImageView mainImgView = (ImageView) dialog.findViewById(R.id.mainImgView);

			WebView webView = new WebView(context);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			webView.setLayoutParams(params);

			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);	
			webSettings.setSupportZoom(true);
			webSettings.setDomStorageEnabled(true);
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setUseWideViewPort(true);

			final ImageButton closeWebView = (ImageButton) dialog.findViewById(R.id.closeWebVwImgBtn);
			final RelativeLayout relativeWebLayout = (RelativeLayout) dialog.findViewById(R.id.relWebView);
			final RelativeLayout relativeinnerLayout = (RelativeLayout) dialog.findViewById(R.id.inneContainer);

			TextView txtvwTrailWebSite = (TextView) dialog.findViewById(R.id.txtvwTrailWebSite);
			LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.lnrwebvw);

			final ProgressBar bar = (ProgressBar) dialog.findViewById(R.id.prgrsbar);
			TextView txtvwTrailName = (TextView) dialog.findViewById(R.id.txtvwTrailName);
			// Name and website text are set directly, so an empty website simply leaves a blank
			// line.
			txtvwTrailName.setText(DataManager.getInstance().getEssentialInfoList().get(type).getDetailList().get(pos).getName());
			txtvwTrailWebSite.setText(DataManager.getInstance().getEssentialInfoList().get(type).getDetailList().get(pos).getWebsite());

			closeWebView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// Unlike the type three dialog, this leaves the close button alone and only
					// swaps the web panel back to the inner container.
					relativeWebLayout.setVisibility(View.GONE);
					relativeinnerLayout.setVisibility(View.VISIBLE);
				}
			});

			mainImgView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {

					try {

						Uri uri = Uri.parse(DataManager.getInstance().getEssentialInfoList().get(type).getDetailList().get(pos).getWebsite());
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(uri);
						context.startActivity(intent);
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// The main image loads with the trail-detail options, and tapping it opens the website
			// handled just above.
			MyApplication.getApplication().loader.displayImage(DataManager.getInstance().getEssentialInfoList().get(type).getDetailList().get(pos).getImage(), mainImgView, MyApplication.trail_detail_option);
			// Same fade-then-dismiss close sequence as the other dialogs.
			closeImgBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {

					Animation fadeOutAnim = AnimationUtils.loadAnimation(context, R.anim.fadeout);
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
		} 
		catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Builds the contact-card dialog: image, name, description, address, phone, email, website,
	 * and a drive button for directions. type and pos index DataManager's list as in the other
	 * builders. Missing text fields show "none", while missing email and website rows are hidden.
	 */
	public void showDetailsDialogTypeOne(int type,int pos){
		try {
			dialog = new Dialog(getActivity(), android.R.style.Theme_Light);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.equipment_detail_dialog);
			getActivity().getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

			final ProgressBar imageProgress = (ProgressBar)dialog.findViewById(R.id.imageProgress);
			// Hides the image spinner after a fixed 8000 ms (8 s), whether or not the image has
			// finished loading by then.
			Handler handler=new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					imageProgress.setVisibility(View.GONE);
				}
			}, 8000);

			RelativeLayout emailayout = (RelativeLayout) dialog.findViewById(R.id.emailayout);
			RelativeLayout websiteLayout = (RelativeLayout) dialog.findViewById(R.id.websiteLayout);

			RelativeLayout mainContainer = (RelativeLayout) dialog.findViewById(R.id.mainContainer);
			Animation fadeInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.fadein);

			ImageButton closeImgBtn = (ImageButton) dialog.findViewById(R.id.closeImgBtn);

			RelativeLayout container = (RelativeLayout) dialog.findViewById(R.id.container);

			// The card background follows the trail type: HIKE and MOUNTAIN each get their own
			// drawable. Any other type keeps the layout's default.
			if (TRAIL_TYPE.equalsIgnoreCase(HIKE)) {
				container.setBackgroundResource(R.drawable.papa);
			}
			else if (TRAIL_TYPE.equalsIgnoreCase(MOUNTAIN)){
				container.setBackgroundResource(R.drawable.green);
			}

			TextView emailTextView = (TextView) dialog.findViewById(R.id.emailTextView);
			TextView websiteTextView = (TextView) dialog.findViewById(R.id.websiteTextView);

			websiteTextView.setText(DataManager.getInstance().getEssentialInfoList().get(type).getDetailList().get(pos).getWebsite());
			emailTextView.setText(DataManager.getInstance().getEssentialInfoList().get(type).getDetailList().get(pos).getEmail());

			ImageView picImgViw = (ImageView) dialog.findViewById(R.id.picImgViw);

			// Email and website rows hide themselves as whole layouts when their value is empty.
			if (TextUtils.isEmpty(DataManager.getInstance().getEssentialInfoList().get(type).getDetailList().get(pos).getEmail())) {
				emailayout.setVisibility(View.GONE);
			}
			else {
				emailayout.setVisibility(View.VISIBLE);
			}

			if (TextUtils.isEmpty(DataManager.getInstance().getEssentialInfoList().get(type).getDetailList().get(pos).getWebsite())) {
				websiteLayout.setVisibility(View.GONE);
			}
			else {
				websiteLayout.setVisibility(View.VISIBLE);
			}

			// An empty image address shows the bundled no_image drawable and skips the loader.
			if (TextUtils.isEmpty(DataManager.getInstance().getEssentialInfoList().get(type).getDetailList().get(pos).getImage())){
				picImgViw.setImageResource(R.drawable.no_image);
			}
			else {
				MyApplication.getApplication().loader.displayImage(DataManager.getInstance().getEssentialInfoList().get(type).getDetailList().get(pos).getImage(), picImgViw, MyApplication.optionsLocalInfo);
			}

			final TextView telephoneTextView = (TextView) dialog.findViewById(R.id.telephoneTextView);
			TextView addressTextView = (TextView) dialog.findViewById(R.id.addressTextView);
			TextView nameTextView = (TextView) dialog.findViewById(R.id.nameTextView);
			TextView descriptionTextView = (TextView) dialog.findViewById(R.id.descriptionTextView);
			ImageButton driveImgBtn = (ImageButton) dialog.findViewById(R.id.driveImgBtn);

			// Writes the same "none" placeholder that the call listener below checks before
			// dialing.
			if (TextUtils.isEmpty(DataManager.getInstance().getEssentialInfoList().get(type).getDetailList().get(pos).getContact_number())) {
				telephoneTextView.setText("none");
			}
			else {
				telephoneTextView.setText(DataManager.getInstance().getEssentialInfoList().get(type).getDetailList().get(pos).getContact_number());
			}


			// Dials only when the shown text is not "none", using the same tel: intent and
			// new-task flag as the type three dialog.
			telephoneTextView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					if (!(telephoneTextView.getText().toString().equalsIgnoreCase("none"))){
						Intent callIntent = new Intent(Intent.ACTION_CALL);
						callIntent.setData(Uri.parse("tel:"+telephoneTextView.getText().toString()));
						callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(callIntent);
					}
				}
			});

			// Builds the same plain-text email intent as the type three dialog. Here a failure to
			// start it is caught and printed.
			emailTextView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
						emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{DataManager.getInstance().getEssentialInfoList().get(type).getDetailList().get(pos).getEmail()});
						String subject = DataManager.getInstance().getEssentialInfoList().get(type).getDetailList().get(pos).getName();
						emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
						emailIntent.setType("text/plain");
						String emailBody = "";
						emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailBody);

						// prefer the Gmail app when it is installed
						PackageManager pm = getActivity().getPackageManager();
						List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent, 0);
						ResolveInfo best = null;
						for (ResolveInfo info : matches)
							if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail")) best = info;
						if (best != null) emailIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
						getActivity().startActivity(emailIntent);
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			});


			if (TextUtils.isEmpty(DataManager.getInstance().getEssentialInfoList().get(type).getDetailList().get(pos).getDescription())) {
				descriptionTextView.setText("none");
			}
			else {
				descriptionTextView.setText(DataManager.getInstance().getEssentialInfoList().get(type).getDetailList().get(pos).getDescription());
			}


			String name;

			// An empty name becomes "none" before it is shown.
			if (TextUtils.isEmpty(DataManager.getInstance().getEssentialInfoList().get(type).getDetailList().get(pos).getName())) {
				name = "none";
			}

			else {
				name = DataManager.getInstance().getEssentialInfoList().get(type).getDetailList().get(pos).getName();
			}

			nameTextView.setText(name);

			if (TextUtils.isEmpty(DataManager.getInstance().getEssentialInfoList().get(type).getDetailList().get(pos).getAddress())) {
				addressTextView.setText("none");
			}
			else {
				addressTextView.setText(DataManager.getInstance().getEssentialInfoList().get(type).getDetailList().get(pos).getAddress());
			}


			mainContainer.startAnimation(fadeInAnim);
			driveImgBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// A coordinate of exactly 0 on either axis counts as "no location yet". In
					// that case, an error pop-up is shown instead of directions.
					if (! (CURRENT_LATITUDE == 0 || CURRENT_LONGITUDE == 0)){
						try {
							// Puts the current position as the start address and the item's
							// latitude and longitude as the destination address, in a maps
							// directions URL.
							String url = "http://maps.google.com/maps?saddr="+CURRENT_LATITUDE+","+CURRENT_LONGITUDE+"&daddr="+DataManager.getInstance().getEssentialInfoList().get(type).getDetailList().get(pos).getLatitude()+","+DataManager.getInstance().getEssentialInfoList().get(type).getDetailList().get(pos).getLongitude();
							Intent intent = new Intent(android.content.Intent.ACTION_VIEW,Uri.parse(url));
							// Pins the intent to the maps app's activity. If that app is missing,
							// startActivity throws, and the catch only prints the stack trace.
							intent.setClassName("com.google.android.apps.maps","com.google.android.maps.MapsActivity");
							startActivity(intent);
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}
					else {
						MyApplication.popErrorMsg(getString(R.string.dialog_app_name), "Unable to get your location", getActivity());
					}
				}
			});

			// Fades the container out and dismisses in the animation-end callback, like the other
			// two dialogs.
			closeImgBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {

					Animation fadeOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.fadeout);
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
		} 
		catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Colours the header by trail type, using the same HIKE and MOUNTAIN split as the dialogs and
	 * list rows. Other values leave the background unchanged.
	 */
	private void setType(){
		try {
			if (TRAIL_TYPE.equalsIgnoreCase(HIKE)) {
				nameDetailLayout.setBackgroundResource(R.drawable.point_circuit_bg_blue);
			}
			else if (TRAIL_TYPE.equalsIgnoreCase(MOUNTAIN)){
				nameDetailLayout.setBackgroundResource(R.drawable.pointcircuit_bg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the expandable list, using DataManager's list as a cache. A network request is made
	 * only when that list is empty and the device is online. Whenever the list is not empty, it is
	 * shown without a request.
	 */
	@SuppressLint("NewApi")
	public void getLocalData(){
		try {
			if (DataManager.getInstance().getEssentialInfoList().isEmpty()) {
				// When offline with nothing cached, only a message is shown, and the list stays
				// without an adapter.
				if (!MyApplication.isConnectingToInternet(context)) {
					MyApplication.ShowMassage(context, "Please connect to working Internet connection!");
				}
				else {

					// The query carries the MD5 token from MyApplication, the host activity's
					// trailId and the current TRAIL_TYPE.
					String parameters = "/local_attraction/get_local_info?outh_token=" + MyApplication.getMd5() + "&trail_id="
							+ ((TrailDetailActivity)getActivity()).trailId+"&trail_type="+TRAIL_TYPE;

					// The blocking progress dialog is closed on both paths: in the error callback
					// and in the finally block of the completion callback.
					final ProgressDialog pd = ProgressDialog.show(getActivity(), "", "Please wait...");
					// After a result of "success", the adapter is built from whatever
					// DataManager's list now holds. Any other result text is shown to the user as
					// the error message.
					new GetLocalInfoTask(parameters, new CompleteListener() {

						@Override
						public void onRemoteErrorOccur(Object error) {
							pd.dismiss();
							// The error callback can arrive after the fragment has been detached.
							// getString needs an attached fragment, so the check returns early in
							// that case.
							if (!isAdded()) return;
							ErrorObj err = (ErrorObj) error;
							MyApplication.popErrorMsg(getString(R.string.dialog_app_name), err.getMessage(), context);
						}

						@Override
						public void onRemoteCallComplete(Object result) {
							try {
								if (result != null && result.toString().equalsIgnoreCase("success")) {

									ArrayList<LocalInformationWrapper> wrapperList=new ArrayList<>();
									// Copies the items into a new list for the adapter. The
									// adapter's list is then separate from DataManager's, although
									// both hold the same item objects.
									for (int i = 0; i < DataManager.getInstance().getEssentialInfoList().size(); i++) {
										wrapperList.add(DataManager.getInstance().getEssentialInfoList().get(i));
									}
									ExpandableListAdapter adapter = new ExpandableListAdapter(getActivity(), wrapperList);
									exp_list.setAdapter(adapter);
								}
								else {
									MyApplication.popErrorMsg(getString(R.string.dialog_app_name), result.toString(), context);
								}

							}
							catch (Exception e1) {
								e1.printStackTrace();
							}
							finally {
								// Dismissing can throw if the dialog's window is already gone, for
								// example after the activity closed. Both exception types are
								// swallowed, so the callback cannot crash.
								try {
									if ((pd != null) && pd.isShowing()) {
										pd.dismiss();
									}
								} catch (final IllegalArgumentException e) {

								} catch (final Exception e) {

								}
							}

						}
					}).execute();
				}
			}
			else {
				// Cached path: builds the same copied list and adapter as the success path, with
				// no request.
				ArrayList<LocalInformationWrapper> wrapperList=new ArrayList<>();
				for (int i = 0; i < DataManager.getInstance().getEssentialInfoList().size(); i++) {
					wrapperList.add(DataManager.getInstance().getEssentialInfoList().get(i));
				}
				ExpandableListAdapter adapter = new ExpandableListAdapter(getActivity(), wrapperList);
				exp_list.setAdapter(adapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}

	/**
	 * Adapts the group list to the ExpandableListView. Each group's children come from its detail
	 * list. Ids are plain positions, and hasStableIds reports false to match.
	 */
	public class ExpandableListAdapter extends BaseExpandableListAdapter {

		private Context _context;
		/**
		 * Holds the list it was given, not a copy of it, so changes to this list show on the next
		 * redraw.
		 */
		private List<LocalInformationWrapper> _listDataHeader; 

		public ExpandableListAdapter(Context context, List<LocalInformationWrapper> listDataHeader) {
			this._context = context;
			this._listDataHeader = listDataHeader;

			for (int i=0; i < _listDataHeader.size(); i ++){
				// Logs each group name and the group count to standard output while the adapter is
				// built.
				System.out.println("adapter size>>>"+_listDataHeader.get(i).getName());
			}

			System.out.println("adapter size>>>"+_listDataHeader.size());
			// Group 0 is read only when there is one, so an empty list gets an empty adapter.
			if (!_listDataHeader.isEmpty())
				System.out.println("adapter child size>>>"+_listDataHeader.get(0).getDetailList().size());

		}

		@Override
		public LocalInfoDetailWrapper getChild(int groupPosition, int childPosititon) {
			// Throws IndexOutOfBoundsException for positions outside the group or detail list. The
			// list view only asks within the counts reported below.
			return this._listDataHeader.get(groupPosition).getDetailList().get(childPosititon);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			// Child distance is multiplied by 0.621371 for miles with no 0.001 factor, so it is
			// taken as kilometres. For example, 3.2 shows as "(3.2km)", or as 1.988 formatted to
			// "(2mi)", because "##.#" drops a trailing zero.
			String nameText = getChild(groupPosition, childPosition).getName();
			double distance = getChild(groupPosition, childPosition).getDistance();

			// Recycled rows are reused, so every field below is set again each time rather than
			// only on first inflation.
			if (convertView == null) {
				LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = infalInflater.inflate(R.layout.custom_local_info_child_item, null);
			}

			RelativeLayout topLayout = (RelativeLayout)convertView.findViewById(R.id.topLayout);

			// The row background follows the trail type. Because recycled rows are reused, a type
			// other than HIKE or MOUNTAIN keeps whatever background the row had before.
			if (TRAIL_TYPE.equalsIgnoreCase(HIKE)) {
				topLayout.setBackgroundResource(R.drawable.btn_nearest_blue);
			}
			else if (TRAIL_TYPE.equalsIgnoreCase(MOUNTAIN)) {
				topLayout.setBackgroundResource(R.drawable.btn_nearest_green);
			}

			TextView nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);

			if (MyApplication.getLengthType().equalsIgnoreCase("kilo_meters")){
				nameText = nameText +" ("+new DecimalFormat("##.#").format(distance) +"km)";
			}
			else {
				nameText = nameText +" ("+new DecimalFormat("##.#").format(0.621371*distance) +"mi)";
			}
			nameTextView.setText(nameText);

			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// The count is the size of that group's detail list, so a group with an empty list
			// shows no children when expanded.
			return this._listDataHeader.get(groupPosition).getDetailList().size();
		}

		@Override
		public LocalInformationWrapper getGroup(int groupPosition) {
			return this._listDataHeader.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return this._listDataHeader.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

			// Group rows show only the group's name, and they reuse a recycled view when one is
			// given.
			String headerTitle = getGroup(groupPosition).getName();

			if (convertView == null) {
				LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = infalInflater.inflate(R.layout.custom_local_info_parent_item, null);
			}

			TextView categoryText = (TextView) convertView.findViewById(R.id.categoryText);
			categoryText.setText(headerTitle);

			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		/**
		 * Every child reports as selectable; without this, onChildClick in getUiComponents would
		 * not receive taps.
		 */
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	/**
	 * Only nameDetailsLayout is registered with this listener. A tap on it asks the host activity
	 * to load its detail fragment.
	 */
	@Override
	public void onClick(View v) {

		if (v == nameDetailsLayout){
			((TrailDetailActivity)getActivity()).loadDetailFragment();
		}
	}

}
