/*
 * Turns caller arguments for device recording playback into SDK calls on the inherited play
 * manager. The time and file routes put the encrypt modes and the device pid into an SDK parameter
 * object, and they fold the stream entry and V4 addresses into one server parameter. The DH and
 * IPC routes first turn their stream choice into a STREAMMODE. Pause and resume tell the listener
 * before the manager acts. The only state the presenter keeps itself is the last UI speed, which
 * it uses to skip repeated speed changes.
 */
package com.lc.media.components.dev.presenter

import com.lc.media.components.base.BasePlayPresenter
import com.lc.media.components.dev.listener.DevPlayListener
import com.lc.media.components.dev.source.LCFileDevSource
import com.lc.media.components.dev.source.LCTimeDevSource
import com.lc.media.components.utils.help.LCSDKPlayHelper
import com.lorreno.lcsdk.LCSDK_DevStreamByFileParam
import com.lorreno.lcsdk.LCSDK_DevStreamByTimeParam
import com.lorreno.lcsdk.LCSDK_Login
import com.lorreno.lcsdk.LCSDK_StatusCode
import kotlin.math.abs

class LCDevPresenter: BasePlayPresenter<DevPlayListener>(), IDevpresenter {
    /**
     * Holds the last speed in the caller's form, which is negative for slow play, and starts at
     * normal speed. setPlaySpeed compares new speeds against it and getPlaySpeed returns it.
     */
    private var fastSpeed = 1.0f
    /**
     * 根据时间实现设备端的回放功能
     *
     * @param timeDevSource LCTimeDevSource 业务源
     */
    override fun playDevRecordStreamByTime(timeDevSource: LCTimeDevSource, encryptMode_1: Int,
                                           encryptMode_2: Int, pid: String, did: String, cid: Int,
                                           bindPid: String, bindDid: String, bindCid: Int,
                                           streamType: String, userName: String, pwd: String,
                                           startTime: Long, endTime: Long, psk: String, isOpt: Int,
                                           forceMts: Boolean, isTls: Boolean,
                                           isThrowP2pAuthErr: Boolean, speed: Float,
                                           streamEntryAddr: String?, streamUrlV4: String?,
                                           salt: String?, quic: String?, fileType: Int) {
        // Only the two encrypt modes and the device pid go into the SDK parameter object. Every
        // other value is passed to the manager as a separate argument.
        val timeParam = LCSDK_DevStreamByTimeParam().apply {
            this.encryptMode_1 = encryptMode_1
            this.encryptMode_2 = encryptMode_2
            this.devicePid = pid
        }
        // The entry address is made into a server parameter first and then handed to the V4
        // builder, so both addresses reach the manager as one argument.
        playManager.playDevRecordStreamByTime(timeParam, did, cid, bindDid, bindPid, bindCid, streamType, userName, pwd, startTime,
            endTime, psk, 0, isOpt, forceMts, isTls, isThrowP2pAuthErr, speed,
            LCSDKPlayHelper.createSeverParameterV4(
                streamUrlV4,
                LCSDKPlayHelper.createSeverParameter(streamEntryAddr)
                ),
            salt, quic, fileType
        )
    }

    /**
     * 根据文件实现设备端的回放功能
     * @param fileSource LCFileDevSource 业务源
     */
    override fun playDevRecordStreamByFile(fileSource: LCFileDevSource, encryptMode_1: Int,
                                           encryptMode_2: Int, pid: String, did: String, cid: Int,
                                           bindPid: String, bindDid: String, bindCid: Int,
                                           fileName: String, userName: String, pwd: String,
                                           psk: String, offsetTime: Int, isOpt: Int, forceMts: Boolean,
                                           isTls: Boolean, isThrowP2pAuthErr: Boolean,
                                           speed: Float, streamEntryAddr: String?,
                                           streamUrlV4: String?, salt: String?, quic: String?) {
        // Uses the same packing as the time route: the file parameter object carries only the
        // encrypt modes and the device pid.
        val param = LCSDK_DevStreamByFileParam().apply {
            this.encryptMode_1 = encryptMode_1
            this.encryptMode_2 = encryptMode_2
            this.devicePid = pid
        }
        playManager.playDevRecordStreamByFile(param,
            did, cid, bindDid, bindPid, bindCid, fileName, userName, pwd,
            psk, offsetTime, isOpt, forceMts, 0L, isTls, isThrowP2pAuthErr, speed,
            LCSDKPlayHelper.createSeverParameterV4(
                streamUrlV4,
                LCSDKPlayHelper.createSeverParameter(streamEntryAddr)
                ),
            salt, quic
        )
    }

