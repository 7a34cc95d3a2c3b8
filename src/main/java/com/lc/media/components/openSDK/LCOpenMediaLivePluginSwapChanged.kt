package com.lc.media.components.openSDK

/**
 * Default no-op swap change callback.
 */
internal object LCOpenMediaLivePluginSwapChanged : ((List<Int>, List<Int>) -> Unit) {
    /**
     * Both lists are discarded, and one shared instance serves every caller.
     */
    override fun invoke(p1: List<Int>, p2: List<Int>) {
    }
}
