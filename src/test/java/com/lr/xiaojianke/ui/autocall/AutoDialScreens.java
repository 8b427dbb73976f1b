package com.lr.xiaojianke.ui.autocall;

import static com.lr.xiaojianke.AppRule.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lr.xiaojianke.AppRule;
import com.lr.xiaojianke.R;
import com.lr.xiaojianke.ui.MainActivity;
import com.lr.xiaojianke.ui.ResourcesFragment;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The resources tab as the auto-dial jobs reach it: MainActivity's page 0 with the admin's five
 * rows, a row's call icon, and the return to the app after a call. The phone's call log is the
 * one newest row that {@link CallLogProvider} answers.
 */
public final class AutoDialScreens {
    public final ActivityController<MainActivity> main;
    public final RecyclerView rows;

    /** Opens the resources tab (log in first) and waits for its rows. */
    public AutoDialScreens() {
        // EventBus.getDefault() outlives a test in the sandbox: start each test on a new bus so that
        // screens left registered by other tests cannot answer this test's events.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG);
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        CallLogProvider.newest = null;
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

    /** CallLog.Calls as the phone has it: its newest row, or none. */
    public static class CallLogProvider extends ContentProvider {
        /** number, date (ms), duration (s). */
        public static Object[] newest;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"number", "date", "duration", "type"});
            if (newest != null) cursor.addRow(new Object[]{newest[0], newest[1], newest[2], CallLog.Calls.OUTGOING_TYPE});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
