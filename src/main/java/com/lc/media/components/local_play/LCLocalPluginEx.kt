/*
 * Combines a main local-file player with one extra player for each associated channel of its
 * source, and shows them together in a one-, two- or three-window layout. playLocalFile starts the
 * main plugin first. openCastWindow then creates or reuses the associated plugins and picks the
 * layout, while initCastView shows the main window alone. Every plugin reports to one shared
 * observer. That observer counts successes and finishes across windows and forwards most events
 * only for the window with the longest file, kept in maxCid. Most control calls go to every
 * plugin, and settings kept in fields are applied to plugins and layouts created later.
 */
package com.lc.media.components.local_play

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import com.lc.media.components.R
import com.lc.media.components.local_play.observer.LCLocalObserver
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.ui.BaseMultiCastLayout
import com.lc.media.components.ui.adapter.LCCoverViewAdapter
import com.lc.media.components.ui.live.LCThreeCastView
import com.lc.media.components.ui.live.LCTwoCastView
import com.lc.media.components.ui.observer.LCPlayWindowObserver
import com.lorreno.common.log.LCLogger

/**
 * replaceCoverPath turns one snapshot or record path into a per-window path for the associated
 * plugins, given the plugin's window id. The default returns the path unchanged.
 */
class LCLocalPluginEx(val context: Context, private val replaceCoverPath: (coverUrl: String, query: Int) -> String = { path, _ -> path }) : ILCLocalPluginEx {
    // Entry i plays associated channel i and is created with window index i + 1. The list is
    // emptied by closeCastWindow.
    private val otherPluginList by lazy { ArrayList<LCLocalPlugin>() }
    // Kept by setChildAdapter so that associated plugins created later in openCastWindow get the
    // same cover adapter.
    private var coverViewAdapter: LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>? = null
    // The main plugin is built on first use, with no container and window index 0. It reports to
    // the same two shared observers as the associated plugins, so its events are counted and
    // filtered together with theirs.
    private val comPlugin: LCLocalPlugin by lazy {
        LCLocalPlugin(context).apply {
            onCreateView(LayoutInflater.from(context), null, 0)
            addWindowObserver(pageLiveWindowObserver)
            addObserver(playObserver)
            setSupportSlide(true)
        }
    }

    // This and isExIntelConsumed are cached so that associated plugins created later in
    // openCastWindow start with the current values.
    private var supportTranslate: Boolean = false
    private var isExIntelConsumed: Boolean = false

    // Holds the current multi-window layout, a LCTwoCastView or a LCThreeCastView, or null while
    // only the main window is shown.
    private var twoCastView: BaseMultiCastLayout? = null

    // Remembered from the screenMode setter and applied to every layout built or refreshed
    // afterwards. It stays null until the setter is first used.
    private var screenType: Int? = null
    private var windowGroup: ViewGroup? = null
    private var gradientColor: Int? = null
    private var isPip: Boolean = true
    // These three listeners are stored only while no layout exists. The init methods pass them to
    // each new layout.
    private var onQuaChanged: (Int) -> Unit = {}
    private var onSwapChanged: (onSwapChanged: List<Int>, list: List<Int>) -> Unit = { _, _ -> }
    private var onWindowChanged: (onWindowChanged: List<Int>, list: List<Int>, exposeTime: Boolean) -> Unit = { _, _, _ -> }
    private var playCover: ViewGroup? = null

    // These count the windows that reported play success or play finish in the current round. Only
    // the main window's loading resets both counters.
    private var successCount = 0
    private var finishCount = 0

