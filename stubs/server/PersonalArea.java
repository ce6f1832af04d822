/*
 * Part of the backend stand-in (see BackendServer): User/GetInfo, User/Logout, User/RespondMatchInvite, Message/GetList, Setting/* and the Agreement page.
 * Messages live in each user's Messages (AccountArea.leaveMessage); an answer to an invitation or an unmatch leaves
 * one for the other user. Setting/ContactWiyoo's messages are kept in contacts.
 */
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalArea implements Area {

	private static final List<String> PATHS = Arrays.asList("User/GetInfo", "User/Logout", "User/RespondMatchInvite",
			"Message/GetList", "Setting/SetMessageOnOff", "Setting/ContactWiyoo", "Setting/DeleteMatch");

	final Store store;

	/** what Setting/ContactWiyoo received: UserId, email, title, message */
	public final List<JSONObject> contacts = new ArrayList<JSONObject>();

	PersonalArea(Store store) {
		this.store = store;
	}

	@Override
	public Object serve(String path, Map<String, String> params) throws Exception {
		if (path.equals("Agreement")) {
			return "<html><head><meta charset=\"utf-8\"><title>服务条款</title></head><body><h1>Tandem 服务条款</h1>"
					+ "<p>Tandem 是情侣二人的私密空间，您与另一半的聊天、照片和记录只对你们二人可见。</p></body></html>";
		}
		String uid = params.get("u");
		JSONObject user = store.user(uid);
		if (!PATHS.contains(path)) {
			return null;
		}
		if (user == null) {
			return BackendServer.answer(401, "请先登录", null);
		}
		if (path.equals("User/GetInfo")) {
			JSONObject other = store.user(params.get("pid"));
			return other == null ? BackendServer.answer(404, "用户不存在", null) : BackendServer.answer(200, "ok", partnerData(other));
		} else if (path.equals("User/Logout")) {
			if (user.optString("LogonMac").equals(String.valueOf(params.get("mac")))) {
				user.remove("LogonMac");
			}
			return BackendServer.answer(200, "已退出登录", new JSONObject());
		} else if (path.equals("User/RespondMatchInvite")) {
			return respond(user, store.user(params.get("pid")), "1".equals(params.get("status")));
		} else if (path.equals("Message/GetList")) {
			return messages(user, Integer.parseInt(params.get("page")), Integer.parseInt(params.get("limit")));
		} else if (path.equals("Setting/SetMessageOnOff")) {
			user.put("IsReceptMessage", params.get("IsReceptMessage"));
			return BackendServer.answer(200, "设置成功", new JSONObject());
		} else if (path.equals("Setting/ContactWiyoo")) {
			String message = params.get("message");
			if (message == null || message.trim().isEmpty()) {
				return BackendServer.answer(400, "请填写内容", null);
			}
			JSONObject contact = new JSONObject();
			contact.put("UserId", uid);
			contact.put("email", params.get("email"));
			contact.put("title", params.get("title"));
			contact.put("message", message);
			contacts.add(contact);
			return BackendServer.answer(200, "发送成功", new JSONObject());
		} else if (path.equals("Setting/DeleteMatch")) {
			return deleteMatch(user);
		}
		return null;
	}

	/** The other user as the mate screen saves it (P_UserId, P_UserName, P_HeadImgUrl). */
	private JSONObject partnerData(JSONObject other) throws JSONException {
		JSONObject data = new JSONObject();
		data.put("P_UserId", other.getString("UserId"));
		data.put("P_UserName", other.getString("UserName"));
		data.put("P_HeadImgUrl", other.optString("HeadImgUrl"));
		data.put("P_MobileNo", other.getString("MobileNo"));
		return data;
	}

	/** Accepts or refuses the inviter's pending invitation; the inviter gets a message (type 6) either way. */
	private JSONObject respond(JSONObject user, JSONObject inviter, boolean accept) throws JSONException {
		if (inviter == null || !inviter.getString("UserId").equals(user.optString("InvitedBy"))) {
			return BackendServer.answer(400, "该邀请已经失效", null);
		}
		if (accept && (store.partner(user.getString("UserId")) != null || store.partner(inviter.getString("UserId")) != null)) {
			return BackendServer.answer(400, "对方已有匹配关系", null);
		}
		user.remove("InvitedBy");
		JSONObject message = AccountArea.leaveMessage(store, inviter, 6,
				user.getString("UserName") + (accept ? "接受了您的匹配邀请" : "拒绝了您的匹配邀请"));
		message.put("ExtraId", user.getString("UserId"));
		if (!accept) {
			return BackendServer.answer(200, "已拒绝", new JSONObject());
		}
		store.match(user, inviter);
		return BackendServer.answer(200, "匹配成功", partnerData(inviter));
	}

	/** The user's messages, newest first, a page at a time. */
	private JSONObject messages(JSONObject user, int page, int limit) throws JSONException {
		JSONArray all = user.optJSONArray("Messages");
		int count = all == null ? 0 : all.length();
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * limit; i < Math.min(count, page * limit); i++) {
			list.put(all.getJSONObject(count - 1 - i));
		}
		JSONObject answer = BackendServer.answer(200, "ok", null);
		answer.put("page", new JSONObject().put("hasNextPage", page * limit < count));
		answer.put("list", list);
		return answer;
	}

	/** Ends the match: both are single again, their chats are gone and the partner gets a message (type 4). */
	private JSONObject deleteMatch(JSONObject user) throws JSONException {
		JSONObject partner = store.partner(user.getString("UserId"));
		if (partner == null) {
			return BackendServer.answer(400, "您还没有匹配关系", null);
		}
		user.remove("MatchUserId");
		partner.remove("MatchUserId");
		String one = user.getString("UserId");
		String other = partner.getString("UserId");
		synchronized (store.chats) {
			for (Iterator<JSONObject> it = store.chats.iterator(); it.hasNext();) {
				JSONObject chat = it.next();
				String from = chat.optString("FromId");
				String to = chat.optString("TargetId");
				if ((from.equals(one) && to.equals(other)) || (from.equals(other) && to.equals(one))) {
					it.remove();
				}
			}
		}
		AccountArea.leaveMessage(store, partner, 4, user.getString("UserName") + "解除了与您的匹配关系");
		return BackendServer.answer(200, "已解除关系", new JSONObject());
	}
}
