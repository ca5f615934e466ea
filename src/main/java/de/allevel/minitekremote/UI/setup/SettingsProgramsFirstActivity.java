/*
 * Shows a two-entry program settings menu: the first entry opens
 * SettingsProgramsExpandableActivity, and the second asks for confirmation before resetting and
 * saving all program slots through ProgramSlotHandler. The list is rebuilt and
 * Globals.currentActivity is set on each resume, and a static _instance lets close() finish the
 * screen from elsewhere.
 */
package de.allevel.minitekremote.UI.setup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.audioservice.microconnectkremote.R;

import de.allevel.minitekremote.MyApplication;
import de.allevel.minitekremote.UI.CurrentViewControllerActivity;
import de.allevel.minitekremote.UI.MenuActivity;
import de.allevel.minitekremote.utils.Globals;

/**
 * To differentiate between the program settings and the "first" program setting
 * 
 * 
 */

public class SettingsProgramsFirstActivity extends MenuActivity {

	/**
	 * Set in onCreate and used by the static close().
	 */
	public static SettingsProgramsFirstActivity _instance;
	private String[] settingsList;
	private String[] settingsLanguage;
	private Context ctx;
	private Activity act;
	private Handler myHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_instance = this;
		ctx = this;
		act = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Layout, list and click handling are rebuilt on every resume, after onCreate has set ctx
		// and act.
		setContentView(R.layout.settings);

		settingsList = getResources().getStringArray(R.array.settingsprogramsfirst);
		ListView list = (ListView) findViewById(R.id.settings_list);
		list.setTextFilterEnabled(true);
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.settings_item, settingsList));

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int psn, long id) {
				MyApplication.performHapticFeedback();
				// Positions follow the settingsprogramsfirst array: index 0 opens the editor,
				// index 1 the reset dialog, and any other position does nothing.
				if (psn == 0) {
					startActivity(new Intent().setClass(SettingsProgramsFirstActivity.this, SettingsProgramsExpandableActivity.class));
				} else if (psn == 1) {

					AlertDialog dialog = dialogResetPrograms();
					dialog.show();

				}
			}
		});
		// Records this screen as the current one each time it comes to the front.
		Globals.currentActivity = CurrentViewControllerActivity.INTERFACE_PROGRAMSETTINGS_ID;
	}

	/**
	 * Asks the user to confirm resetting the programs.
	 * 
	 * @return the reset confirmation dialog.
	 */
	private AlertDialog dialogResetPrograms() {
		// Built on ctx, which onCreate sets before onResume can reach here.
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(getResources().getString(R.string.settingsprogram_reset_popup_title));
		builder.setMessage(getResources().getString(R.string.settingsprogram_reset_popup_text));
		builder.setPositiveButton(getResources().getString(R.string.settingsprogram_reset_popup_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				MyApplication.performHapticFeedback();
				resetPrograms();
			}

		});
		builder.setNegativeButton(getResources().getString(R.string.settingsprogram_reset_popup_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				MyApplication.performHapticFeedback();
			}
		});
		return builder.create();
	}

	/**
	 * saveSlots follows resetSlots so that the persisted slots reflect the reset.
	 */
	private void resetPrograms() {
		MyApplication.getProgramSlotHandler().resetSlots();
		MyApplication.getProgramSlotHandler().saveSlots();
	}
	
	/**
	 * Onclick for "Close" button
	 * 
	 * @param view
	 */
	public void onCloseButtonClick(View view) {
		MyApplication.performHapticFeedback();
		finish();
	}

	/**
	 * Finishes the instance recorded by the last onCreate; does nothing if none was created.
	 */
	public static void close() {
		if (_instance != null) {
			_instance.finish();
		}
	}
}
