/*
 * Drops a connected device and checks that nothing connects again while the switch is off, even
 * after a wait. It then runs a ReconnectTask by hand and expects the remote screen and a live
 * link.
 */
package de.allevel.minitekremote.BT;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.allevel.minitekremote.Host;
import de.allevel.minitekremote.UI.DeviceOfflineActivity;
import de.allevel.minitekremote.UI.interfaces.UserInterface01Activity;
import de.allevel.minitekremote.device.RcuConnect;
import de.allevel.minitekremote.utils.Globals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 15: automatic reconnect. Globals.SCHEDULE_AUTOMATIC_RECONNECT is off as given, so a dropped
 * link stays offline; the ReconnectTask that scheduleReconnect posts connects again.
 */
@RunWith(RobolectricTestRunner.class)
public class ReconnectTest {
	@Test
	public void noReconnectWhileSwitchedOffAndTheTaskReconnects() {
		RcuConnect device = RcuConnect.reset();
		Host host = new Host().launchConnected(device);
		device.drop();
		host.await(() -> host.shows(DeviceOfflineActivity.class));
		// pause advances both real time and the main looper's clock, so any delayed reconnect post
		// due within 6 seconds would have run by now.
		host.pause(6000);
		assertFalse(Globals.SCHEDULE_AUTOMATIC_RECONNECT);
		assertFalse(device.isConnected());
		assertFalse(BluetoothCommunicationHandler.getInstance()._reconnectScheduled);

		// run is called directly on the test thread instead of being posted.
		new ReconnectTask(BluetoothCommunicationHandler.getInstance()).run();
		host.await(() -> host.shows(UserInterface01Activity.class) && device.isConnected());
		assertTrue(BluetoothCommunicationHandler.isMinitekConnected());
	}
}
