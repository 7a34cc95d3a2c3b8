/*
 * Pairs a winId with an Int error; both fields are read-only.
 */
package com.lc.media.components.base.event

data class RecordStopEvent(
    val winId: Int,
    val error: Int
)
