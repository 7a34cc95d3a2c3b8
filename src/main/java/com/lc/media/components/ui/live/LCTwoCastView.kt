/*
 * Lays out two play windows inside an AbsoluteLayout, either stacked vertically with a coloured
 * gap or as picture-in-picture, where one window fills the view and a small window sits in a
 * corner quadrant and can be dragged. The parity of swapCount decides the roles: when it is even
 * the first window is the big or top one, and when it is odd the second is. screenMode 1 means
 * picture-in-picture, 0 means stacked, and 3 is the reset value. Touch events pass through
 * dispatchTouchEvent into the drag handler, which moves the small window, snaps it to the nearest
 * corner on release and updates mQua. Every layout change goes through onWindowLayout, which
 * rewrites the children's layout params and notifies the registered listeners.
 */
package com.lc.media.components.ui.live

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.AbsoluteLayout
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.core.text.TextUtilsCompat
import androidx.core.view.isVisible
import com.lc.media.components.R
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.ui.BaseMultiCastLayout
import com.lc.media.components.ui.LCPlayWindow
import com.lc.media.components.ui.animator.LCWindowMoveAnimator
import com.lorreno.common.log.LCLogger
import kotlin.math.abs

/**
 * 双窗口布局，支持画中画小窗拖动贴边<br></br>
 */
class LCTwoCastView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseMultiCastLayout(context, attrs, defStyleAttr) {

    /**
     * Height of the gap between the two stacked windows. Only the equal-ratio stacked layout uses
     * it. setWindowSpace never lowers it below DEFAULT_WINDOW_SPACE.
     */
    private var windowSpace = DEFAULT_WINDOW_SPACE

    /**
     * Window added at index 0. It is the big or top window while swapCount is even, and it is kept
     * by removeView().
     */
    private var firstChildWindow: LCPlayWindow? = null
    /**
     * Window added at any non-zero index. When it is null, onWindowLayout takes the single-window
     * path and both setPipMode overloads do nothing.
     */
    private var secondChildWindow: LCPlayWindow? = null

    /**
     * Strip that paints the gap between the stacked windows. It is created on first use and added
     * to the layout right after the second window.
     */
    private val fillView: ImageView by lazy {
        ImageView(context)
    }


    var onDoubleClick: (Int) -> Unit = {}

    /**
     * 窗口间隙颜色
     */
    @ColorRes
    private var fillColor = R.color.media_component_color_black

    /**
     * 动画
     */
    private val moveAnimator: LCWindowMoveAnimator by lazy {
        // Receives the animated frame for a view as edge coordinates and writes it into the view's
        // AbsoluteLayout params. Width and height are derived from the right and bottom edges.
        LCWindowMoveAnimator { view, left, top, right, bottom ->
            val st = (view.layoutParams as AbsoluteLayout.LayoutParams)
            // Returns early when the frame is unchanged, so the layoutParams setter, which
            // requests a new layout, is not called needlessly.
            if (st.x == left && st.y == top && st.width == right - left && st.height == bottom - top) return@LCWindowMoveAnimator
            st.x = left
            st.y = top
            st.width = right - left
            st.height = bottom - top
            LCMediaLogger.log(4, TAG, "setWindowRect x:${st.x}  y:${st.y}  width:${st.width}  height:${st.height}  ${view.hashCode()}")
            view.layoutParams = st
        }
    }

    init {
        // Needed so that getChildDrawingOrder below is consulted and the small window can be drawn
        // above the big one.
        isChildrenDrawingOrderEnabled = true
        // 小窗所在象限 mQua：1 右上，2 左上，3 左下，4 右下
        mQua =
            if (TextUtilsCompat.getLayoutDirectionFromLocale(context.resources.configuration.locale) == View.LAYOUT_DIRECTION_RTL) 4 else 3
    }

    /**
     * Only stores the resource. It is applied to the gap strip and to this view's background on
     * the next onWindowLayout.
     */
    override fun setFillViewColor(@ColorRes color: Int) {
        this.fillColor = color
    }

    companion object {
        /**
         * Used as the minimum accepted by setWindowSpace and as the fixed gap in the stacked
         * layout for different aspect ratios.
         */
        private const val DEFAULT_WINDOW_SPACE = 18

        private const val TOUCH_TIME_THRESHOLD = 200

        private const val SINGLE_TAP_TIME = 300L

        private const val CROPPING_DIVIDE = 300

        private const val MIN_CROPPING_DIVIDE = 5

        private const val TAG = "LCTwoCastView------"
    }

    /**
     * 是否拦截触摸事件
     * @param event MotionEvent?
     * @return Boolean true:表示拦截PIP窗口触摸事件 false:不拦截PIP窗口触摸事件
     */
    override fun isIntercepted(event: MotionEvent?): Boolean {
        // Returns false only when a small window exists, is visible and the touch lies inside it.
        // It returns true for a null event, outside picture-in-picture mode, or when the small
        // window is hidden.
        if (event == null) return true
        smallWindow?.let {
            return if (it.rootView.isVisible) !isTouchPointInView(it, event.rawX, event.rawY) else true
        }
        return true
    }

