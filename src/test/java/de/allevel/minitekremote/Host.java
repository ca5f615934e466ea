package de.allevel.minitekremote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The system's part around the app under Robolectric: it launches the activities the app starts,
 * keeps them in one back stack, hands results back and destroys finished ones. Intents for other
 * apps (home screen, Bluetooth settings, enable requests) are only recorded.
 */
public class Host {
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final List<Activity> requesters = new ArrayList<>();
	private final List<Integer> requestCodes = new ArrayList<>();
	/** Started intents that no activity of the app answers. */
	public final List<Intent> outside = new ArrayList<>();
	private Activity any;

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
			type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		Activity top = front();
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
		stack.add(controller);
		requesters.add(requester);
		requestCodes.add(requestCode);
		controller.setup();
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

	/** Runs the main looper and starts what the app asked for, until nothing is left to do. */
	public Host settle() {
		for (int round = 0; round < 50; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean changed = false;
			for (int i = stack.size() - 1; i >= 0; i--) {
				Activity activity = stack.get(i).get();
				if (activity.isFinishing()) {
					boolean wasTop = i == stack.size() - 1;
					ActivityController<? extends Activity> controller = stack.remove(i);
					Activity requester = requesters.remove(i);
					int requestCode = requestCodes.remove(i);
					controller.pause().stop().destroy();
					if (requester != null && find(requester) != null) {
						ShadowActivity result = shadowOf(activity);
						shadowOf(requester).callOnActivityResult(requestCode, result.getResultCode(), result.getResultIntent());
					}
					if (wasTop && !stack.isEmpty() && !front().isFinishing()) {
						stack.get(stack.size() - 1).restart().resume();
					}
					changed = true;
				}
			}
			ShadowActivity.IntentForResult next = any == null ? null : shadowOf(any).getNextStartedActivityForResult();
			if (next != null) {
				Intent intent = next.intent;
				String pkg = RuntimeEnvironment.getApplication().getPackageName();
				if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(pkg)) {
					start(intent, next.requestCode >= 0 ? front() : null, next.requestCode);
				} else {
					outside.add(intent);
				}
				changed = true;
			}
			if (!changed) return this;
		}
		return this;
	}

	/** Settles until the condition holds, letting the app's and the device's threads run. */
	public Host await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			settle();
			if (condition.getAsBoolean()) return this;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new AssertionError("timed out; front: " + front());
	}

	/** The activity in front, or null when none is open. */
	public Activity front() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (!stack.get(i).get().isFinishing()) return stack.get(i).get();
		}
		return null;
	}

	public boolean shows(Class<? extends Activity> type) {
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
