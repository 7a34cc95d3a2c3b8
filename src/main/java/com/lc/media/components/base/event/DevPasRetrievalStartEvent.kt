package com.lc.media.components.base.event

/**
 * 设备密码找回开始
 */
data class DevPasRetrievalStartEvent(
    val winId: Int
)
