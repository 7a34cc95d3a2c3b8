/*
 * Plays recorded video for one main channel and up to two associated channels, each in its own
 * LCComPlugin player. The players are shown as a single window or inside a two-window
 * (LCTwoCastView) or three-window (LCThreeCastView) layout placed in the view group that
 * onCreateView inflates. onCreateView must run first, because the layout methods do nothing while
 * that group is null. playRecordStream starts the associated streams from the source's
 * associcatChannels, picks the layout and then starts the main stream. A single playObserver is
 * registered on every player: it counts successes and finishes across windows and forwards events,
 * mostly from the main window only, to the registered LCOpenRecordObserver list. uninitPlayWindow
 * tears all of this down.
 */
package com.lc.media.components.openSDK

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout

import com.lc.media.components.R
import com.lc.media.components.base.bean.BaseFrame
import com.lc.media.components.compose.LCComPlugin
import com.lc.media.components.compose.observer.LCComObserver
import com.lc.media.components.compose.source.LCOpenRecordSource
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.openSDK.observer.LCOpenGestureObserver
import com.lc.media.components.openSDK.observer.LCOpenRecordObserver
import com.lc.media.components.ui.BaseMultiCastLayout
import com.lc.media.components.ui.adapter.LCCoverViewAdapter
import com.lc.media.components.ui.live.LCThreeCastView
import com.lc.media.components.ui.live.LCTwoCastView
import com.lc.media.components.ui.observer.LCPlayWindowObserver
import com.lorreno.common.log.LCLogger

/**
 * 开放平台播放插件
 */
