/*
 * Holds server endpoint settings, HTTP and MQTT, as plain mutable fields with getters and setters
 * and no validation.
 */
package com.lorreno.lc_common.rest.client;

public final class ProxySeverParameter {

    private String Host;

    /**
     * Starts as an empty string rather than null, so it can be tested with isEmpty() without a
     * null check.
     */
    private String IP = "";

    private int Port;

    private int Protocol;

    /**
     * Defaults to 1, while the other int fields start at 0.
     */
    private int KeepAlive = 1;

    private String mqttHost;

    private int mqttPort;

    public String getMqttHost() { 
        return mqttHost;
    }

    public void setMqttHost(String mqttHost) {
        this.mqttHost = mqttHost;
    }

    public int getMqttPort() {
        return mqttPort;
    }

    public void setMqttPort(int mqttPort) {
        this.mqttPort = mqttPort;
    }

    public String getHost() {
        return Host;
    }

    public void setHost(String host) {
        Host = host;
    }

    public void setIP(String ip) {
        IP = ip;
    }

    public String getIP() {
        return IP;
    }

    public int getPort() {
        return Port;
    }

    public void setPort(int port) {
        Port = port;
    }

    public int getProtocol() {
        return Protocol;
    }

    public void setProtocol(int protocol) {
        Protocol = protocol;
    }

    public int getKeepAlive() {
        return KeepAlive;
    }

    public void setKeepAlive(int keepAlive) {
        KeepAlive = keepAlive;
    }

    /**
     * Leaves out the MQTT host and port, so the logged text shows only the HTTP endpoint fields.
     */
    @Override
    public String toString() {
        return "SeverParameter{" +
                "Host='" + Host + '\'' + 
                "IP='" + IP + '\'' +
                ", Port=" + Port +
                ", Protocol=" + Protocol +
                ", KeepAlive=" + KeepAlive +
                '}';
    }
}
