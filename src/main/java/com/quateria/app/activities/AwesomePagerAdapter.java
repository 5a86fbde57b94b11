/*
 * Feeds a ViewPager with banner ads: each page inflates an image view, loads the banner image
 * through the application's shared loader, and on tap opens a full-screen detail dialog chosen by
 * the banner's view type. The page index travels as the image view's tag and is read back into the
 * in field on tap, then handed to one of two dialog builders. Both builders inflate a layout, fill
 * it from that banner entry, wire handlers that open the banner's website with an ACTION_VIEW
 * intent, and store the dialog in a shared field that the fade-out close handler later dismisses.
 * Each page's root view also serves as its key object for the pager.
 */
package com.quateria.app.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.quateria.app.R;
import com.quateria.app.myapplicaton.MyApplication;
import com.quateria.app.view.SquareImageView;
import com.quateria.app.wrapper.BannerWrapper;

import java.util.ArrayList;

public class AwesomePagerAdapter extends PagerAdapter {

	/**
	 * Used for its window, for starting the website intent from emailText and for loading the
	 * fade-out animation in the type-three dialog.
	 */
	Activity activity;
	/**
	 * Used to inflate pages, build dialogs and web views, and start most website intents.
	 */
	Context context;
	/**
	 * Index of the last tapped page, copied from the tapped image's tag; each dialog builder gets
	 * it as its own final pos, so a later tap does not change an open dialog's content.
	 */
	Integer in;
	/**
	 * Held by reference from the constructor; getCount and every handler index into it by page
	 * position.
	 */
	ArrayList<BannerWrapper> adsList;
	DisplayImageOptions option;
	/**
	 * The most recently built detail dialog; each showDetails call replaces it, and both close
	 * animations dismiss whatever this field holds when the animation ends.
	 */
	private Dialog dialog;
	
