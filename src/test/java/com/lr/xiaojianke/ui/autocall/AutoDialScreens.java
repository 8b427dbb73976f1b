package com.lr.xiaojianke.ui.autocall;

import static com.lr.xiaojianke.AppRule.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lr.xiaojianke.AppRule;
import com.lr.xiaojianke.R;
import com.lr.xiaojianke.ui.MainActivity;
import com.lr.xiaojianke.ui.ResourcesFragment;
import com.lr.xiaojianke.ui.Tabs;
import com.lr.xiaojianke.util.SharePreUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The resources tab as the auto-dial jobs reach it: MainActivity's page 0 with the admin's five
 * rows, a row's call icon, and the return to the app after a call, with the phone's call log.
 */
public final class AutoDialScreens {
    public final ActivityController<MainActivity> main;
    public final RecyclerView rows;
    /** The phone's call log (Tabs.callLog): rows of {number, date ms, duration s, type}. */
    public final List<Object[]> callLog;

    /**
     * Turns auto-dial on with a 5 s countdown, opens the resources tab (log in first) and waits for
     * its rows.
     */
    public AutoDialScreens() {
        SharePreUtil sp = new SharePreUtil(RuntimeEnvironment.getApplication());
        sp.setValue("autoCall", true);
        sp.setValue("autoCallTime", "5000");
        // EventBus.getDefault() outlives a test in the sandbox: start each test on a new bus so that
        // screens left registered by other tests cannot answer this test's events.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG);
        callLog = Tabs.callLog();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.ll_resources).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView found = null;
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof ResourcesFragment) found = f.getView().findViewById(R.id.rlv_data);
        }
        rows = found;
        waitFor(() -> rows.getAdapter().getItemCount() == 5);
    }

    /** Row i of the list, laid out. */
    public View row(int i) {
        return AppRule.row(rows, i);
    }

    /** Taps the call icon of row i. */
    public void call(int i) {
        row(i).findViewById(R.id.iv_call).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user comes back to the app after the call. */
    public void comeBack() {
        main.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
