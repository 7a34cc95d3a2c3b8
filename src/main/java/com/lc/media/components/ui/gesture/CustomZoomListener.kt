/*
 * Tracks a two-finger pinch and reports to gestureCallback a begin, incremental scale steps, and
 * an end typed 1 for spread or 0 otherwise. mode is 2 during a pinch and 0 otherwise. A pinch
 * starts only when a down arrives with two or more pointers, and later moves are measured against
 * the spacing captured then.
 */
package com.lc.media.components.ui.gesture

import android.view.MotionEvent
import com.lc.media.components.log.LCMediaLogger

open class CustomZoomListener {

    companion object {
        private const val TAG = "CustomZoomListener"
    }

    var mode = 0
    var gestureCallback: OnGestureCallback? = null

    private var zoomStartdis = 0f
    private var zoomEnddis = 0f

    private var currentScale = 1f
    fun onZoom(ev: MotionEvent?): Boolean {
        LCMediaLogger.log(4, TAG, "onZoom:" + ev?.action)
        if (ev == null) return false
        when (ev.action.and(0xff)) {
            MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_DOWN ->
                if (ev.pointerCount > 1) {
                    mode = 2
                    zoomStartdis = spacing(ev)
                    zoomEnddis = zoomStartdis
                    currentScale = 1f
                    gestureCallback?.doZoomBegin()
                    return true
                }
            MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (mode == 2) {
                // Unchanged spacing counts as type 0.
                if (zoomEnddis > zoomStartdis)
                    gestureCallback?.doZoomEnd(1) //放大
                else
                    gestureCallback?.doZoomEnd(0)   //缩小
                currentScale = 1f
                mode = 0
                return true
            }
            MotionEvent.ACTION_MOVE ->
                if (ev.pointerCount == 1 && mode == 2) {
                    mode = 0
                    gestureCallback?.doZoomEnd(0)
                    return true
                } else if (mode == 2) {
                    zoomEnddis = spacing(ev)
                    // Each move sends the change since the previous move. Example: start 200 px,
                    // previous total 1.2, now 300 px gives zoomScale 1.5 and dScale 1.25.
                    val zoomScale = zoomEnddis / zoomStartdis
                    val dScale = zoomScale / currentScale
                    gestureCallback?.doDoingZoom(dScale)
                    currentScale = zoomScale
                    return true
                }
            else -> {
            }
        }
        return false
    }

    /**
     * 求两点之间的距离
     * @param event
     * @return
     */
    private fun spacing(event: MotionEvent): Float {
        // Distance between pointers 0 and 1. It needs two pointers, which both call paths ensure
        // first.
        val x = event.getX(0) - event.getX(1)
        val y = event.getY(0) - event.getY(1)
        return Math.sqrt(x * x + y.toDouble() * y).toFloat()
    }
}
