/*
 * Drives a grid of live-video windows. onCreateView builds one LCLivePlugin per cell of an
 * LCMultiWindow, and most public calls either fan out to every plugin or forward to the plugin at
 * a window id. Sources sit in one list in PlayerManagerImpl that can be longer than the grid. A
 * page is the run of windowCount entries from the manager's start index, and each plugin shows the
 * entry at that start index plus its winPos. Cell gestures come back through one shared window
 * observer, which switches between single and split mode, pages through the list and reports page
 * changes. Calls made before onCreateView do nothing, because the window is null and the plugin
 * array holds only nulls.
 */
package com.lc.media.components.live

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lc.media.components.live.manager.PlayerManagerImpl
import com.lc.media.components.live.observer.LCLiveObserver
import com.lc.media.components.live.observer.LCMulPlayWindowObserver
import com.lc.media.components.live.source.LCLiveSource
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.ui.adapter.LCCoverViewAdapter
import com.lc.media.components.ui.live.LCMultiWindow
import com.lc.media.components.ui.observer.LCPlayWindowObserver

/**
 * windowCount sets the number of cells, the size of livePluginList and the page width given to
 * PlayerManagerImpl; with the default of 4, a page covers four entries of the source list.
 */
class LCMulLivePlugin(private val context: Context, private val windowCount: Int = 4) :
    ILCMulLivePlugin {
    companion object {
        private const val TAG = "LCMulLivePlugin"

        /**
         * 播放器的最大个数
         */
        private const val MAX_PLAYER_SIZE = 128
    }

    /**
     * Indexed by winId and filled only by onCreateView. A winId outside 0 until windowCount throws
     * ArrayIndexOutOfBoundsException. Before onCreateView every slot is null, so the per-window
     * calls fall back to their default results.
     */
    private val livePluginList = arrayOfNulls<LCLivePlugin>(windowCount)
    /**
     * Holds the ordered source list for all pages; entries may be null, and a null entry shows as
     * an empty window when its page is loaded.
     */
    private val playerManager by lazy { PlayerManagerImpl(windowCount) }
    /**
     * When false, a double click is passed to the multi-window's own onDoubleClick instead of
     * switching between single and split mode.
     */
    private var supportWindowModeChanged = true
    /**
     * One instance is shared by every plugin, so each event arrives with the winId of the cell
     * that raised it.
     */
    private val mulPlayWindowObserver by lazy {
        object : LCPlayWindowObserver() {
            override fun onDoubleClick(winId: Int) {
                super.onDoubleClick(winId)
                // A maximized grid is restored to split mode around winId; otherwise winId is
                // maximized. The page numbers mean something different in each mode, so
                // onPageChanged is sent after the switch.
                if (supportWindowModeChanged) {
                    if (mulPlayWindow?.isMaximized() == true) {
                        mulPlayWindow?.resume(winId)
                    } else {
                        mulPlayWindow?.maximize(winId)
                    }
                    // 当窗口分割模式变化时，回调onPageChanged
                    mulPlayWindow?.onPageChanged(getCurPageIndex(), getTotalPages())
                } else {
                    mulPlayWindow?.onDoubleClick(winId)
                }
            }

            override fun onLongClick(winId: Int) {
                super.onLongClick(winId)
                mulPlayWindow?.setDraggingWindow(winId)
            }

            override fun onWindowSelected(winId: Int) {
                super.onWindowSelected(winId)
                mulPlayWindow?.setWindowBorder(winId)
            }

            override fun onSlideDownPage(winId: Int) {
                super.onSlideDownPage(winId)
                mulPlayWindow?.onSlideDownPage(winId)
            }

            override fun onSlideUpPage(winId: Int) {
                super.onSlideUpPage(winId)
                mulPlayWindow?.onSlideUpPage(winId)
            }

            override fun onSlideLastPage(winId: Int) {
                super.onSlideLastPage(winId)
                // Paging back needs a current page above 1 and not past the total. Example: page 1
                // of 3 returns here without sliding or sending onPageChanged.
                if (getCurPageIndex() <= 1 || getCurPageIndex() > getTotalPages()) {
                    return
                }
                slideLastPage()
                // 当切换至上页后，回调onPageChanged
                mulPlayWindow?.onPageChanged(getCurPageIndex(), getTotalPages())
            }

            override fun onSlideNextPage(winId: Int) {
                super.onSlideNextPage(winId)
                // Paging forward needs a current page of at least 1 and below the total. Example:
                // page 3 of 3 returns here without sliding.
                if (getCurPageIndex() < 1 || getCurPageIndex() >= getTotalPages()) {
                    return
                }
                slideNextPage()
                // 当切换至下页后，回调onPageChanged
                mulPlayWindow?.onPageChanged(getCurPageIndex(), getTotalPages())
            }

            override fun onPTZZoomEndEvent(winId: Int, zoomFocusType: String) {
                super.onPTZZoomEndEvent(winId, zoomFocusType)
                mulPlayWindow?.onPTZZoomEndEvent(winId, zoomFocusType)
            }

            override fun onEZoomChanged(winId: Int, scale: Float) {
                super.onEZoomChanged(winId, scale)
                mulPlayWindow?.onEZoomChanged(winId, scale)
            }
        }
    }
    /**
     * Null until onCreateView. The few !! uses come after an isInit check or inside a block
     * reached only through a non-null selected window.
     */
    private var mulPlayWindow: LCMultiWindow? = null

    /**
     * Stored so that plugins created by a later onCreateView also get the observer; addObserver
     * may run before or after the view is built.
     */
    private var liveObserver: LCLiveObserver? = null
    /**
     * Stored for the same reason: onCreateView attaches it to the new LCMultiWindow, which does
     * not exist yet if addMultiWindowObserver runs first.
     */
    private var mulWindowObserver: LCMulPlayWindowObserver? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        isSingleWindow: Boolean
    ): View {
        // Each call builds a new window and a new plugin for every slot of livePluginList.
        mulPlayWindow = LCMultiWindow(inflater, container, isSingleWindow, windowCount)
        for (winId in 0 until windowCount) {
            val livePlugin = LCLivePlugin(context)
            livePlugin.onCreateView(inflater, container, winId)
            // Every plugin gets slide support and the shared observer, so a slide in any cell
            // reaches the page handlers above.
            livePlugin.setSupportSlide(true)
            livePlugin.addWindowObserver(mulPlayWindowObserver)
            liveObserver?.let {
                livePlugin.addObserver(it)
            }
            // Cells are added in winId order. The plugin's onCreateView must have set playWindow,
            // or the !! throws.
            mulPlayWindow?.addCellWindow(livePlugin.playWindow!!)
            livePluginList[winId] = livePlugin
        }
        mulWindowObserver?.let {
            mulPlayWindow?.addMultiWindowObserver(it)
        }
        // Deleting a cell does the same as removePlayWindow: it stops playback, drops the source
        // from the manager and clears the plugin's source.
        mulPlayWindow?.onDelete { winId ->
            val livePlugin = livePluginList[winId]
            livePlugin?.playStop()
            livePlugin?.playSource?.let {
                playerManager.removePlayer(it)
            }
            livePlugin?.playSource = null
        }
        // The two values from the grid swap are passed straight to playerManager.swap, so the
        // source list follows the cell swap.
        mulPlayWindow?.onSwapWindowChanged {
            src, dest -> playerManager.swap(src, dest)
        }
        mulPlayWindow?.onWindowModeChanged {
            // 停止其他播放器
            selectWindowId, _, windowMode ->
            if (windowMode == 1) {
                livePluginList.forEach { livePlugin ->
                    if (livePlugin?.winId != selectWindowId) {
                        livePlugin?.playStop(false)
                    }
                }
            }
        }
        // The caller attaches this root view; the cell views were created against container by
        // each plugin's onCreateView.
        return mulPlayWindow!!.rootView
    }

    override fun renderVideo(bEnable: Boolean) {
        livePluginList.forEach {
            it?.renderVideo(bEnable)
        }
    }

    /**
     * 设置多窗口相关的监听
     */
    override fun addMultiWindowObserver(observer: LCMulPlayWindowObserver) {
        this.mulWindowObserver = observer
        mulPlayWindow?.addMultiWindowObserver(observer)
    }

    override fun addObserver(observer: LCLiveObserver) {
        this.liveObserver = observer
        livePluginList.forEach {
            it?.addObserver(observer)
        }
    }

    override fun removePlayWindow(winId: Int) {
        // The stream is stopped before its source is removed from the manager. The plugin's source
        // is cleared last, so getWinIDByPlaySource no longer matches this window.
        val livePlugin = livePluginList[winId]
        livePlugin?.playStop()
        livePlugin?.playSource?.let {
            playerManager.removePlayer(it)
        }
        livePlugin?.playSource = null
    }

    override fun prepareLiveSource(winId: Int, realSource: LCLiveSource) {
        val livePlugin = livePluginList[winId]
        if (livePlugin != null) {
            // 防止出现同个视频源占两个窗口的问题
            val winIdByPlaySource = getWinIDByPlaySource(realSource)
            // If the source is already shown in another window, the two cells are swapped and
            // nothing is prepared again. If it is shown in winId itself, nothing happens.
            if (winIdByPlaySource != -1) {
                if (winIdByPlaySource != winId) {
                    // 界面多窗口exchange窗口视频播放
                    mulPlayWindow?.swapCellWindow(winIdByPlaySource, winId)
                }
            } else {
                // A window shows the entry at the page start plus its winPos, and winPos can
                // differ from winId after swaps. Example: start index 4 and winPos 1 give slot 5.
                val targetPos = playerManager.getStartIndex() + livePlugin.winPos
                // 将之前的位置的player从列表中移除
                val index = playerManager.containsPlayer(realSource)
                if (index != -1) {
                    // The old slot is set to null rather than removed, so the indexes of the other
                    // entries stay where they are.
                    playerManager.editPlayer(index, null)
                }
                if (targetPos >= playerManager.getPlayerSize()) {
                    // 由于targetPos比列表的长度大，缺失空的播放源，先补全，再将播放源添加进去
                    val endPos =  targetPos - playerManager.getPlayerSize() + 1
                    for (ind in 0 until endPos) {
                        if (ind == endPos - 1) {
                            playerManager.addPlayer(realSource)
                        } else {
                            playerManager.addPlayer(null)
                        }
                    }
                } else {
                    playerManager.editPlayer(targetPos, realSource)
                }
                // The plugin is told to load the source only after the list is updated.
                livePluginList[winId]?.prepareLiveSource(realSource)
            }
        }
    }

    /**
     * Returns the winId, not the winPos, of the first plugin whose source equals realSource;
     * returns -1 when there is none.
     */
    private fun getWinIDByPlaySource(realSource: LCLiveSource): Int {
        livePluginList.forEach {
            if (it != null) {
                if (it.playSource == realSource) {
                    return it.winId
                }
            }
        }
        return -1
    }

    override fun addLiveSource(realSource: LCLiveSource) {
        // 将realSource替换为之前的位置
        val index = playerManager.containsPlayer(realSource)
        // A source is kept only once. A found entry is set to null in place and the source is
        // appended, so it moves to the end. Example: [A, B, C] plus A gives [null, B, C, A].
        if (index == -1) {
            // 添加player
            playerManager.addPlayer(realSource)
        } else {
            // 将之前的位置的player从列表中移除
            playerManager.editPlayer(index, null)
            playerManager.addPlayer(realSource)
        }

    }

    override fun addLiveSources(
        soureList: List<LCLiveSource?>,
        index: Int,
        isMaximized: Boolean
    ) {
        // Starts from an empty list and unloaded plugins, so no old source survives into the new
        // list.
        playerManager.clearPlayers()
        livePluginList.forEach {
            if (it != null) {
                if (it.playSource != null) {
                    it.playStop(false)
                    it.playSource = null
                }
            }
        }
        // index is a position in soureList. Example with windowCount 4 and index 5: winId 1,
        // curPage 2, and the page covers list positions 4 to 7.
        val winId = index % windowCount
        if (isMaximized) {
            // 直接最大化
            if (mulPlayWindow?.isInit() == true) {
                mulPlayWindow!!.maximize(winId)
            } else {
                mulPlayWindow?.isOneWindow = true
                mulPlayWindow?.selectedWinId = winId
            }
        } else {
            // resume回多窗口
            if (mulPlayWindow?.isInit() == true) {
                mulPlayWindow!!.resume(winId)
            } else {
                mulPlayWindow?.isOneWindow = false
                mulPlayWindow?.selectedWinId = winId
            }
        }
        val curPage = (index / windowCount) + 1
        playerManager.initPageIndexOfSplitState(curPage)
        val firstWindowIndex = (curPage - 1) * windowCount
        val lastWindowIndex = curPage * windowCount - 1
        // Every entry, null or not, is appended, so list positions match soureList. Only the
        // entries of the current page are prepared or shown empty.
        for (i in soureList.indices) {
            playerManager.addPlayer(soureList[i])
            if (i >= firstWindowIndex && i <= lastWindowIndex) {
                val source = soureList[i]
                if (source != null) {
                    // The source is already in the list here, so prepareLiveSource finds it, sets
                    // that slot to null and writes the source at the window's page slot.
                    prepareLiveSource(i % windowCount, source)
                } else {
                    mulPlayWindow?.showWindowEmpty(i % windowCount)
                }
            }
        }
    }

    override fun startPlayCurPage() {
        // Maximized, only the selected cell is started, or window 0 if none is selected; otherwise
        // every cell with a source is started. In both cases a window in LOADING or PLAYING state
        // is skipped.
        if (mulPlayWindow?.isMaximized() == true) {
            // 单窗口播放
            val selectedWinId = mulPlayWindow?.getSelectedWindow()?.winId ?: 0
            val livePlugin = livePluginList[selectedWinId]
            if (livePlugin?.playSource != null && livePlugin.playState != "LOADING" && livePlugin.playState != "PLAYING") {
                livePlugin.playDeviceRTStream()
            } else {
                LCMediaLogger.log(Log.INFO, TAG, "this window is loading or playing ")
            }
        } else {
            livePluginList.forEach {
                // 多窗口播放
                if (it != null && it.playSource != null && it.playState != "PLAYING" && it.playState != "LOADING") {
                    it.playDeviceRTStream()
                }
            }
        }
    }

    override fun startPlay(winId: Int) {
        val livePlugin = livePluginList[winId]
        if (livePlugin != null) {
            // Unlike startPlayCurPage, this does not check for a source; it only skips the LOADING
            // and PLAYING states.
            if (livePlugin.playState != "PLAYING" && livePlugin.playState != "LOADING") {
                livePlugin.playDeviceRTStream()
            }
        }
    }

    override fun playStopAll(isKeepLastFrame: Boolean) {
        livePluginList.forEach {
            it?.playStop(isKeepLastFrame)
        }
    }

    override fun playStop(winId: Int, isKeepLastFrame: Boolean) {
        val livePlugin = livePluginList[winId]
        livePlugin?.playStop(isKeepLastFrame)
    }

    override fun <C : LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>> setAdapter(
        coverViewAdapter: C
    ) {
        livePluginList.forEach {
            it?.setAdapter(coverViewAdapter)
        }
    }

    override fun selectWindowId(winId: Int) {
        // Only moves the selection border; playback is not touched.
        mulPlayWindow?.setWindowBorder(winId)
    }

    /**
     * 滚动到下一页
     */
    internal fun slideNextPage() {
        // All windows are stopped first. In single mode the focus moves to the next cell, and
        // leaving the last cell of the page moves the manager to the next page and reloads every
        // plugin. Example with windowCount 4: winPos 3 gives windowPos 0 on a new page; winPos 1
        // gives windowPos 2 on the same page.
        playStopAll()
        mulPlayWindow?.getSelectedWindow()?.let {
            if (mulPlayWindow!!.isMaximized()) {
                var isChanged = false
                if (it.winPos == windowCount - 1) {
                    // 切换为下一页数据
                    playerManager.nextPage()
                    isChanged = true
                }
                // 切换单窗口的播放窗口
                val windowPos = (it.winPos + 1) % windowCount
                // The target is found by winPos because cells can be swapped, then maximized by
                // its winId.
                val findLivePlugin = livePluginList.find { livePlugin ->
                    livePlugin?.playWindow?.winPos == windowPos
                }
                findLivePlugin?.let {livePlugin ->
                    mulPlayWindow?.maximize(livePlugin.winId)
                }
                livePluginList.forEach {livePlugin ->
                    if (livePlugin != null) {
                        // After a page change, every plugin reloads from the manager at the start
                        // index plus its winPos, and null entries show empty.
                        if (isChanged) {
                            val player =
                                playerManager.getPlayer(livePlugin.winPos + playerManager.getStartIndex())
                            livePlugin.playSource = null
                            if (player != null) {
                                livePlugin.prepareLiveSource(player)
                            } else {
                                mulPlayWindow?.showWindowEmpty(livePlugin.winId)
                            }
                        } else {
                            // Without a page change, only the newly maximized cell is prepared
                            // again, with its own source, because playStopAll stopped it.
                            if (windowPos == livePlugin.winPos) {
                                val playSource = livePlugin.playSource
                                if (playSource != null) {
                                    livePlugin.prepareLiveSource(playSource)
                                } else {
                                    mulPlayWindow?.showWindowEmpty(livePlugin.winId)
                                }
                            }
                        }
                    }
                }
            } else {
                // In split mode a slide always turns a whole page.
                getNextPageData()
            }
            // Everything from the mode check to this animation runs only when a window is
            // selected; with none selected, the method only stops playback.
            mulPlayWindow?.slidePageAnimation(true)
        }
    }

    /**
     * 滑动到上一页
     */
    internal fun slideLastPage() {
        // Mirror of slideNextPage: leaving cell 0 goes to the previous page and lands on the last
        // cell. Example with windowCount 4: winPos 0 gives 3 on the previous page; winPos 2 gives
        // 1.
        playStopAll()
        mulPlayWindow?.getSelectedWindow()?.let {
            if (mulPlayWindow!!.isMaximized()) {
                var isChanged = false
                if (it.winPos == 0) {
                    // 切换为上一页面数据
                    playerManager.previousPage()
                    isChanged = true
                }
                // 切换单窗口的播放窗口
                val windowPos =  (it.winPos + windowCount - 1) % windowCount
                val findLivePlugin = livePluginList.find { livePlugin ->
                    livePlugin?.playWindow?.winPos == windowPos
                }
                findLivePlugin?.let {livePlugin ->
                    mulPlayWindow?.maximize(livePlugin.winId)
                }
                livePluginList.forEach {livePlugin ->
                    if (livePlugin != null) {
                        if (isChanged) {
                            val player =
                                playerManager.getPlayer(livePlugin.winPos + playerManager.getStartIndex())
                            livePlugin.playSource = null
                            if (player != null) {
                                livePlugin.prepareLiveSource(player)
                            } else {
                                mulPlayWindow?.showWindowEmpty(livePlugin.winId)
                            }
                        } else {
                            if (windowPos == livePlugin.winPos) {
                                val playSource = livePlugin.playSource
                                if (playSource != null) {
                                    livePlugin.prepareLiveSource(playSource)
                                } else {
                                    mulPlayWindow?.showWindowEmpty(livePlugin.winId)
                                }
                            }
                        }
                    }
                }
            } else {
                getLastPageData()
            }
            mulPlayWindow?.slidePageAnimation(false)
        }
    }

    /**
     * 获取下一页
     */
    private fun getNextPageData() {
        playerManager.nextPage()
        addPlayerOfPageToCellWindowManager()
    }

    /**
     * 获取上一页
     */
    private fun getLastPageData() {
        playerManager.previousPage()
        addPlayerOfPageToCellWindowManager()
    }

    /**
     * 添加当前页的播放器
     */
    private fun addPlayerOfPageToCellWindowManager() {
        // Each plugin's old source is cleared before it reads its entry at the start index plus
        // its winPos; a null entry blanks the window.
        val startPos = playerManager.getStartIndex()
        livePluginList.forEach{
            if (it != null) {
                val player = playerManager.getPlayer(it.winPos + startPos)
                it.playSource = null
                if (player != null) {
                    it.prepareLiveSource(player)
                } else {
                    // 置为黑屏
                    mulPlayWindow?.showWindowEmpty(it.winId)
                }
            }
        }
    }

    internal fun getCurPageIndex(): Int {
        // 获取当前窗口控制位置
        val winpos = mulPlayWindow?.getSelectedWindow()?.winPos
        return if (winpos != null) {
            playerManager.getCurPages(mulPlayWindow?.isMaximized() ?: false, winpos + 1)
        } else {
            playerManager.getCurPages(true)
        }
    }

    internal fun getTotalPages(): Int {
        // In the split view the total counts pages, as getCurPageIndex does; maximized, it counts
        // entries of the player list, one window each.
        val playerSize = if (mulPlayWindow == null) {
            0
        } else {
            val endCount = if (playerManager.getPlayerSize() % windowCount == 0) this else null
            // pageCount adds one page for a partial last page. Example with windowCount 4: 9
            // entries give 9 / 4 + 1 = 3 pages in split view, 8 entries give 2, and 0 entries give
            // 0. Maximized, 9 entries give 9.
            val pageCount = if (endCount == null) 1 else 0
            // 最大化模式下优化页码显示
            if (mulPlayWindow?.isMaximized() == true) {
                (playerManager.getPlayerSize() / windowCount + pageCount) * windowCount
                playerManager.getPlayerSize()
            } else {
                (playerManager.getPlayerSize() / windowCount + pageCount)
            }
        }
        return playerSize
    }

    override fun getPlaySource(winId: Int): LCLiveSource? {
        // The safe cast gives null when the plugin's source is not an LCLiveSource.
        return livePluginList[winId]?.playSource as? LCLiveSource
    }

    override fun getDebugInfo(winId: Int): String {
        return livePluginList[winId]?.debugInfo ?: ""
    }

    override fun setOpenPTZ(winId: Int, isOpenPTZ: Boolean) {
        livePluginList[winId]?.setOpenPTZ(isOpenPTZ)
    }

    override fun getStreamHandle(winId: Int): LongArray {
        return livePluginList[winId]?.streamHandle ?: LongArray(2)
    }

    override fun isMaximized(): Boolean {
        // Reports true before onCreateView, while no window exists.
        return mulPlayWindow?.isMaximized() ?: true
    }

    override fun recoverEZoom(winId: Int) {
        livePluginList[winId]?.recoverEZoom()
    }

    override fun recoverEZooms() {
        livePluginList.forEach {
            it?.recoverEZoom()
        }
    }

    override fun setMultiWindow(winId: Int) {
        // Does nothing unless the grid is maximized, so onPageChanged is sent only on a real mode
        // change.
        if (mulPlayWindow?.isMaximized() == true) {
            mulPlayWindow?.resume(winId)
            // 当窗口分割模式变化时，回调onPageChanged
            mulPlayWindow?.onPageChanged(getCurPageIndex(), getTotalPages())
        }
    }

    override fun setSingleWindow(winId: Int) {
        // Does nothing if the grid is already maximized, so onPageChanged is sent only on a real
        // mode change.
        if (mulPlayWindow?.isMaximized() != true) {
            mulPlayWindow?.maximize(winId)
            // 当窗口分割模式变化时，回调onPageChanged
            mulPlayWindow?.onPageChanged(getCurPageIndex(), getTotalPages())
        }

    }

    override fun playAudio(winId: Int, isCallback: Boolean) {
        livePluginList[winId]?.playAudio(isCallback)
    }

    override fun stopAudio(winId: Int, isCallback: Boolean) {
        livePluginList[winId]?.stopAudio(isCallback)
    }

    override val selectWinId: Int
        get() = mulPlayWindow?.getSelectedWindowId() ?: 0

    override fun snapPic(filePath: String, winId: Int, isCallback: Boolean): Boolean {
        return livePluginList[winId]?.snapPic(filePath, isCallback) ?: false
    }

    override fun isRecording(winId: Int): Boolean {
        return livePluginList[winId]?.isRecording() ?: false
    }

    override fun startRecord(coverPath: String, filePath: String, winId: Int) {
        livePluginList[winId]?.startRecord(coverPath, filePath)
    }

    override fun stopRecord(winId: Int) {
        livePluginList[winId]?.stopRecord()
    }

    override fun setEnableHWDecode(winId: Int, isEnable: Boolean): Boolean {
        return livePluginList[winId]?.setEnableHWDecode(isEnable) ?: false
    }

    override fun setFreezeMode(isFreezeMode: Boolean) {
        livePluginList.forEach {
            it?.setFreezeMode(isFreezeMode)
        }
    }

    override fun isFreezeMode(): Boolean {
        // Reads only window 0; setFreezeMode gives every plugin the same value.
        return livePluginList[0]?.isFreezeMode() ?: false
    }

    override fun onPlayWindowChanged(width: Int, height: Int) {
        mulPlayWindow?.onPlayWindowChanged(width, height)
    }

    override fun setSupportSlide(isSupportSlide: Boolean) {
        livePluginList.forEach {
            it?.setSupportSlide(isSupportSlide)
        }
    }

    override fun setSupportLongClick(isSupport: Boolean) {
        livePluginList.forEach {
            it?.setSupportLongClick(isSupport)
        }
    }

    override fun getPlayState(winId: Int): String {
        // STOPPED is returned when the slot holds no plugin.
        return livePluginList[winId]?.playState ?: "STOPPED"
    }

    override fun getWindowCount(): Int {
        return windowCount
    }

    override fun getEZoomScale(winId: Int): Float {
        return livePluginList[winId]?.getEZoomScale() ?: 1f
    }

    override fun continuePlay(winId: Int) {
        livePluginList[winId]?.continuePlay()
    }

    override fun setSupportWindowModeChanged(isSupport: Boolean) {
        // Read only by the double-click handler; setMultiWindow and setSingleWindow switch modes
        // regardless of this flag.
        this.supportWindowModeChanged = isSupport
    }

    override fun setRequestId(winId: Int, requestId: String) {
        livePluginList[winId]?.setRequestId(requestId)
    }

    override fun onDestroy() {
        // Plugins are destroyed before the window, and the source list is cleared last. The array
        // still holds the destroyed plugins afterwards.
        livePluginList.forEach {
            it?.onDestroy()
        }
        mulPlayWindow?.onDestroy()
        playerManager.clearPlayers()
    }

    override fun openChildView(winId: Int, container: ViewGroup?) {
        livePluginList[winId]?.openChildView(container)
    }

    override fun setMutiWindowAutoTrackEnable(winId: Int, isEnable: Boolean, trackType: Int, senceType: Int) {
        livePluginList[winId]?.setMutiWindowAutoTrackEnable(isEnable, trackType, senceType)
    }

    override fun openAutoTrack(winId: Int) {
        livePluginList[winId]?.openAutoTrack()
    }

    override fun swapAutoTrack(winId: Int) {
        livePluginList[winId]?.swapAutoTrack()
    }

    override fun closeAutoTrack(winId: Int) {
        livePluginList[winId]?.closeAutoTrack()
    }
}
