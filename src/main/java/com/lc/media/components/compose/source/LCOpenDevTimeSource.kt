/*
 * Describes playing device records between startTime and endTime, with options for forcing MTS,
 * main stream, TLS and timeout.
 */
package com.lc.media.components.compose.source

class LCOpenDevTimeSource: LCOpenRecordSource() {
    //开始录像时间点秒数
    var startTime: Long = 0

    //结束录像时间点秒数
    var endTime: Long = 0

    //是否强制转成：transform-mts
    var forceMts = false
    var isMainStream = true // 默认是主码流（HD）
    var isTls = false

    var timeout = 10000//超时时间
}
