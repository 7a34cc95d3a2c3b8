/*
 * Turns playback requests for recorded video (cloud records, cloud-disk records, device records by
 * file or by time, and other device record streams) into calls on the inherited playManager. It
 * mostly packs a few fields into SDK parameter objects and forwards the rest unchanged. Pause,
 * resume, continue, seek and speed changes also go to playManager, and pause and resume notify the
 * listener first. The one piece of state kept here is fastSpeed, which remembers the last
 * requested speed so that repeated requests are skipped unless a restart is forced.
 */
package com.lc.media.components.compose.presenter

import com.lc.media.components.base.BasePlayPresenter
import com.lc.media.components.compose.listener.ComPlayListener
import com.lc.media.components.compose.source.LCOpenCloudSource
import com.lc.media.components.compose.source.LCOpenDevFileSource
import com.lc.media.components.compose.source.LCOpenDevTimeSource
import com.lc.media.components.utils.help.LCSDKPlayHelper
import com.lorreno.lcsdk.LCSDK_DevStreamByFileParam
import com.lorreno.lcsdk.LCSDK_DevStreamByTimeParam
import com.lorreno.lcsdk.LCSDK_Login
import com.lorreno.lcsdk.LCSDK_StatusCode
import com.lorreno.lcsdk.LCSDK_StreamCloudParam
import kotlin.math.abs

/**
 * 录像与云录像播放控制
 */
class LCComPresenter : BasePlayPresenter<ComPlayListener>(), IComPresenter {

    /**
     * Holds the speed exactly as the caller last passed it, negative values included, not the
     * converted value sent to playManager. It starts at 1.0f, so a first request of 1.0f is
     * skipped unless isRestartSpeed is true.
     */
    private var fastSpeed = 1.0f

    /**
     * Builds a prefix label from playManager.curStreamMode. Mode 0 asks LCSDK_Login for the link
     * type of this did/pid pair and maps it to a label. Mode 3 gives "MTS_QUIC:", and any other
     * mode gives "MTS:".
     */
    override fun getPlayLinkType(did: String, pid: String): String {
        return when (playManager.curStreamMode) {
            0 -> {
                // Link types 0 and 1 get their own labels, -1 and 2 both map to "P2P_RELAY:", and
                // any other value maps to "P2P_NULL:".
                when (LCSDK_Login.getInstance().getP2PLinkType(did, pid)) {
                    0 -> "P2P_LOCAL:"
                    1 -> "P2P_P2P:"
                    -1, 2 -> "P2P_RELAY:"
                    else -> "P2P_NULL:"
                }
            }

            3 -> {
                "MTS_QUIC:"
            }

            else -> {
                "MTS:"
            }
        }
    }

    //云录像
    override fun playCloudRecordStream(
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
    ) {
        // Only the device pid is set on the cloud parameter object; every other value travels as a
        // separate argument.
        val cloudV4Info = LCSDK_StreamCloudParam().apply {
            devicePid = pid
        }

        // passWord fills two argument slots with an empty string between them. timeout is placed
        // after passWord here, while in this method's own signature it comes before.
        playManager.playCloudRecordStream(
            cloudV4Info,
            did,
            cid,
            recordId,
            recordType,
            region,
            recordPath,
            hlsType,
            offsetTime,
            encryptMode,
            passWord,
            timeout,
            speed,
            "",
            passWord,
            playframeRate
        )
    }

    /**
     * Overload with direct-address and credential fields; it falls back to the shorter playManager
     * call when any required field is missing.
     */
    override fun playCloudRecordStream(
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
        m3uPath: String?,
        uid: String?,
        ak: String?,
        fileToken: String?,
        expireTime: String?,
        streamAddr: String?
    ) {
        val cloudV4Info = LCSDK_StreamCloudParam().apply {
            devicePid = pid
        }
        // The extended call runs only when all four of streamAddr, ak, fileToken and uid are
        // non-null and non-empty. For example, uid = "" takes the short branch even when the other
        // three are set. m3uPath and expireTime are not checked and may reach playManager as null.
        if (streamAddr.isNullOrEmpty() || ak.isNullOrEmpty() || fileToken.isNullOrEmpty() || uid.isNullOrEmpty()) {
            playManager.playCloudRecordStream(
                cloudV4Info,
                did,
                cid,
                recordId,
                recordType,
                region,
                recordPath,
                hlsType,
                offsetTime,
                encryptMode,
                passWord,
                timeout,
                speed,
                "",
                passWord,
                playframeRate
            )
        } else {
            // Uses the same leading arguments as the short call, then appends m3uPath, uid, ak,
            // fileToken, expireTime and streamAddr in that order.
            playManager.playCloudRecordStream(
                cloudV4Info,
                did,
                cid,
                recordId,
                recordType,
                region,
                recordPath,
                hlsType,
                offsetTime,
                encryptMode,
                passWord,
                timeout,
                speed,
                "",
                passWord,
                playframeRate,
                m3uPath,
                uid,
                ak,
                fileToken,
                expireTime,
                streamAddr
            )
        }
    }

