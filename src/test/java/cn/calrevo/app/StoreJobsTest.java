/*
 * Drives the store's screens under Robolectric against the backend held in server: storefronts,
 * product details, cart, addresses, orders and payment. Tests seed data by posting forms the way
 * the app does, open screens with open and next, then compare what the views show with the records
 * kept in StoreArea. The static helpers wait for asynchronous loads by handing waitFor a
 * condition, open MainActivity's menu items and fetch list rows. Most tests begin with
 * givenCouple, so that uid returns a logged-in user.
 */
package cn.calrevo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.calrevo.app.fragment.StoreCartFragment;
import cn.calrevo.app.fragment.StoreMainFragment;
import cn.calrevo.app.function.personal.PersonalOrderActivity;
import cn.calrevo.app.function.personal.PersonalOrderDetailActivity;
import cn.calrevo.app.function.store.StoreAddAdressActivity;
import cn.calrevo.app.function.store.StoreBrowseMainActivity;
import cn.calrevo.app.function.store.StoreDetailsActivity;
import cn.calrevo.app.function.store.StoreKindsListActivity;
import cn.calrevo.app.function.store.StoreOrderActivity;
import cn.calrevo.app.function.store.StoreOrderSubmitActivity;
import cn.calrevo.app.function.store.StoreRationalMainActivity;
import cn.calrevo.app.function.store.StoreSelectAdressActivity;
import cn.calrevo.app.function.store.StoreSensibilityKindsListActivity;
import cn.calrevo.app.function.store.StoreSensibilityMainActivity;
import cn.calrevo.app.model.PandroaCommodityModel;
import cn.calrevo.app.util.ApiConfig;
import cn.calrevo.app.util.AppHelper;

import com.unionpay.mobile.android.model.CardData;
import com.unionpay.mobile.android.model.ListItemData;
import com.unionpay.mobile.android.nocard.views.listview.CollapsibleCardView;
import com.unionpay.uppay.PayActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import kankan.wheel.widget.WheelView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StoreArea;

