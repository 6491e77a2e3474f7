/*
 * Exercises the revelation screens reached from Home's 随手拍 tile, against records kept in the
 * portal's "brokes" list, which portalRecords reads and changes. revelations() starts Home and
 * opens RevelationInfolist, whose rows come back through rows() and list(). Posts go through the
 * Revelation form, where a submit ends in a confirmation dialog and a new record. Reading goes
 * through RevelationContent's pager of WebViews, read back by page() and html(). Robolectric does
 * not deliver activity results on its own, so the tests hand each one to the list with
 * receiveResult.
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
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import cn.sharesdk.onekeyshare.OnekeyShare;
import com.eldero.android.tcjy.activity.R;
import com.eldero.model.entity.RevelationListEntity;
import com.eldero.util.FileUtils;
import com.eldero.util.OffLineConstants;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Revelations (爆料), from Home's 随手拍 tile: categories, lists, "mine", posting, deleting, reading. */
public class RevelationTest extends AppTestCase {

	/**
	 * openWhichList is static, so resetting it after each test keeps one test's choice of list
	 * from carrying into the next.
	 */
	@After
	public void publicList() {
		RevelationInfolist.openWhichList = false;
	}

	// ---------------------------------------------------------------- the lists

	@Test
	public void aCategoryListsItsPublishedRevelationsPageByPage() throws Exception {
		// Fourteen older audited posts make 民生热点 long enough for a second page.
		olderHotspots();
		RevelationInfolist r = revelations();
		RadioGroup tabs = (RadioGroup) r.findViewById(R.id.radioGroup);
		assertEquals("随手拍", text(r, R.id.title));
		assertTrue(texts(tabs).contains("突发事件\n民生热点"));
		assertEquals(1, rows(r).size());
		// A frame lays out the rows so that their text can be read.
		frame();
		String shown = texts(list(r));
		assertTrue(shown, shown.contains("中山路一处水管爆裂，路面积水。\n"));
		assertTrue(shown.contains("2014-05-18"));
		assertTrue(shown.contains("中山路与长江路交叉口"));
		assertFalse("no audit marks on a category's list", shown.contains("已审核"));

		category(r, "民生热点").performClick();
		// Rows come newest first: id 19 leads and id 18 follows, ahead of the fourteen older
		// posts.
		waitFor("the second category", () -> rows(r).size() > 1 && rows(r).get(0).getId() == 19);
		int first = rows(r).size();
		// The first page may hold either 10 or 15 rows.
		assertTrue(first == 10 || first == 15);
		assertEquals(18, rows(r).get(1).getId());
		scrollToRow(list(r), "更多").performClick();
		// The category's own two posts plus the fourteen added make 16. Once the last page is in,
		// the footer is removed.
		waitFor("the next page", () -> rows(r).size() == 16);
		assertEquals("no more after the last page", 0, list(r).getFooterViewsCount());
	}

	// ---------------------------------------------------------------- posting

