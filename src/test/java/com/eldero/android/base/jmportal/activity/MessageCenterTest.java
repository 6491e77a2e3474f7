/*
 * Robolectric tests of the message centre on tab 2 of the tab host: its list, its categories, and
 * pushes delivered through JPushInterface. Most tests begin with messageCenter(), which goes from
 * the launcher through Splash to that tab. They then read the list through its adapter, click or
 * long-press rows, or deliver a push, and check the notifications, the rows in the push table and
 * the Intents that were started. The tests share the application, the inherited host and server
 * data, the push service's tags and the static Refresh.loginAgain. @Before and @After reset the
 * tags and loginAgain, so no test leaks them into the next.
 */
package com.eldero.android.base.jmportal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import cn.jpush.android.api.JPushInterface;
import com.eldero.android.tcjy.activity.R;
import com.eldero.model.dao.DatabaseOpenHelper;
import com.eldero.model.entity.PushDetailsEntity;
import com.eldero.model.entity.PushListEntity;
import com.eldero.platform.component.activity.PicBrowseActivity;
import com.eldero.util.Refresh;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import android.app.Instrumentation;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

/** The message centre (tab 2), its categories, and a push arriving and being opened. */
public class MessageCenterTest extends AppTestCase {

	/**
	 * One application object serves the JPush calls, the notification manager lookup and the
	 * database helper in this class.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** A fresh install: the push service's tags start empty. */
	@Before
	public void noTags() {
		// A null alias and an empty tag set give every test empty tags; messageCenter() relies on
		// this to know when Splash has stored the categories.
		JPushInterface.setAliasAndTags(app, null, new HashSet<String>());
	}

	/**
	 * Refresh.loginAgain is static and one test sets it to true; clearing it after each test keeps
	 * the other tests from being sent to Login when they open a notification.
	 */
	@After
	public void loggedIn() {
		Refresh.loginAgain = false;
	}

	// ---------------------------------------------------------------- the message centre

	@Test
	public void theListShowsTheNewestPushesAndTheMoreRowTheOlderOnes() throws Exception {
		// The first page holds 10 pushes and the 加载更多 row brings 4 older ones, giving 14; once the
		// last page has loaded, the footer is removed.
		MessageCenter mc = messageCenter();
		ListView list = list(mc);
		// pushes() keeps only PushListEntity items, so the header and footer rows are not part of
		// the 10.
		assertEquals(10, pushes(list).size());
		assertEquals("政务服务大厅周六正常办公", pushes(list).get(0).getInfoTitle());
		assertTrue(texts(mc.findViewById(R.id.infolist)).contains("2014-05-16"));
		scrollToRow(list, "加载更多").performClick();
		waitFor("the older pushes", () -> pushes(list).size() == 14);
		// Index 11 is the second push of the older page, because indexes 10 to 13 came from the
		// click.
		assertEquals("5001", pushes(list).get(11).getInfoId());
		assertEquals("防汛知识广播", pushes(list).get(13).getInfoTitle());
		assertEquals("no more after the last page", 0, list.getFooterViewsCount());
	}

	@Test
	public void pullingTheListDownReloadsItsFirstPage() throws Exception {
		MessageCenter mc = messageCenter();
		ListView list = list(mc);
		scrollToRow(list, "加载更多").performClick();
		waitFor("the older pushes", () -> pushes(list).size() == 14);
		// The list goes back to its first row and gets a frame before the pull, so the drag starts
		// at the top of the list.
		list.setSelection(0);
		frame();
		pull(list, 600);
		// The refreshing text must show while the reload is running and must be gone once the
		// first page is back.
		assertTrue(texts(list).contains("正在刷新"));
		waitFor("the first page again", () -> pushes(list).size() == 10);
		// The footer returns after the reload, because the first page again has older pushes after
		// it.
		assertEquals(1, list.getFooterViewsCount());
		assertFalse(texts(list).contains("正在刷新"));
	}

	@Test
	public void withNoPushesTheEmptyPictureShows() throws Exception {
		// An empty pushes list on the server makes the first page empty, which should show the
		// empty picture and its text.
		server.data.put("pushes", new ArrayList<Object>());
		MessageCenter mc = messageCenter();
		waitFor("the empty state", () -> mc.findViewById(R.id.collection_back).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, mc.findViewById(R.id.collection_back_text).getVisibility());
		assertEquals(0, pushes(list(mc)).size());
	}

