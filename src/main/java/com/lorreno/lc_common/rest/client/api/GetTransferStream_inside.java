/*
 * Builds a DMS transfer-stream request as a text request line plus an XML body, and reads the
 * resource back from an XML reply. build assembles both parts from data and passes them to
 * buildDmsApi. createResponse supplies the Response whose parse fills data from the reply body.
 */
package com.lorreno.lc_common.rest.client.api;

import com.lorreno.lc_common.rest.client.DmsApiRequest_inside;
import com.lorreno.lc_common.rest.client.DmsApiResponse_inside;
import com.lorreno.lc_common.rest.client.HsviewResponse_inside;
import com.lorreno.lc_common.rest.utils.HSxml_inside;
import com.lorreno.lc_common.rest.utils.Utils_inside;

public class GetTransferStream_inside extends DmsApiRequest_inside {

    public static class RequestData {

        /**
         * Fixed for every request; build writes them into the request line in this order.
         */
        public final String METHOD = "GET";
        public final String CMD = "transfer-stream";

        public String devId;
        public String optional;

        public static class Body {
            public int _nouse;
        }

        public Body body = new Body();
    }

    public static class ResponseData {
        public String Resource;
    }

    public RequestData data = new RequestData();

    @Override
    public boolean build() {

        StringBuilder request = new StringBuilder();
        // For devId "abc" and optional "x" the line becomes "GET /device/abc/transfer-stream/x";
        // when optional is null the last segment is left off.
        request.append(data.METHOD).append(" /device/").append(data.devId).append("/").append(data.CMD);
        if (data.optional != null) {
            request.append("/").append(data.optional);
        }
        // The body object goes through HSxml_inside and is wrapped in a UTF-8 XML declaration and
        // a body element.
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "<body>"
                + new HSxml_inside().toXml(data.body) + "</body>";

        return this.buildDmsApi(request.toString(), xml);
    }

    @Override
    public HsviewResponse_inside createResponse() {
        return new Response();
    }

    public static class Response extends DmsApiResponse_inside {
        public ResponseData data;

        @Override
        public void parse() {

            HSxml_inside hsx = new HSxml_inside();
            String body = Utils_inside.getSubString(getBody(), "<body>", "</body>");
            // Parsing runs only when a body element is found; otherwise data stays null.
            if(body != null){
                data = hsx.fromXml(this.getBody(), ResponseData.class);
            }
        }
    }
}