    /**
     * 获取intelSmall窗口id
     */
    val smallWinId: Int
        get() = smallWindow?.winId ?: -1

    /**
     * Compares against smallWinId, which is -1 when there is no small window.
     */
    override fun isSmallWindow(winId: Int): Boolean = smallWinId == winId

    /**
     * 处理窗口移动事件
     * @param event MotionEvent?
     * @return Boolean 返回true 需要自行拦截触摸事件,返回false不处理由底层播放窗口自行处理触摸事件
     */
    private fun processMoveCellWinEvent(event: MotionEvent?): Boolean {
        // A false return lets super.dispatchTouchEvent deliver the event to the play windows. A
        // true return consumes it here.
        if (event == null) return false
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Each gesture starts with no drag. The raw screen position is the reference for
                // the move deltas.
                isMoving = false
                mOriginalRawX = event.rawX
                mOriginalRawY = event.rawY
                mLastTouchDownTime = System.currentTimeMillis()
                // ACTION_DOWN is never consumed, so the child window still sees the start of a
                // possible tap.
                return false
            }
            MotionEvent.ACTION_MOVE -> {
                smallWindow?.let {
                    // A drag can only start on a visible small window. Once isMoving is set, the
                    // finger may leave the window without ending the drag.
                    if (!it.rootView.isVisible) return false
                    if (!isTouchPointInView(
                            it, event.rawX, event.rawY
                        ) && !isMoving
                    ) return false
                    val deltaX = event.rawX - mOriginalRawX
                    val deltaY = event.rawY - mOriginalRawY
                    LCLogger.d(TAG, "ACTION_MOVE---- deltaX:$deltaX  deltaY:$deltaY" + " minDistance:${minDistance}")
                    // Moves under minDistance on both axes are ignored without resetting the
                    // reference point. Small movements therefore add up until one axis crosses the
                    // threshold.
                    if (abs(deltaX) < minDistance && abs(deltaY) < minDistance) {
                        return false
                    }
                    val st = (it.rootView.layoutParams as AbsoluteLayout.LayoutParams)
                    // Adds the delta to the current origin and rounds it. For example, st.x 700
                    // plus a 49.6 px move gives (750.1).toInt(), which is 750.
                    val tmpLeft = (st.x + event.rawX - mOriginalRawX + 0.5).toInt()
                    val tmpTop = (st.y + event.rawY - mOriginalRawY + 0.5).toInt()
                    // Clamps the window inside the parent. With parentWidth 1080 and width 360, a
                    // tmpLeft of 750 overflows (750 + 360 > 1080), so left becomes 720 and right
                    // becomes 1080.
                    val left = if (tmpLeft < 0) {
                        0
                    } else if ((tmpLeft + st.width) > parentWidth) {
                        parentWidth - st.width
                    } else {
                        tmpLeft.toInt()
                    }

                    val top = if (tmpTop < 0) {
                        0
                    } else if ((tmpTop + st.height) > parentHeight) {
                        parentHeight - st.height
                    } else {
                        tmpTop.toInt()
                    }

                    val right = if (tmpLeft < 0) {
                        st.width
                    } else if ((tmpLeft + st.width) > parentWidth) {
                        parentWidth
                    } else {
                        tmpLeft + st.width
                    }

                    val bottom = if (tmpTop < 0) {
                        st.height
                    } else if ((tmpTop + st.height) > parentHeight) {
                        parentHeight
                    } else {
                        tmpTop + st.height
                    }
                    LCMediaLogger.log(4, TAG, "onTouchEvent left:$left top:$top right:$right bottom:$bottom")
                    // isMoving becomes true only when the frame actually changed. A move fully
                    // blocked by the clamp does not count as a drag.
                    if (setWindowRect(
                            rect = Rect(
                                left, top, right, bottom
                            ), view = it
                        )
                    ) isMoving = true
                    // Resets the reference to the current point, so the next delta is measured
                    // from here and not from ACTION_DOWN.
                    mOriginalRawX = event.rawX
                    mOriginalRawY = event.rawY
                    return true
                }
                return false
            }
            MotionEvent.ACTION_UP -> {
                LCMediaLogger.log(4, TAG, "MotionEvent.ACTION_UP isMoving:$isMoving")
                // The drag flag is captured before marginLayout clears it. If the gesture dragged
                // the window, ACTION_UP is consumed and the child does not treat it as a click.
                val ret = isMoving
                marginLayout()
                return ret
            }
        }
        return false
    }

    /**
     * With forceMove the small window always animates to the corner of mQua. Otherwise it snaps
     * only when it is off an edge on either axis. In every case, including when there is no
     * visible small window, isMoving is cleared at the end.
     */
    override fun marginLayout(forceMove: Boolean) {
        LCMediaLogger.log(4, TAG, "upEvent------------------forceMove:$forceMove")
        smallWindow?.let {
            if (!it.rootView.isVisible) return
            if (forceMove) {
                moveToEdge(it)
            } else {
                val st = (it.rootView.layoutParams as AbsoluteLayout.LayoutParams)
                LCMediaLogger.log(4, TAG, "upEvent------------------st.x:${st.x}  st.y:${st.y}  st.width:${st.width}  st.height:${st.height}  parentWidth:${parentWidth}  parentHeight:${parentHeight}")
                // isValid is true when x touches neither the left nor the right edge, or when y
                // touches neither the top nor the bottom. The edges are inset by the margins when
                // margin.hasMargin() is true.
                val isValid = if (margin.hasMargin()) {
                    ((st.x != margin.marginLeft) && (st.x != parentWidth - st.width - margin.marginRight)) || ((st.y != margin.marginTop) && (st.y != parentHeight - st.height - margin.marginBottom))
                } else {
                    ((st.x != 0) && (st.x != (parentWidth - st.width))) || ((st.y != 0) && st.y != (parentHeight - st.height))
                }
                // The quadrant is recomputed before moveToEdge, so the snap targets the corner
                // nearest to where the window was dropped.
                updateViewQuadrant(it)
                //如果控件不在屏幕边缘（水平或垂直方向两侧边缘），需要移动到屏幕边缘
                if (isValid) {
                    moveToEdge(it)
                }
            }
        }
        isMoving = false
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // Only single-pointer events reach the drag handler. Multi-touch events go straight to the
        // default dispatch.
        if ((event?.pointerCount ?: 0) == 1) {
            if (processMoveCellWinEvent(event)) return true
        }
        return super.dispatchTouchEvent(event)
    }

    /**
     * 移到边界点
     */
    private fun moveToEdge(view: LCPlayWindow) {
        // Stops any running animation before starting one toward the new corner.
        moveAnimator.stop()
        var moveDistanceX = 0f
        var moveDistanceY = 0f
        val params = (view.rootView.layoutParams as AbsoluteLayout.LayoutParams)
        // Target corner of the small window for each quadrant, inset by the margins. Any other
        // mQua value leaves the target at (0, 0).
        when (mQua) {
            1 -> {
                moveDistanceX = (parentWidth - params.width - margin.marginRight).toFloat()
                moveDistanceY = (0 + margin.marginTop).toFloat()
            }
            2 -> {
                moveDistanceX = (0 + margin.marginLeft).toFloat()
                moveDistanceY = (0 + margin.marginTop).toFloat()
            }
            3 -> {
                moveDistanceX = (0 + margin.marginLeft).toFloat()
                moveDistanceY =
                    (parentHeight - params.height - margin.marginBottom).toFloat()
            }
            4 -> {
                moveDistanceX = (parentWidth - params.width - margin.marginRight).toFloat()
                moveDistanceY =
                    (parentHeight - params.height - margin.marginBottom).toFloat()
            }
        }
        LCMediaLogger.log(4, TAG, "moveToEdge moveDistanceX:$moveDistanceX moveDistanceY:$moveDistanceY")
        moveAnimator.start(view.rootView, moveDistanceX, moveDistanceY)
    }

    /**
     * 象限反转，仅画中画模式可用
     * @param toLeft 是否向屏幕左侧滑动；true:向左  false:向右
     * @param isAnimator 是否使用动画，true:启用动画 false:不使用动画
     */
    override fun reverseQuadrant(toLeft: Boolean, isAnimator: Boolean) {
        // Only works in picture-in-picture mode. A move toward the side the window is already on
        // (for example toLeft while mQua is 2 or 3) changes nothing.
        if (screenMode != 1) return
        LCLogger.d(TAG,"reverseQuadrant  toLeft:"+toLeft)
        if (toLeft) {
            when (mQua) {
                1 -> {
                    mQua = 2
                    onQuaChanged.invoke(mQua)
                    smallWindow?.let {
                        if (isAnimator) {
                            moveToEdge(it)
                        } else {
                            // Without animation, the full layout pass places the small window
                            // directly at its quadrant corner through refreshPIPWindow.
                            onWindowLayout()
                        }
                    }
                }
                4 -> {
                    mQua = 3
                    onQuaChanged.invoke(mQua)
                    smallWindow?.let {
                        if (isAnimator) {
                            moveToEdge(it)
                        } else {
                            onWindowLayout()
                        }
                    }
                }
            }
        } else {
            when (mQua) {
                2 -> {
                    mQua = 1
                    onQuaChanged.invoke(mQua)
                    smallWindow?.let {
                        if (isAnimator) {
                            moveToEdge(it)
                        } else {
                            onWindowLayout()
                        }
                    }
                }
                3 -> {
                    mQua = 4
                    onQuaChanged.invoke(mQua)
                    smallWindow?.let {
                        if (isAnimator) {
                            moveToEdge(it)
                        } else {
                            onWindowLayout()
                        }
                    }
                }
            }
        }
    }


    /**
     * 根据窗口移动后的位置，更新象限
     */
    private fun updateViewQuadrant(view: LCPlayWindow) {
        // The window's centre is compared with the parent's midpoint. The margin on the window's
        // current side is added to the centre, so it shifts the split point.
        val middleX = parentWidth / 2
        val middleY = parentHeight / 2
        val params = (view.rootView.layoutParams as AbsoluteLayout.LayoutParams)
        // Uses the top margin while the window is in an upper quadrant (1 or 2) and the bottom
        // margin otherwise.
        val tmpHorizontal =
            if (mQua == 1 || mQua == 2) margin.marginTop else margin.marginBottom
        val tmpVerical =
            if (mQua == 1 || mQua == 4) margin.marginRight else margin.marginLeft
        LCLogger.d(TAG,"updateViewQuadrant middleX:$middleX   middleY:$middleY  params.x:${params.x}  params.y:${params.y} params.width:${params.width}  params.height:${params.height} tmpHorizontal:$tmpHorizontal tmpVerical:$tmpVerical")
        // Example: on a 1080x1920 parent with no margins, a 360x202 window at (100, 1500) has its
        // centre at (280, 1601). That is left of 540 and below 960, so the new quadrant is 3.
        val newQua = if (params.x + params.width / 2 + tmpVerical < middleX) {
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
        LCLogger.d(TAG,"updateViewQuadrant  mQua:$newQua")
        // onQuaChanged fires only when the quadrant actually changes.
        if (mQua != newQua) {
            mQua = newQua
            onQuaChanged.invoke(mQua)
        }
    }

    /**
     * 设置窗口位置大小
     * @param rect Rect
     */
    private fun setWindowRect(rect: Rect, view: LCPlayWindow): Boolean {
        val st = (view.rootView.layoutParams as AbsoluteLayout.LayoutParams)
        // Returns false when the frame is unchanged. The drag handler relies on this to tell a
        // real move from a fully clamped one.
        if (st.x == rect.left && st.y == rect.top && st.width == rect.width() && st.height == rect.height()) return false
        st.apply {
            x = rect.left
            y = rect.top
            width = (rect.right - rect.left)
            height = (rect.bottom - rect.top)
        }
        LCMediaLogger.log(4, TAG, "setWindowRect x:${st.x}  y:${st.y}  width:${st.width}  height:${st.height}  ${view.hashCode()}")
        view.rootView.layoutParams = st
        return true
    }

    /**
     * 设置窗口
     * @param child LCPlayWindow
     * @param index Int
     */
    fun addView(child: LCPlayWindow, index: Int) {
        // Each added window starts out visible. isExIntelShow also controls whether it is shown
        // when it later becomes the small window.
        child.rootView.isVisible = true
        child.isExIntelShow = true
        if (index == 0) {
            firstChildWindow = child
            super.addView(child.rootView, index)
        } else {
            secondChildWindow = child
            super.addView(child.rootView, index)
            // The gap strip goes right after the second window, with temporary params that
            // updateChildWindows overwrites on the stacked layout pass.
            super.addView(fillView, index + 1, AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, 200, 0, 100))
        }
    }

    /**
     * 切换窗口位置
     * @param winId Int
     * @param isCallback  Boolean
     */
    override fun swap(winId: Int, isCallback: Boolean) {
        LCLogger.d(TAG,"swap------winId:"+winId+" isCallback:"+isCallback)
        LCMediaLogger.log(4, TAG, "swap---------------------moveAnimator.isAnimatoring：${moveAnimator.isAnimatoring}")
        // Swaps requested during a snap animation are ignored.
        if (moveAnimator.isAnimatoring) return
        smallWindow?.let {
            // Only a winId naming the current small window triggers a swap. Flipping the parity of
            // swapCount exchanges the big and small roles.
            if (it.winId == winId) {
                swapCount += 1
                // The lists are built after the increment, so listeners receive the new small id
                // and the new big id. A missing big window is reported as 0.
                if (isCallback) onSwapChangeds.forEach { method ->
                    method.invoke(mutableListOf(smallWinId), mutableListOf(bigWindow?.winId ?: 0))
                }
                onWindowLayout()
            }
        }
    }

    /**
     * 设置指定窗口为大窗
     * @param winId Int
     */
    fun setPriorityWinId(winId: Int) {
        // Even parity makes the first window big. Asking for the first window moves an odd count
        // to even, and any other winId moves an even count to odd. Relayout happens only when the
        // parity changes.
        if (firstChildWindow?.winId == winId) {
            if (swapCount % 2 != 0) {
                swapCount += 1
                onWindowLayout()
            }
        } else {
            if (swapCount % 2 == 0) {
                swapCount += 1
                onWindowLayout()
            }
        }
    }

    @Deprecated(message = "#setPipMode(isPip: Boolean, priorityWinId: Int) #代替")
    override fun setPipMode(isPip: Boolean) {
        // Maps isPip to screenMode 1 or 0 and relayouts only when the mode changes.
        if (secondChildWindow == null) return
        val tempMode = if (isPip) {
            1
        } else {
            0
        }
        if (screenMode == tempMode) {
            return
        }
        screenMode = tempMode
        onWindowLayout()
    }

    /**
     * 设置PIP窗口模式
     * @param isPip Boolean
     * @param priorityWinId Int
     */
    override fun setPipMode(isPip: Boolean, priorityWinId: Int) {
        // Unlike the deprecated overload, this one always relayouts. It also sets the swapCount
        // parity so that priorityWinId is the big window, using the same rule as setPriorityWinId.
        if (secondChildWindow == null) return
        LCMediaLogger.log(4, TAG, "isPip:$isPip priorityWinId:$priorityWinId  swapCount:$swapCount")
        val tempMode = if (isPip) {
            1
        } else {
            0
        }
        var isRefresh = screenMode == 3
        if (screenMode != tempMode) {
            isRefresh = true
        }
        screenMode = tempMode
        if (firstChildWindow?.winId == priorityWinId) {
            if (swapCount % 2 != 0) {
                swapCount += 1
                isRefresh = true
            }
        } else {
            if (swapCount % 2 == 0) {
                swapCount += 1
                isRefresh = true
            }
        }
        onWindowLayout()
    }

    /**
     * 更新窗口播放状态
     * @param isPlaying Boolean
     */
    override fun updatePlayStatus(isPlaying: Boolean) {}


    /**
     * 设置直播窗口为全屏
     * @param playWindow LCPlayWindow
     */
    private fun refreshSingleFullWindow(playWindow: LCPlayWindow) {
        // Makes the window fill the parent with no padding or background. When the params already
        // match, only padding and background are reset and no new layout is requested.
        playWindow.rootView.isVisible = true
        val params = (playWindow.rootView.layoutParams as AbsoluteLayout.LayoutParams)
        if (params.x == 0 && params.y == 0 && params.width == parentWidth && params.height == parentHeight) {
            playWindow.rootView.setPadding(0, 0, 0, 0)
            playWindow.rootView.background = null
            return
        }
        params.x = 0
        params.y = 0
        params.width = parentWidth
        params.height = parentHeight
        playWindow.rootView.layoutParams = params
        playWindow.rootView.setPadding(0, 0, 0, 0)
        playWindow.rootView.background = null
    }

    /**
     * 设置直播窗口为全屏
     * @param playWindow LCPlayWindow
     * @param isFullWindow Boolean
     */
    private fun refreshFullWindow(playWindow: LCPlayWindow, isFullWindow: Boolean) {
        // The big window accepts long clicks, and refreshPIPWindow turns them off for the small
        // one.
        playWindow.supportLongClick(true)
        val params = (playWindow.rootView.layoutParams as AbsoluteLayout.LayoutParams)
        // When isFullWindow is true the window takes the whole parent. Otherwise tmpWidth and
        // tmpHeight are the sizes the window would need to fill the height or the width at its
        // height-to-width ratio.
        var tmpWidth = if (isFullWindow) parentWidth.toDouble() else parentHeight.toDouble() / playWindow.windowConfig.windowRadio
        var tmpHeight = if (isFullWindow) parentHeight.toDouble() else parentWidth.toDouble() * playWindow.windowConfig.windowRadio
        if (params.x == 0 && params.y == 0 && params.width == tmpWidth.toInt() && params.height == tmpHeight.toInt()) {
            playWindow.rootView.setPadding(0, 0, 0, 0)
            playWindow.rootView.background = null
            return
        }
        // Fits the window inside the parent at its ratio. Example: on a 1080x1920 parent with
        // ratio 0.5625, tmpWidth is about 3413, which is over 1080, so height is 607.5 and width
        // stays 1080.
        var height: Number = if (tmpWidth > parentWidth) {
            parentWidth * playWindow.windowConfig.windowRadio
        } else {
            parentHeight
        }

        var width: Number = if (tmpHeight > parentHeight) {
            parentHeight.toDouble() / playWindow.windowConfig.windowRadio
        } else {
            parentWidth
        }
        // Centres the fitted window. In that example x is 0 and y is (1920 - 607) / 2, which is
        // 656.
        params.x = (parentWidth - width.toInt()) / 2
        params.y = (parentHeight - height.toInt()) / 2
        params.width = width.toInt()
        params.height = height.toInt()
        LCLogger.d(TAG,"refreshFullWindow params.x:${params.x} params.y:${params.y} params.width:${params.width} params.height:${params.height}")
        playWindow.rootView.layoutParams = params
        playWindow.rootView.setPadding(0, 0, 0, 0)
        playWindow.rootView.background = null
    }

    /**
     * 设置直播窗口为PP模式窗口
     * @param playWindow LCPlayWindow
     */
    private fun refreshPIPWindow(playWindow: LCPlayWindow) {
        playWindow.supportLongClick(false)
        val params = (playWindow.rootView.layoutParams as AbsoluteLayout.LayoutParams)
        // The small window's height is a third of the height a full-width window would have,
        // capped at two thirds of the parent height. For 1080 px and ratio 0.5625 it is 202,
        // giving a width of 359.
        val tmpHeight = parentWidth * playWindow.windowConfig.windowRadio / 3
        val simpHieght = if (tmpHeight > parentHeight * 2 / 3) {
            parentHeight * 2 / 3
        } else {
            tmpHeight.toInt()
        }
        val simpWidth = (simpHieght / playWindow.windowConfig.windowRadio).toInt()
        var x = 0
        var y = 0
        LCLogger.d(TAG,"refreshPIPWindow  mQua:$mQua parentHeight:$parentHeight  simpWidth:$simpWidth simpHieght:$simpHieght $margin")
        // mQua values other than 1, 2 and 3 fall into the bottom-right placement.
        when (mQua) {
            1 -> {
                x = (parentWidth - simpWidth) - margin.marginRight
                y = (0 + margin.marginTop)
            }
            2 -> {
                x = (0 + margin.marginLeft)
                y = (0 + margin.marginTop)
            }
            3 -> {
                x = (0 + margin.marginLeft)
                y = parentHeight - simpHieght - margin.marginBottom
            }
            else -> {
                x = (parentWidth - simpWidth) - margin.marginRight
                y = parentHeight - simpHieght - margin.marginBottom
            }
        }
        if (params.x == x && params.y == y && params.width == simpWidth && params.height == simpHieght) {
            // gradientDrawable and padding come from the base layout. If the background assignment
            // throws IllegalArgumentException, the stack trace is printed and the layout keeps its
            // new frame.
            playWindow.rootView.setPadding(padding, padding, padding, padding)
            try {
                playWindow.rootView.background = gradientDrawable
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
            return
        }
        params.x = x
        params.y = y
        params.width = simpWidth
        params.height = simpHieght
        playWindow.rootView.layoutParams = params
        playWindow.rootView.setPadding(padding, padding, padding, padding)
        try {
            playWindow.rootView.background = gradientDrawable
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }

    /**
     * 多窗口布局
     */
    override fun onWindowLayout() {
        // A running snap animation is stopped first, so it cannot overwrite the frames computed
        // below.
        moveAnimator.stop()
        if (secondChildWindow == null) {
            //单窗口; with no window of its own the view only hosts another cast layout
            firstChildWindow?.let { refreshSingleFullWindow(it) }
        } else {
            LCMediaLogger.log(4, TAG, "swapCount:$swapCount  screenMode:$screenMode parentWidth:$parentWidth  parentHeight:$parentHeight")
            if (screenMode == 1) {
                //画中画模式
                fillView.visibility = GONE
                // Equal ratios let the big window fill the parent exactly. Unequal ratios leave it
                // letterboxed and repositioned below.
                val isFullWindow = if (firstChildWindow?.windowConfig?.windowRadio == secondChildWindow?.windowConfig?.windowRadio) true else false
                firstChildWindow?.let {
                    if (swapCount % 2 == 0) {
                        it.rootView.isVisible = true
                        refreshFullWindow(it, isFullWindow)
                    } else {
                        // The small window is hidden while the activity is in system
                        // picture-in-picture mode or when isExIntelShow is false.
                        it.rootView.visibility = if (!isInPictureInPictureMode && it.isExIntelShow) VISIBLE else INVISIBLE
                        refreshPIPWindow(it)
                    }
                }
                secondChildWindow?.let {
                    if (swapCount % 2 != 0) {
                        it.rootView.isVisible = true
                        refreshFullWindow(it, isFullWindow)
                    } else {
                        it.rootView.visibility = if (!isInPictureInPictureMode && it.isExIntelShow) VISIBLE else INVISIBLE
                        refreshPIPWindow(it)
                    }
                }
                // With letterboxing, the big window is moved vertically based on its own height
                // and the small window's height.
                if (!isFullWindow) {
                    refreshFullWindow(
                        if (swapCount % 2 == 0) firstChildWindow else secondChildWindow,
                        if (swapCount % 2 == 0) secondChildWindow else firstChildWindow
                    )
                }
            } else {
                //非画中画模式，两个窗口上下排列
                updateChildWindows()
            }
            // In stacked mode smallWindow is null, so the small list is empty and both windows are
            // reported as big.
            val smallIds = mutableListOf<Int>()
            smallWindow?.winId?.let {
                smallIds.add(it)
            }
            val bigIds = mutableListOf<Int>()
            if (screenMode == 1) {
                bigWindow?.winId?.let {
                    bigIds.add(it)
                }
            } else {
                firstChildWindow?.winId?.let {
                    bigIds.add(it)
                }
                secondChildWindow?.winId?.let {
                    bigIds.add(it)
                }
            }

            onWindowChangeds.forEach { method ->
                method.invoke(
                    smallIds, bigIds, screenMode == 1

                )
            }

        }
        // The gap colour also serves as this view's background in every mode.
        setBackgroundResource(fillColor)
    }

    /**
     * 刷新直播窗口全屏模式
     * @param bigWindow LCPlayWindow?
     * @param smallWindow LCPlayWindow?
     */
    private fun refreshFullWindow(bigWindow: LCPlayWindow?, smallWindow: LCPlayWindow?) {
        // Runs only when the big and small heights together fit in the parent. The big window's
        // top is then set to a quarter of the leftover height, for example (1920 - 607 - 202) / 4,
        // which is 277.
        if (bigWindow == null || smallWindow == null) return
        val bigParams = (bigWindow.rootView.layoutParams as AbsoluteLayout.LayoutParams)
        val bigX = bigParams.x
        val bigWidth = bigParams.width
        val bigHeigth = bigParams.height
        val smallParams = (smallWindow.rootView.layoutParams as AbsoluteLayout.LayoutParams)
        bigParams.apply {
            if (bigParams.height + smallParams.height < parentHeight) {
                y = ((parentHeight - height - smallParams.height) / 4)
                x = bigX
                height = bigHeigth
                width = bigWidth
                bigWindow.rootView.layoutParams = bigParams
                bigWindow.rootView.setPadding(padding, padding, padding, padding)
                try {
                    bigWindow.rootView.background = null
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * 刷新非画中画模式下两个窗口位置
     */
    private fun updateChildWindows() {
        // In stacked mode both windows accept long clicks.
        firstChildWindow?.supportLongClick(true)
        secondChildWindow?.supportLongClick(true)
        if (firstChildWindow?.windowConfig?.windowRadio == secondChildWindow?.windowConfig?.windowRadio) {
            //宽高比相同
            firstChildWindow?.let {
                it.rootView.isVisible = true
                val params = (it.rootView.layoutParams as AbsoluteLayout.LayoutParams)
                // Each window gets half of the height left after the gap, and parity decides which
                // one is on top. For 1920 px and an 18 px gap, the heights are 951 and the lower
                // window starts at 969.
                if (swapCount % 2 == 0) {
                    params.x = 0
                    params.y = 0
                    params.width = parentWidth
                    params.height = (parentHeight - windowSpace) / 2
                } else {
                    params.x = 0
                    params.y = (parentHeight - windowSpace) / 2 + windowSpace
                    params.width = parentWidth
                    params.height = (parentHeight - windowSpace) / 2
                }
                it.rootView.layoutParams = params
                it.rootView.setPadding(0, 0, 0, 0)
                it.rootView.background = null
            }
            secondChildWindow?.let {
                it.rootView.isVisible = true
                val params = (it.rootView.layoutParams as AbsoluteLayout.LayoutParams)
                if (swapCount % 2 != 0) {
                    params.x = 0
                    params.y = 0
                    params.width = parentWidth
                    params.height = (parentHeight - windowSpace) / 2
                } else {
                    params.x = 0
                    params.y = (parentHeight - windowSpace) / 2 + windowSpace
                    params.width = parentWidth
                    params.height = (parentHeight - windowSpace) / 2
                }
                it.rootView.layoutParams = params
                it.rootView.setPadding(0, 0, 0, 0)
                it.rootView.background = null
            }
            (fillView.layoutParams as AbsoluteLayout.LayoutParams).apply {
                x = 0
                y = (parentHeight - windowSpace) / 2
                height = windowSpace
                width = parentWidth
                LCMediaLogger.log(4, TAG, "params $x  $y  $width  $height")
                fillView.layoutParams = this
            }
            fillView.setBackgroundResource(fillColor)
        } else {
            fillView.visibility = VISIBLE
            //宽高比不同
            var firstMeasuredHeight = 0.0
            var secondMeasuredHeight = 0.0

            // A missing ratio defaults to 9/16. Each window first takes full width at its ratio,
            // so its height is parentWidth multiplied by the ratio.
            val firstRatio = firstChildWindow?.windowConfig?.windowRadio ?: (9.0 / 16)
            val secondRatio = secondChildWindow?.windowConfig?.windowRadio ?: (9.0 / 16)
            firstMeasuredHeight = parentWidth * firstRatio
            secondMeasuredHeight = parentWidth * secondRatio
            var actualWidth: Number = parentWidth
            //如果两个窗口的高度和大于总高度，则按比率调整视频显示窗口大小
            if (firstMeasuredHeight + secondMeasuredHeight + DEFAULT_WINDOW_SPACE > parentHeight) {
                // When the heights plus the fixed gap overflow the parent, the available height is
                // split in proportion to the ratios. On a 1080x1200 parent with ratios 0.5625 and
                // 0.75, the heights become about 506.6 and 675.4.
                firstMeasuredHeight = (parentHeight - DEFAULT_WINDOW_SPACE) * firstRatio / (firstRatio + secondRatio)
                secondMeasuredHeight = (parentHeight - DEFAULT_WINDOW_SPACE) * secondRatio / (firstRatio + secondRatio)
                // actualWidth is only logged. Both windows keep parentWidth as their width.
                actualWidth = firstMeasuredHeight / firstRatio
            }
            LCLogger.d(TAG, "updateChildWindows firstMeasuredHeight:$firstMeasuredHeight secondMeasuredHeight:$secondMeasuredHeight actualWidth:$actualWidth ")
            firstChildWindow?.let {
                it.rootView.isVisible = true
                val params = (it.rootView.layoutParams as AbsoluteLayout.LayoutParams)
                if (swapCount % 2 == 0) {
                    params.x = 0
                    params.y = 0
                    params.width = parentWidth
                    params.height = firstMeasuredHeight.toInt()
                } else {
                    params.x = 0
                    // The lower window is anchored to the bottom edge, so all leftover space ends
                    // up in the gap above it.
                    params.y = (parentHeight - firstMeasuredHeight).toInt()
                    params.width = parentWidth
                    params.height = firstMeasuredHeight.toInt()
                }
                LCMediaLogger.log(4, TAG, "firstChildWindow $parentWidth  $parentHeight ${params.x} ${params.y} ${params.width} ${params.height}")
                it.rootView.layoutParams = params
                it.rootView.setPadding(0, 0, 0, 0)
                it.rootView.background = null
            }
            secondChildWindow?.let {
                it.rootView.isVisible = true
                val params = (it.rootView.layoutParams as AbsoluteLayout.LayoutParams)
                if (swapCount % 2 != 0) {
                    params.x = 0
                    params.y = 0
                    params.width = parentWidth
                    params.height = secondMeasuredHeight.toInt()
                } else {
                    params.x = 0
                    params.y = (parentHeight - secondMeasuredHeight).toInt()
                    params.width = parentWidth
                    params.height = secondMeasuredHeight.toInt()
                }
                LCMediaLogger.log(4, TAG, "secondChildWindow $parentWidth  $parentHeight  ${params.x} ${params.y} ${params.width} ${params.height}")
                it.rootView.layoutParams = params
                it.rootView.setPadding(0, 0, 0, 0)
                it.rootView.background = null
            }
            (fillView.layoutParams as AbsoluteLayout.LayoutParams).apply {
                // The strip covers the space between the two windows. In the scaled example it
                // sits at y 506 with height 18. Without scaling, on a 1080x1920 parent with ratios
                // 0.5625 and 0.75, it sits at y 607 with height 502.
                x = 0
                if (swapCount % 2 == 0) {
                    if (firstMeasuredHeight + secondMeasuredHeight > parentHeight) {
                        height = DEFAULT_WINDOW_SPACE
                        y = (parentHeight - secondMeasuredHeight - DEFAULT_WINDOW_SPACE).toInt()
                    } else {
                        height = (parentHeight - firstMeasuredHeight - secondMeasuredHeight).toInt()
                        y = firstMeasuredHeight.toInt()
                    }
                } else {
                    if (firstMeasuredHeight + secondMeasuredHeight > parentHeight) {
                        height = DEFAULT_WINDOW_SPACE
                        y = (parentHeight - firstMeasuredHeight - DEFAULT_WINDOW_SPACE).toInt()
                    } else {
                        height = (parentHeight - firstMeasuredHeight - secondMeasuredHeight).toInt()
                        y = secondMeasuredHeight.toInt()
                    }
                }
                width = parentWidth
                LCMediaLogger.log(4, TAG, "params $x  $y  $width  $height")
                fillView.layoutParams = this
            }
            fillView.setBackgroundResource(fillColor)
        }
    }

    /**
     * 获取窗口
     * @return MutableList<LCPlayWindow>
     */
    override val smallWindows: MutableList<LCPlayWindow>
        get() {
            // Holds at most one window, and is empty outside picture-in-picture mode.
            val list = mutableListOf<LCPlayWindow>()
            smallWindow?.let {
                list.add(it)
            }
            return list
        }

    // screenMode 为 1 时为画中画模式
    private val smallWindow: LCPlayWindow?
        get() {
            // Even parity makes the second window small. This getter and bigWindow always return
            // opposite windows.
            if (screenMode == 1) {
                return if (swapCount % 2 == 0) secondChildWindow else firstChildWindow
            }
            return null
        }

    private val bigWindow: LCPlayWindow?
        get() {
            if (screenMode == 1) {
                return if (swapCount % 2 == 0) firstChildWindow else secondChildWindow
            }
            return null
        }

    /**
     * Only applies when both windows exist. With odd parity the first two drawing slots are
     * exchanged, so the first window, which is then small, is drawn over the second.
     */
    override fun getChildDrawingOrder(childCount: Int, drawingPosition: Int): Int {
        if (secondChildWindow == null || firstChildWindow == null) {
            return super.getChildDrawingOrder(childCount, drawingPosition)
        }
        return if (swapCount % 2 == 0) {
            super.getChildDrawingOrder(childCount, drawingPosition)
        } else {
            when (drawingPosition) {
                0 -> 1
                1 -> 0
                else -> super.getChildDrawingOrder(childCount, drawingPosition)
            }
        }
    }

    fun setWindowSpace(windowSpace: Int) {
        // Values below DEFAULT_WINDOW_SPACE are ignored. The new gap is used by the next
        // onWindowLayout.
        if (windowSpace < DEFAULT_WINDOW_SPACE) return
        this.windowSpace = windowSpace
    }

    /**
     * Keeps the first window at full size, removes the second window and the gap strip, and resets
     * the roles, the quadrant and the mode. screenMode 3 is neither picture-in-picture nor
     * stacked.
     */
    override fun removeView() {
        firstChildWindow?.let {
            refreshSingleFullWindow(it)
        }
        secondChildWindow?.let {
            removeView(it.rootView)
            removeView(fillView)
        }
        swapCount = 0
        mQua = 3
        screenMode = 3
        secondChildWindow = null
    }

    override fun onDestroy() {
        // Windows are detached first, and then any running animation is stopped.
        removeView()
        moveAnimator.stop()
    }

}
