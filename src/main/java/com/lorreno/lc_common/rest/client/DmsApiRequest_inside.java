/*
 * Device requests are built from a request line and an XML body. sign computes six x-hs-* headers
 * with HttpHsSignature_inside over method, URI, API version, body MD5, username, a random nonce
 * and the date. The headers are then either added to the connection or returned as header text,
 * and third-party signing reuses the same path.
 */
package com.lorreno.lc_common.rest.client;

import com.lorreno.lc_common.rest.signature.HttpHsSignature_inside;
import com.lorreno.lc_common.rest.utils.Utils_inside;

import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.util.Date;

/**
 * Device (DMS) requests: a request line such as "GET /device/{id}/transfer-stream" with an XML
 * body, signed with the x-hs-* headers (HMAC-SHA1 over method, URI and those headers).
 */
public abstract class DmsApiRequest_inside extends HsviewRequest_inside {

    /**
     * requestLine is "METHOD URI". Returns false when it has no space or names no known method.
     */
    public boolean buildDmsApi(String requestLine, String xmlBody) {
        // Splits at the first space, so "GET /a b" gives method GET and URI "/a b".
        int pos = requestLine.indexOf(' ');
        if (pos < 0) {
            return false;
        }
        try {
            // Method.valueOf needs the exact constant name; anything else throws and the build
            // returns false.
            setMethod(Method.valueOf(requestLine.substring(0, pos)));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
        setUri(requestLine.substring(pos + 1));
        setBody(xmlBody);
        setContentType("application/xml");
        return true;
    }

    @Override
    public boolean sign(HttpURLConnection req, String username, String password,
                        String dateStr, String sessionId, String requestId) {
        String uri;
        try {
            // The raw path and query keep their percent-encoding, for example "/device/1/x?a=b".
            uri = req.getURL().toURI().getRawPath();
            String query = req.getURL().toURI().getRawQuery();
            if (query != null && query.length() > 0) {
                uri += "?" + query;
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return false;
        }
        // On failure no header is added and false is returned.
        String[][] headers = signedHeaders(uri, req.getRequestMethod(), username, password, dateStr);
        if (headers == null) {
            return false;
        }
        for (String[] header : headers) {
            req.addRequestProperty(header[0], header[1]);
        }
        return true;
    }

    @Override
    public String sign(String uri, String method, String username, String password,
                       String dateStr, String sessionId, String requestId) {
        String[][] headers = signedHeaders(uri, method, username, password, dateStr);
        if (headers == null) {
            return "";
        }
        // Joins "name: value" lines with CRLF, without a trailing break; a failed signature gives
        // an empty string.
        StringBuilder strHeaders = new StringBuilder();
        for (String[] header : headers) {
            if (strHeaders.length() > 0) {
                strHeaders.append("\r\n");
            }
            strHeaders.append(header[0]).append(": ").append(header[1]);
        }
        return strHeaders.toString();
    }

    /**
     * Device requests have no separate third-party scheme; they are signed the same way.
     */
    @Override
    protected boolean signForThird(HttpURLConnection req, String username, String password,
                                   String appkey, String appsecret, String dateStr, String accessToken) {
        // The app key, app secret and access token go unused; sessionId is passed as null.
        return sign(req, username, password, dateStr, null, getRequestId());
    }

    /**
     * The x-hs-* header pairs with their signature, or null when signing fails. A null dateStr
     * signs with the current time.
     */
    private String[][] signedHeaders(String uri, String method, String username, String password, String dateStr) {
        HttpHsSignature_inside hhs = new HttpHsSignature_inside();
        hhs.setMethod(method);
        hhs.setUri(uri);
        hhs.setVersion(HsviewClientEnvironment_inside.getApiVersion());
        // The body digest is signed too, so the body must be set before signing.
        hhs.setContentMd5(Utils_inside.md5hex(getBody()));
        hhs.setUsername(username);
        // A new 32-character nonce per call, so two signatures of one request differ.
        hhs.setNonceCode(Utils_inside.randomString(32));
        if (dateStr == null) {
            hhs.setDate(new Date());
        } else {
            hhs.setDateString(dateStr);
        }
        try {
            String signature = hhs.sign(password);
            // Header names and order are fixed; the values are read back from hhs after signing.
            return new String[][]{
                    {"x-hs-username", hhs.getUsername()},
                    {"x-hs-apiver", hhs.getVersion()},
                    {"x-hs-contentmd5", hhs.getContentMd5()},
                    {"x-hs-date", hhs.getDateString()},
                    {"x-hs-nonce", hhs.getNonceCode()},
                    {"x-hs-signature", signature}
            };
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
