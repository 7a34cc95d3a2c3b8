/*
 * Plays cloud-stored recordings in a play window: it sends start, seek, pause, resume and speed
 * commands to the presenter and reports loading, timeout and failure through the play listener. A
 * private observer registered in init keeps the current source in step with player events. It
 * clears the saved handle and port on success or failure, stores speed changes, stops playback
 * when the recording ends, and turns startPlayTime into an elapsed time. Controls act only when
 * playState and playWindow allow it; otherwise they report through showExcetion.
 */
package com.lc.media.components.cloud

import android.content.Context
import android.text.TextUtils
import com.lc.media.components.annotation.error.LCMedia_StatusCode
import com.lc.media.components.base.BasePlayPlugin
import com.lc.media.components.cloud.listener.CloudPlayListener
import com.lc.media.components.cloud.observer.LCCloudObserver
import com.lc.media.components.cloud.presenter.LCCloudPresenter
import com.lc.media.components.ui.LCGestureCallback
import com.lorreno.lcsdk.Data.AnalysisData

class LCCloudPlugin(context: Context) : BasePlayPlugin<LCCloudObserver, CloudPlayListener, LCCloudPresenter>(
    context
), ILCCloudPlugin {
    companion object {
        /**
         * Loading timeout in milliseconds (25 s) passed to onPlayLoading on both start paths; when
         * it fires, the timeout result is recorded, playback stops and failure is reported.
         */
        private const val PLAY_TIMEOUT = 25000L
    }

    /**
     * Assigning a source also applies its window config when it has one; assigning null leaves the
     * current window config unchanged.
     */
    var playSource: LCCloudSource? = null
        set(value) {
            field = value
            value?.windowConfig?.let { setWindowConfig(it) }
        }
    /**
     * Holds the start timestamp while loading; onPlaySuccess replaces it with the elapsed
     * milliseconds. For example, a start at 1000 and success at 3500 leave 2500, which debugInfo
     * shows.
     */
    private var startPlayTime: Long = 0L

    init {
        internalObserver = object : LCCloudObserver() {
            override fun onPlaySuccess(winId: Int) {
                super.onPlaySuccess(winId)
                // With the handle back at 0, the next playCloudRecordStream takes the full request
                // path instead of playStreamByHandle.
                playSource?.handle = 0
                playSource?.port = 0
                // Reapplies the speed saved in the source, so a speed chosen earlier carries over
                // to the new stream.
                playSource?.speed?.let { presenter.setPlaySpeed(it, true) }
                startPlayTime = System.currentTimeMillis() - startPlayTime
            }

            override fun onPlaySpeedChanged(winId: Int, oSpeed: Float, nSpeed: Float) {
                super.onPlaySpeedChanged(winId, oSpeed, nSpeed)
                // Saving the new speed in the source lets the next successful start reapply it.
                playSource?.speed = nSpeed
            }

            override fun onPlayFailure(winId: Int, code: Int, info: String?) {
                super.onPlayFailure(winId, code, info)
                presenter.errorPlay()
                playSource?.handle = 0
                playSource?.port = 0
            }

            override fun onCloudPlayFinished(winId: Int) {
                super.onCloudPlayFinished(winId)
                presenter.stopPlay(true, false)
            }
        }
        addObserver(internalObserver!!)
    }

    override var debugInfo: String = ""
        get() {
            // Rebuilt on every read, ignoring the stored field; it is empty when there is no
            // source, and stream mode 4 adds "AH-".
            return StringBuffer().apply {
                playSource?.apply {
                    append("IOT")
                        .append(if (playSource!!.isSupportHardDecoding) "H-" else "S-")
                        .append(if (presenter.curStreamMode == 4) "AH-" else "No-AH-")
                        .append("MTS:")
                        .append("HTTPS:")
                        .append("ENCRYPT-play")
                        .append("耗时:$startPlayTime")
                }
            }
                .toString()
        }

    override fun createPresenter(): LCCloudPresenter {
        return LCCloudPresenter()
    }

    override fun createPlayListener(): CloudPlayListener {
        return CloudPlayListener(handler)
    }

    override fun createGestureCallback(): LCGestureCallback {
        return LCGestureCallback(playWindow?.winId ?: 0, presenter, playListener)
    }

    @JvmOverloads
    override fun playCloudRecordStream(cloudSource: LCCloudSource?) {
        // With no argument and no stored source, failure is reported and nothing starts.
        if (cloudSource == null && playSource == null) {
            showExcetion { throw NullPointerException("no playSource") }
            playListener.onPlayFailure(
                LCMedia_StatusCode.LC_MEDIA_SOURCE_INVALID,
                "source is valid")
            return
        }
        // A non-null argument replaces the stored source through its setter. A null argument
        // replays the stored source, as resumeAsync does.
        cloudSource?.let { this.playSource = it }
        isSurfaceValid {
            // Any current playback is stopped before a new stream is started.
            if (playState == "PLAYING") {
                presenter.stopPlay()
            }
            val source = playSource
            // Playback starts only with a non-empty did and non-null region, recordPath and psk;
            // the !! uses below depend on this check.
            isParamValid(
            { !TextUtils.isEmpty(source?.did) && source?.region != null && source.recordPath != null && source.psk != null }) {
                startPlayTime = System.currentTimeMillis()
                presenter.setSEnhanceMode(source!!.noiseLevel)
                presenter.setEnableHWDecode(source.isSupportHardDecoding)
                // A non-zero handle means the stream handle from an earlier request is reused. The
                // observer resets it to 0 after each success or failure.
                if (source.handle != 0L) {
                    // 再次请求直接走StreamHandle
                    playListener.onPlayLoading(PLAY_TIMEOUT) {
                        presenter.setResult(AnalysisData.PullStreamResult.timeout)
                        presenter.stopPlay(false)
                        playListener.onPlayFailure(LCMedia_StatusCode.LC_MEDIA_REQUEST_TIMEOUT, "timeout")
                    }
                    presenter.playStreamByHandle(source.handle,
                        source.port,
                        source.did,
                        source.cid,
                        source.pid)
                } else {
                    playListener.onPlayLoading(PLAY_TIMEOUT) {
                        presenter.setResult(AnalysisData.PullStreamResult.timeout)
                        presenter.stopPlay(false)
                        playListener.onPlayFailure(LCMedia_StatusCode.LC_MEDIA_REQUEST_TIMEOUT, "timeout")
                    }
                    // The cloud-disk request also passes bindDid and the source's encryptMode. The
                    // regular request passes 0 in that position and adds the m3u path, account and
                    // token fields.
                    if (source.isCloudDiskRecord) {
                        presenter.playCloudDiskRecordStream(source.pid,
                            source.did,
                            source.bindDid,
                            source.cid,
                            source.recordId,
                            source.cloudRecordType,
                            source.region!!,
                            source.recordPath!!,
                            source.hlsType,
                            source.offsetTime,
                            source.encryptMode,
                            source.timeout,
                            source.speed,
                            source.psk!!)
                    } else {
                        presenter.playCloudRecordStream(source.pid,
                            source.did,
                            source.cid,
                            source.recordId,
                            source.cloudRecordType,
                            source.region!!,
                            source.recordPath!!,
                            source.hlsType,
                            source.offsetTime,
                            0,
                            source.timeout,
                            source.speed,
                            source.psk!!,
                            source.m3uPath,
                            source.uid,
                            source.ak,
                            source.fileToken,
                            source.expireTime,
                            source.streamAddr)
                    }
                }
            }
        }
    }

    /**
     * While playing with a window, it returns the first element of port (which starts at 1) after
     * the call, followed by the value returned by the presenter. Otherwise it returns the
     * one-element array [2] after showExcetion.
     */
    override val streamHandle: LongArray
        get() = if (playState == "PLAYING" && playWindow != null) {
            val port = longArrayOf(1)
            val socketFd = presenter.getStreamHandle(port)
            longArrayOf(port[0], socketFd)
        } else {
            showExcetion { throw RuntimeException("window is not playing") }
            longArrayOf(2)
        }

    override var playSpeed: Float
        // The inner return exits the getter directly; with no source or no window, 1 is
        // returned.
        get() {
            return playSource?.let {
                playWindow?.let {
                    // Uses the presenter's live speed rather than the speed saved in the source.
                    return presenter.playSpeed
                }
            } ?: 1f
        }
        set(cloudSpeed) {
            // Acts only when both a source and a window exist; the speed is saved in the source so
            // the next start restores it.
            playSource?.let {
                playWindow?.let {
                    playSource?.speed = cloudSpeed
                    presenter.setPlaySpeed(cloudSpeed)
                }
            }
        }

    /**
     * Seek is passed on only while playing with a window.
     */
    override fun seekAsync(playTime: Long) {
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
        // A paused window resumes in place. Otherwise, unless loading or already playing, the
        // stored source is started again from the beginning of the request flow.
        if (playState == "PAUSE" && playWindow != null) {
            presenter.resumeAsync()
        } else {
            if (playState != "LOADING"
                && playState != "PLAYING"
            ) {
                playCloudRecordStream()
            }
        }
    }
}
