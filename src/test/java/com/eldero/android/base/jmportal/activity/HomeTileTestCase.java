package com.eldero.android.base.jmportal.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import com.eldero.android.tcjy.activity.R;
import com.eldero.model.entity.HomeEntity;
import org.robolectric.RuntimeEnvironment;

/** The jobs that open from a Home tile: the program's start up to Home, and a tap on a tile. */
public abstract class HomeTileTestCase extends AppTestCase {

	/** Splash (skipped by its button, as a user may) on to the tab host, with Home's tiles shown. */
	protected Home startHome() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), Splash.class.getName());
		Splash splash = start(Splash.class, launch);
		splash.findViewById(R.id.splash_filpin).performClick();
		HometabActivity host = (HometabActivity) next(splash, HometabActivity.class);
		final Activity home = host.getCurrentActivity();
		waitFor("the server's tiles", () -> texts(home.getWindow().getDecorView()).contains("本地新闻"));
		return (Home) home;
	}

	/** Taps the tile of that name, swiping to its page and scrolling its grid as a user does. */
	protected void tapTile(Home home, String name) {
		ViewPager pager = find(home.getWindow().getDecorView(), ViewPager.class);
		for (int page = 0; page < pager.getAdapter().getCount(); page++) {
			pager.setCurrentItem(page);
			frame();
			for (int j = 0; j < pager.getChildCount(); j++) {
				GridView grid = (GridView) pager.getChildAt(j);
				for (int i = 0; i < grid.getAdapter().getCount(); i++) {
					if (name.equals(((HomeEntity) grid.getAdapter().getItem(i)).getVc_name())) {
						grid.setSelection(i);
						frame();
						grid.performItemClick(grid.getChildAt(i - grid.getFirstVisiblePosition()), i, i);
						return;
					}
				}
			}
		}
		throw new AssertionError("no tile " + name);
	}

	/** Taps the list row that shows the text. */
	protected static void tapRow(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				int position = list.getFirstVisiblePosition() + i;
				list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
				return;
			}
		}
		throw new AssertionError("no row " + text + " in " + texts(list));
	}

	/** The portal goes away, as when the network drops. */
	protected void portalDown() {
		server.stop();
	}

	@SuppressWarnings("unchecked")
	protected static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) return (T) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null) return found;
			}
		}
		return null;
	}
}
