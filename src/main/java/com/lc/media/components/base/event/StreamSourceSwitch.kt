/*
 * Holds only a winId, so equality depends on that single Int.
 */
package com.lc.media.components.base.event

data class StreamSourceSwitch(
    val winId: Int
)
