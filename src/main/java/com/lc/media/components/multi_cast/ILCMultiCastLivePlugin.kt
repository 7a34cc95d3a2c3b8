/*
 * Defines the contract for a multi-window player of live streams. A caller builds its view with
 * onCreateView and supplies LCLiveSource pairs through addLiveSources. It then starts and stops
 * playback and controls windows, picture-in-picture, snapshots, recording, audio and hardware
 * decoding. Touch events are checked through isIntercepted, and changes come back through the swap
 * and window listeners and through observers added with addObserver and addWindowObserver.
 */
package com.lc.media.components.multi_cast

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.annotation.ColorRes

import com.lc.media.components.live.observer.LCLiveObserver
import com.lc.media.components.live.source.LCLiveSource
import com.lc.media.components.ui.adapter.LCCoverViewAdapter
import com.lc.media.components.ui.observer.LCPlayWindowObserver

interface ILCMultiCastLivePlugin {
    
    /**
     * 重新依附视图
     */
    fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        onQuaChanged: (index: Int) -> Unit = {},
        @ColorRes gradientColor: Int? = null
    ): View

    fun getPlaySource(): LCLiveSource?
    fun getPlaySources(): ArrayList<LCLiveSource?>

    fun reverseQuadrant(toLeft: Boolean)
    /**
     * Takes two non-null sources in one call, named realSource and pairSource.
     */
    fun addLiveSources(realSource: LCLiveSource, pairSource: LCLiveSource)
    fun startPlay()

    fun playStop(isKeepLastFrame: Boolean = false)

    fun <C : LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>> setAdapter(coverViewAdapter: C)
    fun <C : LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>> setChildAdapter(coverViewAdapter: C)
    fun setQua(mQua: Int)
    fun snapPic(filePath: String, isCallback: Boolean = true): Boolean
    /**
     * This overload names the target window by winId; the two-argument form takes no window id.
     */
    fun snapPic(winId: Int, filePath: String, isCallback: Boolean = true) : Boolean

    fun startRecord(coverPath: String, filePath: String)
    fun isRecording(): Boolean
    fun stopRecord()

    fun getSmallWinId(): Int
    fun getSelectWinId(): Int

    // winId
    fun setPriorityWinId(cid: Int)
    /**
     * The MotionEvent parameter is nullable, so a null event must be accepted.
     */
    fun isIntercepted(event: MotionEvent?): Boolean


    fun renderVideo(bEnable: Boolean)

    fun playAudio(isCallback: Boolean = true)
    fun stopAudio(isCallback: Boolean = true)

    fun getDebugInfo(): String

    // 硬解码
    fun setEnableHWDecode(isEnable: Boolean): Boolean

    fun setWindowSpace(windowSpace: Int)

    fun setSwapChangedListener(onSwapChanged: (targetList: List<Int>, list: List<Int>) -> Unit)

    fun recoverEZoom(winId: Int)

    fun setPipMode(isPip: Boolean)

    /**
     * Receives the platform's picture-in-picture state as a Boolean, separately from setPipMode
     * and isPipMode.
     */
    fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean)
    fun setSupportWindowSwap(support: Boolean)

    fun isPipMode(): Boolean

    fun addObserver(observer: LCLiveObserver)

    fun addWindowObserver(observer: LCPlayWindowObserver)

    fun setWindowChangedListener(onWindowChanged: (List<Int>, List<Int>, Boolean) -> Unit)


    fun onDestory()
    fun getPlayState(): String
}
