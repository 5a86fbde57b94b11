/*
 * Downloads equipment data and nearby gear stores, turning each store into a
 * LocalInformationWrapper that holds LocalInfoDetailWrapper venues, and publishes both through the
 * DataManager singleton. doInBackground does the request and parsing off the main thread and
 * returns "success", the server message, null, or an ErrorObj. onPostExecute then routes an
 * ErrorObj to onRemoteErrorOccur and everything else to onRemoteCallComplete.
 */
package com.quateria.app.task;

import android.util.Log;

import com.quateria.app.datacontrollers.DataManager;
import com.quateria.app.myapplicaton.MyApplication;
import com.quateria.app.wrapper.LocalInfoDetailWrapper;
import com.quateria.app.wrapper.LocalInformationWrapper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetEquipmentTask extends BasicTask {
	private String subApi;
	/**
	 * Filled from MyApplication during doInBackground and read by isFavoriteIdExists, so it is
	 * null until the task has run.
	 */
	private ArrayList<String> favoriteList;

	public GetEquipmentTask(String api, CompleteListener pCompleteListener) {
		super(pCompleteListener);
		subApi = api;
	}

	@Override
	protected Object doInBackground(String... params) {
		Object response = null;
		try {
			System.out.println("sub api>>" + subApi);
			Log.d("API", "http://api.hikingapp.example/~appuser/index.php/api/" + subApi);
			String json = getJson("http://api.hikingapp.example/~appuser/index.php/api/" + subApi);
			System.out.println("response>>>>>" + json);
			favoriteList = MyApplication.getFavoriteList();
			JSONObject mainObject = new JSONObject(json);
			LocalInfoDetailWrapper detailWrapper;
			LocalInformationWrapper wrapper;
			JSONObject innerObject, innerMostObject;
			JSONArray innerarray, itemarray;
			ArrayList<LocalInformationWrapper> wrapperList = new ArrayList<LocalInformationWrapper>();
			ArrayList<LocalInfoDetailWrapper> detailList;
			// Without a status key no branch runs and the result stays null, which reaches the
			// listener through the success callback as a null response.
			if (mainObject.has("status")) {
				if (mainObject.getString("status").equalsIgnoreCase("1")){
					// Stored as the raw string value before the store list is parsed, so it stays
					// saved even if the parsing below fails.
					if(mainObject.has("equipments"))
					DataManager.getInstance().setEquipmentString(mainObject.getString("equipments"));
					// Unlike equipments, this key is required: getJSONArray throws when it is
					// absent, and the catch-all turns that into an ErrorObj.
					innerarray = mainObject.getJSONArray("near_gear_store");

					for (int i = 0; i < innerarray.length(); i++) {
						wrapper = new LocalInformationWrapper();
						innerObject = innerarray.getJSONObject(i);
						if (innerObject.has("id"))
							wrapper.setId(innerObject.getString("id"));
						if (innerObject.has("name"))
							wrapper.setName(innerObject.getString("name"));

						// A store without venues is still added to the list, but with no detail
						// list set on it.
						if (innerObject.has("venues")) {
							itemarray = innerObject.getJSONArray("venues");
							detailList = new ArrayList<LocalInfoDetailWrapper>();
							for (int j = 0; j < itemarray.length(); j++) {
								detailWrapper = new LocalInfoDetailWrapper();
								innerMostObject = itemarray.getJSONObject(j);
								if (innerMostObject.has("id"))
									detailWrapper.setId(innerMostObject.getString("id"));
								if (innerMostObject.has("website"))
									detailWrapper.setWebsite(innerMostObject.getString("website"));
								if (innerMostObject.has("cat_id"))
									detailWrapper.setCat_id(innerMostObject.getString("cat_id"));
								if (innerMostObject.has("view_type"))
									detailWrapper.setView_type(innerMostObject.getString("view_type"));
								if (innerMostObject.has("is_white"))
									detailWrapper.setIs_white(innerMostObject.getString("is_white"));
								if (innerMostObject.has("title_2"))
									detailWrapper.setTitle_2(innerMostObject.getString("title_2"));
								if (innerMostObject.has("description_2"))
									detailWrapper.setDescription_2(innerMostObject.getString("description_2"));
								if (innerMostObject.has("title_3"))
									detailWrapper.setTitle_3(innerMostObject.getString("title_3"));
								if (innerMostObject.has("image_2"))
									detailWrapper.setImage_2(innerMostObject.getString("image_2"));
								if (innerMostObject.has("image_3"))
									detailWrapper.setImage_3(innerMostObject.getString("image_3"));
								if (innerMostObject.has("description_3"))
									detailWrapper.setDescription_3(innerMostObject.getString("description_3"));
								if (innerMostObject.has("contact_number"))
									detailWrapper.setContact_number(innerMostObject.getString("contact_number"));
								if (innerMostObject.has("image"))
									detailWrapper.setImage(innerMostObject.getString("image"));
								if (innerMostObject.has("email"))
									detailWrapper.setEmail(innerMostObject.getString("email"));
								if (innerMostObject.has("name"))
									detailWrapper.setName(innerMostObject.getString("name"));
								if (innerMostObject.has("description"))
									detailWrapper.setDescription(innerMostObject.getString("description"));
								if (innerMostObject.has("latitude"))
									detailWrapper.setLatitude(innerMostObject.getString("latitude"));
								if (innerMostObject.has("longitude"))
									detailWrapper.setLongitude(innerMostObject.getString("longitude"));

								if (innerMostObject.has("address"))
									detailWrapper.setAddress(innerMostObject.getString("address"));
								// Distance arrives as a string and is parsed here, so "3.25"
								// becomes 3.25; a non-numeric value throws NumberFormatException
								// and fails the whole request.
								if (innerMostObject.has("distance"))
									detailWrapper.setDistance(Double.parseDouble(innerMostObject.getString("distance")));
								detailList.add(detailWrapper);

							}
							wrapper.setDetailList(detailList);
						}
						wrapperList.add(wrapper);
					}

					// The DataManager list is replaced only after every store has parsed, so an
					// exception midway leaves the earlier list untouched.
					DataManager.getInstance().setEquipmentInfoList(wrapperList);
					response = "success";
				}

				else {
					// Error text from the server is returned as a String and so is delivered
					// through onRemoteCallComplete.
					response = mainObject.getString("message");
				}
			}
		} catch (UnsupportedEncodingException e) {
			response = new ErrorObj("Your request failed");
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			response = new ErrorObj("Your request failed");
			e.printStackTrace();
		} catch (IOException e) {
			// Reached only by IOExceptions other than the two subclasses caught above, which is
			// why those handlers come first.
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
	 * Tests membership by String equality against the snapshot taken in doInBackground; with
	 * favoriteList ["12","40"], id "40" gives true and "4" gives false.
	 */
	private boolean isFavoriteIdExists(String id) {
		if (favoriteList.contains(id))
			return true;
		return false;
	}

}
