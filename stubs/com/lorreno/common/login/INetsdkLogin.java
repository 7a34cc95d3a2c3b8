package com.lorreno.common.login;

/**
 * Stand-in for the native media engine's NetSDK login interface (com.lorreno.common.login.INetsdkLogin, not available
 * here), which the app implements: the engine asks it to log in to a device once it has a connection to it.
 */
public interface INetsdkLogin {

    String netSDKLoginSyn(int netLibVer, String requestIdOrSn);

    int netSDKLoginAsyn(int netLibVer, String requestIdOrSn);
}
