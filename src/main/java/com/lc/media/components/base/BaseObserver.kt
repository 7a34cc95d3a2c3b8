/*
 * Turns player events from an LCObservable into per-window callbacks. update() matches each event
 * object by type and passes its fields to one open callback, always with the window id first.
 * Every default callback only writes an info log at level 4, so a subclass overrides just the
 * callbacks it cares about. Assist frame events are the exception: their JSON text is parsed and
 * decoded into a typed BaseFrame before the callback runs, and any failure in that path is logged
 * at level 1 instead of being thrown back to the observable.
 */
package com.lc.media.components.base

import com.lc.media.components.base.bean.BaseFrame
import com.lc.media.components.base.bean.PackageFrame
import com.lc.media.components.base.bean.PassengerFlowStatistics
import com.lc.media.components.base.event.AssistFrameInfoEvent
import com.lc.media.components.base.event.AutoTrackInfoEvent
import com.lc.media.components.base.event.DataAnalysisEvent
import com.lc.media.components.base.event.DevPasRetrievalEvent
import com.lc.media.components.base.event.DevPasRetrievalStartEvent
import com.lc.media.components.base.event.IVSInfoEvent
import com.lc.media.components.base.event.IVSRawInfoEvent
import com.lc.media.components.base.event.NetStatusEvent
import com.lc.media.components.base.event.NetworkDisconnectedEvent
import com.lc.media.components.base.event.PlayFailEvent
import com.lc.media.components.base.event.PlayFailEventEx
import com.lc.media.components.base.event.PlayLoadingEvent
import com.lc.media.components.base.event.PlayStopEvent
import com.lc.media.components.base.event.PlaySuccessEvent
import com.lc.media.components.base.event.PrepareSuccessEvent
import com.lc.media.components.base.event.ProgressStatusEvent
import com.lc.media.components.base.event.PtzAngleChangedEvent
import com.lc.media.components.base.event.ReceiveDataEvent
import com.lc.media.components.base.event.RecordFailEvent
import com.lc.media.components.base.event.RecordFinishEvent
import com.lc.media.components.base.event.RecordSuccessEvent
import com.lc.media.components.base.event.ResolutionChangedEvent
import com.lc.media.components.base.event.SnapPicFailEvent
import com.lc.media.components.base.event.SnapPicSuccessEvent
import com.lc.media.components.base.event.SoundChangedEvent
import com.lc.media.components.base.event.StreamInfoEvent
import com.lc.media.components.base.event.StreamLogInfoEvent
import com.lc.media.components.base.event.StreamSourceSwitch
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.utils.LCObservable
import com.lc.media.components.utils.LCObserver
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import org.json.JSONObject

/**
 * Open base for player listeners; every callback is open, and a subclass that overrides one need
 * not call super unless it wants the default log line.
 */
open class BaseObserver : LCObserver {

    companion object {
        /**
         * Log tag passed with every message this class writes, including the error log from the
         * assist frame path.
         */
        const val TAG = "com.lc.media.components.base.BaseObserver"
    }

