/*
 * Walks setup on a paired device from the first screen to Setup05, then opens the chooser. There
 * it moves the pager to its second page and taps "use this" there. The chosen interface must be
 * stored as 901 and its activity shown.
 */
package de.allevel.minitekremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.audioservice.microconnectkremote.R;

import de.allevel.minitekremote.UI.interfaces.UserInterface02Activity;
import de.allevel.minitekremote.UI.setup.ChooseInterfaceActivity;
import de.allevel.minitekremote.UI.setup.Setup03Activity;
import de.allevel.minitekremote.UI.setup.Setup05Activity;
import de.allevel.minitekremote.device.RcuConnect;
import de.allevel.minitekremote.utils.Globals;

import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 2, last step: Setup05 leads to the two-page interface chooser, whose second page opens interface 2. */
@RunWith(RobolectricTestRunner.class)
public class ChooseInterfaceTest {
	/** The first page is the one whose "next" arrow is active. */
	private static View page(ViewPager pager, boolean first) {
		// Pages are told apart by whether btn_next is clickable, not by child index; no match ends
		// the test.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).findViewById(R.id.btn_next).isClickable() == first) return pager.getChildAt(i);
		}
		throw new AssertionError("no such page");
	}

	@Test
	public void secondPageOpensTheIconRemote() {
		RcuConnect device = RcuConnect.reset();
		// The device is paired before launch, so setup can find it.
		device.pair();
		Host host = new Host().launch();
		host.click("Pair device").click(R.id.btn_continuePairing);
		host.await(() -> host.shows(Setup03Activity.class));
		host.click(R.id.btn_connect);
		host.await(() -> host.shows(Setup05Activity.class));
		host.click(R.id.btn_chooseInterface);
		assertTrue(host.shows(ChooseInterfaceActivity.class));

		ViewPager pager = (ViewPager) host.front().findViewById(R.id.pager_interface_chooser);
		page(pager, true).findViewById(R.id.btn_next).performClick();
		host.settle();
		// After "next" the pager shows item 1.
		assertEquals(1, pager.getCurrentItem());
		page(pager, false).findViewById(R.id.btn_usethis).performClick();
		host.settle();
		// The second page stores 901; Host.launchConnected stores 900 for the default interface.
		assertEquals(901, Globals.mSettings.getInt("currentInterface", 0));
		host.await(() -> host.shows(UserInterface02Activity.class));
	}
}
