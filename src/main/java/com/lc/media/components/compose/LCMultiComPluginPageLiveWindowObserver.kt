/*
 * Every window gesture callback first runs the base LCPlayWindowObserver handling, then may be
 * relayed to each observer in the plugin's playWindowObservers list. The plugin's twoCastView is
 * read afresh on each event and decides per window id whether the window is small. When
 * twoCastView is null, the safe call yields null, which is not true, so the event counts as a
 * normal window.
 */
package com.lc.media.components.compose

import com.lc.media.components.ui.BaseMultiCastLayout
import com.lc.media.components.ui.observer.LCPlayWindowObserver

/**
 * 播放窗口联动监听：将窗口事件转发给插件的 playWindowObservers，
 * 小窗口的选中事件改为与主窗口交换，小窗口的翻页事件被忽略
 */
internal class LCMultiComPluginPageLiveWindowObserver(
    private val plugin: LCMultiComPlugin
) : LCPlayWindowObserver() {

    override fun onWindowSelected(winId: Int) {
        super.onWindowSelected(winId)
        // A selection on a small window is fully consumed by the swap, so observers only ever see
        // selections of windows that are not small.
        if (plugin.twoCastView?.isSmallWindow(winId) == true) {
            plugin.twoCastView?.swap(winId)
        } else {
            plugin.playWindowObservers.forEach { it.onWindowSelected(winId) }
        }
    }

    /**
     * Zoom, click, long-click, PTZ and translate events skip the small-window check and reach
     * observers for every window id, small ones included.
     */
    override fun onEZoomChanged(winId: Int, scale: Float) {
        super.onEZoomChanged(winId, scale)
        plugin.playWindowObservers.forEach { it.onEZoomChanged(winId, scale) }
    }

    override fun onDoubleClick(winId: Int) {
        super.onDoubleClick(winId)
        plugin.playWindowObservers.forEach { it.onDoubleClick(winId) }
    }

    override fun onLongUpClick(winId: Int) {
        super.onLongUpClick(winId)
        plugin.playWindowObservers.forEach { it.onLongUpClick(winId) }
    }

    override fun onSlideDownPage(winId: Int) {
        super.onSlideDownPage(winId)
        // Returning early keeps observers from paging when the slide came from the small window;
        // the other three slide handlers use the same guard.
        if (plugin.twoCastView?.isSmallWindow(winId) == true) return
        plugin.playWindowObservers.forEach { it.onSlideDownPage(winId) }
    }

    override fun onSlideUpPage(winId: Int) {
        super.onSlideUpPage(winId)
        if (plugin.twoCastView?.isSmallWindow(winId) == true) return
        plugin.playWindowObservers.forEach { it.onSlideUpPage(winId) }
    }

    override fun onSlideLastPage(winId: Int) {
        super.onSlideLastPage(winId)
        if (plugin.twoCastView?.isSmallWindow(winId) == true) return
        plugin.playWindowObservers.forEach { it.onSlideLastPage(winId) }
    }

    override fun onSlideNextPage(winId: Int) {
        super.onSlideNextPage(winId)
        if (plugin.twoCastView?.isSmallWindow(winId) == true) return
        plugin.playWindowObservers.forEach { it.onSlideNextPage(winId) }
    }

    override fun onLongClick(winId: Int) {
        super.onLongClick(winId)
        plugin.playWindowObservers.forEach { it.onLongClick(winId) }
    }

    override fun onPTZZoomEndEvent(winId: Int, zoomFocusType: String) {
        super.onPTZZoomEndEvent(winId, zoomFocusType)
        plugin.playWindowObservers.forEach { it.onPTZZoomEndEvent(winId, zoomFocusType) }
    }

    override fun onTranslateEnd(winId: Int) {
        super.onTranslateEnd(winId)
        plugin.playWindowObservers.forEach { it.onTranslateEnd(winId) }
    }

    override fun onTranslate(winId: Int, dx: Float, dy: Float) {
        super.onTranslate(winId, dx, dy)
        plugin.playWindowObservers.forEach { it.onTranslate(winId, dx, dy) }
    }

    /**
     * Begin, move and end of a drag are each relayed as they arrive, so observers see them in the
     * order the window reports them.
     */
    override fun onTranslateBegin(winId: Int) {
        super.onTranslateBegin(winId)
        plugin.playWindowObservers.forEach { it.onTranslateBegin(winId) }
    }
}
