/*
 * A Callable that logs and then fetches a real-play address through the RestApi singleton's MTS
 * lookup. It forwards its eight constructor values unchanged and returns the address string, which
 * may be null despite the Callable<String> type.
 */
package com.lorreno.lcsdk.rest

import com.lorreno.common.log.LCLogger
import java.util.concurrent.Callable

class GetRTRestUrlByMTSTask(
        var deviceSn: String,
        var channelId: Int,
        var streamMode: Int,
        var encryptMode: Int,
        var isOPT: Int,
        var context: Long,
        var skipAuth: String,
        var requestId: String) : Callable<String> {

    @Throws(Exception::class)
    override fun call(): String? {
        LCLogger.d(TAG, "GetRTRestUrlByMTSTask")
        return RestApi.getInstance().getRealPlayAddressByMTS(
                deviceSn,
                channelId,
                streamMode,
                encryptMode,
                isOPT,
                context,
                skipAuth,
                requestId
        )
    }


    companion object {

        private const val TAG = "GetRTRestUrlByMTSTask-----"

    }
}
