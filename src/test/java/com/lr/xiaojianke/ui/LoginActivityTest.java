/*
 * Checks LoginActivity's two ways in, by password and by SMS code, and its checks on the phone
 * number and credential before any request. A successful login must start MainActivity and save
 * the user as JSON under "userinfo". That user must have the admin's mobile and a token the Store
 * maps back to the admin. A wrong password must show the server's message and keep the screen
 * open.
 */
package com.lr.xiaojianke.ui;

import static com.lr.xiaojianke.AppRule.click;
import static com.lr.xiaojianke.AppRule.nextStarted;
import static com.lr.xiaojianke.AppRule.type;
import static com.lr.xiaojianke.AppRule.waitFor;
import static com.lr.xiaojianke.AppRule.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.lr.xiaojianke.AppRule;
import com.lr.xiaojianke.R;
import com.lr.xiaojianke.bean.UserInfoBean;
import com.lr.xiaojianke.util.SharePreUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Log in with a password or an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public AppRule app = new AppRule();

    private LoginActivity activity;

    @Before
    public void open() {
        // Each test gets a fresh screen, so switching to code mode in one test does not carry
        // over.
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void assertLoggedIn() {
        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        UserInfoBean user = JSON.parseObject(new SharePreUtil(activity).getValue("userinfo", ""), UserInfoBean.class);
        assertEquals(AppRule.ADMIN, user.getMobile());
        // The token must be one the server issued to this staff member, not just any string.
        assertEquals(app.store().staffByToken(user.getToken()).mobile, AppRule.ADMIN);
    }

    @Test
    public void passwordLoginOpensMainAndStoresTheUser() {
        type(activity.getWindow().getDecorView(), R.id.et_phone, AppRule.ADMIN);
        type(activity.getWindow().getDecorView(), R.id.et_pwd, AppRule.PASSWORD);
        click(activity, R.id.tv_login);
        assertLoggedIn();
    }

    @Test
    public void codeLoginUsesTheSmsCode() {
        View root = activity.getWindow().getDecorView();
        // Switching to code mode shows the code field.
        click(activity, R.id.ll_code);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_code).getVisibility());
        type(root, R.id.et_phone, AppRule.ADMIN);
        click(activity, R.id.tv_getcode);
        // The code is read from the store for the "admin_login" purpose, so it is the code this
        // request sent.
        waitFor(() -> app.store().lastSmsCode(AppRule.ADMIN, "admin_login") != null);
        // The send button is disabled once a code has been sent.
        waitFor(() -> !activity.findViewById(R.id.tv_getcode).isEnabled());
        type(root, R.id.et_code, app.store().lastSmsCode(AppRule.ADMIN, "admin_login"));
        click(activity, R.id.tv_login);
        assertLoggedIn();
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        type(activity.getWindow().getDecorView(), R.id.et_phone, AppRule.ADMIN);
        type(activity.getWindow().getDecorView(), R.id.et_pwd, "654321");
        click(activity, R.id.tv_login);
        waitForToast("手机号或密码错误");
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theScreenChecksThePhoneAndTheCredentialFirst() {
        View root = activity.getWindow().getDecorView();
        type(root, R.id.et_phone, "12345");
        click(activity, R.id.tv_login);
        // An invalid number is refused both by the login button and by the send-code button.
        waitForToast("请输入正确的手机号");
        click(activity, R.id.tv_getcode);
        waitForToast("请输入正确的手机号");
        type(root, R.id.et_phone, AppRule.ADMIN);
        click(activity, R.id.tv_login);
        waitForToast("请输入密码");
        click(activity, R.id.ll_code);
        // In code mode, the same button asks for the code instead of the password.
        click(activity, R.id.tv_login);
        waitForToast("请输入验证码");
    }
}
