package de.allevel.minitekremote.widgets;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import de.allevel.minitekremote.MyApplication;

import java.util.List;

/**
 * Receiver base for all widget types. Subclasses draw one widget per id, and this class routes the
 * create and update extras of an intent to them.
 */
public abstract class WidgetBase extends BroadcastReceiver {

    public static final String EXTRA_MY_WIDGET_ID = "minitekremote.widgets.EXTRA_WIDGET_ID";
    public static final String EXTRA_MY_WIDGET_CREATE = "minitekremote.widgets.EXTRA_WIDGET_CREATE";
    public static final String EXTRA_MY_WIDGET_UPDATE = "minitekremote.widgets.EXTRA_WIDGET_UPDATE";
    public static final String EXTRA_MY_WIDGET_DISABLE_UPDATE = "minitekremote.widgets.EXTRA_MY_WIDGET_DISABLE_UPDATE";
    public static final String EXTRA_MY_WIDGET_ENABLE_UPDATE = "minitekremote.widgets.EXTRA_MY_WIDGET_ENABLE_UPDATE";

    public static final String EXTRA_MY_WIDGET_ACTION = "minitekremote.widgets.EXTRA_WIDGET_ACTION";

    /**
     * Every widget which will be created listens to these broadcasts if the widget needs to
     * be updated/initialized. A corresponding intent has to transmit these extras:
     *
     * @EXTRA_MY_WIDGET_CREATE               // indicating that widget has to be initialized
     * @EXTRA_MY_WIDGET_UPDATE               // indicating that widget has to be updated
     * @EXTRA_MY_WIDGET_ID                   // indicates appWidgetId which has to be redrawn
     * <p/>
     * with {@link WidgetBase#initAll()} and {@link WidgetBase#updateAll()} it
     * is made sure that the registered widget listens to particular system updates
     */

    @Override
    public void onReceive(Context context, Intent intent) {

        boolean create = intent.getBooleanExtra(EXTRA_MY_WIDGET_CREATE, false);
        boolean update = intent.getBooleanExtra(EXTRA_MY_WIDGET_UPDATE, false);

        // A create intent without an id initializes every widget of this type.
        int id = intent.getIntExtra(EXTRA_MY_WIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

        // Create takes precedence over update when both extras are true. An intent with neither is
        // only logged.
        if (create) {
            if (id != AppWidgetManager.INVALID_APPWIDGET_ID) {
                initWidget(id);
            } else {
                initAll();
            }
        } else if (update) {
            updateAll();
        }

        Log.e("onReceive base", intent.getAction() + "for id: " + id + " created: " + create + " update: " + update);
    }

    public void updateAll() {
        List<Integer> appWidgetIds = MyApplication.getWidgetConfiguration().getWidgetsOfType(getWidgetType());
        // This is the list held inside WidgetConfiguration, not a copy, so it is locked while
        // iterating.
        synchronized (appWidgetIds) {
            for (int widgetId : appWidgetIds) {
                updateWidget(widgetId);
            }
        }
    }

    public void initAll() {
        List<Integer> appWidgetIds = MyApplication.getWidgetConfiguration().getWidgetsOfType(getWidgetType());
        synchronized (appWidgetIds) {
            for (int widgetId : appWidgetIds) {
                initWidget(widgetId);
            }
        }
    }

    /**
     * Reads the ids of the given type instead of getWidgetType(), but still calls this subclass's
     * initWidget for each id.
     */
    public void initAll(int widgetType) {
        List<Integer> appWidgetIds = MyApplication.getWidgetConfiguration().getWidgetsOfType(widgetType);
        synchronized (appWidgetIds) {
            for (int widgetId : appWidgetIds) {
                initWidget(widgetId);
            }
        }
    }

    public WidgetConfiguration getWidgetConfiguration() {
        return MyApplication.getWidgetConfiguration();
    }

    public abstract void updateWidget(int appWidgetId);

    public abstract void initWidget(int appWidgetId);

    public abstract int getWidgetType();

    public abstract String getBroadcastAction();
}
