/*
 * Lets the user rename and enable or disable eight programs whose names and active flags live in
 * the private shared preferences under the keys program1_name to program8_name and program1_active
 * to program8_active. onCreate reads both sets of keys into arrays that ProgramsAdapter renders as
 * rows of title, name and checkbox. A checkbox tap writes that row's flag and then rereads all
 * flags. A title tap fills the shared name field and opens the one reusable name dialog, whose Ok
 * button saves the name and restarts the activity so the arrays are read again.
 */
package de.allevel.minitekremote.UI.setup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.audioservice.microconnectkremote.R;

import de.allevel.minitekremote.MyApplication;
import de.allevel.minitekremote.UI.MenuActivity;

public class SettingsProgramsActivity extends MenuActivity {

	/**
	 * Row titles from the settingsprogramslist resource; getCount takes the row count from this
	 * array.
	 */
	String[] settingsListTitles;
	/**
	 * Index i holds program i+1's saved name, or the matching resource default when none is
	 * stored.
	 */
	String[] settingsListText;
	/**
	 * Index i holds program i+1's active flag, true when never stored; buildChecked keeps it in
	 * step with preferences.
	 */
	boolean[] settingsListChecked;
	/**
	 * Id passed to showDialog and matched in onCreateDialog and onPrepareDialog.
	 */
	private static final int DIALOG_TEXT_ENTRY = 7;
	EditText programName;
	/**
	 * Inflated once in onCreate and handed to the dialog, so the same programName field is reused
	 * for every program.
	 */
	View textEntryView;
	/**
	 * Zero-based index of the row whose title was tapped last; the dialog uses it for its title
	 * and for the preference key.
	 */
	int selectedProgram;
	SharedPreferences settings;
	/**
	 * Static, assigned in the ProgramsAdapter constructor and used by getView to inflate rows.
	 */
	private static LayoutInflater inflater = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_programs);

		settings = MyApplication.getPrivateSharedPreferences();

		settingsListTitles = getResources().getStringArray(
				R.array.settingsprogramslist);

		// Eight entries, one per program key; the adapter indexes it by row position.
		settingsListText = new String[8];
		settingsListText[0] = settings.getString("program1_name", getResources().getString(R.string.settingsprograms1i));
		settingsListText[1] = settings.getString("program2_name", getResources().getString(R.string.settingsprograms2i));
		settingsListText[2] = settings.getString("program3_name", getResources().getString(R.string.settingsprograms3i));
		settingsListText[3] = settings.getString("program4_name", getResources().getString(R.string.settingsprograms4i));
		settingsListText[4] = settings.getString("program5_name", getResources().getString(R.string.settingsprograms5i));
		settingsListText[5] = settings.getString("program6_name", getResources().getString(R.string.settingsprograms6i));
		settingsListText[6] = settings.getString("program7_name", getResources().getString(R.string.settingsprograms7i));
		settingsListText[7] = settings.getString("program8_name", getResources().getString(R.string.settingsprograms8i));
		
		settingsListChecked = new boolean[8];
		buildChecked();

		ListView list = (ListView) findViewById(R.id.settings_programs_list);
		
		// Inflated without a parent because the dialog attaches it later through setView.
		textEntryView = LayoutInflater.from(this).inflate(R.layout.program_name_entry, null);
		programName = (EditText) textEntryView.findViewById(R.id.program_name_entry);

		ProgramsAdapter listAdapter = new ProgramsAdapter(this, settingsListTitles, settingsListText);
		list.setAdapter(listAdapter);
		
	}

	/**
	 * Reloads all eight flags from preferences; getView reads this array when binding a row, so
	 * after a checkbox write this keeps recycled rows showing the stored state.
	 */
	private void buildChecked() {
		settingsListChecked[0] = settings.getBoolean("program1_active", true);;
		settingsListChecked[1] = settings.getBoolean("program2_active", true);;
		settingsListChecked[2] = settings.getBoolean("program3_active", true);;
		settingsListChecked[3] = settings.getBoolean("program4_active", true);;
		settingsListChecked[4] = settings.getBoolean("program5_active", true);;
		settingsListChecked[5] = settings.getBoolean("program6_active", true);;
		settingsListChecked[6] = settings.getBoolean("program7_active", true);;
		settingsListChecked[7] = settings.getBoolean("program8_active", true);;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Stays null for any id other than DIALOG_TEXT_ENTRY.
		Dialog dialog = null;
		switch (id) {

		case DIALOG_TEXT_ENTRY:
			// AlertDialog with the custom program name entry layout
			dialog = new AlertDialog.Builder(SettingsProgramsActivity.this)
			.setTitle(settingsListTitles[selectedProgram] +" name")
			.setView(textEntryView)
			.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					MyApplication.performHapticFeedback();
					SharedPreferences.Editor editor = settings.edit();
					// Row index 2, for example, writes key program3_name, the same key onCreate
					// reads back into settingsListText[2].
					editor.putString("program"+(selectedProgram+1)+"_name", programName.getText().toString());
					editor.commit();
					// settingsListText is only filled in onCreate, so finishing and starting a
					// fresh instance is how the new name reaches the list.
					finish();
					startActivity(new Intent().setClass(SettingsProgramsActivity.this, SettingsProgramsActivity.class));
				}
			})
			.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					MyApplication.performHapticFeedback();
				}
			})
			.create();
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// The reused dialog takes the title of the program tapped last.
		if (id == DIALOG_TEXT_ENTRY) dialog.setTitle(settingsListTitles[selectedProgram] + " name");
	}



	/**
	 * Adapter over the titles and texts arrays it was given; it stores the references, while
	 * checkbox states come from the outer settingsListChecked.
	 */
	public class ProgramsAdapter extends BaseAdapter {

		private Activity activity;
		private String[] titles;
		private String[] texts;

		public ProgramsAdapter(Activity a, String[] pTitles, String[] pTexts) {
			activity = a;
			titles = pTitles;
			texts = pTexts;
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return titles.length;

		}

		public Object getItem(int position) {
			// Returns the position itself rather than the title, so getItem and getItemId agree.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View vi = convertView;
			ViewHolder holder;
			// Listeners are attached only when a row is first inflated; a recycled row keeps them
			// and learns its current position from the tags set at the end of this method.
			if (convertView == null) {
				vi = inflater.inflate(R.layout.settings_programs_item, null);

				holder = new ViewHolder();
				holder.p_title = (TextView) vi
						.findViewById(R.id.settings_programs_title);
				holder.p_text = (TextView) vi
						.findViewById(R.id.settings_programs_text);
				holder.p_checkbox = (CheckBox) vi
						.findViewById(R.id.settings_programs_checkbox);
				vi.setTag(holder);

				holder.p_checkbox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MyApplication.performHapticFeedback();
						// The tag is the boxed position set below, so parsing its string gives
						// back the row index, e.g. 4 for the fifth row.
						int psn = Integer.parseInt(v.getTag().toString());
						SharedPreferences.Editor editor = settings.edit();
						if (((CheckBox) v).isChecked()){
							// Row index psn maps to key program(psn+1)_active, matching the keys
							// buildChecked reads.
							editor.putBoolean("program"+(psn+1)+"_active", true);
						}else{
							editor.putBoolean("program"+(psn+1)+"_active", false);
						}
						editor.commit();
						buildChecked();
					}
				});
				
				holder.p_title.setOnClickListener(new View.OnClickListener() {
				    @Override
				    public void onClick(View v) {
				    	MyApplication.performHapticFeedback();
						int psn = Integer.parseInt(v.getTag().toString());
						// Shows the zero-based index of the tapped row.
						Toast.makeText(getApplicationContext(), psn+"", Toast.LENGTH_SHORT).show();
				    	selectedProgram = psn;
				    	// Prefills the shared entry field before the dialog appears, since the
				    	// dialog reuses one view for all programs.
				    	programName.setText(settingsListText[psn]);
				    	
				    	showDialog(DIALOG_TEXT_ENTRY);
				    }

				});

			} else {
				holder = (ViewHolder) vi.getTag();
			}

			holder.p_title.setText(titles[position]);
			holder.p_text.setText(texts[position]);
			holder.p_checkbox.setChecked(settingsListChecked[position]);
			
			// Tags are refreshed on every bind so the listeners on a recycled row act on its new
			// position.
			holder.p_title.setTag(position);
			holder.p_checkbox.setTag(position);

			return vi;
		}
	}

	/**
	 * Caches a row's three child views in the row's tag so getView can skip repeated lookups.
	 */
	public static class ViewHolder {
		public TextView p_title;
		public TextView p_text;
		public CheckBox p_checkbox;
	}
	
	/**
	 * Onclick for "Close" button
	 * @param view
	 */
	public void onCloseButtonClick(View view) {
		MyApplication.performHapticFeedback();
		finish();
	}
}