    //网盘云录像
    override fun playCloudDiskRecordStream(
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
    ) {
        // No parameter object is built here, so pid is not forwarded. bindDid may be null and is
        // passed through as is.
        playManager.playCloudDiskRecordStream(
            did,
            bindDid,
            cid,
            recordId,
            recordType,
            region,
            recordPath,
            hlsType,
            offsetTime,
            encryptMode,
            passWord,
            timeout,
            speed,
            "",
            passWord
        )
    }

    /**
     * 设备 cvr by file
     */
    override fun playDevRecordStreamByFile(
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
        quic: String?
    ) {
        // The parameter object carries both encryption modes and the device pid; the remaining
        // values are passed separately.
        val param = LCSDK_DevStreamByFileParam()
        param.apply {
            this.encryptMode_1 = encryptMode_1
            this.encryptMode_2 = encryptMode_2
            devicePid = pid
        }
        // bindDid is passed before bindPid, the reverse of this method's parameter order, and a
        // fixed 0L fills the slot after forceMts. The server parameter is built in two steps:
        // createSeverParameter from streamEntryAddr, then createSeverParameterV4 combining that
        // result with streamUrlV4. Either address may be null.
        playManager.playDevRecordStreamByFile(
            param,
            did,
            cid,
            bindDid,
            bindPid,
            bindCid,
            fileName,
            userName,
            pwd,
            psk,
            offsetTime,
            isOpt,
            forceMts,
            0L,
            isTls,
            isThrowP2pAuthErr,
            speed,
            LCSDKPlayHelper.createSeverParameterV4(
                streamUrlV4,
                LCSDKPlayHelper.createSeverParameter(streamEntryAddr)
            ),
            salt,
            quic
        )
    }

    /**
     * Takes a source object and forwards its fields to playOPSDFileRecordStream with no
     * conversion.
     */
    override fun playDevRecordStreamByFile(openRecordSource: LCOpenDevFileSource) {
        playManager.playOPSDFileRecordStream(
            openRecordSource.did,
            openRecordSource.cid,
            openRecordSource.pid,
            openRecordSource.accessToken,
            openRecordSource.playToken,
            openRecordSource.playTokenKey,
            openRecordSource.psk,
            openRecordSource.forceMts,
            openRecordSource.fileId,
            openRecordSource.offsetTime,
            openRecordSource.timeout,
            openRecordSource.authPassword,
            openRecordSource.isTls
        )
    }

    /**
     * 设备 cvr by time
     */
    override fun playDevRecordStreamByTime(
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
            fileType: Int
    ) {
        // Follows the same packing pattern as the by-file variant: both encryption modes and the
        // pid go into the parameter object.
        val param = LCSDK_DevStreamByTimeParam()
        param.apply {
            this.encryptMode_1 = encryptMode_1
            this.encryptMode_2 = encryptMode_2
            devicePid = pid
        }
        // A constant 0 sits between psk and isOpt, and fileType is appended last. The server
        // parameter is built by the same two-step helper chain as in the by-file call.
        playManager.playDevRecordStreamByTime(
                param,
                did,
                cid,
                bindDid,
                bindPid,
                bindCid,
                streamType,
                userName,
                pwd,
                startTime,
                endTime,
                psk,
                0,
                isOpt,
                forceMts,
                isTls,
                isThrowP2pAuthErr,
                speed,
                LCSDKPlayHelper.createSeverParameterV4(
                        streamUrlV4,
                        LCSDKPlayHelper.createSeverParameter(streamEntryAddr)
                ),
                salt,
                quic,
                fileType
        )
    }

    /**
     * Unlike the by-file source overload, this one passes isMainStream and a start/end time range
     * instead of a fileId and offset.
     */
    override fun playDevRecordStreamByTime(openRecordSource: LCOpenDevTimeSource) {
        playManager.playOPSDTimeRecordStream(
            openRecordSource.did,
            openRecordSource.cid,
            openRecordSource.pid,
            openRecordSource.accessToken,
            openRecordSource.playToken,
            openRecordSource.playTokenKey,
            openRecordSource.psk,
            openRecordSource.isMainStream,
            openRecordSource.forceMts,
            openRecordSource.startTime,
            openRecordSource.endTime,
            openRecordSource.timeout,
            openRecordSource.authPassword,
            openRecordSource.isTls
        )
    }

