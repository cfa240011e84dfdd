package com.talvilia.dsp.utils;

import android.content.Context;

public class ScreenKit {

    /**
     * Converts dp to pixels, rounded; for example 1dp at density 2.0 gives 2.
     */
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
