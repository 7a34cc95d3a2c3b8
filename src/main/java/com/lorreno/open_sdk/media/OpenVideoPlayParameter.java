package com.lorreno.open_sdk.media;

import com.lorreno.lc_common.talk.AudioSampleCfg;
import com.lorreno.lc_common.talk.VideoSampleCfg;

/**
 * Mutable holder for the inputs of one play request. Every setter except setStreamType returns
 * this, so calls can be chained. Nothing here validates values or checks that fields agree with
 * each other, so the consumer gets exactly what was set. Fields that are never set keep Java
 * defaults: null for strings and configs, 0 for numbers, false for flags.
 */
public class OpenVideoPlayParameter {
    /**
     * Play type codes for setPlayType. The numbering skips 5, so that value has no named constant.
     * setPlayType stores any int unchecked, so an unlisted code passes through as given.
     */
    public static final int RTSP_REAL = 1; //rtsp实时预览模式
    public static final int RTSP_PLAYBACK_FILENAME = 2; //rtsp回放模式FileName
    public static final int RTSP_PLAYBACK_UTCTIME = 3; //rtsp回放模式UTCTime
    public static final int LCHTTP_REAL = 4; //lchttp实时预览模式
    public static final int CLOUD_PLAYBACK = 6; //云存储回放模式
    private VideoSampleCfg videoSampleCfg;
    private AudioSampleCfg audioSampleCfg;
    private String token;
    private String deviceID;
    private String decryptKey;
    private int channelID;
    private boolean isMainStream;

    private String fileId;

    /**
     * startTime and endTime are stored separately. Nothing checks that start comes before end, or
     * that both are set together.
     */
    private long startTime;
    private long endTime;
    /**
     * An int, while startTime and endTime are long. Callers that derive it from those two values
     * have to narrow the result themselves.
     */
    private int offsetTime;
    private int playType;
    private int streamType;
    private int platForm;

    private int definitionMode;
    private String recordRegionId;
    private int recordType;
    /**
     * Stays 0 when setTimeout is never called. This class fixes no unit or minimum for it.
     */
    private int timeout;
    private String devLoginPassword;
    private boolean isReplay = false;
    private String filepath;
    /**
     * Defaults to 0.0f, not 1.0f, when setSpeed is never called. A reader of this value must treat
     * 0 as unset, or callers must always set it explicitly.
     */
    private float speed;
    private int index;
    private String playToken;
    private String playTokenKey;
    private boolean isAhReplay = false;
    /**
     * Public as well as having a getter and setter, so code can assign it directly. That bypasses
     * setImageSize and its chaining return.
     */
    public  int imageSize;
    private  boolean forceMts;
    private String productId;
    //rtsp是否tls加密
    private boolean tlsEnable;

    //是否是多路回放
    private boolean multiFlag;

    //是否按时间播放
    private boolean byTime;

    public boolean isTlsEnable() {
        return tlsEnable;
    }

    /**
     * 设置Rtsp是否需要做tls加密
     * @param tlsEnable \~chinese 是否Rtsp tls 加密开关
     * @return \~chinese 函数返回本对象
     * \~english return this object
     */
    public OpenVideoPlayParameter setTlsEnable(boolean tlsEnable) {
        this.tlsEnable = tlsEnable;
        return this;
    }

    public int getImageSize() {
        return imageSize;
    }

    /**
     * 设置图片尺寸
     *
     * @param imageSize \~chinese 图片尺寸
     * @return \~chinese 函数返回本对象
     * \~english return this object
     */
    public OpenVideoPlayParameter setImageSize(int imageSize) {
        this.imageSize = imageSize;
        return this;
    }
    public boolean isAhReplay() {
        return isAhReplay;
    }

    /**
     * 设置AhReplay标识
     *
     * @param ahReplay \~chinese AhReplay标识
     * @return \~chinese 函数返回本对象
     * \~english return this object
     */
    public OpenVideoPlayParameter setAhReplay(boolean ahReplay) {
        isAhReplay = ahReplay;
        return this;
    }

    public String getPlayToken() {
        return playToken;
    }

    /**
     * 设置播放token
     *
     * @param playToken \~chinese 播放token
     * @return \~chinese 函数返回本对象
     * \~english return this object
     */
    public OpenVideoPlayParameter setPlayToken(String playToken) {
        this.playToken = playToken;
        return this;
    }

    public int getIndex() {
        return index;
    }

    /**
     * 设置索引
     * @param index \~chinese 索引
     * @return \~chinese 函数返回本对象
     * \~english return this object
     */
    public OpenVideoPlayParameter setIndex(int index) {
        this.index = index;
        return this;
    }


    public float getSpeed() {
        return speed;
    }

    /**
     * 设置回放倍数
     *
     * @param speed \~chinese 回放倍数
     * @return \~chinese 函数返回本对象
     * \~english return this object
     */

    public OpenVideoPlayParameter setSpeed(float speed) {
        this.speed = speed;
        return this;
    }

