/*
 * Turns one cell window's single-finger gestures into gestureCallback calls; pinches are handled
 * by the inherited onZoom. The owner passes events to a GestureDetector using this object, and
 * also calls hitLongClick and removeLongClickMsgInMorePoint. When the finger lifts it calls
 * doEndTask, because the detector has no end-of-scroll callback. onDown resets the per-gesture
 * flags, onScroll fixes a direction code for the whole gesture and sends each move to plain cell
 * moving or to translation, and doEndTask closes whichever path ran. Long press is timed by a
 * main-looper Handler message.
 */
package com.lc.media.components.ui.gesture

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.GestureDetector
import android.view.MotionEvent
import com.lc.media.components.log.LCMediaLogger
import java.lang.ref.Reference
import java.lang.ref.WeakReference

abstract class CellWindowGestureListener : CustomZoomListener(), GestureDetector.OnGestureListener,
    GestureDetector.OnDoubleTapListener {

    /**
     * Time of the last down that could start a double tap. 0 means none is pending, and onScroll
     * clears it so a drag never counts as a first tap.
     */
    private var lastTime: Long = 0

    /**
     * Direction code taken from the first scroll that yields one. It is kept until doEndTask or a
     * double tap resets it to -1, even if the finger later turns.
     */
    private var dirction = -1

    /**
     * Set only when onTranslateBegin accepts the gesture; doTranslateEnd needs it true, together
     * with bTranslateDealFlag.
     */
    private var bTranslateBegin = false

    private var bTranslateDealFlag = false


    private var bFlingDealFlag = false


    private var bFlingBegin = false

    /**
     * Raw position of the last translate step. A value of 0 for both means no baseline yet.
     */
    private var preX: Float = 0f

    private var preY: Float = 0f

    var supportTranslate = false
    var supportLongClick = true
    /**
     * While true, doEndTask only ends the long press and reports nothing else.
     */
    private var isLongClick = false

    private val mLongMsg: Handler by lazy { LongClickHandler(this) }

    override fun onShowPress(e: MotionEvent) {
        LCMediaLogger.log(4, TAG, "onShowPress")
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        LCMediaLogger.log(4, TAG, "onSingleTapUp")
        return true
    }

    override fun onDown(e: MotionEvent): Boolean {
        LCMediaLogger.log(4, TAG, "onDown")
        bFlingBegin = false
        bTranslateBegin = false
        bFlingDealFlag = false
        bTranslateDealFlag = false
        gestureCallback?.onCellMoveDown(e)
        // A second single-finger down within 300 ms counts as a double tap, so it cancels the
        // pending long-press timer. Example: downs at 1000 and 1250 ms give 250, which is below
        // 300.
        if (lastTime == 0L) {
            lastTime = System.currentTimeMillis()
        } else {
            val curTime = System.currentTimeMillis()
            if (curTime - lastTime < 300 && e.pointerCount == 1) {
                //双击事件
                if (mLongMsg.hasMessages(longClickMSG_ID)) mLongMsg.removeMessages(longClickMSG_ID)
                lastTime = 0
                dirction = -1
                return true
            }
            lastTime = curTime
        }
        return false
    }

    override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        LCMediaLogger.log(4, TAG, "onFling")
        return false
    }

    /**
     * scroll方法，在手指在屏幕上移动的时候会不断触发，所以耗时的操作不要在这里执行。
     * @param e1 手指按下的时候触摸的坐标
     * @param e2 手指当前触摸的坐标
     * @param distanceX X方向移动的距离
     * @param distanceY Y方向移动的距离
     */
    override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        LCMediaLogger.log(4, TAG, "onScroll distanceX:$distanceX distanceY:$distanceY")
        if (e1.pointerCount > 1 || e2.pointerCount > 1) return false
        lastTime = 0
        val dir = getDirection(e1, e2, distanceX, distanceY)
        if (dirction == -1) dirction = dir

        LCMediaLogger.log(
            4, TAG, "onScroll dirction:" + dirction + " dir:" + dir +
                    "  supportTranslate：" + supportTranslate
        )
        // When isEPTZOpened is true, every direction translates. Otherwise only horizontal codes 2
        // and 3 translate, and only with supportTranslate.
        if (gestureCallback?.isEPTZOpened() == true || (supportTranslate && (dirction == 2 || dirction == 3))) {
            doTranslating(dirction, e1, e2, distanceX, distanceY)
        } else {
            gestureCallback?.onCellMoving(e1, e2, distanceX, distanceY, dirction)
        }
        return false
    }

    /**
     * The first call asks onTranslateBegin. If it refuses, the move goes to onCellMoving and the
     * next scroll asks again. Once it accepts, each move sends the step since the previous move,
     * scaled so that a drag across the full window totals 2; Y is negated so an upward drag is
     * positive. Example: width 1000 and a 50 px move right give dX 0.1.
     */
    private fun doTranslating(dir: Int, e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {

        if (!bTranslateBegin) {
            preX = 0f
            preY = 0f
            bTranslateDealFlag = gestureCallback?.onTranslateBegin()
                ?: false
            if (bTranslateDealFlag) {
                LCMediaLogger.log(4, "apptest", "translate:onTranslateBegin")
                bTranslateBegin = true
            } else {
                gestureCallback?.onCellMoving(e1, e2, velocityX, velocityY, dir)
            }

        } else if (bTranslateDealFlag) {
            // The first move after begin only records a baseline, so no step is measured from 0,0.
            if (preX == 0f && preY == 0f) {
                preX = e2.rawX
                preY = e2.rawY
                return false
            }
            val dX = 2 * (e2.rawX - preX) / getWidth()
            val dY = 2 * -(e2.rawY - preY) / getHeight()
            preX = e2.rawX
            preY = e2.rawY
            gestureCallback?.onTranslate(dX, dY)
        }
        return bTranslateDealFlag
    }

    /**
     * 窗口宽
     */
    abstract fun getWidth(): Int

    /**
     * 窗口高
     */
    abstract fun getHeight(): Int

    /**
     * onScroll中的函数
     * @param e1 手指按下的时候触摸的坐标
     * @param e2 手指当前触摸的坐标
     * @param x 【e1-e2】
     * @param y【e1-e2】
     * @return 当前滑动的方向
     */
    private fun getDirection(e1: MotionEvent, e2: MotionEvent, x: Float, y: Float): Int {
        // Returns 0 up, 1 down, 2 left, 3 right, 4 up-left, 6 up-right, 5 down-left, 7 down-right,
        // or -1. A code needs at least 35 px total offset from the down point and a scroll step
        // over 15 px on its axes. Diagonals are tested first; straight codes also need the
        // cross-axis offset under 70 px. Example: down at (500,500), now at (400,520), step x 20
        // gives code 2.
        var dir = -1

        if (e1.x - e2.x > FLING_MIN_DISTANCE && Math.abs(x) > FLING_MIN_VELOCITY && e1.y - e2.y > FLING_MIN_DISTANCE && Math.abs(y) > FLING_MIN_VELOCITY) {
            dir = 4
        } else if (e2.x - e1.x > FLING_MIN_DISTANCE && Math.abs(x) > FLING_MIN_VELOCITY && e1.y - e2.y > FLING_MIN_DISTANCE && Math.abs(y) > FLING_MIN_VELOCITY) {
            dir = 6
        } else if (e1.x - e2.x > FLING_MIN_DISTANCE && Math.abs(x) > FLING_MIN_VELOCITY && e2.y - e1.y > FLING_MIN_DISTANCE && Math.abs(y) > FLING_MIN_VELOCITY) {
            dir = 5
        } else if (e2.x - e1.x > FLING_MIN_DISTANCE && Math.abs(x) > FLING_MIN_VELOCITY && e2.y - e1.y > FLING_MIN_DISTANCE && Math.abs(y) > FLING_MIN_VELOCITY) {
            dir = 7
        } else if (e1.x - e2.x > FLING_MIN_DISTANCE && Math.abs(x) > FLING_MIN_VELOCITY && Math.abs(e1.y - e2.y) < 2 * FLING_MIN_DISTANCE) {
            dir = 2
        } else if (e2.x - e1.x > FLING_MIN_DISTANCE && Math.abs(x) > FLING_MIN_VELOCITY && Math.abs(e1.y - e2.y) < 2 * FLING_MIN_DISTANCE) {
            dir = 3
        } else if (e1.y - e2.y > FLING_MIN_DISTANCE && Math.abs(y) > FLING_MIN_VELOCITY && Math.abs(e1.x - e2.x) < 2 * FLING_MIN_DISTANCE) {
            dir = 0
        } else if (e2.y - e1.y > FLING_MIN_DISTANCE && Math.abs(y) > FLING_MIN_VELOCITY && Math.abs(e1.x - e2.x) < 2 * FLING_MIN_DISTANCE) {
            dir = 1
        }
        return dir
    }

    override fun onLongPress(e: MotionEvent) {
        LCMediaLogger.log(4, TAG, "onLongPress :" + e.pointerCount)
    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
        LCMediaLogger.log(4, TAG, "onDoubleTap")
        gestureCallback?.onDoubleClick()
        return true
    }

    override fun onDoubleTapEvent(e: MotionEvent): Boolean {
        LCMediaLogger.log(4, TAG, "onDoubleTapEvent")
        return false
    }

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        LCMediaLogger.log(4, TAG, "onSingleTapConfirmed  " + e.pointerCount)
        gestureCallback?.onWindowSelected(e)
        return true
    }

    /**
     * Returns true when the end counts as consumed. An active long press only ends that. If
     * isEPTZOpened is false, no translation ran, and the direction is vertical or translation is
     * off, it reports a plain move end. With no direction and no translation, it reports -1 and
     * returns false. Otherwise it ends the fling, the translation or the plain move.
     */
    open fun doEndTask(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
        LCMediaLogger.log(4, TAG, "doEndTask")
        if (isLongClick) {
            cancelLongClick()
            return true
        }
        if (gestureCallback?.isEPTZOpened() == false && !bTranslateDealFlag &&
            (!supportTranslate || dirction == 0 || dirction == 1)
        ) {
            gestureCallback?.onCellMoveEnd(e1, e2, velocityX, velocityY, dirction, false)
            dirction = -1
            return true
        }
        if (dirction == -1 && !bTranslateDealFlag) {
            gestureCallback?.onCellMoveEnd(e1, e2, velocityX, velocityY, -1, false)
            return false
        }
        LCMediaLogger.log(4, "apptest", "doEndTask:" + dirction)
        if (bFlingDealFlag) {
            doFlingEnd(e1, e2, velocityX, velocityY, dirction)
            bFlingDealFlag = false
        } else if (bTranslateDealFlag) {
            doTranslateEnd(e1, e2, velocityX, velocityY, dirction)
            bTranslateDealFlag = false
        } else
            gestureCallback?.onCellMoveEnd(e1, e2, velocityX, velocityY, dirction, false)
        dirction = -1
        return false
    }

    private fun doFlingEnd(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float, dir: Int) {
        if (bFlingBegin && bFlingDealFlag) {
            LCMediaLogger.log(4, "apptest", "translate:onFlingEnd")
            if (gestureCallback?.onFlingEnd(dir) == false) {
                gestureCallback?.onCellMoveEnd(e1, e2, velocityX, velocityY, dir, true)
            }
            bFlingBegin = false
            bFlingDealFlag = false
        }
    }

    /**
     * If onTranslateEnd declines, onCellMoveEnd still runs with bMustTans true. Both translate
     * flags are cleared for the next gesture.
     */
    private fun doTranslateEnd(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float, em: Int) {
        if (bTranslateBegin && bTranslateDealFlag) {
            LCMediaLogger.log(4, "apptest", "onTranslateEnd")
            if (gestureCallback?.onTranslateEnd(em) == false) {
                gestureCallback?.onCellMoveEnd(e1, e2, velocityX, velocityY, dirction, true)
            }
            bTranslateDealFlag = false
            bTranslateBegin = false
        }
    }

    /**
     * A down schedules the long-press message 450 ms ahead, unless one is pending, and records the
     * down position. An up cancels the message, and so does a move that strays too far.
     */
    open fun hitLongClick(ev: MotionEvent?) {
        if (ev == null) return
        when (ev.action.and(0xff)) {
            MotionEvent.ACTION_DOWN -> if (!mLongMsg.hasMessages(longClickMSG_ID)) {
                val msg = Message()
                msg.what = longClickMSG_ID
                mLongMsg.sendMessageDelayed(msg, 450)
                mDownX = ev.rawX
                mDownY = ev.rawY
            }
            MotionEvent.ACTION_UP ->
                // 不是长按事件，清理定时器
                if (mLongMsg.hasMessages(longClickMSG_ID)) mLongMsg.removeMessages(longClickMSG_ID)
            MotionEvent.ACTION_MOVE ->
                // 如果位置发生移动了，清理定时器
                if (isMoving(ev) && mLongMsg.hasMessages(longClickMSG_ID)) {
                    mLongMsg.removeMessages(longClickMSG_ID)
                }
        }
    }

    private var mDownX: Float = 0.toFloat()

    private var mDownY: Float = 0.toFloat()

    /**
     * Compares the squared distance from the down point with 300, which is about 17.3 px. Example:
     * 12 px on each axis gives 288 (still), 13 px gives 338 (moving).
     */
    private fun isMoving(ev: MotionEvent): Boolean {
        val deltaX = ev.rawX - mDownX
        val deltaY = ev.rawY - mDownY
        val deta = deltaX * deltaX + deltaY * deltaY
        return deta > 300f
    }

    /**
     * A second finger cancels any pending long press, so a pinch never becomes one.
     */
    open fun removeLongClickMsgInMorePoint(ev: MotionEvent?) {
        if ((ev?.getPointerCount() ?: 0) > 1) {
            if (mLongMsg.hasMessages(longClickMSG_ID)) mLongMsg.removeMessages(longClickMSG_ID)
        }
    }

    /**
     * 取消长按手势
     */
    fun cancelLongClick() {
        if (isLongClick) {
            isLongClick = false
            gestureCallback?.onLongClickUp()
        }
    }

    /**
     * Holds the listener weakly so a queued message does not keep it alive. If the listener is
     * gone when the message arrives, nothing happens.
     */
    private class LongClickHandler// 这里要用弱引用的方法
    constructor(lcCellWindow: CellWindowGestureListener) : Handler(Looper.getMainLooper()) {

        private val mLCCellWindow: Reference<CellWindowGestureListener>

        init {
            mLCCellWindow = WeakReference(lcCellWindow)
        }

        override fun handleMessage(msg: Message) {

            when (msg.what) {
                longClickMSG_ID -> {
                    // 长按
                    if (mLCCellWindow.get()?.supportLongClick == true) {
                        mLCCellWindow.get()?.isLongClick = true
                        mLCCellWindow.get()?.gestureCallback?.onLongClick()
                    }
                }
                else -> {
                }
            }
        }
    }

    companion object {

        private const val TAG = "CellWindowGestureListener"

        /**
         * getDirection's thresholds: total offset from the down point, and per-event scroll
         * distance.
         */
        private const val FLING_MIN_DISTANCE = 35
        private const val FLING_MIN_VELOCITY = 15
        private const val longClickMSG_ID = 6
    }
}
