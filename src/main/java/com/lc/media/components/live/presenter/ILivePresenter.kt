package com.lc.media.components.live.presenter

import com.lc.media.components.base.IBasePresenter
import com.lc.media.components.live.source.LCLiveSource
import com.lc.media.components.live.source.LCOpenLiveSource

/**
 * Live playback contract. Each play call picks one link path: an IP device on the local network, a
 * P2P device with an ak/sk pair, open-platform tokens, an existing stream handle, or the full
 * real-time parameter set.
 */
interface ILivePresenter: IBasePresenter {

    /**
     * 获取 streamHandler
     */
    fun getStreamHandle(playPort: LongArray):Long
    /**
     * 是否渲染私有数据
     * @param bEnable Boolean
     */
    fun setRenderPrivateData(bEnable:Boolean)


    /**
     * 播放IPC实时流
     * @param did String
     * @param cid Int
     * @param isMainStream Boolean
     * @param authName String
     * @param authPassword String
     * @param localIP String
     * @param localRtspPort Int
     * @param localHttpPort Int
     * @param isPrivate Boolean
     * @param isTls Boolean
     */
    fun playIPRTStream(
        did: String, cid: Int, isMainStream: Boolean,
        authName: String, authPassword: String,
        localIP: String, localRtspPort: Int, localHttpPort: Int, isPrivate:Boolean , isTls:Boolean
    )

    /**
     * 播放摄像头实时流
     * @param did String
     * @param cid Int
     * @param isMainStream Boolean
     * @param authName String
     * @param authPassword String
     * @param devP2PAk String
     * @param devP2PSk String
     */
    fun playDHRTStream(
        did: String, cid: Int, isMainStream: Boolean,
        authName: String, authPassword: String,
        devP2PAk: String, devP2PSk: String
    )

    /**
     * 播放OPSD流
     */
    fun playOPSDStrean(openSource: LCOpenLiveSource)

    /**
     * 继续播放
     */
    fun continuePlayAsync()

    /**
     *  handle播放
     */
    fun playStreamByHandle(streamHandler:Long,playport:Long,optionalP2PUri:String,did:String,cid:Int,pid:String,forceMTS:Boolean)

    /**
     *
     * @param liveSource LCLiveSource
     * @param encryptMode_1 Int
     * @param encryptMode_2 Int
     * @param pid String
     * @param did String
     * @param cid Int
     * @param imageSize Int
     * @param authName String
     * @param authPassword String
     * @param isMainStream Boolean
     * @param psk String
     * @param protocolMode Int
     * @param forceMts Boolean
     * @param isSharedLinkMode Boolean
     * @param isSkipAuth Boolean
     * @param isTls Boolean
     * @param isThrowP2pAuthErr Boolean
     * @param streamEntryAddr String?
     * @param streamUrlV4 String?
     * @param salt String?
     * @param quic String?
     */
    fun playRealTimeStream(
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
        quic: String? = null
    )

    /**
     *  获取当前的播放模式
     */
    val curStreamMode: Int

    /**
     * Returns the native check for the handle stored under handleKey. The implementation always
     * passes mode 1 to that check.
     */
    fun isOptHandleOK(handleKey: String):Boolean

    /**
     * Returns a short label ending in a colon, such as "P2P_RELAY:" or "MTS:". did and pid are
     * read only when the current stream mode is 0.
     */
    fun getPlayLinkType(did: String,pid: String): String
}
