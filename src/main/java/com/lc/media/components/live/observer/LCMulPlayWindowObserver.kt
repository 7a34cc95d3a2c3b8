/*
 * Turns window-grid events delivered through LCObservable into typed callbacks: update checks the
 * event object's class and calls the matching hook with that event's fields. Every hook is open
 * and by default only writes a log line at level 4 under TAG, so subclasses override just the ones
 * they need. The long-click, double-up-click and slide last/next page hooks have no event mapped
 * in update and run only when called directly.
 */
package com.lc.media.components.live.observer

import com.lc.media.components.base.event.ui_event.DeleteWindowEvent
import com.lc.media.components.base.event.ui_event.DoubleClickEvent
import com.lc.media.components.base.event.ui_event.EZoomChangedEvent
import com.lc.media.components.base.event.ui_event.PTZZoomEndEvent
import com.lc.media.components.base.event.ui_event.PageChangedEvent
import com.lc.media.components.base.event.ui_event.SlideDownPageEvent
import com.lc.media.components.base.event.ui_event.SlideUpPageEvent
import com.lc.media.components.base.event.ui_event.SwapCellWindowEvent
import com.lc.media.components.base.event.ui_event.WindowEmptyEvent
import com.lc.media.components.base.event.ui_event.WindowModeChangedEvent
import com.lc.media.components.base.event.ui_event.WindowSelectedEvent
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.utils.LCObservable
import com.lc.media.components.utils.LCObserver

/**
 * 多窗口状态相关订阅观察者
 *
 */
open class LCMulPlayWindowObserver : LCObserver {
    /**
     * A public const, so subclasses can log under the same tag.
     */
    companion object {
        const val TAG = "LCMulPlayWindowObserver"
    }

    /**
     * A null arg is ignored, and so is any object of a class not listed, because the when has no
     * else branch. Each branch handles one event class and passes that event's fields unchanged.
     */
    override fun update(o: LCObservable, arg: Any?) {
        arg?.let {
            when (it) {
                is WindowSelectedEvent -> {
                    onWindowSelected(it.winId)
                }
                is WindowModeChangedEvent -> {
                    onWindowModeChanged(it.winId, it.oMode, it.nMode)
                }
                is WindowEmptyEvent -> {
                    onWindowEmpty(it.winId)
                }
                is SlideDownPageEvent -> {
                    onSlideDownPage(it.winId)
                }
                is SlideUpPageEvent -> {
                    onSlideUpPage(it.winId)
                }
                is DeleteWindowEvent -> {
                    onDeleteWindow(it.winId)
                }
                is PageChangedEvent -> {
                    // The index and page count are forwarded as sent; their base (0 or 1) is
                    // whatever the sender used.
                    onPageChanged(it.curPageIndex, it.pageSizes)
                }
                is SwapCellWindowEvent -> {
                    // Source comes first and destination second, in the same order as the event's
                    // fields.
                    onSwapCellWindow(it.srcWinId, it.desWinId)
                }
                is PTZZoomEndEvent -> {
                    onPTZZoomEndEvent(it.winId, it.zoomFocusType)
                }
                is EZoomChangedEvent -> {
                    onEZoomChanged(it.winId, it.scale)
                }
                is DoubleClickEvent -> {
                    onDoubleClick(it.winId)
                }
            }
        }
    }

    /**
     * Default only logs both ids; an override decides what moving the cells means.
     */
    open fun onSwapCellWindow(srcWinId: Int, desWinId: Int) {
        LCMediaLogger.log(
            4, TAG, StringBuilder().append("onSwapCellWindow srcWinId:").append(srcWinId)
                .append(" desWinId:").append(desWinId).toString()
        )
    }

    open fun onDoubleClick(winId: Int) {
        LCMediaLogger.log(
            4, TAG, StringBuilder().append("onDoubleClick winId:")
                .append(winId).toString()
        )
    }

