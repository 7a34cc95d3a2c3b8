/*
 * Holds one HTTP exchange's result. The client fills the transport fields through setters, while
 * subclasses implement parse to fill the API return code and description and name the header the
 * client reads the server date from.
 */
package com.lorreno.lc_common.rest.client;

public abstract class HsviewResponse_inside {
	private int code;
	public static final int API_SUCCESS = 1000;
	private String desc;
	private String body;
	private String dateStr;
	private long sslTime;
	private long totalTime;
	/**
	 * -1 means no value was set; only requestOnceEx copies one in from the proxy reply.
	 */
	private int aliveUseType = -1;
	
	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String session) {
		sessionId = session;
	}

	private String sessionId = null;

	public String getDateStr() {
		return dateStr;
	}

	public void setDateStr(String dateStr) {
		this.dateStr = dateStr;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public abstract void parse();
	
	public static final int CODE_SUCCESS = 1000;
	
	/**
	 * Protected with no setter, so only subclasses assign them; request(Object, int) accepts 1000
	 * or 0 here as success.
	 */
	protected int apiRetCode;
	protected String apiRetDesc;

	public abstract String getDateHeader();
	
	public int getApiRetCode() {
		return apiRetCode;
	}

	public String getApiRetDesc() {
		return apiRetDesc;
	}

	public long getSslTime() {
		return sslTime;
	}

	public void setSslTime(long sslTime) {
		this.sslTime = sslTime;
	}

	public long getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(long totalTime) {
		this.totalTime = totalTime;
	}

	public void setAliveUseType(int type){
		aliveUseType = type;
	}

	public int getAliveUseType(){
		return aliveUseType;
	}
	
}
