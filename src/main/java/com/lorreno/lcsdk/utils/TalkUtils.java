/*
 * Resolves a talk stream address for a device channel and reports every step to the caller through
 * an Android Handler. Each public entry point starts a background thread that first waits briefly
 * for a P2P task to yield a local port and, if one arrives, builds a loopback URL from it.
 * Otherwise it asks a REST task for a server address and waits up to ten seconds. Progress events
 * use LogEventStatus codes as the message what, and the final result uses TYPE_P2P or TYPE_MTS.
 * Link type and P2P and MTS status codes are written into the AudioTalker's AnalysisData along the
 * way.
 */
package com.lorreno.lcsdk.utils;

import android.os.Handler;

import com.lc.lib.http.bean.IotManager;
import com.lorreno.common.log.LCLogger;
import com.lorreno.common.login.LoginManager;
import com.lorreno.lc_common.rest.client.ProxySeverParameter;
import com.lorreno.lc_common.talk.AudioTalker;
import com.lorreno.lcsdk.Data.AnalysisData;
import com.lorreno.lcsdk.Data.URLData;
import com.lorreno.lcsdk.LCSDK_Login;
import com.lorreno.lcsdk.LCSDK_StatusCode;
import com.lorreno.lcsdk.rest.CustomExecutor;
import com.lorreno.lcsdk.rest.GetTalkDHHttpUrlTask;
import com.lorreno.lcsdk.rest.GetTalkP2PUrlTask;
import com.lorreno.lcsdk.rest.GetTalkRestUrlTask;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Holds only static members; the two thread-starting methods share the URL builders below and
 * otherwise keep no state between calls.
 */
public class TalkUtils {
    private static final String tag = "LCSDK";

    /**
     * 从mts服务器下发
     */
    public static final int TYPE_MTS = 0;
    /**
     * 通过P2P打洞下发
     */
    public static final int TYPE_P2P = 1;

    /**
     * 协议RTSP
     */
    public static final int PROTOCOL_RTSP = 1;
    /**
     * 协议HLS
     */
    public static final int PROTOCOL_HLS = 2;
    /**
     * 协议NETSDK
     */
    public static final int PROTOCOL_NETSDK = 3;
    /**
     * 本地连接
     */
    public static final int PROTOCOL_LOCAL = 4;
    /**
     * P2P协议
     */
    public static final int PROTOCOL_P2P = 5;
    /**
     * DH_HTTP协议
     */
    public static final int PROTOCOL_DHHTTP = 6;

    /**
     * 信令通道
     */
    public static final int USE_SIGNAL_LINK = 0;
    /**
     * 共享主链接
     */
    public static final int USE_SHARE_MAIN_LINK = 1;
    /**
     * 共享子链接
     */
    public static final int USE_SHARE_SUB_LINK = 2;
    /**
     * 走服务器的类型
     */
    public enum TalkProType {
        /**
         * RTSP has ordinal 0 and DHHTTP ordinal 1, and result messages carry these ordinals in
         * arg1 and arg2, so reordering the constants changes what receivers see. The request
         * strings are exposed through getRequest but are not used by this class.
         */
        RTSP("RTSP"), DHHTTP("RTSV1");
        private String request;

        private TalkProType(String request) {
            this.request = request;
        }

        public String getRequest() {
            return request;
        }
    }

