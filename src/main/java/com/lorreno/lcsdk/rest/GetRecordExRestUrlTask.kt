/*
 * Resolves a playback stream address for one recorded file as a Callable that yields URLData. If
 * an IoT manager, a server parameter and a non-empty MQTT host are all present, it builds a
 * by-file transfer-stream request and invokes the IoT service through doServiceSync. Otherwise it
 * delegates to RestApi.getRecordPlayAddressEx. On the IoT path, an unsuccessful result or a
 * BusinessException is not rethrown; it comes back as URLData whose url and quic_url hold an error
 * code instead of an address.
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
import com.lorreno.lcsdk.iot.request.CMPlaybackTransferStreamUrlByFileRequest
import com.lorreno.lcsdk.iot.response.CM_TransferStreamUrlResponse

import java.util.concurrent.Callable

/**
 * 按文件获取录像回放地址：
 *  有 MQTT 地址时通过 IoT 服务获取，否则通过 REST 接口获取
 */
class GetRecordExRestUrlTask (
        var deviceSn: String,
        var channelId: Int,
        var fileId: String,
        var encryptMode: Int,
        var isOPT: Int,
        var context: Long,
        var isTls: Boolean,
        var requestId: String,
        var severParameter: ProxySeverParameter?,
        var devicePid: String,
        var bindDid: String,
        var bindPid: String,
        var bindCid: Int,
        var iotManager: IotManager?,
        var quic: String?,
        var fileType: Int) : Callable<URLData> {

    companion object {
        private const val TAG = "GetRecordExRestUrlTask-----"
    }

    @Throws(Exception::class)
    override fun call(): URLData {
        // Any of the three being absent selects the REST path, and the short-circuit guarantees
        // severParameter!! is reached only when it is non-null.
        return if (iotManager == null || severParameter == null || TextUtils.isEmpty(severParameter!!.mqttHost)) {
            LCLogger.e(TAG, "按文件播放录像获取URL开始" + "-----非MQTT")
            RestApi.getInstance().getRecordPlayAddressEx(deviceSn, channelId, fileId, encryptMode, isOPT, context, isTls, requestId, severParameter, devicePid)
        } else {
            var appType = ""
            var encryptType = 0
            // With isOPT equal to 1, appType becomes PBSV1 and encryption modes 0, 3 and 4 pass
            // through while any other mode collapses to 2, so mode 1 is sent as 2; otherwise
            // encryptMode is sent unchanged with an empty appType.
            if (isOPT == 1) {
                appType = "PBSV1"
                encryptType = when (encryptMode) {
                    0, 3, 4 -> {
                        encryptMode
                    }
                    else -> {
                        2
                    }
                }
            } else {
                encryptType = encryptMode
            }
            var deviceDid: String = bindDid
            var channel: Int? = bindCid
            var commProductID: String = bindPid
            // 设备本身即绑定设备时不传绑定信息
            if (deviceSn == bindDid) {
                deviceDid = ""
                commProductID = ""
                channel = 0
            }
            // A null quic is sent as "0", and the channel goes out as text, so bindCid 5 becomes
            // "5" and the self-bound case becomes "0".
            val request = CMPlaybackTransferStreamUrlByFileRequest(fileId, encryptType,
                appType,  "true",0, quic ?: "0", fileType,
                deviceDid, commProductID, channel.toString())
            val iotServiceParam = IOTServiceParam.Builder(deviceSn, devicePid)
                .channelId(channelId.toString())
                .inputData(request)
                .service("cm_getPlaybackTransferStreamUrlByFile")
                .mqttHost(LCSDK_Utils.getMQTTHost(severParameter))
                .builder()
            return try {
                LCLogger.e(TAG, "按文件播放录像获取URL开始")
                // The result is read straight back from this call on the same thread, so the
                // caller of call() waits for the service reply.
                val result = iotManager!!.doServiceSync(iotServiceParam, CM_TransferStreamUrlResponse::class.java)
                if (result != null && result.success() && result.data() != null) {
                    LCLogger.e(TAG, "按文件播放——resource = ${result.data()} ")
                    val urlData = URLData()
                    // isTls chooses between the TLS and plain address pairs, each with an IPv6
                    // variant, while the QUIC addresses are copied in both cases.
                    if (isTls) {
                        urlData.url = result.data().tlsResource
                        urlData.urlV6 = result.data().ipv6TlsResource
                    } else {
                        urlData.url = result.data().resource
                        urlData.urlV6 = result.data().ipv6Resource
                    }
                    urlData.quic_url = result.data().quicResource
                    urlData.quic_urlV6 = result.data().ipv6QuicResource
                    urlData.aliveUseType = result.requestType()
                    urlData.sslTime = result.apiCost().sslCost()
                    urlData.totalTime = result.apiCost().totalCost()
                    urlData.currentTime = System.currentTimeMillis()
                    urlData
                } else {
                    // For a null or unsuccessful result, the result's code is placed in url and
                    // quic_url, or "-2" when there is no result at all. aliveUseType falls back to
                    // -3 and both timings fall back to 0.
                    val urlData = URLData()
                    urlData.url = result?.code()?.toString() ?: "-2"
                    urlData.quic_url = result?.code()?.toString() ?: "-2"
                    urlData.aliveUseType = result?.requestType() ?: -3
                    urlData.sslTime = result?.apiCost()?.sslCost() ?: 0
                    urlData.totalTime = result?.apiCost()?.totalCost() ?: 0
                    urlData.currentTime = System.currentTimeMillis()
                    urlData
                }
            } catch (e: BusinessException) {
                // The exception's errorCode and requestType are copied in the same way, while
                // sslTime and totalTime keep whatever URLData starts with.
                val urlData = URLData()
                urlData.url = e.errorCode.toString()
                urlData.quic_url = e.errorCode.toString()
                urlData.aliveUseType = e.requestType
                urlData.currentTime = System.currentTimeMillis()
                urlData
            }
        }
    }
}
