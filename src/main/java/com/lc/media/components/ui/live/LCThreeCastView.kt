/*
 * Arranges three or more play windows inside one parent in one of three modes, chosen by the
 * inherited screenMode: 0 stacks them vertically, 2 puts one window full-width beside a two-column
 * grid, and any other value gives a picture-in-picture layout. In that layout one side is shown
 * large and the others sit as thumbnails on a draggable backing view, shapeView. swapCount's
 * parity decides which windows are big or small (bigWindows, smallWindows), which window is drawn
 * where (getChildDrawingOrder) and how onWindowLayout places them. Touches go through
 * dispatchTouchEvent to processMoveCellWinEvent, which drags shapeView; on release marginLayout
 * picks the nearest corner (mQua 1 to 4) and moveToEdge animates there, moving the thumbnails with
 * each frame. A separate LCPointToPointView reports touch points, which are mapped to the play
 * window they fall in.
 */
package com.lc.media.components.ui.live

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.AbsoluteLayout
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.text.TextUtilsCompat
import androidx.core.view.ViewCompat

import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.ui.BaseMultiCastLayout
import com.lc.media.components.ui.LCPlayWindow
import com.lc.media.components.ui.LCPointToPointView
import com.lc.media.components.ui.animator.LCWindowMoveAnimator
import com.lorreno.common.log.LCLogger

import kotlin.math.abs

/**
 * 1分3，分屏布局组件View.
 */
class LCThreeCastView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseMultiCastLayout(context, attrs, defStyleAttr) {

    companion object {

        /** 对象标识.  */
        private const val TAG: String = "LCThreeCastView------"

        /**
         * Gap in pixels between neighbouring windows in the stacked and side-by-side layouts, used
         * both in window positions and in the point view margins.
         */
        private const val DEFAULT_WINDOW_SPACE = 18

        /**
         * Full-scale value for the scaled coordinates sent through pointChanged: a point at the
         * left or top edge of a window gives 0 and one at the right or bottom edge gives 8191.
         */
        private const val SAAS_8191 = 8191
    }

    /**
     * Setting the view registers a callback on it. For each play window whose on-screen rect
     * contains the reported point, the point is scaled into 0..8191 and passed to pointChanged
     * with that window's id, and its 0..1 ratios are stored in windowPoint so onWindowLayout can
     * put the marker back after the windows move. For example, a window spanning screen x 0 to
     * 1080 and a point at x 540 gives tempX 0.5 * 8191 = 4095.5 and radioX 0.5. A null value only
     * clears the field.
     */
    internal var pointView: LCPointToPointView? = null
        set(value) {
            field = value
            field?.let { p ->
                p.onPointChanged = { fx, fy ->
                    for (w in playWindows) {
                        val rect = getWindowRect(w)
                        LCMediaLogger.log(Log.INFO, TAG, "onPointChanged pointX:$fx pointY:$fy rect:$rect")
                        if (fx >= rect.left && fx <= rect.right && fy >= rect.top && fy <= rect.bottom) {
                            // The window's own edges are the origin, so a point's value depends
                            // only on where it sits inside that window, not on where the window is
                            // on screen.
                            val tempX = (fx - rect.left) / (rect.right - rect.left) * SAAS_8191
                            val tempY = (fy - rect.top) / (rect.bottom - rect.top) * SAAS_8191
                            LCMediaLogger.log(Log.INFO, TAG, "onPointChanged tempX:$tempX tempY:$tempY")
                            pointChanged?.invoke(w.winId, tempX, tempY)
                            val radioX = (fx - rect.left).toDouble() / (rect.right - rect.left)
                            val radioY = (fy - rect.top).toDouble() / (rect.bottom - rect.top)
                            LCMediaLogger.log(
                                Log.INFO,
                                TAG,
                                "onPointChanged radioX:$radioX radioY:$radioY  windId:${w.winId}"
                            )
                            (windowPoint ?: run { LCWindowPoint(w.winId, radioX, radioY).also { windowPoint = it } }).let {
                                it.winId = w.winId
                                it.pointX = radioX
                                it.pointY = radioY
                            }
                        }
                    }
                }
            }
        }

    /**
     * Listener for scaled points, with arguments window id, x and y; set directly or through
     * onPointChanged and called only from the pointView callback.
     */
    internal var pointChanged: ((windId: Int, pointX: Float, pointY: Float) -> Unit)? = null

    /**
     * Last touched window id plus x and y as fractions of that window's size. openPointView(false)
     * clears it, and when it is null onWindowLayout resets the marker to a default position.
     */
    private var windowPoint: LCWindowPoint? = null

    /** 移动控件动画控制器 */
    private val moveAnimator by lazy {
        // Created on first use. Each frame passes a view and the left, top, right and bottom
        // bounds it should have. The frame is applied only when it differs from the view's current
        // AbsoluteLayout params, which the cast needs.
        LCWindowMoveAnimator { v, left, top, right, bottom ->
            val layoutParams = v.layoutParams as AbsoluteLayout.LayoutParams
            if (layoutParams.x != left ||
                layoutParams.y != top ||
                layoutParams.width != right - left ||
                layoutParams.height != bottom - top
            ) {
                layoutParams.x = left
                layoutParams.y = top
                layoutParams.width = right - left
                layoutParams.height = bottom - top
                LCMediaLogger.log(
                    Log.INFO, TAG,
                    "LCWindowMoveAnimator setWindowRect------- x:${layoutParams.x}" +
                            "  y:${layoutParams.y}  width:${layoutParams.width}  " +
                            "height:${layoutParams.height}  ${v.hashCode()}"
                )
                // Keeps the thumbnails lined up inside the backing view while it animates toward a
                // corner.
                moveSmallWindowLayout(left, top, right, bottom)
            }
        }
    }

