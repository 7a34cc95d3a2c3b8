/*
 * Combines a primary LCLocalPlugin and an optional second plugin into one dual-window local
 * playback component hosted in an LCTwoCastView. onCreateView must run first: it inflates the
 * layout, finds the cast view and cover container, and attaches the primary plugin's window.
 * playLocalStream then plays the main source and either creates and attaches the second plugin for
 * a paired source, or tears the second plugin down. Both plugins report to one shared play
 * observer and one shared window observer, which filter or merge events before passing them to
 * outside listeners. Commands fan out to both plugins, and settings are cached so that a second
 * plugin created later receives them too.
 */
package com.lc.media.components.local_play

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lc.media.components.R
import com.lc.media.components.local_play.observer.LCLocalObserver
import com.lc.media.components.ui.adapter.LCCoverViewAdapter
import com.lc.media.components.ui.live.LCTwoCastView
import com.lc.media.components.ui.observer.LCPlayWindowObserver
import com.lorreno.common.play.PlayManager

/**
 * replaceCoverPath is applied only to paths given to the second plugin, with that plugin's winId,
 * so its snapshot and recording files can differ from the primary's; the default returns the path
 * unchanged.
 */
class LCMultiLocalPlugin(
    val context: Context,
    private val replaceCoverPath: (path: String, winId: Int) -> String = { path, _ -> path }
) : ILCMultiLocalPlugin {

    // Created on first use; openCastWindow adds the primary plugin with true and the second with
    // false, and closeCastWindow removes both, so the group exists only while a pair is playing.
    private val groupHandle by lazy { PlayManager.createPlayerGroup() }

    // The primary plugin is built lazily from context, and its winId is the id most forwarded
    // events and getWinId report.
    private val comPlugin: LCLocalPlugin by lazy { LCLocalPlugin(context) }

    // Non-null only between openCastWindow and closeCastWindow; whether it is set decides how
    // success and finish events are counted and which calls reach a second window.
    private var otherComPlugin: LCLocalPlugin? = null

    /** 子窗口的封面适配器*/
    private var coverViewAdapter: LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>? = null

    // Cached so that openCastWindow can apply the current value to a second plugin created after
    // supportTranslate was called.
    private var supportTranslate: Boolean = false

    // Cached for the same reason as supportTranslate, and reapplied on each openCastWindow.
    private var isExIntelConsumed: Boolean = false

    /**
     * 播放成功的次数
     */
    private var successCount = 0

    /**
     * 播放结束的次数
     */
    private var finishCount = 0

    /**
     * 双通道组件
     */
    internal var twoCastView: LCTwoCastView? = null

    // Remembered by setPipMode and passed to openCastWindow, so a later paired source opens in the
    // last requested mode.
    private var isPip = true

    // Holds a listener set before the cast view exists; onCreateView hands it to the cast view.
    private var onQuaChanged: (Int) -> Unit = {}

    // Pending swap listener that onCreateView passes to the cast view when setSwapChangedListener
    // ran before the view existed.
    private var onSwapChanged: (windowList: List<Int>, quaList: List<Int>) -> Unit =
        { _windowList: List<Int>, _quaList: List<Int> -> }

    // Pending window-change listener, held and handed over the same way as the swap listener.
    private var onWindowChanged: (windowActiveList: List<Int>, windowPassiveList: List<Int>, isSwap: Boolean) -> Unit =
        { _windowActiveList: List<Int>, _windowPassiveList: List<Int>, _isSwap: Boolean -> }

    /** 播放封面的容器*/
    private var playCover: ViewGroup? = null

    /** 外部播放状态的监听器*/
    private val playObservers: ArrayList<LCLocalObserver> = arrayListOf()

    // Registered on both plugins, so events from either window arrive here and are filtered before
    // outside observers see them.
    private val playObserver = object : LCLocalObserver() {
        override fun onPlayLoading(winId: Int) {
            super.onPlayLoading(winId)
            // Both counters reset on loading from any window, before the primary-only check, so
            // each new load restarts the pairing count.
            successCount = 0
            finishCount = 0
            if (winId == comPlugin.winId) {
                twoCastView?.updatePlayStatus(false)
                playObservers.forEach { it.onPlayLoading(winId) }
            }
        }

        override fun onPlaySuccess(winId: Int) {
            super.onPlaySuccess(winId)
            if (null != otherComPlugin) {
                // With a second plugin, the first success (count 0) is swallowed and the second
                // (count 1) is forwarded once under the primary id. The counter then becomes 2, so
                // outside observers see one success per pair of windows.
                if (successCount % 2 == 0)
                else {
                    twoCastView?.updatePlayStatus(true)
                    playObservers.forEach { it.onPlaySuccess(comPlugin.winId) }//WindowId 映射
                }
                successCount++
            } else {
                // Single-window case: each success is forwarded with its own id.
                twoCastView?.updatePlayStatus(true)
                playObservers.forEach { it.onPlaySuccess(winId) }
            }
        }

        override fun onAutoTrackInfo(winId: Int, context: String?, enable: Boolean) {
            super.onAutoTrackInfo(winId, context, enable)
            // Events from the second window are dropped here and in the handlers below that check
            // comPlugin.winId.
            if (winId == comPlugin.winId) playObservers.forEach {
                it.onAutoTrackInfo(winId, context, enable)
            }
        }

        override fun onDataAnalysis(winId: Int, data: String?) {
            super.onDataAnalysis(winId, data)
            if (winId == comPlugin.winId) playObservers.forEach {
                it.onDataAnalysis(winId, data)
            }
        }

        override fun onIVSInfo(winId: Int, ivsDirection: Int) {
            super.onIVSInfo(winId, ivsDirection)
            //TODO:winId  需需转换为winId
            playObservers.forEach { it.onIVSInfo(winId, ivsDirection) }
        }

        override fun onPlayFailure(winId: Int, code: Int, info: String?) {
            super.onPlayFailure(winId, code, info)
            // A failure in either window stops both plugins when paired and is always reported
            // under the primary id.
            twoCastView?.updatePlayStatus(false)
            otherComPlugin?.let {
                comPlugin.playStopAsync(false, false)
                it.playStopAsync(false, false)
            }
            playObservers.forEach { it.onPlayFailure(comPlugin.winId, code, info) }
        }

        override fun onPlayStop(winId: Int) {
            super.onPlayStop(winId)
            if (winId == comPlugin.winId) {
                twoCastView?.updatePlayStatus(false)
                playObservers.forEach { it.onPlayStop(winId) }
            }
        }

        override fun onRecordFail(winId: Int) {
            super.onRecordFail(winId)
            if (winId == comPlugin.winId) {
                playObservers.forEach { it.onRecordFail(winId) }
            }
        }

        override fun onNetworkDisconnected(winId: Int) {
            super.onNetworkDisconnected(winId)
            if (winId == comPlugin.winId) {
                playObservers.forEach { it.onNetworkDisconnected(winId) }
            }
        }

        override fun onProgressStatus(winId: Int, logMessage: String?) {
            super.onProgressStatus(winId, logMessage)
            if (winId == comPlugin.winId) {
                playObservers.forEach { it.onProgressStatus(winId, logMessage) }
            }
        }

        override fun onReceiveData(winId: Int, len: Int) {
            super.onReceiveData(winId, len)
            //TODO:winId  需需转换为winId
            playObservers.forEach { it.onReceiveData(winId, len) }
        }

        override fun onRecordFinish(winId: Int, coverPath: String, duration: Int) {
            super.onRecordFinish(winId, coverPath, duration)
            //TODO:winId  需需转换为winId
            playObservers.forEach { it.onRecordFinish(winId, coverPath, duration) }
        }

        override fun onRecordSuccess(winId: Int) {
            super.onRecordSuccess(winId)
            if (winId == comPlugin.winId) {
                playObservers.forEach { it.onRecordSuccess(winId) }
            }
        }

        override fun onSnapPicFail(winId: Int) {
            super.onSnapPicFail(winId)
            if (winId == comPlugin.winId) {
                playObservers.forEach { it.onSnapPicFail(winId) }
            }
        }

        override fun onSnapPicSuccess(winId: Int, filePath: String) {
            super.onSnapPicSuccess(winId, filePath)
            // Forwarded for both windows with their own ids, so a paired snapshot produces two
            // success callbacks.
            playObservers.forEach { it.onSnapPicSuccess(winId, filePath) }
        }

        override fun onResolutionChanged(winId: Int, width: Int, height: Int) {
            super.onResolutionChanged(winId, width, height)
            if (winId == comPlugin.winId) {
                playObservers.forEach { it.onResolutionChanged(winId, width, height) }
            }
        }

        override fun onLocalPlayFinished(winId: Int) {
            super.onLocalPlayFinished(winId)
            if (null !== otherComPlugin) {
                // Same pairing scheme as onPlaySuccess: the first finish of a pair is swallowed
                // and the second is reported under the primary id.
                if (finishCount % 2 == 0)
                else {
                    twoCastView?.updatePlayStatus(false)
                    playObservers.forEach { it.onLocalPlayFinished(comPlugin.winId) }//WindowId 映射
                }
                finishCount++
            } else {
                twoCastView?.updatePlayStatus(false)
                playObservers.forEach { it.onLocalPlayFinished(winId) }
            }
        }

        override fun onLocalPlayPuase(winId: Int) {
            super.onLocalPlayPuase(winId)
            if (winId == comPlugin.winId) {
                playObservers.forEach { it.onLocalPlayPuase(winId) }
            }
        }

        override fun onLocalPlayerTime(winId: Int, playTime: Long) {
            super.onLocalPlayerTime(winId, playTime)
            if (winId == comPlugin.winId) {
                playObservers.forEach { it.onLocalPlayerTime(winId, playTime) }
            }
        }

        override fun onSoundChanged(winId: Int, isAudioOpen: Boolean) {
            super.onSoundChanged(winId, isAudioOpen)
            //TODO:winId  需需转换为winId
            playObservers.forEach { it.onSoundChanged(winId, isAudioOpen) }
        }

        override fun onStreamInfo(winId: Int, code: Int, info: String?) {
            super.onStreamInfo(winId, code, info)
            if (winId == comPlugin.winId) {
                playObservers.forEach { it.onStreamInfo(winId, code, info) }
            }
        }

        override fun onStreamLogInfo(winId: Int, logMessage: String?) {
            super.onStreamLogInfo(winId, logMessage)
            if (winId == comPlugin.winId) {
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
            if (winId == comPlugin.winId) {
                playObservers.forEach { it.onIVSRawInfo(winId, pBuf, lType, lLen, lReallen) }
            }
        }
    }

    /** 窗口容器的监听器*/
    internal val playWindowObservers: ArrayList<LCPlayWindowObserver> = arrayListOf()

    // Shared by both plugins' windows; it forwards gestures to playWindowObservers.
    private val pageLiveWindowObserver: LCPlayWindowObserver by lazy {
        object : LCPlayWindowObserver() {
            override fun onWindowSelected(winId: Int) {
                super.onWindowSelected(winId)
                twoCastView?.let {
                    // Tapping the small window swaps it into the large position and is not
                    // reported as a selection; other windows, or any window when there is no cast
                    // view, are reported.
                    if (it.smallWinId == winId) {
                        it.swap(winId)//小窗口交换为大窗口
                    } else {
                        playWindowObservers.forEach { mobserver -> mobserver.onWindowSelected(winId) }
                    }
                } ?: playWindowObservers.forEach { it.onWindowSelected(winId) }
            }

            override fun onEZoomChanged(winId: Int, scale: Float) {
                super.onEZoomChanged(winId, scale)
                playWindowObservers.forEach { it.onEZoomChanged(winId, scale) }
            }

            override fun onDoubleClick(winId: Int) {
                super.onDoubleClick(winId)
                playWindowObservers.forEach { it.onDoubleClick(winId) }
            }

            override fun onLongClick(winId: Int) {
                super.onLongClick(winId)
                playWindowObservers.forEach { it.onLongClick(winId) }
            }

            override fun onPTZZoomEndEvent(winId: Int, zoomFocusType: String) {
                super.onPTZZoomEndEvent(winId, zoomFocusType)
                playWindowObservers.forEach { it.onPTZZoomEndEvent(winId, zoomFocusType) }
            }

            override fun onTranslateEnd(winId: Int) {
                super.onTranslateEnd(winId)
                playWindowObservers.forEach { it.onTranslateEnd(winId) }
            }

            override fun onTranslate(winId: Int, absoluteMoveX: Float, absoluteMoveY: Float) {
                super.onTranslate(winId, absoluteMoveX, absoluteMoveY)
                playWindowObservers.forEach { it.onTranslate(winId,absoluteMoveX, absoluteMoveY)}
            }

            override fun onTranslateBegin(winId: Int) {
                super.onTranslateBegin(winId)
                playWindowObservers.forEach { it.onTranslateBegin(winId) }
            }
        }
    }

    /**
     * 在双通道组件中加入播放窗口数据
     */
    private fun openCastWindow(source: LCLocalSource, isPip: Boolean) {
        // Nothing happens when onCreateView has not yet set twoCastView.
        twoCastView?.apply {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            // The second plugin is built only on the first paired play, inflated into the cast
            // view with winId 1, and wired to the same observers. Later calls reuse it.
            if (null == otherComPlugin) {
                val castView: ViewGroup = this
                otherComPlugin = LCLocalPlugin(context)
                LayoutInflater.from(context).run {
                    otherComPlugin?.apply {
                        onCreateView(this@run, castView, 1)
                        addWindowObserver(pageLiveWindowObserver)
                        addObserver(playObserver)
                        setSupportSlide(true)

                        // The primary plugin joins the group only here, so grouping starts when a
                        // pair is first opened.
                        comPlugin.addPlayerGroup(groupHandle, true)
                        addPlayerGroup(groupHandle, false)

                        // Applies a child adapter given earlier through setChildAdapter, because
                        // that call could not reach a plugin that did not exist yet.
                        coverViewAdapter?.apply {
                            otherComPlugin?.setAdapter(this)
                        }
                        // Index 1 places the second window after the primary window, which
                        // onCreateView added at index 0.
                        addView(playWindow!!, 1)
                    }
                }
            }
            otherComPlugin?.apply {
                // Reapplied on every open, so changes made while paired and unpaired both reach
                // the second plugin before it plays.
                supportTranslate(supportTranslate)
                setExIntelConsumed(isExIntelConsumed)
                when (source) {
                    is LCLocalSource -> this.playLocalFile(source)

                    else -> showExcetion { throw IllegalArgumentException("source is invalid") }
                }
            }
            // The priority id passed is 0 when opening a pair.
            setPipMode(isPip, 0)
        }
    }

    /**
     * 双通道窗口的关闭
     */
    private fun closeCastWindow() {
        // Also runs when there is no second plugin; then only the primary leaves the group and
        // removeView is called on the cast view.
        twoCastView?.apply {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        otherComPlugin?.apply {
            // The second plugin leaves the group and stops before its adapter and source are
            // cleared; it is destroyed only after the cast view has removed its view.
            delFromPlayGroup()
            playStop(false, false)
            clearAdapter()
            playSource = null
        }
        comPlugin.delFromPlayGroup()
        twoCastView?.removeView()
        otherComPlugin?.onDestroy()
        otherComPlugin = null
    }

    // Must run before playLocalStream and the listener setters take effect, because twoCastView
    // and playCover stay null until here. A null gradientColor leaves the cast view's colour
    // untouched.
    override fun onCreateView(container: ViewGroup, gradientColor: Int?, winId: Int) {
        LayoutInflater.from(context).inflate(
            R.layout.play_compose_window_layout,
            container,
            true
        ).let { localView ->

            twoCastView = localView.findViewById(R.id.cast_play_layout)
            gradientColor?.apply {
                twoCastView!!.setGradientDrawableColor(this)
            }
            playCover = localView.findViewById(R.id.cast_play_cover)

            comPlugin.apply {
                // The primary plugin is inflated into the caller's container with the caller's
                // winId, then its window is moved into the cast view at index 0.
                onCreateView(LayoutInflater.from(localView.context), container, winId)

                addWindowObserver(pageLiveWindowObserver)
                addObserver(playObserver)
                setSupportSlide(true)//启用蒙板方式进行滑动处理

                twoCastView!!.apply {
                    addView(playWindow!!, 0)
                    // Hands over the listeners stored while the cast view did not exist yet.
                    setOnQuaChanged(this@LCMultiLocalPlugin.onQuaChanged)
                    addSwapChanged(this@LCMultiLocalPlugin.onSwapChanged)
                    addWindowChanged(this@LCMultiLocalPlugin.onWindowChanged)
                    // The cast view's own double-click is forwarded to the outside window
                    // observers.
                    onDoubleClick = { winId ->
                        playWindowObservers.forEach { mobserver -> mobserver.onDoubleClick(winId) }
                    }
                }
            }

        }
    }

    override fun playLocalStream(source: LCLocalSource?, pairSource: LCLocalSource?) {
        comPlugin.playLocalFile(source)
        // A null pairSource closes any existing second window, so each call fully decides between
        // single and dual playback.
        pairSource?.let { openCastWindow(it, isPip) } ?: closeCastWindow()
    }

    /**
     * 设置是否支持平移(或影响的范围点击扩大)
     */
    override fun supportTranslate(support: Boolean) {
        this.supportTranslate = support
        comPlugin.supportTranslate(support)
        otherComPlugin?.supportTranslate(support)
    }

    /**
     * 设置窗口交换的监听
     */
    override fun setSwapChangedListener(onSwapChanged: (activeList: List<Int>?, passiveList: List<Int>?) -> Unit) {
        // Once the cast view exists, the listener goes straight to it; before that, it is stored
        // for onCreateView.
        twoCastView?.let {
            it.addSwapChanged(onSwapChanged)
        } ?: let {
            this.onSwapChanged = onSwapChanged
        }
    }

    /**
     * 当前是否拦截事件
     */
    override fun isIntercepted(event: MotionEvent?): Boolean =
        twoCastView?.isIntercepted(event) ?: true

    /**
     * 是否完全消费掉系统事件
     */
    override fun setExIntelConsumed(isExIntelConsumed: Boolean) {
        this.isExIntelConsumed = isExIntelConsumed
        comPlugin.setExIntelConsumed(isExIntelConsumed)
        otherComPlugin?.setExIntelConsumed(isExIntelConsumed)
    }

    override fun pause() {
        comPlugin.pause()
        otherComPlugin?.pause()
    }

    override fun resume() {
        comPlugin.resume()
        otherComPlugin?.resume()
    }

    // Reports only the primary plugin's info.
    override fun debugInfo(): String = comPlugin.debugInfo

    override fun playStopAsync(isByUser: Boolean) {
        // Stop, pause and resume commands go to the primary first, then to the second plugin if
        // one exists.
        comPlugin.playStopAsync(isByUser)
        otherComPlugin?.playStopAsync(isByUser)
    }

    override fun playStop(isKeepLastFrame: Boolean) {
        comPlugin.playStop(isKeepLastFrame)
        otherComPlugin?.playStop(isKeepLastFrame)
    }

    override fun <C : LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>> setAdapter(coverViewAdapter: C) {
        // Does nothing before onCreateView. It replaces any existing cover with one built for the
        // primary winId, sized to fill playCover, and is not stored for the second plugin.
        playCover?.apply {
            val coverView = coverViewAdapter.getView(comPlugin.winId, null, this)
            removeAllViews()
            val coverViewLp = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            coverView?.layoutParams = coverViewLp
            addView(coverView)
        }
    }

    /**
     * 覆盖适配器的设置点，主要是子窗口的
     */
    override fun setChildAdapter(coverViewAdapter: LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>) {
        // Stored so that a second plugin created later in openCastWindow gets the same adapter.
        this.coverViewAdapter = coverViewAdapter
        comPlugin.setAdapter(coverViewAdapter)
        otherComPlugin?.setAdapter(coverViewAdapter)
    }

    /**
     * 窗口的改变的监听
     */
    override fun setWindowChangedListener(onWindowChanged: (activeList: List<Int>?, passiveList: List<Int>?, isSwap: Boolean) -> Unit) {
        // Same rule as setSwapChangedListener: direct when the cast view exists, otherwise stored
        // for onCreateView.
        twoCastView?.let {
            it.addWindowChanged(onWindowChanged)
        } ?: let {
            this.onWindowChanged = onWindowChanged
        }
    }

    override fun snapPic(filePath: String, isCallback: Boolean): Boolean {
        // The second plugin's snapshot result is ignored; the return value is the primary's.
        otherComPlugin?.let { it.snapPic(replaceCoverPath(filePath, it.winId)) }
        return comPlugin.snapPic(filePath)
    }

    override fun renderVideo(bEnable: Boolean) {
        comPlugin.renderVideo(bEnable)
        otherComPlugin?.renderVideo(bEnable)
    }

    override fun startRecord(coverPath: String, filePath: String) {
        // The second plugin starts recording first, with both paths passed through
        // replaceCoverPath; the primary gets the paths unchanged.
        otherComPlugin?.let {
            it.startRecord(
                replaceCoverPath(coverPath, it.winId),
                replaceCoverPath(filePath, it.winId)
            )
        }
        comPlugin.startRecord(coverPath, filePath)
    }

    // Reflects only the primary plugin's recording state.
    override fun isRecording(): Boolean = comPlugin.isRecording()

    override fun stopRecord() {
        // The stop order is the reverse of the primary-first order used elsewhere: second plugin
        // first, then the primary.
        otherComPlugin?.stopRecord()
        comPlugin.stopRecord()
    }

    override fun getEZoomScale(winId: Int): Float {
        // Any id other than the primary's goes to the second plugin; 1f is returned when no second
        // plugin exists.
        return if (comPlugin.winId == winId) comPlugin.getEZoomScale()
        else otherComPlugin?.getEZoomScale() ?: 1f
    }

    override fun setPipMode(isPip: Boolean, priorityCid: Int) {
        // Stored even without a cast view so the next openCastWindow uses it.
        this.isPip = isPip
        twoCastView?.setPipMode(isPip, priorityCid)
    }

    // False whenever no second plugin exists, whatever mode the cast view is in.
    override fun isPipMode(): Boolean = otherComPlugin?.run { twoCastView?.isPipMode() ?: false } ?: false

    override fun addObserver(observer: LCLocalObserver) {
        this.playObservers.add(observer)
    }

    override fun addWindowObserver(observer: LCPlayWindowObserver) {
        this.playWindowObservers.add(observer)
    }

    override fun getPlaySource(): LCLocalSource? {
        return comPlugin.playSource
    }

    override fun getPlaySources(): ArrayList<LCLocalSource?> {
        // Holds one or two entries, primary first; entries can be null.
        return arrayListOf<LCLocalSource?>().apply {
            add(comPlugin.playSource)
            otherComPlugin?.let {
                add(it.playSource)
            }
        }
    }

    override fun setPlaySource(source: LCLocalSource?) {
        // Both plugins receive the same source object.
        otherComPlugin?.playSource = source
        comPlugin.playSource = source
    }

    override fun reverseQuadrant(toLeft: Boolean, isAnimator: Boolean) {
        // Applied only while paired.
        otherComPlugin?.run {
            twoCastView?.reverseQuadrant(toLeft, isAnimator)
        }
    }

    override fun getWinId(): Int {
        return comPlugin.winId
    }

    /**
     * 设置象限，双目下需要
     */
    override fun setQua(mQua: Int) {
        // Does nothing before onCreateView.
        twoCastView?.setQua(mQua)
    }

    fun onQuaChanged(onQuaChanged: (Int) -> Unit) {
        // Goes to the cast view if it exists, otherwise it is stored until onCreateView.
        twoCastView?.setOnQuaChanged(onQuaChanged) ?: let { this.onQuaChanged = onQuaChanged }
    }

    override fun recoverEZooms() {
        comPlugin.recoverEZoom()
        otherComPlugin?.recoverEZoom()
    }

    override fun recoverEZoom(winId: Int) {
        // An id matching neither plugin is ignored.
        if (comPlugin.winId == winId) {
            comPlugin.recoverEZoom()
        } else if (otherComPlugin?.winId == winId) {
            otherComPlugin?.recoverEZoom()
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
        // False when not paired, even if the id would match the cast view's small window.
        return otherComPlugin?.run { twoCastView?.smallWinId == winId } ?: false
    }

    override fun onDestory() {
        // Closing the cast window first removes both plugins from the player group before the
        // views are destroyed. It also releases the second plugin.
        closeCastWindow()
        // After the pair is released, the cast view and then the primary plugin are destroyed.
        twoCastView?.onDestroy()
        comPlugin.onDestroy()
        // Clearing the lists stops any late callbacks from reaching outside observers.
        playObservers.clear()
        playWindowObservers.clear()
    }

    override fun setRequestId(requestId: String) {
        // Only the primary plugin receives the request id.
        comPlugin.setRequestId(requestId)
    }

}
