/*
 * Carries one venue's details as strings plus a numeric distance. Values are filled by setters and
 * read by getters with no parsing or checks. The coordinates stay strings here, so any reader that
 * needs numbers must parse them and cope with a blank or null value.
 */
package com.quateria.app.wrapper;

/**
 * One venue of a LocalInformationWrapper category.
 */
public class LocalInfoDetailWrapper {

	/**
	 * All of these are null until set. Images, titles and descriptions come in numbered series
	 * (image, image_2 and image_3; title_2 and title_3; description, description_2 and
	 * description_3), beside the contact fields. id and cat_id have setters only.
	 */
	private String id, name, cat_id, website, view_type, is_white, image, image_2, image_3, title_2,
			title_3, description, description_2, description_3, contact_number, email, address,
			latitude, longitude;
	/**
	 * Unlike the coordinate strings this is a double, and it is 0.0 until setDistance runs; its
	 * unit is whatever the caller stored.
	 */
	private double distance;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getView_type() {
		return view_type;
	}

	public void setView_type(String view_type) {
		this.view_type = view_type;
	}

	public String getIs_white() {
		return is_white;
	}

	public void setIs_white(String is_white) {
		this.is_white = is_white;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getImage_2() {
		return image_2;
	}

	public void setImage_2(String image_2) {
		this.image_2 = image_2;
	}

	public String getImage_3() {
		return image_3;
	}

	public void setImage_3(String image_3) {
		this.image_3 = image_3;
	}

	public String getTitle_2() {
		return title_2;
	}

	public void setTitle_2(String title_2) {
		this.title_2 = title_2;
	}

	public String getTitle_3() {
		return title_3;
	}

	public void setTitle_3(String title_3) {
		this.title_3 = title_3;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription_2() {
		return description_2;
	}

	public void setDescription_2(String description_2) {
		this.description_2 = description_2;
	}

	public String getDescription_3() {
		return description_3;
	}

	public void setDescription_3(String description_3) {
		this.description_3 = description_3;
	}

	public String getContact_number() {
		return contact_number;
	}

	public void setContact_number(String contact_number) {
		this.contact_number = contact_number;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * The value is returned exactly as set, so text such as "-33.9000" keeps its trailing zeros
	 * when it is built into a URL.
	 */
	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}
}
