package com.eldero.android.base.jmportal.activity;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import com.eldero.android.tcjy.activity.R;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestCase {

	@Test
	public void splashGoesOnToTheTabHostShowingHome() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), Splash.class.getName());
		Splash splash = start(Splash.class, launch);
		splash.findViewById(R.id.splash_filpin).performClick();
		HometabActivity host = (HometabActivity) next(splash, HometabActivity.class);
		final Activity home = host.getCurrentActivity();
		assertTrue(home instanceof Home);
		assertSame(host, home.getParent());
		waitFor("the server's tiles", () -> texts(home.getWindow().getDecorView()).contains("本地新闻"));
	}
}
