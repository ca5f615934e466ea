/*
 * Takes a connected device through two dropped links. After the first, Retry while reachable is
 * false opens a fresh offline screen, and Retry once it is true returns to the remote with the
 * link up. After the second, Help leads to unpairing, which ends on setup with no bonded device
 * left.
 */
package de.allevel.minitekremote;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;

import de.allevel.minitekremote.UI.DeviceOfflineActivity;
import de.allevel.minitekremote.UI.UnpairMinitekActivity;
import de.allevel.minitekremote.UI.interfaces.UserInterface01Activity;
import de.allevel.minitekremote.UI.setup.Setup01Activity;
import de.allevel.minitekremote.device.RcuConnect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 8: a dropped link shows the offline screen; retry while the device is out of reach returns
 * there, retry once it is back reconnects, help leads to unpairing.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineTest {
	@Test
	public void retryReconnectsAndHelpUnpairs() {
		RcuConnect device = RcuConnect.reset();
		Host host = new Host().launchConnected(device);

		device.reachable = false;
		device.drop();
		host.await(() -> host.shows(DeviceOfflineActivity.class));
		// The offline activity is kept so the next check can tell a new offline screen from this
		// one still in front.
		Activity offline = host.front();
		host.click("Retry");
		// host.front() != offline shows that the failed retry left and came back, instead of doing
		// nothing.
		host.await(() -> host.shows(DeviceOfflineActivity.class) && host.front() != offline);
		device.reachable = true;
		host.click("Retry");
		host.await(() -> host.shows(UserInterface01Activity.class) && device.isConnected());

		device.drop();
		host.await(() -> host.shows(DeviceOfflineActivity.class));
		host.click("Help");
		host.await(() -> host.shows(UnpairMinitekActivity.class));
		// The unpairing runs after the click; pause(3000) lets three seconds pass before setup is
		// awaited.
		host.click("Unpair").pause(3000);
		host.await(() -> host.shows(Setup01Activity.class));
		assertTrue(BluetoothAdapter.getDefaultAdapter().getBondedDevices().isEmpty());
	}
}
