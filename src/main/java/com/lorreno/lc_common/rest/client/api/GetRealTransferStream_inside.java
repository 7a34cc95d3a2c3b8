/*
 * Sends a live stream request through the civil API base class. build turns data into JSON with
 * Gson and hands it over under a fixed method name. createResponse gives back a Response whose
 * parseData maps the reply JSON into ResponseData.
 */
package com.lorreno.lc_common.rest.client.api;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lorreno.lc_common.rest.client.CivilApiRequest_inside;
import com.lorreno.lc_common.rest.client.CivilApiResponse_inside;
import com.lorreno.lc_common.rest.client.HsviewResponse_inside;

import org.json.JSONObject;

public class GetRealTransferStream_inside extends CivilApiRequest_inside {
    public static class RequestData {
        public String streamId;
        public String channelId;
        public String encryptType;
        public String deviceId;
    }

    public static class ResponseData {
        public String resource;
    }

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        Gson gson = new Gson();
        // data is serialized only when build runs, so every field must be set before build is
        // called; changes made afterwards are not sent.
        return buildCivilApi("civil.stream.GetRealTransferStream", gson.toJson(data));
    }

    @Override
    public HsviewResponse_inside createResponse() {
        return new Response();
    }

    public static class Response extends CivilApiResponse_inside {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jsonData) {
            Gson gson = new Gson();
            try{
                this.data = gson.fromJson(jsonData.toString(), ResponseData.class);
            }catch(JsonParseException e){
                e.printStackTrace();
            }
        }
    }
}
