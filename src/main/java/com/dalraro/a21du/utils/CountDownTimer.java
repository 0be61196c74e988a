package com.dalraro.a21du.utils;

/**
 * The app's count-down timer: android.os.CountDownTimer with the same API (start(), cancel(),
 * onTick(long), onFinish()). Ticks run on the looper of the thread that creates it.
 */
public abstract class CountDownTimer extends android.os.CountDownTimer {

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public final void onFinish() {
        onFinish(0);
    }

    /**
     * The end of the countdown, with no time left.
     */
    public abstract void onFinish(long millisUntilFinished);
}
