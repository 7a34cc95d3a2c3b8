/*
 * Wraps the shared login and report managers behind one lazily created singleton and forwards
 * device, P2P, NetSDK and stream-report calls to them. The init paths raise volatile flags before
 * calling into the managers. Many forwarding methods check one of those flags first and return 0,
 * false or nothing while it is unset; the rest call the login manager directly. uninit clears the
 * flags, unwinds both managers and drops the LoginListener singleton. initLoginMgr and the
 * initP2PSeverAfterSDK variants register LoginListener as the manager's callback, which relays
 * native events to observers.
 */
package com.lorreno.lcsdk.login;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorreno.common.log.LCLogger;
import com.lorreno.common.login.INetsdkLogin;
import com.lorreno.common.login.LoginManager;
import com.lorreno.common.login.ReportManager;
import com.lorreno.lc_common.play.PlayerParam;
import com.lorreno.lcsdk.LCSDK_StatusCode;
import com.lorreno.lcsdk.rest.RestApi;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide facade over LoginManager and ReportManager. The flags isInitLoginMgr, isInitP2P and
 * isInitReportMgr decide which calls reach the managers. Before init, gated calls return 0 or
 * false, or do nothing.
 */
public class Login {
    private static final String tag = "LCSDK";

    /**
     * Taken once from LoginManager.getInstance in the constructor and never reassigned, so uninit
     * and a later init act on the same manager object.
     */
    private LoginManager mLoginMgr;
    private volatile boolean isInitLoginMgr = false;
    /**
     * init sets this together with isInitLoginMgr, but the initP2PSeverAfterSDK methods set it
     * alone and initSDK/initSDK2 set only isInitLoginMgr, so the two flags can differ.
     */
    private volatile boolean isInitP2P      = false;

    private volatile boolean isInitReportMgr = false;
    private ReportManager    mReporterMgr;

    /**
     * volatile makes a thread that reads a non-null value also see the constructor's writes to the
     * manager fields.
     */
    private static volatile Login sInstance = null;

    private Login() {
        mLoginMgr = LoginManager.getInstance();
        mReporterMgr = ReportManager.getInstance();
    }

    public LoginManager getLoginMgr(){
        return mLoginMgr;
    }

    /**
     * The outer check skips the lock once the instance exists; the inner check stops two threads
     * that both saw null from each building a Login.
     */
    public static Login getInstance() {
        if (null == sInstance) {
            synchronized (Login.class) {
                if (null == sInstance) {
                    sInstance = new Login();
                }
            }
        }
        return sInstance;
    }

    /**
     * Runs in a fixed order: login manager, then report manager, then a serializer warm-up. Each
     * helper raises its flag before calling the manager's init.
     */
    public void init(String p2pSerIP, int p2pSerPort, String reportSerIP,
            int reportSerPort, String username, String pwd, boolean isRelay) {
        initLoginMgr(p2pSerIP, p2pSerPort, username, pwd, isRelay);
        initReporterMgr(reportSerIP, reportSerPort);
        initGson();
    }
    /**
     * Not gated by any flag; the manager's result is returned as is.
     */
    public boolean initAHEncryptService(String terminalId, String svrAddr, String configPath) {
        return mLoginMgr.initAHEncryptService(terminalId, svrAddr, configPath);
    }
    /**
     * 不传入服务器，先获取服务器配置再初始化
     * @param username
     * @param pwd
     * @param isRelay
     */
    public void initWithoutSrv(final String username, final String pwd,
            final boolean isRelay) {
        // The server lookup runs on a new thread, so this method returns before init has run, and
        // gated calls return 0 or false until it does.
        new Thread(() -> {
            List<ServerInfo> serverInfoList = RestApi.getInstance().getServerConfig(LCSDK_StatusCode.Server.SERVER_TYPE_ALL);
            // A null or empty list still leads to init, with empty hosts and port 0, so the flags
            // end up set either way.
            if (serverInfoList == null || serverInfoList.isEmpty()) {
                LCLogger.d(tag, "LCSDK_Login getServer failed");
                init("", 0, "", 0, username, pwd, isRelay);
                return;
            }
            // A fresh ServerInfo has a null host and port 0, and those values are used when no
            // entry of that type is in the list. Later matches overwrite earlier ones: for [p2p A,
            // pss B, p2p C], P2P uses C and reporting uses B.
            ServerInfo p2pSrvInfo = new ServerInfo();
            ServerInfo reportSrvInfo = new ServerInfo();
            for (int i = 0; i < serverInfoList.size(); i++) {
                ServerInfo temp = serverInfoList.get(i);
                if ("p2p".equals(temp.type)) {
                    p2pSrvInfo = temp;
                } else if ("pss".equals(temp.type)) {
                    reportSrvInfo = temp;
                }
            }
            init(p2pSrvInfo.host, p2pSrvInfo.port, reportSrvInfo.host,
                    reportSrvInfo.port, username, pwd, isRelay);
        }).start();

    }

