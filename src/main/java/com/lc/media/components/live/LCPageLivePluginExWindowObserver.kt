/*
 * Relays gestures from one play window to the owning LCPageLivePluginEx. Each override first calls
 * the superclass and then applies its guards. It then either calls an owner method or forwards the
 * gesture to every entry of owner.mulPlayWindowObservers in list order. Left and right slides
 * drive the owner's own paging, while the other gestures fan out to the observers. Zoom events
 * skip every guard.
 */
package com.lc.media.components.live

import androidx.core.view.isVisible
import com.lc.media.components.ui.live.LCThreeCastView
import com.lc.media.components.ui.observer.LCPlayWindowObserver

// Forwards window gestures to the plugin's observers; most gestures are ignored while the point-to-point view is shown.
class LCPageLivePluginExWindowObserver(private val owner: LCPageLivePluginEx) :
    LCPlayWindowObserver() {

    override fun onSlideLastPage(winId: Int) {
        super.onSlideLastPage(winId)
        // When twoCastView is null or is not an LCThreeCastView, this test is false and the
        // gesture goes on.
        if ((owner.twoCastView as? LCThreeCastView)?.pointView?.isVisible == true) {
            return
        }
        // A swipe on the small window does not page, and a null twoCastView counts as not small.
        if (owner.twoCastView?.isSmallWindow(winId) == true) {
            return
        }
        // Only the owner's paging runs here, so observers are not told of left or right slides,
        // unlike the up and down slides below.
        owner.slideLastPage()

    }

    /**
     * Long press, its release and double click skip the small-window check, so they reach
     * observers from either window.
     */
    override fun onLongClick(winId: Int) {
        super.onLongClick(winId)
        if ((owner.twoCastView as? LCThreeCastView)?.pointView?.isVisible == true) {
            return
        }
        owner.mulPlayWindowObservers.forEach {
            it.onLongClick(winId)
        }
    }

    override fun onLongUpClick(winId: Int) {
        super.onLongUpClick(winId)
        if ((owner.twoCastView as? LCThreeCastView)?.pointView?.isVisible == true) {
            return
        }
        owner.mulPlayWindowObservers.forEach {
            it.onLongUpClick(winId)
        }
    }

    override fun onSlideNextPage(winId: Int) {
        super.onSlideNextPage(winId)
        if ((owner.twoCastView as? LCThreeCastView)?.pointView?.isVisible == true) {
            return
        }
        if (owner.twoCastView?.isSmallWindow(winId) == true) {
            return
        }
        owner.slideNextPage()

    }

    override fun onSlideDownPage(winId: Int) {
        super.onSlideDownPage(winId)
        if ((owner.twoCastView as? LCThreeCastView)?.pointView?.isVisible == true) {
            return
        }
        if (owner.twoCastView?.isSmallWindow(winId) == true) {
            return
        }
        owner.mulPlayWindowObservers.forEach {
            it.onSlideDownPage(winId)
        }
    }

    override fun onSlideUpPage(winId: Int) {
        super.onSlideUpPage(winId)
        if ((owner.twoCastView as? LCThreeCastView)?.pointView?.isVisible == true) {
            return
        }
        if (owner.twoCastView?.isSmallWindow(winId) == true) {
            return
        }
        owner.mulPlayWindowObservers.forEach {
            it.onSlideUpPage(winId)
        }
    }

    override fun onWindowSelected(winId: Int) {
        super.onWindowSelected(winId)
        if ((owner.twoCastView as? LCThreeCastView)?.pointView?.isVisible == true) {
            return
        }
        if (owner.twoCastView?.isSmallWindow(winId) == true) {
            // Selecting the small window swaps it with the other window instead of notifying
            // observers.
            owner.twoCastView?.swap(winId)
            return
        }

        owner.mulPlayWindowObservers.forEach {
            it.onWindowSelected(winId)
        }
    }

    override fun onDoubleClick(winId: Int) {
        super.onDoubleClick(winId)
        if ((owner.twoCastView as? LCThreeCastView)?.pointView?.isVisible == true) {
            return
        }
        owner.mulPlayWindowObservers.forEach {
            it.onDoubleClick(winId)
        }
    }

    /**
     * Zoom changes have no guards, so observers get them even while the point view is shown.
     */
    override fun onEZoomChanged(winId: Int, scale: Float) {
        super.onEZoomChanged(winId, scale)
        owner.mulPlayWindowObservers.forEach {
            it.onEZoomChanged(winId, scale)
        }
    }


    override fun onPTZZoomEndEvent(winId: Int, zoomFocusType: String) {
        super.onPTZZoomEndEvent(winId, zoomFocusType)
        owner.mulPlayWindowObservers.forEach {
            it.onPTZZoomEndEvent(winId, zoomFocusType)
        }
    }
}
