/*
 * Turns gesture callbacks for one playback window into window-tagged UI events published to
 * observers, or into electronic zoom and pan calls on the presenter. Each publish pairs setChanged
 * with notifyObservers and carries the current winId. Whether a drag or fling goes to the
 * presenter or is passed on as an event depends on isEPTZOpened, which is true once the play scale
 * exceeds 1.0. It also depends on isPlayStateSupportEGesture, which requires listener.playStatus
 * to be PLAYING or PAUSE. The public flags switch individual gestures off.
 */
package com.lc.media.components.ui

import android.util.Log
import android.view.MotionEvent
import com.lc.media.components.base.BasePlayListener
import com.lc.media.components.base.BasePlayPresenter
import com.lc.media.components.base.event.ui_event.DoubleClickEvent
import com.lc.media.components.base.event.ui_event.EZoomChangedEvent
import com.lc.media.components.base.event.ui_event.LongClickEvent
import com.lc.media.components.base.event.ui_event.LongClickUpEvent
import com.lc.media.components.base.event.ui_event.PTZZoomEndEvent
import com.lc.media.components.base.event.ui_event.PageChangedEvent
import com.lc.media.components.base.event.ui_event.SlideDownPageEvent
import com.lc.media.components.base.event.ui_event.SlideLastPageEvent
import com.lc.media.components.base.event.ui_event.SlideNextPageEvent
import com.lc.media.components.base.event.ui_event.SlideUpPageEvent
import com.lc.media.components.base.event.ui_event.TranslateBeginEvent
import com.lc.media.components.base.event.ui_event.TranslateEndEvent
import com.lc.media.components.base.event.ui_event.TranslateEvent
import com.lc.media.components.base.event.ui_event.WindowSelectedEvent
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.ui.gesture.OnGestureCallback
import com.lc.media.components.utils.LCObservable

