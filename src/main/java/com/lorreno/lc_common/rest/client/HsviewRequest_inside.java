package com.lorreno.lc_common.rest.client;

import java.net.HttpURLConnection;
import java.util.UUID;

/**
 * One REST request as HsviewClient_inside sends it. build() fills method, URI, body and content
 * type; each request family signs in its own scheme, either onto the connection or as a header
 * block for the native proxy.
 */
public abstract class HsviewRequest_inside {

    public enum Method {
        GET,
        POST
    }

    private Method method = Method.GET;
    private String uri = "";
    private String body = "";
    private String contentType = "";
    // Sent with the signed headers so one request can be traced on the server.
    private final String requestId = UUID.randomUUID().toString().replace("-", "");

    public Method getMethod() {
        return method;
    }

    public void setMethod(Method method) {
        this.method = method;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getRequestId() {
        return requestId;
    }

    /**
     * Replies may come gzip-compressed; requestOnce asks for gzip the same way.
     */
    public boolean isSupportGzip() {
        return true;
    }

    /**
     * 1 keeps the proxy connection alive after the reply, as ProxySeverParameter's default.
     */
    public int isKeepAlive() {
        return 1;
    }

    public abstract boolean build();

    public abstract HsviewResponse_inside createResponse();

    /**
     * Adds the signed headers to the connection before it connects.
     */
    public abstract boolean sign(HttpURLConnection req, String username, String password,
                                 String dateStr, String sessionId, String requestId);

    /**
     * Returns the signed headers as CRLF-separated "name: value" lines, or "" on failure.
     */
    public abstract String sign(String uri, String method, String username, String password,
                                String dateStr, String sessionId, String requestId);

    /**
     * Signs for a third-party user with its app key, app secret and access token.
     */
    protected abstract boolean signForThird(HttpURLConnection req, String username, String password,
                                            String appkey, String appsecret, String dateStr, String accessToken);
}
