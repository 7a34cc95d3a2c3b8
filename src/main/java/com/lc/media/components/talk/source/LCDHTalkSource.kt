/*
 * Holds the device id, channel id and two flags that startDHTalk forwards to the SDK; soft AEC
 * defaults to off.
 */
package com.lc.media.components.talk.source

import com.lc.media.components.source.BaseTalkSource

class LCDHTalkSource(did: String, cid: Int) : BaseTalkSource {
    override var isSupportSoftWareAec = false
    override var did = did
    override var cid = cid
    // DH对讲参数
    var isTalkWithChannel = false
    var isAutoDecideParam = true
}
