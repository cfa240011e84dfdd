// Stand-in for AMap's navigation SDK: AmapNaviPage, opening the stand-in route page.
package com.amap.api.navi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class AmapNaviPage {
    private static final AmapNaviPage INSTANCE = new AmapNaviPage();

    public static AmapNaviPage getInstance() {
        return INSTANCE;
    }

    /** Starts AmapRouteActivity with the start and end Poi under "start" and "end". */
    public void showRouteActivity(Context context, AmapNaviParams params, INaviInfoCallback callback) {
        Intent intent = new Intent(context, AmapRouteActivity.class)
                .putExtra("start", params.start)
                .putExtra("end", params.end);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