    /** 画中画贴片背景View. */
    private val shapeView by lazy {
        // Backing view for the picture-in-picture thumbnails. It is added as a child by addView,
        // and its AbsoluteLayout params are read to drag, snap and size it.
        ImageView(context).apply {
            setBackgroundDrawable(gradientDrawable)
        }
    }

    /**
     * Play windows in the order they were added. Their indices are used as child indices in
     * getChildDrawingOrder, and their order fields decide layout order, not this list order.
     */
    private val playWindows = ArrayList<LCPlayWindow>()

    init {
        // Without this flag getChildDrawingOrder is never consulted, and the main window could not
        // be moved to the back or front.
        isChildrenDrawingOrderEnabled = true
        // Starts in the side-by-side layout (branch 2 of onWindowLayout).
        screenMode = 2
        // Initial picture-in-picture corner: 4 (bottom-right in moveToEdge) for right-to-left
        // locales, and 3 (bottom-left) otherwise.
        mQua = if (TextUtilsCompat.getLayoutDirectionFromLocale(context.resources.configuration.locale) ==
            ViewCompat.LAYOUT_DIRECTION_RTL) {
            4
        } else {
            3
        }
    }

    /**
     * Showing only toggles visibility. Hiding also drops the stored point and puts the marker at
     * the default for the current mode, full for mode 0 and left-right otherwise, so a later
     * layout does not restore an old point.
     */
    fun openPointView(isOpen: Boolean) {
        pointView?.visibility = if (isOpen) View.VISIBLE else View.GONE
        if (!isOpen) {
            windowPoint = null
            if (screenMode == 0) {
                pointView?.initPointFull()
            } else {
                pointView?.initPointLeftRight()
            }
        }
    }

    /**
     * 获取主窗口
     */
    private val mainWindow: LCPlayWindow
        get() = playWindows.let { pw ->
            pw.find { it.windowConfig.stdVideoOrder } ?: pw.last()
        }

