/*
 * Draws a marker image at a point inside the view, with four lines running from the view's edges
 * toward it, and reports the point when the finger lifts. Touch events move the shared pointX and
 * pointY and clamp them to the size recorded in onLayout. During a drag, isMove swaps the image
 * and the line color, and each change calls invalidate so onDraw repaints. On release the point is
 * turned into screen coordinates and passed to onPointChanged, while setPoint and the two init
 * methods move the point from outside after a 100 ms delay.
 */
package com.lc.media.components.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import androidx.core.graphics.drawable.toBitmap
import com.lc.media.components.R
import com.lc.media.components.log.LCMediaLogger

class LCPointToPointView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), View.OnTouchListener {

    companion object {
        private const val DISTANCE = 60

        /**
         * Extra gap in pixels between the edge of the marker image and the near end of each line.
         */
        private const val CIRCLE_RADIUS = 20f
        private const val TAG = "LCPointToPointView-----------"
    }

    /**
     * The view's own size, taken from the last changed layout, used as the upper bound when
     * clamping and as the far end of the right and bottom lines.
     */
    private var parentWidth = 0
    private var parentHeight = 0

    private var pointX = 0f
    private var pointY = 0f
    /**
     * True only while a drag is under way, and it selects pressBitmap and the orange line color in
     * onDraw.
     */
    private var isMove = false

    private val pressBitmap: Bitmap by lazy {
        resources.getDrawable(R.mipmap.video_btn_three_cameras_zhinakanna_h).toBitmap()
    }
    private val normalBitmap: Bitmap by lazy {
        resources.getDrawable(R.mipmap.video_btn_three_cameras_zhinakanna_n).toBitmap()
    }

    /**
     * Receives the clamped point in screen coordinates, not view-local ones, on ACTION_UP or
     * ACTION_CANCEL.
     */
    var onPointChanged: ((x: Float, y: Float) -> Unit)? = null

    /**
     * Lets onLayout place the default point only once, so later layout changes keep the current
     * position.
     */
    private var isInitPoint = false

    init {
        setOnTouchListener(this)

    }

