package com.lr.xiaojianke.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Countdown on the "获取验证码" button: while running the view is disabled and shows the
 * remaining seconds ("59s"); at the end it shows "获取验证码" again and is enabled.
 */
public class CountDownTimerUtils extends CountDownTimer {
    private TextView mTextView;

    /**
     * @param textView          the button to disable and write the countdown into
     * @param millisInFuture    total time in ms, e.g. 60000
     * @param countDownInterval tick interval in ms, e.g. 1000
     */
    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setClickable(false);
        mTextView.setEnabled(false);
        // Rounded up, so a 60000 ms countdown starts at "60s" and never shows "0s".
        mTextView.setText((millisUntilFinished + 999) / 1000 + "s");
    }

    @Override
    public void onFinish() {
        mTextView.setText("获取验证码");
        mTextView.setClickable(true);
        mTextView.setEnabled(true);
    }
}
