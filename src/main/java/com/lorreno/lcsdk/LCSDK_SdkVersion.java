package com.lorreno.lcsdk;

import com.lc.media.components.BuildConfig;

/**
 * Version of this media library, as built.
 */
public class LCSDK_SdkVersion {

    public String GetSDKVersion() {
        return BuildConfig.MEDIA_VERSION;
    }
}
