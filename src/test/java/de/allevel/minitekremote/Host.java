/*
 * Keeps the open activities as a stack of Robolectric controllers, with the requester and request
 * code of each entry at the same index. start builds and sets up an activity, then stops the one
 * it covers. Each round of settle runs the main looper and starts one intent the app asked for.
 * When none is waiting, it destroys the topmost finishing activity and delivers its result. pause
 * lets real time pass for other threads and advances the looper clock by the same amount. await
 * repeats settle until a condition holds or 20 seconds pass. The finger-like helpers act on the
 * front activity or the latest dialog and then pause.
 */
package de.allevel.minitekremote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import de.allevel.minitekremote.BT.BluetoothCommunicationHandler;
import de.allevel.minitekremote.UI.CurrentViewControllerActivity;
import de.allevel.minitekremote.UI.MenuActivity;
import de.allevel.minitekremote.UI.interfaces.UserInterface01Activity;
import de.allevel.minitekremote.UI.interfaces.UserInterfaceActivity;
import de.allevel.minitekremote.device.RcuConnect;
import de.allevel.minitekremote.slots.Slot;
import de.allevel.minitekremote.utils.Globals;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The system's part around the app under Robolectric: it launches the activities the app starts,
 * keeps them in one back stack, hands results back and destroys finished ones. Intents for other
 * apps (home screen, Bluetooth settings, enable requests) are only recorded.
 */
public class Host {
	/**
	 * stack, requesters and requestCodes are parallel: entries are always added and removed
	 * together at the same index.
	 */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final List<Activity> requesters = new ArrayList<>();
	private final List<Integer> requestCodes = new ArrayList<>();
	/** Started intents that no activity of the app answers. */
	public final List<Intent> outside = new ArrayList<>();
	/**
	 * The activity last built; settle asks its shadow for started intents, and it stays set after
	 * that activity is destroyed.
	 */
	private Activity any;
	/**
	 * Intents collected but not yet handled, oldest first; one is taken per round.
	 */
	private final List<ShadowActivity.IntentForResult> pending = new ArrayList<>();

	/**
	 * A phone whose app process starts anew: the app's static state from an earlier test of the
	 * same class is cleared.
	 */
	public Host() {
		// Clearing these statics makes each test start as if the app process were new.
		BluetoothCommunicationHandler.mBluetoothAdapter = null;
		BluetoothCommunicationHandler.mChatService = null;
		BluetoothCommunicationHandler._connectedMiniTeks = 0;
		BluetoothCommunicationHandler._minitekDevice = null;
		BluetoothCommunicationHandler.setupIsRunning = false;
		CurrentViewControllerActivity._instance = null;
		CurrentViewControllerActivity.currentInterface = 0;
		CurrentViewControllerActivity.lastInterface = 0;
		UserInterfaceActivity._instance = null;
		MenuActivity.userDisconnected = false;
		Globals.currentActivity = 0;
		StatusBarNotificationManager.remove();
	}

	/**
	 * Launches the app as it is after setup with this device (address stored, default interface),
	 * and waits for the remote screen with all device infos read.
	 */
	public Host launchConnected(RcuConnect device) {
		// The stored address and interface let launch go straight to the remote; await also waits
		// until all device infos have been read.
		device.pair();
		Globals.mSettings.edit().putString("macaddress", RcuConnect.ADDRESS).putBoolean("simulateMinitekPaired", true)
				.putInt("currentInterface", 900).commit();
		Globals._simulateMiniTekPaired = true;
		launch();
		return await(() -> shows(UserInterface01Activity.class) && MiniTekConfiguration.allMinitekInfosAvailable());
	}

