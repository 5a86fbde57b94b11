/*
 * Mutable holder for one trail's details, filled and read through plain getters and setters with
 * no validation or derived values. Every String field starts as "", so a getter returns null only
 * after its setter was given null. distance is the only numeric field, and the raw JSON kept in
 * json is stored apart from the parsed fields.
 */
package com.quateria.app.wrapper;

public class TrailsWrapper {
	
	/**
	 * Coordinates are kept as text, so a caller that needs numbers must parse them and handle the
	 * "" default, which Double.parseDouble rejects with a NumberFormatException.
	 */
	private String id = "",name = "",reserve_name = "",start_latitude = "",start_longitude  = "",end_latitude = "",end_longitude = "";
	/**
	 * Photo and icon values are stored exactly as given and are never checked here.
	 */
	private String photo = "",trail_type = "",sceneryicon = "",scenery_detail = "";
	/**
	 * Length and difficulty are text too, so any sorting or comparing by them needs a caller-side
	 * conversion.
	 */
	private String trail_length = "",length_detail  = "",difficulty = "",difficulty_detail  = "";
	/**
	 * extra_trail_info is declared here, but its accessors sit after getDistance near the end of
	 * the class.
	 */
	private String duration = "",duration_detail  = "",highlight_detail  = "",gpx_file  = "",trail_description = "",extra_trail_info = "";
	/**
	 * Phone numbers stay as strings, which keeps leading zeros and plus signs that a numeric type
	 * would lose.
	 */
	private String contact_number  = "",access_hours  = "",emergency_number  = "",fees = "",trail_marker  = "";
	/**
	 * trail_id is independent of id; nothing here keeps the two in step.
	 */
	private String facilities = "",trail_id = "",overview_scenery = "",overview_trail_length = "";
	/**
	 * The accessors follow the field spelling overvie_start_end exactly, so callers must use
	 * getOvervie_start_end and setOvervie_start_end.
	 */
	private String overview_difficulty = "",overvie_start_end = "",overview_route = "",overview_closest_town = "";
	/**
	 * An unset distance reads 0.0, which cannot be told apart from a real distance of zero.
	 */
	private double distance = 0.0d;
	/**
	 * Setting json does not update the other fields, and setting them does not change json.
	 */
	private String json = "";
	
	
	
	
	
	
	public String getId() {
		return id;
	}
	/**
	 * Every setter stores its argument as is; passing null replaces the "" default, and the
	 * matching getter will then return null.
	 */
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getReserve_name() {
		return reserve_name;
	}
	public void setReserve_name(String reserve_name) {
		this.reserve_name = reserve_name;
	}
	public String getStart_latitude() {
		return start_latitude;
	}
	/**
	 * Accepts any text, including values that are not numbers; nothing checks the range.
	 */
	public void setStart_latitude(String start_latitude) {
		this.start_latitude = start_latitude;
	}
	public String getStart_longitude() {
		return start_longitude;
	}
	public void setStart_longitude(String start_longitude) {
		this.start_longitude = start_longitude;
	}
	public String getEnd_latitude() {
		return end_latitude;
	}
	public void setEnd_latitude(String end_latitude) {
		this.end_latitude = end_latitude;
	}
	public String getEnd_longitude() {
		return end_longitude;
	}
	public void setEnd_longitude(String end_longitude) {
		this.end_longitude = end_longitude;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getTrail_type() {
		return trail_type;
	}
	public void setTrail_type(String trail_type) {
		this.trail_type = trail_type;
	}
	public String getSceneryicon() {
		return sceneryicon;
	}
	public void setSceneryicon(String sceneryicon) {
		this.sceneryicon = sceneryicon;
	}
	public String getScenery_detail() {
		return scenery_detail;
	}
	public void setScenery_detail(String scenery_detail) {
		this.scenery_detail = scenery_detail;
	}
	public String getTrail_length() {
		return trail_length;
	}
	public void setTrail_length(String trail_length) {
		this.trail_length = trail_length;
	}
	public String getLength_detail() {
		return length_detail;
	}
	public void setLength_detail(String length_detail) {
		this.length_detail = length_detail;
	}
	public String getDifficulty() {
		return difficulty;
	}
	public void setDifficulty(String difficulty) {
		this.difficulty = difficulty;
	}
	public String getDifficulty_detail() {
		return difficulty_detail;
	}
	public void setDifficulty_detail(String difficulty_detail) {
		this.difficulty_detail = difficulty_detail;
	}
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public String getDuration_detail() {
		return duration_detail;
	}
	public void setDuration_detail(String duration_detail) {
		this.duration_detail = duration_detail;
	}
	public String getHighlight_detail() {
		return highlight_detail;
	}
	public void setHighlight_detail(String highlight_detail) {
		this.highlight_detail = highlight_detail;
	}
	public String getGpx_file() {
		return gpx_file;
	}
	public void setGpx_file(String gpx_file) {
		this.gpx_file = gpx_file;
	}
	public String getTrail_description() {
		return trail_description;
	}
	public void setTrail_description(String trail_description) {
		this.trail_description = trail_description;
	}
	public String getContact_number() {
		return contact_number;
	}
	public void setContact_number(String contact_number) {
		this.contact_number = contact_number;
	}
	public String getAccess_hours() {
		return access_hours;
	}
	public void setAccess_hours(String access_hours) {
		this.access_hours = access_hours;
	}
	public String getEmergency_number() {
		return emergency_number;
	}
	public void setEmergency_number(String emergency_number) {
		this.emergency_number = emergency_number;
	}
	public String getFees() {
		return fees;
	}
	public void setFees(String fees) {
		this.fees = fees;
	}
	public String getTrail_marker() {
		return trail_marker;
	}
	public void setTrail_marker(String trail_marker) {
		this.trail_marker = trail_marker;
	}
	public String getFacilities() {
		return facilities;
	}
	public void setFacilities(String facilities) {
		this.facilities = facilities;
	}
	public String getTrail_id() {
		return trail_id;
	}
	public void setTrail_id(String trail_id) {
		this.trail_id = trail_id;
	}
	public String getOverview_scenery() {
		return overview_scenery;
	}
	public void setOverview_scenery(String overview_scenery) {
		this.overview_scenery = overview_scenery;
	}
	public String getOverview_trail_length() {
		return overview_trail_length;
	}
	public void setOverview_trail_length(String overview_trail_length) {
		this.overview_trail_length = overview_trail_length;
	}
	public String getOverview_difficulty() {
		return overview_difficulty;
	}
	public void setOverview_difficulty(String overview_difficulty) {
		this.overview_difficulty = overview_difficulty;
	}
	public String getOvervie_start_end() {
		return overvie_start_end;
	}
	public void setOvervie_start_end(String overvie_start_end) {
		this.overvie_start_end = overvie_start_end;
	}
	public String getOverview_route() {
		return overview_route;
	}
	public void setOverview_route(String overview_route) {
		this.overview_route = overview_route;
	}
	public String getOverview_closest_town() {
		return overview_closest_town;
	}
	public void setOverview_closest_town(String overview_closest_town) {
		this.overview_closest_town = overview_closest_town;
	}
	public double getDistance() {
		return distance;
	}
	/**
	 * Any double is accepted, including negative values and NaN.
	 */
	public void setDistance(double distance) {
		this.distance = distance;
	}
	public String getExtra_trail_info() {
		return extra_trail_info;
	}
	public void setExtra_trail_info(String extra_trail_info) {
		this.extra_trail_info = extra_trail_info;
	}
	/**
	 * The trail's JSON as the server sent it; a favourite stores it.
	 */
	public String getJson() {
		return json;
	}
	/**
	 * After this call the individual getters still return whatever was set through their own
	 * setters.
	 */
	public void setJson(String json) {
		this.json = json;
	}
	
	
}
