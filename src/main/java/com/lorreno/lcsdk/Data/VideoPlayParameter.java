/*
 * Holds every parameter of one video play session in a single mutable object, filled by one of
 * seven save methods: live, device record by time range, device record by file name, cloud record,
 * cloud disk record, and two short variants. Each save method writes only its own subset of fields
 * and resets the retry counter to zero. Fields it does not name keep whatever an earlier save
 * left, because nothing clears them. The player then reads the values back through the getters.
 * The encryption mode can be switched between its preferred and secondary values between attempts,
 * and the open media parameters are created only when first requested.
 */
package com.lorreno.lcsdk.Data;

import com.lorreno.lc_common.rest.client.ProxySeverParameter;
import com.lorreno.lc_common.talk.AudioSampleCfg;
import com.lorreno.lc_common.talk.VideoSampleCfg;
import com.lorreno.open_sdk.media.OpenVideoPlayParameter;

/*
 *   1.此类是 LCSdk 视频接口相关参数绑定类
 *  2.和视频接口相关的数据统一由此类管理
 *  3.区分设备录像回放、云存储地址播放相关
 * */
public class VideoPlayParameter {
    //TODO 公有部分
    private String bindDid;
    /**
     * Together with bindDid above, written only by saveRTStreamParam, saveDevRecordStreamParam and
     * saveDevRecordStreamParamEx; getBindDid and getBindPid turn a null value into an empty
     * string, while bindCid stays 0 until one of those saves runs.
     */
    private String bindPid;
    private int bindCid;
    private String mDeviceSn;
    private int mChannelId;
    private String mSubType;
    private String mUserName;
    private String mPsw;
    private int mStreamMode;    //码流类型
    private String mPSK;
    /**
     * Set false only by saveRTStreamParam and true by the three device record saves; the cloud
     * saves and saveDHRTStreamParam leave it as the previous save set it.
     */
    private boolean isPlayBack;
    /**
     * Start and end time are both written by saveDevRecordStreamParam and
     * saveDHDevRecordStreamParam, while saveDevRecordStreamParamEx writes only the end time, so
     * the start time stays from any earlier save.
     */
    private long mStartTime;
    private long mEndTime;
    private int mHlsType;
    private int mTimeout;
    private int mRecordType;
    private long mRecordId;
    private String mCloudRecordType;
    private String mFileName;
    private int mOffsetTime;
    private String mExtraInfo;
    private int mIsOPT;
    /**
     * Starts at 1.0 and is written only by the playback and cloud saves; a live save keeps the
     * speed of the last playback.
     */
    private float speed = (float) 1.0;   //播放速度
    private int sharedLinkMode;            //分享播放模式
    private String handleKey;        //分享播放秘钥
    private String skipAuth;            //跳过鉴权码
    private boolean isTls;            //是否走TLS协议
    private String requestId;        //请求ID
    /**
     * encryptMode is the value currently in use and may be swapped by useSecondaryEncryptMode,
     * while prefEncryptMode below remembers the last value passed to setEncryptMode so it can be
     * restored.
     */
    private int encryptMode;             //加密方式
    private int encryptMode_2;             //二级加密方式
    private int prefEncryptMode;         //首选加密方式
    private String wsseKey;
    private boolean isForceMts = false;
    /**
     * Reset to 0 by each of the seven save methods and otherwise only raised by addRetryCount,
     * since its setter is private.
     */
    private int retryCount = 0;
    private int imageSize;
    private String devicePid;
    private int playframeRate;
    /**
     * Unlike retryCount, no save method resets this counter; a caller has to reset it through
     * setRetryDevPswCount.
     */
    private int retryDevPswCount = 0;
    /**
     * Defaults to 1 and is changed only by saveDevRecordStreamParam or setFileType.
     */
    private int fileType = 1;//请求的文件类型
    /**
     * Stays null until savePaaSServerParam is called, and no save method touches it.
     */
    private ProxySeverParameter paasSeverParameter = null; // paas平台的播放参数信息

