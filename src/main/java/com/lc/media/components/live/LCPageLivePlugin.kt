/*
 * Pages one live window through a list of sources: the pool in playerManager is the page model,
 * and a single LCLivePlugin plays whichever source sits at the current page. Swipe callbacks from
 * the plugin's window reach pageLiveWindowObserver. It moves the pool one page, stops playback,
 * loads the new page's source or reports an empty window, and slides the view in. Other window
 * events are forwarded to the one LCMulPlayWindowObserver set by addMultiWindowObserver.
 * onCreateView must run before swipes can page, since it registers the observer and turns sliding
 * on; apart from it, the plugin's methods ignore their winId argument.
 */
package com.lc.media.components.live

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.TranslateAnimation
import com.lc.media.components.live.manager.PagePlayerManagerImpl
import com.lc.media.components.live.observer.LCLiveObserver
import com.lc.media.components.live.observer.LCMulPlayWindowObserver
import com.lc.media.components.live.source.LCRealSource
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.ui.adapter.LCCoverViewAdapter
import com.lc.media.components.ui.observer.LCPlayWindowObserver

/**
 * 可翻页的直播插件
 * 利用 PagePlayerManagerImpl 管理播放源，翻页时由单个直播插件播放指定位置的播放源
 */
class LCPageLivePlugin(private val context: Context) : ILCPageLivePlugin {
    /**
     * Lazily built pool whose list positions are the pages; null slots stand for pages with no
     * source.
     */
    private val playerManager: PagePlayerManagerImpl by lazy { LivePluginPlayerManagerFactory() }
    /**
     * The only player; every playback, record, audio and zoom call ends here.
     */
    private val livePlugin by lazy { LCLivePlugin(context) }
    /**
     * Only one listener is kept, so a later addMultiWindowObserver replaces the earlier one.
     */
    private var mulPlayWindowObserver: LCMulPlayWindowObserver? = null
    private val pageLiveWindowObserver by lazy {
        object : LCPlayWindowObserver() {
            override fun onSlideLastPage(winId: Int) {
                super.onSlideLastPage(winId)
                // Going back needs a page before the current one: with 3 sources, a swipe on page
                // 1 is ignored and one on page 3 moves to page 2. The listener gets the page index
                // after the move.
                if (getCurPageIndex() > 1 && getCurPageIndex() <= getTotalPages()) {
                    slideLastPage()
                    mulPlayWindowObserver?.onPageChanged(getCurPageIndex(), getTotalPages())
                }
            }

            override fun onSlideNextPage(winId: Int) {
                super.onSlideNextPage(winId)
                // Going forward needs a later page: with 3 sources, a swipe on page 3 is ignored.
                if (getCurPageIndex() >= 1 && getCurPageIndex() < getTotalPages()) {
                    slideNextPage()
                    mulPlayWindowObserver?.onPageChanged(getCurPageIndex(), getTotalPages())
                }
            }

            override fun onSlideUpPage(winId: Int) {
                super.onSlideUpPage(winId)
                // Vertical swipes don't change pages here; they are only passed on.
                mulPlayWindowObserver?.onSlideUpPage(winId)
            }

            override fun onSlideDownPage(winId: Int) {
                super.onSlideDownPage(winId)
                mulPlayWindowObserver?.onSlideDownPage(winId)
            }

            //双击事件的回调
            override fun onDoubleClick(winId: Int) {
                super.onDoubleClick(winId)
                mulPlayWindowObserver?.onDoubleClick(winId)
            }
            //窗口选中回调&单击事件回调
            override fun onWindowSelected(winId: Int) {
                super.onWindowSelected(winId)
                mulPlayWindowObserver?.onWindowSelected(winId)
            }

            //电子放大倍数改变的回调
            override fun onEZoomChanged(winId: Int, scale: Float) {
                super.onEZoomChanged(winId, scale)
                mulPlayWindowObserver?.onEZoomChanged(winId, scale)
            }

            //PTZ3D缩放操作结束事件的回调
            override fun onPTZZoomEndEvent(winId: Int, zoomFocusType: String) {
                super.onPTZZoomEndEvent(winId, zoomFocusType)
                mulPlayWindowObserver?.onPTZZoomEndEvent(winId, zoomFocusType)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        winId: Int
    ): View? {
        val viewHolder = livePlugin.onCreateView(inflater, container, winId)
        // Without this observer, swipes would not move pages or reach the multi-window listener.
        livePlugin.addWindowObserver(pageLiveWindowObserver)
        livePlugin.setSupportSlide(true)
        return viewHolder
    }

    override fun removePlayWindow(winId: Int) {
        // Playback stops before the source is dropped from both the pool and the plugin.
        playStop()
        livePlugin.playSource?.let {
            playerManager.removePlayer(it)
        }
        livePlugin.playSource = null
    }

    override fun prepareLiveSource(winId: Int, realSource: LCRealSource) {
        // 如果播放器池中存在该播放源，则先将其位置置空
        val index = playerManager.getStartIndex()
        val containsPlayerIndex = playerManager.containsPlayer(realSource)
        if (containsPlayerIndex != -1) {
            playerManager.editPlayer(containsPlayerIndex, null)
        }
        // Pads the pool so the source lands exactly at index: with 2 entries and index 4, space is
        // 3, so null, null and the source fill slots 2, 3 and 4.
        if (index >= playerManager.getPlayerSize()) {
            val space = index - playerManager.getPlayerSize() + 1
            for (ind in 0 until space) {
                if (ind == space - 1) {
                    playerManager.addPlayer(realSource)
                } else {
                    playerManager.addPlayer(null)
                }
            }
        } else {
            playerManager.editPlayer(index, realSource)
        }
        //更新数据源后，需要重新准备资源
        livePlugin.prepareLiveSource(realSource)
    }

    override fun addLiveSource(realSource: LCRealSource) {
        // Keeps each source in the pool once; an old slot is nulled rather than removed, so later
        // sources keep their pages, and the source goes to the end.
        val index = playerManager.containsPlayer(realSource)
        if (index == -1) {
            playerManager.addPlayer(realSource)
        } else {
            playerManager.editPlayer(index, null)
            playerManager.addPlayer(realSource)
        }
    }

    override fun addLiveSources(soureList: List<LCRealSource>, index: Int) {
        // The whole list is replaced, so the old stream stops without keeping its last frame.
        playerManager.clearPlayers()
        if (livePlugin.playSource != null) {
            livePlugin.playStop(false)
            //当资源列表数据更新后，需要清空播放器的数据源
            livePlugin.playSource = null
        }
        // index is 0-based and pages are 1-based, so index 2 gives page 3.
        val page = index + 1
        playerManager.initPageIndexOfSplitState(page)
        // start and end both equal index, so only the source at index is prepared; the others are
        // only pooled.
        val start: Int = page - 1
        val end: Int = page - 1
        for (i in 0 until soureList.size) {
            playerManager.addPlayer(soureList[i])
            if (i in start..end) {
                soureList[i]?.let {
                    // The source was just appended, so prepareLiveSource finds it, nulls that slot
                    // and writes it at the page's start index, padding the pool if that index lies
                    // beyond it.
                    prepareLiveSource(0, it)
                }
            }
        }
    }

    override fun startPlayCurPage() {
        // Starts only when a source is loaded and the plugin is neither loading nor playing; every
        // other case, including no source, is only logged.
        if (livePlugin.playSource != null && getPlayState() != "LOADING" && getPlayState() != "PLAYING") {
            livePlugin.playDeviceRTStream()
        }else{
            LCMediaLogger.log(Log.INFO, TAG,"this window is loading or playing ")
        }
    }

    override fun startPlay(winId: Int){
        // Unlike startPlayCurPage, this does not check that a source is loaded.
        if (!(livePlugin.playState == "PLAYING" || livePlugin.playState == "LOADING")) {
            livePlugin.playDeviceRTStream()
        }
    }

    /**
     * With one window, stopping all windows and stopping one are the same call.
     */
    override fun playStopAll(isKeepLastFrame: Boolean) {
        livePlugin.playStop(isKeepLastFrame)
    }

    override fun playStop(winId: Int, isKeepLastFrame: Boolean) {
        livePlugin.playStop(isKeepLastFrame)
    }

    override fun renderVideo(bEnable: Boolean) {
        livePlugin.renderVideo(bEnable)
    }

    private fun slideNextPage() {
        // Order matters: stop the old stream, move the pool's page, then read the slot at winPos
        // plus the new page start.
        playStopAll()
        playerManager.nextPage()
        val player = playerManager.getPlayer(livePlugin.winPos + playerManager.getStartIndex())
        // Cleared before loading, so an empty page leaves no stale source that startPlayCurPage
        // could restart.
        livePlugin.playSource = null
        if (player != null) {
            livePlugin.prepareLiveSource(player)
        } else {
            // 0 is the id of the sole window.
            mulPlayWindowObserver?.onWindowEmpty(0)
        }
        // true makes the view enter from the right.
        slidePageAnimation(true)
    }

    private fun slideLastPage() {
        playStopAll()
        playerManager.previousPage()
        val player = playerManager.getPlayer(livePlugin.winPos + playerManager.getStartIndex())
        livePlugin.playSource = null
        if (player != null) {
            livePlugin.prepareLiveSource(player)
        } else {
            mulPlayWindowObserver?.onWindowEmpty(0)
        }
        slidePageAnimation(false)
    }

    override fun slidePageAnimation(isNextPage: Boolean) {
        // With a root view 1080 wide, a next page slides from 1080 to 0 and a previous one from
        // -1080 to 0, each over 150 ms. With no window or root view, nothing is animated.
        val absInViewFromX: Float? = this.livePlugin.playWindow?.rootView?.width?.toFloat()
        val inViewFromX: Float? = if (isNextPage) absInViewFromX else -(absInViewFromX ?: 0f)
        val inViewToX = 0f
        val animation =
            inViewFromX?.let { TranslateAnimation(it, inViewToX, 0f, 0f) }
        animation?.apply {
            duration = 150
        }
        this.livePlugin.playWindow?.rootView?.startAnimation(animation)
    }

    private fun getCurPageIndex(): Int {
        // winPos is 0-based, so 1 is added to match the 1-based page numbers.
        return playerManager.getCurPages(true, livePlugin.winPos + 1)
    }

    private fun getTotalPages(): Int {
        // One window shows one source per page, so the page count is the pool size, null slots
        // included.
        return playerManager.getPlayerSize()
    }

    override fun getPlaySource(winId: Int): LCRealSource? {
        return livePlugin.playSource
    }

    override fun getDebugInfo(winId: Int): String {
        return livePlugin.debugInfo
    }

    override fun setOpenPTZ(winId: Int, isOpenPTZ: Boolean) {
        livePlugin.setOpenPTZ(isOpenPTZ)
    }

    override fun getStreamHandle(winId: Int): LongArray {
        return livePlugin.streamHandle;
    }

    override fun recoverEZoom(winId: Int) {
        livePlugin.recoverEZoom()
    }

    override fun recoverEZooms() {
        // With only one window, restoring all zooms means restoring that window's zoom.
        recoverEZoom()
    }

    override fun playAudio(winId: Int, isCallback: Boolean) {
        livePlugin.playAudio(isCallback)
    }

    override fun stopAudio(winId: Int, isCallback: Boolean) {
        livePlugin.stopAudio(isCallback)
    }

    /**
     * Always 0, the only window.
     */
    override val selectWinId: Int
        get() = 0

    override fun snapPic(filePath: String, winId: Int, isCallback: Boolean): Boolean {
        return livePlugin.snapPic(filePath, isCallback)
    }

    override fun isRecording(winId: Int): Boolean {
        return livePlugin.isRecording()
    }

    override fun startRecord(coverPath: String, filePath: String, winId: Int) {
        livePlugin.startRecord(coverPath, filePath)
    }

    override fun stopRecord(winId: Int) {
        livePlugin.stopRecord()
    }

    override fun setEnableHWDecode(winId: Int, isEnable: Boolean): Boolean {
        return livePlugin.setEnableHWDecode(isEnable)
    }

    override fun getPlayState(winId: Int): String {
        return livePlugin.playState
    }

    override fun getWindowCount(): Int {
        // This plugin always has exactly one window.
        return 1
    }

    override fun getEZoomScale(winId: Int): Float {
        return livePlugin.getEZoomScale()
    }

    override fun continuePlay(winId: Int) {
        livePlugin.continuePlay()
    }

    override fun setRequestId(winId: Int,requestId: String){
        livePlugin.setRequestId(requestId)
    }

    override val isMaximized: Boolean
        get() = true//由于是单窗口的，isMaximized都返回true

    override fun addMultiWindowObserver(observer: LCMulPlayWindowObserver) {
        // Replaces any earlier observer rather than adding a second.
        this.mulPlayWindowObserver = observer
    }

    override fun addObserver(observer: LCLiveObserver) {
        livePlugin.addObserver(observer)
    }

    override fun <C : LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>> setAdapter(
        coverViewAdapter: C
    ) {
        livePlugin.setAdapter(coverViewAdapter)
    }

    override fun closeAutoTrack() {
        livePlugin.closeAutoTrack()
    }

    override fun setMutiWindowAutoTrackEnable(
        winId: Int,
        isEnable: Boolean,
        trackType: Int,
        senceType: Int
    ) {
        livePlugin.setMutiWindowAutoTrackEnable(isEnable, trackType, senceType)
    }

    override fun openAutoTrack() {
        livePlugin.openAutoTrack()
    }

    override fun swapAutoTrack() {
        livePlugin.swapAutoTrack()
    }

    override fun openChildView(container: ViewGroup?) {
        livePlugin.openChildView(container)
    }

    override fun onDestroy() {
        // The plugin is torn down first, then the pool is emptied.
        livePlugin.onDestroy()
        playerManager.clearPlayers()
    }

    companion object {
        /**
         * Tag used with LCMediaLogger.
         */
        private const val TAG = "LCPageLivePlugin"
        private const val MAX_PLAYER_SIZE = 128
    }
}
