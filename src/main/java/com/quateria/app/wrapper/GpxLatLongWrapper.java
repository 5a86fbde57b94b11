/*
 * Holds one named point's coordinates as doubles, set and read back unchanged.
 */
package com.quateria.app.wrapper;

/**
 * One GPX track point or waypoint.
 */
public class GpxLatLongWrapper {

	private String name;
	/**
	 * Both are 0.0 until their setters run.
	 */
	private double latitude, longitude;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
