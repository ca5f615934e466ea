/*
 * Keeps, per widget type, the list of placed app widget ids and persists the whole object in
 * shared preferences. Adding or removing an id also drives WidgetUpdateAdapter: it sends a create
 * broadcast for each new id, registers the type's update listener when its list gains its first
 * id, and removes that listener when the last id goes. loadConfiguration restores the saved object
 * and replays those broadcasts and registrations. If nothing was saved, it starts with eight empty
 * lists.
 */
package de.allevel.minitekremote.widgets;

import android.util.Log;

import com.google.gson.reflect.TypeToken;

import de.allevel.minitekremote.PreferenceCodes;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WidgetConfiguration {

    public static final int WIDGET_TYPE_PROGRAM = 0;
    public static final int WIDGET_TYPE_SOURCE = 1;
    public static final int WIDGET_TYPE_VOLUP = 2;
    public static final int WIDGET_TYPE_VOLDOWN = 3;
    public static final int WIDGET_TYPE_MUTE = 4;
    public static final int WIDGET_TYPE_KEYLOCK_MINITEK = 5;
    public static final int WIDGET_TYPE_TREBLE = 6;
    public static final int WIDGET_TYPE_BASS = 7;

    /**
     * One list for each type constant, created up front so a lookup by any of the eight types
     * finds a list. The other methods assume the type passed in is one of these keys.
     */
    private HashMap<Integer, ArrayList<Integer>> widgetsMap;
    WidgetUpdateAdapter updateAdapter = WidgetUpdateAdapter.Singleton.INSTANCE.getSingleton();

    public WidgetConfiguration() {
        initWidgetConfiguration();
    }

    private void initWidgetConfiguration() {
        widgetsMap = new HashMap<>();

        widgetsMap.put(WIDGET_TYPE_BASS, new ArrayList<Integer>()); // not available
        widgetsMap.put(WIDGET_TYPE_PROGRAM, new ArrayList<Integer>());
        widgetsMap.put(WIDGET_TYPE_SOURCE, new ArrayList<Integer>());
        widgetsMap.put(WIDGET_TYPE_VOLUP, new ArrayList<Integer>());
        widgetsMap.put(WIDGET_TYPE_VOLDOWN, new ArrayList<Integer>());
        widgetsMap.put(WIDGET_TYPE_MUTE, new ArrayList<Integer>());
        widgetsMap.put(WIDGET_TYPE_KEYLOCK_MINITEK, new ArrayList<Integer>());
        widgetsMap.put(WIDGET_TYPE_TREBLE, new ArrayList<Integer>()); // not available

    }

    public void addWidget(int widgetType, int appWidgetId) {

        // An id already present is ignored, so a repeated add sends no second create broadcast and
        // does not save again.
        List<Integer> wL = widgetsMap.get(widgetType);

        // Add Widget only when not already added !
        if (!wL.contains(appWidgetId)) {

            wL.add(appWidgetId);
            updateAdapter.createWidget(widgetType, appWidgetId);
            // A size of one after adding means this id is the first of its type, so the listener
            // is registered once per type; a second program widget finds size 2 and skips this.
            if (wL.size() == 1) {
                updateAdapter.enableWidgetUpdate(widgetType);
            }
            saveConfiguration();
        }

    }

    public void deleteWidget(int widgetType, int appWidgetId) {

        if (widgetsMap.get(widgetType).contains(appWidgetId)) {

            // The size is checked before removing. With two program widgets, deleting one sees
            // size 2 and keeps listening; deleting the other sees size 1 and stops.
            synchronized (widgetsMap) {
                // if only one widget of a particular type is there, disable listening to system update broadcasts
                if (widgetsMap.get(widgetType).size() <= 1) {
                    updateAdapter.disableWidgetUpdate(widgetType);
                }

                // The cast selects remove(Object) rather than remove by index.
                widgetsMap.get(widgetType).remove((Integer) appWidgetId);
            }
            saveConfiguration();

        }
    }

    /**
     * Each id is tried against every type. The contains check in deleteWidget turns non-matching
     * pairs into no-ops, so only lists holding the id change.
     */
    public void deleteWidget(int[] appWidgetIds) {

        // check every type of widget

        for (Map.Entry<Integer, ArrayList<Integer>> entry : widgetsMap.entrySet()) {

            Integer key = entry.getKey();
            ArrayList<Integer> widgets = entry.getValue();

            for (int appWidgetId : appWidgetIds) {
                deleteWidget(key, appWidgetId);
            }
        }
    }


    /**
     * Returns the live list, not a copy. WidgetBase iterates it inside a synchronized block on
     * this same list.
     */
    public List<Integer> getWidgetsOfType(int type) {
        Log.e("WidgetConfiguration", "Widgets of Type: " + type + " amount: " + widgetsMap.get(type).size());
        return widgetsMap.get(type);
    }

    public void deleteAllWidgetsOfType(int type) {
        updateAdapter.disableWidgetUpdate(type);
        widgetsMap.put(type, new ArrayList<Integer>());
        saveConfiguration();
    }

    /**
     * A null result from preferences, as when nothing was saved yet, yields a fresh configuration.
     * That fresh configuration is not written until a later add or delete.
     */
    public static WidgetConfiguration loadConfiguration() {
        Type type = new TypeToken<WidgetConfiguration>() {}.getType();

        WidgetConfiguration widgetConf = PreferenceCodes.getObjectFromSharedPreferences(PreferenceCodes.WIDGET_CONFIGURATION,
                type);

        if (widgetConf != null) {
            widgetConf.initAfterLoading();
        } else {
            widgetConf = new WidgetConfiguration();
        }
        return widgetConf;
    }

    private void initAfterLoading() {

        for (Map.Entry<Integer, ArrayList<Integer>> entry : widgetsMap.entrySet()) {
            Integer type = entry.getKey();
            ArrayList<Integer> ids = entry.getValue();

            for (int appWidgetId : ids) {
                updateAdapter.createWidget(type, appWidgetId);
            }
            if (!ids.isEmpty()) {
                updateAdapter.enableWidgetUpdate(type);
            }
        }
    }


    public void saveConfiguration() {
        PreferenceCodes.putObjectToSharedPreferences(PreferenceCodes.WIDGET_CONFIGURATION, this);
    }
}
