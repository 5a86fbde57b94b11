/*
 * Holds five screen strings with plain getters and setters and no other logic. Four start as empty
 * strings, but menu_screen has no initializer and so starts as null.
 */
package com.quateria.app.wrapper;

public class ScreenWrapper {
	
	private String main_screen = "",local_info_screen="",weather_screen="",equipment_screen="",menu_screen;

	public String getMain_screen() {
		return main_screen;
	}

	public void setMain_screen(String main_screen) {
		this.main_screen = main_screen;
	}

	public String getLocal_info_screen() {
		return local_info_screen;
	}

	public void setLocal_info_screen(String local_info_screen) {
		this.local_info_screen = local_info_screen;
	}

	public String getWeather_screen() {
		return weather_screen;
	}

	public void setWeather_screen(String weather_screen) {
		this.weather_screen = weather_screen;
	}

	public String getEquipment_screen() {
		return equipment_screen;
	}

	public void setEquipment_screen(String equipment_screen) {
		this.equipment_screen = equipment_screen;
	}

	/**
	 * Unlike the other getters, this returns null until setMenu_screen is called.
	 */
	public String getMenu_screen() {
		return menu_screen;
	}

	public void setMenu_screen(String menu_screen) {
		this.menu_screen = menu_screen;
	}
	
	

}
