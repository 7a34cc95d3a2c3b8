package com.lorreno.lcsdk;

import com.lorreno.common.log.LCLogger;
import com.lorreno.lcsdk.listener.LoginAdaptListener;
import com.lorreno.lcsdk.listener.NetsdkLoginAdapt;
import com.lorreno.lcsdk.login.Login;
import com.lorreno.lcsdk.login.LoginListener;
import com.lorreno.lcsdk.utils.Utils;

/*
对用户暴露的SDK接口类
 */
public class LCSDK_Login {

    /**
     * 0 means not started or still running, 1 means success, -1 means failure; see
     * initAHEncryptService.
     */
    protected int getAhresult() {
        return ahresult;
    }

    private volatile int ahresult = 0;
    private final String tag = "LCSDK";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile LCSDK_Login sInstance;
    private Login mLogin;
    private boolean mIsRelay;
    private String mAhConfigPath;
    private String mTerminalId;
    private String mAhSvrAddr;
    private LoginAdaptListener mListenerAdapt;

    private LCSDK_Login() {
        // 进入调用P2P的SDK步骤一
        LCLogger.d(tag, "new LCSDK_Login");
        mLogin = Login.getInstance();
    }

    // 单例
    public static LCSDK_Login getInstance() {
        if (null == sInstance) {
            // The lock is Login.class, not LCSDK_Login.class; any other code that locks
            // Login.class also blocks here.
            synchronized (Login.class) {
                if (null == sInstance) {
                    sInstance = new LCSDK_Login();
                }
            }
        }
        return sInstance;
    }

    /**
     * 清空Instace
     */
    public static void clearInstance() {
        // The next getInstance builds a new wrapper, dropping the stored AH parameters, ahresult
        // and relay flag.
        sInstance = null;
    }

    /**
     * Retries only when all three AH parameters were stored earlier and the last attempt failed
     * (-1). With 0 (never run or still running) or 1 (done) it returns without action.
     */
    protected void initAHEncryptService(){
        if(!Utils.checkEmpty(mTerminalId,mAhConfigPath,mAhSvrAddr)){
            if(ahresult == 1 || ahresult == 0){
                return;
            }
            initAHEncryptService(mTerminalId,mAhConfigPath,mAhSvrAddr);
        }

    }

