package com.lc.media.components.live

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import com.lc.media.components.live.observer.LCLiveObserver
import com.lc.media.components.live.observer.LCMulPlayWindowObserver
import com.lc.media.components.live.source.LCRealSource

/**
 * Page-level live playback across several render windows, each addressed by winId. When a call
 * leaves winId at its default of selectWinId, the value is read at call time, so the call acts on
 * whichever window is selected at that moment. Kotlin does not let an implementing class change
 * these defaults, so every caller gets the same ones. playSources is a MutableList of nullable
 * entries, and addLiveSources also accepts null items, so code that walks the list must handle
 * null slots. The two snapPic overloads are told apart by the Int argument: snapPic(path) and
 * snapPic(path, false) both resolve to the overload without cid.
 */
interface ILCPageLivePluginEx {


    /**
     * This sets a flag that has no getter on this interface, so callers that need its current
     * value must keep their own copy.
     */
    fun setExIntelConsumed(isExIntelConsumed:Boolean)
    /**
     * 点击时回调
     */
    var pointChanged:((Int, Float, Float)-> Unit)?
    /**
     * 是否支持手势缩放
     * @param winId 渲染窗口ID
     * @param support 是否支持
     */
    fun supportGestureZoom(winId: Int, support: Boolean)

    /**
     * 获取手势缩放的倍数
     * @param winId 渲染窗口ID
     */
    fun getEZoomScale(winId: Int): Float

    /**
     * 恢复电子缩放
     * @param winId 渲染窗口ID
     */
    fun recoverEZoom(winId: Int)

    /**
     * 恢复所有窗口电子缩放
     */
    fun recoverEZooms()
    /**
     * 是否处理触摸拦截事件
     * @return true 已处理此事件不向外传递
     *
     */
    fun isIntercepted(event: MotionEvent?): Boolean

    /**
     * 设置P2P开关
     * @param isOpen 是否开启
     */
    fun setP2PSwitch(isOpen: Boolean)

    /**
     * 显示小窗口
     * @param container 小窗口容器
     * @param gradientColor 渐变色ID
     * @param winId 渲染窗口ID
     */
    fun onCastCreateView(
        container: ViewGroup?,
        @ColorRes gradientColor: Int? = null,
        winId: Int = 0
    ): View?

    /**
     * 设置填充色
     * @param color 颜色ID
     */
    fun setFillViewColor(@ColorRes color: Int)

    /**
     * 设置小窗口的margin
     * @param marginLeft 左内边距
     * @param marginTop 上内边距
     * @param marginRight 右内边距
     * @param marginBottom 下内边距
     */
    fun setMargin(marginLeft: Int, marginTop: Int, marginRight: Int, marginBottom: Int)

    /**
     * 设置大小分屏模式，请注意在直播界面的setVisibility方法后面写
     * @param screenMode 大小分屏模式
     */
    var screenMode:Int
    /**
     * 设置是否需要实时获取掩片控制私有数据
     * @param bEnable 是否需要实时获取掩片控制私有数据
     */
    fun setRenderPrivateData(bEnable: Boolean)

    /**
     * 重新绑定选中窗口事件
     */
    fun renderVideo(bEnable: Boolean)

    /**
     * 是否是主轨
     */
    fun isMainTrackWindow(): Boolean

    /**
     * 是否是小窗口
     */
    fun isSmallWinId(winId: Int): Boolean

    /**
     * 释放所有窗口并清空数据
     */
    fun onDestroy()

    /**
     * 支持窗口交换
     * @param support 是否支持窗口交换
     */
    fun setSupportWindowSwap(support: Boolean)

    /**
     * 显示或隐藏窗口
     */
    fun displayPlayWindow(winId: Int, isShow: Boolean, isAnimator: Boolean = false)

    /**
     * 屏幕是否是最大化状态
     */
    fun isMaximized(): Boolean

    /**
     * 包括主轨和候选窗口上的数量
     */
    fun getWindowCount(): Int


    /**
     * 获取页面直播视图小窗口ID
     */
    fun getSmallWinId(): Int

    /**
     *截图通道号
     * @param cid 渲染通道窗口ID
     * @param filePath 文件路径
     */
    fun snapPic(filePath: String, cid: Int, isCallback: Boolean = true): Boolean

