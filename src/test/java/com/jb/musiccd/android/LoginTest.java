/*
 * Robolectric tests for account login. They cover registration through the register screen and
 * login with the new account, then third-party (Sina) login, which registers the signed-in account
 * and logs in. LoginOnClickListener.isLogin and the signed-in Sina account are static, so setUp
 * and signOut reset them around each test.
 */
package com.jb.musiccd.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.jb.musiccd.android.activity.listener.LoginOnClickListener;
import com.jb.musiccd.android.activity.login.LoginActivity;
import com.jb.musiccd.android.activity.login.RegisterActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private LoginActivity login;

	@Before
	public void setUp() {
		Screen.start();
		LoginOnClickListener.isLogin = false;
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	@After
	public void signOut() {
		// Passing null signs the Sina account out so later tests start without one.
		UMSocialService.signIn(SHARE_MEDIA.SINA, null, null);
	}

	private void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private void toast(String text) {
		Screen.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void registerRefusesAnEmptyFieldAndATakenNameAndTheNewUserLogsIn() {
		Screen.tap(login, "注册");
		// The register screen is built from the intent the login screen started.
		Intent next = shadowOf(login).getNextStartedActivity();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
		register.findViewById(R.id.register_bt_id).performClick();
		// An empty field is rejected synchronously, before any request.
		assertEquals("输入字段不能为空", ShadowToast.getTextOfLatestToast());
		type(register, R.id.register_email_id, "test");
		type(register, R.id.register_pass_id, "secret");
		type(register, R.id.register_name_id, "新用户");
		register.findViewById(R.id.register_bt_id).performClick();
		// The name "test" is already taken on the server, so registration is refused until the
		// email changes.
		toast("该用户名已被注册!!");
		type(register, R.id.register_email_id, "new@example.com");
		register.findViewById(R.id.register_bt_id).performClick();
		toast("注册成功");
		// Successful registration closes the register screen.
		assertTrue(register.isFinishing());

		type(login, R.id.login_name_id, "new@example.com");
		type(login, R.id.login_pass_id, "secret");
		login.findViewById(R.id.login_bt_id).performClick();
		toast("登陆成功");
		// LoginOnClickListener.map holds the logged-in user's fields, including the nickname given
		// at registration.
		assertEquals("新用户", LoginOnClickListener.map.get("NICKNAME"));
	}

	@Test
	public void thirdPartyLoginRegistersTheSignedInAccountAndLogsIn() {
		Screen.tap(login, "[xinlangweibo]");
		Screen.settle(500);
		// With no signed-in Sina account, tapping the button does not log in.
		assertFalse(LoginOnClickListener.isLogin);

		UMSocialService.signIn(SHARE_MEDIA.SINA, "weibo_1001", "微博用户");
		Screen.tap(login, "[xinlangweibo]");
		toast("登陆成功");
		assertTrue(LoginOnClickListener.isLogin && login.isFinishing());
		assertEquals("微博用户", LoginOnClickListener.map.get("NICKNAME"));

		// The account's password is its own, not one that anybody knowing the uid could type.
		type(login, R.id.login_name_id, "weibo_1001");
		type(login, R.id.login_pass_id, "123456");
		login.findViewById(R.id.login_bt_id).performClick();
		toast("登陆失败，用户名或密码错误!!");
	}
}
