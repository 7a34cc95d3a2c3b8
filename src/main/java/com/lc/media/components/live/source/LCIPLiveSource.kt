/*
 * Adds local IP, RTSP and HTTP ports, private and TLS flags.
 */
package com.lc.media.components.live.source

class LCIPLiveSource :LCRealSource(){
    var localIP = ""

    var localRtspPort = 0

    var localHttpPort = 0

    var isPrivate = false

    var isTls = false
}
