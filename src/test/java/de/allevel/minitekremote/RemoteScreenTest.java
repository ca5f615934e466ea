/*
 * Uses the remote screen against RcuConnect. Picking a program or source sends the matching
 * command, and the device's answer drives what the screen shows. Volume buttons, volume keys and
 * mute act on device.volume and device.standby. muteIcon reads the resource id the mute
 * ImageView's drawable was created from, so icon states are compared by resource id.
 */
package de.allevel.minitekremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.audioservice.microconnectkremote.R;

import de.allevel.minitekremote.device.RcuConnect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Jobs 4 and 5: connect and read the device, then use the remote screen against it. */
@RunWith(RobolectricTestRunner.class)
public class RemoteScreenTest {
	private int muteIcon(Host host) {
		ImageView mute = (ImageView) host.front().findViewById(R.id.btn_volume_mute);
		return shadowOf(mute.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void programAndARefusedSource() {
		RcuConnect device = RcuConnect.reset();
		Host host = new Host().launchConnected(device);
		assertTrue(host.texts().contains("Program 1"));

		host.click(R.id.btn_program).pick("Program 3");
		host.await(() -> host.texts().contains("Program 3"));
		// Both the device's program and the sent WC+PROG=03 command are checked, so the request
		// and the device state must agree.
		assertEquals(3, device.program);
		assertTrue(device.received.contains("WC+PROG=03"));

		// Program 3 has no line input, so the device refuses it and the source falls back to 0.
		host.click(R.id.btn_source).pick("Line in");
		// 02 is the code sent for Line in; the refusal shows only in the later screen state, so
		// sending and falling back are awaited apart.
		host.await(() -> device.received.contains("RC+SETSRC=02"));
		host.await(() -> host.texts().contains("None") && host.texts().contains("Program 3"));
		assertEquals("NONE", device.source);
	}

	@Test
	public void lineInVolumeAndMute() {
		RcuConnect device = RcuConnect.reset();
		// Program 2 is set before launch, and with it the device takes Line in, unlike program 3
		// in the test above.
		device.program = 2;
		Host host = new Host().launchConnected(device);

		host.click(R.id.btn_source).pick("Line in");
		host.await(() -> host.texts().contains("Line in"));
		assertEquals("LINE", device.source);
		// The line input is queried before the source is set, so RC+GETLINE must come earlier in
		// received than RC+SETSRC=02.
		assertTrue(device.received.indexOf("RC+GETLINE") < device.received.indexOf("RC+SETSRC=02"));

		// The volume row fits the 320 dp screen, so "Vol +" is shown whole.
		View plus = host.front().findViewById(R.id.btn_volume_plus);
		View row = (View) plus.getParent();
		assertTrue(plus.getRight() <= row.getWidth() - row.getPaddingRight());
		host.click(R.id.btn_volume_plus);
		// The test expects one Vol + press to end at 6 and one volume-down key press to bring it
		// back to 5, with a toast shown.
		host.await(() -> device.volume == 6);
		host.front().onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		host.await(() -> device.volume == 5);
		assertTrue(ShadowToast.getLatestToast() != null);

		assertEquals(R.drawable.interface01_btn_volume_mute_xml, muteIcon(host));
		host.click(R.id.btn_volume_mute);
		// Muting puts the device in standby and turns the icon to the unmute image; a second press
		// reverses both.
		host.await(() -> muteIcon(host) == R.drawable.interface01_btn_volume_unmute_xml);
		assertTrue(device.standby);
		host.click(R.id.btn_volume_mute);
		host.await(() -> muteIcon(host) == R.drawable.interface01_btn_volume_mute_xml);
		assertTrue(!device.standby);
	}

	@Test
	public void sourceNamesInAnyCaseCountAndAnUnknownOneIsAskedForOnce() {
		RcuConnect device = RcuConnect.reset();
		device.program = 2;
		Host host = new Host().launchConnected(device);
		// Source and message are in lower case here, so the screen must match source names without
		// regard to case.
		device.source = "line";
		device.send("SRC=line");
		host.await(() -> host.texts().contains("Line in"));

		device.source = "BLUETOOTH";
		// Earlier RC+GETSRC queries are counted first, so only those caused by the unknown source
		// are measured.
		int asked = Collections.frequency(device.received, "RC+GETSRC");
		device.send("SRC=BLUETOOTH");
		// A further second passes after None shows, giving a repeated query time to arrive;
		// exactly one more is allowed.
		host.await(() -> host.texts().contains("None")).pause(1000);
		assertEquals(asked + 1, Collections.frequency(device.received, "RC+GETSRC"));
	}
}
