package com.lorreno.lcsdk;

/**
 * Cloud record play and download parameters.
 */
public class LCSDK_StreamCloudParam extends LCSDK_StreamParam {
}
