/*
 * Shows the equipment list for the trail held by the host TrailDetailActivity and opens a detail
 * popup when an entry is tapped. onActivityCreated binds the views and action-bar controls,
 * colours them by Constants.TRAIL_TYPE, then fills an ExpandableListView from DataManager's
 * equipment list, downloading it first with GetEquipmentTask if the list is empty. Each child's
 * view_type string picks one of three dialog builders, which all read the same DataManager entry
 * by group and child index. Those builders put the shared `dialog` field to use, and each close
 * button fades the content out before dismissing it.
 */
package com.quateria.app.Fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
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
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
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
import com.quateria.app.datacontrollers.Constants;
import com.quateria.app.datacontrollers.DataManager;
import com.quateria.app.myapplicaton.MyApplication;
import com.quateria.app.task.CompleteListener;
import com.quateria.app.task.ErrorObj;
import com.quateria.app.task.GetEquipmentTask;
import com.quateria.app.view.SquareImageView;
import com.quateria.app.wrapper.LocalInfoDetailWrapper;
import com.quateria.app.wrapper.LocalInformationWrapper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles taps on its own layouts through onClick; the list-child taps and every dialog control
 * use anonymous listeners instead.
 */
public class EquipmentFragment extends Fragment implements OnClickListener {
	private RelativeLayout accomodationLayout, attractionsLayout,
			servicesLayout, equipmentLayout, othersLayout, equipmentDataLayout;
	private ImageButton logoImgBtn;
	private ActionBarFragment actionBarFragment;
	private TextView nametextView, addressTextView;
	/**
	 * Package-private, unlike the other view fields; it gets the equipment summary text once the
	 * list is loaded.
	 */
	TextView equipMentTextView;
	private RelativeLayout headingLayout, listMapLayout, nameDetailLayout;
	/**
	 * Set in onActivityCreated to the host activity; getLocalData, showDetailsDialogTypeTwo and
	 * the adapter's inflation all read it.
	 */
	private Context context;
	private ExpandableListView exp_list;
	/**
	 * Shared by all three dialog builders. Each call overwrites it, and the fade-out listeners
	 * read the field when the animation ends, so they dismiss whichever dialog was built most
	 * recently.
	 */
	private Dialog dialog;
	private LinearLayout containerLayout;
	private RelativeLayout nameDetailsLayout;
	private ImageView mainImgViw;
	/**
	 * Loaded once in getUiComponents and reused for the email, description, address and summary
	 * text.
	 */
	private Typeface mTypeface;

	 /**
	  * The order matters: getUiComponents assigns the fields that setOnClickListener and setType
	  * use, and getView() is only usable here because onCreateView has already returned the
	  * layout.
	  */
	 @Override
	    public void onActivityCreated(Bundle savedInstanceState) {
	        super.onActivityCreated(savedInstanceState);
	       
	        context = getActivity();
	        
	        getUiComponents();
	        setOnClickListener();
	        setType();
	        
	        // Runs last so that exp_list and equipMentTextView exist before the adapter and
	        // summary text are set.
	        getLocalData();
	    }

