/*
 * Bundles a winId, a non-null coverPath string and an Int duration.
 */
package com.lc.media.components.base.event

data class RecordFinishEvent(
    val winId: Int,
    val coverPath: String,
    val duration: Int
)
