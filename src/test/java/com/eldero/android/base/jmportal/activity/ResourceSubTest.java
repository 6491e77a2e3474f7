/*
 * Drives the resource-subscription screen in tab 1 on top of the Home set-up from
 * HomeJobsTestCase. Each test starts Home and opens the tab directly or from Home's last "+" tile,
 * then reads the outcome from the list's shown text, toasts and Home's tiles. The list field is
 * shared between open() and the conditions given to waitFor, so it is set before any wait reads
 * it.
 */
package com.eldero.android.base.jmportal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import com.eldero.android.tcjy.activity.R;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Resource subscriptions: the second tab, also reached from Home's "+" tile. */
public class ResourceSubTest extends HomeJobsTestCase {

	private ListView list;

	/**
	 * Waits for the catalogue, which lists 新闻资讯, before the list is used.
	 */
	private ResourceSub open() {
		ResourceSub sub = (ResourceSub) tab(1);
		list = (ListView) sub.findViewById(R.id.resourcesublist);
		waitFor("the catalogue", () -> texts(list).contains("新闻资讯"));
		return sub;
	}

	/**
	 * Calls the screen's own onKeyDown, which from a category's list returns to the catalogue.
	 */
	private static void back(ResourceSub sub) {
		sub.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		frame();
	}

	@Test
	public void subscribingAndUnsubscribingChangeHome() throws Exception {
		Home home = startHome();
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
		GridView last = page(home, pager.getAdapter().getCount() - 1);
		int plus = last.getCount() - 1; // the "+" tile
		// The "+" tile switches the host to tab 1, so the list is taken from the host's current
		// activity.
		last.performItemClick(last.getChildAt(plus), plus, plus);
		assertEquals(1, host.getTabHost().getCurrentTab());
		list = (ListView) host.getCurrentActivity().findViewById(R.id.resourcesublist);
		waitFor("the catalogue", () -> texts(list).contains("新闻资讯"));

		row(list, "国际新闻").findViewById(R.id.reslist_item_dingyue).performClick();
		waitFor("subscribed", () -> "订阅成功".equals(ShadowToast.getTextOfLatestToast()));
		row(list, "景区导览").findViewById(R.id.reslist_item_dingyue).performClick();
		// Tapping an entry already on Home unsubscribes it, and its toast is already there when
		// the click returns.
		assertEquals("退订成功", ShadowToast.getTextOfLatestToast());

		tab(0);
		waitFor("Home with the change", () -> tiles(home).contains("国际新闻"));
		assertFalse(tiles(home).contains("景区导览"));
	}

	@Test
	public void browsesACategoryPageByPageAndGoesBack() throws Exception {
		List<Map<String, Object>> resources = portalData("resources");
		// Twelve resources with cate 2, ids 1801 to 1812, are added to the portal data before Home
		// starts, so 生活服务 needs a second page.
		for (int i = 1; i <= 12; i++) {
			Map<String, Object> r = new LinkedHashMap<String, Object>();
			r.put("id", 1800 + i);
			r.put("name", "便民服务" + i);
			r.put("tempType", "2");
			r.put("cate", 2);
			resources.add(r);
		}
		startHome();
		ResourceSub sub = open();
		assertTrue(texts(list).contains("生活服务\n共20项"));
		tapRow(list, "生活服务");
		waitFor("the category", () -> texts(list).contains("便民服务1\n"));
		assertEquals(15 + 1, list.getCount()); // a page and the "more" footer
		// Only rows in view have child views, so the list is scrolled to its end and laid out
		// before the footer is looked up by text.
		list.setSelection(list.getCount() - 1);
		frame();
		row(list, "加载更多").performClick();
		// The adapter a ListView returns counts footer rows too, so 20 means all 20 rows are
		// loaded and the footer is gone.
		waitFor("the second page", () -> list.getAdapter().getCount() == 20);
		list.setSelection(list.getCount() - 1);
		frame();
		assertTrue(texts(list).contains("便民服务12"));
		assertFalse(texts(list).contains("加载更多"));

		back(sub);
		list.setSelection(0);
		frame();
		assertTrue(texts(list).contains("新闻资讯"));
	}

	@Test
	public void searchesByNameAsTheUserTypesOrSpeaksAndSaysWhenNothingIsFound() throws Exception {
		startHome();
		ResourceSub sub = open();
		EditText box = (EditText) sub.findViewById(R.id.ressort_search_text);
		// A match shows as its category row with the count, then the resource itself: two adapter
		// rows.
		box.setText("体育");
		waitFor("the matches", () -> texts(list).startsWith("体育频道\n共1项\n体育新闻\n"));
		assertEquals(2, list.getAdapter().getCount());

		box.setText("");
		waitFor("the catalogue again", () -> texts(list).contains("新闻资讯"));
		// The property gives the voice search its words. Clearing it in finally keeps it out of
		// later tests even if a click fails.
		System.setProperty("stub.speech.text", "文旅");
		try {
			sub.findViewById(R.id.search_withvoice_btn).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			frame();
		} finally {
			System.clearProperty("stub.speech.text");
		}
		assertEquals("文旅", box.getText().toString());
		waitFor("the spoken name's matches", () -> texts(list).startsWith("文旅资讯\n共1项\n文旅资讯\n"));
		assertEquals(2, list.getAdapter().getCount());

		box.setText("地铁");
		waitFor("the empty search", () -> "搜索结果为空".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", texts(list));
	}

	@Test
	public void theSiteListSwitchesTheCatalogue() throws Exception {
		startHome();
		ResourceSub sub = open();
		ListView sites = (ListView) sub.findViewById(R.id.ressort_sortlist);
		assertEquals(View.VISIBLE, sites.getVisibility());
		assertEquals("市政府门户\n文化旅游网\n", texts(sites));
		tapRow(sites, "文化旅游网");
		waitFor("the other site's catalogue", () -> texts(list).equals("文旅资讯\n共1项\n"));
	}

	@Test
	public void anIdAlreadySubscribedIsNotAddedAgain() throws Exception {
		Home home = startHome();
		ResourceSub sub = open();
		tapRow(list, "新闻资讯");
		waitFor("the category", () -> texts(list).contains("体育频道"));
		row(list, "国际新闻").findViewById(R.id.reslist_item_dingyue).performClick();
		waitFor("subscribed", () -> "订阅成功".equals(ShadowToast.getTextOfLatestToast()));
		back(sub);
		// the picks above the categories, as they were shown before, still offer 国际新闻
		int toasts = ShadowToast.shownToastCount();
		row(list, "国际新闻").findViewById(R.id.reslist_item_dingyue).performClick();
		// No new toast within 25 frames 20 ms apart, about half a second, shows that the second
		// tap did nothing.
		for (int i = 0; i < 25; i++) {
			frame();
			Thread.sleep(20);
		}
		assertEquals(toasts, ShadowToast.shownToastCount());
		tab(0);
		waitFor("Home with the change", () -> tiles(home).contains("国际新闻"));
		String t = tiles(home);
		// Home shows 国际新闻 once, so its first and last index agree; the tile text serves as the
		// failure message.
		assertEquals(t, t.indexOf("国际新闻"), t.lastIndexOf("国际新闻"));
	}
}
