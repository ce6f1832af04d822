/*
 * Part of the backend stand-in (see BackendServer): Letter/*. A couple's love letters: Letter/Send keeps the letter and
 * puts it in the couple's chat as a Type 9 message whose ExtraId names it; Letter/GetTn opens a UnionPay trade that stays
 * unpaid (there is no UnionPay here).
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LetterArea implements Area {

	final Store store;

	/** every letter sent: Id, LetterId (the stationery), Content, FromId, TargetId, Created, IsRead */
	public final List<JSONObject> letters = new ArrayList<JSONObject>();

	/** the trades Letter/GetTn opened, by tn: tn, LetterId, UserId, Paid */
	public final Map<String, JSONObject> trades = new LinkedHashMap<String, JSONObject>();

	LetterArea(Store store) {
		this.store = store;
	}

	@Override
	public Object serve(String path, Map<String, String> params) throws Exception {
		if (!path.startsWith("Letter/")) {
			return null;
		}
		String uid = params.get("u");
		JSONObject user = store.user(uid);
		if (user == null) {
			return BackendServer.answer(401, "请先登录", null);
		}
		if (path.equals("Letter/GetTn")) {
			JSONObject trade = new JSONObject();
			trade.put("tn", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + store.nextId());
			trade.put("LetterId", params.get("LetterId"));
			trade.put("UserId", uid);
			trade.put("Paid", false);
			trades.put(trade.getString("tn"), trade);
			return BackendServer.answer(200, "ok", new JSONObject().put("tn", trade.getString("tn")));
		}
		if (path.equals("Letter/Send")) {
			return send(user, params);
		}
		if (path.equals("Letter/GetInfoById")) {
			JSONObject letter = find(params.get("ID"));
			if (letter == null || !(uid.equals(letter.getString("FromId")) || uid.equals(letter.getString("TargetId")))) {
				return BackendServer.answer(404, "情书不存在", null);
			}
			if (uid.equals(letter.getString("TargetId"))) {
				letter.put("IsRead", 1);
			}
			return BackendServer.answer(200, "ok", letter);
		}
		if (path.equals("Letter/GetMyLoveLetters")) {
			// type 1: received, otherwise sent; newest first
			String side = "1".equals(params.get("type")) ? "TargetId" : "FromId";
			JSONArray list = new JSONArray();
			for (int i = letters.size() - 1; i >= 0; i--) {
				if (uid.equals(letters.get(i).getString(side))) {
					list.put(letters.get(i));
				}
			}
			return BackendServer.answer(200, "ok", null).put("list", list);
		}
		return null;
	}

	private JSONObject send(JSONObject user, Map<String, String> params) throws Exception {
		JSONObject partner = store.partner(user.getString("UserId"));
		if (partner == null) {
			return BackendServer.answer(4221, "你还没有另一半", null);
		}
		String content = params.get("Content");
		if (content == null || content.trim().length() == 0) {
			return BackendServer.answer(400, "请填写情书内容", null);
		}
		String created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		JSONObject letter = new JSONObject();
		letter.put("Id", store.nextId());
		letter.put("LetterId", Integer.parseInt(params.get("LetterId")));
		letter.put("Content", content);
		letter.put("FromId", user.getString("UserId"));
		letter.put("TargetId", partner.getString("UserId"));
		letter.put("Created", created);
		letter.put("IsRead", 0);
		letter.put("IconImgUrl", "");
		letters.add(letter);

		store.chats.add(ChatArea.message(store, user, partner, 9, letter.getInt("Id"), created));
		return BackendServer.answer(200, "发送成功", new JSONObject().put("insert_id", letter.getInt("Id")));
	}

	private JSONObject find(String id) throws Exception {
		for (JSONObject letter : letters) {
			if (String.valueOf(letter.getInt("Id")).equals(id)) {
				return letter;
			}
		}
		return null;
	}
}
