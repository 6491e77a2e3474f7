/*
 * Tests the comment, feedback and suggestion screens. The portal's records are the server's store:
 * tests add comments to "comments" before opening a screen, and read "feedback" and "comments"
 * afterwards to check what was sent. Comments are reached from a pushed article in the message
 * centre, and the article's comment count is handed back through an activity result. The count is
 * a static of ContentService, which is why it is cleared before each test. Feedback comes from
 * Setting's row with its history, and suggestions come from a Home tile.
 */
package com.eldero.android.base.jmportal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.eldero.android.tcjy.activity.R;
import com.eldero.model.blf.ContentService;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Article comments (from a pushed article), feedback (from Settings) and the suggestion tile. */
@Config(qualifiers = "h900dp")
public class CommentFeedbackTest extends AppTestCase {

	/** The comment count is the app's for the whole process; each test starts as the app does. */
	@Before
	public void noCountYet() {
		// A count left from an earlier test would show on the article before its comment list is
		// opened.
		ContentService.commentNum = null;
	}

	/** Taps the row or cell of a list or grid that shows this text. */
	private static void tap(View screen, String text) {
		// find returns the view showing the text, which may be nested deep inside a row.
		View v = find(screen, text);
		while (v != null && !(v.getParent() instanceof AbsListView)) v = (View) v.getParent();
		// Climbing stops either at the row whose parent is the list or at null, when the text is
		// missing or not inside a list.
		if (v == null) throw new AssertionError("nothing shows " + text);
		AbsListView list = (AbsListView) v.getParent();
		// The position comes from the list, so any header rows are counted in it.
		int p = list.getPositionForView(v);
		list.performItemClick(v, p, list.getItemIdAtPosition(p));
		frame();
	}

	/** A screen the user left for another and comes back to. */
	private void backTo(Activity a) throws Exception {
		// Pausing and resuming makes the screen run its resume work again, such as reloading a
		// list.
		controller(a).pause().resume();
		frame();
	}

