/*
 * Builds the settings menu each time the screen resumes, choosing its labels by demo mode, and
 * routes taps by row position. A static instance keeps one menu open at a time: a new one finishes
 * the previous one, and close() lets other code shut it. Picking a language updates the app locale
 * and posts to a handler, so reload runs after the dialog callback. Leaving with back returns to
 * the current user interface screen.
 */
package de.allevel.minitekremote.UI.setup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.audioservice.microconnectkremote.R;

import de.allevel.minitekremote.BT.BluetoothCommunicationHandler;
import de.allevel.minitekremote.MyApplication;
import de.allevel.minitekremote.UI.CurrentViewControllerActivity;
import de.allevel.minitekremote.UI.MenuActivity;
import de.allevel.minitekremote.UI.SettingsOverviewListAdapter;
import de.allevel.minitekremote.tracking.TrackingHelper;
import de.allevel.minitekremote.utils.BooleanPreference;
import de.allevel.minitekremote.utils.Globals;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Settings menu. By list position it opens the setup, programs, interface, special settings and
 * desk microphone screens or the language picker.
 */
public class SettingsOverviewActivity extends MenuActivity {

    /**
     * Set in onCreate and cleared by close(), so it points at the open menu or is null.
     */
    public static SettingsOverviewActivity _instance;

    private ListView _list;
    private Context ctx;
    private Activity act;
    private String[] settingsList;
    private String[] settingsLanguage;
    private Handler myHandler;

    private ArrayList<BooleanPreference> _setupOptionsValues;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishes an older menu that is still open. close() nulls the field, and the next line
        // then sets it to this one.
        if (_instance != null) {
            close();
        }
        _instance = this;
        this.ctx = this;
        this.act = this;
    }

    public static void close() {
        if (_instance != null) {
            _instance.finish();
            _instance = null;
        }
    }

    @Override
    public synchronized void onResume() {
        super.onResume();
        Globals.currentActivity = CurrentViewControllerActivity.INTERFACE_SETTINGS_ID;

        // Clears the setup flag each time the menu comes to the front, including when returning
        // from Setup01Activity.
        BluetoothCommunicationHandler.setupIsRunning = false;
        // The layout, labels and list are rebuilt on every resume, so the labels are read again
        // from resources each time.
        setContentView(R.layout.settings);
        // Demo mode picks a different label array; the click handling below uses the same
        // positions for both arrays.
        if (Globals._demoMode) {
            settingsList = getResources().getStringArray(R.array.settingslistDemoModeActivated);
        } else {
            settingsList = getResources().getStringArray(R.array.settingslistDemoModeDeactivated);
        }
        settingsLanguage = getResources().getStringArray(R.array.setup_language);

        _list = (ListView) findViewById(R.id.settings_list);
        _list.setTextFilterEnabled(true);
        SettingsOverviewListAdapter cAdapter = new SettingsOverviewListAdapter(this, settingsList);
        _list.setAdapter(cAdapter);

        _list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyApplication.performHapticFeedback();
                // Row positions are fixed: 0 setup (marked as launched from settings), 1 programs,
                // 2 interface chooser, 3 special settings, 4 language, 6 desk microphone. Position
                // 5, and any other position, does nothing here.
                if (position==0)
                {
                    Intent cIntent = new Intent();
                    cIntent.putExtra("launchedFromSettings", "yes");
                    cIntent.setClass(SettingsOverviewActivity.this, Setup01Activity.class);
                    startActivity(cIntent);
                }
                else if(position==1)
                {
                    startActivity(new Intent().setClass(SettingsOverviewActivity.this, SettingsProgramsFirstActivity.class));
                }
                else if(position==2)
                {
                    startActivity(new Intent().setClass(SettingsOverviewActivity.this, ChooseInterfaceActivity.class));
                } else if(position==3)
                {
                    startActivity(new Intent().setClass(SettingsOverviewActivity.this, SettingsSpecialActivity.class));
                } else if(position==4)
                {
                    languagePicker().show();
                } else if(position==6)
                {
                    startActivity(new Intent().setClass(SettingsOverviewActivity.this, SettingsDeskMicActivity.class));
                }
            }
        });
        // Posting from the dialog's click callback defers reload() until that callback has
        // returned and the dialog is dismissed.
        myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                reload();
            }
        };
    }

    private AlertDialog languagePicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.ctx);
        // Uses the label of row 4, the row that opens this picker, as the dialog title.
        builder.setTitle(settingsList[4]);
        builder.setItems(settingsLanguage, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                MyApplication.performHapticFeedback();
                Globals.l("item: " + item);
               Locale selectedLoc;
                // Item indexes must follow the order of the setup_language array; for example,
                // item 1 selects German and item 13 selects Arabic for Egypt. An index above 16
                // falls back to English.
                switch (item) {
                    case 0:
                        selectedLoc = Locale.ENGLISH;
                        break;
                    case 1:
                        selectedLoc = Locale.GERMAN;
                        break;
                    case 2:
                        selectedLoc = Locale.FRENCH;
                        break;
                    case 3:
                        selectedLoc = Locale.ITALIAN;
                        break;
                    case 4:
                        selectedLoc = Locale.JAPANESE;
                        break;
                    case 5:
                        selectedLoc = new Locale("no", "NO");
                        break;
                    case 6:
                        selectedLoc = Locale.CHINESE;
                        break;
                    case 7:
                        selectedLoc = new Locale("es", "ES");
                        break;
                    case 8:
                        selectedLoc = new Locale("pt", "PT");
                        break;
                    case 9:
                        selectedLoc = Locale.KOREAN;
                        break;
                    case 10:
                        selectedLoc = new Locale("nl", "NL");
                        break;
                    case 11:
                        selectedLoc = new Locale("pl", "PL");
                        break;
                    case 12:
                        selectedLoc = Locale.TAIWAN;
                        break;
                    case 13:
                        selectedLoc = new Locale("ar", "EG");
                        break;
                    case 14:
                        selectedLoc = new Locale("tr", "TR");
                        break;
                    case 15:
                        selectedLoc = new Locale("he", "IL");
                        break;
                    case 16:
                        selectedLoc = new Locale("ru", "RU");
                        break;
                    default:
                        selectedLoc = Locale.ENGLISH;
                }
                // Stores the chosen locale, then applies it and records a settings tracking event
                // before the dialog closes.
                MyApplication.setLocale(selectedLoc);
                MyApplication.changeLocale();
                TrackingHelper.trackSettings();
                dialog.dismiss();
                myHandler.sendEmptyMessage(0);
            }
        });
        return builder.create();
    }

    /**
     * Finishes without the showCurrentUserInterface call that the back button makes.
     */
    public void onCloseButtonClick(View view) {
        MyApplication.performHapticFeedback();
        finish();
    }

    @Override
    public void onBackPressed() {
        Globals.l("SettingsOverviewActivity onBackPressed");
        MyApplication.performHapticFeedback();
        // After the default back handling finishes this activity, the current user interface is
        // shown again.
        super.onBackPressed();
        CurrentViewControllerActivity.showCurrentUserInterface();
    }

}
