/*
 * Groups the SDK's status values into nested holders by protocol or concern: the stream protocol
 * result codes, login errors, conversion errors, device and server types, and enums for stream and
 * handler modes. Protocol result codes are Strings and must be compared with equals, while types,
 * login errors and conversion errors are ints. The same text recurs across holders: "-1" appears
 * in RTSPCode, DHHTTPCode, NETSDKCode, LOCALFILECode and RESTCode, and "101" in both CommonCode
 * and RTSPCode. A code therefore only has meaning together with the protocol type that reported
 * it. The enums keep an int and print it through toString, so concatenating STREAMMODE.STREAM_SUB1
 * into a string yields "1".
 */
package com.lorreno.lcsdk;

public class LCSDK_StatusCode {
    /**
     * An int sentinel of -1000. It matches no other int constant in this class; the nearest values
     * are STREAM_FORCE_MTS at 1001 and the LogEventStatus ids from 1000 to 1009.
     */
    public static final int DEFAULT_ERROR_CODE = -1000;
    // jni 层返回给/lorreno/stream/StreamPackage的值
    public static final String TURE_CALL_FUNC = "0";
    public static final String ERROR_PARAM_NULL = "-2"; // 调用参数错误
    public static final String ERROR_PARAM_INVALID = "-1"; // 调用参数错误
    /**
     * Unlike the string codes beside it, this is an int, so it cannot be compared with a string
     * result code without converting one side.
     */
    public static final int STREAM_FORCE_MTS = 1001;//强制使用mts方式播放

    /**
     * 协议类型
     */
    public static class Protocol {
        /**
         * The types run 0 to 7 consecutively, with REST alone at 99. Most names line up with a
         * code holder below: RTSP with RTSPCode, HLS with HLSCode, FILE with LOCALFILECode, NETSDK
         * with NETSDKCode, DHHTTP with DHHTTPCode, MULTI with MULTICode, COMMON with CommonCode
         * and REST with RESTCode.
         */
        public static final int RESULT_PROTO_TYPE_RTSP = 0;
        public static final int RESULT_PROTO_TYPE_HLS = 1;
        public static final int RESULT_PROTO_TYPE_FILE = 2;
        public static final int RESULT_PROTO_TYPE_NETSDK = 3;
        public static final int RESULT_PROTO_TYPE_SIP = 4;
        public static final int RESULT_PROTO_TYPE_DHHTTP = 5;
        public static final int RESULT_PROTO_TYPE_MULTI = 6;
        public static final int RESULT_PROTO_TYPE_COMMON = 7;
        /**
         * Set apart at 99 rather than 8, so the consecutive block 0 to 7 stays free to grow
         * without reaching this value.
         */
        public static final int RESULT_PROTO_TYPE_REST = 99;
    }

    /**
     * 通信，协议错误码
     */
    public static class CommonCode {
        /**
         * Same text as RTSPCode.RESULT_STREAM_LIMIT_NOTIFY, so a "101" can only be read once the
         * reporting protocol is known.
         */
        public static final String STATE_COMMON_MTS_2_P2P = "101";
    }

    /**
     * 服务器类型
     */
    public static class Server {

        /**
         * ALL takes 0, so an int field left at its default selects every server type rather than
         * P2P (1) or PSS (2).
         */
        public static final int SERVER_TYPE_ALL = 0;

        public static final int SERVER_TYPE_P2P = 1;

        public static final int SERVER_TYPE_PSS = 2;
    }