    private val canvasPaint by lazy {
        Paint().apply {
            setColor(Color.WHITE)
            strokeWidth = 5f
            isAntiAlias = true
            style = Paint.Style.STROKE
            setShadowLayer(10F, 2F, 2F, Color.GRAY)
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        canvas?.save()
        val cx = pointX
        val cy = pointY

        // The one Paint serves both states, so its color is set on every draw: orange while
        // dragging, white otherwise.
        canvasPaint.setColor(if (isMove) Color.rgb(241, 141, 0) else Color.WHITE)
        // Both images are centered on the point using pressBitmap's width and height, whichever
        // one is drawn.
        canvas?.drawBitmap(
            if (isMove) pressBitmap else normalBitmap,
            cx - pressBitmap.width / 2,
            cy - pressBitmap.height / 2,
            null
        )

        //左上
        canvas?.drawLine(0f, cy, cx - pressBitmap.width / 2 - CIRCLE_RADIUS, cy, canvasPaint)
        // Each line stops half the image size plus CIRCLE_RADIUS short of the point, so with a 60
        // px wide image and the point at x 200 the left line ends at 200 - 30 - 20 = 150.
        canvas?.drawLine(cx, 0f, cx, cy - pressBitmap.height / 2 - CIRCLE_RADIUS, canvasPaint)

        //右下
        canvas?.drawLine(
            cx + pressBitmap.width / 2 + CIRCLE_RADIUS,
            cy,
            parentWidth.toFloat(),
            cy,
            canvasPaint
        )
        canvas?.drawLine(
            cx,
            cy + pressBitmap.height / 2 + CIRCLE_RADIUS,
            cx,
            parentHeight.toFloat(),
            canvasPaint
        )
        canvas?.restore()
    }


    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        LCMediaLogger.log(
            Log.INFO,
            TAG,
            "onTouchEvent:${event?.action}"
        )
        event?.run {
            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    // A press moves the point straight to the finger without clamping and without
                    // setting isMove.
                    pointX = event.x
                    pointY = event.y
                    isMove = false
                    invalidate()
                }
                MotionEvent.ACTION_MOVE -> {
                    // Keeps the point within 0..parentWidth and 0..parentHeight while the finger
                    // drags outside the view.
                    pointX = when {
                        event.x < 0f -> {
                            0f
                        }
                        event.x > parentWidth -> {
                            parentWidth.toFloat()
                        }
                        else -> {
                            event.x
                        }
                    }

                    pointY = when {
                        event.y < 0f -> {
                            0f
                        }
                        event.y > parentHeight -> {
                            parentHeight.toFloat()
                        }
                        else -> {
                            event.y
                        }
                    }
                    isMove = true
                    invalidate()

                }
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                    isMove = false
                    invalidate()

                    // rawX - x is the view's left edge on screen, so the clamp happens in screen
                    // space: with the left edge at 50 and a width of 400, a release at local x 450
                    // (rawX 500) gives 50 + 400 = 450.
                    val x = when {
                        event.x < 0f -> {
                            event.rawX - event.x
                        }
                        event.x > parentWidth -> {
                            event.rawX - event.x + parentWidth
                        }
                        else -> {
                            event.rawX
                        }
                    }

                    // Same clamp vertically, using the view's top edge rawY - y and parentHeight.
                    val y = when {
                        event.y < 0f -> {
                            event.rawY - event.y
                        }
                        event.y > parentHeight -> {
                            event.rawY - event.y + parentHeight
                        }
                        else -> {
                            event.rawY
                        }
                    }

                    LCMediaLogger.log(
                        Log.INFO,
                        TAG,
                        "MotionEvent.ACTION_MOVE  event.x:${event.x} " +
                                "event.y:${event.y}  event.rawX:${event.rawX}  " +
                                "event.rawY:${event.rawY}  rawX:$x rawY:$y "
                    )
                    onPointChanged?.invoke(x, y)
                }
            }

        }

        // Consuming every event, ACTION_DOWN included, keeps the rest of the gesture coming to
        // this view.
        return true
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (changed) {
            parentWidth = right - left
            parentHeight = bottom - top
            //初始化鼠标位置为容器右中
            if (!isInitPoint) {
                isInitPoint = true
                // The default is three quarters across and halfway down, and the Int division runs
                // before toFloat, so an 801 by 601 view gives 600, 300.
                pointX = (parentWidth * 3 / 4).toFloat()
                pointY = (parentHeight / 2).toFloat()
            }

            LCMediaLogger.log(
                Log.INFO,
                TAG,
                "onLayout parentWidth:${parentWidth} parentHeight$parentHeight"
            )
        }
    }

    /**
     * 更新需要编辑窗口的位置
     */

    fun setPoint(pointX: Float, pointY: Float) {
        // The update is posted to run 100 ms later on the UI thread with the arguments captured at
        // call time, so the last of several calls wins.
        postDelayed({
            LCMediaLogger.log(
                Log.INFO,
                TAG,
                "windowPoint: setPoint pointX:$pointX pointY$pointY"
            )
            this@LCPointToPointView.pointX = pointX
            this@LCPointToPointView.pointY = pointY
            invalidate()
        }, 100)

    }

    fun initPointLeftRight() {
        postDelayed({
            LCMediaLogger.log(
                Log.INFO,
                TAG,
                "windowPoint: initPointLeftRight pointX:$pointX pointY$pointY"
            )
            // Recomputes the onLayout default from the size current when the delayed task runs.
            pointX = (parentWidth * 3 / 4).toFloat()
            pointY = (parentHeight / 2).toFloat()
            invalidate()
        }, 100)

    }

    fun initPointFull() {
        postDelayed({
            LCMediaLogger.log(
                Log.INFO,
                TAG,
                "windowPoint: initPointFull pointX:$pointX pointY$pointY"
            )
            // Places the point halfway across and three quarters down, so a 600 by 400 view gives
            // 300, 300.
            pointX = (parentWidth / 2).toFloat()
            pointY = (parentHeight * 3 / 4).toFloat()
            invalidate()
        }, 100)
    }
}
