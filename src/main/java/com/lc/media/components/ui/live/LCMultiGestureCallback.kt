/*
 * Bridges multi-window gesture results to observers and drives the drag-to-delete bar. Most
 * callbacks wrap their arguments in the matching ui_event object and publish it with setChanged
 * and then notifyObservers on the inherited LCObservable. The drag callbacks only toggle the
 * delete layout's visibility. showDeleteTopBar switches that layout's text and background colour
 * depending on canDeleted.
 */
package com.lc.media.components.ui.live

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.lc.media.components.R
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
import com.lc.media.components.ui.gesture.OnMultiGestureCallback
import com.lc.media.components.utils.LCObservable

/**
 * deleteLayout must be, or contain, the views with ids delete_view_layout and delete_view_tv.
 * LCMultiWindow passes the delete_view_layout LinearLayout itself, and findViewById on a view also
 * matches the view's own id, so that lookup returns deleteLayout.
 */
internal class LCMultiGestureCallback(deleteLayout : ViewGroup): LCObservable(), OnMultiGestureCallback {

    private val deleteLayout = deleteLayout
    /**
     * 改变删除区域的样式
     */
    override fun showDeleteTopBar(winId: Int, canDeleted: Boolean) {
        // canDeleted true shows the loosen text on colour c30, and false shows the pull text on
        // colour c10.
        if (canDeleted) {
            // The TextView's selected flag records which style is applied. Repeated calls with the
            // same canDeleted value therefore skip the text and colour updates, and the style
            // changes only when the value flips.
            if (!deleteLayout.findViewById<TextView>(R.id.delete_view_tv).isSelected) {
                deleteLayout.findViewById<TextView>(R.id.delete_view_tv).setText(R.string.play_module_media_play_delete_bar_loosen)
                (deleteLayout.findViewById<LinearLayout>(R.id.delete_view_layout)).setBackgroundColor(deleteLayout.context.resources.getColor(R.color.c30))
                deleteLayout.findViewById<TextView>(R.id.delete_view_tv).isSelected = true
            }
        } else {
            // This is the mirror of the branch above. It resets to the pull style only if the
            // release style is currently marked as applied.
            if (deleteLayout.findViewById<TextView>(R.id.delete_view_tv).isSelected) {
                (deleteLayout.findViewById<LinearLayout>(R.id.delete_view_layout)).setBackgroundColor(deleteLayout.context.resources.getColor(R.color.c10))
                deleteLayout.findViewById<TextView>(R.id.delete_view_tv).isSelected = false
                deleteLayout.findViewById<TextView>(R.id.delete_view_tv).setText(R.string.play_module_media_play_delete_bar_pull)
            }
        }
    }

    /**
     * Each event method from here on follows the same pattern: it marks the observable as changed
     * and then pushes one event object built from its arguments.
     */
    override fun showWindowEmpty(winId: Int) {
        setChanged()
        notifyObservers(WindowEmptyEvent(winId))
    }

    override fun onDeleteWindow(winId: Int) {
        setChanged()
        notifyObservers(DeleteWindowEvent(winId))
    }

    override fun onPageChanged(curPageIndex: Int, pageSizes: Int) {
        setChanged()
        notifyObservers(PageChangedEvent(curPageIndex, pageSizes))
    }

    override fun swapCellWindow(srcWinId: Int, desWinId: Int) {
        setChanged()
        notifyObservers(SwapCellWindowEvent(srcWinId, desWinId))
    }

    override fun onDoubleClick(winId: Int) {
        setChanged()
        notifyObservers(DoubleClickEvent(winId))
    }

    /**
     * The focus type is forwarded unchanged as a string; no 0-to-small mapping happens here.
     */
    override fun onPTZZoomEndEvent(winId: Int, zoomFocusType: String) {
        setChanged()
        notifyObservers(PTZZoomEndEvent(winId, zoomFocusType))
    }

    override fun selectedWindow(winId: Int) {
        setChanged()
        notifyObservers(WindowSelectedEvent(winId))
    }

    override fun onEZoomChanged(winId: Int, scale: Float) {
        setChanged()
        notifyObservers(EZoomChangedEvent(winId, scale))
    }

    override fun onSlideDownPage(winId: Int) {
        setChanged()
        notifyObservers(SlideDownPageEvent(winId))
    }

    override fun onSlideUpPage(winId: Int) {
        setChanged()
        notifyObservers(SlideUpPageEvent(winId))
    }

    /**
     * The delete bar appears when a drag starts. onDragEnd hides it with GONE, so the bar takes no
     * layout space while idle.
     */
    override fun onDragStart() {
        deleteLayout.visibility = View.VISIBLE
    }

    override fun onDragEnd() {
        deleteLayout.visibility = View.GONE
    }

    override fun onWindowModeChanged(winId: Int, oMode: Int, nMode: Int) {
        setChanged()
        notifyObservers(WindowModeChangedEvent(winId, oMode, nMode))
    }

}
