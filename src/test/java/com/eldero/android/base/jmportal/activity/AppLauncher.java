/*
 * Runs the app's real start as a single on-demand test. It starts the portal server, resolves the
 * launcher activity from the manifest and shows it. It then lets the clock run until that activity
 * asks for another one, and shows that one in turn. For each screen it draws the decor view into a
 * PNG under target/launcher and prints every visible view with its bounds, resource name and text.
 * The server is stopped even when a step fails.
 */
package com.eldero.android.base.jmportal.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The program's start, on demand (not a *Test):  mvn -q test -Dtest=AppLauncher
 * Starts the portal stand-in, then the manifest's MAIN/LAUNCHER activity, lets it go on by itself to
 * the activity it starts next (the tab host), and for each screen prints the visible views with their
 * texts and writes target/launcher/<Activity>.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		// The port comes from the http.proxyPort system property and is 80 when that property is
		// unset.
		portal.PortalServer server = portal.PortalServer.start(Integer.getInteger("http.proxyPort", 80));
		try {
			RealTabShadows.prepare();
			RuntimeEnvironment.setQualifiers("w360dp-h640dp-hdpi");
			Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(RuntimeEnvironment.getApplication().getPackageName());
			List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
					.queryIntentActivities(main, 0);
			String name = found.get(0).activityInfo.name;
			main.setClassName(RuntimeEnvironment.getApplication(), name);
			// frames run only as the clock moves: the splash picture animates without end
			ShadowChoreographer.setPaused(true);
			ActivityController<? extends Activity> splash = show(name, main);
			Activity a = splash.get();
			// The wait defaults to 20000 ms and can be set through launcher.wait.ms. Each turn
			// advances the looper 17 ms, about one frame, and sleeps 20 ms so the app's background
			// threads move on in real time.
			long wait = Long.getLong("launcher.wait.ms", 20000);
			long end = System.currentTimeMillis() + wait;
			Intent next;
			while ((next = shadowOf(a).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
				Thread.sleep(20);
			}
			if (next == null) throw new AssertionError(name + " started nothing within " + wait + " ms");
			System.out.println("STARTED NEXT " + next);
			// A splash that finished itself is taken through pause, stop and destroy before the
			// next screen is shown; a splash still open stays alive.
			if (a.isFinishing()) splash.pause().stop().destroy();
			show(next.getComponent().getClassName(), next);
		} finally {
			server.stop();
		}
	}

	private ActivityController<? extends Activity> show(String name, Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
		// setup() runs create, start, post-create, resume and visible. One 17 ms idle then lays
		// out and draws the first frame before the window gets focus.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
		Activity a = controller.get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
		controller.windowFocusChanged(true); // a shown window gets the focus
		// Runs about 3 s by default, or launcher.idle.ms, so that requests the screen started can
		// answer before the screenshot is taken.
		long end = System.currentTimeMillis() + Long.getLong("launcher.idle.ms", 3000);
		while (System.currentTimeMillis() < end) { // the screen's background requests, about in real time
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
			Thread.sleep(20);
		}
		View root = a.getWindow().getDecorView();
		System.out.println("LAUNCHED " + name + ", window " + root.getWidth() + "x" + root.getHeight());
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File dir = new File("target/launcher");
		dir.mkdirs();
		File png = new File(dir, cls.getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("SCREENSHOT " + png.getAbsolutePath());
		dump(root, 0);
		return controller;
	}

	private static void dump(View v, int depth) {
		// A view that is not shown, or has no visible area on screen, is skipped together with its
		// whole subtree.
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return;
		StringBuilder line = new StringBuilder("VIEW ");
		for (int i = 0; i < depth; i++) line.append("  ");
		line.append(v.getClass().getSimpleName());
		// Only IDs whose top byte is 0x7f, the app's own resource package, get an entry name.
		// Framework IDs and generated IDs print without one.
		if (v.getId() != View.NO_ID && (v.getId() >>> 24) == 0x7f)
			line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
		line.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
				.append(v.getWidth()).append('x').append(v.getHeight()).append(']');
		if (v instanceof TextView) line.append(" \"").append(((TextView) v).getText()).append('"');
		System.out.println(line);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), depth + 1);
	}
}
