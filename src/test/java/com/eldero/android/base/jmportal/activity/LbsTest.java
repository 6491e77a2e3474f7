/*
 * Drives the location tile end to end under Robolectric. openList starts Home, taps the tile and
 * waits until the place list has loaded, and openPlace builds on it by tapping a row and taking
 * the detail screen it launches. page waits on the detail screen's pager adapter until its current
 * web view has loaded either HTML data or a URL. tapLocationLink pulls the first poiLocation link
 * out of that HTML, hands it to the view's client and returns the activity intent this produces.
 * The tests check distances, the detail page, favourites and sharing, the map and street-view
 * targets, and two failure paths set up with portalDown.
 */
package com.eldero.android.base.jmportal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import cn.sharesdk.onekeyshare.OnekeyShare;
import com.eldero.android.base.jmportal.adapter.LBSContentAdapter;
import com.eldero.android.tcjy.activity.R;
import com.eldero.model.dao.CollectionData;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The location tile (周边服务, resource 140): places with their distance, their pages and map links. */
public class LbsTest extends HomeTileTestCase {

	private LBSInfolist openList() throws Exception {
		Home home = startHome();
		tapTile(home, "周边服务");
		final LBSInfolist list = (LBSInfolist) next(home, LBSInfolist.class);
		// Returning only once a known place is in the list lets callers index or tap rows without
		// racing the list's request.
		waitFor("the places", () -> texts(list.findViewById(R.id.lbs_infolist)).contains("市民服务中心"));
		return list;
	}

	private LBSContent openPlace(String name) throws Exception {
		LBSInfolist list = openList();
		tapRow((ListView) list.findViewById(R.id.lbs_infolist), name);
		return (LBSContent) next(list, LBSContent.class);
	}

	/** The place's page as the adapter built it. */
	private static WebView page(LBSContent content) {
		// The adapter, not the pager's children, gives the page, because only getCurrentWebview
		// names the web view that is currently shown.
		final LBSContentAdapter adapter = (LBSContentAdapter) ((ViewPager) content.findViewById(R.id.viewpager)).getAdapter();
		// Either kind of load counts: a normal page arrives through loadDataWithBaseURL, while the
		// error path only calls loadUrl with an asset page, as the last test shows.
		waitFor("the page", () -> adapter.getCurrentWebview() != null
				&& (shadowOf(adapter.getCurrentWebview()).getLastLoadDataWithBaseURL() != null || shadowOf(adapter.getCurrentWebview()).getLastLoadedUrl() != null));
		return adapter.getCurrentWebview();
	}

	/** A tap on the page's location link: the page's web view hands it to the app's client. */
	private static Intent tapLocationLink(LBSContent content) {
		WebView page = page(content);
		// Group 1 captures the whole href value: "poiLocation", one digit, then a parenthesised
		// argument list running up to the closing quote. find() takes the first such link in the
		// page.
		Matcher link = Pattern.compile("href = \"(poiLocation\\d:\\([^\"]+\\))\"").matcher(shadowOf(page).getLastLoadDataWithBaseURL().data);
		assertTrue(link.find());
		// A true return means the app's client consumed the link instead of letting the web view
		// load it; the activity it started is then read from the shadow.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link.group(1)));
		return shadowOf(content).getNextStartedActivity();
	}

	@Test
	public void theListShowsEachPlaceWithItsDistanceFromTheFix() throws Exception {
		LBSInfolist list = openList();
		assertEquals("周边服务", ((TextView) list.findViewById(R.id.title)).getText().toString());
		// Rows are read from child 1 on; child 0 is not checked. Distances below a kilometre read
		// as whole metres (962m, 34m), larger ones as kilometres with one decimal (2.1km, 1.5km).
		ListView rows = (ListView) list.findViewById(R.id.lbs_infolist);
		// the fix is 32.041544,118.784141; the places' vc_poiLocation come from the stand-in
		assertEquals("市图书馆\n玄武区中山东路189号\n962m\n", texts(rows.getChildAt(1)));
		assertEquals("鼓楼广场\n鼓楼区中山路1号\n2.1km\n", texts(rows.getChildAt(2)));
		assertEquals("市第一人民医院\n秦淮区长乐路68号\n1.5km\n", texts(rows.getChildAt(3)));
		assertEquals("市民服务中心\n建邺区江东中路265号\n34m\n", texts(rows.getChildAt(4)));
	}

