/*
 * Callbacks invoked when an alert's positive or negative button is pressed.
 */
package de.allevel.minitekremote.UI;

public interface AlertButtonTouched {
	public void positiveButtonTouched();
	public void negativeButtonTouched();
}
