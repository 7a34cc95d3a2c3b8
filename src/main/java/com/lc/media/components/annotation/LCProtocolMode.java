package com.lc.media.components.annotation;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 协议类型
 */
@IntDef({LCProtocolMode.RTSP_PROTOCOL, LCProtocolMode.PRIVATE_PROTOCOL})
@Retention(RetentionPolicy.SOURCE)
public @interface LCProtocolMode {
    /**
     * rtsp协议
     */
    int RTSP_PROTOCOL = 0;
    /**
     * 私有协议
     */
    int PRIVATE_PROTOCOL = 1;
}