	public AwesomePagerAdapter(Activity activity, Context context, ArrayList<BannerWrapper> adsList) {
		this.context = context;
		this.adsList = adsList;
		this.activity  = activity;
		
		// The later showImageForEmptyUri call replaces the earlier 0, so loading, empty URI and
		// failure all show as_load; RGB_565 uses 2 bytes per pixel instead of 4, so a 1000 by 500
		// image takes about 1,000,000 bytes rather than 2,000,000.
		option = new DisplayImageOptions.Builder().showImageForEmptyUri(0).
				cacheInMemory(true)
				.showImageOnLoading(
						R.drawable.as_load)
				.showImageForEmptyUri(
						R.drawable.as_load)
				.showImageOnFail(
						R.drawable.as_load).cacheOnDisc(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * One page per banner entry; an empty list gives a pager with no pages.
	 */
	@Override
	public int getCount() {
		return adsList.size();
	}
	
	/**
	 * instantiateItem returns the page's root view as its key, so identity comparison is enough to
	 * match a view to its page.
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Builds the page for position, adds it to the pager and returns the same view as the key that
	 * isViewFromObject and destroyItem receive.
	 */
	@Override
	public Object instantiateItem( View container,final int position) {
		
		View convertView = LayoutInflater.from(context).inflate(R.layout.pager_item, null);
		ImageView image=(ImageView) convertView.findViewById(R.id.image);
		// Stores the position on the view so the shared click listener can read back which banner
		// was tapped.
		image.setTag(position);
		// Loads through the application's loader with MyApplication.options; of the callbacks only
		// onLoadingComplete acts, by printing, and the progress listener is empty.
		MyApplication.getApplication().loader.displayImage(adsList.get(position).getBannerImage(), image, MyApplication.options ,new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				System.out.println("loaded");
				
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		},  new ImageLoadingProgressListener() {
	            @Override
	            public void onProgressUpdate(final String imageUri,
	                                         final View view,
	                                         final int current,
	                                         final int total) {
	            }
	        });	
		 
		// Queues a print on the view's message queue; it runs after current UI work and is not
		// tied to the loader's callbacks.
		image.post(new Runnable() {
			
			@Override
			public void run() {
				System.out.println("image loaded");
				
			}
		});
		
		// Type "1" and "2" both open the type-two dialog and "3" the type-three dialog, compared
		// case-insensitively; any other value makes the tap do nothing.
		image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				in = (Integer) v.getTag();
				
				// check ad type
				if(adsList.get(in).getViewType().equalsIgnoreCase("1")){
					showDetailsDialogTypeTwo(in);
				}else if(adsList.get(in).getViewType().equalsIgnoreCase("3")){
					showDetailsDialogTypeThree(in);
				}else if(adsList.get(in).getViewType().equalsIgnoreCase("2")){
					showDetailsDialogTypeTwo(in);
				}
				
				
				
			}
		});
		
		((ViewPager) container).addView(convertView);
		// The returned view is the key later passed back as object to destroyItem.
		return convertView;
	}
	

	/**
	 * Removes exactly the view that instantiateItem added, since the key object is that view.
	 */
	@Override
	public void destroyItem( View container, int position,  Object object) {
		((ViewPager)container).removeView((View)object);
	}
	
	/**
	 * Shows the three-image detail dialog for banner pos: a main image that opens the website,
	 * left and right thumbnails that open a zoom panel with their own title and description, and a
	 * close button that fades the dialog out before dismissing it.
	 */
	public void showDetailsDialogTypeThree(final int pos) {
		
		try {
			dialog = new Dialog(context,
					android.R.style.Theme_Light);
			// Window features must be requested before setContentView, so this order is required.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.pop_up_equipment_type_three);
			activity.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			// A transparent window background leaves only the layout's own backgrounds visible,
			// which lets the fade animations show.
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));
			
			final WebView webView = new WebView(context);
			webView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setSupportZoom(true);
			webView.getSettings().setDomStorageEnabled(true);
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setUseWideViewPort(true);
			
			final ImageButton closeWebView = (ImageButton) dialog.
					findViewById(R.id.closeWebVwImgBtn);
			ImageView tapTextView=(ImageView) dialog.findViewById(R.id.tapTextView);
			// The tap hint shows only when the banner has a non-empty website, since its handler
			// opens that address.
			if(TextUtils.isEmpty(adsList.get(pos).getWebsite())){
				tapTextView.setVisibility(View.GONE);
			}else{
				tapTextView.setVisibility(View.VISIBLE);
			}
			
			final RelativeLayout relativeWebLayout = (RelativeLayout) dialog
					.findViewById(R.id.relWebView);
			final RelativeLayout relativeinnerLayout=(RelativeLayout) dialog
					.findViewById(R.id.inneContainer);
			
			tapTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The website is used as given, with no scheme added, unlike the retry in the
					// emailText handler. When no app can open it, the failure is printed and the
					// tap is ignored.
					try {
						Uri uri = Uri.parse(adsList.get(pos).getWebsite());
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(uri);
						context.startActivity(i);
					}catch(ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}

				
			});
			
			
			
			
			
			final LinearLayout layout=(LinearLayout) dialog.findViewById(R.id.lnrwebvw);
			
			final ProgressBar bar=(ProgressBar) dialog.findViewById(R.id.prgrsbar);
			
			final SquareImageView magnifyingImgRight = (SquareImageView) dialog
					.findViewById(R.id.magnifyingImgRight);
	        final SquareImageView magnifyingImgLeft = (SquareImageView) dialog
	                .findViewById(R.id.magnifyingImgLeft);		
	        
	        // An Is_white of "0", in any case, selects the plain resize icons; every other value
	        // selects the black variants.
	        if(adsList.get(pos).getIs_white().equalsIgnoreCase("0")){
	        	magnifyingImgLeft.setImageResource(R.drawable.resize);
				magnifyingImgRight.setImageResource(R.drawable.resize);
	        }else{
	        	magnifyingImgLeft.setImageResource(R.drawable.resize_black);
				magnifyingImgRight.setImageResource(R.drawable.resize_black);
	        }
	         
			final RelativeLayout mainContainer = (RelativeLayout) dialog
					.findViewById(R.id.mainContainer);
			final RelativeLayout relZoom = (RelativeLayout) dialog
                    .findViewById(R.id.relZoom);		
			
			Animation fadeInAnim = AnimationUtils.loadAnimation(context,
					R.anim.fadein);
			final ImageButton closeImgBtn = (ImageButton) dialog
					.findViewById(R.id.closeImgBtn);
			final ImageButton closeImageImgBtn = (ImageButton) dialog.findViewById(R.id.closeImageImgBtn);
			final ImageView mainImgView = (ImageView) dialog
					.findViewById(R.id.mainImgView);

			final SquareImageView leftImgView = (SquareImageView) dialog
					.findViewById(R.id.leftImgView);

			final SquareImageView rightImgView = (SquareImageView) dialog
					.findViewById(R.id.rightImgView);

			final SquareImageView zoomImgView = (SquareImageView) dialog
					.findViewById(R.id.zoomImgView);
			
			final TextView topNameText = (TextView) dialog
					.findViewById(R.id.topNameText);

			final TextView emailText = (TextView) dialog
					.findViewById(R.id.emailText);

			TextView descriptionRight = (TextView) dialog
					.findViewById(R.id.descriptionRight);

			TextView nameRight = (TextView) dialog.findViewById(R.id.nameRight);

			final TextView nameZoom = (TextView) dialog.findViewById(R.id.nameZoom);
            final TextView descriptionZoom = (TextView) dialog.findViewById(R.id.descriptionZoom);

			TextView nameLeft = (TextView) dialog.findViewById(R.id.nameLeft);

			TextView descriptionLeft = (TextView) dialog
					.findViewById(R.id.descriptionLeft);
			
			// Fills the side captions and top title from the banner; these do not change while the
			// dialog is open.
			descriptionLeft.setText(adsList.get(pos).getLeftDercription());
			descriptionRight.setText(adsList.get(pos).getRightDescription());
			nameLeft.setText(adsList.get(pos).getLeftTitle());
			nameRight.setText(adsList.get(pos).getRightTitle());
			topNameText.setText(adsList.get(pos).getName());
			
			// Hides the web layout and brings back the inner container and the close button
			// together.
			closeWebView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					relativeWebLayout.setVisibility(View.GONE);					
					closeImgBtn.setVisibility(View.VISIBLE);
					relativeinnerLayout.setVisibility(View.VISIBLE);
					
					
					
				}
			});
			
			// Catches any Exception, unlike the tap hint's handler, which catches only
			// ActivityNotFoundException.
			mainImgView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					try {
						Uri uri = Uri.parse(adsList.get(pos).getWebsite());
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(uri);
						context.startActivity(i);
					}catch(Exception e) {
						e.printStackTrace();
					}
									
					
					
					
				}
			});			
			
			// With an empty website the link text is hidden; otherwise it shows the address as
			// given, and tapping it runs the handler below.
			if(TextUtils.isEmpty(adsList.get(pos).getWebsite())){
				emailText.setVisibility(View.GONE);
			}else{
				emailText.setText(adsList.get(pos).getWebsite());
			}
			
			// Tapping the enlarged image closes the zoom panel, the same as closeImageImgBtn.
			zoomImgView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					relZoom.setVisibility(View.GONE);
					
				}
			});
			
			// Starts the intent from activity rather than context, unlike the other website
			// handlers.
			emailText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						activity.startActivity(new Intent(Intent.ACTION_VIEW,  
								   Uri.parse(adsList.get(pos).getWebsite())));
					} catch (Exception e) {
						// retry with an explicit scheme
						activity.startActivity(new Intent(Intent.ACTION_VIEW,  
								   Uri.parse("http://"+adsList.get(pos).getWebsite())));
						e.printStackTrace();
					}

				}
			});
			
			
			// The main and both side images load at once with the shared options; the zoom image
			// loads only when a thumbnail is tapped.
			MyApplication.getApplication().loader.displayImage(
					adsList.get(pos).getFullImage(),
					mainImgView, MyApplication.options);
			MyApplication.getApplication().loader.displayImage(
					adsList.get(pos).getLeftImage(),
					leftImgView, MyApplication.options);
			MyApplication.getApplication().loader.displayImage(
					adsList.get(pos).getRightImage(),
					rightImgView, MyApplication.options);
			
			// Reuses the single zoom panel: loads the left image into it, shows it, then sets the
			// left title and description, so whichever thumbnail was tapped last decides its
			// content.
			leftImgView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					MyApplication.getApplication().loader.displayImage(
							adsList.get(pos).getLeftImage(),
							zoomImgView, MyApplication.options);
					relZoom.setVisibility(View.VISIBLE);
					nameZoom.setText(adsList.get(pos).getLeftTitle());
					descriptionZoom.setText(adsList.get(pos).getLeftDercription());
				}
			});
			
			// Mirrors the left handler with the right image, title and description.
			rightImgView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					MyApplication.getApplication().loader
							.displayImage(
									adsList.get(pos).getRightImage(),
									zoomImgView, MyApplication.options);
					relZoom.setVisibility(View.VISIBLE);
					nameZoom.setText(adsList.get(pos).getRightTitle());
					descriptionZoom.setText(adsList.get(pos).getRightDescription());
				}
			});
			
			closeImageImgBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    relZoom.setVisibility(View.GONE);
                    
                   
                }
            });
			
			// Starts the fade-in on the container before show, so it plays as the dialog appears.
			mainContainer.startAnimation(fadeInAnim);
			// Dismisses only in onAnimationEnd, so the fade-out is seen before the window goes
			// away.
			closeImgBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Animation fadeOutAnim = AnimationUtils.loadAnimation(activity, R.anim.fadeout);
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
			
			 // Show is the last step, so any earlier failure leaves the dialog unshown.
			 dialog.show();
			 
		} catch (Exception e1) {
			// Any failure while building, such as a layout lacking one of these ids, is printed
			// and no dialog appears.
			e1.printStackTrace();
		}
		
	}
	
