/*
 * Implements ITalkPresenter as a thin layer over the static LCSDK_Talk API, so this class holds no
 * session state beyond a lazily created IotManager. startTalk is the one entry point with logic:
 * it first tries to reuse an open real-time stream handle for the same device and channel. When
 * that fails, or back audio is supported, it builds a LCSDK_TalkStreamParam and calls
 * startMediaTalk with a derived PSK and encryption mode. Int-returning SDK calls become Booleans
 * by comparison with RESULT_OK. onDestory stops the talk through the internal variant and then
 * cancels IotManager requests.
 */
package com.lc.media.components.talk.presenter

import com.lc.lib.http.bean.IotManager
import com.lc.media.components.talk.entity.SpeechEntity
import com.lc.media.components.talk.source.LCDHTalkSource
import com.lc.media.components.talk.source.LCOpenTalkSource
import com.lc.media.components.talk.source.LCTalkSource
import com.lc.media.components.utils.LCMediaConfig
import com.lc.media.components.utils.MD5Helper
import com.lc.media.components.utils.help.LCSDKPlayHelper
import com.lorreno.common.ShareMediaLink.NativeShareLink
import com.lorreno.lcsdk.LCSDK_Talk
import com.lorreno.lcsdk.LCSDK_TalkStreamParam

/**
 * 说明：对讲实现类
 *
 */
class LCTalkPresenter : ITalkPresenter {
    /**
     * Created on first access; startTalk passes it to startMediaTalk and onDestory cancels its
     * work, so onDestory creates it even if no talk was started.
     */
    private val iotManager: IotManager by lazy { IotManager("LCTalkPresenter", false);}

    /**
     * startTalk passes TALK_OF_CHANNEL or TALK_OF_DEVICE to startMediaTalk depending on
     * isTalkToChannel.
     */
    companion object {
        const val TYPE_OF_CALL = "call"
        const val TYPE_OF_TALK = "talk"
        // 通道对讲
        const val TALK_OF_CHANNEL = "channel"
        // 设备对讲
        const val TALK_OF_DEVICE = "device"
        /**
         * playSound, stopSound, startSampleAudio and stopSampleAudio return true only for this
         * exact value, so 0, negatives or any other int become false.
         */
        private const val RESULT_OK = 1
        /**
         * startTalk uses this as channelType when the source is multi-channel, otherwise
         * TALK_TO_CHANNEL (0).
         */
        private const val TALK_TO_MULCHANNEL = 5 // 多通道对讲
        private const val TALK_TO_CHANNEL = 0 // 通道对讲
    }



    /**
     * Forwards the DH source fields unchanged; no handle reuse or PSK derivation happens on this
     * path.
     */
    override fun startDHTalk(talkSource: LCDHTalkSource) {
        LCSDK_Talk.startDHTalk(
                talkSource.did,
                talkSource.cid,
                talkSource.isTalkWithChannel,
                talkSource.isAutoDecideParam
        )
    }

    /**
     * Passes credentials and tokens straight through; psk is sent as stored, unlike startTalk,
     * which hashes it first.
     */
    override fun startOPSDTalk(talkSource: LCOpenTalkSource) {
        LCSDK_Talk.startOPSDTalk(
                talkSource.did,
                talkSource.cid,
                talkSource.pid,
                talkSource.isTls,
                talkSource.accessToken,
                talkSource.playToken,
                talkSource.playTokenKey,
                talkSource.psk,
                talkSource.talkType,
                talkSource.videoSampleCfg
        )
    }

