/*
 * Builds a tracking window that stacks the page plugin's cast view, a cover view and, once
 * tracking starts, a PTZ child view, and it switches auto tracking on the page plugin on and off.
 * onCreateView must run first to create trackView. startTrack then opens the child view, enables
 * multi-window auto tracking, sets the pick region and opens tracking. stopTrack reverses these
 * steps. The PTZ view's visibility is set from shared flags (picture-in-picture, PTZ visibility,
 * trackView's pip mode) by the play observer, the window-change callback and the visibility
 * setters. As those flags change, the page plugin is switched between its main and child track
 * windows.
 */
package com.lc.media.components.live

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.ColorRes
import com.lc.media.components.R
import com.lc.media.components.live.observer.LCLiveObserver
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.ui.adapter.CoverViewAdapter
import com.lc.media.components.ui.interface_.LCChildWindowListener
import com.lc.media.components.ui.live.LCTrackView

class LCTrackLivePlugin(val context: Context, val pageLivePlugin: LCPageLivePluginEx) {
    // 跟踪视图
    private var trackView: LCTrackView? = null
    // PTZ视图
    private var subView : ViewGroup? = null
    // 封面视图
    private var coverLayout : ViewGroup? = null
    // 是否打开跟踪
    private var isTrackOpen = false
    /**
     * Set only by onPictureInPictureModeChanged. While it is true, the PTZ view stays invisible on
     * play success, on window change and in setTrackViewVisible.
     */
    private var isInPictureInPictureMode = false
    /**
     * Stored by onCreateView, which also passes the same id to the cast view and the cover
     * adapter.
     */
    private var winId: Int = 0

    /**
     * 当前启动跟踪的占位图是否在主画面
     */
    private var isMainTrack = false
    /**
     * 是否应该显示PTZ
     */
    private var isPTZVisible = true

    /**
     * Holds 1 when startTrack received senceType true, otherwise 0. stopTrack reuses the last
     * value when it disables auto tracking.
     */
    private var senceType = 0
    init {
        /**
         * PTZ可见性默认为true
         */
        isPTZVisible = true
        // The observer ignores winId. Loading, failure or stop on any window hides the PTZ view
        // while trackView is in pip mode. Success shows it unless picture-in-picture is active or
        // PTZ is hidden.
        pageLivePlugin.addObserver(object : LCLiveObserver() {
            override fun onPlayLoading(winId : Int) {
                super.onPlayLoading(winId)
                if (trackView?.isPipMode() == true) {
                    subView?.visibility = View.INVISIBLE
                }
            }

            override fun onPlayFailure(winId : Int, code: Int, info: String?) {
                super.onPlayFailure(winId, code, info)
                if (trackView?.isPipMode() == true) {
                    subView?.visibility = View.INVISIBLE
                }
            }

            override fun onPlayStop(winId : Int) {
                super.onPlayStop(winId)
                if (trackView?.isPipMode() == true) {
                    subView?.visibility = View.INVISIBLE
                }
            }

            override fun onPlaySuccess(winId: Int) {
                super.onPlaySuccess(winId)
                if (!isInPictureInPictureMode && isPTZVisible) {
                    subView?.visibility = View.VISIBLE
                }
            }
        })
    }