	/** The dialog in front, if any. */
	public AlertDialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Returns null for a dismissed dialog or one that is not an AlertDialog; press and pick
		// need one showing.
		return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
	}

	/** Picks the row of the dialog's list that shows this text. */
	public Host pick(String text) {
		ListView list = dialog().getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Slot rows are compared by their description, other rows by String.valueOf.
			String label = item instanceof Slot ? ((Slot) item).getDescription() : String.valueOf(item);
			if (label.equals(text)) {
				// A fresh row view is built for the click, with the position passed as the id.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return pause(400);
			}
		}
		throw new AssertionError("no \"" + text + "\" in the dialog");
	}

	/** Presses a dialog button (DialogInterface.BUTTON_POSITIVE and so on). */
	public Host press(int button) {
		dialog().getButton(button).performClick();
		return pause(400);
	}

	/** Launches the app as a home screen does, through its MAIN/LAUNCHER intent. */
	public Host launch() {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
		String launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0).get(0).activityInfo.name;
		start(main.setClassName(pkg, launcher).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK), null, -1);
		return settle();
	}

	@SuppressWarnings("unchecked")
	private void start(Intent intent, Activity requester, int requestCode) {
		Class<? extends Activity> type;
		try {
			// Only intents naming a class of this app reach here, so the component is set.
			type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		// Taken before the new controller is added, so the activity that was in front is paused
		// and stopped only after the new one's setup.
		Activity top = front();
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
		stack.add(controller);
		requesters.add(requester);
		requestCodes.add(requestCode);
		controller.setup();
		// Skipped when the old front has already finished or left the stack.
		if (top != null && stack.contains(find(top)) && !top.isFinishing()) {
			find(top).pause().stop();
		}
		any = controller.get();
	}

	private ActivityController<? extends Activity> find(Activity activity) {
		for (ActivityController<? extends Activity> c : stack) {
			if (c.get() == activity) return c;
		}
		return null;
	}

	/**
	 * Runs the main looper, starts what the app asked for and destroys finished activities, until
	 * nothing is left to do. As on a phone, an activity below a finished one is restarted only
	 * when nothing new was started on top of it.
	 */
	public Host settle() {
		// At most 100 rounds; it returns early once nothing is pending and no activity is
		// finishing.
		for (int round = 0; round < 100; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			// Robolectric hands out the most recent start first; the phone keeps their order.
			List<ShadowActivity.IntentForResult> batch = new ArrayList<>();
			for (ShadowActivity.IntentForResult r; any != null && (r = shadowOf(any).getNextStartedActivityForResult()) != null; ) {
				batch.add(0, r);
			}
			pending.addAll(batch);
			if (!pending.isEmpty()) {
				ShadowActivity.IntentForResult next = pending.remove(0);
				Intent intent = next.intent;
				String pkg = RuntimeEnvironment.getApplication().getPackageName();
				// Implicit intents and components of other packages are only recorded in outside.
				if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(pkg)) {
					// A non-negative code marks a start for a result; the requester is taken as
					// the activity in front when the intent is handled.
					start(intent, next.requestCode >= 0 ? front() : null, next.requestCode);
				} else {
					outside.add(intent);
				}
				// The looper runs again before the next intent, so starts made by the new activity
				// are collected in order too.
				continue;
			}
			int finished = -1;
			// Only the topmost finishing activity is handled per round.
			for (int i = stack.size() - 1; i >= 0 && finished < 0; i--) {
				if (stack.get(i).get().isFinishing()) finished = i;
			}
			if (finished < 0) return this;
			boolean wasTop = finished == stack.size() - 1;
			ActivityController<? extends Activity> controller = stack.remove(finished);
			Activity requester = requesters.remove(finished);
			int requestCode = requestCodes.remove(finished);
			Activity activity = controller.get();
			controller.pause().stop().destroy();
			// Example: with A, B, C on the stack, if B finishes, C stays in front and A is not
			// restarted; if C finishes, B is restarted, gets C's result if it asked for one, and
			// is then resumed.
			ActivityController<? extends Activity> below = wasTop && !stack.isEmpty() ? stack.get(stack.size() - 1) : null;
			if (below != null && below.get().isFinishing()) below = null;
			if (below != null) below.restart();
			// The result goes out only while the requester is still on the stack, between restart
			// and resume, as onActivityResult comes before onResume on Android.
			if (requester != null && find(requester) != null) {
				ShadowActivity result = shadowOf(activity);
				shadowOf(requester).callOnActivityResult(requestCode, result.getResultCode(), result.getResultIntent());
			}
			if (below != null) below.resume();
		}
		return this;
	}

	/** Settles until the condition holds, letting the app's and the device's threads run. */
	public Host await(BooleanSupplier condition) {
		// The limit is 20 seconds of real time; the condition is checked after each settle, with a
		// 20 ms pause between tries.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			settle();
			if (condition.getAsBoolean()) return this;
			pause(20);
		}
		throw new AssertionError("timed out; front: " + front());
	}

	/** Lets this much time pass, on the clock and for the app's and the device's threads. */
	public Host pause(long millis) {
		try {
			// Sleeping first lets the app's and the device's threads post their messages; idleFor
			// then runs the messages due within the same span.
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		return settle();
	}

	/** Clicks the view with this id in the activity in front, as a finger would. */
	public Host click(int id) {
		View view = front().findViewById(id);
		if (view == null) throw new AssertionError("no view " + id + " in " + front());
		view.performClick();
		return pause(400);
	}

	/** Picks this item of the options menu in the activity in front. */
	public Host menu(int itemId) {
		shadowOf(front()).clickMenuItem(itemId);
		return settle();
	}

	/** Taps the row at this position of the list with this id in the activity in front. */
	public Host clickRow(int listId, int position) {
		ListView list = (ListView) front().findViewById(listId);
		// getChildAt counts only the views on screen, so position must be a visible row, counted
		// from the first visible one.
		list.performItemClick(list.getChildAt(position), position, position);
		return pause(400);
	}

	/** Clicks the first visible view in front that shows this text. */
	public Host click(String text) {
		// Searches depth-first in layout order, skips subtrees that are not visible, and takes the
		// first exact text match.
		View view = find(front().getWindow().getDecorView(), text);
		if (view == null) throw new AssertionError("no \"" + text + "\" in " + front() + ": " + texts());
		view.performClick();
		return pause(400);
	}

	private static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) return null;
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** The activity in front, or null when none is open. */
	public Activity front() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			// Activities that are finishing but not yet destroyed by settle are skipped.
			if (!stack.get(i).get().isFinishing()) return stack.get(i).get();
		}
		return null;
	}

	public boolean shows(Class<? extends Activity> type) {
		// Matches the exact class only; subclasses do not count.
		return front() != null && front().getClass() == type;
	}

	/** Texts of the visible text views of the activity in front, in layout order. */
	public List<String> texts() {
		List<String> texts = new ArrayList<>();
		if (front() != null) collect(front().getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) return;
		// Empty texts are left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
