/*
 * Describes one live channel for LCLivePresenter.playRealTimeStream, which reads its bind did, pid
 * and cid and the two sample configs from it. The sample configs are internal, so only code in
 * this module can set them. associcatChannels holds further LCLiveSource objects for bound
 * sub-devices.
 */
package com.lc.media.components.live.source

import com.lorreno.lc_common.talk.AudioSampleCfg
import com.lorreno.lc_common.talk.VideoSampleCfg

class LCLiveSource : LCRealSource() {
    /**
     * 绑定的子设备
     */
    val associcatChannels = ArrayList<LCLiveSource>()

    /**
     * 0 P2P
     * 3 QUIC
     */
    var protocolMode:Int = 0
    var forceMts:Boolean=false
    var isSharedLinkMode:Boolean = false
    var isSkipAuth:Boolean = false
    var isTls:Boolean = false
    /**
     * Unlike the other flags here, isThrowP2pAuthErr starts true.
     */
    var isThrowP2pAuthErr:Boolean = true
    var streamEntryAddr:String? = null
    /**
     * 新获取link接口地址
     */
    var streamUrlV4: String? = null
    var salt:String? = null
    /**
     * 是否QUIC
     */
    var isQuic:Boolean = false
    /**
     * 清晰度
     */
    var imageSize:Int = -1

    var streamName:String = ""

    /**
     * 加密模式
     */
    var encryptMode:Int = 1

    var isSupportBoundingBox:Boolean = false


    /**
     * streamHandler and playport start at 0; nothing in this class fills them.
     */
    var streamHandler:Long = 0

    /**
     * playPort
     */
    var playport:Long =0

    /**
     * 是否辅助帧
     */
    var isAssistFrame:Boolean = false

    /**
     * 视频采样配置
     */
    internal var videoSampleCfg: VideoSampleCfg? = null
    /**
     * 音频采样配置
     */
    internal var audioSampleCfg: AudioSampleCfg? = null

    /**
     * Leaves out associcatChannels, streamUrlV4, isQuic, isAssistFrame and the sample configs; psk
     * comes from LCRealSource.
     */
    override fun toString(): String {
        return "LCLiveSource(protocolMode=$protocolMode, forceMts=$forceMts, " +
                "isSharedLinkMode=$isSharedLinkMode, isSkipAuth=$isSkipAuth, isTls=$isTls, " +
                "isThrowP2pAuthErr=$isThrowP2pAuthErr, streamEntryAddr=$streamEntryAddr, salt=$salt," +
                " imageSize=$imageSize, streamName='$streamName', encryptMode=$encryptMode, " +
                "isSupportBoundingBox=$isSupportBoundingBox, psk=$psk, streamHandler=$streamHandler, playport=$playport)"
    }


}
