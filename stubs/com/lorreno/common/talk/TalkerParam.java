package com.lorreno.common.talk;

import com.google.gson.Gson;

/**
 * Stand-in for the native media engine's talker parameters (com.lorreno.common.talk.TalkerParam, not available
 * here), used by the open-platform talk. toJsonString gives the JSON NativeAudioTalker.createAudioTalker takes, with
 * the same keys as com.lorreno.lc_common.talk.TalkerParam: talkerType 0 RTSP, 1 direct NetSDK login, 2 DHHTTP.
 */
public class TalkerParam {

    private static final Gson GSON = new Gson();

    private int talkerType;
    private String url = "";
    private int isEncrypt;
    private String psk = "";
    private String userName = "";
    private String psw = "";
    private boolean isTls;
    private String deviceSn = "";
    private int sharedLinkMode;
    private String handleKey = "";
    private String requestId = "";
    private String wsseKey = "";
    private String talkType = "";
    private String extra = "";
    private Object videoSampleCfg;
    private boolean videoSampleEnable;
    private String loginHandle;
    private boolean isTalkWithChannel;
    private int channel;
    private boolean isAutoDecideParam;
    private int sampleDepth = 16;
    private int packType;
    private int encodeType = 22;

    /** Direct talk over a NetSDK login (talkerType 1). */
    public TalkerParam(long loginHandle, boolean withChannel, int channel, boolean autoDecide) {
        this.talkerType = 1;
        this.loginHandle = String.valueOf(loginHandle);
        this.isTalkWithChannel = withChannel;
        this.channel = channel;
        this.isAutoDecideParam = autoDecide;
    }

    /** DHHTTP talk (talkerType 2); an empty url with a handle key talks over that shared link. */
    public TalkerParam(String url, int encryptMode, String psk, String user, String pwd, int sharedLinkMode,
                       String handleKey, boolean isTls, String requestId, String deviceSn, String wsseKey, String talkType) {
        this(true, url, encryptMode, psk, deviceSn, user, pwd, isTls);
        this.sharedLinkMode = sharedLinkMode;
        this.handleKey = handleKey;
        this.requestId = requestId;
        this.wsseKey = wsseKey;
        this.talkType = talkType;
    }

    /** As above, with the camera's video sampling sent along. */
    public TalkerParam(String url, int encryptMode, String psk, String user, String pwd, int sharedLinkMode,
                       String handleKey, boolean isTls, String requestId, String deviceSn, String wsseKey, String talkType,
                       String extra, Object videoSampleCfg) {
        this(url, encryptMode, psk, user, pwd, sharedLinkMode, handleKey, isTls, requestId, deviceSn, wsseKey, talkType);
        this.extra = extra;
        this.videoSampleCfg = videoSampleCfg;
        this.videoSampleEnable = videoSampleCfg != null;
    }

    /** DHHTTP (DHSP) talk to an address (talkerType 2). */
    public TalkerParam(boolean dhsp, String url, int encryptMode, String psk, String deviceSn, String user, String pwd,
                       boolean isTls) {
        this.talkerType = 2;
        this.url = url;
        this.isEncrypt = encryptMode;
        this.psk = psk;
        this.deviceSn = deviceSn;
        this.userName = user;
        this.psw = pwd;
        this.isTls = isTls;
    }

    /** RTSP talk to an address (talkerType 0). */
    public TalkerParam(String url, int encryptMode, String psk, String deviceSn, String user, String pwd, boolean isTls) {
        this(true, url, encryptMode, psk, deviceSn, user, pwd, isTls);
        this.talkerType = 0;
    }

    public void setSampleDepth(int bits) {
        sampleDepth = bits;
    }

    public void setPackType(int type) {
        packType = type;
    }

    public void setEncodeType(int type) {
        encodeType = type;
    }

    public String toJsonString() {
        return GSON.toJson(this);
    }
}
