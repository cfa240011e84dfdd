// Stand-in for AMap's navigation SDK: AmapPageType.
package com.amap.api.navi;

public enum AmapPageType {
    ROUTE
}
