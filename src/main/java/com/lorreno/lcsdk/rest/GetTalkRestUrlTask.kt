/*
 * Resolves the playback address for a device talk (intercom) session and returns it as a URLData,
 * for use as a Callable. call() picks one of two paths: with no IotManager, no server parameter or
 * an empty MQTT host, it delegates to RestApi with the RTSP talk protocol. Otherwise it sends a
 * synchronous "cm_getTalkTransferStreamUrl" IoT service request and maps the response into
 * URLData. On the IoT path, failures are returned rather than thrown: the url field carries an
 * error code string instead of an address. All inputs live in mutable fields, so they can be
 * changed between construction and call().
 */
package com.lorreno.lcsdk.rest

import android.text.TextUtils

import com.lc.lib.http.bean.IOTServiceParam
import com.lc.lib.http.bean.IotManager
import com.lc.stl.exception.BusinessException
import com.lorreno.common.log.LCLogger
import com.lorreno.lc_common.rest.client.ProxySeverParameter
import com.lorreno.lcsdk.Data.URLData
import com.lorreno.lcsdk.LCSDK_Utils
import com.lorreno.lcsdk.iot.request.CMTalkTransferStreamUrlRequest
import com.lorreno.lcsdk.iot.response.CM_TransferStreamUrlResponse
import com.lorreno.lcsdk.utils.TalkUtils

import java.util.concurrent.Callable

/**
 * Most constructor arguments are copied into same-named mutable fields by init. isAssistInfo and
 * iotManager are declared directly as properties.
 */
class GetTalkRestUrlTask(deviceSn: String, channelId: Int, bindDid: String, bindPid: String, bindCid: Int, subType: Int, encryptMode: Int, deviceType: String, talkType: String, isAudioEncode: Boolean,isTls:Boolean,
                         requestId: String?, severParameter: ProxySeverParameter?, var isAssistInfo: Boolean, devicePid: String?, audioType: Int, var iotManager: IotManager?) : Callable<URLData> {
    var deviceSn: String = deviceSn
    var channelId: Int = 0
    var subType: Int = 0
    var encryptMode: Int = 0
    var deviceType: String
    var talkType: String
    var isAudioEncode: Boolean = false
    var requestId: String? = null
    var severParameter: ProxySeverParameter? = null
    var devicePid: String? = null
    var audioType: Int = 0
    var bindDid: String? = bindDid
    var bindCid: Int
    var bindPid : String? = bindPid
    var isTls : Boolean = false
    override fun call(): URLData? {
        LCLogger.d("LCSDK","AsynGetTalkPlayAddress")
        // Any one of these missing values sends the request through the REST fallback instead of
        // the IoT service.
        return if (this.iotManager == null || this.severParameter == null || TextUtils.isEmpty(this.severParameter!!.mqttHost)) {
            LCLogger.e(TAG, "获取对讲URL开始(非MQTT)")
            // The call passes the RTSP protocol's request value and a fixed false flag.
            RestApi.getInstance().asynGetTalkPlayAddress(this.deviceSn, channelId, subType, encryptMode, this.deviceType, talkType, TalkUtils.TalkProType.RTSP.request, false, this.isAudioEncode,this.isTls, requestId, severParameter, isAssistInfo, devicePid, audioType)
        } else {
            var resultData: URLData?
            try {
                // A null bind device or product id is sent as an empty string.
                var tmp_id = bindDid ?: ""
                var tmp_cid = bindCid
                var tmp_pid = bindPid ?: ""
                // When the device is bound to itself, the bind fields are cleared. For example,
                // deviceSn "A", bindDid "A" and bindCid 3 send "", "" and "0".
                if(deviceSn == bindDid){
                    tmp_id = ""
                    tmp_cid = 0
                    tmp_pid = ""
                }

                // Numbers and booleans are sent as strings, so isAssistInfo true becomes "true".
                val inputData = CMTalkTransferStreamUrlRequest(isAssistInfo.toString(), audioType.toString(), "first", encryptMode, "", talkType, deviceType, subType, "0",tmp_id,tmp_pid,tmp_cid.toString())
                val req = IOTServiceParam.Builder(deviceSn, devicePid).channelId(channelId.toString()).inputData(inputData).service("cm_getTalkTransferStreamUrl").mqttHost(LCSDK_Utils.getMQTTHost(severParameter)).builder()
                LCLogger.e(TAG, "获取对讲URL开始")
                // This blocks the calling thread until the service answers.
                val res = iotManager!!.doServiceSync(req, CM_TransferStreamUrlResponse::class.java)
                if (res != null && res.success() && res.data() != null) {
                    LCLogger.e(TAG, "对讲拉流——resource = " + res.data()!!.tlsResource + " ")
                    resultData = URLData()
                    // isTls selects the TLS or the plain resource for both IPv4 and IPv6. The QUIC
                    // addresses are copied in either case.
                    if (isTls){
                        resultData.url = res.data()!!.tlsResource
                        resultData.urlV6 = res.data()!!.ipv6TlsResource
                    } else{
                        resultData.url = res.data()!!.resource
                        resultData.urlV6 = res.data()!!.ipv6Resource
                    }
                    resultData.quic_url = res.data()!!.quicResource
                    resultData.quic_urlV6 = res.data()!!.ipv6QuicResource
                    resultData.sslTime = res.apiCost().sslCost()
                    resultData.totalTime = res.apiCost().totalCost()
                    resultData.aliveUseType = res.requestType()
                    resultData.currentTime = System.currentTimeMillis()
                } else {
                    // No response puts "-2" in url and -3 in aliveUseType. A failed response puts
                    // its numeric code in url and its own request type in aliveUseType. Timings
                    // fall back to 0.
                    resultData = URLData()
                    if (res == null) {
                        resultData.url = "-2"
                    } else {
                        resultData.url = res.code().toString()
                    }
                    resultData.aliveUseType = res?.requestType() ?: -3
                    resultData.sslTime = res?.apiCost()?.sslCost() ?: 0L
                    resultData.totalTime = res?.apiCost()?.totalCost() ?: 0L
                    resultData.currentTime = System.currentTimeMillis()
                }
            } catch (e: BusinessException) {
                // The business error code goes into url and the timing fields are left unset. Any
                // other exception propagates out of call().
                resultData = URLData()
                resultData.url = e.errorCode.toString()
                resultData.aliveUseType = e.requestType
                resultData.currentTime = System.currentTimeMillis()
            }
            resultData
        }
    }

    companion object {
        private val TAG = "GetTalkRestUrlTask-----"
    }

    /**
     * This assignment is required because deviceType, talkType and bindCid have no initializer.
     * init runs after the property initializers above.
     */
    init {
        this.channelId = channelId
        this.subType = subType
        this.encryptMode = encryptMode
        this.deviceType = deviceType
        this.talkType = talkType
        this.isAudioEncode = isAudioEncode
        this.isTls = isTls
        this.requestId = requestId
        this.severParameter = severParameter
        this.devicePid = devicePid
        this.audioType = audioType
        this.bindCid = bindCid
    }
}
