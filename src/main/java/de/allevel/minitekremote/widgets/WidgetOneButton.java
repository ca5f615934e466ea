package de.allevel.minitekremote.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.audioservice.microconnectkremote.R;

import de.allevel.minitekremote.MyApplication;
import de.allevel.minitekremote.StatusBarNotificationManager;
import de.allevel.minitekremote.UI.MenuActivity;
import de.allevel.minitekremote.utils.Globals;

/**
 * Widget with a single button. A click comes back to this same receiver with
 * EXTRA_MY_WIDGET_ACTION set.
 */
public abstract class WidgetOneButton extends WidgetBase {

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean action = intent.getBooleanExtra(EXTRA_MY_WIDGET_ACTION, false);

        if (action) {
            MyApplication.performHapticFeedback();
            // in case, the user was disconnected before, set flag back to false because of user
            // interaction
            MenuActivity.userDisconnected = false;

            toggleButtonPress(); // WidgetAction

            if (Globals._demoMode) {
                StatusBarNotificationManager.demoMode();
            }
        }

        // Runs after the click handling so the same receiver still honors the create and update
        // extras. Without it these widgets would never be drawn or refreshed.
        super.onReceive(context, intent); // wichtig !

    }

    /**
     * Is called from {@link #onReceive(android.content.Context, android.content.Intent)}
     * if the widget action is executed.
     */
    public abstract void toggleButtonPress();

    @Override
    public void initWidget(int appWidgetId) {

        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {

            // Get the layout for the App Widget and attach an on-click listener to it
            RemoteViews views = new RemoteViews(MyApplication.ctx.getPackageName(),
                    getWidgetResource().widgetLayoutId);

            // set correct background resource
            views.setInt(getWidgetResource().buttonId, "setBackgroundResource", getWidgetResource().picRes);

            // setup listener

            Intent intent = new Intent(MyApplication.ctx, getClass());
            intent.setAction(getBroadcastAction());
            intent.putExtra(EXTRA_MY_WIDGET_ID, appWidgetId);
            intent.putExtra(EXTRA_MY_WIDGET_ACTION, true);

            // Extras play no part in PendingIntent matching, so all widgets of one class share
            // this PendingIntent. The click path reads only EXTRA_MY_WIDGET_ACTION, not the id.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(MyApplication.ctx, 0, intent, 0);

            views.setOnClickPendingIntent(getWidgetResource().buttonId, pendingIntent);

            // Tell the AppWidgetManager to perform an update on the current app widget
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(MyApplication.ctx);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    /**
     * Defaults to the shared one-button layout. The one-argument constructor sets only the
     * background picture.
     */
    public class WidgetResource {
        public int picRes;
        public int widgetLayoutId = R.layout.widget_layout;
        public int buttonId = R.id.button_one;

        public WidgetResource() {
        }

        public WidgetResource(int picRes) {
            this.picRes = picRes;
        }

        public WidgetResource(int button_id, int layout_id, int picRes) {
            this.picRes = picRes;
            this.widgetLayoutId = layout_id;
            this.buttonId = button_id;
        }
    }

    public abstract WidgetResource getWidgetResource();
}
