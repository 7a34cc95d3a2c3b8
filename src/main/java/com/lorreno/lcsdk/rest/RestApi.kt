/*
 * Builds POST requests for live, talk, playback and cloud-record stream addresses and for server
 * configuration, then returns the address or a failure code, either directly or in Handler
 * messages. The single RestApi from getInstance holds the host, the client and the credentials
 * that the init variants set. Each address getter fills a request object and sends it through
 * RequestClient. A BusinessException is folded into a failed result, and filtration reduces the
 * outcome to 0 for success or to an error code. On failure the code, or a negative DATA_NULL-style
 * code, is written into the url as text, so a url may hold a number instead of an address. The
 * Handler-based variants run on a new Thread or on CustomExecutor, and their result messages carry
 * a request or window tag in arg2.
 */
package com.lorreno.lcsdk.rest

import android.os.Handler
import com.lc.btl.lf.http.LfResult
import com.lc.lib.http.bean.IotManager
import com.lc.lib.http.client.RequestClient
import com.lc.lib.http.http.LCApi
import com.lc.media.components.utils.help.LCSDKPlayHelper
import com.lc.stl.exception.BusinessException
import com.lc.stl.http.IResult
import com.lorreno.common.log.LCLogger
import com.lorreno.lc_common.rest.client.HsviewClientEnvironment_inside
import com.lorreno.lc_common.rest.client.HsviewClient_inside
import com.lorreno.lc_common.rest.client.HsviewResponseEx_inside
import com.lorreno.lc_common.rest.client.ProxySeverParameter
import com.lorreno.lc_common.rest.client.api.GenerateRecordUrlById_inside
import com.lorreno.lc_common.rest.client.api.GetCloudDiskUrlById_inside
import com.lorreno.lc_common.rest.client.api.GetPlaybackTransferStreamUrlByFile_inside
import com.lorreno.lc_common.rest.client.api.GetPlaybackTransferStreamUrlByTime_inside
import com.lorreno.lc_common.rest.client.api.GetRealTransferStreamUrl_inside
import com.lorreno.lc_common.rest.client.api.GetServerConfig_inside
import com.lorreno.lc_common.rest.client.api.GetTalkTransferStreamUrl_inside
import com.lorreno.lcsdk.Data.URLData
import com.lorreno.lcsdk.LCSDK_StatusCode
import com.lorreno.lcsdk.login.ServerInfo
import com.lorreno.lcsdk.source.LCDevThumbFileSource
import com.lorreno.lcsdk.source.LCDevThumbTimeSource
import com.lorreno.lcsdk.utils.PlayWindowUtils
import com.lorreno.lcsdk.utils.TalkUtils
import com.lorreno.lcsdk.utils.Utils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

/**
 * The constructor is private, so the only instance comes from getInstance in the companion. All
 * the state below is shared by every caller of that instance, and these fields are plain vars with
 * no locking; only the creation of the instance is synchronized.
 */
class RestApi private constructor() {
    /**
     * HTTP status values. filtration and loginRemoteServers compare response codes with SC_OK.
     */
    object HttpCode {
        const val SC_OK = 200

        /**
         * 请求语法格式有误。
         */
        const val Bad_Request = 400

        /**
         * 未经授权。
         */
        const val Unauthorized = 401

        /**
         * 被禁止的一个不正确的代理
         */
        const val Forbidden = 403

        /**
         * 服务器无法找到匹配请求URI的任何内容
         */
        const val Not_Found = 404

        /**
         * 请求的先决条件不满足
         */
        const val Precondition_Failed = 412

        /**
         * 内部服务错误
         */
        const val Internal_Server_Error = 500

        /**
         * 由于临时超负荷或系统维护, 服务器目前无法使用
         */
        const val Service_Unavailable = 503
    }

    /**
     * init Client
     *
     * @param host
     * @param type      0: http，其他: https
     * @param userName
     * @param passwd
     * @param user
     */
    fun init(host: String, type: Int, userName: String, passwd: String?, user: HsviewClientEnvironment_inside.User?) {
        // A client is created when mInit is false or mClient is null. Later calls reuse the
        // existing client and only change its host and credentials.
        if (!mInit || mClient == null) {
            mClient = HsviewClient_inside()
            mInit = true
        }
        if (mClient != null) {
            // This overload passes the environment user to setHost. The other two init variants
            // call the two-argument setHost instead.
            mClient!!.setHost(host, type, user)
        }
        if (type == 0) {
            this.host = "http://$host"
        } else {
            this.host = "https://$host"
        }
        if (mClient != null) {
            mClient!!.setAuth(userName, passwd)
        }
        // The user name and password are kept so that loginRemoteServers can authenticate its
        // per-server clients with the same user name and password.
        mUserName = userName
        mAuthPsw = passwd
    }

    /**
     * init Client
     *
     * @param userName
     * @param passwd
     */
    fun init(host: String, type: Int, userName: String?, passwd: String?) {
        // Same flow as the overload above, but without an environment user. It also records the
        // credentials for loginRemoteServers.
        if (!mInit || mClient == null) {
            mClient = HsviewClient_inside()
            mInit = true
        }
        if (mClient != null) {
            mClient!!.setHost(host, type)
        }
        if (type == 0) {
            this.host = "http://$host"
        } else {
            this.host = "https://$host"
        }
        if (mClient != null) {
            mClient!!.setAuth(userName, passwd)
        }
        mUserName = userName
        mAuthPsw = passwd
    }

    /**
     * This needs the client that an init call creates. Before any init it only logs an error, and
     * the app key, secret and access token are dropped rather than kept for later.
     */
    fun setUserAuthInfo(appkey: String?, appsecret: String?, accessToken: String?) {
        if (mClient != null) {
            if (mClient != null) {
                mClient!!.setUserAuthInfo(appkey, appsecret, accessToken)
            }
        } else {
            LCLogger.e("LCSDK", " mClient is null.please call setUserAuthInfo after init function")
        }
    }

    /**
     * init Client
     *
     * @param userName  用户名
     * @param passwdWithMd5 md5密码
     */
    fun init_Md5(host: String, type: Int, userName: String, passwdWithMd5: String) {
        // Unlike the other init variants, this one does not store mUserName or mAuthPsw.
        // loginRemoteServers therefore keeps using whatever an earlier init left there, or null if
        // none ran.
        if (!mInit || mClient == null) {
            mClient = HsviewClient_inside()
            mInit = true
        }
        if (mClient != null) {
            mClient!!.setHost(host, type)
        }
        if (type == 0) {
            this.host = "http://$host"
        } else {
            this.host = "https://$host"
        }
        // The MD5 password is what getToken later returns. Until this method runs, getToken
        // returns the initial value of token.
        this.token = passwdWithMd5
        if (mClient != null) {
            mClient!!.setAuthWithMd5(userName, passwdWithMd5)
        }
    }

    fun getToken(): String {
        return this.token
    }

    /**
     * 与服务器连接的返回码过滤
     *
     * @param mHsviewResponse
     * @return 过滤后的返回码
     */
    fun filtration(mHsviewResponse: IResult<*>?): Int {
        // A missing response, for example after the request itself threw, maps to -1. -1 is a
        // negative code distinct from the DATA_NULL family below.
        if (null == mHsviewResponse) {
            return -1
        }
        // Codes 0, 200, 1000 and 10000 all count as success and become 0. Any other code is
        // returned unchanged. For example, 10000 returns 0, while 403 returns 403 and reaches the
        // caller as a failure.
        when (mHsviewResponse.code()) {
            0, HttpCode.SC_OK, 1000, 10000 -> return 0
            else -> return mHsviewResponse.code()
        }
    }