    override fun startTalk(talkSource: LCTalkSource) {
        // Looks up the handle of a stream already open for this device and channel; isOptHandleOK
        // then decides whether it can be reused.
        val strHandle: String =
            LCSDKPlayHelper.getRTStreamByHandleKey(
                talkSource.did,
                talkSource.cid
            )
        // Reuse is skipped for sources that support back audio, so those always go through
        // startMediaTalk.
        if (isOptHandleOK(strHandle) && !talkSource.supportBackAudio) {
            val strIdCode = LCSDK_Talk.startTalkByHandleKey(
                    strHandle,
                    talkSource.talkType,
                    talkSource.did,
                    talkSource.cid.toString(),
                    talkSource.pid,
                    talkSource.videoSampleCfg
            )
            // A null id code means the handle-based start failed and control falls through to a
            // full media talk start; any non-null value ends the call here.
            if (strIdCode != null) {
                return
            }
        }

        // 加密密文
        val psk = if (!LCMediaConfig.isEasy4ip) LCSDKPlayHelper.getMd5Psk(
                talkSource.did,
                talkSource.psk,
                talkSource.encryptMode
        ) else MD5Helper.encryptPsk(talkSource.psk)
        // The psk above depends on the platform: outside Easy4ip it goes through getMd5Psk with
        // the device id and encrypt mode, otherwise through MD5Helper.encryptPsk. getEncryptMode
        // converts the source's encryptMode into the value stored below.
        val encryptMode = LCSDKPlayHelper.getEncryptMode(talkSource.encryptMode)
        val param: LCSDK_TalkStreamParam = LCSDK_TalkStreamParam()
        // The first mode is forced to 4 for isAnHeng sources while the second always keeps the
        // derived mode, so a derived 2 gives 4 and 2 for isAnHeng, 2 and 2 otherwise.
        param.encryptMode_1 = if (talkSource.isAnHeng) 4 else encryptMode
        param.encryptMode_2 = encryptMode
        param.devicePid = talkSource.pid
        param.bindDid = talkSource.bindDid
        param.bindCid = talkSource.bindCid
        param.bindPid = talkSource.bindPid
        // Either credential may be null and is handed to the SDK unchanged.
        val user: String? = talkSource.authName
        val pwd: String? = talkSource.authPassword
        val channelType: Int =
            if (talkSource.isMultiChannel) TALK_TO_MULCHANNEL else TALK_TO_CHANNEL
        // Flags the SDK takes as ints or strings are converted here: isSharedLinkMode becomes 1 or
        // 0 and isQuic becomes "1" or "0". The entry-address server parameter is nested inside the
        // V4 one.
        LCSDK_Talk.startMediaTalk(
                param,
                talkSource.did,
                talkSource.cid,
                user,
                pwd,
                channelType,
                psk,
                talkSource.forceMts,
                (if (talkSource.isTalkToChannel) TALK_OF_CHANNEL else TALK_OF_DEVICE),
                talkSource.talkType,
                talkSource.protocolMode,
                if (talkSource.isSharedLinkMode) 1 else 0,
                talkSource.isAudioEncode,
                talkSource.isTls,
                LCSDKPlayHelper.createSeverParameterV4(
                        talkSource.streamUrlV4,
                        LCSDKPlayHelper.createSeverParameter(
                                talkSource.streamEntryAddr
                        )
                ),
                talkSource.salt,
                talkSource.isAssistInfo,
                iotManager,
                if (talkSource.isQuic) "1" else "0",
                talkSource.videoSampleCfg
        )
    }

    /**
     * The SDK returns an Int; only RESULT_OK (1) counts as success.
     */
    override fun playSound(): Boolean {
        return LCSDK_Talk.playSound() == RESULT_OK
    }

    override fun pushMediaData(type: Int, data: ByteArray, softEncode: Boolean): Boolean {
        return LCSDK_Talk.pushMediaData(type, data, softEncode)
    }


    override fun enableTalkVideo(isEnable: Boolean): Boolean {
        return LCSDK_Talk.enableTalkVideo(isEnable)
    }

    override fun enableTalkMute(isEnable: Boolean): Boolean {
        return LCSDK_Talk.enableTalkMute(isEnable)
    }

    override fun stopSound(): Boolean {
        return LCSDK_Talk.stopSound() == RESULT_OK
    }

    override  fun stopTalk() {
        LCSDK_Talk.stopTalk()
    }

    /**
     * Same SDK stop call with a false argument; onDestory uses this variant instead of stopTalk.
     */
    internal fun stopTalkByInner(){
        LCSDK_Talk.stopTalk(false)
    }


    override fun startSampleAudio(): Boolean {
        return LCSDK_Talk.startSampleAudio() == RESULT_OK
    }

    override fun stopSampleAudio(): Boolean {
        return LCSDK_Talk.stopSampleAudio() == RESULT_OK
    }

    /**
     * Checks the handle with a fixed second argument of 0; startTalk relies on this to decide
     * whether to reuse an existing stream.
     */
    override fun isOptHandleOK(handleKey: String): Boolean {
        return NativeShareLink.isOptHandleOKEx(handleKey, 0)
    }

    override fun setSpeechChange(speechEntity: SpeechEntity): Boolean {
        return LCSDK_Talk.setSpeechChange(
                speechEntity.bStart,
                speechEntity.scEffect,
                speechEntity.scTsm
        )
    }

    override fun setSoftwareAecEnable(isEnable: Boolean): Boolean {
        return LCSDK_Talk.setSoftwareAecEnable(isEnable)
    }

    override fun getCurrentEncryptMode(): Int {
        return LCSDK_Talk.getCurrentEncryptMode()
    }

    override fun isP2PTalk(): Boolean {
        // 流模式 0 为 P2P
        return LCSDK_Talk.curStreamMode == 0
    }

    override fun getStreamMode(): Int {
        return LCSDK_Talk.curStreamMode
    }

    override fun setRequestId(requestId: String) {
        LCSDK_Talk.setRequestId(requestId)
    }
    /**
     * The talk is stopped first, so the SDK session ends even if cancelling IotManager work fails.
     */
    override fun onDestory() {
        stopTalkByInner()
        // A LinkageError from cancelAll, such as a missing class or native library, is only
        // printed so teardown does not throw it.
        try {
            iotManager.cancelAll()
        } catch (e: LinkageError) {
            e.printStackTrace()
        }
    }

}
