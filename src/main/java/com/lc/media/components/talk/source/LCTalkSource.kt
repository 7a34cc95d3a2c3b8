/*
 * Holds the connection, authentication and stream settings for one talk session as mutable
 * properties, with did and cid fixed at construction and every other field set afterwards.
 * encryptModeEx computes its value from isAnHeng and encryptMode on each read.
 */
package com.lc.media.components.talk.source

import com.lc.media.components.source.BaseTalkSource
import com.lorreno.lc_common.talk.VideoSampleCfg

class LCTalkSource(override var did: String, override var cid: Int) : BaseTalkSource {

    override var isSupportSoftWareAec: Boolean = false
    var supportBackAudio: Boolean = false//是否支持备份语音对讲
    var pid: String = ""
    var bindDid: String = ""
    var bindPid: String = ""
    var bindCid: Int = 0
    /**
     * The default of 1 is also what encryptModeEx reports when isAnHeng is false and nothing else
     * is set.
     */
    var encryptMode: Int = 1   // 加密类型

    // 安恒设备固定返回 4，其余返回 encryptMode
    internal var encryptModeEx: Int = 1
        get() {
            // The getter never reads the backing field, so the initial value of 1 is never
            // returned.
            return if (isAnHeng) {
                4
            } else {
                encryptMode
            }
        }

    var authPassword: String? = null//鉴权密码 psk 模式
    var isAnHeng: Boolean = false
    var authName: String? = null   // 鉴权用户名
    var isMultiChannel: Boolean = false   // 多通道
    var psk: String = ""//psk 模式
    var forceMts: Boolean = false   // 强制对讲走流媒体
    var isTalkToChannel: Boolean = true
    var talkType: String = ""
    var protocolMode: Int = 0
    var isSharedLinkMode: Boolean = false
    var isAudioEncode: Boolean = false
    var isTls: Boolean = false // 是否启用TLS
    var streamEntryAddr: String? = null
    var streamUrlV4: String? = null  //stream流媒体服务器地址
    var salt: String? = null //stream流媒体服务器使用
    var isAssistInfo: Boolean = false   // 是否获取备用链路信息
    var isQuic: Boolean = false    // 是否启用quic
    internal var videoSampleCfg: VideoSampleCfg? = null

}
