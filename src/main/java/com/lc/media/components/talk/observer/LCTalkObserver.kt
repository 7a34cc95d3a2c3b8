/*
 * Base observer that turns events published by a talk observable into typed callbacks. Subclasses
 * override only the hooks they need, and every hook does nothing by default.
 */
package com.lc.media.components.talk.observer

import com.lc.media.components.base.event.DataAnalysisEvent
import com.lc.media.components.base.event.DataLengthEvent
import com.lc.media.components.base.event.SoundDbEvent
import com.lc.media.components.base.event.TalkFailureEvent
import com.lc.media.components.base.event.TalkLogMessageEvent
import com.lc.media.components.base.event.TalkStartEvent
import com.lc.media.components.base.event.TalkStopEvent
import com.lc.media.components.base.event.TalkStreamLogInfoEvent
import com.lc.media.components.base.event.TalkSuccessEvent
import com.lc.media.components.utils.LCObservable
import com.lc.media.components.utils.LCObserver

/**
 * 对讲播放观察者
 */
open class LCTalkObserver : LCObserver {
    /**
     * A null argument, or any event type not listed here, is ignored, and each event triggers at
     * most one hook.
     */
    override fun update(o: LCObservable, arg: Any?) {
        if (arg != null) {
            if (arg is TalkSuccessEvent) {
                onTalkSuccess()
            } else if (arg is TalkFailureEvent) {
                onTalkFailure(arg.errorCode)
            } else if (arg is TalkStartEvent) {
                onTalkStart()
            } else if (arg is TalkStopEvent) {
                onTalkStop()
            } else if (arg is DataAnalysisEvent) {
                // DataAnalysisEvent may carry null data, which is skipped, so onDataAnalysis
                // always receives a string.
                arg.data?.let { onDataAnalysis(it) }
            } else if (arg is TalkLogMessageEvent) {
                // When LCTalkListener publishes these events, the text is never null, because it
                // filters null messages first.
                onTalkLogMessage(arg.logMessage)
            } else if (arg is TalkStreamLogInfoEvent) {
                onTalkStreamLogInfo(arg.streamLog)
            } else if (arg is DataLengthEvent) {
                // Length and decibel values are passed on unchanged from the SDK callbacks.
                onDataLength(arg.length)
            } else if (arg is SoundDbEvent) {
                onSaveSoundDb(arg.soundDb)
            }
        }
    }

    /**
     * 对讲成功
     */
    open fun onTalkSuccess() {}

    /**
     * 对讲开始
     */
    open fun onTalkStart() {}

    /**
     * 对讲停止
     */
    open fun onTalkStop() {}

    /**
     * 对讲失败
     */
    open fun onTalkFailure(code: Int) {}

    /**
     * 码流数据数据
     */
    open fun onDataAnalysis(content: String) {}

    /**
     * 日志信息
     */
    open fun onTalkLogMessage(logMessage: String) {}

    /**
     * 码流数据的日志
     */
    open fun onTalkStreamLogInfo(streamLog: String) {}

    /**
     * 码流数据长度
     */
    open fun onDataLength(length: Int) {}

    /**
     * 分贝数据
     */
    open fun onSaveSoundDb(soundDb: Int) {}

}
