/*
 * Holds a playback stream request chosen by a start and end time rather than by a record, with the
 * time bounds kept as strings, and a reply carrying a plain and a TLS resource address.
 */
package com.lorreno.lc_common.rest.client.api;

public class GetPlaybackTransferStreamUrlByTime_inside {
    public static class RequestData {
        public String streamId;
        public String channelId;
        public String encrypt;
        public String startTime;
        public String endTime;
        public String deviceId;
        public String type;
        public String productId;
        public boolean flowTimeLimit;
        public int flowMode;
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
