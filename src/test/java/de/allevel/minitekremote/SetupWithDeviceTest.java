/*
 * Runs setup from Setup01 to the remote screen in several cases: a device already paired, one
 * found by an ACTION_FOUND broadcast, none found, firmware too old, and a device out of reach with
 * Bluetooth switched off. The helpers build on each other. search enables the shadow adapter and
 * opens the device search, discover sends ACTION_FOUND for RcuConnect.ADDRESS once
 * FindMiniTekActivity shows, and toSetup04 chains both as far as Setup04. Success is judged by the
 * address stored under macaddress in Globals.mSettings.
 */
package de.allevel.minitekremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import com.audioservice.microconnectkremote.R;

import de.allevel.minitekremote.UI.FindMiniTekActivity;

import de.allevel.minitekremote.UI.interfaces.UserInterface01Activity;
import de.allevel.minitekremote.UI.setup.Setup01Activity;
import de.allevel.minitekremote.UI.setup.Setup03Activity;
import de.allevel.minitekremote.UI.setup.Setup04Activity;
import de.allevel.minitekremote.UI.setup.Setup05Activity;
import de.allevel.minitekremote.device.RcuConnect;
import de.allevel.minitekremote.utils.Globals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Job 2: setup with a device, from the first screen to the remote screen. */
@RunWith(RobolectricTestRunner.class)
public class SetupWithDeviceTest {
	@Test
	public void setupStoresTheDeviceAndOpensTheRemote() {
		RcuConnect device = RcuConnect.reset();
		device.program = 2;
		// The device is paired before launch, so the path goes from Pair device to Setup03 without
		// a discovery step.
		device.pair();
		Host host = new Host().launch();
		assertTrue(host.shows(Setup01Activity.class));
		host.click("Pair device").click(R.id.btn_continuePairing);
		host.await(() -> host.shows(Setup03Activity.class));
		host.click(R.id.btn_connect);
		host.await(() -> host.shows(Setup05Activity.class));
		assertEquals(RcuConnect.ADDRESS, Globals.mSettings.getString("macaddress", null));
		// The software version query RC+SW is the last command the device received by the time
		// Setup05 shows.
		assertEquals("RC+SW", device.received.get(device.received.size() - 1));

		host.click(R.id.btn_usedefault);
		host.await(() -> host.shows(UserInterface01Activity.class) && host.texts().contains("Program 2"));
		// With the defaults taken, the remote shows the device's program 2 and source None.
		assertTrue(host.texts().contains("None"));
	}

	/** The system's discovery finding the stand-in, which is in range but not bonded. */
	private static void discover(Host host) {
		host.await(() -> host.shows(FindMiniTekActivity.class));
		// The found device carries RcuConnect.NAME as its name in the broadcast.
		BluetoothDevice found = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(RcuConnect.ADDRESS);
		shadowOf(found).setName(RcuConnect.NAME);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
				.putExtra(BluetoothDevice.EXTRA_DEVICE, found));
		host.settle();
	}

	/** Launches the app with Bluetooth on and opens setup's device search. */
	private static Host search() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		return new Host().launch().click("Pair device").click(R.id.btn_continuePairing);
	}

	/** Setup up to Setup04, with the stand-in found by discovery and not bonded. */
	private static Host toSetup04() {
		Host host = search();
		discover(host);
		host.await(() -> host.shows(Setup03Activity.class));
		host.click(R.id.btn_connect);
		// Without a bond, connecting from a discovered device leads to Setup04 rather than to
		// Setup05.
		assertTrue(host.shows(Setup04Activity.class));
		return host;
	}

	@Test
	public void deviceFoundByDiscoveryIsPairedOnTheWay() {
		RcuConnect device = RcuConnect.reset();
		device.program = 3;
		Host host = toSetup04();
		// A second discovery from Setup04 finds the device again, and the test expects Setup05
		// after it, so pairing happens on the way.
		discover(host);
		host.await(() -> host.shows(Setup05Activity.class));
		assertEquals(RcuConnect.ADDRESS, Globals.mSettings.getString("macaddress", null));

		host.click(R.id.btn_usedefault);
		host.await(() -> host.shows(UserInterface01Activity.class) && host.texts().contains("Program 3"));
	}

	@Test
	public void noDeviceFoundShowsItsDialog() {
		RcuConnect.reset();
		Host host = search();
		assertTrue(host.shows(FindMiniTekActivity.class));
		// Ending discovery with no ACTION_FOUND sent must bring up the No device found dialog.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		host.settle();
		assertEquals("No device found", shadowOf(host.dialog()).getTitle().toString());
	}

	@Test
	public void oldFirmwareIsNotAccepted() {
		RcuConnect device = RcuConnect.reset();
		// With software 4.0 the app stays on Setup03 after RC+SW and one more second, and no
		// address is stored.
		device.software = "4.0";
		device.pair();
		Host host = search();
		host.await(() -> host.shows(Setup03Activity.class));
		host.click(R.id.btn_connect);
		host.await(() -> device.received.contains("RC+SW")).pause(1000);
		assertTrue(host.shows(Setup03Activity.class));
		assertEquals(null, Globals.mSettings.getString("macaddress", null));
	}

	@Test
	public void aScanThatFindsAPairedDeviceGoesOn() {
		RcuConnect device = RcuConnect.reset();
		Host host = toSetup04();
		// Pairing only after Setup04 shows means the second discovery finds a bonded device, and
		// setup goes on to Setup05.
		device.pair();
		discover(host);
		host.await(() -> host.shows(Setup05Activity.class));
		assertEquals(RcuConnect.ADDRESS, Globals.mSettings.getString("macaddress", null));
	}

	@Test
	public void retriesWithBluetoothSwitchedOffEndInTheNotReachableDialog() {
		RcuConnect device = RcuConnect.reset();
		device.pair();
		Host host = search();
		host.await(() -> host.shows(Setup03Activity.class));
		device.reachable = false;
		host.click(R.id.btn_connect);
		// Bluetooth is switched off after the click, while the connect attempts run against an
		// unreachable device.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		host.await(() -> host.dialog() != null);
		assertEquals("Device not reachable", shadowOf(host.dialog()).getTitle().toString());
	}

	@Test
	public void backOnTheSearchEndsItsBluetoothPoll() {
		RcuConnect.reset();
		Host host = search();
		assertTrue(host.shows(FindMiniTekActivity.class));
		host.front().onBackPressed();
		host.settle();
		// Moving the main looper five seconds on runs any delayed tasks the search left, before
		// the scheduler is checked for more.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// The search is gone, and with it every task it had on the main looper.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}
}
