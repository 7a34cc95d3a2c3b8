/*
 * Plays recorded device video in one play window. A caller assigns or passes a BaseDevSource, and
 * playDeviceRecordStream checks that source's required fields, then makes the presenter call that
 * matches its concrete type. An internal observer, registered in the constructor, feeds play
 * events back into the presenter and keeps the source's speed in step. A speed chosen during one
 * session is therefore reapplied when the next session succeeds. Seek, pause, resume and continue
 * reach the presenter only in certain playState values; otherwise they either restart from the
 * stored source or hand an exception to showExcetion.
 */
package com.lc.media.components.dev

import android.content.Context
import android.text.TextUtils
import com.lc.media.components.annotation.error.LCMedia_StatusCode
import com.lc.media.components.base.BasePlayPlugin
import com.lc.media.components.dev.observer.LCDevObserver
import com.lc.media.components.dev.listener.DevPlayListener
import com.lc.media.components.dev.presenter.LCDevPresenter
import com.lc.media.components.dev.source.BaseDevSource
import com.lc.media.components.dev.source.LCFileDevSource
import com.lc.media.components.dev.source.LCIPDevSource
import com.lc.media.components.dev.source.LCNetDevSource
import com.lc.media.components.dev.source.LCTimeDevSource
import com.lc.media.components.ui.LCGestureCallback
import com.lc.media.components.utils.LCMediaConfig
import com.lc.media.components.utils.MD5Helper
import com.lc.media.components.utils.help.LCSDKPlayHelper
import com.lorreno.common.log.LCLogger
import com.lorreno.lcsdk.Data.AnalysisData
import com.lorreno.lcsdk.LCSDK_Login

class LCDevPlugin : BasePlayPlugin<LCDevObserver, DevPlayListener, LCDevPresenter>, ILCDevPlugin {

    companion object {
        /**
         * Milliseconds given to onPlayLoading as the loading limit. When it runs out, the timeout
         * block in playDeviceRecordStream marks the result as a timeout, stops the presenter and
         * reports LC_MEDIA_REQUEST_TIMEOUT.
         */
        private const val PLAY_TIMEOUT: Long = 35000
    }

    /**
     * The source that later plays, resumes and continues reuse. When a source is assigned and it
     * carries a windowConfig, that config is applied straight away; assigning null keeps whatever
     * config is already in place.
     */
    var playSource: BaseDevSource? = null
        set(value) {
            field = value
            value?.windowConfig?.let {
                setWindowConfig(it)
            }
        }
    /**
     * Before playing starts, this holds the wall-clock start stamp. After onPlaySuccess it holds
     * the elapsed time; for example, a start at 1000 and success at 3500 leave 2500. debugInfo
     * appends whichever value it holds.
     */
    private var startPlayTime: Long = 0

    /**
     * Falls back to normal speed 1f when there is no source or no window, so callers always get a
     * usable number.
     */
    override fun getPlaySpeed(): Float {
        if (playSource == null || playWindow == null) {
            return 1f
        }
        return presenter.getPlaySpeed()
    }

    /**
     * The speed is also stored on the source, because onPlaySuccess reads playSource.speed back
     * and reapplies it after the next start.
     */
    override fun setPlaySpeed(devSpeed: Float) {
        if (playSource != null && playWindow != null) {
            if (playSource != null) {
                playSource!!.speed = devSpeed
            }
            presenter.setPlaySpeed(devSpeed)
        }
    }

