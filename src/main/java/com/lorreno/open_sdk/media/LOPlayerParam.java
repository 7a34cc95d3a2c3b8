/*
 * Each public constructor fills exactly one camera holder and sets className to the string for
 * that holder. The RTSP and HTTP variants go through private constructors, so they differ only in
 * which arguments they pass as null or false. toJsonString serialises the outer object with the
 * shared Gson, fields included by reflection. The JSON therefore carries className, context and
 * the one non-null camera block. Call setContext before toJsonString if a context is wanted in the
 * output.
 */
package com.lorreno.open_sdk.media;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorreno.lc_common.talk.AudioSampleCfg;
import com.lorreno.lc_common.talk.VideoSampleCfg;

/**
 * Player settings of the open-platform play paths, handed to the player as JSON. As in
 * PlayerParam, each constructor fills one camera block and names it in className; field names are
 * the JSON keys and null fields are left out.
 */
public class LOPlayerParam {
    /**
     * The value is a fixed string per holder and not always the Java class name: the HTTPCamera
     * block is labelled "HttpCamera".
     */
    String className = null;
    RTSPCamera rtspCamera = null;
    HTTPCamera httpCamera = null;
    DirectRTCamera directRTCamera = null;
    DirectPBCamera directPBCamera = null;
    CloudCamera cloudCamera = null;
    /**
     * Starts as "" rather than null, so the key is in the JSON even when setContext is never
     * called.
     */
    String context = "";

    /**
     * Static and shared by all instances. Gson instances are thread-safe, and pretty printing
     * spreads the JSON over indented lines.
     */
    private static Gson gson = (new GsonBuilder()).setPrettyPrinting().create();

    /**
     * RTSP over a p2p address, which needs the device login.
     */
    public LOPlayerParam(boolean isPlayBack, String url, String userName, String psw, int encryptMode, String psk,
                         double startTime) {
        // The p2p form leaves out the optional P2P URI and sets forceMTS and isTls to false.
        this(new RTSPCamera(isPlayBack, url, userName, psw, encryptMode, psk, startTime, null, false, false));
    }

    /**
     * RTSP over a server (MTS) address, which carries its own authorization.
     */
    public LOPlayerParam(boolean isPlayBack, String url, int encryptMode, String psk, double startTime) {
        // userName and psw are null here, so Gson leaves both keys out of rtspCamera.
        this(new RTSPCamera(isPlayBack, url, null, null, encryptMode, psk, startTime, null, false, false));
    }

    /**
     * Keeps the device login and also passes an optional P2P URI and the forceMTS flag; isTls
     * stays false.
     */
    public LOPlayerParam(boolean isPlayBack, String url, String userName, String psw, int encryptMode, String psk,
                         double startTime, String optionalP2PUri, boolean forceMTS) {
        this(new RTSPCamera(isPlayBack, url, userName, psw, encryptMode, psk, startTime, optionalP2PUri, forceMTS,
                false));
    }

    /**
     * Server form with no login; it is the only RTSP constructor that lets the caller set isTls.
     */
    public LOPlayerParam(boolean isPlayBack, String url, int encryptMode, String psk, double startTime,
                         String optionalP2PUri, boolean forceMTS, boolean isTls) {
        this(new RTSPCamera(isPlayBack, url, null, null, encryptMode, psk, startTime, optionalP2PUri, forceMTS,
                isTls));
    }

    /**
     * HTTP (DHSP) stream; salt is the device's key salt.
     */
    public LOPlayerParam(boolean isPlayBack, String url, String userName, String psw, int encryptMode, String psk,
                         double startTime, String devSerial, String sslPath, int sharedLinkMode, String handleKey,
                         boolean isTls, String salt) {
        // This variant passes null for the P2P URI and both sample configs and false for forceMTS,
        // so only the other keys appear in httpCamera.
        this(new HTTPCamera(isPlayBack, url, userName, psw, encryptMode, psk, startTime, devSerial, sslPath,
                sharedLinkMode, handleKey, isTls, null, false, salt, null, null));
    }

