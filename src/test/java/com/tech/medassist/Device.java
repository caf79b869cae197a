package com.tech.medassist;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.tech.controller.APIConstant;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

/**
 * Runs the app under Robolectric as a device does: the server's replacement in this process, the
 * manifest's launcher intent, each screen that the app starts opened on top of the one that started
 * it, a finished screen closed and the one below it resumed with its result.
 */
public class Device {

	private static ApiServer server;

	/** Screens that the app started outside itself (mail, browser, dialer, gallery), in order. */
	public final List<Intent> outside = new ArrayList<Intent>();

	private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<ActivityController<? extends Activity>>();
	private final Deque<IntentForResult> starts = new ArrayDeque<IntentForResult>();
	/** The screen left paused and stopped while the app is in the background, or null. */
	private ActivityController<? extends Activity> away;

	/**
	 * Starts the server's replacement once per process (port: the setting medassist.port, else any free
	 * one) and points the app at it, or at the server that the setting medassist.server names.
	 */
	public static ApiServer server() {
		if (server == null) {
			try {
				server = ApiServer.start(Integer.getInteger("medassist.port", 0));
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
		}
		String base = System.getProperty("medassist.server");
		APIConstant.URL1 = base == null ? server.apiUrl() : base + "/api.php";
		APIConstant.IMAGESERVERURL = base == null ? server.imageUrl() : base + "/images/uploads/";
		return server;
	}

	/** Each request now fails (the server answers 404) until server() points the app back. */
	public static void requestsFail() {
		APIConstant.URL1 = server().baseUrl() + "/gone.php";
	}

	/** Each reply is now a picture, not JSON, until server() points the app back. */
	public static void repliesGarbled() {
		APIConstant.URL1 = server().baseUrl() + "/images/garbled.png";
	}

	/** Starts the app from its launcher intent and lets it run until it shows a screen that stays. */
	public Activity launch() {
		server();
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		open(new IntentForResult(intent, -1, null));
		return settle(4000);
	}

	/**
	 * Launches a new install and registers a user as a person does on HomeScreen (the company left at
	 * "None"); returns the screen reached, ProfileScreen when the server took the user.
	 */
	public Activity register(String name, String password) {
		return register(name, password, null);
	}

	/** As register(name, password), with this company (unless null) chosen in "how did you find us" first. */
	public Activity register(String name, String password, String company) {
		launch();
		waitFor(HomeScreen.class);
		// the company list comes from the server in the background
		waitFor(() -> this.<android.widget.Spinner>view(R.id.spinner1).getCount() > 0);
		if (company != null) {
			android.widget.Spinner findUs = view(R.id.spinner1);
			for (int i = 0; i < findUs.getCount(); i++)
				if (company.equals(findUs.getItemAtPosition(i)))
					findUs.setSelection(i);
			settle();
		}
		type(R.id.username, name);
		type(R.id.password, password);
		type(R.id.email, name + "@mail.test");
		type(R.id.zip, "10001");
		this.<android.widget.CheckBox>view(R.id.checkBox1).setChecked(true);
		click(R.id.registerbutton);
		return waitFor(() -> !(current() instanceof HomeScreen) || dialog() != null && !(dialog() instanceof ProgressDialog));
	}

	public Activity current() {
		return screens.isEmpty() ? null : screens.peek().get();
	}

	/** Runs the app for about the given time: its main looper, its clock and its background threads. */
	public Activity settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			step();
		} while (System.currentTimeMillis() < end);
		return current();
	}

	public Activity settle() {
		return settle(600);
	}

	/** Runs the app until the condition holds; fails after ten seconds. */
	public Activity waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out on " + describe());
			}
			step();
		}
		return current();
	}

	public <T extends Activity> T waitFor(Class<T> screen) {
		waitFor(() -> screen.isInstance(current()));
		return screen.cast(current());
	}

	private void step() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		Activity top = current();
		if (top != null) {
			IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
			if (next != null) {
				if (next.intent.getComponent() == null) {
					outside.add(next.intent);
				} else {
					open(next);
				}
				return;
			}
			if (top.isFinishing()) {
				close();
				return;
			}
		}
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private void open(IntentForResult start) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(start.intent.getComponent().getClassName());
			if (!screens.isEmpty() && screens.peek() != away) {
				screens.peek().pause();
			}
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, start.intent).setup();
			if (screens.size() > 0 && screens.peek() != away) {
				screens.peek().stop();
			}
			screens.push(screen);
			starts.push(start);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private void close() {
		ActivityController<? extends Activity> done = screens.pop();
		IntentForResult start = starts.pop();
		Activity finished = done.get();
		done.pause().stop().destroy();
		if (!screens.isEmpty()) {
			ActivityController<? extends Activity> below = screens.peek();
			if (start.requestCode >= 0) {
				shadowOf(below.get()).receiveResult(start.intent, shadowOf(finished).getResultCode(),
						shadowOf(finished).getResultIntent());
			}
			below.restart().resume();
		}
	}

	/** Presses the back key on the screen shown. */
	public Activity back() {
		current().onBackPressed();
		return settle();
	}

	/**
	 * Sends the app to the background (home key), where the system ranks its process as a background
	 * one, and brings it back to the front.
	 */
	public Activity leaveAndReturn() {
		ActivityController<? extends Activity> top = screens.peek();
		rank(ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND);
		top.pause().stop();
		away = top;
		settle(1200);
		rank(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
		away = null;
		// a screen that the app opened meanwhile is the one shown; the left one resumes when it closes
		if (screens.peek() == top) {
			top.restart().resume();
		}
		return settle();
	}

	private static void rank(int importance) {
		Context context = RuntimeEnvironment.getApplication();
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
				context.getPackageName(), android.os.Process.myPid(), null);
		process.importance = importance;
		process.uid = android.os.Process.myUid();
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(java.util.Collections.singletonList(process));
	}

	public <T extends View> T view(int id) {
		@SuppressWarnings("unchecked")
		T view = (T) current().findViewById(id);
		if (view == null) {
			throw new AssertionError("no view " + id + " on " + describe());
		}
		return view;
	}

	public Activity click(int id) {
		View view = view(id);
		view.performClick();
		return settle();
	}

	public Activity type(int id, String text) {
		this.<TextView>view(id).setText(text);
		return current();
	}

	public Activity menu(int itemId) {
		shadowOf(current()).clickMenuItem(itemId);
		return settle();
	}

	/** The latest dialog that is showing, or null. */
	public AlertDialog dialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	public Activity press(int dialogButton) {
		dialog().getButton(dialogButton).performClick();
		return settle();
	}

	public String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The texts that the screen shown holds, in layout order. */
	public List<String> texts() {
		List<String> texts = new ArrayList<String>();
		collect(current().getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	public String describe() {
		Activity top = current();
		return top == null ? "no screen" : top.getClass().getSimpleName() + " " + texts();
	}

	/**
	 * Starts the app anew on the same app data, as after the system ended it: the screens of the
	 * previous run (the one shown, then those below it) are destroyed, then launch() runs.
	 */
	public Activity relaunch() {
		if (!screens.isEmpty()) {
			screens.peek().pause().stop();
		}
		while (!screens.isEmpty()) {
			starts.pop();
			screens.pop().destroy();
		}
		return launch();
	}

	/** Starts a screen by intent on top of the one shown, as a caller outside the app's own flow would. */
	public Activity start(Intent intent) {
		open(new IntentForResult(intent, -1, null));
		return settle();
	}

	/** Takes the network away: the app's online checks (the active network) then see none. */
	public void offline() {
		android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) RuntimeEnvironment
				.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
	}

	/**
	 * Opens the screen of a tab (by its tag) of the TabActivity shown, as a tap on the tab does
	 * (Robolectric's TabHost only records its tabs); a tab opened before is paused and left.
	 */
	public Activity openTab(String tag) {
		while (!(current() instanceof android.app.TabActivity)) {
			screens.pop().pause().stop();
			starts.pop();
		}
		android.widget.TabHost host = ((android.app.TabActivity) current()).getTabHost();
		open(new IntentForResult(shadowOf(shadowOf(host).getSpecByTag(tag)).getContentAsIntent(), -1, null));
		return settle();
	}

	/** The outside screen started last (camera, gallery) finishes with this result to the screen shown. */
	public Activity answer(int resultCode, Intent data) {
		shadowOf(current()).receiveResult(outside.get(outside.size() - 1), resultCode, data);
		return settle();
	}
}
