/*
 * Turns ILivePresenter calls into calls on the inherited playManager, reshaping arguments on the
 * way. The main-stream boolean becomes an SDK stream mode, and the shared-link boolean becomes an
 * int flag. LCOpenLiveSource and LCLiveSource objects are unpacked into plain arguments.
 * playRealTimeStream skips its handle-key branch and builds an LCSDK_StreamRTParam plus a server
 * parameter from the entry and V4 addresses. getPlayLinkType turns the current stream mode, and
 * for P2P the LCSDK_Login link type, into a text prefix.
 */
package com.lc.media.components.live.presenter

import com.lc.media.components.base.BasePlayPresenter
import com.lc.media.components.live.listener.LivePlayListener
import com.lc.media.components.live.source.LCLiveSource
import com.lc.media.components.live.source.LCOpenLiveSource
import com.lc.media.components.utils.help.LCSDKPlayHelper
import com.lorreno.common.ShareMediaLink.NativeShareLink
import com.lorreno.lcsdk.LCSDK_Login
import com.lorreno.lcsdk.LCSDK_StatusCode
import com.lorreno.lcsdk.LCSDK_StreamRTParam
import com.lorreno.lcsdk.utils.Utils

class LCLivePresenter : BasePlayPresenter<LivePlayListener>(), ILivePresenter {

    override fun getStreamHandle(playPort: LongArray): Long {
        return playManager.getStreamHandle(playPort)
    }

    override fun setRenderPrivateData(bEnable: Boolean) {
        playManager.setRenderPrivateData(bEnable)
    }

    override fun playIPRTStream(
        did: String, cid: Int,  isMainStream: Boolean,
        authName: String, authPassword: String,
        localIP: String, localRtspPort: Int, localHttpPort: Int,
        isPrivate: Boolean, isTls: Boolean
    ) {
        // true maps to STREAM_MAIN and false to STREAM_SUB1; playDHRTStream and playRealTimeStream
        // use the same mapping.
        val streamMode = if (isMainStream) LCSDK_StatusCode.STREAMMODE.STREAM_MAIN else LCSDK_StatusCode.STREAMMODE.STREAM_SUB1
        playManager.playIPRTStream(
            did, cid,  streamMode, authName, authPassword,
            localIP, localRtspPort, localHttpPort, isPrivate, isTls
        )
    }

    override fun playDHRTStream(
        did: String, cid: Int, isMainStream: Boolean,
        authName: String, authPassword: String,
        devP2PAk: String, devP2PSk: String
    ) {

        val streamMode = if (isMainStream) LCSDK_StatusCode.STREAMMODE.STREAM_MAIN else LCSDK_StatusCode.STREAMMODE.STREAM_SUB1
        playManager.playDHRTStream(
            did,cid,streamMode, authName, authPassword, devP2PAk, devP2PSk
        )
    }

    override fun playOPSDStrean(openSource: LCOpenLiveSource) {
        // Arguments are positional, so their order must match playOPSDStream; targetDetectFrame
        // and associcatChannels of the source are not passed.
        playManager.playOPSDStream(
            openSource.did, openSource.cid, openSource.pid, openSource.accessToken, openSource.playToken, openSource.playTokenKey, openSource.psk,
            openSource.isTls, openSource.imageSize,openSource.forceMts,openSource.isMainStream, openSource.authPassword,openSource.videoSampleCfg,openSource.audioSampleCfg)
    }

    override fun continuePlayAsync() {
        playManager.continuePlayAsync()
    }

    override fun playStreamByHandle(streamHandler: Long, playport: Long, optionalP2PUri: String, did: String, cid: Int, pid: String, forceMTS: Boolean) {
        playManager.PlayStreamByHandle(streamHandler, playport, optionalP2PUri,did, cid,pid, forceMTS)
    }

