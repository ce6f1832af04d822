/*
 * Part of the backend stand-in (see BackendServer): Location/*, Share/Blog and the rose pages.
 * A location sharing is named by its chat message's id (rid): each user's last position in it and its marked place.
 * The rose pages (Categories/white, the white rose's first page; Blog/ and Wish/ pages of each rose) list the posts
 * that users wrote through the pages' forms (the red rose's first page, plates/list, is the store's); a blog's share link calls the app (androidFunBox.jumpPage) and Share/Blog
 * answers what is shared and counts it.
 */
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WhereArea implements Area {

	final Store store;

	/** each sharing's (rid's) last position of each user, by UserId: UserId, moveX, moveY, Address */
	public final Map<String, Map<String, JSONObject>> positions = new HashMap<String, Map<String, JSONObject>>();

	/** each sharing's marked place: x, y, address, UserId */
	public final Map<String, JSONObject> targets = new HashMap<String, JSONObject>();

	/** the rose pages' posts: Id, Rose (RedRose, WhiteRose), Kind (Blog, Wish), Title, Content, UserId */
	public final List<JSONObject> posts = new ArrayList<JSONObject>();

	/** Share/Blog: each share, Id of the blog and UserId */
	public final List<JSONObject> shares = new ArrayList<JSONObject>();

	WhereArea(Store store) {
		this.store = store;
	}

	@Override
	public Object serve(String path, Map<String, String> params) throws Exception {
		if (path.startsWith("Location/")) {
			return location(path.substring(9), params);
		} else if (path.equals("Share/Blog")) {
			return shareBlog(params);
		} else if (path.equals("Categories/white")) {
			return channelPage("WhiteRose", params.get("u"));
		} else if (path.matches("(Blog|Wish)/(RedRose|WhiteRose)")) {
			return postsPage(path.substring(0, 4), path.substring(5), params);
		}
		return null;
	}

	private JSONObject location(String action, Map<String, String> params) throws JSONException {
		String uid = params.get("u");
		String rid = params.get("rid");
		if (store.user(uid) == null) {
			return BackendServer.answer(401, "请先登录", null);
		}
		if (rid == null || !rid.matches("[1-9][0-9]*")) {
			return BackendServer.answer(400, "没有这个位置共享", null);
		}
		Map<String, JSONObject> sharing = positions.get(rid);
		if (action.equals("Quit")) {
			if (sharing != null) {
				sharing.remove(uid);
			}
			boolean allQuit = sharing == null || sharing.isEmpty();
			if (allQuit) {
				// the sharing ends: its chat message shows it off
				positions.remove(rid);
				targets.remove(rid);
				for (JSONObject chat : store.chats) {
					if (rid.equals(chat.optString("Id"))) {
						chat.put("Status", 0);
					}
				}
			}
			return BackendServer.answer(200, "已解除定位", new JSONObject().put("IsAllQuit", allQuit));
		}
		double x, y;
		try {
			x = Double.parseDouble(params.get("x"));
			y = Double.parseDouble(params.get("y"));
		} catch (RuntimeException e) {
			return BackendServer.answer(400, "位置不对", null);
		}
		if (action.equals("MarkTarget")) {
			JSONObject target = new JSONObject().put("x", x).put("y", y).put("UserId", uid);
			target.put("address", params.containsKey("address") ? params.get("address") : JSONObject.NULL);
			targets.put(rid, target);
			return BackendServer.answer(200, "已标记", target);
		} else if (!action.equals("Upload")) {
			return null;
		}
		if (sharing == null) {
			sharing = new LinkedHashMap<String, JSONObject>();
			positions.put(rid, sharing);
		}
		JSONObject position = new JSONObject().put("UserId", uid).put("moveX", x).put("moveY", y);
		position.put("Address", params.containsKey("address") ? params.get("address") : JSONObject.NULL);
		sharing.put(uid, position);
		// the user's own position first, then the partner's if the partner shares in it too
		JSONArray locations = new JSONArray().put(withHead(position));
		JSONObject partner = store.partner(uid);
		if (partner != null && sharing.containsKey(partner.getString("UserId"))) {
			locations.put(withHead(sharing.get(partner.getString("UserId"))));
		}
		JSONObject answer = BackendServer.answer(200, "ok", null);
		answer.put("locations", locations);
		answer.put("target", targets.containsKey(rid) ? targets.get(rid) : JSONObject.NULL);
		return answer;
	}

	private JSONObject withHead(JSONObject position) throws JSONException {
		JSONObject copy = new JSONObject(position.toString());
		copy.put("HeadImgUrl", store.user(position.getString("UserId")).optString("HeadImgUrl"));
		return copy;
	}

	private JSONObject shareBlog(Map<String, String> params) throws JSONException {
		JSONObject blog = post(params.get("id"));
		if (blog == null || !blog.getString("Kind").equals("Blog")) {
			return BackendServer.answer(404, "文章不存在", null);
		}
		shares.add(new JSONObject().put("Id", blog.getString("Id")).put("UserId", params.get("u")));
		JSONObject author = store.user(blog.getString("UserId"));
		JSONObject content = new JSONObject();
		content.put("title", blog.getString("Title"));
		content.put("desc", blog.getString("Content"));
		content.put("link", store.baseUrl + "mobile/Blog/" + blog.getString("Rose") + "?u=" + blog.getString("UserId") + "#blog"
				+ blog.getString("Id"));
		content.put("img_url", author == null ? "" : author.optString("HeadImgUrl"));
		return BackendServer.answer(200, "ok", new JSONObject().put("Content", content));
	}

	private JSONObject post(String id) {
		for (JSONObject post : posts) {
			if (post.optString("Id").equals(id)) {
				return post;
			}
		}
		return null;
	}

	private int shareCount(String id) {
		int count = 0;
		for (JSONObject share : shares) {
			count += share.optString("Id").equals(id) ? 1 : 0;
		}
		return count;
	}

	private List<JSONObject> postsOf(String rose, String kind) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject post : posts) {
			if (post.optString("Rose").equals(rose) && post.optString("Kind").equals(kind)) {
				found.add(post);
			}
		}
		return found;
	}

	// the white rose's first page: the user greeted, how many blogs and wishes there are, with links to them
	private String channelPage(String rose, String uid) {
		JSONObject user = store.user(uid);
		StringBuilder body = new StringBuilder();
		body.append("<p>").append(user == null ? "请先登录" : "你好，" + escape(user.optString("UserName"))).append("</p>");
		for (String kind : new String[] { "Blog", "Wish" }) {
			List<JSONObject> list = postsOf(rose, kind);
			body.append("<h2><a href=\"").append(store.baseUrl).append("mobile/").append(kind).append('/').append(rose)
					.append("?u=").append(escape(uid)).append("\">").append(kindName(kind)).append("</a> ").append(list.size())
					.append("</h2><ul>");
			for (JSONObject post : list) {
				body.append("<li>").append(escape(post.optString("Title"))).append("</li>");
			}
			body.append("</ul>");
		}
		return page(roseName(rose) + "分类", body);
	}

	// a rose's blogs or wishes, newest first, and a form that adds one (title and content)
	private String postsPage(String kind, String rose, Map<String, String> params) throws JSONException {
		String uid = params.get("u");
		JSONObject user = store.user(uid);
		StringBuilder body = new StringBuilder();
		if (params.containsKey("title")) {
			String title = params.get("title").trim();
			if (user == null) {
				body.append("<p class=\"error\">请先登录</p>");
			} else if (title.length() == 0) {
				body.append("<p class=\"error\">标题不能为空</p>");
			} else {
				JSONObject post = new JSONObject().put("Id", String.valueOf(store.nextId())).put("Rose", rose).put("Kind", kind);
				post.put("Title", title).put("UserId", uid);
				post.put("Content", params.containsKey("content") ? params.get("content") : "");
				posts.add(post);
			}
		}
		List<JSONObject> list = postsOf(rose, kind);
		if (list.isEmpty()) {
			body.append("<p>还没有").append(kindName(kind)).append("</p>");
		}
		for (int i = list.size() - 1; i >= 0; i--) {
			JSONObject post = list.get(i);
			JSONObject author = store.user(post.getString("UserId"));
			body.append("<div class=\"post\" id=\"blog").append(post.getString("Id")).append("\"><h3>")
					.append(escape(post.getString("Title"))).append("</h3><p>").append(escape(post.getString("Content")))
					.append("</p><p>").append(author == null ? "" : escape(author.optString("UserName"))).append("</p>");
			if (kind.equals("Blog")) {
				body.append("<a href=\"javascript:androidFunBox.jumpPage('1','").append(post.getString("Id"))
						.append("')\">分享</a> <span class=\"shares\">").append(shareCount(post.getString("Id")))
						.append("</span>");
			}
			body.append("</div>");
		}
		body.append("<form method=\"post\" action=\"").append(store.baseUrl).append("mobile/").append(kind).append('/')
				.append(rose).append("?u=").append(escape(uid)).append("\"><input name=\"title\"/><textarea name=\"content\">")
				.append("</textarea><button type=\"submit\">发表</button></form>");
		return page(roseName(rose) + " · " + kindName(kind), body);
	}

	private static String roseName(String rose) {
		return rose.equals("RedRose") ? "红玫瑰" : "白玫瑰";
	}

	private static String kindName(String kind) {
		return kind.equals("Blog") ? "博客" : "心愿";
	}

	private static String page(String title, StringBuilder body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
				+ "</h1>" + body + "</body></html>";
	}

	private static String escape(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&#39;");
	}
}
