/*
 * A Robolectric test that launches StartActivity with AppRule's server already running and prints
 * the visible texts of the first screen. It then polls, sleeping 50 ms of real time and advancing
 * the main looper by 100 ms each round, until StartActivity starts another activity (it prints
 * that class and stops) or shows a popup (it prints the popup's texts). The real sleep gives work
 * running on other threads time to finish between looper steps.
 */
package com.lr.xiaojianke;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lr.xiaojianke.ui.StartActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The launcher (mvn -B -ntp test -Dtest=LaunchApp): the host's part. It starts the stand-in
 * server, launches StartActivity under Robolectric, lets the splash run and prints each screen it
 * reaches with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void launch() throws InterruptedException {
        System.out.println("stand-in server at " + app.server.url());
        // setup() runs the activity through create, start and resume before its views are read.
        Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        print(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
        PopupWindow popup = null;
        // At most 100 rounds. If neither a started activity nor a popup appears, the test ends
        // without printing anything more.
        for (int i = 0; i < 100 && popup == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
            // A started activity is checked after the popup in each round, so when both show up in
            // the same round, the activity start wins and the popup is not printed.
            if (shadowOf(activity).peekNextStartedActivity() != null) {
                System.out.println("started " + shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
                return;
            }
        }
        if (popup != null) {
            print(activity.getClass().getSimpleName() + " popup", popup.getContentView());
        }
    }

    private static void print(String screen, View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("== " + screen + ": " + texts);
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // Depth-first traversal in child order, so texts come out in layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
