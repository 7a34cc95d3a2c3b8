package com.lc.media.components.base.event

/**
 * 文件损坏
 */
data class BadFileEvent(
    val winId: Int
)