    /**
     * A null arg is ignored, and so is any type with no branch, because the when has no else.
     * Branches are tried in order and the first match wins. If one listed event type extends
     * another, the branch written earlier gets it. Callbacks run synchronously on whatever thread
     * calls update.
     */
    override fun update(o: LCObservable, arg: Any?) {
        arg?.let {
            when (it) {
                is PlaySuccessEvent -> {
                    onPlaySuccess(it.winId)
                }

                is PlayFailEvent -> {
                    onPlayFailure(it.winId, it.code, it.info)
                }

                is PlayFailEventEx -> {
                    // The extended failure event goes to the internal overload, which takes a
                    // String code plus a type. Only code in the same module can override that
                    // overload, so outside subclasses see only its log line.
                    onPlayFailure(it.winId, it.code, it.type, it.info)
                }

                is PlayLoadingEvent -> {
                    onPlayLoading(it.winId)
                }

                is ReceiveDataEvent -> {
                    onReceiveData(it.winId, it.len)
                }

                is ResolutionChangedEvent -> {
                    onResolutionChanged(it.winId, it.width, it.height)
                }

                is DataAnalysisEvent -> {
                    onDataAnalysis(it.winId, it.data)
                }

                is ProgressStatusEvent -> {
                    onProgressStatus(it.winId, it.logMessage)
                }

                is StreamLogInfoEvent -> {
                    onStreamLogInfo(it.winId, it.logMessage)
                }

                is IVSRawInfoEvent -> {
                    // The deprecated callback is still invoked here, so subclasses that override
                    // it keep receiving raw IVS data.
                    onIVSRawInfo(it.winId, it.pBuf, it.lType, it.lLen, it.lReallen)
                }

                is AutoTrackInfoEvent -> {
                    onAutoTrackInfo(it.winId, it.context, it.enable)
                }

                is NetStatusEvent -> {
                    onNetStatus(it.winId, it.context, it.status)
                }

                is IVSInfoEvent -> {
                    // The event's ivsDirection is always passed explicitly, so the -1 default on
                    // onIVSInfo applies only to direct callers.
                    onIVSInfo(it.winId, it.ivsDirection)
                }

                is NetworkDisconnectedEvent -> {
                    onNetworkDisconnected(it.winId)
                }

                is SnapPicSuccessEvent -> {
                    onSnapPicSuccess(it.winId, it.filePath)
                }

                is SnapPicFailEvent -> {
                    onSnapPicFail(it.winId)
                }

                is RecordSuccessEvent -> {
                    onRecordSuccess(it.winId)
                }

                is RecordFailEvent -> {
                    onRecordFail(it.winId)
                }

                is RecordFinishEvent -> {
                    onRecordFinish(it.winId, it.coverPath, it.duration)
                }

                is PlayStopEvent -> {
                    onPlayStop(it.winId)
                }

                is SoundChangedEvent -> {
                    onSoundChanged(it.winId, it.isAudioOpen)
                }

                is PrepareSuccessEvent -> {
                    onPrepareSuccess(it.winId)
                }

                is StreamInfoEvent -> {
                    onStreamInfo(it.winId, it.code, it.info)
                }

                is PtzAngleChangedEvent -> {
                    onPtzAngleChanged(it.winId, it.typeofRotation, it.horizontalAngle, it.verticalAngle)
                }

                is StreamSourceSwitch -> {
                    onStreamSourceSwitch(it.winId)
                }

                is DevPasRetrievalStartEvent -> {
                    onDevPasRetrievalStart(it.winId)
                }

                is DevPasRetrievalEvent -> {
                    onDevPasRetrieval(it.winId, it.password, it.username)
                }

                is AssistFrameInfoEvent -> {
                    // The try wraps both decoding and the onAssistFrameInfo call. An exception
                    // thrown by an overriding callback is caught and logged the same way as a
                    // parse error.
                    try {
                        // The raw JSON is logged before parsing, so malformed input still leaves a
                        // trace before the catch runs.
                        LCMediaLogger.log(4, TAG, "AssistFrameInfoEvent:" + it.assistFrameInfo)
                        // JSONObject throws JSONException on text that is not a JSON object.
                        // getInt and getString throw when a key is missing or has the wrong type,
                        // and the event is then dropped through the catch.
                        val assistFrameInfo = JSONObject(it.assistFrameInfo)
                        val type = assistFrameInfo.getInt("type")
                        assistFrameInfo.getInt("data_type")
                        // The data field is itself serialized text and is decoded a second time
                        // below. For example, {"type":17,"data_type":0,"data":"{...}"} ends up as
                        // a PackageFrame.
                        val str = assistFrameInfo.getString("data")

                        // Only type 17 (PackageFrame) and 160 (PassengerFlowStatistics) are
                        // decoded. Any other type throws, so onAssistFrameInfo is never called for
                        // it and only the exception message is logged.
                        val frameBean: BaseFrame = when (type) {
                            17 -> {
                                // Decoding uses the default Json instance. By
                                // kotlinx.serialization defaults, a key not declared in the target
                                // class raises a SerializationException, and so does a missing
                                // required property.
                                Json.decodeFromString<PackageFrame>(str)
                            }

                            160 -> {
                                Json.decodeFromString<PassengerFlowStatistics>(str)
                            }

                            else -> {
                                throw IllegalArgumentException("暂不支持该类型")
                            }
                        }
                        // frameBean is never null here, even though the callback parameter is
                        // nullable.
                        onAssistFrameInfo(it.winId, frameBean)
                    } catch (e: Exception) {
                        // The failure is both printed to standard error and logged at level 1.
                        // Callers of update never see the exception.
                        e.printStackTrace()
                        LCMediaLogger.log(
                            1,
                            TAG,
                            e.message.toString()
                        )
                    }
                }
            }
        }
    }

