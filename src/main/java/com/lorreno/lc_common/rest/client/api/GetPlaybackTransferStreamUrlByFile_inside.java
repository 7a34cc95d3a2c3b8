/*
 * Describes a playback stream request by recorded file, and the addresses it returns, as public
 * fields with no behavior beyond string formatting. data is created with the instance so its
 * fields can be set right away. Response wraps ResponseData, which holds one address field per
 * transport kind.
 */
package com.lorreno.lc_common.rest.client.api;

public class GetPlaybackTransferStreamUrlByFile_inside {
    public static class RequestData {
        public String recordId;
        public String encrypt;
        public String deviceId;
        public String type;
        public String channelId;
        public String productId;
        public boolean flowTimeLimit;
        public int flowMode;
        public String quic;

        @Override
        public String toString() {
            // String fields are wrapped in single quotes while the boolean and int are printed
            // bare, so a null field shows up as 'null' inside quotes.
            return "RequestData{" +
                    "recordId='" + recordId + '\'' +
                    ", encrypt='" + encrypt + '\'' +
                    ", deviceId='" + deviceId + '\'' +
                    ", type='" + type + '\'' +
                    ", channelId='" + channelId + '\'' +
                    ", productId='" + productId + '\'' +
                    ", flowTimeLimit=" + flowTimeLimit +
                    ", flowMode=" + flowMode +
                    ", quic='" + quic + '\'' +
                    '}';
        }
    }

    public static class ResponseData {
        public String resource;
        public String tls_resource;
        public String quic_resource;

        /**
         * Kept apart from quic_resource; nothing in this class fills or reads it, so it stays null
         * unless the reply supplies it.
         */
        public String quic_internal_resource;

        @Override
        public String toString() {
            return "ResponseData{" +
                    "resource='" + resource + '\'' +
                    ", tls_resource='" + tls_resource + '\'' +
                    ", quic_resource='" + quic_resource + '\'' +
                    ", quic_internal_resource='" + quic_internal_resource + '\'' +
                    '}';
        }
    }

    public static class Response {
        public ResponseData data;
    }

    public RequestData data = new RequestData();
}
