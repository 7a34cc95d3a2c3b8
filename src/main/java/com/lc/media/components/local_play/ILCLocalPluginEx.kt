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
 */
public interface ILCLocalPluginEx {

    /**
     * 渲染方式类型
     */
    var screenMode: Int

    /**
     * 初始化播放视图
     *
     * @param container 视图的承载ViewGroup
     * @return 无
     */
    fun onCreateView(container: ViewGroup, @ColorRes gradientColor: Int? = null, winId: Int = 0)

    /**
     * 流程1, 播放本地录像文件
     *
     * @param source 录像源
     * @return 无
     * @see LCLocalSource
     */
    fun playLocalFile(source: LCLocalSource)


    /**
     * 流程1, 拖动至指定播放时间
     *
     * 说明：支持播放中、暂停状态下请求
     *
     *
     * @param playTime 指定播放时间
     * @see LCLocalSource
     */
    fun seekAsync(playTime: Long)


    /**
     * 流程设置是否支持电子缩放
     */
    fun supportTranslate(support: Boolean)

    /**
     * 流程 是否支持多指缩放
     */
    fun supportGestureZoom(support: Boolean)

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
     * @see playLocalFile 流程结束
     * @see playAudio 流程结束
     */
    fun playStopAsync(isByUser: Boolean)

    /**
     * 获取小窗口ID
     */
    fun getSmallWinId(): Int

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
     * 流程2.1.1, 截图
     *
     * @param filePath 截图保存路径
     * @param isCallback 是否回调
     *
     * @see LCLocalObserver
     */
    fun snapPic(filePath: String, isCallback: Boolean = true): Boolean

    /**
     * 流程3.1.1, 设置是否渲染视频
     *
     * @param bEnable 是否渲染
     */
    fun renderVideo(bEnable: Boolean)

    /**
     * 流程2.2.1, 开始录像
     */
    fun startRecord(coverPath: String, filePath: String)

    /**
     * 流程2.2.2, 设备录像状态. {@Retrun true:录像中 false:未录像}
     */
    fun isRecording(): Boolean

    /**
     * 流程2.2.4, 停止录像
     */
    fun stopRecord()

    /**
     * 流程设置画中画模式（根据优先WinID）
     */
    fun setPipMode(isPip: Boolean, priorityWinId: Int)

    /**
     * 流程4.0, 设置画中画模式
     */
    fun setPipMode(isPip: Boolean)

    /**
     * 流程4.1, 获取画中画模式
     */
    fun isPipMode(): Boolean

    /**
     * 添加本地播放观察者
     *
     * @param observer 观察者引用
     */
    fun addObserver(observer: LCLocalObserver)

    /**
     * 添加播放窗口观察者
     *
     * @param observer 观察者引用
     */
    fun addWindowObserver(observer: LCPlayWindowObserver)


    /**
     * 设置播放源
     */
    fun setPlaySource(source: LCLocalSource?)

    /**
     * 获取当前播放源
     */
    fun getPlaySource(): LCLocalSource?

    /**
     * 获取指定窗口的播放源
     */
    fun getPlaySource(winId: Int): LCLocalSource?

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
     * 获取播放状态, 如 PLAYING、PAUSE 等
     */
    fun getPlayState(): String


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

    /**
     * 销毁播放器
     */
    fun onDestory()

    /**
     * 是否为小窗
     */
    fun isSmallWinId(winId: Int): Boolean


    /**
     * 设置请求ID
     */
    fun setRequestId(requestId: String)

    /**
     * 显示播放窗口视图
     */
    fun displayPlayWindow(winId: Int, isShow: Boolean, isAnimator: Boolean = false)

    /**
     * 扩展窗口
     */
    fun expandWindow(winId: Int, isExpand: Boolean)

    /**
     * 刷新窗口视图
     */
    fun refreshWindow()

}
