/*
 * Extends Monitor with public city, province and driverId fields set directly.
 */
package com.talvilia.dsp.bean;

import com.mobile.busmonitor.core.Monitor;

public class AppMonitor extends Monitor {
    public String city;
    public String driverId;
    public String province;
}
