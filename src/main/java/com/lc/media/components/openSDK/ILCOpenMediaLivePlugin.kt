package com.lc.media.components.openSDK

import android.view.ViewGroup

import androidx.annotation.ColorRes

import com.lc.media.components.live.source.LCOpenLiveSource
import com.lc.media.components.openSDK.base.IOpenMediaPlugin
import com.lc.media.components.openSDK.observer.LCOpenLiveObserver

/**
 * 类描述：直播插件类
 */
interface ILCOpenMediaLivePlugin : IOpenMediaPlugin {

    /**
     * 多屏模式设置
     *
     * 0x0001：一分屏
     * 0x0004：PIP模式
     * */
    var screenMode: Int

    /**
     * 窗口监听回调
     * @param windowIndex  窗口索引
     * @param xRatio 相对原图x轴比例
     * @param yRatio 相对原图y轴比例
     * */
    var pointChanged: ((windowIndex:Int, xRatio: Float,yRatio: Float)->Unit)?

    /**
     * 设置方向
     *
     * @param isOpen 是否开启
     * */
    fun setWatchPoint(isOpen:Boolean)

    /**
     * 创建播放视图
     *
     * @param container 显示容器
     * @param gradientColor 渐变色设置
     * */
    fun onCreateView(container: ViewGroup, @ColorRes gradientColor:Int?=null)

    /**
     * 设置显示大屏 索引
     * */
    fun setMainWindow(cid: Int)

    /**
     * 获取当前播放的视频流
     * */
    val playSource: LCOpenLiveSource?

    /**
     * 设置窗口是否支持手势缩放
     *
     * @param cid 窗口Id(-1标示全部窗口)
     * @param support 是否支持手势缩放 true为支持 false为不支持
     * */
    fun supportGestureZoom(cid: Int, support: Boolean)

    /**
     * 播放实时视频流
     * */
    fun playRtspReal(openLiveSource: LCOpenLiveSource? = null)

    /**
     * 停止播放RTSP视频
     */
    fun stopRtspReal(isKeepLastFrame:Boolean = false)

    /**
     * 添加直播操作观察者
     * [observer] 观察者
     * */
    fun addLiveObserver(observer: LCOpenLiveObserver)

    /**
     * 移除直播操作观察者
     * [observer] 观察者
     * */
    fun removeLiveObserver(observer: LCOpenLiveObserver)

    /**
     * 显示小窗口
     *
     * @param isShow 是否展示
     * @param isAnimator 是否启动动画
     * */
    fun showLittleScreen(isShow:Boolean,isAnimator:Boolean=false)

    /**
     * 放大窗口至全屏展示
     * [cid] 窗口 id
     * */
    fun expandWindow(cid:Int,isExpand:Boolean)

    /**
     * 刷新窗口
     * */
    fun refreshWindow()

}
