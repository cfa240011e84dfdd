package com.talvilia.dsp.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.talvilia.dsp.application.MyApplication;

/**
 * Short toasts on the application Context. Safe from any thread: off the main thread the toast
 * is posted to the main looper.
 */
public class ToastKit {

    public static void show(final String message) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> show(message));
            return;
        }
        Toast.makeText(MyApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
    }
}
