package com.lc.media.components.openSDK.base

import android.view.MotionEvent
import androidx.annotation.ColorRes
import com.lc.media.components.openSDK.observer.LCOpenGestureObserver
import com.lc.media.components.ui.adapter.LCCoverViewAdapter
import com.lc.media.components.ui.adapter.LCCoverViewAdapter.LCCoverHolder

/**
 * Playback window operations: audio, snapshots, gestures, electronic zoom, cover adapters and
 * recording.
 */
interface IOpenMediaPlugin {

    /**
     * 开始播放声音
     */
    fun playAudio(isCallback: Boolean = true): Boolean

    /**
     * 停止播放声音
     */
    fun stopAudio(isCallback: Boolean = true): Boolean

    /**
     * 获取播放状态，String类型
     */
    fun getPlayState(): String

    /**
     * 恢复播放
     */
    fun continuePlay()

    /**
     * @param observer [LCOpenGestureObserver]
     * @see LCOpenGestureObserver
     * 此方法为注册~
     * 取消注册请调用 [removeWindowObserver]
     * @see removeWindowObserver
     */
    fun addWindowObserver(observer: LCOpenGestureObserver)

    /**
     * @param observer [LCOpenGestureObserver]
     * @see addWindowObserver
     */
    fun removeWindowObserver(observer: LCOpenGestureObserver)

    /**
     * 是否支持窗口交换
     * @param support Boolean
     */
    fun setSupportWindowSwap(support: Boolean)

    fun setEnableHWDecode(isEnable: Boolean): Boolean

    /**
     * 是否进行处理手势拦截
     * @return Boolean 拦截true, 不拦截false
     */
    fun isIntercepted(event: MotionEvent?): Boolean

    /**
     * 设置窗口被消费
     */
    fun setExIntelConsumed(isExIntelConsumed: Boolean)

    /**
     * 窗口大小变化监听，来自多窗口
     */
    fun setWindowChangedListener(onWindowChanged: (left: List<Int>, top: List<Int>, isLocal: Boolean) -> Unit)

    /**
     * 象限变化监听
     * @param onQuaChanged 象限变化回调
     */
    fun onQuaChanged(onQuaChanged: (qua: Int) -> Unit)

    /**
     * 截图
     */
    fun snapShot(isCallback: Boolean = true): Boolean

    /**
     * 渲染视频
     */
    fun renderVideo(bEnable: Boolean)

    /**
     * 设置蒙层适配器
     * @param coverViewAdapter LCCoverViewAdapter
     */
    fun <C : LCCoverViewAdapter<out LCCoverHolder>> setAdapter(coverViewAdapter: C)

    /**
     * 设置子蒙层适配器
     * @param coverViewAdapter LCCoverViewAdapter<out LCCoverHolder>
     */
    fun setChildAdapter(coverViewAdapter: LCCoverViewAdapter<out LCCoverHolder>)

    /**
     * 设置窗口边界空间占用，单位像素。上下左右。
     * @param marginLeft Int = -1 左边界空间占用，单位像素
     * @param marginTop Int = -1 上边界空间占用，单位像素
     * @param marginRight Int = -1 右边界空间占用，单位像素
     * @param marginBottom Int = -1 下边界空间占用，单位像素
     */
        fun setMargin(
            marginLeft: Int = -1,
            marginTop: Int = -1,
            marginRight: Int = -1,
            marginBottom: Int = -1
        )

    /**
     * cid is the quadrant, as in recoverEZoom.
     */
    fun getEZoomScale(cid: Int): Float

    /**
     * 恢复所有电子放大
     */
    fun recoverEZooms()

    /**
     * 恢复电子放大
     * @param cid Int 象限
     */
    fun recoverEZoom(cid: Int)

    /**
     * Recording controls. isRecording reports whether a recording is in progress.
     */
    fun startRecord()
    fun stopRecord()
    fun isRecording(): Boolean

    /**
     * Takes a color resource id, not an ARGB value.
     */
    fun setFillViewColor(@ColorRes color:Int)
    fun setQuadrant(mQua: Int)
    /**
     * The stream mode is returned as a String here, unlike the Int from the talk plugin's
     * getStreamMode.
     */
    fun getCurrentStreamMode(): String
    fun uninitPlayWindow()
}
