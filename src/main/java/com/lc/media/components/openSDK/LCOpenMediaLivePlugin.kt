/*
 * Combines one main LCLivePlugin with extra LCLivePlugin instances, one for each associated
 * channel of the main source, and shows them as a single, two-window or three-window player.
 * playRtspReal reads the main source's associated channels. openCastWindow then creates or reuses
 * the extra plugins and starts their streams, and picks a layout through initCastView,
 * initTwoCastView or initThreeCastView. The chosen layout view is kept in twoCastView. All plugins
 * share one playObserver, which filters callbacks by window id, forwards them to the registered
 * LCOpenLiveObserver list and counts successes so that play status turns on only once every window
 * plays. Stop, record, snapshot and zoom commands go to the extra plugins and then to the main
 * one, and cid-targeted calls are routed through getPriorityWinId.
 */
package com.lc.media.components.openSDK

import android.content.Context
import android.os.Environment
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.view.animation.TranslateAnimation
import com.lc.media.components.R
import com.lc.media.components.base.bean.BaseFrame
import com.lc.media.components.live.LCLivePlugin
import com.lc.media.components.live.observer.LCLiveObserver
import com.lc.media.components.live.source.LCOpenLiveSource
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.openSDK.observer.LCOpenGestureObserver
import com.lc.media.components.openSDK.observer.LCOpenLiveObserver
import com.lc.media.components.ui.BaseMultiCastLayout
import com.lc.media.components.ui.LCPointToPointView
import com.lc.media.components.ui.adapter.CoverViewAdapter
import com.lc.media.components.ui.adapter.LCCoverViewAdapter
import com.lc.media.components.ui.interface_.LCChildWindowListener
import com.lc.media.components.ui.live.LCThreeCastView
import com.lc.media.components.ui.live.LCTwoCastView
import com.lc.media.components.ui.observer.LCPlayWindowObserver
import com.lorreno.common.log.LCLogger

/**
 * By default configFilePath builds a PNG path under external storage "/Pictures" from the current
 * millis, did and cid, for example "Media_<millis>_abc_1.png". Whatever configVideoPath returns is
 * indexed at 0 and 1 by startRecord, so it needs at least two entries.
 */
