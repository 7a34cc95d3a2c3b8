package com.lorreno.common.login;

/**
 * Stand-in for the native media engine's login callback interface (com.lorreno.common.login.ILoginListener, not
 * available here). LoginManager calls it after setListener.
 */
public interface ILoginListener {

    void onNetSDKDisconnect(String deviceSn);

    /** type: the device's P2P link type (see LoginManager.getP2PLinkType); code 0 = logged in. */
    void onLoginResult(int type, String deviceSn, int code);

    void onP2PLogInfo(String message, int length);

    void onP2PICELogInfo(String jsonMessage, int length);

    void onGetDevP2PInfo(String info);

    void onNetSDKEventTrackInfo(int eventType, String jsonData, int length);
}
