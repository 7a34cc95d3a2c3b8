/*
 * Combines one main LCLivePlugin with one LCLivePlugin per associated channel of the current
 * source, and lays them out as a single window, an LCTwoCastView or an LCThreeCastView depending
 * on how many associated channels that source has. Sources are kept as a paged list in
 * PagePlayerManagerImpl. prepareLiveSource and the slide methods pick the source for the current
 * page, call openCastWindow to create or reuse secondary plugins and rebuild the layout, then
 * prepare the main plugin. Every plugin reports to the shared playObserver, which filters events
 * and forwards them to the registered LCLiveObservers. Listeners set before a multi-cast view
 * exists are stored and attached when that view is built, and most control calls fan out to every
 * plugin.
 */
package com.lc.media.components.live

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.animation.TranslateAnimation

import com.lc.media.components.R
import com.lc.media.components.base.bean.BaseFrame
import com.lc.media.components.live.manager.PagePlayerManagerImpl
import com.lc.media.components.live.observer.LCLiveObserver
import com.lc.media.components.live.observer.LCMulPlayWindowObserver
import com.lc.media.components.live.source.LCLiveSource
import com.lc.media.components.live.source.LCRealSource
import com.lc.media.components.log.LCMediaLogger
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
 * 多通道插件封装类：
 * 1、支持多流播放，最多支持3路流同时播放；
 * 2、支持多流窗口切换动效；
 */