class LCOpenMediaLivePlugin(
    private val context: Context,
    private val configFilePath: ((did: String, cid: Int) -> String) = { did, cid ->
        val fileName = "Media_${System.currentTimeMillis()}_${did}_$cid"
        val picFilePath = Environment.getExternalStorageDirectory().toString() + "/Pictures"
        "${picFilePath}/$fileName.png"
    },
    private val configVideoPath: ((did: String, cid: Int) -> Array<String>) = LCOpenMediaLivePluginEmptyArray,
) : ILCOpenMediaLivePlugin {

    // Holds the current multi-window layout, which is an LCTwoCastView or an LCThreeCastView. It
    // is null while only the main window is shown, and most layout setters below do nothing while
    // it is null.
    internal var twoCastView: BaseMultiCastLayout? = null
    // Cached so that a screen mode set before a layout exists is applied when initTwoCastView or
    // initThreeCastView builds or reuses one.
    private var screenType: Int? = null
    // Cached fill colour that is applied to each newly built layout.
    private var fillColor: Int? = null
    // The setter passes a non-null callback on only when the current layout is an LCThreeCastView.
    // Otherwise the value is only stored, and initThreeCastView applies it when it builds the
    // three-window view.
    override var pointChanged: ((Int, Float, Float) -> Unit)? = null
        set(value) {
            field = value
            val childView = twoCastView?.let {
                it as? LCThreeCastView
            }
            if (value != null) {
                childView?.onPointChanged(value)
            }
        }
    // Receives the callbacks that playObserver forwards after filtering.
    private val playObservers = arrayListOf<LCOpenLiveObserver>()
    private var windowGroup: ViewGroup? = null
    private var playCover: ViewGroup? = null
    // These three listeners are passed into every layout that is built. The public setters replace
    // them only while no layout exists.
    private var onQuaChanged: (Int) -> Unit = LCOpenMediaLivePluginQuaChanged
    private var onSwapChanged: (List<Int>, List<Int>) -> Unit = LCOpenMediaLivePluginSwapChanged
    private var onWindowChanged: (List<Int>, List<Int>, Boolean) -> Unit = LCOpenMediaLivePluginWindowChanged

    // Counts onPlaySuccess calls across all windows since the last loading event on the main
    // window.
    private var successCount = 0
    // Registered on the main plugin and on every extra plugin, so winId tells which window raised
    // the event. Some callbacks are forwarded for any window, and others only when winId is the
    // main plugin's.
    private val playObserver = object : LCLiveObserver() {

        override fun onNetStatus(winId: Int, context: String?, status: Int) {
            super.onNetStatus(winId, context, status)
            playObservers.forEach {
                it.onNetStatus(winId, context, status)
            }
        }

        override fun onAssistFrameInfo(winId: Int, frameInfo: BaseFrame?) {
            super.onAssistFrameInfo(winId, frameInfo)
            playObservers.forEach {
                it.onAssistFrameInfo(winId, frameInfo)
            }
        }

        // In picture-in-picture mode, private-data rendering is turned off for the plugin whose
        // small window just started playing. The layout status and observers are only notified
        // once every window has succeeded.
        override fun onPlaySuccess(winId: Int) {
            super.onPlaySuccess(winId)
            otherPluginList.forEach {
                if (twoCastView?.isPipMode() == true && twoCastView?.isSmallWindow(winId) == true) {
                    if (livePlugin.winId == winId) {
                        livePlugin.setRenderPrivateData(false)
                    } else if (it.winId == winId) {
                        it.setRenderPrivateData(false)
                    }
                }
            }
            LCMediaLogger.log(
                4,
                "LCOpenMediaLivePlugin",
                "onPlaySuccess updatePlayStatus winId:${winId}" + " " + " successCount:${successCount}" + " otherPluginList.size:${otherPluginList.size}" + " "
            )
            successCount++
            if (successCount == associcatChannelsCount + 1) {
                twoCastView?.run {
                    updatePlayStatus(true)
                }
                playObservers.forEach {
                    // Observers always receive the main window id here, whichever window completed
                    // last.
                    it.onPlaySuccess(livePlugin.winId)
                }
            }
        }

        override fun onRecordFail(winId: Int) {
            super.onRecordFail(winId)
            if (winId == livePlugin.winId) {
                playObservers.forEach {
                    it.onRecordFail(winId)
                }
            }
        }

        override fun onNetworkDisconnected(winId: Int) {
            super.onNetworkDisconnected(winId)
            if (winId == livePlugin.winId) {
                playObservers.forEach {
                    it.onNetworkDisconnected(winId)
                }
            }
        }

        override fun onProgressStatus(winId: Int, logMessage: String?) {
            super.onProgressStatus(winId, logMessage)
            if (winId == livePlugin.winId) {
                playObservers.forEach {
                    it.onProgressStatus(winId, logMessage)
                }
            }
        }

        override fun onPtzAngleChanged(
            winId: Int,
            typeofRotation: Int,
            horizontalAngle: Double,
            verticalAngle: Double
        ) {
            super.onPtzAngleChanged(winId, typeofRotation, horizontalAngle, verticalAngle)
            playObservers.forEach {
                it.onPtzAngleChanged(winId, typeofRotation, horizontalAngle, verticalAngle)
            }
        }

        override fun onReceiveData(winId: Int, len: Int) {
            super.onReceiveData(winId, len)
            playObservers.forEach {
                it.onReceiveData(winId, len)
            }
        }

        override fun onRecordFinish(winId: Int, coverPath: String, duration: Int) {
            super.onRecordFinish(winId, coverPath, duration)
            playObservers.forEach {
                it.onRecordFinish(winId, coverPath, duration)
            }
        }

        override fun onRecordSuccess(winId: Int) {
            super.onRecordSuccess(winId)
            if (winId == livePlugin.winId) {
                playObservers.forEach {
                    it.onRecordStart(winId)
                }
            }
        }

        override fun onSnapPicFail(winId: Int) {
            super.onSnapPicFail(winId)
            if (winId == livePlugin.winId) {
                playObservers.forEach {
                    it.onSnapPicFail(winId)
                }
            }
        }

        override fun onSnapPicSuccess(winId: Int, filePath: String) {
            super.onSnapPicSuccess(winId, filePath)
            playObservers.forEach {
                it.onSnapPicSuccess(winId, filePath)
            }
        }

        override fun onDevPasRetrieval(winId: Int, password: String, username: String) {
            super.onDevPasRetrieval(winId, password, username)
            playObservers.forEach {
                it.onDevPasRetrieval(winId, password, username)
            }
        }

        override fun onDevPasRetrievalStart(winId: Int) {
            super.onDevPasRetrievalStart(winId)
            playObservers.forEach {
                it.onDevPasRetrievalStart(winId)
            }
        }

        // A failure in any window marks the layout as not playing and stops every plugin
        // asynchronously. Observers get the main window id, and the info text is not passed on.
        override fun onPlayFailure(winId: Int, code: String, type: Int, info: String?) {
            super.onPlayFailure(winId, code, type, info)
            twoCastView?.run {
                updatePlayStatus(false)
            }
            livePlugin.playStopAsync(false, false)
            otherPluginList.forEach {
                it.playStopAsync(false, false)
            }
            playObservers.forEach {
                it.onPlayFailure(livePlugin.winId, code, type)
            }
        }

        override fun onIVSInfo(winId: Int, ivsDirection: Int) {
            super.onIVSInfo(winId, ivsDirection)
            playObservers.forEach {
                it.onIVSInfo(winId, ivsDirection)
            }
        }

        // Stops of extra windows are only logged. Only the main window's stop changes the status
        // and reaches observers.
        override fun onPlayStop(winId: Int) {
            super.onPlayStop(winId)
            LCMediaLogger.log(4, "onPlayStop", "updatePlayStatus winId:${winId}")
            if (winId == livePlugin.winId) {
                twoCastView?.run {
                    updatePlayStatus(false)
                }
                playObservers.forEach {
                    it.onPlayStop(winId)
                }
            }
        }

        override fun onDataAnalysis(winId: Int, data: String?) {
            super.onDataAnalysis(winId, data)
            playObservers.forEach {
                it.onDataAnalysis(winId, data)
            }
        }

        override fun onAutoTrackInfo(winId: Int, context: String?, enable: Boolean) {
            super.onAutoTrackInfo(winId, context, enable)
            playObservers.forEach {
                it.onAutoTrackInfo(winId, context, enable)
            }
        }

        override fun onStreamSourceSwitch(winId: Int) {
            super.onStreamSourceSwitch(winId)
            playObservers.forEach {
                it.onStreamSourceSwitch(winId)
            }
        }

        override fun onResolutionChanged(winId: Int, width: Int, height: Int) {
            super.onResolutionChanged(winId, width, height)
            if (winId == livePlugin.winId) {
                playObservers.forEach {
                    it.onResolutionChanged(winId, width, height)
                }
            }
        }

        override fun onSoundChanged(winId: Int, isAudioOpen: Boolean) {
            super.onSoundChanged(winId, isAudioOpen)
            playObservers.forEach {
                it.onSoundChanged(winId, isAudioOpen)
            }
        }

        override fun onStreamInfo(winId: Int, code: Int, info: String?) {
            super.onStreamInfo(winId, code, info)
            if (winId == livePlugin.winId) {
                playObservers.forEach {
                    it.onStreamInfo(winId, code, info)
                }
            }
        }

        override fun onStreamLogInfo(winId: Int, logMessage: String?) {
            super.onStreamLogInfo(winId, logMessage)
            if (winId == livePlugin.winId) {
                playObservers.forEach {
                    it.onStreamLogInfo(winId, logMessage)
                }
            }
        }

        override fun onIVSRawInfo(winId: Int, pBuf: String?, lType: Long, lLen: Long, lReallen: Long) {
            super.onIVSRawInfo(winId, pBuf, lType, lLen, lReallen)
            if (winId == livePlugin.winId) {
                playObservers.forEach {
                    it.onIVSRawInfo(winId, pBuf, lType, lLen, lReallen)
                }
            }
        }

        // A loading event from any window resets the play status. The success count is reset, and
        // observers hear about it, only for the main window.
        override fun onPlayLoading(winId: Int) {
            super.onPlayLoading(winId)
            twoCastView?.run {
                updatePlayStatus(false)
            }
            if (livePlugin.winId == winId) {
                successCount = 0
                playObservers.forEach {
                    it.onPlayLoading(winId)
                }
            }
        }
    }
    // The number of associated channels on the main source. It is 0 when the source is not an
    // LCOpenLiveSource or has no channel list.
    private val associcatChannelsCount: Int
        get() {
            return (livePlugin.playSource as? LCOpenLiveSource)?.run {
                associcatChannels?.size
            } ?: 0
        }
    // Extra plugins, where index n serves associated channel n. The list only grows in
    // openCastWindow and is emptied only by uninitPlayWindow.
    private val otherPluginList by lazy { LCOpenMediaLivePluginOtherPluginList() }
    // Applied to each extra plugin when openCastWindow starts its stream.
    private var isRenderPrivateDataEnabled: Boolean = false
    // Created on first use. The main plugin builds its view with no parent at index 0, while extra
    // plugins use index num + 1. It is wired to the same window observer and playObserver as the
    // extra plugins.
    private val livePlugin: LCLivePlugin by lazy {
        LCLivePlugin(context).apply {
            this.addWindowObserver(pageLiveWindowObserver)
            onCreateView(LayoutInflater.from(context), null, 0)
            addObserver(playObserver)
            setSupportSlide(true)
        }
    }
    private var coverViewAdapter: LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>? = null
    // Cached so that extra plugins created later in openCastWindow get the same setting.
    private var isExIntelConsumed = false

    /**
     * 界面初始化
     * */
    private fun initCastView() {
        // Extra plugins stop, lose their source and leave the play group before the single-window layout
        // is restored.
        otherPluginList.forEach {
            it.playStop(false, false)
            it.playSource = null
            it.delFromPlayGroup()
        }
        // The main plugin also leaves the shared play group, because a single window plays alone.
        livePlugin.delFromPlayGroup()
        // True when the main window's root view is already attached to windowGroup.
        val ret = livePlugin.playWindow?.rootView?.parent == windowGroup
        LCLogger.d(TAG, "initCastView  $twoCastView  ret:$ret")
        // If a layout exists, run yields false, so the single-window view is rebuilt. If none
        // exists, it returns early only when the main window is already in windowGroup, for
        // example on a second call with no channels.
        if (twoCastView?.run { false } ?: ret) return
        windowGroup?.removeAllViews()
        twoCastView?.removeAllViews()
        twoCastView = null
        LCMediaLogger.log(
            4, TAG, "initCastView isVisible:${livePlugin.playWindow?.rootView?.run { visibility == View.VISIBLE }}" +
                    "  width:${livePlugin.playWindow?.rootView?.run { width }}" +
                    " height:${livePlugin.playWindow?.rootView?.run { height }}"
        )
        // The root view is forced visible before it is re-added, whatever visibility it had in the
        // previous layout.
        livePlugin.playWindow?.rootView?.run {
            visibility = View.VISIBLE
        }
        // Fills the container.
        windowGroup?.addView(livePlugin.playWindow?.rootView, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
    }

    /**
     * 初始化二分屏视图
     * */
    private fun initTwoCastView(otherPlugin: LCLivePlugin) {
        // Only the first extra plugin is kept for two windows. Plugins at index 1 and above lose
        // their source and leave the group.
        otherPluginList.forEachIndexed { index, plugin ->
            if (index > 0) {
                plugin.playSource = null
                plugin.delFromPlayGroup()
            }
        }
        // Both windows join the same lazily created group handle, with the main plugin passing
        // true and the other passing false.
        livePlugin.addPlayerGroup(groupHandle, true)
        otherPlugin.addPlayerGroup(groupHandle, false)
        LCLogger.d(TAG, "initTwoCastView  $twoCastView")
        // An existing two-window layout is reused: only the cached screen mode and a relayout are
        // applied, with no new inflation.
        if (twoCastView is LCTwoCastView) {
            screenType?.run { twoCastView?.screenMode = this }
            (twoCastView as LCTwoCastView).onWindowLayout()
            return
        }
        windowGroup?.removeAllViews()
        twoCastView?.removeAllViews()
        twoCastView = null
        windowGroup.let { view ->
            val mainView = LayoutInflater.from(context).inflate(R.layout.play_page_two_window_layout, view, true)
            val childView = mainView.findViewById<LCTwoCastView>(R.id.two_cast_view)
            gradientColor?.run { childView.setGradientDrawableColor(this) }
            // The main window goes at child index 0 and the other at index 1. Either !! throws if
            // that plugin has no play window.
            childView.addView(livePlugin.playWindow!!, 0)
            childView.addView(otherPlugin.playWindow!!, 1)
            childView.addWindowChanged(onWindowChanged)
            childView.setOnQuaChanged(onQuaChanged)
            childView.addSwapChanged(onSwapChanged)
            screenType?.run { childView.screenMode = this }
            fillColor?.run { childView.setFillViewColor(this) }
            childView.onDoubleClick = { winId ->
                mulPlayWindowObservers.forEach {
                    it.onDoubleClick(winId)
                }
            }
            // After a swap, a window in the small list renders private data only if its source's
            // targetDetectFrame is true, and windows not in the small list render none.
            childView.addSwapChanged { small, _ ->
                livePlugin.apply {
                    val m = small.contains(winId)
                    (playSource as? LCOpenLiveSource)?.run {
                        setRenderPrivateData(if (m) targetDetectFrame else false)
                    }
                }
                otherPluginList.forEach {
                    val m = small.contains(it.winId)
                    (it.playSource as? LCOpenLiveSource)?.run {
                        it.setRenderPrivateData(if (m) targetDetectFrame else false)
                    }
                }
            }
            // A small window in picture-in-picture mode renders no private data, while big windows
            // and non-PiP small windows follow targetDetectFrame. Example: small=[main winId] with
            // isPip=true gives m=false, so the main plugin gets false.
            childView.addWindowChanged { small, _, isPip ->
                livePlugin.apply {
                    val m = if (small.contains(winId)) !isPip else true
                    (playSource as? LCOpenLiveSource)?.run {
                        setRenderPrivateData(if (m) targetDetectFrame else false)
                    }
                }
                otherPluginList.forEach {
                    val m = if (small.contains(it.winId)) !isPip else true
                    (it.playSource as? LCOpenLiveSource)?.run {
                        it.setRenderPrivateData(if (m) targetDetectFrame else false)
                    }
                }
            }
            twoCastView = childView
        }
    }

    /**
     * 初始化三分屏视图
     * */
    private fun initThreeCastView(twoPlugin: LCLivePlugin, threePlugin: LCLivePlugin) {
        LCLogger.d(TAG, "initThreeCastView  $twoCastView")
        // An existing three-window layout is reused before any group joining happens, so only the
        // screen mode and layout are refreshed.
        if (twoCastView is LCThreeCastView) {
            val lcThreeCastView = twoCastView as LCThreeCastView
            screenType?.run { twoCastView?.screenMode = this }
            lcThreeCastView.onWindowLayout()
            return
        }
        // All three plugins share one group, and only the main plugin passes true.
        livePlugin.addPlayerGroup(groupHandle, true)
        twoPlugin.addPlayerGroup(groupHandle, false)
        threePlugin.addPlayerGroup(groupHandle, false)
        windowGroup?.removeAllViews()
        twoCastView?.removeAllViews()
        twoCastView = null
        windowGroup.let { view ->
            val mainView = LayoutInflater.from(context).inflate(R.layout.play_page_three_window_layout, view, true)
            val pointView = mainView.findViewById<LCPointToPointView>(R.id.ptp_view)
            val childView = mainView.findViewById<LCThreeCastView>(R.id.three_cast_view)
            gradientColor?.run { childView.setGradientDrawableColor(this) }
            childView.pointView = pointView
            childView.addView(livePlugin.playWindow!!)
            childView.addView(twoPlugin.playWindow!!)
            childView.addView(threePlugin.playWindow!!)
            childView.rectifyWindow()
            childView.addWindowChanged(onWindowChanged)
            childView.setOnQuaChanged(onQuaChanged)
            childView.addSwapChanged(onSwapChanged)
            // Applies a point-change callback that was stored before this view existed.
            pointChanged?.run { childView.onPointChanged(this) }
            screenType?.run { childView.screenMode = this }
            fillColor?.run { childView.setFillViewColor(this) }
            twoCastView = childView
        }
    }

    // Reports 3 while no layout exists. The setter caches the value so later layouts receive it.
    override var screenMode: Int
        get() = twoCastView?.run { screenMode } ?: 3
        set(value) {
            twoCastView?.screenMode = value
            screenType = value
        }

    // Acts only on a three-window layout. Opening the point view also resets electronic zoom on
    // every window.
    override fun setWatchPoint(isOpen: Boolean) {
        twoCastView?.let {
            (it as? LCThreeCastView)?.run {
                openPointView(isOpen)
                if (isOpen) {
                    livePlugin.recoverEZoom()
                    otherPluginList.forEach { plugin -> plugin.recoverEZoom() }
                }
            }
        }
    }

    // Must run before multi-window playback. It sets windowGroup and playCover, which the layout
    // builders and setAdapter depend on, and clears any previous windowGroup first. It ends by
    // showing the main window alone.
    override fun onCreateView(container: ViewGroup, gradientColor: Int?) {
        val rootView = LayoutInflater.from(context).inflate(R.layout.open_media_live_layout, container, true)
        windowGroup?.removeAllViews()
        windowGroup = rootView.findViewById(R.id.page_play_layout)
        playCover = rootView.findViewById(R.id.cover_layout)
        // Stored before initCastView so that layouts built later can use the gradient colour.
        this.gradientColor = gradientColor
        initCastView()
    }

    // Affects only a two-window layout. The cid is mapped to a window id, falling back to the main
    // window.
    override fun setMainWindow(cid: Int) {
        twoCastView?.let { view ->
            if (view is LCTwoCastView) {
                view.setPriorityWinId(getPriorityWinId(cid))
            }
        }
    }

    private var gradientColor: Int? = null
    override fun setMargin(marginLeft: Int, marginTop: Int, marginRight: Int, marginBottom: Int) {
        twoCastView?.setMargin(marginLeft, marginTop, marginRight, marginBottom)
    }

    override fun setFillViewColor(color: Int) {
        fillColor = color
        twoCastView?.setFillViewColor(color)
    }

    // Stored so that extra plugins created later in openCastWindow receive the same adapter.
    override fun setChildAdapter(coverViewAdapter: LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>) {
        this.coverViewAdapter = coverViewAdapter
        livePlugin.setAdapter(coverViewAdapter)
        otherPluginList.forEach {
            it.setAdapter(coverViewAdapter)
        }
    }

    // Replaces the cover area with the adapter's view for the main window id, sized to fill it. It
    // does nothing until onCreateView has set playCover.
    override fun <C : LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>> setAdapter(coverViewAdapter: C) {
        playCover?.run {
            val view = coverViewAdapter.getView(livePlugin.winId, null, this)
            removeAllViews()
            val params: ViewGroup.LayoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            view?.layoutParams = params
            addView(view)
        }
    }

    // While a layout exists, the listener is only added to that layout, and the cached field keeps
    // its previous value for layouts built later.
    fun setSwapChangedListener(onSwapChanged: (List<Int>, List<Int>) -> Unit) {
        twoCastView?.run { addSwapChanged(onSwapChanged) } ?: kotlin.run {
            this.onSwapChanged = onSwapChanged
        }
    }

    override fun setQuadrant(mQua: Int) {
        twoCastView?.setQua(mQua)
    }

    override fun onQuaChanged(onQuaChanged: (Int) -> Unit) {
        twoCastView?.run { setOnQuaChanged(onQuaChanged) } ?: kotlin.run {
            this.onQuaChanged = onQuaChanged
        }
    }

    override fun setWindowChangedListener(onWindowChanged: (List<Int>, List<Int>, Boolean) -> Unit) {
        twoCastView?.run { addWindowChanged(onWindowChanged) } ?: kotlin.run {
            this.onWindowChanged = onWindowChanged
        }
    }

    /**
     * 获取优先窗口
     * */
    private fun getPriorityWinId(cid: Int): Int {
        // Starts from the main window id. Any extra plugin whose source has this cid overrides it,
        // with the last match winning. Example: a cid matching no extra source returns the main
        // window id.
        var priorityCid = 0
        priorityCid = livePlugin.winId
        otherPluginList.forEach { plugin ->
            if (plugin.playSource?.cid == cid) {
                priorityCid = plugin.winId
            }
        }
        return priorityCid
    }


    // Hides every window's cover layout in picture-in-picture mode and shows them again when it
    // ends.
    fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        livePlugin.playWindow?.run {
            coverLayout.visibility = if (isInPictureInPictureMode) View.GONE else View.VISIBLE
        }
        otherPluginList.forEach {
            it.playWindow?.run {
                coverLayout.visibility = if (isInPictureInPictureMode) View.GONE else View.VISIBLE
            }
        }
        twoCastView?.onPictureInPictureModeChanged(isInPictureInPictureMode)
    }

    companion object {
        private const val TAG = "LCOpenMediaLivePlugin-------------"
    }


    @Deprecated("三目接入，方案调整，已弃用")
    private fun closeCastWindow() {
        twoCastView?.run { layoutParams.height = MATCH_PARENT }
        otherPluginList.forEach {
            it.apply {
                this.delFromPlayGroup()
                this.playStop(false, false)
                this.clearAdapter()
                this.playSource = null
            }
        }
        livePlugin.delFromPlayGroup()
        twoCastView?.removeView()
    }

    // A null argument falls back to the current main source. The layout is chosen before the main
    // stream starts, and a source with a null channel list leaves the layout unchanged.
    override fun playRtspReal(openLiveSource: LCOpenLiveSource?) {
        var realBean = openLiveSource
        if (realBean == null) {
            realBean = livePlugin.playSource as? LCOpenLiveSource
        }
        realBean?.associcatChannels?.run {
            if (isNotEmpty()) {
                openCastWindow(this)
            } else {
                initCastView()
            }
        }

        livePlugin.playDeviceRTStream(realBean)
    }

    // Extra windows stop first and the main window last.
    override fun stopRtspReal(isKeepLastFrame: Boolean) {
        otherPluginList.forEach {
            it.playStop(isKeepLastFrame)
        }
        livePlugin.playStop(isKeepLastFrame)
    }

    override fun renderVideo(bEnable: Boolean) {
        otherPluginList.forEach {
            it.renderVideo(bEnable)
        }
        livePlugin.renderVideo(bEnable)
    }

    override val playSource: LCOpenLiveSource?
        get() = livePlugin.playSource as? LCOpenLiveSource

    // Returns true while no multi-window layout exists.
    override fun isIntercepted(event: MotionEvent?): Boolean {
        return twoCastView?.isIntercepted(event) ?: true
    }

    override fun setExIntelConsumed(isExIntelConsumed: Boolean) {
        this.isExIntelConsumed = isExIntelConsumed
        livePlugin.setExIntelConsumed(this.isExIntelConsumed)
        otherPluginList.forEach {
            it.setExIntelConsumed(this.isExIntelConsumed)
        }
    }

    // Routes to the plugin whose window id matches the cid, with the main plugin as the fallback.
    override fun supportGestureZoom(cid: Int, support: Boolean) {
        val priorityCid = getPriorityWinId(cid)
        if (livePlugin.winId != priorityCid) {
            otherPluginList.find { it.winId == priorityCid }?.setOpenPTZ(support)
        } else {
            livePlugin.setOpenPTZ(support)
        }
    }

    override fun recoverEZoom(cid: Int) {
        val priorityCid = getPriorityWinId(cid)
        if (livePlugin.winId != priorityCid) {
            otherPluginList.find { it.winId == priorityCid }?.recoverEZoom()
        } else {
            livePlugin.recoverEZoom()
        }
    }

    override fun setSupportWindowSwap(support: Boolean) {
        twoCastView?.setSupportWindowSwap(support)
    }

    override fun recoverEZooms() {
        livePlugin.recoverEZoom()
        otherPluginList.forEach {
            it.recoverEZoom()
        }
    }

    override fun playAudio(isCallback: Boolean): Boolean = livePlugin.playAudio(isCallback)

    override fun stopAudio(isCallback: Boolean): Boolean = livePlugin.stopAudio(isCallback)

    // Each window with a source snaps to its own path from configFilePath. Only the main plugin's
    // result is returned, and that is false when it has no source.
    override fun snapShot(isCallback: Boolean): Boolean {
        otherPluginList.forEach { plugin ->
            plugin.playSource?.let {
                plugin.snapPic(configFilePath(it.did, it.cid), isCallback)
            }
        }
        return livePlugin.playSource?.let {
            livePlugin.snapPic(configFilePath(it.did, it.cid), isCallback)
        } ?: false
    }

    override fun isRecording(): Boolean = livePlugin.isRecording()

    // Each window with a source records to its own video and cover paths (configVideoPath gives
    // [video, cover]; startRecord takes the cover first). Extra plugins start before the main one.
    override fun startRecord() {
        otherPluginList.forEach { plugin ->
            plugin.playSource?.let { source ->
                configVideoPath(source.did, source.cid).let {
                    plugin.startRecord(it[1], it[0])
                }
            }
        }
        livePlugin.playSource?.let { source ->
            configVideoPath(source.did, source.cid).let {
                livePlugin.startRecord(it[1], it[0])
            }
        }
    }

    override fun stopRecord() {
        otherPluginList.forEach {
            it.stopRecord()
        }
        livePlugin.stopRecord()
    }

    override fun setEnableHWDecode(isEnable: Boolean): Boolean {
        otherPluginList.forEach {
            it.setEnableHWDecode(isEnable)
        }
        return livePlugin.setEnableHWDecode(isEnable)
    }

    // Returns 1.0 when no extra plugin holds the resolved window id.
    override fun getEZoomScale(cid: Int): Float {
        val priorityCid = getPriorityWinId(cid)
        return if (priorityCid != livePlugin.winId) {
            otherPluginList.find { it.winId == priorityCid }?.getEZoomScale() ?: 1.0f
        } else {
            livePlugin.getEZoomScale()
        }
    }

    override fun getPlayState(): String = livePlugin.playState

    override fun continuePlay() {
        otherPluginList.forEach {
            it.continuePlay()
        }
        livePlugin.continuePlay()
    }

    // Gesture observers notified of double clicks in the two-window layout and of page slides.
    internal val mulPlayWindowObservers = arrayListOf<LCOpenGestureObserver>()
    override fun addWindowObserver(observer: LCOpenGestureObserver) {
        mulPlayWindowObservers.add(observer)
    }

    override fun removeWindowObserver(observer: LCOpenGestureObserver) {
        mulPlayWindowObservers.remove(observer)
    }

    override fun addLiveObserver(observer: LCOpenLiveObserver) {
        playObservers.add(observer)
    }

    override fun removeLiveObserver(observer: LCOpenLiveObserver) {
        playObservers.remove(observer)
    }

    // Shows or hides every small window of the current layout and then dismisses its fill view.
    override fun showLittleScreen(isShow: Boolean, isAnimator: Boolean) {
        twoCastView?.smallWindows?.forEach { window ->
            window.displayPlayWindow(isShow, isAnimator)
        }
        twoCastView?.dismissFillView()
    }

    // Only a three-window layout can expand a window. The cid is first mapped to a window id.
    override fun expandWindow(cid: Int, isExpand: Boolean) {
        val priorityCid = getPriorityWinId(cid)
        (twoCastView as? LCThreeCastView)?.expandWindow(priorityCid, isExpand)
    }

    // Three-window layouts are rectified before any layout is laid out again.
    override fun refreshWindow() {
        (twoCastView as? LCThreeCastView)?.rectifyWindow()
        twoCastView?.onWindowLayout()
    }

    //------------------------------------ I F R A M E ------------------------------------------
    private val pageLiveWindowObserver by lazy { LCOpenMediaLivePluginPageLiveWindowObserver(this) }

    // Slides the main window in from one width to the right (next page) or to the left (previous
    // page) back to 0 over 150 ms. Example: a width of 1080 starts at x=1080. If the width is
    // unknown, the next page gets no animation.
    internal fun slidePageAnimation(isNextPage: Boolean) {
        val width = livePlugin.playWindow?.rootView?.width?.toFloat()
        val startX = if (isNextPage) {
            width
        } else {
            -(width ?: 0f)
        }
        val endX = 0.toFloat()
        val anim = startX?.let { TranslateAnimation(it, endX, 0f, 0f) }
        anim?.duration = 150
        livePlugin.playWindow?.rootView?.startAnimation(anim)
    }

    // The slide methods forward a page swipe to gesture observers with 0 as the argument. Last
    // page maps to a left swipe and next page to a right swipe.
    internal fun slideUpPage() {
        mulPlayWindowObservers.forEach {
            it.onUpSwipe(0)
        }
    }

    internal fun slideDownPage() {
        mulPlayWindowObservers.forEach {
            it.onDownSwipe(0)
        }
    }

    internal fun slideLastPage() {
        mulPlayWindowObservers.forEach {
            it.onLeftSwipe(0)
        }
    }

    internal fun slideNextPage() {
        mulPlayWindowObservers.forEach {
            it.onRightSwipe(0)
        }
    }

    /**
     * 多窗播放
     * */
    private fun openCastWindow(associcatChannels: ArrayList<LCOpenLiveSource>) {
        windowGroup?.let { windowGroup ->
            windowGroup.layoutParams.height = MATCH_PARENT
            for (num in 0 until associcatChannels.size) {
                if (otherPluginList.size <= num) {
                    LCLivePlugin(windowGroup.context).apply {
                        // Window index num + 1 keeps extra windows numbered after the main
                        // window's 0.
                        onCreateView(LayoutInflater.from(windowGroup.context), windowGroup, num + 1)
                        this.addWindowObserver(pageLiveWindowObserver)
                        addObserver(playObserver)
                        setSupportSlide(true)
                        // The adapter and settings are applied before the stream starts, so the
                        // new window matches the existing ones.
                        this@LCOpenMediaLivePlugin.coverViewAdapter?.run { setAdapter(this) }
                        setExIntelConsumed(this@LCOpenMediaLivePlugin.isExIntelConsumed)
                        playDeviceRTStream(associcatChannels[num])
                        setRenderPrivateData(this@LCOpenMediaLivePlugin.isRenderPrivateDataEnabled)
                        otherPluginList.add(this)
                    }
                } else {
                    otherPluginList[num].let {
                        it.setExIntelConsumed(this.isExIntelConsumed)
                        it.setRenderPrivateData(this@LCOpenMediaLivePlugin.isRenderPrivateDataEnabled)
                        it.playDeviceRTStream(associcatChannels[num])
                    }
                }
            }
            // One channel gives two windows and two channels give three windows. More than two
            // channels start their streams but leave the layout unchanged.
            if (associcatChannels.isEmpty()) {
                initCastView()
            } else {
                if (associcatChannels.size == 1) {
                    initTwoCastView(otherPluginList[0])
                } else if (associcatChannels.size == 2) {
                    initThreeCastView(otherPluginList[0], otherPluginList[1])
                }
            }
        }
    }

    internal val isMainTrackWindow: Boolean
        get() = livePlugin.isMainTrackWindow()

    // Applies to the main plugin only.
    internal fun setMutiWindowAutoTrackEnable(
        winId: Int,
        isEnable: Boolean,
        trackType: Int,
        senceType: Int
    ) {
        livePlugin.setMutiWindowAutoTrackEnable(isEnable, trackType, senceType)
    }

    internal fun setPickRegion(centerX: Int, centerY: Int, xSize: Int, ySize: Int) {
        livePlugin.setPickRegion(centerX, centerY, xSize, ySize)
    }

    internal fun closeAutoTrack() {
        livePlugin.closeAutoTrack()
    }

    internal fun openAutoTrack() {
        livePlugin.openAutoTrack()
    }

    internal fun setChildTrackWindow() {
        livePlugin.setChildTrackWindow()
    }

    internal fun setMainTrackWindow() {
        livePlugin.setMainTrackWindow()
    }

    internal fun swapAutoTrack() {
        livePlugin.swapAutoTrack()
    }

    // Returns an empty string when the main plugin has no source.
    override fun getCurrentStreamMode(): String {
        return livePlugin.playSource?.let { source ->
            livePlugin.presenter.getPlayLinkType(
                source.did,
                source.pid
            )
        } ?: ""
    }

    internal fun openChildView(
        container: ViewGroup?,
        adapter: CoverViewAdapter?,
        childWindowListener: LCChildWindowListener?
    ): View? {
        return livePlugin.openChildView(container, adapter, childWindowListener)
    }


    // Destroys the layout, every extra plugin and the main plugin, and drops all observers.
    // Clearing the list means the next openCastWindow creates new extra plugins.
    override fun uninitPlayWindow() {
        twoCastView?.run {
            onDestroy()
        }
        otherPluginList.forEach {
            it.onDestroy()
        }
        otherPluginList.clear()
        livePlugin.onDestroy()
        playObservers.clear()
        mulPlayWindowObservers.clear()
    }

    // Created once and shared by the two-window and three-window groups.
    private val groupHandle: Long by lazy { LCOpenMediaLivePluginGroupHandle() }
}
