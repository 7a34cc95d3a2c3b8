/*
 * Inflates the multi-window play layout and wraps its LCVideoView behind the IMultiWindow API.
 * Layout work such as borders, swaps, maximising and animations goes to the view. Events go
 * through one LCMultiGestureCallback, which is also installed on the view, so both this class and
 * the view's own gestures reach observers added via addMultiWindowObserver. The view's real size
 * is known only after the container lays out, so init posts the first refreshCellWindow. Until the
 * view reports init, isOneWindow and selectedWinId answer the state queries.
 */
package com.lc.media.components.ui.live

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout

import com.lc.media.components.R
import com.lc.media.components.live.observer.LCMulPlayWindowObserver
import com.lc.media.components.ui.LCPlayWindow

/**
 * 多窗口视图
 *
 */
class LCMultiWindow(inflater: LayoutInflater,
                    container: ViewGroup,
                    isSingleWindow: Boolean = false,
                    windowCount: Int = 4) : IMultiWindow {

    private val container:ViewGroup = container

    /**
     * 返回播放视图的根布局
     * @return ViewGroup
     */
    val rootView = inflater.inflate(R.layout.play_multi_window_layout,container,false) as ViewGroup

    /**
     * 多窗口布局
     */
    private val multiVideoView = rootView.findViewById<LCVideoView>(R.id.multi_play_layout)

    /**
     * Given the delete_view_layout LinearLayout; the callback looks up this same id plus the
     * delete text inside it.
     */
    private val multiGestureCallback = LCMultiGestureCallback(rootView.findViewById<LinearLayout>(R.id.delete_view_layout))
    /**
     * 是否是单个窗口
     * @return Boolean
     */
    var isOneWindow = isSingleWindow

    /**
     * 当前选择窗口id
     */
    var selectedWinId = 0
    companion object {
        private const val TAG = "LCMultiWindow"
    }

    /**
     * 设置焦点窗口边框
     * @param winId Int
     */
    override fun setWindowBorder(winId: Int){
        // Draws the border on the view first, then publishes a WindowSelectedEvent so observers
        // learn the new focus.
        multiVideoView.setWindowBorder(winId)
        multiGestureCallback.selectedWindow(winId)
    }

    override fun onPTZZoomEndEvent(winId: Int, zoomFocusType: String) {
        multiGestureCallback.onPTZZoomEndEvent(winId, zoomFocusType)
    }

    override fun onEZoomChanged(winId: Int, scale: Float) {
        multiGestureCallback.onEZoomChanged(winId, scale)
    }

    override fun onSlideDownPage(winId: Int) {
        multiGestureCallback.onSlideDownPage(winId)
    }

    override fun onSlideUpPage(winId: Int) {
        multiGestureCallback.onSlideUpPage(winId)
    }

    /**
     * Same pairing as setWindowBorder: the view marks the dragged window, and observers receive a
     * WindowSelectedEvent for it.
     */
    override fun setDraggingWindow(winId: Int) {
        multiVideoView.setDraggingWindow(winId)
        multiGestureCallback.selectedWindow(winId)
    }

    override fun getWinIdByWinPos(winPos: Int): Int {
        return multiVideoView.getWinIdByWinPos(winPos)
    }

    override fun addMultiWindowObserver(observer: LCMulPlayWindowObserver) {
        multiGestureCallback.addObserver(observer)
    }

    override fun onPageChanged(curPageIndex: Int, pageSizes: Int) {
        multiGestureCallback.onPageChanged(curPageIndex, pageSizes)
    }

    override fun onDoubleClick(winId: Int) {
        multiGestureCallback.onDoubleClick(winId)
    }

    override fun showWindowEmpty(winId: Int) {
        multiGestureCallback.showWindowEmpty(winId)
    }

    /**
     * Unlike the other event methods, this one both swaps the cells in the view and publishes a
     * SwapCellWindowEvent.
     */
    override fun swapCellWindow(srcWinId: Int, desWinId: Int) {
        multiVideoView.swapCellWindow(srcWinId, desWinId)
        multiGestureCallback.swapCellWindow(srcWinId, desWinId)
    }

    /**
     * These lambdas are stored on the view rather than on the gesture callback, so they are not
     * delivered through observers.
     */
    override fun onDelete(onDelete: (Int) -> Unit) {
        multiVideoView.onDelete = onDelete
    }

    override fun onPlayWindowChanged(width: Int, height: Int) {
        multiVideoView.onConfigurationChanged(width,height)
    }

    override fun onSwapWindowChanged(onSwapChanged: (Int, Int) -> Unit) {
        multiVideoView.onSwapWindowChanged = onSwapChanged
    }

    override fun onWindowModeChanged(onWindowModeChanged: (Int, Int, Int) -> Unit) {
        multiVideoView.onWindowModeChanged = onWindowModeChanged
    }

    override fun addCellWindow(playWindow: LCPlayWindow) {
        multiVideoView.addCellWindow(playWindow)
    }

    /**
     * windowCount is set synchronously, so it is already in place when the deferred refresh runs.
     */
    init {
        multiVideoView.windowCount = windowCount
        // Deferred to the container's message queue so that measuredWidth and measuredHeight are
        // read after the current layout work rather than during construction.
        this.container.post {
            multiVideoView.width = container.measuredWidth
            multiVideoView.height = container.measuredHeight
            multiVideoView.refreshCellWindow(isOneWindow,selectedWinId)
        }

        multiVideoView.setOnMultiGestureCallback(multiGestureCallback)
    }

    /**
     * 判断播放页面是否是单个窗口
     * @return Boolean
     */
    override fun isMaximized():Boolean{
        // Before the view is initialised, the constructor flag answers; after that, the view's own
        // maximised state does.
        return if (multiVideoView.init) {
            multiVideoView.isMaximized
        } else {
            isOneWindow
        }
    }

    override fun getSelectedWindow(): LCPlayWindow? = multiVideoView.selectedWindow

    override fun getSelectedWindowId(): Int {
        return if (multiVideoView.init) {
            // A null selection after init yields 0, the same value as the default selectedWinId.
            multiVideoView.selectedWindow?.winId ?: 0
        } else selectedWinId
    }

    /**
     * 当前窗口最大化
     */
    override fun maximize(winId: Int){
        multiVideoView.maximize(winId)
    }

    override fun isInit():Boolean{
        return multiVideoView.init
    }

    /**
     * 左右滑动翻页动画
     * @param isNextPage Boolean 是否是下一页
     */
    override fun slidePageAnimation(isNextPage: Boolean) {
        // The next page slides in from the right edge and the previous page from the left. For
        // example, with a 1080 px wide view the animation starts at X 1080 or -1080 and ends at 0
        // over 150 ms.
        val inViewFromX = if (isNextPage) multiVideoView.width.toFloat() else -multiVideoView.width.toFloat()
        val inViewToX = 0f
        val slideInAnimation = TranslateAnimation(inViewFromX, inViewToX, 0f, 0f)
        slideInAnimation.duration = 150 // 动画持续时间
        multiVideoView.startAnimation(slideInAnimation)
    }

    override fun resume(winId: Int) {
        multiVideoView.resume(winId)
    }

    fun onDestroy() {
        // Looks the view up again by id, which finds the same LCVideoView held in multiVideoView.
        rootView.findViewById<LCVideoView>(R.id.multi_play_layout).onDestroy()
        // Removes the observers added through addMultiWindowObserver, so later calls on this
        // object publish to none of them.
        multiGestureCallback.deleteObservers()
    }
}
