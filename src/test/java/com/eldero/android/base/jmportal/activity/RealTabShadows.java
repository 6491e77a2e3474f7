package com.eldero.android.base.jmportal.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.TabHost;
import java.lang.reflect.Field;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's own shadows of TabHost, its TabSpec, TabActivity and ActivityGroup only record the tabs; these
 * take their place (robolectric.properties) so that the framework's code runs and the tab host
 * starts its tabs' activities as on a device.
 */
public class RealTabShadows {

	/** The tab host launches its tabs through ActivityThread, which wants its system context. */
	static void prepare() throws Exception {
		Object thread = RuntimeEnvironment.getActivityThread();
		Field f = thread.getClass().getDeclaredField("mSystemContext");
		f.setAccessible(true);
		if (f.get(thread) == null)
			f.set(thread, ((ContextWrapper) RuntimeEnvironment.getApplication()).getBaseContext());
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	/** No SDK sandbox here: an embedded activity is a plain one. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** A tab's activity answers with the parent the framework attached it to. */
	@Implements(Activity.class)
	public static class RealParentActivity extends ShadowActivity {
		@Implementation
		protected Activity getParent() {
			Activity parent = super.getParent();
			return parent != null ? parent : (Activity) ReflectionHelpers.getField(realActivity, "mParent");
		}
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}
}