    /**
     * Stores a static id that every ReportService instance reads when its reports run.
     */
    public void setClientId(String clientId) {
        ReportService.setClientId(clientId);
    }

    private void initLoginMgr(String p2pSerIP, int p2pSerPort,
            String username, String pwd, boolean isRelay) {
        LCLogger.d(tag, "init loginMgr");
        isInitLoginMgr = true;
        isInitP2P = true;
        mLoginMgr.init(p2pSerIP, p2pSerPort, username, pwd, isRelay);
        // Registered after the manager's init, always with the current LoginListener singleton.
        mLoginMgr.setListener(LoginListener.getInstance());
    }

    private void initReporterMgr(String reportSerIP, int reportSerPort) {
        LCLogger.d(tag, "init reporterMgr");
        isInitReportMgr = true;
        mReporterMgr.init(reportSerIP, reportSerPort);
    }

    /**
     * clearInstance runs last and only drops the static reference, so the next
     * LoginListener.getInstance builds a listener with an empty observer list.
     */
    public void uninit() {
        LCLogger.d(tag, "Login uninit");
        uninitLoginMgr();
        uninitReporterMgr();
        LoginListener.clearInstance();
    }

    private void uninitLoginMgr() {
        // Flags are cleared before unInit, so gated calls made during teardown return early
        // instead of reaching the manager.
        isInitLoginMgr = false;
        isInitP2P = false;
        mLoginMgr.unInit();
        LCLogger.d(tag, "Login uninitLoginMgr finish");
    }

    private void uninitReporterMgr() {
        isInitReportMgr = false;
        mReporterMgr.unInit();
        LCLogger.d(tag, "Login uninitReporterMgr finish");
    }

    public void setMaxDeviceNum(int maxDeviceNum) {
        if (!isInitLoginMgr) {
            return;
        }
        mLoginMgr.setMaxDeviceNum(maxDeviceNum);
    }

    public boolean addDevices(String deviceJsonString) {
        if (!isInitLoginMgr) {
            return false;
        }
        return mLoginMgr.addDevices(deviceJsonString);
    }

    public boolean delDevices(String deviceJsonString) {
        if (!isInitLoginMgr) {
            return false;
        }
        return mLoginMgr.delDevices(deviceJsonString);
    }

    public void delAllDevices() {
        if (!isInitLoginMgr) {
            return;
        }
        mLoginMgr.delAllDevices();
    }

    public boolean disConnectAll() {
        if (!isInitLoginMgr) {
            return false;
        }
        return mLoginMgr.disConnectAll();
    }

    public boolean reConnectAll() {
        if (!isInitLoginMgr) {
            return false;
        }
        return mLoginMgr.reConnectAll();
    }

    /**
     * Passes the caller's device JSON through unchanged. A return of 0 can mean P2P is not
     * initialized.
     */
    public int getP2PPort(String deviceJsonString, int timeout) {
        if (!isInitP2P) {
            LCLogger.e(tag, "has not init p2p");
            return 0;
        }
        LCLogger.d(tag, "Login getP2pPort" + deviceJsonString);
        return mLoginMgr.getP2PPort(deviceJsonString, timeout);
    }

    /**
     * The state and count arrays are handed to the manager untouched; this wrapper never reads
     * them.
     */
    public int getP2PPort(String deviceSn, int[] state, int timeout,
            int[] count) {
        if (!isInitP2P) {
            LCLogger.e(tag, "has not init p2p");
            return 0;
        }
        LCLogger.d(tag, "Login getP2pPort and state" + deviceSn);

        return mLoginMgr.getP2PPort(deviceSn, state, timeout, count);

    }

