package com.lr.xiaojianke.ui;

import static com.lr.xiaojianke.AppRule.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lr.xiaojianke.AppRule;
import com.lr.xiaojianke.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** Opens MainActivity as a logged-in user and reaches the tabs' fragments and list rows. */
public final class Tabs {
    private Tabs() {
    }

    /** Logs in, grants the call permissions, starts MainActivity and taps the bottom tab. */
    static ActivityController<MainActivity> open(AppRule app, String mobile, int tabId) throws Exception {
        app.login(mobile);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CALL_LOG);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(tabId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        waitFor(() -> fm.getFragments().stream().anyMatch(type::isInstance));
        return type.cast(fm.getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    /** Lays the list out (as a short screen, so a longer list can scroll) and returns it. */
    static RecyclerView list(View root) {
        RecyclerView rv = root.findViewById(R.id.rlv_data);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 400);
        return rv;
    }

    /** Row i of the list, scrolled into view and laid out. */
    static View row(View root, int i) {
        RecyclerView rv = list(root);
        rv.scrollToPosition(i);
        return list(root).findViewHolderForAdapterPosition(i).itemView;
    }

    /** Scrolls the list to its end, as a user does to load the next page. */
    static void scrollToEnd(View root) {
        RecyclerView rv = list(root);
        rv.scrollBy(0, 100_000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pulls the list down, as a user does to reload it. */
    static void pullToRefresh(View root) {
        View smart = root.findViewById(R.id.smart);
        smart.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        smart.layout(0, 0, 1080, 400);
        long t = SystemClock.uptimeMillis();
        float[] ys = {10, 40, 200, 600, 900};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            smart.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 500, ys[i], 0));
        }
        smart.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 500, 900, 0));
        // The spinner's animation runs as frames are drawn (its end starts the reload): draw its
        // frames over a second, as the window would.
        View spinner = ((ViewGroup) smart).getChildAt(1);
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 400, Bitmap.Config.ARGB_8888));
        try {
            Method frame = ViewGroup.class.getDeclaredMethod("drawChild", Canvas.class, View.class, long.class);
            frame.setAccessible(true);
            long now = SystemClock.uptimeMillis();
            for (long frameTime = now; frameTime <= now + 1000; frameTime += 500) {
                frame.invoke(smart, canvas, spinner, frameTime);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user leaves for the phone app and comes back: onStart runs again. */
    static void backFromCall(ActivityController<MainActivity> main) {
        main.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The phone's call log: rows of {number, date ms, duration s, type}, answered newest first. */
    public static List<Object[]> callLog() {
        List<Object[]> rows = new ArrayList<>();
        Robolectric.buildContentProvider(CallLogProvider.class).create(CallLog.AUTHORITY).get().rows = rows;
        return rows;
    }

    /** A provider that only answers reads, as the phone's own ones do for the app. */
    abstract static class ReadOnlyProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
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

    public static class CallLogProvider extends ReadOnlyProvider {
        List<Object[]> rows = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"number", "date", "duration", "type"});
            List<Object[]> sorted = new ArrayList<>(rows);
            if ("date DESC".equals(sortOrder)) {
                sorted.sort((a, b) -> Long.compare((Long) b[1], (Long) a[1]));
            }
            for (Object[] r : sorted) {
                cursor.addRow(r);
            }
            return cursor;
        }
    }
}
