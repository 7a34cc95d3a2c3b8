/*
 * Declares the contract for a two-window cast view: it covers swapping and prioritising windows,
 * picture-in-picture mode, touch interception, quality, spacing and per-window adapters. Layout
 * changes are reported through the lambda given to onWindowChanged, which receives two integer
 * lists and a bottom-sticky flag.
 */
package com.lc.media.components.ui.live

import android.view.MotionEvent

import androidx.annotation.ColorRes

import com.lc.media.components.ui.LCPlayWindow
import com.lc.media.components.ui.adapter.CoverViewAdapter

interface ILCTwoCastWindow {
    /**
     * 窗口交换
     */
    fun swap(winId:Int)

    /**
     * 局部全屏全屏
     */
    fun setPriorityWinId(winId: Int)

    /**
     * 切换动态窗口模式
     */
    fun setPipMode(isPip: Boolean)

    /**
     * 是否开启了画中画模式
     */
    fun isPipMode(): Boolean

    /**
     * 获取小窗口id
     */
    fun getSmallWinId(): Int

    /**
     * 画面改变
     */
    fun onWindowChanged(onWindowChaned:(List<Int>, List<Int>, hasScreenBottomSticky: Boolean) ->Unit)

    /**
     * 多窗口事件分发拦截（支持双码流切换16分屏其他过滤）
     */
    fun isIntercepted(event: MotionEvent?): Boolean

    /**
     * Sets the quality value; listeners registered with onQuaChanged receive quality changes as an
     * Int.
     */
    fun setQua(mQua: Int)

    fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean)

    /**
     * Registers a callback rather than querying, so the quality arrives later as its Int argument.
     */
    fun onQuaChanged(onQuaChanged:(quality: Int)->Unit)

    /**
     * Registers a callback that takes two integer lists after a swap, the second named as the old
     * quality list.
     */
    fun onSwapChanged(onSwapChanged:(Swipes:List<Int>,oldQuasList:List<Int>)->Unit)

    /**
     * The flag picks the direction of the quadrant reversal, with true meaning left.
     */
    fun reverseQuadrant(toLeft: Boolean)

    fun updatePlayStatus(isPlaying: Boolean)

    /**
     * 设置小窗口之间的间距
     */
    fun setWindowSpace(windowSpace: Int)

    /**
     * 是否支持交换
     */
    fun setSupportWindowSwap(support: Boolean)


    /**
     * 设置子窗口的背景色（传入图片、颜色渐变）
     */
    fun setGradientDrawableColor(@ColorRes color: Int)
    /**
     * 设置四分屏的画面
     */
    fun addView(child: LCPlayWindow, index: Int)

    /**
     *
     * 设置播放内容的Adapter即选择通道
     */
    fun setAdapter(winId: Int, adapter: CoverViewAdapter)
}
