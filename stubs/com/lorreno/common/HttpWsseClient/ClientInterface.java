package com.lorreno.common.HttpWsseClient;

import com.google.gson.JsonObject;
import com.lorreno.common.login.LoginManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the native media engine's device upgrade client (com.lorreno.common.HttpWsseClient.ClientInterface,
 * not available here). The devices it reaches are those the login stand-in knows, on the port that gave for them
 * (LoginManager.getUpgradePort): upgradeDevice starts an upgrade of that sn, and each queryUpgradeProcess moves its
 * progress on by 25 until it is done. Both answer JSON of the device asked (ip, port, sn) with its state and progress:
 * "idle" before an upgrade, "upgrading", "done"; "failed" for a device it can't reach, "invalid" without ip or sn.
 */
public class ClientInterface {

    private static final int STEP = 25;

    /** Progress of the upgrades started, by sn. */
    private static final Map<String, Integer> UPGRADES = new ConcurrentHashMap<>();

    public static String upgradeDevice(String ip, int port, boolean flag, String sn, String admin, String pwd) {
        boolean reached = reachable(ip, port, sn);
        if (reached) {
            UPGRADES.put(sn, 0);
        }
        return answer(ip, port, sn, reached);
    }

    public static String queryUpgradeProcess(String ip, int port, boolean flag, String sn, String admin, String pwd) {
        boolean reached = reachable(ip, port, sn);
        if (reached) {
            UPGRADES.computeIfPresent(sn, (k, p) -> Math.min(100, p + STEP));
        }
        return answer(ip, port, sn, reached);
    }

    private static boolean valid(String ip, String sn) {
        return ip != null && !ip.isEmpty() && sn != null && !sn.isEmpty();
    }

    private static boolean reachable(String ip, int port, String sn) {
        return valid(ip, sn) && port > 0 && LoginManager.getInstance().getUpgradePort(sn, 0, 0) == port;
    }

    private static String answer(String ip, int port, String sn, boolean reached) {
        boolean valid = valid(ip, sn);
        Integer progress = reached ? UPGRADES.get(sn) : null;
        JsonObject o = new JsonObject();
        o.addProperty("ip", ip);
        o.addProperty("port", port);
        o.addProperty("sn", sn);
        o.addProperty("state", !valid ? "invalid" : !reached ? "failed"
                : progress == null ? "idle" : progress < 100 ? "upgrading" : "done");
        o.addProperty("progress", progress == null ? 0 : progress);
        if (!reached) {
            o.addProperty("reason", valid ? "device unreachable" : "missing ip or sn");
        }
        return o.toString();
    }
}
