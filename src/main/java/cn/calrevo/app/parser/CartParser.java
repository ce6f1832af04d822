/*
 * Turns the JSON array of cart lines into PandroaCommodityModel items, one per element and in
 * array order. A null or empty array gives an empty list, and a missing required field ends the
 * whole parse with a JSONException.
 */
package cn.calrevo.app.parser;

import cn.calrevo.app.model.PandroaCommodityModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车.
 */
public class CartParser extends BaseParser {

	/**
	 * 购物车接口data中的商品列表
	 */
	public static List<PandroaCommodityModel> parserCart(JSONArray array) throws JSONException {
		List<PandroaCommodityModel> list = new ArrayList<PandroaCommodityModel>();
		try {
			if (array != null && array.length() > 0) {
				JSONObject jsonObject;
				PandroaCommodityModel item;
				int length = array.length();
				for (int i = 0; i < length; i++) {
					jsonObject = array.getJSONObject(i);
					item = new PandroaCommodityModel();
					// Id, ProductId, ProductName, SalePrice, Quantity and Stock are required:
					// getInt or getString throws if one is absent, which stops the loop and
					// reaches the rethrow below.
					item.setId(jsonObject.getInt("Id"));
					item.setProductId(jsonObject.getInt("ProductId"));
					item.setProductName(jsonObject.getString("ProductName"));
					// SKU, AlertStock and ImageUrl are optional; isNull is true for an absent key
					// or a JSON null, which becomes an empty string or 0.
					item.setSKU(jsonObject.isNull("SKU") ? "" : jsonObject.getString("SKU"));
					item.setSalePrice(jsonObject.getString("SalePrice"));
					item.setQuantity(jsonObject.getInt("Quantity"));
					item.setStock(jsonObject.getString("Stock"));
					item.setAlertStock(jsonObject.isNull("AlertStock") ? 0 : jsonObject.getInt("AlertStock"));
					item.setImageUrl(jsonObject.isNull("ImageUrl") ? "" : jsonObject.getString("ImageUrl"));
					list.add(item);
				}
			}
		} catch (JSONException e) {
			// The trace is printed and the same exception rethrown, so a caller never gets a
			// partial list.
			e.printStackTrace();
			throw e;
		}
		return list;
	}
}
