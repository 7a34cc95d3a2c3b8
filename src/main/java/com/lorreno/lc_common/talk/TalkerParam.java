/*
 * Builds the JSON configuration string that AudioTalker.create hands to the native talk layer.
 * Each public constructor picks one of three talker kinds by setting talkerType to 0, 1 or 2 and
 * fills the matching inner holder. toJsonString then writes that holder's fields together with the
 * shared audio settings: encoding, packing, sample depth, sample rate and stream save directory.
 * The audio setters can be called any time before toJsonString, which reads their values at call
 * time. String values are inserted verbatim between quotes with no escaping, so they must not
 * contain quote or backslash characters if the result is to stay valid JSON.
 */
package com.lorreno.lc_common.talk;

import android.os.Environment;

import com.lorreno.common.log.LCLogger;
import com.lorreno.lcsdk.LCSDK_Utils;

import java.io.File;
import java.util.Locale;

public class TalkerParam
{
    /**
     * Codec ids written into the encodeType field; G711U is the default.
     */
    public static final int AUDIO_ENCODE_PCM = 7;//音频格式（PCM）
    public static final int AUDIO_ENCODE_G711A = 14;//音频格式（G711A）
    public static final int AUDIO_ENCODE_G711U = 22;//音频格式（G711U）

    public static final int AUDIO_SAMPLE_RATE_8000 = 16000; //采样率 16,000Hz
    public static final int AUDIO_SAMPLE_RATE_11025 = 11025; //采样率 11,025Hz

    public static final int AUDIO_SAMPLE_DEPTH_8 = 8; //采样位数 8位
    public static final int AUDIO_SAMPLE_DEPTH_16 = 16; //采样位数 16位

    /**
     * 音频打包
     */
    public static final int AUDIO_PACKET_TYPE_DHAV = 0; //音频打包-DHAV格式
    /**
     * Written into packType; DHAV is the default.
     */
    public static final int AUDIO_PACKET_TYPE_OLD = 1;  //音频打包-Old(原始数据)

    /**
     * Chooses which holder toJsonString reads: 0 uses RTSPTalker, 1 uses DirectTalker and 2 uses
     * DHHttpTalker; only the constructors set it.
     */
    private int talkerType = 0;
    private int encodeType = AUDIO_ENCODE_G711U;
    /**
     * Default of 16000 Hz, which setSampleRate can override.
     */
    private int sampleRate = 16000;//AUDIO_SAMPLE_RATE_8000;
    private int sampleDepth = AUDIO_SAMPLE_DEPTH_16;
    private int packType = AUDIO_PACKET_TYPE_DHAV;
    /**
     * toJsonString calls getStreamSaveDirectory again instead of reading this field, so a change
     * of the save-stream flag after construction still reaches the JSON.
     */
    private String streamSaveDirectory =  getStreamSaveDirectory();

    /**
     * Each constructor creates exactly one of these three holders and leaves the other two null.
     */
    private RTSPTalker rtspTalker = null;
    private DirectTalker directTalker = null;
    private DHHttpTalker dhHttpTalker = null;
    /**
     * Settings for talkerType 0; toJsonString reads the private fields directly, which Java allows
     * for an inner class of the same outer class.
     */
    public class RTSPTalker
    {
        private String url;
        private String urlV6;
        private int encryptMode;
        private String psk;
        private String userName;
        private String psw;
        boolean isTls;
        private String requestId;
        String deviceSn;
        /**
         * Short form used by the four-argument TalkerParam constructor: isTls stays false and
         * requestId and deviceSn stay null, and toJsonString writes those nulls as the quoted text
         * "null".
         */
        RTSPTalker(String url, String urlV6, int encryptMode, String psk, String userName, String psw)
        {
            this.url = url;
            this.urlV6 = urlV6;
            this.encryptMode = encryptMode;
            this.psk = psk;
            this.userName = userName;
            this.psw = psw;
        }
        RTSPTalker(String url, String urlV6, int encryptMode, String psk, String userName, String psw, boolean isTls, String requestId, String deviceSn)
        {
            this.url = url;
            this.urlV6 = urlV6;
            this.encryptMode = encryptMode;
            this.psk = psk;
            this.userName = userName;
            this.psw = psw;
            this.isTls = isTls;
            this.requestId = requestId;
            this.deviceSn = deviceSn;
        }
    }

