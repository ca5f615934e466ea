/*
 * Checks the two routes out of the launcher. With the adapter switched on, a fresh install lands
 * on the first setup screen. With the adapter left off, the app asks for Bluetooth to be enabled;
 * after a refusal and a confirmed dialog, it sends the user home and finishes. Each test builds
 * its own Host, and host.outside is read from its end, so the intent checked is always the newest
 * one.
 */
package de.allevel.minitekremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;

import de.allevel.minitekremote.UI.BluetoothNotAvailableActivity;
import de.allevel.minitekremote.UI.setup.Setup01Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the launcher routes to setup, or asks for Bluetooth and leads home on a refusal. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void freshInstallOpensSetup() {
		// Only the adapter is switched on and no device is bonded, which is the fresh-install
		// state this test expects.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		Host host = new Host().launch();
		assertTrue(host.shows(Setup01Activity.class));
		assertTrue(host.texts().containsAll(java.util.Arrays.asList("Pair device", "Demo mode")));
	}

	@Test
	public void bluetoothOffAsksToEnableAndARefusalLeadsHome() {
		// There is no adapter setup here; the test relies on Bluetooth being off by default.
		Host host = new Host().launch();
		assertTrue(host.shows(BluetoothNotAvailableActivity.class));
		Intent request = host.outside.get(host.outside.size() - 1);
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());

		Activity screen = host.front();
		// Replays a declined enable request: request code 2, RESULT_CANCELED and no data intent.
		shadowOf(screen).callOnActivityResult(2, Activity.RESULT_CANCELED, null);
		// settle() lets the screen react and show its dialog before the positive button is pressed
		// on it.
		host.settle().press(DialogInterface.BUTTON_POSITIVE);
		Intent home = host.outside.get(host.outside.size() - 1);
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		// Sending the home intent is not enough; the screen must also finish itself.
		assertTrue(screen.isFinishing());
	}
}
