/*
 * Shows up to three days of forecast for the trail opened in the hosting TrailDetailActivity;
 * tapping a row's temperature area switches the unit. On activity creation it binds the header
 * views. It then fills the list from the forecast already held by the DataManager singleton or,
 * when that list is empty, runs GetWeatherTask with the trail's start coordinates and builds the
 * adapter once the task reports "success". Each row bind reads the shared Constants.isFahrenheit
 * and Constants.TRAIL_TYPE values, so changing the unit redraws every row. The host must be
 * TrailDetailActivity, since getActivity() is cast to it.
 */
package com.quateria.app.Fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quateria.app.R;
import com.quateria.app.activities.TrailDetailActivity;
import com.quateria.app.datacontrollers.Constants;
import com.quateria.app.datacontrollers.DataManager;
import com.quateria.app.myapplicaton.MyApplication;
import com.quateria.app.task.CompleteListener;
import com.quateria.app.task.ErrorObj;
import com.quateria.app.task.GetWeatherTask;
import com.quateria.app.wrapper.WeatherWrapper;

import java.util.ArrayList;

public class WeatherFragment extends Fragment { 
	
	private TextView nametextView;
	private ListView weatherListView;
	private RelativeLayout nameDetailsLayout;
	private ImageView mainImgViw;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getUiComponents();
		// A cached forecast skips the network entirely; the list returned by DataManager must not
		// be null, as isEmpty is called on it directly.
		if(DataManager.getInstance().getWeatherWrapperList().isEmpty()){
			getWeather();
		}else{
			WeatherAdapter  adapter = new WeatherAdapter(getActivity(),DataManager.getInstance().getWeatherWrapperList());
			weatherListView.setAdapter(adapter);
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating without a parent means the root view's layout parameters are not resolved
		// against a container; the fragment manager attaches the returned view itself.
		View view=inflater.inflate(R.layout.weather_fragment, null);
		return view;
	}
	
