/*
 * Singleton front end for two-way device talk (audio, plus optional video), built around one
 * shared AudioTalker and one LCTalkListener that passes results on to registered observers. Each
 * public start call first tears down the previous session with stopTalk(false). It then either
 * starts the talker at once (from a given URL, a net-SDK login handle or a share-link handle key)
 * or saves the session in mTalkParam and asks TalkUtils for a stream address, which comes back as
 * a Message to mHandler. mHandler builds the TalkerParam from that saved state, records the
 * protocol and starts the talker; log-event messages on the same handler become log JSON instead.
 * startOPSDTalk does its own token parsing, address lookup and key derivation on a RunnableRest
 * task, and isInterceptOnTalkResult can restart a failed session with the secondary encrypt mode.
 */
package com.lorreno.lcsdk

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import com.lc.lib.http.bean.IotManager
import com.lc.media.components.talk.listener.LCTalkListener
import com.lc.media.components.talk.observer.LCTalkObserver
import com.lorreno.common.ShareMediaLink.NativeShareLink
import com.lorreno.common.crypt.Encrypter
import com.lorreno.common.log.LCLogger
import com.lorreno.lc_common.rest.client.ProxySeverParameter
import com.lorreno.lc_common.talk.AudioTalker
import com.lorreno.lc_common.talk.TalkerParam
import com.lorreno.lc_common.talk.VideoSampleCfg
import com.lorreno.lcsdk.Data.AnalysisData
import com.lorreno.lcsdk.Data.LogEvent
import com.lorreno.lcsdk.Data.TalkParameter
import com.lorreno.lcsdk.Data.URLData
import com.lorreno.lcsdk.LCSDK_StatusCode.DHSTREAM_HANDLER_MODE
import com.lorreno.lcsdk.LCSDK_StatusCode.LogEventStatus.Start
import com.lorreno.lcsdk.login.Login
import com.lorreno.lcsdk.utils.TalkUtils
import com.lorreno.lcsdk.utils.Utils
import com.lorreno.opensdk.media.rest.RunnableRest
import com.lorreno.opensdk.media.LCOpenSDK_Strore
import com.lorreno.opensdk.media.LCOpenSDK_Talk
import com.lorreno.opensdk.utils.LCOpenSDK_DeviceInfo_Util
import com.lorreno.opensdk.utils.MD5Utils
import java.security.NoSuchAlgorithmException
import java.util.Locale
import kotlin.text.Charsets

object LCSDK_Talk  {

    /**
     * Whole-string match for an optional minus followed by one or more digits. The handler uses it
     * to tell an error code such as "-1003" from a stream address; "12a" does not match, and
     * neither does a lone "-".
     */
    private val NUMBER_MATCHES = "^-?\\d+$"
    private val tag = "LCSDK"
    /**
     * Parameters of the most recent DHHTTP or RTSP session, filled by saveDHHTTPTalkParameter or
     * saveRTSPTalkParameter. mHandler reads them when the address arrives, and
     * isInterceptOnTalkResult and getCurrentEncryptMode read them later, so they must be saved
     * before the address request is sent.
     */
    private val mTalkParam: TalkParameter by lazy {
        TalkParameter()
    }
    //------------------- 对讲分析
    var mUUID = 0L
    /**
     * Set to PROTOCOL_RTSP for RTSP (handler or startTalk(url)), PROTOCOL_DHHTTP for DHHTTP or
     * handle key, PROTOCOL_P2P when the handler message has a what other than TYPE_MTS, and
     * PROTOCOL_NETSDK for the net SDK login path (all in TalkUtils). curStreamMode reports 0 only
     * for PROTOCOL_NETSDK or PROTOCOL_P2P.
     */
    private var mCurTalkProtocolType = 0// 当前对讲拉流协议
    /**
     * Set only through setRequestId. Each start path copies it into the Start log event, the saved
     * parameters or the analysis data at start time.
     */
    private var mRequestId = ""//request id for analysis
    /**
     * The one talker shared by every start path. Each public start call runs stopTalk(false),
     * which stops and destroys it, before create() is called again with new parameters.
     */
    private val mAudioTalker: AudioTalker by lazy {
        AudioTalker()
    }
    /**
     * Receives talker callbacks and forwards them to observers added with addListener. Start paths
     * also report their own failures here directly through onTalkResult.
     */
    internal val mListener: LCTalkListener by lazy {
        LCTalkListener()
    }
    /**
     * Cached speech-change settings from setSpeechChange. setSpeechChangeInside sends them to the
     * talker again after a new talk starts, and stopTalk records mscEffect as the voice type in
     * the analysis data.
     */
    private var mbStart = false
    private var mscEffect: Int = 0
    private var mscTsm = 0f
    /**
     * Last value passed to setSoftwareAecEnable. Start paths apply it to the freshly created
     * talker.
     */
    internal var mIsEnableSoftwareAEC = false

    /**
     * Put into the LoginType field of the JSON that startDHTalk sends to getNetSDKHandler, through
     * its string form; changed by setDHPlayerConnectMode.
     */
    var mLoginType: DHSTREAM_HANDLER_MODE = DHSTREAM_HANDLER_MODE.DHHANDLER_COMPAT


    /**
     * Handler() without a Looper argument binds to the Looper of the thread that first touches
     * this object, so that thread must have one. Address results arrive here with obj as a URLData
     * or String, arg1 as a TalkProType ordinal and what as TYPE_MTS or another value. Log events
     * arrive with a what at or above LogEventStatus.Start.
     */
    @SuppressLint("HandlerLeak")
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // Log-event branch: the what code is mapped back to its status text by a linear search
            // over LogEventStatus. A code with no match leaves status at its initial value.
            if (msg.what >= LCSDK_StatusCode.LogEventStatus.Start.value) {
                val values = LCSDK_StatusCode.LogEventStatus.values()
                var status = ""
                for (i in values.indices) {
                    if (values[i].value == msg.what) {
                        status = values[i].msg
                        break
                    }
                }
                // The timestamp defaults to now. A Long obj overrides it as the event time, and a
                // String obj becomes the description.
                var time = System.currentTimeMillis()
                var desc: String? = null
                if (msg.obj != null) {
                    if (msg.obj is Long)
                        time = msg.obj as Long

                    else if (msg.obj is String)
                        desc = msg.obj as String

                    else if (msg.obj is URLData) {
                        // A URLData obj carries request timings. Its currentTime, sslTime and
                        // totalTime go into the log JSON, and sslTime and totalTime are also
                        // stored as sslcost and apicost in the analysis data before returning.
                        time = (msg.obj as URLData).currentTime
                        mAudioTalker.onTalkLogMessage(
                            LogEvent.getLogJson(
                                status,
                                mRequestId,
                                time,
                                desc,
                                (msg.obj as URLData).sslTime,
                                (msg.obj as URLData).totalTime
                            )
                        )
                        mAudioTalker.analysisData.sslcost = (msg.obj as URLData).sslTime
                        mAudioTalker.analysisData.apicost = (msg.obj as URLData).totalTime
                        return
                    }
                }
                mAudioTalker.onTalkLogMessage(LogEvent.getLogJson(status, mRequestId, time, desc))
                return
            }

