/*
 * Part of the backend stand-in (see BackendServer): Mdse/*, Cart/*, Address/*, Order/* and the store's pages
 * (plates/list, a product's page Mdse/Detail). The products live in Store.products, shared with Pandora; each user has
 * a cart, addresses and orders. An order stays unpaid: nothing here pays it, only a test's own call to pay(orderCode).
 * Addresses arrive with region codes; their names come from the app's region list (src/main/res/raw/region.json).
 */
package server;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreArea implements Area {

	final Store store;

	/** cart items by UserId, with CartParser's fields (Stock and SalePrice are the product's own) */
	public final Map<String, List<JSONObject>> carts = new HashMap<String, List<JSONObject>>();

	/** addresses by UserId, with SelectAddressLoadHandler's fields */
	public final Map<String, List<JSONObject>> addresses = new HashMap<String, List<JSONObject>>();

	/** orders by UserId, newest last, with PersonalOrderHandler's fields */
	public final Map<String, List<JSONObject>> orders = new HashMap<String, List<JSONObject>>();

	private final Map<String, String> regionNames = new HashMap<String, String>();

	StoreArea(Store store) {
		this.store = store;
		try {
			products();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		readRegions();
	}

	private void products() throws JSONException {
		product(1001, "蕾丝吊带睡裙", "1001-BLACK-M", "性感睡裙", "neiyi", "129.00", 20, 5);
		product(1002, "黑色丝袜", "1002-BLACK", "丝袜美腿", "neiyi", "39.00", 3, 5);
		product(1003, "学生制服套装", "1003-WHITE-S", "制服诱惑", "neiyi", "159.00", 8, 2);
		product(2001, "无线跳弹", "", "跳弹", "tools", "99.00", 10, 2);
		product(2002, "玫瑰按摩油", "", "按摩油", "tools", "59.00", 6, 2);
	}

	private void product(int id, String name, String sku, String category, String kind, String price, int stock,
			int alertStock) throws JSONException {
		JSONObject value = new JSONObject().put("ValueId", id * 10).put("ValueStr", sku.isEmpty() ? "默认" : sku)
				.put("Selected", true);
		JSONObject attribute = new JSONObject().put("AttributeId", 1).put("AttributeCode", "spec")
				.put("AttributeName", "规格").put("Values", new JSONArray().put(value));
		store.products.add(new JSONObject().put("ProductId", id).put("ProductName", name).put("SKU", sku)
				.put("Category", category).put("Kind", kind).put("Meta_Description", name + "，" + category)
				.put("CostPrice", price).put("SalePrice", price).put("Stock", String.valueOf(stock))
				.put("AlertStock", alertStock).put("Link", store.baseUrl + "mobile/Mdse/Detail?ProductId=" + id)
				.put("ImageUrl", "").put("attributes", new JSONArray().put(attribute)));
	}

	private void readRegions() {
		try {
			JSONArray provinces = new JSONArray(new String(Files.readAllBytes(new File("src/main/res/raw/region.json").toPath()), "UTF-8"));
			for (int i = 0; i < provinces.length(); i++) {
				JSONObject province = provinces.getJSONObject(i);
				regionNames.put(province.getString("code"), province.getString("name"));
				JSONArray cities = province.getJSONArray("cities");
				for (int j = 0; j < cities.length(); j++) {
					regionNames.put(cities.getJSONObject(j).getString("code"), cities.getJSONObject(j).getString("name"));
					JSONArray areas = cities.getJSONObject(j).getJSONArray("areas");
					for (int k = 0; k < areas.length(); k++) {
						regionNames.put(areas.getJSONObject(k).getString("code"), areas.getJSONObject(k).getString("name"));
					}
				}
			}
		} catch (Exception e) {
			System.out.println("region names not read (" + e + "): addresses keep their codes");
		}
	}

	@Override
	public Object serve(String path, Map<String, String> params) throws Exception {
		String uid = params.get("u");
		if (path.equals("plates/list")) {
			return platesPage();
		} else if (path.equals("Mdse/Detail")) {
			JSONObject product = product(params.get("ProductId"), null);
			return product == null ? "<html><body><p>商品不存在</p></body></html>" : productPage(product);
		} else if (!path.startsWith("Mdse/") && !path.startsWith("Cart/") && !path.startsWith("Address/")
				&& !path.startsWith("Order/")) {
			return null;
		} else if (store.user(uid) == null) {
			return BackendServer.answer(401, "请先登录", null);
		} else if (path.equals("Mdse/GetSearchKeywords")) {
			return keywords();
		} else if (path.equals("Mdse/GetMdseBySku")) {
			JSONObject product = product(params.get("ProductId"), params.get("SKU"));
			return product == null ? BackendServer.answer(404, "商品不存在", null) : BackendServer.answer(200, "ok", product);
		} else if (path.startsWith("Cart/")) {
			return cart(path, list(carts, uid), params);
		} else if (path.startsWith("Address/")) {
			return address(path, list(addresses, uid), uid, params);
		} else if (path.startsWith("Order/")) {
			return order(path, uid, params);
		}
		return null;
	}

	private static List<JSONObject> list(Map<String, List<JSONObject>> lists, String uid) {
		if (!lists.containsKey(uid)) {
			lists.put(uid, new ArrayList<JSONObject>());
		}
		return lists.get(uid);
	}

	private JSONObject product(String id, String sku) {
		for (JSONObject product : store.products) {
			if (String.valueOf(product.optInt("ProductId")).equals(id)
					&& (sku == null || sku.isEmpty() || sku.equals(product.optString("SKU")))) {
				return product;
			}
		}
		return null;
	}

	private static int stock(JSONObject product) {
		return Integer.parseInt(product.optString("Stock", "0"));
	}

	/** the search words of the rational store, one a category, with the fields RationalMainLoadHandler reads */
	private JSONObject keywords() throws JSONException {
		JSONArray list = new JSONArray();
		List<String> seen = new ArrayList<String>();
		for (JSONObject product : store.products) {
			String category = product.getString("Category");
			if (!seen.contains(category)) {
				seen.add(category);
				list.put(new JSONObject().put("LetterId", seen.size()).put("Content", category).put("IsRead", 0)
						.put("Created", now()).put("IconImgUrl", ""));
			}
		}
		return BackendServer.answer(200, "ok", null).put("list", list);
	}

	private Object cart(String path, List<JSONObject> cart, Map<String, String> params) throws JSONException {
		if (path.equals("Cart/Add")) {
			JSONObject product = product(params.get("ProductId"), params.get("SKU"));
			int quantity = Integer.parseInt(params.containsKey("Quantity") ? params.get("Quantity") : "1");
			if (product == null) {
				return BackendServer.answer(404, "商品不存在", null);
			}
			JSONObject item = null;
			for (JSONObject each : cart) {
				if (each.getInt("ProductId") == product.getInt("ProductId") && each.getString("SKU").equals(product.getString("SKU"))) {
					item = each;
				}
			}
			int inCart = item == null ? 0 : item.getInt("Quantity");
			if (inCart + quantity > stock(product)) {
				return BackendServer.answer(20302, "库存不足，仅剩" + stock(product) + "件", null);
			}
			if (item == null) {
				item = new JSONObject().put("Id", store.nextId()).put("ProductId", product.getInt("ProductId"))
						.put("ProductName", product.getString("ProductName")).put("SKU", product.getString("SKU"));
				cart.add(item);
			}
			item.put("Quantity", inCart + quantity);
			return BackendServer.answer(200, "ok", new JSONObject().put("result", "已加入购物车"));
		} else if (path.equals("Cart/Get")) {
			JSONArray list = new JSONArray();
			for (JSONObject item : cart) {
				JSONObject product = product(item.getString("ProductId"), item.getString("SKU"));
				list.put(new JSONObject(item.toString()).put("SalePrice", product.getString("SalePrice"))
						.put("Stock", product.getString("Stock")).put("AlertStock", product.getInt("AlertStock"))
						.put("ImageUrl", product.getString("ImageUrl")));
			}
			// the cart reads data (null when empty), the cart counts read list
			return BackendServer.answer(200, "ok", list.length() == 0 ? null : list).put("list", list);
		} else if (path.equals("Cart/Delete")) {
			for (JSONObject item : cart) {
				if (item.getString("Id").equals(params.get("id"))) {
					cart.remove(item);
					return BackendServer.answer(200, "已删除", new JSONObject());
				}
			}
			return BackendServer.answer(404, "购物车中没有这件商品", null).put("msg", "购物车中没有这件商品");
		} else if (path.equals("Cart/Detech")) {
			JSONObject refused = checkItems(params.get("Items"));
			if (refused != null) {
				return refused;
			}
			JSONObject address = defaultAddress(list(addresses, params.get("u")));
			if (address == null) {
				return BackendServer.answer(20301, "用户信息不完整", null);
			}
			return BackendServer.answer(200, "ok", new JSONObject().put("RealName", address.getString("Consignee"))
					.put("Phone", address.getString("Phone")).put("Address", address.getString("Address")));
		}
		return null;
	}

	/** null when every item is a product in stock, else the refusal */
	private JSONObject checkItems(String items) throws JSONException {
		JSONArray array = new JSONArray(items == null || items.isEmpty() ? "[]" : items);
		if (array.length() == 0) {
			return BackendServer.answer(400, "没有选择商品", null);
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			JSONObject product = product(item.getString("ProductId"), item.optString("SKU"));
			if (product == null) {
				return BackendServer.answer(404, "商品不存在", null);
			}
			if (item.getInt("Quantity") > stock(product)) {
				return BackendServer.answer(20302, product.getString("ProductName") + "库存不足", null);
			}
		}
		return null;
	}

	private static JSONObject defaultAddress(List<JSONObject> list) throws JSONException {
		for (JSONObject address : list) {
			if (address.getInt("IsDefault") == 1) {
				return address;
			}
		}
		return list.isEmpty() ? null : list.get(0);
	}

	private static JSONObject byId(List<JSONObject> list, String id) {
		for (JSONObject each : list) {
			if (each.optString("Id").equals(id)) {
				return each;
			}
		}
		return null;
	}

	private Object address(String path, List<JSONObject> list, String uid, Map<String, String> params) throws JSONException {
		JSONObject address = byId(list, params.get("id"));
		if (path.equals("Address/Get")) {
			JSONArray answer = new JSONArray();
			JSONObject first = defaultAddress(list);
			if (first != null) {
				answer.put(first);
			}
			for (JSONObject each : list) {
				if (each != first) {
					answer.put(each);
				}
			}
			return BackendServer.answer(200, "ok", null).put("list", answer);
		} else if (path.equals("Address/Add") || path.equals("Address/Edit")) {
			String[] keys = { "consignee", "phone", "prov", "city", "area", "address" };
			for (String key : keys) {
				if (params.get(key) == null || params.get(key).trim().isEmpty()) {
					return BackendServer.answer(400, "请填写完整的收货地址", null);
				}
			}
			if (path.equals("Address/Add")) {
				address = new JSONObject().put("Id", store.nextId()).put("UserId", Integer.parseInt(uid))
						.put("Created", now()).put("IsDefault", 0);
				list.add(address);
			} else if (address == null) {
				return BackendServer.answer(404, "地址不存在", null);
			}
			String region = name(params.get("prov")) + name(params.get("city")) + name(params.get("area"));
			address.put("Consignee", params.get("consignee")).put("Phone", params.get("phone"))
					.put("Prov", name(params.get("prov"))).put("City", name(params.get("city")))
					.put("Area", name(params.get("area"))).put("OldAddress", params.get("address"))
					.put("Address", region + params.get("address"));
			if ("1".equals(params.get("isdefault")) || list.size() == 1) {
				setDefault(list, address);
			}
			return BackendServer.answer(200, "保存成功", address);
		} else if (address == null) {
			return BackendServer.answer(404, "地址不存在", null);
		} else if (path.equals("Address/Delete")) {
			list.remove(address);
			if (address.getInt("IsDefault") == 1 && !list.isEmpty()) {
				setDefault(list, list.get(0));
			}
			return BackendServer.answer(200, "已删除", new JSONObject());
		} else if (path.equals("Address/SetDefault")) {
			setDefault(list, address);
			return BackendServer.answer(200, "已设为默认地址", address);
		}
		return null;
	}

	private String name(String code) {
		return regionNames.containsKey(code) ? regionNames.get(code) : code;
	}

	private static void setDefault(List<JSONObject> list, JSONObject address) throws JSONException {
		for (JSONObject each : list) {
			each.put("IsDefault", each == address ? 1 : 0);
		}
	}

	private Object order(String path, String uid, Map<String, String> params) throws JSONException {
		List<JSONObject> list = list(orders, uid);
		if (path.equals("Order/Create")) {
			return createOrder(list, uid, params);
		} else if (path.equals("Order/Detail")) {
			JSONObject order = null;
			for (JSONObject each : list) {
				if (each.getString("OrderCode").equals(params.get("id"))) {
					order = each;
				}
			}
			if (order == null) {
				return BackendServer.answer(404, "订单不存在", null);
			}
			return BackendServer.answer(200, "ok", null).put("list", new JSONArray().put(order));
		} else if (path.equals("Order/All") || path.equals("Order/Current")) {
			List<JSONObject> chosen = new ArrayList<JSONObject>();
			for (int i = list.size() - 1; i >= 0; i--) {
				// open orders: not yet received (state 4)
				if (path.equals("Order/All") || list.get(i).getInt("RetutnOrderState") < 4) {
					chosen.add(list.get(i));
				}
			}
			int page = Integer.parseInt(params.containsKey("page") ? params.get("page") : "1");
			int limit = Integer.parseInt(params.containsKey("limit") ? params.get("limit") : "10");
			JSONArray answer = new JSONArray();
			for (int i = (page - 1) * limit; i < Math.min(chosen.size(), page * limit); i++) {
				answer.put(chosen.get(i));
			}
			return BackendServer.answer(200, "ok", null).put("list", answer)
					.put("page", new JSONObject().put("hasNextPage", page * limit < chosen.size()));
		}
		return null;
	}

	private JSONObject createOrder(List<JSONObject> list, String uid, Map<String, String> params) throws JSONException {
		JSONObject refused = checkItems(params.get("OrderItems"));
		if (refused != null) {
			return refused;
		}
		String name = params.get("RealName"), phone = params.get("Phone"), where = params.get("Address");
		if (params.containsKey("AddressId")) {
			JSONObject address = byId(list(addresses, uid), params.get("AddressId"));
			if (address == null) {
				return BackendServer.answer(400, "请选择收货地址", null);
			}
			name = address.getString("Consignee");
			phone = address.getString("Phone");
			where = address.getString("Address");
		}
		if (name == null || phone == null || where == null || name.isEmpty() || phone.isEmpty() || where.isEmpty()) {
			return BackendServer.answer(20301, "用户信息不完整", null);
		}
		JSONArray items = new JSONArray(params.get("OrderItems"));
		JSONArray orderItems = new JSONArray();
		int count = 0;
		long cents = 0;
		for (int i = 0; i < items.length(); i++) {
			JSONObject product = product(items.getJSONObject(i).getString("ProductId"), items.getJSONObject(i).optString("SKU"));
			int quantity = items.getJSONObject(i).getInt("Quantity");
			product.put("Stock", String.valueOf(stock(product) - quantity));
			count += quantity;
			cents += Math.round(Double.parseDouble(product.getString("SalePrice")) * 100) * quantity;
			orderItems.put(new JSONObject().put("ProductId", product.getInt("ProductId")).put("SKU", product.getString("SKU"))
					.put("HasSKU", !product.getString("SKU").isEmpty()).put("Quantity", quantity)
					.put("SellPrice", product.getString("SalePrice")).put("ProductName", product.getString("ProductName"))
					.put("ImageUrl", product.getString("ImageUrl")));
			List<JSONObject> cart = list(carts, uid);
			for (int j = cart.size() - 1; j >= 0; j--) {
				if (cart.get(j).getInt("ProductId") == product.getInt("ProductId")) {
					cart.remove(j);
				}
			}
		}
		String code = new SimpleDateFormat("yyyyMMdd").format(new Date()) + store.nextId();
		String paymentType = params.get("PaymentType");
		String total = String.format("%d.%02d", cents / 100, cents % 100);
		list.add(new JSONObject().put("OrderCode", code).put("CreatedDate", now()).put("PayTime", "")
				.put("RetutnOrderState", 1).put("OrderStatusDesc", "4".equals(paymentType) ? "货到付款，待发货" : "待付款")
				.put("PaymentType", paymentType).put("OrderItems", orderItems).put("ConsigneeName", name)
				.put("ConsigneeAddress", where).put("ConsigneeCellPhone", phone).put("ProductsTotalNum", count)
				.put("ProductsTotalMoney", total).put("Logistics", new JSONObject()));
		JSONObject data = new JSONObject().put("order_id", code);
		if ("1".equals(paymentType)) {
			// UnionPay's trade number for the pay screen
			data.put("tn", "TN" + code).put("transType", "01");
		} else if ("2".equals(paymentType)) {
			data.put("request", new JSONObject().put("partner", "calrevo").put("seller_id", "calrevo")
					.put("out_trade_no", code).put("subject", "calrevo订单" + code).put("body", count + "件商品")
					.put("total_fee", total).put("notify_url", store.baseUrl + "interface/Order/Notify")
					.put("service", "mobile.securitypay.pay").put("payment_type", "1").put("_input_charset", "utf-8")
					.put("it_b_pay", "30m").put("sign_type", "RSA").put("sign", ""));
		}
		return BackendServer.answer(200, "订单提交成功", data);
	}

	/** Marks the order paid, as the payment service's notice would: for a test's own call only. */
	public void pay(String uid, String orderCode) throws JSONException {
		for (JSONObject order : list(orders, uid)) {
			if (order.getString("OrderCode").equals(orderCode)) {
				order.put("RetutnOrderState", 2).put("PayTime", now()).put("OrderStatusDesc", "已付款");
			}
		}
	}

	private String platesPage() throws JSONException {
		StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>精选</title></head><body><ul>");
		for (JSONObject product : store.products) {
			page.append("<li><a href=\"").append(product.getString("Link")).append("\">").append(product.getString("ProductName"))
					.append("</a> ￥").append(product.getString("SalePrice")).append("</li>");
		}
		return page.append("</ul></body></html>").toString();
	}

	private String productPage(JSONObject product) throws JSONException {
		return "<html><head><meta charset=\"utf-8\"><title>" + product.getString("ProductName") + "</title></head><body><h1>"
				+ product.getString("ProductName") + "</h1><p>" + product.getString("Meta_Description") + "</p><p>￥"
				+ product.getString("SalePrice") + "</p><p>库存 " + product.getString("Stock") + " 件</p></body></html>";
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