    private val playObserver = object : LCLocalObserver() {
        override fun onPlaySuccess(winId: Int) {
            super.onPlaySuccess(winId)
            // All windows must succeed before success is forwarded. Example: with 2 associated
            // channels the target is 3, so the third success forwards once, reported under the
            // main window's id.
            successCount++
            if (successCount == associcatChannelsCount + 1) {
                twoCastView?.updatePlayStatus(true)
                playObservers.forEach { it.onPlaySuccess(comPlugin.winId) }
            }
        }

        // A failure in any one window stops every plugin. The failure is then reported once, under
        // the main window's id, with that window's error code.
        override fun onPlayFailure(winId: Int, error: Int, msg: String?) {
            super.onPlayFailure(winId, error, msg)
            twoCastView?.updatePlayStatus(false)
            comPlugin.playStop(false, false)
            otherPluginList.forEach { it.playStop(false, false) }
            playObservers.forEach { it.onPlayFailure(comPlugin.winId, error, msg) }
        }

        override fun onAutoTrackInfo(winId: Int, param: String?, beNormal: Boolean) {
            super.onAutoTrackInfo(winId, param, beNormal)
            // Like most events below, this is forwarded only for the window whose file has the
            // longest duration, so listeners see one consistent window.
            if (winId == maxCid) {
                playObservers.forEach { it.onAutoTrackInfo(winId, param, beNormal) }
            }
        }

        override fun onDataAnalysis(winId: Int, analye_data: String?) {
            super.onDataAnalysis(winId, analye_data)
            if (winId == maxCid) {
                playObservers.forEach { it.onDataAnalysis(winId, analye_data) }

            }
        }

        // IVS info, received data, record finish, snapshot success, sound changes and file times
        // are forwarded for every window without this filter.
        override fun onIVSInfo(winId: Int, ivs_info: Int) {
            super.onIVSInfo(winId, ivs_info)
            playObservers.forEach { it.onIVSInfo(winId, ivs_info) }
        }

        override fun onPlayLoading(winId: Int) {
            super.onPlayLoading(winId)
            // Only the main window's loading resets both counters and is forwarded. This is why
            // playLocalFile starts the main plugin first.
            if (winId == comPlugin.winId) {
                successCount = 0
                finishCount = 0
                twoCastView?.updatePlayStatus(false)
                playObservers.forEach { it.onPlayLoading(winId) }
            }
        }

        override fun onPlayStop(winId: Int) {
            super.onPlayStop(winId)
            if (winId == maxCid) {
                twoCastView?.updatePlayStatus(false)
                playObservers.forEach { it.onPlayStop(winId) }
            }
        }

        // Record and snapshot failures are forwarded only for the maxCid window.
        override fun onRecordFail(winId: Int) {
            super.onRecordFail(winId)
            if (winId == maxCid) {
                playObservers.forEach { it.onRecordFail(winId) }
            }
        }

        override fun onNetworkDisconnected(winId: Int) {
            super.onNetworkDisconnected(winId)
            if (winId == maxCid) {
                playObservers.forEach { it.onNetworkDisconnected(winId) }
            }
        }

        override fun onProgressStatus(winId: Int, msg: String?) {
            super.onProgressStatus(winId, msg)
            if (winId == maxCid) {
                playObservers.forEach { it.onProgressStatus(winId, msg) }
            }
        }

        override fun onReceiveData(winId: Int, recvCount: Int) {
            super.onReceiveData(winId, recvCount)
            playObservers.forEach { it.onReceiveData(winId, recvCount) }
        }

        override fun onRecordFinish(winId: Int, coverPath: String, duration: Int) {
            super.onRecordFinish(winId, coverPath, duration)
            playObservers.forEach { it.onRecordFinish(winId, coverPath, duration) }
        }

        override fun onRecordSuccess(winId: Int) {
            super.onRecordSuccess(winId)
            if (winId == maxCid) {
                playObservers.forEach { it.onRecordSuccess(winId) }
            }
        }

        override fun onSnapPicFail(winId: Int) {
            super.onSnapPicFail(winId)
            if (winId == maxCid) {
                playObservers.forEach { it.onSnapPicFail(winId) }
            }
        }

        override fun onSnapPicSuccess(winId: Int, filePath: String) {
            super.onSnapPicSuccess(winId, filePath)
            playObservers.forEach { it.onSnapPicSuccess(winId, filePath) }
        }

        override fun onResolutionChanged(winId: Int, width: Int, height: Int) {
            super.onResolutionChanged(winId, width, height)
            if (winId == maxCid) {
                playObservers.forEach { it.onResolutionChanged(winId, width, height) }
            }
        }

        override fun onLocalPlayFinished(winId: Int) {
            super.onLocalPlayFinished(winId)
            finishCount++
            if (finishCount == associcatChannelsCount + 1) {
                twoCastView?.updatePlayStatus(true)
                playObservers.forEach { it.onLocalPlayFinished(comPlugin.winId) }
            }
        }

        override fun onLocalPlayPuase(winId: Int) {
            super.onLocalPlayPuase(winId)
            // A pause in any window clears the success count, so all windows must report success
            // again before success is forwarded. Only the maxCid window's pause is forwarded.
            successCount = 0
            if (winId == maxCid) {
                playObservers.forEach { it.onLocalPlayPuase(winId) }
            }
        }


        override fun onLocalFileTime(winId: Int, beginTime: Long, endTime: Long) {
            super.onLocalFileTime(winId, beginTime, endTime)
            // The longest duration decides which window is maxCid. Example: window 0 reports
            // 0..60000 and window 1 reports 0..90000, so maxCid becomes 1. The comparison is
            // strict, so on a tie the window that reported first stays.
            if (fileLength < endTime - beginTime) {
                fileLength = endTime - beginTime
                maxCid = winId
            }
            playObservers.forEach { it.onLocalFileTime(winId, beginTime, endTime) }
        }

        override fun onLocalPlayerTime(winId: Int, localPlayerTime: Long) {
            super.onLocalPlayerTime(winId, localPlayerTime)
            if (winId == maxCid) {
                playObservers.forEach { it.onLocalPlayerTime(winId, localPlayerTime) }
            }
        }

        override fun onSoundChanged(winId: Int, isSound: Boolean) {
            super.onSoundChanged(winId, isSound)
            playObservers.forEach { it.onSoundChanged(winId, isSound) }
        }

        override fun onStreamInfo(winId: Int, streamStat: Int, data: String?) {
            super.onStreamInfo(winId, streamStat, data)
            if (winId == maxCid) {
                playObservers.forEach { it.onStreamInfo(winId, streamStat, data) }
            }
        }

        override fun onStreamLogInfo(winId: Int, logMsg: String?) {
            super.onStreamLogInfo(winId, logMsg)
            if (winId == maxCid) {
                playObservers.forEach { it.onStreamLogInfo(winId, logMsg) }
            }
        }

        override fun onIVSRawInfo(winId: Int, pBuf: String?, lType: Long, lLen: Long, lReallen: Long) {
            super.onIVSRawInfo(winId, pBuf, lType, lLen, lReallen)
            if (winId == maxCid) {
                playObservers.forEach { it.onIVSRawInfo(winId, pBuf, lType, lLen, lReallen) }
            }
        }
    }


