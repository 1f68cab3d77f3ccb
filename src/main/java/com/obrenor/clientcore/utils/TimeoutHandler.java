package com.obrenor.clientcore.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

/**
 * Runs a callback on the main thread once a delay has passed, unless cancelled first.
 */
public class TimeoutHandler {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long timeoutMillis;
    private final Runnable timeoutTask;

    /**
     * @param timeoutMillis the delay, counted from {@link #start()}
     * @param onTimeout     what runs when the delay has passed
     */
    public TimeoutHandler(final long timeoutMillis, @NonNull final Runnable onTimeout) {
        this.timeoutMillis = timeoutMillis;
        // Its own Runnable, so cancel removes only this handler's callback.
        this.timeoutTask = new Runnable() {
            @Override
            public void run() {
                onTimeout.run();
            }
        };
    }

    /**
     * Starts the countdown; a second call starts it again from zero.
     */
    public void start() {
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, timeoutMillis);
    }

    /**
     * Stops the countdown, so the callback does not run. Safe from any thread.
     */
    public void cancel() {
        handler.removeCallbacks(timeoutTask);
    }
}
