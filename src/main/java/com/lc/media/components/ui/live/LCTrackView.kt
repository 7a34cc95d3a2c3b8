/*
 * Lays out up to two child windows in an absolute layout, either stacked top and bottom or as a
 * full-size window with a small picture-in-picture window parked in one of four corners. addView
 * records the first and second windows; onLayout stores the parent size and calls refresh, which
 * positions the children for the current screenMode and tells the window-change listeners. In
 * picture-in-picture mode, onInterceptTouchEvent claims a drag that starts on the small window
 * once it passes touch slop, and onTouchEvent moves the window inside the parent bounds. On
 * release the corner is worked out again from the window centre and MoveAnimator slides the window
 * there. mQua, the corner number, is shared by dragging, reverseQuadrant, setQua and refresh.
 */
package com.lc.media.components.ui.live

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.AbsoluteLayout
import android.widget.FrameLayout
import androidx.annotation.ColorRes
import com.lc.media.components.ui.adapter.CoverViewAdapter
import kotlin.math.abs

class LCTrackView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    AbsoluteLayout(context, attrs, defStyleAttr) {

    companion object {

        // 视频宽高比
        private const val WINDOW_RADIO = 9.0 / 16.0

        //touch事件被拦截间隔
        private const val TOUCH_TIME_THRESHOLD = 150

        private const val TAG = "LCTwoCastViewEx"
    }


    //1画中画，其他为上下分屏
    private var screenMode = 3

    private var parentWidth = 0
    private var parentHeight = 0

    // 上下两画面的间隔单位px，由屏幕长宽比算出
    private var windowSpace = 0

    /**
     * Once set, a drag keeps following the finger even after the finger leaves the small window;
     * down and up clear it.
     */
    private var isMoveing = false
    private var coverView: View? = null

    //窗口管理
    private var firstChildWindow: ViewGroup? = null
    private var secondChildWindow: ViewGroup? = null


    private var mLastTouchDownTime: Long = 0


