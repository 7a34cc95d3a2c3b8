package com.lc.media.components.local_play

import android.view.MotionEvent
import android.view.ViewGroup
import androidx.annotation.ColorRes
import com.lc.media.components.local_play.observer.LCLocalObserver
import com.lc.media.components.ui.adapter.LCCoverViewAdapter
import com.lc.media.components.ui.observer.LCPlayWindowObserver
import java.util.ArrayList

/**
 * 本地播放插件, 封装了播放、截图、录像等接口
 *
 */
interface ILCMultiLocalPlugin {

    /**
     * 初始化播放视图
     *
     * @param container 视图的承载ViewGroup
     * @return 无
     */
    fun onCreateView(container: ViewGroup, @ColorRes gradientColor: Int? = null, winId: Int = 0)

    /**
     * 播放本地流
     *
     * @param source 播放源
     * @param pairSource 配对播放源
     */
    fun playLocalStream(
        source: LCLocalSource? = null,
        pairSource: LCLocalSource? = null
    )

    /**
     * 设置是否支持电子缩放
     */
    fun supportTranslate(support: Boolean)

    /**
     * 流程 设置播放窗口交换回调
     */
    fun setSwapChangedListener(onSwapChanged: (List<Int>?, List<Int>?) -> Unit)

    /**
     * 流程 能否截断Touch事件
     */
    fun isIntercepted(event: MotionEvent?): Boolean

    /**
     * 流程 能否置消费事件
     */
    fun setExIntelConsumed(isExIntelConsumed: Boolean)

    /**
     * 流程3, 暂停播放
     *
     * 对应播放流程结束
     */
    fun pause()

    /**
     * 流程3, 恢复播放 from Pause
     *
     * 对应播放流程结束
     */
    fun resume()

    /**
     * 调试信息
     */
    fun debugInfo(): String

    /**
     * 流程结束1或异常, 停止播放; 说明：支持播放中、暂停状态下请求
     *
     * @param isByUser 是否主动选择停止
     * @see playLocalStream 流程结束
     */
    fun playStopAsync(isByUser: Boolean)

    /**
     * 主动停止播放，eg: 切换设备/切换播放类型... 说明：不接收停止失败的回调
     *
     * @param isKeepLastFrame 是否保留最后一帧
     */
    fun playStop(isKeepLastFrame: Boolean = false)

    /**
     * 设置播放UI适配器
     *
     * @param coverViewAdapter 适配器引用
     *
     * @see LCCoverViewAdapter
     */
    fun <C: LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>> setAdapter(coverViewAdapter: C)

    /**
     * 设置分屏数扩展UI适配器
     *
     * @param coverViewAdapter 适配器引用
     *
     * @see LCCoverViewAdapter
     */
    fun setChildAdapter(coverViewAdapter: LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>)

    /**
     * 设置窗口交换回调处理, 比如按钮、条目等显示
     *
     * @see LCCoverViewAdapter
     */
    fun setWindowChangedListener(onWindowChanged: (List<Int>?, List<Int>?, Boolean) -> Unit)

    /**
     * 本地截图
     */
    fun snapPic(filePath: String, isCallback: Boolean = true): Boolean

    /**
     * 设置是否渲染视频
     *
     * @param bEnable 是否渲染
     */
    fun renderVideo(bEnable: Boolean)

    /**
     * 开启录像
     */
    fun startRecord(coverPath: String, filePath: String)

    /**
     * 录像状态
     *
     * @return Boolean true:录像中 false:未录像
     */
    fun isRecording(): Boolean

    /**
     * 停止录像
     */
    fun stopRecord()

    /**
     * 设置画中画模式（根据优先WinID）
     */
    fun setPipMode(isPip: Boolean, priorityWinId: Int)

    /**
     * 是否打开画中画模式
     */
    fun isPipMode(): Boolean

    /**
     * Registers an observer for local playback callbacks of type LCLocalObserver.
     */
    fun addObserver(observer: LCLocalObserver)

    /**
     * Registers an observer for play window events, kept apart from playback callbacks.
     */
    fun addWindowObserver(observer: LCPlayWindowObserver)

    /**
     * 获取当前播放源
     */
    fun getPlaySource(): LCLocalSource?


    /**
     * 设置播放源
     */
    fun setPlaySource(source: LCLocalSource?)

    /**
     * 流程运行时, 查询播放源
     */
    fun getPlaySources(): ArrayList<LCLocalSource?>

    /**
     * 获取当前 Zoom 值
     */
    fun getEZoomScale(winId: Int): Float

    /**
     * 窗口象限翻转
     */
    fun reverseQuadrant(toLeft: Boolean, isAnimator: Boolean = true)

    /**
     * 当前播放窗口ID
     */
    fun getWinId(): Int

    /**
     * 窗口切屏
     */
    fun setQua(mQua: Int)

    /**
     * all.恢复所有窗口ZOOM
     */
    fun recoverEZooms()

    /**
     * part.恢复指定窗口ZOOM
     */
    fun recoverEZoom(winId: Int)

    /**
     * 流程2-2, 播放语音
     *
     * @see stopAudio 流程结束
     */
    fun playAudio(isCallback: Boolean = true): Boolean
    /**
     * 流程3-1, 停止语音
     *
     * @see playAudio 流程结束
     */
    fun stopAudio(isCallback: Boolean = true): Boolean


    /**
     * 设置窗口手势交换支持
     */
    fun setSupportWindowSwap(support: Boolean)

    /**
     * 获取调试信息
     */
    fun getDebugInfo(): String

    /*
    * 释放播放器
    */
    fun onDestory()

    /*
    * 是否小屏
    */
    fun isSmallWinId(winId: Int): Boolean


    /**
     * 设置请求ID
     */
    fun setRequestId(requestId: String)

    /**
     * 获取播放状态
     */
    fun getPlayState(): String
}
