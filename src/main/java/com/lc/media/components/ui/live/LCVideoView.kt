package com.lc.media.components.ui.live

import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AbsoluteLayout
import android.content.Context
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.ui.LCPlayWindow
import com.lc.media.components.ui.gesture.OnMultiGestureCallback
import com.lc.media.components.utils.help.LCAnimatorHelper
import com.lc.media.components.utils.help.LCPlayWindowHelper

/**********************************************************************************************************************
 *
 * LCVideoView class
 *
 * Description: video view for lc media player, this is a absoluteLayout extend.
 * it include some com.lc.media.components.ui.LCPlayWindow which is the basic window unit for lc media player.
 *
 * The main methods include two parts
 * 1. window operation
 *  (1) add window: addCellWindow()
 *  (2) real time screen layout: refreshCellWindow()
 *  (3) swap window: swapCellWindow()
 *  (4) resume maximized window: resume()
 *
 * 2. gesture processing
 * (1) maximize window: maximize(winId)
 * (2) drag finger to swap window: dispatchTouchEvent(MotionEvent ev)
 *
 */
class LCVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        AbsoluteLayout(context, attrs, defStyleAttr) {

    private val unselectedBorderColor: Int = Color.WHITE
    private val selectedBorderColor: Int = Color.rgb(255, 117, 56) // orange

    private val playWindowList: ArrayList<LCPlayWindow> = ArrayList()

    internal var width = 0
    internal var height = 0

    internal var isMaximized = false

    internal var windowCount = 4

    private var draggingWindow: LCPlayWindow? = null

    var selectedWindow: LCPlayWindow? = null
        private set

    private val location = IntArray(2)

    private var lastX = -1
    private var lastY = -1

    /**
     * distance between view border and finger touched point
     */
    private var desWidth = -1
    private var desHeight = -1

    private var onMultiGestureCallback: OnMultiGestureCallback? = null

    /**
     * set to true once refreshCellWindow has been called
     */
    var `init` = false

    var onDelete: (winId: Int) -> Unit = {}
    var onSwapWindowChanged: (dstWinPos: Int, srcWinPos: Int) -> Unit = { _: Int, _: Int -> };
    var onWindowModeChanged: (winId: Int, oldWindowCount: Int, newWindowCount: Int) -> Unit = { _: Int, _: Int, _: Int -> }

    /**
     * just refresh window location and size for current winPos value
     *
     * @param isSingleWindow
     * @param winId
     */
    fun refreshCellWindow(isSingleWindow: Boolean, winId: Int = 0) {
        `init` = true

        isMaximized = isSingleWindow

        val containerRect = Rect(0, 0, width, height)

        for (playWindow in playWindowList) {
            val cellWindowRect: Rect =
                    LCPlayWindowHelper.getCellWindowRect(playWindow.winPos, containerRect, windowCount)

            setWindowRect(cellWindowRect, playWindow)
        }

        if (playWindowList.size > 0) {
            if (isMaximized) {
                // winId is used here as an index into playWindowList, and that window's own winId
                // is passed on. It must be below the list size. An empty list skips selection
                // entirely.
                maximize(playWindowList[winId].winId, false)
            } else {
                setWindowBorder(playWindowList[winId].winId)
            }
        }
    }

    /**
     * real time change window layout for landscape and portrait
     *
     * @param width
     * @param height
     */
    fun onConfigurationChanged(width: Int, height: Int) {
        this.width = width
        this.height = height

        val containerRect = Rect(0, 0, width, height)

        // While maximized, only the selected window is resized. Hidden windows keep their previous
        // cell rects until the next multi-window layout.
        if (isMaximized) { // keep maximizing layout
            selectedWindow?.let { setWindowRect(containerRect, it) }
        } else { // for multiply window layout
            for (it in playWindowList) {
                val cellWindowRect: Rect =
                        LCPlayWindowHelper.getCellWindowRect(it.winPos, containerRect, windowCount)

                setWindowRect(cellWindowRect, it)
            }
        }
    }

