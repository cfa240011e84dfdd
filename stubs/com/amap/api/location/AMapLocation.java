// Stand-in for AMap's location SDK: AMapLocation, a Location with an error code and province/city.
package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

public class AMapLocation extends Location {
    /** The location type AMap gives a GPS fix. */
    public static final int LOCATION_TYPE_GPS = 1;

    int errorCode;
    String errorInfo = "success";
    int locationType = LOCATION_TYPE_GPS;
    private String province;
    private String city;

    /** A copy of the fix; province and city come from its extras "province" and "city". */
    public AMapLocation(Location fix) {
        super(fix);
        Bundle extras = fix.getExtras();
        if (extras != null) {
            province = extras.getString("province");
            city = extras.getString("city");
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public int getLocationType() {
        return locationType;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
