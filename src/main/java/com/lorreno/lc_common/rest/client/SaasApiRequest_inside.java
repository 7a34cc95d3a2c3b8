/*
 * Builds and signs JSON API requests. buildSaasApi wraps the caller's data as {"data": ...}, sets
 * a POST to a URI prefix plus the method name, and records the API revision in mSvnRev. The
 * instance signers read that stored body, content type and revision into an
 * HttpHsSignature_inside, compute a signature and emit it as x-pcs-* headers, either onto an
 * HttpURLConnection or as a CRLF-separated string for the native client. signForThird produces a
 * separate x-hs-* header set. The static signHeader signs without an instance from a
 * caller-supplied body and content type. The instance signers hash the stored body, so
 * buildSaasApi must run before them.
 */
package com.lorreno.lc_common.rest.client;

import android.util.Log;

import com.lorreno.common.log.LCLogger;
import com.lorreno.lc_common.rest.signature.HttpHsSignature_inside;
import com.lorreno.lc_common.rest.utils.Base64_inside;
import com.lorreno.lc_common.rest.utils.Utils_inside;

import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SaasApiRequest_inside extends HsviewRequest_inside {

    /**
     * API revision sent as x-pcs-apiver. It stays empty until buildSaasApi sets it, and signHeader
     * ignores it and sends "0".
     */
    private String mSvnRev = "";

    public boolean buildSaasApi(String method, JSONObject data, String svnRev) {
        // A null data object becomes "{}", so the resulting body is {"data":{}}.
        if (data == null) {
            data = new JSONObject();
        }
        mSvnRev = svnRev;

        // Passes through a string so both overloads share one builder; the string overload assigns
        // mSvnRev again.
        return buildSaasApi(method, data.toString(), mSvnRev);
    }

    public boolean buildSaasApi(String method, String data, String svnRev) {
        JSONObject body = new JSONObject();
        // The data must parse as a JSON object. "{\"a\":1}" yields the body {"data":{"a":1}},
        // while an array or malformed text returns false before any setter runs, leaving the
        // request unchanged.
        try {
            body.put("data", new JSONObject(data));
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        // Every call built here is a POST with a JSON content type, whatever the method name.
        setMethod(Method.POST);
        // The URI prefix depends on the configured user type: one value selects the SaaS prefix
        // and every other value the default prefix, with the method name appended as is.
        if (HsviewClientEnvironment_inside.getClient_ua_user() == HsviewClientEnvironment_inside.User.lorreNo) {
            setUri(HsviewClientEnvironment_inside.getSaasPrefixUri() + method);
        } else {
            setUri(HsviewClientEnvironment_inside.getPrefixUri() + method);
        }
        setBody(body.toString());
        setContentType("application/json");
        mSvnRev = svnRev;

        return true;
    }

    @Override
    public boolean sign(HttpURLConnection req, String username, String password,
                        String dateStr, String sessionId, String requestId) {

        HttpHsSignature_inside hhs = new HttpHsSignature_inside();


        hhs.setMethod(req.getRequestMethod());
        try {
            // The raw forms keep the percent-encoding as it appears in the URL instead of decoded
            // text.
            hhs.setUriPath(req.getURL().toURI().getRawPath());
            hhs.setUriQuery(req.getURL().toURI().getRawQuery());
        } catch (URISyntaxException e1) {
            e1.printStackTrace();
            return false;
        }
        JSONObject body = new JSONObject();
        // The client UA object is serialised to JSON and then Base64-encoded. The two optional
        // fields are added only when non-null, so their keys are absent rather than null.
        try {

            body.put("clientType", HsviewClientEnvironment_inside.getClientUaClientType());

            body.put("clientVersion", HsviewClientEnvironment_inside.getClientUaClientVersion());

            body.put("clientOV", HsviewClientEnvironment_inside.getClientUaClientOV());

            body.put("clientOS", HsviewClientEnvironment_inside.getClientUaClientOS());

            body.put("terminalModel", HsviewClientEnvironment_inside.getClientUaTerminalModel());

            body.put("terminalId", HsviewClientEnvironment_inside.getClientUaTerminalId());
            Log.e("99887766", "Saas-2 terminalId:" + HsviewClientEnvironment_inside.getClientUaTerminalId());

            body.put("appid", HsviewClientEnvironment_inside.getClientUaAppid());

            body.put("project", HsviewClientEnvironment_inside.getClientUaProject());

            body.put("language", HsviewClientEnvironment_inside.getClientLanguage());

            body.put("clientProtocolVersion", HsviewClientEnvironment_inside.getClientProtocolVersion());

            if (HsviewClientEnvironment_inside.getClientUaTerminalBrand() != null) {
                body.put("terminalBrand", HsviewClientEnvironment_inside.getClientUaTerminalBrand());
            }

            if (HsviewClientEnvironment_inside.getClientUaTTid() != null) {
                body.put("ttid", HsviewClientEnvironment_inside.getClientUaTTid());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        String strClientUaBase64 = Base64_inside.encode(body.toString().getBytes());

        hhs.setClientUaInfo(strClientUaBase64);
        hhs.setVersion(HsviewClientEnvironment_inside.getApiVersion());
        // Content-MD5 is the Base64 MD5 of the stored body, so the body must not change after
        // signing.
        hhs.setContentMd5(Utils_inside.base64Md5(getBody()));
        hhs.setUsername(username);
        // A fresh 32-character nonce on every call means signing the same request twice yields
        // different headers.
        hhs.setNonceCode(Utils_inside.randomString(32));
        // With no date given, the current time is used and its formatted string is read back; a
        // supplied string is signed verbatim.
        if (dateStr == null) {
            hhs.setDate(new Date());
            dateStr = hhs.getDateString();
        } else {
            hhs.setDateString(dateStr);
        }
        if (sessionId != null) {
            hhs.setSessionId(sessionId);
        }
        if (requestId != null) {
            hhs.setRequestId(requestId);
        }
        hhs.setSvnRev(mSvnRev);
        hhs.setContentType(getContentType());

        try {
            // The signature is computed before any header is added, so a signing failure returns
            // false with no headers added to the connection. The session-id header is sent only
            // when a session was set.
            String signature = hhs.signSaas(password);

            req.addRequestProperty("Content-MD5", hhs.getContentMd5());
            req.addRequestProperty("x-pcs-username", hhs.getUsername());
            req.addRequestProperty("x-pcs-apiver", hhs.getSvnRev());
            req.addRequestProperty("x-pcs-nonce", hhs.getNonceCode());
            req.addRequestProperty("x-pcs-date", hhs.getDateString());
            if (hhs.getSessionId() != null) {
                req.addRequestProperty("x-pcs-session-id", hhs.getSessionId());
            }
            req.addRequestProperty("x-pcs-signature", signature);
            req.addRequestProperty("x-pcs-client-ua", hhs.getClientUaInfo());
            // This header is added whether or not a request id was passed, carrying whatever value
            // the signer holds.
            req.addRequestProperty("x-pcs-request-id", hhs.getRequestId());

        } catch (Exception e1) {
            e1.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Takes the same inputs as the connection signer, with three differences. The url is taken as
     * the whole path with no query, and an empty requestId is skipped just like null. Failures
     * return "" instead of false, so callers must treat an empty string as failure.
     */
    @Override
    public String sign(String url, String method, String username, String password,
                        String dateStr, String sessionId, String requestId) {

        HttpHsSignature_inside hhs = new HttpHsSignature_inside();

        hhs.setMethod(method);
        hhs.setUriPath(url);
        hhs.setUriQuery(null);

        JSONObject body = new JSONObject();
        try {

            body.put("clientType", HsviewClientEnvironment_inside.getClientUaClientType());

            body.put("clientVersion", HsviewClientEnvironment_inside.getClientUaClientVersion());

            body.put("clientOV", HsviewClientEnvironment_inside.getClientUaClientOV());

            body.put("clientOS", HsviewClientEnvironment_inside.getClientUaClientOS());

            body.put("terminalModel", HsviewClientEnvironment_inside.getClientUaTerminalModel());

            body.put("terminalId", HsviewClientEnvironment_inside.getClientUaTerminalId());
            Log.e("99887766", "Saas-1 terminalId:" + HsviewClientEnvironment_inside.getClientUaTerminalId());

            body.put("appid", HsviewClientEnvironment_inside.getClientUaAppid());

            body.put("project", HsviewClientEnvironment_inside.getClientUaProject());

            body.put("language", HsviewClientEnvironment_inside.getClientLanguage());

            body.put("clientProtocolVersion", HsviewClientEnvironment_inside.getClientProtocolVersion());

            if (HsviewClientEnvironment_inside.getClientUaTerminalBrand() != null) {
                body.put("terminalBrand", HsviewClientEnvironment_inside.getClientUaTerminalBrand());
            }

            if (HsviewClientEnvironment_inside.getClientUaTTid() != null) {
                body.put("ttid", HsviewClientEnvironment_inside.getClientUaTTid());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

        String strClientUaBase64 = Base64_inside.encode(body.toString().getBytes());

        hhs.setClientUaInfo(strClientUaBase64);
        hhs.setVersion(HsviewClientEnvironment_inside.getApiVersion());
        hhs.setContentMd5(Utils_inside.base64Md5(getBody()));
        hhs.setUsername(username);
        hhs.setNonceCode(Utils_inside.randomString(32));
        if (dateStr == null) {
            hhs.setDate(new Date());
            dateStr = hhs.getDateString();
        } else {
            hhs.setDateString(dateStr);
        }
        if (sessionId != null) {
            hhs.setSessionId(sessionId);
        }
        if (requestId != null && !requestId.equals("")) {
            hhs.setRequestId(requestId);
        }
        hhs.setSvnRev(mSvnRev);
        hhs.setContentType(getContentType());
        // Signed headers as a CRLF-separated block for the native client
        String strHeaders = "";
        try {
            String signature = hhs.signSaas(password);

            // With no session and an empty request id, the block has seven lines in this order,
            // from Content-MD5 through x-pcs-client-ua.
            strHeaders += "Content-MD5: ";
            strHeaders += hhs.getContentMd5();
            strHeaders += "\r\n";
            strHeaders += "x-pcs-username: ";
            strHeaders += hhs.getUsername();
            strHeaders += "\r\n";
            strHeaders += "x-pcs-apiver: ";
            strHeaders += hhs.getSvnRev();
            strHeaders += "\r\n";
            strHeaders += "x-pcs-nonce: ";
            strHeaders += hhs.getNonceCode();
            strHeaders += "\r\n";
            strHeaders += "x-pcs-date: ";
            strHeaders += hhs.getDateString();
            strHeaders += "\r\n";
            if (hhs.getSessionId() != null){
                strHeaders += "x-pcs-session-id: ";
                strHeaders += hhs.getSessionId();
                strHeaders += "\r\n";
            }

            strHeaders += "x-pcs-signature: ";
            strHeaders += signature;
            strHeaders += "\r\n";
            strHeaders += "x-pcs-client-ua: ";
            strHeaders += hhs.getClientUaInfo();
            LCLogger.d("lcsdk"," getClientUaInfo :" +hhs.getClientUaInfo());
            // The request-id line is appended only for a non-empty id, with its CRLF in front, so
            // the block never ends in a line break.
            if (!hhs.getRequestId().equals("")){
                strHeaders += "\r\n";
                strHeaders += "x-pcs-request-id: ";
                strHeaders += hhs.getRequestId();
            }
            return strHeaders;
        } catch (Exception e1) {
            e1.printStackTrace();
            return "";
        }

    }

    /**
     * Signs for a third-party app key with a separate scheme. It uses a smaller client UA object,
     * a fixed version "1.0" and a hex rather than Base64 body MD5, and it sends x-hs-* headers
     * instead of x-pcs-* ones.
     */
    @Override
    protected boolean signForThird(HttpURLConnection req, String username,
                                   String password, String appkey, String appsecret, String dateStr, String accessToken) {

        HttpHsSignature_inside hhs = new HttpHsSignature_inside();

        hhs.setMethod(req.getRequestMethod());
        try {
            hhs.setUriPath(req.getURL().toURI().getRawPath());
            hhs.setUriQuery(req.getURL().toURI().getRawQuery());
        } catch (URISyntaxException e1) {
            e1.printStackTrace();
            return false;
        }

        JSONObject body = new JSONObject();
        try {
            body.put("clientVersion", HsviewClientEnvironment_inside.getClientVersion());
            body.put("clientType", HsviewClientEnvironment_inside.getClientType());
            body.put("clientMac", HsviewClientEnvironment_inside.getClientMac());
            body.put("clientPushId", HsviewClientEnvironment_inside.getClientPushId());
            body.put("project", HsviewClientEnvironment_inside.getProject());
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        String strClientUaBase64 = Base64_inside.encode(body.toString().getBytes());
        hhs.setClientUaInfo(strClientUaBase64);

        hhs.setVersion("1.0");
        hhs.setContentMd5(Utils_inside.md5hex(getBody()));
        // dateStr is reassigned here so the same date string feeds both auth and the x-hs-date
        // header.
        if (dateStr == null) {
            hhs.setDate(new Date());
            dateStr = hhs.getDateString();
        } else {
            hhs.setDateString(dateStr);
        }

        try {
            // auth is derived from the user credentials, the date and the access token, then
            // signed with the app key and secret. Both are computed before any header is added, so
            // a failure leaves the connection untouched.
            String auth = hhs.auth(username, password, dateStr,accessToken);
            String sign = hhs.sign(appkey, appsecret, auth);
            req.addRequestProperty("x-hs-date", dateStr);
            req.addRequestProperty("x-hs-apiver", hhs.getVersion());
            req.addRequestProperty("x-hs-contentmd5", hhs.getContentMd5());
            req.addRequestProperty("x-hs-appkey", sign);
            req.addRequestProperty("x-hs-auth", auth);
            req.addRequestProperty("x-hs-client-ua", hhs.getClientUaInfo());
        } catch (Exception e1) {
            e1.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Static variant of the string signer for callers without a request instance. The body and
     * content type come in as arguments, and the revision header is always "0" instead of mSvnRev.
     */
    public static String  signHeader(String url, String method ,String body , String contentType ,String username, String password,
                        String dateStr, String sessionId, String requestId) {
        HttpHsSignature_inside hhs = new HttpHsSignature_inside();

        hhs.setMethod(method);
        hhs.setUriPath(url);
        hhs.setUriQuery(null);

        JSONObject bodyObj = new JSONObject();
        try {
            bodyObj.put("clientType", HsviewClientEnvironment_inside.getClientUaClientType());

            bodyObj.put("clientVersion", HsviewClientEnvironment_inside.getClientUaClientVersion());

            bodyObj.put("clientOV", HsviewClientEnvironment_inside.getClientUaClientOV());

            bodyObj.put("clientOS", HsviewClientEnvironment_inside.getClientUaClientOS());

            bodyObj.put("terminalModel", HsviewClientEnvironment_inside.getClientUaTerminalModel());

            bodyObj.put("terminalId", HsviewClientEnvironment_inside.getClientUaTerminalId());
            Log.e("99887766", "Saas-3 terminalId:" + HsviewClientEnvironment_inside.getClientUaTerminalId());

            bodyObj.put("appid", HsviewClientEnvironment_inside.getClientUaAppid());

            bodyObj.put("project", HsviewClientEnvironment_inside.getClientUaProject());

            bodyObj.put("language", HsviewClientEnvironment_inside.getClientLanguage());

            bodyObj.put("clientProtocolVersion", HsviewClientEnvironment_inside.getClientProtocolVersion());

            if (HsviewClientEnvironment_inside.getClientUaTerminalBrand() != null) {
                bodyObj.put("terminalBrand", HsviewClientEnvironment_inside.getClientUaTerminalBrand());
            }

            if (HsviewClientEnvironment_inside.getClientUaTTid() != null) {
                bodyObj.put("ttid", HsviewClientEnvironment_inside.getClientUaTTid());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

        String strClientUaBase64 = Base64_inside.encode(bodyObj.toString().getBytes());

        hhs.setClientUaInfo(strClientUaBase64);
        hhs.setVersion(HsviewClientEnvironment_inside.getApiVersion());
        // Hashes the body argument, so it must be the exact body that is later sent.
        hhs.setContentMd5(Utils_inside.base64Md5(body));
        hhs.setUsername(username);
        hhs.setNonceCode(Utils_inside.randomString(32));
        if (dateStr == null) {
            hhs.setDate(new Date());
            dateStr = hhs.getDateString();
        } else {
            hhs.setDateString(dateStr);
        }
        if (sessionId != null) {
            hhs.setSessionId(sessionId);
        }
        if (requestId != null && !requestId.equals("")) {
            hhs.setRequestId(requestId);
        }
        hhs.setSvnRev("0");
        hhs.setContentType(contentType);
        String strHeaders = "";
        try {
            String signature = hhs.signSaas(password);
            strHeaders += "Content-MD5: ";
            strHeaders += hhs.getContentMd5();
            strHeaders += "\r\n";
            strHeaders += "x-pcs-username: ";
            strHeaders += hhs.getUsername();
            strHeaders += "\r\n";
            strHeaders += "x-pcs-apiver: ";
            strHeaders += hhs.getSvnRev();
            strHeaders += "\r\n";
            strHeaders += "x-pcs-nonce: ";
            strHeaders += hhs.getNonceCode();
            strHeaders += "\r\n";
            strHeaders += "x-pcs-date: ";
            strHeaders += hhs.getDateString();
            strHeaders += "\r\n";
            if (hhs.getSessionId() != null){
                strHeaders += "x-pcs-session-id: ";
                strHeaders += hhs.getSessionId();
                strHeaders += "\r\n";
            }

            strHeaders += "x-pcs-signature: ";
            strHeaders += signature;
            strHeaders += "\r\n";
            strHeaders += "x-pcs-client-ua: ";
            strHeaders += hhs.getClientUaInfo();
            LCLogger.d("lcsdk"," getClientUaInfo :" +hhs.getClientUaInfo());
            // As in the instance signer, the request-id line appears only for a non-empty id and
            // is preceded by its CRLF, leaving no trailing line break.
            if (!hhs.getRequestId().equals("")){
                strHeaders += "\r\n";
                strHeaders += "x-pcs-request-id: ";
                strHeaders += hhs.getRequestId();
            }
            return strHeaders;
        } catch (Exception e1) {
            e1.printStackTrace();
            return "";
        }

    }
}
