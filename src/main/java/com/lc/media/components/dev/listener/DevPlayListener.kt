/*
 * Turns raw player result callbacks into failure or stream-info notifications, and sends speed
 * changes to observers on the main thread. onPlayerResult first calls the base class and logs the
 * result, then sorts each result by its type and code. Subclasses supply the network SDK error
 * used for type 3 results.
 */
package com.lc.media.components.dev.listener

import android.os.Handler
import com.lc.media.components.base.BasePlayListener
import com.lc.media.components.base.event.PlaySpeedChangEvent
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.utils.ErrorCodeMap
import com.lc.media.components.utils.ex.HandlerUtils

abstract class DevPlayListener(handler: Handler) : BasePlayListener(handler) {
    override fun onPlayerResult(index: Int, code: String?, type: Int, info: String?) {
        super.onPlayerResult(index, code, type, info)
        LCMediaLogger.log(4, "DevPlayListener", "type:$type  code:$code")
        // A failure is raised for type 3 and type 99 with any code, for type 6 with any code
        // except 2000 and 1000, and for types 0 and 5 only with the codes listed. A result
        // matching none of these, other than type 5 with code 16392, is only logged.
        when {
            (type == 0 && (code == "-1" || code == "0" || code == "1" || code == "101" || code == "12" || code == "7" || code == "99" || code == "3")) ||
                    type == 3 ||
                    type == 99 ||
                    (type == 6 && code != "2000" && code != "1000") ||
                    (type == 5 && (code == "400000" || code == "-1" || code == "403000" || code == "404000" || code == "16390"
                            || code == "408000" || code == "500000"
                            || code == "503000" || code == "503001" || code == "504000" || code == "503006" || code == "503007" || code == "1000000"
                            || code == "401000" || code == "1000005")) -> {
                // For type 3, the code given by the caller is replaced with the subclass's NETSDK
                // error before it is mapped.
                val errCode = if (type == 3) {
                    getNETSDKError()
                } else code
                onPlayFailure(ErrorCodeMap.libraryToMediaError(type, errCode), info)
                //播放中断
            }
            // 16392 is not in the type 5 failure list, so this result is reported as stream info
            // rather than as a failure.
            type == 5 && code == "16392" -> {
                onStreamInfo(ErrorCodeMap.libraryToMediaError(type, code), info)//码流信息
            }
        }
    }

    /**
     * Called only for type 3 results. The returned string is passed to
     * ErrorCodeMap.libraryToMediaError as the code.
     */
    abstract fun getNETSDKError(): String


    fun onPlaySpeedChanged(oSpeed: Float, nSpeed: Float) {
        // Uses the handler switch so that observers receive the PlaySpeedChangEvent, with winId
        // and the old and new speed, on the main thread.
        HandlerUtils.switchMainThread(handler) {
            setChanged()
            notifyObservers(
                PlaySpeedChangEvent(winId, oSpeed, nSpeed)
            )
        }
    }
}
