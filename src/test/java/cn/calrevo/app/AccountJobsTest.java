/*
 * Drives the account screens under Robolectric against the in-process test backend: registration
 * with an SMS code, partner invitation and region choice, login, refusals, logging in on another
 * device, and password reset. Each test types into the real activities, clicks, and checks both
 * the intents started and the backend's stored users. Network answers arrive asynchronously, so
 * steps that need them wait through waitFor, next or waitForToast.
 */
package cn.calrevo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.calrevo.app.function.OtherDeviceLoginActivity;
import cn.calrevo.app.util.AppHelper;
import cn.calrevo.app.util.EncryptUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import kankan.wheel.widget.WheelView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.AccountArea;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends BackendTestCase {

	/**
	 * The account part of the test backend, which holds the SMS codes it sent and serves account
	 * requests directly.
	 */
	static AccountArea account() {
		return server.area(AccountArea.class);
	}

	/**
	 * Double encryption, the form the backend stores a password in, as the registration assertions
	 * show.
	 */
	static String pw(String password) {
		return EncryptUtil.encrypt(EncryptUtil.encrypt(password));
	}

	/** Types the number and password into LoginActivity and clicks to log in. */
	static LoginActivity login(String mobile, String password) throws Exception {
		// Clearing earlier toasts lets toast() and waitForToast see only what this attempt shows.
		ShadowToast.reset();
		LoginActivity login = open(LoginActivity.class, new Intent());
		type(login, R.id.userMobile, mobile);
		type(login, R.id.userPassword, password);
		login.findViewById(R.id.confirmBut).performClick();
		return login;
	}

	@Test
	public void registerInviteAndCompleteLeadToMain() throws Exception {
		LoginActivity login = open(LoginActivity.class, new Intent());
		login.findViewById(R.id.registerLinkBtn).performClick();
		RegisterActivity register = open(RegisterActivity.class, shadowOf(login).getNextStartedActivity());
		type(register, R.id.userName, "lin");
		type(register, R.id.userMobile, "13800000001");
		type(register, R.id.userPassword, "123456");
		register.findViewById(R.id.sexFemale).performClick();
		register.findViewById(R.id.nextBut).performClick();

		final RegisterNextActivity registerNext = open(RegisterNextActivity.class, next(register));
		// The code is sent asynchronously when the second screen opens, so the test waits until
		// the backend has recorded one for the number.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return account().authCodes.containsKey("13800000001");
			}
		});
		type(registerNext, R.id.userYzm, account().authCodes.get("13800000001"));
		registerNext.findViewById(R.id.registerBut).performClick();
		Intent intent = next(registerNext);
		assertEquals(RegisterSuccessActivity.class.getName(), intent.getComponent().getClassName());
		JSONObject lin = server.store.userByMobile("13800000001");
		assertEquals("lin", lin.getString("UserName"));
		// "2" comes from picking sexFemale on the first screen.
		assertEquals("2", lin.getString("Gender"));
		assertEquals(pw("123456"), lin.getString("Password"));
		// LoginUID is already set after registration, so a new user is logged in without going
		// through the login screen.
		assertEquals(lin.getString("UserId"), AppHelper.getParam("LoginUID", ""));

		// the partner has no account yet: the invitation goes by SMS (with lin's invitation code) or WeChat
		final RegisterSuccessActivity success = open(RegisterSuccessActivity.class, intent);
		type(success, R.id.userPMobile, "13800000002");
		success.findViewById(R.id.InvitationBut).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The SMS invite button appears only after the backend has answered that the
				// partner's number is not registered.
				return success.smsInviteButton.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("对方尚未注册Tandem！您可通过以下方式邀请：", success.tipText.getText().toString());
		success.findViewById(R.id.wechatYq).performClick();
		// The WeChat click saves the new user's invitation code under WXCode.
		assertEquals(lin.getString("InviteCode"), AppHelper.getParam("WXCode", ""));
		success.findViewById(R.id.shortmessageYq).performClick();
		Intent sms = shadowOf(success).getNextStartedActivity(); // the latest first
		// The SMS click leaves two started activities: the SMS intent and, after it, the region
		// screen.
		assertEquals(RegisterCompleteActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
		assertEquals("smsto:13800000002", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains(lin.getString("InviteCode")));

		// the region on the wheels
		RegisterCompleteActivity complete = open(RegisterCompleteActivity.class, new Intent());
		((WheelView) complete.findViewById(R.id.provinceWheel)).setCurrentItem(1);
		((WheelView) complete.findViewById(R.id.areaWheel)).setCurrentItem(2);
		// Wheel positions 1 and 2 select the province and area whose codes are checked below.
		complete.findViewById(R.id.completeBut).performClick();
		assertEquals(MainActivity.class.getName(), next(complete).getComponent().getClassName());
		assertEquals("310000", lin.getString("Prov"));
		assertEquals("310115", lin.getString("Area"));

		// the partner registers with lin's code and the two are a couple
		Map<String, String> params = new HashMap<String, String>();
		// The partner registers through the backend directly, without the UI: first the code
		// request, then registration with that code and the invitation code.
		params.put("mobileno", "13800000002");
		account().serve("Sms/SendAuthCode", params);
		params.put("vcode", account().authCodes.get("13800000002"));
		params.put("username", "su");
		params.put("password", pw("654321"));
		params.put("icode", lin.getString("InviteCode"));
		JSONObject answer = (JSONObject) account().serve("User/Register", params);
		// Registering with an invitation code pairs the two users, giving MatchStatus 3.
		assertEquals("3", answer.getJSONObject("data").getString("MatchStatus"));
		assertEquals("su", server.store.partner(lin.getString("UserId")).getString("UserName"));
	}

	@Test
	public void wrongSmsCodeIsRefused() throws Exception {
		// registerIntent supplies the first screen's data, so the test starts on the code screen.
		RegisterNextActivity registerNext = open(RegisterNextActivity.class, registerIntent("13800000001"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return account().authCodes.containsKey("13800000001");
			}
		});
		String code = account().authCodes.get("13800000001");
		// Picks a six-digit code certain to differ from the one the backend sent.
		type(registerNext, R.id.userYzm, code.equals("000000") ? "111111" : "000000");
		registerNext.findViewById(R.id.registerBut).performClick();
		waitForToast("验证码错误");
		// No user is stored when the code is refused.
		assertTrue(server.store.users.isEmpty());
	}

	/**
	 * A UserModel like the one the first registration screen passes on under the UserModel extra.
	 */
	static Intent registerIntent(String mobile) {
		cn.calrevo.app.model.UserModel model = new cn.calrevo.app.model.UserModel();
		model.name = "lin";
		model.mobile = mobile;
		model.password = "123456";
		model.sex = "1";
		return new Intent().putExtra("UserModel", model);
	}

	@Test
	public void takenNumberIsRefusedAtRegistration() throws Exception {
		// givenCouple registers the number typed below, so it is already taken.
		givenCouple();
		RegisterActivity register = open(RegisterActivity.class, new Intent());
		type(register, R.id.userName, "lin2");
		type(register, R.id.userMobile, "13800000002");
		type(register, R.id.userPassword, "123456");
		register.findViewById(R.id.sexMale).performClick();
		register.findViewById(R.id.nextBut).performClick();
		waitForToast("该手机号码已注册");
		// The refusal keeps the user on the first screen.
		assertNull(shadowOf(register).getNextStartedActivity());
	}

	@Test
	public void loginSavesTheUserAndOpensMain() throws Exception {
		givenCouple();
		// LoginUID is cleared so that the assertion below proves the login wrote it again.
		AppHelper.saveParam("LoginUID", "");
		Intent main = next(login("13800000001", "123456"));
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// A successful login stores the user and, through the match, the partner's name and
		// number.
		assertEquals(server.store.userByMobile("13800000001").getString("UserId"), AppHelper.getParam("LoginUID", ""));
		assertEquals("lin", AppHelper.getParam("UserName", ""));
		assertEquals(pw("123456"), AppHelper.getParam("LoginPW", ""));
		assertEquals("su", AppHelper.getParam("P_UserName", ""));
		assertEquals("13800000002", AppHelper.getParam("P_MobileNo", ""));
	}

	@Test
	public void wrongPasswordAndUnknownNumberAreRefused() throws Exception {
		givenCouple();
		AppHelper.saveParam("LoginUID", "");
		login("13800000001", "111111");
		waitForToast("密码错误");
		login("13900000009", "123456");
		waitForToast("该手机号码尚未注册");
		assertEquals("", AppHelper.getParam("LoginUID", ""));
		// An empty number and an empty password are refused locally, so the toast is there at
		// once, without waiting.
		login("", "123456");
		assertEquals("请填写您的手机号码", toast());
		login("13800000001", "");
		assertEquals("请填写正确的6位数字密码", toast());
	}

	@Test
	public void loggedInElsewhereLeadsBackToLogin() throws Exception {
		givenCouple();
		AppHelper.saveParam("HomeFragmentFirst", "1");
		// lin logs in on another phone
		Map<String, String> params = new HashMap<String, String>();
		// The same user logs on with another device's mac, so the session on this phone is
		// replaced.
		params.put("mobileno", "13800000001");
		params.put("password", pw("123456"));
		params.put("mac", "another phone");
		account().serve("User/Logon", params);

		MainActivity main = open(MainActivity.class, new Intent());
		Intent intent = next(main);
		// Skips any screens MainActivity starts before the one reporting the login on another
		// device.
		while (!OtherDeviceLoginActivity.class.getName().equals(intent.getComponent().getClassName())) {
			intent = next(main);
		}
		OtherDeviceLoginActivity other = open(OtherDeviceLoginActivity.class, intent);
		String tip = ((TextView) other.findViewById(R.id.tipTextView)).getText().toString();
		// The time of the other login sits between the fixed prefix and suffix, so only those two
		// parts are checked.
		assertTrue(tip, tip.startsWith("您的账号于") && tip.contains("在另一台设备上登录。"));
		other.findViewById(R.id.cancelBtn).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
		// Cancelling clears LoginUID, leaving the user logged out.
		assertEquals("", AppHelper.getParam("LoginUID", ""));
	}

	@Test
	public void forgottenPasswordIsReplaced() throws Exception {
		givenCouple();
		AppHelper.saveParam("LoginUID", "");
		LoginActivity login = open(LoginActivity.class, new Intent());
		type(login, R.id.userMobile, "13800000001");
		login.findViewById(R.id.forgetPassword).performClick();
		final ForgetPwActivity forget = open(ForgetPwActivity.class, next(login));
		assertEquals("13800000001", ((EditText) forget.findViewById(R.id.userMobile)).getText().toString());
		forget.findViewById(R.id.getYZM).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return account().authCodes.containsKey("13800000001");
			}
		});
		String code = account().authCodes.get("13800000001");
		// With the code field still empty the click is refused locally.
		forget.findViewById(R.id.confirmBut).performClick();
		assertEquals("请填写正确的验证码", toast());
		// the server checks the code when the new password is set
		type(forget, R.id.userYzm, code.equals("000000") ? "111111" : "000000");
		forget.findViewById(R.id.confirmBut).performClick();
		ForgetPwCompleteActivity wrong = open(ForgetPwCompleteActivity.class, shadowOf(forget).getNextStartedActivity());
		type(wrong, R.id.userNewPassword, "112233");
		type(wrong, R.id.userConfirmPassword, "112233");
		wrong.findViewById(R.id.confirmBut).performClick();
		waitForToast("验证码错误");
		// The password is unchanged after the refusal.
		assertEquals(pw("123456"), server.store.userByMobile("13800000001").getString("Password"));
		type(forget, R.id.userYzm, code);
		forget.findViewById(R.id.confirmBut).performClick();

		ForgetPwCompleteActivity complete = open(ForgetPwCompleteActivity.class, shadowOf(forget).getNextStartedActivity());
		type(complete, R.id.userNewPassword, "112233");
		// The confirmation differs in its last digit, which is refused locally.
		type(complete, R.id.userConfirmPassword, "112234");
		complete.findViewById(R.id.confirmBut).performClick();
		assertEquals("两次密码输入不一致，请重新输入", toast());
		type(complete, R.id.userConfirmPassword, "112233");
		complete.findViewById(R.id.confirmBut).performClick();
		Intent back = next(complete);
		assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
		// The login screen gets the number back under LoginMobileNo.
		assertEquals("13800000001", back.getStringExtra("LoginMobileNo"));

		login("13800000001", "123456");
		waitForToast("密码错误");
		assertEquals(MainActivity.class.getName(), next(login("13800000001", "112233")).getComponent().getClassName());
		// The reset uses up the SMS code, so the backend no longer holds one for the number.
		assertFalse(account().authCodes.containsKey("13800000001"));
	}

	@Test
	public void forgottenPasswordNumberScreenRefusesAnEmptyOrShortNumber() throws Exception {
		ForgetPwPActivity start = open(ForgetPwPActivity.class, new Intent());
		start.findViewById(R.id.confirmBut).performClick();
		assertEquals("手机号码为空或手机号码位数不够！", toast());
		// A seven-digit number is refused as well; no screen is started.
		type(start, R.id.userMobile, "1380000");
		start.findViewById(R.id.confirmBut).performClick();
		assertNull(shadowOf(start).getNextStartedActivity());
		type(start, R.id.userMobile, "13800000001");
		start.findViewById(R.id.confirmBut).performClick();
		Intent intent = shadowOf(start).getNextStartedActivity();
		assertEquals(ForgetPwActivity.class.getName(), intent.getComponent().getClassName());
		// The valid number is passed on under UserMobile.
		assertEquals("13800000001", intent.getStringExtra("UserMobile"));
	}
}
