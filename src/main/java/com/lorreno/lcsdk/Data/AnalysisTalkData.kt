/*
 * Records the metrics of one stream pull session, such as result, link type, timing costs, traffic
 * and status codes, and turns them into a report string. A caller runs startTime to clear every
 * counter and stamp the start, then costTime once the stream is up, and endView when viewing
 * stops. Setters and appendFlow fill in the details in between. jsonString serializes the fields
 * through the shared gson instance, which skips some bookkeeping fields by their exact Java names,
 * and styleString flattens that JSON into key=value pairs joined by '&'.
 */
package com.lorreno.lcsdk.Data

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder
import com.lorreno.common.log.LCLogger
import com.lorreno.lcsdk.LCSDK_StatusCode
import java.text.DecimalFormat
import kotlin.jvm.JvmStatic
import kotlin.math.roundToInt
import org.json.JSONObject

class AnalysisTalkData{
    var res : String = ""
        get
        private set

    /**
     * None always overwrites, which is how reset clears the result. Any other value is stored only
     * while res still holds None's empty text, so the first real outcome wins: fail followed by
     * success leaves "fail".
     */
    fun setRes(res: PullStreamResult) {
        if(res == PullStreamResult.None){
            this.res = res.toString();
        } else if(this.res == PullStreamResult.None.toString()) {
            this.res = res.toString();
        }
    }

    private var streamProto:String = ""

    fun setStreamProtocol(protoType:String) {
        streamProto = protoType;
    }
    private var evType = EV_TYPE_VIDEO
    fun setEventType(type: Int) {
        evType = type;
    }
    private var voice_type = 0
    fun setVoiceType(type: Int) {
        voice_type = type
    }



    /**
     * The generated failDesc is used only while serializing; failDesc keeps its original value
     * afterwards.
     */
    fun jsonString(): String {
        val rawFailDesc = failDesc
        failDesc = generateFailDesc()
        // Gson reads the backing fields by reflection, private ones included, so the JSON keys are
        // the Java field names (sslCost, apiCost, p2pInfo_statCode) rather than the public
        // property names.
        val jsonStr = gson.toJson(this)
        failDesc = rawFailDesc
        LCLogger.d("[AnalysisData] ", jsonStr)
        return jsonStr
    }