	private void getUiComponents()
	{
		// One try covers every step, so an exception at any lookup or binding skips all the steps
		// after it in this method.
		try
		{
			nametextView = (TextView) getView().findViewById(R.id.nametextView);
			// Selected state is what lets a TextView scroll its text when its layout uses marquee
			// ellipsizing.
			nametextView.setSelected(true);
			
			weatherListView = (ListView) getView().findViewById(R.id.weatherListView);
			// A transparent cache color hint stops the list from painting a solid color over the
			// background image while scrolling.
			weatherListView.setCacheColorHint(Color.TRANSPARENT);
			
			nameDetailsLayout = (RelativeLayout) getView().findViewById(R.id.nameDetailsLayout);
			// Tapping the name bar asks the hosting TrailDetailActivity to switch to its detail
			// fragment; the cast happens at click time, outside the surrounding try.
			nameDetailsLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					((TrailDetailActivity)getActivity()).loadDetailFragment();					
				}
			});
			
			mainImgViw = (ImageView) getView().findViewById(R.id.mainImgViw);
			// The background image address comes from the shared screen settings and is loaded
			// through the application-wide image loader with the weather display options.
			MyApplication.getApplication().loader.displayImage(DataManager.getInstance().getScreenWrapper().getWeather_screen(), mainImgViw,MyApplication.weather_option);
			
			// Hike and mountain trail types each get their own bar background; any other type
			// keeps the layout's default.
			if(Constants.TRAIL_TYPE.equalsIgnoreCase(Constants.HIKE)){
				nameDetailsLayout.setBackgroundResource(R.drawable.point_circuit_bg_blue);				
			}else if(Constants.TRAIL_TYPE.equalsIgnoreCase(Constants.MOUNTAIN)){
				nameDetailsLayout.setBackgroundResource(R.drawable.pointcircuit_bg);
			}
			
			// The title reads "NAME, RESERVE" in upper case, so a trail "Rim Walk" in "North Park"
			// shows "RIM WALK, NORTH PARK". A null name throws and is caught below, leaving the
			// title as the layout set it.
			nametextView.setText(((TrailDetailActivity)getActivity()).trailWrapper.getName().toUpperCase()+", "+((TrailDetailActivity)getActivity()).trailWrapper.getReserve_name().toUpperCase());
	
			
		}
		catch(Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Without a connection it only shows a message, and the list stays without an adapter.
	 * Otherwise it shows a blocking progress dialog, resets the unit and runs GetWeatherTask. On
	 * "success" the callback reads the forecast from DataManager rather than from the result
	 * object, so it shows whatever that singleton holds at that moment.
	 */
	private void getWeather() 
	{
		try
		{
			if(MyApplication.isConnectingToInternet(getActivity())==false)
			{
				MyApplication.ShowMassage(getActivity(), "Please connect to working Internet connection!");
			}
			else
			{
				final ProgressDialog pd = ProgressDialog.show(getActivity(),"", "Please wait...");
				// Each fresh fetch starts in Celsius, whatever unit was last chosen.
				Constants.isFahrenheit = false;
				GetWeatherTask task = new GetWeatherTask(getActivity(),((TrailDetailActivity)getActivity()).trailWrapper.getStart_latitude(),((TrailDetailActivity)getActivity()).trailWrapper.getStart_longitude(), new CompleteListener() 
				{

					@Override
					public void onRemoteErrorOccur(Object error) 
					{
						pd.dismiss();
						// The dialog is dismissed before the isAdded check so it is closed even
						// when the fragment has gone. The check then stops getString and
						// getActivity from being used on a detached fragment, where getString
						// throws.
						if(!isAdded()) return;
						ErrorObj err = (ErrorObj) error;
						MyApplication.popErrorMsg(getString(R.string.dialog_app_name), err.getMessage(),getActivity());
					}

					@Override
					public void onRemoteCallComplete(Object result) 
					{
						pd.dismiss();
						if(!isAdded()) return;
						// Any result other than "success", compared without case, is treated as
						// error text and shown to the user unchanged.
						if(result.toString().equalsIgnoreCase("success")){
								
							WeatherAdapter  adapter = new WeatherAdapter(getActivity(),DataManager.getInstance().getWeatherWrapperList());
							weatherListView.setAdapter(adapter);
						}else{
							MyApplication.popErrorMsg(getString(R.string.dialog_app_name), result.toString(),getActivity());
						}
					}
				});
				task.execute();

			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}	
	}
	/**
	 * Binds each forecast entry to a row and holds the list it was given, without copying it.
	 */
	private class WeatherAdapter extends BaseAdapter 
	{
		ArrayList<WeatherWrapper>  rowItems;
		Context context;
		public WeatherAdapter(Context context, ArrayList<WeatherWrapper>  arrayList)
		{
			this.context = context;
			this.rowItems = arrayList;
			
		}
		@Override
		public View getView(int position, View convertView , ViewGroup parent) {
			
			ViewHolder holder = null;
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// New rows are inflated and styled by trail type only here. Recycled rows reuse the
			// holder stored in their tag, so a later change of Constants.TRAIL_TYPE would not
			// restyle them.
			if (convertView == null) {

				try {

					convertView = mInflater.inflate(R.layout.custom_weather_item, null);

					holder = new ViewHolder();

					holder.cloudIconImgView = (ImageView) convertView.findViewById(R.id.cloudIconImgView);
					holder.tempBgLayout = (RelativeLayout) convertView.findViewById(R.id.tempBgLayout);
					holder.degreeIcon = (ImageView) convertView.findViewById(R.id.degreeIcon);
					holder.minMaxTemptext = (TextView) convertView.findViewById(R.id.minMaxTemptext);
					holder.dateTextView = (TextView) convertView.findViewById(R.id.dateTextView);
					holder.descriptionTextView = (TextView) convertView.findViewById(R.id.descriptionTextView);
					holder.temperatureTextView = (TextView) convertView.findViewById(R.id.temperatureTextView);
					holder.rainingtext = (TextView) convertView.findViewById(R.id.rainingtext);
					holder.windSpeedtext = (TextView) convertView.findViewById(R.id.windSpeedtext);
					holder.sunriseText = (TextView) convertView.findViewById(R.id.sunriseText);
					holder.sunsetText = (TextView) convertView.findViewById(R.id.sunsetText);
					holder.hightidesOceantext = (TextView) convertView.findViewById(R.id.hightidesOceantext);
					holder.lowtidesOceantext = (TextView) convertView.findViewById(R.id.lowtidesOceantext);
					
					holder.lineOne = convertView.findViewById(R.id.lineOne);
					holder.lineEight = convertView.findViewById(R.id.lineEight);
					holder.lineTwo = convertView.findViewById(R.id.lineTwo);
					holder.lineThree = convertView.findViewById(R.id.lineThree);
					holder.lineFive = convertView.findViewById(R.id.lineFive);
					holder.lineSix = convertView.findViewById(R.id.lineSix);
					holder.lineSeven = convertView.findViewById(R.id.lineSeven);
					
					
					// Hike trails use the divider_blue set and the cloudy_bg temperature
					// background; every other type uses divider_green and thirty_nine_bg.
					if(Constants.TRAIL_TYPE.equalsIgnoreCase(Constants.HIKE)){
						holder.tempBgLayout.setBackgroundResource(R.drawable.cloudy_bg);
						holder.lineOne.setBackgroundResource(R.drawable.divider_blue);
						holder.lineEight.setBackgroundResource(R.drawable.divider_blue);
						holder.lineTwo.setBackgroundResource(R.drawable.divider_blue);
						holder.lineThree.setBackgroundResource(R.drawable.divider_blue);
						holder.lineFive.setBackgroundResource(R.drawable.divider_blue);
						holder.lineSix.setBackgroundResource(R.drawable.divider_blue);
						holder.lineSeven.setBackgroundResource(R.drawable.divider_blue);
					}else{
						holder.tempBgLayout.setBackgroundResource(R.drawable.thirty_nine_bg);
						holder.lineOne.setBackgroundResource(R.drawable.divider_green);
						holder.lineTwo.setBackgroundResource(R.drawable.divider_green);
						holder.lineThree.setBackgroundResource(R.drawable.divider_green);
						holder.lineEight.setBackgroundResource(R.drawable.divider_green);
						holder.lineFive.setBackgroundResource(R.drawable.divider_green);
						holder.lineSix.setBackgroundResource(R.drawable.divider_green);
						holder.lineSeven.setBackgroundResource(R.drawable.divider_green);
					}
					
					convertView.setTag(holder);

				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// getItem returns Object, so the entry is cast back to its wrapper type.
			WeatherWrapper rowItem = (WeatherWrapper) getItem(position);
			
			// Temperatures must be numeric strings; Float.parseFloat throws here on text it cannot
			// read, and nothing in this method catches it.
			if(Constants.isFahrenheit){
				holder.degreeIcon.setImageResource(R.drawable.fahrenheit);
				// Each value is cut to an int after 32 is added. For example, 20.5 gives
				// 20.5*1.8+32 = 68.9, cut to 68, and -1 gives 30.2, cut to 30.
				int maxTempF = (int)(Float.parseFloat(rowItem.getTempMax())*1.8+32);
				holder.minMaxTemptext.setText(maxTempF+ "/" + (int)((Float.parseFloat(rowItem.getTempMin())*1.8)+32));
				holder.temperatureTextView.setText(maxTempF+"\u00B0"+"F");
			}else{
				holder.degreeIcon.setImageResource(R.drawable.temperature_icon);
				// Celsius values are cut toward zero: 21.9 shows 21, and -3.7 shows -3.
				holder.minMaxTemptext.setText(((int)Float.parseFloat(rowItem.getTempMax()))+ "/" + ((int)Float.parseFloat(rowItem.getTempMin())));
				holder.temperatureTextView.setText((int)Float.parseFloat(rowItem.getTempMax())+"\u00B0"+"C");
			}
			
			// Only row 0 swaps the large temperature for the current reading when DataManager has
			// one, converted the same way. For example, "18.4" in Fahrenheit mode gives
			// 18.4*1.8+32 = 65.12, shown as 65°F. The min/max pair keeps the forecast values.
			if(position == 0 && !TextUtils.isEmpty(DataManager.getInstance().getCurrentWeather())){
				if(Constants.isFahrenheit){
					holder.temperatureTextView.setText((((int)(Float.parseFloat(DataManager.getInstance().getCurrentWeather())*1.8+32))+"\u00B0"+"F"));	
				}else{
					holder.temperatureTextView.setText(((int)Float.parseFloat(DataManager.getInstance().getCurrentWeather())+"\u00B0"+"C"));
				}
				
			}
			
			
			holder.tempBgLayout.setTag(position);
			// Tapping any row's temperature area flips the shared unit flag, and
			// notifyDataSetChanged rebinds every visible row, so all rows switch together; each
			// bind attaches a fresh listener.
			holder.tempBgLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Constants.isFahrenheit = !Constants.isFahrenheit;
					notifyDataSetChanged();
				}
			});
			
			holder.sunriseText.setText(rowItem.getSunrise());
			holder.sunsetText.setText(rowItem.getSunset());
			// A missing or empty wind speed shows as "0km"; otherwise the value is cut to an int,
			// so "12.8" gives "12km".
			int speed = 0;
			if(!TextUtils.isEmpty(rowItem.getWindSpeed())){
				speed = (int) Float.parseFloat(rowItem.getWindSpeed());
			}
			holder.windSpeedtext.setText(speed+"km");
			holder.sunsetText.setText(rowItem.getSunset());
			holder.sunriseText.setText(rowItem.getSunrise());
			holder.rainingtext.setText(rowItem.getRainingPossibility());
			
			// Only the first three positions get a day label, which matches the row count of at most three.
			if(position == 0){
				holder.dateTextView.setText("Today, "+ rowItem.getTime());
			}else if(position == 1){
				holder.dateTextView.setText("Tomorrow, "+ rowItem.getTime());
			}else if(position == 2){
				holder.dateTextView.setText("Next day, "+ rowItem.getTime());
			}
			// The icon comes from the first keyword that matches, checked in the order sunny,
			// snow, fair, rain and ignoring case. "Light rain and snow" therefore gets the snow
			// icon, and text with none of these words gets the cloudy one.
			if(rowItem.getDescription().toLowerCase().contains("sunny")){
				holder.cloudIconImgView.setImageResource(R.drawable.sunny);
			}else if(rowItem.getDescription().toLowerCase().contains("snow")){
				holder.cloudIconImgView.setImageResource(R.drawable.snowy);
			}else if(rowItem.getDescription().toLowerCase().contains("fair")){
				holder.cloudIconImgView.setImageResource(R.drawable.fair);
			}else if(rowItem.getDescription().toLowerCase().contains("rain")){
				holder.cloudIconImgView.setImageResource(R.drawable.rainy);
			}else{
				holder.cloudIconImgView.setImageResource(R.drawable.cloudy);
			}

			holder.descriptionTextView.setText(rowItem.getDescription());
			
			return convertView;
		}

		@Override
		public int getCount()
		{
			// At most three rows, fewer when the forecast holds fewer entries.
			return Math.min(3, rowItems.size());
		}

		@Override
		public Object getItem(int position) 
		{
			// ListView asks only for positions below getCount, which never exceeds the list size,
			// so the index stays in range.
			return  rowItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			 // Returns the index of the first entry equal to this one, which is the position
			 // itself unless an earlier entry compares equal.
			 return  rowItems.indexOf(getItem(position));	
		}
		
		/**
		 * Caches a row's child views so that binding a recycled row skips the findViewById
		 * lookups.
		 */
		private class ViewHolder {
			ImageView cloudIconImgView,degreeIcon;
			TextView rainingtext,windSpeedtext,sunriseText,sunsetText,hightidesOceantext,lowtidesOceantext,minMaxTemptext,dateTextView,descriptionTextView,temperatureTextView;
			RelativeLayout tempBgLayout;
			View lineOne,lineEight,lineTwo,lineThree,lineFive,lineSix,lineSeven;
		}
		
	}
}
