/*
 * Holds open-platform talk parameters, most of which startOPSDTalk passes to the SDK; strings
 * default to empty, bindCid to 0, TLS off, and the module-internal videoSampleCfg to null.
 */
package com.lc.media.components.talk.source

import com.lc.media.components.source.BaseTalkSource
import com.lorreno.lc_common.talk.VideoSampleCfg

class LCOpenTalkSource(did: String, cid: Int) : BaseTalkSource {
    override var did = did
    override var cid = cid
    // 开放平台对讲参数
    var accessToken = ""
    var playToken = ""
    var playTokenKey = ""
    var pid = ""
    var bindDid = ""
    var bindPid = ""
    var bindCid = 0
    var psk = ""
    var talkType = ""
    var isTls = false
    override var isSupportSoftWareAec = false
    internal var videoSampleCfg : VideoSampleCfg? = null
}
