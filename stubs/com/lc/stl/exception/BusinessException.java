package com.lc.stl.exception;

/**
 * Stand-in for the maker's base library (not available here): the error a request ends with when
 * the platform answers a failure code (or the answer can't be had). The message is the description.
 */
public class BusinessException extends Exception {

    private final int errorCode;
    private final String errorDescription;
    private final String errorReminder;
    private final int requestType;

    public BusinessException(int errorCode, String errorDescription, String errorReminder, int requestType) {
        super(errorDescription);
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
        this.errorReminder = errorReminder;
        this.requestType = requestType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public String getErrorReminder() {
        return errorReminder;
    }

    /** How the request was carried: see {@link com.lc.stl.http.IResult#requestType()}. */
    public int getRequestType() {
        return requestType;
    }
}
