/*
 * Holds the local address, ports and options for IPC playback. isMainStream defaults to true,
 * which selects the main stream.
 */
package com.lc.media.components.dev.source

class LCIPDevSource : BaseDevSource() {
    var localIP = ""
    var localRtspPort = 0
    var localHttpPort = 0
    var isPrivate: Boolean = false
    var isTls: Boolean = false
    var isMainStream = true
    var messageTimeout = 0

    //开始录像时间点秒数
    var startTime: Long = 0

    //结束录像时间点秒数
    var endTime: Long = 0
}
