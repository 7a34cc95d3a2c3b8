/*
 * Describes how a player should open one media source, then serializes that description to
 * pretty-printed JSON with Gson. Each public constructor builds exactly one nested source holder
 * (cloud/HLS, RTSP, HTTP, device, direct live or playback, local file, or stream client) and
 * records a matching className string, leaving every other holder null. Because Gson drops null
 * fields by default, the JSON carries only the chosen holder next to className, the two flags,
 * context and streamSaveDirectory. Call setContext, if needed, before toJsonString, which reads
 * the object's state at the moment it is called.
 */
package com.lorreno.lc_common.play;

import android.os.Environment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorreno.common.log.LCLogger;
import com.lorreno.lc_common.talk.AudioSampleCfg;
import com.lorreno.lc_common.talk.VideoSampleCfg;
import com.lorreno.lcsdk.LCSDK_Utils;
import com.lorreno.lcsdk.utils.Utils;

import java.io.File;

public class PlayerParam {
    /**
     * Date pattern used only by the SmartCamera playback constructor to turn its long start and
     * end times into underscore-separated year, month, day, hour, minute, second strings.
     */
    public static final String NETSDK_TIME_FORMAT = "yyyy_MM_dd_HH_mm_ss";
    /**
     * Every constructor sets this to a fixed label naming the populated holder, so whoever reads
     * the JSON can tell which block to parse; the labels are the literals written in each
     * constructor, not derived from the class names.
     */
    String className = null;
    /**
     * Only one of these holders is non-null for a given instance; the rest stay null and are left
     * out of the JSON.
     */
    CloudCamera cloudCamera = null;
    RTSPCamera rtspCamera = null;
    HTTPCamera httpCamera = null;
    SmartCamera smartCamera = null;
    DirectRTCamera directRTCamera = null;
    DirectPBCamera directPBCamera = null;
    FileCamera fileCamera = null;
    StreamClientCamera streamClientCamera = null;
    /**
     * No setter for either flag is shown, so both serialize as false unless code in the same
     * package assigns them directly.
     */
    boolean useMiniMemory = false;
    boolean isEnableLargePicAdjustment = false;
    /**
     * Starts as an empty string rather than null, so the key appears in the JSON even when
     * setContext is never called.
     */
    String context = "";
    /**
     * Field initializers run before each constructor body, so the directory is fixed once per
     * instance from the save-stream flag at construction time; changing the flag later does not
     * affect objects that already exist.
     */
    private String streamSaveDirectory = getStreamSaveDirectory();

