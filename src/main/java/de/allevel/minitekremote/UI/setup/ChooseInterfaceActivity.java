/*
 * Lets the user pick one of two interface layouts on a two-page pager and saves the pick in
 * private preferences. Taps from ChooseInterfaceAdapter arrive through the
 * InterfaceChoosenListener callbacks, which only post messages. One Handler switches pages. The
 * other stores the chosen code, shows the current interface and finishes this screen.
 */
package de.allevel.minitekremote.UI.setup;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;

import com.audioservice.microconnectkremote.R;

import de.allevel.minitekremote.BT.BluetoothCommunicationHandler;
import de.allevel.minitekremote.MyApplication;
import de.allevel.minitekremote.PreferenceCodes;
import de.allevel.minitekremote.UI.CurrentViewControllerActivity;
import de.allevel.minitekremote.UI.MenuActivity;
import de.allevel.minitekremote.utils.Globals;

public class ChooseInterfaceActivity extends MenuActivity implements ChooseInterfaceAdapter.InterfaceChoosenListener {
    /**
     * Static handle to the latest created chooser, set in onCreate, so close() can finish it from
     * other code.
     */
    public static ChooseInterfaceActivity _instance;

    private Handler interfaceSetupHandler;
    private Handler slideHandler;

    SharedPreferences mSettings;
    private ViewPager myPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _instance = this;
        setContentView(R.layout.activity_interface_chooser);

        // The adapter casts this activity to its listener, so taps on its pages come back to
        // onInterfaceChoosen and onNextInterface.
        ChooseInterfaceAdapter adapter = new ChooseInterfaceAdapter(this);
        this.myPager = (ViewPager) findViewById(R.id.pager_interface_chooser);
        this.myPager.setAdapter(adapter);
        this.myPager.setCurrentItem(0);

        mSettings = MyApplication.getPrivateSharedPreferences();
        setupInterfaceHandler();
        setupSlideHandler();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Globals.currentActivity = CurrentViewControllerActivity.INTERFACE_CHOOSEINTERFACE_ID;
    }

    private void setupInterfaceHandler() {
        this.interfaceSetupHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                interfaceSelected(msg.what);
            }
        };
    }

    private void interfaceSelected(int interfaceCode) {
        // _isDone lets only the first selection through, so a double tap cannot save twice or call
        // finish twice.
        if (!_isDone) {
            _isDone = true;
            SharedPreferences.Editor editor = mSettings.edit();
            editor.putInt(PreferenceCodes.CURRENT_INTERFACE, interfaceCode);
            // commit writes synchronously, so the new code is stored before the next interface is
            // shown.
            editor.commit();

            CurrentViewControllerActivity.showCurrentUserInterface();
            BluetoothCommunicationHandler.setupIsRunning = false;
            finish();
        }
    }

    private void setupSlideHandler() {
        this.slideHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The message carries the code of the page whose arrow was tapped. 900
                // (INTERFACE_1, page 0) slides to page 1, and any other code, such as 901 from
                // page 1, slides back to page 0.
                switch (msg.what) {
                    case ChooseInterfaceAdapter.INTERFACE_1:
                        myPager.setCurrentItem(1);
                        break;
                    default:
                        myPager.setCurrentItem(0);
                        break;
                }
            }
        };
    }

    @Override
    public void onInterfaceChoosen(int interfaceCode) {
        // The code (900 or 901) travels as the message's what field, and interfaceSelected runs
        // later on the handler's thread.
        this.interfaceSetupHandler.sendEmptyMessage(interfaceCode);
    }

    @Override
    public void onNextInterface(int activeShowroomInterfaceCode) {
        this.slideHandler.sendEmptyMessage(activeShowroomInterfaceCode);
    }

    /**
     * Lets other code finish the chooser without holding a reference to it.
     */
    public static void close() {
        if (_instance != null) {
            _instance.finish();
        }
    }
}