    /* RTSP协议Mapping错误码 */
    public static class RTSPCode {
        public static final String STATE_RTSP_COMPONENT_ERROR = "-1"; // use to inform other status except from values above
        public static final String STATE_PACKET_FRAME_ERROR = "0"; // 流打包错误
        public static final String STATE_RTSP_TEARDOWN_ERROR = "1"; // 第二次teardown的返回码,用来给LIStream通知错误
        /**
         * Ready states are interleaved with failures: 2, 4 and 6 report DESCRIBE, PLAY and PAUSE
         * ready, while 3 and 7 report authorization and key failures. The size of a value does not
         * say whether it is an error.
         */
        public static final String STATE_RTSP_DESCRIBE_READY = "2";
        public static final String STATE_RTSP_AUTHORIZATION_FAIL = "3";
        public static final String STATE_RTSP_PLAY_READY = "4";
        public static final String STATE_RTSP_FILE_PLAY_OVER = "5";
        public static final String STATE_RTSP_PAUSE_READY = "6";
        public static final String STATE_RTSP_KEY_MISMATCH = "7"; // rtsp验证密钥错误
        public static final String STATE_RTSP_LIVE_PAUSE_ENABLE = "8";
        public static final String STATE_RTSP_LIVE_PAUSE_DISABLE = "9";
        public static final String STATE_RTSP_TALK_BUSY_LINE = "10";
        public static final String STATE_RTSP_TALK_CHECK_FAILED = "11"; // 单向双向对讲验证失败如demo(单工)不能加入双工直播对讲
        public static final String STATE_RTSP_LIVE_PLAY_OVER = "12";
        public static final String STATE_RTSP_LIVE_PLAY_STOP = "13";
        public static final String STATE_RTSP_SERVICE_UNAVAILABLE = "99";
        /**
         * A base value of 100; the stream and concurrency limit notifications take the next two
         * values, 101 and 102.
         */
        public static final String STATE_RTSP_USER_INFO_BASE_START = "100";
        public static final String RESULT_STREAM_LIMIT_NOTIFY = "101";
        public static final String RESULT_CONCURRENT_LIMIT_NOTIFY = "102";
        /**
         * The two timeout codes share the 408 prefix and differ only in their last three digits:
         * 001 for the session keep-alive and 002 for waiting on an RTSP message.
         */
        public static final String STATE_RTSP_KEEP_ALIVE_TIMEOUT = "408001"; // 会话保持超时
        public static final String STATE_RTSP_WAIT_MESSAGE_TIMEOUT = "408002";// RTSP消息接收超时
        public static final String STATE_RTSP_SOCK_TIMEOUT = "504008";
        /**
         * Six-digit codes in different leading ranges. This one's counterpart in DHHTTPCode is
         * 130000, and the stream modify error is 602019 here but 602017 there, so the two
         * protocols must not be matched against each other's constants.
         */
        public static final String STATE_RTSP_AH_ENCRY_ERROR = "120000";
        public static final String STATE_RTSP_STREAM_MODIFY_ERROR = "602019";
    }

    /* DHHTTP协议Mapping错误码 */
    public static class DHHTTPCode {
        public static final String STATE_DHHTTP_COMPONENT_ERROR = "-1";// 组件异常,设备未知而无法连接等
        /**
         * Non-error states step by thousands, from 1000 for OK to 6000 for play stop, so none
         * collides with RTSPCode's small states. Both holders still use "-1" for a component
         * error.
         */
        public static final String STATE_DHHTTP_OK = "1000";
        public static final String STATE_DHHTTP_PLAY_FILE_OVER = "2000";
        public static final String STATE_DHHTTP_PLAY_READY = "3000";
        public static final String STATE_DHHTTP_PAUSE_READY = "4000";
        public static final String STATE_DHHTTP_PLAY_FAIL = "5000";
        public static final String STATE_DHHTTP_PLAY_STOP = "6000";
        /**
         * Each error code carries the HTTP status its name refers to in the leading three digits.
         * For example, BAD_REQUEST is 400000, NOTFOUND is 404000, and SERVER_UNVALILABLE is 503000
         * followed by 503001 to 503034 under the same prefix.
         */
        public static final String STATE_DHHTTP_BAD_REQUEST = "400000";
        public static final String STATE_DHHTTP_UNAUTHORIZED = "401000";
        public static final String STATE_DHHTTP_FORBIDDEN = "403000";
        public static final String STATE_DHHTTP_NOTFOUND = "404000";
        public static final String STATE_DHHTTP_REQ_TIMEOUT = "408000";
        public static final String STATE_DHHTTP_SERVER_ERROR = "500000";
        public static final String STATE_DHHTTP_SERVER_UNVALILABLE = "503000";
        public static final String STATE_HTTPDH_SERVICE_DISCONNECT = "503001";
        
