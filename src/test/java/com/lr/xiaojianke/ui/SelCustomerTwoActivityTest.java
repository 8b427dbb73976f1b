/*
 * A Robolectric test opens the contact picker directly, checks that its built-in names are ordered
 * by initial with non-letter initials last, and drives its side bar with touches to record where
 * the list is asked to scroll.
 */
package com.lr.xiaojianke.ui;

import static com.lr.xiaojianke.AppRule.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lr.xiaojianke.AppRule;
import com.lr.xiaojianke.R;
import com.lr.xiaojianke.bean.User;
import com.lr.xiaojianke.util.SideBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Unreachable screen: the contact picker with its demo names sorted by initial and the letter index. */
@RunWith(RobolectricTestRunner.class)
public class SelCustomerTwoActivityTest {
    @Rule
    public AppRule app = new AppRule();

    /** Where the side bar asks the list to scroll. */
    private final List<Integer> scrolls = new ArrayList<>();

    /**
     * Touches the middle of a letter's slot: the bar is split into 27 equal slots, so at 2700 px
     * letter 11 gives y = 11.5 * 100 = 1150.
     */
    private void touch(SideBar bar, int letter, int action) {
        long t = SystemClock.uptimeMillis();
        float y = (letter + 0.5f) * bar.getHeight() / 27f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, y, 0));
        // Runs the main-looper work the touch posted before the next touch.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void namesAreSortedAndTheLetterIndexScrollsToTheFirstOfItsLetter() {
        SelCustomerTwoActivity activity = Robolectric.buildActivity(SelCustomerTwoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelCustomerTwoActivity.class)).setup().get();
        assertEquals("选择客户", text(activity.getWindow().getDecorView(), R.id.tv_menuname));
        List<String> names = new ArrayList<>();
        for (User u : activity.users) {
            names.add(u.getName());
        }
        assertEquals("[阿牛, 爸爸, CK, 灯虎, 尔康, 凡哥, Gr, 虹猫, 丽丽, 蓝兔, 妈妈, #xx, 123阿斯顿]", names.toString());
        assertEquals(13, activity.userlist.getAdapter().getItemCount());
        assertEquals("阿牛", text(AppRule.row(activity.userlist, 0), R.id.tv_name));

        // Swapped in before any touch, so every scrollToPosition the side bar asks for is
        // captured.
        activity.userlist.setLayoutManager(new LinearLayoutManager(activity) {
            @Override
            public void scrollToPosition(int position) {
                scrolls.add(position);
                super.scrollToPosition(position);
            }
        });
        SideBar bar = activity.findViewById(R.id.sidebar);
        // Gives the bar a size: 27 slots of 100 px each.
        bar.layout(0, 0, 24, 2700);
        touch(bar, 11, MotionEvent.ACTION_DOWN); // L
        touch(bar, 8, MotionEvent.ACTION_MOVE); // I: nobody, no scroll
        touch(bar, 26, MotionEvent.ACTION_MOVE); // #
        touch(bar, 26, MotionEvent.ACTION_UP);
        touch(bar, 2, MotionEvent.ACTION_DOWN); // C
        assertEquals("[8, 11, 2]", scrolls.toString());
    }
}
