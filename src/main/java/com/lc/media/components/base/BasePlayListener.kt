/*
 * Turns the player SDK's callbacks and the module's own playback calls into event objects
 * broadcast to observers, while keeping a string playback state and a loading timer. Every state
 * change and notification happens inside a handler.switchMainThread block, so callers on any
 * thread reach observers only through that block. Each method calls setChanged before
 * notifyObservers. Events carry winId rather than the SDK's index argument. The loading timer is
 * armed only by onPlayLoading(delay, func) and is stopped by the stop, error, failure, began and
 * bad-file paths.
 */
package com.lc.media.components.base

import android.os.Handler
import com.lc.media.components.annotation.error.LCMedia_StatusCode
import com.lc.media.components.base.event.AssistFrameInfoEvent
import com.lc.media.components.base.event.AutoTrackInfoEvent
import com.lc.media.components.base.event.DataAnalysisEvent
import com.lc.media.components.base.event.DevPasRetrievalEvent
import com.lc.media.components.base.event.DevPasRetrievalStartEvent
import com.lc.media.components.base.event.FileTimeEvent
import com.lc.media.components.base.event.FrameLostEvent
import com.lc.media.components.base.event.IVSInfoEvent
import com.lc.media.components.base.event.IVSRawInfoEvent
import com.lc.media.components.base.event.NetStatusEvent
import com.lc.media.components.base.event.NetworkDisconnectedEvent
import com.lc.media.components.base.event.PlayFailEvent
import com.lc.media.components.base.event.PlayFailEventEx
import com.lc.media.components.base.event.PlayFinishedEvent
import com.lc.media.components.base.event.PlayLoadingEvent
import com.lc.media.components.base.event.PlayPauseEvent
import com.lc.media.components.base.event.PlayStopEvent
import com.lc.media.components.base.event.PlaySuccessEvent
import com.lc.media.components.base.event.PlayerTimeEvent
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
import com.lc.media.components.utils.LCTimerTask
import com.lc.media.components.utils.ex.switchMainThread
import com.lorreno.common.log.LCLogger
import com.lorreno.lcsdk.LCSDK_PlayListener
import org.json.JSONObject

/**
 * BasePlayListener实现了LCSDK_PlayListener接口的监听方法，进行播放相关操作的监听
 * */
