package com.lr.xiaojianke.util;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.lr.xiaojianke.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * First-run notice (user agreement and privacy policy) with the choices 不同意 and 同意. It
 * reports the tap through IModeSelection and does not dismiss itself: the caller decides.
 */
public class StartPopupWindow extends BasePopupWindow implements View.OnClickListener {
    private IModeSelection iModeSelection;
    private TextView tvNo;
    private TextView tvYes;

    public StartPopupWindow(Activity context) {
        super(context);
        // These lookups follow super(context), which builds the popup view from onCreatePopupView.
        tvNo = (TextView) findViewById(R.id.tv_startpopup_no);
        tvYes = (TextView) findViewById(R.id.tv_startpopup_yes);
        tvNo.setOnClickListener(this);
        tvYes.setOnClickListener(this);
    }

    @Override
    protected Animation initShowAnimation() {
        return getDefaultAlphaAnimation();
    }

    @Override
    public View getClickToDismissView() {
        return getPopupWindowView();
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.dialog_startpopup);
    }

    @Override
    public View initAnimaView() {
        return findViewById(R.id.ll_startpopup);
    }

    // 不同意回调 1，同意回调 2
    @Override
    public void onClick(View v) {
        // Nothing happens while no listener is set.
        if (iModeSelection == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_startpopup_no:
                iModeSelection.getMode(1);
                break;
            case R.id.tv_startpopup_yes:
                iModeSelection.getMode(2);
                break;
        }
    }

    public void setModeListener(IModeSelection iModeSelection) {
        this.iModeSelection = iModeSelection;
    }

    public interface IModeSelection {
        void getMode(int flag);
    }
}
