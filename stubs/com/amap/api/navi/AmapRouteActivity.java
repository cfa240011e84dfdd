// Stand-in for AMap's navigation SDK: its route page, here a text of the start and the end.
package com.amap.api.navi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.amap.api.maps.model.Poi;

/**
 * Shows only each end's name and coordinates as plain text, unlike AMap's route page, which plans
 * and draws a route on a map.
 */
public class AmapRouteActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setText("起点：" + describe((Poi) getIntent().getSerializableExtra("start"))
                + "\n终点：" + describe((Poi) getIntent().getSerializableExtra("end")));
        setContentView(text);
    }

    private static String describe(Poi poi) {
        return poi.getName() + " (" + poi.getCoordinate().latitude + ", " + poi.getCoordinate().longitude + ")";
    }
}