	@Test
	public void aPlaceShowsItsPageAndIsKeptAndShared() throws Exception {
		LBSContent content = openPlace("市民服务中心");
		String html = shadowOf(page(content)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("<b>市民服务中心</b>") && html.contains(">建邺区江东中路265号</a>")
				&& html.contains("市民服务中心为市民提供便捷服务") && html.contains("file:///android_asset/icon_location.png"));
		// open throws if the asset is absent, so this proves the icon the HTML points at really
		// ships in the assets.
		content.getAssets().open("icon_location.png").close();

		content.findViewById(R.id.content_collect).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// The favourite is looked up through the same CollectionData store the app writes to,
		// under the place's content id.
		assertTrue(new CollectionData(content).isExist("1401"));

		content.findViewById(R.id.content_share).performClick();
		// Both the share parameters and the dialog title must carry the place name.
		assertEquals("市民服务中心", OnekeyShare.getLastShare().get("title"));
		assertEquals("市民服务中心", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void theStreetViewLinkShowsTheStreetViewAtThePlace() throws Exception {
		Intent street = tapLocationLink(openPlace("鼓楼广场"));
		assertEquals(StreetView.class.getName(), street.getComponent().getClassName());
		// start runs the intent through the activity lifecycle so the street view's layout can be
		// read.
		final StreetView view = start(StreetView.class, street);
		// 32.0603,118.7791 in the app's millionths of a degree (cut, not rounded)
		waitFor("the street view", () -> texts(view.findViewById(R.id.layout)).contains("32.060299, 118.779100"));
	}

	@Test
	public void theMapLinksOpenTheMarkerAndTheRouteFromTheFix() throws Exception {
		Intent marker = tapLocationLink(openPlace("市图书馆"));
		assertEquals(NewMarkPoiActivity.class.getName(), marker.getComponent().getClassName());
		NewMarkPoiActivity map = start(NewMarkPoiActivity.class, marker);
		String url = shadowOf((WebView) map.findViewById(R.id.webView)).getLastLoadedUrl();
		// Only the prefix is checked: the marker is placed at the place's own coordinates, and the
		// rest of the query string is left open.
		assertTrue(url, url.startsWith("http://api.map.baidu.com/marker?location=32.0478,118.7912&"));

		Intent route = tapLocationLink(openPlace("市第一人民医院"));
		map = start(NewMarkPoiActivity.class, route);
		url = shadowOf((WebView) map.findViewById(R.id.webView)).getLastLoadedUrl();
		// The route's origin is the same fix the distance test uses, so a change to the fix
		// affects both tests.
		assertTrue(url, url.startsWith("http://api.map.baidu.com/direction?origin=latlng:32.041544,118.784141|name:出发地"
				+ "&destination=latlng:32.0512,118.7723|name:目的地&mode=driving&region=南京&"));
	}

	@Test
	public void aFailedRequestClosesTheList() throws Exception {
		Home home = startHome();
		// The portal goes down after Home has started, so only the tile's own request fails.
		portalDown();
		tapTile(home, "周边服务");
		final LBSInfolist list = (LBSInfolist) next(home, LBSInfolist.class);
		// On a failed request the list finishes itself and warns with bad_net_warning instead of
		// showing an empty list.
		waitFor("the list to close", list::isFinishing);
		assertEquals(list.getString(R.string.bad_net_warning), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPageTheServerCannotConfirmShowsTheErrorPage() throws Exception {
		LBSInfolist list = openList();
		// Here the list has already loaded, so only the detail page's request fails.
		portalDown();
		tapRow((ListView) list.findViewById(R.id.lbs_infolist), "鼓楼广场");
		WebView page = page((LBSContent) next(list, LBSContent.class));
		assertEquals("file:///android_asset/outime.html", shadowOf(page).getLastLoadedUrl());
		// The error page is loaded by URL from the assets, and no HTML data is loaded at all.
		assertNull(shadowOf(page).getLastLoadDataWithBaseURL());
	}
}
