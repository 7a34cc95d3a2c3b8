/*
 * Carries one raw reply from HttpUrlConnectProxy_inside as strings, plus timing and keep-alive
 * data; requestOnceEx and requestWithUri read it through the getters. The date and session id are
 * not set directly but extracted from the header text in setRespHeader.
 */
package com.lorreno.lc_common.rest.client;

import com.lorreno.common.log.LCLogger;

public class HttpUrlConnectProxyResponse_inside {
    private static final String TAG="lcsdk_HttpUrlConnectProxyResponse_inside";

    private String resp_content = "";
    private String resp_code = "";
    private String resp_header = "";
    private String resp_msg = "";
    private String m_strSession = "";
    private String m_strDate    = "";
    private int m_iSslCost   = 0;
    private int m_iApiCost   = 0;
    /**
     * Starts at -2, apart from the -1 default in HsviewResponse_inside.
     */
    private int m_aliveUseType = -2;
    public void setRespContent(String rspContent)
    {
        this.resp_content = rspContent;
    }

    public void setRespCode(String rspCode)
    {
        this.resp_code = rspCode;
    }

    /**
     * Each value is found by an exact, case-sensitive match of "name: " and runs to the next
     * "\r\n"; a match with no "\r\n" after it makes substring throw. "x-pcs-date" wins over
     * "x-hs-date", which is used only while no date has been found; for example "x-hs-date: D\r\n"
     * alone gives the date "D". Without either header the date stays "", not null.
     */
    public void setRespHeader(String rspHeader)
    {
        LCLogger.d(TAG, " rspHeader : " + rspHeader);
        this.resp_header = rspHeader;

        String strSubSeq = "x-pcs-date: ";
        int iBg;
        int iEn;

        if(resp_header.contains(strSubSeq))
        {
            iBg = resp_header.indexOf(strSubSeq) + strSubSeq.length();
            iEn = resp_header.indexOf("\r\n", iBg);
            m_strDate = resp_header.substring(iBg, iEn);
        }

        strSubSeq = "x-hs-date: ";

        if((m_strDate.length() <= 0) && resp_header.contains(strSubSeq))
        {
            iBg = resp_header.indexOf(strSubSeq) + strSubSeq.length();
            iEn = resp_header.indexOf("\r\n", iBg);
            m_strDate = resp_header.substring(iBg, iEn);
        }

        strSubSeq = "x-pcs-session-id: ";
        if(resp_header.contains(strSubSeq))
        {
            iBg = resp_header.indexOf(strSubSeq) + strSubSeq.length();
            iEn = resp_header.indexOf("\r\n", iBg);
            m_strSession = resp_header.substring(iBg, iEn);
        }
    }

    public void setRespMsg(String rspMsg)
    {
        this.resp_msg = rspMsg;
    }

    public void setSslCost(int iSslCost)
    {
        this.m_iSslCost = iSslCost;
    }

    public void setApiCost(int iApiCost) {
        this.m_iApiCost = iApiCost;
    }


    public int getSslCost()
    {
        return m_iSslCost;
    }

    public int getApiCost()
    {
        return m_iApiCost;
    }
    /**
     * Parses the stored string, so a code never set (still "") or one that is not numeric throws
     * NumberFormatException.
     */
    public int getRespCode()
    {
        return Integer.parseInt(this.resp_code);
    }

    public String getRespMsg()
    {
        return this.resp_msg;
    }

    public String getBody()
    {
        return this.resp_content;
    }

    public String getSessionId()
    {
        return this.m_strSession;
    }

    /**
     * Never null: the empty default means no date header was matched, and requestOnceEx still
     * copies it into the response.
     */
    public String getDate()
    {
        return this.m_strDate;
    }

    @Override
    public String toString() {
        return "HttpUrlConnectProxyResponse_inside{" +
                "resp_content='" + resp_content + '\'' +
                ", resp_code='" + resp_code + '\'' +
                ", resp_header='" + resp_header + '\'' +
                ", resp_msg='" + resp_msg + '\'' +
                ", m_strSession='" + m_strSession + '\'' +
                ", m_strDate='" + m_strDate + '\'' +
                ", m_iSslCost=" + m_iSslCost +
                ", m_iApiCost=" + m_iApiCost +
                '}';
    }

    public void setAliveUseType(int type){
        LCLogger.d(TAG, "HttpUrlConnectProxyResponse_inside setAliveUseType: " + type);
        m_aliveUseType = type;
    }

    public int getAliveUseType(){
        return m_aliveUseType;
    }
}
