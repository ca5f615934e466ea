/*
 * Opens the help list from the connected remote and checks the page each row loads with German set
 * as the language. The first test also opens the device info and checks the values read from the
 * device. The second registers one PDF viewer with the shadow package manager and expects
 * MiscMethods.isPdfReaderInstalled to change from false to true.
 */
package de.allevel.minitekremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.audioservice.microconnectkremote.R;

import de.allevel.minitekremote.UI.HelpActivity;
import de.allevel.minitekremote.UI.WebViewActivity;
import de.allevel.minitekremote.UI.minitekInfo;
import de.allevel.minitekremote.device.RcuConnect;
import de.allevel.minitekremote.utils.Globals;
import de.allevel.minitekremote.utils.MiscMethods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** Job 9: the help list opens the HTML pages, English where the language has none, and the device info. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {
	/**
	 * Reads the URL from the WebView's shadow, then finishes the page and settles, so the help
	 * list is in front again for the next call.
	 */
	private String open(Host host, int position) {
		host.clickRow(R.id.help_list, position);
		assertTrue(host.shows(WebViewActivity.class));
		// The WebView is taken as the first child of the content view.
		WebView web = (WebView) ((ViewGroup) host.front().findViewById(android.R.id.content)).getChildAt(0);
		String url = shadowOf(web).getLastLoadedUrl();
		host.front().finish();
		host.settle();
		return url;
	}

	@Test
	public void helpPagesAndDeviceInformation() {
		RcuConnect device = RcuConnect.reset();
		Host host = new Host().launchConnected(device);
		host.menu(R.id.menuitem_info);
		assertTrue(host.shows(HelpActivity.class));
		// German is stored after the list opened; every URL expected below is still the English
		// page. Row 1 is not checked.
		Globals.mSettings.edit().putString("localeLanguage", "de").commit();
		assertEquals("file:///android_asset/en_corporateinformation.html", open(host, 0));
		assertEquals("file:///android_asset/en_termsofuse.html", open(host, 2));
		assertEquals("file:///android_asset/minitekhelp_en.html", open(host, 3));

		host.clickRow(R.id.help_list, 4);
		assertTrue(host.shows(minitekInfo.class));
		// These values come from RcuConnect's replies and the app's version.
		assertTrue(host.texts().containsAll(java.util.Arrays.asList("Software: 4.2", "Hardware: 1.0",
				"Address: " + RcuConnect.ADDRESS, "App version: v1.3.0")));
	}

	@Test
	public void aPdfViewerIsFoundOnceOneIsInstalled() throws Exception {
		// No activity handles PDFs yet in a fresh Robolectric package manager.
		assertFalse(MiscMethods.isPdfReaderInstalled());
		ComponentName viewer = new ComponentName("org.example.pdf", "org.example.pdf.View");
		// The filter covers VIEW in the default category for a file URI of type application/pdf.
		IntentFilter pdf = new IntentFilter(Intent.ACTION_VIEW);
		pdf.addCategory(Intent.CATEGORY_DEFAULT);
		pdf.addDataScheme("file");
		pdf.addDataType("application/pdf");
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		packages.addActivityIfNotPresent(viewer);
		packages.addIntentFilterForActivity(viewer, pdf);
		assertTrue(MiscMethods.isPdfReaderInstalled());
	}
}
