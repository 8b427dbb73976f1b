/*
 * Before each test, logs in as admin and opens the change-password screen from settings. A
 * matching pair saves, returns to the login screen, and switches which password the server
 * accepts. A mismatched pair or an empty pair keeps the screen open and leaves the old password
 * valid.
 */
package com.lr.xiaojianke.ui;

import static com.lr.xiaojianke.AppRule.click;
import static com.lr.xiaojianke.AppRule.nextStarted;
import static com.lr.xiaojianke.AppRule.type;
import static com.lr.xiaojianke.AppRule.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.lr.xiaojianke.AppRule;
import com.lr.xiaojianke.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Change the password from settings. */
@RunWith(RobolectricTestRunner.class)
public class UpdPasswordTest {
    @Rule
    public AppRule app = new AppRule();

    private UpdPassword screen;
    private View root;

    @Before
    public void open() throws Exception {
        app.login(AppRule.ADMIN);
        screen = HomeFlow.fromSettings(R.id.rl_updpwd, UpdPassword.class);
        root = screen.getWindow().getDecorView();
    }

    @Test
    public void theNewPasswordWorksAndTheOldOneIsRefused() throws Exception {
        // The same value goes in both fields, so the screen's match check passes.
        type(root, R.id.et_pwd, "654321");
        type(root, R.id.et_newpwd, "654321");
        click(screen, R.id.tv_save);
        waitForToast("修改成功");
        assertEquals(LoginActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // serverLogin returns null when the server refuses the credentials.
        assertNotNull(app.serverLogin(AppRule.ADMIN, "654321"));
        assertNull(app.serverLogin(AppRule.ADMIN, AppRule.PASSWORD));
    }

    @Test
    public void differentInputsStayOnTheScreenAndAnEmptyPairIsRefusedByTheServer() throws Exception {
        type(root, R.id.et_pwd, "654321");
        type(root, R.id.et_newpwd, "654322");
        click(screen, R.id.tv_save);
        // The mismatch is caught before anything is saved, and the fields are then cleared for the
        // empty case.
        waitForToast("两次输入密码不一致");
        type(root, R.id.et_pwd, "");
        type(root, R.id.et_newpwd, "");
        click(screen, R.id.tv_save);
        waitForToast("请输入新密码");
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
        // The original password still logs in, so neither attempt changed it.
        assertNotNull(app.serverLogin(AppRule.ADMIN, AppRule.PASSWORD));
    }
}
