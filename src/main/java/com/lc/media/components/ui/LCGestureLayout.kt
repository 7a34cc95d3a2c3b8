/*
 * Routes touch events for a play window: child views get each event first, and only events that no
 * child consumes are handed to a CellWindowGestureListener for zoom, long-click and end-of-gesture
 * handling, plus a GestureDetector. When a zoom claims a down event, the rest of that gesture is
 * swallowed until up or cancel. When the external-consumer flag is set, all of this is skipped and
 * plain FrameLayout dispatch applies.
 */
package com.lc.media.components.ui

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.FrameLayout
import com.lc.media.components.ui.gesture.CellWindowGestureListener
import com.lc.media.components.ui.gesture.OnGestureCallback
import com.lorreno.common.log.LCLogger

/**
 * 云中眼可以触摸的view层
 */
class LCGestureLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     *  手势监听器
     */
    private val gestureListener: CellWindowGestureListener = object: CellWindowGestureListener() {
        // The listener reads this layout's live size, so both values are 0 until the layout has
        // been measured.
        override fun getWidth(): Int {
            return this@LCGestureLayout.width
        }

        override fun getHeight(): Int {
            return this@LCGestureLayout.height
        }
    }

    /**
     * The detector is fed from dispatchTouchEvent rather than onTouchEvent.
     */
    private val gesture: GestureDetector = GestureDetector(context, gestureListener)




    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {

        // With the flag set, the result is whatever default dispatch returns, and no gesture
        // handling runs.
        if (isExIntelConsumed) {
            return super.dispatchTouchEvent(ev)
        }

        // The custom handling runs only when default dispatch consumed nothing. The method still
        // returns true, so this layout keeps receiving the later events of the gesture.
        if (!super.dispatchTouchEvent(ev)) {

            // Zoom runs on every event before the filter check, so a pinch keeps working while
            // other handling is filtered.
            val zResult = gestureListener.onZoom(ev)



            gestureListener.removeLongClickMsgInMorePoint(ev)

            LCLogger.d("gestureListener-----22", (ev.action and MotionEvent.ACTION_MASK).toString())

            when (ev.action and MotionEvent.ACTION_MASK) {
                // For example, when a second finger lands and onZoom returns true, the flag is set
                // and moves bypass long-click and the detector.
                MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_DOWN -> if (zResult) {
                    bFilerTouch = true
                }
                // Returning here skips doEndTask for a gesture that was filtered.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (bFilerTouch) {
                    bFilerTouch = false
                    gestureListener.cancelLongClick()
                    return true
                }
            }
            if (bFilerTouch) {
                return true
            }
            gestureListener.hitLongClick(ev)
            gesture.onTouchEvent(ev)


            // This compares the raw action, so ACTION_POINTER_UP never matches; the end task runs
            // only when a single-finger gesture ends.
            if (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_CANCEL) {
                if (ev.pointerCount == 1) {

                    gestureListener.doEndTask(ev,ev,0f, 0f)

                }
            }

        }
        return true
    }

    /**
     * 是否过滤手势事件
     */
    private var bFilerTouch = false


    /**
     * 多人智能是否为消费方
     */
    private var isExIntelConsumed = false

    /**
     * 设置手势监听器
     */
    fun setGestureCallback(callback: OnGestureCallback? = null) {
        this.gestureListener.gestureCallback = callback
    }

    /**
     * 支持移动窗口
     */
    fun supportTranslate(support: Boolean) {
        this.gestureListener.supportTranslate = support
    }

    /**
     * 支持长按窗口
     */
    fun supportLongClick(support: Boolean) {
        this.gestureListener.supportLongClick = support
    }


    /**
     * 设置是否为多人智能消费方
     */
    fun setExIntelConsumed(isExIntelConsumed:Boolean){
        this.isExIntelConsumed = isExIntelConsumed
    }


}
