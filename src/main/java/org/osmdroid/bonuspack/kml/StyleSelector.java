/*
 * Parcelable base type whose subclasses must write themselves as KML through writeAsKML.
 */
package org.osmdroid.bonuspack.kml;

import android.os.Parcelable;

import java.io.Writer;

public abstract class StyleSelector implements Parcelable {
	abstract public void writeAsKML(Writer writer, String indent);
}
