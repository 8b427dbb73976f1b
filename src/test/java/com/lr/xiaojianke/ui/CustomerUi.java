package com.lr.xiaojianke.ui;

import static com.lr.xiaojianke.AppRule.row;
import static com.lr.xiaojianke.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lr.xiaojianke.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Reads rows of the customer screens' lists and drives their popups and confirmations. */
final class CustomerUi {
    private CustomerUi() { }

    static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    static String rowText(RecyclerView list, int i, int id) {
        return ((TextView) row(list, i).findViewById(id)).getText().toString();
    }

    static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The content of the popup shown last. */
    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Taps the row whose tv_name reads name in a dropdown list, once the list holds it. */
    static void pick(RecyclerView list, String name) {
        waitFor(() -> indexOf(list, name) >= 0);
        tap(row(list, indexOf(list, name)));
    }

    private static int indexOf(RecyclerView list, String name) {
        for (int i = 0; i < count(list); i++) {
            if (rowText(list, i, R.id.tv_name).equals(name)) {
                return i;
            }
        }
        return -1;
    }

    static void pick(String name) {
        pick((RecyclerView) popup().findViewById(R.id.rlv_data), name);
    }

    /** Checks the latest CommonDialog's message and presses its yes button. */
    static void confirm(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        tap(dialog.findViewById(R.id.yes));
    }
}
