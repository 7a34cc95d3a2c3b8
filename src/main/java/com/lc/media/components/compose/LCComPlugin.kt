/*
 * Plays recorded video from one of three kinds of stored source: a cloud record source, a device
 * record source (file, time, network or IP), or an open-platform record source. Each play call
 * that receives a source stores it and clears the other source field. The play methods then stop a
 * PLAYING stream, record a start time, apply noise and hardware-decoding settings and arm a
 * PLAY_TIMEOUT handler. After checks specific to each source type, they hand the source's fields
 * to LCComPresenter. Speed, seek, pause, resume and continue act on the presenter when playState
 * allows, and otherwise replay from the stored source. An internal observer registered in init
 * feeds success, speed, failure and finish events back into the stored sources and the presenter.
 */
package com.lc.media.components.compose

import android.content.Context
import com.lc.media.components.annotation.error.LCMedia_StatusCode
import com.lc.media.components.base.BasePlayPlugin
import com.lc.media.components.cloud.LCCloudSource
import com.lc.media.components.compose.listener.ComPlayListener
import com.lc.media.components.compose.observer.LCComObserver
import com.lc.media.components.compose.presenter.LCComPresenter
import com.lc.media.components.compose.source.LCOpenCloudSource
import com.lc.media.components.compose.source.LCOpenDevFileSource
import com.lc.media.components.compose.source.LCOpenDevTimeSource
import com.lc.media.components.compose.source.LCOpenRecordSource
import com.lc.media.components.dev.source.BaseDevSource
import com.lc.media.components.dev.source.LCFileDevSource
import com.lc.media.components.dev.source.LCIPDevSource
import com.lc.media.components.dev.source.LCNetDevSource
import com.lc.media.components.dev.source.LCTimeDevSource
import com.lc.media.components.source.RecordRemoteSource
import com.lc.media.components.ui.LCGestureCallback
import com.lc.media.components.utils.LCMediaConfig
import com.lc.media.components.utils.MD5Helper
import com.lc.media.components.utils.help.LCSDKPlayHelper
import com.lorreno.lcsdk.Data.AnalysisData
import com.lorreno.lcsdk.LCSDK_Login

/**
 * Description: 回放组件
 */
