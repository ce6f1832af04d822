/*
 * Part of the backend stand-in (see BackendServer): Timeline/Get, Add, Update, Delete over the couples' entries
 * (store.timeline). An entry has a photo and/or a voice note and each partner's message (MessageList).
 */
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class TimelineArea implements Area {

	final Store store;

	/** every couple's entries, newest first (the same list as store.timeline) */
	public final List<JSONObject> entries;

	TimelineArea(Store store) {
		this.store = store;
		this.entries = store.timeline;
	}

	@Override
	public Object serve(String path, Map<String, String> params) throws Exception {
		String uid = params.get("u");
		if (path.equals("Timeline/Get")) {
			return get(uid, number(params.get("page"), 1), number(params.get("limit"), 20));
		} else if (path.equals("Timeline/Add")) {
			String photo = params.get("photo");
			String voice = params.get("voice");
			if (empty(photo) && empty(voice)) {
				return BackendServer.answer(400, "请添加内容", null);
			}
			JSONObject entry = entry(store, uid, photo, voice, number(params.get("duration"), 0), params.get("message"));
			if (entry == null) {
				return BackendServer.answer(400, "图片无法读取", null);
			}
			entries.add(0, entry);
			return BackendServer.answer(200, "发布成功", new JSONObject().put("Id", entry.getInt("Id")));
		} else if (path.equals("Timeline/Update")) {
			JSONObject entry = find(uid, params.get("id"));
			if (entry == null) {
				return BackendServer.answer(404, "内容不存在", null);
			}
			if (empty(params.get("message"))) {
				return BackendServer.answer(400, "请添加内容", null);
			}
			setMessage(entry, uid, params.get("message"));
			return BackendServer.answer(200, "保存成功", null);
		} else if (path.equals("Timeline/Delete")) {
			int removed = 0;
			for (String id : String.valueOf(params.get("ids")).split(",")) {
				JSONObject entry = find(uid, id);
				if (entry != null && entries.remove(entry)) {
					removed++;
				}
			}
			if (removed == 0) {
				return BackendServer.answer(404, "内容不存在", null);
			}
			return BackendServer.answer(200, "删除成功", null);
		}
		return null;
	}

	/** A page of the couple's entries, each message marked IsSelf for the asking user, own message first. */
	private JSONObject get(String uid, int page, int limit) throws JSONException {
		JSONArray list = new JSONArray();
		int index = 0;
		boolean hasNext = false;
		for (JSONObject entry : entries) {
			if (!ofCouple(uid, entry.getString("CreatedUserId"))) {
				continue;
			}
			if (index >= page * limit) {
				hasNext = true;
				break;
			}
			if (index++ >= (page - 1) * limit) {
				JSONObject item = new JSONObject(entry.toString());
				JSONArray messages = new JSONArray();
				JSONArray stored = entry.getJSONArray("MessageList");
				for (int self = 1; self >= 0; self--) {
					for (int i = 0; i < stored.length(); i++) {
						JSONObject message = new JSONObject(stored.getJSONObject(i).toString());
						if ((message.getString("CreatedUserId").equals(uid) ? 1 : 0) == self) {
							messages.put(message.put("IsSelf", self));
						}
					}
				}
				list.put(item.put("MessageList", messages));
			}
		}
		JSONObject answer = BackendServer.answer(200, "ok", null);
		answer.put("page", new JSONObject().put("page", page).put("hasNextPage", hasNext));
		answer.put("list", list);
		return answer;
	}

	/**
	 * A new entry of the user with DateLineParser's fields; PhotoSize is read from the stored photo. Null when the
	 * photo is not a picture. Timeline/SaveFromChatImg may build its entry here too.
	 */
	public static JSONObject entry(Store store, String userId, String photoUrl, String voiceUrl, int duration,
			String message) throws JSONException, IOException {
		JSONObject size = new JSONObject().put("W", 0).put("H", 0);
		if (!empty(photoUrl)) {
			byte[] bytes = photoUrl.startsWith(store.baseUrl) ? store.files.get(photoUrl.substring(store.baseUrl.length())) : null;
			BufferedImage image = bytes == null ? null : ImageIO.read(new ByteArrayInputStream(bytes));
			if (image == null) {
				return null;
			}
			size.put("W", image.getWidth()).put("H", image.getHeight());
		}
		JSONObject entry = new JSONObject();
		entry.put("Id", store.nextId());
		entry.put("CreatedUserId", userId);
		entry.put("PhotoUrl", empty(photoUrl) ? JSONObject.NULL : photoUrl);
		entry.put("PhotoSize", size);
		entry.put("VoiceUrl", empty(voiceUrl) ? JSONObject.NULL : voiceUrl);
		entry.put("Duration", duration);
		entry.put("Created", now());
		entry.put("MessageList", new JSONArray());
		if (!empty(message)) {
			setMessage(entry, userId, message);
		}
		return entry;
	}

	/** Sets the user's own message on the entry, replacing an earlier one. */
	static void setMessage(JSONObject entry, String userId, String text) throws JSONException {
		JSONArray messages = entry.getJSONArray("MessageList");
		for (int i = 0; i < messages.length(); i++) {
			if (messages.getJSONObject(i).getString("CreatedUserId").equals(userId)) {
				messages.remove(i);
				break;
			}
		}
		messages.put(new JSONObject().put("Message", text).put("CreatedUserId", userId).put("Created", now()));
	}

	/** The couple's entry of that id, or null. */
	private JSONObject find(String uid, String id) throws JSONException {
		for (JSONObject entry : entries) {
			if (entry.getString("Id").equals(id) && ofCouple(uid, entry.getString("CreatedUserId"))) {
				return entry;
			}
		}
		return null;
	}

	private boolean ofCouple(String uid, String userId) {
		JSONObject partner = store.partner(uid);
		return userId.equals(uid) || (partner != null && userId.equals(partner.optString("UserId")));
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static boolean empty(String value) {
		return value == null || value.trim().length() == 0;
	}

	static int number(String value, int otherwise) {
		try {
			return Integer.parseInt(value.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}
}