        public static final String STATE_DHHTTP_FLOWLIMIT = "503006";
        public static final String STATE_DHHTTP_P2P_MAXCONNECT = "503007";
        public static final String STATE_DEVICE_CHECK_FAILED = "503008";// 验证失败、设备不支持、用户无权限等
        public static final String STATE_HTTPDH_DEVICE_BUSY_LINE = "503009";
        public static final String STATE_HTTPDH_DEVICE_HUNG_UP = "503034";
        public static final String STATE_DHHTTP_GATEWAY_TIMEOUT = "504000"; // 平台与设备未断开
        /**
         * Seven digits, outside the HTTP-prefixed range. KEY_ERROR at 1000005 shares its leading
         * 1000.
         */
        public static final String STATE_DHHTTP_CLIENT_ERROR = "1000000";
        public static final String STATE_DHHTTP_KEY_ERROR = "1000005";
        public static final String STATE_HTTPDH_REQ_RETRY_RETRY = "408100";	//初始化成功需要重试
        public static final String STATE_HTTPDH_SOCK_TIMEOUT = "504015";
        public static final String STATE_HTTPDH_AH_ENCRY_ERROR = "130000";
        public static final String STATE_HTTPDH_STREAM_MODIFY_ERROR = "602017";
        /**
         * Five-digit values that fit neither the thousand steps nor the HTTP-prefixed errors
         * above. Match them by exact text only.
         */
        public static final String STATE_HTTPDH_LIVE_FINISH = "16390";
        public static final String STATE_HTTPDH_LIVE_COUNT_DOWN = "16392";
    }

    /**
     * HLS协议错误码，SDK内部错误码。会跟随播放接口回调给APP。
     */
    public static class HLSCode {
        public static final String HLS_DOWNLOAD_FAILD = "0";// 失败
        public static final String HLS_DOWNLOAD_BEGIN = "1";// 开始
        public static final String HLS_DOWNLOAD_END = "2";// 完成
        public static final String HLS_SEEK_SUCCESS = "3";// 拖曳成功
        public static final String HLS_SEEK_FAILD = "4";// 拖曳失败
        public static final String HLS_ABORT_DONE = "5";// 暂停完成
        public static final String HLS_RESUME_DONE = "6";// 恢复完成
        public static final String HLS_DOWNLOAD_TIMEOUT = "7";// 请求超时
        /**
         * The values skip 8 to 10 and 12, so a switch or range check over HLS results cannot
         * assume the contiguous span 0 to 16.
         */
        public static final String HLS_PASSWORD_ERROR = "11";// key验证错误
        public static final String HLS_EXTRACT_FAILED = "13";// 开始提视频帧(需要关闭接口重新调用)
        public static final String HLS_DEVICE_KEY_ERROR="14";
        public static final String HLS_ENCRYPT_KEY_ERROR="15";
        public static final String HLS_DOWNLOAD_STOP = "16";// 播放停止
    }

    /**
     * 登录状态
     */
    public static class LoginState {
        /**
         * Login progresses through 1, 2 and 3. No constant is 0, so an unset int field does not
         * equal any state.
         */
        public static final int LOGIN_INIT = 1;
        public static final int LOGIN_PREP2P = 2;
        public static final int LOGIN_PRELOGIN = 3;
    }

    /**
     * NETSDK_ERROR and NETSDK_DOWNLOAD_REEOR both hold "-1", so equals against either one matches
     * the same reply. Values 1 to 3 report download over, fail and stop.
     */
    public static class NETSDKCode {
        public static final String NETSDK_ERROR = "-1";// 错误
        public static final String NETSDK_SUCCESS = "0";
        public static final String NETSDK_DOWNLOAD_FILE_OVER = "1";
        public static final String NETSDK_DOWNLOAD_FAIL = "2";
        public static final String NETSDK_DOWNLOAD_STOP = "3";
        public static final String NETSDK_DOWNLOAD_REEOR = "-1";
    }

