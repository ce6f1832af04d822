/*
 * Exercises location sharing, place search, the two rose web pages and blog sharing under
 * Robolectric, reading and changing WhereArea's maps directly. Each test starts with openMain,
 * which makes the couple and builds MainActivity; a sharing begins when openWhereFromChat taps the
 * chat's location button, and the id of the resulting location chat message keys that sharing's
 * positions and mark. Phone fixes are fed through locate, the partner's phone is played by calling
 * where.serve directly, and pages are fetched over HTTP from the calrevo.baseUrl property.
 * Asynchronous results are awaited through waitFor conditions.
 */
package cn.calrevo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.calrevo.app.fragment.HomeFragment;
import cn.calrevo.app.function.where.WhereFragment;
import cn.calrevo.app.function.where.WhereSearchActivity;
import cn.calrevo.app.util.AppHelper;
import cn.calrevo.app.view.PPWebView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.WhereArea;

@RunWith(RobolectricTestRunner.class)
public class WhereJobsTest extends BackendTestCase {

	JSONObject lin, su;
	MainActivity main;
	/**
	 * The backend's location area, whose positions, targets, shares and posts the tests read and
	 * change directly.
	 */
	WhereArea where;

	void openMain() throws Exception {
		JSONObject[] couple = givenCouple();
		lin = couple[0];
		su = couple[1];
		where = server.area(WhereArea.class);
		AppHelper.saveParam("HomeFragmentFirst", "1");
		// HomeFragmentFirst is saved before the activity is built; idling then lets the home
		// fragment's commit finish, so openWhereFromChat finds it in R.id.content.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The phone's position, as its network provider reports it. */
	static void locate(Context context, double lat, double lon) {
		// Each fix has accuracy 10 and is stamped with the current wall time and elapsed realtime,
		// and is delivered through the shadow of the given context's LocationManager.
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setAccuracy(10);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
	}

	/** su's phone shares her position in the sharing rid. */
	void partnerUploads(int rid, double x, double y, String address) throws Exception {
		// x carries the latitude and y the longitude, as whereShowsBothPartnersAndQuits reads
		// 39.9140 back as the marker's latitude. Any answer but code 200 fails the test.
		Map<String, String> p = new HashMap<String, String>();
		p.put("u", su.getString("UserId"));
		p.put("rid", String.valueOf(rid));
		p.put("x", String.valueOf(x));
		p.put("y", String.valueOf(y));
		p.put("address", address);
		assertEquals(200, ((JSONObject) where.serve("Location/Upload", p)).getInt("code"));
	}

	/** Sends a location message from the chat and waits for the where screen it opens. */
	WhereFragment openWhereFromChat() throws Exception {
		final HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
		// leftImage sends the location message; the switch to WhereFragment happens later, so the
		// content fragment is polled.
		home.getView().findViewById(R.id.leftImage).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof WhereFragment;
			}
		});
		return (WhereFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	/** The chat's location message, whose id names the sharing. */
	static JSONObject locationChat() throws Exception {
		// Returns the first stored chat of Type 8; with at most one sharing per test it is that
		// sharing's message, and none fails the test with an AssertionError.
		for (JSONObject chat : server.store.chats) {
			if (chat.getInt("Type") == 8) {
				return chat;
			}
		}
		throw new AssertionError("no location message");
	}

	static int locationChatId() throws Exception {
		// This Id is the rid: where.positions and where.targets are keyed by its string form.
		return locationChat().getInt("Id");
	}

	static AMap map(View root) {
		return ((MapView) root.findViewById(R.id.mapView)).getMap();
	}

	/**
	 * Waits for exactly n markers, counting lin's own, the partner's and a marked place alike.
	 */
	static void waitForMarkers(final AMap map, final int n) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return map.getMapScreenMarkers().size() == n;
			}
		});
	}

	static String http(String url, String form) throws Exception {
		// A null form makes a GET; a form is written as the UTF-8 body, which turns the request
		// into a POST. The \A delimiter makes Scanner read the whole answer as one token, and an
		// empty body makes next() throw.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (form != null) {
			c.setDoOutput(true);
			OutputStream out = c.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
		}
		InputStream in = c.getInputStream();
		String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return page;
	}

	/** The page's share link of the blog: it calls the app's script interface. */
	static void tapShare(WebView web, String id) throws Exception {
		// The page reaches the app through the object registered as androidFunBox; jumpPage is
		// called with "1" and the blog id, the arguments the page's share links pass, and
		// setAccessible allows for a class that is not public.
		Object js = shadowOf(web).getJavascriptInterface("androidFunBox");
		Method jumpPage = js.getClass().getMethod("jumpPage", String.class, String.class);
		jumpPage.setAccessible(true);
		jumpPage.invoke(js, "1", id);
	}

	@Test
	public void whereShowsBothPartnersAndQuits() throws Exception {
		openMain();
		WhereFragment wf = openWhereFromChat();
		// Read only after openWhereFromChat, once the location message is in the store.
		int rid = locationChatId();
		// su shares from Wangfujing, lin's phone is at Tian'anmen
		partnerUploads(rid, 39.9140, 116.4108, "北京市东城区王府井大街附近");
		locate(main, 39.9055, 116.3976);
		AMap map = map(wf.getView());
		// Two markers: index 0 is lin's, titled with the address found for her fix, index 1 is
		// su's, titled with the address she uploaded.
		waitForMarkers(map, 2);
		List<Marker> markers = map.getMapScreenMarkers();
		assertEquals("北京市东城区东长安街附近", markers.get(0).getTitle());
		assertEquals("北京市东城区王府井大街附近", markers.get(1).getTitle());
		assertEquals(39.9140, markers.get(1).getPosition().latitude, 1e-9);
		assertEquals(View.VISIBLE, wf.getView().findViewById(R.id.myHeadImgBtn).getVisibility());
		assertEquals(View.VISIBLE, wf.getView().findViewById(R.id.loveHeadImgBtn).getVisibility());
		// With no place marked, targetImgBtn stays hidden.
		assertEquals(View.GONE, wf.getView().findViewById(R.id.targetImgBtn).getVisibility());
		// The app uploads lin's fix too: moveX holds her latitude, stored under the rid and her
		// UserId.
		JSONObject mine = where.positions.get(String.valueOf(rid)).get(lin.getString("UserId"));
		assertEquals(39.9055, mine.getDouble("moveX"), 1e-9);

		// lin stops sharing: su still shares, the screen closes
		wf.getView().findViewById(R.id.removeLocationLayout).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof WhereFragment);
			}
		});
		// Quitting removes only lin's position; su's remains.
		assertFalse(where.positions.get(String.valueOf(rid)).containsKey(lin.getString("UserId")));
		assertTrue(where.positions.get(String.valueOf(rid)).containsKey(su.getString("UserId")));
	}

	static View item(ListView list, int i) {
		// Passing list as parent and a null convertView gives a new item; whereItemLayout inside
		// it is what the tests click and read.
		return list.getAdapter().getView(i, null, list).findViewById(R.id.whereItemLayout);
	}

	static String name(ListView list, int i) {
		return ((TextView) item(list, i).findViewById(R.id.locationName)).getText().toString();
	}

	static void waitForCount(final ListView list, final int n) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == n;
			}
		});
	}

	@Test
	public void aPlaceFoundByWordsIsMarkedForThePartner() throws Exception {
		openMain();
		final WhereFragment wf = openWhereFromChat();
		int rid = locationChatId();
		locate(main, 39.9055, 116.3976);
		AMap map = map(wf.getView());
		// One marker: lin alone, before any place is marked.
		waitForMarkers(map, 1);
		wf.getView().findViewById(R.id.markLocationLayout).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The search screen receives the sharing through INSERT_ID, here equal to rid.
		assertEquals(rid, intent.getIntExtra("INSERT_ID", 0));
		final WhereSearchActivity search = Robolectric.buildActivity(WhereSearchActivity.class, intent).setup().get();
		// The search screen gets its own fix, from which the nearby places are found.
		locate(search, 39.9055, 116.3976);
		// the places within 2 km, nearest first
		ListView near = (ListView) search.findViewById(R.id.myListView);
		waitForCount(near, 3);
		assertEquals("天安门广场", name(near, 0));
		assertEquals("王府井步行街", name(near, 2));

		// After searchBtn, setting the text is all that starts the query; nothing else is clicked
		// before the key list fills.
		search.findViewById(R.id.searchBtn).performClick();
		((EditText) search.findViewById(R.id.searchText)).setText("国贸");
		ListView keys = (ListView) search.findViewById(R.id.myKeyListView);
		waitForCount(keys, 1);
		assertEquals("北京市朝阳区", ((TextView) item(keys, 0).findViewById(R.id.locationAddress)).getText().toString());
		// Choosing a match replaces the nearby list with places around it; choosing one of those
		// and idling selects it before markLocationLayout sends it.
		item(keys, 0).performClick();
		waitForCount(near, 1);
		assertEquals("国贸商城", name(near, 0));
		item(near, 0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		search.findViewById(R.id.markLocationLayout).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return search.isFinishing();
			}
		});
		// The mark is stored per rid, its x again the latitude.
		JSONObject target = where.targets.get(String.valueOf(rid));
		assertEquals(39.9097, target.getDouble("x"), 1e-9);
		assertEquals("北京市朝阳区建国门外大街1号附近", target.getString("address"));
		// the where screen hears of the mark and shows the place beside lin
		waitForMarkers(map, 2);
		// The marked place takes index 0 on the map, ahead of lin's own marker.
		assertEquals("北京市朝阳区建国门外大街1号附近", map.getMapScreenMarkers().get(0).getTitle());
		assertEquals(View.VISIBLE, wf.getView().findViewById(R.id.targetImgBtn).getVisibility());
	}

	@Test
	public void rosePagesSwitchInTheirWebView() throws Exception {
		openMain();
		// Every page comes from the calrevo.baseUrl property plus mobile/, with lin's UserId as u.
		String base = System.getProperty("calrevo.baseUrl") + "mobile/";
		String u = "?u=" + lin.getString("UserId");
		main.findViewById(R.id.redRoseLayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View red = main.getSupportFragmentManager().findFragmentById(R.id.content).getView();
		WebView web = (WebView) red.findViewById(R.id.webView);
		assertTrue(web instanceof PPWebView);
		// The red rose opens on plates/list; blogBtn and wishingBtn each load another page into
		// the same PPWebView, checked by its last loaded URL.
		assertEquals(base + "plates/list" + u, shadowOf(web).getLastLoadedUrl());
		red.findViewById(R.id.blogBtn).performClick();
		assertEquals(base + "Blog/RedRose" + u, shadowOf(web).getLastLoadedUrl());
		// Fetching that URL over HTTP shows the blog page with no blog yet.
		assertTrue(http(base + "Blog/RedRose" + u, null).contains("<h1>红玫瑰 · 博客</h1><p>还没有博客</p>"));
		red.findViewById(R.id.wishingBtn).performClick();
		assertEquals(base + "Wish/RedRose" + u, shadowOf(web).getLastLoadedUrl());
		// the page loads: its progress shows, then goes
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
		// Progress is driven by calling the WebChromeClient directly: 40 shows as "40 %" with the
		// bar visible, and 100 hides the bar.
		assertEquals("40 %", ((TextView) red.findViewById(R.id.progressStatus)).getText().toString());
		assertEquals(View.VISIBLE, red.findViewById(R.id.progressBarLayout).getVisibility());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, red.findViewById(R.id.progressBarLayout).getVisibility());

		main.findViewById(R.id.whiteRoseLayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View white = main.getSupportFragmentManager().findFragmentById(R.id.content).getView();
		web = (WebView) white.findViewById(R.id.webView);
		// The white rose opens on its blog list instead, and typeBtn switches to the white
		// categories page, whose HTML names lin.
		assertEquals(base + "Blog/WhiteRose" + u, shadowOf(web).getLastLoadedUrl());
		white.findViewById(R.id.typeBtn).performClick();
		assertEquals(base + "Categories/white" + u, shadowOf(web).getLastLoadedUrl());
		assertTrue(http(base + "Categories/white" + u, null).contains("<p>你好，lin</p>"));
	}

	@Test
	public void aBlogIsSharedFromItsPage() throws Exception {
		openMain();
		String blogs = System.getProperty("calrevo.baseUrl") + "mobile/Blog/WhiteRose?u=" + lin.getString("UserId");
		// lin writes two blogs through the page's form
		http(blogs, "title=%E7%AC%AC%E4%B8%80%E7%AF%87&content=a");
		http(blogs, "title=%E7%AC%AC%E4%BA%8C%E7%AF%87&content=b");
		main.findViewById(R.id.whiteRoseLayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		WebView web = (WebView) main.getSupportFragmentManager().findFragmentById(R.id.content).getView().findViewById(R.id.webView);
		assertEquals(blogs, shadowOf(web).getLastLoadedUrl());
		// The pattern has no DOTALL flag, so the 第二篇 heading and the share link after it must sit
		// on one line; the lazy .*? takes the nearest link, and group 1 is that blog's id.
		Matcher share = Pattern.compile("第二篇</h3>.*?jumpPage\\('1','(\\d+)'\\)").matcher(http(blogs, null));
		assertTrue(share.find());
		tapShare(web, share.group(1));
		// The share is awaited as a monitor event whose EventType is "210" before where.shares is
		// checked.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Map<String, String> event : server.monitorEvents) {
					if ("210".equals(event.get("EventType"))) {
						return true;
					}
				}
				return false;
			}
		});
		// Exactly one share, for the chosen blog, and the blog page now counts it.
		assertEquals(1, where.shares.size());
		assertEquals(share.group(1), where.shares.get(0).getString("Id"));
		assertTrue(http(blogs, null).contains("<span class=\"shares\">1</span>"));
	}

	@Test
	public void aBlogTakenDownIsNotSharedFromTheRedRose() throws Exception {
		openMain();
		String blogs = System.getProperty("calrevo.baseUrl") + "mobile/Blog/RedRose?u=" + lin.getString("UserId");
		http(blogs, "title=a&content=b");
		main.findViewById(R.id.redRoseLayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View red = main.getSupportFragmentManager().findFragmentById(R.id.content).getView();
		red.findViewById(R.id.blogBtn).performClick();
		// Only one blog exists, so the first share link found is its.
		Matcher share = Pattern.compile("jumpPage\\('1','(\\d+)'\\)").matcher(http(blogs, null));
		assertTrue(share.find());
		// its author takes it down before lin taps its share link: the refusal shows and the loading goes
		where.posts.clear();
		tapShare((WebView) red.findViewById(R.id.webView), share.group(1));
		// After the refusal: its toast, the latest dialog no longer showing, and no share stored.
		waitForToast("文章不存在");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, where.shares.size());
	}

	@Test
	public void theirPositionsMeetAndTheSharingEndsWhenBothQuit() throws Exception {
		openMain();
		WhereFragment wf = openWhereFromChat();
		int rid = locationChatId();
		// lin alone: only her own head
		locate(main, 39.9055, 116.3976);
		// One marker, and loveHeadImgBtn hidden, while su has not shared yet.
		waitForMarkers(map(wf.getView()), 1);
		assertEquals(View.GONE, wf.getView().findViewById(R.id.loveHeadImgBtn).getVisibility());
		// su's phone then gets lin's position back beside her own
		Map<String, String> p = new HashMap<String, String>();
		p.put("u", su.getString("UserId"));
		p.put("rid", String.valueOf(rid));
		p.put("x", "39.914");
		p.put("y", "116.4108");
		// Sent without an address. The answer lists both positions, lin's at index 1 with her
		// latitude as moveX.
		JSONObject answer = (JSONObject) where.serve("Location/Upload", p);
		assertEquals(2, answer.getJSONArray("locations").length());
		assertEquals(39.9055, answer.getJSONArray("locations").getJSONObject(1).getDouble("moveX"), 1e-9);
		// The same parameters take su out of the sharing; IsAllQuit is false while lin is still in
		// it.
		assertEquals(false, ((JSONObject) where.serve("Location/Quit", p)).getJSONObject("data").getBoolean("IsAllQuit"));
		// lin quits last: the sharing ends and its message shows it off
		wf.getView().findViewById(R.id.removeLocationLayout).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof WhereFragment);
			}
		});
		// With both gone, the rid's position map is removed altogether and the location message's
		// Status is 0.
		assertNull(where.positions.get(String.valueOf(rid)));
		assertEquals(0, locationChat().getInt("Status"));
	}

	@Test
	public void aPlaceMarkedBeforeAnyFixShowsAndAFixShowsWithoutAnAddress() throws Exception {
		openMain();
		WhereFragment wf = openWhereFromChat();
		// lin's phone has no fix yet when she marks a place found by its words
		wf.getView().findViewById(R.id.markLocationLayout).performClick();
		final WhereSearchActivity search = Robolectric.buildActivity(WhereSearchActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		search.findViewById(R.id.searchBtn).performClick();
		((EditText) search.findViewById(R.id.searchText)).setText("国贸");
		ListView keys = (ListView) search.findViewById(R.id.myKeyListView);
		waitForCount(keys, 1);
		item(keys, 0).performClick();
		ListView near = (ListView) search.findViewById(R.id.myListView);
		waitForCount(near, 1);
		item(near, 0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		search.findViewById(R.id.markLocationLayout).performClick();
		final AMap map = map(wf.getView());
		// The mark alone gives one marker, at the place's 39.9097 latitude, since lin has no fix
		// yet.
		waitForMarkers(map, 1);
		assertEquals(39.9097, map.getMapScreenMarkers().get(0).getPosition().latitude, 1e-9);
		// then a fix in Hangzhou, where no address is known: the map still shows her there
		locate(main, 30.2741, 120.1551);
		// The map camera centring on the fix's latitude, compared exactly, shows the fix arrived;
		// no marker title is checked.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return map.getCameraPosition().target != null && map.getCameraPosition().target.latitude == 30.2741;
			}
		});
	}

	@Test
	public void aSearchWithNoMatchShowsNoData() throws Exception {
		openMain();
		// The search screen is built directly with INSERT_ID 5, with no sharing or where screen
		// behind it.
		Intent intent = new Intent(main, WhereSearchActivity.class).putExtra("INSERT_ID", 5);
		WhereSearchActivity search = Robolectric.buildActivity(WhereSearchActivity.class, intent).setup().get();
		locate(search, 39.9055, 116.3976);
		// Three nearby places load from the fix before any words are typed.
		waitForCount((ListView) search.findViewById(R.id.myListView), 3);
		search.findViewById(R.id.searchBtn).performClick();
		EditText words = (EditText) search.findViewById(R.id.searchText);
		ListView keys = (ListView) search.findViewById(R.id.myKeyListView);
		// A word with one match gives one key; words with no match empty the key list and show the
		// no-data toast.
		words.setText("故宫");
		waitForCount(keys, 1);
		words.setText("火星基地");
		waitForCount(keys, 0);
		assertEquals("无数据", toast());
		// emptied words ask nothing
		ShadowToast.reset();
		words.setText("");
		shadowOf(Looper.getMainLooper()).idle();
		// No query starts, so its progress layout stays gone.
		assertEquals(View.GONE, search.findViewById(R.id.poiKeyProgressLayout).getVisibility());
		assertNull(ShadowToast.getLatestToast());
	}
}
