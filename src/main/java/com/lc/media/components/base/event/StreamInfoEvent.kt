/*
 * Carries a winId, an Int code and an info string that may be null.
 */
package com.lc.media.components.base.event

data class StreamInfoEvent(
    val winId: Int,
    val code: Int,
    val info: String?
)
