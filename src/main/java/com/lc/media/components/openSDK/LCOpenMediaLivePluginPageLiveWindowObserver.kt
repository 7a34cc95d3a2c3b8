/*
 * Relays gesture callbacks from a play window to every observer in the plugin's
 * mulPlayWindowObservers, renaming page slides as swipes (last page to left, next page to right,
 * down and up to the matching swipe). Each handler calls the superclass first, then drops the
 * event while twoCastView is an LCThreeCastView whose pointView is visible; the two zoom handlers
 * skip that check and always forward. Slide events on a window that twoCastView reports as small
 * are also dropped, and selecting such a window swaps it instead of passing on a single click. If
 * twoCastView is null, both checks are false and events go through.
 */
package com.lc.media.components.openSDK

import androidx.core.view.isVisible
import com.lc.media.components.ui.live.LCThreeCastView
import com.lc.media.components.ui.observer.LCPlayWindowObserver

class LCOpenMediaLivePluginPageLiveWindowObserver(private val plugin: LCOpenMediaLivePlugin) : LCPlayWindowObserver() {
    override fun onSlideLastPage(winId: Int) {
        super.onSlideLastPage(winId)
        // The as? cast yields null for any other view type, so this early return happens only for
        // an LCThreeCastView whose pointView is visible.
        if ((plugin.twoCastView as? LCThreeCastView)?.pointView?.isVisible == true){
            return
        }
        // Swipes on a small window end here, so observers only see swipes on windows that
        // isSmallWindow rejects.
        if (plugin.twoCastView?.isSmallWindow(winId) == true) {
            return
        }
        plugin.mulPlayWindowObservers.forEach { it.onLeftSwipe(winId) }
    }

    override fun onLongClick(winId: Int) {
        super.onLongClick(winId)
        if ((plugin.twoCastView as? LCThreeCastView)?.pointView?.isVisible == true){
            return
        }
        // Unlike the slide handlers, long presses are forwarded even when winId is a small window.
        plugin.mulPlayWindowObservers.forEach { it.onLongClick(winId) }
    }

    override fun onLongUpClick(winId: Int) {
        super.onLongUpClick(winId)
        if ((plugin.twoCastView as? LCThreeCastView)?.pointView?.isVisible == true){
            return
        }
        plugin.mulPlayWindowObservers.forEach { it.onLongUpClick(winId) }
    }

    override fun onSlideNextPage(winId: Int) {
        super.onSlideNextPage(winId)
        if ((plugin.twoCastView as? LCThreeCastView)?.pointView?.isVisible == true){
            return
        }
        if (plugin.twoCastView?.isSmallWindow(winId) == true) {
            return
        }
        plugin.mulPlayWindowObservers.forEach { it.onRightSwipe(winId) }
    }

    override fun onSlideDownPage(winId: Int) {
        super.onSlideDownPage(winId)
        if ((plugin.twoCastView as? LCThreeCastView)?.pointView?.isVisible == true){
            return
        }
        if (plugin.twoCastView?.isSmallWindow(winId) == true) {
            return
        }
        plugin.mulPlayWindowObservers.forEach { it.onDownSwipe(winId) }
    }

    override fun onSlideUpPage(winId: Int) {
        super.onSlideUpPage(winId)
        if ((plugin.twoCastView as? LCThreeCastView)?.pointView?.isVisible == true){
            return
        }
        if (plugin.twoCastView?.isSmallWindow(winId) == true) {
            return
        }
        plugin.mulPlayWindowObservers.forEach { it.onUpSwipe(winId) }
    }

    override fun onWindowSelected(winId: Int) {
        super.onWindowSelected(winId)
        if ((plugin.twoCastView as? LCThreeCastView)?.pointView?.isVisible == true){
            return
        }
        // Tapping a small window swaps it through twoCastView.swap, and observers get no
        // onSingleClick for that tap.
        if (plugin.twoCastView?.isSmallWindow(winId) == true) {
            plugin.twoCastView?.swap(winId)
        } else {
            plugin.mulPlayWindowObservers.forEach { it.onSingleClick(winId) }
        }
    }

    override fun onDoubleClick(winId: Int) {
        super.onDoubleClick(winId)
        if ((plugin.twoCastView as? LCThreeCastView)?.pointView?.isVisible == true){
            return
        }
        plugin.mulPlayWindowObservers.forEach { it.onDoubleClick(winId) }
    }

    /**
     * There is no pointView check here, so zoom changes reach observers even while pointView is
     * showing.
     */
    override fun onEZoomChanged(winId: Int, scale: Float) {
        super.onEZoomChanged(winId, scale)
        plugin.mulPlayWindowObservers.forEach { it.onEZoomChanged(winId, scale) }
    }

    override fun onPTZZoomEndEvent(winId: Int, zoomFocusType: String) {
        super.onPTZZoomEndEvent(winId, zoomFocusType)
        plugin.mulPlayWindowObservers.forEach { it.onPTZZoomEndEvent(winId, zoomFocusType) }
    }
}
