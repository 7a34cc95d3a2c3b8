package com.lc.media.components.openSDK

/**
 * Default no-op window change callback.
 */
internal object LCOpenMediaLivePluginWindowChanged : ((List<Int>, List<Int>, Boolean) -> Unit) {
    /**
     * All three arguments are discarded, and one shared instance serves every caller.
     */
    override fun invoke(p1: List<Int>, p2: List<Int>, p3: Boolean) {}
}
