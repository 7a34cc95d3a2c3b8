/*
 * Mutable holder for one server entry; initWithoutSrv matches type against "p2p" and "pss".
 */
package com.lorreno.lcsdk.login;

public class ServerInfo {
    public String type;
    public String host;
    public int    port;
}
