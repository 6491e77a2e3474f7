package com.eldero.android.base.jmportal.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import com.eldero.android.tcjy.activity.R;
import com.eldero.model.entity.HomeEntity;
import com.eldero.model.dao.DatabaseOpenHelper;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
	/** The tab host that the program's start reached (see skipSplash). */
	protected HometabActivity host;
	private final Map<Activity, ActivityController<?>> started = new LinkedHashMap<Activity, ActivityController<?>>();

	@Before
	public void installAndStartPortal() throws Exception {
		// the native runtime looks up its JDK classes on its first use of a file descriptor: made here, on the
		// test's thread, and not first on one of the app's threads, where it has failed and aborted the JVM
		try (FileInputStream none = new FileInputStream("/dev/null")) {
			BitmapFactory.decodeFileDescriptor(none.getFD());
		}
		// the app's database helper is a singleton: a fresh one for each test's fresh data folder
		Field db = DatabaseOpenHelper.class.getDeclaredField("dbHelper");
		db.setAccessible(true);
		if (db.get(null) != null) ((DatabaseOpenHelper) db.get(null)).close();
		db.set(null, null);
		RealTabShadows.prepare();
		// frames run only as the clock moves (see waitFor): the splash picture animates without end
		ShadowChoreographer.setPaused(true);
		server = portal.PortalServer.start(Integer.getInteger("http.proxyPort", 80));
		before = Thread.getAllStackTraces().keySet();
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
		// the app's background work (requests, picture decoding) ends before the next test or the JVM's exit
		long end = System.currentTimeMillis() + 3000;
		while (System.currentTimeMillis() < end && busy()) Thread.sleep(20);
	}

	/** The threads there before the app's work began: the test's own and the stand-in's. */
	private java.util.Set<Thread> before;

	/** Runs the app until its background work has ended and its screen is up to date. */
	protected void settle() {
		waitFor("the app's background work", () -> !busy() && shadowOf(Looper.getMainLooper()).isIdle());
	}

	/**
	 * A new thread that runs is the app's work, and so is a task of the AsyncTask pool, whose threads outlive a test;
	 * the native renderer's RenderThread, once started, runs for good.
	 */
	private boolean busy() {
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		if (tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()) return true;
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (!before.contains(t) && t != Thread.currentThread() && t.getState() == Thread.State.RUNNABLE && !"RenderThread".equals(t.getName())) return true;
		return false;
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

	/** The Intent the launcher starts the app with: its splash. */
	protected static Intent launcherIntent() {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), Splash.class.getName());
	}

	/** The splash skipped by its button, as a user may: on to the tab host, kept in {@link #host}. */
	protected HometabActivity skipSplash(Splash splash) throws Exception {
		splash.findViewById(R.id.splash_filpin).performClick();
		host = (HometabActivity) next(splash, HometabActivity.class);
		return host;
	}

	/** The program's start: the splash (skipped by its button) on to the tab host, with Home's tiles from the stand-in. */
	protected Home startHome() throws Exception {
		final Activity home = skipSplash(start(Splash.class, launcherIntent())).getCurrentActivity();
		waitFor("the server's tiles", () -> texts(home.getWindow().getDecorView()).contains("本地新闻"));
		settle(); // Home's later rebuilds and its weather come in before the user taps
		return (Home) home;
	}

	/** Taps Home's tile of that name, swiping to its page and scrolling its grid as a user does. */
	protected static void tapTile(Activity home, String name) {
		ViewPager pager = find(home.getWindow().getDecorView(), ViewPager.class);
		for (int page = 0; page < pager.getAdapter().getCount(); page++) {
			pager.setCurrentItem(page);
			frame();
			for (int j = 0; j < pager.getChildCount(); j++) {
				GridView grid = (GridView) pager.getChildAt(j);
				for (int i = 0; i < grid.getAdapter().getCount(); i++) {
					if (name.equals(((HomeEntity) grid.getAdapter().getItem(i)).getVc_name())) {
						grid.setSelection(i);
						frame();
						grid.performItemClick(grid.getChildAt(i - grid.getFirstVisiblePosition()), i, i);
						return;
					}
				}
			}
		}
		throw new AssertionError("no tile " + name);
	}

	/** Taps the list row that shows the text, once a frame has laid the rows out. */
	protected static void tapRow(ListView list, String text) {
		frame();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				int position = list.getFirstVisiblePosition() + i;
				list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
				return;
			}
		}
		throw new AssertionError("no row " + text + " in " + texts(list));
	}

	/** The first view of that type under v (v itself included), or null. */
	@SuppressWarnings("unchecked")
	protected static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) return (T) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** The view showing exactly this text under v (the first one found among those shown), or null. */
	protected static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}

	/** The list's row showing the text, scrolled into view. */
	protected static View scrollToRow(ListView list, String text) {
		for (int p = 0; p < list.getCount(); p++) {
			list.setSelection(p);
			frame();
			for (int c = 0; c < list.getChildCount(); c++)
				if (texts(list.getChildAt(c)).contains(text)) return list.getChildAt(c);
		}
		throw new AssertionError("no row " + text);
	}

	/** The web page of a screen's pager that shows this title, once it is loaded. */
	protected static WebView webPage(Activity screen, String title) {
		ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
		WebView[] found = new WebView[1];
		waitFor("the page of " + title, () -> {
			for (int k = 0; k < pager.getChildCount(); k++) {
				WebView w = (WebView) pager.getChildAt(k);
				if (shadowOf(w).getLastLoadDataWithBaseURL() != null && shadowOf(w).getLastLoadDataWithBaseURL().data.contains(title)) {
					found[0] = w;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** A touch event of a gesture that began at {@code down}, dispatched to the view. */
	protected static void touch(View v, int action, float x, float y, long down) {
		MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** A finger held on the view (a row or cell) until the long-press time has passed, then lifted. */
	protected static void longPress(View v) {
		ViewGroup parent = (ViewGroup) v.getParent();
		float x = v.getLeft() + v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		touch(parent, MotionEvent.ACTION_DOWN, x, y, down);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
		touch(parent, MotionEvent.ACTION_UP, x, y, down);
		frame();
	}

	/** The list pulled down from its top by that many pixels, in steps, and let go. */
	protected static void pull(ListView list, int by) {
		long down = SystemClock.uptimeMillis();
		touch(list, MotionEvent.ACTION_DOWN, 100, 5, down);
		for (int y = 5; y <= by; y += 50) touch(list, MotionEvent.ACTION_MOVE, 100, y, down);
		touch(list, MotionEvent.ACTION_UP, 100, by, down);
		frame();
	}

	/** The live data of this test's portal stand-in under that key (a test may change it). */
	@SuppressWarnings("unchecked")
	protected <T> T portalData(String key) {
		return (T) server.data.get(key);
	}

	/** The records that the portal stand-in keeps under that key (a test may change them). */
	protected List<Map<String, Object>> portalRecords(String key) {
		return portalData(key);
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
