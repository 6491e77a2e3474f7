package com.eldero.android.base.jmportal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;
import cn.jpush.android.api.JPushInterface;
import com.eldero.android.tcjy.activity.R;
import com.eldero.platform.utils.HttpUtil;
import com.eldero.util.OffLineConstants;
import com.eldero.util.network.GetRequestUrl;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The start-up jobs that Splash and the application run against the portal. */
public class SplashTest extends AppTestCase {

	private static final String[] TITLES = { "欢迎使用城市微门户", "资讯服务，一手掌握", "订阅你关心的栏目" };
	private static final int[] COLORS = { 0x2e7d32, 0x1565c0, 0xef6c00 };

	private final File dir = new File(OffLineConstants.SYSTEM_SPLASHPATH);

	/** A fresh install: no guide pictures on the card, no push tags set. */
	@Before
	public void freshInstall() {
		File[] old = dir.listFiles();
		for (int i = 0; old != null && i < old.length; i++) old[i].delete();
		JPushInterface.setAliasAndTags(RuntimeEnvironment.getApplication(), null, new HashSet<String>());
	}

	private Splash launch() {
		return start(Splash.class, launcherIntent());
	}

	@Test
	public void startUpStoresTheSiteStateTagsThePushCategoriesAndCountsTheVisit() throws Exception {
		final File sites = new File(OffLineConstants.SYSTEM_SPLASHJSONPATH, "json.txt");
		sites.delete();
		Splash splash = launch();
		final SharedPreferences state = splash.getSharedPreferences("Weimenhui", 0);
		// the site list is saved (again on each site-state check) for the subscriptions screen
		waitFor("the site state", () -> state.contains("sitename") && read(sites).contains("文化旅游网") && !JPushInterface.getTags().isEmpty()
				&& state.getInt("count", 0) == 3);
		assertEquals("城市微门户", state.getString("sitename", ""));
		assertEquals("城市发布", state.getString("weiboname", ""));
		assertEquals(2, state.getInt("weibotype", 0));
		assertEquals("1", state.getString("jsearch", ""));
		assertEquals("1", state.getString("newVoice", ""));
		assertEquals(new HashSet<String>(Arrays.asList("3Android", "4Android", "5Android")), JPushInterface.getTags());
		// the window got the focus: the visit reached the server (each ask below counts one too)
		final String count = GetRequestUrl.getInstance().getUrlrecord();
		final int[] asked = { 0 };
		waitFor("the visit", () -> Integer.parseInt(HttpUtil.getRequest(count).replaceAll("\\D", "")) > ++asked[0]);
	}

	@Test
	public void splashShowsTheDownloadedGuidePicturesWithTheirTitles() throws Exception {
		Splash splash = launch();
		waitFor("the guide pictures", () -> splash.getSharedPreferences("Weimenhui", 0).getInt("count", 0) == 3);
		assertEquals(3, dir.list().length);
		assertShowsAGuidePicture(splash);
	}

	@Test
	public void aNewGuideVersionReplacesThePicturesOnCard() throws Exception {
		// an install that holds the pictures of version 2
		dir.mkdirs();
		for (int i = 0; i < 3; i++) {
			FileOutputStream out = new FileOutputStream(new File(dir, "splash" + i + ".jpg"));
			Bitmap.createBitmap(new int[320 * 480], 320, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
		RuntimeEnvironment.getApplication().getSharedPreferences("Weimenhui", 0).edit().putInt("num", 2).putInt("count", 3).commit();
		Splash splash = launch();
		// the new ones are saved beside the old, which go once the download is done
		waitFor("the new guide pictures", () -> splash.getSharedPreferences("Weimenhui", 0).getInt("count", 0) == 6
				&& Arrays.asList("splash3.jpg", "splash4.jpg", "splash5.jpg").equals(sorted(dir.list())));
		assertShowsAGuidePicture(splash);
	}

	private static String read(File f) {
		try {
			return new String(Files.readAllBytes(f.toPath()), "UTF-8");
		} catch (IOException e) {
			return "";
		}
	}

	private static java.util.List<String> sorted(String[] names) {
		Arrays.sort(names);
		return Arrays.asList(names);
	}

	/** Once the download is taken in, the pictures shown (one each 6 s) are the downloaded ones, captioned with their titles. */
	private static void assertShowsAGuidePicture(Splash splash) {
		final TextView caption = (TextView) splash.findViewById(R.id.news_title);
		waitFor("a guide picture", () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
			return Arrays.asList(TITLES).contains(caption.getText().toString());
		});
		String title = caption.getText().toString();
		int k = Arrays.asList(TITLES).indexOf(title);
		BitmapDrawable shown = (BitmapDrawable) ((ImageView) splash.findViewById(R.id.splash_bgimg)).getDrawable();
		assertTrue("no picture with " + title, shown != null);
		assertEquals(COLORS[k], shown.getBitmap().getPixel(10, 10) & 0xffffff);
	}
}
