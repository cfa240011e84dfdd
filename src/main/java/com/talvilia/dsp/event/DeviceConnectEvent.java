package com.talvilia.dsp.event;

/**
 * Posted when the device is connected (true) or disconnected (false).
 */
public class DeviceConnectEvent {
    public boolean connected;

    public DeviceConnectEvent(boolean connected) {
        this.connected = connected;
    }
}
