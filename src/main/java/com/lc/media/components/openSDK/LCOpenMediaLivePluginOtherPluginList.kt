package com.lc.media.components.openSDK

import com.lc.media.components.live.LCLivePlugin

/**
 * Lazily creates the list of additional plugins.
 */
internal object LCOpenMediaLivePluginOtherPluginList : (() -> ArrayList<LCLivePlugin>) {
    override fun invoke(): ArrayList<LCLivePlugin> {
        // Each call returns a new mutable list, so callers never share one.
        return arrayListOf()
    }
}
