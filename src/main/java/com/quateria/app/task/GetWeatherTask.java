/*
 * Fetches weather for a given latitude and longitude, with the auth token, in the background. It
 * parses the response with DataParser and sends the result or an ErrorObj to the listener. Two
 * helpers format Unix timestamps as a date or a clock time.
 */
package com.quateria.app.task;

import android.annotation.SuppressLint;
import android.content.Context;

import com.quateria.app.datacontrollers.DataParser;
import com.quateria.app.myapplicaton.MyApplication;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.client.ClientProtocolException;

public class GetWeatherTask extends BasicTask {
	/**
	 * These start empty and are replaced by the constructor arguments, which are inserted into the
	 * query string as given.
	 */
	private String latitude = "", longitude = "";
	Context context;

	public GetWeatherTask(Context context, String latitude, String longitude,
			CompleteListener pCompleteListener) {
		super(pCompleteListener);
		this.latitude = latitude;
		this.context = context;
		this.longitude = longitude;
	}

	@Override
	protected Object doInBackground(String... params) {
		Object response = null;
		try {
			DataParser dp = new DataParser(context);

			String json = getJson("http://api.hikingapp.example/~appuser/index.php/api/"
					+ "advertisement/get-weather?latitude="
					+ latitude + "&longitude=" + longitude+"&outh_token="+MyApplication.getAuthToken());
			// Parser output is returned unchanged, so its type is whatever parseWeather produces.
			response = dp.parseWeather(json);
		} catch (UnsupportedEncodingException e) {
			response = new ErrorObj("Your request failed");
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			response = new ErrorObj("Your request failed");
			e.printStackTrace();
		} catch (IOException e) {
			response = new ErrorObj("Could not connect to internet");
			e.printStackTrace();
		} catch (Exception e) {
			response = new ErrorObj("Your request failed");
			e.printStackTrace();
		}
		return response;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (mCompleteListener != null) {
			if (result instanceof ErrorObj) {
				mCompleteListener.onRemoteErrorOccur(result);
			} else {
				mCompleteListener.onRemoteCallComplete(result);
			}
		}
	}

	/**
	 * Multiplies the seconds by 1000 to get the milliseconds Date expects, then formats them in
	 * the device's default zone and locale; 0 gives "01 Jan, 1970" when that zone is UTC.
	 */
	@SuppressLint("SimpleDateFormat")
	private String getDateTime(long unixTime) {
		Date date = new Date();
		date.setTime(unixTime * 1000);
		SimpleDateFormat parseFormat;
		parseFormat = new SimpleDateFormat("dd MMM, yyyy");
		String formattedDate = parseFormat.format(date);
		System.out.println("date>>>" + formattedDate);
		return formattedDate;
	}

	/**
	 * Uses the same seconds-to-milliseconds step with a 12-hour clock and AM/PM marker; 1800 gives
	 * "12:30 AM" in UTC.
	 */
	@SuppressLint("SimpleDateFormat")
	private String getSunsetSunriseTime(long unixTime) {
		Date date = new Date();
		date.setTime(unixTime * 1000);
		SimpleDateFormat parseFormat;
		parseFormat = new SimpleDateFormat("hh:mm a");
		String formattedDate = parseFormat.format(date);
		return formattedDate;
	}

}
