/*
 * Fetches a by-time playback stream address for a device recording and returns it as a URLData.
 * When an IotManager and a server parameter with a non-empty mqttHost are both present, call
 * builds a CMPlaybackTransferStreamUrlByTimeRequest, wraps it in an IOTServiceParam for the
 * cm_getPlaybackTransferStreamUrlByTime service and runs it synchronously. Failures on that path
 * do not throw a BusinessException: the returned URLData's url and quic_url hold an error code
 * instead of an address. Without those prerequisites the work goes to
 * RestApi.getRecordPlayAddress. Being a Callable, an instance can be handed to an executor.
 */
package com.lorreno.lcsdk.rest

import android.text.TextUtils
import com.lc.lib.http.bean.IOTServiceParam
import com.lc.lib.http.bean.IotManager
import com.lc.stl.exception.BusinessException
import com.lc.stl.http.IResult
import com.lorreno.common.log.LCLogger
import com.lorreno.lc_common.rest.client.ProxySeverParameter
import com.lorreno.lcsdk.Data.URLData
import com.lorreno.lcsdk.LCSDK_Utils
import com.lorreno.lcsdk.iot.request.CMPlaybackTransferStreamUrlByTimeRequest
import com.lorreno.lcsdk.iot.response.CM_TransferStreamUrlResponse
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Callable

/**
 * All constructor values are mutable properties read only when call runs, so changes made before
 * call takes effect are used.
 */
class GetRecordRestUrlTask(
        var deviceSn: String, var channelId: Int, var subtype: String,
        var startTime: Long, var endTime: Long, var encryptMode: Int, var isOPT: Int,
        var context: Long, var isTls: Boolean, var requestId: String,
        var severParameter: ProxySeverParameter?, var devicePid: String,
        var bindDid: String, var bindPid: String, var bindCid: Int,
        private val iotManager: IotManager?,
        var quic: String?,
        var fileType: Int
) : Callable<URLData> {
    companion object {
        private const val TAG = "GetRecordRestUrlTask------"
    }

    override fun call(): URLData? {
        // Missing any one of the manager, the server parameter or its mqttHost sends the request
        // to RestApi instead.
        return if (iotManager != null && severParameter != null && !TextUtils.isEmpty(severParameter!!.mqttHost)) {
            // Protocol stays empty unless isOPT is 1.
            var protocol:String = ""
            // This local shadows the property, so the remapping below never alters the field, and
            // the RestApi branch still passes the caller's original mode.
            var encryptMode: Int = encryptMode
            // PBS keeps encrypt modes 0, 3 and 4; any other mode becomes 2
            if (isOPT == 1) {
                protocol = "PBSV1"
                encryptMode = if (encryptMode == 0 || encryptMode == 3 || encryptMode == 4) {
                    encryptMode
                } else {
                    2
                }
            }
            // Times are epoch milliseconds formatted in the default time zone; Locale.US keeps the
            // digits ASCII.
            val sdf = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US)
            val resource: String = sdf.format(Date(startTime))
            val endTimeStr: String = sdf.format(Date(endTime))
            var tmpDid: String = bindDid
            var tmpCid: Int = bindCid
            var tmpPid:String = bindPid
            // When the device is itself the bound device, the bind fields are cleared and the
            // channel set to 0, so the request names no separate binding.
            if(deviceSn.equals(bindDid)){
                tmpDid = ""
                tmpCid = 0
                tmpPid = ""
            }
            val addressRequest = CMPlaybackTransferStreamUrlByTimeRequest(
                    subtype, resource, endTimeStr,
                encryptMode,
                protocol,
                quic?: "0",
                fileType,
                    tmpDid,
                    tmpPid,
                    tmpCid.toString())

            val ioTServiceParam: IOTServiceParam = IOTServiceParam.Builder(deviceSn, devicePid).channelId(channelId.toString())
                    .inputData(addressRequest)
                    .service("cm_getPlaybackTransferStreamUrlByTime")
                    .mqttHost(LCSDK_Utils.getMQTTHost(severParameter))
                    .builder()
            try {
                LCLogger.e(TAG, "按时间播放录像获取URL开始")
                val iResult: IResult<CM_TransferStreamUrlResponse>? = iotManager.doServiceSync(ioTServiceParam, CM_TransferStreamUrlResponse::class.java)
                // Success needs a non-null result, success() true and non-null data; anything else
                // becomes an error URLData.
                return if (iResult != null && iResult.success() && iResult.data() != null) {
                    LCLogger.e(TAG, "按时间播放——resource = ${iResult.data()!!} ")
                    val urlData = URLData()
                    // isTls selects the TLS or plain addresses for both IPv4 and IPv6, while the
                    // QUIC addresses are copied in either case.
                    if(isTls){
                        urlData.url = iResult.data()!!.tlsResource
                        urlData.urlV6 = iResult.data()!!.ipv6TlsResource
                    }else{
                        urlData.url = iResult.data()!!.resource
                        urlData.urlV6 = iResult.data()!!.ipv6Resource
                    }
                    urlData.quic_url = iResult.data()!!.quicResource
                    urlData.quic_urlV6 = iResult.data()!!.ipv6QuicResource
                    urlData.sslTime = iResult.apiCost().sslCost()
                    urlData.totalTime = iResult.apiCost().totalCost()
                    urlData.aliveUseType = iResult.requestType()
                    urlData.currentTime = System.currentTimeMillis()
                    urlData
                } else {
                    val urlData = URLData()
                    if (iResult == null) {
                        // A null result is marked with "-2"; otherwise the server's result code,
                        // as a string, stands in for the address.
                        urlData.url = "-2"
                        urlData.quic_url = "-2"
                    }else{
                        urlData.url = iResult.code().toString()
                        urlData.quic_url = iResult.code().toString()
                    }
                    // With no result, aliveUseType is -3 and both timings are 0.
                    urlData.aliveUseType = iResult?.requestType() ?: -3
                    urlData.sslTime = iResult?.apiCost()?.sslCost()?:0L
                    urlData.totalTime = iResult?.apiCost()?.totalCost()?:0L
                    urlData.currentTime = System.currentTimeMillis()
                    urlData
                }
            } catch (e: BusinessException) {
                // The exception's errorCode goes into url and quic_url; timings keep URLData's
                // defaults, and other exceptions reach the caller.
                val urlData = URLData()
                urlData.url = e.errorCode.toString()
                urlData.quic_url = e.errorCode.toString()
                urlData.aliveUseType = e.requestType
                urlData.currentTime = System.currentTimeMillis()
                return urlData
            }
        } else {
            LCLogger.e(TAG, "按时间播放录像获取URL开始---非MQTT")
            // The unmapped encryptMode is passed on, with context as its decimal string.
            RestApi.getInstance().getRecordPlayAddress(channelId, deviceSn, subtype, startTime, endTime, encryptMode, isOPT, context.toString(), isTls, requestId, severParameter, devicePid, 0, true)
        }
    }
}
