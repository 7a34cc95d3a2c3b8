/*
 * Carries a talk stream URL request, including talk type, device type, audio type and design
 * options, and a reply holding a plain and a TLS resource address.
 */
package com.lorreno.lc_common.rest.client.api;

public class GetTalkTransferStreamUrl_inside {
    public static class RequestData {
        public String streamId;
        public String channelId;
        public String encrypt;
        public String deviceId;
        public String type;
        public String talkType;
        public String deviceType;
        public String assistStream;
        public String design;
        public String productId;
        public int audioType;
    }

    public static class ResponseData {
        public String resource;
        public String tls_resource;
    }

    public static class Response {
        public ResponseData data;
    }

    public RequestData data = new RequestData();
}