    /**
     * No guard against a run already in progress: each accepted call starts another thread.
     */
    public void initAHEncryptService(String terminalID,String configPath,String ahSvrAddr){
        // An empty argument ignores the call and keeps the previously stored values.
        if (Utils.checkEmpty(terminalID,configPath,ahSvrAddr)) {
            return;
        }
        mAhConfigPath = configPath;
        mTerminalId = terminalID;
        mAhSvrAddr = ahSvrAddr;
        LCLogger.d(tag, "initAHEncryptService configPath = " + configPath);
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean bresult =  mLogin.initAHEncryptService(terminalID,ahSvrAddr,configPath);
                // Written from the worker thread: true becomes 1 and false becomes -1.
                ahresult = (bresult)?1:-1;
                LCLogger.d(tag, "initAHEncryptService result = " + ahresult);
            }
        }).start();
    }

    /**
     * 初始化P2P服务器
     *
     * @param p2pSerIP     P2P服务器IP
     * @param p2pSerPort   P2P服务器端口
     * @param reportSerIP  上报服务器IP
     * @param reportSerPort 上报服务器端口
     * @param username     传入的用户名
     * @param pwd          传入的密钥
     * @param isRelay      P2P接入失败后是否走中转，true走，false不走。
     */
    public void init(String p2pSerIP, int p2pSerPort, String reportSerIP, int reportSerPort, String username, String pwd, boolean isRelay) {
        LCLogger.d(tag, "LCSDK_Login init" + p2pSerIP + p2pSerPort + reportSerIP + reportSerPort + username + isRelay);
        // Stored before validation, so isRelay() reflects this call even when it is rejected
        // below.
        mIsRelay = isRelay;
        // All four strings are required here, unlike initP2PSeverAfterSDK, which replaces a null
        // username or pwd with "".
        if (Utils.checkNUll(p2pSerIP, reportSerIP, username, pwd)) {
            LCLogger.d(tag, "init error! param is null");
            return;
        }
        // 进入调用P2P的SDK步骤二
        mLogin.init(p2pSerIP, p2pSerPort, reportSerIP, reportSerPort, username, pwd, isRelay);
    }

    /**
     * 有SDK之后初始化P2P服务器
     *
     * @param p2pSerIP     P2P服务器IP
     * @param p2pSerPort   P2P服务器端口
     * @param reportSerIP  上报服务器IP
     * @param reportSerPort 上报服务器端口
     * @param username     传入的用户名
     * @param pwd          传入的密钥
     * @param isRelay      P2P接入失败后是否走中转，true走，false不走。
     */
    public void initP2PSeverAfterSDK(String p2pSerIP, int p2pSerPort, String reportSerIP, int reportSerPort, String username, String pwd, boolean isRelay) {
        // 进入调用P2P的SDK步骤四
        LCLogger.d(tag, "LCSDK_Login InitP2PSeverAfterSDK" + p2pSerIP + p2pSerPort + reportSerIP + reportSerPort + username + isRelay);
        mIsRelay = isRelay;
        // A null pwd or username becomes "", so only the two server IPs are required.
        if (null == pwd) {
            pwd = "";
        }
        if (null == username) {
            username = "";
        }
        if (Utils.checkNUll(p2pSerIP, reportSerIP)) {
            LCLogger.d(tag, "init error! param is null");
            return;
        }
        // 调用P2P的代码
        mLogin.initP2PSeverAfterSDK(p2pSerIP, p2pSerPort, reportSerIP, reportSerPort, username, pwd, isRelay);
    }

    /**
     * 有SDK之后初始化P2P服务器，和“initP2PSeverAfterSDK”行为相同，
     * 除了多传入了IPv4和IPv6形式的服务器地址
     *
     * @param p2pSerIP     P2P服务器IP
     * @param p2pSvrIpv4Addr P2P服务器IPv4地址
     * @param p2pSvrIpv6Addr P2P服务器IPv6地址
     * @param p2pSerPort   P2P服务器端口
     * @param reportSerIP  上报服务器IP
     * @param reportSerPort 上报服务器端口
     * @param username     传入的用户名
     * @param pwd          传入的密钥
     * @param isRelay      P2P接入失败后是否走中转，true走，false不走。
     */
    public void initP2PSeverAfterSDKEx(String p2pSerIP,
                                       String p2pSvrIpv4Addr, String p2pSvrIpv6Addr, int p2pSerPort,
                                       String reportSerIP, int reportSerPort, String username,
                                       String pwd, boolean isRelay) {
        // 进入调用P2P的SDK步骤四
        LCLogger.d(tag, "LCSDK_Login InitP2PSeverAfterSDK" + p2pSerIP + p2pSerPort + reportSerIP + reportSerPort + username + isRelay);
        mIsRelay = isRelay;
        // Same substitution as initP2PSeverAfterSDK. The IPv4 and IPv6 addresses are passed on
        // without a check.
        if (null == pwd) {
            pwd = "";
        }
        if (null == username) {
            username = "";
        }
        if (Utils.checkNUll(p2pSerIP, reportSerIP)) {
            LCLogger.d(tag, "init error! param is null");
            return;
        }
        // 调用P2P的代码
        mLogin.initP2PSeverAfterSDKEx(p2pSerIP, p2pSvrIpv4Addr, p2pSvrIpv6Addr, p2pSerPort, reportSerIP, reportSerPort, username, pwd, isRelay);
    }

    /**
     * 初始化DHStreamSDK
     * 已废弃，如有用到请切换成initSDK2
     *
     * @param host          设备IP
     */
    @Deprecated
    public boolean initSDK(String host) {
        // 进入调用P2P的SDK第一步，初始化P2P的SDK
        return mLogin.initSDK(host);
    }

    /**
     * 初始化DHStreamSDK
     *
     * @param host          设备IP
     */
    public boolean initSDK2(String host) {
        // 进入调用P2P的SDK第一步，初始化P2P的SDK
        return mLogin.initSDK2(host);
    }
    public boolean initLCNetSDK() {
        // 进入调用P2P的SDK第一步，初始化P2P的SDK
        return mLogin.initLCNetSDK();
    }

    /**
     * 无服务模式下的初始化函数
     *
     * @param username 登录账号
     * @param pwd      登录密码
     * @param isRelay  是否走中转
     */
    public void initWithoutSrv(String username, String pwd, boolean isRelay) {
        LCLogger.d(tag, "LCSDK_Login initWithoutServer" + username + isRelay);
        // Both username and pwd are required. isRelay is not stored here, so isRelay() keeps any
        // earlier value.
        if (Utils.checkNUll(username, pwd)) {
            LCLogger.d(tag, "initWithoutServer error! param is null");
            return;
        }
        // 调用P2P的代码
        mLogin.initWithoutSrv(username, pwd, isRelay);
    }


    /**
     * 返回P2P是否走中转
     */
    public boolean isRelay() {
        return mIsRelay;
    }

    //ClientId
    public void setClientId(String id) {
        LCLogger.d(tag, "LCSDK_Login setClientId" + id);
        mLogin.setClientId(id);
    }

    /**
     * 反初始化
     */
    public void uninit() {
        mLogin.uninit();
    }

    /**
     * 设置拉流设备个数
     *
     * @param maxDeviceNum 流的个数
     */
    public void setMaxDeviceNum(int maxDeviceNum) {
        LCLogger.d(tag, "LCSDK_Login setMaxDeviceNum" + maxDeviceNum);
        mLogin.setMaxDeviceNum(maxDeviceNum);
    }

    /**
     * 添加设备
     *
     * @param deviceJsonString 设备信息json字符串
     *                         <p>
     *                         deviceJsonString = {"deviceSn":"xxxx", "clientId":"xxxxx", "mAccessToken":"xxxx", "mRegion":"xxxx", "mLAN":"xxx"}
     */
    public boolean addDevices(String deviceJsonString) {
        // A null JSON string returns false without reaching Login.
        if (Utils.checkNUll(deviceJsonString)) {
            LCLogger.d(tag, "LCSDK_Login addDevices error! param is null");
            return false;
        }
        LCLogger.d(tag, "LCSDK_Login addDevices" + deviceJsonString);
        return mLogin.addDevices(deviceJsonString);

    }

    /**
     * 删除设备
     *
     * @param deviceJsonString 设备信息json字符串
     *                         <p>
     *                         deviceJsonString = {"deviceSn":"xxxx", "clientId":"xxxxx", "mAccessToken":"xxxx", "mRegion":"xxxx", "mLAN":"xxx"}
     */
    public boolean delDevices(String deviceJsonString) {
        if (Utils.checkNUll(deviceJsonString)) {
            LCLogger.d(tag, "LCSDK_Login delDevices error! param is null");
            return false;
        }
        LCLogger.d(tag, "LCSDK_Login delDevices" + deviceJsonString);
        return mLogin.delDevices(deviceJsonString);
    }

    /**
     * 删除所有设备
     */
    public void delAllDevices() {
        LCLogger.d(tag, "LCSDK_Login delAllDevices");
        mLogin.delAllDevices();
    }


    /**
     * 主动断开P2P连接
     */
    public boolean disConnectAll() {
        LCLogger.d(tag, "LCSDK_Login disConnectAll");
        return mLogin.disConnectAll();
    }

    /**
     * 重连
     */
    public boolean reConnectAll() {
        LCLogger.d(tag, "LCSDK_Login reConnectAll");
        return mLogin.reConnectAll();
    }



    /**
     * 设置监听器
     *
     * @param listener 回调监听
     */
    public void setListener(LCSDK_LoginListener listener) {
        // The adapter of an earlier call is removed, so only the newest listener is called.
        LoginListener.getInstance().deleteObserver(mListenerAdapt);
        mListenerAdapt = new LoginAdaptListener(listener);
        LoginListener.getInstance().addObserver(mListenerAdapt);
    }

    /*
     *  DeviceSn传入一个参数，获取netSdk句柄，此处需要实现 SDKNetSDKLogin 接口，
     *  根据设备时的设备用户名，设备密码进行登录。然后返回登录的句柄
     *  deviceJsonString = {"deviceSn":"xxxx", "clientId":"xxxxx", "mAccessToken":"xxxx", "mRegion":"xxxx", "mLAN":"xxx"}
	 *  timeOut : 超时时间
     *  isUseCached : 是否使用缓存的网络连接
     *  return netsdk 句柄
     */
    public long getNetSDKHandler(String deviceJsonString, int timeOut, boolean isUseCached) {
        LCLogger.d(tag, "LCSDK_Login getNetSDKHandler");
        return mLogin.getNetSDKHandler(deviceJsonString, timeOut, isUseCached);
    }

    /*
     *  DeviceSn传入一个参数，获取netSdk句柄，此处需要实现 SDKNetSDKLogin 接口，
     *  根据设备时的设备用户名，设备密码进行登录。然后返回登录的句柄
     *  deviceJsonString = {"deviceSn":"xxxx", "clientId":"xxxxx", "mAccessToken":"xxxx", "mRegion":"xxxx", "mLAN":"xxx"}
     *  timeOut : 超时时间
     *  isUseCached : 是否使用缓存的网络连接
     *  outErr : 传出连接错误码的数组
     *  return netsdk 句柄
     */
    public long tryNetSDKConnect(String deviceJsonString, int timeOut, boolean isUseCached, int[] outErr) {
        LCLogger.d(tag, "LCSDK_Login tryNetSDKConnect");
        return mLogin.tryNetSDKConnect(deviceJsonString, timeOut, isUseCached, outErr);
    }

    /**
     * 进行P2P请求建立新流的HostPort端口
     *
     * @param deviceJsonString 设备信息json字符串
     *                         <p>
     *                         deviceJsonString = {"deviceSn":"xxxx", "clientId":"xxxxx", "mAccessToken":"xxxx", "mRegion":"xxxx", "mLAN":"xxx"}
     * @param timeOut          获取端口超时时间，单位毫秒
     * @return P2P端口
     */
    public int getP2PPort(String deviceJsonString, int timeOut) {
        LCLogger.d(tag, "LCSDK_Login getP2PPort");
        return mLogin.getP2PPort(deviceJsonString, timeOut);
    }

    /**
     * 进行P2P请求建立新流的HostPort端口
     *
     * @param deviceJsonString 设备信息json字符串
     *                         <p>
     *                         deviceJsonString = {"deviceSn":"xxxx", "clientId":"xxxxx", "mAccessToken":"xxxx", "mRegion":"xxxx", "mLAN":"xxx"}
     * @param timeout          获取端口的等待时间
     * @param devState         设备状态，例如在线离线
     * @return P2P端口
     */
    public int getP2PPort(String deviceJsonString, int[] devState, int timeout, int outerr[]) {
        // devState and outerr are arrays that receive results from the call alongside the returned
        // port.
        LCLogger.d(tag, "LCSDK_Login getP2PPort and state");
        return mLogin.getP2PPort(deviceJsonString, devState, timeout, outerr);
    }

    /**
     * 进行P2P请求建立新流的HostPort端口
     *
     * @param deviceSn 设备sn
     * @param Type     设备端口的类型
     * @param timeOut  获取端口超时时间，单位毫秒
     * @return P2P端口
     */
    public int getP2PPort(String deviceSn, int Type, int timeOut) {
        LCLogger.d(tag, "LCSDK_Login getP2PPort");
        return mLogin.getP2PPort(deviceSn, Type, timeOut);
    }

    /**
     * 获取P2P错误码
     * @param deviceSn 设备sn
     * @return P2P错误码
     */
    public int getErrNo( String deviceSn) {
        LCLogger.d(tag, "LCSDK_Login getErrNo");
        return mLogin.getErrNo(deviceSn);
    }

    /**
     * 获取设备连接状态
     * @param deviceSn
     * @return
     */
    public int getDevState( String deviceSn)
    {
        LCLogger.d(tag, "LCSDK_Login getDevState");
        return mLogin.getDevState(deviceSn);
    }

    /**
     * 获取设备的连接日志
     * @return
     */
    public String getDevLogInfo( String deviceSn)
    {
        LCLogger.d(tag, "LCSDK_Login getDevLogInfo");
        return mLogin.getDevLogInfo(deviceSn);
    }

    /**
     * 设置实现NetSDK登录的接口类
     */
    public void SetNetSDKLogin(LCSDK_NetsdkLogin netsdkLogin) {
        final NetsdkLoginAdapt netsdkLoginAdapt = new NetsdkLoginAdapt(netsdkLogin);
        mLogin.SetNetSDKLogin(netsdkLoginAdapt);
    }

    /**
     * netsdk登录完成后，netsdk的登录结果需要回给给P2P
     */
    public void NotifyLoginResult(String Result) {
        mLogin.NotifyLoginResult(Result);
    }

    /**
     * 网络连接属性变化通知
     */
    public void notifyConnectionChange() {
        LCLogger.d(tag, "LCSDK_Login notifyConnectionChange");
        mLogin.notifyConnectionChange();
    }

    /**
     * 获取当前链接的流类型
     */
    public int getP2PLinkType(String deivceID, String fullStreamId) {
        LCLogger.d(tag, "LCSDK_Login getP2PLinkType");
        return mLogin.getP2PLinkType(deivceID,fullStreamId);
    }

    /**
     * 设置抽象通道使用的sessioninfo字段
     */
    public boolean setSessionInfo(short localPort, String ip, short port, String connId, String deviceSN) {
        // Ports are Java shorts, which are signed, so a port above 32767 arrives as a negative
        // value, e.g. 50000 as -15536.
        return mLogin.setSessionInfo(localPort, ip, port, connId, deviceSN);
    }

    /**
     * 是否进行日志上报
     * type代表模块定义：
     * #define APPLICATION_TYPE                               (0x0L)
     * #define HOMEGATEWAY_TYPE                               (0x1L)
     * #define IPC_TYPE                               (0x2L)
     * #define BOX_TYPE                               (0x3L)
     *
     * flag代表上报标记位：
     * #define LOG_TYPE                               (0x0L)
     * #define EVENT_TYPE                               (0x1L)
     *
     */
    public void setLogReportConfig(int type,int flag)
    {
        // type selects the module (0 to 3) and flag selects log (0) or event (1), as listed above.
        mLogin.setLogReportConfig(type,flag);
    }

    /**
     * 返回网络环境状态
     *
     * 见宏定义  #define LC_NETIP_INVALID               0
     *         #define LC_NETIP_IPV4                  (1<<0)
     *         #define LC_NETIP_IPV6                  (1<<1)
     *         #define LC_NETIP_BOTH                 (LC_NETIP_IPV4|LC_NETIP_IPV6)
     */
    public int getNetIPType()
    {
        // Bit flags: 0 invalid, 1 IPv4, 2 IPv6, 3 both.
        return mLogin.getNetIPType();
    }

    /**
     * 更新p2p用户名和密码
     */
    public void updateP2PUsernamePwd(String username , String pwd)
    {
        mLogin.updateP2PUsernamePwd(username,pwd);
    }
}
