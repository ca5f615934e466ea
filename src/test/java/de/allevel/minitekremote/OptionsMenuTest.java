/*
 * Checks the remote screen's options menu against a connected device. The lock item switches both
 * the device lock and LockSlotHandler and swaps its title. The connect item disconnects and sends
 * the user home. The desk microphone item shows only once its quick-launch setting is on. It then
 * creates a BluetoothSCO, whose thread reacts to SCO audio state broadcasts.
 */
package de.allevel.minitekremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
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
	/**
	 * Nothing is inflated here, so findItem finds only what onPrepareOptionsMenu of the front
	 * activity puts into this fresh MenuBuilder, with titles and visibility as of this moment.
	 */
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
		// Both the device flag and the app's lock handler must change; one without the other would
		// leave the screen and the device out of step.
		host.await(() -> device.locked && MyApplication.getLockSlotHandler().isEnable());
		assertEquals("Unlock keys", menu(host).findItem(R.id.menuitem_lock).getTitle().toString());
		shadowOf(host.front()).clickMenuItem(R.id.menuitem_lock);
		host.await(() -> !device.locked && !MyApplication.getLockSlotHandler().isEnable());

		assertEquals("Disconnect", menu(host).findItem(R.id.menuitem_connect).getTitle().toString());
		shadowOf(host.front()).clickMenuItem(R.id.menuitem_connect);
		host.await(() -> !device.isConnected());
		// The last intent recorded in host.outside must carry the home category, so disconnecting
		// leaves the app for the launcher.
		assertTrue(host.outside.get(host.outside.size() - 1).hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void deskMicrophoneFromTheSettingsRow() throws InterruptedException {
		RcuConnect device = RcuConnect.reset();
		Host host = new Host().launchConnected(device);
		assertFalse(menu(host).findItem(R.id.menuitem_deskmic).isVisible());

		// Row 6 of the settings overview list opens SettingsDeskMicActivity.
		host.menu(R.id.menuitem_settings).clickRow(R.id.settings_list, 6);
		assertTrue(host.shows(SettingsDeskMicActivity.class));
		ListView list = (ListView) host.front().findViewById(R.id.setup_specialsettings_list);
		// The first row of the desk mic list is the quick-launch option, stored as
		// settingsdesk_quicklaunch in the private preferences.
		CheckBox quickLaunch = (CheckBox) list.getChildAt(0).findViewById(R.id.setup_specialsettings_checkbox);
		assertFalse(quickLaunch.isChecked());
		quickLaunch.performClick();
		assertTrue(MyApplication.getPrivateSharedPreferences().getBoolean("settingsdesk_quicklaunch", false));
		// The first Close leaves the desk mic settings and the second the overview, back to the
		// remote screen whose menu is checked next.
		host.click("Close").click("Close");

		assertTrue(menu(host).findItem(R.id.menuitem_deskmic).isVisible());
		shadowOf(host.front()).clickMenuItem(R.id.menuitem_deskmic);
		// BluetoothSCO._instance is read straight after the menu click, so the click itself must
		// have created it.
		BluetoothSCO sco = BluetoothSCO._instance;
		assertNotNull(sco);
		Intent connected = new Intent(AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED)
				.putExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_CONNECTED);
		host.front().sendBroadcast(connected);
		host.settle();
		// The first connected broadcast leaves the thread unstarted in state NEW; only the second
		// starts it.
		assertEquals(Thread.State.NEW, sco.getState());
		host.front().sendBroadcast(connected);
		host.settle();
		assertTrue(sco.isAlive());
		// A third connected broadcast must leave the running thread alive.
		host.front().sendBroadcast(connected);
		host.settle();
		assertTrue(sco.isAlive());
		// Leaving the desk microphone ends the audio loop.
		sco.onDestroy();
		// join(2000) bounds the wait, so a loop that ignores onDestroy fails the next assertion
		// instead of hanging the test.
		sco.join(2000);
		assertFalse(sco.isAlive());
	}
}