open class LCGestureCallback(
    internal var winId: Int,
    private val basePlayPresenter: BasePlayPresenter<out BasePlayListener>,
    internal val listener: BasePlayListener
) : LCObservable(), OnGestureCallback {

    /**
     * When true, pan offsets published as TranslateEvent have both signs flipped, while presenter
     * pans always get the raw values.
     */
    internal var isRtl = false
    var supportZoom = true
    var isFreezeMode = false
    var isSupportSlide = false
    var supportDoubleClick = true
    var supportLongClick = true

    /**
     * A scale of exactly 1.0 counts as not zoomed, while 1.5 counts as zoomed.
     */
    override fun isEPTZOpened(): Boolean {
        return basePlayPresenter.getPlayScale() > 1.0f
    }


    override fun doZoomEnd(zoomType: Int) {
        basePlayPresenter.doEZoomEnd()
        LCMediaLogger.log(Log.INFO, TAG, "doZoomEnd")
    }

    /**
     * Starting a pinch selects this window before any scale change is applied.
     */
    override fun doZoomBegin() {
        setChanged()
        notifyObservers(WindowSelectedEvent(winId))
        LCMediaLogger.log(Log.INFO, TAG, "doZoomBegin")
    }


    /**
     * Scaling happens only while playing or paused and with supportZoom set. The published scale
     * is read back from getScale after doEZooming, not computed from dScale.
     */
    override fun doDoingZoom(dScale: Float) {
        LCMediaLogger.log(Log.INFO, TAG, "doDoingZoom:" + dScale + "  winId:" + winId + " supportZoom:" + supportZoom)
        if (isPlayStateSupportEGesture() && supportZoom) {
            LCMediaLogger.log(Log.INFO, TAG, "doDoingZoom:" + dScale + "---- winId:" + winId)
            basePlayPresenter.doEZooming(dScale)
            setChanged()
            notifyObservers(EZoomChangedEvent(winId, basePlayPresenter.getScale()))
        }
    }

    override fun onWindowSelected(e: MotionEvent?) {
        LCMediaLogger.log(Log.INFO, TAG, "onWindowSelected")

        setChanged()
        notifyObservers(WindowSelectedEvent(this.winId))
    }


    override fun onCellMoveDown(e: MotionEvent?): Boolean {
        LCMediaLogger.log(Log.INFO, TAG, "onCellMoveDown:" + e?.action)
        return false
    }

    override fun onCellMoving(
        e1: MotionEvent?,
        e2: MotionEvent?,
        distanceX: Float,
        distanceY: Float,
        dir: Int
    ): Boolean {
        LCMediaLogger.log(
            Log.INFO,
            TAG,
            "onCellMoveDown:" + e1?.action + "  " + e2?.action + "  distanceX:" + distanceX + " distanceY:" + distanceY + " dir:" + dir
        )
        return false
    }

    override fun onCellMoveEnd(
        e1: MotionEvent?,
        e2: MotionEvent?,
        velocityX: Float,
        velocityY: Float,
        dir: Int,
        bMustTans: Boolean
    ): Boolean {
        // True means the swipe was not turned into a page event, because of freeze mode, dir -1 or
        // slide being disabled. Otherwise dir picks the event and false is returned, including for
        // dir values outside 0 to 7, which publish nothing.
        LCMediaLogger.log(Log.INFO, "onCellMoveEnd", "dir:" + dir)
        if (isFreezeMode) {
            return true
        }
        if (dir == -1) {
            return true
        }
        if (!isSupportSlide) {
            return true
        }
        // Directions 2, 4 and 5 all page forward, and 3, 6 and 7 all page back. For example, dir 6
        // publishes SlideLastPageEvent.
        when (dir) {
            0 -> {
                setChanged()
                notifyObservers(SlideUpPageEvent(winId))
            }

            1 -> {
                setChanged()
                notifyObservers(SlideDownPageEvent(winId))
            }

            2 -> {
                setChanged()
                notifyObservers(SlideNextPageEvent(winId))
            }

            3 -> {
                setChanged()
                notifyObservers(SlideLastPageEvent(winId))
            }

            4 -> {
                setChanged()
                notifyObservers(SlideNextPageEvent(winId))
            }

            5 -> {
                setChanged()
                notifyObservers(SlideNextPageEvent(winId))
            }

            6 -> {
                setChanged()
                notifyObservers(SlideLastPageEvent(winId))
            }

            7 -> {
                setChanged()
                notifyObservers(SlideLastPageEvent(winId))
            }
        }
        return false
    }


    override fun onTranslateBegin(): Boolean {
        LCMediaLogger.log(Log.INFO, TAG, "onTranslateBegin")
        // When zoomed, the presenter's result is returned. Otherwise the pan start is announced to
        // observers and reported as handled.
        var ret: Boolean
        if (isEPTZOpened()) {
            ret = basePlayPresenter.doTranslateBegin()
        } else {
            ret = true
            setChanged()
            notifyObservers(TranslateBeginEvent(winId))
        }
        return ret
    }

    override fun onTranslate(dx: Float, dy: Float): Boolean {
        LCMediaLogger.log(Log.INFO, TAG, "onTranslate dx:" + dx + " dy:" + dy)
        // Outside PLAYING and PAUSE, the move is always published and never given to the
        // presenter. False is returned even if the scale exceeds 1.0.
        if (!isPlayStateSupportEGesture()) {
            val offsetX = if (isRtl) -dx else dx
            val offsetY = if (isRtl) -dy else dy
            setChanged()
            notifyObservers(TranslateEvent(winId, offsetX, offsetY))
            return false
        }
        var ret: Boolean
        // When zoomed, the presenter pans by the raw dx and dy. When not zoomed, the offsets are
        // published, negated under RTL, so dx 12 becomes -12.
        if (isEPTZOpened()) {
            ret = true
            basePlayPresenter.doTranslating(dx, dy)
        } else {
            val offsetX = if (isRtl) -dx else dx
            val offsetY = if (isRtl) -dy else dy
            ret = false
            setChanged()
            notifyObservers(TranslateEvent(winId, offsetX, offsetY))
        }
        return ret
    }

    override fun onTranslateEnd(direction: Int): Boolean {
        LCMediaLogger.log(Log.INFO, TAG, "onTranslateEnd direction:" + direction)
        // Mirrors onTranslateBegin: the presenter's result when zoomed, otherwise a
        // TranslateEndEvent and true.
        var ret: Boolean
        if (isEPTZOpened()) {
            ret = basePlayPresenter.doTranslateEnd()
        } else {
            ret = true
            setChanged()
            notifyObservers(TranslateEndEvent(winId))
        }
        return ret
    }


    override fun onDoubleClick() {
        if (supportDoubleClick) {
            LCMediaLogger.log(Log.INFO, TAG, "onDoubleClick")
            setChanged()
            notifyObservers(DoubleClickEvent(winId))
        }
    }

    override fun onLongClick(): Boolean {
        LCMediaLogger.log(Log.INFO, TAG, "onLongClick")
        // Returns true only when the long press was published, so with supportLongClick off the
        // press is reported as unhandled.
        var ret = false
        if (supportLongClick) {
            ret = true
            setChanged()
            notifyObservers(LongClickEvent(winId))
        }
        return ret
    }

    override fun onLongClickUp() {
        LCMediaLogger.log(Log.INFO, TAG, "onLongClickUp")
        // Gated by the same flag as onLongClick, so a release event is published only when the
        // press event could have been.
        if (supportLongClick) {
            setChanged()
            notifyObservers(LongClickUpEvent(winId))
        }
    }

    /**
     * A fling start counts as handled only when not zoomed, and a fling end only when zoomed.
     * onFlinging always returns false.
     */
    override fun onFlingBegin(em: Int): Boolean {
        var ret = false
        if (!isEPTZOpened()) {
            ret = true
        }
        return ret
    }

    override fun onFlinging(em: Int): Boolean {
        return false
    }

    override fun onFlingEnd(em: Int): Boolean {
        var ret = false
        if (isEPTZOpened()) {
            ret = true
        }
        return ret
    }

    override fun onPageChanged(curPageIndex: Int, pageSizes: Int) {
        setChanged()
        notifyObservers(PageChangedEvent(curPageIndex, pageSizes))
    }

    /**
     * The winId parameter shadows the property, so the event carries the caller's window id rather
     * than this callback's.
     */
    override fun onPTZZoomEndEvent(winId: Int, zoomFocusType: String) {
        setChanged()
        notifyObservers(PTZZoomEndEvent(winId, zoomFocusType))
    }

    override fun onEZoomChanged(winId: Int, scale: Float) {
        setChanged()
        notifyObservers(EZoomChangedEvent(winId, scale))
    }

    /**
     * Makes an exact, case-sensitive string comparison against the listener's current status on
     * each call.
     */
    internal fun isPlayStateSupportEGesture(): Boolean {
        return listener.playStatus == "PLAYING" ||
                listener.playStatus == "PAUSE"
    }

    companion object {
        private const val TAG = "LCGestureCallback"
    }
}
