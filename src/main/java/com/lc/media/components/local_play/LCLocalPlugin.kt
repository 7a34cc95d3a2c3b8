/*
 * Plays local recording files through a presenter, and allows each call only in the right play
 * state with a play window present. playLocalFile stores the source, which applies its window
 * config. It then waits for a valid surface and a file path before starting a 10-second loading
 * timeout and playback.
 */
package com.lc.media.components.local_play

import android.content.Context
import com.lc.media.components.base.BasePlayPlugin
import com.lc.media.components.local_play.Listener.LocalPlayListener
import com.lc.media.components.local_play.observer.LCLocalObserver
import com.lc.media.components.local_play.presenter.LCLocalPresenter
import com.lc.media.components.ui.LCGestureCallback
import com.lorreno.lcsdk.Data.AnalysisData
import kotlin.jvm.JvmOverloads

class LCLocalPlugin(context: Context) : BasePlayPlugin<LCLocalObserver, LocalPlayListener, LCLocalPresenter>(context), ILCLocalPlugin {

    companion object {
        private const val PLAY_TIMEOUT = 10000L     //超时时间10秒
    }

    override var debugInfo: String = ""

    /**
     * Setting a source applies its windowConfig only when both are non-null; null leaves the
     * current config in place.
     */
    var playSource: LCLocalSource? = null
        set(value) {
            field = value
            value?.apply {
                windowConfig?.also {
                    setWindowConfig(it)
                }
            }
        }


    override fun createPresenter(): LCLocalPresenter {
        return LCLocalPresenter()
    }

    override fun createPlayListener(): LocalPlayListener {
        return LocalPlayListener(handler)
    }

    override fun createGestureCallback(): LCGestureCallback {
        return LCGestureCallback(playWindow?.winId?: 0, presenter, playListener)
    }


    /**
     * 流程1, 播放本地录像文件
     *
     * @param localSource 录像源
     * @return 无
     * @see LCLocalSource
     */
    @JvmOverloads
    override fun playLocalFile(localSource: LCLocalSource?) {
        // Stored before the checks, so the source is kept even when the surface or path check
        // fails.
        playSource = localSource
        isSurfaceValid {
            isParamValid({localSource?.filePath != null}) {
                // If loading runs past PLAY_TIMEOUT, the result is marked timeout, playback stops,
                // and the listener is notified.
                playListener.onPlayLoading(PLAY_TIMEOUT) {
                    presenter.setResult(AnalysisData.PullStreamResult.timeout)
                    presenter.stopPlay()
                    playListener.onPlayerTimeOut()
                }
                // localSource!! holds because the check above passes only when
                // localSource?.filePath is non-null.
                presenter.setSEnhanceMode(localSource!!.noiseLevel)
                presenter.setEnableHWDecode(localSource.isSupportHardDecoding)
                presenter.playLocalFile(localSource.filePath!!, localSource.fileType)
            }
        }
    }


    /**
     * 流程1, 拖动至指定播放时间
     *
     * 说明：支持播放中、暂停状态下请求
     *
     *
     * @param playTime 指定播放时间
     * @see LCLocalSource
     */
    override fun seekAsync(playTime: Long) {
        // Seeking is allowed only in PLAYING or PAUSE; in any other state the request is dropped
        // without notice.
        if ((playState == "PLAYING" || playState == "PAUSE") && playWindow != null) {
            presenter.seekAsync(playTime)
        }
    }


    /**
     * 流程3, 暂停播放
     *
     * 对应播放流程结束
     */
    override fun pause() {
        if (playState == "PLAYING" && playWindow != null) {
            presenter.pause()
        }
    }


    /**
     * 流程3, 恢复播放 from Pause
     *
     * 对应播放流程结束
     */
    override fun resume() {
        if (playState == "PAUSE" && playWindow != null) {
            presenter.resume()
        }
    }


}
