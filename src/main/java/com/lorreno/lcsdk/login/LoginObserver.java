/*
 * Turns a NetSDK disconnect into a Handler message with what 0 and the device serial as obj, which
 * is then handled on the Handler's thread. Every other login callback is left empty.
 */
package com.lorreno.lcsdk.login;

import android.os.Handler;

public class LoginObserver implements LoginListener.ILoginObserver {
    private Handler mHandler;

    public LoginObserver(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void onNetSDKDisconnect(String deviceSn) {
        mHandler.obtainMessage(0, deviceSn).sendToTarget();
    }

    @Override
    public void onLoginResult(int type, String deviceSn, int code) {
        
    }

    @Override
    public void onP2PLogInfo(String logMessage) {
        
    }

    @Override
    public void onP2PICELogInfo(String logMessage) {
        
    }

    @Override
    public void onGetDevP2PInfo(String info) {
        
    }

    @Override
    public void onNetSDKEventTrackInfo(int type, String jsonData, int length) {
        
    }
}
