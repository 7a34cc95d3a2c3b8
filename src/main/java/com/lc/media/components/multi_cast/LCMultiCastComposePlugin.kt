/*
 * Combines several LCComPlugin players into one playback unit shown in a single LCTwoCastWindow,
 * with one player for each channel id from startIndex to startIndex + channelNum - 1. The init
 * block creates the players and attaches a shared window observer and one aggregating event
 * observer. onCreateView builds the window and adds each player's view. Window calls made before
 * then do nothing, except an adapter, which is kept until the window exists. Commands go to every
 * player, queries read the first one, and player events are filtered through playObserver before
 * outside observers get them.
 */
package com.lc.media.components.multi_cast

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lc.media.components.cloud.LCCloudSource
import com.lc.media.components.compose.LCComPlugin
import com.lc.media.components.compose.observer.LCComObserver
import com.lc.media.components.dev.source.BaseDevSource
import com.lc.media.components.source.RecordRemoteSource
import com.lc.media.components.ui.adapter.LCCoverViewAdapter
import com.lc.media.components.ui.live.LCTwoCastWindow
import com.lc.media.components.ui.observer.LCPlayWindowObserver
import com.lorreno.common.play.PlayManager

/**
 * The array slot for a channel id is cid - startIndex; replaceCoverPath turns a shared path and a
 * channel id into that channel's own path for snapshots and recordings.
 */