    /**
     * 将相应窗口布局添加到布局管理中
     *
     * @param playWindow 窗口布局
     */
    fun addView(playWindow: LCPlayWindow) {
        // Background and padding are cleared so the window's rect fills exactly the space given by
        // setWindowRect.
        playWindow.rootView.setBackgroundDrawable(null)
        playWindow.rootView.setPadding(0, 0, 0, 0)
        playWindows.add(playWindow)
        super.addView(playWindow.rootView)
        // childCount counts every child already in this layout. shapeView is added once, right
        // after the child that makes the count 3, so it comes after those children in child order.
        if (childCount == 3) {
            super.addView(shapeView)
        }
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    fun onPointChanged(pointChanged: (windId: Int, pointX: Float, pointY: Float) -> Unit) {
        this.pointChanged = pointChanged
    }

    /**
     * Screen coordinates, matching the coordinates the pointView callback compares them with.
     * measuredWidth and measuredHeight are used, so the rect reflects the last measure pass, not
     * params set since then.
     */
    private fun getWindowRect(playWindow: LCPlayWindow): Rect {
        val localtion = IntArray(2)
        playWindow.rootView.getLocationOnScreen(localtion)
        val left = localtion[0]
        val top = localtion[1]
        val right = left + playWindow.rootView.measuredWidth
        val bottom = top + playWindow.rootView.measuredHeight
        return Rect(left, top, right, bottom)
    }

    /**
     * 修正窗口位置
     */
    fun rectifyWindow() {
        // 正序排列
        try {
            // Lowest order value first. With no windows, the [0] access throws, is caught below,
            // and swapCount stays unchanged.
            val playWindow = playWindows.sortedBy { it.windowConfig.order }[0]
            // Sets swapCount's parity to match the window order: even when the first window is the
            // standard one, so that window counts as big, otherwise 1. A parity that already
            // matches is left alone.
            if (playWindow.windowConfig.stdVideoOrder) {
                if (swapCount % 2 != 0) {
                    swapCount = 0
                }
            } else {
                if (swapCount % 2 == 0) {
                    swapCount = 1
                }
            }
            LCLogger.d(TAG, "rectifyWindow----- swapCount:${swapCount}")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only the picture-in-picture mode has small windows. With an even swapCount every window
     * except the main one is small, and with an odd one only the main window is, the same split
     * used by smallWindows.
     */
    override fun isSmallWindow(winId: Int): Boolean {
        return if (screenMode == 1) {
            if (swapCount % 2 == 0) {
                winId != mainWindow.winId
            } else {
                winId == mainWindow.winId
            }
        } else {
            false
        }
    }

    /**
     * Returns false only for a non-null event in mode 1 whose raw position lies inside shapeView.
     * Every other case, including a null event, returns true.
     */
    override fun isIntercepted(event: MotionEvent?): Boolean {
        return if (event == null) {
            true
        } else {
            if (screenMode != 1) {
                true
            } else {
                !isTouchPointInView(shapeView, event.rawX, event.rawY)
            }
        }
    }

    /**
     * Only single-finger events may drag the thumbnails. A drag that processMoveCellWinEvent
     * consumes never reaches the children.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        if (event != null && event.pointerCount == 1) {
            if (processMoveCellWinEvent(event)) {
                return true
            }
        }
        return super.dispatchTouchEvent(event)
    }

    /**
     * 切换到相邻的象限位置。
     *
     * @param toLeft      是否向左
     * @param isAnimator  是否需要执行动画
     */
    override fun reverseQuadrant(toLeft: Boolean, isAnimator: Boolean) {
        // Corners exist only in mode 1, so calls in other modes change nothing.
        if (screenMode != 1) {
            return
        }
        LCLogger.d(TAG, "reverseQuadrant  toLeft:${toLeft}")
        // 根据不同模式进行相应处理
        if (toLeft) {
            // Moving left swaps within the same row, 1 to 2 on top and 4 to 3 on the bottom.
            // Corners already on the left (2 and 3) stay put with no callback. Listeners get the
            // new corner before the view moves, either animated to it or placed at once by a full
            // relayout.
            when (mQua) {
                1 -> {
                    mQua = 2
                    onQuaChanged.invoke(mQua)
                    if (isAnimator) {
                        moveToEdge(shapeView)
                    } else {
                        onWindowLayout()
                    }
                }
                4 -> {
                    mQua = 3
                    onQuaChanged.invoke(mQua)
                    if (isAnimator) {
                        moveToEdge(shapeView)
                    } else {
                        onWindowLayout()
                    }
                }
                else -> {
                    //其他情况未处理
                }
            }
        } else {
            // The mirror case: 2 to 1 and 3 to 4. Corners already on the right are left as they
            // are.
            when (mQua) {
                2 -> {
                    mQua = 1
                    onQuaChanged.invoke(mQua)
                    if (isAnimator) {
                        moveToEdge(shapeView)
                    } else {
                        onWindowLayout()
                    }
                }
                3 -> {
                    mQua = 4
                    onQuaChanged.invoke(mQua)
                    if (isAnimator) {
                        moveToEdge(shapeView)
                    } else {
                        onWindowLayout()
                    }
                }
                else -> {
                    //其他情况未处理
                }
            }
        }
    }

    /**
     * Returns true when the event was used to drag or snap shapeView, which makes
     * dispatchTouchEvent consume it.
     */
    private fun processMoveCellWinEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                isMoving = false
                mOriginalRawX = event.rawX
                mOriginalRawY = event.rawY
                // The down time is stored here but not read in this method.
                mLastTouchDownTime = System.currentTimeMillis()
            }
            MotionEvent.ACTION_MOVE -> {
                //移动中动态设置位置
                val shapeView = shapeView
                // A drag begins only on shapeView. Once isMoving is set, the drag goes on even if
                // the finger slides off it.
                val pointInShape = isTouchPointInView(shapeView, event.rawX, event.rawY)
                if ((pointInShape || isMoving) && screenMode == 1) {
                    // The origin is reset only after a move passes minDistance, so smaller moves
                    // add up until together they cross the threshold.
                    val dx = event.rawX - mOriginalRawX
                    val dy = event.rawY - mOriginalRawY
                    LCLogger.d(TAG, "ACTION_MOVE---- deltaX:$dx  deltaY:$dy minDistance:$minDistance")
                    /* 判断有效拖动的手势需要超过 minDistance 个像素*/
                    if (abs(dx) >= minDistance || abs(dy) >= minDistance) {
                        //获取手指按下的距离与控件本身左上角的距离
                        //计算出控件的左上角与父布局的（左上角）距离
                        val layoutParams = shapeView.layoutParams as AbsoluteLayout.LayoutParams
                        // New top-left is the current position plus the finger's motion. Adding
                        // 0.5 before toInt rounds to the nearest pixel for non-negative values.
                        val deltaX = (layoutParams.x + event.rawX - mOriginalRawX + 0.5).toInt()
                        val deltaY = (layoutParams.y + event.rawY - mOriginalRawY + 0.5).toInt()
                        LCMediaLogger.log(
                            Log.INFO,
                            TAG,
                            "onTouchEvent deltaX:$deltaX deltaY:$deltaY " +
                                    "layoutParams.width:${layoutParams.width} " +
                                    "ayoutParams.height:${layoutParams.height}"
                        )
                        // Clamps the view inside the parent while keeping its size. For example,
                        // with parentWidth 1080, width 400 and a proposed x of 750, the view would
                        // end at 1150, so left becomes 680 and right 1080. A negative x gives left
                        // 0 and right 400.
                        val left = if (deltaX < 0) {
                            0
                        } else if (deltaX + layoutParams.width > parentWidth) {
                            parentWidth - layoutParams.width
                        } else {
                            deltaX
                        }
                        val top = if (deltaY < 0) {
                            0
                        } else if (deltaY + layoutParams.height > parentHeight) {
                            parentHeight - layoutParams.height
                        } else {
                            deltaY
                        }
                        val right = if (deltaX < 0) {
                            layoutParams.width
                        } else if (deltaX + layoutParams.width > parentWidth) {
                            parentWidth
                        } else {
                            deltaX + layoutParams.width
                        }
                        val bottom = if (deltaY < 0) {
                            layoutParams.height
                        } else if (deltaY + layoutParams.height > parentHeight) {
                            parentHeight
                        } else {
                            deltaY + layoutParams.height
                        }
                        LCMediaLogger.log(
                            Log.INFO,
                            TAG,
                            "onTouchEvent left:$left top:$top right:$right bottom:$bottom"
                        )

                        // Moves shapeView and lays the thumbnails out inside it. It returns false
                        // when there are no small windows or the rect did not change, so isMoving
                        // becomes true only after a real move.
                        val success = moveSmallWindowLayout(
                            left,
                            top,
                            right,
                            bottom
                        )
                        if (success) {
                            isMoving = true
                        }
                        // The next move is measured from here, so each step adds only its own
                        // motion to the position.
                        mOriginalRawX = event.rawX
                        mOriginalRawY = event.rawY
                        return true
                    }
                }
            }
            // A tap with no real drag falls through and returns false, so the event reaches the
            // children as normal.
            MotionEvent.ACTION_UP -> {
                if (screenMode == 1 && isMoving) {
                    marginLayout(false)
                    return true
                }
            }
        }
        return false
    }

