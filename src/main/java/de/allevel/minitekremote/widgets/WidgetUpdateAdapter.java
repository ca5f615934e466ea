/*
 * Connects the widget configuration to the widget receivers and the device state handlers.
 * createWidget turns a widget type into its receiver's broadcast action and sends an intent with
 * the create flag and the app widget id; WidgetBase.onReceive answers it by drawing that widget.
 * enableWidgetUpdate and disableWidgetUpdate attach or detach one fixed listener per type on the
 * matching slot handler. Only program, source, keylock and mute have such a listener, so for the
 * volume types, treble and bass these calls do nothing. One shared instance is reached through the
 * Singleton enum.
 */
package de.allevel.minitekremote.widgets;

import android.content.Intent;

import de.allevel.minitekremote.MyApplication;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class WidgetUpdateAdapter {

    /**
     * Each listener is created once per adapter and reused, so removeListener receives the same
     * object that addListener registered.
     */
    private SlotWidgetUpdateAdapter programUpdateListener = new SlotWidgetUpdateAdapter(ProgramWidget.ACTION_PROGRAM_WIDGET_RECEIVER);
    private SlotWidgetUpdateAdapter sourceUpdateListener = new SlotWidgetUpdateAdapter(SourceWidget.ACTION_SOURCE_WIDGET_RECEIVER);
    private SlotWidgetUpdateAdapter lockUpdateListener = new SlotWidgetUpdateAdapter(KeylockMinitekWidget.ACTION_KEYLOCK_WIDGET_RECEIVER);
    private SlotWidgetUpdateAdapter muteUpdateListener = new SlotWidgetUpdateAdapter(MuteWidget.ACTION_MUTE_WIDGET_RECEIVER);

    private static final Map<Integer, String> WIDGET_TYPE_TO_ACTION_MAPPER;

    static {
        Map<Integer, String> aMap = new HashMap<>();
        aMap.put(WidgetConfiguration.WIDGET_TYPE_PROGRAM, ProgramWidget.ACTION_PROGRAM_WIDGET_RECEIVER);
        aMap.put(WidgetConfiguration.WIDGET_TYPE_SOURCE, SourceWidget.ACTION_SOURCE_WIDGET_RECEIVER);
        aMap.put(WidgetConfiguration.WIDGET_TYPE_VOLUP, VolUpWidget.ACTION_VOLUP_WIDGET_RECEIVER);
        aMap.put(WidgetConfiguration.WIDGET_TYPE_VOLDOWN, VolDownWidget.ACTION_VOLDOWN_WIDGET_RECEIVER);
        aMap.put(WidgetConfiguration.WIDGET_TYPE_MUTE, MuteWidget.ACTION_MUTE_WIDGET_RECEIVER);
        aMap.put(WidgetConfiguration.WIDGET_TYPE_KEYLOCK_MINITEK, KeylockMinitekWidget.ACTION_KEYLOCK_WIDGET_RECEIVER);
        // Treble and bass map to placeholder strings rather than a receiver action.
        aMap.put(WidgetConfiguration.WIDGET_TYPE_TREBLE, "NOT_AVAILABLE");
        aMap.put(WidgetConfiguration.WIDGET_TYPE_BASS, "NOT AVAILABLE");

        WIDGET_TYPE_TO_ACTION_MAPPER = Collections.unmodifiableMap(aMap);
    }


    /**
     * The id extra is always put, so the receiver initializes only that widget. The exception is
     * an id equal to INVALID_APPWIDGET_ID, in which case WidgetBase initializes every widget of
     * its type.
     */
    public void createWidget(int widgetType, int appWidgetId) {
        // Inform Widget of Type, to initialize itself
        String broadcastAction = WIDGET_TYPE_TO_ACTION_MAPPER.get(widgetType);

        Intent intent = new Intent(broadcastAction);
        intent.putExtra(WidgetBase.EXTRA_MY_WIDGET_CREATE, true);
        intent.putExtra(WidgetBase.EXTRA_MY_WIDGET_ID, appWidgetId);

        MyApplication.ctx.sendBroadcast(intent);
    }

    public void enableWidgetUpdate(int widgetType) {
        switch (widgetType) {
            case WidgetConfiguration.WIDGET_TYPE_PROGRAM:
                MyApplication.getProgramSlotHandler().addListener(programUpdateListener);
                break;

            case WidgetConfiguration.WIDGET_TYPE_SOURCE:
                MyApplication.getSourceSlotHandler().addListener(sourceUpdateListener);
                break;

            case WidgetConfiguration.WIDGET_TYPE_KEYLOCK_MINITEK:
                MyApplication.getLockSlotHandler().addListener(lockUpdateListener);
                break;

            case WidgetConfiguration.WIDGET_TYPE_MUTE:
                MyApplication.getMuteSlotHandler().addListener(muteUpdateListener);
                break;
        }

    }

    public void disableWidgetUpdate(int widgetType) {

        switch (widgetType) {
            case WidgetConfiguration.WIDGET_TYPE_PROGRAM:
                MyApplication.getProgramSlotHandler().removeListener(programUpdateListener);
                break;

            case WidgetConfiguration.WIDGET_TYPE_SOURCE:
                MyApplication.getSourceSlotHandler().removeListener(sourceUpdateListener);
                break;

            case WidgetConfiguration.WIDGET_TYPE_KEYLOCK_MINITEK:
                MyApplication.getLockSlotHandler().removeListener(lockUpdateListener);
                break;

            case WidgetConfiguration.WIDGET_TYPE_MUTE:
                MyApplication.getMuteSlotHandler().removeListener(muteUpdateListener);
                break;
        }
    }

    /**
     * Enum holder for the one adapter. WidgetConfiguration takes its adapter from here, so every
     * configuration shares the same listener objects.
     */
    enum Singleton {
        INSTANCE;
        private static final WidgetUpdateAdapter singleton = new WidgetUpdateAdapter();

        public WidgetUpdateAdapter getSingleton() {
            return singleton;
        }
    }


}
