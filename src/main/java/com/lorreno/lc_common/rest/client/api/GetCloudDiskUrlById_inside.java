/*
 * Carries a cloud-disk URL request and its reply as public fields: data starts as an empty
 * RequestData, and Response wraps a ResponseData with url and token.
 */
package com.lorreno.lc_common.rest.client.api;

public class GetCloudDiskUrlById_inside {
    public static class RequestData {
        public long recordId;
        public String recordPath;
        public String deviceId;
        public String channelId;
        public String productId;
        public String region;
        public String type;
    }

    public static class ResponseData {
        public String url;
        public String token;
    }

    public static class Response {
        public ResponseData data;
    }

    public RequestData data = new RequestData();
}