            // Address branch: a URLData supplies the IPv4, QUIC, IPv6 and QUIC-IPv6 addresses,
            // while a plain String supplies only the IPv4 address and leaves the others null. Any
            // other obj type gives a null url and a "-1" result.
            val urlData: URLData?
            var url: String? = null
            var quic_url: String? = null
            var urlv6: String? = null
            var quic_urlV6: String? = null
            if(msg.obj is URLData){
                urlData = msg.obj as URLData
                url = urlData.url
                quic_url = urlData.quic_url
                urlv6 = urlData.urlV6
                quic_urlV6 = urlData.quic_urlV6
            }else {
                url = msg.obj as? String
            }
            if (url != null) {
                // An all-digit value with an optional minus, e.g. "-1003", is an error code, not
                // an address. It is passed on as the result with source RESULT_PROTO_TYPE_REST.
                if (url.matches(Regex(NUMBER_MATCHES))) {
                    //url 为错误码！
                    mAudioTalker.onTalkResult(url, LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST)
                } else {
                    // The TalkerParam is built from mTalkParam, which the start call saved before
                    // requesting the address. The RTSP form takes only the IPv4 and IPv6
                    // addresses. The DHHTTP form also takes the QUIC addresses, share-link mode,
                    // handle key, wsse key and video sampling config.
                    val param: TalkerParam

                    ///url: 拉流地址
                    if (msg.arg1 == TalkUtils.TalkProType.RTSP.ordinal) {  //RTSP
                        param = TalkerParam(
                            url,
                            urlv6,
                            mTalkParam.encryptMode,
                            mTalkParam.psk,
                            mTalkParam.userName,
                            mTalkParam.psw,
                            mTalkParam.isTls,
                            mTalkParam.requestId,
                            mTalkParam.deviceSn
                        )

                        // RTSP talk audio is fixed at 8000 Hz, 16-bit samples, DHAV packing and
                        // G.711A encoding.
                        param.setSampleRate(8000)
                        param.setSampleDepth(TalkerParam.AUDIO_SAMPLE_DEPTH_16)
                        param.setPackType(TalkerParam.AUDIO_PACKET_TYPE_DHAV)
                        param.setEncodeType(TalkerParam.AUDIO_ENCODE_G711A)
                        mAudioTalker.create(param)
                    } else if (msg.arg1 == TalkUtils.TalkProType.DHHTTP.ordinal) {  //DHHTTP
                        param = TalkerParam(
                            url,
                            quic_url,
                            urlv6,
                            quic_urlV6,
                            mTalkParam.encryptMode,
                            mTalkParam.psk,
                            mTalkParam.userName,
                            mTalkParam.psw,
                            mTalkParam.sharedLinkMode,
                            mTalkParam.gethandleKey(),
                            mTalkParam.isTls,
                            mTalkParam.requestId,
                            mTalkParam.deviceSn,
                            mTalkParam.wsseKey,
                            mTalkParam.videoSampleCfg,
                        )

                        // Same audio format as the RTSP branch.
                        param.setSampleRate(8000)
                        param.setSampleDepth(TalkerParam.AUDIO_SAMPLE_DEPTH_16)
                        param.setPackType(TalkerParam.AUDIO_PACKET_TYPE_DHAV)
                        param.setEncodeType(TalkerParam.AUDIO_ENCODE_G711A)
                        mAudioTalker.create(param)
                    }
                    // Called after create, so the debug save path is set on the new talker.
                    initAceDebugSavePath()

                    // A what of TYPE_MTS picks the protocol type from arg1. Any other what records
                    // PROTOCOL_P2P.
                    if (msg.what == TalkUtils.TYPE_MTS) {
                        if (msg.arg1 == TalkUtils.TalkProType.RTSP.ordinal) {  //RTSP
                            mCurTalkProtocolType = TalkUtils.PROTOCOL_RTSP
                        } else if (msg.arg1 == TalkUtils.TalkProType.DHHTTP.ordinal) {  //DHHTTP
                            mCurTalkProtocolType = TalkUtils.PROTOCOL_DHHTTP
                        }
                    } else {
                        mCurTalkProtocolType = TalkUtils.PROTOCOL_P2P
                    }


                    // The listener and AEC must be set before startTalk. startTalk returns 1 on
                    // success; any other value is reported as "-1" with source
                    // RESULT_PROTO_TYPE_REST.
                    mAudioTalker.setListener(mListener)
                    setSoftwareAecEnable(mIsEnableSoftwareAEC)
                    val code = mAudioTalker.startTalk()
                    if (code != 1) {
                        mAudioTalker.onTalkResult("-1", LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST)
                    } else {
                        // Speech-change settings are reapplied only after a successful start,
                        // because the talker was just recreated.
                        setSpeechChangeInside()
                    }
                }
            } else {
                // Reached when obj was null or neither a URLData nor a String.
                mAudioTalker.onTalkResult("-1", LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST)
            }
        }
    }


    /**
     * 添加对讲产生的回调监听器
     */
    fun addListener(observer: LCTalkObserver) {
        // Observers persist across sessions, since mListener is a single lazily created instance.
        mListener.addObserver(observer)
    }

    /**
     * 删除对讲产生的回调监听器
     */
    fun deleteListener(observer: LCTalkObserver) {
        mListener.deleteObserver(observer)
    }

    /**
     * 获取当前对讲拉流方式
     * 0:当前协议为 PROTOCOL_NETSDK 或 PROTOCOL_P2P -1:其他
     */
    @JvmStatic
    val curStreamMode: Int
        get() {
            // PROTOCOL_NETSDK and PROTOCOL_P2P map to 0; PROTOCOL_RTSP, PROTOCOL_DHHTTP and the
            // initial 0 map to -1.
            if (mCurTalkProtocolType == TalkUtils.PROTOCOL_P2P || mCurTalkProtocolType == TalkUtils.PROTOCOL_NETSDK) {
                return 0
            }
            return -1
        }

    /**
     * Entry point for the older parameter set. It logs the Start event, silently stops any running
     * talk, then picks DHHTTP when isOPT is 1 and RTSP for any other value. Bind ids are passed
     * empty with bindCid 0, and on the DHHTTP path isEncrypt fills both encrypt modes. A returned
     * "0" only means the address request was sent, and "-2" means checkNUll rejected the input;
     * the talk outcome arrives later through the listener.
     */
    fun startTalk(
        deviceSn: String, channelId: Int, userName: String,
        psw: String, subType: Int, isEncrypt: Int, PSK: String, forceMts: Boolean,
        deviceType: String, talkType: String, isOPT: Int, sharedLinkMode: Int,
        isAudioEncode: Boolean, isTls: Boolean, severParameter: ProxySeverParameter?, wsseKey: String, isAssistInfo: Boolean
    ): String {
        mListener.onTalkLogMessage(
            LogEvent.getLogJson(
                Start.msg,
                mRequestId,
                0,
                ""
            )
        )
        stopTalk(false)

        return if (isOPT == 1) {
            startDHHttpTalk(
                deviceSn, channelId, "", "",
                0, userName, psw, subType, isEncrypt, PSK, forceMts, deviceType, talkType, sharedLinkMode,
                isAudioEncode, isTls, severParameter, wsseKey, false, null
            )
        } else {
            startRtspTalk(
                deviceSn,
                channelId,
                "",
                "",
                0,
                userName,
                psw,
                subType,
                isEncrypt,
                PSK,
                forceMts,
                deviceType,
                talkType,
                isAudioEncode,
                isTls,
                severParameter,
                isAssistInfo
            )
        }
    }

    /**
     * Same dispatch as startTalk, but the encrypt modes, bind ids and product id come from
     * streamParam, and an IotManager, QUIC address and video sampling config are passed on as
     * well.
     */
    fun startMediaTalk(
        streamParam: LCSDK_TalkStreamParam,
        deviceSn: String,
        channelId: Int,
        userName: String?,
        psw: String?,
        subType: Int,
        PSK: String,
        forceMts: Boolean,
        deviceType: String,
        talkType: String,
        isOPT: Int,
        sharedLinkMode: Int,
        isAudioEncode: Boolean,
        isTls: Boolean,
        severParameter: ProxySeverParameter?,
        wsseKey: String?,
        isAssistInfo: Boolean,
        iotManager: IotManager? = null,
        quic: String,
        videoSampleCfg: VideoSampleCfg?,
    ): String {
        mListener.onTalkLogMessage(
            LogEvent.getLogJson(
                Start.msg,
                mRequestId,
                0,
                ""
            )
        )
        stopTalk(false)

        return if (isOPT == 1) {
            startDHHttpTalk(
                streamParam,
                deviceSn,
                channelId,
                userName,
                psw,
                subType,
                PSK,
                forceMts,
                deviceType,
                talkType,
                sharedLinkMode,
                isAudioEncode,
                isTls,
                severParameter,
                wsseKey,
                false,
                streamParam.devicePid,
                iotManager,
                quic,
                videoSampleCfg,
            )
        } else {
            startRtspTalk(
                streamParam,
                deviceSn,
                channelId,
                userName,
                psw,
                subType,
                PSK,
                forceMts,
                deviceType,
                talkType,
                isAudioEncode,
                isTls,
                severParameter,
                isAssistInfo,
                streamParam.devicePid,
                iotManager
            )
        }
    }

    /**
     * 开启对讲任务
     *
     * @param url  rtsp对讲流地址
     */
    fun startTalk(url: String, encryptMode : Int, psk: String): String {
        // Starts synchronously on the caller's thread from a known RTSP address, with no address
        // lookup, no handler round trip and no new mUUID. It returns "-2" when checkNUll rejects
        // url or the listener, "-1" when the talker's startTalk does not return 1, and otherwise
        // "0".
        stopTalk(false)
        if (Utils.checkNUll(url, mListener)) {
            LCLogger.d(tag, "LCSDK_Talk error ! param is null or not set listener")
            return "-2"
        }

        // Only url and encryptMode are logged; the PSK is masked.
        LCLogger.d(tag, "LCSDK_Talk startTalk + url:" + url + "  isEncrypt" + encryptMode + "  PSK***")
        // The IPv6 slot is passed empty, and the audio format matches the handler's RTSP path.
        val param = TalkerParam(url, "", encryptMode, psk)
        param.setSampleRate(8000)
        param.setSampleDepth(TalkerParam.AUDIO_SAMPLE_DEPTH_16)
        param.setPackType(TalkerParam.AUDIO_PACKET_TYPE_DHAV)
        param.setEncodeType(TalkerParam.AUDIO_ENCODE_G711A)
        mAudioTalker.create(param)
        setSoftwareAecEnable(mIsEnableSoftwareAEC)
        mAudioTalker.setListener(mListener)
        mAudioTalker.analysisData.startTime()
        mAudioTalker.analysisData.requestid = mRequestId
        // Recorded before starting, so curStreamMode reads -1 for this session.
        mCurTalkProtocolType = TalkUtils.PROTOCOL_RTSP
        val code = mAudioTalker.startTalk()
        return if (code != 1) "-1" else "0"
    }

    /**
     * 开启对讲任务
     *
     * @param deviceSn  设备序列号
     * @param channelId 设备通道
     * @return 返回错误码
     */
    @JvmStatic
    fun startDHTalk(
        deviceSn: String,
        channelId: Int,
        isTalkWithChannel: Boolean,
        isAutoDecideParam: Boolean
    ): String {
        // Net-SDK path. It returns "0" as soon as the background thread starts, so the caller
        // learns the real outcome only from onTalkResult with source 3. It returns "-2" at once
        // when checkNUll rejects deviceSn or the listener.
        stopTalk(false)
        if (Utils.checkNUll(deviceSn, mListener)) {
            LCLogger.d(tag, "LCSDK_Talk playDHRTStream error! param is null")
            return "-2"
        }
        Thread {
            // The login JSON puts deviceSn in Sn, leaves User and Pwd empty and carries mLoginType
            // in LoginType. A returned handle of 0 is treated as a failed login and reported as
            // "-1".
            val curHandle = Login.getInstance().getNetSDKHandler(
                "{\"Sn\":\"" + deviceSn + "\",\"Type\":0, \"Port\":0,\"User\":\"\",\"Pwd\":\"\",\"LoginType\":" + mLoginType + "}",
                15000,
                false
            )
            LCLogger.d(tag, "LCSDK_Talk netSdkHandler is : $curHandle")
            if (curHandle != 0L) {
                val param = TalkerParam(
                    curHandle,
                    isTalkWithChannel,
                    channelId,
                    isAutoDecideParam
                )
                // All four audio settings are 0 here, unlike the 8000 Hz G.711A settings of the
                // RTSP and DHHTTP paths.
                param.setSampleRate(0)
                param.setSampleDepth(0)
                param.setPackType(0)
                param.setEncodeType(0)
                // PROTOCOL_NETSDK makes curStreamMode return 0.
                mCurTalkProtocolType = TalkUtils.PROTOCOL_NETSDK
                mAudioTalker.create(param)
                setSoftwareAecEnable(mIsEnableSoftwareAEC)
                mAudioTalker.setListener(mListener)
                mAudioTalker.analysisData.startTime()
                mAudioTalker.analysisData.requestid = mRequestId
                mAudioTalker.analysisData.cid = channelId.toString()
                mAudioTalker.analysisData.did = deviceSn
                val code = mAudioTalker.startTalk()
                val result =
                    if (code != 1) "-1" else "0"
                mAudioTalker.onTalkResult(result, 3)
            } else {
                mAudioTalker.onTalkResult("-1", 3)
            }
        }.start()
        return "0"
    }

    /**
     * 开启对讲任务
     * 播放DH私有流
     */
    private fun startDHHttpTalk(
        deviceSn: String,
        channelId: Int,
        bindDid: String?,
        bindPid: String?,
        bindCid: Int,
        userName: String?,
        psw: String?,
        subType: Int,
        isEncrypt: Int,
        PSK: String,
        forceMts: Boolean,
        deviceType: String,
        talkType: String,
        sharedLinkMode: Int,
        isAudioEncode: Boolean,
        isTls: Boolean,
        severParameter: ProxySeverParameter?,
        wsseKey: String,
        isAssistInfo: Boolean,
        videoSampleCfg: VideoSampleCfg?,
    ): String {
        // A new mUUID is drawn for each attempt. It is logged under LOG_TALK_STEP and passed to
        // both saveDHHTTPTalkParameter and getDHHTTPTalkUrl.
        var sn = deviceSn
        var user = userName
        var pwd = psw
        mUUID = Utils.generateUUID()
        LCLogger.d(
            "LOG_TALK_STEP",
            mUUID.toString() + "_TalkBegin_" + System.currentTimeMillis()
        )

        // Validation runs after mUUID is generated, so a rejected call still replaces mUUID.
        if (Utils.checkNUll(deviceSn, user, pwd, mListener)) {
            LCLogger.e(tag, "LCSDK_Talk startDHHttpTalk error ! param is null or not set listener")
            return "-2"
        }
        // Analysis data is seeded here; the handler later adds timings from URLData log messages.
        mAudioTalker.setListener(mListener)
        mAudioTalker.analysisData.startTime()
        mAudioTalker.analysisData.cid = channelId.toString()
        mAudioTalker.analysisData.did = sn
        mAudioTalker.analysisData.shareLink = 0
        mAudioTalker.analysisData.requestid = mRequestId
        // Runs after checkNUll, so the fixed default user name and password only replace values
        // that passed that check yet are empty. Whatever ends up here is saved in mTalkParam and
        // later given to the talker.
        if (TextUtils.isEmpty(user) || TextUtils.isEmpty(pwd)) {
            user = "lorreno"
            pwd = "<device-password>"
        }
        // The log line masks psw and PSK as "***" but includes the user name.
        val contextState = StringBuilder()
        contextState.append("startDHHttpTalk + deviceSn:").append(sn)
            .append(",channelId:").append(channelId).append(",userName:")
            .append(user).append(",psw:").append("***").append(",subType:")
            .append(subType).append(",isEncrypt:").append(isEncrypt)
            .append(",PSK:").append("***").append(",forceMts:").append(forceMts)
            .append(",deviceType:").append(deviceType).append(",talkType:")
            .append(talkType).append(",context:").append(mUUID)
            .append(",sharedLinkMode : ").append(sharedLinkMode)
            .append(" isAudioEncode: ").append(isAudioEncode)
            .append(" isTls :").append(isTls)

        LCLogger.d(tag, contextState.toString())
        val handleKey = sn + '+' + channelId
        // Any non-zero sharedLinkMode counts as a shared link.
        val isSharedLink = sharedLinkMode != 0
        // Must run before getDHHTTPTalkUrl, because the handler builds the TalkerParam from
        // mTalkParam once the address arrives. Here isEncrypt fills both the primary and the
        // secondary encrypt mode.
        mTalkParam.saveDHHTTPTalkParameter(
            sn, channelId, bindDid, bindPid, bindCid, user, pwd, deviceType, talkType, subType,
            isEncrypt, isEncrypt, PSK, forceMts, mUUID, sharedLinkMode, isTls,
            mRequestId, isAudioEncode, wsseKey, severParameter, isAssistInfo, "", null,
            null, videoSampleCfg
        )

        // Requests the DHHTTP address with mHandler as the receiver and TalkProType.DHHTTP as the
        // type. The talker itself is not created until the handler gets the address.
        TalkUtils.getDHHTTPTalkUrl(
            sn,
            channelId,
            bindDid,
            bindPid,
            bindCid,
            subType,
            isEncrypt,
            forceMts,
            deviceType,
            talkType,
            mUUID,
            mHandler,
            TalkUtils.TalkProType.DHHTTP,
            isSharedLink,
            isAudioEncode,
            isTls,
            mRequestId,
            severParameter,
            mAudioTalker,
            isAssistInfo, "",
            null,
            null
        )

        // Only means the request was issued; success or failure reaches the listener later.
        return "0"

    }

    /**
     * 开启对讲任务
     * 播放DH私有流
     */
    private fun startDHHttpTalk(
        streamParam: LCSDK_TalkStreamParam,
        deviceSn: String?,
        channelId: Int,
        userName: String?,
        psw: String?,
        subType: Int,
        PSK: String,
        forceMts: Boolean,
        deviceType: String,
        talkType: String,
        sharedLinkMode: Int,
        isAudioEncode: Boolean,
        isTls: Boolean,
        severParameter: ProxySeverParameter?,
        wsseKey: String?,
        isAssistInfo: Boolean,
        devicePid: String?,
        iotManager: IotManager?,
        quic: String,
        videoSampleCfg: VideoSampleCfg?,
    ): String {
        // Variant driven by streamParam. The encrypt modes and bind ids come from it instead of a
        // single isEncrypt, and devicePid, iotManager, the QUIC address and videoSampleCfg are
        // saved too.
        var sn = deviceSn
        var user = userName
        var pwd = psw
        mUUID = Utils.generateUUID()
        LCLogger.d(
            "LOG_TALK_STEP",
            mUUID.toString() + "_TalkBegin_" + System.currentTimeMillis()
        )

        if (Utils.checkNUll(deviceSn, user, pwd, mListener)) {
            LCLogger.e(tag, "LCSDK_Talk startDHHttpTalk error ! param is null or not set listener")
            return "-2"
        }
        mAudioTalker.setListener(mListener)
        mAudioTalker.analysisData.startTime()
        mAudioTalker.analysisData.cid = channelId.toString()
        mAudioTalker.analysisData.did = sn!!
        mAudioTalker.analysisData.pid = devicePid
        mAudioTalker.analysisData.shareLink = 0
        mAudioTalker.analysisData.requestid = mRequestId
        if (TextUtils.isEmpty(user) || TextUtils.isEmpty(pwd)) {
            user = "lorreno"
            pwd = "<device-password>"
        }
        val contextState = StringBuilder()
        contextState.append("startDHHttpTalk streamParam:").append(streamParam)
            .append(" ,deviceSn:").append(sn).append(",channelId:").append(channelId)
            .append(",userName:").append(user).append(",psw:").append("***")
            .append(",subType:").append(subType).append(",PSK:").append("***")
            .append(",forceMts:").append(forceMts).append(",deviceType:")
            .append(deviceType).append(",talkType:").append(talkType)
            .append(",context:").append(mUUID).append(",sharedLinkMode : ")
            .append(sharedLinkMode).append(" isAudioEncode: ").append(isAudioEncode)
            .append(" isTls :").append(isTls)

        LCLogger.d(tag, contextState.toString())

        // Must precede the address request, which reads the encrypt mode and shared-link flag back
        // from mTalkParam.
        mTalkParam.saveDHHTTPTalkParameter(
            sn,
            channelId,
            streamParam.bindDid,
            streamParam.bindPid,
            streamParam.bindCid,
            user,
            pwd,
            deviceType,
            talkType,
            subType,
            streamParam.encryptMode_1,
            streamParam.encryptMode_2,
            PSK,
            forceMts,
            mUUID,
            sharedLinkMode,
            isTls,
            mRequestId,
            isAudioEncode,
            wsseKey,
            severParameter,
            isAssistInfo,
            devicePid,
            iotManager,
            quic,
            videoSampleCfg
        )

        // The encrypt mode and shared-link flag passed here come from mTalkParam, so they match
        // the values just saved rather than the raw arguments.
        TalkUtils.getDHHTTPTalkUrl(
            sn,
            channelId,
            streamParam.bindDid,
            streamParam.devicePid,
            streamParam.bindCid,
            subType,
            mTalkParam.encryptMode,
            forceMts,
            deviceType,
            talkType,
            mUUID,
            mHandler,
            TalkUtils.TalkProType.DHHTTP,
            mTalkParam.isSharedLink,
            isAudioEncode,
            isTls,
            mRequestId,
            severParameter,
            mAudioTalker,
            isAssistInfo,
            devicePid,
            iotManager,
            quic
        )

        return "0"

    }

    /**
     * 开启对讲任务
     * 播放RTSP流
     * @param deviceSn  设备序列号
     * @param channelId 设备通道
     * @param userName  登录用户名
     * @param psw       登录密码
     * @param subType   设备码流类型
     * @return 返回错误码
     */
    private fun startRtspTalk(
        deviceSn: String?,
        channelId: Int,
        bindDid: String,
        bindPid: String,
        bindCid: Int,
        userName: String?,
        psw: String?,
        subType: Int,
        isEncrypt: Int,
        PSK: String,
        forceMts: Boolean,
        deviceType: String,
        talkType: String,
        isAudioEncode: Boolean,
        isTls: Boolean,
        severParameter: ProxySeverParameter?,
        isAssistInfo: Boolean,
    ): String {
        // RTSP counterpart of startDHHttpTalk. It uses the same UUID, validation, analysis seeding
        // and default-credential steps, then calls saveRTSPTalkParameter and getRTSPTalkUrl with
        // mHandler. No share-link mode or wsse key is involved.
        var sn = deviceSn
        var user = userName
        var pwd = psw
        mUUID = Utils.generateUUID()
        LCLogger.d(
            "LOG_TALK_STEP",
            mUUID.toString() + "_TalkBegin_" + System.currentTimeMillis()
        )

        if (Utils.checkNUll(deviceSn, user, pwd, mListener)) {
            LCLogger.d(tag, "LCSDK_Talk startTalk error ! param is null or not set listener")
            return "-2"
        }
        mAudioTalker.setListener(mListener)
        mAudioTalker.analysisData.startTime()
        mAudioTalker.analysisData.cid = channelId.toString()
        mAudioTalker.analysisData.did = sn!!
        mAudioTalker.analysisData.shareLink = 0
        mAudioTalker.analysisData.requestid = mRequestId
        if (TextUtils.isEmpty(user) || TextUtils.isEmpty(pwd)) {
            user = "lorreno"
            pwd = "<device-password>"
        }

        val contextState = StringBuilder()
        contextState.append("startRtspTalk + deviceSn:").append(sn)
            .append(",channelId:").append(channelId).append(",userName:")
            .append(user).append(",psw:").append("***").append(",subType:")
            .append(subType).append(",isEncrypt:").append(isEncrypt)
            .append(",PSK:").append("***").append(",forceMts:").append(forceMts)
            .append(",deviceType:").append(deviceType).append(",talkType:")
            .append(talkType).append(",context:").append(mUUID).append(" isAudioEncode: ")
            .append(isAudioEncode)
            .append(" isTls :").append(isTls)

        LCLogger.d(tag, contextState.toString())

        // Saved before the request, so the handler's RTSP branch finds the encrypt mode, psk,
        // credentials, TLS flag, request id and serial in mTalkParam.
        mTalkParam.saveRTSPTalkParameter(
            sn, channelId, bindDid, bindPid, bindCid, user,
            pwd, deviceType, talkType, isAudioEncode, subType, isEncrypt, PSK, forceMts,
            mUUID, isTls, mRequestId, isAssistInfo, "",
            null
        )

        // The address or an error code comes back to mHandler. The talker is created there, in the
        // branch chosen by arg1.
        TalkUtils.getRTSPTalkUrl(
            sn, channelId, bindDid, bindPid, bindCid, subType,
            isEncrypt, forceMts, deviceType, talkType, mUUID, mHandler, isAudioEncode, isTls,
            mRequestId, severParameter, mAudioTalker, isAssistInfo, "",
            null
        )

        return "0"

    }

    /**
     * 开启对讲任务
     * 播放RTSP流
     */
    private fun startRtspTalk(
        streamParam: LCSDK_TalkStreamParam,
        deviceSn: String?,
        channelId: Int,
        userName: String?,
        psw: String?,
        subType: Int,
        PSK: String,
        forceMts: Boolean,
        deviceType: String,
        talkType: String,
        isAudioEncode: Boolean,
        isTls: Boolean,
        severParameter: ProxySeverParameter?,
        isAssistInfo: Boolean,
        devicePid: String,
        iotManager: IotManager?
    ): String {
        // streamParam supplies the bind ids and encryptMode_1; only the primary encrypt mode is
        // used on the RTSP path.
        var sn = deviceSn
        var user = userName
        var pwd = psw
        mUUID = Utils.generateUUID()
        LCLogger.d(
            "LOG_TALK_STEP",
            mUUID.toString() + "_TalkBegin_" + System.currentTimeMillis()
        )
        if (Utils.checkNUll(deviceSn, user, pwd, mListener)) {
            LCLogger.d(tag, "LCSDK_Talk startTalk error ! param is null or not set listener")
            return "-2"
        }
        mAudioTalker.setListener(mListener)
        mAudioTalker.analysisData.startTime()
        mAudioTalker.analysisData.cid = channelId.toString()
        mAudioTalker.analysisData.did = sn!!
        mAudioTalker.analysisData.pid = devicePid
        mAudioTalker.analysisData.shareLink = 0
        mAudioTalker.analysisData.requestid = mRequestId
        if (TextUtils.isEmpty(user) || TextUtils.isEmpty(pwd)) {
            user = "lorreno"
            pwd = "<device-password>"
        }

        val contextState = StringBuilder()
        contextState.append("startRtspTalk + deviceSn:").append(sn)
            .append(",channelId:").append(channelId).append(",userName:")
            .append(user).append(",psw:").append("***").append(",subType:")
            .append(subType).append(",isEncrypt:").append(streamParam.encryptMode_1)
            .append(",PSK:").append("***").append(",forceMts:")
            .append(forceMts).append(",deviceType:").append(deviceType)
            .append(",talkType:").append(talkType).append(",context:")
            .append(mUUID).append(" isAudioEncode: ").append(isAudioEncode)
            .append(" isTls :").append(isTls)

        LCLogger.d(tag, contextState.toString())

        mTalkParam.saveRTSPTalkParameter(
            sn,
            channelId,
            streamParam.bindDid,
            streamParam.bindPid,
            streamParam.bindCid,
            user,
            pwd,
            deviceType,
            talkType,
            isAudioEncode,
            subType,
            streamParam.encryptMode_1,
            PSK,
            forceMts,
            mUUID,
            isTls,
            mRequestId,
            isAssistInfo,
            devicePid,
            iotManager
        )

        // encryptMode_1 is passed straight from streamParam here, whereas the streamParam DHHTTP
        // variant reads the mode back from mTalkParam.
        TalkUtils.getRTSPTalkUrl(
            sn,
            channelId,
            streamParam.bindDid,
            streamParam.bindPid,
            streamParam.bindCid,
            subType,
            streamParam.encryptMode_1,
            forceMts,
            deviceType,
            talkType,
            mUUID,
            mHandler,
            isAudioEncode,
            isTls,
            mRequestId,
            severParameter,
            mAudioTalker,
            isAssistInfo,
            devicePid,
            iotManager
        )
        return "0"

    }


    /**
     * 开始开放对讲
     *
     * @param did      设备唯一ID
     * @param cid      设备通道号
     * @param pid      产品ID
     * @param isTls    是否采用传输加密
     * @param accessToken       授权码
     * @param playToken         playToken
     * @param playTokenKey      playToken解密密钥
     */
    fun startOPSDTalk(
        did: String, cid: Int, pid: String, isTls: Boolean,
        accessToken: String, playToken: String, playTokenKey: String,
        psk: String,
        talkType: String,
        videoSampleCfg: VideoSampleCfg?,
    ) {
        // Open-platform talk. It returns nothing, and every outcome is reported through mListener
        // from a RunnableRest task. The analysis ids are set before the task runs.
        stopTalk(false)
        mAudioTalker.analysisData.startTime()
        mAudioTalker.analysisData.cid = cid.toString()
        mAudioTalker.analysisData.did = did
        mAudioTalker.analysisData.pid = pid
        RunnableRest.addTask(
            object : RunnableRest() {
                // Runs on the RunnableRest task, where status is used only by getBreakPoint. An
                // empty playTokenKey falls back to the key held by LCOpenSDK_Strore before the
                // token is parsed into a device.
                override fun run(status: Long) {
                    //解析设备和流信息
                    val key = if (TextUtils.isEmpty(playTokenKey)) LCOpenSDK_Strore.getInstance().key else playTokenKey
                    LCLogger.d("playOPSDStream", "----------------key:***")
                    val device = LCOpenSDK_DeviceInfo_Util.PlayTokenToObject(playToken, did, key)
                    // A token that cannot be turned into a device reports "-1003" and ends the
                    // task.
                    if (device == null) {
                        //playToken 有问题
                        mListener.onTalkResult("-1003", LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST)
                        return
                    }
                    device.setProductId(pid)
                    device.setTlsEnable(isTls)

                    LCLogger.d("startOPSDTalk", "PlayTalk PlayTalkRunnable...$device")

                    // Encrypt markers are applied in order, so a later ability wins: HSEncrypt
                    // gives "1", TSV1 or TSV2 give "2" with type RTSV1, and TCM gives "3". A
                    // device with both HSEncrypt and TCM ends with encrypt "3" and isEncrypt true.
                    if (null != device.streamInfo) {
                        if (device.ability.contains("HSEncrypt")) {
                            device.streamInfo.encrypt = "1"
                            device.setEncrypt(true)
                        } else {
                            device.setEncrypt(false)
                        }
                        if (LCOpenSDK_Talk.hasOneOfAbilitys(
                                device.ability,
                                "TSV1",
                                "TSV2"
                            )
                        ) {
                            device.streamInfo.type = "RTSV1"
                            device.streamInfo.encrypt = "2"
                        }
                        if (device.ability.contains("TCM")) {
                            device.streamInfo.encrypt = "3"
                        }
                        // Only an NVR with a real channel (cid not -1) is addressed per channel.
                        // Otherwise the whole device is addressed with channel "-1", and streamId
                        // is set to "5" in both cases.
                        if (device.deviceCatalog == "NVR" && cid != -1) {
                            device.streamInfo.deviceType = "channel"
                            device.streamInfo.channelId = cid.toString()
                        } else {
                            device.streamInfo.deviceType = "device"
                            device.streamInfo.channelId = "-1"
                        }
                        device.streamInfo.streamId = "5"
                    }

                    // When isEasy4ipDevice is set, address lookup is skipped and a net-SDK handle
                    // from getNetsdk is used directly. The task returns after this block whatever
                    // the outcome.
                    if (device.isEasy4ipDevice) { // 易四点设备
                        LCLogger.d("startOPSDTalk", "netsdk talk...")
                        val handle = getNetsdk(accessToken, did, 0)
                        LCLogger.d("startOPSDTalk", "handle：$handle")
                        if (handle != 0L) {  //登录成功
                            // Uses the fully qualified common TalkerParam class, serialised with
                            // toJsonString, rather than the lc_common one imported above. A handle
                            // of 0 from getNetsdk reports "-1" instead.
                            val mNetsdkTalkTarget = com.lorreno.common.talk.TalkerParam(
                                handle,
                                false,
                                0, true
                            )
                            mNetsdkTalkTarget.setSampleDepth(16)
                            mNetsdkTalkTarget.setPackType(0)
                            mNetsdkTalkTarget.setEncodeType(14)
                            try {
                                mAudioTalker.create(mNetsdkTalkTarget.toJsonString())
                                mAudioTalker.setListener(mListener)
                                initAceDebugSavePath()
                                setSoftwareAecEnable(mIsEnableSoftwareAEC)
                                // startTalk, startSampleAudio and playSound are each checked on
                                // their own, and each failure reports "-1". The listener can
                                // therefore receive "0" (source 3) followed by "-1", or several
                                // "-1" results, for one attempt.
                                val ret = mAudioTalker.startTalk()
                                if (ret == 1) {
                                    mListener.onTalkResult(
                                        "0",
                                        3
                                    )
                                } else {
                                    mAudioTalker.analysisData.failDesc = "code is -1"
                                    mListener.onTalkResult("-1", LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST)
                                }
                                if (mAudioTalker.startSampleAudio() != 1) {
                                    mAudioTalker.analysisData.failDesc = "code is -1"
                                    mListener.onTalkResult("-1", LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST)
                                }
                                if (mAudioTalker.playSound() != 1) {
                                    mAudioTalker.analysisData.failDesc = "code is -1"
                                    mListener.onTalkResult("-1", LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST)
                                }
                            } catch (e: Exception) {
                                // Any exception while creating or starting the talker is logged
                                // and reported as "-1".
                                LCLogger.e("startOPSDTalk", e.toString())
                                mAudioTalker.analysisData.failDesc = "code is -1"
                                mListener.onTalkResult("-1", LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST)
                            }
                        } else {
                            mAudioTalker.analysisData.failDesc = "code is -1"
                            mListener.onTalkResult("-1", LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST)
                        }
                        return
                    }

                    // In the code below, a "second" linkType builds the talker from a handle key
                    // with an empty URL, while "first" fetches a new address. TSVS on a non-NVR
                    // device selects "second" as the starting choice.
                    var linkType = "first"
                    if (device.ability.contains("TSVS") && device.deviceCatalog != "NVR") {
                        linkType = "second"
                    }

                    LCLogger.e("startOPSDTalk", "000000000" + "linkType: $linkType")

                    // With RTSV1 or RTSV2 and no TSVO, the earlier choice is replaced. The result
                    // is "second" only if the device has TSV1 or TSV2 and NativeShareLink reports
                    // an OK handle for did+'+'+cid, with cid -1 mapped to 0 (did "X1" and cid -1
                    // give "X1+0"); otherwise it is "first".
                    if ((device.ability.contains("RTSV1")
                        || device.ability.contains("RTSV2"))
                        && !device.ability.contains("TSVO")
                    ) {
                        val handleKey =
                            did + '+' + if (cid == -1) 0 else cid
                        val isShared = NativeShareLink.isOptHandleOK(handleKey)
                        linkType =
                            if (LCOpenSDK_Talk.hasOneOfAbilitys(
                                    device.ability,
                                    "TSV1",
                                    "TSV2"
                                ) && isShared
                            ) "second" else "first"
                    }

                    LCLogger.e(
                        "startOPSDTalk",
                        "1111111" + "linkType: $linkType  " + ",talkType:$talkType"
                    )

                    // encryptMode starts at 0, becomes 1 for an encrypted device, and becomes 3
                    // for a TCM device, overriding 1.
                    var rtspAddress: String? = null
                    var encryptMode = 0
                    if (device.isEncrypt || device.isEasy4ipDevice) {
                        encryptMode = 1
                    }
                    if (device.ability.contains("TCM")) {
                        encryptMode = 3
                    }
                    // Only a first link needs an address. With streamInfo it comes from
                    // getAudioRtspUrl; without it, from a path such as "/talk/encrypt/2/TCM" for
                    // an encrypted TCM device on channel 2, or "/talk" for an unencrypted device
                    // with cid -1.
                    if (linkType != "second") {
                        if (device.streamInfo != null) {
                            var conputeTime = System.currentTimeMillis()
                            rtspAddress =
                                getAudioRtspUrl(
                                    device,
                                    accessToken,
                                    did,
                                    createServerParam(device.streamInfo.streamAddr),
                                    linkType,
                                    talkType
                                )
                            // apicost is the wall-clock time of the address lookup, in
                            // milliseconds.
                            conputeTime = System.currentTimeMillis() - conputeTime
                            mAudioTalker.analysisData.apicost = conputeTime
                        } else {
                            LCLogger.e(
                                "startOPSDTalk",
                                "11111111111111"
                            )
                            var streamer = "/talk"
                            if (device.isEncrypt) {
                                streamer += "/encrypt"
                            }
                            if (-1 != cid) {
                                streamer += "/$cid"
                            }
                            if (device.ability.contains("TCM")) {
                                streamer += "/TCM"
                            }
                            var conputeTime = System.currentTimeMillis()
                            rtspAddress =
                                getPlayAudioAddress(device, streamer, accessToken, did, false, linkType, talkType,
                                    device.productId
                                )
                            conputeTime = System.currentTimeMillis() - conputeTime
                            mAudioTalker.analysisData.apicost = conputeTime
                        }

                        // When getBreakPoint(status) is true, the task ends without reporting any
                        // result.
                        if (getBreakPoint(status)) {
                            return
                        }

                        // Any mErrorCode other than "0" is recorded as the fail description,
                        // reported as the result, and ends the task.
                        if (mErrorCode != "0") {
                            LCLogger.e("startOPSDTalk", "get talk address failed")
                            mAudioTalker.analysisData.failDesc = "code is $mErrorCode"
                            mListener.onTalkResult(mErrorCode, LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST)
                            return
                        }
                    }

                    // Even with no error code set, a first link without an address cannot start,
                    // so mErrorCode is reported as it stands.
                    if (linkType == "first" && rtspAddress == null) {
                        LCLogger.e(
                            "startOPSDTalk", "talk routing unshared link, but the rtspAddress == " +
                                    "null !!!"
                        )
                        mAudioTalker.analysisData.failDesc = "code is $mErrorCode"
                        mListener.onTalkResult(mErrorCode, LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST)
                        return
                    }

                    // talkKey depends on the platform. Platform 2 derives it with
                    // Encrypter.computeSecretKey from the lowercase MD5 hex of psk. Platforms 3
                    // and 4 use that MD5 hex directly when the device's encryptMode is 1, and the
                    // did otherwise. Any other platform keeps the initial value. A
                    // NoSuchAlgorithmException is only printed and leaves the key unchanged.
                    var talkKey = ""
                    if (device.platForm == 2) {
                        try {
                            val keySeedMD5 = MD5Utils.getMD5(psk).lowercase(Locale.getDefault())
                            val encrypter = Encrypter()
                            encrypter.initEncrypter(0)
                            // outLen is in/out: it goes in as the 1024-byte capacity of outBuf and
                            // is read back as the key length, which is copied out of outBuf and
                            // decoded as UTF-8.
                            val outBuf = ByteArray(1024)
                            val outLen = IntArray(1)
                            outLen[0] = 1024
                            // On failure the encrypter is released and "-1" is reported.
                            if (!encrypter.computeSecretKey(keySeedMD5, outBuf, outLen)) {
                                LCLogger.e("key", "computeSecretKey failed")
                                encrypter.destroyEncrypter()
                                mAudioTalker.analysisData.failDesc = "code is -1"
                                mListener.onTalkResult("-1", LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST)
                                return
                            }
                            encrypter.destroyEncrypter()
                            val finalKey = ByteArray(outLen[0])
                            System.arraycopy(outBuf, 0, finalKey, 0, outLen[0])
                            talkKey= String(finalKey,Charsets.UTF_8)
                        } catch (e: NoSuchAlgorithmException) {
                            e.printStackTrace()
                        }
                    } else if (device.platForm == 3 || device.platForm == 4) {
                        if (device.encryptMode == 1) {
                            try {
                                talkKey = MD5Utils.getMD5(psk).lowercase(Locale.getDefault())
                            } catch (e: NoSuchAlgorithmException) {
                                e.printStackTrace()
                            }
                        } else {
                            talkKey = did
                        }
                    }

                    // This local mTalkParam shadows the object's TalkParameter field; only the
                    // TalkerParam built here is used below.
                    val mTalkParam: com.lorreno.common.talk.TalkerParam = if (linkType == "second") {
                        val handleKey =
                            did + '+' + if (cid == -1) 0 else cid
                        // Shared link: empty URL, link type 2 and a handle key of the same
                        // did+'+'+cid form, with stream protocol DHSP. Without videoSampleCfg the
                        // fixed talk type "talk" is passed. With it, the config is copied field by
                        // field into the opensdk VideoSampleCfg and the caller's talkType is
                        // passed.
                        mAudioTalker.analysisData.shareLink = 1
                        mAudioTalker.analysisData.setStreamProtocol("DHSP")
                        if (videoSampleCfg == null) {
                            com.lorreno.common.talk.TalkerParam(
                                "",
                                encryptMode,
                                talkKey,
                                device.devLoginName,
                                device.devLoginPassword,
                                2,
                                handleKey,
                                device.tlsEnable,
                                "", did, "", "talk"
                            )
                        } else {
                            val lcCfg = com.lorreno.opensdk.media.VideoSampleCfg(
                                videoSampleCfg.width,
                                videoSampleCfg.height,
                                videoSampleCfg.I_frame_interval,
                                videoSampleCfg.encodeType,
                                videoSampleCfg.frameRate,
                                videoSampleCfg.cameraStatus
                            )
                            com.lorreno.common.talk.TalkerParam(
                                "",
                                encryptMode,
                                talkKey,
                                device.devLoginName,
                                device.devLoginPassword,
                                2,
                                handleKey,
                                device.tlsEnable,
                                "", did, "", talkType, "", lcCfg
                            )
                        }

                    } else {
                        mAudioTalker.analysisData.shareLink = 0
                        // New link: TSV1 or TSV2 devices use the DHSP form (leading true) with the
                        // fetched address; all others use plain RTSP.
                        if (LCOpenSDK_Talk.hasOneOfAbilitys(
                                device.ability,
                                "TSV1",
                                "TSV2"
                            )
                        ) {
                            mAudioTalker.analysisData.setStreamProtocol("DHSP")

                            com.lorreno.common.talk.TalkerParam(
                                true,
                                rtspAddress,
                                encryptMode,
                                talkKey,
                                did,
                                device.devLoginName,
                                device.devLoginPassword,
                                device.tlsEnable
                            )
                        } else {
                            mAudioTalker.analysisData.setStreamProtocol("RTSP")
                            com.lorreno.common.talk.TalkerParam(
                                rtspAddress,
                                encryptMode,
                                talkKey,
                                did,
                                device.devLoginName,
                                device.devLoginPassword,
                                device.tlsEnable
                            )
                        }
                    }

                    // Same depth 16, pack type 0 and encode type 14 as the net-SDK branch.
                    mTalkParam.setSampleDepth(16)
                    mTalkParam.setPackType(0)
                    mTalkParam.setEncodeType(14)

                    // A failed startTalk reports "-2000" but the steps continue. The result of
                    // startSampleAudio is ignored, and a failed playSound reports "-4000". Any
                    // exception reports "-5000", so one attempt can yield more than one result.
                    try {
                        LCLogger.d("startOPSDTalk", "startTalk  mTalkParam")
                        mAudioTalker.create(mTalkParam.toJsonString())
                        mAudioTalker.setListener(mListener)
                        initAceDebugSavePath()
                        setSoftwareAecEnable(mIsEnableSoftwareAEC)
                        if (mAudioTalker.startTalk() != 1) {
                            LCLogger.e("startOPSDTalk", "startTalk  error")
                            mAudioTalker.analysisData.failDesc = "code is -2000"
                            mListener.onTalkResult("-2000", LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST)
                        }
                        mAudioTalker.startSampleAudio()
                        if (mAudioTalker.playSound() != 1) {
                            LCLogger.e("startOPSDTalk", "playSound  error")
                            mAudioTalker.analysisData.failDesc = "code is -4000"
                            mListener.onTalkResult("-4000", LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST)
                        }
                    } catch (e: Exception) {
                        LCLogger.e("startOPSDTalk", e.toString())
                        mAudioTalker.analysisData.failDesc = "code is -5000"
                        mListener.onTalkResult("-5000", LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST)
                    }
                }
            },
            mAudioTalker.talkHandle.toString() + " talk",
            1,
            0
        )
    }

    @JvmStatic
    fun startTalkByHandleKey(
        handleKey: String?, talkType: String,
        did: String, cid: String, pid: String, videoSampleCfg: VideoSampleCfg?
    ): String {
        // Synchronous share-link start from an existing handle key. A null or empty key is
        // reported to the listener as "-1" with source 5 and returned as "-1" without creating a
        // talker.
        stopTalk(false)
        if (handleKey == null || handleKey.length == 0) {
            LCLogger.e("LCSDK", "startDHHttpTalkByHandleKey: ! handleKey  is not right")
            mListener.onTalkResult("-1", 5)
            return "-1"
        } else {
            // Uses link type 2, the same value startOPSDTalk passes for shared links, together
            // with the handle key, talk type and video config.
            val dhHttpParam = TalkerParam(2, handleKey, talkType, videoSampleCfg)
            mAudioTalker.create(dhHttpParam)
            initAceDebugSavePath()
            setSoftwareAecEnable(mIsEnableSoftwareAEC)
            mAudioTalker.setListener(mListener)
            mAudioTalker.analysisData.startTime()
            mAudioTalker.analysisData.pid = pid
            mAudioTalker.analysisData.did = did
            mAudioTalker.analysisData.cid = cid
            mAudioTalker.analysisData.shareLink = 1
            mAudioTalker.analysisData.isPullStreamByHandle = false
            mAudioTalker.analysisData.requestid = mRequestId
            initAceDebugSavePath()
            // PROTOCOL_DHHTTP makes curStreamMode return -1.
            mCurTalkProtocolType = TalkUtils.PROTOCOL_DHHTTP
            LCLogger.d(
                "LCSDK",
                "startDHHttpTalkByHandleKey: ! handleKey : $handleKey  talkType : $talkType"
            )

            // Synchronous result: "-1" is also sent to the listener with source
            // RESULT_PROTO_TYPE_REST. On success the cached speech change is reapplied.
            return if (mAudioTalker.startTalk() != 1) {
                mAudioTalker.onTalkResult("-1", LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST)
                "-1"
            } else {
                setSpeechChangeInside()
                "0"
            }
        }

    }


    @JvmStatic
    @JvmOverloads
    fun stopTalk(
        isCallback: Boolean = true,
    ) {
        // Every public start call passes false to clear the previous session without notifying
        // observers; the default true tells the listener first.
        if (isCallback) {
            mListener.stopTalk()
        }
        // The event type and current voice effect are written to the analysis data before the
        // talker is stopped, so this session's record carries them.
        mAudioTalker.analysisData.setEventType(1)
        mAudioTalker.analysisData.setVoiceType(mscEffect)
        // Stop comes before destroy. After destroy, the talker needs create() again, which each
        // start path does.
        mAudioTalker.stopTalk()
        mAudioTalker.destroy()
    }


    /**
     * 播放语音
     * @return
     */
    fun playSound():Int{
       // Returns the talker's code; the start paths treat 1 as success.
       return  mAudioTalker.playSound()
    }

    fun pushMediaData(type: Int, data: ByteArray, softEncode: Boolean) : Boolean{
        // type, data and softEncode are passed through unchanged to the talker.
        return mAudioTalker.pushMediaData(type, data,softEncode)
    }

    /**
     * 对讲关闭或打开视频
     */
    fun enableTalkVideo(isEnable: Boolean): Boolean {
        return  mAudioTalker.enableTalkVideo(isEnable)
    }

    /**
     * 对讲关闭或打开音频
     */
    fun enableTalkMute(isEnable: Boolean): Boolean {
        return mAudioTalker.enableTalkMute(isEnable)
    }

    /**
     * 停止语音
     * @return
     */
    @JvmStatic
    fun stopSound(): Int {
        return mAudioTalker.stopSound()
    }


    /**
     * 开始收音
     */
    fun startSampleAudio():Int{
        return  mAudioTalker.startSampleAudio()
    }

    /**
     * 停止收音
     */
     @JvmStatic
     fun stopSampleAudio(): Int {
        return mAudioTalker.stopSampleAudio()
    }


    /**
     * 判断成功获取handleKey
     * @param handleKey handleKey
     */
    @JvmStatic
    fun isOptHandleOK(handleKey: String?): Boolean {
        return NativeShareLink.isOptHandleOKEx(
            handleKey,
            1
        ) // isPlaying : 0/预览 1/对讲
    }

    /**
     * 设置MIC音量
     * @param ratio mic音量缩放系数
     */
    fun setAudioRecScaling(ratio : Float) : Boolean {
        return mAudioTalker.setAudioRecScaling(ratio)
    }


     /**
     * 设置变声
     *
     * @param bStart   true of startSpeechChange，false of stopSpeechChange
     * @param scEffect 变声效果
     * @param scTsm    变速效果
     */
    @JvmStatic
    fun setSpeechChange(bStart: Boolean, scEffect: Int, scTsm: Float): Boolean {
        // The values are cached before being applied, so the handler path and startTalkByHandleKey
        // apply them again to each new talker after a successful start. The return value reflects
        // only the current talker.
        mbStart = bStart
        mscEffect = scEffect
        mscTsm = scTsm
        return setSpeechChangeInside()
    }

    /**
     * 开启软回音消除
     */
    fun setSoftwareAecEnable(isEnable: Boolean): Boolean {
        // Cached first so the next created talker gets the same setting.
        mIsEnableSoftwareAEC = isEnable
        return mAudioTalker.setSoftWareAecEnable(isEnable)
    }


    private fun setSpeechChangeInside(): Boolean {
        return mAudioTalker.setSpeechChange(mbStart, mscEffect, mscTsm)
    }

    @JvmStatic
    fun setRequestId(requestId: String) {
        // Takes effect from the next start, since the Start log event, the saved parameters and
        // the analysis data read mRequestId at start time.
        mRequestId = requestId
    }

    fun setDHPlayerConnectMode(code: DHSTREAM_HANDLER_MODE) {
        // Read by startDHTalk when it builds the login JSON, so it must be set before that call.
        mLoginType = code
    }

    /**
     * 是否拦截播放失败回调
     *
     * @param code
     * @param resultSource
     */
    @JvmStatic
    fun isInterceptOnTalkResult(code: String, resultSource: Int): Boolean {
        //错误码
        if (code == "130000" || code == "120000" || code == "602019" || code == "602017" || code == "404000" || code == "1") {
            // Fallback only for the listed codes, and only while the current encrypt mode is 4.
            // The session is restarted on a new thread with the secondary encrypt mode, and
            // returning true tells the caller to drop this result. After useSecondaryEncryptMode,
            // encryptMode and encryptMode_2 are copied into a fresh streamParam.
            if (mTalkParam.encryptMode == 4) {
                Thread {
                    stopTalk(false)
                    val streamParam = LCSDK_TalkStreamParam()
                    mTalkParam.useSecondaryEncryptMode()
                    streamParam.encryptMode_1 = mTalkParam.encryptMode
                    streamParam.encryptMode_2 = mTalkParam.encryptMode_2
                    // mTalkParam.isOPT chooses between the DHHTTP and RTSP restart, and every
                    // other value is reused from the failed attempt's saved parameters.
                    if (mTalkParam.isOPT) {
                        startDHHttpTalk(
                            streamParam,
                            mTalkParam.deviceSn,
                            mTalkParam.channelId,
                            mTalkParam.userName,
                            mTalkParam.psw,
                            mTalkParam.subType,
                            mTalkParam.psk,
                            mTalkParam.forceMts,
                            mTalkParam.deviceType,
                            mTalkParam.talkType,
                            mTalkParam.sharedLinkMode,
                            mTalkParam.isAudioEncode,
                            mTalkParam.isTls,
                            mTalkParam.serverParameter,
                            mTalkParam.wsseKey,
                            false,
                            mTalkParam.devicePid(),
                            mTalkParam.iotManager,
                            mTalkParam.quic,
                            mTalkParam.videoSampleCfg,
                        )
                    } else {
                        startRtspTalk(
                            streamParam,
                            mTalkParam.deviceSn,
                            mTalkParam.channelId,
                            mTalkParam.userName,
                            mTalkParam.psw,
                            mTalkParam.subType,
                            mTalkParam.psk,
                            mTalkParam.forceMts,
                            mTalkParam.deviceType,
                            mTalkParam.talkType,
                            mTalkParam.isAudioEncode,
                            mTalkParam.isTls,
                            mTalkParam.serverParameter,
                            mTalkParam.isAssistInfo,
                            mTalkParam.devicePid(),
                            mTalkParam.iotManager
                        )
                    }
                }.start()
                return true
            }
        }
        // Results that are not intercepted but that AnalysisData.isFaile counts as failures get
        // the same event type and voice type that stopTalk records.
        if (AnalysisData.isFaile(resultSource, code)) {
            mAudioTalker.analysisData.setEventType(1)
            mAudioTalker.analysisData.setVoiceType(mscEffect)
        }
        return false
    }

    /**
     * 获取当前播放加密方式
     */
    fun getCurrentEncryptMode():Int {
        // Reflects the last saved session, including a switch made by useSecondaryEncryptMode in
        // isInterceptOnTalkResult.
        return mTalkParam.encryptMode
    }

    /**
     * 声音云算法库产生的录音文件的存放路径。
     */
    fun initAceDebugSavePath(): Boolean {
        // Without a context nothing is set and false is returned; the path comes from
        // LCSDK_Utils.configAudioFrameworkParam.
        var status = false
        if (null != LCSDK_Utils.getContext()){
            val AceDebugSavePath = LCSDK_Utils.configAudioFrameworkParam()
            LCLogger.d(tag, "initAceDebugSavePath: $AceDebugSavePath")
            status = setAceDebugSavePath(AceDebugSavePath)
        }else{
            LCLogger.d(tag, "Function called, but Context is NULL")
        }
        return status
    }

    /**
     * 声音云算法库产生的录音文件的存放路径。
     */
    fun setAceDebugSavePath(AceDebugSavePath: String): Boolean {
        LCLogger.d(tag, "setAceDebugSavePath:$AceDebugSavePath")
        // Applies only to the current talker. The handler, startOPSDTalk and startTalkByHandleKey
        // call initAceDebugSavePath after create, so each new talker there gets the path.
        return mAudioTalker.setAceDebugSavePath(AceDebugSavePath)
    }

    fun startMediaTalk(
        streamParam: LCSDK_TalkStreamParam,
        deviceSn: String,
        channelId: Int,
        userName: String?,
        psw: String?,
        subType: Int,
        PSK: String,
        forceMts: Boolean,
        deviceType: String,
        talkType: String,
        isOPT: Int,
        sharedLinkMode: Int,
        isAudioEncode: Boolean,
        isTls: Boolean,
        severParameter: ProxySeverParameter?,
        wsseKey: String?,
        isAssistInfo: Boolean,
        quic: String,
        videoSampleCfg: VideoSampleCfg?,
    ): String {
        // Overload without an IotManager; it forwards to the full startMediaTalk with iotManager
        // set to null.
        return startMediaTalk(
            streamParam, deviceSn, channelId, userName, psw, subType, PSK, forceMts, deviceType,
            talkType, isOPT, sharedLinkMode, isAudioEncode, isTls, severParameter, wsseKey, isAssistInfo, null, quic,videoSampleCfg
        )
    }
}
