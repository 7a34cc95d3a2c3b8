/*
 * Adapts an SDK net-login object to the INetsdkLogin interface. Both the synchronous and
 * asynchronous login calls pass their library version and request id through unchanged and return
 * the wrapped object's result.
 */
package com.lorreno.lcsdk.listener;

import com.lorreno.common.login.INetsdkLogin;
import com.lorreno.lcsdk.LCSDK_NetsdkLogin;

public class NetsdkLoginAdapt implements INetsdkLogin {

	private LCSDK_NetsdkLogin mNetsdkLogin;
	
	public NetsdkLoginAdapt(LCSDK_NetsdkLogin listener) {
		mNetsdkLogin = listener;
	}

	public String netSDKLoginSyn(int nNetLibVer, String requsetId) {
		return mNetsdkLogin.netSDKLoginSyn(nNetLibVer, requsetId);
	}

	public int netSDKLoginAsyn(int nNetLibVer,String requsetId) {
		return mNetsdkLogin.netSDKLoginAsyn(nNetLibVer, requsetId);
	}

}
