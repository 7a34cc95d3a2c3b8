package com.lorreno.lc_common.rest.client;

/**
 * Civil API replies have the SaaS reply shape {"code","desc","data"}; subclasses read "data" in
 * parseData.
 */
public abstract class CivilApiResponse_inside extends SaasApiResponse_inside {
}
