/*
 * Walks the leader mailbox from Home's tile through writing, login, the user's own and the public
 * letter lists, lookup by number and query code, reading and help. Each test checks both the
 * screens and what the portal server stored, through portalRecords. Screens are chained with next,
 * which takes the activity the previous one launched; nextAfterReply first waits until a network
 * reply has caused that launch. Login state lives in the "user" SharedPreferences as userId, and
 * the static LeaderMailbox.isclick is set back to true after each test. sms reads a sent
 * verification code out of the server's private sessions map by reflection.
 */
package com.eldero.android.base.jmportal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.eldero.android.tcjy.activity.R;
import com.eldero.platform.utils.HttpUtil;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The leader mailbox from Home's tile: write (logged in, or with the phone check), login, lists, query, read, help. */
public class LeaderMailboxTest extends AppTestCase {

	/** The program's start: splash, Home, the mailbox tile. */
	private LeaderMailbox openMailbox() throws Exception {
		Home home = startHome();
		tapTile(home, "领导信箱");
		return (LeaderMailbox) next(home, LeaderMailbox.class);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void toast(String what) {
		// Calling equals on the expected text means a null latest toast, before any toast appears,
		// simply keeps the wait going.
		waitFor("the toast " + what, () -> what.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static SharedPreferences prefs() {
		// The app keeps the logged-in user's id in this private file; an empty userId means nobody
		// is logged in.
		return RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
	}

	/** The text message the stand-in sent to that phone. */
	@SuppressWarnings("unchecked")
	private String sms(String phone) throws Exception {
		// The field is private, so reflection is the only way to read which code went to which
		// phone.
		Field f = portal.PortalServer.class.getDeclaredField("sessions");
		f.setAccessible(true);
		// Each session value is read as a pair: index 0 is the phone and index 1 the code sent to
		// it. The first session with that phone wins.
		for (String[] v : ((Map<String, String[]>) f.get(server)).values()) {
			if (v[0].equals(phone)) return v[1];
		}
		// Failing here means the phone check never reached the server for that number.
		throw new AssertionError("no code sent to " + phone);
	}

	/** The rows a list shows, after a frame has laid them out. */
	private static String rows(ListView list) {
		// The frame lays out rows an adapter update has just added; without it texts would see the
		// list's old children.
		frame();
		return texts(list);
	}

	/** Back on a screen that another covered: it comes to the front again (restart, resume). */
	private void returnTo(Activity a) throws Exception {
		// The full pause-to-resume sequence mirrors a covered screen coming back. The mailbox
		// depends on it to refresh its login button, as the label checks show.
		controller(a).pause().stop().restart().start().resume();
		frame();
	}

	/** Waits for the screen that {@code from} starts once its request is answered, and starts it. */
	private Activity nextAfterReply(Activity from, Class<? extends Activity> expected) throws Exception {
		// peekNextStartedActivity leaves the intent in place, so next can still take it once the
		// reply has caused the launch.
		waitFor(expected.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from, expected);
	}

	private LeaderMailboxLogin login(Activity from, String id, String pwd) throws Exception {
		LeaderMailboxLogin login = (LeaderMailboxLogin) next(from, LeaderMailboxLogin.class);
		type(login, R.id.login_id_input, id);
		type(login, R.id.login_password_input, pwd);
		// Clearing the toasts keeps a toast from an earlier step from satisfying the login checks
		// that follow.
		ShadowToast.reset();
		login.findViewById(R.id.login_btn).performClick();
		return login;
	}

	/** 写信, a department from the server's list, the form. */
	private LeaderMailboxWrite write(LeaderMailbox box, String department) throws Exception {
		// leadermailbox_search01 is the write entry. The department list arrives from the server,
		// hence nextAfterReply.
		box.findViewById(R.id.leadermailbox_search01).performClick();
		LeaderMailboxXuanzebumen pick = (LeaderMailboxXuanzebumen) nextAfterReply(box, LeaderMailboxXuanzebumen.class);
		ListView groups = (ListView) pick.findViewById(R.id.consult_list);
		// The order and names of the three departments come from the server's data; tapRow below
		// finds a department by its text.
		assertEquals("市长信箱\n纪委信箱\n信访局\n", rows(groups));
		tapRow(groups, department);
		return (LeaderMailboxWrite) next(pick, LeaderMailboxWrite.class);
	}

	private static void fill(LeaderMailboxWrite w, String title, String name, String phone, String mail, String content) {
		type(w, R.id.et_biaoti, title);
		type(w, R.id.et_name, name);
		type(w, R.id.et_phone, phone);
		type(w, R.id.et_mail, mail);
		type(w, R.id.et_content, content);
	}

	private Map<String, Object> lastLetter() throws Exception {
		// The newest letter is the last record, because a submission appends to the letters list.
		return portalRecords("letters").get(portalRecords("letters").size() - 1);
	}

	/** A picture the user picks in the gallery, through the popup's first row. */
	private void pickPicture(LeaderMailboxWrite w, String name) throws Exception {
		// A small real file in the cache directory gives the picked picture a file URI the form
		// can read and upload.
		File f = new File(w.getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(("picture " + name).getBytes("UTF-8"));
		out.close();
		w.findViewById(R.id.image_up).performClick();
		// The popup is not part of the form's views, so it is fetched from the application's
		// shadow.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("在相册中选择", ((TextView) pop.getContentView().findViewById(R.id.open_location)).getText().toString());
		pop.getContentView().findViewById(R.id.open_location).performClick();
		Intent asked = shadowOf(w).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
		assertEquals("image/*", asked.getType());
		// The file URI is fed back as the gallery's answer; returnTo then brings the form back to
		// the front, after which the popup must have closed.
		shadowOf(w).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		returnTo(w);
		assertFalse(pop.isShowing());
	}

	/** The names the form shows under its attachments. */
	private static int attachments(LeaderMailboxWrite w) {
		String shown = text(w, R.id.shangchuan).trim();
		// "".split("\n") yields one empty element, so the blank case is handled first to count 0
		// rather than 1. "a.jpg\nb.jpg" counts 2.
		return shown.isEmpty() ? 0 : shown.split("\n").length;
	}

	@After
	public void debounceAsAtStart() {
		// isclick is static and so outlives each activity within the process; putting it back to
		// true keeps one test's click state from reaching the next.
		LeaderMailbox.isclick = true;
	}

	@Test
	public void tileOpensTheMailboxAndItsHelp() throws Exception {
		LeaderMailbox box = openMailbox();
		assertEquals("登  录", text(box, R.id.btn_login));
		// leadermailbox_search05 opens the help screen; its back button only finishes that screen.
		box.findViewById(R.id.leadermailbox_search05).performClick();
		LeaderMailboxHelp help = (LeaderMailboxHelp) next(box, LeaderMailboxHelp.class);
		assertTrue(texts(help.getWindow().getDecorView()).contains("来信办理后将予以答复"));
		help.findViewById(R.id.back).performClick();
		assertTrue(help.isFinishing());
	}

	@Test
	public void myLettersAskForALoginThenListTheUsersLetters() throws Exception {
		LeaderMailbox box = openMailbox();
		// leadermailbox_search04 is the user's own letters; without a login it goes to the login
		// screen first.
		box.findViewById(R.id.leadermailbox_search04).performClick();
		LeaderMailboxLogin login = login(box, "", "123456");
		// An empty id is refused on the spot, with no request, so the toast is checked without
		// waiting.
		assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_id_input, "zhangsan");
		type(login, R.id.login_password_input, "654321");
		login.findViewById(R.id.login_btn).performClick();
		// A wrong password is refused by the server, whose answer comes later, hence the wait. The
		// screen stays and no userId is stored.
		toast("登录失败");
		assertFalse(login.isFinishing());
		assertEquals("", prefs().getString("userId", ""));

		type(login, R.id.login_password_input, "123456");
		login.findViewById(R.id.login_btn).performClick();
		toast("登录成功");
		// A good login stores the id "u1" and finishes the login screen. The login screen itself
		// launches the user's letters, so next starts from it.
		assertTrue(login.isFinishing());
		assertEquals("u1", prefs().getString("userId", ""));
		LeaderMailboxList mine = (LeaderMailboxList) next(login, LeaderMailboxList.class);
		ListView list = (ListView) mine.findViewById(R.id.leadermailbox_infolist);
		waitFor("my letters", () -> list.getVisibility() == View.VISIBLE);
		String shown = rows(list);
		// The list holds this user's two letters but not the third letter in the records.
		assertTrue(shown, shown.contains("咨询居住证办理") && shown.contains("建议增设公交线路"));
		assertFalse(shown, shown.contains("小区噪音扰民"));

		returnTo(box);
		// After returning, the mailbox button reads as logout, and confirming its dialog clears
		// userId and restores the login label.
		assertEquals("注  销", text(box, R.id.btn_login));
		box.findViewById(R.id.btn_login).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("注销当前用户", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		frame();
		assertEquals("登  录", text(box, R.id.btn_login));
		assertEquals("", prefs().getString("userId", ""));
	}

	@Test
	public void loggedInLetterGoesInAtOnceAndShowsInMyLettersOnly() throws Exception {
		LeaderMailbox box = openMailbox();
		box.findViewById(R.id.btn_login).performClick();
		LeaderMailboxLogin login = login(box, "zhangsan", "123456");
		toast("登录成功");
		assertTrue(login.isFinishing());
		// Once logged in, the mailbox is brought back so the write entry works from it.
		returnTo(box);

		LeaderMailboxWrite w = write(box, "纪委信箱");
		fill(w, "反映施工占道", "张三", "13900000000", "zs@example.com", "人民路施工长期占用人行道。");
		w.findViewById(R.id.gongkai_btn2).performClick(); // 不公开
		int before = portalRecords("letters").size();
		w.findViewById(R.id.btn_submit).performClick();
		waitFor("the answer", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("提交成功"));
		// No screen is launched after submitting: a logged-in letter skips the phone check and
		// goes straight to the server.
		assertEquals(null, shadowOf(w).getNextStartedActivity());
		assertEquals(before + 1, portalRecords("letters").size());
		Map<String, Object> l = lastLetter();
		assertEquals("反映施工占道", l.get("title"));
		assertEquals("13", l.get("group"));
		assertEquals("u1", l.get("userid"));
		// title, group, userid and public are stored as the form posted them; "0" matches the
		// not-public button pressed above.
		assertEquals("0", l.get("public"));

		returnTo(box);
		box.findViewById(R.id.leadermailbox_search04).performClick();
		LeaderMailboxList mine = (LeaderMailboxList) next(box, LeaderMailboxList.class);
		ListView list = (ListView) mine.findViewById(R.id.leadermailbox_infolist);
		waitFor("my letters", () -> list.getVisibility() == View.VISIBLE);
		// The new letter heads the user's list as pending.
		assertTrue(rows(list).startsWith("反映施工占道\n待处理\n"));

		returnTo(box);
		box.findViewById(R.id.leadermailbox_search02).performClick();
		LeaderMailboxList open = (LeaderMailboxList) next(box, LeaderMailboxList.class);
		ListView publicList = (ListView) open.findViewById(R.id.leadermailbox_infolist);
		waitFor("the public letters", () -> publicList.getVisibility() == View.VISIBLE);
		// A letter marked not public stays out of the public list.
		assertFalse(rows(publicList).contains("反映施工占道"));
	}

	@Test
	public void formChecksItsFieldsBeforeAnythingIsSent() throws Exception {
		LeaderMailbox box = openMailbox();
		LeaderMailboxWrite w = write(box, "市长信箱");
		int before = portalRecords("letters").size();
		// With the name missing, the form refuses before any field format is checked.
		fill(w, "标题", "", "", "", "内容");
		w.findViewById(R.id.btn_submit).performClick();
		assertEquals("输入信息不全，无法提交", ShadowToast.getTextOfLatestToast());
		// 17012345678 has eleven digits yet is refused, and 1381234567 below is refused for having
		// only ten.
		fill(w, "标题", "王五", "17012345678", "", "内容");
		w.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入正确的手机号码!", ShadowToast.getTextOfLatestToast());
		fill(w, "标题", "王五", "1381234567", "", "内容");
		w.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入正确的手机号码!", ShadowToast.getTextOfLatestToast());
		fill(w, "标题", "王五", "13812345678", "wangwu@example", "内容");
		w.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入正确的邮箱!", ShadowToast.getTextOfLatestToast());
		// None of the refusals above launched a screen.
		assertEquals(null, shadowOf(w).getNextStartedActivity());
		// phone and mail may stay empty: without a login the letter goes on to the phone check
		fill(w, "标题", "王五", "", "", "内容");
		w.findViewById(R.id.btn_submit).performClick();
		// Reaching the phone check is not a submission: the record count is unchanged.
		next(w, Leadermailboxyanzheng.class);
		frame();
		assertEquals(before, portalRecords("letters").size());
	}

	@Test
	public void letterWithAttachmentGoesInAfterThePhoneCheckAndIsFoundByItsNumber() throws Exception {
		LeaderMailbox box = openMailbox();
		LeaderMailboxWrite w = write(box, "市长信箱");
		pickPicture(w, "road.jpg");
		waitFor("the attachment", () -> attachments(w) == 1);
		assertTrue(text(w, R.id.shangchuan).trim().endsWith(".jpg"));
		fill(w, "路灯不亮", "王五", "", "", "和平路路灯连续一周不亮。");
		w.findViewById(R.id.btn_submit).performClick();

		Leadermailboxyanzheng phone = (Leadermailboxyanzheng) next(w, Leadermailboxyanzheng.class);
		// 12345678901 is refused by the phone screen's own check, while 13912345678 is taken and
		// that screen hands over to the code screen.
		type(phone, R.id.my_phonenum, "12345678901");
		phone.findViewById(R.id.start_yanzheng).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		type(phone, R.id.my_phonenum, "13912345678");
		phone.findViewById(R.id.start_yanzheng).performClick();
		assertTrue(phone.isFinishing());
		Leadermailboxyanzhengtwo check = (Leadermailboxyanzhengtwo) next(phone, Leadermailboxyanzhengtwo.class);
		assertEquals("我们已经给你的手机号码13912345678发送了一条验证短信", text(check, R.id.txt_first));
		// The private code field stays null until the server has answered the send request.
		// Waiting on it ensures sms below finds the session.
		Field sent = Leadermailboxyanzhengtwo.class.getDeclaredField("code");
		sent.setAccessible(true);
		waitFor("the code's answer", () -> {
			try {
				return sent.get(check) != null;
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
		String code = sms("13912345678");
		check.findViewById(R.id.start_yanzheng).performClick();
		assertEquals("请输入验证码！", ShadowToast.getTextOfLatestToast());
		// The wrong code is chosen to differ from the real one: 111111 when the real code is
		// 000000, otherwise 000000.
		type(check, R.id.my_phonecode, code.equals("000000") ? "111111" : "000000");
		check.findViewById(R.id.start_yanzheng).performClick();
		assertEquals("验证码不正确！", ShadowToast.getTextOfLatestToast());
		int before = portalRecords("letters").size();
		type(check, R.id.my_phonecode, code);
		check.findViewById(R.id.start_yanzheng).performClick();
		waitFor("the answer", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("提交成功"));
		assertTrue(check.isFinishing());
		assertEquals(before + 1, portalRecords("letters").size());
		Map<String, Object> l = lastLetter();
		assertEquals("路灯不亮", l.get("title"));
		assertEquals("12", l.get("group"));
		// public is "1" because neither public button was touched on this form.
		assertEquals("1", l.get("public"));
		// files holds one path per attachment, each followed by a comma, so one picture gives
		// exactly one path and a trailing comma.
		assertTrue(String.valueOf(l.get("files")).matches("upload/\\d{4}/mail\\d+\\.jpg,"));

		returnTo(box);
		// leadermailbox_search03 is the lookup screen. After the submission it lists the letter's
		// number and query code.
		box.findViewById(R.id.leadermailbox_search03).performClick();
		LeaderMailboxChaxun query = (LeaderMailboxChaxun) next(box, LeaderMailboxChaxun.class);
		ListView kept = (ListView) query.findViewById(R.id.leadermailbox_chaxunlist);
		assertEquals(l.get("transactno") + "\n" + l.get("querycode") + "\n", rows(kept));
		// Tapping a kept row fills both lookup fields, so the lookup needs no typing.
		tapRow(kept, String.valueOf(l.get("transactno")));
		assertEquals(l.get("transactno"), text(query, R.id.et_searchnum1));
		assertEquals(l.get("querycode"), text(query, R.id.et_searchnum2));
		query.findViewById(R.id.chaxun).performClick();
		LeaderMailboxContent read = (LeaderMailboxContent) nextAfterReply(query, LeaderMailboxContent.class);
		String page = shadowOf((WebView) read.findViewById(R.id.file_content)).getLastLoadDataWithBaseURL().data;
		// The read page shows the title, the department, the pending status and an attachment
		// entry.
		assertTrue(page, page.contains("路灯不亮") && page.contains("市长信箱") && page.contains("待处理") && page.contains("附件"));
		returnTo(query);
		// A long press on the kept row asks for confirmation; confirming removes the kept number
		// and code from the list.
		longPress(scrollToRow(kept, String.valueOf(l.get("transactno"))));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("the confirmed delete drops the kept record", "", rows(kept));
	}

	@Test
	public void queryNeedsNumberAndMatchingCode() throws Exception {
		LeaderMailbox box = openMailbox();
		box.findViewById(R.id.leadermailbox_search03).performClick();
		LeaderMailboxChaxun query = (LeaderMailboxChaxun) next(box, LeaderMailboxChaxun.class);
		// On a fresh start nothing is kept, so the list is empty.
		assertEquals("", rows((ListView) query.findViewById(R.id.leadermailbox_chaxunlist)));
		type(query, R.id.et_searchnum1, "2014001");
		query.findViewById(R.id.chaxun).performClick();
		// The query code is missing, so the lookup is refused without a request.
		assertEquals("请输入受理编号和查询码！", ShadowToast.getTextOfLatestToast());
		type(query, R.id.et_searchnum2, "cd34");
		query.findViewById(R.id.chaxun).performClick();
		// A wrong query code still opens the reading screen, which shows a not-found message
		// instead of a letter.
		LeaderMailboxContent none = (LeaderMailboxContent) nextAfterReply(query, LeaderMailboxContent.class);
		assertTrue(shadowOf((WebView) none.findViewById(R.id.file_content)).getLastLoadDataWithBaseURL().data.contains("未查询到该信件"));
		type(query, R.id.et_searchnum2, "ab12");
		query.findViewById(R.id.chaxun).performClick();
		LeaderMailboxContent read = (LeaderMailboxContent) nextAfterReply(query, LeaderMailboxContent.class);
		String page = shadowOf((WebView) read.findViewById(R.id.file_content)).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("建议增设公交线路") && page.contains("新线路将于六月开通"));
		// chongzhi clears both fields.
		query.findViewById(R.id.chongzhi).performClick();
		assertEquals("", text(query, R.id.et_searchnum1) + text(query, R.id.et_searchnum2));
	}

	@Test
	public void publicLettersPageBySearchAndOpen() throws Exception {
		// Fifteen copies of record 1 with new ids, numbers and titles are put at the front of the
		// records to force a second page.
		Map<String, Object> noise = portalRecords("letters").get(1);
		for (int k = 1; k <= 15; k++) {
			Map<String, Object> l = new HashMap<String, Object>(noise);
			l.put("id", 200 + k);
			l.put("transactno", "2013" + (100 + k));
			l.put("title", "道路维修" + k);
			portalRecords("letters").add(0, l);
		}
		LeaderMailbox box = openMailbox();
		box.findViewById(R.id.leadermailbox_search02).performClick();
		LeaderMailboxList open = (LeaderMailboxList) next(box, LeaderMailboxList.class);
		ListView list = (ListView) open.findViewById(R.id.leadermailbox_infolist);
		waitFor("the public letters", () -> list.getVisibility() == View.VISIBLE);
		// The first page shows 15 letters; the "more" footer is not counted.
		assertEquals(15, list.getAdapter().getCount() - list.getFooterViewsCount());
		// The first row is still one of the original letters, so the list's order does not follow
		// the records' insertion order.
		assertTrue(rows(list).startsWith("小区噪音扰民\n办理中\n2014-05-06\n"));
		// The footer is taken from the adapter at position 15, just past the last letter, instead
		// of from the laid-out children.
		View more = list.getAdapter().getView(15, null, list);
		more.performClick();
		// The second page brings the list to 17, and the footer goes once nothing more is left to
		// load.
		waitFor("the second page", () -> list.getAdapter().getCount() == 17);
		assertEquals(0, list.getFooterViewsCount());

		open.findViewById(R.id.search).performClick();
		LeaderMailboxlistSearch search = (LeaderMailboxlistSearch) next(open, LeaderMailboxlistSearch.class);
		search.findViewById(R.id.chaxun).performClick();
		// An empty search title is refused and the search screen stays open.
		assertEquals("标题不能为空！", ShadowToast.getTextOfLatestToast());
		assertFalse(search.isFinishing());
		type(search, R.id.et_searchcontent, "公交");
		search.findViewById(R.id.chaxun).performClick();
		assertTrue(search.isFinishing());
		// The search screen's result is handed back by hand, because Robolectric does not deliver
		// it to the list on its own.
		shadowOf(open).receiveResult(new Intent(open, LeaderMailboxlistSearch.class), shadowOf(search).getResultCode(),
				shadowOf(search).getResultIntent());
		// Searching for 公交 leaves exactly one letter in the list.
		waitFor("the letters found", () -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 1);
		tapRow(list, "建议增设公交线路");
		LeaderMailboxContent read = (LeaderMailboxContent) next(open, LeaderMailboxContent.class);
		WebView web = (WebView) read.findViewById(R.id.file_content);
		waitFor("the letter", () -> web.getVisibility() == View.VISIBLE);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("您的建议已转交市交通局"));
	}

	@Test
	public void attachmentsStopAtFive() throws Exception {
		LeaderMailbox box = openMailbox();
		LeaderMailboxWrite w = write(box, "信访局");
		for (int k = 1; k <= 5; k++) {
			pickPicture(w, "p" + k + ".jpg");
			final int n = k;
			waitFor("attachment " + k, () -> attachments(w) == n);
		}
		ShadowToast.reset();
		pickPicture(w, "p6.jpg");
		assertEquals("附件数目已达上限", ShadowToast.getTextOfLatestToast());
		// a photo taken over the limit is refused the same way
		ShadowToast.reset();
		w.findViewById(R.id.image_up).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("拍照", ((TextView) pop.getContentView().findViewById(R.id.open_system)).getText().toString());
		pop.getContentView().findViewById(R.id.open_system).performClick();
		Intent camera = shadowOf(w).getNextStartedActivity();
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		shadowOf(w).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
		assertEquals("附件数目已达上限", ShadowToast.getTextOfLatestToast());
		frame();
		assertEquals(5, attachments(w));
	}

	@Test
	public void interactiveTileOpensItsPageFromTheStandIn() throws Exception {
		Home home = startHome();
		tapTile(home, "网上调查");
		WebViewHuDong page = (WebViewHuDong) next(home, WebViewHuDong.class);
		WebView web = (WebView) page.findViewById(R.id.webView);
		String url = shadowOf(web).getLastLoadedUrl();
		// The survey page is requested with the client type, the tile's resource id and a uuId.
		assertTrue(url, url.startsWith("http://portal.example/jmportal/hudong/survey.jsp?clientType=3&resourceId=124&uuId="));
		// Fetching the same URL directly shows that the server answers it with the survey page for
		// that resource.
		String served = HttpUtil.getRequest(url);
		assertTrue(served, served.contains("网上调查") && served.contains("resourceId=124"));
		assertEquals(View.VISIBLE, page.findViewById(R.id.hudong_top).getVisibility());
		// the page's link to the close address ends the screen
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.baidu.com/");
		assertTrue(page.isFinishing());
	}
}
