/*
 * Part of the backend stand-in (see BackendServer): Chat/* and Timeline/SaveFromChatImg.
 * The couple's messages live in store.chats with the fields ChatParser reads; photos and voices are the files the
 * multipart upload kept, served back at their FilePath.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class ChatArea implements Area {

	final Store store;

	ChatArea(Store store) {
		this.store = store;
	}

	@Override
	public Object serve(String path, Map<String, String> params) throws Exception {
		String uid = params.get("u");
		if (path.equals("Chat/Send")) {
			return send(uid, params);
		} else if (path.equals("Chat/Get")) {
			return get(uid, params);
		} else if (path.equals("Chat/GetRecordById")) {
			JSONObject record = record(uid, params.get("extraId"));
			return record == null ? BackendServer.answer(404, "消息不存在", null) : BackendServer.answer(200, "ok", record);
		} else if (path.equals("Chat/Destroy")) {
			JSONObject record = record(uid, params.get("record_id"));
			if (record == null || !record.optString("TargetId").equals(uid)) {
				return BackendServer.answer(404, "消息不存在", null);
			}
			// a once-photo is read once: it no longer goes out (the screen that opened it still loads its file)
			record.put("IsRead", 1);
			record.put("FilePath", "");
			return BackendServer.answer(200, "ok", new JSONObject());
		} else if (path.equals("Timeline/SaveFromChatImg")) {
			// the chat's photo becomes a timeline entry of the user
			String url = params.get("url");
			JSONObject entry = store.user(uid) == null || url == null ? null : TimelineArea.entry(store, uid, url, null, 0, null);
			if (entry == null) {
				return BackendServer.answer(404, "图片不存在", null);
			}
			store.timeline.add(0, entry);
			return BackendServer.answer(200, "ok", new JSONObject().put("Id", entry.getInt("Id")));
		}
		return null;
	}

	private JSONObject send(String uid, Map<String, String> params) throws Exception {
		JSONObject user = store.user(uid);
		JSONObject partner = store.partner(uid);
		if (user == null || partner == null) {
			return BackendServer.answer(403, "还没有另一半，不能发送", null);
		}
		String content = params.get("content");
		if (content == null || content.length() == 0) {
			return BackendServer.answer(400, "内容不能为空", null);
		}
		int type = Integer.parseInt(params.get("type"));
		boolean file = type == 2 || type == 3 || type == 4;
		JSONObject chat = message(store, user, partner, type, 0, now());
		chat.put("Content", file ? "" : content);
		chat.put("FilePath", file ? content : "");
		chat.put("Duration", params.containsKey("duration") ? Integer.parseInt(params.get("duration")) : 0);
		chat.put("Status", 1);
		if (type == 2 || type == 4) {
			chat.put("OnceImageSize", imageSize(content));
		}
		store.chats.add(chat);
		return BackendServer.answer(200, "ok", new JSONObject().put("insert_id", chat.getInt("Id")));
	}

	/** The couple's newest messages, or those older than historyId; oldest first, "list" and "page" beside data. */
	private JSONObject get(String uid, Map<String, String> params) throws Exception {
		JSONObject partner = store.partner(uid);
		if (partner == null) {
			return BackendServer.answer(403, "还没有另一半", null);
		}
		int historyId = params.containsKey("historyId") ? Integer.parseInt(params.get("historyId")) : 0;
		int limit = params.containsKey("limit") ? Integer.parseInt(params.get("limit")) : 20;
		List<JSONObject> older = new ArrayList<JSONObject>();
		for (JSONObject chat : store.chats) {
			if (between(chat, uid, partner.getString("UserId")) && (historyId <= 0 || chat.getInt("Id") < historyId)) {
				older.add(chat);
			}
		}
		JSONArray list = new JSONArray();
		for (JSONObject chat : older.subList(Math.max(0, older.size() - limit), older.size())) {
			list.put(chat);
		}
		JSONObject answer = BackendServer.answer(200, "ok", list);
		answer.put("list", list);
		answer.put("page", new JSONObject().put("hasNextRecords", older.size() > limit));
		return answer;
	}

	/** The message with the id, if it is one of the user's. */
	private JSONObject record(String uid, String id) {
		for (JSONObject chat : store.chats) {
			if (chat.optString("Id").equals(id) && (chat.optString("FromId").equals(uid) || chat.optString("TargetId").equals(uid))) {
				return chat;
			}
		}
		return null;
	}

	private static boolean between(JSONObject chat, String one, String other) {
		String from = chat.optString("FromId");
		String target = chat.optString("TargetId");
		return from.equals(one) && target.equals(other) || from.equals(other) && target.equals(one);
	}

	/** W and H of the uploaded photo (0 when it is no picture). */
	private JSONObject imageSize(String url) throws Exception {
		byte[] bytes = store.files.get(url.replace(store.baseUrl, ""));
		BufferedImage image = bytes == null ? null : ImageIO.read(new ByteArrayInputStream(bytes));
		return new JSONObject().put("W", image == null ? 0 : image.getWidth()).put("H", image == null ? 0 : image.getHeight());
	}

	/** A message of the couple's chat with ChatParser's fields, empty; extraId names a letter (Type 9) or a Pandora box (Type 10). */
	static JSONObject message(Store store, JSONObject from, JSONObject to, int type, int extraId, String created) throws Exception {
		JSONObject chat = new JSONObject();
		chat.put("Id", store.nextId());
		chat.put("Content", "");
		chat.put("Type", type);
		chat.put("FromId", Integer.parseInt(from.getString("UserId")));
		chat.put("TargetId", Integer.parseInt(to.getString("UserId")));
		chat.put("FilePath", "");
		chat.put("Created", created);
		chat.put("IsRead", 0);
		chat.put("Duration", 0);
		chat.put("FromUserHeadImgUrl", from.optString("HeadImgUrl"));
		chat.put("Status", 0);
		chat.put("ExtraId", extraId);
		return chat;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
