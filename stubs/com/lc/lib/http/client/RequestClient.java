package com.lc.lib.http.client;

import com.lc.lib.http.http.LCApi;
import com.lc.stl.exception.BusinessException;
import com.lc.stl.http.IApi;
import com.lc.stl.http.IResult;

/**
 * Stand-in for the maker's HTTP library (not available here): sends an LCApi request over HTTP
 * to the platform and returns its parsed answer (wire format: see LCApi).
 */
public class RequestClient {

    private static final int DEFAULT_TIMEOUT = 10000;

    public static <T> IResult<T> request(LCApi<T> api, Object body, int timeoutMs, String requestId)
            throws BusinessException {
        return api.send(body, timeoutMs, requestId);
    }

    public static <T> IResult<T> request(LCApi<T> api, Object body, int timeoutMs) throws BusinessException {
        return api.send(body, timeoutMs, null);
    }

    /** api must be an LCApi; its answer type is the caller's T. */
    @SuppressWarnings("unchecked")
    public static <T> IResult<T> request(IApi api, Object body) throws BusinessException {
        return ((LCApi<T>) api).send(body, DEFAULT_TIMEOUT, null);
    }
}
