package de.allevel.minitekremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.widget.CheckBox;
import android.widget.ListView;

import com.android.internal.view.menu.MenuBuilder;
import com.audioservice.microconnectkremote.R;

import de.allevel.minitekremote.BT.BluetoothSCO;
import de.allevel.minitekremote.UI.setup.SettingsDeskMicActivity;
import de.allevel.minitekremote.device.RcuConnect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** Jobs 6 and 14: key lock, disconnect, and the desk microphone item once its setting is on. */
@RunWith(RobolectricTestRunner.class)
public class OptionsMenuTest {
	private Menu menu(Host host) {
		Menu menu = new MenuBuilder(host.front());
		host.front().onPrepareOptionsMenu(menu);
		return menu;
	}

	@Test
	public void keyLockAndDisconnect() {
		RcuConnect device = RcuConnect.reset();
		Host host = new Host().launchConnected(device);
		assertEquals("Lock keys", menu(host).findItem(R.id.menuitem_lock).getTitle().toString());
		shadowOf(host.front()).clickMenuItem(R.id.menuitem_lock);
		host.await(() -> device.locked && MyApplication.getLockSlotHandler().isEnable());
		assertEquals("Unlock keys", menu(host).findItem(R.id.menuitem_lock).getTitle().toString());
		shadowOf(host.front()).clickMenuItem(R.id.menuitem_lock);
		host.await(() -> !device.locked && !MyApplication.getLockSlotHandler().isEnable());

		assertEquals("Disconnect", menu(host).findItem(R.id.menuitem_connect).getTitle().toString());
		shadowOf(host.front()).clickMenuItem(R.id.menuitem_connect);
		host.await(() -> !device.isConnected());
		assertTrue(host.outside.get(host.outside.size() - 1).hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void deskMicrophoneItemStartsTheMicrophone() {
		RcuConnect device = RcuConnect.reset();
		Host host = new Host().launchConnected(device);
		assertFalse(menu(host).findItem(R.id.menuitem_deskmic).isVisible());

		host.front().startActivity(new Intent(host.front(), SettingsDeskMicActivity.class));
		host.settle();
		ListView list = (ListView) host.front().findViewById(R.id.setup_specialsettings_list);
		CheckBox quickLaunch = (CheckBox) list.getChildAt(0).findViewById(R.id.setup_specialsettings_checkbox);
		quickLaunch.performClick();
		quickLaunch.performClick();
		assertTrue(MyApplication.getPrivateSharedPreferences().getBoolean("settingsdesk_quicklaunch", false));
		host.click("Close");

		assertTrue(menu(host).findItem(R.id.menuitem_deskmic).isVisible());
		shadowOf(host.front()).clickMenuItem(R.id.menuitem_deskmic);
		assertNotNull(BluetoothSCO._instance);
	}
}
