/*
 * Final setup screen. Creating it turns on simulation of a paired MiniTek, both in the stored
 * settings and in the in-memory flag. Each resume shows the interface-choice layout. A button
 * click then either opens the interface chooser or stores interface 1 as the default, shows the
 * current user interface and ends setup. Back leaves for Setup01Activity instead of going to an
 * earlier screen.
 */
package de.allevel.minitekremote.UI.setup;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.audioservice.microconnectkremote.R;

import de.allevel.minitekremote.BT.BluetoothCommunicationHandler;
import de.allevel.minitekremote.MyApplication;
import de.allevel.minitekremote.PreferenceCodes;
import de.allevel.minitekremote.UI.CurrentViewControllerActivity;
import de.allevel.minitekremote.UI.MenuActivity;
import de.allevel.minitekremote.utils.Globals;

/**
 * The Class Setup05Activity.
 */
public class Setup05Activity extends MenuActivity {


    /* (non-Javadoc)
     * @see android.app.Activity#onAttachedToWindow()
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        // Asks for a 32-bit RGBA surface for this window, set once the window is attached.
        window.setFormat(PixelFormat.RGBA_8888);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // enable simulation of a paired MiniTek
        SharedPreferences.Editor editor = Globals.mSettings.edit();
        // The stored setting and Globals._simulateMiniTekPaired are set together, so the persisted
        // value and the in-memory flag agree; commit() writes synchronously.
        editor.putBoolean(PreferenceCodes.SETTINGS_SIMULATE_PAIRED_MINITEK, true);
        editor.commit();
        Globals._simulateMiniTekPaired = true;

    }


    /* (non-Javadoc)
     * @see de.allevel.minitekremote.UI.MenuActivity#onResume()
     */
    @Override
    public synchronized void onResume() {
        super.onResume();
        // The layout is set in onResume rather than onCreate, so it is inflated again each time
        // the activity returns to the foreground.
        setContentView(R.layout.chooseinterface);
    }

    /**
     * On button click.
     *
     * @param v
     *            the clicked view
     */
    public void onButtonClick(View v) {
        // _isDone becomes true only on the default-interface path, so clicks arriving while
        // finish() is pending are ignored.
        if (_isDone) {
            return;
        }
        if (antiHammering()) {
            return;
        }
        MyApplication.performHapticFeedback();
        // Without Bluetooth neither button proceeds. Globals.currentActivity is reset to
        // INTERFACE_NOTSET_ID before the notice is shown.
        if (!BluetoothCommunicationHandler.bluetoothIsActivated()) {
            Globals.currentActivity = CurrentViewControllerActivity.INTERFACE_NOTSET_ID;
            CurrentViewControllerActivity.showBluetoothNotAvailable();
            return;
        }
        // The cast assumes this handler is only wired to Buttons; any other view type throws
        // ClassCastException here.
        Button b = (Button) v;
        Intent intent = new Intent();

        // An id other than these two matches no case, so the click has no effect and the intent is
        // left unused.
        switch (b.getId()) {
            case R.id.btn_chooseInterface:
                intent.setClass(this, ChooseInterfaceActivity.class);
                // NEW_TASK together with the MAIN action and LAUNCHER category makes the chooser
                // start like a launcher entry.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                startActivity(intent);
                // Finishing keeps this setup screen off the back stack once the chooser is open.
                finish();
                break;


            case R.id.btn_usedefault:
                SharedPreferences.Editor editor = Globals.mSettings.edit();
                // INTERFACE_1 is committed before showCurrentUserInterface() runs, so it is
                // already stored when that call starts.
                editor.putInt(PreferenceCodes.CURRENT_INTERFACE, ChooseInterfaceAdapter.INTERFACE_1);
                editor.commit();

                CurrentViewControllerActivity.showCurrentUserInterface();

                // Only this path clears setupIsRunning; the chooser path leaves it for the next
                // screen.
                BluetoothCommunicationHandler.setupIsRunning = false;
                _isDone = true;
                finish();
                break;
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        Globals.l("Setup05Activity onBackPressed");

        MyApplication.performHapticFeedback();

        // The default back handling runs first, then Setup01Activity is started with CLEAR_TOP. If
        // it is already on the stack, the activities above it are removed.
        super.onBackPressed();
        Intent intent = new Intent();
        intent.setClass(Setup05Activity.this, Setup01Activity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        finish();
    }

}
