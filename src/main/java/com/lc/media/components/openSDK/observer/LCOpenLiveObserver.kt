/*
 * Defines the default receiver for live-playback events: every method is open, and its body only
 * writes one log line through LCMediaLogger at level 4 under the fixed tag
 * "com.lc.media.components.base.BaseObserver", naming the event, the winId and its other
 * arguments. Callers notify a subclass by invoking these methods. A subclass overrides just the
 * events it cares about, and the rest keep logging. The class holds no fields and shares no state,
 * and nothing in it enforces an order among calls such as onPlayLoading, onPlaySuccess and
 * onPlayStop.
 */
package com.lc.media.components.openSDK.observer

import com.lc.media.components.base.bean.BaseFrame
import com.lc.media.components.log.LCMediaLogger

/**
 * Nothing here is abstract, so an empty subclass compiles and still logs each event; every
 * callback carries winId so one instance can tell apart events from several play windows.
 */
open class LCOpenLiveObserver {
    /**
     * 辅流帧信息回调
     * @param frameInfo BaseFrame
     */
    open fun onAssistFrameInfo(winId: Int, frameInfo: BaseFrame?) {
        // frameInfo may be null; the string template then prints the word null rather than
        // failing.
        LCMediaLogger.log(4, "com.lc.media.components.base.BaseObserver", "onAssistFrameInfo winId:$winId  frameInfo:$frameInfo")
    }

    /**
     *
     * 设备密码 找回回调
     * @param winId winId
     * @param password  password
     * @param username  username
     */
    open fun onDevPasRetrieval(
        winId: Int,
        password: String,
        username: String
    ) {
        // Only winId reaches the log; the password and username arguments are left out of the
        // message.
        LCMediaLogger.log(
            4, "com.lc.media.components.base.BaseObserver",
            "onDevPasRetrieval winId:$winId"
        )
    }

    /**
     * 找回设备密码开始
     * @param winId winId
     */
    open fun onDevPasRetrievalStart(winId: Int) {
        LCMediaLogger.log(
            4, "com.lc.media.components.base.BaseObserver", "onDevPasRetrievalStart winId:$winId"
        )
    }

    /**
     * 联动PTZ光晕回调
     *
     * @param winId                  winId：一窗口id
     * @param typeofRotation         旋转方向
     * @param horizontalAngle          水平角度
     * @param verticalAngle            垂直角度
     */
    open fun onPtzAngleChanged(
        winId: Int,
        typeofRotation: Int,
        horizontalAngle: Double,
        verticalAngle: Double
    ) {
        // The + concatenation gives the same shape as a template: typeofRotation 1,
        // horizontalAngle 30.0 and verticalAngle 15.5 log "onPtzAngleChanged winId:0
        // typeofRotation:1 horizontalAngle:30.0 verticalAngle:15.5".
        LCMediaLogger.log(
            4, "com.lc.media.components.base.BaseObserver", "onPtzAngleChanged winId:$winId typeofRotation:" + typeofRotation +
                    " horizontalAngle:" + horizontalAngle + " verticalAngle:" + verticalAngle
        )
    }

    /**
     * 网络状态回调
     *
     * @param winId winId
     */
    open fun onNetStatus(winId: Int, context: String?, status: Int) {
        // A null context is printed as null, and status is logged as the raw Int with no mapping.
        LCMediaLogger.log(
            4, "com.lc.media.components.base.BaseObserver", "onNetStatus winId:" + winId + " context:" + context +
                    " status:" + status
        )
    }

    /**
     * 自动追踪回调
     * @param winId winId
     * @param context context
     */
    open fun onAutoTrackInfo(winId: Int, context: String?, enable: Boolean) {
        LCMediaLogger.log(
            4, "com.lc.media.components.base.BaseObserver", "onAutoTrackInfo winId:" + winId + " context:" + context +
                    " enable:" + enable
        )
    }

    /**
     * 码流信息回调
     *
     * @param winId       winId
     * @param code        code
     * @param info        info
     */
    open fun onStreamInfo(winId: Int, code: Int, info: String?) {
        // code and info go into the message as given; a null info prints as null.
        LCMediaLogger.log(
            4, "com.lc.media.components.base.BaseObserver",
            "onStreamInfo winId:$winId code:$code info:$info"
        )
    }

    /**
     * 播放成功
     *
     * @param winId winId
     */
    open fun onPlaySuccess(winId: Int) {
        LCMediaLogger.log(
            4, "com.lc.media.components.base.BaseObserver", "onPlaySuccess winId:" + winId
        )
    }

    /**
     * 直播切换流来源回调
     *
     * @param winId winId
     */
    open fun onStreamSourceSwitch(winId: Int) {
        LCMediaLogger.log(
            4, "com.lc.media.components.base.BaseObserver", "onStreamSourceSwitch winId:$winId"
        )
    }

    /**
     * 播放失败
     *
     * @param winId         winId
     * @param code          错误码
     * @param type          type
     */
    open fun onPlayFailure(
        winId: Int,
        code: String,
        type: Int
    ) {
        // The error code arrives as a String while type is an Int, so both are printed exactly as
        // passed.
        LCMediaLogger.log(
            4, "com.lc.media.components.base.BaseObserver", "onPlayFailure winId:" + winId + " code:" + code +
                    " type:" + type
        )
    }

    /**
     * 播放停止
     *
     * @param winId winId
     */
    open fun onPlayStop(winId: Int) {
        LCMediaLogger.log(
            4, "com.lc.media.components.base.BaseObserver", "onPlayStop winId:" + winId
        )
    }