    // These are external listeners. They get the filtered play events and the forwarded window
    // gestures, and onDestory clears them.
    private val playObservers = arrayListOf<LCLocalObserver>()
    private val playWindowObservers = ArrayList<LCPlayWindowObserver>()
    private val pageLiveWindowObserver: LCPlayWindowObserver by lazy {
        object : LCPlayWindowObserver() {

            override fun onWindowSelected(winId: Int) {
                super.onWindowSelected(winId)
                // Selecting a small window swaps it in the layout, and observers are not told.
                // Selecting any other window is forwarded.
                if (twoCastView?.isSmallWindow(winId) == true) {
                    twoCastView?.swap(winId)
                } else {
                    playWindowObservers.forEach { it.onWindowSelected(winId) }
                }

            }

            override fun onTranslate(winId: Int, offsetX: Float, offsetY: Float) {
                super.onTranslate(winId, offsetX, offsetY)
                playWindowObservers.forEach { it.onTranslate(winId, offsetX, offsetY) }
            }

            override fun onTranslateBegin(winId: Int) {
                super.onTranslateBegin(winId)
                playWindowObservers.forEach { it.onTranslateBegin(winId) }

            }

            override fun onTranslateEnd(winId: Int) {
                super.onTranslateEnd(winId)
                playWindowObservers.forEach { it.onTranslateEnd(winId) }
            }

            override fun onEZoomChanged(winId: Int, eZoomScale: Float) {
                super.onEZoomChanged(winId, eZoomScale)
                playWindowObservers.forEach { it.onEZoomChanged(winId, eZoomScale) }
            }

            override fun onDoubleClick(winId: Int) {
                super.onDoubleClick(winId)
                playWindowObservers.forEach { it.onDoubleClick(winId) }
            }

            override fun onLongClick(winId: Int) {
                super.onLongClick(winId)
                playWindowObservers.forEach { it.onLongClick(winId) }
            }


            override fun onPTZZoomEndEvent(x: Int, y: String) {
                super.onPTZZoomEndEvent(x, y)
                playWindowObservers.forEach { it.onPTZZoomEndEvent(x, y) }
            }
        }
    }