    /**
     * Returns at once; the result comes later as a Handler message from a new thread. The handler
     * must be attached to a live Looper, and audioTalker must be non-null because its AnalysisData
     * is written on both the P2P and MTS paths.
     */
    public static void getRTSPTalkUrl(final String deviceSn, final int channelId, final String bindDid, final String bindPid, final int bindCid,
                                      final int subType, final int encryptMode, final boolean forceMts, final String deviceType,
                                      final String talkType, final long context, final Handler handler, final boolean isAudioEncode,
                                      final boolean isTls, final String requestId,
                                      final ProxySeverParameter severParameter,
                                      final AudioTalker audioTalker, final boolean isAssistInfo,
                                      final String devicePid, final IotManager iotManager
    ) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Future<Integer> p2pTask = null;
                // The task object is built even when forceMts is set, because its state and count
                // are read further down whether or not it was submitted.
                GetTalkP2PUrlTask talkp2pTask = new GetTalkP2PUrlTask(deviceSn, channelId, context, devicePid);
                // With forceMts the P2P task is never submitted, so p2pTask stays null, the port
                // stays 0 and the MTS request is always taken.
                if (!forceMts) {
                    p2pTask = CustomExecutor.getInstance().sumbit(talkp2pTask);
                } else {
                    audioTalker.getAnalysisData().setLink(AnalysisData.LinkType.MTS.toString());
                }
                int p2pPort = 0;
                //1.获取P2P下发地址
                handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getP2PPortBegin.getValue()).sendToTarget();
                try {
                    boolean isRelay = LCSDK_Login.getInstance().isRelay();
                    // Relay mode waits up to 5000 ms for the port, otherwise only 50 ms. A timeout
                    // or any other failure is swallowed by the empty catch and leaves p2pPort at
                    // 0, which routes control into the MTS request.
                    p2pPort = p2pTask != null ? p2pTask.get(isRelay ? 5000L : 50L, TimeUnit.MILLISECONDS) : 0;
                } catch (Exception e) {
                }

                try {
                    String p2pUrl;
                    LCLogger.d(tag, "LCSDK_Talk p2pPort  : " + p2pPort);
                    // The P2P state and retry count are recorded even on the MTS path and even
                    // when the task never ran, so the analysis data always receives whatever
                    // values the task object holds.
                    int p2pState = talkp2pTask.getP2pState();
                    int count = talkp2pTask.getP2pCount();
                    audioTalker.getAnalysisData().setP2pInfoStatCode(p2pState);
                    audioTalker.getAnalysisData().setP2pInfoNattCt(count);
                    // Any positive port counts as success; zero from a timeout, a null task or a
                    // task result is treated as failure.
                    if (p2pPort > 0) {  //拿到P2P下发地址
                        handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getP2PPortOK.getValue()).sendToTarget();
                        p2pUrl = "";
                        // With port 8000 and channelId 0 this yields a loopback RTSP URL with
                        // channel=1, as traced in getRtspTalkUrl.
                        p2pUrl = getRtspTalkUrl(p2pPort, channelId, subType, encryptMode, deviceType, isAssistInfo);

                        // what=TYPE_P2P marks a P2P result and what=TYPE_MTS marks an MTS result
                        // or a failure.
                        // arg1 and arg2 both carry the TalkProType ordinal, and obj is the URL
                        // string.
                        handler.obtainMessage(TYPE_P2P, TalkProType.RTSP.ordinal(), TalkProType.RTSP.ordinal(), p2pUrl).sendToTarget();
                        //给上层返回P2P打洞成功通知
                        int type = LoginManager.getInstance().getP2PLinkType(deviceSn, devicePid);
                        // The link type reported after a P2P success comes from LoginManager for
                        // this device, not from the P2P task itself.
                        audioTalker.getAnalysisData().setLink(AnalysisData.LinkType.init(type).toString());
                        LCLogger.d(tag, "LCSDK_Talk p2pUrl     :" + p2pUrl);
                    } else {
                        //p2p打洞失败,走mts服务器
                        handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getP2PPortFail.getValue()).sendToTarget();
                        //2. 获取mts下发地址
                        handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlBegin.getValue()).sendToTarget();
                        Future<URLData> rtspTask;
                        int audioType = 0;
                        // audioType is passed as 0 here, while the DHHTTP variant passes 1.
                        rtspTask = CustomExecutor.getInstance().sumbit(
                                new GetTalkRestUrlTask(deviceSn, channelId, bindDid, bindPid, bindCid, subType,
                                        encryptMode, deviceType, talkType, isAudioEncode, isTls, requestId,
                                        severParameter, isAssistInfo, devicePid, audioType,
                                        iotManager));
                        // Blocks this worker thread for up to 10 seconds. A timeout or task
                        // failure throws into the catch below, which posts the failure status and
                        // then TYPE_MTS with a null obj.
                        URLData urlData = rtspTask.get(10, TimeUnit.SECONDS);
                        // The MTS-OK event carries the whole URLData, while the final TYPE_MTS
                        // message below carries only its URL string.
                        if (urlData != null && urlData.getUrl() != null) {
                            handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlOK.getValue(), urlData
                            ).sendToTarget();
                            audioTalker.getAnalysisData().setLink(AnalysisData.LinkType.MTS.toString());
                            audioTalker.getAnalysisData().setMtsInfoStatCode(0);
                        } else {
                            audioTalker.getAnalysisData().setMtsInfoStatCode(-1);
                        }
                        LCLogger.d(tag, "LCSDK_Talk rtspUrl  :" + urlData.getUrl());
                        //把服务器下发的地址抛出
                        handler.obtainMessage(TYPE_MTS, TalkProType.RTSP.ordinal(), TalkProType.RTSP.ordinal(), urlData.getUrl()).sendToTarget();
                    }
                } catch (Exception e) {
                    //2. 获取mts下发地址失败
                    handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlFail.getValue(), e.toString()).sendToTarget();
                    LCLogger.d(tag, "receive an exception" + e.toString());
                    // A null obj with what=TYPE_MTS is the failure result for receivers.
                    handler.obtainMessage(TYPE_MTS, TalkProType.RTSP.ordinal(), TalkProType.RTSP.ordinal(), null).sendToTarget();
                    e.printStackTrace();
                }
            }
        }).start();
    }
    /**
     * Same flow as getRTSPTalkUrl, but it builds HTTP-style talk URLs and uses the DHHTTP REST
     * task. Only TalkProType.DHHTTP produces a URL message on either path; for any other value the
     * P2P branch posts no TYPE_P2P message and the MTS branch posts no result.
     */
    public static void getDHHTTPTalkUrl(final String deviceSn, final int channelId, final String bindDid, final String bindPid, final int bindCid,
                                      final int subType, final int encryptMode, final boolean forceMts, final String deviceType,
                                      final String talkType, final long context, final Handler handler, final TalkProType talkProType,
                                      final boolean isSharedLink, final boolean isAudioEncode, final boolean isTls, final String requestId,
                                      final ProxySeverParameter severParameter,
                                      final AudioTalker audioTalker, final boolean isAssistInfo,
                                      final String devicePid, final IotManager iotManager, final String quic
    ) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Future<Integer> p2pTask = null;
                GetTalkP2PUrlTask talkp2pTask = new GetTalkP2PUrlTask(deviceSn, channelId, context, devicePid);
                if (!forceMts) {
                    p2pTask = CustomExecutor.getInstance().sumbit(talkp2pTask);
                } else {
                    audioTalker.getAnalysisData().setLink(AnalysisData.LinkType.MTS.toString());
                }
                int p2pPort = 0;
                //1.获取P2P下发地址
                handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getP2PPortBegin.getValue()).sendToTarget();
                try {
                    boolean isRelay = LCSDK_Login.getInstance().isRelay();
                    // Same wait rule as the RTSP path: 5000 ms in relay mode and 50 ms otherwise.
                    // A failed or timed-out wait leaves the port at 0.
                    p2pPort = p2pTask != null ? p2pTask.get(isRelay ? 5000L : 50L, TimeUnit.MILLISECONDS) : 0;
                } catch (Exception e) {
                }

                try {
                    String p2pUrl;
                    LCLogger.d(tag, "LCSDK_Talk p2pPort  : " + p2pPort);
                    int p2pState = talkp2pTask.getP2pState();
                    int count = talkp2pTask.getP2pCount();
                    audioTalker.getAnalysisData().setP2pInfoStatCode(p2pState);
                    audioTalker.getAnalysisData().setP2pInfoNattCt(count);
                    if (p2pPort > 0) {  //拿到P2P下发地址
                        handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getP2PPortOK.getValue()).sendToTarget();
                        p2pUrl = "";
                       if (talkProType == TalkProType.DHHTTP) {
                            // isSharedLink selects the visualtalk or talk path, and talkType is
                            // appended as a query value; see the builder below.
                            p2pUrl = getDHHTTPTalkUrl(p2pPort, channelId, subType, encryptMode, deviceType, talkType, isSharedLink, isAssistInfo);
                            LCLogger.d(tag, "LCSDK_Talk dhHttpP2pUrl :" + p2pUrl);
                            handler.obtainMessage(TYPE_P2P, TalkProType.DHHTTP.ordinal(),  TalkProType.DHHTTP.ordinal(), p2pUrl).sendToTarget();
                        }
                        //给上层返回P2P打洞成功通知
                        int type = LoginManager.getInstance().getP2PLinkType(deviceSn, devicePid);
                        audioTalker.getAnalysisData().setLink(AnalysisData.LinkType.init(type).toString());
                        LCLogger.d(tag, "LCSDK_Talk p2pUrl     :" + p2pUrl);
                    } else {
                        //p2p打洞失败,走mts服务器
                        handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getP2PPortFail.getValue()).sendToTarget();
                        //2. 获取mts下发地址
                        handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlBegin.getValue()).sendToTarget();
                        Future<URLData> rtspTask;
                        // audioType is passed as 1 for this request type.
                        int audioType = 1;
                        if (talkProType == TalkProType.DHHTTP) {
                            rtspTask = CustomExecutor.getInstance().sumbit(
                                    new GetTalkDHHttpUrlTask(deviceSn, channelId, subType,
                                            encryptMode, deviceType, talkType, isSharedLink, isAudioEncode, isTls, requestId,
                                            severParameter, isAssistInfo, devicePid, bindDid, bindPid, bindCid,
                                            audioType, iotManager, quic));
                            // This blocks for up to 10 seconds. A timeout throws into the catch,
                            // which posts what=TYPE_MTS with a null obj.
                            URLData urlData = rtspTask.get(10, TimeUnit.SECONDS);
                            // Success here accepts either a plain URL or a QUIC URL, so a response
                            // with only getQuic_url set still counts as MTS success with status 0.
                            if (urlData != null && (urlData.getUrl() != null || urlData.getQuic_url() != null)) {
                                handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlOK.getValue(),
                                        urlData).sendToTarget();
                                audioTalker.getAnalysisData().setLink(AnalysisData.LinkType.MTS.toString());
                                audioTalker.getAnalysisData().setMtsInfoStatCode(0);
                            } else {
                                audioTalker.getAnalysisData().setMtsInfoStatCode(-1);
                            }
                            LCLogger.d(tag, "LCSDK_Talk dhHttpUrl :" + urlData.getUrl());
                            // Unlike the RTSP path, obj here is the whole URLData, so receivers
                            // can read the QUIC URL as well as the plain URL.
                            handler.obtainMessage(TYPE_MTS, TalkProType.DHHTTP.ordinal(), TalkProType.DHHTTP.ordinal(), urlData).sendToTarget();
                        }
                    }
                } catch (Exception e) {
                    //2. 获取mts下发地址失败
                    handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlFail.getValue(), e.toString()).sendToTarget();
                    LCLogger.e(tag, "receive an exception" + e.toString());
                    // arg1 and arg2 carry the DHHTTP ordinal even on failure, so receivers can
                    // tell which request kind failed.
                    handler.obtainMessage(TYPE_MTS, TalkProType.DHHTTP.ordinal(), TalkProType.DHHTTP.ordinal(), null).sendToTarget();
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static String getRtspTalkUrl(int p2pPort, int channelId, int subtype, int encryptMode,
                                              String deviceType, boolean isAssistInfo) {
        // The URL channel is one-based while callers pass a zero-based id, so channelId 0 becomes
        // channel=1.
        int channelID = channelId + 1;
        StringBuilder builder = new StringBuilder();
        //1. 直播流程
        builder.append("rtsp://127.0.0.1:");
        builder.append(p2pPort);
        builder.append("/cam/realmonitor?channel=" + channelID+"&subtype="+subtype);
        // Only modes 1, 3 and 4 add an encrypt parameter, and the value passes through unchanged;
        // every other mode leaves it out.
        if (encryptMode == 1 || encryptMode == 3 || encryptMode == 4) {
            builder.append("&encrypt="+encryptMode);
        }
        if ("channel".equals(deviceType)) {
            builder.append("&level=2");
        }
        // The Private3 proto parameter is appended only when isAssistInfo is true; otherwise
        // nothing is added.
        builder.append(isAssistInfo ? "&proto=Private3" : "");
        return builder.toString();
    }

    public static String getDHHTTPTalkUrl(int p2pPort, int channelId, int subtype, int encrypt,
                                          String deviceType, String talkType, boolean isSharedLink,
                                          boolean isAssistInfo) {
        int channelID = channelId + 1;
        StringBuilder builder = new StringBuilder();
        builder.append("127.0.0.1:");
        //1. 直播流程
        builder.append(p2pPort);


        // Shared links use the visualtalk.xav path and others use talk.xav; the query parameters
        // after the path are the same for both.
        if (isSharedLink) {     //共享链接
            builder.append("/live/visualtalk.xav?channel=" + channelID+"&subtype="+subtype);
        } else { //非共享链接
            builder.append("/live/talk.xav?channel=" + channelID+"&subtype="+subtype);
        }

        // Unlike the RTSP builder, mode 1 is written as encrypt=2, modes 3 and 4 pass through
        // unchanged, and any other mode omits the parameter.
        if (encrypt == 1) {
            builder.append("&encrypt=").append(2);
        } else if (encrypt == 3 || encrypt == 4) {
            builder.append("&encrypt="+encrypt);
        }
        if ("channel".equals(deviceType)) {
            builder.append("&level=2");
        }
        // talktype is always appended, so a null talkType turns into the literal text null through
        // string concatenation.
        builder.append("&talktype="+talkType);
        builder.append(isAssistInfo ? "&proto=Private3" : "");


        return builder.toString();
    }

}
