/*
 * Declares the contract for a two-way talk session: three start methods, each taking a different
 * source type, then controls for sound output, local audio sampling, pushed media, video and mute,
 * plus queries on stream and encryption state and a teardown call.
 */
package com.lc.media.components.talk.presenter

import com.lc.media.components.talk.entity.SpeechEntity
import com.lc.media.components.talk.source.LCDHTalkSource
import com.lc.media.components.talk.source.LCOpenTalkSource
import com.lc.media.components.talk.source.LCTalkSource

/**
 *
 * 说明：对讲接口
 *
 */
interface ITalkPresenter {
    fun startDHTalk(talkSource : LCDHTalkSource)

    // 开放平台对讲
    fun startOPSDTalk(talkSource : LCOpenTalkSource)

    fun startTalk(talkSource : LCTalkSource)

    /**
     * Returns true only when the underlying call reports success.
     */
    fun playSound() : Boolean

    // 灌入音频数据，softEncode为false代表硬件编码
    fun pushMediaData(type : Int, data : ByteArray, softEncode : Boolean) : Boolean

    fun enableTalkVideo(isEnable : Boolean) : Boolean

    fun enableTalkMute(isEnable : Boolean) : Boolean

    fun stopSound() : Boolean

    fun stopTalk()

    fun startSampleAudio() : Boolean

    fun stopSampleAudio() : Boolean

    /**
     * (优化)是否可用
     * @param handleKey
     */
    fun isOptHandleOK(handleKey : String) : Boolean

    /**
     * 设置音质,在对讲时调用
     * @param speechEntity
     */
    fun setSpeechChange(speechEntity : SpeechEntity) : Boolean

    /**
     * 设置回声消除,在对讲时调用
     * @param isEnable
     */
    fun setSoftwareAecEnable(isEnable : Boolean) : Boolean

    /**
     * 获取当前的加密协议
     */
    fun getCurrentEncryptMode() : Int

    /**
     * True when the stream mode is 0, the value getStreamMode reports for P2P.
     */
    fun isP2PTalk() : Boolean

    /**
     * 获取当前流模式标识，0：P2P
     */
    fun getStreamMode() : Int

    fun setRequestId(requestId : String)

    /**
     * In LCTalkPresenter this stops the talk and cancels work queued on its IotManager.
     */
    fun onDestory()
}
