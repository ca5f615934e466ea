/*
 * App-widget provider that redraws every widget type when widgets are enabled, with a ten-second
 * guard against repeated enable events. It also forwards deleted widget ids to the widget
 * configuration.
 */
package de.allevel.minitekremote.widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.os.SystemClock;

import de.allevel.minitekremote.MyApplication;

public class ProxyWidget extends AppWidgetProvider
{
	private static String error;
	/**
	 * Uptime in milliseconds of the last onEnabled call; 0 until the first call in this process.
	 */
	private static long lastTimeSinceBoot = 0;
	

	@Override
	public void onEnabled(Context context)
	{
		long currentTimeSinceBoot = SystemClock.uptimeMillis();
		// For example, calls at 5000 ms and 12000 ms uptime differ by 7000, not over 10000, so the
		// second skips the redraw; the stamp still updates, so a burst of calls keeps extending
		// the window.
		if (lastTimeSinceBoot == 0 || currentTimeSinceBoot - lastTimeSinceBoot > 10*1000) {
			initAllWidgets();
		}
		lastTimeSinceBoot = currentTimeSinceBoot;
		super.onEnabled(context);
	}
	
	private void initAllWidgets() {
		// A create broadcast without a widget id makes each receiver draw all widgets of its type.
		for (int type = WidgetConfiguration.WIDGET_TYPE_PROGRAM; type <= WidgetConfiguration.WIDGET_TYPE_KEYLOCK_MINITEK; type++) {
			// Loops over every type value from PROGRAM to KEYLOCK_MINITEK inclusive, so all widget
			// types must lie in that contiguous range.
			WidgetUpdateAdapter.Singleton.INSTANCE.getSingleton().createWidget(type, AppWidgetManager.INVALID_APPWIDGET_ID);
		}
	}


	@Override
	public void onDeleted(Context context, int[] appWidgetIds)
	{
		// Removes the stored configuration for each deleted widget id.
		MyApplication.getWidgetConfiguration().deleteWidget(appWidgetIds);
		super.onDeleted(context, appWidgetIds);
	}

	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		// No drawing happens here; redraws come from the broadcasts sent elsewhere.
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}


}
