package com.lorreno.lcsdk;

/**
 * Real-time play parameters. imageSize -1 leaves the picture size to the device.
 */
public class LCSDK_StreamRTParam extends LCSDK_StreamParam {

    public int imageSize = -1;
}