	@Test
	public void anArticleOpensInContentWithThePushListAndItsNotificationGoes() throws Exception {
		MessageCenter mc = messageCenter();
		// The push carries tag 4Android and info id 5012, and deliverMessage must report true
		// here.
		assertTrue(JPushInterface.deliverMessage(app, "4Android", "5012"));
		waitFor("the notification", () -> notification(5012) != null);
		ListView list = list(mc);
		click(list, "政务服务大厅周六正常办公");
		// Opening the row cancels the notification whose id is "5012".hashCode(), which
		// notification() then cannot find.
		assertNull("tapping the message clears its notification", notification(5012));
		Intent i = shadowOf(mc).getNextStartedActivity();
		assertEquals("infoPushContent", i.getStringExtra("from"));
		assertEquals("newsList", i.getStringExtra("from_flag"));
		// The position extra is read under the key exactly as the screen writes it, with value 0
		// for the first row.
		assertEquals(0, i.getIntExtra("positon", -1));
		// The sorts extra lists the three category ids, the same ids that make the 3Android,
		// 4Android and 5Android tags.
		assertEquals("3,4,5", i.getStringExtra("sorts"));
		assertEquals(10, ((List<?>) i.getSerializableExtra("pushInfolist")).size());
		// The same Intent is started in both Content and OfflineContent, and each must load the
		// article into a WebView that page() can read.
		Activity content = start(Content.class, i);
		waitFor("the article", () -> page(content).contains("政务服务大厅周六正常办公。详情请点击查看。"));
		Activity offline = start(OfflineContent.class, i);
		waitFor("the offline reader's article", () -> page(offline).contains("政务服务大厅周六正常办公。详情请点击查看。"));
	}

	@Test
	public void picturesOpenInThePictureBrowser() throws Exception {
		MessageCenter mc = messageCenter();
		click(list(mc), "文化旅游节开幕");
		// next() gives the picture browser that the row started, and its pics extra holds the two
		// picture URLs.
		Activity pics = next(mc, PicBrowseActivity.class);
		assertEquals(2, pics.getIntent().getStringArrayListExtra("pics").size());
		assertTrue(pics.getIntent().getStringArrayListExtra("pics").get(0).startsWith("http://portal.example/jmportal/pic/6a1b9a/"));
		// The counter's id comes from the platform library's R class, not the app's; 1/2 means the
		// first of two pictures.
		assertEquals("1/2", texts(pics.findViewById(com.eldero.platform.android.R.id.pic_toptext)).trim());
	}

	@Test
	public void videoAndAudioOpenInAPlayer() throws Exception {
		MessageCenter mc = messageCenter();
		ListView list = list(mc);
		// The video and audio pushes are on the older page, so the 加载更多 row is clicked first.
		scrollToRow(list, "加载更多").performClick();
		waitFor("the older pushes", () -> pushes(list).size() == 14);
		click(list, "市民文明公约宣传片");
		Intent video = shadowOf(mc).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("video/*", video.getType());
		assertEquals("http://portal.example/jmportal/media/5013.mp4", video.getDataString());
		click(list, "防汛知识广播");
		Intent audio = shadowOf(mc).getNextStartedActivity();
		assertEquals("audio/*", audio.getType());
		assertEquals("http://portal.example/jmportal/media/5014.mp3", audio.getDataString());
	}

