/*
 * The first test enters demo mode from Setup01's dialog with no device behind it. It picks
 * programs and a source on the remote and leaves demo mode through the on-screen hint, which must
 * store demoMode as false. The second test ticks demo mode on and off again in the settings. A
 * volume key pressed right after must bring back the remote with the device connected.
 */
package de.allevel.minitekremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.audioservice.microconnectkremote.R;

import de.allevel.minitekremote.UI.interfaces.UserInterface01Activity;
import de.allevel.minitekremote.UI.setup.Setup01Activity;
import de.allevel.minitekremote.UI.setup.Setup05Activity;
import de.allevel.minitekremote.device.RcuConnect;
import de.allevel.minitekremote.utils.Globals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 3: demo mode from Setup01's dialog, a remote that works locally, and its hint to leave. */
@RunWith(RobolectricTestRunner.class)
public class DemoModeTest {
	@Test
	public void demoModeWorksLocallyAndTheHintEndsIt() {
		// The shadow adapter reports Bluetooth as on before launch.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		Host host = new Host().launch();
		host.click("Demo mode").press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(host.shows(Setup05Activity.class));
		host.click(R.id.btn_usedefault);
		host.await(() -> host.shows(UserInterface01Activity.class));
		// The demo marker is visible on the remote.
		assertEquals(View.VISIBLE, host.front().findViewById(R.id.demomode).getVisibility());

		host.click(R.id.btn_program).pick("Program 4");
		host.await(() -> host.texts().contains("Program 4"));
		host.click(R.id.btn_program).pick("Program 6");
		host.await(() -> host.texts().contains("Program 6"));
		host.click(R.id.btn_source).pick("Telecoil");
		host.await(() -> host.texts().contains("Telecoil"));
		// After Telecoil is picked, the program button still shows Program 6, and the current
		// source slot reads 0.
		host.click(R.id.btn_program);
		host.await(() -> host.texts().contains("Program 6"));
		assertEquals(0, MyApplication.getSourceSlotHandler().getCurrentSlotNumber());

		host.click(R.id.demomode).press(DialogInterface.BUTTON_POSITIVE);
		host.await(() -> host.shows(Setup01Activity.class));
		// The default of true means this passes only if false was stored.
		assertTrue(!Globals.mSettings.getBoolean("demoMode", true));
	}

	/** Ticks the demo-mode checkbox of the settings list. */
	private static Host tickDemoMode(Host host) {
		// Row 5 must be one of the list's child views, so it has to be on screen; the click fires
		// TextCheckboxAdapter's listener, which commits the value.
		ListView list = (ListView) host.front().findViewById(R.id.settings_list);
		list.getChildAt(5).findViewById(R.id.setup_specialsettings_checkbox).performClick();
		return host.settle();
	}

	@Test
	public void volumeKeyRightAfterLeavingDemoModeInTheSettings() {
		RcuConnect device = RcuConnect.reset();
		Host host = new Host().launchConnected(device);
		// The first call turns demo mode on and confirms its dialog; the second turns it off
		// again.
		tickDemoMode(host.menu(R.id.menuitem_settings)).press(DialogInterface.BUTTON_POSITIVE);
		tickDemoMode(host.menu(R.id.menuitem_settings));
		// The button is clicked directly instead of through press, so there is no 400 ms pause
		// before the volume key.
		host.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.settle();
		host.front().onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		host.await(() -> host.shows(UserInterface01Activity.class) && device.isConnected());
	}
}