    /**
     * Uses an empty string in the third slot and false in the last slot for every handle-based
     * play.
     */
    override fun playStreamByHandle(handle: Long, port: Long, did: String, cid: Int, pid: String) {
        playManager.PlayStreamByHandle(handle, port, "", did, cid, pid, false)
    }

    /**
     * Only the exact string "0" selects STREAM_MAIN. null, "1" or any other value gives
     * STREAM_SUB1.
     */
    private fun getStreamMode(streamType: String?): LCSDK_StatusCode.STREAMMODE {
        return if (streamType == "0") {
            LCSDK_StatusCode.STREAMMODE.STREAM_MAIN
        } else {
            LCSDK_StatusCode.STREAMMODE.STREAM_SUB1
        }
    }

    override fun playDHDevRecordStream(
        did: String,
        cid: Int,
        streamType: String?,
        startTime: Long,
        endTime: Long,
        userName: String,
        pwd: String,
        devP2PAk: String,
        devP2PSk: String
    ) {
        // streamType is resolved through getStreamMode, and a constant 0 is inserted after
        // endTime.
        playManager.playDHDevRecordStream(
            did,
            cid,
            getStreamMode(streamType),
            startTime,
            endTime,
            0,
            userName,
            pwd,
            devP2PAk,
            devP2PSk
        )
    }

    override fun playIPDevRecordStream(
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
        messageTimeout: Int
    ) {
        // The boolean is mapped inline to the same two stream modes that getStreamMode uses.
        playManager.playIPRecordStream(
            did,
            cid,
            if (isMainStream) LCSDK_StatusCode.STREAMMODE.STREAM_MAIN else LCSDK_StatusCode.STREAMMODE.STREAM_SUB1,
            authName,
            authPassword,
            localIP,
            localRtspPort,
            localHttpPort,
            isPrivate,
            isTls,
            startTime,
            endTime,
            messageTimeout
        )
    }

    /**
     * Forwards the open-cloud source fields unchanged, including recordRegionId and recordType.
     */
    override fun playOpenCloudRecordStream(cloudSource: LCOpenCloudSource) {
        playManager.playOPSDCloudRecordStream(
            cloudSource.did,
            cloudSource.cid,
            cloudSource.pid,
            cloudSource.accessToken,
            cloudSource.playToken,
            cloudSource.playTokenKey,
            cloudSource.psk,
            cloudSource.recordRegionId,
            cloudSource.recordType,
            cloudSource.offsetTime,
            cloudSource.timeout
        )
    }


    /**
     * The listener, if set, hears about the pause before playManager is asked to pause.
     */
    override fun pauseAsync() {
        listener?.onPlayPause()
        playManager.pauseAsync()
    }

    /**
     * Unlike pause and resume, this sends no listener notification.
     */
    override fun continuePlayAsync() {
        playManager.continuePlayAsync()
    }

    /**
     * onPlayLoading fires before the resume request, so the listener can show loading while the
     * stream restarts.
     */
    override fun resumeAsync() {
        listener?.onPlayLoading()
        playManager.resumeAsync()
    }

    /**
     * A negative speed is turned into its reciprocal: -2 becomes 0.5 and -4 becomes 0.25. Positive
     * values pass unchanged, and 0 is not negative, so it is forwarded as 0.
     */
    override fun setPlaySpeed(speed: Float, isRestartSpeed: Boolean) {
        var realSpeed = speed
        if (speed < 0) {
            realSpeed = 1 / abs(speed)
        }
        // 浮点数进行比较要计算差值
        if (abs(fastSpeed - speed) > 0.0001 || isRestartSpeed) {
            // The comparison uses the raw speed rather than realSpeed, so -2 and 2 count as
            // different requests. The listener receives the previous and new raw values, for
            // example (1.0, -2.0).
            listener?.onPlaySpeedChanged(fastSpeed, speed)
            playManager.setPlaySpeed(realSpeed)
            // Stores the raw value, so after a request of -2 getPlaySpeed reports -2, not 0.5.
            fastSpeed = speed
        }
    }

    /**
     * Returns the caller-facing raw speed, which may be negative.
     */
    override fun getPlaySpeed(): Float {
        return fastSpeed
    }

    /**
     * playTime is passed straight through with no range check here.
     */
    override fun seekAsync(playTime: Long) {
        playManager.seekAsync(playTime)
    }

    /**
     * Reads playManager.currentEncryptMode, whereas getPlayLinkType reads
     * playManager.curStreamMode.
     */
    override val curStreamMode: Int get() {
        return playManager.currentEncryptMode
    }

    /**
     * The caller's array is handed over as is, so any values playManager writes into it are
     * visible to the caller.
     */
    override fun getStreamHandle(playPort: LongArray): Long {
        return playManager.getStreamHandle(playPort)
    }
}
