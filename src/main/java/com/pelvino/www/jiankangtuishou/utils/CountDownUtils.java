package com.pelvino.www.jiankangtuishou.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Countdown on a "send code" button: while it runs the button is disabled and shows the seconds
 * left ("60s"); at the end the button's own text comes back and it is enabled again.
 */
public class CountDownUtils extends CountDownTimer {

    private final TextView mButton;
    private CharSequence mOriginalText;

    public CountDownUtils(long millisInFuture, long countDownInterval, TextView button) {
        super(millisInFuture, countDownInterval);
        mButton = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (mButton == null) {
            return;
        }
        if (mOriginalText == null) {
            mOriginalText = mButton.getText();
        }
        mButton.setEnabled(false);
        mButton.setText(((millisUntilFinished + 999) / 1000) + "s");
    }

    @Override
    public void onFinish() {
        if (mButton == null) {
            return;
        }
        if (mOriginalText != null) {
            mButton.setText(mOriginalText);
            mOriginalText = null;
        }
        mButton.setEnabled(true);
    }
}
