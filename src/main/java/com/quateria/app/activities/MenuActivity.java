/*
 * Builds a settings-style menu screen. On creation it inflates the layout and turns the shared
 * action bar fragment into a heading with a close button. It also loads a remote image into the
 * main view and marks the saved length unit. Every tap goes through one onClick, which switches
 * the unit preference, opens an email composer or the store listing, or shows user tips or
 * disclaimers in a full-screen dialog. Those texts come from the DataManager singleton. When its
 * copy is empty, getAppDetail runs a network task first and opens the same dialog from the task
 * callback.
 */
package com.quateria.app.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.quateria.app.Fragments.ActionBarFragment;
import com.quateria.app.R;
import com.quateria.app.datacontrollers.DataManager;
import com.quateria.app.myapplicaton.MyApplication;
import com.quateria.app.task.CompleteListener;
import com.quateria.app.task.ErrorObj;
import com.quateria.app.task.GetAppDetailsTask;

import java.util.List;

public class MenuActivity extends FragmentActivity implements View.OnClickListener{
	private ImageButton logoImgBtn,kmImgBtn,milesImgBtn,menuImgBtn,closeImgBtn;
	private ImageView mainImgViw;
	private RelativeLayout rateLayout,userTipsLayout,contactLayout,disclaimersLayout;
	private ActionBarFragment actionBarFragment;
	private RelativeLayout headingLayout,listMapLayout;
	/**
	 * Kept as a field so the close button's fade-out listener can dismiss it; each detailDialog
	 * call replaces it with the newly shown dialog.
	 */
	private Dialog dialog;
	private Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView inside getUiComponents, because Android rejects window
		// features requested after the content is set. getUiComponents must also run before
		// setOnClickListener and setData, since both use the views it stores in fields.
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		getUiComponents();		
		setOnClickListener();
		setData();
	}
	
	private void getUiComponents() {
		try {
			setContentView(R.layout.activity_menu);
			
			kmImgBtn=(ImageButton)findViewById(R.id.kmImgBtn);
			milesImgBtn=(ImageButton)findViewById(R.id.milesImgBtn);
			rateLayout=(RelativeLayout)findViewById(R.id.rateLayout);
			userTipsLayout=(RelativeLayout)findViewById(R.id.userTipsLayout);
			contactLayout=(RelativeLayout)findViewById(R.id.contactLayout);
			disclaimersLayout=(RelativeLayout)findViewById(R.id.disclaimersLayout);
			
			// The action bar is a fragment declared in the layout, so its views exist only after
			// setContentView and are reached through its getView().
			actionBarFragment = (ActionBarFragment) getSupportFragmentManager().findFragmentById(R.id.actionBarFragment);
			headingLayout = (RelativeLayout)actionBarFragment.getView().findViewById(R.id.headingLayout);
			headingLayout.setVisibility(RelativeLayout.VISIBLE);
			listMapLayout = (RelativeLayout)actionBarFragment.getView().findViewById(R.id.listMapLayout);
			listMapLayout.setVisibility(RelativeLayout.GONE);
			
			mainImgViw = (ImageView)findViewById(R.id.mainImgViw);
			// The image source comes from the DataManager screen wrapper and is displayed with the
			// application's menu screen display options.
			MyApplication.getApplication().loader.displayImage(DataManager.getInstance().getScreenWrapper()
					.getMenu_screen(), mainImgViw, MyApplication.menu_screen_option);
			
			logoImgBtn = (ImageButton)actionBarFragment.getView().findViewById(R.id.logoImgBtn);
			menuImgBtn = (ImageButton)actionBarFragment.getView().findViewById(R.id.menuImgBtn);
			menuImgBtn.setVisibility(ImageButton.INVISIBLE);
			closeImgBtn = (ImageButton)actionBarFragment.getView().findViewById(R.id.closeImgBtn);
			closeImgBtn.setVisibility(ImageButton.VISIBLE);
			logoImgBtn.setVisibility(ImageButton.INVISIBLE);
			
			MyApplication.getApplication().hideSoftKeyBoard(this);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getTrailList(){
		
	}
	
	@Override
	public void onStart() {
	  super.onStart();
	  // Paired with activityStop in onStop so analytics sees each visible period of this activity.
	  EasyTracker.getInstance(this).activityStart(this);
	}
	
	   @Override
	    protected void onStop() {
	        super.onStop();
	        EasyTracker.getInstance(this).activityStop(this);

	    }

	private void setOnClickListener() {
		try {
			kmImgBtn.setOnClickListener(this);
			milesImgBtn.setOnClickListener(this);
			rateLayout.setOnClickListener(this);
			contactLayout.setOnClickListener(this);
			closeImgBtn.setOnClickListener(this);
			disclaimersLayout.setOnClickListener(this);
			userTipsLayout.setOnClickListener(this);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@SuppressLint("NewApi")
	public void getAppDetail(final String heading){
		if (!MyApplication.isConnectingToInternet(MenuActivity.this)) {
			MyApplication.ShowMassage(MenuActivity.this,
					"Please connect to working Internet connection!");
		} else {
			final ProgressDialog pd=ProgressDialog.show(MenuActivity.this, "", "Please wait...");
			GetAppDetailsTask aTask = new GetAppDetailsTask(new CompleteListener() {
				
				@Override
				public void onRemoteErrorOccur(Object error) {
					pd.dismiss();
					// Assumes the task always reports errors as ErrorObj; any other type would
					// throw a ClassCastException here.
					ErrorObj err = (ErrorObj) error;
					MyApplication.popErrorMsg(getString(R.string.dialog_app_name),
							err.getMessage(), MenuActivity.this);

				}

				@Override
				public void onRemoteCallComplete(Object result) {
					pd.dismiss();
					try {
						// Only the exact string "success", ignoring case, opens the dialog. Any
						// other non-null result is shown to the user as the error message text.
						if (result != null
								&& result.toString().equalsIgnoreCase("success")) {
							if(heading.equalsIgnoreCase("User Tips")){
								detailDialog(heading,DataManager.getInstance().getUser_tips());
							}else{
								detailDialog(heading,DataManager.getInstance().getDisclaimers());
							}
							
						} else {
							MyApplication.popErrorMsg(
									getString(R.string.dialog_app_name),
									result.toString(), MenuActivity.this);
						}
					}catch (Exception e) {
						pd.dismiss();
						e.printStackTrace();
					}

				}
			});
			aTask.execute();
		}
	}
	
	/**
	 * Wraps detail in an HTML page with a viewport meta tag, a font face, a grey background and
	 * white justified text. Detail is concatenated straight into the markup, so any tags in it
	 * render: "<b>Hi</b>" shows bold. The dialog uses the full-screen platform theme with a
	 * transparent window background and fades its container in.
	 */
	public void detailDialog(String heading,String detail){
		
		try {
			String text = "<html><head><meta name='viewport' content='width=device-width," +
					" initial-scale=1'></head><style>@font-face{font-family:ProximaNova-Light;src:" +
					"url(\ufffdfonts/proximanovalight.ttf\ufffd);font-family:ProximaNova-Light;font-size:16px;}" +
					"</style><body style=\"background-color: grey;\"><div style='color:white;background-color:grey;top:0px;border:none;margin:0px;" +
					"font-family:\"ProximaNova-Light\";line-height: 16pt;' align='justify'>" + detail + "</div>";

			if(TextUtils.isEmpty(detail)){
			}

			dialog = new Dialog(MenuActivity.this,android.R.style.Theme);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.pop_up_usertips);
			MenuActivity.this.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			final RelativeLayout mainContainer = (RelativeLayout)dialog.findViewById(R.id.mainContainer);
			Animation fadeInAnim = AnimationUtils.loadAnimation(MenuActivity.this, R.anim.fadein);

			ImageButton closeImgBtn = (ImageButton)dialog.findViewById(R.id.closeImgBtn);
			TextView headingText = (TextView)dialog.findViewById(R.id.headingText);
			WebView detailView = (WebView)dialog.findViewById(R.id.detailView);
			// The WebView settings below are applied after loadData has been called with the built
			// page.
			detailView.loadData(text, "text/html", "UTF-8");
			detailView.getSettings().setLoadWithOverviewMode(true);
			detailView.getSettings().setUseWideViewPort(true);
			detailView.getSettings().setJavaScriptEnabled(true);
			detailView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			detailView.setScrollbarFadingEnabled(false);
			detailView.getSettings().setDomStorageEnabled(true);
			detailView.getSettings().setLoadWithOverviewMode(true); 
			detailView.getSettings().setUseWideViewPort(true);

			headingText.setText(heading);
			mainContainer.startAnimation(fadeInAnim);

			// This is the dialog's own close button found in the pop-up layout, not the activity's
			// closeImgBtn field, which finishes the activity.
			closeImgBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					Animation fadeOutAnim = AnimationUtils.loadAnimation(MenuActivity.this, R.anim.fadeout);
					mainContainer.startAnimation(fadeOutAnim);
					fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							// Dismissing only once the fade-out ends lets the animation play fully
							// before the dialog disappears.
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
	
	

	private void setData() {
		try {
			// Only "kilo_meters", ignoring case, selects kilometres; any other stored value,
			// "miles" included, marks miles. If getLengthType throws, the catch leaves both icons
			// at their layout defaults.
			if(MyApplication.getLengthType().equalsIgnoreCase("kilo_meters")){
				kmImgBtn.setImageResource(R.drawable.check_icon);
				milesImgBtn.setImageResource(R.drawable.uncheck_icon);
			}else{
				kmImgBtn.setImageResource(R.drawable.uncheck_icon);
				milesImgBtn.setImageResource(R.drawable.check_icon);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		// Views are matched by reference against the fields set in getUiComponents and
		// setOnClickListener.
		if (view == kmImgBtn){
			try {
				// Saves the preference and flips both icons at once, with the same check/uncheck
				// pairing that setData applies at startup.
				MyApplication.saveLengthType("kilo_meters");
				kmImgBtn.setImageResource(R.drawable.check_icon);
				milesImgBtn.setImageResource(R.drawable.uncheck_icon);
			}catch (Exception e) {
				e.printStackTrace();
			}
		} else if (view == milesImgBtn){
			try {
				MyApplication.saveLengthType("miles");
				kmImgBtn.setImageResource(R.drawable.uncheck_icon);
				milesImgBtn.setImageResource(R.drawable.check_icon);
			}catch (Exception e) {
				e.printStackTrace();
			}

		}else if (view == contactLayout){
			sendEmail();
		}else if (view == disclaimersLayout){
			// A non-empty cached text is shown without a network call; an empty one triggers a
			// fetch. These heading strings must match the "User Tips" check in getAppDetail.
			if(!DataManager.getInstance().getDisclaimers().isEmpty()){
				detailDialog("Disclaimers",DataManager.getInstance().getDisclaimers());
			}else{
				getAppDetail("Disclaimers");
			}	
			
		}else if (view == userTipsLayout){
			if(!DataManager.getInstance().getUser_tips().isEmpty()){
				detailDialog("User Tips",DataManager.getInstance().getUser_tips());	
			}else{
				getAppDetail("User Tips");
			}
		} else if (view == rateLayout){
			launchMarket();
		}else if (view == closeImgBtn){
			finish();
		}
	}
	
	private void launchMarket() {
		// Builds a market URI from this app's package name. If no installed app handles it, the
		// ActivityNotFoundException is swallowed and the tap does nothing.
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
		}		
	}
	

	private void sendEmail() {
		try {
			// Sends a plain-text ACTION_SEND with a fixed recipient and subject. It asks the
			// package manager for every activity that can handle it.
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.putExtra(Intent.EXTRA_EMAIL,new String[] { "contact@mail.example" });
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Trail Guide");
			emailIntent.setType("text/plain");
			List<ResolveInfo> matches = getPackageManager().queryIntentActivities(emailIntent, 0);
			ResolveInfo best = null;
			// Prefer the Gmail app when it is installed
			for (ResolveInfo info : matches){
				// A package ending in ".gm" or an activity name containing "gmail" pins the intent
				// to that component. Each match overwrites the previous one, so the last match in
				// the query order wins. With no match the intent stays implicit.
				if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail")){
					best = info;
					if (best != null)
						emailIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
				}
			}
			// Starts without a chooser. If nothing handles the intent, the exception is caught and
			// only printed.
			startActivity(emailIntent);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

}
