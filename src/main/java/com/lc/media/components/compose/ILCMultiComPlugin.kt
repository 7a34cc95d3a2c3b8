package com.lc.media.components.compose

import android.view.MotionEvent
import android.view.ViewGroup
import androidx.annotation.ColorRes
import com.lc.media.components.compose.observer.LCComObserver
import com.lc.media.components.source.RecordRemoteSource
import com.lc.media.components.ui.adapter.LCCoverViewAdapter
import com.lc.media.components.ui.observer.LCPlayWindowObserver
import java.util.ArrayList

/**
 * Multi-window playback plugin for RecordRemoteSource streams. It does not extend IBasePlayPlugin,
 * so observers are registered here through addObserver and addWindowObserver instead of an
 * inherited contract. Most window operations take a winId. onCreateView defaults winId to 0, and
 * createPairWindow defaults to pairing 2 windows. setPipMode and getPlaySource each have an
 * overload that takes a window id alongside the one that does not. setMargin defaults every side
 * to -1, so Kotlin callers can pass only the sides they name. Default arguments declared on an
 * interface are not seen by Java callers, who must pass every argument. getDebugInfo and debugInfo
 * are separate members, and implementations must provide both.
 */
interface ILCMultiComPlugin {
    /**********************************************公开函数区******************************************/
    /**
     * 创建
     * @param container ViewGroup
     */
    fun onCreateView(container: ViewGroup, @ColorRes gradientColor: Int? = null, winId: Int = 0)

    /**
     * 设置播放器布局参数
     * @param params ViewGroup.LayoutParams
     */
    fun setPlayLayoutParams(params: ViewGroup.LayoutParams)

    /**
     * 窗口配对
     * @param pairCount Int 窗口配对数量
     */
    fun createPairWindow(pairCount: Int = 2)

    /**
     * 获取回放流句柄
     */
    fun getStreamHandle(): LongArray

    /**
     * 播放回放流
     * @param source RecordRemoteSource
     */
    fun playRecordStream(source: RecordRemoteSource)

    /**
     * 是否支持平移
     * @param support Boolean
     */
    fun supportTranslate(support: Boolean)

    /**
     * 继续播放
     */
    fun continuePlay()

    /**
     * 停止播放
     */
    fun playStop(isKeepLastFrame: Boolean = false)

    /**
     * 暂停播放
     */
    fun pauseAsync()

    /**
     * 恢复播放
     */
    fun resumeAsync()

    /**
     * 停止播放异步
     */
    fun playStopAsync(isByUser: Boolean)

    /**
     * 添加观察者
     * @param observer LCComObserver
     */
    fun addObserver(observer: LCComObserver)

    /**
     * 播放参数变化监听
     * @param observer LCPlayWindowObserver
     */
    fun addWindowObserver(observer: LCPlayWindowObserver)

    /**
     * 设置拼接管理员（覆盖层）
     * @param coverViewAdapter C(adapter: LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>)
     */
    fun <C : LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>> setAdapter(coverViewAdapter: C)

    /**
     * 设置蒙层管理员
     * @param coverViewAdapter C
     */
    fun setChildAdapter(coverViewAdapter: LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>)

    /**
     * 是否画中画播放(播放大小窗)
     * @param isPip Boolean
     */
    fun setPipMode(isPip: Boolean)

    /**
     * 设置是否扩展窗口尺寸
     * @param winId Int
     * @param isExpand Boolean
     */
    fun expandWindow(winId: Int, isExpand: Boolean)

    /**
     * 显示或隐藏播放窗口
     * @param winId Int
     * @param isShow Boolean
     * @param isAnimator Boolean
     */
    fun displayPlayWindow(winId: Int, isShow: Boolean, isAnimator: Boolean = false)

    /**
     * 横竖屏切换
     * @param screenMode Int
     */
    fun setScreenMode(screenMode: Int)

    /**
     * 获取横竖屏
     * @return Int
     */
    fun getScreenMode(): Int

    /**
     * 设置时间轴倍速
     * @param speed Float
     */
    fun setPlaySpeed(speed: Float)

    /**
     * 是否支持窗口交换
     * @param support Boolean
     */
    fun setSupportWindowSwap(support: Boolean)

    /**
     * 获取调试信息
     * @return String
     */
    fun getDebugInfo(): String

    /**
     * 销毁
     */
    fun onDestory()

    /**
     * 是否是小窗
     * @param winId Int
     * @return Boolean
     */
    fun isSmallWinId(winId: Int): Boolean

    /**
     * 获取小窗口
     * @return Int
     */
    fun getSmallWinId(): Int

