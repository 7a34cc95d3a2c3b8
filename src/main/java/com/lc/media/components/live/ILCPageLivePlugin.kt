/*
 * Declares the contract for a paged live player that works on LCRealSource. Its per-window API
 * largely mirrors ILCMulLivePlugin, and it adds a page-slide animation and a read-only isMaximized
 * property. Defaulted winId parameters read selectWinId at call time, except onCreateView, which
 * defaults to window 0. Auto-track open, swap and close take no window id here; only
 * setMutiWindowAutoTrackEnable targets a specific window.
 */
package com.lc.media.components.live

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lc.media.components.live.observer.LCLiveObserver
import com.lc.media.components.live.observer.LCMulPlayWindowObserver
import com.lc.media.components.live.source.LCRealSource
import com.lc.media.components.ui.adapter.LCCoverViewAdapter

/**
 * Des: 直播播放接口
 */
interface ILCPageLivePlugin  {


    /**
     * Both container and the returned View are nullable. winId defaults to the literal 0 rather
     * than selectWinId.
     */
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, winId: Int = 0) : View?

    fun getPlaySource(winId: Int = selectWinId): LCRealSource?

    fun setOpenPTZ(winId: Int, isOpenPTZ: Boolean)

    fun getStreamHandle(winId: Int = selectWinId): LongArray

    fun getDebugInfo(winId: Int = selectWinId): String

    fun playAudio(winId: Int = selectWinId, isCallback: Boolean = true)

    fun stopAudio(winId: Int = selectWinId, isCallback: Boolean = true)

    val selectWinId: Int

    fun getWindowCount(): Int

    fun onDestroy()

    fun recoverEZoom(winId: Int = selectWinId)

    fun renderVideo(bEnable:Boolean)

    fun recoverEZooms()

    /**
     * The window id is mandatory, unlike addLiveSource, which takes only the source.
     */
    fun prepareLiveSource(winId: Int, realSource: LCRealSource)

    fun getEZoomScale(winId: Int): Float

    fun removePlayWindow(winId: Int)

    /**
     * 设置直播源
     * @param realSource
     */
    fun addLiveSource(realSource: LCRealSource)

    /**
     * 添加多路直播源，动态添加播放窗口
     */
    fun addLiveSources(soureList: List<LCRealSource>, index:Int)

    /**
     * 将暂停的所有播放窗口重新播放
     */
    fun startPlayCurPage()

    /**
     * 播放直播流
     */
    fun startPlay(winId: Int)

    /**
     * 停止所有连接，并去掉播放窗口
     * @param isKeepLastFrame  停止播放时是否保留画面的最后一帧
     */
    fun playStopAll(isKeepLastFrame: Boolean = false)

    /**
     * 停止连接，并去掉播放窗口
     * @param isKeepLastFrame  停止播放时是否保留画面的最后一帧
     */
    fun playStop(winId: Int = selectWinId, isKeepLastFrame: Boolean = false)

    /**
     * isEnable has no default after the defaulted winId, so it must be passed by name when the
     * window id is omitted.
     */
    fun setEnableHWDecode(winId: Int = selectWinId, isEnable: Boolean):Boolean

    /**
     * 对直播流进行抓图
     * @param filePath 图片完整路径
     * @param isCallback 是否有回调
     */
    fun snapPic(
        filePath: String,
        winId: Int = selectWinId,
        isCallback: Boolean = true
    ): Boolean

    /**
     * 将暂停的窗口重新播放
     */
    fun continuePlay(winId: Int)

    /**
     * 开始录制
     */
    fun startRecord(coverPath: String, filePath: String, winId: Int = selectWinId)

    /**
     * 结束录制
     */
    fun stopRecord(winId: Int = selectWinId)

    fun isRecording(winId: Int = selectWinId): Boolean

    /**
     * The state is returned as a String, so callers compare text values.
     */
    fun getPlayState(winId: Int = selectWinId): String

    /**
     * 设置请求ID
     */
    fun setRequestId(winId: Int, requestId: String)

    /**
     * 设置直播切换动画，是否是下一页
     */
    fun slidePageAnimation(isNextPage: Boolean)

    /**
     * 单窗口最大化
     */
    val isMaximized: Boolean

    /**
     * Registers a window-level observer, separate from the LCLiveObserver taken by addObserver.
     */
    fun addMultiWindowObserver(observer: LCMulPlayWindowObserver)

    /**
     * 设置观察者
     */
    fun addObserver(observer: LCLiveObserver)

    /**
     * 设置数据适配器
     * @param coverViewAdapter
     */
    fun <C : LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>> setAdapter(coverViewAdapter: C)

    /**
     * 展示自定义视图
     */
    fun openChildView(container: ViewGroup?)

    /**
     *  模拟电子画面跟随, 跟随设备
     * @param winId 设备winId
     * @param isEnable 是否开始人物跟随
     * @param trackType 跟踪目标类型 1.脸(face)  2.人体(Somebody)
     * @param senceType 跟踪场景类型 0.全局  1.指定区域
     */
    fun setMutiWindowAutoTrackEnable(winId: Int, isEnable: Boolean, trackType: Int, senceType: Int)

    /**
     * 追踪跟随
     */
    fun openAutoTrack()

    /**
     * swapAutoTrack and closeAutoTrack, like openAutoTrack, name no window. Only
     * setMutiWindowAutoTrackEnable lets the caller choose a specific winId for tracking.
     */
    fun swapAutoTrack()

    fun closeAutoTrack()

}
