/*
 * A two-button delete confirmation popup built on BasePopupWindow from the dialog_delete layout.
 * The constructor binds the two buttons and routes their clicks to onClick. onClick reports the
 * choice to the listener given to setModeListener as 1 for cancel and 2 for confirm. The popup
 * does not dismiss itself on either click.
 */
package com.lr.xiaojianke.util;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.lr.xiaojianke.R;

import razerdp.basepopup.BasePopupWindow;

public class DeletePopupWindow extends BasePopupWindow implements View.OnClickListener {
    private Activity activity;
    private IModeSelection iModeSelection;
    private TextView tvNo;
    private TextView tvYes;

    public DeletePopupWindow(Activity context) {
        super(context);
        activity = context;
        // The dialog_delete layout must contain both tvNo and tvYes for these lookups and
        // listeners to work.
        tvNo = (TextView) findViewById(R.id.tvNo);
        tvYes = (TextView) findViewById(R.id.tvYes);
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

        return createPopupById(R.layout.dialog_delete);

    }

    /**
     * The rl_auth view inside dialog_delete is the part the library animates.
     */
    @Override
    public View initAnimaView() {
        return findViewById(R.id.rl_auth);
    }


    // 取消回调 1，确定回调 2
    @Override
    public void onClick(View v) {
        // setModeListener must have been called before either button is tapped, because
        // iModeSelection is used without a null check.
        switch (v.getId()) {
            case R.id.tvNo:
                iModeSelection.getMode(1);
                break;
            case R.id.tvYes:
                iModeSelection.getMode(2);
                break;
        }

    }

    public void setModeListener(IModeSelection iModeSelection) {
        this.iModeSelection = iModeSelection;
    }

    public interface IModeSelection {
        void getMode(int i);
    }

}
