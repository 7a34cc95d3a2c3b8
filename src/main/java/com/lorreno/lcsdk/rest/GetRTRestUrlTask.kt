/*
 * Resolves the real-time preview stream address for one device channel as a Callable that returns
 * URLData. When the IoT manager, the server parameter or its MQTT host is missing, the whole
 * lookup is handed to RestApi.getRealPlayAddress. Otherwise it builds a
 * CMRealTransferStreamUrlRequest, wraps it in an IOTServiceParam for the
 * "cm_getRealTransferStreamUrl" service and calls doServiceSync, blocking the thread that runs
 * call. An unsuccessful result or a caught BusinessException is not rethrown: it comes back as a
 * URLData whose url and quic_url hold an error code as text.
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
import com.lorreno.lcsdk.iot.request.CMRealTransferStreamUrlRequest
import com.lorreno.lcsdk.iot.response.CM_TransferStreamUrlResponse
import java.util.concurrent.Callable

/**
 * The fields are mutable vars that call reads only when it runs, so a change made before execution
 * is used. The bind fields and quic feed only the IoT path, while context and requestId reach only
 * the REST fallback.
 */
class GetRTRestUrlTask(

    var deviceSn: String,
    var channelId: Int,
    var streamMode: Int,
    var encryptMode: Int,
    var isOPT: Int,
    var context: Long,
    var isSharedLink: Boolean,
    var skipAuth: String,
    var isTls: Boolean,
    var requestId: String,
    var severParameter: ProxySeverParameter?,
    var isAssistFrame: Int,
    var imageSize: Int,
    var devicePid: String,
    var bindDid: String,
    var bindPid: String,
    var bindCid: Int,
    var audioType: Int,
    var iotManager: IotManager?,
    var quic: String?

    ) : Callable<URLData> {


    override fun call(): URLData {
        LCLogger.d(TAG, "GetRTRestUrlTask")

        // Without an IoT manager and MQTT host, fall back to the REST API
        if (iotManager == null || severParameter == null || TextUtils.isEmpty(severParameter!!.mqttHost)) {
            // This branch passes neither the bind fields nor quic, so they have no effect here.
            return RestApi.getInstance().getRealPlayAddress(
                deviceSn,
                channelId,
                streamMode,
                encryptMode,
                isOPT,
                context,
                isSharedLink,
                skipAuth,
                isTls,
                requestId,
                severParameter,
                isAssistFrame,
                imageSize,
                devicePid,
                audioType

            )
        } else {

            // Only when isOPT is 1 is the scheme set to "RTSV1" and an encryption mode of 1 sent
            // as 2. Any other mode, including 0, 3 and 4, passes unchanged. For any other isOPT
            // the scheme stays an empty string and the mode is sent as given.
            var scheme = ""
            var encryMode = encryptMode
            if(isOPT == 1){
                scheme = "RTSV1"
                if(encryMode != 0 && encryMode != 3 && encryMode != 4){
                    if(encryMode == 1){
                        encryMode = 2
                    }
                }
            }

            // A shared link asks for the "second" line; every other request asks for the "first".
            val lineMode = if (isSharedLink) "second" else "first"

            val assistStream = if (isAssistFrame != 0) "true" else "false"
            var targetChnnelId = bindCid
            var targetDeviceId = bindDid
            var targetProductId = bindPid
            // When the device is itself the bound device, the target device and product are sent
            // empty and the target channel as 0.
            if(deviceSn.equals(bindDid)) {
                targetChnnelId = 0
                targetDeviceId = ""
                targetProductId = ""
            }

            // Numeric audio type and target channel are sent as strings, and a null quic is sent
            // as "0".
            val request: CMRealTransferStreamUrlRequest = CMRealTransferStreamUrlRequest(
                assistStream,
                audioType.toString(),
                encryMode,
                imageSize,
                skipAuth,
                streamMode,
                scheme,
                lineMode,
                quic ?: "0",
                targetDeviceId,
                targetProductId,
                targetChnnelId.toString()
            )

            LCLogger.e(
                TAG,
                "实时预览——CM_RealTransferStreamUrlRequest = $request "
            )

            // The channel id goes in as a string, and the MQTT host is taken from
            // LCSDK_Utils.getMQTTHost rather than read from severParameter.mqttHost directly.
            val serviceParam: IOTServiceParam = IOTServiceParam.Builder(deviceSn, devicePid)
                .channelId(channelId.toString())
                .inputData(request)
                .service("cm_getRealTransferStreamUrl")
                .mqttHost(LCSDK_Utils.getMQTTHost(severParameter))
                .builder()

            var urlData: URLData

            try {
                LCLogger.e(TAG, "获取实时预览URL开始")
                val result: IResult<CM_TransferStreamUrlResponse>? =
                    iotManager!!.doServiceSync(serviceParam, CM_TransferStreamUrlResponse::class.java)
                // Success needs a non-null result, success() true and non-null data. isTls then
                // chooses between the TLS and plain IPv4/IPv6 address pairs, while the QUIC pair
                // is copied in both cases.
                if (result != null && result.success() && result.data() != null) {
                    LCLogger.e(TAG, "实时预览——Resource = ${result.data()!!}")
                    urlData = URLData()
                    if (isTls) {
                        urlData.url = result.data()!!.tlsResource
                        urlData.urlV6 = result.data()!!.ipv6TlsResource
                    } else {
                        urlData.url = result.data()!!.resource
                        urlData.urlV6 = result.data()!!.ipv6Resource
                    }
                    urlData.quic_url = result.data()!!.quicResource
                    urlData.quic_urlV6 = result.data()!!.ipv6QuicResource

                    //记录实时预览返回的总耗时
                    urlData.sslTime = result.apiCost().sslCost()
                    urlData.totalTime = result.apiCost().totalCost()
                    urlData.aliveUseType = result.requestType()
                    urlData.currentTime = System.currentTimeMillis()
                } else {
                    urlData = URLData()
                    // A null result gives "-2" in url and quic_url, aliveUseType -3 and zero
                    // timings. Otherwise the result's code is stored as text, for example a code
                    // of 500 becomes "500".
                    if (result == null) {
                        urlData.url = "-2"//说明返回的数据错误
                        urlData.quic_url = "-2"
                    } else {
                        urlData.url = result.code().toString()
                        urlData.quic_url = result.code().toString()
                    }

                    urlData.aliveUseType = result?.requestType() ?: -3
                    //记录实时预览返回的总耗时
                    urlData.sslTime = if (result != null&&result.apiCost() != null) result.apiCost().sslCost() else 0L
                    urlData.totalTime = if(result != null&&result.apiCost() != null) result.apiCost().totalCost() else 0L
                    urlData.currentTime = System.currentTimeMillis()

                }
            } catch (exception: BusinessException) {
                // The exception's error code and request type take the place of the addresses, and
                // sslTime and totalTime keep the URLData defaults. No failure path sets urlV6 or
                // quic_urlV6.
                urlData = URLData()
                urlData.url = exception.errorCode.toString()
                urlData.quic_url = exception.errorCode.toString()
                urlData.aliveUseType = exception.requestType
                urlData.currentTime = System.currentTimeMillis()
            }
            return urlData
        }
    }
    companion object {
        private const val TAG = "GetRTRestUrlTask------"
    }
}
