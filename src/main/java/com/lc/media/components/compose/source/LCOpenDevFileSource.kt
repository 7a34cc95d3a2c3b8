/*
 * Describes playing one device record file, chosen by fileId, with stream, TLS, offset and timeout
 * options.
 */
package com.lc.media.components.compose.source

class LCOpenDevFileSource:LCOpenRecordSource() {
    var forceMts = false
    var isMainStream = true // 默认是主码流（HD）
    var isTls = false
    var fileId = ""

    var offsetTime: Int = 0//回放时候的偏移时间

    var timeout = 10000//超时时间
}
