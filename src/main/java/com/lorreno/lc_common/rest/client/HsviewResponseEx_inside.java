/*
 * Raw-reply response type whose parse does nothing and whose date header is "x-pcs-date".
 */
package com.lorreno.lc_common.rest.client;

public class HsviewResponseEx_inside extends HsviewResponse_inside {
	@Override
	public void parse()
	{
		//do nothing
	}

	@Override
	public String getDateHeader() {
		return "x-pcs-date";
	}
}
