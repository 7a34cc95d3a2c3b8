/*
 * Plays a record source and its associated channels side by side in up to three windows. The main
 * window is comPlugin, and each associated channel gets an extra LCComPlugin from otherPluginList.
 * playRecordStream plays the main source, then openCastWindow plays each channel on its own extra
 * plugin and picks a layout: the bare main window, an LCTwoCastView or an LCThreeCastView, held in
 * twoCastView. Control calls fan out to every plugin, while all plugin events pass through
 * playObserver, which filters or aggregates them before forwarding to playObservers. Layout work
 * needs onCreateView first, since windowGroup stays null until then and the layout branches skip.
 */
package com.lc.media.components.compose

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import androidx.core.view.isVisible
import com.lc.media.components.R
import com.lc.media.components.base.bean.BaseFrame
import com.lc.media.components.cloud.LCCloudSource
import com.lc.media.components.compose.observer.LCComObserver
import com.lc.media.components.dev.source.BaseDevSource
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.source.RecordRemoteSource
import com.lc.media.components.ui.BaseMultiCastLayout
import com.lc.media.components.ui.adapter.LCCoverViewAdapter
import com.lc.media.components.ui.live.LCThreeCastView
import com.lc.media.components.ui.live.LCTwoCastView
import com.lc.media.components.ui.observer.LCPlayWindowObserver
import com.lorreno.common.log.LCLogger

/**
 * 最大支持3路码流播放
 *
 */
