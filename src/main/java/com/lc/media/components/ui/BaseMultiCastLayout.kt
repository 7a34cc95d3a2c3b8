/*
 * Provides the shared state and hooks for a layout that positions LCPlayWindow views absolutely
 * and lets subclasses handle window swapping, picture-in-picture and dragging. It stores the mQua
 * value, the screen mode, the last laid-out size and the registered window and swap listeners. It
 * calls the abstract onWindowLayout when mQua changes or when the laid-out size changes. Most
 * hooks are empty here so subclasses override only what they need, but onWindowLayout,
 * marginLayout, isIntercepted and onDestroy must be supplied.
 */
package com.lc.media.components.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.AbsoluteLayout
import androidx.annotation.ColorRes
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.ui.config.LCMarginLayout
import com.lorreno.common.log.LCLogger

abstract class BaseMultiCastLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AbsoluteLayout(context, attrs, defStyleAttr) {

    /**
     * Touch slop in pixels, the distance a pointer must travel before the gesture counts as
     * movement.
     */
    internal val minDistance = ViewConfiguration.get(context).scaledTouchSlop
    protected var onQuaChanged: (qua: Int) -> Unit = {}
        private set

    fun setOnQuaChanged(onQuaChanged: (qua: Int) -> Unit) {
        this.onQuaChanged = onQuaChanged
    }