open class BasePlayListener(protected val handler: Handler) : LCObservable(),
    LCSDK_PlayListener {

    /**
     * Loading timer that shares the constructor's handler; onDestory must be called to release it
     * along with the observers.
     */
    internal val timerTask = LCTimerTask(handler)
    /**
     * Playback state read elsewhere in the module; this class only ever writes "STOPPED",
     * "LOADING", "PAUSE", "PLAYING" or "PLAY_ERROR", and only inside switchMainThread blocks.
     */
    internal var playStatus: String = "STOPPED"
    /**
     * Window id copied into every event; it stays 0 until the owner sets it, and the value read is
     * the one current when each block runs.
     */
    var winId = 0

    /**
     * Arms the timer with delay and func before reporting loading. If onPlayBegan or a failure
     * arrives first, the timer is stopped.
     */
    fun onPlayLoading(delay: Long, func: () -> Unit) {
        LCLogger.d(TAG, "onPlayLoading-------winId:$winId")
        handler.switchMainThread {
            LCLogger.d(TAG, "onPlayLoading-------1111")
            // startTimer comes before the state change so the timer exists before observers react
            // to the loading event.
            timerTask.startTimer(delay, func)
            playStatus = "LOADING"
            setChanged()
            notifyObservers(PlayLoadingEvent(winId))
        }
    }

    /**
     * Reports loading without touching the timer, so any timer that is already running is neither
     * reset nor stopped.
     */
    fun onPlayLoading() {
        LCLogger.d(TAG, "onPlayLoading-------222 winId:$winId")
        handler.switchMainThread {
            LCLogger.d(TAG, "onPlayLoading-------3333")
            playStatus = "LOADING"
            setChanged()
            notifyObservers(PlayLoadingEvent(winId))
        }
    }

    /**
     * Passing false resets the state and the timer without telling observers.
     */
    fun onPlayStop(isCallback: Boolean = true) {
        LCLogger.d(TAG, "onPlayStop-------isCallback:$isCallback winId:$winId")
        handler.switchMainThread {
            LCLogger.d(TAG, "onPlayStop-------111")
            timerTask.stopTimer()
            playStatus = "STOPPED"
            // The timer is stopped and playStatus set even when isCallback is false; only the
            // notification is skipped.
            if (isCallback) {
                setChanged()
                notifyObservers(PlayStopEvent(winId))
            }
        }
    }

    /**
     * Records the error state and stops the timer, but notifies no observer.
     */
    fun onPlayError() {
        LCLogger.d(TAG, "onPlayError-------winId:$winId")
        handler.switchMainThread {
            LCLogger.d(TAG, "onPlayError-------111")
            timerTask.stopTimer()
            playStatus = "PLAY_ERROR"
        }
    }

    fun onSoundChanged(isAudioOpen: Boolean) {
        handler.switchMainThread {
            setChanged()
            notifyObservers(SoundChangedEvent(winId, isAudioOpen))
        }
    }

    fun onSnapPicSuccess(filePath: String) {
        handler.switchMainThread {
            setChanged()
            notifyObservers(SnapPicSuccessEvent(winId, filePath))
        }
    }

    fun onRecordSuccess() {
        handler.switchMainThread {
            setChanged()
            notifyObservers(RecordSuccessEvent(winId))
        }
    }

    fun onRecordFinish(coverPath: String, duration: Int) {
        handler.switchMainThread {
            setChanged()
            notifyObservers(RecordFinishEvent(winId, coverPath, duration))
        }
    }


    fun onSnapPicFail() {
        handler.switchMainThread {
            setChanged()
            notifyObservers(SnapPicFailEvent(winId))
        }
    }

    fun onRecordFail() {
        handler.switchMainThread {
            setChanged()
            notifyObservers(RecordFailEvent(winId))
        }
    }

    /**
     * Only logs the result; no event is produced, so observers never see these codes.
     */
    override fun onPlayerResult(index: Int, code: String?, type: Int, info: String?) {
        LCMediaLogger.log(4, "BasePlayListener", "onPlayerResult index:$index code:$code type:$type info:$info")
    }

    override fun onAutoTrackInfo(context: String?, enable: Boolean) {
        handler.switchMainThread {
            setChanged()
            notifyObservers(AutoTrackInfoEvent(winId, context, enable))
        }
    }

    override fun onNetStatus(context: String?, status: Int) {
        handler.switchMainThread {
            setChanged()
            notifyObservers(NetStatusEvent(winId, context, status))
        }
    }

    /**
     * Reports a timeout as a PlayFailEvent with the request-timeout status code. Unlike
     * onPlayFailure, it leaves the timer as it is.
     */
    fun onPlayerTimeOut() {
        LCLogger.d(TAG, "onPlayerTimeOut-------winId:$winId")
        handler.switchMainThread {
            LCLogger.d(TAG, "onPlayerTimeOut-------111")
            playStatus = "STOPPED"
            setChanged()
            notifyObservers(PlayFailEvent(winId, LCMedia_StatusCode.LC_MEDIA_REQUEST_TIMEOUT, "timeout"))
        }
    }

    /**
     * Moves to "PAUSE" with the timer left as it is; a later onPlayBegan moves the state back to
     * "PLAYING".
     */
    fun onPlayPause() {
        LCLogger.d(TAG, "onPlayPause-------winId:$winId")
        handler.switchMainThread {
            LCLogger.d(TAG, "onPlayPause-------111")
            playStatus = "PAUSE"
            setChanged()
            notifyObservers(PlayPauseEvent(winId))
        }
    }

    /**
     * Integer-code failure: stops the timer, resets the state to "STOPPED" and sends PlayFailEvent
     * with the given code and info.
     */
    fun onPlayFailure(code: Int, info: String?) {
        LCLogger.d(TAG, "onPlayFailure-------code:$code info:$info winId:$winId")
        handler.switchMainThread {
            LCLogger.d(TAG, "onPlayFailure-------111")
            timerTask.stopTimer()
            playStatus = "STOPPED"
            setChanged()
            notifyObservers(PlayFailEvent(winId, code, info))
        }
    }

    /**
     * String-code overload: it does the same state and timer work but sends PlayFailEventEx, which
     * carries the type argument too.
     */
    fun onPlayFailure(code: String, type: Int, info: String?) {
        LCLogger.d(
            TAG,
            "onPlayFailure-------winId:$winId code:$code type:$type info:$info"
        )
        handler.switchMainThread {
            LCLogger.d(TAG, "onPlayFailure-------111")
            timerTask.stopTimer()
            playStatus = "STOPPED"
            setChanged()
            notifyObservers(PlayFailEventEx(winId, code, type, info))
        }
    }

    fun onStreamSourceSwitch() {
        handler.switchMainThread {
            setChanged()
            notifyObservers(StreamSourceSwitch(winId))
        }
    }

    fun onStreamInfo(code: Int, info: String?) {
        handler.switchMainThread {
            setChanged()
            notifyObservers(StreamInfoEvent(winId, code, info))
        }
    }

    /**
     * Only notifies; playStatus stays as it was (normally "LOADING") until onPlayBegan.
     */
    fun onPrepareSuccess() {
        LCLogger.d(TAG, "onPrepareSuccess-------winId:$winId")
        handler.switchMainThread {
            LCLogger.d(TAG, "onPrepareSuccess-------111")
            setChanged()
            notifyObservers(PrepareSuccessEvent(winId))
        }
    }

    /**
     * The SDK index is dropped; only width and height reach the event.
     */
    override fun onResolutionChanged(index: Int, width: Int, height: Int) {
        handler.switchMainThread {
            setChanged()
            notifyObservers(ResolutionChangedEvent(winId, width, height))
        }
    }

    /**
     * Forwards the password and username from the SDK unchanged to every observer.
     */
    override fun onDevPassword(index: Int, psw: String, username: String) {
        handler.switchMainThread {
            setChanged()
            notifyObservers(DevPasRetrievalEvent(winId, psw, username))
        }
    }

    override fun onDevPasswordStart(index: Int) {
        handler.switchMainThread {
            setChanged()
            notifyObservers(DevPasRetrievalStartEvent(winId))
        }
    }

    override fun onFrameLost(index: Int) {
        handler.switchMainThread {
            setChanged()
            notifyObservers(FrameLostEvent(winId))
        }
    }

    /**
     * Marks the successful start: the state becomes "PLAYING" and the loading timer is stopped
     * before PlaySuccessEvent goes out.
     */
    override fun onPlayBegan(index: Int) {
        LCLogger.d(TAG, "onPlayBegan-------winId:$winId")
        handler.switchMainThread {
            LCLogger.d(TAG, "onPlayBegan-------111")
            playStatus = "PLAYING"
            timerTask.stopTimer()
            setChanged()
            notifyObservers(PlaySuccessEvent(winId))
        }
    }

    /**
     * Only logs; no observer hears about the record stop, whatever the error value.
     */
    override fun onRecordStop(index: Int, error: Int) {
        LCMediaLogger.log(4, "BasePlayListener", "onRecordStop index:$index error:$error")
    }

    override fun onReceiveData(index: Int, len: Int) {
        handler.switchMainThread {
            setChanged()
            notifyObservers(ReceiveDataEvent(winId, len))
        }
    }

    /**
     * The end of playback resets the state but, unlike the failure paths, leaves the timer as it
     * is.
     */
    override fun onPlayFinished(index: Int) {
        LCLogger.d(TAG, "onPlayFinished-------winId:$winId")
        handler.switchMainThread {
            LCLogger.d(TAG, "onPlayFinished-------111")
            playStatus = "STOPPED"
            setChanged()
            notifyObservers(PlayFinishedEvent(winId))
        }
    }

    /**
     * Forwards the begin and end times unchanged in FileTimeEvent.
     */
    override fun onFileTime(index: Int, begineTime: Long, endTime: Long) {
        handler.switchMainThread {
            setChanged()
            notifyObservers(FileTimeEvent(winId, begineTime, endTime))
        }
    }

    override fun onPlayerTime(index: Int, time: Long) {
        handler.switchMainThread {
            setChanged()
            notifyObservers(PlayerTimeEvent(winId, time))
        }
    }

    override fun onNetworkDisconnected(index: Int) {
        handler.switchMainThread {
            setChanged()
            notifyObservers(NetworkDisconnectedEvent(winId))
        }
    }

    /**
     * Stops the timer and reports a PlayFailEvent with code 2002 and info "badFile"; playStatus is
     * not changed here.
     */
    override fun onBadFile(index: Int) {
        handler.switchMainThread {
            timerTask.stopTimer()
            setChanged()
            notifyObservers(PlayFailEvent(winId, 2002, "badFile"))
        }
    }

    /**
     * Only the two PTZ types are handled and all other types are dropped. Parsing runs on the
     * calling thread; only the notifications go through switchMainThread.
     */
    override fun onIVSInfo(index: Int, ivsInfo: String?, type: Long, len: Long, realLen: Long) {
        when (type) {
            // Location type: the three JSON fields become one PtzAngleChangedEvent. A null or
            // malformed ivsInfo, or a missing key, throws, so the catch skips the event.
            IVSINFOTYPE_PTZ_LOCATION -> try {
                val json = JSONObject(ivsInfo)
                val rotation = json.getInt("TypeofRotation")
                val horizontal = json.getDouble("horizontalPosition")
                val vertical = json.getDouble("verticalPosition")
                // The values are parsed before this block, so observers receive the numbers as
                // they were read at call time.
                handler.switchMainThread {
                    setChanged()
                    notifyObservers(
                        PtzAngleChangedEvent(
                            winId, rotation, horizontal, vertical
                        )
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            IVSINFOTYPE_PTZ_LIMIT -> try {
                // The last "[hor, ver]" pair carries the limit flags; "1" or "-1" means a limit was reached
                if (null != ivsInfo && ivsInfo.contains("PtzLimitStatus")) {
                    // Takes the text between the last "[" and the last "]". For example,
                    // "...PtzLimitStatus...[1, -1]" gives "1, -1".
                    val str = ivsInfo.substring(
                        ivsInfo.lastIndexOf("[") + 1,
                        ivsInfo.lastIndexOf("]")
                    )
                    // Spaces are removed so the split yields exact tokens: "1, -1" becomes "1,-1"
                    // and then ["1", "-1"].
                    val res = str.replace(" ", "")
                    val strs = res.split(",").toTypedArray()
                    // Anything other than exactly two values, such as "[1]" or "[1,0,0]", produces
                    // no event.
                    if (strs.size == 2) {
                        val hor = strs[0]
                        val ver = strs[1]
                        // Horizontal flag: "1" sends IVSInfoEvent code 2 and "-1" sends code 3.
                        // Any other value, such as "0", sends nothing for this axis.
                        if ((hor == "1") || (hor == "-1")) {
                            if (hor == "1") {
                                handler.switchMainThread {
                                    setChanged()
                                    notifyObservers(
                                        IVSInfoEvent(winId, 2)
                                    )
                                }
                            } else {
                                handler.switchMainThread {
                                    setChanged()
                                    notifyObservers(
                                        IVSInfoEvent(winId, 3)
                                    )
                                }
                            }
                        }
                        // The vertical flag is checked separately: "1" sends code 1 and "-1" sends
                        // code 0. The example "[1, -1]" therefore sends two events, code 2 and
                        // then code 0.
                        if ((ver == "1") || (ver == "-1")) {
                            if (ver == "1") {
                                handler.switchMainThread {
                                    setChanged()
                                    notifyObservers(
                                        IVSInfoEvent(winId, 1)
                                    )
                                }
                            } else {
                                handler.switchMainThread {
                                    setChanged()
                                    notifyObservers(
                                        IVSInfoEvent(winId, 0)
                                    )
                                }
                            }
                        }
                    }
                }
            } catch (e: NullPointerException) {
                // These handlers print the stack trace and drop the event; only these two
                // exception types are caught on this branch.
                e.printStackTrace()
            } catch (e: ArrayIndexOutOfBoundsException) {
                e.printStackTrace()
            }
            else -> {
            }
        }
    }

    /**
     * Passes the raw buffer and its three numbers through untouched, whatever type they have,
     * unlike onIVSInfo's filtering.
     */
    override fun onIVSRawInfo(index: Int, pBuf: String?, lType: Long, lLen: Long, lReallen: Long) {
        handler.switchMainThread {
            setChanged()
            notifyObservers(IVSRawInfoEvent(winId, pBuf, lType, lLen, lReallen))
        }
    }

    override fun onStreamLogInfo(index: Int, logMessage: String?) {
        handler.switchMainThread {
            setChanged()
            notifyObservers(StreamLogInfoEvent(winId, logMessage))
        }
    }

    override fun onProgressStatus(index: Int, logMessage: String?) {
        handler.switchMainThread {
            setChanged()
            notifyObservers(ProgressStatusEvent(winId, logMessage))
        }
    }

    override fun onDataAnalysis(index: Int, data: String?) {
        handler.switchMainThread {
            setChanged()
            notifyObservers(DataAnalysisEvent(winId, data))
        }
    }

    override fun onAssistFrameInfo(mIndex: Int, assistFrameInfo: String) {
        handler.switchMainThread {
            setChanged()
            notifyObservers(AssistFrameInfoEvent(winId, assistFrameInfo))
        }
    }

    /**
     * Tears down the timer and removes every observer; any event posted afterwards reaches no one.
     */
    open fun onDestory() {
        timerTask.onDestory()
        deleteObservers()
    }

    companion object {
        private const val TAG = "BasePlayListener----"
        /**
         * Type values matched against onIVSInfo's type argument to choose the location branch or
         * the limit branch.
         */
        private const val IVSINFOTYPE_PTZ_LOCATION: Long = 24
        private const val IVSINFOTYPE_PTZ_LIMIT: Long = 5
    }


}