class LCMultiComPlugin(val context: Context,
                       private val replaceCoverPath: (String, Int) -> String = LCMultiComPluginIndexedStringIdentity) : ILCMultiComPlugin {
    /**
     * Lazily built once and shared by the whole group: the main plugin joins it with true and each
     * extra plugin with false whenever a two- or three-window layout is built.
     */
    private val groupHandle by lazy { LCMultiComPluginGroupHandleProvider() }
    /**
     * Extra plugins in window order: entry i serves the window after the main one at position i.
     * The list only grows by appending and is emptied only by closeCastWindow and onDestory, so
     * plugins are reused across layout changes.
     */
    private val otherPluginList by lazy { LCMultiComPluginOtherPluginListProvider() }
    /**
     * Kept by setChildAdapter so extra plugins created later in createOtherPlugin receive the same
     * adapter.
     */
    private var coverViewAdapter: LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>? = null
    /**
     * Lazy on purpose: the block uses playObserver, which is initialised further down the class,
     * so creating the plugin during construction would register a null observer. The first access
     * is normally onCreateView through initCastView.
     */
    private val comPlugin: LCComPlugin by lazy { LCComPlugin(context).apply {
        onCreateView(LayoutInflater.from(context), null, 0)
        addWindowObserver(pageLiveWindowObserver)
        addObserver(playObserver)
        setSupportSlide(true)
    } }
    /**
     * Both flags are cached so createOtherPlugin can pass them to extra plugins created after the
     * setter ran.
     */
    private var supportTranslate = false
    private var isExIntelConsumed = false
    /**
     * 资源加载连接成功数量
     */
    private var successCount = 0
    /**
     * 播放完毕数量
     */
    private var finishCount = 0
    /**
     * 双码流视图
     */
    internal var twoCastView: BaseMultiCastLayout? = null
    /**
     * Cached layout settings, applied to every new two- or three-window layout because the views
     * are rebuilt from scratch.
     */
    private var fillColor: Int? = null
    private var screenType: Int? = null
    private var windowGroup: ViewGroup? = null
    private var gradientColor: Int? = null
    /**
     * Applied only when an LCTwoCastView is built.
     */
    private var isPip = true
    /**
     * When a layout exists, the matching setters pass the new listener straight to it without
     * updating these fields, so a layout built later receives the value stored here.
     */
    private var onQuaChanged: (Int) -> Unit = LCMultiComPluginQuaChangedListener
    private var onSwapChanged: (List<Int>, List<Int>) -> Unit = LCMultiComPluginSwapChangedListener
    private var onWindowChanged: (List<Int>, List<Int>, Boolean) -> Unit = LCMultiComPluginWindowChangedListener
    /**
     * Cover container found in onCreateView; setAdapter replaces its content.
     */
    private var playCover: ViewGroup? = null
    /**
     * Stored as well as applied, because a layout built later reads screenType.
     */
    override fun setScreenMode(value: Int) {
        twoCastView?.screenMode =value
        screenType = value
    }
    /**
     * Falls back to 3 while no multi-window layout exists.
     */
    override fun getScreenMode(): Int = twoCastView?.screenMode ?: 3

    /**
     * The layout is inflated into container, and windowGroup is the play area inside it. playCover
     * is looked up from container, not from the inflated view. initCastView then places the main
     * play window into windowGroup.
     */
    override fun onCreateView(container: ViewGroup, gradientColor: Int?, winId: Int) {
        windowGroup = LayoutInflater.from(context).inflate(R.layout.play_compose_window_layout, container, true).findViewById(R.id.cast_play_layout)
        this.gradientColor = gradientColor
        playCover = container.findViewById(R.id.cast_play_cover)
        this.initCastView()
    }

    /**
     * The extra plugin for window index + 1. The stored flags are copied at creation because
     * supportTranslate and setExIntelConsumed only reach plugins already in the list.
     */
    private fun createOtherPlugin(group: ViewGroup, index: Int) = LCComPlugin(group.context).apply {
        onCreateView(LayoutInflater.from(group.context), group, index + 1)
        addWindowObserver(pageLiveWindowObserver)
        addObserver(playObserver)
        setSupportSlide(true)
        supportTranslate(this@LCMultiComPlugin.supportTranslate)
        setExIntelConsumed(this@LCMultiComPlugin.isExIntelConsumed)
        // Applied only if setChildAdapter has already been called.
        this@LCMultiComPlugin.coverViewAdapter?.apply {
            setAdapter(this)
        }
    }

    /**
     * pairCount counts every window, main included, so pairCount - 1 extra plugins are needed.
     * Missing ones are appended, and existing ones are reused. For example, pairCount 3 with one
     * plugin in the list adds only index 1 and then builds the three-window layout. pairCount 1
     * selects the single window, while 0 or anything above 3 matches no branch and leaves the
     * layout as it is.
     */
    override fun createPairWindow(pairCount: Int) {
        LCMediaLogger.log(Log.INFO, TAG, "createPairWindow pairCount:$pairCount windowGroup:${windowGroup?.hashCode()}" +
                "  coverViewAdapter:${coverViewAdapter?.hashCode()}")
        windowGroup?.apply group@{
            // The group is stretched to full height before a layout is built inside it.
            layoutParams.height = MATCH_PARENT
            for (index in 0 until pairCount - 1) {
                if (otherPluginList.size <= index) {
                    otherPluginList.add(createOtherPlugin(this@group, index))
                }
            }
            when (pairCount - 1) {
                0 -> this@LCMultiComPlugin.initCastView()
                1 -> this@LCMultiComPlugin.initTwoCastView(otherPluginList[0])
                2 -> this@LCMultiComPlugin.initThreeCastView(otherPluginList[0], otherPluginList[1])
            }
        }
    }

    /**
     * source holds the associated channels of the main source, and channel i plays on
     * otherPluginList[i]. Both branches end with the same layout choice, and only sizes 0 to 2
     * select a layout.
     */
    private fun openCastWindow(source: List<RecordRemoteSource>) {
        windowGroup?.apply group@{
            layoutParams.height = MATCH_PARENT
            // With enough plugins already, extras beyond source.size are not touched here;
            // initTwoCastView later clears the source of every plugin past index 0.
            if (otherPluginList.size >= source.size) {
                for (index in 0 until source.size) {
                    val sourceT = source[index]
                    // Cloud and device sources use different play calls. Any other source type
                    // only shows an exception on that window.
                    if (sourceT is LCCloudSource) {
                        otherPluginList[index].playCloudRecordStream(sourceT)
                    } else if (sourceT is BaseDevSource) {
                        otherPluginList[index].playDeviceRecordStream(sourceT)
                    } else {
                        otherPluginList[index].showExcetion(LCMultiComPluginOpenCastWindowInvalidSource)
                    }
                }
                when(source.size) {
                    0 -> this@LCMultiComPlugin.initCastView()
                    1 -> this@LCMultiComPlugin.initTwoCastView(otherPluginList[0])
                    2 -> this@LCMultiComPlugin.initThreeCastView(otherPluginList[0], otherPluginList[1])
                }
            } else {
                // Otherwise a plugin is appended for each missing window, and each source is
                // played on its own window.
                for (index in 0 until source.size) {
                    if (otherPluginList.size <= index) otherPluginList.add(createOtherPlugin(this@group, index))
                    otherPluginList[index].apply {
                        val sourceT = source[index]
                        if (sourceT is LCCloudSource) {
                            otherPluginList[index].playCloudRecordStream(sourceT)
                        } else if (sourceT is BaseDevSource) {
                            otherPluginList[index].playDeviceRecordStream(sourceT)
                        } else {
                            otherPluginList[index].showExcetion(LCMultiComPluginOpenCastWindowInvalidSource)
                        }
                    }
                }
                when(source.size) {
                    0 -> this@LCMultiComPlugin.initCastView()
                    1 -> this@LCMultiComPlugin.initTwoCastView(otherPluginList[0])
                    2 -> this@LCMultiComPlugin.initThreeCastView(otherPluginList[0], otherPluginList[1])
                }
            }
        }
    }

      /**
       * Plugins past the first lose their source and leave the group first, so going from three
       * windows to two leaves only one extra window active.
       */
      private fun initTwoCastView(otherPlugin : LCComPlugin) {
        LCLogger.d(TAG, "initTwoCastView  $twoCastView")
        otherPluginList.forEachIndexed { index, plugin ->
            if (index > 0) {
                plugin?.apply {
                    playSource = null
                    delFromPlayGroup()
                }
            }
        }
        // An existing two-window layout is kept as it is: only the cached screen mode is reapplied
        // and the windows are laid out again.
        if (twoCastView is LCTwoCastView) {
            screenType ?.let {
                twoCastView?.screenMode = it
            }
            twoCastView?.onWindowLayout()
            return
        }
        // Group membership is set before the views are rebuilt, with the main plugin passed true
        // and the extra one false.
        this.comPlugin.addPlayerGroup(groupHandle, true)
        otherPlugin.addPlayerGroup(groupHandle, false)
        // Clearing both the group and the old layout detaches the play windows. Android refuses to
        // add a view that still has a parent, so the addView calls below would fail otherwise.
        windowGroup?.removeAllViews()
        twoCastView?.removeAllViews()
        twoCastView = null
        // Inflated directly into windowGroup, and the cast view is then looked up inside it.
        twoCastView = LayoutInflater.from(context).inflate(R.layout.play_page_two_window_layout, windowGroup, true).findViewById<LCTwoCastView>(R.id.two_cast_view).also {
            gradientColor?.let { colorP ->
                it.setGradientDrawableColor(colorP)
            }
            // playWindow must be non-null here, which needs onCreateView to have run on the
            // plugin. Index 0 is the main window and index 1 is the second.
            it.addView(this.comPlugin.playWindow!!, 0)
            it.addView(otherPlugin.playWindow!!, 1)
            // The new layout gets the cached listeners and settings, since nothing carries over
            // from the old view.
            it.addWindowChanged(onWindowChanged)
            it.setOnQuaChanged(onQuaChanged)
            it.addSwapChanged(onSwapChanged)
            it.setPipMode(isPip)
            screenType?.let { type ->
                it.screenMode = type
            }
            fillColor?.let { color ->
                it.setFillViewColor(color)
            }
        }
    }

    /**
     * Same flow as initTwoCastView, except that no extra plugin is detached first and the pip
     * setting is not applied.
     */
    private fun initThreeCastView(twoPlugin : LCComPlugin, threePlugin : LCComPlugin) {
        LCLogger.d(TAG, "initThreeCastView  $twoCastView")
        if (twoCastView is LCThreeCastView) {
            screenType ?.let {
                twoCastView?.screenMode = it
            }
            twoCastView?.onWindowLayout()
            return
        }
        // The main plugin joins with true and both extra plugins with false, before any view work.
        this.comPlugin.addPlayerGroup(groupHandle, true)
        twoPlugin.addPlayerGroup(groupHandle, false)
        threePlugin.addPlayerGroup(groupHandle, false)
        windowGroup?.removeAllViews()
        twoCastView?.removeAllViews()
        twoCastView = null
        twoCastView = LayoutInflater.from(context).inflate(R.layout.play_page_three_window_layout, windowGroup, true).findViewById<LCThreeCastView>(R.id.three_cast_view).also {
            gradientColor?.let { colorP ->
                it.setGradientDrawableColor(colorP)
            }
            // Windows are added in group order (main, second, third), and rectifyWindow runs only
            // after all three are present.
            it.addView(this.comPlugin.playWindow!!)
            it.addView(twoPlugin.playWindow!!)
            it.addView(threePlugin.playWindow!!)
            it.rectifyWindow()
            it.addWindowChanged(onWindowChanged)
            it.setOnQuaChanged(onQuaChanged)
            it.addSwapChanged(onSwapChanged)
            screenType ?.let { type ->
                it.screenMode = type
            }
            fillColor?.let(it::setFillViewColor)
        }
    }

    /**
     * Returns to a single window: every extra plugin is stopped, cleared and removed from the
     * group, and the main plugin leaves the group too. The main window is re-added only if a
     * multi-window layout existed or its root view is not already a direct child of windowGroup.
     * For example, a repeated call with nothing changed skips the rebuild.
     */
    private fun initCastView() {
        otherPluginList.forEach {
            it.playStop(false, false)
            it.playSource = null
            it.delFromPlayGroup()
        }
        comPlugin.delFromPlayGroup()
        val ret = comPlugin.playWindow?.rootView?.parent == windowGroup
        LCLogger.d(TAG, "initCastView  $twoCastView  ret:$ret")
        if (twoCastView != null || !ret) {
            windowGroup?.removeAllViews()
            twoCastView?.removeAllViews()
            twoCastView = null
            LCMediaLogger.log(Log.INFO, TAG, "initCastView isVisible:${comPlugin.playWindow?.rootView?.isVisible}" +
                    "  width:${comPlugin.playWindow?.rootView?.width} height:${comPlugin.playWindow?.rootView?.height}")
            // Forced visible whatever state it was left in before it is attached.
            comPlugin.playWindow?.rootView?.visibility = View.VISIBLE
            windowGroup?.addView(comPlugin.playWindow?.rootView, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        }
    }

    /**
     * createPairWindow and openCastWindow later set the height of these params to MATCH_PARENT.
     */
    override fun setPlayLayoutParams(params: ViewGroup.LayoutParams) {
        windowGroup?.layoutParams = params
    }

    /**
     * Not cached, so a layout built later does not receive these margins.
     */
    override fun setMargin(marginLeft: Int, marginTop: Int, marginRight: Int, marginBottom: Int) {
        twoCastView?.setMargin(marginLeft, marginTop, marginRight, marginBottom)
    }

    override fun setFillViewColor(color: Int) {
        fillColor = color
        twoCastView?.setFillViewColor(color)
    }

    override fun getStreamHandle() = comPlugin.getStreamHandle()

    /**
     * The call is routed by window id, and an id that matches no plugin is ignored.
     */
    override fun supportGestureZoom(winId: Int, support: Boolean) {
        if (comPlugin.winId == winId) {
            comPlugin.supportGestureZoom(support)
        } else {
            for (plugin in otherPluginList) {
                val plugT = plugin
                if (plugT.winId == winId) {
                    plugT.supportGestureZoom(support)
                }
            }
        }
    }

    /**
     * Detaches and stops every extra plugin and removes its adapter and source, then takes the
     * main plugin out of the group and removes the layout. The list is cleared without destroying
     * the plugins, which is why onDestory copies it first.
     */
    private fun closeCastWindow() {
        twoCastView?.apply {
            layoutParams.height = MATCH_PARENT
        }
        otherPluginList.forEach { plugin ->
            plugin?.apply {
                delFromPlayGroup()
                playStop(false, false)
                clearAdapter()
                playSource = null
            }
        }
        comPlugin.apply {
            delFromPlayGroup()
        }
        twoCastView?.removeView()
        otherPluginList.clear()
    }

    /**
     * The main plugin starts first, then the associated channels decide the layout. For example, a
     * source with two associated channels ends in the three-window layout, and one with none
     * returns to the single window.
     */
    override fun playRecordStream(source: RecordRemoteSource) {
        if (source is LCCloudSource) {
            comPlugin.playCloudRecordStream(source)
        } else if (source is BaseDevSource) {
            comPlugin.playDeviceRecordStream(source)
        } else {
            comPlugin.showExcetion(LCMultiComPluginPlayRecordStreamAction)
        }
        val sources = source.getAssocicatChannels()
        if (sources.isNotEmpty()) {
            openCastWindow(sources)
        } else {
            this.initCastView()
        }
    }

    /**
     * Maps a channel id to the window of the extra plugin whose source has that cid. The main
     * window is the default, so an unmatched cid yields comPlugin.winId. If several plugins match,
     * the last one in the list wins.
     */
    private fun getPriorityWinId(cid : Int) : Int {
        var priorityCid = comPlugin.winId
        otherPluginList.forEach {
            it?.playSource?.apply {
                if (this.cid == cid) {
                    priorityCid =  it.winId
                }
            }
        }
        return priorityCid
    }

    override fun supportTranslate(support: Boolean) {
        supportTranslate = support
        comPlugin.supportTranslate(support)
        otherPluginList.forEach {
            it?.supportTranslate(support)
        }
    }

    override fun setPlaySpeed(speed: Float) {
        comPlugin.setPlaySpeed(speed)
        for (plugin in otherPluginList) {
            plugin?.setPlaySpeed(speed)
        }
    }

    /**
     * An existing layout receives the listener directly; otherwise it is stored for the next
     * layout built.
     */
    override fun setSwapChangedListener(onSwapChanged: (List<Int>, List<Int>) -> Unit) {
        twoCastView?.apply {
            addSwapChanged(onSwapChanged)
        } ?: let {
            this.onSwapChanged = onSwapChanged
        }
    }

    /**
     * With no multi-window layout the event counts as intercepted.
     */
    override fun isIntercepted(event: MotionEvent?): Boolean {
        return twoCastView?.isIntercepted(event) ?: true
    }

    override fun setExIntelConsumed(isExIntelConsumed: Boolean) {
        this.isExIntelConsumed = isExIntelConsumed
        comPlugin.setExIntelConsumed(isExIntelConsumed)
        for (plugin in otherPluginList) {
            plugin?.setExIntelConsumed(isExIntelConsumed)
        }
    }

    override fun pauseAsync() {
        comPlugin.pauseAsync()
        for (plugin in otherPluginList) {
            plugin?.pauseAsync()
        }
    }

    override fun resumeAsync() {
        comPlugin.resumeAsync()
        for (plugin in otherPluginList) {
            plugin?.resumeAsync()
        }
    }

    override fun debugInfo(): String {
        return comPlugin.debugInfo
    }

    override fun playStopAsync(isByUser: Boolean) {
        comPlugin.playStopAsync(isByUser)
        for (plugin in otherPluginList) {
            plugin?.playStopAsync(isByUser)
        }
    }

    override fun continuePlay() {
        comPlugin.continuePlay()
        for (plugin in otherPluginList) {
            plugin?.continuePlay()
        }
    }

    /**
     * Only a two-window layout has a small window; any other state returns -1.
     */
    override fun getSmallWinId(): Int {
        return (twoCastView as? LCTwoCastView)?.smallWinId ?: -1
    }

    override fun playStop(isKeepLastFrame: Boolean) {
        comPlugin.playStop(isKeepLastFrame)
        for (plugin in otherPluginList) {
            plugin?.playStop(isKeepLastFrame)
        }
    }

    /**
     * The cover view is built for the main window id and replaces whatever playCover held. This
     * does nothing before onCreateView, and the adapter is not stored, unlike setChildAdapter.
     */
    override fun <C : LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>> setAdapter(coverViewAdapter: C) {
        playCover?.apply {
            val v = coverViewAdapter.getView(comPlugin.winId, null, this)
            removeAllViews()
            val coverViewLp = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            v?.layoutParams = coverViewLp
            addView(v)
        }
    }

    /**
     * Stored first so that plugins created afterwards also receive the adapter.
     */
    override fun setChildAdapter(coverViewAdapter: LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>) {
        this.coverViewAdapter = coverViewAdapter
        comPlugin.setAdapter(coverViewAdapter)
        otherPluginList.forEach {
            it.setAdapter(coverViewAdapter)
        }
    }

    override fun setWindowChangedListener(onWindowChanged: (List<Int>, List<Int>, Boolean) -> Unit) {
        twoCastView?.apply {
            addWindowChanged(onWindowChanged)
        } ?: let {
            this.onWindowChanged = onWindowChanged
        }
    }

    /**
     * Each extra window snaps to a path derived by replaceCoverPath from filePath and its winId,
     * while the main window uses filePath unchanged. Only the main plugin's result is returned.
     */
    override fun snapPic(filePath: String, isCallback: Boolean): Boolean {
        otherPluginList.forEach {
            it?.snapPic(replaceCoverPath(filePath, it.winId))
        }
        return comPlugin.snapPic(filePath)
    }

    override fun renderVideo(bEnable: Boolean) {
        comPlugin.renderVideo(bEnable)
        for (plugin in otherPluginList) {
            plugin?.renderVideo(bEnable)
        }
    }

    /**
     * Extra windows start first, each with paths derived by replaceCoverPath from its winId; the
     * main window records to the paths as given.
     */
    override fun startRecord(coverPath: String, filePath: String) {
        otherPluginList.forEach {
            it.startRecord(replaceCoverPath(coverPath, it.winId), replaceCoverPath(filePath, it.winId))
        }
        comPlugin.startRecord(coverPath, filePath)
    }

    /**
     * Reflects only the main plugin's recording state.
     */
    override fun isRecording(): Boolean {
        return comPlugin.isRecording()
    }

    override fun stopRecord() {
        otherPluginList.forEach {
            it?.stopRecord()
        }
        comPlugin.stopRecord()
    }

    /**
     * Returns 1F when no window has the given id.
     */
    override fun getEZoomScale(winId: Int): Float {
        return if (winId ==  comPlugin.winId) {
            comPlugin.getEZoomScale()
        } else {
            var scale : Float = 1F
            for (plugin in otherPluginList) {
                if (plugin?.winId == winId) {
                    scale = plugin.getEZoomScale()
                }
            }
            scale
        }
    }

    /**
     * priorityCid is a channel id, converted to a window id by getPriorityWinId before it reaches
     * the layout.
     */
    override fun setPipMode(isPip: Boolean, priorityCid: Int) {
        this.isPip = isPip
        twoCastView?.setPipMode(isPip, getPriorityWinId(priorityCid))
    }

    override fun setPipMode(isPip: Boolean) {
        this.isPip = isPip
        twoCastView?.setPipMode(isPip)
    }

    /**
     * False while no multi-window layout exists.
     */
    override fun isPipMode(): Boolean {
       return twoCastView?.isPipMode() ?: false
    }

    /**
     * External observers added through addObserver; playObserver forwards filtered or aggregated
     * events to them.
     */
    private val playObservers = ArrayList<LCComObserver>()
    /**
     * Registered on the main plugin and on every extra plugin. Most events are forwarded only when
     * they come from the main window, while frame, password, IVS direction, received data, record
     * finish, snapshot success and sound events pass through for any window.
     */
    private val playObserver = object : LCComObserver() {

        // The main window entering loading restarts both group counters, so success and finish
        // are always counted for the current round only.
        override fun onPlayLoading(winId: Int) {
            super.onPlayLoading(winId)
            // Any window entering loading marks the layout as not playing, even though only the
            // main window resets the counters.
            twoCastView?.updatePlayStatus(false)
            if (winId == comPlugin.winId) {
                successCount = 0
                finishCount = 0
                playObservers.forEach {
                    it.onPlayLoading(winId)
                }
            }
        }

        // Success is reported once for the whole group, when every window has connected: the main
        // window plus one per associated channel of the main source. Loading in the main window
        // resets the count. Success is forwarded with the main winId.
        override fun onPlaySuccess(winId: Int) {
            super.onPlaySuccess(winId)
            LCMediaLogger.log(Log.INFO,  "onPlaySuccess", "updatePlayStatus winId:$winId  successCount:$successCount")
            successCount++
            if (successCount == getAssocicatChannelsCount() + 1) {
                twoCastView?.updatePlayStatus(true)
                playObservers.forEach {
                    it.onPlaySuccess(comPlugin.winId)
                }
            }
        }

        override fun onAssistFrameInfo(winId: Int, frameInfo: BaseFrame?) {
            super.onAssistFrameInfo(winId, frameInfo)
            playObservers.forEach {
                it.onAssistFrameInfo(winId, frameInfo)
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

        override fun onAutoTrackInfo(winId: Int, context: String?, enable: Boolean) {
            super.onAutoTrackInfo(winId, context, enable)
            if (winId == comPlugin.winId) {
                playObservers.forEach {
                    it.onAutoTrackInfo(winId, context, enable)
                }
            }
        }

        override fun onDataAnalysis(winId: Int, data: String?) {
            super.onDataAnalysis(winId, data)
            if (winId == comPlugin.winId) {
                playObservers.forEach {
                    it.onDataAnalysis(winId, data)
                }
            }
        }

        override fun onIVSInfo(winId: Int, ivsDirection: Int) {
            super.onIVSInfo(winId, ivsDirection)
            playObservers.forEach {
                it.onIVSInfo(winId, ivsDirection)
            }
        }

        // A failure in any window stops every plugin and is reported under the main window id, so
        // one failing channel ends playback for the whole group.
        override fun onPlayFailure(winId: Int, code: Int, info: String?) {
            super.onPlayFailure(winId, code, info)
            twoCastView?.updatePlayStatus(false)
            comPlugin.playStopAsync(false, false)
            for (plugin in otherPluginList) {
                plugin?.playStopAsync(false, false)
            }
            playObservers.forEach {
                it.onPlayFailure(comPlugin.winId, code, info)
            }
        }

        // Only the main window's stop updates the layout and reaches observers.
        override fun onPlayStop(winId: Int) {
            super.onPlayStop(winId)
            if (winId == comPlugin.winId) {
                twoCastView?.updatePlayStatus(false)
                playObservers.forEach {
                    it.onPlayStop(winId)
                }
            }
        }

        override fun onRecordFail(winId: Int) {
            super.onRecordFail(winId)
            if (winId == comPlugin.winId) {
                playObservers.forEach {
                    it.onRecordFail(winId)
                }
            }
        }

        override fun onNetworkDisconnected(winId: Int) {
            super.onNetworkDisconnected(winId)
            if (winId == comPlugin.winId) {
                playObservers.forEach {
                    it.onNetworkDisconnected(winId)
                }
            }
        }

        override fun onProgressStatus(winId: Int, logMessage: String?) {
            super.onProgressStatus(winId, logMessage)
            if (winId == comPlugin.winId) {
                playObservers.forEach {
                    it.onProgressStatus(winId, logMessage)
                }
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
            if (winId == comPlugin.winId) {
                playObservers.forEach {
                    it.onRecordSuccess(winId)
                }
            }
        }

        override fun onSnapPicFail(winId: Int) {
            super.onSnapPicFail(winId)
            if (winId == comPlugin.winId) {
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

        override fun onResolutionChanged(winId: Int, width: Int, height: Int) {
            super.onResolutionChanged(winId, width, height)
            if (winId == comPlugin.winId) {
                playObservers.forEach {
                    it.onResolutionChanged(winId, width, height)
                }
            }
        }

        override fun onPlaySpeedChanged(winId: Int, oSpeed: Float, nSpeed: Float) {
            super.onPlaySpeedChanged(winId, oSpeed, nSpeed)
            if (winId == comPlugin.winId) {
                playObservers.forEach {
                    it.onPlaySpeedChanged(winId, oSpeed, nSpeed)
                }
            }
        }

        override fun onComPlayFinished(winId: Int) {
            super.onComPlayFinished(winId)
            // Same rule as successCount: finish is reported once, with the main winId, after all 1
            // + associated-channel windows finish. The counter is reset only by the main window's
            // onPlayLoading.
            finishCount++
            if (finishCount == getAssocicatChannelsCount() + 1) {
                twoCastView?.updatePlayStatus(false)
                playObservers.forEach {
                    it.onComPlayFinished(comPlugin.winId)
                }
            }
        }

        // A pause from any window clears the success count, so the next success report again needs
        // every window. For example, with one associated channel two fresh successes are needed
        // after a pause.
        override fun onComPlayPause(winId: Int) {
            super.onComPlayPause(winId)
            successCount = 0
            if (winId == comPlugin.winId) {
                playObservers.forEach {
                    it.onComPlayPause(winId)
                }
            }
        }

        override fun onComPlayerTime(winId: Int, playTime: Long) {
            super.onComPlayerTime(winId, playTime)
            if (winId == comPlugin.winId) {
                playObservers.forEach {
                    it.onComPlayerTime(winId, playTime)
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
            if (winId == comPlugin.winId) {
                playObservers.forEach {
                    it.onStreamInfo(winId, code, info)
                }
            }
        }

        override fun onStreamLogInfo(winId: Int, logMessage: String?) {
            super.onStreamLogInfo(winId, logMessage)
            if (winId == comPlugin.winId) {
                playObservers.forEach {
                    it.onStreamLogInfo(winId, logMessage)
                }
            }
        }

        override fun onIVSRawInfo(
            winId: Int,
            pBuf: String?,
            lType: Long,
            lLen: Long,
            lReallen: Long
        ) {
            super.onIVSRawInfo(winId, pBuf, lType, lLen, lReallen)
            if (winId == comPlugin.winId) {
                playObservers.forEach {
                    it.onIVSRawInfo(winId, pBuf, lType, lLen, lReallen)
                }
            }
        }

    }
    /**
     * Filled by addWindowObserver and cleared in onDestory.
     */
    internal val playWindowObservers = ArrayList<LCPlayWindowObserver>()
    /**
     * Created with this plugin and registered as the window observer on the main plugin and on
     * every extra plugin.
     */
    private val pageLiveWindowObserver by lazy { LCMultiComPluginPageLiveWindowObserver(this) }

    /**
     * Read from the main plugin's current source, and 0 when it has none. For example, two
     * associated channels mean success and finish each need 3 reports.
     */
    private fun getAssocicatChannelsCount() : Int {
        return comPlugin.playSource?.getAssocicatChannels()?.size ?: 0
    }

    companion object {
        private const val TAG = "LCMultiComPlugin---------------"
    }

    override fun addObserver(observer: LCComObserver) {
        playObservers.add(observer)
    }

    override fun addWindowObserver(observer: LCPlayWindowObserver) {
        playWindowObservers.add(observer)
    }

    override fun getPlaySource(): RecordRemoteSource? {
        return comPlugin.playSource
    }

    override fun getPlaySource(winId: Int): RecordRemoteSource? {
        return if (winId ==  comPlugin.winId) {
            comPlugin.playSource
        } else {
            var source : RecordRemoteSource? = null
            for (plugin in otherPluginList) {
                if (plugin?.winId == winId) {
                    source = plugin.playSource
                }
            }
            source
        }
    }

    /**
     * The main source comes first, then each extra plugin's in list order; entries may be null.
     */
    override fun getPlaySources(): ArrayList<RecordRemoteSource?> {
        return ArrayList<RecordRemoteSource?>().apply {
            add(comPlugin.playSource)
            otherPluginList.forEach {
                add(it?.playSource)
            }
        }
    }

    /**
     * Every plugin receives the same source, the extras before the main one.
     */
    override fun setPlaySource(source: RecordRemoteSource?) {
        otherPluginList.forEach {
            it?.playSource = source
        }
        comPlugin.playSource = source
    }

    override fun reverseQuadrant(toLeft: Boolean, isAnimator: Boolean) {
        twoCastView?.reverseQuadrant(toLeft, isAnimator)
    }

    override fun getWinId(): Int = comPlugin.winId

    override fun getPlaySpeed(): Float = comPlugin.getPlaySpeed()

    override fun setQua(mQua: Int) {
        twoCastView?.setQua(mQua)
    }

    /**
     * Same rule as the other listener setters: the value is given to an existing layout, and
     * otherwise stored for the next one.
     */
    fun onQuaChanged(onQuaChanged: (Int) -> Unit) {
        twoCastView?.apply {
            setOnQuaChanged(onQuaChanged)
        } ?: let {
            this.onQuaChanged = onQuaChanged
        }
    }

    override fun recoverEZooms() {
        comPlugin.recoverEZoom()
        otherPluginList.forEach {
            it?.recoverEZoom()
        }
    }

    /**
     * Routed by window id, and an unknown id changes nothing.
     */
    override fun recoverEZoom(winId: Int) {
        if (comPlugin.winId == winId) {
            comPlugin.recoverEZoom()
        } else {
            otherPluginList.forEach {
                if (it?.winId == winId) {
                    it.recoverEZoom()
                }
            }
        }
    }

    override fun getPlayState(): String {
        return comPlugin.playState
    }

    override fun playAudio(isCallback: Boolean): Boolean {
        return comPlugin.playAudio(isCallback)
    }

    override fun stopAudio(isCallback: Boolean): Boolean {
        return comPlugin.stopAudio(isCallback)
    }

    override fun getDebugInfo(): String {
       return comPlugin.debugInfo
    }

    override fun setSupportWindowSwap(support: Boolean) {
        twoCastView?.setSupportWindowSwap(support)
    }

    override fun isSmallWinId(winId: Int): Boolean {
        return twoCastView?.isSmallWindow(winId) ?: false
    }

    override fun setRequestId(requestId: String) {
        comPlugin.setRequestId(requestId)
    }

    /**
     * The fill view is dismissed after every call, even when no window matches winId.
     */
    override fun displayPlayWindow(winId: Int, isShow: Boolean, isAnimator: Boolean) {
        LCLogger.d(TAG, "displayPlayWindow  winId:$winId isShow:$isShow isAnimator:$isAnimator")
        if (winId == comPlugin.winId) {
            comPlugin.displayPlayWindow(isShow, isAnimator)
        } else {
            otherPluginList.forEach {
                if (it?.winId == winId) {
                    it.displayPlayWindow(isShow, isAnimator)
                }
            }
        }
        twoCastView?.dismissFillView()
    }
    /**
     * Has an effect only with the three-window layout.
     */
    override fun expandWindow(winId: Int, isExpand: Boolean) {
        (twoCastView as? LCThreeCastView)?.expandWindow(winId, isExpand)
    }

    /**
     * rectifyWindow applies only to the three-window layout, but every layout is laid out again.
     */
    override fun refreshWindow() {
        (twoCastView as? LCThreeCastView)?.rectifyWindow()
        twoCastView?.onWindowLayout()
    }

    /**
     * Order matters: the layout is closed first, then the layout view, the main plugin and the
     * saved extra plugins are destroyed, and the observer lists are emptied last.
     */
    override fun onDestory() {
        // closeCastWindow clears the list, so keep the plugins to release them afterwards
        val plugins = ArrayList(otherPluginList)
        this.closeCastWindow()
        twoCastView?.onDestroy()
        comPlugin.onDestroy()
        plugins.forEach {
            it.onDestroy()
        }
        otherPluginList.clear()
        playObservers.clear()
        playWindowObservers.clear()
    }
}