	@Test
	public void aPictureRevelationIsPostedAndShowsInMineNotInItsCategory() throws Exception {
		RevelationInfolist r = revelations();
		r.findViewById(R.id.revelation_up_img).performClick();
		// The image entry opens a popup window, which is read back from the application's shadow.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		assertEquals("在相册中选择", text(pop.getContentView(), R.id.open_location));
		pop.getContentView().findViewById(R.id.open_location).performClick();
		// Choosing the album starts a content pick for an image. The test answers it with a
		// generated PNG, and the list then opens the post form.
		Intent pick = shadowOf(r).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		File picture = picture();
		shadowOf(r).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Revelation form = (Revelation) next(r, Revelation.class);
		assertEquals("随手拍", text(form, R.id.title));
		assertEquals(View.VISIBLE, form.findViewById(R.id.img).getVisibility());
		assertNotNull(((android.widget.ImageView) form.findViewById(R.id.img)).getDrawable());

		((EditText) form.findViewById(R.id.revelation_text)).setText("人民路井盖丢失");
		// Tapping the location icon fills in the address shown.
		form.findViewById(R.id.location_img).performClick();
		assertEquals("江苏省南京市玄武区中山路", text(form, R.id.location_name));
		form.findViewById(R.id.submit).performClick();
		AlertDialog done = waitForDialog("您的数据已经成功提交审核");
		// The new record is the last one in brokes, stored unaudited ("0") in group 1 with the
		// uploaded picture's path.
		Map<String, Object> posted = portalRecords("brokes").get(portalRecords("brokes").size() - 1);
		assertEquals("人民路井盖丢失", posted.get("content"));
		assertEquals("江苏省南京市玄武区中山路", posted.get("address"));
		assertEquals("1", String.valueOf(posted.get("group")));
		assertEquals("0", posted.get("audit"));
		assertTrue(String.valueOf(posted.get("picpath")).startsWith("http://203.0.113.10/plugins/broke/files/"));
		// Confirming the dialog finishes the form.
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		frame();
		assertTrue(form.isFinishing());

		// In mine the bottom bar is hidden and the new post leads, marked 未审核 and carrying the
		// uploaded picture path.
		mine(r);
		assertEquals("我的微媒", text(r, R.id.title));
		assertEquals(View.GONE, r.findViewById(R.id.revelation_bottom).getVisibility());
		assertEquals("人民路井盖丢失", rows(r).get(0).getContent());
		String shown = texts(list(r));
		assertTrue(shown, shown.contains("人民路井盖丢失\n"));
		assertTrue(shown.contains("未审核"));
		assertEquals(posted.get("picpath"), rows(r).get(0).getPicpath());
		ListView l = list(r);
		View mineRow = scrollToRow(l, "人民路井盖丢失");
		// Opening the row starts RevelationContent, whose first page's HTML carries the text, the
		// picture as an img tag and the address.
		l.performItemClick(mineRow, l.getPositionForView(mineRow), 0);
		RevelationContent c = (RevelationContent) next(r, RevelationContent.class);
		ViewPager pager = (ViewPager) c.findViewById(R.id.viewpager);
		waitFor("the post's page", () -> page(pager, 0) != null && html(page(pager, 0)).contains("人民路井盖丢失"));
		assertTrue(html(page(pager, 0)).contains("src=\"" + posted.get("picpath") + "\""));
		assertTrue(html(page(pager, 0)).contains("江苏省南京市玄武区中山路"));
		// Back with a null event sets the content screen's result. The list is then given that
		// code and data against the intent it started with, and it keeps its one row.
		c.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		shadowOf(r).receiveResult(shadowOf(r).getNextStartedActivityForResult().intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		assertEquals(1, rows(r).size());

		// Giving record 17 a recording before going back means the category reload brings a row
		// with audio.
		find(17).put("audiopath", "http://portal.example/jmportal/broke17.amr");
		// In mine, the back button returns to the categories instead of closing the list.
		r.findViewById(R.id.back).performClick();
		assertFalse("back returns to the categories", r.isFinishing());
		assertEquals("随手拍", text(r, R.id.title));
		waitFor("the category again", () -> rows(r).size() == 1 && rows(r).get(0).getId() == 17);
		View row = scrollToRow(l, "中山路一处水管爆裂，路面积水。");
		l.performItemClick(row, l.getPositionForView(row), 0);
		ViewPager withAudio = (ViewPager) next(r, RevelationContent.class).findViewById(R.id.viewpager);
		// The page is ready once its text view is shown under the picture and recording; a further
		// frame lays it out so it has height.
		waitFor("its picture, recording and text", () -> page(withAudio, 0) != null && page(withAudio, 0).findViewById(R.id.content_text).isShown());
		frame();
		assertTrue("the text below the picture is seen", page(withAudio, 0).findViewById(R.id.content_text).getHeight() > 0);
	}

	@Test
	public void aTextPostCountsItsCharactersTakesAPictureAndAnEmptyOneIsRefused() throws Exception {
		RevelationInfolist r = revelations();
		int before = portalRecords("brokes").size();
		// The text entry opens the form with the picture button shown and the audio button
		// invisible.
		r.findViewById(R.id.revelation_up_text).performClick();
		Revelation form = (Revelation) next(r, Revelation.class);
		assertEquals(View.VISIBLE, form.findViewById(R.id.img_up).getVisibility());
		assertEquals(View.INVISIBLE, form.findViewById(R.id.audio_up).getVisibility());
		// An empty submit is refused by toast and adds no record; the frame lets any posted work
		// run before the count is taken.
		form.findViewById(R.id.submit).performClick();
		assertEquals("没有任何爆料内容", ShadowToast.getTextOfLatestToast());
		frame();
		assertEquals(before, portalRecords("brokes").size());

		((EditText) form.findViewById(R.id.revelation_text)).setText("公园长椅损坏");
		// With six characters typed, the counter reads 134.
		assertEquals("134", text(form, R.id.text_num));
		// The form's own picture button offers the album, so the result goes to the form, not to
		// the list.
		form.findViewById(R.id.img_up).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("打开相册", text(pop.getContentView(), R.id.btn1));
		pop.getContentView().findViewById(R.id.btn1).performClick();
		Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals("image/*", pick.getType());
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
		assertEquals(View.VISIBLE, form.findViewById(R.id.img).getVisibility());
		form.findViewById(R.id.submit).performClick();
		waitForDialog("您的数据已经成功提交审核");
		assertEquals(before + 1, portalRecords("brokes").size());
		// The new record sits at index before, the list's old size. With no location tapped its
		// address is empty, and its picture path keeps the PNG extension.
		Map<String, Object> posted = portalRecords("brokes").get(before);
		assertEquals("公园长椅损坏", posted.get("content"));
		assertEquals("", posted.get("address"));
		assertTrue(String.valueOf(posted.get("picpath")).endsWith(".png"));
	}

	@Test
	public void theUploadEntriesOpenTheirPickers() throws Exception {
		RevelationInfolist r = revelations();
		// The camera entry of the image popup starts ACTION_IMAGE_CAPTURE.
		r.findViewById(R.id.revelation_up_img).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.open_system).performClick();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(r).getNextStartedActivityForResult().intent.getAction());

