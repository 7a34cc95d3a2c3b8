/*
 * Adapts the login observer interface to the SDK's own login listener. Each callback is handed
 * straight to the listener given at construction, except ICE log info. That text is parsed as a
 * JSON object, stamped with the current time in milliseconds under "timestamp", and forwarded in
 * its re-serialized form.
 */
package com.lorreno.lcsdk.listener;

import com.lorreno.common.log.LCLogger;
import com.lorreno.lcsdk.LCSDK_LoginListener;
import com.lorreno.lcsdk.login.LoginListener;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginAdaptListener implements LoginListener.ILoginObserver {
	/**
	 * Set once in the constructor; every callback delegates to it without checking it.
	 */
	private LCSDK_LoginListener mListener;
	public LoginAdaptListener(LCSDK_LoginListener listener)
	{
		mListener = listener;
	}
	@Override
	public void onNetSDKDisconnect(String sessionId) {
		mListener.onNetSDKDisconnect(sessionId);
	}

	@Override
	public void onLoginResult(int p2pStatus, String deviceSn, int result) {
		mListener.onLoginResult(p2pStatus, deviceSn, result);
	}

	@Override
	public void onP2PLogInfo(String desc) {
		mListener.onP2PLogInfo(desc);
	}

	@Override
	public void onP2PICELogInfo(String desc) {
		LCLogger.d("LCSDK", "onP2PICELogInfo from commonsdk: " + desc);
		JSONObject descObj = null;
		try {
			// If desc is not JSON object text, the catch block only logs, and the listener never
			// receives this message.
			descObj = new JSONObject(desc);
			Long curTimestamp = System.currentTimeMillis();
			// put replaces any existing timestamp key, so {"a":1} becomes
			// {"a":1,"timestamp":<current millis>}.
			descObj.put("timestamp", curTimestamp);

			desc = descObj.toString();
			LCLogger.d("LCSDK", "onP2PICELogInfo report to listener: " + desc);
			mListener.onP2PICELogInfo(desc);
		} catch (JSONException e) {
			LCLogger.d("LCSDK", "onP2PICELogInfo parse error: exception occur");
		}
	}

	@Override
	public void onGetDevP2PInfo(String str) {
		mListener.onGetDevP2PInfo(str);
	}

	//增加事件追踪信息回调
	@Override
	public void onNetSDKEventTrackInfo(int p2pType, String eventTrackInfo, int len){
		mListener.onNetSDKEventTrackInfo(p2pType, eventTrackInfo, len);
	}
}
