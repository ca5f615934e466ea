/*
 * Shows a list of on/off settings as checkbox rows, each row tied to a preference key, and takes
 * snapshots of the demo-mode preferences so the back key can tell whether they changed while the
 * screen was open. onResume loads the stored values and the option labels, and updateList then
 * drops rows marked secret unless the secret-items preference is set. When
 * Globals.ENABLE_HIDDEN_SETTINGS is on, a horizontal fling on the layout or the list toggles that
 * preference and rebuilds the list. A static self reference lets other code close the screen
 * through close().
 */
package de.allevel.minitekremote.UI.setup;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.audioservice.microconnectkremote.R;

import de.allevel.minitekremote.MyApplication;
import de.allevel.minitekremote.PreferenceCodes;
import de.allevel.minitekremote.UI.CurrentViewControllerActivity;
import de.allevel.minitekremote.UI.MenuActivity;
import de.allevel.minitekremote.UI.TextCheckboxAdapter;
import de.allevel.minitekremote.utils.BooleanPreference;
import de.allevel.minitekremote.utils.Globals;

import java.util.ArrayList;

/**
 * Miscellaneous Settings
 */
public class SettingsSpecialActivity extends MenuActivity	implements View.OnClickListener{

    RelativeLayout mainLayout;
    private static LayoutInflater inflater = null;
    View textEntryView;
    EditText programName;
    int selectedOption;
    /**
     * Snapshot of the demo-mode preference taken in onResume; onKeyUp compares it with the stored
     * value.
     */
    boolean simulateMiniTek;
    private GestureDetector gestureDetector;
    View.OnTouchListener gestureListener;
    /**
     * Fling thresholds used by onFling: the movement must exceed 120 horizontally, stay within 250
     * vertically and reach a horizontal speed above 200.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    
    /**
     * Set in onCreate to the newest instance; close() finishes it.
     */
    public static SettingsSpecialActivity _instance;
    
    SharedPreferences settings;
	ListView list;
	/**
	 * Snapshot of the simulate-paired preference from onResume, compared on back press.
	 */
	boolean simulateMiniTekPaired;
	
	/** preference keys of the options that provide a checkbox */
	String[] checkboxTags={PreferenceCodes.SETTINGS_SIMULATE_PAIRED_MINITEK,PreferenceCodes.SETTINGS_SHOW_SPLASH_SCREEN,PreferenceCodes.SETTINGS_HAPTIC_FEEDBACK};
	/** which of these checkboxes shall be checked by default */
	boolean[] checkboxInitial={false,true,true,true};
	/** which of the checkboxes check for the secret item option */
	boolean[] secret={true,false,false,false};
	/**
	 * Labels are read by the same index as checkboxTags, so the resource array needs at least as
	 * many entries as there are keys; checkboxInitial and secret have four entries, but the loop
	 * reads only the first three.
	 */
	String[] setupOptions;
	/** gets associated with the rows*/
	private ArrayList<BooleanPreference> setupOptionsValues;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	_instance=this;

    	setContentView(R.layout.setup_specialsettings);

    	// save the main layout object
    	mainLayout=(RelativeLayout)findViewById(R.id.mainLayout);

    	list=(ListView)findViewById(R.id.setup_specialsettings_list);
    	settings=MyApplication.getPrivateSharedPreferences();

