package cn.calrevo.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.calrevo.app.fragment.FragmentStack;
import cn.calrevo.app.util.AppHelper;
import cn.calrevo.app.util.DaoManager;
import cn.calrevo.app.util.EncryptUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/**
 * Starts the backend stand-in in this process on a free port and points the app at it before the app's classes load.
 */
public abstract class BackendTestCase {

	/**
	 * Static, so every test class in the JVM shares one server, started once.
	 */
	protected static BackendServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 asks for a free port, and start returns the one chosen. The property must be set
		// before the app reads its base URL.
		if (server == null) {
			server = new BackendServer();
			System.setProperty("calrevo.baseUrl", "http://127.0.0.1:" + server.start(0) + "/");
		}
	}

	@Before
	public void useThisApplication() {
		// Robolectric gives each test a new Application, and AppHelper holds it statically.
		AppHelper.appContext = RuntimeEnvironment.getApplication();
		// Each test starts with an empty store on the server.
		server.reset();
	}

	/**
	 * The app keeps its fragments (FragmentStack) and its database session static: each test starts as a new process
	 * would, on its own new database, and leaves none behind.
	 */
	@Before
	@After
	public void forgetStaticState() throws Exception {
		// Renaming any of these fields makes getDeclaredField throw, which fails every test.
		for (Field kept : new Field[] { FragmentStack.class.getDeclaredField("fragments"),
				BaseApplication.class.getDeclaredField("daoSession"), DaoManager.class.getDeclaredField("instance") }) {
			kept.setAccessible(true);
			kept.set(null, null);
		}
	}

	/** A registered, matched pair in the stand-in, logged in on this phone as the first of them. */
	protected static JSONObject[] givenCouple() throws Exception {
		JSONObject lin = server.store.addUser("13800000001", EncryptUtil.encrypt(EncryptUtil.encrypt("123456")), "lin");
		JSONObject su = server.store.addUser("13800000002", EncryptUtil.encrypt(EncryptUtil.encrypt("654321")), "su");
		server.store.match(lin, su);
		// Leaves this phone logged in as lin, not su.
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
		// Without a partner the P_ entries are saved as empty strings, not left over.
		AppHelper.saveParam("P_UserId", partner == null ? "" : partner.getString("UserId"));
		AppHelper.saveParam("P_UserName", partner == null ? "" : partner.getString("UserName"));
		AppHelper.saveParam("P_HeadImgUrl", partner == null ? "" : partner.getString("HeadImgUrl"));
		AppHelper.saveParam("P_MobileNo", partner == null ? "" : partner.getString("MobileNo"));
	}

	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup() runs the activity through create, start and resume, so its views and listeners
		// exist.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Waits for the activity to start the next screen and returns its intent. */
	protected static Intent next(final Activity activity) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Peek does not consume the intent; the get below does.
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Waits for the activity to start the next screen, checks that it is of the type, and opens it. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
		Intent intent = next(from);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return open(type, intent);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The text of the latest toast (ToastUtils shows its own view), or null. */
	protected static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		// Reads the text from the toast's own view, since ToastUtils does not use the toast's
		// default text.
		return toast == null ? null : text(toast.getView(), R.id.tipTextView);
	}

	protected static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(toast());
			}
		});
	}

	/** The device's storage mounted, and its media scanner, which hands a camera's file output on as it is. */
	protected static void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registered under MediaStore's authority, so the app's call() to the scanner is answered
		// here.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
	}

	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// Hands the path it was given back as a file URI, so the file keeps its bytes.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Runs the main looper until the condition holds; fails after 10 s. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// The condition is checked before the first idle, so one that already holds returns at
		// once. Each later round runs posted main-thread work, then sleeps 10 ms for background
		// threads.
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