    public String getQuic() {
        return quic;
    }

    public void setQuic(String quic) {
        this.quic = quic;
    }

    private String quic = null; // quic ip port

    /**
     * Null until getOpenVideoPlayParameter first runs; isOpenMedia uses that null check as its
     * flag.
     */
    private OpenVideoPlayParameter openVideoPlayParameter = null;

    //TODO 录音部分相关参数
    private AudioSampleCfg audioSampleCfg;

    public AudioSampleCfg getAudioSampleCfg() {
        return audioSampleCfg;
    }

    public void setAudioSampleCfg(AudioSampleCfg audioSampleCfg) {
        this.audioSampleCfg = audioSampleCfg;
    }

    public VideoSampleCfg getVideoSampleCfg() {
        return videoSampleCfg;
    }

    public void setVideoSampleCfg(VideoSampleCfg videoSampleCfg) {
        this.videoSampleCfg = videoSampleCfg;
    }

    //TODO 视频采样配置
    private VideoSampleCfg videoSampleCfg;

    /**
     * 存储直播所有相关参数
     */
    public void saveRTStreamParam(String deviceSn, int channelId, String userName, String psw, int streamMode, int encryptMode, int encryptMode_2,
                                  String psk, int isOPT, int sharedLinkMode, String handleKey, String skipAuth, boolean isTls, String requestId, String wsseKey, boolean forceMts,
                                  int imageSize, String devicePid, String quic, String bindDid, String bindPid, int bindCid, AudioSampleCfg audioSampleCfg, VideoSampleCfg videoSampleCfg) {
        // Sample configs are stored as given, including null, before the stream fields.
        setAudioSampleCfg(audioSampleCfg);
        setVideoSampleCfg(videoSampleCfg);
        setDeviceSn(deviceSn);
        setChannelId(channelId);
        setUserNameAndPsw(userName, psw);
        setStreamMode(streamMode);
        setEncryptMode(encryptMode);
        setEncryptMode_2(encryptMode_2);
        // Marks the session as live so readers of isPlayBack do not treat it as a recording even
        // if a playback save ran before.
        setPlayBack(false);
        setPSK(psk);
        setIsOPT(isOPT);
        setSharedLinkMode(sharedLinkMode);
        setHandleKey(handleKey);
        setSkipAuth(skipAuth);
        setTls(isTls);
        setRequestId(requestId);
        setWsseKey(wsseKey);
        setForceMts(forceMts);
        // A fresh session starts counting retries from zero; without this, addRetryCount calls
        // from the previous session would carry over.
        setRetryCount(0);
        setImageSize(imageSize);
        setDevicePid(devicePid);
        setQuic(quic);
        setBindCid(bindCid);
        setBindDid(bindDid);
        setBindPid(bindPid);
    }

    /**
     * 存储设备录像回放相关参数
     */
    public void saveDevRecordStreamParam(String deviceSn, int channelId, String subtype, String userName, String psw,
                                         long startTime, long endTime, int encryptMode, int encryptMode_2, String psk, int offsetTime,
                                         int isOPT, boolean isTls, String requestId, float speed, String wsseKey, boolean forceMts
            , String devicePid, String quic, String bindDid, String bindPid, int bindCid, int fileType) {
        setBindCid(bindCid);
        setBindDid(bindDid);
        setBindPid(bindPid);
        setDeviceSn(deviceSn);
        setChannelId(channelId);
        setSubType(subtype);
        setUserNameAndPsw(userName, psw);
        setStartTime(startTime);
        setEndTime(endTime);
        setEncryptMode(encryptMode);
        setEncryptMode_2(encryptMode_2);
        setPSK(psk);
        // Playback by time range; the sub type, start and end time written above identify the
        // recording.
        setPlayBack(true);
        setOffsetTime(offsetTime);
        setIsOPT(isOPT);
        setTls(isTls);
        setRequestId(requestId);
        setSpeed(speed);
        setWsseKey(wsseKey);
        setForceMts(forceMts);
        setRetryCount(0);
        setDevicePid(devicePid);
        setQuic(quic);
        // Only this save writes fileType, so other saves keep the default 1 or whatever was last
        // set.
        setFileType(fileType);
    }

