package com.lorreno.opensdk.media.rest;

/**
 * Stand-in for the open-platform SDK's stream-server parameter (not available here): the
 * "host:port" a play token names as stream server, as RunnableRest.createServerParam parsed it.
 */
public final class ServerParam {

    final String host;
    /** 0 = none given. */
    final int port;

    ServerParam(String host, int port) {
        this.host = host;
        this.port = port;
    }
}
