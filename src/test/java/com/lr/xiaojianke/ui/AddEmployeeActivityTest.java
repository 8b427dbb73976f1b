/*
 * Logs in as the admin, opens the staff list and waits for its two rows and its add button, then
 * goes through the add and edit forms. Adding checks each missing-field toast in turn, picks
 * department and post from list popups and an avatar from the gallery, toggles three permission
 * rows, and saves only with the SMS code read from the store. Editing loads the sales user's
 * record, changes name, post, one ranking flag and the avatar by camera, and saves with the
 * password left blank. Both tests end by reading the stored Staff and logging in through the
 * server with the expected password.
 */
package com.lr.xiaojianke.ui;

import static com.lr.xiaojianke.AppRule.click;
import static com.lr.xiaojianke.AppRule.nextStarted;
import static com.lr.xiaojianke.AppRule.text;
import static com.lr.xiaojianke.AppRule.type;
import static com.lr.xiaojianke.AppRule.waitFor;
import static com.lr.xiaojianke.AppRule.waitForToast;
import static com.lr.xiaojianke.ui.EmployeeManageActivityTest.count;
import static com.lr.xiaojianke.ui.EmployeeManageActivityTest.pick;
import static com.lr.xiaojianke.AppRule.row;
import static com.lr.xiaojianke.ui.UpdUserInfoActivityTest.avatarShown;
import static com.lr.xiaojianke.ui.UpdUserInfoActivityTest.choose;
import static com.lr.xiaojianke.ui.UpdUserInfoActivityTest.deliver;
import static com.lr.xiaojianke.ui.UpdUserInfoActivityTest.pickInGallery;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lr.xiaojianke.AppRule;
import com.lr.xiaojianke.R;
import com.lr.xiaojianke.server.Store;
import com.luck.picture.lib.PictureSelectorCameraEmptyActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Add a staff member (who logs in with the default password) and edit one. */
@RunWith(RobolectricTestRunner.class)
public class AddEmployeeActivityTest {
    @Rule
    public AppRule app = new AppRule();
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private EmployeeManageActivity list;
    private RecyclerView rows;

    @Before
    public void openTheStaffList() throws Exception {
        app.login(AppRule.ADMIN);
        list = Robolectric.buildActivity(EmployeeManageActivity.class).setup().get();
        rows = list.findViewById(R.id.rlv_data);
        // The add button's visibility is awaited as well as the rows, since the first test taps
        // that button next.
        waitFor(() -> count(rows) == 2 && list.findViewById(R.id.iv_right).getVisibility() == View.VISIBLE);
    }

    /**
     * Reads a permission checkbox directly, without clicking it.
     */
    private static boolean on(AddEmployeeActivity a, int id) {
        return ((CheckBox) a.findViewById(id)).isChecked();
    }

