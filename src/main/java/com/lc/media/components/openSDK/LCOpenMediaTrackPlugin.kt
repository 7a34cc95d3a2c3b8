/*
 * Hosts a live-play plugin together with an auto-tracking sub-window inside an LCTrackView, and
 * switches that sub-window between picture-in-picture and child-window layouts. onCreateView must
 * run first, because it inflates the layout and sets trackView. startTrack then asks the live
 * plugin for a child view, stores it as subView and turns auto-tracking on; stopTrack reverses
 * these steps. The visibility of subView is set from several places: play callbacks registered in
 * init, the track view's window-change callback, PTZ changes and explicit calls. All of them read
 * the shared isInPictureInPictureMode and isPTZVisible flags.
 */
package com.lc.media.components.openSDK

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.ColorRes
import com.lc.media.components.R
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.openSDK.observer.LCOpenLiveObserver
import com.lc.media.components.ui.adapter.CoverViewAdapter
import com.lc.media.components.ui.interface_.LCChildWindowListener
import com.lc.media.components.ui.live.LCTrackView

class LCOpenMediaTrackPlugin(val context: Context, val pageLivePlugin: LCOpenMediaLivePlugin) {

    private var trackView: LCTrackView? = null

    private var subView: ViewGroup? = null

    private var coverLayout: ViewGroup? = null

    /**
     * Set to true by the first startTrack and back to false by stopTrack. While true, a repeated
     * startTrack only changes the pip mode, and setPickRegion is forwarded to the live plugin.
     */
    private var isTrackOpen: Boolean = false

    private var isInPictureInPictureMode: Boolean = false

    /**
     * Records whether the live plugin held the main track window when PTZ was hidden, so
     * onPTZControlChanged can give that role back when PTZ shows again.
     */
    private var isMainTrack: Boolean = false

    private var isPTZVisible: Boolean = true

    /**
     * Holds 1 or 0, converted from the Boolean passed to startTrack, so stopTrack disables
     * auto-tracking with the same scene value it was enabled with.
     */
    private var senceType:Int = 0

