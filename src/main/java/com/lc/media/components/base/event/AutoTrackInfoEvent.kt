package com.lc.media.components.base.event

/**
 * 跟踪信息
 */
data class AutoTrackInfoEvent(
    val winId: Int,
    val context: String?,
    val enable: Boolean,
)