    /**
     * maximize window
     *
     * @param winId  which winId to be maximized
     * @param isShowAnimator
     */
    @Synchronized
    fun maximize(winId: Int, isShowAnimator: Boolean = true) {
        if (isMaximized && selectedWindow?.winId == winId) // return directly when do nothing
        {
            return
        }
        // The mode-change callbacks fire only on the switch from multi-window to single. Moving
        // the maximized view to another window does not fire them again.
        if (!isMaximized) { // first to maximize window
            isMaximized = true

            onMultiGestureCallback?.onWindowModeChanged(winId, windowCount, 1)
            onWindowModeChanged(winId, windowCount, 1)
        }

        for (it in playWindowList) {
            val maximizeRect: Rect = Rect(0, 0, width, height)

            if (it.winId == winId) { // target session window
                if (isShowAnimator) {
                    val parentView = it.rootView.parent as View
                    LCAnimatorHelper.changeSizeAnimation(it.winPos, parentView, ANIMATION_DURATION, false)
                }
                setWindowRect(maximizeRect, it)
                setWindowBorder(winId)
                show(it)
            } else { // for other session windows to be small size
                // Non-target windows keep a cell-sized rect while hidden, so resume only has to
                // show them again.
                val cellWindowRect: Rect =
                        LCPlayWindowHelper.getCellWindowRect(it.winPos, maximizeRect, windowCount)

                setWindowRect(cellWindowRect, it)
                hide(it)
            }
        }
    }

    /**
     * reset dragging window
     *
     * @param winId
     */
    fun setDraggingWindow(winId: Int) {
        for (it in playWindowList) {
            if (it.winId == winId) { // target session window
                draggingWindow = it
                // AbsoluteLayout draws children in order, so bringing the window to the front
                // keeps it above the others while dragged. An unknown winId starts no drag.
                draggingWindow!!.rootView.bringToFront()
                onMultiGestureCallback?.onDragStart()
                setWindowBorder(winId)
                return
            }
        }
    }

    /**
     * resume maximized window
     *
     * @param winId
     */
    fun resume(winId: Int) {
        if (!isMaximized) {
            return  // return directly when do nothing
        }

        // Every window is animated back and made visible. The border is refreshed only for winId.
        isMaximized = false

        onMultiGestureCallback?.onWindowModeChanged(winId, 1, windowCount)
        onWindowModeChanged(winId, 1, windowCount)

        for (it in playWindowList) {
            val containerRect: Rect = Rect(0, 0, width, height)
            val cellWindowRect: Rect =
                    LCPlayWindowHelper.getCellWindowRect(it.winPos, containerRect, windowCount)
            val localSurfaceView = it.rootView

            LCAnimatorHelper.changeSizeAnimation(it.winPos, localSurfaceView.parent as View,
                    ANIMATION_DURATION, true)
            setWindowRect(cellWindowRect, it)

            if (winId == it.winId) {
                setWindowBorder(winId)
            }
            show(it)
        }
    }

    /**
     * when gestures show be called to processing
     *
     * @param callback
     */
    fun setOnMultiGestureCallback(callback: OnMultiGestureCallback) {
        this.onMultiGestureCallback = callback
    }

    /**
     * set window size and layout position
     *
     * @param rect
     * @param playWindow
     */
    private fun setWindowRect(rect: Rect, playWindow: LCPlayWindow) {
        val st = playWindow.rootView.layoutParams as LayoutParams

        // An unchanged rect returns early, so layoutParams are not reassigned and the padding
        // below is only refreshed when the geometry changes.
        if (st.x == rect.left && st.y == rect.top && st.width == rect.right - rect.left && st.height == rect.bottom - rect.top)
        {
            return
        }

        st.x = rect.left
        st.y = rect.top
        st.width = rect.right - rect.left
        st.height = rect.bottom - rect.top

        playWindow.rootView.layoutParams = st

        // The 2 px padding in multi-window mode matches the 2 px border stroke, so content does
        // not cover the border. Maximized windows draw no stroke and get no padding.
        if (isMaximized) {
            playWindow.rootView.setPadding(0, 0, 0, 0)
        } else {
            playWindow.rootView.setPadding(2, 2, 2, 2)
        }
    }

