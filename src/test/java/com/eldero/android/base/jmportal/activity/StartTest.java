package com.eldero.android.base.jmportal.activity;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import org.junit.Test;

public class StartTest extends AppTestCase {

	@Test
	public void splashGoesOnToTheTabHostShowingHome() throws Exception {
		skipSplash(start(Splash.class, launcherIntent()));
		final Activity home = host.getCurrentActivity();
		assertTrue(home instanceof Home);
		assertSame(host, home.getParent());
		waitFor("the server's tiles", () -> texts(home.getWindow().getDecorView()).contains("本地新闻"));
	}
}
