package com.mobile.busmonitor.core;

public final class R {
    private R() {}
}
