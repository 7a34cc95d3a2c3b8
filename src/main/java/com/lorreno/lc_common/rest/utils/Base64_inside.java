package com.lorreno.lc_common.rest.utils;

import android.util.Base64;

/**
 * Standard Base64 with padding and without line breaks, as the signed headers carry it.
 */
public class Base64_inside {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