    /**
     * 截图
     * @param filePath 文件路径
     */
    fun snapPic(filePath: String, isCallback: Boolean = true): Boolean


    /**
     * 添加页面直播视图侧栏窗口
     * @param  winId 窗口ID
     * @param  isExpand 是否展开
     */
    fun expandWindow(winId: Int, isExpand: Boolean)

    /**
     * 刷新小窗口
     */
    fun refreshWindow()

    /**
     * 关闭侧栏
     * @param winId 渲染窗口ID
     */
    fun removePlayWindow(winId: Int)

    /**
     * 添加单路视频源
     * @param  realSource 视频源
     */
    fun addLiveSource(realSource: LCRealSource)

    /**
     * 添加多路视频源
     * @param  soureList 视频源列表
     */
    fun addLiveSources(soureList: List<LCRealSource?>, index: Int)

    /**
     * 准备播放视频源
     * @param winId 渲染窗口ID
     * @param realSource 视频源
     */
    fun prepareLiveSource(winId: Int, realSource: LCRealSource)

    /**
     * 获取播放视频源
     * @param winId 渲染窗口ID
     */
    fun getPlaySource(winId: Int = selectWinId): LCRealSource?

    /**
     * 获取选中窗口
     */
    val selectWinId: Int
    /**
     * 获取播放源列表
     */
    val playSources: MutableList<LCRealSource?>

    /**
     * 开始播放当前页视频通道
     */
    fun startPlayCurPage()

    /**
     * 开始播放视频通道
     */
    fun startPlay(winId: Int)

    /**
     * 停止播放所有视频通道
     * @param isKeepLastFrame 是否需要保留最后一帧图像
     */
    fun playStopAll(isKeepLastFrame: Boolean = false)

    /**
     * 停止当前页视频通道
     * @param isKeepLastFrame 是否需要保留最后一帧图像
     */
    fun playStop(winId: Int = selectWinId, isKeepLastFrame: Boolean = false)

    /**
     * 更新渲染窗口的解码数据
     * @param isEnable 渲染窗口的解码数据
     */
    fun setEnableHWDecode(winId: Int = selectWinId, isEnable: Boolean): Boolean

    /**
     * 视频播放继续传输音视频数据
     * @param winId 渲染通道窗口ID
     */
    fun continuePlay(winId: Int)


    /**
     * 设置请求ID
     * @param requestId 请求ID
     */
    fun setRequestId(winId: Int, requestId: String)

    /**
     * 获取流句柄数组信息
     * @param winId 渲染通道窗口ID
     */
    fun getStreamHandle(winId: Int = selectWinId): LongArray

    /**
     * 开始录制
     * @param coverPath 录制视频的封面路径
     * @param winId 通道号
     */
    fun startRecord(coverPath: String, filePath: String, winId: Int = selectWinId)

    /**
     * 停止录制
     * @param winId 通道号
     */
    fun stopRecord(winId: Int = selectWinId)

    /**
     * 是否录制中
     * @param winId 渲染窗口ID
     */
    fun isRecording(winId: Int = selectWinId): Boolean

    /**
     * 获取通道状态
     * @param winId 渲染窗口ID
     */
    fun getPlayState(winId: Int = selectWinId): String

    /**
     * 获取视频流调试信息
     * @param winId 渲染窗口ID
     */
    fun getDebugInfo(winId: Int = selectWinId): String

    /**
     * 开启音频
     * @param winId 渲染窗口ID
     * @param isCallback 是否回调音频状态
     */
    fun playAudio(winId: Int = selectWinId, isCallback: Boolean = true)

    /**
     * 停止音频
     * @param winId 渲染窗口ID
     * @param isCallback 是否回调音频状态
     */
    fun stopAudio(winId: Int = selectWinId, isCallback: Boolean = true)

    /**
     * 左右滑动播放其他视频
     * @param isNextPage 是否是下一页
     */
    fun slidePageAnimation(isNextPage: Boolean)



    /**
     * 添加监听器
     * @param observer 监听器
     */
    fun addObserver(observer: LCLiveObserver)

    /**
     * This registers for multi-window events and is kept separate from addObserver, which takes an
     * LCLiveObserver. This interface declares no remove call for either observer type.
     */
    fun addMultiWindowObserver(observer: LCMulPlayWindowObserver)


}