    // This is the number of associated channels of the main plugin's current source, or 0 when
    // there is no source. The success and finish targets are this value plus 1.
    private val associcatChannelsCount get() = comPlugin.playSource?.associcatChannels?.size ?: 0

    // With no layout, the getter returns 3. The setter always stores the mode, even with no
    // layout, so the next layout built picks it up.
    override var screenMode: Int
        get() = twoCastView?.screenMode ?: 3
        set(screenMode) {
            twoCastView?.screenMode = screenMode
            this.screenType = screenMode
        }

    // The layout is inflated into the container. Its window group holds the play windows and its
    // cover group holds the view from setAdapter. Until this runs, windowGroup and playCover are
    // null, so layout building and setAdapter do nothing.
    override fun onCreateView(container: ViewGroup, gradientColor: Int?, winId: Int) {
        val view = LayoutInflater.from(context).inflate(R.layout.play_compose_window_layout, container, true)
        windowGroup = view.findViewById(R.id.cast_play_layout)
        this.gradientColor = gradientColor
        playCover = view.findViewById(R.id.cast_play_cover)
    }


    // Associated plugins use window indices starting at 1, because 0 is the main plugin. Existing
    // plugins are reused when the count matches. Otherwise surplus plugins cause all to be released,
    // and the missing ones are added. Only 0, 1 or 2 associated sources get a layout.
    private fun openCastWindow(source: List<LCLocalSource>, cid: Int, isPip: Boolean) {
        // Nothing happens here if onCreateView has not run, although the main plugin is already
        // playing.
        windowGroup?.apply {
            layoutParams.height = MATCH_PARENT
            // With the same count, the existing plugins and layout are reused. Each plugin replays
            // its new source, and the layout is corrected, given the stored screen mode and laid
            // out again.
            if (otherPluginList.size == source.size) {
                (0 until source.size).forEach {
                    otherPluginList[it].playLocalFile(source[it])
                }
                (twoCastView as? LCThreeCastView)?.rectifyWindow()
                screenType?.apply {
                    twoCastView?.screenMode = this
                }
                twoCastView?.onWindowLayout()
            } else {
                // Example: with 2 plugins and 1 source, both plugins are released and one new
                // plugin is made. With 1 plugin and 2 sources, the first is kept and a second is
                // added.
                if (otherPluginList.size > source.size) releaseCastWindow()
                (0 until source.size).forEach {
                    // A new plugin is added with windowGroup as its container. It gets the cached
                    // translate, ex-intel and cover settings, because the fan-out setters reached
                    // only plugins that already existed.
                    if (otherPluginList.size <= it) otherPluginList.add(LCLocalPlugin(context).apply {
                        onCreateView(LayoutInflater.from(context), windowGroup, it + 1)
                        addWindowObserver(pageLiveWindowObserver)
                        addObserver(playObserver)
                        setSupportSlide(true)
                        supportTranslate(this@LCLocalPluginEx.supportTranslate)
                        setExIntelConsumed(this@LCLocalPluginEx.isExIntelConsumed)
                        coverViewAdapter?.apply { setAdapter(this) }
                    })
                    otherPluginList[it].playLocalFile(source[it])
                }
                when (source.size) {
                    0 -> {
                        initCastView()
                    }
                    1 -> {
                        initTwoCastView(otherPluginList[0])
                    }
                    2 -> {
                        initThreeCastView(otherPluginList[0], otherPluginList[1])
                    }
                }
            }
        }
    }

