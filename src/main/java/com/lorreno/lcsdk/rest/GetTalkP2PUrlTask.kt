/*
 * Asks the login singleton for a local P2P talk port. call builds a fixed JSON descriptor from
 * deviceSn and pid and passes it with one-element state and count arrays. It then copies those
 * arrays back into p2pState and p2pCount and returns the port, which is also kept in localPort.
 */
package com.lorreno.lcsdk.rest

import com.lorreno.common.log.LCLogger
import com.lorreno.lcsdk.LCSDK_Login
import java.util.concurrent.Callable

class GetTalkP2PUrlTask(
    var deviceSn: String,
    var channelId: Int,
    var context: Long,
    var pid: String
) : Callable<Int> {
    var localPort: Int = 0
    /**
     * Readable from outside but assigned only by call, from the state array after getP2PPort
     * returns.
     */
    var p2pState: Int = 0
        private set
    var p2pCount: Int = 0
        private set

    override fun call(): Int {
        LCLogger.d("LOG_TALK_STEP", context.toString() + "_P2P_GetUrlBegin_" + System.currentTimeMillis())
        val p2pUrl = StringBuilder()
        p2pUrl.append("{\"Sn\":\"" + deviceSn + "\",")
        p2pUrl.append("\"Pid\":\"" + pid + "\",")
        p2pUrl.append("\"Type\":1,")
        p2pUrl.append("\"isTalk\":true,")
        p2pUrl.append("\"Port\":0,")
        p2pUrl.append("\"User\":\"\",")
        p2pUrl.append("\"Pwd\":\"\"}")
        LCLogger.d("GetTalkP2PUrlTask", "getP2pPort" + p2pUrl)

        // One-element arrays act as out-parameters for getP2PPort and are seeded with the current
        // field values.
        val state = intArrayOf(
            p2pState
        )
        val count = intArrayOf(p2pCount)
        localPort = LCSDK_Login.getInstance().getP2PPort(p2pUrl.toString(), state, 50, count)
        p2pState = state[0]
        p2pCount = count[0]
        LCLogger.d("LOG_TALK_STEP", context.toString() + "_P2P_GetUrlEnd_" + System.currentTimeMillis())
        return localPort
    }
}