	 /**
	  * Inflates with a null parent, so the root's layout parameters come from the container only
	  * when the fragment is attached.
	  */
	 @Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			
			View view = inflater.inflate(R.layout.equipment_fragment, null);
			return view;
		}
	 
	 /**
	  * Assumes the host is a TrailDetailActivity with a populated trailWrapper and an
	  * ActionBarFragment under R.id.actionBarFragment; any other host fails the casts below.
	  */
	 private void getUiComponents() {
		 mTypeface = Typeface.createFromAsset(getActivity().getAssets(),"fonts/proximanovalight.ttf");
		 exp_list = (ExpandableListView) getView().findViewById(R.id.exp_list);
		 equipmentDataLayout = (RelativeLayout) getView().findViewById(R.id.equipmentDataLayout);
		 mainImgViw=(ImageView)getView().findViewById(R.id.mainImgViw);
			 // Loads the equipment screen banner image from the URL kept in DataManager's screen
			 // wrapper, through the app-wide image loader.
			 MyApplication
		     .getApplication()
		     .loader
		     .displayImage(
		             DataManager.getInstance()
		                     .getScreenWrapper().getEquipment_screen(), mainImgViw,
		             MyApplication.equipment_option);
			nametextView=(TextView)getView().findViewById(R.id.nametextView);
			equipMentTextView = (TextView)getView().findViewById(R.id.equipMentTextView);
			nameDetailsLayout = (RelativeLayout) getView().findViewById(R.id.nameDetailsLayout);
			addressTextView=(TextView)getView().findViewById(R.id.addressLayout);
			actionBarFragment = (ActionBarFragment) getFragmentManager().findFragmentById(R.id.actionBarFragment);
			// Finds the same view as nameDetailsLayout above; setType styles it through this
			// second field.
			nameDetailLayout = (RelativeLayout)getView().findViewById(R.id.nameDetailsLayout);
			equipmentLayout = (RelativeLayout) getView().findViewById(R.id.equipmentLayout);
			// Shows the heading and logo of the shared action bar and hides its list/map switch
			// while this screen is visible.
			headingLayout = (RelativeLayout) actionBarFragment.getView()
		            .findViewById(R.id.headingLayout);
			headingLayout.setVisibility(View.VISIBLE);
			listMapLayout = (RelativeLayout) actionBarFragment.getView()
		            .findViewById(R.id.listMapLayout);
			listMapLayout.setVisibility(View.GONE);
			logoImgBtn = (ImageButton) actionBarFragment.getView()
		            .findViewById(R.id.logoImgBtn);
			logoImgBtn.setVisibility(View.VISIBLE);
			// The trail distance is in metres. For 3000 the kilometre branch gives 3000 × 0.001 =
			// 3.0, which "##.#" prints as "3km away"; the mile branch gives 3000 × 0.000621371 ≈
			// 1.864, printed as "1.9mi away".
			if (MyApplication.getLengthType().equalsIgnoreCase("kilo_meters")) {

				addressTextView.setText(new DecimalFormat( "##.#" ).format(((TrailDetailActivity) getActivity()).trailWrapper.getDistance()*0.001)+"km away");
			}else {
				addressTextView.setText(new DecimalFormat( "##.#" ).format(((TrailDetailActivity) getActivity()).trailWrapper.getDistance()*0.000621371)+"mi away");

			}
			// Joins the trail and reserve names in upper case; setSelected(true) lets a
			// marquee-style TextView scroll the text when it is too long.
			nametextView.setText(((TrailDetailActivity) getActivity()).trailWrapper.getName().toUpperCase()+", "+((TrailDetailActivity) getActivity()).trailWrapper.getReserve_name().toUpperCase());
			nametextView.setSelected(true);
			// Chooses the popup by the tapped child's view_type: "1" opens the contact card, "2"
			// the single-image card, "3" the three-image card. Any other value, or a value in a
			// different case only for letters, opens nothing.
			exp_list.setOnChildClickListener(new OnChildClickListener() {
				
				@Override
				public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
						int childPosition, long id) {
					if (DataManager.getInstance().getEquipmentInfoList().get(groupPosition).getDetailList().get(childPosition).getView_type().equalsIgnoreCase("1")) {
						showDetailsDialogTypeOne(groupPosition,childPosition);
					}else if (DataManager.getInstance().getEquipmentInfoList().get(groupPosition).getDetailList().get(childPosition).getView_type().equalsIgnoreCase("3")) {
						showDetailsDialogTypeThree(groupPosition,childPosition);
					}else if (DataManager.getInstance().getEquipmentInfoList().get(groupPosition).getDetailList().get(childPosition).getView_type().equalsIgnoreCase("2")) {
						showDetailsDialogTypeTwo(groupPosition,childPosition);
					}
				
					// Returning false leaves the event unconsumed, so the list's default
					// child-click handling still runs.
					return false;
				}
			});
		 
	 }

	
	
	
	/**
	 * equipmentDataLayout is registered too, but onClick only acts on equipmentLayout and
	 * nameDetailsLayout.
	 */
	private void setOnClickListener() {
		 equipmentLayout.setOnClickListener(this);
		 equipmentDataLayout.setOnClickListener(this);
		 nameDetailsLayout.setOnClickListener(this);
	 }
	 /**
	  * Builds a full-screen contact card for child `pos` of group `type`. Empty fields are shown
	  * as "none" or hidden, and tapping the phone, email or drive controls hands off to other
	  * apps. Any exception while building is printed and no dialog is shown.
	  */
	 public void showDetailsDialogTypeOne(final int type, final int pos) {
		
				try {
					dialog = new Dialog( getActivity(),android.R.style.Theme_Light);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.equipment_detail_dialog);

					// Stretches the host activity's window, not the dialog's, to match the parent
					// in both directions.
					getActivity().getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				 	dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				 	
				 	final ProgressBar imageProgress = (ProgressBar)dialog.findViewById(R.id.imageProgress);
				 	// The image spinner is hidden after a fixed 8000 ms, whether or not the image
				 	// loader has finished.
				 	Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						
					@Override
					public void run() {
						imageProgress.setVisibility(View.GONE);
					}
					}, 8000);
		 
		 			RelativeLayout emailayout = (RelativeLayout) dialog.findViewById(R.id.emailayout);
		 			RelativeLayout websiteLayout = (RelativeLayout) dialog.findViewById(R.id.websiteLayout);
					 final RelativeLayout mainContainer=(RelativeLayout)dialog.findViewById(R.id.mainContainer);
					 Animation fadeInAnim= AnimationUtils.loadAnimation(getActivity(), R.anim.fadein);
					 ImageButton closeImgBtn=(ImageButton)dialog.findViewById(R.id.closeImgBtn);
					 RelativeLayout container=(RelativeLayout)dialog.findViewById(R.id.container);
					 // Card background follows the trail type; if TRAIL_TYPE matches neither HIKE
					 // nor MOUNTAIN the layout keeps its default background.
					 if (Constants.TRAIL_TYPE.equalsIgnoreCase(Constants.HIKE)) {
						container.setBackgroundResource(R.drawable.papa);
					} else if(Constants.TRAIL_TYPE.equalsIgnoreCase(Constants.MOUNTAIN)) {
						container.setBackgroundResource(R.drawable.green);
					}
					 TextView emailTextView = (TextView)dialog.findViewById(R.id.emailTextView);
					 TextView websiteTextView = (TextView)dialog.findViewById(R.id.websiteTextView);
					 websiteTextView.setText(DataManager.getInstance().getEquipmentInfoList().get(type).getDetailList().get(pos).getWebsite());
				
					 emailTextView.setText(DataManager.getInstance().getEquipmentInfoList().get(type).getDetailList().get(pos).getEmail());
					 emailTextView.setTypeface(mTypeface);
					 ImageView picImgViw = (ImageView)dialog.findViewById(R.id.picImgViw);
					 // An empty or null email or website hides its whole row rather than showing
					 // blank text.
					 if(TextUtils.isEmpty(DataManager.getInstance().getEquipmentInfoList().get(type).getDetailList().get(pos).getEmail())){
						 emailayout.setVisibility(View.GONE);
					 }else {
						 emailayout.setVisibility(View.VISIBLE);
					}
					 if(TextUtils.isEmpty(DataManager.getInstance().getEquipmentInfoList().get(type).getDetailList().get(pos).getWebsite())){
						 websiteLayout.setVisibility(View.GONE);
					 }else {
						 websiteLayout.setVisibility(View.VISIBLE);
					}
					 // Without an image URL a bundled placeholder is shown and the loader is never
					 // called.
					 if (TextUtils.isEmpty(DataManager.getInstance().getEquipmentInfoList().get(type).getDetailList().get(pos).getImage())) {
							picImgViw.setImageResource(R.drawable.no_image);
						} else {
							MyApplication
							     .getApplication()
							     .loader
							     .displayImage(
							       DataManager.getInstance().getEquipmentInfoList().get(type).getDetailList().get(pos).getImage(), picImgViw,
							             MyApplication.optionsLocalInfo);
						}
					 final TextView telephoneTextView = (TextView)dialog.findViewById(R.id.telephoneTextView);
					 TextView addressTextView = (TextView)dialog.findViewById(R.id.addressTextView);
					 TextView nameTextView = (TextView)dialog.findViewById(R.id.nameTextView);
					 TextView descriptionTextView = (TextView)dialog.findViewById(R.id.descriptionTextView);
					 ImageButton driveImgBtn = (ImageButton)dialog.findViewById(R.id.driveImgBtn);
					 
					 // "none" is a sentinel: the call handler below checks for that exact text
					 // before dialing, so changing this literal means changing the check too.
					 if (TextUtils.isEmpty(DataManager.getInstance().getEquipmentInfoList().get(type).getDetailList().get(pos).getContact_number())) {
						 telephoneTextView.setText("none");
					}else {
						 telephoneTextView.setText(DataManager.getInstance().getEquipmentInfoList().get(type).getDetailList().get(pos).getContact_number());
					}
					 // ACTION_CALL starts the call directly instead of opening the dialer; the
					 // number is taken from the displayed text, not re-read from DataManager.
					 telephoneTextView.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								if (!telephoneTextView.getText().toString().equalsIgnoreCase("none")) {
									Intent callIntent = new Intent(Intent.ACTION_CALL);
									callIntent.setData(Uri.parse("tel:" + telephoneTextView.getText().toString()));
									callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(callIntent);
								}
							
							}
						});
					
					 // Sends a plain-text ACTION_SEND with the entry's email as recipient and its
					 // name as subject. Any failure, such as no app accepting the intent, is
					 // caught and printed.
					 emailTextView.setOnClickListener(new OnClickListener() {
						 
					      @Override
					      public void onClick(View v) {
					            try {
					                        	
					               Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
					               emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{DataManager.getInstance().getEquipmentInfoList().get(type).getDetailList().get(pos).getEmail()});
					               emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, DataManager.getInstance().getEquipmentInfoList().get(type).getDetailList().get(pos).getName());
					               emailIntent.setType("text/plain");
					               emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
					               
					               // Prefer the Gmail app when it is installed
					               final PackageManager pm = getActivity().getPackageManager();
					               final List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent, 0);
					               ResolveInfo best = null;
					       			// Scans every matching activity and keeps the last one whose
					       			// package ends in ".gm" or whose class name contains "gmail";
					       			// with no match the intent stays implicit and the system
					       			// resolves it.
					       			for (final ResolveInfo info : matches)
					      			if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail"))
							       best = info;
							      if (best != null)
							      	emailIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
							       
					              getActivity().startActivity(emailIntent);
					             
					           } catch (Exception e) {
					               e.printStackTrace();
					              
					          }

					      }
					  });
					 // Description and address fall back to "none" in the same way as the phone
					 // number, but only the phone text is checked for it later.
					 if (TextUtils.isEmpty(DataManager.getInstance().getEquipmentInfoList().get(type).getDetailList().get(pos).getDescription())) {
						 descriptionTextView.setText("none");
					}else {
						 descriptionTextView.setText(DataManager.getInstance().getEquipmentInfoList().get(type).getDetailList().get(pos).getDescription());
					}
					 descriptionTextView.setTypeface(mTypeface);
					 String name;
					 if (TextUtils.isEmpty(DataManager.getInstance().getEquipmentInfoList().get(type).getDetailList().get(pos).getName())) {
						 name  ="none";
					}else {
						name = DataManager.getInstance().getEquipmentInfoList().get(type).getDetailList().get(pos).getName();
					}
					 
					 nameTextView.setText(name);
					 if (TextUtils.isEmpty(DataManager.getInstance().getEquipmentInfoList().get(type).getDetailList().get(pos).getAddress())) {
						addressTextView.setText("none");
					}else {
						addressTextView.setText(DataManager.getInstance().getEquipmentInfoList().get(type).getDetailList().get(pos).getAddress());
					}
					 addressTextView.setTypeface(mTypeface);
					// Fades the card in once all content is set; closing runs the matching
					// fade-out.
					mainContainer.startAnimation(fadeInAnim);
				
					driveImgBtn.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							// A coordinate of exactly 0.0 counts as "location unknown", so a fix
							// with latitude or longitude of zero also takes the error branch.
							if (Constants.CURRENT_LATITUDE!=0.0 && Constants.CURRENT_LONGITUDE!=0.0) {
								try{
								// Builds a directions URL from the current position (saddr) to the
								// entry's coordinates (daddr), for example
								// saddr=51.5,-0.12&daddr=51.4,-0.10.
								String uriString="http://maps.google.com/maps?saddr="+Constants.CURRENT_LATITUDE+","+Constants.CURRENT_LONGITUDE+"&daddr="+DataManager.getInstance().getEquipmentInfoList().get(type).getDetailList().get(pos).getLatitude()+","+DataManager.getInstance().getEquipmentInfoList().get(type).getDetailList().get(pos).getLongitude();
								Intent navigation = new Intent(Intent.ACTION_VIEW, 
									Uri.parse(uriString));
								 // Pins the intent to the maps activity by class name; if that app
								 // is absent, startActivity throws and the catch only prints it.
								 navigation.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
								 startActivity(navigation); 	
								}catch (Exception e) {
									e.printStackTrace();
								}
							}else {
								MyApplication.popErrorMsg(getString(R.string.dialog_app_name), "Unable to get your location",getActivity());
							}
						}
					});
					// Dismissal waits for onAnimationEnd, so the dialog stays on screen until the
					// fade-out finishes.
					closeImgBtn.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							Animation  fadeOutAnim= AnimationUtils.loadAnimation(getActivity(), R.anim.fadeout);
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
				
			} catch (Exception e) {
				e.printStackTrace();
			}


		}
	 /**
	  * Builds the three-image card: a main image linking to the website, two thumbnails with their
	  * own titles and descriptions, and a zoom overlay that shows either thumbnail enlarged. It
	  * uses getActivity() for the dialog and context for the link intents.
	  */
	 public void showDetailsDialogTypeThree(final int type, final int pos) {
			 try {
					dialog = new Dialog( getActivity(),android.R.style.Theme_Light);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.pop_up_equipment_type_three);
					getActivity().getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				 	dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				 		 final WebView webView = new WebView(context);
						  webView.setLayoutParams(new WindowManager.LayoutParams(
								  WindowManager.LayoutParams.MATCH_PARENT,
								  WindowManager.LayoutParams.MATCH_PARENT));
				          webView.getSettings().setJavaScriptEnabled(true);
				          webView.getSettings().setSupportZoom(true);
				         
				          webView.getSettings().setDomStorageEnabled(true);
				          webView.getSettings().setLoadWithOverviewMode(true);
				          webView.getSettings().setUseWideViewPort(true);
				         
					     SquareImageView magnifyingImgRight = (SquareImageView)dialog.findViewById(R.id.magnifyingImgRight);
					     SquareImageView magnifyingImgLeft = (SquareImageView)dialog.findViewById(R.id.magnifyingImgLeft);     
					     // is_white is compared with "0" after the lookup, so a null value throws
					     // here and the catch below abandons the whole dialog.
					     if (DataManager.getInstance().getEquipmentInfoList().get(type).getDetailList().get(pos).getIs_white().equalsIgnoreCase("0")) {
					    	 
					    	 magnifyingImgLeft.setImageResource(R.drawable.resize);
						     magnifyingImgRight.setImageResource(R.drawable.resize);
						}else {
							magnifyingImgLeft.setImageResource(R.drawable.resize_black);
						     magnifyingImgRight.setImageResource(R.drawable.resize_black);
						}
					   
					
					   final ImageButton closeWebView = (ImageButton)dialog.findViewById(R.id.closeWebVwImgBtn);
					   final RelativeLayout relativeWebLayout = (RelativeLayout)dialog.findViewById(R.id.relWebView);
					   final RelativeLayout relativeinnerLayout = (RelativeLayout)dialog.findViewById(R.id.inneContainer);
					   final LinearLayout layout = ( LinearLayout)dialog.findViewById(R.id.lnrwebvw);
					   final ProgressBar bar = (ProgressBar)dialog.findViewById(R.id.prgrsbar);
					   
							
						final RelativeLayout mainContainer=(RelativeLayout)dialog.findViewById(R.id.mainContainer);
						RelativeLayout relZoom = (RelativeLayout) dialog.findViewById(R.id.relZoom);
						Animation fadeInAnim= AnimationUtils.loadAnimation(getActivity(), R.anim.fadein);
						ImageButton closeImgBtn=(ImageButton)dialog.findViewById(R.id.closeImgBtn);
						ImageButton closeImageImgBtn = (ImageButton)dialog.findViewById(R.id.closeImageImgBtn);
						ImageView mainImgView = (ImageView)dialog.findViewById(R.id.mainImgView);
						SquareImageView leftImgView = (SquareImageView)dialog.findViewById(R.id.leftImgView);
						SquareImageView rightImgView = (SquareImageView)dialog.findViewById(R.id.rightImgView);
						ImageView tapTextView = (ImageView)dialog.findViewById(R.id.tapTextView);
						// Opens the website with ACTION_VIEW; only ActivityNotFoundException is
						// caught, so a null website would fail in Uri.parse and escape this
						// listener.
						tapTextView.setOnClickListener(new OnClickListener() {

				            @Override
				            public void onClick(View arg0) {
				            	Uri uri = Uri.parse( DataManager.getInstance().getEquipmentInfoList().get(type).getDetailList().get(pos).getWebsite() );
				        		Intent i = new Intent(Intent.ACTION_VIEW);
				        		i.setData(uri);
				        		try {
				        			context.startActivity(i);
				        		} catch (ActivityNotFoundException e) {
				        			e.printStackTrace();
				        		}
				            }
				        });
						 // The website badge appears only when a website exists, matching the two
						 // tap handlers that open it.
						 if (TextUtils.isEmpty(DataManager.getInstance().getEquipmentInfoList().get(type).getDetailList().get(pos).getWebsite())) {
							 tapTextView.setVisibility(View.GONE);
						 } else {
							 tapTextView.setVisibility(View.VISIBLE);
						}
						SquareImageView zoomImgView = (SquareImageView)dialog.findViewById(R.id.zoomImgView);
						TextView topNameText = (TextView)dialog.findViewById(R.id.topNameText);
						TextView emailText = (TextView)dialog.findViewById(R.id.emailText);
						TextView contactNoText = (TextView)dialog.findViewById(R.id.contactNoText);
						TextView descriptionRight = (TextView)dialog.findViewById(R.id.descriptionRight);
					    TextView nameRight = (TextView)dialog.findViewById(R.id.nameRight);
						TextView nameZoom = (TextView)dialog.findViewById(R.id.nameZoom);
						TextView descriptionZoom = (TextView)dialog.findViewById(R.id.descriptionZoom);
						TextView nameLeft = (TextView)dialog.findViewById(R.id.nameLeft);
						TextView descriptionLeft = (TextView)dialog.findViewById(R.id.descriptionLeft);
						// Left and right blocks take the "_2" and "_3" fields; the zoom overlay
						// below reuses the same pairs.
						descriptionLeft.setText(DataManager.getInstance().getEquipmentInfoList().get(type).getDetailList().get(pos).getDescription_2());
						descriptionRight.setText(DataManager.getInstance().getEquipmentInfoList().get(type).getDetailList().get(pos).getDescription_3());
						// Hides the web panel and restores the inner content and close button.
						closeWebView.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								relativeWebLayout.setVisibility(View.GONE);
								closeImgBtn.setVisibility(View.VISIBLE);
								relativeinnerLayout.setVisibility(View.VISIBLE);
								
								
							}
						});
						// Same website link as the badge above, but any exception, including a
						// null URL, is caught.
						mainImgView.setOnClickListener(new OnClickListener() {

				            @Override
				            public void onClick(View arg0) {
				            	try {
				            	
				    			Uri uri = Uri.parse( DataManager.getInstance().getEquipmentInfoList().get(type).getDetailList().get(pos).getWebsite() );
				        		Intent i = new Intent(Intent.ACTION_VIEW);
				        		i.setData(uri);
				        		context.startActivity(i);
				        	} catch (Exception e) {
				        		e.printStackTrace();
							}
				            }
				        });
						nameLeft.setText(DataManager.getInstance().getEquipmentInfoList().get(type).getDetailList().get(pos).getTitle_2());
						nameRight.setText(DataManager.getInstance().getEquipmentInfoList().get(type).getDetailList().get(pos).getTitle_3());
						// The contact number uses the same "none" sentinel that the contactNoText
						// call handler checks.
						if (TextUtils.isEmpty(DataManager.getInstance().getEquipmentInfoList().get(type).getDetailList().get(pos).getContact_number())) {
							 contactNoText.setText("none");
						}else {
							contactNoText.setText(DataManager.getInstance().getEquipmentInfoList().get(type).getDetailList().get(pos).getContact_number());
						}
						
						 topNameText.setText(DataManager.getInstance().getEquipmentInfoList().get(type).getDetailList().get(pos).getName());
						 // An empty email only hides the text; the click listener set below is
						 // never reached in that case because the view is gone.
						 if(TextUtils.isEmpty(DataManager.getInstance().getEquipmentInfoList().get(type).getDetailList().get(pos).getEmail())){
							 emailText.setVisibility(View.GONE);
						 }else {
							 emailText.setText(DataManager.getInstance().getEquipmentInfoList().get(type).getDetailList().get(pos).getEmail());
						}
						// Tapping the enlarged image closes the zoom overlay, like
						// closeImageImgBtn but without touching the close button.
						zoomImgView.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								relZoom.setVisibility(View.GONE);
								
							}
						});
						contactNoText.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								if (!contactNoText.getText().toString().equalsIgnoreCase("none")) {
									Intent callIntent = new Intent(Intent.ACTION_CALL);
									callIntent.setData(Uri.parse("tel:" + contactNoText.getText().toString()));
									callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(callIntent);
								}
							
							}
						});
						// Same recipient, subject and app preference as the contact card, but
						// without a try block, so a failure here propagates out of the click
						// handler.
						emailText.setOnClickListener(new OnClickListener() {
							 
						      @Override
						      public void onClick(View v) {
						            
						                        	
						               Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
						               emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{DataManager.getInstance().getEquipmentInfoList().get(type).getDetailList().get(pos).getEmail()});
						               emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, DataManager.getInstance().getEquipmentInfoList().get(type).getDetailList().get(pos).getName());
						               emailIntent.setType("text/plain");
						               emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
						               
						               // Prefer the Gmail app when it is installed
						               final PackageManager pm = getActivity().getPackageManager();
						               final List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent, 0);
						               ResolveInfo best = null;
						       			for (final ResolveInfo info : matches)
						      			if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail"))
								       best = info;
								      if (best != null)
								      	emailIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
								       
						              getActivity().startActivity(emailIntent);
						             

						      }
						  });
						// Main image uses the trail-detail options while the two thumbnails use
						// the general options, so caching and placeholders can differ.
						MyApplication
	                    .getApplication()
	                    .loader
	                    .displayImage(
	                            DataManager.getInstance().getEquipmentInfoList().get(type).getDetailList().get(pos).getImage(), mainImgView,
	                            MyApplication.trail_detail_option);
						
						MyApplication
	                    .getApplication()
	                    .loader
	                    .displayImage(
	                            DataManager.getInstance().getEquipmentInfoList().get(type).getDetailList().get(pos).getImage_2(), leftImgView,
	                            MyApplication.options);
						MyApplication
	                    .getApplication()
	                    .loader
	                    .displayImage(
	                            DataManager.getInstance().getEquipmentInfoList().get(type).getDetailList().get(pos).getImage_3(), rightImgView,
	                            MyApplication.options);
						 // Raised above its siblings so the overlay's close button stays on top of
						 // the enlarged image.
						 closeImageImgBtn.bringToFront();
						 // Loads image_2 into the zoom view and shows title_2 and description_2;
						 // the right thumbnail below does the same with the "_3" fields.
						 leftImgView.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								MyApplication
			                    .getApplication()
			                    .loader
			                    .displayImage(
			                            DataManager.getInstance().getEquipmentInfoList().get(type).getDetailList().get(pos).getImage_2(), zoomImgView,
			                            MyApplication.options);
								relZoom.setVisibility(View.VISIBLE);
								nameZoom.setText(DataManager.getInstance().getEquipmentInfoList().get(type).getDetailList().get(pos).getTitle_2());
							    descriptionZoom.setText(DataManager.getInstance().getEquipmentInfoList().get(type).getDetailList().get(pos).getDescription_2());
							}
						});
						 
						 rightImgView.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								MyApplication
			                    .getApplication()
			                    .loader
			                    .displayImage(
			                            DataManager.getInstance().getEquipmentInfoList().get(type).getDetailList().get(pos).getImage_3(), zoomImgView,
			                            MyApplication.options);
								relZoom.setVisibility(View.VISIBLE);
								nameZoom.setText(DataManager.getInstance().getEquipmentInfoList().get(type).getDetailList().get(pos).getTitle_3());
							    descriptionZoom.setText(DataManager.getInstance().getEquipmentInfoList().get(type).getDetailList().get(pos).getDescription_3());
							}
						});
						// Closes the zoom overlay and makes sure the dialog's main close button is
						// visible again.
						closeImageImgBtn.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								relZoom.setVisibility(View.GONE);
								closeImgBtn.setVisibility(View.VISIBLE);
								
								
							}
						});
						
							mainContainer.startAnimation(fadeInAnim);
							closeImgBtn.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									Animation  fadeOutAnim= AnimationUtils.loadAnimation(getActivity(), R.anim.fadeout);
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
							// All listeners are attached before show(), so controls respond from
							// the first frame.
							dialog.show();
						
					
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
	 /**
	  * Builds the simplest card: name, website text and one image that links to the website.
	  * Unlike the other builders it creates the dialog and animations from the context field.
	  */
	 public void showDetailsDialogTypeTwo(final int type,final int pos) {

				try {
					dialog = new Dialog( context,android.R.style.Theme_Light);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.pop_up_equipment_type_two);

					getActivity().getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				 	dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				 	final RelativeLayout mainContainer=(RelativeLayout)dialog.findViewById(R.id.mainContainer);
					Animation fadeInAnim= AnimationUtils.loadAnimation(context, R.anim.fadein);
					ImageButton closeImgBtn=(ImageButton)dialog.findViewById(R.id.closeImgBtn);
					ImageView mainImgView = (ImageView)dialog.findViewById(R.id.mainImgView);
					ImageView tapTextView = (ImageView)dialog.findViewById(R.id.tapTextView);
					// The badge is hidden for an empty website, but the main image listener below
					// still tries to open it and only prints the resulting exception.
					if (TextUtils.isEmpty(DataManager.getInstance().getEquipmentInfoList().get(type).getDetailList().get(pos).getWebsite())) {
						tapTextView.setVisibility(View.GONE);
					} else {
						tapTextView.setVisibility(View.VISIBLE);
					}
					tapTextView.setOnClickListener(new OnClickListener() {

			            @Override
			            public void onClick(View arg0) {
			            	Uri uri = Uri.parse( DataManager.getInstance().getEquipmentInfoList().get(type).getDetailList().get(pos).getWebsite() );
			        		Intent i = new Intent(Intent.ACTION_VIEW);
			        		i.setData(uri);
			        		try {
			        			context.startActivity(i);
			        		} catch (ActivityNotFoundException e) {
			        			e.printStackTrace();
			        		}
			            }
			        });
					final WebView webView = new WebView(context);
					  webView.setLayoutParams(new WindowManager.LayoutParams(
							  WindowManager.LayoutParams.MATCH_PARENT,
							  WindowManager.LayoutParams.MATCH_PARENT));
			          webView.getSettings().setJavaScriptEnabled(true);
			          webView.getSettings().setSupportZoom(true);
			          webView.getSettings().setDomStorageEnabled(true);
			          webView.getSettings().setLoadWithOverviewMode(true);
			          webView.getSettings().setUseWideViewPort(true);
				
				   final ImageButton closeWebView = (ImageButton)dialog.findViewById(R.id.closeWebVwImgBtn);
				   final RelativeLayout relativeWebLayout = (RelativeLayout)dialog.findViewById(R.id.relWebView);
				   final RelativeLayout relativeinnerLayout = (RelativeLayout)dialog.findViewById(R.id.inneContainer);
				   TextView txtvwTrailWebSite = (TextView)dialog.findViewById(R.id.txtvwTrailWebSite);
				   final LinearLayout layout = ( LinearLayout)dialog.findViewById(R.id.lnrwebvw);
				   final ProgressBar bar = (ProgressBar)dialog.findViewById(R.id.prgrsbar);
				   TextView txtvwTrailName = (TextView)dialog.findViewById(R.id.txtvwTrailName);
				   // Name and website are shown as given, with no "none" fallback as in the
				   // contact card.
				   txtvwTrailName.setText(DataManager.getInstance().getEquipmentInfoList().get(type).getDetailList().get(pos).getName());
					txtvwTrailWebSite.setText(DataManager.getInstance().getEquipmentInfoList().get(type).getDetailList().get(pos).getWebsite());
					closeWebView.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							relativeWebLayout.setVisibility(View.GONE);
							relativeinnerLayout.setVisibility(View.VISIBLE);
							
							
						}
					});
					mainImgView.setOnClickListener(new OnClickListener() {

			            @Override
			            public void onClick(View arg0) {
			            	try {
			            	
			    			Uri uri = Uri.parse( DataManager.getInstance().getEquipmentInfoList().get(type).getDetailList().get(pos).getWebsite() );
			        		Intent i = new Intent(Intent.ACTION_VIEW);
			        		i.setData(uri);
			        		context.startActivity(i);
			        	} catch (Exception e) {
			        		e.printStackTrace();
						}
			            }
			        });
					MyApplication
                    .getApplication()
                    .loader
                    .displayImage(
                            DataManager.getInstance().getEquipmentInfoList().get(type).getDetailList().get(pos).getImage(), mainImgView,
                            MyApplication.trail_detail_option);
					// Same fade-out-then-dismiss close sequence as the other two dialogs.
					closeImgBtn.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							Animation  fadeOutAnim= AnimationUtils.loadAnimation(context, R.anim.fadeout);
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
				
			} catch (Exception e) {
				e.printStackTrace();
			}


		}
	/**
	 * Shares the HIKE / MOUNTAIN colour choice used by the contact card and the list rows; other
	 * types keep the layout's own background.
	 */
	private void setType() {
		if (Constants.TRAIL_TYPE.equalsIgnoreCase(Constants.HIKE)) {
			nameDetailLayout.setBackgroundResource(R.drawable.point_circuit_bg_blue);
		} else if (Constants.TRAIL_TYPE.equalsIgnoreCase(Constants.MOUNTAIN)) {
			nameDetailLayout.setBackgroundResource(R.drawable.pointcircuit_bg);
		}
	}


	/**
	 * Fills the list from DataManager, downloading only when the cached equipment list is empty.
	 * On download success the task is expected to have filled DataManager, since the adapter is
	 * built from it right after.
	 */
	@SuppressLint("NewApi")
	public void getLocalData() {
		
		
			try {
				if (DataManager.getInstance().getEquipmentInfoList().isEmpty()) {
					// Offline with no cache shows a message and leaves the list without an
					// adapter; nothing retries later.
					if (!MyApplication.isConnectingToInternet(context)) {
						MyApplication.ShowMassage(context, "Please connect to working Internet connection!");
					} else {
						// Request parameters: the value from MyApplication.getMd5(), the host
						// activity's trailId and the current trail type.
						String params="/local_attraction/get_trail_equipment?outh_token=" +MyApplication.getMd5()+"&trail_id="+((TrailDetailActivity) getActivity()).trailId+"&trail_type="+Constants.TRAIL_TYPE;
						final ProgressDialog pd = ProgressDialog.show(getActivity(), "", "Please wait...");
						new GetEquipmentTask(params, new CompleteListener() {

							@Override
							public void onRemoteErrorOccur(Object error) {
								// The progress dialog is dismissed before the isAdded() check, so
								// it closes even when the fragment has been detached, while
								// getString is skipped in that case.
								pd.dismiss();
								if (!isAdded()) return;
								ErrorObj err = (ErrorObj)error;
								 MyApplication.popErrorMsg(getString(R.string.dialog_app_name), err.getMessage(),context);

							}

							@Override
							public void onRemoteCallComplete(Object result) {
								try {
									// Only the exact string "success", in any case, counts as
									// success; any other non-null result is shown as an error
									// message and a null result shows nothing.
									if(result !=null && result.toString().equalsIgnoreCase("success")){
										// Copies the entry references into a new list, so the
										// adapter holds its own list rather than DataManager's.
										ArrayList<LocalInformationWrapper> wrapperList=new ArrayList<LocalInformationWrapper>();
										for (int i = 0; i < DataManager.getInstance().getEquipmentInfoList().size(); i++) {
											wrapperList.add( DataManager.getInstance().getEquipmentInfoList().get(i));
										}
										ExpandableListAdapter adapter=new ExpandableListAdapter(getActivity(), wrapperList);
										exp_list.setAdapter(adapter);
										equipMentTextView.setText(DataManager.getInstance().getEquipmentString());
										equipMentTextView.setTypeface(mTypeface);
										
									}else if(result != null){
										MyApplication.popErrorMsg(getString(R.string.dialog_app_name),result.toString(),context);
									}
									// Dismissing happens after the adapter is set;
									// IllegalArgumentException and other exceptions from dismiss
									// are swallowed.
									try {
										if (pd != null && pd.isShowing()) {
											pd.dismiss();
										}
									} catch (IllegalArgumentException ie) {

									} catch (Exception re) {

									} catch (Throwable te) {
										throw te;
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								
							}

						}).execute();
					}
				
			} else {
				// Cached path: builds the adapter straight from DataManager with no progress
				// dialog or network call.
				try {
					ArrayList<LocalInformationWrapper> wrapperList=new ArrayList<LocalInformationWrapper>();
					for (int i = 0; i < DataManager.getInstance().getEquipmentInfoList().size(); i++) {
						wrapperList.add( DataManager.getInstance().getEquipmentInfoList().get(i));
					}
					ExpandableListAdapter adapter=new ExpandableListAdapter(getActivity(), wrapperList);
					exp_list.setAdapter(adapter);
					equipMentTextView.setText(DataManager.getInstance().getEquipmentString());
					equipMentTextView.setTypeface(mTypeface);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	@Override
	public void onClick(View v) {
		// Tapping the equipment header toggles the data panel between VISIBLE and GONE.
		if (v == equipmentLayout) {
			if (equipmentDataLayout.getVisibility()== View.VISIBLE) {
				equipmentDataLayout.setVisibility(View.GONE);
			} else {
				equipmentDataLayout.setVisibility(View.VISIBLE);
			}
		} else if (v == nameDetailsLayout) {
			((TrailDetailActivity) getActivity()).loadDetailFragment();
		} 
	}
	
	 /**
	  * Maps each LocalInformationWrapper to a group and its detail list to that group's children;
	  * ids are plain positions and no id is stable.
	  */
	 public class ExpandableListAdapter extends BaseExpandableListAdapter {

	        private Context _context;
	        private List<LocalInformationWrapper> _listDataHeader; // header titles
	       
	 
	        /**
	         * The constructor only prints debug lines about the list it is given; it keeps the
	         * list itself, not a copy.
	         */
	        public ExpandableListAdapter(Context context, List<LocalInformationWrapper> listDataHeader
	                    ) {
	            this._context = context;
	            this._listDataHeader = listDataHeader;
	            for (int i = 0; i < _listDataHeader.size(); i++) {
	            	System.out.println("adapter size>>>"+_listDataHeader.get(i).getName());
				}
	            System.out.println("adapter size>>>"+_listDataHeader.size());
	            // Group 0 is read only when there is one, so an empty list gets an empty adapter.
	            if (!_listDataHeader.isEmpty())
	            	System.out.println("adapter child size>>>"+_listDataHeader.get(0).getDetailList().size());
	          
	        }
	 
	        @Override
	        public LocalInfoDetailWrapper getChild(int groupPosition, int childPosititon) {
	            return this._listDataHeader.get(groupPosition).getDetailList()
	                    .get(childPosititon);
	        }
	 
	        @Override
	        public long getChildId(int groupPosition, int childPosition) {
	            return childPosition;
	        }
	 
	        /**
	         * Reuses convertView when offered and inflates a new row otherwise; background, name
	         * and distance are reset on every call so a recycled row shows no old data.
	         */
	        @Override
	        public View getChildView(int groupPosition, final int childPosition,
	                boolean isLastChild, View convertView, ViewGroup parent) {
	 
	            final String nameText = getChild(groupPosition, childPosition).getName();
	           final double distance = getChild(groupPosition, childPosition).getDistance();
	 
	            if (convertView == null) {
	                LayoutInflater infalInflater = (LayoutInflater) this._context
	                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	                convertView = infalInflater.inflate(R.layout.custom_local_info_child_item, null);
	            }
	            RelativeLayout topLayout = (RelativeLayout)convertView.findViewById(R.id.topLayout);
	            if (Constants.TRAIL_TYPE.equalsIgnoreCase(Constants.HIKE)) {
					topLayout.setBackgroundResource(R.drawable.btn_nearest_blue);
				}else if (Constants.TRAIL_TYPE.equalsIgnoreCase(Constants.MOUNTAIN)) {
					topLayout.setBackgroundResource(R.drawable.btn_nearest_green);
				}
	            TextView nameTextView = (TextView) convertView
	                    .findViewById(R.id.nameTextView);
	            
	            // The child distance is printed as is in kilometre mode and times 0.621371 in mile
	            // mode, so 4.0 shows as "4km" or "2.5mi" (4 × 0.621371 ≈ 2.49).
	            if (MyApplication.getLengthType().equalsIgnoreCase("kilo_meters")) {

					nameTextView.setText(nameText+" ("+new DecimalFormat( "##.#" ).format(distance)+"km)");
				}else {
					nameTextView.setText(nameText+" ("+new DecimalFormat( "##.#" ).format(distance*0.621371)+"mi)");

				}
	           
	            return convertView;
	        }
	 
	        /**
	         * Reads the detail list size directly, so a group whose detail list is null throws
	         * here.
	         */
	        @Override
	        public int getChildrenCount(int groupPosition) {
	            return this._listDataHeader.get(groupPosition).getDetailList()
	                    .size();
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
	 
	        /**
	         * Group rows show only the category name; isExpanded is ignored, so expanded and
	         * collapsed headers look the same.
	         */
	        @Override
	        public View getGroupView(int groupPosition, boolean isExpanded,
	                View convertView, ViewGroup parent) {
	            String headerTitle = getGroup(groupPosition).getName();
	            
	            if (convertView == null) {
	                LayoutInflater infalInflater = (LayoutInflater) this._context
	                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	                convertView = infalInflater.inflate(R.layout.custom_local_info_parent_item, null);
	                
	            }
	 
	            TextView categoryText = (TextView) convertView
	                    .findViewById(R.id.categoryText);
	            categoryText.setText(headerTitle);
	           
	            return convertView;
	        }
	 
	        /**
	         * False because ids are positions, so the list cannot track items across data changes.
	         */
	        @Override
	        public boolean hasStableIds() {
	            return false;
	        }
	 
	        /**
	         * Every child reports as selectable, which the child-click listener needs in order to
	         * receive taps.
	         */
	        @Override
	        public boolean isChildSelectable(int groupPosition, int childPosition) {
	            return true;
	        }
	    }

}
