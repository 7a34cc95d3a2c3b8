/*
 * Pairs a winId with a logMessage string that may be null.
 */
package com.lc.media.components.base.event

data class StreamLogInfoEvent(
    val winId: Int,
    val logMessage: String?
)
