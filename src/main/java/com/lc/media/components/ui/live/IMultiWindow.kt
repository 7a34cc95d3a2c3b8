/*
 * Describes a paged multi-window playback grid that sizes itself, adds, swaps and maximises cell
 * windows, and tracks the selected window. The lambdas registered through onDelete,
 * onSwapWindowChanged and onWindowModeChanged are the pull side. Methods such as onDoubleClick,
 * onPageChanged or onEZoomChanged are the push side, which LCMultiWindow forwards as events to
 * observers added with addMultiWindowObserver.
 */
package com.lc.media.components.ui.live

import com.lc.media.components.live.observer.LCMulPlayWindowObserver
import com.lc.media.components.ui.LCPlayWindow

interface IMultiWindow {

    /**
     * 设置播放窗口大小
     */
    fun onPlayWindowChanged(width: Int, height: Int)

    /**
     * 左右滑动翻页动画
     */
    fun slidePageAnimation(isNextPage: Boolean)


    /**
     * 设置手势的监听器
     * @param observer LCMulPlayWindowObserver
     */
    fun addMultiWindowObserver(observer: LCMulPlayWindowObserver)

    /**
     * 删除回调
     */
    fun onDelete(onDelete:(Int)->Unit)

    /**
     * 单播交换之后回调函数
     */
    fun onSwapWindowChanged(onSwapChanged:(Int,Int)->Unit)

    /**
     * 窗口切换
     */
    fun onWindowModeChanged(onWindowModeChanged:(Int,Int,Int)->Unit)

    /**
     * 添加单播窗口
     * @param playWindow LCPlayWindow
     */
    fun addCellWindow(playWindow: LCPlayWindow)

    /**
     * 设置对应窗口边框
     * @param winId Int
     */
    fun setWindowBorder(winId: Int)
    /**
     * 显示窗口的
     * @param winId Int
     */
    fun showWindowEmpty(winId: Int)

    /**
     * Takes window ids, not grid positions; getWinIdByWinPos converts a position into an id.
     */
    fun swapCellWindow(srcWinId: Int, desWinId: Int)

    /**
     * 窗口是否被单独显示
     */
    fun isMaximized():Boolean

    /**
     * May return null when no window is selected.
     */
    fun getSelectedWindow(): LCPlayWindow?
    /**
     * 获取当前选择的窗口
     */
    fun getSelectedWindowId(): Int

    /**
     * Shows only the given window; isMaximized reports the result.
     */
    fun maximize(winId: Int)

    /**
     * Tells whether the underlying grid view has finished initialising; several queries answer
     * differently before that.
     */
    fun isInit():Boolean


    fun onPageChanged(curPageIndex: Int, pageSizes: Int)

    fun onDoubleClick(winId: Int)

    fun onSlideDownPage(winId: Int)

    fun onSlideUpPage(winId: Int)

    /**
     * zoomFocusType is already a string here, such as the small or large produced by
     * LCLiveGestureCallback.
     */
    fun onPTZZoomEndEvent(winId: Int,zoomFocusType: String)

    fun onEZoomChanged(winId: Int,scale:Float)

    fun resume(winId: Int)
    fun setDraggingWindow(winId: Int)

    /**
     * Converts a position in the grid into the id of the window placed there.
     */
    fun getWinIdByWinPos(winPos: Int): Int
}