    /**
     * HTTP (DHSP) stream on a shared link, with the talk sample settings.
     */
    public LOPlayerParam(boolean isPlayBack, String url, String userName, String psw, int encryptMode, String psk,
                         double startTime, String devSerial, String sslPath, int sharedLinkMode, String handleKey,
                         boolean isTls, String optionalP2PUri, boolean forceMTS, String salt,
                         AudioSampleCfg audioSampleCfg, VideoSampleCfg videoSampleCfg) {
        // Same HTTP block as the constructor above, with the P2P URI, forceMTS and both sample
        // configs taken from the caller.
        this(new HTTPCamera(isPlayBack, url, userName, psw, encryptMode, psk, startTime, devSerial, sslPath,
                sharedLinkMode, handleKey, isTls, optionalP2PUri, forceMTS, salt, audioSampleCfg, videoSampleCfg));
    }

    /**
     * Live play on a net SDK login handle.
     */
    public LOPlayerParam(int channel, int streamType, long loginHandle) {
        // Sets its holder directly instead of going through a private constructor; all other
        // camera fields stay null and are left out of the JSON.
        this.directRTCamera = new DirectRTCamera(channel, streamType, loginHandle);
        this.className = "DirectRTCamera";
    }

    /**
     * Playback on a net SDK login handle; the times are in seconds.
     */
    public LOPlayerParam(int channel, int streamType, long loginHandle, long startTime, long endTime, int recordType) {
        // startTime and endTime are stored as longs, unlike the double start time of the RTSP and
        // HTTP blocks.
        this.directPBCamera = new DirectPBCamera(channel, streamType, loginHandle, startTime, endTime, recordType);
        this.className = "DirectPBCamera";
    }

    /**
     * Cloud record from an m3u address; slicePrefix is where the slices are fetched.
     */
    public LOPlayerParam(String m3uUrl, String slicePrefix, String decryptKey, int encryptMode, int startTime,
                         int timeout, int iProtoType, String userName, String psw, String deviceSn, String pid) {
        // startTime and timeout are ints here; the remaining cloud fields are copied as given,
        // with nulls left out of the JSON.
        this.cloudCamera = new CloudCamera(m3uUrl, slicePrefix, decryptKey, encryptMode, startTime, timeout,
                iProtoType, userName, psw, deviceSn, pid);
        this.className = "CloudCamera";
    }

    /**
     * Shared by all RTSP constructors through this(...), so the holder and its label are always
     * set together.
     */
    private LOPlayerParam(RTSPCamera rtspCamera) {
        this.rtspCamera = rtspCamera;
        this.className = "RTSPCamera";
    }

    /**
     * Shared by both HTTP constructors; the label written to the JSON is "HttpCamera".
     */
    private LOPlayerParam(HTTPCamera httpCamera) {
        this.httpCamera = httpCamera;
        this.className = "HttpCamera";
    }

    public void setContext(String context) {
        this.context = context;
    }

    /**
     * For example, new LOPlayerParam(0, 1, 12345L) gives keys className "DirectRTCamera", context
     * "", and a directRTCamera block holding channel 0, streamType 1 and loginHandle "12345". No
     * other camera keys appear.
     */
    public String toJsonString() {
        return gson.toJson(this);
    }

    /**
     * Field names are JSON keys, so renaming one changes what the player reads. The URL key here
     * is rtspURL and the login keys are userName and psw.
     */
    static class RTSPCamera {
        boolean isPlayBack;
        String rtspURL;
        String userName;
        String psw;
        int encryptMode;
        String psk;
        double startTime;
        String optionalP2PUri;
        boolean forceMTS;
        boolean isTls;

