/*
 * Holds a single name, written through setName.
 */
package com.quateria.app.wrapper;

/**
 * A GPX file's name.
 */
public class GpxWrapper {

	private String name;

	public void setName(String name) {
		this.name = name;
	}
}