class LCPageLivePluginEx(
    private val context: Context,
    private val replaceCoverPath: (String, Int) -> String = LivePluginStringIdentity
) : ILCPageLivePluginEx {

    companion object {
        private const val TAG = "LCPageLivePluginEx-------------"
        private const val MAX_PLAYER_SIZE = 128//最大播放个数
        /**
         * Unit is milliseconds. slideNextPage and slideLastPage return early when the previous
         * accepted slide began less than this long ago.
         */
        private const val SLIDE_DUTION = 500//左右切屏最小间隔时间
    }

    //双流或三流播放视图
    internal var twoCastView: BaseMultiCastLayout? = null
    /**
     * Kept so that a multi-cast view built later gets the same fill colour. Null means the colour
     * was never set, and the init methods then skip it.
     */
    private var fillColor: Int? = null
    /**
     * This is the page_play_layout container from onCastCreateView. It stays null until that call,
     * so openCastWindow does nothing and initCastView adds nothing before it.
     */
    private var windowGroup: ViewGroup? = null

    //回调初始化一份
    private var onQuaChanged: (Int) -> Unit = LivePluginQuaChangedCallback

    //回调初始化一份
    private var onSwapChanged: ((List<Int>, List<Int>) -> Unit) = LivePluginSwapChangedCallback

    //回调初始化一份
    private var onWindowChanged: (List<Int>, List<Int>, Boolean) -> Unit = LivePluginWindowChangedCallback
    /**
     * Number of onPlaySuccess events from any window since the main window last reported loading.
     * Compared with the associated channel count plus one.
     */
    private var successCount = 0
    /**
     * Holds System.currentTimeMillis() of the last slide attempt that passed the throttle. The
     * starting 0 means the first slide is never throttled.
     */
    private var slideStartTime = 0L//页面左右滑动时间

    //播放状态监听
    private val playObservers = ArrayList<LCLiveObserver>()
    /**
     * One instance is added to the main plugin and to every secondary plugin, so winId is the only
     * way to tell which channel raised an event. Reading livePlugin.winId here forces the lazy
     * main plugin to exist.
     */
    private val playObserver = object : LCLiveObserver() {
        override fun onPlayLoading(winId: Int) {
            super.onPlayLoading(winId)
            //三流播放状态显示
            twoCastView?.updatePlayStatus(false)
            // Only the main window's loading restarts the success count and is forwarded. Sound,
            // network, IVS, analysis, snapshot-success and similar events below are forwarded for
            // every window.
            if (livePlugin.winId == winId) {
                successCount = 0
                playObservers.forEach { it.onPlayLoading(winId) }
            }
        }

        // Only the main window's prepare success reaches observers. Secondary windows prepare
        // silently.
        override fun onPrepareSuccess(winId: Int) {
            super.onPrepareSuccess(winId)
            if (livePlugin.winId == winId) {
                playObservers.forEach { it.onPrepareSuccess(winId) }
            }
        }

        override fun onPlaySuccess(winId: Int) {
            super.onPlaySuccess(winId)
            //画中画模式下小窗口播放成功时，停止渲染私有数据；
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
                TAG,
                "onPlaySuccess updatePlayStatus winId:$winId  successCount:$successCount otherPluginList.size:${otherPluginList.size} "
            )
            // Counts successes from every window since the main window's last loading event. The
            // combined success fires only when the main window and each associated channel have
            // all succeeded. For example, two associated channels need 3 successes.
            successCount++
            //若副码流在线在线，副码流也播放成功，才认为播放成功
            if (successCount == this@LCPageLivePluginEx.getAssocicatChannelsCount() + 1) {
                twoCastView?.updatePlayStatus(true)
                playObservers.forEach { it.onPlaySuccess(livePlugin.winId) }
            }
        }

        // Only a stop of the main window marks the group as not playing and is forwarded. Stops of
        // secondary windows are not reported.
        override fun onPlayStop(winId: Int) {
            super.onPlayStop(winId)
            LCMediaLogger.log(4, "onPlayStop", "updatePlayStatus winId:$winId")
            if (winId == livePlugin.winId) {
                twoCastView?.updatePlayStatus(false)
                playObservers.forEach { it.onPlayStop(winId) }
            }
        }

        override fun onResolutionChanged(winId: Int, width: Int, height: Int) {
            super.onResolutionChanged(winId, width, height)
            //decode原始分辨率变化回调
            if (winId == livePlugin.winId) {
                playObservers.forEach { it.onResolutionChanged(winId, width, height) }
            }
        }

        override fun onSoundChanged(winId: Int, isAudioOpen: Boolean) {
            super.onSoundChanged(winId, isAudioOpen)
            playObservers.forEach { it.onSoundChanged(winId, isAudioOpen) }
        }

        // A failure on any channel stops the main plugin and every secondary plugin
        // asynchronously. The failure is then reported under the main winId, so observers see one
        // failure for the whole group whichever channel failed.
        override fun onPlayFailure(winId: Int, code: Int, info: String?) {
            super.onPlayFailure(winId, code, info)
            twoCastView?.updatePlayStatus(false)
            livePlugin.playStopAsync(false, false)
            otherPluginList.forEach { it.playStopAsync(false, false) }
            playObservers.forEach { it.onPlayFailure(livePlugin.winId, code, info) }
        }

        // Stream info, stream logs and IVS raw data are forwarded only for the main window.
        override fun onStreamInfo(winId: Int, code: Int, info: String?) {
            super.onStreamInfo(winId, code, info)
            if (winId == livePlugin.winId) {
                playObservers.forEach { it.onStreamInfo(winId, code, info) }
            }
        }

        override fun onStreamLogInfo(winId: Int, logMessage: String?) {
            super.onStreamLogInfo(winId, logMessage)
            if (winId == livePlugin.winId) {
                playObservers.forEach { it.onStreamLogInfo(winId, logMessage) }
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
            if (winId == livePlugin.winId) {
                playObservers.forEach { it.onIVSRawInfo(winId, pBuf, lType, lLen, lReallen) }
            }
        }

        // Forwarded for every window with its own winId, so observers must check winId themselves.
        override fun onNetStatus(winId: Int, context: String?, status: Int) {
            super.onNetStatus(winId, context, status)
            playObservers.forEach { it.onNetStatus(winId, context, status) }
        }

        override fun onIVSInfo(winId: Int, ivsDirection: Int) {
            super.onIVSInfo(winId, ivsDirection)
            playObservers.forEach { it.onIVSInfo(winId, ivsDirection) }
        }

        override fun onDataAnalysis(winId: Int, data: String?) {
            super.onDataAnalysis(winId, data)
            playObservers.forEach { it.onDataAnalysis(winId, data) }
        }

        override fun onAutoTrackInfo(winId: Int, context: String?, enable: Boolean) {
            super.onAutoTrackInfo(winId, context, enable)
            playObservers.forEach { it.onAutoTrackInfo(winId, context, enable) }
        }

        // Record results, network disconnects, snapshot failures and progress are reported only
        // for the main window. Snapshot successes and record finishes are forwarded for every
        // window.
        override fun onRecordFail(winId: Int) {
            super.onRecordFail(winId)
            if (winId == livePlugin.winId) {
                playObservers.forEach { it.onRecordFail(winId) }
            }
        }

        override fun onRecordSuccess(winId: Int) {
            super.onRecordSuccess(winId)
            if (winId == livePlugin.winId) {
                playObservers.forEach { it.onRecordSuccess(winId) }
            }
        }

        override fun onStreamSourceSwitch(winId: Int) {
            super.onStreamSourceSwitch(winId)
            playObservers.forEach { it.onStreamSourceSwitch(winId) }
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
            playObservers.forEach { it.onReceiveData(winId, len) }
        }

        override fun onDevPasRetrieval(winId: Int, password: String, username: String) {
            super.onDevPasRetrieval(winId, password, username)
            playObservers.forEach { it.onDevPasRetrieval(winId, password, username) }
        }

        override fun onDevPasRetrievalStart(winId: Int) {
            super.onDevPasRetrievalStart(winId)
            playObservers.forEach { it.onDevPasRetrievalStart(winId) }
        }

        override fun onAssistFrameInfo(winId: Int, frameInfo: BaseFrame?) {
            super.onAssistFrameInfo(winId, frameInfo)
            playObservers.forEach { it.onAssistFrameInfo(winId, frameInfo) }
        }

        override fun onNetworkDisconnected(winId: Int) {
            super.onNetworkDisconnected(winId)
            if (winId == livePlugin.winId) {
                playObservers.forEach { it.onNetworkDisconnected(winId) }
            }
        }

        override fun onSnapPicSuccess(winId: Int, filePath: String) {
            super.onSnapPicSuccess(winId, filePath)
            playObservers.forEach { it.onSnapPicSuccess(winId, filePath) }
        }

        override fun onSnapPicFail(winId: Int) {
            super.onSnapPicFail(winId)
            if (winId == livePlugin.winId) {
                playObservers.forEach { it.onSnapPicFail(winId) }
            }
        }

        override fun onProgressStatus(winId: Int, logMessage: String?) {
            super.onProgressStatus(winId, logMessage)
            if (winId == livePlugin.winId) {
                playObservers.forEach { it.onProgressStatus(winId, logMessage) }
            }
        }

        override fun onRecordFinish(winId: Int, coverPath: String, duration: Int) {
            super.onRecordFinish(winId, coverPath, duration)
            playObservers.forEach { it.onRecordFinish(winId, coverPath, duration) }
        }
    }
    //其他窗口播放视图
    private val otherPluginList: ArrayList<LCLivePlugin> by lazy { LivePluginOtherList() }
    // One page per main source, as in LCPageLivePlugin: the manager pages one window at a time.
    private val playerManager: PagePlayerManagerImpl by lazy { LivePluginPlayerManagerFactory() }
    /**
     * Remembered so that plugins created or given a new source later in openCastWindow start with
     * the same private-data rendering setting.
     */
    private var isRenderPrivateDataEnabled = false

    //主窗口播放视图
    private val livePlugin: LCLivePlugin by lazy {
        LCLivePlugin(context).apply {
            addWindowObserver(pageLiveWindowObserver)
            onCreateView(LayoutInflater.from(this.context), null, 0)
            addObserver(playObserver)
            setSupportSlide(true)
        }
    }
    /**
     * Kept so that secondary plugins created later in openCastWindow receive the same adapter.
     */
    private var coverViewAdapter: LCCoverViewAdapter<*>? = null
    /**
     * Kept so that new or reused secondary plugins get the current value in openCastWindow.
     */
    private var isExIntelConsumed = false
    /**
     * The setter forwards the callback only when the current view is an LCThreeCastView.
     * initThreeCastView reapplies the stored value when it builds one.
     */
    override var pointChanged: ((duration: Int, currentX: Float, currentY: Float) -> Unit)? = null
        set(value) {
            field = value
            value?.let {
                (twoCastView as? LCThreeCastView)?.onPointChanged(it)
            }
        }

    //窗口显示模式
    override var screenMode: Int
        get() = twoCastView?.screenMode ?: 3
        set(value) {
            twoCastView?.screenMode = value
        }

    /**
     * Receives page and window events: slide up/down, page change, empty page and double click. It
     * is cleared in onDestroy.
     */
    internal val mulPlayWindowObservers = arrayListOf<LCMulPlayWindowObserver>()

    /**
     * 设置P2P模式开关
     */
    override fun setP2PSwitch(isOpen: Boolean) {
        (twoCastView as? LCThreeCastView)?.apply {
            openPointView(isOpen)
            //开启P2P模式时，恢复各窗口的电子缩放；
            if (isOpen) {
                livePlugin.recoverEZoom()
                otherPluginList.forEach { it.recoverEZoom() }
            }
        }
    }

    /**
     * Must run before any source is prepared, because it sets windowGroup, which openCastWindow
     * and the init methods fill. gradientColor is saved before initCastView so that multi-cast
     * views built later can apply it. initCastView then puts the main window's root view into the
     * group.
     */
    override fun onCastCreateView(
        container: ViewGroup?,
        gradientColor: Int?,
        winId: Int
    ): View? {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.play_page_window_layout, container, false)
        windowGroup = view.findViewById(R.id.page_play_layout)
        this.gradientColor = gradientColor
        initCastView()
        return view
    }

    override fun setMargin(
        marginLeft: Int,
        marginTop: Int,
        marginRight: Int,
        marginBottom: Int
    ) {
        twoCastView?.setMargin(marginLeft, marginTop, marginRight, marginBottom)
    }

    override fun setFillViewColor(color: Int) {
        this.fillColor = color
        twoCastView?.setFillViewColor(color)
    }

    /**
     * Applied to existing plugins now. Secondary plugins created later pick it up from the stored
     * field.
     */
    fun setAdapter(coverViewAdapter: LCCoverViewAdapter<*>) {
        this.coverViewAdapter = coverViewAdapter
        livePlugin.setAdapter(coverViewAdapter)
        otherPluginList.forEach { it.setAdapter(coverViewAdapter) }
    }

    //拉至全屏按钮
    fun setSwapChangedListener(onSwapChanged: (List<Int>, List<Int>) -> Unit) {
        if (twoCastView != null) {
            twoCastView?.addSwapChanged(onSwapChanged)
        } else {
            this.onSwapChanged = onSwapChanged
        }
    }

    //展示当前窗口的清晰度
    fun setQua(mQua: Int) {
        twoCastView?.setQua(mQua)
    }

    //清晰度切换回调
    fun onQuaChanged(onQuaChanged: (Int) -> Unit) {
        if (twoCastView != null) {
            twoCastView?.setOnQuaChanged(onQuaChanged)
        } else {
            this.onQuaChanged = onQuaChanged
        }
    }

    fun setWindowChangedListener(onWindowChanged: (List<Int>, List<Int>, Boolean) -> Unit) {
        if (twoCastView != null) {
            twoCastView?.addWindowChanged(onWindowChanged)
        } else {
            this.onWindowChanged = onWindowChanged
        }
    }

    /**
     * Returns false when no multi-cast view exists.
     */
    fun getPipMode() = twoCastView?.isPipMode() ?: false

    //设置双流时副码流象限位置，是否需要添加动画
    fun reverseQuadrant(toLeft: Boolean, isAnimator: Boolean = true) {
        twoCastView?.reverseQuadrant(toLeft, isAnimator)
    }

    /**
     * Starts from the main winId and never checks the main plugin's cid. It then takes the winId
     * of the last secondary plugin whose source has priorityCid. Example: secondaries with cids 5
     * and 7 and priorityCid 7 give the second secondary's winId. A cid that matches no secondary
     * gives the main winId.
     */
    private fun getPriorityWinId(priorityCid: Int): Int {
        var priorityWinId = 0
        priorityWinId = livePlugin.winId
        otherPluginList.forEach { livePlugin ->
            if (livePlugin.playSource?.cid == priorityCid) {
                priorityWinId = livePlugin.winId
            }
        }
        return priorityWinId
    }

    /**
     * 画中画模式改变回调
     */
    fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        livePlugin.playWindow?.coverLayout?.visibility =
            if (!isInPictureInPictureMode) View.VISIBLE else View.GONE
        otherPluginList.forEach { lcLivePlugin ->
            lcLivePlugin.playWindow?.coverLayout?.visibility =
                if (!isInPictureInPictureMode) View.VISIBLE else View.GONE
        }
        twoCastView?.onPictureInPictureModeChanged(isInPictureInPictureMode)
    }

    /**
     * 三目接入之前方案，现不再使用
     */
    @Deprecated("三目接入，方案调整，已弃用")
    private fun closeCastWindow() {
        twoCastView?.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
        otherPluginList.forEach { otherLivePlugin ->
            otherLivePlugin.delFromPlayGroup()
            otherLivePlugin.playStop(false, false)
            otherLivePlugin.clearAdapter()
            otherLivePlugin.playSource = null
        }
        livePlugin.delFromPlayGroup()
        twoCastView?.removeView()
    }

    /**
     * 移除窗口
     */
    override fun removePlayWindow(winId: Int) {
        playStop()
        livePlugin.playSource?.let { playerManager.removePlayer(it) }
        livePlugin.playSource = null
        otherPluginList.forEach {
            it.playSource = null
        }
        twoCastView?.removeView()
    }

    /**
     * 播放主流准备工作；
     */
    override fun prepareLiveSource(winId: Int, realSource: LCRealSource) {
        //编辑播放列表数据；
        val startIndex = playerManager.getStartIndex()
        playerManager.containsPlayer(realSource).apply {
            if (this != -1) {
                playerManager.editPlayer(this, null)
            }
        }
        if (startIndex >= playerManager.getPlayerSize()) {
            val playersGap = startIndex - playerManager.getPlayerSize() + 1
            for (index in 0 until playersGap) {
                if (index == playersGap - 1) {
                    playerManager.addPlayer(realSource)
                } else {
                    playerManager.addPlayer(null)
                }
            }
        } else {
            playerManager.editPlayer(startIndex, realSource)
        }
        // Set before openCastWindow so that the layout and the success count read this source's
        // associated channels. prepareLiveSource prepares the source but does not start playback.
        livePlugin.playSource = realSource
        (realSource as? LCLiveSource)?.apply {
            openCastWindow(this.associcatChannels)
        }
        livePlugin.prepareLiveSource(realSource)
    }

    /**
     * 添加播放源；
     */
    override fun addLiveSource(realSource: LCRealSource) {
        val containsIndex = playerManager.containsPlayer(realSource)
        if (containsIndex == -1) {//播放列表中不存在该播放源，则新增加；
            playerManager.addPlayer(realSource)
        } else {//如果存在，则需要替换原始地址；
            playerManager.editPlayer(containsIndex, null)
            playerManager.addPlayer(realSource)
        }
    }

    /**
     * 分屏切换播放
     * @param soureList 视窗列表
     * @param index 当前选中窗口序列号
     */
    override fun addLiveSources(soureList: List<LCRealSource?>, index: Int) {
        playerManager.clearPlayers()
        //清除播放列表；停止播放源；
        if (livePlugin.playSource != null) {
            livePlugin.playStop(isKeepLastFrame = false)
            livePlugin.playSource = null
        }
        playerManager.initPageIndexOfSplitState(index + 1)
        //将选中的窗口送入首位进行播放；
        val startIndex = index
        val endIndex = index
        soureList.forEachIndexed { position, realSource ->
            playerManager.addPlayer(realSource)
            if (startIndex <= position && position <= endIndex) {
                realSource?.apply {
                    prepareLiveSource(0, this)
                }
            }
        }
    }

    /**
     * The main window starts only if it has a source and is neither loading nor playing. Each
     * secondary with a source that is idle starts too.
     */
    override fun startPlayCurPage() {
        if (livePlugin.playSource != null && getPlayState() != "LOADING" && getPlayState() != "PLAYING") {
            livePlugin.playDeviceRTStream()
        } else {
            LCMediaLogger.log(4, TAG, "this window is loading or playing ")
        }
        otherPluginList.forEach {
            if (it.playState != "PLAYING" && it.playState != "LOADING" && it.playSource != null
            ) {
                it.playDeviceRTStream()
            }
        }
    }

    /**
     * Unlike startPlayCurPage, the main plugin is started here without checking for a source. The
     * winId argument is not read.
     */
    override fun startPlay(winId: Int) {
        livePlugin.let {
            if (it.playState != "PLAYING" && it.playState != "LOADING") it else null
        }?.playDeviceRTStream()
        otherPluginList.forEach {
            if (it.playState != "PLAYING" && it.playState != "LOADING" && it.playSource != null
            ) {
                it.playDeviceRTStream()
            }
        }
    }

    /**
     * Secondary plugins are stopped before the main one. playStop below behaves the same way
     * whatever winId is passed.
     */
    override fun playStopAll(isKeepLastFrame: Boolean) {
        otherPluginList.forEach {
            it.playStop(isKeepLastFrame)
        }
        livePlugin.playStop(isKeepLastFrame)
    }

    override fun playStop(winId: Int, isKeepLastFrame: Boolean) {
        //下方多窗口都停止播放；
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

    /**
     * Observers are always told window 0, since this plugin shows a single main window per page.
     */
    internal fun slideUpPage() {
        mulPlayWindowObservers.forEach { it.onSlideUpPage(0) }
    }

    internal fun slideDownPage() {
        mulPlayWindowObservers.forEach { it.onSlideDownPage(0) }
    }

    //页面切换；
    internal fun slideNextPage() {
        if (System.currentTimeMillis() - slideStartTime < SLIDE_DUTION) return
        slideStartTime = System.currentTimeMillis()
        //需要先判断是否可以继续进行滑动，防止数组越界；
        if (getCurPageIndex() >= 1 && getCurPageIndex() < getTotalPages()) {
            // Every window is stopped before the page changes, so the old page's channels stop
            // before the new source is loaded.
            playStopAll()
            //目标视窗进行提前reload
            playerManager.nextPage()
            // The entry at winPos plus the new start index is the source for the page just
            // reached.
            val realSource = playerManager.getPlayer(livePlugin.winPos + playerManager.getStartIndex())
            // Cleared first so that a null entry leaves the main plugin with no source. Observers
            // then get onWindowEmpty instead.
            livePlugin.playSource = null
            if (realSource != null) {
                livePlugin.playSource = realSource
                (realSource as? LCLiveSource)?.apply {
                    openCastWindow(this.associcatChannels)
                }
                livePlugin.prepareLiveSource(realSource)
            } else {
                mulPlayWindowObservers.forEach {
                    it.onWindowEmpty(0)
                }
            }
            slidePageAnimation(true)
            mulPlayWindowObservers.forEach { it.onPageChanged(getCurPageIndex(), getTotalPages()) }
        }
    }

    /**
     * For each associated channel, a secondary plugin is reused or a new one is created. A new
     * plugin gets its view inside windowGroup at index + 1, the shared observers, the stored
     * adapter and flags. The layout is then rebuilt by channel count: 0 gives a single window, 1
     * gives two-cast and 2 gives three-cast. Larger counts match no branch. Nothing runs while
     * windowGroup is null.
     */
    private fun openCastWindow(associcatChannels: ArrayList<LCLiveSource>) {
        windowGroup?.run {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            associcatChannels.forEachIndexed { index, lcRealSource ->
                if (otherPluginList.size <= index) {
                    val otherLivePlugin = LCLivePlugin(context)
                    otherLivePlugin
                        .onCreateView(LayoutInflater.from(context), this, index + 1)
                    otherLivePlugin.addWindowObserver(pageLiveWindowObserver)
                    //注册监听窗口模式事件；
                    otherLivePlugin.addObserver(playObserver)
                    //支持滑动窗口切换；
                    otherLivePlugin.setSupportSlide(true)
                    coverViewAdapter?.apply {
                        otherLivePlugin.setAdapter(this)
                    }
                    otherLivePlugin.setExIntelConsumed(isExIntelConsumed)
                    otherLivePlugin.playSource = lcRealSource
                    otherLivePlugin.setRenderPrivateData(isRenderPrivateDataEnabled)
                    otherPluginList.add(otherLivePlugin)
                } else {
                    otherPluginList[index].apply {
                        this.setExIntelConsumed(isExIntelConsumed)
                        this.playSource = lcRealSource
                        setRenderPrivateData(isRenderPrivateDataEnabled)
                    }
                }
            }
            when {
                associcatChannels.isEmpty() -> {
                    initCastView()
                }
                associcatChannels.size == 1 -> {
                    initTwoCastView(otherPluginList[0])
                }
                associcatChannels.size == 2 -> {
                    initThreeCastView(otherPluginList[0], otherPluginList[1])
                }
            }
        }
    }

    //上一页；
    internal fun slideLastPage() {
        if (System.currentTimeMillis() - slideStartTime < SLIDE_DUTION) return
        slideStartTime = System.currentTimeMillis()

        //需要先判断是否可以继续进行滑动，防止数组越界；
        if (getCurPageIndex() > 1 && getCurPageIndex() <= getTotalPages()) {
            playStopAll()
            //目标视窗进行提前reload
            playerManager.previousPage()
            val realSource = playerManager.getPlayer(livePlugin.winPos + playerManager.getStartIndex())
            livePlugin.playSource = null
            if (realSource != null) {
                livePlugin.playSource = realSource
                (realSource as? LCLiveSource)?.apply {
                    openCastWindow(this.associcatChannels)
                }
                livePlugin.prepareLiveSource(realSource)
            } else {
                mulPlayWindowObservers.forEach {
                    it.onWindowEmpty(0)
                }
            }
            slidePageAnimation(false)
            mulPlayWindowObservers.forEach { it.onPageChanged(getCurPageIndex(), getTotalPages()) }
        }
    }

    //页面滑动动画；
    override fun slidePageAnimation(isNextPage: Boolean) {
        val inViewFromX = livePlugin.playWindow?.rootView?.width?.toFloat()
        val startInviewX = if (isNextPage) inViewFromX else -(inViewFromX ?: 0F)
        val endInviewX = 0F
        val inViewTranslate = startInviewX?.let {
            TranslateAnimation(
                it, endInviewX, 0F, 0F
            )
        }
        inViewTranslate?.duration = 150L
        livePlugin.playWindow?.rootView?.startAnimation(inViewTranslate)
    }

    //获取当前分页位置；
    private fun getCurPageIndex(): Int {
        return playerManager.getCurPages(true, livePlugin.winPos + 1)
    }

    //获取总得分页个数
    private fun getTotalPages(): Int {
        return playerManager.getPlayerSize()
    }

    //主窗口关联通道个数
    private fun getAssocicatChannelsCount(): Int {
        return (livePlugin.playSource as? LCLiveSource)?.associcatChannels?.size ?: 0
    }

    //根据窗口序号获取对应的视频源信息；
    override fun getPlaySource(winId: Int): LCRealSource? {
        var playSource: LCRealSource? = null
        if (winId == livePlugin.winId) {
            playSource = livePlugin.playSource
        } else {//二通道副码流
            otherPluginList.forEach {
                if (it.winId == winId) {
                    playSource = it.playSource
                }
            }
        }
        return playSource
    }

    /**
     * Returns true when no multi-cast view exists.
     */
    override fun isIntercepted(event: MotionEvent?): Boolean {
        return twoCastView?.isIntercepted(event) ?: true
    }

    override fun setExIntelConsumed(isExIntelConsumed: Boolean) {
        this.isExIntelConsumed = isExIntelConsumed
        livePlugin.setExIntelConsumed(isExIntelConsumed)
        otherPluginList.forEach {//二通道副码流
            it.setExIntelConsumed(isExIntelConsumed)
        }
    }

    /**
     * Order is the main source first, then each secondary in list order. Null sources stay in the
     * list.
     */
    override val playSources: MutableList<LCRealSource?> get() {
        val list = arrayListOf<LCRealSource?>()
        list.add(livePlugin.playSource)
        otherPluginList.forEach {//二通道副码流
            list.add(it.playSource)
        }
        return list
    }

    override fun isMainTrackWindow(): Boolean = livePlugin.isMainTrackWindow()

    /**
     * Debug info, stream handle, audio, recording state, play state and request id all come from
     * the main plugin, whatever winId is passed.
     */
    override fun getDebugInfo(winId: Int): String = livePlugin.debugInfo

    override fun supportGestureZoom(winId: Int, support: Boolean) {
        if (livePlugin.winId == winId) {
            livePlugin.setOpenPTZ(support)
        } else {//二通道副码流
            otherPluginList.forEach {
                if (it.winId == winId) {
                    it.setOpenPTZ(support)
                }
            }
        }
    }

    override fun getStreamHandle(winId: Int): LongArray {
        return livePlugin.streamHandle
    }

    override fun isSmallWinId(winId: Int): Boolean {
        return twoCastView?.isSmallWindow(winId) ?: false
    }

    override fun recoverEZoom(winId: Int) {
        if (livePlugin.winId == winId) {
            livePlugin.recoverEZoom()
        } else {//二通道副码流
            otherPluginList.forEach {
                if (it.winId == winId) {
                    it.recoverEZoom()
                }
            }
        }
    }

    override fun recoverEZooms() {
        livePlugin.recoverEZoom()
        otherPluginList.forEach { livePlugin ->
            livePlugin.recoverEZoom()
        }
    }

    override fun playAudio(winId: Int, isCallback: Boolean) {
        livePlugin.playAudio(isCallback)
    }

    override fun stopAudio(winId: Int, isCallback: Boolean) {
        livePlugin.stopAudio(isCallback)
    }

    /**
     * Always 0, matching the single main window.
     */
    override val selectWinId: Int
        get() = 0

    /**
     * The main plugin is tried first by cid. Otherwise the result of the last secondary whose
     * source has that cid is returned, or false if none matches.
     */
    override fun snapPic(filePath: String, cid: Int, isCallback: Boolean): Boolean {
        if (livePlugin.playSource?.cid == cid) {
            return livePlugin.snapPic(filePath, isCallback)
        } else {
            var isSuccess = false
            otherPluginList.forEach {
                if (it.playSource?.cid == cid) {
                    isSuccess = it.snapPic(filePath, isCallback)
                }
            }
            return isSuccess
        }
    }

    /**
     * Each secondary writes to replaceCoverPath(filePath, its winId) so its file is kept apart
     * from the main one. Only the main plugin's result is returned.
     */
    override fun snapPic(filePath: String, isCallback: Boolean): Boolean {
        otherPluginList.forEach {
            it.snapPic(replaceCoverPath(filePath, it.winId), isCallback)
        }
        return livePlugin.snapPic(filePath, isCallback)
    }

    override fun isRecording(winId: Int): Boolean {
        return livePlugin.isRecording()
    }

    /**
     * Secondary recordings use cover and file paths passed through replaceCoverPath with their own
     * winId. The main plugin records to the paths as given.
     */
    override fun startRecord(coverPath: String, filePath: String, winId: Int) {
        otherPluginList.forEach {
            it.startRecord(
                replaceCoverPath(coverPath, it.winId),
                replaceCoverPath(filePath, it.winId)
            )
        }
        livePlugin.startRecord(coverPath, filePath)
    }

    override fun stopRecord(winId: Int) {
        otherPluginList.forEach {
            it.stopRecord()
        }
        livePlugin.stopRecord()
    }

    /**
     * The setting is applied to every plugin, but only the main plugin's result is returned.
     */
    override fun setEnableHWDecode(winId: Int, isEnable: Boolean): Boolean {
        otherPluginList.forEach {
            it.setEnableHWDecode(isEnable)
        }
        return livePlugin.setEnableHWDecode(isEnable)
    }

    override fun getPlayState(winId: Int): String {
        return livePlugin.playState
    }

    /**
     * Always 1, since a page shows one main window and its associated channels count as part of
     * it.
     */
    override fun getWindowCount(): Int = 1

    /**
     * The main window returns its own scale. Any other winId starts at 1.0 and takes the last
     * matching secondary's scale, so an unknown winId gives 1.0.
     */
    override fun getEZoomScale(winId: Int): Float {
        var scale = 0.0f
        if (winId == livePlugin.winId) {
            scale = livePlugin.getEZoomScale()
        } else {//二通道副码流
            scale = 1.0f
            otherPluginList.forEach {
                if (it.winId == winId) {
                    scale = it.getEZoomScale()
                }
            }
        }
        return scale
    }

    override fun continuePlay(winId: Int) {
        otherPluginList.forEach { it.continuePlay() }
        livePlugin.continuePlay()
    }

    override fun setRequestId(winId: Int, requestId: String) {
        livePlugin.setRequestId(requestId)
    }

    /**
     * Stored so that secondaries created or reused later in openCastWindow start with the same
     * value.
     */
    override fun setRenderPrivateData(bEnable: Boolean) {
        isRenderPrivateDataEnabled = bEnable
        livePlugin.setRenderPrivateData(bEnable)
        otherPluginList.forEach {
            it.setRenderPrivateData(bEnable)
        }
    }

    override fun isMaximized() = true

    /**
     * 多窗口事件监听注册
     */
    override fun addMultiWindowObserver(observer: LCMulPlayWindowObserver) {
        mulPlayWindowObservers.add(observer)
    }

    override fun addObserver(observer: LCLiveObserver) {
        playObservers.add(observer)
    }

    override fun setSupportWindowSwap(support: Boolean) {
        twoCastView?.setSupportWindowSwap(support)
    }

    /**
     * The fill view is dismissed after every call, whether or not a window matched winId.
     */
    override fun displayPlayWindow(winId: Int, isShow: Boolean, isAnimator: Boolean) {
        if (winId == livePlugin.winId) {
            livePlugin.displayPlayWindow(isShow, isAnimator)
        } else {//二通道副码流
            otherPluginList.forEach {
                if (it.winId == winId) {
                    it.displayPlayWindow(isShow, isAnimator)
                }
            }
        }
        twoCastView?.dismissFillView()
    }

    /**
     * Returns -1 unless the current view is an LCTwoCastView.
     */
    override fun getSmallWinId(): Int {
        return (twoCastView as? LCTwoCastView)?.smallWinId ?: -1
    }

    override fun expandWindow(winId: Int, isExpand: Boolean) {
        (twoCastView as? LCThreeCastView)?.expandWindow(winId, isExpand)
    }

    /**
     * Three-cast windows are corrected first, then any multi-cast view lays out again.
     */
    override fun refreshWindow() {
        (twoCastView as? LCThreeCastView)?.rectifyWindow()
        twoCastView?.onWindowLayout()
    }

    internal fun closeAutoTrack() {
        livePlugin.closeAutoTrack()
    }

    /**
     * Order: the multi-cast view, each secondary plugin, then the main plugin. After that the
     * lists and observers are cleared, so later events reach no one.
     */
    override fun onDestroy() {
        twoCastView?.onDestroy()
        otherPluginList.forEach {
            it.onDestroy()
        }
        otherPluginList.clear()
        livePlugin.onDestroy()
        playerManager.clearPlayers()
        playObservers.clear()
        mulPlayWindowObservers.clear()
    }

    /**
     * 自动云台跟踪事件
     */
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

    /**
     * The priority cid is mapped to a window id through getPriorityWinId before it reaches the
     * view.
     */
    fun setPipMode(isPip: Boolean, priorityCid: Int) {
        twoCastView?.setPipMode(isPip, getPriorityWinId(priorityCid))
    }

    fun setPipMode(isPip: Boolean) {
        twoCastView?.setPipMode(isPip)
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

    internal fun openChildView(
        container: ViewGroup?,
        adapter: CoverViewAdapter?,
        childWindowListener: LCChildWindowListener?
    ): View? {
        return livePlugin.openChildView(container, adapter, childWindowListener)
    }

    //单通道播放窗口初始化配置；
    private fun initCastView() {
        otherPluginList.forEach {
            it.playStop(false, false)
            it.playSource = null
            it.delFromPlayGroup()
        }
        livePlugin.delFromPlayGroup()
        val parent: ViewParent? = livePlugin.playWindow?.rootView?.parent
        val ret = parent == windowGroup
        LCLogger.d(TAG, "initCastView  $twoCastView  ret:$ret")
        //主窗口已在容器中且无多流视图时，无需重新添加
        if (twoCastView == null && ret) return
        windowGroup?.removeAllViews()
        twoCastView?.removeAllViews()
        twoCastView = null
        LCMediaLogger.log(
            4,
            TAG,
            "initCastView isVisible:${livePlugin.playWindow?.rootView?.let { it.visibility == View.VISIBLE }}" +
                    "  width:${livePlugin.playWindow?.rootView?.width}" +
                    " height:${livePlugin.playWindow?.rootView?.height}"
        )
        livePlugin.playWindow?.rootView?.visibility = View.VISIBLE
        windowGroup?.addView(
            livePlugin.playWindow?.rootView,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
    }

    //2通道播放窗口初始化配置；
    private fun initTwoCastView(uavLivePlugin: LCLivePlugin) {
        //只保留第一个副窗口，其余副窗口清除播放源并移出播放组
        otherPluginList.forEachIndexed { index, livePlugin ->
            if (index > 0) {
                livePlugin.playSource = null
                livePlugin.delFromPlayGroup()
            }
        }

        //加入同一播放组
        livePlugin.addPlayerGroup(groupHandle, true)
        uavLivePlugin.addPlayerGroup(groupHandle, false)
        LCLogger.d(TAG, "initTwoCastView  $twoCastView")
        if (twoCastView is LCTwoCastView) {
            twoCastView?.onWindowLayout()
            return
        }
        windowGroup?.removeAllViews()
        twoCastView?.removeAllViews()
        twoCastView = null
        //双流播放视频组件
        val view = LayoutInflater.from(context)
            .inflate(R.layout.play_page_two_window_layout, windowGroup, true)
        val twoCastView =
            view.findViewById<LCTwoCastView>(R.id.two_cast_view)
        gradientColor?.apply {
            twoCastView.setGradientDrawableColor(this)
        }
        twoCastView.apply {
            addView(livePlugin.playWindow!!, 0)
            addView(uavLivePlugin.playWindow!!, 1)
            addWindowChanged(onWindowChanged)
            setOnQuaChanged(onQuaChanged)
            addSwapChanged(onSwapChanged)
            fillColor?.apply {
                setFillViewColor(this)
            }
            onDoubleClick = { winId ->
                mulPlayWindowObservers.forEach { it.onDoubleClick(winId) }
            }
            // After a swap, a window in the small list renders private data only if its
            // LCLiveSource supports bounding boxes. Large windows are switched off. Example: main
            // small with support gives true, and a large secondary gives false.
            addSwapChanged { small, _ ->
                livePlugin.let {
                    val bEnable = small.contains(it.winId)
                    (it.playSource as? LCLiveSource)?.let { source ->
                        it.setRenderPrivateData(if (bEnable) source.isSupportBoundingBox else false)
                    }
                }
                otherPluginList.forEach {
                    val bEnable = small.contains(it.winId)
                    (it.playSource as? LCLiveSource)?.let { source ->
                        it.setRenderPrivateData(if (bEnable) source.isSupportBoundingBox else false)
                    }
                }
            }
            // After a window change, a small window renders private data only outside PiP mode and
            // when its source supports bounding boxes. Large windows follow bounding-box support
            // whatever the mode is.
            addWindowChanged { small, _, isPipMode ->
                livePlugin.let {
                    val bEnable = if (small.contains(it.winId)) !isPipMode else true
                    (it.playSource as? LCLiveSource)?.let { source ->
                        it.setRenderPrivateData(if (bEnable) source.isSupportBoundingBox else false)
                    }
                }
                otherPluginList.forEach {
                    val bEnable = if (small.contains(it.winId)) !isPipMode else true
                    (it.playSource as? LCLiveSource)?.let { source ->
                        it.setRenderPrivateData(if (bEnable) source.isSupportBoundingBox else false)
                    }
                }
            }
        }
        // The local variable shadows the field, so the field is set only after the view is fully
        // configured.
        this.twoCastView = twoCastView
    }

    /**
     * 三流初始化
     */
    private fun initThreeCastView(
        uavLivePlugin: LCLivePlugin,
        payloadLivePlugin: LCLivePlugin
    ) {
        LCLogger.d(TAG, "initThreeCastView  $twoCastView")
        if (twoCastView is LCThreeCastView) {
            twoCastView?.onWindowLayout()
            return
        }

        livePlugin.addPlayerGroup(groupHandle, true)
        uavLivePlugin.addPlayerGroup(groupHandle, false)
        payloadLivePlugin.addPlayerGroup(groupHandle, false)

        windowGroup?.removeAllViews()
        twoCastView?.removeAllViews()
        twoCastView = null

        //三流播放视频组件
        val view = LayoutInflater.from(context)
            .inflate(R.layout.play_page_three_window_layout, windowGroup, true)
        val pointView = view.findViewById<LCPointToPointView>(R.id.ptp_view)
        val threeCastView = view.findViewById<LCThreeCastView>(R.id.three_cast_view)
        gradientColor?.apply {
            threeCastView.setGradientDrawableColor(this)
        }
        threeCastView.apply {
            //设置P2P透明View
            this.pointView = pointView
            //设置窗口视图
            addView(livePlugin.playWindow!!)
            addView(uavLivePlugin.playWindow!!)
            addView(payloadLivePlugin.playWindow!!)
            //窗口矫正
            rectifyWindow()
        }.apply {
            addWindowChanged(onWindowChanged)
            setOnQuaChanged(onQuaChanged)
            addSwapChanged(onSwapChanged)
            pointChanged?.apply {
                onPointChanged(this)
            }
            fillColor?.apply {
                setFillViewColor(this)
            }
        }
        this.twoCastView = threeCastView
    }

    /**
     * 播放窗口监听
     */
    private val pageLiveWindowObserver: LCPlayWindowObserver by lazy { LCPageLivePluginExWindowObserver(this) }

    /**
     * Set in onCastCreateView and applied to two- and three-cast views when they are built; null
     * means none is applied.
     */
    private var gradientColor: Int? = null

    /**
     * One handle is shared by every plugin added to a two- or three-cast layout, so they all join
     * the same group.
     */
    private val groupHandle by lazy { LivePluginGroupHandle() }
}