    /**
     * isTalkWithChannel: true, 传递通道号   false,不传递通道号，只需loginHandle
     */
    public class DirectTalker
    {
        /**
         * Written into the JSON as a quoted string, via String.valueOf, not as a JSON number.
         */
        private long loginHandle;
        private boolean isTalkWithChannel;
        private int channel;
        private boolean isAutoDecideParam;
        DirectTalker(long loginHandle, boolean isTalkWithChannel, int channel,boolean isAutoDecideParam)
        {
            this.loginHandle = loginHandle;
            this.isTalkWithChannel = isTalkWithChannel;
            this.channel = channel;
            this.isAutoDecideParam = isAutoDecideParam;
        }
    }

    /**
     * Settings for talkerType 2; both quic URLs start as empty strings, so a constructor that
     * never sets them still yields "" in the JSON.
     */
    public class DHHttpTalker
    {
        private String url;
        private String quicUrl = "";
        private String urlV6;
        private String quicUrlV6 = "";
        private int encryptMode;
        private String psk;
        private String userName;
        private String psw;
        private int sharedLinkMode;
        private String handleKey;
        private String talkType;
        boolean isTls;
        private String requestId;
        private String deviceSn;
        private String wsseKey;
        private VideoSampleCfg videoSampleCfg;
        /**
         * True only when a VideoSampleCfg was passed; in that case the config's toString output is
         * embedded as the videoSampleCfg value, otherwise {} is written.
         */
        private boolean videoSampleEnable = false;

        /**
         *
         * @param url //对讲地址
         * @param urlV6 //对讲地址v6
         * @param encryptMode //加密类型
         * @param psk //PSK加密密钥
         * @param userName //用户名
         * @param psw //密码
         * @param sharedLinkMode //0: 旧对讲方式（标准流程),  1：共享对讲流程
         * @param handleKey // sharedLinkMode为1的时候需要传递
         * @param talkType //对讲类型
         * @param videoSampleCfg //视频采集模块获取的子码流配置
         */
        public DHHttpTalker(String url, String urlV6, int encryptMode, String psk, String userName, String psw, int sharedLinkMode, String handleKey, String talkType, VideoSampleCfg videoSampleCfg)
        {
            // This form leaves isTls false, both quic URLs empty, and requestId, deviceSn and
            // wsseKey null, which toJsonString writes as "null".
            this.videoSampleCfg = videoSampleCfg;
            if (videoSampleCfg != null)
            {
                videoSampleEnable = true;
            };
            this.url = url;
            this.urlV6 = urlV6;
            this.encryptMode = encryptMode;
            this.psk = psk;
            this.userName = userName;
            this.psw = psw;
            this.sharedLinkMode = sharedLinkMode;
            this.handleKey = handleKey;
            this.talkType = talkType;
        }
        /**
         *
         * @param url //对讲地址
         * @param quicUrl //对讲quic地址
         * @param urlV6 //对讲地址v6
         * @param quicUrlV6 //对讲quic地址v6
         * @param encryptMode //加密类型
         * @param psk //PSK加密密钥
         * @param userName //用户名
         * @param psw //密码
         * @param sharedLinkMode //0: 旧对讲方式（标准流程),  1：共享对讲流程
         * @param handleKey // sharedLinkMode为1的时候需要传递
         * @param isTls //BL转发对讲是否需要tls true:需要 false:不需要
         * @param requestId //BL转发对讲的需要的字段
         * @param deviceSn //BL转发对讲的需要的字段
         * @param wsseKey //BL转发对讲的需要的字段
         * @param videoSampleCfg //视频采集模块获取的子码流配置
         */
        public DHHttpTalker(String url, String quicUrl, String urlV6, String quicUrlV6, int encryptMode, String psk, String userName, String psw, int sharedLinkMode, String handleKey, boolean isTls, String requestId, String deviceSn, String wsseKey, VideoSampleCfg videoSampleCfg)
        {
            this.videoSampleCfg = videoSampleCfg;
            if (videoSampleCfg != null)
            {
                videoSampleEnable = true;
            };
            this.url = url;
            // A null quic URL keeps the empty default, so the JSON holds "" rather than "null".
            if (quicUrl != null)
            {
                this.quicUrl = quicUrl;
            }
            this.urlV6 = urlV6;
            if (quicUrlV6 != null)
            {
                this.quicUrlV6 = quicUrlV6;
            }
            this.encryptMode = encryptMode;
            this.psk = psk;
            this.userName = userName;
            this.psw = psw;
            this.sharedLinkMode = sharedLinkMode;
            this.handleKey = handleKey;
            this.isTls = isTls;
            this.requestId = requestId;
            this.deviceSn = deviceSn;
            this.wsseKey = wsseKey;
        }
    }

