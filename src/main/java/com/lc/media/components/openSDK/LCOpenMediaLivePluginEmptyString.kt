package com.lc.media.components.openSDK

/**
 * Default callback that always yields an empty string.
 */
internal object LCOpenMediaLivePluginEmptyString : ((String, Int) -> String) {
    /**
     * Both arguments are ignored, and the result is never null.
     */
    override fun invoke(p1: String, p2: Int): String {
        return ""
    }
}
