/*
 * Declares the did, cid and software AEC flag that LCTalkPlugin reads from a talk source.
 */
package com.lc.media.components.source

interface BaseTalkSource {
    var did: String
    var cid: Int
    var isSupportSoftWareAec: Boolean
}
