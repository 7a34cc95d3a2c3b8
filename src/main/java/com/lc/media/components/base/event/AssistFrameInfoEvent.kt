package com.lc.media.components.base.event

/**
 * 辅帧信息
 */
data class AssistFrameInfoEvent(
    val winId: Int,
    val assistFrameInfo: String,
)
