// Stand-in for AMap's navigation SDK: INaviInfoCallback (no callbacks are made here).
package com.amap.api.navi;

public interface INaviInfoCallback {
}