class LCOpenMediaRecordPlugin(
    val context: Context,
    private val configFilePath: (String, Int) -> String = LCOpenMediaRecordPluginEmptyString,
    private val configVideoPath: (String, Int) -> Array<String> = LCOpenMediaRecordPluginEmptyArray,
) : ILCOpenMediaRecordPlugin {

    /**
     * Holds only the log tag shared by the logging calls in this class.
     */
    companion object {
        private const val TAG = "LCOpenMediaRecordPlugin---------------"
    }

    // Created once, on first use: all players of this plugin join the same play group.
    private val groupHandle: Long by lazy { LCOpenMediaRecordPluginGroupHandle() }

    //其他播放插件
    private val otherPluginList by lazy {
        // Associated players, in order. createOtherPlugin gives entry i window index i + 1 (the
        // main player uses 0). Entries are created on demand and reused across layouts. Only
        // closeCastWindow empties the list.
        LCOpenMediaRecordPluginOtherPluginList()
    }
    /**
     * Set only by setChildAdapter and kept so that createOtherPlugin can give the same cover
     * adapter to players created later. setAdapter does not write it.
     */
    private var coverViewAdapter: LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>? = null
    /**
     * Main player, built with no parent container and window index 0. Being lazy, the block first
     * runs after construction, so playObserver and pageLiveWindowObserver, which are declared
     * further down, already exist when it registers them.
     */
    private val comPlugin: LCComPlugin by lazy {
        LCComPlugin(context).apply {
            onCreateView(LayoutInflater.from(this.context), null, 0)
            this@apply.addWindowObserver(pageLiveWindowObserver)
            this@apply.addObserver(playObserver)
            setSupportSlide(true)
        }
    }

    /**
     * Last value given to supportTranslate, copied onto each associated player that
     * createOtherPlugin builds later.
     */
    private var supportTranslate = false
    /**
     * Last value given to setExIntelConsumed, applied the same way to players created later.
     */
    private var isExIntelConsumed = false
    /**
     * Counts onPlaySuccess from every window since the last reset. Play is reported as combined
     * success when it equals associcatChannelsCount + 1. For example, with two associated channels
     * it must reach 3. Loading on the main window, failure, stop, pause, finish, resumeAsync and
     * seek reset it to 0.
     */
    private var successCount = 0
    /**
     * Counts onComPlayFinished from every window. Only loading on the main window sets it back to
     * 0.
     */
    private var finishCount = 0
    /**
     * One observer is shared by the main player and every associated player, so winId tells which
     * window raised an event.
     */
    private val playObserver = object : LCComObserver() {
        override fun onPlayLoading(winId: Int) {
            super.onPlayLoading(winId)
            // Only the main window's loading restarts the combined success and finish counts.
            twoCastView?.updatePlayStatus(false)
            if (winId != comPlugin.winId) {
                return
            }
            successCount = 0
            finishCount = 0
            playObservers.forEach { it.onPlayLoading(winId) }
        }

        override fun onPlaySuccess(winId: Int) {
            super.onPlaySuccess(winId)
            LCMediaLogger.log(
                Log.INFO,
                "LCOpenMediaRecordPlugin-----",
                "onPlaySuccess updatePlayStatus winId:${winId}  successCount:${successCount} channels:${associcatChannelsCount}"
            )
            // Because the test below uses ==, the combined success fires once per reset. For
            // example, with one associated channel it fires on the second success, and a third
            // success without a reset fires nothing.
            successCount++
            //加入副通道成功一起回调
            if (successCount == associcatChannelsCount + 1) {
                twoCastView?.updatePlayStatus(true)
                // Observers see the main window's winId whichever window succeeded last.
                playObservers.forEach { it.onPlaySuccess(this@LCOpenMediaRecordPlugin.comPlugin.winId) }
            }
        }

        // Frame info, password retrieval, IVS direction, received data, record finish, snapshot
        // success and sound changes pass through for any window. Most of the other events below
        // are dropped unless they come from the main window.
        override fun onAssistFrameInfo(winId: Int, frameInfo: BaseFrame?) {
            super.onAssistFrameInfo(winId, frameInfo)
            playObservers.forEach { it.onAssistFrameInfo(winId, frameInfo) }
        }

        override fun onDevPasRetrieval(winId: Int, password: String, username: String) {
            super.onDevPasRetrieval(winId, password, username)
            playObservers.forEach { it.onDevPasRetrieval(winId, password, username) }
        }

        override fun onDevPasRetrievalStart(winId: Int) {
            super.onDevPasRetrievalStart(winId)
            playObservers.forEach { it.onDevPasRetrievalStart(winId) }
        }

        override fun onAutoTrackInfo(winId: Int, context: String?, enable: Boolean) {
            super.onAutoTrackInfo(winId, context, enable)
            if (winId != this@LCOpenMediaRecordPlugin.comPlugin.winId) {
                return
            }
            playObservers.forEach { it.onAutoTrackInfo(winId, context, enable) }
        }

        override fun onDataAnalysis(winId: Int, data: String?) {
            super.onDataAnalysis(winId, data)
            if (winId != this@LCOpenMediaRecordPlugin.comPlugin.winId) {
                return
            }
            playObservers.forEach { it.onDataAnalysis(winId, data) }
        }

        override fun onIVSInfo(winId: Int, ivsDirection: Int) {
            super.onIVSInfo(winId, ivsDirection)
            playObservers.forEach { it.onIVSInfo(winId, ivsDirection) }
        }

        override fun onPlayFailure(winId: Int, code: String, type: Int, info: String?) {
            super.onPlayFailure(winId, code, type, info)
            // A failure on any window resets the success count and stops the main player and all
            // associated players.
            successCount = 0
            twoCastView?.updatePlayStatus(false)
            comPlugin.playStopAsync(false, false)
            otherPluginList.forEach { it.playStopAsync(false, false) }
            // The failure is reported under the main winId with code and type; info is not passed
            // on.
            playObservers.forEach { it.onPlayFailure(this@LCOpenMediaRecordPlugin.comPlugin.winId, code, type) }
        }

        override fun onPlayStop(winId: Int) {
            super.onPlayStop(winId)
            // The reset happens before the window check, so a stop on an associated window also
            // holds back time ticks until every window succeeds again.
            successCount = 0
            if (winId != this@LCOpenMediaRecordPlugin.comPlugin.winId) {
                return
            }
            twoCastView?.updatePlayStatus(false)
            playObservers.forEach { it.onPlayStop(winId) }
        }

        override fun onRecordFail(winId: Int) {
            super.onRecordFail(winId)
            if (winId != this@LCOpenMediaRecordPlugin.comPlugin.winId) {
                return
            }
            playObservers.forEach { it.onRecordFail(winId) }
        }

        override fun onNetworkDisconnected(winId: Int) {
            super.onNetworkDisconnected(winId)
            if (winId != this@LCOpenMediaRecordPlugin.comPlugin.winId) {
                return
            }
            playObservers.forEach { it.onNetworkDisconnected(winId) }
        }

        override fun onProgressStatus(winId: Int, logMessage: String?) {
            super.onProgressStatus(winId, logMessage)
            if (winId != this@LCOpenMediaRecordPlugin.comPlugin.winId) {
                return
            }
            playObservers.forEach {
                it.onProgressStatus(winId, logMessage)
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
            if (winId != this@LCOpenMediaRecordPlugin.comPlugin.winId) {
                return
            }
            playObservers.forEach {
                // A successful record start on the main window reaches observers as onRecordStart.
                it.onRecordStart(winId)
            }
        }

        override fun onSnapPicFail(winId: Int) {
            super.onSnapPicFail(winId)
            if (winId != this@LCOpenMediaRecordPlugin.comPlugin.winId) {
                return
            }
            playObservers.forEach {
                it.onSnapPicFail(winId)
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
            if (winId != this@LCOpenMediaRecordPlugin.comPlugin.winId) {
                return
            }
            playObservers.forEach {
                it.onResolutionChanged(winId, width, height)
            }
        }

        override fun onPlaySpeedChanged(winId: Int, oSpeed: Float, nSpeed: Float) {
            super.onPlaySpeedChanged(winId, oSpeed, nSpeed)
            if (winId != this@LCOpenMediaRecordPlugin.comPlugin.winId) {
                return
            }
            playObservers.forEach { it.onPlaySpeedChanged(winId, oSpeed, nSpeed) }
        }

        override fun onComPlayFinished(winId: Int) {
            super.onComPlayFinished(winId)
            successCount = 0
            // Every window's finish counts. For example, with two associated channels
            // onPlayFinished fires once, under the main winId, when the third finish arrives.
            finishCount++
            //加入副通道成功一起回调
            if (finishCount == associcatChannelsCount + 1) {
                twoCastView?.updatePlayStatus(false)
                playObservers.forEach { it.onPlayFinished(this@LCOpenMediaRecordPlugin.comPlugin.winId) }
            }
        }

        override fun onComPlayPause(winId: Int) {
            super.onComPlayPause(winId)
            successCount = 0
            if (winId != this@LCOpenMediaRecordPlugin.comPlugin.winId) {
                return
            }
            playObservers.forEach { it.onPlayPause(winId) }
        }

        override fun onComPlayerTime(winId: Int, playTime: Long) {
            super.onComPlayerTime(winId, playTime)
            //启动播放器三个窗口都成功后发送时间show
            if (winId != this@LCOpenMediaRecordPlugin.comPlugin.winId
                || successCount != associcatChannelsCount + 1) {
                // For example, with one associated channel, main-window ticks pass only while
                // successCount is exactly 2. After a seek or resume reset, ticks stay hidden until
                // both players report success again.
                return
            }
            playObservers.forEach {
                it.onPlayerTime(winId, playTime)
            }
        }

        override fun onSoundChanged(winId: Int, isAudioOpen: Boolean) {
            super.onSoundChanged(winId, isAudioOpen)
            playObservers.forEach { it.onSoundChanged(winId, isAudioOpen) }
        }

        override fun onStreamInfo(winId: Int, code: Int, info: String?) {
            super.onStreamInfo(winId, code, info)
            if (winId != this@LCOpenMediaRecordPlugin.comPlugin.winId) {
                return
            }
            playObservers.forEach {
                it.onStreamInfo(winId, code, info)
            }
        }

        override fun onStreamLogInfo(winId: Int, logMessage: String?) {
            super.onStreamLogInfo(winId, logMessage)
            if (winId != this@LCOpenMediaRecordPlugin.comPlugin.winId) {
                return
            }
            playObservers.forEach {
                it.onStreamLogInfo(winId, logMessage)
            }
        }

        override fun onIVSRawInfo(winId: Int, pBuf: String?, lType: Long, lLen: Long, lReallen: Long) {
            super.onIVSRawInfo(winId, pBuf, lType, lLen, lReallen)
            if (winId != this@LCOpenMediaRecordPlugin.comPlugin.winId) {
                return
            }
            playObservers.forEach {
                it.onIVSRawInfo(winId, pBuf, lType, lLen, lReallen)
            }
        }
    }

    /**
     * Default swap listener, stored until a cast view exists. Each new cast view receives the
     * current value in initTwoCastView or initThreeCastView.
     */
    private var onSwapChanged: (List<Int>, List<Int>) -> Unit = LCOpenMediaRecordPluginSwapChanged
    /**
     * Default window-change listener, held and handed over the same way as onSwapChanged.
     */
    private var onWindowChanged: (List<Int>, List<Int>, Boolean) -> Unit = LCOpenMediaRecordPluginWindowChanged
    /**
     * Gesture observers added and removed through the public methods. uninitPlayWindow clears
     * them.
     */
    internal val playWindowObservers = arrayListOf<LCOpenGestureObserver>()
    private val pageLiveWindowObserver by lazy { LCOpenMediaRecordPluginPageLiveWindowObserver(this) }
    /**
     * Current multi-window layout, either two-window or three-window. It is null while only the
     * main window is shown.
     */
    internal var twoCastView: BaseMultiCastLayout? = null
    /**
     * Settings saved for later: when the setter runs without a cast view, the layout built next
     * applies them.
     */
    private var fillColor: Int? = null
    private var screenType: Int? = null
    private var windowGroup: ViewGroup? = null
    private var gradientColor: Int? = null
    /**
     * With no cast view the getter reports 3. The setter also stores the value in screenType so
     * that a layout built later gets the same mode.
     */
    override var screenMode: Int
        get() {
            return twoCastView?.screenMode ?: 3
        }
        set(value) {
            twoCastView?.screenMode = value
            screenType = value
        }

    /**
     * Given to setPipMode only when the two-window layout is built.
     */
    private var isPip = true

    private var onQuaChanged: (Int) -> Unit = LCOpenMediaRecordPluginQuaChanged
    private var playCover: ViewGroup? = null
    /**
     * Receivers of the events forwarded by playObserver. uninitPlayWindow clears them.
     */
    private val playObservers = arrayListOf<LCOpenRecordObserver>()

    /**
     * 获取优先通道winId
     */
    private fun getPriorityWinId(cid: Int): Int {
        // Starts from the main winId and takes the winId of the last associated player whose
        // source cid matches. For example, if the second associated player plays cid 5,
        // getPriorityWinId(5) returns its winId. A cid that no associated player plays falls back
        // to the main winId.
        var index = comPlugin.winId
        otherPluginList.forEach {
            if (it.openRecordSource?.cid == cid) {
                index = it.winId
            }
        }
        return index
    }

    override fun onCreateView(container: ViewGroup, gradientColor: Int?) {
        // Inflates into the caller's container. Views in the previous group are removed before the
        // new group replaces it, then initCastView puts the main window in.
        LayoutInflater.from(context)
            .inflate(R.layout.play_compose_window_layout, container, true)
            .apply {
                windowGroup?.removeAllViews()
                windowGroup = findViewById(R.id.cast_play_layout)
                this@LCOpenMediaRecordPlugin.gradientColor = gradientColor
                playCover = findViewById(R.id.cast_play_cover)
                initCastView()
            }
    }

    /**
     * @param pairCount 配对数量
     */
    override fun createPairWindow(pairCount: Int) {
        // pairCount counts the main window too. For example, pairCount 3 gives two associated
        // players and the three-window layout. Players that already exist are reused and only
        // missing ones are created.
        LCMediaLogger.log(
            Log.INFO,
            TAG,
            "createPairWindow pairCount:$pairCount windowGroup:${windowGroup?.hashCode()}  coverViewAdapter:${coverViewAdapter?.hashCode()}"
        )
        windowGroup?.also { windowGroup ->
            windowGroup.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            //创建副通道播放器
            val pNum = pairCount - 1
            for (index in 0 until pNum) {
                if (otherPluginList.size <= index) {
                    otherPluginList.add(createOtherPlugin(windowGroup, index))
                }
            }
            // Any other pNum, such as 3 or more, or a negative value from pairCount 0, leaves the
            // layout as it is. With 3 or more, the extra players are still created.
            when (pNum) {
                0 -> {
                    initCastView()
                }

                1 -> {
                    initTwoCastView(otherPluginList[0])
                }

                2 -> {
                    initThreeCastView(
                        otherPluginList[0],
                        otherPluginList[1]
                    )
                }
            }
        }
    }

    /**
     * The associated player for window index + 1. The stored flags and cover adapter are applied
     * so players created later match the settings already given to existing ones.
     */
    private fun createOtherPlugin(group: ViewGroup, index: Int) = LCComPlugin(group.context).apply {
        // Window index index + 1 keeps 0 for the main player. The flags and cover adapter stored
        // earlier are copied so that a new player matches the settings already given to existing
        // ones.
        onCreateView(LayoutInflater.from(group.context), group, index + 1)
        this@apply.addWindowObserver(pageLiveWindowObserver)
        this@apply.addObserver(playObserver)
        setSupportSlide(true)
        supportTranslate(supportTranslate)
        setExIntelConsumed(isExIntelConsumed)
        coverViewAdapter?.let {
            setAdapter(it)
        }
    }

    /**
     * 打开cast录像窗口
     */
    private fun openCastWindow(source: List<LCOpenRecordSource>) {
        // Does nothing before onCreateView. Starts one associated player per source, reusing
        // entries and creating missing ones, then picks the layout by source count. A third source
        // or more starts streams but changes no layout.
        windowGroup?.also { windowGroup ->
            windowGroup.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            //创建副通道播放器
            if (otherPluginList.size >= source.size) {
                // Enough players exist, so the first source.size of them are reused in order. Any
                // extra entries are left for the layout step below to stop or keep.
                for (index in source.indices) {
                    val other = otherPluginList[index]
                    other.playOpenRecordStream(source[index])
                }
                when {
                    source.isEmpty() -> {
                        initCastView()
                    }

                    source.size == 1 -> {
                        initTwoCastView(otherPluginList[0])
                    }

                    source.size == 2 -> {
                        initThreeCastView(
                            otherPluginList[0],
                            otherPluginList[1]
                        )
                    }
                }
            } else {
                // Too few players exist, so each missing one is created just before its stream
                // starts.
                for (index in source.indices) {
                    if (otherPluginList.size <= index) {
                        otherPluginList.add(createOtherPlugin(windowGroup, index))
                    }
                    val plugin = otherPluginList[index]
                    plugin.playOpenRecordStream(source[index])
                }
                when {
                    source.isEmpty() -> {
                        initCastView()
                    }

                    source.size == 1 -> {
                        initTwoCastView(otherPluginList[0])
                    }

                    source.size == 2 -> {
                        initThreeCastView(
                            otherPluginList[0],
                            otherPluginList[1]
                        )
                    }
                }
            }
        }
    }

    /**
     * 配置two page布局
     */
    private fun initTwoCastView(
        otherPlugin: LCComPlugin
    ) {
        LCLogger.d(TAG, "initTwoCastView  $twoCastView")
        // Players after the first are stopped, unbound and removed from the group, so a previous
        // three-window layout leaves no third stream playing.
        otherPluginList.forEachIndexed { index, plugin ->
            if (index > 0) {
                plugin.playStop(false, false)
                plugin.openRecordSource = null
                plugin.delFromPlayGroup()
            }
        }
        // Already in two-window mode: the screen mode is reapplied and the windows are laid out
        // again, without rebuilding views or rejoining the group.
        if (twoCastView is LCTwoCastView) {
            screenType?.let { twoCastView?.screenMode = it }
            twoCastView?.onWindowLayout()
            return
        }

        comPlugin.addPlayerGroup(groupHandle, true)
        otherPlugin.addPlayerGroup(groupHandle, false)
        //清除显示窗口
        windowGroup?.removeAllViews()
        twoCastView?.removeAllViews()
        twoCastView = null
        twoCastView = LayoutInflater.from(context)
            .inflate(R.layout.play_page_two_window_layout, windowGroup, true)
            .findViewById<LCTwoCastView>(R.id.two_cast_view)
            .apply {
                gradientColor?.let {
                    setGradientDrawableColor(it)
                }
                // The !! throws if a player has no window yet. Index 0 places the main window
                // first and index 1 the associated one.
                addView(comPlugin.playWindow!!, 0)
                addView(otherPlugin.playWindow!!, 1)
                // Listeners and settings saved while no cast view existed are applied to the new
                // layout here.
                addWindowChanged(onWindowChanged)
                setOnQuaChanged(onQuaChanged)
                addSwapChanged(onSwapChanged)
                setPipMode(isPip)
                screenType?.let { screenMode = it }
                fillColor?.let {
                    setFillViewColor(it)
                }
            }
    }

    /**
     * 配置three page布局
     */
    private fun initThreeCastView(
        twoPlugin: LCComPlugin,
        threePlugin: LCComPlugin
    ) {
        LCLogger.d(TAG, "initThreeCastView  $twoCastView")
        // Already in three-window mode: only the screen mode and window layout are refreshed.
        if (twoCastView is LCThreeCastView) {
            screenType?.let { twoCastView?.screenMode = it }
            twoCastView?.onWindowLayout()
            return
        }
        comPlugin.addPlayerGroup(groupHandle, true)
        twoPlugin.addPlayerGroup(groupHandle, false)
        threePlugin.addPlayerGroup(groupHandle, false)
        //清除显示窗口
        windowGroup?.removeAllViews()
        twoCastView?.removeAllViews()
        twoCastView = null
        twoCastView = LayoutInflater.from(context)
            .inflate(R.layout.play_page_three_window_layout, windowGroup, true)
            .findViewById<LCThreeCastView>(R.id.three_cast_view)
            .apply {
                gradientColor?.let {
                    setGradientDrawableColor(it)
                }
                // The windows are added in the order main, second, third; rectifyWindow then runs
                // once all three are in place.
                addView(this@LCOpenMediaRecordPlugin.comPlugin.playWindow!!)
                addView(twoPlugin.playWindow!!)
                addView(threePlugin.playWindow!!)
                rectifyWindow()
                addWindowChanged(onWindowChanged)
                setOnQuaChanged(onQuaChanged)
                addSwapChanged(onSwapChanged)
                screenType?.let { screenMode = it }
                fillColor?.let {
                    setFillViewColor(it)
                }
            }
    }

    /**
     * Single-window mode: each associated player is stopped, has its source cleared and leaves the
     * group, but stays in otherPluginList for reuse. The main player leaves the group too.
     */
    private fun initCastView() {
        otherPluginList.forEach {
            it.playStop(false, false)
            it.openRecordSource = null
            it.delFromPlayGroup()
        }
        comPlugin.delFromPlayGroup()
        // True when the main window's root view already has windowGroup as its parent.
        val ret = comPlugin.playWindow?.rootView?.parent == windowGroup
        LCLogger.d(TAG, "initCastView  $twoCastView  ret:$ret")
        // Re-adding is skipped only when there is no cast view and the main window is already in
        // this group.
        if (twoCastView == null && ret) {
            return
        }
        windowGroup?.removeAllViews()
        twoCastView?.removeAllViews()
        twoCastView = null
        LCMediaLogger.log(
            Log.INFO,
            TAG,
            "initCastView isVisible:${comPlugin.playWindow?.rootView?.let { it.visibility == View.VISIBLE }}  width:${
                comPlugin.playWindow?.rootView?.width
            } height:${comPlugin.playWindow?.rootView?.height}"
        )
        // The root view is made visible before it goes back into the group at full size.
        comPlugin.playWindow?.rootView?.visibility = View.VISIBLE
        windowGroup?.addView(
            comPlugin.playWindow?.rootView,
            ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        )
    }

    override fun setFillViewColor(color: Int) {
        // Stored so a cast view built later also gets the colour.
        fillColor = color
        twoCastView?.setFillViewColor(color)
    }

    override fun supportGestureZoom(cid: Int, support: Boolean) {
        // The cid is mapped to a winId. If no player has that winId, nothing changes.
        val winId = getPriorityWinId(cid)
        if (comPlugin.winId == winId) {
            comPlugin.supportGestureZoom(support)
        } else {
            otherPluginList.firstOrNull { it.winId == winId }
                ?.supportGestureZoom(support)
        }
    }

    /**
     * 关闭录像窗口播放
     */
    private fun closeCastWindow() {
        // Unlike initCastView, this also clears each player's cover adapter and empties
        // otherPluginList, so later layouts create new players. The players are not destroyed
        // here.
        twoCastView?.apply {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        otherPluginList.forEach {
            it.delFromPlayGroup()
            it.playStop(false, false)
            it.clearAdapter()
            it.openRecordSource = null
        }
        comPlugin.delFromPlayGroup()
        twoCastView?.removeView()
        otherPluginList.clear()
    }

    /**
     * 获取当前播放窗口流来源
     */
    override fun getCurrentStreamMode(): String {
        // Returns an empty string when the main player has no source or the presenter returns
        // null.
        val openRecordSource = comPlugin.openRecordSource
        if (openRecordSource != null) {
            return comPlugin.presenter.getPlayLinkType(
                openRecordSource.did,
                openRecordSource.pid
            ) ?: ""
        }
        return ""
    }

    /**
     * 开始录像回放
     * @param source 开放平台播放信息
     */
    override fun playRecordStream(source: LCOpenRecordSource) {
        // Associated streams and the layout are set up first, and the main stream starts last.
        // With no associated channels the view falls back to the main window alone.
        val filterSource = source.associcatChannels
        if (filterSource.isNotEmpty()) {
            openCastWindow(filterSource)
        } else {
            initCastView()
        }
        comPlugin.playOpenRecordStream(source)
    }

    override fun setMainWindow(cid: Int) {
        (twoCastView as? LCTwoCastView)?.setPriorityWinId(getPriorityWinId(cid))
    }

    override fun supportTranslate(support: Boolean) {
        // Stored so players created later inherit it.
        supportTranslate = support
        comPlugin.supportTranslate(support)
        otherPluginList.forEach {
            it.supportTranslate(support)
        }
    }

    /**
     * 设置播放速度
     */
    override fun setPlaySpeed(speed: Float) {
        comPlugin.setPlaySpeed(speed)
        otherPluginList.forEach {
            it.setPlaySpeed(speed)
        }
    }

    /**
     * 设置交换窗口顺序改变监听
     */
    override fun setSwapChangedListener(onSwapChanged: (List<Int>, List<Int>) -> Unit) {
        // With a cast view, the listener goes only to that view and the stored default stays as it
        // was, so a cast view built later receives the stored one.
        twoCastView?.addSwapChanged(onSwapChanged)
            ?: run { this.onSwapChanged = onSwapChanged }
    }

    override fun isIntercepted(event: MotionEvent?): Boolean {
        // Reports true whenever no cast view exists.
        return twoCastView?.isIntercepted(event) ?: true
    }

    override fun setExIntelConsumed(isExIntelConsumed: Boolean) {
        // Stored so players created later inherit it.
        this.isExIntelConsumed = isExIntelConsumed
        comPlugin.setExIntelConsumed(isExIntelConsumed)
        otherPluginList.forEach {
            it.setExIntelConsumed(isExIntelConsumed)
        }
    }

    override fun pauseAsync() {
        comPlugin.pauseAsync()
        otherPluginList.forEach {
            it.pauseAsync()
        }
    }

    override fun resumeAsync() {
        // Resetting the success count holds back time ticks until every window succeeds again
        // after the resume.
        successCount = 0
        comPlugin.resumeAsync()
        otherPluginList.forEach {
            it.resumeAsync()
        }
    }

    override fun continuePlay() {
        comPlugin.continuePlay()
        otherPluginList.forEach {
            it.continuePlay()
        }
    }

    override fun stopRecordStream(isKeepLastFrame: Boolean) {
        comPlugin.playStop(isKeepLastFrame)
        otherPluginList.forEach {
            it.playStop(isKeepLastFrame)
        }
    }

    override fun seek(playTime: Int) {
        // Reset for the same reason as in resumeAsync. The seconds value goes to every player as a
        // Long.
        successCount = 0
        comPlugin.seekAsync(playTime.toLong())
        otherPluginList.forEach {
            it.seekAsync(playTime.toLong())
        }
    }

    override fun <C : LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>> setAdapter(coverViewAdapter: C) {
        // Builds one cover for the main winId and replaces whatever playCover held. It does
        // nothing before onCreateView. The adapter is not stored, unlike in setChildAdapter.
        playCover?.let {
            val coverView = coverViewAdapter.getView(comPlugin.winId, null, it)
            it.removeAllViews()
            val coverViewLp =
                FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            coverView?.let {
                it.layoutParams = coverViewLp
            }
            it.addView(coverView)
        }
    }

    override fun setChildAdapter(coverViewAdapter: LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>) {
        // Kept so associated players created later get the same adapter.
        this.coverViewAdapter = coverViewAdapter
        comPlugin.setAdapter(coverViewAdapter)
        otherPluginList.forEach {
            it.setAdapter(coverViewAdapter)
        }
    }

    override fun setMargin(marginLeft: Int, marginTop: Int, marginRight: Int, marginBottom: Int) {
        twoCastView?.setMargin(
            marginLeft, marginTop, marginRight, marginBottom
        )
    }

    /**
     * 设置窗口改变监听
     */
    override fun setWindowChangedListener(onWindowChanged: (List<Int>, List<Int>, Boolean) -> Unit) {
        twoCastView?.addWindowChanged(onWindowChanged)
            ?: run { this.onWindowChanged = onWindowChanged }
    }

    /**
     * 设置象限格式
     */
    override fun setQuadrant(mQua: Int) {
        // Does nothing in single-window mode.
        twoCastView?.also { castView ->
            with(castView) {
                setQua(mQua)
            }
        }
    }

    /**
     * 截图
     */
    override fun snapShot(isCallback: Boolean): Boolean {
        // Associated players without a source are skipped, and their results are ignored. Only the
        // main player's result is returned, and it is false when the main player has no source.
        otherPluginList.forEach {
            it.openRecordSource?.also { source ->
                it.snapPic(
                    configFilePath(source.did, source.cid), isCallback
                )
            }
        }
        return comPlugin.openRecordSource?.let {
            comPlugin.snapPic(
                configFilePath(
                    it.did,
                    it.cid
                ), isCallback
            )
        } ?: false
    }

    override fun renderVideo(bEnable: Boolean) {
        comPlugin.renderVideo(bEnable)
        otherPluginList.forEach {
            it.renderVideo(bEnable)
        }
    }

    // configVideoPath gives [video, cover]; startRecord takes the cover first.
    override fun startRecord() {
        // Players without a source are skipped. The array from configVideoPath must hold at least
        // two elements.
        otherPluginList.forEach {
            it.openRecordSource?.also { source ->
                configVideoPath(source.did, source.cid).also { videoPath ->
                    it.startRecord(videoPath[1], videoPath[0])
                }
            }
        }
        comPlugin.openRecordSource?.also { source ->
            configVideoPath(source.did, source.cid).also { videoPath ->
                comPlugin.startRecord(videoPath[1], videoPath[0])
            }
        }
    }

    override fun isRecording(): Boolean {
        // Reports only the main player.
        return comPlugin.isRecording()
    }

    override fun stopRecord() {
        // Associated players stop recording first, then the main player.
        otherPluginList.forEach {
            it.stopRecord()
        }
        comPlugin.stopRecord()
    }

    override fun getEZoomScale(cid: Int): Float {
        val winId = getPriorityWinId(cid)
        return if (winId != comPlugin.winId) {
            // Returns 1.0f when no associated player has the mapped winId.
            otherPluginList.firstOrNull { it.winId == winId }?.getEZoomScale() ?: 1.0f
        } else {
            comPlugin.getEZoomScale()
        }
    }

    /**
     * 添加录像播放监听
     */
    override fun addRecordObserver(observer: LCOpenRecordObserver) {
        playObservers.add(observer)
    }

    override fun removeRecordObserver(observer: LCOpenRecordObserver) {
        playObservers.remove(observer)
    }

    /**
     * 添加窗口手势监听
     */
    override fun addWindowObserver(observer: LCOpenGestureObserver) {
        playWindowObservers.add(observer)
    }

    override fun removeWindowObserver(observer: LCOpenGestureObserver) {
        playWindowObservers.remove(observer)
    }

    /**
     * 设置是否启用硬解码
     */
    override fun setEnableHWDecode(isEnable: Boolean): Boolean {
        otherPluginList.forEach {
            it.setEnableHWDecode(isEnable)
        }
        return comPlugin.setEnableHWDecode(isEnable)
    }

    /**
     * 获得当前播放源
     */
    override fun getPlaySource(): LCOpenRecordSource? {
        return comPlugin.openRecordSource
    }

    /**
     * twoCastView层级变换
     */
    override fun reverseQuadrant(toLeft: Boolean, isAnimator: Boolean) {
        twoCastView?.reverseQuadrant(toLeft, isAnimator)
    }

    override fun getPlaySpeed(): Float {
        return comPlugin.getPlaySpeed()
    }

    override fun onQuaChanged(onQuaChanged: (Int) -> Unit) {
        twoCastView?.setOnQuaChanged(onQuaChanged)
            ?: run { this.onQuaChanged = onQuaChanged }
    }

    override fun recoverEZooms() {
        // Resets zoom on every player. recoverEZoom below resets only the one chosen by cid.
        comPlugin.recoverEZoom()
        otherPluginList.forEach {
            it.recoverEZoom()
        }
    }

    override fun recoverEZoom(cid: Int) {
        // The cid is mapped to a winId. If no player has that winId, nothing changes.
        val winId = getPriorityWinId(cid)
        if (comPlugin.winId != winId) {
            otherPluginList.firstOrNull { it.winId == winId }?.recoverEZoom()
        } else {
            comPlugin.recoverEZoom()
        }
    }

    override fun getPlayState(): String {
        // With no associated channels the main state is returned as it is. Otherwise the states
        // are combined by priority LOADING, PLAYING, PAUSE, then STOPPED. For example, main
        // PLAYING with one associated player LOADING gives LOADING.
        if (associcatChannelsCount == 0) {
            return comPlugin.playState
        }
        val plugins = mutableListOf<LCComPlugin>()
        plugins.add(comPlugin)
        plugins.addAll(otherPluginList)
        return when {
            plugins.any { it.playState == "LOADING" } -> {
                "LOADING"
            }

            plugins.any { it.playState == "PLAYING" } -> {
                "PLAYING"
            }

            plugins.any { it.playState == "PAUSE" } -> {
                "PAUSE"
            }

            else -> {
                "STOPPED"
            }
        }
    }

    override fun playAudio(isCallback: Boolean): Boolean {
        // Audio is controlled on the main player only.
        return comPlugin.playAudio(isCallback)
    }

    override fun stopAudio(isCallback: Boolean): Boolean {
        return comPlugin.stopAudio(isCallback)
    }

    override fun setSupportWindowSwap(support: Boolean) {
        twoCastView?.setSupportWindowSwap(support)
    }

    /**
     * 对窗口小屏显示隐藏
     */
    override fun showLittleScreen(isShow: Boolean, isAnimator: Boolean) {
        LCLogger.d(TAG, "displayPlayWindow isShow:$isShow isAnimator:$isAnimator")
        // Every small window of the current layout is shown or hidden, then the fill view is
        // dismissed. Nothing happens in single-window mode.
        twoCastView?.smallWindows?.forEach {
            it.displayPlayWindow(isShow, isAnimator)
        }
        twoCastView?.dismissFillView()
    }

    /**
     * 对窗口全屏或还原
     */
    override fun expandWindow(cid: Int, isExpand: Boolean) {
        // The cid is mapped to a winId; only the three-window layout can expand it.
        val winId = getPriorityWinId(cid)
        (twoCastView as? LCThreeCastView)?.expandWindow(winId, isExpand)
    }

    override fun refreshWindow() {
        (twoCastView as? LCThreeCastView)?.rectifyWindow()
        twoCastView?.onWindowLayout()
    }

    /**
     * 销毁资源
     */
    override fun uninitPlayWindow() {
        // A copy is taken because closeCastWindow empties otherPluginList, and the associated
        // players still need onDestroy.
        val others = otherPluginList.toList()
        closeCastWindow()
        twoCastView?.onDestroy()
        comPlugin.onDestroy()
        others.forEach {
            it.onDestroy()
        }
        playObservers.clear()
        playWindowObservers.clear()
    }

    /**
     * Number of associated channels in the main player's source, or 0 when there is no source or
     * the list is null. Adding 1 for the main window gives the number of windows expected to
     * report.
     */
    private val associcatChannelsCount: Int
        get() {
            val source = comPlugin.openRecordSource
            source?.let {
                return source.associcatChannels?.size ?: 0
            }
            return 0
        }
}
