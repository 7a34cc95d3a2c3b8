package com.lc.media.components.openSDK

import com.lorreno.common.play.PlayManager

/**
 * Lazily creates the player group handle.
 */
internal object LCOpenMediaLivePluginGroupHandle : (() -> Long) {
    override fun invoke(): Long {
        // Nothing is cached, so every invocation calls createPlayerGroup again.
        return PlayManager.createPlayerGroup()
    }
}
