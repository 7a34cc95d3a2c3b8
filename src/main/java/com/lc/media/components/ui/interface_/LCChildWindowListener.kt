/*
 * Callbacks a child play window uses to report page slides, window slides, and single or double
 * taps.
 */
package com.lc.media.components.ui.interface_

interface LCChildWindowListener{
    /**
     * 是否滑动到最后一条数据
     */
    fun onSlideLastPage()
    /**
     * 下一页数据
     */
    fun onSlideNextPage()
    /**
     * 上滑下一个窗口
     */
    fun onSlideUpPage()
    /**
     * 下滑上一个窗口
     */
    fun onSlideDownPage()
    /**
     * 双击事件
     */
    fun onDoubleTap()

    fun onSingleTapUp()
}
