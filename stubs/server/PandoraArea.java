/*
 * Part of the backend stand-in (see BackendServer): Utility/GetPandoraContentList and Pandora/*. The choosable underwear
 * and tools are the shop's products (Store.products, Kind "neiyi" / "tools"); the postures are the app's own (1 to 55,
 * PandoraImageMap). A box is a user's choice, saved (Pandora/Save) or sent to the partner (Pandora/Send), which also puts
 * it in the couple's chat as a Type 10 message whose ExtraId names it.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class PandoraArea implements Area {

	/** the postures the app draws (PandoraParser's list) */
	static final int POSTURES = 55;

	final Store store;

	/** every box: Id, FromId, TargetId, PostureId, UnderwearMdseId, ToolMdseId, Message, IsSend, ... */
	public final List<JSONObject> boxes = new ArrayList<JSONObject>();

	PandoraArea(Store store) {
		this.store = store;
	}

	@Override
	public Object serve(String path, Map<String, String> params) throws Exception {
		if (!path.startsWith("Pandora/") && !path.equals("Utility/GetPandoraContentList")) {
			return null;
		}
		String uid = params.get("u");
		JSONObject user = store.user(uid);
		if (user == null) {
			return BackendServer.answer(401, "请先登录", null);
		}
		if (path.equals("Utility/GetPandoraContentList")) {
			JSONObject data = new JSONObject();
			data.put("neiyi_product_list", products("neiyi"));
			data.put("tools_product_list", products("tools"));
			return BackendServer.answer(200, "ok", data);
		}
		if (path.equals("Pandora/Save") || path.equals("Pandora/Send")) {
			return keep(user, path.equals("Pandora/Send"), params);
		}
		if (path.equals("Pandora/GetInfoById")) {
			JSONObject box = find(params.get("ID"));
			if (box == null || !(uid.equals(box.getString("FromId")) || box.getInt("IsSend") == 1 && uid.equals(box.getString("TargetId")))) {
				return BackendServer.answer(404, "潘多拉盒不存在", null);
			}
			if (uid.equals(box.getString("TargetId"))) {
				box.put("IsRead", 1);
			}
			return BackendServer.answer(200, "ok", box);
		}
		if (path.equals("Pandora/GetSaved")) {
			// the user's boxes, newest first; "loves" holds no ratings: nothing in the app rates a box
			JSONArray list = new JSONArray();
			for (int i = boxes.size() - 1; i >= 0; i--) {
				if (uid.equals(boxes.get(i).getString("FromId"))) {
					list.put(boxes.get(i));
				}
			}
			return BackendServer.answer(200, "ok", null).put("list", list).put("loves", new JSONArray());
		}
		return null;
	}

	/** Save or send the choice; a send names the partner and goes into the chat; id names a saved box to send. */
	private JSONObject keep(JSONObject user, boolean send, Map<String, String> params) throws Exception {
		JSONObject partner = store.partner(user.getString("UserId"));
		if (send && partner == null) {
			return BackendServer.answer(4221, "你还没有另一半", null);
		}
		int postureId = TimelineArea.number(params.get("PostureId"), 0);
		JSONObject underwear = product("neiyi", params.get("UnderwearMdseId"));
		JSONObject tool = product("tools", params.get("ToolMdseId"));
		if (postureId < 1 || postureId > POSTURES || underwear == null || tool == null) {
			return BackendServer.answer(400, "请先选好姿势、内衣和道具", null);
		}
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		JSONObject box = find(params.get("id"));
		if (box == null || !box.getString("FromId").equals(user.getString("UserId"))) {
			box = new JSONObject();
			box.put("Id", store.nextId());
			box.put("FromId", user.getString("UserId"));
			box.put("Created", now);
			box.put("IsSend", 0);
			box.put("SendTime", "");
			box.put("IsRead", 0);
			boxes.add(box);
		}
		box.put("TargetId", partner == null ? "" : partner.getString("UserId"));
		box.put("PostureId", postureId);
		box.put("PostureImgUrl", "");
		box.put("UnderwearMdseId", underwear.getInt("ProductId"));
		box.put("UnderwearProductImgUrl", underwear.getString("ImageUrl"));
		box.put("ToolMdseId", tool.getInt("ProductId"));
		box.put("ToolProductImgUrl", tool.getString("ImageUrl"));
		box.put("Message", params.containsKey("message") ? params.get("message") : "");
		// the handlers read this answer with PandoraParser too: it carries the content lists
		JSONObject data = new JSONObject().put("insert_id", box.getInt("Id")).put("neiyi_product_list", products("neiyi"))
				.put("tools_product_list", products("tools"));
		if (!send) {
			return BackendServer.answer(200, "保存成功", data);
		}
		box.put("IsSend", 1);
		box.put("SendTime", now);
		store.chats.add(ChatArea.message(store, user, partner, 10, box.getInt("Id"), now));
		return BackendServer.answer(200, "发送成功", data);
	}

	/** The shop's products of the kind, with the fields PandoraParser reads. */
	private JSONArray products(String kind) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject product : store.products) {
			if (kind.equals(product.optString("Kind"))) {
				list.put(new JSONObject().put("ProductId", product.getInt("ProductId")).put("SKU", product.getString("SKU"))
						.put("ImageUrl", product.getString("ImageUrl")));
			}
		}
		return list;
	}

	private JSONObject product(String kind, String id) {
		for (JSONObject product : store.products) {
			if (kind.equals(product.optString("Kind")) && String.valueOf(product.optInt("ProductId")).equals(id)) {
				return product;
			}
		}
		return null;
	}

	private JSONObject find(String id) throws Exception {
		for (JSONObject box : boxes) {
			if (String.valueOf(box.getInt("Id")).equals(id)) {
				return box;
			}
		}
		return null;
	}
}
