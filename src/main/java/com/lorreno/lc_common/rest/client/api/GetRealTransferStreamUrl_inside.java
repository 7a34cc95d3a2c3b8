/*
 * Carries a live stream URL request, with its limit, owner, image size and audio options, and a
 * reply holding a plain and a TLS resource address; data is created up front so fields can be set
 * directly.
 */
package com.lorreno.lc_common.rest.client.api;

import java.io.Serializable;

public class GetRealTransferStreamUrl_inside {
    public static class RequestData {
        public String streamId;
        public String channelId;
        public String encrypt;
        public String deviceId;
        public String type;
        public String owner;
        public String ownerType;
        public int videoLimit;
        public boolean timeLimit;
        public String design;
        public String skipAuth;
        public String assistStream;
        public int imageSize;
        public String productId;
        public int audioType;
    }

    /**
     * Only the reply class is Serializable, so a ResponseData can be stored or passed on as a
     * whole; both of its fields are plain strings.
     */
    public static class ResponseData implements Serializable {
        public String resource;
        public String tls_resource;
    }

    public static class Response {
        public ResponseData data;
    }

    public RequestData data = new RequestData();
}
