package com.lorreno.lc_common.rest.utils;

import com.lorreno.common.log.LCLogger;

/**
 * Logger of the REST client; writes to the SDK log under one tag.
 */
public class BaseLogger_inside {

    private static final String TAG = "LCSDK_rest";

    public void d(String msg) {
        LCLogger.d(TAG, msg);
    }

    public void i(String msg) {
        LCLogger.i(TAG, msg);
    }

    public void e(String msg) {
        LCLogger.e(TAG, msg);
    }
}