    constructor(context: Context) : super(context) {
        // Each override calls super first, so the base observer behaviour runs before the
        // plugin-specific reaction.
        internalObserver = object : LCDevObserver() {
            override fun onPlaySuccess(winId: Int) {
                super.onPlaySuccess(winId)
                // Reapplies the speed kept on the source with the extra true flag, so a speed
                // chosen before or between sessions takes effect once frames are playing.
                playSource?.speed?.let {
                    presenter.setPlaySpeed(it, true)
                }
                // from here on startPlayTime holds the time it took to start playing
                startPlayTime = System.currentTimeMillis() - startPlayTime
            }

            override fun onPlaySpeedChanged(winId: Int, oSpeed: Float, nSpeed: Float) {
                super.onPlaySpeedChanged(winId, oSpeed, nSpeed)
                // Copies a speed change back into the source, so a replay starts at the speed last
                // reported.
                playSource?.speed = nSpeed
            }

            override fun onPlayFailure(winId: Int, code: Int, info: String?) {
                super.onPlayFailure(winId, code, info)
                // A failure puts the presenter into its error handling.
                presenter.errorPlay()
            }

            override fun onDevPlayFinished(winId: Int) {
                super.onDevPlayFinished(winId)
                // When the recording ends, the presenter stops with the flags true and false,
                // unlike the plain stopPlay() used before a restart.
                presenter.stopPlay(true, false)
            }
        }
        addObserver(internalObserver!!)
    }

    override fun createPlayListener(): DevPlayListener {
        return object : DevPlayListener(handler) {
            override fun getNETSDKError(): String {
                // Asks the login SDK for the error number tied to the source's did. It returns
                // "-1" when there is no source or no did.
                return playSource?.did?.let {
                    LCSDK_Login.getInstance().getErrNo(it).toString()
                } ?: "-1"
            }
        }
    }

    override fun createPresenter(): LCDevPresenter {
        return LCDevPresenter()
    }

    override fun createGestureCallback(): LCGestureCallback {
        // Uses window id 0 when no play window exists yet, so the callback can be built before a
        // window is attached.
        return LCGestureCallback(playWindow?.winId ?: 0, presenter, playListener)
    }

    override fun seekAsync(playTime: Long) {
        // Seeking is passed on only while PLAYING with a window; in any other state an exception
        // is handed to showExcetion and the presenter is left untouched.
        if (playState == "PLAYING" && playWindow != null) {
            presenter.seekAsync(playTime)
        } else {
            showExcetion { throw RuntimeException("current not playing") }
        }
    }

    override fun pauseAsync() {
        if (playState == "PLAYING" && playWindow != null) {
            presenter.pauseAsync()
        } else {
            showExcetion { throw RuntimeException("current not playing") }
        }
    }

    override fun resumeAsync() {
        // PAUSE resumes in place. PLAYING and LOADING do nothing. Any other state, such as stopped
        // or failed, starts a fresh playback from the stored playSource.
        if (playState == "PAUSE" && playWindow != null) {
            presenter.resumeAsync()
        } else if (playState != "PLAYING" && playState != "LOADING") {
            playDeviceRecordStream()
        }
    }

    override fun continuePlay() {
        // PLAYING or PAUSE continue through the presenter, LOADING is left alone so a second start
        // is not stacked on the pending one, and every other state starts playback again.
        if (playState != "PLAYING" && playState != "PAUSE") {
            if (playState != "LOADING") {
                playDeviceRecordStream()
            }
        } else {
            presenter.continuePlayAsync()
        }
    }

