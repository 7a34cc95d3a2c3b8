/*
 * Extends the base PlayWindow with the SDK's play entry points: real time, device record by time
 * or by file, cloud and cloud-disk record, live, local file, DH and handle-based playback. Most
 * networked play calls store their settings in a fresh VideoPlayParameter, bump mPlayReqTag and
 * ask PlayWindowUtils or RestApi for a stream address, passing mHandler. The answer comes back to
 * PlayHandler as a Message whose arg2 carries the tag, and only answers whose tag still matches
 * are turned into a PlayerParam JSON and handed to playAsync. Player results pass through
 * isInterceptOnPlayerResult, which can swallow an error and post a retry message that switches
 * between p2p and MTS or to the secondary encrypt mode. The stop methods bump the tag so late
 * answers are dropped, remove the disconnect observer, and pass the AnalysisData to
 * reportAnalysisData, which reports it only while its reported flag is unset.
 */
package com.lorreno.lcsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import com.lorreno.common.ShareMediaLink.NativeShareLink;
import com.lorreno.common.log.LCLogger;
import com.lorreno.lc_common.play.PlayWindow;
import com.lorreno.lc_common.play.PlayerParam;
import com.lorreno.lc_common.rest.client.ProxySeverParameter;
import com.lorreno.lc_common.rest.client.api.GenerateRecordUrlById_inside;
import com.lorreno.lc_common.rest.client.api.GetCloudDiskUrlById_inside;
import com.lorreno.lcsdk.Data.AnalysisData;
import com.lorreno.lcsdk.Data.LogEvent;
import com.lorreno.lcsdk.Data.URLData;
import com.lorreno.lcsdk.Data.VideoPlayParameter;
import com.lorreno.lcsdk.listener.PlayAdaptListener;
import com.lorreno.lcsdk.login.Login;
import com.lorreno.lcsdk.login.LoginListener;
import com.lorreno.lcsdk.login.LoginObserver;
import com.lorreno.lcsdk.rest.DevPasswordAPI;
import com.lorreno.lcsdk.rest.RestApi;
import com.lorreno.lcsdk.utils.PlayWindowUtils;
import com.lorreno.lcsdk.utils.Utils;

import java.lang.ref.WeakReference;

