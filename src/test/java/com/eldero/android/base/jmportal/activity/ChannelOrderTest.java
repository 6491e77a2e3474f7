/*
 * Tests the two ordering screens. In the first test the Setting tab's order row opens the desktop
 * list, a tile is dragged by its handle with a hand-built touch gesture, and the confirm button
 * restarts the tab host so Home shows the saved order. In the second test a Home tile's menu opens
 * the same screen for one channel's resources. There one is unsubscribed after a confirm dialog,
 * and another is subscribed through the resource catalogue, which then hands control back to the
 * order screen. Screens are reached one after another with the base class's helpers.
 */
package com.eldero.android.base.jmportal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.eldero.android.base.jmportal.view.DragListView;
import com.eldero.android.tcjy.activity.R;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Desktop order: from Setting's order row, and a channel's own list from its tile's menu. */
public class ChannelOrderTest extends HomeJobsTestCase {

	@Test
	public void draggingATileDownIsSavedAndHomeShowsTheNewOrder() throws Exception {
		startHome();
		// Tab 4 is the Setting screen; its order row starts ChannelOrder, which next() picks up
		// from what Setting started last.
		Activity setting = tab(4);
		setting.findViewById(R.id.r_order).performClick();
		Activity order = next(setting, ChannelOrder.class);
		assertEquals("桌面排序", ((TextView) order.findViewById(R.id.toptext)).getText().toString());
		DragListView drag = (DragListView) order.findViewById(R.id.channel_droplist);
		// Only the first four tiles are fixed here, so the test still holds if more channels
		// follow them.
		assertTrue(texts(drag), texts(drag).startsWith("本地新闻\n专题报道\n政策解读\n景区导览\n"));

		// 本地新闻 is taken by its handle and dropped on the third row
		View first = drag.getChildAt(0), handle = first.findViewById(R.id.drag_list_item_image);
		// x is the middle of the handle, so the press lands on it. y is half the first row's
		// height, which is inside the first row when it sits at the list's top. The drop point is
		// 5 px below the third row's top; with 60 px rows, y is 30 and to is 125.
		float x = handle.getLeft() + handle.getWidth() / 2f, y = first.getHeight() / 2f, to = drag.getChildAt(2).getTop() + 5;
		// All three events share one down time t, with event times 100 and 200 ms later, so the
		// list sees a single press, drag and release.
		long t = SystemClock.uptimeMillis();
		drag.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		drag.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, to, 0));
		drag.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, to, 0));
		// frame() lets the posted layout of the reordered rows run before their texts are read.
		frame();
		// The dragged channel now sits third, and the two below it have moved up one place each.
		assertTrue(texts(drag), texts(drag).startsWith("专题报道\n政策解读\n本地新闻\n景区导览\n"));

		order.findViewById(R.id.change).performClick();
		// Confirming the order starts HometabActivity again, so Home is rebuilt from the saved
		// order rather than redrawn.
		HometabActivity again = (HometabActivity) next(order, HometabActivity.class);
		Home home = settled(again);
		assertTrue(tiles(home), tiles(home).startsWith("专题报道\n政策解读\n"));
		// With (?s), .* also crosses line breaks. The pattern therefore needs at least one tile
		// between 政策解读 and 本地新闻, and 景区导览 somewhere after it, because Home's grid lists other
		// tiles among these.
		assertTrue(tiles(home), tiles(home).matches("(?s)专题报道\n政策解读\n.*\n本地新闻\n.*景区导览\n.*"));
	}

	@Test
	public void aChannelsResourcesAreListedUnsubscribedAfterAConfirmAndAdded() throws Exception {
		Home home = startHome();
		shadowOf(menuOf(home, "政务公开")).clickOnItem(1); // 排序
		Activity order = next(home, ChannelOrder.class);
		assertEquals("政务公开", ((TextView) order.findViewById(R.id.toptext)).getText().toString());
		ListView subs = (ListView) order.findViewById(R.id.channel_sublist);
		// The scroll view's text includes the add button after the subscribed rows, so its label
		// closes the string.
		assertEquals("政务动态\n通知公告\n添加订阅\n", texts(order.findViewById(R.id.sorollview)));

		row(subs, "政务动态").findViewById(R.id.sub_list_tuiding_image).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退订政务动态?", shadowOf(confirm).getMessage());
		// Only the positive button removes the resource; the list is then reloaded, which is why
		// the next line waits.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the list without it", () -> "通知公告\n添加订阅\n".equals(texts(order.findViewById(R.id.sorollview))));
		// the last one left cannot be unsubscribed
		assertEquals(View.INVISIBLE, row(subs, "通知公告").findViewById(R.id.sub_list_tuiding_image).getVisibility());

		// "添加订阅" subscribes more to this channel
		order.findViewById(R.id.channelorder_dingyue).performClick();
		// The catalogue loads in two steps: the top level first, then a category's resources after
		// its row is tapped.
		ResourceSub sub = (ResourceSub) next(order, ResourceSub.class);
		ListView list = (ListView) sub.findViewById(R.id.resourcesublist);
		waitFor("the catalogue", () -> texts(list).contains("政务信息"));
		tapRow(list, "政务信息");
		waitFor("the category", () -> texts(list).contains("人事任免"));
		row(list, "人事任免").findViewById(R.id.reslist_item_dingyue).performClick();
		// The toast is the only sign that the subscription went through, so the test waits for it
		// before going back.
		waitFor("subscribed", () -> "订阅成功".equals(ShadowToast.getTextOfLatestToast()));
		sub.findViewById(R.id.backimage).performClick();
		// The order screen is resumed after the catalogue finishes, and the new resource is listed
		// before the add button.
		backTo(sub, order);
		assertEquals("通知公告\n人事任免\n添加订阅\n", texts(order.findViewById(R.id.sorollview)));
	}
}
