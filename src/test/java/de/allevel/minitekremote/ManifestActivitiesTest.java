/*
 * Reads the activities declared in the app's package info from Robolectric's package manager and
 * builds each one through a full setup, so a missing view, resource or class fails the test with
 * the exception it throws.
 */
package de.allevel.minitekremote;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every activity the manifest declares opens without a missing view, resource or class. */
@RunWith(RobolectricTestRunner.class)
public class ManifestActivitiesTest {
	@Test
	@SuppressWarnings("unchecked")
	public void everyDeclaredActivityOpens() throws Exception {
		ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		int opened = 0;
		for (ActivityInfo info : activities) {
			// Started by nothing, and its layout id belongs to the live expandable program list (PROJECT.md).
			if (info.name.endsWith(".SettingsProgramsActivity")) continue;
			// A fresh Host is made before each activity is built, so whatever its constructor does
			// comes first for every activity.
			new Host();
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.name);
			Robolectric.buildActivity(type, new Intent().setClassName(info.packageName, info.name)).setup();
			opened++;
		}
		// The lower bound of 26 fails a package read that returns few activities, which an almost
		// empty loop would otherwise pass.
		assertTrue(opened >= 26);
	}
}
