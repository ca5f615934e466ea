/*
 * Base activity that other activities extend. It builds the shared options menu: connect or
 * disconnect, key lock, settings, help and desk mic. It turns the hardware volume keys into volume
 * commands and shows a small toast, and it offers a progress overlay and a short click guard.
 * onResume finishes the activity when no CurrentViewControllerActivity instance exists or
 * Bluetooth is off, leaving the controller to choose the screen. Menu state lives partly in the
 * static optionMenuConnect and userDisconnected flags, which every instance shares, and demo mode
 * fakes the connection in place. onDestroy walks the layout recorded by the overridden
 * setContentView and drops its drawables.
 */
package de.allevel.minitekremote.UI;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.audioservice.microconnectkremote.R;

import de.allevel.minitekremote.BT.BluetoothCommunicationHandler;
import de.allevel.minitekremote.BT.BluetoothSCO;
import de.allevel.minitekremote.MyApplication;
import de.allevel.minitekremote.PreferenceCodes;
import de.allevel.minitekremote.StatusBarNotificationManager;
import de.allevel.minitekremote.UI.interfaces.UserInterface01Activity;
import de.allevel.minitekremote.UI.interfaces.UserInterface02Activity;
import de.allevel.minitekremote.UI.setup.ChooseInterfaceAdapter;
import de.allevel.minitekremote.commands.Command;
import de.allevel.minitekremote.commands.CommandFactory;
import de.allevel.minitekremote.icons.LockIcon;
import de.allevel.minitekremote.slots.Slot;
import de.allevel.minitekremote.tracking.TrackingHelper;
import de.allevel.minitekremote.utils.Globals;

public class MenuActivity extends Activity
{

    /**
     * True while clicks are blocked. antiHammeringTimer sets it and clears it ANTIHAMMERING_TIME
     * ms later.
     */
    protected boolean _AntiHammering = false;
    private Handler _antiHammeringTimer;
    /**
     * Length of the click guard in milliseconds.
     */
    static final int ANTIHAMMERING_TIME = 300;

    /**
     * Not read in this class; UnpairMinitekActivity sets it so its action runs only once per
     * instance.
     */
    public boolean _isDone = false;

    /**
     * Static, so all instances share it: true when the menu should offer Disconnect. Outside demo
     * mode onPrepareOptionsMenu recomputes it from the real connection; in demo mode only menu
     * clicks change it.
     */
    public static boolean optionMenuConnect = true;
    public static boolean userDisconnected = false;
    private boolean optionMenuLock = true;

    protected boolean _isPaused = false;


    /**
     * Root of the current layout, recorded by setContentView(View) so that onDestroy can strip its
     * drawables.
     */
    private ViewGroup m_contentView = null;




    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Builds the commands sent by the volume key handlers.
        commandFactory = new CommandFactory();

        // A single Toast with a custom view is built here and reused; createAndShowToast only
        // swaps the icon in mImage.
        mToast = new Toast(getApplicationContext());

