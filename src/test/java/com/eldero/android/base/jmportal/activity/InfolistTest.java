/*
 * Checks Infolist, the column list opened from Home's tiles. It covers paging with the load-more
 * footer, pull-to-refresh, read colours, the column switch through ColumnChange, no network, and a
 * column the server lacks. Rows arrive asynchronously, so each test waits with waitFor for the
 * server's answer before it asserts. ids() turns the rows into article ids, so their order can be
 * compared.
 */
package com.eldero.android.base.jmportal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.eldero.android.tcjy.activity.R;
import com.eldero.model.dao.InfoData;
import com.eldero.model.entity.InfoEntity;
import com.eldero.util.FileUtils;
import com.eldero.util.OffLineConstants;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class InfolistTest extends ArticleTestCase {

	/**
	 * Article ids of rows(list), in display order.
	 */
	private static List<String> ids(Activity list) {
		List<String> out = new ArrayList<String>();
		for (InfoEntity e : rows(list)) out.add(e.getI_id());
		return out;
	}

	@Test
	public void homeTileListsTheColumnAPageAtATimeUntilTheLast() throws Exception {
		Infolist list = list(startHome(), "本地新闻");
		// page 1 from the stand-in (10 off Wi-Fi): the pinned article first, then the newest
		waitFor("the server's page", () -> rows(list).size() == 10);
		assertEquals("1003", ids(list).get(0));
		assertEquals("1020", ids(list).get(1));
		assertEquals("1012", ids(list).get(9));
		assertTrue(texts(list.getWindow().getDecorView()).contains("端午节期间景区接待游客创新高"));
		// Asking the store for up to 100 rows gives exactly 10, so only the fetched page was
		// stored.
		assertEquals(10, new InfoData(list).getInfoById("101", 100, 1, "r").size());
		// "more" brings page 2, the column's last: the footer goes
		ListView lv = listView(list);
		assertEquals(1, lv.getFooterViewsCount());
		// The footer holds the load-more label. The click goes to its parent view, not to the
		// TextView itself.
		TextView more = (TextView) list.findViewById(R.id.footTV01);
		assertEquals("加载更多", more.getText().toString());
		((View) more.getParent()).performClick();
		waitFor("page 2", () -> rows(list).size() == 20);
		assertEquals("1011", ids(list).get(10));
		assertEquals("1001", ids(list).get(19));
		// Page 2 is the last, so the footer is removed; frame() lets that take effect before the
		// count is read.
		frame();
		assertEquals(0, lv.getFooterViewsCount());
	}

	@Test
	public void pullingTheListDownBringsTheNewHeadlineWithItsBigPicture() throws Exception {
		Infolist list = list(startHome(), "本地新闻");
		waitFor("the server's page", () -> rows(list).size() == 10);
		// The new article copies 1003's fields and overrides id, title, picture and time, so it
		// comes out first after the pull.
		Map<String, Object> a = new java.util.HashMap<String, Object>(article(1003));
		a.put("id", 1021);
		a.put("title", "城市快速路网全线贯通");
		a.put("pic", "1565c0");
		a.put("time", "2014-05-21 08:00");
		portalRecords("articles").add(a);
		ListView lv = listView(list);
		// pull drags the list down by 300 to start a refresh.
		pull(lv, 300);
		waitFor("the new headline", () -> "1021".equals(ids(list).get(0)));
		assertEquals("1003", ids(list).get(1));
		// The refresh replaces the first page instead of appending to it, so the list still has 10
		// rows.
		assertEquals(10, rows(list).size());
		frame();
		// the first article with a picture gets the big picture row, fetched as its "source" picture
		View first = lv.getChildAt(lv.getHeaderViewsCount());
		assertEquals("城市快速路网全线贯通", ((TextView) first.findViewById(R.id.infolist_item_first_text)).getText().toString());
		String big = "http://portal.example/jmportal/pic/1565c0/1021_source.jpg";
		// The big picture is saved in the article's folder. Its file name is
		// FileUtils.changeUrltoPath of the URL plus .jpg.
		File saved = new File(OffLineConstants.SYSTEM_ARTICLEPATH + "/res101/info1021", FileUtils.changeUrltoPath(big) + ".jpg");
		waitFor("the big picture saved", saved::exists);
	}

	@Test
	public void aReadArticleShowsReadInTheList() throws Exception {
		Infolist list = list(startHome(), "本地新闻");
		waitFor("the server's page", () -> rows(list).size() == 10);
		tapRow(list, "全市启动第二批人才安居工程");
		// Opening Content and pressing its back button returns a result that makes the list redraw
		// with the read state.
		Content content = (Content) open(list, Content.class);
		content.findViewById(R.id.content_back).performClick();
		result(content, list);
		ListView lv = listView(list);
		// Read titles take the same colour resource as the time text.
		int read = list.getResources().getColor(R.color.infolist_time);
		int unread = list.getResources().getColor(R.color.infolist_title_unread);
		// rows with a picture show the read state in their title's colour (1019 read, 1016 not)
		assertEquals(read, title(lv, "1019").getCurrentTextColor());
		assertEquals(unread, title(lv, "1016").getCurrentTextColor());
		// and it is kept: the list read afresh from the store shows it read
		assertTrue(new InfoData(list).getInfoById("101", 10, 1, "r").get(2).isB_isRead());
	}

	/**
	 * Builds the row through the adapter's getView instead of reading a laid-out child, so rows
	 * off screen can be checked too.
	 */
	private static TextView title(ListView lv, String id) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object o = lv.getAdapter().getItem(i);
			// instanceof skips adapter items that are not articles.
			if (o instanceof InfoEntity && id.equals(((InfoEntity) o).getI_id()))
				return (TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.infolist_item_title);
		}
		throw new AssertionError("no row " + id);
	}

	@Test
	public void theColumnSwitchReloadsTheListForThePickedColumn() throws Exception {
		Infolist list = list(startHome(), "政务公开");
		// a channel shows its first column, with the switch button
		waitFor("the first column", () -> rows(list).size() == 3);
		assertEquals("2003", ids(list).get(0));
		assertEquals("政务动态", ((TextView) list.findViewById(R.id.title)).getText().toString());
		assertTrue(shown(list.findViewById(R.id.changelanmu)));
		list.findViewById(R.id.changelanmu).performClick();
		// The switch button starts ColumnChange for a result, with request code 5.
		assertEquals(5, shadowOf(list).peekNextStartedActivityForResult().requestCode);
		ColumnChange change = (ColumnChange) open(list, ColumnChange.class);
		ListView columns = (ListView) change.findViewById(R.id.columnchangelist);
		assertEquals("政务动态\n通知公告\n", texts(columns));
		// Picking item 1 finishes ColumnChange. result delivers that choice, and the list reloads
		// with the two articles of that column.
		columns.performItemClick(columns.getChildAt(1), 1, 1);
		assertTrue(change.isFinishing());
		result(change, list);
		waitFor("the picked column", () -> rows(list).size() == 2);
		assertEquals("2102", ids(list).get(0));
		assertEquals("2101", ids(list).get(1));
		assertEquals("通知公告", ((TextView) list.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void withNoNetworkTheStoredPageShowsAndTheFailedFetchClosesTheList() throws Exception {
		Activity home = startHome();
		// Opening the list online first stores page 1. The offline opening below shows those 10
		// rows at once, before its own fetch fails.
		Infolist online = list(home, "本地新闻");
		waitFor("the server's page", () -> rows(online).size() == 10);
		online.findViewById(R.id.back).performClick();
		offline();
		tapTile(home, "本地新闻");
		Infolist list = (Infolist) open(home, Infolist.class);
		assertEquals(10, rows(list).size());
		assertEquals("1003", ids(list).get(0));
		// A toast reports that the network is unavailable, and the list finishes once its fetch
		// fails.
		assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
		waitFor("the failed fetch", list::isFinishing);
	}

	@Test
	public void aColumnThePortalNoLongerHoldsAnswersErrorCodeAndTheListCloses() throws Exception {
		Activity home = startHome();
		// Removing resource 101 from the server's records makes this column's fetch fail. The list
		// closes with no rows and shows the same toast as with no network.
		portalRecords("resources").removeIf(r -> ((Number) r.get("id")).intValue() == 101);
		tapTile(home, "本地新闻");
		Infolist list = (Infolist) open(home, Infolist.class);
		waitFor("the error reply", list::isFinishing);
		assertFalse(rows(list).size() > 0);
		assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
	}
}
