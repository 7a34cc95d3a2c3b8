/*
 * Holds the metrics of one stream-pull session (result, timings, link and protocol labels,
 * traffic, status codes) in one mutable object and turns them into a report string. A session
 * begins with startTime(), which clears every field and records the start. Callers then fill
 * fields through setters, costTime(), appendFlow() and endView(). jsonString() serializes the
 * object's backing fields with a Gson instance shared through the companion, using an exclusion
 * strategy to drop some fields, and styleString() flattens that JSON into key=value pairs joined
 * by &. isFaile() decides from an error type and code whether an error is one this report treats
 * as a failure.
 */
package com.lorreno.lcsdk.Data

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder
import com.lorreno.common.log.LCLogger
import com.lorreno.lcsdk.LCSDK_StatusCode
import java.text.DecimalFormat
import kotlin.math.roundToInt
import org.json.JSONObject

class AnalysisData {

    var requestid = ""
    var start: Long = 0

    var res = ""
        private set

    var lpv = "4"

    private var sslCost: Long = 0

    /**
     * The setter stores negative values in cost as 0, and it also copies the passed value into
     * retryCost on every assignment, including those from reset() and costTime().
     */
    var cost: Long = 0
        set(value) {
            field = if (value < 0) 0 else value
            retryCost = value
        }

    private var apiCost: Long = 0

    var duration = "0"

    private var vtSeconds: Long = 0 //视频播放时长 秒

    //连接类型
    var linkdesc = ""

    var stopdesc = ""

    var flow = "0.0"
    private var flowBytes: Long = 0 // byte
    var did: String? = ""

    var cid = ""

    var pid: String? = null
    private var mtsInfo_statCode = 0
    var isReported = false
    var isRetry = false  // 标识是否走过重试流程，针对成功失败都有效
    var isPullStreamByHandle = false
    var id = ""

    var vd = ""
        private set

    var failDesc = ""

    private var streamProto = ""
    private var netIPType = ""
    private var evType = 0
    private var voice_type = 0

    private var svrLinkType = ""

    private var getMtsUrlCost : Long = 0

    private var retryCost : Long = 0

    var shareLink = 0

    /**
     * The first non-None result sticks until it is cleared: a later value replaces res only while
     * res still holds None's empty text, and passing None always clears it. Example: success then
     * fail leaves "success".
     */
    fun setRes(res: PullStreamResult) {
        if (res == PullStreamResult.None) {
            this.res = res.toString()
        } else {
            if (this.res == PullStreamResult.None.toString()) {
                this.res = res.toString()
            }
        }
    }

    /**
     * This property has no backing field, so Gson never sees it; the value is serialized through
     * the sslCost field, which the setter keeps at 0 or above.
     */
    var sslcost: Long
        get() = sslCost
        set(value) {
            sslCost = if (value > 0) value else 0
        }

    var apicost: Long
        get() = apiCost
        set(value) {
            apiCost = if (value > 0) value else 0
        }

    enum class PullStreamResult constructor(private val res: String) {
        success("success"),
        fail("fail"),
        retrytop2p("retry2p2p"),    // 优化线路失败，进行重试
        retrytomts("retry2mts"),    // p2p 失败，retry to mts
        canceled("canceled"),
        timeout("timeout"),
        None("");

        override fun toString(): String {
            return res
        }
    }

    enum class LinkType constructor(private val index: Int) {
        LOCAL(0),
        P2P(1),
        RELAY_UDP(2),
        RELAY_TCP(3),
        MTS(4),
        NONE(-1);

        /**
         * RELAY_UDP and RELAY_TCP both print as "RELAY", and NONE prints as an empty string, so
         * the report cannot tell the two relay kinds apart.
         */
        override fun toString(): String {
            return when (this) {
                LOCAL, P2P -> this.name
                RELAY_UDP, RELAY_TCP -> "RELAY"
                MTS -> "MTS"
                else -> ""
            }
        }


        companion object {
            @JvmStatic
            fun init(i: Int): LinkType {
                // Any integer outside 0..4 maps to NONE.
                return when (i) {
                    0 -> LOCAL
                    1 -> P2P
                    2 -> RELAY_UDP
                    3 -> RELAY_TCP
                    4 -> MTS
                    else -> LinkType.NONE
                }
            }
        }
    }

