package com.lc.lib.http.bean;

import com.lc.btl.lf.http.LfResult;
import com.lc.stl.http.IResult;

/**
 * Stand-in for the maker's IoT (MQTT) client (not available here). No MQTT broker can be had, so
 * this client never connects: a service call answers "not connected" (code -1, request type MQTT)
 * without sending anything, and callers keep to their REST path (taken whenever no MQTT host is set).
 */
public class IotManager {

    /** Code of a call made while not connected. */
    private static final int NOT_CONNECTED = -1;

    public IotManager(String tag) {
        this(tag, false);
    }

    public IotManager(String tag, boolean flag) {
    }

    /** Drops pending calls; calls here are synchronous and answered at once, so none is pending. */
    public void cancelAll() {
    }

    public <T> IResult<T> doServiceSync(IOTServiceParam param, Class<T> responseClass) {
        return new LfResult<>(NOT_CONNECTED, null, null, 1);
    }
}
