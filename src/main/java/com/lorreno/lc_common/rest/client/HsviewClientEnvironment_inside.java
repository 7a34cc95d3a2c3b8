/*
 * All state lives in static fields with static accessors, and no instance is needed. Some values
 * are constants: the URI prefixes, the API version, the client type, the MAC, the certificate
 * settings and the device brand. The others stay mutable: the signing user, the x-pcs UA fields
 * set together by setClientUaInfo, the TTid, and the third-party version, push id and project.
 * Readers see whatever the last setter stored.
 */
package com.lorreno.lc_common.rest.client;

import android.os.Build;

import com.lorreno.lc_common.rest.utils.BaseLogger_inside;

/**
 * Process-wide settings the REST requests read: who signs (User), the client-UA fields sent with
 * every request, the URI prefixes, the logger and the certificate check. The app side fills the
 * UA fields through LCSDK_RestApi; the rest keep the values given here.
 */
public class HsviewClientEnvironment_inside {

    /**
     * lorreNo signs with the account's own credentials; third signs with an app key and token.
     */
    public enum User {
        lorreNo,
        third
    }

    /**
     * Starts as the account's own signing until setClient_ua_user changes it.
     */
    private static User client_ua_user = User.lorreNo;

    /**
     * One logger shared by every request.
     */
    private static final BaseLogger_inside logger = new BaseLogger_inside();

    // Prefixes the API method name is appended to, so each ends with "/".
    private static final String saasPrefixUri = "/saas/";
    /**
     * Prefix of the non-SaaS API paths, for example "/api/" plus the method name.
     */
    private static final String prefixUri = "/api/";
    /**
     * Returned by getApiVersion, which DmsApiRequest_inside sends as x-hs-apiver.
     */
    private static final String apiVersion = "1.0";

    // UA of the account's own requests (x-pcs-client-ua).
    private static String clientUaClientType;
    /**
     * These stay null until setClientUaInfo runs.
     */
    private static String clientUaClientVersion;
    private static String clientUaClientOV;
    private static String clientUaClientOS;
    private static String clientUaTerminalModel;
    private static String clientUaTerminalId;
    private static String clientUaAppid;
    private static String clientUaProject;
    private static String clientLanguage;
    private static String clientProtocolVersion;
    /**
     * Read once when the class loads.
     */
    private static final String clientUaTerminalBrand = Build.BRAND;
    /**
     * Set only through setClientUaTTid, apart from the other UA fields.
     */
    private static String clientUaTTid;

    // UA of the third-party requests (x-hs-client-ua).
    private static String clientVersion = "";
    /**
     * Fixed to "android".
     */
    private static final String clientType = "android";
    private static final String clientMac = "";
    /**
     * Empty until setClientPushId runs.
     */
    private static String clientPushId = "";
    /**
     * Used by the third-party UA, not the same field as clientUaProject.
     */
    private static String project = "";

    // caSwitch 0 accepts any server certificate; above 0 checks it, against caPath when set.
    private static final int caSwitch = 0;
    /**
     * Empty, so no certificate file is named.
     */
    private static final String caPath = "";

    public static User getClient_ua_user() {
        return client_ua_user;
    }

    /**
     * Chooses which signing scheme later requests use.
     */
    public static void setClient_ua_user(User user) {
        client_ua_user = user;
    }

    public static BaseLogger_inside getLogger() {
        return logger;
    }

    public static String getSaasPrefixUri() {
        return saasPrefixUri;
    }

    public static String getPrefixUri() {
        return prefixUri;
    }

    public static String getApiVersion() {
        return apiVersion;
    }

    /**
     * Overwrites all ten fields in one call, nulls included; the brand and TTid stay as they are.
     */
    public static void setClientUaInfo(String uaClientType, String uaClientVersion, String uaClientOV,
                                       String uaClientOS, String uaTerminalModel, String uaTerminalId,
                                       String appid, String project, String language,
                                       String uaClientProtocolVersion) {
        clientUaClientType = uaClientType;
        clientUaClientVersion = uaClientVersion;
        clientUaClientOV = uaClientOV;
        clientUaClientOS = uaClientOS;
        clientUaTerminalModel = uaTerminalModel;
        clientUaTerminalId = uaTerminalId;
        clientUaAppid = appid;
        clientUaProject = project;
        clientLanguage = language;
        clientProtocolVersion = uaClientProtocolVersion;
    }

    /**
     * Each UA getter returns null until setClientUaInfo has stored a value.
     */
    public static String getClientUaClientType() {
        return clientUaClientType;
    }

    public static String getClientUaClientVersion() {
        return clientUaClientVersion;
    }

    public static String getClientUaClientOV() {
        return clientUaClientOV;
    }

    public static String getClientUaClientOS() {
        return clientUaClientOS;
    }

    public static String getClientUaTerminalModel() {
        return clientUaTerminalModel;
    }

    public static String getClientUaTerminalId() {
        return clientUaTerminalId;
    }

    public static String getClientUaAppid() {
        return clientUaAppid;
    }

    public static String getClientUaProject() {
        return clientUaProject;
    }

    public static String getClientLanguage() {
        return clientLanguage;
    }

    public static String getClientProtocolVersion() {
        return clientProtocolVersion;
    }

    /**
     * Always the device's Build.BRAND.
     */
    public static String getClientUaTerminalBrand() {
        return clientUaTerminalBrand;
    }

    public static String getClientUaTTid() {
        return clientUaTTid;
    }

    /**
     * Independent of setClientUaInfo; null until called.
     */
    public static void setClientUaTTid(String ttid) {
        clientUaTTid = ttid;
    }

    public static String getClientVersion() {
        return clientVersion;
    }

    /**
     * Feeds the third-party UA; the start value is empty.
     */
    public static void setClientVersion(String version) {
        clientVersion = version;
    }

    public static String getClientType() {
        return clientType;
    }

    public static String getClientMac() {
        return clientMac;
    }

    public static String getClientPushId() {
        return clientPushId;
    }

    /**
     * Replaces the push id sent in the third-party UA.
     */
    public static void setClientPushId(String pushId) {
        clientPushId = pushId;
    }

    public static String getProject() {
        return project;
    }

    /**
     * Sets the third-party project, not clientUaProject.
     */
    public static void setProject(String value) {
        project = value;
    }

    /**
     * Always 0 here, so certificates are not checked.
     */
    public static int getCaSwitch() {
        return caSwitch;
    }

    /**
     * Always empty here.
     */
    public static String getCaPath() {
        return caPath;
    }
}
