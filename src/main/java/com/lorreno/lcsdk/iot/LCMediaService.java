/*
 * Groups the string keys of the four transfer-stream URL requests (live, playback by time,
 * playback by file, talk) as constants of an annotation with source retention, so the annotation
 * itself is not kept in compiled classes.
 */
package com.lorreno.lcsdk.iot;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface LCMediaService {
    /**
     * 实时视频传输流
     */
    String CM_GET_REAL_TRANSFER_STREAM_URL = "cm_getRealTransferStreamUrl";
    /**
     * 按时间录像传输流
     */
    String CM_GET_PLAYBACK_TRANSFER_STREAM_URL_BY_TIME = "cm_getPlaybackTransferStreamUrlByTime";

    /**
     * 按文件录像传输流
     */
    String CM_GET_PLAYBACK_TRANSFER_STREAM_URL_BY_FILE = "cm_getPlaybackTransferStreamUrlByFile";

    /**
     * 获取对讲传输流
     */
    String CM_GET_TALK_TRANSFER_STREAM_URL= "cm_getTalkTransferStreamUrl";
}
