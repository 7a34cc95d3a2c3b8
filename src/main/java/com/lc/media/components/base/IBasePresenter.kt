/*
 * Contract a play presenter fulfils: binding surfaces, applying pull-stream results, stopping or
 * failing playback, and snapshots. It also covers recording, audio, noise reduction,
 * auto-tracking, player grouping and teardown, with BasePlayPresenter as the shown implementation.
 */
package com.lc.media.components.base

import android.view.Surface

import com.lorreno.lcsdk.Data.AnalysisData

interface IBasePresenter {
    fun setSurface(surface: Surface?)
    fun renderChildView(surface: Surface, bEnable: Boolean)
    fun refreshPlayView()
    fun setPlayListener(listener: BasePlayListener)
    /**
     * Callers that omit the arguments get isKeepLastFrame false and isCallback true, here and in
     * stopPlayAsync.
     */
    fun stopPlay(isKeepLastFrame: Boolean = false, isCallback: Boolean= true)
    fun setResult(pullStreamResult: AnalysisData.PullStreamResult)
    fun errorPlay()
    fun stopPlayAsync(isKeepLastFrame: Boolean = false, isCallback: Boolean= true)
    fun snapPic(filePath: String, isCallback: Boolean= true): Boolean //   截图
    //  开启硬解解码
    fun setEnableHWDecode(isEnable: Boolean): Boolean
    fun setMutiWindowAutoTrackEnable(isEnable: Boolean, trackType: Int, surface: Surface?, senceType: Int): Boolean
    fun setPickRegion(centerX: Int, centerY: Int, xSize: Int, ySize: Int)
    fun setAutoTrackUIView(surface: Surface?): Boolean

    /**
     * In BasePlayPresenter this returns true when recording runs after the call, including when it
     * was already running.
     */
    fun startRecord(filePath: String): Boolean   //  开始录像
    fun isRecording(): Boolean
    fun stopRecord()    //  停止录像

    fun playAudio(isCallback: Boolean= true): Boolean   //  开启音频
    fun stopAudio(isCallback: Boolean= true): Boolean   //  关闭音频

    fun setSEnhanceMode(noiseLevel: Int): Boolean //   降噪
    fun setRequestId(requestId: String)

    fun addPlayerGroup(groupHandle: Long, isReference: Boolean)
    fun delFromPlayGroup()

    fun onDestory()
}
