/*
 * Keeps one shared, process-wide store of data the app has loaded: trail lists and favorites, GPX
 * data, weather, ads, local information, text blocks and paging counters. getInstance creates the
 * single instance on first use and hands back that same object afterwards, so every screen that
 * calls it reads and writes one set of fields. Each getter returns the stored object itself and
 * each setter swaps in a new reference; no copies are made, so a list changed through a getter
 * changes for all callers.
 */
package com.quateria.app.datacontrollers;

import com.quateria.app.wrapper.BannerWrapper;
import com.quateria.app.wrapper.GpxLatLongWrapper;
import com.quateria.app.wrapper.GpxWrapper;
import com.quateria.app.wrapper.LocalInformationWrapper;
import com.quateria.app.wrapper.ScreenWrapper;
import com.quateria.app.wrapper.TrailsWrapper;
import com.quateria.app.wrapper.WeatherWrapper;

import java.util.ArrayList;
import java.util.HashMap;

public class DataManager {

	/**
	 * Static holder for the single instance; null until the first getInstance call.
	 */
	private static DataManager dManager;
	
	/**
	 * Every field starts as an empty collection, an empty string or a number, so reads before any
	 * setter never see null; search_page alone starts at 1 rather than 0.
	 */
	private HashMap<String, GpxWrapper> gpxHashMap = new HashMap<String, GpxWrapper>();
	private String user_tips="";
	private String disclaimers="";
	private GpxLatLongWrapper gpxLatLongWrapper = new GpxLatLongWrapper();
	private ArrayList<WeatherWrapper> weatherWrapperList = new ArrayList<WeatherWrapper>();
	private String equipmentString="";
	private HashMap<String, ArrayList<TrailsWrapper>> trailListMap = new HashMap<String, ArrayList<TrailsWrapper>>();
	/**
	 * Same type as the map Sql.getFavoriteData returns, which holds one list keyed by
	 * Constants.TRAIL_TYPE.
	 */
	private HashMap<String, ArrayList<TrailsWrapper>> favoriteTrailListMap = new HashMap<String, ArrayList<TrailsWrapper>>();
	private int offset=0;
	private int interval=0;
	private int limit=0;
	private int search_page=1;
	private ScreenWrapper screenWrapper=new ScreenWrapper();
	private ArrayList<BannerWrapper> adsMainList = new ArrayList<BannerWrapper>();
	private String currentWeather="";
	private String trailsJsonString="";
	
	
	private HashMap<String, ArrayList<BannerWrapper>> adsMap = new HashMap<String, ArrayList<BannerWrapper>>();
	private ArrayList<LocalInformationWrapper> essentialInfoList = new ArrayList<LocalInformationWrapper>();
	private ArrayList<LocalInformationWrapper> equipmentInfoList = new ArrayList<LocalInformationWrapper>();
	
	
	/**
	 * The first call stores a new instance in dManager; each later call finds it non-null and
	 * returns it, so both branches yield the same object.
	 */
	public static DataManager getInstance(){
		if(dManager==null){
			dManager=new DataManager();
			return dManager;
		}else{
			return dManager;
		}
	}


	public GpxLatLongWrapper getGpxLatLongWrapper() {
		return gpxLatLongWrapper;
	}


	public void setGpxLatLongWrapper(GpxLatLongWrapper gpxLatLongWrapper) {
		this.gpxLatLongWrapper = gpxLatLongWrapper;
	}


	public HashMap<String, GpxWrapper> getGpxHashMap() {
		return gpxHashMap;
	}


	public void setGpxHashMap(HashMap<String, GpxWrapper> gpxHashMap) {
		this.gpxHashMap = gpxHashMap;
	}
	
	
	public ArrayList<LocalInformationWrapper> getEssentialInfoList() {
		return essentialInfoList;
	}


	public void setEssentialInfoList(
			ArrayList<LocalInformationWrapper> essentialInfoList) {
		this.essentialInfoList = essentialInfoList;
	}


	public ArrayList<WeatherWrapper> getWeatherWrapperList() {
		return weatherWrapperList;
	}


	public void setWeatherWrapperList(ArrayList<WeatherWrapper> weatherWrapperList) {
		this.weatherWrapperList = weatherWrapperList;
	}


	/**
	 * Returns the live map, not a copy: adding or removing entries here changes what every other
	 * caller sees.
	 */
	public HashMap<String, ArrayList<TrailsWrapper>> getTrailListMap() {
		return trailListMap;
	}


	/**
	 * Replaces the reference; code that saved the previous map from getTrailListMap keeps the old
	 * one, which no longer matches the stored state.
	 */
	public void setTrailListMap(
			HashMap<String, ArrayList<TrailsWrapper>> trailListMap) {
		this.trailListMap = trailListMap;
	}


	public ArrayList<LocalInformationWrapper> getEquipmentInfoList() {
		return equipmentInfoList;
	}


	public void setEquipmentInfoList(
			ArrayList<LocalInformationWrapper> equipmentInfoList) {
		this.equipmentInfoList = equipmentInfoList;
	}


	public String getEquipmentString() {
		return equipmentString;
	}


	public void setEquipmentString(String equipmentString) {
		this.equipmentString = equipmentString;
	}


	public ArrayList<BannerWrapper> getAdsMainList() {
		return adsMainList;
	}


	public void setAdsMainList(ArrayList<BannerWrapper> adsMainList) {
		this.adsMainList = adsMainList;
	}


	public HashMap<String, ArrayList<BannerWrapper>> getAdsMap() {
		return adsMap;
	}


	public void setAdsMap(HashMap<String, ArrayList<BannerWrapper>> adsMap) {
		this.adsMap = adsMap;
	}


	public int getOffset() {
		return offset;
	}


	public void setOffset(int offset) {
		this.offset = offset;
	}


	public String getUser_tips() {
		return user_tips;
	}


	public void setUser_tips(String user_tips) {
		this.user_tips = user_tips;
	}


	public String getDisclaimers() {
		return disclaimers;
	}


	public void setDisclaimers(String disclaimers) {
		this.disclaimers = disclaimers;
	}


	public int getLimit() {
		return limit;
	}


	public void setLimit(int limit) {
		this.limit = limit;
	}


	public ScreenWrapper getScreenWrapper() {
		return screenWrapper;
	}


	public void setScreenWrapper(ScreenWrapper screenWrapper) {
		this.screenWrapper = screenWrapper;
	}


	public String getCurrentWeather() {
		return currentWeather;
	}


	public void setCurrentWeather(String currentWeather) {
		this.currentWeather = currentWeather;
	}


	public String getTrailsJsonString() {
		return trailsJsonString;
	}


	public void setTrailsJsonString(String trailsJsonString) {
		this.trailsJsonString = trailsJsonString;
	}


	public int getInterval() {
		return interval;
	}


	public void setInterval(int interval) {
		this.interval = interval;
	}


	/**
	 * Live map as well; if set from Sql.getFavoriteData, its list sits under the TRAIL_TYPE value
	 * current when that method ran.
	 */
	public HashMap<String, ArrayList<TrailsWrapper>> getFavoriteTrailListMap() {
		return favoriteTrailListMap;
	}


	public void setFavoriteTrailListMap(
			HashMap<String, ArrayList<TrailsWrapper>> favoriteTrailListMap) {
		this.favoriteTrailListMap = favoriteTrailListMap;
	}


	public int getSearch_page() {
		return search_page;
	}


	/**
	 * Stores the value as given; nothing here checks that it stays at or above its starting value
	 * of 1.
	 */
	public void setSearch_page(int search_page) {
		this.search_page = search_page;
	}

}