    // mps error code
    public static class MULTICode {
    	/**
    	 * Begin and end use "1000" and "2000", the same text as DHHTTPCode's OK and
    	 * PLAY_FILE_OVER. Errors are grouped by thousand: a base ending in 000 names the category,
    	 * and codes sharing its first three digits refine it. For example, 206000 is a service
    	 * exception, with 206031 for a received TEARDOWN and 206036 for a failed heartbeat.
    	 */
    	public static final String MULTI_DOWNLOAD_BEGIN = "1000";// 开始
        public static final String MULTI_DOWNLOAD_END = "2000";// 结束
        public static final String MULTI_UNKNOW_ERROR = "200000";// 未知错误
        public static final String MULTI_REQUEST_ERROR = "201000";// 请求错误
        public static final String MULTI_AUTHORIZED_ERROR = "202000";// 未授权
        public static final String MULTI_ERROR_USER_LOCKED = "202015";// 用户锁定，暂时不能连接
        public static final String MULTI_FORBIDDEN = "203000";// 被禁止，不能连接
        public static final String MULTI_DEVICE_KEY_UNINITIALIZED = "203018";// 设备密钥未初始化
        public static final String MULTI_REQUEST_SOURCE_NOT_EXIST = "204000";// 请求源不存在
        public static final String MULTI_DEVICE_CHECK_FAILED = "204012";// 设备验证失败
        public static final String MULTI_DEVICE_BUSY = "204013";// 设备忙
        public static final String MULTI_SERVER_STREAM_CHANNEL_NOT_EXIST = "204024";// 码流通道不存在
        public static final String MULTI_SERVER_STREAM_INITIALIZATION_SDP_FAIL = "204025";// 流初始话SDP失败
        public static final String MULTI_SERVER_DATA_CREATE_FAILED = "204027";// 创建失败
        public static final String MULTI_SERVER_CONFIGURATION_NOT_ENABLED = "204028";// 配置不启用
        public static final String MULTI_SERVER_INITIALIZATION_RTP_FAIL = "204029";// 初始化RTP发送任务失败
        public static final String MULTI_SIGNAL_TIMEOUT = "205000";// 信令交互超时
        /**
         * Two distinct codes have near-identical names: MULTI_SERVER_KEEP_ALIVE_FAILE is 205001 in
         * the signalling timeout group, and MULTI_SERVER_KEEP_ALIVE_FAILED is 206036 in the
         * service exception group.
         */
        public static final String MULTI_SERVER_KEEP_ALIVE_FAILE = "205001";
        public static final String MULTI_REQUEST_NOT_RESPONDED = "205002";
        public static final String MULTI_SERVER_EXCEPTION = "206000"; // 服务异常
        public static final String MULTI_SERVER_DATA_EXCEPTION = "206006";
        public static final String MULTI_SERVER_NETWORK_CONNECT_EXCEPTION = "206007";
        public static final String MULTI_SERVER_SIGNAL_PARSE_FAILED = "206010";
        public static final String MULTI_RTP_PROTOCOL_FAILED = "206011";
        public static final String MULTI_SERVER_STREAM_SOURCE_EXCEPTION = "206016";// 流源异常
        public static final String MULTI_SERVER_UPPER_APPLICATION_ERROR = "206017";
        public static final String MULTI_SERVER_PLAY_CONTROL_RECORD_FAILED = "206026";// 记录回放控制失败
        public static final String MULTI_SERVER_NOT_SUPPORT_TRANSMISSION_MODE = "206030";// 不支持传输方式
        public static final String MULTI_SERVER_RECEIVED_TEARDOWN = "206031";// 收到TEARDOWN消息
        public static final String MULTI_CLIENT_DISCONNECTED = "206032";// 终端断开
        /**
         * Send failures appear twice. 206033 and 206034 belong to the 206 service group, while
         * 210004 and 210005 further down belong to the 210 transmission group, so matching one
         * pair misses the other.
         */
        public static final String MULTI_SERVER_SEND_DATA_EXCEPTION = "206033";// 发送数据异常
        public static final String MULTI_SERVER_SEND_DATA_TIMEOUT = "206034";// 发送数据超时
        public static final String MULTI_SERVER_RECEIVED_RTCPBYE = "206035";// 收到RTCPBYE
        public static final String MULTI_SERVER_KEEP_ALIVE_FAILED = "206036";// 心跳保活失败
        public static final String MULTI_STREAM_SEPARATE_FAILED = "206037";// 分离流失败
        public static final String MULTI_SERVER_DISCONNECTED_BY_DSP_CHANGED = "206038";// 由于DSP配置变化断开
        public static final String MULTI_SERVER_DISCONNECTED_BY_RTSP_CLOSED = "206039";// 由于RTSP通道关闭断开
        public static final String MULTI_SERVER_DISCONNECTD_BY_CHANNEL_PERMISSION_CHANGED = "206040";// 由于CHANNEL，权限变化断开
        public static final String MULTI_SERVER_FORCE_CLOSE_CONVERSATION = "206041";// 由于没有反复消息链接，或关闭对讲
        public static final String MULTI_SERVER_DISCONNECTED_CONVERSATION_BY_MULTICAST_CONFIG_CHANGED = "206042";// 由于组播配置变化断开
        public static final String MULTI_SERVER_DISCONNECTED_CONVERSATION_BY_ENCRYPT_CONFIG_CHANGED = "206043";// 由于加解密配置变化断开
        public static final String MULTI_SERVER_TALKING_SOURCE_EXCEPTION = "206044";
        public static final String MULTI_SERVER_UNREACHABLE = "207000";// 服务不可达
        /**
         * 207019 to 207022 refine the 207000 unreachable base: maximum connections, flow limit,
         * P2P maximum connections, and a transfer that must be encrypted.
         */
        public static final String MULTI_SERVER_MAXIMUM_CONNECTIONS_REACHED = "207019";
        public static final String MULTI_STREAM_FLOW_LIMITED = "207020";
        public static final String MULTI_p2p_MAXIMUM_CONNECTIONS_REACHED = "207021";
        public static final String MULTI_MUST_ENCRYPT_TRANSMISSION = "207022";
        