    /**
     * 播放loading
     *
     * @param winId winId
     */
    open fun onPlayLoading(winId: Int) {
        LCMediaLogger.log(
            4, "com.lc.media.components.base.BaseObserver", "onPlayLoading winId:" + winId
        )
    }

    /**
     * 接收数据
     *
     * @param winId winId
     * @param len   数据长度
     */
    open fun onReceiveData(winId: Int, len: Int) {
        // One log line is written per call, so an override that keeps calling super logs each
        // received chunk.
        LCMediaLogger.log(
            4, "com.lc.media.components.base.BaseObserver", "onReceiveData winId:" + winId + " len:" + len
        )
    }

    /**
     * 声音改变
     *
     * @param winId       winId
     * @param isAudioOpen isOpen
     */
    open fun onSoundChanged(winId: Int, isAudioOpen: Boolean) {
        LCMediaLogger.log(
            4, "com.lc.media.components.base.BaseObserver", "onSoundChanged winId:" + winId + " isAudioOpen:" + isAudioOpen
        )
    }

    /**
     * 分辨率改变
     *
     * @param width  width
     * @param height height
     */
    open fun onResolutionChanged(winId: Int, width: Int, height: Int) {
        // The split literals join into "width:W height:H"; with 1920 and 1080 the message ends
        // "width:1920 height:1080".
        LCMediaLogger.log(
            4, "com.lc.media.components.base.BaseObserver", "onResolutionChanged winId:" + winId + " width:" + width + " " +
                    "height:" +
                    height
        )
    }

    /**
     * 数据分析回调
     *
     * @param winId winId
     * @param data  rawData
     */
    open fun onDataAnalysis(winId: Int, data: String?) {
        LCMediaLogger.log(
            4, "com.lc.media.components.base.BaseObserver", "onDataAnalysis winId:$winId data:$data"
        )
    }

    /**
     * @param winId      id
     * @param logMessage play事件log
     */
    open fun onProgressStatus(winId: Int, logMessage: String?) {
        LCMediaLogger.log(
            4, "com.lc.media.components.base.BaseObserver",
            "onProgressStatus winId:$winId logMessage:$logMessage"
        )
    }

    /**
     * @param winId      id
     * @param logMessage play状态log
     */
    open fun onStreamLogInfo(winId: Int, logMessage: String?) {
        LCMediaLogger.log(
            4, "com.lc.media.components.base.BaseObserver",
            "onStreamLogInfo winId:$winId logMessage:$logMessage"
        )
    }

    /**
     * Calls still compile, with a warning; the IDE replacement offered is Unit, which drops the
     * call's effect instead of pointing to another method.
     */
    @Deprecated("this function is used by alpha-project, beta-project is deprecated!",replaceWith = ReplaceWith("Unit"))
    open fun onIVSRawInfo(
        winId: Int,
        pBuf: String?,
        lType: Long,
        lLen: Long,
        lReallen: Long
    ) {
        // pBuf is logged whole, together with lType, lLen and lReallen as given.
        LCMediaLogger.log(
            4, "com.lc.media.components.base.BaseObserver", "onIVSRawInfo winId:" + winId + " pBuf:" + pBuf +
                    " lType:" + lType + " lLen:" + lLen + " lReallen:" + lReallen
        )
    }

    /**
     * 绊线 或者 区域闯入
     * @param winId
     * @param ivsDirection  方向，默认 -1
     */
    open fun onIVSInfo(winId: Int, ivsDirection: Int = -1) {
        // Omitting ivsDirection passes -1; an override cannot declare its own default in Kotlin,
        // so it inherits this one.
        LCMediaLogger.log(
            4, "com.lc.media.components.base.BaseObserver",
            "onIVSInfo winId:$winId ivsDirection:$ivsDirection"
        )
    }

    /**
     * @param winId winId
     */
    open fun onNetworkDisconnected(winId: Int) {
        LCMediaLogger.log(
            4, "com.lc.media.components.base.BaseObserver", "onNetworkDisconnected winId:" + winId
        )
    }


    /**
     * @param filePath 截图文件路径
     */
    open fun onSnapPicSuccess(winId: Int, filePath: String) {
        // filePath is non-null here, unlike the nullable context and info strings above.
        LCMediaLogger.log(
            4, "com.lc.media.components.base.BaseObserver",
            "onSnapPicSuccess winId:$winId filePath:$filePath"
        )
    }

    /**
     * Carries only winId, so an override gets no detail about why the snapshot failed.
     */
    open fun onSnapPicFail(winId: Int) {
        LCMediaLogger.log(
            4, "com.lc.media.components.base.BaseObserver", "onSnapPicFail winId:" + winId
        )
    }

    /**
     * onRecordStart, onRecordFail and onRecordFinish log with the same level and tag as the
     * playback callbacks.
     */
    open fun onRecordStart(winId: Int) {
        LCMediaLogger.log(
            4, "com.lc.media.components.base.BaseObserver", "onRecordStart winId:" + winId
        )
    }

    open fun onRecordFail(winId: Int) {
        LCMediaLogger.log(
            4, "com.lc.media.components.base.BaseObserver", "onRecordFail winId:" + winId
        )
    }

    /**
     * coverPath is non-null and duration is an Int, both logged as passed.
     */
    open fun onRecordFinish(winId: Int, coverPath: String, duration: Int) {
        LCMediaLogger.log(
            4, "com.lc.media.components.base.BaseObserver",
            "onRecordFinish winId:$winId coverPath:$coverPath duration:$duration"
        )
    }
}