    /** 根据布局参数更新控件的位置.  */
    override fun marginLayout(forceMove: Boolean) {
        // Snaps shapeView to a corner after a drag, or at once when forceMove is set. Hidden
        // shapeViews are left alone.
        LCMediaLogger.log(Log.INFO, TAG, "upEvent------------------forceMove:$forceMove")
        val shapeView = shapeView
        if (shapeView.visibility != View.VISIBLE) {
            return
        }
        if (forceMove) {
            moveToEdge(shapeView)
        } else {
            val st = shapeView.layoutParams as AbsoluteLayout.LayoutParams
            LCMediaLogger.log(
                Log.INFO,
                TAG,
                "upEvent------------------st.x:${st.x}  st.y:${st.y}  st.width:${st.width}  st.height:${st.height}  parentWidth:${parentWidth}  parentHeight:${parentHeight}"
            )

            // isChange is true when the view is not at either horizontal edge or not at either
            // vertical edge, with margins counted when any are set. For example, with no margins,
            // parentWidth 1080 and width 400, only x values of 0 or 680 count as being at an edge.
            val isChange = if (margin.hasMargin()) {
                ((st.x != margin.marginLeft && st.x != parentWidth - st.width - margin.marginRight) ||
                        (st.y != margin.marginTop && st.y != parentHeight - st.height - margin.marginBottom))
            } else {
                ((st.x != 0 && st.x != parentWidth - st.width) ||
                        (st.y != 0 && st.y != parentHeight - st.height))
            }
            // The corner is recalculated before snapping, so moveToEdge below targets the quadrant
            // the view was dropped in.
            updateViewQuadrant(shapeView)
            if (isChange) {
                moveToEdge(shapeView)
            }
        }
        isMoving = false
    }

    /**
     * 展开状态下的窗口扩展
     *
     * @param winId     窗口id
     * @param isExpand  是否扩展
     */
    fun expandWindow(winId: Int, isExpand: Boolean) {
        // Works only on the windows currently treated as big. When expanding, the chosen window
        // gets the full height, with a width of parentHeight divided by its ratio, centred across.
        // For example, parentHeight 900, ratio 0.75 and parentWidth 1600 give width 1200 at x 200.
        // Every other big window is hidden.
        val windows = bigWindows
        if (isExpand) {
            for (i in windows.indices) {
                val tempWindow = if (windows[i].winId == winId) windows[i] else null
                if (tempWindow != null) {
                    tempWindow.rootView.visibility = View.VISIBLE
                    val tmpWidth = parentHeight / tempWindow.windowConfig.windowRadio
                    setWindowRect(
                        ((parentWidth - tmpWidth) / 2).toInt(),
                        0,
                        tmpWidth.toInt(),
                        parentHeight,
                        tempWindow
                    )
                } else {
                    windows[i].rootView.visibility = View.GONE
                }
            }
        } else {
            for (i in windows.indices) {
                val window = windows[i]
                window.rootView.visibility = View.VISIBLE
                // Collapsing splits the width evenly among the big windows, in list order. Each
                // gets a height of width times its ratio, centred down, so windows with different
                // ratios end up at different heights.
                val itemWidth = parentWidth / windows.size
                val itemHeight =
                    itemWidth * window.windowConfig.windowRadio
                setWindowRect(
                    itemWidth * i,
                    ((parentHeight - itemHeight) / 2).toInt(),
                    itemWidth,
                    itemHeight.toInt(),
                    window
                )
            }
        }
    }

    /**
     * 根据位置更新控件所在的象限.
     *
     * @param shapView  View对象
     */
    private fun updateViewQuadrant(shapView: View) {
        // Uses the view's centre, shifted by the margin on the side of the current corner, against
        // the parent's middle: left and top is 2, left and bottom is 3, right and top is 1, right
        // and bottom is 4. For example, in a 1080x1920 parent with no margins, a 400x200 view at
        // (100, 1500) has its centre at (300, 1600), which gives 3.
        val middleX = parentWidth / 2
        val middleY = parentHeight / 2
        val params =
            shapView.layoutParams as AbsoluteLayout.LayoutParams
        val tmpHorizontal =
            if (mQua == 1 || mQua == 2) margin.marginTop else margin.marginBottom
        val tmpVerical =
            if (mQua == 1 || mQua == 4) margin.marginRight else margin.marginLeft
        LCLogger.d(
            TAG,
            "updateViewQuadrant middleX:$middleX   middleY:$middleY  params.x:${params.x}  params.y:${params.y} params.width:${params.width}  params.height:${params.height} tmpHorizontal:${tmpHorizontal} tmpVerical:$tmpVerical"
        )

        val m =
            if (params.x + params.width / 2 + tmpVerical < middleX) {
                if (params.y + params.height / 2 + tmpHorizontal < middleY) {
                    2
                } else {
                    3
                }
            } else {
                if (params.y + params.height / 2 + tmpHorizontal < middleY) {
                    1
                } else {
                    4
                }
            }
        LCLogger.d(TAG, "updateViewQuadrant  mQua:$m")
        // Listeners are told only when the corner actually changes.
        if (mQua != m) {
            mQua = m
            onQuaChanged.invoke(mQua)
        }
    }