        RTSPCamera(boolean isPlayBack, String rtspURL, String userName, String psw, int encryptMode, String psk,
                   double startTime, String optionalP2PUri, boolean forceMTS, boolean isTls) {
            this.isPlayBack = isPlayBack;
            this.rtspURL = rtspURL;
            this.userName = userName;
            this.psw = psw;
            this.encryptMode = encryptMode;
            this.psk = psk;
            this.startTime = startTime;
            this.optionalP2PUri = optionalP2PUri;
            this.forceMTS = forceMTS;
            this.isTls = isTls;
        }
    }

    /**
     * Its keys differ from RTSPCamera: url, username and password.
     */
    static class HTTPCamera {
        boolean isPlayBack;
        String url;
        String username;
        String password;
        int encryptMode;
        String psk;
        double startTime;
        String deviceSn;
        String sslPath;
        int sharedLinkMode;
        String handleKey;
        boolean isTls;
        String optionalP2PUri;
        boolean forceMTS;
        String salt;
        /**
         * The two sample configs are written as nested objects from their own fields; null leaves
         * the key out.
         */
        AudioSampleCfg audioSampleCfg;
        VideoSampleCfg videoSampleCfg;

        HTTPCamera(boolean isPlayBack, String url, String username, String password, int encryptMode, String psk,
                   double startTime, String deviceSn, String sslPath, int sharedLinkMode, String handleKey,
                   boolean isTls, String optionalP2PUri, boolean forceMTS, String salt,
                   AudioSampleCfg audioSampleCfg, VideoSampleCfg videoSampleCfg) {
            this.isPlayBack = isPlayBack;
            this.url = url;
            this.username = username;
            this.password = password;
            this.encryptMode = encryptMode;
            this.psk = psk;
            this.startTime = startTime;
            this.deviceSn = deviceSn;
            this.sslPath = sslPath;
            this.sharedLinkMode = sharedLinkMode;
            this.handleKey = handleKey;
            this.isTls = isTls;
            this.optionalP2PUri = optionalP2PUri;
            this.forceMTS = forceMTS;
            this.salt = salt;
            this.audioSampleCfg = audioSampleCfg;
            this.videoSampleCfg = videoSampleCfg;
        }
    }

    static class DirectRTCamera {
        int channel;
        int streamType;
        // Written as a decimal string, as in PlayerParam.
        String loginHandle;

        DirectRTCamera(int channel, int streamType, long loginHandle) {
            this.channel = channel;
            this.streamType = streamType;
            // For example, 4294967296L is written as "4294967296".
            this.loginHandle = String.valueOf(loginHandle);
        }
    }

    static class DirectPBCamera {
        int channel;
        int streamType;
        String loginHandle;
        long startTime;
        long endTime;
        int recordType;

        DirectPBCamera(int channel, int streamType, long loginHandle, long startTime, long endTime, int recordType) {
            this.channel = channel;
            this.streamType = streamType;
            this.loginHandle = String.valueOf(loginHandle);
            this.startTime = startTime;
            this.endTime = endTime;
            this.recordType = recordType;
        }
    }

    /**
     * Its login keys are userName and psw, as in RTSPCamera, and the device key is deviceSn, as in
     * HTTPCamera.
     */
    static class CloudCamera {
        String m3uUrl;
        String slicePrefix;
        String decryptKey;
        int encryptMode;
        int startTime;
        int timeout;
        int iProtoType;
        String userName;
        String psw;
        String deviceSn;
        String pid;

        CloudCamera(String m3uUrl, String slicePrefix, String decryptKey, int encryptMode, int startTime, int timeout,
                    int iProtoType, String userName, String psw, String deviceSn, String pid) {
            this.m3uUrl = m3uUrl;
            this.slicePrefix = slicePrefix;
            this.decryptKey = decryptKey;
            this.encryptMode = encryptMode;
            this.startTime = startTime;
            this.timeout = timeout;
            this.iProtoType = iProtoType;
            this.userName = userName;
            this.psw = psw;
            this.deviceSn = deviceSn;
            this.pid = pid;
        }
    }
}
