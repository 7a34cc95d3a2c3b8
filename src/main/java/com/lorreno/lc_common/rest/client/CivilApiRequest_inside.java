package com.lorreno.lc_common.rest.client;

/**
 * Civil API requests travel like SaaS API requests: a JSON body under "data", posted to the
 * method's URI and signed with the x-pcs-* headers.
 */
public abstract class CivilApiRequest_inside extends SaasApiRequest_inside {

    // Sent as x-pcs-apiver, the same version the static SaaS signer uses.
    private static final String API_VERSION = "0";

    public boolean buildCivilApi(String method, String jsonData) {
        return buildSaasApi(method, jsonData, API_VERSION);
    }
}
