/*
 * Parses the JSON envelope of an API response: it stores code and desc, then hands the data object
 * to the subclass's parseData.
 */
package com.lorreno.lc_common.rest.client;

import com.lorreno.common.log.LCLogger;
import com.lorreno.lc_common.rest.utils.BaseLogger_inside;

import org.json.JSONObject;

public abstract class SaasApiResponse_inside extends HsviewResponse_inside {

    private BaseLogger_inside logger = HsviewClientEnvironment_inside.getLogger();

    @Override
    public void parse() {
        try {
            JSONObject body = new JSONObject(getBody());
            apiRetCode = body.getInt("code");
            apiRetDesc = body.getString("desc");

            // getJSONObject throws when "data" is missing or not an object. Such a body lands in
            // the catch with code and desc already set, and parseData is not called.
            JSONObject data = body.getJSONObject("data");
            if (data != null) {
                parseData(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LCLogger.d("SaasApiResponse_inside", "body = " + getBody());
            logger.e("SaasApiResponse_inside parse fail.");
        }
    }

    @Override
    public String getDateHeader() {
        return "x-pcs-date";
    }

    public abstract void parseData(JSONObject data);
}
