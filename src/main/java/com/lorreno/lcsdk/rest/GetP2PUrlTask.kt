/*
 * A Callable that asks Login for a local P2P port for one device and returns it. Each call passes
 * the stored state, traversal cost and attempt count in as arrays. It then copies the updated
 * values back into the fields, so running the same task again continues from them.
 */
package com.lorreno.lcsdk.rest

import com.lorreno.common.log.LCLogger
import com.lorreno.lcsdk.login.Login
import java.util.concurrent.Callable

class GetP2PUrlTask(deviceSn: String, pid: String?, channelId: Int, streamMode: Int, context: Long) : Callable<Int> {
    var deviceSn: String

    var channelId = 0
    var streamMode = 0
    var isAssistFrame = 0
    var context: Long = 0
    var localPort = 0
    var pid: String? = null
    var p2pState = 0
    var p2pCount = 0

    var lastP2PTraversalCost = 0

    /**
     * This constructor leaves pid null.
     */
    constructor(
        deviceSn: String,
        channelId: Int,
        streamMode: Int,
        context: Long
    ) : this(deviceSn, null, channelId, streamMode, context)

    /**
     * The primary constructor's parameters are not properties, so init copies them into the
     * mutable fields.
     */
    init {
        this.deviceSn = deviceSn
        this.channelId = channelId
        this.streamMode = streamMode
        this.context = context
        this.pid = pid
    }

    @Throws(Exception::class)
    override fun call(): Int {

        // In/out parameters: state and traversal cost, and the attempt count, are updated by the call
        var p2pParamState = intArrayOf(p2pState, lastP2PTraversalCost)
        // This local array shadows the p2pCount field, and the field is refreshed from it after
        // the call.
        var p2pCount = intArrayOf(p2pCount)

        // The 1000 * 5 argument passes 5000.
        localPort =
            Login.getInstance().getP2PPort(deviceSn, pid, p2pParamState, 1000 * 5, p2pCount, context)

        LCLogger.d(
            "GetP2PUrlTask",
            " deviceSn:$deviceSn localPort  : $localPort "
        )
        this.p2pState = p2pParamState[0]
        this.p2pCount = p2pCount[0]
        this.lastP2PTraversalCost = p2pParamState[1]

        return localPort
    }
}