    /**
     * 2dp converted to whole pixels; at density 3 this gives a 6px stroke.
     */
    internal val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2F, context.resources.displayMetrics).toInt()

    internal val gradientDrawable by lazy {
        val drawable = GradientDrawable()
        // The radius is truncated to whole pixels before use, so 4dp at density 2.625 gives 10px
        // instead of 10.5px.
        drawable.cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4F, context.resources.displayMetrics).toInt().toFloat()
        drawable.setStroke(padding, Color.rgb(241, 141, 0))
        drawable
    }

    internal var mOriginalRawX = 0F
    internal var mOriginalRawY = 0F
    internal var mLastTouchDownTime:Long = 0
    /**
     * Starts at 3, and setQua relays out only when given a different value.
     */
    internal var mQua = 3
    internal var isMoving = false

    internal val margin:LCMarginLayout = LCMarginLayout { marginLayout(true) }

    internal val onWindowChangeds = ArrayList<(oldWindows: List<Int>, newWindows: List<Int>, isQua: Boolean) -> Unit>()
    internal val onSwapChangeds = ArrayList<(oldWindow: List<Int>, newWindow: List<Int>) -> Unit>()

    var supportWindowSwap = true
        private set

    fun setSupportWindowSwap(support: Boolean) {
        supportWindowSwap = support
    }
    var swapCount = 0

    var parentWidth:Int = 0
    var parentHeight:Int = 0

    /**
     * A value of 1 is what isPipMode treats as picture-in-picture.
     */
    internal var screenMode:Int = 3

    fun isPipMode(): Boolean = screenMode == 1

    fun setMargin(marginLeft: Int, marginTop: Int, marginRight: Int, marginBottom: Int) {
        // The left margin is zeroed first, so a negative marginLeft falls back to 0 while the
        // other sides keep their previous values; for example, setMargin(-1, 10, -1, -1) yields
        // left 0 and top 10.
        margin.marginLeft = 0
        LCMediaLogger.log(Log.INFO,TAG,"setMargin marginLeft:$marginLeft marginTop:$marginTop marginRight:$marginRight marginBottom:$marginBottom")
        margin.setMarginLeft(if (marginLeft >= 0) marginLeft else margin.marginLeft)
                .setMarginTop(if (marginTop >= 0) marginTop else margin.marginTop)
                .setMarginRight(if (marginRight >= 0) marginRight else margin.marginRight)
                .setMarginBottom(if (marginBottom >= 0) marginBottom else margin.marginBottom)
                .refresh()
    }

    open fun updatePlayStatus(isPlaying: Boolean){

    }

    open fun setFillViewColor(@ColorRes color: Int) {

    }

    open fun addSwapChanged(onSwapChanged: (oldWindow: List<Int>, newWindow: List<Int>) -> Unit) {
        onSwapChangeds.add(onSwapChanged)
    }

    open fun addWindowChanged(onWindowChanged: (oldWindows: List<Int>, newWindows: List<Int>, isQua: Boolean) -> Unit) {
        onWindowChangeds.add(onWindowChanged)
    }

    open fun setQua(mQua: Int) {
        LCLogger.d(TAG, "setQua  mQua:$mQua")
        // Repeating the current value skips onWindowLayout, so no relayout is done.
        if (this.mQua != mQua) {
            this.mQua = mQua
            onWindowLayout()
        }
    }

    open fun  setPipMode(isPip: Boolean,priorityWinId:Int) {

    }

    open fun setPipMode(isPip: Boolean) {

    }

    open fun swap(winId: Int, isCallback: Boolean = true) {

    }

    /**
     * By default every window counts as small only while in picture-in-picture mode.
     */
    open fun isSmallWindow(winId: Int): Boolean = isPipMode()

    open val smallWindows:List<LCPlayWindow>
        get() = arrayListOf()

    open fun reverseQuadrant(toLeft:Boolean, isAnimator:Boolean = true) {

    }
    fun onPictureInPictureModeChanged(isInPictureInPictureMode:Boolean) {
        // Only a change of state is recorded, and nothing else reacts to it here.
        if(this.isInPictureInPictureMode == isInPictureInPictureMode) {
            return
        }
        this.isInPictureInPictureMode = isInPictureInPictureMode
    }
    internal var isInPictureInPictureMode = false

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (changed) {
            LCMediaLogger.log(Log.INFO,TAG,"l:$l t:$t r:$r b:$b")
            // changed is also true when the view only moves, so the size is compared: shifting
            // from l=0 to l=100 with the same width and height does not call onWindowLayout.
            if (parentHeight != (b - t) || parentWidth != (r - l)) {
                parentHeight = b - t
                parentWidth = r - l
                onWindowLayout()
            }
        }
    }

    fun setGradientDrawableColor(@ColorRes color: Int) {
        // Resolves the color resource and replaces the stroke, keeping the same padding width.
        gradientDrawable.setStroke(padding, context.resources.getColor(color))
    }

    abstract fun onWindowLayout()

    abstract fun marginLayout(forceMove: Boolean = false)

    open fun removeView() {

    }

    open fun dismissFillView() {

    }

    abstract fun isIntercepted(event: MotionEvent?):Boolean

    abstract fun onDestroy()

    companion object {
        private const val TAG = "BaseMultiCastLayout--------------"

        // Compares the view's on-screen bounds with raw touch coordinates, with edges inclusive; a
        // root view that is not VISIBLE never matches. For example, a root view at (100,200)
        // measuring 300x150 matches rawX 100 to 400 and rawY 200 to 350.
        fun isTouchPointInView(playWindow: LCPlayWindow, rawX: Float, rawY: Float): Boolean {
            if (playWindow.rootView.visibility == View.VISIBLE) {
                val localtion = IntArray(2)
                playWindow.rootView.getLocationOnScreen(localtion)//获取在当前屏幕内的绝对坐标，与(ev.getRawX(),ev.getRawY())可以比较
                val left:Int = localtion[0]
                val top = localtion[1]
                val right = left + playWindow.rootView.measuredWidth
                val bottom = top + playWindow.rootView.measuredHeight
                if (rawX >= left && rawX <= right && rawY >= top && rawY <= bottom) {
                    return true
                }
            }
            return false
        }

        // Performs the same inclusive bounds test on a plain View and logs its bounds on each
        // call.
        fun isTouchPointInView(playWindow: View, rawX: Float, rawY: Float): Boolean {
            if (playWindow.visibility == View.VISIBLE) {
                val localtion = IntArray(2)
                playWindow.getLocationOnScreen(localtion)//获取在当前屏幕内的绝对坐标，与(ev.getRawX(),ev.getRawY())可以比较
                val left:Int = localtion[0]
                val top = localtion[1]
                val right = left + playWindow.measuredWidth
                val bottom = top + playWindow.measuredHeight
                LCMediaLogger.log(Log.INFO,TAG,"left:$left top:$top right:$right bottom:$bottom"+" "+
                        playWindow.measuredWidth+"  "+playWindow.measuredHeight)
                if (rawX >= left && rawX <= right && rawY >= top && rawY <= bottom) {
                    return true
                }
            }
            return false
        }
    }

}
