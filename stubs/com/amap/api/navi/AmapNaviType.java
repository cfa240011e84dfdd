// Stand-in for AMap's navigation SDK: AmapNaviType.
package com.amap.api.navi;

public enum AmapNaviType {
    DRIVER
}
