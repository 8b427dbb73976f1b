package com.lr.xiaojianke.ui;

import static com.lr.xiaojianke.AppRule.click;
import static com.lr.xiaojianke.AppRule.nextStarted;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.lr.xiaojianke.R;

import org.robolectric.Robolectric;

/** Opens screens the way the home tab and the settings screen open them (the user is logged in). */
final class HomeFlow {
    private HomeFlow() {
    }

    /** The screen the last tap on from started, opened with that intent. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent intent = nextStarted(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Main shell → home tab's settings icon → SettingActivity. */
    static SettingActivity settings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainFragmentTest.openHome(main).findViewById(R.id.iv_right).performClick();
        return follow(main, SettingActivity.class);
    }

    /** Settings → the row with this id → its screen. */
    static <T extends Activity> T fromSettings(int row, Class<T> screen) {
        SettingActivity settings = settings();
        click(settings, row);
        return follow(settings, screen);
    }
}