    // If a two-window layout already exists it is kept as is. Otherwise the window group and the
    // old layout are emptied first, so the play windows have no parent before they are added
    // again, since Android's addView throws for a view that still has one. The main window goes in
    // slot 0 and the associated window in slot 1.
    private fun initTwoCastView(otherPlugin: LCLocalPlugin) {
        LCLogger.d(TAG, "initTwoCastView  $twoCastView")
        if (twoCastView is LCTwoCastView) {
            return
        }
        windowGroup?.removeAllViews()
        twoCastView?.removeAllViews()
        twoCastView = null

        val view = LayoutInflater.from(context).inflate(R.layout.play_page_two_window_layout, windowGroup, true)
        val castView = view.findViewById<LCTwoCastView>(R.id.two_cast_view)
        // The stored gradient, listeners, pip mode and screen mode are handed to the new layout.
        // The non-null assertions throw if a plugin has no play window.
        gradientColor?.apply { castView.setGradientDrawableColor(this) }
        castView.addView(comPlugin.playWindow!!, 0)
        castView.addView(otherPlugin.playWindow!!, 1)
        castView.addWindowChanged(onWindowChanged)
        castView.setOnQuaChanged(onQuaChanged)
        castView.addSwapChanged(onSwapChanged)
        castView.setPipMode(isPip)
        screenType?.apply { castView.screenMode = this }
        twoCastView = castView
    }

    // This follows the same rebuild steps as initTwoCastView with three windows, main first.
    // rectifyWindow runs after all three are added, and no pip mode is passed to this layout.
    private fun initThreeCastView(twoPlugin: LCLocalPlugin, threePlugin: LCLocalPlugin) {
        LCLogger.d(TAG, "initThreeCastView  $twoCastView")
        if (twoCastView is LCThreeCastView) {
            return
        }
        windowGroup?.removeAllViews()
        twoCastView?.removeAllViews()
        twoCastView = null
        val view = LayoutInflater.from(context).inflate(R.layout.play_page_three_window_layout, windowGroup, true)
        val castView = view.findViewById<LCThreeCastView>(R.id.three_cast_view)
        gradientColor?.apply { castView.setGradientDrawableColor(this) }
        castView.addView(comPlugin.playWindow!!)
        castView.addView(twoPlugin.playWindow!!)
        castView.addView(threePlugin.playWindow!!)
        castView.rectifyWindow()
        castView.addWindowChanged(onWindowChanged)
        castView.setOnQuaChanged(onQuaChanged)
        castView.addSwapChanged(onSwapChanged)
        screenType?.apply {
            castView.screenMode = this
        }
        twoCastView = castView
    }

    private fun initCastView() {
        // ret is true when the main window's root view already sits in the window group. With no
        // layout as well, the view is already shown alone, so nothing is rebuilt.
        val ret = comPlugin.playWindow?.rootView?.parent == windowGroup
        LCLogger.d(TAG, "initCastView  $twoCastView  ret:$ret")
        if (twoCastView == null && ret) {
            return
        }
        // Both removals detach the main window from the window group and from any old layout
        // before it is added again. It is forced visible and fills the group.
        windowGroup?.removeAllViews()
        twoCastView?.removeAllViews()
        twoCastView = null
        LCMediaLogger.log(4, TAG, "initCastView isVisible:${comPlugin.playWindow?.rootView?.let {
            it.visibility == View.VISIBLE
        }}  width:${comPlugin.playWindow?.rootView?.width} height:${comPlugin.playWindow?.rootView?.height}")
        comPlugin.playWindow?.rootView?.visibility = View.VISIBLE
        windowGroup?.addView(comPlugin.playWindow?.rootView, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
    }

    // Only the three-window layout can expand a window. Otherwise this does nothing.
    override fun expandWindow(winId: Int, isExpand: Boolean) {
        (twoCastView as? LCThreeCastView)?.expandWindow(winId, isExpand)
    }