    /**
     * 存储设备录像回放相关参数
     */
    public void saveDevRecordStreamParamEx(String deviceSn, int channelId, String fileName, String userName, String psw,
                                           int encryptMode, int encryptMode_2, String psk, int offsetTime,
                                           int isOPT, long endTime, boolean isTls, String requestId, float speed, String wsseKey, boolean forceMts,
                                           String devicePid, String quic, String bindDid, String bindPid, int bindCid) {
        setBindPid(bindPid);
        setBindDid(bindDid);
        setBindCid(bindCid);
        setDeviceSn(deviceSn);
        setChannelId(channelId);
        // Playback by file name; neither the sub type nor the start time is written here.
        setFileName(fileName);
        setUserNameAndPsw(userName, psw);
        setEncryptMode(encryptMode);
        setEncryptMode_2(encryptMode_2);
        setPSK(psk);
        setPlayBack(true);
        setOffsetTime(offsetTime);
        setIsOPT(isOPT);
        setEndTime(endTime);
        setTls(isTls);
        setRequestId(requestId);
        setSpeed(speed);
        setWsseKey(wsseKey);
        setForceMts(forceMts);
        setRetryCount(0);
        setDevicePid(devicePid);
        setQuic(quic);
    }

    /**
     * 存储云录像相关参数
     */
    public void saveCloudRecordStreamParam(long recordId, String recordType, int hlsType, String extraInfo, int offsetTime,
                                           int encryptMode, String psk, int timeout, float speed, String userName, String psw, String deviceSn, String devicePid, int playframeRate) {
        setRecordId(recordId);
        setCloudRecordType(recordType);
        setHlsType(hlsType);
        setExtraInfo(extraInfo);
        setOffsetTime(offsetTime);
        // setEncryptMode also overwrites prefEncryptMode, but encryptMode_2 is not written by this
        // save, so useSecondaryEncryptMode would pick the value left by an earlier save.
        setEncryptMode(encryptMode);
        setPSK(psk);
        setTimeout(timeout);
        setSpeed(speed);
        setUserNameAndPsw(userName, psw);
        setDeviceSn(deviceSn);
        // Forced to true here whatever the caller wants, unlike the device saves that take
        // forceMts as a parameter.
        setForceMts(true);
        setRetryCount(0);
        setDevicePid(devicePid);
        setPlayframeRate(playframeRate);
    }

    /**
     * 存储云盘录像相关参数
     */
    public void saveCloudDiskRecordStreamParam(long recordId, String recordType, int hlsType, String extraInfo,
                                               int offsetTime, int encryptMode, String psk, int timeout,
                                               float speed, String userName, String psw, String deviceSn) {
        setRecordId(recordId);
        setCloudRecordType(recordType);
        setHlsType(hlsType);
        setExtraInfo(extraInfo);
        setOffsetTime(offsetTime);
        setEncryptMode(encryptMode);
        setPSK(psk);
        setTimeout(timeout);
        setSpeed(speed);
        setUserNameAndPsw(userName, psw);
        setDeviceSn(deviceSn);
        // Same forced value as in saveCloudRecordStreamParam; this save also leaves devicePid and
        // playframeRate untouched.
        setForceMts(true);
        setRetryCount(0);
    }

    /**
     * 存储大华直播相关参数
     */
    public void saveDHRTStreamParam(String deviceSn, int channelId, int streamMode) {
        // Only device, channel and stream mode are written, so isPlayBack, credentials and
        // encryption fields keep the values of any earlier save.
        setDeviceSn(deviceSn);
        setChannelId(channelId);
        setStreamMode(streamMode);
        setRetryCount(0);
    }

