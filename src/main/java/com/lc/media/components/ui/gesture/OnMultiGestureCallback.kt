package com.lc.media.components.ui.gesture

/**
 * Every per-window call here carries the window id explicitly.
 */
interface OnMultiGestureCallback {
    fun onDeleteWindow(winId: Int)

    /**
     * 长按窗口，是否有影响当前窗口的删除上层栏
     * @param winId 当前长按窗口
     * @param canDeleted 是否可以删除
     */
    fun showDeleteTopBar(winId: Int, canDeleted: Boolean)

    /**
     * 点击了窗口后弹出view选择上层栏
     * @param winId 当前选择窗口
     */
    fun showWindowEmpty(winId: Int)

    /**
     * 用户选择窗口事件
     * @param winId 当前窗口
     */
    fun selectedWindow(winId: Int)

    fun onSlideDownPage(winId: Int)

    /**
     * 用户向上滑动手势：切到下一页时的回调函数
     * @param winId 当前winId
     */
    fun onSlideUpPage(winId: Int)

    fun onDoubleClick(winId: Int)

    fun onPTZZoomEndEvent(winId: Int, zoomFocusType: String)

    /**
     * 窗口缩放
     * @param winId 当前窗口
     * @param scale 缩放大小
     */
    fun onEZoomChanged(winId: Int, scale: Float)

    fun onDragStart()

    fun onDragEnd()

    /**
     * 窗口改变回调
     * @param winId 窗口id
     * @param oMode 旧窗口
     * @param nMode 新窗口
     */
    fun onWindowModeChanged(winId: Int, oMode: Int, nMode: Int)

    /**
     * Same signature as OnGestureCallback.onPageChanged, as are onPTZZoomEndEvent and
     * onEZoomChanged, so one implementation can pass those on unchanged.
     */
    fun onPageChanged(curPageIndex: Int, pageSizes: Int)

    /**
     * 窗口拖拽事件
     * @param srcWinId 开始拖拽的窗口
     * @param desWinId 拖拽结束时落下的窗口
     */
    fun swapCellWindow(srcWinId: Int, desWinId: Int)
}
