/*
 * Drives a connected RcuConnect and checks that its messages change both the status-bar
 * notification and the remote screen, then follows the notification's tap intent back into the
 * app. shown() reads the notification posted under StatusBarNotificationManager.NOTIFICATION_ID
 * from Robolectric's shadow NotificationManager, so each call sees the newest post under that id.
 */
package de.allevel.minitekremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.audioservice.microconnectkremote.R;

import de.allevel.minitekremote.device.RcuConnect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

/** Jobs 7 and 11: messages from the device and the status-bar notification that leads back. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
	private Notification shown() {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getNotification(StatusBarNotificationManager.NOTIFICATION_ID);
	}

	@Test
	public void deviceMessagesReachTheNotificationAndTheScreen() {
		RcuConnect device = RcuConnect.reset();
		Host host = new Host().launchConnected(device);
		// launchConnected already leaves the connected notification in place, so its text is
		// asserted at once.
		assertEquals("RCU Connect is connected", shadowOf(shown()).getContentText().toString());

		device.send("BATTLOW");
		// The text changes only after the device message is handled, so the check goes to
		// host.await instead of being asserted at once; String.valueOf turns a null text into a
		// string that fails the comparison instead of throwing.
		host.await(() -> "Battery low".equals(String.valueOf(shadowOf(shown()).getContentText())));
		assertEquals(R.drawable.statusbar_icon_lowbattery, shown().icon);

		device.send("STANDBY");
		ImageView mute = (ImageView) host.front().findViewById(R.id.btn_volume_mute);
		// STANDBY is seen through the mute button, whose drawable must become the unmute image,
		// the same one RemoteScreenTest sees after a standby.
		host.await(() -> shadowOf(mute.getDrawable()).getCreatedFromResId() == R.drawable.interface01_btn_volume_unmute_xml);

		// getSavedIntent returns the intent held by the notification's PendingIntent, so the test
		// can start it by hand as a tap would.
		Intent tap = shadowOf(shown().contentIntent).getSavedIntent();
		assertEquals(RedirectFromStatusBarActivity.class.getName(), tap.getComponent().getClassName());
		host.front().startActivity(tap);
		host.settle();
		// The redirect activity must end with UserInterface01Activity in front, not itself.
		assertTrue(host.shows(de.allevel.minitekremote.UI.interfaces.UserInterface01Activity.class));
	}
}
