/*
 * Checks that start-up reaches Home inside the tab host, both from Splash on a clean install and
 * from a version-1 database. A version-1 database must be upgraded without stopping the start.
 */
package com.eldero.android.base.jmportal.activity;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestCase {

	@Test
	public void splashGoesOnToTheTabHostShowingHome() throws Exception {
		skipSplash(start(Splash.class, launcherIntent()));
		final Activity home = host.getCurrentActivity();
		assertTrue(home instanceof Home);
		assertSame(host, home.getParent());
		waitFor("the server's tiles", () -> texts(home.getWindow().getDecorView()).contains("本地新闻"));
	}

	@Test
	public void anUpdateFromAVersionOneInstallStillReachesHome() throws Exception {
		// the tables a version-1 install left that the upgrade drops or alters
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(RuntimeEnvironment.getApplication().getDatabasePath("weimenhu.db"), null);
		for (String table : new String[] { "INFO", "RESOURCE", "CHANNELRES", "CHANNEL", "COLLECTION" })
			old.execSQL("CREATE TABLE " + table + "(ID TEXT)");
		// Setting the database version to 1 makes the app's first open of weimenhu.db run its
		// upgrade from version 1.
		old.setVersion(1);
		old.close();
		// The test passes only if startHome reaches Home after that upgrade.
		startHome();
	}
}
