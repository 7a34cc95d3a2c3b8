/*
 * Moves a View laid out in an AbsoluteLayout toward a target x and y over 400 ms by posting itself
 * to the main-thread Handler once per frame. start stores the target and start time, clears any
 * queued frame and posts run. Each run computes progress, then move reports the new bounds to the
 * listener, which has to apply them. stop clears isAnimatoring and drops the pending frame.
 */
package com.lc.media.components.ui.animator

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.AbsoluteLayout
import com.lc.media.components.log.LCMediaLogger

/**
 * 处理窗口移动的类
 */
class LCWindowMoveAnimator(private val windowAnimationListener: (playWindow: View, left: Int, top: Int, right: Int, bottom: Int) -> Unit) :
    Runnable {
    companion object {
        private const val TAG = "LCWindowMoveAnimator------------"
    }

    /**
     * Bound to the main looper, so run reads layout params and size on the UI thread.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    var isAnimatoring = false

    //需要移动的window
    private var playWindow: View? = null

    //要移动到的X和Y
    private var destinationX = 0f
    private var destinationY = 0f

    //开始执行动画的时间
    private var startingTime: Long = 0

    fun start(playWindow: View, x: Float, y: Float) {
        this.playWindow = playWindow
        this.destinationX = x
        this.destinationY = y

        //根据time进行移动
        startingTime = System.currentTimeMillis()
        isAnimatoring = true
        // Clearing first leaves one pending frame when start is called mid-animation, so two
        // repost chains never run at once.
        handler.removeCallbacks(this)
        handler.post(this)
    }


    override fun run() {
        playWindow?.run {
            // Progress is elapsed time over 400 ms, capped at 1. For example, 100 ms gives 0.25,
            // and 500 ms gives 1.
            val progress: Float =
                1.0f.coerceAtMost((System.currentTimeMillis() - startingTime) / 400f)
            // Here the window's current layout position is used. Each frame covers a share of the gap
            // that is left, and at progress 1 it covers the whole gap.
            val layoutParams = layoutParams as AbsoluteLayout.LayoutParams
            val deltaX: Float =
                (destinationX - layoutParams.x) * progress
            val deltaY: Float =
                (destinationY - layoutParams.y) * progress
            move(deltaX, deltaY)
            LCMediaLogger.log(Log.INFO, TAG, "MoveAnimator progress:$progress")

            //结束动画
            if (progress < 1.0f) {
                // Posting with no delay runs the next frame on a later looper pass, until progress
                // reaches 1.
                this@LCWindowMoveAnimator.handler.post(this@LCWindowMoveAnimator)
            } else {
                isAnimatoring = false
            }
        }

    }

    private fun move(deltaX: Float, deltaY: Float) {
        playWindow?.let {
            val layoutParams = it.layoutParams as AbsoluteLayout.LayoutParams
            // The sums are truncated by toInt. For example, x 10 plus delta 5.9 gives left 15.
            val left = (layoutParams.x + deltaX).toInt()
            val top = (layoutParams.y + deltaY).toInt()
            LCMediaLogger.log(
                Log.INFO,
                TAG,
                "move layoutParams.x:${layoutParams.x} layoutParams.y:${layoutParams.y} deltaX:$deltaX deltaY:$deltaY"
            )
            // Right and bottom add the current width and height, so the size stays the same and
            // only the position changes.
            windowAnimationListener(it, left, top, left + it.width, top + it.height)
        }
    }

    fun stop() {
        isAnimatoring = false
        // Drops the queued frame, so the window stays wherever the last frame put it.
        handler.removeCallbacks(this)
    }
}
