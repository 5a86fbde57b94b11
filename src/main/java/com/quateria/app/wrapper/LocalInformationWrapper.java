/*
 * Groups a category's id and name with the list of its venues. The list is held by reference, so
 * changes made through getDetailList show to every holder of this object.
 */
package com.quateria.app.wrapper;

import java.util.ArrayList;

/**
 * A local-information or equipment category and its venues.
 */
public class LocalInformationWrapper {

	private String id, name;
	/**
	 * This is null until setDetailList runs.
	 */
	private ArrayList<LocalInfoDetailWrapper> detailList;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<LocalInfoDetailWrapper> getDetailList() {
		return detailList;
	}

	public void setDetailList(ArrayList<LocalInfoDetailWrapper> detailList) {
		this.detailList = detailList;
	}
}