    /**
     * DH 针对历史时刻段视频回放
     */
    override fun playDHDevRecordStream(
        did: String,
        cid: Int,
        streamType: String?,
        startTime: Long,
        endTime: Long,
        userName: String,
        pwd: String,
        devP2PAk: String,
        devP2PSk: String,
    ) {
        // getStreamMode converts the stream type text before the call, so a null type selects the
        // first sub stream.
        playManager.playDHDevRecordStream(
            did, cid, getStreamMode(streamType), startTime, endTime, 0, userName, pwd, devP2PAk, devP2PSk
        )
    }

    /**
     * Ipc录像播放接口
     */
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
        messageTimeout: Int,
    ) {
        // A boolean chooses between the main stream and the first sub stream, so this route never
        // selects any other stream.
        val streamMode = if (isMainStream)  LCSDK_StatusCode.STREAMMODE.STREAM_MAIN else LCSDK_StatusCode.STREAMMODE.STREAM_SUB1
        playManager.playIPRecordStream(
            did,
            cid,
            streamMode,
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
     * The listener hears about the pause before the manager is asked, so the UI changes at once
     * and the SDK follows.
     */
    override fun pauseAsync() {
        listener?.onPlayPause()
        playManager.pauseAsync()
    }
    /**
     * Resume puts the UI into a loading state before the manager is asked. No playing callback is
     * sent from here.
     */
    override fun resumeAsync() {
        listener?.onPlayLoading()
        playManager.resumeAsync()
    }
    /**
     * Unlike pause and resume, continue and seek send no listener callback from this class.
     */
    override fun continuePlayAsync() {
        playManager.continuePlayAsync()
    }
    override fun seekAsync(playTime: Long) {
        playManager.seekAsync(playTime)
    }

    /**
     * Callers pass slow rates as negative multiples and fast rates as positive values. The manager
     * receives only the converted rate, while the listener and fastSpeed keep the caller's value.
     */
    override fun setPlaySpeed(speed: Float, isRestartSpeed: Boolean) {
        var finalInputSpeed = speed
        // 负数表示慢放倍数，换算成实际的播放速度
        if (speed < 0) {
            // For example, -2 becomes 0.5 and -4 becomes 0.25.
            finalInputSpeed = 1 / abs(speed)
        }
        // A change of less than 0.0001 from the stored speed is ignored unless isRestartSpeed
        // forces it, so repeating the current speed sends nothing. For example, if fastSpeed is
        // 1.0 and speed is -4, they differ by 5. The listener gets (1.0, -4), the manager gets
        // 0.25, and fastSpeed becomes -4.
        if (abs(fastSpeed - speed) > 0.0001 || isRestartSpeed) {
            listener?.onPlaySpeedChanged(fastSpeed, speed) // 输出UI速度
            playManager.setPlaySpeed(finalInputSpeed)
            // The speed is stored only after the callback, so the listener receives the previous
            // speed as its first argument.
            fastSpeed = speed
        }
    }

    override fun getPlaySpeed(): Float {
        return fastSpeed
    }

    /**
     * Only the exact text "0" selects the main stream. "1" to "3", any other text and null all map
     * to the first sub stream.
     */
    private fun getStreamMode(streamType: String?): LCSDK_StatusCode.STREAMMODE {
        return if (streamType == "0")
            LCSDK_StatusCode.STREAMMODE.STREAM_MAIN
        else
            LCSDK_StatusCode.STREAMMODE.STREAM_SUB1
    }

    override fun getPlayLinkType(did: String, pid: String): String {
        val streamLinkType: String
        // In stream mode 0 the label comes from the login SDK's P2P link type for this device and
        // pid. -1 and 2 both read as relay, 0 as local, 1 as direct P2P, and any other value as
        // "P2P_NULL:".
        if (playManager.getCurStreamMode() == 0) {
            streamLinkType = when (LCSDK_Login.getInstance().getP2PLinkType(did, pid)) {
                -1 -> {
                    "P2P_RELAY:"
                }
                0 -> {
                    "P2P_LOCAL:"
                }
                1 -> {
                    "P2P_P2P:"
                }
                2 -> {
                    "P2P_RELAY:"
                }
                else -> { "P2P_NULL:" }
            }
        } else if (playManager.getCurStreamMode() == 3) {
            // Mode 3 reads as MTS over QUIC, and every mode other than 0 and 3 falls through to
            // plain "MTS:".
            streamLinkType = "MTS_QUIC:"
        } else {
            streamLinkType = "MTS:"
        }
        return streamLinkType
    }

    /**
     * Despite its name, this returns the manager's encrypt mode, which comes from a different call
     * than the one getPlayLinkType reads.
     */
    override val curStreamMode: Int get() {
        return playManager.getCurrentEncryptMode()
    }
}
