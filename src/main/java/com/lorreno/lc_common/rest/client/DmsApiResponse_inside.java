package com.lorreno.lc_common.rest.client;

/**
 * Reply of a device (DMS) request. Subclasses parse the XML body themselves.
 */
public abstract class DmsApiResponse_inside extends HsviewResponse_inside {

    /**
     * DMS requests are signed with the x-hs-* scheme, so the server's date comes back as x-hs-date.
     */
    @Override
    public String getDateHeader() {
        return "x-hs-date";
    }
}
