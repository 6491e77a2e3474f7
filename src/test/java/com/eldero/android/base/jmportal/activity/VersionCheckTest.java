/*
 * Drives the app's update check from two places: Home and the About screen. When the portal
 * reports version 3.5.4, Home offers an update, downloads it, and the test checks the saved
 * package and its progress notification. Without that change, the About screen's check answers
 * only with a "latest version" toast.
 */
package com.eldero.android.base.jmportal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.FrameLayout;
import com.eldero.android.tcjy.activity.R;
import com.eldero.util.OffLineConstants;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipFile;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class VersionCheckTest extends HomeJobsTestCase {

	@Test
	public void homeOffersTheNewVersionAndDownloadsItWithItsProgressNotification() throws Exception {
		// Set before startHome, so the check Home makes as it starts already sees the newer
		// version 3.5.4.
		this.<java.util.Map<String, Object>>portalData("site").put("latestVersion", "3.5.4");
		Home home = startHome();
		waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("版本更新提示", shadowOf(offer).getTitle());
		assertEquals("1. 新增离线阅读；2. 修正已知问题。", shadowOf(offer).getMessage());

		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The install dialog replaces the offer, so the wait ends as soon as the latest dialog is
		// a different object from the offer.
		waitFor("the install dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != offer);
		assertEquals("安装信息", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		File apk = new File(OffLineConstants.VERSION_UPDATEPATH, "tcjy.apk");
		// The saved tcjy.apk is opened as a zip and its version.txt entry read as UTF-8. It must
		// carry version 3.5.4 and the path /pack/android.apk.
		try (ZipFile zip = new ZipFile(apk)) {
			String text = new String(zip.getInputStream(zip.getEntry("version.txt")).readAllBytes(), "UTF-8");
			assertTrue(text, text.contains("version=3.5.4") && text.contains("path=/pack/android.apk"));
		}
		NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		// The progress notification has id 1. Its content view is applied to a throwaway
		// FrameLayout so its text can be read, and after the download it must show 100%.
		Notification n = shadowOf(nm).getNotification(1);
		assertNotNull(n);
		String shown = texts(n.contentView.apply(home, new FrameLayout(home)));
		assertTrue(shown, shown.contains("已下载：100%"));
	}

	@Test
	public void aboutUsSaysTheVersionIsTheLatest() throws Exception {
		startHome();
		Activity setting = tab(4);
		setting.findViewById(R.id.r_banbenhao).performClick();
		Activity about = next(setting, AboutUs.class);
		about.findViewById(R.id.checkvison).performClick();
		waitFor("the toast", () -> "你使用的是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		// The About check answers through the toast alone; no update dialog may appear.
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}
}
