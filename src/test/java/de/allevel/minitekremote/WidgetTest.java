/*
 * Creates a widget id in Robolectric's AppWidgetManager, runs the app's configuration screen for
 * it, then drives the widget with broadcasts and checks the drawn view by the drawable behind
 * button_one. The program test needs a connected RcuConnect, so a tap changes the device's
 * program. The source test runs in demo mode, where taps step the app's source slot instead. Each
 * test sets widgetId before configure(), drawn() or picture() read it.
 */
package de.allevel.minitekremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import com.audioservice.microconnectkremote.R;

import de.allevel.minitekremote.device.RcuConnect;
import de.allevel.minitekremote.slots.SourceSlotHandler;
import de.allevel.minitekremote.widgets.ProgramWidget;
import de.allevel.minitekremote.widgets.ProxyWidget;
import de.allevel.minitekremote.widgets.SourceWidget;
import de.allevel.minitekremote.widgets.WidgetBase;
import de.allevel.minitekremote.widgets.WidgetConfiguration;
import de.allevel.minitekremote.widgets.WidgetConfigurationActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 12: home-screen widgets are configured, drawn, act on a tap and follow their slot. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
	/**
	 * Filled by createWidget in each test before any helper reads it.
	 */
	private int widgetId;

	private View drawn() {
		// Returns the view Robolectric last built for this widget id; with views recreated on
		// every update, each redraw yields a new object.
		return shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).getViewFor(widgetId);
	}

	private int picture() {
		// Compares pictures by the drawable resource id that button_one's background was created
		// from, so a changed picture shows up as a different int.
		return shadowOf(drawn().findViewById(R.id.button_one).getBackground()).getCreatedFromResId();
	}

	private Activity configure(Host host, int position) {
		// Starts the configuration screen as the launcher would for a new widget, carrying the id
		// to configure.
		Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
				.setClass(RuntimeEnvironment.getApplication(), WidgetConfigurationActivity.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		// Started from the front activity, so it becomes the new front once settle() has run.
		host.front().startActivity(configure);
		host.settle();
		// The screen is kept before the click so the caller can check its result or finish it,
		// even after it has closed.
		Activity screen = host.front();
		((Spinner) screen.findViewById(R.id.SpinnerWidgetType)).setSelection(position);
		// The spinner position chooses the widget type: in these tests 0 gives a program widget, 1
		// a source widget, and 6 a type refused with a toast.
		host.click("Create widget");
		return screen;
	}

	@Test
	public void programWidgetIsDrawnActsAndRedraws() {
		// reset() drops any link left from an earlier test and replaces the shared device, so this
		// one starts at program 1 with the default program info.
		RcuConnect device = RcuConnect.reset();
		Host host = new Host().launchConnected(device);
		AppWidgetManager widgets = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
		// Needed for the assertNotSame check below, since each update must build a new view
		// object.
		shadowOf(widgets).setAlwaysRecreateViewsDuringUpdate(true);
		widgetId = shadowOf(widgets).createWidget(ProxyWidget.class, R.layout.widget_layout);

		Activity treble = configure(host, 6);
		assertEquals("Widget not implemented yet!", ShadowToast.getTextOfLatestToast());
		// The refused type keeps the screen open, so it is finished by hand before the next
		// configure() brings up a fresh screen.
		assertFalse(treble.isFinishing());
		treble.finish();
		host.settle();

		Activity program = configure(host, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(program).getResultCode());
		host.settle();
		// The id must be stored under the program type; program 1 then gives the first program
		// picture.
		assertTrue(MyApplication.getWidgetConfiguration().getWidgetsOfType(WidgetConfiguration.WIDGET_TYPE_PROGRAM).contains(widgetId));
		assertEquals(R.drawable.widgets_program_1_xml, picture());

		// EXTRA_MY_WIDGET_ACTION set to true makes the broadcast act as a tap. Program 2's info
		// word 11E has bits 2 and 3 set, so the device accepts the switch from 1 to 2.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(RuntimeEnvironment.getApplication(), ProgramWidget.class)
				.setAction(ProgramWidget.ACTION_PROGRAM_WIDGET_RECEIVER).putExtra(WidgetBase.EXTRA_MY_WIDGET_ACTION, true));
		// The command reaches the device on its link thread, so both results are polled rather
		// than asserted at once.
		host.await(() -> device.program == 2);
		host.await(() -> picture() == R.drawable.widgets_program_2_xml);

		View before = drawn();
		// A second enable counts only after ten seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		// Calls onEnabled directly; after settle() the widget must have been drawn anew.
		new ProxyWidget().onEnabled(RuntimeEnvironment.getApplication());
		host.settle();
		assertNotSame(before, drawn());

		// onDeleted must take the id out of the stored configuration.
		new ProxyWidget().onDeleted(RuntimeEnvironment.getApplication(), new int[] {widgetId});
		assertFalse(MyApplication.getWidgetConfiguration().getWidgetsOfType(WidgetConfiguration.WIDGET_TYPE_PROGRAM).contains(widgetId));
	}

	@Test
	public void sourceWidgetStepsThroughTheSourcesInDemoMode() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		Host host = new Host().launch();
		// Demo mode needs no device: its dialog is confirmed and the default setting is used, and
		// a source widget is then configured at spinner position 1.
		host.click("Demo mode").press(DialogInterface.BUTTON_POSITIVE).click(R.id.btn_usedefault);
		AppWidgetManager widgets = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
		shadowOf(widgets).setAlwaysRecreateViewsDuringUpdate(true);
		widgetId = shadowOf(widgets).createWidget(ProxyWidget.class, R.layout.widget_layout);
		configure(host, 1);
		host.settle();
		// The picture before any tap, so the first tap can be shown to change it.
		int before = picture();

		Intent tap = new Intent(RuntimeEnvironment.getApplication(), SourceWidget.class)
				.setAction(SourceWidget.ACTION_SOURCE_WIDGET_RECEIVER).putExtra(WidgetBase.EXTRA_MY_WIDGET_ACTION, true);
		// Each tap steps the source slot: the first to MLX_INTERN_SLOT, the second to
		// LINE_INTERN_SLOT.
		RuntimeEnvironment.getApplication().sendBroadcast(tap);
		host.settle();
		assertEquals(SourceSlotHandler.MLX_INTERN_SLOT, MyApplication.getSourceSlotHandler().getCurrentSlotNumber());
		assertNotEquals(before, picture());
		RuntimeEnvironment.getApplication().sendBroadcast(tap);
		host.settle();
		assertEquals(SourceSlotHandler.LINE_INTERN_SLOT, MyApplication.getSourceSlotHandler().getCurrentSlotNumber());
	}
}