    /**
     * No branch in update calls this; it runs only when invoked directly.
     */
    open fun onLongClick(winId: Int) {
        LCMediaLogger.log(
            4, TAG, StringBuilder().append("onLongClick winId:")
                .append(winId).toString()
        )
    }

    /**
     * Like onLongClick, this is never reached from update.
     */
    open fun onLongUpClick(winId: Int) {
        LCMediaLogger.log(
            4, TAG, StringBuilder().append("onLongUpClick winId:")
                .append(winId).toString()
        )
    }

    /**
     * Also unmapped in update; callers must invoke it themselves.
     */
    open fun onDoubleUpClick(winId: Int) {
        LCMediaLogger.log(
            4, TAG, StringBuilder().append("onDoubleUpClick winId:")
                .append(winId).toString()
        )
    }

    /**
     * Reached for each EZoomChangedEvent; the Float scale is appended with its default string
     * form.
     */
    open fun onEZoomChanged(winId: Int, scale: Float) {
        LCMediaLogger.log(
            4, TAG, StringBuilder().append("onEZoomChanged winId:").append(winId).append("  scale:")
                .append(scale).toString()
        )
    }

    /**
     * Default does not touch any player list; it only logs the window id.
     */
    open fun onDeleteWindow(winId: Int) {
        LCMediaLogger.log(
            4, TAG, StringBuilder().append("onDeleteWindow winId:")
                .append(winId).toString()
        )
    }

    /**
     * zoomFocusType arrives as a String and is logged as is.
     */
    open fun onPTZZoomEndEvent(winId: Int, zoomFocusType: String) {
        LCMediaLogger.log(
            4, TAG,
            StringBuilder().append("onPTZZoomEndEvent winId:").append(winId)
                .append(" zoomFocusType:")
                .append(zoomFocusType).toString()
        )
    }

    open fun onWindowEmpty(winId: Int) {
        LCMediaLogger.log(
            4, TAG, StringBuilder().append("onWindowEmpty winId:")
                .append(winId).toString()
        )
    }

    open fun onPageChanged(curPageIndex: Int, pageSizes: Int) {
        LCMediaLogger.log(
            4, TAG,
            StringBuilder().append("onPageChanged curPageIndex:").append(curPageIndex)
                .append(" pageSizes:").append(pageSizes).toString()
        )
    }

    open fun onSlideDownPage(winId: Int) {
        LCMediaLogger.log(
            4, TAG, StringBuilder().append("onSlideDownPage winId:")
                .append(winId).toString()
        )
    }

    /**
     * Not mapped in update; only SlideUpPageEvent and SlideDownPageEvent reach page-slide hooks
     * from there.
     */
    open fun onSlideLastPage(winId: Int) {
        LCMediaLogger.log(
            4, TAG, StringBuilder().append("onSlideLastPage winId:")
                .append(winId).toString()
        )
    }

    /**
     * Also reachable only by a direct call, like onSlideLastPage.
     */
    open fun onSlideNextPage(winId: Int) {
        LCMediaLogger.log(
            4, TAG, StringBuilder().append("onSlideNextPage winId:")
                .append(winId).toString()
        )
    }

    open fun onSlideUpPage(winId: Int) {
        LCMediaLogger.log(
            4, TAG, StringBuilder().append("onSlideUpPage winId:")
                .append(winId).toString()
        )
    }

    /**
     * Reached for each WindowSelectedEvent, with its winId.
     */
    open fun onWindowSelected(winId: Int) {
        LCMediaLogger.log(
            4, TAG, StringBuilder().append("onWindowSelected winId:")
                .append(winId).toString()
        )
    }

    /**
     * Receives the window id with its old mode and then its new mode, in the event's order.
     */
    open fun onWindowModeChanged(winId: Int, oMode: Int, nMode: Int) {
        LCMediaLogger.log(
            4, TAG,
            StringBuilder().append("onWindowModeChanged winId:").append(winId).append("  oMode:")
                .append(oMode).append(" nMode:").append(nMode).toString()
        )
    }
}