        // Without hidden settings, gestureListener stays null, so the layout and the list get no
        // touch listener.
        if(Globals.ENABLE_HIDDEN_SETTINGS){
        	// initialize GestureDetector for hidden option
            gestureDetector=new GestureDetector(new MyGestureDetector());
            gestureListener=new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                	// feed event to gestureDetector object
                    return gestureDetector.onTouchEvent(event);
                }
            };
        }

        mainLayout.setOnClickListener(this);
        // put the gestureListener on the main layout, so it detects any gesture other objects don't catch
        mainLayout.setOnTouchListener(gestureListener);
        // include gesture listening for SwipeGesture to activate secret item option
        list.setOnTouchListener(gestureListener);
    }
    
    @Override
	public void onResume(){
    	super.onResume();	
    	
    	// Snapshots are retaken on every resume, so a back press only compares against the values
    	// from when the screen became visible.
    	simulateMiniTekPaired=settings.getBoolean(PreferenceCodes.SETTINGS_SIMULATE_PAIRED_MINITEK, Globals.SIMULATE_MINITEK_PAIRED_DEFAULT);
    	simulateMiniTek=settings.getBoolean(PreferenceCodes.SETTINGS_DEMO_MODE, Globals.DEMO_MODE_DEFAULT);

        // populate ListView with current values
    	setupOptions=getResources().getStringArray(R.array.setup_specialsettingsoptions);
    	// Rebuilt on each resume, so values changed elsewhere show up when the screen returns.
    	updateList();
    	
    	Globals.currentActivity=CurrentViewControllerActivity.INTERFACE_SETTINGSSPECIAL_ID;
	}
    
    public void onCloseButtonClick(View view) {
    	MyApplication.performHapticFeedback();
    	finish();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
    	// Every key except back goes to super; back presses are swallowed here, so they are
    	// handled only in onKeyUp.
    	if(event.getAction()==KeyEvent.ACTION_DOWN&&keyCode!=KeyEvent.KEYCODE_BACK)
    		return super.onKeyDown(keyCode, event);
    	else return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event){
    	boolean event_handled=false;
    	if(keyCode==KeyEvent.KEYCODE_BACK) {
			MyApplication.performHapticFeedback();
			
    		// Copies the stored simulate-paired value into Globals before leaving.
    		Globals._simulateMiniTekPaired=settings.getBoolean(PreferenceCodes.SETTINGS_SIMULATE_PAIRED_MINITEK, Globals.SIMULATE_MINITEK_PAIRED_DEFAULT);

    		Globals.l("aha "+settings.getBoolean(PreferenceCodes.SETTINGS_SIMULATE_PAIRED_MINITEK, Globals.SIMULATE_MINITEK_PAIRED_DEFAULT));
    		
    		Globals.l("Back on SettingsSpecialActivity "+simulateMiniTek+" "+settings.getBoolean(PreferenceCodes.SETTINGS_DEMO_MODE, Globals.DEMO_MODE_DEFAULT));

    		// only pass the key on when the demo mode related settings are unchanged
      		if(simulateMiniTek!=settings.getBoolean(PreferenceCodes.SETTINGS_DEMO_MODE, Globals.DEMO_MODE_DEFAULT)||(settings.getBoolean(PreferenceCodes.SETTINGS_DEMO_MODE, Globals.DEMO_MODE_DEFAULT)&&simulateMiniTekPaired!=settings.getBoolean(PreferenceCodes.SETTINGS_SIMULATE_PAIRED_MINITEK,false))){
      			// Demo mode was toggled, or demo mode is on and the simulated pairing changed (for
      			// example, snapshot false and stored value now true): the screen closes and the
      			// key is not passed on.
      			finish();
        	}else{
        		// Nothing relevant changed: the screen closes and the key still goes to super,
        		// whose result is returned.
        		finish();
        		
        		event_handled=super.onKeyUp(keyCode, event);
        	}
    	}else event_handled=super.onKeyUp(keyCode, event);
    	
    	return event_handled;
    }
    
    /**
     * Builds two parallel lists, labels and BooleanPreference values, skipping any key whose
     * secret flag is set unless the secret-items preference is true. This reads the preference
     * directly, without the ENABLE_HIDDEN_SETTINGS check that isSecretVisible does. Only index 0
     * is secret, so two rows show while it is hidden and three once it is visible.
     */
    private void updateList(){
		// cache if secret items are visible
    	boolean secretVisible=MyApplication.getPrivateSharedPreferences().getBoolean(PreferenceCodes.SETTINGS_SECRET_ITEMS_VISIBLE, false);
    	
    	// create array containing all options to display
    	ArrayList<String> setupOptionsSortedOut=new ArrayList<String>();
    	
        // create array containing all current values to display
        setupOptionsValues=new ArrayList<BooleanPreference>();
        setupOptionsValues.clear();
        
        for(int i=0;i<checkboxTags.length;i++)
        	// add every checkbox if not secret, or if secret ones are activated
        	if(secretVisible||!secret[i]){
        		// An absent key falls back to checkboxInitial[i]: false for the simulated pairing,
        		// true for the splash screen and haptic feedback.
        		setupOptionsValues.add(new BooleanPreference(checkboxTags[i],settings.getBoolean(checkboxTags[i],checkboxInitial[i])));
        		// The label is taken at the key's index i, not at the list position, so labels
        		// stay matched to their keys when earlier rows are skipped.
        		setupOptionsSortedOut.add(setupOptions[i]);
        	}
        
        // create the Adapter
        String[] setupOptionsSortedOutArray=new String[setupOptionsSortedOut.size()];
        setupOptionsSortedOut.toArray(setupOptionsSortedOutArray);
        TextCheckboxAdapter standardAdapter = new TextCheckboxAdapter(this,setupOptionsSortedOutArray,setupOptionsValues);
        // Replaces the previous adapter, so a rebuild after a swipe shows at once.
        list.setAdapter(standardAdapter);
	}

    public void onClick(View v) {
    }
    
	/**
	 * Does nothing if no instance has been created yet.
	 */
	public static void close(){
		if(_instance!=null)
			_instance.finish();
	}
	
     private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Any exception inside the handler is caught and ignored, and the method then returns
            // false.
            try {
                // A vertical drift above 250 means the gesture is not treated as horizontal.
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                    return false;
                
                // swipe left (first view appears from the right)
                if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY&&!isSecretVisible()) {
            		// Left swipe, for example from x=400 to x=250: 150 is more than 120, so with
            		// enough speed and secret items hidden, they are turned on.
            		Toast.makeText(SettingsSpecialActivity.this, "Secret options enabled", Toast.LENGTH_SHORT).show();

    	        	SharedPreferences.Editor editor=MyApplication.getPrivateSharedPreferences().edit();
    				editor.putBoolean(PreferenceCodes.SETTINGS_SECRET_ITEMS_VISIBLE, true);
    				// The flag is written before updateList reads it back.
    				editor.commit();
    		        
    		        updateList();
                // swipe right
                }else if(e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY&&isSecretVisible()) {
            		// Right swipe, accepted only while secret items are visible, turns them off
            		// again.
            		Toast.makeText(SettingsSpecialActivity.this, "Secret options disabled", Toast.LENGTH_SHORT).show();

    	        	SharedPreferences.Editor editor=MyApplication.getPrivateSharedPreferences().edit();
    				editor.putBoolean(PreferenceCodes.SETTINGS_SECRET_ITEMS_VISIBLE, false);
    				editor.commit();
    		        
    		        updateList();
                }
            } catch (Exception e) {
                // nothing
            }
            // Always false, so the fling is never reported as consumed.
            return false;
        }
        
        /**
         * Returns false whenever hidden settings are disabled, whatever flag is stored.
         */
        private boolean isSecretVisible(){
    		if(Globals.ENABLE_HIDDEN_SETTINGS){
    	    	return MyApplication.getPrivateSharedPreferences().getBoolean(PreferenceCodes.SETTINGS_SECRET_ITEMS_VISIBLE, false);
        	}else return false;
        }
    }
}
