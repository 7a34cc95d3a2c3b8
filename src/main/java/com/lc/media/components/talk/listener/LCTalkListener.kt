/*
 * Receives talk callbacks from the LCSDK talker and republishes them as event objects to
 * registered observers, while tracking a status string. startTalk arms a timer and sets LOADING. A
 * success result stops the timer and sets TALKING. stopTalk or any failure stops it and sets
 * STOPPED. Status changes are passed to HandlerUtils.switchMainThread with a main-looper handler,
 * whereas the data length, sound level and analysis callbacks notify observers directly. Call
 * onDestory last, because it removes every observer.
 */
package com.lc.media.components.talk.listener

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.lc.media.components.base.event.DataAnalysisEvent
import com.lc.media.components.base.event.DataLengthEvent
import com.lc.media.components.base.event.SoundDbEvent
import com.lc.media.components.base.event.TalkFailureEvent
import com.lc.media.components.base.event.TalkLogMessageEvent
import com.lc.media.components.base.event.TalkStartEvent
import com.lc.media.components.base.event.TalkStopEvent
import com.lc.media.components.base.event.TalkStreamLogInfoEvent
import com.lc.media.components.base.event.TalkSuccessEvent
import com.lc.media.components.utils.ErrorCodeMap
import com.lc.media.components.utils.LCObservable
import com.lc.media.components.utils.LCTimerTask
import com.lc.media.components.utils.ex.HandlerUtils
import com.lorreno.common.log.LCLogger
import com.lorreno.lcsdk.LCSDK_TalkerListener

/**
 * 对讲回调监听
 */
class LCTalkListener : LCObservable(), LCSDK_TalkerListener {

    internal val handler = Handler(Looper.getMainLooper())//主线程的Handler
    /**
     * Shared timer that startTalk arms with the caller's delay and callback; every path that
     * leaves LOADING stops it.
     */
    internal val timerTask: LCTimerTask = LCTimerTask(handler)//计时器

    /**
     * Holds STOPPED, LOADING or TALKING, and is written only inside switchMainThread blocks.
     */
    var talkStatus: String = "STOPPED"


    override fun onTalkPlayReady() {}//无用回调


    override fun onTalkResult(error: String?, type: Int) {
        LCLogger.d("LCTalkListener", "onTalkResult error:${error} type:${type}")
        // Three error/type pairs count as success: ("4", 0), ("0", 3) and ("1000", 5). A null
        // error never matches, because TextUtils.equals is true only for two nulls or equal text.
        if (TextUtils.equals(error, "4") && type == 0
            || TextUtils.equals(error, "0") && type == 3
            || TextUtils.equals(error, "1000") && type == 5
        ) {
            HandlerUtils.switchMainThread(handler) {
                timerTask.stopTimer()//取消计时器
                talkStatus = "TALKING"
                setChanged()
                notifyObservers(TalkSuccessEvent())
            }
        } else {
            // Type 5 with 3000 or 4000 is dropped with no status change or event, while any other
            // type 5 code, such as 2000, falls through to failure.
            if (type == 5 && (TextUtils.equals(
                    error, "3000"
                ) || TextUtils.equals(error, "4000"))
            ) {
                //这两个回调需要过滤
                return
            }
            // The library type and error text are translated into a media error code; for example,
            // error "4" with type 1 ends up here.
            onTalkFailure(ErrorCodeMap.libraryToMediaError(type, error))
        }
    }

    /**
     * 开始对讲回调
     */
    fun startTalk(delay: Long, func: () -> Unit) {
        HandlerUtils.switchMainThread(handler) {
            timerTask.startTimer(delay, func)
            talkStatus = "LOADING"
            setChanged()
            notifyObservers(TalkStartEvent())
        }
    }

    /**
     * 停止对讲回调
     */
    fun stopTalk() {
        HandlerUtils.switchMainThread(handler) {
            timerTask.stopTimer()
            talkStatus = "STOPPED"
            setChanged()
            notifyObservers(TalkStopEvent())
        }
    }

    /**
     * 对讲失败
     */
    fun onTalkFailure(errorCode: Int) {
        HandlerUtils.switchMainThread(handler) {
            timerTask.stopTimer()
            talkStatus = "STOPPED"
            setChanged()
            notifyObservers(TalkFailureEvent(errorCode))
        }
    }

    override fun onAudioRecord(
        pData: ByteArray?,
        length: Int,
        audioFormat: Int,
        sampleRate: Int,
        sampleDepth: Int
    ) {
    }//无用回调

    override fun onAudioReceive(
        pData: ByteArray?,
        length: Int,
        audioFormat: Int,
        sampleRate: Int,
        sampleDepth: Int
    ) {
    }//无用回调

    /**
     * Unlike the status methods, this callback and the sound level and analysis callbacks notify
     * on whatever thread the SDK calls them from.
     */
    override fun onDataLength(length: Int) {
        setChanged()
        notifyObservers(DataLengthEvent(length))
    }

    override fun onTalkLogMessage(logMessage: String?) {
        // Null text is dropped here, so observers only get non-null log strings.
        if (logMessage != null) {
            setChanged()
            notifyObservers(TalkLogMessageEvent(logMessage))
        }
    }

    override fun onTalkStreamLogInfo(logMessage: String?) {
        if (logMessage != null) {
            setChanged()
            notifyObservers(TalkStreamLogInfoEvent(logMessage))
        }
    }

    override fun onIVSInfo(ivsInfo: String?, type: Long, len: Long, realLen: Long) {}//无用回调


    override fun onTalkBegan() {}//无用回调

    override fun onSaveSoundDb(soundDb: Int) {
        setChanged()
        notifyObservers(SoundDbEvent(soundDb))
    }

    override fun onDataAnalysis(data: String?) {
        setChanged()
        // Data is passed on even when null, and LCTalkObserver discards null payloads.
        notifyObservers(DataAnalysisEvent(0, data))
    }

    /**
     * Stops the timer and detaches all observers, so later events reach no one.
     */
    fun onDestory() {
        timerTask.onDestory()
        deleteObservers()
    }


}