    fun setStreamProtocol(protoType: String) {
        streamProto = protoType
    }

    fun setEventType(type: Int) {
        evType = type
    }

    fun setVoiceType(type: Int) {
        voice_type = type
    }

    fun jsonString(): String {
        // failDesc must be filled in before this call. The generated text is used only while
        // serializing; failDesc keeps its original value afterwards.
        val rawFailDesc = failDesc
        // Gson reads fields by reflection, so failDesc has to hold the generated text at the
        // moment toJson runs. Restoring it afterwards keeps repeated calls from prefixing "code is
        // ..." more than once.
        failDesc = generateFailDesc()
        // Static members, such as the companion constants and gson itself, are left out by Gson by
        // default, so only instance fields reach the JSON.
        val jsonStr = gson.toJson(this)
        failDesc = rawFailDesc
        LCLogger.d("[AnalysisData] ", jsonStr)
        return jsonStr
    }

    private fun generateFailDesc() : String {
        // Any res other than "success", including the empty None value, produces the failure text
        // with the current status code.
        return if(res == "success") {
            "no failure"
        } else {
            "code is $mtsInfo_statCode $failDesc"
        }
    }

    fun styleString(): String {
        val content = jsonString()
        val stringBuffer = StringBuffer()
        // If parsing throws, the pairs built before the exception are still returned. An object
        // with no fields yields an empty string.
        try {
            val jsonObject = JSONObject(content)
            val it: Iterator<*> = jsonObject.keys()
            while (it.hasNext()) {
                val key = it.next() as String
                val value = jsonObject.getString(key)
                stringBuffer.append(key).append("=").append(value).append("&")
            }
            // This removes only the one trailing separator left by the loop. For example
            // "a=1&b=2&" becomes "a=1&b=2".
            if (stringBuffer.length - 1 >= 0) {

                if (stringBuffer[stringBuffer.length - 1].toString() == "&") {
                    stringBuffer.deleteCharAt(stringBuffer.length - 1)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return stringBuffer.toString()
    }

    fun startTime() {
        // reset() sets start to 0, so the timestamp must be taken after it.
        reset()
        start = System.currentTimeMillis()
    }

    fun costTime() {
        val cost = System.currentTimeMillis() - start
        // This goes through the cost setter, so retryCost is also updated to the measured value.
        this.cost = cost
    }

    fun appendLinkDesc(desc: String?) {
    }

    fun appendFlow(len: Int) {
        // flowBytes is cumulative since the last reset. Each call recomputes flow in MiB with six
        // decimals, for example 1048576 bytes gives "1.000000", using the decimal separator of the
        // default locale.
        flowBytes += len.toLong()
        val df = DecimalFormat("0.000000") //留6位小数
        flow = df.format(flowBytes.toDouble() / 1024.0 / 1024.0) + ""
    }

    /**
     * 确认播放结束时间
     */
    fun endView() {
        // The result is milliseconds since start, less the setup cost. Example: start=1000,
        // cost=300, now=5300 gives vt=4000, so duration is "4000". A zero or negative result gives
        // "0".
        val vt = (System.currentTimeMillis() - cost - start).toDouble()
        duration = if (vt > 0) {
            ((vt) / 1.0).roundToInt().toString()
        } else {
            "0"
        }
    }

    fun setVd(streammode: LCSDK_StatusCode.STREAMMODE) {
        // Only STREAM_MAIN counts as "HD"; every other mode is reported as "SD".
        vd = if (streammode == LCSDK_StatusCode.STREAMMODE.STREAM_MAIN) {
            "HD"
        } else {
            "SD"
        }
    }

    fun setNetIPType(type: Int) {
        // Codes other than 1 and 2 produce an empty label.
        netIPType = when (type) {
            1 -> "ipv4"
            2 -> "ipv6"
            else -> ""
        }
    }

    private fun reset() {
        requestid = ""
        start = 0
        setRes(PullStreamResult.None)
        lpv = "4"
        sslcost = 0
        cost = 0
        apicost = 0
        duration = "0"
        linkdesc = ""
        stopdesc = ""
        flow = "0.0"
        did = ""
        pid = ""
        cid = ""
        mtsInfo_statCode = 0
        vd = ""
        vtSeconds = 0
        flowBytes = 0
        isPullStreamByHandle = false
        isReported = false
        isRetry = false
        // After a reset, id is "other" and pid is "", not the initial empty id and null pid.
        id = "other"
        streamProto = ""
        netIPType = ""
        evType = 0
        voice_type = 0
        svrLinkType = ""
        getMtsUrlCost = 0
        retryCost = 0
        failDesc = ""
    }

    var mtsInfoStatCode: Int
        get() = mtsInfo_statCode
        set(statCode) {
            mtsInfo_statCode = statCode
        }

    fun setStreamCodeInfo(code: Int) {
        mtsInfoStatCode = code
    }

    fun setAliveUseType(type: Int) {
        // An unknown type leaves the previous label in place instead of clearing it.
        svrLinkType = when (type) {
            0 -> {
                "optimized_new_link"
            }
            1 -> {
                "optimized_reuse_link"
            }
            2 -> {
                "optimized_mqtt"
            }
            -1 -> {
                "none_optimized"
            }
            -2 -> {
                "none_optimized_inner"
            }
            else -> {
                svrLinkType
            }
        }
    }


    var generateUrlCost: Long
        get() = getMtsUrlCost
        set(cost) {
            getMtsUrlCost = cost
        }

    companion object {
        const val STREAM_PROTOCOL_STD_RTSP = "RTSP"
        const val STREAM_PROTOCOL_DHSP = "DHSP"
        //0 视频 1语音

        const val EV_TYPE_VIDEO = 0
        const val EV_TYPE_AUDIO = 1

        /**
         * Fields are matched by their backing-field name. A match removes the field from the JSON
         * and therefore from styleString() as well.
         */
        val exclusionStrategy: ExclusionStrategy = object : ExclusionStrategy {
            override fun shouldSkipField(f: FieldAttributes): Boolean {
                if ("isReported" == f.name) {
                    return true
                }
                if ("isPullStreamByHandle" == f.name) {
                    return true
                }
                if ("vtSeconds" == f.name) {
                    return true
                }
                if ("flowBytes" == f.name) {
                    return true
                }
                if ("retry" == f.name) {
                    return true
                }
                if ("id" == f.name) {
                    return true
                }
                return "evType" == f.name
            }

            override fun shouldSkipClass(clazz: Class<*>?): Boolean {
                return false
            }
        }

        /**
         * One Gson instance is shared by every AnalysisData object.
         */
        var gson =
            GsonBuilder().setExclusionStrategies(exclusionStrategy).create()

        //关注的错误码
        @JvmStatic
        fun isFaile(type: Int, code: String?): Boolean {
            //DSSErrType
            if (type == 0) {
                // A code that is not listed falls through to the final return false. A null code
                // matches no case.
                when (code) {
                    "1",
                    "3",
                    "120000",
                    "11",
                    "7",
                    "-1",
                    "0",
                    "10",
                    "602019",
                    -> {
                        return true
                    }
                }
            }
            //PlayerErrType
            else if (type == 1) {
                when (code) {
                    "7",
                    "13",
                    "14",
                    "15",
                    "0",
                    "4",
                    "11",
                    -> {
                        return true
                    }
                }
            }
            //ApiErrType
            else if (type == 5) {
                when (code) {
                    "400000",
                    "401000",
                    "403000",
                    "404000",
                    "408000",
                    "500000",
                    "503000",
                    "503001",
                    "503006",
                    "503007",
                    "503008",
                    "503009",
                    "504000",
                    "602017",
                    "130000",
                    "1000000",
                    "1000005",
                    "5000",
                    "-1",
                    -> {
                        return true
                    }
                }
            }
            //UDPSocketErrorType
            else if (type == 99) {
                // For this type every code counts, whatever its value, including null.
                return true
            }
            // Any type other than 0, 1, 5 and 99 is never treated as a failure.
            return false
        }
    }

}