    @Test
    public void addAStaffMemberWhoLogsInWithTheLastSixDigits() throws Exception {
        click(list, R.id.iv_right);
        AddEmployeeActivity a = Robolectric.buildActivity(AddEmployeeActivity.class, nextStarted(list)).setup().get();
        View root = a.getWindow().getDecorView();
        assertEquals("添加员工", text(root, R.id.tv_menuname));
        assertEquals("默认密码：手机号后六位", ((TextView) a.findViewById(R.id.et_pwd)).getHint().toString());

        // Each save is refused with the next missing field's toast (name, phone, department,
        // post), so these steps must stay in the form's checking order.
        click(a, R.id.tv_save);
        waitForToast("请输入名称");
        type(root, R.id.et_name, "郑新人");
        click(a, R.id.tv_save);
        waitForToast("请输入手机号");
        type(root, R.id.et_phone, "13912340000");
        click(a, R.id.tv_save);
        waitForToast("请选择归属部门");
        click(a, R.id.tv_branch);
        // The second entry in the popup is 销售二部, as the label check below shows.
        pick(a, 1);
        assertEquals("销售二部", text(root, R.id.tv_branch));
        click(a, R.id.tv_save);
        waitForToast("请选择部门岗位");
        click(a, R.id.tv_post);
        pick(a, 1);
        assertEquals("销售", text(root, R.id.tv_post));
        pickInGallery(choose(a, R.id.tv_xc), dir.newFile());
        waitFor(() -> avatarShown(a));

        // Recording and the second ranking row are tapped once each, so they are on; the ranking
        // row is tapped twice and ends off, which gives isTape 1, isLhRank 1 and isRank 0 below.
        click(a, R.id.rl_luyin);
        click(a, R.id.rl_lhranking);
        click(a, R.id.rl_ranking);
        click(a, R.id.rl_ranking);
        click(a, R.id.tv_getcode);
        // The code is sent by the server and read back from the store under the "common" type for
        // this phone.
        waitFor(() -> app.store().lastSmsCode("13912340000", "common") != null);
        String code = app.store().lastSmsCode("13912340000", "common");
        // Appending a digit makes the code wrong, so the save is refused and the screen stays
        // open.
        type(root, R.id.et_code, code + "1");
        click(a, R.id.tv_save);
        waitForToast("验证码错误或已过期");
        assertFalse(a.isFinishing());
        type(root, R.id.et_code, code);
        click(a, R.id.tv_save);
        waitForToast("添加成功");
        assertTrue(a.isFinishing());

        Store s = app.store();
        Store.Staff zheng = s.staffByMobile("13912340000");
        assertEquals("郑新人", zheng.name);
        assertEquals("销售二部", s.departmentName(zheng.departmentId));
        assertEquals("销售", s.role(zheng.roleId).name);
        assertEquals(1, zheng.isTape);
        assertEquals(1, zheng.isLhRank);
        assertEquals(0, zheng.isRank);
        assertNotNull(zheng.imageId);
        // The default password is the phone's last six digits: 13912340000 gives 340000.
        assertNotNull(app.serverLogin("13912340000", "340000"));
    }

    @Test
    public void editAStaffMemberKeepsThePasswordWhenLeftBlank() throws Exception {
        // Row 0 is the sales user, 李销售, as the loaded fields below show.
        row(rows, 0).findViewById(R.id.tv_edit).performClick();
        AddEmployeeActivity a = Robolectric.buildActivity(AddEmployeeActivity.class, nextStarted(list)).setup().get();
        View root = a.getWindow().getDecorView();
        assertEquals("编辑员工", text(root, R.id.tv_menuname));
        assertEquals("留空则不修改密码", ((TextView) a.findViewById(R.id.et_pwd)).getHint().toString());
        waitFor(() -> "李销售".equals(text(root, R.id.et_name)));
        assertEquals(AppRule.SALES, text(root, R.id.et_phone));
        assertEquals("销售二部", text(root, R.id.tv_branch));
        assertEquals("销售", text(root, R.id.tv_post));
        // As loaded, ranking and the second ranking are on and recording is off.
        assertTrue(on(a, R.id.cb_ranking) && on(a, R.id.cb_lhranking) && !on(a, R.id.cb_luyin));

        type(root, R.id.et_name, "李主管");
        click(a, R.id.tv_post);
        // The first post entry is 管理员, which the role check below confirms.
        pick(a, 0);
        // One tap turns ranking off, so isRank is stored as 0 while isLhRank stays 1.
        click(a, R.id.rl_ranking);
        // Choosing the camera must start PictureSelectorCameraEmptyActivity; deliver then supplies
        // a new file with UpdUserInfoActivityTest.PNG, after which the avatar has to show.
        assertEquals(PictureSelectorCameraEmptyActivity.class.getName(),
                choose(a, R.id.tv_sxt).getComponent().getClassName());
        deliver(dir.newFile(), UpdUserInfoActivityTest.PNG);
        waitFor(() -> avatarShown(a));
        click(a, R.id.tv_save);
        waitForToast("修改成功");
        assertTrue(a.isFinishing());

        Store s = app.store();
        Store.Staff li = s.staffByMobile(AppRule.SALES);
        assertEquals("李主管", li.name);
        assertEquals("管理员", s.role(li.roleId).name);
        assertEquals("销售二部", s.departmentName(li.departmentId));
        assertEquals(0, li.isRank);
        assertEquals(1, li.isLhRank);
        assertNotNull(li.imageId);
        // The password field was left blank, so the old password still logs in.
        assertNotNull(app.serverLogin(AppRule.SALES, AppRule.PASSWORD));
    }
}
