package com.melrilin.punch.app.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * The charge-coin ticker: while a listener is set it ticks rate times a minute on the main
 * thread; setting null stops it.
 */
public class ChargeStateManager {
    public interface ChargeStateListener {
        void onTick(int tick);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static ChargeStateListener listener;
    private static int ticks;

    /**
     * This reschedules only while the listener it just called is still the current one. Replacing
     * or clearing the listener during onTick stops the chain.
     */
    private static final Runnable TICK = new Runnable() {
        @Override
        public void run() {
            ChargeStateListener current = listener;
            if (current != null) {
                current.onTick(++ticks);
                if (listener == current) {
                    MAIN.postDelayed(this, period);
                }
            }
        }
    };
    private static long period;

    /**
     * Setting a listener cancels any pending tick, so ticks resume only through start.
     */
    public static void setChargeStateListener(ChargeStateListener chargeStateListener) {
        listener = chargeStateListener;
        MAIN.removeCallbacks(TICK);
    }

    public static void start(int rate, ChargeStateListener chargeStateListener) {
        setChargeStateListener(chargeStateListener);
        ticks = 0;
        // A rate of 0 or below counts as 1. For example rate 6 gives a period of 10000 ms, and
        // rate 0 gives 60000 ms.
        period = 60000L / Math.max(rate, 1);
        MAIN.postDelayed(TICK, period);
    }
}
