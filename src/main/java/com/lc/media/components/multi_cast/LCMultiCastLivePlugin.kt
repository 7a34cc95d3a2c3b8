/*
 * Runs several LCLivePlugin players side by side, one per channel, with window ids from startIndex
 * to startIndex+channelNum-1, all inside one LCTwoCastWindow. The players are built in init.
 * onCreateView then attaches them to the window and to a shared player group. addLiveSources loads
 * their sources, and startPlay starts them. Every player reports to the single playObserver, which
 * filters, merges or relabels events before passing them to the registered observers. Snapshot,
 * record, stop and decode settings go to every channel, while audio, play state, source and debug
 * info come from array slot 0.
 */
package com.lc.media.components.multi_cast

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.lc.media.components.live.LCLivePlugin
import com.lc.media.components.live.observer.LCLiveObserver
import com.lc.media.components.live.source.LCLiveSource
import com.lc.media.components.live.source.LCRealSource
import com.lc.media.components.ui.adapter.LCCoverViewAdapter
import com.lc.media.components.ui.live.LCTwoCastWindow
import com.lc.media.components.ui.observer.LCPlayWindowObserver
import com.lorreno.common.play.PlayManager

/**
 * 多透插件 <br></br>
 * 多个通道并行播放
 *
 * @property context 上下文
 * @property isPipMode 是否是画中画模式
 * @property replaceCoverPath {coverPath: String, dstIndex: Int -> String} 根据通道下标生成各通道的文件路径
 * @property channelNum 多透通道数目
 * @property startIndex 起始下标
 * @constructor Create multi cast live plugin
 */