    /**
     * Screen coordinates of the previous event, so each move applies only the delta since the last
     * one.
     */
    private var mOriginalRawX = 0f
    private var mOriginalRawY = 0f
    private var isPlaying: Boolean? = null
    private var isInPictureInPictureMode = false
    /**
     * 2 dp in px, used both as the border stroke width and as the small window's padding, so the
     * border shows around the content.
     */
    private val padding =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, context.resources.displayMetrics)
            .toInt()
    /**
     * Created on first use and shared by the small window's background; setGradientDrawableColor
     * changes its stroke later.
     */
    private val gradientDrawable: GradientDrawable by lazy {
        GradientDrawable().apply {
            cornerRadius =
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    4f,
                    context.resources.displayMetrics
                ).toInt().toFloat()
            setStroke(padding, Color.rgb(241, 141, 0))
        }
    }
    /**
     * View-local coordinates of the intercepted down, used only for the touch slop check.
     */
    private var touchDownX = 0f
    private  var touchDownY = 0f
    private val moveAnimator: MoveAnimator by lazy {
        MoveAnimator()
    }

    /**
     * Corner of the small window: 1 top-right, 2 top-left, 3 bottom-left, 4 bottom-right.
     */
    private var mQua = 3
    /**
     * Called by updateViewQuadrant and reverseQuadrant when the corner changes; setQua does not
     * call it.
     */
    var onQuaChanged: Function1<Int, Unit> = {}

    /**
     * Each entry is called at the end of every refresh with whether the layout is in
     * picture-in-picture mode.
     */
    private val onWindowChangeds = ArrayList<(Boolean) -> Unit>()
    private val onSwapChangeds = ArrayList<(Int, Int) -> Unit>()

    init {
        setChildrenDrawingOrderEnabled(true)
    }


    fun addWindowChanged(onWindowChanged: (Boolean) -> Unit) {
        this.onWindowChangeds.add(onWindowChanged)
    }

    fun addSwapChanged(onSwapChanged: (Int, Int) -> Unit) {
        this.onSwapChangeds.add(onSwapChanged)
    }

    /**
     * Returns true, meaning leave the event to the default handling, when there is no event, no
     * small window (not picture-in-picture or no second child) or the point is outside the small
     * window.
     */
    private fun isIntercepted(e: MotionEvent?): Boolean {
        if (e == null) {
            return true
        }
        getSmallWindow()?.let { smallWindow ->
            return !isTouchPointInView(smallWindow, e.rawX, e.rawY)
        } ?: return true
    }

    /**
     * Only stores the flag; it takes effect on the next updatePlayStatus call, which hides the
     * small window while it is true.
     */
    fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        if (this.isInPictureInPictureMode == isInPictureInPictureMode) {
            return
        }
        this.isInPictureInPictureMode = isInPictureInPictureMode
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (ev == null || isIntercepted(ev)) {
            return super.onInterceptTouchEvent(ev)
        }
        when (ev.actionMasked) {
            // Stops any corner animation so it does not fight the new drag, and returns false so
            // the child still receives the down.
            MotionEvent.ACTION_DOWN -> {
                touchDownX = ev.x
                touchDownY = ev.y
                changeOriginalTouchParams(ev)
                moveAnimator.stop()
                return false
            }
            MotionEvent.ACTION_MOVE -> {
                val mTouchSlop = ViewConfiguration.get(context).scaledTouchSlop
                // Takes over the gesture once the finger moves past touch slop on either axis with
                // one pointer; later moves then reach onTouchEvent.
                return (abs(touchDownX - ev.x) >= mTouchSlop || abs(touchDownY - ev.y) >= mTouchSlop) &&
                        ev.pointerCount == 1 && getSmallWindow() != null
            }
            MotionEvent.ACTION_UP -> return false
        }
        return false
    }

    private fun changeOriginalTouchParams(event: MotionEvent) {
        mOriginalRawX = event.rawX
        mOriginalRawY = event.rawY
        mLastTouchDownTime = System.currentTimeMillis()
    }


    /**
     * onTouchEvent(MotionEvent ev)：该函数用来处理事件。
     *
     * @return boolean 是否消费了该事件，如果消费了，则上层的onTouchEvent在本次Action事件都不会接收到消息了。
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) {
            return false
        }
        // Matches on action rather than actionMasked, so pointer down and up events fall into the
        // empty else branch.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                isMoveing = false
            }
            MotionEvent.ACTION_MOVE -> {
                val playWindow = getSmallWindow() ?: return true
                if (isTouchPointInView(playWindow, event.rawX, event.rawY) || isMoveing) {
                    // 计算手指移动了多少
                    isMoveing = true
                    val st = playWindow.layoutParams as AbsoluteLayout.LayoutParams
                    // The new position is the current layout position plus the finger delta. With
                    // x 700, width 360, parent 1080 and a +50 move, mNextW is 750; 750 + 360 >
                    // 1080, so left becomes 720 and right 1080.
                    val mNextW = (st.x + event.rawX - mOriginalRawX).toInt()
                    val mNextH = (st.y + event.rawY - mOriginalRawY).toInt()
                    val left = if (mNextW < 0) {
                        0
                    } else {
                        if ((mNextW + st.width) > parentWidth) parentWidth - st.width else mNextW
                    }
                    val top = if (mNextH < 0) {
                        0
                    } else {
                        if ((mNextH + st.height) > parentHeight) parentHeight - st.height else mNextH
                    }
                    val right = if (mNextW < 0) {
                        st.width
                    } else {
                        if ((mNextW + st.width) > parentWidth) parentWidth else (mNextW + st.width)
                    }
                    val bottom = if (mNextH < 0) {
                        st.height
                    } else {
                        if ((mNextH + st.height) > parentHeight) parentHeight else (mNextH + st.height)
                    }
                    // The rect keeps the window's width and height and always lies inside the
                    // parent.
                    val rect = Rect(left, top, right, bottom)
                    setWindowRect(rect, playWindow)
                    mOriginalRawX = event.rawX
                    mOriginalRawY = event.rawY
                    return true
                }

            }
            // Works out the corner from where the window was dropped, then animates it into that
            // corner.
            MotionEvent.ACTION_UP -> {
                isMoveing = false
                val playWindow = getSmallWindow() ?: return true
                updateViewQuadrant(playWindow)
                moveToEdge(playWindow)
                return true
            }
            else -> {

            }
        }
        // Every other event is reported as consumed.
        return true
    }

    /**
     * 当前事件是否可以认为是单击事件
     */
    private fun isOnClickEvent(): Boolean {
        return System.currentTimeMillis() - mLastTouchDownTime < TOUCH_TIME_THRESHOLD
    }

    /**
     * 悬浮窗模式，有四个停泊位置
     */
    private fun moveToEdge(playWindow: ViewGroup) {
        // 计算边界
        var moveDistanceX = 0f
        var moveDistanceY = 0f
        val params = playWindow.layoutParams as AbsoluteLayout.LayoutParams

        when (mQua) {
            1 -> {
                moveDistanceX = (parentWidth - params.width).toFloat()
                moveDistanceY = 0f
            }
            2 -> {
                moveDistanceX = 0f
                moveDistanceY = 0f
            }
            3 -> {
                moveDistanceX = 0f
                moveDistanceY = (parentHeight - params.height).toFloat()
            }
            4 -> {
                moveDistanceX = (parentWidth - params.width).toFloat()
                moveDistanceY = (parentHeight - params.height).toFloat()
            }
            else -> {

            }
        }
        moveAnimator.start(playWindow, moveDistanceX, moveDistanceY)
    }


    /**
     * Repositions at once through refresh, with no animation.
     */
    fun setQua(mQua: Int) {
        if (this.mQua != mQua) {
            this.mQua = mQua
            refresh()
        }
    }

    /**
     * Mirrors the corner horizontally, only in picture-in-picture mode: toLeft turns 1 into 2 and
     * 4 into 3, otherwise 2 becomes 1 and 3 becomes 4; any other pair leaves things unchanged. The
     * callback fires before the window moves, and if there is no second window only mQua changes.
     */
    fun reverseQuadrant(toLeft: Boolean, isAnimator: Boolean) {
        if (screenMode != 1) return
        if (toLeft) {
            if (mQua == 1) {
                mQua = 2
                onQuaChanged(mQua)
                getSmallWindow()?.let { playWindow ->
                    if (isAnimator) {
                        moveToEdge(playWindow)
                    } else {
                        refresh()
                    }
                }
            } else if (mQua == 4) {
                mQua = 3
                onQuaChanged(mQua)
                getSmallWindow()?.let { playWindow ->
                    if (isAnimator) {
                        moveToEdge(playWindow)
                    } else {
                        refresh()
                    }
                }
            }
        } else {
            if (mQua == 2) {
                mQua = 1
                onQuaChanged(mQua)
                getSmallWindow()?.let { playWindow ->
                    if (isAnimator) {
                        moveToEdge(playWindow)
                    } else {
                        refresh()
                    }
                }

            } else if (mQua == 3) {
                mQua = 4
                onQuaChanged(mQua)
                getSmallWindow()?.let { playWindow ->
                    if (isAnimator) {
                        moveToEdge(playWindow)
                    } else {
                        refresh()
                    }
                }
            }
        }

    }

    /**
     * Compares the window centre with the parent centre. x 600 and width 360 give centre 780,
     * which is at least 540, so right; y 100 and height 202 give 201, which is below 960, so top,
     * giving corner 1.
     */
    private fun updateViewQuadrant(playWindow: ViewGroup) {
        // 计算中间轴的x坐标和y坐标
        val middleX = parentWidth / 2
        val middleY = parentHeight / 2
        // 计算view中间点的x坐标和y坐标
        val params = playWindow.layoutParams as AbsoluteLayout.LayoutParams


        val mQua = if ((params.x + params.width / 2) < middleX) {
            if ((params.y + params.height / 2) < middleY) {
                2
            } else {
                3
            }
        } else {
            if ((params.y + params.height / 2) < middleY) {
                1
            } else {
                4
            }
        }
        if (this.mQua != mQua) {
            this.mQua = mQua
            onQuaChanged(this.mQua)
        }

    }

    /**
     * Reassigns layoutParams, and so requests layout, only when a value actually changes, which
     * avoids a layout pass on unchanged animation frames.
     */
    private fun setWindowRect(rect: Rect, playWindow: ViewGroup) {
        val st = playWindow.layoutParams as AbsoluteLayout.LayoutParams
        if (st.x != rect.left || st.y != rect.top || st.width != rect.right - rect.left || st.height != rect.bottom - rect.top) {
            st.x = rect.left
            st.y = rect.top
            st.width = rect.right - rect.left
            st.height = rect.bottom - rect.top
            playWindow.layoutParams = st
        }
    }

    /**
     * Compares screen coordinates, so callers pass rawX and rawY; the edges count as inside.
     */
    private fun isTouchPointInView(playWindow: ViewGroup, rawX: Float, rawY: Float): Boolean {
        val localtion = IntArray(2)
        playWindow.getLocationOnScreen(localtion)
        val left = localtion[0]
        val top = localtion[1]
        val right = left + playWindow.measuredWidth
        val botton = top + playWindow.measuredHeight
        return rawX >= left && rawX <= right && rawY >= top && rawY <= botton
    }


    /**
     * The second child is the small window only in picture-in-picture mode; returning null
     * otherwise turns off dragging.
     */
    private fun getSmallWindow(): ViewGroup? {
        return if (screenMode == 1) {
            secondChildWindow
        } else {
            null
        }
    }

    private fun getBigWindow(): ViewGroup? {
        return if (screenMode == 1) firstChildWindow else null
    }


    /**
     * Index 0 becomes the first (big) window and any other index the second; the child is inserted
     * at that index.
     */
    fun addView(child: ViewGroup, index: Int) {
        if (index == 0) {
            firstChildWindow = child
        } else {
            secondChildWindow = child
        }
        super.addView(child, index)
    }

    /**
     * Expands the first window to full size, detaches the second and resets both corner and mode
     * to 3. It does not call refresh, so the listeners are not told.
     */
    fun removeView() {
        firstChildWindow?.let {
            refreshFullWindow(it)
        }
        secondChildWindow?.let {
            removeView(it)
        }
        mQua = 3
        screenMode = 3
        secondChildWindow = null

    }

    /**
     * Ignored when there is no second window; the mode is set to 1 or 0 and the layout refreshed.
     */
    fun setPipMode(isPip: Boolean, forceRefrsh: Boolean = false) {
        secondChildWindow ?: return
        val tempMode = if (isPip) 1 else 0
        screenMode = tempMode
        refresh()
    }

    fun isPipMode(): Boolean {
        return screenMode == 1
    }


    /**
     * Setting layoutParams inside refresh triggers another layout pass, but changed is false then,
     * so refresh does not run again.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (changed) {
            parentHeight = b - t
            parentWidth = r - l
            windowSpace = (parentHeight % (parentWidth * WINDOW_RADIO)).toInt()
            refresh()
        }
    }

    /**
     * In picture-in-picture mode the small window is shown only while playing and outside system
     * picture-in-picture; in split mode both windows are always made visible.
     */
    fun updatePlayStatus(isPlaying: Boolean) {
        if (screenMode == 1) {
            getSmallWindow()?.also {
                it.visibility = if (isPlaying && !isInPictureInPictureMode) View.VISIBLE else View.GONE
            }
            getBigWindow()?.also {
                it.visibility = View.VISIBLE
            }
        } else {
            firstChildWindow?.visibility = View.VISIBLE
            secondChildWindow?.visibility = View.VISIBLE
        }
        this.isPlaying = isPlaying
    }

    /**
     * Fills the parent and removes the padding and border that refreshPIPWindow adds.
     */
    private fun refreshFullWindow(playWindow: ViewGroup) {
        val params = playWindow.layoutParams as AbsoluteLayout.LayoutParams
        params.x = 0
        params.y = 0
        params.width = parentWidth
        params.height = parentHeight
        playWindow.layoutParams = params

        playWindow.setPadding(0, 0, 0, 0)
        playWindow.setBackgroundDrawable(null)
    }

    /**
     * One third of the parent width, with the height kept at 16:9 from that width: 1080 gives 360
     * x 202. Corner 4 and any unknown corner both go bottom-right.
     */
    private fun refreshPIPWindow(playWindow: ViewGroup) {
        val params = playWindow.layoutParams as AbsoluteLayout.LayoutParams
        val simpWidth = parentWidth / 3
        val simpHieght = (parentWidth * WINDOW_RADIO / 3).toInt()
        params.width = simpWidth
        params.height = simpHieght

        when (mQua) {
            1 -> {
                params.x = parentWidth - simpWidth
                params.y = 0
            }
            2 -> {
                params.x = 0
                params.y = 0
            }
            3 -> {
                params.x = 0
                params.y = parentHeight - simpHieght
            }
            else -> {
                params.x = parentWidth - simpWidth
                params.y = parentHeight - simpHieght
            }
        }
        playWindow.layoutParams = params

        playWindow.setPadding(padding, padding, padding, padding)
        // If setting the background throws, the exception is only printed and the padding set
        // above stays.
        try {
            playWindow.setBackgroundDrawable(gradientDrawable)

        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }

    /**
     * Takes a color resource id, which is resolved through the resources, not a color int.
     */
    fun setGradientDrawableColor(@ColorRes color: Int) {
        gradientDrawable.setStroke(padding, context.resources.getColor(color))
    }


    /**
     * Only a first window gives full size, whatever the mode; mode 1 gives full size plus a corner
     * window; otherwise the split branch runs, which does nothing when both windows are null.
     * Listeners are told in every case.
     */
    internal fun refresh() {
        if (firstChildWindow != null && null == secondChildWindow) {
            refreshFullWindow(firstChildWindow!!)
        } else if (screenMode == 1) {
            firstChildWindow?.let {
                refreshFullWindow(it)
            }
            secondChildWindow?.let {
                refreshPIPWindow(it)
            }
        } else {

            firstChildWindow?.let {
                val params = it.layoutParams as AbsoluteLayout.LayoutParams
                params.x = 0
                params.y = 0
                params.width = parentWidth
                // With 1920 height and windowSpace 97 each half is 911 px, and the second window
                // starts at 911 + 97 = 1008.
                params.height = (parentHeight - windowSpace) / 2
                it.layoutParams = params
                it.setPadding(0, 0, 0, 0)
                it.setBackgroundDrawable(null)
            }
            secondChildWindow?.let {
                val params = it.layoutParams as AbsoluteLayout.LayoutParams
                params.x = 0
                params.y = (parentHeight - windowSpace) / 2 + windowSpace
                params.width = parentWidth
                params.height = (parentHeight - windowSpace) / 2
                it.layoutParams = params

                it.setPadding(0, 0, 0, 0)
                it.setBackgroundDrawable(null)
            }


        }

        onWindowChangeds.forEach {
            it.invoke(screenMode == 1)
        }
    }

    /**
     * Replaces any earlier cover view with the adapter's view for winId, added at full size after
     * the existing children. It is not stored as the first or second window, so refresh never
     * moves it.
     */
    fun setAdapter(winId: Int, adapter: CoverViewAdapter) {
        coverView?.run { removeView(this) }
        coverView = adapter.getView(winId, null, this)
        val coverViewLp = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        coverView?.layoutParams = coverViewLp

        addView(coverView)
    }

    /**
     * Drives the snap-to-corner slide by posting itself to the main looper; each run moves the
     * window closer and reposts until 400 ms have passed.
     */
    private inner class MoveAnimator : Runnable {
        private val handler = Handler(Looper.getMainLooper())
        private var destinationX = 0f
        private var destinationY = 0f
        private var startingTime: Long = 0
        private var playWindow: ViewGroup? = null

        fun start(playWindow: ViewGroup, x: Float, y: Float) {
            this.playWindow = playWindow
            destinationX = x
            destinationY = y
            startingTime = System.currentTimeMillis()
            // Removing pending callbacks first means that restarting the animation never leaves
            // two frame chains running.
            handler.removeCallbacks(this)
            handler.post(this)
        }

        /**
         * Each frame moves a progress-sized share of the gap still left from the window's current
         * layout x/y. At 100 ms that is 25% of the remaining distance; from 400 ms on, the full gap is
         * covered and no more frames are posted.
         */
        override fun run() {
            playWindow?.let {
                val elapsedTime = System.currentTimeMillis() - startingTime
                val progress = (elapsedTime / 400f).coerceAtMost(1f)
                val factor = progress
                val lp = it.layoutParams as AbsoluteLayout.LayoutParams
                val deltaX = factor * (destinationX - lp.x)
                val deltaY = factor * (destinationY - lp.y)
                move(deltaX, deltaY)
                // If window hasn't reached the destination yet, continue
                // "animation"
                if (progress < 1f) {
                    handler.post(this)
                }
            }

        }

        /**
         * Cancels any pending frame; called on an intercepted down, so a drag stops the slide
         * where it is.
         */
        fun stop() {
            handler.removeCallbacks(this)
        }

        /**
         * Shifts the window by the delta, truncated to whole px, keeping its current laid-out
         * width and height.
         */
        private fun move(deltaX: Float, deltaY: Float) {
            playWindow?.also {
                val st = it.layoutParams as AbsoluteLayout.LayoutParams
                val left = (st.x + deltaX).toInt()
                val top = (st.y + deltaY).toInt()
                val rect = Rect(left, top, left + it.width, top + it.height)
                setWindowRect(rect, it)
            }

        }

    }


}
