/*
 * Part of the backend stand-in (see BackendServer): Version/Detech, User/SetToken and the update's download.
 */
package server;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class MainArea implements Area {

	final Store store;

	/** the newest release: its version name, detail and the URL its package is served at (none until released) */
	public String version;
	public String remark;
	public String downlink;

	/** how many times Version/Detech was asked */
	public volatile int versionChecks;

	/** push tokens (JPush alias) by UserId, as User/SetToken received them */
	public final Map<String, String> tokens = new HashMap<String, String>();

	MainArea(Store store) {
		this.store = store;
	}

	/** Publishes a release: its package is kept and served under files/. */
	public void release(String version, String remark, String fileName, byte[] apk) {
		this.version = version;
		this.remark = remark;
		this.downlink = store.saveFile(fileName, apk);
	}

	@Override
	public Object serve(String path, Map<String, String> params) throws Exception {
		if (path.equals("Version/Detech")) {
			versionChecks++;
			// UpdateResponseHandler reads IsNew beside code, the release in data
			JSONObject data = new JSONObject();
			data.put("version", version == null ? "" : version);
			data.put("downlink", downlink == null ? "" : downlink);
			data.put("remark", remark == null ? "" : remark);
			JSONObject answer = BackendServer.answer(200, "ok", data);
			answer.put("IsNew", version != null && isNewer(version, params.get("v")));
			return answer;
		}
		if (path.equals("User/SetToken")) {
			String token = params.get("token");
			if (store.user(params.get("u")) == null) {
				return BackendServer.answer(401, "用户不存在", null);
			}
			if (token == null || token.isEmpty()) {
				return BackendServer.answer(400, "token不能为空", null);
			}
			tokens.put(params.get("u"), token);
			return BackendServer.answer(200, "ok", new JSONObject());
		}
		return null;
	}

	/** Whether the version name is above the app's, part by part (1.10 above 1.9). */
	static boolean isNewer(String version, String appVersion) {
		String[] mine = version.split("\\.");
		String[] theirs = appVersion == null ? new String[0] : appVersion.split("\\.");
		for (int i = 0; i < Math.max(mine.length, theirs.length); i++) {
			int a = i < mine.length ? Integer.parseInt(mine[i].trim()) : 0;
			int b = i < theirs.length && !theirs[i].trim().isEmpty() ? Integer.parseInt(theirs[i].trim()) : 0;
			if (a != b) {
				return a > b;
			}
		}
		return false;
	}
}