        // 网络不可达
        public static final String MULTI_NETWORK_UNREACHABLE = "208000";
        // client socket create timeout
        public static final String MULTI_CLIENT_SOCKET_CONNECT_FAILED = "208008";
        // 加密错误
        public static final String MULTI_ENCRYPTKEY_ERROR = "209000";
        /**
         * Refinements of the 209000 encryption base: an inconsistent key (209009) and a failed key
         * service reply (209014).
         */
        public static final String MULTI_ENCRYPTKEY_INCONSISTENT = "209009";
        public static final String MULTI_SERVER_RECEIVED_KMS_FAILED = "209014";
        // 网络传输错误
        public static final String MULTI_NETWORK_TRANSMISSION_ERROR = "210000";
        public static final String MULTI_SERVER_DISCONNECTED = "210003";// 断开连接
        public static final String MULTI_SEND_DATA_ERROR = "210004";// 发送数据失败
        public static final String MULTI_SEND_DATA_TIMEOUT = "210005";// 发送数据超时
        // 媒体异常
        public static final String MULTI_STREAM_EXCEPTION = "211000";// 流异常
        // 加解密过程错误
        public static final String MULTI_ENCRYPTION_AND_DECRYPTION_FAILED = "211023";
    }

    /**
     * 本地文件错误码
     */
    public static class LOCALFILECode {
        /**
         * "-2" here is the same text as ERROR_PARAM_NULL and RESTCode.REST_NEED_REINIT, so only
         * the protocol type separates a stopped local file from those.
         */
        public static final String FILE_ERROR = "-1";// 错误
        public static final String FILE_PLAY_STOP = "-2";// 播放停止
    }
    
