package com.lorreno.common.HttpWsseClient;

import com.google.gson.JsonObject;

/**
 * Stand-in for the native media engine's device upgrade client (com.lorreno.common.HttpWsseClient.ClientInterface,
 * not available here). No device is reached, so none can be upgraded: both calls answer, as JSON, the device they
 * were asked about (ip, port, sn) with state "failed" and progress 0, or "invalid" when ip or sn is missing.
 */
public class ClientInterface {

    public static String upgradeDevice(String ip, int port, boolean flag, String sn, String admin, String pwd) {
        return answer(ip, port, sn);
    }

    public static String queryUpgradeProcess(String ip, int port, boolean flag, String sn, String admin, String pwd) {
        return answer(ip, port, sn);
    }

    private static String answer(String ip, int port, String sn) {
        JsonObject o = new JsonObject();
        o.addProperty("ip", ip);
        o.addProperty("port", port);
        o.addProperty("sn", sn);
        boolean valid = ip != null && !ip.isEmpty() && sn != null && !sn.isEmpty() && port > 0;
        o.addProperty("state", valid ? "failed" : "invalid");
        o.addProperty("progress", 0);
        o.addProperty("reason", valid ? "device unreachable" : "missing ip, port or sn");
        return o.toString();
    }
}
