/*
 * Shows the desk microphone options as a checkbox list backed by private preferences. Each option
 * pairs a preference key with its stored value, or with its default, and the list goes to
 * TextCheckboxAdapter for display.
 */
package de.allevel.minitekremote.UI.setup;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.audioservice.microconnectkremote.R;

import de.allevel.minitekremote.MyApplication;
import de.allevel.minitekremote.PreferenceCodes;
import de.allevel.minitekremote.UI.MenuActivity;
import de.allevel.minitekremote.UI.TextCheckboxAdapter;
import de.allevel.minitekremote.utils.BooleanPreference;
import de.allevel.minitekremote.utils.Globals;

import java.util.ArrayList;

public class SettingsDeskMicActivity extends MenuActivity {

	String[] setupOptions;
	int selectedOption;
	EditText programName;
	SharedPreferences settings;
	private static LayoutInflater inflater = null;
	/**
	 * checkboxTags and checkboxInitial are parallel arrays; the loop in onCreate reads both at
	 * index i, so they must have the same length.
	 */
	String[] checkboxTags = {PreferenceCodes.SETTINGS_DESK_MENU_ITEM};
	boolean[] checkboxInitial = {Globals.SETTINGS_DESK_MENU_ITEM_DEFAULT};

	View textEntryView;

	private ArrayList<BooleanPreference> setupOptionsValues;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_specialsettings);
		settings = MyApplication.getPrivateSharedPreferences();
		setupOptions = getResources().getStringArray(R.array.settingsdeskmic);
		setupOptionsValues = new ArrayList<BooleanPreference>();
		for (int i=0; i<checkboxTags.length; i++) {
			// Reads the stored flag for each key, using the matching default when none was saved.
			// With the one key here, the list holds one entry.
			setupOptionsValues.add(new BooleanPreference(checkboxTags[i], settings.getBoolean(checkboxTags[i], checkboxInitial[i])));
		}
		ListView list = (ListView) findViewById(R.id.setup_specialsettings_list);
		// Labels come from the settingsdeskmic array and are matched by position with
		// setupOptionsValues.
		TextCheckboxAdapter adapter = new TextCheckboxAdapter(this, setupOptions, setupOptionsValues);
		list.setAdapter(adapter);
	}

	// ------------------	Buttons  ------------------
	public void onCloseButtonClick(View view) {
		// Closes the screen with haptic feedback; this method writes nothing.
		MyApplication.performHapticFeedback();
		finish();
	}
}
