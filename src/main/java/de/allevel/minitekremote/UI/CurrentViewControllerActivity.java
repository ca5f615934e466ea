/*
 * Routes the app between its screens by starting activities through the application context, each
 * screen named by an integer ID. showInterface compares the requested ID with
 * Globals.currentActivity, which screens such as DeviceOfflineActivity set when they resume. When
 * they differ, it closes the screens that case needs closed, starts the target with
 * FLAG_ACTIVITY_NEW_TASK, and then shifts currentInterface into lastInterface. The static
 * _instance, set in onCreate, picks the path: while it is null, only four IDs are handled, by
 * showInterfacesWithoutInstance. showCurrentUserInterface picks the first screen from demo mode
 * and the Bluetooth state. resetInterfaceID(true) clears Globals.currentActivity so that the next
 * request is not suppressed.
 */
package de.allevel.minitekremote.UI;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import de.allevel.minitekremote.BT.BluetoothCommunicationHandler;
import de.allevel.minitekremote.MyApplication;
import de.allevel.minitekremote.PreferenceCodes;
import de.allevel.minitekremote.StatusBarNotificationManager;
import de.allevel.minitekremote.UI.interfaces.UserInterface01Activity;
import de.allevel.minitekremote.UI.interfaces.UserInterface02Activity;
import de.allevel.minitekremote.UI.interfaces.UserInterfaceActivity;
import de.allevel.minitekremote.UI.setup.ChooseInterfaceActivity;
import de.allevel.minitekremote.UI.setup.ChooseInterfaceAdapter;
import de.allevel.minitekremote.UI.setup.SettingsOverviewActivity;
import de.allevel.minitekremote.UI.setup.SettingsProgramsExpandableActivity;
import de.allevel.minitekremote.UI.setup.SettingsProgramsFirstActivity;
import de.allevel.minitekremote.UI.setup.SettingsSpecialActivity;
import de.allevel.minitekremote.UI.setup.Setup01Activity;
import de.allevel.minitekremote.UI.setup.Setup02Activity;
import de.allevel.minitekremote.utils.Globals;

public class CurrentViewControllerActivity extends MenuActivity{
	/**
	 * Set in onCreate and set back to null by destroyInstance; instanceCreated checks it to pick
	 * between the two routing paths.
	 */
	public static CurrentViewControllerActivity _instance;
	
	
	
	/**
	 * Both hold interface IDs, and 0 means none has been chosen yet in this process; showInterface
	 * moves currentInterface into lastInterface each time it does not return early.
	 */
	public static int lastInterface = 0;
	public static int currentInterface = 0;
	