	/** What a screen that finished hands back to the one that started it for a result. */
	private static void result(Activity from, Activity to) {
		assertTrue(from.isFinishing());
		// The request intent is the one the target last started for a result, and the result
		// intent is passed through a parcel, as between processes.
		shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivityForResult().intent, shadowOf(from).getResultCode(),
				parcelled(shadowOf(from).getResultIntent()));
	}

	private static void type(Activity a, int id, String text) {
		EditText e = (EditText) a.findViewById(id);
		// Focus comes first so the field handles the text as typed input.
		e.requestFocus();
		e.setText(text);
	}

	private static void toast(String text) {
		waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A pushed article opened from the message centre, as Content shows it. */
	private Content pushedArticle(String title) throws Exception {
		startHome();
		final Activity messages = tab(host, 2);
		waitFor("the pushed messages", () -> find(messages.getWindow().getDecorView(), title) != null);
		tap(messages.getWindow().getDecorView(), title);
		return (Content) next(messages, Content.class);
	}

	private static int rows(ContentCommentList l) {
		ListView v = (ListView) l.findViewById(R.id.infolist_listview);
		// The wrapped adapter's count leaves out the pull header and the "more" footer.
		return v.getAdapter() == null ? 0 : ((HeaderViewListAdapter) v.getAdapter()).getWrappedAdapter().getCount();
	}

	@Test
	public void commentsOfAPushedArticleArePagedWrittenAndCounted() throws Exception {
		String title = "全市经济运行稳中向好";
		// Eleven comments on one title, authors 读者1 to 读者11, one more than the first page shows.
		for (int k = 1; k <= 11; k++)
			portalRecords("comments").add(new LinkedHashMap<String, Object>(Map.of("title", title, "author", "读者" + k, "time", "2014-05-13 12:00:00", "text", "第" + k + "条评论")));
		final Content c = pushedArticle(title);
		assertEquals(View.VISIBLE, c.findViewById(R.id.comment_button_num).getVisibility());
		// Before the comment list is opened the count text is empty, because commentNum starts
		// null.
		assertEquals("", ((TextView) c.findViewById(R.id.comment_num)).getText().toString());
		c.findViewById(R.id.content_comment).performClick();
		final ContentCommentList list = (ContentCommentList) next(c, ContentCommentList.class);
		waitFor("the first page of comments", () -> rows(list) == 10);
		// The header shows the total of eleven, though only ten rows are loaded.
		assertEquals("(11)", ((TextView) list.findViewById(R.id.comlist_num)).getText().toString());
		ListView v = (ListView) list.findViewById(R.id.infolist_listview);
		frame();
		// After the pull header the newest comment comes first.
		assertTrue(texts(v), texts(v).startsWith("下拉刷新\n读者11\n"));
		View more = find(v, "加载更多");
		while (more.getParent() != v) more = (View) more.getParent();
		// The "more" row is the list's own child that holds the text, and clicking it loads the
		// second page.
		more.performClick();
		waitFor("the second page", () -> rows(list) == 11);
		// Scrolling to the end lays out the oldest comment's row so its text can be read.
		v.setSelection(v.getCount() - 1);
		frame();
		assertTrue(texts(v), texts(v).contains("第1条评论"));

		list.findViewById(R.id.comment_iv).performClick();
		ContentCommentary write = (ContentCommentary) next(list, ContentCommentary.class);
		type(write, R.id.user_name, "一二三四五");
		((EditText) write.findViewById(R.id.user_name)).getText().insert(0, "六"); // a sixth character typed in front is taken out again
		// The name field takes at most five characters, so the sixth, typed in front, is taken out
		// again.
		assertEquals("一二三四五", ((EditText) write.findViewById(R.id.user_name)).getText().toString());
		type(write, R.id.user_name, "小李");
		type(write, com.eldero.platform.android.R.id.etEdit, "希望 继续保持");
		assertEquals("还可输入134字", ((TextView) write.findViewById(R.id.change_text_num)).getText().toString());
		write.findViewById(com.eldero.platform.android.R.id.btnSend).performClick();
		toast("评论成功");
		// A sent comment closes the writer.
		assertTrue(write.isFinishing());
		backTo(list);
		// Resuming the list reloads page 1, ten rows, with the total now twelve and the new
		// comment first.
		waitFor("the list with the new comment", () -> rows(list) == 10 && "(12)".equals(((TextView) list.findViewById(R.id.comlist_num)).getText().toString()));
		frame();
		assertTrue(texts(v), texts(v).startsWith("下拉刷新\n小李\n"));
		assertTrue(texts(v).contains("希望 继续保持"));

		list.findViewById(R.id.back_iv).performClick();
		// The list hands its count back to the article, which shows 12.
		result(list, c);
		waitFor("the article's count", () -> "12".equals(((TextView) c.findViewById(R.id.comment_num)).getText().toString()));
		// performClick returns false, so the count badge has no click listener of its own.
		assertFalse(c.findViewById(R.id.comment_button_num).performClick());
	}

	@Test
	public void anArticleWithoutCommentsGoesStraightToTheWriterWhichRefusesAnEmptyOne() throws Exception {
		// No comments were added for this title, so the list reports none.
		final Content c = pushedArticle("高温黄色预警");
		c.findViewById(R.id.content_comment).performClick();
		final ContentCommentList list = (ContentCommentList) next(c, ContentCommentList.class);
		waitFor("no comments", () -> "(0)".equals(((TextView) list.findViewById(R.id.comlist_num)).getText().toString()));
		assertEquals(0, rows(list));
		list.findViewById(R.id.back_iv).performClick();
		result(list, c);
		final TextView count = (TextView) c.findViewById(R.id.comment_num);
		// With no comments the article hides its count.
		waitFor("the count of none", () -> count.getVisibility() == View.GONE);

		c.findViewById(R.id.content_comment).performClick();
		// With a count of none, the comment button opens the writer directly and not the list.
		final ContentCommentary write = (ContentCommentary) next(c, ContentCommentary.class);
		int kept = portalRecords("comments").size();
		write.findViewById(com.eldero.platform.android.R.id.btnSend).performClick();
		waitFor("the refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请填写评论内容", shadowOf(refused).getMessage().toString());
		assertFalse(write.isFinishing());
		// The refused comment is neither sent nor kept, so the record count is unchanged.
		assertEquals(kept, portalRecords("comments").size());

		type(write, R.id.user_name, "小王"); // a name typed before ticking anonymous is not sent
		((CheckBox) write.findViewById(R.id.check)).setChecked(true);
		// Ticking anonymous disables the name field, and the comment is sent under the author 匿名.
		assertFalse(write.findViewById(R.id.user_name).isEnabled());
		type(write, com.eldero.platform.android.R.id.etEdit, "注意防暑");
		write.findViewById(com.eldero.platform.android.R.id.btnSend).performClick();
		toast("评论成功");
		result(write, c);
		// The writer's result alone raises the article's count from none to one.
		waitFor("the count of one", () -> count.getVisibility() == View.VISIBLE && "1".equals(count.getText().toString()));
		assertEquals("匿名", portalRecords("comments").get(kept).get("author"));
	}

	/** Settings' feedback row. */
	private Opinion opinion() throws Exception {
		Activity setting = tab(host, 4);
		setting.findViewById(R.id.r_opinion).performClick();
		return (Opinion) next(setting, Opinion.class);
	}

	private static String history(Opinion o) {
		// The history is read as the texts of its list's rows.
		return texts(o.findViewById(R.id.infolist));
	}

	@Test
	public void feedbackFromSettingsIsSentAndShownInTheHistory() throws Exception {
		startHome();
		final Opinion o = opinion();
		// An adapter on the list means the history request has finished, even when it returned no
		// entries.
		waitFor("the empty history", () -> ((ListView) o.findViewById(R.id.infolist)).getAdapter() != null);
		assertFalse(history(o).contains("您的反馈"));
		type(o, R.id.et_opinion, "建议 增加公交班次");
		type(o, R.id.et_number, "13800000002");
		// The limit is 140, as the overlong test shows. "建议 增加公交班次" counts 8 characters without
		// its space, which leaves 132.
		assertEquals("还可输入132个字", ((TextView) o.findViewById(R.id.tv_opinionsize)).getText().toString());
		o.findViewById(R.id.btn_submit).performClick();
		toast("提交成功");
		assertEquals("", ((EditText) o.findViewById(R.id.et_opinion)).getText().toString());
		assertEquals("", ((EditText) o.findViewById(R.id.et_number)).getText().toString());
		// The sent record keeps the contact number as typed.
		assertEquals("13800000002", portalRecords("feedback").get(0).get("contact"));
		o.findViewById(R.id.btn_back).performClick();
		assertTrue(o.isFinishing());

		final Opinion again = opinion();
		waitFor("the history", () -> history(again).contains("您的反馈"));
		frame();
		String shown = history(again);
		// The history shows the text behind two full-width spaces, together with today's date.
		assertTrue(shown, shown.contains("　　建议 增加公交班次"));
		assertTrue(shown, shown.contains(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
	}

	@Test
	public void emptyAndOverlongFeedbackIsRefused() throws Exception {
		startHome();
		Opinion o = opinion();
		// Text of only spaces counts as no text.
		type(o, R.id.et_opinion, "   ");
		o.findViewById(R.id.btn_submit).performClick();
		toast("您还没有输入内容");
		StringBuilder lng = new StringBuilder();
		// 141 characters, one over the limit of 140.
		for (int k = 0; k < 141; k++) lng.append('长');
		type(o, R.id.et_opinion, lng.toString());
		TextView size = (TextView) o.findViewById(R.id.tv_opinionsize);
		// Past the limit the counter switches to the amount exceeded.
		assertEquals("已超出1个字", size.getText().toString());
		o.findViewById(R.id.btn_submit).performClick();
		toast("已超过字数上限");
		// Neither refused text reached the server.
		assertTrue(portalRecords("feedback").isEmpty());
	}

	@Test
	public void suggestionTileRefusesAnEmptyTextAndSendsOne() throws Exception {
		Activity home = startHome();
		// The tile is found by its label among Home's cells.
		tap(home.getWindow().getDecorView(), "意见建议");
		final Suggestion s = (Suggestion) next(home, Suggestion.class);
		assertEquals("意见建议", ((TextView) s.findViewById(R.id.tv_title)).getText().toString());
		s.findViewById(R.id.btn_ensure).performClick();
		toast("您还没有输入内容");
		assertTrue(portalRecords("feedback").isEmpty());
		type(s, R.id.et_suggest, "希望开通夜间公交");
		s.findViewById(R.id.btn_ensure).performClick();
		toast("提交成功");
		// The suggestion is stored in the same feedback records as Setting's feedback.
		assertEquals("希望开通夜间公交", portalRecords("feedback").get(0).get("text"));
	}
}