		r.findViewById(R.id.revelation_up_video).performClick();
		pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("在视频库中选择", text(pop.getContentView(), R.id.open_location));
		pop.getContentView().findViewById(R.id.open_location).performClick();
		Intent chooser = shadowOf(r).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("video/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		pop.getContentView().findViewById(R.id.open_system).performClick();
		Intent video = shadowOf(r).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, video.getAction());
		assertEquals(45000, video.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));

		// The audio popup hides its location entry. With no recorder package installed, the record
		// entry only shows a toast; after installRecorder it starts the system sound recorder for
		// audio/amr.
		r.findViewById(R.id.revelation_up_audio).performClick();
		pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals(View.GONE, pop.getContentView().findViewById(R.id.location).getVisibility());
		pop.getContentView().findViewById(R.id.open_system).performClick();
		assertEquals("未检测到录音设备", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(r).getNextStartedActivityForResult());
		installRecorder(r);
		pop.getContentView().findViewById(R.id.open_system).performClick();
		Intent record = shadowOf(r).getNextStartedActivityForResult().intent;
		assertEquals("com.android.soundrecorder.SoundRecorder", record.getComponent().getClassName());
		assertEquals("audio/amr", record.getType());
	}

	@Test
	public void aRecordingIsPostedAsTheRevelationsAudio() throws Exception {
		RevelationInfolist r = revelations();
		// The recorder must be installed first, or the record entry starts nothing.
		installRecorder(r);
		r.findViewById(R.id.revelation_up_audio).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.open_system).performClick();
		Intent record = shadowOf(r).getNextStartedActivityForResult().intent;
		// A small file beginning with the AMR header is returned as the recording.
		File audio = new File(r.getCacheDir(), "rec.amr");
		FileOutputStream out = new FileOutputStream(audio);
		out.write("#!AMR\n".getBytes("UTF-8"));
		out.close();
		shadowOf(r).receiveResult(record, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(audio)));
		Revelation form = (Revelation) next(r, Revelation.class);
		// The form opens with its upload view shown.
		assertEquals(View.VISIBLE, form.findViewById(R.id.upfile).getVisibility());
		form.findViewById(R.id.submit).performClick();
		waitForDialog("您的数据已经成功提交审核");
		Map<String, Object> posted = portalRecords("brokes").get(portalRecords("brokes").size() - 1);
		assertTrue(String.valueOf(posted.get("audiopath")).endsWith(".amr"));
		// An audio post carries no picture path.
		assertNull(posted.get("picpath"));
		mine(r);
		assertEquals(posted.get("audiopath"), rows(r).get(0).getAudiopath());
		// Its row in mine, found by the 未审核 mark, shows the audio icon.
		View row = scrollToRow(list(r), "未审核");
		assertEquals(View.VISIBLE, row.findViewById(R.id.item_audio).getVisibility());
	}

	// ---------------------------------------------------------------- mine and deleting

	@Test
	public void myRevelationIsDeletedAfterTheConfirm() throws Exception {
		// A record with this device's UUID and audit "0" appears in mine and may be deleted.
		portalRecords("brokes").add(broke(50, 1, "楼道灯坏了", "2014-05-21 10:00:00", "0", OffLineConstants.UUID));
		RevelationInfolist r = revelations();
		mine(r);
		assertEquals(1, rows(r).size());
		// A long press asks before deleting and opens nothing.
		longPress(scrollToRow(list(r), "楼道灯坏了"));
		assertNull("the long press opens no article", shadowOf(r).getNextStartedActivity());
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("删除此条信息？", shadowOf(ask).getMessage().toString());
		// The negative button cancels, and the record stays in the portal data.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		frame();
		assertNotNull("取消 keeps it", find(50));
		longPress(scrollToRow(list(r), "楼道灯坏了"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming empties the list, shows 删除成功 and removes id 50.
		waitFor("the delete", () -> rows(r).isEmpty());
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertNull(find(50));
	}

	@Test
	public void anAuditedRevelationIsNotDeleted() throws Exception {
		// An audited ("1") record of this device shows 已审核 in mine.
		portalRecords("brokes").add(broke(51, 2, "河道有垃圾漂浮", "2014-05-21 10:00:00", "1", OffLineConstants.UUID));
		RevelationInfolist r = revelations();
		mine(r);
		assertTrue(texts(list(r)).contains("已审核"));
		longPress(scrollToRow(list(r), "河道有垃圾漂浮"));
		// The delete is refused with a message, and closing that message leaves both the row and
		// the record.
		AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("已审核信息不能被删除", shadowOf(refused).getMessage().toString());
		refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		frame();
		assertEquals(1, rows(r).size());
		assertNotNull(find(51));
	}

	@Test
	public void leavingMineByTheBackKeyTheNextVisitShowsTheCategories() throws Exception {
		RevelationInfolist r = revelations();
		mine(r);
		// The back key in mine finishes the list, whereas the back button in the posting test
		// returned to the categories.
		r.onBackPressed();
		assertTrue(r.isFinishing());
		// Reopening from the same Home shows the category list again, with no audit marks.
		RevelationInfolist again = tile();
		assertFalse("no audit marks", texts(list(again)).contains("已审核"));
		again.findViewById(R.id.back).performClick();
		assertTrue("back leaves", again.isFinishing());
	}

	// ---------------------------------------------------------------- reading

	@Test
	public void aRevelationIsReadPageByPageAndShared() throws Exception {
		olderHotspots();
		// Id 107 is the older post with k = 7, and it is given a recording before the list loads.
		find(107).put("audiopath", "http://portal.example/jmportal/broke17.amr");
		RevelationInfolist r = revelations();
		category(r, "民生热点").performClick();
		waitFor("the second category", () -> rows(r).size() > 1 && rows(r).get(0).getId() == 19);
		ListView l = list(r);
		View row = scrollToRow(l, "2路公交市民中心站台顶棚破损。");
		l.performItemClick(row, l.getPositionForView(row), 0);
		RevelationContent c = (RevelationContent) next(r, RevelationContent.class);
		ViewPager pager = (ViewPager) c.findViewById(R.id.viewpager);
		waitFor("the first page", () -> page(pager, 0) != null && html(page(pager, 0)).contains("2路公交市民中心站台顶棚破损。"));
		String first = html(page(pager, 0));
		assertTrue(first.contains("市民中心公交站"));
		assertTrue(first.contains("2014-05-20"));
		assertTrue(first.contains("<img style='width:100%' src=\"http://portal.example/jmportal/pic/6d4c41/broke19.jpg\"/>"));
		// The post's article is also written to the path FileUtils.getArticle gives for group 2
		// and id 19.
		assertTrue("kept where the reader looks for it", new File(FileUtils.getArticle(2, "19")).isFile());

		pager.setCurrentItem(1);
		// The pager's second page is the list's next post, with its reply in the HTML.
		waitFor("the second page", () -> page(pager, 1) != null && html(page(pager, 1)).contains("幸福小区东门路灯一周没亮了。"));
		assertTrue(html(page(pager, 1)).contains("回复内容</font></div><div align='left' style='font-size: 14px; padding-right: 10px; padding-left: 10px;line-height: 15px;margin-top:2px'>已转交属地街道处理。</div>"));

		// Sharing from that page hands OnekeyShare that post's link and text.
		c.findViewById(R.id.content_share).performClick();
		OnekeyShare share = OnekeyShare.getLastShare();
		assertNotNull(share);
		assertEquals("http://portal.example/jmportal/client/155_18_3_0", share.get("titleUrl"));
		assertEquals("幸福小区东门路灯一周没亮了。", share.get("text"));

		// loaded is the pager's count while only the list's first page is in.
		int loaded = pager.getAdapter().getCount();
		pager.setCurrentItem(2); // a quick swipe on: the page it builds is gone before its messages come
		pager.setCurrentItem(loaded - 1, false);
		// Reaching the last item loads the list's next page, and the pager grows to all 16.
		waitFor("the next page of the list at the last item", () -> pager.getAdapter().getCount() == 16);
		c.findViewById(R.id.content_back).performClick();
		assertTrue(c.isFinishing());
		// The back button finishes with result code 33. Given to the list with the result intent,
		// it brings the list to 16 rows.
		assertEquals(33, shadowOf(c).getResultCode());
		shadowOf(r).receiveResult(shadowOf(r).getNextStartedActivityForResult().intent, 33, shadowOf(c).getResultIntent());
		assertEquals("the list takes them back", 16, rows(r).size());
	}

	// ---------------------------------------------------------------- helpers

	private Activity home;

	/** From the launcher to Home, and its 随手拍 tile, once the first category's list shows. */
	private RevelationInfolist revelations() throws Exception {
		// Home is kept in the field so that tile() can reopen the tile later.
		home = startHome();
		return tile();
	}

	/** Home's 随手拍 tile (interactive, type 6), turning Home's pages until it shows. */
	private RevelationInfolist tile() throws Exception {
		tapTile(home, "随手拍");
		RevelationInfolist r = (RevelationInfolist) next(home, RevelationInfolist.class);
		// The list is ready once the first category has rows. Any start-for-result intents it
		// recorded are then drained, so later reads see only the ones the test triggers.
		waitFor("the first category's list", () -> rows(r).size() > 0);
		while (shadowOf(r).getNextStartedActivityForResult() != null) continue;
		return r;
	}

	private static void installRecorder(Activity a) {
		PackageInfo recorder = new PackageInfo();
		// Registers a package under this name with the shadow package manager, where the audio
		// entry looks for a recorder.
		recorder.packageName = "com.android.soundrecorder";
		shadowOf(a.getPackageManager()).installPackage(recorder);
	}

	/** The tab of a category. */
	private static View category(RevelationInfolist r, String name) {
		RadioGroup tabs = (RadioGroup) r.findViewById(R.id.radioGroup);
		// Each child is read as a TextView; a missing name fails with an AssertionError naming it.
		for (int k = 0; k < tabs.getChildCount(); k++)
			if (name.equals(((TextView) tabs.getChildAt(k)).getText().toString())) return tabs.getChildAt(k);
		throw new AssertionError("no category " + name);
	}

	/** The "我" button: this device's own revelations. */
	private static void mine(RevelationInfolist r) {
		r.findViewById(R.id.my_revelation).performClick();
		// Waits until the list's private refresh flag clears; a frame then lays out the loaded
		// rows.
		waitFor("my revelations", () -> !refreshing(r));
		frame();
	}

	private static boolean refreshing(RevelationInfolist r) {
		try {
			// Any reflection failure, such as a renamed field, is rethrown as an AssertionError so
			// the test fails at once.
			Field f = RevelationInfolist.class.getDeclaredField("refresh");
			f.setAccessible(true);
			return f.getBoolean(r);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static AlertDialog waitForDialog(String message) {
		// The latest dialog must be showing with exactly this message. String.valueOf turns a null
		// message into "null" instead of throwing.
		waitFor("the dialog " + message, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** A picture in the gallery. */
	private static File picture() throws Exception {
		// A 40 by 30 PNG written to the cache as gallery.png; each call overwrites the same file.
		android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.png");
		FileOutputStream out = new FileOutputStream(f);
		b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.revelation_infolist);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static List<RevelationListEntity> rows(Activity a) {
		ListView l = list(a);
		List<RevelationListEntity> out = new ArrayList<RevelationListEntity>();
		// Before the adapter is set the result is empty, so wait conditions may call this early.
		// Only RevelationListEntity items count, which leaves out footer rows such as 更多.
		if (l.getAdapter() == null) return out;
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			if (l.getItemAtPosition(i) instanceof RevelationListEntity) out.add((RevelationListEntity) l.getItemAtPosition(i));
		return out;
	}

	/** The pager's page for an item (its root has the item's index as id). */
	private static View page(ViewPager pager, int index) {
		// Returns null until the pager has built that page.
		return pager.findViewById(index);
	}

	private static String html(View page) {
		WebView w = (WebView) page.findViewById(R.id.content_webview);
		// Reads the data of the last loadDataWithBaseURL Robolectric recorded, or "" until a page
		// has loaded.
		org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL d = shadowOf(w).getLastLoadDataWithBaseURL();
		return d == null ? "" : d.data;
	}

	// ---------------------------------------------------------------- the stand-in's data

	/** 14 more published revelations in 民生热点, older than its two: 16 in all. */
	private void olderHotspots() throws Exception {
		// Adds ids 100 to 113 in group 2, all audited and with no device. The day of the month is
		// k % 9 + 1: k = 0 gives day 1, k = 8 day 9, and k = 9 day 1 again.
		for (int k = 0; k < 14; k++)
			portalRecords("brokes").add(broke(100 + k, 2, "第" + k + "条民生热点", "2014-05-0" + (k % 9 + 1) + " 09:00:00", "1", ""));
	}

	private static Map<String, Object> broke(int id, int group, String content, String time, String audit, String device) {
		// Each record's title repeats its content, and its address and comment are empty.
		Map<String, Object> m = new java.util.LinkedHashMap<String, Object>();
		m.put("id", id);
		m.put("group", group);
		m.put("title", content);
		m.put("content", content);
		m.put("address", "");
		m.put("comment", "");
		m.put("time", time);
		m.put("audit", audit);
		m.put("device", String.valueOf(device));
		return m;
	}

	private Map<String, Object> find(int id) throws Exception {
		// Ids are compared as strings, so a numeric id and a text id with the same digits match.
		// The element is returned itself, and put() on it is how tests give a record a recording;
		// the result is null when no id matches.
		for (Map<String, Object> b : portalRecords("brokes"))
			if (String.valueOf(b.get("id")).equals(String.valueOf(id))) return b;
		return null;
	}
}
