/*
 * Turns raw player results into failure, stream-info and speed-change callbacks, after the base
 * listener has handled each result first. The result type picks the rule: type 99 takes every
 * code, while type 1 takes only a fixed code list. Other types use their own code lists. Each
 * failure is reported twice, once as the mapped media error number and once as the raw code string
 * with its type. Speed changes go to observers as a PlaySpeedChangEvent.
 */
package com.lc.media.components.compose.listener

import android.os.Handler
import com.lc.media.components.base.BasePlayListener
import com.lc.media.components.base.event.PlaySpeedChangEvent
import com.lc.media.components.utils.ErrorCodeMap
import com.lc.media.components.utils.ex.HandlerUtils

/**
 * @Description:  平台播放监听
 */
abstract class ComPlayListener(handler: Handler) : BasePlayListener(handler) {

    override fun onPlayerResult(index: Int, code: String?, type: Int, info: String?) {
        super.onPlayerResult(index, code, type, info)
        // For example, type 1 with code "11" goes on to the speed-or-failure check, while type 1
        // with code "5" produces no callback at all.
        when (type) {
            99 -> {
                // 4010 为倍速变化，恢复为 1 倍速
                if (ErrorCodeMap.libraryToMediaError(type, code) == 4010) {
                    onPlaySpeedChanged(1F, 1F)
                } else {
                    onPlayFailure(ErrorCodeMap.libraryToMediaError(type, code), info)
                    onPlayFailure(code ?: "", type, info)
                }
            }

            1 -> {
                if (code in listOf("11", "14", "0", "4", "7", "15", "13")) {
                    if (ErrorCodeMap.libraryToMediaError(type, code) == 4010) {
                        onPlaySpeedChanged(1F, 1F)
                    } else {
                        onPlayFailure(ErrorCodeMap.libraryToMediaError(type, code), info)
                        onPlayFailure(code ?: "", type, info)
                    }
                }
            }

            else -> {
                // Type 3 counts as a failure for any code, and type 6 for any code except "2000"
                // and "1000"; types not named here never fail.
                val isFailure = (type == 0 && code in listOf("-1", "0", "1", "101", "12", "7", "99", "3")) ||
                        type == 3 ||
                        (type == 6 && code != "2000" && code != "1000") ||
                        (type == 5 && code in listOf(
                            "400000",
                            "-1",
                            "403000",
                            "404000",
                            "16390",
                            "408000",
                            "500000",
                            "503000",
                            "503001",
                            "504000",
                            "503006",
                            "503007",
                            "1000000",
                            "401000",
                            "1000005"
                        ))
                if (isFailure) {
                    // type 3 的错误码需从 NETSDK 获取
                    val failureCode = if (type == 3) getNETSDKError() else code
                    onPlayFailure(ErrorCodeMap.libraryToMediaError(type, failureCode), info)
                    onPlayFailure(failureCode ?: "", type, info)
                } else if (type == 5 && code == "16392") {
                    onStreamInfo(ErrorCodeMap.libraryToMediaError(type, code), info)
                }
            }
        }
    }


    fun onPlaySpeedChanged(oSpeed: Float, nSpeed: Float) {
        // The notification runs through the handler given to the constructor, and the event
        // carries winId so observers can tell which window changed.
        HandlerUtils.switchMainThread(handler) {
            setChanged()
            notifyObservers(PlaySpeedChangEvent(winId, oSpeed, nSpeed))
        }
    }


    /**
     * Supplies the failure code for type 3 results, whose own code is ignored.
     */
    abstract fun getNETSDKError(): String
}
