/*
 * Carries one set of addresses, a plain URL and a QUIC URL each with an IPv6 form, together with
 * timing values, a local flag and a keep-alive usage type. All of these are read and written
 * through plain accessors.
 */
package com.lorreno.lcsdk.Data;

public class URLData {

    private String url, urlV6, quic_url, quic_urlV6;
    /**
     * All three values default to 0 until they are set; no unit is fixed here.
     */
    private long sslTime, totalTime, currentTime;


    public String getQuic_url() {
        return quic_url;
    }

    public void setQuic_url(String quic_url) {
        this.quic_url = quic_url;
    }

    /**
     * Stays -1 until setAliveUseType is called.
     */
    private int aliveUseType = -1;

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }
    /**
     * It is declared after its accessors, which Java allows, and it defaults to false.
     */
    private boolean isLocal=false;


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setAliveUseType(int type){
        this.aliveUseType = type;
    }

    public int getAliveUseType(){
        return aliveUseType;
    }

    public String getUrlV6() {
        return urlV6;
    }

    public void setUrlV6(String urlV6) {
        this.urlV6 = urlV6;
    }

    public String getQuic_urlV6() {
        return quic_urlV6;
    }

    public void setQuic_urlV6(String quic_urlV6) {
        this.quic_urlV6 = quic_urlV6;
    }
}
