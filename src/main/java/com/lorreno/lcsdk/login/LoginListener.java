/*
 * Singleton that receives callbacks from the login manager as an ILoginListener and passes each
 * one to every registered ILoginObserver in registration order. The observer list and every
 * dispatch loop share the class lock that getInstance also uses. Adding or removing an observer
 * therefore waits for any dispatch in progress. clearInstance only nulls the static reference; the
 * manager keeps whichever listener it was given until it is set again.
 */
package com.lorreno.lcsdk.login;

import com.lorreno.common.log.LCLogger;
import com.lorreno.common.login.ILoginListener;

import java.util.ArrayList;
import java.util.List;

public class LoginListener implements ILoginListener {

    /**
     * Unlike the listener methods, the two log callbacks here drop the length argument and pass
     * only the message.
     */
    public static interface ILoginObserver {
        void onNetSDKDisconnect(String deviceSn);
        void onLoginResult(int type, String deviceSn, int code);
        void onP2PLogInfo(String logMessage);
        void onP2PICELogInfo(String logMessage);
        void onGetDevP2PInfo(String info);
        void onNetSDKEventTrackInfo(int eventType, String jsonData, int length);
    }

    private static volatile LoginListener sInstance = null;

    /**
     * An ArrayList keeps duplicates, so an observer added twice gets each event twice, and
     * deleteObserver removes only one copy.
     */
    private List<ILoginObserver> mObserverList = new ArrayList<ILoginObserver>();

    private LoginListener() {

    }

    public static LoginListener getInstance() {
        if (null == sInstance) {
            synchronized (LoginListener.class) {
                if (null == sInstance) {
                    sInstance = new LoginListener();
                }
            }
        }
        return sInstance;
    }

    public static void clearInstance() {
        sInstance = null;
    }

    /**
     * A null observer is ignored rather than stored, so the dispatch loops never meet one.
     */
    public void addObserver(ILoginObserver observer) {
        if (observer != null) {
            synchronized (LoginListener.class) {
                mObserverList.add(observer);
            }
        }
    }

    public void deleteObserver(ILoginObserver observer) {
        if (observer != null) {
            synchronized (LoginListener.class) {
                mObserverList.remove(observer);
            }
        }
    }

    public void deleteAll() {
        synchronized (LoginListener.class) {
            mObserverList.clear();
        }
    }

    /**
     * Observers are called while the class lock is held, so a slow observer delays other callbacks
     * and any registration change.
     */
    @Override
    public void onNetSDKDisconnect(String deviceSn) {
        LCLogger.d("LCSDK", "LoginListener onNetSDKDisconnect " + deviceSn);
        synchronized (LoginListener.class) {
            for (ILoginObserver observer : mObserverList) {
                observer.onNetSDKDisconnect(deviceSn);
            }
        }
    }

    @Override
    public void onLoginResult(int type, String deviceSn, int code) {
        LCLogger.d("LCSDK", "LoginListener onLoginResult,type:" + type
                + ",deviceSn:" + deviceSn + ",code" + code);
        synchronized (LoginListener.class) {
            for (ILoginObserver observer : mObserverList) {
                observer.onLoginResult(type, deviceSn, code);
            }
        }
    }

    /**
     * The length argument is not forwarded; observers receive only the message string.
     */
    @Override
    public void onP2PLogInfo(String logMessage, int length) {
        synchronized (LoginListener.class) {
            for (ILoginObserver observer : mObserverList) {
                observer.onP2PLogInfo(logMessage);
            }
        }
    }

    @Override
    public void onP2PICELogInfo(String logMessage, int length) {
        synchronized (LoginListener.class) {
            for (ILoginObserver observer : mObserverList) {
                observer.onP2PICELogInfo(logMessage);
            }
        }
    }

    @Override
    public void onGetDevP2PInfo(String info) {
        synchronized (LoginListener.class) {
            for (ILoginObserver observer : mObserverList) {
                observer.onGetDevP2PInfo(info);
            }
        }
    }

    @Override
    public void onNetSDKEventTrackInfo(int eventType, String jsonData, int length) {
        synchronized (LoginListener.class) {
            for (ILoginObserver observer : mObserverList) {
                observer.onNetSDKEventTrackInfo(eventType, jsonData, length);
            }
        }
    }
}
