package com.lorreno.common.login;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the native media engine's device login service (com.lorreno.common.login.LoginManager, not available
 * here). Nothing talks to a P2P server or a device. It keeps the devices added (by "Sn"), gives each a local port and,
 * on a NetSDK login, a login handle, and tells the ILoginListener (from a background thread) when a device is logged
 * in or its NetSDK connection drops. Unknown devices get 0 (no port, no handle) and error 100
 * (LCSDK_StatusCode.LOGINError.LOGIN_ERROR_P2P_FAILED).
 */
public class LoginManager {

    private static final int FIRST_PORT = 20000;
    private static final int ERROR_P2P_FAILED = 100;
    private static final int STATE_ONLINE = 0, STATE_OFFLINE = 1, STATE_UNKNOWN = 2;
    private static final int LINK_LOCAL = 0, LINK_NONE = -1;

    private static final LoginManager INSTANCE = new LoginManager();
    private static final ExecutorService EVENTS = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "LoginManager-events");
        t.setDaemon(true);
        return t;
    });

    private static class Device {
        final String sn;
        final int port;
        long netSdkHandle;
        String session = "";

        Device(String sn, int port) {
            this.sn = sn;
            this.port = port;
        }
    }

    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final Map<String, Integer> errors = new LinkedHashMap<>();
    private ILoginListener listener;
    private int maxDeviceNum;
    private int nextPort = FIRST_PORT;
    private long nextHandle = 1;
    private boolean connected = true;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    // ---- set-up: there is no server to reach ----

    public void init(String p2pIp, int p2pPort, String user, String pwd, boolean isRelay) {
    }

    public void initP2PSeverAfterSDK(String ip, int port, String user, String pwd, boolean isRelay) {
    }

    public void initP2PSeverAfterSDKEx(String ip, String ipv4, String ipv6, int port, String user, String pwd,
                                       boolean isRelay) {
    }

    public void updateP2PUsernamePwd(String user, String pwd) {
    }

    public boolean initSDK(String host) {
        return true;
    }

    public boolean initSDK2(String host) {
        return true;
    }

    public boolean initLCNetSDK() {
        return true;
    }

    /** The encryption service reads its configuration file: true when it can. */
    public boolean initAHEncryptService(String terminalId, String svrAddr, String configPath) {
        return terminalId != null && !terminalId.isEmpty() && configPath != null && new File(configPath).canRead();
    }

    public synchronized void setListener(ILoginListener l) {
        listener = l;
    }

    /** A login here needs no device session, so the app is never asked for one. */
    public void SetNetSDKLogin(INetsdkLogin l) {
    }

    /** Drops every device and the listener. */
    public synchronized void unInit() {
        devices.clear();
        errors.clear();
        listener = null;
        connected = true;
    }

    public void setApplicationStartTime() {
    }

    public void setLogLevel(int level) {
    }

    public void setLogReportConfig(int type, int flag) {
    }

    public void notifyConnectionChange() {
    }

    public void NotifyLoginResult(String result) {
    }

    // ---- devices ----

    /** 0 = no limit. */
    public synchronized void setMaxDeviceNum(int n) {
        maxDeviceNum = n;
    }

    /** devicesJson: one {"Sn":..} object or an array of them. False when one could not be added (bad JSON, limit). */
    public boolean addDevices(String devicesJson) {
        List<String> sns = serials(devicesJson);
        boolean all = !sns.isEmpty();
        List<String> added = new ArrayList<>();
        ILoginListener l;
        synchronized (this) {
            for (String sn : sns) {
                if (devices.containsKey(sn)) {
                    continue;
                }
                if (maxDeviceNum > 0 && devices.size() >= maxDeviceNum) {
                    all = false;
                    continue;
                }
                devices.put(sn, new Device(sn, nextPort++));
                errors.remove(sn);
                added.add(sn);
            }
            l = listener;
        }
        if (connected()) {
            notifyLogin(l, added);
        }
        return all;
    }

    /** False when none of them was added. */
    public synchronized boolean delDevices(String devicesJson) {
        boolean removed = false;
        for (String sn : serials(devicesJson)) {
            removed |= devices.remove(sn) != null;
        }
        return removed;
    }

    public synchronized void delAllDevices() {
        devices.clear();
    }

    /** Drops every connection: NetSDK logins end (onNetSDKDisconnect), ports and handles give 0 until reConnectAll. */
    public boolean disConnectAll() {
        List<String> dropped = new ArrayList<>();
        ILoginListener l;
        synchronized (this) {
            connected = false;
            for (Device d : devices.values()) {
                if (d.netSdkHandle != 0) {
                    d.netSdkHandle = 0;
                    dropped.add(d.sn);
                }
            }
            l = listener;
        }
        if (l != null && !dropped.isEmpty()) {
            EVENTS.execute(() -> {
                for (String sn : dropped) {
                    l.onNetSDKDisconnect(sn);
                }
            });
        }
        return true;
    }

    public boolean reConnectAll() {
        ILoginListener l;
        List<String> all;
        synchronized (this) {
            connected = true;
            all = new ArrayList<>(devices.keySet());
            l = listener;
        }
        notifyLogin(l, all);
        return true;
    }

    private void notifyLogin(ILoginListener l, List<String> sns) {
        if (l != null && !sns.isEmpty()) {
            EVENTS.execute(() -> {
                for (String sn : sns) {
                    l.onLoginResult(LINK_LOCAL, sn, 0);
                }
            });
        }
    }

    private synchronized boolean connected() {
        return connected;
    }

    /** The device named by a serial or a device JSON, when it is added and connected; else records error 100. */
    private synchronized Device online(String snOrJson) {
        String sn = serial(snOrJson);
        Device d = connected ? devices.get(sn) : null;
        if (d == null) {
            errors.put(sn, ERROR_P2P_FAILED);
        } else {
            errors.remove(sn);
        }
        return d;
    }

    // ---- P2P ----

    /** Local port of the device's P2P link; 0 for a device not added. */
    public int getP2PPort(String deviceJson, int timeoutMs) {
        Device d = online(deviceJson);
        return d == null ? 0 : d.port;
    }

    /** state[0] gets the error (0 = OK), state[1] the traversal cost in ms, count[0] counts the requests. */
    public int getP2PPort(String deviceJson, int[] state, int timeoutMs, int[] count) {
        long begin = System.currentTimeMillis();
        Device d = online(deviceJson);
        if (state != null && state.length > 1) {
            state[0] = d == null ? ERROR_P2P_FAILED : 0;
            state[1] = (int) (System.currentTimeMillis() - begin);
        }
        if (count != null && count.length > 0) {
            count[0]++;
        }
        return d == null ? 0 : d.port;
    }

    /** 0 local (every link here is local), -1 none. */
    public int getP2PLinkType(String devSn, String pid) {
        return online(devSn) == null ? LINK_NONE : LINK_LOCAL;
    }

    /** The device's P2P port, or defaultPort (reached directly) for a device not added. */
    public int getUpgradePort(String sn, int defaultPort, int timeoutMs) {
        Device d = online(sn);
        return d == null ? defaultPort : d.port;
    }

    public synchronized boolean setSessionInfo(short localPort, String ip, short port, String connId, String deviceSn) {
        Device d = devices.get(deviceSn);
        if (d == null) {
            return false;
        }
        d.session = connId + "@" + ip + ":" + (port & 0xffff) + "/" + (localPort & 0xffff);
        return true;
    }

    public synchronized String getP2PTraversalReportDatas(String did, String pid) {
        Device d = devices.get(did);
        if (d == null) {
            return "";
        }
        JsonObject o = new JsonObject();
        o.addProperty("p2pPort", d.port);
        o.addProperty("p2pLinkType", connected ? LINK_LOCAL : LINK_NONE);
        return o.toString();
    }

    // ---- NetSDK ----

    /** A login handle for an added device (kept and reused when useCached); 0 otherwise. */
    public long getNetSDKHandler(String deviceJson, int timeoutMs, boolean useCached) {
        Device d = online(deviceJson);
        if (d == null) {
            return 0;
        }
        synchronized (this) {
            if (!useCached || d.netSdkHandle == 0) {
                d.netSdkHandle = nextHandle++;
            }
            return d.netSdkHandle;
        }
    }

    /** As getNetSDKHandler; error[0] gets the error (0 = OK). */
    public long tryNetSDKConnect(String deviceJson, int timeoutMs, boolean useCached, int[] error) {
        long h = getNetSDKHandler(deviceJson, timeoutMs, useCached);
        if (error != null && error.length > 0) {
            error[0] = getErrNo(deviceJson);
        }
        return h;
    }

    // ---- state ----

    public synchronized int getErrNo(String deviceSnOrJson) {
        Integer e = errors.get(serial(deviceSnOrJson));
        return e == null ? 0 : e;
    }

    public synchronized int getDevState(String deviceSn) {
        if (!devices.containsKey(serial(deviceSn))) {
            return STATE_UNKNOWN;
        }
        return connected ? STATE_ONLINE : STATE_OFFLINE;
    }

    public synchronized String getDevLogInfo(String deviceSn) {
        Device d = devices.get(serial(deviceSn));
        if (d == null) {
            return "";
        }
        JsonObject o = new JsonObject();
        o.addProperty("Sn", d.sn);
        o.addProperty("state", getDevState(d.sn));
        o.addProperty("port", d.port);
        o.addProperty("netSdkLogin", d.netSdkHandle != 0);
        o.addProperty("session", d.session);
        return o.toString();
    }

    // ---- network ----

    public String address2Ip(String host) {
        return resolve(host, true);
    }

    /** As address2Ip, IPv6 addresses included. */
    public String address2IpEx(String host) {
        return resolve(host, false);
    }

    private static String resolve(String host, boolean v4Only) {
        try {
            for (InetAddress a : InetAddress.getAllByName(host)) {
                if (!v4Only || a instanceof Inet4Address) {
                    return a.getHostAddress();
                }
            }
        } catch (UnknownHostException | SecurityException e) {
            return "";
        }
        return "";
    }

    /** Bits of the address families this machine has: 1 IPv4, 2 IPv6. */
    public int getNetIPType() {
        int type = 0;
        try {
            for (NetworkInterface n : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!n.isUp() || n.isLoopback()) {
                    continue;
                }
                for (InetAddress a : Collections.list(n.getInetAddresses())) {
                    type |= a instanceof Inet4Address ? 1 : a instanceof Inet6Address && !a.isLinkLocalAddress() ? 2 : 0;
                }
            }
        } catch (SocketException | NullPointerException e) {
            return type;
        }
        return type;
    }

    // ---- JSON ----

    private static String serial(String snOrJson) {
        List<String> sns = snOrJson != null && snOrJson.trim().startsWith("{") ? serials(snOrJson) : null;
        return sns == null ? String.valueOf(snOrJson) : sns.isEmpty() ? "" : sns.get(0);
    }

    private static List<String> serials(String json) {
        List<String> sns = new ArrayList<>();
        try {
            JsonElement e = JsonParser.parseString(json);
            JsonArray arr = new JsonArray();
            if (e.isJsonArray()) {
                arr = e.getAsJsonArray();
            } else {
                arr.add(e);
            }
            for (JsonElement item : arr) {
                JsonObject o = item.getAsJsonObject();
                JsonElement sn = o.has("Sn") ? o.get("Sn") : o.get("deviceSn");
                if (sn != null && sn.isJsonPrimitive() && !sn.getAsString().isEmpty()) {
                    sns.add(sn.getAsString());
                }
            }
        } catch (RuntimeException e) {
            sns.clear();
        }
        return sns;
    }
}