    /** 根据象限显示移动控件位置  */
    private fun moveToEdge(shapView: View) {
        // Any animation still running is stopped first, so two animations never drive the view at
        // once.
        moveAnimator.stop()
        var moveDistanceX = 0.0f
        var moveDistanceY = 0.0f
        val params =
            shapView.layoutParams as AbsoluteLayout.LayoutParams
        // Target top-left for each corner, inset by the margin on the sides it touches: 1 is
        // top-right, 2 is top-left, 3 is bottom-left and 4 is bottom-right. Any other mQua leaves
        // the target at (0, 0).
        when (mQua) {
            1 -> {
                moveDistanceX = (parentWidth - params.width - margin.marginRight).toFloat()
                moveDistanceY = 0f
                moveDistanceY += margin.marginTop
            }
            2 -> {
                moveDistanceX = 0f
                moveDistanceX += margin.marginLeft
                moveDistanceY = 0f
                moveDistanceY += margin.marginTop
            }
            3 -> {

                moveDistanceX = 0f
                moveDistanceX += margin.marginLeft
                moveDistanceY = (parentHeight - params.height - margin.marginBottom).toFloat()
            }
            4 -> {
                moveDistanceX = (parentWidth - params.width - margin.marginRight).toFloat()
                moveDistanceY = (parentHeight - params.height - margin.marginBottom).toFloat()
            }
        }
        LCMediaLogger.log(
            Log.INFO,
            TAG,
            "moveToEdge moveDistanceX:$moveDistanceX moveDistanceY:$moveDistanceY"
        )
        moveAnimator.start(shapView, moveDistanceX, moveDistanceY)
    }

    /**
     * 画中画模式下将大画面变成小画面，但模式切换接口
     *
     * @param winId      窗口ID
     * @param isCallback 是否回调
     */
    override fun swap(winId: Int, isCallback: Boolean) {
        LCMediaLogger.log(
            Log.INFO,
            TAG,
            "swap---------------------moveAnimator.isAnimatoring：${moveAnimator.isAnimatoring}"
        )
        // Swaps are dropped while the thumbnails are animating.
        if (moveAnimator.isAnimatoring) {
            return
        }
        // Only the parity matters: each call flips which windows count as big and small in
        // bigWindows, smallWindows, isSmallWindow and getChildDrawingOrder.
        swapCount++
        if (isCallback) {
            // Listeners get the new split, small ids first and big ids second, before the relayout
            // below moves the views.
            for (onWindowChanged in onSwapChangeds) {
                onWindowChanged.invoke(smallWindows.map { it.winId }, bigWindows.map { it.winId })
            }
        }
        onWindowLayout()
    }

    /**
     * Outside picture-in-picture mode this is playWindows itself, so every window counts as big.
     * Inside it, an even swapCount makes the main window the only big one, and an odd count makes
     * every other window big.
     */
    private val bigWindows: MutableList<LCPlayWindow>
        get() = if (!isPipMode()) {
            playWindows
        } else {
            val bigIds = ArrayList<LCPlayWindow>()
            for (window in playWindows) {
                if (swapCount % 2 == 0) {
                    if (window.winId == mainWindow.winId) {
                        bigIds.add(window)
                    }
                } else {
                    if (window.winId != mainWindow.winId) {
                        bigIds.add(window)
                    }
                }
            }
            bigIds
        }

    /**
     * Always the complement of bigWindows. Outside picture-in-picture mode it is empty, which
     * makes moveSmallWindowLayout and onSmallWindowLayout do nothing.
     */
    override val smallWindows: List<LCPlayWindow>
        get() {
            val smallIds = ArrayList<LCPlayWindow>()
            if (!isPipMode()) {
                return smallIds
            } else {
                for (window in playWindows) {
                    if (swapCount % 2 == 0) {
                        if (window.winId != mainWindow.winId) {
                            smallIds.add(window)
                        }
                    } else {
                        if (window.winId == mainWindow.winId) {
                            smallIds.add(window)
                        }
                    }
                }
            }
            return smallIds
        }