    override fun refreshWindow() {
        (twoCastView as? LCThreeCastView)?.rectifyWindow()
        twoCastView?.onWindowLayout()
    }

    // This unlinks and stops each associated plugin and clears its adapter and source, then takes
    // the main plugin out of the play group. twoCastView stays assigned, and the next init method
    // replaces it.
    private fun closeCastWindow() {
        twoCastView?.apply { layoutParams.height = MATCH_PARENT }
        otherPluginList.forEach {
            it.delFromPlayGroup()
            it.playStop(false, false)
            it.clearAdapter()
            it.playSource = null
        }
        comPlugin.delFromPlayGroup()
        twoCastView?.removeView()
        otherPluginList.clear()
    }

    // closeCastWindow clears the list, so the plugins are kept to be destroyed afterwards.
    private fun releaseCastWindow() {
        val plugins = ArrayList(otherPluginList)
        closeCastWindow()
        plugins.forEach { it.onDestroy() }
    }

    // The longest-file election starts again, because every window reports its file time anew.
    // Without associated channels, any leftover associated plugins are released and the main
    // window is shown alone.
    override fun playLocalFile(source: LCLocalSource) {
        fileLength = 0L
        maxCid = -1
        comPlugin.playLocalFile(source)
        val filterSource = source.associcatChannels
        if (filterSource.isNotEmpty()) {
            openCastWindow(filterSource, 0, isPip)
        } else {
            if (otherPluginList.isNotEmpty()) releaseCastWindow()
            initCastView()
        }
    }

    // The same absolute time is sent to every window, so all channels seek together.
    override fun seekAsync(playTime: Long) {
        comPlugin.seekAsync(playTime)
        otherPluginList.forEach {
            it.seekAsync(playTime)
        }
    }

    // This maps a channel id to the window playing it. If several match, the last one wins. It
    // falls back to the main window when no associated source has that id.
    private fun getPriorityWinId(cid: Int): Int {
        var winId = comPlugin.winId
        otherPluginList.forEach {
            if (it.playSource?.cid == cid) {
                winId = it.winId
            }
        }
        return winId
    }


    override fun supportTranslate(support: Boolean) {
        this.supportTranslate = support
        comPlugin.supportTranslate(support)
        otherPluginList.forEach { it.supportTranslate(support) }
    }

    override fun supportGestureZoom(isPip: Boolean) {
        comPlugin.supportGestureZoom(isPip)
        otherPluginList.forEach {
            it.supportGestureZoom(isPip)
        }
    }

    // With a layout, the listener is attached to it directly. Otherwise it is stored and handed to
    // the next layout built. setWindowChangedListener and onQuaChanged work the same way.
    override fun setSwapChangedListener(onSwapChanged: (onSwapChanged: List<Int>?, list: List<Int>?) -> Unit) {
        twoCastView?.apply { addSwapChanged(onSwapChanged) } ?: run { this.onSwapChanged = onSwapChanged }
    }

    override fun isIntercepted(event: MotionEvent?): Boolean {
        // With no layout, every event counts as intercepted.
        return twoCastView?.isIntercepted(event) ?: true
    }

    override fun setExIntelConsumed(isExtend: Boolean) {
        this.isExIntelConsumed = isExtend
        comPlugin.setExIntelConsumed(isExtend)
        otherPluginList.forEach { it.setExIntelConsumed(isExtend) }
    }

    override fun pause() {
        comPlugin.pause()
        otherPluginList.forEach {
            it.pause()
        }
    }

    override fun resume() {
        comPlugin.resume()
        otherPluginList.forEach {
            it.resume()
        }
    }

    override fun getDebugInfo(): String = comPlugin.debugInfo

    override fun playStopAsync(isCloseAudio: Boolean) {
        comPlugin.playStopAsync(isCloseAudio)
        otherPluginList.forEach {
            it.playStopAsync(isCloseAudio)
        }
    }

    // This is -1 unless the two-window layout is active.
    override fun getSmallWinId(): Int {
        return (twoCastView as? LCTwoCastView)?.smallWinId ?: -1
    }