    /**
     * 编码类型
     */
    public int getEncodeType()
    {
        return encodeType;
    }

    /**
     * 编码类型
     *
     * @param encodeType 编码类型
     */
    public void setEncodeType(int encodeType)
    {
        this.encodeType = encodeType;
    }

    /**
     * 音频采样频率
     */
    public int getSampleRate()
    {
        return sampleRate;
    }

    /**
     * 音频采样频率
     *
     * @param sampleRate 音频采样频率
     */
    public void setSampleRate(int sampleRate)
    {
        this.sampleRate = sampleRate;
    }

    /**
     * 每次采样大小
     */
    public int getSampleDepth()
    {
        return sampleDepth;
    }

    /**
     * 每次采样大小
     *
     * @param sampleDepth 每次采样大小
     */
    public void setSampleDepth(int sampleDepth)
    {
        this.sampleDepth = sampleDepth;
    }

    /**
     * 音频打包。
     *
     * @return 0：Dhav 1：Old
     */
    public int getPackType()
    {
        return packType;
    }

    public void setPackType(int packType)
    {
        this.packType = packType;
    }

    /**
     * Returns the public Downloads path followed by a separator when the SDK save-stream flag is
     * set, and an empty string otherwise.
     */
    private String getStreamSaveDirectory()
    {
        String directory = "";
        if(LCSDK_Utils.getSaveStreamFlag())
        {
            directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator;
        }
        return directory;
    }

    public String toJsonString()
    {
        String jsonString = null;
        // Only the holder that matches talkerType is dereferenced; a talkerType outside 0 to 2
        // would leave jsonString null, but the constructors only set 0, 1 or 2.
        if (talkerType == 0)
        {
            // encryptMode is written under the key isEncrypt as an integer, and Locale.US keeps
            // digits and booleans in ASCII form whatever the device locale is.
            jsonString = String.format(Locale.US, "{\"talkerType\":%d,\"isEncrypt\":%d,\"isTls\":%b,\"psk\":\"%s\"," +
                            "\"url\":\"%s\",\"encodeType\":%d,\"packType\":%d,\"streamSaveDirectory\":\"%s\"," +
                            "\"sampleDepth\":%d,\"sampleRate\":%d," +
                            "\"userName\":\"%s\",\"psw\":\"%s\",\"requestId\":\"%s\",\"deviceSn\":\"%s\"}",
                    talkerType, rtspTalker.encryptMode, rtspTalker.isTls, rtspTalker.psk,
                    rtspTalker.url, getEncodeType(), getPackType(), getStreamSaveDirectory(),
                    getSampleDepth(), getSampleRate(), rtspTalker.userName, rtspTalker.psw, rtspTalker.requestId, rtspTalker.deviceSn);
        }
        else if (talkerType == 1)
        {
            // This kind writes no URL, key or credentials, only the login handle and channel
            // settings plus the shared audio fields.
            jsonString = String.format(Locale.US, "{\"talkerType\":%d,\"loginHandle\":\"%s\",\"isTalkWithChannel\":%b,\"channel\":%d,\"isAutoDecideParam\":%b,\"encodeType\":%d,\"packType\":%d,\"streamSaveDirectory\":\"%s\",\"sampleDepth\":%d,\"sampleRate\":%d}",
                    talkerType, String.valueOf(directTalker.loginHandle), directTalker.isTalkWithChannel, directTalker.channel,directTalker.isAutoDecideParam, getEncodeType(), getPackType(), getStreamSaveDirectory(), getSampleDepth(), getSampleRate());
        }
        else if (talkerType == 2)
        {
            // videoSampleCfg is the only %s without surrounding quotes, so its toString output
            // must itself be a JSON object or the whole string breaks.
            jsonString = String.format(Locale.US,
                    "{\"talkerType\":%d,\"isEncrypt\":%d,\"isTls\":%b,\"psk\":\"%s\",\"url\":\"%s\",\"quicUrl\":\"%s\",\"encodeType\":%d,\"packType\":%d,\"streamSaveDirectory\":\"%s\",\"sampleDepth\":%d,\"sampleRate\":%d,\"userName\":\"%s\",\"psw\":\"%s\",\"talkType\":\"%s\",\"wsseKey\":\"%s\",\"sharedLinkMode\":%d,\"handleKey\":\"%s\",\"requestId\":\"%s\",\"videoSampleEnable\":%b,\"videoSampleCfg\":%s,\"deviceSn\":\"%s\"}",
                    talkerType, dhHttpTalker.encryptMode, dhHttpTalker.isTls, dhHttpTalker.psk, dhHttpTalker.url, dhHttpTalker.quicUrl,
                    getEncodeType(), getPackType(), getStreamSaveDirectory(), getSampleDepth(), getSampleRate(),
                    dhHttpTalker.userName, dhHttpTalker.psw, dhHttpTalker.talkType, dhHttpTalker.wsseKey, dhHttpTalker.sharedLinkMode, dhHttpTalker.handleKey, dhHttpTalker.requestId, dhHttpTalker.videoSampleEnable ,dhHttpTalker.videoSampleCfg == null? "{}": dhHttpTalker.videoSampleCfg.toString(), dhHttpTalker.deviceSn);
        }
        // JSON中含有密钥和密码，日志只输出对讲类型
        LCLogger.d("LCSDK TalkerParam : ", "talkerType:" + talkerType);
        return jsonString;
    }