@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest extends BackendTestCase {

	/**
	 * Waits until the view with this id under root shows exactly text. Calling equals on the
	 * expected string means a null text cannot throw.
	 */
	static void waitForText(final View root, final int id, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(text(root, id));
			}
		});
	}

	/**
	 * Waits for the most recent dialog to close, which the tests take as the sign that a screen's
	 * loading request has ended. A dialog must have been shown before this is called.
	 */
	static void loaded() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
	}

	/**
	 * The adapter is checked first because a list has none until its data arrives. The count must
	 * match exactly, so extra rows also keep the wait going.
	 */
	static void waitForRows(final ListView list, final int rows) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == rows;
			}
		});
	}

	/** Posts to the stand-in as the app does (its user in u), for a test's starting data. */
	static JSONObject post(String path, String... pairs) throws Exception {
		// Builds a body such as "u=5&ProductId=1001&Quantity=1": the user id first, then each name
		// and value pair, with only the values URL-encoded. pairs must hold an even number of
		// strings, since an odd count fails with ArrayIndexOutOfBoundsException at pairs[i + 1].
		StringBuilder form = new StringBuilder("u=" + uid());
		for (int i = 0; i < pairs.length; i += 2) {
			form.append('&').append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(ApiConfig.apiUrl + path).openConnection();
		// setDoOutput makes the connection send the body as a POST. Reading the input stream then
		// sends the request and waits for the reply, which must be a single JSON object.
		connection.setDoOutput(true);
		connection.getOutputStream().write(form.toString().getBytes("UTF-8"));
		return new JSONObject(read(connection.getInputStream()));
	}

	static String read(InputStream in) {
		// The "\\A" delimiter matches only at the start of input, so next returns the whole stream
		// as one token. An empty stream throws NoSuchElementException.
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}

	/** Pandora's "buy its product" */
	static void addToCart(int productId, String sku, int quantity) throws Exception {
		// All values are sent as strings. Callers pass "" as the SKU for products sold without
		// one, such as 2001 and 2002.
		post("Cart/Add", "ProductId", "" + productId, "SKU", sku, "Quantity", "" + quantity);
	}

	static StoreArea area() {
		// Returns the StoreArea part of server, whose maps are keyed by user id and hold carts,
		// addresses and orders.
		return server.area(StoreArea.class);
	}

	static String uid() {
		// Returns "" when no user has logged in, in which case posts carry "u=" with no id.
		return AppHelper.getParam("LoginUID", "");
	}

	static MainActivity main() {
		// MainActivity is built from an empty Intent; the tests rely on the login that givenCouple
		// saved beforehand.
		return open(MainActivity.class, new Intent());
	}

	static View menu(MainActivity main, int id) throws Exception {
		// After the click, idling the main looper runs what it posted, so the content container
		// holds the chosen fragment before its view is returned.
		main.menuFragment.getView().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main.getSupportFragmentManager().findFragmentById(R.id.content).getView();
	}

	/** The cart screen, opened from the menu, with its rows loaded. */
	static ListView cart(MainActivity main, int rows) throws Exception {
		View cart = menu(main, R.id.shopcarLayout);
		// The instanceof check confirms that the menu item opened the cart before its list is
		// searched.
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof StoreCartFragment);
		ListView list = (ListView) cart.findViewById(R.id.example_lv_list);
		waitForRows(list, rows);
		return list;
	}

	/** My orders' list with n orders loaded (XListView has a header and a footer row) */
	static ListView orderRows(Activity orders, int n) throws Exception {
		ListView list = (ListView) orders.findViewById(R.id.myListView);
		// The two extra rows are XListView's header and footer, so row 1 is the first order and
		// row n the last.
		waitForRows(list, n + 2);
		return list;
	}

	static void tap(View row, int id) {
		row.findViewById(id).performClick();
		// Idling after the click lets anything the listener posted to the main looper run before
		// the test reads the views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View row(ListView list, int position) {
		// A null convertView makes the adapter build a fresh view for the position, separate from
		// the list's own children. Tests that must tap what the list actually shows use getChildAt
		// instead.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void storeFrontsAndKinds() throws Exception {
		givenCouple();
		MainActivity main = main();
		View store = menu(main, R.id.loveshopLayout);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof StoreMainFragment);
		store.findViewById(R.id.sensibility_shopping).performClick();
		assertEquals(StoreSensibilityMainActivity.class.getName(), next(main).getComponent().getClassName());
		store.findViewById(R.id.rational_shopping).performClick();
		Intent rational = next(main);
		assertEquals(StoreRationalMainActivity.class.getName(), rational.getComponent().getClassName());
		final StoreRationalMainActivity shop = open(StoreRationalMainActivity.class, rational);
		loaded();
		// A null toast means loading the goods raised no error message; the grid then holds 18
		// items.
		assertNull(toast());
		assertEquals(18, ((GridView) shop.findViewById(R.id.gridview)).getAdapter().getCount());

		StoreSensibilityKindsListActivity kinds = open(StoreSensibilityKindsListActivity.class, new Intent());
		ListView list = (ListView) kinds.findViewById(R.id.lv_main);
		assertEquals(8, list.getAdapter().getCount());
		shadowOf(list).performItemClick(2);
		// Picking a kind, here the third entry, finishes the list with result code 9 and the
		// chosen text in remindOrAreaText. Closing with image_close returns RESULT_OK instead.
		assertEquals(9, shadowOf(kinds).getResultCode());
		assertEquals("丝袜美腿", shadowOf(kinds).getResultIntent().getStringExtra("remindOrAreaText"));
		assertTrue(kinds.isFinishing());
		kinds = open(StoreSensibilityKindsListActivity.class, new Intent());
		kinds.findViewById(R.id.image_close).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(kinds).getResultCode());
		assertTrue(kinds.isFinishing());

		StoreBrowseMainActivity browse = open(StoreBrowseMainActivity.class, new Intent());
		assertTrue(browse.findViewById(R.id.back).isShown());
		// Fetches the plates list straight from the mobile site to check that it names a product
		// and links to the detail page of product 2001.
		String plates = read(new URL(ApiConfig.mobileUrl + "plates/list?u=" + uid()).openStream());
		assertTrue(plates, plates.contains("蕾丝吊带睡裙") && plates.contains("mobile/Mdse/Detail?ProductId=2001"));
	}

	@Test
	public void detailsShowTheProductPageAndLeadToKindsAndCart() throws Exception {
		givenCouple();
		// the cart is empty yet; the main screen waits behind the details
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
		MainActivity main = controller.get();
		View emptyCart = menu(main, R.id.shopcarLayout);
		loaded();
		// noList is visible because the cart is still empty. The same view is checked again after
		// products have been added.
		assertEquals(View.VISIBLE, emptyCart.findViewById(R.id.noList).getVisibility());
		controller.pause();
		// Copies the first seeded product into the model that the details screen reads from the
		// PandroaCommodityModel extra.
		JSONObject product = server.store.products.get(0);
		PandroaCommodityModel commodity = new PandroaCommodityModel();
		commodity.setProductId(product.getInt("ProductId"));
		commodity.setProductName(product.getString("ProductName"));
		commodity.setSKU(product.getString("SKU"));
		commodity.setLink(product.getString("Link"));
		Intent intent = new Intent();
		intent.putExtra("PandroaCommodityModel", commodity);
		StoreDetailsActivity details = open(StoreDetailsActivity.class, intent);
		// The web view must load the product's Link unchanged. The page at that address is then
		// fetched to check the name and the price 129.00.
		String link = shadowOf((android.webkit.WebView) details.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals(product.getString("Link"), link);
		String page = read(new URL(link).openStream());
		assertTrue(page, page.contains("蕾丝吊带睡裙") && page.contains("129.00"));

		details.findViewById(R.id.kinds).performClick();
		Intent kindsIntent = next(details);
		assertEquals(StoreKindsListActivity.class.getName(), kindsIntent.getComponent().getClassName());
		StoreKindsListActivity kinds = open(StoreKindsListActivity.class, kindsIntent);
		shadowOf((ListView) kinds.findViewById(R.id.lv_main)).performItemClick(1);
		// The kinds list opened from details also returns result code 9, with the chosen kind's
		// text.
		assertEquals(9, shadowOf(kinds).getResultCode());
		assertEquals("性感内衣", shadowOf(kinds).getResultIntent().getStringExtra("remindOrAreaText"));

		addToCart(commodity.getProductId(), commodity.getSKU(), 1);
		// Adding the same product and SKU twice gives one cart row with quantity 2, as the row
		// count, the number shown and the single backend entry below show.
		addToCart(commodity.getProductId(), commodity.getSKU(), 1);
		details.findViewById(R.id.title).performClick();
		assertTrue(details.isFinishing());
		controller.resume();
		ListView cart = cart(main, 1);
		assertEquals(View.VISIBLE, emptyCart.findViewById(R.id.hasList).getVisibility());
		assertEquals(View.GONE, emptyCart.findViewById(R.id.noList).getVisibility());
		assertEquals("蕾丝吊带睡裙", text(row(cart, 0), R.id.details));
		assertEquals("2", text(row(cart, 0), R.id.pandora_num));
		assertEquals(1, area().carts.get(uid()).size());
	}

	@Test
	public void cartChangesQuantitiesWithinStockDeletesAndCounts() throws Exception {
		givenCouple();
		addToCart(1001, "1001-BLACK-M", 1);
		addToCart(1002, "1002-BLACK", 2);
		MainActivity main = main();
		ListView list = cart(main, 2);
		View cart = main.getSupportFragmentManager().findFragmentById(R.id.content).getView();
		// 207.00 is 129.00 for one 1001 plus 2 × 39.00 for 1002, the per-unit prices these asserts
		// imply.
		assertEquals("207.00 元", text(cart, R.id.priceAll));
		// the rows as the list shows them, tapped one after another
		View stockings = list.getChildAt(1);
		assertEquals("仅剩3件", text(stockings, R.id.surplus));
		tap(stockings, R.id.pandora_add);
		assertEquals("3", text(stockings, R.id.pandora_num));
		// One more stocking: 207.00 + 39.00 = 246.00.
		assertEquals("246.00 元", text(cart, R.id.priceAll));
		// at the stock the add button stops
		tap(stockings, R.id.pandora_add);
		assertEquals("3", text(stockings, R.id.pandora_num));
		// At quantity 3, equal to the stock, an add tap leaves the count as it is and switches the
		// button to store_num_add_no.
		assertEquals(R.drawable.store_num_add_no,
				shadowOf(((ImageView) stockings.findViewById(R.id.pandora_add)).getDrawable()).getCreatedFromResId());
		tap(stockings, R.id.pandora_sub);
		assertEquals("2", text(stockings, R.id.pandora_num));
		assertEquals("207.00 元", text(cart, R.id.priceAll));
		// one is the least
		View dress = list.getChildAt(0);
		// Subtracting at quantity 1 has no effect, so the total stays at 207.00.
		tap(dress, R.id.pandora_sub);
		assertEquals("1", text(dress, R.id.pandora_num));
		assertEquals("207.00 元", text(cart, R.id.priceAll));

		// the swipe menu's delete item
		((ViewGroup) ((ViewGroup) dress).getChildAt(0)).getChildAt(0).performClick();
		waitForRows(list, 1);
		assertEquals("78.00 元", text(cart, R.id.priceAll));
		assertEquals(1, area().carts.get(uid()).size());

		main.getSlidingMenu().showMenu();
		// The menu's cart count reads 2 with one row left, so it counts items, not rows; the
		// personal page shows the same number.
		waitForText(main.menuFragment.getView(), R.id.cartNum, "2");
		View personal = menu(main, R.id.personLayout);
		waitForText(personal, R.id.cartNum, "2");
	}

	@Test
	public void cartCheckShowsEachCodeAsWritten() throws Exception {
		givenCouple();
		addToCart(1002, "1002-BLACK", 2);
		MainActivity main = main();
		cart(main, 1);
		View cart = main.getSupportFragmentManager().findFragmentById(R.id.content).getView();
		// 20301: no address yet, the add address screen follows
		cart.findViewById(R.id.sure).performClick();
		waitForToast("用戶信息不完整，下單失敗");
		Intent address = next(main);
		assertEquals(StoreAddAdressActivity.class.getName(), address.getComponent().getClassName());
		assertTrue(address.getBooleanExtra("isFromCart", false));
		assertEquals("78.00 元", address.getStringExtra("priceAll"));

		post("Address/Add", "consignee", "林", "phone", "13800000001", "prov", "310000", "city", "310100", "area",
				"310104", "address", "漕溪北路88号", "isdefault", "1");
		// Setting the second product's stock to 1, below the 2 in the cart, makes the check refuse
		// with the stock toast and open no screen.
		server.store.products.get(1).put("Stock", "1");
		cart.findViewById(R.id.sure).performClick();
		waitForToast("所选商品库存不足，暂缺商品请移除");
		assertNull(shadowOf(main).peekNextStartedActivity());

		server.store.products.get(1).put("Stock", "5");
		// With stock 5 the check passes. StoreOrderSubmitActivity opens, showing the address built
		// from the region codes posted above.
		cart.findViewById(R.id.sure).performClick();
		Intent submit = next(main);
		assertEquals(StoreOrderSubmitActivity.class.getName(), submit.getComponent().getClassName());
		StoreOrderSubmitActivity order = open(StoreOrderSubmitActivity.class, submit);
		assertEquals("上海市上海市徐汇区漕溪北路88号", text(order.getWindow().getDecorView(), R.id.address));
		assertEquals("合计：78.00", text(order.getWindow().getDecorView(), R.id.priceAll));
		order.findViewById(R.id.sure).performClick();
		waitForToast("订单提交成功");
		// Submitting leads to my orders with postUrl Order/Detail. The order takes the cart's
		// items, so the cart is emptied and the stock drops from 5 to 3.
		Intent detail = next(order);
		assertEquals("Order/Detail", detail.getStringExtra("postUrl"));
		orderRows(open(PersonalOrderActivity.class, detail), 1);
		assertEquals(0, area().carts.get(uid()).size());
		assertEquals("3", server.store.products.get(1).getString("Stock"));
	}

	@Test
	public void addressesAddEditDefaultAndDeleteWithRegionWheels() throws Exception {
		givenCouple();
		MainActivity main = main();
		View personal = menu(main, R.id.personLayout);
		personal.findViewById(R.id.my_address).performClick();
		StoreSelectAdressActivity select = open(StoreSelectAdressActivity.class, next(main));
		loaded();
		assertEquals(View.VISIBLE, select.findViewById(R.id.ll_no_data).getVisibility());

		select.findViewById(R.id.addAddress).performClick();
		Intent addIntent = next(select);
		StoreAddAdressActivity add = open(StoreAddAdressActivity.class, addIntent);
		add.findViewById(R.id.save).performClick();
		// Saving checks the consignee first. With the name and phone filled, the detailed address
		// is checked next, and "中山" is rejected as incomplete.
		assertEquals("请填写收货人姓名", toast());
		type(add, R.id.getName, "林");
		type(add, R.id.telephone, "13800000001");
		add.findViewById(R.id.selectCity).performClick();
		assertEquals(View.VISIBLE, add.findViewById(R.id.wheelLayout).getVisibility());
		((WheelView) add.findViewById(R.id.dateWheel)).setCurrentItem(2);
		((WheelView) add.findViewById(R.id.hourWheel)).setCurrentItem(1);
		((WheelView) add.findViewById(R.id.minuteWheel)).setCurrentItem(1);
		add.findViewById(R.id.wheelCofirmBtn).performClick();
		type(add, R.id.address, "中山");
		add.findViewById(R.id.save).performClick();
		assertEquals("请填写完整的详细地址", toast());
		type(add, R.id.address, "中山东路100号");
		add.findViewById(R.id.save).performClick();
		// Saving posts asynchronously, so the test waits on the backend's list rather than on the
		// screen.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return area().addresses.containsKey(uid()) && area().addresses.get(uid()).size() == 1;
			}
		});
		JSONObject first = area().addresses.get(uid()).get(0);
		assertEquals("浙江省宁波市江北区中山东路100号", first.getString("Address"));
		// A user's first address is saved as the default without the default button being pressed.
		assertEquals(1, first.getInt("IsDefault"));

		// a second one, saved as the default
		add = open(StoreAddAdressActivity.class, addIntent);
		type(add, R.id.getName, "苏");
		type(add, R.id.telephone, "13800000002");
		add.findViewById(R.id.selectCity).performClick();
		add.findViewById(R.id.wheelCofirmBtn).performClick();
		type(add, R.id.address, "长安街1号院");
		// defout saves the address and makes it the default in one tap, with no separate save.
		add.findViewById(R.id.defout).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return area().addresses.get(uid()).size() == 2;
			}
		});
		// Result code 100 for the add request makes the select screen load its list again.
		shadowOf(select).receiveResult(addIntent, 100, null);
		final ListView list = (ListView) select.findViewById(R.id.listview);
		waitForRows(list, 2);
		// The default address is listed first. first is the same JSONObject the backend keeps, so
		// reading it again shows that it has lost its default flag.
		assertEquals("北京市北京市东城区长安街1号院", text(row(list, 0), R.id.address));
		assertEquals(0, first.getInt("IsDefault"));

		// edit the first one, then delete it
		shadowOf(list).performItemClick(1);
		Intent editIntent = next(select);
		StoreAddAdressActivity edit = open(StoreAddAdressActivity.class, editIntent);
		assertEquals("中山东路100号", ((EditText) edit.findViewById(R.id.address)).getText().toString());
		type(edit, R.id.telephone, "13900000009");
		edit.findViewById(R.id.save).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return "13900000009".equals(area().addresses.get(uid()).get(0).getString("Phone"));
			}
		});
		// the region stays as it was
		assertEquals("浙江省宁波市江北区中山东路100号", first.getString("Address"));
		edit = open(StoreAddAdressActivity.class, editIntent);
		edit.findViewById(R.id.delete).performClick();
		// Deleting asks for confirmation; the sure button of the dialog that opens carries the
		// delete out.
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return area().addresses.get(uid()).size() == 1;
			}
		});
		assertEquals("苏", area().addresses.get(uid()).get(0).getString("Consignee"));
	}

	@Test
	public void regionWheelsFollowTheProvince() throws Exception {
		givenCouple();
		StoreAddAdressActivity add = open(StoreAddAdressActivity.class, new Intent());
		WheelView province = (WheelView) add.findViewById(R.id.dateWheel);
		WheelView city = (WheelView) add.findViewById(R.id.hourWheel);
		WheelView area = (WheelView) add.findViewById(R.id.minuteWheel);
		// Each wheel is filled for the item chosen on the wheel before it. Indices 3, 1 and 1 give
		// the city and district shown after confirming.
		province.setCurrentItem(3);
		city.setCurrentItem(1);
		area.setCurrentItem(1);
		add.findViewById(R.id.wheelCofirmBtn).performClick();
		// The city and area views are looked up with their own ids, and findViewById on a view
		// with that id returns the view itself.
		assertEquals("深圳市 南山区", text(add.findViewById(R.id.city), R.id.city) + " " + text(add.findViewById(R.id.area), R.id.area));
		province.setCurrentItem(0);
		// Moving the province back to 0 resets the city and area wheels to 0, which gives the
		// first city and district.
		assertEquals(0, city.getCurrentItem());
		assertEquals(0, area.getCurrentItem());
		add.findViewById(R.id.wheelCofirmBtn).performClick();
		assertEquals("北京市 东城区", text(add.findViewById(R.id.city), R.id.city) + " " + text(add.findViewById(R.id.area), R.id.area));
	}

	/** The cart's order without an address: add one, and the order screen follows. */
	static Intent orderIntent(MainActivity main) throws Exception {
		// Expects exactly two cart rows, so callers must add two products first.
		cart(main, 2);
		View cart = main.getSupportFragmentManager().findFragmentById(R.id.content).getView();
		cart.findViewById(R.id.sure).performClick();
		StoreAddAdressActivity add = open(StoreAddAdressActivity.class, next(main));
		type(add, R.id.getName, "林");
		type(add, R.id.telephone, "13800000001");
		add.findViewById(R.id.selectCity).performClick();
		// Confirming the wheels without turning them keeps indices 0, which gives the Beijing
		// region the order screens show.
		add.findViewById(R.id.wheelCofirmBtn).performClick();
		type(add, R.id.address, "长安街1号院");
		add.findViewById(R.id.save).performClick();
		// Saving an address that came from the cart leads on to StoreOrderActivity rather than
		// back to an address list.
		Intent orderIntent = next(add);
		assertEquals(StoreOrderActivity.class.getName(), orderIntent.getComponent().getClassName());
		return orderIntent;
	}

	/** The order screen with the address just added, to choose the payment and pay */
	static StoreOrderActivity orderScreen(MainActivity main) throws Exception {
		StoreOrderActivity order = open(StoreOrderActivity.class, orderIntent(main));
		// The name "林" appears once the order screen has loaded the address just saved.
		waitForText(order.getWindow().getDecorView(), R.id.name, "林");
		return order;
	}

	static JSONObject onlyOrder() throws Exception {
		List<JSONObject> orders = area().orders.get(uid());
		// Fails unless the user has exactly one order, so each test that calls it creates a single
		// order.
		assertEquals(1, orders.size());
		return orders.get(0);
	}

	@Test
	public void orderPaidByUnionPayStaysUnpaidWhenCancelled() throws Exception {
		givenCouple();
		addToCart(1001, "1001-BLACK-M", 1);
		addToCart(2001, "", 2);
		MainActivity main = main();
		StoreOrderActivity order = orderScreen(main);
		View screen = order.getWindow().getDecorView();
		assertEquals("北京市北京市东城区长安街1号院", text(screen, R.id.address));
		assertEquals("共3件商品", text(screen, R.id.storeAllNum));
		// Three items, 129.00 for 1001 plus 2 × 99.00 for 2001, make 327.00.
		assertEquals("合计：327.00 元", text(screen, R.id.priceAll));
		assertEquals(View.GONE, order.findViewById(R.id.faceToFace).getVisibility());
		order.findViewById(R.id.selectPayFor).performClick();
		order.findViewById(R.id.bankPayFor).performClick();
		assertEquals("银行卡支付", text(screen, R.id.payForType));
		order.findViewById(R.id.sure).performClick();
		Intent pay = next(order);
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		PayActivity payScreen = open(PayActivity.class, pay);
		// The result the payment screen holds, with no card paid, is passed back to the order
		// screen through its shadow.
		shadowOf(order).receiveResult(pay, shadowOf(payScreen).getResultCode(), shadowOf(payScreen).getResultIntent());
		Intent detail = next(order);
		JSONObject stored = onlyOrder();
		assertEquals(stored.getString("OrderCode"), detail.getStringExtra("OrderId"));
		// RetutnOrderState 1 is the state my orders shows as awaiting payment, and the detail
		// screen shows no pay time.
		assertEquals(1, stored.getInt("RetutnOrderState"));

		PersonalOrderActivity orders = open(PersonalOrderActivity.class, detail);
		View row = row(orderRows(orders, 1), 1);
		assertEquals("订单状态：待付款", text(row, R.id.orderState));
		row.findViewById(R.id.detail).performClick();
		PersonalOrderDetailActivity orderDetail = open(PersonalOrderDetailActivity.class, next(orders));
		assertEquals("支付时间：未支付", text(orderDetail.getWindow().getDecorView(), R.id.payForTime));
	}

	@Test
	public void alipayCancelledLeavesTheOrderUnpaid() throws Exception {
		givenCouple();
		addToCart(1003, "1003-WHITE-S", 1);
		addToCart(2002, "", 1);
		StoreOrderActivity order = orderScreen(main());
		order.findViewById(R.id.selectPayFor).performClick();
		order.findViewById(R.id.ZhiFuBao).performClick();
		order.findViewById(R.id.sure).performClick();
		// Choosing Alipay opens the order detail straight after submitting, with the order unpaid
		// and PayTime empty.
		Intent detail = next(order);
		assertEquals(onlyOrder().getString("OrderCode"), detail.getStringExtra("OrderId"));
		assertEquals(1, onlyOrder().getInt("RetutnOrderState"));
		assertEquals("", onlyOrder().getString("PayTime"));
	}

	@Test
	public void orderWithItsAddressGoneShowsNoneUntilOneIsChosen() throws Exception {
		givenCouple();
		MainActivity main = main();
		addToCart(1003, "1003-WHITE-S", 1);
		addToCart(2002, "", 1);
		// the order screen follows the address added, which is meanwhile deleted in the personal centre
		Intent orderIntent = orderIntent(main);
		// The address is deleted through the backend after the order Intent was built, so the
		// order screen opens pointing at an address that no longer exists.
		post("Address/Delete", "id", onlyAddress().getString("Id"));
		// Resetting drops the toasts shown so far, so the null check below only sees toasts raised
		// while the order screen loads.
		ShadowToast.reset();
		StoreOrderActivity order = open(StoreOrderActivity.class, orderIntent);
		loaded();
		assertNull(toast());
		assertEquals("", text(order.getWindow().getDecorView(), R.id.name));

		post("Address/Add", "consignee", "苏", "phone", "13800000002", "prov", "110000", "city", "110100", "area",
				"110101", "address", "长安街1号院", "isdefault", "1");
		order.findViewById(R.id.SelectAddress).performClick();
		Intent selectIntent = next(order);
		final StoreSelectAdressActivity select = open(StoreSelectAdressActivity.class, selectIntent);
		ListView list = (ListView) select.findViewById(R.id.listview);
		waitForRows(list, 1);
		shadowOf(list).performItemClick(0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return select.isFinishing();
			}
		});
		// The select screen finishes itself on the tap. Its result code is forwarded so the order
		// screen loads the chosen address.
		shadowOf(order).receiveResult(selectIntent, shadowOf(select).getResultCode(), null);
		waitForText(order.getWindow().getDecorView(), R.id.name, "苏");
		assertEquals("北京市北京市东城区长安街1号院", text(order.getWindow().getDecorView(), R.id.address));
	}

	static JSONObject onlyAddress() {
		List<JSONObject> addresses = area().addresses.get(uid());
		// Fails unless exactly one address is stored for the user.
		assertEquals(1, addresses.size());
		return addresses.get(0);
	}

	/** UnionPay's collapsible card header (no screen opens it, as the README's card list) */
	@Test
	public void collapsibleCardHeaderShowsItsTitleAgainWhenCollapsed() {
		CardData cards = new CardData();
		cards.listItems.add(new ListItemData(0, "招商银行 储蓄卡 尾号1234"));
		cards.listItems.add(new ListItemData(0, "工商银行 信用卡 尾号5678"));
		// The header is the card view's first child. The first tap leaves its title empty, and the
		// second shows the first card's text again.
		View header = new CollapsibleCardView(RuntimeEnvironment.getApplication(), cards, null).getChildAt(0);
		header.performClick();
		assertEquals("", CardListExample.title(header));
		header.performClick();
		assertEquals("招商银行 储蓄卡 尾号1234", CardListExample.title(header));
	}

	@Test
	public void myOrdersPageAndOpenTheirDetail() throws Exception {
		givenCouple();
		// Eleven orders, each for one 1001, are one more than the first page holds; the street
		// number tells them apart.
		String items = new JSONArray().put(new JSONObject().put("ProductId", 1001).put("Quantity", 1).put("SKU", "1001-BLACK-M")).toString();
		for (int i = 0; i < 11; i++) {
			post("Order/Create", "OrderType", "1", "OrderItems", items, "RealName", "林", "Phone", "13800000001", "Address", "长安街" + i + "号");
		}
		// Only the eleventh order is paid, and as the newest it is listed first.
		area().pay(uid(), area().orders.get(uid()).get(10).getString("OrderCode"));
		MainActivity main = main();
		View personal = menu(main, R.id.personLayout);
		personal.findViewById(R.id.privious_order).performClick();
		Intent all = next(main);
		assertEquals("Order/All", all.getStringExtra("postUrl"));
		PersonalOrderActivity orders = open(PersonalOrderActivity.class, all);
		orderRows(orders, 10);
		// Loading more brings in the eleventh order. Loading again finds nothing further and shows
		// the all-shown toast.
		orders.onLoadMore();
		ListView list = orderRows(orders, 11);
		orders.onLoadMore();
		assertEquals("已显示全部订单", toast());

		// Row 1 is the first order under the header: the newest one, at "长安街10号", with its paid
		// state and pay time, for one 1001 at 129.00.
		View newest = row(list, 1);
		assertEquals("订单状态：已付款", text(newest, R.id.orderState));
		newest.findViewById(R.id.detail).performClick();
		PersonalOrderDetailActivity detail = open(PersonalOrderDetailActivity.class, next(orders));
		View screen = detail.getWindow().getDecorView();
		assertTrue(text(screen, R.id.payForTime).startsWith("支付时间：20"));
		assertEquals("长安街10号", text(screen, R.id.address));
		assertEquals("共1件商品，合计：129.00元", text(screen, R.id.message));
	}
}
