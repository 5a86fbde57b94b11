/*
 * Supplies a shared top bar whose buttons open the menu screen, close the current screen, or open
 * the system location settings. The layout is inflated in onCreateView. Only in onActivityCreated,
 * once that view exists, are the buttons looked up and given this fragment as their one click
 * listener. onClick then tells them apart by comparing the clicked view with the stored
 * references.
 */
package com.quateria.app.Fragments;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.quateria.app.R;
import com.quateria.app.activities.AwesomePagerAdapter;
import com.quateria.app.activities.MainActivity;
import com.quateria.app.activities.MenuActivity;
import com.quateria.app.activities.TrailListActivity;
import com.quateria.app.datacontrollers.Constants;
import com.quateria.app.datacontrollers.DataManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ActionBarFragment extends Fragment implements View.OnClickListener{
	private ImageButton menuImgBtn,logoImgBtn,gpsImgBtn;
	private RelativeLayout headingLayout,listMapLayout;
	private int pagerIndex=0;
	private AwesomePagerAdapter pagerAdapter;
	private ArrayList<String> adsList;
	private Timer timer;
	public Handler mHandler;
	 boolean isSHowingAdd = false;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getUiComponents();
		setOnClickListener();
	}
	
	
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void getUiComponents() {
		// An exception thrown at any step is printed and swallowed, so the fields after that step
		// stay unassigned.
		try
		{
			gpsImgBtn = (ImageButton) getView().findViewById(R.id.gpsImgBtn);
			menuImgBtn = (ImageButton) getView().findViewById(R.id.menuImgBtn);
			logoImgBtn = (ImageButton) getView().findViewById(R.id.logoImgBtn);

			headingLayout = (RelativeLayout) getView().findViewById(R.id.headingLayout);
			listMapLayout = (RelativeLayout) getView().findViewById(R.id.listMapLayout);
			
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
	}
	private void setOnClickListener() {
		try
		{
			menuImgBtn.setOnClickListener(this);
			logoImgBtn.setOnClickListener(this);
			headingLayout.setOnClickListener(this);
			listMapLayout.setOnClickListener(this);
			gpsImgBtn.setOnClickListener(this);
			
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.action_bar_fragment, container, false);
		
		return view;
	}
	
	@Override
	public void onClick(View v) {
		// Identity comparison works because these fields hold the same View objects that
		// getUiComponents found and registered.
		if(v==menuImgBtn){
			startActivity(new Intent(getActivity(), MenuActivity.class));
			getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		}else if(v==logoImgBtn){
			// On the main screen the logo does nothing. Elsewhere it closes the trail list screen
			// if the static reference holds one, clears the stored trail list map, and closes the
			// current screen.
			if(getActivity() instanceof MainActivity){

			}else{

				if(TrailListActivity.activity != null){
					TrailListActivity.activity.finish();
					getActivity().finish();
				}
				DataManager.getInstance().setTrailListMap(new HashMap<>());
				getActivity().finish();
			}
			
			
		}else if(v==listMapLayout){
			
						
		}else if(v==gpsImgBtn){
			// The shared Constants.isGpsSelected flag is set only when the bar sits on the trail
			// list screen, before the system location settings screen opens.
			if(getActivity() instanceof TrailListActivity){
				Constants.isGpsSelected = true;
			}
			Intent gpsOptionsIntent = new Intent(
					android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivity(gpsOptionsIntent);	
		}
	}
	
	
	
}
