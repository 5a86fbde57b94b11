package com.quateria.app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;
import android.util.Base64InputStream;

import com.quateria.app.datacontrollers.Constants;
import com.quateria.app.wrapper.TrailsWrapper;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One helper for two tables: trail_guide, a Tag/Value store of responses, and favorite_table, one
 * row per favorited trail holding its JSON text.
 */
public class Sql extends SQLiteOpenHelper {

	public static final String DATA_BASE_NAME = "trail_guide_db.db";
	public static final int DATABASE_VERSION = 1;
	/**
	 * Shared by all methods and reassigned by each; the insert methods close it after use.
	 */
	public SQLiteDatabase db;
	public final static String TABLE_NAME = "trail_guide";
	/*create table for trail list, here make id for primary 
	 * and Tag implies the key and Value implies value
	 ***/
	public final static String QUERY = "CREATE TABLE " + TABLE_NAME
			+ "(id integer primary key autoincrement," + "Tag TEXT, "
			+ "Value TEXT)";

	/*create table for favorite trail list, here make id for primary 
	 * and trail_id  for trail Id
	 * trail_wrapper for TrailsWrapper which stored in fron of id
	 ***/
	public final static String FAVORITE_TABLE = "favorite_table";
	public final static String TRAIL_ID = "trail_id";
	public final static String TRAIL_WRAPPER = "trail_wrapper";
	public final static String FAVORITE_QUERY = "CREATE TABLE " + FAVORITE_TABLE
			+ " (id integer primary key autoincrement," + TRAIL_ID + " TEXT, "
			+ TRAIL_WRAPPER + " TEXT)";

