/*
 * Models a server configuration query by type, whose reply lists services as type, host and port
 * entries.
 */
package com.lorreno.lc_common.rest.client.api;

import java.util.ArrayList;
import java.util.List;

public class GetServerConfig_inside {
    public static class RequestData {
        public String type;
    }

    public static class ResponseData {
        public static class ServicesElement {
            public String type;
            public String host;
            public int port;
        }

        /**
         * Starts as an empty list, so code that loops over services works even before any entry is
         * added.
         */
        public List<ServicesElement> services = new ArrayList<>();
    }

    public static class Response {
        public ResponseData data;
    }

    public RequestData data = new RequestData();
}
