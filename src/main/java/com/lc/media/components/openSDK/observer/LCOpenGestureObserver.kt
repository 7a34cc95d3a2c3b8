package com.lc.media.components.openSDK.observer

import com.lorreno.common.log.LCLogger

/**
 * Every callback here only writes a debug log, so a subclass overrides just the gestures it
 * handles; calling super keeps that log line.
 */
open class LCOpenGestureObserver {

    companion object {
        /**
         * One tag is shared by every callback in this class, so all gesture logs can be filtered
         * together.
         */
        private const val TAG = "LCOpenGestureObserver----------------"
    }

    /**
     * 手势操作ZG事件结束时通知
     *
     * @param winId winId
     */
    open fun processPanEnd(winId: Int) {
        // No position is passed when a pan ends; track it from the processPan deltas if needed.
        LCLogger.d(TAG, "processPanEnd winId:$winId")
    }

    /**
     * 手势操作ZG事件开始时通知
     *
     * @param winId winId
     */
    open fun processPanBegin(winId: Int) {
        LCLogger.d(TAG, "processPanBegin winId:$winId")
    }

    /**
     * 手势操作ZG事件过程中通知dx/dy:相对于上一次的变化量
     *
     * @param winId        winId
     * @param dx
     * @param dy
     */
    open fun processPan(winId: Int, dx: Float, dy: Float) {
        // dx and dy are changes since the previous processPan call, not since processPanBegin; sum
        // them to get the total drag.
        LCLogger.d(TAG, "processPan winId:$winId dx:$dx dy:$dy")
    }

    /**
     * 电子放大拖动
     *
     * @param winId        winId
     * @param scale
     */
    open fun onEZoomChanged(winId: Int, scale: Float) {
        LCLogger.d(TAG, "onEZoomChanged winId:$winId scale:$scale")
    }

    /**
     * 光学放大拖动结束
     *
     * @param winId         winId
     * @param zoomFocusType zoomFocusType
     */

    open fun onPTZZoomEndEvent(winId: Int, zoomFocusType: String) {
        LCLogger.d(TAG, "onPTZZoomEndEvent winId:$winId zoomFocusType:$zoomFocusType")
    }

    /**
     * 右滑
     *
     * @param winId winId
     */
    open fun onRightSwipe(winId: Int) {
        LCLogger.d(TAG, "onRightSwipe winId:$winId")
    }

    /**
     * 左滑
     *
     * @param winId winId
     */
    open fun onLeftSwipe(winId: Int) {
        LCLogger.d(TAG, "onLeftSwipe winId:$winId")
    }

    /**
     * 上滑
     *
     * @param winId winId
     */
    open fun onUpSwipe(winId: Int) {
        LCLogger.d(TAG, "onUpSwipe winId:$winId")
    }

    /**
     * 下滑
     *
     * @param winId winId
     */
    open fun onDownSwipe(winId: Int) {
        LCLogger.d(TAG, "onDownSwipe winId:$winId")
    }

    /**
     * 双击
     *
     * @param winId winId
     */
    open fun onDoubleClick(winId: Int) {
        LCLogger.d(TAG, "onDoubleClick winId:$winId")
    }

    /**
     * 长按
     *
     * @param winId winId
     */
    open fun onLongClick(winId: Int) {
        LCLogger.d(TAG, "onLongClick winId:$winId")
    }

    ///长按后弹起回调
    open fun onLongUpClick(winId: Int) {
        LCLogger.d(TAG, "onLongUpClick winId:$winId")
    }

    /**
     * 单击
     *
     * @param winId winId
     */
    open fun onSingleClick(winId: Int) {
        LCLogger.d(TAG, "onSingleClick winId:$winId")
    }
}
