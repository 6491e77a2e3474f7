package com.eldero.android.base.jmportal.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import com.eldero.android.base.jmportal.adapter.MyContentAdapter;
import com.eldero.android.tcjy.activity.R;
import com.eldero.model.entity.InfoEntity;
import java.net.ServerSocket;
import java.util.List;
import java.util.Map;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The article jobs' tests: from the program's start to Home's tiles, the lists and the article pages. */
public abstract class ArticleTestCase extends AppTestCase {

	/** A fresh install in a fresh process: the app's store and the statics its screens share. */
	@org.junit.Before
	public void freshProcess() throws Exception {
		Infolist.is_ChannelOrResource = null;
		Infolist.keyInDb = null;
		Infolist.refresh = false;
		MyContentAdapter.font_size = "";
	}

	/** Starts what {@code from} started last, with that Intent (see next), as the screen's own class. */
	protected <T extends Activity> T open(Activity from, Class<T> cls) throws Exception {
		return cls.cast(next(from, cls));
	}

	/** Home's tile opened as the column list, once its first page is shown. */
	protected Infolist list(Activity home, String tile) throws Exception {
		tapTile(home, tile);
		Infolist list = open(home, Infolist.class);
		waitFor("the column's articles", () -> rows(list).size() > 0);
		return list;
	}

	protected static ListView listView(Activity list) {
		return (ListView) list.findViewById(R.id.infolist);
	}

	/** The articles the list shows, in order (the pull header and the "more" footer left out). */
	@SuppressWarnings("unchecked")
	protected static List<InfoEntity> rows(Activity list) {
		ListView lv = listView(list);
		if (lv.getAdapter() == null) return java.util.Collections.emptyList();
		java.util.ArrayList<InfoEntity> out = new java.util.ArrayList<InfoEntity>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (lv.getAdapter().getItem(i) instanceof InfoEntity) out.add((InfoEntity) lv.getAdapter().getItem(i));
		return out;
	}

	/** Taps the list's row of the article with this title. */
	protected static void tapRow(Activity list, String title) {
		ListView lv = listView(list);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object o = lv.getAdapter().getItem(i);
			if (o instanceof InfoEntity && title.equals(((InfoEntity) o).getVc_infotitle())) {
				lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
				return;
			}
		}
		throw new AssertionError("no row " + title);
	}

	/** Hands what {@code from} finished with back to {@code to}, as the system does. */
	protected static void result(Activity from, Activity to) {
		Intent data = shadowOf(from).getResultIntent();
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), data == null ? null : parcelled(data));
		frame();
	}

	protected Map<String, Object> article(int id) throws Exception {
		for (Map<String, Object> a : portalRecords("articles"))
			if (((Number) a.get("id")).intValue() == id) return a;
		throw new AssertionError("no article " + id);
	}

	private String proxyPort;

	/** No network: the device reports none, and no connection gets through. */
	protected void offline() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		ServerSocket unused = new ServerSocket(0);
		proxyPort = System.setProperty("http.proxyPort", String.valueOf(unused.getLocalPort()));
		unused.close();
	}

	@org.junit.After
	public void online() {
		if (proxyPort != null) System.setProperty("http.proxyPort", proxyPort);
		proxyPort = null;
	}

	protected static final String ARTICLES = "http://portal.example/jmportal/jmportal/interfaces/";

	/** The column 本地新闻 from Home, and the article with this title opened from its row. */
	protected Content read(String title) throws Exception {
		Infolist list = list(startHome(), "本地新闻");
		waitFor("the server's page", () -> rows(list).size() == 10);
		tapRow(list, title);
		return open(list, Content.class);
	}

	protected static ViewPager pager(Content c) {
		return (ViewPager) c.findViewById(R.id.viewpager);
	}

	/** The page shown, once its article is loaded into it. */
	protected static ShadowWebView page(Content c) {
		waitFor("the page", () -> {
			WebView w = ((MyContentAdapter) pager(c).getAdapter()).getCurrentWebview();
			return w != null && (shadowOf(w).getLastLoadDataWithBaseURL() != null || shadowOf(w).getLastLoadedUrl() != null);
		});
		return shadowOf(((MyContentAdapter) pager(c).getAdapter()).getCurrentWebview());
	}

	protected static boolean loaded(WebView w) {
		return shadowOf(w).getLastLoadDataWithBaseURL() != null;
	}

	protected static String body(Content c) {
		return page(c).getLastLoadDataWithBaseURL().data;
	}

	/** Views' visibility as the user sees it. */
	protected static boolean shown(View v) {
		return v.getVisibility() == View.VISIBLE;
	}
}