class LCComPlugin(context: Context) : BasePlayPlugin<LCComObserver, ComPlayListener, LCComPresenter>(context),
    ILCComPlugin {
    // 录像播放源
    var playSource: RecordRemoteSource? = null
        set(value) {
            // Assigning a source that carries a windowConfig copies it to the plugin's
            // windowConfig. Assigning null, or a source without one, leaves the current
            // windowConfig unchanged.
            field = value
            value?.windowConfig?.run {
                windowConfig = this
            }
        }

    // 开放云播放源
    var openRecordSource: LCOpenRecordSource? = null
        set(value) {
            // Same windowConfig copy as playSource. The play methods clear whichever of the two
            // fields they are not using, so only one is set after a play call that receives a
            // source.
            field = value
            value?.windowConfig?.run {
                windowConfig = this
            }
        }
    // 开始播放时间
    private var startPlayTime = 0L


    override fun createPresenter(): LCComPresenter {
        return LCComPresenter()
    }

    override fun createPlayListener(): ComPlayListener {
        return object : ComPlayListener(handler = handler) {
            /**
             * The error text is the login singleton's error number for the current playSource's
             * did. With no playSource or a null did it is "-1", which includes every open-platform
             * playback, since openRecordSource is not consulted.
             */
            override fun getNETSDKError(): String {
                return playSource?.did?.let {
                    LCSDK_Login.getInstance().getErrNo(it).toString()
                } ?: "-1"
            }
        }
    }

    override fun createGestureCallback(): LCGestureCallback {
        // Uses window id 0 when no playWindow exists at the moment the callback is created.
        return LCGestureCallback(winId = playWindow?.winId ?: 0, basePlayPresenter = presenter, listener = playListener)
    }

    override fun playOpenRecordStream(cloudSource: LCOpenRecordSource?) {
        // Fails only when there is neither a new source nor a stored openRecordSource. It reports
        // LC_MEDIA_SOURCE_INVALID through the listener and returns before any presenter call.
        if (cloudSource == null && openRecordSource == null) {
            showExcetion {
                throw NullPointerException("no playSource")
            }

            playListener.onPlayFailure(
                LCMedia_StatusCode.LC_MEDIA_SOURCE_INVALID,
                "source is valid"
            )

            return
        }


        cloudSource?.run {
            // Clearing playSource matters because continuePlay, seekAsync and resumeAsync test
            // playSource's type first and only fall back to openRecordSource when it is neither a
            // cloud nor a device source.
            this@LCComPlugin.playSource = null
            openRecordSource = this
        }
        // All stream work runs inside the block given to isSurfaceValid; the null-source guard
        // above runs outside it.
        isSurfaceValid {
            // 状态校验
            playState.takeIf {
                // An ongoing stream is stopped before the new request; other states, such as PAUSE
                // or LOADING, go straight on.
                it == "PLAYING"
            }?.apply {
                // 播放中停止
                presenter.stopPlay()
            }

            // startPlayTime holds the wall-clock start here, and onPlaySuccess replaces it with
            // the elapsed milliseconds. For example, a start at 1,000,000 and a success at
            // 1,002,500 leave 2500.
            startPlayTime = System.currentTimeMillis()
            // 增强开关
            presenter.setSEnhanceMode(openRecordSource!!.noiseLevel)

            // 设置播放器解码模式
            presenter.setEnableHWDecode(openRecordSource!!.isSupportHardDecoding)

            // 超时处理
            playListener.onPlayLoading(PLAY_TIMEOUT) {
                // This block is handed to onPlayLoading with PLAY_TIMEOUT. It marks the pull
                // result as timeout, stops with false and reports LC_MEDIA_REQUEST_TIMEOUT. On
                // this path it is armed before the parameter checks, so it is registered even when
                // a check fails.
                presenter.setResult(AnalysisData.PullStreamResult.timeout)
                presenter.stopPlay(false)
                playListener.onPlayFailure(
                    LCMedia_StatusCode.LC_MEDIA_REQUEST_TIMEOUT,
                    "timeout"
                )
            }

            // The local val lets each when branch smart-cast to its subtype, which Kotlin does not
            // do for a mutable property.
            val sourceTemp = openRecordSource

            when (sourceTemp) {
                is LCOpenCloudSource -> {
                    // 云录像播放参数校验
                    isParamValid(paramValid = {
                        sourceTemp?.did?.isNotEmpty() == true && sourceTemp.recordRegionId != null
                                && sourceTemp.playToken?.isNotEmpty() == true && sourceTemp.accessToken?.isNotEmpty() == true && sourceTemp.psk != null
                    }) {
                        // Open cloud records also need recordRegionId, on top of the did,
                        // playToken, accessToken and psk that the device file and time branches
                        // require.
                        presenter.playOpenCloudRecordStream(sourceTemp)
                    }
                }
                is LCOpenDevFileSource -> {
                    // 设备文件播放参数校验
                    isParamValid(paramValid = {
                        sourceTemp?.did?.isNotEmpty() == true && sourceTemp.playToken?.isNotEmpty() == true
                                && sourceTemp.accessToken?.isNotEmpty() == true && sourceTemp.psk != null
                    }) {
                        presenter.playDevRecordStreamByFile(sourceTemp)
                    }
                }

                is LCOpenDevTimeSource -> {
                    // 设备时间检索播放参数校验
                    isParamValid(paramValid = {
                        sourceTemp?.did?.isNotEmpty() == true && sourceTemp.playToken?.isNotEmpty() == true
                                && sourceTemp.accessToken?.isNotEmpty() == true && sourceTemp.psk != null
                    }) {
                        presenter.playDevRecordStreamByTime(sourceTemp)
                    }
                }

                else -> {
                    // Any other LCOpenRecordSource subtype passes a block throwing
                    // IllegalArgumentException to showExcetion; this branch sends no
                    // onPlayFailure.
                    showExcetion {
                        throw IllegalArgumentException("source is invalid")
                    }
                }
            }
        }
    }


    /**
     * 播放云录像录像
     * 参数校验不通过回调[ComPlayListener.onPlayFailure]
     * @param cloudSource 云录像播放源 若传入多参数优先使用此参数
     */
    @JvmOverloads
    override fun playCloudRecordStream(cloudSource: LCCloudSource?) {
        // Same guard as playOpenRecordStream, but checked against playSource.
        if (cloudSource == null && playSource == null) {
            showExcetion {
                throw NullPointerException("no playSource")
            }

            playListener.onPlayFailure(
                LCMedia_StatusCode.LC_MEDIA_SOURCE_INVALID,
                "source is valid"
            )

            return
        }

        cloudSource?.also {
            // Clearing openRecordSource matters because onPlaySuccess reapplies the speed of both
            // fields, the open source last, so a stale open source's speed would override the
            // cloud one.
            openRecordSource = null
            playSource = cloudSource
        }


        isSurfaceValid {
            // 状态校验
            playState.takeIf {
                it == "PLAYING"
            }?.apply {
                // 播放中停止
                presenter.stopPlay()
            }

            // The cast requires playSource to be an LCCloudSource here. The replay paths in
            // continuePlay, seekAsync and resumeAsync only call this method after checking that.
            val sourceTemp= (playSource as LCCloudSource)

            // 云录像播放参数校验
            isParamValid(paramValid = {
                sourceTemp?.did?.isNotEmpty() == true && sourceTemp.region != null && sourceTemp.recordPath != null
                        && sourceTemp.psk != null
            }) {
                // 增强开关
                startPlayTime = System.currentTimeMillis()
                // Unlike the open-record path, the start time, enhancement, decode mode and
                // timeout are applied only after the cloud parameters pass validation.
                presenter.setSEnhanceMode(sourceTemp.noiseLevel)

                // 设置播放器解码模式
                presenter.setEnableHWDecode(sourceTemp.isSupportHardDecoding)

                // 通过handle播放
                if (sourceTemp.handle != 0L) {

                    // 超时处理
                    playListener.onPlayLoading(PLAY_TIMEOUT) {
                        presenter.setResult(AnalysisData.PullStreamResult.timeout)
                        presenter.stopPlay(false)
                        playListener.onPlayFailure(
                            LCMedia_StatusCode.LC_MEDIA_REQUEST_TIMEOUT,
                            "timeout"
                        )
                    }

                    // A non-zero handle plays an already opened stream by handle and port.
                    // onPlaySuccess resets both to 0, so a later replay of the same source takes
                    // the region and recordPath branch below.
                    presenter.playStreamByHandle(
                        sourceTemp.handle, sourceTemp.port,
                        sourceTemp.did, sourceTemp.cid, sourceTemp.pid
                    )

                } else {
                    // 超时处理
                    playListener.onPlayLoading(PLAY_TIMEOUT) {
                        presenter .setResult(AnalysisData.PullStreamResult.timeout)
                        presenter.stopPlay(false)
                        playListener.onPlayFailure(
                            LCMedia_StatusCode.LC_MEDIA_REQUEST_TIMEOUT,
                            "timeout"
                        )
                    }


                    // Cloud-disk records also pass bindDid and put the source's encryptMode after
                    // offsetTime. The ordinary cloud call puts a fixed 0 there and adds frame
                    // rate, m3u path and token fields. The !! on region, recordPath and psk rely
                    // on the validation above.
                    if (sourceTemp.isCloudDiskRecord) {
                        presenter.playCloudDiskRecordStream(
                            sourceTemp.pid, sourceTemp.did, sourceTemp.bindDid, sourceTemp.cid, sourceTemp.recordId,
                            sourceTemp.cloudRecordType, sourceTemp.region!!, sourceTemp.recordPath!!,
                            sourceTemp.hlsType, sourceTemp.offsetTime, sourceTemp.encryptMode,
                            sourceTemp.timeout, sourceTemp.speed, sourceTemp.psk!!
                        )
                    } else {
                        presenter.playCloudRecordStream(
                            sourceTemp.pid, sourceTemp.did, sourceTemp.cid, sourceTemp.recordId,
                            sourceTemp.cloudRecordType, sourceTemp.region!!, sourceTemp.recordPath!!,
                            sourceTemp.hlsType, sourceTemp.offsetTime, 0,
                            sourceTemp.timeout, sourceTemp.speed, sourceTemp.psk!!, sourceTemp.playframeRate,
                            sourceTemp.m3uPath, sourceTemp.uid,sourceTemp.ak,sourceTemp.fileToken ,
                            sourceTemp.expireTime , sourceTemp.streamAddr )
                    }

                }
            }
        }
    }

    /**
     * 播放设备录像
     * 参数校验不通过回调[ComPlayListener.onPlayFailure]
     * @param devSource 回放源 若传入多参数优先使用此参数
     */
    override fun playDeviceRecordStream(devSource: BaseDevSource?) {
        if (devSource == null && playSource == null) {
            showExcetion {
                throw NullPointerException("no playSource")
            }

            playListener.onPlayFailure(
                LCMedia_StatusCode.LC_MEDIA_SOURCE_INVALID,
                "source is valid"
            )

            return
        }

        devSource?.also {
            openRecordSource = null
            playSource = devSource
        }

        isSurfaceValid {
            // 状态校验
            playState.takeIf {
                it == "PLAYING"
            }?.apply {
                // 播放中停止
                presenter.stopPlay()
            }

            // 超时处理
            playListener.onPlayLoading(PLAY_TIMEOUT) {
                presenter.setResult(AnalysisData.PullStreamResult.timeout)
                presenter.stopPlay(false)
                playListener.onPlayFailure(
                    LCMedia_StatusCode.LC_MEDIA_REQUEST_TIMEOUT,
                    "timeout"
                )
            }

            // Noise level and decode mode are read from playSource before the type check, so they
            // apply to every device source type, including any that the branches below reject.
            startPlayTime = System.currentTimeMillis()
            // 增强开关
            presenter.setSEnhanceMode(playSource!!.noiseLevel)
            // 设置播放器解码模式
            presenter.setEnableHWDecode(playSource!!.isSupportHardDecoding)

            // Binding sourceTemp in the when gives each branch a smart cast to its device subtype.
            when (val sourceTemp = playSource) {
                is LCFileDevSource -> {
                    // 设备文件播放参数校验
                    isParamValid(paramValid = {
                        sourceTemp.fileName != null && sourceTemp.authName != null && sourceTemp.psk != null &&
                                sourceTemp.authPassword != null && sourceTemp?.did?.isNotEmpty() == true
                    }) {

                        // The psk is derived from did, psk and encryptMode through
                        // LCSDKPlayHelper. When LCMediaConfig.isEasy4ip is set, only the psk is
                        // hashed, by MD5Helper.
                        val psk = if (!LCMediaConfig.isEasy4ip) {
                            LCSDKPlayHelper.getMd5Psk(sourceTemp.did, sourceTemp.psk, sourceTemp.encryptMode)
                        } else {
                            MD5Helper.encryptPsk(sourceTemp.psk)
                        }


                        val encryptMode = LCSDKPlayHelper.getEncryptMode(sourceTemp.encryptMode)
                        // The first argument is 4 for isAnHeng sources and the mapped encryptMode
                        // otherwise; debugInfo shows "AH-" when the presenter's curStreamMode
                        // equals 4. The boolean isQuic is passed as the string "1" or "0".
                        presenter.playDevRecordStreamByFile(
                            if (sourceTemp.isAnHeng) 4 else encryptMode,
                            encryptMode,
                            sourceTemp.pid, sourceTemp.did,
                            sourceTemp.cid, sourceTemp.bindPid, sourceTemp.bindDid,
                            sourceTemp.bindCid, sourceTemp.fileName!!, sourceTemp.authName!!, sourceTemp.authPassword!!, psk,
                            sourceTemp.offsetTime, sourceTemp.isOpt, sourceTemp.isForceMts, sourceTemp.isTls,
                            sourceTemp.isThrowP2pAuthErr, sourceTemp.speed, sourceTemp.streamEntryAddr, sourceTemp.streamUrlV4,
                            sourceTemp.salt, if (sourceTemp.isQuic) "1" else "0"
                        )
                    }
                }

                is LCTimeDevSource -> {
                    // 设备时间检索播放参数校验
                    isParamValid(paramValid = {
                        sourceTemp.did?.isNotEmpty() == true && sourceTemp.streamType != null && sourceTemp.authName != null
                                && sourceTemp.authPassword != null && sourceTemp.psk != null
                    }) {
                        val psk = if (!LCMediaConfig.isEasy4ip) {
                            LCSDKPlayHelper.getMd5Psk(sourceTemp.did, sourceTemp.psk, sourceTemp.encryptMode)
                        } else {
                            MD5Helper.encryptPsk(sourceTemp.psk)
                        }

                        val encryptMode = LCSDKPlayHelper.getEncryptMode(sourceTemp.encryptMode)
                        // Same psk, mode and QUIC mapping as the file branch, with streamType, the
                        // start and end times and fileType in place of fileName and offsetTime.
                        presenter.playDevRecordStreamByTime(
                            if (sourceTemp.isAnHeng) 4 else encryptMode,
                            encryptMode,
                            sourceTemp.pid,
                            sourceTemp.did,
                            sourceTemp.cid,
                            sourceTemp.bindPid,
                            sourceTemp.bindDid,
                            sourceTemp.bindCid,
                            sourceTemp.streamType ?: "0",
                            sourceTemp.authName!!,
                            sourceTemp.authPassword!!,
                            sourceTemp.startPlayTime,
                            sourceTemp.endPlayTime, psk,
                            sourceTemp.isOpt,
                            sourceTemp.isForceMts,
                            sourceTemp.isTls,
                            sourceTemp.isThrowP2pAuthErr,
                            sourceTemp.speed,
                            sourceTemp.streamEntryAddr,
                            sourceTemp.streamUrlV4,
                            sourceTemp.salt,
                            if (sourceTemp.isQuic) "1" else "0",
                            sourceTemp.fileType
                        )
                    }
                }

                is LCNetDevSource -> {
                    // Network and IP device sources only need did, authName and authPassword, and
                    // skip the psk derivation used by the file and time branches.
                    isParamValid(paramValid = {
                        // 私有云设备录像播放参数校验
                        sourceTemp.authPassword != null
                                && sourceTemp.authName != null
                                && sourceTemp.did != null
                    }) {
                        presenter.playDHDevRecordStream(
                            sourceTemp.did!!, sourceTemp.cid, sourceTemp.streamType,
                            sourceTemp.startPlayTime, sourceTemp.endPlayTime,
                            sourceTemp.authName!!, sourceTemp.authPassword!!,
                            sourceTemp.devP2PAk, sourceTemp.devP2PSk
                        )
                    }
                }

                is LCIPDevSource -> {
                    // 私有云设备录像播放参数校验
                    isParamValid(paramValid = {
                        sourceTemp.authPassword != null
                                && sourceTemp.authName != null
                                && sourceTemp.did != null
                    }) {
                        // IP sources pass their local address and RTSP and HTTP ports along with
                        // the time range and messageTimeout.
                        presenter.playIPDevRecordStream(
                            sourceTemp.did!!, sourceTemp.cid, sourceTemp.isMainStream,
                            sourceTemp.authName!!, sourceTemp.authPassword!!,
                            sourceTemp.localIP, sourceTemp.localRtspPort,
                            sourceTemp.localHttpPort, sourceTemp.isPrivate,
                            sourceTemp.isTls, sourceTemp.startTime,
                            sourceTemp.endTime, sourceTemp.messageTimeout
                        )
                    }
                }

                else -> {
                    // Any other BaseDevSource subtype is reported through onPlayFailure with code
                    // 100004. The timeout block is already armed above by then.
                    playListener.onPlayFailure(
                        100004,
                        "timeout"
                    )
                }

            }
        }

    }

    override fun getStreamHandle(): LongArray {
        return playSource?.run {
            // A handle is requested only for a cloud source that is PLAYING with a window; every
            // other case, including no source, returns [0, 0].
            if (this is LCCloudSource && playState == "PLAYING" && playWindow != null) {
                // request goes in with 1 at index 0. Whatever index 0 holds after
                // presenter.getStreamHandle returns becomes the first element, followed by the
                // returned handle.
                val request: LongArray = longArrayOf(1L)
                val handle: Long = presenter.getStreamHandle(request)
                longArrayOf(request[0], handle)
            } else {
                longArrayOf(0, 0)
            }
        } ?: longArrayOf(0, 0)
    }

    /**
     * 设置网络流播放速度
     * @param cloudSpeed cloudSpeed
     */
    override fun setPlaySpeed(cloudSpeed: Float) {
        (playSource ?: openRecordSource)?.apply {
            // Nothing happens without a source or a playWindow. Otherwise the speed is stored on
            // both fields so that onPlaySuccess can reapply it after a replay.
            playWindow?.apply {
                this@LCComPlugin.playSource?.speed = cloudSpeed
                openRecordSource?.speed = cloudSpeed
                presenter.setPlaySpeed(cloudSpeed)
            }
        }
    }

    /**
     * 继续播放
     */
    override fun continuePlay() {
        // In PLAYING or PAUSE the presenter continues the stream. Any other state except LOADING
        // restarts from the stored source, checking cloud, then device, then open-platform, so a
        // stream that is still loading is never restarted.
        playState.takeIf {
            it == "PLAYING" || it == "PAUSE"
        }?.run {
            presenter.continuePlayAsync()
        } ?: run {
            takeIf {
                playState != "LOADING"
            }?.run {
                if (playSource is LCCloudSource)
                    playCloudRecordStream()
                else if (playSource is BaseDevSource)
                    playDeviceRecordStream()
                else if (openRecordSource != null)
                    playOpenRecordStream()
            }
        }
    }

    /**
     * 获取播放速度
     */
    override fun getPlaySpeed(): Float {
        (playSource ?: openRecordSource)?.apply {
            // Returns the presenter's speed only when a source and a window exist; otherwise it
            // returns 1f.
            playWindow?.apply {
                return presenter.getPlaySpeed()
            }
        }
        return 1f
    }

    /**
     * 播放器seek
     * @param playTime 播放时间
     */
    override fun seekAsync(playTime: Long) {
        playState.takeIf {
            it == "PLAYING" || it == "PAUSE"
        }?.run {
            // playWindow?.apply yields null when there is no window. A PLAYING or PAUSE seek
            // without a window therefore falls into the replay branch below instead of doing
            // nothing.
            playWindow?.apply {
                presenter.seekAsync(playTime)
            }
        } ?: run {
            takeIf {
                playState != "LOADING"
            }?.run {
                if (playSource is LCCloudSource)
                    playCloudRecordStream()
                else if (playSource is BaseDevSource)
                    playDeviceRecordStream()
                else if (openRecordSource != null)
                    playOpenRecordStream()
            }
        }
    }

    /**
     * 暂停播放
     */
    override fun pauseAsync() {
        playState.takeIf {
            it == "PLAYING"
        }?.run {
            // PLAYING without a playWindow also yields null here and drops into the showExcetion
            // branch, as every state other than PLAYING does.
            playWindow?.apply {
                presenter.pauseAsync()
            }
        } ?: run {
            showExcetion {
                throw RuntimeException("current not playing")
            }
        }
    }

    /**
     * 恢复播放
     */
    override fun resumeAsync() {
        playState.takeIf {
            it == "PAUSE"
        }?.run {
            // Only PAUSE resumes in the presenter. A PAUSE with no window, or any state other than
            // LOADING and PLAYING, replays from the stored source, and PLAYING or LOADING do
            // nothing.
            playWindow?.apply {
                presenter.resumeAsync()
            }
        } ?: run {
            takeIf {
                playState != "LOADING" && playState != "PLAYING"
            }?.run {
                if (playSource is LCCloudSource)
                    playCloudRecordStream()
                else if (playSource is BaseDevSource)
                    playDeviceRecordStream()
                else if (openRecordSource != null)
                    playOpenRecordStream()
            }
        }
    }

    // 播放debug信息
    override var debugInfo: String
        get() {
            // The string is rebuilt on every read from the current source and presenter;
            // open-platform, network and IP sources give an empty string. For example, a cloud
            // source with hardware decoding, curStreamMode 2 and a 2500 ms start yields
            // "IOTH-No-AH-MTS:HTTPS:ENCRYPT-play耗时:2500". Before onPlaySuccess the number is the
            // raw start timestamp.
            val sb = StringBuffer()
            if (playSource is LCCloudSource) {
                sb.append("IOT")
                    .append(if (playSource!!.isSupportHardDecoding) "H-" else "S-")
                    .append(if (presenter.curStreamMode == 4) "AH-" else "No-AH-")
                    .append("MTS:").append("HTTPS:")
                    .append("ENCRYPT-play")
                    .append("耗时:" + startPlayTime)
            } else if (playSource is BaseDevSource) {
                // Time and file device sources add the presenter's link type for did and pid. They
                // add "HTTPS:" when isOpt is 1 and "RTSP:" otherwise, and "NO-ENCRYPT-play" only
                // when encryptMode is 0.
                if (playSource is LCTimeDevSource) {
                    sb.append("IOT")
                        .append(if (playSource!!.isSupportHardDecoding) "H-" else "S-")
                        .append(if (presenter.curStreamMode == 4) "AH-" else "No-AH-")
                        .append(presenter.getPlayLinkType(playSource!!.did!!, playSource!!.pid))
                        .append(if ((playSource as LCTimeDevSource).isOpt == 1) "HTTPS:" else "RTSP:")
                        .append(if ((playSource as LCTimeDevSource).encryptMode == 0) "NO-ENCRYPT-play" else "ENCRYPT-play")
                        .append("耗时:" + startPlayTime)
                } else if (playSource is LCFileDevSource) {
                    sb.append("IOT")
                        .append(if (playSource!!.isSupportHardDecoding) "H-" else "S-")
                        .append(if (presenter.curStreamMode == 4) "AH-" else "No-AH-")
                        .append(presenter.getPlayLinkType(playSource!!.did!!, playSource!!.pid))
                        .append(if ((playSource as LCFileDevSource).isOpt == 1) "HTTPS:" else "RTSP:")
                        .append(if ((playSource as LCFileDevSource).encryptMode == 0) "NO-ENCRYPT-play" else "ENCRYPT-play")
                        .append("耗时:" + startPlayTime)
                }
            }

            return sb.toString()
        }

    companion object {
        /**
         * 35,000 ms, passed with the timeout block to every onPlayLoading call.
         */
        private const val PLAY_TIMEOUT = 35000L
    }

    init {
        internalObserver = object : LCComObserver() {
            override fun onPlaySuccess(winId: Int) {
                // On success the cloud handle and port are zeroed so replays open a fresh stream.
                // Each stored source's speed is then reapplied with true as the second argument;
                // the open source is applied last, so its speed wins if both fields are set.
                super.onPlaySuccess(winId)
                (playSource as? LCCloudSource)?.apply {
                    // 直接播放可使用
                    handle = 0L
                    port = 0L
                }

                playSource?.apply {
                    presenter.setPlaySpeed(speed, true)
                }

                openRecordSource?.apply {
                    presenter.setPlaySpeed(speed, true)
                }

                // Turns the start timestamp into the elapsed start-up time that debugInfo reports.
                startPlayTime = System.currentTimeMillis() - startPlayTime
            }

            override fun onPlaySpeedChanged(winId: Int, oSpeed: Float, nSpeed: Float) {
                super.onPlaySpeedChanged(winId, oSpeed, nSpeed)
                // Keeps the stored speeds in step with the player, so the next onPlaySuccess
                // restores the latest speed.
                playSource?.speed = nSpeed
                openRecordSource?.speed = nSpeed
            }

            override fun onPlayFailure(winId: Int, code: Int, info: String?) {
                super.onPlayFailure(winId, code, info)
                // A failure reported to the observer also puts the presenter through errorPlay
                // after the base handling.
                presenter.errorPlay()
            }

            override fun onComPlayFinished(winId: Int) {
                super.onComPlayFinished(winId)
                // A finished playback stops through stopPlay(true, false), whereas the timeout
                // blocks use stopPlay(false).
                presenter.stopPlay(true, false)
            }
        }
        // The observer is registered during construction, before any play request is made through
        // this plugin.
        addObserver(internalObserver!!)
        debugInfo = ""
    }
}
