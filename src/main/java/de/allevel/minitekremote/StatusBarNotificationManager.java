/*
 * Shows one status-bar notification for the connection state: online, connecting, offline, low
 * battery or demo mode. Every state posts under NOTIFICATION_ID, so a new state replaces the one
 * shown, and tapping it opens RedirectFromStatusBarActivity. NOTIFICATION_LASTID remembers the
 * last state posted, so repeated calls for the same state are skipped. remove cancels the
 * notification and clears that value, so the next state is posted again.
 */
package de.allevel.minitekremote;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.audioservice.microconnectkremote.R;

import de.allevel.minitekremote.utils.Globals;

public class StatusBarNotificationManager {

	public static final int NOTIFICATION_ONLINE = 2;
	public static final int NOTIFICATION_OFFLINE = 3;
	public static final int NOTIFICATION_LOWBAT = 4;	
	public static final int NOTIFICATION_CONNECTING = 5;
	public static final int NOTIFICATION_DEMOMODE = 6;
	
	/**
	 * 0 matches no state and means nothing is shown.
	 */
	private static int NOTIFICATION_LASTID = 0;
	
	// Unique Identification Number for the Notification.
	// We use it on Notification start, and to cancel it.
	public static final int NOTIFICATION_ID = 1;

	public static void online() {
		if (NOTIFICATION_LASTID != NOTIFICATION_ONLINE) {
			NOTIFICATION_LASTID = NOTIFICATION_ONLINE;
			showNotification(R.drawable.statusbar_icon_connected,MyApplication.ctx.getString(R.string.statusbar_title_connected),MyApplication.ctx.getString(R.string.statusbar_text_connected));
		}		
	}
	
	public static void connecting() {
		if (NOTIFICATION_LASTID != NOTIFICATION_CONNECTING) {
			NOTIFICATION_LASTID = NOTIFICATION_CONNECTING;
			showNotification(R.drawable.statusbar_icon_disconnected,MyApplication.ctx.getString(R.string.loading_title),"");
		}		
	}
	
	public static void offline() {
		Globals.l("show offline icon");
		if (NOTIFICATION_LASTID != NOTIFICATION_OFFLINE) {
			NOTIFICATION_LASTID = NOTIFICATION_OFFLINE;
			showNotification(R.drawable.statusbar_icon_disconnected,MyApplication.ctx.getResources().getString(R.string.statusbar_title_disconnected),MyApplication.ctx.getResources().getString(R.string.statusbar_text_disconnected));
		}
	}	
	
	public static void lowbattery() {		
		if (NOTIFICATION_LASTID != NOTIFICATION_LOWBAT) {
			NOTIFICATION_LASTID = NOTIFICATION_LOWBAT;
			// Low battery keeps the connected title and changes only the icon and text.
			showNotification(R.drawable.statusbar_icon_lowbattery,MyApplication.ctx.getResources().getString(R.string.statusbar_title_connected),MyApplication.ctx.getResources().getString(R.string.statusbar_lowbattery));
		}
	}

	public static void remove() {
		NOTIFICATION_LASTID = 0;
		NotificationManager mNotificationManager = (NotificationManager) MyApplication.ctx.getSystemService(Context.NOTIFICATION_SERVICE);		
		mNotificationManager.cancel(NOTIFICATION_ID);	
	}

	/**
	 * Unlike the other states, this posts on every call without comparing with the last state.
	 */
	public static void demoMode() {
		NOTIFICATION_LASTID = NOTIFICATION_DEMOMODE;
		showNotification(R.drawable.statusbar_icon_connected,MyApplication.ctx.getString(R.string.demomode_widges_hint_title),MyApplication.ctx.getString(R.string.demomode_widges_hint_text));
	}
	
	public static void showNotification(int icon, String cTitle, String cText) {
		// Get a reference to the NotificationManager:
		NotificationManager cNotificationManager = (NotificationManager) MyApplication.ctx.getSystemService(Context.NOTIFICATION_SERVICE);		

		long when = System.currentTimeMillis();

		// Set the icon, scrolling text and timestamp 
		Notification notification = new Notification(icon, cTitle, when);

		// Launch this  Activity on selection
		Intent notificationIntent = new Intent(MyApplication.ctx, RedirectFromStatusBarActivity.class);
		// Request code 0 and no flags, so every notification shares this same intent.
		PendingIntent contentIntent = PendingIntent.getActivity(MyApplication.ctx, 0, notificationIntent, 0);
		notification.setLatestEventInfo(MyApplication.ctx, cTitle, cText, contentIntent);

		// Show the notification
		cNotificationManager.notify(NOTIFICATION_ID, notification);
	}

}