public final class LCSDK_PlayWindow extends PlayWindow implements
        PlayAdaptListener.PlayStatus {

    /**
     * Log tag shared by the outer class and both static handler classes, which read it directly
     * because they are nested in this class.
     */
    private static final String tag = "LCSDK";

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs the window. Every address request made here receives it, and the retry
     * messages posted from isInterceptOnPlayerResult are handled on it as well.
     */
    private PlayHandler mHandler = new PlayHandler(this);

    /**
     * Adapter that wraps the LCSDK_PlayListener given to setListener and is also registered as the
     * base player's listener. PlayHandler and most play paths call it without a null check, so
     * setListener has to run before any answer or progress message can arrive.
     */
    public PlayAdaptListener mPlayListener;
    /**
     * Context id of the current play. Most play calls and both retry paths generate a new one; it
     * becomes the PlayerParam context and the first argument of listener callbacks, and every stop
     * method resets it to 0.
     */
    public long mUUID;

    /**
     * Settings of the latest networked play. The handler, the retry paths and the *Inside builders
     * read them back, so a retry repeats the same device, channel, credentials and modes. Each
     * networked play call replaces the object, which also gives the new play its own retry
     * counters.
     */
    private VideoPlayParameter mVideoParam;
    /**
     * Disconnect observer that exists only while a DH stream is being started or played.
     * deleteLoginObserver and the stop methods remove it, and each DH builder removes the old one
     * before adding a new one, so a window holds at most one.
     */
    private LoginObserver mLoginObserver;

    /**
     * 播放请求时的标识，内部递增，用于丢弃过期请求的结果
     */
    private int mPlayReqTag = 1000;

    /**
     * 记录当前开始通过p2p取流
     */
    private boolean isP2pBegin = false;

    /**
     * Passed with every address request; no code in this class assigns it, so it keeps its initial
     * false.
     */
    private boolean mIsUseRep = false;

    /**
     * Request id put into progress events and saved into mVideoParam at the moment a play call
     * runs; setRequestId also copies it into analysisData.
     */
    public String mRequestId = "";

    /**
     * Serial of the device last played through the real-time, file-playback and cloud entry
     * points.
     */
    public String mDeviceSn = "";

    /**
     * While false, codes "3" and "401000" count as p2p errors in isInterceptOnPlayerResult and can
     * trigger the MTS fallback. Play calls copy the caller's flag, rePlayByMts forces it to false
     * for a retried attempt, and each stop method sets it back to true.
     */
    private boolean m_isThrowP2pAuthErr = true;

    /**
     * Last result code joined with the window index, for example "503007_2" for code 503007 on
     * window 2. isInterceptOnPlayerResult uses it to drop a 503001 that directly follows 503007 on
     * the same window.
     */
    private String mLatestErrorAndWinIndex = "";

    /**
     * Assist-frame switch, 0 or 1 as set by requestRTStreamAssistFrame. It is read only when a
     * real-time address request is built, and every stop method resets it to 0.
     */
    public int mIsRequestAssistFrame = 0;

    /**
     * Stays -1 until onPlayBegan, onPlayResult or isInterceptOnPlayerResult copies the player
     * manager's stream mode into it.
     */
    private int mCurStreamMode = - 1;

    /**
     * Path the current stream was started on, set just before the start: 1 for URL answers and
     * direct URLs, 2 for cloud and live, 3 for DH handles, 4 for local files, 5 for p2p answers
     * and 8 for cloud disk. LoginHandler reacts only while it is 3.
     */
    private int mCurPlayProtocolType;

    /**
     * Statistics of the current attempt, filled by the play calls, the handler and the result
     * checks. reportAnalysisData synchronizes on this object and sends its JSON to the listener.
     */
    public AnalysisData analysisData = new AnalysisData();
    /**
     * Connection mode that the DH play calls pass as text to getDHHandle; setDHPlayerConnectMode
     * changes it for later calls.
     */
    public LCSDK_StatusCode.DHSTREAM_HANDLER_MODE mLoginType = LCSDK_StatusCode.DHSTREAM_HANDLER_MODE.DHHANDLER_COMPAT;
    /**
     * Set by onPlayBegan and cleared by the networked play calls and both retry paths. While it is
     * true, isInterceptOnPlayerResult performs no path or encrypt-mode retry, so only failures
     * before play begins are retried.
     */
    public boolean isPlaying = false;

    /**
     * Receives address answers, device-password answers, retry requests and progress events for
     * one window. It holds the window weakly so that pending messages do not keep a discarded view
     * alive; a message that arrives after the window is gone is only logged.
     */
    private static class PlayHandler extends Handler {

        private WeakReference<LCSDK_PlayWindow> mWeakPlayWindow;

        public PlayHandler(LCSDK_PlayWindow playWindow) {
            mWeakPlayWindow = new WeakReference<LCSDK_PlayWindow>(playWindow);
        }

        @Override
        public void handleMessage(Message msg) {
            LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
            if (null == playWindow) {
                LCLogger.d(tag, "LCSDK_PlayWindow object is null");
                return;
            }
            // TYPE_RE_DEV_PASSWORD, TYPE_RE_PLAY, TYPE_RE_PLAY_P2P and all progress events are
            // handled before the request-tag check. They therefore still run after a stop or after
            // a newer play has started.
            if (msg.what == PlayWindowUtils.TYPE_RE_DEV_PASSWORD) {
                playWindow.retryDevPassword();
                return;
            } else if (msg.what == PlayWindowUtils.TYPE_RE_PLAY) {
                // retry mts
                playWindow.rePlayByMts(true);
                return;
            } else if (msg.what == PlayWindowUtils.TYPE_RE_PLAY_P2P) {
                // retry p2p
                playWindow.rePlayByMts(false);
                return;
            } else if (msg.what >= LCSDK_StatusCode.LogEventStatus.Start
                    .getValue()) {
                // Every what value at or above LogEventStatus.Start is a progress event. Its type
                // text comes from the enum constant with the same value and stays empty when no
                // constant matches.
                LCSDK_StatusCode.LogEventStatus[] statuses = LCSDK_StatusCode.LogEventStatus
                        .values();
                String type = "";
                for (int index = 0; index < statuses.length; index++) {
                    if (statuses[index].getValue() == msg.what) {
                        type = statuses[index].getMsg();
                        break;
                    }
                }

                // The event time defaults to now. A Long obj replaces the time, a String obj
                // supplies the error code, and a URLData obj is handled on its own below; these
                // cases are exclusive, so errCode is still null when a URLData arrives.
                long time = System.currentTimeMillis();
                String errCode = null;
                if (null != msg.obj) {
                    if (msg.obj instanceof Long) {
                        time = (Long) msg.obj;
                    } else if (msg.obj instanceof String) {
                        errCode = (String) msg.obj;
                    } else if (msg.obj instanceof URLData) {
                        // A URLData event carries its own time plus the SSL and total request
                        // times. Those times and the alive-use type are also copied into
                        // analysisData, and the early return keeps the plain event below from
                        // being sent a second time.
                        time = ((URLData) msg.obj).getCurrentTime();
                        playWindow.mPlayListener.onProgressStatus(
                                String.valueOf(playWindow.mUUID), LogEvent
                                        .getLogJson(type,
                                                playWindow.mRequestId, time,
                                                errCode,
                                                ((URLData) msg.obj).getSslTime(),
                                                (int) ((URLData) msg.obj).getTotalTime()));
                        playWindow.analysisData.setSslcost(((URLData) msg.obj).getSslTime());
                        playWindow.analysisData.setApicost(((URLData) msg.obj).getTotalTime());
                        playWindow.analysisData.setAliveUseType(((URLData) msg.obj).getAliveUseType());
                        return;
                    }
                }
                // A Long, a String or no object at all ends here with the four-argument event
                // form.
                playWindow.mPlayListener.onProgressStatus(
                        String.valueOf(playWindow.mUUID),
                        LogEvent.getLogJson(type, playWindow.mRequestId, time,
                                errCode));
                return;
            }
            // Everything below answers a specific request. arg2 holds the mPlayReqTag value
            // current when the request was made, and every play, retry and stop increments the
            // tag. An answer with tag 1003 that arrives after a stop moved the tag to 1004 is
            // logged and dropped.
            if (playWindow.mPlayReqTag != msg.arg2) {
                LCLogger.d(tag,
                        "LCSDK_PlayWindow playReqTag is not match: playReqTag = "
                                + playWindow.mPlayReqTag);
                return;
            }

            // The handlers below run only for the latest request; their decision on each answer is
            // either to start the stream or to report a failure to the listener.
            switch (msg.what) {
                case PlayWindowUtils.TYPE_DEV_PASSWORD: {
                    // TYPE_DEV_PASSWORD is the answer to the device password query. On success
                    // both fields are decoded with the shared IV and the device SN, then stored for
                    // the next request.
                    if (msg.obj instanceof DevPasswordAPI.DevPasswordResponse) {
                        // The response fields arrive encoded and are decoded with the shared IV
                        // and the serial from mVideoParam before use.
                        DevPasswordAPI.DevPasswordResponse responseData = (DevPasswordAPI.DevPasswordResponse) msg.obj;
                        String devicePsw = LCSDK_Utils.decodeRTSPAuthString(
                                LCSDK_Utils.getEncryptIV(),
                                responseData.getDevicePassword(),
                                playWindow.mVideoParam.getDeviceSn());
                        String usrName = LCSDK_Utils.decodeRTSPAuthString(
                                LCSDK_Utils.getEncryptIV(),
                                responseData.getDeviceUsername(),
                                playWindow.mVideoParam.getDeviceSn());
                        // The pair is stored first, so a request made after this reads the new
                        // credentials from mVideoParam; the listener then receives the password
                        // and the user name in that order.
                        playWindow.mVideoParam.setUserNameAndPsw(usrName, devicePsw);
                        playWindow.mPlayListener.onDevPassword(
                                String.valueOf(playWindow.mUUID), devicePsw, usrName);
                    } else {
                        // On failure obj is the error code string, reported with type
                        // RESULT_PROTO_TYPE_REST.
                        String errorCode = (String) msg.obj;
                        playWindow.mPlayListener.onPlayerResult(
                                String.valueOf(playWindow.mUUID), errorCode,
                                LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST);
                    }
                    break;
                }
                // Each password query is counted in mVideoParam before the listener hears that the
                // query has started.
                case PlayWindowUtils.TYPE_DEV_PASSWORD_START: {
                    playWindow.mVideoParam.addRetryDevPswCount();
                    playWindow.mPlayListener
                            .onDevPasswordStart(String.valueOf(playWindow.mUUID));
                    break;
                }
                // For the address answers arg1 tells whether the answer is for p2p (non-zero) or
                // not (0); the DH case uses arg1 as the failure code instead.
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
                case PlayWindowUtils.TYPE_PLAY_CLOUD_DISK_RECORD: {
                    handleCloudDiskPlay(playWindow, msg.obj);
                    break;
                }
                default:
                    break;
            }

            // Handler's own handleMessage does nothing, so this call only keeps the base behaviour
            // for the tagged messages.
            super.handleMessage(msg);
        }

        /**
         * Turns a real-time address answer into a started stream or a failure result. An arg1 of 0
         * brings either a URLData with IPv4 and IPv6 URLs or a plain String. A text made only of
         * an optional minus and digits is an error code from the address service, not a URL.
         */
        private void handleRTPlay(LCSDK_PlayWindow playWindow, Object obj,
                                  int arg1) {
            if (0 == arg1) {
                String playUrl = "";
                String playUrlV6 = "";
                // With a plain String answer there is no IPv6 URL, so playUrlV6 stays empty.
                if (obj instanceof URLData) {
                    playUrl = ((URLData) obj).getUrl();
                    playUrlV6 = ((URLData) obj).getUrlV6();
                } else {
                    playUrl = (String) obj;
                }

                if (null != playUrl) {
                    // The pattern matches "-5", "0" or "408002", but no text with a letter, colon
                    // or slash, so any real address takes the start branch.
                    boolean isNumeric = playUrl.matches("^-?\\d+$");
                    if (!isNumeric) {
                        // The path type is recorded just before the start so it matches the stream
                        // being started.
                        playWindow.mCurPlayProtocolType = 1;
                        playWindow.playRTStreamInside(playUrl, playUrlV6, false);
                    } else {
                        // Here the progress event carries the raw code, before the -1
                        // normalisation below.
                        LogEvent le = new LogEvent();
                        le.setType(
                                LCSDK_StatusCode.LogEventStatus.getMTSUrlFail
                                        .getMsg());
                        le.getLog()
                                .setErrCode(playUrl)
                                .setRequestid(playWindow.mRequestId)
                                .setDesc("saas errcode");
                        playWindow.mPlayListener.onProgressStatus(
                                String.valueOf(playWindow.mUUID),
                                LogEvent.getLogJson(le));

                        // The raw code goes to analysisData before normalisation. Negative codes
                        // other than -2 are then reported as "-1": "-7" becomes "-1", "-2" stays
                        // "-2" and "502" stays "502".
                        playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);
                        playWindow.analysisData.setMtsInfoStatCode(Integer.valueOf(playUrl));
                        int errorCode = Integer.parseInt(playUrl);
                        if (errorCode < 0 && errorCode != -2)
                            playUrl = "-1";
                        playWindow.onPlayResult(playWindow.mUUID + "", playUrl,
                                LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST);
                    }

                } else {
                    // A missing URL, from a URLData without one or a null String, is reported as a
                    // failed address fetch with code "-1".
                    playWindow.mPlayListener.onProgressStatus(
                            String.valueOf(playWindow.mUUID),
                            LogEvent.getLogJson(
                                    LCSDK_StatusCode.LogEventStatus.getMTSUrlFail
                                            .getMsg(), playWindow.mRequestId));
                    playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);
                    playWindow.onPlayResult(playWindow.mUUID + "", "-1", LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST);
                }

            } else {
                // A non-zero arg1 is the p2p answer and is read as a String. A numeric answer
                // fails the play; any other text starts the stream and sets isP2pBegin, so a later
                // p2p error can fall back to MTS in isInterceptOnPlayerResult.
                String p2pUrl = (String) obj;
                boolean isNumeric = p2pUrl.matches("^-?\\d+$");
                if (isNumeric) {
                    playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);
                    // A numeric p2p answer is passed through unchanged as a
                    // RESULT_PROTO_TYPE_REST result.
                    playWindow.onPlayResult(playWindow.mUUID + "", p2pUrl, LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST);
                } else {
                    playWindow.mCurPlayProtocolType = 5;
                    playWindow.isP2pBegin = true;
                    playWindow.playRTStreamInside(p2pUrl, "", true);
                }
            }
        }


        /**
         * Same decision as handleRTPlay for the DHHTTP address answer. A URLData may also carry
         * QUIC URLs for IPv4 and IPv6; they stay null for a plain String answer and are passed on
         * to playDHHTTPStreamInside.
         */
        private void handleDHHTTPPlay(LCSDK_PlayWindow playWindow, Object obj,
                                      int arg1) {
            if (0 == arg1) {
                String playUrl = "";
                String playQuicUrl = null;
                String playUrlV6 = "";
                String playQuicUrlV6 = null;

                if (obj instanceof URLData) {
                    playUrl = ((URLData) obj).getUrl();
                    playQuicUrl = ((URLData) obj).getQuic_url();
                    playUrlV6 = ((URLData) obj).getUrlV6();
                    playQuicUrlV6 = ((URLData) obj).getQuic_urlV6();
                } else {
                    playUrl = (String) obj;
                }
                if (null != playUrl) {
                    boolean isNumeric = playUrl.matches("^-?\\d+$");
                    if (!isNumeric) {
                        playWindow.mCurPlayProtocolType = 1;
                        playWindow.playDHHTTPStreamInside(playUrl, playQuicUrl, playUrlV6, playQuicUrlV6, false);
                    } else {
                        // Normalisation as in handleRTPlay, for example "-9" becomes "-1". Here
                        // the result is sent before the progress event is built.
                        playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);
                        playWindow.analysisData.setMtsInfoStatCode(Integer.valueOf(playUrl));
                        int errorCode = Integer.parseInt(playUrl);
                        if (errorCode < 0 && errorCode != -2)
                            playUrl = "-1";
                        playWindow.onPlayResult(playWindow.mUUID + "", playUrl, LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST);
                        // Because it is built after normalisation, this event carries the
                        // normalised code.
                        LogEvent le = new LogEvent();
                        le.setType(
                                LCSDK_StatusCode.LogEventStatus.getMTSUrlFail
                                        .getMsg());
                        le.getLog()
                                .setErrCode(playUrl)
                                .setRequestid(playWindow.mRequestId)
                                .setDesc("saas errcode");
                        playWindow.mPlayListener.onProgressStatus(
                                String.valueOf(playWindow.mUUID),
                                LogEvent.getLogJson(le));
                    }
                } else {
                    playWindow.mPlayListener.onProgressStatus(
                            String.valueOf(playWindow.mUUID),
                            LogEvent.getLogJson(
                                    LCSDK_StatusCode.LogEventStatus.getMTSUrlFail
                                            .getMsg(), playWindow.mRequestId));
                    playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);
                    playWindow.onPlayResult(playWindow.mUUID + "", "-1", LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST);
                }
            } else {
                // p2p answer for DHHTTP: numeric text fails the play, any other text starts the
                // stream with empty IPv6 and QUIC URLs and sets isP2pBegin.
                String p2pUrl = (String) obj;
                boolean isNumeric = p2pUrl.matches("^-?\\d+$");
                if (isNumeric) {
                    playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);
                    // p2p address failures on this path are reported with type 5 instead of
                    // RESULT_PROTO_TYPE_REST.
                    playWindow.onPlayResult(playWindow.mUUID + "", p2pUrl, 5);
                } else {
                    playWindow.mCurPlayProtocolType = 5;
                    playWindow.isP2pBegin = true;
                    playWindow.playDHHTTPStreamInside(p2pUrl, "", "", "", true);
                }
            }
        }

        /**
         * Address answer for playback by time or by file. The branch for an arg1 of 0 mirrors
         * handleRTPlay and starts playDevRecordStreamInside, which adds the offset, end time and
         * speed kept in mVideoParam.
         */
        private void handleDevRecordPlay(LCSDK_PlayWindow playWindow,
                                         Object obj, int arg1) {
            if (0 == arg1) {
                String playUrlV6 = "";
                String playUrl = "";
                if (obj instanceof URLData) {
                    playUrl = ((URLData) obj).getUrl();
                    playUrlV6 = ((URLData) obj).getUrlV6();
                } else {
                    playUrl = (String) obj;
                }
                if (null != playUrl) {
                    boolean isNumeric = playUrl.matches("^-?\\d+$");
                    if (!isNumeric) {
                        playWindow.mCurPlayProtocolType = 1;
                        playWindow.playDevRecordStreamInside(playUrl, playUrlV6, false);
                    } else {
                        playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);
                        playWindow.analysisData.setMtsInfoStatCode(Integer.valueOf(playUrl));
                        int errorCode = Integer.parseInt(playUrl);
                        if (errorCode < 0 && errorCode != -2)
                            playUrl = "-1";
                        playWindow.onPlayResult(playWindow.mUUID + "", playUrl, LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST);
                        LogEvent le = new LogEvent();
                        le.setType(
                                LCSDK_StatusCode.LogEventStatus.getMTSUrlFail
                                        .getMsg());
                        le.getLog()
                                .setErrCode(playUrl)
                                .setRequestid(playWindow.mRequestId)
                                .setDesc("saas errcode");
                        playWindow.mPlayListener.onProgressStatus(
                                String.valueOf(playWindow.mUUID),
                                LogEvent.getLogJson(le));
                    }

                } else {
                    playWindow.mPlayListener.onProgressStatus(
                            String.valueOf(playWindow.mUUID),
                            LogEvent.getLogJson(
                                    LCSDK_StatusCode.LogEventStatus.getMTSUrlFail
                                            .getMsg(), playWindow.mRequestId));
                    playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);
                    playWindow.onPlayResult(playWindow.mUUID + "", "-1", LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST);
                }
            } else {
                // The p2p string is started directly as a playback URL, and isP2pBegin is set so a
                // p2p error can fall back to MTS.
                String p2pUrl = (String) obj;
                playWindow.mCurPlayProtocolType = 5;
                playWindow.isP2pBegin = true;
                playWindow.playDevRecordStreamInside(p2pUrl, "", true);
            }
        }

        /**
         * DHHTTP playback answer. Any non-null obj is read as URLData, there is no plain-String
         * form. A null obj leaves playUrl null and is reported as code "-1".
         */
        private void handleDHHTTPDevRecordPlay(LCSDK_PlayWindow playWindow,
                                               Object obj, int arg1) {
            if (0 == arg1) {

                String playUrl = null;
                String playQuicUrl = null;
                String playUrlV6 = null;
                String playQuicUrlV6 = null;
                // All four URLs are read from the same URLData; QUIC and IPv6 values may be null
                // and are passed on as they are.
                if (obj != null) {
                    playUrl = ((URLData) obj).getUrl();
                    playQuicUrl = ((URLData) obj).getQuic_url();
                    playUrlV6 = ((URLData) obj).getUrlV6();
                    playQuicUrlV6 = ((URLData) obj).getQuic_urlV6();
                }

                if (null != playUrl) {
                    boolean isNumeric = playUrl.matches("^-?\\d+$");
                    if (!isNumeric) {
                        playWindow.mCurPlayProtocolType = 1;
                        playWindow.playDHHTTPDevRecordStreamInside(playUrl, playQuicUrl, playUrlV6, playQuicUrlV6, false);
                    } else {
                        playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);
                        playWindow.analysisData.setMtsInfoStatCode(Integer.valueOf(playUrl));
                        int errorCode = Integer.parseInt(playUrl);
                        if (errorCode < 0 && errorCode != -2)
                            playUrl = "-1";
                        playWindow.onPlayResult(playWindow.mUUID + "", playUrl, LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST);
                        LogEvent le = new LogEvent();
                        le.setType(
                                LCSDK_StatusCode.LogEventStatus.getMTSUrlFail
                                        .getMsg());
                        le.getLog()
                                .setErrCode(playUrl)
                                .setRequestid(playWindow.mRequestId)
                                .setDesc("saas errcode");
                        playWindow.mPlayListener.onProgressStatus(
                                String.valueOf(playWindow.mUUID),
                                LogEvent.getLogJson(le));
                    }
                } else {
                    playWindow.mPlayListener.onProgressStatus(
                            String.valueOf(playWindow.mUUID),
                            LogEvent.getLogJson(
                                    LCSDK_StatusCode.LogEventStatus.getMTSUrlFail
                                            .getMsg(), playWindow.mRequestId));
                    playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);
                    playWindow.onPlayResult(playWindow.mUUID + "", "-1", LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST);
                }
            } else {
                String p2pUrl = (String) obj;
                playWindow.mCurPlayProtocolType = 5;
                playWindow.isP2pBegin = true;
                playWindow.playDHHTTPDevRecordStreamInside(p2pUrl, "", "", "", true);
            }
        }

        /**
         * Cloud-record answer from RestApi. A numeric url is an error code: it is stored raw in
         * analysisData, then normalised like the address answers (for example "-9" becomes "-1"),
         * and the normalised text is written back into responseData.url before it is reported.
         */
        private void handleCloudPlay(LCSDK_PlayWindow playWindow, Object obj) {
            GenerateRecordUrlById_inside.ResponseData responseData =
                    (GenerateRecordUrlById_inside.ResponseData) obj;
            if (responseData != null) {
                boolean isNumeric = responseData.url.matches("^-?\\d+$");
                if (isNumeric) {
                    playWindow.analysisData.setMtsInfoStatCode(Integer.valueOf(responseData.url));
                    playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);
                    int errorCode = Integer.parseInt(responseData.url);
                    if (errorCode < 0 && errorCode != -2)
                        responseData.url = "-1";
                    playWindow.onPlayResult(playWindow.mUUID + "", responseData.url, LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST);
                } else {
                    // An empty url, like a null response, is stored as status -1 and reported as
                    // "-1". A usable url records status 0 and starts playback with the token from
                    // the same response.
                    if (responseData.url.isEmpty()) {
                        playWindow.analysisData.setMtsInfoStatCode(-1);
                        playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);
                        playWindow.onPlayResult(playWindow.mUUID + "", "-1", LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST);
                        return;
                    }
                    playWindow.analysisData.setMtsInfoStatCode(0);
                    // Cloud records use path type 2; handleCloudDiskPlay runs the same steps and
                    // records type 8.
                    playWindow.mCurPlayProtocolType = 2;
                    playWindow.playCloudRecordStreamInside(responseData.url, responseData.token);
                }

            } else {
                playWindow.analysisData.setMtsInfoStatCode(-1);
                playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);
                playWindow.onPlayResult(playWindow.mUUID + "", "-1", LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST);
            }

        }

        /**
         * Cloud-disk counterpart of handleCloudPlay for the GetCloudDiskUrlById response. It also
         * starts through playCloudRecordStreamInside and differs only in recording path type 8.
         */
        private void handleCloudDiskPlay(LCSDK_PlayWindow playWindow, Object obj) {
            GetCloudDiskUrlById_inside.ResponseData responseData =
                    (GetCloudDiskUrlById_inside.ResponseData) obj;
            if (responseData != null) {
                boolean isNumeric = responseData.url.matches("^-?\\d+$");
                if (isNumeric) {
                    playWindow.analysisData.setMtsInfoStatCode(Integer.valueOf(responseData.url));
                    playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);
                    int errorCode = Integer.parseInt(responseData.url);
                    if (errorCode < 0 && errorCode != -2)
                        responseData.url = "-1";
                    playWindow.onPlayResult(playWindow.mUUID + "", responseData.url, LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST);
                } else {
                    if (responseData.url.isEmpty()) {
                        playWindow.analysisData.setMtsInfoStatCode(-1);
                        playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);
                        playWindow.onPlayResult(playWindow.mUUID + "", "-1", LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST);
                        return;
                    }
                    playWindow.analysisData.setMtsInfoStatCode(0);
                    playWindow.mCurPlayProtocolType = 8;
                    playWindow.playCloudRecordStreamInside(responseData.url, responseData.token);
                }

            } else {
                playWindow.analysisData.setMtsInfoStatCode(-1);
                playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);
                playWindow.onPlayResult(playWindow.mUUID + "", "-1", LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST);
            }

        }

        /**
         * obj is the DH stream handle boxed as a Long. A non-zero handle starts playback, and
         * playDHStreamInside chooses live or record from mVideoParam. A handle of 0 fails with
         * arg1 as the code and result type 3.
         */
        private void handleDHPlay(LCSDK_PlayWindow playWindow, int arg1,
                                  Object obj) {
            long handle = ((Long) obj).longValue();
            if (0 != handle) {
                playWindow.mCurPlayProtocolType = 3;
                playWindow.playDHStreamInside(handle);
            } else {
                playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);
                playWindow.onPlayResult(playWindow.mUUID + "", String.valueOf(arg1), 3);
            }
        }
    }

    /**
     * Layout-inflation constructors only delegate to PlayWindow; mHandler and analysisData already
     * exist from the field initialisers.
     */
    public LCSDK_PlayWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LCSDK_PlayWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 构造函数
     *
     * @param isUseSurfaceView 是否用SurfaceView
     */
    public LCSDK_PlayWindow(Context context, boolean isUseSurfaceView) {
        super(context, isUseSurfaceView);
    }

    /**
     * 设置播放监听器
     *
     * @param listener 设置播放监听器 ,详见 {@link LCSDK_PlayListener}
     */
    public void setListener(LCSDK_PlayListener listener) {
        // The adapter pairs the listener with this window and is given to the base player, so
        // player callbacks and this class's own result and progress calls go through the same
        // object. Calling this again replaces the adapter.
        mPlayListener = new PlayAdaptListener(listener, LCSDK_PlayWindow.this);
        super.setPlayerListener(mPlayListener);
    }

    public void setRequestId(String requestId) {
        // Takes effect for play calls made after it, because each play call copies mRequestId into
        // its progress events and into mVideoParam when it runs.
        mRequestId = requestId;
        analysisData.setRequestid(requestId);
    }

    /**
     * 设置窗口标号，用于多窗口播放时区分不同窗口
     *
     * @param index 窗口标号
     */
    public void setIndex(int index) {
        // The index is kept in the listener adapter, so without a listener this call only logs and
        // the index is not stored.
        if (null == mPlayListener) {
            LCLogger.d(tag, "please set listener before setIndex");
        } else {
            mPlayListener.setIndex(index);

        }
    }

    /**
     * 获取窗口标号
     *
     * @return 窗口标号，未设置监听器时返回-1
     */
    public int getIndex() {
        // Without a listener the index is -1, and that -1 is also what goes into
        // mLatestErrorAndWinIndex and the analytics report.
        if (null == mPlayListener) {
            LCLogger.d(tag,
                    "Easy4ipSDK_PlayWindow please set listener before setIndex");
            return -1;
        } else {
            return mPlayListener.getIndex();
        }

    }


    /**
     * 获取当前播放码流类型
     *
     * @return 码流ID，未播放时为-1
     */
    public int getCurStreamMode() {
        return mCurStreamMode;
    }

    /**
     * 实时播放
     *
     * @param deviceSN 设备的BarCode
     * @param channel  设备的通道号
     * @param userName 用户名称，为空时使用默认值
     * @param psw      设备密码，注意此密码非平台登录用户密码
     * @param isTls    是否TLS认证
     * @return 返回结果，"0" -成功； "-2" - deviceSN或者psk为空
     */
    public String playRTStream(String deviceSN, final int channel,
                               String userName, String psw, LCSDK_StatusCode.STREAMMODE astreammode, int encryptMode,
                               String PSK, int isOPT, boolean forceMts, int sharedLinkMode,
                               boolean isSkipAuth, boolean isTls, boolean isThrowP2pAuthErr, ProxySeverParameter paaSServerParam, String wsseKey) {
        // Clearing isPlaying first makes failures of this new attempt eligible for retry in
        // isInterceptOnPlayerResult.
        isPlaying = false;
        int encryMODE = encryptMode;
        // Each attempt gets a new context id; the Start progress event goes out under it only when
        // a listener is set.
        mUUID = Utils.generateUUID();
        if (null != mPlayListener) {
            mPlayListener.onProgressStatus(String.valueOf(mUUID),
                    LogEvent.getLogJson(
                            LCSDK_StatusCode.LogEventStatus.Start.getMsg(),
                            mRequestId, 0, ""));
        }
        analysisData.startTime();
        analysisData.setId("real");
        analysisData.setDid(deviceSN);
        analysisData.setCid(String.valueOf(channel));
        analysisData.setVd(astreammode);
        // An isOPT of 1 is recorded as DHSP, any other value as RTSP.
        analysisData.setStreamProtocol(isOPT == 1 ? "DHSP" : "RTSP");


        LCLogger.d("LOG_PLAY_STEP", mUUID + "_PlayBegin_"
                + System.currentTimeMillis());
        // Returns "-2" when Utils.checkNUll flags the serial or PSK. mPlayReqTag and mVideoParam
        // are then left unchanged and no address request is made.
        if (Utils.checkNUll(deviceSN, PSK)) {
            LCLogger.d(tag, "LCSDK_PlayWindow playRTStream error! param is null");
            return "-2";

        }
        m_isThrowP2pAuthErr = isThrowP2pAuthErr;
        mDeviceSn = deviceSN;
        int streamMode = astreammode.getValue();
        // If either the user name or the password is empty, both are replaced by the built-in
        // pair, so a name given with an empty password is replaced as well.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(psw)) {
            userName = "lorreno";
            psw = "lc2014";
        }
        LCLogger.d(tag,
                "LCSDK_PlayWindow playRTStream devicesn,channel,streamMode,encryptMode,PSK,userName,psw,isPriv,forceMts,sharedLinkMode,isTls"
                        + deviceSN + ":" + channel + ":" + streamMode + ":"
                        + encryMODE + ":***:" + userName + ":***"
                        + ":" + isOPT + ":" + forceMts + ": " + sharedLinkMode
                        + ": " + isTls + " isThrowP2pAuthErr : " + isThrowP2pAuthErr + " wsseKey : ***");
        // The tag is bumped before the request so the answer carries the new value and any answer
        // to an earlier request fails the tag check in PlayHandler.
        mPlayReqTag++;
        mVideoParam = new VideoPlayParameter();

        // Shared-link handle key in the form serial, "+", channel; serial "X1" with channel 3
        // gives "X1+3".
        String handleKey = deviceSN + "+" + channel;
        // Any non-zero sharedLinkMode counts as shared, and isSkipAuth becomes the text "true" or
        // an empty string.
        boolean isSharedLink = (0 != sharedLinkMode);
        String skipAuth = "";
        if (isSkipAuth) {
            skipAuth = "true";
        }

        // Saved before the request because the handler and the retries rebuild the player
        // parameters from mVideoParam. This overload stores 0 as the second encrypt mode, -1 as
        // image size and an empty pid.
        mVideoParam.saveRTStreamParam(deviceSN, channel, userName, psw,
                streamMode, encryMODE, 0, PSK, isOPT, sharedLinkMode,
                handleKey, skipAuth, isTls, mRequestId, wsseKey, forceMts, -1, "", null, "", "", 0, null, null);
        mVideoParam.savePaaSServerParam(paaSServerParam);
        // The first request passes empty bind ids and a 0 bind channel, while the retries pass the
        // values kept in mVideoParam. The handler and the current tag go along so the answer can
        // be matched in PlayHandler.
        PlayWindowUtils.getRTUrl("", "", 0, deviceSN, channel, psw, streamMode,
                encryptMode, mPlayReqTag, forceMts, mIsUseRep, isOPT, mUUID,
                mHandler, isSharedLink, skipAuth, isTls, mRequestId, paaSServerParam, mIsRequestAssistFrame, analysisData, -1, "", iotManager, null);
        // "0" means only that the request was sent; whether the stream plays is reported later
        // through the listener.
        return "0";
    }


    /**
     * 实时播放
     *
     * @param deviceSN 设备的BarCode
     * @param channel  设备的通道号
     * @param userName 用户名称，为空时使用默认值
     * @param psw      设备密码，注意此密码非平台登录用户密码
     * @param isTls    是否TLS认证
     * @return 返回结果，"0" -成功； "-2" - deviceSN或者psk为空
     */
    public String playRealTimeStream(LCSDK_StreamRTParam streamParam, String deviceSN, final int channel,
                                     String userName, String psw, LCSDK_StatusCode.STREAMMODE astreammode,
                                     String PSK, int isOPT, boolean forceMts, int sharedLinkMode,
                                     boolean isSkipAuth, boolean isTls, boolean isThrowP2pAuthErr, ProxySeverParameter paaSServerParam, String wsseKey) {

        // Same flow as the other real-time overload, with the encrypt modes, pid and image size
        // taken from streamParam. Here the tag is incremented after the parameter check, and
        // isPlaying is cleared just before the parameters are saved.
        mUUID = Utils.generateUUID();
        if (null != mPlayListener) {
            mPlayListener.onProgressStatus(String.valueOf(mUUID),
                    LogEvent.getLogJson(
                            LCSDK_StatusCode.LogEventStatus.Start.getMsg(),
                            mRequestId, 0, ""));
        }
        // Encrypt mode 4 is kept only when LCSDK_Login reports getAhresult() == 1. Otherwise
        // streamParam itself is switched to encryptMode_2, which changes the caller's object, and
        // the service is initialised for later calls. Modes 4 and 1 with getAhresult() 0 play with
        // mode 1.
        if (LCSDK_Login.getInstance().getAhresult() != 1 && (streamParam.encryptMode_1 == 4)) {
            streamParam.encryptMode_1 = streamParam.encryptMode_2;
            LCSDK_Login.getInstance().initAHEncryptService();
        }

        analysisData.startTime();
        analysisData.setId("real");
        analysisData.setDid(deviceSN);
        analysisData.setPid(streamParam.devicePid);
        analysisData.setCid(String.valueOf(channel));
        analysisData.setVd(astreammode);
        analysisData.setStreamProtocol(isOPT == 1 ? "DHSP" : "RTSP");


        LCLogger.d("LOG_PLAY_STEP", mUUID + "_PlayBegin_"
                + System.currentTimeMillis());
        if (Utils.checkNUll(deviceSN, PSK)) {
            LCLogger.d(tag, "LCSDK_PlayWindow playRealTimeStream error! param is null");
            return "-2";
        }
        m_isThrowP2pAuthErr = isThrowP2pAuthErr;
        mDeviceSn = deviceSN;
        int streamMode = astreammode.getValue();
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(psw)) {
            userName = "lorreno";
            psw = "lc2014";
        }
        mPlayReqTag++;
        LCLogger.d(tag,
                "LCSDK_PlayWindow playRealTimeStream devicesn:" + deviceSN + " ,channel: " + channel + " ,streamMode: "
                        + streamMode + " ,encryptMode: " + streamParam.encryptMode_1 + " ,psk: ***"
                        + " ,userName: " + userName + " ,psw: ***" + " ,isOPt: " + isOPT
                        + " ,forceMts: " + forceMts + " ,shareLinkMode: " + sharedLinkMode + " , isTls: " + isTls + " , playReqTag: " + mPlayReqTag + " , imageSize: " + streamParam.imageSize);

        mVideoParam = new VideoPlayParameter();

        String handleKey = deviceSN + "+" + channel;
        boolean isSharedLink = (0 != sharedLinkMode);
        String skipAuth = "";
        if (isSkipAuth) {
            skipAuth = "true";
        }

        isPlaying = false;
        // Both encrypt modes are stored so isInterceptOnPlayerResult can move to the second one
        // through useSecondaryEncryptMode.
        mVideoParam.saveRTStreamParam(deviceSN, channel, userName, psw,
                streamMode, streamParam.encryptMode_1, streamParam.encryptMode_2, PSK, isOPT, sharedLinkMode,
                handleKey, skipAuth, isTls, mRequestId, wsseKey, forceMts, streamParam.imageSize, streamParam.devicePid, null, "", "", 0, null, null);
        mVideoParam.savePaaSServerParam(paaSServerParam);
        PlayWindowUtils.getRTUrl("", "", 0, deviceSN, channel, psw, streamMode,
                streamParam.encryptMode_1, mPlayReqTag, forceMts, mIsUseRep, isOPT, mUUID,
                mHandler, isSharedLink, skipAuth, isTls, mRequestId, paaSServerParam, mIsRequestAssistFrame, analysisData, streamParam.imageSize, streamParam.devicePid, iotManager, null);
        return "0";
    }

    /**
     * 通过流句柄进行播放
     *
     * @param handle
     * @param port
     * @return
     */
    public String PlayStreamByHandle(long handle, long port) {
        // A zero handle is reported under the previous mUUID, because a new one is generated only
        // after this check.
        if (handle == 0) {
            LCLogger.e(tag, "PlayStreamByHandle : handle  is invalid  0 !");
            onPlayResult(new StringBuilder().append(this.mUUID).toString(), "-1", LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST);
            return "-1";
        }
        // Marking the attempt as handle-based makes reportAnalysisData skip it;
        // playStreamInsideByHandle sets the same flag again.
        analysisData.setPullStreamByHandle(true);
        mUUID = Utils.generateUUID();
        playStreamInsideByHandle(handle, port);
        return "0";

    }

    // 检查通道handle是否有可以用的HandleKey
    public static boolean isOptHandleOK(String handleKey) {
        return NativeShareLink.isOptHandleOKEx(handleKey, 0);
    }

    // 通过HandleKey取流
    public String playRTStreamByHandleKey(String handleKey) {
        // A null or empty key is answered with a -1 result under the current mUUID and nothing is
        // played.
        if (handleKey == null || handleKey.length() == 0) {
            LCLogger.e(
                    tag,
                    "playDHHTTPRTStreamByHandleKey: handleKey  is not right !");
            onPlayResult(new StringBuilder().append(this.mUUID).toString(), "-1",
                    LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST);
            return "-1";
        }
        mUUID = Utils.generateUUID();
        analysisData.setPullStreamByHandle(true);
        LCLogger.d(tag,
                "playDHHTTPRTStreamByHandleKey: handleKey is " + handleKey);
        // No address request and no tag change here; the key is given to the player as it is.
        playDHHTTPStreamInsideByHandleKey(handleKey);
        return "0";
    }

    /**
     * 实时播放--直接播放视频url
     * <p>
     * 注意：该接口未进行TLS认证
     *
     * @param url        申请的直连视频地址
     * @param encryptMode
     * @param PSK        预共享密钥
     * @return 返回结果，"0" -成功；"-2" - url或者psk为空
     */
    public String playRTStream(String url, int encryptMode, String PSK,
                               String userName, String passWord, String deviceSn) {
        // Plays the given URL directly: there is no address request, no mPlayReqTag change and no
        // new mUUID, so the player context is whatever mUUID holds, which is 0 after a stop.
        if (Utils.checkNUll(url, PSK)) {
            LCLogger.d(tag, "LCSDK_PlayWindow playRTStream error! param is null");
            return "-2";
        }
        int encryMODE = encryptMode;
        deleteLoginObserver();
        PlayerParam playerParam = new PlayerParam(
                false, url, "", userName, passWord, encryMODE, PSK, 0.0,
                false, deviceSn, "", "", 0
        );
        analysisData.startTime();
        analysisData.setId("real");
        analysisData.setDid(deviceSn);
        playInsideByParam(playerParam);
        mCurPlayProtocolType = 1;
        return "0";
    }

    /**
     * Re-requests the real-time address for the retry paths. The stored forceMts and isMts are
     * combined with OR: with forceMts saved as true even a p2p retry (isMts false) asks with
     * forceMts, while isMts true forces it whatever was saved.
     */
    private void playRTStreamByMts(boolean isMts) {
        String type = " ";
        boolean forceMts = mVideoParam.isForceMts() || isMts;
        if (forceMts) {
            type = "MTS";
        } else {
            type = "p2p";
        }
        LCLogger.d(tag, "LCSDK_PlayWindow playRtStreamBy " + type);
        // A new tag drops answers still pending from the failed attempt. mVideoParam is reused, so
        // its retry count keeps growing across these retries.
        mPlayReqTag++;
        analysisData.setId("real");
        analysisData.setDid(mVideoParam.getDeviceSn());
        analysisData.setPid(mVideoParam.devicePid());
        analysisData.setCid(String.valueOf(mVideoParam.getChannelId()));

        boolean isSharedLink = (0 != mVideoParam.getSharedLinkMode());

        // Unlike the first request, this one passes the bind ids and bind channel kept in
        // mVideoParam.
        PlayWindowUtils.getRTUrl(mVideoParam.getBindDid(),
                mVideoParam.getBindPid(), mVideoParam.getBindCid(),
                mVideoParam.getDeviceSn(), mVideoParam.getChannelId(),
                mVideoParam.getPassword(), mVideoParam.getStreamMode(),
                mVideoParam.getEncryptMode(), mPlayReqTag, forceMts,
                mIsUseRep, mVideoParam.getIsOPT(), mUUID, mHandler,
                isSharedLink, mVideoParam.getSkipAuth(),
                mVideoParam.isTls(), mVideoParam.getRequestId(), mVideoParam.getPaaSServerParam(), mIsRequestAssistFrame, analysisData, mVideoParam.imageSize(), mVideoParam.devicePid(), iotManager, null);
    }

    /**
     * 录像回放
     *
     * @param deviceSn  设备sn
     * @param channelId 通道号
     * @param subtype   录像类型
     * @param username  视频回放帐号 为空时默认为lechange
     * @param passwd    视频回放密码 为空时默认为lc2014
     * @param starttime 回放开始时间
     * @param endtime   回放结束时间
     * @param mode      加密方式
     * @param psk       私钥
     * @param timeOff   时间偏移
     * @return 返回结果，"0" -成功； "-2" - deviceSn或者psk为空
     */
    public String playDevRecordStream(String deviceSn, final int channelId,
                                      String subtype, String username, String passwd, long starttime,
                                      long endtime, int mode, String psk, final int timeOff,
                                      int isOPT, boolean forceMts, boolean isTls, boolean isThrowP2pAuthErr, final int speed, ProxySeverParameter paaSServerParam, String wsseKey) {

        // File type 1 is saved with the parameters and sent with the request; the retry paths read
        // it back through getFileType.
        final int fileType = 1;
        mUUID = Utils.generateUUID();
        if (null != mPlayListener) {
            mPlayListener.onProgressStatus(String.valueOf(mUUID),
                    LogEvent.getLogJson(
                            LCSDK_StatusCode.LogEventStatus.Start.getMsg(),
                            mRequestId, 0, ""));
        }
        LCLogger.d("LOG_PLAY_STEP", mUUID + "_PlayBegin_"
                + System.currentTimeMillis());

        // Same check as playRTStream; when "-2" is returned the Start event has already been sent.
        if (Utils.checkNUll(deviceSn, psk)) {
            LCLogger.e(tag,
                    "LCSDK_PlayWindow playDevRecordStream error!Param is null");
            return "-2";
        }

        m_isThrowP2pAuthErr = isThrowP2pAuthErr;
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(passwd)) {
            username = "lorreno";
            passwd = "lc2014";
        }

        analysisData.startTime();
        analysisData.setId("playbackbytime");
        analysisData.setDid(deviceSn);
        analysisData.setCid(String.valueOf(channelId));
        // Playback by time records the main stream in analytics whatever the subtype.
        analysisData.setVd(LCSDK_StatusCode.STREAMMODE.STREAM_MAIN);
        analysisData.setStreamProtocol(isOPT == 1 ? "DHSP" : "RTSP");

        int encryptMode = mode;
        LCLogger.d(
                tag,
                "LCSDK_PlayWindow playDev RecordStream devicesn,channelId,subtype,startTime,endTime,encryptMode,PSK,username,psw,isOPT,forceMts,isTls"
                        + deviceSn + ":" + channelId + ":" + subtype + ":"
                        + starttime + ":" + endtime + ":" + encryptMode + ":***:"
                        + username + ":***:" + isOPT
                        + ":" + forceMts + ":" + isTls
                        + " isThrowP2pAuthErr : " + isThrowP2pAuthErr + " wsseKey : ***");
        // Tag bump, fresh parameters and request mirror playRTStream; isPlaying is cleared before
        // the parameters are saved.
        mPlayReqTag++;
        mVideoParam = new VideoPlayParameter();
        isPlaying = false;
        mVideoParam.saveDevRecordStreamParam(deviceSn, channelId, subtype,
                username, passwd, starttime, endtime, encryptMode, 0, psk,
                timeOff, isOPT, isTls, mRequestId, speed, wsseKey, forceMts, "", null, "", "", 0, fileType);
        mVideoParam.savePaaSServerParam(paaSServerParam);

        PlayWindowUtils.getDevRecordUrl("", "", 0,
                deviceSn, channelId, passwd, subtype,
                starttime, endtime, encryptMode, mPlayReqTag, forceMts,
                mIsUseRep, isOPT, mUUID, mHandler, isTls, mRequestId, paaSServerParam, analysisData, "", iotManager, null, fileType);
        return "0";
    }
    /**
     * 录像回放
     *
     * @param deviceSn  设备sn
     * @param channelId 通道号
     * @param subtype   录像类型
     * @param username  视频回放帐号 为空时默认为lechange
     * @param passwd    视频回放密码 为空时默认为lc2014
     * @param starttime 回放开始时间
     * @param endtime   回放结束时间
     * @param psk       私钥
     * @param timeOff   时间偏移
     * @return 返回结果，"0" -成功； "-2" - deviceSn或者psk为空
     */
    public String playDevRecordStreamByTime(LCSDK_DevStreamByTimeParam streamParam, String deviceSn, final int channelId,
                                            String subtype, String username, String passwd, long starttime,
                                            long endtime, String psk, final int timeOff,
                                            int isOPT, boolean forceMts, boolean isTls, boolean isThrowP2pAuthErr, final int speed,
                                            ProxySeverParameter paaSServerParam, String wsseKey) {

        final int fileType = 1;
        mUUID = Utils.generateUUID();
        if (null != mPlayListener) {
            mPlayListener.onProgressStatus(String.valueOf(mUUID),
                    LogEvent.getLogJson(
                            LCSDK_StatusCode.LogEventStatus.Start.getMsg(),
                            mRequestId, 0, ""));
        }
        if (Utils.checkNUll(deviceSn, psk)) {
            LCLogger.e(tag, "LCSDK_PlayWindow playDevRecordStreamByTime error!Param is null");
            return "-2";
        }

        m_isThrowP2pAuthErr = isThrowP2pAuthErr;
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(passwd)) {
            username = "lorreno";
            passwd = "lc2014";
        }
        // Same encrypt-mode 4 fallback as playRealTimeStream, applied to streamParam before
        // analytics and the saved parameters read it.
        if (LCSDK_Login.getInstance().getAhresult() != 1 && (streamParam.encryptMode_1 == 4)) {
            streamParam.encryptMode_1 = streamParam.encryptMode_2;
            LCSDK_Login.getInstance().initAHEncryptService();
        }
        analysisData.startTime();
        analysisData.setId("playbackbytime");
        analysisData.setDid(deviceSn);
        analysisData.setPid(streamParam.devicePid);
        analysisData.setCid(String.valueOf(channelId));
        analysisData.setVd(LCSDK_StatusCode.STREAMMODE.STREAM_MAIN);
        analysisData.setStreamProtocol(isOPT == 1 ? "DHSP" : "RTSP");

        mPlayReqTag++;
        LCLogger.d(tag, "LCSDK_PlayWindow playDevRecordStreamByTime deviceSn: " + deviceSn + " ," +
                "channelid: " + channelId + " ,subtype: " + subtype + " ,userName:"
                + username + " ,psw: ***" + " ,userName: " + username
                + " ,psw: ***" + " ,startTime" + starttime + " ,endTime: " + endtime + " ,psk: ***"
                + " ,offsetTime: " + timeOff + " ,isOpt: " + isOPT + " ,forceMTS: " + forceMts + " ,isTLS: " + isTls + " ,isThrowP2pAuthErr: " + isThrowP2pAuthErr
                + " ,speed: " + speed + " ,proxyServerParamer: " + paaSServerParam + " ,wsseKey: ***"
                + " ,streamParamer: " + streamParam.toString() + " , playReqTag: " + mPlayReqTag);
        LCLogger.d("LOG_PLAY_STEP", mUUID + "_PlayBegin_" + System.currentTimeMillis());
        isPlaying = false;
        mVideoParam = new VideoPlayParameter();
        mVideoParam.saveDevRecordStreamParam(deviceSn, channelId, subtype,
                username, passwd, starttime, endtime, streamParam.encryptMode_1, streamParam.encryptMode_2, psk,
                timeOff, isOPT, isTls, mRequestId, speed, wsseKey, forceMts, streamParam.devicePid, null, "", "", 0, fileType);
        mVideoParam.savePaaSServerParam(paaSServerParam);

        PlayWindowUtils.getDevRecordUrl("", "", 0,
                deviceSn, channelId, passwd, subtype,
                starttime, endtime, streamParam.encryptMode_1, mPlayReqTag, forceMts,
                mIsUseRep, isOPT, mUUID, mHandler, isTls, mRequestId, paaSServerParam, analysisData, streamParam.devicePid, iotManager, null, fileType);
        return "0";
    }

    /**
     * 录像回放--直接播放视频url
     * <p>
     * 注意：该接口未进行TLS认证
     *
     * @param url       申请的直连视频地址
     * @param mode
     * @param psk
     * @param startTime
     * @return 返回结果，"0" -成功；"-2" - url或者psk为空
     */
    public String playDevRecordStream(String url, int mode, String psk,
                                      float startTime, String userName, String passWord, String deviceSn) {
        // Plays a playback URL directly with startTime as the offset. Like the direct real-time
        // call it changes neither mUUID nor mPlayReqTag, and only the device and main-stream
        // analytics are set.
        if (Utils.checkNUll(url, psk)) {
            LCLogger.d(tag, "LCSDK_PlayWindow playDevRecordStream error! param is null");
            return "-2";
        }
        int encryptMode = mode;
        String PSK = psk;
        float offsetTime = startTime;
        deleteLoginObserver();

        analysisData.startTime();
        analysisData.setDid(deviceSn);
        analysisData.setVd(LCSDK_StatusCode.STREAMMODE.STREAM_MAIN);
        PlayerParam playerParam = new PlayerParam(true,
                url, "", userName, passWord, encryptMode, PSK, offsetTime, false,
                deviceSn, "", "", 0
        );
        playInsideByParam(playerParam);
        mCurPlayProtocolType = 1;
        return "0";
    }

    /**
     * Retry request for playback by time, rebuilt from mVideoParam including the stored file type;
     * forceMts is combined as in playRTStreamByMts.
     */
    private void playDevRecordStreamByMts(boolean isMts) {
        String type = "";
        boolean forceMts = mVideoParam.isForceMts() || isMts;
        if (forceMts) {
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

        PlayWindowUtils.getDevRecordUrl(mVideoParam.getBindDid(),
                mVideoParam.getBindPid(), mVideoParam.getBindCid(),
                mVideoParam.getDeviceSn(), mVideoParam.getChannelId(),
                mVideoParam.getPassword(), mVideoParam.getSubType(),
                mVideoParam.getStartTime(), mVideoParam.getEndTime(),
                mVideoParam.getEncryptMode(), mPlayReqTag, forceMts,
                mIsUseRep, mVideoParam.getIsOPT(), mUUID, mHandler,
                mVideoParam.isTls(), mVideoParam.getRequestId(), mVideoParam.getPaaSServerParam(), analysisData, mVideoParam.devicePid(), iotManager, null, mVideoParam.getFileType());
    }

    /**
     * 文件回放
     *
     * @param deviceSn   设备sn
     * @param channelId  通道号
     * @param fileId     视频录像标识符
     * @param username   视频回放帐号 为空时默认为lechange
     * @param passwd     视频回放密码 为空时默认为lc2014
     * @param mode       加密方式
     * @param psk        私钥
     * @param offsetTime 时间偏移
     * @param endTime    回放结束时间
     * @return 返回结果，"0" -成功； "-2" - deviceSn、fileId或者psk为空
     */
    public String playDevRecordStreamEx(String deviceSn, final int channelId,
                                        String fileId, String username, String passwd, int mode,
                                        String psk, final int offsetTime, int isOPT,
                                        boolean forceMts, long endTime, boolean isTls,
                                        boolean isThrowP2pAuthErr, final int speed, ProxySeverParameter paaSServerParam, String wsseKey) {
        mUUID = Utils.generateUUID();
        if (null != mPlayListener) {
            mPlayListener.onProgressStatus(String.valueOf(mUUID),
                    LogEvent.getLogJson(
                            LCSDK_StatusCode.LogEventStatus.Start.getMsg(),
                            mRequestId, 0, ""));
        }
        LCLogger.d("LOG_PLAY_STEP", mUUID + "_PlayBegin_"
                + System.currentTimeMillis());
        // Here fileId is checked too, so a null file id also returns "-2".
        if (Utils.checkNUll(deviceSn, fileId, psk)) {
            LCLogger.d(tag, "LCSDK_PlayWindow palyDevRecordStreamEx error! param is null");
            return "-2";
        }

        mDeviceSn = deviceSn;
        m_isThrowP2pAuthErr = isThrowP2pAuthErr;

        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(passwd)) {
            username = "lorreno";
            passwd = "lc2014";
        }

        analysisData.startTime();
        analysisData.setId("playbackbyfile");
        analysisData.setDid(deviceSn);
        analysisData.setCid(String.valueOf(channelId));

        analysisData.setStreamProtocol(isOPT == 1 ? "DHSP" : "RTSP");

        // In analytics, encrypt mode 0 is recorded as the main stream and any other mode as the
        // first sub stream.
        if (mode == 0) {
            analysisData.setVd(LCSDK_StatusCode.STREAMMODE.STREAM_MAIN);
        } else {
            analysisData.setVd(LCSDK_StatusCode.STREAMMODE.STREAM_SUB1);
        }

        LCLogger.d(
                tag,
                "LCSDK_PlayWindow playDev Record !devecesn, channelId, fileId,  psk,"
                        + " username, psw, isOPT, forceMts,isTls" + deviceSn + " : "
                        + channelId + " : " + fileId + " : ***:" + username
                        + ":***:" + isOPT + ":" + forceMts + ":" + isTls
                        + " isThrowP2pAuthErr : " + isThrowP2pAuthErr + " wsseKey : ***");
        mPlayReqTag++;
        isPlaying = false;
        mVideoParam = new VideoPlayParameter();
        mVideoParam.saveDevRecordStreamParamEx(deviceSn, channelId, fileId,
                username, passwd, mode, 0, psk, offsetTime, isOPT, endTime, isTls, mRequestId, speed, wsseKey, forceMts, "", null, "", "", 0);
        mVideoParam.savePaaSServerParam(paaSServerParam);
        // File playback asks getDevRecordExUrl with the file id instead of a time range. The retry
        // paths take the file branch when mVideoParam.getFileName() is non-null.
        PlayWindowUtils.getDevRecordExUrl("","",0,
                deviceSn, channelId, passwd, fileId, mode, mPlayReqTag, forceMts,
                mIsUseRep, isOPT, mUUID, mHandler, isTls, mRequestId, paaSServerParam, analysisData, "", iotManager, null);
        return "0";
    }

    /**
     * 文件回放
     *
     * @param deviceSn   设备sn
     * @param channelId  通道号
     * @param fileId     视频录像标识符
     * @param username   视频回放帐号 为空时默认为lechange
     * @param passwd     视频回放密码 为空时默认为lc2014
     * @param endTime    回放结束时间
     * @param psk        私钥
     * @param offsetTime 时间偏移
     * @return 返回结果，"0" -成功； "-2" - deviceSn、fileId或者psk为空
     */
    public String playDevRecordStreamByFile(LCSDK_DevStreamByFileParam streamParam, String deviceSn, final int channelId,
                                            String fileId, String username, String passwd,
                                            String psk, final int offsetTime, int isOPT,
                                            boolean forceMts, long endTime, boolean isTls,
                                            boolean isThrowP2pAuthErr, final int speed, ProxySeverParameter paaSServerParam, String wsseKey) {
        mUUID = Utils.generateUUID();
        if (null != mPlayListener) {
            mPlayListener.onProgressStatus(String.valueOf(mUUID),
                    LogEvent.getLogJson(
                            LCSDK_StatusCode.LogEventStatus.Start.getMsg(),
                            mRequestId, 0, ""));
        }
        LCLogger.d("LOG_PLAY_STEP", mUUID + "_PlayBegin_"
                + System.currentTimeMillis());
        if (Utils.checkNUll(deviceSn, fileId, psk)) {
            LCLogger.d(tag, "LCSDK_PlayWindow playDevRecordStreamByFile error! param is null");
            return "-2";
        }

        mDeviceSn = deviceSn;
        m_isThrowP2pAuthErr = isThrowP2pAuthErr;

        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(passwd)) {
            username = "lorreno";
            passwd = "lc2014";
        }
        // Same encrypt-mode 4 fallback as the other streamParam overloads.
        if (LCSDK_Login.getInstance().getAhresult() != 1 && (streamParam.encryptMode_1 == 4)) {
            streamParam.encryptMode_1 = streamParam.encryptMode_2;
            LCSDK_Login.getInstance().initAHEncryptService();
        }
        analysisData.startTime();
        analysisData.setId("playbackbyfile");
        analysisData.setDid(deviceSn);
        analysisData.setPid(streamParam.devicePid);
        analysisData.setCid(String.valueOf(channelId));
        analysisData.setVd(LCSDK_StatusCode.STREAMMODE.STREAM_MAIN);
        analysisData.setStreamProtocol(isOPT == 1 ? "DHSP" : "RTSP");

        mPlayReqTag++;
        LCLogger.d(tag, "LCSDK_PlayWindow playDevRecordStreamByFile !devecesn, channelId, fileId,  psk," +
                " username, psw, isOPT, forceMts,isTls" + deviceSn + " : "
                + channelId + " : " + fileId + " : ***:" + username
                + ":***:" + isOPT + ":" + forceMts + ":" + isTls
                + " isThrowP2pAuthErr : " + isThrowP2pAuthErr + " wsseKey : ***" + " , playReqTag: " + mPlayReqTag);
        isPlaying = false;
        mVideoParam = new VideoPlayParameter();
        mVideoParam.saveDevRecordStreamParamEx(deviceSn, channelId, fileId,
                username, passwd, streamParam.encryptMode_1, streamParam.encryptMode_2, psk, offsetTime, isOPT, endTime, isTls, mRequestId, speed, wsseKey, forceMts, streamParam.devicePid, null, "", "", 0);
        mVideoParam.savePaaSServerParam(paaSServerParam);
        PlayWindowUtils.getDevRecordExUrl("", "", 0,
                deviceSn, channelId, passwd, fileId, streamParam.encryptMode_1, mPlayReqTag, forceMts,
                mIsUseRep, isOPT, mUUID, mHandler, isTls, mRequestId, paaSServerParam, analysisData, streamParam.devicePid, iotManager, null);
        return "0";
    }

    /**
     * Retry request for file playback, rebuilt from the file name and settings in mVideoParam,
     * with forceMts combined as in the other retries.
     */
    private void playDevRecordExStreamByMts(boolean isMts) {
        String type = " ";
        boolean forceMts = mVideoParam.isForceMts() || isMts;
        if (forceMts) {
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

        PlayWindowUtils.getDevRecordExUrl(mVideoParam.getBindDid(),
                mVideoParam.getBindPid(), mVideoParam.getBindCid(),
                mVideoParam.getDeviceSn(), mVideoParam.getChannelId(),
                mVideoParam.getPassword(), mVideoParam.getFileName(),
                mVideoParam.getEncryptMode(), mPlayReqTag, forceMts,
                mIsUseRep, mVideoParam.getIsOPT(), mUUID, mHandler,
                mVideoParam.isTls(), mVideoParam.getRequestId(), mVideoParam
                        .getPaaSServerParam(), analysisData, mVideoParam.devicePid(), iotManager, null);
    }


    /**
     * 播放云录像
     *
     * @param deviceSn        设备sn
     * @param channelId       通道号
     * @param cloudRecordId   录像id
     * @param cloudRecordType 录像类型
     * @param region          区域
     * @param recordPath      录像路径
     * @param hlsType         播放格式类型
     * @param offsetTime      偏移时间
     * @param encryMode       加密方式
     * @param PSK             预共享密钥
     * @param speed           播放倍率
     * @return 返回结果，"0" -成功；"-2" - PSK为空
     */
    public String playCloudRecordStream(String deviceSn, int channelId,
                                        long cloudRecordId, String cloudRecordType, String region,
                                        String recordPath, final int hlsType, int offsetTime,
                                        final int encryMode, final String PSK, int timeout, final int speed, String userName, String passWord) {
        mUUID = Utils.generateUUID();
        LCLogger.d("LOG_PLAY_STEP", mUUID + "_PlayBegin_"
                + System.currentTimeMillis());
        // Only the PSK is checked; a null serial is accepted by this entry point.
        if (Utils.checkNUll(PSK)) {
            LCLogger.d(tag, "LCSDK_PlayWindow playCloudRecordStream error! param is null");
            return "-2";
        }

        analysisData.startTime();
        analysisData.setId("playcloudrecord");
        analysisData.setDid(deviceSn);
        analysisData.setCid(String.valueOf(channelId));
        analysisData.setVd(LCSDK_StatusCode.STREAMMODE.STREAM_MAIN);
        mDeviceSn = deviceSn;

        LCLogger.i(tag,
                "playCloudRecordStream deviceSn" + deviceSn + " channelId : "
                        + channelId + " recordId : " + cloudRecordId
                        + " cloudRecordType : " + cloudRecordType
                        + " recordPath : " + recordPath + " hlsType : " + hlsType
                        + " encryptMode : " + encryMode + " PSK : ***"
                        + " timeout : " + timeout + " speed : " + speed
                        + " userName : " + userName + " passWord : ***");
        mPlayReqTag++;
        mVideoParam = new VideoPlayParameter();
        // The parameters are saved first because handleCloudPlay starts the stream from them
        // through playCloudRecordStreamInside.
        mVideoParam.saveCloudRecordStreamParam(cloudRecordId, cloudRecordType,
                hlsType, "", offsetTime, encryMode, PSK, timeout, speed,
                userName, passWord, deviceSn, "", 0);
        // The answer comes back as TYPE_PLAY_CLOUD_RECORD tagged with mPlayReqTag, and is handled
        // by handleCloudPlay.
        RestApi.getInstance().queryGenerateRecordUrlById(deviceSn, channelId,
                PSK, cloudRecordId, cloudRecordType, region, recordPath,
                mPlayReqTag, mUUID, mHandler, "");
        return "0";
    }

    public String playCloudRecordStream(LCSDK_StreamCloudParam streamParam, String deviceSn, int channelId,
                                        long cloudRecordId, String cloudRecordType, String region,
                                        String recordPath, final int hlsType, int offsetTime,
                                        final int encryMode, final String PSK, int timeout, final int speed, String userName, String passWord) {
        mUUID = Utils.generateUUID();
        LCLogger.d("LOG_PLAY_STEP", mUUID + "_PlayBegin_"
                + System.currentTimeMillis());
        if (Utils.checkNUll(PSK)) {
            LCLogger.d(tag, "LCSDK_PlayWindow playCloudRecordStream error! param is null");
            return "-2";
        }

        analysisData.startTime();
        analysisData.setId("playcloudrecord");
        analysisData.setDid(deviceSn);
        analysisData.setPid(streamParam.devicePid);
        analysisData.setCid(String.valueOf(channelId));
        analysisData.setVd(LCSDK_StatusCode.STREAMMODE.STREAM_MAIN);
        mDeviceSn = deviceSn;

        LCLogger.i(tag,
                "playCloudRecordStream deviceSn" + deviceSn + " channelId : "
                        + channelId + " recordId : " + cloudRecordId
                        + " cloudRecordType : " + cloudRecordType
                        + " recordPath : " + recordPath + " hlsType : " + hlsType
                        + " encryptMode : " + encryMode + " PSK : ***"
                        + " timeout : " + timeout + " speed : " + speed
                        + " userName : " + userName + " passWord : ***");
        mPlayReqTag++;
        mVideoParam = new VideoPlayParameter();
        mVideoParam.saveCloudRecordStreamParam(cloudRecordId, cloudRecordType,
                hlsType, "", offsetTime, encryMode, PSK, timeout, speed,
                userName, passWord, deviceSn, streamParam.devicePid, 0);
        // Same request as the overload above, also passing the device pid.
        RestApi.getInstance().queryGenerateRecordUrlById(deviceSn, channelId,
                PSK, cloudRecordId, cloudRecordType, region, recordPath,
                mPlayReqTag, mUUID, mHandler, streamParam.devicePid);
        return "0";
    }

    /**
     * 播放云盘录像
     *
     * @param deviceSn        设备sn
     * @param channelId       通道号
     * @param cloudRecordId   录像id
     * @param cloudRecordType 录像类型
     * @param region          区域
     * @param recordPath      录像路径
     * @param hlsType         播放格式类型
     * @param offsetTime      偏移时间
     * @param encryMode       加密方式
     * @param PSK             预共享密钥
     * @param speed           播放倍率
     * @return 返回结果，"0" -成功；"-2" - PSK为空
     */
    public String playCloudDiskRecordStream(String deviceSn, int channelId,
                                            long cloudRecordId, String cloudRecordType, String region,
                                            String recordPath, final int hlsType,
                                            int offsetTime, final int encryMode, final String PSK, int timeout,
                                            final int speed, String userName, String passWord) {
        mUUID = Utils.generateUUID();
        LCLogger.d("LOG_PLAY_STEP", mUUID + "_PlayBegin_"
                + System.currentTimeMillis());
        if (Utils.checkNUll(PSK)) {
            LCLogger.d(tag,
                    "LCSDK_PlayWindow playCloudRecordStream error! param is null");
            return "-2";
        }

        analysisData.startTime();
        analysisData.setId("playcloudrecord");
        analysisData.setDid(deviceSn);
        analysisData.setCid(String.valueOf(channelId));
        analysisData.setVd(LCSDK_StatusCode.STREAMMODE.STREAM_MAIN);
        mDeviceSn = deviceSn;

        LCLogger.i(tag,
                "playCloudRecordStream deviceSn" + deviceSn + " channelId : "
                        + channelId + " recordId : " + cloudRecordId
                        + " cloudRecordType : " + cloudRecordType
                        + " recordPath : " + recordPath + " hlsType : " + hlsType
                        + " encryptMode : " + encryMode + " PSK : ***"
                        + " timeout : " + timeout + " speed : " + speed
                        + " userName : " + userName + " passWord : ***");
        mPlayReqTag++;
        mVideoParam = new VideoPlayParameter();
        // Saved for handleCloudDiskPlay, which starts playback from these settings once the
        // address arrives.
        mVideoParam
                .saveCloudDiskRecordStreamParam(cloudRecordId, cloudRecordType,
                        hlsType, "", offsetTime, encryMode, PSK, timeout, speed,
                        userName, passWord, deviceSn);
        // The answer comes back as TYPE_PLAY_CLOUD_DISK_RECORD, handled by handleCloudDiskPlay.
        RestApi.getInstance().queryGetCloudDiskRecordUrlById(deviceSn,
                channelId, cloudRecordId, cloudRecordType, region,
                recordPath, mPlayReqTag, mUUID, mHandler);
        return "0";
    }

    /**
     * 播放云录像
     *
     * @param streamInfo
     *            获取播放地址时，返回的m3u8参数
     * @param sliceprefix
     *            获取播放地址时，返回的sliceprefix参数
     * @param hlsType
     *            播放格式类型
     * @param amazonS3JSON
     *            获取播放地址时，返回的AmazonS3JSON参数
     * @param offsetTime
     *            偏移时间
     * @param encryMode
     *            加密方式，大于0时使用PSK
     * @param PSK
     *            预共享密钥
     * @param speed
     *            播放倍率
     * @return
     * 返回结果，"0" -成功；"-2" - streamInfo或者PSK为空
     */
    public String playCloudRecordStream(String streamInfo, String sliceprefix,
                                        final int hlsType, String amazonS3JSON, int offsetTime,
                                        final int encryMode, final String PSK, int timeout,final int speed, String userName, String passWord, String deviceSn, int recPlay) {
        // Plays a cloud record whose address is already known, so there is no REST request and no
        // handler round trip.
        if (Utils.checkNUll(streamInfo, PSK)) {
            LCLogger.d(tag,
                    "LCSDK_PlayWindow playCloudRecordStream error! param is null");
            return "-2";
        }
        int encryMODE = encryMode;

        deleteLoginObserver();
        analysisData.startTime();
        analysisData.setId("playcloudrecord");
        analysisData.setDid(deviceSn);
        analysisData.setVd(LCSDK_StatusCode.STREAMMODE.STREAM_MAIN);
        // The current REST token is passed to the player together with the stream info.
        String token = RestApi.getInstance().getToken();
        String key = null;
        // The PSK reaches the player only when encryMODE is above 0; with mode 0 the key stays
        // null.
        if (encryMODE > 0) {
            key = PSK;
        }
        PlayerParam playerParam = new PlayerParam(
                streamInfo, sliceprefix, key, encryMODE,
                offsetTime, timeout, hlsType, amazonS3JSON, token,
                speed, userName, passWord, deviceSn, recPlay
        );
        playInsideByParam(playerParam);
        mCurPlayProtocolType = 2;
        return "0";
    }

    /**
     * 直播播放
     *
     * @param streamInfo 获取地址时的m3u8参数
     * @param hlsType    播放格式类型
     * @return 返回结果，"0" -成功；"-2" - streamInfo为空
     */
    public String playLiveStream(String streamInfo, int hlsType) {
        mUUID = Utils.generateUUID();
        LCLogger.d("LOG_PLAY_STEP", mUUID + "_PlayBegin_"
                + System.currentTimeMillis());
        if (Utils.checkNUll(streamInfo)) {
            LCLogger.d(tag, "LCSDK_PlayWindow playLiveStream error! param is null");
            return "-2";
        }

        String sliceprefix = null;
        // For an m3u playlist the slice prefix is everything up to and including the last slash,
        // so "a/b/index.m3u8" gives "a/b/". Any other input leaves the prefix null.
        if (streamInfo.contains(".m3u")) {
            sliceprefix = streamInfo.substring(0,
                    streamInfo.lastIndexOf("/") + 1);
        }
        String token = RestApi.getInstance().getToken();
        PlayerParam playerParam = new PlayerParam(
                streamInfo, sliceprefix, "", 0,
                0, 0, hlsType, "", token
        );

        playInsideByParam(playerParam);
        LCLogger.d(tag, "LCSDK_PlayWindow playLiveStream context:" + mUUID);
        mCurPlayProtocolType = 2;
        return "0";
    }

    public String playCloudStreamEx(String streamInfo, int startTime,
                                    final int hlsType, String amazonS3JSON, final int sliceprefixST, final int timeout) {
        mUUID = Utils.generateUUID();
        LCLogger.d("LOG_PLAY_STEP", mUUID + "_PlayBegin_"
                + System.currentTimeMillis());
        if (Utils.checkNUll(streamInfo)) {
            LCLogger.d(tag, "LCSDK_PlayWindow playHlsStreamEx error! param is null");
            return "-2";
        }

        analysisData.startTime();
        analysisData.setId("playcloudrecord");
        analysisData.setVd(LCSDK_StatusCode.STREAMMODE.STREAM_MAIN);
        int offsetTime = startTime;
        // The slice prefix comes from Utils.generateSlicePrefix with sliceprefixST and the stream
        // info; startTime becomes the offset, with no key and encrypt mode 0.
        String sliceprefix = Utils.generateSlicePrefix(sliceprefixST,
                streamInfo);
        String token = RestApi.getInstance().getToken();
        PlayerParam playerParam = new PlayerParam(
                streamInfo, sliceprefix, "", 0, offsetTime,
                timeout, hlsType, amazonS3JSON, token
        );

        playInsideByParam(playerParam);

        LCLogger.d(tag, "LCSDK_PlayWindow playHlsStreamEx context:" + mUUID);
        mCurPlayProtocolType = 2;
        return "0";
    }

    /**
     * 播放本地文件
     *
     * @param filePath 文件路径
     * @param fileType 文件类型
     * @return
     */
    public String playLocalFile(final String filePath, int fileType) {
        mUUID = Utils.generateUUID();
        if (Utils.checkNUll(filePath)) {
            LCLogger.d(tag, "LCSDK_PlayWindow playLocalFile error! pararm is null");
            return "-2";
        }
        PlayerParam playerParam = new PlayerParam(filePath);
        // Marked as reported so reportAnalysisData skips local-file plays when the window stops.
        analysisData.setReported(true);
        playInsideByParam(playerParam);
        LCLogger.d(tag, "LCSDK_PlayWindow playLocalFile" + playerParam.toJsonString());
        mCurPlayProtocolType = 4;
        return "0";
    }

    /**
     * DH 实时播放
     *
     * @param chnid    通道ID
     * @param username 用户名
     * @param passwd   密码
     * @return
     */
    public String playDHRTStream(String deviceSn, final int chnid,
                                 final LCSDK_StatusCode.STREAMMODE astreammode, String username, String passwd, String devP2PAk, String devP2PSk) {
        mUUID = Utils.generateUUID();
        LCLogger.d("LOG_PLAY_STEP", mUUID + "_PlayBegin_"
                + System.currentTimeMillis());
        // Rejects the call when Utils.checkNUll flags the serial, stream mode, user name or
        // password.
        if (Utils.checkNUll(deviceSn, astreammode, username, passwd)) {
            LCLogger.d(tag, "lCSDK_PlayWindow playDHRTStream error! param is null");
            return "-2";
        }
        int streamMode = astreammode.getValue();
        LCLogger.i(tag, "LCSDK_PlayWindow playDHRTStream deviceSn,channelId,"
                + "streamMode + username,passwd" + deviceSn + ":" + chnid
                + ":" + streamMode + ":" + username + ":***");
        analysisData.startTime();
        analysisData.setDid(deviceSn);
        analysisData.setId("netsdkReal");
        analysisData.setCid(String.valueOf(chnid));
        // DH plays are marked reported at the start, so the stop methods send no report for them.
        analysisData.setReported(true);
        analysisData.setVd(astreammode);
        mPlayReqTag++;
        mVideoParam = new VideoPlayParameter();
        // The saved channel and stream mode are read back by playDHRTStreamInside once the handle
        // arrives.
        mVideoParam.saveDHRTStreamParam(deviceSn, chnid, streamMode);
        // The handle arrives as TYPE_PLAY_DH_RT and is started by handleDHPlay.
        PlayWindowUtils.getDHHandle(deviceSn, chnid, username, passwd,
                mLoginType.toString(), mPlayReqTag, mUUID, mHandler,
                devP2PAk, devP2PSk);
        return "0";
    }

    public String playDHDevRecordStream(String deviceSn, final int channelId,
                                        LCSDK_StatusCode.STREAMMODE streammode, long starttime, long endtime,
                                        int recordType, String username, String passWord, String devP2PAk, String devP2PSk) {
        mUUID = Utils.generateUUID();
        LCLogger.d("LOG_PLAY_STEP", mUUID + "_PlayBegin_"
                + System.currentTimeMillis());
        if (Utils.checkNUll(deviceSn, streammode, username, passWord)) {
            LCLogger.d(tag, "LCSDK_PlayWindow playDHDevRecrodStream error! param is null");
            return "-2";
        }

        // Stream mode for record playback is 1 for STREAM_MAIN and 2 for any other mode, so
        // STREAM_SUB1 gives 2.
        int streamMode = 1;
        if (!streammode.equals(LCSDK_StatusCode.STREAMMODE.STREAM_MAIN)) {
            streamMode = 2;
        }
        LCLogger.i(tag, "LCSDK_PlayWindow playDHDevRecordStream" + deviceSn
                + channelId + streamMode + starttime + endtime + recordType
                + username + "***");
        analysisData.startTime();
        analysisData.setId("getNetsdkPlayBack");
        analysisData.setDid(deviceSn);
        analysisData.setCid(String.valueOf(channelId));
        analysisData.setReported(true);
        analysisData.setVd(streammode);
        mPlayReqTag++;
        mVideoParam = new VideoPlayParameter();
        // The start, end and record type saved here are read by playDHDevRecordStreamInside;
        // playDHStreamInside chooses that path from mVideoParam.isPlayBack().
        mVideoParam.saveDHDevRecordStreamParam(deviceSn, channelId,
                streamMode, starttime, endtime, recordType);
        PlayWindowUtils.getDHHandle(deviceSn, channelId, username, passWord, mLoginType.toString(), mPlayReqTag, mUUID, mHandler, devP2PAk, devP2PSk);
        return "0";
    }

    @Override
    public void stopAsync() {
        // Per-play switches are reset and the tag bumped before stopping, so address answers still
        // in flight fail PlayHandler's tag check.
        mIsRequestAssistFrame = 0;
        m_isThrowP2pAuthErr = true;
        isP2pBegin = false;
        mPlayReqTag++;
        Log.e("11556699---", "stopAsync---", new Throwable());
        // Here the base stop runs before the observer is removed and the report is sent; stop()
        // and stopAsyncEx call the base class last.
        super.stopAsync();
        if (null != mLoginObserver) {
            LCLogger.d(tag, "LCSDK_PlayWindow deleteObserver");
            LoginListener.getInstance().deleteObserver(mLoginObserver);
            mLoginObserver = null;
        }
        // The network IP type is captured at stop time, then endView closes the view time before
        // the report.
        analysisData.setNetIPType(LCSDK_Login.getInstance().getNetIPType());
        analysisData.endView();
        reportAnalysisData();
        // Zeroed after reporting, so later results sent through onPlayResult carry context 0.
        mUUID = 0;
    }

    /**
     * 关闭播放视频
     */
    @Override
    public int stop() {
        mIsRequestAssistFrame = 0;
        m_isThrowP2pAuthErr = true;
        isP2pBegin = false;
        mPlayReqTag++;
        Log.e("11556699---", "stop---", new Throwable());
        if (null != mLoginObserver) {
            LoginListener.getInstance().deleteObserver(mLoginObserver);
            mLoginObserver = null;
        }
        analysisData.setNetIPType(LCSDK_Login.getInstance().getNetIPType());
        analysisData.endView();
        reportAnalysisData();
        mUUID = 0;
        // Returns the base class's result after this class's state has already been reset and
        // reported.
        return super.stop();
    }

    /**
     * 停止播放
     *
     * @param isKeepLastFrame 是否保持最后一帧
     */
    @Override
    public void stopAsyncEx(boolean isKeepLastFrame) {
        // retryDevPassword and rePlayByMts also call this with isKeepLastFrame true, so each retry
        // reports the failed attempt and bumps the tag before its new request.
        mIsRequestAssistFrame = 0;
        m_isThrowP2pAuthErr = true;
        isP2pBegin = false;
        mPlayReqTag++;
        if (null != mLoginObserver) {
            LoginListener.getInstance().deleteObserver(mLoginObserver);
            mLoginObserver = null;
        }
        analysisData.setNetIPType(LCSDK_Login.getInstance().getNetIPType());
        analysisData.endView();
        reportAnalysisData();
        mUUID = 0;
        super.stopAsyncEx(isKeepLastFrame);
    }

    /**
     * Handles disconnect notices from LoginListener for DH streams. It acts only while the window
     * still exists, the path type is 3 and msg.obj equals the serial in mVideoParam, and then
     * reports -1 with type 3.
     */
    private static class LoginHandler extends Handler {

        private WeakReference<LCSDK_PlayWindow> mWeakPlayWindow;

        public LoginHandler(LCSDK_PlayWindow playWindow) {
            mWeakPlayWindow = new WeakReference<LCSDK_PlayWindow>(playWindow);
        }

        @Override
        public void handleMessage(Message msg) {
            LCLogger.d(tag, "LCSDK_PlayWindow receive netsdk disconnect callback");
            LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
            if (null != playWindow
                    && playWindow.mCurPlayProtocolType == 3) {
                String sn = (String) msg.obj;
                if (!playWindow.mVideoParam.getDeviceSn().equals(sn)) {
                    return;
                }
                playWindow.onPlayResult(playWindow.mUUID + "", "-1",
                        3);
            }
        }
    }

    /**
     * Does nothing when no observer is registered. Every *Inside builder calls it, so an observer
     * from a DH play does not stay registered after a switch to another kind of stream.
     */
    private void deleteLoginObserver() {
        if (null != mLoginObserver) {
            LoginListener.getInstance().deleteObserver(mLoginObserver);
            mLoginObserver = null;
        }
    }

    /**
     * Each start goes through here: the current mUUID becomes the PlayerParam context, and the
     * JSON form is handed to playAsync.
     */
    private void playInsideByParam(PlayerParam playerParam) {
        playerParam.setContext(String.valueOf(mUUID));
        playAsync(playerParam.toJsonString());
    }

    /**
     * Builds a real-time PlayerParam from the URL pair and the stored credentials, encrypt mode,
     * PSK, TLS flag, request id and serial; the last argument is 1 when forceMts was saved.
     */
    private void playRTStreamInside(String url, String urlV6, boolean isP2p) {
        deleteLoginObserver();
        PlayerParam playerParam;
        if (isP2p) {
            playerParam = new PlayerParam(
                    false, url, urlV6, mVideoParam.getUserName(),
                    mVideoParam.getPassword(), mVideoParam.getEncryptMode(),
                    mVideoParam.getPSK(), 0.0, mVideoParam.isTls(),
                    mVideoParam.getRequestId(), mVideoParam.getDeviceSn(), "", "",
                    mVideoParam.isForceMts() ? 1 : 0
            );
        } else {
            playerParam = new PlayerParam(
                    false, url, urlV6, mVideoParam.getUserName(),
                    mVideoParam.getPassword(), mVideoParam.getEncryptMode(),
                    mVideoParam.getPSK(), 0.0, mVideoParam.isTls(),
                    mVideoParam.getRequestId(), mVideoParam.getDeviceSn(), "", "",
                    mVideoParam.isForceMts() ? 1 : 0
            );
        }
        playInsideByParam(playerParam);
    }

    /**
     * The DHHTTP form also carries the QUIC URLs, shared-link mode, handle key, WSSE key and the
     * audio and video sample settings from mVideoParam.
     */
    private void playDHHTTPStreamInside(String url, String quicUrl, String urlV6,
                                        String quicUrlV6, boolean isP2P) {
        deleteLoginObserver();
        PlayerParam playerParam = new PlayerParam(
                false, url, urlV6, quicUrl, quicUrlV6,
                mVideoParam.getUserName(), mVideoParam.getPassword(),
                mVideoParam.getEncryptMode(), mVideoParam.getPSK(), 0.0,
                mVideoParam.getDeviceSn(), "", mVideoParam.getSharedLinkMode(),
                mVideoParam.getHandleKey(), mVideoParam.isTls(),
                mVideoParam.getRequestId(), mVideoParam.getWsseKey(), "", "",
                mVideoParam.isForceMts() ? 1 : 0,
                mVideoParam.getAudioSampleCfg(), mVideoParam.getVideoSampleCfg()
        );
        playInsideByParam(playerParam);
    }

    private void playDHHTTPStreamInsideByHandleKey(String handleKey) {
        deleteLoginObserver();
        // All URLs and credentials are empty; the handle key is the only stream-specific content
        // of this parameter.
        PlayerParam playerParam = new PlayerParam(
                false, "", "", "", "", 0, "", 0.0, "", "", 2, handleKey,
                false, "", "", 0
        );
        if (handleKey.contains("+")) {
            handleKey.substring(0, handleKey.indexOf("+"));
            Integer.parseInt(handleKey.substring(handleKey.indexOf("+"), handleKey.length()));
        }
        playInsideByParam(playerParam);
    }

    /**
     * Handle playback: the handle and port go to the player, and analytics stay marked as
     * handle-based so no report is sent.
     */
    private void playStreamInsideByHandle(long handle, long port) {
        deleteLoginObserver();
        analysisData.setPullStreamByHandle(true);
        PlayerParam playerParam = new PlayerParam(handle, port, "", "", 0);
        playInsideByParam(playerParam);
    }

    private void playDevRecordStreamInside(String url, String urlV6, boolean isP2p) {
        deleteLoginObserver();
        PlayerParam playerParam;
        if (isP2p) {
            // Playback form: the leading true marks playback and adds the stored offset, end time
            // and speed to the real-time fields.
            playerParam = new PlayerParam(
                    true, url, urlV6, mVideoParam.getUserName(),
                    mVideoParam.getPassword(), mVideoParam.getEncryptMode(),
                    mVideoParam.getPSK(), mVideoParam.getOffsetTime(),
                    mVideoParam.getEndTime(), mVideoParam.isTls(),
                    mVideoParam.getRequestId(), mVideoParam.getSpeed(),
                    mVideoParam.getDeviceSn(), "", "",
                    mVideoParam.isForceMts() ? 1 : 0
            );
        } else {
            playerParam = new PlayerParam(
                    true, url, urlV6, mVideoParam.getUserName(),
                    mVideoParam.getPassword(), mVideoParam.getEncryptMode(),
                    mVideoParam.getPSK(), mVideoParam.getOffsetTime(),
                    mVideoParam.getEndTime(), mVideoParam.isTls(),
                    mVideoParam.getRequestId(), mVideoParam.getSpeed(),
                    mVideoParam.getDeviceSn(), "", "",
                    mVideoParam.isForceMts() ? 1 : 0
            );
        }
        playInsideByParam(playerParam);
    }

    /**
     * DHHTTP playback form, with QUIC URLs, WSSE key, offset and speed from mVideoParam.
     */
    private void playDHHTTPDevRecordStreamInside(String url, String quicUrl, String urlV6,
                                                 String quicUrlV6, boolean isP2p) {
        deleteLoginObserver();
        PlayerParam playerParam = new PlayerParam(
                true, url, urlV6, quicUrl, quicUrlV6,
                mVideoParam.getUserName(), mVideoParam.getPassword(),
                mVideoParam.getEncryptMode(), mVideoParam.getPSK(),
                mVideoParam.getOffsetTime(), mVideoParam.getDeviceSn(), "",
                mVideoParam.isTls(), mVideoParam.getRequestId(),
                mVideoParam.getSpeed(), mVideoParam.getWsseKey(), "", "", 0
        );
        playInsideByParam(playerParam);
    }

    /**
     * Shared by cloud and cloud-disk answers. The REST host and the answer's token are combined
     * with the hls type, extra info, timeout, speed and frame rate saved by the play call.
     */
    private void playCloudRecordStreamInside(String url, String token) {
        deleteLoginObserver();
        String host = RestApi.getInstance().getHost();
        PlayerParam playerParam = new PlayerParam(
                url, host, mVideoParam.getPSK(), mVideoParam.getEncryptMode(),
                mVideoParam.getOffsetTime(), mVideoParam.getTimeout(),
                mVideoParam.getHlsType(), mVideoParam.getExtraInfo(), token,
                mVideoParam.getSpeed(), mVideoParam.getUserName(),
                mVideoParam.getPassword(), mVideoParam.getDeviceSn(),
                mVideoParam.getPlayframeRate()
        );
        playInsideByParam(playerParam);
    }

    private void playDHStreamInside(long handle) {
        // The saved parameters decide whether the handle opens a recording or a live stream.
        if (mVideoParam.isPlayBack()) {
            playDHDevRecordStreamInside(handle);
        } else {
            playDHRTStreamInside(handle);
        }
    }

    private void playDHRTStreamInside(long handle) {
        deleteLoginObserver();
        PlayerParam playerParam = new PlayerParam(mVideoParam.getChannelId(),
                mVideoParam.getStreamMode(), handle);
        // 监听设备断线通知
        mLoginObserver = new LoginObserver(new LoginHandler(this));
        LoginListener.getInstance().addObserver(mLoginObserver);
        // The observer was registered before playAsync, so a disconnect during start-up already
        // reaches LoginHandler.
        playInsideByParam(playerParam);
    }

    /**
     * Same as the live DH start, adding the stored start time, end time and record type.
     */
    private void playDHDevRecordStreamInside(long handle) {
        deleteLoginObserver();
        PlayerParam playerParam = new PlayerParam(mVideoParam.getChannelId(),
                mVideoParam.getStreamMode(), handle,
                mVideoParam.getStartTime(), mVideoParam.getEndTime(),
                mVideoParam.getRecordType());
        // 监听设备断线通知
        mLoginObserver = new LoginObserver(new LoginHandler(this));
        LoginListener.getInstance().addObserver(mLoginObserver);
        playInsideByParam(playerParam);
    }

    /**
     * Runs on TYPE_RE_DEV_PASSWORD. It stops while keeping the last frame, clears the stored
     * credentials, and requests the address again for the same kind of play. A file name marks
     * playback by file, otherwise playback by time or realtime.
     */
    private void retryDevPassword() {
        // Cleared so failures of the new attempt can be retried again.
        isPlaying = false;
        LCLogger.d(tag, "retryDevPassword" + mVideoParam.isPlayBack());
        // Keeps the last frame, bumps the tag, reports the failed attempt and zeroes mUUID; a new
        // mUUID is then generated for the new request.
        stopAsyncEx(true);
        mUUID = Utils.generateUUID();
        // The stored credentials are cleared; a later TYPE_DEV_PASSWORD answer stores a decoded
        // pair again.
        mVideoParam.setUserNameAndPsw("", "");
        if (mVideoParam.isPlayBack() && mVideoParam.getFileName() != null) {
            LCLogger.i(tag, "play Dev RecordEx Stream by");
            mPlayReqTag++;
            analysisData.setDid(mVideoParam.getDeviceSn());
            analysisData.setPid(mVideoParam.devicePid());
            analysisData.setId("playbackbyfile");
            analysisData.setCid(String.valueOf(mVideoParam.getChannelId()));
            // This request and the two below pass the QUIC setting from mVideoParam, where the
            // first requests of the play calls pass null.
            PlayWindowUtils.getDevRecordExUrl(mVideoParam.getBindDid(),
                    mVideoParam.getBindPid(), mVideoParam.getBindCid(),
                    mVideoParam.getDeviceSn(), mVideoParam.getChannelId(),
                    mVideoParam.getPassword(), mVideoParam.getFileName(),
                    mVideoParam.getEncryptMode(), mPlayReqTag,
                    mVideoParam.isForceMts(), mIsUseRep, mVideoParam.getIsOPT(),
                    mUUID, mHandler, mVideoParam.isTls(),
                    mVideoParam.getRequestId(), mVideoParam.getPaaSServerParam(),
                    analysisData, mVideoParam.devicePid(), iotManager,
                    mVideoParam.getQuic());
        } else if (mVideoParam.isPlayBack()) {
            LCLogger.i(tag, "play Dev Record Stream by");
            mPlayReqTag++;
            analysisData.setDid(mVideoParam.getDeviceSn());
            analysisData.setPid(mVideoParam.devicePid());
            analysisData.setId("playbackbytime");
            analysisData.setCid(String.valueOf(mVideoParam.getChannelId()));
            PlayWindowUtils.getDevRecordUrl(mVideoParam.getBindDid(),
                    mVideoParam.getBindPid(), mVideoParam.getBindCid(),
                    mVideoParam.getDeviceSn(), mVideoParam.getChannelId(),
                    mVideoParam.getPassword(), mVideoParam.getSubType(),
                    mVideoParam.getStartTime(), mVideoParam.getEndTime(),
                    mVideoParam.getEncryptMode(), mPlayReqTag,
                    mVideoParam.isForceMts(), mIsUseRep, mVideoParam.getIsOPT(),
                    mUUID, mHandler, mVideoParam.isTls(),
                    mVideoParam.getRequestId(), mVideoParam.getPaaSServerParam(),
                    analysisData, mVideoParam.devicePid(), iotManager,
                    mVideoParam.getQuic(), mVideoParam.getFileType());
        } else {
            LCLogger.d(tag, "LCSDK_PlayWindow retryDevPassword ");
            mPlayReqTag++;
            analysisData.setId("real");
            analysisData.setDid(mVideoParam.getDeviceSn());
            analysisData.setPid(mVideoParam.devicePid());
            analysisData.setCid(String.valueOf(mVideoParam.getChannelId()));
            boolean isSharedLink = (0 != mVideoParam.getSharedLinkMode());
            PlayWindowUtils.getRTUrl(mVideoParam.getBindDid(),
                    mVideoParam.getBindPid(), mVideoParam.getBindCid(),
                    mVideoParam.getDeviceSn(), mVideoParam.getChannelId(),
                    mVideoParam.getPassword(), mVideoParam.getStreamMode(),
                    mVideoParam.getEncryptMode(), mPlayReqTag,
                    mVideoParam.isForceMts(), mIsUseRep, mVideoParam.getIsOPT(),
                    mUUID, mHandler, isSharedLink, mVideoParam.getSkipAuth(),
                    mVideoParam.isTls(), mVideoParam.getRequestId(),
                    mVideoParam.getPaaSServerParam(), mIsRequestAssistFrame,
                    analysisData, mVideoParam.imageSize(), mVideoParam.devicePid(),
                    iotManager, mVideoParam.getQuic());
        }
    }

    /**
     * isMts is true after a p2p failure (TYPE_RE_PLAY) and false after an MTS or encryption failure
     * (TYPE_RE_PLAY_P2P).
     */
    private void rePlayByMts(boolean isMts) {
        // Cleared so the retried attempt can still be intercepted and retried while it is
        // starting.
        isPlaying = false;
        if (isMts) {
            LCLogger.d(tag, "LCSDK_PlayWindow p2p error! now mts");
        } else {
            LCLogger.d(tag, "LCSDK_PlayWindow replayByMts isMts = false");
        }
        LCLogger.d(tag, "rePlay" + mVideoParam.isPlayBack());
        // stopAsyncEx clears isP2pBegin, so its value is saved and restored.
        // isInterceptOnPlayerResult has already set it to false before a p2p-to-MTS switch and to
        // true before an MTS-to-p2p switch.
        boolean isRetryByP2p = isP2pBegin;
        stopAsyncEx(true);
        isP2pBegin = isRetryByP2p;
        mUUID = Utils.generateUUID();
        // With this false, codes "3" and "401000" count as p2p errors for the retried attempt; the
        // next stop sets it back to true.
        m_isThrowP2pAuthErr = false;
        analysisData.startTime();
        // Stream mode 0 is recorded as the main stream, any other mode as the first sub stream.
        if (mVideoParam.getStreamMode() == 0) {
            analysisData.setVd(LCSDK_StatusCode.STREAMMODE.STREAM_MAIN);
        } else {
            analysisData.setVd(LCSDK_StatusCode.STREAMMODE.STREAM_SUB1);
        }
        analysisData.setStreamProtocol(mVideoParam.getIsOPT() == 1 ? "DHSP" : "RTSP");
        // Same three-way choice as retryDevPassword: a file name means file playback, other
        // playback means playback by time, and everything else is real time.
        if (mVideoParam.isPlayBack() && mVideoParam.getFileName() != null) {
            playDevRecordExStreamByMts(isMts);
        } else if (mVideoParam.isPlayBack()) {
            playDevRecordStreamByMts(isMts);
        } else {
            playRTStreamByMts(isMts);
        }
    }

    /**
     * Refreshes mCurStreamMode from the player manager when one exists, then forwards the result
     * to the adapter, or only logs when no listener is set.
     */
    private void onPlayResult(String context, String code, int type) {
        if (null != mPlayerManager)
            mCurStreamMode = mPlayerManager.getStreamMode_2();
        if (null == mPlayListener) {
            LCLogger.i(tag,
                    "for getting more information,please set listener");
        } else {
            mPlayListener.onPlayerResult(context, code, type);
        }
    }

    /**
     * Decides whether a failure code may trigger the p2p/MTS switch. Types 0 and 5 each have a
     * fixed list and any other type returns false. ("408001", 0) is true, ("408001", 5) is false,
     * and "-1" is true for both types.
     */
    private boolean isNeedRetry(String errorCode, int type) {
        if (type == 0) {
            switch (errorCode) {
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
            switch (errorCode) {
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
     * Returning true intercepts the result so it does not reach the listener. The checks run in
     * order: drop a repeated 503001, fall back from p2p to MTS on a p2p error, unwrap large codes,
     * retry once by switching path, then retry with the secondary encrypt mode; anything else
     * returns false.
     */
    @Override
    public boolean isInterceptOnPlayerResult(String code, int resultSource) {
        LCLogger.d(tag, "onPlayerResult: " + isP2pBegin + " code: " + code + " type: " + resultSource);
        if (null != mPlayerManager)
            mCurStreamMode = mPlayerManager.getStreamMode_2();
        // 过滤同一窗口紧随503007之后的503001通知
        if (mLatestErrorAndWinIndex.equals("503007_" + getIndex()) && code.equals("503001")) {
            mLatestErrorAndWinIndex = code + "_" + getIndex();
            return true;
        } else if (code.equals("503001")) {
            // Any other 503001 is handled from here on as 503000. For the sequence 503007, 503001,
            // 503001 on one window, the first 503001 is dropped and the second is processed as
            // 503000.
            code = "503000";
        }
        // The stored key uses the rewritten code, so after a 503001 was turned into 503000 the
        // next 503001 is not dropped.
        mLatestErrorAndWinIndex = code + "_" + getIndex();
        // Codes 99 and 503007 are p2p errors; 3 and 401000 count only while m_isThrowP2pAuthErr is
        // false, which rePlayByMts arranges for retried attempts.
        boolean isP2pErr = code.equals("99")
                || code.equals("503007");
        if (code.equals("3")
                || code.equals("401000")) {
            isP2pErr = !m_isThrowP2pAuthErr;
        }
        LCLogger.d(tag, "isP2pBegin " + isP2pBegin + " resultSource " + resultSource + " isP2pErr " + isP2pErr + " code " + code);
        // p2p取流失败，改用MTS
        if (isP2pBegin && (resultSource == 0
                || resultSource == 5)
                && isP2pErr) {
            // This fallback has no retry counter. Clearing isP2pBegin first means a second p2p
            // error from the same attempt cannot trigger it again. TYPE_RE_PLAY runs
            // rePlayByMts(true) on the handler's thread.
            LCLogger.d(tag, "p2p error ! run MTS now");
            isP2pBegin = false;
            // The failed p2p attempt is reported as retrytomts, with a non-numeric code stored as
            // -1000.
            analysisData.setRes(AnalysisData.PullStreamResult.retrytomts);
            analysisData.setNetIPType(LCSDK_Login.getInstance().getNetIPType());
            analysisData.endView();
            analysisData.setStreamCodeInfo(LCSDK_Utils.isNumeric(code) ? Integer.valueOf(code) : -1000);
            analysisData.setStopdesc(code + "");
            reportAnalysisData();
            mHandler.sendEmptyMessage(PlayWindowUtils.TYPE_RE_PLAY);
            return true;
        }

        // 错误码大于或等于0x8000000时，只取低20位进行解析
        int errorCode = Integer.parseInt(code);
        // 0x8000000 is 134217728. Code 134625729 is 0x8000000 plus 408001; masking with 0xFFFFF
        // leaves 408001, so the code becomes "408001". 0x8000000 plus 12 masks to 12 and becomes
        // "1". Only results with source 0 are unwrapped.
        if (resultSource == 0 && (errorCode >= 0x8000000)) {
            // 这里只对408001,408002,504008错误码进行区分展示错误码,
            // 其他的都当作内部错误
            int oldErrorCode = errorCode & 0xFFFFF;

            if ((oldErrorCode + "").equals("408001") ||
                    (oldErrorCode + "").equals("408002")
                    || (oldErrorCode + "").equals("504008")) {
                code = oldErrorCode + "";
            } else {
                code = "1";

            }
            // errorCode keeps the masked number even when code was replaced by "1"; the p2p retry
            // branch stores this number in analytics.
            errorCode = oldErrorCode;
        }

        // failed retry
        if (isNeedRetry(code, resultSource) && !isPlaying) {
            // Retries happen only before onPlayBegan, while isPlaying is false. In both directions
            // isP2pBegin is flipped before the null check and the retry-count check.
            LCLogger.d(tag, "retry code" + code);
            // The retry goes the other way from the current path: a p2p failure goes to MTS
            // (TYPE_RE_PLAY), an MTS failure goes to p2p (TYPE_RE_PLAY_P2P).
            if (isP2pBegin) {
                LCLogger.d(tag, "p2p error:" + code + " ! run MTS now");
                isP2pBegin = false;
                if (null == mVideoParam) {
                    LCLogger.d(tag, "mVideoParam = null");
                    return false;
                }
                // After addRetryCount, getRetryCount() <= 1 permits the switch; a failure that
                // does not pass falls through and, unless the encrypt check applies, reaches the
                // listener.
                mVideoParam.addRetryCount();
                if (mVideoParam.getRetryCount() <= 1) {
                    analysisData.setRes(AnalysisData.PullStreamResult.retrytomts);
                    analysisData.setStreamCodeInfo(errorCode);
                    analysisData.setStopdesc(code + "");
                    reportAnalysisData();
                    mHandler.sendEmptyMessage(PlayWindowUtils.TYPE_RE_PLAY);
                    LCLogger.d(tag, "retry mts code = " + code + " request id = "
                            + mVideoParam.getRequestId());
                    return true;
                }
            } else {
                // Same limit for the MTS-to-p2p direction; both directions count in the same
                // mVideoParam, so they share one retry count.
                LCLogger.d(tag, "mts error :" + code + "  ! run p2p now");
                isP2pBegin = true;
                if (null == mVideoParam) {
                    LCLogger.d(tag, "mVideoParam = null");
                    return false;
                }
                mVideoParam.addRetryCount();
                // The attempt is reported as retrytop2p, with a non-numeric code stored as -1000,
                // before TYPE_RE_PLAY_P2P is posted.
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

        // check dev encryptMode
        if ((code.equals("130000")
                || code.equals("120000")
                || code.equals("602019")
                || code.equals("602017"))
                && null != mVideoParam
                && mVideoParam.getEncryptMode() == 4
                && !isPlaying) {
            // Encrypt-mode 4 failures with these four codes before play began are reported as
            // retrytop2p and replayed with the secondary mode. This branch has no retry counter.
            LCLogger.d(tag, "Encrypt failed, retry code" + code);
            if (null == mVideoParam) {
                LCLogger.d(tag, "mVideoParam = null");
                return false;
            }
            analysisData.setRes(AnalysisData.PullStreamResult.retrytop2p);
            analysisData.setStreamCodeInfo(LCSDK_Utils.isNumeric(code) ? Integer.valueOf(code) : -1000);
            analysisData.setStopdesc(code + "");
            reportAnalysisData();
            // Switch the mode before posting TYPE_RE_PLAY_P2P, because the new request reads the
            // encrypt mode from mVideoParam.
            mVideoParam.useSecondaryEncryptMode();
            mHandler.sendEmptyMessage(PlayWindowUtils.TYPE_RE_PLAY_P2P);
            return true;
        }
        return false;
    }

    @Override
    public void onPlayBegan() {
        // Once play has begun, isP2pBegin is cleared so later p2p errors no longer fall back,
        // isPlaying blocks retries, and analytics record the start cost and success.
        isP2pBegin = false;
        isPlaying = true;
        mCurStreamMode = mPlayerManager.getStreamMode_2();
        analysisData.costTime();
        analysisData.setRes(AnalysisData.PullStreamResult.success);
    }

    public void showView(boolean isShow) {
        // Only shows or hides the render view; the stream itself is not stopped.
        if (isShow) {
            showPlayRander();
        } else {
            hidePlayRander();
        }
    }

    @Override
    public void setRenderPrivateData(boolean bEnable) {
        LCLogger.d(tag,
                "call function setRenderPrivateData, the parameter bEnable is: "
                        + bEnable);
        super.setRenderPrivateData(bEnable);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * 设置DH取流连接模式
     *
     * @param code 连接模式
     */
    public void setDHPlayerConnectMode(LCSDK_StatusCode.DHSTREAM_HANDLER_MODE code) {
        // Takes effect on the next DH play call, which passes mLoginType.toString() to
        // getDHHandle.
        mLoginType = code;
    }


    /**
     * 设备端实时流循环请求辅助帧接口
     *
     * @isEnable 是否循环请求辅助帧，0不循环请求，1循环请求
     */
    public void requestRTStreamAssistFrame(int isEnable) {
        LCLogger.d(tag, "requestRTStreamAssistFrame" + isEnable);
        // Read only when a real-time address request is built, so it affects the next request or
        // retry; each stop resets it to 0.
        mIsRequestAssistFrame = isEnable;
    }

    /**
     * 获取流句柄
     */
    @Override
    public long getStreamHandle(long[] playerPort) {
        return super.getStreamHandle(playerPort);
    }

    public int getCurrentEncryptMode() {
        // Returns 0 when no player manager exists, otherwise the encrypt mode the player manager
        // reports.
        if (null != mPlayerManager) {
            return mPlayerManager.getEncryptMode();
        } else {
            return 0;
        }
    }


    /**
     * Sends the analytics of the current attempt at most once: nothing is sent when it is already
     * reported or was a handle-based play. Synchronizing on analysisData keeps two callers from
     * both passing the reported check.
     */
    private void reportAnalysisData() {
        synchronized (analysisData) {
            if (!analysisData.isReported() && !analysisData.isPullStreamByHandle()) {
                // An attempt with no result recorded yet, such as a stop before any success or
                // failure, is reported as canceled.
                if (analysisData.getRes().isEmpty()) {
                    analysisData.setRes(AnalysisData.PullStreamResult.canceled);
                }
                int[] conn_type = new int[1];
                int[] retryTimesOfP2P = new int[1];
                // Login.getP2PPort gets the device id and pid from analytics, one-element arrays
                // as output slots, 1000 and 0L.
                Login
                        .getInstance()
                        .getP2PPort(analysisData.getDid(),
                                analysisData.getPid(),
                                conn_type,
                                1000,
                                retryTimesOfP2P, 0L);

                // The flag is set before the listener callback, so it is set even when no listener
                // is there to receive the report.
                analysisData.setReported(true);
                // Without a listener the report is dropped.
                if (null != mPlayListener) {
                    mPlayListener.onDataAnalysis(getIndex(),
                            analysisData.jsonString());
                }
            }
        }
    }
}