class LCMultiCastComposePlugin(
    private val context: Context,
    private val isPipMode: Boolean,
    private val replaceCoverPath: (String, Int) -> String,
    private val channelNum: Int = 2,
    private val startIndex: Int = 0
) : ILCMultiCastComposePlugin {
    /**
     * Null until onCreateView runs, so every call made through multiCastWindow?. before then does
     * nothing.
     */
    private var multiCastWindow: LCTwoCastWindow? = null
    /**
     * Every slot is filled in init, so the entries are non-null after construction even though the
     * array type allows null.
     */
    private val composePluginList = arrayOfNulls<LCComPlugin>(channelNum)

    /**
     * Hook that derives each channel's cloud source from the shared one; by default every channel
     * gets the same source unchanged.
     */
    var getCloudSource: (LCCloudSource, Int) -> LCCloudSource = { cloudSource: LCCloudSource, _: Int -> cloudSource }

    /**
     * Created lazily on first use in onCreateView, and every player joins this one group.
     */
    private val groupHandle: Long by lazy {
        PlayManager.createPlayerGroup()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        onQuaChanged: (Int) -> Unit,
        gradientColor: Int?
    ): View {
        multiCastWindow = LCTwoCastWindow(inflater, container, isPipMode)
        gradientColor?.let {
            multiCastWindow!!.setGradientDrawableColor(it)
        }
        multiCastWindow!!.onQuaChanged(onQuaChanged)
        // index is the view position in the window and counts up while cid counts down, so the
        // highest channel takes position 0; with startIndex 0 and channelNum 2, cid 1 goes to
        // position 0 and cid 0 to position 1.
        var index = 0
        for (cid in startIndex + channelNum - 1 downTo startIndex) {
            composePluginList[cid - startIndex]?.run {
                onCreateView(inflater, container, cid)
                // The second argument is true only for the player of channel startIndex.
                addPlayerGroup(groupHandle, cid == startIndex)
                multiCastWindow!!.addView(playWindow!!, index)
            }
            // Incremented even when a slot is empty, so the remaining players keep their fixed
            // positions.
            ++index
        }
        // Applies an adapter that setAdapter stored because the window did not exist yet.
        coverViewAdapter?.let {
            multiCastWindow!!.setAdapter(startIndex, it)
        }

        return multiCastWindow!!.rootView
    }

    override fun supportTranslate(support: Boolean) {
        composePluginList.forEach {
            it?.supportTranslate(support)
        }
    }

    /**
     * Cloud sources take one path; any other source is cast to BaseDevSource, and a source of
     * another type arrives there as null.
     */
    override fun playRecordStream(source: RecordRemoteSource?) {
        if (source is LCCloudSource) {
            startCloudPlay(source)
        } else {
            startDevPlay(source as? BaseDevSource)
        }
    }

    private fun startDevPlay(baseDevSource: BaseDevSource?) {
        for (index in 0 until channelNum) {
            // Players that are already playing or loading are skipped, so calling this again does
            // not restart channels that are running.
            composePluginList[index]?.takeUnless {
                it.playState == "PLAYING" || it.playState == "LOADING"
            }?.run {
                if (baseDevSource != null) {
                    // The same source object has its cid rewritten before each player's call, so
                    // each player is started with its own channel id; with a null source each
                    // player is called with null.
                    baseDevSource.cid = index + startIndex
                }
                playDeviceRecordStream(baseDevSource)
            }
        }
    }

    private fun startCloudPlay(lcCloudSource: LCCloudSource) {
        for (index in 0 until channelNum) {
            composePluginList[index]?.takeUnless {
                it.playState == "PLAYING" || it.playState == "LOADING"
            }?.run {
                // With startIndex 0, slot 1 asks getCloudSource for the source of channel 1.
                val tempSource = getCloudSource(lcCloudSource, index + startIndex)
                playCloudRecordStream(tempSource)
            }
        }
    }

    override fun playStop(isKeepLastFrame: Boolean) {
        composePluginList.forEach {
            it?.playStop(isKeepLastFrame)
        }
    }

    /**
     * Returns 0 before the window exists.
     */
    override fun getSmallWinId(): Int {
        return multiCastWindow?.getSmallWinId() ?: 0
    }

    /**
     * Passes the adapter to each player's own view, while setAdapter targets the combined window.
     */
    override fun <C : LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>> setChildAdapter(coverViewAdapter: C) {
        composePluginList.forEach {
            it?.setAdapter(coverViewAdapter)
        }
    }

    private var coverViewAdapter: LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>? = null
    /**
     * Applies the adapter at once when the window exists, otherwise keeps it for onCreateView.
     */
    override fun <C : LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>> setAdapter(coverViewAdapter: C) {
        multiCastWindow?.setAdapter(startIndex, coverViewAdapter) ?: run {
            this.coverViewAdapter = coverViewAdapter
        }
    }

    override fun setWindowChangedListener(onWindowChanged: (List<Int>, List<Int>, Boolean) -> Unit) {
        multiCastWindow?.onWindowChanged(onWindowChanged)
    }

    /**
     * Selecting a player's window swaps it within the combined window.
     */
    private val mulPlayWindowObserver = object : LCPlayWindowObserver() {
        override fun onWindowSelected(winId: Int) {
            super.onWindowSelected(winId)
            multiCastWindow?.swap(winId)
        }
    }

    /**
     * winId is a channel id here and is turned into a slot index; a value outside startIndex to
     * startIndex + channelNum - 1 throws ArrayIndexOutOfBoundsException.
     */
    fun supportGestureZoom(winId: Int, support: Boolean) {
        composePluginList[winId - startIndex]?.supportGestureZoom(support)
    }

    override fun setWindowSpace(windowSpace: Int) {
        multiCastWindow?.setWindowSpace(windowSpace)
    }

    override fun snapPic(filePath: String, isCallback: Boolean): Boolean {
        var ret = false
        // The loop runs from the last slot down to slot 0 and overwrites ret on every pass, so the
        // value returned is that of slot 0's snapshot; if channel 1 succeeds and channel 0 fails,
        // the result is false.
        for (index in channelNum - 1 downTo 0) {
            composePluginList[index]?.run {
                val saveFile = replaceCoverPath(filePath, index + startIndex)
                ret = snapPic(saveFile, isCallback)
            }
        }
        return ret
    }

    override fun startRecord(coverPath: String, filePath: String) {
        for (index in channelNum - 1 downTo 0) {
            composePluginList[index]?.run {
                val saveFile = replaceCoverPath(filePath, index + startIndex)
                // The cover path and the file path are each made specific to the channel, so
                // recordings do not overwrite each other.
                val coverFile = replaceCoverPath(coverPath, index + startIndex)
                startRecord(coverFile, saveFile)
            }
        }
    }

    /**
     * Only the first player's recording state is reported.
     */
    override fun isRecording(): Boolean {
        return composePluginList[0]?.isRecording() ?: false
    }

    override fun stopRecord() {
        for (index in channelNum - 1 downTo 0) {
            composePluginList[index]?.stopRecord()
        }
    }

    override fun setPipMode(isPip: Boolean) {
        multiCastWindow?.setPipMode(isPip)
    }

    override fun isPipMode(): Boolean {
        return multiCastWindow?.isPipMode() ?: false
    }

    /**
     * Outside observers receive player events only through playObserver, never straight from the
     * players.
     */
    private val playObservers = arrayListOf<LCComObserver>()
    override fun addObserver(observer: LCComObserver) {
        playObservers.add(observer)
    }

    /**
     * Reports "STOPPED" when the first slot is empty.
     */
    override fun getPlayState(): String {
        return composePluginList[0]?.playState ?: "STOPPED"
    }

    override fun addWindowObserver(observer: LCPlayWindowObserver) {
        composePluginList.forEach {
            it?.run {
                addWindowObserver(observer)
            }
        }
    }

    /**
     * One instance is registered on every player, so its callbacks arrive from all channels;
     * successCount keeps its value across channels and is reset only by onPlayLoading.
     */
    private val playObserver = object : LCComObserver() {
        private var successCount = 0
        override fun onRecordFinish(
            winId: Int,
            coverPath: String,
            duration: Int
        ) {
            super.onRecordFinish(winId, coverPath, duration)
            // Forwarded for every channel with that channel's own winId, so observers get one
            // finish event per recording.
            playObservers.forEach {
                it.onRecordFinish(winId, coverPath, duration)
            }
        }

        override fun onReceiveData(winId: Int, receiveBytes: Int) {
            super.onReceiveData(winId, receiveBytes)
            playObservers.forEach {
                it.onReceiveData(winId, receiveBytes)
            }
        }

        override fun onProgressStatus(winId: Int, time: String?) {
            super.onProgressStatus(winId, time)
            // Filtered handlers like this pass on only events from channel startIndex, so
            // observers see one stream of events and not one for each channel.
            if (startIndex == winId) {
                playObservers.forEach {
                    it.onProgressStatus(winId, time)
                }
            }
        }
        override fun onRecordFail(winId: Int) {
            super.onRecordFail(winId)
            if (startIndex == winId) {
                playObservers.forEach {
                    it.onRecordFail(winId)
                }
            }
        }

        override fun onPrepareSuccess(winId: Int) {
            super.onPrepareSuccess(winId)
            // Reported once, when the last channel id prepares, but under startIndex; with
            // startIndex 0 and channelNum 2, only winId 1 triggers it.
            if ((startIndex + channelNum - 1) == winId) {
                playObservers.forEach {
                    it.onPrepareSuccess(startIndex)
                }
            }
        }

        override fun onRecordSuccess(winId: Int) {
            super.onRecordSuccess(winId)
            if (startIndex == winId) {
                playObservers.forEach {
                    it.onRecordSuccess(winId)
                }
            }
        }

        override fun onSnapPicFail(winId: Int) {
            super.onSnapPicFail(winId)
            if (startIndex == winId) {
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
            if (startIndex == winId) {
                playObservers.forEach {
                    it.onResolutionChanged(winId, width, height)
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

        override fun onPlaySpeedChanged(winId: Int, oSpeed: Float, nSpeed: Float) {
            super.onPlaySpeedChanged(winId, oSpeed, nSpeed)
            if (startIndex == winId) {
                playObservers.forEach {
                    it.onPlaySpeedChanged(winId, oSpeed, nSpeed)
                }
            }
        }

        override fun onComPlayFinished(winId: Int) {
            super.onComPlayFinished(winId)
            if (startIndex == winId) {
                playObservers.forEach {
                    it.onComPlayFinished(winId)
                }
                // Besides telling observers, marks the combined window as not playing.
                multiCastWindow?.updatePlayStatus(false)
            }
        }

        override fun onComPlayPause(winId: Int) {
            super.onComPlayPause(winId)
            if (startIndex == winId) {
                playObservers.forEach {
                    it.onComPlayPause(winId)
                }
            }
        }

        override fun onComPlayerTime(winId: Int, playTime: Long) {
            super.onComPlayerTime(winId, playTime)
            if (startIndex == winId) {
                playObservers.forEach {
                    it.onComPlayerTime(winId, playTime)
                }
            }
        }

        override fun onAutoTrackInfo(winId: Int, errString: String?, errCode: Boolean) {
            super.onAutoTrackInfo(winId, errString, errCode)
            if (startIndex == winId) {
                playObservers.forEach {
                    it.onAutoTrackInfo(winId, errString, errCode)
                }
            }
        }

        override fun onSoundChanged(winId: Int, soundState: Boolean) {
            super.onSoundChanged(winId, soundState)
            playObservers.forEach {
                it.onSoundChanged(winId, soundState)
            }
        }

        override fun onStreamInfo(winId: Int, infoId: Int, infoString: String?) {
            super.onStreamInfo(winId, infoId, infoString)
            if (startIndex == winId) {
                playObservers.forEach {
                    it.onStreamInfo(winId, infoId, infoString)
                }
            }
        }

        override fun onStreamLogInfo(winId: Int, logLevel: String?) {
            super.onStreamLogInfo(winId, logLevel)
            if (startIndex == winId) {
                playObservers.forEach {
                    it.onStreamLogInfo(winId, logLevel)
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
            if (startIndex == winId) {
                playObservers.forEach {
                    it.onIVSRawInfo(winId, pBuf, lType, lLen, lReallen)
                }
            }
        }

        override fun onIVSInfo(winId: Int, ivsDirection: Int) {
            super.onIVSInfo(winId, ivsDirection)
            playObservers.forEach {
                it.onIVSInfo(winId, ivsDirection)
            }
        }

        override fun onPlayFailure(winId: Int, errCode: Int, errString: String?) {
            super.onPlayFailure(winId, errCode, errString)
            // A failure on any channel stops all players asynchronously and is reported under
            // startIndex, once for each failing channel.
            composePluginList.forEach {
                it?.playStopAsync(false, false)
            }
            multiCastWindow?.updatePlayStatus(false)
            playObservers.forEach {
                it.onPlayFailure(startIndex, errCode, errString)
            }
        }

        override fun onPlayLoading(winId: Int) {
            super.onPlayLoading(winId)
            if (startIndex == winId) {
                // Restarts the success count, so pairing in onPlaySuccess starts fresh on each
                // load of channel startIndex.
                successCount = 0
                playObservers.forEach {
                    it.onPlayLoading(winId)
                }
                multiCastWindow?.updatePlayStatus(false)
            }
        }

        override fun onPlaySuccess(winId: Int) {
            super.onPlaySuccess(winId)
            // Only every second success is reported, so observers hear of it once both windows play
            if (successCount % 2 != 0) {
                playObservers.forEach {
                    it.onPlaySuccess(startIndex)
                }
                multiCastWindow?.updatePlayStatus(true)
            }
            // After a reset, the first success arrives with a count of 0 and is skipped, the
            // second arrives with 1 and is reported under startIndex, and the third arrives with 2
            // and is skipped.
            successCount++
        }

        override fun onPlayStop(winId: Int) {
            super.onPlayStop(winId)
            if (startIndex == winId) {
                playObservers.forEach {
                    it.onPlayStop(winId)
                }
                multiCastWindow?.updatePlayStatus(false)
            }
        }

        override fun onDataAnalysis(winId: Int, status: String?) {
            super.onDataAnalysis(winId, status)
            if (startIndex == winId) {
                playObservers.forEach {
                    it.onDataAnalysis(winId, status)
                }
            }
        }

        override fun onNetworkDisconnected(winId: Int) {
            super.onNetworkDisconnected(winId)
            if (startIndex == winId) {
                playObservers.forEach {
                    it.onNetworkDisconnected(winId)
                }
            }
        }
    }

    /**
     * Kotlin runs initializers in the order they are written; this block sits after
     * mulPlayWindowObserver and playObserver, so both are already built when they are registered
     * here. Moving it above them would register null.
     */
    init {
        for (index in startIndex until startIndex + channelNum) {
            val composePlugin = LCComPlugin(context)
            // Double-click is turned off on each player.
            composePlugin.setSupportDoubleClick(false)
            composePlugin.addWindowObserver(mulPlayWindowObserver)
            composePlugin.addObserver(playObserver)
            composePluginList[index - startIndex] = composePlugin
        }
    }

    /**
     * The window id, play speed, source, debug text and audio calls below all use the first slot
     * only.
     */
    override fun getWinId(): Int {
        return composePluginList[0]?.winId ?: 0
    }

    override fun getPlaySpeed(): Float {
        return composePluginList[0]?.getPlaySpeed() ?: 1.00F
    }

    override fun setQua(mQua: Int) {
        multiCastWindow?.setQua(mQua)
    }

    override fun recoverEZoom(winId: Int) {
        composePluginList.forEach {
            // Players are matched by their play window's winId, not by their slot index.
            if (it != null && it.playWindow?.winId == winId) {
                it.recoverEZoom()
            }
        }
    }

    /**
     * One entry for each slot in channel order, with null for an empty slot.
     */
    override fun getPlaySources(): ArrayList<RecordRemoteSource?> {
        val tempList = arrayListOf<RecordRemoteSource?>()
        composePluginList.forEach {
            tempList.add(it?.playSource)
        }
        return tempList
    }

    override fun getPlaySource(): RecordRemoteSource? {
        return composePluginList[0]?.playSource
    }

    /**
     * Every player is given the same source object.
     */
    override fun setPlaySource(source: RecordRemoteSource?) {
        composePluginList.forEach {
            it?.playSource = source
        }
    }

    override fun reverseQuadrant(toLeft: Boolean) {
        multiCastWindow?.reverseQuadrant(toLeft)
    }

    override fun setPlaySpeed(speed: Float) {
        composePluginList.forEach {
            it?.setPlaySpeed(speed)
        }
    }

    override fun renderVideo(bEnable: Boolean) {
        composePluginList.forEach {
            it?.renderVideo(bEnable)
        }
    }

    override fun setSwapChangedListener(onSwapChanged: (List<Int>, List<Int>) -> Unit) {
        multiCastWindow?.onSwapChanged(onSwapChanged)
    }

    override fun pauseAsync() {
        composePluginList.forEach {
            it?.pauseAsync()
        }
    }

    override fun resumeAsync() {
        composePluginList.forEach {
            it?.resumeAsync()
        }
    }

    override fun debugInfo(): String {
        // An empty string when the first slot is empty.
        return composePluginList[0]?.debugInfo ?: ""
    }

    override fun playStopAsync(isByUser: Boolean) {
        composePluginList.forEach {
            it?.playStopAsync(isByUser)
        }
    }

    override fun playAudio(isCallback: Boolean) {
        composePluginList[0]?.playAudio(isCallback)
    }

    override fun continuePlay() {
        // Returns at once unless the first player's source is a BaseDevSource, so cloud or missing
        // sources never continue.
        getPlaySource() as? BaseDevSource ?: return
        composePluginList.forEach {
            it?.continuePlay()
        }
    }

    override fun stopAudio(isCallback: Boolean) {
        composePluginList[0]?.stopAudio(isCallback)
    }

    override fun getDebugInfo(): String {
        return composePluginList[0]?.debugInfo.orEmpty()
    }

    override fun setSupportWindowSwap(support: Boolean) {
        multiCastWindow?.setSupportWindowSwap(support)
    }

    /**
     * The combined window is destroyed first, then each player.
     */
    override fun onDestory() {
        multiCastWindow?.onDestroy()
        composePluginList.forEach {
            it?.onDestroy()
        }
    }
}
