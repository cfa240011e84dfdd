// Stand-in for AMap's navigation SDK: NaviSetting, keeping the privacy consent flags.
package com.amap.api.navi;

import android.content.Context;

public class NaviSetting {
    private static final String PREFS = "amap_navi_privacy";

    /**
     * The consent flags are only saved to private shared preferences, and nothing in this stub
     * checks them before working.
     */
    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean("contains", isContains).putBoolean("show", isShow).apply();
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean("agree", isAgree).apply();
    }
}
