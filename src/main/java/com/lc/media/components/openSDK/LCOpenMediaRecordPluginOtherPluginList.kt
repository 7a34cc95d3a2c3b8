/*
 * Returns a new, empty, mutable plugin list on each call, so callers can add to it without
 * affecting other callers.
 */
package com.lc.media.components.openSDK

import com.lc.media.components.compose.LCComPlugin

object LCOpenMediaRecordPluginOtherPluginList : () -> ArrayList<LCComPlugin> {
    override fun invoke(): ArrayList<LCComPlugin> {
        return arrayListOf()
    }
}