    private fun hide(playWindow: LCPlayWindow) {
        playWindow.rootView.visibility = INVISIBLE
    }

    private fun show(playWindow: LCPlayWindow) {
        playWindow.rootView.visibility = VISIBLE
    }

    /**
     * add a cell window
     *
     * @param playWindow
     */
    fun addCellWindow(playWindow: LCPlayWindow) {
        playWindowList.add(playWindow)
        addView(playWindow.rootView)
    }

    /**
     * get win id by win pos
     *
     * @param winPos
     * @return win id; -1 if not found
     */
    fun getWinIdByWinPos(winPos: Int): Int {
        for (window in playWindowList) {
            if (window.winPos == winPos) {
                return window.winId
            }
        }
        // Returns the first window holding winPos, or -1 when none does.
        return -1
    }

    /**
     * set window border
     * selected window border color to orange and set others to white
     *
     * @param winId
     */
    fun setWindowBorder(winId: Int) {
        // Re-selecting the current window only refreshes its own border, and other windows are
        // left untouched. A maximized selected window is drawn without a stroke.
        if (selectedWindow != null && selectedWindow!!.winId == winId) {
            if (!isMaximized) {
                setWindowBorder(selectedWindow!!, selectedBorderColor, true)
            } else {
                setWindowBorder(selectedWindow!!, unselectedBorderColor, false)
            }
            return
        }

        for (it in playWindowList) {
            if (it.winId == winId) {
                if (isMaximized) {
                    setWindowBorder(it, unselectedBorderColor, false)
                } else {
                    setWindowBorder(it, selectedBorderColor, true)
                }
                // The matching window becomes the selected one. All others get a white 2 px
                // border, even while maximized.
                selectedWindow = it
            } else {
                setWindowBorder(it, unselectedBorderColor, true)
            }
        }
    }

    /**
     * set window border
     *
     * @param playWindow
     * @param color
     */
    private fun setWindowBorder(playWindow: LCPlayWindow, color: Int, isShowBorder: Boolean) {
        val strokeWidth = if (isShowBorder) 2 else 0

        try {
            val drawable = GradientDrawable()
            drawable.setStroke(strokeWidth, color)

            playWindow.rootView.setBackgroundDrawable(drawable)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }

    /**
     * process move window event
     *
     * @param ev
     * @return
     */
    private fun processMoveCellWinEvent(ev: MotionEvent): Boolean {
        return if (draggingWindow != null) {
            when (ev.action) {
                MotionEvent.ACTION_MOVE -> {
                    doingMoveCellWinEvent(draggingWindow!!, ev.rawX, ev.rawY)
                }
                // Up and cancel both end the drag. Other actions, including pointer-down, are
                // ignored.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    onLongClickMoveEnd(draggingWindow!!)
                }
                else -> {
                }
            }
            // always false so the event still reaches the child views
            false
        } else false
    }

    private fun onLongClickMoveEnd(win: LCPlayWindow) {
        if (draggingWindow != null) {
            doEndMoveCellWinEvent(win)
        } else {
            draggingFinished(win, false)
        }
    }

    /**
     * processing for stop to move window
     *
     * @param win
     */
    private fun doEndMoveCellWinEvent(win: LCPlayWindow) {
        val winID = win.winId // selected window's id

        var desWinID = -1 // target window's id

        // No ACTION_MOVE arrived since the drag began, so there is no drop point; the window is
        // simply snapped back to its cell.
        if (lastX == -1 && lastY == -1) {
            draggingWindow = null
            draggingFinished(win, false)
            return
        }

        if (canBeDeleted()) {
            onMultiGestureCallback?.onDeleteWindow(winID)
            onDelete(winID)
        } else {
            if (!isMaximized) { // multiply window mode
                desWinID = trySwapWindow(win)
            }
        }

        draggingWindow = null

        // desWinID stays -1 when the window was deleted, not moved onto another window, or the
        // view is maximized. In each case draggingFinished puts the window back into its cell
        // rect.
        draggingFinished(win, desWinID != -1)
    }

