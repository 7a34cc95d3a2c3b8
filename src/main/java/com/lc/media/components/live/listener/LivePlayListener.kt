/*
 * Sorts each player result from BasePlayListener into a stream-source switch, a play failure or
 * stream info, and forwards it to the matching callback after logging its type and code.
 * Subclasses supply getNETSDKError, which is read only when a failure arrives with type 3.
 */
package com.lc.media.components.live.listener

import android.os.Handler

import com.lc.media.components.base.BasePlayListener
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.utils.ErrorCodeMap

/**
 * 监听播放状态
 */
abstract class LivePlayListener(handler: Handler) : BasePlayListener(handler) {
    override fun onPlayerResult(index: Int, code: String?, type: Int, info: String?) {
        super.onPlayerResult(index, code, type, info)
        LCMediaLogger.log(
            4, "DevPlayListener", StringBuilder().append("type:").append(type)
                .append("  code:").append(code).toString()
        )
        // Type 7 is not in the failure set below, so a type 7 / "101" result only triggers the
        // source switch.
        if (type == 7 && code == "101") {
            onStreamSourceSwitch()
        }
        // 需要作为播放失败上报的类型与错误码
        val isFailure = (type == 0 && (code == "-1" || code == "0" || code == "1" || code == "101" ||
                code == "12" || code == "7" || code == "99" || code == "3")) ||
                type == 3 || type == 99 ||
                (type == 5 && (code == "400000" || code == "-1" || code == "403000" ||
                        code == "404000" || code == "16390" || code == "408000" ||
                        code == "500000" || code == "503000" || code == "503001" ||
                        code == "504000" || code == "503006" || code == "503007" ||
                        code == "1000000" || code == "401000" || code == "1000005"))
        if (isFailure) {
            // type 为 3 时使用 NETSDK 的错误码
            val errorCode = if (type == 3) getNETSDKError() else code
            // Both failure overloads fire for one result: this one gets the code mapped by
            // ErrorCodeMap, and the next gets the raw code (null becomes "") together with its
            // type.
            onPlayFailure(ErrorCodeMap.libraryToMediaError(type, errorCode), info)
            onPlayFailure(errorCode ?: "", type, info)
        } else if (type == 5 && code == "16392") {
            onStreamInfo(ErrorCodeMap.libraryToMediaError(type, code), info)
        }
    }

    /**
     * Read only for type 3 failures; its value replaces the reported code for both failure
     * callbacks.
     */
    abstract fun getNETSDKError(): String
}
