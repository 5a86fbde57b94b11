/*
 * Holds app-wide key strings, request codes and static flags that other classes read and, for the
 * non-final fields, may overwrite at run time.
 */
package com.quateria.app.datacontrollers;

public class Constants {
	
	/**
	 * Both start at 0.0 and keep that value until code elsewhere assigns them.
	 */
	public static double CURRENT_LONGITUDE=0.0;
	public static double CURRENT_LATITUDE=0.0;
	
	public static final String EXTRA_MESSAGE = "message";
	public static final String DISPLAY_MESSAGE_ACTION = "pushnotifications.DISPLAY_MESSAGE";
	public static final String KEYSERVERID = "KEYSERVERID";
	
	public static final String OUTH_TOKEN = "outh_token";
	public static final String DEVICE_ID = "device_id";
	
	public static String HIKE="H";
	public static String MOUNTAIN="M";
	/**
	 * Not final; Sql.parseTrailList drops any trail whose trail_type differs from this value,
	 * ignoring case, and Sql.getFavoriteData keys its list by it.
	 */
	public static String TRAIL_TYPE="";
	

	public static final String DB_TRAIL_LIST = "db_trail_list";
	public static final String DB_LOCAL_INFORMATION = "db_local_info";
	
	
	public static final String SUCCESS = "success";
	
	/**
	 * Values 1, 2 and 3 differ, so a result handler can tell the three requests apart.
	 */
	public static final int REQUEST_CODE_GALLERY      = 0x1;
    public static final int REQUEST_CODE_TAKE_PICTURE = 0x2;
    public static final int REQUEST_CODE_CROP_IMAGE   = 0x3;

    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
	public static boolean isFahrenheit=true;
	
	
	public static final String LENGTH_TYPE = "length_type";
	
	public static final String KILO_METERS = "kilo_meters";
	public static final String MILES = "miles";
	
	public static final String FAVORITE = "favorite";
	
	/* delay used for showing advertisements */
	public static final int ADS_DELAY = 10000;
	
	public static boolean isMapSelected=false;
	public static boolean isGpsSelected=false;
	public static boolean isFavoriteSelected=false;
	
	public static final String SHOW_FAVORITE_POP_UP = "SHOW_FAVORITE_POP_UP";
	
	
	
}
