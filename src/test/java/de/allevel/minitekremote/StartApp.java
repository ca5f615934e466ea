/*
 * Launches the app once with Bluetooth on and the device paired, then prints the front activity's
 * class and texts and renders its window to a PNG. Pairing comes before Host.launch() so the
 * launch sees the adapter on and a bonded device; the activity and its texts are read only after
 * launch has returned.
 */
package de.allevel.minitekremote;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import de.allevel.minitekremote.device.RcuConnect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app as a phone would: Bluetooth on, the RCU Connect stand-in paired, the launcher
 * activity opened through its MAIN/LAUNCHER intent. Prints the screen in front and its texts and
 * draws it to target/screen.png. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws IOException {
		RcuConnect.device.pair();
		Host host = new Host().launch();
		Activity front = host.front();
		System.out.println("Screen: " + front.getClass().getName());
		for (String text : host.texts()) {
			System.out.println("  " + text.replace('\n', ' '));
		}
		View view = front.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; a view that was never laid out has
		// width or height 0, and Bitmap.createBitmap throws for that.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// The path is relative to the working directory, which is the module root under Maven; the
		// target folder must already exist or the stream fails to open.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
