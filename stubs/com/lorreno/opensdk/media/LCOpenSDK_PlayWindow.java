package com.lorreno.opensdk.media;

/**
 * Stand-in for the open-platform SDK's play window (not available here): only its protocol enum
 * is used. Ordinals: 0 = RTSP, 1 = the HTTP stream protocol.
 */
public class LCOpenSDK_PlayWindow {

    public enum ProtoType {
        RTSP, LCHTTP
    }
}