    override fun playStop(isClearPic: Boolean) {
        comPlugin.playStop(isClearPic)
        otherPluginList.forEach { it.playStop(isClearPic) }
    }

    // This builds the cover view for the main window's id and replaces whatever playCover held.
    // The adapter is not stored, and nothing happens before onCreateView.
    override fun <C : LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>> setAdapter(coverViewAdapter: C) {
        playCover?.apply {
            val coverView = coverViewAdapter.getView(comPlugin.winId, null, this)
            removeAllViews()
            val coverViewLp = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            coverView?.layoutParams = coverViewLp
            addView(coverView)
        }
    }

    // The adapter is set on every existing plugin and kept for plugins created later.
    override fun setChildAdapter(coverViewAdapter: LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>) {
        this.coverViewAdapter = coverViewAdapter
        comPlugin.setAdapter(coverViewAdapter)
        otherPluginList.forEach {
            it.setAdapter(coverViewAdapter)
        }
    }

    override fun setWindowChangedListener(onWindowChanged: (onWindowChanged: List<Int>?, list: List<Int>?, exposeTime: Boolean) -> Unit) {
        twoCastView?.apply { addWindowChanged(onWindowChanged) } ?: run { this.onWindowChanged = onWindowChanged }
    }

    override fun snapPic(filePath: String, isSolo: Boolean): Boolean {
        // Each associated window saves to the path replaceCoverPath gives for its window id. Their
        // results are ignored, and only the main plugin's result is returned.
        otherPluginList.forEach { it.snapPic(replaceCoverPath(filePath, it.winId)) }
        return comPlugin.snapPic(filePath)
    }

    override fun renderVideo(isRender: Boolean) {
        comPlugin.renderVideo(isRender)
        otherPluginList.forEach { it.renderVideo(isRender) }
    }

    override fun startRecord(coverPath: String, videoPath: String) {
        // Associated plugins start recording before the main plugin, and stopRecord also stops
        // them first. isRecording reflects only the main plugin.
        otherPluginList.forEach { it.startRecord(replaceCoverPath(coverPath, it.winId), replaceCoverPath(videoPath, it.winId)) }
        comPlugin.startRecord(coverPath, videoPath)
    }


    override fun isRecording(): Boolean = comPlugin.isRecording()

    override fun stopRecord() {
        otherPluginList.forEach { it.stopRecord() }
        comPlugin.stopRecord()
    }

    // This returns 1 when no window has the given id.
    override fun getEZoomScale(winId: Int): Float {
        if (winId == comPlugin.winId) {
            return comPlugin.getEZoomScale()
        }
        var scale = 1f
        otherPluginList.forEach {
            if (it.winId == winId) {
                scale = it.getEZoomScale()
            }
        }
        return scale
    }

    override fun setPipMode(isPip: Boolean, cid: Int) {
        // The flag is stored for the next two-window layout. The channel id is mapped to a window
        // id through getPriorityWinId.
        this.isPip = isPip
        twoCastView?.setPipMode(isPip, getPriorityWinId(cid))
    }

    override fun setPipMode(isPip: Boolean) {
        this.isPip = isPip
        twoCastView?.setPipMode(isPip)
    }

    override fun isPipMode(): Boolean = twoCastView?.isPipMode() ?: false

    override fun addObserver(observer: LCLocalObserver) {
        playObservers.add(observer)
    }

    override fun addWindowObserver(observer: LCPlayWindowObserver) {
        playWindowObservers.add(observer)
    }


    override fun getPlaySource(): LCLocalSource? = comPlugin.playSource

    // This returns null when no window has the given id.
    override fun getPlaySource(winId: Int): LCLocalSource? {
        if (winId == comPlugin.winId) {
            return comPlugin.playSource
        }
        var source: LCLocalSource? = null
        otherPluginList.forEach {
            if (it.winId == winId) {
                source = it.playSource
            }
        }
        return source
    }

    // The main plugin's source comes first, then one entry for each associated plugin in list
    // order. Entries may be null.
    override fun getPlaySources(): ArrayList<LCLocalSource?> {
        val array = ArrayList<LCLocalSource?>().apply {
            add(comPlugin.playSource)
        }
        otherPluginList.forEach {
            array.add(it.playSource)
        }
        return array
    }