    /**
     * Builds the device JSON from the serial: "ABC" becomes
     * {"Sn":"ABC","Type":1,"Port":0,"User":"","Pwd":""}. LOG_PLAY_STEP lines with the context and
     * a millisecond timestamp bracket the manager call.
     */
    public int getP2PPort(String deviceSn, int[] state, int timeout,
            int[] count, long context) {
        if (!isInitP2P) {
            LCLogger.e(tag, "has not init p2p");
            return 0;
        }
        LCLogger.d("LOG_PLAY_STEP", context
                + "_P2P_GetUrlBegin2_" + System.currentTimeMillis());
        StringBuilder builder = new StringBuilder();
        builder.append("{\"Sn\":\"" + deviceSn + "\",");
        builder.append("\"Type\":1,");
        builder.append("\"Port\":0,");
        builder.append("\"User\":\"\",");
        builder.append("\"Pwd\":\"\"}");
        LCLogger.d(tag, "getP2pPort" + builder.toString());
        int port = mLoginMgr.getP2PPort(builder.toString(), state, timeout,
                count);
        LCLogger.d("LOG_PLAY_STEP", context
                + "_P2P_GetUrlEnd2_" + System.currentTimeMillis());
        return port;

    }

    /**
     * Same JSON as the state/count overload, but it calls the two-argument manager method and logs
     * GetUrlBegin/GetUrlEnd without the "2" suffix.
     */
    public int getP2PPort(String deviceSn, int timeout, long context) {
        if (!isInitP2P) {
            LCLogger.e(tag, "has not init p2p");
            return 0;
        }
        LCLogger.d("LOG_PLAY_STEP", context
                + "_P2P_GetUrlBegin_" + System.currentTimeMillis());
        StringBuilder builder = new StringBuilder();
        builder.append("{\"Sn\":\"" + deviceSn + "\",");
        builder.append("\"Type\":1,");
        builder.append("\"Port\":0,");
        builder.append("\"User\":\"\",");
        builder.append("\"Pwd\":\"\"}");
        LCLogger.d(tag, "getP2pPort" + builder.toString());
        int port = mLoginMgr.getP2PPort(builder.toString(), timeout);
        LCLogger.d("LOG_PLAY_STEP", context + "_P2P_GetUrlEnd_"
                + System.currentTimeMillis());
        return port;
    }

    /**
     * Adds a Pid field after Pwd, so serial "ABC" and pid "P1" give {...,"Pwd":"","Pid":"P1"}. It
     * uses the same "2" log markers as the overload without pid.
     */
    public int getP2PPort(String deviceSn,String pid,int[] state, int timeout,
            int[] count, long context) {
        if (!isInitP2P) {
            LCLogger.e(tag, "has not init p2p");
            return 0;
        }
        LCLogger.d("LOG_PLAY_STEP", context
                + "_P2P_GetUrlBegin2_" + System.currentTimeMillis());
        StringBuilder builder = new StringBuilder();
        builder.append("{\"Sn\":\"" + deviceSn + "\",");
        builder.append("\"Type\":1,");
        builder.append("\"Port\":0,");
        builder.append("\"User\":\"\",");
        builder.append("\"Pwd\":\"\",");
        builder.append("\"Pid\":\"" + pid +"\"}");
        LCLogger.d(tag, "getP2pPort" + builder.toString());
        int port = mLoginMgr.getP2PPort(builder.toString(), state, timeout,
                count);
        LCLogger.d("LOG_PLAY_STEP", context
                + "_P2P_GetUrlEnd2_" + System.currentTimeMillis());
        return port;

    }

    /**
     * Gated by isInitLoginMgr, not isInitP2P, so after initSDK this works while getP2PPort still
     * returns 0.
     */
    public long getNetSDKHandler(String deviceJsonString, int timeout,
            boolean isUseCached) {
        if (!isInitLoginMgr) {
            return 0;
        }
        LCLogger.d(tag, "Login getNetSDKHandler" + deviceJsonString);
        long handler = mLoginMgr.getNetSDKHandler(deviceJsonString, timeout,
                isUseCached);
        LCLogger.d(tag, "getNetSDKHandler  result:" + handler);
        return handler;
    }

