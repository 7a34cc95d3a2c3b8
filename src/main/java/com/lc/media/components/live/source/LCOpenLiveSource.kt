/*
 * Carries access and play tokens, TLS, image size and MTS settings that
 * LCLivePresenter.playOPSDStrean unpacks into one playOPSDStream call.
 */
package com.lc.media.components.live.source

import com.lorreno.lc_common.talk.AudioSampleCfg
import com.lorreno.lc_common.talk.VideoSampleCfg

/**
 * imageSize starts at -1, and isTls and forceMts start at false; playOPSDStrean does not read
 * targetDetectFrame or associcatChannels.
 */
class LCOpenLiveSource : LCRealSource() {

    /**
     * 绑定的子设备
     */
    val associcatChannels = ArrayList<LCOpenLiveSource>()
    /**
     *  访问token
     */
    var accessToken: String = ""
    /**
     *  播放token
     */
    var playToken: String = ""

    /**
     * playToken的key
     */
    var playTokenKey: String = ""

    /**
     * 目标检测帧
     */
    var targetDetectFrame:Boolean = false
    /**
     * 是否采用TLS协议
     */
    var isTls = false
    /**
     * 码流大小
     */
    var imageSize: Int = -1
    /**
     * 是否强制MTS
     */
    var forceMts: Boolean = false

    /**
     * 视频采样配置
     */
     internal var videoSampleCfg: VideoSampleCfg? = null
    /**
     * 音频采样配置
     */
      internal var audioSampleCfg: AudioSampleCfg? = null
}
