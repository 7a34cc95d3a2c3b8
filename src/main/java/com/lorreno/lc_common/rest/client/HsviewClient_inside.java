/*
 * Sends signed REST requests to a configured host and wraps each HTTP reply in a response object
 * chosen by the request. Callers first set the host, protocol and credentials through the setters,
 * and every later call on the instance reads these shared fields. request and requestEx each make
 * one attempt, through requestOnce (a plain HttpURLConnection) or requestOnceEx (an
 * HttpUrlConnectProxy_inside). They retry once with the server's date on selected failure codes
 * and parse a 200 reply. request(Object, int) wraps the typed path with reflection and records
 * failures in per-thread error fields, while requestWithUri signs and sends a raw URI without a
 * request object.
 */
package com.lorreno.lc_common.rest.client;

import com.lorreno.common.log.LCLogger;
import com.lorreno.lc_common.rest.utils.BaseLogger_inside;
import com.lorreno.lc_common.rest.utils.Utils_inside;
import com.lorreno.lc_common.rest.utils.ssl.TrustAllX509TrustManager_inside;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class HsviewClient_inside {

	/**
	 * Protocol selectors for setHost; any value other than PROTO_HTTPS means plain HTTP unless the
	 * host ends in ":443".
	 */
	public static int PROTO_HTTP = 0;
	public static int PROTO_HTTPS = 1;
	
	private static class SingletonHolder {
		private static SSLContext context;
		
	    static {
	    	context = null;
	    	try{
	    		context = SSLContext.getInstance("TLS");
	    		context.init(null, null, null);
	    	} catch(Exception e) {
	    		e.printStackTrace();
	    	}
	    }
	}
	
	
	/**
	 * Obtained once per instance, when the client is constructed.
	 */
	private BaseLogger_inside logger = HsviewClientEnvironment_inside.getLogger();
	
	private String host;
	private int protoType;
	/**
	 * Passed only to HttpUrlConnectProxy_inside, in requestOnceEx and requestWithUri; the
	 * HttpURLConnection path in requestOnce does not use it.
	 */
	private String ip= "";
	private String username = "";
	private String password = "";
	/**
	 * Null until setSessionId is called; handed to sign and signHeader along with username and
	 * password.
	 */
	private String sessionid = null;
	private String appkey = "";
	/**
	 * appkey, appsecret and accessToken are read only by signForThird, which requestOnce uses when
	 * the environment user is not lorreNo.
	 */
	private String appsecret = "";
	private String accessToken = "";

	public HsviewClient_inside() {
	}
	
	/**
	 * Also passes the host to TrustAllX509TrustManager_inside.setHost, a step setHost_inside
	 * skips.
	 */
	public void setHost(String host, int protoType) {
	
		this.host = host;
		this.protoType = protoType;
		TrustAllX509TrustManager_inside.setHost(host);
	}

	public void setHost_inside(String host, int protoType) {

		this.host = host;
		this.protoType = protoType;
	}

	/**
	 * Besides host and protocol, records user in the environment; requestOnce later compares that
	 * value with lorreNo to choose between sign and signForThird.
	 */
	public void setHost(String host, int protoType, HsviewClientEnvironment_inside.User user) {

		this.host = host;
		this.protoType = protoType;
		HsviewClientEnvironment_inside.setClient_ua_user(user);
		TrustAllX509TrustManager_inside.setHost(host);
	}

	public void setIP(String iPAddre)
	{
		this.ip= iPAddre;
	}
	
	/**
	 * Stores the lower-case hex MD5 of password, not the password itself; setAuthWithMd5 expects a
	 * value already in that form and stores it unchanged.
	 */
	public void setAuth(String username, String password) {
		this.username = username;
		this.password = Utils_inside.md5hex(password).toLowerCase(Locale.US);
	}

	/**
	 * 设置应用的appkey、appsecret和用户令牌
	 *
	 * @param accessToken 用户令牌
	 */
	public void setUserAuthInfo(String appkey, String appsecret, String accessToken) {
		this.accessToken = accessToken;
		this.appkey = appkey;
		this.appsecret = appsecret;
	}
	
	public void setAuthWithMd5(String username, String passwordMd5) {
		this.username = username;
		this.password = passwordMd5;
	}
	
	public void setSessionId(String session){
		this.sessionid = session;
	}

	/**
	 * Overwrites username and password: domain "d1" and account "a1" give username "d1/a1", and
	 * key is stored as-is with no hashing.
	 */
	public void setDomainAuth(String domain, String account, String key) {
		username = domain + "/" + account;
		password = key;
	}
	
	/**
	 * Per-thread error state. Only the failure branches of request(Object, int) write it, so a
	 * caller reads the code for its own last failed call, or 0 when none has failed.
	 */
	private ThreadLocal<Integer> errorCode = new ThreadLocal<Integer>();
	
	public int getErrorCode() {
		Integer code = errorCode.get();
		return code == null ? 0 : code;
	}
	
	private ThreadLocal<String> errorDesc = new ThreadLocal<String>();
	public String getErrorDesc() {
		return errorDesc.get();
	}
	
	/**
	 * Maps a nested RequestData object to its request class by name: for a.b.GetX$RequestData the
	 * class a.b.GetX is loaded, created with its no-argument constructor and given reqData in its
	 * public data field. Success needs HTTP 200 and an API return code of 1000 or 0. The
	 * response's public data field is then returned, unchecked, as T. Every failure returns null
	 * and sets errorCode and errorDesc for the calling thread.
	 */
	public <T> T request(Object reqData, int timeout) throws IOException {
		String clsname = reqData.getClass().getName();
		if (!clsname.endsWith("$RequestData")) {
			errorCode.set(-1);
			errorDesc.set("wrong input object");
			return null;
		}
		String apiname = clsname.substring(0, clsname.length() - "$RequestData".length());
		
		try {
			Class<?> cls = Class.forName(apiname);
			HsviewRequest_inside req = (HsviewRequest_inside) cls.newInstance();
			req.getClass().getField("data").set(req, reqData);
			
			// Goes through the retrying, parsing request(HsviewRequest_inside, int); a null result
			// there comes only from a failed build or sign.
			HsviewResponse_inside  resp = request(req, timeout);
			
			if(resp == null) {
				errorCode.set(-1);
				errorDesc.set("request build or sign fail");
				return null;
			}
				
			if(resp.getCode() != 200) {
				errorCode.set(resp.getCode());
				errorDesc.set(resp.getDesc());
				return null;
			}
			
			// 0 is accepted here as well as 1000, the value of API_SUCCESS.
			if(resp.getApiRetCode() != 1000 && resp.getApiRetCode() != 0) {
				errorCode.set(resp.getApiRetCode());
				errorDesc.set(resp.getApiRetDesc());
				return null;
			}
			
			return (T) resp.getClass().getField("data").get(resp);
		} catch (Exception e) {
			// Reflection and I/O failures are caught here; errorCode is set to -1 and errorDesc to
			// the exception text before null is returned.
			e.printStackTrace();
			errorCode.set(-1);
			errorDesc.set(e.toString());
			return null;
		}
	}
	
	/**
	 * Makes one attempt, then at most one retry that re-signs with the date string from the first
	 * reply. The retry happens on HTTP 412 for any URI, or on 401 when the URI starts with
	 * "/device", and only if that reply carried a date. Only a final 200 reply is parsed. Returns
	 * null if building or signing failed.
	 */
	@SuppressWarnings("unchecked")
	public <T extends HsviewResponse_inside> T request(HsviewRequest_inside req, int timeout) throws IOException {
		
		HsviewResponse_inside resp = requestOnce(req, timeout, null);
		if(resp != null) {
			if(resp.getCode() == 412) {
				if(resp.getDateStr() != null) {
					LCLogger.w("LCSDK", "Response 412, request again with date[" + resp.getDateStr() + "]");
					resp = requestOnce(req, timeout, resp.getDateStr());
				}
			} else if(resp.getCode() == 401
					&& req.getUri().startsWith("/device")) {
				if(resp.getDateStr() != null) {
					LCLogger.w("LCSDK", "Dms response 401, request again with date[" + resp.getDateStr() + "]");
					resp = requestOnce(req, timeout, resp.getDateStr());
				}
			}

			if (resp != null) {
				LCLogger.i("LCSDK", "Response: " + resp.getCode() + " " + resp.getDesc());
				if (resp.getCode() == 200)
					resp.parse();
			}
		}
		
		return (T) resp;
	}
	
	/**
	 * Like request(HsviewRequest_inside, int) but sent through requestOnceEx. A 200 reply is
	 * parsed at once so its API return code can be checked; code 11013 with a date triggers the
	 * single retry, as do 412 and a "/device" 401. The final reply is parsed again when its code
	 * is 200.
	 */
	@SuppressWarnings("unchecked")
	public <T extends HsviewResponse_inside> T requestEx(HsviewRequest_inside req, int timeout) throws IOException {
		HsviewResponse_inside resp = requestOnceEx(req, timeout, null);
		
		if(resp != null) {
			if(resp.getCode() == 200) {
				resp.parse();
				if(resp.getApiRetCode() == 11013) {
					if(resp.getDateStr() != null) {
						LCLogger.w("LCSDK", "requestEx Response 11013, request again with date[" + resp.getDateStr() + "]");
						resp = requestOnceEx(req, timeout, resp.getDateStr());
					}
				}
			} else if(resp.getCode() == 412) {
				if(resp.getDateStr() != null) {
					LCLogger.w("LCSDK", "requestEx Response 412, request again with date[" + resp.getDateStr() + "]");
					resp = requestOnceEx(req, timeout, resp.getDateStr());
				}
			} else if(resp.getCode() == 401
					&& req.getUri().startsWith("/device")) {
				if(resp.getDateStr() != null) {
					LCLogger.w("LCSDK", "requestEx Dms response 401, request again with date[" + resp.getDateStr() + "]");
					resp = requestOnceEx(req, timeout, resp.getDateStr());
				}
			}
			
			if(resp != null) {
				LCLogger.i("LCSDK", "Response: " + resp.getCode() + " " + resp.getDesc());
				if(resp.getCode() == 200)
					resp.parse();
			}
		}
		
		return (T) resp;
	}
	
	/**
	 * Single attempt over HttpURLConnection. It builds the request, opens an http or https URL,
	 * sets the method and signature, sends, and copies status, body, session id, date and timings
	 * into the object from req.createResponse(). Returns null when build or signing fails; I/O
	 * errors inside the send-and-read block propagate as IOException after the connection is
	 * disconnected.
	 */
	private HsviewResponse_inside requestOnce(HsviewRequest_inside req, int timeout, String dateStr) throws IOException {
		HttpURLConnection httpRequest = null;
		StringBuffer response = new StringBuffer();
		
		if (!req.build()) {
			LCLogger.e("LCSDK", "request build fail.");
			return null;
		}

		LCLogger.d("HttpRequest", req.getBody().toString());
		
		LCLogger.i("LCSDK", "Request : " + req.getUri());
		
		// These setters are static and change redirect handling for every HttpURLConnection in the
		// process, not just this one.
		HttpURLConnection.setFollowRedirects(true);
		HttpsURLConnection.setFollowRedirects(true);
		
		// Kept in a local so its getSslEnd() can be read after the reply to compute sslCost.
		NoSSLv3SocketFactory noSSLv3SocketFactory = new NoSSLv3SocketFactory();
		
		String url = null;
		// A host such as "h:443" selects HTTPS even when protoType is PROTO_HTTP.
		if(host.endsWith(":443")
			|| protoType == PROTO_HTTPS) {
			url = "https://" + host + req.getUri();
			HttpsURLConnection https= (HttpsURLConnection)new URL(url).openConnection();
			https.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
			https.setSSLSocketFactory(noSSLv3SocketFactory);
			httpRequest = https;
		}
		else {
			url = "http://" + host + req.getUri();
			httpRequest = (HttpURLConnection)new URL(url).openConnection();
		}
		
		// Any method other than GET or POST is sent as GET; only POST gets a Content-Type.
		switch (req.getMethod()) {
		case GET:
			httpRequest.setRequestMethod("GET");
			break;
		case POST:
			httpRequest.setRequestMethod("POST");
			httpRequest.setRequestProperty("Content-Type", req.getContentType());
			break;
		default:
			httpRequest.setRequestMethod("GET");
			break;
		}
		
		//使用签名方式的判断逻辑
		if(HsviewClientEnvironment_inside.getClient_ua_user() == HsviewClientEnvironment_inside.User.lorreNo)
		{
			// Signing runs after the method and Content-Type are set and receives dateStr, which
			// is null on a first attempt and the server's date on a retry.
			if (!req.sign(httpRequest, username, password, dateStr, sessionid, req.getRequestId())) {
				LCLogger.e("LCSDK", "sign request sign fail");
				return null;
			}
		}
		else
		{
			// Third-party signing uses the app key, secret and access token in addition to
			// username and password.
			if (!req.signForThird(httpRequest, username, password, appkey, appsecret, dateStr, accessToken)) {
				LCLogger.e("LCSDK", "signForThird request sign fail.");
				return null;
			}
		}
		
		// A timeout of 0 or less leaves the connection's default timeouts in place; a positive
		// value is applied to both connect and read.
		if (timeout > 0) {
			httpRequest.setConnectTimeout(timeout);
			httpRequest.setReadTimeout(timeout);
		}
		
		httpRequest.setRequestProperty("Accept-Encoding", "gzip");
		// Each attempt asks for gzip and a connection that is closed afterwards; gzip replies are
		// unpacked below according to Content-Encoding.
		httpRequest.setRequestProperty("Connection", "close");

		HsviewResponse_inside resp = null;
		
		LCLogger.d("LCSDK", "rest request Method[" + httpRequest.getRequestMethod() + "]");
		long requestStart = 0;
		long requestEnd = 0;
		
		try {
		// requestStart is taken just before the first network action in each branch, so the costs
		// below include connecting and sending.
		if("POST".equals(httpRequest.getRequestMethod())) {
			httpRequest.setDoOutput(true);
			requestStart = System.currentTimeMillis();
			httpRequest.getOutputStream().write(req.getBody().getBytes("UTF-8"));
		} else {
			requestStart = System.currentTimeMillis();
			httpRequest.connect();
		}
		
	    String body = "";
	    
	    int responseCode = httpRequest.getResponseCode();
	    
	    requestEnd = System.currentTimeMillis();
	    
	    // sslCost runs from requestStart to the factory's getSslEnd() value, and totalCost from
	    // requestStart to the arrival of the status code, so body reading is not counted. For
	    // example, start 1000, SSL end 1040 and status at 1200 give 40 and 200.
	    long sslCost = noSSLv3SocketFactory.getSslEnd() - requestStart;
	    long totalCost = requestEnd - requestStart;
	    
	    logger.d("httpRequest code:[" + responseCode + "]");
	    
	    // Only a 200 reply has its body read; other codes leave body as the empty string.
	    if (responseCode == 200) {
	    	InputStream inputStr = null;
	        inputStr = httpRequest.getInputStream();
			if(httpRequest.getContentEncoding() != null
				&& httpRequest.getContentEncoding().contains("gzip")) {
					inputStr = new GZIPInputStream(httpRequest
						.getInputStream());
				}
		    BufferedReader in = new BufferedReader(
						new InputStreamReader(inputStr, "UTF-8"));
	            String inputLine;
	            try {
	            // readLine drops line terminators, so a multi-line body is joined into one string
	            // with no separators.
	            while ((inputLine = in.readLine()) != null) {
	                response.append(inputLine);
	            }
	            } finally {
	            in.close();
	            }
	            body = response.toString();

	    } else {
	    	LCLogger.e("LCSDK", "httpRequest error code:" + responseCode);
	    }
	    
		resp = req.createResponse();
		resp.setCode(httpRequest.getResponseCode());
		resp.setDesc(httpRequest.getResponseMessage());
		resp.setBody(body);
		resp.setSessionId(httpRequest.getHeaderField("x-pcs-session-id"));

		// The response subclass names the header to read through getDateHeader(); the date found
		// there feeds the retry in request and requestEx.
		String dateString = httpRequest.getHeaderField(resp.getDateHeader());
		if(dateString != null)
			resp.setDateStr(dateString);

		resp.setSslTime(sslCost);
		resp.setTotalTime(totalCost);
		} finally {
			httpRequest.disconnect();
		}

		return resp;
	}
	
	/**
	 * Single attempt through HttpUrlConnectProxy_inside, which also receives ip. The request is
	 * signed into a header string before any connection exists, so a build or sign failure returns
	 * null with nothing to close. Later failures close the proxy before returning null. On a
	 * reply, its code, message, body, session id, date, timings and alive-use type are copied
	 * before close().
	 */
	private HsviewResponse_inside requestOnceEx(HsviewRequest_inside req, int timeout, String dateStr) throws IOException {
		if(!req.build()) {
			logger.e("request build fail.");
			return null;
		}
		
		logger.i("Request : " + req.getUri());
		
		HttpUrlConnectProxy_inside httpReq = new HttpUrlConnectProxy_inside(host, ip, protoType);
		
		String url = null;
		if(host.endsWith(":443") || protoType == PROTO_HTTPS)
			url = "https://" + host + req.getUri();
		else
			url = "http://" + host + req.getUri();
		
		String method = null;
		String contentType = null;
		
		switch (req.getMethod()) {
		case GET:
			method = "GET";
			break;
		case POST:
			method = "POST";
			contentType = req.getContentType();
			break;
		default:
			method = "GET";
			break;
		}
		
		// A null or empty header string counts as a signing failure.
		String strHeaders = req.sign(req.getUri(), method, username, password, dateStr, sessionid, req.getRequestId());
		
		if(null==strHeaders || strHeaders.length()<=0) {
			logger.e("request sign fail.");
			return null;
		}//end if
		
		//1. 创建连接
		if(!httpReq.createConnection())
		{
			logger.e("request createConnection fail.");
			return null;
		}
		
		//2. 设置认证信息
		httpReq.setAuth(username, password);
		
		//3. 发达请求
		HttpUrlConnectProxyResponse_inside httpResp = httpReq.request(	url, 
								method,
								contentType,
								strHeaders,
								req.getBody(),
								req.isSupportGzip(),
								timeout, 
								req.isKeepAlive());
		
		if(null == httpResp)
		{
			logger.e("request failed\n");
			httpReq.close();
			return null;
		}
		
		int responseCode = httpResp.getRespCode();
		
		logger.d("httpRequest code:[" + responseCode + "]");
		
		if(responseCode == 200)
		{
			logger.d("full response body: " +httpResp.getBody());
		}
		else
		{
			logger.e("httpRequest error code:" +responseCode);
		}
		
		HsviewResponse_inside  resp = null;
		
		resp = req.createResponse();
		resp.setCode(httpResp.getRespCode());
		resp.setDesc(httpResp.getRespMsg());
		resp.setBody(httpResp.getBody()); 
		resp.setSessionId(httpResp.getSessionId());
		
		String dateString = httpResp.getDate();
		if(dateString != null)
			resp.setDateStr(dateString);
		
		resp.setSslTime(httpResp.getSslCost());
		resp.setTotalTime(httpResp.getApiCost());
		resp.setAliveUseType(httpResp.getAliveUseType());
		httpReq.close();
		return resp;
	}
	
	/**
	 * Sends a raw URI without a request object. Headers come from SaasApiRequest_inside.signHeader
	 * with a null date, so there is no date retry, and isCompress > 0 asks for gzip. The reply
	 * goes into an HsviewResponseEx_inside whose parse does nothing, and session id and date are
	 * not copied. Returns null if the connection cannot be created, signing yields nothing, or the
	 * proxy returns no reply.
	 */
	public HsviewResponseEx_inside requestWithUri(
			String uri, String method, String body, String contentType,
			int timeout,String requestId, int isCompress,int isKeepAlive) throws IOException {
		
		//临时创建一个 HttpUrlConnectProxy_inside
		HttpUrlConnectProxy_inside httpReq = new HttpUrlConnectProxy_inside(host, ip, protoType);
		
		//1. 创建连接
		if(!httpReq.createConnection())
		{
			logger.e("request createConnection fail.");
			return null;
		}
		
		//2. 设置认证信息
		httpReq.setAuth(username, password);
		
		String url = null;
		if(host.endsWith(":443") || protoType == PROTO_HTTPS)
			url = "https://" + host + uri;
		else
			url = "http://" + host + uri;
		String strHeaders = SaasApiRequest_inside.signHeader(uri, method, body, contentType, username, password, null,
				sessionid, requestId);
		
		// Unlike requestOnceEx, the connection already exists at this point, so it is closed on
		// this failure path.
		if(null==strHeaders || strHeaders.length()<=0) {
			logger.e("request sign fail.");
			httpReq.close();
			return null;
		}//end if
		
		
		//3. 发达请求
		HttpUrlConnectProxyResponse_inside httpResp = httpReq.request(	url, method,contentType,
								 strHeaders, body,
								 isCompress>0, 
								 timeout, isKeepAlive);
		
		if(null == httpResp)
		{
			logger.e("request failed\n");
			httpReq.close();
			return null;
		}
		
		int responseCode = httpResp.getRespCode();
		
		logger.d("httpRequest code:[" + responseCode + "]");
		
		if(responseCode == 200)
		{
			logger.d("full response body: " +httpResp.getBody());
		}
		else
		{
			logger.e("httpRequest error code:" +responseCode);
		}
		
		HsviewResponseEx_inside  resp = new HsviewResponseEx_inside();
		
		resp.setCode(httpResp.getRespCode());
		resp.setDesc(httpResp.getRespMsg());
		resp.setBody(httpResp.getBody()); 
		resp.setSslTime(httpResp.getSslCost());
		resp.setTotalTime(httpResp.getApiCost());
		
		httpReq.close();

		return resp;
	}
	
	/**
	 * Delegates to the static HttpUrlConnectProxy_inside.resetAllAliveLogin and reads no instance
	 * state.
	 */
	public static void resetAllAliveLogin() {
		HttpUrlConnectProxy_inside.resetAllAliveLogin();
	}
}