    private fun exitDraggingMode() {
        if (draggingWindow != null) {
            draggingFinished(draggingWindow!!, false)
            draggingWindow = null
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        //screen config changed, exit dragging window mode
        if (isShown) {
            exitDraggingMode()
        }

        super.onConfigurationChanged(newConfig)
    }

    /**
     * try drag window drop, to check window move or not and swap the window
     *
     * @param win
     */
    private fun trySwapWindow(win: LCPlayWindow): Int {
        var desSwapWindow: LCPlayWindow? = null
        val size: Int = playWindowList.size
        // whether or not has a window be dropped into formerly window area and set its position for swap
        for (index in 0 until size) {
            // The target is the first other window whose current bounds contain the dragged
            // window's centre.
            if (playWindowList[index] != win && isWindowSwapEventHappen(playWindowList[index].rootView, win.rootView)) {
                desSwapWindow = playWindowList[index]
                break
            }
        }
        if (desSwapWindow != null) {
            // The callback receives both positions before they are exchanged.
            onSwapWindowChanged(win.winPos, desSwapWindow.winPos)

            val tmpPosition = win.winPos
            win.winPos = desSwapWindow.winPos
            desSwapWindow.winPos = tmpPosition

            LCAnimatorHelper.swapAnimation(desSwapWindow.winPos, desSwapWindow.rootView, width, height, ANIMATION_DURATION)

            setWindowRect(getCellRect(win.winPos), win)
            setWindowRect(getCellRect(desSwapWindow.winPos), desSwapWindow)

            setWindowBorder(win.winId)
        }

        return desSwapWindow?.winId ?: -1
    }

    /**
     * swap between two cell window
     *
     * @param srcWinID
     * @param desWinID
     */
    fun swapCellWindow(srcWinID: Int, desWinID: Int) {
        var srcPlayWindow: LCPlayWindow? = null
        var desPlayWIndow: LCPlayWindow? = null

        for (playWindow in playWindowList) {
            if (playWindow.winId == srcWinID) {
                srcPlayWindow = playWindow
            }
            if (playWindow.winId == desWinID) {
                desPlayWIndow = playWindow
            }
        }

        // An unknown source or destination id leaves every window unchanged.
        if (srcPlayWindow == null || desPlayWIndow == null) {
            return
        }

        onSwapWindowChanged(srcPlayWindow.winPos, desPlayWIndow.winPos)

        val tmpPosition = srcPlayWindow.winPos
        srcPlayWindow.winPos = desPlayWIndow.winPos
        desPlayWIndow.winPos = tmpPosition

        LCAnimatorHelper.swapAnimation(desPlayWIndow.winPos, desPlayWIndow.rootView, width, height, ANIMATION_DURATION)

        setWindowRect(getCellRect(srcPlayWindow.winPos), srcPlayWindow)
        setWindowRect(getCellRect(desPlayWIndow.winPos), desPlayWIndow)

        // In maximized mode the source window now holds the visible position, so it is shown and
        // the destination is hidden.
        if (isMaximized) { //only set the right window to be wanted in maximize mode
            show(srcPlayWindow)
            hide(desPlayWIndow)
        }

        setWindowBorder(if (isMaximized) srcPlayWindow.winId else desPlayWIndow.winId)

        if (!isMaximized) {
            // In multi-window mode this marks the source window as selected, replacing the
            // selection set for the destination just above.
            for (it in playWindowList) { //set surface border color
                if (it.winId == srcPlayWindow.winId) {
                    setWindowBorder(it, selectedBorderColor, true)
                    selectedWindow = it
                } else {
                    setWindowBorder(it, unselectedBorderColor, true)
                }
            }
        }
    }

    /**
     * judge whether has the the events to swap the window
     *
     * @param moveWin
     * @return
     */
    private fun isWindowSwapEventHappen(orgWin: ViewGroup, moveWin: ViewGroup): Boolean {

        // the moveWin dropped point
        val movePoint = Point(moveWin.left + moveWin.width / 2, moveWin.top + moveWin.height / 2)

        // the formerly window area
        val rect = Rect(orgWin.left, orgWin.top, orgWin.left + orgWin.width, orgWin.top + orgWin.height)

        return rect.contains(movePoint.x, movePoint.y)
    }

    private fun draggingFinished(win: LCPlayWindow, isSwapped: Boolean) {
        lastX = -1
        lastY = -1
        desWidth = -1
        desHeight = -1
        setWindowBorder(win.winId)

        val cellRect: Rect? = getCellRect(win.winPos)

        Log.e("55555",isSwapped.toString())
        // A swap has already placed both windows in their new cells, so only an unswapped drag is
        // snapped back.
        if (cellRect != null && !isSwapped) { // whether has swapped the window
            setWindowRect(cellRect, win)
        }

        onEndDragging()
    }

    private fun onEndDragging() {
        onMultiGestureCallback?.onDragEnd()
    }

    /**
     * Maximized mode uses the helper's single-cell rect for any winPos; otherwise winPos maps to a
     * cell of the windowCount grid.
     */
    private fun getCellRect(winPos: Int): Rect {
        // get the rect of the WinPos
        val parentRect = Rect(0, 0, width, height)

        if (!isMaximized) {
            return LCPlayWindowHelper.getCellWindowRect(winPos, parentRect, windowCount)
        } else {
            return LCPlayWindowHelper.getOneCellWindowRect(parentRect)
        }
    }

    private fun doingMoveCellWinEvent(win: LCPlayWindow, x: Float, y: Float) {
        // lastX/lastY at -1 mark a drag that has not moved yet. draggingFinished resets them to -1
        // so the next drag starts a fresh offset.
        if (lastX == -1 || lastY == -1) { // route start

            // save location
            lastX = x.toInt()
            lastY = y.toInt()

            // save click location in window rect
            desWidth = lastX - win.rootView.left
            desHeight = lastY - win.rootView.top
        } else { // for route in the middle
            val tempX: Int = x.toInt() - desWidth
            val tempY: Int = y.toInt() - desHeight
            val rect: Rect = Rect(tempX, tempY, tempX + win.rootView.width, tempY + win.rootView.height)
            setWindowRect(rect, win)

            lastX = x.toInt()
            lastY = y.toInt()
        }

        val canDeleted: Boolean = canBeDeleted()

        onMultiGestureCallback?.showDeleteTopBar(win.winId, canDeleted)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Only single-finger events drive window dragging. processMoveCellWinEvent always returns
        // false, so super.dispatchTouchEvent still runs for every event.
        if (ev != null && ev.pointerCount == 1 && processMoveCellWinEvent(ev)) {
            return true
        }

        return super.dispatchTouchEvent(ev)
    }

    private fun canBeDeleted(): Boolean {
        // location is reused on every move and drop instead of allocating a new array.
        getLocationOnScreen(location)
        // Converts the 35 dp delete band to pixels, rounded to nearest, and tests the raw finger Y
        // against the view's top on screen plus that band. With density 3.0 the band is (int)(105
        // + 0.5) = 105 px, so a view whose top is at screen Y 200 deletes while lastY <= 305.
        // lastY must already hold a real touch Y: at its -1 reset value this is always true.
        return location[1] + (Delete_Region_Height * context.resources.displayMetrics.density + 0.5f).toInt() >= lastY
    }

    fun onDestroy() {
        draggingWindow = null
        selectedWindow = null
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

        LCMediaLogger.log(Log.DEBUG, "110664---", "changed:$changed l:$l, t:$t r:$r b:$b")

        if (changed) {
            // Size is taken from the new layout bounds and every window is repositioned for it.
            width = r - l
            height = b - t
            onConfigurationChanged(width, height)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    companion object {
        /**
         * Duration in milliseconds of the maximize, resume and swap animations.
         */
        private const val ANIMATION_DURATION = 150L
        /**
         * Height in dp, below the view's top edge, of the band where dropping a window deletes it.
         */
        private const val Delete_Region_Height = 35
    }
}