    /**
     * 获取实时流地址
     *
     * @param deviceCode        设备code
     * @param channelId         通道
     * @param streamMode        码流
     * @param encryptMode       加密模式
     * @param isOPT             是否是OPT
     * @param context           日志标志
     * @param isSharedLink      是否要无绑定拉流
     * @param skipAuth          是否需要鉴权码流
     * @param isTls             是否支持tls
     * @param severParameter    后台服务器参数
     * @return URLData
     */
    fun getRealPlayAddress(deviceCode: String, channelId: Int, streamMode: Int, encryptMode: Int, isOPT: Int,
        context: Long, isSharedLink: Boolean, skipAuth: String?, isTls: Boolean, requestId: String?, severParameter: ProxySeverParameter?,
        isAssistFrame: Int, imageSize: Int, devicePid: String?, audioType: Int
    ): URLData {

        // Every path returns this object. Its url carries either the stream address or a code as
        // text, and sslTime and totalTime are filled only when an address is found.
        val mURLData = URLData()
        var mRestUrl = ""
        var mRespData: GetRealTransferStreamUrl_inside.ResponseData? = null
        // The Begin and End LOG_PLAY_STEP lines bracket the request with timestamps keyed by
        // context, so the time spent fetching the URL can be read from the log.
        LCLogger.d("LOG_PLAY_STEP", context.toString() + "_MTS_GetUrlBegin_" + System.currentTimeMillis())
        LCLogger.d(
            tag, "deviceCode:" + deviceCode + ",channelId:" + channelId + ",streamMode:" + streamMode + ",encryptMode:" + encryptMode + ",isOPT:"
                    + isOPT)
        var mHsviewResponse: IResult<GetRealTransferStreamUrl_inside.ResponseData>? = null
        var mResponse: GetRealTransferStreamUrl_inside.Response? = null
        // Numeric ids go into the body as decimal strings. For example, channelId 1 and streamMode
        // 0 are sent as "1" and "0".
        val mReq = GetRealTransferStreamUrl_inside()
        mReq.data.deviceId = deviceCode
        mReq.data.channelId = channelId.toString()
        mReq.data.streamId = streamMode.toString()
        // For OPT (isOPT == 1) the body gets ownerType base, type RTSV1 and an empty owner, and
        // encryptMode is translated. Values 0, 3 and 4 pass through, 1 is sent as "2", and any
        // other value such as 2 only logs an error and leaves encrypt unassigned here. Without OPT
        // the mode is sent unchanged.
        if (isOPT == 1) {
            mReq.data.ownerType = "base"
            mReq.data.type = "RTSV1"

            if (encryptMode == 0 || encryptMode == 3 || encryptMode == 4) {
                mReq.data.encrypt = encryptMode.toString()
            } else if (encryptMode == 1) {
                mReq.data.encrypt = "2"
            } else {
                LCLogger.e(tag, "encryptMode is  invalid parmeter")
            }

            mReq.data.owner = ""
        } else {
            mReq.data.encrypt = encryptMode.toString()
        }

        // A shared link asks for design "second"; any other call asks for "first".
        if (isSharedLink) {
            mReq.data.design = "second"
        } else {
            mReq.data.design = "first"
        }

        mReq.data.skipAuth = skipAuth

        // Any non-zero isAssistFrame, not just 1, sends assistStream as the text "true"; 0 sends
        // "false".
        if (isAssistFrame != 0) {
            mReq.data.assistStream = true.toString()
        } else {
            mReq.data.assistStream = false.toString()
        }

        mReq.data.imageSize = imageSize
        mReq.data.productId = devicePid
        mReq.data.audioType = audioType

        try {
            // Code filtering is turned off on the API object, and the code is judged by filtration
            // below instead. The host comes from severParameter through a lambda, so a null
            // severParameter gives a null host.
            mRestUrl = "things.media.GetRealTransferStreamUrl"
            val api = LCApi.POST(mRestUrl, GetRealTransferStreamUrl_inside.ResponseData::class.java)
                .setCodeFilterEnable(false)
                .setHost { severParameter?.host }

            // A null return makes the !! below throw. The catch then leaves mHsviewResponse null,
            // which filtration turns into -1, so the caller gets url "-1".
            mHsviewResponse = RequestClient.request(api, mReq.data, RTSP_TIMEOUT, requestId)
            mResponse = GetRealTransferStreamUrl_inside.Response()
            mRespData = mHsviewResponse!!.data()
            mResponse.data = mRespData
        } catch (e: Exception) {
            e.printStackTrace()
            // A BusinessException is rebuilt as a failed result from its error code, description
            // and reminder, so it goes through the same filtration step as a normal reply. Any
            // other exception keeps the earlier value, which is null if the request itself threw.
            if (e is BusinessException) {
                mHsviewResponse =
                    LfResult.fail(e.errorCode, e.errorDescription, e.errorReminder) as IResult<GetRealTransferStreamUrl_inside.ResponseData>?
            }
        }

        LCLogger.d("LOG_PLAY_STEP", context.toString() + "_MTS_GetUrlEnd_" + System.currentTimeMillis())
        val respCode = filtration(mHsviewResponse)
        mURLData.currentTime = System.currentTimeMillis()
        // Failure path: the filtered code is returned as text, with no address or timing fields
        // set. For example, a 412 reply gives url "412".
        if (respCode != 0 && respCode != 10000) {
            LCLogger.d(tag, "GetRealPlayAddress faied : $respCode")
            mURLData.url = respCode.toString()
            return mURLData
        } else {
            if (null != mResponse && null != mResponse.data) {
                // With isTls the tls_resource field is used, otherwise resource. A missing field
                // gives url "-103" (DATA_TLS_RESOURCR_NULL) or "-104" (RESP_DATA_RESOURCR_NULL)
                // instead of an address.
                if (isTls) {
                    if (null == mResponse.data.tls_resource) {
                        LCLogger.e(tag, "AsynGetRealPlayAddress success resp.data.tls_resource is null")
                        mURLData.url = "" + DATA_TLS_RESOURCR_NULL
                        return mURLData
                    } else {
                        mURLData.url = mResponse.data.tls_resource
                        // Timing comes from the result's apiCost. When the result or its cost
                        // object is null, the value falls back to 0.
                        mURLData.sslTime = mHsviewResponse?.apiCost()?.sslCost() ?: 0L
                        mURLData.totalTime = mHsviewResponse?.apiCost()?.totalCost() ?: 0L
                        return mURLData
                    }
                } else {
                    if (null == mResponse.data.resource) {
                        LCLogger.e(tag, "AsynGetRealPlayAddress success resp.data.resource is null")
                        mURLData.url = "" + RESP_DATA_RESOURCR_NULL
                        return mURLData
                    } else {
                        mURLData.url = mResponse.data.resource
                        mURLData.sslTime = mHsviewResponse?.apiCost()?.sslCost() ?: 0L
                        mURLData.totalTime = mHsviewResponse?.apiCost()?.totalCost() ?: 0L
                        return mURLData
                    }
                }
            } else {
                // A success code with no response data returns url "-102" (DATA_NULL).
                LCLogger.e(tag, "AsynGetRealPlayAddress success data is null")
                mURLData.url = "" + DATA_NULL
                return mURLData
            }
        }
    }