    private fun generateFailDesc(): String {
        // For example, res "fail", link "MTS", mtsInfo_statCode 503000 and failDesc "timeout" give
        // "code is 503000 timeout".
        if (res == "success") {
            return "no failure"
        }
        if (link == "MTS" || link == "MTS_QUIC") {
            return "code is $mtsInfo_statCode $failDesc"
        } else {
            return "code is $p2pInfo_statCode $failDesc"
        }
    }
    /**
     * Every JSON value is read back with getString, so numbers and booleans become text, for
     * example {"res":"fail","cost":300} gives "res=fail&cost=300". If parsing throws, the pairs
     * appended so far are returned, which may be an empty string.
     */
    fun styleString():String {
        var content = jsonString()
        var stringBuffer = StringBuffer()
        try {
            val jsonObject = JSONObject(content)
            val iterator = jsonObject.keys()
            var key = ""
            var value = ""
            while (iterator.hasNext()) {
                key = iterator.next() as String
                value = jsonObject.getString(key)
                stringBuffer.append(key).append("=").append(value).append("&")
            }
            // An empty buffer gives -1 here, so nothing is deleted.
            val indexOf = stringBuffer.length - 1
            if (indexOf >= 0) {
                val indexChar: Char = stringBuffer[stringBuffer.length - 1]
                if (indexChar.toString() == "&") {
                    stringBuffer.deleteCharAt(stringBuffer.length - 1)
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return stringBuffer.toString()
    }
    enum class LinkType constructor( private val index: Int) {
        LOCAL(0),P2P(1),
        RELAY_UDP(2), RELAY_TCP(3), MTS(4), NONE(-1)
        ;
        /**
         * Both relay kinds report as "RELAY", and NONE reports as an empty string.
         */
        override fun toString(): String =  when(this) {
            LOCAL -> "LOCAL"
            P2P -> "P2P"
            RELAY_UDP,RELAY_TCP  -> "RELAY"
            MTS -> "MTS"
            else -> ""
        }
        companion object {
            @JvmStatic
            fun init(type: Int): LinkType = when(type) {
                0 -> LOCAL
                1 -> P2P
                2 -> RELAY_UDP
                3 -> RELAY_TCP
                4 -> MTS
                else ->  NONE
            }       }
    }

    enum class PullStreamResult constructor(private val res: String) {
        /**
         * The serialized text can differ from the constant name: retrytop2p gives "retry2p2p".
         * None's empty text is the "not yet set" marker that setRes tests for.
         */
        success("success"), fail("fail"), retrytop2p("retry2p2p"), retrytomts("retry2mts"), None("");
        override fun toString(): String = res
    }

    var requestid: String = ""
    var start = 0L
    var streamDecodingCost = 0L

    var lpv = "4"

    private var sslCost: Long = 0L

    /**
     * This has no backing field of its own, so only sslCost is serialized. Zero and negative
     * inputs are stored as 0.
     */
    var sslcost: Long
        get() = sslCost
        set(value) { sslCost = if (value > 0) value else 0 }

    /**
     * A negative cost is stored as 0, but retryCost receives the raw value: -5 leaves cost 0 and
     * retryCost -5.
     */
    var cost: Long = 0L
        set(value) {
            field = if (value >= 0L) value else 0
            retryCost = value
        }

    private var apiCost: Long = 0L

    var apicost: Long
        get() = apiCost
        set(value) { apiCost = if (value > 0) value else 0 }

    var duration = "0"

    var link = ""

    var linkdesc = ""

    var stopdesc = ""

    var flow = "0.0"

    private var flowBytes = 0L

    var did = ""
    var cid = ""
    var pid: String? = null

    private var p2pInfo_statCode = 0;
    private var p2pInfo_nattCt = 0;
    private var mtsInfo_statCode = 0;
    var encryptInfo: String = ""

    var isReported = false
    var isRetry = false
    var isPullStreamByHandle = false


    fun startTime() {
        reset()
        start = System.currentTimeMillis()
    }

    /**
     * This relies on startTime having set start. Otherwise start is 0, and cost becomes the whole
     * epoch time in milliseconds.
     */
    fun costTime() {
        val ts = System.currentTimeMillis()
        cost = ts - start
    }

    fun appendLinkDesc(desc: String?) {

    }

    /**
     * Bytes build up across calls, and flow is recomputed in MiB with six decimals: 1048576 bytes
     * in total give "1.000000".
     */
    fun appendFlow(len : Int) {
        flowBytes += len
        var df = DecimalFormat("0.000000")
        flow = df.format(flowBytes.toDouble() / 1024.0 / 1024.0)
    }

    var id = ""
    var linkSwitchCost = 0
    var linkCatchUpCost = 0
    var vd = ""
        private set

    fun setVd(streammode: LCSDK_StatusCode.STREAMMODE) {
        vd = if (streammode == LCSDK_StatusCode.STREAMMODE.STREAM_MAIN) "HD" else "SD"
    }

    var failDesc = ""
    var digest = ""
    var reqStreamCost = 0

    private var vtSeconds = 0L

    /**
     * Viewing time excludes the connect cost. With start 1000, cost 300 and end 6300, duration is
     * "5000". A non-positive result gives "0".
     */
    fun endView() {
        val endTs = System.currentTimeMillis()
        val vt = (endTs - cost - start).toDouble()
        duration = if (vt > 0) vt.roundToInt().toString() else "0"

    }

    /**
     * This runs only from startTime. Fields missing from this list, such as traversalCost,
     * linkSwitchCost, linkCatchUpCost, shareLink and encryptInfo, keep their values across
     * sessions. Note that pid becomes "" rather than null, and id becomes "other".
     */
    private fun reset() {
        requestid = ""
        start = 0
        streamDecodingCost = 0
        // The setter of res is private, and setRes ignores non-None values once one is stored, so
        // this call is the only way to clear it.
        setRes(PullStreamResult.None)

        lpv = "4"
        // These assignments go through the clamping setters. Setting cost to 0 also zeroes
        // retryCost.
        sslcost = 0
        cost = 0
        apicost = 0
        duration = "0"
        link = ""
        linkdesc = ""
        stopdesc = ""
        flow = "0.0"
        did = ""
        pid = ""
        cid = ""

        p2pInfo_statCode = 0;
        p2pInfo_nattCt = 0
        mtsInfo_statCode = 0

        vd = ""

        vtSeconds = 0L
        flowBytes = 0

        isPullStreamByHandle = false
        isReported = false
        isRetry = false

        id = "other"
        streamProto = ""
        netIPType = ""
        // 0 is EV_TYPE_VIDEO, so the default event type is restored.
        evType = 0
        voice_type = 0

        svrLinkType = ""
        getMtsUrlCost = 0L
        reqStreamCost = 0
        digest = ""
        retryCost = 0L

        p2pNatState = 0
        failDesc = ""
    }
    companion object {

        const val STREAM_PROTOCOL_STD_RTSP: String = "RTSP"
        const val STREAM_PROTOCOL_DHSP = "DHSP"
        const val EV_TYPE_VIDEO = 0
        const val EV_TYPE_AUDIO = 1

        /**
         * Fields are matched by their exact Java field name. A matched field is left out of the
         * JSON and so also out of styleString.
         */
        val exclusionStrategy: ExclusionStrategy = object : ExclusionStrategy {
            override fun shouldSkipClass(clazz: Class<*>?) = false

            override
            fun shouldSkipField(fa: FieldAttributes): Boolean {

                //过滤字段的名字
                if ("isReported" == fa.name) {
                    return true
                }
                if ("isPullStreamByHandle" == fa.name) {
                    return true
                }
                if ("vtSeconds" == fa.name) {
                    return true
                }
                if ("flowBytes" == fa.name) {
                    return true
                }
                if ("retry" == fa.name) {
                    return true
                }
                if ("id" == fa.name) {
                    return true
                }
                if ("evType" == fa.name) {
                    return true
                }
                return false
            }
        }

        var gson = GsonBuilder().setExclusionStrategies(exclusionStrategy).create()

        @JvmStatic
        fun isFaile(type: Int, code: String?): Boolean {
            if (type == 0) {
                when (code) {
                    "0",
                    "1",
                    "3",
                    "7",
                    "-1",
                    "10",
                    "11",
                    "120000",
                    "602019" -> return true
                }
            } else if (type == 1) {
                when (code) {
                    "0", "4", "7", "11", "13", "14", "15" -> return true
                }
            } else if (type == 5) {
                when (code) {
                    "-1",
                    "5000",
                    "130000",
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
                    "1000000",
                    "1000005" -> return true
                }
            } else if (type == 99) {
                return true
            }
            return false
        }
    }


    // P2P数据上报信息
    fun setP2pInfoStatCode(statCode: Int) {
        p2pInfo_statCode = statCode;
    }

    fun setP2pInfoNattCt(nattCt: Int) {
        p2pInfo_nattCt = nattCt
    }

    fun setMtsInfoStatCode(statCode: Int) {
        mtsInfo_statCode = statCode;
    }

    fun setStreamCodeInfo(code: Int) {
        // MTS and MTS_QUIC links write the MTS code. Every other link writes the P2P code.
        if (link == "MTS" || link == "MTS_QUIC") {
            setMtsInfoStatCode(code)
        } else {
            setP2pInfoStatCode(code)
        }
    }

    // 流环境标记
    private var netIPType = ""

    fun setNetIPType(type: Int) {
        // Any type other than 1 or 2 clears the marker to an empty string.
        netIPType = when (type) {
            1 -> "ipv4"
            2 -> "ipv6"
            else -> ""
        }
    }

    private var svrLinkType = ""
    fun setAliveUseType(type: Int) {
        // A value not listed here leaves svrLinkType unchanged.
        when (type) {
            1 -> svrLinkType = "optimized_reuse_link"
            0 -> svrLinkType = "optimized_new_link"
            2 -> svrLinkType = "optimized_mqtt"
            -1 -> svrLinkType = "none_optimized"
            -2 -> svrLinkType = "none_optimized_inner"
        }
    }

    private var getMtsUrlCost: Long = 0L
    fun setGenerateUrlCost(cost: Long) {
        getMtsUrlCost = cost
    }

    private var traversalCost: Int = 0
    fun setTraversalCost(cost: Int) {
        traversalCost = cost
    }

    // 断线重连秒开
    private var retryCost: Long = 0L

    // p2p 数据
    var p2pNatState = 0

    var shareLink = 0
}