    /**
     * 切换窗口
     * @param toLeft Boolean
     * @param isAnimator Boolean
     */
    fun reverseQuadrant(toLeft: Boolean, isAnimator: Boolean = true)

    /**
     * 设置是否消费拦截事件
     * @param isExIntelConsumed Boolean
     */
    fun setExIntelConsumed(isExIntelConsumed: Boolean)

    /**
     * 截图
     * @param filePath String
     * @param isCallback Boolean
     * @return Boolean
     */
    fun snapPic(filePath: String, isCallback: Boolean = true): Boolean

    /**
     * 播放音频
     * @param isCallback Boolean
     * @return Boolean
     */
    fun playAudio(isCallback: Boolean = true): Boolean

    /**
     * 停止音频
     * @param isCallback Boolean
     * @return Boolean
     */
    fun stopAudio(isCallback: Boolean = true): Boolean

    /**
     * 是否渲染视频
     * @param bEnable Boolean
     */
    fun renderVideo(bEnable: Boolean)

    /**
     * 刷新窗口
     */
    fun refreshWindow()

    /**
     * 开始录像
     * @param coverPath String
     * @param filePath String
     */
    fun startRecord(coverPath: String, filePath: String)

    /**
     * 是否录像中
     * @return Boolean
     */
    fun isRecording(): Boolean

    /**
     * 停止录像
     */
    fun stopRecord()

    /**
     * 设置窗口参数
     * @param mQua Int
     */
    fun setQua(mQua: Int)

    /**
     * 自动回正电子放大
     * @param winId Int
     */
    fun recoverEZoom(winId: Int)

    /**
     * 自动回正电子放大
     */
    fun recoverEZooms()

    /**
     * 获取播放源
     * @return RecordRemoteSource?
     */
    fun getPlaySource(): RecordRemoteSource?

    /**
     * 获取指定窗口的播放源
     * @param winId Int
     * @return RecordRemoteSource?
     */
    fun getPlaySource(winId: Int): RecordRemoteSource?

    /**
     * 获取播放源
     * @return ArrayList<RecordRemoteSource>
     */
    fun getPlaySources(): ArrayList<RecordRemoteSource?>

    /**
     * 设置播放源
     * @param source RecordRemoteSource?
     */
    fun setPlaySource(source: RecordRemoteSource?)

    /**
     * 是否支持手势缩放
     * @param winId Int
     * @param support Boolean
     */
    fun supportGestureZoom(winId: Int, support: Boolean)

    /**
     * 设置画中画模式
     * @param isPip Boolean
     * @param priorityWinId Int
     */
    fun setPipMode(isPip: Boolean, priorityWinId: Int)

    /**
     * 设置窗口控制浮层边距
     * @param marginLeft Int
     * @param marginTop Int
     * @param marginRight Int
     * @param marginBottom Int
     */
    fun setMargin(
        marginLeft: Int = -1,
        marginTop: Int = -1,
        marginRight: Int = -1,
        marginBottom: Int = -1
    )

    /**
     * 设置窗口铺充布局颜色
     * @param color Int
     */
    fun setFillViewColor(@ColorRes color: Int)

    /************************************************ 文本获取区 ********************************************/

    /**
     * 获取播放状态文本
     * @return String
     */
    fun getPlayState(): String

    /**
     * 设置切换窗口时的事件回调
     * @param onSwapChanged (List<Int>, List<Int>) -> Unit
     */
    fun setSwapChangedListener(onSwapChanged: (dsrI: List<Int>, srcI: List<Int>) -> Unit)

    /**
     * 设置窗口切换事件回调
     * @param onWindowChanged (sources: List<Int>, targets: List<Int>, isLarge: Boolean) -> Unit
     */
    fun setWindowChangedListener(onWindowChanged: (sources: List<Int>, targets: List<Int>, isLarge: Boolean) -> Unit)

    /********************************************** 播放器状态数据判断区 ***************************************/
    fun isPipMode(): Boolean

    /**
     * The event is nullable, so every implementation must return a result for a null MotionEvent
     * as well as for a real one.
     */
    fun isIntercepted(event: MotionEvent?): Boolean

    /**
     * 获取当前焦点窗口
     * @return Int
     */
    fun getWinId(): Int

    /**
     * 获取当前倍速
     * @return Float
     */
    fun getPlaySpeed(): Float

    /**
     * 获取当前放大倍数
     * @param winId Int
     * @return Float
     */
    fun getEZoomScale(winId: Int): Float

    /********************************************** 日志输出区 ***************************************/
    fun debugInfo(): String

    /**
     * 设置请求ID
     * @param requestId String
     */
    fun setRequestId(requestId: String)
}