	public static final String TOAST = "toast";
		
	
	/**
	 * Each launch variant is its base ID times ten plus one (3 to 31, 5 to 51, 8 to 81, 9 to 91).
	 * ChooseInterfaceAdapter.INTERFACE_1 and INTERFACE_2 share showInterface's switch with these
	 * constants, so as case labels they must all differ.
	 */
	public static final int INTERFACE_NOTSET_ID=1;
	public static final int INTERFACE_OFFLINE_ID=3;
	public static final int INTERFACE_OFFLINE_LAUNCH_ID=31;
	public static final int INTERFACE_SETUPMINITEK_ID=4;
	public static final int INTERFACE_WELCOME_ID=5;
	public static final int INTERFACE_WELCOME_LAUNCH_ID=51;
	public static final int INTERFACE_PROGRAMSETTINGS_ID=6;
	public static final int INTERFACE_SETTINGS_ID=7;
	public static final int INTERFACE_LOADING_ID=8;
	public static final int INTERFACE_BLUETOOTHNOTAVAILABLE_ID=9;
	public static final int INTERFACE_BLUETOOTHNOTAVAILABLE_LAUNCH_ID=91;
	public static final int INTERFACE_UNPAIRMINITEK_ID=10;
	public static final int INTERFACE_HOMESCREEN_ID=11;
	public static final int INTERFACE_HELP_ID=12;
	public static final int INTERFACE_MINITEKINFO_ID=13;
	public static final int INTERFACE_CHOOSEINTERFACE_ID=14;
	public static final int INTERFACE_SETTINGSSPECIAL_ID=15;
	public static final int INTERFACE_LOADING_LAUNCH_ID=81;
	
		
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		Window window = getWindow(); // Get the Window object
		window.setFormat(PixelFormat.RGBA_8888); 
	}
	
	//PUBLIC ROUTINES
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Both flags are cleared before routing, so the setup-running branch of
        // showCurrentUserInterface is not taken for a stale setup.
        BluetoothCommunicationHandler.setupIsRunning=false;
        userDisconnected=false;
        _instance = this;
        
        // Forcing currentActivity to INTERFACE_NOTSET_ID lets the first showInterface call pass
        // its already-open guard.
        resetInterfaceID(true);
       
        //Open Bluetooth
        if(!MyApplication.getBluetoothHandler().start())
        {
        	// The first screen is chosen here only when start() returns false.
        	CurrentViewControllerActivity.showCurrentUserInterface();
        }
        
    }
		
	//Bluetooth routines
	static void bluetoothNotAvailable()
	{
		// The toast is shown only once this activity has been created; otherwise the call does
		// nothing.
		if(instanceCreated())
		{
			//If bluetooth not available then show toast
			Toast.makeText(MyApplication.ctx, "Bluetooth is not available", Toast.LENGTH_LONG).show();
		}
	}

	
	//STATIC VIEW ROUTINES
	public static void showHomescreen()
	{
		if(instanceCreated())
		{
			closeAllInterfaces();
			Globals.l("showHomescreen");
			// After this, any later showInterface request passes the guard, because every case
			// compares with its own ID and none uses 11.
			Globals.currentActivity=INTERFACE_HOMESCREEN_ID;
			Intent startMain = new Intent(Intent.ACTION_MAIN);
	        startMain.addCategory(Intent.CATEGORY_HOME);
	        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        MyApplication.ctx.startActivity(startMain);
		}
	}
	

	
	public static void showInterface(int interfaceID)
	{
		Globals.l("showInterface "+Globals.currentActivity+" - "+interfaceID);
		if(!instanceCreated())
		{
			// Without an instance, IDs outside the four handled there start nothing, and
			// currentInterface is not updated.
			showInterfacesWithoutInstance(interfaceID);
		}
		else
		{
			//Open a interface only if it is not already opened
			Intent intent = new Intent();
			// setFlags replaces any flags and addFlags then adds NEW_TASK, which Android requires
			// when an activity is started from a non-activity context such as MyApplication.ctx.
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			switch(interfaceID)
			{
				case INTERFACE_NOTSET_ID:
				{
						// INTERFACE_NOTSET_ID starts nothing, yet still falls through to the
						// bookkeeping, so currentInterface becomes 1.
						break;
				}
				case INTERFACE_OFFLINE_ID:
				{
					// This return, like those in the other cases, also skips the lastInterface and
					// currentInterface update, so asking for the screen already shown leaves both
					// unchanged.
					if(Globals.currentActivity!=INTERFACE_OFFLINE_ID){
						// Only the loading screen is closed here, not all of them as the settings
						// case does.
						LoadingActivity.close();
						intent.setClass(MyApplication.ctx, DeviceOfflineActivity.class);
						MyApplication.ctx.startActivity(intent); 
					}
					else
						return;
					break;
				}	
				case INTERFACE_SETTINGS_ID:
				{
					
					if(Globals.currentActivity!=INTERFACE_SETTINGS_ID){
						closeAllInterfaces();
						intent.setClass(MyApplication.ctx, SettingsOverviewActivity.class);
						MyApplication.ctx.startActivity(intent);
					}
					else
						return;
					break;
				}
				
				case INTERFACE_WELCOME_ID:
				{
					if(Globals.currentActivity!=INTERFACE_WELCOME_ID)
						showWelcomeActivity();
					else
						return;
					break;
				}
				
				case INTERFACE_WELCOME_LAUNCH_ID:
				{
					if(Globals.currentActivity!=INTERFACE_WELCOME_LAUNCH_ID)
						launchWelcomeActivity();
					else
						return;
					break;
				}
				
				case INTERFACE_LOADING_LAUNCH_ID:
				{
					if(Globals.currentActivity!=INTERFACE_LOADING_LAUNCH_ID)
						launchLoadingActivity();
					else
						return;
					break;
				}
						
				case INTERFACE_LOADING_ID:
				{
					if(Globals.currentActivity!=INTERFACE_LOADING_ID){
						intent.setClass(MyApplication.ctx, LoadingActivity.class);
						MyApplication.ctx.startActivity(intent);
					}
					else
						return;
					break;
				}
						
				
				case INTERFACE_BLUETOOTHNOTAVAILABLE_ID:
				{
					if(Globals.currentActivity!=INTERFACE_BLUETOOTHNOTAVAILABLE_ID)
					{
						closeAllInterfaces();
						showBluetoothNotAvailableActivity();
					}
					else
						return;
					break;
				}
						
				case INTERFACE_BLUETOOTHNOTAVAILABLE_LAUNCH_ID:
				{
					if(Globals.currentActivity!=INTERFACE_BLUETOOTHNOTAVAILABLE_LAUNCH_ID)
						launchBluetoothNotAvailableActivity();	
					else
						return;
					break;
				}
						
				case INTERFACE_UNPAIRMINITEK_ID:
				{
					if(Globals.currentActivity!=INTERFACE_UNPAIRMINITEK_ID){
						// Only the offline screen is closed before unpairing, since that screen's
						// help button leads here.
						DeviceOfflineActivity.close();
						intent.setClass(MyApplication.ctx, UnpairMinitekActivity.class);
						MyApplication.ctx.startActivity(intent);
					}
					else
						return;
					break;
				}
				case INTERFACE_HELP_ID:
				{
					if(Globals.currentActivity==INTERFACE_HELP_ID)
					{
						Globals.l("help is already open!");
						return;
					}
					else
					{
						closeAllInterfaces();
						
						intent.setClass(MyApplication.ctx, HelpActivity.class);
						MyApplication.ctx.startActivity(intent);
					}
						

					break;
				}
				
				case INTERFACE_MINITEKINFO_ID:
				{
					if(Globals.currentActivity==INTERFACE_MINITEKINFO_ID)
					{
						Globals.l("minitek info is already open!");
						return;
					}
					else{
						// Unlike help, the info screen opens over the current screens without
						// closing them.
						intent.setClass(MyApplication.ctx, minitekInfo.class);
						MyApplication.ctx.startActivity(intent);
					}
						

					break;
				}
				
				case INTERFACE_OFFLINE_LAUNCH_ID:
				{
					if(Globals.currentActivity!=INTERFACE_OFFLINE_LAUNCH_ID)
						launchOfflineActivity();
					else
						return;
					break;
				}
						
						
				case ChooseInterfaceAdapter.INTERFACE_1:
				{
					// INTERFACE_1 is also the default read from the CURRENT_INTERFACE setting.
					if(Globals.currentActivity!=ChooseInterfaceAdapter.INTERFACE_1)
					{
						closeAllInterfaces();
						intent.setClass(MyApplication.ctx, UserInterface01Activity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						MyApplication.ctx.startActivity(intent);
					}
					else
						return;
					break;
				}
							
				case ChooseInterfaceAdapter.INTERFACE_2:
				{
					if(Globals.currentActivity!=ChooseInterfaceAdapter.INTERFACE_2)
					{
						closeAllInterfaces();
						intent.setClass(MyApplication.ctx, UserInterface02Activity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						MyApplication.ctx.startActivity(intent);
					}
					else
						return;
					break;
				}
				// An unknown ID starts nothing but is still recorded; showInterface(2), for
				// example, sets currentInterface to 2.
				default:
					break;
			}
			
			// Example: with currentInterface 7, showHelpInterface sets lastInterface to 7 and
			// currentInterface to 12, and showLastInterface then requests 7 again.
			lastInterface = CurrentViewControllerActivity.currentInterface;
			CurrentViewControllerActivity.currentInterface = interfaceID;
		}
		
	}
	
	private static void launchOfflineActivity() {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(MyApplication.ctx, DeviceOfflineActivity.class);
		MyApplication.ctx.startActivity(intent);	
		
	}

	private static void showWelcomeActivity()
	{
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(MyApplication.ctx, Setup01Activity.class);
		MyApplication.ctx.startActivity(intent);
	}
	
	private static void launchWelcomeActivity()
	{
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(MyApplication.ctx, Setup01Activity.class);
		MyApplication.ctx.startActivity(intent);
		
	}
	
	
	private static void launchLoadingActivity()
	{
		Globals.l("launchLoadingActivity");
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClass(MyApplication.ctx, LoadingActivity.class);
		MyApplication.ctx.startActivity(intent);
	}
	
	
	/**
	 * Only the Bluetooth, offline-launch and welcome IDs are handled here. The offline launch
	 * alone checks currentActivity first.
	 */
	private static void showInterfacesWithoutInstance(int interfaceID)
	{
		Globals.l("showInterfacesWithoutInstance "+interfaceID);
		switch(interfaceID)
		{
			case INTERFACE_BLUETOOTHNOTAVAILABLE_ID:
			{
				launchBluetoothNotAvailableActivity();
				break;
			}
			
			case INTERFACE_BLUETOOTHNOTAVAILABLE_LAUNCH_ID:
			{
				launchBluetoothNotAvailableActivity();
				break;
			}
			
					
			case INTERFACE_OFFLINE_LAUNCH_ID:
			{
					if(Globals.currentActivity!=INTERFACE_OFFLINE_LAUNCH_ID)
						launchOfflineActivity();
					break;
			
			}
			
			
			case INTERFACE_WELCOME_ID:
			{
				launchWelcomeActivity();
				break;
			}
		}
	}
	
	
	private static void showBluetoothNotAvailableActivity()
	{
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(MyApplication.ctx, BluetoothNotAvailableActivity.class);
		MyApplication.ctx.startActivity(intent);
	}
	
	private static void launchBluetoothNotAvailableActivity()
	{
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(MyApplication.ctx, BluetoothNotAvailableActivity.class);
		MyApplication.ctx.startActivity(intent);
	}
	
	
	public static void showOfflineInterface()
	{
		showInterface(INTERFACE_OFFLINE_ID);
	}
	
	public static void showLoadingInterface()
	{
		showLoadingInterface(false);
	}
	
	/**
	 * With force true, the loading screen opens even when Globals.currentActivity already reads
	 * INTERFACE_LOADING_ID.
	 */
	public static void showLoadingInterface(Boolean force)
	{
		resetInterfaceID(force);
		showInterface(INTERFACE_LOADING_ID);
	}
	
	/**
	 * Logs each time it finds no instance, so frequent calls before onCreate show up in the log.
	 */
	public static boolean instanceCreated(){
		boolean creation=true;
		if(_instance==null){
			Globals.l("instance not created!!!");
			creation=false;
		}

		return creation;
		
	}
	
	
	public static void showCurrentUserInterface()
	{
		// Demo mode skips every Bluetooth check and opens the stored interface, with INTERFACE_1
		// as the default.
		if(Globals._demoMode)
		{
			StatusBarNotificationManager.online();
			// INTERFACE_1 is used when no interface was ever stored.
			currentInterface=Globals.mSettings.getInt(PreferenceCodes.CURRENT_INTERFACE, ChooseInterfaceAdapter.INTERFACE_1);
			showInterface(currentInterface);
		}
		else if(!BluetoothCommunicationHandler.isMinitekConnected())
		{
			Globals.e("1");
			// With no device connected, this picks setup if none was ever set up, connect if a
			// setup just finished, and the offline screen otherwise.
			if(!BluetoothCommunicationHandler.isMinitekSetup())
			{
				Globals.e("2");
				//Never setup any minitek
				showSetup();
			}else if(BluetoothCommunicationHandler.setupIsRunning)
			{
				Globals.e("3");
				// The flag is cleared before connecting, so only this call takes the connect
				// branch for that setup.
				BluetoothCommunicationHandler.setupIsRunning=false;
				//Show connecting progress bar
				launchLoadingInterface();
				//Connect new minitek
				MyApplication.getBluetoothHandler().connect();
				
			}
			else
			{
				Globals.e("4");
				//Minitek setups but Offline
				showOfflineInterface();
			}
		}
		else if(!BluetoothCommunicationHandler.isMinitekConnected())
		{
			//Start connection
			Globals.e("5");
			MyApplication.getBluetoothHandler().connect();
			
		}
		else
		{
			// When connected, the stored interface opens only if _simulateMiniTekPaired is true;
			// otherwise setup is shown.
			Globals.e("6 "+Globals._simulateMiniTekPaired);
			//Minitek paired
			if(!Globals._simulateMiniTekPaired)
			{
				showSetup();
			}
			else
			{
				currentInterface=Globals.mSettings.getInt(PreferenceCodes.CURRENT_INTERFACE, ChooseInterfaceAdapter.INTERFACE_1);
				showInterface(currentInterface);
			}
			
			
		}
		
	}
	
	/**
	 * Each screen's static close is called in turn; DeviceOfflineActivity.close, for one, finishes
	 * its instance when one exists. Globals.currentActivity is not changed here.
	 */
	private static void closeAllInterfaces()
	{
		UserInterfaceActivity.close();
		BluetoothNotAvailableActivity.close();
		HelpActivity.close();
		DeviceOfflineActivity.close();
		SettingsOverviewActivity.close();
		LoadingActivity.close();
		Setup01Activity.close();
		Setup02Activity.close();
		WebViewActivity.close();
		SettingsProgramsFirstActivity.close();
		SettingsProgramsExpandableActivity.close();
		ChooseInterfaceActivity.close();
		SettingsSpecialActivity.close();
		minitekInfo.close();
	}
	
	public static void showCurrentInterface()
	{
		// 0 means no interface chosen yet in this process, so the stored choice (default
		// INTERFACE_1) is used.
		if(currentInterface==0)
		{
			// The lookup happens only while currentInterface is 0; once a screen has been shown,
			// its ID is reused.
			currentInterface=Globals.mSettings.getInt(PreferenceCodes.CURRENT_INTERFACE, ChooseInterfaceAdapter.INTERFACE_1);
		}
			
		CurrentViewControllerActivity.showInterface(currentInterface);
	}
	
	public static void showMinitekInfoInterface()
	{
		showInterface(INTERFACE_MINITEKINFO_ID);
	}
	
	public static void showHelpInterface()
	{
		showInterface(INTERFACE_HELP_ID);
	}
	
	public static void showSettingsInterface()
	{
		showInterface(INTERFACE_SETTINGS_ID);
	}
	
	public static void showLastInterface()
	{
		showInterface(lastInterface);
	}

	public static void reloadCurrentInterface() {
		// Both fields are zeroed so the already-open guard cannot suppress reopening the same
		// screen; the screen before it stays the last one.
		int interfaceToLoad = currentInterface;
		int interfaceBefore = lastInterface;
		currentInterface=0;
		Globals.currentActivity=0;
		CurrentViewControllerActivity.showInterface(interfaceToLoad);
		// showInterface copied the zeroed currentInterface into lastInterface. With last 7 before
		// the call, the field reads 0 afterwards and is set back to 7 here.
		lastInterface = interfaceBefore;
	}
	
	public static void showSetup()
	{
		showInterface(INTERFACE_WELCOME_ID);
	}

	public static void launchSetup() {
		showInterface(INTERFACE_WELCOME_LAUNCH_ID);
	}

	public static void showUnpair() {
		showInterface(INTERFACE_UNPAIRMINITEK_ID);
	}

	public static void showBluetoothNotAvailable(Boolean force) {
		resetInterfaceID(force);
		showBluetoothNotAvailable();
	}
	
	/**
	 * force must not be null, since unboxing a null Boolean throws NullPointerException. With
	 * false, the field is left as it is.
	 */
	private static void resetInterfaceID(Boolean force)
	{
		if(force)
			Globals.currentActivity=INTERFACE_NOTSET_ID;
	}

	public static void showBluetoothNotAvailable() 
	{
		showInterface(INTERFACE_BLUETOOTHNOTAVAILABLE_ID);
	}
	
	public static void launchBluetoothNotAvailable() 
	{
		showInterface(INTERFACE_BLUETOOTHNOTAVAILABLE_LAUNCH_ID);
	}

	public static void launchLoadingInterface(Boolean force) {
		resetInterfaceID(force);
		showInterface(INTERFACE_LOADING_LAUNCH_ID);
	}
	
	public static void launchLoadingInterface() {
		showInterface(INTERFACE_LOADING_LAUNCH_ID);
	}

	public static void launchOfflineInterface() {
		showInterface(INTERFACE_OFFLINE_LAUNCH_ID);
	}

	/**
	 * _instance is only set once the started activity runs onCreate, so calls made right after
	 * this still find no instance and start it again.
	 */
	public static void createInstance() {
		if(!CurrentViewControllerActivity.instanceCreated())
		{
			//No instance created then create one!
			Globals.l("CurrentViewControllerActivity Create instance!!!!");
			Intent intent = new Intent();
			intent.setClass(MyApplication.ctx, CurrentViewControllerActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			MyApplication.ctx.startActivity(intent);
		}
	}

	public static void destroyInstance() {
		if(_instance!=null)
		{
			// finish is called before the field is cleared, so instanceCreated reports false from
			// here on.
			_instance.finish();
			_instance =null;
		}
	}
	
	
}