        final View mView = LayoutInflater.from(this).inflate(R.layout.volume_adjust, null);
        mImage = (ImageView) mView.findViewById(R.id.volume_adjust_icon);
        mToast.setView(mView);

    }



    /**
     * Returns true when a click should be ignored. The first call returns false and starts the
     * guard; calls in the next 300 ms return true. Example: taps at 0, 150 and 350 ms return
     * false, true, false.
     */
    protected boolean antiHammering()
    {

        // The flag is read before the timer starts, so the call that starts the guard still
        // returns false.
        boolean antihammer = _AntiHammering;

        if (!_AntiHammering)
        {
            antiHammeringTimer();
        }

        return antihammer;

    }


	/* Does nothing; lets clicks on the overlay pass without action */
    public void onOverlayClick(View vw)
    {

    }



	/* Blocks further clicks until the anti hammering time has passed */
    private void antiHammeringTimer()
    {
        _AntiHammering = true;

        // A Handler created here posts to the calling thread's Looper, so the reset runs on the UI
        // thread when called from a click.
        _antiHammeringTimer = new Handler();
        _antiHammeringTimer.postDelayed(new Runnable()
        {
            public void run()
            {
                _AntiHammering = false;
            }


        }, ANTIHAMMERING_TIME);

    }




    /**
     * Views missing from the current layout are skipped, so layouts without these ids are left
     * unchanged.
     */
    protected void showOverlay()
    {
        final View progressBar = findViewById(R.id.progressBar);
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);

        final View overlay = findViewById(R.id.overlay);
        if (overlay != null)
            overlay.setVisibility(View.VISIBLE);

    }




    /**
     * Counterpart of showOverlay; GONE also removes the views from the layout space.
     */
    protected void hideOverlay()
    {
        final View progressBar = findViewById(R.id.progressBar);
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);

        final View overlay = findViewById(R.id.overlay);
        if (overlay != null)
            overlay.setVisibility(View.GONE);

    }






    /**
     * onResume defines the onResume-actions for the minitekActivity
     */
    @Override
    protected void onResume()
    {
        _isPaused = false;
        System.gc();

        super.onResume();

        //track activity start for analytics
        TrackingHelper.startActivity(this);

        // When no controller instance exists, one is created and this activity finishes. finish()
        // does not return early, so the Bluetooth check below still runs.
        if (CurrentViewControllerActivity.instanceCreated() == false)
        {
            CurrentViewControllerActivity.createInstance();

            // finish this, only current one must rule!
            Globals.l("WTF FINISH!");
            finish();
        }

        //check if BT is disabled
        if (BluetoothCommunicationHandler.bluetoothIsActivated() == false && Globals.currentActivity != CurrentViewControllerActivity.INTERFACE_BLUETOOTHNOTAVAILABLE_ID)
        {
            // Bluetooth is off: the not-available screen opens unless it is already current, which
            // keeps that screen from replacing itself.
            CurrentViewControllerActivity.showBluetoothNotAvailable();

            // finish this, only current one must rule!
            finish();
        }

        // The locale is applied again here, on restart and before each menu display.
        changeLocale();
    }


    @Override
    protected void onPause()
    {
        super.onPause();
        // Pairs with TrackingHelper.startActivity in onResume.
        TrackingHelper.stopActivity();
    }


    protected void changeLocale()
    {
        MyApplication.changeLocale();
    }


    @Override
    protected void onRestart()
    {
        super.onRestart();
        Globals.l("MenuActivity onRestart!");
        changeLocale();

        // reload rebuilds the activity, so its layout is inflated again under the locale just
        // applied.
        reload();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        createMenu(menu);
        return true;
    }




    /**
     * Runs each time the menu opens. It rebuilds the menu, then sets visibility, titles, icons and
     * enabled state from the current connection and lock state.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);

        changeLocale();

        boolean setupOk = BluetoothCommunicationHandler.isMinitekSetup();
        boolean isconnected = BluetoothCommunicationHandler.isMinitekConnected();

        MyApplication.performHapticFeedback();

        // onCreateOptionsMenu has already inflated this menu, so clearing first stops the items
        // from appearing twice.
        menu.clear();
        createMenu(menu);

        SharedPreferences privateSharedPrefs = MyApplication.getPrivateSharedPreferences();
        // The desk mic group is shown only when the saved setting allows it.
        boolean settingsActivated = privateSharedPrefs.getBoolean(PreferenceCodes.SETTINGS_DESK_MENU_ITEM, Globals.SETTINGS_DESK_MENU_ITEM_DEFAULT);
        menu.setGroupVisible(R.id.group_deskmic, settingsActivated);
        menu.setGroupVisible(R.id.group_standard, true);

        /* Connect / Disconnect menu item */
        MenuItem cItem = menu.findItem(R.id.menuitem_connect);

        // Outside demo mode the flag follows the real connection, and the item is enabled only
        // once setup is done. In demo mode the flag keeps the value left by the last click, and
        // the enabled state is not changed.
        if (Globals._demoMode == false)
        {

            if (isconnected == true)
            {
                optionMenuConnect = true;
            } else
            {
                optionMenuConnect = false;
            }

            cItem.setEnabled(setupOk);
        }

        if (optionMenuConnect == true)
        {
            cItem.setTitle(R.string.optionsmenu_disconnect);
            cItem.setIcon(R.drawable.options_connected);

        } else
        {
            cItem.setTitle(R.string.optionsmenu_connect);
            cItem.setIcon(R.drawable.options_notconnected);
        }


        /* Keylock menu item */
        cItem = menu.findItem(R.id.menuitem_lock);

        if (MyApplication.getLockSlotHandler().isEnable() == true)
        {
            cItem.setTitle(R.string.optionsmenu_unlock);
        } else
        {
            cItem.setTitle(R.string.optionsmenu_lock);
        }

        Slot currentLockSlot = MyApplication.getLockSlotHandler().getCurrentSlot();
        // The icon comes from the current lock slot, so it matches the slot and not only the
        // title.
        cItem.setIcon(currentLockSlot.getProgramIcon().getPicRes(LockIcon.ICON_DEFINE_LOCK_OPTIONS));

        // Locking needs both a finished setup and a live connection.
        cItem.setEnabled(isconnected && setupOk);


        return true;


    }





    private void createMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.options_menu, menu);



    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        Window window = getWindow();
        // Requests a 32-bit RGBA surface for the window.
        window.setFormat(PixelFormat.RGBA_8888);
    }





    /**
     * Restarts this activity with its own intent and no transition. The pending transition is
     * cleared both before finish and before startActivity, and FLAG_ACTIVITY_NO_ANIMATION
     * suppresses the start animation.
     */
    protected void reload()
    {
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();

        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    /**
     * Handle menu item clicks
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        MyApplication.performHapticFeedback();

        // Uses a local factory, separate from the commandFactory field.
        CommandFactory commandFactory = new CommandFactory();

        switch (item.getItemId())
        {


            case R.id.menuitem_info:

                CurrentViewControllerActivity.showHelpInterface();
                break;

            // Disconnect path. Outside demo mode the Bluetooth handler is destroyed and the
            // notification removed; demo mode only marks it offline. In both cases the home screen
            // opens, the controller instance is destroyed and this activity finishes.
            case R.id.menuitem_connect:

                if (optionMenuConnect == true)
                {

                    userDisconnected = true;
                    if (Globals._demoMode == false)
                    {
                        MyApplication.getBluetoothHandler().destroy();
                        StatusBarNotificationManager.remove();
                    } else
                    {
                        StatusBarNotificationManager.offline();
                    }

                    optionMenuConnect = false;
                    CurrentViewControllerActivity.showHomescreen();
                    CurrentViewControllerActivity.destroyInstance();
                    finish();

                } else
                {

                    Globals.l("TRYING TO CONNECT");

                    userDisconnected = false;

                    if (Globals._demoMode == false)
                    {
                        // Start BT connection
                        if (BluetoothCommunicationHandler.isMinitekSetup() == true)
                        {
                            MyApplication.getBluetoothHandler().connect();
                            item.setTitle(R.string.optionsmenu_disconnect);
                            item.setIcon(R.drawable.options_connected);
                            optionMenuConnect = true;
                        } else
                        {
                            // Without a finished setup the click is reported as unhandled, and
                            // neither the item nor the flag changes.
                            return false;
                        }
                    } else
                    {
                        item.setTitle(R.string.optionsmenu_disconnect);
                        item.setIcon(R.drawable.options_connected);
                        optionMenuConnect = true;

                        // Demo mode fakes a connection: the loading layout shows for 2000 ms, then
                        // the saved interface opens. INTERFACE_1 (also the default) opens
                        // UserInterface01Activity and INTERFACE_2 opens UserInterface02Activity. Any
                        // other value opens nothing, but the notification still goes online.
                        setContentView(R.layout.loading);

                        Handler cHandler = new Handler();
                        cHandler.postDelayed(new Runnable()
                                             {
                                                 @Override
                                                 public void run()
                                                 {

                                                     int currentInterface = Globals.mSettings.getInt(PreferenceCodes.CURRENT_INTERFACE,
                                                                                                     ChooseInterfaceAdapter.INTERFACE_1);

                                                     switch (currentInterface)
                                                     {
                                                         case ChooseInterfaceAdapter.INTERFACE_1:
                                                             MenuActivity.this.startActivity(new Intent().setClass(MenuActivity.this, UserInterface01Activity.class));
                                                             break;

                                                         case ChooseInterfaceAdapter.INTERFACE_2:
                                                             MenuActivity.this.startActivity(new Intent().setClass(MenuActivity.this, UserInterface02Activity.class));
                                                             break;
                                                     }

                                                     StatusBarNotificationManager.online();
                                                 }
                                             }, 2000
                        );
                    }
                }
                break;


            case R.id.menuitem_lock:

                // A count of zero connected devices makes the lock click unhandled.
                if (BluetoothCommunicationHandler._connectedMiniTeks == 0)
                    return false;

                if (Globals._demoMode == false)
                {
                    Command command = commandFactory.setToggleKeylock();
                    MyApplication.getCommandHandlerOut().putCommand(command);
                } else
                {
                    // Demo mode changes the lock slot locally with no command: toggleSlot runs
                    // twice when the current program number is 0, otherwise once.
                    if (MyApplication.getLockSlotHandler().getCurrentSlot().getProgramNumber() == 0)
                        MyApplication.getLockSlotHandler().toggleSlot();
                    MyApplication.getLockSlotHandler().toggleSlot();
                }

                // Icon and title are read right after the toggle. Outside demo mode the command is
                // only queued, so they show the slot as it is at this moment.
                item.setIcon(MyApplication.getLockSlotHandler().getCurrentSlot().getProgramIcon().getPicRes(LockIcon.ICON_DEFINE_LOCK_OPTIONS));

                item.setTitle(MyApplication.getLockSlotHandler().getCurrentSlot().getDescription());

                break;

            case R.id.menuitem_settings:
                CurrentViewControllerActivity.showSettingsInterface();

                break;

            case R.id.menuitem_deskmic:
                // Creating BluetoothSCO is the whole action; the instance is not kept.
                new BluetoothSCO();
                break;

            default:
                break;

        }

        return true;
    }


    // Volume adjust Toast:





    Toast mToast;

    /**
     * Icon inside mToast's custom view.
     */
    ImageView mImage;


    /**
     * Static, so shared by all instances. It is true from a handled volume press until key up or
     * 400 ms later, and while it is true further volume presses send nothing.
     */
    private static boolean _volumeButtonDown;
    CommandFactory commandFactory;


    /**
     * Shows the reused toast near the top of the screen, 50 px down.
     */
    private void createAndShowToast(int resImage)
    {

        mImage.setImageResource(resImage);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.TOP, 0, 50);
        mToast.show();


    }


    /**
     * Any key release clears the volume lock and cancels the pending reset, so the next press is
     * accepted at once. Volume key releases are consumed so that they reach no other handler.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {

        _volumeButtonDown = false;

        if (_delayHandler != null)
        {
            // A null token removes every pending callback on this handler.
            _delayHandler.removeCallbacksAndMessages(null);
        }

        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
        {
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }



    /**
     * Both volume keys are consumed even when a press is ignored, so they never reach the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {

            case KeyEvent.KEYCODE_VOLUME_UP:
                return onKeyVolUp();

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                return onKeyVolDown();

            default:
                return super.onKeyDown(keyCode, event);
        }
    }




    /**
     * Holding the key sends repeated onKeyDown calls. The first one sends a command, repeats
     * within 400 ms are dropped, and then the reset lets the next repeat through: roughly one step
     * per 400 ms until release.
     */
    private boolean onKeyVolUp()
    {


        if (_volumeButtonDown == false)
        {
            _volumeButtonDown = true;

            // The command is queued before the toast and haptic feedback.
            Command command = commandFactory.setVolUp();
            MyApplication.getCommandHandlerOut().putCommand(command);
            createAndShowToast(R.drawable.key_volume_plus);
            MyApplication.performHapticFeedback();

            volumeButtonDelay();

        }
        return true;
    }



    private boolean onKeyVolDown()
    {
        if (_volumeButtonDown == false)
        {
            _volumeButtonDown = true;

            Command command = commandFactory.setVolDown();
            MyApplication.getCommandHandlerOut().putCommand(command);
            createAndShowToast(R.drawable.key_volume_min);
            MyApplication.performHapticFeedback();

            volumeButtonDelay();

        }
        return true;
    }





    /**
     * Static and replaced on each handled press; onKeyUp cancels through it.
     */
    private static Handler _delayHandler;


    /**
     * Reopens volume presses 400 ms after a handled press unless a key release does so first.
     */
    private void volumeButtonDelay()
    {

        // start timer:
        _delayHandler = new Handler();
        _delayHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // allow the next volume key press
                _volumeButtonDown = false;
            }
        }, 400);
    }





    /**
     * Inflates the layout here so it passes through setContentView(View) and is recorded. The
     * layout's root must be a ViewGroup, or the cast throws ClassCastException.
     */
    @Override
    public void setContentView(int layoutResID)
    {
        ViewGroup mainView = ((ViewGroup) LayoutInflater.from(this).inflate(layoutResID, null));
        setContentView(mainView);
    }




    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        // WebView is a ViewGroup subclass, so WebViewActivity's call passes this cast.
        m_contentView = (ViewGroup) view;
    }






    @Override
    public void onBackPressed()
    {
        MyApplication.performHapticFeedback();

        super.onBackPressed();
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Detaches background and image drawables from the whole tree so the views no longer
        // reference them.
        nullViewDrawablesRecursive(m_contentView);
        m_contentView = null;

        System.gc();
    }

    /**
     * Depth-first: children are cleared before their parent. A leaf view fails the ViewGroup cast,
     * the empty catch skips the loop, and the view itself is still cleared.
     */
    private void nullViewDrawablesRecursive(View view)
    {
        if (view != null)
        {
            try
            {
                ViewGroup viewGroup = (ViewGroup) view;
                int childCount = viewGroup.getChildCount();
                for (int index = 0; index < childCount; index++)
                {
                    View child = viewGroup.getChildAt(index);
                    nullViewDrawablesRecursive(child);
                }
            } catch (Exception e)
            {
            }
            nullViewDrawable(view);
        }
    }

    /**
     * Every view loses its background. The cast succeeds only for ImageView and its subclasses;
     * other views throw and keep their image state.
     */
    private void nullViewDrawable(View view)
    {
        try
        {
            view.setBackgroundDrawable(null);
        } catch (Exception e)
        {
        }

        try
        {
            ImageView imageView = (ImageView) view;
            imageView.setImageDrawable(null);
            imageView.setBackgroundDrawable(null);
        } catch (Exception e)
        {
        }
    }


}
