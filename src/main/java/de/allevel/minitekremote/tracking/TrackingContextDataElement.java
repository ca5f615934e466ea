/*
 * Per-key holder of a settings value, its timestamp and a set flag.
 */
package de.allevel.minitekremote.tracking;

public class TrackingContextDataElement {
	public long timeStamp = 0;
	public boolean isSet = false;
	public Object value = null;
}
