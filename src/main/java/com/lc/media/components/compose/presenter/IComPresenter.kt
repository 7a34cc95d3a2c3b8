package com.lc.media.components.compose.presenter

import com.lc.media.components.base.IBasePresenter
import com.lc.media.components.compose.source.LCOpenCloudSource
import com.lc.media.components.compose.source.LCOpenDevFileSource
import com.lc.media.components.compose.source.LCOpenDevTimeSource

/**
 * @Description: 设备播放
 */
interface IComPresenter : IBasePresenter {


    /**
     * 看录像时，通过时间
     * @param encryptMode_1 设备加密类型
     * @param encryptMode_2 存储加密类型
     * @param psk 加密密钥
     */
    fun playDevRecordStreamByTime(
        encryptMode_1: Int,
        encryptMode_2: Int,
        pid: String,
        did: String,
        cid: Int,
        bindPid: String,
        bindDid: String,
        bindCid: Int,
        streamType: String,
        userName: String,
        pwd: String,
        startTime: Long,
        endTime: Long,
        psk: String,
        isOpt: Int,
        forceMts: Boolean,
        isTls: Boolean,
        isThrowP2pAuthErr: Boolean,
        speed: Float,
        streamEntryAddr: String?,
        streamUrlV4: String?,
        salt: String?,
        quic: String?,
        fileType: Int,
    )

    /**
     * 看录像时，通过时间
     * @param openRecordSource 播放实体数据参数
     */
    fun playDevRecordStreamByTime(
        openRecordSource: LCOpenDevTimeSource
    )

    /**
     * @param openRecordSource 播放实体数据参数
     */
    fun playDevRecordStreamByFile(
        openRecordSource: LCOpenDevFileSource
    )

    /**
     * 看录像时，通过文件
     * @param encryptMode_1 设备加密类型
     * @param encryptMode_2 存储加密类型
     * @param psk 加密密钥
     */
    fun playDevRecordStreamByFile(
        encryptMode_1: Int,
        encryptMode_2: Int,
        pid: String,
        did: String,
        cid: Int,
        bindPid: String,
        bindDid: String,
        bindCid: Int,
        fileName: String,
        userName: String,
        pwd: String,
        psk: String,
        offsetTime: Int,
        isOpt: Int,
        forceMts: Boolean,
        isTls: Boolean,
        isThrowP2pAuthErr: Boolean,
        speed: Float,
        streamEntryAddr: String?,
        streamUrlV4: String?,
        salt: String?,
        quic: String?,
    )

    /**
     * @param did
     * @param cid
     * @param streamType
     * @param startTime
     * @param endTime
     */
    fun playDHDevRecordStream(
        did: String,
        cid: Int,
        streamType: String?,
        startTime: Long,
        endTime: Long,
        userName: String,
        pwd: String,
        devP2PAk: String,
        devP2PSk: String
    )

    /**
     * ipc录像回放
     * @param did
     * @param cid 设备媒体通道
     * @param startTime 开始时间
     * @param endTime 结束时间
     */
    fun playIPDevRecordStream(
        did: String,
        cid: Int,
        isMainStream: Boolean,
        authName: String,
        authPassword: String,
        localIP: String,
        localRtspPort: Int,
        localHttpPort: Int,
        isPrivate: Boolean,
        isTls: Boolean,
        startTime: Long,
        endTime: Long,
        messageTimeout: Int,
    )

    /**
     * 看平台云录像
     * @param cid 设备媒体通道
     * @param recordId 录像ID
     * @param region 地区
     */
    fun playCloudRecordStream(
        pid: String,
        did: String,
        cid: Int,
        recordId: Long,
        recordType: String,
        region: String,
        recordPath: String,
        hlsType: Int,
        offsetTime: Int,
        encryptMode: Int,
        timeout: Int,
        speed: Float,
        passWord: String,
        playframeRate: Int
    )

    /**
     * 看平台云录像
     * @param cid 设备媒体通道
     * @param recordId 录像ID
     * @param region 地区
     */
    fun playCloudRecordStream(
        pid: String,
        did: String,
        cid: Int,
        recordId: Long,
        recordType: String,
        region: String,
        recordPath: String,
        hlsType: Int,
        offsetTime: Int,
        encryptMode: Int,
        timeout: Int,
        speed: Float,
        passWord: String,
        playframeRate: Int,
        m3uPath: String? = null,
        uid: String? = null,
        ak: String? = null,
        fileToken: String? = null,
        expireTime: String? = null,
        streamAddr: String? = null
    )

    /**
     * 看平台硬盘录像
     */
    fun playCloudDiskRecordStream(
        pid: String,
        did: String,
        bindDid: String?,
        cid: Int,
        recordId: Long,
        recordType: String,
        region: String,
        recordPath: String,
        hlsType: Int,
        offsetTime: Int,
        encryptMode: Int,
        timeout: Int,
        speed: Float,
        passWord: String
    )

    /**
     * 看平台云录像
     */
    fun playOpenCloudRecordStream(
        cloudSource: LCOpenCloudSource
    )

    /**
     * 直接根据句柄进行播放
     */
    fun playStreamByHandle(
        handle: Long,
        port: Long,
        did: String,
        cid: Int,
        pid: String
    )

    /**
     * 【异步】暂停流程
     */
    fun pauseAsync()

    /**
     * 【异步】继续播放流程
     */
    fun continuePlayAsync()

    /**
     * 【异步】恢复流程，将原有的播放内容继续
     */
    fun resumeAsync()

    /**
     * 【异步】seek
     * @param playTime 播放时间
     */
    fun seekAsync(playTime: Long)

    /**
     * 修改倍速
     * @param speed 要修改的速度
     * @param isRestartSpeed 是否是重开
     */
    fun setPlaySpeed(speed: Float, isRestartSpeed: Boolean = false)

    /**
     * 获取播放倍速值
     */
    fun getPlaySpeed(): Float

    /**
     * 获取句柄以及端口号
     */
    fun getStreamHandle(playPort: LongArray): Long

    /**
     * 获取平台播放链接类型
     */
    fun getPlayLinkType(did: String, pid: String): String

    /**
     * 当前平台播放的码流类型
     */
    val curStreamMode: Int

}
