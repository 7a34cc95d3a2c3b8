/*
 * Declares what a play window plugin offers its host. That covers inflating the main and child
 * views, switching auto-tracking, attaching cover adapters and observers of type T, and gesture
 * toggles. It also covers snapshot, record, audio and stop calls like those of IBasePresenter. Its
 * default arguments apply to every implementation, since overriding functions cannot redeclare
 * them.
 */
package com.lc.media.components.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.lc.media.components.ui.adapter.CoverViewAdapter
import com.lc.media.components.ui.adapter.LCCoverViewAdapter
import com.lc.media.components.ui.config.LCWindowConfig
import com.lc.media.components.ui.interface_.LCChildWindowListener
import com.lc.media.components.ui.observer.LCPlayWindowObserver

interface IBasePlayPlugin<T> {

    /**
     * winId defaults to 0 when the caller omits it, and the returned view may be null.
     */
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, winId: Int = 0): View?

    fun openChildView(container: ViewGroup?, coverViewAdapter: CoverViewAdapter?= null, childWindowListener: LCChildWindowListener?= null) : View?

    fun setPickRegion(centerX: Int, centerY: Int, xSize: Int, ySize: Int)

    /**
     * Unlike the presenter's version, this takes no surface and returns nothing.
     */
    fun setMutiWindowAutoTrackEnable(isEnable: Boolean, trackType: Int, senceType: Int)

    fun displayPlayWindow(isShow: Boolean, isAnimator: Boolean = false)

    fun setWindowConfig(windowConfig: LCWindowConfig)

    fun openAutoTrack()

    fun swapAutoTrack()

    fun closeAutoTrack()

    fun isMainTrackWindow(): Boolean

    /**
     * Accepts any LCCoverViewAdapter subclass whose holder type extends LCCoverHolder.
     */
    fun <C: LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>>setAdapter(coverViewAdapter: C)

    fun clearAdapter()

    fun addObserver(observer: T)

    fun addWindowObserver(observer: LCPlayWindowObserver)

    val winId: Int

    fun supportGestureZoom(support: Boolean)

    fun setEnableHWDecode(isEnable: Boolean): Boolean

    fun setFreezeMode(isFreezeMode: Boolean)

    fun isFreezeMode(): Boolean

    fun setExIntelConsumed(isExIntelConsumed: Boolean)

    fun setSupportSlide(isSupportSlide: Boolean)

    fun supportTranslate(support: Boolean)

    fun setSupportDoubleClick(isSupport: Boolean)

    fun setSupportLongClick(isSupport: Boolean)

    fun snapPic(filePath: String, isCallback: Boolean= true): Boolean //   截图
    /**
     * Unlike IBasePresenter.startRecord, this takes a cover path besides the video path and
     * returns no success flag.
     */
    fun startRecord(coverPath: String, filePath: String)   //  开始录像
    fun addPlayerGroup(groupHandle: Long, isRefrence: Boolean)
    fun delFromPlayGroup()
    fun stopRecord()    //  停止录像
    fun isRecording(): Boolean

    fun playAudio(isCallback: Boolean= true): Boolean   //  开启音频
    fun stopAudio(isCallback: Boolean= true): Boolean   //  关闭音频
    val playState: String
    /**
     * By default playback stops without keeping the last frame, and the stop callback is sent.
     */
    fun playStop(isKeepLastFrame: Boolean = false, isCallback: Boolean= true)
    fun playStopAsync(isKeepLastFrame: Boolean = false, isCallback: Boolean= true)
    fun setRequestId(requestId: String)

    fun recoverEZoom()
    fun getEZoomScale(): Float

    fun setViewProportion(bEnable: Boolean)
    fun onViewSizeChange(width: Int, height: Int)

    fun renderVideo(bEnable: Boolean)

    fun onDestroy()
}
