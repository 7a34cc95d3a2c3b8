package com.lc.btl.lf.http;

import com.lc.stl.http.IResult;

/**
 * Stand-in for the maker's base library (not available here): the answer of one platform request,
 * {"code":..,"desc":..,"data":{..}} with data parsed into the API's answer class.
 */
public class LfResult<T> implements IResult<T> {

    private final int code;
    private final T data;
    private final Cost cost;
    private final int requestType;

    public LfResult(int code, T data, Cost cost, int requestType) {
        this.code = code;
        this.data = data;
        this.cost = cost;
        this.requestType = requestType;
    }

    /**
     * A failed result with no data and no timing (raw, so callers cast it to their IResult type).
     * Only the code is kept: callers read nothing else from a failure.
     */
    @SuppressWarnings("rawtypes")
    public static LfResult fail(int code, String description, String reminder) {
        return new LfResult<Object>(code, null, null, 0);
    }

    /** The platform's OK codes: 0, 200, 1000, 10000. */
    public static boolean isOk(int code) {
        return code == 0 || code == 200 || code == 1000 || code == 10000;
    }

    @Override
    public int code() {
        return code;
    }

    @Override
    public boolean success() {
        return isOk(code);
    }

    @Override
    public T data() {
        return data;
    }

    @Override
    public Cost apiCost() {
        return cost;
    }

    @Override
    public int requestType() {
        return requestType;
    }
}
