// Stand-in for AMap's navigation SDK: AmapNaviParams, the route to show (start and end only).
package com.amap.api.navi;

import com.amap.api.maps.model.Poi;

import java.util.List;

public class AmapNaviParams {
    final Poi start;
    final Poi end;

    /** The stand-in route page shows no waypoints and only drives, so ways and the types are not kept. */
    public AmapNaviParams(Poi start, List<Poi> ways, Poi end, AmapNaviType naviType, AmapPageType pageType) {
        this.start = start;
        this.end = end;
    }
}
