package com.lc.media.components.base.event

/**
 * 设备用户名密码找回
 */
data class DevPasRetrievalEvent(
    val winId: Int,
    val password: String,
    val username: String,
)
