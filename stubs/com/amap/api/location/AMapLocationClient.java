// Stand-in for AMap's location SDK: AMapLocationClient, giving the device's last GPS fix on a timer.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onLocationChanged(locate());
            }
            handler.postDelayed(this, option.getInterval());
        }
    };

    public AMapLocationClient(Context context) throws Exception {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /** Delivers a fix on the main looper at once, then every interval until stopLocation. */
    public void startLocation() {
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    public void stopLocation() {
        handler.removeCallbacks(tick);
    }

    /** Stops the fixes and lets go of the listener. */
    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    /** The last known GPS location, or a failed AMapLocation (code 13) when there is none. */
    private AMapLocation locate() {
        Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (last != null) {
            return new AMapLocation(last);
        }
        AMapLocation result = new AMapLocation(new Location(LocationManager.GPS_PROVIDER));
        result.errorCode = 13;
        result.errorInfo = "定位失败，GPS当前没有可用的位置";
        result.locationType = 0;
        return result;
    }
}
