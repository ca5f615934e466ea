/*
 * Goes through the settings screens from a connected remote: renaming program 1 in the expandable
 * program list and its dialog, resetting the names, turning off haptic feedback and switching the
 * language to German. A second test checks that recycled settings rows keep their checkbox only
 * where it belongs. editText reaches the rename dialog's field through the dialog's decor view.
 */
package de.allevel.minitekremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.audioservice.microconnectkremote.R;

import de.allevel.minitekremote.UI.setup.SettingsOverviewActivity;
import de.allevel.minitekremote.UI.setup.SettingsProgramsExpandableActivity;
import de.allevel.minitekremote.UI.setup.SettingsProgramsFirstActivity;
import de.allevel.minitekremote.UI.setup.SettingsSpecialActivity;
import de.allevel.minitekremote.device.RcuConnect;
import de.allevel.minitekremote.slots.ProgramSlotHandler;
import de.allevel.minitekremote.utils.Globals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/** Job 10: settings for programs, special settings and language. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Returns the view itself when it is an EditText, else searches the children in order depth
	 * first and returns the first hit, or null when the tree holds none.
	 */
	private static EditText editText(View view) {
		if (view instanceof EditText) return (EditText) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			EditText found = editText(((ViewGroup) view).getChildAt(i));
			if (found != null) return found;
		}
		return null;
	}

	@Test
	public void renameResetSpecialSettingsAndLanguage() {
		RcuConnect device = RcuConnect.reset();
		Host host = new Host().launchConnected(device);
		host.menu(R.id.menuitem_settings);
		assertTrue(host.shows(SettingsOverviewActivity.class));

		host.clickRow(R.id.settings_list, 1);
		assertTrue(host.shows(SettingsProgramsFirstActivity.class));
		// Row 1 of the overview opens the program settings, whose row 0 leads to the expandable
		// program list.
		host.clickRow(R.id.settings_list, 0);
		assertTrue(host.shows(SettingsProgramsExpandableActivity.class));
		ExpandableListView programs = (ExpandableListView) host.front().findViewById(R.id.settings_programs_list);
		// settle lays out the expanded group 0 so its name field exists before findViewById looks
		// for it.
		programs.expandGroup(0);
		host.settle();
		EditText name = (EditText) programs.findViewById(R.id.settings_programs_et_name);
		long now = SystemClock.uptimeMillis();
		// A single ACTION_UP touch at 0,0 on the name field is what opens the rename dialog here.
		name.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
		host.settle();
		editText(host.dialog().getWindow().getDecorView()).setText("Restaurant");
		host.press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Restaurant", MyApplication.getProgramSlotHandler().getSlot(1).getDescription());
		// Finishing the program list returns to the program settings screen, whose row 1 is used
		// next.
		host.front().finish();
		host.settle();

		// Confirming this row's dialog resets slot 1 to its default name Program 1.
		host.clickRow(R.id.settings_list, 1).press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Program 1", MyApplication.getProgramSlotHandler().getSlot(1).getDescription());
		// Finishing the program settings screen returns to the overview for rows 3 and 4.
		host.front().finish();
		host.settle();

		host.clickRow(R.id.settings_list, 3);
		assertTrue(host.shows(SettingsSpecialActivity.class));
		ListView special = (ListView) host.front().findViewById(R.id.setup_specialsettings_list);
		// Child 1 of the special settings list is the haptic feedback row; getBoolean with true as
		// default passes only once the click has stored false.
		View haptic = special.getChildAt(1);
		((CheckBox) haptic.findViewById(R.id.setup_specialsettings_checkbox)).performClick();
		assertFalse(Globals.mSettings.getBoolean("enableHapticFeedback", true));
		host.front().finish();
		host.settle();

		// The group names are kept so the test can show that changing the language replaces them
		// with a new array.
		String[] groupNames = ProgramSlotHandler.getGroupNames();
		host.clickRow(R.id.settings_list, 4).pick("Deutsch");
		assertNotSame(groupNames, ProgramSlotHandler.getGroupNames());
		assertEquals("de", Globals.mSettings.getString("localeLanguage", null));
		// The choice is stored as de and applied as Locale.GERMAN.
		assertEquals(Locale.GERMAN, MyApplication.getLocale());
	}

	@Test
	public void recycledSettingsRowsKeepTheirKind() {
		RcuConnect device = RcuConnect.reset();
		Host host = new Host().launchConnected(device);
		host.menu(R.id.menuitem_settings);
		ListView list = (ListView) host.front().findViewById(R.id.settings_list);
		// A list two rows high recycles the rows while it scrolls.
		int width = list.getWidth();
		int height = list.getChildAt(0).getHeight() * 2;
		// Selecting 0, 2, 4, 6 and 0 again scrolls through every row and back, so views made for
		// one position are reused at another.
		for (int top : new int[] {0, 2, 4, 6, 0}) {
			list.setSelection(top);
			list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, width, height);
			for (int i = 0; i < list.getChildCount(); i++) {
				View checkbox = list.getChildAt(i).findViewById(R.id.setup_specialsettings_checkbox);
				// Only position 5, the demo row, may show a checkbox with a click listener; on
				// every other row it must be hidden or have none.
				boolean demoRow = list.getFirstVisiblePosition() + i == 5;
				assertEquals(demoRow, checkbox.getVisibility() == View.VISIBLE && checkbox.hasOnClickListeners());
			}
		}
	}
}