    /**
     * The error array goes to the manager as is; 0 is returned before init without touching it.
     */
    public long tryNetSDKConnect(String deviceJsonString, int timeout,
            boolean isUseCached, int[] error) {
        if (!isInitLoginMgr) {
            return 0;
        }
        LCLogger.d(tag, "Login tryNetSDKConnect" + deviceJsonString);
        long handler = mLoginMgr.tryNetSDKConnect(deviceJsonString, timeout, isUseCached, error);
        LCLogger.d(tag, "tryNetSDKConnect  result:" + handler);
        return handler;
    }
    /**
     * Serializes an LCNetSDKJson with fixed zeros for its two numeric arguments. It always passes
     * isUseCached as false. A new Gson is built on every call.
     */
    public long getNetSDKHandler(String deviceSn, String username,
            String passwd, String loginType, int timeout, long context, String devP2PAk, String devP2PSk) {
        if (!isInitLoginMgr) {
            return 0;
        }
        Gson gson = new GsonBuilder().create();

        LCNetSDKJson json = new LCNetSDKJson(deviceSn, 0, 0, devP2PAk, devP2PSk, loginType, username, passwd);
        
        LCLogger.d("LOG_PLAY_STEP", context
                + "_NETSDK_GetUrlBegin_" + System.currentTimeMillis());
        String handlerJson = gson.toJson(json);
        LCLogger.d(tag, "getNetSDKHandler" + deviceSn);
        long handler = mLoginMgr.getNetSDKHandler(handlerJson, timeout, false);
        LCLogger.d("LOG_PLAY_STEP", context
                + "_NETSDK_GetUrlEnd_" + System.currentTimeMillis());
        LCLogger.d(tag, "getNetSDKHandler  result : " + handler);
        return handler;
    }

    /**
     * Gated by isInitReportMgr, which is set only by init or initWithoutSrv, not by the initSDK or
     * initP2PSeverAfterSDK paths.
     */
    public boolean reportPullStream(String clientId, String deviceId,
            int channelId, int streamId, Integer streamMode) {
        if (!isInitReportMgr) {
            return false;
        }
        // The values are concatenated with no separators, so the log line runs them together.
        LCLogger.d(tag, "Login reportPullStream" + clientId + deviceId
                + channelId + streamId + streamMode);
        return mReporterMgr.reportPullStream(clientId, deviceId, channelId,
                streamId, streamMode);
    }

    public boolean reportStopPullStream(String clientId, String deviceId,
            int channelId, int streamMode) {
        if (!isInitReportMgr) {
            return false;
        }
        LCLogger.d(tag, "Login reportStopPullStream");
        return mReporterMgr.reportStopPullStream(clientId, deviceId, channelId,
                streamMode);
    }

