/*
 * Base for listeners that forward a value under their own key to TrackingHelper.trackAction.
 */
package de.allevel.minitekremote.tracking;

public abstract class ChangeTracker {
	
	public abstract String getKey(); 
	
	protected void track(String value) {
		TrackingHelper.trackAction(getKey(), value);
	}
	
	protected void trackKeyValue(String key, String value) {
		TrackingHelper.trackAction(key, value);
	}
}