	@Test
	public void aLongPressAsksAndDeletesTheMessageWithoutOpeningIt() throws Exception {
		MessageCenter mc = messageCenter();
		JPushInterface.deliverMessage(app, "4Android", "5012");
		waitFor("the stored push", () -> stored("5012") == 1);
		ListView list = list(mc);
		longPress(scrollToRow(list, "政务服务大厅周六正常办公"));
		// A long press must start no activity; it only shows the delete dialog.
		assertNull("a long press opens nothing", shadowOf(mc).getNextStartedActivity());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The message is the dele_message string, then the title, then "?".
		assertEquals(mc.getString(R.string.dele_message) + "政务服务大厅周六正常办公?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		frame();
		// Deleting the newest push leaves 9, with the next newest now first, and removes its row
		// from the push table.
		assertEquals(9, pushes(list).size());
		assertEquals("文化旅游节开幕", pushes(list).get(0).getInfoTitle());
		assertEquals(0, stored("5012"));
	}

	// ---------------------------------------------------------------- the categories

	@Test
	public void turningACategoryOffSetsTheTagsAndLeavesItsMessagesOut() throws Exception {
		MessageCenter mc = messageCenter();
		mc.findViewById(R.id.changelanmu).performClick();
		// Pausing the host stands for it going under the select screen; the resume further down
		// makes the message centre load again.
		new Instrumentation().callActivityOnPause(host); // under the new screen
		final Activity select = next(mc, MessageCenterSelect.class);
		ListView sorts = (ListView) select.findViewById(R.id.infolist);
		waitFor("the categories", () -> texts(sorts).contains("便民提醒"));
		// texts() ends each text with a newline, so the three category names come out in order.
		assertEquals("要闻\n通知公告\n便民提醒\n", texts(sorts));
		assertEquals("a public category cannot be turned off", View.GONE,
				switchOf(sorts, "要闻").getVisibility());
		switchOf(sorts, "通知公告").performClick();
		select.findViewById(R.id.back).performClick();
		assertTrue(select.isFinishing());
		// With 通知公告 turned off, only its tag 4Android leaves the set.
		assertEquals(new HashSet<String>(Arrays.asList("3Android", "5Android")), JPushInterface.getTags());
		new Instrumentation().callActivityOnResume(host); // shown again
		ListView list = list(mc);
		// The reloaded page drops 5002, 5007 and 5012, so 5011 becomes first and the page still
		// fills 10 rows.
		waitFor("the list without 通知公告", () -> pushes(list).size() == 10 && "5011".equals(pushes(list).get(0).getInfoId()));
		for (PushListEntity p : pushes(list)) assertFalse(Arrays.asList("5002", "5007", "5012").contains(p.getInfoId()));
	}

	// ---------------------------------------------------------------- a push arriving

	@Test
	public void aPushIsFetchedStoredAndShownAndOpensTheArticle() throws Exception {
		MessageCenter mc = messageCenter();
		ListView list = list(mc);
		scrollToRow(list, "加载更多").performClick();
		waitFor("the older pushes", () -> pushes(list).size() == 14);
		assertTrue(JPushInterface.deliverMessage(app, "4Android", "5002"));
		waitFor("the notification", () -> notification(5002) != null);
		Notification n = notification(5002);
		assertEquals("端午节放假安排", shadowOf(n).getContentTitle());
		assertEquals(1, stored("5002"));
		waitFor("the message centre reloads", () -> pushes(list).size() == 10);
		// Clearing the recorded starts makes the next started activity the one launched by the
		// notification's PendingIntent.
		shadowOf(app).clearNextStartedActivities();
		n.contentIntent.send();
		frame();
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(Content.class.getName(), i.getComponent().getClassName());
		assertEquals("infoPushContent", i.getStringExtra("from"));
		// The article's classification "4" matches the 4Android tag the push carried.
		assertEquals("4", ((PushDetailsEntity) i.getSerializableExtra("resEntity")).getClassficationId());
		// Opening the notification sets is_readed to "true" on the stored row.
		assertEquals("true", column("5002", "is_readed"));
		Activity content = start(Content.class, i);
		waitFor("the article", () -> page(content).contains("端午节放假安排。详情请点击查看。"));
		Activity offline = start(OfflineContent.class, i);
		waitFor("the offline reader's article", () -> page(offline).contains("端午节放假安排。详情请点击查看。"));
	}

	@Test
	public void aPushForACategoryTurnedOffShowsNothing() throws Exception {
		MessageCenter mc = messageCenter();
		mc.findViewById(R.id.changelanmu).performClick();
		Activity select = next(mc, MessageCenterSelect.class);
		ListView sorts = (ListView) select.findViewById(R.id.infolist);
		waitFor("the categories", () -> texts(sorts).contains("便民提醒"));
		switchOf(sorts, "通知公告").performClick();
		// A null tag sends the push to everyone, yet 5012 belongs to the category turned off just
		// before, so it must leave nothing.
		assertTrue("sent to everyone", JPushInterface.deliverMessage(app, null, "5012"));
		JPushInterface.deliverMessage(app, null, "5011");
		// A missing notification cannot be waited for, so the checks on 5012 run only once the
		// other push's notification has shown.
		waitFor("the other push", () -> notification(5011) != null);
		assertNull(notification(5012));
		assertEquals(0, stored("5012"));
	}

	@Test
	public void aPicturePushOpensTheAppAndThePictureBrowser() throws Exception {
		messageCenter();
		JPushInterface.deliverMessage(app, "3Android", "5011");
		waitFor("the notification", () -> notification(5011) != null);
		shadowOf(app).clearNextStartedActivities();
		notification(5011).contentIntent.send();
		frame();
		Intent pics = shadowOf(app).getNextStartedActivity(); // the last one started
		assertEquals(PicBrowseActivity.class.getName(), pics.getComponent().getClassName());
		assertEquals(2, pics.getStringArrayListExtra("pics").size());
		// The tab host was started as well, and it is read as the following recorded start.
		assertEquals("under it", HometabActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void whenTheUserMustLogInAgainThePushOpensAfterTheLogin() throws Exception {
		messageCenter();
		JPushInterface.deliverMessage(app, "3Android", "5009");
		waitFor("the notification", () -> notification(5009) != null);
		// The flag is set after the notification exists and before it is opened, so only the
		// opening goes through Login.
		Refresh.loginAgain = true;
		shadowOf(app).clearNextStartedActivities();
		notification(5009).contentIntent.send();
		frame();
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(Login.class.getName(), i.getComponent().getClassName());
		// The from extra "push" is what leads Login to open push 5009 in Content once the login
		// succeeds.
		assertEquals("push", i.getStringExtra("from"));
		Login login = start(Login.class, i);
		((android.widget.EditText) login.findViewById(R.id.userName_et)).setText("test");
		((android.widget.EditText) login.findViewById(R.id.pwd_et)).setText("123456");
		// login() is called directly with a null view, after the two fields have been filled in.
		login.login(null);
		waitFor("the login", login::isFinishing);
		Intent content = shadowOf(login).getNextStartedActivity();
		assertEquals(Content.class.getName(), content.getComponent().getClassName());
		assertEquals("5009", ((PushDetailsEntity) content.getSerializableExtra("resEntity")).getInfoId());
	}

	// ---------------------------------------------------------------- helpers

	/** From the launcher to the tab host's message centre, once Splash has stored the categories. */
	private MessageCenter messageCenter() throws Exception {
		// Splash is started from the launcher Intent, and the test waits until the tags are
		// non-empty before skipping it.
		Splash splash = start(Splash.class, launcherIntent());
		waitFor("the push categories", () -> !JPushInterface.getTags().isEmpty());
		skipSplash(splash);
		host.getTabHost().setCurrentTab(2);
		MessageCenter mc = (MessageCenter) host.getCurrentActivity();
		// Hiding content_proRelLayout marks the first load as done; the frame after it lays out
		// the rows.
		waitFor("the pushes", () -> mc.findViewById(R.id.content_proRelLayout).getVisibility() == View.GONE);
		frame(); // the rows
		return mc;
	}

	/** The pages a screen's web views were given. */
	private static String page(Activity a) {
		// Walks the window's view tree depth first and joins the data of each WebView's last
		// loadDataWithBaseURL call; a WebView that got no data adds nothing.
		StringBuilder b = new StringBuilder();
		pages(a.getWindow().getDecorView(), b);
		return b.toString();
	}

	private static void pages(View v, StringBuilder b) {
		if (v instanceof WebView) {
			ShadowWebView.LoadDataWithBaseURL d = shadowOf((WebView) v).getLastLoadDataWithBaseURL();
			if (d != null) b.append(d.data);
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) pages(((ViewGroup) v).getChildAt(i), b);
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.infolist);
	}

	/**
	 * Goes through getItemAtPosition over the whole adapter, so header and footer rows that are
	 * not PushListEntity are skipped.
	 */
	private static List<PushListEntity> pushes(ListView list) {
		List<PushListEntity> out = new ArrayList<PushListEntity>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getItemAtPosition(i) instanceof PushListEntity) out.add((PushListEntity) list.getItemAtPosition(i));
		return out;
	}

	private static void click(ListView list, String text) {
		// scrollToRow brings the row on screen first, since getPositionForView needs a row that is
		// attached.
		View row = scrollToRow(list, text);
		int p = list.getPositionForView(row);
		list.performItemClick(row, p, list.getItemIdAtPosition(p));
		frame();
	}

	private static View switchOf(ListView list, String name) {
		// Finds the row's reslist_item_dingyue switch; the public category hides it with GONE.
		return scrollToRow(list, name).findViewById(R.id.reslist_item_dingyue);
	}

	private Notification notification(int infoId) {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notifications are looked up by the hashCode of the info id's decimal string; null means
		// none is showing.
		return shadowOf(nm).getNotification(String.valueOf(infoId).hashCode());
	}

	private int stored(String infoId) {
		// Counts the push table rows for one info id; the tests expect 0 or 1.
		Cursor c = DatabaseOpenHelper.getInstance(app).query("select * from push where info_id = ?", new String[] { infoId });
		try {
			return c.getCount();
		} finally {
			c.close();
		}
	}

	private String column(String infoId, String column) {
		// The column name is joined into the SQL because bound parameters only stand for values;
		// this returns null when no row matches.
		Cursor c = DatabaseOpenHelper.getInstance(app).query("select " + column + " from push where info_id = ?", new String[] { infoId });
		try {
			return c.moveToNext() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}
}
