package com.lc.media.components.openSDK

/**
 * Default no-op quality change callback.
 */
internal object LCOpenMediaLivePluginQuaChanged : ((Int) -> Unit) {
    /**
     * Shared stateless default that discards the quality value.
     */
    override fun invoke(p1: Int) {
    }
}