    /**
     * When the save flag is on, returns the public Downloads directory path with a trailing
     * separator, e.g. the absolute path plus "/", so a consumer can append a file name directly;
     * otherwise returns an empty string.
     */
    private String getStreamSaveDirectory() {
        return LCSDK_Utils.getSaveStreamFlag() ? Environment.getExternalStoragePublicDirectory
                (Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() +
                File.separator : "";
    }

    private static final String rootPath = "/sdcard/data/";

    /**
     * Static, so one pretty-printing instance is shared by all objects; Gson skips static fields,
     * so this field, rootPath and the format constant never show up in the output.
     */
    private static Gson gson = (new GsonBuilder()).setPrettyPrinting().create();


    /**
     * Local playback: the given path is passed through unchanged as the holder's filePath.
     */
    public PlayerParam(String fileUrl) {
        this.fileCamera = new FileCamera(fileUrl);
        this.className = "FileCamera";
    }

    /**
     * Playback through an existing stream client; the client handle is converted to a decimal
     * string inside the holder.
     */
    public PlayerParam(long streamClient, long playPort, String optionalP2PUri, String pid, int forceMTS) {
        this.streamClientCamera = new StreamClientCamera(streamClient, playPort, optionalP2PUri, pid, forceMTS);
        this.className = "StreamClientCamera";
    }

    /**
     * RTSP source without a request id: requestId stays null and is omitted, endTime serializes as
     * 0 and speed keeps its default of 1.0.
     */
    public PlayerParam(boolean isPlayBack, String url, String urlV6, String userName, String psw, int encryptMode, String psk, double startTime, boolean isTls, String devSerial, String optionalP2PUri, String pid, int forceMTS) {
        this.rtspCamera = new RTSPCamera(isPlayBack, url, urlV6, userName, psw, encryptMode, psk, startTime, isTls, devSerial, optionalP2PUri, pid, forceMTS);
        this.className = "RTSPCamera";
    }

    /**
     * Same as the previous RTSP constructor but also passes a requestId into the holder.
     */
    public PlayerParam(boolean isPlayBack, String url, String urlV6, String userName, String psw, int encryptMode, String psk, double startTime, boolean isTls, String requestId, String devSerial, String optionalP2PUri, String pid, int forceMTS) {
        this.rtspCamera = new RTSPCamera(isPlayBack, url, urlV6, userName, psw, encryptMode, psk, startTime, isTls, requestId, devSerial, optionalP2PUri, pid, forceMTS);
        this.className = "RTSPCamera";
    }

    /**
     * Only RTSP entry point that sets an end time and a playback speed.
     */
    public PlayerParam(boolean isPlayBack, String rtspURL, String rtspURLV6, String userName, String psw, int encryptMode, String psk, double startTime, double endTime, boolean isTls, String requestId, float speed, String devSerial, String optionalP2PUri, String pid, int forceMTS) {
        this.rtspCamera = new RTSPCamera(isPlayBack, rtspURL, rtspURLV6, userName, psw, encryptMode, psk, startTime, endTime, isTls, requestId, speed, devSerial, optionalP2PUri, pid, forceMTS);
        this.className = "RTSPCamera";
    }

    /**
     * HTTP source without QUIC addresses: quicUrl and quicUrlV6 keep their empty-string defaults,
     * speed stays 1.0, and requestId, wsseKey and the sample configs stay null.
     */
    public PlayerParam(boolean isPlayBack, String url, String urlV6, String userName, String psw, int encryptMode, String psk, double startTime, String devSerial, String sslPath, int sharedLinkMode, String handleKey, boolean isTls, String optionalP2PUri, String pid, int forceMTS) {
        this.httpCamera = new HTTPCamera(isPlayBack, url, urlV6, userName, psw, encryptMode, psk, startTime, devSerial, sslPath, sharedLinkMode, handleKey, isTls, optionalP2PUri, pid, forceMTS);
        this.className = "HttpCamera";
    }

    /**
     * Fullest HTTP variant, adding QUIC addresses, request id, WSSE key and the audio and video
     * sample configurations.
     */
    public PlayerParam(boolean isPlayBack, String url, String urlV6, String quicUrl, String quicUrlV6, String userName,
                       String psw, int encryptMode, String psk, double startTime, String devSerial, String sslPath,
                       int sharedLinkMode, String handleKey, boolean isTls, String requestId, String wsseKey,
                       String optionalP2PUri, String pid, int forceMTS, AudioSampleCfg audioSampleCfg,
                       VideoSampleCfg videoSampleCfg) {
        this.httpCamera = new HTTPCamera(isPlayBack, url, urlV6, quicUrl, quicUrlV6, userName, psw, encryptMode, psk, startTime, devSerial, sslPath, sharedLinkMode, handleKey, isTls, requestId, wsseKey, optionalP2PUri, pid, forceMTS, audioSampleCfg, videoSampleCfg);
        this.className = "HttpCamera";
    }

    /**
     * HTTP variant with a playback speed; shared-link mode is fixed to 0 and the handle key to an
     * empty string, and no sample configs are set.
     */
    public PlayerParam(boolean isPlayBack, String url, String urlV6, String quicUrl, String quicUrlV6, String userName
            , String psw, int encryptMode, String psk, double startTime, String devSerial, String sslPath, boolean isTls, String requestId, float speed, String wsseKey, String optionalP2PUri, String pid, int forceMTS) {
        this.httpCamera = new HTTPCamera(isPlayBack, url, urlV6, quicUrl, quicUrlV6, userName, psw, encryptMode, psk, startTime, devSerial, sslPath, 0, "", isTls, requestId, speed, wsseKey, optionalP2PUri, pid, forceMTS);
        this.className = "HttpCamera";
    }

    /**
     * Cloud/HLS source with speed, credentials, device serial and frame rate; the m3uPath, auth,
     * fileToken, expiry and region fields stay null.
     */
    public PlayerParam(String m3uUrl, String slicePrefix, String decryptKey, int encryptMode, int startTime, int timeout, int iProtoType, String extraInfo, String token, float speed, String userName, String passWord, String deviceSn, int playFrameRate) {
        this.cloudCamera = new CloudCamera(m3uUrl, slicePrefix, decryptKey, encryptMode, startTime, timeout, iProtoType, extraInfo, token, speed, userName, passWord, deviceSn, playFrameRate);
        this.className = "CloudCamera";
    }

    /**
     * Cloud/HLS source that also fills the m3u path, auth user name, file token, expiry time and
     * region id.
     */
    public PlayerParam(String m3uUrl, String slicePrefix, String decryptKey, int encryptMode, int startTime, int timeout, int iProtoType, String extraInfo, String token, float speed, String userName, String passWord, String deviceSn, int playFrameRate, String m3uPath, String authUsrName, String fileToken, String expireTime, String regionId) {
        this.cloudCamera = new CloudCamera(m3uUrl, slicePrefix, decryptKey, encryptMode, startTime, timeout, iProtoType, extraInfo, token, speed, userName, passWord, deviceSn, playFrameRate, m3uPath, authUsrName, fileToken, expireTime, regionId);
        this.className = "CloudCamera";
    }

    public PlayerParam(String m3uUrl, String slicePrefix, String decryptKey, int encryptMode, int startTime, int timeout, int iProtoType, String extraInfo, String token) {
        // Shortest cloud form: fills the remaining holder fields with speed 1.0, empty user name,
        // password and serial strings, and frame rate 0.
        this.cloudCamera = new CloudCamera(m3uUrl, slicePrefix, decryptKey, encryptMode, startTime, timeout, iProtoType, extraInfo, token, 1.0F, "", "", "", 0);
        this.className = "CloudCamera";
    }

    public PlayerParam(int channel, int sub, long loginHandle) {
        this.directRTCamera = new DirectRTCamera(channel, sub, loginHandle);
        // Logs channel, sub-stream and login handle at debug level whenever this constructor runs.
        LCLogger.d("......VideoComponent", "directRTCamera" + channel + "....." + sub + "......." + loginHandle);
        this.className = "DirectRTCamera";
    }

    /**
     * Direct playback by login handle over a time range; the times are stored as raw longs, unlike
     * the string conversion done for SmartCamera.
     */
    public PlayerParam(int channel, int streamType, long loginHandle, long startTime, long endTime, int recordType) {
        this.directPBCamera = new DirectPBCamera(channel, streamType, loginHandle, startTime, endTime, recordType);
        this.className = "DirectPBCamera";
    }

    /**
     * Device source for live viewing: isPlayBack is false, startTime and endTime stay null so they
     * are omitted, and messageTimeout serializes as 0.
     */
    public PlayerParam(String devIP, int rtspPort, int httpDHPort, String username, String password, String deviceSn, int channel, int subType, boolean isTls) {
        this.smartCamera = new SmartCamera(devIP, rtspPort, httpDHPort, username, password, deviceSn, channel, subType, isTls, false);
        this.className = "SmartCamera";
    }

    /**
     * Device source for playback: isPlayBack is forced to true, and the long times are formatted
     * with NETSDK_TIME_FORMAT inside the holder.
     */
    public PlayerParam(String devIP, int rtspPort, int httpDHPort, String username, String password, String deviceSn, int channel, int subType, boolean isTls, long startTime, long endTime, int messageTimeout) {
        this.smartCamera = new SmartCamera(devIP, rtspPort, httpDHPort, username, password, deviceSn, channel, subType, isTls, true, startTime, endTime, messageTimeout);
        this.className = "SmartCamera";
    }

    /**
     * Has to be called before toJsonString for the new value to appear in the output; the value is
     * stored as given.
     */
    public void setContext(String context) {
        this.context = context;
    }

    /**
     * Serializes fresh on every call with nothing cached, so later changes to fields are reflected
     * in the next call.
     */
    public String toJsonString() {
        return gson.toJson(this);
    }

    /**
     * Holder for cloud or HLS playback; apart from filePath, each field is copied straight from
     * the constructor arguments.
     */
    class CloudCamera {
        String m3uUrl;
        String slicePrefix;
        String decryptKey;
        int encryptMode;
        int startTime;
        int timeout;
        int iProtoType;
        String filePath;
        String extraInfo;
        String token;
        float speed;
        String userName;
        String psw;
        String deviceSn;
        int playframeRate;
        String m3uPath;
        String authUsrName;
        String fileToken;
        String expireTime;
        String regionId;


        public CloudCamera(String m3uUrl, String slicePrefix, String decryptKey, int encryptMode, int startTime, int timeout, int iProtoType, String extraInfo, String token, float speed, String userName, String psw, String deviceSn, int playFrameRate) {
            this.m3uUrl = m3uUrl;
            this.slicePrefix = slicePrefix;
            this.decryptKey = decryptKey;
            this.encryptMode = encryptMode;
            this.startTime = startTime;
            this.timeout = timeout;
            this.iProtoType = iProtoType;
            this.extraInfo = extraInfo;
            this.token = token;
            // The label depends only on iProtoType: 3 gives "Live", any other value gives "Cloud";
            // with iProtoType 3 and decryptKey "k", filePath becomes "/sdcard/data/HLSLivek.dav",
            // and a null key is concatenated as the text "null".
            String hlsType = iProtoType == 3 ? "Live" : "Cloud";
            this.filePath = "/sdcard/data/" + "HLS" + hlsType + decryptKey + ".dav";
            this.speed = speed;
            this.userName = userName;
            this.psw = psw;
            this.deviceSn = deviceSn;
            this.playframeRate = playFrameRate;
        }

        /**
         * Repeats the first constructor's assignments, including the filePath rule, then sets the
         * five extra fields; any change to the shared logic has to be made in both.
         */
        public CloudCamera(String m3uUrl, String slicePrefix, String decryptKey, int encryptMode, int startTime, int timeout, int iProtoType, String extraInfo, String token, float speed, String userName, String psw, String deviceSn, int playFrameRate, String m3uPath, String authUsrName, String fileToken, String expireTime, String regionId) {
            this.m3uUrl = m3uUrl;
            this.slicePrefix = slicePrefix;
            this.decryptKey = decryptKey;
            this.encryptMode = encryptMode;
            this.startTime = startTime;
            this.timeout = timeout;
            this.iProtoType = iProtoType;
            this.extraInfo = extraInfo;
            this.token = token;
            String hlsType = iProtoType == 3 ? "Live" : "Cloud";
            this.filePath = "/sdcard/data/" + "HLS" + hlsType + decryptKey + ".dav";
            this.speed = speed;
            this.userName = userName;
            this.psw = psw;
            this.deviceSn = deviceSn;
            this.playframeRate = playFrameRate;
            this.m3uPath = m3uPath;
            this.authUsrName = authUsrName;
            this.fileToken = fileToken;
            this.expireTime = expireTime;
            this.regionId = regionId;
        }
    }


    /**
     * Holder for RTSP live or playback; speed defaults to 1.0 and forceMTS to 0 unless a
     * constructor overwrites them.
     */
    class RTSPCamera {
        boolean isPlayBack;
        String rtspURL;
        String rtspURLV6;
        int encryptMode;
        String psk;
        double startTime;
        String filePath;
        String userName;
        String psw;
        double endTime;
        boolean isTls;
        String requestId;
        float speed = 1.0F;
        String deviceSn;
        String optionalP2PUri;
        String pid;
        int forceMTS = 0;

        public RTSPCamera(boolean isPlayBack, String rtspURL, String rtspURLV6, String userName, String psw, int encryptMode, String psk, double startTime, boolean isTls, String requestId, String deviceSn, String optionalP2PUri, String pid, int forceMTS) {
            this.isPlayBack = isPlayBack;
            this.rtspURL = rtspURL;
            this.rtspURLV6 = rtspURLV6;
            this.userName = userName;
            this.psw = psw;
            this.encryptMode = encryptMode;
            this.psk = psk;
            this.startTime = startTime;
            // The path tag comes from isPlayBack and the psk is appended as text: playback with
            // psk "p" gives "/sdcard/data/RTSPPBp.dav", and live gives the "RT" form.
            String rtspType = !isPlayBack ? "RT" : "PB";
            this.filePath = "/sdcard/data/" + "RTSP" + rtspType + psk + ".dav";
            this.isTls = isTls;
            this.requestId = requestId;
            this.deviceSn = deviceSn;
            this.optionalP2PUri = optionalP2PUri;
            this.pid = pid;
            this.forceMTS = forceMTS;
        }

        /**
         * Only constructor that assigns endTime and speed; the other two leave endTime at 0.0 and
         * speed at 1.0.
         */
        public RTSPCamera(boolean isPlayBack, String rtspURL, String rtspURLV6, String userName, String psw, int encryptMode, String psk, double startTime, double endTime, boolean isTls, String requestId, float speed, String deviceSn, String optionalP2PUri, String pid, int forceMTS) {
            this.isPlayBack = isPlayBack;
            this.rtspURL = rtspURL;
            this.rtspURLV6 = rtspURLV6;
            this.encryptMode = encryptMode;
            this.psk = psk;
            this.userName = userName;
            this.psw = psw;
            String rtspType = !isPlayBack ? "RT" : "PB";
            this.filePath = "/sdcard/data/" + "RTSP" + rtspType + psk + ".dav";
            this.startTime = startTime;
            this.endTime = endTime;
            this.isTls = isTls;
            this.requestId = requestId;
            this.speed = speed;
            this.deviceSn = deviceSn;
            this.optionalP2PUri = optionalP2PUri;
            this.pid = pid;
            this.forceMTS = forceMTS;
        }

        /**
         * Leaves requestId null, so it is missing from the serialized holder.
         */
        public RTSPCamera(boolean isPlayBack, String rtspURL, String rtspURLV6, String userName, String psw, int encryptMode, String psk, double startTime, boolean isTls, String deviceSn, String optionalP2PUri, String pid, int forceMTS) {
            this.isPlayBack = isPlayBack;
            this.rtspURL = rtspURL;
            this.rtspURLV6 = rtspURLV6;
            this.encryptMode = encryptMode;
            this.psk = psk;
            this.startTime = startTime;
            this.userName = userName;
            this.psw = psw;
            String rtspType = !isPlayBack ? "RT" : "PB";
            this.filePath = "/sdcard/data/" + "RTSP" + rtspType + psk + ".dav";
            this.isTls = isTls;
            this.deviceSn = deviceSn;
            this.optionalP2PUri = optionalP2PUri;
            this.pid = pid;
            this.forceMTS = forceMTS;
        }
    }

    /**
     * Holder for a device reached by IP; no constructor touches encryptMode or speed, so they
     * always serialize as 0 and 1.0.
     */
    class SmartCamera {
        String devIP;
        int rtspPort;
        int httpDHPort;
        String username;
        String password;
        String deviceSn;
        int encryptMode = 0;
        int channel;
        int subType;
        boolean isPlayBack;
        String startTime;
        String endTime;
        float speed = 1.0F;
        boolean isTls;
        int messageTimeout;

        /**
         * Live form: the time fields stay null and messageTimeout stays 0.
         */
        public SmartCamera(String devIP, int rtspPort, int httpDHPort, String username, String password, String deviceSn,
                           int channel, int subType, boolean isTls, boolean isPlayBack) {
            this.devIP = devIP;
            this.rtspPort = rtspPort;
            this.httpDHPort = httpDHPort;
            this.username = username;
            this.password = password;
            this.deviceSn = deviceSn;
            this.channel = channel;
            this.subType = subType;
            this.isTls = isTls;
            this.isPlayBack = isPlayBack;
        }

        public SmartCamera(String devIP, int rtspPort, int httpDHPort, String username, String password, String deviceSn,
                           int channel, int subType, boolean isTls, boolean isPlayBack, long startTime, long endTime,
                           int messageTimeout) {
            this.devIP = devIP;
            this.rtspPort = rtspPort;
            this.httpDHPort = httpDHPort;
            this.username = username;
            this.password = password;
            this.deviceSn = deviceSn;
            this.channel = channel;
            this.subType = subType;
            this.isTls = isTls;
            this.isPlayBack = isPlayBack;
            // Converts both longs with the shared format, so the JSON holds formatted strings
            // rather than numbers.
            this.startTime = Utils.long2String(startTime, NETSDK_TIME_FORMAT);
            this.endTime = Utils.long2String(endTime, NETSDK_TIME_FORMAT);
            this.messageTimeout = messageTimeout;
        }
    }

    /**
     * Holder for HTTP live or playback; isAuth is 1 and no constructor changes it.
     */
    class HTTPCamera {
        String wsseKey;
        String url;
        String urlV6;
        String quicUrl = "";
        String quicUrlV6 = "";
        boolean isPlayBack;
        int encryptMode;
        String psk;
        String username;
        String password;
        String deviceSn;
        String filePath;
        int isAuth = 1;
        String sslPath;
        int sharedLinkMode;
        String handleKey;
        double startTime;
        boolean isTls;
        String requestId;
        float speed = 1.0F;
        String optionalP2PUri;
        String pid;
        int forceMTS = 0;
        AudioSampleCfg audioSampleCfg;
        VideoSampleCfg videoSampleCfg;

        /**
         * Oldest form: QUIC fields keep their empty defaults, and requestId, wsseKey and both
         * sample configs stay null.
         */
        public HTTPCamera(boolean isPlayBack, String rtspURL, String urlV6, String userName, String psw,
                          int encryptMode, String psk, double startTime, String devSerial, String sslPath,
                          int sharedLinkMode, String handleKey, boolean isTls, String optionalP2PUri,
                          String pid, int forceMTS) {
            this.isPlayBack = isPlayBack;
            this.url = rtspURL;
            this.urlV6 = urlV6;
            this.encryptMode = encryptMode;
            this.psk = psk;
            this.startTime = startTime;
            this.username = userName;
            this.password = psw;
            this.deviceSn = devSerial;
            this.sslPath = sslPath;
            this.sharedLinkMode = sharedLinkMode;
            this.handleKey = handleKey;
            // Same naming rule as RTSP with an "HTTP" prefix: live with psk "p" gives
            // "/sdcard/data/HTTPRTp.dav".
            String httpType = !isPlayBack ? "RT" : "PB";
            this.filePath = "/sdcard/data/" + "HTTP" + httpType + psk + ".dav";
            this.isTls = isTls;
            this.optionalP2PUri = optionalP2PUri;
            this.pid = pid;
            this.forceMTS = forceMTS;
        }

        public HTTPCamera(boolean isPlayBack, String rtspURL, String urlV6, String quicUrl, String quicUrlV6,
                          String userName, String psw, int encryptMode, String psk, double startTime, String devSerial,
                          String sslPath, int sharedLinkMode, String handleKey, boolean isTls, String requestId,
                          String wsseKey, String optionalP2PUri, String pid, int forceMTS,
                          AudioSampleCfg audioSampleCfg, VideoSampleCfg videoSampleCfg) {
            this.isPlayBack = isPlayBack;
            this.url = rtspURL;
            this.urlV6 = urlV6;
            // A null argument keeps the empty-string default, so the QUIC keys are still written
            // to the JSON instead of being dropped as nulls.
            if (quicUrl != null) {
                this.quicUrl = quicUrl;
            }
            if (quicUrlV6 != null) {
                this.quicUrlV6 = quicUrlV6;
            }
            this.encryptMode = encryptMode;
            this.psk = psk;
            this.startTime = startTime;
            this.username = userName;
            this.password = psw;
            this.deviceSn = devSerial;
            this.sslPath = sslPath;
            this.sharedLinkMode = sharedLinkMode;
            this.handleKey = handleKey;
            String httpType = !isPlayBack ? "RT" : "PB";
            this.filePath = "/sdcard/data/" + "HTTP" + httpType + psk + ".dav";
            this.isTls = isTls;
            this.requestId = requestId;
            this.wsseKey = wsseKey;
            this.optionalP2PUri = optionalP2PUri;
            this.pid = pid;
            this.forceMTS = forceMTS;
            // Only constructor that stores the audio and video sample configurations; Gson
            // serializes them as nested objects.
            this.audioSampleCfg = audioSampleCfg;
            this.videoSampleCfg = videoSampleCfg;
        }

        /**
         * Speed variant: applies the same QUIC null handling, takes speed from the caller, and
         * leaves the sample configs null.
         */
        public HTTPCamera(boolean isPlayBack, String rtspURL, String urlV6, String quicUrl, String quicUrlV6,
                          String userName, String psw, int encryptMode, String psk, double startTime, String devSerial,
                          String sslPath, int sharedLinkMode, String handleKey, boolean isTls, String requestId,
                          float speed, String wsseKey, String optionalP2PUri, String pid, int forceMTS) {
            this.isPlayBack = isPlayBack;
            this.url = rtspURL;
            this.urlV6 = urlV6;
            if (quicUrl != null) {
                this.quicUrl = quicUrl;
            }
            if (quicUrlV6 != null) {
                this.quicUrlV6 = quicUrlV6;
            }
            this.encryptMode = encryptMode;
            this.psk = psk;
            this.startTime = startTime;
            this.username = userName;
            this.password = psw;
            this.deviceSn = devSerial;
            this.sslPath = sslPath;
            this.sharedLinkMode = sharedLinkMode;
            this.handleKey = handleKey;
            String httpType = !isPlayBack ? "RT" : "PB";
            this.filePath = "/sdcard/data/" + "HTTP" + httpType + psk + ".dav";
            this.isTls = isTls;
            this.requestId = requestId;
            this.speed = speed;
            this.wsseKey = wsseKey;
            this.optionalP2PUri = optionalP2PUri;
            this.pid = pid;
            this.forceMTS = forceMTS;
        }


    }

    /**
     * Holder for direct live viewing through a login handle; the constructor's second argument is
     * stored as streamType.
     */
    class DirectRTCamera {
        int channel;
        int streamType;
        String loginHandle;
        String filePath;

        public DirectRTCamera(int channel, int streamType, long loginHandle) {
            this.channel = channel;
            this.streamType = streamType;
            // The handle is kept as a decimal string, so the JSON carries it quoted rather than as
            // a number.
            this.loginHandle = String.valueOf(loginHandle);
            // The path is built from the handle's decimal form, e.g. handle 12345 gives
            // "/sdcard/data/NETSDKRT12345.dav".
            this.filePath = "/sdcard/data/" + "NETSDKRT" + loginHandle + ".dav";
        }

    }

    /**
     * Holder for direct playback through a login handle and a time range with a record type.
     */
    class DirectPBCamera {
        int channel;
        int streamType;
        String loginHandle;
        long startTime;
        long endTime;
        int recordType;
        String filePath;

        public DirectPBCamera(int channel, int streamType, long loginHandle, long startTime, long endTime, int recordType) {
            this.channel = channel;
            this.streamType = streamType;
            this.loginHandle = String.valueOf(loginHandle);
            this.startTime = startTime;
            this.endTime = endTime;
            this.recordType = recordType;
            // Same naming as the live holder but with the "NETSDKPB" tag, so live and playback
            // files for one handle get different names.
            this.filePath = "/sdcard/data/" + "NETSDKPB" + loginHandle + ".dav";
        }

    }

    /**
     * Holder for a local file; the path is whatever the caller passed, with no prefix or extension
     * added.
     */
    class FileCamera {
        String filePath;

        public FileCamera(String fileUrl) {
            this.filePath = fileUrl;
        }
    }

    /**
     * Holder for playback through a stream client handle; forceMTS defaults to 0 and is always
     * overwritten by the constructor.
     */
    class StreamClientCamera {
        String streamClient;
        long playPort;
        String optionalP2PUri;
        String pid;
        int forceMTS = 0;

        StreamClientCamera(long streamClient, long playPort, String optionalP2PUri, String pid, int forceMTS) {
            // Like the login handles, the client handle is written as a decimal string in the JSON
            // while playPort stays a number.
            this.streamClient = String.valueOf(streamClient);
            this.playPort = playPort;
            this.optionalP2PUri = optionalP2PUri;
            this.pid = pid;
            this.forceMTS = forceMTS;
        }

    }
}
