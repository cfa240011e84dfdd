package com.talvilia.dsp.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

public class StatusBarKit {

    /**
     * White status bar with dark icons.
     */
    public static void setStatusBarColorLight(Window window) {
        window.setStatusBarColor(Color.WHITE);
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * Status bar height in pixels, 0 if the system does not define it.
     */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
