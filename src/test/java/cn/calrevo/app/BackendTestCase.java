package cn.calrevo.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.calrevo.app.util.AppHelper;

import java.util.concurrent.Callable;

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