    /**
     * A lighter form of getRealPlayAddress that returns only the address string. It sends no
     * design, assist, image size, product or audio fields, sets no host on the API, and records no
     * timings.
     */
    fun getRealPlayAddressByMTS(
        deviceCode: String, channelId: Int, streamMode: Int, encryptMode: Int, isOPT: Int,
        context: Long, skipAuth: String?, requestId: String?
    ): String? {
        var mURLData: String? = null
        var mRespData: GetRealTransferStreamUrl_inside.ResponseData? = null
        LCLogger.d("LOG_PLAY_STEP", context.toString() + "_MTS_GetUrlBegin_" + System.currentTimeMillis())
        LCLogger.d(
            tag, "deviceCode:" + deviceCode + ",channelId:" + channelId + ",streamMode:" + streamMode + ",encryptMode:"
                    + encryptMode + ",isOPT:" + isOPT
        )
        var mHsviewResponse: IResult<GetRealTransferStreamUrl_inside.ResponseData>? = null
        var mResponse: GetRealTransferStreamUrl_inside.Response? = null
        val mReq = GetRealTransferStreamUrl_inside()
        mReq.data.deviceId = deviceCode
        mReq.data.channelId = channelId.toString()
        mReq.data.streamId = streamMode.toString()
        if (isOPT == 1) {
            mReq.data.ownerType = "base"
            mReq.data.type = "RTSV1"

            if (encryptMode == 0 || encryptMode == 3 || encryptMode == 4) {
                mReq.data.encrypt = encryptMode.toString()
            } else if (encryptMode == 1) {
                mReq.data.encrypt = "2"
            } else {
                LCLogger.e(tag, "encryptMode is  invalid parmeter")
            }

            mReq.data.owner = ""
        } else {
            mReq.data.encrypt = encryptMode.toString()
        }
        mReq.data.skipAuth = skipAuth

        try {
            val mRestUrl = "things.media.GetRealTransferStreamUrl"
            val mRestApi = LCApi.POST(mRestUrl, GetRealTransferStreamUrl_inside.ResponseData::class.java)
                .setCodeFilterEnable(false)

            mHsviewResponse = RequestClient.request(mRestApi, mReq.data, RTSP_TIMEOUT, requestId)
            mResponse = GetRealTransferStreamUrl_inside.Response()
            mRespData = mHsviewResponse!!.data()
            mResponse.data = mRespData
        } catch (e: Exception) {
            e.printStackTrace()
            if (e is BusinessException) {
                mHsviewResponse =
                    LfResult.fail(e.errorCode, e.errorDescription, e.errorReminder) as IResult<GetRealTransferStreamUrl_inside.ResponseData>?
            }
        }

        LCLogger.d("LOG_PLAY_STEP", context.toString() + "_MTS_GetUrlEnd_" + System.currentTimeMillis())
        val respCode = filtration(mHsviewResponse)
        // Unlike getRealPlayAddress, failure returns the code string, such as "-1", while a
        // success without a resource returns null. Callers tell the two cases apart by null versus
        // text.
        if (respCode != 0) {
            LCLogger.d(tag, "GetRealPlayAddressByMTS faied : $respCode")
            mURLData = respCode.toString()
            return mURLData
        } else {
            if (null != mResponse && null != mResponse.data) {
                if (null == mResponse.data.resource) {
                    LCLogger.e(tag, "GetRealPlayAddressByMTS success data is null")
                    mURLData = null
                    return mURLData
                } else {
                    mURLData = mResponse.data.resource!!
                    return mURLData
                }
            } else {
                LCLogger.e(tag, "GetRealPlayAddressByMTS success data is null")
                mURLData = null
                return mURLData
            }
        }
    }

    /**
     * Blocks the calling thread until the talk request returns. It uses the same request,
     * filtration and TLS choice as the play getters, but it reports missing addresses differently.
     */
    fun asynGetTalkPlayAddress(
        deviceCode: String, channelId: Int, subType: Int, encryptMode: Int,
        deviceType: String?, talkType: String?, type: String, isSharedLink: Boolean, isAudioEncode: Boolean,
        isTls: Boolean, requestId: String?, severParameter: ProxySeverParameter?, isAssistInfo: Boolean, devicePid: String?,
        audioType: Int
    ): URLData? {
        LCLogger.d("LOG_TALK_STEP", "MTS_GetUrlBegin_" + System.currentTimeMillis())
        val mURLData = URLData()
        var mRestUrl = ""
        var mRespData: GetTalkTransferStreamUrl_inside.ResponseData? = null
        var mResponse: GetTalkTransferStreamUrl_inside.Response? = null
        val mReq = GetTalkTransferStreamUrl_inside()
        mReq.data.deviceId = deviceCode
        mReq.data.channelId = channelId.toString()
        // The RTSP talk type sends encryptMode unchanged. Every other type uses the same mapping
        // as the OPT play requests: 0, 3 and 4 pass through, 1 becomes "2", and other values leave
        // encrypt unassigned.
        if (TalkUtils.TalkProType.RTSP.request == type) {
            mReq.data.encrypt = encryptMode.toString()
        } else {
            if (encryptMode == 0 || encryptMode == 3 || encryptMode == 4) {
                mReq.data.encrypt = encryptMode.toString()
            } else if (encryptMode == 1) {
                mReq.data.encrypt = "2"
            } else {
                LCLogger.e(tag, "encryptMode is  invalid parmeter")
            }
        }

        mReq.data.deviceType = deviceType
        mReq.data.talkType = talkType
        mReq.data.type = type
        mReq.data.productId = devicePid
        mReq.data.audioType = audioType

        if (isSharedLink) {
            mReq.data.design = "second"
        } else {
            mReq.data.design = "first"
        }

        // The stream id is sent only when isAudioEncode is true. Otherwise that field keeps
        // whatever the request object holds by default.
        if (isAudioEncode) {
            mReq.data.streamId = subType.toString()
        }

        // The Boolean is sent as the text "true" or "false", the same form getRealPlayAddress
        // builds from isAssistFrame.
        mReq.data.assistStream = isAssistInfo.toString()

        var mHsviewResponse: IResult<GetTalkTransferStreamUrl_inside.ResponseData>? = null

        try {
            mRestUrl = "things.media.GetTalkTransferStreamUrl"
            val mRestApi = LCApi.POST(mRestUrl, GetTalkTransferStreamUrl_inside.ResponseData::class.java)
                .setCodeFilterEnable(false)
                .setHost { severParameter?.host }

            mHsviewResponse = RequestClient.request(mRestApi, mReq.data, RTSP_TIMEOUT, requestId)
            mResponse = GetTalkTransferStreamUrl_inside.Response()
            mRespData = mHsviewResponse!!.data()
            mResponse.data = mRespData
        } catch (e: Exception) {
            e.printStackTrace()
            if (e is BusinessException) {
                mHsviewResponse =
                    LfResult.fail(e.errorCode, e.errorDescription, e.errorReminder) as IResult<GetTalkTransferStreamUrl_inside.ResponseData>?
            }
        }

        LCLogger.d("LOG_TALK_STEP", "MTS_GetUrlEnd_" + System.currentTimeMillis())

        mURLData.currentTime = System.currentTimeMillis()
        val respCode = filtration(mHsviewResponse)
        // A nonzero filtered code comes back as url text, for example "-1" when the request threw
        // something other than a BusinessException.
        if (respCode != 0 && respCode != 10000) {
            LCLogger.d(tag, "AsynGetTalkPlayAddress faied : $respCode")
            mURLData.url = respCode.toString()
            return mURLData
        } else if (null == mResponse || null == mResponse.data) {
            // Unlike the play getters, missing response data returns null rather than a URLData
            // carrying a code.
            LCLogger.d(tag, "AsynGetTalkPlayAddress success data is null")
            return null
        } else if (isTls) {
            // A missing tls_resource or resource returns the URLData without assigning url. Only
            // currentTime has been set on it at that point.
            if (null == mResponse.data.tls_resource) {
                LCLogger.e(tag, "AsynGetTalkPlayAddress success resp.data.tls_resource is null")
                return mURLData
            } else {
                mURLData.url = mResponse.data.tls_resource
                mURLData.sslTime = mHsviewResponse?.apiCost()?.sslCost() ?: 0L
                mURLData.totalTime = mHsviewResponse?.apiCost()?.totalCost() ?: 0L
                return mURLData
            }
        } else {
            if (null == mResponse.data.resource) {
                LCLogger.e(tag, "AsynGetTalkPlayAddress success resp.data.resource is null")
                return mURLData
            } else {
                mURLData.url = mResponse.data.resource
                mURLData.sslTime = mHsviewResponse?.apiCost()?.sslCost() ?: 0L
                mURLData.totalTime = mHsviewResponse?.apiCost()?.totalCost() ?: 0L
                return mURLData
            }
        }
    }

