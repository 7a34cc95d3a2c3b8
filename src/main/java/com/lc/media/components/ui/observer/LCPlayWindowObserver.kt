/*
 * Turns UI events pushed by an LCObservable into calls on overridable hooks, one per event type,
 * each receiving the window id and any event payload. Every hook is empty here, so a subclass
 * overrides only the gestures it cares about and all other events are silently ignored.
 */
package com.lc.media.components.ui.observer

import com.lc.media.components.base.event.ui_event.DoubleClickEvent
import com.lc.media.components.base.event.ui_event.EZoomChangedEvent
import com.lc.media.components.base.event.ui_event.LongClickEvent
import com.lc.media.components.base.event.ui_event.LongClickUpEvent
import com.lc.media.components.base.event.ui_event.PTZZoomEndEvent
import com.lc.media.components.base.event.ui_event.SlideDownPageEvent
import com.lc.media.components.base.event.ui_event.SlideLastPageEvent
import com.lc.media.components.base.event.ui_event.SlideNextPageEvent
import com.lc.media.components.base.event.ui_event.SlideUpPageEvent
import com.lc.media.components.base.event.ui_event.TranslateBeginEvent
import com.lc.media.components.base.event.ui_event.TranslateEndEvent
import com.lc.media.components.base.event.ui_event.TranslateEvent
import com.lc.media.components.base.event.ui_event.WindowSelectedEvent
import com.lc.media.components.utils.LCObservable
import com.lc.media.components.utils.LCObserver

open class LCPlayWindowObserver : LCObserver {
    override fun update(o: LCObservable, arg: Any?) {
        // Matched by runtime type in the listed order; a null argument or an object of any type
        // not listed falls through with no hook called.
        when (arg) {
            null -> return
            is LongClickEvent -> onLongClick(arg.winId)
            is LongClickUpEvent -> onLongUpClick(arg.winId)
            is DoubleClickEvent -> onDoubleClick(arg.winId)
            is WindowSelectedEvent -> onWindowSelected(arg.winId)
            is SlideLastPageEvent -> onSlideLastPage(arg.winId)
            is SlideNextPageEvent -> onSlideNextPage(arg.winId)
            is SlideUpPageEvent -> onSlideUpPage(arg.winId)
            is SlideDownPageEvent -> onSlideDownPage(arg.winId)
            is PTZZoomEndEvent -> onPTZZoomEndEvent(arg.winId,arg.zoomFocusType)
            is EZoomChangedEvent -> onEZoomChanged(arg.winId, arg.scale)
            is TranslateEvent -> onTranslate(arg.winId, arg.dx, arg.dy)
            is TranslateBeginEvent -> onTranslateBegin(arg.winId)
            is TranslateEndEvent -> onTranslateEnd(arg.winId)
        }
    }

    open fun onTranslateEnd(winId: Int) {}

    open fun onTranslateBegin(winId: Int) {}

    /**
     * Called with the TranslateEvent's dx and dy; no ordering against onTranslateBegin or
     * onTranslateEnd is enforced here, hooks fire in the order events arrive.
     */
    open fun onTranslate(winId: Int, dx: Float, dy: Float) {
    }
    open fun onEZoomChanged(winId: Int, scale: Float) {}

    /**
     * zoomFocusType is the event's string passed through unchanged; no parsing happens before this
     * hook.
     */
    open fun onPTZZoomEndEvent(winId: Int, zoomFocusType: String) {

    }
    open fun onSlideNextPage(winId: Int) {}
    open fun onSlideLastPage(winId: Int) {}
    open fun onSlideUpPage(winId: Int) {}
    open fun onSlideDownPage(winId: Int) {}
    open fun onDoubleClick(winId: Int) {}

    open fun onLongClick(winId: Int) {}
    /**
     * Receives LongClickUpEvent, so overriding onLongClick alone does not observe the release.
     */
    open fun onLongUpClick(winId: Int) {}
    open fun onWindowSelected(winId: Int) {}
}
