/*
 * Tests the weibo screens: Infolist lists opened from Home's tiles, paging by the "more" footer
 * and by pull-to-refresh, a weibo's page in Content with its pager, comments in CommentList,
 * writing one in Comment, and a favourite. Records are added to the portal's data with
 * portalRecords before a screen reads them, and post adds comments over HTTP as another client
 * would. List sizes are counted with rows, which leaves out header and footer; a footer count of 1
 * or 0 tells whether more pages remain.
 */
package com.eldero.android.base.jmportal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import com.eldero.android.tcjy.activity.R;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Weibo lists (Home's weibo tiles and channel), a weibo, its comments and writing one. */
public class WeiboTest extends AppTestCase {

	/** Taps the Home tile of that name, paging through the tiles as a user does. */
	private Activity openTile(Activity home, String name, Class<? extends Activity> expected) throws Exception {
		tapTile(home, name);
		return next(home, expected);
	}

	private static String shown(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	/** The entries a list holds, less its pull header and its "more" footer. */
	private static int rows(ListView list) {
		// For a page of 10 weibo with one pull header and one more footer, the adapter counts 12
		// and rows gives 10.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void weiboTileListsTheAccountsWeiboWithMoreAndRefresh() throws Exception {
		final Activity list = openTile(startHome(), "官方微博", Infolist.class);
		final ListView lv = (ListView) list.findViewById(R.id.infolist);
		// A first page of 10 with the footer present means the account has more.
		waitFor("the weibo list", () -> rows(lv) == 10 && lv.getFooterViewsCount() == 1);
		frame();
		assertTrue(shown(list).contains("城市发布\n晚安，明天见！"));
		// Child 0 is the pull header, so child 1 is the top entry. The second line of its text is
		// the weibo itself, after the user name.
		assertEquals("晚安，明天见！", texts(lv.getChildAt(1)).split("\n")[1]);
		// Scrolling to the last position lays out the footer so its view exists; the click goes to
		// the footer's parent row.
		lv.setSelection(lv.getCount() - 1);
		frame();
		((View) lv.findViewById(R.id.footTV01).getParent()).performClick();
		// 12 rows and no footer: the second page brought the last two and nothing remains.
		waitFor("the next page", () -> rows(lv) == 12 && lv.getFooterViewsCount() == 0);
		frame();
		lv.setSelection(12);
		frame();
		assertTrue(shown(list).contains("早上好！今天全市多云转晴，气温15到25度。"));
		lv.setSelection(0);
		frame();
		// a weibo posted since: the refresh brings it to the top
		portalRecords("weibo").add(new HashMap<String, Object>(Map.of("id", 9013, "res", 0, "user", "城市发布", "text", "早安！", "time", "2014-05-22 07:00")));
		// The pull reloads from the first page, so the list is back to 10 rows with its footer.
		pull(lv, 600);
		waitFor("the list to reload", () -> rows(lv) == 10 && lv.getFooterViewsCount() == 1);
		frame();
		assertEquals("早安！", texts(lv.getChildAt(1)).split("\n")[1]);
	}

	@Test
	public void typeSixTileAndWeiboChannelListTheirAccounts() throws Exception {
		Activity home = startHome();
		final Activity picks = openTile(home, "微博精选", Infolist.class);
		waitFor("the resource's weibo", () -> shown(picks).contains("文旅发布\n市运会赛程公布。"));
		assertTrue(shown(picks).contains("今日推荐：东湖风景区。"));
		picks.findViewById(R.id.back).performClick();
		// a column read to its end, then the channel's account, in Tencent's form with 13 weibo
		final ListView column = (ListView) openTile(home, "政务公开", Infolist.class).findViewById(R.id.infolist);
		// The 政务公开 column has 3 entries and no footer: a single page.
		waitFor("the column's only page", () -> rows(column) == 3 && column.getFooterViewsCount() == 0);
		((Activity) column.getContext()).findViewById(R.id.back).performClick();
		// Resource 301 is switched to blogType 2, and ten more weibo dated 2014-04-11 to
		// 2014-04-20 are added for it. The channel's first page therefore fills to 10 and keeps
		// its footer.
		for (Map<String, Object> r : portalRecords("resources")) if ("301".equals(String.valueOf(r.get("id")))) r.put("blogType", 2);
		for (int k = 1; k <= 10; k++)
			portalRecords("weibo").add(new HashMap<String, Object>(Map.of("id", 9300 + k, "res", 301, "user", "城市发布", "text", "第" + k + "条", "time", "2014-04-" + (10 + k) + " 12:00")));
		final Activity channel = openTile(home, "微博矩阵", Infolist.class);
		final ListView cv = (ListView) channel.findViewById(R.id.infolist);
		waitFor("the channel's weibo", () -> shown(channel).contains("城市发布\n市政府常务会议召开。") && rows(cv) == 10);
		assertTrue(shown(channel).contains("政务服务大厅周六正常办公。"));
		assertEquals("the account has more", 1, cv.getFooterViewsCount());
	}

	@Test
	public void aSinaWeiboShowsEachOfItsPictures() throws Exception {
		portalRecords("weibo").add(new HashMap<String, Object>(Map.of("id", 9204, "res", 301, "user", "城市发布", "text", "两张新图。",
				"time", "2014-05-19 12:00", "source", "城市发布", "pics", List.of("00838f", "6a1b9a"))));
		final Activity channel = openTile(startHome(), "微博矩阵", Infolist.class);
		final ListView cv = (ListView) channel.findViewById(R.id.infolist);
		waitFor("the weibo", () -> shown(channel).contains("两张新图。"));
		// Child 1, the first entry after the header, is clicked to open the weibo added above.
		cv.performItemClick(cv.getChildAt(1), 1, 1);
		final WebView page = (WebView) next(channel, Content.class).findViewById(R.id.content_webview);
		waitFor("the weibo's page", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
		String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
		// Each of the two pictures appears in the page's HTML under the weibo id and its index:
		// 9204_thumb0 and 9204_thumb1.
		assertTrue(html, html.contains("9204_thumb0") && html.contains("9204_thumb1"));
	}

	@Test
	public void aWeiboOpensWithItsCommentsAndANewCommentShowsInTheList() throws Exception {
		final Activity list = openTile(startHome(), "官方微博", Infolist.class);
		final ListView lv = (ListView) list.findViewById(R.id.infolist);
		waitFor("the weibo list", () -> rows(lv) == 10);
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		Activity content = next(list, Content.class);
		final WebView page = (WebView) content.findViewById(R.id.content_webview);
		waitFor("the weibo", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("晚安，明天见！"));
		// the last weibo of the page brings the next page
		final ViewPager pager = (ViewPager) content.findViewById(R.id.viewpager);
		// Index 9 is the last of the first 10, and reaching it loads the next page, so the pager
		// then holds 12.
		pager.setCurrentItem(9);
		waitFor("the next page", () -> pager.getAdapter().getCount() == 12);
		pager.setCurrentItem(0);
		frame();
		View comments = content.findViewById(R.id.comment_button_num);
		assertEquals(View.VISIBLE, comments.getVisibility());
		comments.performClick();
		final Activity commentList = next(content, CommentList.class);
		final ListView cv = (ListView) commentList.findViewById(R.id.commentlist);
		// rows leaves out header and footer, so 3 is the number of comments.
		waitFor("the comments", () -> rows(cv) == 3);
		frame();
		assertTrue(shown(commentList).contains("阿芳\n2014-05-21\n辛苦了，小编晚安。"));
		// not yet bound to a weibo account: the first tap binds, the next one opens the form
		commentList.findViewById(R.id.pinglun).performClick();
		// The first tap starts no activity; only the second opens Comment.
		assertTrue(shadowOf(commentList).getNextStartedActivity() == null);
		commentList.findViewById(R.id.pinglun).performClick();
		Activity write = next(commentList, Comment.class);
		((EditText) write.findViewById(R.id.comment_content)).setText("支持，晚安！");
		write.findViewById(R.id.comment).performClick();
		// Checked right after the tap: the screen is still open, so finishing follows the
		// service's answer.
		assertFalse("the tap does not wait for the weibo service", write.isFinishing());
		waitFor("the answer", write::isFinishing);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		settle(); // the list's own second request answers before the pull, as a user's pull comes later
		pull(cv, 600);
		waitFor("the new comment", () -> rows(cv) == 4);
		frame();
		// Child 1, the first row after the header, is the new comment. It is shown under the name
		// 微门户网友, and its text ends the row, followed by a newline.
		assertTrue(texts(cv.getChildAt(1)).startsWith("微门户网友\n"));
		assertTrue(texts(cv.getChildAt(1)).endsWith("支持，晚安！\n"));
	}

	@Test
	public void aFavouriteWeiboOpensItsComments() throws Exception {
		Activity home = startHome();
		final Activity list = openTile(home, "官方微博", Infolist.class);
		final ListView lv = (ListView) list.findViewById(R.id.infolist);
		waitFor("the weibo list", () -> rows(lv) == 10);
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		Activity content = next(list, Content.class);
		content.findViewById(R.id.content_collect).performClick();
		// Tab 3 of the host shows the favourites, where the weibo collected above is the first
		// entry.
		host.getTabHost().setCurrentTab(3);
		frame();
		final Activity favourites = host.getCurrentActivity();
		final ListView fv = (ListView) favourites.findViewById(R.id.collection_list);
		waitFor("the favourite", () -> fv.getCount() > 0 && fv.getChildCount() > 0);
		fv.performItemClick(fv.getChildAt(0), 0, 0);
		Activity favourite = next(favourites, CollectionContent.class);
		favourite.findViewById(R.id.comment_button_num).performClick();
		final Activity comments = next(favourite, CommentList.class);
		waitFor("the comments", () -> shown(comments).contains("辛苦了，小编晚安。"));
	}

	@Test
	public void anEmptyCommentIsRefused() throws Exception {
		// Started directly with weibotype 2 and comment id 9012, and sent with no text, which must
		// be refused while the screen stays open.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Comment.class)
				.putExtra("weibotype", 2).putExtra("comment_id", "9012");
		Comment write = start(Comment.class, intent);
		write.findViewById(R.id.comment).performClick();
		waitFor("the refusal", () -> "评论失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(write.isFinishing());
	}

	@Test
	public void moreLoadsTheOlderComments() throws Exception {
		// With the 22 posted here, the list expects 20 on its first page and 25 after more, so the
		// other 3 were already there.
		for (int k = 1; k <= 22; k++) post("9012", "第" + k + "条");
		// the comment format, as the site state read at the start leaves it
		RuntimeEnvironment.getApplication().getSharedPreferences("Weimenhui", 0).edit().putInt("weibotype", 2).commit();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentList.class).putExtra("comment_id", "9012");
		final CommentList commentList = start(CommentList.class, intent);
		final ListView cv = (ListView) commentList.findViewById(R.id.commentlist);
		waitFor("the first page", () -> rows(cv) == 20);
		settle(); // the list asks the service once more after its first page: "more" follows that answer
		cv.setSelection(cv.getCount() - 1);
		frame();
		View more = cv.findViewById(R.id.footTV01);
		assertTrue(more.isShown());
		((View) more.getParent()).performClick();
		waitFor("the older comments", () -> rows(cv) == 25);
		cv.setSelection(cv.getCount() - 1);
		frame();
		assertTrue(shown(commentList).contains("市民小王\n2014-05-21\n晚安！"));
		// The footer is hidden once every older comment is loaded.
		assertFalse(more.isShown());
	}

	/** A comment written elsewhere through the weibo service's API. */
	private static void post(String weibo, String text) throws Exception {
		// Sends a form body such as format=json&reid=9012&content= followed by the URL-encoded
		// text, and requires HTTP 200.
		HttpURLConnection c = (HttpURLConnection) new URL("http://weibo.example/api/t/comment").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream o = c.getOutputStream();
		o.write(("format=json&reid=" + weibo + "&content=" + URLEncoder.encode(text, "UTF-8")).getBytes("UTF-8"));
		o.close();
		assertEquals(200, c.getResponseCode());
		c.disconnect();
	}
}