    /**
     * Asks for a playback stream covering startTime to endTime, given as epoch milliseconds. It
     * returns the address, or a code as text, and returns null when the response data is missing.
     */
    fun getRecordPlayAddress(
        channelId: Int, deviceSn: String?, subtype: String?, startTime: Long, endTime: Long, encryptMode: Int, isOPT: Int,
        context: String, isTls: Boolean, requestId: String?, severParameter: ProxySeverParameter?, devicePid: String?, flowMode: Int,
        flowTimeLimit: Boolean
    ): URLData? {
        LCLogger.d("LOG_PLAY_STEP", context + "_MTS_GetUrlBegin_" + System.currentTimeMillis())
        val mURLData = URLData()
        var mRestUrl = ""
        var mRespData: GetPlaybackTransferStreamUrlByTime_inside.ResponseData? = null
        var mResponse: GetPlaybackTransferStreamUrlByTime_inside.Response? = null
        // Times are formatted in the device's default time zone as year, month, day, hour, minute
        // and second, joined by underscores. Locale.US keeps the digits ASCII whatever the user's
        // language.
        val sdf = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US)
        val dateStart = Date(startTime)
        val startStr = sdf.format(dateStart)
        val dateEnd = Date(endTime)
        val endStr = sdf.format(dateEnd)
        val mReq = GetPlaybackTransferStreamUrlByTime_inside()
        mReq.data.deviceId = deviceSn
        mReq.data.channelId = channelId.toString()
        mReq.data.streamId = subtype
        mReq.data.startTime = startStr
        mReq.data.endTime = endStr
        mReq.data.productId = devicePid
        // flowMode and flowTimeLimit come from the caller here. The file-based variants fix these
        // values themselves.
        mReq.data.flowMode = flowMode
        mReq.data.flowTimeLimit = flowTimeLimit
        var mHsviewResponse: IResult<GetPlaybackTransferStreamUrlByTime_inside.ResponseData>? = null
        // OPT sets type PBSV1 and maps encryptMode as the live request does. Non-OPT sends the
        // mode unchanged and sets no type.
        if (isOPT == 1) {
            if (encryptMode == 0 || encryptMode == 3 || encryptMode == 4) {
                mReq.data.encrypt = encryptMode.toString()
            } else if (encryptMode == 1) {
                mReq.data.encrypt = "2"
            } else {
                LCLogger.e(tag, "encryptMode is  invalid parmeter")
            }
            mReq.data.type = "PBSV1"
        } else {
            mReq.data.encrypt = encryptMode.toString()
        }
        try {
            mRestUrl = "things.media.GetPlaybackTransferStreamUrlByTime"
            val api = LCApi.POST(mRestUrl, GetPlaybackTransferStreamUrlByTime_inside.ResponseData::class.java)
                .setCodeFilterEnable(false)
                .setHost { severParameter?.host }
            mHsviewResponse = RequestClient.request(api, mReq.data, RTSP_TIMEOUT, requestId)
            mResponse = GetPlaybackTransferStreamUrlByTime_inside.Response()
            mRespData = mHsviewResponse!!.data()
            mResponse.data = mRespData
        } catch (e: Exception) {
            e.printStackTrace()
            if (e is BusinessException) {
                mHsviewResponse =
                    LfResult.fail(e.errorCode, e.errorDescription, e.errorReminder) as IResult<GetPlaybackTransferStreamUrlByTime_inside.ResponseData>?
            }
        }

