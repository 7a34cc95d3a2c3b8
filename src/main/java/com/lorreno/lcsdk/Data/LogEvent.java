/*
 * Builds JSON log lines by filling one shared static LogEvent and serializing it with Gson. Every
 * getLogJson overload except the one taking a LogEvent writes into that same object, so a field a
 * call does not set keeps whatever the previous call left there. The static baseTime links
 * successive calls: overloads that compute elapsed time subtract the last stored timestamp and
 * then store the new one, so the order of calls decides each cost value.
 */
package com.lorreno.lcsdk.Data;

import com.google.gson.Gson;

public class LogEvent {
    public static LogEvent logEvent = new LogEvent();
    public static Gson gson = new Gson();
    private String type;
    private log log = new log();
    /**
     * Millisecond timestamp of the previous timed call; 0 means there has been none yet, which
     * makes the next computed cost "0".
     */
    private static long baseTime = 0;


    public String getType() {

        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public log getLog() {
        return log;
    }

    public void setLog(log log) {
        this.log = log;
    }


    /**
     * Gson writes field names, so the JSON keys are requestid, errCode, desc, time, cost and
     * sslcost, not accessor names such as SSLTime.
     */
    public static class log {
        public String requestid, errCode, desc;
        private String time;
        public String cost, sslcost;

        public String getRequestid() {
            return requestid;
        }

        public log setRequestid(String requestid) {
            this.requestid = requestid;
            return this;
        }

        public String getErrCode() {
            return errCode;
        }

        public log setErrCode(String errCode) {
            this.errCode = errCode;
            return this;
        }

        public String getDesc() {
            return desc;
        }

        public log setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {

            this.time = time;
        }
        public String getSSLTime () {
            return sslcost;
        }
        public void setSSLTime (String SSLTime) {
            this.sslcost = SSLTime;
        }


    }


    /**
     * Leaves cost, sslcost and errCode as the previous call set them, and neither reads nor
     * updates baseTime.
     */
    public static String getLogJson(String type, String requestid, String desc) {
        logEvent.setType(type);
        logEvent.getLog().setRequestid(requestid);
        logEvent.getLog().setTime(String.valueOf(System.currentTimeMillis()));
        logEvent.getLog().setDesc(desc);
        return gson.toJson(logEvent);
    }

    /**
     * Cost is the gap from the previous timed call: with baseTime 1000 and time 1250, cost becomes
     * "250" and baseTime becomes 1250. A time of 0 is replaced by the current clock before the
     * subtraction.
     */
    public static String getLogJson(String type, String requestid, long time, String desc) {
        logEvent.setType(type);
        logEvent.getLog().setRequestid(requestid);
        if (time != 0){
            logEvent.getLog().setTime(String.valueOf(time));
        }else {
            time = System.currentTimeMillis();
            logEvent.getLog().setTime(String.valueOf(time));
        }

        if (baseTime != 0){
            logEvent.getLog().cost = String.valueOf(time-baseTime);
        } else {
            logEvent.getLog().cost = String.valueOf(0);
        }
        // A default Gson drops null values, so sslcost is absent from this output.
        logEvent.getLog().setSSLTime (null);
        logEvent.getLog().setDesc(desc);
        baseTime = time;
        return gson.toJson(logEvent);
    }

    /**
     * Uses the caller's totals instead of computing a gap, but still moves baseTime to this call's
     * time, so a later gap-based call measures from here.
     */
    public static String getLogJson(String type, String requestid, long time, String desc,long SSLTime,long TotalTime) {
        baseTime = time;
        logEvent.setType(type);
        logEvent.getLog().setRequestid(requestid);
        if (time != 0){
            logEvent.getLog().setTime(String.valueOf(time));
        }else {
            time = System.currentTimeMillis();
            logEvent.getLog().setTime(String.valueOf(time));
        }
        logEvent.getLog().cost = String.valueOf(TotalTime);
        logEvent.getLog().setSSLTime (String.valueOf(SSLTime));
        logEvent.getLog().setDesc(desc);
        baseTime = time;
        return gson.toJson(logEvent);
    }


    /**
     * An int third argument selects this overload over the long time overload, because Java
     * prefers the exact int match to widening.
     */
    public static String getLogJson(String type, String requestid, int cost,String desc) {
        logEvent.setType(type);
        logEvent.getLog().setRequestid(requestid);
        logEvent.getLog().cost = String.valueOf(cost);
        logEvent.getLog().setTime(String.valueOf(System.currentTimeMillis()));
        logEvent.getLog().setDesc(desc);
        logEvent.getLog().sslcost = null;
        logEvent.getLog().setErrCode(null);
        baseTime = System.currentTimeMillis();
        return gson.toJson(logEvent);
    }

    /**
     * Leaves desc and errCode from the previous call in place; cost is computed as in the
     * four-argument long overload.
     */
    public static String getLogJson(String type, String requestid) {
        logEvent.setType(type);
        logEvent.getLog().setRequestid(requestid);
        long time = System.currentTimeMillis();
        if (baseTime != 0){
            logEvent.getLog().cost = String.valueOf(time-baseTime);
        } else {
            logEvent.getLog().cost = String.valueOf(0);
        }
        logEvent.getLog().setTime(String.valueOf(time));
        baseTime = time;
        logEvent.getLog().setSSLTime (null);
        return gson.toJson(logEvent);
    }


    /**
     * Serializes the caller's event rather than the shared one, stamps its time field in place and
     * leaves baseTime alone.
     */
    public static String getLogJson(LogEvent log) {
        log.getLog().setTime(String.valueOf(System.currentTimeMillis()));
        return gson.toJson(log);
    }


}
