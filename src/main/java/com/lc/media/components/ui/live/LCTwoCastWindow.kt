/*
 * Wraps an inflated two-window cast layout and forwards almost every call of the window interface
 * to the LCTwoCastView found inside it. The constructor inflates the layout, looks up the cast
 * view and the cover container, and applies the picture-in-picture flag once; later mode changes
 * go through setPipMode. Listener registration, swapping, quality and play state all live in the
 * cast view, while this class itself only manages the cover container that setAdapter fills.
 */
package com.lc.media.components.ui.live

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.ColorRes
import com.lc.media.components.R
import com.lc.media.components.ui.LCPlayWindow
import com.lc.media.components.ui.adapter.CoverViewAdapter

class LCTwoCastWindow(inflater: LayoutInflater, private val container: ViewGroup, private val isPip: Boolean) :
    ILCTwoCastWindow {
    companion object {
        private const val TAG = "LCMultiCastWindow"
    }

    /**
     * Inflated without attaching, so the caller must add rootView to a parent itself; container
     * only supplies the layout parameters for the inflated root.
     */
    val rootView =
        inflater.inflate(R.layout.play_track_cast_layout, container, false) as ViewGroup
    private val castView: LCTwoCastView = rootView.findViewById(R.id.track_cast_view)
    private val castCoverView: ViewGroup = rootView.findViewById(R.id.cover_layout)

    init {
        // Applied only when constructed as picture-in-picture; otherwise screenMode keeps whatever
        // value the cast view starts with.
        if (isPip) castView.screenMode = 1
    }

    fun onDestroy() {
        castView.onDestroy()
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        castView.onPictureInPictureModeChanged(isInPictureInPictureMode)
    }

    override fun setSupportWindowSwap(support: Boolean) {
        castView.setSupportWindowSwap(support)
    }

    override fun setGradientDrawableColor(@ColorRes color: Int) {
        castView.setGradientDrawableColor(color)
    }

    override fun swap(winId: Int) {
        castView.swap(winId)
    }

    override fun setPriorityWinId(winId: Int) {
        castView.setPriorityWinId(winId)
    }

    override fun setPipMode(isPip: Boolean) {
        castView.setPipMode(isPip)
    }

    override fun isPipMode(): Boolean = castView.isPipMode()

    override fun getSmallWinId(): Int = castView.smallWinId

    override fun onWindowChanged(onWindowChaned: (big: List<Int>, small: List<Int>, isPip: Boolean) -> Unit) {
        castView.addWindowChanged(onWindowChaned)
    }

    override fun isIntercepted(event: MotionEvent?): Boolean {
        return castView.isIntercepted(event)
    }

    override fun setQua(mQua: Int) {
        castView.setQua(mQua)
    }

    override fun onQuaChanged(onQuaChanged: (qua: Int) -> Unit) {
        castView.setOnQuaChanged(onQuaChanged)
    }

    override fun onSwapChanged(onSwapChanged: (big: List<Int>, small: List<Int>) -> Unit) {
        castView.addSwapChanged(onSwapChanged)
    }

    override fun reverseQuadrant(toLeft: Boolean) {
        castView.reverseQuadrant(toLeft)
    }

    override fun updatePlayStatus(isPlaying: Boolean) {
        castView.updatePlayStatus(isPlaying)
    }

    override fun setWindowSpace(windowSpace: Int) {
        castView.setWindowSpace(windowSpace)
    }

    override fun addView(child: LCPlayWindow, index: Int) {
        castView.addView(child, index)
    }

    /**
     * Shows a fresh cover view from the adapter for winId, stretched to fill the cover container;
     * null is passed as the view to reuse, so the adapter is never handed an earlier cover.
     */
    override fun setAdapter(winId: Int, adapter: CoverViewAdapter) {
        val coverView = adapter.getView(
            winId,
            null,
            rootView,
        )
        // Cleared first so that repeated calls leave exactly one cover in the container rather
        // than stacking them.
        castCoverView.removeAllViews()
        val coverViewLp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        coverView?.layoutParams = coverViewLp
        castCoverView.addView(coverView)
    }


}
