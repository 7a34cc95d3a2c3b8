/*
 * Starts one-shot view animations for a two-by-two window grid, where srcPos 0, 1, 2 and 3 are the
 * top-left, top-right, bottom-left and bottom-right cells. swapAnimation moves a view toward the
 * cell's corner. changeSizeAnimation scales the view around that cell's outer corner.
 */
package com.lc.media.components.utils.help

import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation

/**
 * @desc 视频窗口动画
 */
object LCAnimatorHelper {

    internal fun swapAnimation(srcPos: Int, view: View, width: Int, height: Int, duration: Long) {
        // Cells 0 and 2 form the left column and target x 0; cells 1 and 3 target half the width,
        // so a width of 1080 gives 540.
        val to_left = when (srcPos) {
            0, 2 -> 0
            else -> width / 2
        }
        // Cells 0 and 1 form the top row and target y 0; cells 2 and 3 target half the height.
        val to_top = when (srcPos) {
            0, 1 -> 0
            else -> height / 2
        }

        (TranslateAnimation(
            view.left.toFloat(),
            to_left.toFloat(),
            view.top.toFloat(),
            to_top.toFloat()
        ).apply {
            this.duration = duration
        })
            .apply {
                view.startAnimation(this)
            }
    }

    internal fun changeSizeAnimation(srcPos: Int, view: View, duration: Long, isMaximized: Boolean) {
        // The pivot is the view's outer corner for its cell, so the view grows or shrinks toward
        // that corner. For example, srcPos 3 uses right and bottom.
        val pivotX = when (srcPos) {
            0, 2 -> view.left.toFloat()
            else -> view.right.toFloat()
        }

        val pivotY = when (srcPos) {
            0, 1 -> view.top.toFloat()
            else -> view.bottom.toFloat()
        }

        view.pivotX = pivotX
        view.pivotY = pivotY

        // A view that is not maximized starts at half size and grows, and a maximized view starts
        // at double size and shrinks; both end at full size.
        val scaleSrc = if (!isMaximized)  0.5f else 2.0f
        val scaleDes = if (!isMaximized) 1.0f else 1.0f
        (ScaleAnimation(
            scaleSrc,
            scaleDes,
            scaleSrc,
            scaleDes,
            Animation.ABSOLUTE,
            pivotX,
            Animation.ABSOLUTE,
            pivotY
        ).apply {
            this.duration = duration
        })
            .apply {
                view.startAnimation(this)
            }

    }


}
