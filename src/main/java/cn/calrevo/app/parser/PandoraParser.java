/*
 * Builds one PandoraModel from the "data" object of a successful response, with three lists.
 * postureList is generated locally, while undiesList and toolsList come from the product arrays.
 * On a failed code the model is returned with all three lists null. A JSONException keeps whatever
 * lists were already assigned, so postureList survives an error in either product array.
 */
package cn.calrevo.app.parser;

import cn.calrevo.app.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PandoraParser extends BaseParser {

	@Override
	public Object parse(JSONObject object) {
		super.parse(object);
		PandoraModel model = new PandoraModel();
		try {
			if (resultCode == successCode) {
				JSONObject jsonObject = object.getJSONObject("data");
				if (jsonObject != null) {
					List<PandoraModel.PandoraItemModel> li = new ArrayList<PandoraModel.PandoraItemModel>();
					// Creates 55 items with ids 1 through 55 and no sku or imageUrl, independent
					// of the response contents.
					for (int i = 1; i < 56; i++) {
						PandoraModel.PandoraItemModel item = new PandoraModel.PandoraItemModel();
						item.id = i;
						li.add(item);
					}
					model.postureList = li;

					// A missing or empty neiyi_product_list leaves undiesList null rather than
					// empty.
					JSONArray array = jsonObject.optJSONArray("neiyi_product_list");
					if (array != null && array.length() > 0) {
						List<PandoraModel.PandoraItemModel> list = new ArrayList<PandoraModel.PandoraItemModel>();
						PandoraModel.PandoraItemModel item;
						int l = array.length();
						for (int i = 0; i < l; i++) {
							item = new PandoraModel.PandoraItemModel();
							JSONObject obj = array.getJSONObject(i);
							item.id = obj.getInt("ProductId");
							item.sku = obj.getString("SKU");
							// SKU and ImageUrl are required here, and a failure mid-array drops
							// the whole undies list since it is assigned only after the loop.
							item.imageUrl = obj.getString("ImageUrl");
							list.add(item);
						}
						model.undiesList = list;
					}

					JSONArray toolsArray = jsonObject.optJSONArray("tools_product_list");
					if (toolsArray != null && toolsArray.length() > 0) {
						List<PandoraModel.PandoraItemModel> list = new ArrayList<PandoraModel.PandoraItemModel>();
						PandoraModel.PandoraItemModel item;
						int l = toolsArray.length();
						for (int i = 0; i < l; i++) {
							item = new PandoraModel.PandoraItemModel();
							JSONObject obj = toolsArray.getJSONObject(i);
							item.id = obj.getInt("ProductId");
							// When StringUtil.isEmpty reports the SKU empty it is stored as "";
							// the key itself must still exist, or getString throws.
							if (StringUtil.isEmpty(obj.getString("SKU"))) {
								item.sku = "";
							} else {
								item.sku = obj.getString("SKU");
							}
							item.imageUrl = obj.getString("ImageUrl");
							list.add(item);
						}
						model.toolsList = list;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return model;
	}

	public static class PandoraModel implements Serializable {
		private static final long serialVersionUID = 1L;
		public List<PandoraItemModel> postureList;
		public List<PandoraItemModel> undiesList;
		public List<PandoraItemModel> toolsList;

		public static class PandoraItemModel implements Serializable {
			private static final long serialVersionUID = 1L;

			public int id; // ID
			public String sku;
			public String imageUrl; // 图片URL
		}
	}
}
