package cn.calrevo.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.calrevo.app.util.AppHelper;
import cn.calrevo.app.util.EncryptUtil;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

/**
 * Starts the backend stand-in in this process on a free port and points the app at it before the app's classes load.
 */
public abstract class BackendTestCase {

	protected static BackendServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) {
			server = new BackendServer();
			System.setProperty("calrevo.baseUrl", "http://127.0.0.1:" + server.start(0) + "/");
		}
	}

	@Before
	public void useThisApplication() {
		AppHelper.appContext = RuntimeEnvironment.getApplication();
		server.reset();
	}

	/** A registered, matched pair in the stand-in, logged in on this phone as the first of them. */
	protected static JSONObject[] givenCouple() throws Exception {
		JSONObject lin = server.store.addUser("13800000001", EncryptUtil.encrypt(EncryptUtil.encrypt("123456")), "lin");
		JSONObject su = server.store.addUser("13800000002", EncryptUtil.encrypt(EncryptUtil.encrypt("654321")), "su");
		server.store.match(lin, su);
		loginAs(lin, "123456");
		return new JSONObject[] { lin, su };
	}

	/** Saves what LoginCallback saves after a login, with the guide seen. */
	protected static void loginAs(JSONObject user, String password) throws Exception {
		AppHelper.saveParam("isFirstIn", "1");
		AppHelper.saveParam("UserName", user.getString("UserName"));
		AppHelper.saveParam("UserMobile", user.getString("MobileNo"));
		AppHelper.saveParam("LoginPW", EncryptUtil.encrypt(EncryptUtil.encrypt(password)));
		AppHelper.saveParam("UserId", user.getString("UserId"));
		AppHelper.saveParam("LoginUID", user.getString("UserId"));
		AppHelper.saveParam("HeadImgUrl", user.getString("HeadImgUrl"));
		JSONObject partner = server.store.partner(user.getString("UserId"));
		AppHelper.saveParam("P_UserId", partner == null ? "" : partner.getString("UserId"));
		AppHelper.saveParam("P_UserName", partner == null ? "" : partner.getString("UserName"));
		AppHelper.saveParam("P_HeadImgUrl", partner == null ? "" : partner.getString("HeadImgUrl"));
		AppHelper.saveParam("P_MobileNo", partner == null ? "" : partner.getString("MobileNo"));
	}

	/** Runs the main looper until the condition holds; fails after 10 s. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