    /**
     * REST HTTP错误码
     **/
    public static class RESTCode {
    	/**
    	 * Small negatives are general results: -1 for an error and -2 when a re-init is needed.
    	 * The -1001 to -1003 block covers device password, cloud password and play token failures.
    	 */
    	public static final String REST_ERROR = "-1";// common error
    	public static final String REST_NEED_REINIT = "-2";// need reInit
    	
    	public static final String REST_DEV_PASSWORD_RETRIEVAL_FAILURE = "-1001";//Device password retrieval failed
    	public static final String REST_CLOUD_PASSWORD_RETRIEVAL_FAILURE = "-1002";//Cloud password retrieval failed
    	public static final String REST_PLAY_TOKEN_PARSE_ERROR = "-1003";//Return of paly token parsing failure
    }

    //语音对讲相关分装
    /**
     * convert code definition, use to convert son convert class's definition to
     * public class
     */
    public static class ConvertCode {
        /**
         * Written in hex but simply the values 1 to 14 without gaps. Zero is not an error code in
         * this set.
         */
        public static final int CONVERT_ERROR_INVALIDHANDLE = 0x00000001;	// 0x00000001 INVALID CONVERT HANDLE
        public static final int CONVERT_ERROR_NOSUPPORT = 0x00000002;	// 0x00000002 ENCODE/DECODE IS NOT SUPPORTED
        public static final int CONVERT_ERROR_THREAD = 0x00000003;		// 0x00000003 INVALID WORK THREAD
        public static final int CONVERT_ERROR_PARAM = 0x00000004;		// 0x00000004 INVALID PARAM
        public static final int CONVERT_ERROR_FILEOPEN = 0x00000005;	// 0x00000005 INVALID FILE OPERATION
        public static final int CONVERT_ERROR_FILEREAD = 0x00000006;	// 0x00000006 FILE READ
        public static final int CONVERT_ERROR_FILEWRITE = 0x00000007;	// 0x00000007 FILE WRITE
        public static final int CONVERT_ERROR_FORMAT = 0x00000008;		// 0x00000008 INVALID FORMAT
        public static final int CONVERT_ERROR_BUFFEROVERFLOW = 0x00000009;	// 0x00000009 OUTPUT BUFFER IS OVERFLOW
        public static final int CONVERT_ERROR_SYSOUTOFMEM = 0x0000000A;	// 0x0000000A SYS OUT OF MEM
        public static final int CONVERT_ERROR_NOIDRFRAME = 0x0000000B;	// 0x0000000B NOT FIND I-FRAME SINCE START TIME.
        public static final int CONVERT_ERROR_NOOUTPUT = 0x0000000C;	// 0x0000000C INVALID FORMAT CHANGE FOR OUTPUT.
        public static final int CONVERT_ERROR_ORDER = 0x0000000D;		// 0x0000000D INVALID FUNCTION CALL ORDER.
        public static final int CONVERT_ERROR_ENCRYPTKEY = 0x0000000E;		// 0x0000000E INVALID ENCRYPT KEY.

    }
    //SDK系统综合错误码
    public static class LOGINError{
        /**
         * 100 and 199 stand apart from the 201 to 213 block. 199 and 220 are the two high-security
         * cases: NOT_SUPPPORT on one side and ONLY_SUPPPORT on the other.
         */
        public static final int LOGIN_ERROR_P2P_FAILED=100;         //名称未注册，请检查设备是否上线
        public static final int LOGIN_ERROR_NOT_SUPPPORT_HIGH_SECU = 199;
        public static final int LOGIN_ERROR_KEY_MISMATCH = 201;//密钥错误
        public static final int LOGIN_ERROR_USER_NOTEXIST = 202;//用户不存在
        public static final int LOGIN_ERROR_TIMEOUT = 203;
        public static final int LOGIN_ERROR_LOGIN_REPEAT =204;//登陆注册，已经登陆
        public static final int LOGIN_ERROR_USER_LOCKED = 205;//该用户已被锁定
        public static final int LOGIN_ERROR_USER_BLACKLIST = 206;//禁止登陆，该用户是黑名单
        public static final int LOGIN_ERROR_SYSTEM_BUSY = 207;//系统忙
        public static final int LOGIN_ERROR_SUBCONNECT_FAILED = 208;//子连接失败
        public static final int LOGIN_ERROR_MAINCONNECT_FAILED = 209;//主连接失败
        public static final int LOGIN_ERROR_OVER_MAX_CONNECT = 210;//超出最大用户链接数
        public static final int LOGIN_ERROR_ONLY_SUPPORT_THREE_PROTOCOL = 211;//只是支持三代协议
        public static final int LOGIN_ERROR_NO_USB_KEY = 212;//系统未连接加密锁
        public static final int LOGIN_ERROR_IP_UNAUTHORIZED = 213;//当前IP地址未被授权
        public static final int LOGIN_ERROR_ONLY_SUPPPORT_HIGH_SECU =220;

    }
    public static class LOGINStatus{
        //设备状态
        public static final int DEVICE_STATE_ON_LINE = 0;
        /**
         * Online is 0, so an int field left at its default reads as on line rather than unknown
         * (2).
         */
        public static final int DEVICE_STATE_OFF_LINE = 1;
        public static final int DEVICE_STATE_UNKNOWN = 2;
    }
    public static class HTTPType{
        public static final int HTTP = 0;// HTTP
        public static final int HTTPS = 1;// HTTPS
    }
    public static class HLSType{
        /**
         * Value 2 is not assigned; the types run 0, 1, 3, 4 and 5.
         */
        public static final int HLS_DHHLS = 0;// 内部平台HLS (0－9999)
        public static final int HLS_HLS = 1;// 外部平台HLS(10000以后)
        public static final int HLS_LIVE = 3;// 获取国标流地址接口
        public static final int HLS_EASY4IP = 4; // 混合流头部加密
        public static final int HLS_SAAS = 5; // 管家平台HLS(49900以后)
    }
    /**
     * Wraps the stream index, with 0 for the main stream and 1 to 3 for the sub-streams. toString
     * prints the number instead of the constant name, so "" + STREAM_SUB2 gives "2", while
     * getValue returns the same number as an int.
     */
    public enum STREAMMODE {
        /**
         * streammode 是 int 码流类型 0：主码流 1：子码流
         */
        /**
         * 主码流
         */
        STREAM_MAIN(0),
        /**
         * 子码流1
         */
        STREAM_SUB1(1),

