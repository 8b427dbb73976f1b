/*
 * Tests the auto-dial settings screen under Robolectric, logged in as the admin. It opens the
 * screen from MainActivity's home menu and saves once without changes. It then turns the switch
 * on, picks 30 s from the interval sheet and saves again. Last, it builds a new screen from the
 * same intent and saves that without changes too. After each save it reads SharePreUtil directly,
 * so the test pins the stored keys autoCall (a boolean) and autoCallTime (milliseconds as a
 * string).
 */
package com.lr.xiaojianke.ui.autocall;

import static com.lr.xiaojianke.AppRule.row;
import static com.lr.xiaojianke.AppRule.click;
import static com.lr.xiaojianke.AppRule.nextStarted;
import static com.lr.xiaojianke.AppRule.text;
import static com.lr.xiaojianke.AppRule.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.lr.xiaojianke.AppRule;
import com.lr.xiaojianke.R;
import com.lr.xiaojianke.ui.MainActivity;
import com.lr.xiaojianke.util.SharePreUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The home menu's 自动拨号 opens the settings; the switch and the interval are saved. */
@RunWith(RobolectricTestRunner.class)
public class AutoCallSettingActivityTest {
    @Rule
    public AppRule app = new AppRule();

    private ActivityController<MainActivity> main;

    @After
    public void close() {
        main.destroy();
    }

    @Test
    public void theSwitchAndTheIntervalAreSaved() throws Exception {
        app.login(AppRule.ADMIN);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Index 7 is the eighth menu row, so the name check below fails if the menu order changes.
        View item = row(main.get().findViewById(R.id.rlv_menu), 7);
        assertEquals("自动拨号", text(item, R.id.tv_name));
        item.performClick();
        // Robolectric records the started intent instead of launching the screen, so the test
        // builds AutoCallSettingActivity from that intent itself.
        Intent opened = nextStarted(main.get());
        assertEquals(AutoCallSettingActivity.class.getName(), opened.getComponent().getClassName());
        AutoCallSettingActivity screen = Robolectric.buildActivity(AutoCallSettingActivity.class, opened).setup().get();
        SharePreUtil sp = new SharePreUtil(screen);

        // Saved untouched: off, and the first interval (5 s).
        click(screen, R.id.tv_save);
        waitForToast("保存成功");
        // The fallback is true, so reading false shows that a false was stored and the key is not
        // simply absent.
        assertFalse(sp.getValue("autoCall", true));
        assertEquals("5000", sp.getValue("autoCallTime", ""));

        // The tap goes to the row, not the checkbox, and it still flips the switch.
        click(screen, R.id.rl_autoCall);
        assertTrue(((CheckBox) screen.findViewById(R.id.cb_autoCall)).isChecked());
        click(screen, R.id.rl_time);
        PopupWindow sheet = shadowOf(screen.getApplication()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        assertEquals("外呼间隔时间", text(sheet.getContentView(), R.id.tv_title));
        RecyclerView times = sheet.getContentView().findViewById(R.id.rlv_data);
        assertEquals(12, times.getAdapter().getItemCount());
        // Index 5 of the 12 options is the 30 s entry. Picking it closes the sheet and puts its
        // label on the screen.
        View thirty = row(times, 5);
        assertEquals("30秒", text(thirty, R.id.tv_name));
        thirty.performClick();
        assertFalse(sheet.isShowing());
        assertEquals("30秒", text(screen.getWindow().getDecorView(), R.id.tv_time));

        // Clears the recorded toasts, because the first save already showed the same 保存成功 text.
        ShadowToast.reset();
        click(screen, R.id.tv_save);
        waitForToast("保存成功");
        assertTrue(sp.getValue("autoCall", false));
        // 30 s is stored as 30 * 1000 = 30000 milliseconds, in the same form as the earlier
        // default of 5000 for 5 s.
        assertEquals("30000", sp.getValue("autoCallTime", ""));

        // Reopened, the screen shows what was saved, and saving it untouched keeps it.
        AutoCallSettingActivity again = Robolectric.buildActivity(AutoCallSettingActivity.class, opened).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.cb_autoCall)).isChecked());
        assertEquals("30秒", text(again.getWindow().getDecorView(), R.id.tv_time));
        ShadowToast.reset();
        click(again, R.id.tv_save);
        waitForToast("保存成功");
        assertTrue(sp.getValue("autoCall", false));
        assertEquals("30000", sp.getValue("autoCallTime", ""));
    }
}
