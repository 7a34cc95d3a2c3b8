/*
 * Declares the contract for a multi-window live player that works on LCLiveSource: a host inflates
 * its view, registers observers and a cover adapter, supplies sources per window, then drives
 * play, stop, audio, snapshot, recording, zoom and auto-track per window id. Most per-window
 * methods default winId to selectWinId. Kotlin evaluates that default on each call, so a call that
 * omits the id acts on whatever window selectWinId names at that moment. Window ids are plain Int
 * values, and nothing in this interface bounds them.
 */
package com.lc.media.components.live

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lc.media.components.live.observer.LCLiveObserver
import com.lc.media.components.live.observer.LCMulPlayWindowObserver
import com.lc.media.components.live.source.LCLiveSource
import com.lc.media.components.ui.adapter.LCCoverViewAdapter

/**
 *  Des: 多画面直播播放接口
 */
interface ILCMulLivePlugin {

    /**
     * isSingleWindow defaults to false. The container is non-null here, unlike the nullable
     * container in ILCPageLivePlugin.onCreateView.
     */
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup, isSingleWindow: Boolean = false): View

    /**
     * 添加窗口业务观察者
     */
    fun addMultiWindowObserver(observer: LCMulPlayWindowObserver)

    /**
     * The result is nullable, so callers must handle a window that yields no LCLiveSource.
     */
    fun getPlaySource(winId:Int = selectWinId) : LCLiveSource?

    fun setOpenPTZ(winId: Int, isOpenPTZ:Boolean)

    fun getStreamHandle(winId:Int = selectWinId) : LongArray

    fun onPlayWindowChanged(width: Int, height: Int)

    fun renderVideo(bEnable:Boolean)

    fun getDebugInfo(winId:Int = selectWinId): String

    fun playAudio(winId: Int = selectWinId, isCallback:Boolean = true)

    fun stopAudio(winId: Int = selectWinId, isCallback:Boolean = true)

    fun selectWindowId(winId:Int)

    /**
     * Every defaulted winId parameter reads this property, so changing the selection redirects
     * later calls that omit the window id.
     */
    val selectWinId:Int

    /**
     * 设置播放状态监听
     */
    fun addObserver(observer: LCLiveObserver)

    fun getWindowCount(): Int

    fun isMaximized(): Boolean

    fun setSingleWindow(winId: Int = selectWinId)
    /**
     * Both mode switches take a window id that defaults to the selected window.
     */
    fun setMultiWindow(winId: Int = selectWinId)

    fun recoverEZoom(winId: Int = selectWinId)

    fun recoverEZooms()

    /**
     * The window id is required here, whereas addLiveSource takes only the source.
     */
    fun prepareLiveSource(winId: Int, realSource: LCLiveSource)

    fun getEZoomScale(winId: Int): Float

    fun removePlayWindow(winId: Int)


    /**
     * 设置直播源
     * @param realSource
     */
    fun addLiveSource(realSource: LCLiveSource)

    /**
     * 添加多路直播源，动态添加播放窗口
     */
    fun addLiveSources(soureList: List<LCLiveSource?>, index:Int, isMaximized: Boolean)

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
    fun playStopAll(isKeepLastFrame:Boolean = false)

    /**
     * 停止连接，并去掉播放窗口
     * @param isKeepLastFrame  停止播放时是否保留画面的最后一帧
     */
    fun playStop(winId: Int = selectWinId, isKeepLastFrame:Boolean = false)

    /**
     * The out projection accepts any adapter whose holder type is a subtype of LCCoverHolder, so
     * adapters with their own holder subclasses fit.
     */
    fun <C : LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>> setAdapter(coverViewAdapter: C)

    /**
     * isEnable has no default but comes after the defaulted winId, so callers who keep the
     * selected window must pass isEnable by name.
     */
    fun setEnableHWDecode(winId: Int = selectWinId, isEnable: Boolean) : Boolean

    fun setFreezeMode(isFreezeMode: Boolean)

    fun isFreezeMode(): Boolean

    fun setSupportSlide(isSupportSlide: Boolean)

    fun setSupportWindowModeChanged(isSupport: Boolean)

    fun setSupportLongClick(isSupport: Boolean)

    /**
     * 对直播流进行抓图
     * @param filePath 图片完整路径
     * @param isCallback 是否有回调
     */
    fun snapPic(filePath: String, winId: Int = selectWinId, isCallback:Boolean=true): Boolean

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

    /**
     * Like getPlayState below, this defaults to the selected window; the play state comes back as
     * a String, not a typed value.
     */
    fun isRecording(winId: Int = selectWinId): Boolean


    fun getPlayState(winId: Int = selectWinId): String

    /**
     * 设置请求ID
     */
    fun setRequestId(winId: Int, requestId: String)

    /**
     * 设置小窗口的追踪控制，参数根据实际情况传入
     * @param winId 小窗口索引值
     * @param isEnable 是否开启追踪
     * @param trackType 跟踪目标类型 1.face  2.somebody
     * @param senceType 跟踪场景类型 0.全局  1.指定区域
     */
    fun setMutiWindowAutoTrackEnable(winId: Int, isEnable: Boolean, trackType: Int, senceType: Int)

    /**
     * openAutoTrack and closeAutoTrack require an explicit window id, while swapAutoTrack falls
     * back to the selected window.
     */
    fun openAutoTrack(winId: Int)

    fun swapAutoTrack(winId: Int = selectWinId)

    fun closeAutoTrack(winId: Int)

    fun onDestroy()

    /**
     * The container is nullable, so implementations receive null when the caller has no view group
     * to pass.
     */
    fun openChildView(winId: Int, container: ViewGroup?) // 展示覆盖视图
}
