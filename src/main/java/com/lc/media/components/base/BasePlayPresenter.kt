/*
 * Wraps one LCSDK_MediaPlayWindow per presenter and forwards surface, gesture, playback, snapshot,
 * recording and audio calls to it, implementing both presenter interfaces. Several methods also
 * report results to an optional listener of type T. That listener is set through setPlayListener,
 * which registers the same object with the SDK. Recording state lives in filePath and
 * recordStartTime, so startRecord must succeed before stopRecord can send a finish callback.
 * onDestory stops playback, drops and unregisters the listener, then uninitialises the SDK window.
 */
package com.lc.media.components.base

import android.view.Surface

import com.lorreno.lcsdk.Data.AnalysisData
import com.lorreno.lcsdk.LCSDK_MediaPlayWindow
import com.lorreno.lcsdk.LCSDK_PlayListener

abstract class BasePlayPresenter<T: BasePlayListener> : IBasePresenter, IGesturePresenter{
    protected val playManager = LCSDK_MediaPlayWindow()

    var subSurface: Surface?= null
    protected var listener: T?= null

    init {
        // The play method is set once at construction, before any surface or listener is attached,
        // and the four values go to the SDK as given.
        playManager.setPlayMethod(120, 80, 240, 0)
    }

    override fun setSurface(surface: Surface?) {
        playManager.setSurface(surface)
    }

    override fun refreshPlayView() {
        playManager.refreshPlayView()
    }

    override fun setPlayListener(listener: BasePlayListener) {
        // The cast to T is unchecked. The cast to LCSDK_PlayListener throws ClassCastException
        // unless the same object implements that interface, because the SDK receives it directly.
        this.listener = listener as T
        playManager.setListener(listener as LCSDK_PlayListener)
    }

    override fun getPlayScale(): Float {
        return playManager.scale
    }

    override fun doTranslateEnd(): Boolean {
        return playManager.doTranslateEnd()
    }

    override fun doTranslateBegin(): Boolean {
        return playManager.doTranslateBegin()
    }

    override fun doEZoomBegin() {
        playManager.doEZoomBegin()
    }

    override fun doEZoomEnd() {
        playManager.doEZoomEnd()
    }

    override fun getScale(): Float {
        return playManager.scale
    }

    override fun renderVideo(bEnable: Boolean) {
        playManager.renderVideo(bEnable)
    }

    override fun doEZooming(scale: Float) {
        playManager.doEZooming(scale)
    }

    override fun doTranslating(x: Float, y: Float) {
        playManager.doTranslating(x, y)
    }

    override fun stopPlay(isKeepLastFrame: Boolean, isCallback: Boolean) {
        // The listener hears of the stop before the SDK stop is issued. With isKeepLastFrame true
        // stopAsyncEx is used, otherwise plain stopAsync.
        listener?.onPlayStop(isCallback)
        if (isKeepLastFrame) {
            playManager.stopAsyncEx(isKeepLastFrame)
        } else {
            playManager.stopAsync()
        }
    }

    override fun setResult(pullStreamResult: AnalysisData.PullStreamResult) {
        playManager.setResult(pullStreamResult)
    }

    override fun errorPlay() {
        // The error callback fires before playback is stopped, and no onPlayStop is sent on this
        // path.
        listener?.onPlayError()
        playManager.stopAsync()
    }

    override fun stopPlayAsync(isKeepLastFrame: Boolean, isCallback: Boolean) {
        // Same order as stopPlay: listener first, then the SDK stop chosen by isKeepLastFrame.
        listener?.onPlayStop(isCallback)
        if (isKeepLastFrame) {
            playManager.stopAsyncEx(isKeepLastFrame)
        } else {
            playManager.stopAsync()
        }
    }

    override fun setRequestId(requestId: String) {
        playManager.setRequestId(requestId)
    }

    override fun snapPic(filePath: String, isCallback: Boolean): Boolean {
        // The SDK returns 0 on success and any other code counts as failure. Callbacks are sent
        // only when isCallback is true, but the result is returned either way.
        val ret = playManager.snapPic(filePath) == 0
        if (isCallback) {
            if (ret) {
                listener?.onSnapPicSuccess(filePath)
            } else {
               listener?.onSnapPicFail()
            }
        }

        return ret
    }

