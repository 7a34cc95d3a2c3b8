package com.lc.lib.http.bean;

/**
 * Stand-in for the maker's IoT library (not available here): one service call on a device
 * (service name, device, channel, input bean) and the MQTT host to send it through.
 */
public class IOTServiceParam {

    String deviceSn;
    String devicePid;
    String channelId;
    Object inputData;
    String service;
    String mqttHost;

    private IOTServiceParam() {
    }

    public static class Builder {
        private final IOTServiceParam param = new IOTServiceParam();

        public Builder(String deviceSn, String devicePid) {
            param.deviceSn = deviceSn;
            param.devicePid = devicePid;
        }

        public Builder channelId(String channelId) {
            param.channelId = channelId;
            return this;
        }

        public Builder inputData(Object inputData) {
            param.inputData = inputData;
            return this;
        }

        public Builder service(String service) {
            param.service = service;
            return this;
        }

        public Builder mqttHost(String mqttHost) {
            param.mqttHost = mqttHost;
            return this;
        }

        public IOTServiceParam builder() {
            return param;
        }
    }
}