        LCLogger.d("LOG_PLAY_STEP", context + "_MTS_GetUrlEnd_" + System.currentTimeMillis())
        mURLData.currentTime = System.currentTimeMillis()
        val respCode = filtration(mHsviewResponse)
        // Only 0 counts as success here. That matches filtration's output for every code it treats
        // as success.
        if (respCode != 0) {
            LCLogger.d(tag, "GetRecordPlayAddress faied$respCode")
            mURLData.url = respCode.toString()
            return mURLData
        } else {
            if (null != mResponse && null != mResponse.data) {
                if (isTls) {
                    if (null == mResponse.data.tls_resource) {
                        LCLogger.e(tag, "GetRecordPlayAddress success resp.data.tls_resource is null")
                        mURLData.url = "" + DATA_TLS_RESOURCR_NULL
                        return mURLData
                    } else {
                        mURLData.url = mResponse.data.tls_resource
                        mURLData.sslTime = mHsviewResponse?.apiCost()?.sslCost() ?: 0L
                        mURLData.totalTime = mHsviewResponse?.apiCost()?.totalCost() ?: 0L
                        return mURLData
                    }
                } else {
                    if (null == mResponse.data.resource) {
                        mURLData.url = "" + RESP_DATA_RESOURCR_NULL
                        LCLogger.e(tag, "GetRecordPlayAddress success resp.data.resource is null")
                        return mURLData
                    } else {
                        mURLData.url = mResponse.data.resource
                        mURLData.sslTime = mHsviewResponse?.apiCost()?.sslCost() ?: 0L
                        mURLData.totalTime = mHsviewResponse?.apiCost()?.totalCost() ?: 0L
                        return mURLData
                    }
                }
            } else {
                // This branch writes "-102" into url but then returns null, so the caller receives
                // null rather than the code.
                LCLogger.e(tag, "GetRecordPlayAddress success data is null")
                mURLData.url = "" + DATA_NULL
                return null
            }
        }
    }

    //通过recordId播放
    fun getRecordPlayAddressEx(
        deviceSn: String?, channelId: Int, fileId: String?, encryptMode: Int, isOPT: Int,
        context: Long, isTls: Boolean, requestId: String?, severParameter: ProxySeverParameter?, devicePid: String?
    ): URLData {
        // Blocking playback by record id. The request has the same shape as the time-based getter
        // but uses recordId, fixes flowTimeLimit to true and flowMode to 0, and returns the
        // URLData on every path.
        val mURLData = URLData()
        var mRespData: GetPlaybackTransferStreamUrlByFile_inside.ResponseData? = null
        var mResponse: GetPlaybackTransferStreamUrlByFile_inside.Response? = null
        LCLogger.d("LOG_PLAY_STEP", context.toString() + "_MTS_GetUrlBegin_" + System.currentTimeMillis())
        val mReq = GetPlaybackTransferStreamUrlByFile_inside()
        mReq.data.deviceId = deviceSn
        mReq.data.channelId = channelId.toString()
        mReq.data.recordId = fileId
        mReq.data.productId = devicePid
        mReq.data.flowTimeLimit = true
        mReq.data.flowMode = 0
        LCLogger.d("Play........", mReq.toString())
        LCLogger.d("Play........flowTimeLimit", mReq.data.flowTimeLimit.toString())
        LCLogger.d("Play........pid", devicePid.toString())
        var mHsviewResponse: IResult<GetPlaybackTransferStreamUrlByFile_inside.ResponseData>? = null
        if (isOPT == 1) {
            if (encryptMode == 0 || encryptMode == 3 || encryptMode == 4) {
                mReq.data.encrypt = encryptMode.toString()
            } else if (encryptMode == 1) {
                mReq.data.encrypt = "2"
            } else {
                LCLogger.e(tag, "encryptMode is  invalid parmeter")
            }
            mReq.data.type = "PBSV1"
        } else {
            mReq.data.encrypt = encryptMode.toString()
        }
        try {
            val mRestUrl = "things.media.GetPlaybackTransferStreamUrlByFile"
            val api = LCApi.POST(mRestUrl, GetPlaybackTransferStreamUrlByFile_inside.ResponseData::class.java)
                .setCodeFilterEnable(false)
                .setHost { severParameter?.host }
            mHsviewResponse = RequestClient.request(api, mReq.data, RTSP_TIMEOUT, requestId)
            mResponse = GetPlaybackTransferStreamUrlByFile_inside.Response()
            mRespData = mHsviewResponse!!.data()
            mResponse.data = mRespData
        } catch (e: Exception) {
            e.printStackTrace()
            if (e is BusinessException) {
                mHsviewResponse = LfResult.fail(e.errorCode, e.errorDescription, e.errorReminder) as IResult<GetPlaybackTransferStreamUrlByFile_inside.ResponseData>?
            }
        }
        LCLogger.d("LOG_PLAY_STEP", context.toString() + "_MTS_GetUrlEnd_" + System.currentTimeMillis())
        // Logs all three address fields before the code is checked. quic_resource is logged but is
        // not copied into the returned URLData by this variant.
        LCLogger.e(
            "306846",
            "resource = " + mResponse?.data?.resource + "  tl_resource = " + mResponse?.data?.tls_resource + " quicUrl = " + mResponse?.data?.quic_resource
        )
        mURLData.currentTime = System.currentTimeMillis()
        val respCode = filtration(mHsviewResponse)
        if (respCode != 0) {
            LCLogger.d(tag, "GetRecordPlayAddressEx faied$respCode")
            mURLData.url = respCode.toString()
            return mURLData
        } else {
            if (null != mResponse && null != mResponse.data) {
                if (isTls) {
                    if (null == mResponse.data.tls_resource) {
                        LCLogger.e(tag, "GetRecordPlayAddressEx success resp.data.tls_resource is null")
                        mURLData.url = "" + DATA_TLS_RESOURCR_NULL
                        return mURLData
                    } else {
                        mURLData.url = mResponse.data.tls_resource
                        mURLData.sslTime = mHsviewResponse?.apiCost()?.sslCost() ?: 0L
                        mURLData.totalTime = mHsviewResponse?.apiCost()?.totalCost() ?: 0L
                        return mURLData
                    }
                } else {
                    if (null == mResponse.data.resource) {
                        LCLogger.e(tag, "GetRecordPlayAddressEx success resp.data.resource is null")
                        mURLData.url = "" + RESP_DATA_RESOURCR_NULL
                        return mURLData
                    } else {
                        mURLData.url = mResponse.data.resource
                        mURLData.sslTime = mHsviewResponse?.apiCost()?.sslCost() ?: 0L
                        mURLData.totalTime = mHsviewResponse?.apiCost()?.totalCost() ?: 0L
                        return mURLData
                    }
                }
            } else {
                LCLogger.e(tag, "GetRecordPlayAddressEx success data is null")
                mURLData.url = "" + DATA_NULL
                return mURLData
            }
        }
    }

    /**
     * 异步获取地址
     *
     * @param psw        密码
     * @param deviceSn   deviceSn
     * @param channelId  通道id
     * @param fileId     fileId
     * @param encryptMode
     * @param isOPT   是不是OPT
     * @param context    日志标志
     * @param isTls    是否支持tls
     * @param targert      播放指向的窗口标示
     */
    fun getRecordPlayAddressEx(
        psw: String, deviceSn: String?, channelId: Int, fileId: String?, encryptMode: Int,
        isOPT: Int, context: String, isTls: Boolean, targert: Int, handler: Handler, index: Int, flowLimit: Boolean,
        devicePid: String?, severParameter: ProxySeverParameter?, quic: String?
    ) {
        // Each call starts a new thread that checks the password, fetches the address and posts a
        // single result message. The order matters: without a password the request is never sent.
        Thread {
            val mURLData = URLData()
            LCLogger.d("LOG_PLAY_STEP", context + "_MTS_GetUrlBegin_" + System.currentTimeMillis())

            //----------用户鉴权---------------
            if (!PlayWindowUtils.getDevPassword(
                    psw, deviceSn.orEmpty(),
                    devicePid.orEmpty(), channelId, targert, handler
                )
            ) {
                // Reached when getDevPassword returns false. The thread ends here without posting
                // the result message below, and getDevPassword has already received the handler
                // and targert.
                return@Thread
            }

            //----------获取地址---------------
            var mRespData: GetPlaybackTransferStreamUrlByFile_inside.ResponseData? = null
            var mResponse: GetPlaybackTransferStreamUrlByFile_inside.Response? = null
            val mReq = GetPlaybackTransferStreamUrlByFile_inside()
            mReq.data.deviceId = deviceSn
            mReq.data.channelId = channelId.toString()
            mReq.data.recordId = fileId
            mReq.data.flowTimeLimit = flowLimit
            mReq.data.productId = devicePid
            // This variant fixes flowMode to 1 and passes the caller's flowLimit and quic flag.
            // The blocking variant uses flowMode 0 and a fixed time limit.
            mReq.data.flowMode = 1
            mReq.data.quic = quic
            LCLogger.d("DownLoad........", mReq.toString())
            LCLogger.d("306846", mReq.toString())
            LCLogger.d("DownLoad........flowTimeLimit", mReq.data.flowTimeLimit.toString())
            LCLogger.d("DownLoad........pid", devicePid.toString())
            var mHsviewResponse: IResult<GetPlaybackTransferStreamUrlByFile_inside.ResponseData>? = null
            if (isOPT == 1) {
                if (encryptMode == 0 || encryptMode == 3 || encryptMode == 4) {
                    mReq.data.encrypt = encryptMode.toString()
                } else if (encryptMode == 1) {
                    mReq.data.encrypt = "2"
                } else {
                    LCLogger.e(tag, "encryptMode is  invalid parmeter")
                }
                mReq.data.type = "PBSV1"
            } else {
                mReq.data.encrypt = encryptMode.toString()
            }
            try {
                val mRestUrl = "things.media.GetPlaybackTransferStreamUrlByFile"
                val api = LCApi.POST(mRestUrl, GetPlaybackTransferStreamUrlByFile_inside.ResponseData::class.java)
                    .setCodeFilterEnable(false)
                    .setHost { severParameter?.host }
                // No requestId is passed on this call, unlike the blocking getters.
                mHsviewResponse = RequestClient.request(api, mReq.data, RTSP_TIMEOUT)
                mResponse = GetPlaybackTransferStreamUrlByFile_inside.Response()
                mRespData = mHsviewResponse!!.data()
                mResponse.data = mRespData
            } catch (e: Exception) {
                e.printStackTrace()
                if (e is BusinessException) {
                    mHsviewResponse = LfResult.fail(e.errorCode, e.errorDescription, e.errorReminder) as IResult<GetPlaybackTransferStreamUrlByFile_inside.ResponseData>?
                }
            }
            LCLogger.d("LOG_PLAY_STEP", context + "_MTS_GetUrlEnd_" + System.currentTimeMillis())
            LCLogger.d("306846", mResponse.toString())

            //----------地址结果处理---------------
            mURLData.currentTime = System.currentTimeMillis()
            val respCode = filtration(mHsviewResponse)
            // Failure writes the code text into both url and quic_url. For example, both hold "-1"
            // when the request threw something other than a BusinessException.
            if (respCode != 0) {
                LCLogger.d(tag, "GetRecordPlayAddressEx faied$respCode")
                mURLData.url = respCode.toString()
                mURLData.quic_url = respCode.toString()
            } else if (null == mResponse || null == mResponse.data) {
                // When response data is missing, both fields hold "-102".
                mURLData.url = "" + DATA_NULL
                mURLData.quic_url = "" + DATA_NULL
                LCLogger.e(tag, "GetRecordPlayAddressEx success data is null")
            } else {
                if (isTls) {
                    if (null == mResponse.data.tls_resource) {
                        LCLogger.e(tag, "GetRecordPlayAddressEx success resp.data.tls_resource is null")
                        mURLData.url = "" + DATA_TLS_RESOURCR_NULL
                    } else {
                        mURLData.url = mResponse.data.tls_resource
                        mURLData.sslTime = mHsviewResponse?.apiCost()?.sslCost() ?: 0L
                        mURLData.totalTime = mHsviewResponse?.apiCost()?.totalCost() ?: 0L
                    }
                } else {
                    if (null == mResponse.data.resource) {
                        LCLogger.e(tag, "GetRecordPlayAddressEx success resp.data.resource is null")
                        mURLData.url = "" + RESP_DATA_RESOURCR_NULL
                    } else {
                        mURLData.url = mResponse.data.resource
                        mURLData.sslTime = mHsviewResponse?.apiCost()?.sslCost() ?: 0L
                        mURLData.totalTime = mHsviewResponse?.apiCost()?.totalCost() ?: 0L
                    }
                }
                // quic_url is copied even when the chosen TLS or plain address is missing. It can
                // therefore be set while url holds "-103" or "-104".
                mURLData.quic_url = mResponse.data.quic_resource
            }
            // The message what is TYPE_PLAY_DEV_RECORD_DHHTTP for OPT and TYPE_PLAY_DEV_RECORD
            // otherwise. arg1 is index, arg2 is the target window, and obj is the URLData.
            handler.obtainMessage(if (isOPT == 1) PlayWindowUtils.TYPE_PLAY_DEV_RECORD_DHHTTP else PlayWindowUtils.TYPE_PLAY_DEV_RECORD, index, targert, mURLData).sendToTarget()
        }.start()
    }

    /**
     * 获取服务器配置
     *
     * @param type  0: all，1: p2p，其他: pss
     */
    fun getServerConfig(type: Int): List<ServerInfo>? {
        // SERVER_TYPE_ALL asks for all servers and SERVER_TYPE_P2P for p2p. Every other value,
        // negative ones included, asks for pss.
        val serverType = when (type) {
            LCSDK_StatusCode.Server.SERVER_TYPE_ALL -> "all"
            LCSDK_StatusCode.Server.SERVER_TYPE_P2P -> "p2p"
            else -> "pss"
        }

        // The mapped type string is the only field set on the request body.
        val mReq = GetServerConfig_inside()
        mReq.data.type = serverType
        var mResponse: GetServerConfig_inside.Response? = null
        var mHsviewResponse: IResult<GetServerConfig_inside.ResponseData>? = null
        try {
            val mRestUrl = "common.service.GetServerConfig"
            val mRestApi = LCApi.POST(mRestUrl, GetServerConfig_inside.ResponseData::class.java)
                .setCodeFilterEnable(false)

            // The request passes 5000 as the timeout argument, a shorter value than the
            // RTSP_TIMEOUT used for stream addresses.
            mHsviewResponse = RequestClient.request(mRestApi, mReq.data, 5000)
            mResponse = GetServerConfig_inside.Response()
            mResponse.data = mHsviewResponse!!.data()
        } catch (e: Exception) {
            e.printStackTrace()
            if (e is BusinessException) {
                mHsviewResponse =
                    LfResult.fail(e.errorCode, e.errorDescription, e.errorReminder) as IResult<GetServerConfig_inside.ResponseData>?
            }
        }

        val respCode = filtration(mHsviewResponse)
        // A failure code, missing data or a null services list all return null. An empty services
        // list returns an empty list, so callers can tell "no servers" apart from "no answer".
        if (respCode != 0) {
            LCLogger.d(tag, "AsynGetServerConfig faied$respCode")
            return null
        } else {
            if (null != mResponse && null != mResponse.data &&
                null != mResponse.data.services
            ) {
                // Each ServicesElement is copied into a new ServerInfo with its host, type and
                // port, keeping the server's order. The 5 is only the list's starting capacity,
                // not a limit.
                val list: MutableList<ServerInfo> =
                    ArrayList<ServerInfo>(5)
                var servInfo: ServerInfo
                var temp: GetServerConfig_inside.ResponseData.ServicesElement
                var i = 0
                val len = mResponse.data.services.size
                while (i < len) {
                    servInfo = ServerInfo()
                    temp = mResponse.data.services.get(i)
                    servInfo.host = temp.host
                    servInfo.type = temp.type
                    servInfo.port = temp.port
                    list.add(servInfo)
                    i++
                }
                return list
            } else {
                LCLogger.d(tag, "AsynGetServerConfig success data is null")
                return null
            }
        }
    }

    /**
     * Starts one thread per server and returns true at once, before any login finishes and
     * whatever the outcome. An empty array starts no threads and still returns true.
     */
    fun loginRemoteServers(servers: Array<ProxySeverParameter>): Boolean {
        for (server in servers) {
            Thread(Runnable {
                // Each thread builds its own client, so the shared mClient is never touched here.
                // The user name and password are read from the fields when the thread runs, not
                // when the method is called.
                val mClientTemp = HsviewClient_inside()
                mClientTemp.setHost_inside(server.host, server.protocol)
                mClientTemp.setIP(server.ip)
                mClientTemp.setAuth(mUserName, mAuthPsw)
                val outerTag = "LCSDK_RestApi"

                val path = "/pcs/v1/things.media.LoginStream"
                val mGetDataString = "{\"data\":{}}"

                try {
                    var respData: HsviewResponseEx_inside? = null
                    // Posts an empty data object to the LoginStream path with the server's
                    // keepAlive flag. The reply, or null, decides whether the retry below runs.
                    respData =
                        mClientTemp.requestWithUri(path, "POST", mGetDataString, "application/json", 10, "", 0, server.keepAlive)
                    // 指定IP登录失败时，清空IP后重试
                    if ((null != server.ip && 0 < server.ip!!.length) &&
                        (null == respData || HttpCode.SC_OK != respData.code)
                    ) {
                        // Example: when ip is set and the first reply has code 401 or is null, the
                        // request is retried once with the ip cleared. When ip is null or empty
                        // there is no retry, even on failure.
                        mClientTemp.setIP("")
                        respData =
                            mClientTemp.requestWithUri(path, "POST", mGetDataString, "application/json", 10, "", 0, server.keepAlive)
                    }
                    // Only the last reply is logged. Nothing is reported back to the caller, and
                    // exceptions are only printed.
                    if (null != respData) {
                        LCLogger.d(outerTag, "loginRemoteServers: " + server.host + " respBody: " + respData.body)
                    } else {
                        LCLogger.e(outerTag, "loginRemoteServers: " + server.host + "fail")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }).start()
        }
        // The result does not reflect any login, because the threads are still running when it is
        // returned.
        return true
    }

    /**
     * 异步获取录像地址
     */
    fun queryGenerateRecordUrlById(
        deviceSn: String, channelId: Int, psw: String, recordId: Long, type: String,
        region: String?, recordPath: String?, restID: Int, context: Long, handler: Handler, devicePid: String?
    ): Future<*> {
        // Runs on CustomExecutor and returns its Future. The URL itself arrives only as a
        // TYPE_PLAY_CLOUD_RECORD handler message with arg1 0 and restID in arg2.
        return CustomExecutor.Companion.getInstance().sumbit(Runnable {
            LCLogger.d("LOG_PLAY_STEP", context.toString() + "_MTS_GetUrlBegin_" + System.currentTimeMillis())
            //----------用户鉴权---------------
            if (!PlayWindowUtils.getCloudPassword(psw, deviceSn, devicePid.orEmpty(), channelId, restID, handler)) {
                // Reached when getCloudPassword returns false. The task ends without sending the
                // TYPE_PLAY_CLOUD_RECORD message.
                return@Runnable
            }

            //----------获取地址---------------
            var mHsviewResponse: IResult<GenerateRecordUrlById_inside.ResponseData>? = null
            var mResponse: GenerateRecordUrlById_inside.Response? = null
            val req = GenerateRecordUrlById_inside()
            req.data.deviceId = deviceSn
            req.data.channelId = channelId.toString()
            req.data.recordId = recordId
            req.data.type = type
            req.data.region = region
            req.data.recordPath = recordPath
            req.data.productId = devicePid
            LCLogger.d("LOG_PLAY_STEP", "recordId:" + recordId)
            try {
                val mRestUrl = "cloud.record.GenerateRecordUrlById"
                val api = LCApi.POST(mRestUrl, GenerateRecordUrlById_inside.ResponseData::class.java)
                    .setCodeFilterEnable(false)

                // recordId goes into the body as a Long, while channelId is sent as text. The
                // timeout argument is 5000, as in getServerConfig.
                mHsviewResponse = RequestClient.request(api, req.data, 5000)
                mResponse = GenerateRecordUrlById_inside.Response()
                mResponse.data = mHsviewResponse!!.data()
            } catch (e: Exception) {
                e.printStackTrace()
                if (e is BusinessException) {
                    mHsviewResponse =
                        LfResult.fail(e.errorCode, e.errorDescription, e.errorReminder) as IResult<GenerateRecordUrlById_inside.ResponseData>?
                }
            }
            LCLogger.d("LOG_PLAY_STEP", context.toString() + "_MTS_GetUrlEnd_" + System.currentTimeMillis())

            //----------地址结果处理---------------
            val respCode = filtration(mHsviewResponse)
            // The TYPE_PLAY_CLOUD_RECORD message always carries a ResponseData. On failure url holds the code as
            // text, and on an empty success url is "".
            if (respCode != 0) {
                LCLogger.d(tag, "queryGenerateRecordUrlById faied$respCode")
                if (null == mResponse) {
                    mResponse = GenerateRecordUrlById_inside.Response()
                }
                // Any partial data from the reply is replaced by a fresh ResponseData, so only the
                // code text is delivered. For example, a 500 reply is delivered as url "500".
                mResponse.data = GenerateRecordUrlById_inside.ResponseData()
                mResponse.data.url = respCode.toString()
                handler.obtainMessage(PlayWindowUtils.TYPE_PLAY_CLOUD_RECORD, 0, restID, mResponse.data)
                    .sendToTarget()
            } else if (null == mResponse || null == mResponse.data || null == mResponse.data.url) {
                // When the reply succeeds but has no url, the missing objects are filled in before
                // sending, so the message's obj is never null.
                LCLogger.d(tag, "queryGenerateRecordUrlById success, but response data is null")
                if (null == mResponse) {
                    mResponse = GenerateRecordUrlById_inside.Response()
                }
                if (null == mResponse.data) {
                    mResponse.data = GenerateRecordUrlById_inside.ResponseData()
                }
                mResponse.data.url = ""
                handler.obtainMessage(PlayWindowUtils.TYPE_PLAY_CLOUD_RECORD, 0, restID, mResponse.data)
                    .sendToTarget()
            } else {
                handler.obtainMessage(PlayWindowUtils.TYPE_PLAY_CLOUD_RECORD, 0, restID, mResponse.data)
                    .sendToTarget()
            }
        })
    }

    fun queryGetCloudDiskRecordUrlById(
        deviceSn: String?, channelId: Int, recordId: Long, type: String?, region: String?,
        recordPath: String?, restID: Int, context: Long, handler: Handler
    ): Future<*> {
        // Same shape as queryGenerateRecordUrlById, but without the password step and without
        // productId in the request, so the lookup starts at once.
        return CustomExecutor.Companion.getInstance().sumbit(Runnable {
            LCLogger.d("LOG_PLAY_STEP", context.toString() + "_MTS_GetUrlBegin_" + System.currentTimeMillis())
            //----------获取地址---------------
            var mHsviewResponse: IResult<GetCloudDiskUrlById_inside.ResponseData>? = null
            var mResponse: GetCloudDiskUrlById_inside.Response? = null
            val req = GetCloudDiskUrlById_inside()
            req.data.deviceId = deviceSn
            req.data.channelId = channelId.toString()
            req.data.recordId = recordId
            req.data.type = type
            req.data.region = region
            req.data.recordPath = recordPath
            LCLogger.d("queryGetCloudDiskRecordUrlById", "recordId:" + recordId)
            try {
                val mRestUrl = "cloud.record.GetCloudDiskUrlById"
                val api =
                    LCApi.POST(mRestUrl, GetCloudDiskUrlById_inside.ResponseData::class.java)
                        .setCodeFilterEnable(false)

                mHsviewResponse = RequestClient.request(api, req.data, 5000)
                mResponse = GetCloudDiskUrlById_inside.Response()
                mResponse.data = mHsviewResponse!!.data()
            } catch (e: Exception) {
                e.printStackTrace()
                if (e is BusinessException) {
                    mHsviewResponse =
                        LfResult.fail(e.errorCode, e.errorDescription, e.errorReminder) as IResult<GetCloudDiskUrlById_inside.ResponseData>?
                }
            }
            LCLogger.d("LOG_PLAY_STEP", context.toString() + "_MTS_GetUrlEnd_" + System.currentTimeMillis())
            LCLogger.d("LOG_PLAY_STEP", context.toString() + "restID" + restID)

            //----------地址结果处理---------------
            val respCode = filtration(mHsviewResponse)
            // Results use TYPE_PLAY_CLOUD_DISK_RECORD with restID in arg2, following the same code / "" / data
            // convention as queryGenerateRecordUrlById.
            if (respCode != 0) {
                LCLogger.d(tag, "queryGenerateRecordUrlById faied$respCode")
                if (null == mResponse) {
                    mResponse = GetCloudDiskUrlById_inside.Response()
                }
                // Any partial data is discarded here as well, and only the code text goes out in
                // url.
                mResponse.data = GetCloudDiskUrlById_inside.ResponseData()
                mResponse.data.url = respCode.toString()
                handler.obtainMessage(PlayWindowUtils.TYPE_PLAY_CLOUD_DISK_RECORD, 0, restID, mResponse.data)
                    .sendToTarget()
            } else if (null == mResponse || null == mResponse.data || null == mResponse.data.url) {
                // When there is no url, an empty-url ResponseData is still sent so that the caller
                // gets exactly one message for restID.
                LCLogger.d(tag, "queryGenerateRecordUrlById success, but response data is null")
                if (null == mResponse) {
                    mResponse = GetCloudDiskUrlById_inside.Response()
                }
                if (null == mResponse.data) {
                    mResponse.data = GetCloudDiskUrlById_inside.ResponseData()
                }
                mResponse.data.url = ""
                handler.obtainMessage(PlayWindowUtils.TYPE_PLAY_CLOUD_DISK_RECORD, 0, restID, mResponse.data)
                    .sendToTarget()
            } else {
                handler.obtainMessage(PlayWindowUtils.TYPE_PLAY_CLOUD_DISK_RECORD, 0, restID, mResponse.data)
                    .sendToTarget()
            }
        })
    }

    /**
     * 按时间获取录像图片地址，结果通过handler返回
     *
     * @param playReqTag 请求标识
     * @param source     录像源
     */
    fun getRecordImageAddressByTime(playReqTag: Int, source: LCDevThumbTimeSource, iotManager: IotManager, handler: Handler) {
        // The outer task on CustomExecutor builds the inner task, submits it to the same executor
        // and waits for it. Every outcome, including a timeout, ends in exactly one
        // TYPE_DOWNLOAD_SD_THUMB_BY_TIME message.
        CustomExecutor.Companion.getInstance().sumbit(Runnable {
            // The task arguments come from the thumb source. A null streamType falls back to "0",
            // isQuic becomes "1" or "0", a fresh UUID is used as the requestId, and the server
            // parameter is built from streamUrlV4 with one made from streamEntryAddr as its second
            // argument.
            try {
                //---------构造获取地址连接请求---------
                val mRecordRestUrlTask = GetRecordRestUrlTask(
                    source.did, // 设备ID
                    source.cid, // 镜头ID
                    source.streamType ?: "0", // 码流类型
                    source.thumbStartTime, // 开始时间
                    source.thumbEndTime, // 结束时间
                    source.encryptMode, // 加密模式
                    source.isOpt,
                    Utils.generateUUID(), //requestId
                    source.isTls, "",
                    LCSDKPlayHelper.createSeverParameterV4(source.streamUrlV4, LCSDKPlayHelper.createSeverParameter(source.streamEntryAddr)),//创建server信息
                    source.pid,// 产品ID
                    source.bindDid,// 云绑定设备deviceId
                    source.bindPid,// 云绑定设备productId
                    source.bindCid,// 云绑定设备channelId
                    iotManager,
                    if (source.isQuic) "1" else "0",						//是否使用QUIC
                    2
                )
                val mRtspTask = CustomExecutor.Companion.getInstance().sumbit(mRecordRestUrlTask)
                // Future.get with a 10-second limit. After that, a TimeoutException goes to the
                // catch, which sends the fail event and a null result.
                val mGetURLData = mRtspTask[10, TimeUnit.SECONDS] as URLData?
                if (null != mGetURLData && (null != mGetURLData.url || null != mGetURLData.quic_url)) {
                    // The OK event is posted only when a url or quic_url is present. The
                    // TYPE_DOWNLOAD_SD_THUMB_BY_TIME result below is sent in either case.
                    handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlOK.value, mGetURLData).sendToTarget()
                }
                // A null result makes this line throw. The catch then posts the fail event and a
                // null TYPE_DOWNLOAD_SD_THUMB_BY_TIME message, so the caller always gets exactly
                // one such message.
                LCLogger.d(tag, "LCSDK_PlayWindow rtspUrl : " + mGetURLData!!.url)
                // The result goes out as TYPE_DOWNLOAD_SD_THUMB_BY_TIME with playReqTag in arg2. The
                // file-ID variant uses TYPE_DOWNLOAD_SD_THUMB_BY_FILE_ID.
                handler.obtainMessage(PlayWindowUtils.TYPE_DOWNLOAD_SD_THUMB_BY_TIME, 0, playReqTag, mGetURLData).sendToTarget()
            } catch (e: Exception) {
                // The fail event carries the exception text in obj. The null result message keeps
                // playReqTag in arg2 so the caller can still match it to its request.
                handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlFail.value, e.toString()).sendToTarget()
                handler.obtainMessage(PlayWindowUtils.TYPE_DOWNLOAD_SD_THUMB_BY_TIME, 0, playReqTag, null).sendToTarget()
                e.printStackTrace()
            }
        })
    }

    /**
     * 按录像文件ID获取录像图片地址，结果通过handler返回
     *
     * @param playReqTag 请求标识
     * @param source     录像源
     */
    fun getRecordImageAddressByFileId(playReqTag: Int, source: LCDevThumbFileSource, iotManager: IotManager, handler: Handler) {
        // Same flow as the time-based thumb lookup, but keyed by fileId, sent in its toString
        // form, and reported as TYPE_DOWNLOAD_SD_THUMB_BY_FILE_ID.
        CustomExecutor.Companion.getInstance().sumbit(Runnable {
            // The arguments are built as in the time-based variant: the quic flag becomes "1" or
            // "0", a UUID is used as the requestId, and the server parameter is made from
            // streamUrlV4 and streamEntryAddr.
            try {
                //---------构造获取地址连接请求---------
                val mRecordRestUrlTask = GetRecordExRestUrlTask(
                    source.did, // 设备ID
                    source.cid, // 镜头ID
                    source.fileId.toString(), // fileId
                    source.encryptMode, // 加密模式
                    source.isOpt,
                    Utils.generateUUID(), //requestId
                    source.isTls, "",
                    LCSDKPlayHelper.createSeverParameterV4(source.streamUrlV4, LCSDKPlayHelper.createSeverParameter(source.streamEntryAddr)),
                    source.pid,// 产品ID
                    source.bindDid,// 云绑定设备deviceId
                    source.bindPid,// 云绑定设备productId
                    source.bindCid,// 云绑定设备channelId
                    iotManager,
                    if (source.isQuic) "1" else "0",						//是否使用QUIC
                    2
                )
                val mRtspTask = CustomExecutor.Companion.getInstance().sumbit(mRecordRestUrlTask)
                val mGetURLData = mRtspTask[10, TimeUnit.SECONDS] as URLData?
                if (null != mGetURLData && (null != mGetURLData.url || null != mGetURLData.quic_url)) {
                    // Example: a result with a null url but a quic_url still posts the OK event,
                    // because either field is enough.
                    handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlOK.value, mGetURLData).sendToTarget()
                }
                // A null result throws here and is reported through the catch as a null
                // TYPE_DOWNLOAD_SD_THUMB_BY_FILE_ID message.
                LCLogger.d(tag, "LCSDK_PlayWindow rtspUrl : " + mGetURLData!!.url)
                // Sent whenever the result is non-null, even if both url and quic_url are null,
                // because the OK check above does not guard this line.
                handler.obtainMessage(PlayWindowUtils.TYPE_DOWNLOAD_SD_THUMB_BY_FILE_ID, 0, playReqTag, mGetURLData).sendToTarget()
            } catch (e: Exception) {
                handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlFail.value, e.toString()).sendToTarget()
                handler.obtainMessage(PlayWindowUtils.TYPE_DOWNLOAD_SD_THUMB_BY_FILE_ID, 0, playReqTag, null).sendToTarget()
                e.printStackTrace()
            }
        })
    }

    /**
     * Runs the static reset on a new thread and returns true before the reset finishes.
     */
    fun resetAllAliveLogin(): Boolean {
        Thread(Runnable { HsviewClient_inside.resetAllAliveLogin() }).start()
        return true
    }

    var host: String? = null
        private set
    /**
     * Shared client created by the first init. setUserAuthInfo needs it, while the address getters
     * send through RequestClient and do not read it.
     */
    private var mClient: HsviewClient_inside? = null
    /**
     * Set to true when the first client is created; nothing in this class sets it back to false.
     */
    private var mInit = false
    /**
     * The MD5 password from init_Md5, returned by getToken.
     */
    private var token: String = ""
    /**
     * Set by the two plain init variants and read by the loginRemoteServers threads when they run.
     */
    private var mUserName: String? = null
    private var mAuthPsw: String? = null

    companion object {
        const val tag: String = "LCSDK_RestApi"

        const val DMS_TIMEOUT: Int = 60000

        /**
         * The timeout argument passed to RequestClient on every stream-address request in this
         * class.
         */
        const val RTSP_TIMEOUT: Int = 20000

        /**
         * These negative codes reach callers as url text, for example "-102". They sit beside
         * filtration's -1 and the positive server codes.
         */
        const val DATA_NULL: Int = -102 // 回放返回结构体为空时 错误码

        const val DATA_TLS_RESOURCR_NULL: Int = -103 // 回放返回tls resource为空时 错误码

        const val RESP_DATA_RESOURCR_NULL: Int = -104 // 回放返回resource为空时 错误码

        const val RESP_LONG_PASS_NULL: Int = -105

        const val RESP_LONG_SASS_NULL: Int = -106

        const val RESP_SHORT_LCSDK_NULL: Int = -107

        /**
         * Volatile, so that a thread which sees a non-null instance in the unlocked check also
         * sees it fully constructed.
         */
        @Volatile
        private var sInstance: RestApi? = null

        @JvmStatic
        fun getInstance(): RestApi {
                // Double-checked locking. The unlocked check skips the lock once the instance
                // exists, and the second check inside the lock stops two threads that both saw
                // null from creating two instances.
                if (sInstance == null) {
                    synchronized(RestApi::class.java) {
                        if (sInstance == null) {
                            sInstance = RestApi()
                        }
                    }
                }
                return sInstance!!
            }
    }
}
