package com.lorreno.lcsdk;

/**
 * Device record play parameters, by file id.
 */
public class LCSDK_DevStreamByFileParam extends LCSDK_StreamParam {
}
