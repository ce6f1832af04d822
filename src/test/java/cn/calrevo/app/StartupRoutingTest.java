/*
 * Checks which screen SplashActivity routes to, given the parameters saved through AppHelper
 * before launch. Each test stores the flags it needs, calls launch for the Intent the splash
 * screen started, and asserts its target class; some then build that target to check what it
 * shows. With nothing saved the guide opens, with isFirstIn set the login opens, and with a saved
 * user either MainActivity or the protect-password screen opens.
 */
package cn.calrevo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import cn.calrevo.app.fragment.HomeFragment;
import cn.calrevo.app.fragment.HomeMenuFragment;
import cn.calrevo.app.function.personal.PersonalSettingProtectPasswordActivity;
import cn.calrevo.app.util.AppHelper;
import cn.calrevo.app.util.DeviceUtils;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartupRoutingTest extends BackendTestCase {

	/** Launches SplashActivity as the launcher does and waits for the screen it opens. */
	static Intent launch() throws Exception {
		// setup drives the splash through create, start and resume; only its shadow is kept,
		// because the started Intents are read from it.
		final ShadowActivity splash = shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Peeking leaves the Intent queued, so it is still there to be returned once the
				// wait ends.
				return splash.peekNextStartedActivity() != null;
			}
		});
		// getNextStartedActivity also removes the Intent, so a later launch call sees only what
		// its own splash started.
		return splash.getNextStartedActivity();
	}

	@Test
	public void freshInstallOpensTheGuide() throws Exception {
		Intent intent = launch();
		assertEquals(GuideActivity.class.getName(), intent.getComponent().getClassName());
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		assertEquals(5, pager.getAdapter().getCount());
		// the last page leads on to registering, and the guide is not shown again
		pager.setCurrentItem(4);
		// Idling the main looper lets the pager build the fifth page, so its start button can be
		// found.
		shadowOf(Looper.getMainLooper()).idle();
		pager.findViewById(R.id.iv_start_weibo).performClick();
		assertEquals(RegisterActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		// Going through the guide's last page stores the seen flag, so the second launch goes
		// straight to login.
		assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
	}

	@Test
	public void guideSeenOpensLogin() throws Exception {
		AppHelper.saveParam("isFirstIn", "1");
		assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
	}

	@Test
	public void loggedInOpensMainWithTheChat() throws Exception {
		// mountStorage comes before the launch so that the folder checks at the end can find the
		// directories made on the first start.
		mountStorage();
		AppHelper.saveParam("isFirstIn", "1");
		AppHelper.saveParam("LoginUID", "5");
		AppHelper.saveParam("UserName", "lin");
		AppHelper.saveParam("HomeFragmentFirst", "1"); // the chat's guide was seen
		Intent intent = launch();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof HomeFragment);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.left_menu) instanceof HomeMenuFragment);
		// the app's folders are made on the first start
		assertTrue(new File(DeviceUtils.letterDir).isDirectory());
		assertTrue(new File(DeviceUtils.iconDir).isDirectory());
	}

	@Test
	public void protectPasswordIsAskedFirst() throws Exception {
		AppHelper.saveParam("isFirstIn", "1");
		AppHelper.saveParam("LoginUID", "5");
		AppHelper.saveParam("UserName", "lin");
		// The key is the saved user name, so "1234" is the protect password for "lin" and is
		// passed on as the protectPassword extra.
		AppHelper.saveParam("lin", "1234");
		Intent intent = launch();
		assertEquals(PersonalSettingProtectPasswordActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("1234", intent.getStringExtra("protectPassword"));
	}
}