    init {
        isPTZVisible = true
        // Play loading, failure and stop hide subView only while the track view is in pip mode.
        // Success shows it whenever the host is not in picture-in-picture and PTZ is visible,
        // whatever the pip mode.
        pageLivePlugin.addLiveObserver(object : LCOpenLiveObserver() {
            override fun onPlayLoading(winId: Int) {
                super.onPlayLoading(winId)
                if (trackView?.isPipMode() == true) {
                    subView?.visibility = View.INVISIBLE
                }
            }

            override fun onPlayFailure(winId: Int, code: String, type: Int) {
                super.onPlayFailure(winId, code, type)
                if (trackView?.isPipMode() == true) {
                    subView?.visibility = View.INVISIBLE
                }
            }

            override fun onPlayStop(winId: Int) {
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

    fun onCreateView(
        container: ViewGroup?, adapter: CoverViewAdapter, @ColorRes gradientColor: Int? = null
    ) {
        // With attachToRoot true and a non-null container, inflate returns the container itself,
        // so the lookups that follow search the whole container.
        val rootView = LayoutInflater.from(context)
            .inflate(R.layout.play_track_window_layout, container, true) as ViewGroup
        trackView = rootView.findViewById(R.id.cast_play_layout)
        if (gradientColor != null) {
            trackView!!.setGradientDrawableColor(gradientColor)
        }
        // The live plugin's view goes in at index 0, so that the child view added in startTrack at
        // index 1 is drawn above it.
        trackView!!.addView(FrameLayout(context).also { pageLivePlugin.onCreateView(it, gradientColor) }, 0)
        val coverContainer = rootView.findViewById<ViewGroup>(R.id.cast_play_cover)
        // The cover comes from adapter position 0. The container is then emptied so that only this
        // cover, stretched to fill it, stays inside.
        val coverView = adapter.getView(0, null, coverContainer)
        coverContainer.removeAllViews()
        val coverViewLp = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
        )
        coverView?.layoutParams = coverViewLp
        coverContainer.addView(coverView)
        coverLayout = coverContainer
        // subView is hidden when the callback flag is true and the play state is not "PLAYING",
        // when the host is in picture-in-picture, or when PTZ is hidden. For example, a true flag
        // with state "PLAYING", no picture-in-picture and PTZ visible leaves it VISIBLE.
        trackView!!.addWindowChanged {
            if ((it && pageLivePlugin.getPlayState() != "PLAYING") || isInPictureInPictureMode || !isPTZVisible) {
                subView?.visibility = View.INVISIBLE
            } else {
                subView?.visibility = View.VISIBLE
            }
        }
    }

    fun setQua(mQua: Int) {
        trackView?.setQua(mQua)
    }

    fun onQuaChanged(onQuaChanged: (Int) -> Unit) {
        trackView?.onQuaChanged = onQuaChanged
    }

    interface TrackWindowListener {
        fun onTrackDoubleTap()

        fun onTrackSingleTapUp()

        fun onSwapAutoTrack()
    }

    fun startTrack(
        centerX:Int, centerY:Int, xSize:Int, ySize:Int, isPip: Boolean,senceType:Boolean,
        adapter: CoverViewAdapter? = null, trackListener: TrackWindowListener? = null
    ) {
        LCMediaLogger.log(Log.INFO,TAG, "startTrack:${isPip}  isTrackOpen:${isTrackOpen}  senceType = $senceType")
        this.senceType = if(senceType) 1 else 0

        // On a repeat call the region, adapter and listener are ignored. Only the pip mode is
        // switched, and a non-pip request moves the live plugin to the child track window.
        if (isTrackOpen) {
            trackView?.setPipMode(isPip, true)
            if (!isPip) {
                //子窗口
                pageLivePlugin.setChildTrackWindow()
            }
            return
        }
        trackView?.apply {
            // Set before openChildView, so a null child view still leaves tracking marked open and
            // stopTrack still has work to do.
            isTrackOpen = true
            val view = pageLivePlugin.openChildView(this, adapter, object : LCChildWindowListener {
                override fun onSlideLastPage() {
                    // Horizontal page slides are ignored in pip mode, but vertical slides are
                    // always forwarded.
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

                override fun onSingleTapUp() {
                    // In pip mode a single tap swaps the auto-track windows and notifies the
                    // listener of the swap. Otherwise it reports a plain single tap.
                    if (trackView?.isPipMode() == true) {
                        pageLivePlugin.swapAutoTrack()
                        trackListener?.onSwapAutoTrack()
                    } else {
                        trackListener?.onTrackSingleTapUp()
                    }
                }
            })

            //显示托管画面
            if (view != null) {
                // The child view goes in at index 1, above the live view inserted at index 0. The
                // cast fails if the plugin returns a view that is not a ViewGroup.
                addView(view as ViewGroup, 1)
                subView = view
                setPipMode(isPip)
            }
            pageLivePlugin.setMutiWindowAutoTrackEnable(0, true, 1, this@LCOpenMediaTrackPlugin.senceType)
            pageLivePlugin.setPickRegion(centerX, centerY, xSize, ySize)
            pageLivePlugin.openAutoTrack()

            if (!isPip) {
                //子窗口
                pageLivePlugin.setChildTrackWindow()
            }
        }
    }

    /**
     * When tracking is not open, the region is only logged and then dropped.
     */
    fun setPickRegion(centerX:Int, centerY:Int, xSize:Int, ySize:Int){
        LCMediaLogger.log(Log.INFO,TAG, "setPickRegion centerX:${centerX}  centerY:${centerY}  xSize:${xSize}  ySize:${ySize}")
        if (isTrackOpen) {
            pageLivePlugin.setPickRegion(centerX, centerY, xSize, ySize)
        }
    }

    fun isOpenTrack(): Boolean {
        return isTrackOpen
    }

    fun setPipMode(isPip: Boolean, priorityWinId: Int) {
        LCMediaLogger.log(Log.INFO,TAG, "setPipMode:${isPip}")
        // This is compared before setPipMode changes the mode. If trackView is null, null never
        // equals isPip, so isChanged is true.
        val isChanged = trackView?.isPipMode() != isPip
        trackView?.setPipMode(isPip)
        // The main or child window role is pushed only when tracking is open and the mode really
        // changed. Entering pip makes the plugin the main track window if it is not already, and
        // leaving pip makes it the child window.
        if (isTrackOpen && isChanged) {
            if (isPip) {
                if (!pageLivePlugin.isMainTrackWindow) {
                    pageLivePlugin.setMainTrackWindow()
                }
            } else {
                if (pageLivePlugin.isMainTrackWindow) {
                    pageLivePlugin.setChildTrackWindow()
                }
            }
        }
    }

    fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        // This only records the flag. subView is not touched here; later callbacks and
        // setTrackViewVisible read the flag.
        this.isInPictureInPictureMode = isInPictureInPictureMode
    }

    fun onPTZControlChanged(isVisible: Boolean) {
        LCMediaLogger.log(Log.INFO,TAG, "onPTZControlChanged  isVisible:${isVisible}")
        // A repeated value returns early, so isMainTrack is not overwritten by a second hide.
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
            isMainTrack = pageLivePlugin.isMainTrackWindow
            if (isMainTrack) {
                pageLivePlugin.setChildTrackWindow()
            }
        }
    }

    /**
     * While the host is in picture-in-picture, the requested visibility is overridden to
     * INVISIBLE.
     */
    fun setTrackViewVisible(isVisible: Boolean) {
        LCMediaLogger.log(Log.INFO, TAG, "setTrackViewVisible:${isVisible}  isMainTrack:${isMainTrack}  isInPictureInPictureMode:${isInPictureInPictureMode}")
        val isVisible = if (isInPictureInPictureMode) {
            false
        } else {
            isVisible
        }
        subView?.visibility = if (isVisible) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
    }

    fun stopTrack() {
        LCMediaLogger.log(Log.INFO,TAG, "stopTrack")
        // The track view's height is restored to MATCH_PARENT before the flags are reset and
        // auto-tracking is disabled and closed.
        trackView?.apply {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        isTrackOpen = false
        isPTZVisible = true
        isMainTrack = false
        pageLivePlugin.setMutiWindowAutoTrackEnable(
            0, false, 1, senceType
        )
        // Dropping the reference stops later callbacks from changing the removed child view's
        // visibility.
        subView = null
        pageLivePlugin.closeAutoTrack()
        trackView?.removeView()
    }

    /**
     * Teardown is exactly stopTrack, so the same flags and auto-track calls apply.
     */
    fun onDestroy(){
        stopTrack()
    }

    companion object {
        private const val TAG = "LCTrackLivePlugin"
    }
}