        /**
         * 子码流2
         */
        STREAM_SUB2(2),
        /**
         * 子码流3
         */
        STREAM_SUB3(3);


        /**
         * Set only by the constructor; no setter is declared.
         */
        private int value;

        public int getValue() {
            return value;
        }

        STREAMMODE(int value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    /**
     * Value 2 is unassigned. The mode is 0 for none, 1 for the customised mode, and 3 and 4 for
     * the two XB5 modes.
     */
    public static class EncryptMode{
        //streamRegister 加密模式
        public static final int none = 0;
        public static final int CUSTOMED_X95 = 1;

        public static final int TCM_XB5 = 3;//天诚盛业
        public static final int AH_XB5 = 4;//安恒创新
    }
    /**
     * A three-state result that separates "not attempted yet" (0) from "attempted and failed"
     * (-1). A boolean could not hold both.
     */
    public static class AHServiceResult {
        public final static int no_init=0; //没有初始化
        public final static int success_init=1;//初始化成功
        public final static int fail_init=-1;// 初始化失败
    }


    /**
     * Index 2 is skipped: compatibility mode is 0, policy is 1 and the dual-key high-security mode
     * is 3. Like STREAMMODE, toString returns the number, so DHHANDLER_HEIGH_SECUR prints "3".
     */
    public enum DHSTREAM_HANDLER_MODE {

        /**
         * DHHANDLER_COMPAT 兼容模式
         */
        DHHANDLER_COMPAT(0),
        /**
         * DHHANDLER_POLICY 已接入当前策略，支持相关特性
         */
        DHHANDLER_POLICY(1),

        /**
         * DHHANDLER_HEIGH_SECUR 已接入当前策略，开启双密钥，支持高安全特性
         */
        DHHANDLER_HEIGH_SECUR(3);

        /**
         * Readable only through toString, since no getter is declared.
         */
        private int index;

        //构造方法
        DHSTREAM_HANDLER_MODE(int index) {
            this.index = index;
        }


        @Override
        public String toString() {
            return String.valueOf(index);
        }
    }
    // 添加IdType，分类业务类型：如cloudPlayback,cloudRealplay,netsdkPlayback等
    //像字符串一样用，如String IdType.real=xxx...
    //可以在区分cloudRealplay,cloudPlayback,talk,netsdk等的地方用
    public static @interface IdType {
        String real = "real"; //cloudRealplay
        String talk = "talk"; //语音对讲
        String playbackbyfile = "playbackbyfile";//cloudPlayback-根据文件名回放
        String playbackbytime = "playbackbytime";//cloudPlayback-根据时间回放
        String playcloudrecord = "playcloudrecord";//cloudPlayback-根据下载云录像取文件名回放
        String netsdkReal = "netsdkReal"; //netsdkRealplay
        /**
         * The value is "getNetsdkPlayBack" rather than the field name, so comparing against the
         * text "netsdkPlayBack" would not match.
         */
        String netsdkPlayBack = "getNetsdkPlayBack"; //netsdkPlayback
        String other = "other"; //others

    }
    /**
     * DAV is 0 and MP4 is 1, so an int left at its default selects DAV.
     */
    public static class RecordType {
        public static final int RECORD_MP4 = 1;
        public static final int RECORD_DAV = 0;

    }

    /**
     * Starts at 1; a value of 0 selects neither decrypt mode.
     */
    public static class SlicePrefixST{
        public static final int HOST_DOMAIN =1;//decrpy by hostname
        public static final int URL_SUBSTRING =2;//decrpy by url
    }

    /**
     * Each event pairs an int id with the tag text for that event. The ids rise from 1000 for
     * Start to 1009 for Stop, and the begin, OK and fail of a step take three consecutive ids, for
     * example 1004 to 1006 for fetching the MTS url.
     */
    public enum LogEventStatus {
        Start(1000, "COMStart"),
        getP2PPortBegin(1001,"COMGetP2PPortBegin"), // （点击播放--获取p2p信息（粘包））话单
        getP2PPortOK(1002,"COMGetP2PPortOK"), // （点击播放--获取p2p信息（粘包））话单
        getP2PPortFail(1003,"COMGetP2PPortFail"), // （点击播放--获取p2p信息（粘包））话单
        getMTSUrlBegin(1004,"COMGetMTSUrlBegin"), // 记录开始获取mts地址话单
        getMTSUrlOK(1005,"COMGetMTSUrlOK"), // 记录获取mts地址成果话单
        getMTSUrlFail(1006,"COMGetMTSUrlFail"), // 记录获取mts地址失败话单
        /**
         * The tag is "COMFirstStream", not a form of the constant name, so search logs by getMsg
         * rather than by the enum name.
         */
        getFirstFrame(1007,"COMFirstStream"), // 记录第一帧话单，
        PlaySuccess(1008,"COMPlayOK"),
        Stop(1009,"COMStop");

        private int value;
        private String msg;

        LogEventStatus(int value, String msg) {
            this.value = value;
            this.msg = msg;
        }

        public int getValue() {
            return value;
        }
        public String getMsg() {
            return msg;
        }
    }
}
