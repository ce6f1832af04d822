/*
 * Reads a flat "list" of love letters into LoveLetterModel items, returned as an ArrayList. The
 * base parse sets resultCode first; anything but successCode gives an empty list. A JSONException
 * ends the loop, and letters read before it are kept.
 */
package cn.calrevo.app.parser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoveLetterParser extends BaseParser {

	@Override
	public Object parse(JSONObject object) {
		super.parse(object);
		List<LoveLetterModel> list = new ArrayList<LoveLetterModel>();
		try {
			if (resultCode == successCode) {
				JSONArray array = object.getJSONArray("list");
				if (array != null && array.length() > 0) {
					JSONObject jsonObject;
					LoveLetterModel item;
					int length = array.length();
					for (int i = 0; i < length; i++) {
						jsonObject = array.getJSONObject(i);
						item = new LoveLetterModel();
						item.id = jsonObject.getInt("Id");
						item.title = jsonObject.getString("Title");
						item.isCharge = jsonObject.getInt("IsCharge");
						item.iconImgUrl = jsonObject.getString("IconImgUrl");
						// Price is the only optional field and falls back to 0; Title, IconImgUrl,
						// IsCharge and IsBuy must be present or the parse stops here.
						item.price = jsonObject.isNull("Price") ? 0 : jsonObject.getInt("Price");
						// getBoolean accepts a JSON boolean or the strings "true" and "false", and
						// throws on anything else.
						item.isBuy = jsonObject.getBoolean("IsBuy");
						list.add(item);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 情书
	 */
	public static class LoveLetterModel implements Serializable {
		private static final long serialVersionUID = 1L;

		public int id;
		public String title;
		public int isCharge;
		public String iconImgUrl;
		public int price;
		public boolean isBuy;

	}
}
