/*
 * Starts and restarts playback in one video view for live and recorded device streams, netsdk and
 * share handles, local IP devices, cloud recordings, plain URLs, local files and open-media play
 * tokens. Device entry points save their request in mVideoParam, bump mPlayReqTag and start an
 * asynchronous lookup whose reply comes back to PlayHandler with that tag. Stale tags are dropped,
 * errors reach the listener through onPlayResult, and addresses become a PlayerParam passed to
 * playAsync. isInterceptOnPlayerResult may swallow a player error and post a replay message
 * instead. Every stop bumps the tag, detaches the login observer and reports analysisData at most
 * once.
 */
package com.lorreno.lcsdk;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lorreno.common.ShareMediaLink.NativeShareLink;
import com.lorreno.common.crypt.Encrypter;
import com.lorreno.common.log.LCLogger;
import com.lorreno.lc_common.play.MediaPlayWindow;
import com.lorreno.lc_common.play.PlayerParam;
import com.lorreno.lc_common.rest.client.ProxySeverParameter;
import com.lorreno.lc_common.rest.client.api.GenerateRecordUrlById_inside;
import com.lorreno.lc_common.rest.client.api.GetCloudDiskUrlById_inside;
import com.lorreno.lc_common.talk.AudioSampleCfg;
import com.lorreno.lc_common.talk.VideoSampleCfg;
import com.lorreno.lcsdk.Data.AnalysisData;
import com.lorreno.lcsdk.Data.LogEvent;
import com.lorreno.lcsdk.Data.URLData;
import com.lorreno.lcsdk.Data.VideoPlayParameter;
import com.lorreno.lcsdk.listener.MediaPlayAdaptListener;
import com.lorreno.lcsdk.listener.PlayAdaptListener;
import com.lorreno.lcsdk.login.LoginListener;
import com.lorreno.lcsdk.login.LoginObserver;
import com.lorreno.lcsdk.rest.DevPasswordAPI;
import com.lorreno.lcsdk.rest.RestApi;
import com.lorreno.lcsdk.utils.PlayWindowUtils;
import com.lorreno.lcsdk.utils.Utils;
import com.lorreno.open_sdk.media.LOPlayerParam;
import com.lorreno.open_sdk.media.OpenVideoPlayParameter;
import com.lorreno.open_sdk.utils.LCOpenSDKUtils;
import com.lorreno.opensdk.media.Device;
import com.lorreno.opensdk.media.LCOpenSDK_PlayWindow;
import com.lorreno.opensdk.media.LCOpenSDK_Strore;
import com.lorreno.opensdk.media.rest.RunnableRest;
import com.lorreno.opensdk.utils.LCOpenSDK_DeviceInfo_Util;
import com.lorreno.opensdk.utils.MD5Utils;

import java.lang.ref.WeakReference;
import java.security.NoSuchAlgorithmException;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Future;

/**
 * Each play attempt gets a fresh mUUID. It becomes the context of the player parameters built here
 * and is the id sent with every listener callback from this class. Per-attempt flags such as
 * isPlaying, isP2pBegin and m_isThrowP2pAuthErr are reset by the entry points, replays and stops,
 * so keep that reset order when adding a new way to play.
 */
