/*
 * Declares integer constants for assist-frame types, kept only in source.
 */
package com.lorreno.lc_common.annomation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface LCAssistFrameType {
    int PACKSHE_FRAME = 17;
    int PASSENGER_FLOW_STATISTICS = 160;

}
