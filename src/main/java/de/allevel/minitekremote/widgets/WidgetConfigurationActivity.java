/*
 * Configuration screen opened when a widget is placed. It reads the new app widget id from the
 * launching intent and lets the user pick a widget type from a spinner. On confirmation it
 * registers the id under that type in the shared WidgetConfiguration and returns RESULT_OK with
 * the id. Any other way out keeps the RESULT_CANCELED set at the start, so the host drops the
 * placement.
 */
package de.allevel.minitekremote.widgets;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Spinner;
import android.widget.Toast;

import com.audioservice.microconnectkremote.R;

import de.allevel.minitekremote.MyApplication;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class WidgetConfigurationActivity extends Activity {

    Spinner widgettypeSpinner;
    int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    private Context ctx;
    private Handler toastHandler;

    /**
     * Maps spinner positions to widget types. Positions 0 to 7 map to the type constants of the
     * same value, and createWidget rejects any position at or beyond the map's size.
     */
    private static final Map<Integer, Integer> SPINNER_POSITION_TO_WIDGET_MAPPER;

    static {
        Map<Integer, Integer> aMap = new HashMap<>();
        aMap.put(0, WidgetConfiguration.WIDGET_TYPE_PROGRAM);
        aMap.put(1, WidgetConfiguration.WIDGET_TYPE_SOURCE);
        aMap.put(2, WidgetConfiguration.WIDGET_TYPE_VOLUP);
        aMap.put(3, WidgetConfiguration.WIDGET_TYPE_VOLDOWN);
        aMap.put(4, WidgetConfiguration.WIDGET_TYPE_MUTE);
        aMap.put(5, WidgetConfiguration.WIDGET_TYPE_KEYLOCK_MINITEK);
        aMap.put(6, WidgetConfiguration.WIDGET_TYPE_TREBLE);
        aMap.put(7, WidgetConfiguration.WIDGET_TYPE_BASS);

        SPINNER_POSITION_TO_WIDGET_MAPPER = Collections.unmodifiableMap(aMap);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set the result to CANCELED.  This will cause the widget host to cancel
        // out of the widget placement if the user presses the back button.
        setResult(RESULT_CANCELED);

        setContentView(R.layout.widget_configure);

        ctx = this;

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // If they gave us an intent without the widget id, just bail.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }

        if (Build.VERSION.SDK_INT < 8) {
            Toast.makeText(getApplicationContext(), R.string.widgets_notavailable, Toast.LENGTH_LONG).show();
            finish();
        }

        widgettypeSpinner = (Spinner) findViewById(R.id.SpinnerWidgetType);

        // Toasts go through a Handler created here on the UI thread, with the text carried in
        // msg.obj.
        toastHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Toast.makeText(ctx, (String) msg.obj, Toast.LENGTH_LONG).show();
            }
        };

    }


    /**
     * The View argument is not read. Choosing bass or treble only shows a toast and leaves the
     * screen open with the cancelled result, so another type can still be picked.
     */
    public void createWidget(View v) {

        int pos = widgettypeSpinner.getSelectedItemPosition();

        if (pos == Spinner.INVALID_POSITION) return;
        if (pos >= SPINNER_POSITION_TO_WIDGET_MAPPER.size()) return;

        int widgettype = SPINNER_POSITION_TO_WIDGET_MAPPER.get(pos);

        if (widgettype == WidgetConfiguration.WIDGET_TYPE_BASS || widgettype == WidgetConfiguration.WIDGET_TYPE_TREBLE) {
            Message msg = new Message();
            msg.obj = "Widget not implemented yet!";
            toastHandler.sendMessage(msg);

        } else {
            // addWidget sends the create broadcast that draws the widget, registers the type's
            // listener if this is its first widget, and saves the configuration.
            MyApplication.getWidgetConfiguration().addWidget(widgettype, mAppWidgetId);

            // Make sure we pass back the original appWidgetId
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            setResult(RESULT_OK, resultValue);

            finish();
        }
    }


}
