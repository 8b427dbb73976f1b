/*
 * Checks the feedback screen that the sales login opens from settings. Text made only of spaces is
 * refused with a toast, and the screen stays open. Text with surrounding spaces is submitted and
 * closes the screen, and it is stored exactly as typed, spaces included, under the sender's staff
 * id.
 */
package com.lr.xiaojianke.ui;

import static com.lr.xiaojianke.AppRule.click;
import static com.lr.xiaojianke.AppRule.type;
import static com.lr.xiaojianke.AppRule.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lr.xiaojianke.AppRule;
import com.lr.xiaojianke.R;
import com.lr.xiaojianke.server.Store;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Send feedback from settings. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void blankIsRefusedAndTextIsStoredAsTyped() throws Exception {
        app.login(AppRule.SALES);
        FeedbackActivity screen = HomeFlow.fromSettings(R.id.rl_feedback, FeedbackActivity.class);
        type(screen.getWindow().getDecorView(), R.id.et_content, "   ");
        click(screen, R.id.tv_save);
        waitForToast("请输入内容");
        // The screen is still open, so nothing was submitted for the blank text.
        assertFalse(screen.isFinishing());

        type(screen.getWindow().getDecorView(), R.id.et_content, " 希望增加导出功能 ");
        click(screen, R.id.tv_save);
        waitForToast("提交成功");
        assertTrue(screen.isFinishing());
        // The store is read under the same lock it is written under.
        synchronized (app.store()) {
            assertEquals(1, app.store().feedbacks.size());
            Store.Feedback f = app.store().feedbacks.get(0);
            assertEquals(" 希望增加导出功能 ", f.content);
            assertEquals(app.store().staffByMobile(AppRule.SALES).id, f.staffId);
        }
    }
}
