package com.lc.media.components.openSDK

import android.view.ViewGroup

import androidx.annotation.ColorRes

import com.lc.media.components.compose.source.LCOpenRecordSource
import com.lc.media.components.openSDK.base.IOpenMediaPlugin
import com.lc.media.components.openSDK.observer.LCOpenRecordObserver

/**
 * 类描述：回放插件类
 */
interface ILCOpenMediaRecordPlugin : IOpenMediaPlugin {

    /**
     * 多屏模式设置
     *
     * 0x0001：一分屏
     * 0x0002：两分屏
     * 0x0003：四分屏
     * 0x0004：PIP模式
     * 0x0005：PIP半透
     * */
    var screenMode: Int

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
     * 创建窗口对
     */
    fun createPairWindow(pairCount: Int = 2)

    /**
     * 播放回放视频流
     * */
    fun playRecordStream(source: LCOpenRecordSource)

    /**
     * 控制是否支持平移
     * @param support 是否支持平移
     * */
    fun supportTranslate(support: Boolean)

    /**
     * 播放倍速 0.25-2
     * */
    fun setPlaySpeed(speed: Float)

    /**
     * 设置交换回调函数
     *
     * [onSwapChanged] 函数 (交换前集合数据，交换后集合数据) Unit
     * */
    fun setSwapChangedListener(onSwapChanged: (List<Int>, List<Int>) -> Unit)

    /**
     * 设置窗口是否支持手势缩放
     *
     * [cid] 窗口Id(-1标示全部窗口)
     * @param support 缩放支持情况
     * */
    fun supportGestureZoom(cid: Int, support: Boolean)

    /**
     * 暂停
     * 异步调用 SDK 播放暂停
     * */
    fun pauseAsync()

    /**
     * 恢复
     * 异步调用 SDK 播放恢复
     * */
    fun resumeAsync()

    /**
     * 停止播放RTSP视频
     */
    fun stopRecordStream(isKeepLastFrame:Boolean = false)

    /**
     * 拖动加载时间轴
     * [playTime] 时间戳位置
     * */
    fun seek(playTime: Int)

    /**
     * 添加录像观察者
     * [observer] 观察者
     * */
    fun addRecordObserver(observer: LCOpenRecordObserver)

    /**
     * 移除录像观察者
     * [observer] 观察者
     * */
    fun removeRecordObserver(observer: LCOpenRecordObserver)


    /**
     * 获取当前播放的视频流
     * */
    fun getPlaySource(): LCOpenRecordSource?

    /**
     * 切换象限
     * [toLeft] 是否向屏幕左边旋转
     * */
    fun reverseQuadrant(toLeft: Boolean, isAnimator: Boolean = true)

    /**
     * 获取播放倍速
     * */
    fun getPlaySpeed(): Float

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
