/*
 * Robolectric test that registers a new company through RegisterActivity against the AppRule
 * server. It checks the industry picker, then walks the form's validation messages in the order
 * the screen reports them. It fetches the SMS code the store recorded for the number, then reads
 * the saved userinfo to find the new staff member by token and confirm the account is an admin who
 * can log in again.
 */
package com.lr.xiaojianke.ui;

import static com.lr.xiaojianke.AppRule.click;
import static com.lr.xiaojianke.AppRule.nextStarted;
import static com.lr.xiaojianke.AppRule.text;
import static com.lr.xiaojianke.AppRule.type;
import static com.lr.xiaojianke.AppRule.waitFor;
import static com.lr.xiaojianke.AppRule.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.contrarywind.view.WheelView;
import com.lr.xiaojianke.AppRule;
import com.lr.xiaojianke.R;
import com.lr.xiaojianke.bean.UserInfoBean;
import com.lr.xiaojianke.server.Store;
import com.lr.xiaojianke.util.SharePreUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Register a company; its admin is logged in and can log in again. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void registrationOpensMainAndTheNewAdminCanLogIn() throws Exception {
        // The waits and the 300 ms sleep between them give the screen's startup work time to
        // finish before the industry picker opens.
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        waitFor(() -> true);
        Thread.sleep(300);
        waitFor(() -> true);
        click(activity, R.id.tv_industry);
        // The picker is opened, dismissed and opened again, so industries added on each opening
        // would show up as extra items in the count.
        shadowOf(activity.getApplication()).getLatestPopupWindow().dismiss();
        click(activity, R.id.tv_industry);
        PopupWindow picker = shadowOf(activity.getApplication()).getLatestPopupWindow();
        // the server's industries alone, however often the picker opens
        assertEquals(app.store().trades.size(),
                ((WheelView) picker.getContentView().findViewById(R.id.wv_trade)).getItemsCount());
        // tv_define confirms the wheel's current item, which is the first industry when nothing
        // was scrolled.
        picker.getContentView().findViewById(R.id.tv_define).performClick();
        assertEquals(app.store().trades.get(0).name, text(root, R.id.tv_industry));

        // Each tap fills one more field and reports the next missing one, in the order company,
        // contact name, phone, code.
        click(activity, R.id.tv_register);
        waitForToast("请先输入公司名称");
        type(root, R.id.et_company, "新公司");
        click(activity, R.id.tv_register);
        waitForToast("请先输入联系人姓名");
        type(root, R.id.et_name, "王老板");
        // A seven-digit number is rejected as an invalid mobile.
        type(root, R.id.et_phone, "1390000");
        click(activity, R.id.tv_register);
        waitForToast("请先输入正确的手机号");
        type(root, R.id.et_phone, "13912345678");
        click(activity, R.id.tv_register);
        waitForToast("请先输入验证码");

        click(activity, R.id.tv_getcode);
        // The code sent for type company_reg is read back from the store once the request has
        // reached it.
        waitFor(() -> app.store().lastSmsCode("13912345678", "company_reg") != null);
        type(root, R.id.et_code, app.store().lastSmsCode("13912345678", "company_reg"));
        click(activity, R.id.tv_register);
        // Registering starts MainActivity, so the new admin is logged in straight away.
        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        // The saved session is the UserInfoBean as JSON, and its token maps back to the staff
        // member the server created.
        UserInfoBean user = JSON.parseObject(new SharePreUtil(activity).getValue("userinfo", ""), UserInfoBean.class);
        Store.Staff admin = app.store().staffByToken(user.getToken());
        assertEquals("王老板", admin.name);
        assertEquals(1, admin.isAdmin);
        // A non-null serverLogin result shows the account can log in again with that password.
        assertNotNull(app.serverLogin("13912345678", "345678"));
    }
}
