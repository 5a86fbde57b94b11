/*
 * Holds osmdroid map markers in its own list, each built from a point, a title and a description.
 * addPoint and removePoint change that list and then call populate, so the base overlay re-reads
 * its items through size and createItem. onTap takes taps and does nothing else.
 * onSingleTapUpHelper shows an AlertDialog with an item's title and snippet, using the map view's
 * context.
 */
package com.quateria.app.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.api.IMapView;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.util.ResourceProxyImpl;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedOverlay;
import org.osmdroid.views.overlay.OverlayItem;

public class MyOwnItemizedOverlay extends ItemizedOverlay<OverlayItem>
{

	List<OverlayItem> points = new ArrayList<OverlayItem>();	
	private Drawable marker=null;
    private Context c;

	public MyOwnItemizedOverlay(Drawable defaultMarker, MapView mapView)
	{
	
	super(defaultMarker, new ResourceProxyImpl(mapView.getContext()));
	
	this.marker=defaultMarker;

    // This context is stored so onSingleTapUpHelper can build its dialog.
    c=mapView.getContext();
	}
	@Override
	public boolean onSnapToItem(int arg0, int arg1, Point arg2, IMapView arg3) {
		return false;
	}
	public boolean onSingleTapUpHelper(int i,OverlayItem item)
	{  
		Log.d("onTap", "true");
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(c);
			dialog.setTitle(item.getTitle());
			dialog.setMessage(item.getSnippet());
			dialog.show();
		
		
		return true;
	}
	 
	// Consumes the tap without showing the item details
	@Override
	public boolean onTap(int index)
	{
		
		Log.d("onTap", "true");
		return true;
	
	}
	
	@Override 
	protected OverlayItem createItem(int i) {
	return(points.get(i));

	}
	


	@Override
	public int size() {
	return(points.size());
	}
	
	public void addPoint(GeoPoint point,String Title,String Desc)
	{
		points.add(new OverlayItem(Title, Desc, point));
		// populate must follow each list change, or the base class keeps drawing its previous item
		// set.
		populate();
	}
	
    public void removePoint()
	{
	    
		points.clear();
		
		populate();
		
	}
}
