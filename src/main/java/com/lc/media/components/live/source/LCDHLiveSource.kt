package com.lc.media.components.live.source

/**
 * Source for playDHRTStream. Both P2P keys default to empty.
 */
class LCDHLiveSource :LCRealSource(){
    /**
     * 设备P2P Ak
     */
    var devP2PAk:String=""
    /**
     * 设备P2P Sk
     */
    var devP2PSk:String=""
}
