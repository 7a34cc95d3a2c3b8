package com.lorreno.lcsdk;

/**
 * Talk parameters. The bind fields name the device the talk device is bound to; empty and 0 when
 * there is none.
 */
public class LCSDK_TalkStreamParam extends LCSDK_StreamParam {

    public String bindDid = "";
    public String bindPid = "";
    public int bindCid = 0;
}
