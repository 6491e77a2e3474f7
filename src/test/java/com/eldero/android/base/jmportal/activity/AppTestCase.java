package com.eldero.android.base.jmportal.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import com.eldero.model.dao.DatabaseOpenHelper;
import java.lang.reflect.Field;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Base of the app's tests: a fresh portal stand-in on port 80 for each test (the JVM maps every host
 * the code names to it, see pom.xml), and waits that move the app's clock on while its background
 * requests go on.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected portal.PortalServer server;
	private final Map<Activity, ActivityController<?>> started = new LinkedHashMap<Activity, ActivityController<?>>();

	@Before
	public void installAndStartPortal() throws Exception {
		// the app's database helper is a singleton: a fresh one for each test's fresh data folder
		Field db = DatabaseOpenHelper.class.getDeclaredField("dbHelper");
		db.setAccessible(true);
		if (db.get(null) != null) ((DatabaseOpenHelper) db.get(null)).close();
		db.set(null, null);
		RealTabShadows.prepare();
		// frames run only as the clock moves (see waitFor): the splash picture animates without end
		ShadowChoreographer.setPaused(true);
		server = portal.PortalServer.start(Integer.getInteger("http.proxyPort", 80));
	}

	@After
	public void stopPortal() throws Exception {
		for (ActivityController<?> c : started.values()) {
			try {
				c.pause().stop().destroy();
			} catch (RuntimeException ignored) {
				// already finished by the app
			}
		}
		if (server != null) server.stop();
	}

	/** Starts an activity the way the program does: with the Intent its caller built, as a copy; its window gets the focus. */
	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, parcelled(intent)).setup();
		started.put(c.get(), c);
		frame();
		c.windowFocusChanged(true);
		return c.get();
	}

	/** The controller of a screen this test started, to move it through its life cycle as the system does. */
	protected ActivityController<?> controller(Activity a) {
		return started.get(a);
	}

	/** Starts the activity that {@code from} asked for last, with that Intent. */
	protected Activity next(Activity from, Class<? extends Activity> expected) throws Exception {
		Intent i = shadowOf(from).getNextStartedActivity();
		if (i == null) throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
		if (from.isFinishing()) started.remove(from).pause().stop().destroy();
		if (!expected.getName().equals(i.getComponent().getClassName()))
			throw new AssertionError("started " + i.getComponent().getClassName());
		return start(expected, i);
	}

	/** An Intent as it reaches another screen on a device: written to a parcel and read back. */
	protected static Intent parcelled(Intent i) {
		Parcel p = Parcel.obtain();
		try {
			i.writeToParcel(p, 0);
			p.setDataPosition(0);
			return Intent.CREATOR.createFromParcel(p);
		} finally {
			p.recycle();
		}
	}

	/** Switches the tab host to a tab, as a tap on its indicator does, and returns the tab's screen. */
	protected static Activity tab(HometabActivity host, int index) {
		host.getTabHost().setCurrentTab(index);
		frame();
		return host.getCurrentActivity();
	}

	/** Moves the app's clock on by one frame: due messages, then layout and drawing. */
	protected static void frame() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
	}

	/** Runs the app, about as fast as real time, until the condition holds, or fails after 15 s. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			frame();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Every text shown under a view, for assertions on what a screen shows. */
	protected static String texts(View v) {
		StringBuilder b = new StringBuilder();
		collect(v, b);
		return b.toString();
	}

	private static void collect(View v, StringBuilder b) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) b.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), b);
	}
}
