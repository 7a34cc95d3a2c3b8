package com.lc.stl.http;

/**
 * Stand-in for the maker's base library (not available here): the answer of one platform request.
 * code() is the platform's result code (0, 200, 1000, 10000 mean OK); data() the parsed "data" object.
 */
public interface IResult<T> {

    int code();

    boolean success();

    T data();

    /** Timing of the request; null when no request went out. */
    Cost apiCost();

    /** How the request was carried: 0 = HTTP (REST), 1 = MQTT (IoT). */
    int requestType();

    /** Request timing in milliseconds. */
    final class Cost {
        private final long sslCost;
        private final long totalCost;

        public Cost(long sslCost, long totalCost) {
            this.sslCost = sslCost;
            this.totalCost = totalCost;
        }

        /** Time spent on the TLS handshake (0 for plain HTTP). */
        public long sslCost() {
            return sslCost;
        }

        public long totalCost() {
            return totalCost;
        }
    }
}
