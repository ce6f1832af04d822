/*
 * Part of the backend stand-in (see BackendServer): User/IsRegister, Sms/SendAuthCode, User/Register, User/Logon, User/Forget, User/UpdateInfo, User/HasMatch, Setting/MatchUser.
 * The SMS gateway is not rebuilt: Sms/SendAuthCode prints the code and keeps it in authCodes; the app gets no code back,
 * User/Register and User/Forget check it. A user's last logon
 * remembers its device (LogonMac, the app's "mac" param); another device's logon makes the first one answer IsOnline
 * false. An invitation by number marks the invited user (InvitedBy) and leaves a message in the user's Messages.
 */
package server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountArea implements Area {

	final Store store;

	/** the last SMS code sent to each phone number */
	public final Map<String, String> authCodes = new HashMap<String, String>();

	private final Random random = new Random();

	AccountArea(Store store) {
		this.store = store;
	}

	@Override
	public Object serve(String path, Map<String, String> params) throws Exception {
		String mobile = params.get("mobileno");
		JSONObject user = store.user(params.get("u"));
		if (path.equals("User/IsRegister")) {
			return BackendServer.answer(200, "ok", new JSONObject().put("IsRegister", store.userByMobile(mobile) != null));
		} else if (path.equals("Sms/SendAuthCode")) {
			String code = String.format("%06d", random.nextInt(1000000));
			authCodes.put(mobile, code);
			System.out.println("SMS to " + mobile + ": " + code);
			return BackendServer.answer(200, "验证码已发送", new JSONObject());
		} else if (path.equals("User/Register")) {
			return register(params);
		} else if (path.equals("User/Logon")) {
			user = store.userByMobile(mobile);
			if (user == null) {
				return BackendServer.answer(404, "该手机号码尚未注册", null);
			}
			if (!user.getString("Password").equals(params.get("password"))) {
				return BackendServer.answer(401, "密码错误", null);
			}
			logon(user, params);
			return BackendServer.answer(200, "登录成功", login(user));
		} else if (path.equals("User/Forget")) {
			user = store.userByMobile(mobile);
			if (user == null) {
				return BackendServer.answer(404, "该手机号码尚未注册", null);
			}
			if (!checkCode(mobile, params.get("code"))) {
				return BackendServer.answer(400, "验证码错误", null);
			}
			user.put("Password", params.get("password"));
			return BackendServer.answer(200, "密码已修改", new JSONObject());
		} else if (path.equals("User/UpdateInfo")) {
			return updateInfo(user, params);
		} else if (path.equals("User/HasMatch")) {
			return user == null ? BackendServer.answer(401, "请先登录", null) : BackendServer.answer(200, "ok", hasMatch(user, params));
		} else if (path.equals("Setting/MatchUser")) {
			return matchUser(user, mobile);
		}
		return null;
	}

	private JSONObject register(Map<String, String> params) throws JSONException {
		String mobile = params.get("mobileno");
		if (store.userByMobile(mobile) != null) {
			return BackendServer.answer(400, "该手机号码已注册", null);
		}
		if (!checkCode(mobile, params.get("vcode"))) {
			return BackendServer.answer(400, "验证码错误", null);
		}
		JSONObject user = store.addUser(mobile, params.get("password"), params.get("username"));
		user.put("Gender", params.get("gender"));
		if (params.get("headimg") != null && params.get("headimg").startsWith("http")) {
			user.put("HeadImgUrl", params.get("headimg"));
		}
		logon(user, params);
		// 邀请码：对方未匹配时直接匹配(3)，否则失效(2)
		String matchStatus = "-1";
		String icode = params.get("icode");
		if (icode != null && icode.length() > 0) {
			JSONObject inviter = null;
			for (JSONObject one : store.users.values()) {
				if (icode.equals(one.optString("InviteCode"))) {
					inviter = one;
				}
			}
			if (inviter != null && store.partner(inviter.getString("UserId")) == null) {
				store.match(user, inviter);
				matchStatus = "3";
			} else {
				matchStatus = "2";
			}
		}
		JSONObject data = inviteData(user, login(user));
		data.put("MatchStatus", matchStatus);
		return BackendServer.answer(200, "注册成功", data);
	}

	/** A code is good once, for the number it was sent to. */
	private boolean checkCode(String mobile, String code) {
		if (code == null || !code.equals(authCodes.get(mobile))) {
			return false;
		}
		authCodes.remove(mobile);
		return true;
	}

	private void logon(JSONObject user, Map<String, String> params) throws JSONException {
		user.put("LogonMac", String.valueOf(params.get("mac")));
		user.put("LogonTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
	}

	/** What LoginCallback and RegisterNextSuccessHandler save: the user and the partner. */
	JSONObject login(JSONObject user) throws JSONException {
		JSONObject data = new JSONObject();
		data.put("UserId", user.getString("UserId"));
		data.put("UserName", user.getString("UserName"));
		data.put("HeadImgUrl", user.optString("HeadImgUrl"));
		JSONObject partner = store.partner(user.getString("UserId"));
		if (partner != null) {
			data.put("P_UserId", partner.getString("UserId"));
			data.put("P_UserName", partner.getString("UserName"));
			data.put("P_HeadImgUrl", partner.optString("HeadImgUrl"));
			data.put("P_MobileNo", partner.getString("MobileNo"));
		}
		return data;
	}

	private JSONObject updateInfo(JSONObject user, Map<String, String> params) throws JSONException {
		if (user == null) {
			return BackendServer.answer(401, "请先登录", null);
		}
		String newPwd = params.get("newPwd");
		if (newPwd != null && newPwd.length() > 0) {
			if (!user.getString("Password").equals(params.get("oldPwd"))) {
				return BackendServer.answer(400, "旧密码错误", null);
			}
			user.put("Password", newPwd);
		}
		String[][] fields = { { "username", "UserName" }, { "gender", "Gender" }, { "birthday", "Birthday" },
				{ "prov", "Prov" }, { "city", "City" }, { "area", "Area" }, { "headimg", "HeadImgUrl" } };
		for (String[] field : fields) {
			String value = params.get(field[0]);
			if (value != null && value.length() > 0) {
				user.put(field[1], value);
			}
		}
		return BackendServer.answer(200, "保存成功", login(user));
	}

	private JSONObject hasMatch(JSONObject user, Map<String, String> params) throws JSONException {
		JSONObject data = new JSONObject();
		boolean online = !user.has("LogonMac") || user.getString("LogonMac").equals(String.valueOf(params.get("mac")));
		data.put("IsOnline", online);
		data.put("OtherDeviceLogonTips", online ? "" : "您的账号于" + user.getString("LogonTime") + "在另一台设备上登录。");
		JSONObject partner = store.partner(user.getString("UserId"));
		JSONObject inviter = store.user(user.optString("InvitedBy", null));
		data.put("HasMatch", partner != null);
		data.put("HasHistoryMatch", partner == null && inviter != null);
		JSONObject other = new JSONObject();
		if (partner != null) {
			other.put("UserId", partner.getString("UserId"));
			other.put("UserName", partner.getString("UserName"));
			other.put("HeadImgUrl", partner.optString("HeadImgUrl"));
			other.put("MobileNo", partner.getString("MobileNo"));
		} else if (inviter != null) {
			other.put("UserId", inviter.getString("UserId"));
			other.put("UserName", inviter.getString("UserName"));
			other.put("tips", inviter.getString("UserName") + "(" + inviter.getString("MobileNo") + ")邀请您成为TA的另一半");
		}
		data.put("data", other);
		return data;
	}

	private JSONObject matchUser(JSONObject user, String mobile) throws JSONException {
		if (user == null) {
			return BackendServer.answer(401, "请先登录", null);
		}
		if (store.partner(user.getString("UserId")) != null) {
			return BackendServer.answer(400, "您已有匹配关系", null);
		}
		JSONObject target = store.userByMobile(mobile);
		if (target == user) {
			return BackendServer.answer(400, "请填写TA的手机号码", null);
		}
		if (target != null) {
			if (store.partner(target.getString("UserId")) != null) {
				return BackendServer.answer(400, "对方已有匹配关系", null);
			}
			target.put("InvitedBy", user.getString("UserId"));
			leaveMessage(store, target, 5, user.getString("UserName") + "(" + user.getString("MobileNo") + ")邀请您成为TA的另一半")
					.put("ExtraId", user.getString("UserId"));
		}
		JSONObject answer = BackendServer.answer(200, "ok", inviteData(user, new JSONObject()));
		// 对方已注册时由系统推送邀请
		answer.put("IsSystemPush", target != null);
		return answer;
	}

	/** The user's invitation code and the SMS and WeChat invitations that carry it (AppHelper.saveInviteParams). */
	private JSONObject inviteData(JSONObject user, JSONObject data) throws JSONException {
		if (!user.has("InviteCode")) {
			user.put("InviteCode", String.format("%06d", random.nextInt(1000000)));
		}
		String code = user.getString("InviteCode");
		String link = store.baseUrl + "mobile/Invite?code=" + code;
		JSONObject sms = new JSONObject();
		sms.put("code", code);
		sms.put("message", user.getString("UserName") + "邀请你一起用Tandem，注册时填写邀请码" + code + "即可与TA匹配：" + link);
		data.put("SmsInvite", sms);
		JSONObject wx = new JSONObject();
		wx.put("code", code);
		wx.put("title", user.getString("UserName") + "邀请你一起用Tandem");
		wx.put("desc", "注册时填写邀请码" + code + "即可与TA匹配");
		wx.put("img_url", user.optString("HeadImgUrl"));
		wx.put("link", link);
		data.put("WeixinInvite", wx);
		return data;
	}

	/** Adds a message to the user's Messages (Message/GetList) and returns it; it carries what JPush would push (Type, Alert, Id). */
	static JSONObject leaveMessage(Store store, JSONObject user, int type, String content) throws JSONException {
		JSONArray messages = user.optJSONArray("Messages");
		if (messages == null) {
			messages = new JSONArray();
			user.put("Messages", messages);
		}
		JSONObject message = new JSONObject();
		message.put("Id", String.valueOf(store.nextId()));
		message.put("Type", String.valueOf(type));
		message.put("Content", content);
		message.put("Tips", content);
		message.put("Alert", content);
		message.put("SendTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		messages.put(message);
		return message;
	}
}
