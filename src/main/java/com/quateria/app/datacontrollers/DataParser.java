/*
 * Parses JSON responses from the server into wrapper objects and stores the results on the
 * DataManager singleton rather than returning them. parseTrailList and parseWeather return
 * "success", the server's "message" text or "Your request failed". parseAdJson and parseScreens
 * always return an empty string. parseTrailList reads and advances the offset held by DataManager.
 * Whether a page replaces or extends the stored trail lists therefore depends on the offset left
 * by earlier calls. The two private formatters turn second-based unix timestamps from the weather
 * response into display strings.
 */
package com.quateria.app.datacontrollers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.quateria.app.database.Sql;
import com.quateria.app.wrapper.BannerWrapper;
import com.quateria.app.wrapper.ScreenWrapper;
import com.quateria.app.wrapper.TrailsWrapper;
import com.quateria.app.wrapper.WeatherWrapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataParser {

	/**
	 * Kept only to build a new Sql instance on each parseTrailList call.
	 */
	private Context context;
	/**
	 * Reassigned at the start of every parseTrailList call, so no instance outlives one parse.
	 */
	private Sql sql;

	public DataParser(Context context) {
		this.context = context;
	}

	/**
	 * Returns "success" whenever status is "1", even if "data" is missing or empty. isSearch
	 * matters only when choosing whether this page replaces or extends the stored hike and
	 * mountain lists.
	 */
	public String parseTrailList(String json, boolean isSearch) {
		String message = "";
		try {
			// The raw response is stored before any parsing, so it is kept even when the JSON
			// turns out to be malformed or the status reports failure.
			DataManager.getInstance().setTrailsJsonString(json);
			sql = new Sql(context);
			HashMap<String, ArrayList<TrailsWrapper>> trailListMap = new HashMap<String, ArrayList<TrailsWrapper>>();
			TrailsWrapper wrapper;
			ArrayList<TrailsWrapper> hikeWrapperList = new ArrayList<TrailsWrapper>();
			ArrayList<TrailsWrapper> bikeWrapperList = new ArrayList<TrailsWrapper>();
			JSONObject mainJson = new JSONObject(json);
			if (mainJson.has("status")) {
				if ((mainJson.getString("status")).equalsIgnoreCase("1")) {
					if (mainJson.has("data")) {
						JSONArray dataArray = mainJson.getJSONArray("data");
						// An empty page leaves the offset and the stored lists untouched, but the
						// call still reports success.
						if (dataArray.length() != 0) {
							// The offset grows by the page size before the replace check below
							// reads it. For example, an offset of 0 and a 20-item page give 20,
							// which equals the page length and so counts as a first page.
							DataManager.getInstance().setOffset(DataManager.getInstance().getOffset() + dataArray.length());
							for (int i = 0; i < dataArray.length(); i++) {
								wrapper = new TrailsWrapper();
								JSONObject json_trailList_Object = dataArray
										.getJSONObject(i);
								// Each wrapper keeps the item's full JSON text as well as the
								// individual fields read below.
								wrapper.setJson(json_trailList_Object.toString());
								// Id
								if (json_trailList_Object.has("id")) {
									wrapper.setId(json_trailList_Object
											.getString("id"));
								}
								// name
								if (json_trailList_Object.has("name")) {
									wrapper.setName(json_trailList_Object
											.getString("name"));
								}
								// start_latitude
								if (json_trailList_Object
										.has("start_latitude")) {
									wrapper.setStart_latitude(json_trailList_Object
											.getString("start_latitude"));
								}
								// start_longitude
								if (json_trailList_Object
										.has("start_longitude")) {
									wrapper.setStart_longitude(json_trailList_Object
											.getString("start_longitude"));
								}
								// end_longitude
								if (json_trailList_Object
										.has("end_longitude")) {
									wrapper.setEnd_longitude(json_trailList_Object
											.getString("end_longitude"));
								}
								// end_latitude
								if (json_trailList_Object
										.has("end_latitude")) {
									wrapper.setEnd_latitude(json_trailList_Object
											.getString("end_latitude"));
								}
								// distance
								if (json_trailList_Object
										.has("distance")) {
									// Distance arrives as a string and is parsed to a double. Text
									// that is not a number throws and lands in the catch below.
									// The whole call then reports failure, and no item from this
									// page is stored, although the offset was already advanced.
									wrapper.setDistance(Double
											.parseDouble(json_trailList_Object
													.getString("distance")));
								}
								// essential_info
								if (json_trailList_Object
										.has("essential_info")) {
									JSONArray json_essential_info_Array = json_trailList_Object
											.getJSONArray("essential_info");
									// Each element of essential_info may carry any subset of these
									// keys. A key repeated in a later element overwrites the value
									// taken from an earlier one.
									for (int j = 0; j < json_essential_info_Array
											.length(); j++) {
										JSONObject jo = json_essential_info_Array
												.getJSONObject(j);
										// contact_number
										if (jo.has("contact_number")) {
											wrapper.setContact_number(jo
													.getString("contact_number"));
										}
										// emergency_number
										if (jo.has("emergency_number")) {
											wrapper.setEmergency_number(jo
													.getString("emergency_number"));
										}
										// access_hours
										if (jo.has("access_hours")) {
											wrapper.setAccess_hours(jo
													.getString("access_hours"));
										}
										// trail_marker
										if (jo.has("trail_marker")) {
											wrapper.setTrail_marker(jo
													.getString("trail_marker"));
										}
										// extra_trail_info
										if (jo.has("extra_trail_info")) {
											wrapper.setExtra_trail_info(jo
													.getString("extra_trail_info"));
										}
										// fees
										if (jo.has("fees")) {
											wrapper.setFees(jo
													.getString("fees"));
										}
										// facilities
										if (jo.has("facilities")) {
											wrapper.setFacilities(jo
													.getString("facilities"));
										}
									}
								}
								// highlight_detail
								if (json_trailList_Object
										.has("highlight_detail")) {
									wrapper.setHighlight_detail(json_trailList_Object
											.getString("highlight_detail"));
								}
								// sceneryicon
								if (json_trailList_Object
										.has("sceneryicon")) {
									wrapper.setSceneryicon(json_trailList_Object
											.getString("sceneryicon"));
								}
								// scenery_detail
								if (json_trailList_Object
										.has("scenery_detail")) {
									wrapper.setScenery_detail(json_trailList_Object
											.getString("scenery_detail"));
								}
								// trail_length
								if (json_trailList_Object
										.has("trail_length")) {
									wrapper.setTrail_length(json_trailList_Object
											.getString("trail_length"));
								}
								// difficulty
								if (json_trailList_Object
										.has("difficulty")) {
									wrapper.setDifficulty(json_trailList_Object
											.getString("difficulty"));
								}
								// gpx_file
								if (json_trailList_Object
										.has("gpx_file")) {
									wrapper.setGpx_file(json_trailList_Object
											.getString("gpx_file"));
								}
								// trail_description
								if (json_trailList_Object
										.has("trail_description")) {
									wrapper.setTrail_description(json_trailList_Object
											.getString("trail_description"));
								}
								// overview_info
								if (json_trailList_Object
										.has("overview_info")) {
									JSONArray json_OVERVIEW_INFO_Array = json_trailList_Object
											.getJSONArray("overview_info");
									// Same merge rule as essential_info: the last element that
									// carries a key decides that field.
									for (int j = 0; j < json_OVERVIEW_INFO_Array
											.length(); j++) {
										JSONObject jo = json_OVERVIEW_INFO_Array
												.getJSONObject(j);
										// overview_scenery
										if (jo.has("overview_scenery")) {
											wrapper.setOverview_scenery(jo
													.getString("overview_scenery"));
										}
										// overview_trail_length
										if (jo.has("overview_trail_length")) {
											wrapper.setOverview_trail_length(jo
													.getString("overview_trail_length"));
										}
										// overview_difficulty
										if (jo.has("overview_difficulty")) {
											wrapper.setOverview_difficulty(jo
													.getString("overview_difficulty"));
										}
										// overvie_start_end
										if (jo.has("overvie_start_end")) {
											wrapper.setOvervie_start_end(jo
													.getString("overvie_start_end"));
										}
										// overview_route
										if (jo.has("overview_route")) {
											wrapper.setOverview_route(jo
													.getString("overview_route"));
										}
										// overview_closest_town
										if (jo.has("overview_closest_town")) {
											wrapper.setOverview_closest_town(jo
													.getString("overview_closest_town"));
										}
									}
								}
								// photo
								if (json_trailList_Object.has("photo")) {
									wrapper.setPhoto(json_trailList_Object
											.getString("photo"));
								}
								// highlight_detail
								if (json_trailList_Object
										.has("highlight_detail")) {
									wrapper.setHighlight_detail(json_trailList_Object
											.getString("highlight_detail"));
								}
								// duration_detail
								if (json_trailList_Object
										.has("duration_detail")) {
									wrapper.setDuration_detail(json_trailList_Object
											.getString("duration_detail"));
								}
								// duration
								if (json_trailList_Object
										.has("duration")) {
									wrapper.setDuration(json_trailList_Object
											.getString("duration"));
								}
								// difficulty_detail
								if (json_trailList_Object
										.has("difficulty_detail")) {
									wrapper.setDifficulty_detail(json_trailList_Object
											.getString("difficulty_detail"));
								}
								// length_detail
								if (json_trailList_Object
										.has("length_detail")) {
									wrapper.setLength_detail(json_trailList_Object
											.getString("length_detail"));
								}
								// trail_type
								if (json_trailList_Object
										.has("trail_type")) {
									wrapper.setTrail_type(json_trailList_Object
											.getString("trail_type"));
								}
								// reserve_name
								if (json_trailList_Object
										.has("reserve_name")) {
									wrapper.setReserve_name(json_trailList_Object.getString("reserve_name"));
								}
								System.out.println("reserver>" + i + ">>" + wrapper.getReserve_name());
								// Sorting into hike or bike list
								if (wrapper.getTrail_type().equalsIgnoreCase(Constants.HIKE)) {
									// Only items whose trail_type matches Constants.HIKE, ignoring
									// case, go here. Every other type, whatever its value, goes to
									// the second list.
									hikeWrapperList.add(wrapper);
								} else {
									bikeWrapperList.add(wrapper);
								}
							}
							// The stored lists are replaced only when none are stored yet or,
							// outside a search, when this page was asked for at offset 0 (the
							// offset, advanced above, is then the page's size). Otherwise this
							// page is appended, which keeps the pages loaded so far.
							if (DataManager.getInstance().getTrailListMap().isEmpty()
									|| (!isSearch && DataManager.getInstance()
											.getOffset() == dataArray.length())) {
								// Replacing the stored lists
								trailListMap.put(Constants.HIKE,
										hikeWrapperList);
								// The non-hike list is stored under Constants.MOUNTAIN, so readers
								// find every non-hike trail under that key.
								trailListMap.put(Constants.MOUNTAIN,bikeWrapperList);
								DataManager.getInstance().setTrailListMap(
										trailListMap);
							} else {
								// In the append branch a page is added only to lists that already
								// exist in the stored map. If a key is absent there, that key's
								// items from this page are not kept.
								if (DataManager.getInstance().getTrailListMap() != null) {
									if (hikeWrapperList != null	&& DataManager.getInstance().getTrailListMap().get(Constants.HIKE) != null) {
										DataManager.getInstance().getTrailListMap().get(Constants.HIKE)
												.addAll(hikeWrapperList);
									}

									if (bikeWrapperList != null	&& DataManager.getInstance().getTrailListMap().get(Constants.MOUNTAIN) != null) {
										DataManager.getInstance().getTrailListMap().get(Constants.MOUNTAIN)
												.addAll(bikeWrapperList);
									}
								}
							}
						}

					}
					// Reached for status "1" whether or not any items were parsed.
					message = "success";
				} else {
					// As in parseWeather, the server message is used when status is not "1", and
					// the fixed text when "status" is absent.
					message = mainJson.getString("message");
				}
			} else {
				// A response without "status" counts as a failure, with the same text as a thrown
				// exception.
				message = "Your request failed";
			}
		} catch (Exception e) {
			// Any exception, including number parsing errors, ends the parse here. Stored lists
			// are left as they were unless the update above had already finished.
			e.printStackTrace();
			message = "Your request failed";
		}
		return message;
	}

	/**
	 * Builds one WeatherWrapper per forecast element and replaces the stored list only when status
	 * is "1". Return values follow the same rules as parseTrailList.
	 */
	public String parseWeather(String weatherJson) {
		String message;
		try {
			JSONObject mainJson = new JSONObject(weatherJson);
			ArrayList<WeatherWrapper> list = new ArrayList<WeatherWrapper>();
			if (mainJson.has("status")) {
				if ((mainJson.getString("status"))
						.equalsIgnoreCase("1")) {
					if (mainJson.has("weather")) {
						JSONObject weatherObject = mainJson
								.getJSONObject("weather");
						// When "weather" is present, "forecast" is required. If it is missing, a
						// JSONException is thrown before the current temperature is read, so the
						// call fails and nothing is stored.
						JSONArray wheatherDataArray = weatherObject
								.getJSONArray("forecast");
						if(weatherObject.has("temp")){
							// The current temperature is stored before the loop, so it is kept
							// even if a later forecast element makes the call fail.
							DataManager.getInstance().setCurrentWeather(weatherObject.getString("temp"));
						}
						for (int i = 0; i < wheatherDataArray.length(); i++) {
							WeatherWrapper wrapper = new WeatherWrapper();
							JSONObject jo = wheatherDataArray.getJSONObject(i);
							// high
							if (jo.has("high")) {
								wrapper.setTempMax(jo.getString("high"));
							}
							// Description
							if (jo.has("text")) {
								wrapper.setDescription(jo
										.getString("text"));
							}
							// Temperature minimum
							if (jo.has("low")) {
								wrapper.setTempMin(jo.getString("low"));
							}

							// chance of
							// rainy
							if (jo.has("precipProbability") && !TextUtils.isEmpty(jo.getString("precipProbability"))) {
								// The probability is a fraction scaled to a whole percent and
								// truncated, not rounded. For example, "0.356" becomes 35.6, then
								// 35, then "35%". An empty value is skipped, but other non-numeric
								// text throws and fails the call.
								wrapper.setRainingPossibility((int)(Float.parseFloat(jo.getString("precipProbability"))*100)+"%");
							}
							// wind
							if (jo.has("windSpeed")) {
								wrapper.setWindSpeed(jo
										.getString("windSpeed"));
							}
							if (jo.has("sunriseTime")) {
								// Sunrise and sunset are unix seconds turned into a time of day.
								// Unlike "time", an empty value here is not skipped and fails the
								// parse.
								wrapper.setSunrise(getSunsetSunriseTime(Long
										.parseLong(jo
												.getString("sunriseTime"))));
							}
							if (jo.has("sunsetTime")) {
								wrapper.setSunset(getSunsetSunriseTime(Long
										.parseLong(jo
												.getString("sunsetTime"))));
							}
							// time
							if (jo.has("time") && !TextUtils.isEmpty(jo.getString("time"))) {
								wrapper.setTime(getDateTime(Long.parseLong(jo
										.getString("time"))));
							}
							// Every forecast element yields a wrapper, even one with none of the
							// expected keys, so the list length matches the forecast array.
							list.add(wrapper);
						}
					}
					// With status "1" but no "weather" key, the stored list is replaced by an
					// empty one.
					DataManager.getInstance().setWeatherWrapperList(list);

					message = "success";
				} else {
					message = mainJson.getString("message");
				}
			} else {
				message = "Your request failed";
			}
		} catch (Exception e) {
			e.printStackTrace();
			message = "Your request failed";
		}
		return message;
	}

	// Formats a unix timestamp given in seconds as a date
	@SuppressLint("SimpleDateFormat")
	private String getDateTime(long unixTime) {
		// Returned only after formatting, so this initial value never reaches the caller.
		String convertedTime = "";

		Date dateFormat = new Date();
		// The seconds are multiplied by 1000 because Date counts milliseconds. The multiplication
		// is done in long, so recent timestamps do not overflow.
		dateFormat.setTime((unixTime * 1000));
		// The format uses the device's default zone and locale, so month names follow the locale.
		// For example, 86400 seconds gives "02 Jan, 1970" in UTC.
		SimpleDateFormat df = new SimpleDateFormat("dd MMM, yyyy");
		convertedTime = df.format(dateFormat);
		System.out.println("date>>>" + convertedTime);

		return convertedTime;
	}

	// Formats a unix timestamp given in seconds as a time of day
	@SuppressLint("SimpleDateFormat")
	private String getSunsetSunriseTime(long unixTime) {
		String convertedTime = "";

		Date dateFormat = new Date();
		dateFormat.setTime((unixTime * 1000));

		// A 12-hour clock with an AM/PM marker. For example, 3600 seconds gives "01:00 AM" when
		// the default zone is UTC.
		SimpleDateFormat df = new SimpleDateFormat("hh:mm a");

		// Sets the zone the formatter would already use by default, so times appear in the
		// device's local zone.
		df.setTimeZone(TimeZone.getDefault());
		convertedTime = df.format(dateFormat);

		return convertedTime;
	}

	/**
	 * Always returns "" whatever the input. Only JSONException is caught, so a non-numeric
	 * interval throws NumberFormatException out to the caller.
	 */
	public String parseAdJson(String result) {
		try {
			System.out.println("json>>" + result);
			HashMap<String, ArrayList<BannerWrapper>> map = new HashMap<String, ArrayList<BannerWrapper>>();
			JSONArray objectArray;
			JSONObject trailObject;
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.has("data")) {
				JSONObject data = jsonObject.getJSONObject("data");
				
				if (data.has("interval")
						&& !TextUtils.isEmpty(data.getString("interval"))) {
					// The interval is stored before the trail and main sections are read, so it
					// survives a JSONException raised later in this call.
					DataManager.getInstance().setInterval(Integer.parseInt(data.getString("interval")));
				}
				if (data.has("trail")) {
					objectArray = data.getJSONArray("trail");
					for (int i = 0; i < objectArray.length(); i++) {
						trailObject = objectArray.getJSONObject(i);
						BannerWrapper wrapper;
						// Each trail entry gets its own list. An entry without "image" therefore
						// maps to an empty list instead of being skipped.
						ArrayList<BannerWrapper> list = new ArrayList<BannerWrapper>();
						if (trailObject.has("image")) {
							JSONArray array = trailObject
									.getJSONArray("image");
							for (int j = 0; j < array.length(); j++) {
								wrapper = new BannerWrapper();
								JSONObject jO = array.getJSONObject(j);
								// Missing keys come back as "", so these fields are empty strings
								// rather than unset when the server omits them.
								wrapper.setId(getkeyValue_Str(jO,
										"id"));
								wrapper.setName(getkeyValue_Str(jO,
										"name"));
								wrapper.setIs_white(getkeyValue_Str(jO,
										"is_white"));
								wrapper.setBannerImage(getkeyValue_Str(jO,
										"image"));
								wrapper.setFullImage(getkeyValue_Str(jO,
										"image_1"));
								wrapper.setWebsite(getkeyValue_Str(jO,
										"website"));
								wrapper.setViewType(getkeyValue_Str(jO,
										"view_type"));
								wrapper.setLeftImage(getkeyValue_Str(jO,
										"image_2"));
								wrapper.setLeftTitle(getkeyValue_Str(jO,
										"title_2"));
								wrapper.setLeftDercription(getkeyValue_Str(jO,
										"description_2"));
								wrapper.setRightTitle(getkeyValue_Str(jO,
										"title_3"));
								wrapper.setRightImage(getkeyValue_Str(jO,
										"image_3"));
								wrapper.setRightDescription(getkeyValue_Str(jO,
										"description_3"));
								
								list.add(wrapper);
							}
						}
						if (trailObject.has("trail_id")) {
							String trail_id = trailObject
									.getString("trail_id");
							// Entries without trail_id are dropped. If two entries share a
							// trail_id, the later one replaces the earlier list.
							map.put(trail_id, list);
						}
					}
					// The whole per-trail map is replaced only when "trail" is present. Otherwise
					// the map from an earlier call stays.
					DataManager.getInstance().setAdsMap(map);
				}

				if (data.has("main")) {
					// The main banners use the same key-to-field mapping as the per-trail banners
					// above, but go into one flat list.
					JSONArray objectArray1 = data.getJSONArray("main");
					BannerWrapper wrapper;
					ArrayList<BannerWrapper> list = new ArrayList<BannerWrapper>();

					for (int i = 0; i < objectArray1.length(); i++) {
						wrapper = new BannerWrapper();
						JSONObject jO = objectArray1.getJSONObject(i);
						wrapper.setId(getkeyValue_Str(jO, "id"));
						wrapper.setName(getkeyValue_Str(jO, "name"));
						wrapper.setIs_white(getkeyValue_Str(jO, "is_white"));
						wrapper.setBannerImage(getkeyValue_Str(jO,
								"image"));
						wrapper.setFullImage(getkeyValue_Str(jO,
								"image_1"));
						wrapper.setWebsite(getkeyValue_Str(jO,
								"website"));
						
						wrapper.setViewType(getkeyValue_Str(jO,
								"view_type"));
						wrapper.setLeftImage(getkeyValue_Str(jO,
								"image_2"));
						wrapper.setLeftTitle(getkeyValue_Str(jO,
								"title_2"));
						wrapper.setLeftDercription(getkeyValue_Str(jO,
								"description_2"));
						wrapper.setRightTitle(getkeyValue_Str(jO,
								"title_3"));
						wrapper.setRightImage(getkeyValue_Str(jO,
								"image_3"));
						wrapper.setRightDescription(getkeyValue_Str(jO,
								"description_3"));
						list.add(wrapper);
					}
					// Replaced only when "main" is present, independently of the trail map, so one
					// section can update without the other.
					DataManager.getInstance().setAdsMainList(list);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	// Returns the string value for the tag, or "" when it is missing
	private String getkeyValue_Str(JSONObject jo, String tag) {
		// This default is what the caller receives when the key is absent or reading it throws.
		String key_value = "";
		if (jo.has(tag)) {
			try {
				key_value = jo.getString(tag);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return key_value;
	}

	/**
	 * Always returns "". A new ScreenWrapper replaces the stored one only when the response has
	 * "data". Screen keys missing from "data" leave the matching fields of the new wrapper at its
	 * defaults.
	 */
	public String parseScreens(String intoString) {
		try {
			ScreenWrapper wrapper = new ScreenWrapper();
			System.out.println("json>>" + intoString);
			JSONObject json = new JSONObject(intoString);
			if (json.has("data")) {
				JSONObject datajson = json.getJSONObject("data");
				if (datajson.has("main_screen")) {
					wrapper.setMain_screen(datajson
							.getString("main_screen"));
				}
				if (datajson.has("local_info_screen")) {
					wrapper.setLocal_info_screen(datajson
							.getString("local_info_screen"));
				}
				if (datajson.has("weather_screen")) {
					wrapper.setWeather_screen(datajson
							.getString("weather_screen"));
				}
				if (datajson.has("equipment_screen")) {
					wrapper.setEquipment_screen(datajson
							.getString("equipment_screen"));
				}
				if (datajson.has("menu_screen")) {
					wrapper.setMenu_screen(datajson
							.getString("menu_screen"));
				}
				// Stored even when none of the five screen keys were present.
				DataManager.getInstance().setScreenWrapper(wrapper);
			}
		} catch (JSONException e) {
			// A malformed response is only logged, and the previously stored screen wrapper stays
			// in place.
			e.printStackTrace();
		}
		return "";
	}
}
