/*
 * Wraps an inflated play_window_layout that holds a TextureView for video, an LCGestureLayout and
 * a cover layer filled from a CoverViewAdapter. Gesture settings are forwarded to the gesture
 * layout. Showing and hiding can fade the root view over 500 ms. The running animator is kept so
 * that a new display call or onDestory can cancel it. onDestory also detaches the gesture callback
 * and the surface listener.
 */
package com.lc.media.components.ui

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lc.media.components.R
import com.lc.media.components.ui.adapter.CoverViewAdapter
import com.lc.media.components.ui.config.LCWindowConfig
import com.lc.media.components.ui.gesture.OnGestureCallback

/**
 * 播放窗口
 */
class LCPlayWindow(
    inflater: LayoutInflater,
    container: ViewGroup?,
    winId: Int = 0
) {
    companion object {
        private const val TAG = "LCPlayWindow"

        /**
         * 9.0 / 16.0 evaluates to 0.5625.
         */
        const val WINDOW_RADIO_DEFAULT = 9.0 / 16.0
    }

    /**
     * 窗口布局
     */
    val rootView: ViewGroup =
        inflater.inflate(R.layout.play_window_layout, container, false) as ViewGroup

    /**
     * 覆盖层
     */
    val coverLayout: ViewGroup = rootView.findViewById(R.id.cover_layout)

    /**
     * 手势
     */
    val playLayout: LCGestureLayout = rootView.findViewById(R.id.play_layout)

    /**
     * 窗口id
     */
    val winId = winId

    /**
     * 窗口索引号
     */
    var winPos = winId

    /**
     * 窗口配置
     */
    public var windowConfig = LCWindowConfig()

    var alphaAnimator: ObjectAnimator? = null


    /**
     * 设置是否为多人智能消费方
     */
    var isExIntelConsumed : Boolean = false
        set(value) {
            field = value
            // Forwarding the flag makes the gesture layout bypass its own gesture handling.
            playLayout.setExIntelConsumed(value)
        }

    /**
     * 显示窗口
     */
    fun displayPlayWindow(isShow: Boolean, isAnimator: Boolean = false) {
        // Cancelling fires the old listener, which applies the previous target visibility before
        // this call sets up the new one.
        alphaAnimator?.cancel()
        alphaAnimator = null
        // Records the requested state at once, even while a fade is still running.
        isExIntelShow = isShow

        val startAlpha = if (isShow) 0f else 1f
        val endAlpha = if (isShow) 1f else 0f

        if (isAnimator) {
            // The view is made visible first so that a fade-out can be seen and a fade-in starts
            // from alpha 0.
            rootView.visibility = View.VISIBLE
            rootView.alpha = startAlpha
            alphaAnimator = ObjectAnimator.ofFloat(rootView, "alpha", startAlpha, endAlpha)
            alphaAnimator?.duration = 500
            alphaAnimator?.start()
            alphaAnimator?.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    // Alpha goes back to 1 so that a later show without animation is fully opaque;
                    // visibility alone decides whether the window is seen.
                    rootView.alpha = 1f
                    rootView.visibility = if (isShow) View.VISIBLE else View.GONE
                }

                // An interrupted fade ends in the same state as a finished one.
                override fun onAnimationCancel(animation: Animator) {
                    rootView.alpha = 1f
                    rootView.visibility = if (isShow) View.VISIBLE else View.GONE
                }

                override fun onAnimationRepeat(animation: Animator) {}
            })
        } else {
            rootView.alpha = 1f
            rootView.visibility = if (isShow) View.VISIBLE else View.GONE
        }

    }

    /**
     * 是否显示窗口
     */
    var isExIntelShow = true


    /**
     * 设置surfaceTexture监听器
     */
    public fun setSurfaceTextureListener(listener: TextureView.SurfaceTextureListener?) {
        val playWindow = rootView.findViewById<TextureView>(R.id.play_window)
        playWindow.surfaceTextureListener = listener
    }

    /**
     * 设置手势监听器
     */
    fun setGestureCallback(callback: OnGestureCallback? = null) {
        playLayout.setGestureCallback(callback)
    }

    /**
     * 支持移动窗口
     */
    fun supportTranslate(support: Boolean) {
        playLayout.supportTranslate(support)
    }

    /**
     * 支持长按窗口
     */
    fun supportLongClick(support: Boolean) {
        playLayout.supportLongClick(support)
    }

    /**
     * 设置窗口覆盖层适配器
     */
    fun setAdapter(adapter: CoverViewAdapter) {
        // The adapter gets winId as the position and no view to reuse. The view it returns
        // replaces any previous cover and is sized to fill the cover layer.
        val coverView = adapter.getView(winId, null, rootView)
        coverLayout.removeAllViews()
        val coverViewLp = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        coverView?.layoutParams = coverViewLp
        coverLayout.addView(coverView)
    }

    /**
     * 清空窗口覆盖层适配
     */
    fun clearAdapter() {
        coverLayout.removeAllViews()
    }

    /**
     * 销毁
     */
    fun onDestory() {
        // Stops any fade and drops the callbacks so the gesture layer and the TextureView no
        // longer call back into their owners.
        alphaAnimator?.cancel()
        alphaAnimator = null
        setGestureCallback(null)
        setSurfaceTextureListener(null)
    }


}
