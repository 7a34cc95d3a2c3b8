/*
 * Resolves the stream URL for a DHHTTP talk session. When there is no IotManager or no usable MQTT
 * host, call hands the whole request to RestApi. Otherwise it maps the inputs into a
 * CMTalkTransferStreamUrlRequest, sends it synchronously through IotManager as the
 * cm_getTalkTransferStreamUrl service, and turns the reply into URLData. On that path, failures
 * are not thrown but stored as code strings in url and quic_url.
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
 * Every input is a mutable property that call reads once. bindDid, bindPid, bindCid, iotManager
 * and quic are used only on the IoT path.
 */
class GetTalkDHHttpUrlTask(
    var deviceSn: String,
    var channelId: Int,
    var subType: Int,
    var encryptMode: Int,
    var deviceType: String,
    var talkType: String,
    var isSharedLink: Boolean,
    var isAudioEncode: Boolean,
    var isTls: Boolean,
    var requestId: String,
    var severParameter: ProxySeverParameter?,
    var isAssistInfo: Boolean,
    var devicePid: String,
    var bindDid: String,
    var bindPid: String,
    var bindCid: Int,
    var audioType: Int,
    var iotManager: IotManager?,
    var quic: String?
) : Callable<URLData?> {

    companion object {
        private const val TAG = "GetTalkDHHttpUrlTask-----"
    }

    /**
     * On the IoT branch, every normal return is a non-null URLData. Exceptions other than
     * BusinessException propagate out of call.
     */
    override fun call(): URLData? {
        LCLogger.d(TAG, "GetTalkDHHttpUrlTask AsynGetTalkPlayAddress")
        // RestApi is chosen when iotManager is null, severParameter is null, or its mqttHost is
        // empty. For example, a set iotManager with mqttHost "" still goes to RestApi.
        return if (iotManager == null ||
            !(severParameter != null && !TextUtils.isEmpty(severParameter!!.mqttHost))
        ) {
            RestApi.getInstance().asynGetTalkPlayAddress(
                deviceSn,
                channelId,
                subType,
                encryptMode,
                deviceType,
                talkType,
                TalkUtils.TalkProType.DHHTTP.request,
                isSharedLink,
                isAudioEncode,
                isTls,
                requestId,
                severParameter,
                isAssistInfo,
                devicePid,
                audioType
            )
        } else {
            var urlData: URLData?
            val protocolStr = "RTSV1"
            // A non-shared link asks for the "first" source and a shared link for the "second".
            val sourceType = if (!isSharedLink) "first" else "second"

            var newEncryptMode = encryptMode
            // Only mode 1 is remapped, to 2. Modes 0, 3, 4 and any other value are sent as given,
            // so encryptMode 5 stays 5.
            if (encryptMode == 0 || encryptMode == 3 || encryptMode == 4) {
                // these modes are passed through unchanged
            } else if (encryptMode == 1) {
                newEncryptMode = 2
            }

            val isAssistInfoStr = isAssistInfo.toString()

            var newBindDID = bindDid
            var newBindChannel = bindCid
            var newBindPID = bindPid
            // When the device is bound to itself, the bind fields are blanked (empty ids, channel
            // 0), so the request carries no separate bind target.
            if (deviceSn == bindDid) {
                newBindDID = ""
                newBindPID = ""
                newBindChannel = 0
            }

            // A null quic is sent as "0", and the bind channel is sent as text.
            val request = CMTalkTransferStreamUrlRequest(
                isAssistInfoStr,
                audioType.toString(),
                sourceType,
                newEncryptMode,
                protocolStr,
                talkType,
                deviceType,
                subType,
                quic ?: "0",
                newBindDID,
                newBindPID,
                newBindChannel.toString()
            )
            // The MQTT host is derived from severParameter, which the branch condition has already
            // checked for a non-empty mqttHost.
            val param: IOTServiceParam = IOTServiceParam.Builder(deviceSn, devicePid)
                .channelId(channelId.toString())
                .inputData(request)
                .service("cm_getTalkTransferStreamUrl")
                .mqttHost(LCSDK_Utils.getMQTTHost(severParameter))
                .builder()
            try {
                LCLogger.e(TAG, "获取对讲URL开始")
                val httpData =
                    iotManager!!.doServiceSync(param, CM_TransferStreamUrlResponse::class.java)
                // Success needs a non-null reply, success() true and non-null data. Anything else
                // goes to the error branch.
                if (httpData != null && httpData.success() && httpData.data() != null) {
                    LCLogger.e(
                        TAG,
                        "对讲拉流——resource = " + httpData.data()!!.tlsResource + " "
                    )
                    urlData = URLData().apply {
                        // isTls picks either the TLS or the plain IPv4/IPv6 pair. The QUIC URLs
                        // are copied either way.
                        if (isTls) {
                            url = httpData.data()!!.tlsResource
                            urlV6 = httpData.data()!!.ipv6TlsResource
                        } else {
                            url = httpData.data()!!.resource
                            urlV6 = httpData.data()!!.ipv6Resource
                        }
                        quic_url = httpData.data()!!.quicResource
                        quic_urlV6 = httpData.data()!!.ipv6QuicResource
                        aliveUseType = httpData.requestType()
                        sslTime = httpData.apiCost().sslCost()
                        totalTime = httpData.apiCost().totalCost()
                        currentTime = System.currentTimeMillis()
                    }
                } else {
                    // Error results put a code into url and quic_url. A null reply gives "-2" with
                    // aliveUseType -3 and zero timings. Otherwise the reply's code is used, so
                    // code 1001 gives url "1001".
                    urlData = URLData().apply {
                        if (httpData == null) {
                            url = "-2"
                            quic_url = "-2"
                        } else {
                            url = httpData.code().toString()
                            quic_url = httpData.code().toString()
                        }
                        aliveUseType = httpData?.requestType() ?: -3
                        sslTime = httpData?.apiCost()?.sslCost() ?: 0
                        totalTime = httpData?.apiCost()?.totalCost() ?: 0
                        currentTime = System.currentTimeMillis()
                    }
                }
            } catch (e: BusinessException) {
                // A BusinessException puts its errorCode into both URL fields along with its
                // requestType. The timing fields are left unset.
                urlData = URLData().apply {
                    url = e.errorCode.toString()
                    quic_url = e.errorCode.toString()
                    aliveUseType = e.requestType
                    currentTime = System.currentTimeMillis()
                }
            }
            urlData
        }
    }
}
