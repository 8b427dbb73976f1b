package com.lr.xiaojianke.util;

import android.app.Activity;
import android.view.View;

import com.lr.xiaojianke.R;

/**
 * First-run notice (user agreement and privacy policy): DeletePopupWindow's two choices over its
 * own text, 不同意 reporting 1 and 同意 reporting 2.
 */
public class StartPopupWindow extends DeletePopupWindow {

    public StartPopupWindow(Activity context) {
        super(context);
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.dialog_startpopup);
    }

    public interface IModeSelection extends DeletePopupWindow.IModeSelection {
    }
}
