/*
 * Wraps a native HTTP client behind a Java object that owns one native connection handle. The
 * constructor only parses host, port and the optional fixed IP. createConnection opens the native
 * connection and stores its handle; setAuth, request and requestWithUri pass that handle to native
 * code, and close destroys it. Callers must call createConnection first and should call close when
 * done, and each of those instance methods checks for a zero handle instead of reaching native
 * code. The static natives setCaInfo and resetLiveConnect take no handle, so they act on native
 * state rather than on one instance's connection.
 */
package com.lorreno.lc_common.rest.client;

import com.lorreno.common.log.LCLogger;

public class HttpUrlConnectProxy_inside {

	private static final String TAG = "lcsdk" + "_" + HttpUrlConnectProxy_inside.class.getSimpleName();

	static {
		// A failed library load is only logged, so the class still initialises, but any later
		// native call then throws UnsatisfiedLinkError.
		try {
			System.loadLibrary("HsviewClient");
			LCLogger.d(TAG, " HsviewClient 加载成功");
		} catch (Throwable e) {
			LCLogger.e(TAG, " HsviewClient 库加载异常 " + e.toString());
		} 
	}


	private String m_strHost;
	private int m_iPort;
	private int m_iHttps;
	private String m_ip = "";
	/**
	 * Zero means no open connection; any other value is the native handle returned by
	 * createConnection.
	 */
	private long mHandle = 0;

	public HttpUrlConnectProxy_inside(String strHostList, String ip, int iHttps){
		m_iHttps = iHttps;
		// Splits at the first colon: "example.com:8443" gives host "example.com" and port 8443,
		// and a non-numeric port throws NumberFormatException. Without a colon the port defaults
		// to 443 when iHttps > 0, else 80.
		if (strHostList.contains(":")) {
			m_strHost = strHostList.substring(0, strHostList.indexOf(":"));
			String strNewInfo = strHostList.substring(strHostList.indexOf(":") + 1, strHostList.length());
			m_iPort = Integer.parseInt(strNewInfo);
		} else {
			m_strHost = strHostList;
			m_iPort = (iHttps > 0) ? 443 : 80;
		}
		m_ip = ip;
	}

	public boolean createConnection() {
		LCLogger.d(TAG, "HttpUrlConnectProxy_inside createConnection host[" + m_strHost + "],port[" +  m_iPort + "],https[" + m_iHttps + "]\n");
		// An empty IP connects by host name alone; otherwise the explicit IP is passed along with
		// the host.
		if (m_ip.isEmpty()) {
			mHandle = createConnection(m_strHost, m_iPort, m_iHttps);
		} else {
			mHandle = createConnectionWithIP(m_strHost, m_ip, m_iPort, m_iHttps);
		}
		
		LCLogger.d(TAG, "HttpUrlConnectProxy_inside createConnection handle[" + mHandle + "]");
		// Success is judged only by a non-zero handle, which every later call depends on.
		return (mHandle != 0);
	}

	public void setAuth(String strUser ,String strPwd) {
		if (0 == mHandle) {
			LCLogger.e(TAG, "setAuth mHandle is null\n");
			return;
		}
		setAuth(strUser,strPwd, mHandle);	
	}

	public HttpUrlConnectProxyResponse_inside request(String url ,final String method,final String contentType, final String headers, final String body, boolean isUseGzip, int iTimeout, int isKeepAlive){
		if (0 == mHandle) {
			LCLogger.e(TAG, "request mHandle is null\n");
			return null;
		}
		
		HttpUrlConnectProxyResponse_inside resp = new HttpUrlConnectProxyResponse_inside();
		// Native code fills resp in place; a false return discards it and yields null, the same
		// result as a missing handle.
		boolean bret = request(mHandle, url, method, contentType, headers, body, isUseGzip, resp, iTimeout, isKeepAlive);
		if (!bret) {
			LCLogger.e(TAG, "request failed,url[" + url + "]\n");
			return null;
		}
		
		LCLogger.d(TAG, "request resp : [" + resp.toString() + "]\n");
		return resp;
	}

	public HttpUrlConnectProxyResponse_inside requestWithUri(String uri, final String body, int timeout, String requestId,
							int isCompress, int isKeepAlive){
		if (0 == mHandle) {
			LCLogger.e(TAG, "request mHandle is null\n");
			return null;
		}

		HttpUrlConnectProxyResponse_inside resp = new HttpUrlConnectProxyResponse_inside();
		boolean bret = requestWithUri(mHandle, uri, body, timeout, requestId, isCompress, isKeepAlive, resp);
		if (!bret) {
			LCLogger.e(TAG, "request failed,url[" + uri + "]\n");
			return null;
		}

		LCLogger.d(TAG, "request resp : [" + resp.toString() + "]\n");
		return resp;
	}

	public void close(){
		LCLogger.d(TAG, "request call  closed function \n");
		if (0 == mHandle) {
			LCLogger.e(TAG, "request mHandle already closed\n");
			return;
		}
		destroy(mHandle);	
		// Zeroing the handle turns a second close into a logged no-op, and later requests refuse
		// to run instead of reusing a destroyed handle.
		mHandle = 0;
	}

	public static void resetAllAliveLogin() {
		resetLiveConnect();
	}

	private static native long createConnection(String host, int port, int https);
	private static native long createConnectionWithIP(String host, String ip, int port, int https);
	private static native boolean setAuth(String strUser ,String strPwd, long handle);
	private static native boolean request(long handle, String url ,final String method,final String contentType, final String headers, final String body,
										  boolean isUseGzip, HttpUrlConnectProxyResponse_inside resp, int iTimeout, int isKeepAlive);
	private static native boolean requestWithUri(long handle, String uri, final String body, int timeout, String requestId,
										  int isCompress, int isKeepAlive, HttpUrlConnectProxyResponse_inside resp);
	private static native void destroy(long handle);
	public static native void setCaInfo(boolean ready , String content);
	public static native void resetLiveConnect();
}