    /**
     * Receives the decoded frame; callers must check its concrete type, PackageFrame or
     * PassengerFlowStatistics, to read its fields.
     */
    open fun onAssistFrameInfo(winId: Int, frameInfo: BaseFrame?) {
        LCMediaLogger.log(4, TAG, "onAssistFrameInfo winId:$winId  frameInfo:$frameInfo")
    }

    /**
     * The default log line includes only the window id; the password and username arguments are
     * not written to the log.
     */
    open fun onDevPasRetrieval(winId: Int, password: String, username: String) {
        LCMediaLogger.log(4, TAG, "onDevPasRetrieval winId:$winId")
    }

    open fun onDevPasRetrievalStart(winId: Int) {
        LCMediaLogger.log(4, TAG, "onDevPasRetrievalStart winId:$winId")
    }

    /**
     * typeofRotation is passed through as an untyped Int. The two angles are forwarded unchanged
     * from the event.
     */
    open fun onPtzAngleChanged(winId: Int, typeofRotation: Int, horizontalAngle: Double, verticalAngle: Double) {
        LCMediaLogger.log(
            4,
            TAG,
            "onPtzAngleChanged winId:$winId typeofRotation:$typeofRotation horizontalAngle:$horizontalAngle verticalAngle:$verticalAngle"
        )
    }

    /**
     * context may be null. The status code is forwarded without interpretation.
     */
    open fun onNetStatus(winId: Int, context: String?, status: Int) {
        LCMediaLogger.log(4, TAG, "onNetStatus winId:$winId context:$context status:$status")
    }

    /**
     * target detection event notification
     */
    open fun onAutoTrackInfo(winId: Int, context: String?, enable: Boolean) {
        LCMediaLogger.log(4, TAG, "onAutoTrackInfo winId:$winId context:$context enable:$enable")
    }

    /**
     * Fed by StreamInfoEvent with the event's numeric code and optional info text.
     */
    open fun onStreamInfo(winId: Int, code: Int, info: String?) {
        LCMediaLogger.log(4, TAG, "onStreamInfo winId:$winId code:$code info:$info")
    }

    /**
     * Fired for PrepareSuccessEvent, which has its own branch separate from PlaySuccessEvent.
     */
    open fun onPrepareSuccess(winId: Int) {
        LCMediaLogger.log(4, TAG, "onPrepareSuccess winId:$winId")
    }

    open fun onPlaySuccess(winId: Int) {
        LCMediaLogger.log(4, TAG, "onPlaySuccess winId:$winId")
    }

    open fun onStreamSourceSwitch(winId: Int) {
        LCMediaLogger.log(4, TAG, "onStreamSourceSwitch winId:$winId")
    }

    /**
     * Reached from PlayFailEvent with an Int code. PlayFailEventEx goes to the overload below
     * instead.
     */
    open fun onPlayFailure(winId: Int, code: Int, info: String?) {
        LCMediaLogger.log(4, TAG, "onPlayFailure winId:$winId code:$code info:$info")
    }

