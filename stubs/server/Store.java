/*
 * Part of the backend stand-in (see BackendServer): the data its areas share. Users carry the fields the app's login
 * reads (UserId, UserName, MobileNo, HeadImgUrl) with Password as the app sends it and MatchUserId naming the partner.
 */
package server;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

	/** where the server answers, e.g. http://127.0.0.1:8080/ */
	public String baseUrl;

	/** users by UserId */
	public final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();

	/** the chat's messages of every couple, with the fields ChatParser reads */
	public final List<JSONObject> chats = new ArrayList<JSONObject>();

	/** the timeline entries of every couple, newest first, with DateLineParser's fields (TimelineArea.entry builds one) */
	public final List<JSONObject> timeline = new ArrayList<JSONObject>();

	/** the shop's products (StoreArea puts them, with Mdse/GetMdseBySku's fields; Kind "neiyi" or "tools" for Pandora) */
	public final List<JSONObject> products = new ArrayList<JSONObject>();

	/** uploaded files by their path under the server, files/... */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();

	private int lastId;

	public synchronized int nextId() {
		return ++lastId;
	}

	/** Keeps the file and returns the URL it is served at. */
	public synchronized String saveFile(String name, byte[] content) {
		String path = "files/" + nextId() + "-" + name.replaceAll("[^A-Za-z0-9._-]", "_");
		files.put(path, content);
		return baseUrl + path;
	}

	public JSONObject user(String userId) {
		return userId == null ? null : users.get(userId);
	}

	public JSONObject userByMobile(String mobileNo) {
		for (JSONObject user : users.values()) {
			if (user.optString("MobileNo").equals(mobileNo)) {
				return user;
			}
		}
		return null;
	}

	/** The user's matched partner, or null. */
	public JSONObject partner(String userId) {
		JSONObject user = user(userId);
		return user == null ? null : user(user.optString("MatchUserId", null));
	}

	public JSONObject addUser(String mobileNo, String password, String userName) throws JSONException {
		JSONObject user = new JSONObject();
		user.put("UserId", String.valueOf(nextId()));
		user.put("MobileNo", mobileNo);
		user.put("Password", password);
		user.put("UserName", userName);
		user.put("HeadImgUrl", "");
		users.put(user.getString("UserId"), user);
		return user;
	}

	public void match(JSONObject one, JSONObject other) throws JSONException {
		one.put("MatchUserId", other.getString("UserId"));
		other.put("MatchUserId", one.getString("UserId"));
	}
}