    /**
     * type is 0
     */
    public TalkerParam(String url, String urlV6, int encryptMode, String psk)
    {
        // The user name and password are empty strings here, while requestId and deviceSn stay
        // null.
        talkerType = 0;
        rtspTalker = new RTSPTalker(url, urlV6, encryptMode, psk, "", "");
    }

    public TalkerParam(String url, String urlV6, int encryptMode, String psk, String userName, String psw, boolean isTls, String requestId, String deviceSn)
    {
        talkerType = 0;
        rtspTalker = new RTSPTalker(url, urlV6, encryptMode, psk, userName, psw, isTls, requestId, deviceSn);
    }

    /**
     * type is 1
     */
    public TalkerParam(long loginHandle, boolean isTalkWithChannel, int channel, boolean isAutoDecideParam)
    {
        // The channel is written even when isTalkWithChannel is false; the flag is sent alongside
        // it.
        talkerType = 1;
        directTalker = new DirectTalker(loginHandle, isTalkWithChannel, channel,isAutoDecideParam);
    }

    /**
     * type is 2. 地址、密钥、用户名和密码传空字符串。
     */
    public TalkerParam(int sharedLinkMode, String handleKey, String talkType, VideoSampleCfg videoSampleCfg)
    {
        talkerType = 2;
        // Address, key and credentials are empty and encryptMode is 0, so only sharedLinkMode,
        // handleKey, talkType and videoSampleCfg carry caller data; isTls is false.
        dhHttpTalker = new DHHttpTalker("", "", 0, "", "", "", sharedLinkMode, handleKey, talkType, videoSampleCfg);
    }

    /**
     * type is 2
     */
    public TalkerParam(String url, String quicUrl, String urlV6, String quicUrlV6, int encryptMode, String psk, String userName, String psw, int sharedLinkMode, String handleKey, boolean isTls, String requestId, String deviceSn, String wsseKey, VideoSampleCfg videoSampleCfg)
    {
        // The fuller form sets quic URLs, TLS and the request fields, but leaves talkType null,
        // which toJsonString writes as "null".
        talkerType = 2;
        dhHttpTalker = new DHHttpTalker(url, quicUrl, urlV6, quicUrlV6, encryptMode, psk, userName, psw, sharedLinkMode, handleKey, isTls, requestId, deviceSn, wsseKey, videoSampleCfg);
    }
}
