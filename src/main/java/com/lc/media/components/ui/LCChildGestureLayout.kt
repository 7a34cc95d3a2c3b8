/*
 * Routes touches that no child view consumes into an Android GestureDetector, and turns the
 * recognised taps and flings into calls on the optional childWindowListener. dispatchTouchEvent is
 * the entry point: child views get each event first, and only unconsumed events reach the
 * detector. The detector's callbacks in gestureListener then pick a single tap, a double tap or a
 * fling direction. Every other callback only logs.
 */
package com.lc.media.components.ui

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.FrameLayout
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.ui.interface_.LCChildWindowListener
import kotlin.math.abs

/**
 * 子窗口手势布局，将单击、双击和滑动手势转发给 LCChildWindowListener
 */
class LCChildGestureLayout @JvmOverloads constructor(context: Context,
                                                     attrs: AttributeSet? = null,
                                                     defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "LCChildGestureLayout"
    }

    /**
     * One object serves as both the gesture listener and the double-tap listener. Because it
     * implements OnDoubleTapListener, GestureDetector registers it for double taps too, which
     * makes onSingleTapConfirmed wait until a second tap is ruled out.
     */
    private val gestureListener = object : GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
        override fun onDown(e: MotionEvent): Boolean {
            LCMediaLogger.log(Log.DEBUG, TAG, "onDown")
            return true
        }

        // Because of that wait, the listener's onSingleTapUp fires only for confirmed single taps.
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            LCMediaLogger.log(Log.DEBUG, TAG, "onSingleTapConfirmed")
            childWindowListener?.onSingleTapUp()
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            LCMediaLogger.log(Log.DEBUG, TAG, "onDoubleTap")
            childWindowListener?.onDoubleTap()
            return true
        }

        override fun onDoubleTapEvent(e: MotionEvent): Boolean {
            LCMediaLogger.log(Log.DEBUG, TAG, "onDoubleTapEvent")
            return true
        }

        override fun onShowPress(e: MotionEvent) {
            LCMediaLogger.log(Log.DEBUG, TAG, "onShowPress")
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            LCMediaLogger.log(Log.DEBUG, TAG, "onSingleTapUp")
            return true
        }

        override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            LCMediaLogger.log(Log.DEBUG, TAG, "onScroll distanceX:$distanceX distanceY:$distanceY")
            return false
        }

        override fun onLongPress(e: MotionEvent) {
            LCMediaLogger.log(Log.DEBUG, TAG, "onDown")
        }

        // The larger velocity component picks the axis. Upward flings (negative Y) map to
        // onSlideUpPage and rightward flings (positive X) map to onSlideLastPage. For example,
        // velocityX -1200 with velocityY 300 is horizontal and leftward, so onSlideNextPage is
        // called.
        override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            LCMediaLogger.log(Log.DEBUG, TAG, "onFling velocityX:$velocityX  velocityY:$velocityY")
            // 上下滑动
            if (abs(velocityY) > abs(velocityX)) {
                if (velocityY < 0) {
                    childWindowListener?.onSlideUpPage()
                } else {
                    childWindowListener?.onSlideDownPage()
                }
            } else {// 左右滑动
                if (velocityX > 0) {
                    childWindowListener?.onSlideLastPage()
                } else {
                    childWindowListener?.onSlideNextPage()
                }
            }
            return false
        }
    }

    private val gesture = GestureDetector(context, gestureListener)

    var childWindowListener: LCChildWindowListener? = null

    /**
     * Children see each event first, and the detector only receives events that none of them
     * consumed. Returning true in every case keeps this layout receiving the rest of each gesture.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (!super.dispatchTouchEvent(ev)) {
            gesture.onTouchEvent(ev)
        }
        return true
    }



}