    /**
     * Overload for PlayFailEventEx; code is a String here, and type carries the event's extra
     * failure category.
     */
    internal open fun onPlayFailure(winId: Int, code: String, type: Int, info: String?) {
        LCMediaLogger.log(4, TAG, "onPlayFailure winId:$winId code:$code type:$type info:$info")
    }

    open fun onPlayStop(winId: Int) {
        LCMediaLogger.log(4, TAG, "onPlayStop winId:$winId")
    }

    open fun onPlayLoading(winId: Int) {
        LCMediaLogger.log(4, TAG, "onPlayLoading winId:$winId")
    }

    /**
     * len is the event's byte count for the data just received. It is only logged by default.
     */
    open fun onReceiveData(winId: Int, len: Int) {
        LCMediaLogger.log(4, TAG, "onReceiveData winId:$winId len:$len")
    }

    open fun onSoundChanged(winId: Int, isAudioOpen: Boolean) {
        LCMediaLogger.log(4, TAG, "onSoundChanged winId:$winId isAudioOpen:$isAudioOpen")
    }

    /**
     * Width and height come straight from ResolutionChangedEvent with no checks.
     */
    open fun onResolutionChanged(winId: Int, width: Int, height: Int) {
        LCMediaLogger.log(4, TAG, "onResolutionChanged winId:$winId width:$width height:$height")
    }

    open fun onDataAnalysis(winId: Int, data: String?) {
        LCMediaLogger.log(4, TAG, "onDataAnalysis winId:$winId data:$data")
    }

    open fun onProgressStatus(winId: Int, logMessage: String?) {
        LCMediaLogger.log(4, TAG, "onProgressStatus winId:$winId logMessage:$logMessage")
    }

    open fun onStreamLogInfo(winId: Int, logMessage: String?) {
        LCMediaLogger.log(4, TAG, "onStreamLogInfo winId:$winId logMessage:$logMessage")
    }

    /**
     * ##deprecated##
     */
    @Deprecated(
        message = "this function is used by partner-project, main-project is deprecated!",
        replaceWith = ReplaceWith("Unit")
    )
    /**
     * The four IVS values are forwarded as they arrive in the event. pBuf is text and may be null.
     */
    open fun onIVSRawInfo(winId: Int, pBuf: String?, lType: Long, lLen: Long, lReallen: Long) {
        LCMediaLogger.log(
            4,
            TAG,
            "onIVSRawInfo winId:$winId pBuf:$pBuf lType:$lType lLen:$lLen lReallen:$lReallen"
        )
    }

    /**
     * The -1 default matters only to direct callers, since update always supplies the event's
     * value.
     */
    open fun onIVSInfo(winId: Int, ivsDirection: Int = -1) {
        LCMediaLogger.log(4, TAG, "onIVSInfo winId:$winId ivsDirection:$ivsDirection")
    }

    open fun onNetworkDisconnected(winId: Int) {
        LCMediaLogger.log(4, TAG, "onNetworkDisconnected winId:$winId")
    }

    /**
     * filePath is non-null and comes from SnapPicSuccessEvent unchanged.
     */
    open fun onSnapPicSuccess(winId: Int, filePath: String) {
        LCMediaLogger.log(4, TAG, "onSnapPicSuccess winId:$winId filePath:$filePath")
    }

    /**
     * The failure event carries no reason, so only the window id is reported.
     */
    open fun onSnapPicFail(winId: Int) {
        LCMediaLogger.log(4, TAG, "onSnapPicFail winId:$winId")
    }

    open fun onRecordSuccess(winId: Int) {
        LCMediaLogger.log(4, TAG, "onRecordSuccess winId:$winId")
    }

    open fun onRecordFail(winId: Int) {
        LCMediaLogger.log(4, TAG, "onRecordFail winId:$winId")
    }

    /**
     * Called on RecordFinishEvent, separate from onRecordSuccess. coverPath and duration are
     * forwarded as the event holds them.
     */
    open fun onRecordFinish(winId: Int, coverPath: String, duration: Int) {
        LCMediaLogger.log(4, TAG, "onRecordFinish winId:$winId coverPath:$coverPath duration:$duration")
    }
}
