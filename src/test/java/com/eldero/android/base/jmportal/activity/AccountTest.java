/*
 * Drives the login, registration and password-change screens the way a user does, against the
 * portal server that the base class starts for each test. It checks the toasts, the weimenhu
 * preferences that hold userName and userPassword, and which screen each form opens next. The
 * first test carries one account from registration through login to a password change. The other
 * tests check each form's local field checks and the server's refusals.
 */
package com.eldero.android.base.jmportal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.eldero.android.tcjy.activity.R;
import com.eldero.util.Refresh;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Login, Register and ModifyPwd, started as their code starts them, against the stand-in's users. */
public class AccountTest extends AppTestCase {

	/**
	 * Runs even when a test fails midway, so a true value left by the BACK check cannot change the
	 * next test's behaviour.
	 */
	@After
	public void noLoginDue() {
		Refresh.loginAgain = false;
	}

	/**
	 * The preferences file the screens keep userName and userPassword in; the tests both read it
	 * and seed it through here.
	 */
	private static SharedPreferences user() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("weimenhu", Context.MODE_PRIVATE);
	}

	/** Login as UserService.loginOut starts it. */
	private Login login() {
		return start(Login.class, new Intent(RuntimeEnvironment.getApplication(), Login.class));
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Taps the button that shows this text (the forms' buttons call their methods through android:onClick). */
	private static void tap(Activity a, String text) {
		// Views are matched by their text, so a hidden or non-clickable view with the same text is
		// passed over and the first one that is shown and clickable gets the click. When none
		// qualifies, the test fails.
		ArrayList<View> found = new ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View v : found)
			if (v.isShown() && v.isClickable()) {
				v.performClick();
				return;
			}
		throw new AssertionError("no button " + text);
	}

	private static void toast(String text) {
		// Waits while moving the app's clock on, because these toasts follow a server reply. The
		// field checks in the other tests are shown without a request, so those tests read the
		// latest toast right away.
		waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void anAccountIsRegisteredLogsInAndChangesItsPassword() throws Exception {
		Register register = start(Register.class, new Intent(RuntimeEnvironment.getApplication(), Register.class));
		type(register, R.id.register_mail_input, "lisi");
		type(register, R.id.register_password_input, "6543&21");
		register.findViewById(R.id.register_btnRegister).performClick();
		toast("注册成功");
		assertTrue(register.isFinishing());
		assertEquals("lisi", user().getString("userName", null));

		// With the password removed, Login opens with only the remembered name, so the password
		// must be typed in. The later check then shows that a successful login stores the password
		// again.
		user().edit().remove("userPassword").commit();
		Login login = login();
		assertEquals("lisi", ((TextView) login.findViewById(R.id.userName_et)).getText().toString());
		assertEquals(View.INVISIBLE, login.findViewById(R.id.registe_btn).getVisibility());
		type(login, R.id.pwd_et, "6543&21");
		tap(login, login.getString(R.string.login));
		toast("登录成功");
		assertEquals("6543&21", user().getString("userPassword", null));
		// Login asks for the tab host next, and next() also destroys Login because it is
		// finishing.
		next(login, HometabActivity.class);
		assertTrue(login.isFinishing());

		ModifyPwd modify = start(ModifyPwd.class, new Intent(RuntimeEnvironment.getApplication(), ModifyPwd.class));
		type(modify, R.id.register_password_input, "6543&21");
		type(modify, R.id.new_password_input, "abcdef");
		tap(modify, modify.getString(R.string.ok));
		toast("修改密码成功");
		// A password change clears the stored password and sends the user back to Login.
		assertNull(user().getString("userPassword", null));
		login = (Login) next(modify, Login.class);

		// The server now refuses the old password and Login stays open; only the new password logs
		// in.
		type(login, R.id.pwd_et, "6543&21");
		tap(login, login.getString(R.string.login));
		toast("用户名或密码错误");
		assertFalse(login.isFinishing());
		type(login, R.id.pwd_et, "abcdef");
		tap(login, login.getString(R.string.login));
		toast("登录成功");
		assertTrue(login.isFinishing());
	}

	@Test
	public void loginChecksItsFieldsAndTheServerRefusesAWrongPassword() {
		Login login = login();
		tap(login, login.getString(R.string.login));
		assertEquals("账号不可为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.userName_et, "test");
		tap(login, login.getString(R.string.login));
		assertEquals("密码不可为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.pwd_et, "12345");
		tap(login, login.getString(R.string.login));
		toast("用户名或密码错误");
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
		// BACK leaves the screen unless a new login is due
		Refresh.loginAgain = true;
		// The key event goes straight to onKeyDown, so only the activity's own BACK handling is
		// exercised.
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(login.isFinishing());
		Refresh.loginAgain = false;
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(login.isFinishing());
	}

	@Test
	public void registerChecksItsFieldsAndTheServerRefusesATakenName() {
		Register register = start(Register.class, new Intent(RuntimeEnvironment.getApplication(), Register.class));
		type(register, R.id.register_mail_input, "wangwu");
		register.findViewById(R.id.register_btnRegister).performClick();
		assertEquals("输入信息不合法", ShadowToast.getTextOfLatestToast());
		type(register, R.id.register_password_input, "12345");
		register.findViewById(R.id.register_btnRegister).performClick();
		assertEquals("密码长度不得小于6位", ShadowToast.getTextOfLatestToast());
		type(register, R.id.register_mail_input, "test");
		type(register, R.id.register_password_input, "123456");
		register.findViewById(R.id.register_btnRegister).performClick();
		toast("注册失败");
		assertFalse(register.isFinishing());
		assertEquals("", user().getString("userName", ""));
	}

	@Test
	public void modifyPwdChecksItsFieldsTheStoredPasswordAndTheServer() {
		// Seeds a logged-in account. Its stored password is compared with the typed old password
		// locally, before any request is sent.
		user().edit().putString("userName", "test").putString("userPassword", "123456").commit();
		ModifyPwd modify = start(ModifyPwd.class, new Intent(RuntimeEnvironment.getApplication(), ModifyPwd.class));
		tap(modify, modify.getString(R.string.ok));
		assertEquals("输入信息不合法", ShadowToast.getTextOfLatestToast());
		type(modify, R.id.register_password_input, "123456");
		type(modify, R.id.new_password_input, "12345");
		tap(modify, modify.getString(R.string.ok));
		assertEquals("密码长度不得小于6位", ShadowToast.getTextOfLatestToast());
		type(modify, R.id.register_password_input, "111111");
		type(modify, R.id.new_password_input, "222222");
		tap(modify, modify.getString(R.string.ok));
		assertEquals("原密码不正确", ShadowToast.getTextOfLatestToast());
		// the stored password no longer the server's: the server's answer is shown
		user().edit().putString("userPassword", "654321").commit();
		// The typed old password now matches the stored one, so the change goes to the server. The
		// server's refusal appears as a toast, the stored password is kept and no screen is
		// started.
		type(modify, R.id.register_password_input, "654321");
		tap(modify, modify.getString(R.string.ok));
		toast("原密码错误");
		assertEquals("654321", user().getString("userPassword", null));
		assertNull(shadowOf(modify).getNextStartedActivity());
	}
}
