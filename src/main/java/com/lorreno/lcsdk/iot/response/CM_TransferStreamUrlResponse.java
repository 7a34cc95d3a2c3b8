/*
 * Holds the transfer-stream URLs returned for a stream request as plain public fields that callers
 * fill and read directly. There is one URL for each combination of IPv6, QUIC and TLS mode, plus
 * internal variants and a region. toString prints every field for logging.
 */
package com.lorreno.lcsdk.iot.response;

public class CM_TransferStreamUrlResponse {
    /**
     * 传输流 URL，用于取流播放
     */
    public String resource;

    /**
     * ipv6 模式-下，传输流 URL，用于取流播放
     */
    public String ipv6Resource;

    /**
     * quic 模式-下，传输流 URL，用于取流播放
      */
    public String quicResource;

    /**
     * ipv6 模式-下，quic 模式-下，传输流 URL，用于取流播放
     */
    public String ipv6QuicResource;

    /**
     * Unlike most fields here, this and internalResource carry no description; which caller reads
     * them is not decided in this class.
     */
    public String quicInternalResource;

    public String internalResource;

    /**
     * tls 模式-下，传输流 URL，用于取流播放
     */
    public String tlsResource;

    /**
     * ipv6 模式-下，tls 模式-下，传输流 URL，用于取流播放
     */
    public String ipv6TlsResource;

    public String region;

    @Override
    public String toString() {
        // String concatenation turns a null field into the text null, so an unset URL shows as
        // resource='null'.
        return "CM_TransferStreamUrlResponse{" +
                "resource='" + resource + '\'' +
                ", ipv6Resource='" + ipv6Resource + '\'' +
                ", quicResource='" + quicResource + '\'' +
                ", ipv6QuicResource='" + ipv6QuicResource + '\'' +
                ", quicInternalResource='" + quicInternalResource + '\'' +
                ", internalResource='" + internalResource + '\'' +
                ", tlsResource='" + tlsResource + '\'' +
                ", ipv6TlsResource='" + ipv6TlsResource + '\'' +
                ", region='" + region + '\'' +
                '}';
    }
}