class LCMultiCastLivePlugin(
    private val context: Context,
    private val isPipMode: Boolean,
    private val replaceCoverPath: (coverPath: String, dstWinId: Int) -> String,
    private val channelNum: Int = 2,
    private val startIndex: Int = 0
) : ILCMultiCastLivePlugin {

    /**
     * Stays null until onCreateView runs, so every window call made before then through the
     * safe-call operator does nothing.
     */
    private var multiCastWindow: LCTwoCastWindow? = null

    /**
     * 默认解码通道数目为[channelNum]通道<br>
     * 端口范围为[startIndex] ~ [startIndex]+[channelNum]-1
     *
     * 每个通道对应一个播放器插件
     */
    private val livePluginList: Array<LCLivePlugin?> = Array(channelNum){null}

    /**
     * The handle is created on first access, which happens in the onCreateView loop, and all
     * channels join this same group.
     */
    private val groupHandle: Long by lazy {
        PlayManager.createPlayerGroup()
    }

    /**
     * Counts onPlaySuccess calls, and its parity decides which calls are passed on. From 0, the
     * first success is swallowed (0 becomes 1), the second is forwarded (1 becomes 2), and so on
     * in pairs. onPlayLoading on startIndex resets it to 0.
     */
    private var successCount = 0

    /**
     * Attached to every player in init, so a selection in any channel's window asks the multi-cast
     * window to swap. Before onCreateView this does nothing.
     */
    private val mulPlayWindowObserver = object : LCPlayWindowObserver() {
        override fun onWindowSelected(winId: Int) {
            super.onWindowSelected(winId)
            multiCastWindow?.swap(winId)
        }
    }

    /**
     * 播放器监听器
     */
    private val playObserver = object : LCLiveObserver() {
        // Forwards only when the highest window id reports. For example, with startIndex 0 and
        // channelNum 2 that is winId 1. It does not check whether the other channels have
        // prepared, and it reports startIndex so observers see the group as one window.
        override fun onPrepareSuccess(winId: Int) {
            super.onPrepareSuccess(winId)
            //最后一个通道准备完成后再回调
            if(winId == channelNum+startIndex-1) playObservers.forEach {
                it.onPrepareSuccess(startIndex)
            }
        }

        // In picture-in-picture, the player shown in the small window stops rendering private
        // data.
        override fun onPlaySuccess(winId: Int) {
            super.onPlaySuccess(winId)
            //画中画模式下小窗不渲染私有数据
            if (multiCastWindow?.isPipMode() == true
                && multiCastWindow?.getSmallWinId() == winId
            ) {
                getLivePlugin(winId)?.setRenderPrivateData(false)
            }
            //success两次回调一次
            if(successCount%2==0) {
                successCount++
                return
            }
            playObservers.forEach {
                it.onPlaySuccess(startIndex)
            }
            // The window is marked as playing only on a forwarded success, so a single channel
            // succeeding does not change it.
            multiCastWindow?.updatePlayStatus(true)
            successCount++
        }

        override fun onPlayLoading(winId: Int) {
            super.onPlayLoading(winId)
            //保证目标通道才允许回调.
            if(winId == startIndex){
                successCount = 0
                playObservers.forEach {
                    it.onPlayLoading(winId)
                }
                multiCastWindow?.updatePlayStatus(false)
            }
        }

        //将收到的错误直接上报
        override fun onPlayFailure(winId: Int, code: Int, info: String?) {
            // A failure on any channel is treated as a failure of the whole group.
            super.onPlayFailure(winId, code, info)
            //主动关闭所有通道
            livePluginList.forEach {
                // Every channel is stopped without keeping its last frame and without its own
                // callback. Only the single failure below is reported, relabelled as startIndex.
                it?.playStopAsync(isKeepLastFrame = false, isCallback = false)
            }
            multiCastWindow?.updatePlayStatus(false)
            playObservers.forEach {
                it.onPlayFailure(startIndex, code, info)
            }
        }

        // Stops on channels other than startIndex are dropped, so observers see one stop for the
        // group.
        override fun onPlayStop(winId: Int) {
            super.onPlayStop(winId)
            //保证目标通道才允许回调
            if(winId == startIndex){
                playObservers.forEach {
                    it.onPlayStop(winId)
                }
                multiCastWindow?.updatePlayStatus(false)
            }
        }

        override fun onNetworkDisconnected(winId: Int) {
            super.onNetworkDisconnected(winId)
            //保证目标通道才允许回调
            if(winId == startIndex){
                playObservers.forEach {
                    it.onNetworkDisconnected(winId)
                }
            }
        }

        override fun onStreamInfo(winId: Int, code: Int, info: String?) {
            super.onStreamInfo(winId, code, info)
            //保证目标通道才允许回调
            if(winId == startIndex){
                playObservers.forEach {
                    it.onStreamInfo(winId, code, info)
                }
            }
        }

        override fun onStreamLogInfo(winId: Int, logMessage: String?) {
            super.onStreamLogInfo(winId, logMessage)
            //保证目标通道才允许回调
            if(winId == startIndex){
                playObservers.forEach {
                    it.onStreamLogInfo(winId, logMessage)
                }
            }
        }

        // Unlike the filtered callbacks, IVS, password retrieval, record finish, sound, snapshot
        // success, data analysis, auto-track, PTZ and received-data events pass through from every
        // channel. Each carries the winId of the channel that raised it.
        override fun onIVSInfo(winId: Int, ivsDirection: Int) {
            super.onIVSInfo(winId, ivsDirection)
            playObservers.forEach {
                it.onIVSInfo(winId, ivsDirection)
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
            //保证目标通道才允许回调
            if(winId == startIndex){
                playObservers.forEach {
                    it.onIVSRawInfo(winId, pBuf, lType, lLen, lReallen)
                }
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

        override fun onRecordSuccess(winId: Int) {
            super.onRecordSuccess(winId)
            //保证目标通道才允许回调
            if(winId == startIndex){
                playObservers.forEach {
                    it.onRecordSuccess(winId)
                }
            }
        }

        override fun onRecordFail(winId: Int) {
            super.onRecordFail(winId)
            //保证目标通道才允许回调
            if(winId == startIndex){
                playObservers.forEach {
                    it.onRecordFail(winId)
                }
            }
        }

        override fun onRecordFinish(winId: Int, coverPath: String, duration: Int) {
            super.onRecordFinish(winId, coverPath, duration)
            playObservers.forEach {
                it.onRecordFinish(winId, coverPath, duration)
            }
        }

        override fun onSoundChanged(winId: Int, isAudioOpen: Boolean) {
            super.onSoundChanged(winId, isAudioOpen)
            playObservers.forEach {
                it.onSoundChanged(winId, isAudioOpen)
            }
        }

        override fun onResolutionChanged(winId: Int, width: Int, height: Int) {
            super.onResolutionChanged(winId, width, height)
            //保证目标通道才允许回调
            if(winId == startIndex){
                playObservers.forEach {
                    it.onResolutionChanged(winId, width, height)
                }
            }
        }

        override fun onSnapPicSuccess(winId: Int, filePath: String) {
            super.onSnapPicSuccess(winId, filePath)
            playObservers.forEach {
                it.onSnapPicSuccess(winId, filePath)
            }
        }

        override fun onSnapPicFail(winId: Int) {
            super.onSnapPicFail(winId)
            //保证目标通道才允许回调
            if(winId == startIndex){
                playObservers.forEach {
                    it.onSnapPicFail(winId)
                }
            }
        }

        override fun onDataAnalysis(winId: Int, data: String?) {
            super.onDataAnalysis(winId, data)
            playObservers.forEach {
                it.onDataAnalysis(winId, data)
            }
        }

        override fun onProgressStatus(winId: Int, logMessage: String?) {
            super.onProgressStatus(winId, logMessage)
            //保证目标通道才允许回调
            if(winId == startIndex){
                playObservers.forEach {
                    it.onProgressStatus(winId, logMessage)
                }
            }
        }

        override fun onAutoTrackInfo(winId: Int, context: String?, enable: Boolean) {
            super.onAutoTrackInfo(winId, context, enable)
            playObservers.forEach {
                it.onAutoTrackInfo(winId, context, enable)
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
    }

    /**
     * Holds a cover adapter given before the window exists, and onCreateView applies it to the
     * start channel.
     */
    private var coverViewAdapter: LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>? = null
    /**
     * Declared after playObserver, but it is filled before the init block below registers that
     * observer with the players. playObserver reads this list only when an event arrives.
     */
    private val playObservers = arrayListOf<LCLiveObserver>()

    /**
     * Builds one player per channel and stores window id i in slot i-startIndex. For example,
     * startIndex 2 and channelNum 2 put ids 2 and 3 into slots 0 and 1. Each player has sliding
     * disabled, double click enabled, and the shared window and play observers attached.
     */
    init {
        //对livePlugin通路作初始化，并关联对应的监听器
        for (i in startIndex until channelNum+startIndex) {
            val livePlugin = LCLivePlugin(context)
            livePlugin.setSupportSlide(false)
            livePlugin.setSupportDoubleClick(true)
            livePlugin.addWindowObserver(mulPlayWindowObserver)
            livePlugin.addObserver(playObserver)
            livePluginList[i-startIndex] = livePlugin
        }
    }

    /**
     * Get live plugin[winId] <br>
     * 获取窗口id为winId的livePlugin
     *
     * @param winId 端口id
     * @return livePlugin[端口id]
     */
    private fun getLivePlugin(winId: Int): LCLivePlugin?{
        // Matches on each player's own winId rather than on the slot index, and returns null when
        // no player has that id.
        return livePluginList.firstOrNull {
            it?.winId == winId
        }
    }

    /**
     * 创建多镜头视图
     *
     * @param inflater [LayoutInflater]
     * @param container 其父容器
     * @param onQuaChanged 画质回调
     * @param gradientColor 渐变颜色
     * @return 最顶层布局(多镜头布局)
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        onQuaChanged: (qua: Int) -> Unit,
        gradientColor: Int?
    ): View {
        //创建多镜头
        multiCastWindow = LCTwoCastWindow(inflater, container, this.isPipMode)
        // The gradient colour is applied only when one is given, and the window keeps its own
        // default otherwise.
        gradientColor?.let{multiCastWindow!!.setGradientDrawableColor(gradientColor)}
        multiCastWindow!!.onQuaChanged(onQuaChanged)
        // After a swap, a player renders private data only if its window is in the selected list
        // and its LCLiveSource supports bounding boxes. Players whose source is not an
        // LCLiveSource are left unchanged.
        multiCastWindow!!.onSwapChanged { selectWinList, otherWinList ->
            livePluginList.forEach {
                //选中的窗口按视频源是否支持标框渲染私有数据
                val selectWinId = selectWinList.contains(it?.winId)
                val playSource = it?.playSource
                if (playSource is LCLiveSource) it?.setRenderPrivateData(
                    if (selectWinId) playSource.isSupportBoundingBox else false
                )
            }
        }
        // When the layout changes, selected windows lose private-data rendering in
        // picture-in-picture mode. Unselected windows always follow their source's bounding-box
        // support.
        multiCastWindow!!.onWindowChanged { selectWinList, bigWin, isPip ->
            livePluginList.forEach {
                //画中画模式，小窗不标框
                val selectWinId = selectWinList.contains(it?.winId)
                val enable = if (selectWinId) !isPip else true
                val playSource = it?.playSource
                if (playSource is LCLiveSource) it?.setRenderPrivateData(
                    if (enable) playSource.isSupportBoundingBox else false
                )
            }
        }

        //依照倒序连接至同一解码池，进行解码
        var index = 0
        // Walks window ids from highest to lowest while index counts up, so the highest id goes to
        // view position 0. With startIndex 0 and channelNum 2, id 1 goes to position 0 and id 0 to
        // position 1. index grows even when a slot is empty, which keeps the positions aligned.
        for (i in channelNum+startIndex-1 downTo startIndex) {
            //livePlugin初始化，并关联对应的播放窗口
            livePluginList[i-startIndex]?.let {
                // This call gives the player its window id i, which getLivePlugin and the observer
                // filters compare against later.
                it.onCreateView(inflater, container, i)
                //加入同一播放器组
                it.addPlayerGroup(groupHandle, i == startIndex)
                multiCastWindow!!.addView(it.playWindow!!, index)
            }
            index++
        }
        //设置封面视图
        coverViewAdapter?.let {
            // A cover adapter stored by an earlier setAdapter call is applied now, always to the
            // start channel's window.
            multiCastWindow!!.setAdapter(startIndex, it)
        }
        return multiCastWindow!!.rootView
    }

    /**
     * 获取多通道实时视频源
     *
     */
    override fun getPlaySources() =
        arrayListOf<LCLiveSource?>().apply {
            // The list follows slot order and has one entry per channel. It holds null for an
            // empty slot or a source that is not an LCLiveSource.
            livePluginList.forEach {
                add(it?.playSource as? LCLiveSource)
            }
        }


    override fun reverseQuadrant(toLeft: Boolean) {
        multiCastWindow?.reverseQuadrant(toLeft)
    }

    /**
     * 启动视频播放, 仅启动未在播放或加载中的通道
     *
     */
    override fun startPlay() {
        // Starts the real-time stream only on players whose state is neither "PLAYING" nor
        // "LOADING", so calling this again does not restart channels that are already running.
        livePluginList.forEach {
            it?.let { if(it.playState != "PLAYING" &&
                it.playState != "LOADING") it else null }?.
            playDeviceRTStream()
        }
    }

    /**
     * 为两个通道装载视频源
     *
     * @param realSource 主镜头的视频源
     * @param pairSource 配对镜头的视频源
     */
    override fun addLiveSources(realSource: LCLiveSource, pairSource: LCLiveSource){
        // Each source's cid selects its slot as cid-startIndex, so both cids must fall within
        // startIndex..startIndex+channelNum-1 or the array access throws. Both sources must also
        // be LCRealSource instances, or the cast throws.
        livePluginList[realSource.cid-startIndex]?.
        prepareLiveSource(realSource as LCRealSource)
        livePluginList[pairSource.cid-startIndex]?.
        prepareLiveSource(pairSource as LCRealSource)
    }

    override fun playStop(isKeepLastFrame: Boolean) {
        livePluginList.forEach {
            it?.playStop(isKeepLastFrame)
        }
    }

    /**
     * Compares against the id of each player's playWindow, and every player with a matching window
     * has its electronic zoom reset.
     */
    override fun recoverEZoom(winId: Int) {
        livePluginList.forEach {
            if(it?.playWindow?.winId == winId){
                it.recoverEZoom()
            }
        }
    }

    override fun <C : LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>> setAdapter(coverViewAdapter: C) {
        // Before onCreateView, the adapter is only stored. Afterwards it goes straight to the
        // start channel's window and is not stored.
        if(multiCastWindow != null){
            multiCastWindow!!.setAdapter(startIndex, coverViewAdapter)
        }else this.coverViewAdapter = coverViewAdapter
    }

    override fun <C : LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>> setChildAdapter(coverViewAdapter: C) {
        // The same adapter instance is handed to every channel's player.
        livePluginList.forEach {
            it?.setAdapter(coverViewAdapter)
        }
    }

    /**
     * Before the window exists, every touch event is reported as intercepted.
     */
    override fun isIntercepted(event: MotionEvent?) =
        multiCastWindow?.isIntercepted(event) ?: true

    /**
     * Returns 0 while no window exists.
     */
    override fun getSmallWinId() =
        multiCastWindow?.getSmallWinId() ?: 0

    /**
     * 将视频源cid对应通道的窗口设置为优先
     *
     */
    override fun setPriorityWinId(cid: Int) {
        // Uses the first player whose current source has this cid. If none matches, or the window
        // does not exist yet, nothing changes.
        val plugin = livePluginList.firstOrNull {
            it?.playSource?.cid == cid
        }
        if (plugin != null)
            multiCastWindow?.setPriorityWinId(plugin.winId)
    }

    override fun setSwapChangedListener(onSwapChanged: (selectWinList: List<Int>, otherWinList: List<Int>) -> Unit) {
        multiCastWindow?.onSwapChanged(onSwapChanged)
    }

    /**
     * Applies the setting to every channel and returns true without checking the per-player
     * results.
     */
    override fun setEnableHWDecode(isEnable: Boolean): Boolean {
        livePluginList.forEach {
            it?.setEnableHWDecode(isEnable)
        }
        return true
    }

    override fun setWindowChangedListener(onWindowChanged: (selectWinList: List<Int>, otherWinList: List<Int>, isPipMode: Boolean) -> Unit) {
        multiCastWindow?.onWindowChanged(onWindowChanged)
    }

    fun supportGestureZoom(support: Boolean) {
        livePluginList.forEach {
            it?.setOpenPTZ(support)
        }
    }

    /**
     * winId maps to slot winId-startIndex and must be within the channel range, or the array
     * access throws.
     */
    fun supportGestureZoom(winId: Int, support: Boolean) {
        livePluginList[winId-startIndex]?.setOpenPTZ(support)
    }

    override fun setWindowSpace(windowSpace: Int) {
        multiCastWindow?.setWindowSpace(windowSpace)
    }

    /**
     * Snap pic
     *
     * @param filePath 各通道的文件路径由replaceCoverPath生成
     * @param isCallback 是否进行回调
     * @return 最后一次抓图的结果
     */
    override fun snapPic(filePath: String, isCallback: Boolean): Boolean {
        var isSnap = false
        // Walks the slots from last to first, giving each channel a path built by replaceCoverPath
        // from the shared path and its window id. With startIndex 0 and channelNum 2, slot 1 gets
        // replaceCoverPath(filePath, 1) and then slot 0 gets replaceCoverPath(filePath, 0). The
        // returned value is the result of the last player visited, which is slot 0 when it exists.
        for (i in channelNum-1 downTo 0) {
            livePluginList[i]?.let {
                val dstFilePath = replaceCoverPath(filePath, i+startIndex)
                isSnap = it.snapPic(dstFilePath, isCallback)
            }
        }
        return isSnap
    }

    /**
     * Snap pic<br>
     *
     * @param winId 镜头端口
     * @param filePath 单通道抓图路径, 不经replaceCoverPath替换
     * @param isCallback 是否进行回调
     * @return
     */
    override fun snapPic(winId: Int, filePath: String, isCallback: Boolean): Boolean {
        // The path is used as given. A winId outside the channel range throws on the array access
        // rather than returning false.
        return livePluginList[winId-startIndex]?.snapPic(filePath, isCallback) ?: false
    }

    /**
     * Start record
     *
     * @param coverPath 封面路径, 各通道路径由replaceCoverPath生成
     * @param filePath 录像路径, 各通道路径由replaceCoverPath生成
     */
    override fun startRecord(coverPath: String, filePath: String) {
        // Uses the same reverse order and per-channel paths as snapPic, deriving both the cover
        // and the video path from each channel's window id.
        for (i in channelNum-1 downTo 0) {
            livePluginList[i]?.let {
                val dstFilePath = replaceCoverPath(filePath, i+startIndex)
                val dstCoverPath = replaceCoverPath(coverPath, i+startIndex)
                it.startRecord(dstCoverPath, dstFilePath)
            }
        }
    }

    /**
     * Reports the recording state of slot 0 only, on the assumption that all channels start and
     * stop recording together.
     */
    override fun isRecording() = livePluginList[0]?.isRecording() ?: false

    override fun renderVideo(bEnable: Boolean) {
        livePluginList.forEach {
            it?.renderVideo(bEnable)
        }
    }

    /**
     * Stop record
     *
     */
    override fun stopRecord() {
        // Stops the channels in the same reverse order in which startRecord began them.
        for (i in channelNum-1 downTo 0) {
            livePluginList[i]?.stopRecord()
        }
    }

    /**
     * Set pip mode
     *
     */
    override fun setPipMode(isPip: Boolean) {
        multiCastWindow?.setPipMode(isPip)
    }

    /**
     * 画中画模式下隐藏各窗口的封面层
     *
     * @param isInPictureInPictureMode
     */
    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        livePluginList.forEach {
            // Each player's cover layer is hidden while in picture-in-picture and shown again when
            // leaving it, before the window is told about the change.
            it?.playWindow?.coverLayout?.visibility = if (!isInPictureInPictureMode) View.VISIBLE else View.GONE
        }
        multiCastWindow?.onPictureInPictureModeChanged(isInPictureInPictureMode)
    }

    override fun isPipMode() = multiCastWindow?.isPipMode() ?: false

    override fun addObserver(observer: LCLiveObserver) {
        playObservers.add(observer)
    }

    /**
     * 以起始通道的播放器状态为准
     *
     */
    override fun getPlayState(): String =
        livePluginList[0]?.playState?:"STOPPED"

    /**
     * Adds the observer to every player, so it receives window events from all channels with their
     * own ids, unfiltered by this class.
     */
    override fun addWindowObserver(observer: LCPlayWindowObserver) {
        livePluginList.forEach {
            it?.addWindowObserver(observer)
        }
    }

    /**
     * 返回起始通道的窗口id
     *
     */
    override fun getSelectWinId(): Int =
        livePluginList[0]?.winId?:0

    /**
     * Sets qua
     *
     */
    override fun setQua(mQua: Int) {
        multiCastWindow?.setQua(mQua)
    }

    /**
     * 以起始通道作为主镜头返回
     *
     */
    override fun getPlaySource(): LCLiveSource? =
        livePluginList[0]?.playSource as? LCLiveSource

    /**
     * 仅开启起始通道的音频
     *
     * @param isCallback 是否回调
     */
    override fun playAudio(isCallback: Boolean) {
        // Audio is opened only on slot 0. stopAudio below likewise stops only that slot.
        livePluginList[0]?.playAudio(isCallback)
    }

    override fun stopAudio(isCallback: Boolean) {
        livePluginList[0]?.stopAudio(isCallback)
    }

    /**
     * Returns an empty string when slot 0 has no player or no debug info.
     */
    override fun getDebugInfo() =
        livePluginList[0]?.debugInfo?:""

    override fun setSupportWindowSwap(support: Boolean) {
        multiCastWindow?.setSupportWindowSwap(support)
    }

    /**
     * Destroys the window first and then every player.
     */
    override fun onDestory(){
        multiCastWindow?.onDestroy()
        livePluginList.forEach {
            it?.onDestroy()
        }
    }

}
