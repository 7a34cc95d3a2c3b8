package com.lc.media.components.base.event

/**
 * 日志消息事件
 */
data class ProgressStatusEvent(
    val winId: Int,
    val logMessage: String?
)