    override fun playRealTimeStream(
        liveSource:LCLiveSource,
        encryptMode_1: Int,
        encryptMode_2: Int,
        pid: String,
        did: String,
        cid: Int,
        imageSize: Int,
        authName: String,
        authPassword: String,
        isMainStream: Boolean,
        psk: String,
        protocolMode: Int,
        forceMts: Boolean,
        isSharedLinkMode: Boolean,
        isSkipAuth: Boolean,
        isTls: Boolean,
        isThrowP2pAuthErr: Boolean,
        streamEntryAddr: String?,
        streamUrlV4: String?,
        salt: String?,
        quic: String?
    ) {
        // Stays false in this method, so the handle-key branch below never runs and every call
        // reaches the LCSDK_StreamRTParam path.
        var mbUseHandle = false
        // 按handle播放，当前未启用
        if (mbUseHandle) {
            // Main stream is encoded as 0 and sub stream as 1 here, next to encryptMode_1, the
            // shared-link flag and imageSize.
            val optionalP2PUri = Utils.buildOptionalP2PUri(
                cid,
                if (isMainStream) 0 else 1,
                encryptMode_1,
                isSharedLinkMode,
                0,
                imageSize,
                1
            )
            val handle = playManager.playRTStreamByHandleKey(
                LCSDKPlayHelper.getRTStreamByHandleKey(did, cid), optionalP2PUri, pid,forceMts)
            // A non-null handle ends the call here; null falls through to the parameter path.
            if (handle != null) {
                return
            }
        }
        // Only the two encrypt modes, pid and imageSize travel in this object; everything else is
        // passed as separate arguments.
        val realTimeParam = LCSDK_StreamRTParam()
        realTimeParam.encryptMode_1 = encryptMode_1
        realTimeParam.encryptMode_2 = encryptMode_2
        realTimeParam.devicePid = pid
        realTimeParam.imageSize = imageSize
        val streamMode = if (isMainStream) LCSDK_StatusCode.STREAMMODE.STREAM_MAIN else LCSDK_StatusCode.STREAMMODE.STREAM_SUB1
        // The SDK takes shared-link mode as an int: true gives 1, false gives 0.
        val flag = if (isSharedLinkMode) 1 else 0
        // Bind did, pid and cid and both sample configs come from liveSource, not from parameters.
        // createSeverParameter(streamEntryAddr) runs first, and createSeverParameterV4 wraps its
        // result with streamUrlV4; either address may be null.
        playManager.playRealTimeStream(
            realTimeParam,
            did,
            cid,
            liveSource.bindDid,
            liveSource.bindPid,
            liveSource.bindCid,
            authName,
            authPassword,
            streamMode,
            psk,
            protocolMode,
            forceMts,
            flag,
            isSkipAuth,
            isTls,
            isThrowP2pAuthErr,
            LCSDKPlayHelper.createSeverParameterV4(
                streamUrlV4,
                LCSDKPlayHelper.createSeverParameter(
                    streamEntryAddr
                )
            ),
            salt,
            quic,
            liveSource.audioSampleCfg,
            liveSource.videoSampleCfg
        )
    }

    /**
     * Reads playManager's current encrypt mode, while getPlayLinkType reads the stream mode
     * through getCurStreamMode.
     */
    override val curStreamMode: Int get() {
        return playManager.getCurrentEncryptMode()
    }

    override fun isOptHandleOK(handleKey: String): Boolean {
        // Result comes straight from NativeShareLink.isOptHandleOKEx with the fixed second
        // argument 1.
        return NativeShareLink.isOptHandleOKEx(handleKey, 1)
    }

    override fun getPlayLinkType(did: String, pid: String): String {
        var bFee = ""
        // Stream mode 0 asks for the P2P link type; mode 3 gives MTS_QUIC:, any other mode MTS:,
        // so the result is never empty.
        if (playManager.getCurStreamMode() == 0) {
            val ret =
                LCSDK_Login.getInstance().getP2PLinkType(did, pid) //连接类型: -1中转, 0直连, 1P2P, 2中转
            // Both 2 and -1 map to P2P_RELAY:, unknown values to P2P_NULL:; for example ret 1
            // returns P2P_P2P:.
            bFee = when (ret) {
                0 -> {
                    "P2P_LOCAL:"
                }
                1 -> {
                    "P2P_P2P:"
                }
                2 -> {
                    "P2P_RELAY:"
                }
                -1 -> {
                    "P2P_RELAY:"
                }
                else -> {
                    "P2P_NULL:"
                }
            }
        } else if (playManager.getCurStreamMode() == 3) {
            bFee = "MTS_QUIC:"
        } else {
            bFee = "MTS:"
        }
        return bFee
    }


}
