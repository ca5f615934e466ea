/*
 * Shows one row per title, with a checkbox bound to the preference object at the same index.
 * Recycled rows are rebound in full on each getView: label, checked state and a new listener.
 * Ticking a box updates the preference object in place and commits it under its name.
 */
package de.allevel.minitekremote.UI;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.audioservice.microconnectkremote.R;

import de.allevel.minitekremote.MyApplication;
import de.allevel.minitekremote.utils.BooleanPreference;

import java.util.ArrayList;

/**
 * One row per label, with a checkbox for the BooleanPreference at the same position. Ticking a
 * box saves that preference to the app's preferences at once.
 */
public class TextCheckboxAdapter extends BaseAdapter {
	private final String[] titles;
	/**
	 * Paired with titles by index; getCount uses titles.length, so this list needs at least as
	 * many entries as there are titles.
	 */
	private final ArrayList<BooleanPreference> values;
	private final LayoutInflater inflater;

	public TextCheckboxAdapter(Activity activity, String[] titles, ArrayList<BooleanPreference> values) {
		this.titles = titles;
		this.values = values;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return titles.length;
	}

	public Object getItem(int position) {
		// Returns the preference, not the title.
		return values.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView != null ? convertView
				: inflater.inflate(R.layout.setup_specialsettings_item, null);
		final BooleanPreference preference = values.get(position);
		((TextView) vi.findViewById(R.id.setup_specialsettings_title)).setText(titles[position]);
		CheckBox checkbox = (CheckBox) vi.findViewById(R.id.setup_specialsettings_checkbox);
		// The old listener is removed before setChecked. Otherwise, when a row shown for
		// preference A is recycled for B, setting B's state would fire A's listener and save B's
		// value under A's name.
		checkbox.setOnCheckedChangeListener(null);
		checkbox.setChecked(preference.value);
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				MyApplication.performHapticFeedback();
				preference.value = isChecked;
				// commit writes at once; its boolean result is not used. The key is
				// preference.name.
				MyApplication.getPrivateSharedPreferences().edit().putBoolean(preference.name, isChecked).commit();
			}
		});
		return vi;
	}
}
