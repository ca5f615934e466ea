package com.adobe.adms.measurement;

import android.app.Activity;
import android.content.Context;

/**
 * Plain stand-in for the analytics library, which is not rebuilt here: it has only the members
 * TrackingHelper calls and sends nothing. TrackingHelper.TRACKING_ENABLED is false, so nothing
 * reaches it.
 */
public class ADMS_Measurement {
	private static final ADMS_Measurement INSTANCE = new ADMS_Measurement();

	public static ADMS_Measurement sharedInstance(Context context) {
		return INSTANCE;
	}

	public static ADMS_Measurement sharedInstance() {
		return INSTANCE;
	}

	public void startActivity(Activity activity) {
	}

	public void stopActivity() {
	}

	public void setVisitorID(String visitorID) {
	}

	public void configureMeasurement(String reportSuiteIDs, String trackingServer) {
	}

	public void setOfflineTrackingEnabled(boolean enabled) {
	}

	public void setChannel(String channel) {
	}

	public void setAppSection(String appSection) {
	}
}
