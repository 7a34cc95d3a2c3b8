/*
 * Forwards gesture events from the play windows to every observer in plugin.playWindowObservers,
 * always calling the base class first. When the plugin has a two-cast view, tapping its small
 * window swaps that window with the main one instead of forwarding the tap, and swipes on the
 * small window are dropped. Some events are renamed on the way: page slides become directional
 * swipes, and translate events become pan begin, pan and pan end calls. With a null twoCastView,
 * every event is forwarded.
 */
package com.lc.media.components.openSDK

import com.lc.media.components.openSDK.observer.LCOpenGestureObserver
import com.lc.media.components.ui.BaseMultiCastLayout
import com.lc.media.components.ui.observer.LCPlayWindowObserver

class LCOpenMediaRecordPluginPageLiveWindowObserver(
    private  val plugin: LCOpenMediaRecordPlugin
): LCPlayWindowObserver(){

    /**
     * A null twoCastView makes the safe-call check false, so the tap is forwarded as onSingleClick
     * instead of causing a swap.
     */
    override fun onWindowSelected(winId: Int) {
        super.onWindowSelected(winId)
        /* 点击小窗口时与主窗口交换，否则通知单击 */
        if(plugin.twoCastView?.isSmallWindow(winId) == true){
            plugin.twoCastView?.swap(winId)
        }
        else{
            plugin.playWindowObservers.forEach {
                it.onSingleClick(winId)
            }
        }
    }

    override fun onEZoomChanged(winId: Int, scale: Float) {
        super.onEZoomChanged(winId, scale)
        plugin.playWindowObservers.forEach {
            it.onEZoomChanged(winId,scale)
        }
    }

    override fun onDoubleClick(winId: Int) {
        super.onDoubleClick(winId)
        plugin.playWindowObservers.forEach {
            it.onDoubleClick(winId)
        }
    }

    override fun onLongUpClick(winId: Int) {
        super.onLongUpClick(winId)
        plugin.playWindowObservers.forEach {
            it.onLongUpClick(winId)
        }
    }


    /**
     * A slide down becomes onDownSwipe, and a small-window check returns first so that only the
     * main window's swipe reaches observers.
     */
    override fun onSlideDownPage(winId: Int) {
        super.onSlideDownPage(winId)
        //小窗口不响应滑动
        if(plugin.twoCastView?.isSmallWindow(winId) == true){
            return
        }
        plugin.playWindowObservers.forEach {
            it.onDownSwipe(winId)
        }
    }

    override fun onSlideUpPage(winId: Int) {
        super.onSlideUpPage(winId)
        if(plugin.twoCastView?.isSmallWindow(winId) == true){
            return
        }
        plugin.playWindowObservers.forEach {
            it.onUpSwipe(winId)
        }
    }

    /**
     * A slide to the last page is forwarded as a left swipe, and it is filtered for the small
     * window like the other slides.
     */
    override fun onSlideLastPage(winId: Int) {
        super.onSlideLastPage(winId)
        if(plugin.twoCastView?.isSmallWindow(winId) == true){
            return
        }
        plugin.playWindowObservers.forEach {
            it.onLeftSwipe(winId)
        }
    }

    /**
     * A slide to the next page is forwarded as a right swipe, and it is ignored on the small
     * window.
     */
    override fun onSlideNextPage(winId: Int) {
        super.onSlideNextPage(winId)
        if(plugin.twoCastView?.isSmallWindow(winId) == true){
            return
        }
        plugin.playWindowObservers.forEach {
            it.onRightSwipe(winId)
        }
    }

    override fun onLongClick(winId: Int) {
        super.onLongClick(winId)
        plugin.playWindowObservers.forEach {
            it.onLongClick(winId)
        }
    }

    override fun onPTZZoomEndEvent(winId: Int, zoomFocusType: String) {
        super.onPTZZoomEndEvent(winId, zoomFocusType)
        plugin.playWindowObservers.forEach {
            it.onPTZZoomEndEvent(winId,zoomFocusType)
        }
    }

    /**
     * The three translate callbacks map one-to-one onto processPanBegin, processPan and
     * processPanEnd, with dx and dy passed through unchanged.
     */
    override fun onTranslateEnd(winId: Int) {
        super.onTranslateEnd(winId)
        plugin.playWindowObservers.forEach {
            it.processPanEnd(winId)
        }
    }

    override fun onTranslate(winId: Int, dx: Float, dy: Float) {
        super.onTranslate(winId, dx, dy)
        plugin.playWindowObservers.forEach {
            it.processPan(winId,dx,dy)
        }
    }

    override fun onTranslateBegin(winId: Int) {
        super.onTranslateBegin(winId)
        plugin.playWindowObservers.forEach {
            it.processPanBegin(winId)
        }
    }
}
