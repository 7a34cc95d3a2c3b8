/*
 * Defines the contract for a multi-window player of recorded streams. A caller builds its view
 * through onCreateView and hands it RecordRemoteSource objects. The caller then drives playback,
 * speed, window layout and swapping, picture-in-picture, snapshots, recording and audio through
 * it. Changes come back through the swap and window listeners and through observers added with
 * addObserver and addWindowObserver.
 */
package com.lc.media.components.multi_cast

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.ColorRes

import com.lc.media.components.compose.observer.LCComObserver
import com.lc.media.components.source.RecordRemoteSource
import com.lc.media.components.ui.adapter.LCCoverViewAdapter
import com.lc.media.components.ui.observer.LCPlayWindowObserver

interface ILCMultiCastComposePlugin {
    
    // ComposePlugin
    fun getPlaySpeed(): Float
    fun setPlaySpeed(speed: Float)

    /**
     * The listener receives two lists of Int, named targetList and list; the interface fixes only
     * their types, not what each list holds.
     */
    fun setSwapChangedListener(onSwapChanged: (targetList: List<Int>, list: List<Int>) -> Unit)

    fun setWindowChangedListener(onWindowChanged: (List<Int>, List<Int>, Boolean) -> Unit)
    // ComposePlugin end

    /**
     * 重新依附视图
     */
    fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        onQuaChanged: (index: Int) -> Unit = {},
        @ColorRes gradientColor: Int? = null
    ): View

    fun getPlaySource(): RecordRemoteSource?
    fun setPlaySource(source: RecordRemoteSource?)
    /**
     * Elements are nullable, so an entry in the returned list may hold no source.
     */
    fun getPlaySources(): ArrayList<RecordRemoteSource?>

    fun reverseQuadrant(toLeft: Boolean)
    fun getSmallWinId(): Int
    fun getWinId(): Int

    fun pauseAsync()
    fun resumeAsync()

    fun continuePlay()
    fun playStopAsync(isByUser: Boolean)
    /**
     * isKeepLastFrame defaults to false, so a bare playStop() call passes false.
     */
    fun playStop(isKeepLastFrame: Boolean = false)


    /**
     * The out-projected bound accepts any LCCoverViewAdapter subclass, whatever its LCCoverHolder
     * subtype.
     */
    fun <C : LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>> setAdapter(coverViewAdapter: C)
    fun <C : LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>> setChildAdapter(coverViewAdapter: C)

    fun snapPic(filePath: String, isCallback: Boolean = true): Boolean
    fun startRecord(coverPath: String, filePath: String)
    fun isRecording(): Boolean
    fun stopRecord()

    fun renderVideo(bEnable: Boolean)

    fun playAudio(isCallback: Boolean = true)
    fun stopAudio(isCallback: Boolean = true)

    fun debugInfo(): String

    fun playRecordStream(source: RecordRemoteSource? = null)

    fun supportTranslate(support: Boolean)

    fun setQua(mQua: Int)

    fun setPipMode(isPip: Boolean)

    fun setSupportWindowSwap(support: Boolean)

    fun isPipMode(): Boolean

    fun addObserver(observer: LCComObserver)

    fun addWindowObserver(observer: LCPlayWindowObserver)

    fun recoverEZoom(winId: Int)

    fun setWindowSpace(windowSpace: Int)

    fun onDestory()
    fun getDebugInfo(): String

    fun getPlayState(): String
}
