package com.lc.media.components.annotation;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * #define MTS_LV_P2P 0                         // MTS P2P
 * #define MTS_LV_ORIGINAL_STREAM 1             // 原始码流
 * #define MTS_LV_P2P_IP 2                      // P2P穿透IP
 * #define MTS_LV_ORIGINAL_STREAM_QUIC 3        // quic原始码流
 */
@IntDef({LCStreamMode.StreamMode_P2P,
    LCStreamMode.StreamMode_MTS,
    LCStreamMode.StreamMode_P2P_IP,
    LCStreamMode.StreamMode_MTS_QUIC,
    LCStreamMode.StreamMode_Unknown})
@Retention(RetentionPolicy.SOURCE)
public @interface LCStreamMode {
    // -1 lies outside the 0 to 3 range and is used when the mode is not known.
    int StreamMode_Unknown = -1;    // 未知
    // Values 0 to 3 match the MTS_LV defines above and must stay in step with them.
    int StreamMode_P2P = 0;         // MTS P2P
    int StreamMode_MTS = 1;         // 原始码流
    int StreamMode_P2P_IP = 2;      // P2P穿透IP
    int StreamMode_MTS_QUIC = 3;    // quic原始码流
}