    public String getFilepath() {
        return filepath;
    }

    /**
     * 设置文件名回放路径
     *
     * @param filepath \~chinese 回放文件路径
     * @return \~chinese 函数返回本对象
     * \~english return this object
     */
    public OpenVideoPlayParameter setFilepath(String filepath) {
        this.filepath = filepath;
        return this;
    }


    public boolean isReplay() {
        return isReplay;
    }

    /**
     * 设置是否回放
     *
     * @param replay \~chinese 是否回放
     * @return \~chinese 函数返回本对象
     * \~english return this object
     */
    public OpenVideoPlayParameter setReplay(boolean replay) {
        isReplay = replay;
        return this;
    }

    public int getDefinitionMode() {
        return definitionMode;
    }

    /**
     * 设置视频流的定义模式
     *
     * @param definitionMode \~chinese 实时预览或者是回放的时候视频流的定义模式
     * @return \~chinese 函数返回本对象
     * \~english return this object
     */
    public OpenVideoPlayParameter setDefinitionMode(int definitionMode) {
        this.definitionMode = definitionMode;
        return this;
    }

    public String getRecordRegionId() {
        return recordRegionId;
    }

    /**
     * 设置使用Region的id
     *
     * @param recordRegionId \~chinese 实时预览或者是回放的时候视频流的RegionID
     * @return \~chinese 函数返回本对象
     * \~english return this object
     */
    public OpenVideoPlayParameter setRecordRegionId(String recordRegionId) {
        this.recordRegionId = recordRegionId;
        return this;
    }

    public int getRecordType() {
        return recordType;
    }

    /**
     * 设置需要回放文件的录像类型recordType
     *
     * @param recordType \~chinese 文件的录像类型
     * @return \~chinese 函数返回本对象
     * \~english return this object
     */
    public OpenVideoPlayParameter setRecordType(int recordType) {
        this.recordType = recordType;
        return this;
    }

    public int getTimeout() {
        return timeout;
    }

    /**
     * 调用接口超时时间
     *
     * @param timeout \~chinese 调用接口超时时间
     * @return \~chinese 函数返回本对象
     * \~english return this object
     */
    public OpenVideoPlayParameter setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public String getDevLoginPassword() {
        return devLoginPassword;
    }

    /**
     * 设置设备登录密码
     *
     * @param devLoginPassword String \~chinese 设备登录密码
     * @return \~chinese 函数返回本对象
     * \~english return this object
     */
    public OpenVideoPlayParameter setDevLoginPassword(String devLoginPassword) {
        this.devLoginPassword = devLoginPassword;
        return this;
    }

    public String getToken() {
        return token;
    }

    /**
     * 设置鉴权信息token
     *
     * @param token String \~chinese 鉴权token
     * @return \~chinese 函数返回本对象
     * \~english return this object
     */
    public OpenVideoPlayParameter setToken(String token) {
        this.token = token;
        return this;
    }


    public String getDeviceID() {
        return deviceID;
    }

    /**
     * 设置播放的视频的源
     *
     * @param deviceID String \~chinese 设置播放的视频的源设备ID
     * @return \~chinese 函数返回本对象
     * \~english return this object
     */
    public OpenVideoPlayParameter setDeviceID(String deviceID) {
        this.deviceID = deviceID;
        return this;
    }


    public String getDecryptKey() {
        return decryptKey;
    }

    /**
     * 设置视频播放的秘钥
     *
     * @param decryptKey String \~chinese 设置秘钥
     * @return \~chinese 函数返回本对象
     * \~english return this object
     */
    public OpenVideoPlayParameter setDecryptKey(String decryptKey) {
        this.decryptKey = decryptKey;
        return this;
    }

    public int getChannelID() {
        return channelID;
    }

    /**
     * 设置视频播放的通道ID
     *
     * @param channelID int \~chinese 设置视频播放的通道ID
     * @return \~chinese 函数返回本对象
     * \~english return this object
     */
    public OpenVideoPlayParameter setChannelID(int channelID) {
        this.channelID = channelID;
        return this;
    }

    /**
     * isMainStream and streamType are separate fields. Setting one never updates the other.
     */
    public boolean isMainStream() {
        return isMainStream;
    }

    /**
     * 设置是否是主流播放还是辅流播放
     *
     * @param mainStream boolean \~chinese 设置视频是否采用主流播放还是辅流播放
     * @return \~chinese 函数返回本对象
     * \~english return this object
     */
    public OpenVideoPlayParameter setMainStream(boolean mainStream) {
        isMainStream = mainStream;
        return this;
    }

    public String getFileId() {
        return fileId;
    }

