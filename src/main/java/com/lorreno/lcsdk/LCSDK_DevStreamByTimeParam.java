package com.lorreno.lcsdk;

/**
 * Device record play parameters, by time range.
 */
public class LCSDK_DevStreamByTimeParam extends LCSDK_StreamParam {
}