    @JvmOverloads
    override fun playDeviceRecordStream(devSource: BaseDevSource?) {
        // A null argument means "replay the stored source". Only when both the argument and
        // playSource are missing is a failure reported, followed by an early return.
        if (devSource == null && playSource == null) {
            showExcetion { throw NullPointerException("no playSource") }
            playListener.onPlayFailure(LCMedia_StatusCode.LC_MEDIA_SOURCE_INVALID, "source is valid")
            return
        }
        if (devSource != null) {
            playSource = devSource
        }
        // Everything below runs inside isSurfaceValid. A running stream is stopped first, then the
        // loading timeout is armed, the start time stamped, and the noise level and
        // hardware-decoding choice applied before the type-specific play call.
        isSurfaceValid {
            if (playState == "PLAYING") {
                presenter.stopPlay()
            }
            playListener.onPlayLoading(PLAY_TIMEOUT) {
                presenter.setResult(AnalysisData.PullStreamResult.timeout)
                presenter.stopPlay(false)
                playListener.onPlayFailure(LCMedia_StatusCode.LC_MEDIA_REQUEST_TIMEOUT, "timeout")
            }
            startPlayTime = System.currentTimeMillis()
            presenter.setSEnhanceMode(playSource!!.noiseLevel)
            presenter.setEnableHWDecode(playSource!!.isSupportHardDecoding)
            if (playSource is LCFileDevSource) {
                val fileSource = playSource as LCFileDevSource
                // The predicate lists every field that the later !! dereferences and the psk
                // hashing rely on; did must also be non-empty.
                isParamValid({
                    !(fileSource.fileName == null ||
                            fileSource.authName == null ||
                            fileSource.psk == null ||
                            fileSource.authPassword == null ||
                            TextUtils.isEmpty(fileSource.did))
                }) {
                    //加密
                    val md5Psk =
                        if (!LCMediaConfig.isEasy4ip) {
                            // When isEasy4ip is false, the psk is hashed together with did and
                            // encryptMode. Otherwise MD5Helper hashes the psk on its own.
                            LCSDKPlayHelper.getMd5Psk(
                                fileSource.did,
                                fileSource.psk,
                                fileSource.encryptMode
                            )
                        } else {
                            MD5Helper.encryptPsk(fileSource.psk)
                        }
                    val encryptMode = LCSDKPlayHelper.getEncryptMode(fileSource.encryptMode)
                    LCLogger.e("306846", "按文件播放录像 quic = " + fileSource.isQuic)
                    // The first mode argument is forced to 4 when isAnHeng is set, otherwise it
                    // equals encryptMode. debugInfo later reports "AH-" when
                    // presenter.curStreamMode is 4. isQuic is passed as the string "1" or "0".
                    presenter.playDevRecordStreamByFile(
                        fileSource,
                        if (fileSource.isAnHeng) 4 else encryptMode,
                        encryptMode,
                        fileSource.pid,
                        fileSource.did,
                        fileSource.cid,
                        fileSource.bindPid,
                        fileSource.bindDid,
                        fileSource.bindCid,
                        fileSource.fileName!!,
                        fileSource.authName!!,
                        fileSource.authPassword!!,
                        md5Psk,
                        fileSource.offsetTime,
                        fileSource.isOpt,
                        fileSource.isForceMts,
                        fileSource.isTls,
                        fileSource.isThrowP2pAuthErr,
                        fileSource.speed,
                        fileSource.streamEntryAddr, fileSource.streamUrlV4, fileSource.salt,
                        if (fileSource.isQuic) "1" else "0"
                    )
                }
            } else if (playSource is LCTimeDevSource) {
                val timeSource = playSource as LCTimeDevSource
                // Requires did to be non-empty and streamType, both credentials and psk to be
                // non-null, matching what the call below dereferences.
                isParamValid({
                    !(TextUtils.isEmpty(timeSource.did) ||
                            timeSource.streamType == null ||
                            timeSource.authName == null ||
                            timeSource.authPassword == null ||
                            timeSource.psk == null)
                }) {
                    //加密
                    val md5Psk =
                        if (!LCMediaConfig.isEasy4ip) {
                            LCSDKPlayHelper.getMd5Psk(
                                timeSource.did,
                                timeSource.psk,
                                timeSource.encryptMode
                            )
                        } else {
                            MD5Helper.encryptPsk(timeSource.psk)
                        }
                    val encryptMode = LCSDKPlayHelper.getEncryptMode(timeSource.encryptMode)
                    LCLogger.e("306846", "按时间播放录像 quic = " + timeSource.isQuic)
                    // Same mode, psk and quic handling as the file branch, but playback is bounded
                    // by startPlayTime and endPlayTime, and fileType is passed through.
                    presenter.playDevRecordStreamByTime(
                        timeSource,
                        if (timeSource.isAnHeng) 4 else encryptMode,
                        encryptMode,
                        timeSource.pid,
                        timeSource.did,
                        timeSource.cid,
                        timeSource.bindPid,
                        timeSource.bindDid,
                        timeSource.bindCid,
                        timeSource.streamType ?: "0",
                        timeSource.authName!!,
                        timeSource.authPassword!!,
                        timeSource.startPlayTime,
                        timeSource.endPlayTime,
                        md5Psk,
                        timeSource.isOpt,
                        timeSource.isForceMts,
                        timeSource.isTls,
                        timeSource.isThrowP2pAuthErr,
                        timeSource.speed,
                        timeSource.streamEntryAddr,
                        timeSource.streamUrlV4,
                        timeSource.salt,
                        if (timeSource.isQuic) "1" else "0",
                        timeSource.fileType
                    )
                }
            } else if (playSource is LCNetDevSource) {
                val devSource = playSource as LCNetDevSource
                isParamValid({
                    // Net sources skip psk hashing entirely: the raw credentials and the device
                    // P2P keys go straight to the presenter.
                    !(devSource.authPassword == null || devSource.authName == null || devSource.did == null)
                }) {
                    presenter.playDHDevRecordStream(
                        devSource.did!!,
                        devSource.cid,
                        devSource.streamType,
                        devSource.startPlayTime,
                        devSource.endPlayTime,
                        devSource.authName!!,
                        devSource.authPassword!!,
                        devSource.devP2PAk,
                        devSource.devP2PSk
                    )
                }
            } else if (playSource is LCIPDevSource) {
                // IP sources address the device directly through localIP and its RTSP and HTTP
                // ports, with start and end times and a message timeout.
                val ipSource = playSource as LCIPDevSource
                isParamValid({
                    !(ipSource.authPassword == null || ipSource.authName == null || ipSource.did == null)
                }) {
                    presenter.playIPDevRecordStream(
                        ipSource.did!!,
                        ipSource.cid,
                        ipSource.isMainStream,
                        ipSource.authName!!,
                        ipSource.authPassword!!,
                        ipSource.localIP,
                        ipSource.localRtspPort,
                        ipSource.localHttpPort,
                        ipSource.isPrivate,
                        ipSource.isTls,
                        ipSource.startTime,
                        ipSource.endTime,
                        ipSource.messageTimeout
                    )
                }
            } else {
                // A source of any other type is not played and is reported as a failure with code
                // 100004.
                playListener.onPlayFailure(100004, "timeout")
            }
        }
    }

