/*
 * Holds one forecast entry's values as strings, stored and returned exactly as set. Any unit
 * conversion or time formatting happens in the code that reads them.
 */
package com.quateria.app.wrapper;

/**
 * One forecast entry parsed by DataParser.parseWeather.
 */
public class WeatherWrapper {

	/**
	 * All of these are null until set. The temperatures, wind speed, chance of rain and the
	 * sunrise and sunset values are kept as text, so comparing or converting them needs parsing
	 * first.
	 */
	private String time, description, tempMax, tempMin, windSpeed, rainingPossibility, sunrise, sunset;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTempMax() {
		return tempMax;
	}

	public void setTempMax(String tempMax) {
		this.tempMax = tempMax;
	}

	public String getTempMin() {
		return tempMin;
	}

	public void setTempMin(String tempMin) {
		this.tempMin = tempMin;
	}

	public String getWindSpeed() {
		return windSpeed;
	}

	public void setWindSpeed(String windSpeed) {
		this.windSpeed = windSpeed;
	}

	public String getRainingPossibility() {
		return rainingPossibility;
	}

	public void setRainingPossibility(String rainingPossibility) {
		this.rainingPossibility = rainingPossibility;
	}

	public String getSunrise() {
		return sunrise;
	}

	public void setSunrise(String sunrise) {
		this.sunrise = sunrise;
	}

	public String getSunset() {
		return sunset;
	}

	public void setSunset(String sunset) {
		this.sunset = sunset;
	}
}
