/*
 * Started from the status-bar notification. It opens CurrentViewControllerActivity when no
 * instance exists, and otherwise asks the running one to show its current interface. It finishes
 * itself straight away in both cases, so it never stays on the back stack.
 */
package de.allevel.minitekremote;

import android.content.Intent;
import android.os.Bundle;

import de.allevel.minitekremote.UI.CurrentViewControllerActivity;
import de.allevel.minitekremote.UI.MenuActivity;
import de.allevel.minitekremote.utils.Globals;

public class RedirectFromStatusBarActivity extends MenuActivity {
	
	  /** Called when the activity is first created. */
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    Globals.l("statusBarTouched");
	    
		if (!CurrentViewControllerActivity.instanceCreated()) {
			Globals.l("RedirectFromStatusBarActivity: there is no instance, we need to launch the app!");
			Intent intentToStart = new Intent(RedirectFromStatusBarActivity.this, CurrentViewControllerActivity.class);
	  		startActivity(intentToStart);			
		}
		else {
	 		Globals.l("RedirectFromStatusBarActivity: showCurrentInterface");
	 		CurrentViewControllerActivity.showCurrentInterface();
		}
	 		
	 	// remove this activity from the back stack
		finish();		
	  }
	}