    /**
     * Turns a JSON array of device objects into a JSON array of their Sn strings:
     * [{"Sn":"A"},{"Sn":"B"}] becomes ["A","B"]. Null input gives null. A parse failure keeps
     * whatever was appended before it, so bad input from the start gives "[]".
     */
    private String createReporterDeviceJson(String deviceJsonString) {
        if (null == deviceJsonString) {
            LCLogger.d(tag, "create ReporterDeviceJson error ");
            return null;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        try {
            JSONArray jsonArray = new JSONArray(deviceJsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                String Sn = jsonObject.optString("Sn");
                builder.append("\"" + Sn + "\",");
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // Removes the trailing comma left by the loop. With no entries there is no comma, and the
        // result is "[]".
        int index = builder.lastIndexOf(",");
        if (index != -1) {
            builder.deleteCharAt(index);
        }
        builder.append("]");
        LCLogger.d(tag, "create ReporterDeviceJson " + builder);
        return builder.toString();
    }

    /**
     * This and the forwarding methods below it check no flag and call the manager directly.
     */
    public int getErrNo(String deviceJsonString) {
        return mLoginMgr.getErrNo(deviceJsonString);
    }

    public int getDevState(String deviceJsonString) {
        return mLoginMgr.getDevState(deviceJsonString);
    }

    public String getDevLogInfo(String deviceJsonString) {
        return mLoginMgr.getDevLogInfo(deviceJsonString);
    }
    public void SetNetSDKLogin(INetsdkLogin netsdkLogin) {
        mLoginMgr.SetNetSDKLogin(netsdkLogin);
    }
    public void NotifyLoginResult(String Result) {
        mLoginMgr.NotifyLoginResult(Result);
    }
    public void notifyConnectionChange() {
        mLoginMgr.notifyConnectionChange();
    }

    public int getP2PLinkType(String devSn,String pid) {
        return mLoginMgr.getP2PLinkType(devSn,pid);
    }
    public boolean setSessionInfo(short localPort, String ip, short port, String connId, String deviceSn) {
        return mLoginMgr.setSessionInfo(localPort,ip,port,connId,deviceSn);
    }

    /**
     * Sets only isInitP2P. The report server arguments are not used here, so the report manager
     * stays uninitialized and report calls keep returning false.
     */
    public void initP2PSeverAfterSDK(String p2pSerIP, int p2pSerPort,
            String reportSerIP, int reportSerPort, String username, String pwd,
            boolean isRelay) {
        LCLogger.d(tag, "InitP2PSeverAfterSDK loginMgr");
        isInitP2P = true;
        LCLogger.d(tag, "begin Address2IpTask loginMgr");
        LCLogger.d(tag, "end Address2IpTask loginMgr");
        mLoginMgr.initP2PSeverAfterSDK(p2pSerIP, p2pSerPort, username, pwd,
                isRelay);
        mLoginMgr.setListener(LoginListener.getInstance());
    }

    /**
     * Same as initP2PSeverAfterSDK but also forwards separate IPv4 and IPv6 server addresses.
     */
    public void initP2PSeverAfterSDKEx(String p2pSerIP, String p2pSvrIpv4Addr, String p2pSvrIpv6Addr,
            int p2pSerPort, String reportSerIP, int reportSerPort, String username, String pwd,
            boolean isRelay) {
        LCLogger.d(tag, "InitP2PSeverAfterSDK loginMgr");
        isInitP2P = true;
        LCLogger.d(tag, "begin Address2IpTask loginMgr");
        LCLogger.d(tag, "end Address2IpTask loginMgr");
        mLoginMgr.initP2PSeverAfterSDKEx(p2pSerIP, p2pSvrIpv4Addr, p2pSvrIpv6Addr, p2pSerPort,
                username, pwd, isRelay);
        mLoginMgr.setListener(LoginListener.getInstance());
    }

    public String address2Ip(String p2pSerIP) {
        LCLogger.d(tag, "address2Ip loginMgr");
        return mLoginMgr.address2Ip(p2pSerIP);
    }
    public String address2IpEx(String p2pSerIP) {
        LCLogger.d(tag, "address2IpEx loginMgr");
        return mLoginMgr.address2IpEx(p2pSerIP);
    }

    public void setApplicationStartTime() {
        mLoginMgr.setApplicationStartTime();
    }

    /**
     * Sets isInitLoginMgr but neither isInitP2P nor the listener, and it raises the flag before
     * the manager call, whatever that call returns.
     */
    @Deprecated
    public boolean initSDK(String host) {
        LCLogger.d(tag, "initSDK loginMgr");
        isInitLoginMgr = true;
        initGson();
        return mLoginMgr.initSDK(host);
    }

    public boolean initLCNetSDK() {
        return mLoginMgr.initLCNetSDK();
    }

    /**
     * Same flag and warm-up steps as initSDK, but calls the manager's initSDK2.
     */
    public boolean initSDK2(String host) {
        LCLogger.d(tag, "initSDK loginMgr");
        isInitLoginMgr = true;
        initGson();
        return mLoginMgr.initSDK2(host);
    }

    // 预先执行一次 JSON 序列化
    private void initGson() {
        // The serialized string is discarded; the call exists only to run the serializer once.
        PlayerParam playerParam = new PlayerParam("");
        playerParam.toJsonString();
    }

    public void setLogReportConfig(int type , int flag) {
        mLoginMgr.setLogReportConfig(type, flag);
    }

    public int getNetIPType() {
        return mLoginMgr.getNetIPType();
    }

     public void updateP2PUsernamePwd(String username, String pwd) {
         mLoginMgr.updateP2PUsernamePwd(username, pwd);
     }
}