    /**
     * 存储大华设备录像回放相关参数
     */
    public void saveDHDevRecordStreamParam(String deviceSn, int channelId, int streamMode, long startTime, long endTime, int recordType) {
        setDeviceSn(deviceSn);
        setChannelId(channelId);
        setStreamMode(streamMode);
        setStartTime(startTime);
        setEndTime(endTime);
        // Besides the playback flag, recordType is written here and by setRecordType only.
        setPlayBack(true);
        setRecordType(recordType);
        setRetryCount(0);
    }


    public String getDeviceSn() {
        return mDeviceSn;
    }

    public void setDeviceSn(String mDeviceSn) {
        this.mDeviceSn = mDeviceSn;
    }

    public int getChannelId() {
        return mChannelId;
    }

    public void setChannelId(int mChannelId) {
        this.mChannelId = mChannelId;
    }

    public String getSubType() {
        return mSubType;
    }

    public void setSubType(String subType) {
        mSubType = subType;
    }

    /**
     * User name and password are always stored as a pair; there are getters but no separate
     * setters.
     */
    public void setUserNameAndPsw(String userName, String psw) {
        mUserName = userName;
        mPsw = psw;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getPassword() {
        return mPsw;
    }

    public int getStreamMode() {
        return mStreamMode;
    }

    public void setStreamMode(int mStreamMode) {
        this.mStreamMode = mStreamMode;
    }

    public String getPSK() {
        return mPSK;
    }

    public void setPSK(String mPSK) {
        this.mPSK = mPSK;
    }

    public boolean isPlayBack() {
        return isPlayBack;
    }

    public void setPlayBack(boolean playBack) {
        isPlayBack = playBack;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(long mStartTime) {
        this.mStartTime = mStartTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public void setEndTime(long mEndTime) {
        this.mEndTime = mEndTime;
    }

    public int getHlsType() {
        return mHlsType;
    }

    public String getExtraInfo() {
        return mExtraInfo;
    }

    public void setHlsType(int mHlsType) {
        this.mHlsType = mHlsType;
    }

    public int getTimeout() {
        return mTimeout;
    }

    public void setTimeout(int mTimeout) {
        this.mTimeout = mTimeout;
    }

    public int getRecordType() {
        return mRecordType;
    }

    public void setRecordType(int mRecordType) {
        this.mRecordType = mRecordType;
    }

    public long getRecordId() {
        return mRecordId;
    }

    public void setRecordId(long mRecordId) {
        this.mRecordId = mRecordId;
    }

    public String getCloudRecordType() {
        return mCloudRecordType;
    }

    public void setCloudRecordType(String mCloudRecordType) {
        this.mCloudRecordType = mCloudRecordType;
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String mFileName) {
        this.mFileName = mFileName;
    }

    public int getOffsetTime() {
        return mOffsetTime;
    }

    public void setOffsetTime(int mOffsetTime) {
        this.mOffsetTime = mOffsetTime;
    }

    public void setExtraInfo(String extraInfo) {
        mExtraInfo = extraInfo;
    }

    public int getIsOPT() {
        return mIsOPT;
    }

    public void setIsOPT(int isOPT) {
        this.mIsOPT = isOPT;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public int getSharedLinkMode() {
        return sharedLinkMode;
    }

    public void setSharedLinkMode(int sharedLinkMode) {
        this.sharedLinkMode = sharedLinkMode;
    }

    public String getHandleKey() {
        return handleKey;
    }

    public void setHandleKey(String handleKey) {
        this.handleKey = handleKey;
    }

    public String getSkipAuth() {
        return skipAuth;
    }

    public void setSkipAuth(String skipAuth) {
        this.skipAuth = skipAuth;
    }

    public boolean isTls() {
        return isTls;
    }

    public void setTls(boolean tls) {
        isTls = tls;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public int getEncryptMode() {
        return encryptMode;
    }

    /**
     * Writing prefEncryptMode too makes every explicit set the new fallback. For example,
     * setEncryptMode(1) with encryptMode_2 at 2 gives 1, then useSecondaryEncryptMode gives 2, and
     * usePrefrenceEncryptMode gives 1 again.
     */
    public void setEncryptMode(int encryptMode) {
        this.encryptMode = encryptMode;
        this.prefEncryptMode = encryptMode;
    }

    public int getEncryptMode_2() {
        return encryptMode_2;
    }

    public void setEncryptMode_2(int encryptMode_2) {
        this.encryptMode_2 = encryptMode_2;
    }

    public String getWsseKey() {
        return wsseKey;
    }

    public void setWsseKey(String wsseKey) {
        this.wsseKey = wsseKey;
    }

    public boolean isForceMts() {
        return isForceMts;
    }

    public void setForceMts(boolean forceMts) {
        isForceMts = forceMts;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * Private so that outside code can only raise the count by one or rely on a save method
     * resetting it.
     */
    private void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * Increments without any upper bound; callers compare getRetryCount against their own limit.
     */
    public void addRetryCount() {
        this.retryCount++;
    }

    public int getRetryDevPswCount() {
        return retryDevPswCount;
    }

    public void setRetryDevPswCount(int retryDevPswCount) {
        this.retryDevPswCount = retryDevPswCount;
    }

    /**
     * Counts separately from retryCount and is never reset by a save method.
     */
    public void addRetryDevPswCount() {
        this.retryDevPswCount++;
    }

    /**
     * Overwrites encryptMode with encryptMode_2. The earlier value is kept for
     * usePrefrenceEncryptMode, and getEncryptMode returns the secondary mode until that method,
     * a save method or setEncryptMode writes it again.
     */
    public void useSecondaryEncryptMode() {
        this.encryptMode = encryptMode_2;
    }

    /**
     * Restores the value last passed to setEncryptMode, undoing useSecondaryEncryptMode; if only
     * the field default was ever used, this gives 0.
     */
    public void usePrefrenceEncryptMode() {
        this.encryptMode = prefEncryptMode;
    }

    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    /**
     * Getter without the get prefix; the value is written only by saveRTStreamParam or
     * setImageSize.
     */
    public int imageSize() {
        return this.imageSize;
    }

    public void setDevicePid(String pid) {
        this.devicePid = pid;
    }

    public String getBindDid() {
        // Returns an empty string instead of null so callers can use the result directly, for
        // example in string building.
        return bindDid == null ? "" : bindDid;
    }

    public void setBindDid(String bindDid) {
        this.bindDid = bindDid;
    }

    public String getBindPid() {
        return bindPid == null ? "" : bindPid;
    }

    public void setBindPid(String bindPid) {
        this.bindPid = bindPid;
    }

    public int getBindCid() {
        return bindCid;
    }

    public void setBindCid(int bindCid) {
        this.bindCid = bindCid;
    }

    /**
     * Getter without the get prefix; written by saveRTStreamParam, both device record saves,
     * saveCloudRecordStreamParam and setDevicePid.
     */
    public String devicePid() {
        return this.devicePid;
    }

    public int getPlayframeRate() {
        return playframeRate;
    }

    public void setPlayframeRate(int playframeRate) {
        this.playframeRate = playframeRate;
    }
    /**
     * Stores the reference as given; passing null puts getPaaSServerParam back to returning null.
     */
    public void savePaaSServerParam(ProxySeverParameter paasSeverParameter) {
        this.paasSeverParameter = paasSeverParameter;
    }
    public ProxySeverParameter getPaaSServerParam() {
        return this.paasSeverParameter;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public OpenVideoPlayParameter getOpenVideoPlayParameter() {
        // Created on first access and then reused, so later edits through the returned object stay
        // in this instance; once this runs, isOpenMedia reports true because nothing sets the
        // field back to null.
        if (openVideoPlayParameter == null) {
            openVideoPlayParameter = new OpenVideoPlayParameter();
        }
        return this.openVideoPlayParameter;
    }

    /**
     * True only after getOpenVideoPlayParameter has been called at least once on this object,
     * whether or not any of its fields were filled.
     */
    public boolean isOpenMedia() {
        return openVideoPlayParameter != null;
    }

}