    // the getter always builds the text from the current source; the stored value is not read back
    override var debugInfo: String = ""
        get() {
            // Only time and file sources produce text; any other source, or none, gives an empty
            // string. Example: hardware decoding on, curStreamMode 4, isOpt 1 and encryptMode 0
            // give "IOTH-AH-", then the link type, then "HTTPS:NO-ENCRYPT-play", followed by
            // startPlayTime.
            val sb = StringBuffer()
            if (playSource is LCTimeDevSource) {
                val timeSource = playSource as LCTimeDevSource
                sb.append("IOT")
                    .append(if (timeSource.isSupportHardDecoding) "H-" else "S-")
                    .append(if (presenter.curStreamMode == 4) "AH-" else "No-AH-")
                    .append(
                        presenter.getPlayLinkType(
                            timeSource.did!!,
                            timeSource.pid
                        )
                    )
                    .append(if (timeSource.isOpt == 1) "HTTPS:" else "RTSP:")
                    .append(
                        if (timeSource.encryptMode == 0) "NO-ENCRYPT-play" else "ENCRYPT-play"
                    )
                    .append("耗时:" + startPlayTime)
            } else if (playSource is LCFileDevSource) {
                // Builds the same fields as the time branch. did is dereferenced with !!, so a
                // file source without did cannot be described.
                val timeSource = playSource as LCFileDevSource
                sb.append("IOT")
                    .append(if (timeSource.isSupportHardDecoding) "H-" else "S-")
                    .append(if (presenter.curStreamMode == 4) "AH-" else "No-AH-")
                    .append(
                        presenter.getPlayLinkType(
                            timeSource.did!!,
                            timeSource.pid
                        )
                    )
                    .append(if (timeSource.isOpt == 1) "HTTPS:" else "RTSP:")
                    .append(
                        if (timeSource.encryptMode == 0) "NO-ENCRYPT-play" else "ENCRYPT-play"
                    )
                    .append("耗时:" + startPlayTime)
            }
            // Recomputed on every read, so the text reflects the presenter's current stream mode
            // and the latest startPlayTime.
            return sb.toString()
        }
}
