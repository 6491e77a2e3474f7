/*
 * Long-presses Home's tiles with menuOf and drives the dialogs that follow. The outcome is checked
 * through tiles(), which swipes every page and joins the tiles' texts.
 */
package com.eldero.android.base.jmportal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import com.eldero.android.tcjy.activity.R;
import com.eldero.model.entity.HomeEntity;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The menu that a long press on a Home tile opens. */
public class HomeTileMenuTest extends HomeJobsTestCase {

	@Test
	public void aResourceTileOpensAndIsUnsubscribedFromItsMenu() throws Exception {
		Home home = startHome();
		AlertDialog menu = menuOf(home, "本地新闻");
		assertEquals("本地新闻", shadowOf(menu).getTitle());
		// texts ends each item with a newline, so a resource tile's menu holds exactly open and
		// unsubscribe.
		assertEquals("打开\n退订\n", texts(menu.getListView()));
		shadowOf(menu).clickOnItem(0);
		// Item 0 starts Infolist for the tile's resource, id 101.
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(Infolist.class.getName(), open.getComponent().getClassName());
		assertEquals(101, ((HomeEntity) open.getSerializableExtra("homeEntity")).getI_id());

		// menuOf opens the menu again for the second choice; item 1 shows a confirmation before
		// anything is removed.
		shadowOf(menuOf(home, "本地新闻")).clickOnItem(1);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退订本地新闻?", shadowOf(confirm).getMessage());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		frame();
		assertFalse(tiles(home).contains("本地新闻"));
		// Once 本地新闻 is gone, the next tile moves into first place.
		assertTrue(tiles(home).startsWith("专题报道\n"));
	}

	@Test
	public void aChannelTileIsRenamedFromItsMenu() throws Exception {
		Home home = startHome();
		AlertDialog menu = menuOf(home, "政务公开");
		// A channel tile's menu has three items, so rename is item 2.
		assertEquals("打开\n排序\n修改名称\n", texts(menu.getListView()));
		shadowOf(menu).clickOnItem(2);
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("修改名称", shadowOf(rename).getTitle());
		((EditText) rename.findViewById(R.id.et_modifyName)).setText("政务信息公开");
		rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		frame();
		// The whole tile text is the failure message, so a miss shows what was there instead.
		assertTrue(tiles(home), tiles(home).contains("政务信息公开"));
		assertFalse(tiles(home).contains("政务公开"));
	}
}
