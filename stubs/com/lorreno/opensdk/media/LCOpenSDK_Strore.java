package com.lorreno.opensdk.media;

/**
 * Stand-in for the open-platform SDK's store (not available here): holds the play-token key used
 * when a play passes none. Nothing in this project sets one, so such plays get no key (a play
 * token then can't be decoded).
 */
public class LCOpenSDK_Strore {

    private static final LCOpenSDK_Strore INSTANCE = new LCOpenSDK_Strore();

    private String key;

    public static LCOpenSDK_Strore getInstance() {
        return INSTANCE;
    }

    public String getKey() {
        return key;
    }
}
