/*
 * Declares the contract for playing recordings stored on a device. It has four start methods for
 * the time, file, DH and IPC routes, async controls for pause, resume, continue and seek, and
 * queries for speed and link type. A caller picks one start method and then drives the session
 * through the async controls. In LCDevPresenter the speed is the only state the presenter keeps
 * itself; the other calls go to the play manager it inherits.
 */
package com.lc.media.components.dev.presenter

import com.lc.media.components.base.IBasePresenter
import com.lc.media.components.dev.source.LCFileDevSource
import com.lc.media.components.dev.source.LCTimeDevSource

interface IDevpresenter: IBasePresenter {
    /**
     * 根据时间实现设备端的回放功能
     *
     * @param timeDevSource LCTimeDevSource 业务源
     */
    fun playDevRecordStreamByTime(timeDevSource: LCTimeDevSource, encryptMode_1: Int,
                                  encryptMode_2: Int, pid: String, did: String, cid: Int,
                                  bindPid: String, bindDid: String, bindCid: Int,
                                  streamType: String, userName: String, pwd: String,
                                  startTime: Long, endTime: Long, psk: String, isOpt: Int,
                                  forceMts: Boolean, isTls: Boolean, isThrowP2pAuthErr: Boolean,
                                  speed: Float, streamEntryAddr: String?, streamUrlV4: String?,
                                  salt: String?, quic: String?, fileType: Int)
    /**
     * 根据文件实现设备端的回放功能
     * @param fileDevSource LCFileDevSource 业务源
     */
    fun playDevRecordStreamByFile(fileDevSource: LCFileDevSource, encryptMode_1: Int,
                                  encryptMode_2: Int, pid: String, did: String, cid: Int,
                                  bindPid: String, bindDid: String, bindCid: Int,
                                  fileName: String, userName: String, pwd: String, psk: String,
                                  offsetTime: Int, isOpt: Int, forceMts: Boolean, isTls: Boolean,
                                  isThrowP2pAuthErr: Boolean, speed: Float, streamEntryAddr: String?,
                                  streamUrlV4: String?, salt: String?, quic: String?)
    /**
     * DH 针对历史时刻段视频回放
     */
    fun playDHDevRecordStream(did: String, cid: Int, streamType: String?,
                            startTime: Long, endTime: Long, userName: String, pwd: String,
                              devP2PAk: String, devP2PSk: String)

    /**
     * 根据时间实现设备端的回放功能
     */
    fun playIPDevRecordStream(did: String, cid: Int,
                              isMainStream: Boolean, authName: String, authPassword: String,
                              localIP: String, localRtspPort: Int, localHttpPort: Int,
                              isPrivate: Boolean, isTls: Boolean, startTime: Long, endTime: Long,
                              messageTimeout: Int)
    /**
     * 异步暂停接口，ui 会先回调，然后驱动 sdk 逻辑
     * */
    fun pauseAsync()
    /**
     * 异步恢复接口，ui 会先回调，然后驱动 sdk 逻辑
     * */
    fun resumeAsync()
    /**
     * 继续播放
     */
    fun continuePlayAsync()
    /**
     * 异步seek接口
     */
    fun seekAsync(playTime: Long)

    /**
     * 设置播放速度，支持变速
     */
    fun setPlaySpeed(speed: Float, isRestartSpeed: Boolean = false)

    /**
     * Returns the speed as last accepted by setPlaySpeed, in the caller's form, so a slow speed is
     * still negative here.
     */
    fun getPlaySpeed(): Float

    /**
     * Returns a text label for the current link that ends in a colon, such as "P2P_LOCAL:" or
     * "MTS:".
     */
    fun getPlayLinkType(did: String, pid: String): String

    /**
     * In LCDevPresenter this reports the play manager's current encrypt mode, not the stream mode
     * that getPlayLinkType checks.
     */
    val curStreamMode: Int
}
