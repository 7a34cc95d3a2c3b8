/*
 * Supplies a new player group handle from PlayManager on each call.
 */
package com.lc.media.components.live

import com.lorreno.common.play.PlayManager

internal object LivePluginGroupHandle : () -> Long {
    override fun invoke(): Long = PlayManager.createPlayerGroup()
}