public final class LCSDK_MediaPlayWindow extends MediaPlayWindow implements
        PlayAdaptListener.PlayStatus {
    private static final String tag = "LCSDK";
    /**
     * Request generation counter. Lookups are started with the current value, and their replies
     * carry it back in arg2. Each new request and each stop increments it, so a reply from an
     * older request no longer matches. Example: a live play queues its lookup with tag 1001 and
     * the user stops (1002). The reply tagged 1001 then arrives and is dropped by PlayHandler
     * without touching the player.
     */
    private int mPlayReqTag = 1000;
    /**
     * Set when the address in use came from the p2p route, that is a handler reply with a nonzero
     * arg1 or an open-media p2p address. Every stop and onPlayBegan clear it.
     * isInterceptOnPlayerResult reads it to decide whether a failing attempt falls back to MTS
     * (true) or retries through p2p (false).
     */
    private boolean isP2pBegin = false; // Is running the p2p or MTS solution ?

    /**
     * Passed unchanged to every address lookup; nothing in this class assigns it.
     */
    private boolean mIsUseRep = false;
    /**
     * Pending address lookup from PlayWindowUtils or RestApi. cancelTask cancels it when a new
     * request starts, and the entry points then overwrite it with the new lookup.
     */
    private Future<?> future = null;
    /**
     * Route of the current stream as set by the reply handlers and the direct entry points: 1 for
     * an MTS or direct RTSP URL address, 5 for a p2p address, 2 for cloud recordings and HLS URLs,
     * 8 for cloud-disk recordings, 3 for a netsdk handle and 4 for a local file. For plays that
     * are not open media, LoginHandler acts on a disconnect only while it is 3.
     */
    private int mCurPlayProtocolType;
    /**
     * Saved request of the last device, cloud or open-media play, rebuilt as a new object by each
     * of those entry points. Replays, password retries and the *Inside builders read it back
     * instead of taking arguments. It also carries the route and password retry counters that
     * isInterceptOnPlayerResult checks, so those counters start over with each new request. It is
     * null until the first such play.
     */
    private VideoPlayParameter mVideoParam;
    /**
     * Id of the current attempt. It is regenerated by every entry point, replay and password retry
     * and reset to 0 by each stop. playInsideByParam stores it as the player context, and it is
     * passed as the first argument of every listener callback.
     */
    public long mUUID;
    /**
     * Registered with LoginListener while a netsdk-handle, local IP or open-media netsdk stream is
     * set up. Its LoginHandler turns a disconnect into a play result. It is removed before any new
     * player is built and on every stop.
     */
    private LoginObserver mLoginObserver;
    /**
     * Created on the thread that constructs the window. The no-argument Handler constructor binds
     * to that thread's Looper, so the window must be built on a Looper thread. Lookup replies,
     * progress events and the replay messages posted by isInterceptOnPlayerResult are all
     * delivered here.
     */
    private PlayHandler mHandler = new PlayHandler(this);
    /**
     * Adapter around the app listener, set by setListener. The handler, the open-media tasks and
     * reportAnalysisData call it without a null check, so setListener must be called before any
     * play starts.
     */
    public MediaPlayAdaptListener mPlayListener;
    /**
     * Request id stamped on progress events and on analysisData. Entry points also save it into
     * mVideoParam when they start, so it has to be set before a play to reach replays.
     */
    public String mRequestId = "";
    public String mDeviceSn = "";
    /**
     * When true, password errors (codes 3 and 401000) are passed on to the app. When false, they
     * count as p2p errors and trigger the MTS fallback in isInterceptOnPlayerResult. Every stop
     * sets it back to true; rePlayByMts and the open-media plays set it to false.
     */
    private boolean m_isThrowP2pAuthErr = true;
    /**
     * Stored as code_index, for example 503007_2. A 503001 that arrives right after a 503007 on
     * the same window index is swallowed by isInterceptOnPlayerResult.
     */
    private String mLatestErrorAndWinIndex = ""; //暂时记录上次收到的错误码和播放器索引
    /**
     * Set by requestRTStreamAssistFrame and passed to the live lookups and to every optional p2p
     * URI built here. Each stop resets it to 0.
     */
    public int mIsRequestAssistFrame = 0;//表示当前辅助流存在
    /**
     * Stream mode read from mPlayerManager.getStreamMode_2 when a play begins or a result arrives;
     * -1 until a player has reported.
     */
    private int mCurStreamMode = -1;

    /**
     * Statistics of the current attempt. startTime begins it, the entry points fill in ids and
     * protocol, the handlers record failures, and reportAnalysisData sends it to the listener at
     * most once.
     */
    public AnalysisData analysisData = new AnalysisData();
    /**
     * netsdk connection mode, sent as its toString value with each getDHHandle request and changed
     * only by setDHPlayerConnectMode.
     */
    public LCSDK_StatusCode.DHSTREAM_HANDLER_MODE mLoginType = LCSDK_StatusCode.DHSTREAM_HANDLER_MODE.DHHANDLER_COMPAT;

    /**
     * True from onPlayBegan until a play or replay resets it. While it is true,
     * isInterceptOnPlayerResult skips its route, decrypt and password retry branches, so errors
     * after the picture started are passed to the app.
     */
    public boolean isPlaying = false;

    /**
     * Receives every lookup reply, progress event and retry message for the window. It holds the
     * window through a WeakReference, so queued messages do not keep the window reachable. Once
     * the window is collected, each message becomes a no-op.
     */
    private static class PlayHandler extends Handler {
        private WeakReference<LCSDK_MediaPlayWindow> mWeakPlayWindow;

        public PlayHandler(LCSDK_MediaPlayWindow playWindow) {
            mWeakPlayWindow = new WeakReference<LCSDK_MediaPlayWindow>(
                    playWindow);
        }

        @Override
        public void handleMessage(Message msg) {
            LCSDK_MediaPlayWindow playWindow = mWeakPlayWindow.get();

            if (playWindow == null) {
                LCLogger.d(tag, "LCSDK_PlayWindow object is null");
                return;
            }

            // The window posts these three messages itself with sendEmptyMessage, so arg2 is 0 and
            // would never match the request tag. They must therefore be handled before the tag
            // check below. TYPE_RE_DEV_PASSWORD fetches the device password again. TYPE_RE_PLAY
            // replays with MTS forced. TYPE_RE_PLAY_P2P replays with MTS forced only if the stored
            // request forces it.
            if (msg.what == PlayWindowUtils.TYPE_RE_DEV_PASSWORD) {
                playWindow.retryDevPassword();
                return;
            } else if (msg.what == PlayWindowUtils.TYPE_RE_PLAY) {
                playWindow.rePlayByMts(true);
                return;
            }else if (msg.what == PlayWindowUtils.TYPE_RE_PLAY_P2P) {
                playWindow.rePlayByMts(false);
                return;
            }

            else if (msg.what >= LCSDK_StatusCode.LogEventStatus.Start.getValue()) {
                LCSDK_StatusCode.LogEventStatus[] logEvent = LCSDK_StatusCode.LogEventStatus.values();
                String type = "";
                for (int i = 0; i < logEvent.length; i++) {
                    if (logEvent[i].getValue() == msg.what) {
                        type = logEvent[i].getMsg();
                        break;
                    }
                }
                long time = System.currentTimeMillis();
                String msgNo = null;

                // obj selects the payload. A Long overrides the event time, a String becomes the
                // message number, and URLData supplies its own time plus the SSL and total request
                // cost. Any other type, or null, sends the event with the current time and no
                // message number.
                if (null != msg.obj) {
                    if (msg.obj instanceof Long) {
                        time = (Long) msg.obj;
                    } else if (msg.obj instanceof String) {
                        msgNo = (String) msg.obj;
                    } else if (msg.obj instanceof URLData) {
                        time = ((URLData) msg.obj).getCurrentTime();
                        // URLData events are sent with their own timing, and the total time is
                        // cast to int for the log. The SSL cost, total cost and keep-alive type
                        // are also copied into analysisData, then the method returns without the
                        // generic send below.
                        playWindow.mPlayListener.onProgressStatus(
                                String.valueOf(playWindow.mUUID),
                                LogEvent.getLogJson(type, playWindow.mRequestId,
                                        time, msgNo, ((URLData) msg.obj).getSslTime(), (int) ((URLData) msg.obj).getTotalTime()));
                        playWindow.analysisData.setSslcost(((URLData) msg.obj).getSslTime());
                        playWindow.analysisData.setApicost(((URLData) msg.obj).getTotalTime());
                        playWindow.analysisData.setAliveUseType(((URLData) msg.obj).getAliveUseType());
                        return;
                    }
                }

                playWindow.mPlayListener.onProgressStatus(
                        String.valueOf(playWindow.mUUID),
                        LogEvent.getLogJson(type, playWindow.mRequestId, time,
                                msgNo));

                return;
            }

            // From here on only replies to the current request count. Example: with mPlayReqTag at
            // 1003, a reply built with tag 1002 is logged and dropped before it can start a player
            // or report an error.
            if (playWindow.mPlayReqTag != msg.arg2) {
                LCLogger.d(tag, "LCSDK_PlayWindow playReqTag is not match: playReqTag = " + playWindow.mPlayReqTag);
                return;
            }

            // what selects the lookup that answered. TYPE_PLAY_DHHTTP is live with QUIC addresses,
            // and TYPE_PLAY_DH_RT is the netsdk handle. For TYPE_PLAY_RT, TYPE_PLAY_DEV_RECORD,
            // TYPE_PLAY_DHHTTP and TYPE_PLAY_DEV_RECORD_DHHTTP, arg1 is 0 for an MTS reply and any
            // other value for a p2p reply.
            switch (msg.what) {
                // Raises the password counter that isInterceptOnPlayerResult requires to be below
                // 1 before it posts TYPE_RE_DEV_PASSWORD. After this message arrives for a
                // request, a later password error on it is passed to the app instead of starting
                // another refetch.
                case PlayWindowUtils.TYPE_DEV_PASSWORD_START: {
                    playWindow.mVideoParam.addRetryDevPswCount();
                    playWindow.mPlayListener.onDevPasswordStart(String.valueOf(playWindow.mUUID));
                    break;
                }

                // A DevPasswordResponse carries a username and password encoded for this device.
                // They are decoded with the device serial, stored on mVideoParam for later
                // requests and passed to the listener. Any other obj is treated as an error string
                // and reported with type RESULT_PROTO_TYPE_REST.
                case PlayWindowUtils.TYPE_DEV_PASSWORD: {
                    if (msg.obj instanceof DevPasswordAPI.DevPasswordResponse) {
                        DevPasswordAPI.DevPasswordResponse devPwdResp = (DevPasswordAPI.DevPasswordResponse) msg.obj;
                        // Both values are decoded with the same IV and the device serial from
                        // mVideoParam, so mVideoParam must still belong to the request that asked
                        // for the password. The stored pair is what the next address request and
                        // player build use.
                        String authString = LCSDK_Utils.decodeRTSPAuthString(LCSDK_Utils.getEncryptIV(), devPwdResp.getDevicePassword(), playWindow.mVideoParam.getDeviceSn());
                        String userName = LCSDK_Utils.decodeRTSPAuthString(LCSDK_Utils.getEncryptIV(), devPwdResp.getDeviceUsername(), playWindow.mVideoParam.getDeviceSn());
                        playWindow.mVideoParam.setUserNameAndPsw(userName, authString);
                        playWindow.mPlayListener.onDevPassword(String.valueOf(playWindow.mUUID), authString, userName);
                    } else {
                        String err = (String) msg.obj;
                        playWindow.mPlayListener.onPlayerResult(String.valueOf(playWindow.mUUID), err, LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST);
                    }
                    break;
                }

                case PlayWindowUtils.TYPE_PLAY_RT: {
                    handleRTPlay(playWindow, msg.obj, msg.arg1);
                    break;
                }

                case PlayWindowUtils.TYPE_PLAY_DEV_RECORD: {
                    handleDevRecordPlay(playWindow, msg.obj, msg.arg1);
                    break;
                }

                case PlayWindowUtils.TYPE_PLAY_CLOUD_RECORD: {
                    handleCloudPlay(playWindow, msg.obj);
                    break;
                }

                case PlayWindowUtils.TYPE_PLAY_CLOUD_DISK_RECORD: {
                    handleCloudDiskPlay(playWindow, msg.obj);
                    break;
                }

                case PlayWindowUtils.TYPE_PLAY_DH_RT: {
                    handleDHPlay(playWindow, msg.arg1, msg.obj);
                    break;
                }

                case PlayWindowUtils.TYPE_PLAY_DHHTTP: {
                    handleDHHTTPPlay(playWindow, msg.obj, msg.arg1);
                    break;
                }

                case PlayWindowUtils.TYPE_PLAY_DEV_RECORD_DHHTTP: {
                    handleDHHTTPDevRecordPlay(playWindow, msg.obj, msg.arg1);
                    break;
                }
                default:
                    break;
            }
            // Reached only by tagged replies; every early return above skips it. The base
            // Handler.handleMessage does nothing by default.
            super.handleMessage(msg);
        }


        /**
         * Live RTSP address reply. On the MTS route obj is URLData, with IPv4 and IPv6 addresses,
         * or a bare String. On the p2p route it is a String. A string matching ^-?\d+$ is an error
         * code rather than an address; anything else is played.
         */
        private void handleRTPlay(LCSDK_MediaPlayWindow playWindow, Object obj,
                                  int mode) {
            if (mode == 0) {
                String rtspAddr = "";
                String rtspAddr_v6 = "";

                if (obj instanceof URLData) {
                    rtspAddr = ((URLData) obj).getUrl();
                    rtspAddr_v6 = ((URLData) obj).getUrlV6();
                } else {
                    rtspAddr = (String) obj;
                }

                // rtspAddr is null when obj is null or the URLData carries no URL. That case is
                // reported as -1, and the progress event carries only the event name, with no
                // error code.
                if (null != rtspAddr) {
                    // On an MTS error code, the progress event and the MTS stat code keep the raw
                    // code, and only the play result gets the normalized value below. The event
                    // goes out before the result here.
                    if (rtspAddr.matches("^-?\\d+$")) {
                        LogEvent log = new LogEvent();
                        log.setType(LCSDK_StatusCode.LogEventStatus.getMTSUrlFail.getMsg());
                        log.getLog().setErrCode(rtspAddr).setRequestid(
                                playWindow.mRequestId).setDesc("saas errcode");
                        playWindow.mPlayListener.onProgressStatus(String
                                        .valueOf(playWindow.mUUID),
                                LogEvent.getLogJson(log));
                        playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);
                        playWindow.analysisData.setMtsInfoStatCode(Integer.valueOf(rtspAddr));

                        int errCode = Integer.parseInt(rtspAddr);
                        // Normalization: negative codes other than -2 collapse to -1, while -2 and
                        // every non-negative code pass unchanged. Example: -7 becomes -1, -2 stays
                        // -2 and 404 stays 404.
                        if (errCode < 0 && errCode != -2) {
                            rtspAddr = "-1";
                        }
                        playWindow.onPlayResult(playWindow.mUUID + "",
                                rtspAddr, LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST);
                    } else {
                        // Request result from the MTS solution
                        playWindow.mCurPlayProtocolType = 1;
                        // A plain String reply has no IPv6 address, so rtspAddr_v6 stays empty
                        // here. The optional p2p URI and credentials come from mVideoParam inside
                        // playRTStreamInside.
                        playWindow.playRTStreamInside(rtspAddr, rtspAddr_v6, false);
                    }
                } else {
                    playWindow.mPlayListener.onProgressStatus(String
                                    .valueOf(playWindow.mUUID),
                            LogEvent.getLogJson(LCSDK_StatusCode.LogEventStatus.getMTSUrlFail
                                    .getMsg(), playWindow.mRequestId));
                    playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);

                    playWindow.onPlayResult(playWindow.mUUID + "",
                            "-1", LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST);
                }
            } else {
                // On the p2p route a numeric code is passed to the listener unchanged, with no -1
                // normalization and no progress event.
                String errCode = (String) obj;

                if (errCode.matches("^-?\\d+$")) {
                    playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);
                    // The address from p2p is an error code, call the onPlayResult method to throw the error code to the app
                    playWindow.onPlayResult(playWindow.mUUID + "", errCode,
                            LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST);
                } else {
                    // p2p successful. Run the p2p solution now
                    playWindow.mCurPlayProtocolType = 5;
                    // Marks the attempt as p2p. A later player error of code 99 or 503007, or a
                    // retryable code, can then switch to MTS in isInterceptOnPlayerResult.
                    playWindow.isP2pBegin = true;
                    playWindow.playRTStreamInside(errCode, "", true);
                }
            }
        }

        /**
         * Follows the same reply rules as handleRTPlay, but the MTS reply also carries QUIC
         * addresses, and a p2p error code is reported with type 5 instead of
         * RESULT_PROTO_TYPE_REST. On an MTS failure, the result reaches the listener before the
         * progress event.
         */
        private void handleDHHTTPPlay(LCSDK_MediaPlayWindow playWindow,
                                      Object obj, int mode) {
            if (mode == 0) {
                // The address starts as null here, unlike handleRTPlay. The QUIC fields stay null
                // when obj is a bare String, while httpAddr_v6 stays empty.
                String httpAddr = null, httpAddr_v6 = "";
                String quicAddr = null, quicAddr_v6 = null;

                if (obj instanceof URLData) {
                    httpAddr = ((URLData) obj).getUrl();
                    quicAddr = ((URLData) obj).getQuic_url();
                    httpAddr_v6 = ((URLData) obj).getUrlV6();
                    quicAddr_v6 = ((URLData) obj).getQuic_urlV6();
                } else {
                    httpAddr = (String) obj;
                }

                if (null != httpAddr) {
                    if (httpAddr.matches("^-?\\d+$")) {
                        playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);
                        playWindow.analysisData.setMtsInfoStatCode(Integer.valueOf(httpAddr));
                        int errCode = Integer.parseInt(httpAddr);

                        // Same normalization as the RTSP path: -9 becomes -1, and -2 and
                        // non-negative codes are kept. Here the progress event then carries the
                        // normalized code, not the raw one.
                        if (errCode < 0 && errCode != -2) {
                            httpAddr = "-1";
                        }

                        playWindow.onPlayResult(playWindow.mUUID + "",
                                httpAddr, LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST);
                        LogEvent log = new LogEvent();
                        log.setType(LCSDK_StatusCode.LogEventStatus.getMTSUrlFail.getMsg());
                        log.getLog().setErrCode(httpAddr)
                                .setRequestid(playWindow.mRequestId)
                                .setDesc("saas errcode");
                        playWindow.mPlayListener.onProgressStatus(String
                                        .valueOf(playWindow.mUUID),
                                LogEvent.getLogJson(log));
                    } else {
                        playWindow.mCurPlayProtocolType = 1;
                        playWindow.playDHHTTPStreamInside(httpAddr, quicAddr, httpAddr_v6, quicAddr_v6, false);
                    }
                } else {
                    playWindow.mPlayListener.onProgressStatus(String
                                    .valueOf(playWindow.mUUID),
                            LogEvent.getLogJson(LCSDK_StatusCode.LogEventStatus.getMTSUrlFail
                                    .getMsg(), playWindow.mRequestId));
                    playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);
                    playWindow.onPlayResult(playWindow.mUUID + "",
                            "-1", LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST);
                }
            } else {
                String errCode = (String) obj;

                if (errCode.matches("^-?\\d+$")) {
                    playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);
                    playWindow.onPlayResult(playWindow.mUUID + "", errCode,
                            5);
                } else {
                    playWindow.mCurPlayProtocolType = 5;
                    playWindow.isP2pBegin = true;
                    // The p2p address is played with empty IPv6 and QUIC fields; credentials,
                    // handle key and sample settings come from mVideoParam.
                    playWindow
                            .playDHHTTPStreamInside(errCode, "", "", "", true);
                }
            }
        }

        /**
         * Recorded-stream version of handleRTPlay, used for by-time and by-file playback. On an
         * MTS error the play result is sent first, and both it and the progress event carry the
         * normalized code.
         */
        private void handleDevRecordPlay(LCSDK_MediaPlayWindow playWindow,
                                         Object obj, int mode) {
            if (0 == mode) {
                String rtspAddr = "";
                String rtspAddr_v6 = "";

                if (obj instanceof URLData) {
                    rtspAddr = ((URLData) obj).getUrl();
                    rtspAddr_v6 = ((URLData) obj).getUrlV6();
                } else {
                    rtspAddr = (String) obj;
                }

                if (null != rtspAddr) {
                    if (rtspAddr.matches("^-?\\d+$")) {
                        playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);
                        playWindow.analysisData.setMtsInfoStatCode(Integer.valueOf(rtspAddr));

                        int errCode = Integer.parseInt(rtspAddr);
                        if (errCode < 0 && errCode != -2) {
                            rtspAddr = "-1";
                        }
                        playWindow.onPlayResult(playWindow.mUUID + "", rtspAddr,
                                LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST);
                        LogEvent log = new LogEvent();
                        log.setType(LCSDK_StatusCode.LogEventStatus.getMTSUrlFail.getMsg());
                        log.getLog().setErrCode(rtspAddr).setRequestid(
                                playWindow.mRequestId).setDesc("saas errcode");
                        playWindow.mPlayListener.onProgressStatus(String
                                .valueOf(playWindow.mUUID), LogEvent
                                .getLogJson(log));
                    } else {
                        playWindow.mCurPlayProtocolType = 1;
                        playWindow.playDevRecordStreamInside(rtspAddr, rtspAddr_v6, false);
                    }
                } else {
                    playWindow.mPlayListener.onProgressStatus(String
                                    .valueOf(playWindow.mUUID),
                            LogEvent.getLogJson(LCSDK_StatusCode.LogEventStatus.getMTSUrlFail
                                    .getMsg(), playWindow.mRequestId));
                    playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);
                    playWindow.onPlayResult(playWindow.mUUID + "",
                            "-1", LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST);
                }
            } else {
                String errCode = (String) obj;
                playWindow.mCurPlayProtocolType = 5;
                playWindow.isP2pBegin = true;
                playWindow.playDevRecordStreamInside(errCode, "", true);
            }
        }

        /**
         * Recorded HTTP/QUIC reply. On the MTS route a non-null obj must be URLData. A null obj
         * leaves addr null and is reported as -1 with a bare failure event.
         */
        private void handleDHHTTPDevRecordPlay(
                LCSDK_MediaPlayWindow playWindow, Object obj, int mode) {
            if (0 == mode) {
                String addr = null, addr_v6 = null;
                String quicAddr = null, quicAddr_v6 = null;
                if (obj != null) {
                    addr = ((URLData) obj).getUrl();
                    quicAddr = ((URLData) obj).getQuic_url();
                    addr_v6 = ((URLData) obj).getUrlV6();
                    quicAddr_v6 = ((URLData) obj).getQuic_urlV6();
                }

                if (null != addr) {
                    // Same normalization as the other MTS paths, and the play result is sent
                    // before the progress event.
                    if (addr.matches("^-?\\d+$")) {
                        playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);
                        playWindow.analysisData.setMtsInfoStatCode(Integer.valueOf(addr));

                        int errCode = Integer.parseInt(addr);
                        if (errCode < 0 && errCode != -2) {
                            addr = "-1";
                        }

                        playWindow.onPlayResult(playWindow.mUUID + "", addr,
                                LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST);
                        LogEvent log = new LogEvent();
                        log.setType(LCSDK_StatusCode.LogEventStatus.getMTSUrlFail.getMsg());
                        log.getLog().setErrCode(addr).setRequestid(
                                playWindow.mRequestId).setDesc("saas errcode");
                        playWindow.mPlayListener.onProgressStatus(String
                                .valueOf(playWindow.mUUID), LogEvent
                                .getLogJson(log));
                    } else {
                        playWindow.mCurPlayProtocolType = 1;
                        playWindow.playDHHTTPDevRecordStreamInside(
                                addr, quicAddr, addr_v6, quicAddr_v6, false);
                    }
                } else {
                    playWindow.mPlayListener.onProgressStatus(String
                                    .valueOf(playWindow.mUUID),
                            LogEvent.getLogJson(LCSDK_StatusCode.LogEventStatus.getMTSUrlFail
                                    .getMsg(), playWindow.mRequestId));

                    playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);
                    playWindow.onPlayResult(playWindow.mUUID + "",
                            "-1", LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST);
                }
            } else {
                String errCode = (String) obj;
                playWindow.mCurPlayProtocolType = 5;
                playWindow.isP2pBegin = true;
                playWindow.playDHHTTPDevRecordStreamInside(
                        errCode, "", "", "", true);
            }
        }

        /**
         * Cloud record reply: obj is the REST ResponseData or null. A numeric url is an error
         * code, normalized as on the MTS paths. An empty url is reported as -1 with stat code -1.
         * Any other url is played with the token from the same response under route 2, with stat
         * code 0.
         */
        private void handleCloudPlay(LCSDK_MediaPlayWindow playWindow,
                                     Object obj) {
            GenerateRecordUrlById_inside.ResponseData responseData = (GenerateRecordUrlById_inside.ResponseData) obj;
            if (responseData != null) {
                if (responseData.url.matches("^-?\\d+$")) {

                    playWindow.analysisData.setMtsInfoStatCode(Integer.valueOf(responseData.url));
                    playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);
                    int errCode = Integer.parseInt(responseData.url);
                    if (errCode < 0 && errCode != -2) {
                        // The normalized code is written back into responseData.url before it is
                        // reported. Example: -5 is reported as -1.
                        responseData.url = "-1";
                    }

                    playWindow.onPlayResult(playWindow.mUUID + "",
                            responseData.url, LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST);
                } else {
                    if (responseData.url.isEmpty()) {
                        playWindow.analysisData.setMtsInfoStatCode(-1);
                        playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);

                        playWindow.onPlayResult(playWindow.mUUID + "",
                                "-1",
                                LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST);
                        return;
                    }

                    playWindow.analysisData.setMtsInfoStatCode(0);
                    playWindow.mCurPlayProtocolType = 2;
                    playWindow.playCloudRecordStreamInside(
                            responseData.url, responseData.token);
                }
            } else {
                playWindow.analysisData.setMtsInfoStatCode(-1);
                playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);

                playWindow.onPlayResult(playWindow.mUUID + "",
                        "-1", LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST);
            }
        }

        /**
         * Cloud-disk reply, handled like handleCloudPlay except that a playable url sets route 8.
         * The player is still built by playCloudRecordStreamInside with the response token.
         */
        private void handleCloudDiskPlay(LCSDK_MediaPlayWindow playWindow,
                                         Object obj) {
            GetCloudDiskUrlById_inside.ResponseData responseData = (GetCloudDiskUrlById_inside.ResponseData) obj;
            if (responseData != null) {
                if (responseData.url.matches("^-?\\d+$")) {

                    playWindow.analysisData.setMtsInfoStatCode(Integer.valueOf(responseData.url));
                    playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);
                    int errCode = Integer.parseInt(responseData.url);
                    if (errCode < 0 && errCode != -2) {
                        responseData.url = "-1";
                    }

                    playWindow.onPlayResult(playWindow.mUUID + "",
                            responseData.url, LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST);
                } else {
                    if (responseData.url.isEmpty()) {
                        playWindow.analysisData.setMtsInfoStatCode(-1);
                        playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);

                        playWindow.onPlayResult(playWindow.mUUID + "",
                                "-1",
                                LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST);
                        return;
                    }

                    playWindow.analysisData.setMtsInfoStatCode(0);
                    playWindow.mCurPlayProtocolType = 8;
                    playWindow.playCloudRecordStreamInside(
                            responseData.url, responseData.token);
                }
            } else {
                playWindow.analysisData.setMtsInfoStatCode(-1);
                playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);

                playWindow.onPlayResult(playWindow.mUUID + "",
                        "-1", LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST);
            }
        }

        /**
         * netsdk handle reply: obj is a Long handle and arg1 arrives as errorCode. A nonzero
         * handle starts a recorded or live netsdk player depending on mVideoParam.isPlayBack. A 0
         * handle reports errorCode with type 3.
         */
        private void handleDHPlay(LCSDK_MediaPlayWindow playWindow,
                                  int errorCode, Object obj) {
            long handle = (Long) obj;
            if (handle != 0) {
                playWindow.mCurPlayProtocolType = 3;
                playWindow.playDHStreamInside(handle);
            } else {
                playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);
                playWindow.onPlayResult(playWindow.mUUID + "",
                        String.valueOf(errorCode), 3);
            }
        }
    }

    /**
     * Receives netsdk disconnect notifications through the LoginObserver registered by the netsdk,
     * local IP and open-media netsdk paths. Like PlayHandler, it holds the window weakly.
     */
    private static class LoginHandler extends Handler {
        private WeakReference<LCSDK_MediaPlayWindow> mWeakPlayWindow;

        public LoginHandler(LCSDK_MediaPlayWindow playWindow) {
            mWeakPlayWindow = new WeakReference<LCSDK_MediaPlayWindow>(
                    playWindow);
        }

        @Override
        public void handleMessage(Message msg) {
            LCLogger.d(tag, "LCSDK_PlayWindow receive netsdk disconnect callback");
            LCSDK_MediaPlayWindow playWindow = mWeakPlayWindow.get();
            if (playWindow == null)
                return;

            // 开放能力的处理
            if (playWindow.mVideoParam != null && playWindow.mVideoParam.isOpenMedia()) {
                // netsdk disconnect callback
                playWindow.onPlayResult(playWindow.mUUID + "",
                        "4",
                        LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST);
                return;
            }

            // The open-media branch above reports any disconnect as 4 without comparing device
            // ids. For other plays, only a netsdk handle stream (route 3) reacts, and only when
            // msg.obj names the device of the saved request; the result is -1 with type 3.
            if (null != playWindow) {
                if (playWindow.mCurPlayProtocolType == 3) {
                    String devId = (String) msg.obj;
                    // Disconnects of other devices are ignored, since one LoginListener serves
                    // every window.
                    if (!playWindow.mVideoParam.getDeviceSn().equals(devId)) {
                        return;
                    }

                    playWindow.onPlayResult(playWindow.mUUID + "",
                            "-1",
                            3);
                }
            }
        }
    }

    /**
     * Runs after a password error (TYPE_RE_DEV_PASSWORD). It stops the current play, which bumps
     * the tag and reports the failed attempt. It then clears the stored credentials and requests a
     * new address for the same mode under a fresh tag. The stop must come first, because it reports
     * analysisData before startTime restarts it.
     */
    private void retryDevPassword() {
        cancelTask();
        isPlaying = false;
        LCLogger.d(tag, "retryDevPassword" + mVideoParam.isPlayBack());
        stopAsyncEx(true);
        // A new mUUID makes the retried attempt a separate context for the player and the
        // listener. The old id was already cleared by stopAsyncEx.
        mUUID = Utils.generateUUID();
        analysisData.startTime();
        mVideoParam.setUserNameAndPsw("", "");

        // The branch follows the saved request. A file name means by-file playback, playback
        // without one means by-time, and anything else is live. Each branch bumps mPlayReqTag once
        // more after stopAsyncEx already did, for example from 1005 to 1006 to 1007. It passes the
        // stored forceMts, not a forced MTS route.
        if (mVideoParam.isPlayBack() && mVideoParam.getFileName() != null) {
            LCLogger.i(tag, "play Dev RecordEx Stream by");
            mPlayReqTag++;
            analysisData.setDid(mVideoParam.getDeviceSn());
            analysisData.setPid(mVideoParam.devicePid());
            analysisData.setId("playbackbyfile");
            analysisData.setCid(String.valueOf(mVideoParam.getChannelId()));

            future = PlayWindowUtils.getDevRecordExUrl(mVideoParam.getBindDid(), mVideoParam.getBindPid(), mVideoParam.getBindCid(),
                    mVideoParam.getDeviceSn(), mVideoParam.getChannelId(),
                    mVideoParam.getPassword(), mVideoParam.getFileName(),
                    mVideoParam.getEncryptMode(), mPlayReqTag, mVideoParam.isForceMts(),
                    mIsUseRep, mVideoParam.getIsOPT(), mUUID,
                    mHandler, mVideoParam.isTls(), mVideoParam.getRequestId(), mVideoParam.getPaaSServerParam(), analysisData, mVideoParam.devicePid(), iotManager, mVideoParam.getQuic());
        } else if (mVideoParam.isPlayBack()) {
            LCLogger.i(tag, "play Dev Record Stream by");
            mPlayReqTag++;
            analysisData.setDid(mVideoParam.getDeviceSn());
            analysisData.setPid(mVideoParam.devicePid());
            analysisData.setId("playbackbytime");
            analysisData.setCid(String.valueOf(mVideoParam.getChannelId()));

            future = PlayWindowUtils.getDevRecordUrl(mVideoParam.getBindDid(), mVideoParam.getBindPid(), mVideoParam.getBindCid(),
                    mVideoParam.getDeviceSn(), mVideoParam.getChannelId(),
                    mVideoParam.getPassword(), mVideoParam.getSubType(),
                    mVideoParam.getStartTime(), mVideoParam.getEndTime(),
                    mVideoParam.getEncryptMode(), mPlayReqTag, mVideoParam.isForceMts(),
                    mIsUseRep, mVideoParam.getIsOPT(), mUUID,
                    mHandler, mVideoParam.isTls(), mVideoParam.getRequestId(), mVideoParam.getPaaSServerParam(), analysisData, mVideoParam.devicePid(), iotManager, mVideoParam.getQuic(), mVideoParam.getFileType());
        } else {
            LCLogger.d(tag, "LCSDK_PlayWindow retryDevPassword ");
            mPlayReqTag++;
            analysisData.setId("real");
            analysisData.setDid(mVideoParam.getDeviceSn());
            analysisData.setPid(mVideoParam.devicePid());
            analysisData.setCid(String.valueOf(mVideoParam.getChannelId()));

            // Any shared link mode other than 0 counts as a shared link for the lookup.
            boolean isSharedLink = (mVideoParam.getSharedLinkMode() == 0 ? false
                    : true);

            future = PlayWindowUtils.getRTUrl(mVideoParam.getBindDid(), mVideoParam.getBindPid(), mVideoParam.getBindCid(), mVideoParam.getDeviceSn(), mVideoParam.getChannelId(), mVideoParam
                    .getPassword(), mVideoParam.getStreamMode(), mVideoParam
                    .getEncryptMode(), mPlayReqTag, mVideoParam.isForceMts(),
                    mIsUseRep, mVideoParam.getIsOPT(),
                    mUUID, mHandler, isSharedLink, mVideoParam.getSkipAuth(), mVideoParam.isTls(), mVideoParam.getRequestId(),
                    mVideoParam.getPaaSServerParam(), mIsRequestAssistFrame,
                    analysisData, mVideoParam.imageSize(), mVideoParam.devicePid(), iotManager, mVideoParam.getQuic());
        }
    }

    /**
     * Replays the current request after a route switch (TYPE_RE_PLAY or TYPE_RE_PLAY_P2P). isMts
     * true forces MTS for this attempt, and false keeps the stored forceMts. The stored
     * VideoPlayParameter is reused, so its retry counters keep counting across the replay.
     */
    private void rePlayByMts(boolean isMts) {
        isPlaying = false;
        if (isMts) {
            LCLogger.d(tag, "LCSDK_PlayWindow p2p error! now mts isOpenMedia:" + mVideoParam.isOpenMedia());
        } else {
            LCLogger.d(tag, "LCSDK_PlayWindow replayByMts isMts = false isOpenMedia:" + mVideoParam.isOpenMedia());
        }
        LCLogger.d(tag, "rePlay" + mVideoParam.isPlayBack());

        // stopAsyncEx clears isP2pBegin. The value set by isInterceptOnPlayerResult just before
        // posting the replay is therefore saved and restored around the stop, so the new attempt
        // starts with that route flag.
        boolean isRetryByP2p = isP2pBegin;
        stopAsyncEx(true);
        isP2pBegin = isRetryByP2p;
        mUUID = Utils.generateUUID();
        // With the flag false, a password error on the replayed stream counts as a p2p error and
        // is not passed to the app.
        m_isThrowP2pAuthErr = false;

        analysisData.startTime();
        // Stream mode 0 is recorded as main, and every other value as sub stream 1.
        if (mVideoParam.getStreamMode() == 0) {
            analysisData.setVd(LCSDK_StatusCode.STREAMMODE.STREAM_MAIN);
        } else {
            analysisData.setVd(LCSDK_StatusCode.STREAMMODE.STREAM_SUB1);
        }
        // isOPT 1 is recorded as DHSP, any other value as RTSP.
        analysisData.setStreamProtocol(mVideoParam.getIsOPT() == 1 ? "DHSP" : "RTSP");

        // Open-media requests replay through the OPSD entry points with forceMts passed as true,
        // whatever isMts is. Play type 3 is by time, 2 by file, and anything else is live. Those
        // entry points build a new mVideoParam, so for open media the retry counters start over.
        if (mVideoParam.isOpenMedia()) {
            // 开放能力的重新拉流
            OpenVideoPlayParameter openParam = mVideoParam.getOpenVideoPlayParameter();
            if (openParam.getPlayType() == 3) {
                playOPSDTimeRecordStream(openParam.getDeviceID(), openParam.getChannelID(), openParam.getProductId(),
                        openParam.getToken(), openParam.getPlayToken(), openParam.getPlayTokenKey(),
                        openParam.getDecryptKey(), openParam.isMainStream(), true, openParam.getStartTime(),
                        openParam.getEndTime(), openParam.getTimeout(), openParam.getDevLoginPassword(),
                        openParam.isTlsEnable());
            } else if (openParam.getPlayType() == 2) {
                playOPSDFileRecordStream(openParam.getDeviceID(), openParam.getChannelID(), openParam.getProductId(),
                        openParam.getToken(), openParam.getPlayToken(), openParam.getPlayTokenKey(),
                        openParam.getDecryptKey(), true, openParam.getFileId(), openParam.getOffsetTime(),
                        openParam.getTimeout(), openParam.getDevLoginPassword(), openParam.isTlsEnable());
            } else {
                playOPSDStream(openParam.getDeviceID(), openParam.getChannelID(), openParam.getProductId(),
                        openParam.getToken(), openParam.getPlayToken(), openParam.getPlayTokenKey(),
                        openParam.getDecryptKey(), openParam.isTlsEnable(), openParam.imageSize, true,
                        openParam.isMainStream(), openParam.getDevLoginPassword(), openParam.getVideoSampleCfg(),
                        openParam.getAudioSampleCfg());
            }
        } else if (mVideoParam.isPlayBack() && mVideoParam.getFileName() != null) {
            // Other requests keep the saved VideoPlayParameter and differ from the original play
            // only in the route chosen through isMts.
            playDevRecordExStreamByMts(isMts);
        } else if (mVideoParam.isPlayBack()) {
            playDevRecordStreamByMts(isMts);
        } else {
            playRTStreamByMts(isMts);
        }
    }

    /**
     * Wraps the app listener in MediaPlayAdaptListener bound to this window and registers the
     * adapter with the base player.
     */
    public void setListener(LCSDK_PlayListener listener) {
        mPlayListener = new MediaPlayAdaptListener(listener, this);
        setPlayerListener(mPlayListener);
    }

    /**
     * Updates both the id stamped on events and analysisData. Call it before a play, since entry
     * points save mRequestId into mVideoParam when they start.
     */
    public void setRequestId(String requestId) {
        mRequestId = requestId;
        analysisData.setRequestid(requestId);

    }

    /**
     * The index lives on the listener adapter, so without setListener it is only logged and
     * dropped. It appears in mLatestErrorAndWinIndex and in onDataAnalysis.
     */
    public void setIndex(int index) {
        if (mPlayListener == null) {
            LCLogger.d(tag, "please set listener before setIndex");
            return;
        }
        mPlayListener.setIndex(index);
    }

    /**
     * Returns -1 when no listener is set.
     */
    public int getIndex() {
        if (mPlayListener == null) {
            LCLogger.d(tag, "Easy4ipSDK_PlayWindow please set listener before setIndex");
            return -1;
        }
        return mPlayListener.getIndex();
    }

    public int getCurStreamMode() {
        return mCurStreamMode;
    }

    /**
     * Older live entry point without bind ids, device pid, QUIC address or secondary encrypt mode.
     * Returns -2 when the serial or PSK check fails. Otherwise it returns 0 once the lookup is
     * queued, and the address or error arrives later in PlayHandler.
     */
    public String playRTStream(String deviceSN, int channelId, String userName,
                               String psw, LCSDK_StatusCode.STREAMMODE astreammode, int encryptMode,
                               String PSK, int isOPT, boolean forceMts, int sharedLinkMode,
                               boolean isSkipAuth, boolean isTls, boolean isThrowP2pAuthErr,
                               ProxySeverParameter severParameter, String wsseKey) {
        // Cancelling the previous lookup first attempts to interrupt it if it is still running.
        // Its reply would be dropped anyway once the tag is bumped below.
        cancelTask();
        isPlaying = false;

        // The Start progress event is sent under the new mUUID, and analysisData timing begins,
        // before the parameters are validated.
        mUUID = Utils.generateUUID();
        if (null != mPlayListener) {
            mPlayListener.onProgressStatus(String.valueOf(mUUID),
                    LogEvent.getLogJson(LCSDK_StatusCode.LogEventStatus.Start.getMsg(),
                            mRequestId, 0, ""));
        }

        analysisData.startTime();
        analysisData.setId("real");
        analysisData.setDid(deviceSN);
        analysisData.setCid(String.valueOf(channelId));
        analysisData.setVd(astreammode);
        analysisData.setStreamProtocol(isOPT == 1 ? "DHSP" : "RTSP");

        LCLogger.d("LOG_PLAY_STEP", mUUID + "_PlayBegin_" + System.currentTimeMillis());
        // Returns -2 when Utils.checkNUll rejects deviceSN or PSK. mVideoParam, the tag and the
        // lookup are then left as they were.
        if (Utils.checkNUll(deviceSN, PSK)) {
            LCLogger.d(tag, "LCSDK_PlayWindow playRTStream error! param is null");
            return "-2";
        }
        m_isThrowP2pAuthErr = isThrowP2pAuthErr;
        mDeviceSn = deviceSN;

        int streamMode = astreammode.getValue();
        LCLogger.d(tag,
                "LCSDK_PlayWindow playRTStream "
                        + "devicesn,channel,streamMode,encryptMode,PSK,userName,psw,isPriv,forceMts,sharedLinkMode,isTls"
                        + deviceSN + ":" + channelId + ":" + streamMode + ":"
                        + encryptMode + ":***:" + userName + ":***"
                        + ":" + isOPT + ":" + forceMts + ": " + sharedLinkMode + ": " + isTls + " isThrowP2pAuthErr : " + isThrowP2pAuthErr + " wsseKey : ***");

        mPlayReqTag++;

        mVideoParam = new VideoPlayParameter();
        // Share-handle key of serial and channel; serial AB12 on channel 3 gives AB12+3.
        String handleKey = deviceSN + "+" + channelId;
        boolean isSharedLink = (sharedLinkMode == 0 ? false : true);
        // The lookup takes skipAuth as the string true or as an empty string.
        String skipAuth = "";
        if (isSkipAuth) {
            skipAuth = "true";
        }
        // Saved with secondary encrypt mode 0, image size -1 and no bind ids, pid, QUIC or sample
        // settings. Replays of this request read these same defaults back.
        mVideoParam.saveRTStreamParam(deviceSN, channelId, userName, psw,
                streamMode, encryptMode, 0, PSK, isOPT, sharedLinkMode,
                handleKey, skipAuth, isTls, mRequestId, wsseKey, forceMts, -1, "", null, "", "", 0, null, null);
        mVideoParam.savePaaSServerParam(severParameter);

        // The lookup is sent with empty bind ids, bind channel 0, image size -1, an empty pid and
        // no QUIC address.
        future = PlayWindowUtils.getRTUrl("", "", 0, deviceSN, channelId, psw,
                streamMode, encryptMode, mPlayReqTag, forceMts,
                mIsUseRep, isOPT, mUUID, mHandler, isSharedLink, skipAuth, isTls, mRequestId, severParameter, mIsRequestAssistFrame, analysisData, -1, "", iotManager, null);
        return "0";
    }

    /**
     * Main live entry point, with bind ids, device pid, image size, QUIC and audio and video
     * sample settings. Returns -2 when the serial or PSK check fails. Otherwise it returns 0 after
     * queuing the lookup, and the result arrives through PlayHandler and the listener.
     */
    public String playRealTimeStream(LCSDK_StreamRTParam streamParam, String deviceSN, int channelId, String bindDid, String bindPid,
                                     int bindCid, String userName, String psw, LCSDK_StatusCode.STREAMMODE astreammode, String PSK,
                                     int isOPT, boolean forceMts, int sharedLinkMode, boolean isSkipAuth, boolean isTls,
                                     boolean isThrowP2pAuthErr, ProxySeverParameter severParameter, String wsseKey,
                                     String quic, AudioSampleCfg audioSampleCfg, VideoSampleCfg videoSampleCfg) {
        cancelTask();

        mUUID = Utils.generateUUID();
        if (null != mPlayListener) {
            mPlayListener.onProgressStatus(String.valueOf(mUUID),
                    LogEvent.getLogJson(LCSDK_StatusCode.LogEventStatus.Start.getMsg(),
                            mRequestId, 0, ""));
        }

        // Encrypt-mode fallback: when getAhresult is not 1 and the primary mode is 4, the
        // secondary mode is used and initAHEncryptService is started. The caller's streamParam
        // object is changed in place. Example: modes 4 and 1 with getAhresult 0 play with mode 1.
        if (LCSDK_Login.getInstance().getAhresult() != 1
                && streamParam.encryptMode_1 == 4) {
            streamParam.encryptMode_1 = streamParam.encryptMode_2;

            LCSDK_Login.getInstance().initAHEncryptService();

        }

        analysisData.startTime();
        analysisData.setId("real");
        analysisData.setRequestid(mRequestId);
        analysisData.setDid(deviceSN);
        analysisData.setPid(streamParam.devicePid);
        analysisData.setCid(String.valueOf(channelId));
        analysisData.setVd(astreammode);
        analysisData.setStreamProtocol(isOPT == 1 ? "DHSP" : "RTSP");

        LCLogger.d("LOG_PLAY_STEP", mUUID + "_PlayBegin_" + System.currentTimeMillis());
        if (Utils.checkNUll(deviceSN, PSK)) {
            LCLogger.d(tag, "LCSDK_PlayWindow playRealTimeStream error! param is null");
            return "-2";
        }
        m_isThrowP2pAuthErr = isThrowP2pAuthErr;
        mDeviceSn = deviceSN;

        int streamMode = astreammode.getValue();
        // The tag is bumped before logging, so the log shows the tag the lookup will carry.
        mPlayReqTag++;
        LCLogger.d(tag, "LCSDK_PlayWindow playRealTimeStream devicesn:" + deviceSN + " ,channel: " + channelId +
                " ,streamMode: " + streamMode + " ,encryptMode: " + streamParam.encryptMode_1 + " ,psk: ***" +
                " ,userName: " + userName + " ,psw: ***" + " ,isOPt: " + isOPT + " ,forceMts: " + forceMts +
                " ,shareLinkMode: " + sharedLinkMode + " , isTls: " + isTls + " , playReqTag: " + mPlayReqTag);

        mVideoParam = new VideoPlayParameter();
        String handleKey = deviceSN + "+" + channelId;
        boolean isSharedLink = (sharedLinkMode == 0 ? false : true);
        String skipAuth = "";
        if (isSkipAuth) {
            skipAuth = "true";
        }
        // isPlaying and the password counter are reset only after validation, so the new request
        // gets its own single password refetch.
        isPlaying = false;
        mVideoParam.setRetryDevPswCount(0);
        mVideoParam.saveRTStreamParam(deviceSN, channelId, userName, psw,
                streamMode, streamParam.encryptMode_1, streamParam.encryptMode_2, PSK, isOPT, sharedLinkMode,
                handleKey, skipAuth, isTls, mRequestId, wsseKey, forceMts, streamParam.imageSize, streamParam.devicePid, quic,
                bindDid, bindPid, bindCid, audioSampleCfg, videoSampleCfg);
        mVideoParam.savePaaSServerParam(severParameter);
        future = PlayWindowUtils.getRTUrl(bindDid, bindPid, bindCid, deviceSN, channelId, psw, streamMode, streamParam.encryptMode_1, mPlayReqTag, forceMts,
                mIsUseRep, isOPT, mUUID, mHandler, isSharedLink, skipAuth, isTls, mRequestId, severParameter, mIsRequestAssistFrame, analysisData,
                streamParam.imageSize, streamParam.devicePid, iotManager, quic);
        return "0";
    }

    /**
     * Plays an already open stream handle directly, without a lookup or tag change. A handle of 0
     * is reported as -1 under the previous mUUID, because the new one is made only after the
     * check. It is marked as not pulled by handle key, so its analysisData is reported on stop.
     */
    public String PlayStreamByHandle(long handle, long port, String optionalP2PUri, String did, int cid, String pid, boolean forceMTS) {
        if (handle == 0) {
            LCLogger.e(tag, "PlayStreamByHandle : handle  is invalid  0 !");
            onPlayResult(mUUID + "", "-1", LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST);
            return "-1";
        }
        analysisData.startTime();
        analysisData.setId("real");
        analysisData.setRequestid(mRequestId);
        analysisData.setDid(did);
        analysisData.setPid(pid);
        analysisData.setCid(String.valueOf(cid));

        analysisData.setPullStreamByHandle(false);
        analysisData.setShareLink(1);
        mUUID = Utils.generateUUID();
        playStreamInsideByHandle(handle, port, optionalP2PUri, pid, forceMTS);
        return "0";
    }


    /**
     * Asks NativeShareLink whether a share handle exists for handleKey, passing 0 as the second
     * argument.
     */
    public static boolean isOptHandleOK(String handleKey) {
        return NativeShareLink.isOptHandleOKEx(handleKey, 0);
    }


    //使用分享句柄播放
    public String playRTStreamByHandleKey(String handleKey, String optionalP2PUri,
                                          String pid, boolean forceMTS) {
        // A null or empty key is reported as -1 under the previous mUUID. Otherwise the play is
        // marked as pulled by handle key, which makes reportAnalysisData skip it, and no
        // analysisData timing is started.
        if (handleKey == null || handleKey.length() == 0) {
            LCLogger.e(tag, "playDHHTTPRTStreamByHandleKey: handleKey  is not right !");
            onPlayResult(mUUID + "", "-1", LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST);
            return "-1";
        }
        mUUID = Utils.generateUUID();
        analysisData.setPullStreamByHandle(true);

        LCLogger.d(tag, "playDHHTTPRTStreamByHandleKey: handleKey is " + handleKey);
        playDHHTTPStreamInsideByHandleKey(handleKey, optionalP2PUri, pid, forceMTS);
        return "0";
    }

    /**
     * Plays a known live RTSP URL. The optional p2p URI, device pid and forceMts come from
     * mVideoParam, so a device play must have set it first. The caller's credentials and encrypt
     * mode are used instead of the saved ones.
     */
    public String playRTStream(String url, int encryptMode, String PSK,
                               String userName, String passWord, String deviceSn) {
        if (Utils.checkNUll(url, PSK)) {
            LCLogger.d(tag, "LCSDK_PlayWindow playRTStream error! param is null");
            return "-2";
        }
        deleteLoginObserver();
        String optionalP2PUri = Utils.buildOptionalP2PUri(mVideoParam.getChannelId(), mVideoParam.getStreamMode(), mVideoParam.getEncryptMode(),
                mVideoParam.getSharedLinkMode() == 1, mIsRequestAssistFrame, mVideoParam.imageSize(), 1);
        PlayerParam playerParam = new PlayerParam(false, url, "",
                userName, passWord, encryptMode, PSK, 0.0, false, deviceSn, optionalP2PUri, mVideoParam.devicePid(), mVideoParam.isForceMts() ? 1 : 0);

        analysisData.startTime();
        analysisData.setId("real");
        analysisData.setDid(deviceSn);

        playInsideByParam(playerParam);

        mCurPlayProtocolType = 1;
        return "0";
    }

    /**
     * future.cancel(true) interrupts the lookup thread if it is running. A lookup that already
     * finished is left in future, and its reply, if any, is handled by the tag check instead.
     */
    private void cancelTask() {
        if (future != null && !future.isCancelled() && !future.isDone()) {
            future.cancel(true);
            future = null;
        }
    }

    /**
     * Builds a live PlayerParam from the saved request and the address just received. The optional
     * p2p URI is rebuilt each time from the saved channel, stream mode, encrypt mode, shared-link
     * flag, assist-frame flag and image size.
     */
    private void playRTStreamInside(String url, String url_v6, boolean isP2p) {
        deleteLoginObserver();

        String optionalP2PUri = Utils.buildOptionalP2PUri(mVideoParam.getChannelId(), mVideoParam.getStreamMode(), mVideoParam.getEncryptMode(),
                mVideoParam.getSharedLinkMode() == 1, mIsRequestAssistFrame, mVideoParam.imageSize(), 1);

        PlayerParam playerParam = null;
        String deviceId = mVideoParam.devicePid();

        if (isP2p) {
            playerParam = new PlayerParam(false, url, url_v6, mVideoParam
                    .getUserName(), mVideoParam.getPassword(), mVideoParam
                    .getEncryptMode(), mVideoParam.getPSK(), 0.0, mVideoParam.isTls(),
                    mVideoParam.getRequestId(), mVideoParam.getDeviceSn(), optionalP2PUri, deviceId, mVideoParam.isForceMts() ? 1 : 0);
        } else {
            playerParam = new PlayerParam(false, url, url_v6, mVideoParam
                    .getUserName(), mVideoParam.getPassword(), mVideoParam
                    .getEncryptMode(), mVideoParam.getPSK(), 0.0, mVideoParam.isTls(), mVideoParam
                    .getRequestId(), mVideoParam.getDeviceSn(), optionalP2PUri, deviceId, mVideoParam.isForceMts() ? 1 : 0);
        }

        playInsideByParam(playerParam);
    }

    /**
     * Requests a new live address for a replay. The route is MTS when the saved request forces it
     * or isMts is true, and p2p otherwise: both false gives p2p, and either true gives MTS. mUUID
     * and analysisData timing are set by rePlayByMts before this runs.
     */
    private void playRTStreamByMts(boolean isMts) {
        cancelTask();

        String type = " ";
        boolean bThisForceMts = false;

        if ((mVideoParam.isForceMts()) || isMts) {
            bThisForceMts = true;
        }

        if (bThisForceMts) {
            type = "MTS";
        } else {
            type = "p2p";
        }

        LCLogger.d(tag, "LCSDK_PlayWindow playRtStreamBy " + type);

        mPlayReqTag++;

        analysisData.setId("real");
        analysisData.setDid(mVideoParam.getDeviceSn());
        analysisData.setPid(mVideoParam.devicePid());
        analysisData.setCid(String.valueOf(mVideoParam.getChannelId()));

        boolean isSharedLink = (mVideoParam.getSharedLinkMode() == 0 ? false
                : true);

        future = PlayWindowUtils.getRTUrl(mVideoParam.getBindDid(), mVideoParam.getBindPid(), mVideoParam.getBindCid(), mVideoParam.getDeviceSn(), mVideoParam.getChannelId(), mVideoParam
                .getPassword(), mVideoParam.getStreamMode(), mVideoParam
                .getEncryptMode(), mPlayReqTag, bThisForceMts,
                mIsUseRep, mVideoParam.getIsOPT(),
                mUUID, mHandler, isSharedLink, mVideoParam.getSkipAuth(), mVideoParam.isTls(), mVideoParam.getRequestId(),
                mVideoParam.getPaaSServerParam(), mIsRequestAssistFrame,
                analysisData, mVideoParam.imageSize(), mVideoParam.devicePid(), iotManager, mVideoParam.getQuic());
    }

    /**
     * By-time device playback. Returns -2 when the serial or PSK check fails. Otherwise it applies
     * the same encrypt-mode fallback as playRealTimeStream, saves the request with offset, speed
     * and file type, and queues the lookup, returning 0.
     */
    public String playDevRecordStreamByTime(LCSDK_DevStreamByTimeParam streamParam, String deviceSn, int channelId, String bindDid, String bindPid,
                                            int bindCid, String subtype, String userName, String psw, long startTime, long endTime, String PSK, int offsetTime, int isOPT,
                                            boolean forceMts, boolean isTls, boolean isThrowP2pAuthErr, float speed, ProxySeverParameter severParameter, String wsseKey, String quic, int fileType) {
        cancelTask();

        mUUID = Utils.generateUUID();
        if (null != mPlayListener) {
            mPlayListener.onProgressStatus(String.valueOf(mUUID),
                    LogEvent.getLogJson(LCSDK_StatusCode.LogEventStatus.Start.getMsg(),
                            mRequestId, 0, ""));
        }
        if (Utils.checkNUll(deviceSn, PSK)) {
            LCLogger.e(tag, "LCSDK_PlayWindow playDevRecordStreamByTime error!Param is null");
            return "-2";
        }
        m_isThrowP2pAuthErr = isThrowP2pAuthErr;

        // Same fallback as playRealTimeStream. Here it runs after validation, so a -2 return
        // leaves streamParam unchanged.
        if (LCSDK_Login.getInstance().getAhresult() != 1
                && streamParam.encryptMode_1 == 4) {
            streamParam.encryptMode_1 = streamParam.encryptMode_2;

            LCSDK_Login.getInstance().initAHEncryptService();

        }

        analysisData.startTime();
        analysisData.setId("playbackbytime");
        analysisData.setRequestid(mRequestId);
        analysisData.setDid(deviceSn);
        analysisData.setPid(streamParam.devicePid);

        analysisData.setCid(String.valueOf(channelId));
        analysisData.setVd(LCSDK_StatusCode.STREAMMODE.STREAM_MAIN);
        analysisData.setStreamProtocol(isOPT == 1 ? "DHSP" : "RTSP");

        mPlayReqTag++;
        LCLogger.d(tag, "LCSDK_PlayWindow playDevRecordStreamByTime" + " deviceSn: " + deviceSn +
                " ,channelid: " + channelId + " ,subtype: " + subtype +
                " ,userName:" + userName + " ,psw: ***" +
                " ,userName: " + userName + " ,psw: ***" +
                " ,startTime: " + startTime + " ,endTime: " + endTime +
                " ,psk: ***" + " ,offsetTime: " + offsetTime +
                " ,isOpt: " + isOPT + " ,forceMTS: " + forceMts +
                " ,isTLS: " + isTls + " ,isThrowP2pAuthErr: " + isThrowP2pAuthErr +
                " ,speed: " + speed + " ,proxyServerParamer: " + severParameter +
                " ,wsseKey: ***" + " ,streamParamer: " + streamParam.toString() + " , playReqTag: " + mPlayReqTag);
        LCLogger.d("LOG_PLAY_STEP", mUUID + "_PlayBegin_" + System.currentTimeMillis());

        isPlaying = false;

        mVideoParam = new VideoPlayParameter();
        mVideoParam.setRetryDevPswCount(0);
        mVideoParam.saveDevRecordStreamParam(deviceSn, channelId, subtype,
                userName, psw, startTime, endTime, streamParam.encryptMode_1, streamParam.encryptMode_2, PSK, offsetTime, isOPT, isTls, mRequestId, speed, wsseKey, forceMts, streamParam.devicePid, quic,
                bindDid, bindPid, bindCid, fileType);
        mVideoParam.savePaaSServerParam(severParameter);
        // The lookup gets encryptMode_1 after any fallback, and the saved request holds both modes
        // for later retries.
        future = PlayWindowUtils.getDevRecordUrl(bindDid, bindPid, bindCid, deviceSn, channelId, psw, subtype, startTime, endTime,
                streamParam.encryptMode_1, mPlayReqTag, forceMts,
                mIsUseRep, isOPT, mUUID, mHandler, isTls, mRequestId, severParameter,
                analysisData, streamParam.devicePid, iotManager, quic, fileType);
        return "0";
    }

    /**
     * Plays a known recorded RTSP URL from startTime, with no device pid or optional p2p URI and
     * without reading mVideoParam. The route is set to 1 after playback is requested.
     */
    public String playDevRecordStream(String url, int encryptMode, String PSK,
                                      float startTime, String userName, String passWord, String deviceSn) {
        if (Utils.checkNUll(url, PSK)) {
            LCLogger.d(tag, "LCSDK_PlayWindow playDevRecordStream error! " + "param is null");
            return "-2";
        }

        deleteLoginObserver();

        analysisData.startTime();
        analysisData.setDid(deviceSn);
        analysisData.setVd(LCSDK_StatusCode.STREAMMODE.STREAM_MAIN);

        PlayerParam playerParam = new PlayerParam(true, url, "", userName,
                passWord, encryptMode, PSK, startTime, false, deviceSn, "", "", 0);

        playInsideByParam(playerParam);

        mCurPlayProtocolType = 1;
        return "0";
    }

    /**
     * Recorded PlayerParam: adds the saved offset time, end time and speed to the live fields. The
     * optional p2p URI is built the same way as for live.
     */
    private void playDevRecordStreamInside(String url, String url_v6, boolean isP2p) {
        deleteLoginObserver();

        String optionalP2PUri = Utils.buildOptionalP2PUri(mVideoParam.getChannelId(), mVideoParam.getStreamMode(), mVideoParam.getEncryptMode(),
                mVideoParam.getSharedLinkMode() == 1, mIsRequestAssistFrame, mVideoParam.imageSize(), 1);

        String deviceId = mVideoParam.devicePid();

        PlayerParam playerParam = null;
        if (isP2p) {
            playerParam = new PlayerParam(true, url, url_v6, mVideoParam.getUserName(), mVideoParam.getPassword(),
                    mVideoParam.getEncryptMode(), mVideoParam.getPSK(), mVideoParam.getOffsetTime(), mVideoParam.getEndTime(),
                    mVideoParam.isTls(), mVideoParam.getRequestId(), mVideoParam.getSpeed(), mVideoParam.getDeviceSn(), optionalP2PUri,
                    deviceId, mVideoParam.isForceMts() ? 1 : 0);
        } else {
            playerParam = new PlayerParam(true, url, url_v6, mVideoParam.getUserName(), mVideoParam.getPassword(),
                    mVideoParam.getEncryptMode(), mVideoParam.getPSK(), mVideoParam.getOffsetTime(), mVideoParam.getEndTime(),
                    mVideoParam.isTls(), mVideoParam.getRequestId(), mVideoParam.getSpeed(), mVideoParam.getDeviceSn(),
                    optionalP2PUri, deviceId, mVideoParam.isForceMts() ? 1 : 0);
        }

        playInsideByParam(playerParam);
    }

    /**
     * Recorded by-time replay lookup. The route rule is the same as playRTStreamByMts, and
     * analysisData only gets its ids refilled.
     */
    private void playDevRecordStreamByMts(boolean isMts) {
        cancelTask();

        String type = "";
        boolean bThisForceMts = false;

        if ((mVideoParam.isForceMts()) || isMts) {
            bThisForceMts = true;
        }

        if (bThisForceMts) {
            type = "MTS";
        } else {
            type = "p2p";
        }

        LCLogger.i(tag, "play Dev Record Stream by" + type);

        mPlayReqTag++;
        analysisData.setDid(mVideoParam.getDeviceSn());
        analysisData.setPid(mVideoParam.devicePid());

        analysisData.setId("playbackbytime");
        analysisData.setCid(String.valueOf(mVideoParam.getChannelId()));
        future = PlayWindowUtils.getDevRecordUrl(mVideoParam.getBindDid(), mVideoParam.getBindPid(), mVideoParam.getBindCid(),
                mVideoParam.getDeviceSn(), mVideoParam.getChannelId(),
                mVideoParam.getPassword(), mVideoParam.getSubType(),
                mVideoParam.getStartTime(), mVideoParam.getEndTime(),
                mVideoParam.getEncryptMode(), mPlayReqTag, bThisForceMts,
                mIsUseRep, mVideoParam.getIsOPT(), mUUID,
                mHandler, mVideoParam.isTls(), mVideoParam.getRequestId(), mVideoParam.getPaaSServerParam(), analysisData, mVideoParam.devicePid(), iotManager, mVideoParam.getQuic(), mVideoParam.getFileType());
    }

    /**
     * Every non-open-media start goes through here. The attempt's mUUID becomes the player
     * context, and the JSON form of the parameters is handed to the base playAsync.
     */
    private void playInsideByParam(PlayerParam playerParam) {
        playerParam.setContext(String.valueOf(mUUID));
        LCLogger.e("306846", "playInsideByParam context:" + mUUID);

        playAsync(playerParam.toJsonString());
    }

    /**
     * HTTP/QUIC live PlayerParam. Unlike the RTSP builder, it also carries the shared-link mode,
     * handle key, wsse key and the saved audio and video sample settings.
     */
    private void playDHHTTPStreamInside(String url, String quicUrl, String url_v6, String quicUrl_v6, boolean isP2p) {
        deleteLoginObserver();

        String optionalP2PUri = Utils.buildOptionalP2PUri(mVideoParam.getChannelId(), mVideoParam.getStreamMode(), mVideoParam.getEncryptMode(),
                mVideoParam.getSharedLinkMode() == 1, mIsRequestAssistFrame, mVideoParam.imageSize(), 1);

        String deviceId = mVideoParam.devicePid();

        PlayerParam playerParam = null;
        if (isP2p) {
            playerParam = new PlayerParam(false, url, url_v6, quicUrl, quicUrl_v6, mVideoParam
                    .getUserName(), mVideoParam.getPassword(), mVideoParam
                    .getEncryptMode(), mVideoParam.getPSK(), 0.0, mVideoParam
                    .getDeviceSn(), "", mVideoParam.getSharedLinkMode(),
                    mVideoParam.getHandleKey(), mVideoParam.isTls(), mVideoParam
                    .getRequestId(), mVideoParam.getWsseKey(), optionalP2PUri, deviceId, mVideoParam.isForceMts() ? 1 : 0, mVideoParam.getAudioSampleCfg(), mVideoParam.getVideoSampleCfg());
        } else {
            playerParam = new PlayerParam(false, url, url_v6, quicUrl, quicUrl_v6, mVideoParam.getUserName(),
                    mVideoParam.getPassword(), mVideoParam.getEncryptMode(),
                    mVideoParam.getPSK(), 0.0, mVideoParam.getDeviceSn(), "",
                    mVideoParam.getSharedLinkMode(), mVideoParam.getHandleKey(),
                    mVideoParam.isTls(), mVideoParam.getRequestId(), mVideoParam.getWsseKey(), optionalP2PUri, deviceId, mVideoParam.isForceMts() ? 1 : 0, mVideoParam.getAudioSampleCfg(), mVideoParam.getVideoSampleCfg());
        }

        playInsideByParam(playerParam);
    }

    /**
     * No address is passed. The player gets shared-link mode 2 and the handle key instead, with
     * empty credentials and encrypt mode 0.
     */
    private void playDHHTTPStreamInsideByHandleKey(String handleKey, String optionalP2PUri,
                                                   String pid, boolean bThisForceMts) {

        deleteLoginObserver();

        PlayerParam playerParam = null;

        playerParam = new PlayerParam(false, "", "", "", "", 0, "", 0.0, "", "", 2, handleKey, false, optionalP2PUri, pid, bThisForceMts ? 1 : 0);


        playInsideByParam(playerParam);
    }

    /**
     * The parameters are just the handle, port, optional p2p URI, pid and the MTS flag as 1 or 0.
     */
    private void playStreamInsideByHandle(long handle, long port, String optionalP2PUri, String pid, boolean forceMTS) {
        deleteLoginObserver();

        PlayerParam playerParam = null;

        playerParam = new PlayerParam(handle, port, optionalP2PUri, pid, forceMTS ? 1 : 0);


        playInsideByParam(playerParam);
    }

    /**
     * Recorded HTTP/QUIC PlayerParam built from the saved offset, speed and wsse key, with the
     * same optional p2p URI as the other device builders.
     */
    private void playDHHTTPDevRecordStreamInside(String url, String quicUrl, String urlv6, String quicUrl_v6, boolean isP2p) {

        deleteLoginObserver();

        PlayerParam playerParam = null;
        String optionalP2PUri = Utils.buildOptionalP2PUri(mVideoParam.getChannelId(), mVideoParam.getStreamMode(), mVideoParam.getEncryptMode(),
                mVideoParam.getSharedLinkMode() == 1, mIsRequestAssistFrame, mVideoParam.imageSize(), 1);
        String deviceId = mVideoParam.devicePid();
        playerParam = new PlayerParam(true, url, urlv6, quicUrl, quicUrl_v6,
                mVideoParam.getUserName(), mVideoParam.getPassword(),
                mVideoParam.getEncryptMode(), mVideoParam.getPSK(),
                mVideoParam.getOffsetTime(), mVideoParam.getDeviceSn(),
                "", mVideoParam.isTls(), mVideoParam.getRequestId(), mVideoParam.getSpeed(), mVideoParam.getWsseKey(), optionalP2PUri, deviceId, mVideoParam.isForceMts() ? 1 : 0);

        playInsideByParam(playerParam);
    }

    /**
     * Cloud recording PlayerParam. The slice host is RestApi's host, the token is the one returned
     * with the record URL, and offset, timeout, HLS type, speed and frame rate come from
     * mVideoParam.
     */
    private void playCloudRecordStreamInside(String url, String token) {
        deleteLoginObserver();

        String host = RestApi.getInstance().getHost();
        PlayerParam playerParam = new PlayerParam(url, host, mVideoParam.getPSK(),
                mVideoParam.getEncryptMode(), mVideoParam.getOffsetTime(), mVideoParam.getTimeout(),
                mVideoParam.getHlsType(), mVideoParam.getExtraInfo(), token, mVideoParam.getSpeed(),
                mVideoParam.getUserName(), mVideoParam.getPassword(), mVideoParam.getDeviceSn(),
                mVideoParam.getPlayframeRate());

        playInsideByParam(playerParam);
    }

    /**
     * Chooses the recorded or live netsdk player by the saved request's playback flag.
     */
    private void playDHStreamInside(long handle) {

        if (mVideoParam.isPlayBack()) {
            playDHDevRecordStreamInside(handle);
        } else {
            playDHRTStreamInside(handle);
        }

    }

    /**
     * Called before each new player is built, so a disconnect from an earlier netsdk play cannot
     * end the next stream.
     */
    private void deleteLoginObserver() {
        if (mLoginObserver != null) {
            LoginListener.getInstance().deleteObserver(mLoginObserver);
            mLoginObserver = null;
        }
    }

    private void playDHRTStreamInside(long handle) {
        deleteLoginObserver();

        PlayerParam playerParam = null;

        playerParam = new PlayerParam(mVideoParam.getChannelId(), mVideoParam
                .getStreamMode(), handle);

        // The observer is registered before the player starts, so a disconnect during connection
        // is already caught.
        mLoginObserver = new LoginObserver(new LoginHandler(LCSDK_MediaPlayWindow.this));
        LoginListener.getInstance().addObserver(mLoginObserver);

        playInsideByParam(playerParam);
    }

    private void playDHDevRecordStreamInside(long handle) {
        deleteLoginObserver();

        PlayerParam playerParam = null;

        playerParam = new PlayerParam(mVideoParam.getChannelId(), mVideoParam
                .getStreamMode(), handle, mVideoParam.getStartTime(),
                mVideoParam.getEndTime(), mVideoParam.getRecordType());

        mLoginObserver = new LoginObserver(new LoginHandler(LCSDK_MediaPlayWindow.this));
        LoginListener.getInstance().addObserver(mLoginObserver);
        playInsideByParam(playerParam);
    }

    /**
     * netsdk recorded playback. Stream mode is remapped here: main is 1 and every other mode is 2,
     * so STREAM_SUB1 gives 2. analysisData is marked reported up front, so this play never sends
     * statistics. Returns -2 when the serial, stream mode, user or password check fails.
     */
    public String playDHDevRecordStream(String deviceSn, int channelId,
                                        LCSDK_StatusCode.STREAMMODE streammode, long startTime, long endTime,
                                        int recordType, String username, String passWord, String devP2PAk, String devP2PSk) {
        cancelTask();
        mUUID = Utils.generateUUID();

        LCLogger.d("LOG_PLAY_STEP", mUUID + "_PlayBegin_" + System.currentTimeMillis());
        if (Utils.checkNUll(deviceSn, streammode, username, passWord)) {
            LCLogger.d(tag, "LCSDK_PlayWindow playDHDevRecrodStream " + "error! param is null");
            return "-2";
        }

        int streamMode = 1;
        if (!streammode.equals(LCSDK_StatusCode.STREAMMODE.STREAM_MAIN)) {
            streamMode = 2;
        }
        LCLogger.i(tag, "LCSDK_PlayWindow playDHDevRecordStream" + deviceSn + channelId
                + streamMode + startTime + endTime + recordType + username);

        analysisData.startTime();
        analysisData.setId("getNetsdkPlayBack");
        analysisData.setDid(deviceSn);
        analysisData.setCid(String.valueOf(channelId));
        analysisData.setReported(true);
        analysisData.setVd(streammode);

        mPlayReqTag++;
        mVideoParam = new VideoPlayParameter();
        mVideoParam.saveDHDevRecordStreamParam(deviceSn, channelId, streamMode,
                startTime, endTime, recordType);

        // The handle lookup is tagged like the address lookups, and its reply goes through
        // handleDHPlay.
        future = PlayWindowUtils.getDHHandle(deviceSn, channelId, username,
                passWord, mLoginType.toString(), mPlayReqTag, mUUID, mHandler, devP2PAk, devP2PSk);
        return "0";
    }

    /**
     * netsdk live playback. Unlike the recorded variant, the stream mode is
     * astreammode.getValue(), and the reported flag is set up front here too.
     */
    public String playDHRTStream(String deviceSn, final int channelId,
                                 final LCSDK_StatusCode.STREAMMODE astreammode, String username, String passwd, String devP2PAk, String devP2PSk) {
        cancelTask();
        mUUID = Utils.generateUUID();

        LCLogger.d("LOG_PLAY_STEP", mUUID + "_PlayBegin_" + System.currentTimeMillis());
        if (Utils.checkNUll(deviceSn, astreammode, username, passwd)) {
            LCLogger.d(tag, "lCSDK_PlayWindow " + "playDHRTStream error! param is null");
            return "-2";
        }

        int streamMode = astreammode.getValue();

        LCLogger.i(tag, "LCSDK_PlayWindow" + " playDHRTStream" + " deviceSn,channelId,streamMode "
                + "+ username,passwd" + deviceSn + ":" + channelId + ":"
                + streamMode + ":" + username + ":***");

        analysisData.startTime();
        analysisData.setDid(deviceSn);
        analysisData.setId("netsdkReal");
        analysisData.setCid(String.valueOf(channelId));
        analysisData.setReported(true);
        analysisData.setVd(astreammode);
        mPlayReqTag++;
        mVideoParam = new VideoPlayParameter();
        mVideoParam.saveDHRTStreamParam(deviceSn, channelId, streamMode);

        future = PlayWindowUtils.getDHHandle(deviceSn, channelId, username, passwd, mLoginType.toString(),
                mPlayReqTag, mUUID, mHandler, devP2PAk, devP2PSk);

        return "0";
    }

    /**
     * Plays a device on the local network without any lookup. With isPrivate, an HTTP URL is built
     * and played with encrypt mode 3 and passwd as the key. Otherwise the RTSP and HTTP ports are
     * passed with channelId + 1, so channel 0 becomes 1. The tag bump drops any reply still
     * pending from an earlier request.
     */
    public String playIPRTStream(String deviceSn, int channelId, LCSDK_StatusCode.STREAMMODE streammode, String username, String passwd,
                                 String localIP, int localRtspPort, int localHttpPort, boolean isPrivate, boolean isTlsEnable) {
        mUUID = Utils.generateUUID();
        deleteLoginObserver();
        LCLogger.d("LOG_PLAY_STEP", mUUID + "_PlayBegin_" + System.currentTimeMillis());
        if (Utils.checkNUll(deviceSn, streammode, username, passwd)) {
            LCLogger.d(tag, "lCSDK_PlayWindow " + "playDHRTStream error! param is null");
            return "-2";
        }

        mLoginObserver = new LoginObserver(new LoginHandler(LCSDK_MediaPlayWindow.this));
        LoginListener.getInstance().addObserver(mLoginObserver);

        int streamMode = streammode.getValue();
        LCLogger.i(tag, "LCSDK_PlayWindow playDHRTStream" + " deviceSn,channelId,streamMode "
                + "+ username,passwd" + deviceSn + ":" + channelId + ":"
                + streamMode + ":" + username + ":***");

        analysisData.startTime();
        analysisData.setDid(deviceSn);
        analysisData.setId("netsdkReal");
        analysisData.setCid(String.valueOf(channelId));
        analysisData.setReported(true);
        analysisData.setVd(streammode);
        mPlayReqTag++;

        mVideoParam = new VideoPlayParameter();
        mVideoParam.saveDHRTStreamParam(deviceSn, channelId, streamMode);

        PlayerParam playerParam;
        // Both forms use the same login observer registered above, and the route field is left as
        // it was.
        if (isPrivate) {
            String url = Utils.buildIPPrivateLiveUrl(localIP, localHttpPort, channelId, streamMode, 3);
            playerParam = new PlayerParam(false, url, "", username, passwd, 3,
                    passwd, 0.0, deviceSn, "", 0, "", isTlsEnable, "", "", 0);
        } else {
            playerParam = new PlayerParam(localIP, localRtspPort, localHttpPort, username, passwd,
                    deviceSn, channelId + 1, streamMode, isTlsEnable);
        }
        playInsideByParam(playerParam);

        return "0";
    }

    /**
     * Recorded version of playIPRTStream, with start and end times and a message timeout. The same
     * channel + 1 and isPrivate rules apply, and analysisData is marked reported up front.
     */
    public String playIPRecordStream(String deviceSn, int channelId, LCSDK_StatusCode.STREAMMODE streammode, String username, String passwd,
                                     String localIP, int localRtspPort, int localHttpPort, boolean isPrivate, boolean isTlsEnable,
                                     long startTime, long endTime, int messageTimeout) {
        mUUID = Utils.generateUUID();
        deleteLoginObserver();
        LCLogger.d("LOG_PLAY_STEP", mUUID + "_PlayBegin_" + System.currentTimeMillis());
        if (Utils.checkNUll(deviceSn, streammode, username, passwd)) {
            LCLogger.d(tag, "lCSDK_PlayWindow " + "playDHRTStream error! param is null");
            return "-2";
        }

        mLoginObserver = new LoginObserver(new LoginHandler(LCSDK_MediaPlayWindow.this));
        LoginListener.getInstance().addObserver(mLoginObserver);

        int streamMode = streammode.getValue();
        LCLogger.i(tag, "LCSDK_PlayWindow playDHRTStream" + " deviceSn,channelId,streamMode "
                + "+ username,passwd" + deviceSn + ":" + channelId + ":"
                + streamMode + ":" + username + ":***");

        analysisData.startTime();
        analysisData.setDid(deviceSn);
        analysisData.setId("netsdkReal");
        analysisData.setCid(String.valueOf(channelId));
        analysisData.setReported(true);
        analysisData.setVd(streammode);
        mPlayReqTag++;

        mVideoParam = new VideoPlayParameter();
        mVideoParam.saveDHRTStreamParam(deviceSn, channelId, streamMode);

        PlayerParam playerParam;
        if (isPrivate) {
            String url = Utils.buildIPPrivatePlaybackUrl(localIP, localHttpPort, deviceSn, channelId, streamMode, startTime, endTime, 3);
            playerParam = new PlayerParam(true, url, "", username, passwd, 3,
                    passwd, 0.0, deviceSn, "", 0, "", isTlsEnable, "", "", 0);
        } else {
            playerParam = new PlayerParam(localIP, localRtspPort, localHttpPort, username, passwd, deviceSn,
                    channelId + 1, streamMode, isTlsEnable, startTime, endTime, messageTimeout);
        }

        playInsideByParam(playerParam);
        return "0";
    }

    /**
     * By-file device playback, with the same encrypt-mode fallback as the live entry point.
     * Returns -2 when the serial, file id or PSK check fails. Retries later pass
     * mVideoParam.getFileName() where this call passes fileId.
     */
    public String playDevRecordStreamByFile(
            LCSDK_DevStreamByFileParam streamParam,
            String deviceSn,
            int channelId,
            String bindDid,
            String bindPid,
            int bindCid,
            String fileId,
            String userName,
            String psw,
            String psk,
            int offsetTime,
            int isOPT,
            boolean forceMts,
            long endTime,
            boolean isTls,
            boolean isThrowP2pAuthErr,
            float speed,
            ProxySeverParameter severParameter,
            String wsseKey,
            String quic) {
        cancelTask();
        mUUID = Utils.generateUUID();

        if (null != mPlayListener) {
            mPlayListener.onProgressStatus(String.valueOf(mUUID),
                    LogEvent.getLogJson(LCSDK_StatusCode.LogEventStatus.Start.getMsg(), mRequestId, 0, ""));
        }

        LCLogger.d("LOG_PLAY_STEP", mUUID + "_PlayBegin_" + System.currentTimeMillis());
        if (Utils.checkNUll(deviceSn, fileId, psk)) {
            LCLogger.d(tag, "LCSDK_PlayWindow playDevRecordStreamByFile error! param is null");
            return "-2";
        }
        mDeviceSn = deviceSn;
        m_isThrowP2pAuthErr = isThrowP2pAuthErr;

        if (LCSDK_Login.getInstance().getAhresult() != 1
                && streamParam.encryptMode_1 == 4) {
            streamParam.encryptMode_1 = streamParam.encryptMode_2;

            LCSDK_Login.getInstance().initAHEncryptService();

        }

        analysisData.startTime();
        analysisData.setId("playbackbyfile");
        analysisData.setRequestid(mRequestId);
        analysisData.setDid(deviceSn);
        analysisData.setPid(streamParam.devicePid);
        analysisData.setCid(String.valueOf(channelId));
        analysisData.setVd(LCSDK_StatusCode.STREAMMODE.STREAM_MAIN);
        analysisData.setStreamProtocol(isOPT == 1 ? "DHSP" : "RTSP");

        mPlayReqTag++;
        LCLogger.d(tag, "LCSDK_PlayWindow playDevRecordStreamByFile !"
                + "devecesn, channelId, fileId,  psk, username, psw, isOPT, forceMts,isTls"
                + deviceSn + " : " + channelId + " : " + fileId + " : ***"
                + ":" + userName + ":***:" + isOPT + ":" + forceMts + ":" + isTls
                + " isThrowP2pAuthErr : " + isThrowP2pAuthErr + " wsseKey : ***" + " , playReqTag: " + mPlayReqTag);

        isPlaying = false;

        mVideoParam = new VideoPlayParameter();
        mVideoParam.setRetryDevPswCount(0);
        mVideoParam.saveDevRecordStreamParamEx(deviceSn, channelId, fileId,
                userName, psw, streamParam.encryptMode_1, streamParam.encryptMode_2, psk, offsetTime, isOPT, endTime, isTls, mRequestId, speed, wsseKey, forceMts, streamParam.devicePid, quic,
                bindDid, bindPid, bindCid);

        mVideoParam.savePaaSServerParam(severParameter);

        // The by-file lookup takes encryptMode_1 after any fallback and no image size or file
        // type.
        future = PlayWindowUtils.getDevRecordExUrl(bindDid, bindPid, bindCid, deviceSn, channelId, psw, fileId, streamParam.encryptMode_1, mPlayReqTag,
                forceMts, mIsUseRep, isOPT, mUUID, mHandler, isTls, mRequestId, severParameter, analysisData, streamParam.devicePid, iotManager, quic);
        return "0";
    }

    /**
     * Recorded by-file replay lookup, with the same route rule as playRTStreamByMts.
     */
    private void playDevRecordExStreamByMts(boolean isForceMts) {
        cancelTask();

        String type = " ";
        boolean bThisForceMts = false;

        if ((mVideoParam.isForceMts()) || isForceMts) {
            bThisForceMts = true;
        }

        if (bThisForceMts) {
            type = "MTS";
        } else {
            type = "p2p";
        }

        LCLogger.i(tag, "play Dev RecordEx Stream by" + type);

        mPlayReqTag++;
        analysisData.setDid(mVideoParam.getDeviceSn());
        analysisData.setPid(mVideoParam.devicePid());

        analysisData.setId("playbackbyfile");
        analysisData.setCid(String.valueOf(mVideoParam.getChannelId()));

        future = PlayWindowUtils.getDevRecordExUrl(mVideoParam.getBindDid(), mVideoParam.getBindPid(), mVideoParam.getBindCid(),
                mVideoParam.getDeviceSn(), mVideoParam.getChannelId(),
                mVideoParam.getPassword(), mVideoParam.getFileName(),
                mVideoParam.getEncryptMode(), mPlayReqTag, bThisForceMts,
                mIsUseRep, mVideoParam.getIsOPT(), mUUID,
                mHandler, mVideoParam.isTls(), mVideoParam.getRequestId(), mVideoParam.getPaaSServerParam(), analysisData, mVideoParam.devicePid(), iotManager, mVideoParam.getQuic());
    }

    /**
     * Cloud record entry point without a device pid, and only PSK is checked. The reply arrives as
     * TYPE_PLAY_CLOUD_RECORD.
     */
    public String playCloudRecordStream(String deviceSn, int channelId,
                                        long recordId, String cloudRecordType,
                                        String region, String recordPath, final int hlsType,
                                        int offsetTime, final int encryptMode,
                                        final String PSK, int timeout,
                                        int speed,
                                        String userName, String passWord) {
        cancelTask();

        mUUID = Utils.generateUUID();

        LCLogger.d("LOG_PLAY_STEP", mUUID + "_PlayBegin_" + System.currentTimeMillis());
        if (Utils.checkNUll(PSK)) {
            LCLogger.d(tag, "LCSDK_PlayWindow playCloudRecordStream error! "
                    + "param is null");
            return "-2";
        }

        analysisData.startTime();
        analysisData.setId("playcloudrecord");
        analysisData.setDid(deviceSn);
        analysisData.setCid(String.valueOf(channelId));
        analysisData.setVd(LCSDK_StatusCode.STREAMMODE.STREAM_MAIN);

        mDeviceSn = deviceSn;
        LCLogger.i(tag, "playCloudRecordStream " + "deviceSn" + deviceSn
                + " channelId : " + channelId + " recordId : " + recordId
                + " cloudRecordType : " + cloudRecordType + " recordPath : "
                + recordPath + " hlsType : " + hlsType + " encryptMode : "
                + encryptMode + " PSK : ***" + " timeout : " + timeout
                + " speed : " + speed + " userName : " + userName
                + " passWord : ***");
        mPlayReqTag++;

        mVideoParam = new VideoPlayParameter();
        // Saved with an empty pid and frame rate 0. These saved values feed
        // playCloudRecordStreamInside once the URL arrives.
        mVideoParam.saveCloudRecordStreamParam(recordId, cloudRecordType,
                hlsType, "", offsetTime, encryptMode, PSK, timeout, speed, userName, passWord, deviceSn, "", 0);

        future = RestApi.getInstance().queryGenerateRecordUrlById(deviceSn,
                channelId, PSK, recordId, cloudRecordType, region, recordPath,
                mPlayReqTag, mUUID, mHandler, "");

        return "0";
    }

    /**
     * Cloud-disk version. The lookup uses bindDid when it is not empty, otherwise the device
     * serial. The reply arrives as TYPE_PLAY_CLOUD_DISK_RECORD.
     */
    public String playCloudDiskRecordStream(String deviceSn, String bindDid,
                                            int channelId, long recordId,
                                            String cloudRecordType,
                                            String region, String recordPath,
                                            final int hlsType,
                                            int offsetTime,
                                            final int encryptMode,
                                            final String PSK, int timeout, float speed,
                                            String userName, String passWord) {
        cancelTask();

        mUUID = Utils.generateUUID();

        LCLogger.d("LOG_PLAY_STEP", mUUID + "_PlayBegin_" + System.currentTimeMillis());
        if (Utils.checkNUll(PSK)) {
            LCLogger.d(tag, "LCSDK_PlayWindow playCloudRecordStream error! "
                    + "param is null");
            return "-2";
        }

        analysisData.startTime();
        analysisData.setId("playcloudrecord");
        analysisData.setRequestid(mRequestId);
        analysisData.setDid(deviceSn);
        analysisData.setCid(String.valueOf(channelId));
        analysisData.setVd(LCSDK_StatusCode.STREAMMODE.STREAM_MAIN);

        mDeviceSn = deviceSn;
        LCLogger.i(tag, "playCloudRecordStream " + "deviceSn" + deviceSn
                + " channelId : " + channelId + " recordId : " + recordId
                + " cloudRecordType : " + cloudRecordType + " recordPath : "
                + recordPath + " hlsType : " + hlsType + " encryptMode : "
                + encryptMode + " PSK : ***" + " timeout : " + timeout
                + " speed : " + speed + " userName : " + userName
                + " passWord : ***");
        mPlayReqTag++;

        mVideoParam = new VideoPlayParameter();
        mVideoParam.saveCloudDiskRecordStreamParam(recordId, cloudRecordType,
                hlsType, "", offsetTime, encryptMode, PSK, timeout, speed, userName, passWord, deviceSn);

        String did = deviceSn;
        if (!TextUtils.isEmpty(bindDid)) {
            did = bindDid;
        }

        future = RestApi.getInstance().queryGetCloudDiskRecordUrlById(did,
                channelId, recordId, cloudRecordType, region, recordPath,
                mPlayReqTag, mUUID, mHandler);

        return "0";
    }

    /**
     * Cloud recording with device pid and play frame rate. Only PSK is checked for -2, and the
     * lookup sends the device pid.
     */
    public String playCloudRecordStream(LCSDK_StreamCloudParam streamParam, String deviceSn, int channelId, long recordId,
                                        String cloudRecordType, String region, String recordPath, final int hlsType,
                                        int offsetTime, final int encryptMode, final String PSK, int timeout,
                                        float speed, String userName, String passWord, int playframeRate) {
        cancelTask();

        mUUID = Utils.generateUUID();

        LCLogger.d("LOG_PLAY_STEP", mUUID + "_PlayBegin_" + System.currentTimeMillis());
        if (Utils.checkNUll(PSK)) {
            LCLogger.d(tag, "LCSDK_PlayWindow playCloudRecordStream error! "
                    + "param is null");
            return "-2";
        }

        analysisData.startTime();
        analysisData.setId("playcloudrecord");
        analysisData.setRequestid(mRequestId);
        analysisData.setDid(deviceSn);
        analysisData.setPid(streamParam.devicePid);
        analysisData.setCid(String.valueOf(channelId));
        analysisData.setVd(LCSDK_StatusCode.STREAMMODE.STREAM_MAIN);

        mDeviceSn = deviceSn;
        LCLogger.i(tag, "playCloudRecordStream " + "deviceSn" + deviceSn
                + " channelId : " + channelId + " recordId : " + recordId
                + " cloudRecordType : " + cloudRecordType + " recordPath : "
                + recordPath + " hlsType : " + hlsType + " encryptMode : "
                + encryptMode + " PSK : ***" + " timeout : " + timeout
                + " speed : " + speed + " userName : " + userName
                + " passWord : ***");
        mPlayReqTag++;

        mVideoParam = new VideoPlayParameter();
        mVideoParam.saveCloudRecordStreamParam(recordId, cloudRecordType,
                hlsType, "", offsetTime, encryptMode, PSK, timeout, speed, userName, passWord, deviceSn, streamParam.devicePid, playframeRate);

        future = RestApi.getInstance().queryGenerateRecordUrlById(deviceSn,
                channelId, PSK, recordId, cloudRecordType, region, recordPath,
                mPlayReqTag, mUUID, mHandler, streamParam.devicePid);
        return "0";
    }

    /**
     * Plays a cloud recording whose stream address is already known, so there is no lookup, no tag
     * change and no cancelTask. Route 2 and stat code 0 are set before the player starts.
     */
    public String playCloudRecordStream(LCSDK_StreamCloudParam streamParam, String deviceSn, int channelId, long recordId,
                                        String cloudRecordType, String region, String recordPath, final int hlsType,
                                        int offsetTime, final int encryptMode, final String PSK, int timeout,
                                        float speed, String userName, String passWord, int playframeRate,
                                        String m3uPath, String uid, String ak, String fileToken, String expireTime, String streamAddr) {
        mUUID = Utils.generateUUID();

        LCLogger.d("LOG_PLAY_STEP", mUUID + "_PlayBegin_" + System.currentTimeMillis());
        if (Utils.checkNUll(PSK)) {
            LCLogger.d(tag, "LCSDK_PlayWindow playCloudRecordStream error! "
                    + "param is null");
            return "-2";
        }

        deleteLoginObserver();

        analysisData.startTime();
        analysisData.setId("playcloudrecord");
        analysisData.setRequestid(mRequestId);
        analysisData.setDid(deviceSn);
        analysisData.setPid(streamParam.devicePid);
        analysisData.setCid(String.valueOf(channelId));
        analysisData.setVd(LCSDK_StatusCode.STREAMMODE.STREAM_MAIN);
        analysisData.setMtsInfoStatCode(0);
        mCurPlayProtocolType = 2;

        mDeviceSn = deviceSn;
        LCLogger.i(tag, "playCloudRecordStream " + "deviceSn" + deviceSn
                + " channelId : " + channelId + " recordId : " + recordId
                + " cloudRecordType : " + cloudRecordType + " recordPath : "
                + recordPath + " hlsType : " + hlsType + " encryptMode : "
                + encryptMode + " PSK : ***" + " timeout : " + timeout
                + " speed : " + speed + " userName : " + userName
                + " passWord : ***");

        // uid and ak are joined with one backslash, so u1 and k9 give u1\k9. No host or token is
        // passed.
        PlayerParam playerParam = new PlayerParam(null, streamAddr, PSK, encryptMode,
                offsetTime, timeout, hlsType, "", null, speed,
                userName, passWord, deviceSn, playframeRate, m3uPath, uid + "\\" + ak, fileToken, expireTime, region);
        playInsideByParam(playerParam);
        return "0";
    }

    /**
     * Plays an m3u8 with an explicit slice prefix. The PSK is passed as the key only when
     * encryptMode is above 0, otherwise null. The token comes from RestApi.
     */
    public String playCloudRecordStream(String m3u8, String slicePrefix,
                                        int hlsType, String amazonS3JsonStr, int offsetTime,
                                        int encryptMode, String PSK, int timeout, int speed,
                                        String userName, String passWord, String deviceSn, int playframeRate) {
        if (Utils.checkNUll(m3u8, PSK)) {
            LCLogger.d(tag, "LCSDK_PlayWindow playCloudRecordStream error! "
                    + "param is null");
            return "-2";
        }
        deleteLoginObserver();

        analysisData.startTime();
        analysisData.setId("playcloudrecord");
        analysisData.setDid(deviceSn);
        analysisData.setVd(LCSDK_StatusCode.STREAMMODE.STREAM_MAIN);

        String token = RestApi.getInstance().getToken();
        String key = encryptMode > 0 ? PSK : null;
        PlayerParam playerParam = new PlayerParam(m3u8, slicePrefix, key,
                encryptMode, offsetTime, timeout, hlsType, amazonS3JsonStr, token, speed,
                userName, passWord, deviceSn, playframeRate);
        playInsideByParam(playerParam);

        mCurPlayProtocolType = 2;
        return "0";
    }

    // 直播流接口
    public String playLiveStream(String url, int hlsType) {
        // Live HLS URL playback without analysisData timing or a tag change.
        mUUID = Utils.generateUUID();

        LCLogger.d("LOG_PLAY_STEP", mUUID + "_PlayBegin_" + System.currentTimeMillis());
        if (Utils.checkNUll(url)) {
            LCLogger.d(tag, "LCSDK_PlayWindow playLiveStream error! " + "param is null");
            return "-2";
        }

        String sliceprefix = null;
        // For an m3u URL, the slice prefix is everything up to and including the last slash, so
        // cam/live/index.m3u8 gives cam/live/. A URL without a slash gives an empty prefix, and a
        // URL without .m3u passes null.
        if (url.contains(".m3u")) {
            sliceprefix = url.substring(0, url.lastIndexOf("/") + 1);
        }

        String token = RestApi.getInstance().getToken();
        PlayerParam playerParam = new PlayerParam(url, sliceprefix, "", 0, 0, 0, hlsType, "", token);
        playInsideByParam(playerParam);

        LCLogger.d(tag, "LCSDK_PlayWindow playLiveStream context:" + mUUID);

        mCurPlayProtocolType = 2;
        return "0";
    }

    /**
     * Like playLiveStream, but with a start time, extra info and timeout. The slice prefix comes
     * from Utils.generateSlicePrefix with sliceprefixST.
     */
    public String playCloudStreamEx(String url, int startTime, int hlsType, String extraInfo, int sliceprefixST, int timeout) {
        mUUID = Utils.generateUUID();

        LCLogger.d("LOG_PLAY_STEP", mUUID + "_PlayBegin_" + System.currentTimeMillis());
        if (Utils.checkNUll(url)) {
            LCLogger.d(tag, "LCSDK_PlayWindow playHlsStreamEx error! "
                    + "param is null");
            return "-2";
        }

        analysisData.startTime();
        analysisData.setId("playcloudrecord");
        analysisData.setVd(LCSDK_StatusCode.STREAMMODE.STREAM_MAIN);
        String prefix = Utils.generateSlicePrefix(sliceprefixST, url);
        String token = RestApi.getInstance().getToken();
        PlayerParam playerParam = new PlayerParam(url, prefix, "", 0, startTime, timeout, hlsType, extraInfo, token);
        playInsideByParam(playerParam);

        LCLogger.d(tag, "LCSDK_PlayWindow playHlsStreamEx context:" + mUUID);

        mCurPlayProtocolType = 2;
        return "0";
    }

    /**
     * Local file playback on route 4.
     */
    public String playLocalFile(final String filePath, int fileType) {
        mUUID = Utils.generateUUID();
        if (Utils.checkNUll(filePath)) {
            LCLogger.d(tag, "LCSDK_PlayWindow playLocalFile " + "error! pararm is null");
            return "-2";
        }
        PlayerParam playerParam = new PlayerParam(filePath);
        analysisData.setReported(true); // 本地播放不需要上报

        playInsideByParam(playerParam);

        LCLogger.d(tag, "LCSDK_PlayWindow playLocalFile" + playerParam.toJsonString());
        mCurPlayProtocolType = 4;
        return "0";
    }

    /**
     * Open-media by-file playback. The request is saved in the open-media part of mVideoParam so
     * rePlayByMts can repeat it. The address work then runs as a RunnableRest task, and the player
     * is created directly on mPlayerManager rather than through playInsideByParam. Results reach
     * the listener only through onPlayerResult.
     */
    public void playOPSDFileRecordStream(String did, int cid, String pid, String accessToken, String playToken,
                                         String playTokenKey, String psk, boolean forceMts, String fileId,
                                         int offsetTime, int timeout, String authPassword, boolean isTls) {
        LCLogger.d("playOPSDFileRecordStream", "did:" + did + ",cid:" + cid + ",pid:" + pid
                + ",accessToken:***,playToken:***,playTokenKey:***,psk:***"
                + ",forceMts:" + forceMts + ",fileId:" + fileId + ",offsetTime:" + offsetTime
                + ",timeout:" + timeout + ",isTls:" + isTls);
        isPlaying = false;
        m_isThrowP2pAuthErr = false;
        mUUID = Utils.generateUUID();

        analysisData.startTime();
        analysisData.setId("playbackbyfile");
        analysisData.setRequestid(mRequestId);
        analysisData.setDid(did);
        analysisData.setPid(pid);
        analysisData.setCid(String.valueOf(cid));
        analysisData.setVd(LCSDK_StatusCode.STREAMMODE.STREAM_MAIN);

        // 记录参数，用于重新拉流
        mVideoParam = new VideoPlayParameter();
        // Play type 2 is what makes rePlayByMts choose the by-file replay.
        mVideoParam.getOpenVideoPlayParameter().setPlayType(2).setToken(accessToken).setDeviceID(did)
                .setDecryptKey(psk).setChannelID(cid).setFileId(fileId).setOffsetTime(offsetTime)
                .setForceMts(forceMts).setPlayToken(playToken).setPlayTokenKey(playTokenKey)
                .setDevLoginPassword(authPassword).setTimeout(timeout).setProductId(pid);

        // The task name includes the player handle when mPlayerManager exists, so windows with
        // players queue under different names.
        String identify = "PlayWindow";
        if (mPlayerManager != null) {
            identify = mPlayerManager.getHandle() + "PlayWindow";
        }

        RunnableRest.addTask(new RunnableRest() {
            public void run(long thread) {
                String key;
                // An empty playTokenKey falls back to the key held by LCOpenSDK_Strore.
                if (TextUtils.isEmpty(playTokenKey)) {
                    key = LCOpenSDK_Strore.getInstance().getKey();
                } else {
                    key = playTokenKey;
                }
                LCLogger.d("playOPSDFileRecordStream", "----------------key set:" + !TextUtils.isEmpty(key));
                // The play token is decoded into a Device, and a null result ends the task with
                // -1003.
                Device device = LCOpenSDK_DeviceInfo_Util.PlayTokenToObject(playToken, did, key);
                String decryptKey = psk;
                LCLogger.d("playOPSDFileRecordStream", "PlayTokenToObject device:" + device);

                if (device == null) {
                    LCSDK_MediaPlayWindow.this.mPlayListener.onPlayerResult(
                            String.valueOf(LCSDK_MediaPlayWindow.this.mUUID), "-1003", LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST);
                    return;
                }

                // Ability flags adjust the stream request in order. HSEncrypt sets encrypt 1,
                // PBSV1 or PBSV2 sets type PBSV1 and encrypt 2, and TCM sets encrypt 3, so the
                // last matching flag wins. Example: HSEncrypt plus TCM sends encrypt 3 with
                // isEncrypt true.
                if (device.getStreamInfo() != null) {
                    device.streamInfo.requestType = "playbackByRecordId";
                    device.streamInfo.recordId = fileId;
                    device.streamInfo.channelId = cid + "";
                    if (device.ability.contains("HSEncrypt")) {
                        device.streamInfo.encrypt = "1";
                        device.isEncrypt = true;
                    } else {
                        device.isEncrypt = false;
                    }
                    if (device.ability.contains("PBSV1") || device.ability.contains("PBSV2")) {
                        device.streamInfo.type = "PBSV1";
                        device.streamInfo.encrypt = "2";
                    }
                    if (device.ability.contains("TCM")) {
                        device.streamInfo.encrypt = "3";
                    }
                }

                // encryptMode is 1 for an encrypted device or one where isEasy4ipDevice holds, and
                // 3 whenever TCM is present, overriding the 1. Otherwise it stays 0.
                int encryptMode = 0;
                if (device.isEncrypt || device.isEasy4ipDevice()) {
                    encryptMode = 1;
                }
                if (device.ability.contains("TCM")) {
                    encryptMode = 3;
                }
                device.setProductId(pid);
                device.setTlsEnable(isTls);

                boolean isP2p = true;
                LCLogger.d("playOPSDFileRecordStream", "PlayBackByFileRunnable forceMts:" + forceMts);
                String rtspAddress = null;
                // Unless forceMts is set, a p2p address is tried first, with protoType 1 for PBSV
                // devices and 0 otherwise.
                if (!forceMts) {
                    int protoType;
                    if (!device.ability.contains("PBSV1") && !device.ability.contains("PBSV2")) {
                        protoType = 0;
                    } else {
                        protoType = 1;
                    }
                    rtspAddress = getP2PPlayAddress(accessToken, did, encryptMode, fileId, protoType, device);
                }
                LCLogger.d("playOPSDFileRecordStream",
                        "PlayBackByFileRunnable rtspAddress:" + rtspAddress + "  ,platForm" + device.platForm);

                // p2p取流失败，走MTS
                if (rtspAddress == null) {
                    isP2p = false;
                    // With streamInfo, the address comes from getRtspUrl against its streamAddr.
                    // Without it a path is built: file f1 on an encrypted TCM device gives
                    // /playback/f1/encrypt/TCM. The request time is stored as the API cost.
                    if (device.streamInfo != null) {
                        long startTime = System.currentTimeMillis();
                        rtspAddress = getRtspUrl(device, accessToken, did,
                                RunnableRest.createServerParam(device.streamInfo.streamAddr), "first", -1);
                        LCSDK_MediaPlayWindow.this.analysisData.setApicost(System.currentTimeMillis() - startTime);
                    } else {
                        String url = "/playback/" + fileId;
                        if (device.isEncrypt) {
                            url = url + "/encrypt";
                        }
                        if (device.ability.contains("PBSV1") || device.ability.contains("PBSV2")) {
                            url = url + "/PBSV1";
                        }
                        if (device.ability.contains("TCM")) {
                            url = url + "/TCM";
                        }
                        long startTime = System.currentTimeMillis();
                        rtspAddress = getPlayAddress(device, url, accessToken, did, false, "first", -1,
                                device.productId);
                        LCSDK_MediaPlayWindow.this.analysisData.setApicost(System.currentTimeMillis() - startTime);
                    }
                    // Any mErrorCode other than 0 after the MTS request ends the task and reports
                    // that code.
                    if (!mErrorCode.equals("0")) {
                        LCLogger.e("playOPSDFileRecordStream", "PlayBackByTimeRunnable get play address failed");
                        LCSDK_MediaPlayWindow.this.analysisData.setFailDesc("code is " + mErrorCode);
                        LCSDK_MediaPlayWindow.this.mPlayListener.onPlayerResult(
                                String.valueOf(LCSDK_MediaPlayWindow.this.mUUID), mErrorCode, LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST);
                        return;
                    }
                }

                // An explicit authPassword is used before the device's stored login password.
                String pwd = TextUtils.isEmpty(authPassword) ? device.getDevLoginPassword() : authPassword;
                if (rtspAddress == null) {
                    return;
                }

                // The decrypt key depends on the platform. For 2, the lowercase MD5 of the PSK
                // goes through computeSecretKey into a 1024-byte buffer, and outLen bytes are
                // kept. For 3 and 4, it is the lowercase MD5 when the device encryptMode is 1, and
                // the device id otherwise. Other platforms keep the PSK. A computeSecretKey
                // failure reports -1003.
                if (device.platForm == 2) {
                    try {
                        String keySeedMD5 = MD5Utils.getMD5(decryptKey).toLowerCase(Locale.getDefault());
                        Encrypter encrypter = new Encrypter();
                        encrypter.initEncrypter(0);
                        byte[] outBuf = new byte[1024];
                        int[] outLen = new int[1];
                        outLen[0] = 1024;
                        if (!encrypter.computeSecretKey(keySeedMD5, outBuf, outLen)) {
                            LCLogger.e("key", "computeSecretKey failed");
                            encrypter.destroyEncrypter();
                            LCSDK_MediaPlayWindow.this.analysisData.setFailDesc("code is -1");
                            LCSDK_MediaPlayWindow.this.mPlayListener.onPlayerResult(
                                    String.valueOf(LCSDK_MediaPlayWindow.this.mUUID), "-1003", LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST);
                            return;
                        }
                        encrypter.destroyEncrypter();
                        byte[] finalKey = new byte[outLen[0]];
                        System.arraycopy(outBuf, 0, finalKey, 0, outLen[0]);
                        decryptKey = new String(finalKey);
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                } else if (device.platForm == 3 || device.platForm == 4) {
                    if (device.encryptMode == 1) {
                        try {
                            decryptKey = MD5Utils.getMD5(decryptKey).toLowerCase(Locale.getDefault());
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        }
                    } else {
                        decryptKey = did;
                    }
                }

                LOPlayerParam playerparam;
                // Non-PBSV devices get an RTSP player: the p2p form adds the device login name and
                // password, and the MTS form carries only the address and key. PBSV devices get a
                // DHSP player with device id and salt. isP2pBegin follows the route so player
                // errors are judged correctly.
                if (!device.ability.contains("PBSV1") && !device.ability.contains("PBSV2")) {
                    LCSDK_MediaPlayWindow.this.analysisData.setStreamProtocol("RTSP");
                    if (isP2p) {
                        LCSDK_MediaPlayWindow.this.isP2pBegin = true;
                        playerparam = new LOPlayerParam(true, rtspAddress, device.devLoginName, pwd,
                                encryptMode, decryptKey, offsetTime);
                    } else {
                        LCSDK_MediaPlayWindow.this.isP2pBegin = false;
                        playerparam = new LOPlayerParam(true, rtspAddress, encryptMode, decryptKey, offsetTime);
                    }
                } else {
                    LCSDK_MediaPlayWindow.this.analysisData.setStreamProtocol("DHSP");
                    LCSDK_MediaPlayWindow.this.isP2pBegin = isP2p;
                    playerparam = new LOPlayerParam(true, rtspAddress, device.devLoginName, pwd, encryptMode,
                            decryptKey, offsetTime, did, "", 0, "", device.isTlsEnable(), device.salt);
                }
                playerparam.setContext(String.valueOf(LCSDK_MediaPlayWindow.this.mUUID));
                String param = playerparam.toJsonString();
                LCLogger.d("playOPSDFileRecordStream", "param built, context:" + LCSDK_MediaPlayWindow.this.mUUID);

                // Without a player manager the task reports -1003 instead of playing.
                if (LCSDK_MediaPlayWindow.this.mPlayerManager != null) {
                    LCSDK_MediaPlayWindow.this.mPlayerManager.createPlayer(param);
                    LCSDK_MediaPlayWindow.this.mPlayerManager.playAsync();
                } else {
                    LCSDK_MediaPlayWindow.this.mPlayListener.onPlayerResult(
                            String.valueOf(LCSDK_MediaPlayWindow.this.mUUID), "-1003", LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST);
                }
            }
        }, identify, 1, 0);
    }

    /**
     * Open-media by-time playback with the same structure as the by-file flow, plus start and end
     * times and a stream choice. Devices where isEasy4ipDevice holds skip the address steps and
     * play through a netsdk handle from getNetsdk.
     */
    public void playOPSDTimeRecordStream(String did, int cid, String pid, String accessToken, String playToken,
                                         String playTokenKey, String psk, boolean isMainStream, boolean forceMts,
                                         long startTime, long endTime, int timeout, String authPassword, boolean isTls) {
        LCLogger.d("playOPSDTimeRecordStream", "did:" + did + ",cid:" + cid + ",pid:" + pid
                + ",accessToken:***,playToken:***,playTokenKey:***,psk:***"
                + ",isMainStream:" + isMainStream + ",forceMts:" + forceMts + ",startTime:" + startTime
                + ",endTime:" + endTime + ",timeout:" + timeout + ",isTls:" + isTls);
        isPlaying = false;
        // Starting with the flag false means a p2p password failure falls back to MTS through
        // rePlayByMts instead of reaching the app.
        m_isThrowP2pAuthErr = false;
        mUUID = Utils.generateUUID();

        analysisData.startTime();
        analysisData.setId("playbackbytime");
        analysisData.setRequestid(mRequestId);
        analysisData.setDid(did);
        analysisData.setPid(pid);
        analysisData.setCid(String.valueOf(cid));
        analysisData.setVd(LCSDK_StatusCode.STREAMMODE.STREAM_MAIN);

        // 记录参数，用于重新拉流
        mVideoParam = new VideoPlayParameter();
        // Play type 3 is what makes rePlayByMts choose the by-time replay.
        mVideoParam.getOpenVideoPlayParameter().setPlayType(3).setToken(accessToken).setDeviceID(did)
                .setDecryptKey(psk).setChannelID(cid).setStartTime(startTime).setEndTime(endTime)
                .setForceMts(forceMts).setMainStream(isMainStream).setPlayToken(playToken)
                .setPlayTokenKey(playTokenKey).setDevLoginPassword(authPassword).setTimeout(timeout)
                .setProductId(pid);

        String identify = "PlayWindow";
        if (mPlayerManager != null) {
            identify = mPlayerManager.getHandle() + "PlayWindow";
        }

        RunnableRest.addTask(new RunnableRest() {
            public void run(long thread) {
                String key;
                if (TextUtils.isEmpty(playTokenKey)) {
                    key = LCOpenSDK_Strore.getInstance().getKey();
                } else {
                    key = playTokenKey;
                }
                LCLogger.d("playOPSDTimeRecordStream", "----------------key set:" + !TextUtils.isEmpty(key));
                Device device = LCOpenSDK_DeviceInfo_Util.PlayTokenToObject(playToken, did, key);
                String decryptKey = psk;
                LCLogger.d("playOPSDTimeRecordStream", "PlayTokenToObject device:" + device);

                if (device == null) {
                    LCSDK_MediaPlayWindow.this.analysisData.setFailDesc("code is -1");
                    LCSDK_MediaPlayWindow.this.mPlayListener.onPlayerResult(
                            String.valueOf(LCSDK_MediaPlayWindow.this.mUUID), "-1003", LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST);
                    return;
                }

                // 易视通设备走netsdk
                if (device.isEasy4ipDevice()) {
                    long handle = getNetsdk(accessToken, did, 0);
                    if (handle != 0L) {
                        // The observer is registered by a task posted to mHandler, so it is
                        // created on the handler's thread while the player is built here.
                        LCSDK_MediaPlayWindow.this.mHandler.post(() -> {
                            LCLogger.d("playOPSDStream", "playReal netsdk:" + Thread.currentThread());
                            LCSDK_MediaPlayWindow.this.mLoginObserver = new LoginObserver(new LoginHandler(LCSDK_MediaPlayWindow.this));
                            LoginListener.getInstance().addObserver(LCSDK_MediaPlayWindow.this.mLoginObserver);
                        });
                        // The netsdk player takes seconds, so the millisecond times are divided by
                        // 1000, and 90500 becomes 90. play() is synchronous here, and a nonzero
                        // return reports 4. A zero handle reports 3 instead.
                        LOPlayerParam playerParam = new LOPlayerParam(cid, 1, handle, startTime / 1000L,
                                endTime / 1000L, 0);
                        playerParam.setContext(String.valueOf(LCSDK_MediaPlayWindow.this.mUUID));
                        if (LCSDK_MediaPlayWindow.this.mPlayerManager != null) {
                            LCSDK_MediaPlayWindow.this.mPlayerManager.createPlayer(playerParam.toJsonString());
                            if (LCSDK_MediaPlayWindow.this.mPlayerManager.play() != 0) {
                                LCLogger.e("playOPSDStream", "RePlayEasy4ipRunnable, real rePlay failed");
                                LCSDK_MediaPlayWindow.this.analysisData.setFailDesc("code is 4");
                                LCSDK_MediaPlayWindow.this.mPlayListener.onPlayerResult(
                                        String.valueOf(LCSDK_MediaPlayWindow.this.mUUID), "4", LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST);
                            }
                        } else {
                            LCSDK_MediaPlayWindow.this.analysisData.setFailDesc("code is -1");
                            LCSDK_MediaPlayWindow.this.mPlayListener.onPlayerResult(
                                    String.valueOf(LCSDK_MediaPlayWindow.this.mUUID), "-1003", LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST);
                        }
                    } else {
                        LCSDK_MediaPlayWindow.this.analysisData.setFailDesc("code is 3");
                        LCSDK_MediaPlayWindow.this.mPlayListener.onPlayerResult(
                                String.valueOf(LCSDK_MediaPlayWindow.this.mUUID), "3", LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST);
                    }
                    return;
                }

                // Times are formatted with the default locale and time zone as
                // yyyy_MM_dd_HH_mm_ss. The strings are used both in streamInfo and in the MTS path
                // /playback/<cid>/<start>-<end>.
                Format format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault());
                String start = format.format(new Date(startTime));
                String end = format.format(new Date(endTime));

                if (device.getStreamInfo() != null) {
                    device.streamInfo.requestType = "playbackByTime";
                    device.streamInfo.startTime = start;
                    device.streamInfo.endTime = end;
                    // Main stream is stream id 0, sub stream 1.
                    device.streamInfo.streamId = isMainStream ? "0" : "1";
                    device.streamInfo.channelId = cid + "";
                    if (device.ability.contains("HSEncrypt")) {
                        device.streamInfo.encrypt = "1";
                        device.isEncrypt = true;
                    } else {
                        device.isEncrypt = false;
                    }
                    if (device.ability.contains("PBSV1") || device.ability.contains("PBSV2")) {
                        device.streamInfo.type = "PBSV1";
                        device.streamInfo.encrypt = "2";
                    }
                    if (device.ability.contains("TCM")) {
                        device.streamInfo.encrypt = "3";
                    }
                }

                int encryptMode = 0;
                if (device.isEncrypt || device.isEasy4ipDevice()) {
                    encryptMode = 1;
                }
                if (device.ability.contains("TCM")) {
                    encryptMode = 3;
                }
                device.setProductId(pid);
                device.setTlsEnable(isTls);

                boolean isP2p = true;
                LCLogger.d("playOPSDTimeRecordStream", "PlayBackByFileRunnable forceMts:$forceMts");
                String rtspAddress = null;
                if (!forceMts) {
                    int protoType;
                    if (!device.ability.contains("PBSV1") && !device.ability.contains("PBSV2")) {
                        protoType = 0;
                    } else {
                        protoType = 1;
                    }
                    // The p2p lookup takes channel, encryption flag, stream index and the
                    // formatted times, with protoType 1 for PBSV devices.
                    rtspAddress = getP2PPlayAddress(accessToken, did, cid, device.isEncrypt, false, encryptMode,
                            isMainStream ? 0 : 1, start, end, protoType, device);
                }
                LCLogger.d("playOPSDTimeRecordStream",
                        "PlayBackByTime rtspAddress00000:" + rtspAddress + "   ,platForm" + device.platForm);

                // p2p取流失败，走MTS
                if (rtspAddress == null) {
                    isP2p = false;
                    if (device.streamInfo != null) {
                        long requestStart = System.currentTimeMillis();
                        rtspAddress = getRtspUrl(device, accessToken, did,
                                RunnableRest.createServerParam(device.streamInfo.streamAddr), "first", -1);
                        LCSDK_MediaPlayWindow.this.analysisData.setApicost(System.currentTimeMillis() - requestStart);
                    } else {
                        String url = "/playback/" + cid + "/" + start + '-' + end;
                        if (device.isEncrypt) {
                            url = url + "/encrypt";
                        }
                        if (device.ability.contains("PBSV1") || device.ability.contains("PBSV2")) {
                            url = url + "/PBSV1";
                        }
                        if (device.ability.contains("TCM")) {
                            url = url + "/TCM";
                        }
                        long requestStart = System.currentTimeMillis();
                        rtspAddress = getPlayAddress(device, url, accessToken, did, false, "first", -1,
                                device.productId);
                        LCSDK_MediaPlayWindow.this.analysisData.setApicost(System.currentTimeMillis() - requestStart);
                    }
                    // If getBreakPoint reports true for this task's thread, the task ends without
                    // sending any result.
                    if (getBreakPoint(thread)) {
                        return;
                    }
                    if (!mErrorCode.equals("0")) {
                        LCLogger.e("playOPSDTimeRecordStream",
                                "PlayBackByTimeRunnable get play address failed:" + mErrorCode);
                        LCSDK_MediaPlayWindow.this.analysisData.setFailDesc("code is " + mErrorCode);
                        LCSDK_MediaPlayWindow.this.mPlayListener.onPlayerResult(
                                String.valueOf(LCSDK_MediaPlayWindow.this.mUUID), mErrorCode, LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST);
                        return;
                    }
                }
                LCLogger.d("playOPSDTimeRecordStream",
                        "PlayBackByTime rtspAddress11111:" + rtspAddress + "   ,platForm" + device.platForm);

                // The key is derived only when an address exists, by the same platform rules as
                // the by-file flow.
                if (rtspAddress != null) {
                    if (device.platForm == 2) {
                        try {
                            String keySeedMD5 = MD5Utils.getMD5(decryptKey).toLowerCase(Locale.getDefault());
                            Encrypter encrypter = new Encrypter();
                            encrypter.initEncrypter(0);
                            byte[] outBuf = new byte[1024];
                            int[] outLen = new int[1];
                            outLen[0] = 1024;
                            if (!encrypter.computeSecretKey(keySeedMD5, outBuf, outLen)) {
                                LCLogger.e("key", "computeSecretKey failed");
                                encrypter.destroyEncrypter();
                                LCSDK_MediaPlayWindow.this.analysisData.setFailDesc("code is -1");
                                LCSDK_MediaPlayWindow.this.mPlayListener.onPlayerResult(
                                        String.valueOf(LCSDK_MediaPlayWindow.this.mUUID), "-1003", LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST);
                                return;
                            }
                            encrypter.destroyEncrypter();
                            byte[] finalKey = new byte[outLen[0]];
                            System.arraycopy(outBuf, 0, finalKey, 0, outLen[0]);
                            decryptKey = new String(finalKey);
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        }
                    } else if (device.platForm == 3 || device.platForm == 4) {
                        if (device.encryptMode == 1) {
                            try {
                                decryptKey = MD5Utils.getMD5(decryptKey).toLowerCase(Locale.getDefault());
                            } catch (NoSuchAlgorithmException e) {
                                e.printStackTrace();
                            }
                        } else {
                            decryptKey = did;
                        }
                    }
                }

                String pwd = TextUtils.isEmpty(authPassword) ? device.getDevLoginPassword() : authPassword;
                LOPlayerParam playerparam;
                if (!device.ability.contains("PBSV1") && !device.ability.contains("PBSV2")) {
                    LCSDK_MediaPlayWindow.this.analysisData.setStreamProtocol("RTSP");
                    if (isP2p) {
                        LCSDK_MediaPlayWindow.this.isP2pBegin = true;
                        // By-time playback starts at offset 0.0; the times already select the
                        // range.
                        playerparam = new LOPlayerParam(true, rtspAddress, device.devLoginName, pwd, encryptMode,
                                decryptKey, 0.0);
                    } else {
                        LCSDK_MediaPlayWindow.this.isP2pBegin = false;
                        playerparam = new LOPlayerParam(true, rtspAddress, encryptMode, decryptKey, 0.0);
                    }
                } else {
                    LCSDK_MediaPlayWindow.this.analysisData.setStreamProtocol("DHSP");
                    LCSDK_MediaPlayWindow.this.isP2pBegin = isP2p;
                    playerparam = new LOPlayerParam(true, rtspAddress, device.devLoginName, pwd, encryptMode,
                            decryptKey, 0.0, did, "", 0, "", device.isTlsEnable(), device.salt);
                }
                playerparam.setContext(String.valueOf(LCSDK_MediaPlayWindow.this.mUUID));
                String param = playerparam.toJsonString();
                LCLogger.d("playOPSDTimeRecordStream", "param built, context:" + LCSDK_MediaPlayWindow.this.mUUID);

                if (LCSDK_MediaPlayWindow.this.mPlayerManager != null) {
                    LCSDK_MediaPlayWindow.this.mPlayerManager.createPlayer(param);
                    LCSDK_MediaPlayWindow.this.mPlayerManager.playAsync();
                } else {
                    LCSDK_MediaPlayWindow.this.analysisData.setFailDesc("code is -1");
                    LCSDK_MediaPlayWindow.this.mPlayListener.onPlayerResult(
                            String.valueOf(LCSDK_MediaPlayWindow.this.mUUID), "-1003", LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST);
                }
            }
        }, identify, 1, 0);
    }

    /**
     * Open-media cloud playback. Nothing is saved to mVideoParam, so rePlayByMts cannot repeat it.
     * The task fetches the cloud address, builds the slice prefix and plays it.
     */
    public void playOPSDCloudRecordStream(String did, int cid, String pid, String accessToken, String playToken,
                                          String playTokenKey, String psk, String recordRegionId, int recordType,
                                          int offsetTime, int timeout) {
        String identify = "PlayWindow";
        if (mPlayerManager != null) {
            identify = mPlayerManager.getHandle() + "PlayWindow";
        }
        mUUID = Utils.generateUUID();

        analysisData.startTime();
        analysisData.setId("playcloudrecord");
        analysisData.setRequestid(mRequestId);
        analysisData.setDid(did);
        analysisData.setPid(pid);
        analysisData.setCid(String.valueOf(cid));
        analysisData.setVd(LCSDK_StatusCode.STREAMMODE.STREAM_MAIN);

        RunnableRest.addTask(new RunnableRest() {
            public void run(long thread) {
                String key;
                if (TextUtils.isEmpty(playTokenKey)) {
                    key = LCOpenSDK_Strore.getInstance().getKey();
                } else {
                    key = playTokenKey;
                }
                LCLogger.d("playOPSDCloudRecordStream", "----------------key set:" + !TextUtils.isEmpty(key));
                Device device = LCOpenSDK_DeviceInfo_Util.PlayTokenToObject(playToken, did, key);
                LCLogger.d("playOPSDStream", "PlayTokenToObject device:" + device);

                if (null == device) {
                    LCSDK_MediaPlayWindow.this.analysisData.setFailDesc("code is -1");
                    LCSDK_MediaPlayWindow.this.mPlayListener.onPlayerResult(
                            String.valueOf(LCSDK_MediaPlayWindow.this.mUUID), "-1003", LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST);
                    return;
                }

                long requestStart = System.currentTimeMillis();
                // The cloud address request time is stored as the API cost, and a null address
                // reports mErrorCode.
                String cloudPlayAddress = getCloudPlayAddress(accessToken, did, cid, recordRegionId, recordType, pid);
                LCSDK_MediaPlayWindow.this.analysisData.setApicost(System.currentTimeMillis() - requestStart);

                if (cloudPlayAddress == null) {
                    LCSDK_MediaPlayWindow.this.analysisData.setFailDesc("code is " + mErrorCode);
                    LCSDK_MediaPlayWindow.this.mPlayListener.onPlayerResult(
                            String.valueOf(LCSDK_MediaPlayWindow.this.mUUID), mErrorCode, LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST);
                    return;
                }

                String slicePrefix;
                // https addresses use the encrypted cloud domain and others the plain one. The
                // prefix then gets the generateDavUrlByPath query with device, channel, token and
                // product id.
                if (cloudPlayAddress.startsWith("https")) {
                    slicePrefix = getCloudRecordEncryptDomain(accessToken);
                } else {
                    slicePrefix = getCloudRecordDomain(accessToken);
                }
                slicePrefix = slicePrefix + "/openapi/generateDavUrlByPath?deviceId=" + did + "&channelId=" + cid
                        + "&token=" + accessToken + "&productId=" + pid;
                LCLogger.e("playOPSDCloudRecordStream", " slicePrefix :: $slicePrefix");

                int encryptMode = 0;
                String pwd;
                // A non-empty psk is used as both the key and the password; otherwise the device
                // login password fills both.
                if (!psk.isEmpty()) {
                    pwd = psk;
                } else {
                    pwd = device.getDevLoginPassword();
                }
                if (device.isEncrypt || device.isEasy4ipDevice()) {
                    encryptMode = 1;
                }
                if (device.getAbility().contains("TCM")) {
                    encryptMode = 3;
                }

                LOPlayerParam param = new LOPlayerParam(cloudPlayAddress, slicePrefix, pwd, encryptMode,
                        offsetTime, timeout, 0, device.devLoginName, pwd, did, pid);
                param.setContext(String.valueOf(LCSDK_MediaPlayWindow.this.mUUID));
                LCLogger.d("playOPSDCloudRecordStream", "PlayCloudRunnableEx params built, context:" + LCSDK_MediaPlayWindow.this.mUUID);

                if (LCSDK_MediaPlayWindow.this.mPlayerManager != null) {
                    LCSDK_MediaPlayWindow.this.mPlayerManager.createPlayer(param.toJsonString());
                    LCSDK_MediaPlayWindow.this.mPlayerManager.playAsync();
                } else {
                    LCSDK_MediaPlayWindow.this.analysisData.setFailDesc("code is -1");
                    LCSDK_MediaPlayWindow.this.mPlayListener.onPlayerResult(
                            String.valueOf(LCSDK_MediaPlayWindow.this.mUUID), "-1003", LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST);
                }
            }
        }, identify, 1, 0);
    }

    /**
     * Open-media live playback with image size, stream choice and audio and video sample settings.
     * It saves the request for rePlayByMts, then a RunnableRest task decodes the play token and
     * sends netsdk-capable devices through netsdk. Otherwise the task picks a link type, tries p2p
     * unless forceMts, falls back to MTS and creates the player directly.
     */
    public void playOPSDStream(String did, int cid, String pid, String accessToken, String playToken,
                               String playTokenKey, String psk, boolean isTls, int imageSize, boolean forceMts,
                               boolean isMainStream, String authPassword, final VideoSampleCfg videoSampleCfg,
                               final AudioSampleCfg audioSampleCfg) {
        LCLogger.d("playOPSDStream", "did:" + did + ",cid:" + cid + ",pid:" + pid
                + ",accessToken:***,playToken:***,playTokenKey:***,psk:***"
                + ",isMainStream:" + isMainStream + ",forceMts:" + forceMts + ",isTls:" + isTls
                + ",imageSize:" + imageSize);
        m_isThrowP2pAuthErr = false;
        mUUID = Utils.generateUUID();
        isPlaying = false;

        analysisData.startTime();
        analysisData.setId("real");
        analysisData.setRequestid(mRequestId);
        analysisData.setDid(did);
        analysisData.setPid(pid);
        analysisData.setCid(String.valueOf(cid));
        analysisData.setVd(isMainStream ? LCSDK_StatusCode.STREAMMODE.STREAM_MAIN
                : LCSDK_StatusCode.STREAMMODE.STREAM_SUB1);

        // 记录参数，用于重新拉流
        mVideoParam = new VideoPlayParameter();
        // Play type 1 falls into the live branch of rePlayByMts.
        mVideoParam.getOpenVideoPlayParameter().setPlayType(1).setToken(accessToken).setDeviceID(did)
                .setDecryptKey(psk).setChannelID(cid).setMainStream(isMainStream).setPlayToken(playToken)
                .setPlayTokenKey(playTokenKey).setImageSize(imageSize).setDevLoginPassword(authPassword)
                .setProductId(pid).setVideoSampleCfg(videoSampleCfg).setAudioSampleCfg(audioSampleCfg)
                .setTlsEnable(isTls);

        String identify = "PlayWindow";
        if (mPlayerManager != null) {
            identify = mPlayerManager.getHandle() + "PlayWindow";
        }

        RunnableRest.addTask(new RunnableRest() {
            public void run(long thread) {
                String key;
                if (TextUtils.isEmpty(playTokenKey)) {
                    key = LCOpenSDK_Strore.getInstance().getKey();
                } else {
                    key = playTokenKey;
                }
                LCLogger.d("playOPSDStream", "----------------key set:" + !TextUtils.isEmpty(key));
                Device device = LCOpenSDK_DeviceInfo_Util.PlayTokenToObject(playToken, did, key);
                String decryptKey = psk;
                LCLogger.d("playOPSDStream", "PlayTokenToObject device:" + device);

                if (null == device) {
                    LCSDK_MediaPlayWindow.this.analysisData.setFailDesc("code is -1");
                    LCSDK_MediaPlayWindow.this.mPlayListener.onPlayerResult(
                            String.valueOf(LCSDK_MediaPlayWindow.this.mUUID), "-1003", LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST);
                    return;
                }

                LCLogger.d("playOPSDStream", "playReal routing new optimize...");
                // bateMode is the stream index: 0 for main, 1 for sub.
                int bateMode = isMainStream ? 0 : 1;

                // 易视通设备走netsdk
                if (device.isEasy4ipDevice()) {
                    // A zero handle reports 3. A failed synchronous play() reports 4, and a
                    // missing player manager reports -1003.
                    long handle = getNetsdk(accessToken, did, 0);
                    if (handle != 0L) {
                        LCSDK_MediaPlayWindow.this.mHandler.post(() -> {
                            LCLogger.d("playOPSDStream", "playReal netsdk:" + Thread.currentThread());
                            LCSDK_MediaPlayWindow.this.mLoginObserver = new LoginObserver(new LoginHandler(LCSDK_MediaPlayWindow.this));
                            LoginListener.getInstance().addObserver(LCSDK_MediaPlayWindow.this.mLoginObserver);
                        });
                        LOPlayerParam playerParam = new LOPlayerParam(cid, bateMode, handle);
                        playerParam.setContext(String.valueOf(LCSDK_MediaPlayWindow.this.mUUID));
                        if (LCSDK_MediaPlayWindow.this.mPlayerManager != null) {
                            LCSDK_MediaPlayWindow.this.mPlayerManager.createPlayer(playerParam.toJsonString());
                            if (LCSDK_MediaPlayWindow.this.mPlayerManager.play() != 0) {
                                LCLogger.e("playOPSDStream", "RePlayEasy4ipRunnable, real rePlay failed");
                                LCSDK_MediaPlayWindow.this.analysisData.setFailDesc("code is 4");
                                LCSDK_MediaPlayWindow.this.mPlayListener.onPlayerResult(
                                        String.valueOf(LCSDK_MediaPlayWindow.this.mUUID), "4", LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST);
                            }
                        } else {
                            LCSDK_MediaPlayWindow.this.analysisData.setFailDesc("code is -1");
                            LCSDK_MediaPlayWindow.this.mPlayListener.onPlayerResult(
                                    String.valueOf(LCSDK_MediaPlayWindow.this.mUUID), "-1003", LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST);
                        }
                    } else {
                        LCSDK_MediaPlayWindow.this.analysisData.setFailDesc("code is 3");
                        LCSDK_MediaPlayWindow.this.mPlayListener.onPlayerResult(
                                String.valueOf(LCSDK_MediaPlayWindow.this.mUUID), "3", LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST);
                    }
                    return;
                }

                // streamInfo is adjusted in order: HSEncrypt sets encrypt 1, RTSV1 or RTSV2 sets
                // type RTSV1 and encrypt 2, and TCM sets encrypt 3, so the last matching flag
                // wins.
                device.setProductId(pid);
                device.setTlsEnable(isTls);
                if (device.getStreamInfo() != null) {
                    device.getStreamInfo().channelId = cid + "";
                    device.getStreamInfo().requestType = "real";
                    device.getStreamInfo().streamId = bateMode + "";
                    if (device.getAbility().contains("HSEncrypt")) {
                        device.getStreamInfo().encrypt = "1";
                        device.setEncrypt(true);
                    } else {
                        device.setEncrypt(false);
                    }
                    if (device.getAbility().contains("RTSV1") || device.getAbility().contains("RTSV2")) {
                        device.getStreamInfo().type = "RTSV1";
                        device.getStreamInfo().encrypt = "2";
                    }
                    if (device.getAbility().contains("TCM")) {
                        device.getStreamInfo().encrypt = "3";
                    }
                }

                int encryptMode = 0;
                if (device.isEncrypt() || device.isEasy4ipDevice()) {
                    encryptMode = 1;
                }
                if (device.getAbility().contains("TCM")) {
                    encryptMode = 3;
                }

                // The link type is first by default, and second when TSVS is present on a catalog
                // other than NVR. For RTSV1 or RTSV2 devices without TSVO it is decided again:
                // TSV1 or TSV2 gives second, otherwise first. Example: RTSV1 with TSVS but no TSV1
                // or TSV2 gives first.
                String linkType = "first";
                if (device.getAbility().contains("TSVS") && !device.getDeviceCatalog().equals("NVR")) {
                    linkType = "second";
                }
                LCLogger.d("playOPSDStream", "444444inkType: " + linkType);
                if ((device.getAbility().contains("RTSV1") || device.getAbility().contains("RTSV2"))
                        && !device.getAbility().contains("TSVO")) {
                    boolean bTs = LCOpenSDKUtils.hasOneOfAbilitys(device.getAbility(), "TSV1", "TSV2");
                    if (bTs) {
                        linkType = "second";
                    } else {
                        linkType = "first";
                    }
                }

                String rtspAddress = null;
                if (!forceMts) {
                    // The p2p protoType is the RTSP ordinal for non-RTSV devices and the LCHTTP
                    // ordinal otherwise.
                    int protoType = !device.getAbility().contains("RTSV1") && !device.getAbility().contains("RTSV2")
                            ? LCOpenSDK_PlayWindow.ProtoType.RTSP.ordinal()
                            : LCOpenSDK_PlayWindow.ProtoType.LCHTTP.ordinal();
                    rtspAddress = getP2PPlayAddress(accessToken, did, cid, encryptMode, bateMode, protoType, device,
                            linkType, imageSize);
                }
                LCLogger.d("playOPSDStream",
                        "rtspAddress: " + rtspAddress + ",isEasy4ipDevice:" + device.isEasy4ipDevice());

                boolean isP2p = true;
                // p2p取流失败，走MTS
                if (rtspAddress == null) {
                    isP2p = false;
                    if (device.getStreamInfo() != null) {
                        LCLogger.d("LCLogger", "streamInfo = " + device.getStreamInfo().toString());
                        LCLogger.d("LCLogger", "getDeviceStatus, streamAddr: " + device.getStreamInfo().streamAddr
                                + ", platform: " + device.getPlatForm() + ", channelId: "
                                + device.getStreamInfo().channelId);
                        long requestStart = System.currentTimeMillis();
                        rtspAddress = getRtspUrl(device, accessToken, did,
                                RunnableRest.createServerParam(device.getStreamInfo().streamAddr), linkType, imageSize);
                        LCSDK_MediaPlayWindow.this.analysisData.setApicost(System.currentTimeMillis() - requestStart);
                    } else {
                        // Without streamInfo the MTS path is built. Channel 2 sub stream on an
                        // encrypted device gives /real/2/1/encrypt/assistStream.
                        String url = "/real/" + cid + "/" + bateMode;
                        if (device.isEncrypt()) {
                            url = url + "/encrypt";
                        }
                        if (device.getAbility().contains("RTSV1") || device.getAbility().contains("RTSV2")) {
                            url = url + "/RTSV1";
                        }
                        if (device.getAbility().contains("TCM")) {
                            url = url + "/TCM";
                        }
                        url = url + "/assistStream";
                        long requestStart = System.currentTimeMillis();
                        rtspAddress = getPlayAddress(device, url, accessToken, did, false, linkType, imageSize,
                                device.getProductId());
                        LCSDK_MediaPlayWindow.this.analysisData.setApicost(System.currentTimeMillis() - requestStart);
                    }
                }
                LCLogger.d("playOPSDStream", "rtspAddress: " + rtspAddress + ",device.platForm:" + device.getPlatForm());

                // A missing address after both routes reports mErrorCode as it is.
                if (rtspAddress == null) {
                    LCSDK_MediaPlayWindow.this.analysisData.setFailDesc("code is " + mErrorCode);
                    LCSDK_MediaPlayWindow.this.mPlayListener.onPlayerResult(
                            String.valueOf(LCSDK_MediaPlayWindow.this.mUUID), mErrorCode, LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST);
                    return;
                }

                if (device.getPlatForm() == 2) {
                    try {
                        String keySeedMD5 = MD5Utils.getMD5(decryptKey).toLowerCase(Locale.getDefault());
                        Encrypter encrypter = new Encrypter();
                        encrypter.initEncrypter(0);
                        byte[] outBuf = new byte[1024];
                        int[] outLen = new int[1];
                        outLen[0] = 1024;
                        if (!encrypter.computeSecretKey(keySeedMD5, outBuf, outLen)) {
                            LCLogger.e("key", "computeSecretKey failed");
                            encrypter.destroyEncrypter();
                            LCSDK_MediaPlayWindow.this.analysisData.setFailDesc("code is -1");
                            LCSDK_MediaPlayWindow.this.mPlayListener.onPlayerResult(
                                    String.valueOf(LCSDK_MediaPlayWindow.this.mUUID), "-1003", LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST);
                            return;
                        }
                        encrypter.destroyEncrypter();
                        byte[] finalKey = new byte[outLen[0]];
                        System.arraycopy(outBuf, 0, finalKey, 0, outLen[0]);
                        decryptKey = new String(finalKey);
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                } else if (device.getPlatForm() == 3 || device.getPlatForm() == 4) {
                    if (device.getEncryptMode() == 1) {
                        try {
                            decryptKey = MD5Utils.getMD5(decryptKey).toLowerCase(Locale.getDefault());
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        }
                    } else {
                        decryptKey = did;
                    }
                }

                // The optional p2p URI uses protoType 1 for RTSV devices and 0 otherwise, together
                // with link type, channel, stream, encrypt mode and image size.
                int protoType = 0;
                if (device.getAbility().contains("RTSV1") || device.ability.contains("RTSV2")) {
                    protoType = 1;
                }
                String optionalP2PUri = getOptionalP2PUri(protoType, linkType, cid, bateMode, encryptMode, imageSize);

                LOPlayerParam playerparam;
                if (!device.getAbility().contains("RTSV1") && !device.getAbility().contains("RTSV2")) {
                    LCSDK_MediaPlayWindow.this.analysisData.setStreamProtocol("RTSP");
                    if (isP2p) {
                        LCSDK_MediaPlayWindow.this.isP2pBegin = true;
                        playerparam = new LOPlayerParam(false, rtspAddress, device.getDevLoginName(),
                                TextUtils.isEmpty(authPassword) ? device.getDevLoginPassword() : authPassword,
                                encryptMode, decryptKey, 0.0, optionalP2PUri, false);
                    } else {
                        LCSDK_MediaPlayWindow.this.isP2pBegin = false;
                        playerparam = new LOPlayerParam(false, rtspAddress, encryptMode, decryptKey, 0.0,
                                optionalP2PUri, false, device.isTlsEnable());
                    }
                } else {
                    LCSDK_MediaPlayWindow.this.analysisData.setStreamProtocol("DHSP");
                    LCSDK_MediaPlayWindow.this.isP2pBegin = isP2p;
                    // For link type second, the DHSP player gets shared-link mode 1, a did+cid
                    // handle key, the optional p2p URI and the sample settings. Otherwise it uses
                    // the plain DHSP form.
                    if (linkType.equals("second")) {
                        playerparam = new LOPlayerParam(false, rtspAddress, device.getDevLoginName(),
                                TextUtils.isEmpty(authPassword) ? device.getDevLoginPassword() : authPassword,
                                encryptMode, decryptKey, 0.0, did, "", 1, did + "+" + cid, device.isTlsEnable(),
                                optionalP2PUri, false, device.getSalt(), audioSampleCfg, videoSampleCfg);
                    } else {
                        playerparam = new LOPlayerParam(false, rtspAddress, device.getDevLoginName(),
                                TextUtils.isEmpty(authPassword) ? device.getDevLoginPassword() : authPassword,
                                encryptMode, decryptKey, 0.0, did, "", 0, "", device.isTlsEnable(),
                                device.getSalt());
                    }
                }
                playerparam.setContext(String.valueOf(LCSDK_MediaPlayWindow.this.mUUID));
                String param = playerparam.toJsonString();
                LCLogger.d("playOPSDStream", "param built, context:" + LCSDK_MediaPlayWindow.this.mUUID);

                if (LCSDK_MediaPlayWindow.this.mPlayerManager != null) {
                    LCSDK_MediaPlayWindow.this.mPlayerManager.createPlayer(param);
                    LCSDK_MediaPlayWindow.this.mPlayerManager.playAsync();
                } else {
                    LCSDK_MediaPlayWindow.this.analysisData.setFailDesc("code is -1");
                    LCSDK_MediaPlayWindow.this.mPlayListener.onPlayerResult(
                            String.valueOf(LCSDK_MediaPlayWindow.this.mUUID), "-1003", LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST);
                }
            }
        }, identify, 1, 0);
    }

    /**
     * All three stops share the same bookkeeping. They turn assist frames off, make password
     * errors throw again, clear isP2pBegin, bump the tag so pending replies are dropped, remove
     * the login observer, then close analysisData with endView and report it before clearing
     * mUUID. stopAsync calls the base stop first.
     */
    @Override
    public void stopAsync() {

        mIsRequestAssistFrame = 0;
        m_isThrowP2pAuthErr = true;
        isP2pBegin = false;

        mPlayReqTag++;
        super.stopAsync();
        if (mLoginObserver != null) {
            LCLogger.d(tag, "LCSDK_PlayWindow deleteObserver");
            LoginListener.getInstance().deleteObserver(mLoginObserver);
            mLoginObserver = null;
        }

        // The network IP type is read at stop time, just before endView closes the attempt.
        analysisData.setNetIPType(LCSDK_Login.getInstance().getNetIPType());
        analysisData.endView();
        reportAnalysisData();
        mUUID = 0l;
    }

    /**
     * Same bookkeeping as stopAsync, but the base stop runs last and its return value is passed
     * through.
     */
    @Override
    public int stop() {
        mIsRequestAssistFrame = 0;
        m_isThrowP2pAuthErr = true;
        isP2pBegin = false;
        mPlayReqTag++;
        if (mLoginObserver != null) {
            LoginListener.getInstance().deleteObserver(mLoginObserver);
            mLoginObserver = null;
        }
        analysisData.setNetIPType(LCSDK_Login.getInstance().getNetIPType());
        analysisData.endView();
        reportAnalysisData();
        mUUID = 0l;
        return super.stop();
    }

    /**
     * Used by the replay and password-retry paths. The base stopAsyncEx runs last, with bClearImg
     * passed on.
     */
    @Override
    public void stopAsyncEx(boolean bClearImg) {
        mIsRequestAssistFrame = 0;
        m_isThrowP2pAuthErr = true;
        isP2pBegin = false;
        mPlayReqTag++;
        if (mLoginObserver != null) {
            LoginListener.getInstance().deleteObserver(mLoginObserver);
            mLoginObserver = null;
        }
        analysisData.setNetIPType(LCSDK_Login.getInstance().getNetIPType());
        analysisData.endView();
        reportAnalysisData();
        mUUID = 0l;
        super.stopAsyncEx(bClearImg);
    }

    // 设置拉流结果
    public void setResult(AnalysisData.PullStreamResult res) {
        // Lets callers set the pull result outside the reply handlers; it is sent with the next
        // report.
        LCLogger.i(tag, "setResult pullStreamResult:" + res);
        if (analysisData != null) {
            analysisData.setRes(res);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Forwards a result to the listener after refreshing mCurStreamMode; without a listener the
     * result is only logged. The reply handlers and handle checks report through here, while the
     * open-media tasks call mPlayListener.onPlayerResult directly.
     */
    private void onPlayResult(String udi, String result, int type) {
        if (mPlayerManager != null) {
            mCurStreamMode = mPlayerManager.getStreamMode_2();
        }

        if (mPlayListener == null) {
            LCLogger.i(tag, "for getting more information,please set listener");
        } else {
            mPlayListener.onPlayerResult(udi, result, type);
        }
    }

    /**
     * Codes that may switch route once. Type 0 retries -1, 0, 1, 10, 11, 408001, 408002 and
     * 504008, and type 5 retries the second list. Any other type never retries. Example: 408001
     * retries under type 0 but not under type 5.
     */
    private boolean isNeedRetry(String code, int type) {
        if (type == 0) {
            switch (code) {
                case "-1":
                case "0":
                case "1":
                case "10":
                case "11":
                case "408001":
                case "408002":
                case "504008":
                    return true;
                default:
                    return false;
            }
        } else if (type == 5) {
            switch (code) {
                case "-1":
                case "5000":
                case "400000":
                case "403000":
                case "404000":
                case "408000":
                case "500000":
                case "503000":
                case "503001":
                case "503006":
                case "503008":
                case "503009":
                case "504000":
                case "1000000":
                case "408100":
                case "504015":
                    return true;
                default:
                    return false;
            }
        }
        return false;
    }

    /**
     * Called for each player result; returning true swallows it. A 503001 right after a 503007 on
     * the same window is dropped, 503001 becomes 503000, and the code is remembered. Then the
     * p2p-to-MTS fallback, code unwrap, route retry, decrypt retry and password retry are tried in
     * turn. False lets the result reach the listener.
     */
    @Override
    public boolean isInterceptOnPlayerResult(String code, int type) {
        LCLogger.d(tag, "onPlayerResult: isP2pBegin : " + isP2pBegin + " code: " + code + " type: " + type);

        if (mPlayerManager != null) {
            mCurStreamMode = mPlayerManager.getStreamMode_2();
        }
        //兼容之前的逻辑 避免收到旧版的503001
        if (mLatestErrorAndWinIndex.equals("503007_" + getIndex()) && code.equals("503001")) {
            mLatestErrorAndWinIndex = code + "_" + getIndex();
            return true;
        }
        if (code.equals("503001")) {
            code = "503000";
        }
        //缓存最后一个code及窗口索引 用于对503007处理
        mLatestErrorAndWinIndex = code + "_" + getIndex();

        //正常逻辑，是有错误且是p2p时，进行MTS临时域名拉流的逻辑
        boolean isP2pErr = code.equals("99") ||
                code.equals("503007");
        // 99 and 503007 always count as p2p errors. 3 and 401000 count only while
        // m_isThrowP2pAuthErr is false, and are otherwise left for the password branch.
        LCLogger.d(tag, "onPlayerResult: isP2pErr : " + isP2pErr + " m_isThrowP2pAuthErr: " + m_isThrowP2pAuthErr);
        //密码错误时，不抛出则走MTS
        if (code.equals("3") ||
                code.equals("401000")) {
            isP2pErr = !m_isThrowP2pAuthErr;
        }
        LCLogger.d(tag, "isP2pBegin " + isP2pBegin + " resultSource " + type + " isP2pErr " + isP2pErr + " code " + code);
        // This fallback needs only a p2p attempt and type 0 or 5. It ignores isPlaying and the
        // route counter. It clears isP2pBegin before posting TYPE_RE_PLAY, and rePlayByMts carries
        // that cleared flag into the new attempt.
        if (isP2pBegin && (type == 0 || type == 5) && isP2pErr) {
            LCLogger.d(tag, "p2p error ! run MTS now");
            isP2pBegin = false;
            analysisData.setRes(AnalysisData.PullStreamResult.retrytomts);
            analysisData.setNetIPType(LCSDK_Login.getInstance().getNetIPType());
            analysisData.endView();
            analysisData.setStreamCodeInfo(LCSDK_Utils.isNumeric(code) ? Integer.valueOf(code) : -1000);
            analysisData.setStopdesc(code + "");
            reportAnalysisData();
            mHandler.sendEmptyMessage(PlayWindowUtils.TYPE_RE_PLAY);
            return true;
        }
        //下面的逻辑是兼容对外的错误码
        int finalCode = 0;
        // Type 0 codes at or above 134217728 keep only their low 20 bits. 408001, 408002 and
        // 504008 stay as they are, and any other detail becomes code 1 while finalCode keeps the
        // detail. Example: 134625729 gives 408001, and 134217733 gives code 1 with finalCode 5. A
        // non-numeric code leaves finalCode at 0.
        try {
            finalCode = Integer.parseInt(code);
            if (type == 0 && finalCode >= 134217728) {
                int detailCode = finalCode & 0xfffff;
                code = detailCode + "";
                if (!code.equals("408001")
                        && !code.equals("408002") &&
                        !code.equals("504008")) {
                    code = "1";
                }
                finalCode = detailCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The route counter on mVideoParam is shared by both directions and raised before the
        // check, so only the first retryable failure of a saved request is replayed. Example: p2p
        // fails (count 1, MTS replay), then MTS fails (count 2, no replay, later branches run).
        // isP2pBegin is flipped even when no replay is posted.
        if (isNeedRetry(code, type) && !isPlaying) {
            LCLogger.d(tag, "retry code" + code);

            if (isP2pBegin) {
                LCLogger.d(tag, "p2p error:" + code + " ! run MTS now");
                isP2pBegin = false;

                if (mVideoParam == null) {
                    LCLogger.d(tag, "mVideoParam = null");
                    return false;
                }
                mVideoParam.addRetryCount();
                if (mVideoParam.getRetryCount() <= 1) {
                    analysisData.setRes(AnalysisData.PullStreamResult.retrytomts);
                    analysisData.setStreamCodeInfo(finalCode);
                    analysisData.setStopdesc(code + "");
                    reportAnalysisData();
                    mHandler.sendEmptyMessage(PlayWindowUtils.TYPE_RE_PLAY);
                    LCLogger.d(tag, "retry mts code = " + code + " request id = " + mVideoParam.getRequestId());
                    return true;
                }

            } else {
                LCLogger.d(tag, "mts error :" + code + "  ! run p2p now");
                isP2pBegin = true;

                if (mVideoParam == null) {
                    LCLogger.d(tag, "mVideoParam = null");
                    return false;
                }
                mVideoParam.addRetryCount();
                if (mVideoParam.getRetryCount() <= 1) {
                    analysisData.setRes(AnalysisData.PullStreamResult.retrytop2p);
                    analysisData.setStreamCodeInfo(LCSDK_Utils.isNumeric(code) ? Integer.valueOf(code) : -1000);
                    analysisData.setStopdesc(code + "");
                    reportAnalysisData();
                    mHandler.sendEmptyMessage(PlayWindowUtils.TYPE_RE_PLAY_P2P);
                    LCLogger.d(tag, "retry p2p code = " + code + " request id = " + mVideoParam.getRequestId());
                    return true;
                }
            }
        }

        // 解密错误时，用备用加密模式继续拉流
        if ((code.equals("130000")
                || code.equals("120000")
                || code.equals("602019")
                || code.equals("602017"))
                && mVideoParam != null && mVideoParam.getEncryptMode() == 4 && !isPlaying) {
            // Decrypt failures under encrypt mode 4 switch mVideoParam to its secondary encrypt
            // mode and post TYPE_RE_PLAY_P2P, which keeps the saved forceMts. This branch does not
            // touch the route counter.
            LCLogger.d(tag, "Encrypt failed, retry code" + code);
            if (mVideoParam == null) {
                LCLogger.d(tag, "mVideoParam = null");
                return false;
            }
            analysisData.setRes(AnalysisData.PullStreamResult.retrytop2p);
            analysisData.setStreamCodeInfo(LCSDK_Utils.isNumeric(code) ? Integer.valueOf(code) : -1000);
            analysisData.setStopdesc(code + "");
            reportAnalysisData();
            mVideoParam.useSecondaryEncryptMode();
            mHandler.sendEmptyMessage(PlayWindowUtils.TYPE_RE_PLAY_P2P);

            return true;
        }

        // 密码错误的处理
        if (mVideoParam != null && !mVideoParam.isOpenMedia() && !isPlaying) {
            // Password retry for code 3 under type 0, 401000 under type 5, or 1000005 or 7 of any
            // type under encrypt mode 3. Open-media plays are excluded. It runs only while the
            // password counter is 0, so there is at most one refetch per saved request;
            // TYPE_DEV_PASSWORD_START also raises that counter.
            if ((code.equals("3") && type == 0)
                    || (code.equals("401000") && type == 5)
                    || (mVideoParam.getEncryptMode() == 3 &&
                    (code.equals("1000005")
                            || code.equals("7")))) {
                if (mVideoParam == null) {
                    LCLogger.d(tag, "mVideoParam = null");
                    return false;
                }
                if (mVideoParam.getRetryDevPswCount() < 1) {
                    mVideoParam.addRetryDevPswCount();
                    //检测到错误，开始密码错误处理
                    analysisData.setRes(AnalysisData.PullStreamResult.retrytop2p);
                    analysisData.setStreamCodeInfo(LCSDK_Utils.isNumeric(code) ? Integer.valueOf(code) : -1000);
                    analysisData.setStopdesc(code + "");
                    reportAnalysisData();
                    mHandler.sendEmptyMessage(PlayWindowUtils.TYPE_RE_DEV_PASSWORD);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Clearing isP2pBegin and setting isPlaying turns off the fallback and retry branches for
     * errors after the picture has started. The elapsed time is recorded and the result set to
     * success for the eventual report.
     */
    @Override
    public void onPlayBegan() {
        isP2pBegin = false;
        isPlaying = true;
        mCurStreamMode = mPlayerManager.getStreamMode_2();
        analysisData.costTime();
        analysisData.setRes(AnalysisData.PullStreamResult.success);
    }

    @Override
    public void setRenderPrivateData(boolean bEnable) {
        LCLogger.d(tag, "call function setRenderPrivateData, the parameter bEnable is: " + bEnable);
        super.setRenderPrivateData(bEnable);
    }

    @Override
    public void setViewProportion(boolean bFitView) {
        LCLogger.d(tag, "call function setViewProportion, the parameter bEnable is: " + bFitView);
        super.setViewProportion(bFitView);
    }

    @Override
    public void onViewSizeChange(int width, int length) {
        LCLogger.d(tag, "call function setRenderPrivateData, the parameter height is: " + length);
        super.onViewSizeChange(width, length);
    }

    /**
     * Takes effect on the next netsdk handle request.
     */
    public void setDHPlayerConnectMode(LCSDK_StatusCode.DHSTREAM_HANDLER_MODE mode) {
        mLoginType = mode;
    }

    //辅助流参数
    public void requestRTStreamAssistFrame(int isEnable) {
        LCLogger.d(tag, "requestRTStreamAssistFrame" + isEnable);
        // Every stop, including those inside replays and password retries, resets the value to 0,
        // so set it after stopping and before the next play.
        mIsRequestAssistFrame = isEnable;
    }

    @Override
    public long getStreamHandle(long[] playPort) {
        return super.getStreamHandle(playPort);
    }

    /**
     * Returns 0 when no player manager exists.
     */
    public int getCurrentEncryptMode() {
        int encryptMode = 0;
        if (mPlayerManager != null)
            encryptMode = mPlayerManager.getEncryptMode();
        return encryptMode;
    }

    /**
     * Sends the statistics at most once per attempt. It is skipped when already reported, which
     * local-file, netsdk and IP plays mark up front, or when pulled by handle key. An empty result
     * is sent as canceled. The reported flag is set inside the lock before the listener is called.
     */
    private void reportAnalysisData() {
        synchronized (analysisData) {
            if (analysisData.isReported()) {
                return;
            }
            if (analysisData.isPullStreamByHandle()) {
                return;
            }
            if (analysisData.getRes().isEmpty()) {
                analysisData.setRes(AnalysisData.PullStreamResult.canceled);
            }
            analysisData.setReported(true);
            mPlayListener.onDataAnalysis(getIndex(), analysisData.jsonString());
        }
    }
}
