package com.lc.media.components.base.event

/**
 * 文件时间信息
 */
data class FileTimeEvent(
    val winId: Int,
    val begineTime: Long,
    val endTime: Long,
)