    /**
     * Shrinks the point view so it covers only part of the parent, with the offsets worked out by
     * onWindowLayout. A failure, such as params that are not FrameLayout params, is caught and
     * printed, and the margins are left as they were.
     */
    private fun updatePointViewLayout(
        marginTop: Int,
        marginBottom: Int
    ) {
        try {
            LCMediaLogger.log(
                Log.INFO,
                TAG,
                "updatePointViewLayout marginTop:$marginTop marginBottom:$marginBottom"
            )
            pointView?.run {
                val layoutParams =
                    layoutParams as FrameLayout.LayoutParams
                layoutParams.topMargin = marginTop
                layoutParams.bottomMargin = marginBottom + 1
                this.layoutParams = layoutParams
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 界面布局整理.
     */
    override fun onWindowLayout() {
        // Stops any corner animation first, so a frame cannot overwrite the positions set here.
        moveAnimator.stop()
        if (playWindows.isEmpty()) {
            return
        }
        LCLogger.d(
            TAG,
            "onWindowLayout-----  isInPictureInPictureMode:$isInPictureInPictureMode parentWidth:$parentWidth parentHeight:$parentHeight ${hashCode()}"
        )

        // While the activity is in system picture-in-picture mode, only the standard window is
        // shown, filling the parent. The others are hidden and no listeners are called.
        if (isInPictureInPictureMode) {
            for (playWindow in playWindows) {
                if (playWindow.windowConfig.stdVideoOrder) {
                    setWindowRect(0, 0, parentWidth, parentHeight, playWindow)
                    playWindow.rootView.visibility = View.VISIBLE
                } else {
                    playWindow.rootView.visibility = View.GONE
                }
            }
            return
        }

        // 正序排列
        val sortedWindows = playWindows
            .onEach { d -> d.rootView.visibility = View.VISIBLE }
            .sortedBy { it.windowConfig.order }

        LCLogger.d(TAG, "onWindowLayout-----  screenMode:$screenMode")
        for (playWindow in sortedWindows) {
            LCLogger.d(
                TAG,
                "onWindowLayout-----  playWindow:${playWindow.windowConfig}"
            )
        }

        // Every window was made visible above and is placed in ascending order. Each mode below
        // tells onWindowChangeds the resulting split, with the small ids first, then the big ids,
        // then a flag that is true only for picture-in-picture.
        when (screenMode) {
            // 上下排列
            0 -> {
                shapeView.visibility = View.INVISIBLE

                // Equal heights with DEFAULT_WINDOW_SPACE between them. For example, a 1920 parent
                // with three windows gives (1920 - 36) / 3 = 628 each, at y 0, 646 and 1292.
                val averHeight =
                    ((parentHeight - DEFAULT_WINDOW_SPACE * (sortedWindows.size - 1)) / sortedWindows.size)

                for (i in sortedWindows.indices) {
                    sortedWindows[i].supportLongClick(true)
                    setWindowRect(
                        0,
                        (averHeight * i + DEFAULT_WINDOW_SPACE * i),
                        parentWidth,
                        averHeight, sortedWindows[i]
                    )
                }

                // 联动设置画点控制的位置
                val isFirstMainWindow = sortedWindows[0].windowConfig.stdVideoOrder

                // When the standard window is first, the point view starts below it (646 in the
                // example above). Otherwise it stops that far above the bottom.
                val marginTop =
                    if (isFirstMainWindow) averHeight + DEFAULT_WINDOW_SPACE else 0
                val marginBottom =
                    if (isFirstMainWindow) 0 else averHeight + DEFAULT_WINDOW_SPACE
                updatePointViewLayout(marginTop, marginBottom)

                // In the stacked mode nothing is small, so the first list is empty.
                for (onWindowChanged in onWindowChangeds) {
                    onWindowChanged.invoke(
                        ArrayList(),
                        sortedWindows.map { it.winId },
                        false
                    )
                }
                // Restores the marker when the stored window is still present. The stored
                // fractions are scaled into the window's new params and shifted by marginTop,
                // because the point view now starts that far down. With no stored point, the
                // marker goes back to the full-mode default.
                pointView?.let { p ->
                    (windowPoint?.let { wp ->
                        sortedWindows.firstOrNull { it.winId == wp.winId }
                    })?.let { w ->
                        val st = w.rootView.layoutParams as AbsoluteLayout.LayoutParams
                        LCMediaLogger.log(
                            Log.INFO,
                            TAG,
                            "windowPoint:$windowPoint  winId:${w.winId}  st.width:${st.width}  st.height:${st.height}  st.x:${st.x}  st.y:${st.y}"
                        )
                        val winPx = st.x + windowPoint!!.pointX * st.width
                        val winPy =
                            st.y + windowPoint!!.pointY * st.height - marginTop
                        p.setPoint(winPx.toFloat(), winPy.toFloat())
                    } ?: run {
                        p.initPointFull()
                    }
                }
            }
            // 左右排列
            2 -> {
                shapeView.visibility = View.INVISIBLE

                // Each grid cell is half the parent wide and as tall as that width times the first
                // window's ratio. disY is the height taken by the grid rows, counting one row per
                // pair of windows. For example, parentWidth 1080, ratio 0.5625 and three windows
                // give cells of 540 x 303 and disY 321.
                val averWidth = (parentWidth / 2)
                val isOddNumber = sortedWindows.size % 2 != 0
                val isFirstMainWindow = sortedWindows[0].windowConfig.stdVideoOrder
                val mainWindow =
                    (if (isFirstMainWindow) 0 else sortedWindows.size - 1)
                val averHeight = (averWidth * sortedWindows[0].windowConfig.windowRadio).toInt()
                val disY =
                    ((averHeight + DEFAULT_WINDOW_SPACE) * (sortedWindows.size / 2))

                for (i in sortedWindows.indices) {
                    sortedWindows[i].supportLongClick(true)
                    LCLogger.d(
                        TAG,
                        "SCREEN_LEFT_RIGHT----- ${sortedWindows[i].windowConfig}"
                    )
                    // With an odd count, the standard window takes the full width and whatever
                    // height the grid leaves: at the top when it is first, otherwise below the
                    // grid.
                    if (mainWindow == i && isOddNumber) {
                        setWindowRect(
                            0,
                            if (mainWindow == 0) 0 else disY,
                            parentWidth,
                            parentHeight - disY,
                            sortedWindows[i]
                        )
                    } else {
                        // With the standard window first, the grid starts one gap below it. In the
                        // example (parent height 1920), windows 1 and 2 land at y 1617, at x 0 and
                        // 540.
                        if (isFirstMainWindow) {
                            val mainWindowHeight = (parentHeight - disY)
                            val tmpX = (i - 1) % 2
                            val tmpY = (i - 1) / 2
                            setWindowRect(
                                averWidth * tmpX,
                                mainWindowHeight + DEFAULT_WINDOW_SPACE + ((averHeight + DEFAULT_WINDOW_SPACE) * tmpY),
                                averWidth,
                                averHeight,
                                sortedWindows[i]
                            )
                        } else {
                            // With the standard window last, the grid fills from the top with two
                            // windows per row.
                            val tmpX = i % 2
                            val tmpY = i / 2
                            setWindowRect(
                                averWidth * tmpX,
                                ((averHeight + DEFAULT_WINDOW_SPACE) * tmpY),
                                averWidth,
                                averHeight,
                                sortedWindows[i]
                            )
                        }
                    }
                }

                // 联动设置画点控制的位置
                val marginTop = if (isFirstMainWindow) {
                    (parentHeight - disY + DEFAULT_WINDOW_SPACE)
                } else {
                    0
                }
                val marginBottom = if (isFirstMainWindow) {
                    0
                } else {
                    (parentHeight - disY + DEFAULT_WINDOW_SPACE)
                }
                // The point view is limited to the main window's area: a standard window first
                // pushes its top down past the grid, otherwise its bottom is pulled up by the same
                // amount.
                updatePointViewLayout(marginTop, marginBottom)

                // In this mode the main window is the sole big one and every other window is
                // reported as small.
                val mainWindowId = sortedWindows[mainWindow].winId
                for (onWindowChanged in onWindowChangeds) {
                    onWindowChanged.invoke(
                        sortedWindows.filter { it.winId != mainWindowId }
                            .map { it.winId },
                        sortedWindows.filter { it.winId == mainWindowId }
                            .map { it.winId },
                        false
                    )
                }

                // Same marker restoration as the stacked mode, but with the left-right default
                // when there is nothing to restore.
                pointView?.let { p ->
                    (windowPoint?.let { wp ->
                        sortedWindows.firstOrNull { it.winId == wp.winId }
                    })?.let { w ->
                        val st = w.rootView.layoutParams as AbsoluteLayout.LayoutParams
                        LCMediaLogger.log(
                            Log.INFO,
                            TAG,
                            "windowPoint:$windowPoint  winId:${w.winId}  st.width:${st.width}  st.height:${st.height}  st.x:${st.x}  st.y:${st.y}"
                        )
                        val winPx = st.x + windowPoint!!.pointX * st.width
                        val winPy =
                            st.y + windowPoint!!.pointY * st.height - marginTop
                        p.setPoint(winPx.toFloat(), winPy.toFloat())
                    } ?: run {
                        p.initPointLeftRight()
                    }
                }
            }
            // 画中画
            else -> {
                // shapeView is shown here, and showShapeView may hide it again if no thumbnail
                // ends up visible.
                shapeView.visibility = View.VISIBLE
                val isFirstMainWindow = sortedWindows[0].windowConfig.stdVideoOrder
                LCMediaLogger.log(
                    Log.INFO,
                    TAG,
                    "SCREEN_HALF  isFirstMainWindow:$isFirstMainWindow swapCount:$swapCount "
                )
                for (i in sortedWindows.indices) {
                    // The standard window is the first when its order leads, otherwise the last.
                    // It gets the full-height centred rect only while it is big (even swapCount);
                    // while it is a thumbnail, onSmallWindowLayout places it.
                    if ((isFirstMainWindow && i == 0) || (!isFirstMainWindow && i == sortedWindows.size - 1)) {
                        if (swapCount % 2 == 0) {
                            val tmpWidth =
                                parentHeight / sortedWindows[i].windowConfig.windowRadio
                            sortedWindows[i].supportLongClick(true)
                            setWindowRect(
                                ((parentWidth - tmpWidth) / 2).toInt(),
                                0,
                                tmpWidth.toInt(),
                                parentHeight,
                                sortedWindows[i]
                            )
                        }
                    } else {
                        // The other windows are laid out as a centred row only while they are big
                        // (odd swapCount). Their width is the parent divided by their count, and
                        // offset skips the standard window's slot when that window is first.
                        if (swapCount % 2 != 0) {
                            val itemWidth = parentWidth / (sortedWindows.size - 1)
                            val itemHeight =
                                itemWidth * sortedWindows[i].windowConfig.windowRadio
                            val offset = if (isFirstMainWindow) (i - 1) else i
                            sortedWindows[i].supportLongClick(true)
                            setWindowRect(
                                itemWidth * offset,
                                ((parentHeight - itemHeight) / 2).toInt(),
                                itemWidth,
                                itemHeight.toInt(), sortedWindows[i]
                            )
                        }
                    }
                }

                // Places the backing view and the thumbnails at the current corner after the big
                // windows are set.
                onSmallWindowLayout()

                // Small and big ids come from the swap-aware getters, so they follow swapCount and
                // not the order fields.
                for (onWindowChanged in onWindowChangeds) {
                    onWindowChanged.invoke(
                        smallWindows.map { it.winId },
                        bigWindows.map { it.winId },
                        true
                    )
                }
            }
        }


    }

    /**
     * 画中画子窗口位置更新
     *
     * @param left      x
     * @param top       y
     * @param right     width=right-left
     * @param bottom    height=bottom-top
     */
    private fun moveSmallWindowLayout(left: Int, top: Int, right: Int, bottom: Int): Boolean {
        // Returns whether shapeView's rect changed. With no small windows nothing moves and it
        // returns false.
        val sw = smallWindows
        if (sw.isEmpty()) {
            return false
        }
        val ret = setWindowRect(
            left, top,
            (right - left),
            (bottom - top), shapeView
        )
        // Thumbnails share the inner width left after padding. For example, a 600-wide rect with
        // padding 20 and two windows gives 290 each, at left + 10 and left + 300, and each is 40
        // shorter than the rect.
        val itemWidth = ((right - left - padding) / sw.size)
        val itemHeight = ((bottom - top) - (padding * 2))
        for (i in sw.indices) { // + padding / 2 为了窗口内能完全显示边框
            setWindowRect(
                left + padding / 2 + itemWidth * i,
                top + padding, itemWidth,
                itemHeight, sw[i]
            )
        }
        return ret
    }

    /**
     * 画中画界面布局
     */
    private fun onSmallWindowLayout() {
        // Nothing to place outside picture-in-picture mode, or when there are no small windows.
        val sw = smallWindows
        if (sw.isEmpty()) {
            return
        }
        // Thumbnail size comes from the first small window's ratio: height is a third of the
        // parent width times that ratio, so the width is about a third of the parent width. For
        // example, parentWidth 1080 and ratio 0.5625 give about 360 x 202.
        val itemHeight = (parentWidth * sw[0].windowConfig.windowRadio) / 3
        val itemWidth =
            (itemHeight / sw[0].windowConfig.windowRadio)
        var x = 0
        var y = 0
        LCLogger.d(TAG, "onSmallWindowLayout mQua:${mQua} ")
        // Chooses the corner for the current mQua with no margins, unlike moveToEdge. Any value
        // other than 1, 2 or 3 uses the bottom-right.
        when (mQua) {
            1 -> {
                x = (parentWidth - (itemWidth * sw.size) - padding).toInt()
                y = 0
            }
            2 -> {
                x = 0
                y = 0
            }
            3 -> {
                x = 0
                y = (parentHeight - itemHeight - padding * 2).toInt()
            }
            else -> {
                x = (parentWidth - (itemWidth * sw.size) - padding).toInt()
                y = (parentHeight - itemHeight - padding * 2).toInt()
            }
        }

        // 桌面缩略图位置调整
        setWindowRect(
            x, y,
            (itemWidth * sw.size + padding).toInt(),
            (itemHeight + padding * 2).toInt(),
            shapeView
        )

        // Thumbnails do not take long clicks. A thumbnail is shown only outside system
        // picture-in-picture mode and when its isExIntelShow flag is set.
        for (i in sw.indices) {
            sw[i].supportLongClick(false)
            setWindowRect(
                (x + padding / 2 + ((itemWidth * i))).toInt(),
                y + padding, itemWidth.toInt(),
                itemHeight.toInt(), sw[i]
            )
            sw[i].rootView.visibility =
                if (!isInPictureInPictureMode && sw[i].isExIntelShow) View.VISIBLE else View.GONE
        }
        // 当子窗口没有显示时，隐藏shapeView
        showShapeView()
    }

    /**
     * 设置窗口位置
     *
     * @param x x
     * @param y y
     * @param width 宽
     * @param height 高
     * @param playWindow view
     */
    private fun setWindowRect(
        x: Int,
        y: Int,
        width: Int,
        height: Int,
        playWindow: View
    ): Boolean {
        // Returns true only when a value actually changed. Reassigning the params then lets the
        // view pick up the new position. The cast throws if the view is not laid out with
        // AbsoluteLayout params.
        val st = playWindow.layoutParams as AbsoluteLayout.LayoutParams
        if (st.x != x || st.y != y || st.width != width || st.height != height) {
            st.x = x
            st.y = y
            st.width = width
            st.height = height
            LCMediaLogger.log(
                Log.INFO,
                TAG,
                "setWindowRect x:${st.x}  y:${st.y}  width:${st.width}  height:${st.height}  ${playWindow.hashCode()}"
            )
            playWindow.layoutParams = st
            return true
        } else {
            return false
        }
    }

    /**
     * 设置播放窗口位置
     *
     * @param x x
     * @param y y
     * @param width 宽
     * @param height 高
     * @param playWindow 播放窗口
     */
    private fun setWindowRect(
        x: Int,
        y: Int,
        width: Int,
        height: Int,
        playWindow: LCPlayWindow
    ) {
        // Same as the View overload, but it acts on the window's root view and reports nothing
        // back.
        val st = playWindow.rootView.layoutParams as AbsoluteLayout.LayoutParams
        if (st.x != x || st.y != y || st.width != width || st.height != height) {
            st.x = x
            st.y = y
            st.width = width
            st.height = height
            LCMediaLogger.log(
                Log.INFO,
                TAG,
                "setWindowRect x:${st.x}  y:${st.y}  width:${st.width}  height:${st.height} ${playWindow.winId} ${playWindow.windowConfig}"
            )
            playWindow.rootView.layoutParams = st
        }
    }

    /**
     * 根据小窗口的可见状态显示画中画贴片图层
     */
    private fun showShapeView() {
        // Judges by the thumbnails' current visibility, so it has to run after onSmallWindowLayout
        // sets it.
        if (smallWindows.filter { it.rootView.visibility == View.VISIBLE }.isEmpty()) {
            shapeView.visibility = View.INVISIBLE
        } else {
            shapeView.visibility = View.VISIBLE
        }
    }

    override fun dismissFillView() {
        super.dismissFillView()
        // Outside picture-in-picture mode shapeView is left as the parent method left it.
        if (!isPipMode()) {
            return
        }
        // Uses each small window's isExIntelShow flag rather than its current visibility, so the
        // backing view matches what the next thumbnail layout will show.
        if (smallWindows.filter { it.isExIntelShow }.isEmpty()) {
            shapeView.visibility = View.INVISIBLE
        } else {
            shapeView.visibility = View.VISIBLE
        }
    }

    /**
     * Play status has no effect on this layout.
     */
    override fun updatePlayStatus(isPlaying: Boolean) {}

    /** 调整主窗口的绘制顺序   */
    override fun getChildDrawingOrder(
        childCount: Int,
        drawingPosition: Int
    ): Int {
        // Swaps two draw slots so the main window moves without reordering children. With an even
        // swapCount it is drawn first, behind everything. With an odd count it takes slot
        // childCount - 2, and the child that was there takes its old slot. Other slots fall back
        // to the parent's order. This relies on playWindows indices matching child indices.
        val mainWindow = mainWindow
        val stdVideoIndex = playWindows.indexOf(mainWindow)
        LCMediaLogger.log(
            Log.INFO,
            TAG,
            "getChildDrawingOrder drawingPosition:$drawingPosition stdVideoIndex:$stdVideoIndex  swapCount:$swapCount"
        )
        if (swapCount % 2 == 0) {
            if (drawingPosition == stdVideoIndex) {
                return 0
            } else if (drawingPosition == 0) {
                return stdVideoIndex
            }
        } else {
            if (drawingPosition == stdVideoIndex) {
                return childCount - 2
            } else if (drawingPosition == childCount - 2) {
                return stdVideoIndex
            }
        }
        return super.getChildDrawingOrder(childCount, drawingPosition)
    }

    /**
     * The inherited removeView runs first, then the animator stops so no frame touches the views
     * afterwards.
     */
    override fun onDestroy() {
        removeView()
        moveAnimator.stop()
    }

    /**
     * Mutable so the pointView callback can update one instance in place. pointX and pointY are
     * fractions of the window's width and height, where 0 is the left or top edge.
     */
    data class LCWindowPoint(var winId: Int, var pointX: Double, var pointY: Double)
}