    // Every window is given the same source, or null.
    override fun setPlaySource(source: LCLocalSource?) {
        otherPluginList.forEach {
            it.playSource = source
        }
        comPlugin.playSource = source
    }

    override fun reverseQuadrant(arrow: Boolean, animator: Boolean) {
        twoCastView?.reverseQuadrant(arrow, animator)
    }


    override fun getWinId(): Int {
        return comPlugin.winId
    }

    override fun setQua(qua: Int) {
        twoCastView?.setQua(qua)
    }

    fun onQuaChanged(onQuaChanged: (Int) -> Unit) {
        twoCastView?.apply { setOnQuaChanged(onQuaChanged) } ?: run { this.onQuaChanged = onQuaChanged }
    }

    /**
     * 恢复电子缩放
     */
    override fun recoverEZooms() {
        comPlugin.recoverEZoom()
        otherPluginList.forEach {
            it.recoverEZoom()
        }
    }

    // This does nothing when no window has the given id.
    override fun recoverEZoom(winId: Int) {
        if (comPlugin.winId == winId) {
            comPlugin.recoverEZoom()
        } else {
            otherPluginList.forEach {
                if (it.winId == winId) {
                    it.recoverEZoom()
                }
            }
        }
    }

    override fun getPlayState(): String {
        return comPlugin.playState
    }

    override fun playAudio(isCloseAudio: Boolean): Boolean {
        // Audio follows the maxCid window. If maxCid is not the main window and no associated
        // plugin has that id, false is returned. This happens, for example, while maxCid is still
        // -1 after playLocalFile and no window has id -1. stopAudio chooses its window the same
        // way.
        return if (maxCid != comPlugin.winId) {
            otherPluginList.firstOrNull {
                it.winId == maxCid
            }?.playAudio(isCloseAudio) ?: false
        } else {
            return comPlugin.playAudio(isCloseAudio)
        }
    }

    override fun stopAudio(isCloseAudio: Boolean): Boolean {
        return if (maxCid != comPlugin.winId) {
            otherPluginList.firstOrNull {
                it.winId == maxCid
            }?.stopAudio(isCloseAudio) ?: false
        } else {
            return comPlugin.stopAudio(isCloseAudio)
        }
    }

    // Both values are set only by onLocalFileTime. They are reset when a new source is played.
    private var fileLength = 0L
    private var maxCid = -1
    override fun setSupportWindowSwap(isSupport: Boolean) {
        twoCastView?.setSupportWindowSwap(isSupport)
    }


    override fun debugInfo(): String {
        return comPlugin.debugInfo
    }

    override fun isSmallWinId(winId: Int): Boolean {
        return twoCastView?.isSmallWindow(winId) ?: false
    }

    override fun setRequestId(requestId: String) {
        comPlugin.setRequestId(requestId)
    }

    // Only the matching window is shown or hidden. The layout's fill view is dismissed in every
    // case.
    override fun displayPlayWindow(winId: Int, isVisible: Boolean, isSwitch: Boolean) {
        LCLogger.d(TAG, "displayPlayWindow  winId:$winId isVisible:$isVisible isSwitch:$isSwitch")
        if (winId == comPlugin.winId) {
            comPlugin.displayPlayWindow(isVisible, isSwitch)
        } else {
            otherPluginList.forEach {
                if (it.winId == winId) {
                    it.displayPlayWindow(isVisible, isSwitch)
                }
            }
        }
        (twoCastView as? BaseMultiCastLayout)?.dismissFillView()
    }

    // Associated plugins are stopped and destroyed before the layout and the main plugin. The
    // observer lists are cleared last, so no events are forwarded afterwards.
    override fun onDestory() {
        releaseCastWindow()
        twoCastView?.onDestroy()
        comPlugin.onDestroy()
        playObservers.clear()
        playWindowObservers.clear()
    }

    companion object {
        private const val TAG = "LCLocalPluginEx--------"
    }
}
