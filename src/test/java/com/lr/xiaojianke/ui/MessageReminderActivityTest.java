/*
 * Robolectric test for the message-reminder screen. Each of its two rows opens a confirm dialog,
 * and dialogAfter taps a row and checks the dialog's message and its 取消 and 去关闭 buttons before
 * returning it.
 */
package com.lr.xiaojianke.ui;

import static com.lr.xiaojianke.AppRule.click;
import static com.lr.xiaojianke.AppRule.text;
import static com.lr.xiaojianke.AppRule.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;

import com.lr.xiaojianke.AppRule;
import com.lr.xiaojianke.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The two reminder dialogs, which only answer with a toast. */
@RunWith(RobolectricTestRunner.class)
public class MessageReminderActivityTest {
    @Rule
    public AppRule app = new AppRule();

    /**
     * The latest dialog is read straight after the click, with no wait in between.
     */
    private Dialog dialogAfter(MessageReminderActivity screen, int row, String message) {
        click(screen, row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(message, text(dialog.getWindow().getDecorView(), R.id.tv_content));
        assertEquals("取消", text(dialog.getWindow().getDecorView(), R.id.no));
        assertEquals("去关闭", text(dialog.getWindow().getDecorView(), R.id.yes));
        return dialog;
    }

    @Test
    public void bothRowsAskAndTheButtonsOnlyAnswer() throws Exception {
        app.login(AppRule.SALES);
        MessageReminderActivity screen = HomeFlow.fromSettings(R.id.rl_news, MessageReminderActivity.class);
        Dialog news = dialogAfter(screen, R.id.rl_news, "关闭通知可能会错过重要消息");
        // 取消 only answers with a toast and closes the dialog; nothing else is checked to change.
        news.findViewById(R.id.no).performClick();
        waitForToast("取消");
        assertFalse(news.isShowing());
        Dialog night = dialogAfter(screen, R.id.rl_disturb, "夜间免打扰");
        // 去关闭 likewise shows a toast, 关闭 here, and dismisses the dialog.
        night.findViewById(R.id.yes).performClick();
        waitForToast("关闭");
        assertFalse(night.isShowing());
    }
}