/**
 * Shows the single-image detail dialog for banner pos: name, website text, a main image and a tap
 * hint that both open the website, and a close button that fades the dialog out before dismissing
 * it.
 */
public void showDetailsDialogTypeTwo(final int pos) {		
		try {
			dialog = new Dialog(context,
					android.R.style.Theme_Light);
			// Must precede setContentView, as window features cannot be requested after content is
			// set.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.pop_up_equipment_type_two);
			activity.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));
			
			final RelativeLayout mainContainer = (RelativeLayout) dialog
					.findViewById(R.id.mainContainer);
			AnimationUtils.loadAnimation(context,
					R.anim.fadein);
			final ImageButton closeImgBtn = (ImageButton) dialog
					.findViewById(R.id.closeImgBtn);
			final ImageView tapTextView=(ImageView) dialog.findViewById(R.id.tapTextView);
			
			// Same rule as the type-three dialog: the tap hint appears only for a non-empty
			// website.
			if(TextUtils.isEmpty(adsList.get(pos).getWebsite())){
				tapTextView.setVisibility(View.GONE);
			}else{
				tapTextView.setVisibility(View.VISIBLE);
			}
			
			tapTextView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					try {
						Uri uri = Uri.parse(adsList.get(pos).getWebsite());
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(uri);
						context.startActivity(i);
					}catch(ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
			});
			
			final ImageView mainImgView = (ImageView) dialog
					.findViewById(R.id.mainImgView);
			
			final WebView webView = new WebView(context);
			webView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setSupportZoom(true);
			webView.getSettings().setDomStorageEnabled(true);
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setUseWideViewPort(true);
			
			final ImageButton closeWebView = (ImageButton) dialog.
					findViewById(R.id.closeWebVwImgBtn);
			final RelativeLayout relativeWebLayout = (RelativeLayout) dialog
					.findViewById(R.id.relWebView);
			final RelativeLayout relativeinnerLayout=(RelativeLayout) dialog
					.findViewById(R.id.inneContainer);
			
			final TextView txtvwTrailWebSite = (TextView) dialog
					.findViewById(R.id.txtvwTrailWebSite);
			
			final LinearLayout layout=(LinearLayout) dialog.findViewById(R.id.lnrwebvw);
			
			final ProgressBar bar=(ProgressBar) dialog.findViewById(R.id.prgrsbar);
			
			final TextView txtvwTrailName = (TextView) dialog
					.findViewById(R.id.txtvwTrailName);
			
			// The website text is set as given even when empty; only the tap hint is hidden in
			// that case.
			txtvwTrailName.setText(adsList.get(pos).getName());
			txtvwTrailWebSite.setText(adsList.get(pos).getWebsite());
			
			
			// Restores the inner container but leaves closeImgBtn's visibility as it was, unlike
			// the type-three handler.
			closeWebView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					relativeWebLayout.setVisibility(View.GONE);
					
					relativeinnerLayout.setVisibility(View.VISIBLE);
					
				}
			});
			
			// Opens the website as given, without adding a scheme; any Exception is printed and
			// the tap is ignored.
			mainImgView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					try {
						Uri uri = Uri.parse(adsList.get(pos).getWebsite());
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(uri);
						context.startActivity(i);
					}catch(Exception e) {
						e.printStackTrace();
					}
					
					
					
				}
			});
			
			
			// Uses MyApplication.trail_detail_option rather than the options used for pages and
			// the type-three dialog.
			MyApplication
			.getApplication()
			.loader
			.displayImage(
					adsList.get(pos)
							.getFullImage(),
					mainImgView,
					MyApplication.trail_detail_option);
			
			
			// Loads the fade-out from context here, then dismisses the field's dialog when the
			// animation ends.
			closeImgBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					Animation fadeOutAnim = AnimationUtils.loadAnimation(context, R.anim.fadeout);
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
							dialog.dismiss();
						}
					});
				}
			});
			
			// Reached only if every lookup and setup step above succeeded.
			dialog.show();
			
		} catch (Exception e1) {
			// Failures during setup are printed and the dialog is not shown.
			e1.printStackTrace();
		}
	}
	
}