    /**
     * 设置播放文件的文件ID
     *
     * @param fileId String \~chinese 设置播放文件的ID
     * @return \~chinese 函数返回本对象
     * \~english return this object
     */
    public OpenVideoPlayParameter setFileId(String fileId) {
        this.fileId = fileId;
        return this;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * 设置回放的开始时间
     *
     * @param startTime long \~chinese 设置视频回放的开始时间
     * @return \~chinese 函数返回本对象
     * \~english return this object
     */
    public OpenVideoPlayParameter setStartTime(long startTime) {
        this.startTime = startTime;
        return this;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * 设置回放的结束时间
     *
     * @param endTime long \~chinese 设置视频回放的结束时间
     * @return \~chinese 函数返回本对象
     * \~english return this object
     */
    public OpenVideoPlayParameter setEndTime(long endTime) {
        this.endTime = endTime;
        return this;
    }

    public int getOffsetTime() {
        return offsetTime;
    }

    /**
     * 设置播放的偏移时间
     *
     * @param offsetTime int \~chinese 设置视频播放的偏移时间
     * @return \~chinese 函数返回本对象
     * \~english return this object
     */
    public OpenVideoPlayParameter setOffsetTime(int offsetTime) {
        this.offsetTime = offsetTime;
        return this;
    }

    public int getPlayType() {
        return playType;
    }

    /**
     * \~chinese 设置播放类型，取值为本类中的播放类型常量
     *
     * @param playType 常量值
     * @return \~chinese 函数返回本对象
     * \~english return this object
     */
    public OpenVideoPlayParameter setPlayType(int playType) {
        // playType is independent of isReplay and isAhReplay. Storing a playback code here does
        // not set isReplay, and setting isReplay does not change this value.
        this.playType = playType;
        return this;
    }

    public int getPlatForm() {
        return platForm;
    }

    /**
     * \~chinese 设置平台类型
     *
     * @param platForm 平台类型
     * @return \~chinese 函数返回本对象
     * \~english return this object
     */
    public OpenVideoPlayParameter setPlatForm(int platForm) {
        this.platForm = platForm;
        return this;
    }

    public int getStreamType() {
        return streamType;
    }

    /**
     * Returns void, unlike every other setter here, so it cannot sit inside a setter chain. Call
     * it as its own statement on the object.
     */
    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public boolean isForceMts() {
        return forceMts;
    }

    public OpenVideoPlayParameter setForceMts(boolean forceMts) {
        this.forceMts = forceMts;
        return this;
    }

    public String getProductId() {
        return productId;
    }

    public OpenVideoPlayParameter setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public boolean isMultiFlag() {
        return multiFlag;
    }

    public OpenVideoPlayParameter setMultiFlag(boolean multiFlag) {
        this.multiFlag = multiFlag;
        return this;
    }

    public boolean isByTime() {
        return byTime;
    }

    public OpenVideoPlayParameter setByTime(boolean byTime) {
        this.byTime = byTime;
        return this;
    }

    public VideoSampleCfg getVideoSampleCfg() {
        return videoSampleCfg;
    }

    /**
     * Stores the passed reference itself. Changes made to that config object after this call are
     * seen through getVideoSampleCfg.
     */
    public OpenVideoPlayParameter setVideoSampleCfg(VideoSampleCfg videoSampleCfg) {
        this.videoSampleCfg = videoSampleCfg;
        return this;
    }

    public AudioSampleCfg getAudioSampleCfg() {
        return audioSampleCfg;
    }

    /**
     * Stores the passed reference itself, so later changes to the object are seen through
     * getAudioSampleCfg.
     */
    public OpenVideoPlayParameter setAudioSampleCfg(AudioSampleCfg audioSampleCfg) {
        this.audioSampleCfg = audioSampleCfg;
        return this;
    }

    public String getPlayTokenKey() {
        return playTokenKey;
    }

    public OpenVideoPlayParameter setPlayTokenKey(String playTokenKey) {
        this.playTokenKey = playTokenKey;
        return this;
    }

    @Override
    public String toString() {
        // The label reads "VideoPlayParameter" rather than the class name. The output leaves out
        // token, devLoginPassword, playToken, playTokenKey, tlsEnable, byTime and both sample
        // configs. A newly added field shows up here only if it is appended by hand.
        return "VideoPlayParameter{" +
                "deviceID='" + deviceID + '\'' +
                ", decryptKey='" + decryptKey + '\'' +
                ", channelID=" + channelID +
                ", isMainStream=" + isMainStream +
                ", fileId='" + fileId + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", offsetTime=" + offsetTime +
                ", playType=" + playType +
                ", streamType=" + streamType +
                ", platForm=" + platForm +
                ", definitionMode=" + definitionMode +
                ", recordRegionId='" + recordRegionId + '\'' +
                ", recordType=" + recordType +
                ", timeout=" + timeout +
                ", isReplay=" + isReplay +
                ", filepath='" + filepath + '\'' +
                ", speed=" + speed +
                ", index=" + index +
                ", isAhReplay=" + isAhReplay +
                ", imageSize=" + imageSize +
                ", forceMts=" + forceMts +
                ", productId=" + productId +
                ", multiFlag=" + multiFlag +
                '}';
    }


}