    override fun setEnableHWDecode(isEnable: Boolean): Boolean {
        return playManager.setEnableHWDecode(isEnable)
    }

    override fun startRecord(filePath: String): Boolean {
        // A call while already recording keeps the current file and start time, sends no callback
        // and reports success.
        if (isRecording()) {
            return true
        }

        val ret = playManager.startRecord(filePath, 1) == 0
        if (ret) {
            // filePath doubles as the flag read by isRecording, and recordStartTime feeds the
            // duration computed in stopRecord.
            this.filePath = filePath
            recordStartTime = System.currentTimeMillis()
            listener?.onRecordSuccess()
        } else {
            listener?.onRecordFail()
        }

        return ret
    }

    override fun playAudio(isCallback: Boolean): Boolean {
        playManager.playAudio()
        // isAudioOpen changes only together with the callback, so a call with isCallback false
        // leaves the tracked state as it was. The method returns true whatever the SDK does.
        if (isCallback) {
            isAudioOpen = true
            listener?.onSoundChanged(isAudioOpen)
        }

        return true
    }

    override fun stopAudio(isCallback: Boolean): Boolean {
        playManager.stopAudio()
        if (isCallback) {
            isAudioOpen = false
            listener?.onSoundChanged(isAudioOpen)
        }

        return true
    }

    override fun addPlayerGroup(groupHandle: Long, isReference: Boolean) {
        playManager.addPlayerGroup(groupHandle, isReference)
    }

    override fun delFromPlayGroup() {
        playManager.delFromPlayGroup()
    }

    /**
     * Recording and audio state are kept by this presenter itself, and the SDK window is not
     * queried for them.
     */
    private var recordStartTime = 0L
    private var filePath: String?= null
    private var isAudioOpen = false

    fun isAudioOpen(): Boolean = isAudioOpen

    override fun stopRecord() {
        if (filePath != null) {
            playManager.stopRecord()
            // Elapsed time in whole seconds, truncated by integer division: a recording of 2,999
            // ms reports 2.
            val duration = ((System.currentTimeMillis() - recordStartTime) / 1000).toInt()
            listener?.onRecordFinish(filePath!!, duration)
        }

        // Cleared even when nothing was recording, so isRecording is false afterwards.
        filePath = null
    }

    override fun setSEnhanceMode(noiseLevel: Int): Boolean = playManager.setSEnhanceMode(noiseLevel)

    override fun isRecording(): Boolean = filePath != null

    override fun onDestory() {
        // Playback stops first, then observers and the listener are dropped and unregistered from
        // the SDK before uninit. Recording state is reset here without calling stopRecord, so no
        // onRecordFinish is sent.
        playManager.stopAsync()
        listener?.deleteObservers()
        listener = null

        playManager.setListener(null)
        playManager.uninit()
        recordStartTime = 0L
        filePath = null
    }

    override fun setViewProportion(bEnable: Boolean) {
        playManager.setViewProportion(bEnable)
    }

    override fun onViewSizeChange(width: Int, height: Int) {
        playManager.onViewSizeChange(width, height)
    }

    override fun setAutoTrackUIView(surface: Surface?): Boolean {
        // The surface is kept in subSurface whatever the SDK returns.
        subSurface = surface
        return playManager.setAutoTrackUIView(surface)
    }

    override fun renderChildView(surface: Surface, bEnable: Boolean) {
        playManager.renderChildView(surface, bEnable)
    }

    override fun setMutiWindowAutoTrackEnable(
        isEnable: Boolean,
        trackType: Int,
        surface: Surface?,
        senceType: Int
    ): Boolean = playManager.setMutiWindowAutoTrackEnable(isEnable, trackType, surface, senceType)

    override fun setPickRegion(centerX: Int, centerY: Int, xSize: Int, ySize: Int) {
        playManager.setPickRegion(centerX, centerY, xSize, ySize)
    }
}