    /**
     * 创建视图
     * @param container 容器
     * @param adapter 适配器
     * @param gradientColor 渐变颜色
     */
    fun onCreateView(container: ViewGroup?, adapter: CoverViewAdapter, @ColorRes gradientColor : Int? = null, winId: Int = 0) {
        this.winId = winId
        // With attachToRoot true and a non-null container, inflate returns the container itself,
        // so the lookups below search the whole container.
        val view = LayoutInflater.from(context).inflate(R.layout.play_track_window_layout, container, true) as ViewGroup
        // 跟踪视图
        trackView = view.findViewById(R.id.cast_play_layout)
        if (gradientColor != null) {
            trackView!!.setGradientDrawableColor(gradientColor)
        }
        // The cast view goes in at index 0 so it stays beneath the PTZ view, which startTrack
        // inserts at index 1.
        trackView!!.addView(pageLivePlugin.onCastCreateView(container, gradientColor, winId) as ViewGroup, 0)
        // 封面视图
        view.findViewById<ViewGroup>(R.id.cast_play_cover).also { coverContainer ->
            val cover = adapter.getView(winId,null, coverContainer)
            // Clearing the container first keeps repeated onCreateView calls from stacking several
            // covers.
            coverContainer.removeAllViews()
            cover?.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            coverContainer.addView(cover)
            coverLayout = coverContainer
        }
        // The PTZ view is hidden when the callback reports true while the play state is not
        // "PLAYING", during picture-in-picture, or while PTZ is hidden. For example, false with
        // PTZ visible and no picture-in-picture shows it whatever the play state.
        trackView!!.addWindowChanged {
            if ((it && pageLivePlugin.getPlayState() != "PLAYING") || isInPictureInPictureMode || (!isPTZVisible)) {
                subView?.visibility = View.INVISIBLE
            } else {
                subView?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Does nothing before onCreateView has created trackView.
     */
    fun setQua(mQua: Int) {
        trackView?.setQua(mQua)
    }

    fun onQuaChanged(onQuaChanged: (Int)->Unit) {
        trackView?.onQuaChanged = onQuaChanged
    }

    /**
     * Receives gestures forwarded from the PTZ child view that startTrack opens.
     */
    interface TrackWindowListener{
        fun onTrackDoubleTap()
        fun onTrackSingleTapUp()
        fun onSwapAutoTrack()
    }

    /**
     * 开始跟踪
     * @param centerX 中心X
     * @param centerY 中心Y
     */
    fun startTrack(centerX: Int, centerY: Int, xSize: Int, ySize: Int, isPip: Boolean,senceType: Boolean,adapter: CoverViewAdapter? = null,trackListener: TrackWindowListener? = null) {
        LCMediaLogger.log(4, TAG, "startTrack:$isPip  isTrackOpen:$isTrackOpen  senceType = $senceType")
        // 开启跟踪
        this.senceType = if (senceType) 1 else 0
        // When tracking is already open, only the pip mode is switched (second argument true),
        // plus a move to the child window when not in pip. The new senceType is stored but auto
        // tracking is not enabled again.
        if (isTrackOpen) {
            trackView?.setPipMode(isPip, true)
            if (!isPip) {
                pageLivePlugin.setChildTrackWindow()
            }
            return
        }

        // Without a trackView, that is before onCreateView, nothing happens and isTrackOpen stays
        // false.
        trackView?.let {
            isTrackOpen = true
            // ptz视图
            val subView = pageLivePlugin.openChildView(trackView as ViewGroup, adapter, object : LCChildWindowListener {

                // Horizontal slides are dropped in pip mode, while the vertical slides below are
                // always forwarded.
                override fun onSlideLastPage() {
                    if (trackView?.isPipMode() == true) {
                        return
                    }
                    pageLivePlugin.slideLastPage()

                }

                override fun onSlideNextPage() {
                    if (trackView?.isPipMode() == true) {
                        return
                    }
                    pageLivePlugin.slideNextPage()
                }

                override fun onSlideUpPage() {
                    pageLivePlugin.slideUpPage()
                }

                override fun onSlideDownPage() {
                    pageLivePlugin.slideDownPage()
                }

                override fun onDoubleTap() {
                    trackListener?.onTrackDoubleTap()
                }

                // In pip mode a single tap swaps auto tracking and notifies the listener.
                // Otherwise it is reported as a plain tap.
                override fun onSingleTapUp() {
                    if (trackView?.isPipMode() == true) {
                        pageLivePlugin.swapAutoTrack()
                        trackListener?.onSwapAutoTrack()
                    } else {
                        trackListener?.onTrackSingleTapUp()
                    }
                }

            })
            // Pip mode is applied only when a child view was created. Auto tracking below is
            // enabled either way.
            if (subView != null) {
                it.addView(subView as ViewGroup, 1)
                this.subView = subView
                it.setPipMode(isPip)
            }
            // Enabling comes before setting the pick region and opening tracking.
            pageLivePlugin.setMutiWindowAutoTrackEnable(0,true, 1, this.senceType)
            pageLivePlugin.setPickRegion(centerX,centerY, xSize, ySize)
            pageLivePlugin.openAutoTrack()
            if (!isPip) {
                pageLivePlugin.setChildTrackWindow()
            }
        }
    }

    fun setPickRegion(centerX: Int, centerY: Int, xSize: Int, ySize: Int) {
        LCMediaLogger.log(4, TAG, "setPickRegion centerX:$centerX  centerY:$centerY  xSize:$xSize  ySize:$ySize")
        // The region is dropped while tracking is closed. It is not stored for a later startTrack.
        if (isTrackOpen) {
            pageLivePlugin.setPickRegion(centerX,centerY, xSize, ySize)
        }
    }

    fun isOpenTrack(): Boolean {
        return isTrackOpen
    }

    /**
     * 设置画中画
     * @param isPip true:画中画
     */
    fun setPipMode(isPip: Boolean,priorityWinId : Int) {
        LCMediaLogger.log(4, TAG, "setPipMode:$isPip")
        // Compared before setPipMode changes trackView. With no trackView the result is true,
        // because null never equals isPip.
        val isChanged = trackView?.isPipMode() != isPip
        trackView?.setPipMode(isPip)
        // Entering pip makes the main track window active, and leaving it makes the child window
        // active, but only when tracking is open and the mode really changed.
        if (isTrackOpen && isChanged) {
            if (isPip) {
                if (!pageLivePlugin.isMainTrackWindow()) {
                    pageLivePlugin.setMainTrackWindow()
                }
            } else {
                if (pageLivePlugin.isMainTrackWindow()) {
                    pageLivePlugin.setChildTrackWindow()
                }
            }
        }
        // Forwarded to the page plugin whether or not tracking is open.
        pageLivePlugin.setPipMode(isPip,priorityWinId)
    }

    fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        this.isInPictureInPictureMode = isInPictureInPictureMode
    }

    fun onPTZControlChanged(isVisible: Boolean) {
        LCMediaLogger.log(4, TAG, "onPTZControlChanged  isVisible:$isVisible")
        // Repeated values are ignored, so a second hide cannot overwrite isMainTrack with the
        // already-switched state.
        if (isPTZVisible == isVisible) {
            return
        }
        isPTZVisible = isVisible
        if (isVisible) {
            subView?.visibility = View.VISIBLE
            if (isMainTrack) {
                pageLivePlugin.setMainTrackWindow()
            }
        } else {
            subView?.visibility = View.INVISIBLE
            // Records whether the main window was active before hiding. For example, main active,
            // then hide sets isMainTrack true and switches to child, and a later show restores
            // main.
            isMainTrack = pageLivePlugin.isMainTrackWindow()
            if (isMainTrack) {
                pageLivePlugin.setChildTrackWindow()
            }
        }
    }

    fun setTrackViewVisible(isVisible: Boolean) {
        LCMediaLogger.log(4, TAG, "setTrackViewVisible:$isVisible  isMainTrack:$isMainTrack  isInPictureInPictureMode:$isInPictureInPictureMode")
        // Picture-in-picture forces the view invisible. Unlike onPTZControlChanged, this does not
        // touch isPTZVisible, so later play events can show the view again.
        val visibleChanged = if (isInPictureInPictureMode) {
            false
        } else {
            isVisible
        }
        subView?.visibility = if (visibleChanged) View.VISIBLE else View.INVISIBLE
    }

    fun stopTrack() {
        LCMediaLogger.log(4, TAG, "stopTrack")
        trackView?.let { it.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT }
        // Resetting the flags lets the next startTrack take the full opening path with PTZ visible
        // again.
        isTrackOpen = false
        isPTZVisible = true
        isMainTrack = false
        pageLivePlugin.setMutiWindowAutoTrackEnable(0, false, 1, senceType)
        subView = null
        pageLivePlugin.closeAutoTrack()
        trackView?.removeView()
    }

    fun onDestroy() {
        // Teardown consists only of stopping tracking. The observer added in init stays
        // registered.
        stopTrack()
    }


    companion object {
        private const val TAG: String = "LCTrackLivePlugin"
    }
}