	public Sql(Context context) {
		super(context, DATA_BASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file is first created. Both tables must exist before any
		// other method is used.
		db.execSQL(QUERY);
		db.execSQL(FAVORITE_QUERY);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists " + TABLE_NAME);
		db.execSQL("drop table if exists " + FAVORITE_TABLE);
		onCreate(db);
	}

	/**
	 * this method used to check row exists or not in a table
	 * if exists it will return true if not exists then will return false
	 ***/
	public boolean ifExistData(String tag) {

		boolean returnData = false;
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			// Only presence matters. Any exception yields false.
			Cursor c = db.query(TABLE_NAME, new String[] { "Tag" }, "Tag = ? ",
					new String[] { tag }, null, null, null, null);
			if (c.moveToFirst()) {
				System.out.println("row exists");
				returnData = true;
			} else {
				System.out.println("no row exists");
				returnData = false;
			}
			c.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnData;

	}

	/**
	 * this method used to insert data in trail_guide table.
	 * tag is key and value is the value to store in table.
	 ***/
	public void insertResponseData(String Tag, String Value) {
		try {
			this.db = this.getWritableDatabase();
			ContentValues value = new ContentValues();
			value.put("Tag", Tag);
			value.put("Value", Value);
			db.insert(TABLE_NAME, null, value);
			System.out.println("inserted:" + Tag + Value);
			// After the insert, this rewrites every row with this Tag to the new Value. Duplicate
			// rows for one Tag then all hold the latest value.
			db.update(TABLE_NAME, value, "Tag=?", new String[] { String.valueOf(Tag) });
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * this method used to insert data in favorite_table table.
	 * trail_id is the trail id and wrapper is the trail stored as string.
	 ***/
	public void makeFavorite(String trail_id, String wrapper){
		try {
			this.db = this.getWritableDatabase();
			ContentValues value = new ContentValues();
			value.put(TRAIL_ID, trail_id);
			value.put(TRAIL_WRAPPER, wrapper);
			db.insert(FAVORITE_TABLE, null, value);
			System.out.println("inserted:" + trail_id + wrapper);
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	 
	/**
	 * this method check trail already exists or not. 
	 * if exists in table then it will delete from table and return true
	 * if not exists then insert in table and return false
	 ***/
	public boolean checkFavorite(String trail_id, String wrapper) {
		this.db = this.getReadableDatabase();
		String Query = "Select * from " + FAVORITE_TABLE + " where " + TRAIL_ID + "=?";
		Cursor cursor = db.rawQuery(Query, new String[] { String.valueOf(trail_id) });
		// Toggles the favorite state. A trail not yet stored is inserted and false is returned; a
		// stored one is removed and true is returned. The result is the state before the call.
		if (cursor.getCount() <= 0) {
			cursor.close();
			makeFavorite(trail_id, wrapper);
			return false;
		} else {
			cursor.close();
			// deleteSingleRow opens nothing itself. It uses the db field set above.
			deleteSingleRow(trail_id);
			return true;
		}
	}

	/**
	 * this method check trail already exists or not. 
	 * if exists in table then it will return true
	 * if not exists then will return false
	 ***/
	public boolean isfavorite(String trail_id) {
		this.db = this.getReadableDatabase();
		String Query = "Select * from " + FAVORITE_TABLE + " where " + TRAIL_ID + "=?";
		Cursor cursor = db.rawQuery(Query, new String[] { String.valueOf(trail_id) });
		if (cursor.getCount() > 0) {
			cursor.close();
			return true;
		} else {
			cursor.close();
			return false;
		}
	}

	/**
	 * this method used for delete trail from favorite table by id
	 ***/
	public boolean deleteSingleRow(String trail_id) {
		// All rows with this trail_id are removed. The result is true if at least one row went.
		return db.delete(FAVORITE_TABLE, "trail_id=?", new String[] { String.valueOf(trail_id) }) > 0;
	}

	/**
	 * this method used for retrieve all favorite trails
	 * wrapper is the object which store in one column as string
	 * it first retrieve the object and then parse this  which is in string formate to 
	 * TrailsWrapper, keeping only trails of the current trail type
	 * which is used to send to the adapter for creating view
	 * @ return HashMap which is contains all retrieved favorite trail in an ArrayList
	 ***/
	public HashMap<String, ArrayList<TrailsWrapper>> getFavoriteData() {
		HashMap<String, ArrayList<TrailsWrapper>> returnMap;
		try {
			ArrayList<TrailsWrapper> dataArrays = new ArrayList<TrailsWrapper>();
			db = this.getReadableDatabase();
			Cursor c = db.query(FAVORITE_TABLE,
					new String[] { "id", TRAIL_ID, TRAIL_WRAPPER }, null, null,
					null, null, null);
			// looping through all rows and adding to list dataArrays
			c.moveToFirst();
			// On an empty table moveToFirst leaves the cursor after the last row. The loop is
			// skipped and an empty list is stored under the key.
			if (!c.isAfterLast()) {
				do {
					TrailsWrapper wrapper = new TrailsWrapper();
					// Index 2 is TRAIL_WRAPPER, by the projection order. The stored text is parsed
					// as JSON here, not through stringToObject. Rows that fail to parse or have
					// another trail type are left out.
					wrapper = parseTrailList(c.getString(2));
					if (wrapper != null) {
						dataArrays.add(wrapper);
					}
				} while (c.moveToNext());
			}
			c.close();
			returnMap = new HashMap<String, ArrayList<TrailsWrapper>>();
			// The key is the trail type current at this call. Readers must look up the same value,
			// and a later change of TRAIL_TYPE needs a fresh call.
			returnMap.put(Constants.TRAIL_TYPE, dataArrays);
		} catch (Exception e) {
			e.printStackTrace();
			returnMap = new HashMap<String, ArrayList<TrailsWrapper>>();
		}
		return returnMap;
	}

	/**
	 * deserializes an object from a Base64 encoded string
	 * @return the object, or null if it can't be read
	 */
	
	public Object stringToObject(String s) {
		ObjectInputStream ois = null;
		try {
			// The input is Base64 text without padding or line breaks, holding a Java-serialized
			// object. Any failure, including a null s, returns null.
			ois = new ObjectInputStream(new Base64InputStream(
					new ByteArrayInputStream(s.getBytes()), Base64.NO_PADDING
							| Base64.NO_WRAP));
			return ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * this method used to update data in trail_guide table.
	 * tag is key and value is the value to store in table.
	 ***/
	public boolean updateResponseData(String Tag, String Value) {
		try {
			this.db = this.getWritableDatabase();
			ContentValues initialValues = new ContentValues();
			initialValues.put("Value", Value);
			// Only changes existing rows and never inserts. The result is false when no row has
			// this Tag or the update throws.
			return db.update(TABLE_NAME, initialValues, "Tag=?",
					new String[] { String.valueOf(Tag) }) > 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * this method used to retrieve data from trail_guide table.
	 * tag is key and value is the retrieve value from table.
	 ***/
	public String GetResponseData(String Tag) {
		try {
			String ResponseData = "";
			this.db = this.getReadableDatabase();
			Cursor c = db.query(TABLE_NAME, new String[] { "Tag", "Value" },
					"Tag=?", new String[] { String.valueOf(Tag) }, null, null, null);
			if (c != null) {
				// Column 1 is Value, by the projection order above. With no matching row, "" is
				// returned.
				if (c.moveToFirst())
					ResponseData = c.getString(1);
				c.close();
			}

			return ResponseData;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * this method used for query
	 * return the cursor after execute the query.
	 ***/
	public Cursor Customquery(String query) {
		Cursor cursor = null;
		try {
			db = this.getWritableDatabase();
			// Runs the SQL text as given, with no bound arguments. The result is null if it
			// throws, and the caller owns the cursor.
			cursor = db.rawQuery(query, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}
	
	/**
	 * parses a trail from its JSON string
	 * returns null if it can't be parsed or its trail type is not the current one
	 */
	
	public TrailsWrapper parseTrailList(String bObject) {
		TrailsWrapper trailsWrapper = null;
		try {
			trailsWrapper = new TrailsWrapper();
			JSONObject mInnerObject = new JSONObject(bObject);
			trailsWrapper.setJson(bObject);
			if (mInnerObject.has("id")) {
				trailsWrapper.setId(mInnerObject.getString("id"));
			}
			if (mInnerObject.has("name")) {
				trailsWrapper.setName(mInnerObject.getString("name"));
			}
			if (mInnerObject.has("start_latitude")) {
				trailsWrapper.setStart_latitude(mInnerObject
						.getString("start_latitude"));
			}
			if (mInnerObject.has("start_longitude")) {
				trailsWrapper.setStart_longitude(mInnerObject
						.getString("start_longitude"));
			}
			if (mInnerObject.has("end_longitude")) {
				trailsWrapper.setEnd_longitude(mInnerObject
						.getString("end_longitude"));
			}
			if (mInnerObject.has("end_latitude")) {
				trailsWrapper.setEnd_latitude(mInnerObject
						.getString("end_latitude"));
			}
			if (mInnerObject.has("distance")) {
				// A non-numeric distance throws, so the whole trail becomes null rather than
				// lacking a distance.
				trailsWrapper.setDistance(Double.parseDouble(mInnerObject
						.getString("distance")));
			}
			if (mInnerObject.has("essential_info")) {
				JSONArray mArray = mInnerObject.getJSONArray("essential_info");
				// Each element may set any field. A later element overwrites a value set by an
				// earlier one.
				for (int j = 0; j < mArray.length(); j++) {
					JSONObject mArrayObject = mArray.getJSONObject(j);
					if (mArrayObject.has("contact_number")) {
						trailsWrapper.setContact_number(mArrayObject
								.getString("contact_number"));
					}
					if (mArrayObject.has("emergency_number")) {
						trailsWrapper.setEmergency_number(mArrayObject
								.getString("emergency_number"));
					}
					if (mArrayObject.has("access_hours")) {
						trailsWrapper.setAccess_hours(mArrayObject
								.getString("access_hours"));
					}
					if (mArrayObject.has("trail_marker")) {
						trailsWrapper.setTrail_marker(mArrayObject
								.getString("trail_marker"));
					}
					if (mArrayObject.has("extra_trail_info")) {
						trailsWrapper.setExtra_trail_info(mArrayObject
								.getString("extra_trail_info"));
					}
					if (mArrayObject.has("fees")) {
						trailsWrapper.setFees(mArrayObject.getString("fees"));
					}
					if (mArrayObject.has("facilities")) {
						trailsWrapper.setFacilities(mArrayObject
								.getString("facilities"));
					}
				}
			}
			if (mInnerObject.has("highlight_detail")) {
				trailsWrapper.setHighlight_detail(mInnerObject
						.getString("highlight_detail"));
			}
			if (mInnerObject.has("sceneryicon")) {
				trailsWrapper
						.setSceneryicon(mInnerObject.getString("sceneryicon"));
			}
			if (mInnerObject.has("scenery_detail")) {
				trailsWrapper
						.setScenery_detail(mInnerObject
								.getString("scenery_detail"));
			}
			if (mInnerObject.has("trail_length")) {
				trailsWrapper.setTrail_length(mInnerObject
						.getString("trail_length"));
			}
			if (mInnerObject.has("difficulty")) {
				trailsWrapper
						.setDifficulty(mInnerObject.getString("difficulty"));
			}
			if (mInnerObject.has("gpx_file")) {
				trailsWrapper.setGpx_file(mInnerObject.getString("gpx_file"));
			}
			if (mInnerObject.has("trail_description")) {
				trailsWrapper.setTrail_description(mInnerObject
						.getString("trail_description"));
			}
			if (mInnerObject.has("overview_info")) {
				JSONArray mArray = mInnerObject.getJSONArray("overview_info");
				// As in essential_info, the last element that holds a key wins.
				for (int j = 0; j < mArray.length(); j++) {
					JSONObject mArrayObject = mArray.getJSONObject(j);
					if (mArrayObject.has("overview_scenery")) {
						trailsWrapper.setOverview_scenery(mArrayObject
								.getString("overview_scenery"));
					}
					if (mArrayObject.has("overview_trail_length")) {
						trailsWrapper.setOverview_trail_length(mArrayObject
								.getString("overview_trail_length"));
					}
					if (mArrayObject.has("overview_difficulty")) {
						trailsWrapper.setOverview_difficulty(mArrayObject
								.getString("overview_difficulty"));
					}
					if (mArrayObject.has("overvie_start_end")) {
						trailsWrapper.setOvervie_start_end(mArrayObject
								.getString("overvie_start_end"));
					}
					if (mArrayObject.has("overview_route")) {
						trailsWrapper.setOverview_route(mArrayObject
								.getString("overview_route"));
					}
					if (mArrayObject.has("overview_closest_town")) {
						trailsWrapper.setOverview_closest_town(mArrayObject
								.getString("overview_closest_town"));
					}
				}
			}
			if (mInnerObject.has("photo")) {
				trailsWrapper.setPhoto(mInnerObject.getString("photo"));
			}
			if (mInnerObject.has("highlight_detail")) {
				trailsWrapper.setHighlight_detail(mInnerObject
						.getString("highlight_detail"));
			}
			if (mInnerObject.has("duration_detail")) {
				trailsWrapper.setDuration_detail(mInnerObject
						.getString("duration_detail"));
			}
			if (mInnerObject.has("duration")) {
				trailsWrapper
						.setDuration(mInnerObject.getString("duration"));
			}
			if (mInnerObject.has("difficulty_detail")) {
				trailsWrapper.setDifficulty_detail(mInnerObject
						.getString("difficulty_detail"));
			}
			if (mInnerObject.has("length_detail")) {
				trailsWrapper.setLength_detail(mInnerObject
						.getString("length_detail"));
			}
			if (mInnerObject.has("trail_type")) {
				trailsWrapper.setTrail_type(mInnerObject.getString("trail_type"));

			}
			if (mInnerObject.has("reserve_name")) {
				trailsWrapper.setReserve_name(mInnerObject.getString("reserve_name"));
			}
			// Keeps only trails whose trail_type equals Constants.TRAIL_TYPE, ignoring case. Any
			// other type gives null. Any exception here is caught below and also gives null, so
			// the caller skips the trail.
			if(!trailsWrapper.getTrail_type().equalsIgnoreCase(Constants.TRAIL_TYPE)) {
				trailsWrapper=null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return trailsWrapper;
	}
}
